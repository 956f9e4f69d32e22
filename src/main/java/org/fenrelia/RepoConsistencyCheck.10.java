package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Repository consistency check for replication linkages. The four lists below are filled on first
 * use and kept for the lifetime of the instance.
 */
public class RepoConsistencyCheck {

	/**
	 * A null field means the list has not been loaded yet. These fields are never reset here, so a
	 * later call works on the data read by the first call.
	 */
	ArrayList<RepoInputTable> m_InputTables = null;
	ArrayList<RepoOutputTable> m_OutputTables = null;
	ArrayList<RepoInputField> m_InputFields = null;
	ArrayList<RepoOutputField> m_OutputFields = null;

	/**
	 * Checks every replication linkage of the current group against the repository's input and
	 * output tables and fields. It also checks the convert condition scope, then runs the convert
	 * procedure and condition parameter checks. Findings are appended to ResultList, so entries
	 * already in it are kept. The method returns 8 when a repository list reads as null and 768
	 * when checkWasCancelled reports 768. Otherwise it returns 0, because every warning code set
	 * in nRc is cleared after it is reported.
	 */
	int CheckReplicationLinkage(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;
		int nCancelRc = 0;

		if(m_InputTables == null) {
			m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		}
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		if(InputTables == null) return 8;

		if(m_OutputTables == null) {
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		}
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if(OutputTables == null) return 8;

		if(m_InputFields == null) {
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		}
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if(InputFields == null) return 8;

		if(m_OutputFields == null) {
			m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		}
		ArrayList<RepoOutputField> OutputFields = m_OutputFields;
		if(OutputFields == null) return 8;

		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","ReplicationLinkage"));
		// Linkages are read on every call, unlike the four cached lists above.
		ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "", "", "");
		if(ReplicationLinkages == null) return 8;

		for(RepoReplicationLinkage ReplicationLinkage: ReplicationLinkages) {
			// The message has eight slots, one for each part of the input and output path. The
			// group id fills slot 1 and slot 5.
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of replication linkage %s.%s.%s.%s - %s.%s.%s.%s"
						,ReplicationLinkage.m_szGroupId
						,ReplicationLinkage.m_szInputSourceType
						,ReplicationLinkage.m_szInputSourceName
						,ReplicationLinkage.m_szInputFieldName
						,ReplicationLinkage.m_szGroupId
						,ReplicationLinkage.m_szOutputTargetName
						,ReplicationLinkage.m_szOutputTableName
						,ReplicationLinkage.m_szOutputFieldName
						));

			boolean bFound = false;
			// A "*NOSOURCE*" field name has no input side, so it passes the input table check here
			// and the input field check further down.
			if(ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
				bFound = true;
			}
			else {
				// The input table check runs unless group, source type and source name are all
				// "DEFAULT". A linkage with all three set to "DEFAULT" is taken as having its
				// input table.
				if(!ReplicationLinkage.m_szGroupId.equals("DEFAULT") || !ReplicationLinkage.m_szInputSourceType.equals("DEFAULT") || ! ReplicationLinkage.m_szInputSourceName.equals("DEFAULT")) {
					for(RepoInputTable InputTable: InputTables) {
						if(InputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputTable.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputTable.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName)) {
							boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					// The overlap search runs only after no exact match was found. An exact match
					// anywhere in the list therefore wins over an earlier entry that only
					// overlaps.
					if(!bFound) {
						for(RepoInputTable InputTable: InputTables) {
							if(InputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputTable.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputTable.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName)) {
								boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									// nRc carries the overlap case into the reporting block below.
									// It is cleared again there, so the next check starts from 0.
									nRc = 1286;
									break;
								}
							}
						}
					}
				}
				else {
					bFound = true;
				}
			}
			// Each of the four checks adds at most one result per linkage. With no table or field
			// at all it adds an error ('E'). When one exists but its range only overlaps, it adds
			// a warning ('W'). An exact range match adds nothing.
			if(!bFound || nRc == 1286) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1030;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1286;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				// Proposes a new input table with the linkage's key and validity range, filling
				// the other columns with fixed defaults. Only the linkage values go through
				// sqlLiteral, because they are placed inside quoted literals. The fixed strings
				// contain no quotes. "<SCHEMA><CREATOR>" stays in the text as written.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						"Created by consistency check",
						"",
						"",
						"0101002",
						1200,
						"",
						0,
						0,
						0,
						0,
						"",
						0,
						"",
						"",
						"",
						0,
						0,
						"",
						"",
						"",
						"");
				// Each possible action is a translated label followed by ";SQL=" and the
				// statement.
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				// The where clause names all eleven key and validity columns, so it matches only
				// this exact linkage row.
				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				// Clearing nRc here keeps a stale 1286 from being read as a later check's warning
				// code. It also keeps the method's final return value at 0.
				nRc = 0;
			}

			// Lets a cancel take effect between checks. A return of 768 ends the whole run at
			// once, and the results added so far stay in ResultList.
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Reset before the output table check so that the result of the input table check is
			// not carried over.
			bFound = false;
			for(RepoOutputTable OutputTable: OutputTables) {
				if(OutputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputTable.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputTable.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName)) {
					boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			if(!bFound) {
				for(RepoOutputTable OutputTable: OutputTables) {
					if(OutputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputTable.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputTable.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName)) {
						boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1288;
							break;
						}
					}
				}
			}
			if(!bFound || nRc == 1288) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1032;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1288;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				// Proposes a new output table for the linkage's target, table and output validity
				// range. All columns are character literals, with "Y"/"N" flags as the defaults.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
					sqlLiteral(ReplicationLinkage.m_szGroupId),
					sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
					sqlLiteral(ReplicationLinkage.m_szOutputTableName),
					sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
					sqlLiteral(ReplicationLinkage.m_szOutputValidUntil),
					"Created by consistency check",
					"",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"Y",
					"N",
					"",
					"N",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Reset before the input field check. Linkages skipped by the "*TABIND" test add no
			// result in this step.
			bFound = false;
			// Field names starting with "*TABIND" skip the input field check entirely and are
			// never reported. The test is for a prefix at position 0, not for containment anywhere
			// in the name.
			if(ReplicationLinkage.m_szInputFieldName.indexOf("*TABIND") != 0) {
				if(!ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
					bFound = false;
					for(RepoInputField InputField: InputFields) {
						if(InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) && InputField.m_szFieldName.equals(ReplicationLinkage.m_szInputFieldName)) {
							boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputField.m_szValidFrom, InputField.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					if(!bFound) {
						for(RepoInputField InputField: InputFields) {
							if(InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) && InputField.m_szFieldName.equals(ReplicationLinkage.m_szInputFieldName)) {
								boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputField.m_szValidFrom, InputField.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									nRc = 1287;
									break;
								}
							}
						}
					}
				}
				else {
					bFound = true;
				}
				// As a fallback, an input field that is not in the cached list may be a table
				// index field of a subtable. This list is read from the repository once per
				// linkage and is not cached. If the read returns null, the field counts as
				// missing.
				if(!bFound) {
					ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, 0, "", "", "");
					if(InputFieldTables != null) {
						for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
							if(InputFieldTable.m_szTabIndexField.equals(ReplicationLinkage.m_szInputFieldName) && InputFieldTable.m_szSubTableOf.equals(ReplicationLinkage.m_szInputSourceName)) {
								// Unlike the other checks, the field table's range is passed first
								// and the linkage's range second.
								boolean bRangeMatches = RangeMatches(InputFieldTable.m_szValidFrom, InputFieldTable.m_szValidUntil, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil);
								if(bRangeMatches) {
									bFound = true;
									break;
								}
							}
						}
						if(!bFound) {
							for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
								if(InputFieldTable.m_szTabIndexField.equals(ReplicationLinkage.m_szInputFieldName) && InputFieldTable.m_szSubTableOf.equals(ReplicationLinkage.m_szInputSourceName)) {
									boolean bRangeOverlaps = RangeOverlaps(InputFieldTable.m_szValidFrom, InputFieldTable.m_szValidUntil, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil);
									if(bRangeOverlaps) {
										bFound = true;
										nRc = 1287;
										break;
									}
								}
							}
						}
						
					}
				}
				if(!bFound || nRc == 1287) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					if(!bFound) {
						CCR.m_nErrorCode = 1031;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szInputSourceType,
								ReplicationLinkage.m_szInputSourceName,
								ReplicationLinkage.m_szInputFieldName,
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szOutputTargetName,
								ReplicationLinkage.m_szOutputTableName,
								ReplicationLinkage.m_szOutputFieldName
						);
					}
					else {
						CCR.m_nErrorCode = 1287;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szInputSourceType,
								ReplicationLinkage.m_szInputSourceName,
								ReplicationLinkage.m_szInputFieldName,
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szOutputTargetName,
								ReplicationLinkage.m_szOutputTableName,
								ReplicationLinkage.m_szOutputFieldName
						);
					}

					// For a missing input field, the only proposed action is deleting the linkage.
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							sqlLiteral(ReplicationLinkage.m_szGroupId),
							sqlLiteral(ReplicationLinkage.m_szInputSourceType),
							sqlLiteral(ReplicationLinkage.m_szInputSourceName),
							sqlLiteral(ReplicationLinkage.m_szInputFieldName),
							sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
							sqlLiteral(ReplicationLinkage.m_szOutputTableName),
							sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
							sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
							sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
					CCR.m_PossibleAction.add(szPossibleAction);

					ResultList.add(CCR);
					nRc = 0;
				}
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Output fields are matched on group, target, table and field name, using the
			// linkage's output validity range.
			bFound = false;
			for(RepoOutputField OutputField: OutputFields) {
				if(OutputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputField.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputField.m_szOutputTableName.equals(ReplicationLinkage.m_szOutputTableName) && OutputField.m_szOutputFieldName.equals(ReplicationLinkage.m_szOutputFieldName)) {
					boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			if(!bFound) {
				for(RepoOutputField OutputField: OutputFields) {
					if(OutputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputField.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputField.m_szOutputTableName.equals(ReplicationLinkage.m_szOutputTableName) && OutputField.m_szOutputFieldName.equals(ReplicationLinkage.m_szOutputFieldName)) {
						boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1289;
							break;
						}
					}
				}
			}

			if(!bFound || nRc == 1289) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1038;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1289;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
					sqlLiteral(ReplicationLinkage.m_szGroupId),
					sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
					sqlLiteral(ReplicationLinkage.m_szOutputTableName),
					sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
					sqlLiteral(ReplicationLinkage.m_szOutputValidUntil),
					"Created by consistency check",
					"",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"Y",
					"N",
					"",
					"N",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// An empty scope is allowed. Otherwise it must be exactly one of "F", "R", "S", "C" or
			// "T", and the comparison is case-sensitive.
			if(ReplicationLinkage.m_szConvertCondScope.length() > 0) {
				if(!ReplicationLinkage.m_szConvertCondScope.equals("F") && !ReplicationLinkage.m_szConvertCondScope.equals("R") && !ReplicationLinkage.m_szConvertCondScope.equals("S") && !ReplicationLinkage.m_szConvertCondScope.equals("C") && !ReplicationLinkage.m_szConvertCondScope.equals("T")) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1039;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s.%s.%s.%s - %s.%s.%s.%s has an invalid convert condition scope.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);

					// The proposed repair sets the scope to the empty string rather than deleting
					// the linkage.
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondScope = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							sqlLiteral(ReplicationLinkage.m_szGroupId),
							sqlLiteral(ReplicationLinkage.m_szInputSourceType),
							sqlLiteral(ReplicationLinkage.m_szInputSourceName),
							sqlLiteral(ReplicationLinkage.m_szInputFieldName),
							sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
							sqlLiteral(ReplicationLinkage.m_szOutputTableName),
							sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
							sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
							sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition scope;SQL=%s",szUpdate);
					CCR.m_PossibleAction.add(szPossibleAction);

					ResultList.add(CCR);
					nRc = 0;
				}
			}

			// The return values of these two checks are not used here. The loop only stops at the
			// next checkWasCancelled call that returns 768.
			CheckConvertProcParms(fAbort, labelState, ResultList, ReplicationLinkage, ReplicationLinkages, InputFields);
			CheckConvertConditionParms(fAbort, labelState, ResultList, ReplicationLinkage, ReplicationLinkages, InputTables, InputFields);
		}
		return nRc;
	}

	/**
	 * Doubles single quotes so that a value can sit inside a '...' SQL literal, for example O'Neil
	 * becomes O''Neil. A null value stays null, and String.format then writes it as "null".
	 */
	private static String sqlLiteral(String szValue) {
		return szValue == null ? null : szValue.replace("'", "''");
	}

}
