/*
 * Loads a language's key-to-text table from an XML properties file and returns translated,
 * printf-formatted strings through GetText. LoadLanguage tries a file under a relative source
 * folder first and falls back to a classpath resource. languageFile keeps the path only in the
 * first case. GetText tries the exact key, then the key without one trailing colon or period, and
 * falls back to the key itself. In debug mode with a disk file, a missing key opens a dialog; the
 * German and English answers are saved to both files before the table is reloaded. The static
 * GetMessage methods search message text files for a line whose hex prefix starts the given return
 * code.
 */
package org.fenrelia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class Globalization {
	public String language;
	/**
	 * Key-to-text table; null only before loading or after dispose.
	 */
	public Properties LanguageTexts = null;
	/**
	 * Disk path the table came from, or empty when it was read as a classpath resource.
	 * SaveLanguage writes here, and GetText offers interactive definition only when it is
	 * non-empty.
	 */
	public String languageFile;
	
	public Globalization() {
	}
	
	public Globalization(String Language) {
		language = Language;
		LoadLanguage(Language);
	}

	@Override
	public Globalization clone() {
		Globalization out = new Globalization();
		
		out.language = language;
		// Properties.clone copies the table, so setProperty on the copy leaves this instance
		// unchanged.
		out.LanguageTexts = (Properties) LanguageTexts.clone();
		out.languageFile = languageFile;
		
		return out;
	}

	public void dispose() {
		if (LanguageTexts != null) {
			LanguageTexts.clear();
		}
		LanguageTexts = null;
	}
	
	/**
	 * Builds the file name from the language, for example "german" gives
	 * "TCVDashboard_german.xml". It opens that name under a relative source folder, or else as
	 * resource lang/ next to this class. If neither opens, the table stays empty and every GetText
	 * returns its key.
	 */
	private void LoadLanguage(String Language) {
			LanguageTexts = null;
			languageFile = "TCVDashboard_"+Language+".xml";
			InputStream m_InStream = null;
			try {
				m_InStream = new FileInputStream("../src/org/fenrelia/lang/"+languageFile);
				// Set only after the open succeeded, so a non-empty languageFile always names a
				// file that was opened.
				languageFile = "../src/org/fenrelia/lang/"+languageFile;
			} catch (Exception e1) {
				m_InStream = this.getClass().getResourceAsStream("lang/"+languageFile);
				languageFile = "";
			}
			// A fresh table is created even when no stream was found, so lookups never see null
			// after loading.
			LanguageTexts = new Properties();
			if (m_InStream != null)
			{
				try {
					LanguageTexts.loadFromXML(m_InStream);
				} catch (Exception e) {
					System.out.println("Error loading language file "+languageFile+": "+e.getMessage());
					e.printStackTrace();
					MessageBox messageBox = new MessageBox(new Shell(SWT.NONE), SWT.OK|SWT.ICON_WARNING);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage("Unable to load language file \""+languageFile+"\".\n\nStartup aborted.");
					messageBox.open();
				}
				try {
					// The stream is closed whether or not loading succeeded; close errors are
					// ignored.
					m_InStream.close();
				} catch (IOException e) {
				}
			}
	}
	
	/**
	 * "&" must be replaced first; otherwise "<" would become "&lt;" and then "&amp;lt;".
	 */
	private static String toEscaped(String content) {
		// Escapes the characters that would break the quoted attribute or the element text written
		// by SaveLanguage. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		String Out = content;
		Out = Out.replace("&", "&amp;");
		Out = Out.replace(">", "&gt;");
		Out = Out.replace("<", "&lt;");
		Out = Out.replace("\"", "&quot;");
		return(Out);
	}
	  
	/**
	 * Writes the whole table back to languageFile as UTF-8 XML properties with CRLF line ends, one
	 * entry per key. An IOException, including one caused by an empty path, is only printed.
	 */
	private void SaveLanguage() {
		List<String> list;
	    list = new ArrayList<String>();

	    for (Object kk : LanguageTexts.keySet()) {
	      list.add((String) kk);
	    }

	    // Sorting makes each save produce the same key order, independent of the table's hash
	    // order.
	    Collections.sort(list);

	    try {
	      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(languageFile), "UTF-8"));
	      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n");
	      out.write("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\r\n");
	      out.write("<properties>\r\n");
	      for (String s : list) {
	        out.write("<entry key=\"" + toEscaped(s) + "\">" + toEscaped(LanguageTexts.getProperty(s)) + "</entry>\r\n");
	      }
	      out.write("</properties>\r\n");

	      out.flush();
	      out.close();
	    }
	    catch (IOException e) {
	      System.out.println("Error writing property file "+languageFile+": "+e.getMessage());
	    }
	  }
	

	/**
	 * true looks up the key "Y", false the key "N".
	 */
	public String GetText(boolean key, Object... args) {
		return GetText(key ? "Y" : "N", args);
	}
	
	/**
	 * Example: "Name:" with no entry of its own but "Name"="Nom" returns "Nom:". "Done." falls
	 * back to "Done" and appends "."; "Wait..." is never shortened. realkey ends up as the key
	 * tried last, which is the one the dialog asks for.
	 */
	public String GetText(String key, Object... args) {
		String realkey = key;
		String text = LanguageTexts.getProperty(key, "");
		if (text.isEmpty() && key.endsWith(":")) {
			realkey = key.substring(0, key.length()-1);
			text = LanguageTexts.getProperty(realkey, "");
			if (!text.isEmpty()) text = text+":";
		}
		if (text.isEmpty() && key.endsWith(".") && !key.endsWith("...")) {
			realkey = key.substring(0, key.length()-1);
			text = LanguageTexts.getProperty(realkey, "");
			if (!text.isEmpty()) text = text+".";
		}

		// Interactive definition runs only when the table came from disk, the environment exists
		// and debug is on. Afterwards the table is reloaded for the environment's language. If
		// realkey now has text, the call restarts with the original key so the punctuation,
		// placeholder and formatting steps apply; otherwise it falls through to the key fallback.
		if (text.isEmpty() && !languageFile.isEmpty() && Dashboard.mainEnv != null && Dashboard.fDebug) {
			askForText(realkey, args);
			LoadLanguage(Dashboard.getEnvironment().szLanguage);
			if (!LanguageTexts.getProperty(realkey, "").isEmpty()) {
				return(GetText(key, args));
			}
		}
		// Falls back to the key itself. Example: an unknown "Name:" returns "Name:".
		if (text.isEmpty()) {
			text = key;
		}
		// With an empty product name, the placeholder and the space after it are dropped together.
		// Example: "--productname-- Setup" becomes "Setup" instead of " Setup".
		if (text.contains("--productname--")) {
			if (Dashboard.ProductName.isEmpty() && text.contains("--productname-- ")) {
				text = text.replace("--productname-- ", "");
			}
			text = text.replace("--productname--", Dashboard.ProductName);
		}
		// String.format runs on every result, the key fallback included, so a literal % must
		// appear as %% and surplus args are ignored.
		return(String.format(text, args));
	}
	
	/**
	 * Reverse lookup: strips one trailing colon, then one trailing period unless it ends an
	 * ellipsis, and returns the first key whose text equals the rest. Property name order is
	 * unspecified, so with duplicate texts any matching key may come back. Without a match the
	 * stripped text itself is returned, for example "Nom:" with no entry gives "Nom".
	 */
	public String GetKey(String text) {
		if (text.endsWith(":")) {
			text = text.substring(0, text.length()-1);
		}
		if (text.endsWith(".") && !text.endsWith("...")) {
			text = text.substring(0, text.length()-1);
		}
		for (String key : LanguageTexts.stringPropertyNames()) {
			if (LanguageTexts.getProperty(key).equals(text)) {
				return(key);
			}
		}
		return(text);
	}

	/**
	 * Chooses the German message file for language "german" and the English one otherwise, then
	 * reads it as windows-1252 text. Returns "MessageNotFound" when no line matches, and
	 * "MessageFileMissing" on any exception, such as a resource that cannot be opened.
	 */
	public static String GetMessage(String rc) {
		try {
			InputStream m_InStream;
			switch (Dashboard.getEnvironment().szLanguage) {
			case "german":
				m_InStream = Globalization.class.getResourceAsStream("/MessageTexts/TCSMSGDE.txt");
				break;
			case "english":
			default:
				m_InStream = Globalization.class.getResourceAsStream("/MessageTexts/TCSMSGEN.txt");
				break;
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"windows-1252"));

			String line,check;
			int len;

			line = bufferedReader.readLine();
			while (line!=null) {
				len = 0;
				// Counts up to 8 leading uppercase hex digits; a line without any gives len 0 and
				// is skipped. The prefix only has to start rc, so a short prefix such as "12"
				// matches rc "12345678", and the first matching line in file order wins.
				while (len<8 && "0123456789ABCDEF".indexOf(line.charAt(len))!=-1) {
					len++;
				}
				check = line.substring(0, len);
				if (len>0 && rc.startsWith(check)) {
					bufferedReader.close();
					// The text starts at column 11, after the prefix field and its separator.
					// Example: the line "00000005   Bad value 0x%.8X" with rc "00000005" yields
					// "Bad value 00000005".
					String message = line.substring(11);
					message = message.replace("\\n", "\n");
					message = message.replace("0x%.8X", rc);
					return(message);
				}
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return("MessageNotFound");
		} catch (Exception e) {
			if (Dashboard.fTracing || Dashboard.fDebug)
				e.printStackTrace();
			return("MessageFileMissing");
		}
	}
	/**
	 * Same search as GetMessage, but always in the English file and without reading the
	 * environment. An exception is returned as text rather than as a fixed marker.
	 */
	public static String GetMessageNoLang(String rc) {
		try {
			InputStream m_InStream = Globalization.class.getResourceAsStream("/MessageTexts/TCSMSGEN.txt");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"windows-1252"));

			String line,check;
			int len;

			line = bufferedReader.readLine();
			while (line!=null) {
				len = 0;
				while (len<8 && "0123456789ABCDEF".indexOf(line.charAt(len))!=-1) {
					len++;
				}
				check = line.substring(0, len);
				if (len>0 && rc.startsWith(check)) {
					bufferedReader.close();
					String message = line.substring(11);
					message = message.replace("\\n", "\n");
					message = message.replace("0x%.8X", rc);
					return(message);
				}
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return("MessageNotFound");
		} catch (Exception e) {
			return("Exception occured: "+e);
		}
	}

	/**
	 * offsetMonth is zero-based: 0 gives the translation of "January", 11 that of "December".
	 */
	public String GetMonth(int offsetMonth) {
		String[] monthNames = new String[] {"January","February","March","April","May","June","July","August","September","October","November","December"};

		return(GetText(monthNames[offsetMonth]));
	}

	/**
	 * Loads fresh German and English tables and shows a sub-dialog on the main right side, or on a
	 * new shell when there is none. The German field starts empty and the English field holds the
	 * key. The method then blocks in the SWT event loop until the dialog is disposed.
	 */
	private void askForText(String key, Object... args) {
		Globalization germanTexts = new Globalization("german");
		Globalization englishTexts = new Globalization("english");
	    final RightSide rightSide;
	    if (Dashboard.getEnvironment().mainRightSide == null) {
	    	rightSide = new RightSide(new Shell(SWT.NONE),SWT.NONE,1);
	    } else {
	    	rightSide = Dashboard.getEnvironment().mainRightSide;
	    }
	    // Kept so removeDialog can be given the dialog that was active before this one.
	    final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
	    final Composite dialog = rightSide.prepareSubDialog(2, false, false);
	    Control control = rightSide.MakeHeader(dialog, "Define translation for \""+key+"\"", SWT.CENTER , 3); 
	    control.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
	    String arguments = "";
	    // Joins the format arguments with ", " so the translator sees the values that will fill
	    // the placeholders.
	    for (int i=0 ; i<args.length ; i++) {
	    	if (arguments.length()>0) {
	    		arguments=arguments+", ";
	    	}
    		arguments=arguments+args[i];
	    }
	    if (arguments.length()>0) {
			rightSide.MakeHeader(dialog, "Arguments: "+arguments, SWT.CENTER , 9 , 3);
	    }
	    rightSide.MakeLine(dialog, 2);
		rightSide.MakeLabel(dialog, "German:", 0, 3, null);
	    Text edit = rightSide.MakeEdit(dialog, "",SWT.NONE, "GERMAN", 500);
	    edit.setFocus();
	    edit.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		rightSide.MakeLabel(dialog, "English:", 0, 3, null);
		edit = rightSide.MakeEdit(dialog, key,SWT.NONE, "ENGLISH", 500);
	    edit.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	    
	    Listener cancelListener = new Listener() {
		 	@Override
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// Cancel only acts on MouseDown events.
				switch(event.type) {
				case SWT.MouseDown:
					rightSide.removeDialog(dialog,dialogSave);
				}
			}
		};
	    rightSide.MakePush(dialog, "Cancel", cancelListener, "CANCEL");

	    Listener saveListener = new Listener() {
		 	@Override
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// Reads the edits by their tags "GERMAN" and "ENGLISH" and stores both values
				// under the same key in the two tables before the dialog is removed.
				germanTexts.LanguageTexts.setProperty(key,rightSide.getContentOfControl(dialog, "GERMAN"));
				englishTexts.LanguageTexts.setProperty(key,rightSide.getContentOfControl(dialog, "ENGLISH"));
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog, "Save",	saveListener, "OK");

	    rightSide.sizeDialog(dialog, true);

		dialog.getShell().open();

		//wait until the dialog is disposed
		while (!dialog.isDisposed()) {
			if (!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep();
		}
		// Saving happens after the loop, so both files are rewritten whether Save or Cancel closed
		// the dialog, unchanged in the Cancel case.
		germanTexts.SaveLanguage();
		englishTexts.SaveLanguage();
	}    	
}
