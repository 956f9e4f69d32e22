package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

public class RepoDialogs implements ClipboardOwner 
{
	/**
	 * Builds Exasol DDL for an output table: a primary key, an optional foreign key to its parent,
	 * then up to five user indexes. It returns an empty string when none of these apply.
	 */
	private static String SuggestCreateIndexExasol(
			RepoOutputTable		OutputTable)
	{
		String					szAlter = "";
		String					szUserIndex = "";
		Properties				ExportProps;
		ArrayList<RepoOutputTarget>	OutputTargets;
		RepoOutputTarget		outputTarget;
		Export					export;
		String					szOutputTableName;
		String					szUniqueKeyFields;
		ArrayList<RepoReplicationRule>	Rules;
		RepoReplicationRule		Rule;

		//
		// Check for quoting
		//
		
		ExportProps = new Properties();
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0)
		{
			outputTarget = OutputTargets.get(0);
			// When bit 0x8000 is set on the first output target, identifiers are wrapped in double
			// quotes.
			if ((outputTarget.m_nOutputFlags&0x8000)!=0)
			{
				ExportProps.setProperty("QuoteCharStart", "\"");
				ExportProps.setProperty("QuoteCharEnd", "\"");
			}
		}
		
		export = new Export(ExportProps, false, null);
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");

		// Add the DWH timestamp field of a window replication to the key
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);
		szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
		Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
				OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", OutputTable.m_szValidFrom);
		// The window timestamp field joins the key only when exactly one rule matches. With
		// several rules the key stays unchanged.
		if (Rules != null && Rules.size() == 1)
		{
			Rule = Rules.get(0);
			if (Rule.m_szReplicationType.equals("W")
				&& Rule.m_szDWHTstmpField.length() > 0)
			{
				szUniqueKeyFields = AddToKey(
					szUniqueKeyFields,
					Rule.m_szDWHTstmpField);
			}
			Rules.clear();
		}

		// An empty unique key skips both the primary and the foreign key, leaving only user
		// indexes.
		if (szUniqueKeyFields.length()>0)
		{
			String					szConstraintName;
			
			szAlter = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " ADD CONSTRAINT ";
			
			szConstraintName = szOutputTableName;
			// Replace "." by "_"
			szConstraintName = szConstraintName.replace('.', '_');
			// Keeps the tail of the name, so the distinguishing table part survives truncation.
			szConstraintName = LimitName(szConstraintName, 120);
			
			szAlter += "pk_";
			szAlter += szConstraintName;
			
			szAlter += " PRIMARY KEY ( ";
			szAlter += szUniqueKeyFields;
			szAlter += " );\n";

			//
			// Foreign key
			//

			if (OutputTable.m_szKeyConstraintTo.length() > 0)
			{
				ArrayList<RepoOutputTable>	ConstraintsTo;
				RepoOutputTable				ConstraintTo;
				boolean						bIsJournalReplication;
				ArrayList<RepoReplicationRule>	RulesSub;
				RepoReplicationRule			RuleSub;
				String						szKeys;
				int							nTableKeys;
				int							nConstraintKeys;
				int							nKeys;
				String[]					szListTableKeys;
				String[]					szListConstraintKeys;
				String						szTableKeys;
				String						szConstraintKeys;
				
				//
				// Check if table constrained exists
				//

				ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName,
						OutputTable.m_szKeyConstraintTo, "");
				ConstraintTo = null;
				if (ConstraintsTo != null && ConstraintsTo.size() > 0)
				{
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1)
					{
						// Is there one valid parent, if not, take first one
						for (RepoOutputTable Run : ConstraintsTo)
						{
							// Picks the first parent whose validity start lies within the child's
							// validity range. This is a lexicographic string comparison, so it
							// orders correctly only when both values share one fixed-width format.
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0 &&
								Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0)
							{
								ConstraintTo = Run;
								break;
							}
						}
					}
				}
				if (ConstraintTo == null)
					;// No parent table, no foreign key
				else
				{
					bIsJournalReplication = false;
					
					//
					// Get replication methods for parent table
					//
					
					RulesSub= RepoReplicationRule.get(
							OutputTable.m_szGroupId,
							"",
							"",
							OutputTable.m_szOutputTargetName,
							OutputTable.m_szKeyConstraintTo,
							"",
							OutputTable.m_szValidFrom);
					// Only the parent's first rule is checked. Journal replication suppresses the
					// foreign key, while window and other types allow it.
					if (RulesSub != null && RulesSub.size() > 0)
					{
						RuleSub = RulesSub.get(0);
						if (RuleSub.m_szReplicationType.equals("W") &&
							RuleSub.m_szDWHTstmpField.length() > 0)
							;
						else if (RuleSub.m_szReplicationType.equals("J"))
						{
							bIsJournalReplication = true;// No key
						}								
					}
					if (bIsJournalReplication)
						;// No key
					else
					{
						//
						// Pair the key columns up to the length of the shorter key list
						//
						szKeys = OutputTable.m_szUniqueKeyFields;
						nTableKeys = 0;
						nConstraintKeys = 0;
						nKeys = 0;
						szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;
						// Keys are paired by position and the surplus on the longer list is
						// dropped. For example, child "A,B,C" and parent "X,Y" give ( A,B )
						// REFERENCES ( X,Y ).
						nKeys = Math.min(nTableKeys, nConstraintKeys);
						szTableKeys = "";
						szConstraintKeys = "";
						if (nKeys > 0)
						{
							for (int i = 0; i < nKeys; i++)
							{
								if (szTableKeys.length() > 0)
									szTableKeys += "," ;
								szTableKeys += szListTableKeys[i];
								if (szConstraintKeys.length() > 0)
									szConstraintKeys += ",";
								szConstraintKeys += szListConstraintKeys[i];
							}
							szTableKeys 		= export.putFieldListInQuotes(szTableKeys);
							szConstraintKeys	= export.putFieldListInQuotes(szConstraintKeys);
							szConstraintName	= export.getCombinedTableName(szConstraintName, "fk_", 123);
							
							/* ALTER TABLE ADD CONSTRAINT ... FOREIGN KEY */
							szAlter += String.format(
									"ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES %s ( %s )\n",
										szOutputTableName,
										szConstraintName,
										szTableKeys,
										OutputTable.m_szKeyConstraintTo,
										szConstraintKeys);
						}
					}
				}
			}
		}
		// User indexes X1 to X5 are added whether or not a key constraint was built.
		if (OutputTable.m_szUserKeyFields01.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields01,
					OutputTable.m_szOutputTable,
					"X1");
		}
		if (OutputTable.m_szUserKeyFields02.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields02,
					OutputTable.m_szOutputTable,
					"X2");
		}
		if (OutputTable.m_szUserKeyFields03.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields03,
					OutputTable.m_szOutputTable,
					"X3");
		}
		if (OutputTable.m_szUserKeyFields04.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields04,
					OutputTable.m_szOutputTable,
					"X4");
		}
		if (OutputTable.m_szUserKeyFields05.length()>0)
		{
			szUserIndex += export.createUserIndexSimple(
					OutputTable.m_szUserKeyFields05,
					OutputTable.m_szOutputTable,
					"X5");
		}
		return(szAlter + szUserIndex);
	}

	/**
	 * Appends each comma-separated candidate not already in szKeys, using exact matching with no
	 * trimming. For example, ("ID,NAME", "NAME,TS") returns "ID,NAME,TS". An empty szKeys returns
	 * the candidates alone.
	 */
	private static String AddToKey(
			String					szKeys,
			String					szNewKeyCandidates)
	{
		String					szReturn;
		boolean					bFound;
		int						nIndex;
		String					szKeyList;
		String					szKey;
		String					szNewKeyCandidate;
		
		szReturn = szKeys;
		nIndex = szNewKeyCandidates.indexOf(",");
		while (nIndex != -1 || szNewKeyCandidates.length() != 0)
		{
			if (nIndex != -1)
			{
				szNewKeyCandidate = szNewKeyCandidates.substring(0,nIndex);
				szNewKeyCandidates = szNewKeyCandidates.substring(nIndex+1);
			}
			else
			{
				szNewKeyCandidate = szNewKeyCandidates;
				szNewKeyCandidates = "";
			}

			szKeyList = szKeys;
			bFound = false;
			szKey = "";
			nIndex = szKeyList.indexOf(",");
			while (nIndex != -1 || szKeyList.length() != 0)
			{
				if (nIndex != -1)
				{
					szKey = szKeyList.substring(0,nIndex);
					szKeyList = szKeyList.substring(nIndex+1);
				}
				else
				{
					szKey = szKeyList;
					szKeyList = "";
				}
				if (szKey.equals(szNewKeyCandidate))
				{
					bFound = true;
					break;
				}
				nIndex = szKeyList.indexOf(",");
			}
			if (! bFound)
			{
				if (szReturn.length()>0)
					szReturn += ",";
				szReturn += szNewKeyCandidate;
			}
			nIndex = szNewKeyCandidates.indexOf(",");
		}
		return (szReturn);
	}

	/**
	 * Keeps the last nMaxLength characters, then strips leading underscores, such as one left by a
	 * replaced dot. A 130-character name keeps its final 120.
	 */
	private static String LimitName(
			String		szName,
			int			nMaxLength)
	{
		int		nLength;					
		
		nLength = szName.length();
		if (nLength > nMaxLength)
			szName = szName.substring(nLength-nMaxLength);
		while (szName.length() >= 1 && szName.charAt(0) == '_')
			szName = szName.substring(1);
		return(szName);
	}

	/**
	 * Truncates the front so the result fits nMaxLen, and -1 means no limit. For example,
	 * ("ORDERS", "_fk", 7) gives "ORDE_fk". nMaxLen must be at least the length of szAppend,
	 * otherwise substring throws.
	 */
	private static String GetCombinedTableName(
				String		szTableName, 
				String		szAppend, 
				int			nMaxLen)
	{
		String				szCombinedTableName;
		int					nFrontLen;
		int					nRearLen;
		
		szCombinedTableName = "";
		
		nFrontLen = szTableName.length();
		nRearLen = szAppend.length();

		if (nMaxLen != -1)
		{
			if (nFrontLen + nRearLen > nMaxLen)
			{
				szCombinedTableName = szTableName.substring(0, nMaxLen - nRearLen);
				szCombinedTableName += szAppend;
			}
			else
				szCombinedTableName = szTableName + szAppend;
		}
		else
			szCombinedTableName = szTableName + szAppend;
		return(szCombinedTableName);
	}
	
}
