package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Builds the expandable sections of the output table dialog (identification,
 * general settings and key behavior), wiring their tables, combos and
 * save-validation listeners.
 */
public class RepoDialogs implements ClipboardOwner {
	/**
	 * The environment and its right side are fetched once, when the object is constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;
	
	/**
	 * These are the column width fractions for the two-column tables: 25% for the label column and
	 * 75% for the value column.
	 */
	final double dbColumnSizes2Cols[] = {0.25, 0.75};

	
	/**
	 * Builds the "Object Identification" section: output target, table name and the validity
	 * range. It checks that the name, both dates, their order and the uniqueness of target, name
	 * and valid-from are all valid before copying edits into ThisOutputTable.
	 */
	private void createOutputTableSectionIdentify(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable) {
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.BORDER |
            	SWT.FULL_SELECTION | 16, new String[] { "","" }, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		final TableItem itemTargetName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output target"), ThisOutputTable.m_szOutputTargetName, "" });
		final TableItem itemTableName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output table"), ThisOutputTable.m_szOutputTable, "" });
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid From"), ThisOutputTable.m_szValidFrom, "" });
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid Until"), ThisOutputTable.m_szValidUntil, "" });
		rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);
		itemTargetName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTableName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final CCombo comboTarget = rightSide.addTableCombo(tableIdentify, itemTargetName, 1, SWT.READ_ONLY, null, 0, ThisOutputTable.m_szOutputTargetName);
		comboTarget.setText(ThisOutputTable.m_szOutputTargetName);
		
		// In expose mode the target combo is disabled, and no fill, new-target, editor or
		// date-chooser listeners are attached.
		if (currEnv.fInExpose) {
			comboTarget.setEnabled(false);
		} else {
			// The combo is filled when it gets the focus for the first time
			final Listener comboTargetListener = new Listener() {
				public void handleEvent(Event e) {
					// Removes itself so the compatible targets are looked up only on the first
					// focus. It is added again after a new target is created, so that the next
					// focus rebuilds the list.
					comboTarget.removeListener(SWT.FocusIn, this);
					// The current text is saved before removeAll so that it can be put back once
					// the list is rebuilt.
					final String szStore = comboTarget.getText();
					comboTarget.removeAll();
					ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.getCompatibleTargets(ThisOutputTable.m_szGroupId, szStore, ThisOutputTable.m_szValidFrom);
					if (Targets.size() > 0) {
						for (int nTarget = 0; nTarget < Targets.size(); nTarget++) {
							RepoOutputTarget Target = Targets.get(nTarget);
							comboTarget.add(Target.m_szOutputTargetName);
						}
						Targets.clear();
					}
					// This entry must stay last: newTargetListener treats selection of the last
					// index as a request to create a new target.
					comboTarget.add(currEnv.Lang.GetText("New output target..."));
					// There might be a problem if the selected output target stopped to exist...
					comboTarget.setText(szStore);
					// The current value is inserted at index 0 so that select finds it even when
					// getCompatibleTargets did not return it. It may then appear twice. Inserting
					// at the front keeps the "New output target..." entry last.
					comboTarget.add(szStore, 0);
					comboTarget.indexOf(szStore);
					comboTarget.select(comboTarget.indexOf(szStore));
					// This combo can be edited if the license permits and if there is another way to create a new object
					if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
						!AgentCommunication.checkAnyCollFeature(AgentCommunication.FEATURE_OUTPUT_APPLY)) {
						comboTarget.setEnabled(false);
					}
				}
			};
			comboTarget.addListener(SWT.FocusIn, comboTargetListener);
			final Listener newTargetListener = new Listener() {
				public void handleEvent(Event e) {
					// This is the last item in the combo box
					if (comboTarget.getSelectionIndex() == comboTarget.getItemCount() - 1) {
						// A throwaway Text carries the result of the new-target dialog back to
						// this listener. It is disposed on both paths.
						Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						new OutputTargetItems().newOutputTargetDialog(newTarget, true);
						// The dialog reports a cancel by writing "cancel" into the carrier Text.
						// The combo then falls back to the target name last accepted into
						// ThisOutputTable.
						if (newTarget.getText().equals("cancel")) {
							newTarget.dispose();
							comboTarget.select(comboTarget.indexOf(ThisOutputTable.m_szOutputTargetName));
						} else {
							String newTargetName = newTarget.getText();
							newTarget.dispose();
							comboTarget.setText(newTargetName);
							comboTarget.add(newTargetName);
							comboTarget.select(comboTarget.indexOf(newTargetName));
							comboTarget.addListener(SWT.FocusIn, comboTargetListener);
						}
					}
				}
			};
			comboTarget.addListener(SWT.Selection, newTargetListener);
			
			rightSide.addTableEditor(tableIdentify, 1, 1);

			final Listener TstListener = new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;
					if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
						// A temporary Text carries the chosen value into and out of chooseTst, and
						// it is disposed right after.
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						item.setText(1, workTST.getText());
						workTST.dispose();
						// Fire modify event
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		}
		
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_IDENTIFY"));

		final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
            	if (event.type == SWT.Modify) {
            		boolean bHasProblem = false;
            		// Rows are read by position, so they must stay in the order the items were
            		// created: target, name, valid from, valid until.
            		String newTarget = tableIdentify.getItem(0).getText(1);
            		String newName = tableIdentify.getItem(1).getText(1);
            		String newFrom = tableIdentify.getItem(2).getText(1);
            		String newUntil = tableIdentify.getItem(3).getText(1);
            		// The checks run in sequence, and each one runs only if the earlier ones
            		// passed, so only the first problem found is shown.
            		bHasProblem = newName.trim().isEmpty();
        			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a name."), tableIdentify.getItem(1));
            		if (!bHasProblem) {
            			bHasProblem = newFrom.isEmpty();
            			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid from value."), tableIdentify.getItem(2));
            		}
            		if (!bHasProblem) {
            			bHasProblem = newUntil.isEmpty();
            			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value."), tableIdentify.getItem(3));
            		}
            		if (!bHasProblem) {
            			// This is a plain string comparison, so it matches time order only when
            			// both values share one fixed-width, most-significant-first format. Equal
            			// values are rejected.
            			bHasProblem = newUntil.compareTo(newFrom) <= 0;
            			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value that is greater than the valid from value."), tableIdentify.getItem(3));
            		}
            		// The duplicate lookup is skipped while "New output target..." is selected,
            		// and also when target, name and valid-from all still equal the original.
            		// Valid-until is not part of this key.
            		if (!bHasProblem && 
            			!newTarget.equals(currEnv.Lang.GetText("New output target...")) && 
            			!(newName.isEmpty() || newFrom.isEmpty()) && 
            			!(newTarget.equals(OriginalOutputTable.m_szOutputTargetName) && newName.equals(OriginalOutputTable.m_szOutputTable) && newFrom.equals(OriginalOutputTable.m_szValidFrom))) {
            				ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(OriginalOutputTable.m_szGroupId, newTarget, newName, newFrom);
            				// A null result counts as no match.
            				bHasProblem = OutputTables != null && OutputTables.size() > 0;
                			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing."), tableIdentify.getItem(1));
            				// If the first match is the table being edited, it is not a duplicate.
            				// The call after this block then clears the message set just above.
            				if (bHasProblem) {
            					RepoOutputTable OutpuTable = OutputTables.get(0);
            					if (OriginalOutputTable.equals(OutpuTable)) {
            						bHasProblem = false;
            					}
            				}
                			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing."), tableIdentify.getItem(1));
            		}		
            		// Selecting "New output target..." blocks saving without showing a message.
            		if (!bHasProblem && newTarget.equals(currEnv.Lang.GetText("New output target..."))) {
            			bHasProblem = true;
            		}
            		// Edited values reach ThisOutputTable only when every check passed. Saving is
            		// offered only if the result differs from the original.
            		if (!bHasProblem) {
    					ThisOutputTable.m_szOutputTargetName = newTarget;
                    	ThisOutputTable.m_szOutputTable = newName;
                    	ThisOutputTable.m_szValidFrom = newFrom;
                    	ThisOutputTable.m_szValidUntil = newUntil;
            		}
        			boolean bEnableSaveButton = true;
            		// Enable/Disable save button
            		if (bHasProblem || ThisOutputTable.equals(OriginalOutputTable)) {
            			bEnableSaveButton = false;
            		}
            		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), bEnableSaveButton);
            	}
            }
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
		
	}
	
	/**
	 * Builds the "General" section. Description, tablespace and both CCSIDs are edited in place,
	 * and unique key fields are picked from szFieldList through a dialog.
	 */
	private void createOutputTableSectionGeneral(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable, final String[] szFieldList) {
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.BORDER |
            	SWT.FULL_SELECTION | 16, new String[] { "","" }, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Description"), ThisOutputTable.m_szDescription, "" });
		final TableItem itemTSpace = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Tablespace/Accelerator"), ThisOutputTable.m_szInTableSpace, "" });
		final TableItem itemCcsId = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("CCSID"), Ccsid.getTextFromCcsid(ThisOutputTable.m_nDefaultCCSID), "" });
		final TableItem itemDblCcsId = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Doublebyte CCSID"), Ccsid.getTextFromCcsid(ThisOutputTable.m_nDblDefaultCCSID), "" });
		final TableItem itemKeys = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Unique key fields"), ThisOutputTable.m_szUniqueKeyFields, "" });
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTSpace.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDblCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeys.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

		String szAgentName = "";
		// The agent name stays empty when there is no environment or no agent.
		currEnv = Dashboard.getEnvironment();
		if (currEnv != null && currEnv.Agent != null) {
			szAgentName = currEnv.Agent.AgentName;
		}
		Ccsid.fillCcsids(tableGeneral, itemCcsId, 1, ThisOutputTable.m_nDefaultCCSID, szAgentName);
		Ccsid.fillCcsids(tableGeneral, itemDblCcsId, 1, ThisOutputTable.m_nDblDefaultCCSID, szAgentName);
		rightSide.addTableEditor(tableGeneral, new int[] { 0, 1 }, 1);

		final Listener KeyListener = new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item == itemKeys) {
					String szKeys = item.getText(1);
					szKeys = showKeySelectionDialog(szFieldList, szKeys);
					item.setText(1, szKeys);
					// Fire modify event
					tableGeneral.notifyListeners(SWT.Modify, null);
				}
			}
		};
		rightSide.addTableClickEvent(tableGeneral, 1, KeyListener);
		
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_GENERAL"));

		final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
            	if (event.type == SWT.Modify) {
            		ThisOutputTable.m_szDescription = tableGeneral.getItem(0).getText(1);
            		ThisOutputTable.m_szInTableSpace = tableGeneral.getItem(1).getText(1);
            		ThisOutputTable.m_nDefaultCCSID = Ccsid.getCcsidFromText(tableGeneral.getItem(2).getText(1));
        			// Only the upper bound is tested here.
        			rightSide.setControlProblem(dialog, tableGeneral, ThisOutputTable.m_nDefaultCCSID > 65535, currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableGeneral.getItem(2));
            		ThisOutputTable.m_nDblDefaultCCSID = Ccsid.getCcsidFromText(tableGeneral.getItem(3).getText(1));
            		// The double-byte CCSID is range-flagged only if no other problem is already
            		// pending anywhere in the dialog, so the single-byte message is not
            		// overwritten.
            		if (!rightSide.dialogHasProblems(dialog)) {
            			rightSide.setControlProblem(dialog, tableGeneral, ThisOutputTable.m_nDblDefaultCCSID > 65535, currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableGeneral.getItem(3));
            		}
            		ThisOutputTable.m_szUniqueKeyFields = tableGeneral.getItem(4).getText(1);
            		
            		// Save is enabled only when something changed and no section of the dialog
            		// reports a problem.
            		boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
            		fSaveOk &= !rightSide.dialogHasProblems(dialog);

            		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
		
		
	}

	/**
	 * Builds the "Key behavior" section: empty-row suppression, the table that key constraints
	 * point to, and cascading delete.
	 */
	private void createOutputTableSectionKeyBehavior(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable) {
		Composite compositeKeybehavior = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		final Table tableKeybehavior = rightSide.MakeTable(compositeKeybehavior, SWT.BORDER |
            	SWT.FULL_SELECTION | 16, new String[] { "","" }, 3, "TABLE_KEYBEHAVIOR");
		tableKeybehavior.setLinesVisible(true);
		tableKeybehavior.setHeaderVisible(false);
		final TableItem itemSupEmptyRows = rightSide.MakeTableItem(tableKeybehavior, SWT.NONE, new String[] { currEnv.Lang.GetText("Suppress empty rows"), "", "" });
		final TableItem itemConstraints = rightSide.MakeTableItem(tableKeybehavior, SWT.NONE, new String[] { currEnv.Lang.GetText("Constraints"), "", "" });
		final TableItem itemCascDelete = rightSide.MakeTableItem(tableKeybehavior, 1, new String[] { currEnv.Lang.GetText("Use cascading delete"), "", "" });
		rightSide.sizeTable(tableKeybehavior, dbColumnSizes2Cols);

		itemSupEmptyRows.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemConstraints.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCascDelete.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final CCombo comboConstraints = rightSide.addTableCombo(tableKeybehavior, itemConstraints, 1, SWT.READ_ONLY, null, 0, ThisOutputTable.m_szKeyConstraintTo);
		comboConstraints.setText(ThisOutputTable.m_szKeyConstraintTo);
		final Listener comboConstraintsListener = new Listener() {
			public void handleEvent(Event e) {
				comboConstraints.removeListener(SWT.FocusIn, this);
				final String szStore = comboConstraints.getText();
				comboConstraints.removeAll();
				// The blank first entry allows choosing no constraint target.
				comboConstraints.add("");
				// Only tables of the same group and output target are offered.
				ArrayList<RepoOutputTable> Tables = RepoOutputTable.getKfOnly(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, "", "", "");
				if (Tables.size() > 0) {
					for (int nTable = 0; nTable < Tables.size(); nTable++) {
						RepoOutputTable Table = Tables.get(nTable);
						comboConstraints.add(Table.m_szOutputTable);
					}
					Tables.clear();
				}
				// There might be a problem if the selected table to wich constraints are set point to a table that stopped to exist...
				comboConstraints.setText(szStore);
			}
		};
		comboConstraints.addListener(SWT.FocusIn, comboConstraintsListener);

		int nSelect = 0;
		// Maps the stored code to a combo index. 'V' or 'Y' selects "Yes, based on values" (1),
		// 'C' selects "Yes, based on counter" (2), and anything else, including an empty string,
		// selects "No" (0).
		if (ThisOutputTable.m_szSupEmptyRowIns.length() > 0) {
			if (ThisOutputTable.m_szSupEmptyRowIns.charAt(0) == 'V' ||
				ThisOutputTable.m_szSupEmptyRowIns.charAt(0) == 'Y') {
				nSelect = 1;
			} else if (ThisOutputTable.m_szSupEmptyRowIns.charAt(0) == 'C') {
				nSelect = 2;
			}
		}
		rightSide.addTableCombo(tableKeybehavior, itemSupEmptyRows, 1, SWT.READ_ONLY,
				new String[] { currEnv.Lang.GetText("No"), currEnv.Lang.GetText("Yes, based on values"), currEnv.Lang.GetText("Yes, based on counter") }, nSelect);
		rightSide.addTableCombo(tableKeybehavior, itemCascDelete, 1, SWT.READ_ONLY, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") }, 
				ThisOutputTable.m_szDeleteCascadeInDB.charAt(0) == 'N' ? 1 : 0);
		
		rightSide.setExpandItem(compositeKeybehavior, -1, currEnv.Lang.GetText("Key behavior"), null, "EXPANDITEM_KEYBEHAVIOR", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_KEYBEHAVIOR"));

		final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
            	if (event.type == SWT.Modify) {
            		// Turns the displayed label back into its code letter: "No" becomes N, the
            		// values label becomes V, and the counter label becomes C. Text matching none
            		// of them is stored unchanged.
            		ThisOutputTable.m_szSupEmptyRowIns = tableKeybehavior.getItem(0).getText(1);
            		if (ThisOutputTable.m_szSupEmptyRowIns.equals(currEnv.Lang.GetText("No"))) {
            			ThisOutputTable.m_szSupEmptyRowIns = "N";
            		} else if (ThisOutputTable.m_szSupEmptyRowIns.equals(currEnv.Lang.GetText("Yes, based on values"))) {
            			ThisOutputTable.m_szSupEmptyRowIns = "V";
            		} else if (ThisOutputTable.m_szSupEmptyRowIns.equals(currEnv.Lang.GetText("Yes, based on counter"))) {
            			ThisOutputTable.m_szSupEmptyRowIns = "C";
            		}
            		ThisOutputTable.m_szKeyConstraintTo = tableKeybehavior.getItem(1).getText(1);
            		// The combo's displayed text is stored as is, not reduced to a letter as row 0
            		// is.
            		ThisOutputTable.m_szDeleteCascadeInDB = tableKeybehavior.getItem(2).getText(1);

            		boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
            		fSaveOk &= !rightSide.dialogHasProblems(dialog);

            		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
		};
		rightSide.addModifyListeners(tableKeybehavior, saveTestListener);
		
		
	}
	
}
