/*
 * Supplies one binding from the Mark node class to a callback that writes an opening "mark" tag,
 * hands the node to the context's d method, and then writes the closing "/mark" tag.
 */
package markup;

import e4.c_2;
import e4.g_2;

import f4.j_2;
import f4.k_2;
import f4.m_2;

import mark.Mark;

import java.util.HashSet;
import java.util.Set;

public class MarkRenderer implements j_2 {
    public MarkRenderer(v4.a_2 config) {
    }

    @Override
    public Set<m_2<?>> a() {
        Set<m_2<?>> bindings = new HashSet<>();
        // A new set holding only this binding is built on every call to a.
        bindings.add(new m_2<>(Mark.class, new c_2<Mark>() {
            @Override
            public void b(Mark markNode, k_2 context, g_2 writer) {
                writeMark(markNode, context, writer);
            }
        }));
        return bindings;
    }

    // Writes the node's children wrapped in a <mark> element.
    private void writeMark(Mark markNode, k_2 context, g_2 writer) {

        writer.j0(markNode.R0()).n0()
                .R("mark");
        // This call sits between the two tags, so whatever it writes ends up inside the mark
        // element.
        context.d(markNode);
        writer.R("/mark");
    }
}
