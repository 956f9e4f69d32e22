package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {
	private Environment currEnv =  Dashboard.getEnvironment();
	
	/**
	 * Also used as a per-import cache for OutputTargetOdbcSubType.
	 */
	Properties m_ImportProps = new Properties();

	private void fillSubTableValues(ImportTableStructure Table, RepoInputTable InputTable, RepoOutputTable OutputTable) {

		// get prefix for names of virtual sub tables
		final String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");
		final String szLetterCase = getImportPropertyString("OutputObject_LetterCase");

		// check key definitions of virtual tables
		nextTable: for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable subOut = sub.m_OutputTable;

			// assume no. of records of virt. table is unknown
			subOut.m_szSupEmptyRowIns = "V";

			for (ImportSubTableStructure run : Table.m_ObjectStructure.m_OutputSubTables) {

				RepoOutputTable runOut = run.m_OutputTable;

				// is another table a child of this one?
				if (runOut.m_szKeyConstraintTo.equals(subOut.m_szOutputTable)) {
					// has no. of records
					subOut.m_szSupEmptyRowIns = "N";
					// A single sub table that names this one in its key constraint is enough to
					// mark it "N". The labelled continue stops the inner scan and moves on to the
					// next candidate.
					continue nextTable;
				}
			}
		}

		// This loop must run after the one above, because it rewrites m_szOutputTable and
		// m_szKeyConstraintTo with the master name and prefix. The child check above compares the
		// raw, unprefixed names.
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable subOut = sub.m_OutputTable;

			// create info for nested tables

			createOracleNestedTables(OutputTable, subOut, sub.m_ParentOutputTable);

			// OutputTable
			subOut.m_szGroupId = OutputTable.m_szGroupId;
			subOut.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			// With master "CUST", prefix "V" and sub table "ADDR", this gives "CUST_VADDR".
			subOut.m_szOutputTable = OutputTable.m_szOutputTable + "_" + szVirtTablePrefix + subOut.m_szOutputTable;
			subOut.m_szValidFrom = OutputTable.m_szValidFrom;
			subOut.m_szValidUntil = OutputTable.m_szValidUntil;
			subOut.m_nDefaultCCSID = OutputTable.m_nDefaultCCSID;
			subOut.m_nDblDefaultCCSID = OutputTable.m_nDblDefaultCCSID;

			subOut.m_szUniqueKeyFields = correctOutputFieldnameList(subOut.m_szUniqueKeyFields);

			// relations to master table
			if (subOut.m_szKeyConstraintTo.length() > 0) {
				// A non-empty constraint names a sibling sub table, which gets the same
				// master_prefix naming as the tables themselves. An empty constraint links to the
				// master table directly.
				subOut.m_szKeyConstraintTo = OutputTable.m_szOutputTable + "_" + szVirtTablePrefix + subOut.m_szKeyConstraintTo;
			} else {
				subOut.m_szKeyConstraintTo = OutputTable.m_szOutputTable;
			}

			// Letter case is applied only to the key constraint, not to the table name built
			// above. The setting may be either the localized text or the single letter L or U.
			if (szLetterCase != null) {
				if ((szLetterCase.equals(currEnv.Lang.GetText("in lower case")))
						|| (szLetterCase.equals("L")))
					subOut.m_szKeyConstraintTo = subOut.m_szKeyConstraintTo.toLowerCase();
				else if ((szLetterCase.equals(currEnv.Lang.GetText("in upper case")))
						|| (szLetterCase.equals("U")))
					subOut.m_szKeyConstraintTo = subOut.m_szKeyConstraintTo.toUpperCase();
			}

			// OutputFields
			int nOutFieldSeq = 1;

			for (RepoOutputField subField : sub.m_OutputFields) {

				subField.m_szGroupId = subOut.m_szGroupId;
				subField.m_szOutputTargetName = subOut.m_szOutputTargetName;
				subField.m_szOutputTableName = subOut.m_szOutputTable;
				subField.m_szValidFrom = subOut.m_szValidFrom;
				subField.m_szValidUntil = subOut.m_szValidUntil;
				// Field sequence numbers restart at 1 for each sub table.
				subField.m_nOutputFieldSeq = nOutFieldSeq++;
				subField.m_szOutputFieldName = correctOutputFieldname(subField.m_szOutputFieldName);
			}

			// Linkages
			for (RepoReplicationLinkage subLinkage : sub.m_Linkages) {
				subLinkage.m_szGroupId = subOut.m_szGroupId;
				subLinkage.m_szInputSourceType = InputTable.m_szSourceType;
				subLinkage.m_szInputSourceName = InputTable.m_szSourceName;
				subLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
				subLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
				subLinkage.m_szOutputTargetName = subOut.m_szOutputTargetName;
				subLinkage.m_szOutputTableName = subOut.m_szOutputTable;
				subLinkage.m_szOutputValidFrom = subOut.m_szValidFrom;
				subLinkage.m_szOutputValidUntil = subOut.m_szValidUntil;
				subLinkage.m_szOutputFieldName = correctOutputFieldname(subLinkage.m_szOutputFieldName);
				// An alias source overrides the source type and name assigned just above. Validity
				// dates still come from the real input table.
				if (InputTable.m_szAliasSourceName.length() > 0) {
					subLinkage.m_szInputSourceType = InputTable.m_szAliasSourceType;
					subLinkage.m_szInputSourceName = InputTable.m_szAliasSourceName;
				}
			}
		}
	}

	private void fillFieldValues(ImportTableStructure Table, RepoInputTable InputTable,
			RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields,
			ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages) {
		for (int nField=0; nField<InputFields.size(); nField++) {
			RepoInputField InputField = InputFields.get(nField);
			InputField.m_szGroupId = InputTable.m_szGroupId;
			InputField.m_szSourceType = InputTable.m_szSourceType;
			InputField.m_szSourceName = InputTable.m_szSourceName;
			InputField.m_szValidFrom = InputTable.m_szValidFrom;
			InputField.m_szValidUntil = InputTable.m_szValidUntil;
			// Sequences are 1-based and follow list order.
			InputField.m_nFieldSequence = nField + 1;
			
			if (InputTable.m_szAliasSourceName.length() > 0) {
				InputField.m_szSourceType = InputTable.m_szAliasSourceType;
				InputField.m_szSourceName = InputTable.m_szAliasSourceName;
			}
		}				
		for (int nField=0; nField<OutputFields.size(); nField++) {
			RepoOutputField OutputField = OutputFields.get(nField);
			OutputField.m_szGroupId = OutputTable.m_szGroupId;
			OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
			OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
			OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
			OutputField.m_szOutputFieldName = correctOutputFieldname(OutputField.m_szOutputFieldName);
			OutputField.m_nOutputFieldSeq = nField + 1;
		}
		
		for (int nLink=0; nLink<Linkages.size(); nLink++) {
			RepoReplicationLinkage Linkage = Linkages.get(nLink);
			Linkage.m_szGroupId = InputTable.m_szGroupId;
			Linkage.m_szInputSourceType = InputTable.m_szSourceType;
			Linkage.m_szInputSourceName = InputTable.m_szSourceName;
			Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
			Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
			if (InputTable.m_szAliasSourceName.length() > 0) {
				Linkage.m_szInputSourceType = InputTable.m_szAliasSourceType;
				Linkage.m_szInputSourceName = InputTable.m_szAliasSourceName;
			}
			Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
			Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
			Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
			Linkage.m_szOutputFieldName = correctOutputFieldname(Linkage.m_szOutputFieldName);
		}

		return;
	}

	/**
	 * Keeps only the comma-separated names that exactly match an input field name after trimming,
	 * and joins them with ','. The list order and any repeats are kept. For fields A and B, "A, X
	 * ,B" gives "A,B". An empty input gives "".
	 */
	public static String checkKeyFields(String szKeyForKeyless, ImportTableStructure Table) {
		// check if key fields refer to existing input fields
		final ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
		final String szKeyFields[] = szKeyForKeyless.split(",");
		szKeyForKeyless = "";

		for (String szKeyField : szKeyFields) {
			szKeyField = szKeyField.trim();
			for (RepoInputField InputField : InputFields) {
				if (szKeyField.equals(InputField.m_szFieldName)) {
					if (szKeyForKeyless.length() > 0)
						szKeyForKeyless = szKeyForKeyless + ",";
					szKeyForKeyless = szKeyForKeyless + szKeyField;
					break;
				}
			}
		}

		return szKeyForKeyless;
	}

	/**
	 * Matching is exact and case sensitive. A null or empty type returns false.
	 */
	static boolean isSQLType(String szOutputTargetType) {
		
		if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
			return false;

		if (szOutputTargetType.equals("DB2")) return true;
		if (szOutputTargetType.equals("DRDA")) return true;
		if (szOutputTargetType.equals("MSSQL")) return true;
		if (szOutputTargetType.equals("ODBC")) return true;
		if (szOutputTargetType.equals("ORACLE")) return true;
		if (szOutputTargetType.equals("INFORMIX")) return true;
		if (szOutputTargetType.equals("MONGODB")) return true;
		if (szOutputTargetType.equals("POSTGRESQL")) return true;
		if (szOutputTargetType.equals("TERADATA")) return true;
		if (szOutputTargetType.equals("MYSQL")) return true;
		if (szOutputTargetType.equals("MARIADB")) return true;
		if (szOutputTargetType.equals("IDMSSQL")) return true;
		if (szOutputTargetType.equals("BIGDATA")) return true;
		if (szOutputTargetType.equals("EXASOL")) return true;

		return false;
	}

	static boolean IsCharacterField(int nType) {

		boolean bReturn = false;
		// Odd and even codes are treated alike by dropping the low bit, so 449 is tested as 448.
		nType = nType - (nType % 2);
		if ((nType == 448) || (nType == 452) || (nType == 456) || (nType == 460) || (nType == 464)
				|| (nType == 468) || (nType == 472)) {
			bReturn = true;
		}

		return bReturn;
	}

	/* return if field is single byte character */
	static boolean IsSBCharacterField(int nType) {

		boolean bReturn = false;
		nType = nType - (nType % 2);
		if ((nType == 448) || (nType == 452) || (nType == 456)) {
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * BIGDATA always qualifies. AZURE, AWS and GCP qualify only when the connection string
	 * contains the listed marker anywhere in it.
	 */
	static boolean isBigDataType(String szOutputTargetType, String szOutputTargetCS) {

		if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
			return false;

		if (szOutputTargetType.equals("BIGDATA"))
			return true;

		if ((szOutputTargetCS == null) || (szOutputTargetCS.length() <= 0))
			return false;

		if (szOutputTargetType.equals("AZURE")) {
			int nIndex1 = szOutputTargetCS.indexOf("MSA=AzureE");
			int nIndex2 = szOutputTargetCS.indexOf("MSA=AzureR");
			if ((nIndex1 != -1) || (nIndex2 != -1))
				return true;
		} else if (szOutputTargetType.equals("AWS")) {
			int nIndex1 = szOutputTargetCS.indexOf("AWS=AWSS3");
			int nIndex2 = szOutputTargetCS.indexOf("AWS=Kinesis");
			if ((nIndex1 != -1) || (nIndex2 != -1))
				return true;
		} else if (szOutputTargetType.equals("GCP")) {
			int nIndex1 = szOutputTargetCS.indexOf("GCP=B");
			if ((nIndex1 != -1))
				return true;
		}

		return false;
	}

	void ResizeAndTypeChange(RepoOutputField field) {

		if (IsCharacterField(field.m_nFieldType) == false)
			return;

		// A missing or non-numeric factor makes parseDouble throw. The exception is swallowed, so
		// the factor stays 1.0 and no resize happens.
		final String szIncreasefactor = m_ImportProps.getProperty("OutputObject_Increasefactor");
		double dbOutputObjectCharFactor = 1.0;
		try {
			dbOutputObjectCharFactor = Double.parseDouble(szIncreasefactor);
		} catch (Exception e) {
		}
		int nType = field.m_nFieldType - (field.m_nFieldType % 2);

		/* resize single byte field */
		if ((IsSBCharacterField(field.m_nFieldType)) && (dbOutputObjectCharFactor != 1.0)) {
			// Rounds up. Length 7 with factor 1.5 gives 10.5, which becomes 11.
			final double dbOutputFieldLen = Math.ceil(field.m_nFieldLen * dbOutputObjectCharFactor);
			field.m_nFieldLen = (int) dbOutputFieldLen;
		}

		/* if the output type is DB2 then it is limited to 32672 byte characters */
		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		// Prefix match, so any target type beginning with DB2 or DRDA is capped.
		if ((szTargetType.startsWith("DB2")) || (szTargetType.startsWith("DRDA"))) {
			final int MAX_LENGTH_CHAR = 254;
			final int MAX_LENGTH_VARCHAR = 32672;
			if ((nType == 452) || (nType == 468)) {
				if (field.m_nFieldLen > MAX_LENGTH_CHAR) {
					final String szIntelligentTypeChange = m_ImportProps.getProperty("IntelligentTypeChange");
					if ((szIntelligentTypeChange != null) && (szIntelligentTypeChange.length() > 0) && (szIntelligentTypeChange.charAt(0) == 'Y')) {
						// Subtracting 4 keeps the odd/even bit: 452 becomes 448, 453 becomes 449
						// and 468 becomes 464. Only the changed type may be longer than 254, up to
						// 32672. Without the flag, the field is cut to 254.
						field.m_nFieldType = field.m_nFieldType - 4;
						if (field.m_nFieldLen > MAX_LENGTH_VARCHAR)
							field.m_nFieldLen = MAX_LENGTH_VARCHAR;
					} else
						field.m_nFieldLen = MAX_LENGTH_CHAR;
				}
			} else if (nType == 460)
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_CHAR);
			else if ((nType == 448) || (nType == 464))
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_VARCHAR);
			else if ((nType == 456) || (nType == 472))
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_VARCHAR);
		}

		/*
		 * determine the ODBC sub type of the output target once; for SAP HANA
		 * type 452 fields are changed to type 448
		 */
		String szOutputTargetOdbcSubType = m_ImportProps.getProperty("OutputTargetOdbcSubType");

		// The subtype is resolved once and stored back in m_ImportProps, so later fields skip the
		// repository lookup. "N/A" is stored for non-ODBC targets, for unparsable connection
		// strings and when the target name does not match exactly one target, so those cases are
		// cached as well.
		if ((szOutputTargetOdbcSubType == null) || (szOutputTargetOdbcSubType.length() == 0)) {
			szOutputTargetOdbcSubType = "N/A";
			final String szOutputTargetType = m_ImportProps.getProperty("OutputTargetType");
			if (szOutputTargetType != null) {

				if (szOutputTargetType.equals("ODBC")) {
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(field.m_szGroupId,
							field.m_szOutputTargetName, "");
					if ((OutputTargets != null) && (OutputTargets.size() == 1)) {
						final RepoOutputTarget OutputTarget = OutputTargets.get(0);
						final String szConnectionString = OutputTarget.m_szConnectionString;
						if (szConnectionString.length() > 0) {
							int nPos = szConnectionString.indexOf("SUBTYPE=");
							if (nPos != -1) {
								// The offset 8 is the length of "SUBTYPE=". For example,
								// "DSN=x;SUBTYPE=SAPHana;UID=y" yields "SAPHana", and with no
								// trailing ';' the rest of the string is taken.
								szOutputTargetOdbcSubType = szConnectionString.substring(nPos + 8);
								nPos = szOutputTargetOdbcSubType.indexOf(";");
								if (nPos != -1)
									szOutputTargetOdbcSubType = szOutputTargetOdbcSubType.substring(0,
											nPos);
							}

						}
					}
				}
			}
			m_ImportProps.setProperty("OutputTargetOdbcSubType", szOutputTargetOdbcSubType);
		}

		if (szOutputTargetOdbcSubType.equals("SAPHana")) {
			// The type is recomputed because the DB2 block above may already have changed
			// m_nFieldType.
			nType = field.m_nFieldType - (field.m_nFieldType % 2);
			if (nType == 452)
				field.m_nFieldType = field.m_nFieldType - 4;
		}
	}

	void ChangeOracleType(RepoOutputField field) {

		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		if (szTargetType.equals("ORACLE")) {
			/* types 384/388 become 392, types 385/389 become 393 */
			final int nType = field.m_nFieldType;
			// Exact codes are used here, not parity-folded ones, so the odd/even pairs are listed
			// explicitly.
			if ((nType == 384) || (nType == 388)) {
				field.m_nFieldType = 392;
				field.m_nFieldLen = 19;
			} else if ((nType == 385) || (nType == 389)) {
				field.m_nFieldType = 393;
				field.m_nFieldLen = 19;
			} else if ((nType == 392) || (nType == 393))
				field.m_nFieldLen = 26;
		}
	}

	void ChangePostgreSQLType(RepoOutputField field) {

		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");

		if (szTargetType.equals("POSTGRESQL")) {

			final int nType = field.m_nFieldType;
			if (nType == 480) {
				field.m_nFieldType = 996;
				// A length of 4 becomes 8. Any other length becomes 16.
				if (field.m_nFieldLen == 4)
					field.m_nFieldLen = 8;
				else
					field.m_nFieldLen = 16;
			} else if (nType == 481) {
				field.m_nFieldType = 997;
				if (field.m_nFieldLen == 4)
					field.m_nFieldLen = 8;
				else
					field.m_nFieldLen = 16;
			}
		}
	}

	/**
	 * Only fields with a positive scale are changed, and the low bit is kept. For example, 497
	 * with scale 2 becomes 485 with length 11.
	 */
	static void ChangeTypeBecauseOfScale(RepoOutputField field) {

		/* now check if type change is necessary */
		if (field.m_nFieldScale > 0) {
			final int nType = field.m_nFieldType - (field.m_nFieldType % 2);
			if (nType == 492) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 21;
			} else if (nType == 496) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 11;
			} else if (nType == 500) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 5;
			}
		}
	}

	static void ChangeToHostType(RepoOutputField field, String szTargetType) {
		// Only codes from 1 to 999 are shifted. Codes of 1000 or more, including ones already
		// shifted, are left as they are, so a second call changes nothing.
		if ((field.m_nFieldType > 0) && (field.m_nFieldType < 1000)) {
			field.m_nFieldType += 2000;
		}
	}
	
	static boolean isOutputFillerNeeded(Properties ImportProps) {

		boolean bOutputFillerNeeded = false;
		String szOutputTargetType = ImportProps.getProperty("OutputTargetType");
		// In target-driven mode, the type is taken from the repository entry of the named target,
		// looked up in group "DEFAULT" unless GroupId is set. It replaces OutputTargetType.
		String szOutputTargetDriven = ImportProps.getProperty("OutputTarget_Driven", "N");

		if (szOutputTargetDriven.equalsIgnoreCase("Y")) {
			final String szOutputTargetName = ImportProps.getProperty("OutputTarget");
			if ((szOutputTargetName != null) && (szOutputTargetName.length() > 0)) {
				final String szGroupId = ImportProps.getProperty("GroupId", "DEFAULT");
				szOutputTargetType = RepoOutputTarget.getTypeFromName(szGroupId, szOutputTargetName, "");
			}
		}
		if ((szOutputTargetType != null)
				&& ((szOutputTargetType.equals("ADABAS")) || (szOutputTargetType.equals("DATACOM")) || (szOutputTargetType.equals("DLI"))
						|| (szOutputTargetType.equals("VSAM")) || (szOutputTargetType.equals("IDMS"))))
			bOutputFillerNeeded = true;

		return bOutputFillerNeeded;
	}

	static void checkForOverides(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		checkForOverideTableName(importProps, Table, inputTable, outputTable);
		checkForOverideTimestamps(importProps, Table, inputTable, outputTable);
	}

	static void checkForOverideTableName(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		String szOverrideTableNameInput = importProps.getProperty("Override_TableName_Input");
		if ((szOverrideTableNameInput != null) && (szOverrideTableNameInput.length() > 0))
			inputTable.m_szSourceName = szOverrideTableNameInput;
	}

	static void checkForOverideTimestamps(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		String szOverrideValidfromInput = importProps.getProperty("Override_Validfrom_Input");
		// An override that fails the timestamp test is ignored, and the repository value stays.
		if ((szOverrideValidfromInput != null) && (szOverrideValidfromInput.length() > 0) && (TimeStamp.testTimestamp(szOverrideValidfromInput)))
			inputTable.m_szValidFrom = szOverrideValidfromInput;
		String szOverrideValidfromOutput = importProps.getProperty("Override_Validfrom_Output");
		if ((szOverrideValidfromOutput != null) && (szOverrideValidfromOutput.length() > 0)&& (TimeStamp.testTimestamp(szOverrideValidfromOutput)))
			outputTable.m_szValidFrom = szOverrideValidfromOutput;
	}

	static void setTableCcsId(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		// Each early return leaves all CCSIDs on both tables untouched.
		final String szInputSourceType = importProps.getProperty("InputSourceType");
		if ((szInputSourceType == null) || (szInputSourceType.length() == 0))
			return;
		final String szFileType = importProps.getProperty("Agent_File_Filetype");
		if (szInputSourceType.equals("FILE")) {
			if ((szFileType == null) || (szFileType.length() == 0))
				return;
		}
		final String szObjectsToCreate = importProps.getProperty("ObjectsToCreate");
		if ((szObjectsToCreate == null) || (szObjectsToCreate.length() == 0))
			return;
		if (szObjectsToCreate.contains("O")) {
			final String szOutputTargetType = importProps.getProperty("OutputTargetType");
			if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
				return;
		}

		// The standard CCSIDs always replace the table defaults once the guards pass. Only the
		// input side can then be overridden from the structure, and only with non-zero values when
		// "I" is in ObjectsToCreate.
		final int nStandardCcsidInputSbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Input_SBCS");
		final int nStandardCcsidInputDbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Input_DBCS");
		final int nStandardCcsidOutputSbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Output_SBCS");
		final int nStandardCcsidOutputDbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Output_DBCS");
		inputTable.m_nDefaultCCSID = nStandardCcsidInputSbcs;
		inputTable.m_nDblDefaultCCSID = nStandardCcsidInputDbcs;
		outputTable.m_nDefaultCCSID = nStandardCcsidOutputSbcs;
		outputTable.m_nDblDefaultCCSID = nStandardCcsidOutputDbcs;
		// && binds tighter than ||, so the file type test applies only to FILE input. szFileType
		// cannot be null there, because an empty file type for FILE already returned above.
		if (szInputSourceType.equalsIgnoreCase("ORACLE")
				|| szInputSourceType.startsWith("DB2")
				|| szInputSourceType.equalsIgnoreCase("FILE")
						&& (szFileType.equalsIgnoreCase("Smf") || szFileType.equalsIgnoreCase("Db2Report"))) {
			if ((Table.m_nDefaultCCSID != 0) && (szObjectsToCreate.contains("I")))
				inputTable.m_nDefaultCCSID = Table.m_nDefaultCCSID;
			if ((Table.m_nDefaultDBCSCCSID != 0) && (szObjectsToCreate.contains("I")))
				inputTable.m_nDblDefaultCCSID = Table.m_nDefaultDBCSCCSID;
		}
	}
}
