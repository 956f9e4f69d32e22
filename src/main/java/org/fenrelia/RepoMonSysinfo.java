/*
 * Holds one key/value row of the mon_sysinfo repository table and converts between rows and
 * objects. get builds a SELECT, optionally filtered on pkey, and runs it through
 * MonitorAccess.repositorySql. It then maps each parsed record with the result-row constructor.
 * getBackupStatements turns a list back into one INSERT per line from generateInsertSQL. The
 * remaining constructors, init and the clone methods only set or copy the two fields.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoMonSysinfo
{
	String m_szKey;                 // Key
	String m_szValue;			  	// Value

	public RepoMonSysinfo()
	{
		init();
	}

	/**
	 * Keeps the arguments as given, so nulls are not turned into empty strings as init would do.
	 */
	public RepoMonSysinfo(String szKey, String szValue)
	{
		m_szKey   = szKey;
		m_szValue = szValue;
	}

	/**
	 * A null Template gives the init defaults rather than an exception.
	 */
	public RepoMonSysinfo(RepoMonSysinfo Template)
	{
		if(Template != null)
		{
			m_szKey   = Template.m_szKey;
			m_szValue = Template.m_szValue;
		}
		else
		{
			init();
		}
	}

	/**
	 * Matches each upper-cased header against PKEY and PVALUE and ignores other columns; a missing
	 * column keeps its empty-string default. ResultStruct must not be null.
	 */
	public RepoMonSysinfo(RepoResultStruct ResultStruct, int nRecord)
	{
		init();

		// Loop through all columns in order to set the corresponding values:
		//-------------------------------------------------------------------
		int nColumns = ResultStruct.m_nColumns;
		for(int nColumn = 0; nColumn < nColumns; nColumn++)
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			String szColumnName = Header.m_szName.toUpperCase();

			switch(szColumnName)
			{
				case "PKEY":
					m_szKey = ResultStruct.getString(nRecord, nColumn);
					break;

				case "PVALUE":
					m_szValue = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}
	}

	public void init()
	{
		m_szKey   = "";
		m_szValue = "";
	}

	public static RepoMonSysinfo clone(RepoMonSysinfo ObjectToClone)
	{
		if(ObjectToClone != null)
		{
			return new RepoMonSysinfo(ObjectToClone);
		}

		return null;
	}

	public RepoMonSysinfo clone()
	{
		return new RepoMonSysinfo(this);
	}

	/**
	 * A null or empty key reads every row, and rows come back ordered by the first column. Returns
	 * null on a failed query or when no result structure is built.
	 */
	public static ArrayList<RepoMonSysinfo> get(String szKey)
	{
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>mon_sysinfo ";
		String szWhere = "WHERE ";

		if(szKey != null && szKey.length() > 0)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "pkey", szKey);
		}

		// Combine SELECT with WHERE if requested:
		//----------------------------------------
		if(szWhere.length() > 6)
		{
			// Appended only if a pkey condition made szWhere longer than the bare six-character
			// "WHERE ".
			szQuery += szWhere;
		}

		szQuery += " ORDER BY 1";

		// Start query:
		//-------------
		ReturnStruct RS = MonitorAccess.repositorySql(szQuery, true);
		if(RS != null && RS.bResult && RS.lErrCode == 0)
		{
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

			// Are there any results?
			//-----------------------
			if(ResultStruct != null)
			{
				ArrayList<RepoMonSysinfo> SysInfos = new ArrayList<RepoMonSysinfo>();

				// Each record contains one system info entry:
				//--------------------------------------------
				for(int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++)
				{
					// Create system info data:
					//-------------------------
					RepoMonSysinfo SysInfo = new RepoMonSysinfo(ResultStruct, nRecord);
					SysInfos.add(SysInfo);
				}

				// Return results:
				//----------------
				return SysInfos;
			}
		}

		return null;
	}

	private static String generateInsertSQL(RepoMonSysinfo MonSysinfo)
	{
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>mon_sysinfo (pkey, pvalue) " +
						      "values (<PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szEscValue;

		// Only the value is escaped and passed with the extra true flag; the key goes in
		// unchanged.
		szEscValue = RepoAccess.escapeIfNeeded(MonSysinfo.m_szValue);

		// Add parameters:
		//----------------
		RepoAccess.addPara(Parameter, "pkey", MonSysinfo.m_szKey);
		RepoAccess.addPara(Parameter, "pvalue", szEscValue, true);

		// Create internal format:
		//------------------------
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Returns an empty string for a null or empty list; otherwise returns one "*STM:W*"-prefixed
	 * INSERT per entry, each on its own line.
	 */
	public static String getBackupStatements(ArrayList<RepoMonSysinfo> sysinfoArray)
	{
		String BackupStatements = "";

		if(sysinfoArray != null && sysinfoArray.size() != 0)
		{
			for(RepoMonSysinfo sysinfo : sysinfoArray)
			{
				BackupStatements += "*STM:W*" + RepoMonSysinfo.generateInsertSQL(sysinfo) + '\n';
			}

			return BackupStatements;
		}

		return BackupStatements;
	}
}
