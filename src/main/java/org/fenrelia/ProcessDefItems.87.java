package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();

	public ArrayList<RepoDataSource> getProcessDataSource(RepoProcessDef processDef) {
		final String Input_Type = processDef.m_Properties.getProperty("Input_Type", "");
		final String Input_Source_Type = processDef.m_Properties.getProperty("Input_Source_Type", "");
		String dataSource = processDef.m_Properties.getProperty("Input_Source_Name", "");
		
		switch (Input_Type) {
		case "BATCH_COMPARE":
		case "BULK_TRANSFER":
			switch (Input_Source_Type) {
			case "DATACOM":
			case "ORACLE":
			case "POSTGRESQL":
			case "TERADATA":
			case "DLI":
			case "IDMS":
			case "ODBC":
			case "MSSQL":
			case "MYSQL":
			case "INFORMIX":
			case "MARIADB":
			case "ADABAS":
			case "EXASOL":
				// Only the part before the first ';' names the data source, e.g. "SRC;X" becomes
				// "SRC".
				if (dataSource.indexOf(";") != -1)
					dataSource = dataSource.substring(0, dataSource.indexOf(";"));
				return RepoDataSource.get(processDef.m_szGroupId, Input_Source_Type, dataSource, TimeStamp.getNowUTC());
			case "DLI_BATCH":
				if (dataSource.indexOf(";") != -1)
					dataSource = dataSource.substring(0, dataSource.indexOf(";"));
				return RepoDataSource.get(processDef.m_szGroupId, "DLI", dataSource, TimeStamp.getNowUTC());
			case "DB2":
			case "DRDA":
				return RepoDataSource.get(processDef.m_szGroupId, "DB2", dataSource, TimeStamp.getNowUTC());
			}
			// other source types are looked up as for CDC_NRT
		case "CDC_NRT":
			switch (Input_Source_Type) {
			case "ORACLE":
			case "POSTGRESQL":
			case "DB2":
			case "IDMS":
			case "MSSQL":
			case "MYSQL":
			case "BIGDATA":
			case "INFORMIX":
			case "MARIADB":
			case "MONGODB":
				return RepoDataSource.get(processDef.m_szGroupId, Input_Source_Type, dataSource, TimeStamp.getNowUTC());
			}
			// other source types are looked up as for CDC_LOG
		case "CDC_LOG":
			switch (Input_Source_Type) {
			case "DB2":
			case "DB2/LUW":
			case "DB2/MVS":
			case "DB2/VSE":
				if (dataSource.indexOf(";") != -1)
					dataSource = dataSource.substring(0, dataSource.indexOf(";"));
				return RepoDataSource.get(processDef.m_szGroupId, "DB2", dataSource, TimeStamp.getNowUTC());
			case "ORACLE":
				return RepoDataSource.get(processDef.m_szGroupId, Input_Source_Type, dataSource, TimeStamp.getNowUTC());
			}
			// Only CDC_LOG stops here. BATCH_COMPARE and BULK_TRANSFER types not matched above
			// fall through the CDC_NRT and CDC_LOG lookups first. Any type matched nowhere returns
			// an empty list.
			break;
		}
		return new ArrayList<RepoDataSource>();
	}
	
	public ArrayList<RepoOutputTarget> getProcessOutputTarget(RepoProcessDef processDef) {
		final String Output_Target_Name = processDef.m_Properties.getProperty("Output_Target_Name", "");
		if (!Output_Target_Name.isEmpty())
			return RepoOutputTarget.get(processDef.m_szGroupId, Output_Target_Name, TimeStamp.getNowUTC());
		return new ArrayList<RepoOutputTarget>();
	}
	
	public ArrayList<RepoProcessDef> getProcessProcessDef(RepoProcessDef processDef) {
		ArrayList<RepoProcessDef> result = new ArrayList<RepoProcessDef>();
		final String Start_Remote_Script = processDef.m_Properties.getProperty("Start_Remote_Script", "");
		if (!Start_Remote_Script.isEmpty())
			result.add((RepoProcessDef) RepoProcessDef.get(processDef.m_szGroupId, Start_Remote_Script, "", TimeStamp.getNowUTC()).get(0));
		final String Schedule_Process = processDef.m_Properties.getProperty("Schedule_Process", "");
		if (!Schedule_Process.isEmpty())
			result.add((RepoProcessDef) RepoProcessDef.get(processDef.m_szGroupId, Schedule_Process, "", TimeStamp.getNowUTC()).get(0));
		return result;
	}
	
	public void fillDATACOMTableCombo(final CCombo combo, final String oldItemText) {
		fillDATACOMTableCombo(combo, oldItemText, null, null, false);
	}
	
	public void fillDATACOMTableCombo(final CCombo combo, final String oldItemText, boolean mustNotBeEmpty) {
		fillDATACOMTableCombo(combo, oldItemText, null, null, mustNotBeEmpty);
	}
	
	public void fillDATACOMTableCombo(final CCombo combo, final String oldItemText, final String URT, final String AgentName) {
		fillDATACOMTableCombo(combo, oldItemText, URT, AgentName, false);
	}

	public void fillDATACOMTableCombo(final CCombo combo, final String oldItemText, final String URT, final String AgentName, boolean mustNotBeEmpty) {
	  
		// An empty combo is not filled now. It gets a one-shot FocusIn loader, so the repository
		// query runs only when the user enters the field. Filling happens at once only when
		// oldItemText is empty and mustNotBeEmpty is set, so a first entry can be selected.
		if (combo.getItemCount() == 0 && (!oldItemText.isEmpty() || !mustNotBeEmpty)) {
			// Earlier FocusIn listeners are dropped so that only one deferred loader is pending.
			for(Listener listener : combo.getListeners(SWT.FocusIn)) {
				combo.removeListener(SWT.FocusIn, listener);
			}
			combo.addListener(SWT.FocusIn, new Listener() {
      			public void handleEvent(Event e) {
    	  			combo.removeListener(SWT.FocusIn, this); 
      				// The placeholder item makes the count non-zero, so the recursive call takes
      				// the full-fill path. There, removeAll drops the placeholder again. The
      				// deferred fill uses the four-argument overload, so it runs with
      				// mustNotBeEmpty false.
      				combo.add("dummy");
      				fillDATACOMTableCombo(combo, combo.getText(), URT, AgentName);
      			}
			});
			combo.setText(oldItemText);
			return;
		}

		combo.removeAll();

		ArrayList<String> TablesInUrt = null;
		if (URT != null && !URT.isEmpty()) {
			Properties URTTables[] = currEnv.Agent.getAgentDatacomTables(URT, AgentName, false);
			if (URTTables != null && URTTables.length > 0) {
				TablesInUrt = new ArrayList<String>();
				for (Properties URTTable : URTTables) {
					// The key has the form "DBid.ShortName" and is compared with m_szSourceName.
					// Duplicates are kept once.
					String Table = URTTable.getProperty("DBid") + "." + URTTable.getProperty("ShortName");
					if(!TablesInUrt.contains(Table))
						TablesInUrt.add(Table);
				}
			}
		}

		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "DATACOM", "", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
			// With no metadata, only the import entry is offered and nothing is selected.
			combo.add(currEnv.Lang.GetText("Import of meta data"));
			combo.select(-1);
			return;
		}

		int fitsOldValue = -1;
		for (RepoInputTable InputTable : InputTables) {
			if (!InputTable.m_szAliasSourceName.isEmpty())
				continue;
			// A null TablesInUrt means no URT filter applies. This also holds when the agent
			// returned no tables.
			if(TablesInUrt != null && !TablesInUrt.contains(InputTable.m_szSourceName))
				continue;
			combo.add(InputTable.m_szSourceName);
			if (InputTable.m_szSourceName.equals(oldItemText))
				fitsOldValue = combo.getItemCount() - 1;
		}
		if (fitsOldValue >= 0)
			combo.select(fitsOldValue);
		else if (mustNotBeEmpty)
			combo.select(0);
		// The import entry must stay last. Selection indexes above are taken before it is
		// appended.
		combo.add(currEnv.Lang.GetText("Import of meta data"));
	}

	private void fillIDMSAreaCombo(final CCombo combo, final String oldItemText) {
		if (combo.getItemCount() == 0) {
			for(Listener listener : combo.getListeners(SWT.FocusIn)) {
				combo.removeListener(SWT.FocusIn, listener);
			}
			combo.addListener(SWT.FocusIn, new Listener() {
      			public void handleEvent(Event e) {
    	  			combo.removeListener(SWT.FocusIn, this); 
      				combo.add("dummy");
      				fillIDMSAreaCombo(combo, combo.getText());
      			}
			});
			combo.setText(oldItemText);
			return;
		}
	  
		combo.removeAll();

		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "IDMS", "", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
			combo.add(currEnv.Lang.GetText("Import of meta data"));
			combo.select(-1);
			return;
		}
	  
		String lastSourceName = ".";
		int fitsOldValue = -1;
		for (RepoInputTable InputTable : InputTables) {
			if (!InputTable.m_szAliasSourceName.isEmpty())
				continue;

			String sourceName = InputTable.m_szSourceName;
			// Only adjacent entries of the same area are collapsed, e.g. "A1.R1", "A1.R2" give one
			// "A1". The starting value "." skips names that begin with a dot.
			if (sourceName.startsWith(lastSourceName))
				continue;
			int separator = sourceName.indexOf('.');
			if (separator > -1)
				sourceName = sourceName.substring(0, separator);
			combo.add(sourceName);
			if (sourceName.equals(oldItemText))
				fitsOldValue = combo.getItemCount() - 1;
			
			lastSourceName = sourceName + ".";
		}
		if (fitsOldValue >= 0)
			combo.select(fitsOldValue);
		combo.add(currEnv.Lang.GetText("Import of meta data"));
	}
	
	private void fillIDMSRecordCombo(final CCombo combo, final CCombo comboArea, final String oldItemText) {
		if (combo.getItemCount() == 0) {
			for(Listener listener : combo.getListeners(SWT.FocusIn)) {
				combo.removeListener(SWT.FocusIn, listener);
			}
			combo.addListener(SWT.FocusIn, new Listener() {
      			public void handleEvent(Event e) {
      				combo.removeListener(SWT.FocusIn, this); 
      				combo.add("dummy");
      				fillIDMSRecordCombo(combo, comboArea, combo.getText());
      			}
			});
			combo.setText(oldItemText);
			return;
		}

		combo.removeAll();

		// Only records of the chosen area are fetched. The text up to the first dot is cut, e.g.
		// "A1.R1" shows as "R1".
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "IDMS", comboArea.getText()+".%", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
			combo.add(currEnv.Lang.GetText("Import of meta data"));
			combo.select(-1);
			return;
		}
	  
		int fitsOldValue = -1;
		for (RepoInputTable InputTable : InputTables) {
			if (!InputTable.m_szAliasSourceName.isEmpty())
				continue;
			String sourceName = InputTable.m_szSourceName;
			int separator = sourceName.indexOf('.');
			if (separator > -1)
				sourceName = sourceName.substring(separator + 1);
			combo.add(sourceName);
			if (sourceName.equals(oldItemText))
				fitsOldValue = combo.getItemCount() - 1;
		}
		if (fitsOldValue >= 0)
			combo.select(fitsOldValue);
		combo.add(currEnv.Lang.GetText("Import of meta data"));
	}
	
	private void fillVSAMClusterCombo(final CCombo comboVSAMCluster, final String AgentName, final String oldItemText) {
		// This is a placeholder list holding the old value and the import entry, with the old
		// value selected. The full list is loaded on first focus.
		if (comboVSAMCluster.getItemCount() == 0 && !oldItemText.isEmpty()) {
			for(Listener listener : comboVSAMCluster.getListeners(SWT.FocusIn)) {
				comboVSAMCluster.removeListener(SWT.FocusIn, listener);
			}
			comboVSAMCluster.addListener(SWT.FocusIn, new Listener() {
      			public void handleEvent(Event e) {
      				comboVSAMCluster.removeListener(SWT.FocusIn, this);
      				comboVSAMCluster.add("dummy");
      				fillVSAMClusterCombo(comboVSAMCluster, AgentName, comboVSAMCluster.getText());
      			}
			});
			comboVSAMCluster.add(oldItemText);
			comboVSAMCluster.add(currEnv.Lang.GetText("Import of meta data"));
			comboVSAMCluster.setText(oldItemText);
			comboVSAMCluster.select(0);
			return;
		}

		Listener newVSAMListener = new Listener() {
      		public void handleEvent(Event e) {
      			// The import entry is always added last, so selecting the last index starts a VSAM
      			// metadata import.
      			if (comboVSAMCluster.getSelectionIndex() == comboVSAMCluster.getItemCount() - 1) {
      				Import classImport = new Import(null);
      				classImport.m_ImportProps.setProperty("ImportVSAM", "Y");
      				classImport.m_ImportProps.setProperty("RdbmsSource_Agent", AgentName);
      				ImportResultStruct IRS = classImport.start();
      				if (IRS.m_nRc == 0)
      					RepositoryListItems.updateRepositoryTree(IRS);

      				// With no imported tables, the selection is cleared and Selection is fired by
      				// hand so other listeners see it. Re-entering this listener does nothing,
      				// because index -1 is never the last index.
      				if (IRS.m_InputTables == null || IRS.m_InputTables.size() <= 0) {
      					comboVSAMCluster.select(-1);
      					Event event = new Event();
      					event.widget = comboVSAMCluster;
				        event.widget.notifyListeners(SWT.Selection, event);
      				}
		         	else {
		        		CCombo comboAgent = (CCombo)rightSide.getControl("AGENTINPUT");
		        		if (comboAgent != null)
		        			comboAgent.setText(IRS.m_InputTables.get(0).m_szAgentName);
		        		comboVSAMCluster.removeAll();
      					// After removeAll the count is zero and the name is non-empty. The refill
      					// therefore shows only the imported name plus the import entry and defers
      					// the full list to the next focus.
      					fillVSAMClusterCombo(comboVSAMCluster, AgentName, IRS.m_InputTables.get(0).m_szSourceName);
      				}
      			}
      		}
		};
		comboVSAMCluster.addListener(SWT.Selection, newVSAMListener);

		comboVSAMCluster.removeAll();

		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "VSAM", "", TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.size() == 0) {
			comboVSAMCluster.add(currEnv.Lang.GetText("Import of meta data"));
			comboVSAMCluster.select(-1);
			return;
		}

		int fitsOldValue = -1;
		for (RepoInputTable InputTable : InputTables) {
			if (!InputTable.m_szAliasSourceName.isEmpty())
				continue;
			// Clusters with no agent name are offered for every agent.
			if (!InputTable.m_szAgentName.isEmpty() && !InputTable.m_szAgentName.equals(AgentName))
				continue;
			comboVSAMCluster.add(InputTable.m_szSourceName);
			if (InputTable.m_szSourceName.equals(oldItemText))
				fitsOldValue = comboVSAMCluster.getItemCount() - 1;
		}
		if (fitsOldValue >= 0)
			comboVSAMCluster.select(fitsOldValue);
		else if (comboVSAMCluster.getItemCount() > 0 && oldItemText.isEmpty())
			comboVSAMCluster.select(0);
		comboVSAMCluster.add(currEnv.Lang.GetText("Import of meta data"));
	}
}
