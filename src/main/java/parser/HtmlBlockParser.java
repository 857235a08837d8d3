/*
 * Container block parser whose node is a Document created by init, so init must run before
 * getBlockParser or closeBlock. It continues at the current index on every line, drops the lines
 * passed to addLine and accepts any child. On close it copies the context's line segments into the
 * document, but only when line tracking is enabled.
 */
package parser;

import ast.Block;
import ast.Document;
import block.AbstractBlockParser;
import block.BlockContinue;
import block.BlockParser;
import block.ParserContext;
import config.ConfigSource;
import core.ProcessorFactory;
import sequence.TextSegment;

public class HtmlBlockParser extends AbstractBlockParser {
    private Document collector;

    public void init(ConfigSource configSource, TextSegment characters) {
        collector = new Document(configSource, characters);
    }

    @Override
    public BlockContinue continueBlock(ParserContext state) {
        return BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public void addLine(ParserContext context, TextSegment line) {

    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public void closeBlock(ParserContext context) {
        if (context.getConfig().get(ProcessorFactory.TRACK_DOCUMENT_LINES)) {
            collector.setContent(context.getLineSegments());
        }
    }

    @Override
    public Document getBlockParser() {
        return collector;
    }

    @Override
    public boolean canContain(ParserContext state, BlockParser childText, Block pos) {
        return true;
    }
}
