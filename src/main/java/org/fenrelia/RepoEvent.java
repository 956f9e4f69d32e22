package org.fenrelia;

import java.util.ArrayList;

/**
 * One row of the Events table, with every column held as a String. init() makes every field ""
 * rather than null, and equals relies on the fields being non-null.
 */
public class RepoEvent {
	String m_szGroupId;
	String m_szAgentName;
	String m_szJobName;
	String m_szUniqueId;
	String m_szFirstStart;
	String m_szNextStart;
	String m_szLastStart;
	String m_szLastEnd;
	String m_szLastRC;
	String m_szRestart;
	String m_szStarterAgent;
	String m_szStarterName;
	String m_szStarterPID;
	String m_szParms;

	/**
	 * Starts with every field "", the same state as init().
	 */
	public RepoEvent() {

		init();

	}

	/**
	 * Stores the arguments as given, nulls included. A null field later makes equals throw a
	 * NullPointerException.
	 */
	public RepoEvent(String szGroupId, String szAgentName, String szJobName, String szUniqueId, String szFirstStart,
			String szNextStart, String szLastStart, String szLastEnd, String szLastRC, String szRestart,
			String szStarterAgent, String szStarterName, String szStarterPID, String szParms) {

		m_szGroupId = szGroupId;
		m_szAgentName = szAgentName;
		m_szJobName = szJobName;
		m_szUniqueId = szUniqueId;
		m_szFirstStart = szFirstStart;
		m_szNextStart = szNextStart;
		m_szLastStart = szLastStart;
		m_szLastEnd = szLastEnd;
		m_szLastRC = szLastRC;
		m_szRestart = szRestart;
		m_szStarterAgent = szStarterAgent;
		m_szStarterName = szStarterName;
		m_szStarterPID = szStarterPID;
		m_szParms = szParms;

	}

	/*
	 * Copy-Konstruktor
	 */
	public RepoEvent(RepoEvent Template) {

		// A null template gives an empty event, all fields "", instead of throwing.
		if (Template != null) {

			m_szGroupId = Template.m_szGroupId;
			m_szAgentName = Template.m_szAgentName;
			m_szJobName = Template.m_szJobName;
			m_szUniqueId = Template.m_szUniqueId;
			m_szFirstStart = Template.m_szFirstStart;
			m_szNextStart = Template.m_szNextStart;
			m_szLastStart = Template.m_szLastStart;
			m_szLastEnd = Template.m_szLastEnd;
			m_szLastRC = Template.m_szLastRC;
			m_szRestart = Template.m_szRestart;
			m_szStarterAgent = Template.m_szStarterAgent;
			m_szStarterName = Template.m_szStarterName;
			m_szStarterPID = Template.m_szStarterPID;
			m_szParms = Template.m_szParms;

		} else {

			init();

		}

	}

	/**
	 * Fills fields from row nRecord of a parsed result. Columns the result lacks keep "" from
	 * init(), and unknown column names are ignored.
	 */
	public RepoEvent(RepoResultStruct ResultStruct, int nRecord) {

		// zuerst alles auf "leer" setzen...
		init();

		// und dann holen wir alle Spalten und fuellen die
		// einzelnen Variablen.
		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn = 0; nColumn < nColumns; nColumn++) {

			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			String szColumnName = Header.m_szName;
			// Upper-casing makes the column match independent of the case the repository reports,
			// so "GroupId" and "GROUPID" both hit the same case.
			szColumnName = szColumnName.toUpperCase();

			switch (szColumnName) {

			case "GROUPID":
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
				break;
			case "AGENTNAME":
				m_szAgentName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "JOBNAME":
				m_szJobName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "UNIQUEID":
				m_szUniqueId = ResultStruct.getString(nRecord, nColumn);
				break;
			case "FIRSTSTART":
				m_szFirstStart = ResultStruct.getString(nRecord, nColumn);
				break;
			case "NEXTSTART":
				m_szNextStart = ResultStruct.getString(nRecord, nColumn);
				break;
			case "LASTSTART":
				m_szLastStart = ResultStruct.getString(nRecord, nColumn);
				break;
			case "LASTEND":
				m_szLastEnd = ResultStruct.getString(nRecord, nColumn);
				break;
			case "LASTRC":
				m_szLastRC = ResultStruct.getString(nRecord, nColumn);
				break;
			case "RESTART":
				m_szRestart = ResultStruct.getString(nRecord, nColumn);
				break;
			case "STARTERAGENT":
				m_szStarterAgent = ResultStruct.getString(nRecord, nColumn);
				break;
			case "STARTERNAME":
				m_szStarterName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "STARTERPID":
				m_szStarterPID = ResultStruct.getString(nRecord, nColumn);
				break;
			case "PARMS":
				m_szParms = ResultStruct.getString(nRecord, nColumn);
				break;
			}

		}

	}

	/*
	 * Mitglieder-Variablen auf leeren Zustand setzen
	 */
	public void init() {

		m_szGroupId = "";
		m_szAgentName = "";
		m_szJobName = "";
		m_szUniqueId = "";
		m_szFirstStart = "";
		m_szNextStart = "";
		m_szLastStart = "";
		m_szLastEnd = "";
		m_szLastRC = "";
		m_szRestart = "";
		m_szStarterAgent = "";
		m_szStarterName = "";
		m_szStarterPID = "";
		m_szParms = "";

	}

	/*
	 * Vergleichs-Operator.
	 */
	public boolean equals(RepoEvent CompareWith) {

		// This overloads rather than overrides equals(Object), so collections and equals(Object)
		// calls do not use it. CompareWith and all fourteen fields on both sides must be non-null.
		if (m_szGroupId.equals(CompareWith.m_szGroupId) && m_szAgentName.equals(CompareWith.m_szAgentName)
				&& m_szJobName.equals(CompareWith.m_szJobName) && m_szUniqueId.equals(CompareWith.m_szUniqueId)
				&& m_szFirstStart.equals(CompareWith.m_szFirstStart) && m_szNextStart.equals(CompareWith.m_szNextStart)
				&& m_szLastStart.equals(CompareWith.m_szLastStart) && m_szLastEnd.equals(CompareWith.m_szLastEnd)
				&& m_szLastRC.equals(CompareWith.m_szLastRC) && m_szRestart.equals(CompareWith.m_szRestart)
				&& m_szStarterAgent.equals(CompareWith.m_szStarterAgent)
				&& m_szStarterName.equals(CompareWith.m_szStarterName)
				&& m_szStarterPID.equals(CompareWith.m_szStarterPID) && m_szParms.equals(CompareWith.m_szParms)) {

			return true;

		}

		return false;

	}

	/*
	 * statische Methode zum clonen. Man kann auch wahlweise "null" klonen, dann kommt auch
	 * "null" bei raus...
	 */
	public static RepoEvent clone(RepoEvent ObjectToClone) {

		// Unlike clone(), this accepts null and returns null.
		if (ObjectToClone != null) {

			return new RepoEvent(ObjectToClone);

		}

		return null;

	}

	/*
	 * System-Methode zum Klonen. Wird das Objekt benutzt, kann man natuerlich nur
	 * von "nicht-null" Objekten ausgehen. Es kann nicht zu "NullPointerExceptions"
	 * kommen.
	 */
	@Override
	public RepoEvent clone() {

		// Builds a new instance through the copy constructor instead of calling super.clone().
		return (new RepoEvent(this));

	}

	/*
	 * ------------------------------------------------------------------------------------
	 * Lies Events.
	 * 
	 * Man kann bestimmte Filter angeben oder "null" setzen, dann wird das
	 * jeweilige Feld ignoriert.
	 */
	public static ArrayList<RepoEvent> get(String szGroupId, String szAgentName, String szJobName, String szUniqueId) {

		// Any filter that is left null is skipped, so get(null, null, null, null) reads the whole
		// table.
		String szQuery = "SELECT GroupId, AgentName, JobName, UniqueId, FirstStart, NextStart, LastStart, LastEnd, LastRC, "
				+ "Restart, StarterAgent, StarterName, StarterPID, Parms FROM <SCHEMA><CREATOR>Events ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "AgentName", szAgentName);
		szWhere = RepoAccess.addToWhere(szWhere, "JobName", szJobName);
		szWhere = RepoAccess.addToWhere(szWhere, "UniqueId", szUniqueId);

		// nach dem "WHERE " steht mindestens ein Filter..
		if (szWhere.length() > "WHERE ".length()) {

			szQuery += szWhere;

		}

		// und immer nach jobname und startzeit der jobs sortieren.
		szQuery += " ORDER BY GroupId, AgentName, JobName, FirstStart DESC";

		// und los..
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");

		// den Returncode pruefen...
		// alles OK?
		if (RS != null && RS.bResult && RS.lErrCode == 0L) {

			// dann parsen wir nun die Result-Struktur und lesen die einzelnen Records heraus...
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {

				ArrayList<RepoEvent> Events = new ArrayList<RepoEvent>();

				// das Ergebnis enthaelt n records...
				for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {

					RepoEvent Event = new RepoEvent(ResultStruct, nRecord);
					Events.add(Event);

				}

				// This time covers parsing plus building the objects, measured from the end of the
				// query.
				long l3 = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
				return (Events);

			}

		}

		return (null);

	}

	/*
	 * Methode zum aendern eines Events. Dabei werden folgende Faelle unterschieden:
	 * -------------------------------------------------------------------- - ALT und
	 * NEU ungleich "null": Update. - ALT ungleich null, NEU gleich
	 * null: Loeschen. - ALT gleich null, NEU ungleich null: Insert mit neuem Objekt. - ALT _und_ NEU
	 * gleich "null": Fehler! --------------------------------------------------------------------
	 */
	public static RepoChangeReturnStruct change(RepoEvent before, RepoEvent after, boolean bCreateUndo,
			boolean bTransactionHandling) {

		// The three change branches below are mutually exclusive because the both-null case
		// returns first.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// Sonderfall von oben - abfangen, da sinnlos.
		if (before == null && after == null) {

			// 257 means there was nothing to do, since both before and after are null.
			RCRS.m_nRc = 257;
			return (RCRS);

		}

		// transaction handling hier...
		if (bTransactionHandling) {

			ReturnStruct RS = RepoAccess.transactionStart();

			// Pruefen, ob das Transaction-Handling klappt...
			if (RS != null && !RS.bResult && RS.lErrCode != 0L) {

				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return (RCRS);

			}

		}

		// Update-Faelle
		if (before != null && after != null) {

			RCRS = update(before, after);

		}

		// Ein neues Objekt tritt auf den Plan...
		if (before == null && after != null) {

			RCRS = insert(after);

		}

		// Loeschen?!?
		if (before != null && after == null) {

			RCRS = delete(before);

		}

		// transaction handling hier...
		if (bTransactionHandling) {

			ReturnStruct RS = null;

			// transactionEnd gets true only when the change returned rc 0. Any other rc, or a null
			// RCRS, passes false.
			if (RCRS != null && RCRS.m_nRc == 0) {

				RS = RepoAccess.transactionEnd(true);

			} else {

				RS = RepoAccess.transactionEnd(false);

			}

			// Pruefen, ob das Transaction-Handling klappt...
			if (RS != null && !RS.bResult && RS.lErrCode != 0L) {

				// A failure to end the transaction overwrites the change's own rc with 768 and
				// keeps the SQL error code and message.
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return (RCRS);

			}

		}

		return (RCRS);

	}

	/*
	 * Update eines Events..
	 */
	private static RepoChangeReturnStruct update(RepoEvent before, RepoEvent after) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// This repeats the guard in change() so a direct call with null also yields 257.
		if (before == null || after == null) {

			RCRS.m_nRc = 257;
			return (RCRS);

		}

		String szUpdate = "UPDATE <SCHEMA><CREATOR>Events SET GroupId = <PMARKER>, AgentName = <PMARKER>, JobName = <PMARKER>, "
				+ "UniqueId = <PMARKER>, FirstStart = <PMARKER>, NextStart = <PMARKER>, LastStart = <PMARKER>, "
				+ "LastEnd = <PMARKER>, LastRC = <PMARKER>, Restart = <PMARKER>, StarterAgent = <PMARKER>, "
				+ "StarterName = <PMARKER>, StarterPID = <PMARKER>, Parms = <PMARKER> ";
		// SET parameters are added before the WHERE parameters below. Together they must follow
		// the <PMARKER> order in the statement exactly.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		// die NEUEN Werte mit anhaengen..
		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "AgentName", after.m_szAgentName);
		RepoAccess.addPara(Parameter, "JobName", after.m_szJobName);
		RepoAccess.addPara(Parameter, "UniqueId", after.m_szUniqueId);
		RepoAccess.addPara(Parameter, "FirstStart", after.m_szFirstStart);
		RepoAccess.addPara(Parameter, "NextStart", after.m_szNextStart);
		RepoAccess.addPara(Parameter, "LastStart", after.m_szLastStart);
		RepoAccess.addPara(Parameter, "LastEnd", after.m_szLastEnd);
		RepoAccess.addPara(Parameter, "LastRC", after.m_szLastRC);
		RepoAccess.addPara(Parameter, "Restart", after.m_szRestart);
		RepoAccess.addPara(Parameter, "StarterAgent", after.m_szStarterAgent);
		RepoAccess.addPara(Parameter, "StarterName", after.m_szStarterName);
		RepoAccess.addPara(Parameter, "StarterPID", after.m_szStarterPID);
		RepoAccess.addPara(Parameter, "Parms", after.m_szParms);

		// dann kommt wieder eine dynamische WHERE-Ergaenzung hinzu.
		// Basis ist dabei die ALTE Zustandsbeschreibung.

		String szWhere = "WHERE ";

		// Only the four key columns of the old state select the row. The other ten old values play
		// no part in the match.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AgentName", before.m_szAgentName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "JobName", before.m_szJobName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "UniqueId", before.m_szUniqueId);

		// die WHERE-Klausel nur anhaengen, wenn mindestens ein Filter gesetzt ist.
		if (szWhere.length() > "WHERE ".length()) {

			szUpdate += szWhere;

		}

		// jetzt haben wir das komplette SQL-Statement, es muss vor der
		// endgueltigen Ausfuehrung noch ergaenzt werden.
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		// und nun fuehren wir noch das SQL aus...
		ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

		// evt. zurueckgelieferte Daten interpretieren...
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoEvent", "Update", szUpdate);

		return (RCRS);

	}

	/*
	 * Datensatz loeschen....
	 */
	private static RepoChangeReturnStruct delete(RepoEvent before) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (before == null) {

			RCRS.m_nRc = 257;
			return (RCRS);

		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>Events ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		// die ALTEN Werte hernehmen und den DELETE-String bauen...
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AgentName", before.m_szAgentName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "JobName", before.m_szJobName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "UniqueId", before.m_szUniqueId);

		// die WHERE-Klausel nur anhaengen, wenn mindestens ein Filter gesetzt ist.
		if (szWhere.length() > "WHERE ".length()) {

			szDelete += szWhere;

		}

		// jetzt haben wir das komplette SQL-Statement, es muss vor der
		// endgueltigen Ausfuehrung noch ergaenzt werden.
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		// und nun fuehren wir noch das SQL aus...
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);

		// evt. zurueckgelieferte Daten interpretieren...
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoEvent", "Delete", szDelete);

		return (RCRS);

	}

	/*
	 * Datensatz einfuegen...
	 */
	private static RepoChangeReturnStruct insert(RepoEvent after) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// The guard mirrors change(), so a null argument gives 257 without running any SQL.
		if (after == null) {

			RCRS.m_nRc = 257;
			return (RCRS);

		}

		String szInsert = generateInsertSQL(after);

		// und nun fuehren wir noch das SQL aus...
		ReturnStruct RS = RepoAccess.repositorySql(szInsert);

		// evt. zurueckgelieferte Daten interpretieren...
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoEvent", "Insert", szInsert);

		return (RCRS);

	}

	private static String generateInsertSQL(RepoEvent Event) {

		// There are fourteen columns and fourteen markers. The addPara calls below must match them
		// in count and order.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>Events (GroupId, AgentName, JobName, "
				+ "UniqueId, FirstStart, NextStart, LastStart, LastEnd, LastRC, Restart, "
				+ "StarterAgent, StarterName, StarterPID, Parms) values (" + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		// der Einfachheit halber...
		RepoAccess.addPara(Parameter, "GroupId", Event.m_szGroupId);
		RepoAccess.addPara(Parameter, "AgentName", Event.m_szAgentName);
		RepoAccess.addPara(Parameter, "JobName", Event.m_szJobName);
		RepoAccess.addPara(Parameter, "UniqueId", Event.m_szUniqueId);
		RepoAccess.addPara(Parameter, "FirstStart", Event.m_szFirstStart);
		RepoAccess.addPara(Parameter, "NextStart", Event.m_szNextStart);
		RepoAccess.addPara(Parameter, "LastStart", Event.m_szLastStart);
		RepoAccess.addPara(Parameter, "LastEnd", Event.m_szLastEnd);
		RepoAccess.addPara(Parameter, "LastRC", Event.m_szLastRC);
		RepoAccess.addPara(Parameter, "Restart", Event.m_szRestart);
		RepoAccess.addPara(Parameter, "StarterAgent", Event.m_szStarterAgent);
		RepoAccess.addPara(Parameter, "StarterName", Event.m_szStarterName);
		RepoAccess.addPara(Parameter, "StarterPID", Event.m_szStarterPID);
		RepoAccess.addPara(Parameter, "Parms", Event.m_szParms);

		szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);

		return (szInsert);

	}

	/*
	 * Die Insert-Statements fuer eine Liste von Objekten generieren...
	 */
	public static String getBackupStatements(ArrayList<RepoEvent> EventArray) {

		String BackupStatements = "";

		// A null or empty list gives "". Each event becomes one line, for example two events give
		// "*STM:W*INSERT ...\n*STM:W*INSERT ...\n".
		if (EventArray != null && EventArray.size() != 0) {

			for (RepoEvent Event : EventArray) {

				// "*STM:W*" vor den Statements bezeichnet, dass diese Statements
				// weggeschrieben werden sollen!
				BackupStatements += ("*STM:W*" + generateInsertSQL(Event) + "\n");

			}

			return (BackupStatements);

		}

		return (BackupStatements);

	}

}
