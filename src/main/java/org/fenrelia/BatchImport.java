package org.fenrelia;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.io.InputStream;
import java.util.Set;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Iterator;

public class BatchImport {
	Properties m_ImportProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();	// list of error messages
	ImportTrace m_ImportTrace = new ImportTrace(true);
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	Environment m_Environment = new Environment();
	Globalization m_Lang;
	String m_szCfgFile = "";
	Properties m_IniProps = new Properties();
	AgentCommunication m_Agent = null;
	boolean m_bVerbose = true;
	ImportResultStruct m_IRS = null;
	
	public static void main (String[] args) throws Exception {
		new BatchImport(args);
	}
	
	/**
	 * Runs a whole import and always ends the JVM: exit code 8 when an exception escapes or any
	 * error message was collected, otherwise 0.
	 */
	public BatchImport(String[] args) throws Exception {
		try {
			this.traceLine("Batch Import started.");

			// Only a default locale language of "de" selects German texts; every other locale gets
			// English.
			m_Lang = new Globalization(
					Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
			initializeParameterMatrix();
			checkForDisplayingHelp(args);
			checkForDisplayingRevisionInfo(args);
			checkForDisplayingNeededParms(args);
			checkForIniFile(args);
			createImportProperties(args);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			// Relies on the agent connected just above, so it must stay after connectAgent.
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages();
			} else {
				writeIniFile();	// the INI file is only written when no errors occurred
				displayImportedTables(IRS);
				System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			// Cleared here as well because System.exit below never reaches the reset after the try
			// block.
			Dashboard.setEnvironment(null);
			e.printStackTrace();
			System.exit(8);
		}
		Dashboard.setEnvironment(null);
		System.exit(m_szErrorMessages.size() > 0 ? 8 : 0);
	}
	
	/**
	 * Quiet instance for callers using startImport; it never exits the process or writes the INI
	 * file.
	 */
	public BatchImport() {
		m_Lang = new Globalization(
				Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
		m_bVerbose = false;
		initializeParameterMatrix();
	}
	
	/**
	 * Exceptions reach the caller instead of ending the JVM; the dashboard environment is cleared
	 * either way.
	 */
	public int startImport(String szConfigfile) throws Exception {
		try
		{
			checkForIniFile(szConfigfile);
			createImportProperties(szConfigfile);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			} else {
				displayImportedTables(IRS);
				if (m_bVerbose) System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			Dashboard.setEnvironment(null);
			throw e;
		}				
		Dashboard.setEnvironment(null);
		return 0;
	}

	
	/**
	 * Takes the parameters directly and skips the INI file check.
	 */
	public int startImport(String[] args) throws Exception {
		try
		{
			createImportProperties(args);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			} else {
				displayImportedTables(IRS);
				if (m_bVerbose) System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			Dashboard.setEnvironment(null);
			throw e;
		}				
		Dashboard.setEnvironment(null);
		return 0;
	}

	/**
	 * Only adds and never clears, so a second call appends every entry again and leaves duplicate
	 * short names in the list. The list keeps the order of the add calls.
	 */
	void initializeParameterMatrix() {
		// Arguments in order are the short option name, the configuration key, a flag, the
		// default, the allowed values (null when none are listed) and the help text. The short
		// names are used with a leading '-', as the help text of linkconvertcondparmsep shows.
		m_ParameterMatrix.add(new ParameterMatrix("cfg", "BatchImportConfiguration", false, "", null, "Configuration file for import (fully qualified path and name)"));
		// This is the only entry whose third argument is true. Every other entry passes false.
		m_ParameterMatrix.add(new ParameterMatrix("connect", "RepositoryAgentConnection", true, "", null, "Connection information to access the repository agent (user/pass@host:port)"));
		// The value holds the keystore file and its password separated by ';'.
		m_ParameterMatrix.add(new ParameterMatrix("keystore", "RepositoryAgentKeystore", false, "", null, "SSL keystore for the repository agent (keystorefile;keystorepwd)"));
		m_ParameterMatrix.add(new ParameterMatrix("verbose", "Import_Verbose", false, "N", new String[] {"Y", "N"}, "Print additional information during import"));
		m_ParameterMatrix.add(new ParameterMatrix("groupid", "GroupId", false, "DEFAULT", null, "Repository group id"));
		// The allowed values are I, O, IO and IOR, and the default IOR is the longest of them.
		m_ParameterMatrix.add(new ParameterMatrix("objects", "ObjectsToCreate", false, "IOR", new String[] {"I", "O", "IO", "IOR"}, "Repository objects to create during import"));
		m_ParameterMatrix.add(new ParameterMatrix("outputtarget", "OutputTarget", false, "", null, "Output target of the output objects"));
		m_ParameterMatrix.add(new ParameterMatrix("outputname", "OutputObject_Name", false, "", null, "Name of the output object"));
		m_ParameterMatrix.add(new ParameterMatrix("ccsidsbcsin", "StandardCcsid_Input_SBCS", false, "0", null, "Default SBCS CCSID for import (input)"));
		m_ParameterMatrix.add(new ParameterMatrix("ccsiddbcsin", "StandardCcsid_Input_DBCS", false, "0", null, "Default DBCS CCSID for import (input)"));
		m_ParameterMatrix.add(new ParameterMatrix("ccsidsbcsout", "StandardCcsid_Output_SBCS", false, "0", null, "Default SBCS CCSID for import (output)"));
		m_ParameterMatrix.add(new ParameterMatrix("ccsiddbcsout", "StandardCcsid_Output_DBCS", false, "0", null, "Default DBCS CCSID for import (output)"));
		m_ParameterMatrix.add(new ParameterMatrix("datasource", "DataSource", false, "", null, "Data source name (as defined in GUI)"));
		m_ParameterMatrix.add(new ParameterMatrix("fileagent", "Agent_File_Agent", false, "", null, "Name of the agent to access the file"));
		m_ParameterMatrix.add(new ParameterMatrix("filename", "Agent_File_Filename", false, "", null, "Full qualified name of the file"));
		m_ParameterMatrix.add(new ParameterMatrix("rdbmstcreator", "RdbmsSource_TableCreator", false, "", null, "Creator of the table to import"));
		m_ParameterMatrix.add(new ParameterMatrix("rdbmstname", "RdbmsSource_TableName", false, "", null, "Name of the table to import"));
		m_ParameterMatrix.add(new ParameterMatrix("db2compdict", "DB2Import_ImportCompDict", false, "Y", new String[] {"Y", "N"}, "Import DB2 compression dictionary"));
		m_ParameterMatrix.add(new ParameterMatrix("db2compdictoverwrite", "DB2Import_ImportCompDictOverwrite", false, "N", new String[] {"Y", "N"}, "Overwrite existing DB2 compression dictionary although table did not change"));
		m_ParameterMatrix.add(new ParameterMatrix("db2lobpsidoverwrite", "DB2Import_ImportLobPsIdOverwrite", false, "N", new String[] {"Y", "N"}, "Overwrite existing DB2 LOB PS Ids although table did not change"));
		m_ParameterMatrix.add(new ParameterMatrix("db2importcomments", "DB2Import_ImportComments", false, "N", new String[] {"Y", "N"}, "Import DB2 comments"));
		m_ParameterMatrix.add(new ParameterMatrix("db2index", "DB2Import_IndexName", false, "", null, "Name of the DB2 index to use"));
		// The switch applies only to CHAR fields whose length is greater than 254.
		m_ParameterMatrix.add(new ParameterMatrix("shiftchartype", "IntelligentTypeChange", false, "N", new String[] {"Y", "N"}, "Make CHAR to VARCHAR if length > 254"));
		m_ParameterMatrix.add(new ParameterMatrix("db2lobs", "DB2Import_ImportLobs", false, "N", new String[] {"Y", "N"}, "Import LOB data types"));
		m_ParameterMatrix.add(new ParameterMatrix("maxloblength", "MssqlImport_MaxLobLength", false, "", null, "Maximum length of LOBs"));
		m_ParameterMatrix.add(new ParameterMatrix("postgresqlindex", "RdbmsSource_PostgreSqlIndex", false, "", null, "Name of index to use"));
		m_ParameterMatrix.add(new ParameterMatrix("postgresqldefaultlength", "PostgreSqlImport_DefaultLength", false, "100", null, "Default length for fields without a length definition"));
		// The default holds five comma-separated counts of 100 each, one per array dimension in
		// the order given.
		m_ParameterMatrix.add(new ParameterMatrix("postgresqldimocc", "PostgreSqlImport_ArrayTypeDimOcc", false, "100,100,100,100,100", null, "Default array type dimension occurrences"));
		m_ParameterMatrix.add(new ParameterMatrix("idmssqlindex", "IdmsSqlImport_IndexName", false, "", null, "Name of the IDMSSQL index to use"));
		// The default "99" is a string like every other default here, so any numeric use has to
		// parse it first.
		m_ParameterMatrix.add(new ParameterMatrix("maxredeflevel", "Agent_File_RedefineLevel", false, "99", null, "Resolve redefines up to level"));
		m_ParameterMatrix.add(new ParameterMatrix("segment", "Agent_File_Segment", false, "", null, "Segment to import"));
		m_ParameterMatrix.add(new ParameterMatrix("createsubtables", "Agent_File_Create_Subtables", false, "N", null, "Resolve OCCURS to subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("createindexfield", "Agent_File_Create_IndexField", false, "N", null, "Create index field for subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("align", "Agent_File_Assembler_Use_Alignment", false, "N", null, "Use alignement for fields"));
		m_ParameterMatrix.add(new ParameterMatrix("record", "Agent_File_Idms_Record", false, "", null, "The IDMS record to import"));
		m_ParameterMatrix.add(new ParameterMatrix("mainkey", "Agent_File_Idms_MainKey", false, "", null, "The IDMS main key"));
		m_ParameterMatrix.add(new ParameterMatrix("cvsegment", "Agent_File_Idms_CvSegment", false, "", null, "The IDMS Central Version DB distinction segment"));
		m_ParameterMatrix.add(new ParameterMatrix("idmscalccontrollength", "Agent_File_Idms_ControlLength_Type", false, "C", new String[] {"C", "M"}, "Calculate the IDMS control length or use 'MINIMUM ROOT LENGTH'"));
		m_ParameterMatrix.add(new ParameterMatrix("idmsbinarypayload", "Agent_File_Idms_BinaryPayload", false, "N", new String[] {"Y", "N"}, "Import record data as single binary payload field"));
		m_ParameterMatrix.add(new ParameterMatrix("adadescriptor", "Adabas_Descriptor", false, "", null, "The descriptor of the Adabas import"));
		m_ParameterMatrix.add(new ParameterMatrix("adapgdefault", "Adabas_PG_Default", false, "2", null, "The default value for the Periodic Group counter of the Adabas import"));
		m_ParameterMatrix.add(new ParameterMatrix("adamfdefault", "Adabas_MF_Default", false, "3", null, "The default value for the Multiple Field counter of the Adabas import"));
		m_ParameterMatrix.add(new ParameterMatrix("adapgcreatesubtables", "Adabas_PG_Create_Subtables", false, "N", null, "Resolve Periodic Groups to subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("adamfcreatesubtables", "Adabas_MF_Create_Subtables", false, "N", null, "Resolve Multiple Fields to subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("adapgcreateindexfield", "Adabas_PG_Create_IndexField", false, "N", null, "Create index field for Periodic Group subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("adamfcreateindexfield", "Adabas_MF_Create_IndexField", false, "N", null, "Create index field for Multiple Field subtables"));
		m_ParameterMatrix.add(new ParameterMatrix("adaciphercode", "Adabas_Ciphercode", false, "", null, "The cipher code for the Adabas import"));
		m_ParameterMatrix.add(new ParameterMatrix("adaignore", "Adabas_IgnoreFieldsWithoutPredict", false, "N", null, "Ignore non PREDICT fields"));
		m_ParameterMatrix.add(new ParameterMatrix("adapredict", "Adabas_Predict", false, "", null, "PREDICT information (db-nr,file-nr,obj-name[,password])"));
		m_ParameterMatrix.add(new ParameterMatrix("adaobject", "Adabas_Object", false, "", null, "Adabas information (file-nr[,password])"));
		m_ParameterMatrix.add(new ParameterMatrix("datacomtable", "Datacom_Table", false, "", null, "The Datacom table to import"));
		m_ParameterMatrix.add(new ParameterMatrix("datacomkey", "Datacom_Key", false, "", null, "The key of the Datacom import"));
		m_ParameterMatrix.add(new ParameterMatrix("datacomflat", "Datacom_Flatten", false, "N", null, "Convert Subtables to a flat structure"));
		m_ParameterMatrix.add(new ParameterMatrix("adareppredict", "PC_File_AdaRep_Predict", false, "", null, "The PREDICT report file"));
		m_ParameterMatrix.add(new ParameterMatrix("jsontitle", "Agent_File_Bigdata_Json_Title", false, "", null, "The table name (title) of the JSON file"));
		m_ParameterMatrix.add(new ParameterMatrix("jsonarrayocc", "Agent_File_Bigdata_Json_Array_Occurrence", false, "5", null, "The maximum JSON array occurence"));
		m_ParameterMatrix.add(new ParameterMatrix("jsonstringdefaultlength", "Agent_File_Bigdata_Json_String_Defaultlength", false, "100", null, "The JSON string default length"));
		m_ParameterMatrix.add(new ParameterMatrix("jsonoutputmsgkey", "Agent_File_Bigdata_Json_Create_Output_Msgfld", false, "Y", new String[] {"Y", "N"}, "Create JSON output field 'MsgKey'"));
		m_ParameterMatrix.add(new ParameterMatrix("mongotable", "Agent_File_MongoDb_TableName", false, "", null, "The table name of the MongoDB file"));
		m_ParameterMatrix.add(new ParameterMatrix("mongoarrayocc", "Agent_File_MongoDb_Array_Occurrence", false, "5", null, "The maximum MongoDB array occurence"));
		m_ParameterMatrix.add(new ParameterMatrix("mongostringdefaultlength", "Agent_File_MongoDb_String_Defaultlength", false, "100", null, "The MongoDB string default length"));
		m_ParameterMatrix.add(new ParameterMatrix("adaddmfile", "Adabas_Luw_Ddm", false, "", null, "The DDM file for the Adabas LUW import (located on Adabas LUW computer)"));
		m_ParameterMatrix.add(new ParameterMatrix("adapredictagent", "AdabasPredict_Agent", false, "", null, "Name of the agent to access the Adabas LUW predict"));
		m_ParameterMatrix.add(new ParameterMatrix("bindagent", "Bindto_Agent", false, "", null, "Agent holding bind information"));
		m_ParameterMatrix.add(new ParameterMatrix("bindpcfile", "Bindto_PCFile", false, "", null, "PC file to bind at"));
		m_ParameterMatrix.add(new ParameterMatrix("bindpcdli", "Bindto_File_Dli_SegmentInfo", false, "", null, "Comma separated string with PC DL/I data to bind at (Segment,Database)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindzosdli", "Bindto_Zos_Dli_SegmentInfo", false, "", null, "Comma separated string with z/OS DL/I data to bind at (Segment,Member,Psb,Dbdlib)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindzosvsam", "Bindto_Zos_Vsam_Filename", false, "", null, "VSAM Cluster file name to bind at"));
		m_ParameterMatrix.add(new ParameterMatrix("bindzospdsps", "Bindto_Zos_Pdsps_Filename", false, "", null, "PDS/PS file name to bind at"));
		m_ParameterMatrix.add(new ParameterMatrix("bindzoscicsfct", "Bindto_Zos_CicsFct_Temp", false, "", null, "Comma separated string with z/OS CICS/FCT data to bind at (Subsys,Name,keypos,keylen)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindvsevsam", "Bindto_Vse_Vsam_Temp", false, "", null, "VSAM Cluster file name and optional catalog to bind at (file;CAT=catalog)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindvseseqfile", "Bindto_Vse_SeqFile_Temp", false, "", null, "Sequential file name and volume to bind at (file;VOL=volume)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindvsedli", "Bindto_Vse_Dli_SegmentInfo", false, "", null, "Comma separated string with z/VSE DL/I data to bind at (Segment,Member,Psb,Dbdlib)"));
		m_ParameterMatrix.add(new ParameterMatrix("bindvsecicsfct", "Bindto_Vse_CicsFct_Temp", false, "", null, "Comma separated string with z/VSE CICS/FCT data to bind at (Subsys,Name,keypos,keylen)"));
		m_ParameterMatrix.add(new ParameterMatrix("keys", "KeyForKeyless", false, "", null, "Key field(s) for import (comma separated list)"));
		// T and R are the only allowed letters, and the default T is the first listed. The output
		// table entry below follows the same rule.
		m_ParameterMatrix.add(new ParameterMatrix("handleexistingintable", "ReImport_ReplaceOrTerminateInputTable", false, "T", new String[] {"T", "R"}, "[T]erminate or [R]eplace already existing input table"));
		m_ParameterMatrix.add(new ParameterMatrix("handleexistingouttable", "ReImport_ReplaceOrTerminateOutputTable", false, "T", new String[] {"T", "R"}, "[T]erminate or [R]eplace already existing output table"));
		m_ParameterMatrix.add(new ParameterMatrix("extendobjects", "OutputObject_Extend", false, "N", new String[] {"Y", "N"}, "Extend output objects"));
		m_ParameterMatrix.add(new ParameterMatrix("clonerepl", "ReImport_AdoptReplicationLinkages", false, "N", new String[] {"Y", "N"}, "Clone existing replication linkages"));
		m_ParameterMatrix.add(new ParameterMatrix("linkoldinnewout", "ReImport_LinkOldInTableWithNewOutTable", false, "N", new String[] {"Y", "N"}, "Link terminated input table to new output table(s)"));
		m_ParameterMatrix.add(new ParameterMatrix("forcereimport", "ReImport_Force", false, "N", new String[] {"Y", "N"}, "Do reimport even if there are no changes"));
		// This short name starts with a digit, unlike the others.
		m_ParameterMatrix.add(new ParameterMatrix("2nddliagent", "Dli_Secondary_Agent", false, "", null, "Agent with access to DLI for importing secondary index"));
		m_ParameterMatrix.add(new ParameterMatrix("2nddlipsb", "Dli_Secondary_Psb", false, "", null, "PSB library and PSB for importing secondary index (psblib,psb)"));
		// The default is empty and is not one of the listed letters, so an empty value has to be
		// acceptable wherever the list is checked. The same holds for replicationruletype.
		m_ParameterMatrix.add(new ParameterMatrix("linkaction", "Link_Action", false, "", new String[] { "C", "D", "A", "R", "B"}, "Table link action: 'C'reate, 'D'elete, 'R'eplace, 'A'ppend or 'B' to add 'out of the blue' linkages only"));
		m_ParameterMatrix.add(new ParameterMatrix("linkinput", "Link_InputTable", false, "", null, "Complete name of the input table to link to an output table"));
		m_ParameterMatrix.add(new ParameterMatrix("linkoutput", "Link_OutputTable", false, "", null, "Complete name of the output table to link to an input table"));
		m_ParameterMatrix.add(new ParameterMatrix("linkmultipleinput", "Link_MultipleInput", false, "Y", new String[] {"Y", "N"}, "If there are multiple versions (validfrom, validuntil) of an input table, link them all"));
		m_ParameterMatrix.add(new ParameterMatrix("linkaddtofields", "Link_AddBlueToFields", false, "", null, "Comma separated list of fields to add an 'out of the blue' linkage at. Works only if a field doesn't already have a normal replication linkage."));
		// Each property has five ':'-separated parts and properties are joined by commas. For
		// example "448:16:0:0:N" is type 448, length 16, scale 0, ccsid 0 and unsigned indicator
		// N.
		m_ParameterMatrix.add(new ParameterMatrix("linkcreatefieldprops", "Link_CreateFieldProps", false, "", null, "Comma separated list of properties if the fields have to be created first. A property consists of type, length, scale, ccsid and unsigned indicator (type:length:scale:ccsid:indicator) e.g. 448:16:0:0:N,452:1:0:0:Y"));
		// Values are joined with "$$$" rather than commas, and each value is type, then ':', then
		// parameter. The sample holds two values, one of type 2818 and one of type 2.
		m_ParameterMatrix.add(new ParameterMatrix("linkconvertprocvalues", "Link_AddBlueValues", false, "", null, "$$$ separated list of convert process values to insert into the created 'out of the blue' linkage. A value consists of type and parameter (type:parameter) e.g. 2818:(=RBA_LRSN_LR=)(=;16)$$$2:=LUWTIME_UTC="));
		// The default ':' splits each entry of -linkconvertcondvalues into five parts. For example
		// "1:<CALC>:TEST:12 -> =;4;6:F" gives type 1, parm1 <CALC>, parm2 TEST, parm3 "12 ->
		// =;4;6" and scope F. Pick another character if a parameter must itself contain ':'.
		m_ParameterMatrix.add(new ParameterMatrix("linkconvertcondparmsep", "Link_AddBlueValuesCondSeparator", false, ":", null, "A character to separate the parameter of option -linkconvertcondvalues."));
		// Entries are joined with "$$$", and inside each entry the parts are split by the
		// -linkconvertcondparmsep character. The two sample entries differ only in parm2 (TEST and
		// PROD).
		m_ParameterMatrix.add(new ParameterMatrix("linkconvertcondvalues", "Link_AddBlueValuesCond", false, "", null, "$$$ separated list of convert condition values to insert into the created 'out of the blue' linkage. A value consists of type, 3 parameters and scope (type:parm1:parm2:parm3:scope) e.g. 1:<CALC>:TEST:12 -> =;4;6:F$$$1:<CALC>:PROD:12 -> =;4;6:F"));
		// The default is empty, which is not among the seven listed letters.
		m_ParameterMatrix.add(new ParameterMatrix("replicationruletype", "ReplicationRule_Type", false, "", new String[] { "A", "B", "C", "E", "I", "J", "W"}, "Create an Replication Rule of this type if creation of replication objects are activated"));
		// The default N means the switch is not deactivated. The journal field names below carry
		// their own defaults for that case.
		m_ParameterMatrix.add(new ParameterMatrix("deactivatebigdatajournal", "ImportDeactivateBigDataJournal", false, "N", new String[] {"Y", "N"}, "Deactivate the recommended switch to Journal replication for BigData output targets (BigQuery, Snowflake, Spark/Iceberg, Vertica)"));
		// The default SourceOperation applies when the switch to Journal replication takes place.
		// The timestamp field below works the same way, with its default SourceTimestamp.
		m_ParameterMatrix.add(new ParameterMatrix("journaloperationfield", "ImportJournal_OperationField", false, "SourceOperation", null, "Field name for the source operation when switching to Journal replication"));
		m_ParameterMatrix.add(new ParameterMatrix("journaltimestampfield", "ImportJournal_TimestampField", false, "SourceTimestamp", null, "Field name for the source change timestamp in UTC when switching to Journal replication"));
		m_ParameterMatrix.add(new ParameterMatrix("oranestedtables", "OutputObject_OraNestedTables", false, "N", new String[] {"Y", "N"}, "Preparations for Oracle nested tables"));
		m_ParameterMatrix.add(new ParameterMatrix("resolveredef", "ResolveRedef_Type", false, "F", new String[] { "F", "E", "C"}, "Type of resolving found redefines ([F]lat, [E]xit, [C]ondition)"));
		m_ParameterMatrix.add(new ParameterMatrix("inputnullable", "InputObject_FieldNullable", false, "N", new String[] { "Y", "N"}, "Make input fields nullable"));
		m_ParameterMatrix.add(new ParameterMatrix("subtableprefix", "OutputObject_SubtablePrefix", false, "", null, "Prefix for subtable names"));
		m_ParameterMatrix.add(new ParameterMatrix("increase", "OutputObject_Increasefactor", false, "1.0", null, "Factor for increasing size of character fields"));
		// A keeps names as they are, L writes them in lower case and U in upper case.
		m_ParameterMatrix.add(new ParameterMatrix("outobjcase", "OutputObject_LetterCase", false, "A", new String[] { "A", "L", "U"}, "Writing output object names: 'A's is, 'L'ower case or 'U'pper case"));
		// The value must follow the pattern YYYY-MM-DD-hh.mm.ss.ffffff, which has six fractional
		// digits. outputvalidfrom uses the same pattern.
		m_ParameterMatrix.add(new ParameterMatrix("inputvalidfrom", "Override_Validfrom_Input", false, "", null, "Timestamp to use as 'Valid from' for input table (YYYY-MM-DD-hh.mm.ss.ffffff)"));
		m_ParameterMatrix.add(new ParameterMatrix("outputvalidfrom", "Override_Validfrom_Output", false, "", null, "Timestamp to use as 'Valid from' for output table (YYYY-MM-DD-hh.mm.ss.ffffff)"));
		m_ParameterMatrix.add(new ParameterMatrix("renameinput", "Override_TableName_Input", false, "", null, "Use this name as input table name"));
		m_ParameterMatrix.add(new ParameterMatrix("removeoutputfieldportion", "FieldnameCorrection_Remove", false, "", null, "Output field name portions to be removed (separated by commas)"));
		m_ParameterMatrix.add(new ParameterMatrix("addoutputfieldprefix", "FieldnameCorrection_Prefix", false, "", null, "Add this prefix to output field names"));
		m_ParameterMatrix.add(new ParameterMatrix("postgresqlarraytypes", "OutputObject_PostgresArrayTypes", false, "N", new String[] { "Y", "N"}, "Use array types instead of subtables"));
	}

	/**
	 * Builds the agent connection settings from 'RepositoryAgentConnection' in the form
	 * user/pass@host:port, with an optional 'RepositoryAgentKeystore' in the form file;pwd. When a
	 * config file is in use, both entries are written back into m_IniProps.
	 */
	void initializeEnvironment() throws Exception {
		m_Environment.fConnectToAgent = true;
		m_Environment.fShowLogon = false;

		String   m_szRepositoryAgentConnection = m_ImportProps.getProperty("RepositoryAgentConnection");
		
		if (m_szRepositoryAgentConnection != null && m_szRepositoryAgentConnection.length() > 0) {
			String szUser = "", szPwd = "", szHost = "", szPort = "";
			// The user is cut at the first '/', so a user name cannot contain '/'. Without any '/'
			// the user stays empty and the whole string goes on to the password and host parsing.
			int nIndex = m_szRepositoryAgentConnection.indexOf("/");
			boolean bIsIpV6 = false;
			
			if (nIndex != -1) {
				szUser = m_szRepositoryAgentConnection.substring(0, nIndex);
				m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}

			// The password is cut at the last '@', so it may itself contain '@' or '/'. For
			// example, "adm/p@ss@host:1234" gives user "adm", password "p@ss" and leaves
			// "host:1234".
			nIndex = m_szRepositoryAgentConnection.lastIndexOf("@");
			
			if (nIndex != -1) {
				szPwd = m_szRepositoryAgentConnection.substring(0, nIndex);
				
				if (AgentCommunication.checkPwd(szPwd, null) != null) {
					m_szErrorMessages.add(AgentCommunication.getPwdError());
					reportErrorMessages(true);
				}
				
				// The password is checked in its raw form and then replaced by its encoded form.
				// Both the environment and the rewritten 'connect' entry receive only the encoded
				// value.
				szPwd = AgentCommunication.encPwd(szPwd, null, null);
				m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}

			// A bracketed host is read as IPv6. "[::1]:5000" gives host "::1" and port "5000". A
			// bracketed host without "]:" leaves host and port empty, which the check below
			// rejects. An unbracketed IPv6 address would be split at its first ':'.
			if (m_szRepositoryAgentConnection.startsWith("[")) {
				nIndex = m_szRepositoryAgentConnection.indexOf("]:");
				
				if (nIndex != -1) {
					bIsIpV6 = true;
					szHost = m_szRepositoryAgentConnection.substring(1, nIndex);
					szPort = m_szRepositoryAgentConnection.substring(nIndex + 2);
				}
			} else {
				nIndex = m_szRepositoryAgentConnection.indexOf(":");
				
				if (nIndex != -1) {
					szHost = m_szRepositoryAgentConnection.substring(0, nIndex);
					szPort = m_szRepositoryAgentConnection.substring(nIndex + 1);
				}
			}

			if (szHost.length() == 0 || szPort.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("Invalid 'connect' parameter. Supported format is user/pass@host:port"));
				reportErrorMessages(true);
			}

			String szKeyStore = m_ImportProps.getProperty("RepositoryAgentKeystore");
			
			if (szKeyStore != null && szKeyStore.length() > 0) {
				int nPos = szKeyStore.indexOf(";");
				
				if (nPos != -1) {
					m_Environment.szConnectKeyStore = szKeyStore.substring(0, nPos);
					m_Environment.szConnectKeyStorePwd = szKeyStore.substring(nPos + 1);
					
					if (AgentCommunication.checkPwd(m_Environment.szConnectKeyStorePwd, null) != null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					
					m_Environment.szConnectKeyStorePwd = AgentCommunication.encPwd(m_Environment.szConnectKeyStorePwd, null, null);

					// SSL is switched on only when both the keystore path and the encoded password
					// are non-empty. For example, "ks.jks;" with nothing after the ';' still
					// passes the format check.
					if (m_Environment.szConnectKeyStore.length() > 0 && m_Environment.szConnectKeyStorePwd.length() > 0) {
						m_Environment.fAgentSSLConnect = true;
					}

					// The keystore entry is written back with the encoded password, in the same
					// file;pwd form it was read in.
					if (m_szCfgFile.length() > 0) {
						// Update properties in the config file
						m_IniProps.remove("keystore");
						m_IniProps.setProperty("keystore", String.format("%s;%s", m_Environment.szConnectKeyStore, m_Environment.szConnectKeyStorePwd));
					}
				} else {
					m_szErrorMessages.add(m_Lang.GetText("Invalid 'keystore' parameter. Supported format is keystorefile;keystorepwd"));
					reportErrorMessages(true);
				}
			}

			m_Environment.szUsername	= szUser;
			m_Environment.szPwd			= szPwd;
			m_Environment.szAgentIP		= szHost;
			m_Environment.iAgentPort	= AgentCommunication.parseInt(szPort);
			m_Environment.GroupId		= m_ImportProps.getProperty("GroupId");
			m_Environment.Lang			= m_Lang;

			if (m_szCfgFile.length() > 0) {
				// Update properties in the config file
				m_IniProps.remove("connect");
				
				// The brackets are restored so the rewritten entry parses back to the same host
				// and port.
				if (bIsIpV6) {
					m_IniProps.setProperty("connect",	String.format("%s/%s@[%s]:%s", szUser, szPwd, szHost, szPort));
				} else {
					m_IniProps.setProperty("connect",	String.format("%s/%s@%s:%s", szUser, szPwd, szHost, szPort));
				}
			}
		}
		
		// This runs even when no agent connection was given, so the environment is always
		// published with fConnectToAgent true and fShowLogon false.
		Dashboard.setEnvironment(m_Environment);
	}

	/**
	 * Rejects a null or empty argument list. Unknown parameter names are checked before any values
	 * are filled in.
	 */
	private void createImportProperties(String[] args) throws Exception {
		traceLine("Analyzing program parameters." );
		
		m_ImportProps.clear();
		
		if (args == null || args.length == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// first we check for any invalid parameters
		checkForUnknownImportProperties(args);
		
		// then we fill in available parameters
		getImportProperties(args);
	}

	/**
	 * Same steps as the argument variant, but it reads from the config file and has no empty-input
	 * check of its own.
	 */
	private void createImportProperties(String szConfigFile) throws Exception {
		traceLine("Analyzing program parameters." );
		
		m_ImportProps.clear();
		
		// first we check for any invalid parameters
		checkForUnknownImportProperties(szConfigFile);
		
		// then we fill in available parameters
		getImportProperties(szConfigFile);
	}

	/**
	 * Validates the combined import properties. An empty set is reported first, and each rule
	 * reports its own message.
	 */
	private void checkImportProperties() throws Exception {
		traceLine("Checking program parameters." );

		if (m_ImportProps.size() == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// DLI secondary index creation
		String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
		if (szDliSecondaryAgent != null && szDliSecondaryAgent.length() > 0 ) {
			String[] szNeededProperties = new String[] { "Dli_Secondary_Psb" };
			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for creating secondary DLI index.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
			// Creating a secondary DLI index clears ObjectsToCreate, so the output and input
			// checks below are skipped for it.
			m_ImportProps.setProperty("ObjectsToCreate", "");
			m_ImportProps.setProperty("InputSourceType", "2NDDLIINDEX");
		}

		// Secondary LINK table creation
		String szLinkAction = m_ImportProps.getProperty("Link_Action");

		if (szLinkAction != null && szLinkAction.length() != 0) {
			String[] szNeededProperties = new String[] { "Link_InputTable", "Link_OutputTable"};
			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for linking tables.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
			// This block runs after the DLI block, so when both are given, CREATELINKS replaces
			// 2NDDLIINDEX as the input source type.
			m_ImportProps.setProperty("ObjectsToCreate", "");
			m_ImportProps.setProperty("InputSourceType", "CREATELINKS");
		}
		
		// check needed properties for creating output objects
		String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		if (szObjectToCreate.contains("O")) {
			String[] szNeededProperties = new String[] { "OutputTarget" };

			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for creating output objects.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
		}

		// check needed properties for creating input tables
		if (!szObjectToCreate.equals("O") && szObjectToCreate.contains("I")) {
			// only here we have to check the input source properties
			String szDataSource = m_ImportProps.getProperty("DataSource");
			String szAgentFile	= m_ImportProps.getProperty("Agent_File_Filename");

			// Exactly one of data source and agent file must be set. None is rejected here, and
			// both are rejected just below.
			if ((szDataSource == null || szDataSource.length() == 0) && (szAgentFile == null || szAgentFile.length() == 0)) {
				m_szErrorMessages.add(m_Lang.GetText("No data source and no agent file is specified. At least one of these specifications is needed."));
				reportErrorMessages(true);
			}
			
			if (szDataSource != null && szDataSource.length() > 0 && szAgentFile != null && szAgentFile.length() > 0) {
				m_szErrorMessages.add(m_Lang.GetText("A data source and an agent file are specified. This is an invalid combination."));
				reportErrorMessages(true);
			}

			// In case of binding we check if binding information are specified at all
			String szBindToAgent = m_ImportProps.getProperty("Bindto_Agent");

			// Together with the next block, this requires exactly one of the nine binding
			// properties once a binding agent is set. This block rejects having none of them.
			if (szBindToAgent != null && szBindToAgent.length() > 0) {
				String szBindToFile      = m_ImportProps.getProperty("Bindto_PCFile");
				String szBindToZosDli	= m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
				String szBindToZosVsam   = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
				String szBindToZosPdsps  = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
				String szBindToZosCicsFct= m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
				String szBindToVseVsam   = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
				String szBindToVseSeqFile= m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
				String szBindToVseDli	 = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
				String szBindToVseCicsFct= m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");

				if ((szBindToFile == null			|| szBindToFile.length() == 0) &&
					(szBindToZosDli == null		|| szBindToZosDli.length() == 0) &&
					(szBindToZosVsam == null		|| szBindToZosVsam.length() == 0) &&
					(szBindToZosPdsps == null	|| szBindToZosPdsps.length() == 0) &&
					(szBindToZosCicsFct == null	|| szBindToZosCicsFct.length() == 0) &&
					(szBindToVseVsam == null		|| szBindToVseVsam.length() == 0) &&
					(szBindToVseSeqFile == null	|| szBindToVseSeqFile.length()==0)&&
					(szBindToVseDli == null		|| szBindToVseDli.length() == 0) &&
					(szBindToVseCicsFct == null	|| szBindToVseCicsFct.length() == 0))
				{
					m_szErrorMessages.add(m_Lang.GetText("An agent for binding was specified, but no further binding information are available."));
					reportErrorMessages(true);
				}
			}
			
			// In case of binding we check here that only one binding information is specified
			if (szBindToAgent != null && szBindToAgent.length() > 0) {
				// This block rejects having more than one binding property.
				int nBindInformation = 0;

				String szBindToFile		 = m_ImportProps.getProperty("Bindto_PCFile");
				String szBindToZosDli	 = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
				String szBindToZosVsam   = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
				String szBindToZosPdsps  = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
				String szBindToZosCicsFct= m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
				String szBindToVseVsam   = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
				String szBindToVseSeqFile= m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
				String szBindToVseDli	 = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
				String szBindToVseCicsFct= m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");

				if (szBindToFile != null && szBindToFile.length() > 0)			nBindInformation++;
				if (szBindToZosDli != null && szBindToZosDli.length() > 0)	nBindInformation++;
				if (szBindToZosVsam != null && szBindToZosVsam.length() > 0)	nBindInformation++;
				if (szBindToZosPdsps != null && szBindToZosPdsps.length() > 0)	nBindInformation++;
				if (szBindToZosCicsFct != null && szBindToZosCicsFct.length() > 0)	nBindInformation++;
				if (szBindToVseVsam != null && szBindToVseVsam.length() > 0)		nBindInformation++;
				if (szBindToVseSeqFile != null && szBindToVseSeqFile.length() > 0)nBindInformation++;
				if (szBindToVseDli != null && szBindToVseDli.length() > 0)	nBindInformation++;
				if (szBindToVseCicsFct != null && szBindToVseCicsFct.length() > 0)nBindInformation++;
				
				if (nBindInformation > 1) {
					m_szErrorMessages.add(m_Lang.GetText("An agent for binding was specified, but there are multiple binding information available."));
					reportErrorMessages(true);
				}
			}
		}

		String szExtendObjects = m_ImportProps.getProperty("OutputObject_Extend");
		// The match is exact, so "OIR" or "IO" is rejected even though the same letters are
		// present.
		if (szExtendObjects != null  && szExtendObjects.equals("Y") && !szObjectToCreate.equals("IOR")) {
			m_szErrorMessages.add(m_Lang.GetText("Extending objects can only be used when all repository objects are to be created (parameter -objects=IOR)."));
			reportErrorMessages(true);
		}

		String szReimportInput = m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable");
		if (szReimportInput.equals("R") && szExtendObjects.equals("Y")) {
			m_szErrorMessages.add(m_Lang.GetText("Option 'Extend existing objects' is not possible in combination with option 'Replace existing input tables' (parameter -handleexistingintable=R)."));
			reportErrorMessages(true);
		}

		String szReimportForce = m_ImportProps.getProperty("ReImport_Force");
		// Forcing a reimport is allowed only when existing input tables are replaced.
		if (szReimportForce.equals("Y") && !szReimportInput.equals("R")) {
			m_szErrorMessages.add(m_Lang.GetText("Option 'Force Reimport' (parameter -forcereimport=Y) is only possible in combination with option 'Replace existing input tables' (parameter -handleexistingintable=R)."));
			reportErrorMessages(true);
		}
		
		// Both override timestamps are checked only when given. An absent or empty value is
		// accepted.
		String szOverrideValidfromInput = m_ImportProps.getProperty("Override_Validfrom_Input");
		if (szOverrideValidfromInput != null && szOverrideValidfromInput.length() > 0) {
			if (!TimeStamp.testTimestamp(szOverrideValidfromInput)) {
				m_szErrorMessages.add(m_Lang.GetText("The format of the timestamp '%s' is invalid (YYYY-MM-DD-hh.mm.ss.ffffff).", szOverrideValidfromInput));
				reportErrorMessages(true);
			}
		}
	
		String szOverrideValidfromOutput = m_ImportProps.getProperty("Override_Validfrom_Output");
		if (szOverrideValidfromOutput != null && szOverrideValidfromOutput.length() > 0) {
			if (!TimeStamp.testTimestamp(szOverrideValidfromOutput)) {
				m_szErrorMessages.add(m_Lang.GetText("The format of the timestamp '%s' is invalid (YYYY-MM-DD-hh.mm.ss.ffffff).", szOverrideValidfromOutput));
				reportErrorMessages(true);
			}
		}
	}

  /**
   * Validates the import properties against the repository and the agents, and fills in derived
   * properties: OutputTargetType, InputSourceType, RdbmsSource_Source or Host_DataSource, the
   * binding file info and Dli_Secondary_Agent_Platform. Each failure adds a localized message and
   * calls reportErrorMessages(true) at once. Every repository lookup uses the current UTC time.
   */
  private void checkImportPropertiesNeedingAgent() throws Exception {
    // check to make sure agent has all the stuff it needs
    String szGroupId = m_ImportProps.getProperty("GroupId");
    int nIndex;

    // get output target if specified
    String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
    if (szOutputTarget != null && szOutputTarget.length() > 0) {
      ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
        TimeStamp.getNowUTC());
      // Exactly one matching output target is required. Zero matches and several matches both
      // produce the same "does not exist" error.
      if (OutputTargets == null || OutputTargets.size() != 1) {
        m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
          new Object[]{szOutputTarget }));
        reportErrorMessages(true);
      } else {
        // The target type is taken from the single matching target so later steps can read it from
        // the properties.
        m_ImportProps.setProperty("OutputTargetType", OutputTargets.get(0).m_szTargetType);
      }
    }

    // get data source and filename if specified
    String szDataSource = m_ImportProps.getProperty("DataSource");
    String szAgentFile = m_ImportProps.getProperty("Agent_File_Filename");
    // A file name takes precedence over DataSource. When Agent_File_Filename is set, the data
    // source is not looked up and the type is forced to FILE.
    if (szAgentFile != null && szAgentFile.length() > 0) {
      // force type to "FILE"
      m_ImportProps.setProperty("InputSourceType", "FILE");
    } else if (szDataSource != null && szDataSource.length() > 0) {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "", szDataSource, 
        TimeStamp.getNowUTC());
      // As with output targets, the data source must resolve to exactly one repository entry.
      if (DataSources == null || DataSources.size() != 1) {
        m_szErrorMessages.add(m_Lang.GetText("The specified data source '%s' does not exist.",
          new Object[]{szDataSource}));
        reportErrorMessages(true);
      } else {
        RepoDataSource DataSource = DataSources.get(0);
        m_ImportProps.setProperty("InputSourceType", DataSource.m_szSourceType);
        if (DataSource.m_szSourceType.equals("ADABAS")) {
          String szConnectionString = DataSource.m_szConnectionString;
          // An ADABAS source whose connection string has no "SVC=" becomes ADABASLUW. With "SVC="
          // it stays ADABAS. The substring is matched case-sensitively, anywhere in the string.
          nIndex = szConnectionString.indexOf("SVC=");
          if (nIndex == -1) {
            m_ImportProps.setProperty("InputSourceType", "ADABASLUW");
          } else {
            m_ImportProps.setProperty("InputSourceType", "ADABAS");
          }
        }
        else {
          if (DataSource.m_szSourceType.equals("DATACOM")) {
            m_ImportProps.setProperty("InputSourceType", "DATACOM");
          }
        }
      }
    }

    // check the parameters needed by the input source type
    String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
    if (szInputSourceType != null && szInputSourceType.length() > 0) {
      // Every relational source type requires a table creator and a table name. Each copies the
      // data source name into RdbmsSource_Source.
      if (szInputSourceType.equals("DB2")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "DB2" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("ODBC")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ODBC" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("ORACLE")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "ORACLE" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("INFORMIX")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "INFORMIX" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MSSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MSSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("POSTGRESQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "POSTGRESQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MARIADB")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MARIADB" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MYSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MYSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("EXASOL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "EXASOL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("TERADATA")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "TERADATA" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("IDMSSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "IDMSSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("FILE")) {
        // For FILE, both the agent and the file name must be present, even when FILE was forced by
        // a file name.
        String[] szNeededProperties = { "Agent_File_Agent", "Agent_File_Filename" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "FILE" }));
            reportErrorMessages(true);
          }
        }
      } else if (szInputSourceType.equals("ADABAS")) {
        String[] szNeededProperties = { "Adabas_Object" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ADABAS" }));
            reportErrorMessages(true);
          }
        }
        // Host types record the data source under Host_DataSource rather than RdbmsSource_Source.
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      } else if (szInputSourceType.equals("ADABASLUW")) {
        String[] szNeededProperties = { "Adabas_Object" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ADABAS LUW" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      } else if (szInputSourceType.equals("DATACOM")) {
        String[] szNeededProperties = { "Datacom_Table" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "DATACOM" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      }

      // if we are going to use the file agent as input, check to make sure
      // the agent exists if it was specified
      if (szInputSourceType.equals("FILE")) {
        String szFileAgent = m_ImportProps.getProperty("Agent_File_Agent");
        // "Local PC" is matched both as the literal and in its translated form. Either spelling
        // skips the repository lookup for the file agent.
        if (szFileAgent != null && szFileAgent.length() > 0 && !szFileAgent.equals("Local PC")
          && !szFileAgent.equals(m_Lang.GetText("Local PC", new Object[0]))) {
          ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szFileAgent, TimeStamp.getNowUTC());
          if (Agents == null || Agents.size() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("The specified file agent '%s' does not exist.",
              new Object[] { szFileAgent }));
            reportErrorMessages(true);
          }
        }
      }
    }

    // check the bind agent if objects of type "I" are to be created
    String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
    // Any occurrence of the uppercase letter "I" in ObjectsToCreate triggers the bind agent
    // checks, wherever it appears in the string.
    if (szObjectToCreate != null && szObjectToCreate.length() > 0 && szObjectToCreate.contains("I")) {
      // check to see if we have an agent to bind to
      ArrayList<RepoAgent> Agents;
      RepoAgent agent;
      String szBindToAgent = m_ImportProps.getProperty("Bindto_Agent");
      // An empty Bindto_Agent skips all binding checks, even when "I" objects are requested.
      if (szBindToAgent != null && szBindToAgent.length() > 0) {
        // check to see if it's a valid agent
        Agents = RepoAgent.get(szGroupId, szBindToAgent, TimeStamp.getNowUTC());
        if (Agents == null || Agents.size() == 0) {
          m_szErrorMessages.add(m_Lang.GetText("The specified bind agent '%s' does not exist.",
            new Object[] { szBindToAgent }));
          reportErrorMessages(true);
        } else {
          // Agent lookups require at least one match, and the first match is used.
          agent = Agents.get(0);
          // The platform is classified by prefix: "z/OS", then "z/V". Any other platform is
          // treated as a PC agent and needs Bindto_PCFile.
          if (agent.m_szPlatform.startsWith("z/OS")) {
            // check z/OS binding sources
            String szBindToZosDli = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
            String szBindToZosVsam = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
            String szBindToZosPdsps = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
            String szBindToZosCicsFct = m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
            // At least one of the four z/OS binding sources must be non-empty. Of these four, only
            // the CICS FCT value is validated further here.
            if (
            // nothing is provided
            (szBindToZosDli == null || szBindToZosDli.length() == 0)
              && (szBindToZosVsam == null || szBindToZosVsam.length() == 0)
              && (szBindToZosPdsps == null || szBindToZosPdsps.length() == 0)
              && (szBindToZosCicsFct == null || szBindToZosCicsFct.length() == 0)
            ) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a z/OS agent but no z/OS source is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }

            // check CICS File FCT
            if (szBindToZosCicsFct != null && szBindToZosCicsFct.length() > 0) {
              // get the file info
              m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");
              // Expected form is "subsystem,file[,keypos,keylen]". For example "SUB1,FILEA,0,8"
              // gives subsystem "SUB1", file "FILEA", key position "0" and key length "8". The key
              // fields are used only when the file is not of type "K".
              String[] szSplit = szBindToZosCicsFct.split(",");
              if (szSplit.length < 2) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "The specified %s CICS FCT binding information '%s' has invalid syntax.", new Object[] { "z/OS",
                    szBindToZosCicsFct }));
                reportErrorMessages(true);
              }

              String szSubsystem = szSplit[0];
              Properties[] FileProps = ImportAgentAccess.getAgent().getAgentCICSVSAMFiles(szSubsystem, szBindToAgent);
              if (FileProps == null || FileProps.length == 0) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM files could be found for specified subsystem '%s'.", new Object[] { szSubsystem }));
                reportErrorMessages(true);
              }
              for (Properties prop : FileProps) {
                String szFileName = prop.getProperty("FILENAME");
                if (szFileName.equals(szSplit[1])) {
                  m_ImportProps.put("Bindto_Zos_CicsFct_FileInfo", prop);
                  break;
                }
              }
              // get() is used instead of getProperty() because the stored value is a Properties
              // object, not a String, and Properties.getProperty returns null for any non-String
              // value.
              if (m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szSplit[1] }));
                reportErrorMessages(true);
              } else {
                Properties prop = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
                // A FILETYPE other than "K" is a non-KSDS file, so the key position and length
                // must come from the third and fourth comma-separated fields.
                if (!prop.getProperty("FILETYPE").equals("K")) {
                  if (szSplit.length < 4) {
                    m_szErrorMessages
                      .add(m_Lang
                        .GetText(
                          "The specified %s CICS FCT file is not a KSDS file and needs key position and length specified.",
                          new Object[] { "z/OS" }));
                    reportErrorMessages(true);
                  }
                  // Writes into the same Properties object that is stored under
                  // Bindto_Zos_CicsFct_FileInfo, so the stored file info carries the key position
                  // and length.
                  prop.setProperty("KEYPOS", szSplit[2]);
                  prop.setProperty("KEYLEN", szSplit[3]);
                }
              }
            }
          } else if (agent.m_szPlatform.startsWith("z/V")) {
            // check z/VSE binding sources
            String szBindToVseVsam = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
            String szBindToVseSeqFile = m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
            String szBindToVseDli = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
            String szBindToVseCicsFct = m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");
            if (
            // nothing is provided
            (szBindToVseVsam == null || szBindToVseVsam.length() == 0)
              && (szBindToVseSeqFile == null || szBindToVseSeqFile.length() == 0)
              && (szBindToVseDli == null || szBindToVseDli.length() == 0)
              && (szBindToVseCicsFct == null || szBindToVseCicsFct.length() == 0)
            ) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a z/VSE agent but no z/VSE source is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }

            // check z/VSE VSAM
            if (szBindToVseVsam != null && szBindToVseVsam.length() > 0) {
              m_ImportProps.remove("Bindto_Vse_Vsam_FileInfo");
              String szFile = szBindToVseVsam;
              String szCatalog = "";
              // ";CAT=" is 5 characters, so the catalog starts at nCatalogPos + 5. For example
              // "A.B;CAT=C.D" gives file "A.B" and catalog "C.D". Without the suffix, the whole
              // value is the file name.
              int nCatalogPos = szBindToVseVsam.indexOf(";CAT=");
              if (nCatalogPos != -1) {
                szFile = szBindToVseVsam.substring(0, nCatalogPos);
                szCatalog = szBindToVseVsam.substring(nCatalogPos + 5);
              }

              // get the file info
              ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = null;
              if (szCatalog.length() > 0) {
                Entries = ImportAgentAccess.getAgent().getVSEVSAMListFromAgent(szCatalog, szBindToAgent);

                // check to see if we found any files
                if (Entries == null || Entries.size() == 0) {
                  m_szErrorMessages.add(m_Lang.GetText("No VSAM files could be found for specified catalog '%s'.",
                    new Object[] { szCatalog }));
                  reportErrorMessages(true);
                }
              } else {
                // With no catalog given, the list is requested with a single space. An empty
                // result here gets no catalog error, only the "not found" error further down.
                Entries = ImportAgentAccess.getAgent().getVSEVSAMListFromAgent(" ", szBindToAgent);
              }
              // The label is on the if block, so break outer leaves the block at the first file
              // whose name matches exactly.
              outer: if (Entries != null && Entries.size() > 0) {
                for (AgentCommunication.VSE_VSAM_Entry entry : Entries) {
                  String szFileName = entry.FileName;
                  if (szFileName.equals(szFile)) {
                    m_ImportProps.put("Bindto_Vse_Vsam_FileInfo", entry);
                    break outer;
                  }
                }
              }

              // check to see if we got the file
              if (m_ImportProps.get("Bindto_Vse_Vsam_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szFile }));
                reportErrorMessages(true);
              }
            }

            // check z/VSE Sequential File
            else if (szBindToVseSeqFile != null && szBindToVseSeqFile.length() > 0) {
              m_ImportProps.remove("Bindto_Vse_SeqFileInfo");
              String szFile = szBindToVseSeqFile;
              String szVolume = "";
              // ";VOL=" is 5 characters, so the volume starts at nVolumePos + 5. For example
              // "MY.SEQ;VOL=VOL001" gives file "MY.SEQ" and volume "VOL001".
              int nVolumePos = szBindToVseSeqFile.indexOf(";VOL=");
              if (nVolumePos != -1) {
                szFile = szBindToVseSeqFile.substring(0, nVolumePos);
                szVolume = szBindToVseSeqFile.substring(nVolumePos + 5);
              }

              // check to see if the volume is valid
              if (szVolume.length() > 0) {
                ArrayList<AgentCommunication.VSE_Volume> Volumes = ImportAgentAccess.getAgent().getVSEVolumeListFromAgent(szBindToAgent,
                  true);
                if (Volumes == null || Volumes.size() == 0) {
                  m_szErrorMessages.add(m_Lang.GetText("There are no VOLUMES defined on agent '%s'.", new Object[] { szBindToAgent }));
                  reportErrorMessages(true);
                } else {
                  boolean bVolumeFound = false;
                  for (AgentCommunication.VSE_Volume volume : Volumes) {
                    String szVolumeName = volume.Name;
                    // Volume names must match exactly, including case.
                    if (szVolumeName.equals(szVolume)) {
                      bVolumeFound = true;
                      break;
                    }
                  }
                  if (!bVolumeFound) {
                    m_szErrorMessages.add(m_Lang.GetText("No VOLUME could be found for specified name '%s'.",
                      new Object[] { szVolume }));
                    reportErrorMessages(true);
                  }
                }
              }

              // get the file info
              ArrayList<AgentCommunication.VSE_VTOC_Entry> Entries = ImportAgentAccess.getAgent()
                .getVSEVolumeVTOCFromAgent(szVolume, szBindToAgent, true);
              outer: if (Entries != null && Entries.size() > 0) {
                for (AgentCommunication.VSE_VTOC_Entry entry : Entries) {
                  String szFileName = entry.Name;
                  if (szFileName.equals(szFile)) {
                    m_ImportProps.put("Bindto_Vse_SeqFileInfo", entry);
                    break outer;
                  }
                }
              } else {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No sequential files could be found within specified VOLUME '%s'.", new Object[] { szVolume }));
                reportErrorMessages(true);
              }

              // check to see if we got the file
              if (m_ImportProps.get("Bindto_Vse_SeqFileInfo") == null) {
                // The message names the volume only when one was part of the binding value.
                if (szVolume.length() > 0) {
                  m_szErrorMessages.add(m_Lang.GetText(
                    "No sequential file could be found for specified name '%s' on VOLUME '%s'.", new Object[] {
                      szFile, szVolume }));
                } else {
                  m_szErrorMessages.add(m_Lang.GetText(
                    "No sequential file could be found for specified name '%s'.", new Object[] { szFile }));
                }
                reportErrorMessages(true);
              }
            }

            // check z/VSE CICS File FCT
            else if (szBindToVseCicsFct != null && szBindToVseCicsFct.length() > 0) {
              // get the file info
              m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");
              String[] szSplit = szBindToVseCicsFct.split(",");
              if (szSplit.length < 2) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "The specified %s CICS FCT binding information '%s' has invalid syntax.", new Object[] { "z/VSE",
                    szBindToVseCicsFct }));
                reportErrorMessages(true);
              }

              String szSubsystem = szSplit[0];
              Properties[] FileProps = ImportAgentAccess.getAgent().getAgentCICSVSAMFiles(szSubsystem, szBindToAgent);
              if (FileProps == null || FileProps.length == 0) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM files could be found for specified subsystem '%s'.", new Object[] { szSubsystem }));
                reportErrorMessages(true);
              }
              for (Properties prop : FileProps) {
                String szFileName = prop.getProperty("FILENAME");
                if (szFileName.equals(szSplit[1])) {
                  m_ImportProps.put("Bindto_Zos_CicsFct_FileInfo", prop);
                  break;
                }
              }
              if (m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szSplit[1] }));
                reportErrorMessages(true);
              } else {
                Properties prop = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
                if (!prop.getProperty("FILETYPE").equals("K")) {
                  if (szSplit.length < 4) {
                    m_szErrorMessages
                      .add(m_Lang
                        .GetText(
                          "The specified %s CICS FCT file is not a KSDS file and needs key position and length specified.",
                          new Object[] { "z/VSE" }));
                    reportErrorMessages(true);
                  }
                  prop.setProperty("KEYPOS", szSplit[2]);
                  prop.setProperty("KEYLEN", szSplit[3]);
                }
              }
            }
          } else {
            // we should have a PC file selected
            String szBindToFile = m_ImportProps.getProperty("Bindto_PCFile");
            if (szBindToFile == null || szBindToFile.length() == 0) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a PC agent but no PC file is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }
          }
        }
      }
    }

    // check DLI secondary import agent
    String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
    // The DLI secondary agent must exist and run on a z/OS or "z/V" platform. Its platform is
    // normalised to "z/OS" or "z/VSE" in Dli_Secondary_Agent_Platform.
    if (szDliSecondaryAgent != null && szDliSecondaryAgent.length() > 0) {
      // we have a secondary agent... prepare to import DLI secondary indexes
      // make sure it exists and is a host agent
      ArrayList<RepoAgent> Agents;
      RepoAgent agent;
      Agents = RepoAgent.get(szGroupId, szDliSecondaryAgent, TimeStamp.getNowUTC());
      if (Agents == null || Agents.size() == 0) {
        m_szErrorMessages.add(m_Lang.GetText(
          "The specified agent '%s' for importing secondary DLI indexes does not exist.",
          new Object[] { szDliSecondaryAgent }));
        reportErrorMessages(true);
      } else {
        agent = Agents.get(0);
        if (agent.m_szPlatform.startsWith("z/OS")) {
          m_ImportProps.setProperty("Dli_Secondary_Agent_Platform", "z/OS");
        } else if (agent.m_szPlatform.startsWith("z/V")) {
          m_ImportProps.setProperty("Dli_Secondary_Agent_Platform", "z/VSE");
        } else {
          m_szErrorMessages.add(m_Lang.GetText(
            "The specified agent '%s' for importing secondary DLI indexes is not a host agent.",
            new Object[] { szDliSecondaryAgent }));
          reportErrorMessages(true);
        }
      }
    }
  }

  /**********************************************************************!
   * <p>
   * Check for unknown parameters from the initialization file and the command line.
   * </p>
   * @param args - Command line parameters.
   *
   * @throws Exception
   ***********************************************************************/
  private void checkForUnknownImportProperties(String[] args) throws Exception 
  { 
    //
    // Check for unknown import properties from initialisation file
    //
    if (m_IniProps.size()>0) 
    { 
      Set<String> set = m_IniProps.stringPropertyNames();
      String[] szArray = set.toArray(new String[0]); 
      for (String szParameter : szArray)
      {  
        //
        // Initialize the found parameter state
        //
        boolean bKnownParameter = false;
          
        //
        // Compare the parameter name in lower case
        //
        szParameter = szParameter.toLowerCase();
        
        //
        // Now check against all possible parameters
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        { 
          // A key matches a matrix name with or without a leading "-". The key is lowercased first
          // and then compared exactly, so "-Connect" and "connect" both match the name "connect".
          String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
          String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

          if (    (szParameter.equals(szEyeCatcher1)) 
               || (szParameter.equals(szEyeCatcher2)) )
          {
            bKnownParameter = true;
            break;
          }
        } // end for 
    
        //
        // Show error message for unknown parameter
        //
        if (!bKnownParameter) 
        { 
          // The message shows the lowercased name, not the spelling from the file.
          String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
          reportErrorMessages(szMsg,true);
        }
        
      } // end for found keys

    } // end if there are other parameter 

    //
    // Check for unknown import properties from command line
    //
    for (String szParameter : args) 
    { 
      //
      // Initialize the found parameter state
      //
      boolean bKnownParameter = false;
        
      //
      // Compare the parameter name in lower case
      //
      szParameter = szParameter.toLowerCase();
      
      //
      // Strip the value from the command line parameter
      //
      int nValuePos = szParameter.indexOf("=");
      // indexOf never returns a position past the end, so the second condition always holds once
      // "=" is found. "-Connect=Host" is checked as "-connect", and "-x=" as "-x"; arguments
      // without "=" are compared whole.
      if (nValuePos != -1 && nValuePos <=szParameter.length()-1) 
        szParameter = szParameter.substring(0,nValuePos);

      //
      // Now check against all possible parameters
      //
      for (ParameterMatrix entry : m_ParameterMatrix) 
      { 
        String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
        String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

        if (    (szParameter.equals(szEyeCatcher1)) 
             || (szParameter.equals(szEyeCatcher2)) )
        {
          bKnownParameter = true;
          break;
        }
      } // end for 
    
      //
      // Show error message for unknown parameter
      //
      if (!bKnownParameter) 
      { 
        String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
        reportErrorMessages(szMsg,true);
      }
      
    } // end for all arguments
  }

  /**********************************************************************!
   * <p>
   * Check for unknown parameters from the initialization file.
   * </p>
   *
   * @param szConfigFile - Initialization data.
   *
   * @throws Exception
   ***********************************************************************/
  private void checkForUnknownImportProperties(String szConfigFile) throws Exception 
  { 
    //
    // Check for unknown import properties from initialisation file
    //
    if (m_IniProps.size()>0) 
    { 
      // Same check as the INI part of the command-line variant: each key is lowercased and must
      // equal a name or "-" plus that name.
      Set<String> set = m_IniProps.stringPropertyNames();
      String[] szArray = set.toArray(new String[0]); 
      for (String szParameter : szArray)
      {  
        //
        // Initialize the found parameter state
        //
        boolean bKnownParameter = false;
          
        //
        // Compare the parameter name in lower case
        //
        szParameter = szParameter.toLowerCase();
        
        //
        // Now check against all possible parameters
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        { 
          String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
          String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

          if (    (szParameter.equals(szEyeCatcher1)) 
               || (szParameter.equals(szEyeCatcher2)) )
          {
            bKnownParameter = true;
            break;
          }
        } // end for 
    
        //
        // Show error message for unknown parameter
        //
        if (!bKnownParameter) 
        { 
          String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
          reportErrorMessages(szMsg,true);
        }
        
      } // end for found keys

    } // end if there are other parameter 
  }

  /***********************************************************************!
   * <p>
   * Check that an output name was given if output objects should be created.
   * </p>
   * 
   * @throws Exception
   ***********************************************************************/
  private void checkForOutputTargetNameNeeded() throws Exception 
  {
    //
    // Determine current object to create
    //
    String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
    
    //
    // Check now if the output name was set, if the output should be created
    //
    if ( szObjectToCreate.contains( "O" ) )
    {
      //
      // Get the value from the matrix
      //
      String szPropertyValue = m_ImportProps.getProperty("OutputObject_Name");
      // A missing or empty output name is an error only when ObjectsToCreate contains an uppercase
      // "O", because the contains test is case-sensitive.
      if (   szPropertyValue  == null 
          || szPropertyValue .length() == 0)
      {
        // The message names the command-line parameter mapped from the property
        // "OutputObject_Name", not the property itself.
        m_szErrorMessages.add( m_Lang.GetText("Missing parameter '%s' for creating output objects.",ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,"OutputObject_Name")));
        reportErrorMessages(true);
      }
      
    } // end if output is wanted to be created
    
  }

  /**********************************************************************!
   * <p>
   * Process other parameters to create the import properties.
   * </p>
   *
   * @param args - Command line parameters.
   *
   * @throws Exception
   ***********************************************************************/
  private void getImportProperties(String[] args) throws Exception 
  { 
    // For each matrix entry the steps are: INI value first, then command line, then default or
    // error, then the value-list check. Each step relies on what the one before stored in
    // m_ImportProps.
    for (ParameterMatrix entry : m_ParameterMatrix) 
    {
      //
      // Check if parameter was given by INI file
      //
      String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
      String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);
      if (m_IniProps.size() > 0) 
      { 
        String szPropertyValue = "";
        // The key is looked up exactly as the name is spelled in the matrix, without lowercasing.
        // The bare form wins when the file holds both "name" and "-name".
        if (m_IniProps.containsKey(szEyeCatcher1)) 
          szPropertyValue = m_IniProps.getProperty( szEyeCatcher1 );
        else if (m_IniProps.containsKey(szEyeCatcher2)) 
          szPropertyValue = m_IniProps.getProperty( szEyeCatcher2 );
        // An empty value in the file leaves the property unset, so the default or the
        // missing-parameter error below applies.
        if (szPropertyValue.length() > 0) 
        { 
          //
          // Adjust value from initialization file to UTF-8 if necessary
          //
          try 
          { 
            // getBytes uses the platform default charset and the bytes are read back as UTF-8.
            // Where that default is ISO-8859-1, the text "Ã¼" (bytes C3 BC) becomes "ü"; where the
            // default is already UTF-8, the value comes back unchanged. UTF-8 is always available,
            // so the empty catch only keeps the old value.
            szPropertyValue = new String(szPropertyValue.getBytes(), "UTF-8"); 
          } 
          catch (Exception e) {}

          //
          // Remember the value
          //
          m_ImportProps.setProperty(entry.m_szPropertyName , szPropertyValue);
        }
      }
      
      //
      // Check if parameter was set from command line
      //
      szEyeCatcher1 += "=";
      // The "=" belongs to the prefix, so the name "record" does not match "-recordx=1". A bare
      // "-name" without "=" never sets a value here.
      szEyeCatcher2 += "=";
      for (String szParm : args) 
      {
        String szParameter = szParm.toLowerCase();
        if (   szParameter.startsWith(szEyeCatcher1) 
            || szParameter.startsWith(szEyeCatcher2) )
        {
          // The value is cut from the original argument, not from the lowercased copy, so its case
          // is kept: -OutputName="My File" stores My File.
          int nValuePos = szParm.indexOf("=");
          // At least one character must follow "=". A leading quote is skipped only when it
          // directly follows "=", and a trailing quote is removed after trimming. A lone quote, as
          // in -name=", stores an empty string; that counts as given, so neither the default nor
          // the possible-values check applies.
          if (nValuePos != -1 && nValuePos < szParm.length()-1) 
          {
            //
            // Get now the value
            //
            nValuePos++;
            
            //
            // Skip leading quota character
            //
            if (szParm.charAt(nValuePos) == '"') nValuePos++;
            
            //
            // Prepare the value
            //
            String szValue = szParm.substring(nValuePos).trim();
            
            //
            // If there is a trailing quota, then remove it
            //
            if (szValue.endsWith("\"")) szValue = szValue.substring(0,szValue.length()-1);
            
            //
            // Remember the imort property
            //
            m_ImportProps.remove(entry.m_szPropertyName);
            // This runs after the INI value was stored, so the command line overrides the INI file
            // for the same parameter.
            m_ImportProps.setProperty(entry.m_szPropertyName , szValue);
            
            //
            // Also remember the parameter value to allow showing up the import parameters 
            //
            m_IniProps.remove(entry.m_szParameterName);
            // Only the bare name is replaced in the INI properties. A "-name" key from the file,
            // if that spelling was used, stays and keeps the file's value.
            m_IniProps.setProperty(entry.m_szParameterName , szValue);
          } // end if the value was provided
          
          // Only the first argument naming this parameter is used, and later repetitions are
          // ignored. This holds even when the first one carried no value, so "-name=" followed by
          // "-name=x" sets nothing from the command line.
          break;
        } // end if we have the parameter of the type
      } // end for 
      
      //
      // Without a value report a missing required parameter, else use the default value
      //
      if (!m_ImportProps.containsKey(entry.m_szPropertyName))
      {
        // This is reached only when no source gave a non-empty value. Required parameters get an
        // error; all others get the matrix default, which may be empty.
        if (entry.m_bRequired) 
        { 
          String szMsg = m_Lang.GetText("Missing parameter '%s'.",entry.m_szParameterName);
          reportErrorMessages(szMsg,true);
        }
        else
          m_ImportProps.setProperty(entry.m_szPropertyName , entry.m_szDefaultValue);
      }
      
      //
      // Determine if we have a list of possible values
      //
      if (entry.m_szPossibleValues != null) 
      { 
        //
        // Get current value
        //
        String szValue= m_ImportProps.getProperty(entry.m_szPropertyName);
        // An empty value, including an empty default, skips the check, so an optional parameter
        // may stay blank even when it has a value list.
        if (   szValue  != null 
            && szValue .length() > 0)
        {
          
          //
          // Check now if the given value is one of the possible
          //
          boolean bValueIsPossible = false;
          for (String szPossibleValue : entry.m_szPossibleValues) 
          {
            // Values are compared exactly and case-sensitively, unlike command-line parameter
            // names, which are matched in lower case.
            if (szPossibleValue.equals(szValue)) 
            {
              bValueIsPossible = true;
              break;
            }
          }

          //
          // Show error message if value is not possible
          //
          if (!bValueIsPossible) 
          {
            String szPossibleValues = "";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szPossibleValues += String.format("'%s', ",szPossibleValue);
            // Drops the trailing ", ", so the values A and B give "'A', 'B'". This assumes the
            // list holds at least one value.
            szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length()-2);
            String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.",szValue,entry.m_szParameterName,szPossibleValues);
            reportErrorMessages(szMsg,true);
          } // end if the value is not valid
          
        } // end if we have a value for the parameter
        
      } // end if we have a list os possible values
      
    } // end for all elements of the parameter matrix
  }

  /**********************************************************************!
   * <p>
   * Process parameters from the initialization file to create the import properties.
   * </p>
   *
   * @param szConfigFile - Initialization data.
   *
   * @throws Exception
   ***********************************************************************/
  private void getImportProperties(String szConfigFile) throws Exception 
  { 
    // Same steps as the command-line variant without the command-line pass: INI value, then
    // default or error, then the value-list check.
    for (ParameterMatrix entry : m_ParameterMatrix) 
    {
      //
      // Check if parameter was given by INI file
      //
      String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
      String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);
      if (m_IniProps.size() > 0) 
      { 
        String szPropertyValue = "";
        if (m_IniProps.containsKey(szEyeCatcher1)) 
          szPropertyValue = m_IniProps.getProperty( szEyeCatcher1 );
        else if (m_IniProps.containsKey(szEyeCatcher2)) 
          szPropertyValue = m_IniProps.getProperty( szEyeCatcher2 );
        // An empty value in the file leaves the property unset for the default or error below.
        if (szPropertyValue.length() > 0) 
        { 
          //
          // Adjust value from initialization file to UTF-8 if necessary
          //
          try 
          { 
            // Same charset round trip as for the command-line variant: bytes in the platform
            // default charset are read back as UTF-8.
            szPropertyValue = new String(szPropertyValue.getBytes(), "UTF-8"); 
          } 
          catch (Exception e) {}

          //
          // Remember the value
          //
          m_ImportProps.setProperty(entry.m_szPropertyName , szPropertyValue);
        }
      }
      
      //
      // Without a value report a missing required parameter, else use the default value
      //
      if (!m_ImportProps.containsKey(entry.m_szPropertyName))
      {
        if (entry.m_bRequired) 
        { 
          String szMsg = m_Lang.GetText("Missing parameter '%s'.",entry.m_szParameterName);
          reportErrorMessages(szMsg,true);
        }
        else
          m_ImportProps.setProperty(entry.m_szPropertyName , entry.m_szDefaultValue);
      }
      
      //
      // Determine if we have a list of possible values
      //
      if (entry.m_szPossibleValues != null) 
      { 
        //
        // Get current value
        //
        String szValue= m_ImportProps.getProperty(entry.m_szPropertyName);
        if (   szValue  != null 
            && szValue .length() > 0)
        {
          
          //
          // Check now if the given value is one of the possible
          //
          boolean bValueIsPossible = false;
          for (String szPossibleValue : entry.m_szPossibleValues) 
          {
            if (szPossibleValue.equals(szValue)) 
            {
              bValueIsPossible = true;
              break;
            }
          }

          //
          // Show error message if value is not possible
          //
          if (!bValueIsPossible) 
          {
            String szPossibleValues = "";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szPossibleValues += String.format("'%s', ",szPossibleValue);
            szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length()-2);
            String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.",szValue,entry.m_szParameterName,szPossibleValues);
            reportErrorMessages(szMsg,true);
          } // end if the value is not valid
          
        } // end if we have a value for the parameter
        
      } // end if we have a list os possible values
      
    } // end for all elements of the parameter matrix
  }

  /**********************************************************************!
   * <p>
   * Display help on screen about parameter usage.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingHelp(String[] args)
  {
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-help";
    String szEyeCatcher2 = "help";
    String szEyeCatcher3 = "-?";
    String szEyeCatcher4 = "?";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // The tests use startsWith, so any argument beginning with "help", "-help", "?" or "-?"
      // shows the help, for example "helpful" or "?x". The process then ends with exit code 0 and
      // nothing is imported.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.startsWith(szEyeCatcher2) 
          || szParameter.startsWith(szEyeCatcher3) 
          || szParameter.startsWith(szEyeCatcher4) )
      {
        //
        // Show heading
        //
        System.out.println( m_Lang.GetText("Batch Import tool") );
        System.out.println( m_Lang.GetText("Program parameters:") );
        
        //
        // First get the maximal length of the parameters to get them adjusted
        //
        int nMaxParameterLength = 0;
        // This is the width of the longest name; every name is padded to it so the help texts line
        // up.
        for (ParameterMatrix entry : m_ParameterMatrix) 
          nMaxParameterLength = Math.max( entry.m_szParameterName.length(),nMaxParameterLength );
        
        //
        // Show the help now in the needed format
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        {
          //
          // Adjust parameter lname to needed length
          //
          String szLine = entry.m_szParameterName;
          while (szLine.length()<nMaxParameterLength) szLine += " ";
          
          //
          // Add split and help text
          //
          szLine = "-" + szLine;
          szLine = szLine + " : ";
          szLine = szLine + m_Lang.GetText(entry.m_szHelpText);
          System.out.println(szLine);
          
          //
          // Show now possible values to it
          //
          if (entry.m_szPossibleValues != null) 
          { 
            //
            // First adjust to length of help above
            //
            szLine="";
            while (szLine.length() <=nMaxParameterLength) szLine += " ";
            
            //
            // Get now the list of possible values in one line
            //
            szLine += "   ";
            // The line before holds nMaxParameterLength+1 spaces plus three more, which equals
            // "-", the padded name and " : " in the first line. With a longest name of 8, the text
            // starts after 12 characters in both lines.
            szLine += m_Lang.GetText("Possible values are:");
            szLine += " ";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szLine += String.format("'%s', ",szPossibleValue);
            
            //
            // Remove the last two characters again
            //
            szLine = szLine.substring(0, szLine.length()-2);
            
            //
            // Show the line
            //
            System.out.println(szLine);
          } // end if we have a list os possible values
          
          //
          // Show now default value, too
          //
          if (entry.m_szDefaultValue.length() > 0)
          { 
            //
            // First adjust to length of help above
            //
            szLine="";
            while (szLine.length() <=nMaxParameterLength) szLine += " ";
            
            //
            // Add the default value
            //
            szLine += "   ";
            // The default line uses the same indent and is printed only for a non-empty default.
            szLine += m_Lang.GetText("Default is:");
            szLine += " ";
            szLine += String.format("'%s'",entry.m_szDefaultValue);
            
            //
            // Show the line
            //
            System.out.println(szLine);
          } // end if default value is available
        } // end for all import parameters
        
        //
        // Skip now
        //
        System.exit(0);
        
      } // end if we have need for displaying help
    } // end for all parameters
    
  }

  /**********************************************************************!
   * <p>
   * Display revision information about program usage.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingRevisionInfo(String[] args)
  {
    
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-version";
    String szEyeCatcher2 = "-v";
    String szEyeCatcher3 = "-revision";
    String szEyeCatcher4 = "-r";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // "-version" and "-revision" match as prefixes, but "-v" and "-r" only exactly, so
      // "-verbose" or "-rdbms" do not trigger this. The process ends with exit code 0.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.equals(szEyeCatcher2)
          || szParameter.startsWith(szEyeCatcher3) 
          || szParameter.equals(szEyeCatcher4) )
      {

        //
        // Show the request line
        //
        System.out.println(m_Lang.GetText("Batch Import tool") + " ");

        //
        // Show the revision 
        //
        String SubVersionRev="n/a";
        try 
        { 
          // The resource is resolved relative to the package of Dashboard, not of this class.
          // Without the resource or its key the revision reads "n/f"; any exception while loading
          // leaves "n/a".
          InputStream m_InStream = Dashboard.class.getResourceAsStream( "RevisionInfo.txt" );
          Properties RevInfo = new Properties();
          if ( m_InStream != null )
          {
            RevInfo.load( m_InStream );
            m_InStream.close();
          }
          SubVersionRev = RevInfo.getProperty( "SubVersionRev", "n/f" );
        } 
        catch ( Exception e ) {}
        //
        // Strip the leading keyword of the revision only if present
        //
        String szRevision = SubVersionRev.length() > 5 ? SubVersionRev.substring(5) : SubVersionRev;
        // Values longer than five characters lose their first five, then "$" becomes a space and
        // the ends are trimmed, so "$Rev: 42 $" prints "42". The short "n/a" and "n/f" are printed
        // whole.
        System.out.println(m_Lang.GetText("Module version:") + " " + szRevision.replace('$',' ').trim() + " " );
        System.out.println("Copyright by Example Vendor Corp. " );
        
        
        //
        // Skip now
        //
        System.exit(0);
        
      } // end if we have need for displaying revision info
    } // end for all parameters
    
  }

  /**********************************************************************!
   * <p>
   * Display where to find needed parameter for a given import type.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingNeededParms(String[] args)
  {
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-param";
    String szEyeCatcher2 = "param";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // Any argument beginning with "param" or "-param", such as "parameters", prints this list
      // and exits with code 0. The names are fixed text and are not read from the parameter
      // matrix.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.startsWith(szEyeCatcher2) )
      {
        //
        // Show heading
        //
        System.out.println( m_Lang.GetText("Batch Import tool") );
        System.out.println( m_Lang.GetText("Help for finding needed parameters:") );
        System.out.println( "" );
        System.out.println( m_Lang.GetText("Mandatory parameter:") );
        System.out.println( " connect, groupid, objects" );
        System.out.println( m_Lang.GetText(" If using a SSL connection:") );
        System.out.println( "  keystore" );
        System.out.println( m_Lang.GetText(" If input objects are wanted:") );
        System.out.println( "  datasource or fileagent, filename" );
        System.out.println( m_Lang.GetText(" If output objects are wanted:") );
        System.out.println( "  outputtarget, outputname" );
        System.out.println( m_Lang.GetText(" If importing from relational database management system:") );
        System.out.println( "  rdbmstcreator, rdbmstname" );
        // The product names are passed in through %s, so one translatable text serves several
        // lines.
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Cobol, PL/I") );
        System.out.println( "  segment" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Assembler") );
        System.out.println( "  align" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","IDMS") );
        System.out.println( "  record" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas, Adabas LUW") );
        System.out.println( "  adaobject" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Datacom") );
        System.out.println( "  datacomtable" );
        System.out.println( m_Lang.GetText(" If linking two existing tables:") );
        System.out.println( "  linkinput, linkoutput, linkaction" );
        System.out.println(  );
        System.out.println( m_Lang.GetText("Optional parameter:") );
        System.out.println( m_Lang.GetText(" If importing from %s:","DB2") );
        System.out.println( "  db2compdict, db2compdictoverwrite, db2importcomments, db2index, db2lobs" );
        System.out.println( m_Lang.GetText(" If importing from %s:","MS SQL-Server") );
        System.out.println( "  maxloblength" );
        System.out.println( m_Lang.GetText(" If importing from %s:","PostgreSQL") );
        System.out.println( "  postgresqlindex, postgresqldefaultlength, postgresqldimocc" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas, Adabas LUW") );
        System.out.println( "  adapredict, adaobject, adaignore, adadescriptor, adaciphercode," );
        System.out.println( "  adapgdefault, adamfdefault, adapgcreatesubtables, adamfcreatesubtables, adapgcreateindexfield, adamfcreateindexfield" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Datacom") );
        System.out.println( "  datacomkey, datacomflat" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas LUW") );
        System.out.println( "  adaddmfile" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Cobol, PL/I") );
        System.out.println( "  maxredeflevel, createsubtables, createindexfield" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","IDMS") );
        System.out.println( "  mainkey" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Adabas Report") );
        System.out.println( "  adaddmfile" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","BIGDATA JSON") );
        System.out.println( "  jsontitle, jsonarrayocc, jsonstringdefaultlength, jsonoutputmsgkey" );
        System.out.println( m_Lang.GetText(" If importing from file (binding information):") );
        System.out.println( "  bindagent, keys" );
        System.out.println( m_Lang.GetText("  Binding to file:") );
        System.out.println( "   bindpcfile, bindpcdli" );
        System.out.println( m_Lang.GetText("  Binding to %s:","z/OS") );
        System.out.println( "   bindzosdli, bindzosvsam, bindzospdsps, bindzoscicsfct" );
        System.out.println( m_Lang.GetText("  Binding to %s:","z/VSE") );
        System.out.println( "   bindvsevsam, bindvseseqfile, bindvsedli, bindvsecicsfct" );
        System.out.println( m_Lang.GetText(" If importing secondary DL/I index:") );
        System.out.println( "  2nddliagent, 2nddlipsb" );
        System.out.println( m_Lang.GetText(" If linking two existing tables:") );
        System.out.println( "  linkaddtofields, linkcreatefieldprops, linkconvertprocvalues, linkconvertcondparmsep, linkconvertcondvalues" );
        System.out.println( m_Lang.GetText(" Common:") );
        System.out.println( "  ccsidsbcsin, ccsiddbcsin, ccsidsbcsout, ccsiddbcsout," );
        System.out.println( "  handleexistingintable, handleexistingouttable," );
        System.out.println( "  subtableprefix, oranestedtables, resolveredef, inputnullable," );
        System.out.println( "  extendobjects, clonerepl, linkoldinnewout," );
        System.out.println( "  increase, shiftchartype, replicationtype," );
        System.out.println( "  inputvalidfrom, outputvalidfrom, renameinput," );
        System.out.println( "  postgresqlarraytypes" );
        System.exit(0);
      }
    } // end for all parameters
  }

    /**
     * Retrieve name of .ini file if present in command line and load it
     * 
     * @param args - Provided arguments
     * @throws Exception
     */
    private void checkForIniFile(String[] args) throws Exception {
        String szEyeCatcher1 = "-cfg=";
        String szEyeCatcher2 = "cfg=";
        for (String szParm : args) {
            // The lower-cased copy is only for matching the key; the path is taken from the
            // original argument so its case is kept.
            String szParameter = szParm.toLowerCase();
            // "-cfg=" also starts with "-", so both checks are needed to accept the key with and
            // without the dash.
            if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)) {
                int nValuePos = szParm.indexOf("=");
                // A bare "cfg=" with nothing after it loads nothing, but the loop still stops at
                // it.
                if (nValuePos != -1 && nValuePos < szParm.length() - 1) {
                    nValuePos++;
                    if (szParm.charAt(nValuePos) == '"') // trim double quote at begining of file path
                        nValuePos++;
                    // Example: cfg="C:\my dir\x.ini" gives C:\my dir\x.ini once both quotes are
                    // stripped.
                    String szValue = szParm.substring(nValuePos).trim();
                    if (szValue.endsWith("\"")) // trim double quote at end of file path
                        szValue = szValue.substring(0, szValue.length() - 1);

                    m_szCfgFile = szValue;

                    // Clearing first means settings from an earlier file never mix with the new
                    // one.
                    m_IniProps.clear();
                    try {
                        File file = new File(m_szCfgFile);
                        if (file != null) {
                            FileReader fileReader = new FileReader(file);
                            if (fileReader != null) {
                                m_IniProps.load(fileReader);
                                fileReader.close();
                            }
                        }
                        System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
                    } catch (FileNotFoundException e) {
                        // no ini file, ok for first go
                        System.out.println(m_Lang.GetText("Configuration file '%s' not found. File will be created after successful batch import.", new Object[]{m_szCfgFile})); // LANG
                    } catch (Exception e) {
                        System.out.println(String.format("Unexpected problem reading configuration file '%s'.", m_szCfgFile)); // LANG
                        System.out.println(e.toString());
                    }
                }
                // Only the first cfg argument is used; later ones are ignored.
                break;
            }
        }
    }

    /**
     * Load the given configuration file
     * 
     * @param szConfigFile - Name of provided configuration file
     * @throws Exception
     */
    private void checkForIniFile(String szConfigFile) throws Exception {
        // A null or empty name leaves the current file name and loaded settings unchanged.
        if (szConfigFile != null && szConfigFile.length() > 0) {
            m_szCfgFile = szConfigFile;

            m_IniProps.clear();
            try {
                File file = new File(m_szCfgFile);
                if (file != null) {
                    FileReader fileReader = new FileReader(file);
                    if (fileReader != null) {
                        m_IniProps.load(fileReader);
                        fileReader.close();
                    }
                }
                if (m_bVerbose) {
                    System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
                }
            } catch (FileNotFoundException e) {
                // no ini file, error
                traceLine(String.format("Configuration file '%s' not found.", m_szCfgFile)); // LANG
                // Unlike the argument overload, a missing file here is an error rather than a
                // first run.
                m_szErrorMessages.add(String.format("Configuration file '%s' not found.", m_szCfgFile)); // LANG
                reportErrorMessages(true);
            } catch (Exception e) {
                if (m_bVerbose) {
                    System.out.println(String.format("Unexpected problem reading configuration file '%s'.", m_szCfgFile)); // LANG
                    System.out.println(e.toString());
                }
            }
        }
    }

    /**
     * Write entered parameters to ini file
     */
    private void writeIniFile() {
        // Nothing is written without a file name or with no settings, so an empty store never
        // overwrites an existing file.
        if (m_szCfgFile.length() > 0 && m_IniProps != null && m_IniProps.size() > 0) {
            traceLine(String.format("Writing program parameters to configuration file '%s'.", m_szCfgFile)); // LANG
            System.out.println(m_Lang.GetText("Writing program parameters to configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
            m_IniProps.remove("cfg"); // if set, remove "pointer" to ini file from it
            OutputStream OutStream = null;
            try {
                OutStream = new FileOutputStream(m_szCfgFile);
                // This replaces the whole file; keys removed from m_IniProps are lost from it.
                m_IniProps.store(OutStream, null);
                OutStream.close();
            } catch (IOException e) {
                traceLine(String.format("Error writing program parameters to configuration file: \n%s", e.toString())); // LANG
                System.out.println(m_Lang.GetText("Error writing program parameters to configuration file: \n%s", new Object[]{e.toString()})); // LANG
            }
        }
    }

    /**
     * Connect agent, verify license
     * 
     * @throws Exception
     */
    private void connectAgent() throws Exception {
        traceLine("Connecting to agent."); // LANG
        m_Agent = new AgentCommunication(m_Environment);
        if (m_Agent != null) {
            m_Environment.Agent = m_Agent;
            // Cleared before the call so any text found afterwards came from this connect attempt.
            m_Environment.szLastMessage = "";
            // connect agent
            m_Agent.connectAgent();
            if (m_Environment.szLastMessage.length() > 0) {
                traceLine("Error connecting to agent. Message received:"); // LANG
                traceLine(m_Environment.szLastMessage);
                m_szErrorMessages.add(m_Lang.GetText("Error connecting to agent. Message received:", new Object[0])); // LANG
                m_szErrorMessages.add(m_Environment.szLastMessage);
                reportErrorMessages(true);
            }
            // license OK? 
            if (!m_Agent.collectLicenseInfo()) {
                traceLine("No license in repository!"); // LANG
                m_szErrorMessages.add(m_Lang.GetText("No license in repository.", new Object[0])); // LANG
                reportErrorMessages(true);
            }
            traceLine("OK."); // LANG
        }
    }

    /**
     * Disconnect from agent
     * 
     * @throws Exception
     */
    private void disconnectAgent() throws Exception {
        traceLine("Disconnecting from agent."); // LANG
        if (m_Agent != null) {
            // Cleared so only a message from this disconnect is reported.
            m_Environment.szLastMessage = "";
            // disconnect agent
            m_Agent.disconnectAgent(true);
            if (m_Environment.szLastMessage.length() > 0) {
                traceLine("Error disconnecting from agent. Message received:"); // LANG
                traceLine(m_Environment.szLastMessage);
                m_szErrorMessages.add(m_Lang.GetText("Error disconnecting from agent. Message received:", new Object[0])); // LANG
                m_szErrorMessages.add(m_Environment.szLastMessage);
                reportErrorMessages(true);
            }
            traceLine("OK."); // LANG
        }
    }

    /**
     * Process import depending on input source type
     * 
     * @throws Exception
     */
    private ImportResultStruct doImport() throws Exception {
        ImportResultStruct IRS = null;

        // mark that we invoke a batch import
        m_ImportProps.setProperty("BatchImport", "Y");

        String szInputSourceType = m_ImportProps.getProperty("InputSourceType");

        String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
        // When creating output objects, the target type stands in for the source type unless the
        // source is a file.
        if (szObjectToCreate.equals("O") && (szInputSourceType == null || !szInputSourceType.equals("FILE")))
            szInputSourceType = m_ImportProps.getProperty("OutputTargetType");

        // Cloud types are resolved to a concrete database type from the first matching output
        // target's connection string.
        if ((szInputSourceType.equals("GCP") || szInputSourceType.equals("AZURE") || szInputSourceType.equals("AWS")) && szObjectToCreate.equals("O")) {
            String szGroupId = m_ImportProps.getProperty("GroupId");
            String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                // Upper-cased so keys match regardless of case; each key includes its trailing
                // ";", e.g. "GCP=P;" maps to POSTGRESQL. The first matching branch wins.
                String szConnectionString = OutputTarget.m_szConnectionString.toUpperCase();
                OutputTargets.clear();
                // If no key matches, the cloud type is kept and reaches the unknown-type error
                // below.
                if (szConnectionString.contains("GCP=S;") || szConnectionString.contains("MSA=AZURES;"))
                    szInputSourceType = "MSSQL";
                else if (szConnectionString.contains("GCP=P;") || szConnectionString.contains("MSA=AZUREP;") || szConnectionString.contains("AWS=AURORAP;"))
                    szInputSourceType = "POSTGRESQL";
                else if (szConnectionString.contains("GCP=M;") || szConnectionString.contains("MSA=AZUREM;") || szConnectionString.contains("AWS=AURORAM;"))
                    szInputSourceType = "MYSQL";
                else if (szConnectionString.contains("GCP=N;") || szConnectionString.contains("MSA=AZUREN;") || szConnectionString.contains("AWS=AURORAN;"))
                    szInputSourceType = "MARIADB";
                else if (szConnectionString.contains("AWS=REDSHIFT;")) // AWS Redshift
                    szInputSourceType = "ODBC";
            }
        }

        if (szInputSourceType.equals("DB2") || szInputSourceType.equals("DRDA")) {
            IRS = doImportDb2();
        } else if (szInputSourceType.equals("ODBC")) {
            IRS = doImportOdbc();
        } else if (szInputSourceType.equals("ORACLE")) {
            IRS = doImportOracle();
        } else if (szInputSourceType.equals("INFORMIX")) {
            IRS = doImportInformix();
        } else if (szInputSourceType.equals("MSSQL")) {
            IRS = doImportMssql();
        } else if (szInputSourceType.equals("POSTGRESQL")) {
            IRS = doImportPostgreSql();
        } else if (szInputSourceType.equals("EXASOL")) {
            IRS = doImportExasol();
        } else if (szInputSourceType.equals("TERADATA")) {
            IRS = doImportTeradata();
        } else if (szInputSourceType.equals("MYSQL")) {
            IRS = doImportMySql();
        } else if (szInputSourceType.equals("MARIADB")) {
            IRS = doImportMariaDB();
        } else if (szInputSourceType.equals("IDMSSQL")) {
            IRS = doImportIdmsSql();
        } else if (szInputSourceType.equals("FILE")) {
            IRS = doImportFile();
        } else if (szInputSourceType.equals("ADABAS")) {
            IRS = doImportAdabas();
        } else if (szInputSourceType.equals("ADABASLUW")) {
            IRS = doImportAdabasLuw();
        } else if (szInputSourceType.equals("DATACOM")) {
            IRS = doImportDatacom();
        } else if (szInputSourceType.equals("2NDDLIINDEX")) {
            // These two branches leave IRS null, so no replication step follows them.
            doImportSecondaryDliIndex();
        } else if (szInputSourceType.equals("CREATELINKS")) {
            doCreateLinks();
        } else {
            String szMsg = String.format("Found unknown input source type '%s'.", szInputSourceType); // LANG
            m_szErrorMessages.add(szMsg);
            reportErrorMessages(true);
        }

        // journal replication?
        if (IRS != null && IRS.m_nRc == 0) {
            // Precedence: "J" (any case) means journal replication, any other non-empty type
            // creates a rule, and only with no type set does the big-data default apply.
            String szReplicationType = m_ImportProps.getProperty("ReplicationRule_Type", "");
            if (szReplicationType.equalsIgnoreCase("J")) { // journal replication ?
                PrepareForJournalReplication(IRS);
            } else if (!szReplicationType.isEmpty()) { // some other replication type specified? -> create replication rule
                CreateReplicationRule(IRS, szReplicationType);
            } else if (!m_ImportProps.getProperty("ImportDeactivateBigDataJournal", "N").equalsIgnoreCase("Y") && isBigDataJournalTarget()) {
                // not deactivated and is BigData target
                PrepareForJournalReplication(IRS);
            }
        }

        return IRS;
    }

    /**
     * is export target BigData?
     * @return true if the output target benefits from journal replication
     */
    private boolean isBigDataJournalTarget() {
        boolean bBigDataTarget = false;
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        // Without an output target name this is always false; GroupId is passed on even if null.
        if (szOutputTarget != null && !szOutputTarget.isEmpty()) {
            bBigDataTarget = Import.benefitsFromJournalReplication(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
        }
        return bBigDataTarget;
    }

  /**
   * Switches every replication rule between an imported input table and an imported output table
   * to type "J". It creates such a rule where none exists, and adds the operation and timestamp
   * fields with their linkages and key extension unless they are already present. Repository
   * errors are collected and passed to reportErrorMessages.
   */
  private void PrepareForJournalReplication(ImportResultStruct IRS) throws Exception
  {
    ArrayList<RepoOutputTable>  OutputTables = IRS.m_OutputTables;
    ArrayList<RepoInputTable>   ImportedInputTables = IRS.m_InputTables;

    if (OutputTables != null && OutputTables.size() > 0)
    {
      for (RepoOutputTable OutputTable : OutputTables)
      {
        ArrayList<RepoReplicationRule>  Rules;
        RepoOutputTable                 OutputTableClone;
        RepoChangeReturnStruct          RCRS = null;
        boolean                         bIsLinkedToInput = false;

        // Output tables without fields are skipped, so the journal fields are never the only
        // fields of a table.
        if (RepoOutputTable.getNumberOfFields(OutputTable) <= 0) continue;
        if (ImportedInputTables == null || ImportedInputTables.size() <= 0) continue;
        ArrayList<RepoInputTable> InputTables = OutputTable.getLinked();
        if (InputTables == null || InputTables.size() <= 0) continue;

        for (RepoInputTable ImportedInputTable : ImportedInputTables)
        {
          for (RepoInputTable InputTable : InputTables)
          {
            if (!ImportedInputTable.equalsKey(InputTable)) continue;

            Rules = RepoReplicationRule.get(InputTable, OutputTable);
            boolean bRuleExists = (Rules != null && Rules.size() > 0);
            bIsLinkedToInput = true;

            if (bRuleExists)
            {
              for (RepoReplicationRule Rule : Rules)
              {
                // Rules that are already of type "J" are left alone. Every other rule is replaced
                // by a clone that differs only in its replication type.
                if (Rule.m_szReplicationType.equals("J"))
                  continue;

                RepoReplicationRule JournalRule = Rule.clone();
                JournalRule.m_szReplicationType = "J";

                // Passing the old and the new rule makes change() replace the existing entry. The
                // calls below pass null to create a new one.
                RCRS = RepoReplicationRule.change(Rule, JournalRule, false, false);
                if (RCRS.m_nRc != 0)
                {
                  String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                  if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                    szMsg += "\n  " + RCRS.m_szSqlMsg;

                  m_szErrorMessages.add(szMsg);
                  reportErrorMessages(true);
                }
              }
            }
            else
            {
              RepoReplicationRule newRule = new RepoReplicationRule();

              newRule.m_szGroupId           = InputTable.m_szGroupId;
              newRule.m_szInputSourceType   = InputTable.m_szSourceType;
              newRule.m_szInputSourceName   = InputTable.m_szSourceName;
              newRule.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
              newRule.m_szOutputTableName   = OutputTable.m_szOutputTable;
              newRule.m_szInputValidFrom    = InputTable.m_szValidFrom;
              newRule.m_szInputValidUntil   = InputTable.m_szValidUntil;
              newRule.m_szOutputValidFrom   = OutputTable.m_szValidFrom;
              newRule.m_szOutputValidUntil  = OutputTable.m_szValidUntil;
              newRule.m_szDescription       = "";
              newRule.m_szReplicationType   = "J";
              newRule.m_szSuppressOnBulk    = "N";
              newRule.m_szFullUpdate        = "N";

              RCRS = RepoReplicationRule.change(null, newRule, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }
            }

            // The CDC field names come from the import properties, with defaults when they are
            // absent. Their letter case must match the output table's naming before the existence
            // check below.
            String  szField_CdcOperation = m_ImportProps.getProperty("ImportJournal_OperationField", "SourceOperation");
            String  szField_CdcTimestamp = m_ImportProps.getProperty("ImportJournal_TimestampField", "SourceTimestamp");
            // The value is compared either with the translated text or with the one-letter code,
            // so both UI and batch settings are accepted. The property is expected to be set; it
            // is used without a null check.
            String  szObjectCase  = (String)m_ImportProps.get("OutputObject_LetterCase");
            if (szObjectCase.equals(Dashboard.getEnvironment().Lang.GetText("in lower case")) ||
                szObjectCase.equals("L"))                           // "in lower case"
            {
              szField_CdcOperation = szField_CdcOperation.toLowerCase();
              szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
            }
            else if (szObjectCase.equals(Dashboard.getEnvironment().Lang.GetText("as is")) ||
                     szObjectCase.equals("A"))                      // "as is"
            {
              // For "as is", the table's existing fields decide. The names are lowered only when
              // the guessed case is "L"; otherwise they stay exactly as configured.
              String szGuessCase = RepoOutputTable.guessLetterCase(OutputTable);

              if (szGuessCase.equals("L"))
              {
                szField_CdcOperation = szField_CdcOperation.toLowerCase();
                szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
              }
            }

            // This makes repeated imports idempotent. If the operation field already exists,
            // nothing is added: no fields, no linkages, no unique-key change. Only the operation
            // field name is checked, not the timestamp field.
            if (RepoOutputField.getCount(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                         0, szField_CdcOperation, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil) > 0)
            {
              // do not change anything!
            }
            else
            {
              int nFields = RepoOutputTable.getNumberOfFields(OutputTable);
              RepoOutputField newField = new RepoOutputField();
              newField.m_szGroupId                = OutputTable.m_szGroupId;
              newField.m_szOutputTargetName       = OutputTable.m_szOutputTargetName;
              newField.m_szOutputTableName        = OutputTable.m_szOutputTable;
              // nFields is read once before either insert, so the two new fields get consecutive
              // sequences. For example, 5 existing fields give 6 for the operation field and 7 for
              // the timestamp field.
              newField.m_nOutputFieldSeq          = nFields + 1;
              newField.m_szOutputFieldName        = szField_CdcOperation;
              newField.m_szValidFrom              = OutputTable.m_szValidFrom;
              newField.m_szValidUntil             = OutputTable.m_szValidUntil;
              newField.m_szDescription            = "";
              newField.m_szFieldActive            = m_Lang.GetText("Yes");
              newField.m_szUnsignedNumeric        = m_Lang.GetText("No");
              newField.m_nFieldType               = 452;
              newField.m_nFieldLen                = 1;
              newField.m_nFieldScale              = 0;
              newField.m_nFieldCCSID              = 0;

              RCRS = RepoOutputField.change(null, newField, false, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
              newLinkage.m_szGroupId                 = OutputTable.m_szGroupId;
              newLinkage.m_szInputSourceType         = InputTable.m_szSourceType;
              newLinkage.m_szInputSourceName         = InputTable.m_szSourceName;
              newLinkage.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;
              newLinkage.m_szOutputTableName         = OutputTable.m_szOutputTable;
              // The linkage has no input field; the output value comes from the conversion
              // parameters instead ("=OPERATION=" here, "=SOURCE_TST_UTC=" below).
              newLinkage.m_szInputFieldName          = "*NOSOURCE*";
              newLinkage.m_szOutputFieldName         = szField_CdcOperation;
              newLinkage.m_szInputValidFrom          = InputTable.m_szValidFrom;
              newLinkage.m_szInputValidUntil         = InputTable.m_szValidUntil;
              newLinkage.m_szOutputValidFrom         = OutputTable.m_szValidFrom;
              newLinkage.m_szOutputValidUntil        = OutputTable.m_szValidUntil;
              newLinkage.m_szDescription             = "";
              newLinkage.m_nConvertCondType          = 0;
              newLinkage.m_szConvertCondParm1        = "";
              newLinkage.m_szConvertCondParm2        = "";
              newLinkage.m_szConvertCondParm3        = "";
              newLinkage.m_szConvertCondScope        = "R";
              newLinkage.m_nConvertProcType          = 2;
              newLinkage.m_szConvertProcParms        = "=OPERATION=";

              RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              newField = new RepoOutputField();
              newField.m_szGroupId          = OutputTable.m_szGroupId;
              newField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
              newField.m_szOutputTableName  = OutputTable.m_szOutputTable;
              newField.m_nOutputFieldSeq    = nFields + 2;
              newField.m_szOutputFieldName  = szField_CdcTimestamp;
              newField.m_szValidFrom        = OutputTable.m_szValidFrom;
              newField.m_szValidUntil       = OutputTable.m_szValidUntil;
              newField.m_szDescription      = "";
              newField.m_szFieldActive      = m_Lang.GetText("Yes");
              newField.m_szUnsignedNumeric  = m_Lang.GetText("No");
              newField.m_nFieldType         = 392;
              newField.m_nFieldLen          = 26;
              newField.m_nFieldScale        = 0;
              newField.m_nFieldCCSID        = 0;

              RCRS = RepoOutputField.change(null, newField, false, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              newLinkage = new RepoReplicationLinkage();
              newLinkage.m_szGroupId              = OutputTable.m_szGroupId;
              newLinkage.m_szInputSourceType      = InputTable.m_szSourceType;
              newLinkage.m_szInputSourceName      = InputTable.m_szSourceName;
              newLinkage.m_szOutputTargetName     = OutputTable.m_szOutputTargetName;
              newLinkage.m_szOutputTableName      = OutputTable.m_szOutputTable;
              newLinkage.m_szInputFieldName       = "*NOSOURCE*";
              newLinkage.m_szOutputFieldName      = szField_CdcTimestamp;
              newLinkage.m_szInputValidFrom       = InputTable.m_szValidFrom;
              newLinkage.m_szInputValidUntil      = InputTable.m_szValidUntil;
              newLinkage.m_szOutputValidFrom      = OutputTable.m_szValidFrom;
              newLinkage.m_szOutputValidUntil     = OutputTable.m_szValidUntil;
              newLinkage.m_szDescription          = "";
              newLinkage.m_nConvertCondType       = 0;
              newLinkage.m_szConvertCondParm1     = "";
              newLinkage.m_szConvertCondParm2     = "";
              newLinkage.m_szConvertCondParm3     = "";
              newLinkage.m_szConvertCondScope     = "R";
              newLinkage.m_nConvertProcType       = 2;
              newLinkage.m_szConvertProcParms     = "=SOURCE_TST_UTC=";

              RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }
              
              // The timestamp field is appended to an existing unique key so that several journal
              // rows per original key can coexist. For example, "ID" becomes "ID,SourceTimestamp".
              // A table without key fields is left unchanged.
              if (OutputTable.m_szUniqueKeyFields.isEmpty() == false)
              {
                OutputTableClone = OutputTable.clone();
                String m_szUniqueKeyFields = OutputTableClone.m_szUniqueKeyFields;
                OutputTableClone.m_szUniqueKeyFields = m_szUniqueKeyFields + "," + szField_CdcTimestamp;

                RCRS = RepoOutputTable.change(OutputTable, OutputTableClone, false, false);
                if (RCRS.m_nRc != 0)
                {
                  String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                  if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                    szMsg += "\n  " + RCRS.m_szSqlMsg;

                  m_szErrorMessages.add(szMsg);
                  reportErrorMessages(true);
                }
              }
            }

            // Only the first linked input that matches this imported input is handled. The check
            // after the inner loop then stops the outer loop, so each output table gets its
            // journal setup from at most one input pairing.
            break;
          }

          if (bIsLinkedToInput) break;
        }
      }
    }
  }

  /**
   * Creates one rule of the given type for each pairing of an imported input table and an imported
   * output table linked to it. An existing rule for any pair ends the method.
   */
  private void CreateReplicationRule(ImportResultStruct IRS, 
                                     String szReplicationType) throws Exception
  {
    ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
    ArrayList<RepoInputTable>  ImportedInputTables = IRS.m_InputTables;

    // Create a replication rule for each imported output table (target to source)
    if (OutputTables != null && OutputTables.size() > 0)
    {
      for (RepoOutputTable OutputTable : OutputTables)
      {
        // Check if there is at least one source in the repository
        // that is linked to this target
        if (ImportedInputTables == null || ImportedInputTables.size() <= 0) continue;
        ArrayList<RepoInputTable> InputTables = OutputTable.getLinked();
        if (InputTables == null || InputTables.size() <= 0) continue;

        // replication could probably be started ==> create the rule
        l1: for (RepoInputTable ImportedInputTable : ImportedInputTables)
        {
          for (RepoInputTable InputTable : InputTables)
          {
            if (!ImportedInputTable.equalsKey(InputTable)) continue;

            // Empty validity strings are passed here, unlike the overload used in
            // PrepareForJournalReplication.
            ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTable.m_szGroupId,
                                                                           InputTable.m_szSourceType, InputTable.m_szSourceName,
                                                                           OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                                                           "", "");
            // an existing rule ends the whole creation
            if (Rules != null && Rules.size() > 0) return;

            RepoReplicationRule newRule = new RepoReplicationRule();

            newRule.m_szGroupId           = InputTable.m_szGroupId;
            newRule.m_szInputSourceType   = InputTable.m_szSourceType;
            newRule.m_szInputSourceName   = InputTable.m_szSourceName;
            newRule.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
            newRule.m_szOutputTableName   = OutputTable.m_szOutputTable;
            newRule.m_szInputValidFrom    = InputTable.m_szValidFrom;
            newRule.m_szInputValidUntil   = InputTable.m_szValidUntil;
            newRule.m_szOutputValidFrom   = OutputTable.m_szValidFrom;
            newRule.m_szOutputValidUntil  = OutputTable.m_szValidUntil;
            newRule.m_szDescription       = "";
            newRule.m_szReplicationType   = szReplicationType;
            newRule.m_szSuppressOnBulk    = "N";
            newRule.m_szFullUpdate        = "N";

            RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, newRule, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                szMsg += "\n  " + RCRS.m_szSqlMsg;

              m_szErrorMessages.add(szMsg);
              reportErrorMessages(true);
            }

            // Only the first matching linked input per imported input gets a rule. Other imported
            // inputs can still add further rules for the same output table.
            continue l1;
          }
        }
      }
    }
  }

  /**
   * Lists the Db2 creators and tables through the agent, keeps those matching the configured
   * patterns, and runs the import on them. Missing connection data, agent errors and empty matches
   * are all reported through reportErrorMessages.
   */
  private ImportResultStruct doImportDb2() throws Exception
  {
    String    szRdbmsAgent;
    String    szAgentPlatform;
    String    szRdbmsDb2ConnStr;
    String    szRdbmsTableCreator;
    String    szRdbmsTableName;
    String[]  AllCreators;

    boolean   bFoundMatchingCreator = false;
    ArrayList<ImportTableStructure>  Tables;
    ArrayList<ImportTableStructure>  TablesToImport = new ArrayList<ImportTableStructure>();

    getDb2InfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    szRdbmsAgent        = m_ImportProps.getProperty("RdbmsSource_Agent");
    szAgentPlatform     = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
    szRdbmsDb2ConnStr   = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
    szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    szRdbmsTableName    = m_ImportProps.getProperty("RdbmsSource_TableName");

    // The message is cleared so that the length checks below only see messages produced by the
    // agent calls in this run.
    m_Environment.szLastMessage = "";
    if (szRdbmsAgent == null || szRdbmsDb2ConnStr == null ||
        szRdbmsAgent.length() == 0 || szRdbmsDb2ConnStr.length() == 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("The used data source in incorrectly defined (agent name or connection string is missing)"));
      reportErrorMessages(true);
    }

    AllCreators = ImportAgentAccess.DB2_GetList_Creators(szRdbmsAgent, szRdbmsDb2ConnStr, false);
    if (AllCreators != null)
    {
      // Both patterns are applied with find(), so they match anywhere in the name. "ABC" also
      // matches "XABCY"; use ^ and $ for an exact name.
      Pattern pCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : AllCreators)
      {
        Matcher mCreator = pCreator.matcher(szCreator);

        if (mCreator.find())
        {
          bFoundMatchingCreator = true;
          // The platform decides which table listing variant is used; names starting with "z/"
          // select the first variant.
          Tables = ImportAgentAccess.DB2_GetList_Tables(szAgentPlatform.startsWith("z/"), 
                                                        szRdbmsAgent, szRdbmsDb2ConnStr, szCreator);
          if (Tables != null && Tables.size() > 0)
          {
            Pattern pTable = Pattern.compile(szRdbmsTableName);

            for (ImportTableStructure Table : Tables)
            {
              // Tables of type 'A' are never imported.
              if (Table.m_cTableType != 'A')
              {
                Matcher mTable = pTable.matcher(Table.m_szName);

                if (mTable.find())
                  TablesToImport.add(Table);
              }
            }
          }
          else if (m_Environment.szLastMessage.length() > 0)
          {
            m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
            m_szErrorMessages.add(m_Environment.szLastMessage);
            reportErrorMessages(true);
          }
        }
      }
    }
    else if (m_Environment.szLastMessage.length() > 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
      m_szErrorMessages.add(m_Environment.szLastMessage);
      reportErrorMessages(true);
    }

    if (bFoundMatchingCreator == false)
    {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    }
    else if (TablesToImport.size() == 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // The import reads the selected tables from this property, so it must be set before Import is
    // constructed.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    Import classImport = new Import(m_ImportProps, true, m_Environment);
    // The import writes to the same trace as this batch run.
    classImport.m_ImportTrace = m_ImportTrace;

    ImportResultStruct IRS = new ImportResultStruct();

    classImport.doImportDb2(IRS);
    if (IRS.m_nRc != 0)
    {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0)
        m_szErrorMessages.add(m_Environment.szLastMessage);

      reportErrorMessages(true);
    }

    return (IRS);
  }

	/****************************************************************************/
	/* doImportIdmsSql */
	/****************************************************************************/
	private ImportResultStruct doImportIdmsSql() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getIdmsSqlInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		// The agent name is passed to every agent call below. The platform is read alongside it
		// from the properties.
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szRdbmsIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
		String szRdbmsIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
		String szRdbmsIdmsSqlConnStr = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		// Creators are listed first, then tables are fetched with one agent call per matching
		// creator. The total number of calls grows with the number of creators the pattern
		// selects.
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		// This is cleared before the first agent call so that only text raised during this run
		// decides whether a null or empty result is reported as an agent error.
		m_Environment.szLastMessage = new String("");
		// A null result with a message is reported as an agent error. A null result without a
		// message, or an empty array, leaves bFoundMatchingCreator false and produces the
		// creator-pattern message instead.
		String[] szCreators = ImportAgentAccess.IdmsSql_GetList_Creators(szRdbmsAgent, szRdbmsIdmsSqlDictionary, szRdbmsIdmsSqlDatabase, szRdbmsIdmsSqlConnStr);
		if (szCreators != null)
		{
			// Pattern.compile throws NullPointerException when RdbmsSource_TableCreator is missing
			// and PatternSyntaxException when it is invalid. Either happens only if the agent
			// returned a non-null creator list.
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				// find() accepts a match anywhere in the creator name, so the pattern "SYS" also
				// selects "MYSYSTEM" and "SYS1". Anchor it as "^SYS$" to select exactly one
				// creator. The same applies to the table pattern below.
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.IdmsSql_GetList_Tables(szRdbmsAgent, szRdbmsIdmsSqlDictionary, szRdbmsIdmsSqlDatabase, szRdbmsIdmsSqlConnStr, szCreator);
					if ((Tables != null) && ( Tables.size() > 0))
					{
						// The table pattern is compiled only once a matching creator returns
						// tables. A null or malformed RdbmsSource_TableName therefore fails here,
						// after the agent has been contacted, and goes unnoticed when no creator
						// yields any table.
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							// Alias entries are excluded before the name is tested, so an alias
							// never reaches TablesToImport even when its name matches.
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						// An empty table list with no agent message is skipped silently. The
						// creator still counts as matched, so such a run ends with the
						// table-pattern message rather than an agent error.
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		// These checks are reached after an agent-error report only if reportErrorMessages
		// returns. In that case a failed creator fetch is followed by the creator-pattern message
		// as well.
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		// The table list is stored with put, not setProperty. Properties.getProperty returns null
		// for non-String values, so this entry must be read with get. If the reports above
		// returned, the list may be empty.
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		// The Import shares this trace and m_Environment, so any szLastMessage set during the
		// import is visible in the check below.
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportIdmsSql(IRS);
		// A non-zero m_nRc marks failure. The import's own message is added first, then the
		// agent's last message when one exists.
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportOdbc) */
	/****************************************************************************/
	private ImportResultStruct doImportOdbc() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getOdbcInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
		String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
		String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_OdbcConnectionString");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		ArrayList<ImportTableStructure> Tables;
		// A non-empty ODBC connection string takes precedence. The DSN-less call is used and DSN,
		// user name and password are ignored. A null or "" string falls back to DSN login.
		if ((szConnectionString != null) && (szConnectionString.length() >0))
			Tables = ImportAgentAccess.Odbc_GetList_Tables_DsnLess(szRdbmsAgent, szConnectionString);
		else
			Tables = ImportAgentAccess.Odbc_GetList_Tables(szRdbmsAgent, szOdbcDsn, szOdbcUsername, szOdbcPassword);
		if ((Tables != null) && (Tables.size() != 0))
		{
			// Both patterns are compiled once, and only when the agent returned at least one
			// table. A null or invalid pattern is therefore not detected when the list is empty.
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable = Pattern.compile(szRdbmsTableName);
			for (ImportTableStructure Table:Tables)
			{
				if (Table.m_cTableType != 'A') /* do not include Alias tables */
				{
					Matcher matcherCreator = patternCreator.matcher(Table.m_szCreator);
					if (matcherCreator.find())
					{
						// Here a creator counts as matched only through a non-alias table. A
						// creator that owns nothing but aliases therefore yields the
						// creator-pattern message. In the per-creator variants, matching the
						// creator name alone sets the flag.
						bFoundMatchingCreator = true;
						Matcher matcherTable = patternTable.matcher(Table.m_szName);
						if (matcherTable.find())
							TablesToImport.add(Table);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving ODBC tables from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportOdbc(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportOracle) */
	/****************************************************************************/
	private ImportResultStruct doImportOracle() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getOracleInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szOracleNetServiceName = m_ImportProps.getProperty("RdbmsSource_OraNetServiceName");
		String szOracleUsername = m_ImportProps.getProperty("RdbmsSource_OraUsername");
		String szOraclePassword = m_ImportProps.getProperty("RdbmsSource_OraPassword");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// The creator list and each per-creator table list are fetched with the same net service
		// name and credentials.
		String[] szCreators = ImportAgentAccess.Oracle_GetList_Creators(szRdbmsAgent, szOracleNetServiceName, szOracleUsername, szOraclePassword);
		if (szCreators != null)
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Oracle_GetList_Tables(szRdbmsAgent, szOracleNetServiceName, szOracleUsername, szOraclePassword, szCreator);
					if ((Tables != null) && ( Tables.size() > 0))
					{
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportOracle(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportInformix */
	/****************************************************************************/
	private ImportResultStruct doImportInformix() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getInformixInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szInformixConnStr = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// As with ODBC, every table comes back from one call and is filtered locally by
		// m_szCreator, instead of listing creators first.
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Informix_GetList_Tables(szRdbmsAgent, szInformixConnStr);
		if ((Tables != null) && ( Tables.size() != 0))
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable = Pattern.compile(szRdbmsTableName);
			for (ImportTableStructure Table:Tables)
			{
				if (Table.m_cTableType != 'A') /* do not include Alias tables */
				{
					Matcher matcherCreator = patternCreator.matcher(Table.m_szCreator);
					if (matcherCreator.find())
					{
						/*============================================*/
						/* select all matching Tables within          */
						/*============================================*/
						bFoundMatchingCreator = true;
						Matcher matcherTable = patternTable.matcher(Table.m_szName);
						if (matcherTable.find())
							TablesToImport.add(Table);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving Informix tables from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportInformix(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* getDb2InfoFromRdbmsSource) */
	/****************************************************************************/
	private void getDb2InfoFromRdbmsSource() throws Exception
	{
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = "";
		String szDB2Name = "";
		String szAgentPlatform = "";

		String szRdbmsSource = m_ImportProps.getProperty("RdbmsSource_Source");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		ArrayList<RepoDataSource> DataSources;
		ArrayList<RepoOutputTarget> OutputTargets;

		/*===================================*/
		/* obtain DataSource definition:     */
		/*===================================*/
		if ((szRdbmsSource != null) && (szRdbmsSource.length() > 0))
		{
			// A named data source takes precedence over OutputTarget. When both are empty, nothing
			// is looked up and the properties below are left as they were. All repository lookups
			// use the current UTC time.
			DataSources = RepoDataSource.get(szGroupId,"DB2", szRdbmsSource, TimeStamp.getNowUTC());
			if ((DataSources == null) || (DataSources.size() <= 0))
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"DB2", szRdbmsSource}));
				reportErrorMessages(true);
			}
			else
			{
				// Only the first returned data source is used; any further entries are ignored.
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
		}
		else if ((szOutputTarget != null) && (szOutputTarget.length() > 0))
		{
			OutputTargets= RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
			if ((OutputTargets == null) || (OutputTargets.size() <= 0))
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
			else
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
		}
		// The properties are rewritten only when both an agent and a connection string were found.
		// Otherwise any RdbmsSource_* values already present stay in effect.
		if ((szAgent.length() > 0) && (szConnectionString.length() > 0))
		{
			// The database name is taken from the DATABASE key of the ';'-separated connection
			// string.
			szDB2Name = AgentCommunication.getValueParm(szConnectionString, "DATABASE",";");

			/*===================================*/
			/* get agent platform from repo      */
			/*===================================*/
			ArrayList<RepoAgent> Agents;
			Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			// Exactly one agent entry is required. Zero or several entries are both reported as a
			// missing agent, and szAgentPlatform then stays "" when written below.
			if ((Agents == null) || (Agents.size() != 1))
			{
				m_szErrorMessages.add(m_Lang.GetText("The agent '%s' specified within the datasource '%s' does not exist.", new Object[]{szAgent, szRdbmsSource}));
				reportErrorMessages(true);
			}
			else
			{
				RepoAgent Agent;
				Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}

			/*===================================*/
			/* add info to process properties    */
			/*===================================*/
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_DB2ConnectionString");
			m_ImportProps.remove("RdbmsSource_DB2Name");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_DB2ConnectionString", szConnectionString);
			m_ImportProps.setProperty("RdbmsSource_DB2Name", szDB2Name);
		}
	}

	/****************************************************************************/
	/* doImportMssql */
	/****************************************************************************/
	private ImportResultStruct doImportMssql() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getMssqlInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szMssqlServer = m_ImportProps.getProperty("RdbmsSource_MssqlServer");
		String szMssqlDatabase = m_ImportProps.getProperty("RdbmsSource_MssqlDatabase");
		String szMssqlUsername = m_ImportProps.getProperty("RdbmsSource_MssqlUsername");
		String szMssqlPassword = m_ImportProps.getProperty("RdbmsSource_MssqlPassword");
		String szMssqlTrustedCon = m_ImportProps.getProperty("RdbmsSource_MssqlTrustedConnection");
		String szMssqlDriver = m_ImportProps.getProperty("RdbmsSource_MssqlDriver");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_MssqlConnectionString");


		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// All login variants (server, database, user, password, trusted flag, driver and full
		// connection string) are passed unchanged to both the creator call and every table call.
		String[] szCreators = ImportAgentAccess.Mssql_GetList_Creators(szRdbmsAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szConnectionString);
		if (szCreators != null)
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Mssql_GetList_Tables(szRdbmsAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szConnectionString, szCreator);
					if ((Tables != null) && (Tables.size() > 0))
					{
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportMssql(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

  /**
   * Imports one or more PostgreSQL tables. Creators are matched by regex, then tables within each
   * matching creator, and the selection is passed to Import.doImportPostgreSql. The index step and
   * the array-dimension defaults exist only for PostgreSQL.
   */
  private ImportResultStruct doImportPostgreSql() throws Exception {
    getPostgreSqlInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
    String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
    String szPostgreSqlPort = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort");
    String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
    String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
    String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
    String szPostgreSqlIndex = m_ImportProps.getProperty("RdbmsSource_PostgreSqlIndex");
    String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
    String szArrayTypeDimOcc = m_ImportProps.getProperty("PostgreSqlImport_ArrayTypeDimOcc");
    // An unset or empty port falls back to 5432. Any other value must be a plain decimal integer,
    // or Integer.parseInt throws NumberFormatException before any agent call is made.
    int nPostgreSqlPort = Integer.parseInt((szPostgreSqlPort != null && !szPostgreSqlPort.isEmpty()) ? szPostgreSqlPort : "5432");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // ArrayType dimension for import from pgsql
    // (set recorded default values for no of occurs for pgsql array type dimension)
    int[] nDimensionDefaults = new int[5];
    for (int i = 0; i < 5; i++) {
      nDimensionDefaults[i] = 100;
    }

    // An empty setting keeps the 100 defaults and leaves the Import_PgArrayOccurs keys unchanged.
    if (szArrayTypeDimOcc.length() > 0) {
      String[] szDims = szArrayTypeDimOcc.split(",");
      // Only the first five comma-separated entries are used, and extra entries are ignored.
      // Missing positions keep 100. For example, "3,0" gives 3,100,100,100,100, because a parsed 0
      // is also replaced by 100.
      for (int i = 0, nMin = Math.min(szDims.length, 5); i < nMin; i++) {
        nDimensionDefaults[i] = AgentCommunication.parseInt(szDims[i]);

        // Default value for element is 100
        if (nDimensionDefaults[i] == 0) {
          nDimensionDefaults[i] = 100;
        }
      }

      // Replace the default occurs settings for each dimension
      for (int i = 0; i < 5; i++) {
        // All five keys are rewritten, including dimensions that kept the default, so any earlier
        // Import_PgArrayOccurs_Default_Dimension_n values in the properties are replaced.
        String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", i + 1);

        m_ImportProps.remove(szKey);
        m_ImportProps.setProperty(szKey, Integer.toString(nDimensionDefaults[i]));
      }
    }

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // The message is cleared so that any later non-empty szLastMessage comes from the agent calls
    // below. The error branches report only when a message is present. A null or empty list with
    // no message is silent and ends in the pattern-mismatch errors further down.
    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.PostgreSql_GetList_Creators(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS);
    if (szCreators != null) {
      // The creator pattern is a Java regex and is used with find(), so it matches anywhere in the
      // name. "AB" matches "XABY"; anchor with ^ and $ for an exact match. An invalid pattern
      // throws PatternSyntaxException.
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.PostgreSql_GetList_Tables(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables whose type is 'A' are never imported, whatever the table pattern says.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    // This check must come before the table-count check. "No table matched" is reported only when
    // at least one creator matched.
    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // Get index info (if one table is specified only!)
    if (TablesToImport.size() == 1) {
      ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.PostgreSql_GetList_Index(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS, TablesToImport.get(0));
      if (Indexes == null && m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving index list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }

      // Mark index for import
      if (szPostgreSqlIndex != null && szPostgreSqlIndex.length() > 0) {
        boolean bIndexFound = false;
        for (ImportDb2IndexStructure Index : Indexes) {
          // The index name is compared exactly and case-sensitively, unlike the regex-matched
          // creator and table names. Only the first index with that name is selected.
          if (Index.m_szName.equals(szPostgreSqlIndex)) {
            bIndexFound = true;
            Index.m_bIsSelected = true;
            break;
          }
        }

        if (!bIndexFound) {
          m_szErrorMessages.add(m_Lang.GetText("The specified index name did not match to any available index."));
          reportErrorMessages(true);
        }
      } else {
        // Use the first index
        if (Indexes.size() > 0) {
          Indexes.get(0).m_bIsSelected = true;
        }
      }

      // put is used instead of setProperty because the value is a list. getProperty returns null
      // for non-String values, so the import must read this key with get.
      m_ImportProps.put("PostgreSqlImport_IndexInfo", Indexes);
    }

    // This list is what the import works on. It holds the matched tables from every matching
    // creator, in the order returned by the agent.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportPostgreSql(IRS);
    // A non-zero m_nRc marks failure. The result structure is returned either way, so callers can
    // inspect it.
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports Exasol tables using the same creator and table matching as the PostgreSQL path, with a
   * single connect string and no index step.
   */
  private ImportResultStruct doImportExasol() throws Exception {
    getExasolInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szExasolConnStr = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.Exasol_GetList_Creators(szRdbmsAgent, szExasolConnStr, false);
    if (szCreators != null) {
      // As for PostgreSQL: a regex with find(), so partial names match.
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Exasol_GetList_Tables(szRdbmsAgent, szExasolConnStr, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    // The creator check comes first, so an empty table list is reported only when some creator
    // matched.
    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportExasol(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports Teradata tables with the same creator and table matching. There is no port or index
   * handling.
   */
  private ImportResultStruct doImportTeradata() throws Exception {
    getTeradataInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szTeradataServer = m_ImportProps.getProperty("RdbmsSource_TeradataServer");
    String szTeradataUsername = m_ImportProps.getProperty("RdbmsSource_TeradataUsername");
    String szTeradataPassword = m_ImportProps.getProperty("RdbmsSource_TeradataPassword");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // Cleared so that only messages from the agent calls below trigger the error branches.
    m_Environment.szLastMessage = "";
    String[] szCreators = ImportAgentAccess.Teradata_GetList_Creators(szRdbmsAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Teradata_GetList_Tables(szRdbmsAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportTeradata(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports MySQL tables. The AWS region and SSL certificate location are passed through to the
   * agent.
   */
  private ImportResultStruct doImportMySql() throws Exception {
    getMySqlInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szMySqlServer = m_ImportProps.getProperty("RdbmsSource_MySqlServer");
    String szMySqlUsername = m_ImportProps.getProperty("RdbmsSource_MySqlUsername");
    String szMySqlPassword = m_ImportProps.getProperty("RdbmsSource_MySqlPassword");
    // These two settings default to "" rather than null when absent, unlike the other settings
    // read here.
    String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
    String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // Cleared so that only messages from the agent calls below trigger the error branches.
    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.MySql_GetList_Creators(szRdbmsAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MySql_GetList_Tables(szRdbmsAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportMySql(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports MariaDB tables with the same parameters and flow as the MySQL path.
   */
  private ImportResultStruct doImportMariaDB() throws Exception {
    getMariaDBInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szMariaDBServer = m_ImportProps.getProperty("RdbmsSource_MariaDBServer");
    String szMariaDBUsername = m_ImportProps.getProperty("RdbmsSource_MariaDBUsername");
    String szMariaDBPassword = m_ImportProps.getProperty("RdbmsSource_MariaDBPassword");
    // These two settings default to "" rather than null when absent.
    String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
    String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.MariaDB_GetList_Creators(szRdbmsAgent, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, szAWSRegion, szSSLCertLoc, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MariaDB_GetList_Tables(szRdbmsAgent, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, szAWSRegion, szSSLCertLoc, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // Written with put because the value is a list, not a String.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportMariaDB(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

	// imports the PC file described by the import properties and returns the result
	private ImportResultStruct doImportFile() throws Exception
	{
		ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
		int nPcFileType = IPCF.getTypeOfPcFile();
		// -1 and -2 are both treated as "no field definitions found".
		if (nPcFileType == -1 || nPcFileType == -2)
		{
			m_szErrorMessages.add(m_Lang.GetText("No import module could extract field definitions from the input file.", new Object[0]));
			reportErrorMessages(true);
		}
		
		// Only types 1 to 5 need an output target name check.
		if (nPcFileType >= 1 && nPcFileType <= 10)
		{
			if (nPcFileType != 6 &&
				nPcFileType != 7 &&
				nPcFileType != 8 &&
				nPcFileType != 9 &&
				nPcFileType != 10)
				checkForOutputTargetNameNeeded();
		}

		// The agent binding checks apply only to types 1 to 4. Types 11 to 13 skip both this check
		// and the one above.
		if (nPcFileType >= 1 && nPcFileType <= 10)
		{
		// agent and binding should always be defined
			if (nPcFileType != 5 &&
				nPcFileType != 6 &&
				nPcFileType != 7 &&
				nPcFileType != 8 &&
				nPcFileType != 9 &&
				nPcFileType != 10)
			{
				String szBindToAgent = m_ImportProps.getProperty("Bindto_Agent");
				if (szBindToAgent == null || szBindToAgent.length() == 0)
				{
					m_szErrorMessages.add(m_Lang.GetText("The agent to bind the structure to has not been defined.", new Object[0]));
					reportErrorMessages(true);
				}	

				// check: does binding to OFFLINE file make sense? Is file ok?
				String szBindtoPcFile = m_ImportProps.getProperty("Bindto_PCFile");
				if (szBindtoPcFile != null && szBindtoPcFile.length() > 0)
				{
					String szDliSegmentInfo = m_ImportProps.getProperty("Bindto_File_Dli_SegmentInfo");
					if (szDliSegmentInfo != null && szDliSegmentInfo.length() > 0)
					{
						// split(",") drops trailing empty strings. So "SEG," yields one element
						// and fails the length check, while ",DB" yields {"", "DB"} and fails the
						// segment check below.
						String[] szSplits = szDliSegmentInfo.split(",");
						if (szSplits.length != 2)
						{
							m_szErrorMessages.add(m_Lang.GetText("Parameter 'bindpcdli' was specified, but the format of the parameter is not valid. Format to use: bindpcdli=Segment,Database", new Object[0]));
							reportErrorMessages(true);
						}
						String szSegment = szSplits[0];
						String szDatabase = szSplits[1];
						if (szSegment == null || szSegment.length() == 0)
						{
							m_szErrorMessages.add(m_Lang.GetText("Parameter 'bindpcdli' was specified, but the segment of the parameter is missing. Format to use: bindpcdli=Segment,Database", new Object[0]));
							reportErrorMessages(true);
						}
						if (szDatabase == null || szDatabase.length() == 0)
						{
							m_szErrorMessages.add(m_Lang.GetText("Parameter 'bindpcdli' was specified, but the database of the parameter is missing. Format to use: bindpcdli=Segment,Database", new Object[0]));
							reportErrorMessages(true);
						}
						StringBuffer szDbdNameBuffer = new StringBuffer();
						// The buffer receives either the DBD name or an error text. On success it
						// is compared with the requested database, so "SEG,DB1" needs the DBD file
						// to name DB1.
						boolean bIsValidDliFile = ImportDli.IsValidDliPcFile(szBindtoPcFile, "", szDbdNameBuffer);
						if (!bIsValidDliFile)
						{
							String szMessage = szDbdNameBuffer.toString();
							if (szMessage.equals("File does not exist!"))
							{
								m_szErrorMessages.add(m_Lang.GetText("Parameter 'bindpcdli' was specified, but the DL/I DBD file for binding does not exist.", new Object[0]));
								reportErrorMessages(true);
							}
							else
							{
								m_szErrorMessages.add(m_Lang.GetText("Parameter 'bindpcdli' was specified, but the DL/I DBD file for binding is not a valid DL/I DBD file.", new Object[0]));
								reportErrorMessages(true);
							}
						}
						if (!szDatabase.equals(szDbdNameBuffer.toString()))
						{
							m_szErrorMessages.add(m_Lang.GetText("The specified DL/I database '%s' can not be found in the specified DL/I DBD file for binding.", new Object[] { szDatabase }));
							reportErrorMessages(true);
						}
						IMSLOADMODULEANALYSE IMSModule = new IMSLOADMODULEANALYSE();
						ImportDli.ReadOfflineSegmentData(szBindtoPcFile, "", IMSModule);
						boolean bFound = false;
						// The entry table is filled from the front. The first null or empty name
						// ends the search.
						for (int i = 0; i < IMSModule.DBEntries.length; ++i)
						{
							if (IMSModule.DBEntries[i].szDatabaseOrSegment == null || IMSModule.DBEntries[i].szDatabaseOrSegment.length() == 0)
								break;
							if (szSegment.equals(IMSModule.DBEntries[i].szDatabaseOrSegment))
							{
								bFound = true;
								break;
							}
						}
						if (!bFound)
						{
							m_szErrorMessages.add(m_Lang.GetText("The specified DL/I segment '%s' can not be found in the specified DL/I DBD file for binding.", new Object[] { szSegment }));
							reportErrorMessages(true);
						}
						
						// These derived keys record the validated DL/I binding, with database and
						// segment taken from bindpcdli.
						m_ImportProps.setProperty("Bindto_PCFile_Dli", "Y");
						m_ImportProps.setProperty("Bindto_PCFile_Dli_Member", szDatabase);
						m_ImportProps.setProperty("Bindto_PCFile_Dli_SegmentInfo", szSegment);
					}
				}
			}
		}

		if (nPcFileType == 1)
		{
			// programming language
			m_ImportProps.setProperty("Agent_File_Filetype", "Cobol");
			// Properties rejects null values, so the generic Agent_File_* keys must already be set
			// before they are copied to the Cobol-specific keys.
			m_ImportProps.setProperty("Agent_File_Cobol_RedefineLevel", m_ImportProps.getProperty("Agent_File_RedefineLevel")); 
			m_ImportProps.setProperty("Agent_File_Cobol_Segment", m_ImportProps.getProperty("Agent_File_Segment"));
			m_ImportProps.setProperty("Agent_File_Cobol_Create_Subtables", m_ImportProps.getProperty("Agent_File_Create_Subtables"));
			m_ImportProps.setProperty("Agent_File_Cobol_Create_IndexField", m_ImportProps.getProperty("Agent_File_Create_IndexField"));

			// get() is used because the value is a String[]. getProperty returns null for
			// non-String values. The array must be present, since its length is read unguarded.
			String [] szSegments = (String[])m_ImportProps.get("Agent_File_Cobol_Segments");
			String szSegmentToImport = m_ImportProps.getProperty("Agent_File_Cobol_Segment");
			// With no segment requested, the first available one is chosen. With an empty segment
			// list, a requested segment is kept without being checked.
			if (szSegmentToImport == null || szSegmentToImport.length() <= 0 || szSegments.length <= 0)
			{
				if (szSegments.length > 0)
				{
					szSegmentToImport = szSegments[0];
					m_ImportProps.remove("Agent_File_Cobol_Segment");
					m_ImportProps.setProperty("Agent_File_Cobol_Segment", szSegmentToImport);
				}
			}
			else
			{
				boolean bSegmentFound = false;
				for (String szSegment : szSegments)
				{
					if (szSegment.equals(szSegmentToImport))
					{
						bSegmentFound = true;
						break;
					}
				}
				if (!bSegmentFound)
				{
					m_szErrorMessages.add(m_Lang.GetText("The specified segment '%s' is not available.", new Object[] { szSegmentToImport }));
					reportErrorMessages(true);
				}
			}
		}
		else if (nPcFileType == 2)
		{
			// programming language
			m_ImportProps.setProperty("Agent_File_Filetype", "Pli");
			m_ImportProps.setProperty("Agent_File_Pli_RedefineLevel", m_ImportProps.getProperty("Agent_File_RedefineLevel")); 
			m_ImportProps.setProperty("Agent_File_Pli_Segment", m_ImportProps.getProperty("Agent_File_Segment"));
			m_ImportProps.setProperty("Agent_File_Pli_Create_Subtables", m_ImportProps.getProperty("Agent_File_Create_Subtables"));
			m_ImportProps.setProperty("Agent_File_Pli_Create_IndexField", m_ImportProps.getProperty("Agent_File_Create_IndexField"));

			String [] szSegments = (String[])m_ImportProps.get("Agent_File_Pli_Segments");
			String szSegmentToImport = m_ImportProps.getProperty("Agent_File_Pli_Segment");
			if (szSegmentToImport == null || szSegmentToImport.length() <= 0 || szSegments.length <= 0)
			{
				if (szSegments.length > 0)
				{
					szSegmentToImport = szSegments[0];
					m_ImportProps.remove("Agent_File_Pli_Segment");
					m_ImportProps.setProperty("Agent_File_Pli_Segment", szSegmentToImport);
				}
			}
			else
			{
				boolean bSegmentFound = false;
				for (String szSegment : szSegments)
				{
					if (szSegment.equals(szSegmentToImport))
					{
						bSegmentFound = true;
						break;
					}
				}
				if (!bSegmentFound)
				{
					m_szErrorMessages.add(m_Lang.GetText("The specified segment '%s' is not available.", new Object[] { szSegmentToImport }));
					reportErrorMessages(true);
				}
			}
		}
		else if (nPcFileType == 3)
		{
			// programming language
			m_ImportProps.setProperty("Agent_File_Filetype", "Assembler");
		}
		else if (nPcFileType == 4)
		{
			// programming language
			m_ImportProps.setProperty("Agent_File_Filetype", "Rpg");
		}
		else if (nPcFileType == 11)
		{
			// Bigdata
			m_ImportProps.setProperty("Agent_File_Filetype", "BIGDATA_JSON");
		}
		else if (nPcFileType == 12)
		{
			// Bigdata
			m_ImportProps.setProperty("Agent_File_Filetype", "BIGDATA_AVRO");
		}
		else if (nPcFileType == 13)
		{
			// MongoDb
			m_ImportProps.setProperty("Agent_File_Filetype", "MONGODB");
		}
		else if (nPcFileType == 5)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "Idms");
			IdmsCollectedData colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
			if (colData != null)
			{
				String szRecordToImport = m_ImportProps.getProperty("Agent_File_Idms_Record");
				if (szRecordToImport != null && szRecordToImport.length() > 0)
				{
					colData.m_szRecord = szRecordToImport;
				}
		        else 
		        {
					m_szErrorMessages.add(m_Lang.GetText("No IDMS record specified for import.", new Object[0]));
					reportErrorMessages(true);
		        }

				String szMaxRedefineLevel = m_ImportProps.getProperty("Agent_File_RedefineLevel");
				if (szMaxRedefineLevel != null && szMaxRedefineLevel.length() > 0)
					try { colData.m_nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel); } catch (Exception e) { }

				String szMainKey = m_ImportProps.getProperty("Agent_File_Idms_MainKey");
				if (szMainKey != null && szMainKey.length() > 0)
					colData.m_szMainKey = szMainKey;

				String szCvSegment = m_ImportProps.getProperty("Agent_File_Idms_CvSegment");
				if (szCvSegment != null && szCvSegment.length() > 0)
					colData.m_szSegment = szCvSegment;

				String szCreateSubtables = m_ImportProps.getProperty("Agent_File_Create_Subtables");
				colData.m_bCreateSubTables = (szCreateSubtables != null && szCreateSubtables.length() > 0 && szCreateSubtables.equals("Y")); 

				String szCreateIndex = m_ImportProps.getProperty("Agent_File_Create_IndexField");
				colData.m_bCreateIndexField = (szCreateIndex != null && szCreateIndex.length() > 0 && szCreateIndex.equals("Y"));

				// The property must be present. "M" becomes "1" and any other value becomes "0",
				// and the numeric code is written back in place of the letter.
				String szControlLength = m_ImportProps.getProperty("Agent_File_Idms_ControlLength_Type");
				if (szControlLength.equals("M"))
					szControlLength = "1";
				else
					szControlLength = "0";
				m_ImportProps.setProperty("Agent_File_Idms_ControlLength_Type", szControlLength); 

				String szNavPointers = m_ImportProps.getProperty("Import_Agent_File_Idms_RecordSelect_NavPointers");
				// "Y" enables navigation pointers. "P" enables them and also sets pointers-only.
				colData.m_bNavPointers = (szNavPointers != null && (szNavPointers.equals("Y") || szNavPointers.equals("P")));
				colData.m_bNavPointersOnly = (szNavPointers != null && szNavPointers.equals("P"));

				String szOwnerSets = m_ImportProps.getProperty("Import_Agent_File_Idms_OwnerSets");
				String szOwnerFields = m_ImportProps.getProperty("Import_Agent_File_Idms_OwnerFields");
				if (szOwnerSets != null && szOwnerSets.length() > 0 &&  szOwnerFields != null &&  szOwnerFields.length() > 0)
				{
					// The dictionary keys and sets are loaded once, from the static g_Keys filled
					// by getKeys, and then reused on later calls.
					if (colData.m_Keys == null)
					{
						// get all dictionary keys/sets
						ImportPcFile IPCF_Keys = new ImportPcFile(m_ImportProps);
						ImportPcFileIdms.getKeys(IPCF_Keys);
						colData.m_Keys = ImportPcFileIdms.g_Keys;
					}
					String[] szRequestedSets = szOwnerSets.split(",");
					String[] szRequestedFields = szOwnerFields.split(",");
					IdmsRecord importRecord = null;
					for (IdmsRecord rec : colData.m_Records)
					{
						if (rec.m_szName.equals(colData.m_szRecord))
						{
							importRecord = rec;
							break;
						}
					}
					if (importRecord != null && colData.m_Keys != null)
					{
						colData.m_bOwnerResolve = true;
						ArrayList<IdmsAddedKeyStruct> addedKeys = new ArrayList<IdmsAddedKeyStruct>();
						// m_szMemberSet, m_nOwnerDbKey and m_nNextDbKey are parallel arrays,
						// filled from the front. The first empty member ends the scan.
						for (int i=0; i<importRecord.m_szMemberSet.length; ++i)
						{
							if (importRecord.m_szMemberSet[i] == null || importRecord.m_szMemberSet[i].length() <= 0)
								break;
							// Both db-keys zero means the set is not used by this record and is
							// skipped. An owner key of zero with a non-zero next key is set to -1,
							// which changes the record held in colData.m_Records.
							if (importRecord.m_nOwnerDbKey[i] == 0 && importRecord.m_nNextDbKey[i] == 0)
								continue;
							if (importRecord.m_nOwnerDbKey[i] == 0 &&  importRecord.m_nNextDbKey[i] != 0) 
								importRecord.m_nOwnerDbKey[i] = -1;
							// get set
							IdmsKeyEntry set = IdmsKeyEntry.getSetFromRecordMember(importRecord.m_szMemberSet[i], colData.m_Keys);
							if (set == null)
								continue;
							boolean bInclude = false;
							if ((szRequestedSets != null))
							{
								for (String szReq : szRequestedSets)
								{
									// Requested set and field names are trimmed and matched
									// case-insensitively, so " set1" matches SET1.
									if ((szReq.trim()).equalsIgnoreCase(set.m_szSetName))
									{
										bInclude = true;
										break;
									}
								}
							}
							// set to include?
							if (bInclude == false)
								continue; // set not to include... skip set
							// get the owner record of this set
							IdmsRecord ownerRecord = IdmsRecord.getRecordFromSetOwner(set.m_szOwnerName, colData.m_Records);
							if (ownerRecord != null)
							{
								// parse owner to get the fields
								ImportPcFile IPCF_Owner = new ImportPcFile(m_ImportProps);
								// getFieldsFromRecord fills the static
								// ImportPcFileIdms.g_StructureEntries. The entries are read right
								// after the call, before the next owner record overwrites them.
								int nFieldRc = ImportPcFileIdms.getFieldsFromRecord(ownerRecord, IPCF_Owner);
								if (nFieldRc == 0) 
								{
									if (ImportPcFileIdms.g_StructureEntries == null || ImportPcFileIdms.g_StructureEntries.size() == 0)
										continue;
									// save owner information in m_AddedKeys
									for (StructureEntry entry : ImportPcFileIdms.g_StructureEntries)
									{
										// Only entries of type 2 become added keys, and the DBKEY
										// field itself is never added.
										if (entry.m_nType != 2)
											continue;
										if ((entry.m_szName.equals("DBKEY")))
											continue;
										if (szRequestedFields != null)
										{
											boolean bFieldMatch = false;
											for (String szField : szRequestedFields)
											{
												if ((szField.trim()).equalsIgnoreCase(entry.m_szName))
												{
													bFieldMatch = true;
													break;
												}
											}
											if (bFieldMatch == false)
												continue;
										}
										IdmsAddedKeyStruct addedKey = new IdmsAddedKeyStruct();
										addedKey.m_szKey = entry.m_szName;
										addedKey.m_Record = ownerRecord; // corresponding record
										addedKey.m_LocalRecord = ownerRecord; // the record holding the field
										addedKey.m_LocalSet = set;
										addedKey.m_nLevel = 0;
										// The branch is the member-set index, tying the key to its
										// slot in the parallel arrays.
										addedKey.m_nBranch = i;
										addedKey.m_bUsed = true;
										addedKey.m_ImportStructureEntry = entry;
										addedKeys.add(addedKey);
									}
								}
							}
						}
						// m_AddedKeys is left unchanged when no owner field qualified.
						if (!addedKeys.isEmpty())
							colData.m_AddedKeys = addedKeys;
					}
				}
			 }
		} 
		else if (nPcFileType == 6)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "Smf");
		}
		else if (nPcFileType == 7)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "Db2Unload");
		}
		else if (nPcFileType == 8)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "AdabasReport");
			AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
			if (colData != null)
			{
				// the minimum counter length is overruled here
				colData.m_nMinimumCounterLength = 3;
				String szDefaultPGC = m_ImportProps.getProperty("Adabas_PG_Default");
				String szDefaultMFC = m_ImportProps.getProperty("Adabas_MF_Default");
				String szCreateSubTabPG = m_ImportProps.getProperty("Adabas_PG_Create_Subtables");
				String szCreateSubTabMF = m_ImportProps.getProperty("Adabas_MF_Create_Subtables");
				String szCreateIndexPG = m_ImportProps.getProperty("Adabas_PG_Create_IndexField");
				String szCreateIndexMF = m_ImportProps.getProperty("Adabas_MF_Create_IndexField");
				String szIgnoreNonPredict = m_ImportProps.getProperty("Adabas_IgnoreFieldsWithoutPredict");
				String szCipherCode = m_ImportProps.getProperty("Adabas_Ciphercode");
				colData.m_nPeriodicGroupCounter = AgentCommunication.parseInt(szDefaultPGC);
				colData.m_nMultipleFieldCounter = AgentCommunication.parseInt(szDefaultMFC);
				colData.m_bCreatePgcSubtables = (szCreateSubTabPG != null && szCreateSubTabPG.length() > 0) ? szCreateSubTabPG.equals("Y") : false; 
				colData.m_bCreateMvcSubtables = (szCreateSubTabMF != null && szCreateSubTabMF.length() > 0) ? szCreateSubTabMF.equals("Y") : false;
				colData.m_bGeneratePgcIndexField = (szCreateIndexPG != null && szCreateIndexPG.length() > 0) ? szCreateIndexPG.equals("Y") : false;
				colData.m_bGenerateMvcIndexField = (szCreateIndexMF != null && szCreateIndexMF.length() > 0) ? szCreateIndexMF.equals("Y") : false;
				colData.m_bIgnoreFieldsWithoutPredict = (szIgnoreNonPredict != null && szIgnoreNonPredict.length() > 0) ? szIgnoreNonPredict.equals("Y") : false;
				colData.m_bUsePredict = true;
				colData.m_szAdabasCipherCode = szCipherCode;
				String szAdabasReportPredict = m_ImportProps.getProperty("PC_File_AdaRep_Predict");
				// Without a predict file, predict is turned off and the ignore flag is cleared,
				// whatever Adabas_IgnoreFieldsWithoutPredict says.
				if (szAdabasReportPredict == null || szAdabasReportPredict.length() == 0)
				{
					colData.m_bUsePredict = false;
					colData.m_bIgnoreFieldsWithoutPredict = false;
				}
				String szOutputObjectName = m_ImportProps.getProperty("OutputObject_Name");
				if (szOutputObjectName == null || szOutputObjectName.length() == 0)
				{
					String szAdabasObjectDbNr = colData.m_szAdabasObjectDbNr;
					String szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr;
					// Both numbers are zero-padded to 5 digits, so database "12" and file "7" give
					// "T00012_00007". Longer numbers are kept as they are.
					while (szAdabasObjectDbNr.length() < 5)
						szAdabasObjectDbNr = "0" + szAdabasObjectDbNr;
					while (szAdabasObjectFileNr.length() < 5)
						szAdabasObjectFileNr = "0" + szAdabasObjectFileNr;
					szOutputObjectName = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;
					m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);
				}
			}
			ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
			// Descriptors are resolved only when the table structure was read with return code 0.
			int nRc = IPCF.GetList_TableStructure("AdabasReport", Table);
			if (nRc == 0)
			{
				resolveAdabasDescriptor();
			}
		}
		else if (nPcFileType == 9)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "DatacomReport");
			ImportPcFileDatacomRep.getFields(IPCF);
			ImportPcFileDatacomRep.getDatacomElementList(IPCF);
			ImportPcFileDatacomRep.getDatacomStartKeys(IPCF);
			DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
			if (colData != null)
			{
				String szDatacomFlatten = m_ImportProps.getProperty("Datacom_Flatten");
				colData.m_bFlatStructure = (szDatacomFlatten != null && szDatacomFlatten.length() > 0) ? szDatacomFlatten.equals("Y") : false; 
	
				// get the key
				String szDatacomKey = m_ImportProps.getProperty("Datacom_Key");
				// The raw data holds "KEY=name," entries. For
				// "KEY=K1,FIELDS(A,B),KEY=K2,FIELDS(C)" with Datacom_Key "K2", m_szKey becomes
				// "K2" and m_szKeyFields becomes "C". With no Datacom_Key, the first key "K1" and
				// "A,B" are taken.
				if (colData.m_szRawData.length() > 0)
				{
					boolean bFound = false;
					String szKeys = colData.m_szRawData;
					int nIndex = 0;
					while (true)
					{
						nIndex = szKeys.indexOf("KEY=", nIndex);
						if (nIndex == -1)
						{
							// The error is only raised when a key was requested. With none
							// requested and no usable entry, m_szKey keeps its prior value.
							if (szDatacomKey != null && szDatacomKey.length() > 0)
							{
								m_szErrorMessages.add(m_Lang.GetText("The specified key '%s' is not available.", new Object[] { szDatacomKey }));
								reportErrorMessages(true);
							}
							break;
						}
						// A "KEY=" with no comma after it is skipped, and the scan goes on 4
						// characters further.
						int nIndexKomma = szKeys.indexOf(",", nIndex + 4);
						if (nIndexKomma == -1)
						{
							nIndex += 4;
							continue;
						}
						String szKey = szKeys.substring(nIndex + 4, nIndexKomma);
						if (szDatacomKey == null || szDatacomKey.length() == 0 || szKey.equals(szDatacomKey))
							bFound = true;
						
						if (bFound)
						{
							// fields?
							nIndexKomma = szKeys.indexOf(",", nIndex + 4);
							if (nIndexKomma != -1)
							{
								colData.m_szKey = szKeys.substring(nIndex + 4, nIndexKomma);
								int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);
								if (nStartIndex != -1)
								{
									nStartIndex += 8;
									int nEndIndex = szKeys.indexOf(")", nStartIndex);
									if (nEndIndex != -1)
									{
										colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
									}
								}
							}
							break;
						}
						else
							nIndex += 4;
					}
				}
				
				String szOutputObjectName = m_ImportProps.getProperty("OutputObject_Name");
				if (szOutputObjectName == null || szOutputObjectName.length() == 0)
				{
					// With no output name given, the table name from the Datacom report is used.
					szOutputObjectName = colData.m_propTable.getProperty("TableName");
					m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName); 
				}
			}
		}
		else if (nPcFileType == 10)
		{
			m_ImportProps.setProperty("Agent_File_Filetype", "Db2Report");
		}
		
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		// The importer shares this object's trace, so its trace output goes to the same place.
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		// The importer is chosen by this string. For a type not handled above, it is whatever the
		// caller put in the properties. It must not be null, because equals is called on it.
		String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");
		if (szFileType.equals("Cobol"))
		{
			classImport.doImportCobol(IRS);
		}
		else if (szFileType.equals("BIGDATA_JSON"))
		{
			classImport.doImportBigdataJson(IRS);
		}
		else if (szFileType.equals("BIGDATA_AVRO"))
		{
			classImport.doImportBigdataAvro(IRS);
		}
		else if (szFileType.equals("MONGODB"))
		{
			classImport.doImportMongoDb(IRS);
		}
		else if (szFileType.equals("Pli"))
		{
			classImport.doImportPli(IRS);
		}
		else if (szFileType.equals("Assembler"))
		{
			classImport.doImportAssembler(IRS);
		}
		else if (szFileType.equals("Rpg"))
		{
			classImport.doImportRpg(IRS);
		}
		else if (szFileType.equals("Idms"))
		{
			classImport.doImportIdms(IRS);
		}
		else if (szFileType.equals("Smf"))
		{
			classImport.doImportSmf(IRS);
		}
		else if (szFileType.equals("Db2Unload"))
		{
			classImport.doImportDb2Unload(IRS);
		}
		else if (szFileType.equals("AdabasReport"))
		{
			classImport.doImportAdabasReport(IRS);
		}
		else if (szFileType.equals("DatacomReport"))
		{
			classImport.doImportDatacomReport(IRS);
		}
		else if (szFileType.equals("Db2Report"))
		{
			classImport.doImportDb2Report(IRS);
		}
		if (IRS.m_nRc != 0)
		{
			// The importer's message comes first, followed by the environment's last message when
			// there is one.
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return IRS;
	}

	/**
	 * Prepares a host Adabas import. It parses Adabas_Object and Adabas_Predict into colData and
	 * rewrites both properties. It also copies the counter and subtable options, derives a default
	 * output name, and fetches the table structure when an agent is set. Then it runs the import.
	 */
	private ImportResultStruct doImportAdabas() throws Exception {
		getAdabasInfoFromDataSource();
		
	    // The instance is not kept. The collected data is read from m_ImportProps afterwards, and
	    // all Adabas parsing below is skipped when that entry is absent.
	    new ImportPcFile(m_ImportProps);
	    AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
	    if (colData != null) {
	    	String szAdabasObject = m_ImportProps.getProperty("Adabas_Object");
			if (szAdabasObject!=null && szAdabasObject.length()>0) {
				// String.split drops trailing empty tokens, so "12," yields one token and is
				// treated as a file number without a password. ",pw" yields two tokens with an
				// empty file number.
				String[] szToken = szAdabasObject.split(",");
				if (szToken.length==1) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					szAdabasObject 						= String.format("%s", colData.m_szAdabasObjectFileNr);
				} else if (szToken.length==2) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					colData.m_szAdabasObjectPassword 	= szToken[1];
					colData.m_szAdabasObjectPassword	= AgentCommunication.decPwd(colData.m_szAdabasObjectPassword);
					if (AgentCommunication.checkPwd(colData.m_szAdabasObjectPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					// The stored property holds the file number plus the encPwd result, not the
					// token as typed. The password kept in colData is the decPwd result that went
					// through checkPwd.
					szAdabasObject = String.format("%s,%s", colData.m_szAdabasObjectFileNr, AgentCommunication.encPwd(colData.m_szAdabasObjectPassword, szToken[1], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified ADABAS information '%s' has invalid syntax.", new Object[]{szAdabasObject}));
					reportErrorMessages(true);
				}
				// Writes the rebuilt value back so later readers of Adabas_Object see the same
				// form that was parsed into colData.
				m_ImportProps.setProperty("Adabas_Object", szAdabasObject);
			}
			String szAdabasPredict = m_ImportProps.getProperty("Adabas_Predict");
			if (szAdabasPredict!=null && szAdabasPredict.length()>0) {
				// The PREDICT flag is set as soon as the property is non-empty, even when the
				// syntax turns out to be invalid.
				colData.m_bUsePredict = true;
				String[] szToken = szAdabasPredict.split(",");
				if (szToken.length==3) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					szAdabasPredict 				= String.format("%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName);
				} else if (szToken.length==4) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					colData.m_szPredictPassword		= szToken[3];
					colData.m_szPredictPassword		= AgentCommunication.decPwd(colData.m_szPredictPassword);
					if (AgentCommunication.checkPwd(colData.m_szPredictPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					// The fourth token goes through decPwd and checkPwd in the same way, and only
					// the encPwd form is written back to Adabas_Predict.
					szAdabasPredict					= String.format("%s,%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName, AgentCommunication.encPwd(colData.m_szPredictPassword, szToken[3], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified PREDICT information '%s' has invalid syntax.", new Object[]{szAdabasPredict}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Predict", szAdabasPredict);
			}
				
			String szDefaultPGC			= m_ImportProps.getProperty("Adabas_PG_Default");
			String szDefaultMFC			= m_ImportProps.getProperty("Adabas_MF_Default");
			String szCreateSubTabPG		= m_ImportProps.getProperty("Adabas_PG_Create_Subtables");
			String szCreateSubTabMF		= m_ImportProps.getProperty("Adabas_MF_Create_Subtables");
			String szCreateIndexPG		= m_ImportProps.getProperty("Adabas_PG_Create_IndexField");
			String szCreateIndexMF		= m_ImportProps.getProperty("Adabas_MF_Create_IndexField");
			String szIgnoreNonPredict	= m_ImportProps.getProperty("Adabas_IgnoreFieldsWithoutPredict");
			String szCipherCode			= m_ImportProps.getProperty("Adabas_Ciphercode");
					
			colData.m_nMinimumCounterLength			= 3;
			colData.m_nPeriodicGroupCounter			= AgentCommunication.parseInt(szDefaultPGC);
			colData.m_nMultipleFieldCounter			= AgentCommunication.parseInt(szDefaultMFC);
			// Only the exact value "Y" turns a flag on. Null, empty, "y" or any other text leaves
			// it false.
			colData.m_bCreatePgcSubtables			= (szCreateSubTabPG!=null && szCreateSubTabPG.length()>0) ? szCreateSubTabPG.equals("Y") : false;
			colData.m_bCreateMvcSubtables			= (szCreateSubTabMF!=null && szCreateSubTabMF.length()>0) ? szCreateSubTabMF.equals("Y") : false;
			colData.m_bGeneratePgcIndexField		= (szCreateIndexPG!=null && szCreateIndexPG.length()>0) ? szCreateIndexPG.equals("Y") : false;
			colData.m_bGenerateMvcIndexField		= (szCreateIndexMF!=null && szCreateIndexMF.length()>0) ? szCreateIndexMF.equals("Y") : false;
			colData.m_bIgnoreFieldsWithoutPredict	= (szIgnoreNonPredict!=null && szIgnoreNonPredict.length()>0) ? szIgnoreNonPredict.equals("Y") : false;
			colData.m_szAdabasCipherCode			= szCipherCode;
			
			// An explicit OutputObject_Name is kept. Only a missing or empty one is derived from
			// the object database and file numbers and stored back.
			String szOutputObjectName 	= m_ImportProps.getProperty("OutputObject_Name");
			if (szOutputObjectName==null || szOutputObjectName.length()==0) {
				String szAdabasObjectDbNr	= colData.m_szAdabasObjectDbNr;
				String szAdabasObjectFileNr	= colData.m_szAdabasObjectFileNr;
				// Pads the database and file numbers with leading zeros to at least five
				// characters, e.g. "12" and "345" give "T00012_00345". Longer values are kept
				// unchanged.
				while (szAdabasObjectDbNr.length()<5) {
					szAdabasObjectDbNr	= "0" + szAdabasObjectDbNr;
				}
				while (szAdabasObjectFileNr.length()<5) {
					szAdabasObjectFileNr	= "0" + szAdabasObjectFileNr;
				}
				szOutputObjectName  = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;
				m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);
			}
			
			// Retrieve the table structure from the data source agent
			String szAdabasAgent = m_ImportProps.getProperty("DataSource_Agent");
			ArrayList<AdabasField>	listAdabasFields = null;
			// The field list is only fetched when a data source agent is set. It is attached to
			// colData and descriptors are resolved only when the agent call returns 0.
			if (szAdabasAgent!=null && szAdabasAgent.length()>0) {
				listAdabasFields	= new ArrayList<AdabasField>();
				int nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent, colData.m_szSvc, colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szPredictPassword, colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName, colData.m_szAdabasObjectPassword, listAdabasFields);
				if (nRc==0) {
					colData.m_AdabasFields	= listAdabasFields;
					resolveAdabasDescriptor();
				}
			}
			
			colData.m_bHostAdabasImport = true;
	    }
	    
		// Call the import
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		// The import shares this object's trace and environment, so its last message can be
		// reported below.
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportAdabas(IRS);
		// The import's own message is reported first, followed by the environment's last message
		// when it is non-empty.
		if (IRS.m_nRc != 0) {
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length()>0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return IRS;
	}

	/**
	 * Same preparation as doImportAdabas, with two additions: a DDM file may replace PREDICT, and
	 * PREDICT information may come from a separate AdabasPredict_Agent and be merged into the
	 * fields from the Adabas agent.
	 */
	private ImportResultStruct doImportAdabasLuw() throws Exception {
		getAdabasInfoFromDataSource();
		
	    new ImportPcFile(m_ImportProps);
	    AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
	    if (colData != null) {
	    	String szAdabasObject = m_ImportProps.getProperty("Adabas_Object");
			if (szAdabasObject!=null && szAdabasObject.length()>0) {
				String[] szToken = szAdabasObject.split(",");
				if (szToken.length==1) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					szAdabasObject 						= String.format("%s", colData.m_szAdabasObjectFileNr);
				} else if (szToken.length==2) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					colData.m_szAdabasObjectPassword 	= szToken[1];
					colData.m_szAdabasObjectPassword	= AgentCommunication.decPwd(colData.m_szAdabasObjectPassword);
					if (AgentCommunication.checkPwd(colData.m_szAdabasObjectPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					szAdabasObject = String.format("%s,%s", colData.m_szAdabasObjectFileNr, AgentCommunication.encPwd(colData.m_szAdabasObjectPassword, szToken[1], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified Adabas information '%s' has invalid syntax.", new Object[]{szAdabasObject}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Object", szAdabasObject);
			}
			String szAdabasDdm		= m_ImportProps.getProperty("Adabas_Luw_Ddm");
			String szAdabasPredict	= m_ImportProps.getProperty("Adabas_Predict");
			String szAdabasAgent	= m_ImportProps.getProperty("DataSource_Agent");
			String szPredictAgent	= m_ImportProps.getProperty("AdabasPredict_Agent");
			
			// specifying both DDM and PREDICT is not allowed
			if ((szAdabasDdm!=null && szAdabasDdm.length()>0) && (szAdabasPredict!=null && szAdabasPredict.length()>0)) {
				m_szErrorMessages.add(m_Lang.GetText("DDM and PREDICT are specified. This is an invalid combination.", new Object[0]));
				reportErrorMessages(true);
			}
			
			// if DDM specified, get information
			if (szAdabasDdm!=null && szAdabasDdm.length()>0) {
				colData.m_bUseDdm	= true;
				colData.m_bUsePredict = false;
				colData.m_szDdmFile = szAdabasDdm;
				boolean bSuccess = ImportHostAdabas.getInfoFromDdmFile(colData, szAdabasAgent);
				if (!bSuccess) {
					m_szErrorMessages.add(m_Lang.GetText("Unable to evaluate DDM file.", new Object[0]));
					reportErrorMessages(true);
				}
			}
			
			// if PREDICT specified, get information
			if (szAdabasPredict!=null && szAdabasPredict.length()>0) {
				colData.m_bUsePredict = true;
				colData.m_bUseDdm	= false;
				String[] szToken = szAdabasPredict.split(",");
				if (szToken.length==3) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					szAdabasPredict 				= String.format("%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName);
				} else if (szToken.length==4) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					colData.m_szPredictPassword		= szToken[3];
					colData.m_szPredictPassword		= AgentCommunication.decPwd(colData.m_szPredictPassword);
					if (AgentCommunication.checkPwd(colData.m_szPredictPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					szAdabasPredict					= String.format("%s,%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName, AgentCommunication.encPwd(colData.m_szPredictPassword, szToken[3], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified PREDICT information '%s' has invalid syntax.", new Object[]{szAdabasPredict}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Predict", szAdabasPredict);
			}
				
			String szDefaultPGC			= m_ImportProps.getProperty("Adabas_PG_Default");
			String szDefaultMFC			= m_ImportProps.getProperty("Adabas_MF_Default");
			String szCreateSubTabPG		= m_ImportProps.getProperty("Adabas_PG_Create_Subtables");
			String szCreateSubTabMF		= m_ImportProps.getProperty("Adabas_MF_Create_Subtables");
			String szCreateIndexPG		= m_ImportProps.getProperty("Adabas_PG_Create_IndexField");
			String szCreateIndexMF		= m_ImportProps.getProperty("Adabas_MF_Create_IndexField");
			String szIgnoreNonPredict	= m_ImportProps.getProperty("Adabas_IgnoreFieldsWithoutPredict");
			String szCipherCode			= m_ImportProps.getProperty("Adabas_Ciphercode");
					
			colData.m_nMinimumCounterLength			= 3;
			colData.m_nPeriodicGroupCounter			= AgentCommunication.parseInt(szDefaultPGC);
			colData.m_nMultipleFieldCounter			= AgentCommunication.parseInt(szDefaultMFC);
			colData.m_bCreatePgcSubtables			= (szCreateSubTabPG!=null && szCreateSubTabPG.length()>0) ? szCreateSubTabPG.equals("Y") : false;
			colData.m_bCreateMvcSubtables			= (szCreateSubTabMF!=null && szCreateSubTabMF.length()>0) ? szCreateSubTabMF.equals("Y") : false;
			colData.m_bGeneratePgcIndexField		= (szCreateIndexPG!=null && szCreateIndexPG.length()>0) ? szCreateIndexPG.equals("Y") : false;
			colData.m_bGenerateMvcIndexField		= (szCreateIndexMF!=null && szCreateIndexMF.length()>0) ? szCreateIndexMF.equals("Y") : false;
			colData.m_bIgnoreFieldsWithoutPredict	= (szIgnoreNonPredict!=null && szIgnoreNonPredict.length()>0) ? szIgnoreNonPredict.equals("Y") : false;
			colData.m_szAdabasCipherCode			= szCipherCode;
			
			String szOutputObjectName 	= m_ImportProps.getProperty("OutputObject_Name");
			if (szOutputObjectName==null || szOutputObjectName.length()==0) {
				String szAdabasObjectDbNr	= colData.m_szAdabasObjectDbNr;
				String szAdabasObjectFileNr	= colData.m_szAdabasObjectFileNr;
				while (szAdabasObjectDbNr.length()<5) {
					szAdabasObjectDbNr	= "0" + szAdabasObjectDbNr;
				}
				while (szAdabasObjectFileNr.length()<5) {
					szAdabasObjectFileNr	= "0" + szAdabasObjectFileNr;
				}
				szOutputObjectName  = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;
				m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);
			}
			
			// Retrieve the table structure and, if a PREDICT agent is set, the PREDICT information
			ArrayList<AdabasField>	listAdabasFields 			= null;
			ArrayList<AdabasField>	listPredictFields			= null;
			if (szAdabasAgent!=null && szAdabasAgent.length()>0) {
				listAdabasFields	= new ArrayList<AdabasField>();
				int nRc				= 0;
				
				// An empty PREDICT agent, or one equal to the Adabas agent, means a single call to
				// the Adabas agent with the PREDICT coordinates. Otherwise the Adabas agent gets
				// "0", "0" and an empty password instead of the PREDICT values, and the PREDICT
				// data is fetched from szPredictAgent and merged in.
				if (szPredictAgent==null || szPredictAgent.length()==0 || szPredictAgent.equals(szAdabasAgent)) {
					nRc	=	ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent,
																				colData.m_szSvc,
																				colData.m_szPredictDbNr,
																				colData.m_szPredictFileNr,
																				colData.m_szPredictPassword,
																				colData.m_szAdabasObjectDbNr,
																				colData.m_szAdabasObjectFileNr,
																				colData.m_szAdabasObjectName,
																				colData.m_szAdabasObjectPassword,
																				listAdabasFields);
				} else {
					nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent,
																			colData.m_szSvc,
																			"0",
																			"0",
																			"",
																			colData.m_szAdabasObjectDbNr,
																			colData.m_szAdabasObjectFileNr,
																			colData.m_szAdabasObjectName,
																			colData.m_szAdabasObjectPassword,
																			listAdabasFields);
					// PREDICT data is requested from the separate agent only after the structure
					// call succeeded and both PREDICT numbers are non-empty.
					if (nRc==0 && colData.m_szPredictDbNr.length()!=0 && colData.m_szPredictFileNr.length()!=0) {
						listPredictFields = new ArrayList<AdabasField>();
						ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, 
																	colData.m_szSvc,
																	colData.m_szPredictDbNr,
																	colData.m_szPredictFileNr,
																	colData.m_szPredictPassword,
																	colData.m_szAdabasObjectDbNr,
																	colData.m_szAdabasObjectFileNr,
																	colData.m_szAdabasObjectName,
																	colData.m_szAdabasObjectPassword,
																	listPredictFields);
						if (listPredictFields!=null) {
							if (!listPredictFields.isEmpty()) {
								// Update information from listPredictFields
								for (AdabasField field : listAdabasFields) {
									for (AdabasField predictField : listPredictFields) {
										// Fields are matched only by m_szAdabasName, and the first
										// PREDICT entry with that name wins. Adabas fields with no
										// match keep their own PREDICT name, type, length, scale
										// and occurs.
										if (field.m_szAdabasName.equals(predictField.m_szAdabasName)) {
											field.m_szPredictName	= predictField.m_szPredictName;
											field.m_szPredictType	= predictField.m_szPredictType;
											field.m_nPredictLength	= predictField.m_nPredictLength;
											field.m_nPredictScale	= predictField.m_nPredictScale;
											field.m_nOccurs			= predictField.m_nOccurs;
											break;
										}
									}
								}
								listPredictFields.clear();	// don't need this anymore
							}
						}
					}
				}
				
				// This block runs for any non-empty PREDICT agent once the structure call returned
				// 0 and both PREDICT numbers are non-empty. The merge follows the same
				// name-matching rule as above.
				if (nRc==0 && 
					colData.m_szPredictDbNr.length()!=0 && colData.m_szPredictFileNr.length()!=0 && 
					szPredictAgent!=null && szPredictAgent.length()>0) {
					// we have *ADABAS*, but may also use *PREDICT*
					listPredictFields = new ArrayList<AdabasField>();
					ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, 
																colData.m_szSvc,
																colData.m_szPredictDbNr,
																colData.m_szPredictFileNr,
																colData.m_szPredictPassword,
																colData.m_szAdabasObjectDbNr,
																colData.m_szAdabasObjectFileNr,
																colData.m_szAdabasObjectName,
																colData.m_szAdabasObjectPassword,
																listPredictFields);
					if (listPredictFields!=null) {
						if (!listPredictFields.isEmpty()) {
							// Update information from listPredictFields
							for (AdabasField field : listAdabasFields) {
								for (AdabasField predictField : listPredictFields) {
									if (field.m_szAdabasName.equals(predictField.m_szAdabasName)) {
										field.m_szPredictName	= predictField.m_szPredictName;
										field.m_szPredictType	= predictField.m_szPredictType;
										field.m_nPredictLength	= predictField.m_nPredictLength;
										field.m_nPredictScale	= predictField.m_nPredictScale;
										field.m_nOccurs			= predictField.m_nOccurs;
										break;
									}
								}
							}
							listPredictFields.clear();	// don't need this anymore
						}
					}
				}
				
				// When the structure call fails, nothing from listAdabasFields reaches colData,
				// and neither the DDM evaluation nor descriptor resolution runs.
				if (nRc==0 ) {
					colData.m_AdabasFields	= listAdabasFields;
					
					// The DDM file is evaluated after the field list is stored in colData and
					// before descriptors are resolved.
					if (colData.m_bUseDdm) {
						if (colData.m_szDdmFile!=null && colData.m_szDdmFile.length()>0) {
							// get information from the DDM file
							ImportHostAdabas.EvaluateDdmFile(colData, szAdabasAgent);
						}
					}
					
					resolveAdabasDescriptor();
				}
			}
	    }
	    
		// Call the import
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportAdabas(IRS);
		if (IRS.m_nRc != 0) {
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length()>0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return IRS;
	}

    /**
     * Expands the Adabas descriptor given in the properties with the parent
     * fields of the matching super descriptor and stores it in the collected data.
     * 
     * @throws Exception
     */
    private void resolveAdabasDescriptor() throws Exception
    {
        // The collected data is an object, not a string, so it is read with get; getProperty
        // returns null for non-String values.
        Object dataObj = m_ImportProps.get("HostAdabas_CollectedData");

        if (dataObj != null)
        {
            AdabasCollectedData colData = (AdabasCollectedData) dataObj;
            String szAdabasDescriptor = m_ImportProps.getProperty("Adabas_Descriptor");

            if (szAdabasDescriptor != null && szAdabasDescriptor.length() > 0)
            {
                ArrayList<AdabasField> listAdabasFields = colData.m_AdabasFields;

                for (int nField = 0; nField < listAdabasFields.size(); nField++)
                {
                    AdabasField field = listAdabasFields.get(nField);

                    if (field.m_szType.equals("SUPER"))
                    {
                        int nAdabasFlags = 0;

                        try
                        {
                            // Only the first four characters are read, as a decimal integer; a
                            // shorter or non-numeric flags string throws, the exception is
                            // swallowed, and the flags stay 0, so the field never matches.
                            nAdabasFlags = Integer.parseInt(field.m_szFlags.substring(0, 4));
                        }
                        catch (Exception ex)
                        {}

                        // The flags were parsed as a decimal number and are then tested as bits:
                        // "0128" gives 128 and "0200" gives 200 (0xC8), both with bit 0x80 set,
                        // while "0064" gives 64 and the field is skipped.
                        if ((nAdabasFlags & 0x80) == 128)
                        {
                            String szAdabasName = field.m_szAdabasName;

                            if (szAdabasName.equals(szAdabasDescriptor))
                            {
                                // Only names of at most four characters get " (" before the
                                // parents; e.g. "S1" with parents "AA" and one following CONT row
                                // "BB" becomes "S1 (AA, BB)".
                                if (szAdabasName.length() <= 4)
                                    szAdabasName += " (";
                                szAdabasName += field.m_szParents;
                                int nContField = nField + 1;
                                AdabasField contField = null;

                                if (nContField < listAdabasFields.size())
                                    contField = listAdabasFields.get(nContField);
                                // Collects the parents of all consecutive rows whose type starts
                                // with "CONT" right after the super descriptor, stopping at the
                                // first other row or at the end of the list.
                                while (contField != null && contField.m_szType.indexOf("CONT") == 0)
                                {
                                    szAdabasName += ", ";
                                    szAdabasName += contField.m_szParents;
                                    nContField++;
                                    contField = null;
                                    if (nContField < listAdabasFields.size())
                                        contField = listAdabasFields.get(nContField);
                                }
                                szAdabasName += ")";
                                szAdabasDescriptor = szAdabasName;
                                break;
                            }
                        }
                    }
                }
                // Written even when no super descriptor matched; the descriptor name from the
                // properties is then stored unchanged.
                colData.m_szAdabasDescriptor = szAdabasDescriptor;
            }
        }
    }

    /**
     * This method performs the Import job DATACOM.<br>
     * Returns the import result structure of the import job.
     * 
     * @return {@link ImportResultStruct} Result of the import job
     * 
     * @throws Exception
     */
    private ImportResultStruct doImportDatacom() throws Exception
    {
        getDatacomInfoFromDataSource();
        checkForOutputTargetNameNeeded();

        new ImportPcFile(m_ImportProps);
        // Read with get for the same reason: the entry holds an object, not a string.
        Object dataObj = m_ImportProps.get("HostDatacom_CollectedData");

        if (dataObj != null)
        {
            DatacomCollectedData colData = (DatacomCollectedData) dataObj;
            String szDatacomObject = m_ImportProps.getProperty("Datacom_Table");
            String szDatacomKey = m_ImportProps.getProperty("Datacom_Key");
            String szDatacomFlatten = m_ImportProps.getProperty("Datacom_Flatten");

            // Only exactly "Y" turns flattening on; null, empty or any other value, including "y",
            // leaves it off.
            colData.m_bFlatStructure = (szDatacomFlatten != null && szDatacomFlatten.length() > 0) ? szDatacomFlatten
                    .equals("Y") : false;

            ImportHostDatacom importHostDatacom = new ImportHostDatacom(m_ImportProps);
            String szAgent = m_ImportProps.getProperty("DataSource_Agent");
            Properties[] props = m_Environment.Agent.getAgentDatacomDictonary(szAgent, colData.m_szUrt);

            for (Properties prop : props)
            {
                if (prop.getProperty("TableName").equals(szDatacomObject))
                {
                    colData.m_propTable = prop;
                    break;
                }
            }
            if (colData.m_propTable == null || colData.m_propTable.isEmpty())
            {
                m_szErrorMessages.add(m_Lang.GetText("Datacom table '%s' not found on agent '%s'.", new Object[]
                { szDatacomObject, szAgent }));
                reportErrorMessages(true);
            }
            importHostDatacom.getFields();
            if (colData.m_DatacomFields == null || colData.m_DatacomFields.size() == 0)
            {
                m_szErrorMessages.add(m_Lang.GetText("Datacom table '%s' has no fields and cannot be imported.",
                        new Object[]
                        { colData.m_propTable.getProperty("TableName") }));
                reportErrorMessages(true);
            }
            importHostDatacom.getDatacomElementList();
            if (colData.m_szFileName == null || colData.m_szFileName.length() == 0)
            {
                m_szErrorMessages.add(m_Lang.GetText(
                        "Datacom table '%s' has no file name and cannot be imported.", new Object[]
                        { colData.m_propTable.getProperty("TableName") }));
                reportErrorMessages(true);
            }
            importHostDatacom.getDatacomStartKeys();

            //select the key given in the properties, if any
            if (szDatacomKey != null && szDatacomKey.length() > 0)
            {
                if (colData.m_szRawData.length() > 0)
                {
                    int nKeys = 0;
                    int nIndex = 0;
                    String szKeys = colData.m_szRawData;

                    // Counts every "KEY=" in the raw data; e.g. "KEY=K1,TYPE=1,FIELDS(A,B)
                    // KEY=K2,TYPE=2,FIELDS(C)" gives 2.
                    while ((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1)
                    {
                        nKeys++;
                        nIndex += 4;
                    }
                    for (int nKey = 0; nKey < nKeys; nKey++)
                    {
                        nIndex = szKeys.indexOf("KEY=", nKey == 0 ? 0 : nIndex + 4);
                        // The key name runs from after "KEY=" to the next comma, "K1" in the
                        // example above. The fields lie between ",FIELDS(" and the next ")", here
                        // "A,B", so a field list with nested parentheses is cut at the first ")".
                        int nIndexKomma = szKeys.indexOf(",", nIndex + 4);

                        if (nIndexKomma != -1)
                        {
                            String szKeyName = szKeys.substring(nIndex + 4, nIndexKomma);

                            if (szKeyName.equals(szDatacomKey))
                            {
                                colData.m_szKey = szDatacomKey;
                                int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                                if (nStartIndex != -1)
                                {
                                    nStartIndex += 8;
                                    int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                    if (nEndIndex != -1)
                                    {
                                        colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // m_szKey is set to the very reference of szDatacomKey when the key is found, so
                // this identity comparison detects the match; assigning a copied or trimmed string
                // there would make every found key look missing.
                if (colData.m_szKey != szDatacomKey)
                {
                    m_szErrorMessages.add(m_Lang.GetText(
                            "The Datacom key '%s' was specified but not found for table '%s'.", new Object[]
                            { szDatacomKey, colData.m_propTable.getProperty("TableName") }));
                    reportErrorMessages(true);
                }
            }
            else if (colData.m_szRawData.length() > 0)
            {
                //otherwise take the key fields of the first key or of a key of type 2 or 3
                int nKeys = 0;
                int nIndex = 0;
                String szKeys = colData.m_szRawData;

                while ((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1)
                {
                    nKeys++;
                    nIndex += 4;
                }
                for (int nKey = 0; nKey < nKeys; nKey++)
                {
                    nIndex = szKeys.indexOf("KEY=", nKey == 0 ? 0 : nIndex + 4);
                    int nIndexKomma = szKeys.indexOf(",", nIndex + 4);

                    if (nIndexKomma != -1)
                    {
                        if (nKey == 0)
                        {
                            colData.m_szKey = szDatacomKey;
                            int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                            if (nStartIndex != -1)
                            {
                                nStartIndex += 8;
                                int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                if (nEndIndex != -1)
                                {
                                    colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                }
                            }
                        }
                        else
                        {
                            int nType = szKeys.indexOf("TYPE=", nIndex);
                            if (nType != -1)
                            {
                                // Only the single character after "TYPE=" is compared, so a type
                                // "23" is read as "2".
                                String szType = szKeys.substring(nType + 5, nType + 6);

                                if (szType.equals("2") || szType.equals("3"))
                                {
                                    colData.m_szKey = szDatacomKey;
                                    int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                                    if (nStartIndex != -1)
                                    {
                                        nStartIndex += 8;
                                        int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                        if (nEndIndex != -1)
                                        {
                                            colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            //flatten the list
            if (colData.m_bFlatStructure)
                ImportHostDatacom.flattenFields(colData);

            //get the table structure
            ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
            ImportHostDatacom IHD = new ImportHostDatacom(m_ImportProps);

            IHD.GetList_TableStructure(colData, Table);
        }

        // The Import job runs even when no collected Datacom data was found in the properties.
        Import classImport = new Import(m_ImportProps, true, m_Environment);
        classImport.m_ImportTrace = m_ImportTrace;
        ImportResultStruct IRS = new ImportResultStruct();
        classImport.doImportDatacom(IRS);

        if (IRS.m_nRc != 0)
        {
            m_szErrorMessages.add(IRS.m_szErrMsg);
            // The environment's last message is added only when non-empty, as extra detail after
            // the job's own error text.
            if (m_Environment.szLastMessage.length() > 0)
                m_szErrorMessages.add(m_Environment.szLastMessage);
            reportErrorMessages(true);
        }
        return IRS;
    }

    /**
     * This method determines the DLI input tables affected by the segments of
     * the secondary PSBs with an alternate route key and writes their
     * alternate keys to the repository.
     * 
     * @throws Exception
     */
    private void doImportSecondaryDliIndex() throws Exception
    {
        String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
        String szDliSecondaryPsb = m_ImportProps.getProperty("Dli_Secondary_Psb");
        String[] szSplit;
        String szSegmentInfo = szDliSecondaryPsb;
        String szPsbLib = "";
        String szPsb = "";

        if (szSegmentInfo != null && szSegmentInfo.length() != 0)
        {
            // The first element is used as the PSB and the second as the PSB library; e.g.
            // "PSB1.X,MYLIB" gives PSB "PSB1" and library "MYLIB". When the property is missing,
            // both stay empty and are still passed to the agent.
            szSplit = szSegmentInfo.split(",");
            if (szSplit.length != 2)
            {
                m_szErrorMessages.add(m_Lang.GetText(
                        "The PSB information '%s' has invalid syntax (psblib,psb).", new Object[]
                        { szSegmentInfo }));
                reportErrorMessages(true);
            }
            szPsbLib = szSplit[1];
            szPsb = szSplit[0];

            if (szPsb.indexOf(".") != -1)
                szPsb = szPsb.substring(0, szPsb.indexOf("."));
        }

        AgentCommunication.DLI_Module DliModule = m_Environment.Agent.getAnalyzeDLIModule(szDliSecondaryAgent,
                szPsbLib, szPsb);

        //determine the affected tables from PSB info
        ArrayList<RepoInputTable> InputTablesAffected = new ArrayList<RepoInputTable>();
        if (DliModule != null && DliModule.PSBs != null)
        {
            Properties AlreadyInTree = new Properties();

            for (AgentCommunication.DLI_Module.DLI_PSB Psb : DliModule.PSBs)
            {
                String szDbd = Psb.DBDName;
                // Only PSBs with a non-empty alternate route key contribute tables.
                if (Psb.AlternateRouteKey == null || Psb.AlternateRouteKey.length() == 0)
                    continue;
                for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child Child : Psb.Segments)
                {
                    String szSegment = Child.SegmentName;
                    // Input tables are looked up by the name "DBD.SEGMENT".
                    String szSourceName = String.format("%s.%s", szDbd, szSegment);
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(m_Environment.GroupId, "DLI",
                            szSourceName, "");

                    if (InputTables == null || InputTables.size() == 0)
                        continue;
                    for (RepoInputTable table : InputTables)
                    {
                        // Properties serves as a set here: each input table version is added once,
                        // keyed by source name and valid-from, even when several PSBs reach the
                        // same segment.
                        String szEntry = String.format("%s (%s)", table.m_szSourceName, table.m_szValidFrom);

                        if (!AlreadyInTree.containsKey(szEntry))
                        {
                            AlreadyInTree.setProperty(szEntry, "X");
                            InputTablesAffected.add(table);
                        }
                    }
                }
            }
        }

        if (!InputTablesAffected.isEmpty())
        {
            //for all affected tables
            RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

            for (RepoInputTable table : InputTablesAffected)
            {
                int nSegmentKeyLen = table.m_nDLISegmentKeyLen;
                int nConcatKeyLen = table.m_nDLIConcatKeyLen;

                ImportDli importDli = new ImportDli(m_ImportProps);
                importDli.m_szAgentName = szDliSecondaryAgent;
                importDli.m_szPsbName = szPsb;
                importDli.m_szDsnName = szPsbLib;
                String szSourceName = table.m_szSourceName;
                // The bracket makes the dot literal, since split takes a regular expression; the
                // names were looked up as "DBD.SEGMENT", so index 1 is the segment.
                String[] szS = szSourceName.split("[.]");
                importDli.m_szMember = szS[0];
                importDli.m_szSegment = szS[1];
                ImportTableStructure Table = new ImportTableStructure("", importDli.m_szSegment, false, 'T', 0L, 0L);
                Table.m_ObjectStructure.m_InputTable = table;
                Table.m_ObjectStructure.m_InputFields = RepoInputField.get(table.m_szGroupId, table.m_szSourceType,
                        table.m_szSourceName, 0, "", table.m_szValidFrom, table.m_szValidUntil);

                importDli.createSecondaryIndexInfo(Table, "", importDli.m_szSegment, nSegmentKeyLen, nConcatKeyLen);
                for (RepoInputTableDLIAKey DliAKey : Table.m_ObjectStructure.m_InputTableDliAKeys)
                {
                    DliAKey.m_szGroupId = table.m_szGroupId;
                    DliAKey.m_szSourceName = table.m_szSourceName;
                    DliAKey.m_szValidFrom = table.m_szValidFrom;
                    DliAKey.m_szValidUntil = table.m_szValidUntil;
                    // The second call runs only if the first returned 0; a nonzero code from
                    // either call ends the key loop.
                    RCRS = RepoInputTableDLIAKey.change(DliAKey, null, false, true);
                    if (RCRS.m_nRc == 0)
                        RCRS = RepoInputTableDLIAKey.change(null, DliAKey, false, true);
                    if (RCRS.m_nRc != 0)
                    {
                        m_szErrorMessages.add(m_Lang.GetText("Error writing DLI alternate key.", new Object[] {}));
                        reportErrorMessages(true);
                        break;
                    }
                }
                // RCRS keeps its last value for a table without alternate keys; a failure on one
                // table stops processing of all remaining tables.
                if (RCRS.m_nRc != 0)
                    break;
            }
        }
    }

    /**
     * Creates the linkages between the input and output table given in the
     * properties, or deletes them if the link action is 'D'.
     * 
     * @throws Exception
     */
    private void doCreateLinks() throws Exception
    {
        ArrayList<RepoInputTable> InputTables;
        ArrayList<RepoOutputTable> OutputTables;
        RepoOutputTable OutputTable;
        String szLinkAction = m_ImportProps.getProperty("Link_Action");
        String szLinkMultipleInput = m_ImportProps.getProperty("Link_MultipleInput");

        // Without a link action nothing is done; not even the table names are checked.
        if (szLinkAction == null || szLinkAction.length() == 0)
            return;

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szSourceType = "";
        String szSourceName = "";
        String szTargetType = "";
        String szTargetName = "";
        String szInputTable = m_ImportProps.getProperty("Link_InputTable");
        // The type ends at the first dot and everything after it is the name; e.g. "DLI.DBD1.SEG1"
        // gives type "DLI" and name "DBD1.SEG1".
        int nIndex = szInputTable.indexOf(".");

        if (nIndex == -1)
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified input table '%s' has invalid syntax.", new Object[]
            { szInputTable }));
            reportErrorMessages(true);
        }
        szSourceType = szInputTable.substring(0, nIndex);
        szSourceName = szInputTable.substring(nIndex + 1);
        String szOutputTable = m_ImportProps.getProperty("Link_OutputTable");

        nIndex = szOutputTable.indexOf(".");
        if (nIndex == -1)
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified output table '%s' has invalid syntax.", new Object[]
            { szOutputTable }));
            reportErrorMessages(true);
        }
        szTargetType = szOutputTable.substring(0, nIndex);
        szTargetName = szOutputTable.substring(nIndex + 1);
        //determine the output table in the repo (only the first one found or the current one)
        OutputTables = RepoOutputTable.get(szGroupId, szTargetType, szTargetName, "");
        if (OutputTables == null || OutputTables.isEmpty())
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified output table for linking does not exist.",
                    new Object[]
                    { szOutputTable }));
            reportErrorMessages(true);
        }
        OutputTable = OutputTables.get(0);
        // Valid-until is compared as text against getNowUTC, so both must share one sortable
        // format. If no version is current, the first one found stays selected.
        if (OutputTables.size() > 1)
        {
            //search for current one
            String szNow = TimeStamp.getNowUTC();

            for (RepoOutputTable OutputTableTemp : OutputTables)
            {
                if (OutputTableTemp.m_szValidUntil.compareTo(szNow) < 0)
                    continue;
                OutputTable = OutputTableTemp;
                break;
            }
        }
        // Clearing the list leaves OutputTable, which holds the reference taken above.
        OutputTables.clear();
        //determine the input tables in the repo (all of them or only the current one)
        InputTables = RepoInputTable.get(szGroupId, szSourceType, szSourceName, "");
        if (InputTables == null || InputTables.isEmpty())
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified input table for linking does not exist.",
                    new Object[]
                    { szInputTable }));
            reportErrorMessages(true);
        }
        // With "N", only the first current input table version is linked; if none is current, all
        // versions are kept. Any other value links all of them.
        if (szLinkMultipleInput.equals("N"))
        {
            String szNow = TimeStamp.getNowUTC();

            for (RepoInputTable InputTableTemp : InputTables)
            {
                if (InputTableTemp.m_szValidUntil.compareTo(szNow) < 0)
                    continue;
                InputTables.clear();
                InputTables.add(InputTableTemp);
                break;
            }
        }

        //start the transaction for the links
        ReturnStruct RS;

        RS = RepoAccess.transactionStart();
        // A start failure is reported only when a result is returned, is false and carries a
        // nonzero error code; false with code 0 is ignored.
        if (RS != null && !RS.bResult && RS.lErrCode != 0)
        {
            m_szErrorMessages.add(m_Lang.GetText("Error starting transaction.", new Object[]
            {}));
            m_szErrorMessages.add(RS.szErrMsg);
            reportErrorMessages(true);
        }

        /***********************************
         * Create the links
         ***********************************/

        String szMsg = "";
        boolean bResult;

        if (OutputTable != null)
        {
            for (RepoInputTable InputTable : InputTables)
            {
                if (szLinkAction.equals("D"))
                {
                    szMsg = String
                            .format(
                                    "\nDeleting linkages from tables\n    %s.%s.%s\n     (%s - %s)\n->  %s.%s.%s\n     (%s - %s).\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil, OutputTable.m_szGroupId,
                                    OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                    OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
                }
                else
                {
                    szMsg = String
                            .format(
                                    "\nCreating linkages for tables \n    %s.%s.%s\n     (%s - %s)\n->  %s.%s.%s\n     (%s - %s).\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil, OutputTable.m_szGroupId,
                                    OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                    OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
                }
                if (m_bVerbose)
                    System.out.println(szMsg);
                traceLine(szMsg);

                //for aliases: determine the base table
                if (!InputTable.m_szAliasSourceType.isEmpty() && !InputTable.m_szAliasSourceName.isEmpty())
                {
                    // The in-memory table is redirected to its base table, so the messages that
                    // follow and the links are made for the base table, not the alias.
                    InputTable.m_szSourceType = InputTable.m_szAliasSourceType;
                    InputTable.m_szSourceName = InputTable.m_szAliasSourceName;

                    szMsg = String
                            .format(
                                    "\nInput table is alias of\n    %s.%s.%s\n     (%s - %s)\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);

                    //check that the base table exists in the repo
                    ArrayList<RepoInputTable> InputTablesTemp = RepoInputTable.get(szGroupId,
                            InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, "");

                    if (InputTablesTemp == null || InputTablesTemp.isEmpty())
                    {
                        szMsg = String.format("\nInput table\n    %s.%s.%s\nnot found in repository", szGroupId,
                                InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName);
                        if (m_bVerbose)
                            System.out.println(szMsg);
                        traceLine(szMsg);

                        String szTable = String.format("%s.%s.%s", szGroupId, InputTable.m_szAliasSourceType,
                                InputTable.m_szAliasSourceName);

                        m_szErrorMessages.add(m_Lang.GetText(
                                "The specified input table for linking does not exist.", new Object[]
                                { szTable }));
                        reportErrorMessages(true);
                    }
                }

                //create the links
                bResult = doCreateLinks(InputTable, OutputTable);

                if (!bResult)
                {
                    if (szLinkAction.equals("D"))
                        szMsg = String.format("\nDeleting linkages from tables failed.");
                    else
                        szMsg = String.format("\nCreating linkages for tables failed.");
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);

                    //roll back if any error occurred

                    RS = RepoAccess.transactionEnd(false);
                    if (RS != null && !RS.bResult && RS.lErrCode != 0)
                    {
                        m_szErrorMessages.add(m_Lang.GetText("Error closing transaction.", new Object[]
                        {}));
                        m_szErrorMessages.add(RS.szErrMsg);
                    }
                    InputTables.clear();
                    reportErrorMessages(true);
                }
                else
                {
                    if (szLinkAction.equals("D"))
                        szMsg = String.format("\nDeleting linkages from tables succeeded.");
                    else
                        szMsg = String.format("\nCreating linkages for tables succeeded.");
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);
                }
            }
        }
        InputTables.clear();

        //commit the links
        RS = RepoAccess.transactionEnd(true);
        if (RS != null && !RS.bResult && RS.lErrCode != 0)
        {
            m_szErrorMessages.add(m_Lang.GetText("Error closing transaction.", new Object[]
            {}));
            m_szErrorMessages.add(RS.szErrMsg);
            reportErrorMessages(true);
        }
    }

  /**
   * Creates, appends, replaces or deletes replication linkages between an input and an output
   * table, as set by Link_Action (C, A, R, D, or B for no name pairing). It then optionally adds a
   * replication rule and out-of-the-blue linkages. Returns false after adding a message to
   * m_szErrorMessages; repository changes made before that point are not undone here.
   */
  private boolean doCreateLinks(RepoInputTable InputTable, RepoOutputTable OutputTable) throws Exception

  {
    
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // Create links
  //////////////////////////////////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////////////////////////      
  // Checks


  String szLinkAction = m_ImportProps.getProperty("Link_Action");
  // No link action means there is nothing to do, which counts as success.
  if (szLinkAction == null || szLinkAction.length() == 0)
  {
    return true;
  }
  
  String szGroupId = m_ImportProps.getProperty("GroupId");
  
  String szSourceType = InputTable.m_szSourceType;
  String szSourceName = InputTable.m_szSourceName;
  String szTargetType = OutputTable.m_szOutputTargetName;
  String szTargetName = OutputTable.m_szOutputTable;

  String szInputSourceType = InputTable.m_szSourceType;
  String szInputSourceName = InputTable.m_szSourceName;
  String szInputValidFrom = InputTable.m_szValidFrom;
  String szInputValidUntil = InputTable.m_szValidUntil;
  String szOutputValidFrom = OutputTable.m_szValidFrom;
  String szOutputValidUntil = OutputTable.m_szValidUntil;

  String szReplicationType = m_ImportProps.getProperty("ReplicationRule_Type");
  
  // Check existing links
  ArrayList<RepoReplicationLinkage>Linkages = RepoReplicationLinkage.get(szGroupId, 
      szSourceType, szSourceName, 
      szTargetType, szTargetName, 
      "", "", 
      szInputValidFrom, szOutputValidFrom);

  // CREATE requires that the table pair has no linkages yet.
  if (szLinkAction.equals("C") 
    && Linkages != null && Linkages.size() > 0)
  {
    m_szErrorMessages.add(m_Lang.GetText("Existing replication linkages are not allowed for linking action CREATE."));
    return false;
  }
  
  // This query matches the DEFAULT/DEFAULT source and *NOSOURCE* input name written at 639-643;
  // linkages created with a '-' prefix carry the input table's source instead.
  ArrayList<RepoReplicationLinkage> OutOfTheBlueLinkages = RepoReplicationLinkage.get(szGroupId, 
      "DEFAULT", "DEFAULT", 
      szTargetType, szTargetName, 
      "*NOSOURCE*", "", 
      szInputValidFrom, szOutputValidFrom);
  
  // Delete linkages ?
  if (
    (
      (szLinkAction.equals("D") 
    || szLinkAction.equals("R"))
  ) && Linkages.size() > 0)
  {
    if (Linkages.size() > 0)
    {
      // Clear the field names before deleting
      RepoReplicationLinkage LinkToDelete = Linkages.get(0).clone();
      LinkToDelete.m_szInputFieldName = "";
      LinkToDelete.m_szOutputFieldName = "";
      
      RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(LinkToDelete, null, false, false);
      if (RCRS.m_nRc != 0)
      {
        String szMsg = m_Lang.GetText("Error while accessing repository structure.");
        if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
        {
          szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
        }
        m_szErrorMessages.add(szMsg);
        return false;
      }
      
      if (m_bVerbose)
      {
        System.out.println(m_Lang.GetText("%d replication linkages have been deleted.", Linkages.size()) + "\n");
      }
      traceLine(String.format("%d replication linkages have been deleted.", Linkages.size()));

    }
    
    // Out-of-the-blue linkages are removed only inside the branch that requires Linkages to be
    // non-empty; if a table pair has only out-of-the-blue linkages, D and R leave them in place.
    if (OutOfTheBlueLinkages.size() > 0) 
    {
      RepoReplicationLinkage LinkToDelete = OutOfTheBlueLinkages.get(0).clone();
      LinkToDelete.m_szOutputFieldName = "";
      
      RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(LinkToDelete, null, false, false);
      if (RCRS.m_nRc != 0)
      {
        String szMsg = m_Lang.GetText("Error while accessing repository structure.");
        if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
        {
          szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
        }
        m_szErrorMessages.add(szMsg);
        return false;
      }
      
      if (m_bVerbose)
      {
        System.out.println(m_Lang.GetText("%d 'out of the blue' replication linkages have been deleted.", OutOfTheBlueLinkages.size()) + "\n");
      }
      traceLine(String.format("%d 'out of the blue' replication linkages have been deleted.", OutOfTheBlueLinkages.size()));
    }
  }
  
  // Exit DELETE action at this point ...
  if (szLinkAction.equals("D")) 
  {

    if (m_bVerbose)
    {
      System.out.println(m_Lang.GetText("Replication linkages have been deleted.") + "\n");
    }
    traceLine("Replication linkages have been deleted.");
    return true;
  }

  // Get input fields
  ArrayList<RepoInputField> InputFields = RepoInputField.get(szGroupId, szSourceType, szSourceName, 0, "", 
                                          szInputValidFrom, szInputValidUntil);
  
  if (InputFields == null || InputFields.isEmpty())
  {
    m_szErrorMessages.add(m_Lang.GetText("The input table has no fields."));
    return false;
  }
  
  // Get output fields
  ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId, szTargetType, szTargetName, 0, "", 
      szOutputValidFrom, szOutputValidUntil);

  if (OutputFields == null || OutputFields.isEmpty())
  {
    m_szErrorMessages.add(m_Lang.GetText("The output table has no fields."));
    return false;
  }
  
  // Prepare arrays to be filled with found linkages
  ArrayList<RepoInputField> InputFieldsWithLink = new ArrayList<RepoInputField>();
  ArrayList<RepoOutputField> OutputFieldsWithLink = new ArrayList<RepoOutputField>();
  
  //////////////////////////////////////////////////////////////////////////////////////      
  // Mark all IDs/fields that have already a linkage 
  if (Linkages.size() > 0)
  {
    // Only APPEND marks existing links. For R, Linkages still holds the list read before the
    // deletion above, so marking from it would wrongly skip fields that are no longer linked. For
    // C the list is empty, since C has already returned when links exist.
    if (szLinkAction.equals("A"))
    {
      for (RepoReplicationLinkage Linkage : Linkages)
      {
        for (RepoInputField InputField : InputFields)
        {
          if (InputField.m_szFieldName.equals(Linkage.m_szInputFieldName))
          {
            InputFieldsWithLink.add(InputField);
          }
        }

        for (RepoOutputField OutputField : OutputFields)
        {
          if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName))
          {
            OutputFieldsWithLink.add(OutputField);
          }
        }

      }
    }

  }

  //////////////////////////////////////////////////////////////////////////////////////
  // Pair all IDs / fields without existing linkages 
  
  if (InputFields != null && OutputFields != null && InputFields.size() > 0 && OutputFields.size() > 0)
  {

    // This counts created linkages, not distinct input fields. The inner loop does not stop at a
    // match, so an input field whose name matches two output names differing only in case is
    // linked twice and counted twice.
    int nLinkedInputFields = 0;
    
    // B skips name pairing and rule creation; out-of-the-blue linkages below are still processed.
    if (!szLinkAction.equals("B")) // B - none
    {
      for (RepoInputField InputField : InputFields)
      {
        
        // m_szWithInTable must not be null, since length() is called on it.
        if (
          InputFieldsWithLink.contains(InputField)
          ||
          InputField.m_szWithInTable.length() != 0) // Skip linked fields and fields with m_szWithInTable set
        {
          continue;
        }
        
        for (RepoOutputField OutputField : OutputFields)
        {
          
          // Once linked, an output field is added to OutputFieldsWithLink at 260, so pairing gives
          // it at most one linkage.
          if (
            !OutputFieldsWithLink.contains(OutputField)
            &&
            InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)
            )
          {
            nLinkedInputFields++;
            
            RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
            
            newLinkage.m_szGroupId              = InputField.m_szGroupId;                         
            newLinkage.m_szInputSourceType      = InputField.m_szSourceType;
            newLinkage.m_szInputSourceName      = InputField.m_szSourceName;
            newLinkage.m_szOutputTargetName     = OutputField.m_szOutputTargetName;                       
            newLinkage.m_szOutputTableName      = OutputField.m_szOutputTableName;
            newLinkage.m_szInputFieldName       = InputField.m_szFieldName;
            newLinkage.m_szOutputFieldName      = OutputField.m_szOutputFieldName;
            newLinkage.m_szInputValidFrom       = InputField.m_szValidFrom;
            newLinkage.m_szInputValidUntil      = InputField.m_szValidUntil;
            newLinkage.m_szOutputValidFrom      = OutputField.m_szValidFrom;
            newLinkage.m_szOutputValidUntil     = OutputField.m_szValidUntil;
            newLinkage.m_szDescription          = "";
            newLinkage.m_nConvertCondType       = 0;
            newLinkage.m_szConvertCondParm1     = "";
            newLinkage.m_szConvertCondParm2     = "";
            newLinkage.m_szConvertCondParm3     = "";
            newLinkage.m_szConvertCondScope     = "";
            // Process type 1 is the default, the same as nProcType at 576.
            newLinkage.m_nConvertProcType       = 1;
            newLinkage.m_szConvertProcParms     = "";
            
            RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }
            
            InputFieldsWithLink.add(InputField);
            OutputFieldsWithLink.add(OutputField);
            
          }
        }
      }
      
      if (szLinkAction.equals("C")
        || szLinkAction.equals("R")
        )
      {
        // The total includes fields skipped for m_szWithInTable, so with 10 input fields, 2 of
        // them with m_szWithInTable set and the other 8 matched, the warning reads "Only 8 of 10".
        if (nLinkedInputFields != InputFields.size())
        {

          if (m_bVerbose)
          {
            System.out.println(m_Lang.GetText("WARNING: Only %d of %d input fields have been linked to an output field.", 
                nLinkedInputFields, InputFields.size()) + "\n");
          }
          traceLine(String.format("WARNING: Only %d of %d input fields have been linked to an output field.", 
              nLinkedInputFields, InputFields.size()));

        }
        else 
        {

          if (m_bVerbose)
          {
            System.out.println(m_Lang.GetText("%d input fields have been linked to an output field (100%%).", 
                nLinkedInputFields) + "\n");
          }

          traceLine(String.format("%d input fields have been linked to an output field (100%%).", 
              nLinkedInputFields));

        }
      }
    
      else if (szLinkAction.equals("A"))
      {
        if (m_bVerbose)
        {
          System.out.println(m_Lang.GetText("%d input fields have been linked to an output field (APPEND mode).", 
           nLinkedInputFields) + "\n");
        }
        traceLine(String.format("%d input fields have been linked to an output field (APPEND mode).", 
            nLinkedInputFields));
      
      }
      
      // Create replication rule if needed
      
      if (szReplicationType != null && szReplicationType.length() > 0 
        && nLinkedInputFields > 0)
      {
        
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(szGroupId, szSourceType, szSourceName, 
                                                                       szTargetType, szTargetName, "", "");
        if (Rules != null && Rules.size() > 0)
        {
          m_szErrorMessages.add(m_Lang.GetText("There is already an existing replication rule, so creating the " +
                "replication rule (parameter 'replicationtype=x') is not possible."));
          return false;
        }
        
        RepoReplicationRule newRule = new RepoReplicationRule();
        
        newRule.m_szGroupId               = szGroupId;                         
        newRule.m_szInputSourceType       = szSourceType;
        newRule.m_szInputSourceName       = szSourceName;
        newRule.m_szOutputTargetName      = szTargetType;                       
        newRule.m_szOutputTableName       = szTargetName;
        newRule.m_szInputValidFrom        = szInputValidFrom;
        newRule.m_szInputValidUntil       = szInputValidUntil;
        newRule.m_szOutputValidFrom       = szOutputValidFrom;
        newRule.m_szOutputValidUntil      = szOutputValidUntil;
        newRule.m_szDescription           = "";
        newRule.m_szReplicationType       = szReplicationType;
        newRule.m_szSuppressOnBulk        = "N";
        newRule.m_szFullUpdate            = "N";
        
        RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, newRule, false, false);
        if (RCRS.m_nRc != 0)
        {
          String szMsg = m_Lang.GetText("Error while accessing repository structure.");
          if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
          {
            szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
          }
          m_szErrorMessages.add(szMsg);
          return false;
        }
        
      }
      
    }

    //////////////////////////////////////////////////////////////////////////////////////      
    // Process 'out of the blue' linkages ?

    String szAddBlueValuesCondSeparator = m_ImportProps.getProperty("Link_AddBlueValuesCondSeparator");
    String szAddBlueToFields = m_ImportProps.getProperty("Link_AddBlueToFields");
    // This runs for every action except D, after pairing.
    if (szAddBlueToFields != null && szAddBlueToFields.length() > 0)
    {
      int nFields = 0;
      // A value of -1 marks a property that was not given.
      int nValues = -1;
      int nValuesCond = -1;
      int nFieldData = -1;
      int nFieldsAdded = 0;
      int nOutOfTheBlueCreated = 0;
      
      // Field names must be non-empty, because charAt(0) at 457 throws on an empty entry such as
      // the middle one in "a,,b".
      String[] szSplitAddBlueToFields = szAddBlueToFields.split(",");
      
      String[] szSplitLinkCreateFieldProps = new String[0];
      String[] szSplitLinkAddBlueValues = new String[0];
      String[] szSplitLinkAddBlueValuesCond = new String[0];

      nFields = szSplitAddBlueToFields.length;

      String szLinkCreateFieldProps = m_ImportProps.getProperty("Link_CreateFieldProps");
      if (szLinkCreateFieldProps != null && szLinkCreateFieldProps.length() > 0)
      {
        szSplitLinkCreateFieldProps = szLinkCreateFieldProps.split(",");
        nFieldData = szSplitLinkCreateFieldProps.length;
      }

      String szLinkAddBlueValues = m_ImportProps.getProperty("Link_AddBlueValues");
      if (szLinkAddBlueValues != null && szLinkAddBlueValues.length() > 0)
      {
        // The values are split on the literal "$$$", e.g. "1:X$$$2:Y" gives two entries. A
        // trailing "$$$" yields no empty last entry, so the count drops and the check at 412
        // fails.
        szSplitLinkAddBlueValues = szLinkAddBlueValues.split("[$][$][$]");
        nValues = szSplitLinkAddBlueValues.length;
      }
      
      String szLinkAddBlueValuesCond = m_ImportProps.getProperty("Link_AddBlueValuesCond");
      if (szLinkAddBlueValuesCond != null && szLinkAddBlueValuesCond.length() > 0)
      {
        szSplitLinkAddBlueValuesCond = szLinkAddBlueValuesCond.split("[$][$][$]");
        nValuesCond = szSplitLinkAddBlueValuesCond.length;
      }

      // Check if value count differ
      if (
        (nFieldData != -1) &&
        (nFieldData != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of properties for field creation do not match."));
        return false;
      }

      // Check if value count differ
      if (
        (nValues != -1) &&
        (nValues != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of convert process values do not match."));
        return false;
      }
      // Check if value count differ
      if (
        (nValuesCond != -1) &&
        (nValuesCond != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of convert condition values do not match."));
        return false;
      }
      
      for (int i = 0; i < nFields; i++)
      {
        
        String szField = szSplitAddBlueToFields[i];
        String szValue = "";
        String szValueCond = "";
        String szFieldData = "";
        boolean bOutOfTheBluePointsToInputTable = false;
        
        if (nValues != -1)
        {
          szValue = szSplitLinkAddBlueValues[i];
        }

        if (nValuesCond != -1)
        {
          szValueCond = szSplitLinkAddBlueValuesCond[i];
        }

        if (nFieldData != -1)
        {
          szFieldData = szSplitLinkCreateFieldProps[i];
        }

        // Check if output field is marked as 'points to input table' and cut off prefix
        if (szField.charAt(0) == '-') 
        {
          szField = szField.substring(1);
          bOutOfTheBluePointsToInputTable = true;
        }

        // Create output field if needed

        if (nFieldData != -1)
        {
          boolean bFound = false;
          for (RepoOutputField OutputField : OutputFields)
          {
            if (OutputField.m_szOutputFieldName.equals(szField))
            {
              bFound = true;
              break;
            }
          }
          
          if (bFound == false)
          {
            
            // Prepare field creation
            
            int nFieldType = -1;
            int nFieldLength = -1;
            int nFieldScale = -1;
            int nFieldCcsid = -2;
            String szUnsigned = "";

            // An empty entry, e.g. the middle one of "a,,b", skips parsing, and the field is
            // created with the markers -1 for type, length and scale and -2 for CCSID.
            if (szFieldData.length() > 0)
            {
              
              // Field properties given
              
              String[] szSplit = szFieldData.split(":");
              
              // Exactly five colon-separated parts are required
              // (type:length:scale:ccsid:unsigned). A parsed value equal to its marker is rejected
              // like a missing part; a CCSID of -1 is accepted because the CCSID marker is -2.
              // Only "Y" gives an unsigned field; any other non-empty text gives "No".
              if (szSplit.length == 5)
              {
                nFieldType      = AgentCommunication.parseInt(szSplit[0]);
                nFieldLength    = AgentCommunication.parseInt(szSplit[1]);
                nFieldScale     = AgentCommunication.parseInt(szSplit[2]);
                nFieldCcsid     = AgentCommunication.parseInt(szSplit[3]);
                szUnsigned      = szSplit[4];
              }
              
              // Invalid specification
              if (
                (nFieldType == -1) 
                || (nFieldLength == -1) 
                || (nFieldScale == -1) 
                || (nFieldCcsid == -2)
                || (szUnsigned.length() == 0)
                )
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified field properties have invalid format (type:length:scale:ccsid:unsigned)."));
                return false;
              }
              
            }
            
            // Create output field

            RepoOutputField lastOutputField = OutputFields.get(OutputFields.size() - 1);

            // Create additional output field(s)
            RepoOutputField newOutputField = new RepoOutputField();
            
            newOutputField.m_szGroupId                            = lastOutputField.m_szGroupId;
            newOutputField.m_szOutputTargetName                   = lastOutputField.m_szOutputTargetName;
            newOutputField.m_szOutputTableName                    = lastOutputField.m_szOutputTableName;
            newOutputField.m_nOutputFieldSeq                      = lastOutputField.m_nOutputFieldSeq + 1;
            newOutputField.m_szOutputFieldName                    = szField;
            newOutputField.m_szValidFrom                          = lastOutputField.m_szValidFrom;
            newOutputField.m_szValidUntil                         = lastOutputField.m_szValidUntil;

            newOutputField.m_nFieldType                           = nFieldType;
            newOutputField.m_nFieldLen                            = nFieldLength;
            newOutputField.m_nFieldScale                          = nFieldScale;
            newOutputField.m_nFieldCCSID                          = nFieldCcsid;
            newOutputField.m_szUnsignedNumeric                    = 
              (szUnsigned.equals("Y")) ? 
                m_Lang.GetText("Yes") : m_Lang.GetText("No");
            newOutputField.m_szFieldActive                        = m_Lang.GetText("Yes");
            
            // Create 
            RepoChangeReturnStruct RCRS = RepoOutputField.change(null, newOutputField, false, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }

            nFieldsAdded++;
            // Appending makes the linkage loop below find the newly created field.
            OutputFields.add(newOutputField);
            
          }
        }

        // Create one or more replication linkages for the field
        
        for (RepoOutputField OutputField : OutputFields)
        {
          if (
            !OutputFieldsWithLink.contains(OutputField)
            &&
            OutputField.m_szOutputFieldName.equals(szField)
            )
          {
            
            nOutOfTheBlueCreated++;
            
            // Prepare convert process
            
            int nProcType = 1;
            String szProcParm = "";

            if (nValues != -1)
            {

              // There must be exactly two parts, so a parm containing ':' is rejected. "2:" also
              // fails, because split drops the trailing empty part and leaves one element.
              String[] szSplit = szValue.split(":");
              
              if (szSplit.length != 2)
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified convert process value has invalid format (type:parm)."));
                return false;
              }

              nProcType        = AgentCommunication.parseInt(szSplit[0]);
              szProcParm       = szSplit[1];

            }

            // Prepare convert condition
            
            int nCondType = -1;
            String szCondParm1 = "";
            String szCondParm2 = "";
            String szCondParm3 = "";
            String szCondScope = "";

            if (nValuesCond != -1)
            {

              // Empty parm2 and parm3 are kept by split, but an empty trailing scope is dropped
              // and leaves fewer than five parts. Either way, a missing type, parm1 or scope is
              // rejected.
              String[] szSplit = szValueCond.split(szAddBlueValuesCondSeparator);
              
              if (szSplit.length == 5)
              {
                nCondType        = AgentCommunication.parseInt(szSplit[0]);
                szCondParm1      = szSplit[1];
                szCondParm2      = szSplit[2];
                szCondParm3      = szSplit[3];
                szCondScope      = szSplit[4];
              }

              // Invalid specification
              if (
                  (nCondType == -1) 
                || (szCondParm1.length() == 0)
                || (szCondScope.length() == 0)
                )
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified convert condition value has invalid format (type:parm1:parm2:parm3:scope)."));
                return false;
              }
              
            }
            else
            {
              // Without conditions, type 0 is used, the same as name-paired linkages at 239.
              nCondType = 0;
            }

            // Prepare replication linkage and create linkage

            RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
            
            newLinkage.m_szGroupId              = szGroupId;                         
            newLinkage.m_szInputSourceType      = "DEFAULT";
            newLinkage.m_szInputSourceName      = "DEFAULT";
            newLinkage.m_szOutputTargetName     = OutputField.m_szOutputTargetName;                       
            newLinkage.m_szOutputTableName      = OutputField.m_szOutputTableName;
            newLinkage.m_szInputFieldName       = "*NOSOURCE*";
            newLinkage.m_szOutputFieldName      = OutputField.m_szOutputFieldName;
            // The input validity covers the full range for the DEFAULT source. With the '-'
            // prefix, source type, name and ValidFrom come from the input table, but ValidUntil
            // and the *NOSOURCE* field name stay as set here.
            newLinkage.m_szInputValidFrom       = "0000-00-00-00.00.00.000000";                         
            newLinkage.m_szInputValidUntil      = "9999-99-99-99.99.99.999999";
            newLinkage.m_szOutputValidFrom      = OutputField.m_szValidFrom;
            newLinkage.m_szOutputValidUntil     = OutputField.m_szValidUntil;
            newLinkage.m_szDescription          = "";
            newLinkage.m_nConvertCondType       = nCondType;
            newLinkage.m_szConvertCondParm1     = szCondParm1;
            newLinkage.m_szConvertCondParm2     = szCondParm2;
            newLinkage.m_szConvertCondParm3     = szCondParm3;
            newLinkage.m_szConvertCondScope     = szCondScope;
            newLinkage.m_nConvertProcType       = nProcType;
            newLinkage.m_szConvertProcParms     = szProcParm;
            
            if (bOutOfTheBluePointsToInputTable)
            {
              newLinkage.m_szInputSourceType      = szInputSourceType;
              newLinkage.m_szInputSourceName      = szInputSourceName;
              newLinkage.m_szInputValidFrom       = szInputValidFrom;
            }
            
            RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }
          }
        }

      }
      
      if (nFieldsAdded == 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("1 additional output field has been added.") + "\n");
        }
        traceLine(String.format("1 additional output field has been added."));
      }
      else if (nFieldsAdded > 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("%d additional output fields have been added.", nFieldsAdded) + "\n");
        }
        traceLine(String.format("%d additional output fields have been added.", nFieldsAdded));
      }

      if (nOutOfTheBlueCreated == 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("1 additional 'out of the blue' replication linkage has been added " +
            "to the specified output field.") + "\n");
        }
        traceLine(String.format("1 additional 'out of the blue' replication linkage has been added " + 
          "to the specified output field."));
      }
      else if (nOutOfTheBlueCreated > 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("%d additional 'out of the blue' replication linkages " +
            "have been added to the specified output fields.", nOutOfTheBlueCreated) + "\n");
        }
        traceLine(String.format("%d additional 'out of the blue' replication linkages have been added " +
          "to the specified output fields.", nOutOfTheBlueCreated));
      }

    }

  }

  return true;
  
  }

    /**
     * Resolves the agent and ODBC DSN, user and password for the import, either from the named
     * ODBC data source or, when no source is given, from the output target. If neither yields both
     * an agent and a connection string, the source name itself is used as the DSN with the
     * dashboard environment's credentials.
     */
    private void getOdbcInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szOdbcDsn = "";
        String szOdbcUsername = "";
        String szOdbcPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOdbcSource = m_ImportProps.getProperty("RdbmsSource_Source");
        // A named data source takes precedence. The output target is consulted only when
        // RdbmsSource_Source is null or empty.
        if (szOdbcSource != null && szOdbcSource.length() > 0) {
            // The lookup is scoped to the group and the "ODBC" type, and is evaluated at the
            // current UTC time.
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ODBC", szOdbcSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                // Only the first matching data source is used. Any further matches are ignored.
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"ODBC", szOdbcSource}));
                // After a failed lookup, szAgent and szConnectionString are still empty. If this
                // call returns, the method continues into the fallback branch below.
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            // An output target lookup takes no source type, so the same target can feed any of the
            // RDBMS variants.
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        // Both values must be non-empty. Otherwise nothing is parsed and the RdbmsSource_Agent
        // keys are left as they were.
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // The keys are looked up in the connection string with ";" as the separator between
            // entries.
            szOdbcDsn = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
            szOdbcUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szOdbcPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            // The platform is filled in only when exactly one agent matches. With zero matches or
            // several, it is stored as an empty string.
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_OdbcDsn");
            m_ImportProps.remove("RdbmsSource_OdbcUsername");
            m_ImportProps.remove("RdbmsSource_OdbcPassword");
            // Removed here so a connection string left from an earlier call cannot survive when
            // the condition below does not set it again.
            m_ImportProps.remove("RdbmsSource_OdbcConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcDsn);
            m_ImportProps.setProperty("RdbmsSource_OdbcUsername", szOdbcUsername);
            m_ImportProps.setProperty("RdbmsSource_OdbcPassword", szOdbcPassword);
            // The raw connection string is kept only when it has no DSN key and contains
            // "Redshift", a case-sensitive match. In every other case the key stays absent because
            // it was removed above.
            if (szOdbcDsn.length() == 0) {
                if (szConnectionString.contains("Redshift")) {
                    m_ImportProps.setProperty("RdbmsSource_OdbcConnectionString", szConnectionString);
                }
            }
        } else {
            // Without a stored agent and connection string, the source value is treated as a DSN
            // name. The dashboard user's credentials replace any user and password already in the
            // properties. No agent keys are written on this path.
            m_ImportProps.remove("RdbmsSource_OdbcDsn");
            m_ImportProps.remove("RdbmsSource_OdbcUsername");
            m_ImportProps.remove("RdbmsSource_OdbcPassword");
            m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcSource);
            m_ImportProps.setProperty("RdbmsSource_OdbcUsername", Dashboard.getEnvironment().szUsername);
            m_ImportProps.setProperty("RdbmsSource_OdbcPassword", Dashboard.getEnvironment().szPwd);
        }
    }

    /**
     * Same lookup order as the ODBC variant. The DSN key of the connection string is stored as the
     * Oracle net service name, and the full connection string is kept as well. There is no
     * fallback when no agent or connection string is found, so existing properties stay untouched.
     */
    private void getOracleInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szOraNetServiceName = "";
        String szOraUsername = "";
        String szOraPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOracleSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szOracleSource != null && szOracleSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ORACLE", szOracleSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"ORACLE", szOracleSource}));
                // If this call returns, the method ends without changing any RdbmsSource_Ora
                // properties.
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // In the stored Oracle connection string, the DSN entry carries the net service name.
            szOraNetServiceName = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
            szOraUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szOraPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_OraNetServiceName");
            m_ImportProps.remove("RdbmsSource_OraUsername");
            m_ImportProps.remove("RdbmsSource_OraPassword");
            m_ImportProps.remove("RdbmsSource_OraConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_OraNetServiceName", szOraNetServiceName);
            m_ImportProps.setProperty("RdbmsSource_OraUsername", szOraUsername);
            m_ImportProps.setProperty("RdbmsSource_OraPassword", szOraPassword);
            m_ImportProps.setProperty("RdbmsSource_OraConnectionString", szConnectionString);
        }
    }

    /**
     * Only DATABASE is extracted from an Informix connection string. The whole string is stored
     * unchanged for the rest of the connection details.
     */
    private void getInformixInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szInformixDatabase = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szInformixSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szInformixSource != null && szInformixSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "INFORMIX", szInformixSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"INFORMIX", szInformixSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            szInformixDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_InformixConnectString");
            m_ImportProps.remove("RdbmsSource_InformixDatabase");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_InformixConnectString", szConnectionString);
            m_ImportProps.setProperty("RdbmsSource_InformixDatabase", szInformixDatabase);
        }
    }

    /**
     * Splits an MSSQL connection string into server, database, credentials, trusted-connection
     * flag and driver. The full string is also stored alongside these values.
     */
    private void getMssqlInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szMssqlServer = "";
        String szMssqlDatabase = "";
        String szMssqlUsername = "";
        String szMssqlPassword = "";
        String szMssqlTrustedCon = "";
        String szMssqlDriver = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szMssqlSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szMssqlSource != null && szMssqlSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MSSQL", szMssqlSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"MSSQL", szMssqlSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            szMssqlServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
            szMssqlDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
            szMssqlUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szMssqlPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            // The Trusted_Connection value is copied as text, exactly as it appears. It is not
            // interpreted here.
            szMssqlTrustedCon = AgentCommunication.getValueParm(szConnectionString, "Trusted_Connection", ";");
            szMssqlDriver = AgentCommunication.getValueParm(szConnectionString, "DRIVER", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_MssqlServer");
            m_ImportProps.remove("RdbmsSource_MssqlDatabase");
            m_ImportProps.remove("RdbmsSource_MssqlUsername");
            m_ImportProps.remove("RdbmsSource_MssqlPassword");
            m_ImportProps.remove("RdbmsSource_MssqlTrustedConnection");
            m_ImportProps.remove("RdbmsSource_MssqlConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_MssqlServer", szMssqlServer);
            m_ImportProps.setProperty("RdbmsSource_MssqlDatabase", szMssqlDatabase);
            m_ImportProps.setProperty("RdbmsSource_MssqlUsername", szMssqlUsername);
            m_ImportProps.setProperty("RdbmsSource_MssqlPassword", szMssqlPassword);
            m_ImportProps.setProperty("RdbmsSource_MssqlTrustedConnection", szMssqlTrustedCon);
            m_ImportProps.setProperty("RdbmsSource_MssqlDriver", szMssqlDriver);
            m_ImportProps.setProperty("RdbmsSource_MssqlConnectionString", szConnectionString);
        }
    }

    /**
     * Splits a PostgreSQL connection string into version, host, port, database name, user and
     * password. Host is stored under the key RdbmsSource_PostgreSqlServer.
     */
    private void getPostgreSqlInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szPostgreSqlVersion = "";
        String szPostgreSqlServer = "";
        String szPostgreSqlPort = "";
        String szPostgreSqlDatabase = "";
        String szPostgreSqlUsername = "";
        String szPostgreSqlPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPostgreSqlSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szPostgreSqlSource != null && szPostgreSqlSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "POSTGRESQL", szPostgreSqlSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"POSTGRESQL", szPostgreSqlSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // VERSION is read with an empty fallback so the check below can give it its own
            // default.
            szPostgreSqlVersion = AgentCommunication.getValueParm(szConnectionString, "VERSION", ";", "");
            szPostgreSqlServer = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
            // 5432 is the standard PostgreSQL port. It is the value passed for when PORT is absent
            // from the connection string.
            szPostgreSqlPort = AgentCommunication.getValueParm(szConnectionString, "PORT", ";", "5432");
            szPostgreSqlDatabase = AgentCommunication.getValueParm(szConnectionString, "DBNAME", ";");
            szPostgreSqlUsername = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
            szPostgreSqlPassword = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            // A version that is missing, null or empty is stored as "002", so
            // RdbmsSource_PostgreSqlVersion is never empty after this step.
            if (szPostgreSqlVersion == null || szPostgreSqlVersion.length() == 0) {
                szPostgreSqlVersion = "002";
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_PostgreSqlVersion");
            m_ImportProps.remove("RdbmsSource_PostgreSqlServer");
            m_ImportProps.remove("RdbmsSource_PostgreSqlPort");
            m_ImportProps.remove("RdbmsSource_PostgreSqlDatabase");
            m_ImportProps.remove("RdbmsSource_PostgreSqlUsername");
            m_ImportProps.remove("RdbmsSource_PostgreSqlPassword");
            m_ImportProps.remove("RdbmsSource_PostgreSqlCS");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlVersion", szPostgreSqlVersion);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlServer", szPostgreSqlServer);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlPort", szPostgreSqlPort);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlDatabase", szPostgreSqlDatabase);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlUsername", szPostgreSqlUsername);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlPassword", szPostgreSqlPassword);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlCS", szConnectionString);
        }
    }

	/**
	 * Read agent, platform, connect string and database of the Exasol data source
	 * (or output target) and store them in the import properties.
	 */
	private void getExasolInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szExasolDatabase = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szExasolSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// A named data source takes precedence; the output target is consulted only when
		// "RdbmsSource_Source" is null or empty.
		if (szExasolSource != null && szExasolSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "EXASOL", szExasolSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				// When several entries match, only the first is used.
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				// A failed lookup leaves szAgent empty, so if reporting returns, the properties
				// below are not touched.
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"EXASOL", szExasolSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Properties are rewritten only when both agent and connection string are non-empty;
		// otherwise values already in m_ImportProps stay as they were.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			// The database name is pulled by key from the ';'-separated connection string; the
			// data source and output target paths parse it the same way.
			szExasolDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			// The platform is taken only when exactly one agent matches; with none or several it
			// stays empty, yet the properties below are still written.
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// All keys for this source type are replaced together, so agent, platform and database
			// always come from the same entry.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_ExasolConnectString");
			m_ImportProps.remove("RdbmsSource_ExasolDatabase");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_ExasolConnectString", szConnectionString);
			m_ImportProps.setProperty("RdbmsSource_ExasolDatabase", szExasolDatabase);
		}
	}

	/**
	 * Read agent, platform, server and credentials of the Teradata data source
	 * (or output target) and store them in the import properties.
	 */
	private void getTeradataInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szTeradataServer = "";
		String szTeradataUsername = "";
		String szTeradataPassword = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szTeradataSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szTeradataSource != null && szTeradataSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "TERADATA", szTeradataSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"TERADATA", szTeradataSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Server and credentials are read only when both agent and connection string were found.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szTeradataServer = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
			szTeradataUsername = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
			szTeradataPassword = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// All five keys are replaced together; the password is stored in plain form in the
			// properties like the other values.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_TeradataServer");
			m_ImportProps.remove("RdbmsSource_TeradataUsername");
			m_ImportProps.remove("RdbmsSource_TeradataPassword");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_TeradataServer", szTeradataServer);
			m_ImportProps.setProperty("RdbmsSource_TeradataUsername", szTeradataUsername);
			m_ImportProps.setProperty("RdbmsSource_TeradataPassword", szTeradataPassword);
		}
	}

	/**
	 * Read agent, platform, server, credentials, AWS region and SSL certificate location
	 * of the MySQL data source (or output target) and store them in the import properties.
	 */
	private void getMySqlInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szMySqlServer = "";
		String szMySqlUsername = "";
		String szMySqlPassword = "";
		String szAWSRegion = "";
		String szSSLCertLoc = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szMySqlSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szMySqlSource != null && szMySqlSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MYSQL", szMySqlSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"MYSQL", szMySqlSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// AWS region and SSL certificate location are optional keys; whatever getValueParm returns
		// for them is stored, as with the others.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szMySqlServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
			szMySqlUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
			szMySqlPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
			szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
			szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// The shared keys "RdbmsSource_AWSRegion" and "RdbmsSource_SSLCertLoc" are also
			// written by the MariaDB reader, so the last reader run wins.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_MySqlServer");
			m_ImportProps.remove("RdbmsSource_MySqlUsername");
			m_ImportProps.remove("RdbmsSource_MySqlPassword");
			m_ImportProps.remove("RdbmsSource_AWSRegion");
			m_ImportProps.remove("RdbmsSource_SSLCertLoc");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_MySqlServer", szMySqlServer);
			m_ImportProps.setProperty("RdbmsSource_MySqlUsername", szMySqlUsername);
			m_ImportProps.setProperty("RdbmsSource_MySqlPassword", szMySqlPassword);
			m_ImportProps.setProperty("RdbmsSource_AWSRegion", szAWSRegion);
			m_ImportProps.setProperty("RdbmsSource_SSLCertLoc", szSSLCertLoc);
		}
	}

	/**
	 * Read agent, platform, server, credentials, AWS region and SSL certificate location
	 * of the MariaDB data source (or output target) and store them in the import properties.
	 */
	private void getMariaDBInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szMariaDBServer = "";
		String szMariaDBUsername = "";
		String szMariaDBPassword = "";
		String szAWSRegion = "";
		String szSSLCertLoc = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szMariaSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szMariaSource != null && szMariaSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MARIADB", szMariaSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"MARIADB", szMariaSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Same keys as the MySQL reader, stored under MariaDB property names.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szMariaDBServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
			szMariaDBUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
			szMariaDBPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
			szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
			szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// "RdbmsSource_AWSRegion" and "RdbmsSource_SSLCertLoc" are shared with the MySQL
			// reader; the last reader run decides their values.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_MariaDBServer");
			m_ImportProps.remove("RdbmsSource_MariaDBUsername");
			m_ImportProps.remove("RdbmsSource_MariaDBPassword");
			m_ImportProps.remove("RdbmsSource_AWSRegion");
			m_ImportProps.remove("RdbmsSource_SSLCertLoc");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_MariaDBServer", szMariaDBServer);
			m_ImportProps.setProperty("RdbmsSource_MariaDBUsername", szMariaDBUsername);
			m_ImportProps.setProperty("RdbmsSource_MariaDBPassword", szMariaDBPassword);
			m_ImportProps.setProperty("RdbmsSource_AWSRegion", szAWSRegion);
			m_ImportProps.setProperty("RdbmsSource_SSLCertLoc", szSSLCertLoc);
		}
	}

	/**
	 * Read agent, platform, dictionary, database and connection string of the IDMS SQL
	 * data source (or output target) and store them in the import properties.
	 */
	private void getIdmsSqlInfoFromRdbmsSource() throws Exception
	{
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = "";
		String szAgentPlatform = "";
		String szRdbmsSource = m_ImportProps.getProperty("RdbmsSource_Source");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szDictionary = "";
		String szDatabase = "";
		String szConnectionString = "";

		// As with Exasol, the data source name wins over the output target.
		if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "IDMSSQL", szRdbmsSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() > 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"IDMSSQL", szRdbmsSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Unlike the other readers, the whole connection string is also stored, besides dictionary
		// and database.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szDictionary = AgentCommunication.getValueParm(szConnectionString, "DICTIONARY", ";");
			szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
			// the agent is looked up in the DEFAULT group
			ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			else
			{
				// Unlike the other readers, a missing or ambiguous agent is reported; if reporting
				// returns, the properties are still written with an empty platform.
				m_szErrorMessages.add(m_Lang.GetText("The agent '%s' specified within the datasource '%s' does not exist.",
						new Object[]{szAgent, szRdbmsSource}));
				reportErrorMessages(true);
			}
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_IdmsSqlDictionary");
			m_ImportProps.remove("RdbmsSource_IdmsSqlDatabase");
			m_ImportProps.remove("RdbmsSource_IdmsSqlConnectionString");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlDictionary", szDictionary);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlDatabase", szDatabase);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlConnectionString", szConnectionString);
		}
	}

	/**
	 * Read agent, SVC and database number of the Adabas data source (or output target),
	 * store SVC and database number in the collected Adabas data and the agent in the
	 * import properties.
	 */
	private void getAdabasInfoFromDataSource() throws Exception
	{
		String szAgent = "";
		String szSvc = "0";
		String szDbNr = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		// Adabas reads its source name from "Host_DataSource", not "RdbmsSource_Source".
		String szDataSource = m_ImportProps.getProperty("Host_DataSource");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";

		// The data source name wins over the output target, as in the RDBMS readers.
		if (szDataSource != null && szDataSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ADABAS", szDataSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() > 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"ADABAS", szDataSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// SVC and database number are written only when both agent and connection string were
		// found; otherwise any collected data stays unchanged.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szSvc = AgentCommunication.getValueParm(szConnectionString, "SVC", ";");
			szDbNr = AgentCommunication.getValueParm(szConnectionString, "DBNR", ";");
			// The cast throws ClassCastException if something other than AdabasCollectedData is
			// stored under this key.
			AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
			// The collected data object is created once and reused, so values set elsewhere on it
			// are kept and only SVC and database number are overwritten.
			if (colData == null)
			{
				colData = new AdabasCollectedData();
				m_ImportProps.put("HostAdabas_CollectedData", colData);
			}
			colData.m_szSvc = szSvc;
			colData.m_szAdabasObjectDbNr = szDbNr;
			// The agent goes under "DataSource_Agent", not the "RdbmsSource_Agent" key used by the
			// RDBMS readers.
			m_ImportProps.remove("DataSource_Agent");
			m_ImportProps.setProperty("DataSource_Agent", szAgent);
		}
	}

  //=======================================================================================
  // Datacom information from data source or output target
  //=======================================================================================
  private void getDatacomInfoFromDataSource() throws Exception
  {
    String szAgent              = "";
    String szUrt                = "";
    String szGroupId            = m_ImportProps.getProperty("GroupId");
    String szDataSource         = m_ImportProps.getProperty("Host_DataSource");
    String szOutputTarget       = m_ImportProps.getProperty("OutputTarget");
    String szConnectionString   = "";
    
    // A data source takes precedence. The output target is consulted only when Host_DataSource is
    // null or empty, and if neither is set nothing below is stored.
    if (szDataSource != null && szDataSource.length() > 0)
    {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "DATACOM", szDataSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() > 0)
      {
        // Only the first matching entry is used; any further matches are ignored.
        RepoDataSource DataSource = DataSources.get(0);
        szAgent = DataSource.m_szAgentName;
        
        // Get URT specification
        szConnectionString = DataSource.m_szConnectionString;
        
        // clean-up
        DataSources.clear();
      }
      else
      {
        m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",new Object[]{"Datacom",szDataSource}));
        // Passing true makes reportErrorMessages throw, so a missing data source ends this method
        // here.
        reportErrorMessages(true);
      }
    }
    else if (szOutputTarget != null && szOutputTarget.length() > 0)
    {
      ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
      if (OutputTargets != null && OutputTargets.size() > 0)
      {
        RepoOutputTarget OutputTarget = OutputTargets.get(0);
        szAgent = OutputTarget.m_szAgentName;
        
        // Get URT specification
        szConnectionString = OutputTarget.m_szConnectionString;
        
        // clean-up
        OutputTargets.clear();
      }
      else
      {
        m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",new Object[]{szOutputTarget}));
        reportErrorMessages(true);
      }
    }

    // Both values must be non-empty; otherwise the collected data and DataSource_Agent are left
    // untouched.
    if (szAgent.length() > 0 && szConnectionString.length() > 0)
    {
      // Extract URT from connection string
      int nIndex = szConnectionString.indexOf("URT=");
      if (nIndex != -1)
        szUrt = szConnectionString.substring(nIndex+"URT=".length());
      if (szUrt.length() > 0)
      {
        nIndex = szUrt.indexOf(";");
        if (nIndex != -1)
          szUrt = szUrt.substring(0,nIndex);
      }
      
      // The collected data object is kept in the properties and created only on first use, so
      // later calls update the same instance.
      DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
      if (colData == null)
      {
        colData = new DatacomCollectedData();
        m_ImportProps.put("HostDatacom_CollectedData",colData);
      }
      // The stored URT name is fixed, whatever the connection string holds
      szUrt = "TVSDCDUR";
      colData.m_szUrt = szUrt;
      
      m_ImportProps.remove("DataSource_Agent");
      m_ImportProps.setProperty("DataSource_Agent",szAgent);
    }
  }

  //=======================================================================================
  // Test for file existence
  //======================================================================================= 
  void testFileExistence() throws Exception {
    boolean bSuccess = false;
    String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
    String szPcFile = m_ImportProps.getProperty("Agent_File_Filename");
    // With no agent or file name configured the check is skipped silently and no error is raised.
    if (szAgent == null || szAgent.length() <= 0 || szPcFile == null || szPcFile.length() <= 0)
      return;
    // Both the literal and the translated "Local PC" name select the local file system.
    if (szAgent.equals("Local PC") || szAgent.equals(m_Lang.GetText("Local PC", new Object[0]))) {
      try {
        File file = new File(szPcFile);
        if (file != null && file.exists())
          bSuccess = true; 
      } catch (Exception e) {
        this.m_szErrorMessages.add(m_Lang.GetText("Exception caught while testing for existance of specified file '%s' on local PC: %s", new Object[] { szPcFile, e.getMessage() }));
        reportErrorMessages(true);
      } 
    } else {
      // If the agent is unknown to the repository, bSuccess stays false and the "does not exist"
      // error follows.
      ArrayList<RepoAgent> Agents = RepoAgent.get(ImportPcFile.getGroupId(), szAgent, TimeStamp.getNowUTC());
      if (Agents != null && Agents.size() > 0) {
        String szFileContent = "";
        String szAgentPlatform = Agents.get(0).m_szPlatform;
        // A platform starting with "z" other than z/OS or z/VSE leaves the content empty, so the
        // file is reported as missing.
        if (!szAgentPlatform.startsWith("z")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } else if (szAgentPlatform.startsWith("z/OS")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } else if (szAgentPlatform.startsWith("z/VSE")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } 
        // Empty content and the reply "n/a" both count as a missing file.
        if (szFileContent != null && szFileContent.length() > 0 && !szFileContent.equals("n/a"))
          bSuccess = true; 
      } 
    } 
    if (!bSuccess) {
      this.m_szErrorMessages.add(m_Lang.GetText("The specified file '%s' on agent '%s' does not exist.", new Object[] { szPcFile, szAgent }));
      reportErrorMessages(true);
    } 
  }

  //=======================================================================================
  // Display import results
  //=======================================================================================
  private void displayImportedTables(ImportResultStruct IRS)
  {
    if (IRS == null)
      return;
    
    // A null result returns before this point, so the previously stored result is kept.
    m_IRS = IRS;

    String szTxt = "";
    ArrayList<RepoInputTable> InputTables = IRS.m_InputTables;
    if (InputTables != null && InputTables.size() > 0)
    {
      if (m_bVerbose)
        System.out.println(m_Lang.GetText("Imported input table(s):", new Object[0]));
      traceLine("Imported input table(s):");
      for (RepoInputTable InputTable : InputTables)
      {
        // Each table is printed as an indented dotted triple, e.g. group G, type T, name N gives "
        // G.T.N".
        szTxt = String.format("  %s.%s.%s",InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
        if (m_bVerbose)
          System.out.println(szTxt);
        traceLine(szTxt);
      }
    }
    
    ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
    // With no output tables the method ends after the input section.
    if (OutputTables == null || OutputTables.size() <= 0)
      return;
    
    if (m_bVerbose)
      System.out.println(m_Lang.GetText("Imported output table(s):", new Object[0]));
    traceLine("Imported output table(s):");
    for (RepoOutputTable OutputTable : OutputTables)
    {
      szTxt = String.format("  %s.%s.%s",OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable);
      if (m_bVerbose)
        System.out.println(szTxt);
      traceLine(szTxt);
    } 
  }

  //=======================================================================================
  // Report errors
  //=======================================================================================
  private void reportErrorMessages() throws Exception
  {
    reportErrorMessages(false);
  }

  /**
   * Does nothing when no messages are queued, even with bExit true, so a throw needs at least one
   * queued message.
   */
  private void reportErrorMessages(boolean bExit) throws Exception
  {
    if (m_szErrorMessages.size() == 0)
      return;
    
    String szExceptionMessage = "";
    
    if (m_bVerbose)
      System.out.println(String.format("%s%s%s",m_Lang.GetText("Error during Import:", new Object[0]),"\n",""));
    for (String szErrorMessage : m_szErrorMessages)
    {
      if (m_bVerbose)
      {
        System.out.println(szErrorMessage);
        System.out.println("");
      }
      traceLine(szErrorMessage);
      // Messages are joined with "; ", e.g. "A" and "B" give "A; B; ".
      szExceptionMessage += szErrorMessage + "; ";
    }
    // Clearing keeps messages from being reported again by a later call.
    m_szErrorMessages.clear();
    
    if (bExit)
      throw new Exception(szExceptionMessage);
  }

  private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
  {
    m_szErrorMessages.add(szMessage);
    reportErrorMessages(bExit);
  }

  //=======================================================================================
  // Tracing
  //=======================================================================================
  void traceLine(String szTrace)
  {
    if (m_ImportTrace != null)
      m_ImportTrace.traceLine(szTrace);
  }
}
