/*
 * Recognises and continues quote blocks opened by '>'. The starter made by the factory tests each
 * line with the shared canStartBlockQuote check and, on a match, creates a parser whose opening
 * marker is that single character. The parser then decides line by line whether the quote goes on,
 * counting blank lines in depth so that a line without a marker continues the quote only when no
 * blank line came before it. Flags read from the configuration at construction choose which of
 * these rules apply. Closing the block fills its characters from the collected content.
 */
package parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ast.Block;
import ast.BlockQuote;
import ast.ListItem;
import block.AbstractBlockParser;
import block.AbstractBlockStarter;
import block.BlockContinue;
import block.BlockParser;
import block.BlockParserFactoryProvider;
import block.BlockStart;
import block.BlockStarter;
import block.MatchedBlockParser;
import block.ParserContext;
import config.ConfigSource;
import core.ProcessorFactory;
import sequence.TextSegment;
import util.Parsing;

/**
 * Block parser for quotes introduced by a '>' marker.
 */
public class BlockQuoteParser extends AbstractBlockParser {
    private final BlockQuote blockParser;

    private final boolean interruptsParagraph;
    private final boolean requireSpace;
    private final boolean lazyContinuation;
    private final boolean allowEmptyFirst;
    private final boolean nestedAllowed;
    private final boolean softBreak;

    // number of consecutive blank lines kept inside the quote
    private int depth = 0;

    /**
     * Each flag is read once here and kept final, so an open quote keeps the settings it started
     * with.
     */
    public BlockQuoteParser(ConfigSource configSource, TextSegment content) {
        blockParser = new BlockQuote();
        blockParser.setOpeningMarker(content);
        interruptsParagraph = configSource.get(ProcessorFactory.BLOCK_QUOTE_CONTINUE_TO_BLANK_LINE);
        requireSpace = configSource.get(ProcessorFactory.BLOCK_QUOTE_ALLOW_LEADING_SPACE);
        lazyContinuation = configSource.get(ProcessorFactory.BLOCK_QUOTE_IGNORE_BLANK_LINE);
        allowEmptyFirst = configSource.get(ProcessorFactory.BLOCK_QUOTE_INTERRUPTS_PARAGRAPH);
        nestedAllowed = configSource.get(ProcessorFactory.BLOCK_QUOTE_INTERRUPTS_ITEM_PARAGRAPH);
        softBreak = configSource.get(ProcessorFactory.BLOCK_QUOTE_INDENTED_INTERRUPTS_ITEM_PARAGRAPH);
    }

    /**
     * Shared start test: true only when the first non-space character is '>' and the indent fits.
     * When blockNewLine is set, interruptsParagraph is also needed; an indent above zero needs
     * requireSpace; and blockStart needs lazyContinuation. Example: with requireSpace set and a
     * code block indent of 4, indent 2 gives true and indent 4 gives false.
     */
    static boolean canStartBlockQuote(ParserContext state, int nextNonSpace, boolean blockNewLine,
                                      boolean blockStart, boolean requireSpace,
                                      boolean interruptsParagraph, boolean lazyContinuation, boolean softBreak
    ) {
        final CharSequence line = state.getLine();
        boolean result = false;
        if ((!blockNewLine || interruptsParagraph) &&
                nextNonSpace < line.length() &&
                line.charAt(nextNonSpace) == '>' &&
                (requireSpace || state.getIndent() == 0) &&
                (!blockStart || lazyContinuation)) {
            // In the blockStart case without softBreak, only a marker at indent zero counts,
            // whatever the code block indent is.
            if (blockStart && !softBreak) {
                return state.getIndent() == 0;
            }
            // Otherwise an indent at or above the code block indent is rejected.
            if (state.getIndent() < state.getParsing().codeBlockIndent) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean canContain(ParserContext context, BlockParser childText, Block pos) {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Returns false for every parser, so no parser interrupts this quote.
     */
    @Override
    public boolean isInterruptibleBy(BlockParser inlineParser) {
        return false;
    }

    @Override
    public BlockQuote getBlockParser() {
        return blockParser;
    }

    @Override
    public void closeBlock(ParserContext context) {
        // Fills the node's characters from its accumulated content once the block is finished.
        blockParser.setCharsFromContent();
    }

    @Override
    public BlockContinue continueBlock(ParserContext state) {
        int nextNonSpace = state.getNextNonSpaceIndex();

        if (!state.isBlank()) {
            // With blockNewLine and blockStart both false, only the marker and indent checks of
            // canStartBlockQuote matter here; the last three flags passed have no effect on the
            // result.
            boolean blockStart = canStartBlockQuote(state, nextNonSpace, false,
                    false, requireSpace, allowEmptyFirst,
                    nestedAllowed, softBreak
            );
            // A line with a marker always continues the quote. A line without one continues only
            // if interruptsParagraph is set and no blank line has been counted since the last
            // non-blank line that continued it.
            if (blockStart || interruptsParagraph && depth == 0) {
                // Example: line "  > x" at column 0, with indent 2 and nextNonSpace 2, gives 2,
                // then 3 past the marker, then 4 past the space.
                int newIndex = state.getColumn() + state.getIndent();
                // A non-blank line has continued the quote, so the blank-line count starts again.
                depth = 0;
                if (blockStart) {
                    // skip the marker and one optional space or tab
                    newIndex++;
                    if (Parsing.isSpaceOrTab(state.getLine(), nextNonSpace + 1)) {
                        newIndex++;
                    }
                }
                return BlockContinue.atColumn(newIndex);
            }
        }

        // Blank lines keep the quote open only with lazyContinuation. Each one raises depth, which
        // then stops a following line without a marker from continuing.
        if (lazyContinuation && state.isBlank()) {
            depth++;
            return BlockContinue.atColumn(state.getColumn() + state.getIndent());
        }

        // Reached for a non-blank line without a marker that may not continue, or for a blank line
        // without lazyContinuation.
        return BlockContinue.none();
    }

    /**
     * Provider for the quote starter. It is not global, is ordered after the six providers named
     * in getRunsAfter, and has no providers it must run before.
     */
    public static class Factory implements BlockParserFactoryProvider {
        @Override
        public boolean isGlobal() {
            return false;
        }

        @Override
        public Set<Class<? extends BlockParserFactoryProvider>> getRunsAfter() {
            // Builds a fresh set on each call, so a caller that changes the returned set does not
            // affect later calls.
            return new HashSet<>(Arrays.asList(HeadingParser.Factory.class, ActionAudioCue.PayOrderInfo.class, ThematicBreakParser.Factory.class, ListBlockParser.Factory.class, IndentedCodeParser.Factory.class, FencedCodeParser.Factory.class));

        }

        @Override
        public Set<Class<? extends BlockParserFactoryProvider>> getRunsBefore() {
            return Collections.emptySet();

        }

        @Override
        public BlockStarter createStarter(ConfigSource configSource) {
            return new BlockQuoteStart(configSource);
        }
    }

    /**
     * Starter holding its own copy of four flags; it runs canStartBlockQuote against the context
     * of the matched parser.
     */
    private static class BlockQuoteStart extends AbstractBlockStarter {
        private final boolean requireSpace;
        private final boolean interruptsParagraph;
        private final boolean lazyContinuation;
        private final boolean softBreak;

        BlockQuoteStart(ConfigSource configSource) {
            super(configSource);
            requireSpace = configSource.get(ProcessorFactory.BLOCK_QUOTE_ALLOW_LEADING_SPACE);
            interruptsParagraph = configSource.get(ProcessorFactory.BLOCK_QUOTE_INTERRUPTS_PARAGRAPH);
            lazyContinuation = configSource.get(ProcessorFactory.BLOCK_QUOTE_INTERRUPTS_ITEM_PARAGRAPH);
            softBreak = configSource.get(ProcessorFactory.BLOCK_QUOTE_INDENTED_INTERRUPTS_ITEM_PARAGRAPH);
        }

        @Override
        public BlockStart tryStart(ParserContext state, MatchedBlockParser matchedBlockParser) {
            int nextNonSpace = state.getNextNonSpaceIndex();

            BlockParser blockParser = matchedBlockParser.getMatchedParser();
            boolean blockNewLine = blockParser.isParagraphParser();
            // blockNewLine holds when the matched parser is a paragraph parser. blockStart narrows
            // that to a paragraph that is the first child of a list item, and canStartBlockQuote
            // gives the two cases separate flags.
            boolean blockStart = blockNewLine && blockParser.getBlockParser().getParent() instanceof ListItem && blockParser.getBlockParser() == blockParser.getBlockParser().getParent().getFirstChild();

            if (canStartBlockQuote(state, nextNonSpace, blockNewLine, blockStart,
                    requireSpace, interruptsParagraph, lazyContinuation, softBreak
            )) {
                // skip the marker and one optional space or tab
                int newIndex = state.getColumn() + state.getIndent() + 1;
                if (Parsing.isSpaceOrTab(state.getLine(), nextNonSpace + 1)) {
                    newIndex += 1;
                }

                // The new parser's opening marker is the single '>' at nextNonSpace, and its
                // content starts at newIndex. It takes its flags from the state's configuration,
                // not from this starter's.
                return BlockStart.of(
                        new BlockQuoteParser(state.getConfig(), state.getLine().subSequence(nextNonSpace, nextNonSpace + 1))
                ).atColumn(newIndex);
            }
            return BlockStart.none();
        }
    }
}
