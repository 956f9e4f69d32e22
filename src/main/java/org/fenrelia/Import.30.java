package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Re-import step that carries output tables, output fields, replication linkages and rules from a
 * terminated input table version over to its new version. State arrives through m_ImportProps keys
 * that must be set before these methods run.
 */
public class Import {
	Properties m_ImportProps = new Properties();
	/**
	 * When true, objects are extended even if no output table to terminate was supplied. In that
	 * case the terminated output range starts empty.
	 */
	boolean m_bBatchImport = false;

	/**
	 * Returns 0 both when nothing needed extending and on success. Any other value stops the
	 * remaining steps. Does nothing unless the key ReImport_InputTableTerminated is present.
	 */
	private int writeRepositoryExtendObjects(ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields) {
		String[] szTimeTable = null;
		RepoInputTable InputTableTerminated = null;
		String szTerminatedInputFrom = "";
		String szTerminatedInputUntil = "";
		String szNewInputFrom = "";
		String szNewInputUntil = "";
		String szTerminatedOutputFrom = "";
		String szTerminatedOutputUntil = "";
		String szNewOutputFrom = "";
		String szNewOutputUntil = "";
		ArrayList<RepoReplicationLinkage> Linkages = null;
		int nRc = 0;
		traceLine("Extending objects ...");
		if (m_ImportProps.containsKey("ReImport_InputTableTerminated") == true) {
			InputTableTerminated = (RepoInputTable)m_ImportProps.get("ReImport_InputTableTerminated");
			if (InputTableTerminated != null) {
				szTerminatedInputFrom = InputTableTerminated.m_szValidFrom;
				szTerminatedInputUntil = InputTableTerminated.m_szValidUntil;
				szNewInputFrom = InputTable.m_szValidFrom;
				szNewInputUntil = InputTable.m_szValidUntil;
				RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get("ReImport_OutputTableToTerminate");
				if (OutputTableToTerminate != null) {
					szTerminatedOutputFrom = OutputTableToTerminate.m_szValidFrom;
					// The old output range's end is derived from the new output range's start, so
					// both ranges hang on the same timestamp.
					szTerminatedOutputUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
					szNewOutputFrom = OutputTable.m_szValidFrom;
					szNewOutputUntil = OutputTable.m_szValidUntil;
					// Time table layout read by index in every helper, so the order must not
					// change: 0/1 terminated input from/until, 2/3 new input from/until, 4/5
					// terminated output from/until, 6/7 new output from/until.
					String[] szTimeTable2 = {
							szTerminatedInputFrom,
							szTerminatedInputUntil,
							szNewInputFrom,
							szNewInputUntil,
							szTerminatedOutputFrom,
							szTerminatedOutputUntil,
							szNewOutputFrom,
							szNewOutputUntil
					};
					szTimeTable = szTimeTable2;
					// Linkages are looked up by the terminated input table's group, source and
					// valid-from. A null or empty result skips all three steps.
					Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
					if (Linkages != null) {
						if (Linkages.size() > 0) {
							// Order matters: output tables and fields first, then linkages, then
							// rules. Each step runs only when the previous one returned 0.
							nRc = terminateAndCloneConnectedOutputTables(InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
							if (nRc == 0) nRc = terminateAndCloneReplicationLinkages(IRS, InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
							if (nRc == 0) nRc = cloneReplicationRules(IRS, InputTable, OutputTable, szTimeTable);
						}
					}
				} else {
					if (m_bBatchImport) {
						// Slot 4 stays empty here, and terminateAndCloneConnectedOutputTables
						// fills it from each linked output table's valid-from.
						szTerminatedOutputFrom = "";
						szTerminatedOutputUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
						szNewOutputFrom = OutputTable.m_szValidFrom;
						szNewOutputUntil = OutputTable.m_szValidUntil;
						String[] szTimeTable2 = {
								szTerminatedInputFrom,
								szTerminatedInputUntil,
								szNewInputFrom,
								szNewInputUntil,
								szTerminatedOutputFrom,
								szTerminatedOutputUntil,
								szNewOutputFrom,
								szNewOutputUntil
						};
						szTimeTable = szTimeTable2;
						Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
						if (Linkages != null) {
							if (Linkages.size() > 0) {
								nRc = terminateAndCloneConnectedOutputTables(InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
								if (nRc == 0) nRc = terminateAndCloneReplicationLinkages(IRS, InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
								if (nRc == 0) nRc = cloneReplicationRules(IRS, InputTable, OutputTable, szTimeTable);
							}
						}
					}
				}
			}
			// Logged whenever the key is present, even if its value was null and nothing was done.
			traceLine("Objects extended.");
		}
		return nRc;
	}

	/**
	 * Works on each output table linked to the table under ReImport_InputTableToTerminate. It
	 * closes the table at slot 5, writes a copy valid from slot 6 to slot 7, then recreates its
	 * fields. Returns 8 on a table write failure, otherwise the field step's code.
	 */
	private int terminateAndCloneConnectedOutputTables(RepoInputTable InputTable, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
		int nRc = 0;
		if (InputTableToTerminate != null) {
			ArrayList<RepoOutputTable> OutputTables = InputTableToTerminate.getLinked();
			if (OutputTables != null) {
				if (OutputTables.size() > 0) {
					// Captured once before the loop. When slot 4 started empty, each output table
					// overwrites it with its own valid-from before its fields are read. The array
					// belongs to the caller, so later steps see the last table's value.
					boolean bTimeTable4WasEmpty = szTimeTable[4].length() == 0;
					ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					for (RepoOutputTable OutputTable : OutputTables) {
						RepoOutputTable OutputTableTerminated = OutputTable.clone();
						OutputTableTerminated.m_szValidUntil = szTimeTable[5];
						// End existing output table
						if (bTimeTable4WasEmpty) szTimeTable[4] = OutputTable.m_szValidFrom;
						// This first change ends the existing table. The clone is then reused with
						// the new from/until as the new record, so this write must come first.
						RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTable, OutputTableTerminated, false, false);
						// write new output table
						if (RCRS.m_nRc == 0) {
							OutputTableTerminated.m_szValidFrom = szTimeTable[6];
							OutputTableTerminated.m_szValidUntil = szTimeTable[7];
							RCRS = RepoOutputTable.change(null, OutputTableTerminated, false, false);
						}
						if (RCRS.m_nRc != 0) {
							return 8;
						}
						// Needs slot 4 set above, because the old fields are read by the range in
						// slots 4 to 5.
						nRc = cloneAndCreateOutputFields(InputTable, OutputTable, InputFields, NewInputFields, NewOutputFields, Linkages, szTimeTable);
						if (nRc != 0) break;
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Writes each new output field under the given output table, copying attributes from the old
	 * field of the same name. The NewOutputFields objects are modified in place, so with several
	 * output tables each call retargets the same instances. Returns 8 on the first failed write.
	 */
	private int cloneAndCreateOutputFields(RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", szTimeTable[4], szTimeTable[5]);
		if (NewOutputFields != null) {
			if (NewOutputFields.size() > 0) {
				for (RepoOutputField NewOutputField : NewOutputFields) {
					boolean bFound = false;
					NewOutputField.m_szValidFrom = szTimeTable[6];
					NewOutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					NewOutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					if (OutputFields != null) {
						if (OutputFields.size() > 0) {
							for (RepoOutputField OutputField : OutputFields) {
								// Matching is by exact field name, and only the first match is
								// copied.
								if (NewOutputField.m_szOutputFieldName.equals(OutputField.m_szOutputFieldName)) {
									bFound = true;
									NewOutputField.m_szDescription = OutputField.m_szDescription;
									NewOutputField.m_szFieldActive = OutputField.m_szFieldActive;
									NewOutputField.m_nFieldCCSID = OutputField.m_nFieldCCSID;
									NewOutputField.m_szUnsignedNumeric = OutputField.m_szUnsignedNumeric;
									NewOutputField.m_szRedefineOfField = OutputField.m_szRedefineOfField;
									NewOutputField.m_nRedefineSequence = OutputField.m_nRedefineSequence;
									NewOutputField.m_nExitFlag = OutputField.m_nExitFlag;
									NewOutputField.m_nUserFieldExitNo = OutputField.m_nUserFieldExitNo;
									NewOutputField.m_szDefaultValue = OutputField.m_szDefaultValue;
									NewOutputField.m_szNULLTestValue = OutputField.m_szNULLTestValue;
									NewOutputField.m_szAdabasName = OutputField.m_szAdabasName;
									NewOutputField.m_szWithInTable = OutputField.m_szWithInTable;
									NewOutputField.m_szIDMSControlField = OutputField.m_szIDMSControlField;
									NewOutputField.m_nIDMSOffsetInOwner = OutputField.m_nIDMSOffsetInOwner;
									NewOutputField.m_szExcludeFromSupTest = OutputField.m_szExcludeFromSupTest;
									break;
								}
							}
						}
					}
					RepoChangeReturnStruct RCRS = RepoOutputField.change(null, NewOutputField, false, false, false);
					if (RCRS.m_nRc == 0) {
						// ObjectsToCreate must be set whenever a field has no old counterpart,
						// since indexOf is called on it. A linkage is created only when it
						// contains R and a new input field has the same name. Otherwise the field
						// gets no linkage.
						if (bFound == false && szObjectsToCreate.indexOf("R") != -1) {
							for (RepoInputField NewInputField : NewInputFields) {
								if (NewInputField.m_szFieldName.equals(NewOutputField.m_szOutputFieldName)) {
									RepoReplicationLinkage NewLinkage = RepoReplicationLinkage.doLink(NewInputField, NewOutputField);
									RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
									break;
								}
							}
						}
					}
					if (RCRS.m_nRc != 0) {
						return 8;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Copies each old linkage to the new input range (slots 2-3) and new output range (slots 6-7).
	 * Only linkages whose input field still exists, or that are *NOSOURCE*, are kept. Error code
	 * 130 goes into IRS, and the underlying code is returned.
	 */
	private int terminateAndCloneReplicationLinkages(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		for (RepoReplicationLinkage Linkage : Linkages) {
			RepoReplicationLinkage NewLinkage = Linkage.clone();
			boolean bFound = false;
			// If either field list is empty, only *NOSOURCE* linkages are copied.
			if (InputFields.size() > 0 && NewInputFields.size() > 0) {
				for (RepoInputField NewInputField : NewInputFields) {
					if (NewInputField.m_szFieldName.equals(NewLinkage.m_szInputFieldName)) {
						bFound = true;
						break;
					}
				}
			}
			if (bFound || NewLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
				NewLinkage.m_szInputValidFrom = szTimeTable[2];
				NewLinkage.m_szInputValidUntil = szTimeTable[3];
				NewLinkage.m_szOutputValidFrom = szTimeTable[6];
				NewLinkage.m_szOutputValidUntil = szTimeTable[7];
				RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = 130;
					IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return RCRS.m_nRc;
				}
			}
			// With Y, a second copy links the old input range (slots 0-1) to the new output range.
			// It is written for every linkage, including ones skipped above. The same clone is
			// reused, so this must run after the first write.
			String szLinkOldInNewOut = m_ImportProps.getProperty("ReImport_LinkOldInTableWithNewOutTable");
			if (szLinkOldInNewOut != null) {
				if (szLinkOldInNewOut.equals("Y")) {
					NewLinkage.m_szInputValidFrom = szTimeTable[0];
					NewLinkage.m_szInputValidUntil = szTimeTable[1];
					NewLinkage.m_szOutputValidFrom = szTimeTable[6];
					NewLinkage.m_szOutputValidUntil = szTimeTable[7];
					RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 130;
						IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return RCRS.m_nRc;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Only the input range changes here; the output ranges of copied linkages and rules stay as
	 * they were. Rules are copied only when every linkage was written.
	 */
	private int adoptReplicationObjects(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields, ImportTableStructure Table) {
		int nRc = 0;
		boolean bFound = false;
		RepoInputTable InputTableTerminated = (RepoInputTable)m_ImportProps.get("ReImport_InputTableTerminated");
		if (InputTableTerminated != null) {
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
			if (Linkages != null) {
				if (Linkages.size() > 0) {
					String szNewInputFrom = InputTable.m_szValidFrom;
					String szNewInputUntil = InputTable.m_szValidUntil;
					for (RepoReplicationLinkage Linkage : Linkages) {
						RepoReplicationLinkage NewLinkage = Linkage.clone();
						bFound = false;
						if (InputFields.size() > 0) {
							for (RepoInputField NewInputField : InputFields) {
								if (NewInputField.m_szFieldName.equals(NewLinkage.m_szInputFieldName)) {
									bFound = true;
									break;
								}
							}
						}
						if (bFound || NewLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
							NewLinkage.m_szInputValidFrom = szNewInputFrom;
							NewLinkage.m_szInputValidUntil = szNewInputUntil;
							RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 130;
								IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								nRc = RCRS.m_nRc;
								break;
							}
						}
					}
				}
			}
			if (nRc == 0) {
				ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", InputTableTerminated.m_szValidFrom, "");
				if (Rules != null) {
					if (Rules.size() > 0) {
						for (RepoReplicationRule Rule : Rules) {
							RepoReplicationRule NewRule = Rule.clone();
							NewRule.m_szInputValidFrom = InputTable.m_szValidFrom;
							NewRule.m_szInputValidUntil = InputTable.m_szValidUntil;
							RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 140;
								IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								nRc = RCRS.m_nRc;
								break;
							}
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Rules are selected by the given table's group and source, but with the terminated valid-from
	 * in slot 0. Each rule is first closed at slot 1 and then copied to the new ranges. It is
	 * optionally copied again to link old input with new output.
	 */
	private int cloneReplicationRules(ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, String[] szTimeTable) {
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, "", "", szTimeTable[0], "");
		if (Rules != null) {
			if (Rules.size() > 0) {
				for (RepoReplicationRule Rule : Rules) {
					RepoReplicationRule NewRule = Rule.clone();
					NewRule.m_szInputValidUntil = szTimeTable[1];
					RepoChangeReturnStruct RCRS = RepoReplicationRule.change(Rule, NewRule, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 140;
						IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return RCRS.m_nRc;
					}
					NewRule.m_szInputValidFrom = szTimeTable[2];
					NewRule.m_szInputValidUntil = szTimeTable[3];
					NewRule.m_szOutputValidFrom = szTimeTable[6];
					NewRule.m_szOutputValidUntil = szTimeTable[7];
					RCRS = RepoReplicationRule.change(null, NewRule, false, false);
					// Returns 8 without filling IRS, unlike the other rule writes, which report
					// code 140.
					if (RCRS.m_nRc != 0) {
						return 8;
					}
					String szLinkOldInNewOut = m_ImportProps.getProperty("ReImport_LinkOldInTableWithNewOutTable");
					if (szLinkOldInNewOut != null) {
						if (szLinkOldInNewOut.equals("Y")) {
							NewRule.m_szInputValidFrom = szTimeTable[0];
							NewRule.m_szInputValidUntil = szTimeTable[1];
							NewRule.m_szOutputValidFrom = szTimeTable[6];
							NewRule.m_szOutputValidUntil = szTimeTable[7];
							RCRS = RepoReplicationRule.change(null, NewRule, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 140;
								IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								return RCRS.m_nRc;
							}
						}
					}
				}
			}
		}
		return 0;
	}
}
