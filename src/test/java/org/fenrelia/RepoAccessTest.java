/*
 * Tests the repository access layer against one ProcessDefs table that is created through raw
 * repository SQL before any test runs. Process definitions are written with change and read back
 * with get, including a parameter renamed only in case and an insert inside a transaction that is
 * rolled back. Other tests call the static helpers directly: the WHERE builders, the internal
 * statement format with parameter markers, and the error struct built from a failing statement.
 * All tests share the table, so each writes under its own group id (G1, G2, G3) to keep its rows
 * apart.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** RepoAccess against the in-process stand-in agent, with the repository in a PostgreSQL schema of its own. */
public class RepoAccessTest
{
	/**
	 * The point in time passed to get. It lies inside the validity range that processDef gives
	 * every row, so each read finds the stored rows.
	 */
	private static final String NOW = "2024-06-01-12.00.00.000000";

	private static StandinAgent standin;

	@BeforeClass
	public static void connect() throws Exception
	{
		// Started once for the class, so every test runs on the same repository connection;
		// disconnect stops it.
		standin = StandinAgent.start("DEFAULT", false);
		// None of the tests creates this table, so it must exist before the first change. The key
		// columns GroupId, ProcessName, ValidFrom and ParameterName hold each property in a row of
		// its own.
		ReturnStruct RS = RepoAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>ProcessDefs (GroupId CHAR(50) NOT NULL, "
				+ "ProcessName CHAR(48) NOT NULL, ValidFrom CHAR(26) NOT NULL, ParameterName VARCHAR(128) NOT NULL, "
				+ "ValidUntil CHAR(26) NOT NULL, PValue VARCHAR(4000))", true);
		assertTrue(RS.szErrMsg, RS.bResult);
	}

	@AfterClass
	public static void disconnect() throws Exception
	{
		standin.stop();
	}

	/**
	 * Gives an open-ended definition with two properties. The apostrophes in the process name and
	 * in the SOURCE value check that quotes in literals survive a write and a read.
	 */
	private static RepoProcessDef processDef(String szGroupId)
	{
		Properties props = new Properties();
		props.setProperty("SOURCE", "it's a source");
		props.setProperty("TARGET", "T1");
		return new RepoProcessDef(szGroupId, "P'1", "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999", props);
	}

	@Test
	public void storesProcessDefinitionAndReadsItBack()
	{
		// A null before-image inserts the definition. The two affected records match its two
		// properties, one row per ParameterName.
		RepoChangeReturnStruct RCRS = RepoProcessDef.change(null, processDef("G1"), false, true);
		assertEquals(RCRS.m_szSqlMsg, 0, RCRS.m_nRc);
		assertEquals(2, RCRS.m_lSqlAffectedRecords);

		ArrayList<RepoProcessDef> defs = RepoProcessDef.get("G1", "P'1", null, NOW);
		assertEquals(1, defs.size());
		assertEquals("P'1", defs.get(0).m_szProcessName);
		assertEquals("it's a source", defs.get(0).m_Properties.getProperty("SOURCE"));
		assertEquals("T1", defs.get(0).m_Properties.getProperty("TARGET"));
	}

	@Test
	public void parameterGivenInOtherCaseUpdatesTheStoredOne()
	{
		assertEquals(0, RepoProcessDef.change(null, processDef("G3"), false, true).m_nRc);
		RepoProcessDef before = RepoProcessDef.get("G3", "P'1", null, NOW).get(0);
		// The clone is the after-image; before stays as it was read, so change can match it
		// against the stored rows.
		RepoProcessDef after = before.clone();
		after.m_Properties.remove("TARGET");
		// "Target" differs from the stored "TARGET" only in case. The read at the end finds T2
		// under TARGET, so change must treat the two names as one parameter and update it rather
		// than add a second one.
		after.m_Properties.setProperty("Target", "T2");
		assertEquals(0, RepoProcessDef.change(before, after, false, true).m_nRc);

		assertEquals("T2", RepoProcessDef.get("G3", "P'1", null, NOW).get(0).m_Properties.getProperty("TARGET"));
	}

	@Test
	public void rolledBackTransactionLeavesNothing()
	{
		// The get inside the transaction sees the uncommitted G2 row (size 1).
		// transactionEnd(false) rolls it back, so the same get afterwards finds none.
		assertEquals(0, RepoAccess.transactionStart().lErrCode);
		assertEquals(0, RepoProcessDef.change(null, processDef("G2"), false, false).m_nRc);
		assertEquals(1, RepoProcessDef.get("G2", null, null, NOW).size());
		assertEquals(0, RepoAccess.transactionEnd(false).lErrCode);

		assertEquals(0, RepoProcessDef.get("G2", null, null, NOW).size());
	}

	@Test
	public void failingStatementGivesErrorStruct()
	{
		String szSql = RepoAccess.createInternalSqlFormat("DELETE FROM <SCHEMA><CREATOR>NoSuchTable", new ArrayList<RepoParameterStruct>());
		// evaluateReturnStruct turns the failed statement into ERR_SQL_ERROR with a non-zero SQL
		// error, and keeps the statement text in m_szSql. The message is compared in lower case
		// because PostgreSQL folds unquoted identifiers to lower case.
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RepoAccess.repositorySql(szSql, true, false), "Test", "Delete", szSql);
		assertEquals(RepoChangeReturnStruct.ERR_SQL_ERROR, RCRS.m_nRc);
		assertTrue(RCRS.m_lSqlError != 0);
		assertTrue(RCRS.m_szSqlMsg, RCRS.m_szSqlMsg.toLowerCase().contains("nosuchtable"));
		assertEquals(szSql, RCRS.m_szSql);

		// A null result still gives a struct, with the ERR_NO_RETURNSTRUCT code.
		assertEquals(RepoChangeReturnStruct.ERR_NO_RETURNSTRUCT, RepoAccess.evaluateReturnStruct(null, "Test", "Delete", "").m_nRc);
	}

	@Test
	public void whereBuildersSkipEmptyValuesAndQuoteLiterals()
	{
		// Traced: "it's" becomes 'it''s' with the quote doubled. The null B, the empty C and D
		// with -1, -1 add nothing, and E adds "E <= 5". Each term ends in a space, and the terms
		// are joined by AND.
		String szWhere = RepoAccess.addToWhere("WHERE ", "A", "it's");
		szWhere = RepoAccess.addToWhere(szWhere, "B", (String) null);
		szWhere = RepoAccess.addToWhereG(szWhere, "C", "");
		szWhere = RepoAccess.addToWhere(szWhere, "D", -1, -1);
		szWhere = RepoAccess.addToWhereLE(szWhere, "E", 5);
		assertEquals("WHERE A = 'it''s' AND E <= 5 ", szWhere);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		szWhere = RepoAccess.addWhereAndPara("WHERE ", Parameter, "F", "");
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "G", 0, 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "H", "v");
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "I", 3, 0, ">");
		assertEquals("WHERE H = <PMARKER> AND I > <PMARKER> ", szWhere);
		assertEquals(2, Parameter.size());
	}

	@Test
	public void internalFormatIsReadByBackupDecoder()
	{
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", "G1");
		RepoAccess.addPara(Parameter, "Seq", 42);
		RepoAccess.addPara(Parameter, "Descr", "", true);
		RepoAccess.addPara(Parameter, "PValue", "a,b", true);
		// The *STM:W* prefix makes the text look like a statement line of a backup script.
		// getNamedParameter then finds values by column name: GROUPID matches GroupId whatever the
		// case, Seq is trimmed before parsing, and "a,b" comes back whole, so a comma inside a
		// value does not split it.
		String szLine = "*STM:W*" + RepoAccess.createInternalSqlFormat(
				"INSERT INTO <SCHEMA><CREATOR>X (GroupId, Seq, Descr, PValue) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)", Parameter);

		assertEquals("G1", RepoBackup.getNamedParameter(szLine, "GROUPID"));
		assertEquals(42, Integer.parseInt(RepoBackup.getNamedParameter(szLine, "Seq").trim()));
		assertEquals("a,b", RepoBackup.getNamedParameter(szLine, "PValue"));
	}
}
