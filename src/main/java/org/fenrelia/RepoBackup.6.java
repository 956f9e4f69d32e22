package org.fenrelia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RepoBackup {
	/**
	 * Reads one backup line and returns the value bound to the named column of its INSERT. Layout:
	 * 5-digit SQL length at 12..17, the SQL, a 5-digit column count, 8 chars per column (3-digit
	 * type, 5-digit length), then the values. Returns null if there is no SQL, no INSERT, no
	 * columns, no '(' or no matching name.
	 */
	static String	getNamedParameter(String szBackupLine, String szParameterName) {
		// Get SQL statement
		int sqlLen = AgentCommunication.parseInt(szBackupLine.substring(12, 17));
		if (sqlLen==0)
			return null;
		String	szSQL = szBackupLine.substring(17,sqlLen+17).toUpperCase();
		if (!szSQL.contains("INSERT INTO"))
			return null;
		// Get column types
		String szParameters = szBackupLine.substring(17+sqlLen);
		int nColumns = AgentCommunication.parseInt(szParameters.substring(0,5));
		if (nColumns==0)
			return null;
		szParameters=szParameters.substring(5);
		String szColumnName[]= new String[nColumns];
		String szValue;
		int nColumnType[]= new int[nColumns];
		int nColumnLen[] = new int[nColumns];
		boolean	bFound=false;
		for(int nColumn=0;nColumn<nColumns;nColumn++) {
			// Each descriptor is 8 chars, e.g. "448" + "00010" gives type 448, length 10.
			nColumnType[nColumn]=AgentCommunication.parseInt(szParameters.substring(0,3));
			nColumnLen[nColumn] =AgentCommunication.parseInt(szParameters.substring(3,8));
			szParameters=szParameters.substring(8);
		}
		// get column names
		int pos = szSQL.indexOf('(');
		if (pos<0)
			return null;
		szSQL = szSQL.substring(pos+1);
		pos = szSQL.indexOf(')');
		if (pos>0)
			szSQL = szSQL.substring(0,pos);
		// Both sides are uppercased, so the name match ignores case.
		szParameterName = szParameterName.toUpperCase();
		// The list may not name more columns than the count, or szColumnName overflows.
		for(int nColumn=0;szSQL.length()>0;nColumn++) {
			pos=szSQL.indexOf(',');
			if (pos<0){
				if (szSQL.length()>0)
					pos=szSQL.length();
				else
					return null;
			}
			szColumnName[nColumn]=szSQL.substring(0,pos).trim().toUpperCase();
			if (szColumnName[nColumn].equals(szParameterName)) {
				// Cutting the count at the match makes the value walk stop on the wanted column,
				// so szValue ends holding its value.
				nColumns = nColumn+1;
				bFound=true;
				break;
			}
			if (szSQL.length()>pos+1)
				szSQL = szSQL.substring(pos+1);
			else
				szSQL ="";
			while(szSQL.length()>0&&szSQL.charAt(0) ==' ')
				szSQL = szSQL.substring(1);
		}
		if (!bFound)
			return null;
		int nPos=0;
		int nColumn;
		szValue = "";
		// Values must be walked in order because each one's width depends on the ones before it.
		for(nColumn=0;nColumn<nColumns;nColumn++) {
			szValue = "";
			// 'N' means value bytes follow. 'Y' consumes only the flag and leaves szValue empty.
			if (szParameters.charAt(nPos)=='N') {
				nPos++;
				switch(nColumnType[nColumn]) {
				// length-prefixed values
				case 448:
				case 456:
				case 464:
				case 472:
				case 449:
				case 457:
				case 465:
				case 473:
					// For these types a 5-digit length precedes the data, e.g. "N00003abc" yields
					// "abc" and advances nPos by 1+5+3=9. Integer.parseInt throws on a non-numeric
					// length.
					String	szLength = szParameters.substring(nPos,nPos+5);
					int nLength = Integer.parseInt(szLength);
					szValue = szParameters.substring(nPos+5,nPos+5+nLength);
					nPos += 5+nLength;
					break;
				default:
					// Other types take the fixed width from their column descriptor.
					szValue =  szParameters.substring(nPos,nPos+nColumnLen[nColumn]);
					nPos   += nColumnLen[nColumn];
				}
			}
				else if (szParameters.charAt(nPos)=='Y')
					nPos++;
			}
			return szValue;
	}
	public static String lastRepoSampleFileResource = "";
	/**
	 * Loads a bundled sample repository script as text and stores its resource path in
	 * lastRepoSampleFileResource. Returns "" on any failure, including a missing resource.
	 */
	public static String getRepoSampleFile(String repoType, String repoSubType, String fileType) {
		if (Dashboard.mainEnv!=null&&Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile for "+repoType+", "+repoSubType+", "+fileType);
		// EXITS ignores the repository type and subtype.
		if (fileType.equals("EXITS")) {
			lastRepoSampleFileResource = "/Default-Exits.tcVRCF";
		} else {
			lastRepoSampleFileResource = "/SampleRepositoryFiles_";
			// The LUW checks must come before the bare DRDA and DB2 checks, or LUW subtypes would
			// get the MVS files.
			if (repoType.startsWith("DRDA")&&repoSubType.contains("LUW"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
			else if (repoType.startsWith("DB2")&&repoSubType.contains("LUW"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
			else if (repoType.startsWith("DB2")&&repoSubType.equals("DB2 MVS"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
			else if (repoType.startsWith("DB2")&&repoSubType.equals("DB2 VSE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"SQLDS";
			else if (repoType.startsWith("DRDA"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
			else if (repoType.startsWith("OCI")||repoType.startsWith("ORACLE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"Oracle";
			else if (repoType.startsWith("INFORMIX"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
			else if (repoType.startsWith("EXASOL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"EXASOL";
			else if (repoType.startsWith("MSSQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MSSQL_Server";
			else if (repoType.startsWith("POSTGRESQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"PostgreSQL";
			else if (repoType.startsWith("MYSQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
			else if (repoType.startsWith("MARIADB"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
			else if (repoType.startsWith("ODBC")) {
				// Unrecognised ODBC subtypes fall back to the Informix files.
				if (repoSubType.startsWith("Post"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"PostgreSQL";
				else if (repoSubType.startsWith("MySQL"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
				else if (repoSubType.startsWith("MariaDB"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
				else if (repoSubType.startsWith("DB2L"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
				else if (repoSubType.startsWith("DB2M"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
				else if (repoSubType.startsWith("Oracle"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"Oracle";
				else if (repoSubType.startsWith("MSSQL"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MSSQL_Server";
				else if (repoSubType.startsWith("INFORMIX"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
				else lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
			}
			// Any other fileType leaves the path without a file name.
			if (fileType.equals("INIT"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-Init.tcVRCF";
			else if (fileType.equals("CLEANGROUP"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-CleanGroup.tcVRCF";
			else if (fileType.equals("CLEAN"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-CleanAndVersion.tcVRCF";
			else if (fileType.equals("REMOVE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-Remove.tcVRCF";
		}
		if (Dashboard.mainEnv!=null&&Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile="+lastRepoSampleFileResource);
		try{
			InputStream		m_InStream  = RepoBackup.class.getResourceAsStream(lastRepoSampleFileResource);
			StringBuilder	inputStringBuilder = new StringBuilder();
			BufferedReader	bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"ASCII"));
			String			line = bufferedReader.readLine();
			
			while(line != null){
				// The line is used as a format string, so a literal '%' in a CLEANGROUP file must
				// be written as "%%".
				if (fileType.equals("CLEANGROUP")&&line.contains("%s"))
					line = String.format(line,Dashboard.getEnvironment().GroupId);
				// Line endings become '\n', and every line, including the last, ends with one.
				inputStringBuilder.append(line);
				inputStringBuilder.append('\n');
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return(inputStringBuilder.toString());
		} catch (Exception e) {
			Dashboard.traceStack(e);
			return("");
		}
	}
	/**
	 * Same as getRepoSampleFile but for monitor database scripts. The path is built from dir and
	 * suffix, e.g. MSSQL with INIT gives
	 * "/MonitorRepositoryFiles_MSSQL_Server/tcVMonitor-Init-MSSQL.tcVMCF".
	 */
	public static String getMonitorDBSampleFile(String repoType, String repoSubType, String fileType) {
		String sampleFileResource;
		if (Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile for "+repoType+", "+repoSubType+", "+fileType);
		String dir="";
		String suffix ="";
		if (repoType.startsWith("DRDA")&&repoSubType.contains("LUW")){
			dir="DB2UDB_LUW";
			suffix="DB2UDB_LUW";
		} else if (repoType.startsWith("DRDA")){
			dir="DB2MVS";
			suffix="DB2MVS";
		} else if (repoType.startsWith("OCI")){
			dir="Oracle";
			suffix="Oracle";
		} else if (repoType.startsWith("INFORMIX")){
			dir="Informix";
			suffix="Informix";
		} else if (repoType.startsWith("MSSQL")){
			dir="MSSQL_Server";
			suffix="MSSQL";
		} else if (repoType.startsWith("POSTGRESQL")){
			// MySQL and MariaDB share the PostgreSQL scripts.
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("MYSQL")){
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("MARIADB")){
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("ODBC")) {
			if (repoSubType.startsWith("Post")) {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("MySQL"))  {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("MariaDB"))  {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("DB2L"))  {
				dir="DB2UDB_LUW";
				suffix="DB2UDB_LUW";
			}
			else if (repoSubType.startsWith("DB2M"))  {
				dir="DB2UDB_LUW";
				suffix="DB2UDB_LUW";
			}
			else if (repoSubType.startsWith("Oracle"))  {
				dir="Oracle";
				suffix="Oracle";
			}
			else if (repoSubType.startsWith("MSSQL"))  {
				dir="MSSQL_Server";
				suffix="MSSQL";
			}
			else if (repoSubType.startsWith("INFORMIX"))  {
				dir="Informix";
				suffix="Informix";
			}
			else {
				dir="Informix";
				suffix="Informix";
			}
		} else {
			// Unrecognised types fall back to the Informix scripts.
			dir="Informix";
			suffix="Informix";
		}
		sampleFileResource= "/MonitorRepositoryFiles_"+dir;
		if (fileType.equals("INIT"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Init-";
		else if (fileType.equals("CLEAN"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Reset-";
		else if (fileType.equals("REMOVE"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Remove-";
		sampleFileResource=sampleFileResource+suffix+".tcVMCF";
		if (Dashboard.fTracing)
			Dashboard.WriteTrace("SampleMonitorDBFile="+sampleFileResource);
		try{
			InputStream		m_InStream  = RepoBackup.class.getResourceAsStream(sampleFileResource);
			StringBuilder	inputStringBuilder = new StringBuilder();
			BufferedReader	bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"ASCII"));
			String			line = bufferedReader.readLine();
			while(line != null){
				inputStringBuilder.append(line);
				inputStringBuilder.append('\n');
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return(inputStringBuilder.toString());
		} catch (Exception e) {
			Dashboard.traceStack(e);
			return("");
		}
	}

}
