package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class Dashboard$2$3 implements Runnable {
    final /* synthetic */ Dashboard$2 this$1;
    private final /* synthetic */ Label val$actionLabel;
    private final /* synthetic */ Shell val$splash;

    Dashboard$2$3(final Dashboard$2 this$1, final Label val$actionLabel, final Shell val$splash) {
        this.this$1 = this$1;
        this.val$actionLabel = val$actionLabel;
        this.val$splash = val$splash;
    }

    @Override
    public void run() {
        // The agent address and port are passed as arguments for the translated text.
        this.val$actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Connecting to...", new Object[] {
            Dashboard.mainEnv.szAgentIP,
            Dashboard.mainEnv.iAgentPort
        }));
        this.val$splash.layout(true);
        this.val$splash.redraw();
        // Without this, the splash keeps showing the old text until the event loop runs again.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
