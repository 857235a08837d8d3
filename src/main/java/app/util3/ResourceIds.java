/*
 * Shared constants: a one-entry int array and a zero value.
 */
package app.util3;

public final class ResourceIds {

    public static final int[] layoutIds = {
            2130903219,
    };

    public static final int ZERO = 0;
}
