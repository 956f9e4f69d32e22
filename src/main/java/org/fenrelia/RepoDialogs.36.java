package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

public class RepoDialogs implements ClipboardOwner
{
	/**
	 * Unknown target types return "". For AWS, AZURE and GCP the first matching marker in the
	 * connection string chooses the generator. An empty string or no marker yields "". A null
	 * connection string fails there.
	 */
	private static String SuggestCreateIndex(RepoOutputTable OutputTable, String szTargetType, String szTargetConnectionString)
	{
		String szDdl = "";
	
		switch (szTargetType)
		{
			case "ODBC":
				szDdl = SuggestCreateIndexOdbc(OutputTable, szTargetConnectionString);
				break;
				
			case "TERADATA":
				szDdl = SuggestCreateIndexTeraData(OutputTable);
				break;

			case "ORACLE":
				szDdl = SuggestCreateIndexOracle(OutputTable);
				break;

			case "POSTGRESQL":
				// A fixed subtype string is passed where other callers pass the connection string,
				// so the ODBC generator emits that dialect.
				szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
				break;

			case "DB2":
			case "DRDA":
				szDdl = SuggestCreateIndexDb2(OutputTable);
				break;

			case "MARIADB":
				szDdl = SuggestCreateIndexMariaDB(OutputTable);
				break;
				
			case "MSSQL":
				szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
				break;
				
			case "MYSQL":
				szDdl = SuggestCreateIndexMySql(OutputTable);
				break;

			case "EXASOL":
				szDdl = SuggestCreateIndexExasol(OutputTable);
				break;

			case "AWS":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("AWS=Redshift") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraP") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraM") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("AWS=AuroraN") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;

			case "AZURE":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("MSA=AzureS") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureP") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureM") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("MSA=AzureN") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;

			case "GCP":
				if (szTargetConnectionString.length() != 0) {
					if (szTargetConnectionString.indexOf("GCP=S") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
					}
					else if (szTargetConnectionString.indexOf("GCP=P") != -1) {
						szDdl = SuggestCreateIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
					}
					else if (szTargetConnectionString.indexOf("GCP=M") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
					else if (szTargetConnectionString.indexOf("GCP=N") != -1) {
						szDdl = SuggestCreateIndexMySql(OutputTable);
					}
				}
				break;
		}
		
		return szDdl;
	}

	
	
	private static String SuggestDropIndexMariaDB(RepoOutputTable OutputTable)
	{
		String szAlterPk = "";
		String szAlterFk = "";
		String szDropIndex = "";
		String szUserIndex = "";

		Export export = createExportInstance(OutputTable, "MARIADB");

		String szNameWithoutCreator = OutputTable.m_szOutputTable;
		// Index names use only the part after the first dot. Remaining dots become underscores.
		int nDot = szNameWithoutCreator.indexOf(".");

		if (nDot != -1) {
			szNameWithoutCreator = szNameWithoutCreator.substring(nDot+1);
		}
	
		String szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);
		
		// Without a unique key only the user indexes are dropped.
		if (OutputTable.m_szUniqueKeyFields.length() > 0)
		{
			String szOutputIndexName = szNameWithoutCreator.replace('.', '_');
			szOutputIndexName = export.getCombinedTableName(szOutputIndexName, "X", 64);

			szDropIndex =  "DROP INDEX ";
			szDropIndex += szOutputIndexName;
			szDropIndex += " ON ";
			szDropIndex += szOutputTableName;
			szDropIndex += ";\n";

			String szTableNamePrimaryKeys = szNameWithoutCreator.replace('.', '_');
			szTableNamePrimaryKeys = export.getCombinedTableName(szTableNamePrimaryKeys, "_PK", 64);

			szAlterPk =  "ALTER TABLE ";
			szAlterPk += szOutputTableName;
			szAlterPk += " DROP PRIMARY KEY ";
			szAlterPk += ";\n";

			String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
			// A foreign key drop is emitted only when the first foreign key entry is non-empty.
			if (szForeignKeyData[0] == null || szForeignKeyData[0].length() == 0) {
				; // Nothing to do
			}
			else {
				String szTableNameForeignKeys = szNameWithoutCreator.replace('.', '_');
				szTableNameForeignKeys = export.getCombinedTableName(szTableNameForeignKeys, "_FK", 64);

				szAlterFk =  "ALTER TABLE ";
				szAlterFk += szOutputTableName;
				szAlterFk += " DROP FOREIGN KEY ";
				szAlterFk += szTableNameForeignKeys;
				szAlterFk += ";\n";
			}
		}
		
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += export.dropUserIndexMariaDB(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");

		// Statements are returned in dependency order: foreign key, then primary key, then the
		// unique index, then the user indexes. MariaDB can refuse to drop an index that a foreign
		// key still uses.
		return szAlterFk + szAlterPk + szDropIndex + szUserIndex;
	}
	
	
	
	private static String SuggestCreateIndexDb2(RepoOutputTable OutputTable)
	{
		String szIndexes = "";
		String szAlter = "";
		String szUserIndex = "";
	
		String szOutputTableName = OutputTable.m_szOutputTable;

		String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;

		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
															   								   "", OutputTable.m_szValidFrom);

		// The key is extended only when exactly one rule matches. With none or several, the
		// configured unique key is used as is.
		if (Rules != null && Rules.size() == 1) {
			RepoReplicationRule Rule = Rules.get(0);

			if (Rule.m_szReplicationType.equals("W")) {
				if (Rule.m_szDWHTstmpField.length() > 0) {
					szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
				}
			}

			Rules.clear();
		}

		// With no unique key there is no unique index, primary key or foreign key. User indexes
		// are still emitted.
		if (szUniqueKeyFields.length() > 0)
		{
			// Quoting happens after the timestamp field is added, so both get quoted.
			szUniqueKeyFields = putFieldListInQuotes(OutputTable, szUniqueKeyFields);
			
			szIndexes += "CREATE UNIQUE INDEX ";
			// The index name is the full table name plus "X", so "S.T" gives "S.TX". User indexes
			// add X1..X5.
			szIndexes += szOutputTableName;
			szIndexes += "X";
			szIndexes += " ON ";
			szIndexes += szOutputTableName;
			szIndexes += " ( ";
			szIndexes += szUniqueKeyFields;
			szIndexes += " );\n";
			
			szAlter   += "ALTER TABLE ";
			szAlter   += szOutputTableName;
			szAlter   += " ADD PRIMARY KEY ( ";
			szAlter   += szUniqueKeyFields;
			szAlter   += " );\n";
			szAlter   += "\n";
			
			if (OutputTable.m_szKeyConstraintTo.length() > 0) {
				ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");

				RepoOutputTable ConstraintTo = null;
				
				if (ConstraintsTo != null && ConstraintsTo.size() > 0) {
					ConstraintTo = ConstraintsTo.get(0);

					// Several versions: take the first one valid within this table's validity range
					if (ConstraintsTo.size() > 1) {
						for (RepoOutputTable Run : ConstraintsTo)
						{
							// Valid-from values are compared as strings, so their format must sort
							// in time order. Picks the first version starting within this table's
							// ValidFrom..ValidUntil. If none does, the first entry from the lookup
							// is kept.
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) < 0)
								continue;
							
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) > 0)
								continue;
							
							ConstraintTo = Run;
							break;
						}
					}
				}
				
				if (ConstraintTo != null)
				{
					boolean bIsJournalReplication = false;
					
					ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName,
																					   OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);

					if (RulesSub != null && RulesSub.size() > 0) {
						RepoReplicationRule RuleSub = RulesSub.get(0);

						if (RuleSub.m_szReplicationType.equals("W")) {
							// This is ok, no error
						}
						else if (RuleSub.m_szReplicationType.equals("J")) {
							bIsJournalReplication = true;
						}
					}

					// A referenced table under "J" replication gets no foreign key. Any other
					// type, or no rule at all, allows it.
					if (bIsJournalReplication == false)
					{
						// The foreign key uses the table's own unique key fields, without the
						// timestamp field that may have been added above. Fields are paired by
						// position and cut to the shorter list, so "A,B,C" against "X,Y" gives
						// (A,B) REFERENCES (X,Y).
						String  szKeys = OutputTable.m_szUniqueKeyFields;
						int     nTableKeys = 0;
						int     nConstraintKeys = 0;
						int     nKeys = 0;
						
						String [] szListTableKeys = szKeys.split(",");

						nTableKeys = szListTableKeys.length;
						
						szKeys = ConstraintTo.m_szUniqueKeyFields;

						String [] szListConstraintKeys = szKeys.split(",");

						nConstraintKeys = szListConstraintKeys.length;

						nKeys = Math.min(nTableKeys, nConstraintKeys);
						
						String szTableKeys = "";
						String szConstraintKeys = "";
						
						if (nKeys > 0)
						{
							for (int i = 0; i < nKeys; i++)
							{
								if (szTableKeys.length() > 0)
									szTableKeys += ",";
								
								szTableKeys += szListTableKeys[i];
								
								if (szConstraintKeys.length() > 0)
									szConstraintKeys += ",";
								
								szConstraintKeys += szListConstraintKeys[i];
							}
							
							szTableKeys      = putFieldListInQuotes(OutputTable, szTableKeys);
							szConstraintKeys = putFieldListInQuotes(OutputTable, szConstraintKeys);
							
							String szConstraintName = OutputTable.m_szOutputTable.replace('.', '_');
							// The name is built from the full table name with dots replaced,
							// suffix "_fk", limit 128.
							szConstraintName = GetCombinedTableName(szConstraintName, "_fk", 128);

							szAlter += String.format("ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES %s ( %s ) ", szOutputTableName, szConstraintName, szTableKeys, OutputTable.m_szKeyConstraintTo, szConstraintKeys);

							String szYes = Dashboard.getEnvironment().Lang.GetText("Yes", new Object[0]);
							// The cascade flag holds the localized text for "Yes", so it is
							// compared with the current language's text.
							if (ConstraintTo.m_szDeleteCascadeInDB.equals(szYes)) {
								szAlter += " ON DELETE CASCADE";
							}
							
							szAlter += ";\n";
						}
					}
				}
			}
		}

		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");

		return szIndexes + szAlter + szUserIndex;
	}

	private static String putFieldListInQuotes(RepoOutputTable OutputTable, String szFieldList)
	{
		String		szQuoteStart = "";
		String		szQuoteEnd = "";

		ArrayList<RepoOutputTarget> OutputTargets;
		// Uses the target definition valid now (UTC), not the one at the table's valid-from.
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());

		if (OutputTargets != null && OutputTargets.size() > 0) {
			RepoOutputTarget outputTarget = OutputTargets.get(0);
			// Fields are quoted only when bit 0x8000 of the target's output flags is set.
			// Otherwise the list is returned unchanged and untrimmed.
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				szQuoteStart = "\"";
				szQuoteEnd   = "\"";
			}
		}
		
		if (szQuoteStart == null || szQuoteStart.length() == 0)
			return szFieldList;
		
		if (szQuoteEnd == null || szQuoteEnd.length() == 0) {
			szQuoteEnd = szQuoteStart;
		}

		String szInQuotes = "";

		String [] szFields = szFieldList.split(",");

		for (String szField : szFields)
		{
			// Each field is trimmed, then rejoined without spaces. "A, B" becomes "\"A\",\"B\"".
			szField = szField.trim();
			
			if (szInQuotes.length() != 0)
				szInQuotes += ",";

			if (szQuoteStart == "[") {
				if (szField.charAt(0) == szQuoteStart.charAt(0) && szField.charAt(szField.length() - 1) == szQuoteEnd.charAt(0)) {
					szInQuotes += szField;
				}
				else {
					szInQuotes += szQuoteStart;
					szInQuotes += szField;
					szInQuotes += szQuoteEnd;
				}
			}
			else {
				szInQuotes += szQuoteStart;
				szInQuotes += szField;
				szInQuotes += szQuoteEnd;
			}
		}

		return szInQuotes;
	}

	
	private static String SuggestCreateIndexDb2UserKey(String szUserKeyField, String szOutputTableName, String szIndexAddon)
	{
		String szUserIndex = "";
		
		// An empty user key yields "". The field list is inserted unquoted.
		if (szUserKeyField.length() > 0)
		{
			szUserIndex = "CREATE INDEX ";
			szUserIndex += szOutputTableName;
			szUserIndex += szIndexAddon;
			szUserIndex += " ON ";
			szUserIndex += szOutputTableName;
			szUserIndex += " ( ";
			szUserIndex += szUserKeyField;
			szUserIndex += " );\n";
		}

		return szUserIndex;
	}

	
}
