/*
 * Vets text about to be inserted into a password field and cancels the edit when it holds
 * characters beyond U+00FF or would make the password longer than 128 characters. A rejected edit
 * shows its reason, translated when the environment's language is available, in a balloon tooltip
 * kept per text control, and PasswordTipDisposeListener ties that tooltip's lifetime to the
 * control.
 */
package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

class PasswordVerifyListener implements Listener {
    /**
     * The password control whose current text, focus and stored tooltip the checks use.
     */
    private final Text text;
    
    PasswordVerifyListener(Text passwordText) {
        this.text = passwordText;
    }
    
    /**
     * Checks only non-empty insertions while the text has focus; deletions always pass.
     */
    public void handleEvent(Event e) {
        if (e.text != null && !e.text.isEmpty() && text.isFocusControl()) {
            String problem = null;
            // The loop stops at the first offending character, and the length check runs only when
            // all characters passed, so at most one message is shown.
            for (int i = 0; i < e.text.length() && problem == null; i++) {
                // Rejects any character above U+00FF.
                if (e.text.charAt(i) > '\u00ff')
                    problem = "The input contains characters that are not supported in passwords.";
            }
            if (problem == null) {
                // Length after the edit is the current length minus the replaced range plus the
                // insert. Example: 125 chars, replacing 2 with 6 gives 129, which is rejected.
                if (text.getText().length() - (e.end - e.start) + e.text.length() > 128)
                    problem = "A password can have at most 128 characters.";
            }
            if (problem != null) {
                // Cancels the edit, so the text keeps its previous value.
                e.doit = false;
                // The environment is looked up at each rejection rather than held by the listener.
                Environment env = Dashboard.getEnvironment();
                // Without an environment or language, the English message is shown.
                if (env != null && env.Lang != null)
                    problem = env.Lang.GetText(problem, new Object[0]);
                Object tipObj = text.getData("PwdTip");
                ToolTip tip;
                // One tooltip per text, kept under "PwdTip" and recreated if it was disposed.
                if (tipObj == null || ((ToolTip) tipObj).isDisposed()) {
                    tip = new ToolTip(text.getShell(), SWT.BALLOON | SWT.ICON_WARNING);
                    text.setData("PwdTip", tip);
                    text.addListener(SWT.Dispose, new PasswordTipDisposeListener(this, tip));
                } else
                    tip = (ToolTip) tipObj;
                tip.setMessage(problem);
                // Shows the tooltip just below the text control.
                tip.setLocation(text.toDisplay(0, text.getSize().y));
                tip.setVisible(true);
            }
        }
    }
}
