package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/*
 * Handling of data source items
 */
public class DataSourceItems {
	
	private Environment currEnv = Dashboard.getEnvironment();

	private ArrayList<RepoDataSource> listDataSources;	// cached data source list of the current group

	/**
	 * Dialog for selecting another data source for the look-up query which is currently opened at right side
	 * @param rightSide			right side of work level 1
	 * @param forWhat			control for which a look-up data source is defined, receives the selected data source name
	 */
	public void selectLookupDataSource (RightSide rightSide, Control forWhat) {
		 selectLookupDataSource (rightSide, forWhat, false);
	}
	
	/**
	 * Dialog for selecting another data source for the look-up query which is currently opened at right side
	 * @param rightSide			right side of work level 1
	 * @param forWhat			control for which a look-up data source is defined, receives the selected data source name
	 * @param wait				passed on to showing the dialog
	 */
	public void selectLookupDataSource (RightSide rightSide, Control forWhat, boolean wait) {
		
		// Kept so that Cancel can restore the control's content.
		String oldValue = rightSide.getContentOfControl(forWhat);
		 
		// The previously active dialog, handed back to removeDialog when this sub dialog closes.
		Composite dialogSave = currEnv.ActiveDialog;
		
		// dialog composite		
		Composite dialog = rightSide.prepareSubDialog(3);
		
		// header line
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Select data source name for lookup"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
						
		// data source
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Data source:"), SWT.NONE, 3, null);
			
		String texts[] = {currEnv.Lang.GetText("New data source...")};
		CCombo combo = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "DATASOURCE");
		fillDataSourceCombo(combo, "DB2", oldValue);

		// filler line
		rightSide.MakeFiller(dialog);
		
		// connect string editier Feld
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);	
		// Read-only; it is filled by the change listener whenever a data source is selected.
		rightSide.MakeEdit(dialog, "", SWT.READ_ONLY, "DSN", 500);

		// Filler zwischen Edit-Feldern und Button-Leiste
		rightSide.MakeFiller(dialog);
			
		// trennende Linie zwischen Edit-Feldern und Button-Zeile
		rightSide.MakeLine(dialog, 3);
		
		// CANCEL button
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					
					// close sub dialog
					rightSide.removeDialog(dialog, dialogSave);
					
					// restore old value
					rightSide.setContentForControl(forWhat, oldValue);			
					
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
		// OK button
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					
					// get the selected data source name
					String newValue = rightSide.getContentOfControl(dialog, "DATASOURCE");				
					
					// close sub dialog
					rightSide.removeDialog(dialog, dialogSave);	
					
					// store new value in target control
					rightSide.setContentForControl(forWhat, newValue);							
										
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
		
		// data source change listeners
		rightSide.addModifyListeners(dialog, new Listener () {
			public void handleEvent(Event e) {
				
				// get item id from widget not from text for language and test cases independence!
				String Id = (String)e.widget.getData();				
				if (Id == null) {
					return;	// ignore elements without id
				}
			
				if (Id.equals("DATASOURCE")) {
					CCombo combo = (CCombo)e.widget;
					// The last item is always "New data source...", because fillDataSourceCombo
					// appends it after all data sources, so selecting it opens the creation dialog
					// instead of showing a connection string.
					if (combo.getSelectionIndex() == combo.getItemCount()-1) {
						// The lookup dialog is removed first and forWhat is handed on to the
						// creation dialog.
						rightSide.removeDialog(dialog, dialogSave);
						newDataSourceDialog(rightSide, forWhat, "DB2");
					}
					else {
						String datasource = combo.getText();
						String connectionString = getConnectionStringOf("DB2", datasource);
						rightSide.setContentForControl(dialog, "DSN", connectionString);
					}
				}
			}
		});
		
		// Trigger first initialization of fields
		Event event = new Event();
	    event.widget = combo;
		event.widget.notifyListeners(SWT.Selection, event);
				
	    // Dialog anzeigen
	    rightSide.showDialog(dialog, wait);
	}
	
	public ArrayList<RepoDataSource> getDataSourceList(String requestedSourceType) {
		
		// read data source list if necessary
		if (listDataSources == null) {
			// Once the cache is filled, here or by another method, it is returned as is, whatever
			// type is requested.
			listDataSources = RepoDataSource.get(currEnv.GroupId, requestedSourceType, "", TimeStamp.getNowUTC());			
		}

		return listDataSources;
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedSourceType, String oldDataSource) {
		fillDataSourceCombo(comboDataSources, "", requestedSourceType, oldDataSource, null);
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedSourceType, String oldDataSource, Listener verifyListener) {
		fillDataSourceCombo(comboDataSources, "", requestedSourceType, oldDataSource, verifyListener);
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedAgent, String requestedSourceType, String oldDataSource) {
		fillDataSourceCombo(comboDataSources, requestedAgent, requestedSourceType, oldDataSource, null);
	}
	
	public void fillDataSourceCombo (CCombo comboDataSources, String requestedAgent, String requestedSourceType, String oldDataSource, Listener verifyListener) {
		
		comboDataSources.removeAll();
		// This reloads the list with no type or agent filter and replaces the cache, so later
		// getAgentOf, getConnectionStringOf and getDataSourceList calls see all data sources of
		// the group.
		listDataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (listDataSources != null && listDataSources.size() > 0) {
			for (RepoDataSource DataSource:listDataSources) {
				if (requestedSourceType.equals(DataSource.m_szSourceType) && (requestedAgent == null || requestedAgent.isEmpty() || requestedAgent.equals(DataSource.m_szAgentName))) {					
					
					// The verify listener gets a synthetic SWT.Verify event with the source name
					// in data; setting doit to false leaves that source out.
					if (verifyListener != null) {
						Event event = new Event();
						event.data = DataSource.m_szSourceName;
						event.doit = true;
						event.type = SWT.Verify;
						verifyListener.handleEvent(event);
						if (event.doit == false) {
							continue;		// data source rejected by the verify listener
						}					
					}

					comboDataSources.add(DataSource.m_szSourceName);
					if (oldDataSource != null && oldDataSource.equals(DataSource.m_szSourceName)) {
						// The item just added is the last one, so itemCount-1 is its index.
						comboDataSources.select(comboDataSources.getItemCount()-1);
					} 
				}
			}
			
			// A name not among the filtered items is still shown as the combo text, with no
			// selection.
			if (oldDataSource != null && comboDataSources.getSelectionIndex() == -1) {
				comboDataSources.setText(oldDataSource);
			}
			
			// An empty old value selects the last data source; "New data source..." is not added
			// yet, so it can never be selected here.
			if (oldDataSource != null && oldDataSource.isEmpty() && comboDataSources.getItemCount()>0) {
				int index = comboDataSources.getItemCount()-1;
				comboDataSources.select(index);
			}
		}

		comboDataSources.add(currEnv.Lang.GetText("New data source..."));
		
		// SHOW button
		Control showDataSourceButton = currEnv.mainRightSide.getControl(comboDataSources.getParent(), "VIEWDATASOURCE");
		if (showDataSourceButton != null) {
			Listener showDataSourceListener = new Listener () {
				public void handleEvent(Event event) {
					// Viewing needs a live, enabled combo with a non-empty name.
					if (!comboDataSources.isDisposed() && comboDataSources.getEnabled() == true && comboDataSources.getText().isEmpty() == false) {
						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, requestedSourceType, comboDataSources.getText(), TimeStamp.getNowUTC());
						if (DataSources == null || DataSources.size() == 0) {
							return;			// viewing impossible
						}
						showDataSourceDialog(DataSources.get(0));

						// anschließend ist das Repository-Dataset leer (Objekt existiert nicht mehr) -> aus Auswahlcombo entfernen
						if (DataSources.get(0).m_szSourceName == null) {
							comboDataSources.remove(comboDataSources.getSelectionIndex());
							comboDataSources.select(-1);
							Event ev = new Event();
							ev.widget = comboDataSources;
						    // A Selection event is fired so that listeners update after the entry
						    // is removed.
						    ev.widget.notifyListeners(SWT.Selection, ev);
						}
					}
				}
			};
			showDataSourceButton.addListener(SWT.MouseDown, showDataSourceListener);
		
		}
		
		// react if "New data source..." is selected
		Listener newDataSourceListener = new Listener() {
			public void handleEvent(Event e) {			
				if (comboDataSources.getSelectionIndex() == comboDataSources.getItemCount()-1) {
					Text newDataSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newDataSourceDialog(currEnv.mainRightSide, newDataSource, requestedSourceType, requestedAgent);
					// The creation dialog reports cancellation by writing "cancel" into the
					// temporary Text, and its result is read right after the call returns.
					if (newDataSource.getText().equals("cancel")) {
						newDataSource.dispose();
						comboDataSources.select(-1);
						return;
					}
					String newDataSourceName = newDataSource.getText();
					newDataSource.dispose();
					
					// recursive call while removing old listeners
					comboDataSources.removeListener(SWT.Selection, this);
					// The new name is passed as the old data source so that it comes out selected;
					// no verify listener is passed on to the refill.
					fillDataSourceCombo(comboDataSources, requestedAgent, requestedSourceType, newDataSourceName);
				}
			}
		};
		comboDataSources.addListener(SWT.Selection, newDataSourceListener);
	}

	public String getAgentOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				// Both arguments must be non-null; a missing match or list gives "n/a".
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSource.m_szAgentName;
				}
			}			
		}
		return "n/a";
	}

	public String getConnectionStringOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSource.m_szConnectionString;
				}
			}			
		}
		return "n/a";
	}

	public String getDatabaseNameOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSourceItems.getDatabaseNameOf(DataSource);
				}
			}			
		}
		return "n/a";
	}
	
	public static String getDatabaseNameOf(RepoDataSource DataSource) {
		
		String DatabaseName = "";
		// A null source type throws here; types not listed below give an empty name.
		switch (DataSource.m_szSourceType) {
		case "DB2":
			// For DB2 SUBSYS takes precedence; DATABASE is used only when SUBSYS is empty.
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "SUBSYS", ";");
			if (DatabaseName.isEmpty()) {
				DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			}
			break;
		case "MSSQL":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			break;
		case "INFORMIX":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			break;
		case "ORACLE":
			if (Dashboard.getEnvironment().Agent == null) {
				return "n/a";
			}
			// for oracle the database name must be retrieved from data base
			BOSTableData TableData = Dashboard.getEnvironment().Agent.sendOracleSQL(DataSource.m_szConnectionString, "select upper(sys_context('USERENV', 'DB_NAME')) db_name from v$database", 0, DataSource.m_szAgentName, true);
			// Row 1, column 0 is read, so at least two rows are required; otherwise "n/a".
			if (TableData != null && TableData.Cells.length > 1) {
				DatabaseName = TableData.Cells[1][0];
			}
			else {
				DatabaseName = "n/a";
			}
			break;
		case "POSTGRESQL":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "dbname", ";");
			break;
		case "EXASOL":
			if (Dashboard.getEnvironment().Agent == null) {
				return "n/a";
			}
			// A null result from the agent becomes "n/a".
			if ((DatabaseName = Dashboard.getEnvironment().Agent.getExasolDatabase(DataSource.m_szConnectionString, DataSource.m_szAgentName)) == null) {
				DatabaseName = "n/a";
			}
			break;
		}
		
		return DatabaseName;
	}

	/**
	 * Source type as required for input tables, for DB2 refined by the server class of the connection string
	 * @param DataSource
	 * @return source type of the data source
	 */
	public static String getInputTablesSourceTypeOf(RepoDataSource DataSource) {
		
		String SourceType = DataSource.m_szSourceType;
		// Only DB2 is refined; every other type is returned unchanged.
		switch (DataSource.m_szSourceType) {
		case "DB2":
			// For example SERVERCLASS=M gives "DB2/MVS"; any value other than M, V or I, including
			// none, gives "DB2/LUW".
			String ServerClass = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "SERVERCLASS", ";");
			if (ServerClass.equals("M")) {
				SourceType = "DB2/MVS";
			}
			else if (ServerClass.equals("V")) {
				SourceType = "DB2/VSE";
			}
			else if (ServerClass.equals("I")) {
				SourceType = "DB2/iSeries";
			}
			else {
				SourceType = "DB2/LUW";		// default
			}
			break;
		}
		
		return SourceType;
	}
	
	/**
	 * Delete a data source, not warning about multiple definitions
	 * @param DataSource
	 * @return result of the deletion
	 */
	private boolean deleteDataSource(RepoDataSource DataSource) {
		return deleteDataSource(DataSource, false);
	}
}
