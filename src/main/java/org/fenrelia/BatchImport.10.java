package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Validates and completes the import properties for the detected PC file type, then runs the
 * matching importer. Every failed check adds a localized message to m_szErrorMessages and calls
 * reportErrorMessages(true).
 */
public class BatchImport
{
	Properties m_ImportProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	ImportTrace m_ImportTrace = new ImportTrace(true);
	Environment m_Environment = new Environment();
	/**
	 * m_Lang has no initializer. It must be assigned before any check here reports an error, since
	 * every message goes through GetText.
	 */
	Globalization m_Lang;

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

}
