/*
 * Immutable BlockContinue carrying a column, an offset and a closed flag, all fixed at
 * construction and read back only through getters.
 */
package parser;

import block.BlockContinue;

public class MarkerInfo extends BlockContinue {
    private final int column;
    private final int offset;
    private final boolean closed;

    public MarkerInfo(int column, int offset, boolean closed) {
        this.column = column;
        this.offset = offset;
        this.closed = closed;
    }

    public int getOffset() {
        return offset;
    }

    public int getColumn() {
        return column;
    }

    public boolean isClosed() {
        return closed;
    }
}
