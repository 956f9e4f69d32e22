package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class SplashStatusCheckingComponents implements Runnable {
    final SplashStartupSteps startupSteps;
    private final Label actionLabel;
    private final Shell splash;

    SplashStatusCheckingComponents(final SplashStartupSteps startupSteps, final Label actionLabel, final Shell splash) {
        this.startupSteps = startupSteps;
        this.actionLabel = actionLabel;
        this.splash = splash;
    }

    @Override
    public void run() {
        // Uses the same update steps as the other splash runnables. Only the text differs.
        this.actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Checking components", new Object[0]));
        this.splash.layout(true);
        this.splash.redraw();
        // Handles at most one pending event, so little other work runs here.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
