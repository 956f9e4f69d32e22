package org.fenrelia;
import java.util.Arrays;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	
	private Environment currEnv = Dashboard.getEnvironment();

	public void chooseZOSDataset(String AgentName, Control forWhat, boolean openForOutput, boolean wait) {
		
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(5);
		
		// The upper-cased value is reused below to read and write the DISP, UNIT and other
		// attributes, so its layout must stay intact.
		String oldValue = this.getContentOfControl(forWhat).toUpperCase(); // do NOT use trim()!

		MakeHeader(dialog, currEnv.Lang.GetText("Select dataset on z/OS", new Object[] {}), SWT.CENTER, 5);
		MakeLine(dialog, 5);
		
		MakeLabel(dialog, currEnv.Lang.GetText("First Level Qualifier:", new Object[] {}), SWT.NONE, 3, null);
		String fileName = oldValue;
		if (fileName.isEmpty()) {
			fileName = currEnv.lastZOSDatasetQuery;
		}
		else {
			// The value has the form "NAME;KEY=VAL;...", so the part before the first ';' is the
			// dataset name.
			String[] parts = fileName.split(Pattern.quote(";"));
			if (parts.length > 0) {
				fileName = parts[0];
			}
			// A member suffix is cut off ("A.B(MEM)" becomes "A.B"), but a relative generation
			// such as "A.G(0)" or "A.G(+1)" is kept whole.
			if (!fileName.contains("(0") && !fileName.contains("(+")) {
				parts = fileName.split(Pattern.quote("("));
				if (parts.length > 0) {
					fileName = parts[0];
				}
			}
		}
		final Text editHLQ = MakeEdit(dialog, fileName, 0, "HLQ", -1);
		addSafeNameVerifyListener(dialog, editHLQ, true);
		// z/OS dataset names are at most 44 characters long.
		editHLQ.setTextLimit(44);
		editHLQ.setFocus();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.minimumWidth = 500;
		editHLQ.setLayoutData(gd);
		Control viewButton = MakePush(dialog, currEnv.Lang.GetText("View", new Object[] {}), null, "VIEW");

		final Tree dirTree = MakeTree(dialog, "TREE", 5, currEnv.WindowHeight/3);

		MakeLabel(dialog, currEnv.Lang.GetText("Name:", new Object[] {}), SWT.NONE, 3, null);
		// When the value was empty, fileName came from lastZOSDatasetQuery, so it is cut at ';'
		// again here.
		String[] parts = fileName.split(Pattern.quote(";"));
		if (parts.length > 0) {
			fileName = parts[0];
		}
		Text fileEdit = MakeEdit(dialog, fileName, 0, "NAME", -1);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		gd.minimumWidth = 500;
		gd.grabExcessHorizontalSpace = false;
		fileEdit.setLayoutData(gd);

		if (openForOutput) {
			if (oldValue.isEmpty()) {
				// These are the defaults for a new output dataset; BLKSIZE 32756 is LRECL 32752
				// plus the 4-byte block descriptor of a VB block.
				oldValue = "DISP=NEW;DISPTERM=CATLG;RECFM=VB;LRECL=32752;BLKSIZE=32756;SPACE=CYL;PRI=10;SEC=10;DIR=0;RLSE=1";
			}
			MakeLabel(dialog, currEnv.Lang.GetText("Open disposition:", new Object[] {}), SWT.NONE, 3, null);
			String[] textsDISP = { "MOD", "NEW", "OLD", "SHR"};
			CCombo comboDISP = MakeCombo(dialog, textsDISP, 8, 1, "DISP");
			// indexOf gives -1 for a missing or unknown DISP, and the combo is then left
			// unselected.
			int index = Arrays.asList(textsDISP).indexOf(AgentCommunication.getValueParm(oldValue, "DISP", ";"));
			if (index > -1) {
				comboDISP.select(index);
			}
			MakeFiller(dialog);
			MakeLabel(dialog, currEnv.Lang.GetText("Close disposition:", new Object[] {}), SWT.NONE, 3, null);
			String[] textsDISPTERM = {"", "CATLG", "DELETE", "KEEP", "UNCATLG"};
			CCombo comboDISPTERM = MakeCombo(dialog, textsDISPTERM, 8, 1, "DISPTERM");
			index = Arrays.asList(textsDISPTERM).indexOf(AgentCommunication.getValueParm(oldValue, "DISPTERM", ";"));
			if (index > -1) {
				comboDISPTERM.select(index);
			}

			MakeLine(dialog, 5);
			MakeHeader(dialog, currEnv.Lang.GetText("Attributes for dataset creation", new Object[] {}), SWT.LEFT, 10, 5);
			MakeLabel(dialog, currEnv.Lang.GetText("Unit:", new Object[] {}), SWT.NONE, 3, null);
			Text text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "UNIT", ";"), 0, "UNIT", 100);
			addSafeNameVerifyListener(dialog, text, true);
			MakeFiller(dialog);
			MakeLabel(dialog, currEnv.Lang.GetText("Volume Serial:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "VOLSER", ";"), 0, "VOLSER", 100);
			addSafeNameVerifyListener(dialog, text, true);
			MakeLabel(dialog, currEnv.Lang.GetText("Record format:", new Object[] {}), SWT.NONE, 3, null);
			// Each entry starts with its code and is at least 2 characters long, because saving
			// keeps substring(0, 2).trim(): "FB - Fixed Blocked" gives "FB" and the blank entry
			// gives "".
			String[] textsRECFM = {"  ", "F - Fixed", "FB - Fixed Blocked", "U - Undefined", "V - Variable", "VB - Variable Blocked"};
			CCombo comboRECFM = MakeCombo(dialog, textsRECFM, 8, 5, "RECFM");
			index = Arrays.asList(textsRECFM).indexOf(AgentCommunication.getValueParm(oldValue, "RECFM", ";"));
			// The stored value is the bare code, so it is mapped to a combo position; these cases
			// must follow the order of textsRECFM.
			switch (AgentCommunication.getValueParm(oldValue, "RECFM", ";")) {
				case "F": comboRECFM.select(1); break;
				case "FB": comboRECFM.select(2); break;
				case "U": comboRECFM.select(3); break;
				case "V": comboRECFM.select(4); break;
				case "VB": comboRECFM.select(5); break;
			}
			MakeFiller(dialog);
			MakeFiller(dialog);
			MakeFiller(dialog);
			MakeLabel(dialog, currEnv.Lang.GetText("Logical record size:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "LRECL", ";"), 0, "LRECL", 100);
			addNumericVerifyListener(dialog, text);
			MakeFiller(dialog);
			MakeLabel(dialog, currEnv.Lang.GetText("Block size:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "BLKSIZE", ";"), 0, "BLKSIZE", 100);
			addNumericVerifyListener(dialog, text);

			MakeLine(dialog, 5);
			MakeHeader(dialog, currEnv.Lang.GetText("Size specifications", new Object[] {}), SWT.LEFT, 10, 5);
			MakeLabel(dialog, currEnv.Lang.GetText("Size unit:", new Object[] {}), SWT.NONE, 3, null);
			// Saving keeps substring(0, 3).trim(), so every entry needs at least 3 characters:
			// "CYL - Cylinder" gives "CYL" and the blank entry gives "".
			String[] textsSPACE = {"    ", "BLK - Blocks", "CYL - Cylinder", "TRK - Tracks"};
			CCombo comboSPACE = MakeCombo(dialog, textsSPACE, 8, 0, "SPACE");
			index = Arrays.asList(textsSPACE).indexOf(AgentCommunication.getValueParm(oldValue, "SPACE", ";"));
			switch (AgentCommunication.getValueParm(oldValue, "SPACE", ";")) {
				case "BLK": comboSPACE.select(1); break;
				case "CYL": comboSPACE.select(2); break;
				case "TRK": comboSPACE.select(3); break;
			}
			MakeLabel(dialog, currEnv.Lang.GetText("Primary space:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "PRI", ";"), 0, "PRI", 100);
			addNumericVerifyListener(dialog, text);
			MakeFiller(dialog);
			MakeLabel(dialog, currEnv.Lang.GetText("Secondary space:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "SEC", ";"), 0, "SEC", 100);
			addNumericVerifyListener(dialog, text);
			MakeLabel(dialog, currEnv.Lang.GetText("Directory blocks:", new Object[] {}), SWT.NONE, 3, null);
			text = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "DIR", ";"), 0, "DIR", 100);
			addNumericVerifyListener(dialog, text);
			// RLSE is stored as "1" when set and as "" when not (see the save listener).
			MakeCheck(dialog, currEnv.Lang.GetText("Release space", new Object[] {}), AgentCommunication.getValueParm(oldValue, "RLSE", ";").equals("1"), "RLSE");
		}
		
		MakeLine(dialog, 5);
		
		Listener viewListener = new Listener() {
            public void handleEvent(Event event) {
        		switch (event.type) {
	        		case SWT.MouseDown:
    					if (event.button != 1) {
    						return;
    					}
    					// Every root is collapsed first, so only the root for the current
    					// qualifier ends up open.
    					for (TreeItem t : dirTree.getItems()) {
    						t.setExpanded(false);
    					}
    					// A root that already exists for the same qualifier is reused, with no new
    					// agent query.
    					for (TreeItem t : dirTree.getItems()) {
    						if (t.getData() != null && editHLQ.getText().equals((String) t.getData())) {
	    						dirTree.setSelection(t);
	    						t.setExpanded(true);
	    						return;
    						}
    					}
	    				TreeItem itemStart = new TreeItem(dirTree, SWT.NONE);
	    				itemStart.setText(editHLQ.getText());
	    				itemStart.setData(editHLQ.getText());
	    				setImageToTreeItem(itemStart, "treedir.png", currEnv.treeIconSize);
	    				event.item = itemStart;
	    				// The Expand listener fills the new root, so the query logic lives in one
	    				// place; event.item tells that listener which item to fill.
	    				dirTree.notifyListeners(SWT.Expand, event); // reuse existing single-expand-mechanism
	    				itemStart.setExpanded(true);
	    				// The next dialog opened with an empty value starts from this qualifier.
	    				currEnv.lastZOSDatasetQuery = editHLQ.getText();
	    				return;
        		}
            }
		};
		viewButton.addListener(SWT.MouseDown, viewListener);
		viewButton.addListener(SWT.KeyDown, viewListener);

		dirTree.addListener(SWT.Expand, new Listener() {
			public void handleEvent(Event e) {
				TreeItem item = (TreeItem) e.item;
				// Expanding again refreshes the children, and this also drops the "Memberlist...."
				// placeholder.
				item.removeAll();
				if (item.getText().contains("[")) {
					// The shown text may carry a " [n]" count suffix, so the bare name is taken
					// back from the data.
					item.setText((String) item.getData());
				}
				if (item.getParentItem() == null) {
					dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
					final String nameToSearch = (String) item.getData();
					String[] dirLines = currEnv.Agent.getZOSDatasetListFromAgent(nameToSearch, AgentName);
					if (dirLines.length == 0) {
						dialog.setCursor(null);
						return; // Dir-list failed
					}
					int numberOfLines = dirLines.length;
					// More than one line, or a single line that differs from the query, means the
					// query matched datasets and not one exact dataset.
					if ((numberOfLines > 1) || !dirLines[0].equals((String) item.getData())) {
						for (int i=0; i<numberOfLines; i++) {
							String nameInList = dirLines[i].trim();
							if (nameInList.startsWith(nameToSearch)) { // skip entries outside the searched qualifier
								final TreeItem child = new TreeItem(item, SWT.NONE);
								child.setText(nameInList);
								child.setData(nameInList);
								setImageToTreeItem(child, "treedir.png", currEnv.treeIconSize);
								// This placeholder gives the dataset node an expand arrow;
								// expanding it later replaces the placeholder with the member
								// list.
								final TreeItem memberHint = new TreeItem(child, SWT.NONE);
								memberHint.setText("Memberlist....");
							}
						}
						// The data keeps the bare name, and the text shows the count, for example
						// "A.B [3]".
						item.setData(item.getText());
						item.setText(item.getText() + " [" + numberOfLines + "]");
						dialog.setCursor(null);
						return;
					}
					else if (numberOfLines == 1) {
						if (item.getText().equals(nameToSearch)) {
							dirLines = currEnv.Agent.getZOSMemberListFromAgent(AgentName, (String) item.getData());
							if (dirLines.length == 0) {
								dialog.setCursor(null);
								return; // Dir-list failed
							}
							numberOfLines = dirLines.length;
							for (int i=0; i<numberOfLines; i++) {
								final TreeItem child = new TreeItem(item, SWT.NONE);
								child.setText(dirLines[i].trim());
								setImageToTreeItem(child, "treefile.png", currEnv.treeIconSize);
								// The member data holds the full name, "DSN(MEMBER)", which the
								// select listener copies into the name field.
								child.setData(item.getText() + "(" + child.getText() + ")");
							}
							item.setData(item.getText());
							item.setText(item.getText() + " [" + numberOfLines + "]");
							dialog.setCursor(null);
							return;
						} else {
							item.setText(item.getText() + " [1]");
							dialog.setCursor(null);
							return;
						}
					} else {
						dialog.setCursor(null);
					}
				}
				// This part runs for dataset nodes below a root: it lists the members of the
				// dataset named in the item's data.
				String[] dirLines = currEnv.Agent.getZOSMemberListFromAgent(AgentName, (String) item.getData());
				if (dirLines.length == 0) {
					return; // Dir-list failed
				}
				int numberOfLines = dirLines.length;
				for (int i=0; i<numberOfLines; i++) {
					final TreeItem child = new TreeItem(item, SWT.NONE);
					child.setText(dirLines[i].trim());
					setImageToTreeItem(child, "treefile.png", currEnv.treeIconSize);
					child.setData(item.getText() + "(" + child.getText() + ")");
				}
				item.setData(item.getText());
				item.setText(item.getText() + " [" + numberOfLines + "]");
			}
		});
		
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDoubleClick:
					case SWT.Selection:
						TreeItem[] itemList = dirTree.getSelection();
						if (itemList.length == 0) {
							return;
						}
						TreeItem item = itemList[0];
						Control okButton = getControl(dialog, "RETURN");
						// A root that has children stands for a qualifier, not a dataset, so it
						// cannot be chosen.
						if (item.getParentItem() == null && item.getItemCount() > 0) {
							fileEdit.setText("");
							enableControl(okButton, false);
							return;
						}
						// The "Memberlist...." placeholder has no data, so its text is used.
						String selectedName = (item.getData() == null) ? item.getText() : (String) item.getData();
						fileEdit.setText(selectedName);
						enableControl(okButton, !dialogHasProblems(dialog));
						if (openForOutput) {
							CCombo combo = (CCombo) getControl(dialog, "DISP");
							// Index 3 is "SHR" in textsDISP. select() sends no Selection event, so
							// one is sent here to update the attribute fields.
							combo.select(3);
							event.item = combo;
							event.item.notifyListeners(SWT.Selection, event);
						}
						if (okButton.isEnabled()) {
							if (event.type == SWT.MouseDoubleClick) {
								// A double-click confirms the dialog only when OK is enabled.
								fireClickListener(okButton);
							}
						}
			    		break;
		        }
			}
		};
        dirTree.addListener(SWT.MouseDoubleClick, selectListener);
        dirTree.addListener(SWT.Selection, selectListener);

        MakeFiller(dialog);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
        		switch (event.type) {
	        		case SWT.MouseDown:
	        			// The dialog that was active before this one is restored.
	        			removeDialog(dialog, dialogSave);
	        			return;
        		}
            }
        };
        MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[] {}), cancelListener, "CANCEL");
        MakeFiller(dialog);
		
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
        		switch (event.type) {
	        		case SWT.MouseDown:
						String newFile = fileEdit.getText();
						if (openForOutput) {
							newFile = AgentCommunication.setValueParm(newFile, "DISP", getContentOfControl(dialog, "DISP"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "DISPTERM", getContentOfControl(dialog, "DISPTERM"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "UNIT", getContentOfControl(dialog, "UNIT"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "VOLSER", getContentOfControl(dialog, "VOLSER"), ";");
							// RECFM and SPACE are cut back to their codes; this relies on the
							// entry lengths noted where the combos are built.
							newFile = AgentCommunication.setValueParm(newFile, "RECFM", getContentOfControl(dialog, "RECFM").substring(0, 2).trim(), ";");
							newFile = AgentCommunication.setValueParm(newFile, "LRECL", getContentOfControl(dialog, "LRECL"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "BLKSIZE", getContentOfControl(dialog, "BLKSIZE"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "SPACE", getContentOfControl(dialog, "SPACE").substring(0, 3).trim(), ";");
							newFile = AgentCommunication.setValueParm(newFile, "PRI", getContentOfControl(dialog, "PRI"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "SEC", getContentOfControl(dialog, "SEC"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "DIR", getContentOfControl(dialog, "DIR"), ";");
							newFile = AgentCommunication.setValueParm(newFile, "RLSE", getContentOfControl(dialog, "RLSE").equals("true") ? "1" : "", ";");
						}
						// The target is only written when the new value differs, ignoring case.
						if ((newFile != null) && !newFile.equalsIgnoreCase(getContentOfControl(forWhat))) {
							setContentForControl(forWhat, newFile);						
						}
						removeDialog(dialog, dialogSave);
	        			return;
        		}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("OK", new Object[] {}), saveListener, "RETURN");
		
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) {
					return;
				}
				if (Id.equals("DISP")) {
					String disp = getContentOfControl((Control) e.widget);
					// Only NEW and MOD can create a dataset, so the creation attributes are
					// editable only for them. For OLD and SHR they are cleared, so they are saved
					// empty.
					boolean isNew = disp.equals("NEW") || disp.equals("MOD");
					enableControl(getControl(dialog, "UNIT"), isNew);
					enableControl(getControl(dialog, "VOLSER"), isNew);
					enableControl(getControl(dialog, "RECFM"), isNew);
					enableControl(getControl(dialog, "LRECL"), isNew);
					enableControl(getControl(dialog, "BLKSIZE"), isNew);
					enableControl(getControl(dialog, "SPACE"), isNew);
					enableControl(getControl(dialog, "PRI"), isNew);
					enableControl(getControl(dialog, "SEC"), isNew);
					enableControl(getControl(dialog, "DIR"), isNew);
					enableControl(getControl(dialog, "RLSE"), isNew);
					if (!isNew) {
						((CCombo) getControl(dialog, "DISPTERM")).select(0);
						((Text) getControl(dialog, "UNIT")).setText("");
						((Text) getControl(dialog, "VOLSER")).setText("");
						((CCombo) getControl(dialog, "RECFM")).select(0);
						((Text) getControl(dialog, "LRECL")).setText("");
						((Text) getControl(dialog, "BLKSIZE")).setText("");
						((CCombo) getControl(dialog, "SPACE")).select(0);
						((Text) getControl(dialog, "PRI")).setText("");
						((Text) getControl(dialog, "SEC")).setText("");
						((Text) getControl(dialog, "DIR")).setText("");
						((Button) getControl(dialog, "RLSE")).setSelection(false);
					}
				}
				// The dataset name is required; the OK button stays disabled until it is filled
				// in.
				setControlProblem(dialog, fileEdit, fileEdit.getText().isEmpty(),
						currEnv.Lang.GetText("Please enter the required value.", new Object[] {}));
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(viewButton, !editHLQ.getText().isEmpty());
			}
		});
		// One event is sent at the start so the listener above sets the enabled states before the
		// dialog is shown; for output this also applies the DISP rules.
		if (openForOutput) {
			Event event = new Event();
			event.widget = getControl(dialog, "DISP");
			event.widget.notifyListeners(SWT.Selection, event);
		} else {
			okButton.notifyListeners(SWT.Modify, new Event());
		}
		showDialog(dialog, wait);
	}

	/**
	 * This overload passes false as the third argument.
	 */
	public void chooseVSELibrary(String AgentName, Control forWhat) {
		chooseVSELibrary(AgentName, forWhat, false);
	}

}
