package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentItems {
	private Environment				currEnv		= Dashboard.getEnvironment();
	/**
 * Send a SQL statement to the Agent and show the result if there is one
 *
 */
	private void sendSQLtoDatabase(TreeItem AgentItem, String SQL_Stmt, boolean fRunSQL) {
		RightSide		rightSide	= new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		// The tree item's data must be Properties holding a RepoAgent under "Agent". "Database",
		// "SourceName" and the connection strings are read from the same Properties.
		Properties		itemProp	= (Properties)AgentItem.getData();
		RepoAgent		Agent		= (RepoAgent)itemProp.get("Agent");

		rightSide.MakeHeader(currEnv.Lang.GetText("Run SQL statement against ") + itemProp.getProperty("SourceName"));
		rightSide.MakeLine();
		Text		SQL				= rightSide.MakeLargeEdit(SQL_Stmt, "SQL");
		GridData	data			= new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan			= 2;
		data.verticalSpan			= 2;
		data.heightHint				= 300; 
		SQL.setLayoutData(data);
		Listener		keyListener	= new Listener() {
			@Override
			public void handleEvent(org.eclipse.swt.widgets.Event e)
			{
				// Ctrl+A selects the whole statement
				if ((e.stateMask & SWT.CONTROL) != 0 && e.keyCode == 'a') {
					// Ctrl+A is handled on key release and selects the whole statement.
					SQL.setSelection(0, SQL.getText().length());
					return;
				}
			}
		};
		SQL.addListener(SWT.KeyUp,keyListener);

		Listener		showHistory	= new Listener() {
			public void handleEvent(Event event) 
			{
				switch (event.type) {
				case SWT.MouseDown:
					// History entries are agent name, database and source name, each followed by
					// ";", then the statement. Agent "A1", database "ORACLE" and source "SRC" give
					// the prefix "A1;ORACLE;SRC;", and the entry "A1;ORACLE;SRC;select 1" is
					// listed as "select 1".
					String		keyHistory = Agent.m_szAgentName +  ";" +itemProp.getProperty("Database","")  +  ";" +itemProp.getProperty("SourceName")  +  ";";
					// A new menu is built on every click, listing only the history entries for
					// this agent, database and source.
					Menu		menu	= new Menu((Control)event.widget);
					for (String szSQL: currEnv.SQLHistory) {
						if (!szSQL.startsWith(keyHistory)) {
							continue;
						}
						MenuItem	menuItem	= new MenuItem(menu,SWT.NONE);
						menuItem.setText(szSQL.substring(keyHistory.length()));
					}
					// One handler serves all menu items and copies the chosen statement into the
					// editor.
					SelectionAdapter menuHandler	= new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							MenuItem item = (MenuItem) e.widget;
							SQL.setText(item.getText());
						}
					};
					for (MenuItem menuItem: menu.getItems()) {
						menuItem.addSelectionListener(menuHandler);
					}
					menu.setVisible(true);
					break;
				}
			}
		};
		rightSide.MakePush(currEnv.Lang.GetText("Click here to retrieve the history of used queries"),"history_20x20.png",SWT.FLAT,showHistory,null);

		Listener sendSQL = new Listener() 
		{
			public void handleEvent(Event event) 
            {
            	// The previous result table is disposed so repeated runs replace the result
            	// instead of stacking tables.
            	if ((Table)rightSide.getControl("SQLTABLE") != null) {
            		((Table)rightSide.getControl("SQLTABLE")).dispose();
            	}
				BOSTableData	TableData	= null;
				String			szSQL		= SQL.getText();
				String			szHistory	= Agent.m_szAgentName +  ";" +itemProp.getProperty("Database","")  +  ";" +itemProp.getProperty("SourceName")  +  ";" + szSQL;
				// Removing the entry before inserting it at index 0 keeps each statement once in
				// the history, most recent first. The entry is stored before the line breaks are
				// flattened, so recalling it restores the multi-line text.
				currEnv.SQLHistory.remove(szHistory);
				currEnv.SQLHistory.add(0, szHistory);
				// Only the copy that is sent has its line breaks and tabs turned into spaces. The
				// editor and the history keep the text as typed.
				szSQL = szSQL.replace("\n"," ").replace("\r"," ").replace("\t"," ");

				// Message shown if building the result runs out of memory
				MessageBox	messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messagebox.setText(Dashboard.ProductName);
				messagebox.setMessage(currEnv.Lang.GetText("Preparing the result requires too much memory for the JAVA VM"));

				currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
				try {
					// An unlisted database value leaves TableData null, so nothing is shown.
					switch(itemProp.getProperty("Database","")) {
					case "ORACLE":
						TableData = currEnv.Agent.sendOracleSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "DB2":
						// A platform starting with 'z' with 'V' as third character selects the VSE
						// call, which reads SourceConnectionString instead of ConnectionString.
						// This needs a platform string of at least three characters.
						if (Agent.m_szPlatform.charAt(0)=='z' && Agent.m_szPlatform.charAt(2)=='V') {
							// VSE version
							TableData = currEnv.Agent.sendDB2VSESQL(itemProp.getProperty("SourceConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,true);
						} else {
							// Other DB2 versions
							TableData = currEnv.Agent.sendDB2SQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,false,true);
						}
						break;
					case "IDMSSQL":
						TableData = currEnv.Agent.sendIdmsSqlSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,false,true);
						break;
					case "INFORMIX":
						TableData = currEnv.Agent.sendInformixSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "EXASOL":
						TableData = currEnv.Agent.sendExasolSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MYSQL":
						TableData = currEnv.Agent.sendMySQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MSSQL":
						TableData = currEnv.Agent.sendMSSQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MARIADB":
						TableData = currEnv.Agent.sendMariaDBSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "POSTGRESQL":
						TableData = currEnv.Agent.sendPostgreSQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "TERADATA":
						TableData = currEnv.Agent.sendTeraDataSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "ODBC":
						TableData = currEnv.Agent.sendODBCSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "JDBC":
						TableData = currEnv.Agent.sendJDBCSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					}
				} 
				catch (java.lang.OutOfMemoryError e) {
					currEnv.mainShell.setCursor(null);
					messagebox.open();
					return;
				}
				currEnv.mainShell.setCursor(null);
				if (TableData != null) {
					// A result with no columns is a statement without a result set, so its
					// affected-row count is reported instead. Otherwise Cells[0] holds the column
					// headers and data rows start at index 1.
					if (TableData.ColumnCount != 0) {
						Table		table	= rightSide.MakeTable(rightSide.rightView,SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL, TableData.Cells[0], rightSide.gridCols,"SQLTABLE");
						table.setLinesVisible(true);
						GridData gd = (GridData)table.getLayoutData();
						gd.horizontalAlignment = SWT.FILL;
						table.setLayoutData(gd);
						for (int inx = 1; inx < TableData.Cells.length; inx++) {
							rightSide.MakeTableItem(table,SWT.NONE,TableData.Cells[inx]);
						}
						// With only the header row, Cells.length-1 is 0, so a single empty row is
						// added. The copy listener is attached only when real rows exist.
						if (table.getItemCount() == 0) {
							rightSide.MakeTableItem(table,SWT.NONE,new String[TableData.Cells.length-1]);
						} else 
							if (!currEnv.fRAP || currEnv.fRAPCanClipboard) {
								Listener copyListener	= new Listener() {
									@Override
									public void handleEvent(org.eclipse.swt.widgets.Event e)
									{
										switch (e.type) {
										case SWT.MouseDoubleClick:
										  	// e.detail is used as the column index of the
										  	// double-clicked cell, so a negative value copies
										  	// nothing.
										  	if (table.getSelectionIndex() >= 0 && e.detail >= 0) {
										  		TableItem item = table.getItem(table.getSelectionIndex());
										  		Clipboard cb = new Clipboard(currEnv.mainDisplay);
										  		TextTransfer textTransfer = TextTransfer.getInstance();
										  		cb.setContents( new Object[] {item.getText(e.detail)}, new Transfer[] {textTransfer});
												MessageBox		messageBox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
												messageBox.setText(Dashboard.ProductName);
												String	szMessage = currEnv.Lang.GetText("Data has been put into the clipboard");
												messageBox.setMessage(szMessage);
												messageBox.open();
										  	}
											break;
										}
									}
								};
								rightSide.addTableDblClickEvent(table,-1,copyListener);
							}
						rightSide.sizeTable(table,800);
					} else {
						messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						// A count of 1 gets the singular message, any other count the plural one.
						if (TableData.RowCount == 1)
							messagebox.setMessage(currEnv.Lang.GetText("The statement affected 1 record"));
						else {
							messagebox.setMessage(currEnv.Lang.GetText("The statement affected %s records",TableData.RowCount));
						}
						messagebox.open();
					}
				}
            } 
        };
		CLabel RunSQL = rightSide.MakePush(currEnv.Lang.GetText("Run SQL Statement"), "running_20x20.png", SWT.FLAT, sendSQL, null);
		data = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
		RunSQL.setLayoutData(data);	
		// The run button starts disabled for an empty statement. The modify listener below toggles
		// it as the text changes.
		if (SQL.getText().isEmpty()) {
			rightSide.enableControl(RunSQL, false, "running_20x20.png");
		}
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				// Widgets without a data id are ignored.
				String Id = (String)e.widget.getData();
				if(Id == null)
					return;
				rightSide.enableControl(RunSQL, !SQL.getText().isEmpty(), "running_20x20.png");
			}
		});

		currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTDATABASESQL");
		// Runs the statement at once by sending a left-button MouseDown to the push label, the
		// event its listener reacts to.
		if (fRunSQL && !SQL.getText().isEmpty()) {
			Event ev = new Event();
			ev.widget = RunSQL;
			ev.button = 1;
			RunSQL.notifyListeners(SWT.MouseDown,ev);
		}
	}	
	
	/**
	 * Show SQL statement result
	 */
    private void showDatabaseSQLResult(TreeItem AgentItem, String SQL_Stmt) {
		// Unlike sendSQLtoDatabase, this sends SQL_Stmt unchanged, records no history and does not
		// catch OutOfMemoryError.
		Properties itemProp = (Properties)AgentItem.getData();
		RepoAgent		Agent		= (RepoAgent)itemProp.get("Agent");
		BOSTableData	TableData	= null;
		
		currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		switch(itemProp.getProperty("Database","")) {
		case "ORACLE":
			TableData = currEnv.Agent.sendOracleSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "DB2":
			if (Agent.m_szPlatform.charAt(0)=='z' && Agent.m_szPlatform.charAt(2)=='V') {
				// VSE version
				TableData = currEnv.Agent.sendDB2VSESQL(itemProp.getProperty("SourceConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			} else {
				// Other DB2 versions
				TableData = currEnv.Agent.sendDB2SQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			}
			break;
		case "IDMSSQL":
			TableData = currEnv.Agent.sendIdmsSqlSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "INFORMIX":
			TableData = currEnv.Agent.sendInformixSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "EXASOL":
			TableData = currEnv.Agent.sendExasolSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MYSQL":
			TableData = currEnv.Agent.sendMySQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MSSQL":
			TableData = currEnv.Agent.sendMSSQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MARIADB":
			TableData = currEnv.Agent.sendMariaDBSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "POSTGRESQL":
			TableData = currEnv.Agent.sendPostgreSQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "TERADATA":
			TableData = currEnv.Agent.sendTeraDataSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "ODBC":
			TableData = currEnv.Agent.sendODBCSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "JDBC":
			TableData = currEnv.Agent.sendJDBCSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		}
		currEnv.mainShell.setCursor(null);
		if (TableData != null) {
			// The result panel replaces the right side only when columns were returned. A
			// statement without a result set only opens the message box.
			if (TableData.ColumnCount != 0) {
				RightSide		rightSide	= new RightSide(currEnv.mainComposite,SWT.NONE,3);
				rightSide.MakeHeader(currEnv.Lang.GetText("Result of SQL statement against ") + itemProp.getProperty("SourceName"));
				rightSide.MakeLine();

				Table		table	= rightSide.MakeTable(rightSide.rightView,SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL, TableData.Cells[0], rightSide.gridCols,"SQLTABLE");
				table.setLinesVisible(true);
				GridData gd = (GridData)table.getLayoutData();
				gd.horizontalAlignment = SWT.FILL;
				table.setLayoutData(gd);
				for (int inx = 1; inx < TableData.Cells.length; inx++) {
					rightSide.MakeTableItem(table,SWT.NONE,TableData.Cells[inx]);
				}
				rightSide.sizeTable(table,800);
				currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
				currEnv.mainRightSide.setHelpKey("AGENTSQLDATABASERESULT");
			} else {
				MessageBox		messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
				messagebox.setText(Dashboard.ProductName);
				if (TableData.RowCount == 1)
					messagebox.setMessage(currEnv.Lang.GetText("The statement affected 1 record"));
				else {
					messagebox.setMessage(currEnv.Lang.GetText("The statement affected %s records",TableData.RowCount));
				}
				messagebox.open();
			}
		}
	}	
	
}
