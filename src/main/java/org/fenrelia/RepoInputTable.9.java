package org.fenrelia;

import java.util.ArrayList;

public class RepoInputTable {
	String m_szGroupId;
	String m_szSourceType;
	String m_szSourceName;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szUniqueKeyFields;

	/**
	 * Compatible only when all four type-class flags match.
	 */
	static boolean isFieldTypeCompatible(RepoInputField InputField, RepoOutputField OutputField) {
		boolean bIsCompatible = ((InputField.isBinaryType() == OutputField.isBinaryType()) &&
				(InputField.isCharType() == OutputField.isCharType()) &&
				(InputField.isNumType() == OutputField.isNumType()) &&
				(InputField.isTimeType() == OutputField.isTimeType()));
		return bIsCompatible;
	}

	static RepoInputTable createDb2UnloadTable(RepoInputTable InputTable,
			RepoChangeReturnStruct RCRStruct) {
		RepoInputTable UnloadInputTable = null;
		// Null input or any source type other than DB2/MVS returns null and leaves RCRStruct
		// untouched.
		if ((InputTable == null) || (InputTable.m_szSourceType.equals("DB2/MVS") == false)) {
			return null;
		}

		String szNewName = InputTable.m_szSourceName + "_UNLOAD";
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputTable.m_szGroupId,
				InputTable.m_szSourceType,
				szNewName,
				InputTable.m_szValidFrom);
		// An unload table with this name and valid-from date already exists, so nothing is created
		// and the code is 8.
		if ((InputTables != null) && (InputTables.size() > 0)) {
			RCRStruct.m_nRc = 8;
			RCRStruct.m_szSqlMsg = Dashboard.getEnvironment().Lang.GetText("Unload table for '%s' already exists!",
					new Object[] { InputTable.m_szSourceName });
			return null;
		}

		InputTable.getAllFromKf();
		UnloadInputTable = InputTable.clone();
		UnloadInputTable.m_szSourceName = szNewName;
		ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId,
				InputTable.m_szSourceType,
				InputTable.m_szSourceName,
				0,
				"",
				InputTable.m_szValidFrom,
				InputTable.m_szValidUntil);
		ArrayList<RepoInputField> InputFieldsNormalType = new ArrayList<RepoInputField>();
		ArrayList<RepoInputField> InputFieldsLobType = new ArrayList<RepoInputField>();
		ArrayList<RepoInputField> InputFieldsAll = new ArrayList<RepoInputField>();
		int nNormalSequence = 1;
		int nLobSequence = 1;
		for (RepoInputField InputField : InputFields) {
			// Clears the lowest bit so odd and even codes compare alike, e.g. 1405 and 1404 both
			// become 1404.
			int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
			// LOB field types are placed after all other fields
			if ((nType == 1404) || (nType == 1408)
					|| (nType == 1412)
					|| (nType == 1960) || (nType == 1964)
					|| (nType == 1968)) {
				InputFieldsLobType.add(InputField);
				InputField.m_nFieldSequence = nLobSequence++;
			} else {
				InputFieldsNormalType.add(InputField);
				InputField.m_nFieldSequence = nNormalSequence++;
			}
		}
		// shift sequence of LOB fields
		for (RepoInputField InputField : InputFieldsLobType) {
			// Moves LOB fields after the others, e.g. 5 normal and 2 LOB fields give the LOB
			// fields sequences 6 and 7.
			InputField.m_nFieldSequence += InputFieldsNormalType.size();
		}
		// combine field lists
		InputFieldsAll.addAll(InputFieldsNormalType);
		InputFieldsAll.addAll(InputFieldsLobType);

		String szResult = RepoDialogs.showUnloadFieldSelectionDialog(InputFieldsAll, InputFieldsNormalType.size());
		if ((szResult != null) && (szResult.equals("OK"))) {
			// Ok-Button pressed
			int nCount = 1;
			// Renumbers 1..n in final list order and moves each field to the unload table so it is
			// saved under the new name.
			for (RepoInputField InputField : InputFieldsAll) {
				InputField.m_nFieldSequence = nCount++;
				// point to the new unload table
				InputField.m_szSourceName = UnloadInputTable.m_szSourceName;
			}
		} else {
			// Cancel-Button pressed
			UnloadInputTable = null;
			// Cancel writes nothing and reports -2 with a null table.
			RCRStruct.m_nRc = -2;
			return UnloadInputTable;
		}
		// validate unique key fields
		if (UnloadInputTable.m_szUniqueKeyFields.length() > 0) {
			String[] KeyFields = UnloadInputTable.m_szUniqueKeyFields.split(",");
			if ((KeyFields != null) && (KeyFields.length > 0)) {
				for (int nKey = 0; nKey < KeyFields.length; nKey++) {
					String szKey = KeyFields[nKey].trim(); // delete blanks on start and end
					boolean bFound = false;
					for (RepoInputField InputField : InputFieldsAll) {
						if (szKey.equals(InputField.m_szFieldName)) {
							bFound = true;
							break;
						}
					}
					if (bFound == false) {
						// field is currently not in list, so delete it from list (whole entries only)
						StringBuilder sbKeys = new StringBuilder();
						// Rebuilds the list without every entry whose trimmed text equals the
						// missing key. Kept entries keep their own blanks, e.g. removing A from
						// "A, B" leaves " B".
						for (String szEntry : UnloadInputTable.m_szUniqueKeyFields.split(",")) {
							if (!szEntry.trim().equals(szKey)) {
								if (sbKeys.length() > 0) {
									sbKeys.append(",");
								}
								sbKeys.append(szEntry);
							}
						}
						UnloadInputTable.m_szUniqueKeyFields = sbKeys.toString();
					}
				}
				// delete comma at beginning and at end of field list
				if (UnloadInputTable.m_szUniqueKeyFields.startsWith(",")) {
					UnloadInputTable.m_szUniqueKeyFields = UnloadInputTable.m_szUniqueKeyFields.substring(1); // delete first comma
				}
				if (UnloadInputTable.m_szUniqueKeyFields.endsWith(",")) {
					UnloadInputTable.m_szUniqueKeyFields = UnloadInputTable.m_szUniqueKeyFields.substring(0, // delete last comma
							UnloadInputTable.m_szUniqueKeyFields.length() - 1);
				}
			}
		}

		// save the fields and tables to database
		ReturnStruct RS = RepoAccess.transactionStart();
		// Counts as an error only when bResult is false and an error code is set.
		if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
			RCRStruct.m_nRc = 768;
			RCRStruct.m_lSqlError = RS.lErrCode;
			RCRStruct.m_szSqlMsg = RS.szErrMsg;
			return null;
		}
		// The table is saved before its fields. The first failing field stops the loop, and any
		// failure rolls back the whole transaction.
		RepoChangeReturnStruct RCRS = RepoInputTable.change(null, UnloadInputTable, false, false);
		if ((RCRS != null) && (RCRS.m_nRc == 0)) {
			for (RepoInputField InputField : InputFieldsAll) {
				RCRS = RepoInputField.change(null, InputField, false, false, false);
				if ((RCRS != null) && (RCRS.m_nRc != 0)) {
					break;
				}
			}
		}
		if ((RCRS != null) && (RCRS.m_nRc == 0)) {
			RS = RepoAccess.transactionEnd(true); // commit
		} else {
			RS = RepoAccess.transactionEnd(false); // rollback
			UnloadInputTable = null;
		}
		// A failed commit or rollback overrides the earlier result code with 768.
		if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg = RS.szErrMsg;
		}
		RCRStruct.m_nRc = RCRS.m_nRc;
		RCRStruct.m_lSqlError = RCRS.m_lSqlError;
		RCRStruct.m_szSqlMsg = RCRS.m_szSqlMsg;
		return UnloadInputTable;
	}

	public boolean showDialogEdit() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableDialog();
	}

	public boolean showDialogListSqlHist() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListSqlHistDialog();
	}

	public boolean showDialogListAdaLF() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListAdaLFDialog();
	}

	public boolean showDialogListIdmsOD() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListIdmsODDialog();
	}

	public boolean showDialogListIdmsPD() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListIdmsPDDialog();
	}

	public boolean showDialogListDliAKey() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListDliAKey();
	}
}
