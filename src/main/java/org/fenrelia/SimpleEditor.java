/*
 * Shows text in a modal editor dialog and returns the edited text as bytes, or the HINT_CANCEL
 * marker when editing is abandoned. The byte[] variants decode the input using a byte-order-mark
 * check, hand the string to the String variant, and re-encode the result in the same charset. The
 * String variant builds the dialog through RightSide, wires up Save/Cancel and a find feature,
 * then runs the display event loop until the Save/Close button is disposed. The find dialogs share
 * the last search term through a local Properties object.
 */
package org.fenrelia;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Hilfsklasse -> Editor Dialog
 */
public class SimpleEditor
{
	/**
	 * Returned as UTF-8 bytes instead of the edited data when the user cancels. Callers recognise
	 * a cancel by comparing the decoded result with this value.
	 */
	static final String HINT_CANCEL = "$$$CANCEL$$$";

	/**
	 * Read-only view: the returned bytes are ignored, and the button reads "Close" instead of
	 * "Save".
	 */
	public static void showData(byte[] Data)
	{
		editData(null, Data, true);

	} // showData

	public static void showData(String fileName, String inputData)
	{
		editData(fileName, inputData, true);

	} // showData

	public static void showData(String fileName, byte[] Data)
	{
		editData(fileName, Data, true);

	} // showData

	/**
	 * Editable variant without a file name, so the dialog title gets no suffix.
	 */
	public static byte[] editData(byte[] Data)
	{
		return editData(null, Data, false);

	} // editData

	/**
	 * Daten als Zeichenkette anbieten und die editierten Werte als byte[] zurück geben
	 */
	public static byte[] editData(String fileName, byte[] Data)
	{
		return editData(fileName, Data, false);

	} // editData

	/**
	 * Daten als Zeichenkette anbieten und die editierten Werte als byte[] zurück geben
	 */
	public static byte[] editData(String fileName, byte[] Data, final boolean fReadOnly)
	{
		String szTemp = "";
		String szCoding = "UTF-8";
		if (Data != null && Data.length > 0)
		{
			// Only data longer than two bytes is checked for a UTF-16 byte-order mark. Anything
			// else, including a two-byte mark on its own, is decoded as UTF-8.
			if (Data.length > 2 && Data[0] == (byte) 0xFF && Data[1] == (byte) 0xFE)
			{
				szCoding = "UTF-16LE";
			}
			else if (Data.length > 2 && Data[0] == (byte) 0xFE && Data[1] == (byte) 0xFF)
			{
				szCoding = "UTF-16BE";
			}

			try
			{
				// If decoding fails, szTemp stays "" and the dialog opens empty.
				szTemp = new String(Data, szCoding);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		// Aufruf der eigentlichen Dialog Verwaltung
		final String inputData = szTemp;
		// The String variant always returns UTF-8 bytes, so the result is decoded as UTF-8 below
		// before the original charset is applied.
		byte[] newData = editData(fileName, inputData, fReadOnly);
		// Re-encode with the charset that decoded the input; the cancel marker stays as returned.
		String szResult = new String(newData, StandardCharsets.UTF_8);
		// For example, input that starts with FF FE is decoded as UTF-16LE, so an edited "A" comes
		// back as the two bytes 41 00.
		return HINT_CANCEL.equals(szResult) ? newData : szResult.getBytes(Charset.forName(szCoding));

	} // editData

	/**
	 * Daten als Zeichenkette anbieten und
	 * die editierten Werte als byte[] zurück geben
	 */
	public static byte[] editData(String fileName, final String inputData, final boolean fReadOnly)
	{
		// lastSearch is created anew on each call, so a search term lasts only as long as this
		// editor dialog.
		final Environment currEnv = Dashboard.getEnvironment();
		final Properties lastSearch = new Properties();
		final RightSide rightSide;
		// Without a main right side, the dialog gets its own application-modal shell under the
		// main shell.
		if (currEnv.mainRightSide == null)
		{
			rightSide = new RightSide(new Shell(currEnv.mainShell, SWT.APPLICATION_MODAL), SWT.NONE, 1);
		}
		else
		{
			rightSide = currEnv.mainRightSide;
		}
		// Remembered so that removeDialog can make the previously active dialog current again once
		// this one closes.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog((fReadOnly ? "View" : "Edit"), 3);
		if (fileName != null)
		{
			dialog.getShell().setText(dialog.getShell().getText() + " - " + fileName);
		}
		final Text editor = rightSide.MakeLargeEdit(dialog, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, "", "EDITOR", 3);
		editor.setFocus();
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Half the main shell height, e.g. a shell 800 pixels high gives a 400-pixel editor.
		gd1.heightHint = currEnv.mainShell.getBounds().height / 2;
		gd1.widthHint = 500;
		gd1.horizontalSpan = 3;
		editor.setLayoutData(gd1);
		editor.setText(inputData);
		editor.setEditable(!fReadOnly);
		editor.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));

		// The title above already used the full name; only the context menu gets the last path
		// part. Because substring starts at lastIndexOf, the separator is kept, e.g.
		// "C:\\dir\\a.txt" becomes "\\a.txt".
		if (fileName != null)
		{
			String separator = "/";
			if (fileName.contains("/"))
			{
				separator = "/";
			}
			else
			{
				separator = "\\";
			}
			if (fileName.contains(separator))
			{
				fileName = fileName.substring(fileName.lastIndexOf(separator)); // letzter Teil...
			}
		}
		Menu contextMenu = rightSide.setContextMenu(editor, fileName);

		if (!fReadOnly)
		{
			// A Cancel button exists only in edit mode. Read-only dialogs close through the Close
			// button alone.
			Listener cancelListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					// Nachfragen, wenn die Daten geändert wurden
					if (!inputData.equals(editor.getText()))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The data was changed. Do you want to discard any changes?"));
						if (messageBox.open() == SWT.NO)
						{
							dialog.getShell().setFocus();
							return;
						}
					}

					// aktuelle Daten ändern
					editor.setText(inputData);
					// The marker replaces the text so that the UTF-8 conversion after the event
					// loop yields HINT_CANCEL instead of the edits.
					editor.setText(SimpleEditor.HINT_CANCEL);// Abbruch kennzeichnen
					// Disposing the SAVE button ends the event loop below, just as a Save click
					// does.
					rightSide.getControl(dialog, "SAVE").dispose();
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
			rightSide.MakeFiller(dialog);
		}

		// Save does nothing but dispose the clicked button. The event loop then ends, and the
		// current editor text becomes the result.
		Listener saveListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				Control control = (Control) event.widget;
				if (control != null && ! control.isDisposed())
				{
					control.dispose();
				}
			}
		};

		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "SAVE");
		// The same button closes a read-only view, so it is relabelled and tagged "CLOSE".
		if (fReadOnly)
		{
			((CLabel) okButton).setText(currEnv.Lang.GetText("Close")); // Text wieder auf "Close"
			okButton.setData("CLOSE");
		}

		// The non-RAP desktop gets key handling. Under RAP, find is offered through the context
		// menu instead.
		if (!currEnv.fRAP)
		{
			final Listener keyListener = new Listener()
			{
				public void handleEvent(Event e)
				{
					String lastSearchString = lastSearch.getProperty("Search", "");
					String allText = "";

					// With Ctrl+F3, the selected text becomes the search term for this keystroke
					// only; it is not stored in lastSearch. Without a selection, the key does
					// nothing.
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == SWT.F3)
					{
						if (editor.getSelectionText().isEmpty())
						{
							return;
						}
						lastSearchString = editor.getSelectionText();
					}

					if ((e.stateMask & SWT.SHIFT) != 0 && e.keyCode == SWT.F3 && !lastSearchString.isEmpty())
					{
						// vorherige Fundstelle
						allText = editor.getText();
						// The backward search matches case exactly and only looks before the
						// current match. For example, with caret 7 in "abc abc" and term "abc",
						// the prefix is "abc " and the match is found at 0. If nothing is found,
						// it wraps to the last occurrence in the whole text.
						allText = allText.substring(0, Math.max(0, editor.getCaretPosition() - lastSearchString.length()));

						int newPos = allText.lastIndexOf(lastSearchString);
						if (newPos != -1)
						{
							editor.setSelection(newPos, newPos + lastSearchString.length());
						}
						else
						{
							// von hinten, wenn von vorne nicht gefunden
							newPos = editor.getText().lastIndexOf(lastSearchString);
							if (newPos != -1)
							{
								editor.setSelection(newPos, newPos + lastSearchString.length());
							}
						}
					}
					else if (e.keyCode == SWT.F3 && !lastSearchString.isEmpty())
					{
						// nächste Fundstelle
						allText = editor.getText().toUpperCase();
						// The forward search ignores case and starts at the caret; if nothing is
						// found, it wraps to the start. Upper-casing the whole text keeps offsets
						// aligned with the editor only when case conversion does not change the
						// string length.
						int newPos = allText.indexOf(lastSearchString.toUpperCase(), editor.getCaretPosition());
						if (newPos != -1)
						{
							editor.setSelection(newPos, newPos + lastSearchString.length());
						}
						else
						{
							// von vorne, wenn von hinten nicht gefunden
							newPos = allText.indexOf(lastSearchString.toUpperCase());
							if (newPos != -1)
							{
								editor.setSelection(newPos, newPos + lastSearchString.length());
							}
						}
					}
					else if ((((e.stateMask & SWT.CTRL) != 0) && e.keyCode == 'f') || e.keyCode == SWT.F3)
					{
						final Composite dialogSave = currEnv.ActiveDialog;
						final Composite dialog = rightSide.prepareSubDialog("Find", 2);

						rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Search for:"), 0, 3, null);
						rightSide.MakeEdit(dialog, lastSearchString, "SEARCH", 300).setFocus();

						Listener cancelListener = new Listener()
						{
							public void handleEvent(Event event)
							{
								rightSide.removeDialog(dialog, dialogSave);
							}
						};
						rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

						Listener okListener = new Listener()
						{
							public void handleEvent(Event event)
							{
								String lastSearchString = rightSide.getContentOfControl(dialog, "SEARCH");
								String allText = editor.getText().toUpperCase();

								// nächste Fundstelle
								int newPos = allText.indexOf(lastSearchString.toUpperCase(), editor.getCaretPosition());
								if (newPos != -1)
								{
									editor.setSelection(newPos, newPos + lastSearchString.length());
								}
								else
								{
									// von vorne, wenn von hinten nicht gefunden
									newPos = allText.indexOf(lastSearchString.toUpperCase());
									if (newPos != -1)
									{
										editor.setSelection(newPos, newPos + lastSearchString.length());
									}
								}
								// Only an accepted Find dialog stores the term, so later F3
								// presses reuse it.
								lastSearch.setProperty("Search", lastSearchString);
								rightSide.removeDialog(dialog, dialogSave);
							}
						};
						rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
						rightSide.showDialog(dialog, true);
					}
				}
			};

			// Tastenbelegung setzen
			editor.addListener(SWT.KeyUp, keyListener);
			// The listener is also registered on the dialog, so F3 works while focus is on a
			// button.
			dialog.addListener(SWT.KeyUp, keyListener);
		}
		else
		{
			// RAP Kontextmenu mit zusätzlichem Eintrag
			new MenuItem(contextMenu, SWT.SEPARATOR);
			MenuItem menuFind = new MenuItem(contextMenu, SWT.NONE);
			menuFind.setText(currEnv.Lang.GetText("Find"));
			menuFind.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					String lastSearchString = lastSearch.getProperty("Search", "");

					final Composite dialogSave = currEnv.ActiveDialog;
					final Composite dialog = rightSide.prepareSubDialog("Find", 2);

					rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Search for:"), 0, 3, null);
					rightSide.MakeEdit(dialog, lastSearchString, "SEARCH", 300).setFocus();

					Listener cancelListener = new Listener()
					{
						public void handleEvent(Event event)
						{
							rightSide.removeDialog(dialog, dialogSave);
						}
					};
					rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

					Listener okListener = new Listener()
					{
						public void handleEvent(Event event)
						{
							String lastSearchString = rightSide.getContentOfControl(dialog, "SEARCH");

							// CR LF pairs are collapsed to one character before searching, so
							// match offsets count each line break once.
							String allText = editor.getText().replace("\r\n", "\r").toUpperCase();

							// nächste Fundstelle
							int newPos = allText.indexOf(lastSearchString.toUpperCase(), editor.getCaretPosition());
							if (newPos != -1)
							{
								editor.setSelection(newPos, newPos + lastSearchString.length());
							}
							else
							{
								// von vorne, wenn von hinten nicht gefunden
								newPos = allText.indexOf(lastSearchString.toUpperCase());
								if (newPos != -1)
								{
									editor.setSelection(newPos, newPos + lastSearchString.length());
								}
							}
							lastSearch.setProperty("Search", lastSearchString);
							// The match index is stored as well; -1 means no match.
							lastSearch.setProperty("Pos", Integer.toString(newPos));
							rightSide.removeDialog(dialog, dialogSave);
						}
					};
					rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
					rightSide.showDialog(dialog, true);
				}
			});
		}

		rightSide.showDialog(dialog);
		// Manual event loop: the call blocks here until Save, Close or Cancel disposes the button.
		while (!okButton.isDisposed())
		{
			if (!currEnv.mainDisplay.readAndDispatch())
			{
				currEnv.mainDisplay.sleep();
			}
		}

		// Encodes as UTF-8; the byte[] variant re-encodes with the charset that decoded the
		// input bytes.
		byte[] newData = editor.getText().getBytes(StandardCharsets.UTF_8);
		// Removed only after the text has been read, since removeDialog may dispose the editor.
		rightSide.removeDialog(dialog, dialogSave);
		return newData;

	} // editData

} // class SimpleEditor
