package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class SplashStatusCheckingRepository implements Runnable {
    final SplashStartupSteps startupSteps;
    private final Label actionLabel;
    private final Shell splash;

    SplashStatusCheckingRepository(final SplashStartupSteps startupSteps, final Label actionLabel, final Shell splash) {
        this.startupSteps = startupSteps;
        this.actionLabel = actionLabel;
        this.splash = splash;
    }

    @Override
    public void run() {
        // An empty argument array means this translated text takes no values.
        this.actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Checking repository", new Object[0]));
        // Passing true flushes cached sizes, so the label can grow to fit the new text.
        this.splash.layout(true);
        this.splash.redraw();
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
