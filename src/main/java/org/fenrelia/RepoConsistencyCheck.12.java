package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck
{

	int CheckConvertConditionParms(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, RepoReplicationLinkage ReplicationLinkage, ArrayList<RepoReplicationLinkage> ReplicationLinkages, ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields)
	{
		int nRc = 0;
		if (ReplicationLinkage == null)
			return 8;
		String szLinkageName = String.format("%s.%s.%s.%s - %s.%s.%s.%s", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName);

		// Check convert condition type valid.
		boolean bValid = false;
		if (ReplicationLinkage.m_nConvertCondType >= 0 && ReplicationLinkage.m_nConvertCondType <= 11)
			bValid = true;
		else
			if (ReplicationLinkage.m_nConvertCondType == 99)		// Extract Record using Exit
				bValid = true;
		if (bValid == false)
		{
			ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
			CCR.m_nErrorCode = 1053;
			CCR.m_cErrorType = 'E';
			CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid convert condition type has been specified for replication linkage %s.", new Object[] { szLinkageName });
			String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
			CCR.m_PossibleAction.add(szPossibleAction);
			String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
			CCR.m_PossibleAction.add(szPossibleAction);
			ResultList.add(CCR);
		}
		else
			if (ReplicationLinkage.m_nConvertCondType == 11)			// Subtable.
			{
				/* If a convert condition type of 11 (Subtable) has been specified, the output table should be one of the host types (DLI, DATACOM, IMS, VSAM, IDMS, ADABAS) and the
				 * output field should be part of a subtable. */
				bValid = false;
				String szTargetType = RepoOutputTarget.getTypeFromName(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputValidFrom);
				if (szTargetType.equals("DLI") || szTargetType.equals("DATACOM") || szTargetType.equals("IMS") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS") || szTargetType.equals("ADABAS"))
				{
					ArrayList<RepoOutputField> OutputFieldEntries = RepoOutputField.get(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, 0, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);		// Normal
					if (OutputFieldEntries != null)
						if (OutputFieldEntries.size() == 1)
							if (OutputFieldEntries.get(0).m_szWithInTable.length() != 0)		// Subtable
								bValid = true;
					if (OutputFieldEntries != null)
						OutputFieldEntries.clear();
				}
				if (bValid == false)
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1093;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but either the output table is not a host table (IMS, IDMS, ...) or the output field is not assigned to a subtable.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}

		// Check convert condition parameters defined if needed.
		if (bValid == true)
			if ((ReplicationLinkage.m_nConvertCondType >= 1 && ReplicationLinkage.m_nConvertCondType <= 8) && (ReplicationLinkage.m_szConvertCondParm1.length() == 0 || ReplicationLinkage.m_szConvertCondParm2.length() == 0))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1054;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s contains convert condition type %d, but not both convert condition parameters have been defined.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType });
				String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
				CCR.m_PossibleAction.add(szPossibleAction);
				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
			}
			else
				if ((ReplicationLinkage.m_nConvertCondType >= 9 && ReplicationLinkage.m_nConvertCondType <= 11) && (ReplicationLinkage.m_szConvertCondParm1.length() == 0))
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1055;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s contains convert condition type %d, but convert condition parameter has not been defined.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType });
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
				else
					if (ReplicationLinkage.m_nConvertCondType >= 1 && ReplicationLinkage.m_nConvertCondType <= 11)		// One parameter reference the input field.
					{
						// Check that each field named in parameter 1 exists as an input field of the same group.
						String szConvertCondParm1 = ReplicationLinkage.m_szConvertCondParm1;
						while (true)
						{
							if (szConvertCondParm1.length() <= 0)
								break;															// There are no more input fields referenced.
							boolean bFound = false;
							RepoInputField InputField = null;
							String szField = "";
							int nIndex = szConvertCondParm1.indexOf(',');
							if (nIndex != -1)
							{
								szField  = szConvertCondParm1.substring(0, nIndex);
								szConvertCondParm1 = szConvertCondParm1.substring(nIndex+1);
							}
							else
							{
								szField = szConvertCondParm1;
								szConvertCondParm1 = "";
							}
							if (ReplicationLinkage.m_szConvertCondParm1.equals("<CALC>"))	// Special notation for calculation row.
								bFound = true;
							else
								if (ReplicationLinkage.m_szConvertCondParm1.equals("="))		// Special case for constants.
									bFound = true;
								else
								{
									for (RepoInputField InputFieldRun : InputFields)
									{
										if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
											if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
												if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
													if (InputFieldRun.m_szFieldName.equals(szField))
													{
														boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
														if (bRangeMatches == true)
														{
															InputField = InputFieldRun;
															bFound = true;
															break;
														}
													}
									}

									/* If an input field with the correct range is not found, check if there is an input field that overlaps the range.
									 * This case is reported differently from a field that is not found.
									 */
									if (bFound == false)
									{
										InputField = InputFields.get(0);
										for (RepoInputField InputFieldRun : InputFields)
										{
											if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
												if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
													if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
														if (InputFieldRun.m_szFieldName.equals(szField))
														{
															boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
															if (bRangeOverlaps == true)
															{
																InputField = InputFieldRun;
																bFound = true;
																nRc = 1298;
																break;
															}
														}
										}
									}
								}
							boolean bQuitWhile = false;
							if (bFound == true && InputField != null)
							{
								// Check if the input field referenced is in the same order as the applied fields.
								int nSequenceNumberReferenced = InputField.m_nFieldSequence;
								for (RepoInputField InputFieldRun : InputFields)
								{
									if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
										if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
											if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
												if (InputFieldRun.m_szFieldName.equals(szField))
												{
													boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
													boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
													if (bRangeMatches == true || bRangeOverlaps == true)
													{
														int nSequenceNumberReferencing = InputFieldRun.m_nFieldSequence;
														if (nSequenceNumberReferenced > nSequenceNumberReferencing)
														{
															ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
															CCR.m_nErrorCode = 1057;
															CCR.m_cErrorType = 'E';
															CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but the convert condition parameter 1 references an input field with a wrong sequence number.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
															String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
															String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
															CCR.m_PossibleAction.add(szPossibleAction);
															String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
															szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
															CCR.m_PossibleAction.add(szPossibleAction);
															ResultList.add(CCR);
															bQuitWhile = true;
															nRc = 0;
														}
													}
												}
								}
							}
							if (bQuitWhile == true)		// Reference to one of the application fields is wrong, no need to keep checking the other fields.
								break;
							if (bFound == false || nRc == 1298)
							{
								ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
								if (bFound == false)
								{
									CCR.m_nErrorCode = 1056;
									CCR.m_cErrorType = 'E';
									CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but the convert condition parameter 1 references an input field that does not exist.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
								}
								else
									if (nRc == 1298)
									{
										CCR.m_nErrorCode = 1298;
										CCR.m_cErrorType = 'E';
										CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("For replication linkage %s the convert condition parameter 1 references an existing input field, but the validity period does not match.", new Object[] { szLinkageName});
									}
								String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
								CCR.m_PossibleAction.add(szPossibleAction);
								String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
								CCR.m_PossibleAction.add(szPossibleAction);
								ResultList.add(CCR);
								bQuitWhile = true;
								nRc = 0;
							}
							if (bQuitWhile == true)																// Reference to at least one field is wrong, no need to keep checking the other fields.
								break;
						}
					}
					else
						if (ReplicationLinkage.m_nConvertCondType == 99)		// Extract Record using Exit.
						{
							/* The record exit has to be defined for the source input table, and the record exit fields
							 * have to exist among the input fields.
							 */
							ConsistencyCheckReturn CCR = null;
							if (ReplicationLinkage.m_szConvertCondParm2.length() != 0)
							{
								// Check if an input table exists with a record exit description.
								boolean bOk = false;
								RepoInputTable InputTable = null;
								for (RepoInputTable InputTableRun : InputTables)
								{
									if (InputTableRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
										if (InputTableRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
											if (InputTableRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
											{
												boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTableRun.m_szValidFrom, InputTableRun.m_szValidUntil);
												if (bRangeMatches == true)
												{
													if (InputTableRun.m_szRecordExitFields.length() > 0 && InputTableRun.m_szRecordExitCode.length() > 0)
													{
														InputTable = InputTableRun;
														bOk = true;
														break;
													}
												}
											}
								}
								if (bOk == false)
								{
									CCR = new ConsistencyCheckReturn();
									CCR.m_nErrorCode = 1059;
									CCR.m_cErrorType = 'E';
									CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for Replication Linkage %s, but the corresponding input table has incomplete record exit information.", new Object[] { szLinkageName });
								}
								else
								{
									// The exit code could be defined directly or it could be just a pointer into the ExitCoding table.
									if (InputTable.m_szRecordExitCode.indexOf("->") == 0)		// Pointer to ExitCoding.ExitName
									{
										String szCodeName = InputTable.m_szRecordExitCode.substring(2);
										ArrayList<RepoExitCoding> Exits = RepoExitCoding.get(InputTable.m_szGroupId, szCodeName, "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999");
										if (Exits != null && Exits.isEmpty() == false)
										{
											if (Exits != null)
												if (Exits.size() > 0)
												{
													bOk = false;
													CCR = new ConsistencyCheckReturn();
													CCR.m_nErrorCode = 1062;
													CCR.m_cErrorType = 'E';
													CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains a pointer to table 'ExitCoding' that has no code.", new Object[] { szLinkageName });
												}
										}
										else
										{
											bOk = false;
											CCR = new ConsistencyCheckReturn();
											CCR.m_nErrorCode = 1060;
											CCR.m_cErrorType = 'E';
											CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains an invalid pointer to table 'ExitCoding'.", new Object[] { szLinkageName });
										}
									}
									if (bOk == true)
									{
										// Check that all record exit fields exist as input fields.
										ArrayList<RepoInputField> TempInputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
										if (TempInputFields != null && TempInputFields.size() > 0)
										{
											// Split the comma separated list of record exit fields.
											ArrayList<String> ExitFieldList = new ArrayList<String>();
											String szRecordExitFields = InputTable.m_szRecordExitFields;
											String szRecordExitFieldName = "";
											int nIndex = szRecordExitFields.indexOf(",");
											while (nIndex != -1 || szRecordExitFields.length() > 0)
											{
												if (nIndex != -1)
												{
													szRecordExitFieldName = szRecordExitFields.substring(0, nIndex);
													szRecordExitFields = szRecordExitFields.substring(nIndex+1);
													szRecordExitFields = szRecordExitFields.trim();
												}
												else
												{
													szRecordExitFieldName = szRecordExitFields;
													szRecordExitFields = "";
												}
												szRecordExitFieldName = szRecordExitFieldName.trim();
												ExitFieldList.add(szRecordExitFieldName);
												nIndex = szRecordExitFields.indexOf(",");
											}
											String szRepoFieldName = "";
											boolean bFieldFound = false;
											for (String szExitFieldName : ExitFieldList)
											{
												bFieldFound = false;
												for (RepoInputField InputField : InputFields)
												{
													szRepoFieldName = InputField.m_szFieldName;
													if (szExitFieldName.equals(szRepoFieldName))
													{
														bFieldFound = true;
														break;
													}
												}
												if (bFieldFound == false)
													break;
											}
											if (bFieldFound == false)
											{
												CCR = new ConsistencyCheckReturn();
												CCR.m_nErrorCode = 1061;
												CCR.m_cErrorType = 'E';
												CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains a record exit field that does not exist.", new Object[] { szLinkageName });
											}
										}
									}
								}
							}
							else
							{
								CCR = new ConsistencyCheckReturn();
								CCR.m_nErrorCode = 1058;
								CCR.m_cErrorType = 'E';
								CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but no convert condition parameter has been defined.", new Object[] { szLinkageName });
							}
							if (CCR != null)
							{
								String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
								CCR.m_PossibleAction.add(szPossibleAction);
								if (CCR.m_nErrorCode == 1060)		// ExitCoding
								{
									szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondParm1 = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
									szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete pointer to table 'ExitCoding';SQL=%s", new Object[] { szUpdate });
									CCR.m_PossibleAction.add(szPossibleAction);
								}
								String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
								CCR.m_PossibleAction.add(szPossibleAction);
								ResultList.add(CCR);
							}
						}
					
		return nRc;
	}

}
