package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class Dashboard$2$5 implements Runnable {
    final /* synthetic */ Dashboard$2 this$1;
    private final /* synthetic */ Label val$actionLabel;
    private final /* synthetic */ Shell val$splash;

    Dashboard$2$5(final Dashboard$2 this$1, final Label val$actionLabel, final Shell val$splash) {
        this.this$1 = this$1;
        this.val$actionLabel = val$actionLabel;
        this.val$splash = val$splash;
    }

    @Override
    public void run() {
        // Uses the same update steps as the other splash runnables. Only the text differs.
        this.val$actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Checking components", new Object[0]));
        this.val$splash.layout(true);
        this.val$splash.redraw();
        // Handles at most one pending event, so little other work runs here.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
