package org.fenrelia;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class SplashStatusConnecting implements Runnable {
    final SplashStartupSteps startupSteps;
    private final Label actionLabel;
    private final Shell splash;

    SplashStatusConnecting(final SplashStartupSteps startupSteps, final Label actionLabel, final Shell splash) {
        this.startupSteps = startupSteps;
        this.actionLabel = actionLabel;
        this.splash = splash;
    }

    @Override
    public void run() {
        // The agent address and port are passed as arguments for the translated text.
        this.actionLabel.setText(Dashboard.mainEnv.Lang.GetText("Connecting to...", new Object[] {
            Dashboard.mainEnv.szAgentIP,
            Dashboard.mainEnv.iAgentPort
        }));
        this.splash.layout(true);
        this.splash.redraw();
        // Without this, the splash keeps showing the old text until the event loop runs again.
        Dashboard.mainEnv.mainDisplay.readAndDispatch();
    }
}
