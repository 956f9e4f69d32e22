package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck {
	/**
	 * Filled on the first call and reused by later calls. Output fields added to the repository
	 * afterwards are not seen until this is set back to null.
	 */
	ArrayList<RepoOutputField>		m_OutputFields = null;

	// Checks output field tables against output fields, other output field tables and output tables,
	// and adds every problem found to ResultList.
	int		CheckOutputFieldTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int		nRc;
		int		nCancelRc;
		boolean		bFound;

		nRc = 0;
		nCancelRc = 0;

		// Read list of all OutputFields
		if (m_OutputFields == null)
			m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		ArrayList<RepoOutputField> OutputFields = m_OutputFields;
		// A null list means the read failed. An empty list is valid and only leads to more
		// findings.
		if (OutputFields == null)
			return 8;	// technical error

		// Read list of all OutputFieldTables
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[]{"OutputFieldTables"}));
		ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		if (OutputFieldTables == null)
			return 8;	// technical error

		// OutputFieldTables should be used by OutputFields or by other OutputFieldTables
		// The OutputFieldTables can reference other OutputFieldTables or OutputTables

		for (RepoOutputFieldTable OutputFieldTable : OutputFieldTables) {
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of output field table %s.%s.%s.%s", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName }));

			bFound = false;
			for (RepoOutputField OutputField : OutputFields) {
				// A field refers to a table only when WithInTable equals TableName and GroupId,
				// OutputTargetName and OutputTableName are all equal. The same four-part key is
				// used for every match below.
				if (!OutputField.m_szWithInTable.equals(OutputFieldTable.m_szTableName))
					// This OutputField does not use this OutputFieldTable
					continue;
				if (!OutputFieldTable.m_szGroupId.equals(OutputField.m_szGroupId))
					continue;
				if (!OutputFieldTable.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName))
					continue;
				if (!OutputFieldTable.m_szOutputTableName.equals(OutputField.m_szOutputTableName))
					continue;

				// OK, this OutputField uses this OutputFieldTable. Now test validity dates.
				boolean	bRangeMatches = RangeMatches(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
				// An exact validity match is searched over all fields first. Only if none exists
				// does the second pass accept a partial overlap, so one exact reference outweighs
				// any number of overlapping ones.
				if (bRangeMatches) {
					// OK, the validity dates of both points are matching, we found the reference
					bFound = true;
					break;
				}
			}
			// A partial overlap still counts as use, but nRc records 1301 so a warning is reported
			// instead of the 1303 error.
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates [otherwise the table entry itself is unused]
				for (RepoOutputField OutputField : OutputFields) {
					if (OutputField.m_szWithInTable.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputField.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputField.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1301;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// Test if another OutputFieldTable uses this entry as SubTableOf with matching validity dates
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szSubTableOf.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeMatches) {
										// Validity dates match, reference found
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates [otherwise the table entry itself is unused]
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szSubTableOf.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1302;
										break;
									}
								}
							}
						}
					}
				}
			}

			// 1301 and 1302 come out as warnings ('W') and a table with no use at all as an error
			// ('E'). Each finding offers the same delete statement.
			if (!bFound || nRc == 1301 /* Reference with different but overlapping validity dates */ || nRc == 1302 /* Reference (SubTableOf) with different but overlapping validity dates */) {
				// This entry of the table is unused or only partly used
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1303;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s is not being used.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else if (nRc == 1301) {
					CCR.m_nErrorCode = 1301;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output field uses output field table %s.%s.%s.%s, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else if (nRc == 1302) {
					CCR.m_nErrorCode = 1302;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s is used by another output field table, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				}
				// Values are escaped because they are placed inside quoted literals. The row is
				// identified by all key columns plus ValidFrom and ValidUntil, so only this
				// validity period is deleted. The placeholder <SCHEMA><CREATOR> stays in the text
				// as it is.
				String	szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFieldTables where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(OutputFieldTable.m_szGroupId), escapeSqlLiteral(OutputFieldTable.m_szOutputTargetName), escapeSqlLiteral(OutputFieldTable.m_szOutputTableName), OutputFieldTable.m_nTableSequence, escapeSqlLiteral(OutputFieldTable.m_szTableName),
						escapeSqlLiteral(OutputFieldTable.m_szValidFrom), escapeSqlLiteral(OutputFieldTable.m_szValidUntil));
				// The action text keeps the SQL after ';SQL=', so the label and the statement stay
				// in one string.
				String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete output field table;SQL=%s", new Object[]{ szDelete });;
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				// Reset so the next check on this table starts without the previous warning code.
				nRc = 0;
			}

			if (OutputFieldTable.m_szSubTableOf.length() > 0) {
				// Every entry must have a correct SubTableOf.
				bFound = false;
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szTableName.equals(OutputFieldTable.m_szSubTableOf)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeMatches) {
										// Validity dates match, reference found
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szTableName.equals(OutputFieldTable.m_szSubTableOf)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1304;
										break;
									}
								}
							}
						}
					}
				}
			}
			// SubTableOf may also name an output table. That table is looked up by GroupId,
			// OutputTargetName and SubTableOf. OutputTableName is not part of this lookup.
			if (!bFound) {
				// If the table has no reference (subtable - table itself), it could be an reference to the output table
				// Test this here.
				ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szSubTableOf, "");
				// A null or empty result leaves bFound false, which is then reported as the 1305
				// error.
				if (OutputTables != null) {
					if (OutputTables.size() > 0) {
						for (RepoOutputTable OutputTableRun : OutputTables) {
							boolean	bRangeMatches = RangeMatches(OutputTableRun.m_szValidFrom, OutputTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
							if (bRangeMatches) {
								// Validity dates match, reference found
								bFound = true;
								break;
							}
						}
						if (!bFound) {
							// The reference validity dates may not match the validity dates of this entry in the table.
							// Test if we find at least one reference with overlapping validity dates
							for (RepoOutputTable OutputTableRun : OutputTables) {
								boolean	bRangeOverlaps = RangeOverlaps(OutputTableRun.m_szValidFrom, OutputTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
								if (bRangeOverlaps) {
									// Reference has other validity dates, but at least for a part of the range it matches
									bFound = true;
									nRc = 1304;
									break;
								}
							}
						}
					}
				}
			}

			// 1305, a missing subtable, is an error, and 1304, an overlapping period only, is a
			// warning.
			if (!bFound || nRc == 1304 /* Reference with different but overlapping validity dates */) {
				// This SubTableOf of the table is pointing to a not existing or only partly valid reference
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1305;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s references a subtable that does not exist.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else {
					CCR.m_nErrorCode = 1304;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s references a subtable, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				}
				// The suggested action clears SubTableOf instead of deleting the row, because the
				// table entry itself may still be in use.
				String	szDelete = String.format("update <SCHEMA><CREATOR>OutputFieldTables set SubTableOf = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(OutputFieldTable.m_szGroupId), escapeSqlLiteral(OutputFieldTable.m_szOutputTargetName), escapeSqlLiteral(OutputFieldTable.m_szOutputTableName), OutputFieldTable.m_nTableSequence, escapeSqlLiteral(OutputFieldTable.m_szTableName),
						escapeSqlLiteral(OutputFieldTable.m_szValidFrom), escapeSqlLiteral(OutputFieldTable.m_szValidUntil));
				String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'SubTableOf';SQL=%s", new Object[]{ szDelete });;
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}
			for (RepoOutputField OutputField : OutputFields) {
				// Fields without WithInTable need no table reference and are skipped.
				if (OutputField.m_szWithInTable.length() > 0) {
					// Every entry must have a correct WithInTable.
					for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
						if (OutputFieldTableRun.m_szTableName.equals(OutputField.m_szWithInTable)) {
							if (OutputField.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
								if (OutputField.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
									if (OutputField.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
										boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
										if (bRangeMatches) {
											// Validity dates match, reference found
											bFound = true;
											break;
										}
									}
								}
							}
						}
					}
					if (!bFound) {
						// The reference validity dates may not match the validity dates of this field.
						// Test if we find at least one reference with overlapping validity dates
						for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
							if (OutputFieldTableRun.m_szTableName.equals(OutputField.m_szWithInTable)) {
								if (OutputField.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
									if (OutputField.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
										if (OutputField.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
											boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
											if (bRangeOverlaps) {
												// Reference has other validity dates, but at least for a part of the range it matches
												bFound = true;
												nRc = 1306;
												break;
											}
										}
									}
								}
							}
						}
					}

					if (!bFound || nRc == 1306 /* Reference with different but overlapping validity dates */) {
						// This WithInTable of the field is pointing to a not existing or only partly valid reference
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						if (!bFound) {
							CCR.m_nErrorCode = 1307;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field %s.%s.%s.%s references an output field table that does not exist.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
						} else {
							CCR.m_nErrorCode = 1306;
							CCR.m_cErrorType = 'W';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field %s.%s.%s.%s references an output field table, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
						}
						// OutputFieldSeq is formatted with %s and not %d, so it is written out by
						// its string form.
						String	szDelete = String.format("update <SCHEMA><CREATOR>OutputFields set WithInTable = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %s AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
								escapeSqlLiteral(OutputField.m_szGroupId), escapeSqlLiteral(OutputField.m_szOutputTargetName), escapeSqlLiteral(OutputField.m_szOutputTableName), OutputField.m_nOutputFieldSeq, escapeSqlLiteral(OutputField.m_szOutputFieldName),
								escapeSqlLiteral(OutputField.m_szValidFrom), escapeSqlLiteral(OutputField.m_szValidUntil));
						String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'WithInTable';SQL=%s", new Object[]{ szDelete });;
						CCR.m_PossibleAction.add(szPossibleAction);

						ResultList.add(CCR);
						nRc = 0;
					}
				}
			}
			// Checked once per output field table. After 768 the remaining tables are skipped, and
			// findings already added stay in ResultList.
			nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
			if (nCancelRc == 768) {
				// Cancel was pressed, abort checks
				return nCancelRc;
			}
		}
		return nRc;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	private static String escapeSqlLiteral(String szValue) {
		if (szValue == null)
			return null;
		return szValue.replace("'", "''");
	}

}
