/*
 * InlineParser subclass that passes its six constructor arguments to the superclass unchanged.
 * initialize also only delegates, so it behaves as InlineParser does.
 */
package parser;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

import ast.Document;
import config.ConfigSource;
import core.InlineExtension;
import delimiter.DelimiterProcessor;
import util.Parsing;

public class Renderer extends InlineParser {
    public Renderer(ConfigSource configSource, BitSet bitSet, BitSet bitSet1, Map<Character, DelimiterProcessor> map, ProcessorData options, List<InlineExtension> list) {
        super(configSource, bitSet, bitSet1, map, options, list);
    }

    @Override
    public void initialize(Parsing parsing, Document document) {
        super.initialize(parsing, document);
    }
}
