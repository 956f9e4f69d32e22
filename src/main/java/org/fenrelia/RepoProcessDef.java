package org.fenrelia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.json.simple.JSONObject;

/**
 * The Class RepoProcessDef. It contains all business logic for a process stored in the process repository table.
 */
public class RepoProcessDef {

	/** The group id. */
	String m_szGroupId;

	/** The process name. */
	String m_szProcessName;

	/** The valid from - until timestamps. */
	String m_szValidFrom, m_szValidUntil;

	/** Parameter name and value pairs of the process. */
	Properties m_Properties;

	/**
	 * Default constructor. Just initializes the instance values.
	 */
	public RepoProcessDef() {
		init();
	}

	/**
	 * Constructor.
	 * @param szGroupId the group id
	 * @param szProcessName the process name
	 * @param szValidFrom the valid from timestamp
	 * @param szParameterName the parameter name
	 * @param szValidUntil the valid until timestamp
	 * @param szPValue the parameter value
	 */
	public RepoProcessDef(String szGroupId, String szProcessName, String szValidFrom, String szParameterName, String szValidUntil, String szPValue) {
		m_szGroupId = szGroupId;
		m_szProcessName = szProcessName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_Properties = new Properties();
		// Properties rejects null names and values with a NullPointerException.
		m_Properties.setProperty(szParameterName, szPValue);
	}

	/**
	 * Constructor.
	 * @param szGroupId the group id
	 * @param szProcessName the process name
	 * @param szValidFrom the valid from timestamp
	 * @param szValidUntil the valid until timestamp
	 * @param Props the properties of the process
	 */
	public RepoProcessDef(String szGroupId, String szProcessName, String szValidFrom, String szValidUntil, Properties Props) {
		m_szGroupId = szGroupId;
		m_szProcessName = szProcessName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		// The given Properties object is shared, not copied, so later changes by the caller show
		// up here.
		m_Properties = Props;
	}

	/**
	 * Constructor. It automatically fills all values with the content of the given instance.
	 * @param Template the template having the process data
	 */
	public RepoProcessDef(RepoProcessDef Template) {
		if (Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szProcessName = Template.m_szProcessName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			if (Template.m_Properties != null) {
				// The parameter table is copied, so changing the copy's parameters leaves the
				// template unchanged. A template without properties leaves m_Properties null.
				m_Properties = (Properties) Template.m_Properties.clone();
			}
		} else {
			init();
		}
	}

	/**
	 * Instantiates a new repo process def. This constructor accepts result structure as inbound data.
	 * @param ResultStruct the result struct
	 * @param nRecord the n record
	 */
	public RepoProcessDef(RepoResultStruct ResultStruct, int nRecord) {
		init();
		RepoHeaderStruct Header;
		int nColumns = ResultStruct.m_nColumns;
		// Defaults of "" mean a row without a PARAMETERNAME column adds no property.
		String szParameterName = "", szPValue = "", szColumnName;
		for (int nColumn = 0; nColumn < nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			// Column names are matched case-insensitively, and other columns are ignored.
			szColumnName = (Header.m_szName).toUpperCase();
			switch (szColumnName) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PROCESSNAME":
					m_szProcessName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VALIDFROM":
					m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PARAMETERNAME":
					szParameterName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VALIDUNTIL":
					m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PVALUE":
					szPValue = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}

		// Rows with an empty parameter name carry only the key values.
		if (szParameterName.length() > 0)
			m_Properties.setProperty(szParameterName, szPValue);
	}

	/**
	 * Instantiates a process definition from JSON input.
	 * @param jobject the JSON value
	 */
	public RepoProcessDef(JSONObject jobject) {
		this(jobject, "");
	}

	/**
	 * Instantiates a process definition from JSON input.
	 * @param jobject the JSON value
	 * @param szFirstCharsToIgnore the first chars to ignore
	 */
	public RepoProcessDef(JSONObject jobject, String szFirstCharsToIgnore) {
		init();
		if (jobject != null) {
			// Top-level keys are matched case-insensitively, and unknown keys are ignored.
			for (Iterator<?> iterator = jobject.keySet().iterator(); iterator.hasNext();) {
				String szKey = (String) iterator.next();
				Object oValue = jobject.get(szKey);

				// allow to ignore leading characters in key names
				szKey = szKey.toUpperCase();
				// The prefix is dropped by length only, not compared. With prefix "PD_", key
				// "pd_GroupId" becomes "PD_GROUPID" and then "GROUPID". A key no longer than the
				// prefix becomes "" and is ignored.
				int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
				if (nFirstCharsToIgnore > 0) {
					if (szKey.length() > nFirstCharsToIgnore)
						szKey = szKey.substring(nFirstCharsToIgnore);
					else
						szKey = "";
				}

				switch (szKey) {
					case "GROUPID":
						m_szGroupId = (String) oValue;
						break;
					case "PROCESSNAME":
						m_szProcessName = (String) oValue;
						break;
					case "VALIDFROM":
						m_szValidFrom = (String) oValue;
						break;
					case "VALIDUNTIL":
						m_szValidUntil = (String) oValue;
						break;
					case "PARAMETERS":
						JSONObject joParameter = (JSONObject) oValue;
						for (Iterator<?> parameters = joParameter.keySet().iterator(); parameters.hasNext();) {
							String szParameterKey = (String) parameters.next();
							Object oParameterValue = joParameter.get(szParameterKey);

							// Parameter names keep their case. Values must be JSON strings,
							// because a number or boolean fails this cast.
							m_Properties.setProperty(szParameterKey, (String) oParameterValue);
						}
						break;
				}
			}
		}
	}

	/**
	 * Init (just initializes all data).
	 */
	public void init() {
		// Empty strings rather than null let equals and equalsInKeys compare fields without null
		// checks.
		m_szGroupId = "";
		m_szProcessName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_Properties = new Properties();
	}

	/**
	 * Compares all members of this instance with the comparison object.
	 * @param CompareWith the compare with a object
	 * @return true if all (really all) data members in this instance are identical (only parameters have to be in
	 *         different order) - otherwise false
	 */
	public boolean equals(RepoProcessDef CompareWith) {
		// This overloads rather than overrides equals(Object), so collections and Object-typed
		// callers do not use it. A null argument throws.
		if (   m_szGroupId.equals(CompareWith.m_szGroupId)
			&& m_szProcessName.equals(CompareWith.m_szProcessName)
			&& m_szValidFrom.equals(CompareWith.m_szValidFrom) && m_szValidUntil.equals(CompareWith.m_szValidUntil)
			&& ((m_Properties == null && CompareWith.m_Properties == null) || (   m_Properties != null
																			  && CompareWith.m_Properties != null
																			  && m_Properties.hashCode() == CompareWith.m_Properties.hashCode()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares just group id, process name and valid from and until with the comparison object.
	 * @param CompareWith the compare with instance
	 * @return true if identical - otherwise false
	 */
	public boolean equalsInKeys(RepoProcessDef CompareWith) {
		if (   m_szGroupId.equals(CompareWith.m_szGroupId)
			&& m_szProcessName.equals(CompareWith.m_szProcessName)
			&& m_szValidFrom.equals(CompareWith.m_szValidFrom) && m_szValidUntil.equals(CompareWith.m_szValidUntil)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Are all mandatory fields (essentially key info) set in this instance?
	 * @return true, if all values are count ok - otherwise false
	 */
	public boolean allKeyValuesSet() {
		// ValidUntil is not required, and an instance without parameters passes.
		if(   m_szGroupId != null && m_szGroupId.length() > 0
		   && m_szProcessName != null && m_szProcessName.length() > 0
		   && m_szValidFrom != null  && m_szValidFrom.length() > 0) {
			boolean bOK = true;
			for(Enumeration<?> Keys = m_Properties.propertyNames(); Keys.hasMoreElements() ;) {
				String szKey = (String) Keys.nextElement();
				if(   szKey == null 
				   || szKey.length() == 0) {
					bOK = false;
					break;
				}
			}
			return bOK;
		}
		else {
			return false;
		}
	}

	/**
	 * Clone helper routine.
	 * @param ObjectToClone the object to clone
	 * @return clone
	 */
	public static RepoProcessDef clone(RepoProcessDef ObjectToClone) {
		if (ObjectToClone != null) {
			return new RepoProcessDef(ObjectToClone);
		} else {
			return null;
		}
	}

	/**
	 * Java clone method reimplementation.
	 */
	@Override
	public RepoProcessDef clone() {
		// Copies through the copy constructor, not Object.clone, so the parameter table is
		// duplicated as well.
		return new RepoProcessDef(this);
	}

	/**
	 * Gets all objects of this class with given values as where clause that are valid at the given timestamp,
	 * i.e. valid_from is less than or equal to it and valid_until is greater than it.
	 * @param szGroupId the group id
	 * @param szProcessName the process name
	 * @param szParameterName the parameter name
	 * @param szValidFrom the valid from timestamp
	 * @return List of process definitions from dbtsp
	 */
	public static ArrayList<RepoProcessDef> get(String szGroupId,
												String szProcessName,
												String szParameterName,
												String szValidFrom) {
		return get(szGroupId, szProcessName, szParameterName, szValidFrom, null);
	}

	/**
	 * Gets all objects of this class with given values as where clause from table.
	 * @param szGroupId the group id
	 * @param szProcessName the process name
	 * @param szParameterName the parameter name
	 * @param szValidFrom the valid from timestamp
	 * @param szValidUntil the valid until timestamp
	 * @return List of process definitions from dbtsp
	 */
	public static ArrayList<RepoProcessDef> get(String szGroupId,
												String szProcessName,
												String szParameterName,
												String szValidFrom, String szValidUntil) {
		// Define SQL query
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ProcessDefs ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "ProcessName", szProcessName);
		szWhere = RepoAccess.addToWhere(szWhere, "ParameterName", szParameterName);
		// With a ValidUntil given, both timestamps must match exactly.
		if (szValidUntil != null) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		} else {
			// Without a ValidUntil, ValidFrom is used as a point in time: rows match when
			// ValidFrom <= it < ValidUntil.
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		// The bare "WHERE " is appended only if at least one condition was added; otherwise the
		// query reads the whole table.
		if(szWhere.length() > "WHERE ".length()) {
			szQuery += szWhere;
		}

		// Rows with the same keys must arrive next to each other, because the loop below only
		// merges a row into the definition built just before it. The ordering is by column
		// position in SELECT *, so reordering the table's columns changes the grouping.
		szQuery += " ORDER BY 1, 2, 3, 5, 4 ";

		// Perform SQL query
		long lStartMillis = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long lQueryMillis = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(lQueryMillis - lStartMillis) + " ms.");

		// Returns null when the SQL call fails or its result cannot be parsed, and an empty list
		// when no row matches.
		if (RS != null && RS.bResult && RS.lErrCode == 0) {
			// Create result structure
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

			if (ResultStruct != null) {
				ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
				RepoProcessDef LastProcessDef = null;
				for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					RepoProcessDef ProcessDef = new RepoProcessDef(ResultStruct, nRecord);
					if (LastProcessDef == null) {
						ProcessDefs.add(ProcessDef);
						LastProcessDef = ProcessDef;
					}

					else {
						// Consecutive rows with equal group, process name, ValidFrom and
						// ValidUntil form one definition, one table row per parameter. A later row
						// with an already seen parameter name overwrites the earlier value.
						if (ProcessDef.equalsInKeys(LastProcessDef)) {
							// Aggregate the found parameter for the last process definition for the current process definition
							// in the given time range (means: parameters are arranged on separate database table lines)
							for(Enumeration<?> Keys = ProcessDef.m_Properties.propertyNames(); Keys.hasMoreElements() ;) {
								Object Key = Keys.nextElement();
								LastProcessDef.m_Properties.put(Key, ProcessDef.m_Properties.get(Key));
							}
						} else {
							ProcessDefs.add(ProcessDef);
							LastProcessDef = ProcessDef;
						}
					}
				}

				long lEndMillis = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(lEndMillis - lQueryMillis) + " ms.");

				return ProcessDefs;
			}
		}
		return null;
	}

	/**
	 * Method change.
	 * @param before the before instance
	 * @param after the after instance
	 * @param bCreateUndo create undo
	 * @param bTransactionHandling use transaction handling
	 * @return RepoChangeReturnStruct
	 */
	public static RepoChangeReturnStruct change(RepoProcessDef before,
												RepoProcessDef after,
												boolean bCreateUndo, boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null && after == null) {
			// Nothing to change. This is the same code update, insert and delete return for a
			// missing instance.
			RCRS.m_nRc = 257;
			return RCRS;
		}
		// Start RepoAccess-wide transaction handling for process manipulating internal methods
		if (bTransactionHandling) {
			ReturnStruct RS = RepoAccess.transactionStart();
			// Fails before any change is made if the transaction cannot be opened.
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		// Exactly one branch runs, since the case where both are null has already returned.
		if (before != null && after != null)
			RCRS = update(before, after);
		if (before == null && after != null)
			RCRS = insert(after);
		if (before != null && after == null)
			RCRS = delete(before);

		// End repository-wide transaction handling for process manipulating internal methods - and commit or rollback
		if (bTransactionHandling) {
			ReturnStruct RS = null;
			// Commits only on success; any other result rolls back.
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			// A failure while ending the transaction overrides the result, even when the change
			// itself succeeded.
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}

	/**
	 * Method update.
	 * @param before the before instance
	 * @param after the after instance
	 * @return RepoChangeReturnStruct
	 */
	private static RepoChangeReturnStruct update(RepoProcessDef before, RepoProcessDef after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		long lSqlAffectedRecords = 0;

		// Same keys: changes are applied per parameter row. Otherwise the old version's rows are
		// removed and after is written as a new set of rows.
		if (after.equalsInKeys(before)) {
			ReturnStruct RS;

			String szKey;
			String szValue;
			for(Enumeration<?> Keys = after.m_Properties.propertyNames(); Keys.hasMoreElements() ;) {
				// Update or Insert
				szKey = (String) Keys.nextElement();
				szValue = (String) after.m_Properties.get(szKey);  	
				// If before holds the upper-case spelling of this name, that spelling is used, so
				// the statement targets the stored row. For example, "Timeout" matches a stored
				// "TIMEOUT".
				if(!before.m_Properties.containsKey(szKey) && before.m_Properties.containsKey(szKey.toUpperCase())) {
					szKey = szKey.toUpperCase();
				}
				if(before.m_Properties.containsKey(szKey)) {
					// Only parameters whose value changed are written, and unchanged rows are left
					// alone.
					if(!before.m_Properties.getProperty(szKey).equals(szValue)) {
						String szUpdate = "UPDATE <SCHEMA><CREATOR>ProcessDefs SET ValidUntil = <PMARKER>, PValue = <PMARKER> ";
						ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
						RepoAccess.addPara(Parameter, "PValue", szValue, true);
						String szWhere = "WHERE ";
						szWhere = RepoAccess.addToWhere(szWhere, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addToWhere(szWhere, "ProcessName", before.m_szProcessName);
						szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addToWhere(szWhere, "ParameterName", szKey);
						if (szWhere.length() > "WHERE ".length()) {
							szUpdate +=  szWhere;
						}
						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						Dashboard.WriteTrace(szUpdate);
						RS = RepoAccess.repositorySql(szUpdate);
						// Prepare evaluation of check result (return code and SQL results, if available)
						RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoProcessDef", "Update", szUpdate);
						if (RCRS.m_nRc == 0) {
							lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;
						}
					}
				} else {
					String szInsert = "INSERT INTO <SCHEMA><CREATOR>ProcessDefs (GroupId, ProcessName, ValidFrom, ParameterName, ValidUntil, PValue) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
					ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "ProcessName", after.m_szProcessName);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ParameterName", szKey);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
					RepoAccess.addPara(Parameter, "PValue", szValue, true);
					szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
					Dashboard.WriteTrace(szInsert);
					RS = RepoAccess.repositorySql(szInsert);
					// Prepare evaluation of check result (return code and SQL results, if available)
					RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoProcessDef", "Insert", szInsert);
					if (RCRS.m_nRc == 0) {
						lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;
					}
				}
				// Stops at the first failing statement. RCRS then carries that error, and the
				// summed count is not applied.
				if(RCRS.m_nRc != 0) {
					break;
				}
			}

			// Parameters missing from after are deleted only once all updates and inserts
			// succeeded.
			if (RCRS.m_nRc == 0) {
				// Delete
				for(Enumeration<?> KeysToDelete = before.m_Properties.propertyNames(); KeysToDelete.hasMoreElements() ;) {
					szKey = (String) KeysToDelete.nextElement();

					if(!after.m_Properties.containsKey(szKey) && !isUpdatedViaUpperCase(before, after, szKey)) {
						String szDelete = "DELETE FROM <SCHEMA><CREATOR>ProcessDefs ";
						ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
						String szWhere = "WHERE ";
						szWhere = RepoAccess.addToWhere(szWhere, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addToWhere(szWhere, "ProcessName", before.m_szProcessName);
						szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addToWhere(szWhere, "ParameterName", szKey);
						if (szWhere.length() > "WHERE ".length()) {
							szDelete +=  szWhere;
						}
						szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
						RS = RepoAccess.repositorySql(szDelete);
						// Prepare evaluation of check result (return code and SQL results, if available)
						RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoProcessDef", "Delete", szDelete);
						if (RCRS.m_nRc == 0) {
							lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;
						}
					}
					if(RCRS.m_nRc != 0) {
						break;
					}
				}
			}
		} else {
			// Delete outdated process definition
			RCRS = delete(before);
			if (RCRS.m_nRc == 0) {
				lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;

				// Insert new process definitions themselves
				RCRS = insert(after);
				if (RCRS.m_nRc == 0) {
					lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;
				}
			}
		}
		if (RCRS.m_nRc == 0) {
			// Ok:
			RCRS.m_lSqlAffectedRecords = lSqlAffectedRecords;
		}
		return RCRS;
	}

	/**
	 * Checks whether a parameter of after was written to the given upper-case name of before.
	 * @param before the before instance
	 * @param after the after instance
	 * @param szKey the parameter name stored in before
	 * @return true if an after parameter targets this stored name - otherwise false
	 */
	private static boolean isUpdatedViaUpperCase(RepoProcessDef before, RepoProcessDef after, String szKey) {
		for(Enumeration<?> Keys = after.m_Properties.propertyNames(); Keys.hasMoreElements() ;) {
			String szAfterKey = (String) Keys.nextElement();
			if(!before.m_Properties.containsKey(szAfterKey) && szAfterKey.toUpperCase().equals(szKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method delete.
	 * @param before the before instance
	 * @return RepoChangeReturnStruct
	 */
	private static RepoChangeReturnStruct delete(RepoProcessDef before) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>ProcessDefs ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "ProcessName", before.m_szProcessName);
		// ValidUntil is not part of the match, so all parameter rows of this version are removed.
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", before.m_szValidFrom);
		if (szWhere.length() > "WHERE ".length()) {
			szDelete +=  szWhere;
		}
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		// Prepare evaluation of check result (return code and SQL results, if available)
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoProcessDef", "Delete", szDelete);
		return RCRS;
	}


	/**
	 * Method insert.
	 * @param after the after instance
	 * @return RepoChangeReturnStruct
	 */
	private static RepoChangeReturnStruct insert(RepoProcessDef after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		long lSqlAffectedRecords = 0;

		String[] szInsertInternals = generateInsertSQL(after);

		// With no parameters, no row is written and the fresh result struct is returned.
		for (String szInsertInternal : szInsertInternals) {
			ReturnStruct RS = RepoAccess.repositorySql(szInsertInternal);
			// Prepare evaluation of check result (return code and SQL results, if available)
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoProcessDef", "Insert", szInsertInternal);
			if (RCRS.m_nRc != 0) {
				// Error case:
				break;
			}
			// Ok:
			lSqlAffectedRecords += RCRS.m_lSqlAffectedRecords;
		}

		// The total is set only on success; on failure RCRS describes the failed statement.
		if (RCRS.m_nRc == 0) {
			// Ok:
			RCRS.m_lSqlAffectedRecords = lSqlAffectedRecords;
		}
		return RCRS;
	}

	/**
	 * Method generateInsertSQL.
	 * @param processList the process list
	 * @return String[]
	 */
	private static String[] generateInsertSQL(RepoProcessDef processList) {
		String szKey;
		String szValue;
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>ProcessDefs (GroupId, ProcessName, ValidFrom, ParameterName, ValidUntil, PValue) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		String[] szInsertInternals = new String[processList.m_Properties.size()];
		int n = 0;
		for(Enumeration<?> Keys = processList.m_Properties.propertyNames(); Keys.hasMoreElements() ;) {
			szKey = (String) Keys.nextElement();
			szValue = (String) processList.m_Properties.get(szKey);  	
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", processList.m_szGroupId);
			RepoAccess.addPara(Parameter, "ProcessName", processList.m_szProcessName);
			RepoAccess.addPara(Parameter, "ValidFrom", processList.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ParameterName", szKey);
			RepoAccess.addPara(Parameter, "ValidUntil", processList.m_szValidUntil);
			RepoAccess.addPara(Parameter, "PValue", szValue, true);
			// One INSERT per parameter, and each row repeats the key columns.
			szInsertInternals[n++] = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
		}
		return szInsertInternals;
	}

	/**
	 * Helper routine for saving the current content of the process definition table 
	 * into a reinsertable file.
	 * @param processDefArray the process def array
	 * @return the insert statements, one per line.
	 */
	public static String getBackupStatements(ArrayList<RepoProcessDef> processDefArray) {
		// A null or empty list yields an empty string.
		String BackupStatements = "";

		if(processDefArray != null && processDefArray.size() != 0) {
			for(RepoProcessDef processDef : processDefArray) {
				String[] szInsertInternals = generateInsertSQL(processDef);

				for (String szInsertInternal : szInsertInternals) {
					// Backslashes are escaped first, so the backslashes added by the next
					// replacements are not escaped again. A newline becomes the two characters
					// "\n", while a literal "\n" in the data becomes "\backslashn", so the two
					// stay distinct.
					szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
					szInsertInternal = szInsertInternal.replace("\r", "\\r");
					szInsertInternal = szInsertInternal.replace("\n", "\\n");
					szInsertInternal = szInsertInternal.replace("\t", "\\t");
					// One statement per line, which the escaping above guarantees.
					BackupStatements += "*STM:W*" + szInsertInternal + "\n";
				}
			}
		}
		return BackupStatements;
	}
}
