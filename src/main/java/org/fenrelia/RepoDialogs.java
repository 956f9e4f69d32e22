package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.widgets.Display;

/**
 * Collection of 'show dialog' methods for several types of repository objects
 */
@SuppressWarnings("unchecked")
public class RepoDialogs implements ClipboardOwner {
	/**
	 * Field initialisers run on construction, so creating an instance already prepares the
	 * sub-dialog on the right side, and the previously active dialog is captured before that
	 * happens.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialogSave = currEnv.ActiveDialog;
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final String szMainFontName = currEnv.fontName;


	final Object ThisRepoObject;
	final int nDialogHeight = 400;

	final double[] dbColumnSizes2Cols = {.25, .75};
	// for tables with e.g. a label, an entry and a button in the third column
	final double[] dbColumnSizes3Cols = {.25, .75, 16};
	// for tables with e.g. a label, an entry and two buttons in third and fourth column
	final double[] dbColumnSizes4Cols = {.25, .75, 16, 16};

	final Image editImage = RightSide.getImage("edit_16x16.png", 16);

	Properties Props = new Properties();

	boolean bCreateNew = false;

	static final int ERR_MONGO_MAX_HIERARCHY_LEVEL_REACHED = 1;
	static final int MONGO_MAX_HIERARCHY_LEVEL = 4;

	public RepoDialogs(Object RepoObject) {
		ThisRepoObject = RepoObject;
		bCreateNew = false;
		// button columns need more room outside of Windows
		if (!System.getProperty("os.name").contains("Windows")) {
			dbColumnSizes4Cols[2] += 4.0;
			dbColumnSizes4Cols[3] += 4.0;
		}
	}

	public RepoDialogs(Object RepoObject, boolean bCreateNew) {
		ThisRepoObject = RepoObject;
		this.bCreateNew = bCreateNew;
		// button columns need more room outside of Windows
		if (!System.getProperty("os.name").contains("Windows")) {
			dbColumnSizes4Cols[2] += 4.0;
			dbColumnSizes4Cols[3] += 4.0;
		}
	}

	static RepoDialogs prepareDialog(Object RepoObject) {
		return prepareDialog(RepoObject, false);
	}

	static RepoDialogs prepareDialog(Object RepoObject, boolean bCreateNew) {
		return new RepoDialogs(RepoObject, bCreateNew);
	}


	private void createInputTableSectionIdentify(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable) {
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, nDialogHeight);

		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Type", new Object[0]), ThisInputTable.m_szSourceType, ""});
		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Name", new Object[0]), ThisInputTable.m_szSourceName, ""});
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid From", new Object[0]), ThisInputTable.m_szValidFrom, ""});
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid Until", new Object[0]), ThisInputTable.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, new double[] {.25, .75});

		itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// In expose mode no editor or date chooser is attached, which leaves the identification
		// rows read-only.
		if (!currEnv.fInExpose) {
			rightSide.addTableEditor(tableIdentify, 1, 1);

			// global mouse click watch for date entries
			Listener TstListener = new Listener() {
                @Override
                public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;
					if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
						// The temporary Text only carries the current value into chooseTst and the
						// chosen value back out.
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						// The chooser may have closed the dialog, so the row and the text are
						// checked before they are written back.
						if (!item.isDisposed() && !workTST.isDisposed()) {
							item.setText(1, workTST.getText());
							workTST.dispose();
							// This fires the Modify validation below, as though the value had been
							// typed.
							tableIdentify.notifyListeners(SWT.Modify, event);
						}
					}
                }};

				rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		}

		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification", new Object[0]), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_IDENTIFY"));

		Listener saveTestListener = new Listener () {
            @Override
            public void handleEvent (final Event event) {
				if (event.type == SWT.Modify) {
					// Rows are addressed by position: 0 is source type, then name, valid from and
					// valid until. Reordering the MakeTableItem calls breaks these reads.
					String newName = tableIdentify.getItem(1).getText(1);
					String newFrom = tableIdentify.getItem(2).getText(1);
					String newUntil = tableIdentify.getItem(3).getText(1);
					// The checks run in order and stop at the first failure, so only one problem
					// message shows at a time.
					boolean bHasProblem = newName.trim().isEmpty();
					rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a name.", new Object[0]), tableIdentify.getItem(1));
					if (!bHasProblem) {
						bHasProblem = newFrom.isEmpty();
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid from value.", new Object[0]), tableIdentify.getItem(2));
					}
					if (!bHasProblem) {
						bHasProblem = newUntil.isEmpty();
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value.", new Object[0]), tableIdentify.getItem(3));
					}
					if (!bHasProblem) {
						// The dates are compared as strings, so lexical order stands for time
						// order, and both need the same fixed-width layout. An equal until and
						// from value is rejected.
						bHasProblem = newUntil.compareTo(newFrom) <= 0;
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value that is greater than the valid from value.", new Object[0]), tableIdentify.getItem(3));
					}
					if (!bHasProblem) {
						if (!newName.isEmpty() && !newFrom.isEmpty()) {
							// The uniqueness lookup uses group, source type, name and valid from,
							// and runs only when name or valid from has changed.
							if (!newName.equals(OriginalInputTable.m_szSourceName) || !newFrom.equals(OriginalInputTable.m_szValidFrom)) {
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get(OriginalInputTable.m_szGroupId, OriginalInputTable.m_szSourceType, newName, newFrom);
								bHasProblem = (InputTables != null && InputTables.size() > 0);
								rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing.", new Object[0]), tableIdentify.getItem(1));
								// A hit that equals the original is the object being edited, not a
								// clash.
								if (bHasProblem) {
									RepoInputTable InpuTable = InputTables.get(0);
									if (OriginalInputTable.equals(InpuTable)) {
										bHasProblem = false;
									}
								}
								// This is set again so the final verdict replaces the one set
								// before the self-match test.
								rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing.", new Object[0]), tableIdentify.getItem(1));
							}
						}
					}

					// The edited object only takes values that pass every check.
					if (!bHasProblem) {
						ThisInputTable.m_szSourceName = newName;
						ThisInputTable.m_szValidFrom = newFrom;
						ThisInputTable.m_szValidUntil = newUntil;
					}

					boolean bEnableSaveButton = true;
					// Save stays disabled while there is a problem or nothing differs from the
					// original.
					if (bHasProblem || ThisInputTable.equals(OriginalInputTable)) {
						bEnableSaveButton = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), bEnableSaveButton);
				}
            }};

		rightSide.addModifyListeners(tableIdentify, saveTestListener);

	}


	public boolean showInputTableDialog() {
		RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;
		// The clone is taken before any section can edit the object. It serves as the baseline for
		// the Save button and for the return value.
		RepoInputTable OriginalInputTable = ThisInputTable.clone();

		// get record layout
		ArrayList<RepoInputField> Fields = RepoInputField.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceType, ThisInputTable.m_szSourceName, 0, "", ThisInputTable.m_szValidFrom, ThisInputTable.m_szValidUntil);

		// This stays null when the layout has no fields, and the sections receiving it get null.
		String szFieldList[] = null;
		if (Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for (int nField = 0; nField < Fields.size(); nField++) {
				RepoInputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szFieldName;
			}
			Fields.clear();
		}

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input table", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		boolean bIsAliasTable = (!ThisInputTable.m_szAliasSourceName.isEmpty() && !ThisInputTable.m_szAliasSourceName.isEmpty());

		createInputTableSectionIdentify(dialog, ThisInputTable, OriginalInputTable);
		// Alias tables show only the identification, alias and bottom sections.
		if (!bIsAliasTable) {
			createInputTableSectionGeneral(dialog, ThisInputTable, OriginalInputTable, szFieldList);
		}

		createInputTableSectionAlias(dialog, ThisInputTable, OriginalInputTable);

		if (!bIsAliasTable) {
			if (ThisInputTable.m_szSourceType.equals("ADABAS")) {
				createInputTableSectionAdabas(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("DLI")) {
				createInputTableSectionDli(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("IDMS")) {
				createInputTableSectionIdms(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("VSAM")) {
				createInputTableSectionVsam(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("DATACOM")) {
				createInputTableSectionDatacom(dialog, ThisInputTable, OriginalInputTable);
			}
			// The prefix match covers every DB2 source type variant.
			if (ThisInputTable.m_szSourceType.startsWith("DB2")) {
				createInputTableSectionDb2(dialog, ThisInputTable, OriginalInputTable);
			}

			createInputTableSectionRecordExit(dialog, ThisInputTable, OriginalInputTable, szFieldList);

			createInputTableSectionStatistic(dialog, ThisInputTable, OriginalInputTable);
		}

		createDialogBottom(dialog, ThisInputTable, OriginalInputTable, "INPUTTABLE");

		// show and process the dialog
		rightSide.showDialog(dialog, true, 0, 600);

		// This returns true when the dialog left the object different from its state on entry.
		return !ThisInputTable.equals(OriginalInputTable);
	}

	private void createInputTableSectionGeneral(final Composite dialog, 
			final RepoInputTable ThisInputTable,
			final RepoInputTable OriginalInputTable, final String[] szFieldList) {
		Listener newAgentListener;
		Listener saveTestListener;
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, 
				"BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 
				SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
				new String[] {"",""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

		final TableItem itemDesc = rightSide.MakeTableItem(
				tableGeneral,
				SWT.NONE,
				new String[] {currEnv.Lang.GetText("Description"),ThisInputTable.m_szDescription,""});

		final TableItem itemAgentName = rightSide.MakeTableItem(
				tableGeneral,
				SWT.NONE,
				new String[] {currEnv.Lang.GetText("Input agent name"),ThisInputTable.m_szAgentName,""});

		final TableItem itemCcsId = rightSide.MakeTableItem(
				tableGeneral,
				SWT.NONE,
				new String[] {currEnv.Lang.GetText("CCSID"),Ccsid.getTextFromCcsid(ThisInputTable.m_nDefaultCCSID),""});
		
		final TableItem itemDblCcsId = rightSide.MakeTableItem(
				tableGeneral,
				SWT.NONE,
				new String[] {currEnv.Lang.GetText("Doublebyte CCSID"),Ccsid.getTextFromCcsid(ThisInputTable.m_nDblDefaultCCSID),""});

		final TableItem itemKeys = rightSide.MakeTableItem(
						tableGeneral,
						SWT.NONE,
						new String[] {currEnv.Lang.GetText("Unique key fields"),
								      ThisInputTable.m_szUniqueKeyFields,""});

		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAgentName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDblCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeys.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("INPUTTABLE","EXPANDITEM_GENERAL"));

		// platform family of agents that can serve this source type
		final String szPlatformSelection;
		switch (ThisInputTable.m_szSourceType) {
			case "DB2/LUW",
			     "DB2/iSeries",
			     "ORACLE",
			     "ODBC",
			     "MARIADB",
			     "EXASOL",
			     "INFORMIX",
			     "MYSQL":
				szPlatformSelection = "LUW";
				break;
			case "MSSQL":
				szPlatformSelection = "WIN";
				break;
			case "DATACOM",
			     "IDMS",
			     "DLI",
			     "SMF",
			     "VSAM":
				szPlatformSelection = "Z";
				break;
			default:
				szPlatformSelection = "ALL";
				break;
		}

		final CCombo comboAgent = rightSide.addTableCombo(tableGeneral, itemAgentName, 1, SWT.READ_ONLY, null, 0, ThisInputTable.m_szAgentName);
		String szAgentName = "";
		if (currEnv != null && currEnv.Agent != null )
			szAgentName = currEnv.Agent.AgentName;
		Ccsid.fillCcsids(tableGeneral, itemCcsId, 1, ThisInputTable.m_nDefaultCCSID, szAgentName);
		Ccsid.fillCcsids(tableGeneral, itemDblCcsId, 1, ThisInputTable.m_nDblDefaultCCSID, szAgentName);
		rightSide.addTableEditor(tableGeneral, 0, 1);

		// Click event only for Unique key fields
		rightSide.addTableClickEvent(tableGeneral, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if (item == itemKeys) {
					String szKeys = item.getText(1);
					szKeys = showKeySelectionDialog(szFieldList, szKeys);
					item.setText(1, szKeys);
					tableGeneral.notifyListeners(SWT.Modify, null);
				}
			}
		});

		final RepoInputTable fThisInputTable = ThisInputTable;
		Listener comboAgentListener  = new Listener() {
			public void handleEvent(Event e) {
				// fill the agent list on first focus only
				comboAgent.removeListener(SWT.FocusIn, this);
				String szStore = comboAgent.getText();
				comboAgent.removeAll();
				ArrayList<RepoAgent> Agents = RepoAgent.get(
						currEnv.GroupId,"", fThisInputTable.m_szValidFrom);
				if(Agents!=null && Agents.size()!=0) {
					for (RepoAgent Agent : Agents) {
						boolean addToCombo = true;
						switch (szPlatformSelection) {
							case "LUW" -> {
								if (Agent.m_szPlatform.startsWith("z")) {
									addToCombo = false;
								}
							}
							case "WIN" -> {
								if (!Agent.m_szPlatform.startsWith("MSWIN")) {
									addToCombo = false;
								}
							}
							case "Z" -> {
								if (!Agent.m_szPlatform.startsWith("z")) {
									addToCombo = false;
								}
							}
							case "Z/OS" -> {
								if (!Agent.m_szPlatform.startsWith("z/OS")) {
									addToCombo = false;
								}
							}
							default -> {
							}
						}
						if (addToCombo) {
							comboAgent.add(Agent.m_szAgentName);
						}
					}
				}
				comboAgent.add(currEnv.Lang.GetText("New agent..."));
				comboAgent.setText(szStore);
			}
		};

		comboAgent.addListener(SWT.FocusIn, comboAgentListener);

		newAgentListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1) {
					Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					AgentItems agent = new AgentItems();
					agent.newAgentDialog(currEnv.mainRightSide, newAgent, true);
					if (newAgent.getText().equals("cancel")) {
						newAgent.dispose();
						comboAgent.select(comboAgent.indexOf(fThisInputTable.m_szAgentName));
						return;
					}
					String newAgentName = newAgent.getText();
					newAgent.dispose();
					comboAgent.setText(newAgentName);
					comboAgent.addListener(SWT.FocusIn, comboAgentListener);
				}
			}
		};

		comboAgent.addListener(SWT.Selection, newAgentListener);

		saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					fThisInputTable.m_szDescription = tableGeneral.getItem(0).getText(1);
					String szAgentName = tableGeneral.getItem(1).getText(1);
					if (!szAgentName.equals(currEnv.Lang.GetText("New agent...")))
						fThisInputTable.m_szAgentName = szAgentName;
					fThisInputTable.m_nDefaultCCSID = Ccsid.getCcsidFromText(tableGeneral.getItem(2).getText(1));
					
					rightSide.setControlProblem(dialog, 
							tableGeneral, 
							fThisInputTable.m_nDefaultCCSID > 65535,
							currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"),
							tableGeneral.getItem(2));
					
					fThisInputTable.m_nDblDefaultCCSID = Ccsid.getCcsidFromText(tableGeneral.getItem(3).getText(1));
					if (!rightSide.dialogHasProblems(dialog))
						rightSide.setControlProblem(dialog, 
								tableGeneral, 
								fThisInputTable.m_nDblDefaultCCSID > 65535,
								currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"),
								tableGeneral.getItem(3));
					
					fThisInputTable.m_szUniqueKeyFields = tableGeneral.getItem(4).getText(1);
					boolean fSaveOk = !fThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}};

		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	private void createInputTableSectionAlias(final Composite dialog, 
			final RepoInputTable ThisInputTable,
			final RepoInputTable OriginalInputTable) {
		Listener comboAliasListener;
		Listener saveTestListener;
		Composite compositeAlias = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, 
				"BAR",3, 400);
		final Table tableAlias = rightSide.MakeTable(compositeAlias, 
				SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
				new String[] {"",""}, 3, "TABLE_ALIAS");
		tableAlias.setLinesVisible(true);
		tableAlias.setHeaderVisible(false);
		final TableItem itemAlias = rightSide.MakeTableItem(
				tableAlias,
				SWT.NONE,
				new String[] {
						currEnv.Lang.GetText("Alias of"),
						"",""});

		rightSide.sizeTable(tableAlias, dbColumnSizes2Cols);
		itemAlias.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		String szAliasOf = ThisInputTable.m_szAliasSourceType+"."+ThisInputTable.m_szAliasSourceName;
		if (szAliasOf.length()==1) szAliasOf = "";
		final CCombo comboAlias = rightSide.addTableCombo(tableAlias, itemAlias, 1, SWT.READ_ONLY, null, 0, szAliasOf);
		final RepoInputTable fThisInputTable = ThisInputTable;
		comboAliasListener = new Listener() {
			public void handleEvent(Event e) {
				// fill the list of non-alias input tables on first focus only
				comboAlias.removeListener(SWT.FocusIn, this);
				String szStore = comboAlias.getText();
				comboAlias.removeAll();
				ArrayList<RepoInputTable> InputTables = RepoInputTable.get(
						currEnv.GroupId, "", "", fThisInputTable.m_szValidFrom);
				if(InputTables!=null && InputTables.size()!=0)
					for (RepoInputTable InputTable: InputTables) {
						if ((InputTable.m_szAliasSourceType == null || 
								InputTable.m_szAliasSourceType.length() == 0) &&
							(InputTable.m_szAliasSourceName == null || 
								InputTable.m_szAliasSourceName.length() == 0))
							comboAlias.add(InputTable.m_szSourceType+"."+InputTable.m_szSourceName);
					}
				comboAlias.setText(szStore);
				comboAlias.setData("INPUTTABLELIST", InputTables);
			}
		};
		comboAlias.addListener(SWT.FocusIn, comboAliasListener);
		
		rightSide.setExpandItem(compositeAlias, -1, currEnv.Lang.GetText("Alias"), null, "EXPANDITEM_ALIAS", GetExpandItemStatus("INPUTTABLE","EXPANDITEM_ALIAS"));

		saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					String szAliasOf = tableAlias.getItem(0).getText(1);
					int nDot = szAliasOf.indexOf(".");
					if (nDot != -1) {
						ThisInputTable.m_szAliasSourceType = szAliasOf.substring(0,nDot);
						ThisInputTable.m_szAliasSourceName = szAliasOf.substring(nDot+1);
					@SuppressWarnings("unchecked")
					ArrayList<RepoInputTable> InputTables = (ArrayList<RepoInputTable>)comboAlias.getData("INPUTTABLELIST");
					if (InputTables != null)
						for (RepoInputTable InputTable: InputTables) {
							if (ThisInputTable.m_szAliasSourceType.equals(InputTable.m_szSourceType) && 
									ThisInputTable.m_szAliasSourceName.equals(InputTable.m_szSourceName)) {
								ThisInputTable.m_szValidFrom = InputTable.m_szValidFrom;
								ThisInputTable.m_szValidUntil = InputTable.m_szValidUntil;
							}
						}
					}
					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}};

		rightSide.addModifyListeners(tableAlias, saveTestListener);
	}

	private void createInputTableSectionAdabas(final Composite dialog, 
			final RepoInputTable ThisInputTable,
			final RepoInputTable OriginalInputTable) {
		Listener saveTestListener;
		Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 
				3, "BAR", 3, 400);
		final Table tableAdabas = rightSide.MakeTable(compositeAdabas, 
				SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
				new String[] {"",""}, 3, "TABLE_ADABAS");
		tableAdabas.setLinesVisible(true);
		tableAdabas.setHeaderVisible(false);
		char [] cReplace = {0x2022};
		String szReplace = new String(cReplace);
		final TableItem tiPassword = rightSide.MakeTableItem(
				tableAdabas, SWT.NONE,
				new String[] {
						currEnv.Lang.GetText("Password"),
						"",""
				});

		String szText = AgentCommunication.decPwd(ThisInputTable.m_szAdabasPassword);
		tiPassword.setText(1, szText.replaceAll(".",szReplace));
		tiPassword.setData("Password1", szText);
		tiPassword.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		final TableItem tiCipherCode = rightSide.MakeTableItem(
				tableAdabas, SWT.NONE,
				new String[] {
						currEnv.Lang.GetText("Cipher code"),
						"",""
				});

		szText = AgentCommunication.decPwd(ThisInputTable.m_szAdabasCiphercode);
		tiCipherCode.setText(1, szText.replaceAll(".",szReplace));
		tiCipherCode.setData("Password1", szText);
		tiCipherCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// masked editor for the password and cipher code rows
		rightSide.addTableEditor(tableAdabas, SWT.PASSWORD, new int[]{0,1}, 1);
		
		rightSide.MakeTableItem(
				tableAdabas, SWT.NONE,
				new String[] {
						currEnv.Lang.GetText("ISN offset"),
						Integer.toString(ThisInputTable.m_nAdabasIsnOffset),
						""
				}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.MakeTableItem(
				tableAdabas, SWT.NONE,
				new String[] {
						currEnv.Lang.GetText("LOB file number"),
						Integer.toString(ThisInputTable.m_nAdabasLOBFileNumber),
						""
				}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableAdabas, dbColumnSizes2Cols);
		rightSide.addNumericTableEditor(tableAdabas, new int[]{2,3}, 1);
		
		rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_ADABAS", GetExpandItemStatus("INPUTTABLE","EXPANDITEM_ADABAS"));
		
		saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					String szText = (String)tableAdabas.getItem(0).getData("Password1");
					if (szText == null)
						szText = "";
					ThisInputTable.m_szAdabasPassword = (szText.length() > 0) ? AgentCommunication.encPwdDes(szText) : "";			
					szText = (String)tableAdabas.getItem(1).getData("Password1");
					if (szText == null)
						szText = "";
					ThisInputTable.m_szAdabasCiphercode = (szText.length() > 0) ? AgentCommunication.encPwdDes(szText) : "";
					ThisInputTable.m_nAdabasIsnOffset = getIntFromTableItem(tableAdabas.getItem(2), 1, 0);
					ThisInputTable.m_nAdabasLOBFileNumber = getIntFromTableItem(tableAdabas.getItem(3), 1, 0);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}};

		rightSide.addModifyListeners(tableAdabas, saveTestListener);
	}

	private void createInputTableSectionDli(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDli = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDli = rightSide.MakeTable(compositeDli, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_DLI");
		tableDli.setLinesVisible(true);
		tableDli.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Concat key length"), Integer.toString(ThisInputTable.m_nDLIConcatKeyLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment key length"), Integer.toString(ThisInputTable.m_nDLISegmentKeyLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment key start"), Integer.toString(ThisInputTable.m_nDLISegmentKeyStart), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment sequence"), Integer.toString(ThisInputTable.m_nDLISegmentSeq), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment length"), Integer.toString(ThisInputTable.m_nDLISegmentLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Parent"), ThisInputTable.m_szDLISegmentParent, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemVariableLength = rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Variable length"), "", ""});
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("SSA"), ThisInputTable.m_szDLISSA, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// The bold font on the variable-length cell is set before the combo is attached to that
		// cell.
		itemVariableLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// A stored value whose first character is 'N' selects index 1 ("No"). Any other first
		// character selects index 0 ("Yes").
		rightSide.addTableCombo(tableDli, itemVariableLength, 1, SWT.READ_ONLY,
								new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")},
								ThisInputTable.m_szDLISegmentVariable.charAt(0)=='N' ? 1 : 0);

		rightSide.sizeTable(tableDli, dbColumnSizes2Cols);

		// Rows 5 and 7 get plain text editors and rows 0 to 4 get numeric ones. Row 6 is left out
		// because the combo already edits it.
		rightSide.addTableEditor(tableDli, new int[] { 5, 7 }, 1);
		rightSide.addNumericTableEditor(tableDli, new int[] { 0, 1, 2, 3, 4 }, 1);

		rightSide.setExpandItem(compositeDli, -1,currEnv.Lang.GetText("IMS and DL/I"), null, "EXPANDITEM_DLI", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DLI"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// The getItem indices must match the order the rows were created above. Rows 0
					// to 4 are numeric, 5 is the parent, 6 is the variable-length combo and 7 is
					// the SSA. Inserting or reordering a row means updating these reads and the
					// editor index lists together.
					ThisInputTable.m_nDLIConcatKeyLen     = getIntFromTableItem(tableDli.getItem(0), 1, 0);
					ThisInputTable.m_nDLISegmentKeyLen    = getIntFromTableItem(tableDli.getItem(1), 1, 0);
					ThisInputTable.m_nDLISegmentKeyStart  = getIntFromTableItem(tableDli.getItem(2), 1, 0);
					ThisInputTable.m_nDLISegmentSeq       = getIntFromTableItem(tableDli.getItem(3), 1, 0);
					ThisInputTable.m_nDLISegmentLen       = getIntFromTableItem(tableDli.getItem(4), 1, 0);
					ThisInputTable.m_szDLISegmentParent   = tableDli.getItem(5).getText(1);
					// This stores the combo's displayed text, which is the translated "Yes" or
					// "No". The initial selection only tests whether the stored value starts with
					// 'N'.
					ThisInputTable.m_szDLISegmentVariable = tableDli.getItem(6).getText(1);
					ThisInputTable.m_szDLISSA             = tableDli.getItem(7).getText(1);

					// ThisInputTable is overwritten in place on every edit. OriginalInputTable
					// therefore has to be a separate object, because equals is reflexive and a
					// shared reference would keep Save disabled. Save is enabled only when the
					// values differ from the original and the dialog reports no problems.
					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		// The listener reads rows by index, so every row and editor is created before it is
		// registered.
		rightSide.addModifyListeners(tableDli, saveTestListener);
	}

	private void createInputTableSectionIdms(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableIdms = rightSide.MakeTable(compositeIdms, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_IDMS");
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);

		rightSide.MakeTableItem(tableIdms, SWT.NONE, new String[] { currEnv.Lang.GetText("Control length"), Integer.toString(ThisInputTable.m_nIDMSControlLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableIdms, SWT.NONE, new String[] { currEnv.Lang.GetText("Decomp. Module"), ThisInputTable.m_szIDMSAftGetRout, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);

		rightSide.addTableEditor(tableIdms, new int[] { 0, 1}, 1);

		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_IDMS", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_IDMS"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Row 0 is the control length and row 1 the decompression module. Both rows
					// use plain text editors, so the length is read back through
					// getIntFromTableItem.
					ThisInputTable.m_nIDMSControlLen = getIntFromTableItem(tableIdms.getItem(0), 1, 0);
					ThisInputTable.m_szIDMSAftGetRout = tableIdms.getItem(1).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	private void createInputTableSectionVsam(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeVsam = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableVsam = rightSide.MakeTable(compositeVsam, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_VSAM");
		tableVsam.setLinesVisible(true);
		tableVsam.setHeaderVisible(false);

		final TableItem itemRecordType = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemRecordFormat = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Record format"), "", ""});
		rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Key length"), Integer.toString(ThisInputTable.m_nVSAMKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Key position"), Integer.toString(ThisInputTable.m_nVSAMKeyPos), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemLogstreamId = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Logstream name"), ThisInputTable.m_szVSAMLogstreamId, ""});
		rightSide.sizeTable(tableVsam, dbColumnSizes2Cols);
		itemRecordType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemRecordFormat.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLogstreamId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// An empty type string maps to '?', which matches none of the letters below, so the combo
		// gets index -1. Any first letter other than K, E, R or V also gives -1.
		final char cType = ThisInputTable.m_szVSAMType.isEmpty() ?
				'?' :
				ThisInputTable.m_szVSAMType.charAt(0);
		rightSide.addTableCombo(tableVsam, itemRecordType, 1, SWT.READ_ONLY,
								new String[] { "KSDS", "ESDS", "RRDS", "VRDS" },
								cType == 'K' ?
										0 :
										cType == 'E' ?
												1 :
												cType == 'R' ?
														2 :
														cType == 'V' ?
																3 :
																-1);
		// 'F' selects index 0. Every other first character selects "V".
		rightSide.addTableCombo(tableVsam, itemRecordFormat, 1, SWT.READ_ONLY, new String[] { "F", "V" }, (ThisInputTable.m_szVSAMRecordFormat.charAt(0) == 'F' ? 0 : 1));
		// Rows 0 and 1 are left out because the combos already edit them.
		rightSide.addTableEditor(tableVsam, new int[] { 2, 3 }, 1);

		rightSide.setExpandItem(compositeVsam, -1, "VSAM", null, "EXPANDITEM_VSAM", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_VSAM"));

		// The logstream name in row 4 gets its own editor with the dataset-name verify listener.
		// The plain editor above is limited to the key rows 2 and 3.
		rightSide.addTableEditor(tableVsam, new int[] {4}, 1, rightSide.getDatasetNameVerifyListener(false));

		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Only the first letter of the chosen entry is stored, so "KSDS" is saved as
					// "K". This is the same single character the index lookup above tests. An
					// empty selection is stored as an empty string.
					String szType = tableVsam.getItem(0).getText(1);
					if (szType.length() > 0) {
						szType = szType.substring(0, 1);
					}
					// Row 0 is the type, row 1 the record format, rows 2 and 3 the key length and
					// position, and row 4 the logstream name. This is the same order in which they
					// were created.
					ThisInputTable.m_szVSAMType = szType;
					ThisInputTable.m_szVSAMRecordFormat = tableVsam.getItem(1).getText(1);
					ThisInputTable.m_nVSAMKeyLen = getIntFromTableItem(tableVsam.getItem(2), 1, 0);
					ThisInputTable.m_nVSAMKeyPos = getIntFromTableItem(tableVsam.getItem(3), 1, 0);
					ThisInputTable.m_szVSAMLogstreamId = tableVsam.getItem(4).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableVsam, saveTestListener);
	}

	private void createInputTableSectionDatacom(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDatacom = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDatacom = rightSide.MakeTable(compositeDatacom, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_DATACOM");
		tableDatacom.setLinesVisible(true);
		tableDatacom.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDatacom, SWT.NONE, new String[] { currEnv.Lang.GetText("Elements"), ThisInputTable.m_szDATACOMElements, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDatacom, dbColumnSizes2Cols);
		// This section has only one row, so the single-index form of addTableEditor is used.
		rightSide.addTableEditor(tableDatacom, 0, 1);

		rightSide.setExpandItem(compositeDatacom, -1, "DATACOM", null, "EXPANDITEM_DATACOM", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DATACOM"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTable.m_szDATACOMElements = tableDatacom.getItem(0).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableDatacom, saveTestListener);
	}

	private void createInputTableSectionDb2(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDB2 = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDB2 = rightSide.MakeTable(compositeDB2, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_DB2");
		tableDB2.setLinesVisible(true);
		tableDB2.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDB2, SWT.NONE, new String[] { currEnv.Lang.GetText("Table name"), ThisInputTable.m_szDB2TableName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDB2, SWT.NONE, new String[] { currEnv.Lang.GetText("Table version number"), Integer.toString(ThisInputTable.m_nDB2TableVersion), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDB2, dbColumnSizes2Cols);
		rightSide.addTableEditor(tableDB2, new int[] { 0, 1 }, 1);

		rightSide.setExpandItem(compositeDB2, -1, "DB2", null, "EXPANDITEM_DB2", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DB2"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Row 0 is the table name and row 1 the version number. The version row has a
					// plain text editor, so its number is read back through getIntFromTableItem.
					ThisInputTable.m_szDB2TableName = tableDB2.getItem(0).getText(1);
					ThisInputTable.m_nDB2TableVersion = getIntFromTableItem(tableDB2.getItem(1), 1, 0);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableDB2, saveTestListener);
	}

	/**
	 * Builds the expandable "Record types" section. It edits the record-exit field names and the
	 * exit code of ThisInputTable, and enables Save when the table differs from
	 * OriginalInputTable.
	 */
	private void createInputTableSectionRecordExit(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable, String[] szFieldList) {
		
		final Composite compositeRecordExit = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);	
		final Table tableRecordExit = rightSide.MakeTable(compositeRecordExit, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3, "TABLE_RECORDEXIT");
		tableRecordExit.setLinesVisible(true);
		tableRecordExit.setHeaderVisible(false);

		final TableItem itemRecordExitFields = rightSide.MakeTableItem(tableRecordExit, SWT.LEFT, new String[] { currEnv.Lang.GetText("Field names", new Object[] {}), ThisInputTable.m_szRecordExitFields, "" });
		final TableItem itemRecordExitCode   = rightSide.MakeTableItem(tableRecordExit, SWT.NONE, new String[] { currEnv.Lang.GetText("Code", new Object[] {}), ThisInputTable.m_szRecordExitCode, "" });

		itemRecordExitFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableRecordExit, dbColumnSizes3Cols);
		
		// Without a field list, no check list is attached to the field-names row.
		if (szFieldList != null) {
			 rightSide.addTableCheckList(tableRecordExit, 0, 1 , 0, szFieldList);
		}
				
		itemRecordExitCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemRecordExitCode.setImage(2, editImage);
		
		rightSide.setExpandItem(compositeRecordExit, -1, currEnv.Lang.GetText("Record types", new Object[] {}), null, "EXPANDITEM_RECORDEXIT", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_RECORDEXIT"));
		
		// A click on the image column opens the editor. It opens inline code for "Inline-Code...",
		// otherwise the named exit. An empty cell does nothing.
		rightSide.addTableClickEvent(tableRecordExit, 2, new Listener() {
					      
		        @Override
		        public void handleEvent(Event event) {
					      
		              TableItem item = (TableItem) event.item;
				      String szExit = item.getText(1);
				      
				      if (!szExit.isEmpty()) {
				    	  if (szExit.equals("Inline-Code...")) {
				    		  ThisInputTable.m_szRecordExitCode = REXXEditor.editExitCode(ThisInputTable.m_szRecordExitCode, null);
				    	  } else {
				    		  REXXEditor.editExit(szExit);
				    	  }
				      }
		        }
		});

		String exitName = "";
		
		if (ThisInputTable.m_szRecordExitCode.length() > 0) {
			// m_szRecordExitCode holds either "->" followed by the name of a stored exit or inline
			// exit code. A value like "->CHKREC" shows "CHKREC" in the combo, and any other
			// non-empty value shows the "Inline-Code..." entry.
			if (ThisInputTable.m_szRecordExitCode.startsWith("->")) {
				exitName = ThisInputTable.m_szRecordExitCode.substring(2);
			} else {
				exitName = "Inline-Code...";
			}
			itemRecordExitCode.setImage(2, editImage);
		} else {
    	  itemRecordExitCode.setImage(2, null);
		}
		  
				  
		final CCombo comboExitCode = rightSide.addTableCombo(tableRecordExit, itemRecordExitCode, 1, SWT.READ_ONLY, null, 0, exitName);
						
        final Listener comboExitCodeListener = new Listener() {
        	
			public void handleEvent(Event e) {
				// The listener removes itself, so the item list is rebuilt from the repository
				// only on the first focus. It is added again after a new exit is created, so the
				// next focus rebuilds the list.
				comboExitCode.removeListener(SWT.FocusIn, this);
				
				// removeAll() also clears the text, so the current selection is saved here and
				// restored after the list is refilled.
				String szStore = comboExitCode.getText();
				comboExitCode.removeAll();
				
        	    ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", ThisInputTable.m_szValidFrom);
        	    if (ExitCodings != null) {
        	    	if (ExitCodings.size() != 0) {
	        	        for (RepoExitCoding ExitCoding : ExitCodings) {
				           comboExitCode.add(ExitCoding.m_szCodeName);
	        	        }
        	      }
        	    }

		        comboExitCode.add(currEnv.Lang.GetText("New exit...", new Object[] {}));
		        comboExitCode.add("Inline-Code...");
				// The empty entry at index 0 lets the user clear the exit. An empty selection
				// stores "" in m_szRecordExitCode.
				comboExitCode.add("", 0);
				
				comboExitCode.setText(szStore);
			}
        };
        comboExitCode.addListener(SWT.FocusIn, comboExitCodeListener);
        
		rightSide.addModifyListeners(tableRecordExit, new Listener() {
			      public void handleEvent(Event e) {
			    	  if (e.widget.equals(tableRecordExit)) {
			        
			    		  TableItem item = (TableItem) e.item;			          
				          
				          if (item == itemRecordExitCode) {
			    		  
				        	 String szSelected = itemRecordExitCode.getText(1);
							  
				        	 if (szSelected.equals(currEnv.Lang.GetText("New exit...", new Object[] {}))) {

				        		// create new exit
				        		 String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new exit", new Object[] {}), new Listener() {
									
									@Override
									public void handleEvent(Event event) {

										String newName = ((Text) event.widget).getText();
									
										// The name is rejected if it matches any combo entry
										// exactly, including the pseudo-entries. The comparison is
										// case-sensitive.
										for (String texts : comboExitCode.getItems()) {
											if (texts.equals(newName)) {
												rightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("This name already exists.", new Object[] {}));
												return;
											}
										}
										
										rightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
									}
								});
				        		
				        		// An empty or cancelled name leaves the "New exit..." text in the
				        		// combo. This block puts back the selection and icon that
				        		// m_szRecordExitCode describes.
				        		if (newName == null || newName.isEmpty()) {

				    			    if (ThisInputTable.m_szRecordExitCode.length() > 0) {
				    			    	
				    			    	String szExit = "";
			
										if (ThisInputTable.m_szRecordExitCode.startsWith("->")) {
											szExit = ThisInputTable.m_szRecordExitCode.substring(2);
										} else {
											szExit = "Inline-Code...";
										}
										
										comboExitCode.setText(szExit);
										comboExitCode.select(comboExitCode.indexOf(szExit));
										itemRecordExitCode.setImage(2, editImage);
				    			    } else {
				    		    	  itemRecordExitCode.setImage(2, null);
				    			    }
				    				return;
			    		  	    }
				        		
					            // Index 1 places the new name right after the empty entry at index
					            // 0.
					            comboExitCode.add(newName, 1);
					            comboExitCode.setText(newName);
		   						// new empty exit code
								REXXEditor.editExit(newName);  
								itemRecordExitCode.setImage(2, editImage);		
								comboExitCode.addListener(SWT.FocusIn, comboExitCodeListener);

				        	 } else {
				        	
							  if (szSelected.equals("Inline-Code...")) {
								  ThisInputTable.m_szRecordExitCode = REXXEditor.editExitCode(ThisInputTable.m_szRecordExitCode, null);
								  itemRecordExitCode.setImage(2, editImage);
				    		  } else { 
				    			  if (szSelected.length() > 0) {
				    				      itemRecordExitCode.setImage(2, editImage);
				    			  } else {
								    	  itemRecordExitCode.setImage(2, null);
				    			  }
				    	  }
		        	 }
		    	  }
		        }
			}
		});
		
		// signal save button if data has been changed
		
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
     		
      		  if (event.type == SWT.Modify) {     			
      				  
      			  // Rows are read by index: 0 is the field-names row and 1 is the code row, in the
      			  // order they are created in this method.
      			  ThisInputTable.m_szRecordExitFields = tableRecordExit.getItem(0).getText(1);
      			  
      			  String szRecordExitCode = tableRecordExit.getItem(1).getText(1);
      			  
      			  // The two pseudo-entries are never stored as "->" names. Inline code is written
      			  // directly by editExitCode, so it is left as is here.
      			  if (!szRecordExitCode.equals(currEnv.Lang.GetText("New exit...", new Object[] {})) && !szRecordExitCode.equals("Inline-Code...")) {
      				  if (szRecordExitCode.length() > 0) {
          				  ThisInputTable.m_szRecordExitCode = "->" + szRecordExitCode;
      				  } else {
          				  ThisInputTable.m_szRecordExitCode = "";          				  
      				  }
      			  }
      			  
      			  // Save is enabled only when the table differs from the snapshot and the dialog
      			  // reports no problems.
      			  boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
       			  fSaveOk &= !rightSide.dialogHasProblems(dialog);
 
      			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
      		  }
      		}
      	};

		rightSide.addModifyListeners(tableRecordExit, saveTestListener);
	}

	/**
	 * Builds the "Statistic" section showing the bulk record count and its determination date.
	 */
	private void createInputTableSectionStatistic(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable) {
		
		final Composite compositeStatistic = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);	
		final Table tableStatistic = rightSide.MakeTable(compositeStatistic, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_STATISTIC");
		tableStatistic.setLinesVisible(true);
		tableStatistic.setHeaderVisible(false);

		rightSide.MakeTableItem(tableStatistic, SWT.NONE, new String[] { currEnv.Lang.GetText("Record count", new Object[] {}), Integer.toString(ThisInputTable.m_nBulkRecordCount), "" });
		rightSide.MakeTableItem(tableStatistic, SWT.NONE, new String[] { currEnv.Lang.GetText("Determination date", new Object[] {}), ThisInputTable.m_szBRCDate, "" });

		rightSide.sizeTable(tableStatistic, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeStatistic, -1, currEnv.Lang.GetText("Statistic", new Object[] {}), null, "EXPANDITEM_STATISTIC", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_STATISTIC"));

        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
     		
      		  if (event.type == SWT.Modify) {     			
      			  boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
       			  fSaveOk &= !rightSide.dialogHasProblems(dialog);
 
      			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
      		  }
      		}
      	};

		rightSide.addModifyListeners(tableStatistic, saveTestListener);
	}

	public boolean showOutputTableDialog() {

		// ThisRepoObject must be a RepoOutputTable, or this cast throws ClassCastException.
		final RepoOutputTable ThisOutputTable = (RepoOutputTable)ThisRepoObject;

		// This snapshot is taken before any section is built. It is the baseline for the Save
		// button and for the return value.
		final RepoOutputTable OriginalOutputTable = ThisOutputTable.clone();
		
	    ArrayList<RepoOutputField> Fields = RepoOutputField.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szOutputTable, 0, "", ThisOutputTable.m_szValidFrom, ThisOutputTable.m_szValidUntil);
		String[] szFieldList = null;
		
		// With no fields, szFieldList stays null and the sections receive no field list.
		if (Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for (int nField = 0; nField < Fields.size(); nField++) {
				RepoOutputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szOutputFieldName; 
			}
	        Fields.clear();
		}
		
		String szTargetType = "";
		String szTargetConnectionString = "";
		
	    ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szValidFrom);
	    if ((Targets != null) && (Targets.size() > 0)) {
	    	// Only the first matching target is used. With none, type and connection string stay
	    	// empty, so no target-specific section is added.
	    	RepoOutputTarget Target = Targets.get(0);
	    	szTargetType = Target.m_szTargetType;
	    	szTargetConnectionString = Target.m_szConnectionString;
		    Targets.clear();
	    }

	    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output table", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
    
		createOutputTableSectionIdentify(dialog, ThisOutputTable, OriginalOutputTable);
		createOutputTableSectionGeneral(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		createOutputTableSectionKeyBehavior(dialog, ThisOutputTable, OriginalOutputTable);
		createOutputTableSectionBulkBehavior(dialog, ThisOutputTable, OriginalOutputTable, szFieldList, szTargetType, szTargetConnectionString);
		
		if (szTargetType.equals("ORACLE")) {
			createOutputTableSectionOracle(dialog, ThisOutputTable, OriginalOutputTable);
		}
			
		if (szTargetType.equals("ADABAS")) {
			createOutputTableSectionAdabas(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("DLI")) {
			createOutputTableSectionDli(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("DATACOM")) {
			createOutputTableSectionDatacom(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.equals("VSAM")) {
			createOutputTableSectionVsam(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.startsWith("IDMS")) {
			createOutputTableSectionIdms(dialog, ThisOutputTable, OriginalOutputTable);
		}
		
		if (szTargetType.startsWith("MONGODB")) {
			createOutputTableSectionMongoDb(dialog, ThisOutputTable, OriginalOutputTable);
		}

		// At most one messaging section is added because of the else-if chain. The connection
		// string is upper-cased first, so "layer=kafka" also matches "LAYER=KAFKA".
		if ((szTargetType.startsWith("BIGDATA")) && 
			 ((szTargetConnectionString.toUpperCase().indexOf("LAYER=KAFKA") != -1) ||
			  (szTargetConnectionString.toUpperCase().indexOf("LAYER=KINESIS") != -1))) {
				createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		} else if ((szTargetType.startsWith("AWS")) && 
				  ((szTargetConnectionString.toUpperCase().indexOf("AWS=KINESIS") != -1) ||
					  (szTargetConnectionString.toUpperCase().indexOf("AWS=AWSMSK") != -1))) {
					createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
			} else if ((szTargetType.startsWith("AZURE")) && 
					  (szTargetConnectionString.toUpperCase().indexOf("MSA=AZUREE") != -1)) {
					createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
			} 
		else if (szTargetType.startsWith("CONFLUENT_CLOUD")) {
			createOutputTableSectionMessaging(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);
		}	
		
		createOutputTableSectionAdditionalKeys(dialog, ThisOutputTable, OriginalOutputTable, szFieldList);

		// Create Dialog bottom

		createDialogBottom(dialog, ThisOutputTable, OriginalOutputTable, "OUTPUTTABLE");

		rightSide.showDialog(dialog, true, 0, 600);
		
		// Returns true only if the edited object differs from the snapshot when showDialog
		// returns.
		return !(ThisOutputTable.equals(OriginalOutputTable));
	}

	/**
	 * Builds the "Object Identification" section: output target, table name and the validity
	 * range. It checks that the name, both dates, their order and the uniqueness of target, name
	 * and valid-from are all valid before copying edits into ThisOutputTable.
	 */
	private void createOutputTableSectionIdentify(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable) {
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.BORDER |
            	SWT.FULL_SELECTION | SWT.NO_SCROLL, new String[] { "","" }, 3, "TABLE_IDENTIFY");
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
            	SWT.FULL_SELECTION | SWT.NO_SCROLL, new String[] { "","" }, 3, "TABLE_GENERAL");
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
            	SWT.FULL_SELECTION | SWT.NO_SCROLL, new String[] { "","" }, 3, "TABLE_KEYBEHAVIOR");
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

    private void createOutputTableSectionBulkBehavior(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable,
    		final String[] szFieldList, final String szTargetType, final String szTargetConnectionString)
    {
        Composite compositeBulkbehavior = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableBulkbehavior = rightSide.MakeTable(compositeBulkbehavior, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", "", ""}, 3, "TABLE_BULKBEHAVIOR");
        tableBulkbehavior.setLinesVisible(true);
        tableBulkbehavior.setHeaderVisible(false);
        final TableItem itemClear = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Clear on Bulk"), "", ""});
        final TableItem itemDropIndex = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Drop Index"), "", ""});
        final TableItem itemDropDdl = rightSide.MakeTableItem(tableBulkbehavior, 1, new String[] {currEnv.Lang.GetText("Drop DDL"), "", ""});
        final TableItem itemCommitAfterDrop = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Commit after Drop"), "", ""});
        final TableItem itemCreateIndex = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Create Index"), "", ""});
        final TableItem itemCreateDdl = rightSide.MakeTableItem(tableBulkbehavior, 1, new String[] {currEnv.Lang.GetText("Create DDL"), "", ""});
        final TableItem itemCommitBeforeCreate = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Commit before Create"), "", ""});
        rightSide.sizeTable(tableBulkbehavior, dbColumnSizes3Cols);

        itemClear.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemDropIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemDropDdl.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCommitAfterDrop.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCreateIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCreateDdl.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCommitBeforeCreate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));


        rightSide.addTableCombo(tableBulkbehavior, itemClear, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szClearDataPreBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemDropIndex, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szIndexDrpPreBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCommitAfterDrop, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szCommitAfterDropDDL.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCreateIndex, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szIndexCrtAfterBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCommitBeforeCreate, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szCommitPreCrtDDL.charAt(0) == 'N' ? 1 : 0);

        itemDropDdl.setImage(2, editImage);
        itemCreateDdl.setImage(2, editImage);
        itemDropDdl.setText(1, ThisOutputTable.m_szIndexDrpDDLPreBulk);
        itemCreateDdl.setText(1, ThisOutputTable.m_szIndexCrtDDLAftBulk);

        rightSide.addTableClickEvent(tableBulkbehavior, 2, new Listener() {
            public void handleEvent(Event event)
            {
                TableItem item = (TableItem)event.item;
                if ((item == itemDropDdl) || (item == itemCreateDdl) )
                {
                    String szDDL = item.getText(1);
                    szDDL = RepoDialogs.showDdlCreationDialog(szFieldList, ThisOutputTable, item == itemDropDdl ? 0 : 1, szTargetType, szTargetConnectionString);
                    item.setText(1, szDDL);
                    tableBulkbehavior.notifyListeners(SWT.Modify, null);
                }
            }
        });

        rightSide.setExpandItem(compositeBulkbehavior, -1, currEnv.Lang.GetText("Bulk behavior"), null, "EXPANDITEM_BULKBEHAVIOR", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_BULKBEHAVIOR"));



        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szClearDataPreBulk = tableBulkbehavior.getItem(0).getText(1);
                    ThisOutputTable.m_szIndexDrpPreBulk = tableBulkbehavior.getItem(1).getText(1);
                    ThisOutputTable.m_szIndexDrpDDLPreBulk = tableBulkbehavior.getItem(2).getText(1);
                    ThisOutputTable.m_szCommitAfterDropDDL = tableBulkbehavior.getItem(3).getText(1);
                    ThisOutputTable.m_szIndexCrtAfterBulk = tableBulkbehavior.getItem(4).getText(1);
                    ThisOutputTable.m_szIndexCrtDDLAftBulk = tableBulkbehavior.getItem(5).getText(1);
                    ThisOutputTable.m_szCommitPreCrtDDL = tableBulkbehavior.getItem(6).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableBulkbehavior, saveTestListener);
    }

    private void createOutputTableSectionOracle(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeOracle = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableOracle = rightSide.MakeTable(compositeOracle, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_ORACLE");
        tableOracle.setLinesVisible(true);
        tableOracle.setHeaderVisible(false);
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Parent"), ThisOutputTable.m_szOraNestedTabPar, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Name"), ThisOutputTable.m_szOraNestedTable, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Index"), ThisOutputTable.m_szOraNestedTabCnt, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Type"), ThisOutputTable.m_szOracleType, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Table-Type"), ThisOutputTable.m_szOracleTableType, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.sizeTable(tableOracle, dbColumnSizes2Cols);
        rightSide.addTableEditor(tableOracle, new int[] {0, 1, 2, 3, 4}, 1);
        rightSide.setExpandItem(compositeOracle, -1, currEnv.Lang.GetText("Oracle"), null, "EXPANDITEM_ORACLE", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ORACLE"));

        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szOraNestedTabPar = tableOracle.getItem(0).getText(1);
                    ThisOutputTable.m_szOraNestedTable = tableOracle.getItem(1).getText(1);
                    ThisOutputTable.m_szOraNestedTabCnt = tableOracle.getItem(2).getText(1);
                    ThisOutputTable.m_szOracleType = tableOracle.getItem(3).getText(1);
                    ThisOutputTable.m_szOracleTableType = tableOracle.getItem(4).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableOracle, saveTestListener);
    }

    private void createOutputTableSectionAdabas(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableAdabas = rightSide.MakeTable(compositeAdabas, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_ADABAS");
        tableAdabas.setLinesVisible(true);
        tableAdabas.setHeaderVisible(false);
        rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Filenumber"), Integer.toString(ThisOutputTable.m_nAdabasFileNumber), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        char[] cReplace = {0x2022};
        String szReplace = new String(cReplace);
        String szText;
        TableItem tiPassword = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Password"), "", ""});
        szText = AgentCommunication.decPwd(ThisOutputTable.m_szAdabasPassword);
        tiPassword.setText(1, szText.replaceAll(".", szReplace));
        tiPassword.setData("Password1", szText);
        tiPassword.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        TableItem tiCipherCode = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Cipher code"), "", ""});
        szText = AgentCommunication.decPwd(ThisOutputTable.m_szAdabasCiphercode);
        tiCipherCode.setText(1, szText.replaceAll(".", szReplace));
        tiCipherCode.setData("Password1", szText);
        tiCipherCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableEditor(tableAdabas, SWT.PASSWORD, new int[] {1, 2}, 1);

        rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Descriptor"), ThisOutputTable.m_szAdabasDescriptor, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableEditor(tableAdabas, new int[] {3}, 1);
        final TableItem itemUserIsn = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("User ISN"), "", ""});
        itemUserIsn.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableCombo(tableAdabas, itemUserIsn, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szAdabasUserIsn.charAt(0) == 'N' ? 1 : 0);
        rightSide.sizeTable(tableAdabas, dbColumnSizes2Cols);
        rightSide.addNumericTableEditor(tableAdabas, 0, 1);
        rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_ADABAS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ADABAS"));



        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_nAdabasFileNumber = getIntFromTableItem(tableAdabas.getItem(0), 1, 0);

                    String szText = (String) tableAdabas.getItem(1).getData("Password1");
                    if (szText == null)
                        szText = "";
                    ThisOutputTable.m_szAdabasPassword = szText.length() > 0 ? AgentCommunication.encPwdDes(szText) : "";
                    szText = (String) tableAdabas.getItem(2).getData("Password1");
                    if (szText == null)
                        szText = "";
                    ThisOutputTable.m_szAdabasCiphercode = szText.length() > 0 ? AgentCommunication.encPwdDes(szText) : "";
                    ThisOutputTable.m_szAdabasDescriptor = tableAdabas.getItem(3).getText(1);
                    ThisOutputTable.m_szAdabasUserIsn = tableAdabas.getItem(4).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableAdabas, saveTestListener);
    }

    private void createOutputTableSectionDli(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeDli = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableDli = rightSide.MakeTable(compositeDli, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_DLI");
        tableDli.setLinesVisible(true);
        tableDli.setHeaderVisible(false);
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("DB Name"), ThisOutputTable.m_szDLIDatabaseName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Segmentname"), ThisOutputTable.m_szDLISegmentName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Concat key length"), Integer.toString(ThisOutputTable.m_nDLIConcatKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Segment key length"), Integer.toString(ThisOutputTable.m_nDLISegmentKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("SSA"), ThisOutputTable.m_szDLISSA, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        TableItem itemVariableLength = rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Variable length"), "", ""});
        itemVariableLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableCombo(tableDli, itemVariableLength, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szDLISegmentVariable.charAt(0) == 'N' ? 1 : 0);

        rightSide.sizeTable(tableDli, dbColumnSizes2Cols);
        rightSide.addTableEditor(tableDli, new int[] {0, 1, 4}, 1);
        rightSide.addNumericTableEditor(tableDli, new int[] {2, 3}, 1);
        rightSide.setExpandItem(compositeDli, -1, currEnv.Lang.GetText("IMS and DL/I"), null, "EXPANDITEM_DLI", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_DLI"));

        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szDLIDatabaseName = tableDli.getItem(0).getText(1);
                    ThisOutputTable.m_szDLISegmentName = tableDli.getItem(1).getText(1);
                    ThisOutputTable.m_nDLIConcatKeyLen = getIntFromTableItem(tableDli.getItem(2), 1, 0);
                    ThisOutputTable.m_nDLISegmentKeyLen = getIntFromTableItem(tableDli.getItem(3), 1, 0);
                    ThisOutputTable.m_szDLISSA = tableDli.getItem(4).getText(1);
                    ThisOutputTable.m_szDLISegmentVariable = tableDli.getItem(5).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableDli, saveTestListener);
    }

	// Datacom
	private void createOutputTableSectionDatacom(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		// Every section is built on the same kind of scrolling expand bar, so sections stack in
		// the order they are created.
		Composite compositeDatacom = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableDatacom = rightSide.MakeTable(compositeDatacom, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", ""}, 3, "TABLE_DATACOM");
		tableDatacom.setLinesVisible (true);
		tableDatacom.setHeaderVisible(false);
		
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("DBID"), Integer.toString(ThisOutputTable.m_nDATACOMDBID), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Filename"), ThisOutputTable.m_szDATACOMFileName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Keyname"), ThisOutputTable.m_szDATACOMKeyName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Elements"), ThisOutputTable.m_szDATACOMElements, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableDatacom, dbColumnSizes2Cols);
		// Rows 1 to 3 edit as text. Row 0, the DBID, gets the numeric editor instead.
		rightSide.addTableEditor(tableDatacom, new int[] {1, 2, 3}, 1);
		rightSide.addNumericTableEditor(tableDatacom, 0, 1);
		
		// The open or closed state of each section is restored from what is stored under
		// "OUTPUTTABLE".
		rightSide.setExpandItem(compositeDatacom, -1, "DATACOM", null, "EXPANDITEM_DATACOM", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_DATACOM"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Rows are read back by position, so this order must match the order in which
					// the items were created above. The same holds for every save listener in this
					// class.
					ThisOutputTable.m_nDATACOMDBID = getIntFromTableItem(tableDatacom.getItem(0), 1, 0);
					ThisOutputTable.m_szDATACOMFileName = tableDatacom.getItem(1).getText(1);
					ThisOutputTable.m_szDATACOMKeyName = tableDatacom.getItem(2).getText(1);
					ThisOutputTable.m_szDATACOMElements = tableDatacom.getItem(3).getText(1);

					// ThisOutputTable is updated in place on every change. Save is enabled only
					// while it differs from the original and the dialog reports no problems.
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					// The problem check always runs, even when nothing has changed.
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};

		rightSide.addModifyListeners(tableDatacom, saveTestListener);
	}

	// Vsam
	private void createOutputTableSectionVsam(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeVsam = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableVsam = rightSide.MakeTable(compositeVsam, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", ""}, 3, "TABLE_VSAM");
		tableVsam.setLinesVisible (true);
		tableVsam.setHeaderVisible(false);
		
		TableItem itemRecordFormat = rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("Record format"), "", ""});
		rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("VSAM file name"), ThisOutputTable.m_szVSAMFileName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("FCT name"), ThisOutputTable.m_szVSAMCICSFCTName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableVsam, dbColumnSizes2Cols);
		itemRecordFormat.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// Empty format selects nothing (-1). A format starting with 'F' selects "F" (0), and
		// anything else selects "V" (1). For example, "FB" gives 0 and "VB" gives 1.
		rightSide.addTableCombo(tableVsam, itemRecordFormat, 1, SWT.READ_ONLY, new String [] {"F", "V"}, ThisOutputTable.m_szVSAMRecordFormat.length() == 0 ? -1 : (ThisOutputTable.m_szVSAMRecordFormat.charAt(0) == 'F' ? 0:1));
		// Row 0 is left to the read-only combo, so the record format can only be "F" or "V".
		rightSide.addTableEditor(tableVsam, new int[] {1, 2}, 1);
		
		rightSide.setExpandItem(compositeVsam, -1, "VSAM", null, "EXPANDITEM_VSAM", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_VSAM"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szVSAMRecordFormat = tableVsam.getItem(0).getText(1);
					ThisOutputTable.m_szVSAMFileName = tableVsam.getItem(1).getText(1);
					ThisOutputTable.m_szVSAMCICSFCTName = tableVsam.getItem(2).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableVsam, saveTestListener);
	}

	// Idms
	private void createOutputTableSectionIdms(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableIdms = rightSide.MakeTable(compositeIdms, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", ""}, 3, "TABLE_IDMS");
		tableIdms.setLinesVisible (true);
		tableIdms.setHeaderVisible(false);
		
		rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Record"), ThisOutputTable.m_szIDMSRecordName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		TableItem itemIdmsIndex = rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Index"), ThisOutputTable.m_szIDMSIndex, ""});
		rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Areas"), ThisOutputTable.m_szIDMSAreas, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		itemIdmsIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// The initial index 0 is passed together with the current index text.
		rightSide.addTableCombo(tableIdms, itemIdmsIndex, 1, SWT.NONE, new String [] {"<VIA>", "<DBKEY>", "<CALC>", "<DIRECT=...>"}, 0, ThisOutputTable.m_szIDMSIndex);
		// Rows 0 and 2 get text editors. Row 1 is served by the combo, which is created without
		// SWT.READ_ONLY so it also accepts typed values beyond the four listed.
		rightSide.addTableEditor(tableIdms, new int[] {0, 2}, 1);

		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_IDMS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_IDMS"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szIDMSRecordName = tableIdms.getItem(0).getText(1);
					ThisOutputTable.m_szIDMSIndex = tableIdms.getItem(1).getText(1);
					ThisOutputTable.m_szIDMSAreas = tableIdms.getItem(2).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
		
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	// Mongo DB
	private void createOutputTableSectionMongoDb(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeMongoDb = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableMongoDb = rightSide.MakeTable(compositeMongoDb, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", ""}, 3, "TABLE_MONGODB");
		tableMongoDb.setLinesVisible (true);
		tableMongoDb.setHeaderVisible(false);
		
		TableItem itemParentDoc = rightSide.MakeTableItem(tableMongoDb, 0, new String [] {currEnv.Lang.GetText("Parent Document"), ThisOutputTable.m_szMongoDBParentTable, ""});
		
		rightSide.sizeTable(tableMongoDb, dbColumnSizes2Cols);
		itemParentDoc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// Candidate parents are the tables of the same output target as the one being edited.
		ArrayList<RepoOutputTable> Tables = RepoOutputTable.getKfOnly(currEnv.GroupId, ThisOutputTable.m_szOutputTargetName, "", "");
		String szTables[] = null;
		int nSelect = 0;
		
		// When the lookup returns null or an empty list, szTables stays null and nSelect stays 0
		// for the combo below.
		if (Tables != null)
			if (Tables.size() > 0)
			{
				int nCount = 0;
				
				// First pass only counts the other tables, so the array can be sized exactly
				// before it is filled.
				for (int i = 0; i < Tables.size(); i++)
				{
					RepoOutputTable Table = Tables.get(i);
					String szTable = Table.m_szOutputTable;
	
					// The table being edited is left out by name, so it can never be chosen as its
					// own parent.
					if (!szTable.equals(ThisOutputTable.m_szOutputTable))
						nCount++;
				}
				
				// First entry is empty, so no parent document can be chosen
				szTables = new String[nCount + 1];
				
				nCount = 0;
				
				szTables[nCount++] = "";
				
				// Second pass fills the array after the leading empty entry. For example, with
				// tables A, B and C, where this is B and its parent is C, the result is {"", "A",
				// "C"} and nSelect is 2.
				for (int i = 0; i < Tables.size(); i++)
				{
					RepoOutputTable Table = Tables.get(i);
					String szTable = Table.m_szOutputTable;
	
					if (!szTable.equals(ThisOutputTable.m_szOutputTable))
					{
						// If the stored parent is not among the other tables, nSelect stays 0, the
						// empty entry. If a name occurs twice, the later position wins.
						if (szTable.equals(ThisOutputTable.m_szMongoDBParentTable))
							nSelect = nCount;
						
						szTables[nCount++] = szTable;
					}
				}
			}
		
		rightSide.addTableCombo(tableMongoDb, itemParentDoc, 1, SWT.READ_ONLY, szTables, nSelect, ThisOutputTable.m_szMongoDBParentTable);
		rightSide.setExpandItem(compositeMongoDb, -1, "Mongo DB", null, "EXPANDITEM_MONGODB", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_MONGODB"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Only row 0 exists in this table, and it holds the selected parent, which is
					// empty when none is chosen.
					ThisOutputTable.m_szMongoDBParentTable = tableMongoDb.getItem(0).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableMongoDb, saveTestListener);
	}

	// Messaging
	private void createOutputTableSectionMessaging(Composite dialog, final RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable, final String[] szFieldList)
	{
		Composite compositeMessaging = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableMessaging = rightSide.MakeTable(compositeMessaging, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", ""}, 3, "TABLE_MESSAGING");
		tableMessaging.setLinesVisible (true);
		tableMessaging.setHeaderVisible(false);
		
		final TableItem itemMsgKey = rightSide.MakeTableItem(tableMessaging, 0, new String [] {currEnv.Lang.GetText("Message key"), ThisOutputTable.m_szKafkaMsgKey, ""});
		final TableItem itemSendMsgKey = rightSide.MakeTableItem(tableMessaging, 0, new String [] {currEnv.Lang.GetText("Send the message key"), ThisOutputTable.m_szKafkaSendMsgKey, ""});
		
		rightSide.sizeTable(tableMessaging, dbColumnSizes2Cols);
		itemMsgKey.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSendMsgKey.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		// Stored text starting with 'N' selects "No" (1). Any other text selects "Yes" (0).
		final CCombo comboSendMsgKey = rightSide.addTableCombo(tableMessaging, itemSendMsgKey, 1, SWT.READ_ONLY, new String [] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szKafkaSendMsgKey.charAt(0) == 'N' ? 1 : 0);
		rightSide.addTableClickEvent(tableMessaging, 1, new Listener() {
			public void handleEvent(Event event) {					
				final TableItem item = (TableItem)event.item;
				
				if (item == itemMsgKey)
				{
					String szKeys = item.getText(1);

					szKeys = showKeySelectionDialog(szFieldList, szKeys, true, ThisOutputTable.m_szUniqueKeyFields);
					
					item.setText(1, szKeys);
					
					// The unique key as message key is always sent
					if (szKeys.equals(ThisOutputTable.m_szUniqueKeyFields))
					{
						// The combo and the cell text are both set, because the save check reads
						// the cell text, not the combo.
						comboSendMsgKey.select(0);
						itemSendMsgKey.setText(1, currEnv.Lang.GetText("Yes"));
					}
					
					// Setting the cell text in code fires no Modify event, so the save check is
					// run here explicitly.
					tableMessaging.notifyListeners(SWT.Modify, null);
				}
			}
		});
		
		rightSide.setExpandItem(compositeMessaging, -1, "Messaging", null, "EXPANDITEM_MESSAGING", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_MESSAGING"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Stores the cell text as shown, which is the translated "Yes" or "No".
					ThisOutputTable.m_szKafkaMsgKey = tableMessaging.getItem(0).getText(1);
					ThisOutputTable.m_szKafkaSendMsgKey = tableMessaging.getItem(1).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
		
		rightSide.addModifyListeners(tableMessaging, saveTestListener);
	}

	// Additional keys
	private void createOutputTableSectionAdditionalKeys(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable, final String[] szFieldList)
	{
		Composite compositeAdditionalKeys = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableAdditionalKeys = rightSide.MakeTable(compositeAdditionalKeys, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String [] {"", "", ""}, 3, "TABLE_ADDITIONALKEYS");
		tableAdditionalKeys.setLinesVisible (true);
		tableAdditionalKeys.setHeaderVisible(false);
		
		final TableItem itemAdditionalKeys1 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("1st add. entry"), ThisOutputTable.m_szUserKeyFields01, ""});
		final TableItem itemAdditionalKeys2 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("2nd add. entry"), ThisOutputTable.m_szUserKeyFields02, ""});
		final TableItem itemAdditionalKeys3 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("3rd add. entry"), ThisOutputTable.m_szUserKeyFields03, ""});
		final TableItem itemAdditionalKeys4 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("4th add. entry"), ThisOutputTable.m_szUserKeyFields04, ""});
		final TableItem itemAdditionalKeys5 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("5th add. entry"), ThisOutputTable.m_szUserKeyFields05, ""});

		rightSide.sizeTable(tableAdditionalKeys, dbColumnSizes2Cols);
		itemAdditionalKeys1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys3.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys4.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys5.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		// Without a field list, no click handler is attached, and the five key cells cannot be
		// changed from this section.
		if (szFieldList != null)
			rightSide.addTableClickEvent(tableAdditionalKeys, 1, new Listener() {
				public void handleEvent(Event event) {					
					final TableItem item = (TableItem)event.item;
					
					// Only the five key rows open the selection dialog. Clicks elsewhere are
					// ignored.
					if (item == itemAdditionalKeys1 || item == itemAdditionalKeys2 || item == itemAdditionalKeys3
							|| item == itemAdditionalKeys4 || item == itemAdditionalKeys5)
					{
						String szKeys = item.getText(1);
		
						szKeys = showKeySelectionDialog(szFieldList, szKeys);
						
						item.setText(1, szKeys);
							
						tableAdditionalKeys.notifyListeners(SWT.Modify, null);
					}
				}
			});
		
		rightSide.setExpandItem(compositeAdditionalKeys, -1, currEnv.Lang.GetText("Additional keys"), null, "EXPANDITEM_ADDITIONALKEYS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ADDITIONALKEYS"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szUserKeyFields01 = tableAdditionalKeys.getItem(0).getText(1);
					ThisOutputTable.m_szUserKeyFields02 = tableAdditionalKeys.getItem(1).getText(1);
					ThisOutputTable.m_szUserKeyFields03 = tableAdditionalKeys.getItem(2).getText(1);
					ThisOutputTable.m_szUserKeyFields04 = tableAdditionalKeys.getItem(3).getText(1);
					ThisOutputTable.m_szUserKeyFields05 = tableAdditionalKeys.getItem(4).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableAdditionalKeys, saveTestListener);
	}	

	public boolean showInputFieldDialog() {
		RepoInputField ThisInputField = (RepoInputField) ThisRepoObject;
		// The clone must be taken before any section is built, because every listener writes
		// straight into ThisInputField. The clone is the baseline for the Save button and for the
		// return value.
		RepoInputField OriginalInputField = ThisInputField.clone();
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input field"),
				SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		createInputFieldSectionIdentify(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionGeneral(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionRedefines(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionProperties(dialog, ThisInputField, OriginalInputField);
		// DB2 is matched by prefix, so every DB2 variant gets that section. The other source types
		// need an exact match.
		if (ThisInputField.m_szSourceType.equals("ADABAS"))
			createInputFieldSectionAdabas(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.equals("ORACLE"))
			createInputFieldSectionOracle(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.startsWith("DB2"))
			createInputFieldSectionDb2(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.equals("MSSQL"))
			createInputFieldSectionMssql(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionSubtable(dialog, ThisInputField, OriginalInputField);
		createDialogBottom(dialog, ThisInputField, OriginalInputField, "INPUTFIELD");
		rightSide.showDialog(dialog, true, 0, 600);
		// This returns true only if the edits left the field unequal to the clone taken on entry.
		// An edit that is changed back to the old value counts as unchanged.
		return !ThisInputField.equals(OriginalInputField);
	}

	private void createInputFieldSectionIdentify(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Feldname und (bei Adabas) Feld-Sequenznummer sind eingabebar
		final Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Type"), ThisInputField.m_szSourceType, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Name"), ThisInputField.m_szSourceName, ""});
		final TableItem itemSeq = rightSide.MakeTableItem(tableIdentify, SWT.NONE,new String[]{currEnv.Lang.GetText("Field sequence number"), Integer.toString(ThisInputField.m_nFieldSequence), ""});
		final TableItem itemFieldName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Field name"), ThisInputField.m_szFieldName, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE,	new String[]{currEnv.Lang.GetText("Valid From"), ThisInputField.m_szValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid Until"), ThisInputField.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, new double[] {0.25, 0.75});
		// The name is editable for new fields, or when the source type allows it and
		// currEnv.fInExpose is false. The listener below uses the same condition, so both must be
		// changed together.
		boolean bInputFieldNamesAreEditable = InputFieldNamesAreEditable(ThisInputField.m_szSourceType) && !currEnv.fInExpose;
		if (bCreateNew || bInputFieldNamesAreEditable) {
			itemFieldName.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
			rightSide.addTableEditor(tableIdentify, 3, 1);
			// An empty name is flagged right away, and the listener re-checks it on every change.
			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisInputField.m_szFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), itemFieldName);
		}
		// The sequence number is shown bold and editable only for existing Adabas fields, never
		// while creating one.
		if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew) {
			itemSeq.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		}
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_IDENTIFY"));
		if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew)
			rightSide.addNumericTableEditor(tableIdentify, 2, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew) {
						// Row indices follow the creation order above: 2 is the sequence row and 3
						// is the field name row. Inserting a row shifts them.
						ThisInputField.m_nFieldSequence = getIntFromTableItem(tableIdentify.getItem (2), 1, 0);
						String szMaxFieldsInTable = Props.getProperty("MaxFieldsInTable");
						// This requires MaxFieldsInTable to hold an integer. A missing or
						// non-numeric value makes parseInt throw NumberFormatException inside the
						// listener.
						int nMaxFieldsInTable = Integer.parseInt(szMaxFieldsInTable);
						// Only the upper bound is enforced. A larger sequence is clamped to the
						// maximum and written back into the cell.
						if ( ThisInputField.m_nFieldSequence > nMaxFieldsInTable ) {
							ThisInputField.m_nFieldSequence = nMaxFieldsInTable;
							itemSeq.setText(1, Integer.toString(ThisInputField.m_nFieldSequence));
						}
					}
					if (bCreateNew || bInputFieldNamesAreEditable) {
						ThisInputField.m_szFieldName = tableIdentify.getItem(3).getText(1);
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisInputField.m_szFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), tableIdentify.getItem(3));
					}
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	} // createInputFieldSectionIdentify

	private void createInputFieldSectionGeneral(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Description
		final Composite compositeGeneral	= rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Description"), ThisInputField.m_szDescription, ""});
		itemDesc.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	} // createInputFieldSectionGeneral

	private void createInputFieldSectionRedefines(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		final Composite compositeRedefines = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableRedefines = rightSide.MakeTable(compositeRedefines,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_REDEFINES");
		tableRedefines.setLinesVisible(true);
		tableRedefines.setHeaderVisible(false);
		final TableItem itemRedefOf = rightSide.MakeTableItem(tableRedefines, SWT.NONE, new String[]{currEnv.Lang.GetText("Redefine of"), ThisInputField.m_szRedefineOfField, ""});
		final TableItem itemRedefSeq = rightSide.MakeTableItem(tableRedefines, SWT.NONE,new String[]{currEnv.Lang.GetText("Redefine seq."), Integer.toString(ThisInputField.m_nRedefineSequence), ""});
		itemRedefOf.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemRedefSeq.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableRedefines, this.dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRedefines, -1, currEnv.Lang.GetText("Redefines"), null, "EXPANDITEM_REDEFINES", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_REDEFINES"));
		final CCombo comboRedefOf = rightSide.addTableCombo(tableRedefines, itemRedefOf, 1, SWT.READ_ONLY, null, 0, ThisInputField.m_szRedefineOfField);
		rightSide.addNumericTableEditor(tableRedefines, 1, 1);
		// Fill the combo with the preceding fields when it first gets the focus
		Listener comboRedefOfListener	= new Listener() {
			public void handleEvent(Event e) {
				// The listener removes itself, so the list is built only once, on first focus.
				// Sequence changes made after that do not refresh it.
				comboRedefOf.removeListener(SWT.FocusIn, this);
				// removeAll also clears the combo's text, so the current selection is kept here
				// and restored after refilling.
				String szStore = comboRedefOf.getText();
				comboRedefOf.removeAll();
				comboRedefOf.add("");
				ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisInputField.m_szGroupId,
						ThisInputField.m_szSourceType, ThisInputField.m_szSourceName, 0, "", ThisInputField.m_szValidFrom,
						ThisInputField.m_szValidUntil);
				if (Fields.size() > 0) {
					for (int nField = 0; nField < Fields.size(); nField++) {
						RepoInputField Field = Fields.get(nField);
						// Only fields with a lower sequence number are offered, so a field can
						// redefine only a field that precedes it. The empty entry added above lets
						// the redefine be cleared.
						if (Field.m_nFieldSequence < ThisInputField.m_nFieldSequence) {
							comboRedefOf.add(Field.m_szFieldName);
						}
					}
					Fields.clear();
				}
				comboRedefOf.setText(szStore);
			}
		};
		comboRedefOf.addListener(SWT.FocusIn, comboRedefOfListener);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szRedefineOfField = tableRedefines.getItem(0).getText(1);
					// Row 0 holds the redefined field name and row 1 holds its sequence. A
					// non-numeric sequence yields the default 0.
					ThisInputField.m_nRedefineSequence = getIntFromTableItem(tableRedefines.getItem(1), 1, 0);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableRedefines, saveTestListener);
	} // createInputFieldSectionRedefines

	private void createInputFieldSectionProperties(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Active, Typ, Nullable, Länge, Scale, CCSID, Default, Default-Typ
		final Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemActive = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Active"), "", ""});
		final TableItem itemType = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemNullable = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Nullable"), "", ""});
		final TableItem itemLength = rightSide.MakeTableItem(tableProperties, SWT.NONE,new String[]{currEnv.Lang.GetText("Length"), Integer.toString(ThisInputField.m_nFieldLen), ""});
		final TableItem itemScale = rightSide.MakeTableItem(tableProperties, SWT.NONE,new String[]{currEnv.Lang.GetText("Scale"), Integer.toString(ThisInputField.m_nFieldScale), ""});
		final TableItem itemCcsId = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("CCSID"), Ccsid.getTextFromCcsid(ThisInputField.m_nFieldCCSID), ""});
		TableItem itemDefault = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Default"), ThisInputField.m_szDefaultValue, ""});
		TableItem itemDefType = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Default type"),"" , ""});
		itemActive.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemNullable.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemLength.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemScale.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemDefault.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemDefType.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, this.dbColumnSizes2Cols);
		if (bCreateNew) {
			// A new field starts with a problem mark while its type is still 0.
			rightSide.setControlProblem(tableProperties.getParent(), tableProperties, ThisInputField.m_nFieldType == 0, currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
		}
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Field properties"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_PROPERTIES"));
		// This needs a non-empty m_szFieldActive, because charAt(0) throws on an empty string.
		// Only a leading 'N' selects "No".
		rightSide.addTableCombo(tableProperties, itemActive, 1, SWT.READ_ONLY, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisInputField.m_szFieldActive.charAt(0) == 'N' ? 1 : 0);
		// Nullability lives in the low bit of m_nFieldType: an odd type is nullable and selects
		// "Yes" (index 0), an even type selects "No" (index 1).
		rightSide.addTableCombo(tableProperties, itemNullable, 1, SWT.READ_ONLY, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisInputField.m_nFieldType % 2 == 0 ? 1 : 0);
		String szAgentName = "";
		// currEnv is read again here and null-checked before the agent name is taken. Without an
		// agent, an empty name is passed.
		currEnv = Dashboard.getEnvironment();
		if (currEnv != null && currEnv.Agent != null)
			szAgentName = currEnv.Agent.AgentName;
		Ccsid.fillCcsids(tableProperties, itemCcsId, 1, ThisInputField.m_nFieldCCSID, szAgentName);
		// The combo gets the even base type with the nullable bit stripped, e.g. 453 becomes 453 -
		// 1 = 452, so both variants map to the same entry.
		fillInputTypes(rightSide, tableProperties, itemType, 1, ThisInputField.m_szSourceType,
				ThisInputField.m_nFieldType - ThisInputField.m_nFieldType % 2, ThisInputField.m_szRedefineOfField);
		fillDefaultTypes(tableProperties, itemDefType, 1, ThisInputField.m_szDefaultValueType);
		// Rows 3 and 4 (length, scale) take numeric editors and row 6 (default) takes a text
		// editor. These indices must match the item order above.
		rightSide.addNumericTableEditor(tableProperties, new int[]{3, 4}, 1);
		rightSide.addTableEditor(tableProperties, 6, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// The displayed combo text is stored, so on reopening only its first character
					// decides the selection.
					ThisInputField.m_szFieldActive = tableProperties.getItem(0).getText(1);
					String szFieldType = tableProperties.getItem(1).getText(1);
					if (bCreateNew) {
						rightSide.setControlProblem(tableProperties.getParent(), tableProperties, szFieldType.length() == 0, currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
					}
					// Only the leading number before the first space is the type code. For
					// example, "452 CHAR" with Nullable "Yes" stores 452 + 1 = 453, while a
					// Nullable text starting with "N" leaves it at 452.
					int nPos = szFieldType.indexOf(" ");
					if ( nPos != -1 ) szFieldType = szFieldType.substring(0, nPos);
					if (szFieldType.length() > 0) {
						ThisInputField.m_nFieldType = Integer.parseInt(szFieldType);
						if (!tableProperties.getItem(2).getText(1).startsWith("N")) {
							ThisInputField.m_nFieldType++;
						}
					}
					ThisInputField.m_nFieldLen = getIntFromTableItem(tableProperties.getItem(3), 1, 0);
					ThisInputField.m_nFieldScale = getIntFromTableItem(tableProperties.getItem(4), 1, 0);
					ThisInputField.m_nFieldCCSID = Ccsid.getCcsidFromText(tableProperties.getItem(5).getText(1));
					// Only values above 65535 are flagged here.
					rightSide.setControlProblem(dialog, tableProperties, ThisInputField.m_nFieldCCSID > 65535,
							currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableProperties.getItem(5));
					ThisInputField.m_szDefaultValue = tableProperties.getItem(6).getText(1);
					// The order of these checks matters. Time and date grey out the scale without
					// zeroing it, timestamps keep it editable, and any other type that needs no
					// scale has its text forced to "0".
					if ( ThisInputField.isTime() ) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
					} else if ( ThisInputField.isDate() ) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
					} else if ( ThisInputField.isTimestamp() ) {
						itemScale.setForeground(1, null);
					} else if (!ThisInputField.fieldTypeNeedsScale()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemScale.setText(1, "0");
					} else
						itemScale.setForeground(1, null);
					String szDefaultValueType = tableProperties.getItem(7).getText(1);
					// Only the first character of the chosen default type is stored.
					if (szDefaultValueType.length() > 0)
						szDefaultValueType = szDefaultValueType.substring(0,1);
					ThisInputField.m_szDefaultValueType = szDefaultValueType;
					// Save is enabled only when something changed and no control in the dialog is
					// flagged as a problem.
					boolean fSaveOk = !ThisInputField.equals(OriginalInputField);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	} // createInputFieldSectionProperties

	private void createInputFieldSectionAdabas(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Nur Adabas-abhängiger Teil (Adabas name)
		final Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableAdabas = rightSide.MakeTable(compositeAdabas,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_ADABAS");
		tableAdabas.setLinesVisible(true);
		tableAdabas.setHeaderVisible(false);
		TableItem itemName = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[]{currEnv.Lang.GetText("Name"), ThisInputField.m_szAdabasName, ""});
		itemName.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAdabas, this.dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_ADABAS", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_ADABAS"));
		rightSide.addTableEditor(tableAdabas, 0, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szAdabasName = tableAdabas.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableAdabas, saveTestListener);

	} // createInputFieldSectionAdabas

  /**
   * Oracle section with two rows: precision in row 0 and internal sequence in row 1. Row order
   * must match the getItem indexes in the listener.
   */
  private void createInputFieldSectionOracle(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeOracle = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableOracle = rightSide.MakeTable(compositeOracle, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_ORACLE");
    tableOracle.setLinesVisible(true);
    tableOracle.setHeaderVisible(false);
    TableItem itemName = rightSide.MakeTableItem(tableOracle, SWT.NULL, new String[] { currEnv.Lang.GetText("Precision"), Integer.toString(ThisInputField.m_nFieldPrecision), "" });
    TableItem itemInternalSeqNr = rightSide.MakeTableItem(tableOracle, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemInternalSeqNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableOracle, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeOracle, -1, currEnv.Lang.GetText("Oracle"), null, "EXPANDITEM_ORACLE", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_ORACLE"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableOracle, 0, 1);
    rightSide.addNumericTableEditor(tableOracle, 1, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_nFieldPrecision = getIntFromTableItem(tableOracle.getItem(0), 1, 0);
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableOracle.getItem(1), 1, 0);
          // Save depends only on equals against the original, so a value edited back to its old
          // state disables Save again.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableOracle, saveTestListener);
  }

  /**
   * DB2 section. The LOB page set id can be held as a single number or as a semicolon-separated
   * list.
   */
  private void createInputFieldSectionDb2(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeDb2 = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableDb2 = rightSide.MakeTable(compositeDb2, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_DB2");
    tableDb2.setLinesVisible(true);
    tableDb2.setHeaderVisible(false);
    String szDB2LobPsIdA = ThisInputField.m_szDB2LobPsIdA;
    // A single numeric id with no list text is shown in list form so the cell has one format. For
    // example, id 5 is shown as "5;".
    if ((ThisInputField.m_nDB2LobPsId > 0) && (szDB2LobPsIdA.length() == 0)) {
      szDB2LobPsIdA = String.format("%d;", ThisInputField.m_nDB2LobPsId);
    }
    // A list is always displayed with a trailing ";". For example, "5;7" becomes "5;7;".
    if ((szDB2LobPsIdA.length() > 0) && !szDB2LobPsIdA.endsWith(";")) {
      szDB2LobPsIdA += ";";
    }
    final TableItem itemLobPsId = rightSide.MakeTableItem(tableDb2, SWT.NULL, new String[] { currEnv.Lang.GetText("LOB PSID"), szDB2LobPsIdA, "" });
    rightSide.MakeTableItem(tableDb2, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemLobPsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableDb2, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeDb2, -1, currEnv.Lang.GetText("Database DB2"), null, "EXPANDITEM_DB2", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_DB2"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableDb2, 0, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          boolean bFormatError = false;
          int nFirstPsId = 0;
          // The raw cell text is stored before validation, so an invalid entry stays in the list
          // field.
          ThisInputField.m_szDB2LobPsIdA = tableDb2.getItem(0).getText(1);
          // String.split drops trailing empty strings, so "5;7;" gives ["5", "7"]. An empty cell
          // gives one empty element, which fails to parse and counts as a format error.
          String szArray[] = ThisInputField.m_szDB2LobPsIdA.split(";");
          for (int i = 0; i < szArray.length; i++)
            try {
              int nPsId = Integer.parseInt(szArray[i]);
              // Only the first id is kept as the numeric id. The others are only checked for
              // format.
              if (i == 0)
                nFirstPsId = nPsId;
            }
            catch (Exception e) {
              bFormatError = true;
              break;
            }
          // Update PsId only if there is no error
          if (!bFormatError)
            ThisInputField.m_nDB2LobPsId = nFirstPsId;
          // A single id is stored only in the numeric field. For example, "5;" gives id 5 and an
          // empty list, while "5;7;" keeps the list and sets id 5.
          if (szArray.length <= 1)
            ThisInputField.m_szDB2LobPsIdA = "";
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableDb2.getItem(1), 1, 0);
          rightSide.setControlProblem(tableDb2.getParent(), tableDb2, bFormatError, currEnv.Lang.GetText("Invalid format for the Page Set Identifier."), itemLobPsId);
          // Save also requires the list to parse, so an unparsable entry can never be saved even
          // when it differs from the original.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField) && !bFormatError);
        }
      }
    };
    rightSide.addModifyListeners(tableDb2, saveTestListener);
  }

  private void createInputFieldSectionMssql(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    final Composite compositeMssql = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableMssql = rightSide.MakeTable(compositeMssql, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_MSSQL");
    tableMssql.setLinesVisible(true);
    tableMssql.setHeaderVisible(false);
    TableItem itemInternalSeqNr = rightSide.MakeTableItem(tableMssql, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemInternalSeqNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableMssql, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeMssql, -1, currEnv.Lang.GetText("Database MS-SQL-Server"), null, "EXPANDITEM_MSSQL", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_MSSQL"));
    // Make the tables cell editable
    rightSide.addNumericTableEditor(tableMssql, 0, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableMssql.getItem(0), 1, 0);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableMssql, saveTestListener);
  }

  private void createInputFieldSectionSubtable(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeSubtable = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableSubtable = rightSide.MakeTable(compositeSubtable, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3, "TABLE_SUBTABLE");
    tableSubtable.setLinesVisible(true);
    tableSubtable.setHeaderVisible(false);
    final TableItem itemSubtable = rightSide.MakeTableItem(tableSubtable, SWT.NULL, new String[] { currEnv.Lang.GetText("Name"), ThisInputField.m_szWithInTable, "" });
    itemSubtable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    // Three columns: label, value, and the icon column that opens the subtable.
    rightSide.sizeTable(tableSubtable, dbColumnSizes3Cols);
    itemSubtable.setImage(2, editImage);
    rightSide.setExpandItem(compositeSubtable, -1, currEnv.Lang.GetText("Subtable"), null, "EXPANDITEM_SUBTABLE", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_SUBTABLE"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableSubtable, 0, 1);
    // The edit icon is shown only when a subtable name is set. The Modify listener repeats this
    // rule so the icon follows the typed name.
    if (ThisInputField.m_szWithInTable.length() == 0)
      itemSubtable.setImage(2, null);
    else
      itemSubtable.setImage(2, editImage);
    // Clicking the icon column opens the named subtable's own edit dialog. An empty name does
    // nothing.
    rightSide.addTableClickEvent(tableSubtable, 2, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        String szSubtable = item.getText(1);
        if (!szSubtable.isEmpty()) {
          ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(ThisInputField.m_szGroupId, ThisInputField.m_szSourceType, ThisInputField.m_szSourceName, 0, szSubtable, ThisInputField.m_szValidFrom, ThisInputField.m_szValidUntil);
          // Exactly one matching subtable must exist within this field's group, source and
          // validity range. No match, several matches or null all show the message instead.
          if (FieldTables != null && FieldTables.size() == 1) {
            RepoInputFieldTable FieldTable = FieldTables.get(0);
            FieldTable.showDialogEdit(ThisInputField.m_nFieldSequence);
          }
          else {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
            String szMsg = currEnv.Lang.GetText("Subtable %s does not exist. Please specify an existing subtable.", szSubtable);
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(szMsg);
            messageBox.open();
            tableSubtable.setFocus();
          }
        }
      }
    });

    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_szWithInTable = tableSubtable.getItem(0).getText(1);
          if (ThisInputField.m_szWithInTable.length() == 0)
            itemSubtable.setImage(2, null);
          else
            itemSubtable.setImage(2, editImage);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableSubtable, saveTestListener);
  }

  /**
   * Shows the output field dialog and returns true when the field was changed. The clone is the
   * baseline for both the Save button and the return value.
   */
  public boolean showOutputFieldDialog() {
    RepoOutputField ThisOutputField = (RepoOutputField) ThisRepoObject;
    RepoOutputField OriginalOutputField = ThisOutputField.clone();
    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output field"), SWT.CENTER, 3);
    rightSide.MakeLine(dialog, 3);

    // OutputTargetType must be set in Props beforehand. If it is missing, getProperty returns null
    // and the equals calls below throw.
    String szOutputTargetType = Props.getProperty("OutputTargetType");

    createOutputFieldSectionIdentify(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionGeneral(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionRedefines(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionProperties(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionDefaults(dialog, ThisOutputField, OriginalOutputField);
    // ADABAS targets get an extra section in addition to the common ones.
    if (szOutputTargetType.equals("ADABAS"))
      createOutputFieldSectionAdabas(dialog, ThisOutputField, OriginalOutputField);
    // IDMS targets get the 'to IDMS' section. All other targets get 'from IDMS' only when
    // replication linkages point to this field.
    if (szOutputTargetType.equals("IDMS"))
      createOutputFieldSectionToIdms(dialog, ThisOutputField, OriginalOutputField);
    else {
      // Add the 'from IDMS' replications section only if there are linkages
      ArrayList<RepoReplicationLinkage> RepoReplicationLinkages = RepoReplicationLinkage.get(ThisOutputField.m_szGroupId, "IDMS", "", ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szOutputTableName, "", ThisOutputField.m_szOutputFieldName, "", ThisOutputField.m_szValidFrom);
      if (RepoReplicationLinkages != null && RepoReplicationLinkages.size() > 0)
        createOutputFieldSectionFromIdms(dialog, ThisOutputField, OriginalOutputField);
    }
    // The subtable section appears only for fields that lie within a table.
    if (ThisOutputField.m_szWithInTable.length() != 0)
      createOutputFieldSectionSubtable(dialog, ThisOutputField, OriginalOutputField);
    createDialogBottom(dialog, ThisOutputField, OriginalOutputField, "OUTPUTFIELD");
    rightSide.showDialog(dialog, true, 0, 600);
    return !ThisOutputField.equals(OriginalOutputField);
  }

  private void createOutputFieldSectionIdentify(Composite dialog, RepoOutputField ThisOutputField, RepoOutputField OriginalOutputField) {
    Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
    tableIdentify.setLinesVisible(true);
    tableIdentify.setHeaderVisible(false);

    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output target"), ThisOutputField.m_szOutputTargetName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output table"), ThisOutputField.m_szOutputTableName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Field sequence number"), Integer.toString(ThisOutputField.m_nOutputFieldSeq), "" });
    final TableItem itemName = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Field name"), ThisOutputField.m_szOutputFieldName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid From"), ThisOutputField.m_szValidFrom, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid Until"), ThisOutputField.m_szValidUntil, "" });
    rightSide.sizeTable(tableIdentify, new double[] { 0.250, 0.750 });
    itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    // Make the tables cell editable
    rightSide.addTableEditor(tableIdentify, 3, 1);
    // Mark missing fields that should come from user input, e.g. during the creation of the object 
    if (bCreateNew)
      rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisOutputField.m_szOutputFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), itemName);

    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_IDENTIFY"));

    // Read target type
    String szOutputTargetType = "";
    ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.get(ThisOutputField.m_szGroupId, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szValidFrom);
    if (Targets != null) {
      if (Targets.size() == 1) {
        RepoOutputTarget Target = Targets.get(0);
        szOutputTargetType = Target.m_szTargetType;
      }
      Targets.clear();
    }

    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          // Row 3 must stay the field name row, because both the editor and this read use that
          // index.
          ThisOutputField.m_szOutputFieldName = tableIdentify.getItem(3).getText(1);
          // The condition passed below is always true in this branch. The else branch clears the
          // marker once a name is typed.
          if (ThisOutputField.m_szOutputFieldName.length() == 0)
            rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisOutputField.m_szOutputFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), tableIdentify.getItem(3));
          else
            rightSide.resetControlProblem(tableIdentify.getParent(), tableIdentify);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
        }
      }
    };
    rightSide.addModifyListeners(tableIdentify, saveTestListener);
  }

  private void createOutputFieldSectionGeneral(Composite dialog, RepoOutputField ThisOutputField, RepoOutputField OriginalOutputField) {
    Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_GENERAL");
    tableGeneral.setLinesVisible(true);
    tableGeneral.setHeaderVisible(false);

    TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Description"), ThisOutputField.m_szDescription, "" });
    TableItem itemSupp = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Suppression"), "", "" });
    itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemSupp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_GENERAL"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableGeneral, 0, 1);
    // Display suppression as a picklist
    rightSide.addTableCombo(tableGeneral, itemSupp, 1, SWT.READ_ONLY, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") }, (ThisOutputField.m_szExcludeFromSupTest.charAt(0) == 'N') ? 1 : 0);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisOutputField.m_szDescription = tableGeneral.getItem(0).getText(1);
          // Stores whatever text the picklist puts into column 1, which is the displayed Yes/No
          // text.
          ThisOutputField.m_szExcludeFromSupTest = tableGeneral.getItem(1).getText(1);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
        }
      }
    };
    rightSide.addModifyListeners(tableGeneral, saveTestListener);
  }

	private void createOutputFieldSectionRedefines(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeRedefines = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableRedefines = rightSide.MakeTable(compositeRedefines, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_REDEFINES");
		tableRedefines.setLinesVisible(true);
		tableRedefines.setHeaderVisible(false);
		final TableItem itemRedefOf = rightSide.MakeTableItem(tableRedefines, 0, new String[]{currEnv.Lang.GetText("Redefine of"), ThisOutputField.m_szRedefineOfField, ""});
		final TableItem itemRedefSeq = rightSide.MakeTableItem(tableRedefines, 0, new String[]{currEnv.Lang.GetText("Redefine seq."), Integer.toString(ThisOutputField.m_nRedefineSequence), ""});
		itemRedefOf.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD)); // Make Column 1 font bold
		itemRedefSeq.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableRedefines, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRedefines, -1, currEnv.Lang.GetText("Redefines"), null, "EXPANDITEM_REDEFINES", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_REDEFINES")); 

		final CCombo comboRedefOf = rightSide.addTableCombo(tableRedefines, itemRedefOf, 1, SWT.READ_ONLY, null, 0, ThisOutputField.m_szRedefineOfField);
		// Row 1 (Redefine seq.) accepts numbers only.
		rightSide.addNumericTableEditor(tableRedefines, 1, 1);
		
		// Populate listbox with all fields before editing is hit
		Listener comboRedefOfListener = new Listener() {
			public void handleEvent(Event e) {
				// Remove this listener
				comboRedefOf.removeListener(SWT.FocusIn, this);
				// removeAll clears the combo text, so the current value is saved here and restored
				// after the list is rebuilt.
				String szStore = comboRedefOf.getText();

				comboRedefOf.removeAll();
				// The empty entry lets the user clear the redefine.
				comboRedefOf.add("");
				ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(ThisOutputField.m_szGroupId,
						 									 				  ThisOutputField.m_szOutputTargetName,
						 									 				  ThisOutputField.m_szOutputTableName, 0, "",
						 									 				  ThisOutputField.m_szValidFrom,
						 									 				  ThisOutputField.m_szValidUntil);

				if (Fields.size() > 0) {
					for (int nField=0; nField<Fields.size(); nField++) {
						RepoOutputField Field = Fields.get(nField);
						// Only fields defined before this one can be used as redefine
						if (Field.m_nOutputFieldSeq < ThisOutputField.m_nOutputFieldSeq) {
							comboRedefOf.add(Field.m_szOutputFieldName);
						}
					}
					Fields.clear();
				}
				comboRedefOf.setText(szStore);
			}
		};
		comboRedefOf.addListener(SWT.FocusIn, comboRedefOfListener);
		
		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szRedefineOfField = tableRedefines.getItem(0).getText(1);
					ThisOutputField.m_nRedefineSequence = getIntFromTableItem(tableRedefines.getItem(1), 1, 0);
					// Save is enabled only while the edited field differs from the original.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		
		rightSide.addModifyListeners(tableRedefines, saveTestListener);
	}

	private void createOutputFieldSectionProperties(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableProperties = rightSide.MakeTable(compositeProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemActive = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Active"), "", ""});
		final TableItem itemType = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemNullable = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Nullable"), "", ""});
		final TableItem itemLength = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Length"), Integer.toString(ThisOutputField.m_nFieldLen), ""});
		final TableItem itemScale = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Scale"), Integer.toString(ThisOutputField.m_nFieldScale), ""});
		final TableItem itemCcsId = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("CCSID"), Ccsid.getTextFromCcsid(ThisOutputField.m_nFieldCCSID), ""});
		final TableItem itemUnsigned = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Unsigned"), "", ""});
		itemActive.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNullable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemScale.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUnsigned.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes2Cols);
		// Only a new field is flagged as missing its type, here while type is 0 and in the handler
		// while the type text is empty.
		if (bCreateNew)
			rightSide.setControlProblem(tableProperties.getParent(), tableProperties, ThisOutputField.m_nFieldType == 0,
										currEnv.Lang.GetText("Please specify the type of the field."), itemType);
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Field properties"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_PROPERTIES")); 

		// m_szFieldActive must be non-empty, because charAt(0) throws on an empty string. Any
		// first character other than 'N' selects "Yes".
		rightSide.addTableCombo(tableProperties, itemActive, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_szFieldActive.charAt(0)=='N'?1:0);

		// The nullable flag is held in the type's parity: an odd type is nullable. An even type
		// preselects "No" (index 1).
		rightSide.addTableCombo(tableProperties, itemNullable, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_nFieldType%2==0?1:0);

		rightSide.addTableCombo(tableProperties, itemUnsigned, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_szUnsignedNumeric.charAt(0)=='N'?1:0);

		String szAgentName = "";
		currEnv = Dashboard.getEnvironment();
    	if (currEnv!=null && currEnv.Agent != null)
    		szAgentName = currEnv.Agent.AgentName;
		Ccsid.fillCcsids(tableProperties, itemCcsId, 1, ThisOutputField.m_nFieldCCSID, szAgentName);

		// Populate table combo
		fillOutputTypes(tableProperties, itemType, 1, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_nFieldType - ThisOutputField.m_nFieldType%2);

		// Rows 3 and 4 (Length and Scale) accept numbers only.
		rightSide.addNumericTableEditor(tableProperties, new int[] {3, 4}, 1);

		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {

				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szFieldActive = tableProperties.getItem(0).getText(1);
					String szFieldType = tableProperties.getItem(1).getText(1);
					if (bCreateNew)
						rightSide.setControlProblem(tableProperties.getParent(), tableProperties, szFieldType.length()==0,
													currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
					
					// Only the leading token before the first space is the numeric type. For
					// example, "12 XYZ" gives 12, and when Nullable is set the stored type becomes
					// 13. Any Nullable text not starting with "N" counts as nullable.
					int nPos = szFieldType.indexOf(" ");
					if (nPos != -1)
						szFieldType = szFieldType.substring(0, nPos);
					
					if (szFieldType.length() > 0) {
						ThisOutputField.m_nFieldType = Integer.parseInt(szFieldType);
						if (!tableProperties.getItem(2).getText(1).startsWith("N")) // Nullable ?
							ThisOutputField.m_nFieldType++;
					}

					// based on type, set fixed length and scale and grey out the scale
					if (ThisOutputField.isTime()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "8");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isDate()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "10");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isTimestamp()) {
						itemScale.setForeground(1, null);  // NULL means default color
					} else if (ThisOutputField.isSmallInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "2");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "4");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isBigInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "8");
						itemScale.setText(1, "0");
					} else if (!ThisOutputField.fieldTypeNeedsScale()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemScale.setText(1, "0");
					} else {
						itemScale.setForeground(1, null);  // NULL means default color
					}
					ThisOutputField.m_nFieldLen = getIntFromTableItem(tableProperties.getItem(3), 1, 0);
					ThisOutputField.m_nFieldScale = getIntFromTableItem(tableProperties.getItem(4), 1, 0);
					ThisOutputField.m_nFieldCCSID = Ccsid.getCcsidFromText(tableProperties.getItem(5).getText(1));
					// A CCSID above 65535 marks a problem on the table, and dialogHasProblems then
					// keeps Save disabled.
					rightSide.setControlProblem(dialog, tableProperties, ThisOutputField.m_nFieldCCSID > 65535,
												currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableProperties.getItem(5));
					ThisOutputField.m_szUnsignedNumeric = tableProperties.getItem(6).getText(1);

					boolean fSaveOk = !ThisOutputField.equals(OriginalOutputField);
					// In this section Save needs both a change and no outstanding problems on the
					// dialog.
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}

	private void createOutputFieldSectionDefaults(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeDefaults = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final RepoReplicationLinkage tempLinkage = new RepoReplicationLinkage(); // only used for complex calculations
		// Initialize tempLinkage from a stored complex calculation
		if (ThisOutputField.m_szDefaultValue.startsWith("=CCALC=")) {
			// A stored complex calculation has the form "=CCALC=<type>;<parms>", and the search
			// starts at 7, the length of "=CCALC=". For example, "=CCALC=3;A,B" gives type 3 and
			// parms "A,B". Without a ';' the linkage keeps its defaults. A non-numeric type throws
			// NumberFormatException.
			int nIndex = ThisOutputField.m_szDefaultValue.indexOf(";", 7);
			if (nIndex != -1) {
				String szConvertProcType =  ThisOutputField.m_szDefaultValue.substring(7, nIndex);
				tempLinkage.m_nConvertProcType = Integer.parseInt(szConvertProcType);
				tempLinkage.m_szConvertProcParms = ThisOutputField.m_szDefaultValue.substring(nIndex+1);
			}
		}
		
		final Table tableDefaults = rightSide.MakeTable(compositeDefaults, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", "", ""}, 3, "TABLE_DEFAULTS");
		tableDefaults.setLinesVisible(true);
		tableDefaults.setHeaderVisible(false);
		final TableItem itemDefaultValue = rightSide.MakeTableItem(tableDefaults, 0, new String[]{currEnv.Lang.GetText("Default"), ThisOutputField.m_szDefaultValue, ""});
		final TableItem itemNullValue = rightSide.MakeTableItem(tableDefaults, 0, new String[]{currEnv.Lang.GetText("NULL value"), ThisOutputField.m_szNULLTestValue, ""});
		itemDefaultValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNullValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDefaults, dbColumnSizes3Cols);
		rightSide.setExpandItem(compositeDefaults, -1, currEnv.Lang.GetText("Defaults"), null, "EXPANDITEM_DEFAULTS", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_DEFAULTS"));

		rightSide.addTableEditor(tableDefaults, 1, 1);
		
		final String[] szDefaultValues = new String[]{"",
				   currEnv.Lang.GetText("Timestamp of processing (Local Time)"),
				   currEnv.Lang.GetText("Timestamp of processing (UTC)"),
				   currEnv.Lang.GetText("Timestamp of source-change (Local Time)"),
				   currEnv.Lang.GetText("Timestamp of source-change (UTC)"),
				   currEnv.Lang.GetText("Concatenation of source type and -name"),
				   currEnv.Lang.GetText("Type of operation"),
				   currEnv.Lang.GetText("Adabas Communication Token"),
				   currEnv.Lang.GetText("Timestamp of transaction-COMMIT (UTC)"),
				   currEnv.Lang.GetText("Timestamp of transaction-COMMIT (Local Time)"),
				   currEnv.Lang.GetText("Complex calculation")};
		
		final String[] szShortCuts = new String[]{"", 
				  "=PROCESS_TST_LOCAL=",
				  "=PROCESS_TST_UTC=",
				  "=SOURCE_TST_LOCAL=",
				  "=SOURCE_TST_UTC=",
				  "=ORIGIN=",
				  "=OPERATION=",
				  "=ADABAS_CID=",
				  "=LUWTIME_UTC=",
				  "=LUWTIME_LOCAL=",
				  "=CCALC="};

		int nSelected = -1;
		// The search starts at 1 because every string starts with the empty shortcut at index 0.
		// The match is by prefix, so "=CCALC=3;x" selects "Complex calculation". If nothing
		// matches, nSelected stays -1 and the raw default text goes into the combo.
		for (int i=1; i<szShortCuts.length; i++) {
			if (ThisOutputField.m_szDefaultValue.startsWith(szShortCuts[i])) {
				nSelected = i;
				break;
			}
		}
		CCombo comboDefault = rightSide.addTableCombo(tableDefaults, itemDefaultValue, 1, 0, szDefaultValues, nSelected);
		if (nSelected == -1)
			comboDefault.setText(ThisOutputField.m_szDefaultValue);

		itemDefaultValue.setImage(2, editImage);
		rightSide.addTableClickEvent(tableDefaults, 2, new Listener() {
			public void handleEvent(Event event) {
				// Edit icon clicked: open the complex calculation dialog
				TableItem item = (TableItem)event.item;
				// Column 2 only shows the edit icon while "Complex calculation" is selected, so
				// clicks without the icon do nothing.
				if (item == itemDefaultValue && itemDefaultValue.getImage(2) != null) {
					boolean bChanged = showComplexCalculationDialog(tempLinkage);
					if (bChanged) {
						// This writes back in the same "=CCALC=<type>;<parms>" form that is parsed
						// when the section is built.
						ThisOutputField.m_szDefaultValue = String.format("=CCALC=%d;%s", tempLinkage.m_nConvertProcType, tempLinkage.m_szConvertProcParms);
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
					}
				}
			}
		});
		
		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {

				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szNULLTestValue = tableDefaults.getItem(1).getText(1);
					String szDefaultValue = tableDefaults.getItem(0).getText(1);

					// The selection is compared against the translated label, so the icon follows
					// the current language text.
					if (szDefaultValue.equals(currEnv.Lang.GetText("Complex calculation"))) {
						itemDefaultValue.setImage(2, editImage);
					} else {
						itemDefaultValue.setImage(2, null);
					}

					// i is declared outside the loop because its final value is read afterwards.
					// It stops at the matching label, or ends at szDefaultValues.length when the
					// text matches no label.
					int i = 0;
					for (i = 0; i < szDefaultValues.length; i++) {
						if (szDefaultValue.equals(szDefaultValues[i])) {
							ThisOutputField.m_szDefaultValue = szShortCuts[i];
							break;
						}
					}
					// Choosing the last label ("Complex calculation") replaces the bare "=CCALC="
					// shortcut with the full serialized linkage. When no label matches, the typed
					// text is kept verbatim as the default.
					if (i == szDefaultValues.length-1) {
						// Complex Calculation
						ThisOutputField.m_szDefaultValue = String.format("=CCALC=%d;%s", tempLinkage.m_nConvertProcType, tempLinkage.m_szConvertProcParms);
					} else if (i == szDefaultValues.length) {
						// manually entered value
						ThisOutputField.m_szDefaultValue = szDefaultValue;
					}

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		
		rightSide.addModifyListeners(tableDefaults, saveTestListener);

		// Show the edit icon only for complex calculations
		currEnv.mainDisplay.asyncExec(new Runnable() {
			public void run() {
				if (!tableDefaults.isDisposed()) {
					String szDefaultValue = tableDefaults.getItem(0).getText(1);

					if (szDefaultValue.equals(currEnv.Lang.GetText("Complex calculation"))) {
						itemDefaultValue.setImage(2, editImage);
					} else {
						itemDefaultValue.setImage(2, null);
					}
				}
			}});
	}

	/*
	 * createOutputFieldSectionSubtable() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionSubtable(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		// Section key passed to GetExpandItemStatus. All output-field sections use the same one.
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeSubtable = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "Subtable" control: |"Attribute"|"Value"|
		 */
		
		final Table tableSubtable = rightSide.MakeTable(compositeSubtable,
				SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3,
				"TABLE_" + "SUBTABLE");
		
		tableSubtable.setLinesVisible(true);
		tableSubtable.setHeaderVisible(false);
		
		final TableItem itemSubtable = rightSide.MakeTableItem(tableSubtable, 0,
				new String[] { currEnv.Lang.GetText("Name"), ThisOutputField.m_szWithInTable, "" });
		// Column 1 is the value column, shown in bold.
		itemSubtable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableSubtable, dbColumnSizes3Cols);
		itemSubtable.setImage(2, editImage);
		// The expand state is looked up by section name and item key. Both IDMS variants use
		// "EXPANDITEM_IDMS" under "OUTPUTFIELD", so they share one state.
		rightSide.setExpandItem(compositeSubtable, -1, currEnv.Lang.GetText("Subtable"), null,
				"EXPANDITEM_" + "SUBTABLE", GetExpandItemStatus(SECTIONNAME,
						"EXPANDITEM_" + "SUBTABLE"));
		
		
		// Only row 0, column 1 is editable. The listener below reads that cell back.
		rightSide.addTableEditor(tableSubtable, 0, 1);
		// The icon set after sizing is cleared again when no subtable name exists, so column 2
		// only offers the click when it can do something.
		if (ThisOutputField.m_szWithInTable.length() == 0)
			itemSubtable.setImage(2, null);
		else {
			itemSubtable.setImage(2, editImage);
		}
		rightSide.addTableClickEvent(tableSubtable, 2, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				TableItem item = (TableItem) event.item;
				String szSubtable = item.getText(1);
				
				// An empty name opens nothing, which is why the edit icon is hidden when the name
				// is empty.
				if (!szSubtable.isEmpty()) {
					// Get the equivalent Output Field Table
					ArrayList<RepoOutputFieldTable> FieldTables = RepoOutputFieldTable.get(ThisOutputField.m_szGroupId, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szOutputTableName,
																							0, szSubtable, ThisOutputField.m_szValidFrom, ThisOutputField.m_szValidUntil);
					// Opening the subtable needs exactly one matching table. A null result, no
					// match or several matches all show the same message and return focus to the
					// table.
					if (FieldTables == null || FieldTables.size() != 1) {
						// Perhaps no match found - or ambiguous identification
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("Subtable %s does not exist. Please specify an existing subtable.", new Object[] { szSubtable });
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						// Returns focus to the table after the message so the name can be
						// corrected.
						tableSubtable.setFocus();
					}	else {
						// Index 0 is the single entry guaranteed by the size check above.
						RepoOutputFieldTable FieldTable = FieldTables.get(0);
						FieldTable.showDialogEdit(ThisOutputField.m_nOutputFieldSeq);
					}
				}		// if (!szSubtable.isEmpty())
				
			}
		});
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Copies the edited cell back into the model before comparing, so the Save
					// test below sees the new value.
					ThisOutputField.m_szWithInTable = tableSubtable.getItem(0).getText(1);
					if (ThisOutputField.m_szWithInTable.length() == 0)
						itemSubtable.setImage(2, null);
					else
						itemSubtable.setImage(2, editImage);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}

			}
		};
		// Registers the Save test for changes made in this table.
		rightSide.addModifyListeners(tableSubtable, saveTestListener);
	}

	/*
	 * createOutputFieldSectionAdabas() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionAdabas(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		// Same section key as the other output-field sections.
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "Adabas" control: |"Attribute"|"Value"|
		 */
		final Table tableAdabas = rightSide.MakeTable(compositeAdabas, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_" + "ADABAS");
		
		tableAdabas.setLinesVisible(true);
		tableAdabas.setHeaderVisible(false);
		
		final TableItem itemName = rightSide.MakeTableItem(tableAdabas, 0,
				new String[] { currEnv.Lang.GetText("Name"), ThisOutputField.m_szAdabasName, "" });
		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAdabas, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_" + "ADABAS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "ADABAS"));
		
		// Row 0, column 1 is the only edited cell. The listener reads the Adabas name from it.
		rightSide.addTableEditor(tableAdabas, 0, 1);
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szAdabasName = tableAdabas.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableAdabas, saveTestListener);
	}

	/*
	 * createOutputFieldSectionToIdms() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionToIdms(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "IDMS" control: |"Attribute"|"Value"| with Control Field (Yes / No)
		 * and Offset in Owner
		 */
		final Table tableIdms = rightSide.MakeTable(compositeIdms, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_" + "IDMS");
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);
		
		TableItem itemControlField = rightSide.MakeTableItem(tableIdms, 0,
				new String[] { currEnv.Lang.GetText("Control Field"), "", "" });
		TableItem itemOffsetInOwner = rightSide.MakeTableItem(tableIdms, 0, new String[] {
				currEnv.Lang.GetText("Offset in Owner"), Integer.toString(ThisOutputField.m_nIDMSOffsetInOwner), "" });
		
		//Set bold font
		itemControlField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemOffsetInOwner.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_" + "IDMS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "IDMS"));
		
		rightSide.addTableCombo(tableIdms, itemControlField, 1, SWT.READ_ONLY,
				new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") },
				ThisOutputField.m_szIDMSControlField.charAt(0) == 'N' ? 1 : 0);
		// The numeric editor sits on row 1, column 1, the offset row created second.
		rightSide.addNumericTableEditor(tableIdms, 1, 1);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Rows are read back by index: row 0 holds the control-field combo and row 1
					// the numeric offset editor attached to row 1, column 1.
					ThisOutputField.m_szIDMSControlField = tableIdms.getItem(0).getText(1);
					ThisOutputField.m_nIDMSOffsetInOwner = getIntFromTableItem(tableIdms.getItem(1), 1, 0);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	/*
	 * createOutputFieldSectionFromIdms() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionFromIdms(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "IDMS" control: |"Attribute"|"Value"| with Control Field (Yes / No)
		 */
		final Table tableIdms = rightSide.MakeTable(compositeIdms, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_" + "IDMS");
		
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);
		
		TableItem itemControlField = rightSide.MakeTableItem(tableIdms, 0,
				new String[] { currEnv.Lang.GetText("Control Field"), "", "" });
		
		//Set bold font
		itemControlField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		// Same key as the "to IDMS" section, so both share one stored expand state.
		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_" + "IDMS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "IDMS"));
		
		rightSide.addTableCombo(tableIdms, itemControlField, 1, SWT.READ_ONLY,
				new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") },
				ThisOutputField.m_szIDMSControlField.charAt(0) == 'N' ? 1 : 0);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szIDMSControlField = tableIdms.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	/*
	 * showInputFieldTableDialog() {...} -
	 * --------------------------------------------------------------------------
	 * - modal dialog to expert edit the Input Field Table object
	 * --------------------------------------------------------------------------
	 */
	public boolean showInputFieldTableDialog() {
		// The cast fails with ClassCastException if ThisRepoObject is not an input field table.
		RepoInputFieldTable ThisInputFieldTable = (RepoInputFieldTable) ThisRepoObject;
		// The clone is taken before any section is built, so every listener compares against the
		// state at the moment the dialog opened.
		RepoInputFieldTable OriginalInputFieldTable = ThisInputFieldTable.clone();
		
		/*
		 * The dialog header -------------------------------------------------	 */
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input field table"), SWT.CENTER, 3);
		
		// A little blank or gray separation line
		rightSide.MakeLine(dialog, 3);
		
		/*
		 * The "Expand Bar" - containing the object's attributes lists
		 * ------- */
		// list of identification attributes
		createInputFieldTableSectionIdentify(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// list of general attributes
		createInputFieldTableSectionGeneral(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// list of further properties
		createInputFieldTableSectionProperties(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// A little blank or gray separation line / buttons
		createDialogBottom(dialog, ThisInputFieldTable, OriginalInputFieldTable, "INPUTFIELDTABLE");
		
		// Modal: this call returns only after the dialog is closed.
		rightSide.showDialog(dialog, true, 0, 600);	// Modal means: Wait for user to press OK
		
		// Listeners write straight into ThisInputFieldTable, so this reports whether anything
		// differs from the clone taken on entry.
		return !ThisInputFieldTable.equals(OriginalInputFieldTable);
	}

	/*
	 * createInputFieldTableSectionIdentify() {...} -
	 * -------------------------------------------------------
	 * - create the identification section for an input field table
	 * --------------------------------------------------------------------------
	 */
	private void createInputFieldTableSectionIdentify(Composite dialog, final RepoInputFieldTable ThisInputFieldTable,
			final RepoInputFieldTable OriginalInputFieldTable) {
		
		// The "Expand Bar"
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		/*
		 * The "Identification" control: |"Attribute"|"Value"|
		 */
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		
		// Identification rows get no editor and no listener, so these values are shown but cannot
		// be changed here.
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Source Type"), ThisInputFieldTable.m_szSourceType, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Source Name"), ThisInputFieldTable.m_szSourceName, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Number of table"),
				Integer.toString(ThisInputFieldTable.m_nTableSequence), "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Subtable name"), ThisInputFieldTable.m_szTableName, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Valid From"), ThisInputFieldTable.m_szValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Valid Until"), ThisInputFieldTable.m_szValidUntil, "" });
		
		// Same proportions as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null,
				"EXPANDITEM_" + "IDENTIFY", GetExpandItemStatus("INPUTFIELDTABLE", "EXPANDITEM_IDENTIFY"));
		
	}

	/*
	 * createInputFieldTableSectionGeneral() {...} -
	 * -------------------------------------------------------
	 * - create the general section for an input field table
	 * --------------------------------------------------------------------------
	 */
	private void createInputFieldTableSectionGeneral(Composite dialog, final RepoInputFieldTable ThisInputFieldTable,
			final RepoInputFieldTable OriginalInputFieldTable) {
		final String SECTIONNAME = "INPUTFIELDTABLE";
		// The "Expand Bar"
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		/*
		 * The "General" control: |"Attribute"|"Value"| with the description
		 */
		
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_" + "GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		
		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 0, new String[] { currEnv.Lang.GetText("Description"), ThisInputFieldTable.m_szDescription, "" });
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_" + "GENERAL",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "GENERAL"));
		
		// Only the description cell is editable, and the listener reads it back from row 0, column
		// 1.
		rightSide.addTableEditor(tableGeneral, 0, 1);
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisInputFieldTable.m_szDescription = tableGeneral.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputFieldTable.equals(OriginalInputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	/**
	 * Adds the section for occurrence, index, parent and unique-key settings of an input field
	 * table, keeping the table rows and ThisInputFieldTable in sync.
	 */
	private void createInputFieldTableSectionProperties(Composite dialog, final RepoInputFieldTable ThisInputFieldTable, final RepoInputFieldTable OriginalInputFieldTable) {
		
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemMaxOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Maximum occurrences"), Integer.toString(ThisInputFieldTable.m_nMaxOccurs), "" });
		final TableItem itemActOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Field act. Occurs"), ThisInputFieldTable.m_szActOccursField, "" });
		final TableItem itemTableIndexField = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Table index field"), ThisInputFieldTable.m_szTabIndexField, "" });
		final TableItem itemParentTable = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Parent table"), ThisInputFieldTable.m_szSubTableOf, "" });
		final TableItem itemUniqueKeys = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Unique key fields"), ThisInputFieldTable.m_szUniqueKey, "" });
		itemMaxOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemActOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTableIndexField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParentTable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUniqueKeys.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes3Cols);
		
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Properties of the field table"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("INPUTFIELDTABLE", "EXPANDITEM_PROPERTIES")); //$NON-NLS-1$
		rightSide.addNumericTableEditor(tableProperties, 0, 1);
		// Row 0 gets a numeric editor, rows 2 to 4 get text editors, and row 1 is edited through
		// the combo added below.
		rightSide.addTableEditor(tableProperties, new int[] { 2, 3, 4 }, 1);
		// At open the icon is hidden when the table names itself as its parent.
		if (ThisInputFieldTable.m_szSourceName.equals(ThisInputFieldTable.m_szSubTableOf))
			itemParentTable.setImage(2, null);
		else
			itemParentTable.setImage(2, editImage);
		rightSide.addTableClickEvent(tableProperties, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				String szParenttable = item.getText(1);
				// The edit icon acts as the enable flag. Clicking does nothing while the name is
				// empty or the icon is hidden.
				if (!szParenttable.isEmpty() && itemParentTable.getImage(2) != null) {
					ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(ThisInputFieldTable.m_szGroupId, ThisInputFieldTable.m_szSourceType, ThisInputFieldTable.m_szSourceName, 0, szParenttable, ThisInputFieldTable.m_szValidFrom, ThisInputFieldTable.m_szValidUntil);
					// Exactly one match is required. No match or several matches leave the user in
					// this dialog with a message.
					if (FieldTables == null || FieldTables.size() != 1) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
						String szMsg = currEnv.Lang.GetText("%s is not a valid parent table. Please specify a valid parent table.", szParenttable);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						// Focus goes back to the table so the name can be corrected at once.
						tableProperties.setFocus();
						return;
					}
					RepoInputFieldTable FieldTable = FieldTables.get(0);
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// The parent's edit dialog gets the same field-number limit that is used for
					// the act. occurs list.
					FieldTable.showDialogEdit(Integer.parseInt(szMaxFieldNrForActOccurs));
				}
			}
		
		});
		
		final CCombo comboActOcc = rightSide.addTableCombo(tableProperties, itemActOcc, 1, SWT.READ_ONLY, null, 0, ThisInputFieldTable.m_szActOccursField);
		// Fills the combo once, on first focus
		Listener comboActOccListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Removing the listener first makes the fill run only once per dialog, so later
				// focus changes keep the loaded list and the user's choice.
				comboActOcc.removeListener(SWT.FocusIn, this);
				// The current text is kept before removeAll so it can be restored after the list
				// is rebuilt.
				String szStore = comboActOcc.getText();
				comboActOcc.removeAll();
				// The empty entry lets the act. occurs field be cleared.
				comboActOcc.add("");
				ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisInputFieldTable.m_szGroupId, ThisInputFieldTable.m_szSourceType, ThisInputFieldTable.m_szSourceName, 0, "", ThisInputFieldTable.m_szValidFrom, ThisInputFieldTable.m_szValidUntil);
				// With no key fields, the list holds only the empty entry.
				if (Fields.size() > 0) {
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// MaxFieldNrForActOccurs must hold an integer; parseInt throws
					// NumberFormatException when the property is absent or not numeric.
					int nMaxFieldNrForActOccurs = Integer.parseInt(szMaxFieldNrForActOccurs);
					// A limit of 0 means no limit, so every key field is offered.
					if (nMaxFieldNrForActOccurs == 0)
						nMaxFieldNrForActOccurs = Integer.MAX_VALUE;
					int nSelected = -1;
					for (int nField = 0; nField < Fields.size(); ++nField) {
						RepoInputField Field = Fields.get(nField);
						// The comparison is strict. With a limit of 10, a field with sequence 9 is
						// listed and one with sequence 10 is not.
						if (Field.m_nFieldSequence < nMaxFieldNrForActOccurs) {
							comboActOcc.add(Field.m_szFieldName);
							if (Field.m_szFieldName.equals(szStore))
								nSelected = nField;
						}
					}
					Fields.clear();
					if (nSelected != -1)
						comboActOcc.select(nSelected);
				}
				// The stored text is put back even when no list entry matched, so a field name
				// outside the list stays shown.
				comboActOcc.setText(szStore);
			}
			
		};
		comboActOcc.addListener(SWT.FocusIn, comboActOccListener);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Row indexes follow the creation order of the items above (0 max occurs, 1
					// act. occurs field, 2 index field, 3 parent, 4 unique keys). Reordering those
					// rows breaks this mapping.
					ThisInputFieldTable.m_nMaxOccurs = getIntFromTableItem(tableProperties.getItem(0), 1, 0);
					ThisInputFieldTable.m_szActOccursField = tableProperties.getItem(1).getText(1);
					ThisInputFieldTable.m_szTabIndexField = tableProperties.getItem(2).getText(1);
					ThisInputFieldTable.m_szSubTableOf = tableProperties.getItem(3).getText(1);
					ThisInputFieldTable.m_szUniqueKey = tableProperties.getItem(4).getText(1);
					// An empty parent also hides the icon, so the click handler cannot open an
					// edit dialog for it.
					if (ThisInputFieldTable.m_szSourceName.equals(ThisInputFieldTable.m_szSubTableOf) || ThisInputFieldTable.m_szSubTableOf.length() == 0)
						itemParentTable.setImage(2, null);
					else
						itemParentTable.setImage(2, editImage);
					// Save stays enabled only while the object differs from the clone taken when
					// the dialog opened. Undoing every edit disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputFieldTable.equals(OriginalInputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}

	public boolean showOutputFieldTableDialog() {
		RepoOutputFieldTable ThisOutputFieldTable = (RepoOutputFieldTable)ThisRepoObject;
		// The clone is taken before any widget exists. Edits go into ThisOutputFieldTable
		// directly, and the clone is the baseline for Save and the return value.
		RepoOutputFieldTable OriginalOutputFieldTable = ThisOutputFieldTable.clone();

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output field table"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		createOutputFieldTableSectionIdentify(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createOutputFieldTableSectionGeneral(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createOutputFieldTableSectionProperties(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createDialogBottom(dialog, ThisOutputFieldTable, OriginalOutputFieldTable, "OUTPUTFIELDTABLE");
		rightSide.showDialog(dialog, true, 0, 600);
		
		// Returns true when the edits left the object different from its state when the dialog
		// opened.
		return !ThisOutputFieldTable.equals(OriginalOutputFieldTable);
	}

	/**
	 * This section is read-only: it gets no editor and no modify listener.
	 */
	private void createOutputFieldTableSectionIdentify(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output target"), ThisOutputFieldTable.m_szOutputTargetName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output table"), ThisOutputFieldTable.m_szOutputTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Number of table"), Integer.toString(ThisOutputFieldTable.m_nTableSequence), "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Subtable name"), ThisOutputFieldTable.m_szTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid From"), ThisOutputFieldTable.m_szValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid Until"), ThisOutputFieldTable.m_szValidUntil, "" });
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_IDENTIFY")); //$NON-NLS-1$
	}

	/**
	 * Only the description can be edited here. Row 0, column 1 is copied back into the object on
	 * every modify event.
	 */
	private void createOutputFieldTableSectionGeneral(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Description"), ThisOutputFieldTable.m_szDescription, "" });
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_GENERAL")); //$NON-NLS-1$
		rightSide.addTableEditor(tableGeneral, 0, 1);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputFieldTable.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputFieldTable.equals(OriginalOutputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	/**
	 * Same layout as the input-table properties, but without the index and unique-key rows, so the
	 * parent table sits on row 2.
	 */
	private void createOutputFieldTableSectionProperties(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemMaxOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Maximum occurrences"), Integer.toString(ThisOutputFieldTable.m_nMaxOccurs), "" });
		final TableItem itemActOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Field act. Occurs"), ThisOutputFieldTable.m_szActOccursField, "" });
		final TableItem itemParentTable = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Parent table"), ThisOutputFieldTable.m_szSubTableOf, "" });
		itemMaxOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemActOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParentTable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes3Cols);
		itemParentTable.setImage(2, editImage);
		
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Properties of the field table"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_PROPERTIES")); //$NON-NLS-1$
		rightSide.addNumericTableEditor(tableProperties, 0, 1);
		rightSide.addTableEditor(tableProperties, 2, 1);
		// The icon is shown only for a non-empty parent other than the table itself. This
		// overrides the icon set before the editors were added.
		if (ThisOutputFieldTable.m_szOutputTableName.equals(ThisOutputFieldTable.m_szSubTableOf) || ThisOutputFieldTable.m_szSubTableOf.length() == 0)
			itemParentTable.setImage(2, null);
		else
			itemParentTable.setImage(2, editImage);
		rightSide.addTableClickEvent(tableProperties, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				String szParenttable = item.getText(1);
				if (!szParenttable.isEmpty() && itemParentTable.getImage(2) != null) {
					ArrayList<RepoOutputFieldTable> FieldTables = RepoOutputFieldTable.get(ThisOutputFieldTable.m_szGroupId, ThisOutputFieldTable.m_szOutputTargetName, ThisOutputFieldTable.m_szOutputTableName, 0, szParenttable, ThisOutputFieldTable.m_szValidFrom, ThisOutputFieldTable.m_szValidUntil);
					if (FieldTables == null || FieldTables.size() != 1) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
						String szMsg = currEnv.Lang.GetText("%s is not a valid parent table. Please specify a valid parent table.", szParenttable);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						tableProperties.setFocus();
						return;
					}
					RepoOutputFieldTable FieldTable = FieldTables.get(0);
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					FieldTable.showDialogEdit(Integer.parseInt(szMaxFieldNrForActOccurs));
				}
			}
		
		});
		
		final CCombo comboActOcc = rightSide.addTableCombo(tableProperties, itemActOcc, 1, SWT.READ_ONLY, null, 0, ThisOutputFieldTable.m_szActOccursField);
		// Fills the combo once, on first focus
		Listener comboActOccListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Removing the listener first makes the fill run only once per dialog, so later
				// focus changes keep the loaded list and the user's choice.
				comboActOcc.removeListener(SWT.FocusIn, this);
				String szStore = comboActOcc.getText();
				comboActOcc.removeAll();
				comboActOcc.add("");
				ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(ThisOutputFieldTable.m_szGroupId, ThisOutputFieldTable.m_szOutputTargetName, ThisOutputFieldTable.m_szOutputTableName, 0, "", ThisOutputFieldTable.m_szValidFrom, ThisOutputFieldTable.m_szValidUntil);
				if (Fields.size() > 0) {
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// A value of 0 is turned into no limit below. A missing or non-numeric
					// property makes parseInt throw NumberFormatException.
					int nMaxFieldNrForActOccurs = Integer.parseInt(szMaxFieldNrForActOccurs);
					if (nMaxFieldNrForActOccurs == 0)
						nMaxFieldNrForActOccurs = Integer.MAX_VALUE;
					int nSelected = -1;
					for (int nField = 0; nField < Fields.size(); ++nField) {
						RepoOutputField Field = Fields.get(nField);
						if (Field.m_nOutputFieldSeq < nMaxFieldNrForActOccurs) {
							comboActOcc.add(Field.m_szOutputFieldName);
							if (Field.m_szOutputFieldName.equals(szStore))
								nSelected = nField;
						}
					}
					Fields.clear();
					if (nSelected != -1)
						comboActOcc.select(nSelected);
				}
				comboActOcc.setText(szStore);
			}
			
		};
		comboActOcc.addListener(SWT.FocusIn, comboActOccListener);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Rows 0 to 2 match the creation order of the items above: max occurs, act.
					// occurs field, parent table.
					ThisOutputFieldTable.m_nMaxOccurs = getIntFromTableItem(tableProperties.getItem(0), 1, 0);
					ThisOutputFieldTable.m_szActOccursField = tableProperties.getItem(1).getText(1);
					ThisOutputFieldTable.m_szSubTableOf = tableProperties.getItem(2).getText(1);
					if (ThisOutputFieldTable.m_szOutputTableName.equals(ThisOutputFieldTable.m_szSubTableOf) || ThisOutputFieldTable.m_szSubTableOf.length() == 0)
						itemParentTable.setImage(2, null);
					else
						itemParentTable.setImage(2, editImage);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputFieldTable.equals(OriginalOutputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}

	public boolean showReplicationLinkageDialog() {
		RepoReplicationLinkage ThisReplicationLinkage = (RepoReplicationLinkage)ThisRepoObject;
		RepoReplicationLinkage OriginalReplicationLinkage = ThisReplicationLinkage.clone();
		
		// The flag is reset before the sections are built, so only changes made during this dialog
		// are counted in the return value.
		Props.setProperty("ChangedOtherReplicationLinks", "N");
		refreshClipboard();
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the replication linkage"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		createReplicationLinkageSectionIdentify(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionGeneral(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionCondition(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionProcessing(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		
		createDialogBottom(dialog, ThisReplicationLinkage, OriginalReplicationLinkage, "REPLICATIONLINKAGE");
		rightSide.showDialog(dialog, true, 0, 600);
		
		// Other replication links changed through this dialog also count as a change, even when
		// this linkage itself is unchanged.
		return !ThisReplicationLinkage.equals(OriginalReplicationLinkage) || Props.getProperty("ChangedOtherReplicationLinks").equals("Y");
	}

	/**
	 * Unlike the general section, no table editor is attached here, and the listener copies no
	 * cell back into the linkage.
	 */
	private void createReplicationLinkageSectionIdentify(final Composite dialog,
			RepoReplicationLinkage ThisReplicationLinkage, final RepoReplicationLinkage OriginalReplicationLinkage) {

		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" },
				3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Each row passes three strings: label, value and an empty third cell.
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Source Type"), ThisReplicationLinkage.m_szInputSourceType, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Source Name"), ThisReplicationLinkage.m_szInputSourceName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output target"), ThisReplicationLinkage.m_szOutputTargetName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output table"), ThisReplicationLinkage.m_szOutputTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input field name"), ThisReplicationLinkage.m_szInputFieldName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output fieldname"), ThisReplicationLinkage.m_szOutputFieldName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input Valid From"), ThisReplicationLinkage.m_szInputValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input Valid Until"), ThisReplicationLinkage.m_szInputValidUntil, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output Valid From"), ThisReplicationLinkage.m_szOutputValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output Valid Until"), ThisReplicationLinkage.m_szOutputValidUntil, "" });
		// Column widths are fractions of the table width: a quarter for labels, three quarters for
		// values.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY",
				GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_IDENTIFY"));

		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Save is enabled only while the edited linkage differs from the original.
					// Undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createReplicationLinkageSectionGeneral(final Composite dialog, final RepoReplicationLinkage ThisReplicationLinkage,
			final RepoReplicationLinkage OriginalReplicationLinkage) {
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3,
				"TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Description"), ThisReplicationLinkage.m_szDescription, "" });
		// Only the value cell is bold; the label keeps the table font.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide
				.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_GENERAL"));
		// The editor is attached after sizing and the expand item, on row 0, column 1 only, so
		// labels stay read-only.
		rightSide.addTableEditor(tableGeneral, 0, 1);

		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisReplicationLinkage.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	// Subroutine room
	/********************************************************************************************************/
	/**
	 * This subroutine create the condition section for the table replication
	 * linkage dialog
	 *
	 * @param dialog                    - The Composite of the dialog SWT Editor
	 * @param ThisReplicationLinkage    - The REPLICATIONLINKAGE which is called by the dialog
	 * @param OriginalReplicationLinkage - The original REPLICATIONLINKAGE which is called by the
	 *                                   dialog
	 */
	private void createReplicationLinkageSectionCondition(Composite dialog, RepoReplicationLinkage ThisReplicationLinkage,
			RepoReplicationLinkage OriginalReplicationLinkage) {

		// Checked by the save listener. "N" suppresses writing widget contents back into the
		// linkage.
		Props.setProperty("EnableModifyListener", "Y"); // Enable changed listener

		// ============ Condition ===============
		Composite compositeCondition = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		// ------------ Condition - Table - 1. Row - Title -------------------
		Table tableCondition = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "" }, 3, "TABLE_CONDITION");
		tableCondition.setLinesVisible(true);
		tableCondition.setHeaderVisible(false);

		TableItem itemSelection = rightSide.MakeTableItem(tableCondition, 0,
				new String[] { currEnv.Lang.GetText("Selection"), "", "" });
		itemSelection.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableCondition, dbColumnSizes2Cols);

		// ------------ Param1 - Table - 2.Row - Title -------------------
		Table tableParm1 = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "", "", "" }, 3, "TABLE_PARM1");
		tableParm1.setLinesVisible(true);
		tableParm1.setHeaderVisible(false);
		// The listeners fetch Parm1 as row 0 and Parm2 as row 1 of this table, so the row order
		// must stay.
		TableItem itemParm1 = rightSide.MakeTableItem(tableParm1, 0,
				new String[] { currEnv.Lang.GetText("Parameter 1"), "", "" });
		TableItem itemParm2 = rightSide.MakeTableItem(tableParm1, 0, new String[] {
				currEnv.Lang.GetText("Parameter 2"), ThisReplicationLinkage.m_szConvertCondParm2, "" });
		TableItem itemScope = rightSide.MakeTableItem(tableParm1, 0,
				new String[] { currEnv.Lang.GetText("Scope"), "", "" });
		itemParm1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParm2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemScope.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableParm1, dbColumnSizes2Cols);

		String szSetting = currEnv.Lang.GetText("Setting");
		// ------------ Parm3 - Table - Title -------------------
		Table tableParm3 = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "", "", "" }, 3, "TABLE_PARM3");
		tableParm3.setLinesVisible(true);
		tableParm3.setHeaderVisible(false);
		rightSide.MakeTableItem(tableParm3, 0, new String[] { currEnv.Lang.GetText("Calculation"), "", "", "" });
		TableItem itemParm3_1 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "1. " + szSetting, "", "", "" });
		TableItem itemParm3_2 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "2. " + szSetting, "", "", "" });
		TableItem itemParm3_3 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "3. " + szSetting, "", "", "" });
		TableItem itemParm3_4 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "4. " + szSetting, "", "", "" });
		rightSide.sizeTable(tableParm3, dbColumnSizes4Cols);
		// Rows 2 to 4 get an up arrow and rows 1 to 3 a down arrow, because the first row cannot
		// move up and the last row cannot move down.
		itemParm3_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemParm3_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemParm3_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_2, 2, currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_3, 2, currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_4, 2, currEnv.Lang.GetText("Moves this entry one position up."));

		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_1, 3, currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_2, 3, currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_3, 3, currEnv.Lang.GetText("Moves this entry one position down."));

		BOSExpandItem expItem = rightSide.setExpandItem(compositeCondition, SWT.DEFAULT, currEnv.Lang.GetText("Condition"), null,
				"EXPANDITEM_CONDITION", GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_CONDITION"));

		int nListEntries = 0;
		boolean bConvertCondType11Needed = false;
		// Assigned exactly once on every branch below so it can stay final and be captured by the
		// listeners. It is true only when the output field lies within a table that is itself a
		// sub-table of another table.
		final boolean bExtendedConvertCondType11Needed;
		ArrayList<RepoOutputField> OutputFields;

		OutputFields = RepoOutputField.get(OriginalReplicationLinkage.m_szGroupId,
				OriginalReplicationLinkage.m_szOutputTargetName, OriginalReplicationLinkage.m_szOutputTableName, 0,
				OriginalReplicationLinkage.m_szOutputFieldName, OriginalReplicationLinkage.m_szOutputValidFrom,
				OriginalReplicationLinkage.m_szOutputValidUntil);
		if (OutputFields != null && OutputFields.size() > 0) {
			RepoOutputField OutputField = OutputFields.get(0);
			if (OutputField != null) {
				// A field that lies within a table makes condition type 11 available.
				if (OutputField.m_szWithInTable.length() != 0) {
					bConvertCondType11Needed = true;
					ArrayList<RepoOutputFieldTable> OutputFieldTables;
					OutputFieldTables = RepoOutputFieldTable.get(OutputField.m_szGroupId,
							OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, 0,
							OutputField.m_szWithInTable, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
					if (OutputFieldTables != null && OutputFieldTables.size() > 0) {
						RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
						// Equal names mean the table is not a sub-table of another table.
						if (OutputFieldTable.m_szSubTableOf.equals(OutputFieldTable.m_szOutputTableName)) {
							bExtendedConvertCondType11Needed = false;
						} else {
							bExtendedConvertCondType11Needed = true;
						}
						OutputFieldTables.clear();
					} else {
						bExtendedConvertCondType11Needed = false;
					}
				} else {
					bExtendedConvertCondType11Needed = false;
				}
			} else {
				bExtendedConvertCondType11Needed = false;
			}
			OutputFields.clear();
		} else {
			bExtendedConvertCondType11Needed = false;
		}

		// Entries 0 to 10 plus 99 give 12 slots, and type 11 adds a 13th. For 0 to 10 the combo
		// index equals the stored type, and type 11 sits at index 11 only when it is listed.
		String[] szSelectionList = new String[(bConvertCondType11Needed) ? 13 : 12];
		szSelectionList[nListEntries++] = "0 - " + currEnv.Lang.GetText("No Checking");
		szSelectionList[nListEntries++] = "1 - " + currEnv.Lang.GetText("Parm1 = Parm2");
		szSelectionList[nListEntries++] = "2 - " + currEnv.Lang.GetText("Parm1 <> Parm2");
		szSelectionList[nListEntries++] = "3 - " + currEnv.Lang.GetText("Parm1 > Parm2");
		szSelectionList[nListEntries++] = "4 - " + currEnv.Lang.GetText("Parm1 < Parm2");
		szSelectionList[nListEntries++] = "5 - " + currEnv.Lang.GetText("Parm1 >= Parm2");
		szSelectionList[nListEntries++] = "6 - " + currEnv.Lang.GetText("Parm1 <= Parm2");
		szSelectionList[nListEntries++] = "7 - " + currEnv.Lang.GetText("Regular expression fits...");
		szSelectionList[nListEntries++] = "8 - " + currEnv.Lang.GetText("Regular expression does not fit...");
		szSelectionList[nListEntries++] = "9 - " + currEnv.Lang.GetText("Field content of Parm1 is available");
		szSelectionList[nListEntries++] = "10 - " + currEnv.Lang.GetText("Field content of Parm1 is unavailable");
		if (bConvertCondType11Needed) {
			szSelectionList[nListEntries++] = "11 - " + currEnv.Lang.GetText("Parm1 is field of current index");
		}

		szSelectionList[nListEntries++] = "99 - " + currEnv.Lang.GetText("Parm2 = Record type");
		final int fnListEntries = nListEntries;

		// Set values to table
		int nIndex = ThisReplicationLinkage.m_nConvertCondType;
		// Type 99 is always the last entry, so it maps to index 12 when type 11 is listed and to
		// 11 when it is not.
		if (nIndex == 99) {
			nIndex = nListEntries - 1;
		}
		final CCombo comboSelection = rightSide.addTableCombo(tableCondition, itemSelection, 1, SWT.READ_ONLY, szSelectionList,
				nIndex);
		// Isolate value for combo field
		String szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
		if (szParamter1.equals("<CALC>")) {
			szParamter1 = currEnv.Lang.GetText("Result of calculation");
		} else if (szParamter1.equals("=")) {
			szParamter1 = currEnv.Lang.GetText("Current field");
		}
		// Stored so the listeners always find the current combo, even after it has been replaced.
		final CCombo comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1, 1, SWT.READ_ONLY, null, 0, szParamter1);
		Props.put("comboParm1", comboParm1);

		// Add Event Listener Parm1
		final Listener Parm1Listener = new Listener() { // Listener to jump into the dialog in case on Parm1

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				final TableItem itemParm1 = tableParm1.getItem(0);

				if (item.equals(itemParm1)) {
					// Allow only INDEX calls
					int nIndex = ThisReplicationLinkage.m_nConvertCondType;
					// The field selection dialog is only offered for condition type 11. For other
					// types a click on Parm1 does nothing here.
					if (nIndex != 11) {
						return;
					}

					String[] szFieldList = (String[]) Props.get("FieldList");

					// The field list is built once and cached in Props under "FieldList", then
					// reused on later clicks.
					if (szFieldList == null) {
						final ArrayList<String> szFields = new ArrayList<>();

						final ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisReplicationLinkage.m_szGroupId,
								ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName,
								0, "", ThisReplicationLinkage.m_szInputValidFrom,
								ThisReplicationLinkage.m_szInputValidUntil);
						if (Fields.size() > 0) {
							// Collects key fields up to and including the current input field,
							// then stops.
							for (int nField = 0; nField < Fields.size(); nField++) {
								RepoInputField Field = Fields.get(nField);
								szFields.add(Field.m_szFieldName);
								if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
									break;
								}
							}
							Fields.clear();
						}
						szFieldList = szFields.toArray(new String[szFields.size()]);
						Props.put("FieldList", szFieldList);
					}

					final String szIndexFieldsOld = itemParm1.getText(1);
					final String szIndexFieldsNew = showFieldSelectionDialog(szFieldList, szIndexFieldsOld); // Call the dialog
					// Fires Modify so the save listener copies the new Parm1 text into the
					// linkage.
					itemParm1.setText(1, szIndexFieldsNew);

					// Notify changed
					tableParm1.notifyListeners(SWT.Modify, null);
				}
			}
		};

		// Add Event Listener Parm2
		final Listener Parm2Listener = new Listener() { // Listener to jump into the dialog in case of REGEX

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				final TableItem itemParm2 = tableParm1.getItem(1);

				if (item.equals(itemParm2)) {
					String szPattern = itemParm2.getText(1);
					final CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);

					szPattern = dlg.showDialog(); // Call the dialog

					itemParm2.setText(1, szPattern);
					// Notify changed
					tableParm1.notifyListeners(SWT.Modify, null);
				}
			}
		};

		// Add Event Listener Button List Listener
		final Listener comboParm1Listener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Read through Props rather than the captured variable because the combo may have
				// been replaced by a newer one.
				final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
				if (comboParm1 == null || comboParm1.isDisposed()) {
					return;
				}

				// Stop the listener
				comboParm1.removeListener(SWT.FocusIn, this);

				// The listener is removed before this point, so the list is filled on the first
				// focus only. The text is saved because removeAll clears it and is restored at the
				// end.
				final String szStore = comboParm1.getText();

				comboParm1.removeAll();

				comboParm1.add("");
				comboParm1.add(currEnv.Lang.GetText("Result of calculation"));
				comboParm1.add(currEnv.Lang.GetText("Current field"));

				final ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisReplicationLinkage.m_szGroupId,
						ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName, 0, "",
						ThisReplicationLinkage.m_szInputValidFrom, ThisReplicationLinkage.m_szInputValidUntil);
				int nSelected;
				if (Fields.size() > 0) {
					nSelected = -1;
					for (int nField = 0; nField < Fields.size(); nField++) {
						RepoInputField Field = Fields.get(nField);
						comboParm1.add(Field.m_szFieldName);
						if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szConvertCondParm1)) {
							// Three fixed entries come before the fields (empty, "Result of
							// calculation", "Current field"), so the field at loop position 2 is
							// at combo index 5.
							nSelected = nField + 3;
						}
						if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
							break;
						}
					}

					Fields.clear();

					if (nSelected == -1) {
						if (ThisReplicationLinkage.m_szConvertCondParm1 != null
								&& ThisReplicationLinkage.m_szConvertCondParm1.equals("<CALC>")) {
							nSelected = 1;
						} else if (ThisReplicationLinkage.m_szConvertCondParm1 != null
								&& ThisReplicationLinkage.m_szConvertCondParm1.equals("=")) {
							nSelected = 2;
						} else {
							nSelected = 0;
						}
					}
					// Selection only happens when key fields exist. An unmatched Parm1 falls back
					// to the calculation entry, the current field entry, or the empty entry.
					comboParm1.select(nSelected);
				}

				// Restore the text
				comboParm1.setText(szStore);
			}
		};

		comboParm1.addListener(SWT.FocusIn, comboParm1Listener);

		final Listener comboParm1SelectionListener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				// The shell resize is done only on non-Windows systems. It widens the shell by 5
				// pixels after 50 ms and restores the old size 50 ms later so the table repaints.
				if (System.getProperty("os.name").contains("Windows")) {
					return;
				}

				if (tableParm1 == null || tableParm1.isDisposed()) {
					return;
				}

				tableParm1.getDisplay().timerExec(50, new Runnable() {
					@Override
					public void run() { // Worst bug on Linux, enlarge the shell then set back to old size, table will not
										// be displayed correct
						if (tableParm1.isDisposed()) {
							return;
						}
						// The size is taken before widening so that the second step can restore
						// the original width.
						final Point pt = tableParm1.getShell().getSize();
						tableParm1.getShell().setSize(pt.x + 5, pt.y);

						if (tableParm1 == null || tableParm1.isDisposed()) {
							return;
						}

						tableParm1.getDisplay().timerExec(50, new Runnable() {
							@Override
							public void run() {
								if (tableParm1.isDisposed()) {
									return;
								}

								tableParm1.getShell().setSize(pt.x, pt.y);
							}
						});
					}
				});
			}
		};

		comboParm1.addListener(SWT.Selection, comboParm1SelectionListener);

		// Add Event Listener Selection
		Listener comboSelectionListener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				Listener oldListener;

				// Change Parm2
				final TableItem itemParm2 = tableParm1.getItem(1);
				// The Parm2 row is disposed and recreated at index 1 so the previous editor or
				// click listener no longer applies. Any stored click listener is removed first so
				// only one is active.
				itemParm2.dispose();

				oldListener = (Listener) Props.get("Parm2Listener");
				if (oldListener != null) {
					tableParm1.removeListener(SWT.MouseDown, oldListener);
					Props.remove("Parm2Listener");
				}

				// Recreate ParmItem
				final TableItem itemParm2New = new TableItem(tableParm1, SWT.NONE, 1);
				itemParm2New.setText(new String[] { currEnv.Lang.GetText("Parameter 2"),
						ThisReplicationLinkage.m_szConvertCondParm2, "" });
				itemParm2New.setData(null);

				// Check to open the editor or listener
				int nIndex = ThisReplicationLinkage.m_nConvertCondType;
				if (nIndex == 99) {
					nIndex = fnListEntries - 1;
				}

				// Types 7 and 8 (regular expressions) open the regular expression dialog on click.
				// All other types get an inline text editor.
				if (nIndex == 7 || nIndex == 8) {
					Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm2Listener);
					Props.put("Parm2Listener", listener);
				} else {
					rightSide.addTableEditor(tableParm1, 1, 1);
				}

				// Change Parm1
				oldListener = (Listener) Props.get("Parm1Listener");
				if (oldListener != null) {
					tableParm1.removeListener(SWT.MouseDown, oldListener);
					Props.remove("Parm1Listener");
				}

				// Parm1 is rebuilt only when the extended type 11 case is possible. The shown text
				// is kept from the combo if it exists, otherwise from the row.
				if (bExtendedConvertCondType11Needed) {
					String szContentOld = "";

					final TableItem itemParm1 = tableParm1.getItem(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 == null || comboParm1.isDisposed()) {
						szContentOld = itemParm1.getText(1);
					} else {
						szContentOld = comboParm1.getText();
						comboParm1.dispose();
					}
					itemParm1.dispose();
					// Listeners look up the combo through Props, so the key must not point at a
					// disposed combo.
					Props.remove("comboParm1");

					TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
					itemParm1New.setText(new String[] { currEnv.Lang.GetText("Parameter 1"), szContentOld, "" });
					itemParm1New.setData(null);

					// For type 11, Parm1 becomes a plain row that opens the field selection
					// dialog. Otherwise a combo is built again and gets the lazy fill listener.
					if (nIndex == 11) {
						Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
						Props.put("Parm1Listener", listener);
					} else {
						String szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
						if (szParamter1.equals("<CALC>")) {
							szParamter1 = currEnv.Lang.GetText("Result of calculation");
						} else if (szParamter1.equals("=")) {
							szParamter1 = currEnv.Lang.GetText("Current field");
						}
						comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1New, 1, SWT.READ_ONLY, null, 0, szParamter1);
						Props.put("comboParm1", comboParm1);
						comboParm1.addListener(SWT.FocusIn, comboParm1Listener);
					}
					tableParm1.layout();
				}

				// Worst bug on Linux, enlarge the shell then set back to old size, table will not be
				// correct displayed
				if (!System.getProperty("os.name").contains("Windows")) {
					if (tableParm1 == null || tableParm1.isDisposed()) {
						return;
					}

					tableParm1.getDisplay().timerExec(50, new Runnable() {
						@Override
						public void run() {

							if (tableParm1.isDisposed()) {
								return;
							}
							final Point pt = tableParm1.getShell().getSize();
							tableParm1.getShell().setSize(pt.x + 5, pt.y);

							if (tableParm1 == null || tableParm1.isDisposed()) {
								return;
							}
							tableParm1.getDisplay().timerExec(50, new Runnable() {
								@Override
								public void run() {
									if (tableParm1.isDisposed()) {
										return;
									}
									tableParm1.getShell().setSize(pt.x, pt.y);
								}
							});
						}
					});
				}
			}
		};
		comboSelection.addListener(SWT.Selection, comboSelectionListener);

		// Initial setup of Parm2, matching what the selection listener does on each change.
		if (nIndex == 7 || nIndex == 8) {
			Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm2Listener);
			Props.put("Parm2Listener", listener);
		} else {
			rightSide.addTableEditor(tableParm1, 1, 1);
		}

		// Check if Combo Box is needed
		if (bExtendedConvertCondType11Needed && nIndex == 11) {
			// With the extended type 11 case already stored, the Parm1 combo is replaced by a
			// plain row that opens the field selection dialog on click.
			itemParm1.dispose();
			Props.remove("comboParm1");
			TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
			itemParm1New.setText(
					new String[] { currEnv.Lang.GetText("Parameter 1"), ThisReplicationLinkage.m_szConvertCondParm1, "" });
			itemParm1New.setData(null);
			Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
			Props.put("Parm1Listener", listener);
		}

		// Scope List
		String[] szScopeList = new String[5];
		szScopeList[0] = "C - " + currEnv.Lang.GetText("Control field");
		szScopeList[1] = "F - " + currEnv.Lang.GetText("field related");
		szScopeList[2] = "R - " + currEnv.Lang.GetText("record related");
		szScopeList[3] = "S - " + currEnv.Lang.GetText("record related (sequence)");
		szScopeList[4] = "T - " + currEnv.Lang.GetText("type of record related");

		// Scope index 2 ("R") is the default. Both an empty scope and an unknown letter show as
		// "R".
		nIndex = 2;
		if (ThisReplicationLinkage.m_szConvertCondScope.length() > 0) {
			if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'C') {
				nIndex = 0;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'F') {
				nIndex = 1;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'S') {
				nIndex = 3;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'T') {
				nIndex = 4;
			}
		}
		final CCombo comboScope = rightSide.addTableCombo(tableParm1, itemScope, 1, SWT.READ_ONLY, szScopeList, nIndex);

		// ======= 3 ======= 3 ======= 3 ======= Parm3 - Listener 3 ======= 3
		// ======= 3 ======= 3 ======= 3 ===

		// Listener for click on Parm3
		final Listener SettingsListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_1) || item.equals(itemParm3_2) || item.equals(itemParm3_3)
						|| item.equals(itemParm3_4)) {
					// Maps the clicked row to setting number 1 to 4.
					int nSetting = (item.equals(itemParm3_1)) ? 1
							: (item.equals(itemParm3_2)) ? 2 : (item.equals(itemParm3_3)) ? 3 : 4;

					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);
					boolean bChanged = dlg.showDialog();

					String[] szParm3Contents;
					if (bChanged) {
						szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
						// Only non-null entries overwrite a row, so rows without content keep
						// their text. At least four entries are read.
						if (szParm3Contents != null) {
							if (szParm3Contents[0] != null) {
								itemParm3_1.setText(1, szParm3Contents[0]);
							}
							if (szParm3Contents[1] != null) {
								itemParm3_2.setText(1, szParm3Contents[1]);
							}
							if (szParm3Contents[2] != null) {
								itemParm3_3.setText(1, szParm3Contents[2]);
							}
							if (szParm3Contents[3] != null) {
								itemParm3_4.setText(1, szParm3Contents[3]);
							}
						}
						// Notify changed
						tableParm3.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 1, SettingsListener);

		final Listener MoveUpListener = new Listener() { // Listener to move the selected parameter up

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_2) || item.equals(itemParm3_3) || item.equals(itemParm3_4)) {
					final int nSetting = (item.equals(itemParm3_2)) ? 2 : (item.equals(itemParm3_3)) ? 3 : 4;

					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);

					// Swaps the setting with the one above it, so row 3 swaps settings 2 and 3.
					// Row 1 has no up arrow and is ignored.
					dlg.switchContent(nSetting - 1, nSetting);

					String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					// Notify changed
					tableParm3.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 2, MoveUpListener);

		final Listener MoveDownListener = new Listener() { // Listener to move the selected parameter down

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_1) || item.equals(itemParm3_2) || item.equals(itemParm3_3)) {
					final int nSetting = (item.equals(itemParm3_1)) ? 1 : (item.equals(itemParm3_2)) ? 2 : 3;
					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);
					// Swaps the setting with the one below it, so row 2 swaps settings 2 and 3.
					// Row 4 has no down arrow and is ignored.
					dlg.switchContent(nSetting, nSetting + 1);
					final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					// Notify changed
					tableParm3.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 3, MoveDownListener);

		final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
		if (szParm3Contents != null) {
			if (szParm3Contents[0] != null) {
				itemParm3_1.setText(1, szParm3Contents[0]);
			}
			if (szParm3Contents[1] != null) {
				itemParm3_2.setText(1, szParm3Contents[1]);
			}
			if (szParm3Contents[2] != null) {
				itemParm3_3.setText(1, szParm3Contents[2]);
			}
			if (szParm3Contents[3] != null) {
				itemParm3_4.setText(1, szParm3Contents[3]);
			}
		}

		final Listener ClipboardListener = new Listener() {

			@Override
			public void handleEvent(Event event) {

				// The button is identified by its tooltip. These strings must match the texts
				// passed to addButton further below, or the click does nothing.
				final CLabel button = (CLabel) event.widget;
				final String szTooltip = button.getToolTipText();

				// Cut
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard."))) {
					final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					final CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					copyToClipboard(ThisReplicationLinkage, 0); // Copy the content

					// Delete contents
					comboSelection.select(0);
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.select(0);
					}
					comboScope.select(0);
					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, "");

					if (canCopyFromClipboard(0)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} // Copy
				else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard."))) {
					final CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					copyToClipboard(ThisReplicationLinkage, 0);
					if (canCopyFromClipboard(0)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} // Paste
				else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section."))) {
					copyFromClipboard(ThisReplicationLinkage, 0);

					Props.setProperty("EnableModifyListener", "N"); // Disable changed listener

					String szParamter1;
					int nIndex = 2;
					if (ThisReplicationLinkage.m_szConvertCondScope.length() > 0) {
						if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'C') {
							nIndex = 0;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'F') {
							nIndex = 1;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'S') {
							nIndex = 3;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'T') {
							nIndex = 4;
						}
					}
					comboScope.setText(ThisReplicationLinkage.m_szConvertCondScope);
					comboScope.select(nIndex);

					nIndex = ThisReplicationLinkage.m_nConvertCondType;
					if (nIndex == 99) { // Record type is the last entry
						// The last combo entry is used here, which is the same index the type 99
						// mapping above gives.
						nIndex = comboSelection.getItemCount() - 1;
					}
					comboSelection.select(nIndex);

					final TableItem itemParm1 = tableParm1.getItem(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.dispose();
					}
					itemParm1.dispose();
					Props.remove("comboParm1");

					// Isolate value for combo field
					szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
					if (szParamter1.equals("<CALC>")) {
						szParamter1 = currEnv.Lang.GetText("Result of calculation");
					} else if (szParamter1.equals("=")) {
						szParamter1 = currEnv.Lang.GetText("Current field");
					}

					final TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
					itemParm1New.setText(new String[] { currEnv.Lang.GetText("Parameter 1"), szParamter1, "" });
					itemParm1New.setData(null);

					// Check if Combo Box is needed
					if (bExtendedConvertCondType11Needed && nIndex == 11) {
						Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
						Props.put("Parm1Listener", listener);
					} else {
						comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1New, 1, SWT.READ_ONLY, null, 0, szParamter1);
						Props.put("comboParm1", comboParm1);
						comboParm1.addListener(SWT.FocusIn, comboParm1Listener);
					}
					tableParm1.layout();

					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, ThisReplicationLinkage.m_szConvertCondParm2);

					// Show the content of Par3
					final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					Props.setProperty("EnableModifyListener", "Y"); // Re-enable changed listener
					tableParm1.notifyListeners(SWT.Modify, null);
				} // Reset
				else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values."))) {
					comboSelection.select(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.select(0);
					}
					comboScope.select(0);
					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, "");
				} // Copy to following linkages
				else if (szTooltip
						.equals(currEnv.Lang.GetText("Fills following fields using the content of the current section."))) {

					final Listener contextMenuListener = new Listener() {
						@Override
						public void handleEvent(Event e) {
							final MenuItem item = (MenuItem) e.widget;

							if (item != null) {
								final String szData = (String) item.getData();
								RepoReplicationLinkage ChangedLinkage;

								// Copies the condition to every other linkage of the same input
								// field, across all targets. The flag tells the caller to refresh
								// the details of the other fields.
								if (szData.equals("$ALL$")) {
									ArrayList<RepoReplicationLinkage> Linkages;
									Linkages = RepoReplicationLinkage.get(ThisReplicationLinkage.m_szGroupId,
											ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName, "", "",
											ThisReplicationLinkage.m_szInputFieldName, "",
											ThisReplicationLinkage.m_szInputValidFrom, "");
									if (Linkages != null) {
										for (int nLinkages = 0; nLinkages < Linkages.size(); nLinkages++) {
											RepoReplicationLinkage Linkage = Linkages.get(nLinkages);
											// The current linkage itself is skipped.
											if (!Linkage.equals(ThisReplicationLinkage)) {
												ChangedLinkage = Linkage.clone();
												// Copy the new data
												ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
												ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
												ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
												ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
												ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
												changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
												Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																										// update
																										// the details
																										// of all
																										// fields
											}
										}
										Linkages.clear();
									}
								} else if (szData.startsWith("COPY_TO_")) {
									// Strips the 8-character prefix "COPY_TO_" to get the field
									// name.
									String szField = szData.substring(8);
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
											ThisReplicationLinkage.m_szGroupId, ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName,
											ThisReplicationLinkage.m_szOutputTargetName,
											ThisReplicationLinkage.m_szOutputTableName, szField, "",
											ThisReplicationLinkage.m_szInputValidFrom,
											ThisReplicationLinkage.m_szOutputValidFrom);
									if (Linkages != null && Linkages.size() > 0) {
										RepoReplicationLinkage Linkage = Linkages.get(0);
										ChangedLinkage = Linkage.clone();
										// Copy the new data
										ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
										ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
										ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
										ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
										ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
										changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
										Linkages.clear();
										Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																								// update the
																								// details of all
																								// fields
									}
								} else if (szData.startsWith("FILL_UPTO_")) {
									// Strips the 10-character prefix "FILL_UPTO_" to get the field
									// name.
									String szField = szData.substring(10);
									ArrayList<RepoInputField> InputFields = (ArrayList<RepoInputField>) item
											.getData("InputFields");
									if (InputFields != null) {
										int nStartPos = 0;
										int nEndPos = 0;
										for (RepoInputField InputField : InputFields) {
											if (InputField.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
												nStartPos = InputField.m_nFieldSequence;
											}
											if (InputField.m_szFieldName.equals(szField)) {
												nEndPos = InputField.m_nFieldSequence;
											}
										}
										// A start sequence of 0 counts as "current field not
										// found". The end field must come after the current field,
										// or nothing is changed.
										if (nStartPos != 0 && nEndPos > nStartPos) {
											ArrayList<RepoReplicationLinkage> AllLinkages = null;
											// More than 20 fields in the range are read with one
											// query for all linkages. Fewer are read one query per
											// field. For example, start 5 and end 30 gives 25, so
											// one query is used.
											if ((nEndPos - nStartPos) > 20) { // Many fields: read all linkages at once
												AllLinkages = RepoReplicationLinkage.get(ThisReplicationLinkage.m_szGroupId,
														ThisReplicationLinkage.m_szInputSourceType,
														ThisReplicationLinkage.m_szInputSourceName,
														ThisReplicationLinkage.m_szOutputTargetName,
														ThisReplicationLinkage.m_szOutputTableName, "", "",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szOutputValidFrom);
											}

											for (RepoInputField InputField : InputFields) {
												// Assumes the list is ordered by field sequence.
												// Fields strictly after the current one up to and
												// including the chosen end field are changed.
												if (InputField.m_nFieldSequence > nEndPos) {
													break;
												}
												if (InputField.m_nFieldSequence > nStartPos) {
													// Get Linkage
													RepoReplicationLinkage Linkage = null;
													if (AllLinkages != null) {
														for (RepoReplicationLinkage run : AllLinkages) {
															if (run.m_szInputFieldName.equals(InputField.m_szFieldName)) {
																Linkage = run;
																break;
															}
														}
													} else {
														ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage
																.get(ThisReplicationLinkage.m_szGroupId,
																		ThisReplicationLinkage.m_szInputSourceType,
																		ThisReplicationLinkage.m_szInputSourceName,
																		ThisReplicationLinkage.m_szOutputTargetName,
																		ThisReplicationLinkage.m_szOutputTableName,
																		InputField.m_szFieldName, "",
																		ThisReplicationLinkage.m_szInputValidFrom,
																		ThisReplicationLinkage.m_szOutputValidFrom);
														if (Linkages != null && Linkages.size() > 0) {
															Linkage = Linkages.get(0).clone();
														}
														Linkages.clear();
													}
													if (Linkage != null) {
														ChangedLinkage = Linkage.clone();
														// Copy the new data
														ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
														ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
														ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
														ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
														ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
														changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
														Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																												// update the
																												// details of
																												// all fields
													}

												}
											}

											if (AllLinkages != null) {
												AllLinkages.clear();
											}
										}
									}

								}
							}

						}
					};

					// A new context menu is built on every click of this button and opened right
					// away.
					final Menu menuTable = new Menu(tableParm1);
					tableParm1.setMenu(menuTable);

					String szText = currEnv.Lang.GetText("All linkages of input field ") + ThisReplicationLinkage.m_szInputFieldName;
					MenuItem miTest = new MenuItem(menuTable, SWT.NONE);
					miTest.setText(szText);
					miTest.setData("$ALL$");
					miTest.addListener(SWT.Selection, contextMenuListener);

					// Separator
					miTest = new MenuItem(menuTable, SWT.SEPARATOR);

					String[] szFieldList = null;
					int nCount = 0;
					ArrayList<RepoInputField> Fields = RepoInputField.get(ThisReplicationLinkage.m_szGroupId,
							ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName, 0, "",
							ThisReplicationLinkage.m_szInputValidFrom, ThisReplicationLinkage.m_szInputValidUntil);
					if (Fields != null) {
						boolean bUse = false;
						// Sized for all fields, but only the first nCount entries are filled.
						// These are the fields after the current input field.
						szFieldList = new String[Fields.size()];
						for (int nField = 0; nField < Fields.size(); nField++) {
							final RepoInputField Field = Fields.get(nField);
							if (bUse) {
								szFieldList[nCount++] = Field.m_szFieldName;
							}
							if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
								bUse = true;
							}
						}
					}

					if (szFieldList != null) {
						miTest = new MenuItem(menuTable, SWT.CASCADE);
						Menu menuCopyTo = new Menu(menuTable);
						miTest.setMenu(menuCopyTo);
						miTest.setText(currEnv.Lang.GetText("Copy to..."));
						for (int i = 0; i < nCount; i++) {
							miTest = new MenuItem(menuCopyTo, SWT.NONE);
							miTest.setText(szFieldList[i]);
							miTest.setData("COPY_TO_" + szFieldList[i]);

							miTest.addListener(SWT.Selection, contextMenuListener);
						}

						miTest = new MenuItem(menuTable, SWT.CASCADE);
						Menu menuFillUpto = new Menu(menuTable);
						miTest.setMenu(menuFillUpto);
						miTest.setText(currEnv.Lang.GetText("Fill up to..."));
						for (int i = 0; i < nCount; i++) {
							miTest = new MenuItem(menuFillUpto, SWT.NONE);
							miTest.setText(szFieldList[i]);
							miTest.setData("FILL_UPTO_" + szFieldList[i]);
							// Each fill item carries the full field list so the menu listener can
							// look up field sequences.
							miTest.setData("InputFields", Fields);

							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}

					// Provide some additional features, check if the current field is a REDEFINES field
					if (Fields != null && Fields.size() > 0) {
						RepoReplicationLinkage ActualLinkage = ThisReplicationLinkage;
						if (ActualLinkage != null) {
							String szLastFieldOfRedefine = "";
							for (int nFieldIndex = 0; nFieldIndex < Fields.size(); nFieldIndex++) {
								RepoInputField InputField = Fields.get(nFieldIndex);
								if (InputField.m_szFieldName.equals(ActualLinkage.m_szInputFieldName)) {
									if (InputField.m_szRedefineOfField.length() > 0) {
										szLastFieldOfRedefine = "";
										String szRedefineOfField = InputField.m_szRedefineOfField;
										int nRedefineSequence = InputField.m_nRedefineSequence;
										// Goto the end of current redefinition
										for (++nFieldIndex; nFieldIndex < Fields.size(); nFieldIndex++) {
											InputField = Fields.get(nFieldIndex);
											// A field of the same redefinition whose sequence is
											// not higher than the current one starts the next
											// alternative, so the walk stops there. The last
											// non-FILLER field seen before that is the fill
											// target.
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField)
													&& nRedefineSequence >= InputField.m_nRedefineSequence) {
												break;
											}
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField)
													&& !InputField.m_szFieldName.equals("FILLER")) {
												szLastFieldOfRedefine = InputField.m_szFieldName;
											}
										}
										if (szLastFieldOfRedefine.length() > 0) {
											// Add a menu entry for it
											szText = currEnv.Lang.GetText("Fill up to end of this redefinition") + " ("
													+ szLastFieldOfRedefine + ")";
											miTest = new MenuItem(menuTable, SWT.NONE);
											miTest.setText(szText);
											miTest.setData("FILL_UPTO_" + szLastFieldOfRedefine);
											miTest.setData("InputFields", Fields);
											miTest.addListener(SWT.Selection, contextMenuListener);
										}
									}
									break;
								}
							}
						}
					}
					menuTable.setVisible(true);

				}
			}
		};

		expItem.addButton(RightSide.getImage("copy_to_following_linkages_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Fills following fields using the content of the current section."));
		expItem.addButton(RightSide.getImage("reset_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Resets all entries in the current section to their default values."));
		final CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Pastes the content of the clipboard to this section."));
		final CLabel buttonCopy = expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Copies the content of this section to the clipboard."));
		final CLabel buttonCut = expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Cuts the content of this section to the clipboard."));

		// The clipboard listener refreshes the enabled state of this button after cut and copy.
		Props.put("PasteButtonCond", buttonPaste);

		// Under RAP without clipboard support, all three clipboard buttons stay disabled.
		if (currEnv.fRAP && !currEnv.fRAPCanClipboard) {
			buttonPaste.setEnabled(false);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			buttonCopy.setEnabled(false);
			buttonCopy.setImage(RightSide.getImage("copy_to_clipboard_16x16.png", true));
			buttonCut.setEnabled(false);
			buttonCut.setImage(RightSide.getImage("cut_to_clipboard_16x16.png", true));
		} else {
			if (canCopyFromClipboard(0)) {
				buttonPaste.setEnabled(true);
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
			} else {
				buttonPaste.setEnabled(false);
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			}
		}

		// ------ Save Listener ------
		final Listener saveTestListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Props must already hold "EnableModifyListener" (set at the top of this
					// method), or this check throws on a null property.
					if (Props.getProperty("EnableModifyListener").equals("N")) {
						return;
					}

					String szSelection = tableCondition.getItem(0).getText(1);
					if (szSelection == null) {
						return;
					}

					// The type is the number before " - ", so "99 - ..." gives 99. Text that does
					// not parse leaves the previous type in place.
					int nPos = szSelection.indexOf(" - ");
					if (nPos != -1) {
						szSelection = szSelection.substring(0, nPos);
						try { // Convert string to number
							ThisReplicationLinkage.m_nConvertCondType = Integer.parseInt(szSelection);
						} catch (NumberFormatException e) {
						}
					}

					rightSide.showControl(tableParm1, ThisReplicationLinkage.m_nConvertCondType != 0);
					if (ThisReplicationLinkage.m_nConvertCondType != 0) {
						String szParameter1 = "";

						final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
						if (comboParm1 == null || comboParm1.isDisposed()) {
							szParameter1 = tableParm1.getItem(0).getText(1);
						} else {
							szParameter1 = comboParm1.getText();
						}
						// Converts the display texts back to the stored tokens "<CALC>" and "=",
						// the reverse of the mapping used when the combo is filled.
						if (szParameter1.equals(currEnv.Lang.GetText("Result of calculation"))) {
							szParameter1 = "<CALC>";
						} else if (szParameter1.equals(currEnv.Lang.GetText("Current field"))) {
							szParameter1 = "=";
						}

						ThisReplicationLinkage.m_szConvertCondParm1 = szParameter1;
						ThisReplicationLinkage.m_szConvertCondParm2 = tableParm1.getItem(1).getText(1);
						String szScope = comboScope.getText();
						// Only the leading letter of the scope entry is stored, such as "C" from
						// "C - ...".
						if (szScope.length() > 1) {
							ThisReplicationLinkage.m_szConvertCondScope = szScope.substring(0, 1);
						}
						// The calculation settings are shown only when Parm1 is the result of a
						// calculation.
						rightSide.showControl(tableParm3,
								ThisReplicationLinkage.m_nConvertCondType != 0 && szParameter1.equals("<CALC>"));
					} else {
						// Type 0 (no checking) clears all parameters and resets the scope to "R".
						ThisReplicationLinkage.m_szConvertCondParm1 = "";
						ThisReplicationLinkage.m_szConvertCondParm2 = "";
						ThisReplicationLinkage.m_szConvertCondParm3 = "";
						ThisReplicationLinkage.m_szConvertCondScope = "R";
						rightSide.showControl(tableParm3, false);
					}
					// Save is enabled only while the linkage differs from the original.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					// Tables were shown or hidden, so the expand item is resized to its new
					// content height.
					expItem.setHeight(expItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
				}
			}
		};

		rightSide.addModifyListeners(tableCondition, saveTestListener);
		rightSide.addModifyListeners(tableParm1, saveTestListener);
		rightSide.addModifyListeners(tableParm3, saveTestListener);

		tableCondition.layout(true);
		tableCondition.redraw();
		// Fires one Modify after 50 ms so the initial visibility and Save state are set once the
		// layout is done.
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() { // Trigger the save listener once after a short delay
				Event event = new Event();
				tableCondition.notifyListeners(SWT.Modify, event);
			}
		});
	}

	private void createReplicationLinkageSectionProcessing(	Composite dialog, 
								RepoReplicationLinkage ThisReplicationLinkage,
								RepoReplicationLinkage OriginalReplicationLinkage)
	{
		// saveTestListener reads this property on every Modify event. It must be "Y" before any
		// listener can fire.
		Props.setProperty("EnableModifyListener", "Y");
		Composite compositeProcessing = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR",3,400);
		
		// Processing
		Table tableProcessing = rightSide.MakeTable(	compositeProcessing, 
							SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
							new String[]{"", "", "", ""},
							3,
							"TABLE_PROCESSING");
		tableProcessing.setLinesVisible(true);
		tableProcessing.setHeaderVisible(false);

		String szSetting = currEnv.Lang.GetText("Setting", new Object[0]);
		final TableItem itemProc_1 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "1. " + szSetting, "", "", ""} );
		final TableItem itemProc_2 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "2. " + szSetting, "", "", ""} );
		final TableItem itemProc_3 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "3. " + szSetting, "", "", ""} );
		final TableItem itemProc_4 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "4. " + szSetting, "", "", ""} );


		rightSide.sizeTable(tableProcessing, dbColumnSizes4Cols);
		
		// Setting 1 has no up arrow and setting 4 has no down arrow. The move listeners ignore
		// clicks on those cells as well.
		itemProc_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));

		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_4, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_1, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		
		BOSExpandItem expItem = rightSide.setExpandItem(	compositeProcessing, 
																-1, 
																currEnv.Lang.GetText("Processing", new Object[0]), 
																null, 
																"EXPANDITEM_PROCESSING",
																GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_PROCESSING"));
		
		Listener SettingsListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_1) || item.equals(itemProc_2) || item.equals(itemProc_3) || item.equals(itemProc_4))
				{
					int nSetting;
					nSetting = item.equals(itemProc_1) ? 1 : item.equals(itemProc_2) ? 2 : item.equals(itemProc_3) ? 3 : 4;
					// The 1 passed here is the same section argument used with getContentTexts,
					// copyToClipboard and canCopyFromClipboard throughout this method.
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					boolean bChanged = dlg.showDialog();
					if (bChanged)
					{		
						// A null array leaves all rows unchanged, and a null entry keeps that
						// row's previous text. Four entries are read whenever the array is not
						// null.
						String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
						if(szProcessingContents != null)
						{
							if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
							if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
							if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
							if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
						}
						// Lets saveTestListener re-evaluate the Save button and the section
						// height.
						tableProcessing.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		
		// Column 1 opens the parameter dialog, column 2 moves up and column 3 moves down.
		rightSide.addTableClickEvent(tableProcessing,1, SettingsListener);
		
		//---- Move up
		
		Listener MoveUpListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_2) || item.equals(itemProc_3) || item.equals(itemProc_4))
				{
					int nSetting;
					nSetting = item.equals(itemProc_2) ? 2 : item.equals(itemProc_3) ? 3 : 4;
					boolean bOutOfTheBlueLinkage = ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*");
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Moving setting 2 up makes it the first setting, so on a *NOSOURCE* linkage
					// the entry at index nSetting - 1 (index 1) is checked before the swap. The
					// first setting of such a linkage must not reference an input field.
					if (bOutOfTheBlueLinkage && (nSetting == 2) && 
								dlg.parameterReferencesInputField(dlg.nSettingType[nSetting - 1], dlg.szSettingParm[nSetting - 1]))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The first processing setting of a replication link with no source is not allowed to have a reference to an input field.", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						return;
					}
					// Swaps this setting with the one above, in 1-based positions: moving setting
					// 3 up calls switchContent(2, 3).
					dlg.switchContent(nSetting - 1, nSetting);
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		
		rightSide.addTableClickEvent(tableProcessing,2, MoveUpListener);
		
		//---- Move down
		
		Listener MoveDownListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_1) || item.equals(itemProc_2) || item.equals(itemProc_3))
				{
					int nSetting;
					nSetting = item.equals(itemProc_1) ? 1 : item.equals(itemProc_2) ? 2 : 3;
					boolean bOutOfTheBlueLinkage = ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*");
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Moving setting 1 down brings setting 2 into first place, so the check reads
					// index nSetting (index 1), the entry that would become first.
					if (bOutOfTheBlueLinkage && (nSetting == 1) && 
						dlg.parameterReferencesInputField(dlg.nSettingType[nSetting], dlg.szSettingParm[nSetting]))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The first processing setting of a replication link with no source is not allowed to have a reference to an input field.", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						return;
					}
					// Swaps this setting with the one below: moving setting 2 down calls
					// switchContent(2, 3).
					dlg.switchContent(nSetting, nSetting + 1);
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		
		rightSide.addTableClickEvent(tableProcessing,3, MoveDownListener);
		
		// Initial fill of the table from the linkage, done once the listeners are in place.
		String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
		if(szProcessingContents != null)
		{
			if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
			if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
			if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
			if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
		}
			
		//---- Clipboard
			
		Listener ClipboardListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				CLabel button = (CLabel) event.widget;
				String szTooltip = button.getToolTipText();
				// The buttons are told apart only by their localized tooltip. Each text compared
				// here must be the same string passed to expItem.addButton below; changing it on
				// one side only makes that button do nothing.
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard.", new Object[0])))
				{
					// Mutes saveTestListener during the rewrite. A single Modify follows once the
					// property is back to "Y".
					Props.setProperty("EnableModifyListener", "N");
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					copyToClipboard(ThisReplicationLinkage, 1);
					// Cut clears the section to the same defaults the reset button uses: type 1
					// and empty parameters.
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					// The paste button tracks whether the clipboard now holds content for this
					// section.
					if (canCopyFromClipboard(1))
					{
						buttonPaste.setEnabled(true); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));	
					} else {
						buttonPaste.setEnabled(false); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));													
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				} 
				else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard.", new Object[0]))) {
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					copyToClipboard(ThisReplicationLinkage, 1);
					if (canCopyFromClipboard(1))
					{
						buttonPaste.setEnabled(true); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));	
					} else {
						buttonPaste.setEnabled(false); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));													
					}
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section.", new Object[0]))) {
					
					if (ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*"))
					{
						// The clipboard is first pasted into a copy, so a paste rejected by either
						// check leaves ThisReplicationLinkage untouched.
						RepoReplicationLinkage TempReplicationLinkage = new RepoReplicationLinkage(ThisReplicationLinkage);
						copyFromClipboard(TempReplicationLinkage, 1);
						// Processing settings of the type flagged by checkProcessingType cannot go
						// onto a linkage with no source.
						if (RepoProcParmDialog.checkProcessingType(TempReplicationLinkage, 1))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
							String szMsg = currEnv.Lang.GetText("Key Id management type Processing settings cannot be copied to a replication link with no source.", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							return;
						}
						RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(TempReplicationLinkage, 1, 1);
						// Index 0 is the first setting.
						if (dlg.parameterReferencesInputField(dlg.nSettingType[0], dlg.szSettingParm[0]))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
							String szMsg = currEnv.Lang.GetText("Processing settings using a reference to an input field for the first setting cannot be copied to a replication link with no source.", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							return;
						}
					}
					copyFromClipboard(ThisReplicationLinkage, 1);
					Props.setProperty("EnableModifyListener", "N");
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values.", new Object[0]))) {
					Props.setProperty("EnableModifyListener", "N");
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Fills following fields using the content of the current section.", new Object[0]))) {

					Listener contextMenuListener = new Listener() 
					{
						public void handleEvent(Event e) 
						{
							MenuItem item = (MenuItem) e.widget;
							if(item != null)
							{
								String szData = (String) item.getData();
								if (szData.equals("$ALL$"))
								{
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
											ThisReplicationLinkage.m_szGroupId,
											ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName,
											"",
											"",
											ThisReplicationLinkage.m_szInputFieldName,
											"",
											ThisReplicationLinkage.m_szInputValidFrom,
											"");
									if( Linkages != null  && Linkages.size() > 0)
									{
										for (int nLinkages = 0; nLinkages < Linkages.size(); nLinkages++)
										{							
											RepoReplicationLinkage Linkage = Linkages.get(nLinkages);
											if (!Linkage.equals(ThisReplicationLinkage))		// Do not copy to itself
											{
												RepoReplicationLinkage ChangedLinkage = Linkage.clone();
												ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
												ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
												changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
												// Records that linkages other than this one were
												// changed.
												Props.setProperty("ChangedOtherReplicationLinks", "Y");
											}
										}
										Linkages.clear();
									}
								}
								else if (szData.startsWith("COPY_TO_"))
								{
									// 8 is the length of "COPY_TO_", the tag set on the Copy to
									// items below.
									String szField = szData.substring(8);
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
																					ThisReplicationLinkage.m_szGroupId,
																					ThisReplicationLinkage.m_szInputSourceType,
																					ThisReplicationLinkage.m_szInputSourceName,
																					ThisReplicationLinkage.m_szOutputTargetName,
																					ThisReplicationLinkage.m_szOutputTableName,
																					szField,
																					"",
																					ThisReplicationLinkage.m_szInputValidFrom,
																					ThisReplicationLinkage.m_szOutputValidFrom);
									if( Linkages != null  && Linkages.size() > 0)
									{
										// Only the first matching linkage is changed.
										RepoReplicationLinkage Linkage = Linkages.get(0);
										RepoReplicationLinkage ChangedLinkage = Linkage.clone();
										ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
										ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
										changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
										Linkages.clear();
										Props.setProperty("ChangedOtherReplicationLinks", "Y");
									}
								}
								else if (szData.startsWith("FILL_UPTO_"))
								{
									// 10 is the length of "FILL_UPTO_", the tag set on the Fill up
									// to items below.
									String szField = szData.substring(10);
									@SuppressWarnings("unchecked")
									ArrayList<RepoInputField> InputFields = (ArrayList<RepoInputField>) item.getData("InputFields");
									if(InputFields != null)
									{
										int nStartPos = 0;
										int nEndPos = 0;
										for (RepoInputField InputField : InputFields)
										{
											if (InputField.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName))
											{
												nStartPos = InputField.m_nFieldSequence;
											}
											if (InputField.m_szFieldName.equals(szField))
											{
												nEndPos = InputField.m_nFieldSequence;
											}
										}
										// A sequence of 0 means the field was not found. Targets
										// at or before the current field are ignored.
										if ((nStartPos != 0) && (nEndPos > nStartPos))
										{
											ArrayList<RepoReplicationLinkage> AllLinkages = null;
											// With more than 20 fields in range, one query with an
											// empty field name replaces one query per field. For
											// start 3 and end 30 that is one read instead of 27.
											if ((nEndPos - nStartPos) > 20)
											{
												// Optimize for the case that this might be a long run; if there are more than 20 fields
												// we read all the linkages once and work on the resultset

												AllLinkages = RepoReplicationLinkage.get(
														ThisReplicationLinkage.m_szGroupId,
														ThisReplicationLinkage.m_szInputSourceType,
														ThisReplicationLinkage.m_szInputSourceName,
														ThisReplicationLinkage.m_szOutputTargetName,
														ThisReplicationLinkage.m_szOutputTableName,
														"",
														"",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szOutputValidFrom);
											}
											// The loop stops at the first field past nEndPos, so
											// it relies on InputFields being in ascending
											// m_nFieldSequence order. Fields after the current
											// one, up to and including the target, are filled:
											// start 5 and end 9 fill sequences 6 to 9.
											for (RepoInputField InputField : InputFields)
											{
												if (InputField.m_nFieldSequence > nEndPos)
												{
													break;
												}
												else if (InputField.m_nFieldSequence > nStartPos)
												{
													RepoReplicationLinkage Linkage = 			null;
													if (AllLinkages != null)
													{
														for (RepoReplicationLinkage run : AllLinkages)
														{
															if (run.m_szInputFieldName.equals(InputField.m_szFieldName))
															{
																Linkage = run;
																break;
															}
														}
													} else {
														ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
																										ThisReplicationLinkage.m_szGroupId,
																										ThisReplicationLinkage.m_szInputSourceType,
																										ThisReplicationLinkage.m_szInputSourceName,
																										ThisReplicationLinkage.m_szOutputTargetName,
																										ThisReplicationLinkage.m_szOutputTableName,
																										InputField.m_szFieldName,
																										"",
																										ThisReplicationLinkage.m_szInputValidFrom,
																										ThisReplicationLinkage.m_szOutputValidFrom);
														if( Linkages != null  && Linkages.size() > 0)
														{
															// This path clones the query result, while the
															// AllLinkages path uses the list element itself. In
															// both cases only a further clone is edited and
															// passed together with the found linkage.
															Linkage = Linkages.get(0).clone();
														}
														if (Linkages != null)
														{
															Linkages.clear();
														}
													}
													if (Linkage != null)
													{
														RepoReplicationLinkage ChangedLinkage = Linkage.clone();
														ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
														ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
														changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
														Props.setProperty("ChangedOtherReplicationLinks", "Y");
													}
												}
											}
											if (AllLinkages != null)
											{
												AllLinkages.clear();
											}
										}											
									}
								}				
							}
						}
					};
					
					// The menu is rebuilt on every click of this button and replaces the table's
					// previous menu. setVisible at the end opens it.
					Menu menuTable = new Menu(tableProcessing); 
					tableProcessing.setMenu(menuTable); 
					
					String szText = currEnv.Lang.GetText("All linkages of input field ", new Object[0]) + ThisReplicationLinkage.m_szInputFieldName;
					MenuItem miTest = new MenuItem(menuTable, SWT.NONE); 
					miTest.setText(szText); 
					miTest.setData("$ALL$");
					miTest.addListener(SWT.Selection, contextMenuListener);
					
					new MenuItem(menuTable, SWT.SEPARATOR);

					String[] szFieldList = null;
					int nCount = 0;
					ArrayList<RepoInputField> Fields = RepoInputField.get(
																ThisReplicationLinkage.m_szGroupId, 
															ThisReplicationLinkage.m_szInputSourceType, 
															ThisReplicationLinkage.m_szInputSourceName, 
																	0, 
																	"",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szInputValidUntil);
					if( Fields != null )
					{
						// Only fields listed after the current input field are collected. nCount
						// counts them, while szFieldList is sized for all fields. If the current
						// field is not in the list, both submenus stay empty.
						boolean bUse = false;
						szFieldList = new String[Fields.size()];
						for (int nField = 0; nField < Fields.size(); nField++)
						{
							RepoInputField Field = Fields.get(nField);
							if (bUse) szFieldList[nCount++] = Field.m_szFieldName;
							if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) bUse = true;
						}
					}
					
					if (szFieldList != null)
					{
						MenuItem miCopyTo;
						miCopyTo = new MenuItem(menuTable, SWT.CASCADE); 
						Menu menuCopyTo = new Menu(menuTable);
						miCopyTo.setMenu(menuCopyTo); 
						miCopyTo.setText(currEnv.Lang.GetText("Copy to...", new Object[0]));
						for (int i = 0; i < nCount; i++)
						{
							miTest = new MenuItem(menuCopyTo, SWT.NONE); 
							miTest.setText(szFieldList[i]); 
							miTest.setData("COPY_TO_" + szFieldList[i]);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
						MenuItem miFillUpTo = new MenuItem(menuTable, SWT.CASCADE); 
						Menu menuFillUpto = new Menu(menuTable);
						miFillUpTo.setMenu(menuFillUpto); 
						miFillUpTo.setText(currEnv.Lang.GetText("Fill up to...", new Object[0]));
						for (int i = 0; i < nCount; i++)
						{
							miTest = new MenuItem(menuFillUpto, SWT.NONE); 
							miTest.setText(szFieldList[i]); 
							miTest.setData("FILL_UPTO_" + szFieldList[i]);
							// Every fill item carries the full field list, which the menu listener
							// reads back as "InputFields" to find sequence numbers.
							miTest.setData("InputFields", Fields);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}
					
					// Now special processing for REDEFINES fields
					
					if ((Fields != null) && (Fields.size() > 0))
					{
						RepoReplicationLinkage ActualLinkage = ThisReplicationLinkage;
						if (ActualLinkage != null)
						{
							String szLastFieldOfRedefine = "";

							for (int nFieldIndex = 0; nFieldIndex < Fields.size(); nFieldIndex++)
							{
								RepoInputField InputField = Fields.get(nFieldIndex);
								if (InputField.m_szFieldName.equals(ActualLinkage.m_szInputFieldName))
								{
									if (InputField.m_szRedefineOfField.length() > 0)
									{
										// If we have a redefined field
										// Search the last field in the range of the redefine
										szLastFieldOfRedefine = "";
										String szRedefineOfField = InputField.m_szRedefineOfField;
										int nRedefineSequence = InputField.m_nRedefineSequence;
										// Walks the following fields of the same redefined field
										// while m_nRedefineSequence increases. The first one whose
										// sequence is not greater ends the run. Fields of other
										// redefines are passed over, and FILLER is never chosen as
										// the end.
										for (nFieldIndex++; nFieldIndex < Fields.size(); nFieldIndex++)
										{
											InputField = Fields.get(nFieldIndex);
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField))
											{
												if (nRedefineSequence < InputField.m_nRedefineSequence)
												{
													if (!InputField.m_szFieldName.equals("FILLER"))
															szLastFieldOfRedefine = InputField.m_szFieldName;
												} else {
													break;
												}
											}
										}
										if (szLastFieldOfRedefine.length() > 0)
										{
											szText = currEnv.Lang.GetText("Fill up to end of this redefinition", new Object[0]) + " (" + szLastFieldOfRedefine + ")";
											miTest = new MenuItem(menuTable, SWT.NONE); 
											miTest.setText(szText); 
											miTest.setData("FILL_UPTO_" + szLastFieldOfRedefine);
											miTest.setData("InputFields", Fields);
											miTest.addListener(SWT.Selection, contextMenuListener);
										}
									}
									// Only the entry of the current field is handled. The inner
									// walk has moved nFieldIndex, so the outer loop must not
									// resume.
									break;
								}
							}
						}
					}					
					menuTable.setVisible(true);
				}
			}
		};
		
		expItem.addButton(RightSide.getImage("copy_to_following_linkages_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Fills following fields using the content of the current section.", new Object[0]));
		expItem.addButton(RightSide.getImage("reset_16x16.png"),
									ClipboardListener,
									currEnv.Lang.GetText("Resets all entries in the current section to their default values.", new Object[0]));
		CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Pastes the content of the clipboard to this section.", new Object[0]));
		CLabel buttonCopy = expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Copies the content of this section to the clipboard.", new Object[0]));
		CLabel buttonCut = expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Cuts the content of this section to the clipboard.", new Object[0]));
		// Stored so the clipboard handlers can reach the paste button after this method returns.
		Props.put("PasteButtonProc", buttonPaste);
		
		// Disable buttons.
		
		if (currEnv.fRAP && !currEnv.fRAPCanClipboard) 
		{
			buttonPaste.setEnabled(false); 
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			buttonCopy.setEnabled(false); 
			buttonCopy.setImage(RightSide.getImage("copy_to_clipboard_16x16.png", true));
			buttonCut.setEnabled(false); 
			buttonCut.setImage(RightSide.getImage("cut_to_clipboard_16x16.png", true));
		} else {		
			if (canCopyFromClipboard(1))
			{
				buttonPaste.setEnabled(true); 
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
			} else {
				buttonPaste.setEnabled(false); 
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			}
		}
			
		//---- Save listener
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// The listener is muted while handlers rewrite the table text. The property is
					// set at the start of this method, since getProperty would otherwise return
					// null here.
					if (Props.getProperty("EnableModifyListener").equals("N")) return;
					// Save is enabled only while the edited linkage differs from the original, so
					// undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					// The section height follows its content after each change.
					expItem.setHeight(expItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				}
			}
		};
		
		rightSide.addModifyListeners(tableProcessing, saveTestListener);
		tableProcessing.layout(true);
		tableProcessing.redraw();

	}

//==========================================================================
	// REPLICATION RULE
	public boolean showReplicationRuleDialog() {
		// The cast throws ClassCastException unless ThisRepoObject is a RepoReplicationRule.
		RepoReplicationRule ThisReplicationRule = (RepoReplicationRule)ThisRepoObject; 
		// The untouched clone is the baseline that the Save-button check and the return value
		// compare against, so it must be taken before any section can edit the rule.
		RepoReplicationRule OriginalReplicationRule = ThisReplicationRule.clone();
		// Output Fields
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ThisReplicationRule.m_szGroupId,ThisReplicationRule.m_szOutputTargetName,ThisReplicationRule.m_szOutputTableName,0,"",ThisReplicationRule.m_szOutputValidFrom,ThisReplicationRule.m_szOutputValidUntil);
		String szOutputFieldList[] = new String[0];
		if (OutputFields.size() > 0)	{
			szOutputFieldList = new String[OutputFields.size()];
			for (int nField=0;nField<OutputFields.size();nField++) {
				RepoOutputField OutputField = OutputFields.get(nField);
				szOutputFieldList[nField] = OutputField.m_szOutputFieldName;
			}
			OutputFields.clear();
		}
		// Input Fields
		ArrayList<RepoInputField> InputFields = RepoInputField.get(ThisReplicationRule.m_szGroupId,ThisReplicationRule.m_szInputSourceType,ThisReplicationRule.m_szInputSourceName,0,"",ThisReplicationRule.m_szInputValidFrom,ThisReplicationRule.m_szInputValidUntil);
		// Like the output list, this stays empty when there are no input fields; only the BigData
		// section receives it.
		String szInputFieldList[] = new String[0];
		if (InputFields.size() > 0)	{
			szInputFieldList = new String[InputFields.size()];
			for (int nField=0;nField<InputFields.size();nField++) {
				RepoInputField InputField = InputFields.get(nField);
				szInputFieldList[nField] = InputField.m_szFieldName;
			}
			InputFields.clear();
		}
		// Output Target Table Key Fields
		ArrayList<RepoOutputTable> Tables = RepoOutputTable.get(ThisReplicationRule.m_szGroupId, ThisReplicationRule.m_szOutputTargetName, ThisReplicationRule.m_szOutputTableName, ThisReplicationRule.m_szOutputValidFrom, ThisReplicationRule.m_szOutputValidUntil);	
		String szOutputKeys = "";
		if (Tables.size() > 0)	{
			// Only the first matching table's unique key fields are used; with no match the keys
			// stay an empty string.
			RepoOutputTable Table = Tables.get(0);
			szOutputKeys = Table.m_szUniqueKeyFields;
			Tables.clear();
		}
	//================================
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the replication rule"),   SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
	//================================= 
		 // Replication Rule Identify    
		createReplicationRuleSectionIdentify(dialog, ThisReplicationRule, OriginalReplicationRule);
	    // Replication Rule General
		createReplicationRuleSectionGeneral(dialog, ThisReplicationRule, OriginalReplicationRule); 
	    // Replication Rule Type
		createReplicationRuleSectionType(dialog, ThisReplicationRule,OriginalReplicationRule, szOutputFieldList, szOutputKeys);
		// Replication Rule Conflict Detection
		createReplicationRuleSectionConflictDetection(dialog, ThisReplicationRule, OriginalReplicationRule);
		// Replication Rule BigData Options
		if (ThisReplicationRule.m_szInputSourceType.equals("BIGDATA_JSON")  || ThisReplicationRule.m_szInputSourceType.equals("BIGDATA_AVRO"))  { 
			createReplicationRuleSectionBigData(dialog, ThisReplicationRule, OriginalReplicationRule, szInputFieldList );
		}
		// Replication Rule Bottom    
		createDialogBottom(dialog,ThisReplicationRule, OriginalReplicationRule, "REPLICATIONRULE");  
		rightSide.showDialog(dialog,true,0,600); 
		// This is true only when the edited rule no longer equals the clone taken before the
		// dialog was built.
		return !ThisReplicationRule.equals(OriginalReplicationRule);
	}	

	private void createReplicationRuleSectionIdentify(final Composite dialog, final RepoReplicationRule ThisReplicationRule, RepoReplicationRule OriginalReplicationRule) {
		final Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table  tableIdentify = rightSide.MakeTable(compositeIdentify ,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible (true);  tableIdentify.setHeaderVisible (false);
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Source Type"), ThisReplicationRule.m_szInputSourceType, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Source Name"), ThisReplicationRule.m_szInputSourceName, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output target"), ThisReplicationRule.m_szOutputTargetName, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output table"), ThisReplicationRule.m_szOutputTableName, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Input Valid From"), ThisReplicationRule.m_szInputValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Input Valid Until"), ThisReplicationRule.m_szInputValidUntil, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output Valid From"), ThisReplicationRule.m_szOutputValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output Valid Until"), ThisReplicationRule.m_szOutputValidUntil, ""});
		// These widths are the same 25/75 split as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[]{0.25, 0.75});			
		// The expand state is looked up by dialog type and item name, so these keys must match the
		// ones used when it is stored.
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"),null,"EXPANDITEM_IDENTIFY",GetExpandItemStatus("REPLICATIONRULE","EXPANDITEM_IDENTIFY"));  
	}

	private void createReplicationRuleSectionGeneral(final Composite dialog, final RepoReplicationRule ThisReplicationRule, RepoReplicationRule OriginalReplicationRule) {
		final Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table  tableGeneral = rightSide.MakeTable(compositeGeneral ,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,new String[]{"",""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible (true);  tableGeneral.setHeaderVisible (false);
		TableItem item1 = rightSide.MakeTableItem(tableGeneral,SWT.NONE,new String[]{currEnv.Lang.GetText("Description"), ThisReplicationRule.m_szDescription, ""}); 
		TableItem item2 = rightSide.MakeTableItem(tableGeneral,SWT.NONE,new String[]{currEnv.Lang.GetText("All-Field Update"), "", ""});
		item1.setFont(1,SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));    
		item2.setFont(1,SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));		
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);	
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"),null,"EXPANDITEM_GENERAL",GetExpandItemStatus("REPLICATIONRULE","EXPANDITEM_GENERAL"));  
		// Only the Description value (row 0, column 1) gets a free-text editor, while All-Field
		// Update gets a read-only combo.
		rightSide.addTableEditor(tableGeneral,0,1); 	
		// m_szFullUpdate must be non-empty; a leading 'N' preselects "No" (index 1), and any other
		// character preselects "Yes".
		rightSide.addTableCombo(tableGeneral,item2,1, SWT.READ_ONLY , new String[]{currEnv.Lang.GetText("Yes"),currEnv.Lang.GetText("No")},  (ThisReplicationRule.m_szFullUpdate.charAt(0)=='N' ? 1:0));	
		// Copies the edited values back and enables Save only when the rule differs from the original
		final Listener saveTestListener = new Listener() { 	public void handleEvent (Event event) { 	if (event.type == SWT.Modify) {
				// Rows are read by index, so the Description row must stay first and All-Field
				// Update second.
				ThisReplicationRule.m_szDescription = tableGeneral.getItem(0).getText(1);	 									
				ThisReplicationRule.m_szFullUpdate = tableGeneral.getItem(1).getText(1);	 		
				// The Save button is looked up when the event fires because createDialogBottom
				// creates it only after this section is built.
				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),(ThisReplicationRule.equals(OriginalReplicationRule) ? false:true));
			}
		}};
		rightSide.addModifyListeners(tableGeneral,saveTestListener);
	}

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
			tableTypeE.addListener(SWTHelper.SWTPaintItem, new Listener() {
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
					final BOSExpandItem expItemConfDect = rightSide.getExpandItem(dialog, "EXPANDITEM_CONFDECT");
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
							final BOSExpandItem expItemType = rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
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

					final BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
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

	//=================================================================================
	private void createReplicationRuleSectionConflictDetection (final Composite dialog, final RepoReplicationRule ThisReplicationRule, final RepoReplicationRule OriginalReplicationRule) {

		final Composite compositeConfDect = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		final Table tableConfDect = rightSide.MakeTable(compositeConfDect, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
													   new String[]{"", ""}, 3, "TABLE_CONFDECT");
											
		tableConfDect.setLinesVisible(true);
		tableConfDect.setHeaderVisible(false);
		
		TableItem itemInsert = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Insert", new Object[0]), "", ""});
		TableItem itemUpdate = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Update", new Object[0]), "", ""});
		TableItem itemDelete = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Delete", new Object[0]), "", ""});
		
		itemInsert.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUpdate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDelete.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableConfDect, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeConfDect, -1, currEnv.Lang.GetText("Conflict Detection", new Object[0]), null, "EXPANDITEM_CONFDECT", GetExpandItemStatus ("REPLICATIONRULE", "EXPANDITEM_CONFDECT"));
		
		// Prepare the combo choice lists
		
		final String[] szOptionsInsert = new String[]{"", 
										currEnv.Lang.GetText("I - Write entry to info file and discard insert", new Object[0]), 
										currEnv.Lang.GetText("E - Write entry to info file and terminate with error", new Object[0]),
										currEnv.Lang.GetText("T - Write entry to info file and turn insert into update", new Object[0])};
		
		final String[] szOptionsUpdate = new String[]{"", 
										currEnv.Lang.GetText("RI - Write entry to info file and discard update (row level)", new Object[0]), 
										currEnv.Lang.GetText("RE - Write entry to info file and terminate with error (row level)", new Object[0]),
										currEnv.Lang.GetText("RT - Write entry to info file and turn update into insert (row level)", new Object[0]),
										currEnv.Lang.GetText("CI - Test field by field, write entry to info file and discard update", new Object[0]),
										currEnv.Lang.GetText("CE - Test field by field, write entry to info file and terminate with error", new Object[0]),
										currEnv.Lang.GetText("CT - Test field by field, write entry to info file and regenerate update", new Object[0]),
										currEnv.Lang.GetText("CD - Test field by field, write entry to info file and discard field update", new Object[0])};						

		final String[] szOptionsDelete = new String[]{"", 
										currEnv.Lang.GetText("I - Write entry to info file and discard delete", new Object[0]), 
										currEnv.Lang.GetText("E - Write entry to info file and terminate with error", new Object[0])};

		// Determine the current settings
		
		int nSelectedInsert = 0;
		int nSelectedUpdate = 0;
		int nSelectedDelete = 0;

		// The stored flag is matched against the start of each option, so this relies on every
		// option text, after translation, beginning with its code. Entry 0 is the blank "no flag"
		// choice and is skipped. If nothing matches, the selection stays at 0.
		if (ThisReplicationRule.m_szInsertConfDtctFlag.length() > 0) {
			for (int i=1; i<szOptionsInsert.length; i++) {
				if (szOptionsInsert[i].startsWith(ThisReplicationRule.m_szInsertConfDtctFlag)) {
					nSelectedInsert = i;
					break;
				}
			}
		}

		if (ThisReplicationRule.m_szUpdateConfDtctFlag.length() > 0) {
			// Matching is by prefix and stops at the first hit, so a shorter flag such as "C"
			// would select "CI" rather than fail.
			for (int i=1; i<szOptionsUpdate.length; i++) {
				if (szOptionsUpdate[i].startsWith(ThisReplicationRule.m_szUpdateConfDtctFlag)) {
					nSelectedUpdate = i;
					break;
				}
			}
		}		

		if (ThisReplicationRule.m_szDeleteConfDtctFlag.length() > 0) {
			for (int i=1; i<szOptionsDelete.length; i++) {
				if (szOptionsDelete[i].startsWith(ThisReplicationRule.m_szDeleteConfDtctFlag)) {
					nSelectedDelete = i;
					break;
				}
			}
		}	
		
		rightSide.addTableCombo(tableConfDect, itemInsert, 1, SWT.READ_ONLY, szOptionsInsert, nSelectedInsert);
		rightSide.addTableCombo(tableConfDect, itemUpdate, 1, SWT.READ_ONLY, szOptionsUpdate, nSelectedUpdate);
		rightSide.addTableCombo(tableConfDect, itemDelete, 1, SWT.READ_ONLY, szOptionsDelete, nSelectedDelete);
		
		// Items 0, 1 and 2 are read by position, so this relies on the rows being created in the
		// order insert, update, delete.
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					
				if (event.type == SWT.Modify) {
					String szType = tableConfDect.getItem(0).getText(1);
					// Only the code before the first space is stored. For example, "RT - Write
					// entry..." becomes "RT". The blank choice has no space and is stored as an
					// empty flag.
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szInsertConfDtctFlag = szType;
										
					szType = tableConfDect.getItem(1).getText(1);
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szUpdateConfDtctFlag = szType;
					
					szType = tableConfDect.getItem(2).getText(1);
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szDeleteConfDtctFlag = szType;
					
					// Save is enabled only while the edited rule differs from the original, so
					// reverting every choice disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationRule.equals(OriginalReplicationRule));
				}
			}
		};
		
		rightSide.addModifyListeners(tableConfDect, saveTestListener);
	}

	//=================================================================================
	private void createReplicationRuleSectionBigData (final Composite dialog, final RepoReplicationRule ThisReplicationRule, final RepoReplicationRule OriginalReplicationRule, final String[] szFieldList) {

		final Composite compositeBigData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		final Table tableBigData = rightSide.MakeTable(compositeBigData, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
													   new String[]{"", ""}, 3, "TABLE_BIGDATA");
											
		tableBigData.setLinesVisible(true);
		tableBigData.setHeaderVisible(false);
		
		TableItem itemActionField = rightSide.MakeTableItem(tableBigData, SWT.NONE, new String[]{currEnv.Lang.GetText("Action field", new Object[0]), "", ""});

		// Rows are placed at explicit indexes 1 to 3 after the action field at 0. The save
		// listener and the click registrations depend on these positions.
		final TableItem itemInsert = new TableItem(tableBigData, SWT.NONE, 1);
		itemInsert.setText(new String[]{currEnv.Lang.GetText("Insert detection", new Object[0]), ThisReplicationRule.m_szBigDataActionInsert, ""});
		itemInsert.setData(null);
		
		final TableItem itemUpdate = new TableItem(tableBigData, SWT.NONE, 2);
		itemUpdate.setText(new String[]{currEnv.Lang.GetText("Update detection", new Object[0]), ThisReplicationRule.m_szBigDataActionUpdate, ""});
		itemUpdate.setData(null);

		final TableItem itemDelete = new TableItem(tableBigData, SWT.NONE, 3);
		itemDelete.setText(new String[]{currEnv.Lang.GetText("Delete detection", new Object[0]), ThisReplicationRule.m_szBigDataActionDelete, ""});
		itemDelete.setData(null);
		
		itemInsert.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUpdate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDelete.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableBigData, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeBigData, -1, currEnv.Lang.GetText("BigData", new Object[0]), null, "EXPANDITEM_BIGDATA", GetExpandItemStatus ("REPLICATIONRULE", "EXPANDITEM_BIGDATA"));
				
		// Prepare the combo choice list for the field used to check
		final String[] szFieldSelection = new String[szFieldList.length+1];
		szFieldSelection[0] = "";
		int nSelectedActionField = 0;
		
		for (int i=0; i<szFieldList.length; i++) {
			szFieldSelection[i+1] = szFieldList[i];
			if (szFieldList[i].equals(ThisReplicationRule.m_szBigDataActionField)) nSelectedActionField = i+1; 
		}
		
		rightSide.addTableCombo(tableBigData, itemActionField, 1, SWT.READ_ONLY, szFieldSelection, nSelectedActionField);
		
		Listener DetectionListener = new Listener() {
			public void handleEvent(Event event) {
				// Registered only for rows 1 to 3. Row 0 is edited through its combo, so an event
				// for it matches no branch and does nothing.
				TableItem item = (TableItem)event.item;

				if (item.equals(itemInsert)) {
					String szPattern = itemInsert.getText(1);
					CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
				
					szPattern = dlg.showDialog();
					itemInsert.setText(1, szPattern);
					// Setting item text raises no event, so Modify is sent to the table by hand.
					// This lets the save listener copy the new pattern into the rule and recheck
					// the Save button.
					tableBigData.notifyListeners(SWT.Modify, null);
				}
				else {
					if (item.equals(itemUpdate)) {
						String szPattern = itemUpdate.getText(1);
						
						CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
					
						szPattern = dlg.showDialog();
						itemUpdate.setText(1, szPattern);
						
						tableBigData.notifyListeners(SWT.Modify, null);
					}
					else {
						if (item.equals(itemDelete)) {
							String szPattern = itemDelete.getText(1);
							
							CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
						
							szPattern = dlg.showDialog();
							itemDelete.setText(1, szPattern);
							
							tableBigData.notifyListeners(SWT.Modify, null);
						}
					}
				}
			}
		};

	    // Rows 1 to 3 open the regular expression editor on click or Return instead of using a
	    // combo.
	    rightSide.addTableClickEventReturnListener(tableBigData, 1, DetectionListener);
	    rightSide.addTableClickEventReturnListener(tableBigData, 2, DetectionListener);
	    rightSide.addTableClickEventReturnListener(tableBigData, 3, DetectionListener);
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					
				if (event.type == SWT.Modify) {
					// Cells are copied verbatim by row position, including the empty first choice
					// of the field combo.
					ThisReplicationRule.m_szBigDataActionField = tableBigData.getItem(0).getText(1);				
					ThisReplicationRule.m_szBigDataActionInsert = tableBigData.getItem(1).getText(1);
					ThisReplicationRule.m_szBigDataActionUpdate = tableBigData.getItem(2).getText(1);
					ThisReplicationRule.m_szBigDataActionDelete = tableBigData.getItem(3).getText(1);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationRule.equals(OriginalReplicationRule));
				}
			}
		};
		
		rightSide.addModifyListeners(tableBigData, saveTestListener);
	}

	/** shows the Input Table SQL Hist table list/editor dialog
	 */
	public boolean showInputTableListSqlHistDialog()
	{
		// ThisRepoObject must be a RepoInputTable here; any other type throws ClassCastException.
		RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;

		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Enhanced maintenance of the Repository", new Object[] { 
			}) , SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		final org.eclipse.swt.widgets.Composite inside = new org.eclipse.swt.widgets.Composite(dialog, org.eclipse.swt.SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
        inside.setBackgroundMode(org.eclipse.swt.SWT.INHERIT_FORCE);
		inside.setLayoutData(new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.TOP, 
				true, true, 3, 1));
		GridLayout layout = new org.eclipse.swt.layout.GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// The source type is matched by substring, and DB2/VSE is tested before DB2/MVS in every
		// branch below, so a type containing both gets the VSE layout.
		final boolean bIsDb2Vse = ThisInputTable.m_szSourceType.indexOf("DB2/VSE") != -1;
		final boolean bIsDb2Mvs = ThisInputTable.m_szSourceType.indexOf("DB2/MVS") != -1;
		boolean bIsLinux = System.getProperty("os.name").contains("Linux");

		// The icon columns are two units wider on Linux.
		int nPictureSize = bIsLinux ? 20 : 18;
		
		final Table tableList;

		if (bIsDb2Vse)
		{
			tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {}),
					currEnv.Lang.GetText("LFD DataSpace No.",new Object[] {}),
					currEnv.Lang.GetText("LFD Table ID",new Object[] {})},
					3, "TABLE_SQLHISTORY");
			
			// Every branch must keep the header count, this width array, the MakeTableItem rows
			// and the setText arrays the same length: 14 columns for DB2/VSE, 13 for DB2/MVS and
			// 12 otherwise. The first three columns are the edit, add and delete icons, so data
			// starts at column 3.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.07, 0.11, 0.11, 0.1, 0.07, 0.09, 0.08, 0.08, 0.12, 0.1, 0.08});
		}
		else if (bIsDb2Mvs)
		{
			tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {}),
					"PS ID"},
					3, "TABLE_SQLHISTORY");
			
			// Ten data widths (0.10 + 0.13 + 0.13 + 5 × 0.09 + 0.10 + 0.09) sum to 1.00, matching
			// the ten data headers.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.10, 0.13, 0.13, 0.09, 0.09, 0.09, 0.09, 0.09, 0.10, 0.09});
		}
		else
		{
			tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {})},
					3, "TABLE_SQLHISTORY");
			
			// Nine data widths (0.10 + 0.13 + 0.13 + 5 × 0.10 + 0.14) sum to 1.00.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.10, 0.13, 0.13, 0.10, 0.10, 0.10, 0.10, 0.10, 0.14});
		}

		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// Index 0 is the database name, 1 the table creator and 2 the table name. The same parts
		// feed the history lookup and the seed for a new entry.
		String[] szNameComponents = ThisInputTable.splitTableName(); // goes to dbname, tcreator, tname
		ArrayList<RepoInputTableSQLHist> Histories = 
			RepoInputTableSQLHist.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceType, 
					szNameComponents[0], szNameComponents[1], szNameComponents[2]);
		
		// When the lookup returns null, neither rows nor the placeholder are added and the Linux
		// resize is skipped, but the click listeners below are still registered.
		if (Histories != null)
		{
			for (int i = 0; i < Histories.size(); i++)
			{
				RepoInputTableSQLHist History = Histories.get(i);
				TableItem item = null;
				if (bIsDb2Vse)
				{
					item = rightSide.MakeTableItem(tableList, 0, 
						new String[] { "", "", "", 
							History.m_szSourceType, History.m_szValidFrom, 
							History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
							History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
							Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
						});
				}
				else if (bIsDb2Mvs)
				{
					item = rightSide.MakeTableItem(tableList, 0, 
							new String[] { "", "", "", 
								History.m_szSourceType, History.m_szValidFrom, 
								History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
								History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
								Integer.toString(History.m_nLFD_DbSpaceNo)
							});
				}
				else
				{
					item = rightSide.MakeTableItem(tableList, 0, 
							new String[] { "", "", "", 
								History.m_szSourceType, History.m_szValidFrom, 
								History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
								History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
							});
				}

				// The row keeps its history object, which the column click handlers read back
				// through getData().
				item.setData(History);
				item.setImage(0, rightSide.getImage("edit_16x16.png",16));
				item.setImage(1, rightSide.getImage("add_16x16.png",16));
				item.setImage(2, rightSide.getImage("reset_16x16.png",16));

				rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
						currEnv.Lang.GetText("Edit...",  new Object [] {}));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
						currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
				rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
						currEnv.Lang.GetText("Delete",  new Object [] {}));
			}

			// With no history rows, a placeholder row with only the add icon and no data object is
			// shown. A click on column 1 then builds a fresh entry from the input table, and
			// clicks on columns 0 and 2 do nothing because getData() is null.
			if (Histories.isEmpty())
			{
				TableItem item = rightSide.MakeTableItem(tableList, 0, new String[] { } );
				item.setImage(1, rightSide.getImage("add_16x16.png",16));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
						currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
			}
			
			if (bIsLinux)
			{
				// Deferred with asyncExec so that it runs after the current layout pass; each pass
				// adds 25 to the heights of both the table and its container on Linux.
				currEnv.mainDisplay.asyncExec(	new Runnable()
				{
					public void run() 
					{
						Rectangle rect = tableList.getBounds();
						rect.height += 25;
						tableList.setBounds(rect);

						rect = inside.getBounds();
						rect.height += 25;
						inside.setBounds(rect);
						
						tableList.redraw();
						inside.redraw();
					}
				});
			}
		}

		rightSide.addTableClickEvent(tableList, 0, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null)
					return;
				
				RepoInputTableSQLHist History = ((RepoInputTableSQLHist)item.getData());
				if (History != null)
				{
					// The row text is rewritten in place only when the dialog reports a change,
					// using the same column layout as when the row was built.
					boolean bChanged = History.showDialogEdit(false);
					if (bChanged)
					{
						if (bIsDb2Vse)
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
									Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
								});
						}
						else if (bIsDb2Mvs)
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
									Integer.toString(History.m_nLFD_DbSpaceNo)
								});
						}
						else
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
								});
						}
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 1, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null)
					return;
				
				RepoInputTableSQLHist HistoryTemplate = ((RepoInputTableSQLHist)item.getData());
				if (HistoryTemplate != null)
				{
					// The copy is edited instead of the template, so cancelling the dialog leaves
					// the clicked row and its data unchanged.
					RepoInputTableSQLHist History = HistoryTemplate.clone();
					if (History != null)
					{
						// The flag is raised only for the duration of the edit dialog and is
						// cleared immediately afterwards.
						Dashboard.fCTRLKeyPressed = true;
						boolean bChanged = History.showDialogEdit(true);
						Dashboard.fCTRLKeyPressed = false;

						if (bChanged == true)
						{
							// The source name is rebuilt from the edited fields before the row
							// text is taken from them.
							History.m_szSourceName = RepoInputTableSQLHist.createSourceName(History);
							if (bIsDb2Vse)
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
											Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
										});
							}
							else if (bIsDb2Mvs)
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
											Integer.toString(History.m_nLFD_DbSpaceNo)
										});
							}
							else
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
										});
							}
							item.setData(History);
							item.setImage(0, rightSide.getImage("edit_16x16.png",16));
							item.setImage(1, rightSide.getImage("add_16x16.png",16));
							item.setImage(2, rightSide.getImage("reset_16x16.png",16));

							rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
									currEnv.Lang.GetText("Edit...",  new Object [] {}));
							rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
									currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
							rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
									currEnv.Lang.GetText("Delete",  new Object [] {}));
	
							// The container is resized to its preferred size after a row is added
							// or removed, then laid out again.
							inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
							inside.layout(true);
						}
					}
				}
				else
				{
					// This branch handles the data-less placeholder row. The new entry is seeded
					// from the input table and the name parts split from it.
					RepoInputTableSQLHist HistoryTemplat = new RepoInputTableSQLHist(
							ThisInputTable.m_szGroupId, 
							ThisInputTable.m_szSourceType, 
							ThisInputTable.m_szValidFrom, 
							ThisInputTable.m_szValidUntil, 
							ThisInputTable.m_szSourceName, 
							ThisInputTable.m_szDescription,
							szNameComponents[0],
							szNameComponents[1],
							szNameComponents[2],
							ThisInputTable.m_szValidFrom,
							0,
							0,
							-1,
							-1,
							"");

					Dashboard.fCTRLKeyPressed = true;
					boolean bChanged = HistoryTemplat.showDialogEdit(true);
					Dashboard.fCTRLKeyPressed = false;

					if (bChanged == true)
					{
						HistoryTemplat.m_szSourceName = RepoInputTableSQLHist.createSourceName(HistoryTemplat);
						// The placeholder is removed only after a successful edit, so cancelling
						// keeps it and "new" stays reachable.
						tableList.remove(tableList.indexOf(item));

						if (bIsDb2Vse)
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp,
										Integer.toString(HistoryTemplat.m_nLFD_DbSpaceNo), Integer.toString(HistoryTemplat.m_nLFD_Tabid)
									});
						}
						else if (bIsDb2Mvs)
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp,
										Integer.toString(HistoryTemplat.m_nLFD_DbSpaceNo)
									});
						}
						else
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp
									});
						}
						item.setData(HistoryTemplat);
						item.setImage(0, rightSide.getImage("edit_16x16.png",16));
						item.setImage(1, rightSide.getImage("add_16x16.png",16));
						item.setImage(2, rightSide.getImage("reset_16x16.png",16));

						rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
								currEnv.Lang.GetText("Edit...",  new Object [] {}));
						rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
								currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
						rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
								currEnv.Lang.GetText("Delete",  new Object [] {}));

						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						inside.layout(true);
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 2, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null || item.getText(3) == "")
					return;
				
				RepoInputTableSQLHist History = ((RepoInputTableSQLHist)item.getData());
				if (History == null)
					return;
				
			    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), org.eclipse.swt.SWT.YES | org.eclipse.swt.SWT.NO | org.eclipse.swt.SWT.ICON_QUESTION);
			    String szMsg = currEnv.Lang.GetText("You are about to delete the history entry '%s.%s (%s - %s)'. Proceed?", 
			    		new Object[] { History.m_szTCreator, History.m_szTName, History.m_szValidFrom, History.m_szValidUntil });
			    messageBox.setText(Dashboard.ProductName);
			    messageBox.setMessage(szMsg);

			    int rc = messageBox.open();
			    if (rc == org.eclipse.swt.SWT.YES)
			    {
			    	// The row is removed only when the repository change returns 0; on any other
			    	// code the table stays as it was.
			    	RepoChangeReturnStruct RCRS = RepoInputTableSQLHist.change(History, null, false, true);
			    	if (RCRS.m_nRc == 0)
			    	{
				    	tableList.remove(tableList.indexOf(item));
				    	// Once the last entry is deleted, the placeholder is re-added so that a
				    	// new entry can still be created.
				    	if (tableList.getItemCount() < 1)
				    	{
				    		item = rightSide.MakeTableItem(tableList, 0, new String[] { } );
				    		item.setImage(1, rightSide.getImage("add_16x16.png",16));
				    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
				    				currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
				    	}
	
				    	inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				    	inside.layout(true);
			    	}
			    }
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		rightSide.showDialog(dialog, true);

		return !ThisInputTable.equals(ThisInputTable);
	}

	/** create THE SQL HISTORY dialog for the repository
	 * @return true if things have changed
	 */
	public boolean showInputTableSQLHistDialog()
	{
		RepoInputTableSQLHist ThisInputTableSQLHist = (RepoInputTableSQLHist) ThisRepoObject;
		// The untouched copy serves as the baseline for the final comparison and is passed to each
		// section alongside the object being edited.
		RepoInputTableSQLHist OriginalInputTableSQLHist = ThisInputTableSQLHist.clone();
		
		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Editing the properties of the SQL History",new Object[] {}),
				SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		//
		// create the dialog parts
		//
		createInputTableSQLHistSectionIdentify(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		createInputTableSQLHistSectionGeneral(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		createInputTableSQLHistSectionDatabase(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		// Only DB2/VSE and DB2/MVS sources get an extra section. VSE is checked first, so a type
		// matching both gets only the VSE section.
		if (ThisInputTableSQLHist.m_szSourceType.indexOf("DB2/VSE") != -1)
		{
			createInputTableSQLHistSectionDb2Vse(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		}
		else if (ThisInputTableSQLHist.m_szSourceType.indexOf("DB2/MVS") != -1)
		{
			createInputTableSQLHistSectionDb2Mvs(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		}

		createDialogBottom(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist, "SQLHISTORY");
		
		rightSide.showDialog(dialog, true, 0, 800);
		
		// Returns true when the edited object no longer equals the copy taken before the dialog
		// was shown.
		return !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist);
	}

    private void createInputTableSQLHistSectionIdentify(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        // ---------------- Section 1: Identify Object
        Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_IDENTIFY");
        tableIdentify.setLinesVisible(true);
        tableIdentify.setHeaderVisible(false);
        // DB2 sources get an extra "Dataspace number" row at index 3. This pushes "Table number"
        // from index 3 to index 4, so the editor setup and the save listener must branch on this
        // flag.
        final boolean bNeedDspNr = ThisInputTableSQLHist.m_szSourceType.startsWith("DB2");
        TableItem itemValidFrom;
        TableItem itemValidUntil;
        TableItem itemTblNr;
        TableItem itemDspNr = null;
        // Without CTRL held, the section is display-only. Rows are built, but no editors or
        // listeners are attached, so nothing can change the working record.
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Source Type", new Object[0]),
                    ThisInputTableSQLHist.m_szSourceType, ""
            });

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid From", new Object[0]),
                    ThisInputTableSQLHist.m_szValidFrom, ""
            });

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid Until", new Object[0]),
                    ThisInputTableSQLHist.m_szValidUntil, ""
            });

            if (bNeedDspNr) {
                rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                        currEnv.Lang.GetText("Dataspace number", new Object[0]),
                        Integer.toString(ThisInputTableSQLHist.m_nDbId), ""
                });
            }

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Table number", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nObId), ""
            });

            // Same 25/75 split as dbColumnSizes2Cols.
            rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });

            // The section opens in the state GetExpandItemStatus returns for the SQLHISTORY dialog
            // and this item's key.
            rightSide.setExpandItem(compositeIdentify, -1,
                    currEnv.Lang.GetText("Object Identification", new Object[0]), null,
                    "EXPANDITEM_IDENTIFY", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_IDENTIFY"));
        } else {
            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Source Type", new Object[0]),
                    ThisInputTableSQLHist.m_szSourceType, ""
            });
            itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid From", new Object[0]),
                    ThisInputTableSQLHist.m_szValidFrom, ""
            });
            itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid Until", new Object[0]),
                    ThisInputTableSQLHist.m_szValidUntil, ""
            });

            if (bNeedDspNr) {
                itemDspNr = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                        currEnv.Lang.GetText("Dataspace number", new Object[0]),
                        Integer.toString(ThisInputTableSQLHist.m_nDbId), ""
                });
            }

            itemTblNr = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Table number", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nObId), ""
            });

            rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });

            // Value cells of editable rows are shown in bold; only the CTRL branch does this.
            itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            if (itemDspNr != null) {
                itemDspNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            }
            itemTblNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            // Only the number rows get text editors: 3 and 4 for DB2, otherwise 3 alone. Rows 1
            // and 2 are timestamps handled by the click listener below, and row 0 (source type)
            // stays read-only.
            if (itemDspNr != null) {
                rightSide.addTableEditor(tableIdentify, new int[] { 3, 4 }, 1);
            } else {
                rightSide.addTableEditor(tableIdentify, 3, 1);
            }

            // timestamp rows are edited through the timestamp chooser
            Listener TstListener = new Listener() {
                public void handleEvent(Event event) {

                    TableItem item = (TableItem) event.item;
                    if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
                        // A throwaway Text carries the current value into chooseTst. The result is
                        // read back as soon as chooseTst returns, then the widget is disposed.
                        Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
                        workTST.setText(item.getText(1));
                        currEnv.mainRightSide.chooseTst(workTST, true);
                        item.setText(1, workTST.getText());
                        workTST.dispose();
                        // Setting an item's text raises no Modify event by itself. One is sent to
                        // the table so the modify listeners re-read the rows and re-check the Save
                        // button.
                        tableIdentify.notifyListeners(SWT.Modify, event);
                    }

                }
            };
            rightSide.addTableClickEvent(tableIdentify, 1, TstListener);

            rightSide.setExpandItem(compositeIdentify, -1,
                    currEnv.Lang.GetText("Object Identification", new Object[0]), null,
                    "EXPANDITEM_IDENTIFY", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_IDENTIFY"));

            // Edits are written straight into the working copy. Save is enabled only while it
            // differs from the original, so undoing an edit disables Save again.
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {
                        ThisInputTableSQLHist.m_szValidFrom = itemValidFrom.getText(1);
                        ThisInputTableSQLHist.m_szValidUntil = itemValidUntil.getText(1);
                        if (bNeedDspNr) {
                            // Row indexes must match the build order above: row 3 is the dataspace
                            // number only when bNeedDspNr is set.
                            ThisInputTableSQLHist.m_nDbId = getIntFromTableItem(tableIdentify.getItem(3), 1, 0);
                            ThisInputTableSQLHist.m_nObId = getIntFromTableItem(tableIdentify.getItem(4), 1, 0);
                        } else {
                            ThisInputTableSQLHist.m_nObId = getIntFromTableItem(tableIdentify.getItem(3), 1, 0);
                        }
                        // BUTTON_SAVE is looked up by key in the dialog on every Modify event, not
                        // cached.
                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableIdentify, saveTestListener);

        }
    }

    /**
     * Unlike the other editable sections, the description is editable whether or not CTRL is held.
     */
    private void createInputTableSQLHistSectionGeneral(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_GENERAL");
        tableGeneral.setLinesVisible(true);
        tableGeneral.setHeaderVisible(false);

        TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL,
                new String[]{currEnv.Lang.GetText("Description", new Object[0]),
                        ThisInputTableSQLHist.m_szDescription, ""});
        itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

        rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General", new Object[0]), null,
                "EXPANDITEM_GENERAL", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_GENERAL"));

        // Row 0, column 1 is the only editable cell: the description value.
        rightSide.addTableEditor(tableGeneral, 0, 1);
        Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify) {
                    // The description is always read from row 0, so it must stay the first and
                    // only row built here.
                    ThisInputTableSQLHist.m_szDescription = tableGeneral.getItem(0).getText(1);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                            !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                }
            }
        };
        rightSide.addModifyListeners(tableGeneral, saveTestListener);
    }

    /**
     * Shown read-only in all modes: no editors or modify listeners are attached to these four
     * rows.
     */
    private void createInputTableSQLHistSectionDatabase(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeDatabase = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDatabase = rightSide.MakeTable(compositeDatabase, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3,
                "TABLE_DATABASE");
        tableDatabase.setLinesVisible(true);
        tableDatabase.setHeaderVisible(false);
        String col1, col2;

        col1 = currEnv.Lang.GetText("Database name", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szDatabaseName;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Table creator", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTCreator;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Table name", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTName;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Create Timestamp", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTableTimestamp;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        rightSide.sizeTable(tableDatabase, dbColumnSizes2Cols);

        rightSide.setExpandItem(compositeDatabase, -1, currEnv.Lang.GetText("Database", new Object[0]), null,
                "EXPANDITEM_DATABASE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DATABASE"));

    }

    /**
     * Long Fields values for DB2 VSE sources. They are editable only when CTRL is held.
     */
    private void createInputTableSQLHistSectionDb2Vse(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeDb2Vse = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDb2Vse = rightSide.MakeTable(compositeDb2Vse, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_DB2VSE");
        tableDb2Vse.setLinesVisible(true);
        tableDb2Vse.setHeaderVisible(false);
        TableItem itemDbName, itemTblCreator;
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Database", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""
            });

            rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Table", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_Tabid), ""
            });

            rightSide.sizeTable(tableDb2Vse, dbColumnSizes2Cols);

            rightSide.setExpandItem(compositeDb2Vse, -1, currEnv.Lang.GetText("DB2 VSE", new Object[0]), null,
                    "EXPANDITEM_DB2VSE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2VSE"));
        } else {

            itemDbName = rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Database", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""
            });

            itemTblCreator = rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Table", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_Tabid), ""
            });

            rightSide.sizeTable(tableDb2Vse, dbColumnSizes2Cols);

            itemDbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            itemTblCreator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            // Both rows take numeric input, since their values are stored back as ints.
            rightSide.addNumericTableEditor(tableDb2Vse, new int[] { 0, 1 }, 1);

            rightSide.setExpandItem(compositeDb2Vse, -1, currEnv.Lang.GetText("DB2 VSE", new Object[0]), null,
                    "EXPANDITEM_DB2VSE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2VSE"));
            rightSide.addTableEditor(tableDb2Vse, 0, 1);
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {

                        // Row 0 maps to m_nLFD_DbSpaceNo and row 1 to m_nLFD_Tabid, following the
                        // order the rows were created in.
                        ThisInputTableSQLHist.m_nLFD_DbSpaceNo = getIntFromTableItem(tableDb2Vse.getItem(0), 1, 0);
                        ThisInputTableSQLHist.m_nLFD_Tabid = getIntFromTableItem(tableDb2Vse.getItem(1), 1, 0);

                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableDb2Vse, saveTestListener);
        }
    }

    /**
     * Single PS ID row for DB2 z/OS sources, editable only when CTRL is held. Its label is literal
     * text and is not passed through Lang.
     */
    private void createInputTableSQLHistSectionDb2Mvs(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {

        Composite compositeDb2Mvs = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDb2Mvs = rightSide.MakeTable(compositeDb2Mvs, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_DB2MVS");
        tableDb2Mvs.setLinesVisible(true);
        tableDb2Mvs.setHeaderVisible(false);

        TableItem itemPsId;
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableDb2Mvs, SWT.NULL,
                    new String[]{"PS ID", Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""});

            rightSide.sizeTable(tableDb2Mvs, dbColumnSizes2Cols);

            rightSide.setExpandItem(compositeDb2Mvs, -1, currEnv.Lang.GetText("DB2 z/OS", new Object[0]), null,
                    "EXPANDITEM_DB2MVS", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2MVS"));
        } else {
            itemPsId = rightSide.MakeTableItem(tableDb2Mvs, SWT.NULL,
                    new String[]{"PS ID", Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""});

            rightSide.sizeTable(tableDb2Mvs, dbColumnSizes2Cols);

            itemPsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            rightSide.addNumericTableEditor(tableDb2Mvs, 0, 1);

            rightSide.setExpandItem(compositeDb2Mvs, -1, currEnv.Lang.GetText("DB2 z/OS", new Object[0]), null,
                    "EXPANDITEM_DB2MVS", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2MVS"));
            rightSide.addTableEditor(tableDb2Mvs, 0, 1);
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {
                        // PS ID is read from and written back to m_nLFD_DbSpaceNo, the same field
                        // the initial row value came from.
                        ThisInputTableSQLHist.m_nLFD_DbSpaceNo = getIntFromTableItem(tableDb2Mvs.getItem(0), 1, 0);
                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableDb2Mvs, saveTestListener);
        }
    }

	// Input Tables
	/**
	 * Shows the Adabas LF dialog for an Input Table
	 * @return boolean bChanges (the input table is compared with itself, so this is always false)
	 */
	public boolean showInputTableListAdaLFDialog() {
		
		// The object passed in must be a RepoInputTable, or this cast throws ClassCastException.
		RepoInputTable ThisInputTable	= (RepoInputTable) ThisRepoObject;
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		Composite CompositeButtons = new Composite(dialog, SWT.BORDER);
		CompositeButtons.setBackground(currEnv.colorMainBackground);
		CompositeButtons.setBackgroundMode(SWT.INHERIT_FORCE);
		CompositeButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		CompositeButtons.setLayout(layout);
		
		// The three empty headers are the icon columns 0, 1 and 2. Their click handlers below
		// edit, copy and delete the row.
		final Table tableList = rightSide.MakeTable(CompositeButtons, 
				SWT.FULL_SELECTION 
				| 
				SWT.BORDER
				|
				SWT.RADIO , 
				new String[] {"", "", "",		currEnv.Lang.GetText("Source Name",								new Object[] {}), 
													currEnv.Lang.GetText("Valid From", 									new Object[] {}),
													currEnv.Lang.GetText("Valid Until", 								new Object[] {}),
													currEnv.Lang.GetText("Description", 								new Object[] {}),
													currEnv.Lang.GetText("Adabas 'List File' Values",	new Object[] {}) }, 
													3, 
													"TABLE_ADABAS_LF");
		// The order matches the eight headers: three icon columns first, then text columns whose
		// fractions 0.10+0.15+0.15+0.10+0.50 add up to 1.0.
		double[] dbColumnSizes	= { 18, 18, 18, 0.10, 0.15, 0.15, 0.10, 0.50};
		rightSide.sizeTable(tableList, dbColumnSizes);
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);
		
		ArrayList<RepoInputTableAdaLF> AdabasLfs	= RepoInputTableAdaLF.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, "", "");
		// A null result leaves the table with no rows. The add handler copies an existing row, so
		// it cannot be used then.
		if (AdabasLfs != null) {
			for (int i=0;i<AdabasLfs.size();i++) {
				RepoInputTableAdaLF	AdabasLf = AdabasLfs.get(i);
				
				TableItem	item					= null;
				// The text order must match the header order: three blanks for the icon columns,
				// then the five values.
				item									= rightSide.MakeTableItem(tableList, SWT.NONE, new String[]{"", "", "", AdabasLf.m_szSourceName, 	AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
				item.setData(AdabasLf);

				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
				item.setImage(1, RightSide.getImage("add_16x16.png", 16));
				item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			0,
																			currEnv.Lang.GetText("Edit...", 									new Object[] {}));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			1,
																			currEnv.Lang.GetText("New from this entry...", 		new Object[] {}));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			2,
																			currEnv.Lang.GetText("Delete",			 							new Object[] {}));
			}
		}

		rightSide.addTableClickEvent(tableList, 0,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLf 				= (RepoInputTableAdaLF) item.getData();
				if (AdabasLf == null) return;

				// The row text is refreshed only when the edit dialog reports a change.
				boolean bChanged		= AdabasLf.showDialogEdit(false);
				if (bChanged) item.setText(new String[]{"", "", "", AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
			}
		});
		rightSide.addTableClickEvent(tableList, 1,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLfTemplate 				= (RepoInputTableAdaLF) item.getData();
				if (AdabasLfTemplate == null) return;
				// Working on a clone means a cancelled dialog leaves the template row and its data
				// unchanged. No row is added unless the dialog reports a change.
				RepoInputTableAdaLF AdabasLf 	= AdabasLfTemplate.clone();
				if (AdabasLf == null) return;

				boolean bChanged		= AdabasLf.showDialogEdit(true);
				if (bChanged) {
					// The new row is appended at the end of the table, not next to its template.
					item									= rightSide.MakeTableItem(tableList, SWT.NONE, new String[]{"", "", "", AdabasLf.m_szSourceName, 	AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
					item.setData(AdabasLf);

					item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
					item.setImage(1, RightSide.getImage("add_16x16.png", 16));
					item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				0,
																				currEnv.Lang.GetText("Edit...", 									new Object[] {}));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				1,
																				currEnv.Lang.GetText("New from this entry...", 		new Object[] {}));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				2,
																				currEnv.Lang.GetText("Delete",			 							new Object[] {}));
					// The composite is resized after a row is added or removed so the table's new
					// height shows.
					CompositeButtons.setSize(CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).x, CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).y);
					CompositeButtons.layout(true);
				}
			}
		});
		rightSide.addTableClickEvent(tableList, 2,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLf 				= (RepoInputTableAdaLF) item.getData();

				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				String szMsg = currEnv.Lang.GetText("You are about to delete the Adabas LF entry '%s (%s - %s)'. Proceed?", new Object[] { AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil});
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				
				// Proceed?
				if (rc == SWT.YES){
					RepoChangeReturnStruct	RCRS	= RepoInputTableAdaLF.change(AdabasLf, null, false, true);
					if (RCRS.m_nRc == 0) {
						// The row is removed only when the repository change returns 0. On any
						// other code it stays.
						tableList.remove(tableList.indexOf(item));
						
						CompositeButtons.setSize(CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).x, CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).y);
						CompositeButtons.layout(true);
					}
				}
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");
		rightSide.showDialog(dialog, true);
		
		// ThisInputTable is compared with itself here. Entry edits, copies and deletions go
		// through each entry's own dialog or RepoInputTableAdaLF.change, not through this object.
		boolean	bChanged = !ThisInputTable.equals(ThisInputTable);
		return bChanged;
	}

	public boolean showInputTableAdaLFDialog() {
		
		// The object passed in must be a RepoInputTableAdaLF, or this cast throws
		// ClassCastException.
		RepoInputTableAdaLF ThisInputTableAdaLf						= (RepoInputTableAdaLF) ThisRepoObject;
		// The snapshot is taken before any section is built. The save button and the return value
		// both compare against the state at open.
		RepoInputTableAdaLF OriginalInputTableAdaLf					= ThisInputTableAdaLf.clone();
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the Adabas LF values", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
				
		createInputTableAdaLFSectionIdentify(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf);
		
		createInputTableAdaLFSectionGeneral(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf);

		createDialogBottom(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf, "ADABASLF");

		rightSide.showDialog(dialog, true);
		
		return !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf);
	}

	// Identify
	private void createInputTableAdaLFSectionIdentify(Composite dialog, RepoInputTableAdaLF	ThisInputTableAdaLf, RepoInputTableAdaLF OriginalInputTableAdaLf) {
		Composite	compositeIdentify				= rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table			tableIdentify						= rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.BORDER | SWT.RADIO, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

			TableItem	itemSourceName	= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Name",	new Object[] {}), ThisInputTableAdaLf.m_szSourceName, ""});
			TableItem	itemValidFrom		= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid From",	new Object[] {}), ThisInputTableAdaLf.m_szValidFrom, ""});
			TableItem	itemValidUntil	= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid Until",	new Object[] {}), ThisInputTableAdaLf.m_szValidUntil, ""});
		
		double[] dbColumnSizes	= { 0.25, 0.75};
		rightSide.sizeTable(tableIdentify, dbColumnSizes);
		
		// Identification fields get a table editor and the timestamp chooser only when bCreateNew
		// is set. Otherwise they stay read-only.
		if (bCreateNew) {
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			rightSide.addTableEditor(tableIdentify, 0, 1);
			
			// Validity dates are picked with the timestamp chooser
			Listener TstListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					TableItem item	= (TableItem) event.item;
					if	((item.equals(itemValidFrom)) 
							|| 
							(item.equals(itemValidUntil))) {
						// The timestamp chooser works on a Text, so a throwaway one carries the
						// value in and out. It is disposed at once so it does not stay on
						// rightView.
						Text	workTST	= new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						item.setText(1, workTST.getText());
						workTST.dispose();
						// Setting a TableItem's text fires no Modify event, so one is sent by hand
						// for saveTestListener to copy the chosen timestamp.
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		}
		
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification", new Object[] {}), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("ADABASLF", "EXPANDITEM_IDENTIFY"));
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableAdaLf.m_szSourceName	=	itemSourceName.getText(1);
					ThisInputTableAdaLf.m_szValidFrom	=	itemValidFrom.getText(1);
					ThisInputTableAdaLf.m_szValidUntil= itemValidUntil.getText(1);
					
					// The button is looked up by name when the event fires, not when the listener
					// is made. So it can be created later by createDialogBottom. Save stays
					// enabled only while the object differs from the snapshot, so undoing an edit
					// disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	// General
	private void createInputTableAdaLFSectionGeneral(Composite dialog, RepoInputTableAdaLF	ThisInputTableAdaLf, RepoInputTableAdaLF OriginalInputTableAdaLf) {
		Composite	compositeGeneral		= rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table			tableGeneral			= rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.BORDER | SWT.RADIO, new String[] {"", "", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

			TableItem	itemDesc				= rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Description",				new Object[] {}), ThisInputTableAdaLf.m_szDescription, ""});
			TableItem	itemAdaLf				= rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Adabas LF",					new Object[] {}), ThisInputTableAdaLf.m_szAdabasLF, ""});
			
			itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemAdaLf.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

			itemAdaLf.setImage(2, editImage);
			rightSide.addTableItemToolTip(dialog, 
																	tableGeneral,
																			itemAdaLf, 
																			2,
																			currEnv.Lang.GetText("Click here to edit...", new Object[] {}));
		
		rightSide.sizeTable(tableGeneral, dbColumnSizes3Cols);
		
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General", new Object[] {}), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("ADABASLF", "EXPANDITEM_GENERAL"));
		
		rightSide.addTableEditor(tableGeneral, 0, 1);
		rightSide.addTableClickEvent(tableGeneral, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem				item		= (TableItem) event.item;
				
				String szAdaLf = item.getText(1);
				// An empty value does not open the edit dialog. It can only be filled by typing in
				// column 1.
				if (!szAdaLf.isEmpty()) {
					item.setText(1, showEditAdaLfDialog(szAdaLf));
					// Same as in the identify section: a Modify event is sent by hand so the new
					// value reaches the object and the save button.
					tableGeneral.notifyListeners(SWT.Modify, event);
				}
			}
		});
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableAdaLf.m_szDescription	=	itemDesc.getText(1);
					ThisInputTableAdaLf.m_szAdabasLF		= itemAdaLf.getText(1);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	/**
	 * Lists all IDMS owner key entries of the current input table. Each row can be edited, copied
	 * into a new entry or deleted.
	 */
	public boolean showInputTableListIdmsODDialog() {
		ArrayList<RepoInputTableIDMSOD> InputTableIDMSODS;

		// Cast generic object to an Input Table Object
		final RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;

		// Headline
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// Inner composite holding the table
		Composite inside = new Composite(dialog, SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
		inside.setBackgroundMode(SWT.INHERIT_FORCE);
		// Spans all 3 columns of the dialog grid and takes any spare space.
		inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));

		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// The first three columns hold the edit, new and delete icons. Their indices 0, 1 and 2
		// are the columns the click handlers below listen on. The text arrays in MakeTableItem and
		// setText must follow this same column order.
		final Table tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{
				"", "", "", currEnv.Lang.GetText("Source Name"), currEnv.Lang.GetText("Sequence"),
				currEnv.Lang.GetText("Valid From"), currEnv.Lang.GetText("Valid Until"), currEnv.Lang.GetText("Description"), 
				currEnv.Lang.GetText("Owner DB key position"), currEnv.Lang.GetText("Next DB key position"), currEnv.Lang.GetText("Type"),
				currEnv.Lang.GetText("Level count"), currEnv.Lang.GetText("Key-SQL"), currEnv.Lang.GetText("Next-Key-SQL")}, 3, "TABLE_IDMS_OD");

		// Optimize the column sizes
		rightSide.sizeTable(tableList, new double[]{18, 18, 18, 0.1, 0.07, 0.12, 0.12, 0.06, 0.05, 0.1, 0.08, 0.1, 0.1, 0.1});
 
		// Finally activate the lines and header visibility
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// Add each IDMS Owner Key entry to the table
		// ==========================================
		InputTableIDMSODS = RepoInputTableIDMSOD.get(ThisInputTable.m_szGroupId, 
				ThisInputTable.m_szSourceName, -1, "", "");
		// With a null result no rows are added and the Linux resize is not scheduled. The click
		// handlers are still registered.
		if (InputTableIDMSODS != null) {
			for (int i=0; i < InputTableIDMSODS.size(); i++) {
				RepoInputTableIDMSOD IdmsOd = InputTableIDMSODS.get(i);

				TableItem item = null;
				item = rightSide.MakeTableItem(tableList, 0, new String[] {
						"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
						IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
						Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
						Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
						Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
				});

				// The row keeps its repository object. The click handlers read it back and ignore
				// rows without one.
				item.setData(IdmsOd);
				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
				item.setImage(1, RightSide.getImage("add_16x16.png", 16));
				item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

				// Add tool-tips
				rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
			}

			// Adjust size of panel to activate scrollbar around inside composite
			// (only done under Linux)
			if (System.getProperty("os.name").contains("Linux")) {
				// Deferred with asyncExec so it runs on the UI thread after the current layout.
				// Table and inner composite each grow by 20 pixels, once.
				currEnv.mainDisplay.asyncExec(new Runnable() {
					public void run() {
						Rectangle rect = tableList.getBounds();
						rect.height = rect.height + 20;
						tableList.setBounds(rect);

						rect = inside.getBounds();
						rect.height = rect.height + 20;
						inside.setBounds(rect);

						tableList.redraw();
						inside.redraw();
					}
				});							
			}
		}

		// Edit this entry
		// ===============
		rightSide.addTableClickEvent(tableList, 0, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				// A click outside any row delivers no item.
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOd = (RepoInputTableIDMSOD) item.getData();
				if (IdmsOd != null) {
					boolean bChanged = IdmsOd.showDialogEdit(false);

					// If something has changed, then update the table line details
					if (bChanged) {
						// Column texts are refreshed only when the edit dialog reports a change.
						// The three leading empty strings keep the icon columns free of text.
						item.setText(new String[] {
								"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
								IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
								Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
								Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
								Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
						});
					}
				}
			}
		});

		// Create a new record from this entry
		// ===================================
		rightSide.addTableClickEvent(tableList, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOdTemplate = (RepoInputTableIDMSOD) item.getData();
				if (IdmsOdTemplate != null) {
					// Clone the template object
					RepoInputTableIDMSOD IdmsOd = IdmsOdTemplate.clone();

					// Edit the clone as a new entry
					if (IdmsOd != null) {
						boolean bChanged = IdmsOd.showDialogEdit(true);

						// If something has changed, then add a new table line
						if (bChanged) {
							item = rightSide.MakeTableItem(tableList, 0, new String[] {
									"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
									IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
									Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
									Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
									Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
							});

							item.setData(IdmsOd);
							item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
							item.setImage(1, RightSide.getImage("add_16x16.png", 16));
							item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
							rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
							rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
							rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));

							// The inner composite is resized to its preferred size so the added
							// row becomes visible, then laid out again.
							inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
							inside.layout(true);
						}
					}
				}
			}
		});

		// Delete this Entry from the List
		// ===============================
		rightSide.addTableClickEvent(tableList, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOd = (RepoInputTableIDMSOD) item.getData();
				final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS Owner Key entry '%s (%s - %s)'. Proceed?",
						new Object[] {
								IdmsOd.m_szSourceName,
								IdmsOd.m_szValidFrom,
								IdmsOd.m_szValidUntil});
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);

				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// The row is removed only when the change call returns 0. On any other code
					// the entry stays in the list.
					RepoChangeReturnStruct RCRS = RepoInputTableIDMSOD.change(IdmsOd, null, false, true);
					if (RCRS.m_nRc == 0) {
						// Removal goes by the item's current index, since earlier deletions shift
						// positions.
						tableList.remove(tableList.indexOf(item));
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						inside.layout(true);
					}
				}
			}
		});

		// Create the close button bar
		// ===========================
		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		// Show the dialog
		// ===============
		rightSide.showDialog(dialog, true);

		// No changes are reported back to the caller
		return !(ThisInputTable.equals(ThisInputTable));
	}

	/**
	 * Editor for a single IDMS owner key entry, built from three sections that share one snapshot
	 * for change detection.
	 */
	public boolean showInputTableIdmsOdDialog() {
		// Cast generic object to an IDMSOD Table Object
		final RepoInputTableIDMSOD ThisInputTableIdmsOd = (RepoInputTableIDMSOD) ThisRepoObject;
		// The snapshot is taken before any section is built. Every section's listener writes into
		// ThisInputTableIdmsOd and compares it against this copy.
		final RepoInputTableIDMSOD OriginalInputTableIdmsOd = ThisInputTableIdmsOd.clone();

		// Headline
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS Owner Key values"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// IDENTIFY Section
		// ================
		createInputTableIdmsOdSectionIdentify(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// GENERAL Section
		// ===============
		createInputTableIdmsOdSectionGeneral(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// RELATIONSHIP Section
		// ====================
		createInputTableIdmsOdSectionRelationship(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// Create the standard Save/Cancel button bar
		// ========================================
		createDialogBottom(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd, "IDMSOD");

		// Show Dialog and wait for events
		// ===============================
		rightSide.showDialog(dialog, true);

		// True when the edited object no longer equals the snapshot taken on entry.
		return !(ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
	}

	/**
	 * Row order is source name, sequence, valid from, valid until. The editor row indices and the
	 * date checks depend on it.
	 */
	private void createInputTableIdmsOdSectionIdentify(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{
				"", ""}, 3, "TABLE_IDENTIFY");
		// Turn on the lines, hide the header
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Source Name"), ThisInputTableIdmsOd.m_szSourceName, ""});
		final TableItem itemSequence = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Sequence"), Integer.toString(ThisInputTableIdmsOd.m_nOwnerPathSeq), ""});
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Valid From"), ThisInputTableIdmsOd.m_szValidFrom, ""});
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Valid Until"), ThisInputTableIdmsOd.m_szValidUntil, ""});

		rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

		// for new objects, allow editing of all object identification fields,
		// otherwise only of the sequence number
		if (bCreateNew) {
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

			// Row 0 (source name) gets a text editor and row 1 (sequence) a numeric one, both in
			// column 1.
			rightSide.addTableEditor(tableIdentify, 0, 1);
			rightSide.addNumericTableEditor(tableIdentify, 1, 1);

			// Valid From and Valid Until (rows 2 and 3) are changed through the date popup instead
			// of a text editor. Setting the item text does not raise Modify by itself, so the
			// event is fired by hand to let saveTestListener copy the new dates into the object.
			Listener TstListener = new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;

					// check whether valid from or valid to has been selected
					if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
						// Edit using a TST popup, the result is stored directly in the entry
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						// The temporary Text only carries the current value into chooseTst and the
						// result back out. It is disposed right after.
						workTST.setText(item.getText(1));

						// Show a popup to change the Date
						currEnv.mainRightSide.chooseTst(workTST, true);

						// Set the new value in the grid
						item.setText(1, workTST.getText());

						// Remove the temporary text workbox
						workTST.dispose();

						// Notify the listener that something has changed
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);						
		}

		else {
			// Only the sequence is editable here. Bold marks exactly the editable value cells,
			// matching the branch above.
			itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			rightSide.addNumericTableEditor(tableIdentify, 1, 1);						

		}

		// Add this section to the main dialog
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), 
				null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSOD", "EXPANDITEM_IDENTIFY"));

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// The last argument differs by field: 0 here, and -1 for the owner key
					// position below.
					ThisInputTableIdmsOd.m_nOwnerPathSeq = getIntFromTableItem(itemSequence, 1,0);
					// Source name and validity dates are copied back only when creating a new
					// entry, so for an existing entry they stay as loaded. The sequence is always
					// copied. bCreateNew is read when the event fires, not when the section is
					// built.
					if (bCreateNew) {
						ThisInputTableIdmsOd.m_szSourceName = itemSourceName.getText(1);
						ThisInputTableIdmsOd.m_szValidFrom = itemValidFrom.getText(1);
						ThisInputTableIdmsOd.m_szValidUntil = itemValidUntil.getText(1);
					}
					// Save is enabled only while the object differs from the snapshot. Editing a
					// value back to its original disables Save again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableIdentify, saveTestListener);						
	}

	private void createInputTableIdmsOdSectionGeneral(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{
				"", ""}, 3, "TABLE_GENERAL");
		// Turn on the lines, hide the header
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 0, new String[]{
				currEnv.Lang.GetText("Description"), ThisInputTableIdmsOd.m_szDescription, ""});
		// Description is the only value in this section, and it is edited as free text in row 0.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), 
				null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSOD", "EXPANDITEM_GENERAL"));

		rightSide.addTableEditor(tableGeneral, 0, 1);

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableIdmsOd.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableGeneral, saveTestListener);						
	}			

	private void createInputTableIdmsOdSectionRelationship(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeRelationship = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableRelationship = rightSide.MakeTable(compositeRelationship, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{
				"", ""}, 3, "TABLE_RELATIONSHIP");
		// Turn on the lines, hide the header
		tableRelationship.setLinesVisible(true);
		tableRelationship.setHeaderVisible(false);

		// This row holds the owner DB key position.
		final TableItem itemKeyPos = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Key"), Integer.toString(ThisInputTableIdmsOd.m_nOwnerDBKeyPos), ""});
		final TableItem itemNextKeyPos = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Next DB key position"), Integer.toString(ThisInputTableIdmsOd.m_nNextDBKeyPosition), ""});
		final TableItem itemType = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemLevelCount = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Level Count"), Integer.toString(ThisInputTableIdmsOd.m_nLevelCount), ""});
		final TableItem itemKeySql = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Key-SQL"), ThisInputTableIdmsOd.m_szOwnerKeySQL, ""});
		final TableItem itemNextKeySql = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Next-Key-SQL"), ThisInputTableIdmsOd.m_szNextKeySQL, ""});

		itemKeyPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNextKeyPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLevelCount.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNextKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableRelationship, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRelationship, -1, currEnv.Lang.GetText("Properties of the OWNER-MEMBER relationship"), 
				null, "EXPANDITEM_RELATIONSHIP", GetExpandItemStatus("IDMSOD", "EXPANDITEM_RELATIONSHIP"));

		// Row indices follow the MakeTableItem order above. Rows 4 and 5 (the two SQL texts) get
		// free text editors, and rows 0, 1 and 3 (key position, next key position, level count)
		// get numeric editors. Row 2 (type) is left to the combo.
		rightSide.addTableEditor(tableRelationship, new int[] {4, 5}, 1);						
		rightSide.addNumericTableEditor(tableRelationship, new int[] {0, 1, 3}, 1);

		// Any owner type other than exactly "MANDATORY" preselects OPTIONAL (index 1).
		// m_szOwnerType must not be null, because equals is called on it.
		CCombo comboType = rightSide.addTableCombo(tableRelationship, itemType, 1, 
				SWT.READ_ONLY, new String[] {"MANDATORY", "OPTIONAL"}, ThisInputTableIdmsOd.m_szOwnerType.equals("MANDATORY") ? 0 : 1);

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Retrieve updated values from the table
					ThisInputTableIdmsOd.m_nOwnerDBKeyPos = getIntFromTableItem(itemKeyPos, 1, -1);
					ThisInputTableIdmsOd.m_nNextDBKeyPosition = getIntFromTableItem(itemNextKeyPos, 1, 0);
					ThisInputTableIdmsOd.m_nLevelCount = getIntFromTableItem(itemLevelCount, 1, 0);
					ThisInputTableIdmsOd.m_szOwnerKeySQL = itemKeySql.getText(1);
					ThisInputTableIdmsOd.m_szNextKeySQL = itemNextKeySql.getText(1);
					// The type is read back from the combo on every Modify event. An owner type
					// that was neither MANDATORY nor OPTIONAL becomes OPTIONAL as soon as any
					// field in this section changes.
					ThisInputTableIdmsOd.m_szOwnerType = comboType.getText();
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableRelationship, saveTestListener);						
	}			

	public boolean showInputTableListIdmsPDDialog()
	{
		//----------------------------------
		RepoInputTable ThisInputTable = (RepoInputTable)ThisRepoObject;

	    rightSide.MakeHeader( dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
	    rightSide.MakeLine(dialog, 3);              

	    final Composite inside = new Composite(dialog, SWT.BORDER);
	    inside.setBackground(currEnv.colorMainBackground);
	    inside.setBackgroundMode(SWT.INHERIT_FORCE);
	    inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	    final GridLayout layout = new GridLayout(1, false);
	    layout.marginRight = 10;
	    layout.marginLeft = 10;
	    layout.marginBottom = 0;
	    layout.marginTop = 0;
	    inside.setLayout(layout);

	    // Column order here has to match the string arrays built for each row and in the edit
	    // handler, or values land under the wrong header.
	    final Table tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
	           	 new String[] {	"","","",
	        		 			currEnv.Lang.GetText("Source Name"),
	            				currEnv.Lang.GetText("Sequence"),
	            				currEnv.Lang.GetText("Level Sequence"),
	            				currEnv.Lang.GetText("Valid From"),
	            				currEnv.Lang.GetText("Valid Until"),
	            				currEnv.Lang.GetText("Description"),
	            				
	                         	currEnv.Lang.GetText("Area of set"),
	                         	currEnv.Lang.GetText("Set name"),
		            			currEnv.Lang.GetText("Area name"),
		            			currEnv.Lang.GetText("Record name"),
		            			currEnv.Lang.GetText("Record-ID"),
		            			
		            			currEnv.Lang.GetText("Fields"),			
		            			currEnv.Lang.GetText("Update Key SQL")},					
								3, "TABLE_IDMS_PD");
	    // Sixteen widths for sixteen headers: three for the icon columns, then the thirteen text
	    // columns, whose fractions add up to 1.00 (0.54 + 0.36 + 0.10).
	    rightSide.sizeTable(tableList, new double[] {18.0d, 18.0d, 18.0d, 
				    		0.10d, 0.06d, 0.08d, 0.12d, 0.12d, 0.06d, 
				    		0.07d, 0.06d, 0.06d, 0.06d, 0.06d, 0.05d, 0.10d} );
           
	    tableList.setLinesVisible(true);
	    tableList.setHeaderVisible(true);
	    
	    //---- Populate IDMS database path list
	    ArrayList<RepoInputTableIDMSPD> IdmsPds = RepoInputTableIDMSPD.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, -1, -1, "", "");
	    
	    TableItem item = null;
	    // A null result leaves the table with headers only and skips the Linux resize below.
	    if(IdmsPds!=null)
	    {
	    	for(int i=0;i<IdmsPds.size();i++)
	    	{
	    		RepoInputTableIDMSPD IdmsPd = IdmsPds.get(i);
	    		
	    		item = rightSide.MakeTableItem(tableList, SWT.NONE, 
	    												new String[] {"", "", "", 
	    				 												IdmsPd.m_szSourceName, 
	    				 												Integer.toString(IdmsPd.m_nOwnerPathSeq),
	    				 												Integer.toString(IdmsPd.m_nLevelSequence),
	    				 												IdmsPd.m_szValidFrom,
	    				 												IdmsPd.m_szValidUntil,
	    				 												IdmsPd.m_szDescription,
	    				 												
	    				 												IdmsPd.m_szSetAreaName,
	    				 												IdmsPd.m_szSetName,
	    				 												IdmsPd.m_szAreaName,
	     				 												IdmsPd.m_szRecordName,
	     				 												Integer.toString(IdmsPd.m_nRecordID),  
	    				 												    				 												
	    				 												IdmsPd.m_szFields,
	    				 												IdmsPd.m_szUpdateQuerySQL});
    		
    			// The row keeps its entry object so the click handlers can get it back from the
    			// item.
    			item.setData(IdmsPd);

	    		// Columns 0, 1 and 2 hold the edit, new-from-this and delete icons, matching the
	    		// column indices of the three click handlers below.
	    		item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
	    		item.setImage(1, RightSide.getImage("add_16x16.png", 16));
	    		item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

	    		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
	    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
	    		rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
	       	}
    
	    	// Runs after the current event processing, so it grows the table and its container by
	    	// 20 pixels once their bounds are set.
	    	if(System.getProperty("os.name").contains("Linux"))
	    	{
	    		currEnv.mainDisplay.asyncExec( new Runnable() 
	    		{
	    			public void run()
	    			{
	    				Rectangle rect = tableList.getBounds()	; rect.height+=20;
	    				tableList.setBounds(rect);
	    				rect = inside.getBounds(); rect.height +=20;	
	    				inside.setBounds(rect);
	    				tableList.redraw();
	    				inside.redraw();
	    			}
	    		});
	    	}
	    }

	    rightSide.addTableClickEvent(tableList, 0, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	// A click that does not land on a row gives no item.
	    	if(item==null) return;
	    	
	    	RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)item.getData();
			if(IdmsPd!=null)
			{
				// The row text is rewritten only when the edit dialog reports a change.
				boolean bChanged = IdmsPd.showDialogEdit(false);
				if(bChanged)
				{ 
					item.setText(new String[] { "", "", "",
												IdmsPd.m_szSourceName, 
   				 								Integer.toString(IdmsPd.m_nOwnerPathSeq),
   				 								Integer.toString(IdmsPd.m_nLevelSequence),
												IdmsPd.m_szValidFrom,
												IdmsPd.m_szValidUntil,
												IdmsPd.m_szDescription,

												IdmsPd.m_szSetAreaName,
												IdmsPd.m_szSetName,
												IdmsPd.m_szAreaName,
 												IdmsPd.m_szRecordName,
 												Integer.toString(IdmsPd.m_nRecordID),  
											    												 												
												IdmsPd.m_szFields,
												IdmsPd.m_szUpdateQuerySQL});
				}
			}
	    }});

	    rightSide.addTableClickEvent(tableList, 1, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	if(item==null) return;
	    	
	    	RepoInputTableIDMSPD IdmsPdTemplate = (RepoInputTableIDMSPD)item.getData();
			if(IdmsPdTemplate!=null)
			{
				// The dialog edits a copy, so the template row keeps its own object; a new row is
				// added only if the copy was changed.
				RepoInputTableIDMSPD IdmsPd = IdmsPdTemplate.clone();
				if(IdmsPd!=null)
				{
					boolean bChanged = IdmsPd.showDialogEdit(true);
					if(bChanged)
					{ 
						item = rightSide.MakeTableItem(tableList, SWT.NONE, 
																new String[] {"", "", "", 
             															IdmsPd.m_szSourceName, 
             				 											Integer.toString(IdmsPd.m_nOwnerPathSeq),
             				 											Integer.toString(IdmsPd.m_nLevelSequence),
             				 											IdmsPd.m_szValidFrom,
             				 											IdmsPd.m_szValidUntil,
             				 											IdmsPd.m_szDescription,

             				 											IdmsPd.m_szSetAreaName,
             				 											IdmsPd.m_szSetName,
             				 											IdmsPd.m_szAreaName,
              				 											IdmsPd.m_szRecordName,
              				 											Integer.toString(IdmsPd.m_nRecordID),  
             				 											
             				 											IdmsPd.m_szFields,
             				 											IdmsPd.m_szUpdateQuerySQL});
						item.setData(IdmsPd);
						
			    		item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
			    		item.setImage(1, RightSide.getImage("add_16x16.png", 16));
			    		item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

			    		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
			    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
			    		rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));

						// The row count changed, so the container is resized to its preferred size
						// and laid out again.
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	    		    	inside.layout(true);
					}
				}
			}
	    }});

	    rightSide.addTableClickEvent(tableList, 2, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	if(item==null) return;
	    	
			RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)item.getData();
			
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS database path entry '%s (%s - %s)'. Proceed?", 
												IdmsPd.m_szSourceName,
												IdmsPd.m_szValidFrom,
												IdmsPd.m_szValidUntil);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(szMsg); 
			// The box is modal; anything other than Yes leaves the entry untouched.
			int rc = messageBox.open();
			if(rc==SWT.YES)
			{
				//---- Delete the path entry
				RepoChangeReturnStruct RCRS = RepoInputTableIDMSPD.change(IdmsPd, null, false, true);
				// A return code of 0 counts as success; on any other code the row stays in the
				// table.
				if(RCRS.m_nRc==0)
				{
					tableList.remove(tableList.indexOf(item));
					
					inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			    	inside.layout(true);
				}
			}
	    }});     

	    createCloseDialogBottom(dialog, (Object)ThisInputTable, (Object)ThisInputTable, "INPUTTABLE");

		//----------------------------------
	    rightSide.showDialog(dialog, true);
	
	    return !ThisInputTable.equals(ThisInputTable);
	}

	public boolean showInputTableIdmsPdDialog()
	{
		//----------------------------------
		RepoInputTableIDMSPD ThisInputTableIdmsPd = (RepoInputTableIDMSPD)ThisRepoObject;
		// Snapshot taken before any editing; the Save button and the return value both compare
		// against it.
		RepoInputTableIDMSPD OriginalInputTableIdmsPd = ThisInputTableIdmsPd.clone();
		
	    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS database path values"), SWT.CENTER, 3);
	    rightSide.MakeLine(dialog, 3);              
		
	    //---- Section Identify
	    createInputTableIdmsPdSectionIdentify(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);
	    
	    //---- Section General
	    createInputTableIdmsPdSectionGeneral(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);
	    
	    //---- Section Path Properties 
	    createInputTableIdmsPdSectionPathProperties(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);

	    //----------------------------------
	    createDialogBottom(dialog, (Object)ThisInputTableIdmsPd, (Object)OriginalInputTableIdmsPd, "IDMSPD");

		//----------------------------------
	    rightSide.showDialog(dialog, true);
	
	    //Rückgabe true=Gespeichert false=Nicht gespeichert
	    return !ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd);
	 }	

	private void createInputTableIdmsPdSectionIdentify(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd)
	{
	    //---- Section Identify
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
	    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
	    tableIdentify.setLinesVisible(true);
	    tableIdentify.setHeaderVisible(false);
	   
	    final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Name"),  ThisInputTableIdmsPd.m_szSourceName, ""});
	    final TableItem itemSequence= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Sequence"), Integer.toString(ThisInputTableIdmsPd.m_nOwnerPathSeq),""});
	    final TableItem itemLevelSequence = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Level Sequence"), Integer.toString(ThisInputTableIdmsPd.m_nLevelSequence),""});
	    final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid From"), ThisInputTableIdmsPd.m_szValidFrom,""});
	    final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid Until"), ThisInputTableIdmsPd.m_szValidUntil,""});
	    rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

	    // Bold marks the cells that get an editor. A new entry can edit all five identifying
	    // values; an existing one only its two sequence numbers.
	    if(bCreateNew)
	    {
		    itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemLevelSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    

	    	// Row 0 gets a text editor and rows 1 and 2 a numeric one; rows 3 and 4 are set
	    	// through the timestamp chooser below.
	    	rightSide.addTableEditor(tableIdentify, 0, 1);
		    rightSide.addNumericTableEditor(tableIdentify, new int[] {1,2}, 1);
	    
		    Listener TstListener = new Listener () 
		    { 
		    	public void handleEvent (Event event)
		    	{
		    		TableItem item = (TableItem) event.item;
		    		// Only the two validity rows open the chooser; clicks on the other rows fall
		    		// through to their editors.
		    		if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil)))
		    		{	
		    			// A temporary Text carries the value into and out of chooseTst and is
		    			// disposed afterwards.
		    			Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
		    			
		    			workTST.setText(item.getText(1));
		    			currEnv.mainRightSide.chooseTst(workTST, true);
		    			item.setText(1, workTST.getText());
		    		
		    			workTST.dispose();
		    			// The chooser does not fire Modify itself, so it is raised here to let the
		    			// save listener pick up the new value; notifyListeners sets the event type
		    			// to Modify.
		    			tableIdentify.notifyListeners(SWT.Modify, event);
		    		}
			    }
		    };
		    rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
	    }
	    else
	    {
		    itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemLevelSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    rightSide.addNumericTableEditor(tableIdentify, new int[] {1,2}, 1);		    
	    }
	    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSPD", "EXPANDITEM_IDENTIFY"));
	    Listener saveTestListener = new Listener () { 
	    	public void handleEvent (Event event){
	            if(event.type==SWT.Modify)
	            {
	            	ThisInputTableIdmsPd.m_nOwnerPathSeq = getIntFromTableItem(itemSequence, 1, 0);
	            	ThisInputTableIdmsPd.m_nLevelSequence = getIntFromTableItem(itemLevelSequence, 1, 0);
	            	
	            	// The name and validity dates are copied back only for a new entry, since they
	            	// cannot be edited otherwise.
	            	if(bCreateNew)
	            	{
	            		ThisInputTableIdmsPd.m_szSourceName = itemSourceName.getText(1);
	            		ThisInputTableIdmsPd.m_szValidFrom = itemValidFrom.getText(1);
	            		ThisInputTableIdmsPd.m_szValidUntil = itemValidUntil.getText(1);
	            	}
	             	
	            	// Save is enabled only while the object differs from the snapshot; editing the
	            	// values back to the original disables it again.
	            	rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), 
											!ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
		        }
	        }
	    };
	    rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createInputTableIdmsPdSectionGeneral(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd)
	{	
		//---- Section General
		final Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
	    final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_GENERAL");
	    tableGeneral.setLinesVisible(true);
	    tableGeneral.setHeaderVisible(false);

	    final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] {currEnv.Lang.GetText("Description"), ThisInputTableIdmsPd.m_szDescription,""});
	    itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    

	    rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

	    rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSPD", "EXPANDITEM_GENERAL"));
	    rightSide.addTableEditor(tableGeneral, 0, 1);
	    Listener saveTestListener = new Listener () { 
	    	public void handleEvent (Event event){
	            if(event.type==SWT.Modify)
	            {
	        		// The description is copied on every change and Save is enabled by the same
	        		// comparison with the snapshot as in the identify section.
	        		ThisInputTableIdmsPd.m_szDescription = itemDesc.getText(1);
	            	rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), 
											!ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
		        }
	        }
	    };
	    rightSide.addModifyListeners(tableGeneral,saveTestListener);
	}

  /**
   * Adds the expandable "Path Properties" section for an IDMS input table. Edits are written
   * straight into ThisInputTableIdmsPd, and OriginalInputTableIdmsPd is only used for comparison.
   */
  private void createInputTableIdmsPdSectionPathProperties(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd){
    Composite compositePathProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tablePathProperties = rightSide.MakeTable(compositePathProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_PATH_PROPERTIES");
    tablePathProperties.setLinesVisible(true);
    tablePathProperties.setHeaderVisible(false);

    final TableItem itemSetArea                  = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Set area"                ), ThisInputTableIdmsPd.m_szSetAreaName          , "" });
    final TableItem itemSetName                  = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Set name"                ), ThisInputTableIdmsPd.m_szSetName              , "" });
    final TableItem itemAreaName                 = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Area name"               ), ThisInputTableIdmsPd.m_szAreaName             , "" });
    final TableItem itemRecordName               = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Record name"             ), ThisInputTableIdmsPd.m_szRecordName           , "" });
    final TableItem itemRecordId                 = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Record-ID"               ), Integer.toString(ThisInputTableIdmsPd.m_nRecordID), "" });
    final TableItem itemOwnerFields              = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Owner Fields"            ), ThisInputTableIdmsPd.m_szFields               , "" });
    final TableItem itemUpdateKeySql             = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Update Key SQL"          ), ThisInputTableIdmsPd.m_szUpdateQuerySQL       , "" });

    itemSetArea.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemSetName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemAreaName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemRecordName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemRecordId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemOwnerFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemUpdateKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    rightSide.sizeTable(tablePathProperties, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositePathProperties, -1, currEnv.Lang.GetText("Path Properties"), null, "EXPANDITEM_PATH_PROPERTIES", GetExpandItemStatus("IDMSPD", "EXPANDITEM_PATH_PROPERTIES"));
    // Row indexes follow the creation order of the items above: rows 0-3, 5 and 6 get text
    // editors, and row 4 (Record-ID) gets the numeric editor on the next line. Inserting or
    // reordering a row means updating both index lists.
    rightSide.addTableEditor(tablePathProperties, new int[] { 0, 1, 2, 3, 5, 6 }, 1);
    rightSide.addNumericTableEditor(tablePathProperties, 4, 1);

    Listener saveTestListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputTableIdmsPd.m_szSetAreaName       = itemSetArea.getText(1);
          ThisInputTableIdmsPd.m_szSetName           = itemSetName.getText(1);
          ThisInputTableIdmsPd.m_szAreaName          = itemAreaName.getText(1);
          ThisInputTableIdmsPd.m_szRecordName        = itemRecordName.getText(1);
          ThisInputTableIdmsPd.m_nRecordID           = getIntFromTableItem(itemRecordId, 1, 0);
          ThisInputTableIdmsPd.m_szFields            = itemOwnerFields.getText(1);
          ThisInputTableIdmsPd.m_szUpdateQuerySQL    = itemUpdateKeySql.getText(1);

          // Save is enabled only while the edited object differs from the snapshot, so undoing
          // every edit disables it again.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
        }
      }
    };
    rightSide.addModifyListeners(tablePathProperties, saveTestListener);
  }

  /**
   * Lists every IDMS path entry of the output table. Clicks on the three icon columns edit a row,
   * create a new entry from it, or delete it.
   */
  public boolean showOutputTableListIdmsPDDialog() {
    // The repository object must be a RepoOutputTable here; any other type fails this cast.
    RepoOutputTable ThisOutputTable = (RepoOutputTable) ThisRepoObject;

    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
    rightSide.MakeLine(dialog, 3);

    Composite inside_1 = new Composite(dialog, SWT.BORDER);
    inside_1.setBackground(currEnv.colorMainBackground);
    inside_1.setBackgroundMode(SWT.INHERIT_FORCE);
    inside_1.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
    GridLayout layout_1 = new GridLayout(1, false);
    layout_1.marginRight = 10;
    layout_1.marginLeft  = 10;
    layout_1.marginBottom= 0;
    layout_1.marginTop   = 0;
    inside_1.setLayout(layout_1);

    final Table tableList = rightSide.MakeTable(inside_1, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
        new String[] { "", "", "", currEnv.Lang.GetText("Target Name"), currEnv.Lang.GetText("Table Name"), currEnv.Lang.GetText("Path number"), currEnv.Lang.GetText("Path sequence"),
                      currEnv.Lang.GetText("Valid From"), currEnv.Lang.GetText("Valid Until"), currEnv.Lang.GetText("Description"), currEnv.Lang.GetText("Connect Type"), currEnv.Lang.GetText("Path record name"),
                      currEnv.Lang.GetText("Path record index"), currEnv.Lang.GetText("Index fields"), currEnv.Lang.GetText("Set to next member"), currEnv.Lang.GetText("Fields to next member")}, 3, "TABLE_IDMS_PD");
    // The first three sizes are for the icon-only columns; the rest split the remaining width
    // between the data columns.
    rightSide.sizeTable(tableList, new double[] { 18, 18, 18, 0.05, 0.08, 0.06, 0.06, 0.11, 0.11, 0.06, 0.05, 0.07, 0.07, 0.07, 0.1, 0.1 });
    tableList.setLinesVisible(true);
    tableList.setHeaderVisible(true);

    ArrayList<RepoOutputIDMSPath> IdmsPds = RepoOutputIDMSPath.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szOutputTable, -1, -1, "", "");
    // A null result leaves the table with headers but no rows.
    if(IdmsPds  != null){
      for (int i = 0; i < IdmsPds.size(); i++) {
        final RepoOutputIDMSPath IdmsPd = IdmsPds.get(i);
        TableItem item = null;
        // Values must follow the header order above: three blank cells for the edit, add and
        // delete icons, then the fifteen data columns. The same order is used when a row is
        // refreshed or added.
        item = rightSide.MakeTableItem(tableList, SWT.NONE, new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                                                           IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                                                           IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
        item.setData(IdmsPd);
        item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
        item.setImage(1, RightSide.getImage("add_16x16.png", 16));
        item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
        rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
        rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
        rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
      }
    }

    rightSide.addTableClickEvent(tableList, 0, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          final TableItem item     = (TableItem) event.item;
          // A click that hits no row carries no item and is ignored.
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPd = (RepoOutputIDMSPath) item.getData();
          if(IdmsPd != null){
            boolean bChanged = IdmsPd.showDialogEdit(false);
            if(bChanged){
              // The row is redrawn only when the edit dialog reports a change.
              item.setText(new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                          IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                          IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
            }
          }
      }
    });

    rightSide.addTableClickEvent(tableList, 1, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          TableItem item     = (TableItem) event.item;
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPdTemplate = (RepoOutputIDMSPath) item.getData();
          if(IdmsPdTemplate != null){
            // The template row is cloned so that editing the copy leaves the clicked entry
            // unchanged, even if the dialog is cancelled.
            RepoOutputIDMSPath IdmsPd = IdmsPdTemplate.clone();
            if(IdmsPd != null){
              boolean bChanged = IdmsPd.showDialogEdit(true);
              // A row is appended only when the edit dialog reports a change; the new row gets the
              // same icons and tooltips as the rows loaded at start.
              if(bChanged){
                item = rightSide.MakeTableItem(tableList, SWT.NONE, new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                                                                   IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                                                                   IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
                item.setData(IdmsPd);
                item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
                item.setImage(1, RightSide.getImage("add_16x16.png", 16));
                item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
                rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
                rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
                rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
                // The row count changed, so the composite is resized to its preferred size and
                // laid out again; otherwise the table keeps its old height.
                inside_1.setSize(inside_1.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside_1.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
                inside_1.layout(true);
              }
            }
          }
      }
    });

    rightSide.addTableClickEvent(tableList, 2, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          final TableItem item     = (TableItem) event.item;
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPd = (RepoOutputIDMSPath) item.getData();
          //
          //  Confirm the action
          //
          MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
          // The first placeholder gets target and table joined by a dot; the other two get the
          // validity dates.
          String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS database path entry '%s (%s - %s)'. Proceed?", new Object[]{IdmsPd.m_szOutputTargetName + "." + IdmsPd.m_szOutputTableName, IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil});
          messageBox.setText(Dashboard.ProductName);
          messageBox.setMessage(szMsg);
          int rc = messageBox.open();
          if (rc == SWT.YES) {
            RepoChangeReturnStruct RCRS = RepoOutputIDMSPath.change(IdmsPd, null, false, true);
            // The row leaves the table only when the repository change returns 0; on any other
            // code it stays visible.
            if(RCRS.m_nRc == 0){
              tableList.remove(tableList.indexOf(item));
              inside_1.setSize(inside_1.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside_1.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
              inside_1.layout(true);
            }
          }
      }
    });
    
    createCloseDialogBottom(dialog, ThisOutputTable, ThisOutputTable, "OUTPUTTABLE");
    rightSide.showDialog(dialog, true);
    return !ThisOutputTable.equals(ThisOutputTable);

  }

  /**
   * Shows the edit dialog for one IDMS path entry and reports whether anything changed.
   */
  public boolean showOutputTableIdmsPdDialog() {
    // The repository object must be a RepoOutputIDMSPath; any other type fails this cast.
    final RepoOutputIDMSPath ThisOutputTableIdmsPd     = (RepoOutputIDMSPath) ThisRepoObject;
    // The snapshot is cloned before any widget can change the object; the save-button check and
    // the return value compare against it.
    final RepoOutputIDMSPath OriginalOutputTableIdmsPd = ThisOutputTableIdmsPd.clone();

    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS database path values"), SWT.CENTER, 3);
    rightSide.MakeLine(dialog, 3);

    createOutputTableIdmsPdSectionIdentify                 (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createOutputTableIdmsPdSectionGeneral                  (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createOutputTableIdmsPdSectionPathProperties           (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createDialogBottom                                     (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd, "IDMSPDOUTPUT");

    rightSide.showDialog(dialog, true);
    // Returns true only if the edits left the object different from the snapshot taken on entry.
    return !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd);
  }

  /**
   * Adds the "Object Identification" section. Which rows are editable depends on bCreateNew.
   */
  private void createOutputTableIdmsPdSectionIdentify(Composite dialog, final RepoOutputIDMSPath ThisOutputTableIdmsPd, final RepoOutputIDMSPath OriginalOutputTableIdmsPd){
    Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
    tableIdentify.setLinesVisible(true);
    tableIdentify.setHeaderVisible(false);

    final TableItem itemTargetName     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Target Name"             ), ThisOutputTableIdmsPd.m_szOutputTargetName, "" });
    final TableItem itemTableName      = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Table Name"              ), ThisOutputTableIdmsPd.m_szOutputTableName , "" });
    final TableItem itemPathNumber     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Path number"             ), Integer.toString(ThisOutputTableIdmsPd.m_nPathNumber), "" });
    final TableItem itemPathSequence   = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Path sequence"           ), Integer.toString(ThisOutputTableIdmsPd.m_nPathSequence), "" });
    final TableItem itemValidFrom      = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid From"               ), ThisOutputTableIdmsPd.m_szValidFrom, "" });
    final TableItem itemValidUntil     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid Until"              ), ThisOutputTableIdmsPd.m_szValidUntil, "" });
    rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

    // In create mode all six identification rows are editable. Otherwise only path number and path
    // sequence (rows 2 and 3) are. Bold marks exactly the editable rows in both branches.
    if(bCreateNew){
      itemTargetName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemTableName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addTableEditor(tableIdentify, 0, 1);
      rightSide.addTableEditor(tableIdentify, 1, 1);
      rightSide.addNumericTableEditor(tableIdentify, new int[] {2,3}, 1);
      Listener TstListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
          final TableItem item = (TableItem) event.item;
          if (item.equals(itemValidFrom ) || item.equals(itemValidUntil)) {
            // chooseTst works on a Text widget, so a throwaway Text carries the current value in
            // and the chosen value out, and is disposed straight after.
            Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
            workTST.setText(item.getText(1));
            currEnv.mainRightSide.chooseTst(workTST, true);
            item.setText(1, workTST.getText());
            workTST.dispose();
            // Setting an item's text does not raise Modify, so the event is sent by hand.
            // notifyListeners sets its type to SWT.Modify, which lets the save check below accept
            // it and store the chosen dates.
            tableIdentify.notifyListeners(SWT.Modify, event);
          }
        }
      };
      rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
    }
    else{
      itemPathNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addNumericTableEditor(tableIdentify, new int[] {2,3}, 1);
    }

    
    // The status key "IDMSPDOUTPUT" matches the dialog type passed to createDialogBottom for this
    // dialog.
    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_IDENTIFY"));

    Listener saveTestListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisOutputTableIdmsPd.m_nPathNumber     =     getIntFromTableItem(itemPathNumber, 1, 0);
          ThisOutputTableIdmsPd.m_nPathSequence   =     getIntFromTableItem(itemPathSequence, 1, 0);
          // For an existing entry, target, table and validity dates are never written back, so
          // they keep their loaded values.
          if(bCreateNew){
            ThisOutputTableIdmsPd.m_szOutputTargetName = itemTargetName.getText(1);
            ThisOutputTableIdmsPd.m_szOutputTableName  = itemTableName.getText(1);
            ThisOutputTableIdmsPd.m_szValidFrom        = itemValidFrom.getText(1);
            ThisOutputTableIdmsPd.m_szValidUntil       = itemValidUntil.getText(1);
          }
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
        }
      }
    };
    rightSide.addModifyListeners(tableIdentify, saveTestListener);
  }

	private void createOutputTableIdmsPdSectionGeneral(Composite dialog, RepoOutputIDMSPath ThisOutputTableIdmsPd, RepoOutputIDMSPath OriginalOutputTableIdmsPd) {
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Description"), ThisOutputTableIdmsPd.m_szDescription, "" });
		// Only the value column is bold, which sets it apart from the label.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);

		// take over the edited values and enable the save button if anything differs from the original
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Every Modify copies the current text into the object and then compares it to the
				// original. Undoing an edit therefore disables save again.
				if(event.type == SWT.Modify) {
					// Column 1 holds the value; column 0 is the label.
					ThisOutputTableIdmsPd.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	private void createOutputTableIdmsPdSectionPathProperties(Composite dialog, RepoOutputIDMSPath ThisOutputTableIdmsPd, RepoOutputIDMSPath OriginalOutputTableIdmsPd) {
		Composite compositePathProperties = this.rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		// collect the names of the output fields for the check lists
		ArrayList<RepoOutputField> Fields = RepoOutputField.get(ThisOutputTableIdmsPd.m_szGroupId, ThisOutputTableIdmsPd.m_szOutputTargetName, ThisOutputTableIdmsPd.m_szOutputTableName, 0, "", ThisOutputTableIdmsPd.m_szValidFrom, ThisOutputTableIdmsPd.m_szValidUntil);
		// This stays null when no output field matches, and that skips the check lists below.
		String[] szFieldList = null;
		if(Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for(int nField=0; nField<Fields.size(); nField++) {
				RepoOutputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szOutputFieldName;
			}
			// The names have been copied into szFieldList, and the list is not used after this.
			Fields.clear();
		}

		Table tablePathProperties = this.rightSide.MakeTable(compositePathProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[]{"", ""}, 3, "TABLE_PATH_PROPERTIES");
		tablePathProperties.setLinesVisible(true);
		tablePathProperties.setHeaderVisible(false);

		TableItem itemConnectType = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Connect Type"), ThisOutputTableIdmsPd.m_szPathConnectType, "" });
		TableItem itemPathRecordName = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Path record name"), ThisOutputTableIdmsPd.m_szPathRecordName, "" });
		TableItem itemPathRecordIndex = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Path record index"), ThisOutputTableIdmsPd.m_szPathRecordIndex, "" });
		TableItem itemPathIndexFields = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Index fields"), ThisOutputTableIdmsPd.m_szPathIndexFields, "" });
		TableItem itemSetToNextMember = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Set to next member"), ThisOutputTableIdmsPd.m_szSetToNextMember, "" });
		TableItem itemFieldsToNextMember = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Fields to next member"), ThisOutputTableIdmsPd.m_szFieldsToNextMember, "" });
		itemConnectType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathRecordName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathRecordIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathIndexFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSetToNextMember.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFieldsToNextMember.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		this.rightSide.sizeTable(tablePathProperties, dbColumnSizes2Cols);
		this.rightSide.setExpandItem(compositePathProperties, -1, currEnv.Lang.GetText("Path Properties"), null, "EXPANDITEM_PATH_PROPERTIES", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_PATH_PROPERTIES"));
		// Rows 3 and 5 (index fields and fields to next member) get no text editor. They get check
		// lists of field names instead, and only when there are fields; otherwise they cannot be
		// edited.
		this.rightSide.addTableEditor(tablePathProperties, new int[] { 0, 1, 2, 4 }, 1);
		if(szFieldList != null) {
			this.rightSide.addTableCheckList(tablePathProperties, 3, 1, 0, szFieldList);
			this.rightSide.addTableCheckList(tablePathProperties, 5, 1, 0, szFieldList);
		}

		// take over the edited values and enable the save button if anything differs from the original
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisOutputTableIdmsPd.m_szPathConnectType = itemConnectType.getText(1);
					ThisOutputTableIdmsPd.m_szPathRecordName = itemPathRecordName.getText(1);
					ThisOutputTableIdmsPd.m_szPathRecordIndex = itemPathRecordIndex.getText(1);
					ThisOutputTableIdmsPd.m_szPathIndexFields = itemPathIndexFields.getText(1);
					ThisOutputTableIdmsPd.m_szSetToNextMember = itemSetToNextMember.getText(1);
					// All six fields are copied on every Modify, whichever row changed, so the
					// comparison always sees the full current state.
					ThisOutputTableIdmsPd.m_szFieldsToNextMember = itemFieldsToNextMember.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
				}
			}
		};
		this.rightSide.addModifyListeners(tablePathProperties, saveTestListener);
	}

	public boolean showInputTableListDliAKey() {
		// ThisRepoObject must be a RepoInputTable here, or the cast throws ClassCastException.
		RepoInputTable ThisInputTable = (RepoInputTable)ThisRepoObject;
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// the table is put into a separate composite
		Composite inside = new Composite(dialog, SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
		inside.setBackgroundMode(SWT.INHERIT_FORCE);
		inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// prepare the table
		Table tableList = rightSide.MakeTable(inside, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
				new String[]{"", "", 
						currEnv.Lang.GetText("Source Name"),
						currEnv.Lang.GetText("PSB name"), 
						currEnv.Lang.GetText("PCB No."), 
						currEnv.Lang.GetText("Valid From"), 
						currEnv.Lang.GetText("Valid Until"), 
						currEnv.Lang.GetText("Description"), 
						currEnv.Lang.GetText("Unique"),
						currEnv.Lang.GetText("Segment key length"),
						currEnv.Lang.GetText("Concat. key length"),
						currEnv.Lang.GetText("Keys field list")}, 3, "TABLE_DLI_AKEY");
		// The first two columns hold only the 16x16 edit and delete icons.
		rightSide.sizeTable(tableList, new double[] { 22d, 18d, 0.10d, 0.08d, 0.04d, 0.14d, 0.14d, 0.07d, 0.05d, 0.08d, 0.11d, 0.24d });
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// pick up all entries and put them into the table
		ArrayList<RepoInputTableDLIAKey> DliAKeys = RepoInputTableDLIAKey.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, "", -1, "", "");
		// With a null result the table shows only the add row.
		if(DliAKeys != null) {
			for(int i=0; i<DliAKeys.size(); i++) {
				RepoInputTableDLIAKey DliAKey = DliAKeys.get(i);
				TableItem item = null;
				item = rightSide.MakeTableItem(tableList, SWT.NONE, 
						new String[] { "", "", 
								DliAKey.m_szSourceName, 
								DliAKey.m_szAltKeyPSB,
								Integer.toString(DliAKey.m_nAltKeyPCB),
								DliAKey.m_szValidFrom,
								DliAKey.m_szValidUntil,
								DliAKey.m_szDescription,
								DliAKey.m_szAltKeyUnique,
								Integer.toString(DliAKey.m_nAltKeySegKeyLen),
								Integer.toString(DliAKey.m_nAltKeyConcatLen),
								DliAKey.m_szAltKeyFields });
				// The row keeps the key object itself, so the edit dialog changes it in place and
				// the row text can be rebuilt from it.
				item.setData(DliAKey);
				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));	
				item.setImage(1, RightSide.getImage("reset_16x16.png", 16));	
				rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("Delete"));
			}
		}

		// add the 'add-index-field' button
		TableItem item = rightSide.MakeTableItem(tableList, SWT.NONE, 
				new String[] {"", "", "", "", "", "", "", "", "", "", "", ""});
		item.setData(null);															// the null as data indicates that this is the +-button
		item.setImage(0, RightSide.getImage("add_16x16.png", 16));
		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Maintain secondary/alternate indexes..."));

		rightSide.addTableClickEvent(tableList, 0, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				// Clicks that hit no row arrive with a null item.
				if(item == null) {
					return;
				}
				RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey)item.getData();
				
				// If data is not null, this is a normal index entry. Just open the editor. If the data is null, import index entries
				if(DliAKey != null) {
					// The row text is refreshed only when the editor reports a change.
					boolean bChanged = DliAKey.showDialogEdit(false);
					if(bChanged ) {
						item.setText(new String[] { 
								"",
								"", 
								DliAKey.m_szSourceName, 
								DliAKey.m_szAltKeyPSB,
								Integer.toString(DliAKey.m_nAltKeyPCB),
								DliAKey.m_szValidFrom,
								DliAKey.m_szValidUntil,
								DliAKey.m_szDescription,
								DliAKey.m_szAltKeyUnique,
								Integer.toString(DliAKey.m_nAltKeySegKeyLen),
								Integer.toString(DliAKey.m_nAltKeyConcatLen),
								DliAKey.m_szAltKeyFields });
					}
				} else {
					ImportResultStruct IRS = new ImportResultStruct();
					Properties ImportProps = new Properties();
					// The value is the source name followed by " (", so source "SRC1" gives "SRC1
					// (".
					ImportProps.setProperty("SourceToUpdate", String.format("%s (", ThisInputTable.m_szSourceName));
					ImportDliIndexDialogs importDialog = ImportDliIndexDialogs.prepareDialog(IRS, ImportProps);

					// show the dialog
					importDialog.showDialog();

					// if the import was successful, add the imported index entries 
					if(IRS.m_nRc == 0) {
						// A successful import with a null or empty result leaves the table
						// untouched, including the add row.
						if(IRS.m_InputTablesDliAKey != null && IRS.m_InputTablesDliAKey.size() != 0) {
							ArrayList<RepoInputTableDLIAKey> DliAKeys = IRS.m_InputTablesDliAKey;
		
							// This assumes the add row is always the last item. Every path that
							// builds the table appends it last, and it is re-added below once the
							// imported rows are in.
							tableList.remove(tableList.getItemCount() - 1);						// remove the add-button

							for(int i=0; i<DliAKeys.size(); i++) {
								DliAKey = DliAKeys.get(i);
								item = rightSide.MakeTableItem(tableList, SWT.NONE, 
										new String[] { "", "", 
												DliAKey.m_szSourceName, 
												DliAKey.m_szAltKeyPSB,
												Integer.toString(DliAKey.m_nAltKeyPCB),
												DliAKey.m_szValidFrom,
												DliAKey.m_szValidUntil,
												DliAKey.m_szDescription,
												DliAKey.m_szAltKeyUnique,
												Integer.toString(DliAKey.m_nAltKeySegKeyLen),
												Integer.toString(DliAKey.m_nAltKeyConcatLen),
												DliAKey.m_szAltKeyFields });
		
								item.setData(DliAKey);
								item.setImage(0, RightSide.getImage("edit_16x16.png", 16));	
								item.setImage(1, RightSide.getImage("reset_16x16.png", 16));	
								rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
								rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("Delete"));
							}

							// add the last item (empty row with plus-sign)
							item = rightSide.MakeTableItem(tableList, SWT.NONE, 
									new String[] { "", "", "", "", "", "", "", "", "", "", "", "" });
							item.setData(null);
							item.setImage(0, RightSide.getImage("add_16x16.png", 16));
							rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Maintain secondary/alternate indexes..."));

							// resize the main table composite, so that the buttons are nicely formatted and reachable...
							inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
							inside.layout(true);
							// ...and briefly change the dialog size to force a redraw
							final Point ptSize = dialog.getSize();
							// The width grows by 1 pixel after about 10 ms and goes back to the
							// saved size about 10 ms later. ptSize is taken before the first
							// change, so the restore uses the original size.
							dialog.getDisplay().timerExec(10, new Runnable() {
								@Override
								public void run() {
									dialog.setSize(ptSize.x+1, ptSize.y);
									dialog.getDisplay().timerExec(10, new Runnable() {
										@Override
										public void run() {
											dialog.setSize(ptSize.x, ptSize.y);
										}
									});
								}
							});
						}
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 1, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item == null) {
					return;
				}
				RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey)item.getData();
				// The add row carries null data, so a click in its delete column does nothing.
				if(DliAKey == null) {
					return;
				}
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				String szMsg = currEnv.Lang.GetText("You are about to delete the DLI alternate key entry '%s (%s - %s)'. Proceed?", DliAKey.m_szSourceName, DliAKey.m_szValidFrom, DliAKey.m_szValidUntil);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				if(rc == SWT.YES) {
					// The row is removed from the table only after the repository change has
					// returned.
					RepoChangeReturnStruct RCRS = RepoInputTableDLIAKey.change(DliAKey, null, false, true);
					if(RCRS.m_nRc == 0) {
						// Look the row up by object at click time, since earlier deletions or
						// imports may have shifted its index. The row is removed only when the
						// repository change returned 0; on any other code the row stays.
						tableList.remove(tableList.indexOf(item));

						// resize the main table composite, so that the buttons are nicely formatted and reachable...
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						inside.layout(true);
						// ...and briefly change the dialog size to force a redraw
						final Point ptSize = dialog.getSize();
						dialog.getDisplay().timerExec(10, new Runnable() {
							@Override
							public void run() {
								dialog.setSize(ptSize.x+1, ptSize.y);
								dialog.getDisplay().timerExec(10, new Runnable() {
									@Override
									public void run() {
										dialog.setSize(ptSize.x, ptSize.y);
									}
								});
							}
						});
					}
				}
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		rightSide.showDialog(dialog, true);
		return !ThisInputTable.equals(ThisInputTable);
	}

	public boolean showInputTableDliAKeyDialog() {
		RepoInputTableDLIAKey ThisInputTableDliAKey = (RepoInputTableDLIAKey)ThisRepoObject;
		// The clone is the baseline. The save button and the return value both depend on the
		// edited object differing from it.
		RepoInputTableDLIAKey OriginalInputTableDliAKey = ThisInputTableDliAKey.clone();

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the DLI alternate key values"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		createInputTableDliAKeySectionIdentify(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);
		createInputTableDliAKeySectionGeneral(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);
		createInputTableDliAKeySectionAKeyProperties(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);

		createDialogBottom(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey, "DLIAKEY");

		rightSide.showDialog(dialog, true);
		// This is true only if the edits left the object different from its state on entry.
		return !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey);
	}

	private void createInputTableDliAKeySectionIdentify(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Line: Source Name
		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Source Name"),  ThisInputTableDliAKey.m_szSourceName, ""});
		// Line: PSB name
		final TableItem itemPsbName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Sequence"), ThisInputTableDliAKey.m_szAltKeyPSB, ""});
		// Line: PCB Nr
		final TableItem itemPcbNr = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Level Sequence"), Integer.toString(ThisInputTableDliAKey.m_nAltKeyPCB), ""});
		// Line: Start
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid From"), ThisInputTableDliAKey.m_szValidFrom, "" });
		// Line: Stop
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid Until"), ThisInputTableDliAKey.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);
		// A new object gets bold, editable identifying rows and date choosers. An existing one
		// gets bold PSB and PCB rows only.
		if(bCreateNew) {
			// bold font
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPsbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPcbNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, new int[] { 1, 2}, 1);
			rightSide.addNumericTableEditor(tableIdentify, 3, 1);
			// Date choosers
			Listener TstListener = new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem)event.item;
					if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil))) {
						// chooseTst works on a Text, so a throwaway one carries the value in and
						// out. It is read straight after the call and disposed once the value is
						// copied back.
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						item.setText(1, workTST.getText());
						workTST.dispose();
						// Setting a TableItem's text by code sends no Modify event, so it is fired
						// here to make saveTestListener store the new date and recheck Save.
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		} else {
			itemPsbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPcbNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, 2, 1);
			rightSide.addNumericTableEditor(tableIdentify, 3, 1);
		}
		// Expand
		rightSide.setExpandItem(compositeIdentify, SWT.DEFAULT, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_IDENTIFY"));
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisInputTableDliAKey.m_szAltKeyPSB = itemPsbName.getText(1); 
					ThisInputTableDliAKey.m_nAltKeyPCB = getIntFromTableItem(itemPcbNr, 1, 0);
					// When an existing key is edited, only the PSB and PCB values are written
					// back; source name and validity stay as loaded.
					if(bCreateNew) {
						ThisInputTableDliAKey.m_szSourceName = itemSourceName.getText(1); 
						ThisInputTableDliAKey.m_szValidFrom = itemValidFrom.getText(1); 
						ThisInputTableDliAKey.m_szValidUntil = itemValidUntil.getText(1); 
					}
					// Save is enabled only while the edited object differs from the snapshot, so
					// undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createInputTableDliAKeySectionGeneral(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		// Desc.
		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String [] { currEnv.Lang.GetText("Description"), ThisInputTableDliAKey.m_szDescription, ""});
		// sizes
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		// Expand
		rightSide.setExpandItem(compositeGeneral, SWT.DEFAULT, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_GENERAL"));
		// editors
		rightSide.addTableEditor(tableGeneral, 0, 1);
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisInputTableDliAKey.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	private void createInputTableDliAKeySectionAKeyProperties(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeAKeyProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableAKeyProperties = rightSide.MakeTable(compositeAKeyProperties, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", ""}, 3, "TABLE_AKEY_PROPERTIES");
		tableAKeyProperties.setLinesVisible(true);
		tableAKeyProperties.setHeaderVisible(false);
		// Line: Unique
		final TableItem itemUnique = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Unique"), ThisInputTableDliAKey.m_szAltKeyUnique, ""});
		// Line: Segment Key Length
		final TableItem itemSegLength = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Seg. length"),  Integer.toString(ThisInputTableDliAKey.m_nAltKeySegKeyLen), "" });
		// Line: concatenated key length
		final TableItem itemConcatLength = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Concat. length"),  Integer.toString(ThisInputTableDliAKey.m_nAltKeyConcatLen), ""});
		// Line: Fields list
		final TableItem itemFieldList = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("List of fields"), ThisInputTableDliAKey.m_szAltKeyFields, ""});
		// bold font and sizes
		itemUnique.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSegLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemConcatLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFieldList.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAKeyProperties, dbColumnSizes2Cols);
		// Expand
		rightSide.setExpandItem(compositeAKeyProperties, SWT.DEFAULT, currEnv.Lang.GetText("Properties of the alternate key"), null, "EXPANDITEM_AKEY_PROPERTIES", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_AKEY_PROPERTIES"));
		// editors
		rightSide.addTableEditor(tableAKeyProperties, 3, 1);
		// Rows 1 and 2 (segment and concatenated length) accept numbers only; row 3, the field
		// list, gets a plain text editor above.
		rightSide.addNumericTableEditor(tableAKeyProperties, new int[] { 1, 2}, 1);
		// Starts on index 1 ("No") when the stored value begins with 'N', otherwise on index 0
		// ("Yes").
		final CCombo comboUnique = rightSide.addTableCombo(tableAKeyProperties, itemUnique, 1, SWT.READ_ONLY, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ((ThisInputTableDliAKey.m_szAltKeyUnique.charAt(0)=='N') ? 1 : 0));
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// Stores the combo's visible label exactly as GetText returned it for Yes or
					// No.
					ThisInputTableDliAKey.m_szAltKeyUnique = comboUnique.getText();
					ThisInputTableDliAKey.m_nAltKeySegKeyLen = getIntFromTableItem(itemSegLength, 1, 0);
					ThisInputTableDliAKey.m_nAltKeyConcatLen = getIntFromTableItem(itemConcatLength, 1, 0);
					ThisInputTableDliAKey.m_szAltKeyFields = itemFieldList.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableAKeyProperties, saveTestListener);
	}

	/**
	 * The clipboard of the current UI session: a server has no system clipboard, and one would be
	 * shared by all users.
	 */
	static Clipboard sessionClipboard() {
		org.eclipse.rap.rwt.service.UISession session = org.eclipse.rap.rwt.RWT.getUISession();
		Clipboard clipboard = (Clipboard) session.getAttribute("RepoDialogs.Clipboard");
		if (clipboard == null) {
			clipboard = new Clipboard("RepoDialogs");
			session.setAttribute("RepoDialogs.Clipboard", clipboard);
		}
		return clipboard;
	}

	/**
	 * The linkage clipboard object of the current UI session: all dialogs of one user share it,
	 * and other users keep their own.
	 */
	static ReplicationLinkageClipboardObject sessionClipboardData() {
		org.eclipse.rap.rwt.service.UISession session = org.eclipse.rap.rwt.RWT.getUISession();
		ReplicationLinkageClipboardObject clipboardData = (ReplicationLinkageClipboardObject) session.getAttribute("RepoDialogs.ClipboardData");
		if (clipboardData == null) {
			clipboardData = new ReplicationLinkageClipboardObject();
			session.setAttribute("RepoDialogs.ClipboardData", clipboardData);
		}
		return clipboardData;
	}

	/**
	 * Reads the source slot (0) and the target slot (1) from the session clipboard into the
	 * session's data, then re-posts it with this instance as owner. A slot that is not present is
	 * skipped, so whatever the session's object already holds for it stays.
	 */
	void refreshClipboard() {
		RepoReplicationLinkage ReplicationLinkage = new RepoReplicationLinkage();
		// Source
		if(canCopyFromClipboard(0)) {
			copyFromClipboard(ReplicationLinkage, 0);
			copyToClipboard(ReplicationLinkage, 0);
		}
		// Target
		if(canCopyFromClipboard(1)) {
			copyFromClipboard(ReplicationLinkage, 1);
			copyToClipboard(ReplicationLinkage, 1);
		}
		Clipboard clipboard;
		try {
			clipboard = sessionClipboard();
			// Re-posting makes this instance the clipboard owner again after the session's data was
			// refreshed.
			clipboard.setContents(new ReplicationLinkageClipboardObjectSelection(sessionClipboardData()), this);
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the linkage part chosen by nEditingType (0 source, 1 target) in the session's object,
	 * then posts it with this instance as owner.
	 */
	void copyToClipboard(RepoReplicationLinkage ThisReplicationLinkage, int nEditingType) {
		Clipboard clipboard;
		try {
			clipboard = sessionClipboard();
			ReplicationLinkageClipboardObject clipboardData = sessionClipboardData();
			clipboardData.setItems(ThisReplicationLinkage, nEditingType);
			clipboard.setContents(new ReplicationLinkageClipboardObjectSelection(clipboardData), this);
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	void copyFromClipboard(RepoReplicationLinkage ThisReplicationLinkage, int nEditingType) {
		Transferable clipboardContent = null;
		DataFlavor RepoDataFlavor = null;
		boolean hasTransferableText = false;
		try {
			Clipboard clipboard = sessionClipboard();
			clipboardContent = clipboard.getContents(null);
			// DataFlavor equality compares MIME type and representation class, not this
			// human-readable name, so the flavor built here matches the one the posted selection
			// offers.
			RepoDataFlavor = new DataFlavor(ReplicationLinkageClipboardObject.class, "ReplicationLinkageClipboardObject Flavor");
			hasTransferableText = (clipboardContent != null) && (clipboardContent.isDataFlavorSupported(RepoDataFlavor)) ;
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
			// If the clipboard cannot be read, the linkage passed in is left untouched.
			return;
			}
		if( hasTransferableText && (clipboardContent != null) ) {
            try {
                    ReplicationLinkageClipboardObject obj = (ReplicationLinkageClipboardObject) clipboardContent.getTransferData(RepoDataFlavor);
                    obj.getItems(ThisReplicationLinkage, nEditingType);
            } catch (UnsupportedFlavorException | IOException ex) {
                    System.out.println(ex);
                    ex.printStackTrace();
            }
		}
	}

	boolean canCopyFromClipboard(int nEditingType) {
		Transferable clipboardContent = null;
		DataFlavor RepoDataFlavor = null;
		boolean hasTransferableText = false;
		// RAP with no clipboard capability
		if(currEnv.fRAP && !currEnv.fRAPCanClipboard) return false;
		// Normal case
		try {
			Clipboard clipboard = sessionClipboard();
			clipboardContent = clipboard.getContents(null);
			RepoDataFlavor = new DataFlavor(ReplicationLinkageClipboardObject.class, "ReplicationLinkageClipboardObject Flavor");
			hasTransferableText = (clipboardContent != null) && (clipboardContent.isDataFlavorSupported(RepoDataFlavor)) ;
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
		if( hasTransferableText && (clipboardContent != null) ) {
            try {
                    ReplicationLinkageClipboardObject obj = (ReplicationLinkageClipboardObject) clipboardContent.getTransferData(RepoDataFlavor);
                    hasTransferableText = obj.getItemsAvailable(nEditingType);
            } catch (UnsupportedFlavorException | IOException ex) {
                    System.out.println(ex);
                    ex.printStackTrace();
                    // Any transfer failure counts as nothing to paste, so callers never try
                    // copyFromClipboard after it.
                    hasTransferableText = false;
            }
		}
		return(hasTransferableText);
	}

	public boolean showKeyIDManagementDialog() {
		RepoKeyIDManagement ThisKeyIDManagement = (RepoKeyIDManagement)ThisRepoObject;
		// The snapshot is taken before any section exists. Every section compares against it, and
		// the return value compares against it too.
		RepoKeyIDManagement OriginalKeyIDManagement = ThisKeyIDManagement.clone();
		// Out
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the Key ID-Management"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		// Sections
		createKeyIDManagementSectionIdentify(dialog, ThisKeyIDManagement, OriginalKeyIDManagement, bCreateNew);
		createKeyIDManagementSectionGeneral(dialog, ThisKeyIDManagement, OriginalKeyIDManagement);
		createKeyIDManagementSectionManagement(dialog, ThisKeyIDManagement, OriginalKeyIDManagement);
		// Finishing
		createDialogBottom(dialog, ThisKeyIDManagement, OriginalKeyIDManagement, "KEYIDMANAGEMENT");
		// Draw
		rightSide.showDialog(dialog, true, 0,600);
		// True only if the edited object differs from the snapshot once showDialog has returned.
		return(!ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	}

	private void createKeyIDManagementSectionIdentify(Composite dialog, final RepoKeyIDManagement ThisKeyIDManagement, final RepoKeyIDManagement OriginalKeyIDManagement, boolean bCreateNew) {
		// Out: Table
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Line: Name
		final TableItem itemName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("ID-Management name"),  ThisKeyIDManagement.m_szIDCacheName, ""});
		// Line: Start
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid From"), ThisKeyIDManagement.m_szValidFrom, "" });
		// Line: Stop
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid Until"), ThisKeyIDManagement.m_szValidUntil, ""});
		// Same 25/75 split as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75});
		// Validity rows are always bold because the date chooser below is attached whether or not
		// the object is new.
		itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// Create Editors
		if(bCreateNew) {
			// bold font
			itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, 0, 1);
		}
		// Expand
		rightSide.setExpandItem(compositeIdentify, SWT.DEFAULT, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_IDENTIFY"));
		// listener
		Listener TstListener = new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil))) {
					Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					workTST.setText(item.getText(1));
					currEnv.mainRightSide.chooseTst(workTST, true);
					item.setText(1, workTST.getText());
					workTST.dispose();
					// Setting a TableItem's text by code sends no Modify event, so it is fired
					// here to make saveTestListener store the new date and recheck Save.
					tableIdentify.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// Rows are read by index (0 name, 1 valid from, 2 valid until), so the order
					// in which the items are created above must not change.
					String newName = tableIdentify.getItem(0).getText(1);
					// A name is required only when creating; an empty value marks row 0 as a
					// problem.
					if(bCreateNew)
						rightSide.setControlProblem( tableIdentify.getParent(), 
								tableIdentify, 
								newName.isEmpty(), 
								currEnv.Lang.GetText("Please give a name."),
								tableIdentify.getItem(0));
					ThisKeyIDManagement.m_szIDCacheName = newName;
					ThisKeyIDManagement.m_szValidFrom = tableIdentify.getItem(1).getText(1);
					ThisKeyIDManagement.m_szValidUntil = tableIdentify.getItem(2).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
		// Initial check
        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
            		tableIdentify.notifyListeners(SWT.Modify, null);
            }
        });
	}

	//================================================================================
	/** Creates the expand item "General" of a {@link org.fenrelia.RepoKeyIDManagement RepoKeyIDManagement}
	 *  with its editable description.
	 */
	private void createKeyIDManagementSectionGeneral(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement) 
	{
		Composite  compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);					
		Table       tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION|SWT.BORDER|SWT.NO_SCROLL, new String[]{"", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);		
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Description", new Object[] {}), ThisKeyIDManagement.m_szDescription,""});
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
				
		rightSide.sizeTable( tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, 
				currEnv.Lang.GetText("General", new Object[] {}), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);

		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if (event.type == SWT.Modify) {
	  				// Row 0, column 1 holds the editable description. Every edit is written
	  				// straight into the working object.
	  				ThisKeyIDManagement.m_szDescription = tableGeneral.getItem(0).getText(1);
	  				// SAVE is enabled only while the working object differs from the original.
	  				// Editing back to the original value disables it again.
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	  						                !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	//================================================================================
	/** Creates the expand item "Management" of a {@link org.fenrelia.RepoKeyIDManagement RepoKeyIDManagement}
	 *  with the way of key value creation and, for exits, its parameters.
	 */
	private void createKeyIDManagementSectionManagement(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement) 
	{
		Composite  compositeManagement = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);					
		final Table tableManagement = rightSide.MakeTable(compositeManagement, SWT.FULL_SELECTION|SWT.BORDER|SWT.NO_SCROLL, new String[]{"", "", ""}, 3, "TABLE_MANAGEMENT");
		tableManagement.setLinesVisible(true);
		tableManagement.setHeaderVisible(false);
		final TableItem itemType = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Way of key value creation", new Object[] {}), "",""});
		final TableItem itemParm = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Parameter", new Object[] {}), "","" });
		final TableItem itemTemp = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Parameter", new Object[] {}), "","" });
				
		rightSide.sizeTable( tableManagement, dbColumnSizes3Cols);
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParm.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTemp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.setExpandItem(compositeManagement, -1, 
				currEnv.Lang.GetText("Management", new Object[] {}), null, "EXPANDITEM_MANAGEMENT", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_MANAGEMENT"));

		String szTypes[] = {currEnv.Lang.GetText("1 - Hash of input fields", new Object[] {}), 
				            currEnv.Lang.GetText("2 - internal counter", new Object[] {}), 
				            currEnv.Lang.GetText("3 - lookup: MAX(ID) + 1", new Object[] {}),
				            currEnv.Lang.GetText("4 - GUID", new Object[] {}),  
				            currEnv.Lang.GetText("8 - REXX exit", new Object[] {}),  
				            currEnv.Lang.GetText("9 - HP exit", new Object[] {})};
		
		// map the management type to the index of the combo entries
		int nSelected = ThisKeyIDManagement.m_nIdManagementType-1;
		// The stored management type becomes a combo index. Types 1 to 4 map to entries 0 to 3,
		// type 8 to entry 4 and type 9 to entry 5. Type 0 also shows entry 0. Any value whose
		// index falls outside 0 to 5 ends at szTypes[nSelected].
		if (nSelected == -1) nSelected = 0;
		else
		if (nSelected == 7) nSelected = 4;
		else 
		if (nSelected == 8) nSelected = 5;
		String szSelected = szTypes[nSelected];
		final CCombo comboType = rightSide.addTableCombo(tableManagement, 
				                                         itemType, 1, SWT.READ_ONLY,
				                                         szTypes, 0, szSelected);

		// Only the first three entries get the parameter rows removed here. For GUID and the
		// exits, the rows stay until the delayed Modify below rebuilds them.
		if (nSelected < 3)
		{
			while (tableManagement.getItemCount() > 1)		
				tableManagement.remove(1);
		}				  		

		//---------------------------------------------------------------------------
		// ClickListener
		//---------------------------------------------------------------------------
		Listener ClickListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				TableItem item = (TableItem) event.item;

				// Clicks on the type or parameter row are passed on as Modify, so the listeners
				// below react to the new selection.
				if (item.equals(itemType))
				{
					tableManagement.notifyListeners(SWT.Modify, event);
				}  
				else
				if (item.equals(itemParm))
				{
					tableManagement.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableManagement, 1, ClickListener);
		
	  	//---------------------------------------------------------------------------
	  	// Listener to update Data
	  	//---------------------------------------------------------------------------
		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
	  				final TableItem item = (TableItem) event.item;
	  				if  (item == itemType) {
						int    nSelected = 0;
	  					String szSelected = comboType.getText();
	  	 				// If the combo text matches no entry, the loop ends with nSelected = 6.
	  	 				// That value falls through to the increment below and is stored as type 7,
	  	 				// without parameter rows.
	  	 				for (nSelected=0; nSelected<szTypes.length; nSelected++)
	  	 				{
	  	 					if (szSelected.equals(szTypes[nSelected]))
	  	 						break;
	  	 				}
	  	 				// map the index of the combo entries back to the management type
	  	 				if (nSelected == 4)
	  	 					nSelected = 8;
	  	 				else
	  	 				if (nSelected == 5)
	  	 					nSelected = 9;
	  	 				else
	  	 					nSelected++;
	  					ThisKeyIDManagement.m_nIdManagementType = nSelected;
	  					// Every branch first drops all rows after the type row. Switching between
	  					// the two exit types therefore never leaves rows of the previous exit
	  					// behind. Only types 8 and 9 add rows again.
	  					if (nSelected < 8)
	  					{
	  						while (tableManagement.getItemCount() > 1)		
	  							tableManagement.remove(1);
	  					}
	  					else		
	  					{
	  						while (tableManagement.getItemCount() > 1)		
	  			  				tableManagement.remove(1);
	  						if (nSelected == 8)
	  							createKeyIDManagementSectionManagement_CallREXX(dialog, ThisKeyIDManagement,
                                                                                    OriginalKeyIDManagement, tableManagement);
	  						else 
            				if (nSelected == 9)
            					createKeyIDManagementSectionManagement_ExitLibrary(dialog, ThisKeyIDManagement,
	  		                                                                    OriginalKeyIDManagement, tableManagement);
	  					}
	  					// The table is packed and laid out before its size is measured. Otherwise
	  					// the expand item would keep the height it had for the old row count.
	  					tableManagement.pack(true);
	  					tableManagement.layout(true);								// ensure the frame ok before updating the frame
						BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  					if (expItemData != null)
	  						expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,  SWT.DEFAULT).y);
	  					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	  	  						                !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  				} //if  (item == itemType)
	  			} //if  (event.type == SWT.Modify)
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	//---------------------------------------------------------------------------
	  	// immediately expand the selected type, if available
	  	//---------------------------------------------------------------------------
		dialog.getDisplay().timerExec(50, new Runnable () {
			@Override
			public void run () {
				Event event = new Event();
				event.item = itemType;
				tableManagement.notifyListeners(SWT.Modify, event);
			}
		});
	}

	//================================================================================
	private void createKeyIDManagementSectionManagement_CallREXX(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement,
			                                  Table tableManagement)
	{
		// The parameter starting with "->" names a stored REXX code. Any other non-empty text is
		// inline code. Props keeps the inline code so later edits and the save listener work on
		// the same text.
		String szREXXCode = ThisKeyIDManagement.m_szIdManagementParm;
		Props.setProperty("REXXCode", szREXXCode);

		final TableItem itemCode = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Code", new Object[] {}), "","" });
		itemCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCode.setImage(2, editImage);
		String szCodeName = "";
		// With no stored parameter, the combo starts empty and shows no edit image.
		if (szREXXCode.length() > 0)
		{
			if (szREXXCode.startsWith("->"))
				szCodeName = szREXXCode.substring(2);
			else 
				szCodeName = "Inline-Code...";
			itemCode.setImage(2, editImage);
		}
		else
			itemCode.setImage(2, null);
		
		final CCombo comboCode = rightSide.addTableCombo(tableManagement, 
				                                         itemCode, 1, SWT.READ_ONLY,
				                                         null, 0, szCodeName);
		// fill the combo with the available codes when it gets the focus
		Listener comboCodeListener = new Listener() {
			@Override
			public void handleEvent(final Event e) {
				// The listener removes itself, so the code list is read from the repository only
				// on the first focus. It is added again after a new code name is inserted, so the
				// list is read again.
				comboCode.removeListener(SWT.FocusIn, this);

				if (comboCode == null || comboCode.isDisposed())
					return;
				
				String szStore = comboCode.getText();
				if (comboCode.getItemCount() > 0)
					comboCode.removeAll();
				ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", ""); 
				if (ExitCodings == null || ExitCodings.size() == 0)
				{}
				else
					for (RepoExitCoding ExitCoding : ExitCodings)
					{
						comboCode.add(ExitCoding.m_szCodeName);
					}
				comboCode.add(currEnv.Lang.GetText("New Code...", new Object[] {}));
				comboCode.add("Inline-Code...");
				// An empty entry is put at index 0 so the selection can be cleared. The text is
				// restored because removeAll cleared it.
				comboCode.add("", 0); 
				comboCode.setText(szStore);
			}
		};
		comboCode.addListener(SWT.FocusIn, comboCodeListener);
		// A click on column 2, the edit image, opens the inline code editor or the stored exit by
		// name. Nothing opens while the combo is empty.
		rightSide.addTableClickEvent(tableManagement, 2,	 new Listener() 
		{
			@Override
			public void handleEvent(final Event event) {
				TableItem item = (TableItem) event.item;
				if (item != itemCode)
					return;

				String szCodeName = comboCode.getText();
				if (!szCodeName.isEmpty())
				{
					if (szCodeName.equals("Inline-Code..."))
					{
						Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null)); // inline REXX code -> edit code dialog
					}
					else
						REXXEditor.editExit(szCodeName);						// repository REXX program
				}
			}
		});
		
	  	//---------------------------------------------------------------------------
	  	// Listener to update Data
	  	//---------------------------------------------------------------------------
	  	rightSide.addModifyListeners(tableManagement, new Listener() {
	  		@Override
	  		public void handleEvent(final Event e) {

	  			// Only Modify events sent for this table are handled here. A disposed item means
	  			// its rows were already removed by a type change.
	  			if (e.widget.equals(tableManagement))
	  			{
	  				final TableItem item = (TableItem) e.item;
	  				if  (item.isDisposed())
	  				{
	  					return;
	  				}
	  				else
	  		        if  (item == itemCode)
	  		        {
	  		        	String szSelected = itemCode.getText(1);
	  		        	if         (szSelected.equals(currEnv.Lang.GetText("New Code...", new Object[] {})))
	  		        	{
	  		        		String newName = currEnv.mainRightSide.chooseNewName(
	  		        				currEnv.Lang.GetText("Please enter the name for the new code", new Object[] {}),
		  			      													new Listener() {
		  			      														@Override
		  			      														public void handleEvent (Event event){
		  			      															
		  			      															// The validation listener marks an empty name or a
		  			      															// name already in the combo as a problem in the name
		  			      															// dialog.
		  			      															String newName = ((Text)event.widget).getText();
		  			      															if (newName.length() > 0)
		  			      															{
		  			      																for (String texts : comboCode.getItems())
		  			      																{
		  			      																	if (texts.equals(newName))
		  			      																	{
		  			      																		rightSide.setControlProblem((Composite)event.data, (Control)event.widget, 
		  			      																				currEnv.Lang.GetText("This name already exists.", new Object[] {}));
		  			      																		return;
		  			      																	}
		  			      																}
		  			      																rightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
		  			      																return;
		  			      															}
		  			      															else
		  			      															{
		  			      																rightSide.setControlProblem((Composite)event.data, (Control)event.widget, 
		  			      																		currEnv.Lang.GetText("A name has to be specified.", new Object[] {}));
		  			      															}
		  			      														}
	  		        			});
	  		        		// An empty or null name means no new code was chosen. The combo goes
	  		        		// back to the code held in Props, or to empty without edit image if
	  		        		// there is none.
	  		        		if (newName == null || newName.isEmpty())
	  		        		{
	  		        			String szREXXCode = Props.getProperty("REXXCode");
	  		        			if (szREXXCode.length() > 0)
	  		        			{
	  		        				String szCodeName = "";
	  		        				if (szREXXCode.startsWith("->"))
	  		        					szCodeName = szREXXCode.substring(2);
	  		        				else 
	  		        					szCodeName = "Inline-Code...";
	  		        				comboCode.setText(szCodeName);
	  		        				comboCode.select(comboCode.indexOf(szCodeName));
	  		        				itemCode.setImage(2, editImage);
	  		        			}
	  		        			else
	  		        				itemCode.setImage(2, null);
	  		        		}
	  		        		else
	  		        		{
	  		        			// Index 1 places the new name directly after the empty entry at
	  		        			// index 0.
	  		        			comboCode.add(newName, 1);
	  		        			comboCode.setText(newName);
	  		        			REXXEditor.editExit(newName);                     
	  		        			itemCode.setImage(2, editImage);
	  		        			comboCode.addListener(SWT.FocusIn, comboCodeListener);
	  		        		}
	  		        	} 
	  		        	else
	  		        	if (szSelected.equals("Inline-Code..."))
	  		        	{
	  		        		Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null)); // inline REXX code -> edit code dialog
	  		        		itemCode.setImage(2, editImage);
	  		        	}
		  		        else
		  		        if (szSelected.length() > 0)
		  		        {
		  		        	itemCode.setImage(2, editImage);
		  		        }
		  		        else
		  		        if (szSelected.length() == 0)
		  		        {
		  		        	itemCode.setImage(2, null);
		  		        }
	  		        } //if  (item == itemCode)
	  			} //if (e.widget.equals(tableManagement))
	  		}// public void handleEvent(final Event e)
	  	});// rightSide.addModifyListeners(tableManagement, new Listener() 
	  	
	  	//---------------------------------------------------------------------------
		// Listener to update the parameter
	  	//---------------------------------------------------------------------------
		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
	  				Dashboard.WriteTrace("createKeyIDManagementSectionManagement_CallREXX: saveTestListener (Mofify)");
	  				String szParm = "";
	  				if (comboCode == null || comboCode.isDisposed())
	  					return;
					szParm = comboCode.getText();
					// For inline code, the parameter is the code text itself. Otherwise it is "->"
					// plus the selected name, so an empty selection gives just "->".
					if (szParm.equals("Inline-Code..."))
						szParm = Props.getProperty("REXXCode");
				    else 
				    	szParm = "->" + szParm;
	  				Props.setProperty("SettingParm", szParm);
	  				Dashboard.WriteTrace(" ->" + szParm + "<-");
	  				ThisKeyIDManagement.m_szIdManagementParm = szParm;
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	                                        !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	tableManagement.pack(true);
	  	tableManagement.layout(true);								// ensure the frame ok before updating the frame
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  	if (expItemData != null)
	  		expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,  SWT.DEFAULT).y);
	}

	//================================================================================
	private void createKeyIDManagementSectionManagement_ExitLibrary(Composite dialog, 	// the dialog for the base Table of the display area
            RepoKeyIDManagement ThisKeyIDManagement,
            RepoKeyIDManagement OriginalKeyIDManagement,
            Table tableManagement)
	{
	    // the input data consists of the library name and the coded function of this library
	    String szData = ThisKeyIDManagement.m_szIdManagementParm;
	    String szLib  = "";
	    String szFunc = "";
	    // The parameter has the form "lib";func. Without a ";" both library and function stay
	    // empty. The surrounding quotes are trimmed from both parts.
	    int    nPos = szData.indexOf(";");
	    if (nPos != -1)
	    {
	    	szLib = szData.substring(0, nPos);
	    	szLib = RepoProcParmDialog.trimLeft(szLib,  "\"");
			szLib = RepoProcParmDialog.trimRight(szLib, "\"");
	    	szFunc = szData.substring(nPos+1);
	    	szFunc = RepoProcParmDialog.trimLeft(szFunc,  "\"");
	    	szFunc = RepoProcParmDialog.trimRight(szFunc, "\"");
	    }

	    final TableItem itemLib  = rightSide.MakeTableItem(tableManagement,                                 // the dialog table
	  												 SWT.NONE,
	  												 new String[]{currEnv.Lang.GetText("Library", new Object[] {}),
	  												              szLib,
	  												              "" 
	  												              });
	    final TableItem itemFunc = rightSide.MakeTableItem(tableManagement,                                 // the dialog table
				 SWT.NONE,
				 new String[]{currEnv.Lang.GetText("Function", new Object[] {}),
				              szFunc,
				              "" 
				              });
	    itemLib.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	    itemFunc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	    // The image in column 2 of the function row is the click target that reads the functions
	    // of the library.
	    itemFunc.setImage(2, RightSide.getImage("eye_20x20.png", 16));
	      
	  	rightSide.addTableEditor(tableManagement, new int[] {1, 2}, 1);
		final CCombo  comboFunc = rightSide.addTableCombo(tableManagement, itemFunc, 1, SWT.READ_ONLY, null, 0, "");
		comboFunc.setText(szFunc);

		rightSide.addTableItemToolTip(dialog, tableManagement, itemFunc, 2,
	    		                      currEnv.Lang.GetText("Obtain the functions of the library", new Object[] {}));

	    rightSide.addTableClickEvent(tableManagement, 2, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	              	
				// The rows can be removed by a type change while this listener stays registered on
				// the table.
				if (itemLib == null || itemFunc == null || itemLib.isDisposed() || itemFunc.isDisposed() )
					return;
		
				String szLibrary = itemLib.getText(1);
			    if (!szLibrary.isEmpty() )
			     {
			    	ReturnStruct RS = RepoProcParmDialog.describeIdManagementExit(szLibrary);
			       	if (RS.bResult)
			    	{
			       		String szFunc = itemFunc.getText(1);
			       		comboFunc.removeAll();
			    	    String szResult = RS.szResult;
			   	        // The library description is a ";"-separated list of entries of the form
			   	        // name = text. The last entry has no trailing ";", which is handled after
			   	        // the loop.
			   	        int    nPos = szResult.indexOf(";");
			    	    while (nPos != -1)
			   	        {
			   	        	String szFunction = szResult.substring(0, nPos);
			   	        	szResult = szResult.substring(nPos+1);
			   	        	comboFunc.add(szFunction);
			   	        	// The stored function name is widened to its full entry, so the combo
			   	        	// shows the matching line. With no match, szFunc keeps the plain name.
			   	        	if (szFunction.startsWith(szFunc + " = "))
			   	        		szFunc = szFunction;
			    	        nPos = szResult.indexOf(";");
			    	    }
			    	    if (szResult.length() > 0)			// the last function has no trailing separator
			    	    {
			    	    	comboFunc.add(szResult);
			    	    	if (szResult.startsWith(szFunc + " = "))
			    	    		szFunc = szResult;
			    	    }
			    	    // Without a stored function, the first listed function is taken.
			    	    if (szFunc.length() > 0)
			    	    {
			    	    	itemFunc.setText(1, szFunc);	// take the selected function if any
			    	    	comboFunc.setText(szFunc);
			    	    }
			    	    else
			    	    {
			    	    	itemFunc.setText(1, comboFunc.getItem(0));
			    	    	comboFunc.setText(comboFunc.getItem(0));
			    	    }
			    	}
			     	else
			     	{
					    // When the description fails, its error message is shown and the function
					    // list stays as it was.
					    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
				    		                                   SWT.ICON_INFORMATION|SWT.OK);
					    String szMsg = RS.szErrMsg;
					    messageBox.setText(Dashboard.ProductName);
					    messageBox.setMessage(szMsg);
					    messageBox.open();
						tableManagement.setFocus();
						return;
			     	}
				}
	        } // handleEvent
	    });

	  	//---------------------------------------------------------------------------
	  	// SaveTest Listener
	  	//---------------------------------------------------------------------------
	    Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
		  			if (itemLib == null || itemFunc == null || itemLib.isDisposed() || itemFunc.isDisposed() )
						return;

	  				Dashboard.WriteTrace("fillDataTable_ExitLibrary: saveTestListener (Mofify)");
	  				String szParm = "";
    				String szLib  = "\"" + itemLib.getText(1) + "\"";
    				String szFunc = itemFunc.getText(1);
    				// Only the name before " = " is saved, and the library is quoted again. For
    				// example, library abc with entry "f1 = text" gives "abc";f1.
    				int    nPos = szFunc.indexOf(" = ");
    				if (nPos != -1)
    					szFunc = szFunc.substring(0, nPos);
    				szParm = szLib + ";" + szFunc;
	  				Props.setProperty("SettingParm", szParm);
	  				Dashboard.WriteTrace(" ->" + szParm + "<-");
	  				ThisKeyIDManagement.m_szIdManagementParm = szParm;
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	                                        !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	tableManagement.pack(true);
	  	tableManagement.layout(true);								// ensure the frame ok before updating the frame
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  	if (expItemData != null)
	  		expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,  SWT.DEFAULT).y);
	}

	//================================================================================
	/**
	 *  Shows the property dialog of a complex calculation for a
	 *  {@link org.fenrelia.RepoReplicationLinkage RepoReplicationLinkage}.
	 *  
	 *@return as boolean if the {@link org.fenrelia.RepoReplicationLinkage RepoReplicationLinkage} has been changed inside the 
	 *        dialog
	 */
 	//================================================================================
	public boolean showComplexCalculationDialog(RepoReplicationLinkage linkage)
	{
		// A separate RepoDialogs is prepared for the linkage and the dialog is shown by that
		// instance.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(linkage);
		return repoDialog.showComplexCalculationDialog();
	}

 	public boolean showComplexCalculationDialog()
	{
		final RepoReplicationLinkage ThisReplicationLinkage                = (RepoReplicationLinkage)       ThisRepoObject;
		// The clone keeps the state before editing. The dialog changes only
		// ThisReplicationLinkage, and the return value compares the two.
		final RepoReplicationLinkage OriginalReplicationLinkage            = ThisReplicationLinkage.clone(); // clone necessary to have separate objects

		refreshClipboard();
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the complex calculation", new Object[] {}), 
			  		         SWT.CENTER, 3);

		rightSide.MakeLine(dialog, 3);
		createComplexCalculationSectionProcessing(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createDialogBottom(dialog, ThisReplicationLinkage, OriginalReplicationLinkage, "COMPLEXCALCULATION");
		rightSide.showDialog(dialog, true, 0, 600);
		// True when the linkage differs from its state before the dialog was shown.
		return !ThisReplicationLinkage.equals(OriginalReplicationLinkage);
	}

	/**
	 * Builds the "Processing" section with its four settings, the move up/down arrows
	 * and the reset and clipboard buttons.
	 * @param dialog
	 * @param ThisReplicationLinkage
	 * @param OriginalReplicationLinkage
	 */
	private void createComplexCalculationSectionProcessing(Composite dialog, final RepoReplicationLinkage ThisReplicationLinkage, final RepoReplicationLinkage OriginalReplicationLinkage) {
		// The flag starts at "Y" so that modify events count from the start.
		Props.setProperty("EnableModifyListener", "Y");
		Composite compositeProcessing = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProcessing = rightSide.MakeTable(compositeProcessing, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, 
				new String[] {"","","",""}, 3, "TABLE_PROCESSING");
		tableProcessing.setLinesVisible(true);
		tableProcessing.setHeaderVisible(false);
		
		final String szSetting = currEnv.Lang.GetText("Setting");
		final TableItem itemProc_1 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"1. "+szSetting, "", "", ""});
		final TableItem itemProc_2 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"2. "+szSetting, "", "", ""});
		final TableItem itemProc_3 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"3. "+szSetting, "", "", ""});
		final TableItem itemProc_4 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"4. "+szSetting, "", "", ""});
		rightSide.sizeTable(tableProcessing, dbColumnSizes4Cols);
		// Put the arrows
		itemProc_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		// Add tooltips
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_4, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_1, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		
		final BOSExpandItem expItem = rightSide.setExpandItem(compositeProcessing, -1,
				currEnv.Lang.GetText("Processing"), 
				null, "EXPANDITEM_PROCESSING", true);

		// Add the click events of the columns
		// Column tableProcessing_col_1 contains the contents of each setting
		Listener SettingsListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_1) || 
					item.equals(itemProc_2) || 
					item.equals(itemProc_3) || 
					item.equals(itemProc_4)) {
					// Maps the clicked row to its setting number 1 to 4; the row order in the
					// table is the setting order.
					int nSetting = (item.equals(itemProc_1)) ? 1 : (item.equals(itemProc_2)) ? 2 : (item.equals(itemProc_3)) ? 3 : 4;
					// Section number 1 is used by every call in this method and must stay the same
					// across prepareDialog, getContentTexts and the clipboard helpers.
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					boolean bChanged = dlg.showDialog();
					if (bChanged) {
						// Changed, so put the new contents into the table
						String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
						if (szProcessingContents != null) {
							// A null entry leaves that row's previous text in place.
							if (szProcessingContents[0] != null)
								itemProc_1.setText(1, szProcessingContents[0]);
							if (szProcessingContents[1] != null)
								itemProc_2.setText(1, szProcessingContents[1]);
							if (szProcessingContents[2] != null)
								itemProc_3.setText(1, szProcessingContents[2]);
							if (szProcessingContents[3] != null)
								itemProc_4.setText(1, szProcessingContents[3]);
						}
						// Run through ModifyListener - to reflect possible modifications
						tableProcessing.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		rightSide.addTableClickEvent(tableProcessing, 1, SettingsListener);
		/*
		 * Procedure for MoveUp and MoveDown
		 * 1. Open RepoProcParmDialog
		 * 2. Switch the settings with the assistance of the RepoProcParmDialog object
		 * 3. Read in the contents of the table
		 * 4. Run through modification listener - to reflect possible modifications
		 */		
		Listener MoveUpListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_2) || 
					item.equals(itemProc_3) || 
					item.equals(itemProc_4)) {
					// Row 1 shows no up arrow, so only rows 2 to 4 act; clicking row 3 swaps
					// settings 2 and 3.
					int nSetting = (item.equals(itemProc_2)) ? 2 : (item.equals(itemProc_3)) ? 3 : 4;
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Switch from setting nSetting to nSetting-1
					dlg.switchContent(nSetting-1, nSetting);
					// Int this case we should be pretty sure, that at least one setting has changed -> so read directly
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Run through ModifyListener - to reflect possible modifications
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		// Column 2 holds the up arrows and column 3 the down arrows, matching the image columns
		// set above.
		rightSide.addTableClickEvent(tableProcessing, 2, MoveUpListener);
		Listener MoveDownListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_1) || 
					item.equals(itemProc_2) || 
					item.equals(itemProc_3)) {
					// Row 4 shows no down arrow, so only rows 1 to 3 act; clicking row 2 swaps
					// settings 2 and 3.
					int nSetting = (item.equals(itemProc_1)) ? 1 : (item.equals(itemProc_2)) ? 2 : 3;
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Switch from setting nSetting to nSetting+1
					dlg.switchContent(nSetting, nSetting+1);
					// Int this case we should be pretty sure, that at least one setting has changed -> so read directly
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Run through ModifyListener - to reflect possible modifications
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableProcessing, 3, MoveDownListener);

		// Now fill in the initial values
		String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
		if (szProcessingContents != null) {
			if (szProcessingContents[0] != null)
				itemProc_1.setText(1, szProcessingContents[0]);
			if (szProcessingContents[1] != null)
				itemProc_2.setText(1, szProcessingContents[1]);
			if (szProcessingContents[2] != null)
				itemProc_3.setText(1, szProcessingContents[2]);
			if (szProcessingContents[3] != null)
				itemProc_4.setText(1, szProcessingContents[3]);
		}
				
		// Listener for the Reset and copy buttons
		Listener ClipboardListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				CLabel button = (CLabel) event.widget;
				String szTooltip = button.getToolTipText();
				
				// All four buttons share this listener and are told apart by their tooltip text,
				// so each text here must match the one passed to addButton below exactly,
				// including translation.
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard."))) {
					Props.setProperty("EnableModifyListener", "N");
					// The paste button is stored under this key after the buttons are built; the
					// lookup happens only at click time, so it is always set by then.
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					// First of all copy the contents to the clipboard
					copyToClipboard(ThisReplicationLinkage, 1);
					// Set to default -> 1
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					// And set the table contents to the initial values
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Enable pasting if the clipboard holds suitable content
					if (canCopyFromClipboard(1)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
					// Enable further modifications
					Props.setProperty("EnableModifyListener", "Y");
					// Run through modify listener
					tableProcessing.notifyListeners(SWT.Modify, null);
				} else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard."))) {
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					// Copy, then update the buttonPaste
					copyToClipboard(ThisReplicationLinkage, 1);
					if (canCopyFromClipboard(1)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section."))) {
					// The linkage is filled from the clipboard first; the texts below are read
					// back from it.
					copyFromClipboard(ThisReplicationLinkage, 1);
					Props.setProperty("EnableModifyListener", "N");
					// And set the table contents
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Enable further modifications
					Props.setProperty("EnableModifyListener", "Y");
					// Run through modify listener
					tableProcessing.notifyListeners(SWT.Modify, null);
				} else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values."))) {
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					Props.setProperty("EnableModifyListener", "N");
					// Set the texts
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
						// Enable further modifications
						Props.setProperty("EnableModifyListener", "Y");
						// Run through modify listener
						tableProcessing.notifyListeners(SWT.Modify, null);
					}
				}
			}
		};
		expItem.addButton(RightSide.getImage("reset_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Resets all entries in the current section to their default values."));
		CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Pastes the content of the clipboard to this section."));
		expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Copies the content of this section to the clipboard."));
		expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Cuts the content of this section to the clipboard."));
		// Remember buttonPaste for modifying purposes
		Props.put("PasteButtonProc", buttonPaste);
		// The paste button starts enabled only if the clipboard already holds content this section
		// can take; the disabled state uses the greyed image.
		if (canCopyFromClipboard(1)) {
			buttonPaste.setEnabled(true);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
		} else {
			buttonPaste.setEnabled(false);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
		}
		
		// Enable buttons on modify
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {					
					// While the flag is "N" every modify event is ignored, so the Save button and
					// section height stay as they are; the cut, paste and reset branches set it to
					// "N" while they rewrite the linkage and texts and back to "Y" before
					// notifying.
					if (Props.getProperty("EnableModifyListener").equals("N")) {
						// Do nothing
						return;
					}
					// Save is enabled only while the edited linkage differs from the original by
					// equals, so undoing a change by hand disables it again.
					rightSide.enableControl(
							rightSide.getControl(dialog, "BUTTON_SAVE"), 
							!ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					
					// The setting texts can change length, so the expand item is resized to the
					// table's new preferred height.
					expItem.setHeight(expItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				}
			}
		};
		rightSide.addModifyListeners(tableProcessing, saveTestListener);

		tableProcessing.layout(true);
		tableProcessing.redraw();		
	}	

	/**
	 * Builds the button row under an edit dialog. Its listeners decide on close whether to save,
	 * discard or keep editing.
	 */
	private void createDialogBottom(final Composite dialog, final Object ThisTable, final Object OriginalTable, final String szType) {
		rightSide.MakeLine(dialog,3);
		// listener for click on Cancel or Save button
		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						boolean bOk = true;
						if(bCreateNew) { // create new
							if(event.widget.getData().equals("BUTTON_CANCEL")) {
								CLabel buttonSave = (CLabel) rightSide.getControl(dialog, "BUTTON_SAVE");
								// no changes made - simply close
								if(!buttonSave.isEnabled()) {
									rightSide.removeDialog(dialog, dialogSave);
									break;
								}
								// ask user if he wants to save object before closing dialog
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
								String szMsg = currEnv.Lang.GetText("Do you want to create the object before exiting?");
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(szMsg);
								int rc = messageBox.open();
								// Cancel keeps the dialog open and returns focus to its shell.
								if(rc==SWT.CANCEL) { // don't close dialog
									dialog.getShell().setFocus();
									return;
								}
								else if(rc==SWT.YES) { // save content
									// If ChangeTable returns false, bOk stays false and the dialog
									// remains open.
									bOk = ChangeTable(ThisTable, OriginalTable, szType);
								}
								else if(rc==SWT.NO) { // reset to original content
									RestoreTableValues(ThisTable, OriginalTable, szType);
								}
							}
							else {
								// Save in create-new mode always calls ChangeTable, whether or not
								// anything was entered.
								bOk = ChangeTable(ThisTable, OriginalTable, szType);
							}
						}
						else { // existing table
							// An existing object with no changes closes on either button without
							// saving, because bOk stays true.
							boolean bChanged = TableChanged(ThisTable, OriginalTable, szType);
							if(bChanged) {
								if(event.widget.getData().equals("BUTTON_CANCEL")) {
									// When the dialog reports problems, Cancel discards the edits
									// without asking, because such content cannot be saved.
									if(rightSide.dialogHasProblems(dialog)) { // if dialog contains mandatory field error or other problems -> reset
										RestoreTableValues(ThisTable, OriginalTable, szType);
									}
									else { // ask user if he wants to save object before closing dialog
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
										String szObject = GetObjectIdentifier(ThisTable, szType);
										String szMsg = currEnv.Lang.GetText("The object %s was changed. Do you want to save it before exiting?", szObject);
										// GetObjectIdentifier returns an empty string for this
										// type, so a message without the %s placeholder is used.
										if(szType.equals("COMPLEXCALCULATION")) {
											szMsg = currEnv.Lang.GetText("The complex calculation was changed. Do you want to save it before exiting?");
										}
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(szMsg);
										int rc = messageBox.open();
										if(rc==SWT.CANCEL) { // don't close dialog
											dialog.getShell().setFocus();
											return;
										}
										else if(rc==SWT.YES) { // save content
											bOk = ChangeTable(ThisTable, OriginalTable, szType);
										}
										else if(rc==SWT.NO) { // reset to original content
											RestoreTableValues(ThisTable, OriginalTable, szType);
										}
									}
								}
								else {
									bOk = ChangeTable(ThisTable, OriginalTable, szType);
								}
							}
						}
						if(bOk) {
							SaveExpandItemStatus(szType);
							rightSide.removeDialog(dialog, dialogSave);
						}
						break;
				}
			}
		};
		
		// listener for click on Prev- or Next-Button
		Listener jumpListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						// disable buttons to prevent additional clicks
						CLabel buttonPrev = (CLabel) rightSide.getControl("BUTTON_PREV");
						CLabel buttonNext = (CLabel) rightSide.getControl("BUTTON_NEXT");
						if(buttonPrev!=null && !buttonPrev.isDisposed()) buttonPrev.setEnabled(false);
						if(buttonNext!=null && !buttonNext.isDisposed()) buttonNext.setEnabled(false);
						boolean bOk = true;
						boolean bChanged = TableChanged(ThisTable, OriginalTable, szType);
						if(bChanged) {
							if(event.widget.getData().equals("BUTTON_PREV") || event.widget.getData().equals("BUTTON_NEXT")) {
								if(rightSide.dialogHasProblems(dialog)) { // if dialog contains mandatory field error or other problems -> reset
									RestoreTableValues(ThisTable, OriginalTable, szType);
								}
								else { // ask user if he wants to save object before closing dialog
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
									String szObject = GetObjectIdentifier(ThisTable, szType);
									String szMsg = currEnv.Lang.GetText("The object %s was changed. Do you want to save it before exiting?", szObject);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(szMsg);
									int rc = messageBox.open();
									if(rc==SWT.CANCEL) { // don't close dialog
										dialog.getShell().setFocus();
										return;
									}
									else if(rc==SWT.YES) { // save content
										bOk = ChangeTable(ThisTable, OriginalTable, szType);
									}
									else if(rc==SWT.NO) { // reset to original content
										RestoreTableValues(ThisTable, OriginalTable, szType);
									}
								}
							}
							else {
								bOk = ChangeTable(ThisTable, OriginalTable, szType);
							}
						}
						if(bOk) {
							// remember jump direction
							if(event.widget.getData().equals("BUTTON_PREV")) Props.setProperty("JUMP", "PREV");
							if(event.widget.getData().equals("BUTTON_NEXT")) Props.setProperty("JUMP", "NEXT");
							SaveExpandItemStatus(szType);
							rightSide.removeDialog(dialog, dialogSave);
						}
					break;
				}
			}
		};
		
		// In Expose the row holds prev/next or a filler, then a right-aligned two-column group
		// with Save before Cancel. Otherwise the order is Cancel, prev/next or filler, Save, with
		// one control per cell.
		if(currEnv.fInExpose) {
			if(!bCreateNew && (szType.equals("INPUTFIELD") || szType.equals("OUTPUTFIELD"))) { // prev- and next-button for input- or output-field table object
				Composite prevNext = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),0);
				GridData data = new GridData(SWT.LEFT,SWT.TOP,false,false);
				prevNext.setLayoutData(data);
				CLabel buttonPrev = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Previous field"), "prev_16x16.png", jumpListener, "BUTTON_PREV");
				CLabel buttonNext = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Next field"), "next_16x16.png", jumpListener, "BUTTON_NEXT");
				// Only the presence of PREVPOSSIBLE or NEXTPOSSIBLE in Props matters, not the
				// value. A missing key hides and disables that button.
				buttonPrev.setEnabled(Props.containsKey("PREVPOSSIBLE"));
				buttonPrev.setVisible(Props.containsKey("PREVPOSSIBLE"));
				buttonNext.setEnabled(Props.containsKey("NEXTPOSSIBLE"));
				buttonNext.setVisible(Props.containsKey("NEXTPOSSIBLE"));
			}
			else rightSide.MakeFiller(dialog);
			// right-aligned group holding Save and Cancel
			Composite buttonSpace = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),0,2);
			GridData data = new GridData(SWT.RIGHT,SWT.TOP,true,true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.RIGHT;
			buttonSpace.setLayoutData(data);
			rightSide.MakePush(buttonSpace, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			rightSide.MakePush(buttonSpace, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
		}
		else {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
			if(!bCreateNew && (szType.equals("INPUTFIELD") || szType.equals("OUTPUTFIELD"))) { // prev- and next-button for input- or output-field table object
				Composite prevNext = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),4);
				GridData data = new GridData(SWT.CENTER,SWT.TOP,true,false);				
				data.horizontalSpan = 1;
				prevNext.setLayoutData(data);
				CLabel buttonPrev = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Previous field"), "prev_16x16.png", jumpListener, "BUTTON_PREV");
				CLabel buttonNext = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Next field"), "next_16x16.png", jumpListener, "BUTTON_NEXT");
				buttonPrev.setEnabled(Props.containsKey("PREVPOSSIBLE"));
				buttonPrev.setVisible(Props.containsKey("PREVPOSSIBLE"));
				buttonNext.setEnabled(Props.containsKey("NEXTPOSSIBLE"));
				buttonNext.setVisible(Props.containsKey("NEXTPOSSIBLE"));
			}
			else rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			// Outside Expose, Save starts disabled. In create-new mode, Cancel reads this enabled
			// state to decide whether to ask before closing.
			rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
		}
	}

	/**
	 * Builds a bottom row with a single Close button. It sits in the middle cell outside Expose
	 * and in the last cell inside Expose.
	 */
	private void createCloseDialogBottom(final Composite dialog, final Object ThisTable, final Object OriginalTable, final String szType) {
		rightSide.MakeLine(dialog,3);
		// listener for click on Close button
		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						rightSide.removeDialog(dialog, dialogSave);						
						break;
				}
			}
		};
		if(!currEnv.fInExpose) {
			rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), exitListener, "CLOSEBUTTON");
			rightSide.MakeFiller(dialog);
		}
		else {
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), exitListener, "CLOSEBUTTON");
		}
	}

	private boolean TableChanged(Object ThisTable, Object OriginalTable, String szType) {
		boolean bChanged = false;

		// A missing original means the object is new, so it always counts as changed. A null
		// ThisTable with an existing original, or an unlisted szType, counts as unchanged.
		if(OriginalTable==null) return true;
		if(ThisTable==null || OriginalTable==null) return bChanged;
		// Each case casts both objects to the class for szType. A mismatch between szType and the
		// actual object raises ClassCastException.
		switch(szType) {
			case "INPUTTABLE":
				bChanged = !((RepoInputTable)ThisTable).equals((RepoInputTable)OriginalTable);
				break;
			case "INPUTFIELDTABLE":
				bChanged = !((RepoInputFieldTable)ThisTable).equals((RepoInputFieldTable)OriginalTable);
				break;
			case "INPUTFIELD":
				bChanged = !((RepoInputField)ThisTable).equals((RepoInputField)OriginalTable);
				break;
			case "OUTPUTTABLE":
				bChanged = !((RepoOutputTable)ThisTable).equals((RepoOutputTable)OriginalTable);
				break;
			case "OUTPUTFIELDTABLE":
				bChanged = !((RepoOutputFieldTable)ThisTable).equals((RepoOutputFieldTable)OriginalTable);
				break;
			case "OUTPUTFIELD":
				bChanged = !((RepoOutputField)ThisTable).equals((RepoOutputField)OriginalTable);
				break;
			case "COMPLEXCALCULATION":	
				// compared the same way as a replication linkage
				bChanged = !((RepoReplicationLinkage)ThisTable).equals((RepoReplicationLinkage)OriginalTable);
				break;
			case "SQLHISTORY":
				bChanged = !((RepoInputTableSQLHist)ThisTable).equals((RepoInputTableSQLHist)OriginalTable);
				break;
			case "IDMSPD":
				bChanged = !((RepoInputTableIDMSPD)ThisTable).equals((RepoInputTableIDMSPD)OriginalTable);
				break;
			case "IDMSPDOUTPUT":
				bChanged = !((RepoOutputIDMSPath)ThisTable).equals((RepoOutputIDMSPath)OriginalTable);
				break;
			case "IDMSOD":
				bChanged = !((RepoInputTableIDMSOD)ThisTable).equals((RepoInputTableIDMSOD)OriginalTable);
				break;
			case "ADABASLF":
				bChanged = !((RepoInputTableAdaLF)ThisTable).equals((RepoInputTableAdaLF)OriginalTable);
				break;
			case "DLIAKEY":
				bChanged = !((RepoInputTableDLIAKey)ThisTable).equals((RepoInputTableDLIAKey)OriginalTable);
				break;
			case "KEYIDMANAGEMENT":
				bChanged = !((RepoKeyIDManagement)ThisTable).equals((RepoKeyIDManagement)OriginalTable);
				break;
			case "REPLICATIONRULE":
				bChanged = !((RepoReplicationRule)ThisTable).equals((RepoReplicationRule)OriginalTable);
				break;
			case "REPLICATIONLINKAGE":
				bChanged = !((RepoReplicationLinkage)ThisTable).equals((RepoReplicationLinkage)OriginalTable);
				break;
			default:
				break;
		}			
		return bChanged;
	}

	/**
	 * Builds the name shown in the save prompt by joining key fields with dots. For example,
	 * INPUTFIELD with source type A, source name B and field name C gives "A.B.C". IDMSPD with
	 * name X, valid from 1 and valid until 9 gives "X (1 - 9)". Returns an empty string for a null
	 * table, COMPLEXCALCULATION and any unlisted type.
	 */
	private String GetObjectIdentifier(Object ThisTable, String szType) {
		String szObject = "";
		
		if(ThisTable==null) return szObject;
		switch(szType) {
			case "INPUTTABLE":
				szObject = ((RepoInputTable)ThisTable).m_szSourceType + "." + ((RepoInputTable)ThisTable).m_szSourceName;
				break;
			case "INPUTFIELDTABLE":
				szObject = ((RepoInputFieldTable)ThisTable).m_szSourceType + "." + ((RepoInputFieldTable)ThisTable).m_szSourceName + "." + ((RepoInputFieldTable)ThisTable).m_szTableName;
				break;
			case "INPUTFIELD":
				szObject = ((RepoInputField)ThisTable).m_szSourceType + "." + ((RepoInputField)ThisTable).m_szSourceName + "." + ((RepoInputField)ThisTable).m_szFieldName;
				break;
			case "OUTPUTTABLE":
				szObject = ((RepoOutputTable)ThisTable).m_szOutputTargetName + "." + ((RepoOutputTable)ThisTable).m_szOutputTable;
				break;
			case "OUTPUTFIELDTABLE":
				szObject = ((RepoOutputFieldTable)ThisTable).m_szOutputTargetName + "." + ((RepoOutputFieldTable)ThisTable).m_szOutputTableName + "." + ((RepoOutputFieldTable)ThisTable).m_szTableName;
				break;
			case "OUTPUTFIELD":
				szObject = ((RepoOutputField)ThisTable).m_szOutputTargetName + "." + ((RepoOutputField)ThisTable).m_szOutputTableName + "." + ((RepoOutputField)ThisTable).m_szOutputFieldName;
				break;
			case "COMPLEXCALCULATION":	
				break;
			case "SQLHISTORY":
				szObject = ((RepoInputTableSQLHist)ThisTable).m_szSourceType + "." + ((RepoInputTableSQLHist)ThisTable).m_szDatabaseName + "." + ((RepoInputTableSQLHist)ThisTable).m_szTCreator + "." + ((RepoInputTableSQLHist)ThisTable).m_szTName + " (" + ((RepoInputTableSQLHist)ThisTable).m_szTableTimestamp + ")";
				break;
			case "IDMSPD":
				szObject = ((RepoInputTableIDMSPD)ThisTable).m_szSourceName + " (" + ((RepoInputTableIDMSPD)ThisTable).m_szValidFrom + " - " + ((RepoInputTableIDMSPD)ThisTable).m_szValidUntil + ")";
				break;
			case "IDMSOD":
				szObject = ((RepoInputTableIDMSOD)ThisTable).m_szSourceName + " (" + ((RepoInputTableIDMSOD)ThisTable).m_szValidFrom + " - " + ((RepoInputTableIDMSOD)ThisTable).m_szValidUntil + ")";
				break;
			case "ADABASLF":
				szObject = ((RepoInputTableAdaLF)ThisTable).m_szSourceName + " (" + ((RepoInputTableAdaLF)ThisTable).m_szValidFrom + " - " + ((RepoInputTableAdaLF)ThisTable).m_szValidUntil + ")";
				break;
			case "DLIAKEY":
				szObject = ((RepoInputTableDLIAKey)ThisTable).m_szSourceName + " (" + ((RepoInputTableDLIAKey)ThisTable).m_szValidFrom + " - " + ((RepoInputTableDLIAKey)ThisTable).m_szValidUntil + ")";
				break;
			case "KEYIDMANAGEMENT":
				szObject = ((RepoKeyIDManagement)ThisTable).m_szIDCacheName;
				break;
			case "REPLICATIONRULE":
				szObject = ((RepoReplicationRule)ThisTable).m_szInputSourceType + "." + ((RepoReplicationRule)ThisTable).m_szInputSourceName + " - " + ((RepoReplicationRule)ThisTable).m_szOutputTargetName + "." + ((RepoReplicationRule)ThisTable).m_szOutputTableName;
				break;
			case "REPLICATIONLINKAGE":
				szObject = ((RepoReplicationLinkage)ThisTable).m_szInputSourceType + "." + ((RepoReplicationLinkage)ThisTable).m_szInputSourceName + " - " + ((RepoReplicationLinkage)ThisTable).m_szOutputTargetName + "." + ((RepoReplicationLinkage)ThisTable).m_szOutputTableName;
				break;
			default:
				break;
		}			
		return szObject;
	}

  /**
   * Writes the edited item through the change routine for szType, with undo creation off and
   * transaction handling on. It returns false only when a check failed and a message was shown. A
   * null table, an unknown type or a non-zero return code from a change routine still gives true.
   */
  private boolean ChangeTable(Object ThisTable, Object OriginalTable, String szType) {
    if ((ThisTable != null) && (OriginalTable != null)) {
      // In create mode the original is dropped, so every change routine below gets null as its
      // before state, and the later null checks on OriginalTable skip the rename and Mongo
      // follow-ups for new items.
      if (bCreateNew)
        OriginalTable = null;
      int nOver;
      switch (szType) {
        case "IDMSPD":
          RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)ThisTable;
          // A positive result is the number of characters the owner fields must lose to fit the
          // 250 characters the repository stores; nothing is written in that case.
          nOver=RepoInputTableIDMSPD.fieldsOverflow(IdmsPd.m_szFields);
          if (nOver > 0) {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
            String szMsg = currEnv.Lang.GetText("The owner fields of IDMS record '%s' (owner path %d, level %d) are %d characters long, but the repository can store a maximum of %d characters. Please remove at least %d characters.",
                                                new Object[] { IdmsPd.m_szRecordName==null?"":IdmsPd.m_szRecordName.trim(),Integer.valueOf(IdmsPd.m_nOwnerPathSeq), Integer.valueOf(IdmsPd.m_nLevelSequence), Integer.valueOf(IdmsPd.m_szFields.length()), Integer.valueOf(250), Integer.valueOf(nOver)});
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(szMsg);
            messageBox.open();
            return (false);            
          }
          RepoInputTableIDMSPD.change((RepoInputTableIDMSPD)OriginalTable, IdmsPd, false, true);
          break;
        case "IDMSOD": RepoInputTableIDMSOD.change((RepoInputTableIDMSOD)OriginalTable, (RepoInputTableIDMSOD)ThisTable, false, true); break;
        case "ADABASLF"         : RepoInputTableAdaLF.change           ((RepoInputTableAdaLF           )OriginalTable, (RepoInputTableAdaLF           )ThisTable, false,true);break;
        case "SQLHISTORY"       : RepoInputTableSQLHist.change         ((RepoInputTableSQLHist         )OriginalTable, (RepoInputTableSQLHist         )ThisTable, false,true);break;
        case "DLIAKEY"          : RepoInputTableDLIAKey.change         ((RepoInputTableDLIAKey         )OriginalTable, (RepoInputTableDLIAKey         )ThisTable, false,true);break;
        case "KEYIDMANAGEMENT"  : RepoKeyIDManagement.change           ((RepoKeyIDManagement           )OriginalTable, (RepoKeyIDManagement           )ThisTable, false,true);break;
        case "INPUTFIELDTABLE"  : RepoInputFieldTable.change           ((RepoInputFieldTable           )OriginalTable, (RepoInputFieldTable           )ThisTable, false,true);break;
        case "OUTPUTFIELDTABLE" : RepoOutputFieldTable.change          ((RepoOutputFieldTable          )OriginalTable, (RepoOutputFieldTable          )ThisTable, false,true);break;
        case "REPLICATIONRULE"  : changeRepoReplicationRule            ((RepoReplicationRule           )OriginalTable, (RepoReplicationRule           )ThisTable, false,true);break;
        case "REPLICATIONLINKAGE": changeRepoReplicationLinkage        ((RepoReplicationLinkage        )OriginalTable, (RepoReplicationLinkage        )ThisTable, false,true);break;
        case "IDMSPDOUTPUT"     : RepoOutputIDMSPath.change            ((RepoOutputIDMSPath            )OriginalTable, (RepoOutputIDMSPath            )ThisTable, false,true);break;
        case "INPUTTABLE": changeRepoInputTable((RepoInputTable)OriginalTable, (RepoInputTable)ThisTable, false, true); break;
        case "INPUTFIELD":{
            if (bCreateNew) {
              RepoInputField InputField = (RepoInputField)ThisTable;
              // A new field needs a name and a field type other than 0 before anything is written.
              if ((InputField.m_szFieldName.length() == 0) || (InputField.m_nFieldType == 0)) {
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                String szMsg = currEnv.Lang.GetText("At least one mandatory information is missing. Please specify all required informations for the field.",
                                                     new Object[0]);
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(szMsg);
                messageBox.open();
                return (false);            
              }
              // A non-empty list always ends with ";", so "A;B" is stored as "A;B;" and an empty
              // value stays empty.
              if (InputField.m_szDB2LobPsIdA.length() > 0) {
                if (!InputField.m_szDB2LobPsIdA.endsWith(";")) {
                  InputField.m_szDB2LobPsIdA += ";";
                }
              }
              // FILLER may occur any number of times, so it is exempt from the duplicate name
              // check.
              if (!InputField.m_szFieldName.equals("FILLER")) {
                boolean bNameAlreadyExists = false;
                // Names must be unique among fields with the same group, source type, source name
                // and validity range; the match is exact and case sensitive.
                ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, 0, "", InputField.m_szValidFrom, InputField.m_szValidUntil);
                if (Fields != null) {
                  for (int nField = 0; nField < Fields.size(); nField++) {
                    RepoInputField Field = Fields.get(nField);
                    if (Field.m_szFieldName.equals(InputField.m_szFieldName)) {
                      bNameAlreadyExists = true;
                      break;
                    }
                  }
                  Fields.clear();
                }
                if (bNameAlreadyExists) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("A field with the name '%s' is already existing. Please change the name of the field.",
                                                       new Object[] { InputField.m_szFieldName } );
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
              }
            }
            // A new field always shifts the sequence numbers of the following fields; an edited
            // field does so only when its own sequence number changed.
            boolean bAdjustFollowingSequenceNumbers = false;
            if (bCreateNew)
              bAdjustFollowingSequenceNumbers = true;
            else {
              if (((RepoInputField)OriginalTable).m_nFieldSequence != ((RepoInputField)ThisTable).m_nFieldSequence)
                bAdjustFollowingSequenceNumbers = true;
            }
            changeRepoInputField((RepoInputField)OriginalTable, (RepoInputField)ThisTable, bAdjustFollowingSequenceNumbers, false, true); 
            break;
          }
        case "OUTPUTFIELD": {
            if (bCreateNew) {
              RepoOutputField OutputField = (RepoOutputField)ThisTable;
              // A new field needs a name and a field type other than 0 before anything is written.
              if ((OutputField.m_szOutputFieldName.length() == 0) || (OutputField.m_nFieldType == 0)) {
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                String szMsg = currEnv.Lang.GetText("At least one mandatory information is missing. Please specify all required informations for the field.",
                                                     new Object[0]);
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(szMsg);
                messageBox.open();
                return (false);            
              }
              // FILLER may occur any number of times; other names must be unique within the same
              // group, target, table and validity range.
              if (!OutputField.m_szOutputFieldName.equals("FILLER")) {
                boolean bNameAlreadyExists = false;
                ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(OutputField.m_szGroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, 0, "", OutputField.m_szValidFrom, OutputField.m_szValidUntil);
                if (Fields != null) {
                  for (int nField = 0; nField < Fields.size(); nField++) {
                    RepoOutputField Field = Fields.get(nField);
                    if (Field.m_szOutputFieldName.equals(OutputField.m_szOutputFieldName)) {
                      bNameAlreadyExists = true;
                      break;
                    }
                  }
                  Fields.clear();
                }
                if (bNameAlreadyExists) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("A field with the name '%s' is already existing. Please change the name of the field.",
                                                       new Object[] { OutputField.m_szOutputFieldName } );
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
              }
            }
            // A new field always shifts the sequence numbers of the following fields; an edited
            // field does so only when its own sequence number changed.
            boolean bAdjustFollowingSequenceNumbers = false;
            if (bCreateNew)
              bAdjustFollowingSequenceNumbers = true;
            else {
              if (((RepoOutputField)OriginalTable).m_nOutputFieldSeq != ((RepoOutputField)ThisTable).m_nOutputFieldSeq)
                bAdjustFollowingSequenceNumbers = true;
            }
            RepoChangeReturnStruct RCRS = changeRepoOutputField((RepoOutputField)OriginalTable, (RepoOutputField)ThisTable, bAdjustFollowingSequenceNumbers, false, true); 
            // The rename follow-up runs only if the field change returned 0.
            if (RCRS.m_nRc == 0) {
              if ((OriginalTable != null) && (ThisTable != null)) {
                // A renamed output field must be renamed in the owner key SQL lookups of a linked
                // IDMS input table too. The original field's keys are used to find its output
                // table, and only the first table found is used.
                if (!((RepoOutputField)OriginalTable).m_szOutputFieldName.equals(((RepoOutputField)ThisTable).m_szOutputFieldName)) {
                  RepoOutputField field = (RepoOutputField)OriginalTable;
                  ArrayList<RepoOutputTable>OutputTables = RepoOutputTable.get(field.m_szGroupId,field.m_szOutputTargetName,field.m_szOutputTableName,field.m_szValidFrom);
                  if (OutputTables != null) {
                    if (!OutputTables.isEmpty()) {
                      RepoOutputTable OutputTable = OutputTables.get(0);
                      ArrayList<RepoInputTable>linkedInputTables = RepoInputTable.getLinked(OutputTable);
                      if (linkedInputTables != null) {
                        if (!linkedInputTables.isEmpty()) {
                          // Only the first linked IDMS input table is corrected.
                          for (RepoInputTable InputTable : linkedInputTables) {
                            if (InputTable.m_szSourceType.equals("IDMS")) {
                              RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, OutputTable.m_szOutputTable, ((RepoOutputField)OriginalTable).m_szOutputFieldName, ((RepoOutputField)ThisTable).m_szOutputFieldName);
                              break;
                            }                            
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            break; 
          }
        case "OUTPUTTABLE": {
            RepoChangeReturnStruct RCRS = changeRepoOutputTable((RepoOutputTable)OriginalTable, (RepoOutputTable)ThisTable, false, true); 
            if (RCRS.m_nRc == 0) {
              // Only a change of the Mongo parent on an existing table needs the hierarchy levels
              // recomputed.
              if ((OriginalTable != null) && !((RepoOutputTable)OriginalTable).m_szMongoDBParentTable.equals(((RepoOutputTable)ThisTable).m_szMongoDBParentTable)) {
                ArrayList<RepoOutputTable>TablesBefore = new ArrayList<RepoOutputTable>();
                ArrayList<RepoOutputTable>TablesAfter  = new ArrayList<RepoOutputTable>();
                int nReturn=0;
                // Clearing the parent makes this a top-level table with depth 0, and its
                // dependants are adjusted only if it had a parent before.
                if (((RepoOutputTable)ThisTable).m_szMongoDBParentTable.length() == 0) {
                  ((RepoOutputTable)ThisTable).m_nMongoDBDepth = 0;
                  if (((RepoOutputTable)OriginalTable).m_szMongoDBParentTable.length() > 0) {
                    nReturn = RepoOutputTable.AdjustMongoLevel((RepoOutputTable)ThisTable,false, TablesBefore, TablesAfter);
                  }
                } else if (((RepoOutputTable)ThisTable).m_szMongoDBParentTable.length() > 0) {
                  nReturn = RepoOutputTable.AdjustMongoLevel((RepoOutputTable)ThisTable,true, TablesBefore, TablesAfter);
                }
                // A result of 1 from AdjustMongoLevel means the hierarchy would exceed the depth
                // limit of 4 shown in the message; the table change written above has already been
                // made when false is returned here.
                if (nReturn == 1) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("The maximum depth (%s) of the Mongo DB document hierarchy would be exceeded.",
                                                      new Object[] { Integer.valueOf(4) });
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
                // AdjustMongoLevel may have changed the depth on ThisTable, so the table is
                // written a second time only when its depth now differs from the original.
                if (((RepoOutputTable)OriginalTable).m_nMongoDBDepth != ((RepoOutputTable)ThisTable).m_nMongoDBDepth)
                  RCRS = changeRepoOutputTable((RepoOutputTable)OriginalTable, (RepoOutputTable)ThisTable, false, true); 
                // TablesBefore and TablesAfter are paired by index, so the dependent tables are
                // written only when both lists are filled and the same length.
                if ((RCRS.m_nRc == 0) && (TablesBefore.size() > 0) && (TablesAfter.size() > 0) && (TablesBefore.size() == TablesAfter.size())) {
                  for (int i = 0; i < TablesBefore.size(); i++) {
                    changeRepoOutputTable(TablesBefore.get(i), TablesAfter.get(i), false, true); 
                  }
                  TablesBefore.clear();
                  TablesAfter.clear();
                }
              }
              if ((OriginalTable != null) && (ThisTable != null)) {
                // The linked input tables are looked up through the new table, and the lookups are
                // rewritten from the old output table name to the new one.
                if (!((RepoOutputTable)OriginalTable).m_szOutputTable.equals(((RepoOutputTable)ThisTable).m_szOutputTable)) {
                  ArrayList<RepoInputTable>linkedInputTables = RepoInputTable.getLinked((RepoOutputTable)ThisTable);
                  if (linkedInputTables != null) {
                    if (!linkedInputTables.isEmpty()) {
                      // Only the first linked IDMS input table is corrected.
                      for (RepoInputTable InputTable : linkedInputTables) {
                        if (InputTable.m_szSourceType.equals("IDMS")) {
                          RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, ((RepoOutputTable)OriginalTable).m_szOutputTable, ((RepoOutputTable)ThisTable).m_szOutputTable);
                          break;
                        }                        
                      }
                    }
                  }
                }
              }
            }
          }
          break;
        }
    }
    return (true);
  }

  /**
   * Reads the stored expand state under the key "ISEXPANDED_<type>_<item>". Only the value "YES"
   * counts as expanded, and without settings every item is collapsed.
   */
  private boolean GetExpandItemStatus(String szType, String szItemId) {
    if (currEnv.Settings != null) {
      if ((szItemId.equals("EXPANDITEM_IDENTIFY")) || (szItemId.equals("EXPANDITEM_PROPERTIES"))) {
        if (!currEnv.Settings.containsKey("ISEXPANDED_" + szType + "_" + szItemId)) {
          return (true); // Without a stored state these items start expanded.
        }
      }
      String szExpanded = currEnv.Settings.getProperty("ISEXPANDED_" + szType + "_" + szItemId);
      if ((szExpanded != null) && (szExpanded.equals("YES")))
        return (true);
      else
        return (false);
    } else
      return (false);
  }

    /**
     * Saves the expanded or collapsed state of each section shown for this object type. Types with
     * an empty case, and types not listed, save nothing. A null szType throws NullPointerException
     * because it is a switch on a String.
     */
    private void SaveExpandItemStatus(String szType)
    {
        switch(szType)
        {
            case "INPUTFIELD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_REDEFINES");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                SaveExpandItemStatus(szType, "EXPANDITEM_FIELDEXIT");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_ORACLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_MSSQL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2");
                SaveExpandItemStatus(szType, "EXPANDITEM_SUBTABLE");
                break;

            case "IMSPD":
                break;

            case "IDMSPD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PATH_PROPERTIES");
                break;

            case "IDMSPDOUTPUT":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PATH_PROPERTIES");
                break;

            case "IDMSOD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_RELATIONSHIP");
                break;

            case "ASMLF":
                break;

            case "DLILF":
                break;

            case "ADABASLF":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                break;

            case "BINARYFILE":
                break;

            case "INPUTTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_ALIAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_DLI");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                SaveExpandItemStatus(szType, "EXPANDITEM_VSAM");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATACOM");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2");
                SaveExpandItemStatus(szType, "EXPANDITEM_RECORDEXIT");
                SaveExpandItemStatus(szType, "EXPANDITEM_STATISTIC");
                break;

            case "INPUTFIELDTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                break;

            case "OUTPUTFIELD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_REDEFINES");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                SaveExpandItemStatus(szType, "EXPANDITEM_DEFAULTS");
                SaveExpandItemStatus(szType, "EXPANDITEM_SUBTABLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                break;

            case "OUTPUTFIELDTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                break;

            case "SQLHISTORY":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATABASE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2VSE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2MVS");
                break;

            case "OUTPUTTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_KEYBEHAVIOR");
                SaveExpandItemStatus(szType, "EXPANDITEM_BULKBEHAVIOR");
                SaveExpandItemStatus(szType, "EXPANDITEM_ORACLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_DLI");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATACOM");
                SaveExpandItemStatus(szType, "EXPANDITEM_VSAM");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                SaveExpandItemStatus(szType, "EXPANDITEM_MONGODB");
                SaveExpandItemStatus(szType, "EXPANDITEM_MESSAGING");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADDITIONALKEYS");
                break;

            case "SAVEKEY":
                break;

            case "DLIAKEY":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_AKEY_PROPERTIES");
                break;

            case "DEFAULTVSAM":
                break;

            case "GLOBALCOBOLFIELD":
                break;

            case "GLOBALCOBOLGROUP":
                break;

            case "GLOBALCOBOLRECORD":
                break;

            case "REPLICATIONLINKAGE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_CONDITION");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROCESSING");
                break;

            case "COMPLEXCALCULATION":
                break;

            case "REPLICATIONRULE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_TYPE");
                SaveExpandItemStatus(szType, "EXPANDITEM_CONFDECT");
                SaveExpandItemStatus(szType, "EXPANDITEM_BIGDATA");
                break;

            case "KEYIDMANAGEMENT":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_MANAGEMENT");
                // also saves the items of the SQL history dialog
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATABASE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2VSE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2MVS");
                break;

        }
    }

    /**
     * Writes one section's state to the environment settings. Nothing is written when there are no
     * settings or when the dialog has no item with this id.
     */
    private void SaveExpandItemStatus(String szType, String szItemId)
    {
        if( currEnv.Settings != null)
        {
            // Returns null for an id that the current dialog does not contain, so one list of ids
            // can serve dialogs with differing sections.
            BOSExpandItem expItem = rightSide.getExpandItem(dialog, szItemId);

            if( expItem != null)
            {
                // The key holds the type and the item id, with the value "YES" or "NO". Example:
                // ISEXPANDED_OUTPUTTABLE_EXPANDITEM_ORACLE=YES.
                currEnv.Settings.setProperty("ISEXPANDED_" + szType + "_"+ szItemId, expItem.getExpanded() ? "YES" : "NO");
            }
        }
    }

    /**
     * Copies the values of OriginalTable back into ThisTable through the type's copyValuesFrom. If
     * either object is null, or the type has no copy here, ThisTable stays unchanged. Both objects
     * must be of the class cast for that type, or a ClassCastException is thrown.
     */
    private void RestoreTableValues(Object ThisTable, Object OriginalTable, String szType)
    {
        if( (ThisTable != null) && (OriginalTable != null) )
        {
            switch(szType)
            {
                case "INPUTFIELD":
                    ((RepoInputField)ThisTable).copyValuesFrom((RepoInputField)OriginalTable);
                    break;

                case "IMSPD":
                    break;

                case "IDMSPD":
                    ((RepoInputTableIDMSPD)ThisTable).copyValuesFrom((RepoInputTableIDMSPD)OriginalTable);
                    break;

                case "IDMSPDOUTPUT":
                    break;
                case "IDMSOD":
                    ((RepoInputTableIDMSOD)ThisTable).copyValuesFrom((RepoInputTableIDMSOD)OriginalTable);
                    break;


                case "ASMLF":
                    break;

                case "DLILF":
                    break;

                case "ADABASLF":
                    ((RepoInputTableAdaLF)ThisTable).copyValuesFrom((RepoInputTableAdaLF)OriginalTable);
                    break;

                case "BINARYFILE":
                    break;

                case "INPUTTABLE":
                    ((RepoInputTable)ThisTable).copyValuesFrom((RepoInputTable)OriginalTable);
                    break;

                case "INPUTFIELDTABLE":
                    ((RepoInputFieldTable)ThisTable).copyValuesFrom((RepoInputFieldTable)OriginalTable);
                    break;

                case "OUTPUTFIELDTABLE":
                    ((RepoOutputFieldTable)ThisTable).copyValuesFrom((RepoOutputFieldTable)OriginalTable);
                    break;

                case "OUTPUTFIELD":
                    ((RepoOutputField)ThisTable).copyValuesFrom((RepoOutputField)OriginalTable);
                    break;

                case "SQLHISTORY":
                    ((RepoInputTableSQLHist)ThisTable).copyValuesFrom((RepoInputTableSQLHist)OriginalTable);
                    break;

                case "OUTPUTTABLE":
                    ((RepoOutputTable)ThisTable).copyValuesFrom((RepoOutputTable)OriginalTable);
                    break;

                case "SAVEKEY":
                    break;

                case "DLIAKEY":
                    ((RepoInputTableDLIAKey)ThisTable).copyValuesFrom((RepoInputTableDLIAKey)OriginalTable);
                    break;

                case "DEFAULTVSAM":
                    break;

                case "GLOBALCOBOLFIELD":
                    break;

                case "GLOBALCOBOLGROUP":
                    break;

                case "GLOBALCOBOLRECORD":
                    break;

                case "REPLICATIONLINKAGE":
                    ((RepoReplicationLinkage)ThisTable).copyValuesFrom((RepoReplicationLinkage)OriginalTable);
                    break;

                case "COMPLEXCALCULATION":
                    ((RepoReplicationLinkage)ThisTable).copyValuesFrom((RepoReplicationLinkage)OriginalTable);
                    break;

                case "REPLICATIONRULE":
                    ((RepoReplicationRule)ThisTable).copyValuesFrom((RepoReplicationRule)OriginalTable);
                    break;

                case "KEYIDMANAGEMENT":
                    ((RepoKeyIDManagement)ThisTable).copyValuesFrom((RepoKeyIDManagement)OriginalTable);
                    break;
            }
        }
    }

    /**
     * Reads a cell as an int and uses nDefaultValue whenever the text is not a plain integer. For
     * example, "42" gives 42, "-5" gives -5, while "", " 7" and "12a" all give the default,
     * because parseInt does not trim spaces.
     */
    private int getIntFromTableItem(TableItem item, int nColumn, int nDefaultValue)
    {
        int nReturn;

        try
        {
            nReturn = Integer.parseInt(item.getText(nColumn));
        }
        catch (final NumberFormatException e)
        {
            nReturn = nDefaultValue;
        }

        return nReturn;
    }

    /**
     * Passes the field list and keys unchanged to the four-argument overload, with false and an
     * empty string for the remaining parameters.
     */
    private static String showKeySelectionDialog(String[] szFieldList, String szKeys)
    {
        return showKeySelectionDialog(szFieldList, szKeys, false, "");
    }

	// Methods --------------------------------------------------------------------------------------------------------
	
	/**
	 * Show a dialog that lets the user choose the keys
	 * 
	 * @param szFieldList all fields that can be used as keys
	 * @param szKeys the current keys, comma separated
	 * @param bShowCheckAccordingToOutputtable show the check box to take the keys of the output table
	 * @param szOutputKeys the keys of the output table, comma separated
	 * @return the chosen keys, comma separated
	 */
	private static String showKeySelectionDialog(String[] szFieldList, 
			String szKeys,
			boolean bShowCheckAccordingToOutputtable, 
			String szOutputKeys)
	// ----------------------------------------------------------------------------------------------------------------
	{
		Environment currEnv=Dashboard.getEnvironment();
		final RightSide rightSide=currEnv.mainRightSide;
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(2, true, false);
		
		final Properties props=new Properties();
		props.setProperty("Keys", szKeys);
		
		rightSide.MakeHeader(dialog,
				currEnv.Lang.GetText("Maintenance of key information"),
				2);
		
		rightSide.MakeLine(dialog, 2);
		final Button nCheckAccordingToOutputtable;
		if (bShowCheckAccordingToOutputtable)
		{
			nCheckAccordingToOutputtable=rightSide.MakeCheck(dialog, 
					currEnv.Lang.GetText("According to output table"),
					false, "CHECK_ACC_TO_OUT");
			rightSide.MakeFiller(dialog);
		}
		else
			nCheckAccordingToOutputtable=null;
		
		// The tree holds the checked keys first, in key order, then the unchecked fields. The move
		// buttons and the check handling below keep that order.
		final Tree tree=new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		GridData gridData=new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan=1;
		gridData.heightHint=300;
		tree.setLayoutData(gridData);
		
		final CLabel buttonUp;
		final CLabel buttonDown;
		// Moves swap only the item texts. Check states stay with their positions, so the checked
		// block stays together at the top.
		Listener doPressed = new Listener()
		{
	      public void handleEvent(Event event) 
	      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.MouseDown:
	    		Widget wid=event.widget;
	    		String szType=(String)wid.getData();
	    		Event newEvent;
	    		TreeItem[] items=tree.getSelection();
	    		TreeItem selectedItem=null;
	    		if (items!=null && items.length>0)
	    			selectedItem=items[0];
				if (selectedItem!=null)
				{
					newEvent=new Event();
					int nIndexSelectedItem=tree.indexOf(selectedItem);
	    			if (szType.equals("UP"))
	    			{
	    				// Up is shown only when the selected item is checked and not the first, so
	    				// index-1 is at least 0 here.
	    				TreeItem itemUpper=tree.getItem(nIndexSelectedItem-1);
	    				TreeItem itemLower=tree.getItem(nIndexSelectedItem);
	    				
	    				String szTextUpper=itemUpper.getText();
	    				String szTextLower=itemLower.getText();
	    				
	    				itemUpper.setText(szTextLower);
	    				itemLower.setText(szTextUpper);
	    				
	    				tree.select(itemUpper);
	    				tree.showItem(itemUpper);
	    				
	    				newEvent.item=itemUpper;
	    			}
	    			else if (szType.equals("DOWN"))
	    			{
	    				TreeItem itemUpper=tree.getItem(nIndexSelectedItem);
	    				// Down is shown only when the next item is also checked, so a key never
	    				// moves into the unchecked part.
	    				TreeItem itemLower=tree.getItem(nIndexSelectedItem+1);
	    				
	    				String szTextUpper=itemUpper.getText();
	    				String szTextLower=itemLower.getText();
	    				
	    				itemUpper.setText(szTextLower);
	    				itemLower.setText(szTextUpper);
	    				
	    				tree.select(itemLower);
	    				tree.showItem(itemLower);
	    				
	    				newEvent.item=itemLower;
	    			}
	    			// Detail 0 marks this as a plain selection, not a check toggle, so
	    			// saveTestListener recomputes the buttons and the key string.
	    			newEvent.detail=0;
	    			dialog.notifyListeners(SWT.Modify, newEvent);
				}
	    	  }
	      }
	    };
	    
	    Composite buttonsMove=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1, false),SWT.NONE);
		buttonUp=rightSide.MakePush(buttonsMove,currEnv.Lang.GetText("Move up"),"arrow_up_16x16.png",16,0,doPressed,null);
		buttonDown=rightSide.MakePush(buttonsMove,currEnv.Lang.GetText("Move down"),"arrow_down_16x16.png",16,0,doPressed,null);
		
		buttonUp.setData("UP");
		buttonDown.setData("DOWN");
		
		buttonsMove.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		
		
		// Pattern.quote makes the comma literal. An empty szKeys yields one empty entry, and
		// "A,,B" yields "A", "", "B". The length check below skips the empty entries.
		List<String> keyList=Arrays.asList(szKeys.split(Pattern.quote(",")));
		
		for (int nKey=0;nKey<keyList.size();nKey++)
		{
			String szKey=keyList.get(nKey);
			if (szKey.length()>0)
			{
				TreeItem tItem=new TreeItem(tree,SWT.NONE);
				tItem.setText(szKey);
				tItem.setChecked(true);
			}
		}
		
		// Fields that are already keys are not listed twice. Keys missing from szFieldList still
		// appear, as checked items. A table without fields passes no list.
		for (int i=0;szFieldList!=null && i<szFieldList.length;i++)
		{
			if (!keyList.contains(szFieldList[i]))
			{
				TreeItem tItem=new TreeItem(tree,SWT.NONE);
				tItem.setText(szFieldList[i]);
			}
		}
		
		tree.setFocus();
		
		Listener exitListener = new Listener()
		{
	      public void handleEvent(Event event) 
	      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.MouseDown:
	    		  // The user can close with changes by Yes (edited keys kept), by No (original
	    		  // keys restored), or by Save. Answering Cancel leaves the dialog open.
	    		  if (event.widget.getData().equals("BUTTON_CANCEL") || event.widget.getData().equals("CANCELBUTTON"))
	    		  {
	    			  String szNewKeys=props.getProperty("Keys");
	    			  if (!szKeys.equals(szNewKeys))
	    			  {
	    				  MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(),			      	
	    						  SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
	    				  String szMsg=currEnv.Lang.GetText("The key information was changed. Do you want to save it before exiting?");
	    				  messageBox.setText(Dashboard.ProductName);
	    				  messageBox.setMessage(szMsg);
	    				  int rc=messageBox.open();
	    				  if (rc==SWT.CANCEL)
	    				  {
	    					  dialog.getShell().setFocus();
	    					  return;
	    				  }
	    				  else if (rc==SWT.NO)
	    					  props.setProperty("Keys", szKeys);
	    			  }
	    		  }
	    		  rightSide.removeDialog(dialog,dialogSave);
	    	  }
	      }
	    };
	    
		rightSide.MakeLine(dialog, 2);
		if (!currEnv.fInExpose)
		{
			// The two fillers put Cancel and Save in the outer columns of the four-column row.
			Composite end=rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4); // Area for the buttons at the bottom
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			end.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false));
		}
		else
		{
			Composite end=rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), SWT.NONE, 2); // Area for the buttons at the bottom
			gridData=new GridData(GridData.END,SWT.TOP,true,true);
			gridData.horizontalSpan=2;
			gridData.horizontalAlignment=GridData.END;
			end.setLayoutData(gridData);
			rightSide.MakePush(end,
					currEnv.Lang.GetText("Cancel"),
					exitListener,
					"CANCELBUTTON");
			rightSide.MakePush(end,
					currEnv.Lang.GetText("Save"),
					exitListener,
					"SAVEBUTTON");
		}
		
		Listener saveTestListener=new Listener() 
		{
		      public void handleEvent(Event event) 
		      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.Selection:
	    	  case SWT.Modify:
	    		  TreeItem itemHit=(TreeItem)event.item;
	    		  if (itemHit==null)
	    			  return;
	    		  int nItemIndex=tree.indexOf(itemHit);
	    		  int nDetail=event.detail;
	    		  // A non-zero detail is a check toggle; zero is a plain selection.
	    		  if (nDetail!=0)
	    		  {
	    			  // The check state was toggled: checked items are kept together at the top
	    			  if (itemHit.getChecked())
	    			  {
	    				  int nIndexFirstItemNotChecked=-1;
	    				  // Find the first unchecked slot at or above the newly checked item. If
	    				  // there is none, the item already sits inside the checked block.
	    				  for (int i=0;i<=nItemIndex;i++)
	    				  {
	    					  TreeItem item=tree.getItem(i);
	    					  if (!item.getChecked())
	    					  {
	    						  nIndexFirstItemNotChecked=i;
	    						  break;
	    					  }
	    				  }
	    				  if (nIndexFirstItemNotChecked!=-1 && nIndexFirstItemNotChecked<nItemIndex)
	    				  {
	    					  // Rotate the texts so the newly checked text lands in the first
	    					  // unchecked slot and the texts in between shift down one. Then the
	    					  // two check flags are swapped back to their positions. Example:
	    					  // [A✓,B,C,D] checking D gives texts [A,D,B,C], then flags
	    					  // [A✓,D✓,B,C].
	    					  for (int i=nItemIndex;i>nIndexFirstItemNotChecked;i--)
	    					  {
	    						  TreeItem itemUpper=tree.getItem(i-1);
			    				  TreeItem itemLower=tree.getItem(i);
			    				  
			    				  String szTextUpper=itemUpper.getText();
			    				  String szTextLower=itemLower.getText();
			    				  
			    				  itemUpper.setText(szTextLower);
			    				  itemLower.setText(szTextUpper);
	    					  }
		    				  itemHit.setChecked(false);
   							  tree.getItem(nIndexFirstItemNotChecked).setChecked(true);
   							  tree.select(tree.getItem(nIndexFirstItemNotChecked));

    						// The moved item is now the last key, so Down is hidden. Up is hidden
    						// too when it is the only key.
    						buttonUp.setEnabled(true);
    						buttonUp.setVisible(true);
    						buttonDown.setEnabled(false);
    						buttonDown.setVisible(false);
    						
    						int nSelected=0;
    						for (int i=0;i<tree.getItemCount();i++)
    						{
    							TreeItem item=tree.getItem(i);
    							if (item.getChecked())
    								nSelected++;
    						}
    						if (nSelected<=1)
    						{
    							buttonUp.setEnabled(false);
        						buttonUp.setVisible(false);
    						}
	    				  }
	    				  else if (nIndexFirstItemNotChecked==-1)
	    				  {
	    					  tree.select(itemHit);
	    					  
	    					  buttonUp.setEnabled(true);
	    					  buttonUp.setVisible(true);
	    					  buttonDown.setEnabled(false);
	    					  buttonDown.setVisible(false);
	    					  
	    					  int nSelected=0;
		    					for (int i=0;i<tree.getItemCount();i++)
		    					{
		    						TreeItem item=tree.getItem(i);
		    						if (item.getChecked())
		    							nSelected++;
		    					}
		    					if (nSelected<=1)
		    					{
		    						buttonUp.setEnabled(false);
		    						buttonUp.setVisible(false);
		    					}
	    				  }
	    			  }
	    			  else
	    			  {
	    				  int nIndexFirstItemNotChecked=-1;
	    				  // Find where the checked block ends below the unchecked item. If every
	    				  // later item is checked, the end is the item count.
	    				  for (int i=nItemIndex+1;i<tree.getItemCount();i++)
	    				  {
	    					  TreeItem item=tree.getItem(i);
	    					  if (!item.getChecked())
	    					  {
	    						  nIndexFirstItemNotChecked=i;
	    						  break;
	    					  }
	    				  }
	    				  if (nIndexFirstItemNotChecked==-1)
	    					  nIndexFirstItemNotChecked=tree.getItemCount();
	    				  if (nIndexFirstItemNotChecked>nItemIndex)
	    				  {
	    					  // Rotate the unchecked text down to the last checked slot, then fix
	    					  // the flags. Example: [A✓,B✓,C✓,D] unchecking A gives texts
	    					  // [B,C,A,D], then flags [B✓,C✓,A,D].
	    					  for (int i=nItemIndex;i<nIndexFirstItemNotChecked-1;i++)
		    				  {
	    						  TreeItem itemUpper=tree.getItem(i);
			    				  TreeItem itemLower=tree.getItem(i+1);

			    				  String szTextUpper=itemUpper.getText();
			    				  String szTextLower=itemLower.getText();

			    				  itemUpper.setText(szTextLower);
			    				  itemLower.setText(szTextUpper);
	    					  }
	    					  itemHit.setChecked(true);
	    					  tree.getItem(nIndexFirstItemNotChecked-1).setChecked(false);

	    					  tree.select(tree.getItem(nIndexFirstItemNotChecked-1));
	    					  
	    					  buttonUp.setEnabled(false);
	    					  buttonUp.setVisible(false);
	    					  buttonDown.setEnabled(false);
	    					  buttonDown.setVisible(false);	   				  
	    				  }
	    			  }
	    		  }
	    		  else
	    		  {
	    			  // Only checked items can move. Down also requires the next item to be
	    			  // checked, so keys never swap with non-keys.
	    			  boolean bEnableUp=itemHit.getChecked();
	    			  boolean bEnableDown=itemHit.getChecked();
	    			  if (nItemIndex<tree.getItemCount()-1)
	    			  {
	    				  TreeItem nextItem=tree.getItem(tree.indexOf(itemHit)+1);
	    				  if (!nextItem.getChecked())
	    					  bEnableDown=false;
	    			  }
	    			  if (itemHit.equals(tree.getItem(0)))
	    				  bEnableUp=false;
	    			  if (itemHit.equals(tree.getItem(tree.getItemCount()-1)))
	    				  bEnableDown=false;
	    			  
   					  buttonUp.setEnabled(bEnableUp);
   					  buttonDown.setEnabled(bEnableDown);
   					  buttonUp.setVisible(bEnableUp);
   					  buttonDown.setVisible(bEnableDown);
	    		  }
	    		  
	    		  // Rebuild the comma-separated keys from the checked items in tree order. Save
	    		  // stays enabled only while this differs from the original szKeys.
	    		  String szKeyResult="";
	    		  for (int i=0;i<tree.getItemCount();i++)
	    		  {
	    			  TreeItem item=tree.getItem(i);
	    			  if (item.getChecked())
	    			  {
	    				  if (szKeyResult.length()>0)
	    					  szKeyResult+=",";
	    				  szKeyResult+=item.getText();
	    			  }
	    		  }
	    		  props.setProperty("Keys", szKeyResult);
	    		  if (szKeys.equals(szKeyResult))
	    			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
	    		  else
	    			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
	    		  
	    		  break;
	      		}
		      }
		    };
		
		rightSide.addModifyListeners(dialog, saveTestListener);
		
		if (nCheckAccordingToOutputtable!=null)
		{
			// When the current keys already equal the output table's keys, the option starts
			// ticked and the tree is locked.
			if (szOutputKeys.equals(szKeys))
			{
				nCheckAccordingToOutputtable.setSelection(true);
				tree.setEnabled(false);
				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
			}
			SelectionAdapter checkHandler=new SelectionAdapter()
			{
				  public void widgetSelected(SelectionEvent e)
				  {
					  boolean bChecked=nCheckAccordingToOutputtable.getSelection();
					  if (bChecked)
					  {
						  // Ticking the option replaces the tree with the output table's keys,
						  // laid out the same way as the initial fill.
						  tree.removeAll();
						  List<String> keyList=Arrays.asList(szOutputKeys.split(Pattern.quote(",")));
						  for (int nKey=0;nKey<keyList.size();nKey++)
						  {
							  String szKey=keyList.get(nKey);
							  if (szKey.length()>0)
							  {
								  TreeItem tItem=new TreeItem(tree,SWT.NONE);
								  tItem.setText(szKey);
								  tItem.setChecked(true);
							  }
						  }
						  for (int i=0;szFieldList!=null && i<szFieldList.length;i++)
						  {
							  if (!keyList.contains(szFieldList[i]))
							  {
								  TreeItem tItem=new TreeItem(tree,SWT.NONE);
								  tItem.setText(szFieldList[i]);
							  }
						  }
						  props.setProperty("Keys", szOutputKeys);
					  }
					  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					  tree.setEnabled(!bChecked);
				  }
			  };
			nCheckAccordingToOutputtable.addSelectionListener(checkHandler);
		}
		
		if (currEnv.fRAP)
		{
			if(dialog != null && !dialog.isDisposed())
	    		dialog.getDisplay().timerExec(10, new Runnable() {
	                   public void run()
	                   {
	                		Event event=new Event();
	                		event.item=tree.getItemCount()>0 ? tree.getItem(0) : null;
	                		event.detail=' ';
	                		dialog.notifyListeners(SWT.Modify, event);
	                   }
	                 });
		}
		
		rightSide.showDialog(dialog, true);
		
		// Returns whatever props holds when showDialog returns: the original keys, the edited keys
		// or the output table's keys.
		return (props.getProperty("Keys"));
	}

   /**
    * Lets the user pick and order fields from szFieldList, starting from szFields, a
    * comma-separated selection. It returns the checked fields in the order shown, joined by
    * commas, or the translated "Result of calculation" text when the parameter 3 checkbox is set.
    * Checked items are kept as one block at the top of the tree.
    */
   static private String showFieldSelectionDialog(String szFieldList[], String szFields)
   {
      Environment currEnv = Dashboard.getEnvironment();
      RightSide rightSide = currEnv.mainRightSide;
      Composite dialogSave = currEnv.ActiveDialog;
      Composite dialog = rightSide.prepareSubDialog(2, true, false);
      // A final holder lets the anonymous listeners hand their results back to this method.
      final Properties reply = new Properties();
      String szResultOfCalculation = currEnv.Lang.GetText("Result of calculation");
      //Um die Werte über einen Modusdialog zu ermitteln, das Feld Fields
      //in den Properties setzen
      reply.setProperty("Fields", szFields);
      //Den Dialog aufbauen
      rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Maintenance of field information"), 2);
      rightSide.MakeLine(dialog, 2);

      //Es muss unterschieden werden, ob mit dem Ergebnis aus Parm3 gerechnet
      //werden soll.
      //In diesem Fall werden die Felder in der Liste deaktiviert!
      Button checkUseCalculationFromParm3 = rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Result of calculation from parameter 3"), false, "CHECK_USE_CALC");

      rightSide.MakeFiller(dialog);

      final Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
      GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
      data.horizontalSpan = 1;
      data.heightHint = 300;
      tree.setLayoutData(data);
      Listener doPressed = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
               {
                  Widget wid = event.widget;
                  String szType = (String) wid.getData();
                  TreeItem[] items = tree.getSelection();
                  TreeItem selectedItem = null;
                  if (items != null && items.length > 0)
                  {
                     selectedItem = items[0];
                  }
                  if (selectedItem != null)
                  {
                     Event newEvent = new Event();
                     int nIndexSelectedItem = tree.indexOf(selectedItem);
                     if (szType.equals("UP"))
                     {
                        // Relies on the Up button being shown only when a checked item sits above.
                        // getItem with index -1 would throw. Only texts are swapped, which works
                        // because the check marks of both rows are equal.
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem - 1);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        tree.select(itemUpper);
                        tree.showItem(itemUpper);
                        newEvent.item = itemUpper;
                     }
                     else if (szType.equals("DOWN"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem + 1);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        tree.select(itemLower);
                        tree.showItem(itemLower);
                        newEvent.item = itemLower;
                     }
                     // SWT.NONE tells saveTestListener that this is a plain selection rather than
                     // a checkbox toggle, so it recomputes the arrow buttons instead of moving
                     // items.
                     newEvent.detail = SWT.NONE; //Kein Check
                     dialog.notifyListeners(SWT.Modify, newEvent);
                  }
                  break;
               }
            }
         }
      };
      Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
      CLabel buttonUp = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPressed, null);
      CLabel buttonDown = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPressed, null);
      buttonUp.setData("UP");
      buttonDown.setData("DOWN");
      buttons.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
      // Die Liste der bereits ausgewählten Felder aufbauen
      List<String> fieldList = Arrays.asList(szFields.split(Pattern.quote(",")));
      // An empty szFields splits into one empty entry, and empty entries are skipped.
      for (int nField = 0; nField < fieldList.size(); nField++)
      {
         String szField = fieldList.get(nField);
         if (szField.length() > 0)
         {
            // The "Result of calculation" entry is a marker, not a field, and gets no row.
            if (!szField.equals(szResultOfCalculation))
            {
               TreeItem tItem = new TreeItem(tree, SWT.NONE);
               tItem.setText(szField);
               tItem.setChecked(true);
            }
         }
      }
      // Die noch nicht ausgewählten Felder ohne Markierung anhängen
      for (int i = 0; i < szFieldList.length; i++)
      {
         // Fields not yet selected are appended unchecked after the checked block. When szFields
         // is the marker, every field lands here.
         if (!fieldList.contains(szFieldList[i]))
         {
            TreeItem tItem = new TreeItem(tree, SWT.NONE);
            tItem.setText(szFieldList[i]);
         }
      }
      tree.setFocus();
      Listener exitListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
                  // Save needs no handling of its own, because "Fields" already holds the edited
                  // value.
                  if (event.widget.getData().equals("BUTTON_CANCEL"))
                  {
                     String szNewFields = reply.getProperty("Fields");
                     // Cancel with unsaved changes asks first. Yes keeps the edited value, No
                     // restores szFields, and Cancel returns before removeDialog so the dialog
                     // stays open.
                     if (!szFields.equals(szNewFields))
                     {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
                        String szMsg = currEnv.Lang.GetText("The field information was changed. Do you want to save it before exiting?");
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(szMsg);
                        int rc = messageBox.open();

                        if (rc == SWT.CANCEL)
                        {
                           dialog.getShell().setFocus();
                           return;
                        }
                        if (rc == SWT.NO)
                        {
                           reply.setProperty("Fields", szFields);
                        }
                     }
                  }
                  rightSide.removeDialog(dialog, dialogSave);
                  break;
            }
         }
      };

      rightSide.MakeLine(dialog, 2);
      Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
      rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
      rightSide.MakeFiller(end);
      rightSide.MakeFiller(end);
      rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
      end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

      Listener saveTestListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.Selection:
               case SWT.Modify:
               {
                  String szFieldResult = "";
                  boolean bChecked = false;
                  if (checkUseCalculationFromParm3 != null)
                  {
                     bChecked = checkUseCalculationFromParm3.getSelection();
                  }
                  if (!bChecked)
                  {
                     tree.setEnabled(true);
                     TreeItem itemHit = (TreeItem) event.item;
                     // A Modify event without an item, such as the one sent at start-up, changes
                     // nothing while the tree is in use.
                     if (itemHit == null)
                     {
                        return;
                     }
                     int nItemIndex = tree.indexOf(itemHit);
                     int nDetail = event.detail;
                     if (nDetail != SWT.NONE)
                     {
                        // Es wurde der Checkbox gedrückt. Einen Eintrag auswählen und dann prüfen, ob
                        // damit Einträge nach vorne verschoben werden sollen.
                        if (itemHit.getChecked())
                        {
                           int nIndexFirstItemNotChecked = -1;
                           // The hit item is already checked, so the first unchecked entry, if
                           // any, lies strictly above it. -1 means every item above is checked and
                           // the item already ends the checked block.
                           for (int i = 0; i <= nItemIndex; i++)
                           {
                              TreeItem item = tree.getItem(i);
                              if (!item.getChecked())
                              {
                                 nIndexFirstItemNotChecked = i;
                                 break;
                              }
                           }
                           if ((nIndexFirstItemNotChecked != -1) && (nIndexFirstItemNotChecked < nItemIndex))
                           {
                              for (int i = nItemIndex; i > nIndexFirstItemNotChecked; i--)
                              {
                                 TreeItem itemUpper = tree.getItem(i - 1);
                                 TreeItem itemLower = tree.getItem(i);
                                 String szTextUpper = itemUpper.getText();
                                 String szTextLower = itemLower.getText();
                                 itemUpper.setText(szTextLower);
                                 itemLower.setText(szTextUpper);
                              }
                              // Only texts were moved, so check marks still belong to positions.
                              // Example: with A✓,B✓,C,D,E, checking E bubbles its text to index 2,
                              // giving A,B,E,C,D. The mark then moves from index 4 to index 2,
                              // giving A✓,B✓,E✓,C,D.
                              itemHit.setChecked(false);
                              tree.getItem(nIndexFirstItemNotChecked).setChecked(true);
                              tree.select(tree.getItem(nIndexFirstItemNotChecked));
                              // The newly checked item now ends the checked block, so only moving
                              // up is offered.
                              buttonUp.setEnabled(true);
                              buttonUp.setVisible(true);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                           else if (nIndexFirstItemNotChecked == -1)
                           {
                              tree.select(itemHit);
                              buttonUp.setEnabled(true);
                              buttonUp.setVisible(true);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                        }
                        else
                        {
                           // Unchecking moves the item down to just above the first unchecked
                           // entry below it. With no unchecked entry below, it goes to the last
                           // row. Example: unchecking A in A✓,B✓,C✓,D,E gives texts B,C,A,D,E and
                           // marks B✓,C✓,A,D,E.
                           int nIndexFirstItemNotChecked = -1;
                           for (int i = nItemIndex + 1; i < tree.getItemCount(); i++)
                           {
                              TreeItem item = tree.getItem(i);
                              if (!item.getChecked())
                              {
                                 nIndexFirstItemNotChecked = i;
                                 break;
                              }
                           }
                           if (nIndexFirstItemNotChecked == -1)
                           {
                              nIndexFirstItemNotChecked = tree.getItemCount();
                           }
                           if (nIndexFirstItemNotChecked > nItemIndex)
                           {
                              for (int i = nItemIndex; i < (nIndexFirstItemNotChecked - 1); i++)
                              {
                                 TreeItem itemUpper = tree.getItem(i);
                                 TreeItem itemLower = tree.getItem(i + 1);
                                 String szTextUpper = itemUpper.getText();
                                 String szTextLower = itemLower.getText();
                                 itemUpper.setText(szTextLower);
                                 itemLower.setText(szTextUpper);
                              }
                              // itemHit is the TreeItem at the original position, which now shows
                              // the text of the item below it, so it gets the mark. The moved text
                              // sits at nIndexFirstItemNotChecked - 1.
                              itemHit.setChecked(true);
                              tree.getItem(nIndexFirstItemNotChecked - 1).setChecked(false);
                              tree.select(tree.getItem(nIndexFirstItemNotChecked - 1));
                              // A freshly unchecked item sits among unchecked entries, which
                              // cannot be reordered, so both arrows are hidden.
                              buttonUp.setEnabled(false);
                              buttonUp.setVisible(false);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                        }
                     }
                     else
                     {
                        // Es wurde kein Checkbox gedrückt, es wurde also nur ein Eintrag selektiert
                        // Es dürfen nur bei ausgewählten Einträgen die Button "Auf" bzw. "Ab"
                        // freigegeben werden.
                        boolean bEnableUp = itemHit.getChecked();
                        // Arrows are offered only for checked items. Down is also withheld when
                        // the next row is unchecked, so a field never moves out of the checked
                        // block.
                        boolean bEnableDown = itemHit.getChecked();
                        //Wenn der Eintrag nicht der unterste Eintrag ist, darf "Ab" nicht freigegeben werden,
                        //wenn der darunter stehende Eintrag nicht ausgewählt ist.
                        if (nItemIndex < (tree.getItemCount() - 1))
                        {
                           TreeItem nextItem = tree.getItem(tree.indexOf(itemHit) + 1);
                           if (!nextItem.getChecked())
                           {
                              bEnableDown = false;
                           }
                        }
                        // Beim obersten Eintrag darf "Auf", beim untersten Eintrag "Ab" nicht
                        // freigegeben werden.
                        if (itemHit.equals(tree.getItem(0)))
                        {
                           //Wir stehen auf dem obersten Eintrag
                           bEnableUp = false;
                        }
                        else if (itemHit.equals(tree.getItem(tree.getItemCount() - 1)))
                        {
                           //Wir stehen auf dem untersten Eintrag
                           bEnableDown = false;
                        }
                        buttonUp.setEnabled(bEnableUp);
                        buttonDown.setEnabled(bEnableDown);
                        buttonUp.setVisible(bEnableUp);
                        buttonDown.setVisible(bEnableDown);
                     }
                     for (int i = 0; i < tree.getItemCount(); i++)
                     {
                        TreeItem item = tree.getItem(i);
                        if (item.getChecked())
                        {
                           if (szFieldResult.length() > 0)
                           {
                              szFieldResult += ",";
                           }
                           szFieldResult += item.getText();
                        }
                     }
                  }
                  else
                  {
                     // With the checkbox set, the marker text replaces any field list and the tree
                     // is locked.
                     szFieldResult = szResultOfCalculation;
                     tree.setEnabled(false);
                     buttonUp.setVisible(false);
                     buttonDown.setVisible(false);
                  }
                  // "Fields" always holds the current selection, so Cancel can compare it with the
                  // starting value.
                  reply.setProperty("Fields", szFieldResult);
                  // Save is enabled only while the selection differs from the value the dialog
                  // started with.
                  if (szFields.equals(szFieldResult))
                  {
                     rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
                  }
                  else
                  {
                     rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
                  }
                  break;
               }
            }
         }
      };
      rightSide.addModifyListeners(dialog, saveTestListener);
      // When the starting value is the marker, the checkbox is preset. The Modify event with no
      // item then disables the tree and hides the arrows before the dialog is shown.
      if (szFields.equals(szResultOfCalculation))
      {
         checkUseCalculationFromParm3.setSelection(true);
         dialog.notifyListeners(SWT.Modify, null);
      }
      rightSide.showDialog(dialog, true);
      // Returns whatever the listeners last stored in "Fields".
      return (reply.getProperty("Fields"));
   }

   /**
    * Lets the user drop and reorder unload fields. On OK, FieldList is replaced in place by the
    * checked fields in tree order. Entries after the first nLobBorder non-empty names are shown as
    * LOB fields. Returns "OK" or "CANCEL" as set by the exit buttons.
    */
   public static String showUnloadFieldSelectionDialog(ArrayList<RepoInputField> FieldList, int nLobBorder)
   {
      Environment currEnv = Dashboard.getEnvironment();
      RightSide rightSide = currEnv.mainRightSide;
      Composite dialogSave = currEnv.ActiveDialog;
      Composite dialog = rightSide.prepareSubDialog(2, true, false);
      final Properties reply = new Properties();
      //Den Dialog aufbauen
      rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Maintenance of field information"), 2);
      rightSide.MakeLine(dialog, 2);

      final Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
      GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
      data.horizontalSpan = 1;
      data.heightHint = 300;
      tree.setLayoutData(data);
      tree.setData("FIELDTREE");
      Listener doPressed = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
               {
                  Widget wid = event.widget;
                  String szType = (String) wid.getData();
                  TreeItem[] items = tree.getSelection();
                  TreeItem selectedItem = null;
                  if (items != null && items.length > 0)
                  {
                     selectedItem = items[0];
                  }
                  if (selectedItem != null)
                  {
                     Event newEvent = new Event();
                     int nIndexSelectedItem = tree.indexOf(selectedItem);
                     if (szType.equals("UP"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem - 1);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        boolean nCheckedUpper = itemUpper.getChecked();
                        boolean nCheckedLower = itemLower.getChecked();
                        // Check state and the RepoInputField travel with the text. Otherwise OK
                        // would collect objects that no longer match the rows shown.
                        RepoInputField fieldUpper = (RepoInputField) itemUpper.getData("RepoObject");
                        RepoInputField fieldLower = (RepoInputField) itemLower.getData("RepoObject");
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        itemUpper.setChecked(nCheckedLower);
                        itemLower.setChecked(nCheckedUpper);
                        itemUpper.setData("RepoObject", fieldLower);
                        itemLower.setData("RepoObject", fieldUpper);
                        tree.select(itemUpper);
                        tree.showItem(itemUpper);
                        newEvent.item = itemUpper;
                     }
                     else if (szType.equals("DOWN"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem + 1);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        boolean nCheckedUpper = itemUpper.getChecked();
                        boolean nCheckedLower = itemLower.getChecked();
                        RepoInputField fieldUpper = (RepoInputField) itemUpper.getData("RepoObject");
                        RepoInputField fieldLower = (RepoInputField) itemLower.getData("RepoObject");
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        itemUpper.setChecked(nCheckedLower);
                        itemLower.setChecked(nCheckedUpper);
                        itemUpper.setData("RepoObject", fieldLower);
                        itemLower.setData("RepoObject", fieldUpper);
                        tree.select(itemLower);
                        tree.showItem(itemLower);
                        newEvent.item = itemLower;
                     }
                     newEvent.detail = SWT.NONE; //Kein Check
                     dialog.notifyListeners(SWT.Modify, newEvent);
                  }
                  break;
               }
            }
         }
      };
      Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
      CLabel buttonUp = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPressed, null);
      CLabel buttonDown = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPressed, null);
      buttonUp.setData("UP");
      buttonDown.setData("DOWN");
      buttons.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
      String szTemp = "";
      // Die Liste der Felder aufbauen
      int nCount = 1;
      for (RepoInputField Field: FieldList)
      {
         String szField = Field.m_szFieldName;
         if (szField.length() > 0)
         {
            // nCount is the 1-based position among non-empty names. With nLobBorder 3, rows 0 to 2
            // are normal fields and row 3 onward get the " (LOB)" suffix.
            if (nCount > nLobBorder)
            {
              //Dies ist ein LOB
              szField += " (LOB)";
            }
            TreeItem tItem = new TreeItem(tree, SWT.NONE);
            tItem.setText(szField);
            // The OK handler reads the field back from this key, not from the displayed text,
            // which may carry the LOB suffix.
            tItem.setData("RepoObject", Field);
            tItem.setChecked(true);
            if (szTemp.length() > 0)
            {
               szTemp += ",";
            }
            szTemp += szField;
            nCount++;
         }
      }
      tree.setFocus();
      String szFields = szTemp;
      reply.setProperty("Fields", szFields);
      Listener exitListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
                  if (event.widget.getData().equals("BUTTON_CANCEL"))
                  {
                     reply.setProperty("Result", "CANCEL");
                  }
                  else if (event.widget.getData().equals("BUTTON_OK"))
                  {
                     ArrayList<RepoInputField> newFields = new ArrayList<RepoInputField>();
                     for (int i = 0; i < tree.getItemCount(); i++)
                     {
                        TreeItem item = tree.getItem(i);
                        if (item.getChecked())
                        {
                          RepoInputField field = (RepoInputField)item.getData("RepoObject");
                          newFields.add(field);
                        }
                     }
                     // The caller's list is mutated, so unchecked fields drop out of it. Cancel
                     // leaves it untouched.
                     FieldList.clear();
                     FieldList.addAll(newFields);
                     reply.setProperty("Result", "OK");
                  }
                  rightSide.removeDialog(dialog, dialogSave);
                  break;
            }
         }
      };

      rightSide.MakeLine(dialog, 2);
      Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
      rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
      rightSide.MakeFiller(end);
      rightSide.MakeFiller(end);
      rightSide.MakePush(end, currEnv.Lang.GetText("OK"), exitListener, "BUTTON_OK");
      end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

      Listener saveTestListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.Selection:
               case SWT.Modify:
               {
                  String szFieldResult = "";
                  TreeItem itemHit = (TreeItem) event.item;
                  if (itemHit == null)
                  {
                     return;
                  }
                  int nItemIndex = tree.indexOf(itemHit);
                  int nDetail = event.detail;
                  // Here checkbox toggles move nothing, so checked and unchecked rows may mix.
                  // Only plain selections update the arrows.
                  if (nDetail == SWT.NONE)
                  {
                     boolean bEnableUp = true;
                     boolean bEnableDown = true;
                     if (itemHit.equals(tree.getItem(0)))
                     {
                        // First entry
                        bEnableUp = false;
                     }
                     else if (itemHit.equals(tree.getItem(tree.getItemCount() - 1)))
                     {
                        // Last entry
                        bEnableDown = false;
                     }
                     // No moving across the border between normal fields and LOB fields
                     if (nItemIndex == nLobBorder)
                     {
                        bEnableUp = false;
                     }
                     if (nItemIndex == (nLobBorder - 1))
                     {
                        bEnableDown = false;
                     }
                     buttonUp.setEnabled(bEnableUp);
                     buttonDown.setEnabled(bEnableDown);
                     buttonUp.setVisible(bEnableUp);
                     buttonDown.setVisible(bEnableDown);
                  }
                  for (int i = 0; i < tree.getItemCount(); i++)
                  {
                     TreeItem item = tree.getItem(i);
                     if (item.getChecked())
                     {
                        if (szFieldResult.length() > 0)
                        {
                           szFieldResult += ",";
                        }
                        szFieldResult += item.getText();
                     }
                  }
                  break;
               }
            }
         }
      };
      rightSide.addModifyListeners(dialog, saveTestListener);
      rightSide.showDialog(dialog, true);
      return (reply.getProperty("Result"));
   }

	/**
	 * Shows a modal sub-dialog for editing a ";"-separated list. It returns the list in the same
	 * ";"-separated form, unchanged if the edit was cancelled or discarded.
	 */
	private static String showEditAdaLfDialog(String szText) {
		Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);
		final Properties props = new Properties();
		final String szAdaLf = szText.replaceAll(";", "\r\n");
		props.setProperty("ADALF", szAdaLf);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Adabas LF Editor", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Using this dialog the Adabas 'List Files' values can be edited.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);
		rightSide.MakeLine(dialog, 2);
		final Text editor = rightSide.MakeLargeEdit(dialog, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, "", "ADALF", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 300;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szAdaLf);
		editor.setFocus();
		Listener adaLfListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// Cancel asks only when the text differs from the original. An unchanged
					// editor closes silently.
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						String szNewAdaLf = props.getProperty("ADALF");
						if (!szAdaLf.equals(szNewAdaLf)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The Adabas LF values have been changed. Do you want to save them before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							// "No" discards the edits by restoring the original values
							if (rc == SWT.NO) {
								props.setProperty("ADALF", szAdaLf);
							}
						}
					}
					// Save reaches this point directly and only closes the dialog. Cancel reaches
					// it only when nothing changed, or after Yes or No. "Yes" keeps the edited
					// text that is already in props.
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), adaLfListener, "BUTTON_CANCEL");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), adaLfListener, "BUTTON_SAVE");
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
		end.setLayoutData(data);
		// Save starts disabled because the editor starts out holding the original text.
		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
		Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.Modify:
					String szAdaLfResult = editor.getText();
					props.setProperty("ADALF", szAdaLfResult);
					// The comparison is with the original, not the previous state. Typing the
					// original text back in disables Save again.
					if (szAdaLf.equals(szAdaLfResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);
		// Returns whatever props holds now. Save never writes props itself. The modify listener
		// has already copied each edit into it, and "No" on cancel restores the original.
		return props.getProperty("ADALF").replaceAll("\r\n", ";");
	}

	/**
	 * Shows the SQL editor for index DDL, using a field list to insert names. nMode 0 edits the
	 * drop-before-bulk statement, any other value the create-after-bulk statement. Returns the
	 * text held in props.
	 */
	private static String showDdlCreationDialog(String[] szFieldList, RepoOutputTable OutputTable, final int nMode, final String szTargetType, final String szTargetConnectionString) {
		Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);
		final Properties props = new Properties();
		// These are the target types that SuggestDropIndex handles. The suggestion button is
		// offered only for them.
		boolean bTipButtonNeeded = (szTargetType.equals("DB2") || szTargetType.equals("DRDA") || szTargetType.equals("ODBC") || szTargetType.equals("POSTGRESQL") || szTargetType.equals("ORACLE")
				|| szTargetType.equals("TERADATA") || szTargetType.equals("MSSQL") || szTargetType.equals("MYSQL") || szTargetType.equals("MARIADB"));
		final String szDdl;
		if (nMode == 0) {
			szDdl = OutputTable.m_szIndexDrpDDLPreBulk;
		} else {
			szDdl = OutputTable.m_szIndexCrtDDLAftBulk;
		}
		props.setProperty("DDL", szDdl);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("SQL Editor", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Using this dialog a SQL statement can be edited or created.", new Object[0]), SWT.LEFT, 0);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Performing a double-click on the field list will add the name to the statement.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);
		rightSide.MakeLine(dialog, 2);
		Composite left = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 1;
		left.setLayoutData(data);
		Composite right = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 300);
		data = new GridData(SWT.CENTER, 132, true, true);
		right.setLayoutData(data);
		final Text editor = rightSide.MakeLargeEdit(right, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, "", "SQL", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 300;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szDdl);
		final Tree tree = new Tree(left, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 283;
		if (bTipButtonNeeded) {
			// The tree is shortened so the suggestion button fits below it in the same column.
			data.heightHint = 250;
		}
		tree.setLayoutData(data);
		// Double-click on a field inserts its name at the caret or replaces the selection
		Listener FieldListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDoubleClick:
					TreeItem itemHit = tree.getItem(new Point(event.x, event.y));
					if (itemHit == null) {
						return;
					}
					Point ptSelection = editor.getSelection();
					String szNewText;
					// With no selection, the field name is inserted at the caret and the caret
					// moves past it. For example, "AB" with the caret at 1 and field "X" gives
					// "AXB", caret at 2.
					if (ptSelection.x == ptSelection.y) {
						int nCaretPos = editor.getCaretPosition();
						String szField = itemHit.getText();
						String szText = editor.getText();
						szNewText = szText.substring(0, nCaretPos) + szField;
						szNewText += szText.substring(nCaretPos);
						editor.setText(szNewText);
						editor.setSelection(nCaretPos + szField.length(), nCaretPos + szField.length());
						editor.setFocus();
						return;
					}
					String szField = itemHit.getText();
					String szText = editor.getText();
					// With a selection, the selected range is replaced. For example, "SELECT a
					// FROM" with selection (7,8) and field "b" gives "SELECT b FROM", caret at 8.
					szNewText = szText.substring(0, ptSelection.x) + szField;
					szNewText += szText.substring(ptSelection.y);
					editor.setText(szNewText);
					editor.setSelection(ptSelection.x + szField.length(), ptSelection.x + szField.length());
					editor.setFocus();
				}
			}
		};
		tree.addListener(SWT.MouseDoubleClick, FieldListener);
		Listener doPressTip = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The suggestion overwrites the whole editor text, and the modify listener
					// then copies it into props. nMode 1 asks for create DDL. Any value other than
					// 0 or 1 clears the editor.
					String szDdl = "";
					if (nMode == 0) {
						szDdl = RepoDialogs.SuggestDropIndex(OutputTable, szTargetType, szTargetConnectionString);
					} else if (nMode == 1) {
						szDdl = RepoDialogs.SuggestCreateIndex(OutputTable, szTargetType, szTargetConnectionString);
					}
					editor.setText(szDdl);
				}
			}
		};
		if (bTipButtonNeeded) {
			CLabel buttonTip = rightSide.MakePush(left, currEnv.Lang.GetText("DDL suggestion", new Object[0]), "idea_20x20.png", 20, 0, doPressTip, null);
			data = new GridData(SWT.CENTER, SWT.TOP, false, false);
			buttonTip.setLayoutData(data);
		}
		for (int i = 0; szFieldList != null && i < szFieldList.length; i++) {
			TreeItem tItem = new TreeItem(tree, SWT.NONE);
			tItem.setText(szFieldList[i]);
		}
		editor.setFocus();
		Listener ddlListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("BUTTON_CANCEL") || event.widget.getData().equals("CANCELBUTTON")) {
						String szNewDdl = props.getProperty("DDL");
						if (!szDdl.equals(szNewDdl)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The SQL statement was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							// "No" discards the edits by restoring the original statement
							if (rc == SWT.NO) {
								props.setProperty("DDL", szDdl);
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		if (!currEnv.fInExpose) {
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), ddlListener, "BUTTON_CANCEL");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), ddlListener, "BUTTON_SAVE");
			data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
			data.horizontalSpan = 2;
			end.setLayoutData(data);
		} else {
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0, 2);
			data = new GridData(SWT.RIGHT, SWT.TOP, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.RIGHT;
			end.setLayoutData(data);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), ddlListener, "CANCELBUTTON");
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), ddlListener, "SAVEBUTTON");
		}
		Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.Modify:
					String szDdlResult = editor.getText();
					props.setProperty("DDL", szDdlResult);
					if (szDdl.equals(szDdlResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);
		return props.getProperty("DDL");
	}

	/**
	 * Maps the target type to a generator. An unlisted type yields an empty string.
	 */
	private static String SuggestDropIndex(RepoOutputTable OutputTable, String szTargetType, String szTargetConnectionString) {
		String szDdl = "";
		switch (szTargetType) {
		case "ORACLE":
			szDdl = SuggestDropIndexOracle(OutputTable);
			break;
		case "DB2":
		case "DRDA":
			szDdl = SuggestDropIndexDb2(OutputTable);
			break;
		case "POSTGRESQL":
			// PostgreSQL and MSSQL reuse the ODBC generator, passing a fixed subtype string in
			// place of a connection string. Plain ODBC passes the real connection string.
			szDdl = SuggestDropIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
			break;
		case "TERADATA":
			szDdl = SuggestDropIndexTeraData(OutputTable);
			break;
		case "ODBC":
			szDdl = SuggestDropIndexOdbc(OutputTable, szTargetConnectionString);
			break;
		case "MSSQL":
			szDdl = SuggestDropIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
			break;
		case "MYSQL":
			szDdl = SuggestDropIndexMySql(OutputTable);
			break;
		case "MARIADB":
			szDdl = SuggestDropIndexMariaDB(OutputTable);
			break;
		}
		return szDdl;
	}

	private static String SuggestDropIndexDb2(RepoOutputTable OutputTable) {
		String szIndexes = "";
		String szAlterFk = "";
		String szAlter = "";
		String szUserIndex = "";
		RepoReplicationRule RuleSub = null;
		String szOutputTableName = OutputTable.m_szOutputTable;
		// The primary-key index and the primary key are dropped only when unique key fields exist.
		// The index name is the table name plus "X": table ORDERS gives "DROP INDEX ORDERSX;".
		if (OutputTable.m_szUniqueKeyFields.length() > 0) {
			szIndexes = "DROP INDEX ";
			szIndexes += szOutputTableName;
			szIndexes += "X;\n";
			szAlter = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP PRIMARY KEY;\n\n";
			if (OutputTable.m_szKeyConstraintTo.length() > 0) {
				ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
				RepoOutputTable ConstraintTo = null;
				if ((ConstraintsTo != null) && (ConstraintsTo.size() > 0)) {
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1) {
						// Pick the first constraint version valid within this table's validity range
						for (RepoOutputTable Run : ConstraintsTo) {
							// ValidFrom values are compared as strings, so lexical order must
							// match time order. A version counts only if its ValidFrom lies
							// between this table's ValidFrom and ValidUntil, inclusive. If none
							// qualifies, the first list entry stays selected.
							if ((Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) < 0) || (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) > 0)) {
								continue;
							}
							ConstraintTo = Run;
							break;
						}
					}
				}
				if (ConstraintTo != null) {
					String szKeys = "";
					boolean bIsJournalReplication = false;
					ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);
					if ((RulesSub != null) && (RulesSub.size() > 0)) {
						RuleSub = RulesSub.get(0);
						// Only the first matching rule is checked. In practice the journal flag is
						// set only for replication type "J".
						if ((!RuleSub.m_szReplicationType.equals("W")) || (RuleSub.m_szDWHTstmpField.length() <= 0)) {
							if (RuleSub.m_szReplicationType.equals("J")) {
								bIsJournalReplication = true;
							}
						}
					}
					if (!bIsJournalReplication) {
						int nTableKeys = 0;
						int nConstraintKeys = 0;
						int nKeys = 0;
						szKeys = OutputTable.m_szUniqueKeyFields;
						String[] szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						String[] szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;
						nKeys = Math.min(nTableKeys, nConstraintKeys);
						if (nKeys > 0) {
							szAlterFk = "ALTER TABLE ";
							szAlterFk += szOutputTableName;
							szAlterFk += " DROP FOREIGN KEY;\n";
							// The foreign-key drop is prepended, so the script order is: foreign
							// key, primary key, primary-key index, then user-key indexes.
							szAlter = szAlterFk + szAlter;
						}
					}
				}
			}
		}
		// User key fields 01 to 05 map to index suffixes X1 to X5. An empty field adds nothing, so
		// a table with only key 02 set yields just "DROP INDEX ORDERSX2;".
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		return szAlter + szIndexes + szUserIndex;
	}

	/**
	 * Returns one DROP INDEX line for a non-empty user key field, otherwise an empty string.
	 */
	private static String SuggestDropIndexDb2UserKey(String szUserKeyField, String szOutputTableName, String szIndexAddon) {
		String szUserIndex = "";
		if (szUserKeyField.length() > 0) {
			szUserIndex = "DROP INDEX ";
			szUserIndex += szOutputTableName;
			szUserIndex += szIndexAddon;
			szUserIndex += ";\n";
		}
		return szUserIndex;
	}

	// **************************************************************************
	// SuggestDropIndexOdbc
	//
	// Builds the DROP statements for the foreign key, the primary key, the
	// unique index and the user indexes of an ODBC output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexOdbc(RepoOutputTable OutputTable, String szConnectionString) {

		// All parts start empty so that a skipped part adds nothing to the returned script.
		String				szIndexes = "", szAlterFk = "", szAlter = "", szUserIndex = "";

		String				szOutputTableName, szOutputIndexName;
		boolean				bSqlServer = isSqlServer(szConnectionString);
		boolean				bPostgreSQL = isPostgreSql(szConnectionString);
		// Combined names are limited to 128 characters for SQL Server and 64 for all other ODBC
		// targets.
		int					nMaxLen = bSqlServer ? 128 : 64;
		Export				export;

		// Only "MSSQL" or "" is passed here, so every non-SQL Server ODBC target, PostgreSQL
		// included, falls into the double-quote branch when quoting is requested.
		export = createExportInstance(OutputTable, bSqlServer ? "MSSQL" : "");

		szOutputTableName = export.getCombinedTableName(OutputTable.m_szOutputTable, "", nMaxLen);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {
			szOutputIndexName = export.getCombinedTableName(OutputTable.m_szOutputTable, "X", nMaxLen);
			// For PostgreSQL no DROP INDEX for X is emitted; only the primary key constraint is
			// dropped.
			if (!bPostgreSQL) {
				szIndexes  = "DROP INDEX ";
				szIndexes += szOutputIndexName;
				szIndexes += ";\n";
			}
			String szTableNamePrimaryKeys;
			szTableNamePrimaryKeys = export.getCombinedTableName(OutputTable.m_szOutputTable, "_PK", nMaxLen);
			szAlter  = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			szAlter += szTableNamePrimaryKeys;
			szAlter += ";\n";
		}
		// The foreign key drop does not depend on unique key fields here, unlike the MySQL script,
		// where it is only built inside the unique key branch.
		String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
//	drop the foreign key constraint only if the table has foreign key data
	if(szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0) {
		String szConstraintName;
		// Only the foreign key name gets dots replaced, e.g. "S.T" becomes "S_T" before "_FK" is
		// added; the table, primary key and X index names keep the dot.
		szConstraintName = OutputTable.m_szOutputTable.replace('.', '_');
		szConstraintName = export.getCombinedTableName(szConstraintName, "_FK", nMaxLen);
		szAlterFk  = "ALTER TABLE ";
		szAlterFk += szOutputTableName;
		szAlterFk += " DROP CONSTRAINT ";
		szAlterFk += szConstraintName;
		szAlterFk += ";\n";
	}

		// User key slots 01 to 05 map to index suffixes X1 to X5; an empty slot adds no statement.
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields01, export.getCombinedTableName(OutputTable.m_szOutputTable, "X1", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields02, export.getCombinedTableName(OutputTable.m_szOutputTable, "X2", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields03, export.getCombinedTableName(OutputTable.m_szOutputTable, "X3", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields04, export.getCombinedTableName(OutputTable.m_szOutputTable, "X4", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields05, export.getCombinedTableName(OutputTable.m_szOutputTable, "X5", nMaxLen));
		// The script drops the foreign key first, then the primary key constraint, then index X,
		// then the user indexes; keep this order when adding statements.
		return szAlterFk + szAlter + szIndexes + szUserIndex;
	} // SuggestDropIndexOdbc

	// **************************************************************************
	// createExportInstance
	// **************************************************************************
	private static Export createExportInstance(RepoOutputTable OutputTable, String szTargetType) {
		Export						export = null;

		Properties	ExportProps;
		ArrayList<RepoOutputTarget>		OutputTargets;
		RepoOutputTarget			outputTarget;

		ExportProps = new Properties();
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");


		// Only the first output target returned is used; with none, no quote characters are set
		// and names stay unquoted.
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0) {
			outputTarget = OutputTargets.get(0);
			// the output target requests quoted identifiers
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				if (szTargetType.equals("MSSQL")) {
					ExportProps.setProperty("QuoteCharStart", "[");
					ExportProps.setProperty("QuoteCharEnd", "]");
				}
				else if (szTargetType.equals("MYSQL")) {
					ExportProps.setProperty("QuoteCharStart", "`");
					ExportProps.setProperty("QuoteCharEnd", "`");
				}
				else if (szTargetType.equals("MARIADB")) {
					ExportProps.setProperty("QuoteCharStart", "`");
					ExportProps.setProperty("QuoteCharEnd", "`");
				}
				else {
					ExportProps.setProperty("QuoteCharStart", "\"");
					ExportProps.setProperty("QuoteCharEnd", "\"");
				}
			}
		}
		export = new Export(ExportProps, false, null);

		return export;
	} //  createExportInstance

	// **************************************************************************
	// isSqlServer
	// **************************************************************************
	private static boolean isSqlServer(String szConnectionString) {
		boolean				bSqlServer = false;
		String				szOdbcSubType;
		int					nIndex;

		// An empty string gives false; null throws. The value after the first "SUBTYPE=" up to the
		// next ';' is compared case-sensitively, e.g. "DSN=a;SUBTYPE=MSSQL.2019;UID=b" yields
		// "MSSQL.2019", which starts with "MSSQL.20".
		if (szConnectionString.length() != 0) {
			nIndex = szConnectionString.indexOf("SUBTYPE=");
			if (nIndex != -1) {
				szOdbcSubType = "";
				szOdbcSubType = szConnectionString.substring(nIndex+8);
				nIndex = szOdbcSubType.indexOf(";");
				if (nIndex != -1)
					szOdbcSubType = szOdbcSubType.substring(0, nIndex);
				bSqlServer = szOdbcSubType.startsWith("MSSQL.20");
			}
		}
		return bSqlServer;
	} // isSqlServer

	// **************************************************************************
	// isPostgreSql
	// **************************************************************************
	private static boolean isPostgreSql(String szConnectionString) {
		boolean				bPostgreSQL = false;
		String				szOdbcSubType;
		int					nIndex;

		// Same parsing as isSqlServer; the subtype must start with "PostgreSQL" in exactly that
		// case.
		if (szConnectionString.length() != 0) {
			nIndex = szConnectionString.indexOf("SUBTYPE=");
			if (nIndex != -1) {
				szOdbcSubType = "";
				szOdbcSubType = szConnectionString.substring(nIndex+8);
				nIndex = szOdbcSubType.indexOf(";");
				if (nIndex != -1)
					szOdbcSubType = szOdbcSubType.substring(0, nIndex);
				bPostgreSQL = szOdbcSubType.startsWith("PostgreSQL");
			}
		}
		return bPostgreSQL;
	} // isPostgreSql

	// **************************************************************************
	// SuggestDropIndexOdbcUserKey
	// **************************************************************************
	private static String SuggestDropIndexOdbcUserKey(String szUserKeyField, String szOutputIndexName)
    {
		String				        szUserIndex = "";

	// An empty key field yields an empty string; null throws.
	if (szUserKeyField.length() > 0) {
		szUserIndex = "DROP INDEX ";
			szUserIndex += szOutputIndexName;
			szUserIndex += ";\n";
		}
		return szUserIndex;
	} // SuggestDropIndexOdbcUserKey

	// **************************************************************************
	// SuggestDropIndexOracle
	//
	// Builds the DROP statements for the primary key constraint (unless the
	// table uses a nested table) and the user indexes of an Oracle output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexOracle(RepoOutputTable OutputTable) {

		String				szAlter = "";
		String				szUserIndex = "";
		String				szOutputTableName;

		// The Oracle script uses the table name as stored, without quoting.
		szOutputTableName = OutputTable.m_szOutputTable;

		// The primary key drop depends only on the nested table being empty, not on unique key
		// fields being set.
		if (OutputTable.m_szOraNestedTable.length() == 0) {
			szAlter  =                                         "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			String szConstraintName;
			szConstraintName = szOutputTableName;
			szConstraintName = szConstraintName.replace('.', '_');
			// LimitName gets 30 - 3 = 27 so that the three characters of "pk_" fit within a
			// 30-character name.
			szConstraintName = LimitName(szConstraintName, 30 - 3);
			szAlter += "pk_";
			szAlter += szConstraintName;
			szAlter += ";\n";
		}

		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		return szAlter + szUserIndex;
	} // SuggestDropIndexOracle

	// **************************************************************************
	// SuggestDropIndexTeraData
	//
	// Builds the DROP statements for the primary key constraint, the foreign
	// key constraint and the user indexes of a TeraData output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexTeraData(RepoOutputTable OutputTable)
    {
		String				        szAlter = "";
		String				        szUserIndex = "";
		String				        szConstraintName, szOutputTableName;
		Properties					ExportProps = new Properties();
		ArrayList<RepoOutputTarget>	OutputTargets;
		RepoOutputTarget			outputTarget;
	    Export	    				export;

		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0) {
			outputTarget = OutputTargets.get(0);
			// the output target requests quoted identifiers
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				ExportProps.setProperty("QuoteCharStart", "\"");
				ExportProps.setProperty("QuoteCharEnd", "\"");
			}
		}
		export = new Export(ExportProps, false, null);
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");

		// Quoting here depends only on the output target flag and always uses double quotes.
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {

			szConstraintName = OutputTable.m_szOutputTable;
			szConstraintName = szConstraintName.replace('.', '_');
			szConstraintName = "pk_" + LimitName(szConstraintName, 30 - 3);
			szConstraintName = export.putTableNameInQuotes(szConstraintName);
			szAlter  =                                         "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			szAlter += szConstraintName;
			szAlter += ";\n";

			if (OutputTable.m_szUniqueKeyFields.length() > 0) {
				RepoOutputTable             ConstraintTo = null;
				ArrayList<RepoOutputTable>	ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
				if (ConstraintsTo != null && ConstraintsTo.size() > 0) {
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1) {
						// With several versions of the referenced table, the first one whose
						// valid-from lies within this table's valid-from and valid-until (both
						// ends inclusive) is taken; otherwise the first in the list stays. The
						// compare is on strings, so both timestamps must share one fixed format.
						for (RepoOutputTable Run : ConstraintsTo) {
							// take the first referenced table whose validity starts within this table's validity
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0 && Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0) {
								ConstraintTo = Run;
								break;
							}
						}
					}
				}
				if (ConstraintTo != null) {
					boolean					bIsJournalReplication = false;
					ArrayList<RepoReplicationRule>	RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);
					// Only the first replication rule is looked at. Type "J" counts as journal
					// replication; "W" with a timestamp field and every other type do not. A
					// journal replication suppresses the foreign key drop.
					if (RulesSub != null && RulesSub.size() > 0) {
						RepoReplicationRule         RuleSub = RulesSub.get(0);
						if (RuleSub.m_szReplicationType.equals("W") && RuleSub.m_szDWHTstmpField.length() > 0) {
							// watermark replication with a timestamp field is not a journal replication
						}
						else if (RuleSub.m_szReplicationType.equals("J")) {
							bIsJournalReplication = true;
						}
					}
					if (!bIsJournalReplication) {
						String szKeys;
						String szListTableKeys[];
						String szListConstraintKeys[];
						int nTableKeys = 0;
						int nConstraintKeys = 0;
						int nKeys = 0;
						szKeys = OutputTable.m_szUniqueKeyFields;
						szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;

						nKeys = Math.min(nTableKeys, nConstraintKeys);
						if (nKeys > 0) {

							szConstraintName = OutputTable.m_szOutputTable;
							szConstraintName = szConstraintName.replace('.', '_');
							szConstraintName = "fk_" + LimitName(szConstraintName, 30 - 3);
							szConstraintName = export.putTableNameInQuotes(szConstraintName);
							// Unlike the ODBC and MySQL scripts, the foreign key drop here comes
							// after the primary key drop.
							szAlter += String.format("ALTER TABLE %s DROP CONSTRAINT %s;\n", szOutputTableName, szConstraintName);
						}
					}
				}
			}
		}

		// User index drops get the unquoted table name, while the ALTER statements above use the
		// quoted one.
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields01, OutputTable.m_szOutputTable, "X1");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields02, OutputTable.m_szOutputTable, "X2");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields03, OutputTable.m_szOutputTable, "X3");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields04, OutputTable.m_szOutputTable, "X4");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields05, OutputTable.m_szOutputTable, "X5");
		return szAlter + szUserIndex;
	} // SuggestDropIndexTeraData

	// **************************************************************************
	// SuggestDropIndexMySql
	//
	// Builds the DROP statements for the foreign key, the primary key, the
	// unique index X and the user indexes of a MySQL output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexMySql(RepoOutputTable OutputTable)
    {
		String				        szAlterPk = "", szAlterFk = "", szDropIndex = "", szUserIndex = "";
		String				        szOutputIndexName, szOutputTableName, szTableNamePrimaryKeys, szNameWithoutCreator;
		Export	    				export;
		int							nDot;


		export = createExportInstance(OutputTable, "MYSQL");

		// index and key names are built without the creator prefix
		szNameWithoutCreator = OutputTable.m_szOutputTable;
		nDot = szNameWithoutCreator.indexOf(".");
		if (nDot != -1) {
			szNameWithoutCreator = szNameWithoutCreator.substring(nDot + 1);
		}
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {

			// index and key names are limited to 64 characters
			szOutputIndexName = szNameWithoutCreator.replace('.', '_');
			szOutputIndexName = export.getCombinedTableName(szOutputIndexName, "X", 64);
			szDropIndex  = "DROP INDEX ";
			szDropIndex += szOutputIndexName;
			szDropIndex += " ON ";
			szDropIndex += szOutputTableName;
			szDropIndex += ";\n";

			szTableNamePrimaryKeys = szNameWithoutCreator.replace('.', '_');
			szTableNamePrimaryKeys = export.getCombinedTableName(szTableNamePrimaryKeys, "_PK", 64);
			szAlterPk  =                                              "ALTER TABLE ";
			szAlterPk += szOutputTableName;
			// MySQL drops the primary key without a constraint name.
			szAlterPk += " DROP PRIMARY KEY ";
			szAlterPk += ";\n";
			String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
//	drop the foreign key only if the table has foreign key data
	if(szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0) {
		String szTableNameForeignKeys;
		szTableNameForeignKeys = szNameWithoutCreator.replace('.', '_');
		szTableNameForeignKeys = export.getCombinedTableName(szTableNameForeignKeys, "_FK", 64);
		szAlterFk  =                                              "ALTER TABLE ";
		szAlterFk += szOutputTableName;
		szAlterFk += " DROP FOREIGN KEY ";
		szAlterFk += szTableNameForeignKeys;
		szAlterFk += ";\n";
	}
		}

		// MySQL user index drops get the quoted table name.
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		// Same order as the ODBC script: foreign key, primary key, index X, user indexes.
		return szAlterFk + szAlterPk + szDropIndex + szUserIndex;
	} // SuggestDropIndexMySql

	/**
	 * Unknown target types return "". For AWS, AZURE and GCP the first matching marker in the
	 * connection string chooses the generator. An empty string or no marker yields "". A null
	 * connection string fails there.
	 */
	private static String SuggestCreateIndex(RepoOutputTable OutputTable, String szTargetType, String szTargetConnectionString)
	{
		String szDdl = "";
	
		switch (szTargetType)
		{
			case "ODBC":
				szDdl = SuggestCreateIndexOdbc(OutputTable, szTargetConnectionString);
				break;
				
			case "TERADATA":
				szDdl = SuggestCreateIndexTeraData(OutputTable);
				break;

			case "ORACLE":
				szDdl = SuggestCreateIndexOracle(OutputTable);
				break;

			case "POSTGRESQL":
				// A fixed subtype string is passed where other callers pass the connection string,
				// so the ODBC generator emits that dialect.
				szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
				break;

			case "DB2":
			case "DRDA":
				szDdl = SuggestCreateIndexDb2(OutputTable);
				break;

			case "MARIADB":
				szDdl = SuggestCreateIndexMariaDB(OutputTable);
				break;
				
			case "MSSQL":
				szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
				break;
				
			case "MYSQL":
				szDdl = SuggestCreateIndexMySql(OutputTable);
				break;

			case "EXASOL":
				szDdl = SuggestCreateIndexExasol(OutputTable);
				break;

			case "AWS":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("AWS=Redshift") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraP") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraM") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraN") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;

			case "AZURE":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("MSA=AzureS") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureP") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureM") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureN") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;

			case "GCP":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("GCP=S") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
					}
					else if (szTargetConnectionString.indexOf("GCP=P") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("GCP=M") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("GCP=N") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;
		}
		
		return szDdl;
	}

	private static String SuggestDropIndexMariaDB(RepoOutputTable OutputTable)
	{
		String szAlterPk = "";
		String szAlterFk = "";
		String szDropIndex = "";
		String szUserIndex = "";

		Export export = createExportInstance(OutputTable, "MARIADB");

		String szNameWithoutCreator = OutputTable.m_szOutputTable;
		// Index names use only the part after the first dot. Remaining dots become underscores.
		int nDot = szNameWithoutCreator.indexOf(".");

		if (nDot != -1) {
			szNameWithoutCreator = szNameWithoutCreator.substring(nDot+1);
		}
	
		String szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);
		
		// Without a unique key only the user indexes are dropped.
		if (OutputTable.m_szUniqueKeyFields.length() > 0)
		{
			String szOutputIndexName = szNameWithoutCreator.replace('.', '_');
			szOutputIndexName = export.getCombinedTableName(szOutputIndexName, "X", 64);

			szDropIndex =  "DROP INDEX ";
			szDropIndex += szOutputIndexName;
			szDropIndex += " ON ";
			szDropIndex += szOutputTableName;
			szDropIndex += ";\n";

			String szTableNamePrimaryKeys = szNameWithoutCreator.replace('.', '_');
			szTableNamePrimaryKeys = export.getCombinedTableName(szTableNamePrimaryKeys, "_PK", 64);

			szAlterPk =  "ALTER TABLE ";
			szAlterPk += szOutputTableName;
			szAlterPk += " DROP PRIMARY KEY ";
			szAlterPk += ";\n";

			String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
			// A foreign key drop is emitted only when the first foreign key entry is non-empty.
			if (szForeignKeyData[0] == null || szForeignKeyData[0].length() == 0) {
				; // Nothing to do
			}
			else {
				String szTableNameForeignKeys = szNameWithoutCreator.replace('.', '_');
				szTableNameForeignKeys = export.getCombinedTableName(szTableNameForeignKeys, "_FK", 64);

				szAlterFk =  "ALTER TABLE ";
				szAlterFk += szOutputTableName;
				szAlterFk += " DROP FOREIGN KEY ";
				szAlterFk += szTableNameForeignKeys;
				szAlterFk += ";\n";
			}
		}
		
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");

		// Statements are returned in dependency order: foreign key, then primary key, then the
		// unique index, then the user indexes. MariaDB can refuse to drop an index that a foreign
		// key still uses.
		return szAlterFk + szAlterPk + szDropIndex + szUserIndex;
	}

	private static String SuggestCreateIndexDb2(RepoOutputTable OutputTable)
	{
		String szIndexes = "";
		String szAlter = "";
		String szUserIndex = "";
	
		String szOutputTableName = OutputTable.m_szOutputTable;

		String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;

		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
															   								   "", OutputTable.m_szValidFrom);

		// The key is extended only when exactly one rule matches. With none or several, the
		// configured unique key is used as is.
		if (Rules != null && Rules.size() == 1) {
			RepoReplicationRule Rule = Rules.get(0);

			if (Rule.m_szReplicationType.equals("W")) {
				if (Rule.m_szDWHTstmpField.length() > 0) {
					szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
				}
			}

			Rules.clear();
		}

		// With no unique key there is no unique index, primary key or foreign key. User indexes
		// are still emitted.
		if (szUniqueKeyFields.length() > 0)
		{
			// Quoting happens after the timestamp field is added, so both get quoted.
			szUniqueKeyFields = putFieldListInQuotes(OutputTable, szUniqueKeyFields);
			
			szIndexes += "CREATE UNIQUE INDEX ";
			// The index name is the full table name plus "X", so "S.T" gives "S.TX". User indexes
			// add X1..X5.
			szIndexes += szOutputTableName;
			szIndexes += "X";
			szIndexes += " ON ";
			szIndexes += szOutputTableName;
			szIndexes += " ( ";
			szIndexes += szUniqueKeyFields;
			szIndexes += " );\n";
			
			szAlter   += "ALTER TABLE ";
			szAlter   += szOutputTableName;
			szAlter   += " ADD PRIMARY KEY ( ";
			szAlter   += szUniqueKeyFields;
			szAlter   += " );\n";
			szAlter   += "\n";
			
			if (OutputTable.m_szKeyConstraintTo.length() > 0) {
				ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");

				RepoOutputTable ConstraintTo = null;
				
				if (ConstraintsTo != null && ConstraintsTo.size() > 0) {
					ConstraintTo = ConstraintsTo.get(0);

					// Several versions: take the first one valid within this table's validity range
					if (ConstraintsTo.size() > 1) {
						for (RepoOutputTable Run : ConstraintsTo)
						{
							// Valid-from values are compared as strings, so their format must sort
							// in time order. Picks the first version starting within this table's
							// ValidFrom..ValidUntil. If none does, the first entry from the lookup
							// is kept.
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) < 0)
								continue;
							
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) > 0)
								continue;
							
							ConstraintTo = Run;
							break;
						}
					}
				}
				
				if (ConstraintTo != null)
				{
					boolean bIsJournalReplication = false;
					
					ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName,
																					   OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);

					if (RulesSub != null && RulesSub.size() > 0) {
						RepoReplicationRule RuleSub = RulesSub.get(0);

						if (RuleSub.m_szReplicationType.equals("W")) {
							// This is ok, no error
						}
						else if (RuleSub.m_szReplicationType.equals("J")) {
							bIsJournalReplication = true;
						}
					}

					// A referenced table under "J" replication gets no foreign key. Any other
					// type, or no rule at all, allows it.
					if (bIsJournalReplication == false)
					{
						// The foreign key uses the table's own unique key fields, without the
						// timestamp field that may have been added above. Fields are paired by
						// position and cut to the shorter list, so "A,B,C" against "X,Y" gives
						// (A,B) REFERENCES (X,Y).
						String  szKeys = OutputTable.m_szUniqueKeyFields;
						int     nTableKeys = 0;
						int     nConstraintKeys = 0;
						int     nKeys = 0;
						
						String [] szListTableKeys = szKeys.split(",");

						nTableKeys = szListTableKeys.length;
						
						szKeys = ConstraintTo.m_szUniqueKeyFields;

						String [] szListConstraintKeys = szKeys.split(",");

						nConstraintKeys = szListConstraintKeys.length;

						nKeys = Math.min(nTableKeys, nConstraintKeys);
						
						String szTableKeys = "";
						String szConstraintKeys = "";
						
						if (nKeys > 0)
						{
							for (int i = 0; i < nKeys; i++)
							{
								if (szTableKeys.length() > 0)
									szTableKeys += ",";
								
								szTableKeys += szListTableKeys[i];
								
								if (szConstraintKeys.length() > 0)
									szConstraintKeys += ",";
								
								szConstraintKeys += szListConstraintKeys[i];
							}
							
							szTableKeys      = putFieldListInQuotes(OutputTable, szTableKeys);
							szConstraintKeys = putFieldListInQuotes(OutputTable, szConstraintKeys);
							
							String szConstraintName = OutputTable.m_szOutputTable.replace('.', '_');
							// The name is built from the full table name with dots replaced,
							// suffix "_fk", limit 128.
							szConstraintName = GetCombinedTableName(szConstraintName, "_fk", 128);

							szAlter += String.format("ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES %s ( %s ) ", szOutputTableName, szConstraintName, szTableKeys, OutputTable.m_szKeyConstraintTo, szConstraintKeys);

							String szYes = Dashboard.getEnvironment().Lang.GetText("Yes", new Object[0]);
							// The cascade flag holds the localized text for "Yes", so it is
							// compared with the current language's text.
							if (ConstraintTo.m_szDeleteCascadeInDB.equals(szYes)) {
								szAlter += " ON DELETE CASCADE";
							}
							
							szAlter += ";\n";
						}
					}
				}
			}
		}

		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");

		return szIndexes + szAlter + szUserIndex;
	}

	private static String putFieldListInQuotes(RepoOutputTable OutputTable, String szFieldList)
	{
		String		szQuoteStart = "";
		String		szQuoteEnd = "";

		ArrayList<RepoOutputTarget> OutputTargets;
		// Uses the target definition valid now (UTC), not the one at the table's valid-from.
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());

		if (OutputTargets != null && OutputTargets.size() > 0) {
			RepoOutputTarget outputTarget = OutputTargets.get(0);
			// Fields are quoted only when bit 0x8000 of the target's output flags is set.
			// Otherwise the list is returned unchanged and untrimmed.
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				szQuoteStart = "\"";
				szQuoteEnd   = "\"";
			}
		}
		
		if (szQuoteStart == null || szQuoteStart.length() == 0)
			return szFieldList;
		
		if (szQuoteEnd == null || szQuoteEnd.length() == 0) {
			szQuoteEnd = szQuoteStart;
		}

		String szInQuotes = "";

		String [] szFields = szFieldList.split(",");

		for (String szField : szFields)
		{
			// Each field is trimmed, then rejoined without spaces. "A, B" becomes "\"A\",\"B\"".
			szField = szField.trim();
			
			if (szInQuotes.length() != 0)
				szInQuotes += ",";

			if (szQuoteStart == "[") {
				if (szField.charAt(0) == szQuoteStart.charAt(0) && szField.charAt(szField.length() - 1) == szQuoteEnd.charAt(0)) {
					szInQuotes += szField;
				}
				else {
					szInQuotes += szQuoteStart;
					szInQuotes += szField;
					szInQuotes += szQuoteEnd;
				}
			}
			else {
				szInQuotes += szQuoteStart;
				szInQuotes += szField;
				szInQuotes += szQuoteEnd;
			}
		}

		return szInQuotes;
	}

	private static String SuggestCreateIndexDb2UserKey(String szUserKeyField, String szOutputTableName, String szIndexAddon)
	{
		String szUserIndex = "";
		
		// An empty user key yields "". The field list is inserted unquoted.
		if (szUserKeyField.length() > 0)
		{
			szUserIndex = "CREATE INDEX ";
			szUserIndex += szOutputTableName;
			szUserIndex += szIndexAddon;
			szUserIndex += " ON ";
			szUserIndex += szOutputTableName;
			szUserIndex += " ( ";
			szUserIndex += szUserKeyField;
			szUserIndex += " );\n";
		}

		return szUserIndex;
	}

    /**
     * This suggests key and index DDL for an ODBC target. The unique key may be extended by a
     * warehouse timestamp field. The generic path emits a unique index, a primary key, an optional
     * foreign key and up to five user indexes.
     */
    private static String SuggestCreateIndexOdbc(RepoOutputTable OutputTable, String szConnectionString)
        {
        String szDdl = "";
        String szIndexes = "";
        String szAlter = "";
        String szUserIndex = "";
        boolean bSqlServer = isSqlServer(szConnectionString);
        boolean bPostgreSQL = isPostgreSql(szConnectionString);
        Export export = createExportInstance(OutputTable, bSqlServer ? "MSSQL" : "");
        int nMaxLen = bSqlServer ? 128 : 64;

        String szOutputTableName = export.getCombinedTableName(OutputTable.m_szOutputTable, "", 128);

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        // The key is extended only when exactly one replication rule matches. With none or
        // several, the stored unique key is used unchanged. A "W" rule with a DWH timestamp field
        // adds that field through AddToKey.
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);
                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        // This tests the table's own unique key, not the possibly extended one. A table with no
        // unique key gets no unique index or primary key, even when a "W" rule supplies a
        // timestamp field.
        if (OutputTable.m_szUniqueKeyFields.length() > 0)
            {
                String szOutputIndexName = export.getCombinedTableName(OutputTable.m_szOutputTable, "X", 128);
                // PostgreSQL and SQL Server do not build the statements by hand. They keep only
                // the primary key, foreign key and index statements from the full export DDL, in
                // export order.
                if (bPostgreSQL)
                    {
                        String szDDL;
                        ExportResultStruct ERS = new ExportResultStruct();
                        ArrayList<String> szDDLList = export.createExportPostgreSql(ERS, OutputTable);
                        String szReturn = "";
                        for (int i = 0; i < szDDLList.size(); i++)
                            {
                                szDDL = szDDLList.get(i);
                                // Because of the else-if chain, a statement that matches several
                                // markers is appended once. Statements that match none, such as
                                // CREATE TABLE, are dropped.
                                if (szDDL.indexOf("PRIMARY KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("CREATE INDEX") != -1)
                                    szReturn += szDDL;
                            }
                        return szReturn;
                    }
                else if (bSqlServer)
                    {
                        String szDDL;
                        ExportResultStruct ERS = new ExportResultStruct();
                        ArrayList<String> szDDLList = export.createExportMsSqlServer(ERS, OutputTable, 4);
                        String szReturn = "";
                        for (int i = 0; i < szDDLList.size(); i++)
                            {
                                szDDL = szDDLList.get(i);
                                if (szDDL.indexOf("PRIMARY KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("CREATE INDEX") != -1)
                                    szReturn += szDDL;
                            }
                        return szReturn; 
                    }
                    else if (!bPostgreSQL)
                    {
                        szIndexes = "CREATE UNIQUE INDEX ";
                        szIndexes += szOutputIndexName;
                        szIndexes += " ON ";
                        szIndexes += szOutputTableName;
                        szIndexes += " ( ";
                        szIndexes += szUniqueKeyFields;
                        szIndexes += " );\n";
                    }

                // The constraint name is derived from the already combined table name with "_PK"
                // appended, limited to nMaxLen.
                String szTableNamePrimaryKeys = export.getCombinedTableName(szOutputTableName, "_PK", nMaxLen);

                szAlter = "ALTER TABLE ";
                szAlter += szOutputTableName;
                szAlter += " ADD CONSTRAINT ";
                szAlter += szTableNamePrimaryKeys;
                szAlter += "\n PRIMARY KEY ( ";
                szAlter += szUniqueKeyFields;
                szAlter += " );\n";

                // The unique index comes first, then the primary key, then the optional foreign
                // key.
                szDdl = szIndexes;

                szDdl += szAlter;

                String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
                // A foreign key is emitted only when element 0 is non-empty. Elements 1 to 3 then
                // give the key columns, the constraint name and the references clause, so the
                // array needs at least four entries.
                if (szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0)
                    {
                        String szConstraintKeys = szForeignKeyData[1];
                        String szConstraintName = szForeignKeyData[2];
                        String szReferences     = szForeignKeyData[3];

                        szAlter = "ALTER TABLE ";
                        szAlter += szOutputTableName;
                        szAlter += " ADD CONSTRAINT ";
                        szAlter += szConstraintName;
                        szAlter += "\n FOREIGN KEY ( ";
                        szAlter += szConstraintKeys;
                        szAlter += " )\n  REFERENCES ";
                        szAlter += szReferences;
                        szAlter += ";\n";

                        szDdl += szAlter;
                    }
            }

        // The user-key indexes X1 to X5 are added whether or not a unique key exists. The
        // PostgreSQL and SQL Server branches return earlier, so they never reach this point.
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields01,
                szOutputTableName,
                "X1");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields02,
                szOutputTableName,
                "X2");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields03,
                szOutputTableName,
                "X3");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields04,
                szOutputTableName,
                "X4");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields05,
                szOutputTableName,
                "X5");

        szDdl += szUserIndex;

        return szDdl;
        }

    private static String SuggestCreateIndexOdbcUserKey(String szUserKeyField,
            String szOutputTableName, String szIndexAddon)
        {
        String szUserIndex = "";
        // The name is computed even for an empty field, but it is used only when the field is
        // non-empty. The field must not be null.
        String szOutputIndexName = GetCombinedTableName(szOutputTableName, szIndexAddon, 128);

        // An empty field yields an empty string, so unused user-key slots add nothing.
        if (szUserKeyField.length() > 0)
            {
                szUserIndex = "CREATE INDEX ";
                szUserIndex += szOutputIndexName;
                szUserIndex += " ON ";
                szUserIndex += szOutputTableName;
                szUserIndex += " ( ";
                szUserIndex += szUserKeyField;
                szUserIndex += " );\n";
            }

        return szUserIndex;
        }

    /**
     * This suggests a primary key and up to five user indexes for Oracle. The constraint name is
     * built from the plain, unquoted table name.
     */
    private static String SuggestCreateIndexOracle(RepoOutputTable OutputTable)
        {
        String szAlter = "";
        String szUserIndex = "";

        String szOutputTableName = OutputTable.m_szOutputTable;

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);

                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        // No primary key is generated for an Oracle nested table. This check uses the key as
        // extended by a "W" rule.
        if (OutputTable.m_szOraNestedTable.length() == 0)
            if (szUniqueKeyFields.length() > 0)
                {
                    szAlter = "ALTER TABLE ";
                    szAlter += szOutputTableName;
                    szAlter += " ADD CONSTRAINT ";
                    String szConstraintName = szOutputTableName;
                    szConstraintName = szConstraintName.replace('.', '_');
                    // Dots are replaced before limiting, so "S.ORDERS" becomes "pk_S_ORDERS". The
                    // "pk_" prefix is added outside LimitName.
                    szConstraintName = LimitName(szConstraintName, 27);
                    szAlter += "pk_";
                    szAlter += szConstraintName;
                    szAlter += " PRIMARY KEY ( ";
                    szAlter += szUniqueKeyFields;
                    szAlter += " );\n\n";
                }

        // Oracle reuses the Db2 user-key index helper.
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields01,
                szOutputTableName,
                "X1");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields02,
                szOutputTableName,
                "X2");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields03,
                szOutputTableName,
                "X3");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields04,
                szOutputTableName,
                "X4");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields05,
                szOutputTableName,
                "X5");

        return szAlter + szUserIndex;
        }

    /**
     * This suggests Teradata primary key, foreign key and user index DDL, with optional identifier
     * quoting taken from the output target's flags.
     */
    private static String SuggestCreateIndexTeraData(RepoOutputTable OutputTable)
        {
        String szAlter = "";
        String szUserIndex = "";

        Properties ExportProps = new Properties();
        ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
        if (OutputTargets != null && OutputTargets.size() > 0)
            {
                RepoOutputTarget outputTarget = OutputTargets.get(0);
                // Bit 0x8000 on the first matching output target switches on double-quote quoting
                // for the table, constraint and field names below.
                if ((outputTarget.m_nOutputFlags & 0x8000) != 0)
                    {
                        ExportProps.setProperty("QuoteCharStart", "\"");
                        ExportProps.setProperty("QuoteCharEnd", "\"");
                    }
            }
        Export export = new Export(ExportProps, false, null);
        ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
        ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
        ExportProps.setProperty("ColumnStoreIndex", "NO");
        // The table name is quoted here, but the user indexes further down receive the unquoted
        // name.
        String szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);
                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        if (szUniqueKeyFields.length() > 0)
            {
                String szConstraintName = OutputTable.m_szOutputTable;
                szConstraintName = szConstraintName.replace('.', '_');
                // Quoting is applied after the "pk_" prefix, so the prefix ends up inside the
                // quotes.
                szConstraintName = "pk_" + LimitName(szConstraintName, 27);
                szConstraintName = export.putTableNameInQuotes(szConstraintName);

                szUniqueKeyFields = export.putFieldListInQuotes(szUniqueKeyFields);

                szAlter = "ALTER TABLE ";
                szAlter += szOutputTableName;
                szAlter += " ADD CONSTRAINT ";
                szAlter += szConstraintName;
                szAlter += " PRIMARY KEY ( ";
                szAlter += szUniqueKeyFields;
                szAlter += " );\n";

                // A foreign key is considered only inside the primary key branch, so a table
                // without a unique key never gets one.
                if (OutputTable.m_szKeyConstraintTo.length() > 0)
                    {
                        ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId,
                                OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
                        RepoOutputTable ConstraintTo = null;
                        if (ConstraintsTo != null && ConstraintsTo.size() > 0)
                            {
                                // This falls back to the first row when several exist and none
                                // starts within the range. The range check compares the timestamp
                                // strings inclusively at both ends, so it relies on them sorting
                                // chronologically.
                                ConstraintTo = ConstraintsTo.get(0);
                                // Prefer the version valid within this table's validity range
                                if (ConstraintsTo.size() > 1)
                                    for (RepoOutputTable Run : ConstraintsTo)
                                        if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0)
                                            if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0)
                                                {
                                                    ConstraintTo = Run;
                                                    break;
                                                }
                            }

                        if (ConstraintTo != null)
                            {
                                boolean bIsJournalReplication = false;
                                ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                                        OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "",
                                        OutputTable.m_szValidFrom);
                                // Only the first rule of the referenced table is checked. If it is
                                // a journal replication ("J"), no foreign key is generated.
                                if (RulesSub != null && RulesSub.size() > 0)
                                    {
                                        RepoReplicationRule RuleSub = RulesSub.get(0);
                                        if (RuleSub.m_szReplicationType.equals("J"))
                                            bIsJournalReplication = true;
                                    }

                                if (bIsJournalReplication == false)
                                    {
                                        // The foreign key pairs columns by position using the
                                        // table's own unique key, without the DWH timestamp added
                                        // above, and stops at the shorter list. Keys "A,B,C"
                                        // against referenced keys "X,Y" give FOREIGN KEY ( A,B )
                                        // REFERENCES ... ( X,Y ).
                                        String szKeys = OutputTable.m_szUniqueKeyFields;
                                        int nTableKeys = 0;
                                        int nConstraintKeys = 0;
                                        int nKeys = 0;
                                        String[] szListTableKeys = szKeys.split(",");
                                        nTableKeys = szListTableKeys.length;
                                        szKeys = ConstraintTo.m_szUniqueKeyFields;
                                        String[] szListConstraintKeys = szKeys.split(",");
                                        nConstraintKeys = szListConstraintKeys.length;
                                        nKeys = Math.min(nTableKeys, nConstraintKeys);

                                        String szTableKeys = "";
                                        String szConstraintKeys = "";
                                        if (nKeys > 0)
                                            {
                                                for (int i = 0; i < nKeys; i++)
                                                    {
                                                        if (szTableKeys.length() > 0)
                                                            szTableKeys += ",";
                                                        szTableKeys += szListTableKeys[i];

                                                        if (szConstraintKeys.length() > 0)
                                                            szConstraintKeys += ",";
                                                        szConstraintKeys += szListConstraintKeys[i];
                                                    }

                                                szTableKeys = export.putFieldListInQuotes(szTableKeys);
                                                szConstraintKeys = export.putFieldListInQuotes(szConstraintKeys);

                                                szConstraintName = OutputTable.m_szOutputTable;
                                                szConstraintName = szConstraintName.replace('.', '_');
                                                szConstraintName = "fk_" + LimitName(szConstraintName, 27);
                                                szConstraintName = export.putTableNameInQuotes(szConstraintName);

                                                String szReferences = export.putTableNameInQuotes(OutputTable.m_szKeyConstraintTo);
                                                // Teradata's WITH NO CHECK OPTION declares the
                                                // reference without the database enforcing it.
                                                szAlter += String.format(
                                                        "ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES WITH NO CHECK OPTION %s ( %s )\n",
                                                        szOutputTableName, szConstraintName, szTableKeys,
                                                        szReferences,
                                                        szConstraintKeys);
                                            }
                                    }
                            }
                    }
            }

        if (OutputTable.m_szUserKeyFields01.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields01, OutputTable.m_szOutputTable, "X1", 0);
        if (OutputTable.m_szUserKeyFields02.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields02, OutputTable.m_szOutputTable, "X2", 0);
        if (OutputTable.m_szUserKeyFields03.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields03, OutputTable.m_szOutputTable, "X3", 0);
        if (OutputTable.m_szUserKeyFields04.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields04, OutputTable.m_szOutputTable, "X4", 0);
        if (OutputTable.m_szUserKeyFields05.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields05, OutputTable.m_szOutputTable, "X5", 0);

        return szAlter + szUserIndex;
        }

    /**
     * This keeps unique indexes, primary keys, foreign keys and plain indexes from the MySQL
     * export DDL, each statement at most once and in export order.
     */
    private static String SuggestCreateIndexMySql(RepoOutputTable OutputTable)
        {
        Export export = createExportInstance(OutputTable, "MYSQL");
        String szDDL;
        ExportResultStruct ERS = new ExportResultStruct();
        ArrayList<String> szDDLList = export.createExportMySql(ERS, OutputTable); 
        String szReturn = "";
        for (int i = 0; i < szDDLList.size(); i++)
            {
                szDDL = szDDLList.get(i);
                if (szDDL.indexOf("CREATE UNIQUE INDEX") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("PRIMARY KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("CREATE INDEX") != -1)
                    szReturn += szDDL;
            }
        return szReturn; 
        }

    /**
     * This applies the same filter as the MySQL variant to the MariaDB export DDL.
     */
    private static String SuggestCreateIndexMariaDB(RepoOutputTable OutputTable)
        {
        Export export = createExportInstance(OutputTable, "MARIADB");
        String szDDL;
        ExportResultStruct ERS = new ExportResultStruct();
        ArrayList<String> szDDLList = export.createExportMariaDB(ERS, OutputTable); 
        String szReturn = "";
        for (int i = 0; i < szDDLList.size(); i++)
            {
                szDDL = szDDLList.get(i);
                if (szDDL.indexOf("CREATE UNIQUE INDEX") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("PRIMARY KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("CREATE INDEX") != -1)
                    szReturn += szDDL;
            }
        return szReturn; 
        }

	/**
	 * Builds Exasol DDL for an output table: a primary key, an optional foreign key to its parent,
	 * then up to five user indexes. It returns an empty string when none of these apply.
	 */
	private static String SuggestCreateIndexExasol(
			RepoOutputTable		OutputTable)
	{
		String					szAlter = "";
		String					szUserIndex = "";
		Properties				ExportProps;
		ArrayList<RepoOutputTarget>	OutputTargets;
		RepoOutputTarget		outputTarget;
		Export					export;
		String					szOutputTableName;
		String					szUniqueKeyFields;
		ArrayList<RepoReplicationRule>	Rules;
		RepoReplicationRule		Rule;

		//
		// Check for quoting
		//
		
		ExportProps = new Properties();
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0)
		{
			outputTarget = OutputTargets.get(0);
			// When bit 0x8000 is set on the first output target, identifiers are wrapped in double
			// quotes.
			if ((outputTarget.m_nOutputFlags&0x8000)!=0)
			{
				ExportProps.setProperty("QuoteCharStart", "\"");
				ExportProps.setProperty("QuoteCharEnd", "\"");
			}
		}
		
		export = new Export(ExportProps, false, null);
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");

		// Add the DWH timestamp field of a window replication to the key
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);
		szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
		Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
				OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", OutputTable.m_szValidFrom);
		// The window timestamp field joins the key only when exactly one rule matches. With
		// several rules the key stays unchanged.
		if (Rules != null && Rules.size() == 1)
		{
			Rule = Rules.get(0);
			if (Rule.m_szReplicationType.equals("W")
				&& Rule.m_szDWHTstmpField.length() > 0)
			{
				szUniqueKeyFields = AddToKey(
					szUniqueKeyFields,
					Rule.m_szDWHTstmpField);
			}
			Rules.clear();
		}

		// An empty unique key skips both the primary and the foreign key, leaving only user
		// indexes.
		if (szUniqueKeyFields.length()>0)
		{
			String					szConstraintName;
			
			szAlter = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " ADD CONSTRAINT ";
			
			szConstraintName = szOutputTableName;
			// Replace "." by "_"
			szConstraintName = szConstraintName.replace('.', '_');
			// Keeps the tail of the name, so the distinguishing table part survives truncation.
			szConstraintName = LimitName(szConstraintName, 120);
			
			szAlter += "pk_";
			szAlter += szConstraintName;
			
			szAlter += " PRIMARY KEY ( ";
			szAlter += szUniqueKeyFields;
			szAlter += " );\n";

			//
			// Foreign key
			//

			if (OutputTable.m_szKeyConstraintTo.length() > 0)
			{
				ArrayList<RepoOutputTable>	ConstraintsTo;
				RepoOutputTable				ConstraintTo;
				boolean						bIsJournalReplication;
				ArrayList<RepoReplicationRule>	RulesSub;
				RepoReplicationRule			RuleSub;
				String						szKeys;
				int							nTableKeys;
				int							nConstraintKeys;
				int							nKeys;
				String[]					szListTableKeys;
				String[]					szListConstraintKeys;
				String						szTableKeys;
				String						szConstraintKeys;
				
				//
				// Check if table constrained exists
				//

				ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName,
						OutputTable.m_szKeyConstraintTo, "");
				ConstraintTo = null;
				if (ConstraintsTo != null && ConstraintsTo.size() > 0)
				{
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1)
					{
						// Is there one valid parent, if not, take first one
						for (RepoOutputTable Run : ConstraintsTo)
						{
							// Picks the first parent whose validity start lies within the child's
							// validity range. This is a lexicographic string comparison, so it
							// orders correctly only when both values share one fixed-width format.
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0 &&
								Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0)
							{
								ConstraintTo = Run;
								break;
							}
						}
					}
				}
				if (ConstraintTo == null)
					;// No parent table, no foreign key
				else
				{
					bIsJournalReplication = false;
					
					//
					// Get replication methods for parent table
					//
					
					RulesSub= RepoReplicationRule.get(
							OutputTable.m_szGroupId,
							"",
							"",
							OutputTable.m_szOutputTargetName,
							OutputTable.m_szKeyConstraintTo,
							"",
							OutputTable.m_szValidFrom);
					// Only the parent's first rule is checked. Journal replication suppresses the
					// foreign key, while window and other types allow it.
					if (RulesSub != null && RulesSub.size() > 0)
					{
						RuleSub = RulesSub.get(0);
						if (RuleSub.m_szReplicationType.equals("W") &&
							RuleSub.m_szDWHTstmpField.length() > 0)
							;
						else if (RuleSub.m_szReplicationType.equals("J"))
						{
							bIsJournalReplication = true;// No key
						}								
					}
					if (bIsJournalReplication)
						;// No key
					else
					{
						//
						// Pair the key columns up to the length of the shorter key list
						//
						szKeys = OutputTable.m_szUniqueKeyFields;
						nTableKeys = 0;
						nConstraintKeys = 0;
						nKeys = 0;
						szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;
						// Keys are paired by position and the surplus on the longer list is
						// dropped. For example, child "A,B,C" and parent "X,Y" give ( A,B )
						// REFERENCES ( X,Y ).
						nKeys = Math.min(nTableKeys, nConstraintKeys);
						szTableKeys = "";
						szConstraintKeys = "";
						if (nKeys > 0)
						{
							for (int i = 0; i < nKeys; i++)
							{
								if (szTableKeys.length() > 0)
									szTableKeys += "," ;
								szTableKeys += szListTableKeys[i];
								if (szConstraintKeys.length() > 0)
									szConstraintKeys += ",";
								szConstraintKeys += szListConstraintKeys[i];
							}
							szTableKeys 		= export.putFieldListInQuotes(szTableKeys);
							szConstraintKeys	= export.putFieldListInQuotes(szConstraintKeys);
							szConstraintName	= export.getCombinedTableName(szConstraintName, "fk_", 123);
							
							/* ALTER TABLE ADD CONSTRAINT ... FOREIGN KEY */
							szAlter += String.format(
									"ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES %s ( %s )\n",
										szOutputTableName,
										szConstraintName,
										szTableKeys,
										OutputTable.m_szKeyConstraintTo,
										szConstraintKeys);
						}
					}
				}
			}
		}
		// User indexes X1 to X5 are added whether or not a key constraint was built.
		if (OutputTable.m_szUserKeyFields01.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields01,
					OutputTable.m_szOutputTable,
					"X1");
		}
		if (OutputTable.m_szUserKeyFields02.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields02,
					OutputTable.m_szOutputTable,
					"X2");
		}
		if (OutputTable.m_szUserKeyFields03.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields03,
					OutputTable.m_szOutputTable,
					"X3");
		}
		if (OutputTable.m_szUserKeyFields04.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields04,
					OutputTable.m_szOutputTable,
					"X4");
		}
		if (OutputTable.m_szUserKeyFields05.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields05,
					OutputTable.m_szOutputTable,
					"X5");
		}
		return(szAlter + szUserIndex);
	}

	/**
	 * Appends each comma-separated candidate not already in szKeys, using exact matching with no
	 * trimming. For example, ("ID,NAME", "NAME,TS") returns "ID,NAME,TS". An empty szKeys returns
	 * the candidates alone.
	 */
	private static String AddToKey(
			String					szKeys,
			String					szNewKeyCandidates)
	{
		String					szReturn;
		boolean					bFound;
		int						nIndex;
		String					szKeyList;
		String					szKey;
		String					szNewKeyCandidate;
		
		szReturn = szKeys;
		nIndex = szNewKeyCandidates.indexOf(",");
		while (nIndex != -1 || szNewKeyCandidates.length() != 0)
		{
			if (nIndex != -1)
			{
				szNewKeyCandidate = szNewKeyCandidates.substring(0,nIndex);
				szNewKeyCandidates = szNewKeyCandidates.substring(nIndex+1);
			}
			else
			{
				szNewKeyCandidate = szNewKeyCandidates;
				szNewKeyCandidates = "";
			}

			szKeyList = szKeys;
			bFound = false;
			szKey = "";
			nIndex = szKeyList.indexOf(",");
			while (nIndex != -1 || szKeyList.length() != 0)
			{
				if (nIndex != -1)
				{
					szKey = szKeyList.substring(0,nIndex);
					szKeyList = szKeyList.substring(nIndex+1);
				}
				else
				{
					szKey = szKeyList;
					szKeyList = "";
				}
				if (szKey.equals(szNewKeyCandidate))
				{
					bFound = true;
					break;
				}
				nIndex = szKeyList.indexOf(",");
			}
			if (! bFound)
			{
				if (szReturn.length()>0)
					szReturn += ",";
				szReturn += szNewKeyCandidate;
			}
			nIndex = szNewKeyCandidates.indexOf(",");
		}
		return (szReturn);
	}

	/**
	 * Keeps the last nMaxLength characters, then strips leading underscores, such as one left by a
	 * replaced dot. A 130-character name keeps its final 120.
	 */
	private static String LimitName(
			String		szName,
			int			nMaxLength)
	{
		int		nLength;					
		
		nLength = szName.length();
		if (nLength > nMaxLength)
			szName = szName.substring(nLength-nMaxLength);
		while (szName.length() >= 1 && szName.charAt(0) == '_')
			szName = szName.substring(1);
		return(szName);
	}

	/**
	 * Truncates the front so the result fits nMaxLen, and -1 means no limit. For example,
	 * ("ORDERS", "_fk", 7) gives "ORDE_fk". nMaxLen must be at least the length of szAppend,
	 * otherwise substring throws.
	 */
	private static String GetCombinedTableName(
				String		szTableName, 
				String		szAppend, 
				int			nMaxLen)
	{
		String				szCombinedTableName;
		int					nFrontLen;
		int					nRearLen;
		
		szCombinedTableName = "";
		
		nFrontLen = szTableName.length();
		nRearLen = szAppend.length();

		if (nMaxLen != -1)
		{
			if (nFrontLen + nRearLen > nMaxLen)
			{
				szCombinedTableName = szTableName.substring(0, nMaxLen - nRearLen);
				szCombinedTableName += szAppend;
			}
			else
				szCombinedTableName = szTableName + szAppend;
		}
		else
			szCombinedTableName = szTableName + szAppend;
		return(szCombinedTableName);
	}

	/**
	 * Every caller must pass non-null strings, because startsWith and isEmpty are called on them
	 * directly. A source type whose text begins with "DB2" is collapsed to plain "DB2", so
	 * variants share one list.
	 */
	private static void fillInputTypes(RightSide rightSide,
								Table table, 
								TableItem item, 
								int nColumn, 
								String szSourceType, 
								int nFieldType,
								String szRedefineOfField)
	{
		if (szSourceType.startsWith("DB2"))
			szSourceType = "DB2";

		// A non-empty redefine target overrides the source type. Such a field always gets the
		// default list, even for DB2 or MONGODB sources.
		if (szRedefineOfField.isEmpty() == false)
			szSourceType = "";							// Redefined fields get the generic type list
		
		String[] szInputTypes = null;
		// An empty source type and any unlisted source type both fall to the default list. That
		// list is never left null, so the search below always has an array to scan.
		switch (szSourceType)
		{
			case "":
			default:
				String szInputTypesFromMF[] = {"2000 EBCDIC ZONED", 
											   "2002 ASCII ZONED",
											   "2010 VARCHAR FIXED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2456 LONG VAR CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2908 VAR BINARY",
											   "2912 BINARY",
											   "2960 BLOB LOCATOR",
											   "2964 CLOB LOCATOR",
											   "2968 CLOB DBCS LOCATOR"};
				szInputTypes = szInputTypesFromMF;
				break;
			case "BIGDATA_AVRO":
				String szInputTypesFromBigData[] = {"7448 VARIABLE CHARACTER",
													"7908 VARIABLE BINARY",
													"8002 NULL",
													"8010 RECORD",
													"8020 ARRAY",
													"8050 MAP",
													"8090 BOOLEAN",
													"8448 STRING",
													"8480 FLOAT",
													"8482 DOUBLE",
													"8492 LONG",
													"8496 INT",
													"8508 ENUM",
													"8908 BINARY",
													"8912 FIXED"};
				szInputTypes = szInputTypesFromBigData;
				break;
			case "BIGDATA_JSON":
				// This reuses the variable declared in the BIGDATA_AVRO case, which Java allows
				// because a switch body is one scope. If that case gets its own block or is
				// removed, this line stops compiling.
				szInputTypesFromBigData = new String[]{"7448 VARIABLE CHARACTER",
													   "7908 VARIABLE BINARY",
													   "9010 OBJECT",
													   "9020 ARRAY",
													   "9050 PRIMITIVE",
													   "9090 BOOLEAN",
													   "9448 STRING",
													   "9490 NUMBER",
													   "9496 INTEGER"};
				szInputTypes = szInputTypesFromBigData;
				break;
			case "MONGODB":
				String szInputTypesFromMongoDB[] = {"10002 NULL",
													"10010 DOCUMENT",
													"10020 ARRAY",
													"10050 PRIMITIVE",
													"10090 BOOLEAN",
													"10100 OID",
													"10392 DATETIME",
													"10394 TIMESTAMP",
													"10448 STRING",
													"10482 DOUBLE",
													"10484 DECIMAL",
													"10492 LONG",
													"10496 INTEGER",
													"10908 VARIABLE BINARY",
													"10914 REGEXP",
													"10916 JAVASCRIPT"};
				szInputTypes = szInputTypesFromMongoDB;
				break;

			case "POSTGRESQL":
				String szInputTypesPostgresQL[] = {"384 DATE",
												   "388 TIME",
												   "392 TIMESTAMP",
												   "448 VARCHAR",
												   "452 CHAR",
												   "456 LVARCHAR",
												   "480 FLOAT",
												   "484 DECIMAL",
												   "492 BIGINT",
												   "496 INTEGER",
												   "500 SMALLINT",
												   "908 BYTEA",
												   "996 NUMERIC"};
				szInputTypes = szInputTypesPostgresQL;
				break;
			case "ODBC":
			// EXASOL shares the ODBC list. POSTGRESQL has its own list, which adds BYTEA and
			// NUMERIC.
			case "EXASOL":
				String szInputTypesODBC[] = {"384 DATE",
											 "388 TIME",
											 "392 TIMESTAMP",
											 "448 VARCHAR",
											 "452 CHAR",
											 "456 LVARCHAR",
											 "480 FLOAT",
											 "484 DECIMAL",
											 "492 BIGINT",
											 "496 INTEGER",
											 "500 SMALLINT"};
				szInputTypes = szInputTypesODBC;
				break;
			case "DB2":
				String szInputTypesDB2[] = {"1384 DATE",
											"1388 TIME",
											"1392 TIMESTAMP",
											"1394 TIMESTAMP WITH TIMEZONE",
											"1396 SBCS DATALINK",
											"1404 LARGE OBJECT BYTES",
											"1408 LARGE OBJECT CHAR SBCS",
											"1412 LARGE OBJECT CHAR DBCS",
											"1448 VARIABLE CHARACTER SBCS",
											"1452 FIXED CHARACTER SBCS",
											"1456 LONG VAR CHARACTER SBCS",
										"1460 NULL-TERMINATED SBCS",
											"1464 VARIABLE CHARACTER DBCS",
											"1468 FIXED CHARACTER DBCS",
											"1472 LONG VAR CHARACTER DBCS",
										"1476 PASCAL L STRING SBCS",
											"1480 FLOAT",
											"1484 FIXED DECIMAL",
											"1488 ZONED DECIMAL",
											"1492 EIGHT-BYTE INTEGER",
											"1496 INTEGER ",
											"1500 SMALL INTEGER",
											"1504 NUMERIC CHARACTER",
											"1904 ROW IDENTIFIER",
											"1908 VARIABLE BINARY",
											"1912 BINARY",
											"1960 LARGE OBJECT BYTES LOCATOR",
											"1964 LARGE OBJ. CHAR. SBCS LOCATOR",
											"1968 LARGE OBJ. CHAR. DBCS LOCATOR",
											"1972 RESULT SET LOCATOR",
											"1988 XML",
											"1996 DECFLOAT"};
				szInputTypes = szInputTypesDB2;
				break;
				
			case "IDMSSQL":
				String szInputTypesIDMSSQL[] = {"2000 ZONED DECIMAL",
												   "2384 DATE",
												   "2388 TIME",
												   "2392 TIMESTAMP",
												   "2448 VARIABLE CHARACTER SBCS",
												   "2452 FIXED CHARACTER SBCS",
												   "2464 VARIABLE CHARACTER DBCS",
												   "2468 FIXED CHARACTER DBCS",
												   "2480 FLOAT",
												   "2484 FIXED DECIMAL",
												   "2492 EIGHT-BYTE INTEGER",
												   "2496 INTEGER ",
													"2500 SMALL INTEGER",
												   "2912 BINARY"};
				szInputTypes = szInputTypesIDMSSQL;
				break;
				
			case "INFORMIX":
				String szInputTypesINFORMIX[] = {"5000 CHAR",
												 "5002 SMALLINT",
												 "5004 INTEGER",
												 "5006 FLOAT",
												 "5008 SMALLFLOAT",
												 "5010 DECIMAL",
												 "5012 SERIAL",
												 "5014 DATE",
												 "5016 MONEY",
												 "5018 NULL",
												 "5020 DATETIME",
												 "5022 BYTE",
												 "5024 TEXT",
												 "5026 VARCHAR",
												 "5028 INTERVAL",
												 "5030 NCHAR",
												 "5032 NVARCHAR",
												 "5034 INT8",
												 "5036 SERIAL8",
												 "5038 SET",
												 "5040 MULTISET",
												 "5042 LIST",
												 "5044 Unnamed ROW",
												 "5046 COLLECTION",
												 "5080 VLOT",
												 "5082 FLOT",
												 "5086 LVARCHARCS",
												 "5090 BOOLEAN",
												 "5104 BIGINT",
												 "5106 BIGSERIAL1",
												 "5900 IDSSECURITYLABEL",
												 "5902 ROWN",
												 "5904 BOOLEAN FOT"};
				szInputTypes = szInputTypesINFORMIX;
				break;
				
			case "MYSQL":
			case "MARIADB":
				String szInputTypesMYSQL[] = {"6384 DATE",
						   					  "6388 TIME",
						   					  "6392 TIMESTAMP",
						   					  "6396 DATETIME",
						   					  "6400 YEAR",
						   					  "6404 BLOB",
						   					  "6408 CLOB",
						   					  "6448 VARIABLE CHARACTER",
						   					  "6452 FIXED CHARACTER",
						   					  "6480 FLOAT",
						   					  "6484 FIXED DECIMAL",
						   					  "6492 BIG INTEGER",
						   					  "6496 INTEGER",
						   					  "6498 MEDIUM INTEGER",
						   					  "6500 SMALL INTEGER",
						   					  "6502 TINY INTEGER",
						   					  "6508 ENUM",
						   					  "6510 SET",
						   					  "6908 VARIABLE BINARY",
						   					  "6912 BINARY",
						   					  "6960 BLOB LOCATOR",
						   					  "6964 CLOB LOCATOR"};
				szInputTypes = szInputTypesMYSQL;
				break;
			case "TERADATA":
				String szInputTypesTERADATA[] = {"400 BLOB",
						   					  "404 BLOB DEFERRED",
						   					  "408 BLOB LOCATOR",
						   					  "416 CLOB",
						   					  "420 CLOB DEFERRED",
						   					  "424 CLOB LOCATOR",
						   					  "432 UDT",
						   					  "436 UDT DISTINCT",
						   					  "440 UDT STRUCTURE",
						   					  "448 VARIABLE CHARACTER SBCS",
						   					  "452 FIXED CHARACTER SBCS",
						   					  "456 LONG VAR CHARACTER SBCS",
						   					  "464 VARIABLE CHARACTER DBCS",
						   					  "468 FIXED CHARACTER DBCS",
						   					  "472 LONG VAR CHARACTER DBCS",
						   					  "480 FLOAT",
						   					  "484 FIXED DECIMAL",
						   					  "496 INTEGER",
						   					  "500 SMALL INTEGER",
						   					  "600 BIG INTEGER",
						   					  "604 NUMBER",
						   					  "6688 VARIABLE BYTE",
						   					  "692 BYTE",
						   					  "696 LONG VARIABLE BYTE",
						   					  "748 DATE",
						   					  "756 BYTE INTEGER",
						   					  "760 TIME",
						   					  "764 TIMESTAMP",
						   					  "768 TIME WITH TIMEZONE",
						   					  "772 TIMESTAMP WITH TIMEZONE",
						   					  "776 INTERVAL YEAR",
						   					  "780 INTERVAL YEAR TO MONTH",
						   					  "784 INTERVAL MONTH",
						   					  "788 INTERVAL DAY",
						   					  "792 INTERVAL DAY TO HOUR",
						   					  "796 INTERVAL DAY TO MINUTE",
						   					  "800 INTERVAL DAY TO SECOND",
						   					  "804 INTERVAL HOUR",
						   					  "808 INTERVAL HOUR TO MINUTE",
						   					  "812 INTERVAL HOUR TO SECOND",
						   					  "816 INTERVAL MINUTE",
						   					  "820 INTERVAL MINUTE TO SECOND",
						   					  "824 INTERVAL SECOND",
						   					  "832 PERIOD (DATE)",
						   					  "836 PERIOD (TIME)",
						   					  "840 PERIOD (TIME WITH TIMEZONE)",
						   					  "844 PERIOD (TIMESTAMP)",
						   					  "848 PERIOD (TIMESTAMP WITH TIMEZONE)"};
				szInputTypes = szInputTypesTERADATA;
				break;

			case "ORACLE":
				String szInputTypesORACLE[] = {"3002 VARCHAR2",
						   					   "3004 NUMBER",
						   					   "3016 LONG",
						   					   "3024 DATE",
						   					   "3042 FLOAT",
						   					   "3044 DOUBLE",
						   					   "3046 RAW",
						   					   "3048 LONG RAW",
						   					   "3116 ANYDATA",
						   					   "3138 ROWID",
						   					   "3192 CHAR",
						   					   "3200 BINARY FLOAT",
						   					   "3202 BINARY DOUBLE",
						   					   "3224 CLOB",
						   					   "3226 BLOB",
						   					   "3228 BFILE",
						   					   "3360 TIMESTAMP",
						   					   "3362 TIMESTAMP with TIME ZONE",
						   					   "3416 UROWID",
						   					   "3462 TIMESTAMP with LOCAL TIME ZONE",
						   					   "3364 INTERVAL YEAR",
						   					   "3366 INTERVAL DAY",
						   					   "3602 XMLTYPE"};
				szInputTypes = szInputTypesORACLE;
				break;
			case "MSSQL":
				String szInputTypesMSSQL[] = {"4068 IMAGE",
														   "4070 TEXT",
														   "4072 UNIQUEIDENTIFIER",
														   "4080 DATE",
														   "4082 TIME",
														   "4084 DATETIME2",
														   "4086 DATETIMEOFFSET",
														   "4096 TINYINT",
														   "4104 SMALLINT",
														   "4112 INT",
														   "4116 SMALLDATETIME",
														   "4118 REAL",
														   "4120 MONEY",
														   "4122 DATETIME",
														   "4124 FLOAT",
														   "4196 SQL_VARIANT",
														   "4198 NTEXT",
														   "4208 BIT",
														   "4212 DECIMAL",
														   "4216 NUMERIC",
														   "4244 SMALLMONEY",
														   "4254 BIGINT",
														   "4330 VARBINARY",
														   "4334 VARCHAR",
														   "4346 BINARY",
														   "4350 CHAR",
														   "4378 TIMESTAMP",
														   "4462 NVARCHAR",
														   "4463 NVARCHAR (nullable)",
														   "4478 NCHAR",
														   "4482 XML"};
				szInputTypes = szInputTypesMSSQL;
				break;
		}

				// Odd codes are the nullable variants; look up the even base code
		if (nFieldType != 4463)		// 4463 is declared to nullable, everything else does not need to be nullable 
			nFieldType = nFieldType - nFieldType % 2;

			// Search the one
		String szSearch = Integer.toString(nFieldType);
		// Stays -1 when no entry matches, and is passed on to the combo unchanged in that case.
		int nIndex = -1;
		for (int i = 0; i < szInputTypes.length; i++)
		{
			// The first entry whose text begins with the code's digits wins, and nothing checks
			// for the space after the code. So a short code can also match a longer code with the
			// same leading digits.
			if (szInputTypes[i].startsWith(szSearch))
			{
				nIndex = (i);
				break;
			}
		}

			// Add combo
		rightSide.addTableCombo(table, item, nColumn, SWT.READ_ONLY, szInputTypes, nIndex);	
	}

	private void fillOutputTypes(Table table, TableItem item, int nColumn, String szOutputTargetName, int nFieldType)
	{
		// The target type comes from the dialog properties first. The repository is asked only
		// when that property is missing or empty.
		String szOutputTargetType = Props.getProperty("OutputTargetType");
		if (szOutputTargetType == null || szOutputTargetType.length() == 0)
		{
			ArrayList <RepoOutputTarget> Targets = RepoOutputTarget.get(currEnv.GroupId, szOutputTargetName, "");
			if (Targets != null)
			{
				// A type is taken only when exactly one target of that name exists in the
				// environment's group. Zero or several matches leave szOutputTargetType as it was.
				if (Targets.size() == 1)
				{
					RepoOutputTarget Target = Targets.get(0);
					szOutputTargetType = Target.m_szTargetType;
				}
				// The lookup result is only needed for this one read, so it is emptied right away.
				Targets.clear();
			}
		}

		String szOutputTypes[];
		// DLI, IMS, ADABAS, VSAM, IDMS and DATACOM currently get identical lists. Any other type,
		// including an empty string, gets the default list.
		switch (szOutputTargetType)
		{
			case "DLI":
			case "IMS":
			case "ADABAS":
			case "VSAM":
				String szInputTypesVSAM[] = {"2000 ZONED",
											 "2384 DATE",
											 "2388 TIME",
											 "2392 TIMESTAMP",
											 "2448 VARIABLE CHARACTER SBCS",
											 "2452 FIXED CHARACTER SBCS",
											 "2468 GRAPHIC",
											 "2480 FLOAT",
											 "2484 FIXED DECIMAL",
											 "2492 EIGHT-BYTE INTEGER",
											 "2496 INTEGER",
											 "2500 SMALL INTEGER",
											 "2912 BINARY"
				};
				szOutputTypes = szInputTypesVSAM;
				break;
			case "IDMS":
				String szDefaultTypesIDMS[] = {"2000 ZONED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2912 BINARY"
				};
				szOutputTypes = szDefaultTypesIDMS;
				break;
			case "DATACOM":
				String szDefaultTypesDATACOM[] = {"2000 ZONED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2912 BINARY"
				};
				szOutputTypes = szDefaultTypesDATACOM;
				break;
			default:
				String szDefaultTypes[] = {"384 DATE",
						   				   "388 TIME",
						   				   "392 TIMESTAMP",
						   				   "394 TIMESTAMP WITH TIMEZONE",
						   				   "396 SBCS DATALINK",
						   				   "404 LARGE OBJECT BYTES",
						   				   "408 LARGE OBJECT CHAR SBCS",
						   				   "412 LARGE OBJECT CHAR DBCS",
						   				   "448 VARIABLE CHARACTER SBCS",
						   				   "452 FIXED CHARACTER SBCS",
						   				   "456 LONG VAR CHARACTER SBCS",
						   				   "460 NULL-TERMINATED SBCS",
						   				   "464 VARIABLE CHARACTER DBCS",
						   				   "468 FIXED CHARACTER DBCS",
						   				   "472 LONG VAR CHARACTER DBCS",
						   				   "476 PASCAL L STRING SBCS",
						   				   "480 FLOAT",
						   				   "484 FIXED DECIMAL",
						   				   "492 EIGHT-BYTE INTEGER",
						   				   "496 INTEGER",
						   				   "500 SMALL INTEGER",
						   				   "504 NUMERIC CHARACTER",
						   				   "908 VARIABLE BINARY",
						   				   "912 BINARY",
						   				   "960 LARGE OBJECT BYTES LOCATOR",
						   				   "964 LARGE OBJ. CHAR. SBCS LOCATOR",
						   				   "968 LARGE OBJ. CHAR. DBCS LOCATOR",
						   				   "996 DECFLOAT"};
				szOutputTypes = szDefaultTypes;
				break;
		}

		// Search the one
		String szSearch = Integer.toString(nFieldType);
		// Unlike the input lookup, the field type is searched as given, with no even-code
		// rounding. An odd code only matches if the list holds it, or if another code starts with
		// the same digits.
		int nIndex = -1;
		for (int i = 0; i < szOutputTypes.length; i++)
		{
			if (szOutputTypes[i].startsWith(szSearch))
			{
				nIndex = (i);
				break;
			}
		}

			// Add combo
		currEnv.mainRightSide.addTableCombo(table, item, nColumn, SWT.READ_ONLY, szOutputTypes, nIndex);	
	}

	/**
	 * Selects szDefaultType in the combo. A value that is not in the fixed list is still shown, by
	 * appending it as an extra entry.
	 */
	private static void fillDefaultTypes(Table table, TableItem item, int nColumn, String szDefaultType)
	{
		Environment currEnv = Dashboard.getEnvironment();

		String szDefaultTypes[] = {"",
								   "N - no default value",
								   "X - depending on datatype",
								   "Y - depending on datatype",
								   "A - ROWID (GENERATED ALWAYS)",
								   "B - built-in data type",
								   "D - ROWID (GENERATED BY DEFAULT)",
								   "1 - string constant",
								   "2 - floating point",
								   "3 - decimal",
								   "4 - integer",
								   "5 - hex character",
								   "6 - UX string",
								   "7 - graphic"};

			// Search the one
		int nIndex = -1;
		// Every string starts with "", so without this guard an empty type would always match
		// index 0. Instead an empty type falls through to the append step below.
		if (szDefaultType.length() > 0)
		{
			for (int i = 0; i < szDefaultTypes.length; i++)
			{
				// Matching is by prefix, so a bare code selects its labelled entry. For example
				// "4" selects "4 - integer" at index 11, and "X" selects index 3.
				if (szDefaultTypes[i].startsWith(szDefaultType))
				{
					nIndex = (i);
					break;
				}
			}
		}

		// For example, an unknown "Q" produces a 15-entry array with "Q" at index 14, and that
		// entry is selected. An empty type likewise gets a second "" entry at the end.
		if (nIndex == -1)
		{
				// List does not contain the item -> expand temporarily
			String[] szDefaultTypesTemp = new String[szDefaultTypes.length + 1];
			int i = 0;
			for (i = 0; i < szDefaultTypes.length; i++)
				szDefaultTypesTemp[i] = szDefaultTypes[i];
			// After the copy loop, i equals the old length, which is the first free slot.
			szDefaultTypesTemp[i] = szDefaultType; 

			szDefaultTypes = szDefaultTypesTemp;
			nIndex = i;
		}

			// Add combo
		currEnv.mainRightSide.addTableCombo(table, item, nColumn, SWT.READ_ONLY, szDefaultTypes, nIndex);	

	}

	/**
	 * AWT calls this when another owner replaces the clipboard contents. Both paste buttons are
	 * then disabled, because the content they would paste is gone.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		Dashboard.WriteTrace("RepoDialogs: Lost ownership");
		if (Display.getDefault() != null)
		{
			// The widgets belong to the SWT UI thread, which may not be the thread that delivers
			// this callback. syncExec runs the update on the UI thread and waits for it to finish.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// The property must hold a CLabel or nothing at all; any other object makes
					// this cast throw. Disposed buttons are skipped, since touching them would
					// fail.
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					if (buttonPaste != null && !buttonPaste.isDisposed())
					{
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
					
					buttonPaste = (CLabel) Props.get("PasteButtonProc");
					if (buttonPaste != null && !buttonPaste.isDisposed())
					{
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				}
			});
		}
	}

	/**
	 * The match is exact and case-sensitive, and only these four source types return true. A null
	 * argument throws.
	 */
	static boolean InputFieldNamesAreEditable(String szSourceType)
	{
		if (szSourceType.equals("ADABAS") ||
			szSourceType.equals("VSAM") || 
			szSourceType.equals("DLI") || 
			szSourceType.equals("FILE"))
			return true;
		else
			return false;
	}

	/**
	 * Each change wrapper returns the repository result unchanged. A UI event is fired only when
	 * the change succeeded (return code 0) and a listener is registered. The event name tells
	 * listeners which object kind changed.
	 */
	public static RepoChangeReturnStruct changeRepoInputTable(RepoInputTable before, RepoInputTable after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoInputTable.change(before, after, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "INPUTTABLE");

		return RCRS;
	}

	/**
	 * bAdjustFollowingSequenceNumbers is handed through to RepoInputField.change. The notification
	 * itself does not depend on it.
	 */
	public static RepoChangeReturnStruct changeRepoInputField(RepoInputField before, RepoInputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoInputField.change(before, after, bAdjustFollowingSequenceNumbers, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "INPUTFIELD");

		return RCRS;
	}

	public static RepoChangeReturnStruct changeRepoReplicationRule(RepoReplicationRule before, RepoReplicationRule after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoReplicationRule.change(before, after, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "REPLICATION");

		return RCRS;
	}

    /**
     * Applies a replication-linkage change and, on success, keeps the pending added/deleted name
     * sets in step before notifying the UI. A null before means a creation and a null after means
     * a deletion.
     */
    public static RepoChangeReturnStruct changeRepoReplicationLinkage(
            final RepoReplicationLinkage clientRepoReplicationLinkageBefore, final RepoReplicationLinkage clientRepoReplicationLinkageAfter,
            final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct rcrs = RepoReplicationLinkage.change(clientRepoReplicationLinkageBefore,
                clientRepoReplicationLinkageAfter, bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        // Counters are only tracked when the change returned 0 and a listener is present.
        // Otherwise only a plain REPLICATION refresh is fired.
        if (rcrs.m_nRc == 0 && env.ActionListener != null) {
            // If either set is null, no counters are kept and no event is fired from this branch.
            if (env.ReplicationsAdded != null && env.ReplicationsDeleted != null) {
                if (clientRepoReplicationLinkageBefore == null && clientRepoReplicationLinkageAfter != null) {
                    // Key example: input field A linked to target T, table X, field F gives
                    // "A-->T.X.F".
                    String entryName = clientRepoReplicationLinkageAfter.m_szInputFieldName + "-->"
                            + clientRepoReplicationLinkageAfter.m_szOutputTargetName + "." +
                            clientRepoReplicationLinkageAfter.m_szOutputTableName + "." + clientRepoReplicationLinkageAfter.m_szOutputFieldName;
                    // Re-adding a name that is pending deletion cancels the deletion, so a name
                    // sits in at most one of the two sets.
                    if (env.ReplicationsDeleted.contains(entryName)) {
                        env.ReplicationsDeleted.remove(entryName);
                    } else if (!env.ReplicationsAdded.contains(entryName)) {
                        env.ReplicationsAdded.add(entryName);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION_COUNTERS");
                } else if (clientRepoReplicationLinkageBefore != null && clientRepoReplicationLinkageAfter == null) {
                    String entryName = clientRepoReplicationLinkageBefore.m_szInputFieldName + "-->" +
                            clientRepoReplicationLinkageBefore.m_szOutputTargetName + "." +
                            clientRepoReplicationLinkageBefore.m_szOutputTableName + "." + clientRepoReplicationLinkageBefore.m_szOutputFieldName;
                    // Deleting a name that is pending addition cancels the addition instead of
                    // recording a deletion.
                    if (env.ReplicationsAdded.contains(entryName)) {
                        env.ReplicationsAdded.remove(entryName);
                    } else if (!env.ReplicationsDeleted.contains(entryName)) {
                        env.ReplicationsDeleted.add(entryName);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION_COUNTERS");
                }
                else {
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION");
                }
            }
        }
        else {
            SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION");
        }

        return rcrs;
    }

    /**
     * Same bookkeeping as linkages, keyed by "target.table.field". Here a failed change fires
     * nothing at all.
     */
    public static RepoChangeReturnStruct changeRepoOutputField(final RepoOutputField clientRepoOutputFieldBefore, final RepoOutputField clientRepoOutputFieldAfter,
            final boolean bAdjustFollowingSequenceNumbers, final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct RCRS = RepoOutputField.change(clientRepoOutputFieldBefore, clientRepoOutputFieldAfter,
                bAdjustFollowingSequenceNumbers, bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        if (RCRS.m_nRc == 0 && env.ActionListener != null) {
            if (env.OutputFieldsAdded != null && env.OutputFieldsDeleted != null) {
                if (clientRepoOutputFieldBefore == null && clientRepoOutputFieldAfter != null) {
                    final String FQNAME = clientRepoOutputFieldAfter.m_szOutputTargetName + "." +
                            clientRepoOutputFieldAfter.m_szOutputTableName + "." + clientRepoOutputFieldAfter.m_szOutputFieldName;
                    if (env.OutputFieldsDeleted.contains(FQNAME)) {
                        env.OutputFieldsDeleted.remove(FQNAME);
                    }
                    else if (!env.OutputFieldsAdded.contains(FQNAME)) {
                        env.OutputFieldsAdded.add(FQNAME);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                }
                else if (clientRepoOutputFieldBefore != null && clientRepoOutputFieldAfter == null) {
                    final String FQNAME = clientRepoOutputFieldBefore.m_szOutputTargetName + "." +
                            clientRepoOutputFieldBefore.m_szOutputTableName + "." + clientRepoOutputFieldBefore.m_szOutputFieldName;
                    if (env.OutputFieldsAdded.contains(FQNAME)) {
                        env.OutputFieldsAdded.remove(FQNAME);
                    }
                    else if (!env.OutputFieldsDeleted.contains(FQNAME)) {
                        env.OutputFieldsDeleted.add(FQNAME);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                }
                else {
                    String FQNAMEBefore = clientRepoOutputFieldBefore == null ? "" : clientRepoOutputFieldBefore.m_szOutputTargetName + "." +
                            clientRepoOutputFieldBefore.m_szOutputTableName + "." + clientRepoOutputFieldBefore.m_szOutputFieldName;
                    String FQNAMEAfter = clientRepoOutputFieldAfter == null ? "" : clientRepoOutputFieldAfter.m_szOutputTargetName + "." +
                            clientRepoOutputFieldAfter.m_szOutputTableName + "." + clientRepoOutputFieldAfter.m_szOutputFieldName;
                    // An unchanged qualified name is an in-place edit, so the counters stay as
                    // they are.
                    if (FQNAMEBefore.equals(FQNAMEAfter)) {
                        SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD");
                    }
                    else {
                        // A name change counts as deleting the old name and adding the new one.
                        if (!FQNAMEBefore.isEmpty()) {
                            if (env.OutputFieldsAdded.contains(FQNAMEBefore)) {
                                env.OutputFieldsAdded.remove(FQNAMEBefore);
                            }
                            else if (!env.OutputFieldsDeleted.contains(FQNAMEBefore)) {
                                env.OutputFieldsDeleted.add(FQNAMEBefore);
                            }
                            if (!env.OutputFieldsAdded.contains(FQNAMEAfter)) {
                                env.OutputFieldsAdded.add(FQNAMEAfter);
                            }
                        }
                        else {
                            if (!env.OutputFieldsAdded.contains(FQNAMEAfter)) {
                                env.OutputFieldsAdded.add(FQNAMEAfter);
                            }
                            else if (env.OutputFieldsDeleted.contains(FQNAMEAfter)) {
                                env.OutputFieldsDeleted.remove(FQNAMEAfter);
                            }
                        }
                        SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                    }
                }
            }
            else {
                // Without the tracking sets, only a plain refresh is sent.
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD");
            }
        }

        return RCRS;
    }

    /**
     * Changing the unique key fields counts as a key change. Any other table edit only refreshes
     * the table view.
     */
    public static RepoChangeReturnStruct changeRepoOutputTable(final RepoOutputTable clientRepoOutputTableBefore, final RepoOutputTable clientRepoOutputTableAfter,
            final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct RCRS = RepoOutputTable.change(clientRepoOutputTableBefore, clientRepoOutputTableAfter,
                bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        if (RCRS.m_nRc == 0 && env.ActionListener != null) {
            // The key fields are compared as strings, so any textual difference counts as a
            // change. A new table (no before object) only refreshes the table view.
            if (clientRepoOutputTableBefore != null && !clientRepoOutputTableBefore.m_szUniqueKeyFields.equals(clientRepoOutputTableAfter.m_szUniqueKeyFields)) {
                // This counts every key change, including one that restores an earlier value.
                env.OutputFieldsKeyChangedCount++;
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
            }
            else {
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTTABLE");
            }
        }

        return RCRS;
    }
}
