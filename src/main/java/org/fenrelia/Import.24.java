package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {

	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Holds import options as strings, except the ReImport_OutputTableTo* entries, which hold
	 * RepoOutputTable objects.
	 */
	Properties m_ImportProps = new Properties();
	
	/**
	 * Returns -1 on early exits, otherwise 0 or the last failing repository code; IRS always
	 * carries the import return code and message on failure.
	 */
	private int writeRepositoryOutputObjects(ImportResultStruct IRS, RepoOutputTable OutputTable, ArrayList<RepoOutputField> OutputFields, boolean bIsSubTable, ImportTableStructure Table) {

		int nRc = 0;

		// Volume limits are checked only for a main table outside a re-import.
		if (bIsSubTable == false && !m_ImportProps.containsKey("ReImport_OutputTableToTerminate") && !m_ImportProps.containsKey("ReImport_OutputTableToReplace")) {

			AgentCommunication Agent = getAgent();
			
			String szNow = TimeStamp.getNowUTC();
			int[] nVolumeCountersOld = new int[Agent.VolumeInfos.length];
			ArrayList<String> countedOutputSubTables = new ArrayList<String>();
			
			// The table query runs when either limit is set, because the field count below only
			// counts fields of the tables found here.
			if (Agent.VolumeInfos[2] > 0 || Agent.VolumeInfos[3] > 0) {
			
				/* count existing output tables without key constraint */
				
				String szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
				ReturnStruct RS = RepoAccess.repositorySql(szSQL, true, true);
				if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
						for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							// Only tables without a key constraint are counted; each is remembered
							// once as Groupid.OutputTargetName.OutputTable.
							if (ResultStruct.getString(nRecord, 0).isEmpty()) {
								nVolumeCountersOld[2]++;
								/* remember this output table in a list */
								String szName = ResultStruct.getString(nRecord, 1).trim();
								szName += "." + ResultStruct.getString(nRecord, 2).trim();
								szName += "." + ResultStruct.getString(nRecord, 3).trim();
								if (!countedOutputSubTables.contains(szName)) {
									countedOutputSubTables.add(szName);
								}
							}
						}
					}
				}
				
				// The import adds one table, so it fails when the current count already reaches
				// the limit; e.g. limit 10 with 10 existing reports 11.
				if (Agent.VolumeInfos[2] > 0 && nVolumeCountersOld[2] >= Agent.VolumeInfos[2]) {
					String message = getLanguage().GetText("The result of this import would violate the current volume license:");
					message += "\n\n";
					message += getLanguage().GetText("Maximum number of output tables:");
					message += "\n   ";
					message += getLanguage().GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[2], nVolumeCountersOld[2] + 1);
					message += "\n";
					IRS.m_nRc = 400;
					IRS.m_szErrMsg = message;
					return -1;
				}
			
			}
			
			if (Agent.VolumeInfos[3] > 0) {
			
				String szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
				szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName";
				ReturnStruct RS = RepoAccess.repositorySql(szSQL, true, true);
				if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
						for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							String szName = ResultStruct.getString(nRecord, 0).trim();
							szName += "." + ResultStruct.getString(nRecord, 1).trim();
							szName += "." + ResultStruct.getString(nRecord, 2).trim();
							if (countedOutputSubTables.contains(szName)) {
								nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
							}
						}
					}
				}
				
				// Fails once existing fields of the counted tables plus the new fields reach the
				// limit; e.g. 60 existing and 40 new against 100 fails.
				if (nVolumeCountersOld[3] + OutputFields.size() >= Agent.VolumeInfos[3]) {
					String message = getLanguage().GetText("The result of this import would violate the current volume license:");
					message += "\n\n";
					message += getLanguage().GetText("Maximum number of output fields:");
					message += "\n   ";
					message += getLanguage().GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[3], nVolumeCountersOld[3] + OutputFields.size());
					message += "\n";
					IRS.m_nRc = 400;
					IRS.m_szErrMsg = message;
					return -1;
				}
			
			}
			
		}
		
		String szLetterCase = getImportPropertyString("OutputObject_LetterCase");
		if (szLetterCase != null) {
			if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
				OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.toLowerCase();
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.toLowerCase();
				OutputTable.m_szUserKeyFields01 = OutputTable.m_szUserKeyFields01.toLowerCase();
				OutputTable.m_szUserKeyFields02 = OutputTable.m_szUserKeyFields02.toLowerCase();
				OutputTable.m_szUserKeyFields03 = OutputTable.m_szUserKeyFields03.toLowerCase();
				OutputTable.m_szUserKeyFields04 = OutputTable.m_szUserKeyFields04.toLowerCase();
				OutputTable.m_szUserKeyFields05 = OutputTable.m_szUserKeyFields05.toLowerCase();
				for (RepoOutputField OutputField : OutputFields) {
					OutputField.m_szOutputTableName = OutputField.m_szOutputTableName.toLowerCase();;
					OutputField.m_szOutputFieldName = OutputField.m_szOutputFieldName.toLowerCase();;
				}
			} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
				OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.toUpperCase();
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.toUpperCase();
				OutputTable.m_szUserKeyFields01 = OutputTable.m_szUserKeyFields01.toUpperCase();
				OutputTable.m_szUserKeyFields02 = OutputTable.m_szUserKeyFields02.toUpperCase();
				OutputTable.m_szUserKeyFields03 = OutputTable.m_szUserKeyFields03.toUpperCase();
				OutputTable.m_szUserKeyFields04 = OutputTable.m_szUserKeyFields04.toUpperCase();
				OutputTable.m_szUserKeyFields05 = OutputTable.m_szUserKeyFields05.toUpperCase();
				for (RepoOutputField OutputField : OutputFields) {
					OutputField.m_szOutputTableName = OutputField.m_szOutputTableName.toUpperCase();;
					OutputField.m_szOutputFieldName = OutputField.m_szOutputFieldName.toUpperCase();;
				}
			}
		}
		
		if (bIsSubTable == false) {
			nRc = checkOutputValidityRange(OutputTable, OutputFields);
		} else {
			if (OutputTable != null) {
				// For a sub table the re-import entry is switched to this sub table. A replacement
				// keeps the old ValidFrom so the delete below hits the same validity. A
				// termination gets a clone, because OutputTable must keep its own ValidFrom to
				// compute the end of the old range.
				RepoOutputTable outToReplace = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToReplace");
				RepoOutputTable outToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");
				if (outToReplace != null) {
					OutputTable.m_szValidFrom = outToReplace.m_szValidFrom;
					m_ImportProps.put("ReImport_OutputTableToReplace", OutputTable); 
				} else if (outToTerminate != null) {
					RepoOutputTable NewOutputTableToTerminate = OutputTable.clone();
					NewOutputTableToTerminate.m_szValidFrom = outToTerminate.m_szValidFrom;
					m_ImportProps.put("ReImport_OutputTableToTerminate", NewOutputTableToTerminate); 
				}
			}
		}

		// Return code 100 from the validity check aborts the import with code 10.
		if (nRc == 100) {
			IRS.m_nRc = 10;
			return -1;
		}

		ArrayList<RepoReplicationLinkage> OldLinkages = null;
		ArrayList<RepoReplicationRule> OldRules = null;

		if (m_ImportProps.containsKey("ReImport_OutputTableToTerminate")) {
			traceLine("Terminating repository output table ...");
			RepoOutputTable OutputTableToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");
			if (OutputTableToTerminate != null) {
				RepoOutputTable TerminatedOutputTable = OutputTableToTerminate.clone();
				// The old table ends just before the new one starts, so the two validity ranges do
				// not overlap.
				TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(OutputTable.m_szValidFrom);
				RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTableToTerminate, TerminatedOutputTable, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 114;
					IRS.m_szErrMsg = String.format("Error terminating repository output table: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				} else {
					traceLine("Repository output table terminated.");
					IRS.m_TerminatedOutputTables.add(TerminatedOutputTable);
				}
			}
		} else 	if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R") && m_ImportProps.containsKey("ReImport_OutputTableToReplace")) {
			RepoOutputTable OutputTableToReplace = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToReplace");
			OldLinkages = RepoReplicationLinkage.get(OutputTableToReplace.m_szGroupId, "", "", OutputTableToReplace.m_szOutputTargetName, OutputTableToReplace.m_szOutputTable, "", "", "", OutputTableToReplace.m_szValidFrom);
			OldRules = RepoReplicationRule.get(OutputTableToReplace.m_szGroupId, "", "", OutputTableToReplace.m_szOutputTargetName, OutputTableToReplace.m_szOutputTable, "", OutputTableToReplace.m_szValidFrom);
			traceLine("Deleting replaced repository output table ...");
			if (OutputTableToReplace != null) {
				RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTableToReplace, null, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 308;
					IRS.m_szErrMsg = String.format("Error deleting replaced repository output table: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				} else {
					traceLine("Replaced repository output table deleted.");
				}
			}
		}
		
		/* sometimes the keys are too long, adjust them */
		if (OutputTable.m_szUniqueKeyFields != null && OutputTable.m_szUniqueKeyFields.length() > 1000) {
			OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.substring(0, 1000);
			int nLastKomma = OutputTable.m_szUniqueKeyFields.lastIndexOf(",");
			if (nLastKomma != -1) {
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.substring(0, nLastKomma);
			}
		}
		
		// Any other value left from the validity check is not an error here.
		nRc = 0;
		
		OutputTable.m_szClearDataPreBulk = "Y";
		String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
		String szOutputTargetCS = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
		// Big data targets must not have their data cleared before a bulk load.
		if (isBigDataType(szOutputTargetType, szOutputTargetCS)) {
			OutputTable.m_szClearDataPreBulk = "N";
		}
		
		// Depth counts the KeyConstraintTo chain through the sub tables: a main table gets 0, a
		// sub table under it 1, a sub table of that 2. The walk ends only if the chain has no
		// cycle.
		if (szOutputTargetType.equalsIgnoreCase("MONGODB")) {
			OutputTable.m_szMongoDBParentTable = OutputTable.m_szKeyConstraintTo;
			if (bIsSubTable) {
				String szMongoDBParentTable = OutputTable.m_szMongoDBParentTable;
				boolean bParentFound = true;
				int nLevel = 1;
				while (bParentFound) {
					bParentFound = false;
					for (ImportSubTableStructure subStruct : Table.m_ObjectStructure.m_OutputSubTables) {
						RepoOutputTable subOutTable = subStruct.m_OutputTable;
						if (subOutTable.m_szOutputTable.equals(szMongoDBParentTable)) {
							nLevel++;
							szMongoDBParentTable = subOutTable.m_szKeyConstraintTo;
							bParentFound = true;
							break;
						}
					}
				}
				OutputTable.m_nMongoDBDepth = nLevel;
			} else {
				OutputTable.m_nMongoDBDepth = 0;
			}
		}
		
		String szTrace = String.format("Writing repository output table %s.%s.%s ...", OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);
		traceLine(szTrace);
		RepoChangeReturnStruct RCRS = RepoOutputTable.change(null, OutputTable, false, false);

		if (RCRS.m_nRc != 0) {
			nRc = RCRS.m_nRc;
			IRS.m_nRc = 112;
			IRS.m_szErrMsg = String.format("Error writing repository output table: %d (0x%08X).", nRc, nRc);
			if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			}
			traceLine(IRS.m_szErrMsg);
		}
		
		
		
		// Only the first old rule whose input validity ends with the new table's is written back;
		// the loop stops after it even on error.
		if (nRc == 0 && OldRules != null && OldRules.size() != 0) {
			int nOldRules = OldRules.size();
			for (int nOldRule=0; nOldRule < nOldRules; nOldRule++) {
				RepoReplicationRule OldRule = OldRules.get(nOldRule);
				if (OldRule.m_szInputValidUntil.equals(OutputTable.m_szValidUntil)) {
					RCRS = RepoReplicationRule.change(null, OldRule, false, false);
					if (RCRS.m_nRc != 0) {
						nRc = RCRS.m_nRc;
						IRS.m_nRc = 140;
						IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", nRc, nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
					}
					break;
				}
			}
		}

		if (nRc == 0) {
	 		traceLine("Writing repository output fields ...");
	 		int nFillerSequence = 1;
			String szNoNullableChange = m_ImportProps.getProperty("NoNullableChange");
			boolean bNoNullableChange = false;
			if (szNoNullableChange != null) {
				if (szNoNullableChange.equals("Y")) bNoNullableChange = true;
			}			
			boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");
			String szTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bIsHostTarget = szTargetType.length() > 0 && (szTargetType.equals("ADABAS") || szTargetType.equals("DATACOM") || szTargetType.equals("DLI") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS"));
	 		for (int nField=0; nField < OutputFields.size(); nField++) {
				RepoOutputField Field = OutputFields.get(nField);
				// On replacement every field takes the table's validity range.
				if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R")) {
					Field.m_szValidFrom = OutputTable.m_szValidFrom;
					Field.m_szValidUntil = OutputTable.m_szValidUntil;
				}
				// Clearing the low bit makes the type code even, e.g. 453 becomes 452; key fields
				// and KFA_ fields get this unless NoNullableChange is "Y".
				if (bNoNullableChange == false && (isFieldPartOfKey(Field.m_szOutputFieldName, OutputTable.m_szUniqueKeyFields) || Field.m_szOutputFieldName.startsWith("KFA_"))) {
					Field.m_nFieldType -= (Field.m_nFieldType % 2);
				}
				ResizeAndTypeChange(Field);
				ChangeOracleType(Field);
				ChangePostgreSQLType(Field);
				ChangeTypeBecauseOfScale(Field);
				if (bIsHostTarget == true) {
					ChangeToHostType(Field, szTargetType);
				}
				// FILLER fields are numbered in field order as FILLER_001, FILLER_002, and so on;
				// an untyped FILLER gets type 452.
				if (Field.m_szOutputFieldName.equals("FILLER")) {
					if (Field.m_nFieldType == 0) {
						Field.m_nFieldType = 452;
					}
					Field.m_szOutputFieldName += String.format("_%03d", nFillerSequence++);
				}
				// A PG:DIMS descriptor is "PG:DIMS", one dimension digit, then one max occurrence
				// per dimension each ended by ":", then the table name; e.g. "PG:DIMS2:10:5:ARR".
				// The field is cloned so the list entry keeps the full descriptor for the field
				// table pass below.
				if (bPostgresArrayTypes && Field.m_szWithInTable.startsWith("PG:DIMS")) {
					String szWithinTable = Field.m_szWithInTable.substring(7);
					String szDimensions = szWithinTable.substring(0, 1);
					int nDimensions = AgentCommunication.parseInt(szDimensions);
					int nPos = Field.m_szWithInTable.lastIndexOf(":");
					if (nPos != -1) {
						Field = Field.clone();
						Field.m_szWithInTable = Field.m_szWithInTable.substring(nPos+1);
						// With more than one dimension the field lives in the innermost table,
						// e.g. ARR_DIM1.
						if (nDimensions > 1) {
							Field.m_szWithInTable = String.format("%s_DIM1", Field.m_szWithInTable);
						}
					}
				}
				// Fields inside a table get the low bit set, e.g. 452 becomes 453, after the type
				// conversions above.
				if (Field.m_szWithInTable.length() > 0 && (Field.m_nFieldType % 2 == 0)) {
					Field.m_nFieldType++;
				}
				// The case conversion of WithInTable applies only to the stored row and is undone
				// after the write, so the matching against input field table names and the later
				// PG:DIMS parsing still see the original text.
				String szStoreWithInTable = Field.m_szWithInTable;
				if (szLetterCase != null) {
					if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
						Field.m_szWithInTable = Field.m_szWithInTable.toLowerCase();
					} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
						Field.m_szWithInTable = Field.m_szWithInTable.toUpperCase();
					}
				}
				RCRS = RepoOutputField.change(null, Field, false, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 121;
					IRS.m_szErrMsg = String.format("Error writing repository output field: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					break;
				}
				Field.m_szWithInTable = szStoreWithInTable;
				// Old linkages are matched by the final field name after FILLER numbering and case
				// conversion, and by validity end; only the first match is rewritten.
				if (OldLinkages != null && OldLinkages.size() != 0) {
					int nOldLinkages = OldLinkages.size();
					for (int nOldLinkage=0; nOldLinkage < nOldLinkages; nOldLinkage++) {
						RepoReplicationLinkage OldLinkage = OldLinkages.get(nOldLinkage);
						if (OldLinkage.m_szOutputFieldName.equals(Field.m_szOutputFieldName) && OldLinkage.m_szOutputValidUntil.equals(Field.m_szValidUntil)) {
							RCRS = RepoReplicationLinkage.change(null, OldLinkage, false, false);
							if (RCRS.m_nRc != 0) {
								nRc = RCRS.m_nRc;
								IRS.m_nRc = 130;
								IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", nRc, nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
							}
							break;
						}
					}
				}
				if (nRc != 0) {
					break;
				}
	 		}
		}

		if (nRc == 0) {
			String szOutputTargetName = m_ImportProps.getProperty("OutputTargetType");
			// This test uses the OutputTargetType property, not the target type read from the
			// repository.
			if (szOutputTargetName != null && szOutputTargetName.equals("IDMS")) {
				nRc = writeRepositoryOutputIdmsPaths(IRS, OutputTable);
				if (nRc != 0) {
					return -1;
				}
			}
		}

		if (nRc == 0) {

			boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(OutputTable.m_szGroupId, szOutputTargetType, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(OutputTable.m_szGroupId, szOutputTargetType, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");

			// Field tables come from the input structure unless the target is relational, not big
			// data JSON or Avro, and either more than output objects are created or PostgreSQL
			// arrays are on.
			if ((szObjectsToCreate.equals("O") && bPostgresArrayTypes == false) || bIsRDBSTarget == false || bIsBDJSTarget) {
				
				if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) {
					traceLine("Writing repository output field tables ...");
					int nTableSequence = 1;
					for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
						boolean bOutputFieldTableNeeded = false;
						for (RepoOutputField outputField : OutputFields) {
							if (outputField.m_szWithInTable.equals(InputFieldTable.m_szTableName)) {
								bOutputFieldTableNeeded = true;
								break;
							}
						}
						// Only input field tables that some output field refers to are written,
						// and the sequence numbers only those.
						if (bOutputFieldTableNeeded) {
							RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
							OutputFieldTable.m_szGroupId = OutputTable.m_szGroupId;
							OutputFieldTable.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
							OutputFieldTable.m_szOutputTableName = OutputTable.m_szOutputTable;
							OutputFieldTable.m_nTableSequence = nTableSequence++;
							OutputFieldTable.m_szValidFrom = OutputTable.m_szValidFrom;
							OutputFieldTable.m_szValidUntil = OutputTable.m_szValidUntil;
							OutputFieldTable.m_szSubTableOf = InputFieldTable.m_szSubTableOf; 
							// A table without a parent, or whose parent is the source itself,
							// becomes a sub table of the output table.
							if (InputFieldTable.m_szSubTableOf.length() == 0 || InputFieldTable.m_szSubTableOf.equals(InputFieldTable.m_szSourceName)) {
								OutputFieldTable.m_szSubTableOf = OutputTable.m_szOutputTable; 
							}
							OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps, InputFieldTable.m_szActOccursField);
							OutputFieldTable.m_nMaxOccurs = InputFieldTable.m_nMaxOccurs;
							OutputFieldTable.m_szTableName = InputFieldTable.m_szTableName;
							if (szLetterCase != null) {
								if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
									OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toLowerCase();
									OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toLowerCase();
									OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toLowerCase();
								} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
									OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toUpperCase();
									OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toUpperCase();
									OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toUpperCase();
								}
							}
							RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
							if (RCRS.m_nRc != 0) {
								nRc = RCRS.m_nRc;
								IRS.m_nRc = 123;
								IRS.m_szErrMsg = String.format("Error writing repository output field table: %d (0x%08X).", nRc, nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								break;
							}
						}
					}
				}
				
				// This changes the caller's structure: relational and big data JSON or Avro
				// targets lose only the occurs sub tables, which field tables now describe; other
				// targets lose all sub tables.
				if (Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null && Table.m_ObjectStructure.m_OutputSubTables.size() > 0) {
					
					if (bIsRDBSTarget == true || bIsBDJSTarget == true) {
						ArrayList<ImportSubTableStructure> subTablesToDelete = new ArrayList<ImportSubTableStructure>();
						for (ImportSubTableStructure subTable : Table.m_ObjectStructure.m_OutputSubTables) {
							if (subTable.m_bForOccurs) {
								subTablesToDelete.add(subTable);
							}
						}
						if (subTablesToDelete.size() > 0) {
							Table.m_ObjectStructure.m_OutputSubTables.removeAll(subTablesToDelete);
						}
					} else {
						
						Table.m_ObjectStructure.m_OutputSubTables.clear();
						
					}
					
				}

			} else {
				
				if (bPostgresArrayTypes) {

					int nTableSequence = 1;
					
					for (RepoOutputField OutputField : OutputFields) {
						
						String szWithinTable = OutputField.m_szWithInTable;
						if (szWithinTable.startsWith("PG:DIMS")) {
							
							szWithinTable = szWithinTable.substring(7);
							String szDimensions = szWithinTable.substring(0, 1);
							int nDimensions = AgentCommunication.parseInt(szDimensions);
							
							// Skips the dimension digit and the ":" after it, leaving "10:5:ARR"
							// in the example.
							szWithinTable = szWithinTable.substring(2);
							
							// One slot per dimension, five at most, filled in descriptor order.
							int[] nMaxOccursPerDimension = new int[5];
							int nPos = 0;
							
							for (int nDim=0; nDim < nDimensions; nDim++) {
								nPos = szWithinTable.indexOf(":");
								String szMaxOccurrence = szWithinTable.substring(0, nPos);
								nMaxOccursPerDimension[nDim] = AgentCommunication.parseInt(szMaxOccurrence);
								szWithinTable = szWithinTable.substring(nPos+1);
							}

							String szOutputFieldTableName = correctOutputFieldname(m_ImportProps, szWithinTable);
							
							// create (sub) output field table(s)
							
							for (int nDim=nDimensions; nDim > 0; nDim--) {

								String szTableName = String.format("%s_DIM%d", szOutputFieldTableName, nDim);
								String szActOccursField = String.format("%s_DIM%d_C", szOutputFieldTableName, nDim);
								String szSubTableOf = String.format("%s_DIM%d", szOutputFieldTableName, nDim+1);
	
								if (nDim == 1 && nDimensions == 1) {
									szTableName = String.format("%s", szOutputFieldTableName);
									szActOccursField = String.format("%s_C", szOutputFieldTableName);
								}
								
								if (nDim == nDimensions) {
									szSubTableOf = OutputTable.m_szOutputTable; 
								}
								
								RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
								OutputFieldTable.m_szGroupId = OutputTable.m_szGroupId;
								OutputFieldTable.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
								OutputFieldTable.m_szOutputTableName = OutputTable.m_szOutputTable;
								OutputFieldTable.m_nTableSequence = nTableSequence++;
								OutputFieldTable.m_szValidFrom = OutputTable.m_szValidFrom;
								OutputFieldTable.m_szValidUntil = OutputTable.m_szValidUntil;
								OutputFieldTable.m_szSubTableOf = szSubTableOf; 
								OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps, szActOccursField);
								OutputFieldTable.m_nMaxOccurs = nMaxOccursPerDimension[nDim-1];
								OutputFieldTable.m_szTableName = szTableName;
								if (szLetterCase != null) {
									if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
										OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toLowerCase();
										OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toLowerCase();
										OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toLowerCase();
									} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
										OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toUpperCase();
										OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toUpperCase();
										OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toUpperCase();
									}
								}
								RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
								if (RCRS.m_nRc != 0) {
									nRc = RCRS.m_nRc;
									IRS.m_nRc = 123;
									IRS.m_szErrMsg = String.format("Error writing repository output field table: %d (0x%08X).", nRc, nRc);
									if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
										IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
									}
									traceLine(IRS.m_szErrMsg);
									break;
								}
								
							}
							
							// Stops the outer loop after a failed write in the inner loop.
							if (RCRS.m_nRc != 0) {
								break;
							}
						}
							
						
					}

					// The occurs sub tables are dropped here as well, since the array field tables
					// replace them.
					if (Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null && Table.m_ObjectStructure.m_OutputSubTables.size() > 0) {
						
						ArrayList<ImportSubTableStructure> subTablesToDelete = new ArrayList<ImportSubTableStructure>();
						for (ImportSubTableStructure subTable : Table.m_ObjectStructure.m_OutputSubTables) {
							if (subTable.m_bForOccurs) {
								subTablesToDelete.add(subTable);
							}
						}
						if (subTablesToDelete.size() > 0) {
							Table.m_ObjectStructure.m_OutputSubTables.removeAll(subTablesToDelete);
						}
						
					}

				}
				
			}
			
		}

		return nRc;
		
	}
	
}
