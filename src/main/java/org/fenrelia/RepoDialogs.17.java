package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {

	private Environment				currEnv						= Dashboard.getEnvironment();
	final RightSide					rightSide					= currEnv.mainRightSide;
	final String					szMainFontName				= currEnv.fontName;
	final double[]					dbColumnSizes2Cols			= new double[] { 0.25, 0.75 };
	final Image						editImage					= RightSide.getImage("edit_16x16.png", 16);

	/**	
	 * Section: Replication rule
	 *
	 * @param dialog
	 * @param ThisReplicationRule
	 * @param OriginalReplicationRule
	 * @param szFieldList
	 * @param szOutputKeys
	 */
	private void createReplicationRuleSectionType(Composite dialog, RepoReplicationRule ThisReplicationRule, RepoReplicationRule OriginalReplicationRule, String[] szFieldList, String szOutputKeys) {

		// One type combo, then four tables for types A, W, E and B. Only the table for the chosen
		// type is shown.
		Composite compositeType = rightSide.prepareExpandBarDialog(
				dialog,
				SWT.V_SCROLL,
				3, "BAR", 3, 400);

		Table tableType = rightSide.MakeTable(
				compositeType,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL,
				new String[] { "", "" },
				3, "TABLE_TYPE");
		tableType.setLinesVisible(true);
		tableType.setHeaderVisible(false);
		TableItem itemType = rightSide.MakeTableItem(tableType, 0, new String[] {
				currEnv.Lang.GetText("Type"), "", ""
		});
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableType, dbColumnSizes2Cols);

		Table tableTypeA = rightSide.MakeTable(
				compositeType,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL,
				new String[] { "", "" },
				3, "TABLE_TYPEA");
		tableTypeA.setLinesVisible(true);
		tableTypeA.setHeaderVisible(false);
		final TableItem itemKeyFields = rightSide.MakeTableItem(tableTypeA, 0, new String[] {
				currEnv.Lang.GetText("Key fields"), "", ""
		});
		final TableItem itemSuppression = rightSide.MakeTableItem(tableTypeA, 0, new String[] {
				currEnv.Lang.GetText("Suppression"), "", ""
		});
		itemKeyFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSuppression.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableTypeA, dbColumnSizes2Cols);

		Table tableTypeW = rightSide.MakeTable(
				compositeType,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL,
				new String[] { "", "" },
				3, "TABLE_TYPEW");
		tableTypeW.setLinesVisible(true);
		tableTypeW.setHeaderVisible(false);
		final TableItem itemActiveFlag = rightSide.MakeTableItem(tableTypeW, 0, new String[] {
				currEnv.Lang.GetText("Active-Flag"), "", ""
		});
		final TableItem itemProctime = rightSide.MakeTableItem(tableTypeW, 0, new String[] {
				currEnv.Lang.GetText("Processing time"), "", ""
		});
		final TableItem itemClearFld = rightSide.MakeTableItem(tableTypeW, 0, new String[] {
				currEnv.Lang.GetText("Fields to be cleared"), "", ""
		});
		itemActiveFlag.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemProctime.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemClearFld.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableTypeW, dbColumnSizes2Cols);

		// The third column starts at 0 and becomes 16 px only while an exit is set.
		final double[] dbColumnSizesTypeE = new double[] { 0.25, 0.75, 0.0 };
		Table tableTypeE = rightSide.MakeTable(
				compositeType,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL,
				new String[] { "", "", "" },
				3, "TABLE_TYPEE");
		tableTypeE.setLinesVisible(true);
		tableTypeE.setHeaderVisible(false);
		final TableItem itemControlExit = rightSide.MakeTableItem(tableTypeE, 0, new String[] {
				currEnv.Lang.GetText("Control Exit"), "", ""
		});
		itemControlExit.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableTypeE, dbColumnSizesTypeE);
		// Column widths are recomputed by hand because the third column switches between 0 and 16
		// pixels as an exit is set or cleared. Entries above 1 are fixed pixel widths taken off
		// first, and entries below 1 share what is left. Example: client width 416 with {0.25,
		// 0.75, 16} gives 16, then 100 and 300.
		final Runnable resizeTypeE = new Runnable() {
			public void run() {
				if (tableTypeE.isDisposed()) return;
				final Rectangle area = tableTypeE.getClientArea();
				// A zero width means the table has no size yet, so the fractions would all give 0.
				if (area.width == 0) return;
				int width = area.width;
				for (int i = 0; i < dbColumnSizesTypeE.length; i++) {
					if (dbColumnSizesTypeE[i] > 1) {
						tableTypeE.getColumns()[i].setWidth((int) dbColumnSizesTypeE[i]);
						width = (int) (width - dbColumnSizesTypeE[i]);
					}
				}
				for (int i = 0; i < dbColumnSizesTypeE.length; i++) {
					if (dbColumnSizesTypeE[i] < 1) {
						tableTypeE.getColumns()[i].setWidth((int) (width * dbColumnSizesTypeE[i]));
					}
				}
				// With no exit, the icon column is forced to 0 so no empty edit cell shows.
				if (dbColumnSizesTypeE[2] == 0) {
					tableTypeE.getColumns()[2].setWidth(0);
				}
				tableTypeE.redraw();
			}
		};
		if (!currEnv.fRAP) {
			// Outside RAP the edit icon is drawn by hand into column 2. Under RAP the cell image
			// is set directly instead.
			tableTypeE.addListener(SWT.PaintItem, new Listener() {
				public void handleEvent(Event event) {
					if ((event.index == 2) && (event.item == itemControlExit)) {
						if (Boolean.TRUE.equals(itemControlExit.getData("showEditImage"))) {
							final int x = event.x;
							// Centres the icon vertically. Example: a 20 px row with a 16 px image
							// gives an offset of 2.
							final int y = event.y + (event.height - editImage.getBounds().height) / 2;
							event.gc.drawImage(editImage, x, y);
						}
					}
				}
			});
		}

		Table tableTypeB = rightSide.MakeTable(
				compositeType,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL,
				new String[] { "", "" },
				3, "TABLE_TYPEB");
		tableTypeB.setLinesVisible(true);
		tableTypeB.setHeaderVisible(false);
		final TableItem itemProperty = rightSide.MakeTableItem(tableTypeB, 0, new String[] {
				currEnv.Lang.GetText("Property"), "", ""
		});
		final TableItem itemValue = rightSide.MakeTableItem(tableTypeB, 0, new String[] {
				currEnv.Lang.GetText("Value"), "", ""
		});
		itemProperty.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableTypeB, dbColumnSizes2Cols);
		rightSide.addTableEditor(tableTypeB, 1, 1);
		final TableItem itemKeys;
		// Only ADABAS and IDMS sources get the extra Keys row. Later code tests itemKeys for null
		// and the row count for this.
		if ((ThisReplicationRule.m_szInputSourceType.equals("ADABAS")) || (ThisReplicationRule.m_szInputSourceType.equals("IDMS"))) {
			itemKeys = rightSide.MakeTableItem(tableTypeB, 0, new String[] {
					currEnv.Lang.GetText("Keys"), "", ""
			});
			itemKeys.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		} else {
			itemKeys = null;
		}

		rightSide.setExpandItem(
				compositeType,
				-1,
				currEnv.Lang.GetText("Replication"),
				null,
				"EXPANDITEM_TYPE",
				GetExpandItemStatus("REPLICATIONRULE", "EXPANDITEM_TYPE"));
		final String[] szTypes = new String[] {
				currEnv.Lang.GetText("Normal Replication"),
				"A - " + currEnv.Lang.GetText("Adjunction Replication"),
				"B - " + currEnv.Lang.GetText("BackUpdateCheck"),
				"C - " + currEnv.Lang.GetText("Combination Replication"),
				"E - " + currEnv.Lang.GetText("Replication Control Exit"),
				"I - " + currEnv.Lang.GetText("BackUpdateCheck for Inserts"),
				"J - " + currEnv.Lang.GetText("Journal Replication"),
				"W - " + currEnv.Lang.GetText("Datawarehouse Replication") };
		// Index 0, "Normal Replication", has no letter prefix, so the search starts at 1. An empty
		// or unknown type keeps index 0.
		int nSelected = 0;
		if (ThisReplicationRule.m_szReplicationType.length() > 0) {
			for (int i = 1; i < szTypes.length; i++) {
				if (ThisReplicationRule.m_szReplicationType.equals(szTypes[i].substring(0, 1))) {
					nSelected = i;
					break;
				}
			}
		}
		rightSide.addTableCombo(tableType, itemType, 1, SWT.READ_ONLY, szTypes, nSelected);
		// After the key dialog closes, the Modify event makes the shared listener copy the result
		// into the rule.
		rightSide.addTableClickEvent(tableTypeA, 1, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				if (item == itemKeyFields) {
					String szKeys = item.getText(1);
					szKeys = showKeySelectionDialog(szFieldList, szKeys, true, szOutputKeys);
					item.setText(1, szKeys);
					tableTypeA.notifyListeners(SWT.Modify, null);
				}
			}
		});
		itemKeyFields.setText(1, ThisReplicationRule.m_szAdjunctionKey);
		// Only a value starting with 'N' selects "No". The value must not be empty, because
		// charAt(0) would throw.
		rightSide.addTableCombo(tableTypeA, itemSuppression, 1, SWT.READ_ONLY, new String[] { currEnv.Lang.GetText("Yes"),	currEnv.Lang.GetText("No") }, (ThisReplicationRule.m_szSuppressOnBulk.charAt(0) == 'N' ? 1 : 0));
		// A blank entry is put first so index 0 means "no field", and every field index is shifted
		// by one.
		String[] szFieldSelection = new String[szFieldList.length + 1];
		szFieldSelection[0] = "";
		int nSelectedActiveFlag = 0, nSelectedProcessingTime = 0;
		for (int i = 0; i < szFieldList.length; i++) {
			szFieldSelection[i + 1] = szFieldList[i];
			if (szFieldList[i].equals(ThisReplicationRule.m_szActiveFlagField)) {
				nSelectedActiveFlag = i + 1;
			}
			if (szFieldList[i].equals(ThisReplicationRule.m_szDWHTstmpField)) {
				nSelectedProcessingTime = i + 1;
			}
		}
		final CCombo comboActiveFlag = rightSide.addTableCombo(tableTypeW, itemActiveFlag, 1, SWT.READ_ONLY, szFieldSelection, nSelectedActiveFlag);
		final CCombo comboProcTime = rightSide.addTableCombo(tableTypeW, itemProctime, 1, SWT.READ_ONLY, szFieldSelection, nSelectedProcessingTime);
		rightSide.addTableClickEvent(tableTypeW, 1, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				if (item == itemClearFld) {
					item.setText(1, RepoProcParmDialog.showFieldSelectionDialog(szFieldList, item.getText(1), ","));
					tableTypeW.notifyListeners(SWT.Modify, null);
				}
			}
		});
		itemClearFld.setText(1, ThisReplicationRule.m_szInitFieldsOnDeact);
		// A click in column 2, the edit icon, opens the exit editor for the exit that is currently
		// chosen.
		rightSide.addTableClickEvent(tableTypeE, 2, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				String szExit = item.getText(1);
				if (!szExit.isEmpty()) {
					// "Inline-Code..." means the exit code lives in the rule itself and is edited
					// there. Any other text is the name of a stored exit.
					if (szExit.equals("Inline-Code...")) {
						ThisReplicationRule.m_szControlExit = REXXEditor.editExitCode(ThisReplicationRule.m_szControlExit, null);
					} else {
						REXXEditor.editExit(szExit);
					}
				}
			}
		});
		String exitName = "";
		// A "->" prefix marks a reference to a named exit, so "->X" shows as "X". Any other
		// non-empty value is inline code.
		if (ThisReplicationRule.m_szControlExit.length() > 0) {
			if (ThisReplicationRule.m_szControlExit.startsWith("->")) {
				exitName = ThisReplicationRule.m_szControlExit.substring(2);
			} else {
				exitName = "Inline-Code...";
			}
			itemControlExit.setData("showEditImage", Boolean.TRUE);
			if (currEnv.fRAP) {
				itemControlExit.setImage(2, editImage);
			} else {
				tableTypeE.redraw();
			}
			// Widens the icon column to 16 px, matching the 16x16 edit image.
			dbColumnSizesTypeE[2] = 16;
			resizeTypeE.run();
		} else {
			itemControlExit.setData("showEditImage", null);
			if (currEnv.fRAP) {
				itemControlExit.setImage(2, null);
			} else {
				tableTypeE.redraw();
			}
			dbColumnSizesTypeE[2] = 0;
			resizeTypeE.run();
		}
		final CCombo comboControlExit = rightSide.addTableCombo(tableTypeE, itemControlExit, 1, SWT.READ_ONLY, null, 0, exitName);
		// The exit list is loaded on first focus only: the listener removes itself, and it is
		// added back after a new exit is created. The current text is saved first because
		// removeAll clears it.
		final Listener comboControlExitListener = new Listener() {
			public void handleEvent(Event e) {
				comboControlExit.removeListener(SWT.FocusIn, this);
				//apply changes and load list again
				final String szStore = comboControlExit.getText();
					
				comboControlExit.removeAll();
				final ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", ThisReplicationRule.m_szOutputValidFrom);
				if ((ExitCodings != null) && (ExitCodings.size() != 0)) {
					for (RepoExitCoding ExitCoding : ExitCodings) {
						comboControlExit.add(ExitCoding.m_szCodeName);
					}
				}
				comboControlExit.add(currEnv.Lang.GetText("New exit..."));
				comboControlExit.add("Inline-Code...");
				// The blank entry at index 0 lets the user clear the exit.
				comboControlExit.add("", 0); //insert clear first
				comboControlExit.setText(szStore);
			}
		};
		comboControlExit.addListener(SWT.FocusIn, comboControlExitListener);
		rightSide.addModifyListeners(tableTypeE, new Listener() {
			public void handleEvent(Event e) {
				// Modify events from other widgets are ignored here; only the Control Exit row is
				// handled.
				if (e.widget.equals(tableTypeE)) {
					TableItem item = (TableItem) e.item;
					if (item == itemControlExit) {
						final String szSelected = itemControlExit.getText(1);
						if (szSelected.equals(currEnv.Lang.GetText("New exit..."))) {
							// The check runs while typing and flags a name that is already in the
							// list.
							String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new exit"), new Listener() {
								public void handleEvent(Event event) {
									String newName = ((Text) event.widget).getText();
									for (String texts : comboControlExit.getItems()) {
										if (texts.equals(newName)) {
											rightSide.setControlProblem(
													(Composite) event.data,
													(Control) event.widget,
													currEnv.Lang.GetText("This name already exists."));
											return;
										}
									}
									rightSide.resetControlProblem(
											(Composite) event.data,
											(Control) event.widget);
									return;
								}
							} );
							// When the dialog is cancelled or left empty, the combo and icon are
							// put back to the exit the rule already holds.
							if ((newName == null) || newName.isEmpty()) {
								if (ThisReplicationRule.m_szControlExit.length() > 0) {
									String szExit = "";
									if (ThisReplicationRule.m_szControlExit.startsWith("->")) {
										szExit = ThisReplicationRule.m_szControlExit.substring(2);
									} else {
										szExit = "Inline-Code...";
									}
									comboControlExit.setText(szExit);
									comboControlExit.select(comboControlExit.indexOf(szExit));
									itemControlExit.setData("showEditImage", Boolean.TRUE);
									if (currEnv.fRAP) {
										itemControlExit.setImage(2, editImage);
									} else {
										tableTypeE.redraw();
									}
									dbColumnSizesTypeE[2] = 16;
									resizeTypeE.run();
								} else {
									itemControlExit.setData("showEditImage", null);
									if (currEnv.fRAP) {
										itemControlExit.setImage(2, null);
									} else {
										tableTypeE.redraw();
									}
									dbColumnSizesTypeE[2] = 0;
									resizeTypeE.run();
								}
								return;
							}
							// Placed at index 1, right after the blank entry.
							comboControlExit.add(newName, 1);
							comboControlExit.setText(newName);
							REXXEditor.editExit(newName);
							itemControlExit.setData("showEditImage", Boolean.TRUE);
							if (currEnv.fRAP) {
								itemControlExit.setImage(2, editImage);
							} else {
								tableTypeE.redraw();
							}
							dbColumnSizesTypeE[2] = 16;
							resizeTypeE.run();
							// Re-arms the reload so the next focus picks up the new exit from the
							// repository.
							comboControlExit.addListener(SWT.FocusIn, comboControlExitListener);
						} else if (szSelected.equals("Inline-Code...")) {
							itemControlExit.setData("showEditImage", Boolean.TRUE);
							if (currEnv.fRAP) {
								itemControlExit.setImage(2, editImage);
							} else {
								tableTypeE.redraw();
							}
							dbColumnSizesTypeE[2] = 16;
							resizeTypeE.run();
						} else if (szSelected.length() > 0) {
							itemControlExit.setData("showEditImage", Boolean.TRUE);
							if (currEnv.fRAP) {
								itemControlExit.setImage(2, editImage);
							} else {
								tableTypeE.redraw();
							}
							dbColumnSizesTypeE[2] = 16;
							resizeTypeE.run();
						} else if (szSelected.length() == 0) {
							itemControlExit.setData("showEditImage", null);
							if (currEnv.fRAP) {
								itemControlExit.setImage(2, null);
							} else {
								tableTypeE.redraw();
							}
							dbColumnSizesTypeE[2] = 0;
							resizeTypeE.run();
						}
					}
				}
			}
		});
		// An unknown source type leaves one blank choice, so the combo is never empty.
		String[] szBackupdateTestFields = new String[] { "" };
		if (ThisReplicationRule.m_szInputSourceType.equals("ADABAS")) {
			szBackupdateTestFields = new String[] { "ADABAS_Dbnr", "ADABAS_Fnr", "ADABAS_Jobname", "ADABAS_Userid" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("VSAM")) {
			szBackupdateTestFields = new String[] { "CICS_id", "CICS_transaction", "CICS_userid" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("DATACOM")) {
			szBackupdateTestFields = new String[] { "DATACOM_Job_Name", "DATACOM_User_Id" };
		} else if (ThisReplicationRule.m_szInputSourceType.startsWith("DB2")) {
			szBackupdateTestFields = new String[] { "DB2_AuthorizationId", "DB2_ConnectionType", "DB2_ResourceName" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("DLI")) {
			szBackupdateTestFields = new String[] { "DLI_db", "DLI_psb", "DLI_system", "DLI_userid" };
		} else if (ThisReplicationRule.m_szInputSourceType.startsWith("IMS")) {
			szBackupdateTestFields = new String[] { "DLI_db", "DLI_psb", "DLI_system", "DLI_userid" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("IDMS")) {
			szBackupdateTestFields = new String[] { "IDMS_Area", "IDMS_Cvno", "IDMS_Id", "IDMS_Program" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("POSTGRESQL")) {
			szBackupdateTestFields = new String[] { "POSTGRE_Replay" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("ORACLE")) {
			szBackupdateTestFields = new String[] { "ORA_AuthorizationId", "ORA_UserId", "ORA_Username" };
		} else if (ThisReplicationRule.m_szInputSourceType.equals("MSSQL")) {
			szBackupdateTestFields = new String[] { "MSSQL_UId", "MSSQL_Server_UId" };
		}
		// An unmatched or empty test field selects index 0.
		nSelected = 0;
		if (ThisReplicationRule.m_szBackUpdTestField.length() > 0) {
			for (int i = 0; i < szBackupdateTestFields.length; i++) {
				if (ThisReplicationRule.m_szBackUpdTestField.equals(szBackupdateTestFields[i])) {
					nSelected = i;
					break;
				}
			}
		}
		final CCombo comboProperty = rightSide.addTableCombo(tableTypeB, itemProperty, 1, SWT.READ_ONLY, szBackupdateTestFields, nSelected);
		// The Value row is addressed by position 1. Position 2 holds the Keys row, which exists
		// only for ADABAS and IDMS.
		tableTypeB.getItem(1).setText(1, ThisReplicationRule.m_szBackUpdTestValue);
		if (itemKeys != null) {
			tableTypeB.getItem(2).setText(1, ThisReplicationRule.m_szBackUpdKeyFields);
			rightSide.addTableClickEvent(tableTypeB, 1, new Listener() {
				public void handleEvent(Event event) {
					final TableItem item = (TableItem) event.item;
					if (item == itemKeys) {
						item.setText(1, RepoProcParmDialog.showFieldSelectionDialog(szFieldList, item.getText(1), ","));
						tableTypeB.notifyListeners(SWT.Modify, null);
					}
				}
			});
		}
		// Runs on every change in any of the five tables. It derives the type letter, shows the
		// matching sub-table, copies that type's values into the rule, and enables Save only when
		// the rule differs from the original.
		final Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					//clean possible error messages
					rightSide.resetControlProblem(tableTypeW.getParent(), tableTypeW);

					// "Normal Replication" is stored as an empty type; every other choice is
					// stored as its first letter.
					String szType = tableType.getItem(0).getText(1);
					if (szType.equals(currEnv.Lang.GetText("Normal Replication"))) {
						szType = "";
					} else if (szType.length() > 0) {
						szType = szType.substring(0, 1);
					}
					rightSide.showControl(tableTypeA, szType.startsWith("A"));
					rightSide.showControl(tableTypeW, szType.startsWith("W"));
					rightSide.showControl(tableTypeE, szType.startsWith("E"));
					rightSide.showControl(tableTypeB, szType.startsWith("B") || szType.startsWith("I"));
					final BOSExpandItem expItemConfDect = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_CONFDECT");
					if (expItemConfDect != null) {
						final boolean bWasVisible = expItemConfDect.getVisible();
						// The conflict-detection section is hidden for A, C, J and W. When it
						// reappears it is expanded again.
						final boolean bNowVisible = !szType.startsWith("A") && !szType.startsWith("C") && !szType.startsWith("J") && !szType.startsWith("W");
						expItemConfDect.setVisible(bNowVisible);
						if (!bWasVisible && bNowVisible) {
							expItemConfDect.setExpanded(true);
						}
					}
					
					ThisReplicationRule.m_szReplicationType = szType;
					// Types A, W and B drop any control exit. Other types leave the type-specific
					// fields as they are.
					if (ThisReplicationRule.m_szReplicationType.equals("A")) {
						ThisReplicationRule.m_szAdjunctionKey = tableTypeA.getItem(0).getText(1);
						ThisReplicationRule.m_szSuppressOnBulk = tableTypeA.getItem(1).getText(1);
						ThisReplicationRule.m_szControlExit = "";
					} else if (ThisReplicationRule.m_szReplicationType.equals("W")) {
						ThisReplicationRule.m_szActiveFlagField = comboActiveFlag.getText();
						ThisReplicationRule.m_szDWHTstmpField = comboProcTime.getText();
						ThisReplicationRule.m_szInitFieldsOnDeact = tableTypeW.getItem(2).getText(1);
						ThisReplicationRule.m_szControlExit = "";
						// Flags an error when either required field is empty, pointing at the
						// first missing row.
						rightSide.setControlProblem(
								tableTypeW.getParent(),
								tableTypeW,
								(ThisReplicationRule.m_szActiveFlagField.length() == 0)	|| (ThisReplicationRule.m_szDWHTstmpField.length() == 0),
								currEnv.Lang.GetText("For the Data-Warehouse-Replication at least one of the neccessary fields was not given."),
								(ThisReplicationRule.m_szActiveFlagField.length() == 0) ? tableTypeW.getItem(0) : tableTypeW.getItem(1));
					} else if (ThisReplicationRule.m_szReplicationType.equals("E")) {
						final String szControlExitCode = tableTypeE.getItem(0).getText(1);
						if (szControlExitCode.length() > 0) {
							// "New exit..." and "Inline-Code..." are not stored as names. For
							// inline code, the rule keeps the text the editor wrote.
							if ((!szControlExitCode.equals(currEnv.Lang.GetText("New exit..."))) && (!szControlExitCode.equals("Inline-Code..."))) {
								if (szControlExitCode.length() > 0) {
									ThisReplicationRule.m_szControlExit = "->" + szControlExitCode;
								} else {
									ThisReplicationRule.m_szControlExit = "";
								}
							}
						}
						// Under RAP, collapsing and re-expanding the section refreshes the cell
						// images.
						if (currEnv.fRAP) {
							//redraw section to update images
							final BOSExpandItem expItemType = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
							if ((expItemType != null) && (!expItemType.isDisposed())) {
								expItemType.setExpanded(false);
								expItemType.setExpanded(true);
							}
						}
					} else if (ThisReplicationRule.m_szReplicationType.equals("B")) {
						ThisReplicationRule.m_szBackUpdTestField = comboProperty.getText();
						ThisReplicationRule.m_szBackUpdTestValue = tableTypeB.getItem(1).getText(1);
						// The Keys row exists only for ADABAS and IDMS sources.
						if (tableTypeB.getItemCount() > 2) {
							ThisReplicationRule.m_szBackUpdKeyFields = tableTypeB.getItem(2).getText(1);
						}
						ThisReplicationRule.m_szControlExit = "";
					}
					tableType.pack(true);
					tableType.layout(true);

					final BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
					if (expItemData != null) {
						// Showing and hiding tables changes the content height, so the expand item
						// is resized to fit.
						expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y); // set height of the control(s)
					}
					// Depends on equals comparing rule contents, so reverting an edit disables
					// Save again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !(ThisReplicationRule.equals(OriginalReplicationRule)));
				}
			}
		};
		rightSide.addModifyListeners(tableType, saveTestListener);
		rightSide.addModifyListeners(tableTypeA, saveTestListener);
		rightSide.addModifyListeners(tableTypeW, saveTestListener);
		rightSide.addModifyListeners(tableTypeE, saveTestListener);
		rightSide.addModifyListeners(tableTypeB, saveTestListener);
		// Fires one Modify after a 50 ms delay, which applies the initial visibility, error state
		// and Save state from the loaded rule.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				tableType.notifyListeners(SWT.Modify, null);
			}
		});
	}

}
