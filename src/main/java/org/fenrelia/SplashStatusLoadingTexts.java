package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows one startup step on the splash. SWT requires this to run on the display's thread.
 */
class SplashStatusLoadingTexts implements Runnable {
    final SplashStartupSteps startupSteps;
    private final Label actionLabel;
    private final Shell splash;

    SplashStatusLoadingTexts(final SplashStartupSteps startupSteps, final Label actionLabel, final Shell splash) {
        this.startupSteps = startupSteps;
        this.actionLabel = actionLabel;
        this.splash = splash;
    }

    @Override
    public void run() {
        this.actionLabel.setText("Loading language texts...");
        // Re-lays out the splash so the label fits the new text before the repaint.
        this.splash.layout(true);
        this.splash.redraw();
        // Dispatches one pending event so the repaint appears now.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
