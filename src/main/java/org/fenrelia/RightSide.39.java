package org.fenrelia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	
	private Environment currEnv = Dashboard.getEnvironment();

	private String GetExplainId (String rc) {
		try {
			InputStream m_InStream = getClass().getResourceAsStream ("/MessageTexts/TCSMSGEN.txt");
			BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (m_InStream, "windows-1252"));
			String Line = bufferedReader.readLine();
			while (Line != null) {
				int len = Line.indexOf("\u00f8");
				if (len == -1) {
					len = 8;
				}
				String check = Line.substring (0, len);
				if (len > 0  &&  rc.startsWith(check)) {
					bufferedReader.close();
					return check;
				}
				Line = bufferedReader.readLine();
			}
			bufferedReader.close();
		} catch (Exception e1) {
			if (Dashboard.fTracing  ||  Dashboard.fDebug) {
				e1.printStackTrace();
			}	
			return ("MessageFileMissing");
		}
		return rc;
	}
	
	/**
	 * Static form of the lookup above, callable without an instance; Env is not read.
	 */
	public static String GetExplainId (Environment Env, String rc) {
		try {
			InputStream m_InStream = RightSide.class.getResourceAsStream ("/MessageTexts/TCSMSGEN.txt");
			BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (m_InStream, "windows-1252"));
			String Line = bufferedReader.readLine();
			while (Line != null) {
				int len = Line.indexOf("\u00f8");
				if (len == -1) {
					len = 8;
				}
				String check = Line.substring (0, len);
				if (len > 0  &&  rc.startsWith(check)) {
					bufferedReader.close();
					return check;
				}
				Line = bufferedReader.readLine();
			}
			bufferedReader.close();
		} catch (Exception e1) {
			if (Dashboard.fTracing  ||  Dashboard.fDebug) {
				e1.printStackTrace();
			}	
			return ("MessageFileMissing");
		}
		return rc;
	}
	
	/**
	 * German users get the de folder only when this exact file exists there; otherwise en is used.
	 * The stream is opened only to test that the file exists and is closed at once.
	 */
	public String getExplainFile (String FileName) {
		String ExplainPath = "/ExplainFiles/en/";
		if (currEnv.szLanguage.equalsIgnoreCase ("german")) {
			InputStream m_InStream = RightSide.class.getResourceAsStream ("/ExplainFiles/de/"+FileName);
			if (m_InStream != null) {
				ExplainPath = "/ExplainFiles/de/";
			}
			try {
				if (m_InStream != null) {
					m_InStream.close();
				}
			} catch (IOException e) {
			}
		}
		return getExplainFile (ExplainPath, FileName);
	}
	
	/**
	 * Reads the file as windows-1252 and joins the lines with no separator, so line breaks are
	 * lost. A missing .html file falls back to noexplanation.html in the same folder; any other
	 * missing file gives "n/a".
	 */
	public String getExplainFile (String ExplainPath, String FileName) {
		InputStream m_InStream =RightSide.class.getResourceAsStream (ExplainPath+FileName);
		if (m_InStream == null  &&  FileName.endsWith(".html")) {
			m_InStream =RightSide.class.getResourceAsStream (ExplainPath+"noexplanation.html");
		}
		if (m_InStream == null) {
			return "n/a";
		}
		String data = "";
		try {
			BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (m_InStream, "windows-1252"));
			String Line = bufferedReader.readLine();
			while (Line != null) {
				data += Line;
				Line = bufferedReader.readLine();
			}
			bufferedReader.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		if (FileName.endsWith(".html")) {
			// Prepare html style based on current color scheme...
			Color bgColor = currEnv.colorMainBackground == null ? SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND) : currEnv.colorMainBackground;
			String bgcol = ""+bgColor.getRed()+","+bgColor.getGreen()+","+bgColor.getBlue();
			String fgcol = ""+currEnv.colorEnabledText.getRed()+","+currEnv.colorEnabledText.getGreen()+","+currEnv.colorEnabledText.getBlue();
			String linkcol = ""+currEnv.IconColors[0]+","+currEnv.IconColors[1]+","+currEnv.IconColors[2];
			// Colors go only into body tags that already carry a style attribute, in either quote
			// style. A body tag without one keeps its own colors.
			data = data.replace("body style=\"", "body style=\"background-color: rgb("+bgcol+"); color: rgb("+fgcol+"); ");
			data = data.replace("body style='", "body style='background-color: rgb("+bgcol+"); color: rgb("+fgcol+"); ");
			
			if (currEnv.backgroundImage != null  &&  data.contains("bg.jpg")) {
				// Every "bg.jpg" is replaced by the content of a base64 file chosen by darkTheme.
				// The name does not end in .html, so that file gets no HTML processing and becomes
				// "n/a" if missing.
				String imageBG = getExplainFile(ExplainPath, currEnv.darkTheme ? "bg_dm_jpg.base64" : "bg.jpg.base64");
				data = data.replace("bg.jpg", imageBG);
			}
			// Restyle links: web links open in a new window, mail links stay, other links call showMore()
			List<String> links = new ArrayList<>();
			// Each pass rewrites every copy of the first remaining "<a href=" tag as "<a style=",
			// so the loop ends once no unstyled tag is left. The href is captured raw, including
			// any quotes.
			while (data.contains("<a href=")) {
				Pattern pattern = Pattern.compile("<a href=(.*?)>");
				Matcher matcher = pattern.matcher(data);
				if (matcher.find()) {
					String href = matcher.group(1);
					if (href.startsWith("http")) {
						data = data.replace(matcher.group(0), "<a style=\"color: rgb("+linkcol+")\" href="+href+" target=\"_blank\">");
					} else if (href.startsWith("mailto")) {
						data = data.replace(matcher.group(0), "<a style=\"color: rgb("+linkcol+")\" href="+href+">");
					} else {
						data = data.replace(matcher.group(0), "<a style=\"color: rgb("+linkcol+")\" href=\"javascript:void(0);\" id=\""+href+"\">");
						links.add (href);
					}
				}
			}
			// Attach the click handlers for the internal links before </body>
			if (links.size() > 0) {
				// Without a </body> tag the internal links get no click handler.
				int pos = data.indexOf("</body>");
				if (pos > -1) {
					String html = data.substring(0, pos);
					html += "<script>";
					for (String link : links) {
						html += "document.getElementById('"+link+"').addEventListener('click', function() {showMore('"+link+"'); });";
					}
					html += "</script>";
					html += data.substring(pos);
					data = html;
				}
			}
			if (data.contains("--productname--")) {
				data = data.replace("--productname--", Dashboard.ProductName);
			}
			if (data.contains("BOS DigiTec GmbH")) {
				data = data.replace("BOS DigiTec GmbH", "Example Software, Inc.");
			}
			if (currEnv.fRAP) {
				data = data.replace("http://UIserver:port/", currEnv.szServerPort);
			}
			return data;
		} else {
			return data;
		}
	}
	
	/**
	 * Shows the HTML in a sub-dialog with an OK button. The browser is the main size minus 300 px
	 * each way, but at least 300, so a 1200x800 shell gives 900x500. If Browser cannot be created,
	 * a label shows the error instead.
	 */
	public void showHTML (String HTML) {
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog (1);
		
		dialog.getShell().setLayout (new FillLayout());
		try {
			Browser browser = new Browser(dialog, SWT.BORDER);
			GridData data = new GridData (SWT.FILL, SWT.TOP, true, false);
			data.horizontalSpan = 3;
			if (currEnv.mainComposite != null) {
				Rectangle shellBounds = currEnv.mainShell.getBounds();
				data.widthHint = Math.max(shellBounds.width-300, 300);
				data.heightHint = Math.max(shellBounds.height-300, 300);
			} else {
				data.widthHint = Math.max(currEnv.WindowWidth-300, 300);
				data.heightHint = Math.max(currEnv.WindowHeight-300, 300);
			}
			
			browser.setBackground(currEnv.colorMainBackground);
			browser.setForeground(currEnv.colorEnabledText);
			browser.setLayoutData (data);
			browser.setText(HTML);
		} catch (SWTError e) {
			MakeLabel (dialog, "Could not instantiate Browser: "+e.getMessage(), 0, 3, null);
		}
		
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown: {
						removeDialog (dialog, dialogSave);
						break;
					}
				}
			}
		};
		
		MakePush (dialog, currEnv.Lang.GetText("OK"), cancelListener, "CANCEL");
		showDialog (dialog, true);
	}
	
	/**
	 * Blocks in its own event loop until Apply or Cancel, then returns {username, encoded
	 * password}.
	 */
	public String[] getLoginData (String titel, final String szDatabase) {
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		MakeHeader (dialog, titel, SWT.CENTER, 2);
		MakeLine (dialog, 2);
		Control control = MakeLabel (dialog, currEnv.Lang.GetText("Username:"), 0, 3, "USERNAME_LABEL");
		MakeEdit (dialog, "", 0, "USERNAME", 300).setFocus();
		MakeLabel (dialog, currEnv.Lang.GetText("Password:"), 0, 3, "PWD_LABEL");
		MakeEdit (dialog, "", SWT.PASSWORD, "PWD", 300);
		MakeLabel (dialog, currEnv.Lang.GetText("Save as Preference"), 0, 3, "PWD_LABEL");
		MakeCheck (dialog, null, false, "DEFAULT");
		MakeLine (dialog, 2);
		
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown: {
						// Cancel clears the fields and the save flag, so the caller gets an empty
						// username and nothing is saved.
						setContentForControl(dialog, "USERNAME", "");
						setContentForControl(dialog, "PWD", "");
						setContentForControl(dialog, "DEFAULT", "false");
						// Disposing the username label is the signal that ends the wait loop
						// below; both buttons must do it.
						getControl(dialog, "USERNAME_LABEL").dispose();
						break;
					}
				}
			}
		};
		
		MakePush (dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		
		Listener okListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown: {
						getControl(dialog, "USERNAME_LABEL").dispose();
						break;
					}
				}
			}
		};
		final Control okButton = MakePush (dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
		
		addModifyListeners(dialog, new Listener () {
			@Override
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) {
					return;
				}
				
				// Apply stays disabled while either field is empty.
				setControlProblem (dialog,  "USERNAME", getContentOfControl(dialog, "USERNAME").isEmpty(), currEnv.Lang.GetText("Please enter the username."));
				setControlProblem (dialog,  "PWD", getContentOfControl(dialog, "PWD").isEmpty(), currEnv.Lang.GetText("Please enter the password."));
				enableControl (okButton, !dialogHasProblems(dialog));
			}
		});

		// Entries look like "DB=x;UID=u;PWD=p". The first one containing "DB=<database>;" fills in
		// the dialog, and its password is decoded for display.
		String szFormerPreference = "";
		String szSearchFor = String.format ("DB=%s;", szDatabase);
		for (int i = 0, m = currEnv.Db2LoginPreferences.size(); i < m; i++) {
			String szPreference = currEnv.Db2LoginPreferences.get (i);
			if (!szPreference.contains(szSearchFor)) {
				continue;
			}
			
			szFormerPreference = szPreference;
			String szUser = AgentCommunication.getValueParm(szPreference,"UID", ";");
			String szPwd = AgentCommunication.getValueParm(szPreference,"PWD", ";");
			
			setContentForControl(dialog, "USERNAME", szUser);
			setContentForControl(dialog, "PWD", AgentCommunication.decPwd(szPwd));
			break;
		}
		
		okButton.notifyListeners(SWT.Modify, new Event());
		
		showDialog (dialog);
		
		// Wait until one of the buttons disposes the username label
		while (!control.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch()) {
				currEnv.mainDisplay.sleep();
			}
		}

		String username = getContentOfControl(dialog, "USERNAME");
		// The stored PWD of the matched entry is handed to encPwd; it is empty when no entry
		// matched.
		String pwd = AgentCommunication.encPwd (getContentOfControl(dialog, "PWD"), AgentCommunication.getValueParm(szFormerPreference,"PWD", ";"), null);
		
		// Saving drops the old entry for this database and any identical one, then puts the new
		// entry first so the next lookup finds it. Settings are written at once.
		if (getContentOfControl(dialog, "DEFAULT").equalsIgnoreCase("true")) {
			String szLoginPreference = String.format ("DB=%s;UID=%s;PWD=%s", szDatabase, username, pwd);
			if (szFormerPreference.length() > 0) {
				currEnv.Db2LoginPreferences.remove(szFormerPreference);
			}
			currEnv.Db2LoginPreferences.remove(szLoginPreference);
			currEnv.Db2LoginPreferences.add(0, szLoginPreference);
			Dashboard.SaveSettings();
		}
		// The dialog is removed only after its control values have been read.
		removeDialog (dialog, dialogSave);

		return new String[]{username, pwd};		
	}
	
	/**
	 * All overloads delegate to the eight-argument form. The defaults are an empty oldName, no
	 * suggestions, the "New name:" label, no verify listener and every flag false.
	 */
	public String chooseNewName (String titel) {
		return chooseNewName (titel, "", (String[])null, currEnv.Lang.GetText("New name:"), null, false, false, false);
	}

	public String chooseNewName (String titel, String[] Suggestions, String Label) {
		return chooseNewName (titel, "", Suggestions, Label, null, false, false, false);
	}
	
	public String chooseNewName (String titel, Listener verifyListener) {
		return chooseNewName (titel, "", (String[])null, currEnv.Lang.GetText("New name:"), verifyListener, false, false, false);
	}

	public String chooseNewName (String titel, String oldName) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), null, false, false, false);
	}
	
	public String chooseNewName (String titel, String oldName, boolean fAllowOldName) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), null, false, fAllowOldName, false);
	}
	
	/**
	 * fAddCopyOfToOld comes third here but is the last argument of the full call.
	 */
	public String chooseNewName (String titel, String oldName, boolean fAddCopyOfToOld, boolean fAllowOldName) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), null, false, fAllowOldName, fAddCopyOfToOld);
	}
	
	public String chooseNewName (String titel, String oldName, Listener verifyListener) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), verifyListener, false, false, false);
	}

	public String chooseNewName (String titel, String oldName, boolean fAddCopyOfToOldName, Listener verifyListener) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), verifyListener, false, false, fAddCopyOfToOldName);
	}

	public String chooseNewName (String titel, String oldName, Listener verifyListener, boolean fShowReplace) {
		return chooseNewName (titel, oldName, (String[])null, currEnv.Lang.GetText("New name:"), verifyListener, fShowReplace, false, false);
	}

	public String chooseNewName (String titel, String oldName, String Label) {
		return chooseNewName (titel, oldName, (String[])null, Label, null, false, false, false);
	}
	
	public String chooseNewName (String titel, String oldName, boolean fAllowOldName, String Label) {
		return chooseNewName (titel, oldName, (String[])null, Label, null, false, fAllowOldName, false);
	}

	public String chooseNewName (String titel, String oldName, String Label, Listener verifyListener) {
		return chooseNewName (titel, oldName, (String[])null, Label, verifyListener, false, false, false);
	}
	
	public String chooseNewName (String titel, String oldName, String Label,  Listener verifyListener, boolean fShowReplace) {
		return chooseNewName (titel, oldName, null, Label, verifyListener, fShowReplace, false, false);
	}
	
	public String chooseNewName (String titel, String oldName, String Label,  Listener verifyListener, boolean fShowReplace, boolean fAllowOldName) {
		return chooseNewName (titel, oldName, (String[])null, Label, verifyListener, fShowReplace, fAllowOldName, false);
	}

	public String chooseNewName (String titel, String oldName, String[] Suggestions, String Label, Listener verifyListener, boolean fShowReplace, boolean fAllowOldName) {
		return chooseNewName (titel, oldName, Suggestions, Label, verifyListener, fShowReplace, fAllowOldName, false);
	}
		
}
