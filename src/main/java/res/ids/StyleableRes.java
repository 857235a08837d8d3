/*
 * Holds six resource-id arrays and a set of int constants with values from 0 to 6. All are
 * assigned in the static block, so none is a compile-time constant. Any constant used as a
 * position must stay below the length of the array it indexes.
 */
package res.ids;

public final class StyleableRes {
    public final static int slotA;
    public final static int slotB;
    public final static int slotC;
    public final static int slotD;
    public final static int colorIndex;
    public final static int sizeIndex;
    public final static int paddingIndex;
    public final static int marginIndex;
    public final static int radiusIndex;
    public final static int alphaIndex;
    public final static int strokeIndex;
    public final static int shapeIndex;
    public final static int gravityIndex;
    public final static int weightIndex;
    public final static int textIndex;
    public final static int iconIndex;
    public final static int tintIndex;
    public final static int lineIndex;
    public final static int spacingIndex;
    public final static int iconSizeIndex;
    public final static int boxIndex;
    public final static int cornerIndex;
    public final static int edgeIndex;
    public final static int fillIndex;
    public final static int[] elevationIds;
    public final static int[] dividerIds;
    public final static int[] borderIds;
    public final static int[] layoutIds;
    public final static int[] transitionIds;
    public final static int[] motionIds;

    static {
        // slotA to slotD are consecutive, 3 through 6.
        slotA = 3;
        slotB = 4;
        slotC = 5;
        slotD = 6;
        // Several names share a value: colorIndex, alphaIndex, strokeIndex, textIndex, boxIndex
        // and cornerIndex are all 0.
        colorIndex = 0;
        sizeIndex = 1;
        paddingIndex = 2;
        marginIndex = 3;
        radiusIndex = 4;
        alphaIndex = 0;
        strokeIndex = 0;
        shapeIndex = 1;
        gravityIndex = 2;
        weightIndex = 3;
        textIndex = 0;
        iconIndex = 1;
        tintIndex = 2;
        lineIndex = 3;
        spacingIndex = 4;
        iconSizeIndex = 5;
        boxIndex = 0;
        cornerIndex = 0;
        edgeIndex = 1;
        fillIndex = 2;
        // The arrays hold 5, 1, 5, 6, 1 and 7 entries in declaration order. An index of 5, such as
        // iconSizeIndex, therefore fits only layoutIds and motionIds.
        elevationIds = new int[]{
                2130903453,
                2130903454,
                2130903455,
                2130903456,
                2130903457,
        };
        dividerIds = new int[]{
                2130903452,
        };
        borderIds = new int[]{
                2130903134,
                2130903135,
                2130903136,
                2130903137,
                2130903427,
        };
        // Entry order fixes each position, so inserting an id shifts every later position in that
        // array.
        layoutIds = new int[]{
                16843037,
                2130903103,
                2130903104,
                2130903165,
                2130903365,
                2130903383,
        };
        transitionIds = new int[]{
                2130903562,
        };
        motionIds = new int[]{
                2130903340,
                2130903342,
                2130903343,
                2130903344,
                2130903359,
                2130903360,
                2130903361,
        };
    }
}
