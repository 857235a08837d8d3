/*
 * Visitor base that passes each ActionSpan to handleEvent and descends into ContainerSpan
 * children. A span of both kinds is handled before its children.
 */
package app.timeline2;

import span.ActionSpan;
import span.ContainerSpan;
import span.EventBase;
import span.TimeSpan;

/**
 * 功能：SpanEventHandler，根据不同event做处理
 */
public abstract class SpanEventHandler extends EventBase {

    @Override
    public void visit(TimeSpan span){
        if (span instanceof ActionSpan){
            handleEvent((ActionSpan) span);
        }
        if (span instanceof ContainerSpan){
            visitChildren(span);
        }
    }

    protected abstract void handleEvent(ActionSpan event);
}
