/*
 * Writes triple-state inline nodes back as marker text. A TripleStateStyle is wrapped in double
 * dashes and a TripleStateGroup in single tildes. getBindings ties each node class to a handler
 * that writes the opening marker, hands the node back to the context, then writes the closing
 * marker. Unlike DashRenderer, only the style marker differs: groups keep the tilde form. The
 * factory builds one renderer per config.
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

public class DoubleDashRenderer implements NodeRenderer {

    /**
     * The config is accepted for the factory call but never read.
     */
    public DoubleDashRenderer(ConfigSource config) {

    }

    @Override
    public Set<NodeRendererBinding<?>> getBindings() {
        // A fresh two-entry set is returned on each call.
        final Set<NodeRendererBinding<?>> set = new HashSet<>();
        set.add(new NodeRendererBinding<>(TripleStateStyle.class, new NodeRenderingHandler<TripleStateStyle>() {
            @Override
            public void render(TripleStateStyle node, RendererContext context, HtmlWriter html) {
                renderDoubleDash(node, context, html);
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
     * A styled span "abc" becomes "--abc--".
     */
    private void renderDoubleDash(TripleStateStyle node, RendererContext context, HtmlWriter html) {
        html.raw("--");
        context.render(node);
        html.raw("--");
    }

    /**
     * A group span "abc" becomes "~abc~", the same as in DashRenderer.
     */
    private void renderTilde(TripleStateGroup node, RendererContext context, HtmlWriter html) {
        html.raw("~");
        context.render(node);
        html.raw("~");
    }

    public static class DoubleDashRendererFactory implements NodeRendererFactory {

        @Override
        public NodeRenderer create(ConfigSource config) {
            return new DoubleDashRenderer(config);
        }
    }
}
