package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Caches the input tables read on the first call to CheckSqlPartition; later calls reuse this list
 * and do not read it again.
 */
public class RepoConsistencyCheck
{
	ArrayList<RepoInputTable>					m_InputTables = null;

	/**
	 * Reports every SQL partition without an input table of the same group, source type, name and
	 * validity period. Returns 8 if either list cannot be read, 768 if the check is cancelled,
	 * otherwise 0.
	 */
	int CheckSqlPartition(boolean[] fAbort, 
		CLabel labelState, 
		ArrayList<ConsistencyCheckReturn> ResultList)
	{
		int	nRc = 0;
		int	nCancelRc = 0;
		
		if(m_InputTables == null)
			m_InputTables = RepoInputTable.get(
				Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		
		if(InputTables == null)
			return 8;
		
		// This method checks the the input table for a existing SQL partition entry
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] {"InputTablesSQLPart"}));
		ArrayList<RepoInputTableSQLPart> SqlPartitions = 
			RepoInputTableSQLPart.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "", -1);
		if(SqlPartitions == null)
			return 8;
		
		for(RepoInputTableSQLPart SqlPartition: SqlPartitions)
		{
			// The name must be built the same way as InputTable.m_szSourceName, as
			// "db.creator.table" or "creator.table" when there is no database name.
			String szSourceNameForCompare = "";
			if(SqlPartition.m_szDatabaseName.length() > 0)
			{
				szSourceNameForCompare = String.format("%s.%s.%s", 
					SqlPartition.m_szDatabaseName, SqlPartition.m_szTCreator, SqlPartition.m_szTName);
			}
			else
			{
				szSourceNameForCompare = String.format("%s.%s", 
					SqlPartition.m_szTCreator, SqlPartition.m_szTName);
			}
			
			setProgressBarLabelText(labelState, 
				Dashboard.getEnvironment().Lang.GetText("Check of SQL partition %s.%s.%s", 
					new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare}));

			boolean	bFound = false;
			// An exact validity match is searched over all tables first, so a partial overlap with
			// one table cannot hide an exact match with another.
			for(RepoInputTable InputTable: InputTables)
			{
				if(InputTable.m_szGroupId.equals(SqlPartition.m_szGroupId) && 
					InputTable.m_szSourceType.equals(SqlPartition.m_szSourceType) && 
					InputTable.m_szSourceName.equals(szSourceNameForCompare))
				{
					boolean bRangeMatches = RangeMatches(
						SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
						InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					if(bRangeMatches)
					{
						bFound = true;
						break;
					}
				}
			}
			
			if(!bFound)
			{
				for(RepoInputTable InputTable: InputTables)
				{
					if(InputTable.m_szGroupId.equals(SqlPartition.m_szGroupId) && 
						InputTable.m_szSourceType.equals(SqlPartition.m_szSourceType) && 
						InputTable.m_szSourceName.equals(szSourceNameForCompare))
					{
						boolean bRangeOverlaps = RangeOverlaps(
							SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
							InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if(bRangeOverlaps)
						{
							bFound = true;
							// 1308 only marks the overlap case for the block below, which clears
							// it again after recording the result.
							nRc = 1308;
							break;
						}
					}
				}
			}
			
			if(!bFound || nRc == 1308)
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				
				if(!bFound)
				{
					CCR.m_nErrorCode = 1309;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText(
						"No input table exists for SQL partition %s.%s.%s.", 
						new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare});
				}
				else
				{
					CCR.m_nErrorCode = 1281;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText(
						"An input table exists for SQL partition %s.%s.%s, but the validity period does not match.", 
						new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare});
				}

				// <SCHEMA><CREATOR> stays in the text as a placeholder; this method does not
				// replace it.
				String	szInsert = String.format(
					"insert into <SCHEMA><CREATOR>InputTables " +
					"(GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " +
					"Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, " +
					"UniqueKeyFields, DLIConcatKeyLen, " +
					"DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, " +
					"IDMSControlLen, IDMSAftGetRout, " +
					"VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, " +
					"DB2TableName, RecordExitFields, RecordExitCode) " +
					"values " +
					"('%s', '%s', '%s', '%s', '%s', " +
					"'%s', '%s', '%s', '%s', %d, " +
					"'%s', %d, " +
					"%d, %d, %d, '%s', " +
					"%d, '%s', " +
					"'%s', '%s', %d, %d, '%s', " +
					"'%s', '%s', '%s')",
					SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare, 
					SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
					"Created by consistency check", "", "", 
					"0101002", 1200, "",
					0,
					0, 0, 0, "",
					0, "",
					"", "", 0, 0, "",
					"", "", "");
				// Each possible action is "label;SQL=statement", and the two actions are added in
				// this order: create the input table, then delete the partition.
				String	szPossibleAction = Dashboard.getEnvironment().Lang.GetText(
					"Create input table;SQL=%s", new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				String	szDelete = String.format(
					"delete from <SCHEMA><CREATOR>InputTablesSQLPart where " +
					"GroupId = '%s' AND SourceType = '%s' AND " +
                    "ValidFrom = '%s' AND ValidUntil = '%s' AND " +
                    "DatabaseName = '%s' AND TCreator = '%s' AND TName = '%s' AND " +
                    "PartitionID = %d",
                    SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, 
                    SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil, 
                    SqlPartition.m_szDatabaseName, SqlPartition.m_szTCreator, SqlPartition.m_szTName, 
                    SqlPartition.m_nPartitionID);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText(
					"Delete SQL partition;SQL=%s", new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				
				nRc = 0;
			}
						
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return nCancelRc;
		}
		
		return nRc;
	}

	/**
	 * Returns the field names used by a convert procedure's parameters. Values starting with a
	 * quote, sign, operator, '=', ',', '.' or a digit are constants, not fields. Types not listed
	 * below give an empty list.
	 */
	ArrayList<String> CreateFieldList(String szConvertProcParms, int nConvertProcType)
	{
		ArrayList<String> InputFieldList = new ArrayList<String>();
		
		if(szConvertProcParms.length() > 0)
		{
			// Types 2 and 14 take the whole untrimmed parameter string as one value.
			if(nConvertProcType == 2 || nConvertProcType == 14)
			{
				char cStart = szConvertProcParms.charAt(0);
				if(cStart == '=' || cStart == '"' ||
					cStart == '+' || cStart == '-' ||
					cStart == ','|| cStart == '.' ||
					(cStart >= '0' && cStart <= '9'))
				{
					// nothing to do 
				}
				else
				{
					InputFieldList.add(szConvertProcParms);
				}
			}
			else if(nConvertProcType >= 9 && nConvertProcType <= 13)
			{
				// Types 9 to 13 only look at the part before the first ';'.
				int 	nIndex = szConvertProcParms.indexOf(";");
				String	szField = szConvertProcParms;
				
				if(nIndex != -1)
					szField = szConvertProcParms.substring(0, nIndex);
				
				char cStart = szField.charAt(0);
				if(cStart == '=' || cStart == '"' ||
					cStart == '+' || cStart == '-' ||
					cStart == ','|| cStart == '.' ||
					(cStart >= '0' && cStart <= '9'))
				{
					// nothing to do 
				}
				else
				{
					InputFieldList.add(szField);
				}			
			}
			else if((nConvertProcType >= 20 && nConvertProcType <= 24) || 
					nConvertProcType == 27)
			{
				// Types 20 to 24 and 27 check every ';'-separated token after trimming. REXX(
				// calls are skipped as well.
				String	szToken = "";

				while(szConvertProcParms.length() > 0) 
				{
					int	nIndex = szConvertProcParms.indexOf(";");
					if(nIndex != -1)
					{
						szToken = szConvertProcParms.substring(0, nIndex);
						szConvertProcParms = szConvertProcParms.substring(nIndex + 1);
						szToken = szToken.trim();
					}
					else
					{
						szToken = szConvertProcParms;
						szConvertProcParms = "";
						szToken = szToken.trim();
					}
					
					// Empty parameters are no field names
					if(szToken.length() == 0)
						continue;
					
					char cStart = szToken.charAt(0);
					if(cStart == '=' || cStart == '"' ||
						cStart == '+' || cStart == '-' ||
						cStart == '*' || cStart == '/' ||
						cStart == ','|| cStart == '.' ||
						(cStart >= '0' && cStart <= '9') ||
						szToken.indexOf("REXX(") == 0)
					{
						// nothing to do 
					}
					else
					{
						InputFieldList.add(szToken);
					}
				}
			}
		}
		
		return InputFieldList;
	}

	/**
	 * Pads with zeros to nMinStringLength, not counting the sign. For example, -42 with length 5
	 * gives "-00042", and 1234 with length 2 stays "1234".
	 */
	String MakeInt2String(int nNumber, int nMinStringLength)
	{
		String szNumber = "";
		boolean	bNegative = nNumber < 0;
		
		if(bNegative)
			nNumber *= -1;
		szNumber = String.format("%d", nNumber);
		
		while(szNumber.length() < nMinStringLength)
			szNumber = "0" + szNumber;
		
		if(bNegative)
			szNumber = "-" + szNumber;
		
		return szNumber;
	}

	/**
	 * Compares dates as strings, so all four values need the same fixed-width format. Returns 1 if
	 * the target starts at or before the table and ends before it, 2 if it starts after the table
	 * start, otherwise 0.
	 */
	int TargetTableRangeCheck(
		String szTargetValidFrom, String szTargetValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		int nResult = 0;
		
		if(szTargetValidFrom.compareTo(szTableValidFrom) < 0)
		{
			// Outside the validpart range
			if(szTargetValidUntil.compareTo(szTableValidUntil) < 0)
			{
				// Ok because only less or equal data for the target
				nResult = 1;
			}
			else
			{
				// Not ok because more data
				nResult = 0;
			}
		}
		else if(szTargetValidFrom.compareTo(szTableValidFrom) == 0)
		{
			// Equal to the validpart range
			if(szTargetValidUntil.compareTo(szTableValidUntil) < 0)
			{
				// Ok because only less or equal data for the target
				nResult = 1;
			}
			else
			{
				// Not ok because more data
				nResult = 0;
			}
		}
		else if(szTargetValidFrom.compareTo(szTableValidFrom) > 0)
		{
			// Inside the validpart range
			nResult = 2;
		}

		return nResult;
	}
	
	/**
	 * Only an exact string match of both bounds counts.
	 */
	boolean RangeMatches(
		String szValidFrom, String szValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		if(szValidFrom.equals(szTableValidFrom) && 
			szValidUntil.equals(szTableValidUntil))
		{
			return true;
		}
		return false;
	}

	/**
	 * Bounds are inclusive, so ranges that only share an end date overlap. The third case covers a
	 * range that fully contains the table range.
	 */
	boolean RangeOverlaps(
		String szValidFrom, String szValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		if(	(szValidFrom.compareTo(szTableValidFrom) >= 0 && 
			 szValidFrom.compareTo(szTableValidUntil) <= 0)	// ########	bbb bbb
			 	||
			(szValidUntil.compareTo(szTableValidFrom) >= 0 && 
			    szValidUntil.compareTo(szTableValidUntil) <= 0)		// ########	bb	bbb 
			 	||
		    (szValidFrom.compareTo(szTableValidFrom) <= 0 && 
			    szValidUntil.compareTo(szTableValidUntil) >= 0)) // ########	b     bb
		{
			return true;
		}
		return false;
	}
}
