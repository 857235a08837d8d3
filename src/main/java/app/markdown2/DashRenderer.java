/*
 * Writes the two triple-state inline nodes back out as plain marker text rather than HTML tags. A
 * TripleStateStyle is wrapped in single dashes and a TripleStateGroup in single tildes.
 * getBindings maps each node class to a handler that writes the opening marker, hands the node
 * back to the context, then writes the closing marker. The nested factory builds one renderer per
 * config.
 */
package app.markdown2;

import app.state.TripleStateGroup;
import app.state.TripleStateStyle;

import html.HtmlWriter;
import html.NodeRenderingHandler;

import render.NodeRenderer;
import render.NodeRendererBinding;
import render.NodeRendererFactory;
import render.RendererContext;

import config.ConfigSource;

import java.util.HashSet;
import java.util.Set;

public class DashRenderer implements NodeRenderer {

    /**
     * The config is not read; the parameter only matches the construction call in
     * DashRendererFactory.
     */
    public DashRenderer(ConfigSource config) {
    }

    @Override
    public Set<NodeRendererBinding<?>> getBindings() {
        // Each call builds a new set holding exactly two bindings, one per node class.
        final Set<NodeRendererBinding<?>> set = new HashSet<>();
        set.add(new NodeRendererBinding<>(TripleStateStyle.class, new NodeRenderingHandler<TripleStateStyle>() {
            @Override
            public void render(TripleStateStyle node, RendererContext context, HtmlWriter html) {
                renderDash(node, context, html);
            }
        }));
        set.add(new NodeRendererBinding<>(TripleStateGroup.class, new NodeRenderingHandler<TripleStateGroup>() {
            @Override
            public void render(TripleStateGroup node, RendererContext context, HtmlWriter html) {
                renderTilde(node, context, html);
            }
        }));
        return set;
    }

    /**
     * The same marker goes on both sides, so a styled span "abc" comes out as "-abc-".
     */
    private void renderDash(TripleStateStyle node, RendererContext context, HtmlWriter html) {
        html.raw("-");
        context.render(node);
        html.raw("-");
    }

    /**
     * A group span "abc" comes out as "~abc~", the same tilde form that DoubleDashRenderer writes
     * for groups.
     */
    private void renderTilde(TripleStateGroup node, RendererContext context, HtmlWriter html) {
        html.raw("~");
        context.render(node);
        html.raw("~");
    }

    public static class DashRendererFactory implements NodeRendererFactory {

        @Override
        public NodeRenderer create(ConfigSource config) {
            return new DashRenderer(config);
        }
    }
}
