/*
 * Text processor built from the default factory's processor for a config source; convert
 * normalizes text through TextUtil with the flag true.
 */
package app.timeline2;

import processor.ProcessorFactory;

import span.GenericBase;
import span.TextNode;

import config.ConfigSource;

import text.TextUtil;

public class TextNormalizer extends GenericBase<TextNode> {
    public TextNormalizer(ConfigSource configSource) {
        super(ProcessorFactory.DEFAULT.get(configSource));
    }

    @Override
    public String convert(CharSequence text) {
        return TextUtil.normalize(text, true);
    }
}
