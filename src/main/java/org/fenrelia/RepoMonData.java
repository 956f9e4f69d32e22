/*
 * Holds one row of the mon_data repository table and moves rows between the repository and Java
 * objects. get builds a filtered SELECT and runs it through MonitorAccess.repositorySql. It then
 * turns each record of the parsed result into an instance with the column-mapping constructor.
 * getBackupStatements goes the other way, turning a list of instances into INSERT statements from
 * generateInsertSQL, one per line. The other constructors, init and both clone methods only fill
 * or copy the eleven fields; the no-argument and result-row constructors start from init's
 * empty-string and zero defaults.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoMonData
{
	/**
	 * Fields are package-private and mirror the table columns one to one, under the same names
	 * that the result-row constructor matches and the INSERT column list writes.
	 */
	String m_szScriptName;
	int    m_nScriptPid;
	String m_szManagerName;
	String m_szEntryTimestamp;
    int    m_nEntrySequence;
    int    m_nEntryKey;
	String m_szEntryUTC;
	int    m_nEntryDataSequence;
	long   m_lEntryDataNumber;
	String m_szEntryDataTimeStamp;
	String m_szEntryDataText;

	public RepoMonData()
	{
		init();
	}

	/**
	 * Stores the arguments as given without calling init, so null strings passed in stay null
	 * rather than becoming empty.
	 */
	public RepoMonData(String szScriptName, int nScriptPid, String szManagerName, String szEntryTimestamp, int nEntrySequence, int nEntryKey, String szEntryUTC,
					   int nEntryDataSequence, long lEntryDataNumber, String szEntryDataTimeStamp, String szEntryDataText)
	{
		m_szScriptName      = szScriptName;
		m_nScriptPid        = nScriptPid;
		m_szManagerName     = szManagerName;
		m_szEntryTimestamp  = szEntryTimestamp;
		m_nEntrySequence    = nEntrySequence;
		m_nEntryKey         = nEntryKey;
		m_szEntryUTC        = szEntryUTC;
		m_nEntryDataSequence   = nEntryDataSequence;
		m_lEntryDataNumber     = lEntryDataNumber;
		m_szEntryDataTimeStamp = szEntryDataTimeStamp;
		m_szEntryDataText      = szEntryDataText;
	}

	/**
	 * Copies every field from Template; a null Template yields the same defaults as the
	 * no-argument constructor instead of failing.
	 */
	public RepoMonData(RepoMonData Template)
	{
		if(Template != null)
		{
			m_szScriptName      = Template.m_szScriptName;
			m_nScriptPid        = Template.m_nScriptPid;
			m_szManagerName     = Template.m_szManagerName;
			m_szEntryTimestamp  = Template.m_szEntryTimestamp;
			m_nEntrySequence    = Template.m_nEntrySequence;
			m_nEntryKey         = Template.m_nEntryKey;
			m_szEntryUTC        = Template.m_szEntryUTC;
			m_nEntryDataSequence   = Template.m_nEntryDataSequence;
			m_lEntryDataNumber     = Template.m_lEntryDataNumber;
			m_szEntryDataTimeStamp = Template.m_szEntryDataTimeStamp;
			m_szEntryDataText      = Template.m_szEntryDataText;
		}
		else
		{
			init();
		}
	}

	/**
	 * Fills fields from record nRecord of a parsed result by matching each column header against
	 * the known column names. Unknown columns are skipped, and columns absent from the result keep
	 * init's defaults. ResultStruct must not be null.
	 */
	public RepoMonData(RepoResultStruct ResultStruct, int nRecord)
	{
		init();

		// Loop through all columns in order to set the corresponding values:
		//-------------------------------------------------------------------
		int nColumns = ResultStruct.m_nColumns;
		for(int nColumn = 0; nColumn < nColumns; nColumn++)
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Upper-casing makes the match independent of the case the repository reports, so a
			// header script_name still matches SCRIPT_NAME.
			String szColumnName = Header.m_szName.toUpperCase();

			switch(szColumnName)
			{
				case "SCRIPT_NAME":
					m_szScriptName = ResultStruct.getString(nRecord, nColumn);
					break;

				case "SCRIPT_PID":
					m_nScriptPid = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "MANAGER_NAME":
					m_szManagerName = ResultStruct.getString(nRecord, nColumn);
					break;

				case "ENTRY_TSTMP":
					m_szEntryTimestamp = ResultStruct.getString(nRecord, nColumn);
					break;

				case "ENTRY_SEQUENCE":
					m_nEntrySequence = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "ENTRY_KEY":
					m_nEntryKey = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "ENTRY_UTC":
					m_szEntryUTC = ResultStruct.getString(nRecord, nColumn);
					break;

				case "ENTRY_DATA_SEQUENCE":
					m_nEntryDataSequence = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "ENTRY_DATA_NUMBER":
					// Read with the long getter because this field is a long, while the other
					// numeric columns are read as int.
					m_lEntryDataNumber = ResultStruct.getLong(nRecord, nColumn);
					break;

				case "ENTRY_DATA_TSTMP":
					m_szEntryDataTimeStamp = ResultStruct.getString(nRecord, nColumn);
					break;

				case "ENTRY_DATA_TXT":
					m_szEntryDataText = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}
	}

	public void init()
	{
		m_szScriptName         = "";
		m_nScriptPid           = 0;
		m_szManagerName        = "";
		m_szEntryTimestamp     = "";
		m_nEntrySequence       = 0;
		m_nEntryKey            = 0;
		m_szEntryUTC           = "";
		m_nEntryDataSequence   = 0;
		m_lEntryDataNumber     = 0;
		m_szEntryDataTimeStamp = "";
		m_szEntryDataText      = "";
	}

	/**
	 * Null-tolerant copy: returns null for null input, whereas the copy constructor would return
	 * an object holding defaults.
	 */
	public static RepoMonData clone(RepoMonData ObjectToClone)
	{
		if(ObjectToClone != null)
		{
			return new RepoMonData(ObjectToClone);
		}

		return null;
	}

	/**
	 * Overrides Object.clone with a public, covariant version built on the copy constructor rather
	 * than super.clone.
	 */
	public RepoMonData clone()
	{
		return new RepoMonData(this);
	}

	/**
	 * Each filter applies only when set: a null or empty name, or a pid of zero or less, leaves
	 * that column unfiltered, so get(null, 0, null) reads the whole table. Returns null when the
	 * query fails or no result structure can be built; otherwise returns a list with one entry per
	 * record.
	 */
	public static ArrayList<RepoMonData> get(String szScriptName, int nScriptPid, String szManagerName)
	{
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>mon_data ";
		String szWhere = "WHERE ";

		if(szScriptName != null && szScriptName.length() > 0)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "script_name", szScriptName);
		}

		if(nScriptPid > 0)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "script_pid", nScriptPid, 0);
		}

		if(szManagerName != null && szManagerName.length() > 0)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "manager_name", szManagerName);
		}

		// Combine SELECT with WHERE if requested:
		//----------------------------------------
		if(szWhere.length() > 6)
		{
			// szWhere starts as the six-character "WHERE ", so it is longer than 6 only after
			// addToWhere has added at least one condition; otherwise a bare WHERE would be sent.
			szQuery += szWhere;
		}

		// Sorts by the first three result columns by position, which with SELECT * follow the
		// table's column order.
		szQuery += " ORDER BY 1, 2, 3";

		// Start query:
		//-------------
		ReturnStruct RS = MonitorAccess.repositorySql(szQuery, true);
		// Parses the reply only when an object came back reporting success with error code 0; any
		// other outcome falls through to return null.
		if(RS != null && RS.bResult && RS.lErrCode == 0)
		{
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

			// Are there any results?
			//-----------------------
			if(ResultStruct != null)
			{
				ArrayList<RepoMonData> MonDatas = new ArrayList<RepoMonData>();

				// Each record contains one data entry:
				//-------------------------------------
				for(int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++)
				{
					// Create data entry:
					//-------------------
					RepoMonData MonData = new RepoMonData(ResultStruct, nRecord);
					MonDatas.add(MonData);
				}

				// Return results:
				//----------------
				return MonDatas;
			}
		}

		return null;
	}

	private static String generateInsertSQL(RepoMonData MonData)
	{
		// Eleven columns and eleven placeholders, matching the eleven addPara calls below, which
		// name the same columns in the same order.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>mon_data (script_name, script_pid, manager_name, entry_tstmp, entry_sequence, entry_key, entry_utc, " + 
							 								      "entry_data_sequence, entry_data_number, entry_data_tstmp, entry_data_txt) " +
						      "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szEscTxt;

		// Only the free-text column passes through escapeIfNeeded, and only its addPara call sets
		// the extra true flag.
		szEscTxt = RepoAccess.escapeIfNeeded(MonData.m_szEntryDataText);

		// Add parameters:
		//----------------
		RepoAccess.addPara(Parameter, "script_name", MonData.m_szScriptName);
		RepoAccess.addPara(Parameter, "script_pid", MonData.m_nScriptPid);
		RepoAccess.addPara(Parameter, "manager_name", MonData.m_szManagerName);
		RepoAccess.addPara(Parameter, "entry_tstmp", MonData.m_szEntryTimestamp);
		RepoAccess.addPara(Parameter, "entry_sequence", MonData.m_nEntrySequence);
		RepoAccess.addPara(Parameter, "entry_key", MonData.m_nEntryKey);
		RepoAccess.addPara(Parameter, "entry_utc", MonData.m_szEntryUTC);
		RepoAccess.addPara(Parameter, "entry_data_sequence", MonData.m_nEntryDataSequence);
		RepoAccess.addPara(Parameter, "entry_data_number", MonData.m_lEntryDataNumber);
		RepoAccess.addPara(Parameter, "entry_data_tstmp", MonData.m_szEntryDataTimeStamp);
		RepoAccess.addPara(Parameter, "entry_data_txt", szEscTxt, true);

		// Create internal format:
		//------------------------
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Concatenates one INSERT per entry, each ending in a newline; a null or empty list gives an
	 * empty string.
	 */
	public static String getBackupStatements(ArrayList<RepoMonData> dataArray)
	{
		String BackupStatements = "";

		if(dataArray != null && dataArray.size() != 0)
		{
			for(RepoMonData MonData : dataArray)
			{
				// Every statement gets the "*STM:W*" prefix before the INSERT text, so two entries
				// produce two such lines.
				BackupStatements += "*STM:W*" + RepoMonData.generateInsertSQL(MonData) + '\n';
			}

			return BackupStatements;
		}

		return BackupStatements;
	}
}
