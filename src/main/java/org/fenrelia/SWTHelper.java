/*
 * Static helpers for a RAP web UI: they theme the session, move files to and from the browser, run
 * background work and build some custom widgets. getBrandingSettings parses a settings file into
 * Properties. getBrandingSetting and getBrandingColor look up keys prefixed with the active theme,
 * and setBranding copies those values into the session's Environment. Files reach the browser
 * through URLs to the "downloadServiceHandler" service handler, and their paths are recorded in
 * the Environment's RAPSessionFiles. Most helpers read the Environment through
 * Dashboard.getEnvironment, so the calling thread must have one set; runBackgroundTask does this
 * for its worker thread.
 */
package org.fenrelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;
import org.eclipse.rap.rwt.client.service.UrlLauncher;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class SWTHelper {
	/**
	 * RWT widget data key under which a custom theme variant name is stored.
	 */
	public final static String RWT_CUSTOM_VARIANT = "org.eclipse.rap.rwt.customVariant"; //$NON-NLS-1$
	public final static int SWTIconify = 19;
	public final static int SWTMouseHover = 32;
	public final static int SWTMouseVerticalWheel = 37;
	public final static int SWTEraseItem = 40;
	public final static int SWTMeasureItem = 41;
	public final static int SWTPaintItem = 42;
	public final static int SWTUser = 0x4000;	// a private event type: "values changed"

	/**
	 * Runs the script in the client browser; when the client offers no JavaScriptExecutor service,
	 * nothing happens.
	 */
	public static void javaScriptExecute(String code) {

		JavaScriptExecutor Executer = RWT.getClient().getService(JavaScriptExecutor.class);

		if (Executer != null) {
			Executer.execute(code);
		}
	}

	/**
	 * Requires an Environment stored in the UI session under "currEnv" and
	 * Dashboard.BrandingSettings already loaded; every colour and setting below is read with the
	 * current theme's prefix.
	 */
	public static void setBranding() {
		Environment currEnv = (Environment) RWT.getUISession().getAttribute("currEnv");

		// Any theme value containing "dark" (for example "dark" or "darkblue") turns on dark mode.
		currEnv.darkTheme = Dashboard.BrandingSettings.getProperty("theme", "light").contains("dark");

		currEnv.colorMainBackground = getBrandingColor(Dashboard.BrandingSettings, "colorMainBackground");

		currEnv.colorEnabledText = getBrandingColor(Dashboard.BrandingSettings, "colorEnabledText");

		currEnv.colorDisabledText = getBrandingColor(Dashboard.BrandingSettings, "colorDisabledText");

		currEnv.colorBoxText = getBrandingColor(Dashboard.BrandingSettings, "colorBoxText");

		currEnv.colorLines = getBrandingColor(Dashboard.BrandingSettings, "colorLines");

		currEnv.colorBorder = getBrandingColor(Dashboard.BrandingSettings, "colorBorder");

		currEnv.colorEnabledButton = getBrandingColor(Dashboard.BrandingSettings, "colorEnabledButton");

		currEnv.colorDisabledButton = getBrandingColor(Dashboard.BrandingSettings, "colorDisabledButton");

		currEnv.colorGradientLeft = getBrandingColor(Dashboard.BrandingSettings, "colorGradientLeft");

		currEnv.colorGradientRight = getBrandingColor(Dashboard.BrandingSettings, "colorGradientRight");

		currEnv.colorJobCheckpoints = getBrandingColor(Dashboard.BrandingSettings, "colorJobCheckpoints");

		currEnv.colorJobStepTop = getBrandingColor(Dashboard.BrandingSettings, "colorJobStepTop");

		currEnv.colorJobStepBottom = getBrandingColor(Dashboard.BrandingSettings, "colorJobStepBottom");

		currEnv.colorJobStepBorder = getBrandingColor(Dashboard.BrandingSettings, "colorJobStepBorder");

		// The image is looked up as a class resource relative to Dashboard and is set only when
		// the theme names one; otherwise backgroundImage keeps its previous value.
		if (!getBrandingSetting(Dashboard.BrandingSettings, "backgroundImage").isEmpty()) {
			currEnv.backgroundImage = SWTResourceManager.getImage(Dashboard.class,
					getBrandingSetting(Dashboard.BrandingSettings, "backgroundImage"));
		}

		currEnv.IconColor = getBrandingColor(Dashboard.BrandingSettings, "IconColors");

		// The same colour is also kept as an {red, green, blue} int array, e.g. 0x20,0x40,0x60
		// gives {32, 64, 96}.
		currEnv.IconColors = new int[] { currEnv.IconColor.getRed(), currEnv.IconColor.getGreen(),
				currEnv.IconColor.getBlue() };

		// Only the exact value "Y" enables upper-case button text; "y" or "yes" do not.
		currEnv.ButtonTextUpperCase = getBrandingSetting(Dashboard.BrandingSettings, "ButtonTextUpperCase").equals("Y"); //$NON-NLS-1$ //$NON-NLS-2$

		String setting = getBrandingSetting(Dashboard.BrandingSettings, "regularFontSize");
		if (!setting.isEmpty()) {
			// An explicit setting is used as given, in points, while the fallback below scales the
			// current default, e.g. 12 * 1.33 = 15.96, truncated to 15.
			currEnv.regularFontSize = AgentCommunication.parseInt(setting);
		} else {
			// transfer pixel size to point size
			currEnv.regularFontSize = (int) (currEnv.regularFontSize * 1.33);
		}
		setting = getBrandingSetting(Dashboard.BrandingSettings, "headerFontSize");
		if (!setting.isEmpty()) {
			currEnv.headerFontSize = AgentCommunication.parseInt(setting);
		} else {
			// transfer pixel size to point size
			currEnv.headerFontSize = (int) (currEnv.headerFontSize * 1.33);
		}

		// The font name comes from the first FontData entry of the display's system font.
		currEnv.fontName = Display.getDefault().getSystemFont().getFontData()[0].getName();
	}

	/**
	 * Reads the file first as a class resource and, if that throws (a missing resource gives a
	 * null stream), as a path on disk. Both read it as ASCII. If both fail, the trace is printed
	 * and an empty Properties is returned.
	 */
	public static Properties getBrandingSettings(String SettingsFile) {
		Properties Settings = new Properties();

		String settingsString = ""; //$NON-NLS-1$

		try {
			InputStream m_InStream = SWTHelper.class.getResourceAsStream(SettingsFile);
			StringBuilder inputStringBuilder = new StringBuilder();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream, "ASCII")); //$NON-NLS-1$

			String line = bufferedReader.readLine();
			while (line != null) {
				inputStringBuilder.append(line);
				// Each line is ended with ';' so the whole file becomes one string that is split
				// back into lines below. A value that itself contains ';' is therefore cut at that
				// point.
				inputStringBuilder.append(';'); // we want to preserve line feeds
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			settingsString = inputStringBuilder.toString();
		} catch (Exception e1) {
			try {
				InputStream m_InStream = new FileInputStream(SettingsFile);
				StringBuilder inputStringBuilder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream, "ASCII")); //$NON-NLS-1$

				String line = bufferedReader.readLine();
				while (line != null) {
					inputStringBuilder.append(line);
					inputStringBuilder.append(';'); // we want to preserve line feeds
					line = bufferedReader.readLine();
				}
				bufferedReader.close();
				settingsString = inputStringBuilder.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String szSplit[] = settingsString.split(Pattern.quote(";")); //$NON-NLS-1$
		for (String part : szSplit) {
			// Only the first '=' separates key from value, so "a=b=c" gives key "a" and value
			// "b=c". Parts without '=' (blank lines included) are dropped, and a later duplicate
			// key overwrites an earlier one.
			int index = part.indexOf("="); //$NON-NLS-1$
			if (index != -1) {
				String key = part.substring(0, index);
				String value = part.substring(index + 1);
				Settings.setProperty(key, value);
			}
		}
		return Settings;
	}

	public static String getBrandingSetting(Properties BrandingSettings, String Name) {
		// Builds "<theme>_<Name>", e.g. theme "dark" and Name "colorBorder" look up
		// "dark_colorBorder"; the theme defaults to "light", and a missing key gives "".
		String key = BrandingSettings.getProperty("theme", "light"); //$NON-NLS-1$ //$NON-NLS-2$
		key = key + "_" + Name; //$NON-NLS-1$
		return BrandingSettings.getProperty(key, ""); //$NON-NLS-1$
	}

	/**
	 * Parses "r,g,b" where each part is decimal or "0x" hex, e.g. "0x20,64,0xFF" gives RGB(32, 64,
	 * 255). Missing trailing parts stay 0, so "128" gives RGB(128, 0, 0). A missing key falls back
	 * to pure red.
	 */
	public static Color getBrandingColor(Properties BrandingSettings, String Name) {
		String key = BrandingSettings.getProperty("theme", "light"); //$NON-NLS-1$ //$NON-NLS-2$
		key = key + "_" + Name; //$NON-NLS-1$
		String value = BrandingSettings.getProperty(key, "0xFF,0x00,0x00"); //$NON-NLS-1$
		int red = 0xFF;
		int green = 0;
		int blue = 0;

		try {
			String szSplit[] = value.split(Pattern.quote(",")); //$NON-NLS-1$
			if (szSplit.length > 0) {
				if (szSplit[0].startsWith("0x")) { //$NON-NLS-1$
					red = Integer.parseInt(szSplit[0].substring(2), 16);
				} else {
					red = Integer.parseInt(szSplit[0]);
				}
			}
			if (szSplit.length > 1) {
				if (szSplit[1].startsWith("0x")) { //$NON-NLS-1$
					green = Integer.parseInt(szSplit[1].substring(2), 16);
				} else {
					green = Integer.parseInt(szSplit[1]);
				}
			}
			if (szSplit.length > 2) {
				if (szSplit[2].startsWith("0x")) { //$NON-NLS-1$
					blue = Integer.parseInt(szSplit[2].substring(2), 16);
				} else {
					blue = Integer.parseInt(szSplit[2]);
				}
			}
			return SWTResourceManager.getColor(new RGB(red, green, blue));
		} catch (Exception e) {
			System.out.println("Problem with extracting color " + key + " from given value " + value); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return SWTResourceManager.getColor(new RGB(255, 0, 0)); // return red as dummy
		}

	}

	/**
	 * For SWT.SAVE the proposed name is returned unchanged and no dialog is shown. Otherwise an
	 * application-modal open dialog runs; a chosen path is added to RAPSessionFiles once, and null
	 * is returned on cancel.
	 */
	public static String getFileName(int Type, String Title, String FileName, String[] Filters, String FilterPath,
			boolean fOverwrite) {
		if (Type == SWT.SAVE) {
			return FileName;
		}

		Environment currEnv = Dashboard.getEnvironment();

		FileDialog fd = new FileDialog(currEnv.mainShell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		if (Title != null && !Title.isEmpty()) {
			fd.setText(Title);
		}
		if (Filters != null) {
			fd.setFilterExtensions(Filters);
		}

		String filename = fd.open();
		if (filename != null && !filename.isEmpty()) {
			if (!currEnv.RAPSessionFiles.contains(filename)) {
				currEnv.RAPSessionFiles.add(filename);
			}
		}
		return filename;
	}

	/**
	 * Returns the part after the last separator, e.g. "a\b\c.txt" gives "c.txt" and "dir/" gives
	 * "". '/' is checked first, so in "C:\x/y.txt" only '/' counts and the result is "y.txt". A
	 * path with neither separator is returned as is.
	 */
	public static String getFileName(String filepath) {
		if (filepath.contains("/")) { //$NON-NLS-1$
			int pos = filepath.lastIndexOf("/"); //$NON-NLS-1$
			if (filepath.length() == pos) {
				return ""; //$NON-NLS-1$
			}
			return filepath.substring(pos + 1);
		} else if (filepath.contains("\\")) { //$NON-NLS-1$
			int pos = filepath.lastIndexOf("\\"); //$NON-NLS-1$
			if (filepath.length() == pos) {
				return ""; //$NON-NLS-1$
			}
			return filepath.substring(pos + 1);
		} else {
			return filepath;
		}
	}

	public static String getDirectory(int Type, String Title, String FilterPath) {
		return null;
	}

	public static void saveDataToFile(String fullFileName, String Data) {
		try {
			// Text is encoded as Cp1252 before being handed to the byte overload.
			saveDataToFile(fullFileName, Data.getBytes("Cp1252")); //$NON-NLS-1$
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the bytes to a temp file whose name begins with the base file name, records it in
	 * RAPSessionFiles, then has the browser open the download handler URL. That URL carries the
	 * name the user sees and the temp file's absolute path.
	 */
	public static void saveDataToFile(String fullFileName, byte[] Data) {

		try {
			Environment currEnv = Dashboard.getEnvironment();

			String fileName = getFileName(fullFileName);

			File tempFile = File.createTempFile(fileName, ".tmp");

			FileOutputStream out = new FileOutputStream(tempFile);

			out.write(Data);

			out.close();

			currEnv.RAPSessionFiles.add(tempFile.toString());
			StringBuilder url = new StringBuilder();
			url.append(RWT.getServiceManager().getServiceHandlerUrl("downloadServiceHandler"));
			url.append('&').append("filename").append('=').append(fileName); //$NON-NLS-1$
			url.append('&').append("datafile").append('=').append(tempFile.getAbsoluteFile());

			UrlLauncher launcher = RWT.getClient().getService(UrlLauncher.class);

			launcher.openURL(url.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Uses the same path both for the data to send and, reduced to its last segment, for the name
	 * shown to the user.
	 */
	public static void downloadFile(String fullFileName) {
		downloadFile(fullFileName, fullFileName);
	}

	public static void downloadFile(String fullFileName, String dataFileName) {
		StringBuilder url = new StringBuilder();
		url.append(RWT.getServiceManager().getServiceHandlerUrl("downloadServiceHandler"));
		url.append('&').append("filename").append('=').append(getFileName(fullFileName)); //$NON-NLS-1$
		url.append('&').append("datafile").append('=').append(dataFileName); //$NON-NLS-1$

		UrlLauncher launcher = RWT.getClient().getService(UrlLauncher.class);

		launcher.openURL(url.toString());
	}

	/**
	 * The push session is started before the thread so that UI changes the task makes reach the
	 * client without waiting for a user request. The worker copies the caller's Environment into
	 * its own thread for Dashboard.getEnvironment, wakes the display so queued UI work runs, stops
	 * the push session and then clears the Environment.
	 */
	public static Thread runBackgroundTask(Display display, Runnable bgTask) {
		ServerPushSession pushSession = new ServerPushSession();
		final Environment env = Dashboard.getEnvironment();
		Thread bgThread = new Thread(new SessionRunnable() {
			public void runInSession() {
				Dashboard.setEnvironment(env);
				bgTask.run();
				display.wake();
				pushSession.stop();
				Dashboard.setEnvironment(null);

			}
		});

		pushSession.start();
		bgThread.start();
		return bgThread;
	}

	/**
	 * Builds a hand-cursor canvas that paints one underlined text at a time. The canvas stores its
	 * Id, the full "Texts" array, the shown text in "actText" and a "helpHere" marker as widget
	 * data.
	 */
	public static Control MakeSensitive(Composite composite, final String[] Texts, final String Id, int textHeight,
			final int intent) {
		final Environment currEnv = Dashboard.getEnvironment();
		final Canvas canvas = new Canvas(composite, SWT.NONE);
		canvas.setForeground(currEnv.IconColor);
		canvas.setFont(SWTResourceManager.getFont(currEnv.fontName, textHeight, SWT.BOLD));
		canvas.setBackgroundMode(SWT.INHERIT_FORCE);
		canvas.setData(Id);

		// Texts must have at least one entry. The passed array itself is changed: a trailing "..."
		// becomes a down triangle on the first text and, when there are exactly two, an up
		// triangle on the second.
		if (Texts.length <= 2 && Texts[0].endsWith("...")) { //$NON-NLS-1$
			Texts[0] = Texts[0].replace("...", " \u25be"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (Texts.length == 2 && Texts[1].endsWith("...")) { //$NON-NLS-1$
			Texts[1] = Texts[1].replace("...", " \u25b4"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		canvas.setData("Texts", Texts); //$NON-NLS-1$
		canvas.setData("actText", Texts[0]); //$NON-NLS-1$
		canvas.setData("helpHere", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		canvas.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		canvas.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// The canvas is sized on each paint to the widest text times 1.5, e.g. 80 px gives
				// 120, so switching actText never clips. The shown text is drawn at x = intent
				// with a 2 px line just under its baseline area.
				Point canvasSize = e.gc.textExtent(Texts[0]);
				for (String text : Texts) {
					canvasSize.x = Math.max(canvasSize.x, e.gc.textExtent(text).x);
				}
				canvasSize.x *= 1.5;
				canvas.setSize(canvasSize);
				String text = (String) canvas.getData("actText"); //$NON-NLS-1$
				Point textSize = e.gc.textExtent(text);
				e.gc.drawText(text, intent, 0);
				e.gc.setLineWidth(2);
				e.gc.drawLine(intent, textSize.y - 2, textSize.x, textSize.y - 2);
			}
		});

		return canvas;
	}

	/**
	 * Creates a Text in the non-proportional font, filling its grid cell; the height is converted
	 * from pixels to points, e.g. 300 gives 399, and the preferred width is 665.
	 */
	public static Control MakeStyledText(final Composite composite, final int style, String Text1, final String Id,
			int spanGrid, int height) {
		final Environment currEnv = Dashboard.getEnvironment();
		final Text edit = new Text(composite, style);
		edit.setBackground(currEnv.colorMainBackground);
		edit.setText(Text1);
		edit.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// transfer pixel size to point size
		gd1.heightHint = (int) (height * 1.33);
		gd1.widthHint = 665;
		// A span of 0 or less keeps GridData's default span of one column.
		if (spanGrid > 0) {
			gd1.horizontalSpan = spanGrid;
		}
		edit.setLayoutData(gd1);
		edit.setData(Id);

		new RightSide().addKeyListener(composite, edit);

		edit.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Ctrl+A selects all text; the check skips disposed widgets and empty content.
				if (e.keyCode == 'a' && (e.stateMask & SWT.CONTROL) == SWT.CONTROL) {
					if (edit.isDisposed()) {
						return;
					}
					int textLen = edit.getText().length();
					if (textLen == 0) {
						return;
					}
					edit.selectAll();
				}
			}
		});

		return edit;
	}

	/**
	 * These accessors cast to Text, so the control must be one made by MakeStyledText or another
	 * Text, or a ClassCastException follows.
	 */
	public static String getStyleTextContent(Control control) {
		return ((Text) control).getText();
	}

	public static void setStyleTextContent(Control control, String newValue) {
		((Text) control).setText(newValue);
	}

	public static String getStyleTextSelectionText(Control control) {
		return ((Text) control).getSelectionText();
	}

	public static void copyArea(GC gc, Image image, int x, int y) {
		// no direct implementation
	}

	/**
	 * Loads help texts for the language into the Environment. The two RWT display keys make the
	 * client send F1 to the server and suppress the browser's own F1 action. The display filter
	 * then opens help for F1 pressed without modifiers.
	 */
	public static void setOnlineHelp(boolean fCheckCreate, String language) {
		final Environment currEnv = Dashboard.getEnvironment();

		currEnv.HelpTexts = OnlineHelp.LoadHelp(language);

		currEnv.mainDisplay.setData("org.eclipse.rap.rwt.activeKeys", new String[] { "F1" });
		currEnv.mainDisplay.setData("org.eclipse.rap.rwt.cancelKeys", new String[] { "F1" });

		currEnv.mainDisplay.addFilter(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.stateMask == 0 && event.keyCode == SWT.F1) {
					OnlineHelp.showCurrentDisplayHelp(false);
				}
			}
		});
	}

	public static int getScrollBarImcrement(ScrollBar scrollbar) {
		return 0;
	}

	/**
	 * Passes the notification straight to EntryPointMetaData with the given Environment.
	 */
	public static void fireDataEdgeUINotificationEvent(Environment currEnv, String MessageType) {
		EntryPointMetaData.fireDataEdgeUINotificationEvent(currEnv, MessageType);
	}

}
