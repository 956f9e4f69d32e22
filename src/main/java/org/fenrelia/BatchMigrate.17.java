package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

// Helpers of BatchMigrate that compare source and target repository objects,
// record warnings, insert missing entries and build identifier strings for log output.
public class BatchMigrate {

	Properties m_MigrateProps = new Properties();
	/**
	 * Holds each warning text at most once; every add is guarded by a contains check.
	 */
	ArrayList<String> m_szWarnings = new ArrayList<String>();

	Environment m_EnvironmentSource    = null;
	Environment m_EnvironmentTarget    = null;

	/**
	 * Set by the addMissing methods to the return code of their last change call.
	 */
	int m_nRc = 0;

	/**
	 * Adds an output table built from the linkage unless an entry with the same group, output
	 * target name, table name, valid-from and valid-until is already listed. This way each table
	 * appears once, however many linkages point at it. Entries already in the list must have
	 * non-null key fields, since equals is called on them.
	 */
	private void addToOutputTableList (RepoReplicationLinkage	ReplicationLinkage,
			ArrayList<RepoOutputTable> LinkedOutputTableList) throws Exception {
		RepoOutputTable	OutputTable			= null;

		boolean			bAlreadyInList		= false;

		for (RepoOutputTable OutputTableFromList : LinkedOutputTableList) {
			if (OutputTableFromList.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) 	&&
					OutputTableFromList.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) &&
					OutputTableFromList.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName) &&
					OutputTableFromList.m_szValidFrom.equals(ReplicationLinkage.m_szOutputValidFrom) &&
					OutputTableFromList.m_szValidUntil.equals(ReplicationLinkage.m_szOutputValidUntil)) {
				bAlreadyInList = true;
				break;
			}
		}

		if (bAlreadyInList == false) {
			OutputTable = new RepoOutputTable(
					ReplicationLinkage.m_szGroupId,			// String	szGroupId
					ReplicationLinkage.m_szOutputTargetName,// String	szOutputTargetName,
					ReplicationLinkage.m_szOutputTableName,	// String	szOutputTableName,
					ReplicationLinkage.m_szOutputValidFrom, // String	szValidFrom,
					ReplicationLinkage.m_szOutputValidUntil);
			if (OutputTable != null) {
				LinkedOutputTableList.add(OutputTable);
			}
		}
	}

	/**
	 * Adds an output target for the table's group and target name unless that pair is already
	 * listed. Validity is not part of the key. The new target carries only those two fields; the
	 * rest keep the RepoOutputTarget defaults.
	 */
	private void addToOutputTargetList (RepoOutputTable				OutputTable,
			ArrayList<RepoOutputTarget> UsedOutputTargetList) throws Exception {
		RepoOutputTarget	OutputTarget		= null;

		boolean				bAlreadyInList		= false;

		for (RepoOutputTarget OutputTargetFromList : UsedOutputTargetList) {
			if (OutputTargetFromList.m_szGroupId.equals(OutputTable.m_szGroupId) 	&&
					OutputTargetFromList.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
				bAlreadyInList = true;
				break;
			}
		}

		if (bAlreadyInList == false) {
			OutputTarget = new RepoOutputTarget();
			if (OutputTarget != null) {
				OutputTarget.m_szGroupId 			= OutputTable.m_szGroupId;
				OutputTarget.m_szOutputTargetName	= OutputTable.m_szOutputTargetName;

				UsedOutputTargetList.add(OutputTarget);
			}
		}
	}

	/**
	 * Compares the fields and field tables of one input table between the source and target
	 * environments, and appends what the target lacks to the given lists. Every read is preceded
	 * by its own Dashboard.setEnvironment call, because the active environment is shared state. On
	 * return, either the source or the target environment may be left active, depending on which
	 * branches ran. Source entries must have non-null names, since equals is called on them.
	 */
	private void checkForInputTableChanges (RepoInputTable		InputTableSource,
			RepoInputTable		InputTableTarget,
			ArrayList<RepoInputField> 			InputFieldsMissingInTarget,
			ArrayList<RepoInputFieldTable>		InputFieldTablesMissingInTarget,
			ArrayList<ObjectRename>				FieldRenamedList) {
		String							szWarning				= null;
		ArrayList<RepoInputField> 		InputFieldsSource		= null;
		ArrayList<RepoInputField> 		InputFieldsTarget		= null;
		ArrayList<RepoInputFieldTable>	InputFieldTablesSource	= null;
		ArrayList<RepoInputFieldTable>	InputFieldTablesTarget	= null;
		boolean							bFound					= false;

		//
		// Handle Field Changes
		//============================================================================
		Dashboard.setEnvironment(m_EnvironmentSource);
		InputFieldsSource = RepoInputField.get (InputTableSource.m_szGroupId, 			// String	szGroupId,
				InputTableSource.m_szSourceType,		// String	szSourceType,
				InputTableSource.m_szSourceName,		// String	szSourceName,
				0,					   // integer	nFieldSequenceInTable,
				"",					   // String  szFieldFilter,
				InputTableSource.m_szValidFrom,			// String 	szValidFrom,
				InputTableSource.m_szValidUntil);		// String 	szValidUntil)
		//
		if (InputFieldsSource == null || InputFieldsSource.size() == 0) {
			// There are no fields
		}
		else {
			// The target is read only when the source has fields.
			Dashboard.setEnvironment(m_EnvironmentTarget);
			InputFieldsTarget = RepoInputField.get (InputTableTarget.m_szGroupId, 			// String	szGroupId,
					InputTableTarget.m_szSourceType,		// String	szSourceType,
					InputTableTarget.m_szSourceName,		// String	szSourceName,
					0,					   // integer	nFieldSequenceInTable,
					"",					   // String  szFieldFilter,
					InputTableTarget.m_szValidFrom,			// String 	szValidFrom,
					InputTableTarget.m_szValidUntil);		// String 	szValidUntil)

			// A target with no fields is skipped, so nothing is collected for it even though every
			// source field is absent there.
			if (InputFieldsTarget == null || InputFieldsTarget.size() == 0) {
				//
				// For the target group there are no fields -> ignore one
				//
			}
			else {
				// Only the counts are compared. Equal counts end the check even when the field
				// names differ between the groups.
				if (InputFieldsSource.size() == InputFieldsTarget.size()) {
					// Everything ok - no changes needed
				}
				else {
					//
					// if there are more fields in source than in target group:
					// collect the fields missing in the target group
					//
					writeTrace(7, "The input table '%s.%s' differs in number of fields. Within group '%s': %d fields, within group '%s': %d fields",
							InputTableTarget.m_szSourceType, 										// szSourceType
							InputTableTarget.m_szSourceName,										// szSourceName
							InputTableSource.m_szGroupId, 											// szGroupIdOld
							InputFieldsSource.size(), 												// nFieldsSourceCounter
							InputTableTarget.m_szGroupId, 											// szGroupIdTarget
							InputFieldsTarget.size());												// nFieldsTargetCounter

					// Fields are matched by name only; sequence and validity are not compared.
					// Nothing is collected when the target has more fields than the source.
					if (InputFieldsSource.size() > InputFieldsTarget.size()) {
						for (RepoInputField InputFieldSource : InputFieldsSource) {
							// Reset for each source field; without it, one match would mark all
							// later fields as found.
							bFound = false;
							for (RepoInputField InputFieldTarget : InputFieldsTarget) {
								if (InputFieldSource.m_szFieldName.equals(InputFieldTarget.m_szFieldName)) {
									bFound = true;
									break;
								}
							}
							if (bFound == false) {
								szWarning = String.format("The input table '%s.%s' differed in number of fields. Within source group '%s': %d fields, within target group '%s': %d fields; Missing fields have been restored.",
										InputTableTarget.m_szSourceType, 										// szSourceType
										InputTableTarget.m_szSourceName,										// szSourceName
										InputTableSource.m_szGroupId, 											// szGroupIdOld
										InputFieldsSource.size(), 												// nFieldsSourceCounter
										InputTableTarget.m_szGroupId, 											// szGroupIdTarget
										InputFieldsTarget.size());												// nFieldsTargetCounter
								// Every missing field of one table yields the same warning text,
								// because the text holds only the table name and the two counts.
								// The contains check therefore keeps a single entry per table. For
								// example, 12 source fields and 10 target fields with two missing
								// give one warning, not two.
								if (!m_szWarnings.contains(szWarning)) {
									m_szWarnings.add(szWarning);
								}

								writeTrace(7, "The input field '%s' (sequence number %d) is missing in target group '%s'",
										InputFieldSource.m_szFieldName,
										InputFieldSource.m_nFieldSequence,
										InputTableTarget.m_szGroupId);

								// The source object itself is collected, not a copy.
								// addMissingInputFieldsToTarget later rewrites its group id and
								// valid-from in place.
								InputFieldsMissingInTarget.add(InputFieldSource);
							}
						}
					}
				}
			}
		}

		//
		// Handle FieldTable Changes
		//============================================================================
		Dashboard.setEnvironment(m_EnvironmentSource);
		InputFieldTablesSource = RepoInputFieldTable.get (InputTableSource.m_szGroupId, 			// String	szGroupId,
				InputTableSource.m_szSourceType,		// String	szSourceType,
				InputTableSource.m_szSourceName,		// String	szSourceName,
				0,					   					// integer	nTableSequence,
				"",					   					// String  szTableFilter,
				InputTableSource.m_szValidFrom,			// String 	szValidFrom,
				InputTableSource.m_szValidUntil);		// String 	szValidUntil)
		//
		if (InputFieldTablesSource == null || InputFieldTablesSource.size() == 0) {
			// There are no field tables
		}
		else {
			Dashboard.setEnvironment(m_EnvironmentTarget);
			InputFieldTablesTarget = RepoInputFieldTable.get (InputTableTarget.m_szGroupId, 			// String	szGroupId,
					InputTableTarget.m_szSourceType,		// String	szSourceType,
					InputTableTarget.m_szSourceName,		// String	szSourceName,
					0,					   					// integer	nTableSequence,
					"",					   					// String  szTableFilter,
					InputTableTarget.m_szValidFrom,			// String 	szValidFrom,
					InputTableTarget.m_szValidUntil);		// String 	szValidUntil)

			// Unlike the field check, an empty target list is not skipped here. With zero target
			// field tables the counts differ, so every source field table is collected as missing.
			if (InputFieldTablesTarget == null) {
				// No field tables could be read for the target group
			}
			else {
				if (InputFieldTablesSource.size() == InputFieldTablesTarget.size()) {
					// Everything ok - no changes needed
				}
				else {
					//
					// if there are more field tables in source than in target group:
					// collect the field tables missing in the target group
					//
					writeTrace(7, "The input table '%s.%s' differs in number of field tabless. Within group '%s': %d field tables, within group '%s': %d field tables",
							InputTableTarget.m_szSourceType, 										// szSourceType
							InputTableTarget.m_szSourceName,										// szSourceName
							InputTableSource.m_szGroupId, 											// szGroupIdOld
							InputFieldTablesSource.size(), 											// nFieldsSourceCounter
							InputTableTarget.m_szGroupId, 											// szGroupIdTarget
							InputFieldTablesTarget.size());											// nFieldsTargetCounter

					// Field tables are matched by table name only, and only when the source has
					// more entries than the target.
					if (InputFieldTablesSource.size() > InputFieldTablesTarget.size()) {
						for (RepoInputFieldTable InputFieldTableSource : InputFieldTablesSource) {
							bFound = false;
							for (RepoInputFieldTable InputFieldTableTarget : InputFieldTablesTarget) {
								if (InputFieldTableSource.m_szTableName.equals(InputFieldTableTarget.m_szTableName)) {
									bFound = true;
									break;
								}
							}
							if (bFound == false) {
								szWarning = String.format("The input table '%s.%s' differed in number of field tables. Within source group '%s': %d field tables, within target group '%s': %d field tables; Missing field tables have been restored.",
										InputTableTarget.m_szSourceType, 										// szSourceType
										InputTableTarget.m_szSourceName,										// szSourceName
										InputTableSource.m_szGroupId, 											// szGroupIdOld
										InputFieldTablesSource.size(), 											// nFieldsSourceCounter
										InputTableTarget.m_szGroupId, 											// szGroupIdTarget
										InputFieldTablesTarget.size());											// nFieldsTargetCounter
								if (!m_szWarnings.contains(szWarning)) {
									m_szWarnings.add(szWarning);
								}

								writeTrace(7, "The input field table '%s' is missing in target group '%s'",
										InputFieldTableSource.m_szTableName,
										InputTableTarget.m_szGroupId);

								// As with fields, the source object is collected and is later
								// changed in place by addMissingInputFieldTablesToTarget.
								InputFieldTablesMissingInTarget.add(InputFieldTableSource);
							}
						}
					}
				}
			}
		}
	}




	/**
	 * Inserts the collected fields into the target group. Each field is moved to the target group,
	 * and its valid-from is replaced by the "Db2MvsExistingInputTableValidFrom" property when that
	 * property is set and non-empty. Under "Simulate" only the trace is written. "OneTransaction"
	 * turns off per-change transaction handling.
	 */
	private void addMissingInputFieldsToTarget(RepoInputTable		InputTableOld,
			RepoInputTable		InputTableTarget,
			ArrayList<RepoInputField> InputFieldsMissingInTarget) {
		int     					nRc	 			= 0;
		boolean						bSimulateMigration 		= false;
		boolean						bTransactionHandling	= false;
		String						szValidFrom			    = null;
		RepoChangeReturnStruct 		RCRS 		= null;
		
		bSimulateMigration     = optionIsOn("Simulate");
		bTransactionHandling   = !optionIsOn("OneTransaction");
		// Properties.get returns the raw value. The property must hold a String or be absent;
		// otherwise the cast throws ClassCastException.
		szValidFrom = (String) m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
		
		for (RepoInputField InputField : InputFieldsMissingInTarget) {
			// Rewritten in place, so the caller's source object now carries the target group id.
			InputField.m_szGroupId = InputTableTarget.m_szGroupId;

			if (szValidFrom != null && !szValidFrom.isEmpty()) {
				InputField.m_szValidFrom = szValidFrom;
			}
			
			writeTrace(7, "Inserting input field '%s' (sequence number %d) into table '%s.%s.%s'", 
					InputField.m_szFieldName,
					InputField.m_nFieldSequence,
					InputField.m_szGroupId,  
					InputField.m_szSourceType, 
					InputField.m_szSourceName); 

			if (bSimulateMigration == false) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputField.change (null,
						InputField,				 // InputField
						true, 				    	 // bCompleteReplace
						false,
						bTransactionHandling);
				if (RCRS != null) {
					nRc = RCRS.m_nRc;
				}
			}
		}
		// m_nRc gets the return code of the last change that returned a result. It becomes 0 when
		// the list is empty, when simulating, or when every change returned null.
		m_nRc = nRc;
	}



	/**
	 * Same steps as addMissingInputFieldsToTarget, applied to field tables, including the group
	 * and valid-from rewrite and the "Simulate" and "OneTransaction" options.
	 */
	private void addMissingInputFieldTablesToTarget(RepoInputTable			InputTableOld,
			RepoInputTable			InputTableTarget,
			ArrayList<RepoInputFieldTable> InputFieldTablesMissingInTarget) {
		int     					nRc	 			= 0;
		boolean						bSimulateMigration 		= false;
		boolean						bTransactionHandling	= false;
		String						szValidFrom			    = null;
		RepoChangeReturnStruct 		RCRS 		= null;
		
		bSimulateMigration     = optionIsOn("Simulate");
		bTransactionHandling   = !optionIsOn("OneTransaction");
		szValidFrom = (String) m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
		
		
		for (RepoInputFieldTable InputFieldTable : InputFieldTablesMissingInTarget) {
			InputFieldTable.m_szGroupId = InputTableTarget.m_szGroupId;

			if (szValidFrom != null && !szValidFrom.isEmpty()) {
				InputFieldTable.m_szValidFrom = szValidFrom;
			}
			
			writeTrace(7, "Inserting input field table '%s' into table '%s.%s.%s'", 
					InputFieldTable.m_szTableName,
					InputFieldTable.m_szGroupId,   
					InputFieldTable.m_szSourceType,  
					InputFieldTable.m_szSourceName); 	

			if (bSimulateMigration == false) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputFieldTable.change (null,
						InputFieldTable,			// InputFieldTable
						false,
						bTransactionHandling);
				if (RCRS != null) {
					nRc = RCRS.m_nRc;
				}
			}
		}
		// Same rule as for fields: only the last return code is kept, and it is 0 when nothing was
		// changed.
		m_nRc = nRc;
	}

	/**
	 * Returns 0 when the wanted subsystem is among the configured "Db2Subsystems", otherwise 115.
	 * Entries are trimmed before the case-sensitive comparison, but the wanted name is not, so "
	 * DB2A" never matches.
	 */
	private int checkDb2Subsystem(String szSubSystemWanted)  throws Exception {
		int     		nRc 				= 115;
		String			szDb2SubSystems[]   = null;
		String			szSubSystem			= null;

		// The property must be stored as a String[]. If it is absent, the length check throws
		// NullPointerException; if it holds another type, the cast throws ClassCastException.
		szDb2SubSystems = (String[]) m_MigrateProps.get("Db2Subsystems");
		// An empty list returns 115 without writing the trace.
		if (szDb2SubSystems.length == 0) {
			return nRc;
		}

		// check subsystem of Connector
		for (int i = 0; i < szDb2SubSystems.length; i++) {

			szSubSystem = szDb2SubSystems[i];

			szSubSystem = szSubSystem.trim();

			if (szSubSystem.equals(szSubSystemWanted)) {
				nRc = 0;
				break;
			}
		}

		if (nRc != 0) {
			writeTrace(7, "The DB2 subsystem %s is not available within the specified DB2.", szSubSystemWanted);
		}

		return nRc;
	}


	//***********************************************************************************************
	// Checks whether the agent of the environment runs on a z/ host operating system
	//***********************************************************************************************
	private boolean isDb2HostAgent(Environment environment) {
		boolean		bIsHost	= false;
		Properties	AgentInfo	= null;

		// The agent is looked up by the environment's own agent name.
		AgentInfo = environment.Agent.getAgentInfo(environment.Agent.AgentName, true);
		if (AgentInfo != null) {
			// The "?" default keeps startsWith from failing when HOST_OPSYS is missing; the agent
			// then counts as not a host. A null agent info also gives false. The prefix test is
			// case-sensitive.
			if (AgentInfo.getProperty("HOST_OPSYS", "?").startsWith("z/")) {
				bIsHost = true;
			}
		}

		return bIsHost;
	}


	//=================================================================================================================
	// Identifier strings of repository objects for messages
	//=================================================================================================================

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTable.
	 */
	private String createIdentifier(RepoInputTable InputTable) {
		// A null object yields the literal "null", and null fields inside a non-null object are
		// printed as "null" by String.format. For example, group "G", type "T", name "N", from "A"
		// and until "B" give "G.T.N (A - B)".
		String szIdentifier = "null";
		if (InputTable != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					InputTable.m_szGroupId,
					InputTable.m_szSourceType,
					InputTable.m_szSourceName,
					InputTable.m_szValidFrom,
					InputTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputField.
	 */
	private String createIdentifier(RepoInputField InputField) {
		String szIdentifier = "null";
		if (InputField != null) {
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s)",
					InputField.m_szGroupId,
					InputField.m_szSourceType,
					InputField.m_szSourceName,
					InputField.m_szFieldName,
					InputField.m_szValidFrom,
					InputField.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableSQLHist.
	 */
	private String createIdentifier(RepoInputTableSQLHist InputTablesSQLHist) {
		String szIdentifier = "null";
		if (InputTablesSQLHist != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					InputTablesSQLHist.m_szGroupId,
					InputTablesSQLHist.m_szSourceType,
					InputTablesSQLHist.m_szSourceName,
					InputTablesSQLHist.m_szValidFrom,
					InputTablesSQLHist.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableSQLPart.
	 */
	private String createIdentifier(RepoInputTableSQLPart InputTablesSQLPart) {
		String szIdentifier = "null";
		if (InputTablesSQLPart != null) {
			szIdentifier = String.format("%s.%s.%s.%s.%s (%s - %s)",
					InputTablesSQLPart.m_szGroupId,
					InputTablesSQLPart.m_szSourceType,
					InputTablesSQLPart.m_szDatabaseName,
					InputTablesSQLPart.m_szTCreator,
					InputTablesSQLPart.m_szTName,
					InputTablesSQLPart.m_szValidFrom,
					InputTablesSQLPart.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableDLIAKey.
	 */
	private String createIdentifier(RepoInputTableDLIAKey InputTableDLIAKey) {
		String szIdentifier = "null";
		if (InputTableDLIAKey != null) {
			szIdentifier = String.format("%s.%s [%s, %d] (%s - %s)",
					InputTableDLIAKey.m_szGroupId,
					InputTableDLIAKey.m_szSourceName,
					InputTableDLIAKey.m_szAltKeyPSB,
					InputTableDLIAKey.m_nAltKeyPCB,
					InputTableDLIAKey.m_szValidFrom,
					InputTableDLIAKey.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableAdaLF.
	 */
	private String createIdentifier(RepoInputTableAdaLF InputTableAdaLF) {
		String szIdentifier = "null";
		if (InputTableAdaLF != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					InputTableAdaLF.m_szGroupId,
					InputTableAdaLF.m_szSourceName,
					InputTableAdaLF.m_szValidFrom,
					InputTableAdaLF.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSOD.
	 */
	private String createIdentifier(RepoInputTableIDMSOD InputTableIDMSOD) {
		String szIdentifier = "null";
		if (InputTableIDMSOD != null) {
			szIdentifier = String.format("%s.%s [%d] (%s - %s)",
					InputTableIDMSOD.m_szGroupId,
					InputTableIDMSOD.m_szSourceName,
					InputTableIDMSOD.m_nOwnerPathSeq,
					InputTableIDMSOD.m_szValidFrom,
					InputTableIDMSOD.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSPD.
	 */
	private String createIdentifier(RepoInputTableIDMSPD InputTableIDMSPD) {
		String szIdentifier = "null";
		if (InputTableIDMSPD != null) {
			szIdentifier = String.format("%s.%s [%d, %d] (%s - %s)",
					InputTableIDMSPD.m_szGroupId,
					InputTableIDMSPD.m_szSourceName,
					InputTableIDMSPD.m_nOwnerPathSeq,
					InputTableIDMSPD.m_nLevelSequence,
					InputTableIDMSPD.m_szValidFrom,
					InputTableIDMSPD.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSS23.
	 */
	private String createIdentifier(RepoInputTableIDMSS23 InputTableIDMSS23) {
		String szIdentifier = "null";
		if (InputTableIDMSS23 != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					InputTableIDMSS23.m_szGroupId,
					InputTableIDMSS23.m_szSourceName,
					InputTableIDMSS23.m_szValidFrom,
					InputTableIDMSS23.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputFieldTable.
	 */
	private String createIdentifier(RepoInputFieldTable InputFieldTable) {
		String szIdentifier = "null";
		if (InputFieldTable != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %s] (%s - %s)",
					InputFieldTable.m_szGroupId,
					InputFieldTable.m_szSourceType,
					InputFieldTable.m_szSourceName,
					InputFieldTable.m_nTableSequence,
					InputFieldTable.m_szTableName,
					InputFieldTable.m_szValidFrom,
					InputFieldTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputFieldTable.
	 */
	private String createIdentifier(RepoOutputFieldTable OutputFieldTable) {
		String szIdentifier = "null";
		if (OutputFieldTable != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %s] (%s - %s)",
					OutputFieldTable.m_szGroupId,
					OutputFieldTable.m_szOutputTargetName,
					OutputFieldTable.m_szOutputTableName,
					OutputFieldTable.m_nTableSequence,
					OutputFieldTable.m_szTableName,
					OutputFieldTable.m_szValidFrom,
					OutputFieldTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoReplicationLinkage.
	 */
	private String createIdentifier(RepoReplicationLinkage ReplicationLinkage) {
		String szIdentifier = "null";
		if (ReplicationLinkage != null) {
			// The group id is printed on both sides because a linkage has a single group for its
			// input and output ends.
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s) - %s.%s.%s.%s (%s - %s)",
					ReplicationLinkage.m_szGroupId,
					ReplicationLinkage.m_szInputSourceType,
					ReplicationLinkage.m_szInputSourceName,
					ReplicationLinkage.m_szInputFieldName,
					ReplicationLinkage.m_szInputValidFrom,
					ReplicationLinkage.m_szInputValidUntil,
					ReplicationLinkage.m_szGroupId,
					ReplicationLinkage.m_szOutputTargetName,
					ReplicationLinkage.m_szOutputTableName,
					ReplicationLinkage.m_szOutputFieldName,
					ReplicationLinkage.m_szOutputValidFrom,
					ReplicationLinkage.m_szOutputValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoReplicationRule.
	 */
	private String createIdentifier(RepoReplicationRule ReplicationRule) {
		String szIdentifier = "null";
		if (ReplicationRule != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s) - %s.%s.%s (%s - %s)",
					ReplicationRule.m_szGroupId,
					ReplicationRule.m_szInputSourceType,
					ReplicationRule.m_szInputSourceName,
					ReplicationRule.m_szInputValidFrom,
					ReplicationRule.m_szInputValidUntil,
					ReplicationRule.m_szGroupId,
					ReplicationRule.m_szOutputTargetName,
					ReplicationRule.m_szOutputTableName,
					ReplicationRule.m_szOutputValidFrom,
					ReplicationRule.m_szOutputValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoExitCoding.
	 */
	private String createIdentifier(RepoExitCoding ExitCoding) {
		String szIdentifier = "null";
		if (ExitCoding != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					ExitCoding.m_szGroupId,
					ExitCoding.m_szCodeName,
					ExitCoding.m_szValidFrom,
					ExitCoding.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputTarget.
	 */
	private String createIdentifier(RepoOutputTarget OutputTarget) {
		String szIdentifier = "null";
		if (OutputTarget != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					OutputTarget.m_szGroupId,
					OutputTarget.m_szOutputTargetName,
					OutputTarget.m_szValidFrom,
					OutputTarget.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputTable.
	 */
	private String createIdentifier(RepoOutputTable OutputTable) {
		String szIdentifier = "null";
		if (OutputTable != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					OutputTable.m_szGroupId,
					OutputTable.m_szOutputTargetName,
					OutputTable.m_szOutputTable,
					OutputTable.m_szValidFrom,
					OutputTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputField.
	 */
	private String createIdentifier(RepoOutputField OutputField) {
		String szIdentifier = "null";
		if (OutputField != null) {
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s)",
					OutputField.m_szGroupId,
					OutputField.m_szOutputTargetName,
					OutputField.m_szOutputTableName,
					OutputField.m_szOutputFieldName,
					OutputField.m_szValidFrom,
					OutputField.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputIDMSPath.
	 */
	private String createIdentifier(RepoOutputIDMSPath OutputIDMSPath) {
		String szIdentifier = "null";
		if (OutputIDMSPath != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %d] (%s - %s)",
					OutputIDMSPath.m_szGroupId,
					OutputIDMSPath.m_szOutputTargetName,
					OutputIDMSPath.m_szOutputTableName,
					OutputIDMSPath.m_nPathNumber,
					OutputIDMSPath.m_nPathSequence,
					OutputIDMSPath.m_szValidFrom,
					OutputIDMSPath.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoAgent.
	 */
	private String createIdentifier(RepoAgent Agent) {
		String szIdentifier = "null";
		if (Agent != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					Agent.m_szGroupId,
					Agent.m_szAgentName,
					Agent.m_szValidFrom,
					Agent.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoConnector.
	 */
	private String createIdentifier(RepoConnector Connector) {
		String szIdentifier = "null";
		if (Connector != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					Connector.m_szGroupId,
					Connector.m_szConnectorName,
					Connector.m_szValidFrom,
					Connector.m_szValidUntil);
		}

		return szIdentifier;
	}
}
