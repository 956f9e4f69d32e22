package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import
{
	private Environment currEnv = Dashboard.getEnvironment();
	Properties m_ImportProps = new Properties();
	boolean m_bVerbose = false;

	/**
	 * For each table in RdbmsSource_TableTreeData, this reads its structure through the agent,
	 * builds the input and output repository tables, and chooses key fields from an index. It then
	 * maps every field one to one, expands array fields and writes the objects. Errors are
	 * reported in IRS and the loop continues with the next table.
	 */
	void doImportPostgreSql(ImportResultStruct IRS)
	{
		traceLine("Handling PostgreSQL import.");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
		String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
		// Integer.parseInt throws NumberFormatException if the port is absent or not a number,
		// before any table is handled.
		int nPostgreSqlPort = Integer.parseInt(m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort"));
		String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
		String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
		String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
		String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");

		String szDefaultLength = m_ImportProps.getProperty("PostgreSqlImport_DefaultLength");
		// Absent or empty gives 32000; a non-numeric value throws NumberFormatException.
		int nDefaultLength = (szDefaultLength != null && szDefaultLength.length() > 0) ? (Integer.parseInt(szDefaultLength)) : (32000);

		// Only "Y" in any case enables array types; absent means "N". When enabled, an array stays
		// one output field tagged with a PG:DIMS descriptor instead of becoming a sub-table.
		boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");

		traceLine("Platform: " + szPlatform);
		traceLine("PostgreSQL host: " + szPostgreSqlServer);
		// Must hold an ArrayList<ImportTableStructure>; the cast is unchecked.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++)
		{
			// These re-import settings are cleared for every table so values from the previous
			// table never apply to this one.
			m_ImportProps.remove("ReImport_TerminateInputValidFrom");
			m_ImportProps.remove("ReImport_TerminateInputValidUntil");
			m_ImportProps.remove("ReImport_InputTableToTerminate");
			m_ImportProps.remove("ReImport_InputTableToReplace");
			m_ImportProps.remove("ReImport_TerminateOutputValidFrom");
			m_ImportProps.remove("ReImport_TerminateOutputValidUntil");
			m_ImportProps.remove("ReImport_OutputTableToTerminate");
			m_ImportProps.remove("ReImport_OutputTableToReplace");
			ImportTableStructure Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
			{
			  Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			}
			Table.m_szDbName = szPostgreSqlDatabase;

			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.PostgreSql_GetList_TableStructure(
				szAgentName,
				szPostgreSqlVersion,
				szPostgreSqlServer, nPostgreSqlPort,
				szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS,
				Table
			);
			// A failed structure read sets return code 235, but the loop goes on with the next
			// table. A later failure overwrites the message, and a later success does not reset
			// the code.
			if (nRc != 0)
			{
				IRS.m_nRc = 235;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}


			if (nRc == 0)
			{
				String szTimestampNow = TimeStamp.getNowUTC();
				String szTimestamp = Table.m_szCreateTimestamp;
				// Valid-from is the table's create timestamp, or now in UTC when that is empty;
				// valid-until is the open-ended "9999-..." marker. m_szCreateTimestamp must not be
				// null.
				RepoInputTable InputTable = new RepoInputTable(
					szGroupId,   //GroupId
					m_ImportProps.getProperty("InputSourceType"),
					szPostgreSqlDatabase + "." +
					Table.m_szCreator + "." +
					Table.m_szName,
					(szTimestamp.length() > 0) 
						? (szTimestamp)
						: (szTimestampNow),
					"9999-99-99-99.99.99.999999"
				);
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Only all-upper and all-lower placeholders are replaced; a mixed form like
				// <Table> stays in the name.
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName );
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName );

				RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId,   //GroupId
					m_ImportProps.getProperty("OutputTarget"),
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999"
				);
				OutputTable.m_szUniqueKeyFields = 
					correctOutputFieldnameList(
						Table.m_szKeyList
					);

				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				ImportDb2IndexStructure selectedIndex = null;
				ArrayList<ImportDb2IndexStructure> Indexes;
				traceLine(
					String.format(
						"Handling %d fields...",
						Table.m_ObjectStructure.m_InputFields.size()
					)
				);
				// A single table uses the index choice stored in the properties; a mass import
				// asks the agent for each table's indexes.
				if (Tables.size() == 1)
				{
					//
					// single object import
					//
					Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("PostgreSqlImport_IndexInfo");
					if (Indexes != null)
					{
						// With several indexes, only the first one marked as selected is used; if
						// none is marked, no index is used. A single index is taken unless its
						// rule is "N".
						if (Indexes.size() > 1)
						{
							traceLine("Several indices available.");
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{
								ImportDb2IndexStructure Index = Indexes.get(nIndex);
	
								if (Index.m_bIsSelected)
								{
									selectedIndex = Index;
									traceLine(
										String.format(
											"Index '%s' selected.",
											selectedIndex.m_szName
										)
									);
									break;
								}
							}
						}
						else if (Indexes.size() == 1)
						{
							selectedIndex = Indexes.get(0);
							if (selectedIndex.m_szUniqueRule.equals("N"))
							{
								traceLine(
									String.format(
										"Index '%s' available but neither unique nor primary, ignoring.",
										selectedIndex.m_szName
									)
								);
								selectedIndex = null;
							}
						}
					}
				}
				else
				{
					//
					// mass import
					//
					Indexes = ImportAgentAccess.PostgreSql_GetList_Index(
						szAgentName,
						szPostgreSqlVersion,
						szPostgreSqlServer, nPostgreSqlPort,
						szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS,
						Table
					);
					if (Indexes != null)
					{
						if (Indexes.size() >= 1)
						{
							traceLine(
								String.format(
									"%d %s found.",
									Indexes.size(),
									(Indexes.size() == 1) ? ("index") : ("indices")
								)
							);
							ImportDb2IndexStructure uniqueIndex = null;
							ImportDb2IndexStructure primaryIndex = null;

							// Rule "P" wins over "U". The first "U" is kept, the loop stops at the
							// first "P", and indexes with any other rule are never chosen.
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{
								selectedIndex = Indexes.get(nIndex);

								if (
									uniqueIndex == null
									&&
									selectedIndex.m_szUniqueRule.equals("U")
								)
								{
									uniqueIndex = selectedIndex;
									traceLine(
										String.format(
											"Unique index '%s' found.",
											uniqueIndex.m_szName
										)
									);
								}

								if (selectedIndex.m_szUniqueRule.equals("P"))
								{
									primaryIndex = selectedIndex;
									traceLine(
										String.format(
											"Primary index '%s' found.",
											primaryIndex.m_szName
										)
									);
									break;
								}
							}

							// selectedIndex still holds the last element looked at, so it is reset
							// before the choice.
							selectedIndex = null;
							if (primaryIndex != null)
							{
								selectedIndex = primaryIndex;
							}
							else if (uniqueIndex != null)
							{
								selectedIndex = uniqueIndex;
							}
							else
							{
								traceLine(
									String.format(
										"None of the available indices is unique or primary. No index is used."
									)
								);
							}
						}
					}
				}

				if (selectedIndex != null)
				{
					traceLine(
						String.format(
							"Using index '%s'.",
							selectedIndex.m_szName
						)
					);
					// Key fields are joined in index order, e.g. fields A and B give "A,B". They
					// replace the table's key list and anything the calls above set in
					// m_szUniqueKeyFields.
					ArrayList<ImportDb2IndexFieldStructure>  Fields = selectedIndex.m_Fields;
					String szNewUniqueKey = "";
					for (int nField = 0; nField < Fields.size(); nField++)
					{
						ImportDb2IndexFieldStructure Field = Fields.get(nField);
						if (szNewUniqueKey.length() > 0)
						{
							szNewUniqueKey += ",";
						}
						szNewUniqueKey += Field.m_szName;
					}
					InputTable.m_szUniqueKeyFields = szNewUniqueKey;
					OutputTable.m_szUniqueKeyFields = 
						correctOutputFieldnameList(
							szNewUniqueKey
						);
				}
				ArrayList<RepoInputField> InputFields  = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>(); 
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
				ArrayList<RepoOutputField> OutputKeyFields = new ArrayList<RepoOutputField>();
				int nSubTableSequence = 1;
				for (int nField = 0; nField < InputFields.size(); nField++)
				{
					RepoInputField InputField = InputFields.get(nField);
					//
					// Copy some values from inputtable
					//
					InputField.m_szGroupId         = InputTable.m_szGroupId;
					InputField.m_szSourceType      = InputTable.m_szSourceType;
					InputField.m_szSourceName      = InputTable.m_szSourceName;
					InputField.m_szValidFrom       = InputTable.m_szValidFrom;
					InputField.m_szValidUntil      = InputTable.m_szValidUntil;



					//
					// Create output field and populate it with values from input field and outputtable
					//
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId             = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName    = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName     = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom           = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil          = OutputTable.m_szValidUntil;

					OutputField.m_szOutputFieldName     = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq       = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive         = InputField.m_szFieldActive;
					OutputField.m_nFieldType            = InputField.m_nFieldType;
					OutputField.m_nFieldLen             = InputField.m_nFieldLen;
					OutputField.m_nFieldScale           = InputField.m_nFieldScale;

					// An exit flag of 1 raises the type code by one, so n becomes n+1. The flag
					// and user exit number are then cleared and the input field takes the raised
					// type, so both sides carry the same type.
					if (InputField.m_nExitFlag == 1)
					{
						OutputField.m_nFieldType++;
					}
					InputField.m_nExitFlag         = 0;
					InputField.m_nUserFieldExitNo  = 0;

					InputField.m_nFieldType        = OutputField.m_nFieldType;
					// Only when both lengths are 0 do both get nDefaultLength, which is 32000
					// unless PostgreSqlImport_DefaultLength is set.
					if ((InputField.m_nFieldLen == 0) && (OutputField.m_nFieldLen == 0))
					{
						InputField.m_nFieldLen  = nDefaultLength;
						OutputField.m_nFieldLen = nDefaultLength;
					}


					//
					// Now build linkage with values from input field and above output field
					//
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(
						Linkage
					);
					Linkage.m_szGroupId            = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType    = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName    = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom     = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil    = InputTable.m_szValidUntil;

					// Values from output table
					Linkage.m_szOutputTargetName   = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName    = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom    = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;

					// Now fill input and output fieldnames
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

					//
					// Now check for things we could do within table
					//
					if (InputField.m_nSysFieldExitNo > 0)
					{
						String szMaxDims = currEnv.Settings.getProperty("Import_PgArrayOccurs_Default_MaxDimensions", "1");
						int nMaxDims = AgentCommunication.parseInt(szMaxDims);
						int nDimensions = nMaxDims;
						// The exit number counts as the array's dimensions only from 1 to 5, and
						// only when it is above the configured default. Default 1 and exit number
						// 3 give 3; exit number 7 keeps 1.
						if ((InputField.m_nSysFieldExitNo <= 5) && (InputField.m_nSysFieldExitNo > 0))
						{
							if (InputField.m_nSysFieldExitNo > nDimensions)
							{
								//
								// Have more than default dimensions: Expand
								//
								nDimensions = InputField.m_nSysFieldExitNo;
							}

						}
						String szPgWithInTable = String.format("PG:DIMS%d:", nDimensions);
						String szDimOccs = "";
						// Cleared so the field is expanded only once.
						InputField.m_nSysFieldExitNo = 0;
						InputField.m_szWithInTable = InputField.m_szFieldName;
						// Dimensions are walked from the outermost down. With field COL and 2
						// dimensions, COL_DIM2 gets the next sequence and is a sub-table of the
						// source name. COL_DIM1 gets the one after and is a sub-table of COL_DIM2,
						// and the field sits within COL_DIM1. nSubTableSequence runs on across all
						// array fields of this table.
						for (int nDim = nDimensions; nDim > 0; nDim--)
						{
							RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
							InputFieldTable.m_szTableName          = String.format("%s_DIM%d", InputField.m_szFieldName, nDim);
							InputFieldTable.m_szTabIndexField      = String.format("%s_DIM%d_TAB_IND", InputField.m_szFieldName, nDim);
							InputFieldTable.m_szSubTableOf         = String.format("%s_DIM%d", InputField.m_szFieldName, nDim + 1);
							InputFieldTable.m_nTableSequence       = nSubTableSequence++;

							String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", nDim);
							String szOcc = "100";

							// Max occurs come from Settings when present, else from the import
							// properties, with a default of 100 per dimension.
							if (currEnv.Settings != null)
							{
								szOcc = currEnv.Settings.getProperty(szKey, "100");
							}
							else
							{
								szOcc = m_ImportProps.getProperty(szKey, "100");
							}
							InputFieldTable.m_nMaxOccurs           = Integer.parseInt(szOcc);


							// Occurrences are prepended, so the list ends in ascending dimension
							// order. Dimension 1 with 100 and dimension 2 with 50 gives "100:50:",
							// and later "PG:DIMS2:100:50:COL".
							szDimOccs = String.format("%d:", InputFieldTable.m_nMaxOccurs) + szDimOccs;
							if (nDim == 1)
							{
								// A one-dimensional array drops the _DIM1 suffix, so its table is
								// the field name itself and its index field is <field>_TAB_IND.
								if (nDimensions == 1)
								{
									InputFieldTable.m_szTableName    = String.format("%s", InputField.m_szFieldName );
									InputFieldTable.m_szTabIndexField = String.format("%s_TAB_IND", InputField.m_szFieldName );
								}
								InputField.m_szWithInTable       = InputFieldTable.m_szTableName;
							}
							if (nDim == nDimensions)
							{
								InputFieldTable.m_szSubTableOf   = InputTable.m_szSourceName;
							}
							if (Table.m_InputFieldTables == null)
							{
								Table.m_InputFieldTables = new ArrayList<>();
							}
							Table.m_InputFieldTables.add(InputFieldTable);
						}
						// Without array types the field leaves the main table. Its output field
						// and linkage move into a sub-table keyed first by the main table's unique
						// keys, inserted at positions 0 to nKeys-1, then by one TAB_IND field per
						// dimension from 1 up. Keys ID,NR and 2 dimensions of COL give the key
						// list "ID,NR,COL_DIM1_TAB_IND,COL_DIM2_TAB_IND", with ID and NR in output
						// form.
						if (!bPostgresArrayTypes)
						{
							//
							// Make own table from array
							//
							RepoOutputTable subTable = new RepoOutputTable();
							subTable.m_szOutputTable = correctOutputFieldname(m_ImportProps, InputField.m_szFieldName);

							ImportSubTableStructure subStructure = new ImportSubTableStructure();
							subStructure.m_OutputTable = subTable;
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

							//
							// First copy link into subuserobject and remove from main user object
							//
							OutputFields.remove(OutputField);
							subStructure.m_OutputFields.add(
								OutputField
							);
							Linkages.remove(Linkage);
							subStructure.m_Linkages.add(
								Linkage
							);

							//
							// Now fill list with relevant keys
							//
							int nKeys = 0;
							// With no unique key, nKeys stays 0 and the sub-table is keyed by its
							// TAB_IND fields alone.
							if (InputTable.m_szUniqueKeyFields.length() > 0)
							{
								String[] szKeys = InputTable.m_szUniqueKeyFields.split(",");
								nKeys = szKeys.length;
								for (int nKey = 0; nKey < nKeys; nKey++)
								{
									String szKey = szKeys[nKey];
									String szOutputKeyName = correctOutputFieldname(szKey);
									if (subTable.m_szUniqueKeyFields.length() > 0)
									{
										subTable.m_szUniqueKeyFields += ",";
									}
									subTable.m_szUniqueKeyFields += szOutputKeyName;

									RepoOutputField KeyOutputField = new RepoOutputField(
										OutputTable.m_szGroupId,
										OutputTable.m_szOutputTargetName,
										OutputTable.m_szOutputTable,
										0,
										szOutputKeyName,
										OutputTable.m_szValidFrom,
										OutputTable.m_szValidUntil
									);
									subStructure.m_OutputFields.add(
										nKey,
										KeyOutputField
									);
									//
									// Remember to add leading keys in main table
									//
									OutputKeyFields.add(KeyOutputField);

									RepoReplicationLinkage KeyLinkage = new RepoReplicationLinkage(
										InputTable.m_szGroupId,
										InputTable.m_szSourceType,
										InputTable.m_szSourceName,
										OutputTable.m_szOutputTargetName,
										OutputTable.m_szOutputTable,
										szKey,
										szOutputKeyName,
										InputTable.m_szValidFrom,
										OutputTable.m_szValidFrom
									);
									subStructure.m_Linkages.add(
										nKey,
										KeyLinkage
									);


								}
							}
	
							int nPos = nKeys;
							for (int nDim = 1; nDim <= nDimensions; nDim++)
							{
								RepoOutputField TabIndOutputField = new RepoOutputField();
								TabIndOutputField.m_szOutputFieldName = String.format("%s_DIM%d_TAB_IND", InputField.m_szFieldName, nDim);
								TabIndOutputField.m_nFieldType = 500;
								TabIndOutputField.m_nFieldLen = 2;
								TabIndOutputField.m_szFieldActive = getLanguage().GetText("Yes");
								if ((nDim == 1) && (nDimensions == 1))
								{
									TabIndOutputField.m_szOutputFieldName = String.format("%s_TAB_IND", InputField.m_szFieldName);
								}
								subStructure.m_OutputFields.add(
									nPos,
									TabIndOutputField
								);
								if (subTable.m_szUniqueKeyFields.length() > 0)
								{
									subTable.m_szUniqueKeyFields += ",";
								}
								subTable.m_szUniqueKeyFields += TabIndOutputField.m_szOutputFieldName;

								RepoReplicationLinkage TabIndLinkage = new RepoReplicationLinkage();
								TabIndLinkage.m_szOutputFieldName = TabIndOutputField.m_szOutputFieldName;
								// The input name carries both names, e.g.
								// "*TABIND=COL_TAB_IND*COL" for a one-dimensional COL.
								TabIndLinkage.m_szInputFieldName  = String.format("*TABIND=%s*%s", TabIndLinkage.m_szOutputFieldName, InputField.m_szFieldName);
								subStructure.m_Linkages.add(
									nPos,
									TabIndLinkage
								);
								nPos++;
							}

						}
						else
						{
							if (OutputField != null)
							{
								szPgWithInTable = 
									szPgWithInTable
									+
									szDimOccs
									+
									InputField.m_szFieldName;
								OutputField.m_szWithInTable = szPgWithInTable;
							}
						}
					}

				}

				if (!bPostgresArrayTypes)
				{
					//
					// Copy key field attributes from main table
					// 
					if (OutputKeyFields.size() > 0)
					{
						String[] szKeys = InputTable.m_szUniqueKeyFields.split(",");
						int nKeys = szKeys.length;
						for (int nKey = 0; nKey < nKeys; nKey++)
						{
							String szKey = szKeys[nKey];
							for (RepoReplicationLinkage runLinkage : Linkages)
							{
								if (runLinkage.m_szInputFieldName.equals(szKey))
								{
									for (RepoOutputField runOutputField : OutputFields)
									{
										if (runLinkage.m_szOutputFieldName.equals(runOutputField.m_szOutputFieldName))
										{	
											for (RepoOutputField keyfield : OutputKeyFields)
											{
												if (runOutputField.m_szOutputFieldName.equals(keyfield.m_szOutputFieldName))
												{
													keyfield.m_nFieldType = runOutputField.m_nFieldType;
													// The sequence copied is the one before the
													// renumbering below.
													keyfield.m_nOutputFieldSeq = runOutputField.m_nOutputFieldSeq; //changes in loop
													keyfield.m_szFieldActive = runOutputField.m_szFieldActive;
													keyfield.m_nFieldLen = runOutputField.m_nFieldLen;
													keyfield.m_nFieldScale = runOutputField.m_nFieldScale;
												}
											}
											break;
										}
									}
									break;
								}
							}
						}
					}


					//
					// Renumber fields in maintable
					// 
					int nSequence = 1;
					for (RepoOutputField runOutputField : OutputFields)
					{
						runOutputField.m_nOutputFieldSeq = nSequence++;
					}
				}
				if (Table.m_ObjectStructure.m_OutputSubTables.size() > 0)
				{
					fillSubTableValues(
						Table,
						InputTable,
						OutputTable
					);
				}


				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(
					IRS,
					InputTable,
					OutputTable,
					InputFields,
					OutputFields,
					Linkages,
					Table
				);


				// On a write failure the lists in IRS are cleared completely, whatever they hold.
				// The code is traced but not stored in IRS.m_nRc.
				if (nRc != 0)
				{
					traceLine(
						String.format(
							"Error writing repository object(s): %d (0x%08X) ",
							nRc,
							nRc
						)
					);
					if (m_bVerbose)
					{
						Dashboard.WriteTrace(
							String.format(
								"Error writing repository object(s): %d (0x%08X) ",
								nRc,
								nRc
							)
						);
					}
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}
}
