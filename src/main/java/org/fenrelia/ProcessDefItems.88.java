package org.fenrelia;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Fills the combo boxes of process definitions from repository input tables and offers a key value
 * wizard. Each combo ends with an "Import of meta data" entry, and selecting that entry starts an
 * import.
 */
public class ProcessDefItems {
	private RightSide		rightSide			= Dashboard.getEnvironment().mainRightSide;
	private Environment 	currEnv = Dashboard.getEnvironment();
	
	/**
	 * Lists the distinct VSAM logstream ids of non-aliased input tables for the given agent. Input
	 * tables without an agent match every agent.
	 */
	private void fillVSAMLogstreamCombo(CCombo comboVSAMLogstream, String AgentName, String oldItemText) {
				
		// Empty combo box? Then wait for focus, then fill it ...
		
		if (comboVSAMLogstream.getItemCount() == 0 && ! oldItemText.isEmpty()) {
			// Earlier focus listeners are removed so repeated calls leave only one pending fill.
			for (Listener listener : comboVSAMLogstream.getListeners(SWT.FocusIn)) comboVSAMLogstream.removeListener(SWT.FocusIn, listener);
			comboVSAMLogstream.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					comboVSAMLogstream.removeListener(SWT.FocusIn, this);
					// The placeholder makes the item count non-zero, so the recursive call fills
					// the list instead of deferring again.
					comboVSAMLogstream.add("dummy");
					fillVSAMLogstreamCombo(comboVSAMLogstream, AgentName, comboVSAMLogstream.getText());
				}
			});
			// Until focus arrives, the combo holds only the old value and the import entry.
			comboVSAMLogstream.add(oldItemText);
			comboVSAMLogstream.add(currEnv.Lang.GetText("Import of meta data"));
			comboVSAMLogstream.setText(oldItemText);
			comboVSAMLogstream.select(0);
			return;
		}
		
		// Selecting the last entry starts the import of meta data

		Listener newVSAMListener = new Listener() {
			public void handleEvent(Event e) {
				// The import entry is always added last, so only the last index starts an import.
				if (comboVSAMLogstream.getSelectionIndex() == comboVSAMLogstream.getItemCount() - 1) {
				
					Import classImport = new Import(null);
					classImport.m_ImportProps.setProperty("ImportVSAM", "Y");
					classImport.m_ImportProps.setProperty("RdbmsSource_Agent", AgentName);
					
					ImportResultStruct IRS = classImport.start();
					
					if (IRS.m_nRc == 0) RepositoryListItems.updateRepositoryTree(IRS);
					
					if (IRS.m_InputTables != null && IRS.m_InputTables.size() > 0) {
				        
						CCombo comboAgent = (CCombo) rightSide.getControl("AGENTINPUT"); if (comboAgent != null) comboAgent.setText(IRS.m_InputTables.get(0).m_szAgentName);
						// Emptying the combo makes the recursive call take the deferred branch
						// again. Afterwards only the imported name and the import entry are shown
						// until the next focus.
						comboVSAMLogstream.removeAll();
						fillVSAMLogstreamCombo(comboVSAMLogstream, AgentName, IRS.m_InputTables.get(0).m_szSourceName);
					} else {
						// The index is -1 and the list is never empty here, so this notification
						// does not start another import.
						comboVSAMLogstream.select(-1); Event event = new Event(); event.widget = comboVSAMLogstream; event.widget.notifyListeners(SWT.Selection, event);
					}
				}
			}
		};
		comboVSAMLogstream.addListener(SWT.Selection, newVSAMListener);
		
		comboVSAMLogstream.removeAll();
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "VSAM", "", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
			// With no input tables, the import entry is the only item and nothing is selected.
			comboVSAMLogstream.add(currEnv.Lang.GetText("Import of meta data")); comboVSAMLogstream.select(-1); return;
		}
		
		// Collect list of all not aliased Streams...
		
		ArrayList<String> Logstreams = new ArrayList<String>();
		for (RepoInputTable InputTable : InputTables) {
			if (! InputTable.m_szAliasSourceName.isEmpty()) continue;
			if (! InputTable.m_szAgentName.isEmpty() && ! InputTable.m_szAgentName.equals(AgentName)) continue;
			if (InputTable.m_szVSAMLogstreamId.isEmpty()) continue;
			// Repeated ids are skipped, so each logstream appears once before sorting.
			if (Logstreams.contains(InputTable.m_szVSAMLogstreamId)) continue;
			Logstreams.add(InputTable.m_szVSAMLogstreamId);
		}
		
		Collections.sort(Logstreams);
		
		// Fill into combo box:
		
		int fitsOldValue = -1;
		for (String Logstream : Logstreams) {
			comboVSAMLogstream.add(Logstream);
			// The index is read after adding, so it points at this item.
			if (Logstream.equals(oldItemText)) fitsOldValue = comboVSAMLogstream.getItemCount() - 1;
		}
		
		if (fitsOldValue >= 0) comboVSAMLogstream.select(fitsOldValue);
		else if (comboVSAMLogstream.getItemCount() > 0 && oldItemText.isEmpty()) comboVSAMLogstream.select(0);
		comboVSAMLogstream.add(currEnv.Lang.GetText("Import of meta data"));
	}
	public void fillDBNameCombo(CCombo combo, String sourceType, String oldItemText) {
		fillDBNameCombo(combo, sourceType, "", oldItemText, false, false);
	}
	public void fillDBNameCombo(CCombo comboDBName, String sourceType, String oldItemText, boolean fListMustNotBeEmpty) {
		fillDBNameCombo(comboDBName, sourceType, "", oldItemText, fListMustNotBeEmpty);
	}
	public void fillDBNameCombo(CCombo comboDBName, String sourceType, String forAgent, String oldItemText, boolean fListMustNotBeEmpty) {
		fillDBNameCombo(comboDBName, sourceType, forAgent, oldItemText, fListMustNotBeEmpty, false);
	}
	/**
	 * Shows schema names, the part before the first '.', of non-aliased input tables of this
	 * source type.
	 */
	public void fillDBNameCombo(CCombo comboDBName, String sourceType, String forAgent, String oldItemText, boolean fListMustNotBeEmpty, boolean fAddEmptyEntry) {
		
		// Empty combo box? / Add entry to the list? Then wait for focus, then fill it ...
		
		if (comboDBName.getItemCount() == 0 && ( ! oldItemText.isEmpty() || ! fListMustNotBeEmpty)) {
			for (Listener listener : comboDBName.getListeners(SWT.FocusIn)) comboDBName.removeListener(SWT.FocusIn, listener);
			comboDBName.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					comboDBName.removeListener(SWT.FocusIn, this);
					comboDBName.add("dummy");
					// After the placeholder is added, the fill runs immediately, so the list flag
					// no longer matters.
					fillDBNameCombo(comboDBName, sourceType, forAgent, comboDBName.getText(), false, fAddEmptyEntry);
				}
			});
			comboDBName.add(oldItemText);
			comboDBName.add(currEnv.Lang.GetText("Import of meta data"));
			comboDBName.select(0);
			comboDBName.setText(oldItemText);
			return;
		}
		
		// Fill the list now
		
		comboDBName.removeAll();
		// The leading empty entry shifts all indices by one. The matched index is still right
		// because it is read from the item count.
		if (fAddEmptyEntry) comboDBName.add("");
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, sourceType, "", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
		} else {
			// A schema is skipped only when its source name begins with the previous schema plus
			// '.'. Duplicates are removed only when they come next to each other. "DB1.T1" adds
			// "DB1", then "DB1.T2" is skipped.
			int fitsOldValue = -1; String lastSourceName = ".";
			
			// Collect list of all not aliased schemas...

			for (RepoInputTable InputTable : InputTables) {
				if (! InputTable.m_szAliasSourceName.isEmpty()) continue;
				if (! forAgent.isEmpty() && ! InputTable.m_szAgentName.isEmpty() && ! forAgent.equals(InputTable.m_szAgentName)) continue;
				String sourceName = InputTable.m_szSourceName;
				if (sourceName.startsWith(lastSourceName)) continue;
				int separator = sourceName.indexOf('.');
				if (separator > -1) sourceName = sourceName.substring(0, separator);
				comboDBName.add(sourceName);
		
				if (sourceName.equals(oldItemText)) fitsOldValue = comboDBName.getItemCount() - 1;
				lastSourceName = sourceName + ".";
			}
			
			// Select the old value:
			
			if (fitsOldValue >= 0) comboDBName.select(fitsOldValue);
			else if (fListMustNotBeEmpty) comboDBName.select(0);
		}
        comboDBName.add(currEnv.Lang.GetText("Import of meta data"));
        
        // Selecting the last entry starts the import of meta data
        
        Listener newDBNameListener = new Listener() {
			public void handleEvent(Event e) {
				if (comboDBName.getSelectionIndex() == comboDBName.getItemCount() - 1) {
					Import classImport = new Import(null);
					
					// Without the full license but with the connector feature, the import runs
					// with no data source and no export.
					if (! AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)
						&&
						AgentCommunication.checkCollFeature	(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
						classImport.m_ImportProps.setProperty("ExportNow", "N");
					} else {										
						classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
						classImport.m_ImportProps.setProperty("ExportNow", "Y");

						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, sourceType, "", TimeStamp.getNowUTC());
						if (DataSources == null || DataSources.size() == 0) {
							MessageBox messageBox  = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							String szMessage = currEnv.Lang.GetText("There is no data source defined of this type, yet. Would you like to define a new one now?");
							messageBox.setMessage(szMessage);
							
							if (messageBox.open() == SWT.NO) { comboDBName.select(-1); return; }
							
							// The hidden field carries the result of the data source dialog: the
							// new name, or "cancel".
							Text control = rightSide.MakeEdit(comboDBName.getParent(),"",0,"TEMP", 0);
							control.setVisible(false);
							new DataSourceItems().newDataSourceDialog(rightSide, control, sourceType);
							if (control.getText().equals("cancel")) { comboDBName.select(-1); control.dispose(); return; }
							comboDBName.add(control.getText(),0); comboDBName.select(0);
							// The list is read again for the new name. The next step takes its
							// first element.
							DataSources = RepoDataSource.get(currEnv.GroupId, sourceType, control.getText(), TimeStamp.getNowUTC());
							control.dispose();
						}
						classImport.m_ImportProps.put("DataSource", DataSources.get(0));
					}
					ImportResultStruct IRS = classImport.start();				

					// On failure the selection is cleared, so the import entry does not stay
					// chosen.
					if (IRS.m_nRc != 0) {
						comboDBName.select(-1);
						rightSide.setControlProblem (comboDBName.getParent(), comboDBName, currEnv.Lang.GetText("Please choose a database."));
						return;
					}
					
					if (IRS.m_nRc == 0) RepositoryListItems.updateRepositoryTree(IRS);
					if (IRS.m_InputTables != null && IRS.m_InputTables.size() > 0) {
						// Emptying first makes the recursive call show only the imported schema
						// and defer the full list to the next focus.
						comboDBName.select(-1); comboDBName.removeAll();
						String sourceName = IRS.m_InputTables.get(0).m_szSourceName;
						int separator = sourceName.indexOf('.');
						if (separator > -1) sourceName = sourceName.substring(0, separator);
						fillDBNameCombo(comboDBName, sourceType, forAgent, sourceName, false, fAddEmptyEntry);
					}
					else
						comboDBName.select(-1);
					// Other selection listeners see the new state. The index here is never the
					// last one, so the import does not start again.
					Event event = new Event(); event.widget = comboDBName; event.widget.notifyListeners(SWT.Selection, event);
				}
			}
		};
		comboDBName.addListener(SWT.Selection, newDBNameListener);
	}
	private void showKeyInputWizard(Control forWhat) {
		// The previously active dialog is kept so Cancel and OK can restore it.
		final Composite dialog; final Composite dialogSave = currEnv.ActiveDialog;
		dialog = rightSide.prepareSubDialog(4);
		String oldValue = rightSide.getContentOfControl(forWhat);
		
		// Dialog definition:
		
 		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Generate key value string"), 4);
        rightSide.MakeLine(dialog, 4);
        
        Composite container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(1,false),0);
        GridData d = (GridData) container.getLayoutData(); d.heightHint = 130; container.setLayoutData(d);
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Hexadecimal"));
        Text editInHex = rightSide.MakeEdit(container, "", "INHEX", 150); rightSide.addHexaDecimalVerifyListener(editInHex);
        rightSide.MakeLabel(container, "=").setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        Text outHex = rightSide.MakeEdit(container, "", "OUTHEX", 150); outHex.setEditable(false);
        
        container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(1,false),0);
        d = (GridData) container.getLayoutData(); d.heightHint = 130; container.setLayoutData(d);
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Packed numeric"));
        Text editInPacked = rightSide.MakeEdit(container, "", "INPACKED", 150); rightSide.addNumberVerifyListener(editInPacked);
        rightSide.MakeLabel(container, "=").setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        Text outPacked = rightSide.MakeEdit(container, "", "OUTPACKED", 150); outPacked.setEditable(false);
        rightSide.MakeCheck(container, currEnv.Lang.GetText("unsigned"), "UNSIGNED").setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        
        container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(1,false),0);
        d = (GridData) container.getLayoutData(); d.heightHint = 130; container.setLayoutData(d);
        rightSide.MakeLabel(container, currEnv.Lang.GetText("2 byte binary"));
        Text editInHWord = rightSide.MakeEdit(container, "", "INHWORD", 150); rightSide.addNumberVerifyListener(editInHWord);
        rightSide.MakeLabel(container, "=").setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        Text outHWord = rightSide.MakeEdit(container, "", "OUTHWORD", 150); outHWord.setEditable(false);
        
        container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(1,false),0);
        d = (GridData) container.getLayoutData(); d.heightHint = 130; container.setLayoutData(d);
        rightSide.MakeLabel(container, currEnv.Lang.GetText("4 byte binary"));
        Text editInFWord = rightSide.MakeEdit(container, "", "INFWORD", 150); rightSide.addNumberVerifyListener(editInFWord);
        rightSide.MakeLabel(container, "=").setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        Text outFWord = rightSide.MakeEdit(container, "", "OUTFWORD", 150); outFWord.setEditable(false);
        
        // Inserts the converted value at the cursor position of the result field
        Listener takeitListener = new Listener() {public void handleEvent(Event event) {
        	// The button data is the output field given to MakePush, so one listener serves all
        	// four buttons.
        	Text outPart = (Text) event.widget.getData(); String newPart = outPart.getText();
        	if (newPart == null || newPart.isEmpty()) return;
        	Text editkey = (Text) rightSide.getControl(dialog, "RESULT");
        	String key = editkey.getText();
        	Point selection = editkey.getSelection();
        	// Selected text is replaced. With key "ABCD", selection 1..3 and part "/xFF/", the
        	// result is "A/xFF/D" with the caret at 6.
        	if (selection.x != selection.y) key = key.substring(0, selection.x) + key.substring(selection.y);
        	key = key.substring(0, selection.x) + newPart + key.substring(selection.x);
        	editkey.setText(key); editkey.setSelection(selection.x + newPart.length());
        }};
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Take value"), "takeit_20x20.png", SWT.FLAT, takeitListener, outHex).setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Take value"), "takeit_20x20.png", SWT.FLAT, takeitListener, outPacked).setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Take value"), "takeit_20x20.png", SWT.FLAT, takeitListener, outHWord).setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Take value"), "takeit_20x20.png", SWT.FLAT, takeitListener, outFWord).setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        
        container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1,false),0);
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Key value:"));
        Text editResult = rightSide.MakeEdit(container, oldValue, "RESULT", 700);
        // Placing the caret at the end makes the first "Take value" append to the old value.
        if (! oldValue.isEmpty()) editResult.setSelection(oldValue.length());

 		rightSide.MakeLine(dialog, 4);
        
        // BUTTON Cancel:
        
        Listener cancelListener = new Listener() {public void handleEvent(Event event) {
        	rightSide.removeDialog(dialog, dialogSave);
        }};
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
        
        // BUTTON OK:
        
        Listener returnListener = new Listener() {public void handleEvent(Event event) {
        	rightSide.setContentForControl(forWhat, editResult.getText());
        	rightSide.removeDialog(dialog, dialogSave);
        }};
        rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), returnListener, "SAVE");
        
        rightSide.addModifyListeners(dialog, new Listener() {public void handleEvent(Event e) {
        	String Id = rightSide.getEventID(e); if (Id == null) return;
            switch (Id) {
            case "INHEX": {
            	String newValue = "/x" + editInHex.getText() + "/";
            	// The hex digit count is padded to an even number. "ABC" gives "/x0ABC/", while
            	// "AB" stays "/xAB/".
            	if (newValue.length() % 2 == 0) newValue = "/x0" + editInHex.getText() + "/";
            	outHex.setText(newValue);
            	break;
            }
        	case "INFWORD": {
        		// A lone minus sign is not yet a number and leaves the last result in place.
        		if (editInFWord.getText().equals("-")) return;
        		int number = AgentCommunication.parseInt(editInFWord.getText());
        		// Negative numbers appear in two's complement, so -1 gives "/xFFFFFFFF/".
        		String newValue = String.format("/x%08X/", number);
        		outFWord.setText(newValue);
        		break;
        	}
        	case "INHWORD": {
        		if (editInHWord.getText().equals("-")) return;
        		int number = AgentCommunication.parseInt(editInHWord.getText());
        		// Four digits is a minimum width. 300 gives "/x012C/".
        		String newValue = String.format("/x%04X/", number);
        		outHWord.setText(newValue);
        		break;
        	}
        	case "INPACKED": {
        		if (editInPacked.getText().isEmpty() || editInPacked.getText().equals("-")) return;
        		int number = AgentCommunication.parseInt(editInPacked.getText());
        		// The sign goes into the last nibble, so only the magnitude is written as digits.
        		boolean negative = number < 0; if (negative) number *= -1;
        		String newValue = Integer.toString(number);
        		// Digits plus the sign nibble must fill whole bytes. 123 gives "/x123C/", and
        		// -1234 gives "/x01234D/".
        		if (newValue.length() % 2 == 0) newValue = "0" + newValue;
        		// The sign nibble is F when unsigned, D when negative, and C otherwise.
        		if (rightSide.isControlChecked(dialog, "UNSIGNED"))
        			newValue = "/x" + newValue + "F/";
        		else if (negative)
        			newValue = "/x" + newValue + "D/";
        		else
        			newValue = "/x" + newValue + "C/";
        		outPacked.setText(newValue);
        		break;
        	}
        	case "UNSIGNED":
        		// Toggling the checkbox recomputes the packed value from the current input.
        		editInPacked.notifyListeners(SWT.Modify, e);
        		break;
        	}
        }});
    
        // Show dialog; the conversions are done by the modify listener

		rightSide.showDialog(dialog);
	}
}
