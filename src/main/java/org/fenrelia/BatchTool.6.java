package org.fenrelia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds batch settings in m_BatchProps. doRestore reads them, collects failures in
 * m_szErrorMessages and prints to the console only while m_bVerbose is set.
 */
public class BatchTool {
	Properties m_BatchProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	Environment m_Environment = new Environment();
	Globalization m_Lang;
	boolean m_bVerbose = true;
	
	/**
	 * Restores the backup file named in the batch properties and returns true on success. On
	 * failure it returns false and adds a message to m_szErrorMessages. UseTransactions,
	 * OverwriteRepo, GroupId and ComponentsToRestore must be set, since getProperty returns null
	 * for a missing key and the equals calls below would throw.
	 */
	private boolean doRestore() throws Exception {
		String szBackupFile = m_BatchProps.getProperty("BackupFile");
		String szUseTransactions = m_BatchProps.getProperty("UseTransactions");
		String szOverwrite = m_BatchProps.getProperty("OverwriteRepo");
		String szGroupId = m_BatchProps.getProperty("GroupId");
		String szComponentsToRestore = m_BatchProps.getProperty("ComponentsToRestore");

		if(this.m_bVerbose)
		{
			System.out.println();
			System.out.println(this.m_Lang.GetText("Restoring repository backup file:                %s", szBackupFile));
			System.out.println(this.m_Lang.GetText("Using transactions:                              %s", szUseTransactions.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
			System.out.println(this.m_Lang.GetText("Overwriting existing repository:                 %s", szOverwrite.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
			System.out.println(this.m_Lang.GetText("GroupId to be restored from full backup file:    %s", szGroupId.equals("$ALL$") ? this.m_Lang.GetText("All") : szGroupId));
			System.out.println(this.m_Lang.GetText("Components to be restored from full backup file: %s", szComponentsToRestore));
			System.out.println();
		}
		// The trace gets untranslated labels, while the console text above goes through m_Lang.
		traceLine(String.format("Restoring repository backup file:                %s", szBackupFile));
		traceLine(String.format("Using transactions:                              %s", szUseTransactions.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
		traceLine(String.format("Overwriting existing repository:                 %s", szOverwrite.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
		traceLine(String.format("GroupId to be restored from full backup file:    %s", szGroupId.equals("$ALL$") ? this.m_Lang.GetText("All") : szGroupId));
		traceLine(String.format("Components to be restored from full backup file: %s", szComponentsToRestore));

		AgentCommunication Agent = RepoAccess.getAgent();
		// Volume indices: 0 = input tables, 1 = input fields, 2 = output tables, 3 = output fields
		boolean bHaveVolumeLicense = Agent.VolumeInfos[0] > 0 ||
								 	 Agent.VolumeInfos[1] > 0 ||
								 	 Agent.VolumeInfos[2] > 0 ||
								 	 Agent.VolumeInfos[3] > 0;
		// Old holds counts already in the repository and Add those coming from the file; both use
		// the same indices as VolumeInfos.
		int[] nVolumeCountersOld = new int[Agent.VolumeInfos.length];
		int[] nVolumeCountersAdd = new int[Agent.VolumeInfos.length];
		int nNumberOfStatements=1;
		ArrayList<String> szSystemChecks = new ArrayList<String>();
		ReturnStruct RS;
		// Host source type indices: 0 = ADABAS, 1 = DATACOM, 2 = DB2/MVS, 3 = IDMS, 4 = DLI, 5 = VSAM, 6 = FILE
		boolean bHaveInputTableVolumeInfosPerHostSourceType = Agent.InputTableVolumeInfosPerHostSourceType[0]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[1]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[2]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[3]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[4]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[5]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[6]>0;
		int[] nInputTableVolumeCountersPerHostSourceTypeOld = new int[Agent.InputTableVolumeInfosPerHostSourceType.length];
		int[] nInputTableVolumeCountersPerHostSourceTypeAdd = new int[Agent.InputTableVolumeInfosPerHostSourceType.length];
		FileInputStream fis=null;
		BufferedReader bufferedReader=null;
		String szBackupLine="";
		boolean bInitRepo = false;
		String szBackupGroup = "";
		boolean bFirstCommand = true;
		boolean bGotEOF=false;
		boolean bIsLicenseInsert=false;
		if(szBackupFile != null && !szBackupFile.isEmpty())
		{
			try {
				String szNow = TimeStamp.getNowUTC();
				String szName;
				ArrayList<String> countedOutputSubTables = new ArrayList<String>();
	
				if(bHaveVolumeLicense)
				{
					// License volume info in the repository
					fis = new FileInputStream(szBackupFile);
					// Every pass decodes the file as Cp1252, so a change of encoding must be made
					// wherever the file is opened.
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					while(true)
					{
						szBackupLine=bufferedReader.readLine();
						if(szBackupLine == null || szBackupLine.isEmpty()) break;
						if(szBackupLine.startsWith("*STM:"))
						{
							if(szBackupLine.toUpperCase().contains("INSERT INTO <")
							&& szBackupLine.toUpperCase().contains(">OUTPUTTABLES "))
							{
								// Collects the keys of output tables without a key constraint,
								// whatever their validity dates. Doing this before the counting
								// pass lets fields match their table no matter where it appears in
								// the file.
								String szKeyConstraint = RepoBackup.getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint==null||szKeyConstraint.isEmpty())
								{
									szName  = RepoBackup.getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTABLE").trim();
									if(!countedOutputSubTables.contains(szName))
									{
										countedOutputSubTables.add(szName);
									}
								}
							}
						}
					}
					bufferedReader.close(); bufferedReader=null;
					fis.close(); fis=null;
				}
				else
				{
					// Runs only when neither the full nor the connector feature is licensed.
					// bIsLicenseInsert stays true only if every INSERT targets LICENSES; a file
					// with no INSERT at all also keeps it true.
					if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
					   !AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR))
					{
						// No license in the repository: the backup may only insert licenses
						bIsLicenseInsert = true;
						fis = new FileInputStream(szBackupFile);
						bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
						while(true)
						{
							szBackupLine=bufferedReader.readLine();
							if(szBackupLine == null || szBackupLine.isEmpty()) break;
							if(szBackupLine.startsWith("*STM:"))
							{
								if(szBackupLine.toUpperCase().contains("INSERT INTO <") &&
								  !szBackupLine.toUpperCase().contains(">LICENSES "))
								{
									bIsLicenseInsert = false;
									break;
								}
							}
						}
						bufferedReader.close(); bufferedReader=null;
						fis.close(); fis=null;
						
						if(!bIsLicenseInsert)
						{
							traceLine("No license in repository!");
							this.m_szErrorMessages.add(this.m_Lang.GetText("No license in repository."));
							this.reportErrorMessages(true);
						}
					}
				}
				
				// This pass always runs, because it counts statements and finds the EOF marker.
				// Volume counting happens only with a volume license.
				fis = new FileInputStream(szBackupFile);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
				
				while(true)
				{
					// An empty line ends reading just like end of file, in this pass and in every
					// other one.
					szBackupLine=bufferedReader.readLine();
					if(szBackupLine == null || szBackupLine.isEmpty()) break;
					if(szBackupLine.startsWith("*STM:"))
					{
						nNumberOfStatements++;
						// Without a volume license, only statements and the EOF marker are
						// tracked.
						if(!bHaveVolumeLicense)
						{
							continue;
						}
						if(szBackupLine.toUpperCase().contains("INSERT INTO <"))
						{
							if(szBackupLine.toUpperCase().contains(">INPUTTABLES "))
							{
								String szDCVariant = RepoBackup.getNamedParameter(szBackupLine, "ALIASSOURCETYPE");
								if(szDCVariant==null||szDCVariant.isEmpty())
								{
									String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
									String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
									// Timestamps are compared as strings, so the order is right
									// only when file values share the fixed-width layout of
									// TimeStamp.getNowUTC. Both bounds are inclusive, and a
									// missing bound means the row is not counted.
									if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
									{
										nVolumeCountersAdd[0]++;
										if(bHaveInputTableVolumeInfosPerHostSourceType)
										{
											// SOURCETYPE must be present, because a switch on a
											// null String throws NullPointerException. Other
											// source types count toward the total but toward no
											// per-type counter.
											switch(RepoBackup.getNamedParameter(szBackupLine, "SOURCETYPE"))
											{
												case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeAdd[0]++; break;
												case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeAdd[1]++; break;
												case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeAdd[2]++; break;
												case "IDMS": nInputTableVolumeCountersPerHostSourceTypeAdd[3]++; break;
												case "DLI": nInputTableVolumeCountersPerHostSourceTypeAdd[4]++; break;
												case "VSAM": nInputTableVolumeCountersPerHostSourceTypeAdd[5]++; break;
												case "FILE": nInputTableVolumeCountersPerHostSourceTypeAdd[6]++; break;
											}
										}
									}
								}
							}
							else if(szBackupLine.toUpperCase().contains(">INPUTFIELDS "))
							{
								String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
								if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
								{
									nVolumeCountersAdd[1]++;
								}
							}
							else if(szBackupLine.toUpperCase().contains(">OUTPUTTABLES "))
							{
								String szKeyConstraint = RepoBackup.getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint==null||szKeyConstraint.isEmpty())
								{
									String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
									String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
									if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
									{
										nVolumeCountersAdd[2]++;
									}
								}
							}
							else if(szBackupLine.toUpperCase().contains(">OUTPUTFIELDS "))
							{
								String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
								if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
								{
									szName  = RepoBackup.getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += ".";
									// Output fields name their table with OUTPUTTABLENAME, output
									// tables with OUTPUTTABLE; both build the key
									// group.target.table, e.g. "G1.T1.ORDERS". A field counts only
									// if the first pass collected its table.
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTABLENAME").trim();
									if(countedOutputSubTables.contains(szName))
									{
										nVolumeCountersAdd[3]++;
									}
								}
							}
						}
					}
					else if(szBackupLine.startsWith("*tcV:EOF")||szBackupLine.equals("*tcV:EOF"))
					{
						bGotEOF=true;
					}
				}
				if(bufferedReader != null)
				{
					bufferedReader.close(); bufferedReader=null;
				}
				if(fis != null)
				{
					fis.close(); fis=null;
				}
	
				if(bHaveVolumeLicense)
				{
					boolean bIncomingVolumeObjects = nVolumeCountersAdd[0] > 0 ||
													 nVolumeCountersAdd[1] > 0 ||
													 nVolumeCountersAdd[2] > 0 ||
													 nVolumeCountersAdd[3] > 0;
					// If the file brings no volume-counted objects, the license check and its
					// repository queries are skipped.
					bHaveVolumeLicense &= bIncomingVolumeObjects;
				}

				// Reopened for the execution pass; the reader stays open through the loop and is
				// closed on every return path after it.
				fis = new FileInputStream(szBackupFile);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
			} catch (IOException e) {
				this.m_szErrorMessages.add(this.m_Lang.GetText("IO-Error when reading the file %s: %s", szBackupFile, e.getMessage()));
				return false;
			}
		}
		// nNumberOfStatements starts at 1, so this rejects every file without the "*tcV:EOF"
		// marker, including one where an empty line stops reading before the marker. A missing or
		// empty BackupFile property also ends here, because no pass ran to set bGotEOF.
		if(nNumberOfStatements>0 && !bGotEOF)
		{
			this.m_szErrorMessages.add(this.m_Lang.GetText("The backup data is not complete, the file can not be processed."));
			return false;
		}
		int nStmtCount = 0;
		while(true)
		{
			if(bufferedReader != null)
			{
				try {
					szBackupLine=bufferedReader.readLine();
					if(szBackupLine == null || szBackupLine.isEmpty()) break;
				} catch (IOException e) {
					this.m_szErrorMessages.add(this.m_Lang.GetText("IO-Error when reading the file %s: %s", szBackupFile, e.getMessage()));
					try {
						bufferedReader.close(); bufferedReader=null;
						fis.close(); fis=null;
					} catch (IOException e1) {}
					return false;
				}
			}
			// Commands are five characters, such as "*STM:". Shorter lines and unknown commands
			// are skipped.
			if(szBackupLine.length() > 4)
			{
				String command = szBackupLine.substring(0,5);
				szBackupLine = szBackupLine.substring(5);
				switch (command) {
				case "*TRG:":
					// substring(1) skips the character after the colon. A backup from a newer
					// repository version is refused and an older one accepted; a local version of
					// 0 or less skips the check.
					int nHave = AgentCommunication.parseInt(Agent.getRepositoryVersion());
					int nShould = AgentCommunication.parseInt(szBackupLine.substring(1));
					if(nHave > 0 && nHave < nShould)
					{
						this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file was created with repository version %d, the local version is %d. The file can not be processed.",nShould,nHave));
						try {
							bufferedReader.close(); bufferedReader=null;
							fis.close(); fis=null;
						} catch (IOException e1) {}
						return false;
					}
					break;
				case "*GRP:":
					// A group name of four characters or fewer is ignored and szBackupGroup stays
					// empty. An INIT restore then clears the whole repository instead of one
					// group.
					if(szBackupLine.length() > 4)
					{
						szBackupGroup = szBackupLine;
						if(szGroupId.equals("$ALL$") || szGroupId.equals(szBackupGroup))
						{
							// ok
						}
						else
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file contains data for group '%s' only but the parameter -groupid was set to '%s'.", szBackupGroup, szGroupId));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
					}
					break;
				case "*STM:":
					// The group and component filters apply only after a "*TYP:INIT" line; without
					// one, every statement runs. A "*TYP:" line must therefore precede the
					// statements it governs.
					if(bInitRepo)
					{
						if(!szGroupId.equals("$ALL$"))
						{
							String szGroup = RepoBackup.getNamedParameter("*STM:" + szBackupLine, "GROUPID");
							if(szGroup != null)
							{
								if(!szGroupId.equals(szGroup.trim())) break;
							}
						}
						String szBackupLineUC = szBackupLine.toUpperCase();
						// Letters select components, e.g. "ADO" keeps agents, data sources and
						// output targets among these tables. Tables not listed here are always
						// restored, and the trailing space keeps each test to the whole table
						// name.
						if((szBackupLineUC.contains(">AGENTS ") && !szComponentsToRestore.contains("A"))
								||
							(szBackupLineUC.contains(">DATASOURCES ") && !szComponentsToRestore.contains("D"))
									||
							(szBackupLineUC.contains(">OUTPUTTARGETS ") && !szComponentsToRestore.contains("O"))
									||
							(szBackupLineUC.contains(">PROCESSDEFS ") && !szComponentsToRestore.contains("P"))
									||
							(szBackupLineUC.contains(">CONNECTORS ") && !szComponentsToRestore.contains("C"))
									||
							(szBackupLineUC.contains(">JOBS ") && !szComponentsToRestore.contains("J"))
									||
							(szBackupLineUC.contains(">PROCESSLIST ") && !szComponentsToRestore.contains("H"))
									||
							(szBackupLineUC.contains(">SYSTEMCHECKS ") && !szComponentsToRestore.contains("M"))
									||
							(szBackupLineUC.contains(">SYSTEMCHECKLOG ") && !szComponentsToRestore.contains("L"))
									||
							(szBackupLineUC.contains(">REQUESTMANAGEMENT ") && !szComponentsToRestore.contains("R")))
							break;
						// Without "E", exit coding rows are skipped except $PROLOG, $EPILOG and
						// $EPILOG_CONNECTOR, which are always restored. CODENAME must be present
						// here.
						if(szBackupLineUC.contains(">EXITCODING ") && !szComponentsToRestore.contains("E"))
						{
							String CodeName = RepoBackup.getNamedParameter("*STM:" + szBackupLine, "CODENAME");
							if(!(CodeName.equals("$PROLOG") || CodeName.equals("$EPILOG") || CodeName.equals("$EPILOG_CONNECTOR")))
								break;
						}
					}
					// Counts only executed statements, for the progress display; filtered lines do
					// not advance it.
					nStmtCount++;
					// The repository is opened only when the first statement survives the filters,
					// so a file with nothing to run never opens it.
					if(bFirstCommand)
					{
						RepoAccess.enableProtocol(false);
						// Actually starts the connection
						RS = RepoAccess.repositoryOpen();
						if(RS != null)
						{
							if(RS.bResult == false && RS.lErrCode != 0)
							{
								this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to open the repository."));
								try {
									bufferedReader.close(); bufferedReader=null;
									fis.close(); fis=null;
								} catch (IOException e1) {}
								return false;
							}
						}
						if(bHaveVolumeLicense)
						{
							// With INIT the existing counts are not queried and stay zero, so only
							// objects from the file are checked against the limits. A failed query
							// likewise leaves its counter at zero.
							if(!bInitRepo)
							{
								String szNow = TimeStamp.getNowUTC();
								String szSQL;
								String szName;
								// This list is separate from the one built while scanning the
								// file. Existing output fields therefore count only against
								// existing output tables, and incoming fields only against
								// incoming tables.
								ArrayList<String> countedOutputSubTables = new ArrayList<String>();
								RepoResultStruct ResultStruct;
	
								if(Agent.VolumeInfos[0] > 0)
								{
									
									// Get existing records
									szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													// Column 1 is AliasSourceType; only rows without it
													// count, matching the ALIASSOURCETYPE filter on the
													// file.
													if(ResultStruct.getString(nRecord, 1).isEmpty())
													{
														nVolumeCountersOld[0]++;
														if(bHaveInputTableVolumeInfosPerHostSourceType)
														{
															switch(ResultStruct.getString(nRecord, 0))
															{
																case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeOld[0]++; break;
																case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeOld[1]++; break;
																case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeOld[2]++; break;
																case "IDMS": nInputTableVolumeCountersPerHostSourceTypeOld[3]++; break;
																case "DLI": nInputTableVolumeCountersPerHostSourceTypeOld[4]++; break;
																case "VSAM": nInputTableVolumeCountersPerHostSourceTypeOld[5]++; break;
																case "FILE": nInputTableVolumeCountersPerHostSourceTypeOld[6]++; break;
															}
														}
													}
												}
											}
										}
									}
								}
								
								if(Agent.VolumeInfos[1] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);
											}
										}
									}
								}
								
								// Output tables are read even when only the output field limit is
								// set, because their keys decide which field groups count.
								if(Agent.VolumeInfos[2] > 0
								|| Agent.VolumeInfos[3] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													// Column 0 is KeyConstraintTo; only rows without one
													// count, matching the file scan.
													if(ResultStruct.getString(nRecord, 0).isEmpty())
													{
														nVolumeCountersOld[2]++;
														szName  = ResultStruct.getString(nRecord, 1).trim();
														szName += ".";
														szName += ResultStruct.getString(nRecord, 2).trim();
														szName += ".";
														szName += ResultStruct.getString(nRecord, 3).trim();
														if(!countedOutputSubTables.contains(szName))
														{
															countedOutputSubTables.add(szName);
														}
													}
												}
											}
										}
									}
								}
								// Field counts are grouped by table key and added only for tables
								// counted above.
								if(Agent.VolumeInfos[3] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName";
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													szName  = ResultStruct.getString(nRecord, 0).trim();
													szName += ".";
													szName += ResultStruct.getString(nRecord, 1).trim();
													szName += ".";
													szName += ResultStruct.getString(nRecord, 2).trim();
													if(countedOutputSubTables.contains(szName))
													{
														nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
													}
												}
											}
										}
									}
								}
							}
							
							boolean bLincenseViolated=false;
							int newNumber,allowedNumber;
							// All violations are gathered into one message. The restore stops
							// before any transaction starts or any statement runs.
							String message = this.m_Lang.GetText("The result of this restore would violate the current volume license:") + "\n\n";
							newNumber = nVolumeCountersOld[0]
									  + nVolumeCountersAdd[0];
							allowedNumber = Agent.VolumeInfos[0];
							// A limit of 0 means the counter is not limited. Example: limit 50,
							// with 45 existing and 8 incoming, gives 53 and is reported as a
							// violation.
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of input tables:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[0],newNumber) + "\n";
								bLincenseViolated = true;								
							}
							else if(bHaveInputTableVolumeInfosPerHostSourceType)
							{
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[0];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[0];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","ADABAS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[1];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[1];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","DATACOM") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[2];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[2];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","Db2 z/OS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[3];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[3];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","IDMS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[4];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[4];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","IMS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[5];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[5];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","VSAM") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[6];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[6];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","Seq. File") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
							}
							newNumber = nVolumeCountersOld[1]
									  + nVolumeCountersAdd[1];
							allowedNumber = Agent.VolumeInfos[1];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of input fields:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}
							newNumber = nVolumeCountersOld[2]
									  + nVolumeCountersAdd[2];
							allowedNumber = Agent.VolumeInfos[2];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of output tables:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}
							newNumber = nVolumeCountersOld[3]
									  + nVolumeCountersAdd[3];
							allowedNumber = Agent.VolumeInfos[3];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of output fields:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}

							if(bLincenseViolated)
							{
								traceLine(message);
								this.m_szErrorMessages.add(message);
								try {
									bufferedReader.close(); bufferedReader=null;
									fis.close(); fis=null;
								} catch (IOException e1) {}
								return false;
							}
						}
						// The transaction starts after the license check and before the clearing
						// deletes, so a failure rolls back the clearing too. Any value other than
						// "Y" runs without a transaction, and statements already executed stay
						// applied on failure.
						if(szUseTransactions.equals("Y"))
						{
							RS = RepoAccess.transactionStart();
							if(RS != null)
							{
								if(RS.bResult == false && RS.lErrCode != 0)
								{
									traceLine("Failed to start the transaction.");
									this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to start the transaction."));
									try {
										bufferedReader.close(); bufferedReader=null;
										fis.close(); fis=null;
									} catch (IOException e1) {}
									return false;
								}
							}
						}
						bFirstCommand = false;
						// A group restore deletes only that group's rows; the INIT branch below
						// clears every table.
						if(bInitRepo && !szBackupGroup.isEmpty())
						{
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s WHERE GroupId = '%s'";
							String szDeleteSystemCheckLog = "E*0050000000DELETE FROM <SCHEMA><CREATOR>SystemCheckLog WHERE CheckId IN (SELECT CheckId FROM <SCHEMA><CREATOR>SystemChecks WHERE GroupId = '%s')";
							String szDeleteRequestManagement = "E*0050000000DELETE FROM <SCHEMA><CREATOR>RequestManagement" ;
							// Order matters here. SystemCheckLog is deleted through a subquery on
							// SystemChecks, so it must come first. Agents, DB2MVSCompDict and
							// DB2XMLStrings are not cleared for a group, and RequestManagement is
							// emptied completely, not per group.
							String[] szTables = new String[] { "Groups","DataSources","OutputTargets","Connectors","ProcessDefs","Jobs","ProcessList","InputTables","InputTablesAdaLF","InputTablesDLIAKey","InputTablesIDMSOD","InputTablesIDMSPD","InputTablesIDMSS23","InputTablesSQLHist","InputTablesSQLPart","InputFields","InputFieldTables","OutputTables","OutputIDMSPaths","OutputFields","OutputFieldTables","ReplicationLinkage","ReplicationRules","ExitCoding","KeyIDManagement","KeyIDCache","SystemCheckLog","SystemChecks","RequestManagement" };
	
							for(int i=0;i<szTables.length;++i)
							{
								// Single quotes are doubled for the SQL literal, e.g. group a'b
								// becomes a''b.
								String szGroupLiteral = szBackupGroup.replace("'", "''");
								String szStatement = String.format(szDelete, szTables[i], szGroupLiteral);
								if (szTables[i].equals("SystemCheckLog"))
									szStatement = String.format(szDeleteSystemCheckLog, szGroupLiteral);
								if (szTables[i].equals("RequestManagement"))
									szStatement = szDeleteRequestManagement;
								// Statement texts start with an error-behaviour character and a
								// separator. "E" aborts on failure and anything else only warns;
								// the rest is passed on unchanged.
								String szErrorBehaviour = szStatement.substring(0,1);
								szStatement = szStatement.substring(2);
								String szMsg = String.format("\rCLEAR  %s", szStatement);
								if(this.m_bVerbose) System.out.print(szMsg);
								RS = RepoAccess.repositorySql(szStatement, true, false);
								RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szStatement.contains("INSERT INTO <") ? "Insert" : "DELETE", szStatement);
								if(RCRS.m_nRc != 0)
								{
									if(szErrorBehaviour.equals("E"))
									{
										traceLine(String.format("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										if(szUseTransactions.equals("Y"))
										{
											RS = RepoAccess.transactionEnd(false);
											if(RS != null)
											{
												if(RS.bResult == false && RS.lErrCode != 0)
												{
													traceLine("Failed to end the transaction (rollback).");
													this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
												}
											}
										}
										try {
											bufferedReader.close(); bufferedReader=null;
											fis.close(); fis=null;
										} catch (IOException e1) {}
										return false;
									}
									else
									{
										traceLine(String.format("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
										if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
									}
								}
							}
						}
						else if(bInitRepo)
						{
							// A full INIT clears every table, including Agents, since no group
							// limits it.
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s";
							// Are we on a mainframe repository?
							String szConnection = Agent.getAgentRepoConnection();
							if(szConnection.startsWith("DRDA")
							&& (szConnection.contains("SERVERCLASS=L")||szConnection.contains("SERVERCLASS=U")||szConnection.contains("SERVERCLASS=B")))
							{
								// The server classes L, U and B are taken to mean a mainframe repository
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s IMMEDIATE";
							}
							else
							{
								if(szConnection.startsWith("ORACLE") || szConnection.startsWith("EXASOL")) szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s";
							}
							String[] szTables = new String[] { "Groups","Agents","DataSources","OutputTargets","Connectors","ProcessDefs","Jobs","ProcessList","InputTables","InputTablesAdaLF","InputTablesDLIAKey","InputTablesIDMSOD","InputTablesIDMSPD","InputTablesIDMSS23","InputTablesSQLHist","InputTablesSQLPart","DB2MVSCompDict","DB2XMLStrings","InputFields","InputFieldTables","OutputTables","OutputIDMSPaths","OutputFields","OutputFieldTables","ReplicationLinkage","ReplicationRules","ExitCoding","KeyIDManagement","KeyIDCache","SystemChecks","SystemCheckLog","RequestManagement"  };
	
							for(int i=0;i<szTables.length;++i)
							{
								String szStatement = String.format(szDelete, szTables[i]);
								String szErrorBehaviour = szStatement.substring(0,1);
								szStatement = szStatement.substring(2);
								String szMsg = String.format("\rINIT   %s", szStatement);
								if(this.m_bVerbose) System.out.print(szMsg);
								RS = RepoAccess.repositorySql(szStatement, true, false);
								RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szStatement.contains("INSERT INTO <") ? "Insert" : "DELETE", szStatement);
								if(RCRS.m_nRc != 0)
								{
									if(szErrorBehaviour.equals("E"))
									{
										traceLine(String.format("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										if(szUseTransactions.equals("Y"))
										{
											RS = RepoAccess.transactionEnd(false);
											if(RS != null)
											{
												if(RS.bResult == false && RS.lErrCode != 0)
												{
													traceLine("Failed to end the transaction (rollback).");
													this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
												}
											}
										}
										try {
											bufferedReader.close(); bufferedReader=null;
											fis.close(); fis=null;
										} catch (IOException e1) {}
										return false;
									}
									else
									{
										traceLine(String.format("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
										if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
									}
								}
							}
						}
					}
					// "\backslash" is undone last on purpose. "\backslashn" becomes a backslash
					// followed by n; undoing it first would let the next step turn that pair into
					// a newline.
					szBackupLine = szBackupLine.replace("\\r", "\r");
					szBackupLine = szBackupLine.replace("\\n", "\n");
					szBackupLine = szBackupLine.replace("\\t", "\t");
					szBackupLine = szBackupLine.replace("\\backslash", "\\");
					// Same two-character prefix as the clearing statements: "E" aborts, anything
					// else warns.
					String szErrorBehaviour = szBackupLine.substring(0,1);
					szBackupLine = szBackupLine.substring(2);
					String szBackupLineShort = szBackupLine;
					// The 200-character form goes into error messages and the 65-character form
					// into the progress line; the trace gets the full statement.
					if(szBackupLineShort.length() > 200) szBackupLineShort = szBackupLineShort.substring(0,200) + " ...";
					String szBackupLineVeryShort = szBackupLineShort;
					if(szBackupLineVeryShort.length() > 65) szBackupLineVeryShort = szBackupLineVeryShort.substring(0,65) + " ...";
					// "\r" returns to the start of the console line, so each progress line
					// overwrites the previous one.
					String szMsg = String.format("\r%06d %s", nStmtCount, szBackupLineVeryShort);
					if(this.m_bVerbose) System.out.print(szMsg);
					RS = RepoAccess.repositorySql(szBackupLine, true, false);
					RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szBackupLine.contains("INSERT INTO <") ? "Insert" : "DELETE", szBackupLine);
					// The check is recorded whether or not the insert succeeded; after an "E"
					// failure the method returns before using it.
					if(szBackupLine.contains("INSERT INTO <") && szBackupLine.contains(">SystemChecks"))
					{
						// Seven spaces take the place of the five-character command and the
						// two-character error-behaviour prefix stripped above, so the string is as
						// long as the raw "*STM:" line. The group and exit-coding lookups re-add
						// "*STM:" for the same shape, since the prefix is still present there.
						String szCheckData = RepoBackup.getNamedParameter("       " + szBackupLine, "CHECKDATA");
						if(szCheckData != null)
						{
							String szCheckingAgent = AgentCommunication.getValueParm(szCheckData, "CHECKINGAGENT", ";");
							if(szCheckingAgent.length() > 0)
							{
								String szCheckId = RepoBackup.getNamedParameter("       " + szBackupLine, "CHECKID");
								if(szCheckId != null && szCheckId.length() > 0) szSystemChecks.add(String.format("%s;%s", szCheckingAgent, szCheckId));
							}
						}
					}
					if(RCRS.m_nRc != 0)
					{
						if(szErrorBehaviour.equals("E"))
						{
							traceLine(String.format("Executing the statement '%s' failed: %s", szBackupLine, RCRS.m_szSqlMsg));
							this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szBackupLineShort, RCRS.m_szSqlMsg));
							if(szUseTransactions.equals("Y"))
							{
								RS = RepoAccess.transactionEnd(false);
								if(RS != null)
								{
									if(RS.bResult == false && RS.lErrCode != 0)
									{
										traceLine("Failed to end the transaction (rollback).");
										this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
									}
								}
							}
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
						else
						{
							traceLine(String.format("Warning while executing the statement '%s': %s", szBackupLine, RCRS.m_szSqlMsg));
							if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szBackupLineShort, RCRS.m_szSqlMsg));
						}
					}
					break;
				case "*TYP:":
					if(szBackupLine.startsWith("INIT"))
					{
						// Only an exact "N" refuses; any other OverwriteRepo value allows the
						// overwrite.
						if(szOverwrite.equals("N"))
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file would overwrite any existing repository, but the overwrite option is not activated."));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
						else bInitRepo=true;
					}
					break;
				case "*tcV:":
					if(szBackupLine.startsWith("EOF"))
					{
						// End of the backup data: stops the loop
						szBackupLine = "";
					}
					else
					{
						// Any "*tcV:" line other than EOF must carry the file version RCF001.
						if(!szBackupLine.startsWith("RCF001"))
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The file version of the repository backup file is invalid."));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
					}
					break;
				}
			}
			// Stops after the EOF marker, which empties the line, or after an empty line read
			// above.
			if(szBackupLine.isEmpty()) break;
		}
		try {
			bufferedReader.close(); bufferedReader=null;
			fis.close(); fis=null;
		} catch (IOException e1) {}
		if(this.m_bVerbose) System.out.println("");
	
		// After a license-only restore, license info is read again. If only the connector feature
		// is now licensed and this agent has no record in group DEFAULT, one is created with
		// "<ip>:<port>" from the environment.
		if(bIsLicenseInsert)
		{
			Agent.collectLicenseInfo();
			if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
			    AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR))
			{
				ArrayList<RepoAgent> repoAgents = RepoAgent.get("DEFAULT", Agent.AgentName, TimeStamp.getNowUTC(), true);
				if(repoAgents != null)
				{
					if(repoAgents.size() == 0)
					{
						// Insert the agent record into the agents table
						String IPwPort = this.m_Environment.szAgentIP.trim() + ":" + this.m_Environment.iAgentPort;
						RepoAgent repoAgent = new RepoAgent("DEFAULT",Agent.AgentName,Dashboard.ValidFrom,Dashboard.ValidUntil,"",IPwPort,Agent.getAgentInfo(Agent.AgentName).getProperty("PLATFORM"),"N","","N","NOUSER","NOPWD");
						RepoAgent.change(null,repoAgent,false,true);

					}
				}
			}
		}
		
		if(szUseTransactions.equals("Y"))
		{
			// bGotEOF is always true here, because an incomplete file returned earlier, so this
			// commits.
			RS = RepoAccess.transactionEnd(bGotEOF);
			if(RS != null)
			{
				if(RS.bResult == false && RS.lErrCode != 0)
				{
					if(bGotEOF)
					{
						traceLine("Failed to end the transaction (commit).");
						this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (commit)."));
					}
					else
					{
						traceLine("Failed to end the transaction (rollback).");
						this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
					}
					return false;
				}
			}
		}

		// Checking agents are registered only after the transaction has ended, from "agent;id"
		// entries. An agent name containing ';' splits into more than two parts and is skipped.
		if(szSystemChecks.size() > 0)
		{
			AgentCommunication agent = RepoAccess.getAgent();
			if(agent != null)
			{
				for (String szSystemCheck : szSystemChecks)
				{
					String[] szSystemCheckParts = szSystemCheck.split(";");
					if(szSystemCheckParts.length == 2 && !szSystemCheckParts[0].isEmpty() && !szSystemCheckParts[1].isEmpty())
					{
						String szCheckingAgent = szSystemCheckParts[0];
						int nCheckId = AgentCommunication.parseInt(szSystemCheckParts[1]);
						agent.addSystemCheck(szCheckingAgent, nCheckId, true);
					}
				}
			}
		}

		return true;
	}

	
}
