package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Runs consistency checks over the repository's output tables and targets; findings go into
 * ResultList as ConsistencyCheckReturn entries rather than being thrown.
 */
public class RepoConsistencyCheck {
	/**
	 * Filled lazily on the first check and reused by later calls on this instance; a null result
	 * is not cached, so the next call reads again.
	 */
	ArrayList<RepoOutputTable> m_OutputTables = null;
	/*-------------------------------------------------------------------------
	| 																		  |
	| CheckOutputTables														  |
	|																		  |
	| Check all output tables against the output targets					  |
	| Check all output tables if required key constraints are fulfilled       |
	|-------------------------------------------------------------------------*/
	int CheckOutputTables (boolean [] pbCheckCancelButton, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		// Returns 8 when tables or targets cannot be read and 768 when cancelled inside the
		// per-table loop; otherwise 1297 if a target range mismatch was found, else 0.
		int nRc = 0;
		int rc = 0;
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] {"OutputTables"}));
		if (m_OutputTables == null)
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if (OutputTables == null)
			return 8;
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", "");
		if (OutputTargets == null)
			return 8;
		/* ---------------------------------------------------------------------
		 * Easiest case: If target and table have the same validity period,
		 * there must be a matching target. In the other case, we have to find
		 * a matching target and check the validity period.
		 * Additionally, two targets with the same name - but different
		 * validity - can exist. These are collected and adjacent ones are
		 * collapsed into one.
		 * --------------------------------------------------------------------- */
		ArrayList<RepoOutputTarget> TargetList = new ArrayList<RepoOutputTarget>();
		boolean fFound = false;
		int nCheck = 0;
		if (OutputTargets != null && OutputTargets.size() > 0) {
			/*
			 * Search for pairs. The first one will have the end of its validity period
			 * extended, the adjacent second one will be removed 
			 */
			ArrayList<RepoOutputTarget> AlreadyHandled = new ArrayList<RepoOutputTarget>();
			ArrayList<RepoOutputTarget> SameTarget = new ArrayList<RepoOutputTarget>();
			for (RepoOutputTarget Target : OutputTargets) {
				AlreadyHandled.add(Target);
				SameTarget.clear();
				SameTarget.add(Target);
				for (RepoOutputTarget Run : OutputTargets) {
					if (!AlreadyHandled.contains(Run)) {
						if (Run.m_szGroupId.equals(Target.m_szGroupId) && Run.m_szOutputTargetName.equals(Target.m_szOutputTargetName)) {
							AlreadyHandled.add(Run);
							SameTarget.add(Run);
						}
					}
				}
				if (SameTarget.size() >= 2) {
					/* We have a potential match. Sort the list by start of validity */
					for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++) {
						RepoOutputTarget Act = SameTarget.get(nRun);
						RepoOutputTarget Next = SameTarget.get(nRun + 1);
						if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0) {
							// Swap
							int nPosAct = SameTarget.indexOf(Act);
							int nPosNext = SameTarget.indexOf(Next);
							SameTarget.set(nPosAct, Next);
							SameTarget.set(nPosNext, Act);
							nRun = -1;
						}
					}
					// Search for adjacent targets ...
					boolean bSomethingChanged = false;
					do {
						bSomethingChanged = false;
						for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++) {
							RepoOutputTarget Act = SameTarget.get(nRun);
							RepoOutputTarget Next = SameTarget.get(nRun + 1);
							// Adjacent only when Next starts exactly at Import.IncreaseByMicro of
							// Act's end; overlapping or equal bounds are not merged.
							if (Next.m_szValidFrom.equals(Import.IncreaseByMicro(Act.m_szValidUntil))) {
								// This changes the target object itself, so the table matching
								// below sees the merged range.
								Act.m_szValidUntil = Next.m_szValidUntil;
								SameTarget.remove(Next);
								bSomethingChanged = true;
								// The list just shrank, so the scan restarts from the beginning
								// until a full pass merges nothing.
								break;
							}
						}
					} while (bSomethingChanged);
					// Copy all entries into one new list
					TargetList.addAll(SameTarget);
				} else {
					TargetList.add(Target);
				}
			}
		}
		 
		for (var OutputTable : OutputTables) {
			fFound = false;
			nCheck = 0;
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of output table %s.%s.%s", new Object[] {
				OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable}));
			RepoOutputTarget FoundOutputTarget = null;
			if (TargetList != null && TargetList.size() > 0) {
				int nTarget = 0;
				for (nTarget = 0; nTarget < TargetList.size(); nTarget++) {
					RepoOutputTarget OutputTarget = TargetList.get(nTarget);
					if (OutputTarget.m_szGroupId.equals(OutputTable.m_szGroupId) && OutputTarget.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						// We have a potential hit. Now check the validity periods
						boolean fRangeMatches = RangeMatches(OutputTable.m_szValidFrom, OutputTable.m_szValidUntil,
							OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);
						// Remembers the last same-name target even when its range does not match.
						FoundOutputTarget = OutputTarget;
						if (fRangeMatches) {
							fFound = true;
							break;
						}
					}
				}
				// Second pass: any same-name target counts as found, and TargetTableRangeCheck
				// decides whether its range is off.
				if (fFound == false) {
					// Output target with same name, but not matching validity period ...
					for (nTarget = 0; nTarget < TargetList.size(); nTarget++) {
						RepoOutputTarget OutputTarget = TargetList.get(nTarget);
						if (OutputTarget.m_szGroupId.equals(OutputTable.m_szGroupId) && OutputTarget.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
							// Potential hit, but validity period does not match.
							nCheck = TargetTableRangeCheck(OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil,
								OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
							fFound = true;
							FoundOutputTarget = OutputTarget;
							if (nCheck != 0) {
								// Only this path changes the return code; a missing target (1072)
								// is reported through ResultList alone.
								nRc = 1297;	// 1297: Output target validity range not matching
								break;
							}
						}
					}
				}
			}
			// Reached both when no target has the name and when one does but its range is off.
			if (!fFound || nCheck != 0) {
				/* -------------------------------------------------------
				 * We have to create a consistency check return structure
				 * to handle the error.
				 * ------------------------------------------------------- */
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!fFound) {
					CCR.m_nErrorCode = 1072;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output target for output table %s.%s.%s exists.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
				} else if (nCheck == 1 && FoundOutputTarget != null) {
					CCR.m_nErrorCode = 1297;  	// 1297: Output target validity range not matching
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output target exists for output table %s.%s.%s, but the validity period does not match.",
						new Object[] {OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The end of the validity period of the target does not match the table: move the end of the target's interval
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szValidUntil, FoundOutputTarget.m_szGroupId, FoundOutputTarget.m_szOutputTargetName, FoundOutputTarget.m_szValidFrom, FoundOutputTarget.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Update the end of the validity period of the output target;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
				} else if (nCheck == 2 && FoundOutputTarget != null) {
					CCR.m_nErrorCode = 1297;  	// 1297: Output target validity range not matching
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output target exists for output table %s.%s.%s, but the validity period does not match.",
						new Object[] {OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The start of the validity period of the target does not match the table: move the start of the target's interval
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szValidFrom, FoundOutputTarget.m_szGroupId, FoundOutputTarget.m_szOutputTargetName, FoundOutputTarget.m_szValidFrom, FoundOutputTarget.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Update the start of the validity period of the output target;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
				}
				// Offered in every error case: a placeholder FILE target spanning the whole range
				// from the lowest to the highest timestamp literal.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTargets (GroupId, OutputTargetName, ValidFrom, ValidUntil, Description, "+
					"TargetType, ConnectionString, OutputFlags, OutputFileMode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s')", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999",
						"Created by consistency check", "FILE", "DUMMY", 0, "WRITE");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output target;SQL=%s", new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				// Delete output table
				ChangeObject changeObject = new ChangeObject ();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				ResultList.add(CCR);
			}
			/*
			 * Check whether the table named as key constraint of this table exists
			 */
			if (OutputTable.m_szKeyConstraintTo != null && OutputTable.m_szKeyConstraintTo.length() > 0) {
				 RepoOutputTable OutputTableReferencedByConstraint = null;
				 // The referenced table must belong to the same group and output target.
				 for (RepoOutputTable OutputTableTemp : OutputTables) {
					if (OutputTableTemp.m_szOutputTable.equals(OutputTable.m_szKeyConstraintTo) && OutputTableTemp.m_szGroupId.equals(OutputTable.m_szGroupId)
							 && OutputTableTemp.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						if (OutputTableTemp.m_szValidFrom.equals(OutputTable.m_szValidFrom) && OutputTableTemp.m_szValidUntil.equals(OutputTable.m_szValidUntil)) {
							// exact match
							OutputTableReferencedByConstraint = OutputTableTemp;
							break;
						} else if (OutputTableTemp.m_szValidUntil.equals("9999-99-99-99.99.99.999999")) {
							String szNow = TimeStamp.getNowUTC();
							if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") 
								&& OutputTable.m_szValidFrom.compareTo(szNow) < 0
								&& OutputTableTemp.m_szValidFrom.compareTo(szNow) < 0) {
								OutputTableReferencedByConstraint = OutputTableTemp;
								break;
							}
						}
					}
				}
				if (OutputTableReferencedByConstraint == null ) {
					/*
					 * Key constraint not existing: offer to remove it with
					 * UPDATE <SCHEMA><CREATOR>OutputTables SET KeyConstraintTo = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable ='%s' AND ValidFrom = '%s' AND ValidUntil = '%s'"
					 */
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1099;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s has specified output table %s as 'Constraints', but this table does not exist.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szKeyConstraintTo});
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTables SET KeyConstraintTo = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset of 'Constraints' property;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
			}
			 /*-----------------------------------------------------------------------------------------
			 * If the output table suppresses empty rows, check that no other table
			 * references it as key constraint ...
			 *-----------------------------------------------------------------------------------------*/ 
			if (OutputTable.m_szSupEmptyRowIns.equals("V") || OutputTable.m_szSupEmptyRowIns.equals("C")) {
				 RepoOutputTable OutputTableWithConstraint = null;
				 for (RepoOutputTable OutputTableTemp : OutputTables) {
					if (OutputTableTemp.m_szKeyConstraintTo.equals(OutputTable.m_szOutputTable) && OutputTableTemp.m_szGroupId.equals(OutputTable.m_szGroupId)
							 && OutputTableTemp.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						if (OutputTableTemp.m_szValidFrom.equals(OutputTable.m_szValidFrom) && OutputTableTemp.m_szValidUntil.equals(OutputTable.m_szValidUntil)) {
							// exact match
							OutputTableWithConstraint = OutputTableTemp;
							break;
						} else if (OutputTableTemp.m_szValidUntil.equals("9999-99-99-99.99.99.999999")) {
							String szNow = TimeStamp.getNowUTC();
							if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") 
								&& OutputTable.m_szValidFrom.compareTo(szNow) < 0
								&& OutputTableTemp.m_szValidFrom.compareTo(szNow) < 0) {
								OutputTableWithConstraint = OutputTableTemp;
								break;
							}
						}
					}
				}
				if (OutputTableWithConstraint != null) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1075;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s has property 'Suppress empty rows' specified, but is referenced by another table as 'Constraints'.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The offered action turns the property off on this table rather than removing
					// the other table's constraint.
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTables SET SupEmptyRowIns = 'N' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Deactivation of property 'Suppress empty rows';SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
			}
			// Check for output tables without fields
			int nRows = OutputTable.getNumberOfFields();
			// Reported as a warning ('W'), not an error, with deletion offered.
			if (nRows == 0) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1097;
				CCR.m_cErrorType = 'W';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s (%s - %s) has no fields.", new Object[] {
					OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil});
				ChangeObject changeObject = new ChangeObject ();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				ResultList.add(CCR);
			}
			// Checked after each table so a cancel stops the loop at once, skipping the follow-up
			// checks.
			rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
			// 768: cancelled by the user
			if (rc == 768) {
				return rc;
			}
		}
		/* ---------------------------------------------------------------------------
		 * A second task is checking the output tables for overlapping or gapping
		 * validity periods
		 * --------------------------------------------------------------------------- */
		rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
		if (rc != 768) {
			CheckForOutputLapsAndGaps (pbCheckCancelButton, labelState, ResultList, OutputTables);
		}
		/* ---------------------------------------------------------------------------
		 * Third task is to check the hierarchy for MongoDB dumps
		 * --------------------------------------------------------------------------- */
		rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
		if (rc != 768) {
			CheckForMongoHierarchy (pbCheckCancelButton, labelState, ResultList, OutputTables);
		}
		return nRc;
	}
	/**
	 * Groups tables by group, output target and table name, and hands each group once to
	 * CheckOutputValidityRange; always returns 0 and does not check for cancel.
	 */
	int CheckForOutputLapsAndGaps (boolean [] pbCheckCancelButton, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoOutputTable> OutputTables) {
		int nRc = 0;
		ArrayList<RepoOutputTable> AlreadyHandled = new ArrayList<RepoOutputTable>();
		ArrayList<RepoOutputTable> SameSource = new ArrayList<RepoOutputTable>();
		int nTable = 0;
		for (nTable = 0; nTable < OutputTables.size(); nTable++) {
			RepoOutputTable OutputTable = OutputTables.get(nTable);
			// Tables already pulled into an earlier group are skipped so each group is checked
			// once.
			if (!AlreadyHandled.contains(OutputTable)) {
				AlreadyHandled.add(OutputTable);
				SameSource.clear();
				SameSource.add(OutputTable);
				// Starting after nTable suffices because any earlier match would already have
				// grouped this table.
				for (int nRun = nTable + 1; nRun < OutputTables.size(); nRun++) {
					RepoOutputTable Run = OutputTables.get(nRun);
					if (Run.m_szGroupId.equals(OutputTable.m_szGroupId) && Run.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) && Run.m_szOutputTable.equals(OutputTable.m_szOutputTable)) {
						AlreadyHandled.add(Run);
						SameSource.add(Run);
					}
				}
				// The same SameSource list is cleared and refilled for every group, so the callee
				// sees only the current group.
				CheckOutputValidityRange (SameSource, ResultList);
			}
		}
		
		return nRc;
	}
}
