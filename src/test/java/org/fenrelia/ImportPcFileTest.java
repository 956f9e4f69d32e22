package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BiConsumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A structure file of the local PC as the import wizard takes it: analysed by ImportPcFile, then
 * imported into the repository of the stand-in agent.
 */
public class ImportPcFileTest
{
	private static StandinAgent agent;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception
	{
		// a group without output targets: input objects only
		agent = StandinAgent.start(ExportTest.GROUP, true);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	/** The wizard's properties for an input object of a file of the local PC, and the file type its analysis gives. */
	private Properties analyse(String szContent, int nFileType) throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), szContent.getBytes());
		Properties props = new Properties();
		props.setProperty("GroupId", ExportTest.GROUP);
		props.setProperty("ObjectsToCreate", "I");
		props.setProperty("InputSourceType", "FILE");
		props.setProperty("Agent_File_Agent", "Local PC");
		props.setProperty("Agent_File_Filename", file.getPath());
		assertEquals(nFileType, new ImportPcFile(props).getTypeOfPcFile());
		return props;
	}

	@Test
	public void pliStructureIsStoredWithHalfwordBinaryForFixedBin15() throws Exception
	{
		Properties props = analyse(" DCL 1 PLIREC,\n       2 P_NAME CHAR(10),\n       2 P_COUNT FIXED BIN(15),\n       2 P_TOTAL FIXED BIN(31);\n",
				ImportPcFile.PC_FILE_TYPE_PLI);
		props.setProperty("Agent_File_Pli_Segment", ((String[]) props.get("Agent_File_Pli_Segments"))[0]);
		ArrayList<RepoInputField> Fields = importFile(props, "Pli", Import::doImportPli, "PLIDATA.DAT");
		assertEquals(3, Fields.size());
		assertEquals("P_COUNT", Fields.get(1).m_szFieldName);
		assertEquals(2500, Fields.get(1).m_nFieldType);
		assertEquals(2, Fields.get(1).m_nFieldLen);
		assertEquals(2496, Fields.get(2).m_nFieldType);
	}

	/** Imports the file as BatchImport runs the wizard's import after Finish; returns the input fields of szPcFile. */
	private ArrayList<RepoInputField> importFile(Properties props, String szFileType, BiConsumer<Import, ImportResultStruct> doImport, String szPcFile)
			throws Exception
	{
		props.setProperty("Agent_File_Filetype", szFileType);
		props.setProperty("Bindto_Agent", Dashboard.getEnvironment().Agent.AgentName);
		props.setProperty("Bindto_PCFile", "/data/" + szPcFile);
		ImportResultStruct IRS = new ImportResultStruct();
		doImport.accept(new Import(props, true, Dashboard.getEnvironment()), IRS);
		assertEquals(IRS.m_szErrMsg, 0, IRS.m_nRc);
		return RepoInputField.get(ExportTest.GROUP, "FILE", szPcFile, 0, "", TimeStamp.getNowUTC(), "");
	}

	@Test
	public void cobolBinaryFieldOfFiveDigitsIsAFullword() throws Exception
	{
		Properties props = analyse("       01  COBREC.\n           05  C-ID      PIC S9(5) COMP.\n           05  C-NAME    PIC X(10).\n",
				ImportPcFile.PC_FILE_TYPE_COBOL);
		props.setProperty("Agent_File_Cobol_Segment", ((String[]) props.get("Agent_File_Cobol_Segments"))[0]);
		ArrayList<RepoInputField> Fields = importFile(props, "Cobol", Import::doImportCobol, "COBDATA.DAT");
		assertEquals("C_ID", Fields.get(0).m_szFieldName);
		assertEquals(2496, Fields.get(0).m_nFieldType);
		assertEquals(4, Fields.get(0).m_nFieldLen);
	}

	@Test
	public void assemblerConstantsTakeTheirListOrTheirExplicitLength() throws Exception
	{
		ArrayList<RepoInputField> Fields = importFile(analyse("ASMREC   DSECT\nA1       DC    X'0102'\nA2       DC    XL4'01'\n"
				+ "A3       DC    F'1,2'\nA4       DC    HL1'5'\nA5       DS    CL8\n", ImportPcFile.PC_FILE_TYPE_ASSEMBLER), "Assembler", Import::doImportAssembler, "ASMDATA.DAT");
		List<String> Lengths = new ArrayList<String>();
		for (RepoInputField Field : Fields)
			Lengths.add(Field.m_szFieldName + " " + Field.m_nFieldLen);
		assertEquals("[A1 2, A2 4, A3 8, A4 1, A5 8]", Lengths.toString());
	}

	/** Imports a Db2 unload control file of table SCH.szTable with the given field lines; returns its input fields. */
	private ArrayList<RepoInputField> importDb2Unload(String szTable, String szFields) throws Exception
	{
		Properties props = analyse("LOAD DATA INDDN SYSREC LOG NO RESUME YES\n INTO TABLE\n \"SCH\".\n \"" + szTable + "\"\n" + szFields,
				ImportPcFile.PC_FILE_TYPE_DB2UNLOAD);
		props.setProperty("Agent_File_Filetype", "Db2Unload");

		ImportResultStruct IRS = new ImportResultStruct();
		new Import(props, true, Dashboard.getEnvironment()).doImportDb2Unload(IRS);

		assertEquals(IRS.m_szErrMsg, 0, IRS.m_nRc);
		return RepoInputField.get(ExportTest.GROUP, "DB2/MVS", "SUBSYS.SCH." + szTable, 0, "", TimeStamp.getNowUTC(), "");
	}

	@Test
	public void db2UnloadStoresItsLastVarcharFieldWithALength() throws Exception
	{
		// without an end position the last VARCHAR gets 100
		ArrayList<RepoInputField> Fields = importDb2Unload("EMP",
				" ID POSITION(1:4)\n INTEGER,\n CODE POSITION(5:6)\n SMALLINT,\n NAME POSITION(7:16)\n CHAR(10),\n"
				+ " NOTE POSITION(17)\n VARCHAR,\n AMOUNT POSITION(39:46)\n FLOAT,\n REMARK POSITION(47)\n VARCHAR\n )\n");
		assertEquals(6, Fields.size());
		assertEquals("REMARK", Fields.get(5).m_szFieldName);
		assertEquals(100, Fields.get(5).m_nFieldLen);

		// with an end position it keeps the length the file gives
		Fields = importDb2Unload("DEPT", " ID POSITION(1:4)\n INTEGER,\n NOTE POSITION(5:24)\n VARCHAR\n )\n");
		assertEquals(2, Fields.size());
		assertEquals("NOTE", Fields.get(1).m_szFieldName);
		assertEquals(20, Fields.get(1).m_nFieldLen);
	}

	@Test
	public void brokenCopybookAndMongoDbStringWithoutValuesEndInTheEvaluationError() throws Exception
	{
		analyse("       01 BROKEN-REC.\n          05 F PIC XX(.\n          05 G PIC 9(4).\n", ImportPcFile.PC_FILE_TYPE_ERROR_EVALUATING);
		analyse("{\"fields\": [{\"name\": \"name\", \"type\": \"String\", \"types\": [{\"bsonType\": \"String\"}]}], \"count\": 3}\n",
				ImportPcFile.PC_FILE_TYPE_ERROR_EVALUATING);
	}

	@Test
	public void rpgInputSpecsWithARecordLineAreImported() throws Exception
	{
		// the record identification line names the file in column 7 and has no field positions
		Properties props = analyse("     IINFILE   NS  01                                                           \n     I                                        1  10 CUSTNO\n     I                                       11  40 NAME  \n", ImportPcFile.PC_FILE_TYPE_RPG);
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
		assertEquals(0, new ImportPcFile(props).GetList_TableStructure("Rpg", Table));
		assertEquals(2, Table.m_ObjectStructure.m_InputFields.size());
		assertEquals("CUSTNO", Table.m_ObjectStructure.m_InputFields.get(0).m_szFieldName);
		assertEquals(30, Table.m_ObjectStructure.m_InputFields.get(1).m_nFieldLen);
	}

	@Test
	public void mongoDbArrayOfStringsEndsItsSubTable() throws Exception
	{
		Properties props = analyse("{\"fields\": [{\"name\": \"tags\", \"type\": \"Array\", \"types\": [{\"bsonType\": \"Array\", "
				+ "\"types\": [{\"bsonType\": \"String\", \"values\": [\"red\", \"blue\"]}]}]}, "
				+ "{\"name\": \"qty\", \"type\": \"Int32\", \"types\": [{\"bsonType\": \"Int32\"}]}], \"count\": 3}\n",
				ImportPcFile.PC_FILE_TYPE_MONGODB);
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
		assertEquals(0, new ImportPcFile(props).GetList_TableStructure("MONGODB", Table));
		RepoInputField qty = Table.m_ObjectStructure.m_InputFields.get(Table.m_ObjectStructure.m_InputFields.size() - 1);
		assertEquals("qty", qty.m_szFieldName);
		assertEquals("", qty.m_szWithInTable);
	}

	/** The input fields of the import of the Avro schema with these fields, as name:type/table. */
	private String avroFields(String szFields) throws Exception
	{
		Properties props = analyse("{\"type\": \"record\", \"name\": \"REC\", \"fields\": [" + szFields + "]}\n", ImportPcFile.PC_FILE_TYPE_BIGDATA_AVRO);
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
		assertEquals(0, new ImportPcFile(props).GetList_TableStructure("BIGDATA_AVRO", Table));
		List<String> Fields = new ArrayList<String>();
		for (RepoInputField Field : Table.m_ObjectStructure.m_InputFields)
			Fields.add(Field.m_szFieldName + ":" + Field.m_nFieldType + "/" + Field.m_szWithInTable);
		return Fields.toString();
	}

	@Test
	public void avroArrayInsideAMapOfRecordsClosesOnlyItself() throws Exception
	{
		String szTags = "{\"name\": \"tags\", \"type\": {\"type\": \"array\", \"items\": \"string\"}}";
		// an array of strings stays an array of simple values
		assertEquals("[MsgKey:7908/, m_c:8496/, m_key:8050/m, tags_c:8020/m, tags:8448/tags, last:8496/]",
				avroFields("{\"name\": \"m\", \"type\": {\"type\": \"map\", \"values\": [\"null\", {\"type\": \"record\", \"name\": \"V\", \"fields\": ["
						+ szTags + "]}]}}, {\"name\": \"last\", \"type\": \"int\"}"));
		// and leaves the map open
		assertEquals("[MsgKey:7908/, m_c:8496/, m_key:8050/m, tags_c:8020/m, tags:8448/tags, after:8496/m]",
				avroFields("{\"name\": \"m\", \"type\": {\"type\": \"map\", \"values\": {\"type\": \"record\", \"name\": \"V\", \"fields\": ["
						+ szTags + ", {\"name\": \"after\", \"type\": \"int\"}]}}}"));
		// an array of records
		assertEquals("[MsgKey:7908/, m_c:8496/, m_key:8050/m, items_c:8020/m, items:8010/items, a:8496/items, after:8496/m]",
				avroFields("{\"name\": \"m\", \"type\": {\"type\": \"map\", \"values\": {\"type\": \"record\", \"name\": \"V\", \"fields\": ["
						+ "{\"name\": \"items\", \"type\": {\"type\": \"array\", \"items\": {\"type\": \"record\", \"name\": \"I\", \"fields\": [{\"name\": \"a\", \"type\": \"int\"}]}}}, "
						+ "{\"name\": \"after\", \"type\": \"int\"}]}}}"));
	}

	@Test
	public void avroArraysOfTheSameNameCloseTheirOwnSubTables() throws Exception
	{
		String szFirst = "{\"name\": \"r1\", \"type\": {\"type\": \"record\", \"name\": \"R1\", \"fields\": [{\"name\": \"list\", \"type\": {\"type\": \"array\", \"items\": \"string\"}}]}}, ";
		String szLast = ", {\"name\": \"last\", \"type\": \"int\"}";
		// the second an array of strings
		assertEquals("[MsgKey:7908/, list_c_001:8020/, list_001:8448/list, list_c_002:8020/, list_002:8448/list, last:8496/]",
				avroFields(szFirst + "{\"name\": \"r2\", \"type\": {\"type\": \"record\", \"name\": \"R2\", \"fields\": [{\"name\": \"list\", \"type\": "
						+ "{\"type\": \"array\", \"items\": \"string\"}}]}}" + szLast));
		// the second an array of records
		assertEquals("[MsgKey:7908/, list_c_001:8020/, list_001:8448/list, list_c_002:8020/, list:8010/list, b:8496/list, last:8496/]",
				avroFields(szFirst + "{\"name\": \"r2\", \"type\": {\"type\": \"record\", \"name\": \"R2\", \"fields\": [{\"name\": \"list\", \"type\": "
						+ "{\"type\": \"array\", \"items\": {\"type\": \"record\", \"name\": \"L\", \"fields\": [{\"name\": \"b\", \"type\": \"int\"}]}}}]}}" + szLast));
	}

	@Test
	public void avroArrayOfARecordOrNullIsRead() throws Exception
	{
		assertEquals("[MsgKey:7908/, u_c:8020/, u:8010/u, c:8496/u, last:8496/]",
				avroFields("{\"name\": \"u\", \"type\": {\"type\": \"array\", \"items\": [{\"type\": \"record\", \"name\": \"U\", \"fields\": "
						+ "[{\"name\": \"c\", \"type\": \"int\"}]}, \"null\"]}}, {\"name\": \"last\", \"type\": \"int\"}"));
	}

	@Test
	public void avroSchemaWithAnArrayOfArraysIsNoStructure() throws Exception
	{
		// the import reads no array inside an array, so it must not take the fields before it as the whole structure
		analyse("{\"type\": \"record\", \"name\": \"REC\", \"fields\": [{\"name\": \"id\", \"type\": \"int\"}, {\"name\": \"grid\", \"type\": "
				+ "{\"type\": \"array\", \"items\": {\"type\": \"array\", \"items\": \"int\"}}}, {\"name\": \"last\", \"type\": \"int\"}]}\n", ImportPcFile.PC_FILE_TYPE_UNKNOWN);
	}

	@Test(timeout = 20000)
	public void idmsRecordNameOnTheNextLineIsFound() throws Exception
	{
		// the timeout runs the test on a thread of its own
		Dashboard.setEnvironment(agent.env);
		analyse("    RECORD NAME IS\n        EMPLOYEE\n        RECORD ID IS 415\n        LOCATION MODE IS DIRECT\n        WITHIN AREA EMP-AREA .\n",
				ImportPcFile.PC_FILE_TYPE_IDMS);
	}
}
