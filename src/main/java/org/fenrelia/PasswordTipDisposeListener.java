/*
 * Disposes the tooltip handed to its constructor when its event fires; PasswordVerifyListener
 * creates one each time it creates a new tooltip, so every tooltip gets its own listener.
 */
package org.fenrelia;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Registered on the password text for SWT.Dispose, so the shared tooltip is disposed
 * along with the text.
 */
class PasswordTipDisposeListener implements Listener {
    final PasswordVerifyListener outer;
    private final ToolTip tip;
    
    PasswordTipDisposeListener(PasswordVerifyListener outerListener, ToolTip newTip) {
        this.outer = outerListener;
        this.tip = newTip;
    }
    
    public void handleEvent(Event e) {
        tip.dispose();
    }
}
