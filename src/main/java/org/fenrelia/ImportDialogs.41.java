package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs
{
	/**
	 * Keys in m_DialogProps carry an "Import_" prefix, and the matching m_ImportProps keys drop
	 * it.
	 */
	Properties    m_DialogProps,
				  m_ImportProps;

	boolean[]     m_bNeedPage = new boolean[71];

	private RightSide         rightSide = currEnv.mainRightSide;

	private Composite  m_compItemBar;

	/**
	 * Stores the output object page into both property sets and decides whether the redefine, IDMS
	 * index and IDMS occurs pages are needed.
	 */
	private void saveValues_OutputObjectSetting()
	{
		String szOutputTargetName, szKey;
		CCombo combo;
		CCombo comboLetterCase;
		Text text;
		Button button;
		boolean bNeedPage;
		ArrayList<RepoOutputTarget> targetList;

		combo = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
		// A combo that is both disabled and hidden means the fixed offline connector target. A
		// combo that is only disabled or only hidden leaves both properties as they were.
		if ((combo != null) && combo.isEnabled() && combo.isVisible())
			savePropertyValue_ComboBox("Import_OutputObject_OutputTarget","COMBO_OUTPUT_OBJECT_OUTPUTTARGET","OutputTarget");
		else if ((combo != null) && !combo.isEnabled() && !combo.isVisible())
		{
			m_DialogProps.remove("Import_OutputObject_OutputTarget");
			m_DialogProps.setProperty("Import_OutputObject_OutputTarget","Offline Connector supplied output target");
			m_ImportProps.remove("OutputTarget");
			m_ImportProps.setProperty("OutputTarget","Offline Connector supplied output target");
		}

		szOutputTargetName = getPropertyValue("Import_OutputObject_OutputTarget");

		// The name is remembered per target. For example, target "T1" gives the key
		// "Import_OutputObject_Name_T1", and a null name gives "Import_OutputObject_Name_null".
		szKey = String.format("Import_OutputObject_Name_%s",szOutputTargetName);

		text = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_FACTOR");
		Text text2 = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX");

		// Cleared first, so that a disabled control leaves no import value behind. The dialog
		// values are kept.
		m_ImportProps.remove("OutputObject_Increasefactor");
		m_ImportProps.remove("OutputObject_SubtablePrefix");
		m_ImportProps.remove("OutputObject_PostgresArrayTypes");

		savePropertyValue_TextEdit(szKey,"EDIT_OUTPUT_OBJECT_NAME","OutputObject_Name");
		if ((text != null) && text.isEnabled())
			savePropertyValue_TextEdit("Import_OutputObject_Increasefactor","EDIT_OUTPUT_OBJECT_FACTOR","OutputObject_Increasefactor");

		if ((text2 != null) && text2.isEnabled())
			savePropertyValue_TextEdit("Import_OutputObject_SubtablePrefix","EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX","OutputObject_SubtablePrefix");


		button  = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
		if ((button != null) && button.isEnabled())
			savePropertyValue_CheckButton("Import_OutputObject_OraNestedTables","CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES","OutputObject_OraNestedTables");

		comboLetterCase = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_OUTPUT_OBJECT_LETTERCASE");
		// Letter case is saved whenever the combo exists, even when it is disabled.
		if ( comboLetterCase != null )
		{
			savePropertyValue_ComboBox("Import_OutputObject_LetterCase","COMBO_OUTPUT_OBJECT_LETTERCASE","OutputObject_LetterCase");
		}

		button  = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_PGARRAYTYPES");
		// The else branch writes "N", so the Postgres array key is always present after this
		// method.
		if ((button != null) && button.isEnabled() && button.isVisible())
			savePropertyValue_CheckButton("Import_OutputObject_PostgresArrayTypes","CHECK_OUTPUT_OBJECT_PGARRAYTYPES","OutputObject_PostgresArrayTypes");
		else
			savePropertyValue("Import_OutputObject_PostgresArrayTypes","N","OutputObject_PostgresArrayTypes");

		// OutputTargetType is removed first so that an unmatched name leaves no stale type. The
		// IDMS branch and the redefine check below read it, so this must run before them.
		if (combo != null)
		{
			m_ImportProps.remove("OutputTargetType");
			targetList = (ArrayList<RepoOutputTarget>)combo.getParent().getData();
			if (targetList != null)
				for (RepoOutputTarget targetRun: targetList)
					if (targetRun.m_szOutputTargetName.equals(szOutputTargetName))
					{
						m_ImportProps.setProperty("OutputTargetType",targetRun.m_szTargetType);
						break;
					}
		}

		// InputSourceType must be set; startsWith on a missing value throws. Database types match
		// by prefix, while FILE must match exactly.
		String szInputSourceType = m_ImportProps.getProperty("InputSourceType");

		if (szInputSourceType.startsWith("DB2"))
			savePropertyValue_TextEdit("Import_LastDb2TableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("ORACLE"))
			savePropertyValue_TextEdit("Import_LastOracleTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("MSSQL"))
			savePropertyValue_TextEdit("Import_LastMssqlTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("INFORMIX"))
			savePropertyValue_TextEdit("Import_LastInformixTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("EXASOL"))
			savePropertyValue_TextEdit("Import_LastExasolTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("TERADATA"))
			savePropertyValue_TextEdit("Import_LastTeradataTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("MYSQL"))
			savePropertyValue_TextEdit("Import_LastMysqlTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("MARIADB"))
			savePropertyValue_TextEdit("Import_LastMariaDBTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("ODBC"))
			savePropertyValue_TextEdit("Import_LastOdbcTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.startsWith("POSTGRESQL"))
			savePropertyValue_TextEdit("Import_LastPostgresqlTableName","EDIT_OUTPUT_OBJECT_NAME",null);

		else if (szInputSourceType.equals("FILE"))
		{
			String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");

			if ( szFileType.equals("Idms") )
				savePropertyValue_TextEdit("Import_LastIdmsTableName","EDIT_OUTPUT_OBJECT_NAME",null);
			else if ( szFileType.equals("Cobol") || szFileType.equals("Pli") )
				savePropertyValue_TextEdit("Import_LastSegmentName","EDIT_OUTPUT_OBJECT_NAME",null);
		}

		String szPCFileType = m_ImportProps.getProperty("Agent_File_Filetype");

		bNeedPage = false;

		boolean bIdmsOccursAvailable   = false;
		boolean bIdmsIndexPageNeeded   = false;

		// With no file type, only DATACOM input is examined, and any field whose m_cRedefines is
		// not 'N' needs the page.
		if ((szPCFileType == null) || (szPCFileType.length() == 0))
		{
			if ( m_ImportProps.getProperty("InputSourceType").equals("DATACOM") )
			{
				DatacomCollectedData   colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");

				for (DatacomField datacomField: colData.m_DatacomFields)
					if (datacomField.m_cRedefines != 'N')
					{
						// At least one Datacom field has "redefines"
						bNeedPage = true;
						break;
					}
			}
		}
		else if (szPCFileType.equals("Cobol"))
		{
			// Page only if a field was found with "redefines"

			String   szCobolSegment = m_ImportProps.getProperty("Agent_File_Cobol_Segment"),
					 szSegments[] = (String[])m_ImportProps.get("Agent_File_Cobol_Segments");
			boolean  bRedefAvailForSegment[] = (boolean[])m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
			int      nUsedRedefLevelsBySegment[][] = (int[][])m_ImportProps.get("Agent_File_Cobol_RedefLevelForSegment"),
					 nIndex,
					 nSegment,
					 nMaxRedefineLevel = 1;
			String   szSegment,
					 szMaxRedefineLevel = getPropertyValue("Import_Agent_File_Cobol_RedefineLevel");

			// The maximum redefine level defaults to 1 when the dialog value is missing or empty.
			// A non-numeric value makes parseInt throw NumberFormatException.
			if ((szMaxRedefineLevel != null) && (szMaxRedefineLevel.length() > 0))
				nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel);

			if ((szCobolSegment != null) && (szCobolSegment.length() != 0) &&
				(szSegments != null) && (szSegments.length != 0) && (bRedefAvailForSegment != null) && (bRedefAvailForSegment.length != 0))
				for (nSegment=0; nSegment<szSegments.length; nSegment++)
				{
					szSegment = szSegments[nSegment];
					if ((szSegment == null) || (szSegment.length() <= 0))
						continue;

					if (szSegment.equals(szCobolSegment))
					{
						if ((nUsedRedefLevelsBySegment != null) && (nUsedRedefLevelsBySegment.length > nSegment))
						{
							if (nUsedRedefLevelsBySegment[nSegment].length != 0)
							{
								// The page is needed if the selected segment uses any redefine
								// level from 1 to the maximum. For example, levels {0, 3, 1} with
								// maximum 1 match at index 2, and the result is that segment's
								// redefine flag. Index nSegment must also be valid for
								// bRedefAvailForSegment.
								for (nIndex=0; nIndex<nUsedRedefLevelsBySegment[nSegment].length; nIndex++)
									if ((nUsedRedefLevelsBySegment[nSegment][nIndex] > 0) &&
										(nUsedRedefLevelsBySegment[nSegment][nIndex] <= nMaxRedefineLevel))
									{
										bNeedPage = bRedefAvailForSegment[nSegment];
										break;
									}

								// Only a true result stops the outer loop, so if the flag is
								// false, later entries with the same segment name are still
								// checked.
								if (bNeedPage)
									break;
							}
						}
					}
				}
		}
		else if (szPCFileType.equals("Pli"))
		{
			// Page only if a field was found with "redefines"

			String   szPliSegment     = m_ImportProps.getProperty("Agent_File_Pli_Segment"),
					 szSegments[]     = (String[])m_ImportProps.get("Agent_File_Pli_Segments");
			boolean  bRedefAvailForSegment[] = (boolean[])m_ImportProps.get("Agent_File_Pli_RedefAvailForSegment");
			int      nUsedRedefLevelsBySegment[][] = (int[][])m_ImportProps.get("Agent_File_Pli_RedefLevelForSegment"),
					 nIndex,
					 nSegment,
					 nMaxRedefineLevel = 1;
			String   szSegment,
					 szMaxRedefineLevel = getPropertyValue("Import_Agent_File_Pli_RedefineLevel");

			// Same rule as the Cobol branch, with the Pli keys.
			if ((szMaxRedefineLevel != null) && (szMaxRedefineLevel.length() > 0))
				nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel);

			if ((szPliSegment != null) && (szPliSegment.length() != 0) &&
				(szSegments != null) && (szSegments.length != 0) && (bRedefAvailForSegment != null) && (bRedefAvailForSegment.length != 0))
				for (nSegment=0; nSegment<szSegments.length; nSegment++)
				{
					szSegment = szSegments[nSegment];
					if ((szSegment == null) || (szSegment.length() <= 0))
						continue;

					if (szSegment.equals(szPliSegment))
					{
						if ((nUsedRedefLevelsBySegment != null) && (nUsedRedefLevelsBySegment.length > nSegment))
						{
							if (nUsedRedefLevelsBySegment[nSegment].length != 0)
							{
								for (nIndex=0; nIndex<nUsedRedefLevelsBySegment[nSegment].length; nIndex++)
									if ((nUsedRedefLevelsBySegment[nSegment][nIndex] > 0) &&
										(nUsedRedefLevelsBySegment[nSegment][nIndex] <= nMaxRedefineLevel))
									{
										bNeedPage = bRedefAvailForSegment[nSegment];
										break;
									}

								if (bNeedPage)
									break;
							}
						}
					}
				}
		}
		else if (szPCFileType.equals("Idms"))
		{
			boolean    bBinaryPayloadOcc;
			String     szBinaryPayloadOcc,
					   szTargetType;
			IdmsRecord idmsRecord = null;

			IdmsCollectedData   colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");

			// Reset on every save so that a subtable choice from an earlier run does not stick.
			colData.m_bCreateSubTables   = false;
			colData.m_bCreateIndexField  = false;
			szTargetType = m_ImportProps.getProperty("OutputTargetType");
			szBinaryPayloadOcc = m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");
			bBinaryPayloadOcc = ((szBinaryPayloadOcc != null) && szBinaryPayloadOcc.equals("Y"));
			int nMaxRedefineLevel = colData.m_nMaxRedefineLevel;

			ArrayList<IdmsRecord>  records             = colData.m_Records;
			String                 szRecord            = colData.m_szRecord;

			if ((records != null) && (szRecord != null) && (szRecord.length() > 0))
			{
				// find selected record

				for (IdmsRecord idmsRecordRun: records)
				{
					if (szRecord.equals(idmsRecordRun.m_szName))
					{
						idmsRecord = idmsRecordRun;
						break;
					}
				}

				if (idmsRecord != null)
				{
					ImportPcFile   IPCF = new ImportPcFile(m_ImportProps);

					// This fills the static ImportPcFileIdms.g_StructureEntries that both loops
					// below read, so it must run first.
					ImportPcFileIdms.getFieldsFromRecord(idmsRecord,IPCF);

					// Page only if a field was found with "redefines"

					for (StructureEntry entry: ImportPcFileIdms.g_StructureEntries)
					{
						if ((entry.m_szRedefines != null) && entry.m_szRedefines.length() > 0)
						{
							if (entry.m_nLevel <= nMaxRedefineLevel)
							{
								bNeedPage = true;
								break;
							}
						}
					}

					// Page only if a field was found with an "occurs"

					if (!bBinaryPayloadOcc && (szTargetType != null) && (Import.isSQLType(szTargetType) || szTargetType.equals("IDMS")))
						for (StructureEntry entry: ImportPcFileIdms.g_StructureEntries)
						{
							if (entry.m_nMaxOccurs > 1)
							{
								bIdmsOccursAvailable = true;
								break;
							}
						}
				}
			}

			if ((szTargetType != null) && szTargetType.equals("IDMS"))
			{
				String szBinaryPayload;

				// Check if we need the IDMS index page

				szBinaryPayload = m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");

				if ((szBinaryPayload == null) || !szBinaryPayload.equals("Y"))
				{
					if (IdmsHelper.IdmsIsIndexPageNeeded(m_ImportProps))
						bIdmsIndexPageNeeded = true;
				}

				// Create subtables instead of an index field

				if (szTargetType.equals("IDMS") && bIdmsOccursAvailable)
				{
					colData.m_bCreateSubTables   = true;
					colData.m_bCreateIndexField  = false;

					// Page not needed
					bIdmsOccursAvailable = false;
				}
			}
		}

		// The IDMS index tree settings are dropped on every save, whatever the file type.
		if (m_DialogProps.containsKey("Import_Agent_File_Idms_Index_TreeControls"))
			m_DialogProps.remove("Import_Agent_File_Idms_Index_TreeControls");
		if (m_DialogProps.containsKey("Import_Agent_File_Idms_Index_UsedTree"))
			m_DialogProps.remove("Import_Agent_File_Idms_Index_UsedTree");

		if (bNeedPage)
		{
			boolean eDasdDriven;

			// Cleared so that only the "E" override below can set a redefine type before the page
			// runs.
			if (m_DialogProps.containsKey("Import_ResolveRedef_Type"))
				m_DialogProps.remove("Import_ResolveRedef_Type");
			if (m_ImportProps.containsKey("ResolveRedef_Type"))
				m_ImportProps.remove("ResolveRedef_Type");

			String szTargetType = m_ImportProps.getProperty("OutputTargetType");
			String szOutputTargetDriven = m_ImportProps.getProperty("OutputTarget_Driven","N");

			// When OutputTarget_Driven is "Y", the type is looked up from the group and target
			// name instead of OutputTargetType.
			if ( szOutputTargetDriven.equalsIgnoreCase("Y") )
			{
				String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
				if ( szOutputTarget != null && szOutputTarget.length() > 0 )
				{
					String szGroupId      = m_ImportProps.getProperty("GroupId");
					szTargetType = RepoOutputTarget.getTypeFromName(szGroupId,szOutputTarget,"");
				}
			}

			if ((szTargetType != null) &&
				(szTargetType.equals("DATACOM") || szTargetType.equals("DLI") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS")))
			{
				eDasdDriven = true;
			}
			else
				eDasdDriven = false;

			if (eDasdDriven)
			{
				// Without 'R' among the objects to create, redefines are resolved with type "E" and the page is skipped
				String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
				// A missing ObjectsToCreate keeps the page.
				if ((szObjectsToCreate != null) && (szObjectsToCreate.indexOf('R') == -1))
				{
					m_DialogProps.setProperty("Import_ResolveRedef_Type","E");
					m_ImportProps.setProperty("ResolveRedef_Type","E");
					bNeedPage = false;
				}
			}
		}
		// The flags are written last, after the ObjectsToCreate check above may have turned the
		// redefine page off.
		m_bNeedPage[67] = bNeedPage;

		m_bNeedPage[65] = bIdmsIndexPageNeeded;
		m_bNeedPage[66] = bIdmsOccursAvailable;
	}

	/**
	 * Enables or disables every output object control that exists. Controls not found are skipped.
	 */
	private void setEnabled_OutputObjectSetting(boolean bEnabled)
	{
		CCombo	   combo;
		Text	   text;
		CLabel	   label;
		Button	   button;
		CCombo     comboCase;

		combo = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
		if (combo != null)
			rightSide.enableControl(combo,bEnabled);

		text = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_NAME");
		if (text != null)
			rightSide.enableControl(text,bEnabled);

		text = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_FACTOR");
		if (text != null)
			rightSide.enableControl(text,bEnabled);

		text = (Text)rightSide.getControl(m_compItemBar,"EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX");
		if (text != null)
			rightSide.enableControl(text,bEnabled);

		button = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
		if (button != null)
			rightSide.enableControl(button,bEnabled);
		button = (Button)rightSide.getControl(m_compItemBar,"CHECK_OUTPUT_OBJECT_PGARRAYTYPES");
		if (button != null)
			rightSide.enableControl(button,bEnabled);

		label = (CLabel)rightSide.getControl(m_compItemBar,"BUTTON_OUTPUT_OBJECT_VARIABLES");
		if (label != null)
			rightSide.enableControl(label,bEnabled);

		label = (CLabel)rightSide.getControl(m_compItemBar,"BUTTON_OUTPUT_OBJECT_NEWOUTPUTTARGET");
		if (label != null)
			rightSide.enableControl(label,bEnabled);
		comboCase = (CCombo)rightSide.getControl(m_compItemBar,"COMBO_OUTPUT_OBJECT_LETTERCASE");
		if ( comboCase != null )
			rightSide.enableControl(comboCase,bEnabled);
	}

}
