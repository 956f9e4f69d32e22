package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class Dashboard$2$2 implements Runnable {
    final /* synthetic */ Dashboard$2 this$1;
    private final /* synthetic */ Label val$actionLabel;
    private final /* synthetic */ Shell val$splash;

    Dashboard$2$2(final Dashboard$2 this$1, final Label val$actionLabel, final Shell val$splash) {
        this.this$1 = this$1;
        this.val$actionLabel = val$actionLabel;
        this.val$splash = val$splash;
    }

    @Override
    public void run() {
        this.val$actionLabel.setText("Checking settings ...");
        this.val$splash.layout(true);
        this.val$splash.redraw();
        // Processes one queued event so the new text is painted before startup continues.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
