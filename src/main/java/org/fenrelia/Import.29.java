package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {

 /**
  * Entries such as the table to end and the collected IDMS data are objects, not strings, so they
  * are read with get; getProperty would return null for them.
  */
 Properties m_ImportProps = new Properties();


/**
 * Replaces the IDMS owner and path rows for one input table. The old table's rows are ended first,
 * rows inside the new validity range are deleted, and new rows are built from the collected IDMS
 * data. Returns 0 on success, or -1 with IRS set. Codes: 317/320 terminate, 316/319 delete, 318
 * owner write, 321 path check or write.
 */
private int writeRepositoryInputTablesIdmsOdPd(	ImportResultStruct IRS,
		RepoInputTable InputTable,
		ImportTableStructure Table) {
	traceLine("Writing IDMS Owner/Path Data ...");

	//*** Check whether old table has to be terminated ...

	if(m_ImportProps.containsKey("ReImport_InputTableToTerminate")) {
		RepoInputTable InputTableToTerminate = (RepoInputTable) m_ImportProps.get("ReImport_InputTableToTerminate");
		if(InputTableToTerminate != null) {
			traceLine("Terminating IDMS Owner Data ...");

	//*** Terminate old info ...

			String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSOD SET ValidUntil = <PMARKER> WHERE GroupId = <PMARKER> AND SourceName = <PMARKER> AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			// The old rows are matched by their exact ValidFrom and ValidUntil. Parameters are
			// added in the order the markers appear, and "ValidUntil" is added twice: first the
			// new end value, then the old one to match.
			String szNewValidUntil = DecreaseByMicro(InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
			RepoAccess.addPara(Parameter, "GroupId", InputTableToTerminate.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", InputTableToTerminate.m_szSourceName);
			RepoAccess.addPara(Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil);
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Update", szUpdate);
			if(RCRS.m_nRc != 0) {
				traceLine("Terminating old IDMS Owner Data failed.");
				IRS.m_nRc = 317;
				// The return code is shown both ways, e.g. -1 gives "-1 (0xFFFFFFFF)".
				IRS.m_szErrMsg = String.format("Error terminating old IDMS Owner Data: %d (0x%08X).",
						                       RCRS.m_nRc, RCRS.m_nRc);
				// SQL details are appended only when there is an SQL error code or a non-empty
				// message.
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}

			traceLine("Terminating IDMS Path Data ...");

			szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSPD SET ValidUntil = <PMARKER> WHERE GroupId = <PMARKER> AND SourceName = <PMARKER> AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";
			Parameter = new ArrayList<RepoParameterStruct>();
			szNewValidUntil = DecreaseByMicro(InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
			RepoAccess.addPara(Parameter, "GroupId", InputTableToTerminate.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", InputTableToTerminate.m_szSourceName);
			RepoAccess.addPara(Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil);
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Update", szUpdate);
			if(RCRS.m_nRc != 0) {
				traceLine("Terminating old IDMS Path Data failed.");
				IRS.m_nRc = 320;
				IRS.m_szErrMsg = String.format("Error terminating old IDMS Path Data: %d (0x%08X).",
						                       RCRS.m_nRc, RCRS.m_nRc);
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}
	}


	//*** Delete existing IDMS Owner Data ...

	traceLine("Deleting old IDMS Owner Data ...");
	
	// getProperty returns null when the key is missing, so "IsExasolRepository" must be set or
	// equals throws NullPointerException.
	if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = <PMARKER> AND SourceName = <PMARKER> ";
		// In this branch only GroupId and SourceName go through markers. The validity bounds are
		// placed into the statement as quoted text.
		szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", 
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 316;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Owner Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	else {
		// Removes every row lying fully inside the new validity range for this group and source.
		// Rows that only partly overlap are kept.
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 316;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Owner Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	traceLine("Old IDMS Owner Data deleted.");


	//*** Delete existing IDMS Path Data ...

	traceLine("Deleting old IDMS Path Data ...");

	if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSPD where GroupId = <PMARKER> AND SourceName = <PMARKER> ";
		szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", 
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 319;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Path Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	else {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSPD where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 319;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Path Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	traceLine("Old IDMS Path Data deleted.");


	//*** Build new OD and PD infos from the IDMS meta data in Idms...

	final int MAX_IDMS_OWNER_PATH_COUNT = 32;
	// Holds at most 32 owner paths. Sequence numbers from IDMS_OWNER_KEY_n and IDMS_BULK_INFO_n
	// must be 1..32, and no more than 32 leading used entries may come from the collected arrays,
	// or indexing throws.
	IdmsOwnerDataStruct[] OwnerDataStruct = new IdmsOwnerDataStruct[MAX_IDMS_OWNER_PATH_COUNT];
	for(int i=0;i<OwnerDataStruct.length;i++)
		OwnerDataStruct[i] = new IdmsOwnerDataStruct();

    // The collected data must be present; it is dereferenced without a check.
    IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");

	int[] nOwnerDbKeyPosition = data.m_nOwnerDbKeys;
	int[] nNextDbKeyPosition  = data.m_nNextDbKeys;
	int[] nPriorDbKeyPosition = data.m_nPriorDbKeys;
	int[] nOwnerType          = data.m_nOwnerTypes;

    String[] szOwnerSetNames  = data.m_szOwnerSetNames;

    boolean bCalcUsing        = data.m_bCalcUsing;

	// A position counts as used when it is positive or -1. The first entry that is 0 or another
	// negative value ends the list. The arrays are parallel by index and must be non-empty.
	if((nOwnerDbKeyPosition[0] > 0) || (nOwnerDbKeyPosition[0] == -1)) {
		for(int nKey=0;nKey < nOwnerDbKeyPosition.length;nKey++) {
			if((nOwnerDbKeyPosition[nKey] > 0) || (nOwnerDbKeyPosition[nKey] == -1)) {
				OwnerDataStruct[nKey].m_bUsed = true;
				OwnerDataStruct[nKey].m_szOwnerDbKeyPosition = String.format("%d", nOwnerDbKeyPosition[nKey]);
				OwnerDataStruct[nKey].m_szNextDbKeyPosition  = String.format("%d", nNextDbKeyPosition[nKey]);
			}
			else
				break;
		}
	}


    //*** Build OwnerType info ...

	String szUpdateQuerySql = "";
	// The owner info text is the source for the update-query SQL looked up for each path's last
	// level.
	String szOwnerInfo = data.m_szOwnerInfo;
	if((szOwnerInfo != null) && (szOwnerInfo.length() > 0))
		szUpdateQuerySql = szOwnerInfo;

	if(nOwnerType[0] > 0) {
		for(int nType=0;nType < nOwnerType.length;nType++) {
			if((nOwnerType[nType] > 0)) {
				OwnerDataStruct[nType].m_bUsed = true;
				OwnerDataStruct[nType].m_szOwnerType = buildIdmsOwnerTypeText(nOwnerType[nType]);
			}
			else
				break;
		}
	}



    //*** Build BulkInfo info ...

	String szBulkInfo = data.m_szBulkInfo;
	if((szBulkInfo != null) && (szBulkInfo.length() > 0)) {
		szBulkInfo = szBulkInfo.trim();
		while(true) {
			String szLine;

			// The line runs to the first "\n". After that, all leading characters below 0x20 are
			// skipped, so blank lines and the line feed itself are dropped before the next line is
			// taken.
			int nEnde = szBulkInfo.indexOf("\n");
			if(nEnde > 0) {
				szLine = szBulkInfo.substring(0, nEnde);
				szBulkInfo = szBulkInfo.substring(nEnde);
				while((szBulkInfo.length() > 0) && (szBulkInfo.charAt(0) < 0x20)) {
					szBulkInfo = szBulkInfo.substring(1);
				}
			}
			else {
				szLine = szBulkInfo;
				szBulkInfo = "";
			}

			// Each line must be at least 15 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			if(szLine.substring(0, 15).equals("IDMS_OWNER_KEY_")) {
				int nSequence = getIntValue(szLine, "IDMS_OWNER_KEY_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					// UP_SQL= is tested before SQL= because "SQL=" also occurs inside "UP_SQL="
					// and "SIDE_SQL=". Testing SQL= first would take the wrong value.
					int nIndex = szLine.indexOf("UP_SQL=");
					if(nIndex != -1) {
						OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "UP_SQL=", ";");
						nIndex = szLine.indexOf("SIDE_SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szNextKeySql = getStringValue(szLine, "SIDE_SQL=", "");
					}
					else {
						nIndex = szLine.indexOf("SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "SQL=", "");
					}
				}
			}
			else if(szLine.substring(0, 15).equals("IDMS_BULK_INFO_")) {
				int nSequence = getIntValue(szLine, "IDMS_BULK_INFO_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					String szIDMSRecordIdInfo = data.m_szRecordIdInfo;
					int nLevelCount = 0;
					for(int i=1;i<=5;i++) {
						String szSet   = String.format("SET_%d=", i);
						String szRecord= String.format("RECORD_%d=", i);
						String szFields= String.format("FIELDS_%d=", i);
						String szAreaName= String.format("AREA_%d=", i);
						String szSetAreaName= String.format("SET_AREA_%d=", i);
						if(i == 1) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet1 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields1 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName1 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName1 = getStringValue(szLine, szSetAreaName, ";");
							// Record id "0" marks a level without a record. Any id from
							// getBulkInfoRecordId must parse as an int at the write step, or
							// Integer.parseInt throws.
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId1 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId1 = "0";
							// Only a non-empty SET_i counts as a level, so sets must be filled
							// from 1 upward without gaps. With SET_1 and SET_3 set, the count is
							// 2, and levels 1 and 2 are the ones written later.
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet1.length() > 0)
								nLevelCount++;
						}
						else if(i == 2) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet2 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields2 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName2 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName2 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId2 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId2 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet2.length() > 0)
								nLevelCount++;
						}
						else if(i == 3) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet3 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields3 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName3 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName3 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId3 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId3 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet3.length() > 0)
								nLevelCount++;
						}
						else if(i == 4) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet4 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields4 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName4 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName4 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId4 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId4 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet4.length() > 0)
								nLevelCount++;
						}
						else if(i == 5) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet5 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields5 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName5 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName5 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId5 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId5 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet5.length() > 0)
								nLevelCount++;
						}
					}
					OwnerDataStruct[nSequence-1].m_nLevelCount = nLevelCount;
				}
			}
			if(szBulkInfo.length() == 0)
				break;
		}
	}


   //*** Build OwnerKey info ...

	String szIdmsOwnerKey = data.m_szOwnerKeyInfo;
	if((szIdmsOwnerKey != null) && (szIdmsOwnerKey.length() > 0)) {
		szIdmsOwnerKey = szIdmsOwnerKey.trim();
		while(true) {
			String szLine;

			int nEnde = szIdmsOwnerKey.indexOf("\n");
			if(nEnde > 0) {
				szLine = szIdmsOwnerKey.substring(0, nEnde);
				szIdmsOwnerKey = szIdmsOwnerKey.substring(nEnde);
				while((szIdmsOwnerKey.length() > 0) && (szIdmsOwnerKey.charAt(0) < 0x20)) {
					szIdmsOwnerKey = szIdmsOwnerKey.substring(1);
				}
			}
			else {
				szLine = szIdmsOwnerKey;
				szIdmsOwnerKey = "";
			}

			// Runs after the bulk info parse, so for the same sequence the values set here
			// overwrite those taken from bulk info.
			if(szLine.substring(0, 15).equals("IDMS_OWNER_KEY_")) {
				int nSequence = getIntValue(szLine, "IDMS_OWNER_KEY_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					int nIndex = szLine.indexOf("UP_SQL=");
					if(nIndex != -1) {
						OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "UP_SQL=", ";");
						nIndex = szLine.indexOf("SIDE_SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szNextKeySql = getStringValue(szLine, "SIDE_SQL=", "");
					}
					else {
						nIndex = szLine.indexOf("SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "SQL=", "");
					}
				}
			}

			if(szIdmsOwnerKey.length() == 0)
				break;
		}
	}


    //*** Load OwnerDBKEY position and OwnerType information ...

	for(int i=0;i<MAX_IDMS_OWNER_PATH_COUNT;i++) {
		if(OwnerDataStruct[i].m_bUsed) {

     		String szPathSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
     		if((szPathSetName == null) || (szPathSetName.length() == 0))
     			continue;

     		for(int nSet=0;nSet<szOwnerSetNames.length;nSet++) {
     			if((szOwnerSetNames[nSet] != null) && szOwnerSetNames[nSet].equalsIgnoreCase(szPathSetName)) {
    				OwnerDataStruct[i].m_szOwnerDbKeyPosition = String.format("%d", nOwnerDbKeyPosition[nSet]);
    				OwnerDataStruct[i].m_szNextDbKeyPosition  = String.format("%d", nNextDbKeyPosition[nSet]);
    				OwnerDataStruct[i].m_szOwnerType          = buildIdmsOwnerTypeText(nOwnerType[nSet]);
     				break;
     			}
     		}
		}
	}


    //*** Now write the OD and PD infos into the repository ...

	traceLine("Writing new IDMS Owner/Path Data ...");

	for(int i=0;i<MAX_IDMS_OWNER_PATH_COUNT;i++) {
		if(OwnerDataStruct[i].m_bUsed) {
			int    nOwnerPathSeq  = i+1;
			// The next DBKEY position is stored only when the owner position is -1. For any other
			// owner position it is written as 0. "NULL" is a marker meaning "don't parse".
			String szNextDbKeyPosition = "NULL";
			if(OwnerDataStruct[i].m_szOwnerDbKeyPosition.equals("-1"))
				szNextDbKeyPosition = OwnerDataStruct[i].m_szNextDbKeyPosition;
			int nOwnerDbKeyPos= 0;
			int nNextDbKeyPos = 0;
			try {
				// A path marked used only by bulk or owner key lines, with no matching set, may
				// have no numeric owner position. That case fails with 318 instead of writing a
				// row.
				nOwnerDbKeyPos = Integer.parseInt(OwnerDataStruct[i].m_szOwnerDbKeyPosition);
			}
			catch(Exception e) {
				IRS.m_nRc = 318;
				IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: owner path %d (set '%s') has no usable owner DBKEY position ('%s').",
						                        nOwnerPathSeq, OwnerDataStruct[i].m_szBulkInfoSet1, OwnerDataStruct[i].m_szOwnerDbKeyPosition);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
			if(!szNextDbKeyPosition.equals("NULL")) {
				try {
					nNextDbKeyPos = Integer.parseInt(szNextDbKeyPosition);
				}
				catch(Exception e) {
					IRS.m_nRc = 318;
					IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: owner path %d (set '%s') has no usable next DBKEY position ('%s').",
							                        nOwnerPathSeq, OwnerDataStruct[i].m_szBulkInfoSet1, szNextDbKeyPosition);
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}

			RepoInputTableIDMSOD InputTableIDMSOD = new RepoInputTableIDMSOD();

			InputTableIDMSOD.m_szGroupId = InputTable.m_szGroupId;
			InputTableIDMSOD.m_szSourceName = InputTable.m_szSourceName;
			InputTableIDMSOD.m_nOwnerPathSeq = nOwnerPathSeq;
			InputTableIDMSOD.m_szValidFrom = InputTable.m_szValidFrom;
			InputTableIDMSOD.m_szValidUntil = InputTable.m_szValidUntil;
			InputTableIDMSOD.m_szDescription = "";
			InputTableIDMSOD.m_nOwnerDBKeyPos = nOwnerDbKeyPos;
			InputTableIDMSOD.m_nNextDBKeyPosition = nNextDbKeyPos;
			InputTableIDMSOD.m_szOwnerType = OwnerDataStruct[i].m_szOwnerType;
			InputTableIDMSOD.m_nLevelCount = OwnerDataStruct[i].m_nLevelCount;
			// With navigation pointers only, the key SQL is blanked here and the field list is
			// blanked for each path level below.
			InputTableIDMSOD.m_szOwnerKeySQL = data.m_bNavPointersOnly ? "" : OwnerDataStruct[i].m_szOwnerKeySql;
			InputTableIDMSOD.m_szNextKeySQL = data.m_bNavPointersOnly ? "" : OwnerDataStruct[i].m_szNextKeySql;

			RepoChangeReturnStruct RCRS = RepoInputTableIDMSOD.change(null, InputTableIDMSOD, false, false);
			if(RCRS.m_nRc != 0) {
				IRS.m_nRc = 318;
				IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: %d (0x%08X).",
						                        RCRS.m_nRc, RCRS.m_nRc);
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}

			// Writes levels 1..level count in order, taking each level's values from the matching
			// numbered bulk fields.
			for(int j=0;j<OwnerDataStruct[i].m_nLevelCount;j++) {
				int    nLevelSequence = j+1;
				String szSetAreaName  = "";
				String szSetName      = "";
				String szAreaName     = "";
				String szRecordName   = "";
				String szRecordID     = "";
				String szFields       = "";
				String szSQL          = "";
				if(j == 0) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName1;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName1;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord1;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId1;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields1;
				}
				else if(j == 1) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName2;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet2;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName2;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord2;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId2;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields2;
				}
				else if(j == 2) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName3;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet3;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName3;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord3;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId3;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields3;
				}
				else if(j == 3) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName4;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet4;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName4;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord4;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId4;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields4;
				}
				else if(j == 4) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName5;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet5;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName5;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord5;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId5;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields5;
				}
				// The record id must be numeric; a parse failure is not caught here.
				int nRecordID = Integer.parseInt(szRecordID);
				if(j == OwnerDataStruct[i].m_nLevelCount - 1) {
					// Pads the record id to five digits to build the search key, e.g. "42" becomes
					// "0000042", then "00042", giving "OWNER=00042". An id longer than five digits
					// keeps only its last five.
					String szRecordId = "00000" + szRecordID;
					szRecordId = szRecordId.substring(szRecordId.length() - 5);
					String szFind = String.format("OWNER=%s", szRecordId);
					String szTemp = szUpdateQuerySql;
					int nIndexLineEnd = szTemp.indexOf("\n");
					// Loops while a line end remains or text is left, so a last line without "\n"
					// is still read before szTemp becomes empty.
					while((nIndexLineEnd != -1) || (szTemp.length() > 0)) {
						// the last line may have no line end
						String szLine = (nIndexLineEnd != -1) ? szTemp.substring(0, nIndexLineEnd) : szTemp;
						int nIndex = szLine.indexOf(szFind);
						if(nIndex != -1) {
							nIndex = szLine.indexOf("LEVEL=");
							if(nIndex != -1) {
								// 6 is the length of "LEVEL=". The level value ends at the next
								// ';' and must be numeric, or parseInt throws.
								int nEndIndex = szLine.indexOf(";", nIndex + 6);
								if(nEndIndex != -1) {
									String szLevel = szLine.substring(nIndex + 6, nEndIndex);
									int nLevel = Integer.parseInt(szLevel);
									// Only the line whose LEVEL equals this path's level count
									// gives the update SQL, and a later matching line overwrites
									// an earlier one. With no match the SQL stays empty.
									if(nLevel == OwnerDataStruct[i].m_nLevelCount) {
										nIndex = szLine.indexOf("SQL=");
										if(nIndex != -1)
											szSQL = szLine.substring(nIndex + 4);
										szSQL = szSQL.trim();
									}
								}
							}
						}
						szTemp = (nIndexLineEnd != -1) ? szTemp.substring(nIndexLineEnd) : "";
						while((szTemp.length() > 0) && (szTemp.charAt(0) < 0x20)) {
							szTemp = szTemp.substring(1);
						}
						nIndexLineEnd = szTemp.indexOf("\n");
					}
				}

				RepoInputTableIDMSPD InputTableIDMSPD = new RepoInputTableIDMSPD();

				InputTableIDMSPD.m_szGroupId = InputTable.m_szGroupId;
				InputTableIDMSPD.m_szSourceName = InputTable.m_szSourceName;
				InputTableIDMSPD.m_nOwnerPathSeq = nOwnerPathSeq;
				InputTableIDMSPD.m_nLevelSequence = nLevelSequence;
				InputTableIDMSPD.m_szValidFrom = InputTable.m_szValidFrom;
				InputTableIDMSPD.m_szValidUntil = InputTable.m_szValidUntil;
				InputTableIDMSPD.m_szDescription = "";
				InputTableIDMSPD.m_szRecordName = szRecordName;
				InputTableIDMSPD.m_szAreaName = szAreaName;
				InputTableIDMSPD.m_nRecordID = nRecordID;
				InputTableIDMSPD.m_szSetName = szSetName;
				InputTableIDMSPD.m_szSetAreaName = szSetAreaName;
				InputTableIDMSPD.m_szFields = szFields;
				InputTableIDMSPD.m_szUpdateQuerySQL = szSQL;
        		if (data.m_bNavPointersOnly) InputTableIDMSPD.m_szFields = "";
				
				int nMarkerLen = 0;
				
		        if (j == 0 && data.m_bNavPointers) {
       	 			int nNextPos = 0;
       	 			int nPriorPos = 0;
       	 			int nOwnerPos = 0;

			         //*** Add the navigation pointer fields of the topmost level (level 1) ...

					String szPathSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
					if((szPathSetName != null) && (szOwnerSetNames != null)) {
						for(int k=0;k<szOwnerSetNames.length;k++) {
							if((szOwnerSetNames[k] != null) && szOwnerSetNames[k].equals(szPathSetName)) {
								nNextPos  = nNextDbKeyPosition[k];
								nPriorPos = nPriorDbKeyPosition[k];
								nOwnerPos = nOwnerDbKeyPosition[k];
								break;
							}
						}
					}


					//*** With CALC USING, used next and prior positions are shifted by 2 ...

					int nAdjustedNextPos = bCalcUsing && nNextPos > 0 ? nNextPos + 2 : nNextPos;
					int nAdjustedPriorPos = bCalcUsing && nPriorPos > 0 ? nPriorPos + 2 : nPriorPos;
					
					if(nAdjustedNextPos > 0)
						InputTableIDMSPD.m_szFields += String.format("NEXT(%d,%d)", (nAdjustedNextPos-1)*4, 4);
					if(nAdjustedPriorPos > 0)
						InputTableIDMSPD.m_szFields += String.format("PRIOR(%d,%d)", (nAdjustedPriorPos-1)*4, 4);
					if(nOwnerPos > 0)
						InputTableIDMSPD.m_szFields += String.format("OWNER(%d,%d)", (nOwnerPos-1)*4, 4);

					// Only level 1 with navigation pointers gets a non-zero marker length for the
					// field check.
					nMarkerLen = RepoInputTableIDMSPD.markerCost(nAdjustedNextPos, nAdjustedPriorPos, nOwnerPos);
		        }
				// Checked before the path row is written, so invalid fields stop this level from
				// being stored. The owner row for this path was already written above.
				String szFieldsError = RepoInputTableIDMSPD.validateFields(InputTableIDMSPD.m_szFields, szRecordName,
						                                               nOwnerPathSeq, nLevelSequence, nMarkerLen);
				if (szFieldsError != null) {
					IRS.m_nRc = 321;
					IRS.m_szErrMsg = szFieldsError;
					traceLine(IRS.m_szErrMsg);
					return -1;
				}

				RCRS = RepoInputTableIDMSPD.change(null, InputTableIDMSPD, false, false);
				if(RCRS.m_nRc != 0) {
					IRS.m_nRc = 321;
					IRS.m_szErrMsg = String.format("Error writing IDMS Path Data: %d (0x%08X).",
							                        RCRS.m_nRc, RCRS.m_nRc);
					if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
								                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}
			
		}
	}
	traceLine("IDMS Owner/Path Data written.");

	// Every owner path marked used has its owner row and all of its level rows written.
	return 0;
}

}
