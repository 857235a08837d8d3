/*
 * Parser plugin that turns a block whose content starts with a task marker into a TaskListItem,
 * which TaskListRenderer later writes out. process checks the block's content, builds the item
 * from that block and copies its content lines. It then puts the new item where the old block was
 * and reports both changes to the parser context. The Factory limits the plugin to Paragraph and
 * Text nodes and builds a fresh visitor for each parser context.
 */
package app.markdown;

import tasklist.TaskListItem;

import parser.MarkdownPlugin;
import parser.ParserContext;
import parser.PluginFactory;

import ast.Block;
import ast.Node;
import ast.Paragraph;
import ast.Text;

import config.ConfigSource;

import text.TextSegment;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务列表Visitor
 */

public class TaskListVisitor implements MarkdownPlugin {

    /**
     * The options are accepted but not kept, so the plugin holds no state.
     */
    public TaskListVisitor(ConfigSource options) {

    }


    @Override
    public void process(ParserContext context, Node node) {
        // Only a block holds content lines; a Text leaf is not one and is left alone.
        if (node instanceof Block) {
            Block block = (Block) node;
            TextSegment lines = block.getContentChars();

            //选择框格式只支持半角
            if (lines.startsWith("[ ]") || lines.startsWith("[x]") || lines.startsWith("[X]")) {
                // Only "[ ]", "[x]" and "[X]" at the start of the content match; "[ x]" or "[*]"
                // leaves the block unchanged.
                Block taskItem = new TaskListItem(block);
                taskItem.setContentLines(block.getContentLines());
                // Inserting before unlinking puts the new item in the old block's place among its
                // siblings.
                block.insertBefore(taskItem);
                block.unlink();

                // The addition and the removal are both reported to the context.
                context.nodeAdded(taskItem);
                context.nodeRemoved(block);
            }

        }
    }


    public static class Factory implements PluginFactory {
        @Override
        public boolean affectsGlobalScope() {
            // Returns true, marking the plugin as affecting the global scope.
            return true;
        }

        @Override
        public Set<Class<? extends PluginFactory>> getAfterDependents() {
            // Both dependency sets are returned as null.
            return null;
        }

        @Override
        public Set<Class<? extends PluginFactory>> getBeforeDependents() {
            return null;
        }

        @Override
        public Set<Class<? extends Node>> getNodeTypes() {
            // Limits the plugin to Paragraph and Text nodes; process changes those that are blocks.
            HashSet<Class<? extends Node>> set = new HashSet<>();
            set.add(Paragraph.class);
            set.add(Text.class);
            return set;
        }

        @Override
        public MarkdownPlugin create(ParserContext context) {
            // Hands the parser's options to the constructor, which ignores them.
            return new TaskListVisitor(context.getOptions());
        }
    }
}
