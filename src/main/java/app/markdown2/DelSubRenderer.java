/*
 * Renders TripleStateStyle nodes as deletions and TripleStateGroup nodes as subscripts. The four
 * marker strings are read from the config once, in the constructor. When both markers of a kind
 * are set, they are written raw around the node. Otherwise a del or sub tag is opened and closed
 * around it. Node content always goes through context.render between the opening and closing
 * output.
 */
package app.markdown2;

import app.state.DelSubConfig;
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

public class DelSubRenderer implements NodeRenderer {

    /**
     * A null value means this marker is not configured; each pair is checked together at render
     * time.
     */
    private final String delOpen;
    private final String delClose;
    private final String subOpen;
    private final String subClose;

    public DelSubRenderer(ConfigSource config) {
        delOpen = DelSubConfig.DEL_OPEN.read(config);
        delClose = DelSubConfig.DEL_CLOSE.read(config);
        subOpen = DelSubConfig.SUB_OPEN.read(config);
        subClose = DelSubConfig.SUB_CLOSE.read(config);
    }

    @Override
    public Set<NodeRendererBinding<?>> getBindings() {
        final Set<NodeRendererBinding<?>> set = new HashSet<>();
        set.add(new NodeRendererBinding<>(TripleStateStyle.class, new NodeRenderingHandler<TripleStateStyle>() {
            @Override
            public void render(TripleStateStyle node, RendererContext context, HtmlWriter html) {
                renderDel(node, context, html);
            }
        }));
        set.add(new NodeRendererBinding<>(TripleStateGroup.class, new NodeRenderingHandler<TripleStateGroup>() {
            @Override
            public void render(TripleStateGroup node, RendererContext context, HtmlWriter html) {
                renderSub(node, context, html);
            }
        }));
        return set;
    }

    private void renderDel(TripleStateStyle node, RendererContext context, HtmlWriter html) {
        // Both strings must be non-null. If only one of them is set, the tag form is used. For
        // example, delOpen "<s>" and delClose "</s>" turn "abc" into "<s>abc</s>".
        if (delOpen != null && delClose != null) {
            html.raw(delOpen);
            context.render(node);
            html.raw(delClose);
        } else {
            // In tight mode the tag is opened plainly. Otherwise the writer first gets the node's
            // second state through withNode before the tag opens.
            if (context.getOptions().tight) {
                html.openTag().tag("del");
            } else {
                html.withNode(node.getSecondState()).openTag().tag("del");
            }
            context.render(node);
            // The closing tag is written in both the tight and the non-tight case.
            html.tag("/del");
        }
    }

    private void renderSub(TripleStateGroup node, RendererContext context, HtmlWriter html) {
        // The same both-or-neither rule as for deletions applies to the two subscript markers.
        if (subOpen != null && subClose != null) {
            html.raw(subOpen);
            context.render(node);
            html.raw(subClose);
        } else {
            // The tight check and the withNode call mirror renderDel, with "sub" in place of
            // "del".
            if (context.getOptions().tight) {
                html.openTag().tag("sub");
            } else {
                html.withNode(node.getSecondState()).openTag().tag("sub");
            }
            context.render(node);
            html.tag("/sub");
        }
    }

    /**
     * Gives each config its own renderer, so a later config change only affects renderers built
     * after it.
     */
    public static class DelSubRendererFactory implements NodeRendererFactory {

        @Override
        public NodeRenderer create(ConfigSource config) {
            return new DelSubRenderer(config);
        }
    }
}
