/*
 * BlockStart that records its settings instead of applying them: atColumn stores into endIndex,
 * atIndex stores into startIndex, and replaceActive sets finished, each returning this for
 * chaining. Both indices stay -1 until set, and the array of child parsers is kept as passed.
 */
package parser;

import block.BlockParser;
import block.BlockStart;

public class ParseResults extends BlockStart {
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean finished = false;
    private final BlockParser[] children;

    public ParseResults(final BlockParser... children) {
        this.children = children;
    }

    @Override
    public BlockStart atColumn(int index) {
        endIndex = index;
        return this;
    }

    @Override
    public BlockStart atIndex(int index) {
        startIndex = index;
        return this;
    }

    @Override
    public BlockStart replaceActive() {
        finished = true;
        return this;
    }

    public BlockParser[] getChildren() {
        return children;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean isFinished() {
        return finished;
    }
}
