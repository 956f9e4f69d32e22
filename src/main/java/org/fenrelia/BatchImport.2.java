package org.fenrelia;

import java.util.ArrayList;

public class BatchImport {

	/**
	 * Built up by initializeParameterMatrix and filled in the order of its add calls.
	 */
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	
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

}
