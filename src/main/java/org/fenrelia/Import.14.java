package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {

	/**
	 * Holds plain string settings and also object values such as the table list and the index
	 * list. getProperty returns null for the object entries, so those are read with get.
	 */
	Properties							m_ImportProps				= new Properties();
	boolean								m_bBatchImport				= false;

	boolean								m_bVerbose					= false;

	/**
	 * For each table in RdbmsSource_TableTreeData this reads the structure, builds input and
	 * output table definitions, picks the key index, maps every field and writes the result. A
	 * failing table is skipped and the loop goes on with the next one.
	 */
	void doImportIdmsSql(ImportResultStruct IRS) {
		traceLine("Handling IDMSSQL import.");

		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
		String szIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
		String szIdmsSqlCS = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");

		traceLine(new StringBuilder()
		.append("Platform: ").append(szPlatform)
		.toString());

		traceLine(new StringBuilder()
		.append("IDMSSQL:  ")
		.append(szIdmsSqlDictionary).append(", ")
		.append(szIdmsSqlDatabase)
		.toString());

		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable += 1) {
			ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.IdmsSql_GetList_TableStructure(
					szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Table);
			if (nRc != 0) {
				// Code 245 stays in IRS even if later tables import fine; a later read failure
				// only replaces the message.
				IRS.m_nRc = 245;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			if (nRc == 0) {
				String szTimestampNow = TimeStamp.getNowUTC();
				String szTimestamp = Table.m_szCreateTimestamp;
				// This is a plain string comparison, so "later" holds only when both timestamps
				// use the same fixed-width format.
				if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() > 0) {
					// Use if later than creation timestamp
					if (Table.m_szModifyTimestamp.compareTo(szTimestamp) > 0)
						szTimestamp = Table.m_szModifyTimestamp;
				}

				RepoInputTable InputTable = new RepoInputTable(
						szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						new StringBuilder().append(Table.m_szCreator).append(".").append(Table.m_szName).toString(),
						(szTimestamp.length()>0) ? szTimestamp : szTimestampNow,
								"9999-99-99-99.99.99.999999");
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Only all-upper or all-lower placeholders are replaced; "<Table>" stays in the
				// name as written.
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);

				RepoOutputTable OutputTable = new RepoOutputTable(
						szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999");
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);

				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

				// With one table and no batch import, no index is fetched here. The list read
				// further down is whatever the property already holds.
				if (Tables.size() == 1 && m_bBatchImport) {
					ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.IdmsSql_GetList_Index(szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Tables.get(0));
					m_ImportProps.put("IdmsSqlImport_IndexInfo", Indexes);

					if (Indexes != null && Indexes.size() == 1) {
						// Batch import, one index is sufficient
						Indexes.get(0).m_bIsSelected = true;
					}
					else if (Indexes != null && Indexes.size() > 1) {
						// Batch import, multiple indexes, select something appropriate
						boolean bFound = false;

						// Check if index name was specified
						String szIdmsSqlIndex = m_ImportProps.getProperty("IdmsSqlImport_IndexName");
						if (szIdmsSqlIndex != null && szIdmsSqlIndex.length() > 0) {
							// Specific index requested for import
							for (ImportDb2IndexStructure index : Indexes) {
								// The match must be exact and case-sensitive; with no match the
								// rule-based choice below runs.
								if (index.m_szName.equals(szIdmsSqlIndex)) {
									index.m_bIsSelected = true;
									bFound = true;
									break;
								}
							}
						}

						if (!bFound) {
							Indexes.get(0).m_bIsSelected = true;

							for (ImportDb2IndexStructure index : Indexes) {
								if (index.m_szUniqueRule.charAt(0) == 'P') {
									// Clearing index 0 before setting the match matters: when
									// index 0 is itself the match, it stays selected.
									Indexes.get(0).m_bIsSelected = false;
									index.m_bIsSelected = true;
									bFound = true;
									break;
								}
							}
							// If no rule starts with 'P' or one of these letters, index 0 keeps
							// the selection made above.
							if (!bFound) {
								for (ImportDb2IndexStructure index : Indexes) {
									if (index.m_szUniqueRule.charAt(0) == 'U'
											|| index.m_szUniqueRule.charAt(0) == 'C'
											|| index.m_szUniqueRule.charAt(0) == 'N'
											|| index.m_szUniqueRule.charAt(0) == 'R'
											|| index.m_szUniqueRule.charAt(0) == 'G') {
										Indexes.get(0).m_bIsSelected = false;
										index.m_bIsSelected = true;
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}

				// Unlike the batch path, only 'P' and 'Y' rules are ranked here, and each table
				// gets its own index lookup.
				if (Tables.size() > 1) {
					m_ImportProps.remove("IdmsSqlImport_IndexInfo");

					ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.IdmsSql_GetList_Index(szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Table);
					m_ImportProps.put("IdmsSqlImport_IndexInfo", Indexes);

					ImportDb2IndexStructure IndexPrimary = null;
					ImportDb2IndexStructure IndexUnique = null;

					if (Indexes != null && Indexes.size() > 0) {
						for (ImportDb2IndexStructure Index : Indexes) {
							if (Index.m_szUniqueRule.charAt(0) == 'P') {
								// Primary
								IndexPrimary = Index;
								break;
							} else if ( Index.m_szUniqueRule.charAt(0) == 'Y') {
								// Unique
								if (IndexUnique == null)
									IndexUnique = Index;
							}
						}

						if (IndexPrimary != null)
							IndexPrimary.m_bIsSelected = true;
						else if (IndexUnique != null)
							IndexUnique.m_bIsSelected = true;
						else
							// Fallback, use first index available
							Indexes.get(0).m_bIsSelected = true;
					}
				}

				// The list is read back from the properties so that both paths above, or a list
				// stored beforehand, feed the same key logic.
				ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>)m_ImportProps.get("IdmsSqlImport_IndexInfo");
				if (Indexes != null && Indexes.size() > 0) {
					ImportDb2IndexStructure selectedIndex = null;

					traceLine("Index(es) available.");
					for (int nIndex=0; nIndex < Indexes.size(); nIndex+=1) {
						ImportDb2IndexStructure Index = (ImportDb2IndexStructure)Indexes.get(nIndex);
						if (Index.m_bIsSelected == true) {
							selectedIndex = Index;
							traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
							break;
						}
					}

					// Check if an index has been selected
					if (selectedIndex != null) {
						ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;

						String szNewUniqueKey = "";
						for (int nField=0; nField < Fields.size(); nField += 1) {
							ImportDb2IndexFieldStructure Field = Fields.get(nField);

							// Check if index field may be used as key field
							ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
							boolean bUsableAsKeyField = true;
							for (int nInputField=0; nInputField < InputFields.size(); nInputField += 1) {
								RepoInputField InputField = InputFields.get(nInputField);
								if (InputField.m_szFieldName.equals(Field.m_szName)) {
									// Found
									int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);

									if (nFieldType == 960) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 964) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 968) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 988) {
										bUsableAsKeyField = false;
									}
									// Index fields with no matching input field are kept as key
									// fields.
									break;
								}
							}
							if (bUsableAsKeyField) {
								if (szNewUniqueKey.length() > 0)
									szNewUniqueKey += ",";
								szNewUniqueKey += Field.m_szName;
							}
						}

						// This replaces the key list taken from the table structure. If every
						// index field is excluded, the key becomes empty.
						InputTable.m_szUniqueKeyFields = szNewUniqueKey;
						OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
					}
				}

				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

				for (int nField=0; nField < InputFields.size(); nField += 1) {
					RepoInputField InputField = InputFields.get(nField);

					InputField.m_szGroupId = InputTable.m_szGroupId;
					InputField.m_szSourceType = InputTable.m_szSourceType;
					InputField.m_szSourceName = InputTable.m_szSourceName;
					InputField.m_szValidFrom = InputTable.m_szValidFrom;
					InputField.m_szValidUntil = InputTable.m_szValidUntil;
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive = InputField.m_szFieldActive;
					// The switch below tests output codes, e.g. input type 2452 gives 452. The key
					// check above tested input codes, with no 2000 offset.
					OutputField.m_nFieldType = InputField.m_nFieldType - 2000;
					OutputField.m_nFieldLen = InputField.m_nFieldLen;
					OutputField.m_nFieldScale = InputField.m_nFieldScale;

					int nFieldType = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
					switch (nFieldType) {
					case 404:
					case 408:
					case 412:
						if (OutputField.m_nFieldLen > 0) {
							// Lengths above 32768 are capped; zero or negative lengths become
							// 32768. Input and output are kept equal.
							OutputField.m_nFieldLen = Math.min(OutputField.m_nFieldLen, 32768);
							InputField.m_nFieldLen = Math.min(InputField.m_nFieldLen, 32768);
						}
						else {
							OutputField.m_nFieldLen = 32768;
							InputField.m_nFieldLen = 32768;
						}
						break;

					case 960:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 464:
					case 468:
					case 472:
						// Length is doubled on both sides; a CCSID of 0 or 1200 becomes 1201.
						OutputField.m_nFieldLen *= 2;
						InputField.m_nFieldLen *= 2;
						if (InputField.m_nFieldCCSID == 0 || InputField.m_nFieldCCSID == 1200) {
							InputField.m_nFieldCCSID = 1201;
						}
						break;

					case 988:
						// Adding back type % 2 keeps the low bit, e.g. 989 becomes 965 and 988
						// becomes 964.
						OutputField.m_nFieldType = 964 + (OutputField.m_nFieldType % 2);
						InputField.m_nFieldLen = 1048576;
						OutputField.m_nFieldLen = 1048576;
						if (InputField.m_nFieldCCSID == 0 || InputField.m_nFieldCCSID == -1) {
							InputField.m_nFieldCCSID = 1208;
						}
						break;

					case 448:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 452:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldType = (912 + (OutputField.m_nFieldType % 2));
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 904:
						OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
						OutputField.m_nFieldCCSID = -1;
						break;

					case 488:
						OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						break;

					case 0:
						OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						break;

					case 396:
						OutputField.m_nFieldType = 960 + (OutputField.m_nFieldType % 2);
						OutputField.m_nFieldLen = 1048576;
						break;

					case 384:		// DATE
						OutputField.m_nFieldLen = 10;
						break;

					case 388:		// TIME
						OutputField.m_nFieldLen = 8;
						break;

					case 392:		// TIMESTAMP
						// Special logic for decimals precision
						if (InputField.m_nFieldLen == 10) {
							InputField.m_nFieldScale = 6;
							OutputField.m_nFieldScale = 6;
						}
						else if (InputField.m_nFieldLen == 13) {
							InputField.m_nFieldScale = 12;
							OutputField.m_nFieldScale = 12;
						}
						// Adjust output field length
						OutputField.m_nFieldLen = 26;	// (Default TIMESTAMP output length)
						// Scale 12 can also come from the copied input scale, not only from length
						// 13.
						if (OutputField.m_nFieldScale == 12)
							OutputField.m_nFieldLen = 32;
						break;

					default:
						break;
					}

					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
				}

				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);

				// A write failure empties the results of all tables imported so far, not just this
				// one. IRS.m_nRc is not changed here.
				if (nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if (m_bVerbose)
						Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

					// Clear results
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	/**
	 * Imports a single SMF table whose structure comes from ImportPcFile instead of an agent. The
	 * field and linkage lists are the structure's own and are filled by the helper calls below.
	 */
	void doImportSmf(ImportResultStruct IRS) {
		traceLine("Handling SMF import.");

		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

		traceLine("Evaluating table structure ...");
		// The table starts with empty creator and name; GetList_TableStructure fills it in.
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
		ImportPcFile IPCF = new ImportPcFile(m_ImportProps);

		int nRc = IPCF.GetList_TableStructure("Smf", Table);
		if (nRc != 0) {
			// On failure nothing is written and IRS carries code 255.
			IRS.m_nRc = 255;
			IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		if (nRc == 0) {
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = Table.m_szCreateTimestamp;
			String szTableName = Table.m_szName;

			String szInputSourceType = "SMF";

			RepoInputTable InputTable = new RepoInputTable(
					szGroupId,
					szInputSourceType,
					szTableName,
					(szTimestamp.length()>0) ? szTimestamp : szTimestampNow,
									"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgentName;
			InputTable.m_szImporterVersion = "0101002";
			// Set before fillSubTableValues and fillFieldValues run.
			Table.m_ObjectStructure.m_InputTable = InputTable;

			// No <CREATOR>/<TABLE> replacement is done on this path; the name is used as
			// configured.
			String szOutputTableName = getImportPropertyString("OutputObject_Name");

			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId,
					m_ImportProps.getProperty("OutputTarget"),
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999");
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

			ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
			ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

			checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
			setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

			traceLine(String.format("Handling %d fields...", InputFields.size()));

			fillSubTableValues(Table, InputTable, OutputTable);
			fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

			traceLine("Writing repository object(s).");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);

			if (nRc != 0) {
				traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				if (m_bVerbose)
					Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

				// Clear results
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
	}

}
