/*
 * Frees the last scaled background copy when mainEnv.mainComposite is disposed, so the image made
 * by the final resize is not leaked, while the shared mainEnv.backgroundImage stays alive for
 * later use.
 */
package org.fenrelia;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BackgroundImageDisposeListener implements Listener {
	final BackgroundImageResizeListener parent;

	BackgroundImageDisposeListener(BackgroundImageResizeListener parent) {
		this.parent = parent;
	}

	/** @category Listener **/
	@Override
	public void handleEvent(Event event) {
		// Frees the composite's previous background image unless it is the shared
		// mainEnv.backgroundImage, which is still in use.
		Image oldImage = Dashboard.mainEnv.mainComposite.getBackgroundImage();
		// The null check covers a composite that never received a background image before it was
		// disposed.
		if (oldImage != null && oldImage.isDisposed() == false) {
			if (oldImage.equals(Dashboard.mainEnv.backgroundImage) == false)
				oldImage.dispose();
		}
	}
}
