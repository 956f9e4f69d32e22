package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck  {

	// input variables
	ArrayList<RepoInputField>		m_InputFields = null;

	/**
	 * check input field tables definitions
	 */
	int CheckInputFieldTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc;
		int nCancelRc;

		nRc = nCancelRc = 0;

		// read the input fields, unless they have already been read
		if (m_InputFields == null) {
			// The field list is loaded once and cached for later calls. A null result leaves the
			// cache empty, so the next call tries the load again.
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId,"",
					"",
					0,"","","");
		}
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if (InputFields == null) {
			// 8 means the repository read failed, and nothing has been added to ResultList at that
			// point.
			return 8;
		}

		// read input field tables
		setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",new Object[]{"InputFieldTables"}));
		ArrayList<RepoInputFieldTable> InputFieldTables =
				RepoInputFieldTable.get(Dashboard.getEnvironment().GroupId,
						"",
						"",
						0,
						"","","");
		if (InputFieldTables == null) {
			return 8;
		}

		for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
			setProgressBarLabelText(labelState,
					Dashboard.getEnvironment().Lang.GetText("Check of input field table %s.%s.%s.%s",
							new Object[]{InputFieldTable.m_szGroupId,
							InputFieldTable.m_szSourceType,
							InputFieldTable.m_szSourceName,
							InputFieldTable.m_szTableName}));

			// boolean set to false if we found an error
			boolean bFound = false;
			boolean bRangeMatches = false;
			boolean bRangeOverlaps = false;

			// check if this input field table is used by an inputfield directly
			// note: validity periods must match. If not, we use it but have
			// a "classic case of an overlap" or we have an "area without"
			for (RepoInputField InputField : InputFields) {
				// Matching needs the same table name plus equal group, source type and source
				// name. These string fields must be non-null, because equals is called on them.
				if (InputField.m_szWithInTable.equals(InputFieldTable.m_szTableName) &&
						InputFieldTable.m_szGroupId.equals(InputField.m_szGroupId) &&
						InputFieldTable.m_szSourceType.equals(InputField.m_szSourceType) &&
						InputFieldTable.m_szSourceName.equals(InputField.m_szSourceName)) {
					// All candidates are scanned for an exact range match before any overlap is
					// considered. A single loop would flag an overlap found earlier even when a
					// later entry matches exactly.
					bRangeMatches = RangeMatches(InputField.m_szValidFrom,
										InputField.m_szValidUntil,
										InputFieldTable.m_szValidFrom,
										InputFieldTable.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			// input field table definition not found? check if the input field uses it with any range
			// overlap
			if(!bFound) {
				// Only runs when no exact match exists anywhere. An overlap still counts as
				// "used", but it is reported as a warning.
				for (RepoInputField InputField : InputFields) {
					if (InputField.m_szWithInTable.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputField.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputField.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputField.m_szSourceName)) {
						// nRc is set to 1292 only together with bFound, so later fallbacks are
						// skipped and the report block below picks the code up.
						bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom,
								InputField.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1292; // not matching range
							break;
						}
					}
				}
			}

			// input field table definition not found? check if the input field table is used as a subtable
			// by another input field table with matching range/overlap
			if(!bFound) {
				// Fallback: the table counts as used when another table in the same group, source
				// type and source name names it in SubTableOf.
				for(RepoInputFieldTable InputFieldTableRun: InputFieldTables) {
					if (InputFieldTableRun.m_szSubTableOf.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeMatches) {
							bFound = true;
							break;
						}
					}
				}
			}
			// input field table definition not found? check if the input field table is used as a subtable
			// by another input field table with any range overlapping
			if(!bFound) {
				for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
					if (InputFieldTableRun.m_szSubTableOf.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						// The overlap counterpart for subtable usage is reported as 1293. It
						// cannot follow 1292, because that case already set bFound.
						bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1293; // not matching range
							break;
						}
					}
				}
			}

			// Reached when the table is unused or only overlaps. 'E' (1063) means nothing uses it,
			// and 'W' (1292/1293) means it is used but with a mismatched validity period. Both
			// propose the same delete.
			if (!bFound || nRc == 1292 || nRc == 1293) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					// input field table is not being used. propose to delete it
					CCR.m_nErrorCode = 1063;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s is not being used.",
							new Object[]{InputFieldTable.m_szGroupId,
							InputFieldTable.m_szSourceType,
							InputFieldTable.m_szSourceName,
							InputFieldTable.m_szTableName});
				}
				else {
					if(nRc == 1292) {
						// input field table is only used by input field but with overlapping period
						CCR.m_nErrorCode = 1292;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input field uses input field table %s.%s.%s.%s, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					else if(nRc == 1293) {
						// input field table is only used by input field table with overlapping period
						CCR.m_nErrorCode = 1293;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s is used by another input field table, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
				}
				String szDelete;
				// The key includes TableSequence and both validity bounds, so the statement
				// targets only this one row and not other periods of the same table. The
				// <SCHEMA><CREATOR> tokens stay in the text as they are.
				szDelete = String.format("delete from <SCHEMA><CREATOR>InputFieldTables where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(InputFieldTable.m_szGroupId),
						escapeSqlLiteral(InputFieldTable.m_szSourceType),
						escapeSqlLiteral(InputFieldTable.m_szSourceName),
						InputFieldTable.m_nTableSequence,
						escapeSqlLiteral(InputFieldTable.m_szTableName),
						escapeSqlLiteral(InputFieldTable.m_szValidFrom),
						escapeSqlLiteral(InputFieldTable.m_szValidUntil));
				// The proposed action is a localised label followed by ";SQL=" and the statement.
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete input field table;SQL=%s",new Object[]{szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				// Every warning code is cleared right after it is reported, so the next table
				// starts from 0 and the method returns 0 after a full run.
				nRc = 0;
			}

			// check, if there is a subtable defined, that it exists
			if(InputFieldTable.m_szSubTableOf.length() > 0) {
				// bFound is reused here, so it must be reset. Otherwise the usage result from
				// above would hide a missing subtable.
				bFound = false;
				// first check if the table exists within InputFieldTables
				for(RepoInputFieldTable InputFieldTableRun: InputFieldTables) {
					if(InputFieldTableRun.m_szTableName.equals(InputFieldTable.m_szSubTableOf) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeMatches) {
							bFound = true;
							break;
						}
					}
				}
				// not found? check if the subtable exists with any overlapping date range
				if(!bFound) {
					for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
						if (InputFieldTableRun.m_szTableName.equals(InputFieldTable.m_szSubTableOf) &&
								InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
								InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
								InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
							bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
									InputFieldTableRun.m_szValidUntil,
									InputFieldTable.m_szValidFrom,
									InputFieldTable.m_szValidUntil);
							if (bRangeOverlaps) {
								bFound = true;
								// Overlap with another input field table's period is a warning
								// (1294), not a missing subtable.
								nRc = 1294; // not matching range
								break;
							}
						}
					}
				}
				// not found. check if the table exists within inputtables
				if(!bFound) {
					// Last resort: the subtable may be a RepoInputTable, looked up by group,
					// source type and SubTableOf. A null or empty result falls through as not
					// found (1064).
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputFieldTable.m_szGroupId,
																						InputFieldTable.m_szSourceType,
																						InputFieldTable.m_szSubTableOf,
																						"");
					if(InputTables != null && InputTables.size() > 0) {
						for(RepoInputTable InputTableRun : InputTables) {
							bRangeMatches = RangeMatches(InputTableRun.m_szValidFrom,
									InputTableRun.m_szValidUntil,
									InputFieldTable.m_szValidFrom,
									InputFieldTable.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
						if(!bFound) {
							for(RepoInputTable InputTableRun : InputTables) {
								bRangeOverlaps = RangeOverlaps(InputTableRun.m_szValidFrom,
										InputTableRun.m_szValidUntil,
										InputFieldTable.m_szValidFrom,
										InputFieldTable.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									nRc = 1294; // not matching range
									break;
								}
							}
						}
					}
				}
				// subtable not found. report with proposed deletion of the subtable entry
				if(!bFound || nRc == 1294) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					if(!bFound) {
						CCR.m_nErrorCode = 1064;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s references a subtable that does not exist.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					else {
						CCR.m_nErrorCode = 1294;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s references a subtable, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					String szDelete;
					// The row is kept and only its SubTableOf reference is cleared, because the
					// table itself may still be in use.
					szDelete = String.format("update <SCHEMA><CREATOR>InputFieldTables set SubTableOf = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
							escapeSqlLiteral(InputFieldTable.m_szGroupId),
							escapeSqlLiteral(InputFieldTable.m_szSourceType),
							escapeSqlLiteral(InputFieldTable.m_szSourceName),
							InputFieldTable.m_nTableSequence,
							escapeSqlLiteral(InputFieldTable.m_szTableName),
							escapeSqlLiteral(InputFieldTable.m_szValidFrom),
							escapeSqlLiteral(InputFieldTable.m_szValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'SubTableOf';SQL=%s",new Object[]{szDelete});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}

			// check, for each input field, that the input field table it references exists
			for(RepoInputField InputField : InputFields) {
				if(InputField.m_szWithInTable.length() > 0) {
					// Same reset as above. A leftover true would suppress error 1065.
					bFound = false;
					// first check if the table exists within InputFieldTables
					for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
						if (InputFieldTableRun.m_szTableName.equals(InputField.m_szWithInTable) &&
								InputField.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
								InputField.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
								InputField.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
							bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
									InputFieldTableRun.m_szValidUntil,
									InputField.m_szValidFrom,
									InputField.m_szValidUntil);
							if (bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					if(!bFound) {
						for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
							if (InputFieldTableRun.m_szTableName.equals(InputField.m_szWithInTable) &&
									InputField.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
									InputField.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
									InputField.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
								bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
										InputFieldTableRun.m_szValidUntil,
										InputField.m_szValidFrom,
										InputField.m_szValidUntil);
								if (bRangeOverlaps) {
									bFound = true;
									nRc = 1295; //not matching range
									break;
								}
							}
						}
					}
					// input field table not found. report with proposed deletion of the referenced
					// input field table entry
					if(!bFound || nRc == 1295) {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						if(!bFound) {
							CCR.m_nErrorCode = 1065;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s references an input field table that does not exist.",
									new Object[]{InputField.m_szGroupId,
									InputField.m_szSourceType,
									InputField.m_szSourceName,
									InputField.m_szFieldName});
						}
						else {
							CCR.m_nErrorCode = 1295;
							CCR.m_cErrorType = 'W';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s references an input field table, but the validity period does not match.",
									new Object[]{InputField.m_szGroupId,
									InputField.m_szSourceType,
									InputField.m_szSourceName,
									InputField.m_szFieldName});
						}
						String szDelete;
						// The reference is cleared rather than the input field deleted. The key
						// includes FieldSequence and both validity bounds, so only this one row is
						// affected.
						szDelete = String.format("update <SCHEMA><CREATOR>InputFields set WithInTable = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
								escapeSqlLiteral(InputField.m_szGroupId),
								escapeSqlLiteral(InputField.m_szSourceType),
								escapeSqlLiteral(InputField.m_szSourceName),
								InputField.m_nFieldSequence,
								escapeSqlLiteral(InputField.m_szFieldName),
								escapeSqlLiteral(InputField.m_szValidFrom),
								escapeSqlLiteral(InputField.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'WithInTable';SQL=%s",new Object[]{szDelete});
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 0;
					}
				}
			}
			// Cancellation is polled once per table. On 768 the method returns at once, and
			// results already added to ResultList are kept.
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
				return nCancelRc;
			}
		}
		return nRc;
	}

	/**
	 * double single quotes so the value can be placed inside a quoted SQL string literal
	 */
	private static String escapeSqlLiteral(String szValue) {
		// Doubles single quotes for use inside a quoted literal; for example, it's becomes it''s.
		// Null stays null, and String.format then prints it as the text null.
		return szValue == null ? null : szValue.replace("'", "''");
	}

}
