package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {
Properties		m_ImportProps=new Properties();

// Imports an Adabas file: reads its table structure, builds the input and output table
// descriptions and writes them to the repository.
void doImportAdabas(ImportResultStruct IRS)
{
	ImportHostAdabas			IHA;
	String						szGroupId, szInputSourceType;
	String						szObjectCase;
	String						szFieldNamePrefix,szIncreaseFactor;
	String						szFieldNameRemove,szSubtablePrefix;
	String						szOraNestedTables,szPostgresArrayTypes;
	String						szOutputTableName;
	String						szAgent;
	String						szTimestamp, szTimestampNow;
	int							nRc;

	ImportTableStructure					Table;
	
	RepoInputTable							InputTable;
	RepoOutputTable							OutputTable;
	ArrayList<RepoInputField>				InputFields;
	ArrayList<RepoOutputField>				OutputFields;
	ArrayList<RepoReplicationLinkage>		Linkages;
	
	AdabasCollectedData							colData;

	traceLine("Handling Adabas import.");		

	szGroupId=m_ImportProps.getProperty("GroupId");
	szAgent=m_ImportProps.getProperty("DataSource_Agent");
	colData=(AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");

	// A reimport-renew is handled entirely by doImportAdabasReimport, so none of the steps below
	// run.
	if (colData.m_bAdabasReimportRenew)
	{
		doImportAdabasReimport(IRS);
		return;
	}

	traceLine("Adabas agent: " + szAgent);
	traceLine(String.format("Importing Adabas file '%s %s'",colData.m_szAdabasObjectDbNr,
			colData.m_szAdabasObjectFileNr));
	
	if (colData.m_szPredictDbNr != null && colData.m_szPredictDbNr.length() > 0)
		traceLine(String.format("Using PREDICT file '%s %s'",colData.m_szPredictDbNr,
				colData.m_szPredictFileNr));
	
	traceLine("Reading table structure ...");

	Table=				new ImportTableStructure("","",false,'T',0,0);
	
	IHA=				new ImportHostAdabas(m_ImportProps);
	
	nRc=				IHA.GetList_TableStructure(colData,Table);
	
	if (nRc != 0)
	{
		IRS.m_nRc=		257;
		IRS.m_szErrMsg=	String.format("Error reading table structure: %d (0x%08X)",nRc,nRc);

		traceLine(IRS.m_szErrMsg);		
	}

	// Only runs when the structure was read; nRc is reused below for the write result.
	if (nRc == 0)
	{
		szTimestampNow=		TimeStamp.getNowUTC();
		szTimestamp=		Table.m_szCreateTimestamp;
		
		szInputSourceType=	m_ImportProps.getProperty("InputSourceType");
		if (szInputSourceType == null)
			szInputSourceType=	m_ImportProps.getProperty("OutputTargetType");
		
		String		szSourceName;
		
		// source name is "<db>.<file>", file number padded to 5 digits, whole name to 11
		szSourceName=colData.m_szAdabasObjectFileNr;
		// e.g. db "5", file "12": file becomes "00012", joined "5.00012", then left-padded to
		// "00005.00012"; longer values are never cut.
		while (szSourceName.length() < 5)
			szSourceName="0" + szSourceName;
		szSourceName=colData.m_szAdabasObjectDbNr + "." + szSourceName;		
		while (szSourceName.length() < 11)
			szSourceName="0" + szSourceName;

		// ADABASLUW sources are stored in the input table as plain ADABAS.
		if (szInputSourceType.equals("ADABASLUW"))
			szInputSourceType=	"ADABAS";
		
		InputTable=new RepoInputTable(szGroupId,
				szInputSourceType,
				szSourceName,
				((szTimestamp.length() > 0) ? (szTimestamp) : (szTimestampNow)),
				"9999-99-99-99.99.99.999999");
		InputTable.m_szAgentName=szAgent;
		InputTable.m_szImporterVersion="0101002";
		InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
		
		InputTable.m_szAdabasCiphercode=colData.m_szAdabasCipherCode;
		InputTable.m_szAdabasPassword=colData.m_szAdabasObjectPassword;
		InputTable.m_nAdabasLOBFileNumber=AgentCommunication.parseInt(colData.m_szAdabasObjectLobFileNr);
		
		InputTable.m_szInternalUse="AdaDesc=" + colData.m_szAdabasDescriptor + ";";
		
		szFieldNameRemove=	m_ImportProps.getProperty("FieldnameCorrection_Remove");
		szFieldNamePrefix=	m_ImportProps.getProperty("FieldnameCorrection_Prefix");
		szIncreaseFactor=	m_ImportProps.getProperty("OutputObject_Increasefactor");
		szSubtablePrefix=	m_ImportProps.getProperty("OutputObject_SubtablePrefix");
		// Accepts the localized wording or the letters L/U; anything else, including a missing
		// property, becomes "A".
		szObjectCase=		m_ImportProps.getProperty("OutputObject_LetterCase","A");
		szOraNestedTables=	m_ImportProps.getProperty("OutputObject_OraNestedTables");
		szPostgresArrayTypes=m_ImportProps.getProperty("OutputObject_PostgresArrayTypes");
				
		if (szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || 
				szObjectCase.equals("L"))
			szObjectCase="L";
		else
		if (szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || 
				szObjectCase.equals("U"))
			szObjectCase="U";
		else
			szObjectCase="A";
				
		// Packs the import settings into one string; the 16 format specifiers must stay in step
		// with the 16 arguments below, and missing properties appear as "null".
		InputTable.m_szDescription=String.format("PGC: %d, MMF: %d, FCL: %d, IgnAda: %s, GenIdx: %s%s, GenSub: %s%s, RP: %s, AP: %s, TABLE: %s, SF: %s, VP: %s, OC: %s, ON: %s, PA: %s",
			colData.m_nPeriodicGroupCounter,
			colData.m_nMultipleFieldCounter,
			3,
			colData.m_bIgnoreFieldsWithoutPredict ? "Y" : "N",
			colData.m_bGeneratePgcIndexField ? "Y" : "N",
			colData.m_bGenerateMvcIndexField ? "Y" : "N",
			colData.m_bCreatePgcSubtables ? "Y" : "N",
			colData.m_bCreateMvcSubtables ? "Y" : "N",
			szFieldNameRemove,
			szFieldNamePrefix,
			szSourceName,
			szIncreaseFactor,
			szSubtablePrefix,
			szObjectCase,
			szOraNestedTables,
			szPostgresArrayTypes
		);	
			
		szOutputTableName=getImportPropertyString("OutputObject_Name");

		OutputTable=new RepoOutputTable(szGroupId,m_ImportProps.getProperty("OutputTarget"),
				szOutputTableName,szTimestampNow,"9999-99-99-99.99.99.999999");
		// Output keys are run through the output field-name correction, while the input table
		// keeps the raw key list.
		OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
		OutputTable.m_szAdabasDescriptor=colData.m_szAdabasDescriptor;
		OutputTable.m_nAdabasFileNumber=AgentCommunication.parseInt(colData.m_szAdabasObjectFileNr);
		OutputTable.m_szAdabasCiphercode=colData.m_szAdabasCipherCode;		
		OutputTable.m_szAdabasPassword=colData.m_szAdabasObjectPassword;	

		checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
		setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

		traceLine(String.format("Handling %d fields...",
				Table.m_ObjectStructure.m_InputFields.size()));
		
		InputFields=	Table.m_ObjectStructure.m_InputFields;
		OutputFields=	Table.m_ObjectStructure.m_OutputFields;
		Linkages=		Table.m_ObjectStructure.m_Linkages;
		
		IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);		

		fillSubTableValues(Table, InputTable, OutputTable);
		fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
		
		traceLine("Writing repository object(s).");
		
		m_ImportProps.setProperty("NoNullableChange","Y"); // suppress nullability changes while writing
		nRc=writeRepositoryObjectsWithProgressBar(IRS,InputTable,OutputTable,InputFields,
				OutputFields,Linkages,Table);
		
		if (nRc != 0)
		{
			traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
			// On a failed write, the tables gathered in IRS are dropped.
			IRS.m_InputTables.clear();
			IRS.m_OutputTables.clear();
		}
		
		// Reset after the write on both success and failure, so the flag does not carry into later
		// imports that share m_ImportProps.
		m_ImportProps.setProperty("NoNullableChange","N");
	}	
}

private Environment		currEnv=Dashboard.getEnvironment();
}
