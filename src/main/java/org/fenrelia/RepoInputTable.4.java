package org.fenrelia;

import java.util.ArrayList;

/**
 * Each instance mirrors one InputTables row; field values are strings exactly as read from the
 * repository.
 */
public class RepoInputTable
{
String m_szGroupId;
String m_szSourceType;
String m_szSourceName;
String m_szValidFrom;
String m_szValidUntil;
String m_szDescription;
String m_szDLISegmentVariable;
String m_szVSAMRecordFormat;

public static ArrayList<RepoInputTable> getAliases(String szGroupId, String szInputSourceType, String szInputSourceName, String szInputValidFrom, String szInputValidUntil)
{
	// Query data base.
	String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "AliasSourceType", szInputSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "AliasSourceName", szInputSourceName);
	// With a non-empty ValidUntil, both bounds must match exactly. Otherwise szInputValidFrom is
	// checked against both bounds as a point in time, and szInputValidUntil is ignored.
	if (szInputValidUntil != null && szInputValidUntil.length() > 0)
	{
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szInputValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szInputValidUntil);
	}
	else
	{
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szInputValidFrom);
		szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szInputValidFrom);
	}
	// "WHERE " is 6 characters, so a longer string means at least one condition was added.
	// Otherwise the bare keyword is left out of the query.
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	// Sorts by the first five columns of SELECT *, so the result order depends on the table's
	// column order.
	szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

		if (ResultStruct != null)
		{
			ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				RepoInputTable InputTable = new RepoInputTable(ResultStruct, nRecord);
				InputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(InputTable.m_szDLISegmentVariable);
				// An empty VSAM record format is reported as "F".
				InputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat.isEmpty() ? "F" : InputTable.m_szVSAMRecordFormat;

				InputTables.add(InputTable);
			}
			return InputTables;
		}
	}
	// Null means the query or its result parsing failed. An empty list means no rows matched.
	return null;
}

public static ArrayList<String> getUsedSourceTypes(String szGroupId)
{
	String szQuery = "SELECT DISTINCT SourceType FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	szQuery += " ORDER BY 1 ";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			ArrayList<String> SourceTypes = new ArrayList<String>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				String szSourceType = ResultStruct.getString(nRecord, 0);
				SourceTypes.add(szSourceType);
			}
			return SourceTypes;
		}
	}
	return null;
}

public static ArrayList<String> getUsedSourceTypesAndCounters(String szGroupId)
{
	return getUsedSourceTypesAndCounters(szGroupId, "");
}

public static ArrayList<String> getUsedSourceTypesAndCounters(String szGroupId, String szInputSourceType)
{
	String szQuery = "SELECT SourceType , count(*) FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	szQuery += " GROUP BY SourceType ORDER BY 1";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			ArrayList<String> SourceTypes = new ArrayList<String>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				// Each entry has the form "type [count]", for example "DLI [12]".
				String szSourceType = ResultStruct.getString(nRecord, 0) + " [" + ResultStruct.getInt(nRecord, 1) + "]";
				SourceTypes.add(szSourceType);
			}
			return SourceTypes;
		}
	}
	return null;
}

public static int getCount(String szGroupId, String szInputSourceType, String szInputSourceName, String szInputValidFrom, String szInputValidUntil)
{
	// Query data base.
	String szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szInputSourceName);
	if (szInputValidUntil != null && szInputValidUntil.length() > 0)
	{
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szInputValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szInputValidUntil);
	}
	else
	{
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szInputValidFrom);
		szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szInputValidFrom);
	}
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	// The timing covers only the repository call and is written to the trace.
	long l1 = System.currentTimeMillis();
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	long l2 = System.currentTimeMillis();
	Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

		if (ResultStruct != null)
		{
			return ResultStruct.getInt(0, 0);
		}
	}
	// -1 marks a failed query, so callers can tell it apart from a count of zero.
	return -1;
}

public static ArrayList<RepoInputTable> getLinked(RepoOutputTable OutputTable)
{
	ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.getTableConnectionsOnly(
			OutputTable.m_szGroupId, 
			"", 
			"", 
			OutputTable.m_szOutputTargetName, 
			OutputTable.m_szOutputTable, 
			"", 
			OutputTable.m_szValidFrom);
	if (Linkages != null)
	{
		ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		for (int i = 0; i < Linkages.size(); i++)
		{
			RepoReplicationLinkage Linkage = Linkages.get(i);

			ArrayList<RepoInputTable> InputTable = RepoInputTable.get(
					Linkage.m_szGroupId, 
					Linkage.m_szInputSourceType,
					Linkage.m_szInputSourceName, 
					Linkage.m_szInputValidFrom, 
					Linkage.m_szInputValidUntil);
			// Linkages without a matching input table are skipped. Only the first match of each
			// linkage is kept.
			if (InputTable != null && InputTable.size() > 0)
			{
				InputTables.add(InputTable.get(0));
			}
		}
		return InputTables;
	}
	return null;
}

public ArrayList<RepoOutputTable> getLinked()
{
	return RepoOutputTable.getLinked(this);
}

public static int getNumberOfFields(RepoInputTable InputTable)
{
	String szQuery = "SELECT COUNT(*) FROM <SCHEMA><CREATOR>InputFields ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId",    InputTable.m_szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", InputTable.m_szSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceName", InputTable.m_szSourceName);
	szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom",  InputTable.m_szValidFrom);
	szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", InputTable.m_szValidUntil);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			int nFields = ResultStruct.getInt(0, 0);
			return nFields;
		}
	}
	// A failed query also returns 0, the same as a table with no fields.
	return 0;
}

public int getRecordLength()
{
	return RepoInputTable.getRecordLength(this);
}

public static int getRecordLength(RepoInputTable InputTable)
{
	int nLength = 0;

	ArrayList<RepoInputField> InputFields = RepoInputField.get(
			InputTable.m_szGroupId, InputTable.m_szSourceType, 
			InputTable.m_szSourceName, 0, "", 
			InputTable.m_szValidFrom, InputTable.m_szValidUntil);
	// A table without fields, or a failed field lookup, gives length 0.
	if (InputFields == null || InputFields.size() == 0) return nLength;

	// Loop over fields.
	ArrayList<RepoInputFieldTable> InputFieldTables = null;

	int    nCurrentFieldTableFactor = 1;
	String szLastFieldTableName = "";
	for (RepoInputField InputField : InputFields)
	{
		// Only fields with redefine sequence 0 add to the length.
		if (InputField.m_nRedefineSequence > 0) continue;
		// Per source type, these named fields are excluded from the record length.
		if (InputTable.m_szSourceType.equals("IDMS") && InputField.m_szFieldName.equals("DBKEY")) continue;
		if (InputTable.m_szSourceType.equals("DLI") && InputField.m_szFieldName.startsWith("KFA_")) continue;
		if (InputTable.m_szSourceType.equals("ADABAS") && InputField.m_szFieldName.equals("ISN")) continue;

		int nFieldLen = InputField.m_nFieldLen;

		// Adjust the length for some field types.
		switch (InputField.m_nFieldType & 0xFFFE)
		{
		case 404:
		case 408:
		case 960:
		case 964:
		{
			nFieldLen += 2;
			break;
		}
		case 448:
		case 456:
		case 904:
		case 908:
		case 988:
		{
			nFieldLen += 2;
			break;
		}
		case 484:
		case 1484:
		case 2484:
		{
			// Example: a length attribute of 7 gives 7 / 2 + 1 = 4 bytes.
			nFieldLen = InputField.m_nFieldLen / 2 + 1;
			break;
		}
		default:
		{
			// Other data types: just use length attribute.
			break;
		}
		}

		// A field inside a table counts once per occurrence, so each field length is multiplied by
		// the table factor. Example: length 4 with MaxOccurs 10 adds 40.
		if (!InputField.m_szWithInTable.isEmpty())
		{
			// Tables.
			if (!szLastFieldTableName.equals(InputField.m_szWithInTable))
			{
				// Get field table information.
				if (InputFieldTables == null)
				{
					InputFieldTables = RepoInputFieldTable.get(
							InputTable.m_szGroupId, InputTable.m_szSourceType, 
							InputTable.m_szSourceName, 0, "", 
							InputTable.m_szValidFrom, InputTable.m_szValidUntil);
				}
				// If no field tables can be read, the factor and the last table name keep their
				// previous values.
				if (InputFieldTables != null && InputFieldTables.size() > 0)
				{
					nCurrentFieldTableFactor = 1;
					szLastFieldTableName = InputField.m_szWithInTable;

					for (int i = 0; i < InputFieldTables.size(); i++)
					{
						RepoInputFieldTable InputFieldTable = InputFieldTables.get(i);
						if (InputFieldTable.m_szTableName.equals(szLastFieldTableName))
						{
							nCurrentFieldTableFactor *= InputFieldTable.m_nMaxOccurs;
							szLastFieldTableName = InputFieldTable.m_szTableName;
							if (InputFieldTable.m_szSubTableOf.isEmpty() 
									|| InputFieldTable.m_szSubTableOf.equals(InputTable.m_szSourceName))
							{
								break;
							}
							i = 0;
						}
					}
				}
			}
		}
		else
		{
			// No tables.
			nCurrentFieldTableFactor = 1;
			szLastFieldTableName = "";
		}

		// Add to total length.
		nLength += nFieldLen * nCurrentFieldTableFactor;
	}
	return nLength;
}

public int getNumberOfFields()
{
	return RepoInputTable.getNumberOfFields(this);
}

public static RepoChangeReturnStruct change(RepoInputTable before, RepoInputTable after, boolean bCreateUndo, boolean bTransactionHandling)
{
	RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

	if (before == null && after == null)
	{
		// Calling with both sides null is rejected before any transaction starts.
		RCRS.m_nRc = 257;
		return RCRS;
	}

	// Start the transaction.
	if (bTransactionHandling)
	{
		ReturnStruct RS = RepoAccess.transactionStart();
		if (RS != null && !RS.bResult && RS.lErrCode != 0L)
		{
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg  = RS.szErrMsg;
			return RCRS;
		}
	}

	// Replace control characters in the description by blanks.
	if (after != null && after.m_szDescription != null && after.m_szDescription.length() > 0)
	{
		// String.replace swaps every occurrence of the found character, not just the one at
		// position i.
		for (int i = 0; i < after.m_szDescription.length(); i++)
		{
			if (after.m_szDescription.charAt(i) < 32)
			{
				after.m_szDescription = after.m_szDescription.replace(after.m_szDescription.charAt(i), ' ');
			}
		}
	}

	// Update before, insert after, delete before.
	if (before != null && after != null) RCRS = update(before, after);
	if (before == null && after != null) RCRS = insert(after);
	if (before != null && after == null) RCRS = delete(before);

	// End transaction.
	if (bTransactionHandling)
	{
		ReturnStruct RS = null;
		// Commits only when the change returned 0. Any other result, or a null result, rolls back.
		if (RCRS != null && RCRS.m_nRc == 0)
		{
			RS = RepoAccess.transactionEnd(true);
		}
		else
		{
			RS = RepoAccess.transactionEnd(false);
		}
		if (RS != null && !RS.bResult && RS.lErrCode != 0L)
		{
			// A failure while ending the transaction overrides the change's own return code.
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg  = RS.szErrMsg;
			return RCRS;
		}
	}
	return RCRS;
}

}
