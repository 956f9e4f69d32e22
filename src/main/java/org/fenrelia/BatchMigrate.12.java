package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Copies output tables and their child objects from the source environment to the target
 * environment, renaming them with the configured regex lists along the way.
 */
public class BatchMigrate 
{
	/**
	 * Holds plain string options and also pattern lists, which are read with get() and cast to
	 * ArrayList<MigratePatternReplace>.
	 */
	Properties			m_MigrateProps		= new Properties();
	Environment			m_EnvironmentSource = null;
	Environment			m_EnvironmentTarget = null;
	/**
	 * Per-object-type counters, where [n][0] counts successes and [n][1] counts errors. Rows used
	 * here are 12 for tables, 13 for field tables, 14 for IDMS paths and 15 for fields.
	 */
	long				m_lResult[][]		= new long[30][2];
	/**
	 * A nonzero value stops the remaining steps for the current table. Regex failures set it to
	 * 40.
	 */
	int					m_nRc;
	
	/**
	 * Renames the table, migrates its children (fields first), then writes the table itself. The
	 * source object is left unchanged so the trace can show before and after values.
	 */
	private void migrateOutputTable (RepoOutputTable OutputTable) throws Exception
	{
		boolean bSimulateMigration	= optionIsOn("Simulate");
		// Each change runs in its own transaction unless OneTransaction is set.
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		// An empty value keeps each object's existing group id.
		String	szGroupIdTarget		= m_MigrateProps.getProperty("GroupTarget", "");
		
		if (OutputTable != null)
		{
			String szOutputTableBefore = createIdentifier (OutputTable);
			writeTrace (5, "");
			writeTrace (5, "");
			writeTrace (5, "Migrating Output Table %s", szOutputTableBefore);
			
			// All patching happens on the clone, so OutputTable still holds the source names for
			// the child lookups and the trace.
			RepoOutputTable OutputTableNew = (RepoOutputTable) OutputTable.clone();
			
			// -------------------------------------------------------------------------------------------------------
			// Patch OutputTable: Names:

			// First replace OutputTargetName
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListTargetNames	=
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
			if (PatternReplaceListTargetNames != null)
			{
				// Only the first pattern that actually changes the name is applied. Order in the
				// list decides precedence.
				for (MigratePatternReplace PatternReplace : PatternReplaceListTargetNames)
				{
					try
					{
						// A pattern with an empty replacement is skipped entirely for target
						// names.
						if (!(PatternReplace.m_szReplace.isEmpty()))
						{
							
							String szOutputTargetName = OutputTableNew.m_szOutputTargetName.
									replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							if (!szOutputTargetName.equals (OutputTableNew.m_szOutputTargetName))
							{
								OutputTableNew.m_szOutputTargetName = szOutputTargetName;
								break;
							}
						}
					}
					catch (Exception e)
					{
						// The loop goes on after a bad pattern, but the nonzero m_nRc keeps
						// children and the table from being written.
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}


			// Then replace output table names and key constraint names
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceList	=
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_OutputTables");

			if (PatternReplaceList != null)
			{
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					try
					{
						String szOutputTable = OutputTableNew.m_szOutputTable.
								replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						// A pattern that changes the name still ends the search even when its
						// result is empty. The name is then left as it was, so an empty result can
						// block later patterns.
						if (!szOutputTable.equals (OutputTableNew.m_szOutputTable))
						{
							if (!szOutputTable.isEmpty())
								OutputTableNew.m_szOutputTable = szOutputTable;
							break;
						}
						
					}
					catch (Exception e)
					{
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}

				// Key constraint names go through the same table-name patterns, so they follow the
				// table renames.
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					try
					{
						String szKeyConstraintTo = OutputTableNew.m_szKeyConstraintTo.
								replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						if (!szKeyConstraintTo.equals (OutputTableNew.m_szKeyConstraintTo))
						{
							if (!szKeyConstraintTo.isEmpty())
							{
								OutputTableNew.m_szKeyConstraintTo = szKeyConstraintTo;
							}
							break;
						}
						
					}
					catch (Exception e)
					{
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// -------------------------------------------------------------------------------------------------------
			// Patch DLI DB names:
			//
			if (OutputTableNew.m_szDLIDatabaseName.length() > 0)
			{
				@SuppressWarnings("unchecked")
				ArrayList<MigratePatternReplace> PatternReplaceListDli	=
						(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_DliDbNames");

				if (PatternReplaceListDli != null)
				{
					for (MigratePatternReplace PatternReplace : PatternReplaceListDli)
					{
						try
						{
							String szDLIDatabaseName = OutputTableNew.m_szDLIDatabaseName.
									replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							if (!szDLIDatabaseName.equals (OutputTableNew.m_szDLIDatabaseName))
							{
								OutputTableNew.m_szDLIDatabaseName = szDLIDatabaseName;
								break;
							}
						}
						catch (Exception e)
						{
							m_nRc = 40;
							
							writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
							writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						}
					}
				}
			}
			
			// -------------------------------------------------------------------------------------------------------
			// Target group:
			//
			if (szGroupIdTarget.length() > 0)
				OutputTableNew.m_szGroupId = szGroupIdTarget;
			
			RepoChangeReturnStruct RCRS = null;
			// Delete objects at target
			// ===================
			if (!bSimulateMigration && bDeleteObjectsFirst)
			{
				Dashboard.setEnvironment (m_EnvironmentTarget);
				RCRS = deleteOutputTable (OutputTableNew, bTransactionHandling);
				
				if (RCRS != null)
					m_nRc = RCRS.m_nRc;
			}
			
			// Migrate child objects
			// 1. - Output fields first, the renamed fields are needed by the following objects
			// ===================
			ArrayList<ObjectRename> FieldRenamedList = new ArrayList<ObjectRename>();
			// Fields have to go first because they fill FieldRenamedList, which the key list, IDMS
			// paths and field tables below depend on.
			if (m_nRc == 0)
				migrateOutputFields (OutputTable, OutputTableNew, FieldRenamedList);

			if (m_nRc == 0 && FieldRenamedList.size() > 0)
			{
				// Correct names of renamed fields in the unique key fields of the table
				String szKeys = "," + OutputTableNew.m_szUniqueKeyFields + ",";
				
				// Check all renamed fields for occurrences of the renamed object in the key
				for (ObjectRename renamed : FieldRenamedList)
				{
					String szFieldNameOld = "," + renamed.m_szObjectNameOld + ",";
					
					if (szKeys.indexOf(szFieldNameOld) != -1)
						szKeys = szKeys.replace(szFieldNameOld, "," + renamed.m_szObjectNameNew + ",");
				}
				
				// Removes the wrapping commas added above.
				OutputTableNew.m_szUniqueKeyFields = szKeys.substring(1, szKeys.length() - 1);
			}
			
			// 2. - IDMS paths and field tables
			//
			Dashboard.setEnvironment (m_EnvironmentSource);
			
			// The type is looked up with the source names, because the renamed target may not
			// exist yet.
			String szTargetType = RepoOutputTarget.getTypeFromName (OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			
			if (m_nRc == 0 && szTargetType.equals("IDMS"))
				migrateOutputIDMSPaths (OutputTable, OutputTableNew, FieldRenamedList);
			
			if (m_nRc == 0)
				migrateOutputFieldTables (OutputTable, OutputTableNew, FieldRenamedList);
			
			// 3. - Replication Linkages
			// ===================
			if (m_nRc == 0)
				migrateReplicationLinkages (OutputTable, OutputTableNew, FieldRenamedList);
			
			// Write back OutputTable with migrated child objects 
			// ==================
			String szOutputTableAfter = createIdentifier (OutputTableNew);

			// The table is written last, and only when every child step has succeeded.
			if (m_nRc == 0 && !bSimulateMigration)
			{
				Dashboard.setEnvironment (m_EnvironmentTarget);
				RCRS = RepoOutputTable.change (null, OutputTableNew, false, bTransactionHandling);
				
				if (RCRS != null)
					m_nRc = RCRS.m_nRc;
			}
			
			// Trace result
			if (m_nRc == 0)
			{
				// In simulate mode nothing is written, but the table is still counted and traced
				// as migrated.
				m_lResult[12][0]++;

				writeTrace (1, "");
				writeTrace (1, "Migrated Output Table         %s", szOutputTableBefore);
				writeTrace (1, "              ->              %s", szOutputTableAfter);

				writeTraceChanged (1, "  Changed Target Name         %s -> %s", OutputTable.m_szOutputTargetName, OutputTableNew.m_szOutputTargetName);
				writeTraceChanged (1, "  Changed  Table Name         %s -> %s", OutputTable.m_szOutputTable, OutputTableNew.m_szOutputTable);
				writeTraceChanged (1, "  Changed DLI DB Name         %s -> %s", OutputTable.m_szDLIDatabaseName, OutputTableNew.m_szDLIDatabaseName);
				writeTraceChanged (1, "  Changed Unique Key Fields   %s -> %s", OutputTable.m_szUniqueKeyFields, OutputTableNew.m_szUniqueKeyFields);
				writeTraceChanged (1, "  Changed Key Constraint To   %s -> %s", OutputTable.m_szKeyConstraintTo, OutputTableNew.m_szKeyConstraintTo);
			}
			else
			{
				m_lResult[12][1]++;
				
				writeTrace (6, "Error (%d) while migrating Output Table %s", m_nRc, szOutputTableBefore);
				writeTrace (6, "                   ->                   %s", szOutputTableAfter);
				writeTraceError (6, RCRS);
			}
		}
	}


	/**
	 * Writes each field under the new table's group, target and table name, and records every name
	 * change in FieldRenamedList. Stops at the first field that fails and leaves that result in
	 * m_nRc.
	 */
	private void migrateOutputFields (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputFields -------------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		// Fields are read with the old table's keys and validity range, because the renamed table
		// may not exist in the source.
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, "",
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (OutputFields == null || OutputFields.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputFields found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szOutputFieldBefore = "";
			String szOutputFieldAfter  = "";
			// Read all patterns once before iterating over the fields
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceList =
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputFields_OutputFieldName");

			// Iterate over all fields
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputField OutputField : OutputFields)
			{
				// Patch OutputField: 
				// ==================
				szOutputFieldBefore = createIdentifier (OutputField);

				// The clone keeps OutputField intact for the trace and for the rename comparison.
				RepoOutputField OutputFieldNew = (RepoOutputField) OutputField.clone();
				
				if (OutputFieldNew != null)
				{
					// Set new values
					OutputFieldNew.m_szGroupId			= OutputTableNew.m_szGroupId;
					OutputFieldNew.m_szOutputTableName	= OutputTableNew.m_szOutputTable;
					OutputFieldNew.m_szOutputTargetName	= OutputTableNew.m_szOutputTargetName;
					
					if (PatternReplaceList != null)
					{
						// First changing pattern wins. An empty result ends the search and leaves
						// the name unchanged.
						for (MigratePatternReplace PatternReplace : PatternReplaceList)
						{
							try
							{
								String szOutputFieldName = OutputFieldNew.m_szOutputFieldName.
										replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								if (!szOutputFieldName.equals (OutputFieldNew.m_szOutputFieldName))
								{
									if (!szOutputFieldName.isEmpty())
										OutputFieldNew.m_szOutputFieldName = szOutputFieldName;
									break;
								}
							}
							catch (Exception e)
							{
								// A bad pattern blocks the write of this field and, through the
								// break below, all later fields.
								nRc = 40;
								
								writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
						}
					}
					
					RepoChangeReturnStruct RCRS = null;

					// Write back patched OutputField:
					// ==============================
					if (nRc == 0 && !bSimulateMigration)
					{
						Dashboard.setEnvironment (m_EnvironmentTarget);
						RCRS = RepoOutputField.change (null, OutputFieldNew, false, false, bTransactionHandling);
						
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}

					szOutputFieldAfter = createIdentifier (OutputFieldNew);
					
					// Trace result
					if (nRc == 0)
					{
						m_lResult[15][0]++;

						writeTrace (1, "Migrated Output Field  %s", szOutputFieldBefore);
						writeTrace (1, "           ->          %s", szOutputFieldAfter);

						writeTraceChanged (1,
											"  Changed Target Name  %s -> %s",
											OutputField.m_szOutputTargetName, OutputFieldNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name  %s -> %s",
											OutputField.m_szOutputTableName, OutputFieldNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed  Field Name  %s -> %s",
											OutputField.m_szOutputFieldName, OutputFieldNew.m_szOutputFieldName);
						
						// Only successfully written (or simulated) fields whose name really
						// changed are recorded. Failed fields never get into the list.
						if (!OutputField.m_szOutputFieldName.equals(OutputFieldNew.m_szOutputFieldName))
						{
							ObjectRename FieldRenamed = new ObjectRename (OutputField.m_szOutputFieldName, OutputFieldNew.m_szOutputFieldName);
							FieldRenamedList.add (FieldRenamed);
						}
					}
					else
					{
						m_lResult[15][1]++;
						
						writeTrace (6, "Error (%d) while migrating Output Field %s", nRc, szOutputFieldBefore);
						writeTrace (6, "                   ->                   %s", szOutputFieldAfter);
						writeTraceError (6, RCRS);

						// The remaining fields are not migrated once one fails.
						break;
					}
				}
			}
		}

		m_nRc = nRc;
	}


	/**
	 * Copies IDMS paths under the new table names and rewrites renamed fields in the path index
	 * list and the next-member list. No name patterns are applied to the paths themselves.
	 */
	private void migrateOutputIDMSPaths (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputIDMSPaths -------------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		ArrayList<RepoOutputIDMSPath> IDMSPaths = RepoOutputIDMSPath.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, 0,
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (IDMSPaths == null || IDMSPaths.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputIDMSPaths found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szIDMSPathBefore = "";
			String szIDMSPathAfter  = "";
			// Iterate over all IDMSPaths
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputIDMSPath IDMSPath : IDMSPaths)
			{
				// Patch OutputIDMSPath: 
				// ====================
				szIDMSPathBefore = createIdentifier (IDMSPath);

				RepoOutputIDMSPath IDMSPathNew = (RepoOutputIDMSPath) IDMSPath.clone();
				
				if (IDMSPathNew != null)
				{
					// Set new values
					IDMSPathNew.m_szGroupId				= OutputTableNew.m_szGroupId;
					IDMSPathNew.m_szOutputTargetName	= OutputTableNew.m_szOutputTargetName;
					IDMSPathNew.m_szOutputTableName		= OutputTableNew.m_szOutputTable;
					
					// Do the necessary changes on fields lists, replace field names
					if (FieldRenamedList != null && FieldRenamedList.size() != 0)
					{
						// Same comma wrapping as the unique key list, so that only whole field
						// names are replaced.
						String szPathIndexFields	= "," + IDMSPathNew.m_szPathIndexFields + ",";
						String szFieldsToNextMember	= "," + IDMSPathNew.m_szFieldsToNextMember + ",";
						
						// Check all renamed fields for occurrences of the renamed object in the fields
						for (ObjectRename renamed : FieldRenamedList)
						{
							String szFieldOld = "," + renamed.m_szObjectNameOld + ",";
							
							if (szPathIndexFields.indexOf (szFieldOld) != -1)
								szPathIndexFields = szPathIndexFields.replace (szFieldOld, "," + renamed.m_szObjectNameNew + ",");
							if (szFieldsToNextMember.indexOf (szFieldOld) != -1)
								szFieldsToNextMember = szFieldsToNextMember.replace (szFieldOld, "," + renamed.m_szObjectNameNew + ",");
						}
						
						// Strip the wrapping commas again.
						IDMSPathNew.m_szPathIndexFields		= szPathIndexFields.substring (1, szPathIndexFields.length() - 1);
						IDMSPathNew.m_szFieldsToNextMember	= szFieldsToNextMember.substring (1, szFieldsToNextMember.length() - 1);
					}
					
					RepoChangeReturnStruct RCRS = null;

					// Write back patched OutputIDMSPath:
					// ================================
					if (!bSimulateMigration)
					{
						Dashboard.setEnvironment (m_EnvironmentTarget);
						RCRS = RepoOutputIDMSPath.change (null, IDMSPathNew, false, bTransactionHandling);
						
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}

					szIDMSPathAfter = createIdentifier (IDMSPathNew);
				
					// Trace result
					if (nRc == 0)
					{
						m_lResult[14][0]++;

						writeTrace (1, "Migrated IDMS Path              %s", szIDMSPathBefore);
						writeTrace (1, "               ->               %s", szIDMSPathAfter);

						writeTraceChanged (1,
											"  Changed Target Name           %s -> %s",
											IDMSPath.m_szOutputTargetName, IDMSPathNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name           %s -> %s",
											IDMSPath.m_szOutputTableName, IDMSPathNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed Path Index Fields     %s -> %s",
											IDMSPath.m_szPathIndexFields, IDMSPathNew.m_szPathIndexFields);
						writeTraceChanged (1,
											"  Changed Fields To Next Member %s -> %s",
											IDMSPath.m_szFieldsToNextMember, IDMSPathNew.m_szFieldsToNextMember);
					}
					else
					{
						m_lResult[14][1]++;

						writeTrace (6, "Error (%d) while migrating IDMS Path %s", nRc, szIDMSPathBefore);
						writeTrace (6, "                  ->                 %s", szIDMSPathAfter);
						writeTraceError (6, RCRS);

						// Stops at the first path that fails to write.
						break;
					}
				}
			}
		}
		
		m_nRc = nRc;
	}


	/**
	 * Copies field tables under the new table names, updating the act occurs field and the parent
	 * table reference. Stops at the first one that fails.
	 */
	private void migrateOutputFieldTables (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputFieldTables --------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, "",
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (OutputFieldTables == null || OutputFieldTables.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputFieldTables found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szOutputFieldTableBefore = "";
			String szOutputFieldTableAfter  = "";
			// Iterate over all field tables
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputFieldTable OutputFieldTable : OutputFieldTables)
			{
				// Patch OutputFieldTable: 
				// ======================
				szOutputFieldTableBefore = createIdentifier (OutputFieldTable);

				RepoOutputFieldTable OutputFieldTableNew = (RepoOutputFieldTable) OutputFieldTable.clone();
				
				if (OutputFieldTableNew != null)
				{
					// Set new values
					OutputFieldTableNew.m_szGroupId			= OutputTableNew.m_szGroupId;
					OutputFieldTableNew.m_szOutputTableName	= OutputTableNew.m_szOutputTable;
					OutputFieldTableNew.m_szOutputTargetName= OutputTableNew.m_szOutputTargetName;

					RepoChangeReturnStruct RCRS = null;
					if (nRc == 0)
					{
						// Replace the act occurs field if it was renamed
						if (FieldRenamedList != null && FieldRenamedList.size() != 0)
						{
							// The act occurs field holds a single name, so it is compared exactly
							// rather than searched in a list.
							String szActOccursField = OutputFieldTableNew.m_szActOccursField;

							for (ObjectRename renamed : FieldRenamedList)
							{
								if (szActOccursField.equals (renamed.m_szObjectNameOld))
									szActOccursField = renamed.m_szObjectNameNew;
							}
							
							OutputFieldTableNew.m_szActOccursField = szActOccursField;
						}
						
						// Replace the name of the parent table
						@SuppressWarnings("unchecked")
						ArrayList<MigratePatternReplace> PatternReplaceList =
									(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_OutputTables");
						if (PatternReplaceList != null)
						{
							for (MigratePatternReplace PatternReplace : PatternReplaceList)
							{
								try
								{
									String szSubTableOf = OutputFieldTableNew.m_szSubTableOf.
																replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									// First changing pattern wins, and its result is stored even
									// when it is empty.
									if (!szSubTableOf.equals (OutputFieldTableNew.m_szSubTableOf))
									{
										OutputFieldTableNew.m_szSubTableOf = szSubTableOf;
										break;
									}
								}
								catch (Exception e)
								{
									m_nRc = 40;
									
									writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
									writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								}
							}
						}
						
						// Write back patched OutputFieldTable:
						// =================================
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment (m_EnvironmentTarget);
							RCRS = RepoOutputFieldTable.change (null, OutputFieldTableNew, false, bTransactionHandling);
							
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
					}

					// Trace result
					szOutputFieldTableAfter = createIdentifier (OutputFieldTableNew);
					
					if (nRc == 0)
					{
						m_lResult[13][0]++;
						
						writeTrace (1, "Migrated Output Field Table  %s", szOutputFieldTableBefore);
						writeTrace (1, "             ->              %s", szOutputFieldTableAfter);

						writeTraceChanged (1,
											"  Changed Target Name        %s -> %s",
											OutputFieldTable.m_szOutputTargetName, OutputFieldTableNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name        %s -> %s",
											OutputFieldTable.m_szOutputTableName, OutputFieldTableNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed Act Occurs Field   %s -> %s",
											OutputFieldTable.m_szActOccursField, OutputFieldTableNew.m_szActOccursField);
						writeTraceChanged (1,
											"  Changed Sub Table Of       %s -> %s",
											OutputFieldTable.m_szSubTableOf, OutputFieldTableNew.m_szSubTableOf);
					}
					else
					{
						m_lResult[13][1]++;

						writeTrace (6, "Error (%d) while migrating Output Field Table %s", nRc, szOutputFieldTableBefore);
						writeTrace (6, "                      ->                      %s", szOutputFieldTableAfter);
						writeTraceError (6, RCRS);

						// The remaining field tables are skipped once one fails.
						break;
					}
				}
			}
		}

		m_nRc = nRc;
	}
}
