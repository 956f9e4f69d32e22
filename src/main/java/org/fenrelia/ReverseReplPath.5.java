package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

// -----------------------------------------------------------------------------------------------------------------------------

public class ReverseReplPath
{					
	/**
	 * Shared settings. "MappingTargetToSource" must hold a list of String pairs. This class stores
	 * the written DLI KFA field under "InputFieldDliLastKfa".
	 */
	Properties m_ReverseReplPathProps = new Properties();
	/**
	 * Collects the DLI tables, VSAM tables without a logstream id, and first redefines found by
	 * this class.
	 */
	ProblemSummary m_ProblemSummary = new ProblemSummary();

// -----------------------------------------------------------------------------------------------------------------------------
	
	private	void createInputFromOutput(			
			ReverseReplPathResultStruct RS,
			RepoOutputTable OriginOutputTable,
			ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable)
	{	
		// The current UTC time is used only to look up the data source; the new records use the
		// create timestamp.
		String szValidFrom = TimeStamp.getNowUTC();	
		String szDataSourceName = "";
		String szDataSourceType = "";
		String szSourceCS = "";
		String szSourceAgent = "";
		String szSourceDB = "";
		String szTableSourceName = "";
		String szHistorySourceName = "";
		
		int nPos;
		
		// Each output table is converted only once. A repeat call returns without touching RS.
		if (OutputTableBecameInputTable.isOutputTableAlreadyInList(listOutputTableBecameInputTable,OriginOutputTable))
		{
			return;
		}
		
		// Lets add the new input table
		traceLine("\r");
		traceLine(String.format("Creating input table from output table %s.%s.%s (%s)\r", 
									OriginOutputTable.m_szGroupId,
									OriginOutputTable.m_szOutputTargetName,
									OriginOutputTable.m_szOutputTable,
									OriginOutputTable.m_szValidFrom));
									
		// Split the output table name into schema and name
		String [] szInfo = getSchemaAndNameFromOutputTable(OriginOutputTable);
		String szOutputSchema = szInfo[0];
		String szOutputTable = szInfo[1];
		
		String szInputTable = String.format("%s.%s",szOutputSchema,szOutputTable);
															
		// With an empty schema the format gives '.NAME', so the bare table name is used instead.
		if (szInputTable.startsWith("."))
		{
			szInputTable = szOutputTable;
		}	
		
		// We search for our source depending on the target name, the first match is taken
		String szTargetName = OriginOutputTable.m_szOutputTargetName;
		String szCreateTimestamp = "";
		String szDB2TableName = szInputTable;
		
		// The mapping entries are {target name, source name} pairs; the first target match wins.
		// With no match the source name stays empty.
		ArrayList<String[]> listTargetToSource = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingTargetToSource");

		for (String[] TargetToSource : listTargetToSource)
		{
			if (TargetToSource[0].equals(szTargetName))
			{
				szDataSourceName = TargetToSource[1];
				break;
			}
		}
		
		// These placeholder names skip the repository lookup, so they have no connection string or
		// agent.
		if (szDataSourceName.equals("<VSAM>"))
		{
			szDataSourceType = "VSAM";
			szSourceCS = "";
			szSourceAgent = "";
		}
		else
		if (szDataSourceName.equals("<DLI>"))
		{
			szDataSourceType = "DLI";
			szSourceCS = "";
			szSourceAgent = "";
		}
		else	
		{
			ArrayList<RepoDataSource> InputSources = RepoDataSource.get(Dashboard.getEnvironment().GroupId, "", szDataSourceName, szValidFrom);
			if (InputSources != null)
			{
				if (InputSources.size() > 0)
				{
					// We take the first one, should be ONLY ONE
					RepoDataSource InputSource = InputSources.get(0);
					szDataSourceType = InputSource.m_szSourceType;
					szSourceCS = InputSource.m_szConnectionString;
					szSourceAgent = InputSource.m_szAgentName;
					
					// The search uses the upper-cased copy, but the value is cut from the original
					// to keep its case. Example: 'Host=h;DbName=Sales;Port=1' gives 'Sales'.
					// Without a ';' the rest of the string is taken.
					String szTemp = szSourceCS.toUpperCase();
					
					nPos = szTemp.indexOf("DBNAME=");
					
					if (nPos != -1)
					{
						// The +7 skips 'DBNAME='.
						szSourceDB = szSourceCS.substring(nPos+7);
						
						nPos = szSourceDB.indexOf(";");
						
						if (nPos != -1)
						{
							szSourceDB = szSourceDB.substring(0, nPos);
						}
					}
										
					InputSources.clear();
				}
			}	
		}			
		
		// Get the table info depending on the source type
		Properties props = getPropertiesDependingOnSourceType(			
									szDataSourceName,
									szDataSourceType,
									szSourceAgent,
									szSourceCS,
									szOutputSchema,
									szOutputTable);
									
		// The "Error" property must be present. On error, rc 203 is set and every later step is
		// skipped.
		if (props.getProperty("Error").equals("TRUE"))
		{
			RS.m_nRc = 203;
			RS.m_szErrMsg = new StringBuilder("Failed to connect to data source '")
									.append(szDataSourceName)
									.append("'")
									.toString();
		}		
		
		// Processing also stops if RS already held a nonzero rc when this method was called.
		if (RS.m_nRc == 0)
		{	
			szDataSourceType = props.getProperty("DataSourceType",szDataSourceType);
			szSourceDB = props.getProperty("SourceDB",szSourceDB);
			szTableSourceName = props.getProperty("TableSourceName",szInputTable);
			szCreateTimestamp = props.getProperty("CreateTimestamp",OriginOutputTable.m_szValidFrom);
			// This has no default, so the history source name is null when the property is absent.
			szHistorySourceName = props.getProperty("HistorySourceName");
			
			ImportTableStructure Table = (ImportTableStructure) props.get("TableObject");					
					
			int nDefaultCCSID = OriginOutputTable.m_nDefaultCCSID;
			int nDefaultDBCSCCSID = OriginOutputTable.m_nDblDefaultCCSID;

			// Override with input ccsid if found
			if (Table != null)
			{					
				// A CCSID of 0 on the source table keeps the output table's value.
				if (Table.m_nDefaultCCSID != 0)
				{
					nDefaultCCSID = Table.m_nDefaultCCSID;
				}
									
				if (Table.m_nDefaultDBCSCCSID != 0)
				{
					nDefaultDBCSCCSID = Table.m_nDefaultDBCSCCSID;
				}					
			}			
			
			// we use the props				
			RepoInputTable DestinationInputTable = new RepoInputTable();
			DestinationInputTable.m_szGroupId = OriginOutputTable.m_szGroupId;
			DestinationInputTable.m_szSourceType = szDataSourceType;
			DestinationInputTable.m_szSourceName = szTableSourceName;	
			DestinationInputTable.m_szValidFrom = szCreateTimestamp;
			DestinationInputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
			DestinationInputTable.m_szDescription = OriginOutputTable.m_szDescription;			
			DestinationInputTable.m_szUniqueKeyFields = OriginOutputTable.m_szUniqueKeyFields;
			DestinationInputTable.m_szImporterVersion = "0101002";
			DestinationInputTable.m_nDefaultCCSID = nDefaultCCSID;
			DestinationInputTable.m_nDblDefaultCCSID = nDefaultDBCSCCSID;
			DestinationInputTable.m_nDLIConcatKeyLen = 0;
			DestinationInputTable.m_nDLISegmentKeyLen = 0;
			DestinationInputTable.m_nDLISegmentSeq = 0;
			DestinationInputTable.m_nDLISegmentLen = 0;
			DestinationInputTable.m_nIDMSControlLen = -1;
			DestinationInputTable.m_nVSAMKeyLen = 0;
			DestinationInputTable.m_nVSAMKeyPos = 0;
			// Only DB2 sources get the schema-qualified name.
			DestinationInputTable.m_szDB2TableName = szDataSourceType.startsWith("DB2") ? szDB2TableName : "";
			DestinationInputTable.m_nDB2TableVersion = Table != null ? Table.m_nMVS_TableVersion : 0;
			DestinationInputTable.m_szAgentName = szSourceAgent;
						
			String szOriginOutputTargetType = RepoOutputTarget.getTypeFromName(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szValidFrom);
								
			String szOriginOutputCS = RepoOutputTarget.getCSFromName(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szValidFrom);
								
			RepoInputField inputFieldDliKfa = null;
			
			// DLI details are copied only when both sides are DLI.
			if (szOriginOutputTargetType.equals("DLI") && szDataSourceType.equals("DLI"))
			{	
				// DLI
				// -------------------------------------
				DestinationInputTable.m_nDLIConcatKeyLen = OriginOutputTable.m_nDLIConcatKeyLen;
				DestinationInputTable.m_nDLISegmentKeyLen = OriginOutputTable.m_nDLISegmentKeyLen;
				DestinationInputTable.m_szDLISSA = OriginOutputTable.m_szDLISSA;
				DestinationInputTable.m_szDLISegmentVariable = OriginOutputTable.m_szDLISegmentVariable;
				
				// With an empty SSA the segment length stays 0 and no KFA field is built.
				if ((DestinationInputTable.m_szDLISSA.length() > 0))
				{
					// We get the segment length by adding the output field length
					ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
									OriginOutputTable.m_szGroupId,
									OriginOutputTable.m_szOutputTargetName,
									OriginOutputTable.m_szOutputTable, 0, "",
									OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
									
					if (OriginOutputFields != null)
					{							
						if (OriginOutputFields.size() > 0)
						{	
							// The segment length is the sum of all output field lengths, e.g. 10 +
							// 20 + 5 = 35.
							int nSegmentLength = 0;
							
							for (RepoOutputField field: OriginOutputFields)
							{
								nSegmentLength += field.m_nFieldLen;
							}
							
							DestinationInputTable.m_nDLISegmentLen = nSegmentLength;
						
							// Replace FIELDS(...) by :key:xxx with xxx being the key length
							// -------------------------------------------------------------------

							String szDLISSA = DestinationInputTable.m_szDLISSA;				
							String szLastKfaKey = "";
							String szLastKfaKeyFields = "";
							int nStart;
							int nEnd;
							int nKeyLength = 0;
							
							nPos = szDLISSA.indexOf(">=FIELDS(");
							
							// Each '>=FIELDS(a,b)' becomes ':key:n', where n is the sum of the
							// output lengths of the listed fields. A name with no matching output
							// field adds 0. Example: with A at 4 and B at 6 bytes,
							// 'SEG(K>=FIELDS(A,B))' becomes 'SEG(K>=:key:10)'.
							while (nPos > 0)
							{
								nEnd = szDLISSA.indexOf(")",nPos);
								
								if (nEnd > 0)
								{
									String szFields = szDLISSA.substring(nPos + 9,nEnd);
									String [] szFieldArray = szFields.split(",");
									
									nKeyLength = 0;
									
									for (int nField = 0; nField < szFieldArray.length; nField++)
									{
										String szField = szFieldArray[nField];
										
										for (RepoOutputField field: OriginOutputFields)
										{
											if (field.m_szOutputFieldName.equals(szField))
											{
												nKeyLength = nKeyLength + field.m_nFieldLen;
												break;
											}
										}												
									}						
								
									// nPos+2 skips the '>=', so only 'FIELDS(...)' including its
									// closing parenthesis is replaced. Text before nPos is
									// unchanged, so nPos is still valid for the backward scan
									// below.
									String szReplaceWhat = szDLISSA.substring(nPos + 2, nEnd+1);
									String szReplaceWith = String.format(":key:%d",nKeyLength);
										
									szDLISSA = szDLISSA.replace(szReplaceWhat, szReplaceWith);
									
									// Get the segment name in front of this key									
									nStart = nPos;
									// This scans back to the nearest '(' before the '>='. The
									// trimmed text in between names the KFA field, so 'SEG(K>='
									// gives 'K' and then 'KFA_K'.
									while (nStart > 0)
									{
										if (szDLISSA.charAt(nStart) == '(')
										{
											break;
										}
										nStart--;
									}
									szLastKfaKey = szDLISSA.substring(nStart+1,nPos).trim();
									
									szLastKfaKeyFields = szFields;											
								}
										
								// The loop ends because each pass removes the 'FIELDS(' it found,
								// and String.replace also rewrites identical later occurrences.
								// After the loop, only the last key's name, field list and length
								// are left.
								nPos = szDLISSA.indexOf(">=FIELDS(");	
							}						
							
							DestinationInputTable.m_szDLISegmentParent = "";
																							
							// We need to find the parent segment name
							String[] szSegments = szDLISSA.split("\\),");
													
							// We should find at least two segments
							if (szSegments.length > 1)
							{
								for (int i=0;i< szSegments.length;i++)
								{
									String szSegment = szSegments[i];
									
									nPos = szSegment.indexOf("(");
									
									if (nPos > 0)
									{
										szSegments[i] = szSegments[i].substring(0,nPos);
									}
								}
								
								if (szSegments.length > 1)
								{
									// OK, the second last one should be the parent								
									DestinationInputTable.m_szDLISegmentParent = szSegments[szSegments.length-2];
								}								
							}								

							// Only the last FIELDS key gets a KFA field. Its length is also added
							// to the segment length, e.g. 35 + 10 = 45.
							if (szLastKfaKey.length() > 0)
							{
								inputFieldDliKfa = new RepoInputField();
								inputFieldDliKfa.m_szGroupId = OriginOutputTable.m_szGroupId;
								inputFieldDliKfa.m_szSourceType = szDataSourceType;
								inputFieldDliKfa.m_szSourceName = szTableSourceName;										
								inputFieldDliKfa.m_szValidFrom = szCreateTimestamp;
								inputFieldDliKfa.m_szValidUntil = "9999-99-99-99.99.99.999999";		
								inputFieldDliKfa.m_szFieldName = String.format("KFA_%s",szLastKfaKey);
								inputFieldDliKfa.m_szDescription = String.format("Key feedback area");	
								inputFieldDliKfa.m_nFieldType = 2452;
								inputFieldDliKfa.m_nFieldLen = nKeyLength;
								inputFieldDliKfa.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");								
								
								// Adjust segment len
								DestinationInputTable.m_nDLISegmentLen = DestinationInputTable.m_nDLISegmentLen + nKeyLength;
							}
									
							if (szLastKfaKeyFields.length() > 0)
							{
								// Remove the fields of the KFA key from the unique key
								String szUniqueKeyFields = "," + DestinationInputTable.m_szUniqueKeyFields + ",";
								String [] szFieldArray = szLastKfaKeyFields.split(",");
									
								for (int nField = 0; nField < szFieldArray.length; nField++)
								{
									String szField = "," + szFieldArray[nField] + ",";
									
									if (szUniqueKeyFields.contains(szField))	
									{
										szUniqueKeyFields = szUniqueKeyFields.replace(szField,",");
									}
								}													

								// We remove the first and last comma
								// --------------------------
								szUniqueKeyFields = szUniqueKeyFields.length() > 1 ? szUniqueKeyFields.substring(1,szUniqueKeyFields.length()-1) : "";										
																			
								// We replace with our kfa field
								// -------------------------------
								if (szUniqueKeyFields.length() > 0)
								{
									DestinationInputTable.m_szUniqueKeyFields = "";
									szFieldArray = szUniqueKeyFields.split(",");
									
									boolean bInsert = true;
									
									// The KFA field goes in front of the first field that does not
									// start with 'KFA_', so existing KFA_ fields stay ahead of it.
									// Example: 'KFA_ROOT,C' with key K becomes 'KFA_ROOT,KFA_K,C'.
									for (int nField = 0; nField < szFieldArray.length; nField++)
									{
										String szField = szFieldArray[nField];
										
										if (!szField.startsWith("KFA_"))
										{
											if (bInsert)
											{
												if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
												{
													DestinationInputTable.m_szUniqueKeyFields +=",";
												}
													
												DestinationInputTable.m_szUniqueKeyFields += "KFA_" + szLastKfaKey;
												bInsert = false;
											}
										}
											
										if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
										{
											DestinationInputTable.m_szUniqueKeyFields +=",";
										}									
											
										DestinationInputTable.m_szUniqueKeyFields += szField;											
									}
									
									// KFA field still not added at the end?
									if (bInsert)
									{
										// Reached only when every remaining field starts with
										// 'KFA_'.
										if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
										{
											DestinationInputTable.m_szUniqueKeyFields +=",";
										}
													
										DestinationInputTable.m_szUniqueKeyFields += "KFA_" + szLastKfaKey;
									}
								}											
							}
																								
							OriginOutputFields.clear();

							// Add the segment info to the table
							// -----------------------------------------
							DestinationInputTable.m_szDLISSA = szDLISSA;
						}	
					}	
				}		
				
				// A DLI table created this way is reported in the problem summary
				m_ProblemSummary.addProblem(DestinationInputTable);			
			}
			else if (szOriginOutputTargetType.equals("ADABAS") && szDataSourceType.equals("ADABAS"))
			{
				// ADABAS
				// -------------------------------------
				DestinationInputTable.m_szAdabasCiphercode = OriginOutputTable.m_szAdabasCiphercode;
				DestinationInputTable.m_szAdabasPassword = OriginOutputTable.m_szAdabasPassword;
			}
			else
			if (szOriginOutputTargetType.equals("DATACOM") && szDataSourceType.equals("DATACOM"))
			{
				// DATACOM
				// -------------------------------------
				DestinationInputTable.m_szDATACOMElements = OriginOutputTable.m_szDATACOMElements;
				DestinationInputTable.m_szDATACOMKeyName = OriginOutputTable.m_szDATACOMKeyName;
			}
			else
			if (szOriginOutputTargetType.equals("VSAM") && szDataSourceType.equals("VSAM"))
			{
				// VSAM
				// -------------------------------------	
				DestinationInputTable.m_szVSAMRecordFormat = OriginOutputTable.m_szVSAMRecordFormat;
				
				if (DestinationInputTable.m_szUniqueKeyFields.length() > 0)
				{
					// Based on the unique key fields, we do our best to find the correct values				
					if (DestinationInputTable.m_szUniqueKeyFields.equals("RRN"))
					{
						DestinationInputTable.m_szVSAMType = "R";
					}
					else
					if (DestinationInputTable.m_szUniqueKeyFields.equals("XRBA"))
					{
						DestinationInputTable.m_szVSAMType = "E";
					}
					else
					{
						DestinationInputTable.m_szVSAMType = "K";
					
						// We get the key position and length from the output fields
						ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
										OriginOutputTable.m_szGroupId,
										OriginOutputTable.m_szOutputTargetName,
										OriginOutputTable.m_szOutputTable, 0, "",
										OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
										
						if (OriginOutputFields != null)
						{							
							if (OriginOutputFields.size() > 0)
							{
								int nKeyPos = 0;
								int nKeyLength = 0;									
								boolean bKeyPosFound = false;
								String szUniqueKeyFields = "," + DestinationInputTable.m_szUniqueKeyFields + ",";
																
								// We identify all contributing output fields and the start position
								for (RepoOutputField OutputField: OriginOutputFields)
								{
									// The comma wrapping keeps 'ID' from matching inside 'CUSTID'.
									String szFieldName = "," + OutputField.m_szOutputFieldName + ",";
									
									if (szUniqueKeyFields.indexOf(szFieldName) != -1)
									{
										nKeyLength = nKeyLength + OutputField.m_nFieldLen;		
										bKeyPosFound = true;
									}													
									
									if (!bKeyPosFound)
									{
										nKeyPos = nKeyPos + OutputField.m_nFieldLen;
									}
								}							
								
								DestinationInputTable.m_nVSAMKeyPos = nKeyPos;
								DestinationInputTable.m_nVSAMKeyLen = nKeyLength;
								
								OriginOutputFields.clear();
							}
						}
					}
				}					
				
				if (DestinationInputTable.m_szVSAMLogstreamId.length() == 0)
				{				
					// A table without logstream id is reported in the problem summary
					m_ProblemSummary.addProblem(DestinationInputTable);						
				}
			}
			else if (szOriginOutputTargetType.equals("BIGDATA") && szDataSourceType.equals("BIGDATA"))
			{
				// BigData->BigData is always taken as JSON
				DestinationInputTable.m_szSourceType = "BIGDATA_JSON";			
				
			}
			
			// -------------------------------------
			
			// And then change it
			RepoChangeReturnStruct RCRS = RepoInputTable.change(null, DestinationInputTable, false, false);
												
			// The table is recorded in RS and in the list checked at entry only when the write
			// succeeded.
			if (RCRS.m_nRc == 0)
			{
				RS.m_InputTables.add(DestinationInputTable);
				listOutputTableBecameInputTable.add(new OutputTableBecameInputTable(OriginOutputTable,DestinationInputTable));
				
				traceLine(String.format("Created input table %s.%s.%s (%s)", 
											DestinationInputTable.m_szGroupId,
											DestinationInputTable.m_szSourceType,
											DestinationInputTable.m_szSourceName,
											DestinationInputTable.m_szValidFrom));
			}
					
			// ----------------------------------------
			// Finally, lets add the corresponding fields
			// ----------------------------------------
			boolean bSubTableFound = false;
			boolean bRedefineFound = false;
			
			if (RCRS.m_nRc == 0)
			{					
				// We get the output table's fields from the db and create the input ones accordingly
				ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
								OriginOutputTable.m_szGroupId,
								OriginOutputTable.m_szOutputTargetName,
								OriginOutputTable.m_szOutputTable, 0, "",
								OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
				
				// The five BigData message fields take sequence numbers 1 to 5, so copied fields
				// start at 6. Otherwise they start at 1.
				int nFieldSequence = 1;	
					
				// BigData-Big-Target and JSON
				if (szOriginOutputTargetType.equals("BIGDATA") && szDataSourceType.equals("BIGDATA"))
				{
					// we have to add the messaging fields for JSON!						
					szDataSourceType = "BIGDATA_JSON";
					
					for (nFieldSequence = 1;nFieldSequence<6;nFieldSequence++)
					{
						RepoInputField AddedField = new RepoInputField(
							DestinationInputTable.m_szGroupId,
							DestinationInputTable.m_szSourceType,
							DestinationInputTable.m_szSourceName,
							nFieldSequence, "Dummy",
							DestinationInputTable.m_szValidFrom,
							DestinationInputTable.m_szValidUntil);
						
						AddedField.m_szFieldActive = "Y";

						if (nFieldSequence == 1)
						{
							AddedField.m_szFieldName = "MsgKey";								
							AddedField.m_nFieldType = 7909;
							AddedField.m_nFieldLen = 100;
						} else
						if (nFieldSequence == 2)
						{
							AddedField.m_szFieldName = "table";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 200;
						} else
						if (nFieldSequence == 3)
						{
							AddedField.m_szFieldName = "Action";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 100;
						} else
						if (nFieldSequence == 4)
						{
							AddedField.m_szFieldName = "key";								
							AddedField.m_nFieldType = 9449;
							AddedField.m_nFieldLen = 200;
						} else
						if (nFieldSequence == 5)
						{
							AddedField.m_szFieldName = "data";
							AddedField.m_nFieldType = 9011;
							// The data field's length is the number of output fields, not a byte
							// count; 12 fields give 12.
							AddedField.m_nFieldLen = OriginOutputFields != null ? OriginOutputFields.size() : 0;
						}

						// And add field						
						RCRS = RepoInputField.change(null, AddedField, false, false, false);
						
						if (RCRS.m_nRc != 0)
						{
							break;
						}
						
						traceLine(String.format("Created input field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s', '%s']", 
															AddedField.m_szGroupId,
															AddedField.m_szSourceType,
															AddedField.m_szSourceName,
															AddedField.m_szFieldName,
															AddedField.m_nFieldSequence,
															AddedField.m_nFieldType,
															AddedField.m_nFieldLen,
															AddedField.m_nFieldScale,															
															AddedField.m_szRedefineOfField,
															AddedField.m_nRedefineSequence,
															AddedField.m_nFieldCCSID,
															AddedField.m_szWithInTable,
															AddedField.m_szAdabasName));					
											
					}										
				}
											
				// RCRS holds either the table write result or the last message field result.
				if (RCRS.m_nRc == 0)
				{										
					if ((OriginOutputFields != null))
					{							
						if (OriginOutputFields.size() > 0)
						{
							// Create an input field for each output field
							// --------------------------------
							for (RepoOutputField OriginOutputField: OriginOutputFields)
							{
								// We use the key feedback area of the last segment, if of dli type
								if (inputFieldDliKfa != null)
								{
									// The pending KFA field takes the sequence number just before
									// the first output field not named 'KFA_', and is then
									// dropped, so it is written at most once. If every output
									// field starts with 'KFA_', it is never written.
									if (!OriginOutputField.m_szOutputFieldName.startsWith("KFA_"))
									{										
										inputFieldDliKfa.m_nFieldSequence = nFieldSequence++;
										
										RCRS = RepoInputField.change(null, inputFieldDliKfa, false, false, false);
										
										if (RCRS.m_nRc != 0)
										{
											break;
										}
										
										m_ReverseReplPathProps.put("InputFieldDliLastKfa", inputFieldDliKfa);
										inputFieldDliKfa = null;
									}
								}	
															
								if (OriginOutputField.m_szWithInTable.length() != 0)
								{
									// A later field can clear this flag again at the legacy-source
									// check below, and that also wipes a flag set by earlier
									// fields.
									bSubTableFound = true;
								}
								
								RepoInputField DestinationInputField = new RepoInputField();
								DestinationInputField.m_szGroupId = OriginOutputTable.m_szGroupId;
								DestinationInputField.m_szSourceType = szDataSourceType;
								DestinationInputField.m_szSourceName = szTableSourceName;	
								DestinationInputField.m_szValidFrom = szCreateTimestamp;
								DestinationInputField.m_szValidUntil = "9999-99-99-99.99.99.999999";																																						
								DestinationInputField.m_nFieldSequence = nFieldSequence++;		
								DestinationInputField.m_szFieldName = OriginOutputField.m_szOutputFieldName;
								DestinationInputField.m_szDescription = OriginOutputField.m_szDescription;
								DestinationInputField.m_szFieldActive = OriginOutputField.m_szFieldActive;
								
								// An empty active flag defaults to the language text for "Yes".
								if (DestinationInputField.m_szFieldActive.length() == 0)
								{
									DestinationInputField.m_szFieldActive = Dashboard.getEnvironment().Lang.GetText("Yes");
								}
									
								DestinationInputField.m_nFieldType = OriginOutputField.m_nFieldType;
								DestinationInputField.m_nFieldLen = OriginOutputField.m_nFieldLen;		
								DestinationInputField.m_nFieldScale = OriginOutputField.m_nFieldScale;
								DestinationInputField.m_szRedefineOfField = OriginOutputField.m_szRedefineOfField;
								DestinationInputField.m_nRedefineSequence = OriginOutputField.m_nRedefineSequence;
								
								// The CCSID is set only from a matching DB2 or Oracle column
								// below.
								DestinationInputField.m_nFieldCCSID = 0;
								DestinationInputField.m_nExitFlag = 0;
								DestinationInputField.m_nUserFieldExitNo = 0;																										

								boolean bConvertDataType = true;							
																
								// -----------------------------------------
								// On DB2 and ORACLE, we take the field info from the matching db field
								// -----------------------------------------
								if (szDataSourceType.startsWith("DB2") || szDataSourceType.equals("ORACLE"))
								{
									if (Table != null)
									{
										if (Table.m_ObjectStructure != null)
										{
											if (Table.m_ObjectStructure.m_InputFields != null)
											{														
												for (RepoInputField InputField: Table.m_ObjectStructure.m_InputFields)
												{
													// Matched by exact name; the first match wins.
													// Unmatched fields keep CCSID 0 and the output
													// field's type.
													if (InputField.m_szFieldName.equals(DestinationInputField.m_szFieldName))
													{
														DestinationInputField.m_nFieldCCSID = InputField.m_nFieldCCSID;
														
														// For ORACLE, we need the data type, like RAW, CHAR ...
														if (szDataSourceType.equals("ORACLE"))
														{
															DestinationInputField.m_nDBInternalSegCol = InputField.m_nDBInternalSegCol;
															DestinationInputField.m_nFieldType = InputField.m_nFieldType;
															DestinationInputField.m_nFieldLen = InputField.m_nFieldLen;
															DestinationInputField.m_nFieldPrecision = InputField.m_nFieldPrecision;
															DestinationInputField.m_nFieldScale = InputField.m_nFieldScale;				
												
															// Make ORACLE field type
															DestinationInputField.m_nFieldType += 3000;
																
															bConvertDataType = false;
														}
													
														break;
													}
												}													
											}
										}
									}
								}
																
								// Only the first redefining field of this table is reported.
								if (!bRedefineFound)
								{
									if (DestinationInputField.m_szRedefineOfField.length() > 0)
									{
										// The first redefine of the table is reported in the problem summary
										m_ProblemSummary.addProblem(DestinationInputField);	
										
										// So the comment appears only once per table!
										bRedefineFound = true;
									}
								}																		
								
								// Any of these five origin types counts as the same origin, not
								// only an equal one; a BigData origin counts only when its
								// connection string has 'Protocol=JSON'. In that case the field
								// type is not converted and the within-table name is copied.
								// Otherwise sub table handling is switched off for the whole
								// table.
								if ((szDataSourceType.equals("ADABAS")) ||
									(szDataSourceType.equals("DATACOM")) ||
									(szDataSourceType.equals("DLI")) ||
									(szDataSourceType.equals("IDMS")) ||
									(szDataSourceType.equals("VSAM")))
								{
									// When the origin is different, sub tables are not used
									if ((!szOriginOutputTargetType.equals("ADABAS")) &&
										(!szOriginOutputTargetType.equals("DATACOM")) &&
										(!szOriginOutputTargetType.equals("DLI")) &&									
										(!szOriginOutputTargetType.equals("IDMS")) &&									
										(!szOriginOutputTargetType.equals("VSAM")) &&
										   (!(szOriginOutputTargetType.equals("BIGDATA") && szOriginOutputCS.contains("Protocol=JSON"))))
									{
										bSubTableFound = false;										
									}
									else
									{								
										// Since origin is same, we do no real conversion!
										bConvertDataType = false;																	
										
										// When we are on the same origin, we can copy the within field set!
										DestinationInputField.m_szWithInTable = OriginOutputField.m_szWithInTable;
									}
								}							
																																								
								// Special target!
								if (szOriginOutputTargetType.equals("ADABAS") && szDataSourceType.equals("ADABAS"))
								{
									DestinationInputField.m_szAdabasName = OriginOutputField.m_szAdabasName;
								}
								
								// Set the source dependent field type
								// ------------------------------------------
								if (szDataSourceType.startsWith("DB2"))
								{
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 1000;
								}
								else
								if (szDataSourceType.equals("ORACLE") && DestinationInputField.m_nFieldType < 3000)
								{											
									RepoConvert.MapOracleOut2In(OriginOutputField, DestinationInputField);
								}
								else if (szDataSourceType.equals("MSSQL"))
								{
									RepoConvert.MapMsSqlServerOut2In(OriginOutputField, DestinationInputField);
								}
								else if (szDataSourceType.equals("POSTGRESQL"))
								{
									// PostgreSQL field types are taken as they are
								}
								else if (szDataSourceType.equals("MARIADB") || szDataSourceType.equals("MYSQL"))
								{
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 6000;
								}
								else if (szDataSourceType.equals("BIGDATA_JSON"))
								{
									RepoConvert.MapBigDataOut2In(OriginOutputField, DestinationInputField);									
								}
								else if (bConvertDataType)
								{
									// We just add the base for each data source type
									// ------------------------------------------	
									
									DestinationInputField.m_nFieldType = DestinationInputField.m_nFieldType + 2000;								
								}
																																
								RCRS = RepoInputField.change(null, DestinationInputField, false, false, false);
					
								// A failed write ends the field loop. Later steps are skipped
								// because RCRS stays nonzero, and records already written are not
								// removed.
								if (RCRS.m_nRc != 0)
								{
									break;
								}
								traceLine(String.format("Created input field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s', '%s']", 
															DestinationInputField.m_szGroupId,
															DestinationInputField.m_szSourceType,
															DestinationInputField.m_szSourceName,
															DestinationInputField.m_szFieldName,
															DestinationInputField.m_nFieldSequence,
															DestinationInputField.m_nFieldType,
															DestinationInputField.m_nFieldLen,
															DestinationInputField.m_nFieldScale,															
															DestinationInputField.m_szRedefineOfField,
															DestinationInputField.m_nRedefineSequence,
															DestinationInputField.m_nFieldCCSID,
															DestinationInputField.m_szWithInTable,
															DestinationInputField.m_szAdabasName));															
							}										
						}
					}	
				}
			}
			
			// ----------------------------------------
			// Then we ran into sub tables, we have to handle them here
			// ----------------------------------------
			
			if (RCRS.m_nRc == 0)
			{				 
				if (bSubTableFound)
				{
					// We loop the output table fields and check, if they are in a structure, which needs to be copied to the input side
					// we get the output table's fields from the db
					ArrayList<RepoOutputField> OriginOutputFields = RepoOutputField.get(
											OriginOutputTable.m_szGroupId,
											OriginOutputTable.m_szOutputTargetName,
											OriginOutputTable.m_szOutputTable, 0, "",
											OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);

					if ((OriginOutputFields != null))
					{							
						if (OriginOutputFields.size() > 0)
						{	
							// Remembering handled names writes each sub table once and also stops
							// a cyclic parent chain.
							ArrayList<String> szAlreadyHandled = new ArrayList<String>();
																
							for (RepoOutputField OriginOutputField: OriginOutputFields)
							{
								// Start on sub table				
								String szSubTableName = OriginOutputField.m_szWithInTable;
								
								// Walk up the sub tables not handled yet
								while (szSubTableName.length() != 0 && !szAlreadyHandled.contains(szSubTableName))
								{
									// Get the sub table infos
									ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(
										OriginOutputTable.m_szGroupId,
										OriginOutputTable.m_szOutputTargetName,
										OriginOutputTable.m_szOutputTable,
										0,szSubTableName,
										OriginOutputTable.m_szValidFrom,
										OriginOutputTable.m_szValidUntil);
										
									if (OutputFieldTables != null && OutputFieldTables.size() > 0)
									{
										RepoOutputFieldTable OriginOutputFieldTable = OutputFieldTables.get(0);
										
										RepoInputFieldTable NewInputFieldTable = new RepoInputFieldTable();
										
										NewInputFieldTable.m_szGroupId = DestinationInputTable.m_szGroupId;
										NewInputFieldTable.m_szSourceType = DestinationInputTable.m_szSourceType;
										NewInputFieldTable.m_szSourceName = DestinationInputTable.m_szSourceName;
										// Validity comes from the output sub table, not from the
										// create timestamp used for the other records.
										NewInputFieldTable.m_szValidFrom = OriginOutputFieldTable.m_szValidFrom;
										NewInputFieldTable.m_szValidUntil = OriginOutputFieldTable.m_szValidUntil;
										NewInputFieldTable.m_nTableSequence = OriginOutputFieldTable.m_nTableSequence;
										NewInputFieldTable.m_szTableName = OriginOutputFieldTable.m_szTableName;
										NewInputFieldTable.m_nMaxOccurs = OriginOutputFieldTable.m_nMaxOccurs;
										NewInputFieldTable.m_szActOccursField = OriginOutputFieldTable.m_szActOccursField;
										NewInputFieldTable.m_szSubTableOf = OriginOutputFieldTable.m_szSubTableOf;

										// A top level sub table is re-parented to the new input
										// table's source name.
										if (NewInputFieldTable.m_szSubTableOf.equals(OriginOutputTable.m_szOutputTable))
										{
											NewInputFieldTable.m_szSubTableOf = DestinationInputTable.m_szSourceName;
										}
																					
										RCRS = RepoInputFieldTable.change(null, NewInputFieldTable, false, false);
										
										if (RCRS.m_nRc != 0)
										{
											break;
										}
										
										traceLine(String.format("Created input field table %s.%s.%s.%s [%d, %d, '%s', '%s']", 
												NewInputFieldTable.m_szGroupId,
												NewInputFieldTable.m_szSourceType,
												NewInputFieldTable.m_szSourceName,
												NewInputFieldTable.m_szTableName,
												NewInputFieldTable.m_nTableSequence,
												NewInputFieldTable.m_nMaxOccurs,
												NewInputFieldTable.m_szActOccursField,
												NewInputFieldTable.m_szSubTableOf));																	
										
										// push, so it is not searched again
										// -------------------------------------
										szAlreadyHandled.add(szSubTableName);
										
										// Get parent table
										szSubTableName = OriginOutputFieldTable.m_szSubTableOf;
										
										if (szSubTableName.equals(OriginOutputTable.m_szOutputTable))
										{	
											szSubTableName = "";
										}
									}
									else
									{
										szSubTableName = "";
									}
								}
								
								if (RCRS.m_nRc != 0)
								{
									break;
								}								
							}
						}
					}
				}				
			}
			
			// ----------------------------------------
			// Create the SQL history for the relational sources
			// ----------------------------------------
			if (RCRS.m_nRc == 0)
			{
				// A history record is written only when the source table was found. A DB2 type
				// without the '/' matches this check but writes no history.
				if ((szDataSourceType.startsWith("DB2")) ||
					(szDataSourceType.equals("ORACLE")) ||
					(szDataSourceType.equals("MSSQL")) ||
					(szDataSourceType.equals("INFORMIX")) ||
					(szDataSourceType.equals("POSTGRESQL")) ||
					(szDataSourceType.equals("MYSQL")) ||
					(szDataSourceType.equals("MARIADB")))
				{					
					if ((szDataSourceType.equals("MYSQL")) ||
						(szDataSourceType.equals("MARIADB")))
					{
						if (Table != null)
						{
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;											
										
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp
															));
							}
						}												
					}
					else
					if (szDataSourceType.startsWith("DB2/"))
					{
						// We set the table type / source in the history table
						// --------------------------------------------------------
						if (Table != null)
						{
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nLFD_DbSpaceNo = Table.m_nVSE_LFDTBSpace;
							History.m_nLFD_Tabid = Table.m_nVSE_LFDTabid;
							// The (int) cast keeps only the low 32 bits of the long ids.
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d, %d, %d]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp,
															History.m_nLFD_DbSpaceNo,
															History.m_nLFD_Tabid,
															History.m_nDbId,
															History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("POSTGRESQL"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s]", 
															History.m_szGroupId,
															History.m_szSourceType,
															History.m_szSourceName,
															History.m_szValidFrom,
															History.m_szDatabaseName,
															History.m_szTCreator,
															History.m_szTName,
															History.m_szTableTimestamp));
							}
						}
					}
					else if (szDataSourceType.equals("MSSQL"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("ORACLE"))
					{
						if (Table != null)
						{					
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							History.m_szTCreator = Table.m_szCreator;
							History.m_szTName = Table.m_szName;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);
							
							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));
							}
						}
					}
					else if (szDataSourceType.equals("INFORMIX"))
					{
						if (Table != null)
						{
							RepoInputTableSQLHist History = new RepoInputTableSQLHist();
							History.m_szGroupId = DestinationInputTable.m_szGroupId;
							History.m_szSourceType = DestinationInputTable.m_szSourceType;
							History.m_szSourceName = szHistorySourceName;										
							History.m_szValidFrom = szCreateTimestamp;
							History.m_szValidUntil = "9999-99-99-99.99.99.999999";	
							History.m_szDatabaseName = szSourceDB;
							// Informix takes creator and name from the split output table name,
							// not from the source table object.
							History.m_szTCreator = szOutputSchema;
							History.m_szTName = szOutputTable;
							History.m_szTableTimestamp = szCreateTimestamp;
							History.m_nDbId = (int) Table.m_lDbId;
							History.m_nObId = (int) Table.m_lObId;									
							
							RCRS = RepoInputTableSQLHist.change(null,History,false,false);

							if (RCRS.m_nRc == 0)
							{
								traceLine(String.format("Created SQL history %s.%s.%s (%s) [%s, %s, %s, %s, %d, %d]", 
																History.m_szGroupId,
																History.m_szSourceType,
																History.m_szSourceName,
																History.m_szValidFrom,
																History.m_szDatabaseName,
																History.m_szTCreator,
																History.m_szTName,
																History.m_szTableTimestamp,
																History.m_nDbId,
																History.m_nObId));							
							}
						}
					}																
				}				
			}	
			
			// Add ADABAS LF Information
			// --------------------------
			if (RCRS.m_nRc == 0)
			{
				if (szDataSourceType.equals("ADABAS"))
				{
					String szAdabasLF = props.getProperty("AdabasLF","");
					
					// Adabas LF info is written only when the "AdabasLF" property is non-empty.
					if (szAdabasLF.length() > 0)
					{
						RepoInputTableAdaLF AdaLF = new RepoInputTableAdaLF();
						AdaLF.m_szGroupId = DestinationInputTable.m_szGroupId;
						AdaLF.m_szSourceName = szTableSourceName;
						AdaLF.m_szValidFrom = szCreateTimestamp;
						AdaLF.m_szValidUntil = "9999-99-99-99.99.99.999999";
						AdaLF.m_szAdabasLF = szAdabasLF;

						// change
						RCRS = RepoInputTableAdaLF.change(null, AdaLF, false, false);	
						
						if (RCRS.m_nRc == 0)
						{
							traceLine(String.format("Created Adabas LF info for %s.%s (%s)",
															AdaLF.m_szGroupId,
															AdaLF.m_szSourceName,
															AdaLF.m_szValidFrom
															));
						}	
					}
				}				
			}

			// Any failed repository write is passed back in RS, with its SQL message as the error
			// text.
			if (RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;		
			}				
		}
	}

// -----------------------------------------------------------------------------------------------------------------------------	
}
// -----------------------------------------------------------------------------------------------------------------------------
