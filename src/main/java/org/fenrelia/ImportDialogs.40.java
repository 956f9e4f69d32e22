package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Dialogs for the import process
 *
 */
public class ImportDialogs {

	private RightSide	rightSide	= currEnv.mainRightSide;

	private Composite m_compItemBar;
	Properties m_ImportProps;

	/**
	 * We need the output target and other information to fill the fields
	 * * Name       - Name of the target storage object  
	 * * Factor     - Factor how input data length is increased for output object 
	 * * PgArrTypes - Control arrays as postgres arraytypes 
	 * * OrtNstTabs - Control structures as oracle nested tables
	 * * OutSubTPre - Text used as prefix for all created subtables 
	 */
	private void getValues_OutputObjectSetting() {
	  String szOutputTargetName;
	  String szKey;
	  
	  getPropertyValue_ComboBox("Import_OutputObject_OutputTarget", "COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
	  getPropertyValue_ComboBox("Import_OutputObject_LetterCase", "COMBO_OUTPUT_OBJECT_LETTERCASE");
	  
	  String                               szSegmentInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
	  String                               szVsamFilename = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
	  szOutputTargetName = getPropertyValue("Import_OutputObject_OutputTarget");
	  // Saved names are kept per output target, so target "X" reads "Import_OutputObject_Name_X".
	  szKey = String.format("Import_OutputObject_Name_%s",szOutputTargetName);
	  
	  //如果存在以上特殊参数，以特殊参数为准，否则，再考虑
	  	   
	  String                               szOutputObjectName = m_ImportProps.getProperty("OutputObject_Name");
	  Properties                           CicsFctProps = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");  
	  AgentCommunication.VSE_VSAM_Entry VsamEntryInfo = 
	    (AgentCommunication.VSE_VSAM_Entry)
	    m_ImportProps.get("Bindto_Vse_Vsam_FileInfo"); 
	  AgentCommunication.VSE_VTOC_Entry 	SeqFileInfo = 
	    (AgentCommunication.VSE_VTOC_Entry) 
	    m_ImportProps.get("Bindto_Vse_SeqFileInfo"); 	  
	  
	  // The z/OS DL/I segment info wins; the VSE key is read only when the z/OS value is missing
	  // or empty.
	  if (szSegmentInfo==null || szSegmentInfo.length()==0) {
	    //if nothing found, search for VSE	    
	    szSegmentInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
	  }	 

	  // The name comes from the first source present, in this order: DL/I segment info, VSAM file
	  // name, CICS FCT info, VSE VSAM entry, VSE sequential file, OutputObject_Name, and last the
	  // name saved by an earlier import for this output target.
	  if (szSegmentInfo != null && szSegmentInfo.length() != 0) {
	    //DBD 表名_段名	    
	    String szSplit[] = szSegmentInfo.split(",");      
        // The segment info needs at least two comma-separated parts; the second comes first in the
        // name, so "A, B" gives "B_A".
        Text text = (Text) rightSide.getControl(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME");
        if (text != null) {
          //DatabaseName,Segmentname 
          text.setText(szSplit[1].trim() + "_" + szSplit[0].trim());
        }
	  }
	  else if (szVsamFilename != null && szVsamFilename.length() != 0) {
	    //VSAM file name as target object name
	    Text  text=(Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME");
	    if (text!=null) {
	      text.setText(szVsamFilename.replace('.', '_').trim());
	    }        
	  }else if (CicsFctProps != null) {
	    Text  text=(Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME");
	    if (text!=null) {
	      String szName, szSubSystem;
	      szSubSystem = CicsFctProps.getProperty("SUBSYSTEM");
	      szName = CicsFctProps.getProperty("FILENAME");

	      // Both SUBSYSTEM and FILENAME must be set; dots become underscores, so "A.B" and "C.D"
	      // give "A_B_C_D".
	      String szTable = String.format("%s_%s",
	          szSubSystem.replace('.', '_').trim(),
	          szName.replace('.', '_').trim());
	      text.setText(szTable);
	    }        
	  }else if (VsamEntryInfo != null) {
	    //VSE import
	    Text  text=(Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME"); 
	    if (text!=null) {
	      String szName;
	      szName = VsamEntryInfo.FileName.replace('.', '_').trim();
	      text.setText(szName);
	    }

	  }else if (SeqFileInfo != null) {
	    //VSE import
	    Text  text=(Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME"); 
	    if (text!=null) {
	      String szName;
	      szName = SeqFileInfo.Name.replace('.', '_').trim();
	      text.setText(szName);
	    }	    
	  } else if ((szOutputObjectName!=null)&&(szOutputObjectName.length()>0)) {
	    //overwrite output object name when provided
	    Text  text=(Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME");
	    if (text!=null) {
	      text.setText(szOutputObjectName.replace('.', '_').trim());
	    }        
	  }else {
	    //Load output object name from previous Import
	    getPropertyValue_TextEdit(szKey,"EDIT_OUTPUT_OBJECT_NAME");
	  }
	  getPropertyValue_TextEdit("Import_OutputObject_Increasefactor","EDIT_OUTPUT_OBJECT_FACTOR");
	  getPropertyValue_TextEdit("Import_OutputObject_SubtablePrefix","EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX");	
	  Button buttonOracleNestedTables = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
	  if (buttonOracleNestedTables!=null)  {
	    getPropertyValue_CheckButton("Import_OutputObject_OraNestedTables","CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
	  }
	  Button buttonPostgresArrayTypes = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_PGARRAYTYPES");
	  if (buttonPostgresArrayTypes!=null) {
	    // A disabled checkbox keeps its current state instead of taking the stored value.
	    if (buttonPostgresArrayTypes.isEnabled()) {
	      getPropertyValue_CheckButton("Import_OutputObject_PostgresArrayTypes","CHECK_OUTPUT_OBJECT_PGARRAYTYPES");
	    }
	  }
	  
	  String szInputSourceType = m_ImportProps.getProperty("InputSourceType"); 
	  
	  //Default increase factor when the field is empty
	  Text textFactor = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_FACTOR");
	  // This runs after the stored factor is loaded, so "1.0" fills in only when nothing was
	  // stored.
	  if (textFactor != null) {
	    if (textFactor.getText().length() == 0) {
	      textFactor.setText("1.0");
	    }
	  }
	  
	  //Valid name replacement for certain import types
	  Text textName = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME");
	  // This second pass can replace the name set above; when szTableName stays empty, the field
	  // keeps that earlier value.
	  if (textName != null) {
	    String szTableName = "";
	    
	    //Database sources: use the last table name pattern
	    if (szInputSourceType.startsWith("DB2") || szInputSourceType.startsWith("ORACLE")
              || szInputSourceType.startsWith("MSSQL") || szInputSourceType.startsWith("INFORMIX") 
              || szInputSourceType.startsWith("EXASOL")     
              || szInputSourceType.startsWith("TERADATA")
              || szInputSourceType.startsWith("MYSQL")
              || szInputSourceType.startsWith("MARIADB")
              || szInputSourceType.startsWith("ODBC")
              || szInputSourceType.startsWith("POSTGRESQL")) {
        String szLastName = "";
        //Build up a valid replacement name 
        if (szInputSourceType.startsWith("DB2")) {
          //Get last DB2 table name
          szLastName = getPropertyValue("Import_LastDb2TableName");
        } else if (szInputSourceType.startsWith("ORACLE")) {
          szLastName = getPropertyValue("Import_LastOracleTableName");
        } else if (szInputSourceType.startsWith("MSSQL")) { 
          szLastName = getPropertyValue("Import_LastMssqlTableName");
        } else if (szInputSourceType.startsWith("INFORMIX")) { 
          szLastName = getPropertyValue("Import_LastInformixTableName");
        } else if (szInputSourceType.startsWith("EXASOL")) { 
          szLastName = getPropertyValue("Import_LastExasolTableName");        
        } else if (szInputSourceType.startsWith("TERADATA")) { 
          szLastName = getPropertyValue("Import_LastTeradataTableName"); 
        } else if (szInputSourceType.startsWith("MYSQL")) { 
          szLastName = getPropertyValue("Import_LastMysqlTableName"); 
        } else if (szInputSourceType.startsWith("MARIADB")) { 
          szLastName = getPropertyValue("Import_LastMariaDBTableName");           
        } else if (szInputSourceType.startsWith("ODBC")) { 
          szLastName = getPropertyValue("Import_LastOdbcTableName");
        } else if (szInputSourceType.startsWith("POSTGRESQL")) { 
          szLastName = getPropertyValue("Import_LastPostgresqlTableName");
        } 

        // A stored name is reused only if it holds a placeholder in upper or lower case; any other
        // non-empty value leaves szTableName empty.
        if (    (szLastName.indexOf("<CREATOR>")!=-1)
            || (szLastName.indexOf("<TABLE>")!=-1) 
            || (szLastName.indexOf("<creator>")!=-1)
            || (szLastName.indexOf("<table>")!=-1)) {
          //Build up name from  previous step information
          szTableName = szLastName;
        }
        // The stored name must not be null; an empty one falls back to the default pattern.
        if (szLastName.length()==0) {
          //Default value 
          szTableName = "<CREATOR>.<TABLE>";          
        }	    
	    } else if ((szInputSourceType.equals("FILE")) || (szInputSourceType.equals("IDMS"))) {        
        String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");
        if ((szFileType != null) && (szFileType.length() > 0)) {
          if (szFileType.equals("Idms")) {
            String szLastName = getPropertyValue("Import_LastIdmsTableName");
            if ((szLastName.indexOf("<RECORD>")!=-1) || (szLastName.indexOf("<record>")!=-1)) {
              szTableName = szLastName;
            } 
            if (szLastName.length()==0) {
              //Default value 
              szTableName = "<RECORD>";          
            }     
            
          } else if (szFileType.equals("Cobol") || szFileType.equals("Pli")) {
            String szLastName = getPropertyValue("Import_LastSegmentName");
            if ((szLastName.indexOf("<SEGMENT>")!=-1) || (szLastName.indexOf("<segment>")!=-1)) {
              szTableName = szLastName;
            } 
            if (szLastName.length()==0) {
              //Default value 
              szTableName = "<SEGMENT>";          
            }     
          
          } else if (szFileType.equals("AdabasReport")) {
            AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
            String szAdabasObjectDbNr = colData.m_szAdabasObjectDbNr;
            String szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr;
            while (szAdabasObjectDbNr.length() < 5) szAdabasObjectDbNr = "0" + szAdabasObjectDbNr;
            while (szAdabasObjectFileNr.length() < 5) szAdabasObjectFileNr = "0" + szAdabasObjectFileNr;
            szTableName = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;  
            // A non-empty object name replaces the numbered name, with hyphens turned into
            // underscores.
            if ((colData.m_szAdabasObjectName!=null)&&(colData.m_szAdabasObjectName.length()>0)) {
              szTableName = colData.m_szAdabasObjectName.replace("-","_").trim();
            }
                        
          } else if (szFileType.equals("DatacomReport")) {            
            DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
            // The collected data must hold a TableName property; hyphens become underscores.
            szTableName = colData.m_propTable.getProperty("TableName").replace('-', '_').trim();            
            
          } else if (szFileType.equals("Db2Report")) {            
            Db2ReportCollectedData colData = (Db2ReportCollectedData)m_ImportProps.get("Db2Report_CollectedData");
            szTableName = colData.m_szTableName.replace('-', '_').trim();
            
          }
        }
        
      } else if (szInputSourceType.startsWith("ADABAS")) {
        
          AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
          String szAdabasObjectDbNr = colData.m_szAdabasObjectDbNr;
          String szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr;
          while (szAdabasObjectDbNr.length() < 5) szAdabasObjectDbNr = "0" + szAdabasObjectDbNr;
          while (szAdabasObjectFileNr.length() < 5) szAdabasObjectFileNr = "0" + szAdabasObjectFileNr;
          szTableName = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;  
          if ((colData.m_szAdabasObjectName!=null)&&(colData.m_szAdabasObjectName.length()>0)) {
            szTableName = colData.m_szAdabasObjectName.replace("-","_").trim();
          }        
	    } else if (szInputSourceType.equals("DATACOM")) {
        DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
        szTableName = colData.m_propTable.getProperty("TableName").replace('-', '_').trim();
      }
	    // OutputObject_Name beats every name built in this block. Here it is only trimmed, so any
	    // dots stay in it.
	    if ((szOutputObjectName!=null)&&(szOutputObjectName.length()>0)) {
	      //Overwrite with output object name 
	      szTableName = szOutputObjectName.trim();
	    }
	    // An empty result leaves the field as the first pass set it.
	    if (szTableName.length() > 0) {
	      //On success set name text
	      textName.setText(szTableName);
	    }
	  }	 
	}
}
