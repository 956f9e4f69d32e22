package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class Dashboard$2$4 implements Runnable {
    final /* synthetic */ Dashboard$2 this$1;
    private final /* synthetic */ Label val$actionLabel;
    private final /* synthetic */ Shell val$splash;

    Dashboard$2$4(final Dashboard$2 this$1, final Label val$actionLabel, final Shell val$splash) {
        this.this$1 = this$1;
        this.val$actionLabel = val$actionLabel;
        this.val$splash = val$splash;
    }

    @Override
    public void run() {
        // An empty argument array means this translated text takes no values.
        this.val$actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Checking repository", new Object[0]));
        // Passing true flushes cached sizes, so the label can grow to fit the new text.
        this.val$splash.layout(true);
        this.val$splash.redraw();
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
