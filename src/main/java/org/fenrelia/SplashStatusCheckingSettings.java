package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class SplashStatusCheckingSettings implements Runnable {
    final SplashStartupSteps startupSteps;
    private final Label actionLabel;
    private final Shell splash;

    SplashStatusCheckingSettings(final SplashStartupSteps startupSteps, final Label actionLabel, final Shell splash) {
        this.startupSteps = startupSteps;
        this.actionLabel = actionLabel;
        this.splash = splash;
    }

    @Override
    public void run() {
        this.actionLabel.setText("Checking settings ...");
        this.splash.layout(true);
        this.splash.redraw();
        // Processes one queued event so the new text is painted before startup continues.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
