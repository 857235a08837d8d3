/*
 * Renders task list items as HTML li elements. The constructor reads marker texts and CSS classes
 * from the configuration, and getNodeRenderingHandlers binds TaskListItem to renderItem.
 * renderItem writes the checked or unchecked marker text and then the item's children. Tight items
 * become a single li line, while loose items get an indented li that holds a p. The Factory builds
 * one renderer for each configuration source it is given.
 */
package app.markdown;

import tasklist.TaskListItem;
import tasklist.TaskListOptions;

import html.HtmlWriter;
import html.NodeRenderingHandler;

import render.NodeRenderer;
import render.NodeRendererBinding;
import render.NodeRendererFactory;
import render.NodeType;
import render.NodeTypes;
import render.RendererContext;

import lists.HtmlInjector;

import config.ConfigSource;

import text.TextSegment;

import java.util.HashSet;
import java.util.Set;

/**
 * 复选列表渲染器
 */

public class TaskListRenderer implements NodeRenderer {

    /**
     * Marker texts written before the children; isChecked picks which one.
     */
    final String checkedText, uncheckedText;
    private final String checkedItemClass, uncheckedItemClass;
    /**
     * Class put on the p of loose items. An empty value adds no class attribute.
     */
    final String paragraphClass;
    /**
     * Decides whether an item is written as tight or loose.
     */
    private final HtmlInjector htmlInjector;
    /**
     * Node type passed through withAttr when the p of a loose item is written.
     */
    public final static NodeType taskItemParagraphType = new NodeType("TASK_ITEM_PARAGRAPH");

    public TaskListRenderer(ConfigSource configSource) {
        checkedText = configSource.get(TaskListOptions.CHECKED_TEXT);
        uncheckedText = configSource.get(TaskListOptions.UNCHECKED_TEXT);
        checkedItemClass = configSource.get(TaskListOptions.CHECKED_ITEM_CLASS);
        uncheckedItemClass = configSource.get(TaskListOptions.UNCHECKED_ITEM_CLASS);
        paragraphClass = configSource.get(TaskListOptions.PARAGRAPH_CLASS);

        htmlInjector = HtmlInjector.get(configSource);
    }

    private void renderItem(final TaskListItem item, final RendererContext rendererContext, final HtmlWriter html) {
        // Picks the source span. When fullItemSourcePosition is off and the item has a first
        // child, only that child's characters are used; otherwise the whole item's characters are
        // used.
        final TextSegment textNode = (!rendererContext.getHtmlOptions().fullItemSourcePosition && item.getFirstChild() != null) ? item.getFirstChild().getChars() : item.getChars();
        // The li's class follows whether the item is checked.
        final String itemClass = item.isChecked() ? checkedItemClass : uncheckedItemClass;

        if (htmlInjector.isTightItem(item)) {
            // An empty class adds nothing. The attribute is set before the tag call that opens the
            // li.
            if (!itemClass.isEmpty()) {
                html.attr("class", itemClass);
            }
            html.srcPos(textNode.getStartOffset(), textNode.getEndOffset())
                    .withAttr(NodeTypes.TIGHT_LIST_ITEM)
                    .withCondLine().tagLine("li", new Runnable() {
                @Override
                public void run() {
                    // The marker text comes first, so it leads the item's content.
                    html.text(item.isChecked() ? checkedText : uncheckedText);
                    rendererContext.renderChildren(item);
                }
            });

        } else {
            if (!itemClass.isEmpty()) {
                html.attr("class", itemClass);
            }
            // For a loose item, the source span and the marker go on the inner p, not on the li.
            html.withAttr(NodeTypes.LOOSE_LIST_ITEM)
                    .tagIndent("li", new Runnable() {
                        @Override
                        public void run() {
                            // Set inside the li's runnable, so this class goes on the p rather
                            // than the li.
                            if (!paragraphClass.isEmpty()) {
                                html.attr("class", paragraphClass);
                            }
                            html.srcPos(textNode.getStartOffset(), textNode.getEndOffset())
                                    .withAttr(taskItemParagraphType)
                                    .tagLine("p", new Runnable() {
                                @Override
                                public void run() {
                                    html.text(item.isChecked() ? checkedText : uncheckedText);
                                    rendererContext.renderChildren(item);
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public Set<NodeRendererBinding<?>> getNodeRenderingHandlers() {
        // Holds a single binding, which sends TaskListItem nodes to renderItem.
        HashSet<NodeRendererBinding<?>> set = new HashSet<>();
        set.add(new NodeRendererBinding<TaskListItem>(TaskListItem.class, new NodeRenderingHandler<TaskListItem>() {
            @Override
            public void render(TaskListItem item, RendererContext rendererContext, HtmlWriter html) {
                // 自定义渲染
                renderItem(item, rendererContext, html);
            }
        }));
        return set;
    }


    /**
     * Creates a new renderer for each ConfigSource.
     */
    public static class Factory implements NodeRendererFactory {

        @Override
        public NodeRenderer create(ConfigSource configSource) {
            return new TaskListRenderer(configSource);
        }
    }
}
