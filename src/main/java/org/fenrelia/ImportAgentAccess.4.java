package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Static helpers that send fixed-width requests to an agent code point and parse its fixed-width
 * replies. Every reply starts with an 8-hex-digit return code, and "00000000" means success.
 */
public class ImportAgentAccess {
	/**
	 * Requests the comments of a DB2 table and of its columns from the agent
	 * and stores them in Table and its input fields.
	 * 
	 * @param szAgentName
	 * @param szDB2ConnectionString
	 * @param Table
	 * 
	 * @return 0 on success, the agent return code on error, -1 on invalid arguments
	 */
	static public int DB2_Get_Comments(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null) return -1;
			
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 70124;
		
		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString,"HOST",";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString,"PORT",";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString,"DATABASE",";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString,"PLAN",";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString,"PACKAGE",";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString,"UID",";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString,"PWD",";");
		
		boolean bAesAgent = AC.isAesAgent(szAgentName);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		if (bAesAgent)  {
			nCodePoint = 135660;
		}
				
		String szArgs = "";
		// Widths are minimums. The layout is 128 host, 5-digit zero-padded port, four 64-character
		// fields, then the password in 256 characters for an AES agent or 128 otherwise. That is
		// 645 or 517 characters before anything appended, and a longer value shifts every later
		// field.
		szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-64s%-64s%-64s%-256s":"%-128s%05d%-64s%-64s%-64s%-64s%-128s"  
				, szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd
				) ;
		
		// Creator and table name follow in 128 characters each, after the connection fields.
		szArgs += String.format("%-128s%-128s"  
				, Table.m_szCreator
				, Table.m_szName);
		
		String szCPReturn;
		// No request is sent. A reply with return code C is built so the normal error path reports
		// the password problem.
		if (szSendPwd == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);				
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
			// The return code is 8 hex digits, so "0000000C" yields 12.
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// The table comment takes 762 characters. A shorter reply leaves the table and its
			// fields unchanged.
			if ( szCPReturn.length() >= 762 ) {
				Table.m_szComment = szCPReturn.substring(0, 762).trim();
				szCPReturn = szCPReturn.substring(762);
				
				// each entry: 5 digit field number, 5 digit comment length, comment text
				ArrayList<RepoInputField> Fields = Table.m_ObjectStructure.m_InputFields;
				while (szCPReturn.length() > 0) {
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nFieldNr = Integer.parseInt(szTemp);
					
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nCommentLength = Integer.parseInt(szTemp);
										
					// The length counts characters. "0000300012" followed by 12 characters sets
					// the comment of field 3.
					String szComment = szCPReturn.substring(0, nCommentLength);
					szCPReturn = szCPReturn.substring(nCommentLength);
										
					// Field numbers are 1-based positions in m_InputFields, so this relies on that
					// list already being filled in agent order.
					RepoInputField Field = Fields.get(nFieldNr-1);
					if (Field != null) Field.m_szDescription = szComment;
					
				}
			}
			
		}
		return nRc;
	}
	
	
	
	/**
	 * Returns the platform code followed by the database name.
	 * @param szAgentName
	 * @param szDB2ConnectionString 
	 * @return
	 */
	static public String DB2_Get_PlatformAndDbName(String szAgentName, String szDB2ConnectionString) {
		String szPlatformAndDbName = "";

		// This shortcut runs before the arguments are checked and never contacts the agent.
		if (AgentCommunication.getValueParm(szDB2ConnectionString,"SERVERCLASS",";").equals("M")) {
			if (!AgentCommunication.getValueParm(szDB2ConnectionString,"SUBSYS",";").isEmpty()) {
				return "M"+AgentCommunication.getValueParm(szDB2ConnectionString,"SUBSYS",";");
			}
		}			
		
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0) return "";
		
		AgentCommunication AC = getAgent();
		if (AC == null) return szPlatformAndDbName;
		
		int nCodePoint = 70114;
		
		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString,"HOST",";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString,"PORT",";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString,"DATABASE",";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString,"PLAN",";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString,"PACKAGE",";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString,"UID",";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString,"PWD",";");
		
		boolean bAesAgent = AC.isAesAgent(szAgentName);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		if (bAesAgent)  {
			nCodePoint = 135650;
		}
		
		String szArgs = "";
		szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-64s%-64s%-64s%-256s":"%-128s%05d%-64s%-64s%-64s%-64s%-128s"  
				, szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd
				) ;
		
		String szCPReturn;
		if (szSendPwd == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);				
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// The reply must be exactly 64 characters of database name plus one platform
			// character. Any other length returns "". Platform "X" with name "ABC" gives "XABC".
			if ( szCPReturn.length() == 65 ) {
				szDatabase = szCPReturn.substring(0,64).trim();
				szCPReturn = szCPReturn.substring(64);
				String szPlatform = szCPReturn.substring(0,1);
				szPlatformAndDbName = szPlatform+szDatabase;
			}
			
		}
		return szPlatformAndDbName;
	}
	
	
	static public String[] Oracle_GetList_Creators(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			) {
		String[] szCreators = null;
			
		if (szAgentName == null || szAgentName.length() == 0) return szCreators;
			
		AgentCommunication AC = getAgent();
		if (AC == null) return szCreators;
		
		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
		
		// The agent expects the connection argument prefixed by its length as 5 digits, e.g.
		// "00042" before a 42-character string.
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
   		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);

		int nCodePoint = 73994;
		int nCreatorLen = 64;
		// newer agents use a different code point and longer names
		if (nRevision >= 2658) {
			nCodePoint = 74008;
			nCreatorLen = 128;
		}
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// Integer division drops any trailing partial record: 200 characters at 64 per creator
			// give 3 creators, and the last 8 characters are ignored.
			int nCreators = szCPReturn.length() / nCreatorLen;
			
			if (nCreators > 0) {
				szCreators = new String[nCreators];
					
				// Slots are filled from the last index down, so the array holds the creators in
				// the reverse of the order the agent sent them.
				for (int i = nCreators-1; i >= 0; i--) {
					szCreators[i] = szCPReturn.substring(0, nCreatorLen).trim();
					szCPReturn = szCPReturn.substring(nCreatorLen);
					
				}
			}
		}
		return szCreators;
	}

	
	
	static public ArrayList<ImportTableStructure> Oracle_GetList_Tables(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, String szCreator) {
		ArrayList<ImportTableStructure> Tables = null;

		if (szAgentName == null || szAgentName.length() == 0 || szCreator.length() == 0 || szCreator.length() == 0) return Tables;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return Tables;
		
		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);

		// The creator is padded to 30 characters, and 128 from revision 2658 on, followed by a
		// fixed "000".
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-30s000", szSendCS.length(), szSendCS, szCreator);
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		
		int nCodePoint = 73990;
		int nNameLen = 64;
		int nDBNameLen = 9;
		if (nRevision >= 2658) {
			nCodePoint = 73998;
			nNameLen = 128;
			nDBNameLen = 128;
			szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-128s000", szSendCS.length(), szSendCS, szCreator);
		}
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (rc.equals("00000000")) {
			
			szCPReturn = szCPReturn.substring(8);
			int pos = 0;
			// The reply is a 38-character database id and a database name of nDBNameLen
			// characters. Then come creator blocks: a name, a 10-digit table count, and per table
			// a name, a one-character type and a 38-character object id. That is 64+1+38 = 103 or
			// 128+1+38 = 167 characters per table.
			String szDbId = szCPReturn.substring(pos,pos+38).trim();
			pos += 38;
			String szDbName = szCPReturn.substring(pos,pos+nDBNameLen).trim();
			pos += nDBNameLen;
			Tables = new ArrayList<ImportTableStructure>();
			while (pos < szCPReturn.length()) {
				szCreator = szCPReturn.substring(pos,pos+nNameLen).trim();
				pos += nNameLen;
				String szTables = szCPReturn.substring(pos,pos+10).trim();
				pos += 10;
				int nTables = Integer.parseInt(szTables);
				for (int i = 0; i < nTables; i++) {
					String szName = szCPReturn.substring(pos,pos+nNameLen).trim();
					pos += nNameLen;
					String szTableType = szCPReturn.substring(pos,pos+1);
					pos += 1;
					String szObId = szCPReturn.substring(pos,pos+38).trim();					
					pos += 38;
					ImportTableStructure Table = new ImportTableStructure(szCreator,szName,false, szTableType.charAt(0), Long.parseLong(szDbId), Long.parseLong(szObId));
					Table.m_szDbName = szDbName;
					// Tables are inserted at the front, so the list is in the reverse of reply
					// order.
					Tables.add(0,Table);
				}
			} 
		}
		else {
			AC.showAgentError(rc, szCPReturn);
		}
		return Tables;
	}	
	
	

	static public ArrayList<ImportTableStructure> Oracle_GetList_Tables_Easy(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, String szCreator) {
		ArrayList<ImportTableStructure> Tables = null;

		if (szAgentName == null || szAgentName.length() == 0 || szCreator.length() == 0 || szCreator.length() == 0) return Tables;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return Tables;
		
		int nCodePoint = 8970;
		int nNameLen = 64;
		int nDBNameLen = 9;
		
		// This variant sends service name, user and password as plain fixed-width fields instead
		// of a length-prefixed connection string.
		String szArgs = String.format("%-128s%-30s%-30s%-30s000", szOraNetServiceName, szOraUsername, szOraPassword, szCreator);
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 8978;
			nNameLen = 128;
			nDBNameLen = 128;
			szArgs = String.format("%-128s%-30s%-30s%-128s000", szOraNetServiceName, szOraUsername, szOraPassword, szCreator);
		}
		
		String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		
		String rc = szCPReturn.substring(0,8);
		if (rc.equals("00000000")) {
			
			szCPReturn = szCPReturn.substring(8);
			int pos = 0;
			String szDbId = szCPReturn.substring(pos,pos+38).trim();
			pos += 38;
			String szDbName = szCPReturn.substring(pos,pos+nDBNameLen).trim();
			pos += nDBNameLen;

			while (pos < szCPReturn.length()) {
				// The list is created only when the first creator block arrives. An empty
				// successful reply therefore returns null here, while Oracle_GetList_Tables
				// returns an empty list.
				if (Tables == null) {
					Tables = new ArrayList<ImportTableStructure>();
				}
				szCreator = szCPReturn.substring(pos,pos+nNameLen).trim();
				pos += nNameLen;
				String szTables = szCPReturn.substring(pos,pos+10).trim();
				pos += 10;
				int nTables = Integer.parseInt(szTables);
				for (int i = 0; i < nTables; i++) {
					String szName = szCPReturn.substring(pos,pos+nNameLen).trim();
					pos += nNameLen;
					String szTableType = szCPReturn.substring(pos,pos+1);
					pos += 1;
					String szObId = szCPReturn.substring(pos,pos+38).trim();					
					pos += 38;
					ImportTableStructure Table = new ImportTableStructure(szCreator,szName,false, szTableType.charAt(0), Long.parseLong(szDbId), Long.parseLong(szObId));
					Table.m_szDbName = szDbName;
					Tables.add(0,Table);
				}
			}
		} 
		return Tables;
	}	

	
	static public int Oracle_GetList_TableStructure(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) return -1;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 73992;
		int nColNameLen = 64;
		int nFieldStructSize = 121;

		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
		
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-64s%-64s", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName); 
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 74010;
			nColNameLen = 128;
			nFieldStructSize = 185;
			szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-128s%-128s", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName); 
		}
		
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			if ( szCPReturn.length() > 0 ) {
				// The index name is 128 characters whatever the agent revision.
				String szIndexName = szCPReturn.substring(0, 128).trim();
				szCPReturn = szCPReturn.substring(128);
				Table.m_szIndexName = szIndexName;

				String szCreateTimestamp = szCPReturn.substring(0, 26);
				szCPReturn = szCPReturn.substring(26);
				Table.m_szCreateTimestamp = szCreateTimestamp;
				
				// The characters at offsets 13, 16 and 19 become dots and the rest is kept.
				// "YYYY-MM-DD-HH:MM:SS.ffffff" becomes "YYYY-MM-DD-HH.MM.SS.ffffff". The
				// 26-character substring above guarantees offset 20 exists.
				Table.m_szCreateTimestamp = 
						Table.m_szCreateTimestamp.substring(0, 13) + "." + 
						Table.m_szCreateTimestamp.substring(14, 16) + "." + 
						Table.m_szCreateTimestamp.substring(17, 19) + "." + 
						Table.m_szCreateTimestamp.substring(20);
				
				
				// One field record is 3+3+name+5+20+5+5+6+1+5+3+1 = 57 + name characters. That is
				// 121 for 64-character names and 185 for 128-character names, so nFieldStructSize
				// must change with nColNameLen.
				int nFields = szCPReturn.length() / nFieldStructSize;
				
				Properties propsKeyFields = new Properties();
				for (int nField = 0; nField < nFields; nField++) {
					RepoInputField InputField = new RepoInputField();
					// Each new field is inserted at the front, so m_InputFields ends up in the
					// reverse of reply order.
					Table.m_ObjectStructure.m_InputFields.add(0, InputField);

					String szTemp = szCPReturn.substring(0, 3);
					szCPReturn = szCPReturn.substring(3);
					InputField.m_nFieldSequence = Integer.parseInt(szTemp);

					InputField.m_szFieldActive = getLanguage().GetText("Yes");
					
					szTemp = szCPReturn.substring(0, 3);
					InputField.m_nDBInternalSegCol = Integer.parseInt(szTemp);
					szCPReturn = szCPReturn.substring(3);
					InputField.m_szFieldName = szCPReturn.substring(0, nColNameLen).trim();
					szCPReturn = szCPReturn.substring(nColNameLen);
					

					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldType = Integer.parseInt(szTemp);
					InputField.m_szSpecialName = szCPReturn.substring(0, 20).trim();
					szCPReturn = szCPReturn.substring(20);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldLen = Integer.parseInt(szTemp);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
					szTemp = szCPReturn.substring(0, 6);
					szCPReturn = szCPReturn.substring(6);
					InputField.m_nFieldScale = Integer.parseInt(szTemp);
					szTemp = szCPReturn.substring(0, 1);
					szCPReturn = szCPReturn.substring(1);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldCCSID = Integer.parseInt(szTemp);
					
					String szKeyPos = szCPReturn.substring(0,3);
					szCPReturn = szCPReturn.substring(3);
					// "000" marks a column that is not part of the key.
					if (!szKeyPos.equals("000")) {
						propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
					}
					szCPReturn = szCPReturn.substring(1); //skip the trailing one-character flag
				}
				// build the comma separated key list in key position order
				Table.m_szKeyList = "";
				// Only positions 001 up to the number of key fields are looked up. With keys at
				// 001 and 003 the count is 2, so only 001 is listed. A repeated position keeps the
				// field read last.
				for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++) {
					String szKeyPos = String.format("%03d", nKey);
					if (propsKeyFields.containsKey(szKeyPos)) {
						String szKey = propsKeyFields.getProperty(szKeyPos);
						if (Table.m_szKeyList.length() > 0)	Table.m_szKeyList += ",";						 
						Table.m_szKeyList += szKey;
					}
				}
			}			
		}
		return nRc;
	}	
	
	static public int Oracle_GetList_TableStructure_Easy(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) return -1;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 8972;
		
		String szArgs = String.format("%-128s%-30s%-30s%-64s%-64s", szOraNetServiceName, szOraUsername, szOraPassword, Table.m_szCreator, Table.m_szName); 
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 8980;
			szArgs = String.format("%-128s%-30s%-30s%-128s%-128s", szOraNetServiceName, szOraUsername, szOraPassword, Table.m_szCreator, Table.m_szName); 
		}
		
		String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			// Unlike Oracle_GetList_TableStructure, this variant does not show the agent error; it
			// only returns the code.
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// Only the index name and timestamp are read; any column data after them is ignored.
			if ( szCPReturn.length() > 0 ) {
				String szIndexName = szCPReturn.substring(0, 128).trim();
				szCPReturn = szCPReturn.substring(128);
				Table.m_szIndexName = szIndexName;

				String szCreateTimestamp = szCPReturn.substring(0, 26);
				szCPReturn = szCPReturn.substring(26);
				Table.m_szCreateTimestamp = szCreateTimestamp;
				
				Table.m_szCreateTimestamp = 
						Table.m_szCreateTimestamp.substring(0, 13) + "." + 
						Table.m_szCreateTimestamp.substring(14, 16) + "." + 
						Table.m_szCreateTimestamp.substring(17, 19) + "." + 
						Table.m_szCreateTimestamp.substring(20);
				
				
			}			
		}
		return nRc;
	}	

}
