package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck {

	ArrayList<RepoInputTable> 			m_InputTables = null;
	ArrayList<RepoInputField> 			m_InputFields = null;
	
	void CheckOutputValidityRange(ArrayList<RepoOutputTable> OutputTables, ArrayList<ConsistencyCheckReturn> ResultList) {

		if (OutputTables == null)
			return;

		// sorting is necessary
		if (OutputTables.size() >= 2) {
			for (int nRun = 0; nRun < OutputTables.size() - 1; ++nRun) {
				RepoOutputTable Act = OutputTables.get(nRun);
				RepoOutputTable Next = OutputTables.get(nRun + 1);
				if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0) {
					int nPosAct = OutputTables.indexOf(Act);
					int nPosNext = OutputTables.indexOf(Next);
					OutputTables.set(nPosAct, Next);
					OutputTables.set(nPosNext, Act);
					nRun = -1;
				}
			}
		}

		// only one table exists
		if (OutputTables.size() == 1) {
			RepoOutputTable OutputTable = OutputTables.get(0);
			if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") == false) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1074;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for output table %s.%s.%s is not complete.", new Object[] { OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable });

				RepoOutputTable ObjectAfter = OutputTable.clone();
				ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
				ChangeObject changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = ObjectAfter;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);

				ResultList.add(CCR);
			}
		}
		// more than one entry exists
		else if (OutputTables.size() >= 2) {
			RepoOutputTable LastTableWithError = null;
			for (int nRun = 0; nRun < OutputTables.size() - 1; ++nRun) {
				RepoOutputTable Act = OutputTables.get(nRun);
				RepoOutputTable Next = OutputTables.get(nRun + 1);
				
				// is there a gap between the entries ?
				if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1087;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A gap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

					RepoOutputTable ObjectAfter = Act.clone();
					ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Act.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table before the gap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid until", new Object[0]) });
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					ObjectAfter = Next.clone();
					ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Next.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table after the gap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid from", new Object[0]) });
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					ResultList.add(CCR);
					LastTableWithError = Next;
				}
				// is there overlap between the entries ?
				else if (Import.IncreaseByMicro(Act.m_szValidUntil).compareTo(Next.m_szValidFrom) > 0) {
					// all is overlapped
					if (Act.m_szValidUntil.compareTo(Next.m_szValidUntil) >= 0) {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1089;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A complete overlap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

						ChangeObject changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = null;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete the embedded output table.", new Object[0]);
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ResultList.add(CCR);
					}
					// only a part is overlapped
					else {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1088;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An overlap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

						RepoOutputTable ObjectAfter = Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
						ChangeObject changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table after the overlap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid from", new Object[0]) });
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ObjectAfter = Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table before the overlap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid until", new Object[0]) });
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ResultList.add(CCR);
					}
					LastTableWithError = Next;
				}
			}
			// check the last entry
			RepoOutputTable Last = OutputTables.get(OutputTables.size() - 1);
			if (Last != null && Last != LastTableWithError) {
				if (Last.m_szValidUntil.equals("9999-99-99-99.99.99.999999") == false) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1074;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for output table %s.%s.%s is not complete.", new Object[] { Last.m_szGroupId, Last.m_szOutputTargetName, Last.m_szOutputTable });

					RepoOutputTable ObjectAfter = Last.clone();
					ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = null;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);

					ResultList.add(CCR);
				}
			}
		}
	}
	
	int CheckForMongoHierarchy(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoOutputTable> OutputTables) {
		int nRc = 0;

		for (RepoOutputTable OutputTable : OutputTables) {
			if (OutputTable.m_szMongoDBParentTable.length() > 0) {
				boolean bParentFound = false;
				
				for (RepoOutputTable run : OutputTables) {
					if (run.m_szOutputTable.equals(OutputTable.m_szMongoDBParentTable)) {
						bParentFound = true;
						break;
					}
				}
				
				if (!bParentFound) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1408;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s (%s - %s) references a not existing Mongo DB parent document.", new Object[] { OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil });

					RepoOutputTable ObjectAfter = OutputTable.clone();
					ObjectAfter.m_szMongoDBParentTable = "";
					ObjectAfter.m_nMongoDBDepth = 0;
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = OutputTable.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Remove the Mongo DB parent document reference.", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);

					ResultList.add(CCR);
				}
			}
		}
		
		return nRc;
	}
	
	int CheckFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;

		// check the input fields
		nRc = CheckInputFields(fAbort, labelState, ResultList);
		if ((nRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
			return nRc;

		// check the output fields
		nRc = CheckOutputFields(fAbort, labelState, ResultList);
		if ((nRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
			return nRc;
		
		return nRc;
	}
	
	int CheckInputFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;
		int nCancelRc = 0;
		
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "InputFields" }));
		
		if (m_InputTables == null)
			m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		if (InputTables == null)
			return 8;
		
		if (m_InputFields == null)
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if (InputFields == null)
			return 8;
		
		for (RepoInputField InputField : InputFields) {
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of input field %s.%s.%s.%s", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName }));

			boolean bFound = false;
			// check if there is a table
			for (RepoInputTable InputTable : InputTables) {
				if (InputField.m_szGroupId.equals(InputTable.m_szGroupId) == false)
					continue;
				if (InputField.m_szSourceType.equals(InputTable.m_szSourceType) == false)
					continue;
				if (InputField.m_szSourceName.equals(InputTable.m_szSourceName) == false)
					continue;
				
				boolean bRangeMatches = RangeMatches(InputField.m_szValidFrom, InputField.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
				if (bRangeMatches) {
					bFound = true;
					break;
				}
			}
			
			// no matching element found
			if (!bFound) {
				// check if there is a table that overlaps
				for (RepoInputTable InputTable : InputTables) {
					if (InputField.m_szGroupId.equals(InputTable.m_szGroupId) == false)
						continue;
					if (InputField.m_szSourceType.equals(InputTable.m_szSourceType) == false)
						continue;
					if (InputField.m_szSourceName.equals(InputTable.m_szSourceName) == false)
						continue;
					
					boolean bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom, InputField.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					if (bRangeOverlaps) {
						bFound = true;
						nRc = 1280; // no matching table, but an overlapping one exists
						break;
					}
				}
			}
			
			if (bFound && InputField != null && InputField.m_szRedefineOfField.length() > 0) {
				int nSequenceNumberRedefining = InputField.m_nFieldSequence;

				boolean bRedefinedFieldExists = false;
				for (RepoInputField InputFieldTemp : InputFields) {
					if (InputFieldTemp.m_szGroupId.equals(InputField.m_szGroupId) == false)
						continue;
					if (InputFieldTemp.m_szFieldName.equals(InputField.m_szRedefineOfField) == false)
						continue;
					if (InputFieldTemp.m_szSourceType.equals(InputField.m_szSourceType) == false)
						continue;
					if (InputFieldTemp.m_szSourceName.equals(InputField.m_szSourceName) == false)
						continue;

					boolean bRangeMatches = RangeMatches(InputField.m_szValidFrom, InputField.m_szValidUntil, InputFieldTemp.m_szValidFrom, InputFieldTemp.m_szValidUntil);
					boolean bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom, InputField.m_szValidUntil, InputFieldTemp.m_szValidFrom, InputFieldTemp.m_szValidUntil);
					if (bRangeMatches || bRangeOverlaps) {
						int nSequenceNumberRedefined = InputFieldTemp.m_nFieldSequence;
						
						if (nSequenceNumberRedefined > nSequenceNumberRedefining) {
							ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
							CCR.m_nErrorCode = 1085;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s redefines a field with a wrong sequence number.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });

							String szUpdate = String.format("update <SCHEMA><CREATOR>InputFields set RedefineOfField = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
									InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
							String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'RedefineOfField';SQL=%s", new Object[] { szUpdate });
							CCR.m_PossibleAction.add(szPossibleAction);
							ResultList.add(CCR);
							nRc = 0;
						}
						bRedefinedFieldExists = true;
						break;
					}
				}
				
				if (!bRedefinedFieldExists) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1086;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s redefines a field that does not exist.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });

					String szUpdate = String.format("update <SCHEMA><CREATOR>InputFields set RedefineOfField = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
									InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'RedefineOfField';SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}
			
			if (bFound && nRc != 1280)
				;
			else {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1024;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for field %s.%s.%s.%s.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });
				}
				else {
					CCR.m_nErrorCode = 1280;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for field %s.%s.%s.%s, but the validity period does not match.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });
				}
				
				String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) " +
						"values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
							InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil, "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
				CCR.m_PossibleAction.add(szPossibleAction);
				
				String szDelete = String.format("delete from <SCHEMA><CREATOR>InputFields where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s", new Object[] { szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				
				ResultList.add(CCR);
				nRc = 0;
			}
			
			// was this check cancelled ?
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return nCancelRc;
		}
		
		return nRc;
	}
}
