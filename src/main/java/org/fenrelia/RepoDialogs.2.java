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

public class RepoDialogs implements ClipboardOwner {
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;
	final double[] dbColumnSizes2Cols = {0.25, 0.75};

	private void createInputTableSectionGeneral(final Composite dialog, 
			final RepoInputTable ThisInputTable,
			final RepoInputTable OriginalInputTable, final String[] szFieldList) {
		Listener newAgentListener;
		Listener saveTestListener;
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, 
				"BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 
				67600, 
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
				67600, 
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
				67600, 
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
	
}
