package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows one startup step on the splash. SWT requires this to run on the display's thread.
 */
class Dashboard$2$1 implements Runnable {
    final /* synthetic */ Dashboard$2 this$1;
    private final /* synthetic */ Label val$actionLabel;
    private final /* synthetic */ Shell val$splash;

    Dashboard$2$1(final Dashboard$2 this$1, final Label val$actionLabel, final Shell val$splash) {
        this.this$1 = this$1;
        this.val$actionLabel = val$actionLabel;
        this.val$splash = val$splash;
    }

    @Override
    public void run() {
        this.val$actionLabel.setText("Loading language texts...");
        // Re-lays out the splash so the label fits the new text before the repaint.
        this.val$splash.layout(true);
        this.val$splash.redraw();
        // Dispatches one pending event so the repaint appears now.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
