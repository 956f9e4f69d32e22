package org.fenrelia;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Registered on the password text for event 12 (SWT.Dispose), so the shared tooltip is disposed
 * along with the text.
 */
class AgentCommunication$28$1 implements Listener {
    final AgentCommunication$28 outer;
    private final ToolTip tip;
    
    AgentCommunication$28$1(AgentCommunication$28 outerListener, ToolTip newTip) {
        this.outer = outerListener;
        this.tip = newTip;
    }
    
    public void handleEvent(Event e) {
        tip.dispose();
    }
}
