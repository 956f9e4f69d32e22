package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.custom.CLabel;

//////////////////////////////////////////////////
public class ReverseReplPath
{
	RepoProcessDef m_ProcessDef = null;
	Properties m_ReverseReplPathProps = new Properties();
	ProblemSummary m_ProblemSummary = new ProblemSummary();

	///////////////////////////////////////////////////////
	public void doPreparations(ReverseReplPathResultStruct RS, ArrayList<LinkedTables> listLinkedTables, CLabel labelState)
	{
		// Each entry is {target, source}. This must already be stored in the properties, or the
		// loop fails on null.
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		// Collect the input sources for the new processes
		ArrayList<String> listUsedSources = new ArrayList<String>();
		setProgressBarLabelText(labelState, getLanguage().GetText("Creating processes", new Object[0]));
		// - use all sources that were found while mapping targets to sources
		// - a source can occur multiple times, create a process only once
		for(String[] TargetToSource : listTargetToSource)
		{
			// A source appearing for several targets is kept once, so only one process is created
			// per source.
			if(!listUsedSources.contains(TargetToSource[1]))
				listUsedSources.add(TargetToSource[1]);
		}

		// Now find those sources in the dataset of eligible input sources
		String szNow = TimeStamp.getNowUTC();

		ArrayList<RepoDataSource> AllInputSources = new ArrayList<RepoDataSource>();
		for(String szDataSourceName : listUsedSources)
		{
			// No repository lookup for VSAM. The agent comes from the first mapped target that has
			// exactly one output target. If there is none, the agent field is left as constructed.
			if(szDataSourceName.equals("<VSAM>"))
			{
				// Special preparations for VSAM. Get valid info from output
				// that has this input and use this for the input
				RepoDataSource VsamDatasource = new RepoDataSource();
				VsamDatasource.m_szSourceName = szDataSourceName;
				VsamDatasource.m_szSourceType = "VSAM_LOGSTREAM";
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!TargetToSource[1].equals(szDataSourceName))
						continue;
					String szTarget = TargetToSource[0];
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, szTarget, szNow);
					if(OutputTargets != null && OutputTargets.size() == 1)
					{
						VsamDatasource.m_szAgentName = OutputTargets.get(0).m_szAgentName;
						OutputTargets.clear();
						break;
					}
				}
				AllInputSources.add(VsamDatasource);
				continue;
			}

			if(szDataSourceName.equals("<DLI>"))
			{
				// Special preparations for DLI. Get valid info from output
				// that has this input and use this for the input
				RepoDataSource DliDatasource = new RepoDataSource();
				DliDatasource.m_szSourceName = "<DLI>";
				DliDatasource.m_szSourceType = "DLI";
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!TargetToSource[1].equals(szDataSourceName))
						continue;
					String szTarget = TargetToSource[0];
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, szTarget, szNow);
					if(OutputTargets != null && OutputTargets.size() == 1)
					{
						DliDatasource.m_szAgentName = OutputTargets.get(0).m_szAgentName;
						OutputTargets.clear();
						break;
					}
				}
				AllInputSources.add(DliDatasource);
				continue;
			}

			// Only the first match is used. A source with no match is dropped, and no process is
			// created for it.
			ArrayList<RepoDataSource> InputSources = RepoDataSource.get(Dashboard.getEnvironment().GroupId, "", szDataSourceName, szNow);
			if(InputSources != null && InputSources.size() > 0)
			{
				// We need just one (valid) source
				AllInputSources.add(InputSources.get(0));
			}
		}
		// doReverseProcesses reads this and TableSelectionNeeded, so this method has to run first.
		m_ReverseReplPathProps.put("AllInputSources", AllInputSources);

		// And prepare the table selection for each source because an update of
		// that list may only be needed for the input of the process that was
		// used to create this tree
		Properties propsTableSelectionNeeded = new Properties();
		for(RepoDataSource DataSource : AllInputSources)
		{
			String szSourceType = DataSource.m_szSourceType;
			// Keyed by "groupId_sourceName". BIGDATA sources get no table selection, all other
			// types do.
			if(szSourceType.equals("BIGDATA"))
				propsTableSelectionNeeded.setProperty(new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString(), "N");
			else
				propsTableSelectionNeeded.setProperty(new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString(), "Y");
		}

		m_ReverseReplPathProps.put("TableSelectionNeeded", propsTableSelectionNeeded);
	}

	///////////////////////////////////////////////////////
	public void doReverseProcesses(ReverseReplPathResultStruct RS, ArrayList<LinkedTables> listLinkedTables, CLabel labelState)
	{
		String szTemp;
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		ArrayList<RepoDataSource> AllInputSources = (ArrayList<RepoDataSource>) m_ReverseReplPathProps.get("AllInputSources");
		Properties propsTableSelectionNeeded = (Properties) m_ReverseReplPathProps.get("TableSelectionNeeded");

		setProgressBarLabelText(labelState, getLanguage().GetText("Creating processes", new Object[0]));
		String szAlreadyUsedProcessNames = "";
		// One process is built per input source found in doPreparations.
		for(RepoDataSource DataSource : AllInputSources)
		{
			RepoProcessDef NewProcessDef = new RepoProcessDef();
			if(NewProcessDef == null)
				continue;

			// Create new table selection for this new input source.
			// Some inputs can have multiple sources, this means this process
			// generates output from multiple inputs and this means that
			// the new input source has multiple outputs in the outputs list.
			String szTableSelection = "";
			String szVsamSelection = "";
			String szDatacomSelection = "";
			String szDliSelection = "";

			// ADABAS needs some preparation
			String szAdabasSvc = "";
			int nAdabasDbNr = 0;
			int nAdabasFiNr = 0;

			// Prepare table selection
			ArrayList<String> listTableSelection = new ArrayList<String>();
			ArrayList<String> listDliTableSelection = new ArrayList<String>();
			ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable = (ArrayList<OutputTableBecameInputTable>) m_ReverseReplPathProps.get("OutputTableBecameInputTable");
			for(OutputTableBecameInputTable run : listOutputTableBecameInputTable)
			{
				// run.m_WasOutputTable.m_szOutputTargetName is maybe used multiple times while producing different
				// tables.
				String szOutputTargetName = run.m_WasOutputTable.m_szOutputTargetName;
				String szInputDataSource = "";
				// The first mapping for the target decides its source.
				for(String[] TargetToSource : listTargetToSource)
				{
					if(!szOutputTargetName.equals(TargetToSource[0]))
						continue;
					szInputDataSource = TargetToSource[1];
					break;
				}

				// Only tables whose former output target maps to this source go into its
				// selection.
				if(szInputDataSource.equals(DataSource.m_szSourceName))
				{
					// For most (RDBMS like) DB2 tables, the source name is the DB name and the Tablename
					// is the Table name.
					// Sometimes the source name is the DB name and the table name is a record type.
					// But in Linkedtables the tables are named just as the tables in the DB are and
					// all-in-all output table names can be split into source name, schema name and
					// table name.
					String[] szSplitTable = run.m_NowInputTable.splitTableName();
					String szSchema = szSplitTable[1];
					String szTable = szSplitTable[2];

					// Add schema and table to table selection if that's not yet done
					boolean bFoundSchema = false;
					// Entries look like "S1,+T1,+T2". Matching on "schema," keeps S1 from matching
					// S10. A table already listed under its schema is appended again.
					for(int i = 0; i < listTableSelection.size(); i++)
					{
						String szEntry = listTableSelection.get(i);
						if(szEntry.startsWith(new StringBuilder(String.valueOf(szSchema)).append(",").toString()))
						{
							bFoundSchema = true;
							szEntry = new StringBuilder(String.valueOf(szEntry)).append(",+").append(szTable).toString();
							listTableSelection.set(i, szEntry);
							break;
						}
					}
					if(!bFoundSchema)
						listTableSelection.add(String.format("%s,+%s", szSchema, szTable));

					if(DataSource.m_szSourceType.equals("ADABAS"))
					{
						// Schema and table are read as the ADABAS database and file number. When
						// several tables match, the last one wins.
						nAdabasDbNr = AgentCommunication.parseInt(szSchema);
						nAdabasFiNr = AgentCommunication.parseInt(szTable);
						
						// For "X;SVC=249;Y" this yields "249". Without a following ";" the rest of
						// the string is taken. Without "SVC=" the value stays "".
						int nPos = DataSource.m_szConnectionString.indexOf("SVC=");
						if(nPos != -1)
						{
							szAdabasSvc = DataSource.m_szConnectionString.substring(nPos + 4);
							nPos = szAdabasSvc.indexOf(";");
							if(nPos != -1)
								szAdabasSvc = szAdabasSvc.substring(0, nPos);
						}
					} else
					{
						if(DataSource.m_szSourceType.startsWith("VSAM"))
						{
							if(szVsamSelection.length() > 0)
								szVsamSelection = new StringBuilder(String.valueOf(szVsamSelection)).append(",").toString();
							szVsamSelection = new StringBuilder(String.valueOf(szVsamSelection)).append(run.m_NowInputTable.m_szSourceName).toString();
						} else
						if(DataSource.m_szSourceType.startsWith("DATACOM"))
						{
							if(szDatacomSelection.length() > 0)
								szDatacomSelection = new StringBuilder(String.valueOf(szDatacomSelection)).append(",").toString();
							szDatacomSelection = new StringBuilder(String.valueOf(szDatacomSelection)).append(run.m_NowInputTable.m_szSourceName).toString();
						} else
						if(DataSource.m_szSourceType.startsWith("DLI"))
						{
							bFoundSchema = false;
							// DLI entries look like "DBD(SEG1,+SEG2)". They are matched on
							// "schema(" and closed with ")" only when joined below.
							for(int i = 0; i < listDliTableSelection.size(); i++)
							{
								String szEntry = listDliTableSelection.get(i);
								if(szEntry.startsWith(new StringBuilder(String.valueOf(szSchema)).append("(").toString()))
								{
									bFoundSchema = true;
									szEntry = new StringBuilder(String.valueOf(szEntry)).append(",+").append(szTable).toString();
									listDliTableSelection.set(i, szEntry);
									break;
								}
							}
							if(!bFoundSchema)
								listDliTableSelection.add(String.format("%s(%s", szSchema, szTable));
						}
					}
				}
			}

			// Complete the schema and table string for the table selection
			for(String szEntry : listTableSelection)
			{
				if(szTableSelection.length() > 0)
					szTableSelection = new StringBuilder(String.valueOf(szTableSelection)).append(";").toString();
				szTableSelection = new StringBuilder(String.valueOf(szTableSelection)).append(szEntry).toString();
			}

			if(DataSource.m_szSourceType.startsWith("DLI"))
			{
				// For DLI, an entry starts with ( instead of , and ends with )
				// and the entries are not separated by ; but by ,
				DataSource.m_szSourceName = "SSID=";
				for(String szEntry : listDliTableSelection)
				{
					if(szDliSelection.length() > 0)
						szDliSelection = new StringBuilder(String.valueOf(szDliSelection)).append(",").toString();
					szDliSelection = new StringBuilder(String.valueOf(szDliSelection)).append(szEntry).append(")").toString();
				}
			}

			// Prepare properties for further processing
			Properties props = m_ProcessDef.m_Properties;

			// We need that information for the reverse repl path process
			String szOrigProcStartedOn = props.getProperty("Process_Input_On", "");

			String szKey = new StringBuilder(String.valueOf(DataSource.m_szGroupId)).append("_").append(DataSource.m_szSourceName).toString();
			String szValue = propsTableSelectionNeeded.getProperty(szKey, "N");
			// A key missing from the map counts as "N", so no selection is set.
			boolean bTableSelectionNeeded = (szValue.equalsIgnoreCase("Y") ? true : false);
			// Removed first so a selection from the original process never survives when none is
			// needed.
			props.remove("TABLE_SELECTION");
			if(bTableSelectionNeeded)
				props.setProperty("TABLE_SELECTION", szTableSelection);
			props.setProperty("Input_Source_Type", DataSource.m_szSourceType);
			props.setProperty("Input_Source_Name", DataSource.m_szSourceName);
			// Input and apply side are swapped. The agent of the new source reads and starts the
			// process, and the agent that read the original input now applies.
			props.setProperty("Process_Input_On", DataSource.m_szAgentName);
			props.setProperty("Start_Process_On", DataSource.m_szAgentName);
			props.setProperty("Process_Apply_On", szOrigProcStartedOn);
			// Better delete info that CICS/VSAM or LUW was originally for
			props.remove("CICS_VSAM_Selection");
			props.remove("LUW_Manager");

			// And better delete other stuff that belonged to the old source
			props.remove("ADA_PLOG_HEARTBEAT");
			props.remove("ADABAS_SVC");
			props.remove("ADABAS_DBNR");
			props.remove("ADABAS_FINR");
			props.remove("ADABAS_USERID");
			props.remove("ADA_INTERNAL_NUCID");
			props.remove("DLI_DBD");
			props.remove("LBP_SCHEMA");
			props.remove("Output_Target_Selection");

			// And delete all extension sources
			int nCounter = 1;
			szKey = String.format("Input_Source_Name.%d", nCounter);
			// Removes Input_Source_Name.1, .2, and so on. It stops at the first missing number, so
			// keys after a gap stay.
			while(props.containsKey(szKey))
			{
				props.remove(szKey);
				szKey = String.format("Input_Source_Name.%d", ++nCounter);
			}

			// Some sourcetypes need some more changes in the properties
			if(DataSource.m_szSourceType.equals("ADABAS"))
			{
				props.remove("Input_Source_Name");
				props.setProperty("ADABAS_DBNR", String.format("%d", nAdabasDbNr));
				props.setProperty("ADABAS_FINR", String.format("%d", nAdabasFiNr));
				props.setProperty("ADABAS_SVC",  szAdabasSvc);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.equals("DATACOM"))
			{
				String szDatacomUrt = "";
				// Same parsing as for the ADABAS SVC, here for "URT=".
				int nPos = DataSource.m_szConnectionString.indexOf("URT=");
				if(nPos != -1)
				{
					szDatacomUrt = DataSource.m_szConnectionString.substring(nPos + 4);
					nPos = szDatacomUrt.indexOf(";");
					if(nPos != -1)
						szDatacomUrt = szDatacomUrt.substring(0, nPos);
				}
				props.setProperty("Input_Source_Name", String.format("URT=%s;CTLID=;DBID=;MUF=", szDatacomUrt));
				if(bTableSelectionNeeded)
					props.setProperty("DATACOM_Selection", szDatacomSelection);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.startsWith("VSAM"))
			{
				props.remove("Input_Source_Name");
				if(bTableSelectionNeeded)
					props.setProperty("CICS_VSAM_Selection", szVsamSelection);
				m_ProblemSummary.addProblem(NewProcessDef);
			} else
			if(DataSource.m_szSourceType.startsWith("DLI"))
			{
				if(bTableSelectionNeeded)
					props.setProperty("DLI_DBD", szDliSelection);
			}
			
			// If this is CICS/VSAM/BIGDATA then don't set the LUW Manager
			if(!(DataSource.m_szSourceType.equals("VSAM") || DataSource.m_szSourceType.equals("VSAM_LOGSTREAM") || DataSource.m_szSourceType.equals("BIGDATA")))
			 	props.setProperty("LUW_Manager", "1");

			setInputFlagsProperties(props);

			String szReversedProcessName = String.format("REV.%s.SRC_%s", m_ProcessDef.m_szProcessName, DataSource.m_szSourceName);
			if(szReversedProcessName.length() > Dashboard.MaxProcessNameLength)
			{
				// We have to truncate one of the names, we could truncate both names and have the whole name short enough
				// But this would result in generic names,
				// so we rather try to emphasize on the processname
				String szProcessName = m_ProcessDef.m_szProcessName;
				String szSourceName = DataSource.m_szSourceName;
				int nProcessNameLength = szProcessName.length();
				int nSourceNameLength = szSourceName.length();
				int nAdditionalLength = 9;	// REV.*.SRC_ = 9
				// Split the length left after the 9 fixed characters 2:1 between process and
				// source name. With a maximum of 48, 39 remain: the process name gets 26 and the
				// source name 13. A 20-character process name leaves 6 unused, so the source name
				// may then have 19. Integer division can leave one character unused.
				int nProcessNameLengthAllowed = ((Dashboard.MaxProcessNameLength - nAdditionalLength) * 2) / 3;
				int nSourceNameLengthAllowed = ((Dashboard.MaxProcessNameLength - nAdditionalLength) * 1) / 3;
				if(nProcessNameLength < nProcessNameLengthAllowed)
					// Process name fits easily, let source name be longer
					nSourceNameLengthAllowed += (nProcessNameLengthAllowed - nProcessNameLength);
				else
					if(nSourceNameLength < nSourceNameLengthAllowed)
						// Source name fits easily, let process name be longer
						nProcessNameLengthAllowed += (nSourceNameLengthAllowed - nSourceNameLength);

				// What is allowed is maybe not needed.
				String szNewProcessName = szProcessName;
				String szNewSourceName = szSourceName;
				if(nProcessNameLength > nProcessNameLengthAllowed)
					szNewProcessName = szProcessName.substring(0, nProcessNameLengthAllowed);
				if(nSourceNameLength > nSourceNameLengthAllowed)
					szNewSourceName = szSourceName.substring(0, nSourceNameLengthAllowed);
				// Trailing dots are trimmed from the cut process name so the result never shows
				// ".." before "SRC_".
				while(szNewProcessName.endsWith("."))
					szNewProcessName = szNewProcessName.substring(0, szNewProcessName.length() - 1);
				szReversedProcessName = String.format("REV.%s.SRC_%s", szNewProcessName, szNewSourceName);
			}

			NewProcessDef.m_Properties = props;
			NewProcessDef.m_szGroupId = Dashboard.getEnvironment().GroupId;
			NewProcessDef.m_szProcessName = szReversedProcessName;
			// This validity range spans every timestamp. The lookup below uses the same range.
			NewProcessDef.m_szValidFrom = "0000-00-00-00.00.00.000000";
			NewProcessDef.m_szValidUntil = "9999-99-99-99.99.99.999999";

			// Append a numeric suffix (_2, _3, ...) if this name is already used
			if((new StringBuilder(",")).append(szAlreadyUsedProcessNames).append(",").toString().contains((new StringBuilder(",")).append(NewProcessDef.m_szProcessName).append(",").toString()))
			{
				String szNewName;
				int nNameSuffix = 2;
				for(szNewName = new StringBuilder(String.valueOf(NewProcessDef.m_szProcessName)).append(String.format("_%d", new Object[] {
					Integer.valueOf(nNameSuffix)
				})).toString(); (new StringBuilder(",")).append(szAlreadyUsedProcessNames).append(",").toString().contains((new StringBuilder(",")).append(szNewName).append(",").toString()); szNewName = new StringBuilder(String.valueOf(NewProcessDef.m_szProcessName)).append(String.format("_%d", new Object[] {
					Integer.valueOf(nNameSuffix)
				})).toString())
					nNameSuffix++;

				NewProcessDef.m_szProcessName = szNewName;
			}
			szAlreadyUsedProcessNames = (new StringBuilder(String.valueOf(szAlreadyUsedProcessNames))).append(NewProcessDef.m_szProcessName).append(",").toString();

			// Create this process if it does not already exist, otherwise merge and update the existing one
			ArrayList<RepoProcessDef> procs = RepoProcessDef.get(NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, "", NewProcessDef.m_szValidFrom, NewProcessDef.m_szValidUntil);
			// An existing process is changed only when mergeTableSelection reports a change. It is
			// not added to RS.m_ProcessDefs; only new processes are.
			if(procs != null && procs.size() > 0)
			{
				traceLine("\r");
				traceLine(String.format("Process %s.%s (%s) already exists.\r",
					NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom));
				RepoProcessDef OldProcessDef = procs.get(0);
				if(mergeTableSelection(OldProcessDef, NewProcessDef))
				{
					RepoChangeReturnStruct RCRS = RepoProcessDef.change(OldProcessDef, NewProcessDef, false, false);
					// A failure ends the whole run. Processes already created or updated in
					// earlier iterations remain.
					if(RCRS.m_nRc != 0)
					{
						RS.m_nRc = RCRS.m_nRc;
						RS.m_szErrMsg = RCRS.m_szSqlMsg;
						return;
					}
					traceLine("\r");
					traceLine(String.format("Updated process %s.%s (%s)\r%s\r",
						NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName,
						NewProcessDef.m_szValidFrom, NewProcessDef.m_Properties.toString()));
				}
			} else
			{
				RepoChangeReturnStruct RCRS = RepoProcessDef.change(null, NewProcessDef, false, false);
				if(RCRS.m_nRc != 0)
				{
					RS.m_nRc = RCRS.m_nRc;
					RS.m_szErrMsg = RCRS.m_szSqlMsg;
					return;
				}

				traceLine("\r");
				traceLine(String.format("Created process %s.%s (%s)\r%s\r",
					NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName,
					NewProcessDef.m_szValidFrom, NewProcessDef.m_Properties.toString()));

				RS.m_ProcessDefs.add(NewProcessDef);
			}

			// Recorded for every process, whether new or already existing.
			szTemp = String.format("PROCESS_NEEDS_LOOPBACK_PREVENTION,%s,%s,%s", NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom);
			m_ProblemSummary.addProblem(szTemp);

			// A JCL skeleton taken over from the original process has to be verified
			String szJclSkeleton = props.getProperty("JCLSKEL", "");
			if(szJclSkeleton.length() > 0)
			{
				szTemp = String.format("PROCESS_NEEDS_JCLSKELETON_VERIFICATION,%s,%s,%s", NewProcessDef.m_szGroupId, NewProcessDef.m_szProcessName, NewProcessDef.m_szValidFrom);
				m_ProblemSummary.addProblem(szTemp);
			}
		}
	}

}
