package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import
{
	/**
	 * Holds string settings as well as object values such as lists, which are read back with get
	 * and a cast.
	 */
	Properties			m_ImportProps     = new Properties();
	boolean				m_bBatchImport    = false;
	boolean             m_bVerbose        = false;

	/**
	 * Imports each table under RdbmsSource_TableTreeData through the agent and writes tables,
	 * fields and linkages to the repository. Errors go to IRS and processing moves on to the next
	 * table.
	 */
	void doImportDb2 (ImportResultStruct IRS)
	{   traceLine("Handling DB2 import.");

		String szGroupId                             = m_ImportProps.getProperty("GroupId");
		String szPlatform                            = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szRdbmsDb2ConnStr                     = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDB2Name                             = m_ImportProps.getProperty("RdbmsSource_DB2Name");
		String szAgentName                           = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szInputSourceType                     = m_ImportProps.getProperty("InputSourceType");
		String szDatabaseName                        = "";
		// separator used by the agent for line breaks in error messages
		char [] cs = new char[ 2 ]; cs[ 0 ] = '\u0161';
		// Only the first char is used, so the result is a one-character string.
		String szSpecialChar = new String( cs ).substring( 0, 1 );
		boolean bIgnoreThisError                     = false;

		int nRc;

		boolean bDB2Luw = false;

		// The agent returns a platform code followed by the database name, e.g. "MABC" gives
		// DB2/MVS and "ABC". 'S' or 'V' gives VSE, 'I' gives iSeries and any other code gives LUW.
		// An empty result keeps the configured source type and leaves bDB2Luw false.
		String szPlatformAndDbName = ImportAgentAccess.DB2_Get_PlatformAndDbName(szAgentName, szRdbmsDb2ConnStr);
		if (szPlatformAndDbName.length() > 0)
		{   szDatabaseName = szPlatformAndDbName.substring(1);
			m_ImportProps.setProperty("RdbmsSource_DB2Name", szDatabaseName);
			if (szPlatformAndDbName.charAt(0) == 'M')
			{   szInputSourceType = "DB2/MVS"; }
			else
			{   if (szPlatformAndDbName.charAt(0) == 'S' ||
						szPlatformAndDbName.charAt(0) == 'V')
				{   szInputSourceType = "DB2/VSE";  }
			else
			{   if (szPlatformAndDbName.charAt(0) == 'I')
				szInputSourceType = "DB2/iSeries";
			else
			{   bDB2Luw = true;
				szInputSourceType = "DB2/LUW"; }
			}
			}
		}
		m_ImportProps.remove("InputSourceType");
		// This must be set before the loop, since RepoInputTable reads the type back from the
		// properties. If no type was configured and the agent returned nothing, the value is null
		// and setProperty throws.
		m_ImportProps.setProperty("InputSourceType", szInputSourceType);

		traceLine("Platform: " + szPlatform);
		// szDB2Name was read before the agent's name was stored, so this shows the configured
		// value.
		traceLine("DB name:  " + szDB2Name);

		// This property must hold an ArrayList of ImportTableStructure. It is not a string, so
		// getProperty would not return it.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)
		m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++)
		{   ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			traceLine("Reading table structure ...");
			String szImportLobs = m_ImportProps.getProperty("DB2Import_ImportLobs");
			// LOBs are read only when the property is exactly "Y"; an absent property means no.
			nRc = ImportAgentAccess.DB2_GetList_TableStructure(szAgentName, szRdbmsDb2ConnStr, Table, ((szImportLobs != null) && (szImportLobs.equals("Y"))));
			if (nRc != 0)
			{   IRS.m_nRc = 202;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			else
			{   traceLine("Reading default values ...");
				// Each step runs only while nRc is 0, and a non-zero nRc is tested again by each
				// later check.
				nRc = ImportAgentAccess.DB2_Get_DefaultValues(szAgentName, szRdbmsDb2ConnStr, Table);
			}

			if (nRc != 0)
			{   IRS.m_nRc = 201;
				IRS.m_szErrMsg = String.format("Error reading default values: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			else
			{   if (m_ImportProps.getProperty("DB2Import_ImportComments").equals("Y"))
				{   traceLine("Reading comments ...");
					nRc = ImportAgentAccess.DB2_Get_Comments(szAgentName, szRdbmsDb2ConnStr, Table);
				}
				if (nRc != 0)
				{   IRS.m_nRc = 200;
					IRS.m_szErrMsg = String.format("Error reading comments: %d (0x%08X)", nRc, nRc);
					traceLine(IRS.m_szErrMsg);
				}
			}

			// A failed table is skipped. The loop goes on with the next one and IRS keeps the last
			// error.
			if (nRc == 0)
			{   String szTimestampNow = TimeStamp.getNowUTC();
				// The source name is database.creator.table, e.g. "ABC.SYS.T1", and starts with a
				// dot when the agent returned nothing. Valid-from is the create timestamp when
				// known, else now.
				RepoInputTable InputTable = new RepoInputTable(szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						szDatabaseName + "." + Table.m_szCreator + "." + Table.m_szName,
						Table.m_szCreateTimestamp.length() > 0 ? Table.m_szCreateTimestamp : szTimestampNow,
								"9999-99-99-99.99.99.999999");
				InputTable.m_szDescription = Table.m_szComment;
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
				InputTable.m_szDB2TableName = Table.m_szCreator + "." + Table.m_szName;
				// Short iSeries names replace the long ones only when both creator and name are
				// set.
				if ((!Table.m_szShortCreatorForiSeries.isEmpty()) && (!Table.m_szShortNameForiSeries.isEmpty()))
					InputTable.m_szDB2TableName = Table.m_szShortCreatorForiSeries + "." + Table.m_szShortNameForiSeries;

				if (szInputSourceType.equals("DB2/MVS"))
				{   InputTable.m_nDB2TableVersion = Table.m_nMVS_TableVersion;
					Table.m_nVSE_LFDTBSpace = Table.m_nVSE_LFDTabid;
					Table.m_nVSE_LFDTabid   = 0;
				}

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Both upper and lower case placeholders are replaced, e.g. "<CREATOR>_<table>"
				// with creator SYS and table T1 gives "SYS_T1".
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
				RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
				OutputTable.m_szDescription         = Table.m_szComment;
				OutputTable.m_szUniqueKeyFields     = correctOutputFieldnameList(Table.m_szKeyList);

				{   String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,
							OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
					String szOutputTargetCS   = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId,
							OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
					boolean bIsBigDataOutType = isBigDataType(szOutputTargetType, szOutputTargetCS);

					checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

					setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

					traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

					/* import DB2 index(es) */
					if ((Tables.size() == 1) && (m_bBatchImport == true))
					{   ArrayList<ImportDb2IndexStructure> Indexes =
							ImportAgentAccess.DB2_GetList_Index(szAgentName, szRdbmsDb2ConnStr, Tables.get(0));
						// In single-table batch mode a single index is selected outright.
						// Otherwise the choice is the index named in DB2Import_IndexName, else the
						// first primary ('P'), else the first with rule U, C, N, R or G, else the
						// first index.
						m_ImportProps.put("DB2Import_IndexInfo", Indexes);

						if (Indexes != null)
							if (Indexes.size() == 1)
							{   Indexes.get(0).m_bIsSelected = true;
							}
							else
								if (Indexes.size() > 1)
								{   boolean bFound = false;
									String szDb2Index = m_ImportProps.getProperty("DB2Import_IndexName");
									if ((szDb2Index != null) && (szDb2Index.length() > 0))
										for (ImportDb2IndexStructure index : Indexes)
											if (index.m_szName.equals(szDb2Index))
											{   index.m_bIsSelected = true;
												bFound = true;
												break;
											}
									if (bFound == false)
									{   // select the first index as default
										Indexes.get(0).m_bIsSelected = true;
										// assume a primary index takes precedence over the first index when choosing a default
										for (ImportDb2IndexStructure index : Indexes)
											if (index.m_szUniqueRule.charAt(0) == 'P')
											{   Indexes.get(0).m_bIsSelected = false; /* deselect first index */
												index.m_bIsSelected            = true; /* and select primary index */
												bFound = true;
												break;
											}
										if (bFound == false)
											// assume a unique index takes precedence over the first index when choosing a default
											for (ImportDb2IndexStructure index : Indexes)
												if ((index.m_szUniqueRule.charAt(0) == 'U') || (index.m_szUniqueRule.charAt(0) == 'C') ||
														(index.m_szUniqueRule.charAt(0) == 'N') || (index.m_szUniqueRule.charAt(0) == 'R') ||
														(index.m_szUniqueRule.charAt(0) == 'G'))
												{   Indexes.get(0).m_bIsSelected = false; /* deselect first index */
													index.m_bIsSelected            = true; /* and select unique index */
													bFound = true;
													break;
												}
									}
								}
					}

					// With several tables the list is fetched per table, and the previous table's
					// entry is dropped first. Preference is the first primary, then the first
					// U/C/N/R/G, then the first index. Every unique rule must be non-empty for
					// charAt(0).
					if (Tables.size() > 1)
					{   m_ImportProps.remove("DB2Import_IndexInfo");
						ArrayList<ImportDb2IndexStructure> Indexes =
								ImportAgentAccess.DB2_GetList_Index(szAgentName, szRdbmsDb2ConnStr, Table);
						m_ImportProps.put("DB2Import_IndexInfo", Indexes);

						if (Indexes != null)
							if (Indexes.size() > 0)
							{   ImportDb2IndexStructure IndexPrimary = null;
								ImportDb2IndexStructure IndexUnique  = null;
								for (ImportDb2IndexStructure Index : Indexes)
								{   if (Index.m_szUniqueRule.charAt(0) == 'P')
									{   IndexPrimary = Index;
										break;
									}
									if ((Index.m_szUniqueRule.charAt(0) == 'U') || (Index.m_szUniqueRule.charAt(0) == 'C') ||
											(Index.m_szUniqueRule.charAt(0) == 'N') || (Index.m_szUniqueRule.charAt(0) == 'R') ||
											(Index.m_szUniqueRule.charAt(0) == 'G')      )
										if (IndexUnique == null)
											IndexUnique = Index;
								}
								if (IndexPrimary != null)
									IndexPrimary.m_bIsSelected = true;
								else
									if (IndexUnique != null)
										IndexUnique.m_bIsSelected = true;
									else
										Indexes.get(0).m_bIsSelected = true;
							}
					}

					// With one table outside batch mode nothing is fetched above, so any list
					// already stored under DB2Import_IndexInfo is used with its existing
					// selection.
					ArrayList<ImportDb2IndexStructure> Indexes =
							(ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("DB2Import_IndexInfo");
					if (Indexes != null)
						if (Indexes.size() > 0)
						{   ImportDb2IndexStructure selectedIndex = null;
							traceLine("Indexe(s) available.");
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{   ImportDb2IndexStructure Index = Indexes.get(nIndex);
								if (Index.m_bIsSelected == true)
								{   selectedIndex = Index;
									traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
									break;
								}
							}

							if (selectedIndex != null)
							{   // fields of selected index are used as unique key fields
								ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;
								String szNewUniqueKey = "";
								for (int nField = 0; nField < Fields.size(); nField++)
								{   ImportDb2IndexFieldStructure Field = Fields.get(nField);
									// only non-LOB, non-XML fields are usable as key fields
									ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
									boolean bUsableAsKeyField = true;
									for (int nInputField = 0; nInputField < InputFields.size(); nInputField++)
									{   RepoInputField InputField = InputFields.get(nInputField);
										if (InputField.m_szFieldName.equals(Field.m_szName))
										{   int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
											if ((nFieldType == 960) ||
													(nFieldType == 964) ||
													(nFieldType == 968) ||
													(nFieldType == 988))
												bUsableAsKeyField = false;
											// Names must match exactly; an index field with no
											// matching input field counts as usable.
											break;
										}
									}
									if (bUsableAsKeyField)
									{   if (szNewUniqueKey.length() > 0) szNewUniqueKey += ",";
									szNewUniqueKey += Field.m_szName;
									}
								}
								// The selected index replaces the agent's key list, even with an
								// empty list when all its fields are LOB or XML.
								InputTable.m_szUniqueKeyFields = szNewUniqueKey;
								OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
							}

							int nUserIndex           = 1;
							String szSeenBefore      = "";
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{   ImportDb2IndexStructure Index = Indexes.get(nIndex);
								if ((Index.m_bIsSelected == false) &&
										((Index.m_szUniqueRule.charAt(0) == 'U') || (Index.m_szUniqueRule.charAt(0) == 'C') ||
												(Index.m_szUniqueRule.charAt(0) == 'N') || (Index.m_szUniqueRule.charAt(0) == 'R') ||
												(Index.m_szUniqueRule.charAt(0) == 'G')      ))
								{   // fields of unique indexes are used as user key fields
									ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;
									String szUserKeyFields = "";
									for (int nField = 0; nField < Fields.size(); nField++)
									{   ImportDb2IndexFieldStructure Field = Fields.get(nField);
										// only non-LOB, non-XML fields are usable as key fields
										ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
										boolean bUsableAsKeyField = true;
										for (int nInputField = 0; nInputField < InputFields.size(); nInputField++)
										{   RepoInputField InputField = InputFields.get(nInputField);
											if (InputField.m_szFieldName.equals(Field.m_szName))
											{   int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
												if ((nFieldType == 960) ||
														(nFieldType == 964) ||
														(nFieldType == 968) ||
														(nFieldType == 988))
													bUsableAsKeyField = false;
												break;
											}
										}
										if (bUsableAsKeyField)
										{   if (szUserKeyFields.length() > 0) szUserKeyFields += ",";
										// User key names are corrected here, while the unique key
										// list above keeps raw names and is corrected only for the
										// output table.
										szUserKeyFields += correctOutputFieldname(Field.m_szName);
										}
									}
									// Each accepted list is stored wrapped in "#+#" markers, e.g.
									// "#+#A,B#+#", so a search for "A" cannot match inside "A,B".
									// A repeated list is skipped and uses no slot.
									if (szSeenBefore.indexOf("#+#" + szUserKeyFields + "#+#") == -1)
									{   if (nUserIndex == 1)
										OutputTable.m_szUserKeyFields01 = szUserKeyFields;
									else
										if (nUserIndex == 2)
											OutputTable.m_szUserKeyFields02 = szUserKeyFields;
										else
											if (nUserIndex == 3)
												OutputTable.m_szUserKeyFields03 = szUserKeyFields;
											else
												if (nUserIndex == 4)
													OutputTable.m_szUserKeyFields04 = szUserKeyFields;
												else
													if (nUserIndex == 5)
														OutputTable.m_szUserKeyFields05 = szUserKeyFields;

									nUserIndex++;
									szSeenBefore += String.format("#+#%s#+#", szUserKeyFields);
									}

									// At most five user key lists are kept. The counter grows only
									// for new lists, so an index whose fields are all LOB or XML
									// still takes a slot with an empty list.
									if (nUserIndex == 6) break;
								}
							}
						}

					ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
					ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
					ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
					for (int nField = 0; nField < InputFields.size(); nField++)
					{   RepoInputField InputField = InputFields.get(nField);
						InputField.m_szGroupId     = InputTable.m_szGroupId;
						InputField.m_szSourceType  = InputTable.m_szSourceType;
						InputField.m_szSourceName  = InputTable.m_szSourceName;
						InputField.m_szValidFrom   = InputTable.m_szValidFrom;
						InputField.m_szValidUntil  = InputTable.m_szValidUntil;
						RepoOutputField OutputField = new RepoOutputField();
						OutputFields.add(OutputField);
						OutputField.m_szGroupId          = OutputTable.m_szGroupId;
						OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
						OutputField.m_szOutputTableName  = OutputTable.m_szOutputTable;
						OutputField.m_szValidFrom        = OutputTable.m_szValidFrom;
						OutputField.m_szValidUntil       = OutputTable.m_szValidUntil;
						OutputField.m_szOutputFieldName  = correctOutputFieldname(InputField.m_szFieldName);
						OutputField.m_nOutputFieldSeq    = InputField.m_nFieldSequence;
						OutputField.m_szFieldActive      = InputField.m_szFieldActive;
						OutputField.m_szDescription      = InputField.m_szDescription;
						OutputField.m_nFieldType         = InputField.m_nFieldType;
						OutputField.m_nFieldLen          = InputField.m_nFieldLen;
						OutputField.m_nFieldScale        = InputField.m_nFieldScale;

						// This uses the same low-bit folding. Cases that rewrite a type add the
						// original low bit back, e.g. 2449 becomes 395.
						int nFieldType = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);

						switch(nFieldType)
						{       	case 384      :
						{   OutputField.m_nFieldLen = 10;

						}   break;

						case 388      :
						{   OutputField.m_nFieldLen = 8;

						}   break;

						case 392 : {

							// On iSeries the length is 26, or 32 when the scale exceeds 6.
							if (szInputSourceType.equalsIgnoreCase("DB2/iSeries"))
							{   OutputField.m_nFieldScale = InputField.m_nFieldScale;
								OutputField.m_nFieldLen = 26;
								if (OutputField.m_nFieldScale > 6)
									OutputField.m_nFieldLen = 32;
							}
							else
							{   if (bIsBigDataOutType)
							{   OutputField.m_nFieldLen = 19 ;
								// Length is 19 plus scale and one separator, e.g. scale 6 gives
								// 26; scale 0 stays 19.
								if (OutputField.m_nFieldScale > 0)
								{   OutputField.m_nFieldLen += OutputField.m_nFieldScale + 1;
								}
							}
							else
							{   if (InputField.m_nFieldLen == 10)
							{   InputField.m_nFieldScale = 6;
								// Input length 10 implies scale 6 and length 13 implies scale 12,
								// set on both sides.
								OutputField.m_nFieldScale = 6;
							}
							else
								if (InputField.m_nFieldLen == 13)
								{   InputField.m_nFieldScale = 12;
									OutputField.m_nFieldScale = 12;
								}
								// Output length is 26, or 32 for scale 12. Other input lengths
								// keep their scale.
								OutputField.m_nFieldLen = 26;
								if (OutputField.m_nFieldScale == 12)
									OutputField.m_nFieldLen = 32;
							}
							}
							break;
						}


						// Both codes become 394 on both sides, keeping the low bit.
						case 394:
						case 2448:
						{   InputField.m_nFieldType = 394 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 394 + (OutputField.m_nFieldType % 2);
							// The big data length is 25 plus scale plus one, e.g. scale 12 gives
							// 38. Otherwise it is 32.
							if (bIsBigDataOutType)
							{  OutputField.m_nFieldLen = 25 ;
								if (OutputField.m_nFieldScale > 0)
								{   OutputField.m_nFieldLen += OutputField.m_nFieldScale + 1;
								}
							}
							else
								OutputField.m_nFieldLen = 32;
						}   break;


						case 404      :
						case 408      :
						case 412      :
						{   if (OutputField.m_nFieldLen > 0)
						{   OutputField.m_nFieldLen = Math.min(OutputField.m_nFieldLen, 32768);
							InputField.m_nFieldLen = Math.min(InputField.m_nFieldLen, 32768);
						}
						else
						{   OutputField.m_nFieldLen = 32768;
							InputField.m_nFieldLen = 32768;
						}
						}   break;

						// For 448 and 452 with input CCSID -1, only the output type changes, e.g.
						// 449 becomes 909. The input keeps its type.
						case 448   :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
								OutputField.m_nFieldCCSID = -1;
							}
						}   break;

						case 452   :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldType = 912 + (OutputField.m_nFieldType % 2);
								OutputField.m_nFieldCCSID = -1;
							}
						}   break;

						// Length doubles on both sides for every non-LUW source: MVS, VSE and
						// iSeries alike.
						case 464   :
						case 468   :
						case 472   :
						{   if (szInputSourceType.equals("DB2/LUW") == false)
						{   OutputField.m_nFieldLen *= 2;
							InputField.m_nFieldLen *= 2;
						}
						// MVS input CCSID 0 or 1200 becomes 1201; the output keeps its value.
						if ((szInputSourceType.equals("DB2/MVS") == true) &&
								((InputField.m_nFieldCCSID == 0) || (InputField.m_nFieldCCSID == 1200)))
						{   InputField.m_nFieldCCSID = 1201;
						}
						}
						break;

						case 488     :
						{   OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						}
						break;

						case 904	 :
						{   OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldCCSID = -1;
						}
						break;

						case 960	 :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldCCSID = -1;
							}
						}
						break;

						// Output becomes 964 keeping the low bit, both lengths are fixed at
						// 1048576, and MVS input CCSID 0 or -1 becomes 1208.
						case 988	 :
						{   OutputField.m_nFieldType = 964 + (OutputField.m_nFieldType % 2);
							InputField.m_nFieldLen = 1048576;
							OutputField.m_nFieldLen = 1048576;
							if ((szInputSourceType.equals("DB2/MVS") == true) &&
									((InputField.m_nFieldCCSID == 0) || (InputField.m_nFieldCCSID == -1)))
							{   InputField.m_nFieldCCSID = 1208;
							}
						}
						break;

						case 2436 :
						{   InputField.m_nFieldType = 500 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 500 + (OutputField.m_nFieldType % 2);
						}
						break;

						// Removing the output means no linkage is made below, but the input field
						// is still written.
						case 2440   :
						{   InputField.m_nFieldType = 904 + (OutputField.m_nFieldType % 2);
							// this is an input only field
							OutputFields.remove(OutputField);
						}
						break;

						case 2444 	 :
						{   InputField.m_nFieldType = 452 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 452 + (OutputField.m_nFieldType % 2);
						}
						break;

						default:
							break;
						} /* case */

						// The 1000 offset is added only after the switch, so every case above
						// still sees the raw code. Output types never get it, e.g. input 453
						// becomes 1453 while its output stays 453.
						InputField.m_nFieldType += 1000;

						// Only fields whose output survived the switch get a linkage.
						if(OutputFields.contains(OutputField))
						{
							RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
							Linkages.add(Linkage);


							Linkage.m_szGroupId             = InputTable.m_szGroupId;
							Linkage.m_szInputSourceType     = InputTable.m_szSourceType;
							Linkage.m_szInputSourceName     = InputTable.m_szSourceName;
							Linkage.m_szInputValidFrom      = InputTable.m_szValidFrom;
							Linkage.m_szInputValidUntil     = InputTable.m_szValidUntil;
							Linkage.m_szOutputTargetName    = OutputTable.m_szOutputTargetName;
							Linkage.m_szOutputTableName     = OutputTable.m_szOutputTable;
							Linkage.m_szOutputValidFrom     = OutputTable.m_szValidFrom;
							Linkage.m_szOutputValidUntil    = OutputTable.m_szValidUntil;
							Linkage.m_szInputFieldName      = InputField.m_szFieldName;
							Linkage.m_szOutputFieldName     = OutputField.m_szOutputFieldName;

						}

					}

					{
						// The property must be present; only "Y" imports compression dictionaries.
						if (m_ImportProps.getProperty("DB2Import_ImportCompDict").equals("Y"))
						{
							ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList=null;
							if (m_ImportProps.containsKey("DB2Import_CompDictInfo"))
							{
								// Get the same list as we got on the first table
								CompressedTablespaceInfoList=(ArrayList<ImportDb2CompressedTablespaceInfoStructure> )
										m_ImportProps.get("DB2Import_CompDictInfo");
							}
							else
							{
								// First get a list of datasets associated with the table
								CompressedTablespaceInfoList =
										ImportAgentAccess.DB2_Get_CompressedTablespaceInfo_CS(szAgentName, szRdbmsDb2ConnStr, Table);

							}
							// Storing the list here is what lets later tables skip the agent
							// query.
							if (CompressedTablespaceInfoList!=null)
							{
								// for each compressed tablespace get the data of its dictionary datasets
								m_ImportProps.remove("DB2Import_CompDictInfo");
								m_ImportProps.put("DB2Import_CompDictInfo", CompressedTablespaceInfoList);
								for (ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo : CompressedTablespaceInfoList)
								{
									// Only the loop variable takes the returned structure; the
									// list entry itself is not replaced.
									CompressedTablespaceInfo =
											ImportAgentAccess.DB2_Get_CompressedTablespaceValidFrom_CS(szAgentName, szRdbmsDb2ConnStr,
													Table, CompressedTablespaceInfo);
									ArrayList<ImportDb2DictionaryDatasetStructure> Datasets =
											CompressedTablespaceInfo.m_DictionaryDatasets;
									int nDatasets = Datasets.size();
									for (int nSet = 0; nSet < nDatasets; nSet++)
									{
										// Platforms starting with "z/" use the per-dataset call;
										// all others use the connection-based call.
										if (szPlatform.startsWith("z/"))
										{   ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);
											traceLine("Executing 'DB2_Get_CompressedTablespaceData' ...");
											ReturnStruct RS = ImportAgentAccess.DB2_Get_CompressedTablespaceData(szAgentName,
													Dataset.m_szName, CompressedTablespaceInfo.m_nDatasetSize,
													CompressedTablespaceInfo.m_cType);
											// Only code 0 with data, or 311 with a message, is
											// acted on. Any other result leaves the dataset in the
											// list without data.
											if ((RS.lErrCode == 0) && (RS.byResult != null) && (RS.byResult.length > 0))
											{   traceLine("OK.");
												Dataset.m_byData = RS.byResult;
												Dataset.m_nDataLen = RS.byResult.length;

											}
											else
												if ((RS.lErrCode == 311) && (RS.szErrMsg.length() > 0))
												{   traceLine("rc = 0x0137");
													String szMsg = RS.szErrMsg;
													int nError;
													// The agent message is expected as
													// "<number>,<text>", e.g. "4,text" gives level 4. A
													// non-numeric prefix makes parseInt throw.
													int nPos = szMsg.indexOf(",");
													if ((nPos != -1) && (nPos < szMsg.length()))
													{   String szError = szMsg.substring(0, nPos);
														nError         = Integer.parseInt(szError);
														szMsg          = szMsg.substring(nPos+1).trim();

														traceLine(String.format("error = %d", nError));

														// Any positive level, warning or error, drops the
														// dataset. Level 0 keeps it without data.
														if (nError > 0)
														{   CompressedTablespaceInfo.m_DictionaryDatasets.remove(Dataset);
															nDatasets--;
															nSet--;
														}

														// Levels up to 4 are warnings, shown in a dialog
														// only for a single-table interactive import.
														if (nError <= 4)
														{   traceLine("error <= 4");
															szMsg = szMsg.replace(szSpecialChar, "\n");
															szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Warning during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
															traceLine(szMsg);

															if ((Tables.size() == 1) && (m_bBatchImport == false))
															{   MessageBox messageBox =
																	new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
																messageBox.setText(Dashboard.ProductName);
																messageBox.setMessage(szMsg);
																messageBox.open();
															}
														}
														else
														{   traceLine("error > 4");
															szMsg = szMsg.replace(szSpecialChar, "\n");
															szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
															traceLine(szMsg);
															if (m_bBatchImport == false)

															{   szMsg += "\n\n" + getLanguage().GetText("Would you like to ignore errors of this type?");
																// Once the user answers Yes, no further prompt
																// appears for the rest of this call, across all
																// tables. Processing is the same either way.
																if (bIgnoreThisError == false)
																{   MessageBox messageBox =
																		new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING |
																				SWT.YES | SWT.NO);
																	messageBox.setText(Dashboard.ProductName);
																	messageBox.setMessage(szMsg);
																	if (messageBox.open() == SWT.YES)
																	{   bIgnoreThisError = true;
																	}
																}
															}
														}
													}
													else
													{
														// Without a comma the level is unknown, so the
														// dataset stays in the list and only the message is
														// reported.
														szMsg = szMsg.replace(szSpecialChar, "\n");
														szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
														traceLine(szMsg);
														if (m_bBatchImport == false)
														{   szMsg += "\n" + getLanguage().GetText("Would you like to ignore errors of this type?");
															if (bIgnoreThisError == false)
															{   MessageBox messageBox =
																	new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING |
																			SWT.YES | SWT.NO);
																messageBox.setText(Dashboard.ProductName);
																messageBox.setMessage(szMsg);
																if (messageBox.open() == SWT.YES)
																{   bIgnoreThisError = true;
																}
															}
														}

													}
												}

										}
										else
										{
											ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);
											traceLine("Executing 'DB2_Get_CompressedTablespaceDataLuw' ...");
											ReturnStruct RS = null;
											RS = ImportAgentAccess.DB2_Get_CompressedTablespaceDataLuw_CS(szAgentName, szRdbmsDb2ConnStr, Dataset.m_szName, CompressedTablespaceInfo.m_nDatasetSize, CompressedTablespaceInfo.m_cType);

											if ((RS.lErrCode == 0) && (RS.byResult != null) && (RS.byResult.length > 0))
											{   traceLine("OK.");
												Dataset.m_byData = RS.byResult;
												Dataset.m_nDataLen = RS.byResult.length;

											}
											else
												if ((RS.lErrCode != 0) && (RS.szErrMsg.length() > 0))
												{   String szMsg=RS.szErrMsg;
													szMsg = szMsg.replace(szSpecialChar, "\n");
													szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"),
															Dataset.m_szName, szMsg);
													traceLine(szMsg);
													// On this path any non-zero code with a message
													// drops the dataset. A zero code with an empty
													// result keeps it without data.
													CompressedTablespaceInfo.m_DictionaryDatasets.remove(Dataset);
													nDatasets--;
													nSet--;
												}

										}

									}
								}
							}
						}
					}

					if (bDB2Luw)
					{   nRc = ImportAgentAccess.DB2_GetList_PartitionInfo(szAgentName,szRdbmsDb2ConnStr, Table,InputTable);
					}

					/* insert repository data of this table */
					traceLine("Writing repository object(s).");
					nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
							InputFields, OutputFields, Linkages, Table);
					if (nRc != 0)
					{   traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

						if (m_bVerbose)
							Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

						// A failed write also clears tables collected for earlier tables, and the
						// loop still continues.
						IRS.m_InputTables.clear();
						IRS.m_OutputTables.clear();
					}
				}
			}
		}
	}

}
