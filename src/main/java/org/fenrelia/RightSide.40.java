package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialogs on the right side; each builds a sub-dialog, runs its own event loop until a
 * marker control is disposed, then reads the result and removes the dialog.
 */
public class RightSide {
	/**
	 * Taken once when the object is created, so a later change of the dashboard environment is not
	 * seen.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Returns the entered name, an empty string on cancel, with ";REPLACE=Y" added when overwrite
	 * was chosen; a leading ">" is removed from the shown name.
	 */
	public String chooseNewName(String titel, String oldName, String[] Suggestions, String Label, Listener verifyListener, boolean fShowReplace, boolean fAllowOldName, boolean fAddCopyOfToOldName) {
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		MakeHeader(dialog,titel, SWT.CENTER, 2, "HEADER");
		MakeLine(dialog,2);
		String newName = oldName;
		if (newName.startsWith(">")==true)
			newName = newName.substring(1);
		final Control control = MakeLabel(dialog,Label, SWT.NONE, 3, "NEWNAME_LABEL");
		Control newname;
		if (Suggestions!=null) {
			newname = MakeCombo(dialog,Suggestions, 0, SWT.NONE, "NEWNAME", 500);
			setContentForControl(newname, newName);
		} else {
			if (fAddCopyOfToOldName==true) {
				newName = newName + " " + currEnv.Lang.GetText("CopyOf");
				newname = MakeEdit(dialog,newName, SWT.NONE, "NEWNAME", 500);
			} else {
				newname = MakeEdit(dialog,newName, SWT.NONE, "NEWNAME", 500);
			}
		}
		newname.setFocus();
		// The translated title decides the naming rules: process definitions get the
		// no-special-chars check with the extra flag plus the process name limit, jobs are capped
		// at 80 characters, and any title not listed falls through to the plain safe-name check,
		// so rewording a title silently changes validation.
		if (titel.equals(currEnv.Lang.GetText("Please enter the name for the new process definition")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true, true);
			((Text)newname).setTextLimit(Dashboard.MaxProcessNameLength);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the new name for the process definition")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true, true);
			((Text)newname).setTextLimit(Dashboard.MaxProcessNameLength);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the new name for the data source")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the name of the new data source")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the new name for the output target")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the name of the new output target")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the new name for the job")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
			((Text)newname).setTextLimit(80);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the name of the new job")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
			((Text)newname).setTextLimit(80);
		} else if (titel.equals(currEnv.Lang.GetText("Please enter the new name for the connector")) == true) {
			addSafeNameWithoutSpecialCharsVerifyListener(dialog, "NEWNAME", false, true);
		} else {
			addSafeNameVerifyListener(dialog, "NEWNAME");
		}
		
		if (fShowReplace==true) {
			MakeFiller(dialog);
			MakeCheck(dialog,currEnv.Lang.GetText("Overwrite existing"), false, "REPLACECHECK");
		}
		
		MakeLine(dialog,2);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					setContentForControl(dialog, "NEWNAME", "");
					getControl(dialog, "NEWNAME_LABEL").dispose();
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					getControl(dialog, "NEWNAME_LABEL").dispose();
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog,currEnv.Lang.GetText("Save"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Modify events from controls without an id in their data are ignored.
				String Id = (String)e.widget.getData();
				if (Id==null) return;
				String newName = getContentOfControl(dialog, "NEWNAME");
				if (newName.isEmpty()) {
					setControlProblem(dialog, "NEWNAME", currEnv.Lang.GetText("Please give a new name."));
				} else if (newName.equals(oldName) && !fAllowOldName) {
					setControlProblem(dialog, "NEWNAME", titel);
				} else if (verifyListener!=null) {
					// A caller's verifyListener receives the dialog in e.data and the NEWNAME
					// control as e.widget, not the widget that fired.
					e.data = dialog;
					e.widget = getControl(dialog, "NEWNAME");
					verifyListener.handleEvent(e);
				} else {
					resetControlProblem(dialog, "NEWNAME");
				}
				// OK stays disabled while any control in the dialog reports a problem.
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		
		// Fires one Modify by hand so the initial name is validated and the OK button state is set
		// before the dialog is shown.
		newname.notifyListeners(SWT.Modify, new Event());
		
		showDialog(dialog);

		// the label is disposed by the OK or Cancel push to end the modal loop
		while (control.isDisposed()==false) {
			if (currEnv.mainDisplay.readAndDispatch()==false)
				currEnv.mainDisplay.sleep();
		}
		
		newName = getContentOfControl(dialog, "NEWNAME");
		if (fShowReplace==true && newName.isEmpty()==false) {
			if (isControlChecked(dialog, "REPLACECHECK")==true)
				newName = newName + ";REPLACE=Y";
		}
		
		// Restores the dialog that was active before this one, saved on entry.
		removeDialog(dialog, dialogSave);
		return newName;
	}

	/**
	 * Returns "type;name" or an empty string when cancelled; offered types depend on the features
	 * the agents report.
	 */
	public String chooseNewAlias(String titel, String groupId, String oldType, String oldName) {
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		MakeHeader(dialog,titel, SWT.CENTER, 2, "HEADER");
		MakeLine(dialog,2);
		ArrayList<String> listTypes = new ArrayList<String>(); {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT)) {
				listTypes.add("DB2/MVS");
				listTypes.add("DB2/VSE");
				listTypes.add("DB2/iSeries");
			}
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2LUW_INPUT))
				listTypes.add("DB2/LUW");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADABAS_INPUT) || AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADALUW_INPUT))
				listTypes.add("ADABAS");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DATACOM_INPUT))
				listTypes.add("DATACOM");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_VSAM_INPUT))
				listTypes.add("VSAM");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DLI_INPUT))
				listTypes.add("DLI");
			// FILE is the only type offered regardless of agent features.
			listTypes.add("FILE");
			
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_IDMS_INPUT))
				listTypes.add("IDMS");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ODBC_INPUT))
				listTypes.add("ODBC");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ORACLE_INPUT))
				listTypes.add("ORACLE");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT))
				listTypes.add("MSSQL");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
				listTypes.add("MYSQL");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT))
				listTypes.add("MARIADB");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_INFORMIX_INPUT))
				listTypes.add("INFORMIX");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_EXASOL_INPUT))
				listTypes.add("EXASOL");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
				listTypes.add("POSTGRESQL");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_TERADATA_INPUT))
				listTypes.add("TERADATA");
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MONGODB_INPUT))
				listTypes.add("MONGODB");
			
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_BIGDATA_PROTOCOL)) {
				listTypes.add("BIGDATA_JSON");
				listTypes.add("BIGDATA_AVRO");
			}
		}
		String[] Types = listTypes.toArray(new String[listTypes.size()]);
		String newType = oldType;
		MakeLabel(dialog,currEnv.Lang.GetText("Type of input object:"), SWT.NONE, 3, "ALIASTYPE_LABEL");
		Control controlType = MakeCombo(dialog,Types, 0, SWT.NONE, "ALIASTYPE", 500);
		setContentForControl(controlType, newType);
		String newName = oldName;
		final Control controlNameLabel = MakeLabel(dialog,currEnv.Lang.GetText("Alias name:"), SWT.NONE, 3, "ALIASNAME_LABEL");
		Control controlName = MakeEdit(dialog,newName, SWT.NONE, "ALIASNAME", 500);
		((Text)controlName).setSelection(newName.length());
		controlName.setFocus();
		addSafeNameVerifyListener(dialog, "ALIASNAME");
		MakeLine(dialog,2);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					setContentForControl(dialog, "ALIASNAME", "");
					getControl(dialog, "ALIASNAME_LABEL").dispose();
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newName = getContentOfControl(dialog, "ALIASNAME");
					String newType = getContentOfControl(dialog, "ALIASTYPE");
					ArrayList<RepoInputTable> InputTables = RepoInputTable.getKfOnly(groupId, newType, newName, "");
					// An existing input table with the same type and name keeps the dialog open;
					// only the warning is shown.
					if (InputTables!=null && InputTables.size()>0) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING|SWT.OK);
					    messageBox.setText(Dashboard.ProductName);
					    messageBox.setMessage(currEnv.Lang.GetText("There is already an input table with this type and name."));
					    messageBox.open();
						break;
					}
					getControl(dialog, "ALIASNAME_LABEL").dispose();
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog,currEnv.Lang.GetText("Save"), okListener, "OK");
		
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if (Id==null) return;
				String aliasName = getContentOfControl(dialog, "ALIASNAME");
				String aliasType = getContentOfControl(dialog, "ALIASTYPE");
				if (aliasName.isEmpty()) {
					setControlProblem(dialog, "ALIASNAME", currEnv.Lang.GetText("Please give a new name."));
				} else if (aliasName.equals(oldName) && aliasType.equals(oldType)) {
					setControlProblem(dialog, "ALIASNAME", titel);
				} else {
					resetControlProblem(dialog, "ALIASNAME");
				}
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		
		controlName.notifyListeners(SWT.Modify, new Event());

		showDialog(dialog);

		while (controlNameLabel.isDisposed()==false) {
			if (currEnv.mainDisplay.readAndDispatch()==false)
				currEnv.mainDisplay.sleep();
		}

		newName = getContentOfControl(dialog, "ALIASNAME");
		newType = getContentOfControl(dialog, "ALIASTYPE");

		removeDialog(dialog, dialogSave);
		// Result is "type;name", for example "VSAM;MYALIAS", or an empty string when cancelled.
		if (newName.isEmpty()==false)
			newName = newType + ";" + newName;
		return newName;
	}
	
	/**
	 * Returns the chosen entry text, or null on cancel.
	 */
	public String chooseEntry(String titel, String[] Entries) {
		String chosen = "";
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		final Control control = MakeHeader(dialog,titel, SWT.CENTER, 2, "HEADER");
		MakeLine(dialog,2);
		Table table; {
			int Style = SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
			table = MakeTable(dialog, Style, new String[] {
				currEnv.Lang.GetText("Entries")}, SWT.NONE, "ENTRIES");
			GridData gd = new GridData(GridData.FILL, SWT.TOP, true, false);
			gd.horizontalSpan = 2;
			gd.heightHint = 100;
			gd.widthHint = 700;
			if (currEnv.fRAP) {
				// Scales the hints for RAP; the int compound assignment truncates, so 100 becomes
				// 133 and 700 becomes 931.
				gd.heightHint *= 1.33;
				gd.widthHint *= 1.33;
			}
			table.setLayoutData(gd);
			sizeTable(table, new double [] { 0.99 });
		}
		for (int i=0; i<Entries.length; i++) {
			MakeTableItem(table,0, new String[] {Entries[i]});
		}
		// With no entries nothing is selected and OK does nothing, so only Cancel closes the
		// dialog.
		table.select(0);
		// invisible edit that carries the chosen entry out of the listeners
		final Text text = MakeEdit(dialog, "", SWT.NONE, "HIDDEN");
		text.setVisible(false);
		MakeLine(dialog,2);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					text.setText("<cancel>");
					control.dispose();
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
				case SWT.MouseDoubleClick:
					if (table.getSelectionIndex()>=0) {
						TableItem item = table.getItem(table.getSelectionIndex());
						text.setText(item.getText(0));
						control.dispose();
					}
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("OK"), okListener, "OK");
		
		// A double click on a row acts like the OK button.
		addTableDblClickEvent(table, -1, okListener);

		showDialog(dialog);

		while (control.isDisposed()==false) {
			if (currEnv.mainDisplay.readAndDispatch()==false)
				currEnv.mainDisplay.sleep();
		}

		chosen = text.getText();
		removeDialog(dialog, dialogSave);
		// An entry whose text is "<cancel>" is also returned as null.
		if (chosen.equals("<cancel>"))
			return null;

		return chosen;
	}
	
	public String getText(String titel) {
		return getText(titel, 0);
	}
	
	public String getText(String titel, int nTextLimit) {
		return getText(titel, nTextLimit, new boolean[1], true);
	}
	
	/**
	 * Returns the typed text, null on cancel, or "" when skipped without asking.
	 */
	public String getText(String titel, int nTextLimit, boolean fSkipQuestion[], boolean fAskAlways) {
		// fSkipQuestion is an in/out flag; once set, the dialog is skipped and "" is returned
		// unless fAskAlways forces it.
		if (fSkipQuestion[0]==true && fAskAlways==false)
			return "";

		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		final Control control = MakeHeader(dialog,titel, SWT.CENTER, 2, "HEADER");
		MakeLine(dialog,2);
		final Text text = MakeLargeEdit(dialog, "", "TEXT");
		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd1.heightHint = 100;
		if (currEnv.fRAP) {
			gd1.heightHint *= 1.33;
		}
		gd1.horizontalSpan = 2;
		text.setLayoutData(gd1);
		text.setFocus();
		// A limit of 0 or less leaves the text length unlimited.
		if (nTextLimit>0)
			text.setTextLimit(nTextLimit);
		Button QCheck;
		// The "Don't ask again" box is shown only when the question can be skipped or was already
		// skipped.
		if (fSkipQuestion[0]==false && fAskAlways==true) {
			QCheck = null;
		} else {
			QCheck = MakeCheck(dialog,currEnv.Lang.GetText("Don't ask again"), fSkipQuestion[0], "QUESTION");
		}

		MakeLine(dialog,2);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					text.setText("<cancel>");
					control.dispose();
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					control.dispose();
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Close"), okListener, "OK");

		showDialog(dialog);

		while (control.isDisposed()==false) {
			if (currEnv.mainDisplay.readAndDispatch()==false)
				currEnv.mainDisplay.sleep();
		}
		
		String result = text.getText();
		// Writes the check box state back to the caller's array.
		if (QCheck!=null)
			fSkipQuestion[0] = QCheck.getSelection();

		removeDialog(dialog, dialogSave);
		// Typing "<cancel>" yields null, the same as pressing Cancel.
		if (result.equals("<cancel>")==true)
			return null;
		return result;
	}
	
	public void showKeyStore(Properties CertDef) {
		showKeyStore(CertDef, false);
	}
	
}
