package org.fenrelia;

import java.util.ArrayList;

/*
 * Static helpers that fetch PostgreSQL version data, read load modules, and list
 * IDMS, Adabas, and Datacom metadata through an agent connection.
 */
public class ImportAgentAccess {

	public static ImportPostgreSqlVersionStructure PostgreSql_GetVersion(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort,
			String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS)
	{
		ImportPostgreSqlVersionStructure VersionStruct = null;
		if(szAgentName == null || szPostgreSqlServer == null || szAgentName.length() == 0 || szPostgreSqlServer.length() == 0)
			return VersionStruct;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			int nCodePoint = 9992;
			// newer agents (or unknown revision) take a connection string instead of single fields
			if(nRevision >= 2157 || nRevision == -1)
				nCodePoint = 10008;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
			// The version field is exactly three characters wide; anything longer is replaced by
			// "001".
			if(szPostgreSqlVersion.length() > 3)
				szPostgreSqlVersion = "001";
			String szArgs = "";
			// Only one credential form travels: the field password for the old layout, the
			// connection string for the new one; the other stays empty.
			String szSendPwd = nCodePoint == 10008 ? "": AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			String szSendCS = nCodePoint != 10008 ? "": AC.argsForAgent(szPostgreSqlCS, szAgentName);
			// When the connection string cannot be prepared, the password is set to null so the
			// step below skips the send and reports an error instead.
			if(szSendCS == null)
			{
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if(nCodePoint == 10008)
			{
				// New layout: 3-character version, 5-digit length, the connection string, then 170
				// NULs; a 42-character string is sent as "00042" followed by the string.
				szArgs = szPostgreSqlVersion +
						String.format("%05d", szSendCS.length()) + szSendCS +
						String.format("%-" + 170 + "s", " ").replace(' ', '\0');
			}
			else
			{
				// Old layout, NUL-padded fixed fields: version 3, server 140, reserved 64, port
				// 10, database 64, user 64, password 64, reserved 64, database again 64, trailer
				// 170. Each value must be shorter than its field, or the computed pad width is
				// zero or negative and String.format throws.
				szArgs = szPostgreSqlVersion +
						szPostgreSqlServer + String.format("%-" + (140 - szPostgreSqlServer.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 64 + "s", " ").replace(' ', '\0') +
						szPostgreSqlPort + String.format("%-" + (10 - szPostgreSqlPort.length()) + "s", " ").replace(' ', '\0') +
						szPostgreSqlDatabase + String.format("%-" + (64 - szPostgreSqlDatabase.length()) + "s", " ").replace(' ', '\0') +
						szPostgreSqlUsername + String.format("%-" + (64 - szPostgreSqlUsername.length()) + "s", " ").replace(' ', '\0') +
						szOldPwd + String.format("%-" + (64 - szOldPwd.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 64 + "s", " ").replace(' ', '\0') +
						szPostgreSqlDatabase + String.format("%-" + (64 - szPostgreSqlDatabase.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 170 + "s", " ").replace(' ', '\0');
			}
			// A null password is the failure marker: no request is sent, and a synthetic return
			// code "0000000C" plus the password error text takes the reply's place, so the normal
			// error path shows it.
			String szCPReturn = szSendPwd == null ? ("0000000C" + AgentCommunication.getPwdError()): AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			// Every reply starts with an 8-character hex return code; only "00000000" means
			// success, and the payload follows it.
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
	        }
	        else
	        {
	        	// Success payload: release, version and modification as 5-digit numbers, then
	        	// encoding and character type as 64-character blank-padded fields.
	        	szCPReturn = szCPReturn.substring(8);
	        	VersionStruct = new ImportPostgreSqlVersionStructure();
				String szRelease = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szVersion = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szModification = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szEncoding = szCPReturn.substring(0, 64).trim();
				szCPReturn = szCPReturn.substring(64);
				String szCharacterType = szCPReturn.substring(0, 64).trim();
				szCPReturn = szCPReturn.substring(64);
				VersionStruct.nRelease = Integer.parseInt(szRelease);
				VersionStruct.nVersion = Integer.parseInt(szVersion);
				VersionStruct.nModification = Integer.parseInt(szModification);
				VersionStruct.szEncoding = szEncoding;
				VersionStruct.szCharacterType = szCharacterType;
				// update the corresponding code page
				if(szEncoding.indexOf("UTF8") == 0)
				{
					VersionStruct.nEncoding = 1200 + 8;
				}
				else if(szEncoding.indexOf("WIN") == 0)
				{
					// The prefix is at index 0, so the digits start right after it: "WIN1252"
					// gives 1252. A non-numeric suffix throws NumberFormatException.
					String szCode = szEncoding.substring(szEncoding.indexOf("WIN") + 3);
					VersionStruct.nEncoding = Integer.parseInt(szCode);
				}
				else if(szEncoding.equals("ISO_8859_5"))
				{
					VersionStruct.nEncoding = 915;
				}
				else if(szEncoding.equals("ISO_8859_6"))
				{
					VersionStruct.nEncoding = 1089;
				}
				else if(szEncoding.equals("ISO_8859_7"))
				{
					VersionStruct.nEncoding = 813;
				}
				else if(szEncoding.equals("ISO_8859_8"))
				{
					VersionStruct.nEncoding = 916;
				}
				else if(szEncoding.equals("EUC_JP"))
				{
					VersionStruct.nEncoding = 33722;
				}
				else if(szEncoding.equals("EUC_CN"))
				{
					VersionStruct.nEncoding = 1383;
				}
				else if(szEncoding.equals("EUC_KR"))
				{
					VersionStruct.nEncoding = 970;
				}
				else if(szEncoding.equals("EUC_TW"))
				{
					VersionStruct.nEncoding = 964;
				}
				else if(szEncoding.equals("LATIN1"))
				{
					VersionStruct.nEncoding = 819;
				}
				else if(szEncoding.equals("LATIN2"))
				{
					VersionStruct.nEncoding = 912;
				}
				else if(szEncoding.equals("LATIN3"))
				{
					VersionStruct.nEncoding = 913;
				}
				else if(szEncoding.equals("LATIN4"))
				{
					VersionStruct.nEncoding = 914;
				}
				else if(szEncoding.equals("LATIN5"))
				{
					VersionStruct.nEncoding = 920;
				}
				else if(szEncoding.equals("LATIN7"))
				{
					VersionStruct.nEncoding = 921;
				}
				else if(szEncoding.equals("LATIN9"))
				{
					VersionStruct.nEncoding = 923;
				}
				else
				{
					// Any encoding not listed falls back to 1208, the same value UTF8 gets (1200 +
					// 8).
					VersionStruct.nEncoding = 1208;
				}
	        }
		}
		return VersionStruct;
	}
	
	/**
	 * Returns null for missing arguments, an empty string when no agent is available or the agent
	 * reports an error, otherwise the raw payload after the return code.
	 */
	public static String ReadLoadmodule(String szAgentName, String szMember, String szDsnName)
	{
		String szData = "";
		if(szAgentName == null || szMember == null || szDsnName == null || szAgentName.length() == 0 || szMember.length() == 0 || szDsnName.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4338;
			// Request: dataset name 44, member 8, then two blank 44-character fields.
			String szArgs = String.format("%-44s%-8s%-44s%-44s", szDsnName, szMember, "", "");
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	szData = szCPReturn;
	        }
		}
		return szData;
	}
	
	public static String[] IdmsGetCentralVersions(String szAgentName)
	{
		if(szAgentName == null || szAgentName.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4864;
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, "", 3, szAgentName);
	        String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
			}
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	int nEntry = 0;
	        	// The payload is a run of 5-character entries; the count is its length divided by
	        	// 5.
	        	int nEntries = szCPReturn.length() / 5;
	        	String[] szCentralVersions = new String[nEntries];
		        while(szCPReturn.length() > 0)
		        {
		        	szCentralVersions[nEntry++] = szCPReturn.substring(0, 5).trim();
		        	szCPReturn = szCPReturn.substring(5);
		        }
		        return szCentralVersions;
	        }
		}
		return null;
	}
	
	/**
	 * Returns null on bad input, on agent errors and when the area has no segments.
	 */
	public static ArrayList<IdmsSegmentEntry> IdmsGetAreaSegmentList(String szAgentName, String szCentralVersion, String szArea)
	{
		if(szAgentName == null || szCentralVersion == null || szArea == null || szAgentName.length() == 0 || szCentralVersion.length() == 0 || szArea.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4886;
			String szArgs = String.format("%-5s%-32s", szCentralVersion, szArea);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if(!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if(szCPReturn.length() > 0)
				{
					ArrayList<IdmsSegmentEntry> IdmsSegmentEntryList = new ArrayList<IdmsSegmentEntry>();
					while(szCPReturn.length() > 0)
					{
						// Each record is 13 characters: 8 for the name, 5 for the page group
						// number.
						String szName = szCPReturn.substring(0, 8).trim();
						String szPageGroup = szCPReturn.substring(8, 13).trim();
						int nPageGroup = Integer.parseInt(szPageGroup);
						IdmsSegmentEntry entry = new IdmsSegmentEntry(szName, nPageGroup);
						IdmsSegmentEntryList.add(entry);
						szCPReturn = szCPReturn.substring(13);
					}
					return IdmsSegmentEntryList;
				}
			}
		}
		return null;
	}
	
	public static int Adabas_GetList_TableStructure(String szAgentName, String szSvc, String szPredictDbNr, String szPredictFileNr, String szPredictPassword, String szAdabasDbNr,
			String szAdabasFileNr, String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nSvc = 0;
		int nPredictDbNr = 0;
		int nPredictFileNr = 0;
		int nAdabasDbNr = 0;
		int nAdabasFileNr = 0;
		// Unparsable numbers are sent as 0.
		try{nSvc = Integer.parseInt(szSvc);}catch(Exception e) {}
		try{nPredictDbNr = Integer.parseInt(szPredictDbNr);}catch(Exception e) {}
		try{nPredictFileNr = Integer.parseInt(szPredictFileNr);}catch(Exception e) {}
		try{nAdabasDbNr = Integer.parseInt(szAdabasDbNr);}catch(Exception e) {}
		try{nAdabasFileNr = Integer.parseInt(szAdabasFileNr);}catch(Exception e) {}
		return Adabas_GetList_TableStructure(szAgentName, nSvc, nPredictDbNr, nPredictFileNr, szPredictPassword, nAdabasDbNr, nAdabasFileNr, szAdabasObjectName, szAdabasPassword, listAdabasFields);
	}
	public static int Adabas_GetList_TableStructure(String szAgentName, int nSvc, int nPredictDbNr, int nPredictFileNr, String szPredictPassword, int nAdabasDbNr, int nAdabasFileNr,
			String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nRc = 0;
		if(szAgentName == null || listAdabasFields == null || szAgentName.length() == 0)
			return -1;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4276;
			String szArgs = String.format("%03d", nSvc)
					+ String.format("%05d", nPredictDbNr)
					+ String.format("%05d", nPredictFileNr)
					+ String.format("%05d", nAdabasDbNr)
					+ String.format("%05d", nAdabasFileNr)
					+ String.format("%-32s", szAdabasObjectName)
					+ String.format("%-8s", szPredictPassword)
					+ String.format("%-8s", szAdabasPassword);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				// A failed call returns the agent's hex return code as an int; bad input returns
				// -1 and success 0.
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	// each field record is 83 characters long
		        while(szCPReturn.length() >= 83)
		        {
		        	AdabasField field = new AdabasField();
		        	// The field is added before parsing. A failed numeric parse leaves that member
		        	// at its default.
		        	listAdabasFields.add(field);
		        	field.m_szType = szCPReturn.substring(0, 6).trim();
		        	// Deleted fields are kept in the list, flagged and typed as plain FIELD.
		        	if(field.m_szType.equals("DELFLD"))
		        	{
		        		field.m_bDeleted = true;
		        		field.m_szType = "FIELD";
		        	}
		        	try{field.m_nLevel = Integer.parseInt(szCPReturn.substring(6, 8).trim());}catch(Exception e) {}
		        	field.m_szAdabasName = szCPReturn.substring(8, 10).trim();
		        	try{field.m_nAdabasLength = Integer.parseInt(szCPReturn.substring(10, 17).trim());}catch(Exception e) {}
		        	try{field.m_nStartOffset = Integer.parseInt(szCPReturn.substring(17, 22).trim());}catch(Exception e) {}
		        	field.m_szAdabasFormat = szCPReturn.substring(22, 23);
		        	field.m_szAdabasFormatOriginal = field.m_szAdabasFormat;
		        	field.m_szFlags = szCPReturn.substring(23, 31).trim();
		        	// The flags text is trimmed first; if fewer than 8 characters remain, a
		        	// substring throws and the catch leaves the flag at its default.
		        	try{field.m_nFlags = Integer.parseInt(field.m_szFlags.substring(0, 4));}catch(Exception e) {}
		        	try{field.m_nFlags2 = Integer.parseInt(field.m_szFlags.substring(4, 8));}catch(Exception e) {}
		        	field.m_szParents = szCPReturn.substring(31, 37).trim();
		        	// Predict names are upper-cased, with hyphens turned into underscores.
		        	field.m_szPredictName = szCPReturn.substring(37, 69).trim().toUpperCase();
					field.m_szPredictName = field.m_szPredictName.replace('-', '_');
		        	field.m_szPredictType = szCPReturn.substring(69, 71).trim();
		        	String szLength = szCPReturn.substring(71, 76).trim();
		        	try{field.m_nPredictLength = Integer.parseInt(szLength);}catch(Exception e) {}
		        	String szScale = szCPReturn.substring(77, 78).trim();
		        	try{field.m_nPredictScale = Integer.parseInt(szScale);}catch(Exception e) {}
		        	try{field.m_nOccurs = Integer.parseInt(szCPReturn.substring(78, 83).trim());}catch(Exception e) {}
					// Derived fields take their format from the parent named in m_szParents,
					// looked up among the fields read so far, so parents must come earlier in the
					// reply. The agent's own format stays in m_szAdabasFormatOriginal.
					if(field.isCont() || field.isSuper() || field.isSub())
					{
						field.m_szAdabasFormat = AdabasField.getTypeByAdaName(field.m_szParents, listAdabasFields);
					}
		        	szCPReturn = szCPReturn.substring(83);
		        }
	        }
		}
		return nRc;
	}
	
	public static int Adabas_Predict_GetList(String szAgentName, String szSvc, String szPredictDbNr, String szPredictFileNr, String szPredictPassword, String szAdabasDbNr,
			String szAdabasFileNr, String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nSvc = 0;
		int nPredictDbNr = 0;
		int nPredictFileNr = 0;
		int nAdabasDbNr = 0;
		int nAdabasFileNr = 0;
		try{nSvc = Integer.parseInt(szSvc);}catch(Exception e) {}
		try{nPredictDbNr = Integer.parseInt(szPredictDbNr);}catch(Exception e) {}
		try{nPredictFileNr = Integer.parseInt(szPredictFileNr);}catch(Exception e) {}
		try{nAdabasDbNr = Integer.parseInt(szAdabasDbNr);}catch(Exception e) {}
		try{nAdabasFileNr = Integer.parseInt(szAdabasFileNr);}catch(Exception e) {}
		return Adabas_Predict_GetList(szAgentName, nSvc, nPredictDbNr, nPredictFileNr, szPredictPassword, nAdabasDbNr, nAdabasFileNr, szAdabasObjectName, szAdabasPassword, listAdabasFields);
	}
	/**
	 * Records are appended to the caller's list, which is not cleared first.
	 */
	public static int Adabas_Predict_GetList(String szAgentName, int nSvc, int nPredictDbNr, int nPredictFileNr, String szPredictPassword, int nAdabasDbNr, int nAdabasFileNr,
			String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nRc = 0;
		if(szAgentName == null || listAdabasFields == null || szAgentName.length() == 0)
			return -1;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4278;
			String szArgs = String.format("%03d", nSvc)
					+ String.format("%05d", nPredictDbNr)
					+ String.format("%05d", nPredictFileNr)
					+ String.format("%05d", nAdabasDbNr)
					+ String.format("%05d", nAdabasFileNr)
					+ String.format("%-32s", szAdabasObjectName)
					+ String.format("%-8s", szPredictPassword)
					+ String.format("%-8s", szAdabasPassword);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
		        while(szCPReturn.length() >= 83)
		        {
		        	AdabasField field = new AdabasField();
		        	listAdabasFields.add(field);
		        	field.m_szAdabasName = szCPReturn.substring(8, 10).trim();
		        	field.m_szPredictName = szCPReturn.substring(37, 69).trim().toUpperCase();
					field.m_szPredictName = field.m_szPredictName.replace('-', '_');
		        	field.m_szPredictType = szCPReturn.substring(69, 71).trim();
		        	// This reply's length field spans 71-78 and may include the scale.
		        	String szLength = szCPReturn.substring(71, 78).trim();
		        	// length may carry the scale after a comma or a dot
		        	int nKomma = szLength.indexOf(',');
		        	if(nKomma == -1)
		        		nKomma = szLength.indexOf('.');
		        	// "7,2" or "7.2" gives length 7 and scale 2; with no separator the whole text
		        	// is the length.
		        	if(nKomma != -1)
		        	{
		        		String szScale = szLength.substring(nKomma + 1);
		        		try{field.m_nPredictScale = Integer.parseInt(szScale);}catch(Exception e) {}
		        		szLength = szLength.substring(0, nKomma);
		        	}
		        	try{field.m_nPredictLength = Integer.parseInt(szLength);}catch(Exception e) {}
		        	try{field.m_nOccurs = Integer.parseInt(szCPReturn.substring(78, 83).trim());}catch(Exception e) {}
		        	szCPReturn = szCPReturn.substring(83);
		        }
	        }
		}
		return nRc;
	}
	
	public static int Datacom_GetList_Elements(String szAgentName, DatacomCollectedData colData)
	{
		int nRc = 0;
		if(szAgentName == null || colData == null || szAgentName.length() == 0)
			return -1;
		// Elements are cleared up front, so a failed call leaves the list empty.
		colData.m_DatacomElements.clear();
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4902;
			// Request: URT 8, table name 32, status 1, table version 5, all blank-padded.
			String szArgs = String.format("%-8s", colData.m_szUrt)
					+ String.format("%-32s", colData.m_propTable.getProperty("TableName"))
					+ String.format("%-1s", colData.m_propTable.getProperty("TableStatus"))
					+ String.format("%-5s", colData.m_propTable.getProperty("TableVersion"));
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	// The payload starts with an 8-character header (file name 3, database id 5);
	        	// without it no elements are read.
	        	if(szCPReturn.length() >= 8)
	        	{
	        		colData.m_szFileName = szCPReturn.substring(0, 3).trim();
	        		colData.m_nDbId = AgentCommunication.parseInt(szCPReturn.substring(3, 8).trim());
	        		szCPReturn = szCPReturn.substring(8);
			        // Each element is 15 characters: name 5, displacement 5, length 5.
			        while(szCPReturn.length() >= 15)
			        {
			        	DatacomElement element = new DatacomElement();
			        	colData.m_DatacomElements.add(element);
			        	element.m_szName = szCPReturn.substring(0, 5).trim();
			        	element.m_nDispinTable = AgentCommunication.parseInt(szCPReturn.substring(5, 10).trim());
			        	element.m_nLength = AgentCommunication.parseInt(szCPReturn.substring(10, 15).trim());
			        	szCPReturn = szCPReturn.substring(15);
		        	}
	        	}
	        }
		}
		return nRc;
	}
}
