package org.fenrelia;

import java.util.ArrayList;

/** This class encapsulates an Agent in the repository */
public class RepoAgent {
	/** Database Attribute */
	String m_szGroupId;
	/** Database Attribute */
	String m_szAgentName;
	/** Database Attribute */
	String m_szValidFrom;
	/** Database Attribute */
	String m_szValidUntil;
	/** Database Attribute */
	String m_szDescription;
	/** Database Attribute */
	String m_szIPAddress;
	/** Database Attribute */
	String m_szPlatform;
	/** Database Attribute */
	String m_szSSLConnect;
	/** Database Attribute */
	String m_szAutoConnect;
	/** Database Attribute */
	String m_szUserid;
	/** Database Attribute */
	String m_szPassword;
	/** Database Attribute */
	String m_szCertDef;

	/** Constructor */
	public RepoAgent() {
		// Every field starts as an empty string, so equals() and the other string comparisons do
		// not meet null on a default object.
		init();
	}

	/** Constructor */
	public RepoAgent(String szGroupId, String szAgentName, String szValidFrom, String szValidUntil, String szDescription,
			String szIPAddress, String szPlatform, String szSSLConnect, String szCertDef, String szAutoConnect,
			String szUserid, String szPassword) {
		m_szGroupId = szGroupId;
		m_szAgentName = szAgentName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szIPAddress = szIPAddress;
		m_szPlatform = szPlatform;
		m_szSSLConnect = szSSLConnect;
		m_szAutoConnect = szAutoConnect;
		m_szUserid = szUserid;
		// Only this constructor encrypts the password. The row and copy constructors take
		// m_szPassword exactly as it is stored. szPassword must not be null, since isEmpty() is
		// called on it.
		if (!szPassword.isEmpty()) {
			// encrypt password
			m_szPassword = AgentCommunication.encPwd(szPassword, null, szAgentName);
		} else {
			m_szPassword = "";
		}
		m_szCertDef = szCertDef;
	}

	/** Copy Constructor */
	public RepoAgent(RepoAgent Template) {
		// A null template yields an object with every field set to an empty string, not a null
		// result. The static clone() returns null instead.
		if (Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szAgentName = Template.m_szAgentName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szIPAddress = Template.m_szIPAddress;
			m_szPlatform = Template.m_szPlatform;
			m_szSSLConnect = Template.m_szSSLConnect;
			m_szAutoConnect = Template.m_szAutoConnect;
			m_szUserid = Template.m_szUserid;
			m_szPassword = Template.m_szPassword;
			m_szCertDef = Template.m_szCertDef;
		} else {
			init();
		}
	}

	/**
	 * This constructor fills a RepoAgent with data from one line of a
	 * RepoResultStruct
	 * 
	 * @param ResultStruct
	 *            the RepoResultStruct to use as source for the data
	 * @param nRecord
	 *            the line number where the data to use is in the
	 *            RepoResultStruct
	 */
	public RepoAgent(RepoResultStruct ResultStruct, int nRecord) {
		// Fields are reset first so that columns missing from the result set keep an empty string.
		// getAllFromKf selects only a subset of the columns.
		init();
		for (int nColumn = 0, nColumns = ResultStruct.m_nColumns; nColumn < nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Column names are matched without regard to case. Columns with any other name are
			// ignored.
			switch (Header.m_szName.toUpperCase()) {
			case "GROUPID":
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
				break;
			case "AGENTNAME":
				m_szAgentName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VALIDFROM":
				m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VALIDUNTIL":
				m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DESCRIPTION":
				m_szDescription = ResultStruct.getString(nRecord, nColumn);
				break;
			case "IPADDRESS":
				m_szIPAddress = ResultStruct.getString(nRecord, nColumn);
				break;
			case "PLATFORM":
				m_szPlatform = ResultStruct.getString(nRecord, nColumn);
				break;
			case "SSLCONNECT":
				m_szSSLConnect = ResultStruct.getString(nRecord, nColumn);
				break;
			case "AUTOCONNECT":
				m_szAutoConnect = ResultStruct.getString(nRecord, nColumn);
				break;
			case "USERID":
				m_szUserid = ResultStruct.getString(nRecord, nColumn);
				break;
			case "PASSWORD":
				m_szPassword = ResultStruct.getString(nRecord, nColumn);
				break;
			case "CERTDEF":
				m_szCertDef = ResultStruct.getString(nRecord, nColumn);
				break;
			}
		}
	}

	/** initialize every member with empty strings */
	public void init() {
		m_szGroupId = "";
		m_szAgentName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szIPAddress = "";
		m_szPlatform = "";
		m_szSSLConnect = "";
		m_szAutoConnect = "";
		m_szUserid = "";
		m_szPassword = "";
		m_szCertDef = "";
	}

	/** compare all attributes of this object with attributes of given object */
	public boolean equals(RepoAgent CompareWith) {
		if (this.m_szGroupId.equals(CompareWith.m_szGroupId) == true
				&& this.m_szAgentName.equals(CompareWith.m_szAgentName) == true
				&& this.m_szValidFrom.equals(CompareWith.m_szValidFrom) == true
				&& this.m_szValidUntil.equals(CompareWith.m_szValidUntil) == true
				&& this.m_szDescription.equals(CompareWith.m_szDescription) == true
				&& this.m_szIPAddress.equals(CompareWith.m_szIPAddress) == true
				&& this.m_szPlatform.equals(CompareWith.m_szPlatform) == true
				&& this.m_szSSLConnect.equals(CompareWith.m_szSSLConnect) == true
				&& this.m_szAutoConnect.equals(CompareWith.m_szAutoConnect) == true
				&& this.m_szUserid.equals(CompareWith.m_szUserid) == true
				&& this.m_szPassword.equals(CompareWith.m_szPassword) == true
				&& this.m_szCertDef.equals(CompareWith.m_szCertDef) == true) {
			return true;
		}
		return false;
	}

	/** compare primary key attributes of this object with attributes of given object */
	public boolean equalsInKeys(RepoAgent CompareWith) {
		// The four key columns GroupId, AgentName, ValidFrom and ValidUntil identify one row.
		// Update and delete use the same four in their WHERE clauses.
		if (this.m_szGroupId.equals(CompareWith.m_szGroupId) == true
				&& this.m_szAgentName.equals(CompareWith.m_szAgentName) == true
				&& this.m_szValidFrom.equals(CompareWith.m_szValidFrom) == true
				&& this.m_szValidUntil.equals(CompareWith.m_szValidUntil) == true) {
			return true;
		}
		return false;
	}

	/**
	 * cloning for static objects
	 * 
	 * @param ObjectToClone
	 *            object the get a copy of
	 * @return copy of the object
	 */
	public static RepoAgent clone(RepoAgent ObjectToClone) {
		if (ObjectToClone != null)
			return new RepoAgent(ObjectToClone);
		return null;
	}

	/**
	 * cloning for object
	 * 
	 * @return copy of itself
	 */
	@Override
	public RepoAgent clone() {
		return new RepoAgent(this);
	}

	/**
	 * get attributes of RepoAgent from repository
	 * 
	 * @param szGroupId
	 *            key value from database for GroupId
	 * @param szAgentName
	 *            key value from database for AgentName
	 * @param szValidFrom
	 *            key value from database for ValidFrom
	 * @return list of RepoAgent with requested attributes, null if error
	 */
	public static ArrayList<RepoAgent> get(String szGroupId, String szAgentName, String szValidFrom) {
		return get(szGroupId, szAgentName, szValidFrom, null, false);
	}

	/**
	 * get attributes of RepoAgent from repository
	 * 
	 * @param szGroupId
	 *            key value from database for GroupId
	 * @param szAgentName
	 *            key value from database for AgentName
	 * @param szValidFrom
	 *            key value from database for ValidFrom
	 * @param fSilent
	 *            true: no logging where this method is called, false: normal logging
	 * @return list of RepoAgent with requested attributes, null if error
	 */
	public static ArrayList<RepoAgent> get(String szGroupId, String szAgentName, String szValidFrom, boolean fSilent) {
		return get(szGroupId, szAgentName, szValidFrom, null, fSilent);
	}

	/**
	 * get attributes of RepoAgent from repository
	 * 
	 * @param szGroupId
	 *            key value from database for GroupId
	 * @param szAgentName
	 *            key value from database for AgentName
	 * @param szValidFrom
	 *            key value from database for ValidFrom
	 * @param szValidUntil
	 *            key value from database for ValidUntil
	 * @return list of RepoAgent with requested attributes, null if error
	 */
	public static ArrayList<RepoAgent> get(String szGroupId, String szAgentName, String szValidFrom,
			String szValidUntil) {
		return get(szGroupId, szAgentName, szValidFrom, szValidUntil, false);
	}

	/**
	 * get attributes of RepoAgent from repository
	 * 
	 * @param szGroupId
	 *            key value from database for GroupId
	 * @param szAgentName
	 *            key value from database for AgentName
	 * @param szValidFrom
	 *            key value from database for ValidFrom
	 * @param szValidUntil
	 *            key value from database for ValidUntil
	 * @param fSilent
	 *            true: no logging where this method is called, false: normal logging
	 * @return list of RepoAgent with requested attributes, null if error
	 */
	public static ArrayList<RepoAgent> get(String szGroupId, String szAgentName, String szValidFrom, String szValidUntil,
			boolean fSilent) {
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>Agents ";
		String szWhere = "WHERE ";
		// The group filter is always the literal "DEFAULT".
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", "DEFAULT");
		szWhere = RepoAccess.addToWhere(szWhere, "AgentName", szAgentName);
		// With an exact ValidUntil, the lookup matches both validity bounds exactly. Without one,
		// szValidFrom is used as a point in time and checked against both bounds.
		if (szValidUntil != null) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		} else {
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		// "WHERE " is 6 characters, so the clause is appended only when at least one condition was
		// added to it.
		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}
		// This sorts by the first four columns in the table's column order, as returned by SELECT
		// *.
		szQuery += " ORDER BY 1, 2, 3, 4";

		long lStart = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, fSilent, true);
		long lQueryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(lQueryEnd - lStart) + " ms.");
		// A failed query or an unparsable result returns null. A successful query with no rows
		// returns an empty list, so callers can tell the two apart.
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			/* Copy Result into RepoResultStruct */
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
				for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					RepoAgent Agent = new RepoAgent(ResultStruct, nRecord);

					// The flag columns are converted to their in-memory form on read. update and
					// generateInsertSQL convert them back with stringToChar1, so objects must
					// always hold the converted form.
					Agent.m_szSSLConnect = RepoAccess.char1ToString(Agent.m_szSSLConnect);
					Agent.m_szAutoConnect = RepoAccess.char1ToString(Agent.m_szAutoConnect);

					Agents.add(Agent);
				}
				long lListEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(lListEnd - lQueryEnd) + " ms.");
				return Agents;
			}
		}
		return null;
	}

	/**
	 * transfer fields from KF which (shall) change without regard to the primary key into this object
	 * 
	 */
	public void getAllFromKf() {
		String szQuery = "SELECT";
		szQuery += " Description,";
		szQuery += " IPAddress,";
		szQuery += " Platform,";
		szQuery += " SSLConnect,";
		szQuery += " AutoConnect,";
		szQuery += " Userid,";
		szQuery += " Password,";
		szQuery += " CertDef";
		szQuery += " FROM <SCHEMA><CREATOR>Agents ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", "DEFAULT");
		szWhere = RepoAccess.addToWhere(szWhere, "AgentName", m_szAgentName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", m_szValidUntil);
		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}

		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			/* Copy Result into RepoResultStruct */
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				if (ResultStruct.m_nRecords == 1) {
					// A temporary object is used so that the key fields of this object are never
					// overwritten by the row.
					RepoAgent Template = new RepoAgent(ResultStruct, 0);
					Template.m_szSSLConnect = RepoAccess.char1ToString(Template.m_szSSLConnect);
					Template.m_szAutoConnect = RepoAccess.char1ToString(Template.m_szAutoConnect);

					this.m_szDescription = Template.m_szDescription;
					this.m_szIPAddress = Template.m_szIPAddress;
					this.m_szPlatform = Template.m_szPlatform;
					this.m_szSSLConnect = Template.m_szSSLConnect;
					this.m_szAutoConnect = Template.m_szAutoConnect;
					this.m_szUserid = Template.m_szUserid;
					this.m_szPassword = Template.m_szPassword;
					this.m_szCertDef = Template.m_szCertDef;
				}
			}
		}
	}

	/**
	 * gets the name of the platform where the Agent is running; returns "n/a" if no Agent with this name could
	 * be found in the repository
	 * 
	 * @param GroupId
	 *            group of the Agent
	 * @param AgentName
	 *            name of the Agent
	 * @return platform name of the Agent, "n/a" if not found
	 */
	public static String getPlatformOfAgent(String GroupId, String AgentName) {
		// The current UTC time is the point in time, so only a currently valid entry is found.
		// Logging is suppressed.
		ArrayList<RepoAgent> Agents = RepoAgent.get(GroupId, AgentName, TimeStamp.getNowUTC(), true);
		if (Agents != null && Agents.size() > 0) {
			// With several matches, the first row in key order wins.
			RepoAgent Agent = Agents.get(0);
			// Any platform text beginning with "z/VSE" is reduced to exactly "z/VSE". For example,
			// "z/VSE 6.2" returns "z/VSE".
			if (Agent.m_szPlatform.startsWith("z/VSE")) {
				return "z/VSE";
			}
			return Agent.m_szPlatform;
		} else {
			// Both a failed lookup and no matching entry give "n/a".
			return "n/a";
		}
	}

	/**
	 * general method to store changes in repository
	 * 
	 * @param before
	 *            object before changes (null in case of create)
	 * @param after
	 *            object after changes (null in case of delete)
	 * @return RepoChangeReturnStruct with additional information in case of error
	 */
	public static RepoChangeReturnStruct change(RepoAgent before, RepoAgent after, boolean bCreateUndo,
			boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// Return code 257 means there is nothing to change. 768 marks a transaction start or end
		// failure, with the SQL code and message copied over.
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (bTransactionHandling) {
			ReturnStruct RS = RepoAccess.transactionStart();
			// The start counts as failed only when a result exists, bResult is false and an error
			// code is set. A null result lets the change go ahead.
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		// The null pattern of before and after selects exactly one of update, insert or delete.
		if (before != null && after != null) {
			RCRS = RepoAgent.update(before, after);
		}
		if (before == null && after != null) {
			RCRS = RepoAgent.insert(after);
		}
		if (before != null && after == null) {
			RCRS = RepoAgent.delete(before);
		}

		if (bTransactionHandling) {
			ReturnStruct RS = null;
			// The transaction is ended with true only when the change returned 0, and with false
			// otherwise.
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			// A failing transaction end replaces the change's return code with 768, even when the
			// change itself succeeded.
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}

	// ****************************
	// Static Database Operations
	// ****************************

	/**
	 * updates repository entry with new content
	 * 
	 * @param before
	 *            object with old data
	 * @param after
	 *            object to update with
	 */
	private static RepoChangeReturnStruct update(RepoAgent before, RepoAgent after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// The key columns are in the SET list too. A row can therefore be moved to new keys: the
		// WHERE uses the keys of before, and SET writes the keys of after.
		String szUpdate = "UPDATE <SCHEMA><CREATOR>Agents SET GroupId = <PMARKER>, AgentName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, IPAddress = <PMARKER>, Platform = <PMARKER>, SSLConnect = <PMARKER>, AutoConnect = <PMARKER>, Userid = <PMARKER>, Password = <PMARKER>, CertDef = <PMARKER> ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		// Description alone is escaped and passed with the extra flag set.
		String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
		String szSSLConnect = RepoAccess.stringToChar1(after.m_szSSLConnect);
		String szAutoConnect = RepoAccess.stringToChar1(after.m_szAutoConnect);

		// Parameters must be added in the same order as the <PMARKER> markers appear. SET values
		// come first, then the WHERE values that addWhereAndPara appends.
		RepoAccess.addPara(Parameter, "GroupId", "DEFAULT");
		RepoAccess.addPara(Parameter, "AgentName", after.m_szAgentName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "IPAddress", after.m_szIPAddress);
		RepoAccess.addPara(Parameter, "Platform", after.m_szPlatform);
		RepoAccess.addPara(Parameter, "SSLConnect", szSSLConnect);
		RepoAccess.addPara(Parameter, "AutoConnect", szAutoConnect);
		RepoAccess.addPara(Parameter, "Userid", after.m_szUserid);
		RepoAccess.addPara(Parameter, "Password", after.m_szPassword);
		RepoAccess.addPara(Parameter, "CertDef", after.m_szCertDef);

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", "DEFAULT");
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AgentName", before.m_szAgentName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if (szWhere.length() > 6) {
			szUpdate += szWhere;
		}
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoAgent", "Update", szUpdate);
		return RCRS;
	}

	/**
	 * delete repository entry which match keys of given object
	 * 
	 * @param before
	 *            object with data to delete entry
	 */
	private static RepoChangeReturnStruct delete(RepoAgent before) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		// The four-key WHERE clause limits the delete to the single row identified by before.
		// Other validity periods of the same agent stay untouched.
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>Agents ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", "DEFAULT");
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AgentName", before.m_szAgentName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if (szWhere.length() > 6) {
			szDelete += szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoAgent", "Delete", szDelete);
		return RCRS;
	}

	/**
	 * insert content of given object into repository
	 * 
	 * @param after
	 *            object with data to create entry
	 */
	private static RepoChangeReturnStruct insert(RepoAgent after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szInsert = generateInsertSQL(after);

		ReturnStruct RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoAgent", "Insert", szInsert);
		return RCRS;
	}

	/**
	 * generates sql statement for insert command for given object
	 * 
	 * @param Agent
	 *            object with data to create entry
	 */
	private static String generateInsertSQL(RepoAgent Agent) {
		// The 12 columns and 12 markers must stay in step with the 12 addPara calls below, in the
		// same order.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>Agents (GroupId, AgentName, ValidFrom, ValidUntil, Description, IPAddress, Platform, SSLConnect, AutoConnect, Userid, Password, CertDef) "
				+ "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		String szEscDescription = RepoAccess.escapeIfNeeded(Agent.m_szDescription);
		String szSSLConnect = RepoAccess.stringToChar1(Agent.m_szSSLConnect);
		String szAutoConnect = RepoAccess.stringToChar1(Agent.m_szAutoConnect);

		RepoAccess.addPara(Parameter, "GroupId", "DEFAULT");
		RepoAccess.addPara(Parameter, "AgentName", Agent.m_szAgentName);
		RepoAccess.addPara(Parameter, "ValidFrom", Agent.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", Agent.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "IPAddress", Agent.m_szIPAddress);
		RepoAccess.addPara(Parameter, "Platform", Agent.m_szPlatform);
		RepoAccess.addPara(Parameter, "SSLConnect", szSSLConnect);
		RepoAccess.addPara(Parameter, "AutoConnect", szAutoConnect);
		RepoAccess.addPara(Parameter, "Userid", Agent.m_szUserid);
		RepoAccess.addPara(Parameter, "Password", Agent.m_szPassword);
		RepoAccess.addPara(Parameter, "CertDef", Agent.m_szCertDef);

		szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
		return szInsert;
	}

	/**
	 * creates statements for backup
	 *
	 * @param AgentArray
	 *            array with objects for which the statements are required
	 */
	public static String getBackupStatements(ArrayList<RepoAgent> AgentArray) {
		String BackupStatements = "";
		if (AgentArray != null && AgentArray.size() != 0) {
			for (RepoAgent Agent : AgentArray) {
				BackupStatements += "*STM:W*" + generateInsertSQL(Agent) + "\n";
			}
		}
		return BackupStatements;
	}

	// ****************************
	// End static Database Operations
	// ****************************
}
