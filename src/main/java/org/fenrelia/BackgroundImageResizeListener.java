/*
 * Keeps the composite covered by a scaled copy of the shared background image. Each resize event
 * builds a new copy sized to cover the client area, installs it, and frees the copy it replaces.
 * On the first successful run it also registers the dispose listener that frees the last copy.
 */
package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Resize listener of mainEnv.mainComposite: scales mainEnv.backgroundImage to fill the client area
 * with its aspect ratio kept, as BasicApplication.checkBackgroundImageSize does for a session.
 * The scaled copies are freed by BackgroundImageDisposeListener when the composite is disposed.
 */
class BackgroundImageResizeListener implements Listener {
	/**
	 * Prevents one dispose listener per resize event; it is set only after the first scaled image
	 * has been installed.
	 */
	private boolean fDisposeListenerAdded = false;

	BackgroundImageResizeListener() {
	}

	/** @category Listener **/
	@Override
	public void handleEvent(Event e) {
		Environment env = Dashboard.mainEnv;
		if (env.backgroundImage == null || env.mainComposite.isDisposed())
			return;

		Rectangle clientRect = env.mainComposite.getClientArea();
		// A zero width or height, as before the first layout, would give an empty target size, so
		// scaling waits for a real size.
		if (clientRect.width == 0 || clientRect.height == 0)
			return;

		Rectangle imageRect = env.backgroundImage.getBounds();
		double imageRatio = (double) imageRect.width / (double) imageRect.height;
		// The image covers the area rather than fitting inside it: it first matches the height,
		// then widens if it is too narrow. For a 1600x900 image (ratio 1.78) in 1000x800 this
		// gives 1422x800. In 2000x800 the width 1422 is below 2000, so the image becomes 2000x1125
		// and the excess height extends past the area.
		int width = (int) (clientRect.height * imageRatio);
		int height = clientRect.height;
		if (width < clientRect.width) {
			width = clientRect.width;
			height = (int) (width / imageRatio);
		}

		// Always scales from the original image's pixels, so repeated resizes never compound the
		// loss of an earlier scaled copy.
		ImageData imgData = env.backgroundImage.getImageData().scaledTo(width, height);
		Image scaledImage = new Image(env.mainDisplay, imgData);

		// Only the scaled copies are freed, never the original image.
		Image oldImage = env.mainComposite.getBackgroundImage();
		if (oldImage != null && oldImage.isDisposed() == false && oldImage.equals(env.backgroundImage) == false)
			oldImage.dispose();
		// The new image is set after the old one is freed; the composite holds only one scaled
		// copy at a time.
		env.mainComposite.setBackgroundImage(scaledImage);

		if (fDisposeListenerAdded == false) {
			env.mainComposite.addListener(SWT.Dispose, new BackgroundImageDisposeListener(this));
			fDisposeListenerAdded = true;
		}
	}
}
