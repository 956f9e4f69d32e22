package org.fenrelia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class MenueBar {
	
	private Environment currEnv = Dashboard.getEnvironment();
	
	//-----------------------------------------------------------------------
	private boolean isAgentConnected() {
		// Connected means either the plain or the SSL socket is open; no agent counts as not
		// connected.
		if (currEnv.Agent == null) {
			return false;
		}
		if (currEnv.Agent.agentSocket != null && !currEnv.Agent.agentSocket.isClosed()) {
			return true;
		}
		if (currEnv.Agent.agentSSLSocket != null && !currEnv.Agent.agentSSLSocket.isClosed()) {
			return true;
		}
		return false;
	}
	
	//-----------------------------------------------------------------------
	private void showAboutSplasher() {

		final Shell shell = new Shell(Dashboard.getActiveShell(), SWT.APPLICATION_MODAL | SWT.TOOL);
		shell.setLayout(new FillLayout());

		final Canvas splash = new Canvas(shell, SWT.NONE);
		FormLayout layout = new FormLayout();
		splash.setLayout(layout);
		splash.setBackgroundMode(SWT.INHERIT_FORCE);
		final Image image;
		if (!currEnv.darkTheme) {
			image = SWTResourceManager.getImage(Dashboard.class, "img/splasher.png");
		} else {
			image = SWTResourceManager.getImage(Dashboard.class, "img/splasher_dark.png");
		}
		final int width = image.getBounds().width;
		
		// Needs at least five characters; drops the first five, turns '$' into spaces and trims,
		// e.g. "$Rev: 1234 $" becomes "1234".
		String RevText = new StringBuilder().append("Revision: ").append(Dashboard.SubVersionRev
				.substring(5).replace('$', ' ').trim()).toString();
		final String RevText1 = RevText;
		
		final String CopyRightText = "Copyright by Example Corp.";
		final String CopyRightText1 = CopyRightText;

		String text = new StringBuilder().append("Java version: ").append(System.getProperty("java.version")).toString();
		if (currEnv.fRAP) {
			text += new StringBuilder().append(", RWT: ").append(SWT.getVersion()).toString();
		} else {
			text += new StringBuilder().append(", SWT: ").append(SWT.getVersion()).toString();	
		}
		// GTK-related variables are shown only off Windows and only when set to a non-empty value.
		if (!System.getProperty("os.name").startsWith("Win")) {
			String SWT_GTK = System.getenv("SWT_GTK3");
			if (SWT_GTK != null && !SWT_GTK.isEmpty()) {
				text += new StringBuilder().append(" SWT_GTK3=").append(SWT_GTK).toString();
			}
			String GDK_BACKEND = System.getenv("GDK_BACKEND");
			if (GDK_BACKEND != null && !GDK_BACKEND.isEmpty()) {
				text += new StringBuilder().append(" GDK_BACKEND=").append(GDK_BACKEND).toString();
			}
		}
		final String JavaText = text;

		final Font splasherFont = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		splash.setFont(splasherFont);
		splash.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Paint events can still arrive while the dialog is being torn down.
				if (splash.isDisposed() || image.isDisposed()) {
					return;
				}
				e.gc.drawImage(image, 0, 0);
				e.gc.setFont(splasherFont);
				e.gc.setForeground(currEnv.colorEnabledText);

				// draw "revision"
				int pos = width - e.gc.textExtent(RevText1).x - 12;
				e.gc.drawText(RevText1, pos, 7, true);
				e.gc.drawText(CopyRightText1, 7, 260, true);
				e.gc.drawText(JavaText, 7, 275, true);
			}
		});
		splash.setBackgroundImage(image);

		final Canvas licenseButton = new Canvas(splash, SWT.NONE);
		licenseButton.setForeground(currEnv.colorEnabledText);
		licenseButton.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		FormData fd = new FormData();
		fd.bottom = new FormAttachment(100, -10);
		fd.right = new FormAttachment(100, -10);
		fd.width = 67;
		fd.height = 25;
		if (currEnv.fRAP) {
			// Under RAP the button grows by 1.33, e.g. 67x25 becomes 89x33.
			fd.width = (int)(fd.width * 1.33);
			fd.height = (int)(fd.height * 1.33);
		}
		licenseButton.setLayoutData(fd);
		final String buttonText = currEnv.Lang.GetText("Licenses");
		licenseButton.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (licenseButton.isDisposed() || licenseButton.isDisposed()) {
					return;
				}
				Point buttonSize = licenseButton.getSize();
				if (currEnv.colorMainBackground != null) { 
					e.gc.setBackground(currEnv.colorMainBackground);
				}
				e.gc.fillRoundRectangle(0, 0, buttonSize.x, buttonSize.y, 25, 25);
				e.gc.setFont(splasherFont);
				e.gc.setForeground(currEnv.colorEnabledText);

				int posx = (buttonSize.x - e.gc.textExtent(buttonText).x) / 2;
				if (currEnv.fRAP) posx += 2;
				int posy = (buttonSize.y - e.gc.textExtent(buttonText).y) / 2;
				if (currEnv.fRAP) posy += 2;
				e.gc.drawText(buttonText, posx, posy, true);
				
				e.gc.setForeground(currEnv.IconColor);
				e.gc.setLineWidth(2);
				e.gc.setAntialias(SWT.ON);
				// The 1-pixel inset with line width 2 keeps the outline inside the control; a
				// corner radius equal to the height gives fully rounded ends.
				e.gc.drawRoundRectangle(1, 1, buttonSize.x - 2, buttonSize.y - 2, buttonSize.y, buttonSize.y);
			}
		});
		licenseButton.addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Only the primary mouse button opens the licenses.
				if (event.button != 1) {
					return;
				}
				RightSide rightSide;
				// Without a main right side, a new modal shell hosts a RightSide for the license
				// text.
				if (currEnv.mainRightSide == null) {
					Shell s = new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL);
					rightSide = new RightSide(s, 0, 1);
				} else {
					rightSide = currEnv.mainRightSide;						
				}
				try
				{
					// prepare input stream
					InputStream m_InStream = this.getClass().getResourceAsStream("about_" + currEnv.szLanguage + ".html");
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream, "ASCII"));

					String line = bufferedReader.readLine();
					// read the document
					String HTML = "";
					Color bgColor = currEnv.colorMainBackground;
					// Falls back to the system list background when no main background color is
					// set.
					if (bgColor == null) bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
					String bgcol = new StringBuilder().append(bgColor.getRed()).append(",").append(bgColor.getGreen()).append(",").append(bgColor.getBlue()).toString();
					String fgcol = new StringBuilder().append(currEnv.colorEnabledText.getRed()).append(",").append(currEnv.colorEnabledText.getGreen()).append(",").append(currEnv.colorEnabledText.getBlue()).toString();
					String linkcol = new StringBuilder().append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getRed()).append(",").append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getGreen()).append(",").append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getBlue()).toString();
					// Placeholders are replaced line by line and lines are joined with a single
					// space, so line breaks become spaces.
					while (line != null)
					{
						if (line.contains("--productname--")) {
							line = line.replace("--productname--", Dashboard.ProductName);
						}
						if (line.contains("--style--")) {
							line = line.replace("--style--", new StringBuilder().append("background-color: rgb(").append(bgcol).append("); color: rgb(").append(fgcol).append(")").toString());
						}
						if (line.contains("--linkcolor--")) {
							line = line.replace("--linkcolor--", new StringBuilder().append("color: rgb(").append(linkcol).append(")").toString());
						}
						HTML += line + " ";
						line = bufferedReader.readLine();
					}
					bufferedReader.close();
					// Disposing the splash here ends the event loop in showAboutSplasher, so the
					// about dialog closes before the HTML is shown.
					splash.dispose();
					rightSide.showHTML(HTML);
				}
				catch (Exception ex)
				{
					Dashboard.traceStack(ex);
				}
			}
		});
		licenseButton.addListener(SWT.MouseEnter, new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseEnter: {
					((Control) event.widget).setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					break;
				}
				}
			}
		});

		// A click on the splash background closes the dialog; clicks on the license button go to
		// that control instead.
		splash.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				splash.dispose();
			}
		});

		splash.pack();
		
		Point dialogLoc = currEnv.mainShell.toDisplay(0,0);
		Point mainSize = currEnv.mainShell.getSize();
		Rectangle rect = image.getBounds();
		// Centres the dialog over the main shell but never less than 50 pixels from its top-left
		// corner; e.g. a 600-wide shell and 800-wide image give max(50, -100) = 50.
		dialogLoc.x += Math.max(50, (mainSize.x - rect.width) / 2);
		dialogLoc.y += Math.max(50, (mainSize.y - rect.height) / 2);
		shell.setSize(rect.width, rect.height);
		shell.setLocation(dialogLoc);
		shell.open();

		// The modal loop runs until the canvas is disposed, by a click on the splash or after the
		// license text is read; only then is the shell disposed.
		while (!splash.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch()) {
				currEnv.mainDisplay.sleep();
			}
		}
		shell.dispose();
	}

	public static void showSettings(boolean wait)
	{
		showSettings(wait, false);
	}
}
