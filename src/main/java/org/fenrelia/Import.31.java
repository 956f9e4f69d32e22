package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import {
	private Environment currEnv = Dashboard.getEnvironment();

	Properties m_ImportProps = new Properties();

	/**
	 * Only an exact "Y" in OutputObject_OraNestedTables enables this; a missing or other value
	 * leaves subOutTable unchanged.
	 */
	private void createOracleNestedTables(RepoOutputTable mainOutTable, RepoOutputTable subOutTable, RepoOutputTable parentOutTable) {
		String szCreateOraNestedTables = m_ImportProps.getProperty("OutputObject_OraNestedTables");

		if (szCreateOraNestedTables != null && szCreateOraNestedTables.equals("Y")) {
			// Virtuelle "Spalten" anlegen
            String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");

			// The nested-table parent is the main table unless a parent table is given, which then
			// takes precedence.
			subOutTable.m_szOraNestedTabPar = mainOutTable.m_szOutputTable;
			if (parentOutTable != null) {
				subOutTable.m_szOraNestedTabPar = parentOutTable.m_szOutputTable;
			}
			// All four names are prefix + table + fixed suffix, e.g. prefix "V_" and table
			// "ORDERS" give V_ORDERS_NT, V_ORDERS_C, V_ORDERS_TY and V_ORDERS_TT.
			subOutTable.m_szOraNestedTable = szVirtTablePrefix + subOutTable.m_szOutputTable + "_NT";
			subOutTable.m_szOraNestedTabCnt = szVirtTablePrefix + subOutTable.m_szOutputTable + "_C";

			subOutTable.m_szOracleType = szVirtTablePrefix + subOutTable.m_szOutputTable + "_TY";
			subOutTable.m_szOracleTableType = szVirtTablePrefix + subOutTable.m_szOutputTable + "_TT";
		}
	}

	/**
	 * Returns the text after the first occurrence of szParameter, up to szSeperator or the end of
	 * the line, e.g. "A=12;B=3" with "B=" and ";" gives "3". Returns "" if the parameter is not
	 * found. The match is a plain substring, so "A=" also matches inside "XA=".
	 */
	private String getStringValue(String szLine, String szParameter, String szSeperator) {
		String szValue = "";

		int nLength = szParameter.length();
		int nIndex = szLine.indexOf(szParameter);
		if (nIndex != -1) {
			int nIndexEnd = -1;
			// An empty separator means the value runs to the end of the line.
			if (szSeperator.length() > 0) {
				nIndexEnd = szLine.indexOf(szSeperator, nIndex + nLength);
			}
			if (nIndexEnd != -1) {
				szValue = szLine.substring(nIndex + nLength, nIndexEnd);
			}
			else {
				szValue = szLine.substring(nIndex + nLength);
			}
		}
		return szValue;
	}

	/**
	 * Returns 0 both when the value is missing and when it is not a valid integer, so callers
	 * cannot tell these apart from a real 0.
	 */
	private int getIntValue(String szLine, String szParameter, String szSeperator) {
		int nValue = 0;

		String szValue = getStringValue(szLine, szParameter, szSeperator);
		if (szValue.length() > 0) {
			try {
				nValue = Integer.parseInt(szValue);
			}
			catch (Exception e) {
			}
		}
		return nValue;
	}

	/**
	 * Returns "" if szRecord is not listed. The last entry may omit its trailing ';'.
	 */
	private String getBulkInfoRecordId(String szRecord, String szRecordIdInfo) {
		String szBulkInfoRecordId = "";

		// z.B. GroupIdDockNumPos=0;
		String szSearchFor = String.format("%s=", szRecord);

		int nIndex = szRecordIdInfo.indexOf(szSearchFor);
		if (nIndex != -1) {
			nIndex += szSearchFor.length();

			int nEnde = szRecordIdInfo.indexOf(";", nIndex);
			if (nEnde != -1) {
				szBulkInfoRecordId = szRecordIdInfo.substring(nIndex, nEnde);
			}
			else {
				szBulkInfoRecordId = szRecordIdInfo.substring(nIndex);
			}
		}
		return szBulkInfoRecordId;
	}

	/**
	 * Returns 0 on success and -1 on failure, with the error code and message set in IRS. The old
	 * version is terminated first, then rows in the current validity range are deleted, then the
	 * new paths are inserted.
	 */
	private int writeRepositoryOutputIdmsPaths(ImportResultStruct IRS, RepoOutputTable OutputTable) {
		traceLine("Writing Output IDMS Paths ...");

		// This entry holds a RepoOutputTable object, not a string, so it is read with get() rather
		// than getProperty().
		if (m_ImportProps.containsKey("ReImport_OutputTableToTerminate")) {
			// RepoOutputTable mit ValidFrom in OutputIDMSPaths terminieren
			RepoOutputTable OutputTableToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");

			if (OutputTableToTerminate != null) {
				traceLine("Terminating Output IDMS Paths ...");

				String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputIDMSPaths SET ValidUntil = <PMARKER>"
						+ " WHERE GroupId = <PMARKER> AND OutputTableName = <PMARKER>"
						+ " AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				// Parameters are added in the same order as the <PMARKER>s appear in szUpdate;
				// keep both in step.
				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
				// ValidUntil
				String szNewValidUntil = DecreaseByMicro(OutputTableToTerminate.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
				// WHERE
				// GroupId
				RepoAccess.addPara(Parameter, "GroupId", OutputTableToTerminate.m_szGroupId);
				// OutputTableName
				RepoAccess.addPara(Parameter, "OutputTableName", OutputTableToTerminate.m_szOutputTable);
				// ValidFrom
				RepoAccess.addPara(Parameter, "ValidFrom", OutputTableToTerminate.m_szValidFrom);
				// ValidUntil
				RepoAccess.addPara(Parameter, "ValidUntil", OutputTableToTerminate.m_szValidUntil);
				szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

				ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Update", szUpdate);

				if (RCRS.m_nRc != 0) {
					traceLine("Terminating old Output IDMS Paths failed.");
					IRS.m_nRc = 312;
					IRS.m_szErrMsg = String.format("Error terminating old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}
		}
		traceLine("Deleting old Output IDMS Paths ...");
		// This property must be set; getProperty returns null for a missing key and equals() would
		// then throw.
		if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
			String szDelete = "delete from <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTableName = <PMARKER> ";
			// In this branch the validity bounds are formatted into the SQL text, and only GroupId
			// and OutputTableName are passed as markers.
			szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTableName", OutputTable.m_szOutputTable);

			szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szDelete);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Delete", szDelete);

			if (RCRS.m_nRc != 0) {
				traceLine("Deleting old Output IDMS Paths failed.");
				IRS.m_nRc = 311;
				IRS.m_szErrMsg = String.format("Error deleting old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
				if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				}
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}
		else {
			String szDelete = "delete from <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTableName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTableName", OutputTable.m_szOutputTable);
			RepoAccess.addPara(Parameter, "ValidFrom", OutputTable.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", OutputTable.m_szValidUntil);

			szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szDelete);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Delete", szDelete);

			if (RCRS.m_nRc != 0) {
				traceLine("Deleting old Output IDMS Paths failed.");
				IRS.m_nRc = 311;
				IRS.m_szErrMsg = String.format("Error deleting old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
				if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				}
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}

		traceLine("Old Output IDMS Paths deleted.");

		IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		// Without collected data the old paths stay deleted and nothing new is written, yet the
		// result is still success.
		if (data == null) {
			// Fehlervermeidung, sollte eigentlich nie vorkommen
			return 0;
		}

		String szIdmsPathInfo = data.m_szPathInfo;
		int nPathNumber = 0;
		// Expected format: each path starts with a "NEW_PATH\n" line, followed by one line per
		// step. The data ends with an "END_OF_INFO" line.
		int nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");

		traceLine("Writing new Output IDMS Paths ...");
		while (nIndex != -1) {
			nPathNumber++;
			// At most 5 paths are allowed; a sixth returns error 314.
			if (nPathNumber > 5) {
				// Anzahl der Pfade überschritten
				currEnv.mainDisplay.syncExec(new Runnable() {
					public void run() {
						String szMsg = getLanguage().GetText("The maximum number of paths (%d) of an IDMS import is exceeded.",
								new Object[] { 5 });
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
					}
				});
				IRS.m_nRc = 314;
				IRS.m_szErrMsg = String.format("The maximum number of paths (%d) of an IDMS import is exceeded.",
						5);
				return -1;
			}

			nIndex += "NEW_PATH\n".length();

			String szLine = "";
			String szPathConnectType = "";
			String szPathRecordName = "";
			String szPathRecordIndex = "";
			String szPathIndexFields = "";
			String szSetToNextMember = "";
			String szFieldsToNextMember = "";

			// The consumed text is dropped, so later searches start at index 0 of the remainder.
			szIdmsPathInfo = szIdmsPathInfo.substring(nIndex);

			int nEnde = szIdmsPathInfo.indexOf("\n");
			if (nEnde != -1) {
				szLine = szIdmsPathInfo.substring(0, nEnde);
				szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
			}
			else {
				szLine = szIdmsPathInfo;
				szIdmsPathInfo = "";
			}
			int nPathSequence = 0;
			// A path whose first line is END_OF_INFO or NEW_PATH writes no steps.
			while (szLine.indexOf("END_OF_INFO") != 0 && szLine.indexOf("NEW_PATH") != 0) {
				nPathSequence++;
				if (nPathSequence > 5) {
					// Anzahl der Pfadschritte überschritten
					currEnv.mainDisplay.syncExec(new Runnable() {
						public void run() {
							String szMsg = getLanguage().GetText("The maximum number of steps for a path (%d) of an IDMS import is exceeded.",
									new Object[] { 5 });
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
						}
					});
					IRS.m_nRc = 315;
					IRS.m_szErrMsg = String.format("The maximum number of steps for a path (%d) of an IDMS import is exceeded.",
							5);
					return -1;
				}

				// A step line needs six fields, each ending in ';', e.g. "A;R-1;I;F-1;S;F-2;"; a
				// missing ';' makes substring throw.
				int nSeperator = szLine.indexOf(";");
				szPathConnectType = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathRecordName = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathRecordIndex = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathIndexFields = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szSetToNextMember = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szFieldsToNextMember = szLine.substring(0, nSeperator);

				// PathIndexFields provided by IDMS? Just in the first path
				// step!
				if (nPathSequence != 1) {
					szPathIndexFields = "";
				}

				// In Namen der Felder "-" als "_" ersetzen
				if (szPathIndexFields.length() > 0) {
					szPathIndexFields = szPathIndexFields.replace("-", "_");
				}

				// Map "-" to "_" also with FieldsToNextMember
				if (szFieldsToNextMember.length() > 0) {
					szFieldsToNextMember = szFieldsToNextMember.replace("-", "_");
				}

				RepoOutputIDMSPath OutputIdmsPath = new RepoOutputIDMSPath();
				OutputIdmsPath.m_szGroupId = OutputTable.m_szGroupId;
				OutputIdmsPath.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
				OutputIdmsPath.m_szOutputTableName = OutputTable.m_szOutputTable;
				// Path numbers and step sequences both start at 1.
				OutputIdmsPath.m_nPathNumber = nPathNumber;
				OutputIdmsPath.m_nPathSequence = nPathSequence;
				OutputIdmsPath.m_szValidFrom = OutputTable.m_szValidFrom;
				OutputIdmsPath.m_szValidUntil = OutputTable.m_szValidUntil;
				OutputIdmsPath.m_szDescription = "";
				OutputIdmsPath.m_szPathConnectType = szPathConnectType;
				OutputIdmsPath.m_szPathRecordName = szPathRecordName;
				OutputIdmsPath.m_szPathRecordIndex = szPathRecordIndex;
				OutputIdmsPath.m_szPathIndexFields = szPathIndexFields;
				OutputIdmsPath.m_szSetToNextMember = szSetToNextMember;
				OutputIdmsPath.m_szFieldsToNextMember = szFieldsToNextMember;

				RepoChangeReturnStruct RCRS = RepoOutputIDMSPath.change(null, OutputIdmsPath, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = 313;
					IRS.m_szErrMsg = String.format("Error writing Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				}

				// The next line is only examined if it ends in a newline.
				nEnde = szIdmsPathInfo.indexOf("\n");
				if (nEnde == -1) {
					continue;
				}
				szLine = szIdmsPathInfo.substring(0, nEnde);
				if (szLine.indexOf("END_OF_INFO") == 0) {
					break;
				}

				// A NEW_PATH line is left in the remainder, so the inner loop ends and the outer
				// search finds it at index 0.
				if (szLine.indexOf("NEW_PATH") != 0) {
					szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
				}
			}

			nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");
		}
		traceLine("Output IDMS Paths written.");

		return 0;
	}

}
