package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * This class deletes a data source and handles the definitions and input tables that still
 * reference it.
 */
public class DataSourceItems {

	private Environment					currEnv							= Dashboard.getEnvironment();

	private boolean deleteDataSource(RepoDataSource DataSource, boolean fMultipleDefinitions) {
		final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<>();
		final ArrayList<RepoInputTable> InputTables = new ArrayList<>();
		Environment env = Dashboard.getEnvironment();
		// References are only scanned for an active data source or for multiple definitions.
		// Otherwise both lists stay empty and a plain yes/no confirmation follows.
		if (isDataSourceActive(DataSource) || fMultipleDefinitions) {
			RunnableArg WhatToDo=new RunnableArg() {
				@Override
				public void run() {
					boolean fAbort[]=(boolean[])m_args[0];
					// The runnable may run away from the caller, so it installs the environment
					// captured above and clears it afterwards.
					Dashboard.setEnvironment(env);
					RepoReferences.getDataSourceReferences(DataSource, ProcessDefs, InputTables, fAbort);
					Dashboard.setEnvironment(null);
				}
			};
			String titel=currEnv.Lang.GetText("Analyzing references to data source %s", new Object[]{DataSource.m_szSourceName});
			// A false result from the progress dialog cancels the whole delete.
			if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
				return false;
			}
		}
		if (ProcessDefs.size() > 0 || InputTables.size() > 0) {
			if (ProcessDefs.size()>0) {
				boolean bFoundRunningProcess=false;
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					ArrayList<RepoProcessList> exactNameLists=RepoProcessList.get("", currEnv.GroupId, ProcessDef.m_szProcessName,  "", Dashboard.ValidUntil);
					// A process listed under the exact definition name or under "name:..." counts
					// as still running.
					ArrayList<RepoProcessList> prefixedNameLists=RepoProcessList.get("", currEnv.GroupId, ProcessDef.m_szProcessName+":%",  "", Dashboard.ValidUntil);
					exactNameLists.addAll(prefixedNameLists);
					if (exactNameLists != null && exactNameLists.size()>0) {
						bFoundRunningProcess=true;
						break;
					}
				}
				if (bFoundRunningProcess) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					String szMsg=currEnv.Lang.GetText("At least one process using this data source is still running.$NL$Deleting the data source cannot proceed.", new Object[0]);
					szMsg=szMsg.replace("$NL$", "\n");
					messageBox.setMessage(szMsg);
					messageBox.open();
					return false;
				}
			}
			final RightSide	rightSide = currEnv.mainRightSide;
			final Composite dialogSave = currEnv.ActiveDialog;
			final Composite dialog	= rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The data source %s is still referenced in the following resources", new Object[]{DataSource.m_szSourceName}), SWT.CENTER, 2);
			String[] texts = { currEnv.Lang.GetText("Type of reference", new Object[0]), currEnv.Lang.GetText("Name", new Object[0]) };
			final Table	tableReferences = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, texts, 2);
			GridData data = (GridData)tableReferences.getLayoutData();
			// The reference table gets half the main shell's height.
			data.heightHint=currEnv.mainShell.getBounds().height/2;
			tableReferences.setLayoutData(data);

			Iterator<RepoProcessDef>	processDefIterator = ProcessDefs.iterator();
			while (processDefIterator.hasNext()) {
				RepoProcessDef ProcessDef = (RepoProcessDef)processDefIterator.next();
				rightSide.MakeTableItem(tableReferences, SWT.NONE, new String[] { currEnv.Lang.GetText("Process Definition", new Object[0]) + " - " + currEnv.Lang.GetText("Input data source", new Object[0]), ProcessDef.m_szProcessName });
			}

			Iterator<RepoInputTable>	tableIterator = InputTables.iterator();
			while (tableIterator.hasNext()) {
				RepoInputTable InputTable = (RepoInputTable)tableIterator.next();
				rightSide.MakeTableItem(tableReferences, SWT.NONE, new String[] { currEnv.Lang.GetText("Input object", new Object[0]), InputTable.m_szSourceType + "." + InputTable.m_szSourceName });
			}
			rightSide.sizeTable(tableReferences, 700);

			rightSide.setContextMenu(tableReferences, "References for data source-"+DataSource.m_szSourceName+".txt");
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:", new Object[0]), 0, 3, null);
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the data source %s", new Object[]{DataSource.m_szSourceName}));
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
			if (DataSources != null) {
				ArrayList<RepoDataSource> matchingDataSources=new ArrayList<>();
				for (RepoDataSource otherDataSource:DataSources) {
					// The source being deleted is never offered as a target, and only sources of
					// the same type are.
					if (otherDataSource.equals(DataSource))
						continue;
					if (DataSource.m_szSourceType.equals(otherDataSource.m_szSourceType)) {
						comboAction.add(currEnv.Lang.GetText("Move the definitions to data source %s and perform delete of data source %s", new Object[]{otherDataSource.m_szSourceName, DataSource.m_szSourceName}));
						matchingDataSources.add(otherDataSource);
					}
				}
				DataSources=matchingDataSources;
			} else {
				DataSources=new ArrayList<>();
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new data source and perform delete of data source %s", new Object[]{DataSource.m_szSourceName}));
			DataSources.add(new RepoDataSource());
			comboAction.select(0);
			rightSide.MakeLine(dialog, 2);

			// This is a one-element array so the listeners can write it. It stays -1 unless OK was
			// pressed, and then the method returns false.
			final int[]	actionToPerform = new int[1];
			actionToPerform[0] = -1;
			Listener cancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
			Listener okListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					actionToPerform[0] = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK", new Object[0]), okListener, "OK");
			// The selection is read right after this call, so it must not return until a button
			// has removed the dialog.
			rightSide.showDialog(dialog, true);
			if (actionToPerform[0] == -1)
				return false;
			if (actionToPerform[0] > 0) {
				// Combo index 0 is "delete all"; index i > 0 maps to DataSources[i-1]. That holds
				// only because a target is added to DataSources exactly when its combo entry is
				// added, with the placeholder for "new data source" added last.
				RepoDataSource otherDataSource=DataSources.get(actionToPerform[0]-1);
				// An empty name marks the placeholder added for the "new data source" entry, so
				// the user is asked to create one now.
				if (otherDataSource.m_szSourceName.isEmpty()) {
					// This hidden Text only carries the name entered in newDataSourceDialog back
					// to this method; the text "cancel" means the user backed out.
					Text newDataSource=new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newDataSource.setVisible(false);
					newDataSourceDialog(currEnv.mainRightSide, newDataSource, DataSource.m_szSourceType);
					String newDataSourceName = newDataSource.getText();
					newDataSource.dispose();
					if (newDataSourceName.equals("cancel"))
						return false;
					ArrayList<RepoDataSource> nDataSources=RepoDataSource.get(currEnv.GroupId, DataSource.m_szSourceType, newDataSourceName, TimeStamp.getNowUTC());
					if (nDataSources == null || nDataSources.size()==0)
						return false;
					otherDataSource=nDataSources.get(0);
				}
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					String	Input_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
					RepoProcessDef	oldProcessDef = ProcessDef.clone();
					if (Input_Source_Name.equals(DataSource.m_szSourceName)) {
						ProcessDef.m_Properties.setProperty("Input_Source_Name", otherDataSource.m_szSourceName);
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return false;
					} else if (Input_Source_Name.startsWith(DataSource.m_szSourceName+";")) {
						ProcessDef.m_Properties.setProperty("Input_Source_Name", AgentCommunication.setValueParm(Input_Source_Name, "", otherDataSource.m_szSourceName, ";"));
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return false;
					}
				}
				
				//relink the input tables to the new data source
				String newDatabase=getDatabaseNameOf(otherDataSource);
				// If the target has no database name, the input tables are left as they are.
				if (!newDatabase.isEmpty()) {
					String newType=getInputTablesSourceTypeOf(otherDataSource);
					String oldDatabase=getDatabaseNameOf(DataSource);
					// Tables are relinked only when the source type or the database actually
					// changes.
					if (!getInputTablesSourceTypeOf(DataSource).equals(newType) || !oldDatabase.equals(newDatabase)) {
						for (RepoInputTable InputTable:InputTables) {
							RepoInputTable	NewInputTable = InputTable.clone();
							NewInputTable.m_szSourceType=newType;
							// This assumes the name starts with the old database name, e.g. old
							// "SALES", name "SALES.ORDERS", new "ARCHIVE" gives "ARCHIVE.ORDERS".
							NewInputTable.m_szSourceName=newDatabase+NewInputTable.m_szSourceName.substring(oldDatabase.length());
							if (RepoInputTable.change(InputTable, NewInputTable, false, true).m_nRc != 0)
								return false;
						}
					}
				}
			} else {
				// The referencing definitions are deleted before the data source. A failure stops
				// at once and keeps the deletions already done.
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					if (RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0)
						return false;
				}
				for (RepoInputTable InputTable:InputTables) {
					if (RepoInputTable.change(InputTable, null, false, true).m_nRc != 0)
						return false;
				}
				if (currEnv.mainLeftSide.itemProcessDefs != null)
					currEnv.mainLeftSide.itemProcessDefs.setExpanded(false);
				currEnv.mainLeftSide.itemRepository.setExpanded(false);
			}
			if (fMultipleDefinitions) {
		        // With multiple definitions, every repository entry with this name is deleted,
		        // whatever its type.
		        DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");
		        if (DataSources == null || DataSources.size()==0)
		        	return false;
		        for (RepoDataSource DataSourceToDelete:DataSources){
					if (RepoDataSource.change(DataSourceToDelete, null, false, true).m_nRc != 0)
						return false;
				}
				return true;
			}
			if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0)
				return false;

			return true;
		}
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setText(Dashboard.ProductName);
		messageBox.setMessage(currEnv.Lang.GetText("Delete data source %s?", new Object[]{DataSource.m_szSourceName}));
		int rc = messageBox.open();
		if (rc == SWT.NO)
			return false;
		if (fMultipleDefinitions) {
	        ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");
	        if (DataSources == null || DataSources.size()==0)
	        	return false;
	        for (RepoDataSource DataSourceToDelete:DataSources){
				if (RepoDataSource.change(DataSourceToDelete, null, false, true).m_nRc != 0)
					return false;
			}
			return true;
		}
		if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0)
			return false;
		return true;		
	}
}
