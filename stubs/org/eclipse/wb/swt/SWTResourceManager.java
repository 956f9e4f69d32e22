/*
 * STAND-IN for the GUI designer's SWTResourceManager utility class, which is copied into projects by the
 * designer and published nowhere as a library. Written for RAP: the caches are kept per UI session (one
 * set of fonts, colours and images for each browser session, never shared between users), and only the
 * members the program calls are here. Fonts, colours, cursors and images are real RAP resources of the
 * current session's display; dispose() frees those of the current session.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager
{
	// Size of the image that stands for a missing image resource
	private static final int MISSING_IMAGE_SIZE = 10;

	/**
	 * The resources of one UI session, created on first use through SingletonUtil.
	 */
	private static class SessionCache
	{
		final Map<RGB, Color> colors = new HashMap<RGB, Color>();
		final Map<String, Font> fonts = new HashMap<String, Font>();
		final Map<String, Image> images = new HashMap<String, Image>();
	}

	private static SessionCache getCache()
	{
		return SingletonUtil.getSessionInstance(SessionCache.class);
	}

	private static Display getDisplay()
	{
		return Display.getDefault();
	}

	/**
	 * A system colour (SWT.COLOR_*); the display owns it, so it is not cached here.
	 */
	public static Color getColor(int systemColorId)
	{
		return getDisplay().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b)
	{
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(RGB rgb)
	{
		SessionCache cache = getCache();
		Color color = cache.colors.get(rgb);
		if (color == null || color.isDisposed())
		{
			color = new Color(getDisplay(), rgb);
			cache.colors.put(rgb, color);
		}
		return color;
	}

	/**
	 * style is SWT.NORMAL, SWT.BOLD, SWT.ITALIC or a combination.
	 */
	public static Font getFont(String name, int size, int style)
	{
		SessionCache cache = getCache();
		String szKey = name + '|' + size + '|' + style;
		Font font = cache.fonts.get(szKey);
		if (font == null)
		{
			font = new Font(getDisplay(), name, size, style);
			cache.fonts.put(szKey, font);
		}
		return font;
	}

	/**
	 * A system cursor (SWT.CURSOR_*); the display owns it.
	 */
	public static Cursor getCursor(int id)
	{
		// Gives the display's shared system cursor, which dispose() leaves alone; the designer's
		// SWTResourceManager instead creates a new Cursor for each id, caches it and disposes it
		// in dispose().
		return getDisplay().getSystemCursor(id);
	}

	/**
	 * The image resource at path, resolved against clazz (so "img/x.png" with Dashboard.class is
	 * org/fenrelia/img/x.png). A resource that is missing or unreadable gives a small red square, so
	 * callers that measure or copy the image go on working.
	 */
	public static Image getImage(Class<?> clazz, String path)
	{
		SessionCache cache = getCache();
		String szKey = clazz.getName() + '|' + path;
		Image image = cache.images.get(szKey);
		if (image == null)
		{
			image = loadImage(clazz, path);
			cache.images.put(szKey, image);
		}
		return image;
	}

	private static Image loadImage(Class<?> clazz, String path)
	{
		try (InputStream stream = clazz.getResourceAsStream(path))
		{
			if (stream != null)
				return new Image(getDisplay(), stream);
		}
		catch (Exception e)
		{
			// unreadable image data: fall through to the placeholder
		}
		ImageData data = new ImageData(MISSING_IMAGE_SIZE, MISSING_IMAGE_SIZE, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int nRed = data.palette.getPixel(new RGB(255, 0, 0));
		for (int y = 0; y < MISSING_IMAGE_SIZE; y++)
			for (int x = 0; x < MISSING_IMAGE_SIZE; x++)
				data.setPixel(x, y, nRed);
		return new Image(getDisplay(), data);
	}

	/**
	 * Disposes every font, colour and image this class created for the current UI session.
	 */
	public static void dispose()
	{
		SessionCache cache = getCache();
		disposeAll(cache.colors);
		disposeAll(cache.fonts);
		disposeAll(cache.images);
	}

	private static void disposeAll(Map<?, ? extends Resource> resources)
	{
		for (Resource resource : resources.values())
		{
			if (!resource.isDisposed())
				resource.dispose();
		}
		resources.clear();
	}
}
