package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the data section of the "Replication Processing Parameter" sub-dialog. Table rows 0 to 4
 * are always Connection type, Connection string, Run query anyway, Embed lookup into SQL and
 * Query, in that order. Parameter rows start at index 5, and the handlers below rely on that
 * offset.
 */
public class RepoProcParmDialog {
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	final int nSetting;
	final Image editImage = RightSide.getImage("edit_16x16.png", 16);

	Properties Props = new java.util.Properties();
	String[] szSettingParm = new String[4];

	/**
	 * Parses the stored SQL lookup setting, which has the form
	 * TYPE;CONSTR[;REQUERY=1][;EMBEDSQL=1];SQL=query[;parm...]. It fills the table from that
	 * setting and wires the listeners that rebuild the setting into Props.
	 */
	void fillDataTable_SqlLookup() {
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		// nSetting is 1-based and szSettingParm holds 4 entries, so only values 1 to 4 are valid
		// here.
		String szData = szSettingParm[nSetting - 1];
		String szConType = "";
		String szConStr = "";
		String szSql = "";
		String[] szParm = {"", "", "", "", "", ""};
		// Both flags are detected anywhere in the string, before it is cut into pieces.
		boolean bRunAnyway = szData.indexOf(";REQUERY=1") != -1;
		boolean bEmbedSQL = szData.indexOf(";EMBEDSQL=1") != -1;
		int nParameter = 0;

		int nPos = findPosInString(szData, ';');
		if(nPos != -1) {
			szConType = szData.substring(0, nPos);
			szData = szData.substring(nPos + 1);
		}

		nPos = szData.indexOf(";REQUERY=1");
		if(nPos != -1) {
			szConStr = szData.substring(0, nPos);
			// 10 is the length of ";REQUERY=1", so the remainder starts at the ';' that comes
			// next.
			szData = szData.substring(nPos + 10);
		}

		nPos = szData.indexOf(";EMBEDSQL=1");
		if(nPos != -1) {
			szConStr = szData.substring(0, nPos);
			// 11 is the length of ";EMBEDSQL=1".
			szData = szData.substring(nPos + 11);
		}

		nPos = szData.indexOf(";SQL=");
		if(nPos != -1) {
			// The REQUERY=1 and EMBEDSQL=1 options are optional. If neither was found,
			// we have no connection string yet and need to take it from before the SQL= option
			if(szConStr.length() == 0)
				szConStr = szData.substring(0, nPos);
			// 5 is the length of ";SQL=". Everything after it is the query plus any trailing
			// parameters.
			szSql = szData.substring(nPos + 5);
		}

		if(szSql.length() > 0) {
			// SQL is present. We can have multiple parameters
			// separated by semicolon and enclosed in double quotes, if
			// necessary
			boolean bQuote = false;
			int nMax = szSql.length();
			int i;
			// A ';' inside double quotes does not end the SQL, so quoted text in the query may
			// contain semicolons.
			for(i = 0; i < nMax; i++) {
				if(szSql.charAt(i) == '"')
					bQuote = !bQuote;
				if(bQuote == false && szSql.charAt(i) == ';')
					break;
			}
			if(i < nMax) {
				// We found something. Now let's parse and split
				String szParameter = szSql.substring(i + 1);
				szSql = szSql.substring(0, i);
				i = 0;
				if(szParameter.length() > 0)
					while(true) {
						// Parameters can be quoted
						String Delimiter = ";";
						if(szParameter.startsWith("\""))
							Delimiter = "\";";
						nPos = szParameter.indexOf(Delimiter);
						if(nPos != -1) {
							// For a quoted parameter the closing quote is kept. For example,
							// "a;b";c yields "a;b" (with its quotes) and then c.
							szParm[i++] = szParameter.substring(0, nPos + (Delimiter.length() - 1));
							szParameter = szParameter.substring(nPos + Delimiter.length());
						} else {
							// We have to finalize
							szParm[i++] = szParameter;
							szParameter = "";
						}

						// szParm holds 6 slots, and the loop always runs until all 6 are set. Once
						// the input is used up, the remaining slots receive "", and any parameters
						// beyond the sixth are ignored.
						if(i == 6)
							break;
					}
			}

			// Count the parameter markers
			nPos = szSql.indexOf("<PMARKER>", 0);
			while(nPos != -1) {
				nParameter++;
				// Searching from nPos + 1 counts each marker once, because "<PMARKER>" cannot
				// overlap itself.
				nPos = szSql.indexOf("<PMARKER>", nPos + 1);
			}
		}

		tableData.removeAll();

		TableItem itemConType = rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Connection type"), "", ""});
		TableItem itemConStr = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Connection string"), szConStr, ""});
		TableItem itemAnyway = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Run query anyway"), "", ""});
		TableItem itemEmbedSQL = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Embed lookup into SQL"), "", ""});

		TableItem itemQuery = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Query"), szSql, ""});
		// No more than 6 parameter rows are created, even when the query has more markers.
		if(nParameter >= 1)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 1"), szParm[0], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 2)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 2"), szParm[1], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 3)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 3"), szParm[2], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 4)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 4"), szParm[3], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 5)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 5"), szParm[4], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 6)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 6"), szParm[5], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		itemConType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemConStr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAnyway.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemEmbedSQL.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		itemConStr.setImage(2, RightSide.getImage("folder_16x16.png", 16));
		itemQuery.setImage(2, editImage);

		rightSide.addTableEditor(tableData, new int[]{1}, 1);
		String[][] szConnectionTypes = {
			{Dashboard.getEnvironment().Lang.GetText("Connection to Adabas for LUW"), "ADALUW"},
			{Dashboard.getEnvironment().Lang.GetText("Connection for DB2 z/OS direct update"), "DB2"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to DB2 z/OS, iSeries or LUW"), "DRDA"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Exasol"), "EXASOL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Informix"), "INFORMIX"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MongoDB"), "MONGODB"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MSSQL"), "MSSQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to ODBC"), "ODBC"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Oracle"), "OCI"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to PostgreSQL"), "POSTGRESQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MySQL"), "MYSQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MariaDB"), "MARIADB"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to output target"), "OUTPUTTARGET"},
		};

		String szSelect = "";
		for(int i = 0; i < szConnectionTypes.length; i++)
			if(szConnectionTypes[i][1].equals(szConType)) {
				szSelect = szConnectionTypes[i][0];
				break;
			}

		String[] szConnectionTypesList = new String[szConnectionTypes.length];
		for(int i = 0;; i++) {
			if(i == szConnectionTypes.length)
				break;
			szConnectionTypesList[i] = szConnectionTypes[i][0];
		}

		final CCombo comboTypes = rightSide.addTableCombo(tableData, itemConType, 1, SWT.READ_ONLY, szConnectionTypesList, 0, szSelect);
		rightSide.addTableCombo(tableData, itemAnyway, 1, SWT.READ_ONLY, new String[]{Dashboard.getEnvironment().Lang.GetText("Yes"), Dashboard.getEnvironment().Lang.GetText("No")}, bRunAnyway ? 0 : 1);
		final CCombo comboEmbedSQL = rightSide.addTableCombo(tableData, itemEmbedSQL, 1, SWT.READ_ONLY, new String[]{Dashboard.getEnvironment().Lang.GetText("Yes"), Dashboard.getEnvironment().Lang.GetText("No")}, bEmbedSQL ? 0 : 1);

		// The Embed choice is only editable for the last connection type, the output target.
		if(!szConnectionTypes[szConnectionTypes.length -1][1].equals(szConType)) {
			comboEmbedSQL.setEnabled(false);
		}

		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item.getText(0).startsWith(Dashboard.getEnvironment().Lang.GetText("Parameter"))) {
					// It's one of the parameters
					Dashboard.WriteTrace(item.getText(0) + " pressed");
					String szParm = showParameterDialog(item.getText(1));
					item.setText(1, szParm);
					if (!tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item.equals(itemQuery)) {
					String szQuery = item.getText(1);
					String[] szFieldList = getFieldList();
					szQuery = showCreateQueryDialog(szFieldList, szQuery);
					item.setText(1, szQuery);

					// Adjust the parameter table
					int nParameter = 0;
					// Subtracts the 5 fixed rows, leaving the number of parameter rows shown.
					int nParameterItems = tableData.getItemCount() - 5;

					// Get the Number of parameters of the new query
					int nPos;
					nPos = szQuery.indexOf("<PMARKER>", 0);
					while(nPos != -1) {
						nParameter++;
						nPos = szQuery.indexOf("<PMARKER>", nPos + 1);
					}
					// szParm.length is 6. Extra markers are reported, and the rows are clamped to
					// 6.
					if(nParameter > szParm.length) {
						nParameter = szParm.length;
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The SQL statement exceeds the maximum number (%d) of allowed parameters. Please correct the SQL statement.",  new Object[] {szParm.length});
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
					}
					if(nParameterItems != nParameter) {
						// Add or remove some parameters
						if(nParameterItems > nParameter) {
							// Remove some parameters from the table
							for(int i = nParameterItems + 5 - 1;; i--) {
								if(i <= 4 + nParameter)
									break;
								TableItem itemParm = tableData.getItem(i);
								tableData.remove(i);
								itemParm.dispose();
							}
						} else if(nParameterItems < nParameter) {
							// Add some parameters to the list
							for(int i = nParameterItems; i < nParameter; i++) {
								// Add the parameter to the list of parameters
								String szParmName = String.format("Parameter %d", i+1);
								// New rows are prefilled with the values parsed at load time. A
								// row that was removed and then added again shows that value, not
								// the edited one.
								rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText(szParmName), szParm[i], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
							}
						}
						// Adjust the size of the Data section
						tableData.pack(true);
						tableData.layout(true);
						final BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
						if(expItemData != null)
							expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					}
				} else if(item.equals(itemConStr)) {
					Dashboard.WriteTrace("Connection String pressed");
					// Show the provider specific options dialog (if possible)
					String szConType = comboTypes.getText();
					if(szConType.length() > 0) {
						// The provider chooser edits a Text control, so the hidden DUMMY_TEXT
						// carries the string in and out.
						Text dummyText = (Text)rightSide.getControl(dialog, "DUMMY_TEXT");
						dummyText.setText(itemConStr.getText(1));
						// These indexes must follow the order of szConnectionTypes. Inserting an
						// entry there means renumbering this chain.
						if(szConType.equals(szConnectionTypes[0][0]))
							rightSide.chooseAdabasLUW(dummyText, true);
						else if(szConType.equals(szConnectionTypes[1][0]))
							rightSide.chooseDB2(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[2][0]))
							rightSide.chooseDRDA(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[3][0]))
							rightSide.chooseExasol(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[4][0]))
							rightSide.chooseInformix(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[5][0]))
							rightSide.chooseMongoDB(Dashboard.getEnvironment().Agent.AgentName, dummyText, true, true);
						else if(szConType.equals(szConnectionTypes[6][0]))
							rightSide.chooseMSSQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[7][0]))
							rightSide.chooseODBC(dummyText, true);
						else if(szConType.equals(szConnectionTypes[8][0]))
							rightSide.chooseOracle(Dashboard.getEnvironment().Agent.AgentName, dummyText, true, true);
						else if(szConType.equals(szConnectionTypes[9][0]))
							rightSide.choosePostgreSQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[10][0]))
							rightSide.chooseMySQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[11][0]))
							rightSide.chooseMariaDB(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[12][0]))
							dummyText.setText("");
						itemConStr.setText(1, dummyText.getText());
					}
				}
				// Any click in column 2 re-fires Modify, so the query markers and the save state
				// are refreshed.
				if (!tableData.isDisposed())
					tableData.notifyListeners(SWT.Modify, null);
			}
		});
		Listener parmListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					if(event.item != null) {
						if(((TableItem)event.item).getText() != null)
							if(((TableItem)event.item).getText().equals(Dashboard.getEnvironment().Lang.GetText("Connection type"))) {
								String szConType = comboTypes.getText();
								// Choosing any type other than the output target forces Embed to
								// "No" (index 1) and locks it.
								if(szConnectionTypes[szConnectionTypes.length -1][0].equals(szConType)) {
									comboEmbedSQL.setEnabled(true);
								} else {
									comboEmbedSQL.select(1);
									comboEmbedSQL.setEnabled(false);
								}
							}
					}

					// The SQL might contain a ? parameter marker. Replace each
					// unquoted question mark with <PMARKER>
					String szSql = itemQuery.getText(1);
					boolean bQuote = false;
					int nMax = szSql.length();
					for(int i = 0; i < nMax; i++) {
						if(szSql.charAt(i) == '"')
							bQuote = !bQuote;
						if(bQuote == false && szSql.charAt(i) == '?') {
							// The string grows by 8 characters per replacement, so nMax is
							// refreshed. The scan then resumes inside the inserted marker, which
							// holds no '?'.
							szSql = szSql.substring(0, i) + "<PMARKER>" + szSql.substring(i + 1);
							nMax = szSql.length();
						}
					}
					itemQuery.setText(1, szSql);
				}
			}
		};
		rightSide.addModifyListeners(tableData, parmListener);

		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SqlLookup: saveTestListener (Mofify)");
					// Check if we can enable the save button
					String szSettingParm = "";
					String szConType = comboTypes.getText();
					for(int i = 0; i < szConnectionTypes.length; i++)
						if(szConnectionTypes[i][0].equals(szConType)) {
							szSettingParm = szConnectionTypes[i][1] + ";";
							break;
						}
					if(szSettingParm != "OUTPUTTARGET")
						szSettingParm += itemConStr.getText(1) + ";";

					// Any value not starting with "N" counts as Yes.
					if(!itemAnyway.getText(1).startsWith("N"))
						szSettingParm += "REQUERY=1;";
					if(!itemEmbedSQL.getText(1).startsWith("N"))
						szSettingParm += "EMBEDSQL=1;";
					// For example, MSSQL;srv;REQUERY=1;SQL=select x from t where a=<PMARKER>;5.
					// The loader above parses this same layout.
					szSettingParm += "SQL=" + itemQuery.getText(1);

					boolean bAllParameterSpecified = true;
					int nParameterItems = tableData.getItemCount() - 5;
					for(int i = 0; i < nParameterItems; i++) {
						TableItem itemParm = tableData.getItem(5 + i);
						String szText = itemParm.getText(1);
						if(szText == null || szText.isEmpty())
							bAllParameterSpecified = false;
						// Empty parameters are still appended, so each value keeps its position
						// relative to the markers.
						szSettingParm += ";" + szText;
					}
					Props.setProperty("SettingParm", szSettingParm);
					Dashboard.WriteTrace(" ->"+szSettingParm +"<-");

					boolean bSaveNeeded = getSaveNeeded();
					// If any of the 3 strings are empty, saving is not allowed.
					if(szConType.length() == 0 || itemConStr.getText(1).length() == 0 || itemQuery.getText(1).length() == 0)
						bSaveNeeded = false;

					// A connection to the output target does not require a
					// connection string.
					if(itemConStr.getText(1).length() == 0 && itemQuery.getText(1).length() != 0 && szConType.length() != 0)
						if(szConType.equals(currEnv.Lang.GetText("Connection to output target")))
							bSaveNeeded = true;

					// Every parameter row must have a value before saving is allowed.
					if(bAllParameterSpecified == false)
						bSaveNeeded = false;

					String szQuery = itemQuery.getText(1);
					int nPos;
					int nParameter = 0;
					nPos = szQuery.indexOf("<PMARKER>", 0);
					while(nPos != -1) {
						nParameter++;
						nPos = szQuery.indexOf("<PMARKER>", nPos + 1);
					}
					// More than 6 markers can never be saved.
					if(nParameter > szParm.length) {
						bSaveNeeded = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		// Adjust the size of the Data section
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if(expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// Fires Modify once for the loaded values, so '?' is converted, the Embed state is set and
		// the save button reflects the initial data.
		if (!tableData.isDisposed())
			tableData.notifyListeners(SWT.Modify, null);
	}
}
