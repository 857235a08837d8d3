/*
 * Registers one handler for StyledNode. For each node it writes "kbd" through R, appends the
 * string from node.R0().o(), and writes "/kbd" through R.
 */
package markup.rules;

import app.style.StyledNode;

import e4.c_2;
import e4.g_2;

import f4.j_2;
import f4.k_2;
import f4.l_2;
import f4.m_2;

import v4.a_2;

import java.util.HashSet;
import java.util.Set;

public class KbdTagRenderer implements j_2 {
    @Override
    public Set<m_2<?>> a() {
        HashSet<m_2<?>> set = new HashSet<>();
        // The set holds exactly this one entry, pairing StyledNode.class with its callback.
        set.add(new m_2<>(StyledNode.class, new c_2<StyledNode>() {
            @Override
            public void b(StyledNode node, k_2 context, g_2 writer) {
                renderKbd(node, context, writer);
            }
        }));
        return set;
    }

    private void renderKbd(StyledNode node, k_2 context, g_2 writer) {
        // Order matters: the opening R call comes before the appended content, and the closing R
        // call comes after it.
        writer.n0().R("kbd");
        writer.append(node.R0().o());
        writer.R("/kbd");
    }

    /**
     * configSource is accepted but never stored or read.
     */
    public KbdTagRenderer(a_2 configSource) {
    }

    public static class KbdRendererFactory implements l_2 {
        @Override
        public j_2 c(a_2 configSource) {
            return new KbdTagRenderer(configSource);
        }
    }
}
