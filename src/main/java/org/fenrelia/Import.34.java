package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {

	Properties m_ImportProps = new Properties();



	/**
	 * Returns {source type, table name, alias}, or null when no binding is set. The first
	 * non-empty binding wins, in this order: PC file, z/OS VSAM, DLI, PDS/PS, CICS FCT, VSE VSAM,
	 * VSE sequential. Only a CICS FCT binding sets the alias; otherwise it stays "".
	 */
	private String[] getTypeAndNameFromBinding()
	{
		String szInputSourceType = "";
		String szTableName = "";
		String szAliasName = "";

		String szBindtoPcFile = m_ImportProps.getProperty("Bindto_PCFile");
		String szBindtoZosVsamFile = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
		String szBindToDliInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
		String szBindtoZosPdspsFile = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
		Properties CicsFctProps = (Properties)m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
		
		AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry)m_ImportProps.get("Bindto_Vse_Vsam_FileInfo");
		AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry)m_ImportProps.get("Bindto_Vse_SeqFileInfo");
		
		
		// The z/OS DLI value wins; the VSE one is read only when it is missing or empty.
		if (szBindToDliInfo == null || szBindToDliInfo.length() == 0)
			szBindToDliInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
		
		// A "Y" left by an earlier call is cleared here and set again only when the PC file checks
		// out as a DLI file, so the flag always matches the current binding.
		m_ImportProps.remove("Bindto_PCFile_Dli");
		
		if (szBindtoPcFile != null && szBindtoPcFile.length() > 0)		
		{
			String szSegment = m_ImportProps.getProperty("Bindto_PCFile_Dli_SegmentInfo");

			StringBuffer Buffer = new StringBuffer();
				
			boolean bIsValidDliFile = ImportDli.IsValidDliPcFile(szBindtoPcFile,szSegment,Buffer);
			
			if (bIsValidDliFile)
			{
				szInputSourceType = "DLI";
				
				String szBindSegment = szSegment;
				String szBindMember = Buffer.toString();
				
				szTableName = String.format("%s.%s",szBindMember.trim(),szBindSegment.trim());
				m_ImportProps.setProperty("Bindto_PCFile_Dli","Y");
			}
			else
			{
				szInputSourceType = "FILE";
				szTableName = szBindtoPcFile;
				
				// Backslash is tried first, and a slash is looked for only when no backslash is
				// present. "C:\data\cust.dat" gives "cust.dat".
				int nIndex = szTableName.lastIndexOf("\\");
				if (nIndex == -1)
					nIndex = szTableName.lastIndexOf("/");

				if (nIndex != -1)				
					szTableName = szTableName.substring(nIndex + 1);
			}			
		}
		else if (szBindtoZosVsamFile != null && szBindtoZosVsamFile.length() > 0)
		{
			szInputSourceType = "VSAM";
			szTableName = szBindtoZosVsamFile;			
		}
		else if (szBindToDliInfo != null && szBindToDliInfo.length() > 0)
		{
			szInputSourceType = "DLI";
			
			String szBindSegment = "";
			String szBindMember = "";			

			// Parsed as "segment,member,...": "SEG1,MEMB,X" gives "MEMB.SEG1". Text after the
			// second comma is ignored, and without a second comma the member part stays empty.
			int nIndex = szBindToDliInfo.indexOf(',');												
			if (nIndex != -1)				
			{
				szBindSegment = szBindToDliInfo.substring(0,nIndex);
				szBindToDliInfo = szBindToDliInfo.substring(nIndex + 1);
				
				nIndex = szBindToDliInfo.indexOf(',');	
				if (nIndex != -1)				
				{
					szBindMember = szBindToDliInfo.substring(0,nIndex);
					szBindToDliInfo = szBindToDliInfo.substring(nIndex + 1);
				}
			}
			szTableName = String.format("%s.%s",szBindMember.trim(),szBindSegment.trim());			
		}
		else if (szBindtoZosPdspsFile != null && szBindtoZosPdspsFile.length() > 0)
		{
			szInputSourceType = "FILE";
			szTableName = szBindtoZosPdspsFile;			
		}
		else if (CicsFctProps != null)
		{
			szInputSourceType = "VSAM";
			szTableName = CicsFctProps.getProperty("FILENAME");
			szAliasName = CicsFctProps.getProperty("DSNNAME");			
		}
		else if (BindtoVsamEntry != null)
		{
			szInputSourceType = "VSAM";
			szTableName = BindtoVsamEntry.FileName;			
		}
		else if (BindtoSeqFileEntry != null)
		{
			szInputSourceType = "FILE";
			szTableName = BindtoSeqFileEntry.Name;			
		}		
		else
			return null;
		
		return new String[] { szInputSourceType,szTableName,szAliasName};	
	}	
	
	/**
	 * Puts the main table's key fields at the front of each subtable, links them by name and
	 * prefixes them to the subtable's unique key. Nothing is done for an Oracle target with
	 * OraNestedTables set to "Y".
	 */
	private void IdmsCopyKeysToSubTables(ImportTableStructure Table,RepoOutputTable OutputTable,ArrayList<RepoOutputField> OutputFields)
	{
		if (Table.m_ObjectStructure == null ||
			Table.m_ObjectStructure.m_OutputSubTables == null ||
			Table.m_ObjectStructure.m_OutputSubTables.size() == 0)
			return;
		
		if (OutputTable.m_szUniqueKeyFields == null ||
			OutputTable.m_szUniqueKeyFields.length() == 0)
			return;
		
		if (OutputTable.m_szOutputTargetName != null &&
			OutputTable.m_szOutputTargetName.length() > 0)
		{
			String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
			
			if (szOutputTargetType.equals("ORACLE"))
			{
				String szCreateOraNestedTables = m_ImportProps.getProperty("OutputObject_OraNestedTables");
				
				if (szCreateOraNestedTables != null && szCreateOraNestedTables.equals("Y"))
					return;
			}			
		}		
		
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");

		// The commas make indexOf match whole names only: ",AB,B," holds ",B," but ",AB,C," does
		// not.
		String szUniqueKeyFields = String.format(",%s,",OutputTable.m_szUniqueKeyFields);
		String szAddToKey = "";			
			
		ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();
		
		for (RepoOutputField field : OutputFields)
		{
			String szOutputFieldName = correctOutputFieldname(field.m_szOutputFieldName);
			
			String szFieldName = String.format(",%s,",szOutputFieldName);
			
			if (szLetterCase != null)
			{
				if (szLetterCase.equals("L"))
					szFieldName = szFieldName.toLowerCase();
				else if (szLetterCase.equals("U"))
					szFieldName = szFieldName.toUpperCase();
			}		
			
			if (szUniqueKeyFields.indexOf(szFieldName) != -1)
				MainTableKeys.add(field);
		}
				
		// szAddToKey follows the order of the key list, while MainTableKeys follows field order.
		// Keys "B,A" with fields A,B give "B,A".
		szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
		
		String szKeyFields[] = szUniqueKeyFields.split(",");
		
		for (int nKey = 0; nKey < szKeyFields.length; nKey++)
		{
			String szKey = szKeyFields[nKey];
			
			for (RepoOutputField field : OutputFields)
			{
				String szOutputFieldName = correctOutputFieldname(field.m_szOutputFieldName);
				
				if (szLetterCase != null)
				{
					if (szLetterCase.equals("L"))
						szOutputFieldName = szOutputFieldName.toLowerCase();
					else if (szLetterCase.equals("U"))
						szOutputFieldName = szOutputFieldName.toUpperCase();
				}						
				
				if (szKey.equals(szOutputFieldName))
				{
					if (szAddToKey.length() > 0)
						szAddToKey += ",";
					szAddToKey += szOutputFieldName;
				}
			}
		}		
		
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
		{	
			int nKeyField = 0;
											
			for (RepoOutputField field : MainTableKeys)
			{
				// Inserting at nKeyField keeps the copies at the front in MainTableKeys order.
				// Linkages go in at index 0, so they end up in reverse order.
				sub.m_OutputFields.add(nKeyField,RepoOutputField.clone(field));
				nKeyField++;
							
				RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
				AddLinkage.m_szInputFieldName = field.m_szOutputFieldName;
				AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;
				sub.m_Linkages.add(0,AddLinkage);
			}
				
			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
				sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + "," + sub.m_OutputTable.m_szUniqueKeyFields; 
			else
				sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey;				
		}		
	}

	/**
	 * Same as the IDMS variant, but without letter-case handling. It also rewrites the main
	 * table's key to only the names found among the fields, in field order: key "B,X,A" with
	 * fields A,B becomes "A,B".
	 */
	private void DatacomCopyKeysToSubTables(ImportTableStructure Table,RepoOutputTable OutputTable,ArrayList<RepoOutputField> OutputFields)
	{
		if (Table.m_ObjectStructure == null ||
			Table.m_ObjectStructure.m_OutputSubTables == null ||
			Table.m_ObjectStructure.m_OutputSubTables.size() == 0)
			return;
		
		if (OutputTable.m_szUniqueKeyFields == null ||
			OutputTable.m_szUniqueKeyFields.length() == 0)
			return;

		String szUniqueKeyFields = String.format(",%s,",OutputTable.m_szUniqueKeyFields);
		String szAddToKey = "";			
			
		ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();
		
		for (RepoOutputField field : OutputFields)
		{
			String szFieldName = String.format(",%s,",field.m_szOutputFieldName);
			
			if (szUniqueKeyFields.indexOf(szFieldName) != -1)
			{			
				if (szAddToKey.length() > 0)
					szAddToKey += ",";
				szAddToKey += field.m_szOutputFieldName;
			
				MainTableKeys.add(field);
			}
		}
				
		OutputTable.m_szUniqueKeyFields = szAddToKey;				
		
		String szHayStack = String.format(",%s,",szAddToKey);
					
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
		{	
			int nKeyField = 0;
											
			for (RepoOutputField field : MainTableKeys)
			{
				sub.m_OutputFields.add(nKeyField,RepoOutputField.clone(field));
				nKeyField++;
							
				RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
				AddLinkage.m_szInputFieldName = field.m_szOutputFieldName;
				AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;
				sub.m_Linkages.add(0,AddLinkage);				
			}
			
			String szAddToSubKey = "";			
			
			// This scans the subtable's fields, copies included. Names from the original key list
			// that were not copied from the main key are added after the copied ones.
			for (RepoOutputField field : sub.m_OutputFields)
			{
				String szFieldName = String.format(",%s,",field.m_szOutputFieldName);				
				
				if (szUniqueKeyFields.indexOf(szFieldName) != -1 )
				{			
					if (szHayStack.indexOf(szFieldName) == -1)
					{
						if (szAddToSubKey.length() > 0)
							szAddToSubKey += ",";
						szAddToSubKey += field.m_szOutputFieldName;
					}
				}
			}
				
			// The check stops an empty main key from adding a leading comma.
			if (szAddToKey.length() > 0)
			{
				if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + "," + sub.m_OutputTable.m_szUniqueKeyFields; 
				else
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey;
			}
			
			if (szAddToSubKey.length() > 0)
			{
				if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
					sub.m_OutputTable.m_szUniqueKeyFields = sub.m_OutputTable.m_szUniqueKeyFields + "," + szAddToSubKey; 
				else
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToSubKey;
			}
		}		
	}

	}
