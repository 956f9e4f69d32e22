/*
 * Finds, for one repository entity, the other repository entities that point at it, so callers can
 * see what depends on an agent, data source, output target, process or group. Each finder loads a
 * full or filtered list through the static get methods of the Repo classes. It matches each entry
 * against the given entity's name, properties or validity window and appends hits to caller-owned
 * ArrayLists that are never cleared. Overloads without a GroupId read it from
 * Dashboard.getEnvironment() and delegate, and composite finders chain the single-kind finders in
 * a fixed order. A shared one-element boolean array fAbort is polled after most lookups and inside
 * most loops, and a false return means the scan stopped early with partial results left in the
 * lists.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only static methods and no fields, so all state lives in the lists and the fAbort array
 * that the caller passes in and keeps owning.
 */
public class RepoReferences
{
// Collects the repository entities which refer to a given entity (agent, data source, output target, process, group).
    public static boolean getAgentProcessDefReferences(RepoAgent Agent, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
        // Takes the group of the current dashboard environment, so the result depends on which
        // group is active at call time; the GroupId overload below does the scan.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getAgentProcessDefReferences(GroupId,Agent,ProcessDefs,fAbort);
    }

// For getting all references on a given agent in processes.
    public static boolean getAgentProcessDefReferences(String GroupId, RepoAgent Agent, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
    // Get the complete list of processes.
        ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(GroupId,"","","");
        // Checked right after the repository load, so an abort set during the load ends the scan
        // before any matching. A false return here signals the abort, not a lookup failure.
        if (fAbort[0]) return false;
        // A null list counts as nothing found and is reported as success, leaving ProcessDefs
        // unchanged.
        if (ProcessDefs1 == null) return true;

    // Analyse each process for an agent reference.
        Iterator it = ProcessDefs1.iterator();
        // Every process of the group is inspected, because the repository query above is not
        // filtered by agent.
        while(it.hasNext())
        {
            RepoProcessDef ProcessDef = (RepoProcessDef)it.next();
            // Matches any property value equal to the agent name, whatever its key. A process
            // counts as referencing the agent when some property holds exactly that name; a name
            // that only appears inside a longer value does not match.
            if (ProcessDef.m_Properties.containsValue(Agent.m_szAgentName))
            {
                // Appended without a duplicate check, so calling twice with the same list repeats
                // entries.
                ProcessDefs.add(ProcessDef);
            }
            // Polled per process so a long list can be cancelled midway; entries already appended
            // stay in ProcessDefs.
            if (fAbort[0]) return false;
        }
        return true;
    }

    public static boolean getAgentDataSourceReferences(RepoAgent Agent, ArrayList<RepoDataSource> DataSources, boolean[] fAbort)
    {
        // Same delegation as the other GroupId-less overloads: the active environment's group is
        // used.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getAgentDataSourceReferences(GroupId,Agent,DataSources,fAbort);
    }

// For getting all references on a given agent in data sources.
    public static boolean getAgentDataSourceReferences(String GroupId, RepoAgent Agent, ArrayList<RepoDataSource> DataSources, boolean[] fAbort)
    {
    // Get the complete list of data sources.
        ArrayList<RepoDataSource> DataSources1 = RepoDataSource.get(GroupId,"","","");
        if (fAbort[0]) return false;
        // A null data-source list is treated as no references and reported as success.
        if (DataSources1 == null) return true;

    // Analyse each data source for an agent reference.
        Iterator it = DataSources1.iterator();
        while(it.hasNext())
        {
            RepoDataSource DataSource = (RepoDataSource)it.next();
            // Only the data source's own agent field is compared, with exact, case-sensitive
            // String.equals; agent names elsewhere in its settings are not examined.
            if (DataSource.m_szAgentName.equals(Agent.m_szAgentName))
            {
                DataSources.add(DataSource);
            }
            if (fAbort[0]) return false;
        }
        return true;
    }

    public static boolean getAgentJobReferences(RepoAgent Agent, ArrayList<RepoJob> Jobs, boolean[] fAbort)
    {
        // Delegates with the environment group, like the process and data-source forms above.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getAgentJobReferences(GroupId,Agent,Jobs,fAbort);
    }

// For getting all references on a given agent in jobs.
    public static boolean getAgentJobReferences(String GroupId, RepoAgent Agent, ArrayList<RepoJob> Jobs, boolean[] fAbort)
    {
    // Get the complete list of jobs.
        ArrayList<RepoJob> Jobs1 = RepoJob.get(GroupId,"",TimeStamp.getNowUTC(),null,true);
        if (fAbort[0]) return false;
        // A null job list means no jobs to scan and is reported as success.
        if (Jobs1 == null) return true;

    // Analyse each job for an agent reference.
        Iterator it = Jobs1.iterator();
        while(it.hasNext())
        {
            RepoJob Job = (RepoJob)it.next();
            // Jobs without a start definition cannot name a start agent and are skipped rather
            // than dereferenced.
            if (Job.m_jcJobStart != null)
            {
                // Only the job's start agent is compared; agent mentions inside the job steps are
                // not examined here.
                if (Job.m_jcJobStart.m_szStartAgent.equals(Agent.m_szAgentName))
                {
                    Jobs.add(Job);
                }
            }
            if (fAbort[0]) return false;
        }
        return true;
    }

// For getting all references on a given agent in process list entry.
    public static boolean getAgentProcessListReferences(String GroupId, RepoAgent Agent, ArrayList<RepoProcessList> ProcessList, boolean[] fAbort)
    {
    // Get all process list entries referring to the given agent.
        ArrayList<RepoProcessList> ProcessList1 = RepoProcessList.get(Agent.m_szAgentName,GroupId,"","","");
        // Unlike the full-list scans, the repository query is already filtered by the agent name,
        // so every returned entry is copied without further matching.
        if (fAbort[0]) return false;
        // A null result is reported as false, the same value used for an abort; callers that need
        // to tell the two apart read fAbort[0].
        if (ProcessList1 == null) return false;
        // addAll appends in query order without removing entries already in ProcessList.
        ProcessList.addAll(ProcessList1);
        return true;
    }

    public static boolean getAgentOutputTargetReferences(RepoAgent Agent, ArrayList<RepoOutputTarget> OutputTargets, boolean[] fAbort)
    {
        // Delegates with the environment group to the scan below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getAgentOutputTargetReferences(GroupId,Agent,OutputTargets,fAbort);
    }

// For getting all references on a given agent in output targets.
    public static boolean getAgentOutputTargetReferences(String GroupId, RepoAgent Agent, ArrayList<RepoOutputTarget> OutputTargets, boolean[] fAbort)
    {
    // Get the complete list of output targets.
        ArrayList<RepoOutputTarget> OutputTargets1 = RepoOutputTarget.get(GroupId,"","");
        if (fAbort[0]) return false;
        // A null output-target list is reported as success with nothing added.
        if (OutputTargets1 == null) return true;

    // Analyse each output target for an agent reference.
        Iterator it = OutputTargets1.iterator();
        while(it.hasNext())
        {
            RepoOutputTarget OutputTarget = (RepoOutputTarget)it.next();
            // Exact agent-name match. This loop does not poll fAbort, so once the list is loaded
            // it runs to the end.
            if (OutputTarget.m_szAgentName.equals(Agent.m_szAgentName))
            {
                OutputTargets.add(OutputTarget);
            }
        }
        return true;
    }

    public static boolean getAgentInputTableReferences(RepoAgent Agent, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Delegates with the environment group to the scan below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getAgentInputTableReferences(GroupId,Agent,InputTables,fAbort);
    }

// For getting all references on a given agent in input tables.
    public static boolean getAgentInputTableReferences(String GroupId, RepoAgent Agent, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
    // Get the complete list of input tables.
        ArrayList<RepoInputTable> InputTables1 = RepoInputTable.get(GroupId,"","","");
        if (fAbort[0]) return false;
        if (InputTables1 == null) return true;
        // An empty list returns early with true, the same outcome as running the loop zero times.
        if (InputTables1.size() <= 0) return true;

    // Analyse each input table for an agent reference.
        Iterator it = InputTables1.iterator();
        while(it.hasNext())
        {
            RepoInputTable InputTable = (RepoInputTable)it.next();
            // On a match the table is added only if InputTables holds no equal entry per
            // RepoInputTable.equals, so this finder can run repeatedly into one list without
            // repeating tables.
            if (InputTable.m_szAgentName.equals(Agent.m_szAgentName))
            {
            // Check, if we found the input table already. Then, don't collect it.
                if (!InputTables.contains(InputTable)) InputTables.add(InputTable);
            }
            if (fAbort[0]) return false;
        }
        return true;
    }

    /**
     * Runs each single-kind agent finder whose output list is non-null, so callers pick the kinds
     * by passing null for the ones they skip. Order matters in one place: output targets are
     * collected before output tables, because the tables are derived from the targets found.
     * Return values of the inner finders are ignored. Only fAbort[0] is checked after each step,
     * so an abort yields false while a null lookup just leaves a list short. fAbort must be
     * non-null since it is read directly.
     */
    public static boolean getAgentReferences(String GroupId, RepoAgent Agent, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoDataSource> DataSources, ArrayList<RepoInputTable> InputTables,
                                      ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoJob> Jobs, ArrayList<RepoSystemCheck> SystemChecks,
                                      ArrayList<RepoProcessList> ProcessList, boolean[] fAbort)
    {
    // Processes
        if (ProcessDefs != null)
        {
            // Uses the GroupId form, so the caller's group applies rather than the environment's.
            RepoReferences.getAgentProcessDefReferences(GroupId,Agent,ProcessDefs,fAbort);
            if (fAbort[0]) return false;
        }

    // Data Sources
        if (DataSources != null)
        {
            RepoReferences.getAgentDataSourceReferences(GroupId,Agent,DataSources,fAbort);
            if (fAbort[0]) return false;
        }

    // Input tables
        if (InputTables != null)
        {
            RepoReferences.getAgentInputTableReferences(GroupId,Agent,InputTables,fAbort);
            if (fAbort[0]) return false;
        }

    // Output targets.
        if (OutputTargets != null)
        {
            // OutputTargets may already hold the caller's entries. The mapping below uses the
            // whole list, so tables of those earlier targets are collected too.
            RepoReferences.getAgentOutputTargetReferences(GroupId,Agent,OutputTargets,fAbort);
            if (fAbort[0]) return false;

        // And map output targets to their output tables.
            if (OutputTables != null) RepoReferences.getReplicationReferences(GroupId,OutputTargets,OutputTables,null,fAbort);
            if (fAbort[0]) return false;
        }

    // Jobs
        if (Jobs != null)
        {
            // Jobs are matched only on their start agent by the job finder.
            RepoReferences.getAgentJobReferences(GroupId,Agent,Jobs,fAbort);
            if (fAbort[0]) return false;
        }

    // System checks
        if (SystemChecks != null)
        {
            // System checks have no dedicated finder; they are loaded here and filtered inline,
            // and this loop does not poll fAbort.
            ArrayList<RepoSystemCheck> systemChecksWork = RepoSystemCheck.get(GroupId,0,TimeStamp.getNowUTC());
            if (fAbort[0]) return false;
            if (systemChecksWork != null && systemChecksWork.size() > 0)
            {
                Iterator it = systemChecksWork.iterator();
                while(it.hasNext())
                {
                    RepoSystemCheck systemCheck = (RepoSystemCheck)it.next();
                    // A check refers to the agent in either of two ways: it runs on the agent
                    // (CHECKINGAGENT), or it is an AGENT-type check whose AGENTTOCHECK is the
                    // agent. The else keeps a check that satisfies both from being added twice.
                    // Keys are looked up in m_szCheckData with ';' as separator.
                    if (AgentCommunication.getValueParm(systemCheck.m_szCheckData,"CHECKINGAGENT",";").equals(Agent.m_szAgentName))
                    {
                        SystemChecks.add(systemCheck);
                    }
                    else
                    if (AgentCommunication.getValueParm(systemCheck.m_szCheckData,"TYPE",";").equals("AGENT") &&
                        AgentCommunication.getValueParm(systemCheck.m_szCheckData,"AGENTTOCHECK",";").equals(Agent.m_szAgentName))
                    {
                        SystemChecks.add(systemCheck);
                    }
                }
            }
        }
        
    // Process list entry
        if (ProcessList != null)
        {
            // Process list entries come last. Their finder's false result on a null query is not
            // used; only the abort flag decides the return value.
            RepoReferences.getAgentProcessListReferences(GroupId,Agent,ProcessList,fAbort);
            if (fAbort[0]) return false;
        }
        return true;
    }

// For getting all references on a given data source in processes & input tables.
    public static boolean getDataSourceReferences(RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Delegates with the environment group to the two-list form below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getDataSourceReferences(GroupId,DataSource,ProcessDefs,InputTables,fAbort);
    }
    
// For getting all references on a given data source in processes & input tables.
    public static boolean getDataSourceReferences(String GroupId, RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
    // Get all processes referencing the input source.
        if (ProcessDefs != null)
        {
            // Processes naming the data source and input tables under its database are collected
            // independently; either list may be null to skip that part, but fAbort must be
            // non-null here.
            RepoReferences.getDataSourceProcessDefReferences(GroupId,DataSource,ProcessDefs,fAbort);
            if (fAbort[0]) return false;
        }
    
    // Get all input tables of the data source.
        if (InputTables != null)
        {
            // The input-table finder may add nothing when the tables are shared with another data
            // source; see its body.
            RepoReferences.getDataSourceInputTableReferences(GroupId,DataSource,InputTables,fAbort);
            if (fAbort[0]) return false;
        }
        return true;
    }

// For getting all references on a given data source in processes, input tables and their refering items. Also gets references on refering tables & fields for the input tables which were found!
    public static boolean getDataSourceReferences(RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                           ArrayList<RepoInputFieldTable> InputFieldTables, ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                           ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF, ArrayList<RepoInputTableDLIAKey> DliAKey,
                                           ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd, ArrayList<RepoInputTableIDMSS23> IdmsS23, boolean[] fAbort)
    {
        // Delegates with the environment group to the full expansion form below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getDataSourceReferences(GroupId,DataSource,ProcessDefs,InputTables,InputFields,InputFieldTables,InputTablesSqlHist,InputTablesSqlPart,DB2MVSCompDicts,
                                                      AdabasLF,DliAKey,IdmsOd,IdmsPd,IdmsS23,fAbort);
    }

// For getting all references on a given data source in processes, input tables and their refering items. Also gets references on refering tables & fields for the input tables which were found!
    public static boolean getDataSourceReferences(String GroupId, RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                           ArrayList<RepoInputFieldTable> InputFieldTables, ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                           ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF, ArrayList<RepoInputTableDLIAKey> DliAKey,
                                           ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd, ArrayList<RepoInputTableIDMSS23> IdmsS23, boolean[] fAbort)
    {
    // Get all processes referencing the input source.
        if (ProcessDefs != null)
        {
            // Process references are gathered exactly as in the two-list form.
            RepoReferences.getDataSourceProcessDefReferences(GroupId,DataSource,ProcessDefs,fAbort);
            if (fAbort[0]) return false;
        }
    
    // Get all input tables of the data source.
        if (InputTables != null)
        {
            // InputTables is filled first so the loop below can expand each table into its
            // dependent items.
            RepoReferences.getDataSourceInputTableReferences(GroupId,DataSource,InputTables,fAbort);
            if (fAbort[0]) return false;
            
            // The loop walks the whole InputTables list, not just the entries added by the call
            // above. Tables the caller placed there beforehand are expanded too, and their
            // dependent items are added again if this runs twice on one list.
            Iterator it = InputTables.iterator();
            while(it.hasNext())
            {
                RepoInputTable InputTable = (RepoInputTable)it.next();
                if (InputFields != null)
                {
                    // Field and field-table lookups use the table's own group id, source type,
                    // name and validity window, so the items belong to that version of the table.
                    ArrayList<RepoInputField> InputFields1 = RepoInputField.get(InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName,0,"",InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                    if (InputFields1 != null) InputFields.addAll(InputFields1);
                }
                if (InputFieldTables != null)
                {
                    ArrayList<RepoInputFieldTable> InputFieldTables1 = RepoInputFieldTable.get(InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName,0,"",InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                    if (InputFieldTables1 != null) InputFieldTables.addAll(InputFieldTables1);
                }
                // SQL history is loaded only for the relational source types listed here; other
                // types skip it even when InputTablesSqlHist is supplied.
                if (InputTablesSqlHist != null && 
                    (InputTable.m_szSourceType.equals("DB2/MVS") || InputTable.m_szSourceType.equals("DB2/VSE") || InputTable.m_szSourceType.equals("DB2/UDB") || InputTable.m_szSourceType.equals("MSSQL") || 
                     InputTable.m_szSourceType.equals("POSTGRESQL") || InputTable.m_szSourceType.equals("DB2/LUW") || InputTable.m_szSourceType.equals("ORACLE")))
                {
                    String szDatabaseName = "";
                    String szTableCreator = "";
                    String szTableName = InputTable.m_szSourceName;
                     
                //    Check, if database information is given.
                    int nPos = szTableName.lastIndexOf('.');
                    // Splits the qualified table name from the right. Example: 'DB1.CR1.T1' gives
                    // table 'T1', then creator 'DB1.CR1' is split again into database 'DB1' and
                    // creator 'CR1'. 'CR1.T1' gives creator 'CR1' and an empty database; 'T1'
                    // leaves both empty. With 'A.B.C.D' only the last two dots split, so the
                    // database becomes 'A.B'.
                    if (nPos != -1)
                    {
                        szTableCreator = szTableName.substring(0,nPos);
                        szTableName = szTableName.substring(nPos+1);
                        nPos = szTableCreator.lastIndexOf('.');
                        if (nPos != -1)
                        {
                            szDatabaseName = szTableCreator.substring(0,nPos);
                            szTableCreator = szTableCreator.substring(nPos+1);
                        }
                        else
                        if (InputTable.m_szSourceType.equals("MYSQL")) szDatabaseName = "mysql";
                        else
                        if (InputTable.m_szSourceType.equals("MARIADB")) szDatabaseName = "mariadb";
                    }
                    // The three name parts plus the table's group, source type and validity window
                    // select the history rows.
                    ArrayList<RepoInputTableSQLHist> InputTablesSqlHist1 = RepoInputTableSQLHist.get(InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szValidFrom,InputTable.m_szValidUntil,szDatabaseName,szTableCreator,szTableName);
                    if (InputTablesSqlHist1 != null) InputTablesSqlHist.addAll(InputTablesSqlHist1);
                }            
                // Partition data is read only for the two DB2 source types named here; the name is
                // split the same way as for the history above.
                if (InputTablesSqlPart != null && (InputTable.m_szSourceType.equals("DB2/UDB") || InputTable.m_szSourceType.equals("DB2/LUW")))
                {
                    String szDatabaseName = "";
                    String szTableCreator = "";
                    String szTableName = InputTable.m_szSourceName;
                     
                //    Check, if database information is given.
                    int nPos = szTableName.lastIndexOf('.');
                    if (nPos != -1)
                    {
                        szTableCreator = szTableName.substring(0,nPos);
                        szTableName = szTableName.substring(nPos+1);
                        nPos = szTableCreator.lastIndexOf('.');
                        if (nPos != -1)
                        {
                            szDatabaseName = szTableCreator.substring(0,nPos);
                            szTableCreator = szTableCreator.substring(nPos+1);
                        }
                    }
                    ArrayList<RepoInputTableSQLPart> InputTablesSqlPart1 = RepoInputTableSQLPart.get(InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szValidFrom,InputTable.m_szValidUntil,szDatabaseName,szTableCreator,szTableName,-1);
                    if (InputTablesSqlPart1 != null) InputTablesSqlPart.addAll(InputTablesSqlPart1);
                }            
                // Compression dictionaries are read only for DB2/MVS tables.
                if (DB2MVSCompDicts != null && InputTable.m_szSourceType.equals("DB2/MVS"))
                {
                    String szDatabaseName = "";
                    String szTableCreator = "";
                    String szTableName = InputTable.m_szSourceName;
                     
                //    Check, if database information is given.
                    int nPos = szTableName.lastIndexOf('.');
                    if (nPos != -1)
                    {
                        szTableCreator = szTableName.substring(0,nPos);
                        szTableName = szTableName.substring(nPos+1);
                        nPos = szTableCreator.lastIndexOf('.');
                        if (nPos != -1)
                        {
                            szDatabaseName = szTableCreator.substring(0,nPos);
                            szTableCreator = szTableCreator.substring(nPos+1);
                        }
                    }
                    // The dictionary lookup takes the database part of the name and the table's
                    // validity window; creator and table parts are computed but not passed. A name
                    // with fewer than two dots passes an empty database name.
                    ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts1 = RepoDB2MVSCompDict.get(szDatabaseName,0,0,-1,InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                    if (DB2MVSCompDicts1 != null) DB2MVSCompDicts.addAll(DB2MVSCompDicts1);
                }
                // ADABAS logical files are keyed by the table's group, source name and validity
                // window.
                if (AdabasLF != null && InputTable.m_szSourceType.equals("ADABAS"))
                {
                    ArrayList<RepoInputTableAdaLF> AdabasLF1 = RepoInputTableAdaLF.get(InputTable.m_szGroupId,InputTable.m_szSourceName,InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                    if (AdabasLF1 != null) AdabasLF.addAll(AdabasLF1);
                }
                // DLI key entries are read only for DLI tables, keyed the same way by name and
                // validity window.
                if (DliAKey != null && InputTable.m_szSourceType.equals("DLI"))
                {
                    ArrayList<RepoInputTableDLIAKey> DliAKey1 = RepoInputTableDLIAKey.get(InputTable.m_szGroupId,InputTable.m_szSourceName,"",0,InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                    if (DliAKey1 != null) DliAKey.addAll(DliAKey1);
                }
                // IDMS tables can feed three separate lists; the type test is done once and each
                // list is filled only when supplied.
                if (InputTable.m_szSourceType.equals("IDMS"))
                {
                    if (IdmsOd != null)
                    {
                        ArrayList<RepoInputTableIDMSOD> IdmsOd1 = RepoInputTableIDMSOD.get(InputTable.m_szGroupId,InputTable.m_szSourceName,0,InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                        if (IdmsOd1 != null) IdmsOd.addAll(IdmsOd1);
                    }
                    if (IdmsPd != null)
                    {
                        ArrayList<RepoInputTableIDMSPD> IdmsPd1 = RepoInputTableIDMSPD.get(InputTable.m_szGroupId,InputTable.m_szSourceName,0,0,InputTable.m_szValidFrom,InputTable.m_szValidUntil);
                        if (IdmsPd1 != null) IdmsPd.addAll(IdmsPd1);
                    }
                    if (IdmsS23 != null)
                    {
                        ArrayList<RepoInputTableIDMSS23> IdmsS231 = RepoInputTableIDMSS23.get(InputTable.m_szGroupId,InputTable.m_szSourceName,InputTable.m_szValidFrom,InputTable.m_szValidUntil,"");
                        if (IdmsS231 != null) IdmsS23.addAll(IdmsS231);
                    }
                }
            }
        }
        // The expansion loop polls no fAbort, so once started it runs through every table; true is
        // returned whenever neither earlier step was aborted.
        return true;
    }

// For getting all references on a given data source in processes.
    public static boolean getDataSourceProcessDefReferences(RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
        // Delegates with the environment group to the scan below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getDataSourceProcessDefReferences(GroupId,DataSource,ProcessDefs,fAbort);
    }
    
// For getting all references on a given data source in processes.
    public static boolean getDataSourceProcessDefReferences(String GroupId, RepoDataSource DataSource, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
    // Get the complete list of processes.
        ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(GroupId,"","","");
        // This finder accepts a null fAbort, unlike the agent finders, which read fAbort[0]
        // without a null test.
        if (fAbort != null && fAbort[0]) return false;
        if (ProcessDefs1 == null) return true;

    // Analyse each process for an input source reference. The input source is either the whole entry or the first one of a ';' separated list.
        Iterator it = ProcessDefs1.iterator();
        while(it.hasNext())
        {
            RepoProcessDef ProcessDef = (RepoProcessDef)it.next();
            // Example: with source 'SRC1', a value 'SRC1' matches here directly and 'SRC1;X'
            // matches through the prefix test below. 'SRC10' matches neither, because the ';' must
            // follow the name. Only the first element of a ';' list is considered, so 'X;SRC1' is
            // not a hit.
            if (ProcessDef.m_Properties.getProperty("Input_Source_Name","").equals(DataSource.m_szSourceName))
            {
                ProcessDefs.add(ProcessDef);
            }
            else
            if (ProcessDef.m_Properties.getProperty("Input_Source_Name","").startsWith(DataSource.m_szSourceName+";"))
            {
                // The else branch means each process is added at most once per call.
                ProcessDefs.add(ProcessDef);
            }
            if (fAbort != null && fAbort[0]) return false;
        }
        return true;
    }
    
// For getting all input tables resulting from data source structure.
    public static boolean getDataSourceInputTableReferences(RepoDataSource DataSource, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Delegates with the environment group to the scan below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getDataSourceInputTableReferences(GroupId,DataSource,InputTables,fAbort);
    }
    
// For getting all input tables resulting from data source structure.
    public static boolean getDataSourceInputTableReferences(String GroupId, RepoDataSource DataSource, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
    // Input source type and the database/directory information are taken from data source.
        String SourceType = DataSourceItems.getInputTablesSourceTypeOf(DataSource);
        // Both values come from DataSourceItems and describe where the data source's input tables
        // live. An empty database name leaves no prefix to match, and the method reports success
        // with nothing added.
        String DatabaseName = DataSourceItems.getDatabaseNameOf(DataSource);
        if (DatabaseName.isEmpty()) return true;
        
    // If input tables are shared with another data source of the same type and database, leave the search quickly.
        ArrayList<RepoDataSource> DataSources = RepoDataSource.get(GroupId,DataSource.m_szSourceType,"",TimeStamp.getNowUTC());
        // If any other data source of the same type maps to the same input-table source type and
        // database, the tables are shared, and the method returns true without adding any of them.
        // Example: two data sources that both resolve to database 'DB1' each report no input
        // tables.
        if (DataSources != null)
        {
            Iterator it = DataSources.iterator();
            while(it.hasNext())
            {
                RepoDataSource otherDataSource = (RepoDataSource)it.next();
                // The given data source is skipped through equals, so it does not count as its own
                // sharer.
                if (otherDataSource.equals(DataSource)) continue;
                String otherSourceType = DataSourceItems.getInputTablesSourceTypeOf(otherDataSource);
                String otherDatabaseName = DataSourceItems.getDatabaseNameOf(otherDataSource);
                
                if (otherSourceType.equals(SourceType) && otherDatabaseName.equals(DatabaseName)) return true;
            }
        }

// Scan all input tables of the source type and search for matching database names in the input table names, e.g. database.tablecreator.tablename.        
    // Get the complete list of input tables of the source type.
        if (!DatabaseName.isEmpty()) DatabaseName += ".";
        // The trailing dot added just above makes the prefix test respect name boundaries. With
        // 'DB1.', the name 'DB1.CR1.T1' matches but 'DB10.CR1.T1' does not. Only tables of the
        // derived source type are loaded.
        ArrayList<RepoInputTable> InputTables1 = RepoInputTable.get(GroupId,SourceType,"","","");
        if (fAbort != null && fAbort[0]) return false;
        if (InputTables1 == null) return true;
        if (InputTables1.size() <= 0) return true;

    // Analyse each input table for the database name prefix.
        Iterator it = InputTables1.iterator();
        while(it.hasNext())
        {
            RepoInputTable InputTable = (RepoInputTable)it.next();
            // Matching tables are appended without a duplicate check.
            if (InputTable.m_szSourceName.startsWith(DatabaseName))
            {
            // Get that item.
                InputTables.add(InputTable);
            }
            if (fAbort != null && fAbort[0]) return false;
        }
        return true;
    }
    
    /**
     * Collects, for one output target, its output tables, the processes that name it and the
     * TARGET-type system checks aimed at it; each part runs only when its list is non-null. It has
     * no GroupId-less overload, and fAbort must be non-null because it is read directly.
     */
    public static boolean getOutputTargetReferences(String GroupId, RepoOutputTarget OutputTarget, ArrayList<RepoOutputTable> OutputTables,
                                             ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoSystemCheck> SystemChecks, boolean[] fAbort)
    {
    // Get all output tables of this target, if needed.
        if (OutputTables != null)
        {
            // Passing null for the input tables stops the replication finder after the output
            // tables, so no linkages are read.
            RepoReferences.getReplicationReferences(GroupId,OutputTarget,OutputTables,null,fAbort);
            if (fAbort[0]) return false;   
        }

    // Get all processes referencing the output target.
        if (ProcessDefs != null)
        {
            RepoReferences.getOutputTargetProcessDefReferences(GroupId,OutputTarget,ProcessDefs,fAbort);
            if (fAbort[0]) return false;   
        }
        
    // Get all system checks referencing the output target.
        if (SystemChecks != null)
        {
            ArrayList<RepoSystemCheck> systemChecksWork = RepoSystemCheck.get(GroupId,0,TimeStamp.getNowUTC());
            if (fAbort[0]) return false;
            // An empty or null check list returns true at once; this skips nothing else because
            // system checks are the last step.
            if (systemChecksWork == null || systemChecksWork.size() <= 0) return true;
            Iterator it = systemChecksWork.iterator();
            while(it.hasNext())
            {
                RepoSystemCheck systemCheck = (RepoSystemCheck)it.next();
                // A check refers to the target only when its TYPE is TARGET and its TARGETTOCHECK
                // equals the target name exactly.
                if (AgentCommunication.getValueParm(systemCheck.m_szCheckData,"TYPE",";").equals("TARGET") &&
                    AgentCommunication.getValueParm(systemCheck.m_szCheckData,"TARGETTOCHECK",";").equals(OutputTarget.m_szOutputTargetName))
                {
                    SystemChecks.add(systemCheck);
                }
            }
        }
        return true;
    }
    
// For getting all references on a given output target in processes.
    public static boolean getOutputTargetProcessDefReferences(RepoOutputTarget OutputTarget, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
        // Delegates with the environment group to the scan below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getOutputTargetProcessDefReferences(GroupId,OutputTarget,ProcessDefs,fAbort);
    }
    
// For getting all references on a given output target in processes.
    public static boolean getOutputTargetProcessDefReferences(String GroupId, RepoOutputTarget OutputTarget, ArrayList<RepoProcessDef> ProcessDefs, boolean[] fAbort)
    {
    // Get the complete list of processes.
        ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(GroupId,"","","");
        if (fAbort[0]) return false;
        if (ProcessDefs1 == null) return true;

    // Analyse each process for an output target name & selection.
        Iterator it = ProcessDefs1.iterator();
        while(it.hasNext())
        {
            RepoProcessDef ProcessDef = (RepoProcessDef)it.next();
            // A direct match on Output_Target_Name takes precedence; the selection lists are
            // examined only when it does not match.
            if (ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName))
            {
                ProcessDefs.add(ProcessDef);
            }
            else
            {
            // Check target selection entries, if present.
                String selection = ProcessDef.m_Properties.getProperty("Output_Target_Selection","");
                if (!selection.isEmpty())
                {
                    // Wrapping both the list and the name in commas gives whole-entry matching.
                    // Example: selection 'T1,T2' becomes ',T1,T2,', which contains ',T2,' but not
                    // ',T,', so target 'T' matches neither entry. Entries with spaces around the
                    // commas would not match.
                    if (("," + selection + ",").contains("," + OutputTarget.m_szOutputTargetName + ","))
                    {
                        ProcessDefs.add(ProcessDef);
                    }
                }
            // Check target deselection entries, if present.
                selection = ProcessDef.m_Properties.getProperty("Output_Target_Deselection","");
                // A deselection naming the target also counts as a reference. The selection and
                // deselection tests are independent, so a process naming the target in both lists
                // is appended twice.
                if (!selection.isEmpty())
                {
                    if (("," + selection + ",").contains("," + OutputTarget.m_szOutputTargetName + ","))
                    {
                        ProcessDefs.add(ProcessDef);
                    }
                }
            }
            if (fAbort[0]) return false;
        }
        return true;
    }
    
// For getting all references on a given process in other processes, jobs and system checks.
    public static boolean getProcessDefsReferences(String GroupId, String ProcessName, ArrayList<RepoProcessDef> ProcessDefs, 
                                            ArrayList<RepoJob> Jobs, ArrayList<RepoSystemCheck> SystemChecks, boolean[] fAbort)
    {
    // Get the complete list of processes.
        ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(GroupId,"","","");
        // fAbort may be null here. ProcessDefs and Jobs have no null guard, so a caller must
        // supply them whenever a match can occur; only SystemChecks may be null to skip that part.
        if (fAbort != null && fAbort[0]) return false;
        // A null process list does not end the method; it goes on to the jobs.
        if (ProcessDefs1 != null)
        {
        // Analyse each other process for a reference on the given process.
            Iterator it = ProcessDefs1.iterator();
            while(it.hasNext())
            {
                RepoProcessDef ProcessDef = (RepoProcessDef)it.next();
                // Skips the process itself by name, so a self-reference in its own properties is
                // not reported.
                if (ProcessDef.m_szProcessName.equals(ProcessName)) continue;
            // Check for a parent process.
                if (ProcessDef.m_Properties.getProperty("Schedule_Process","").equals(ProcessName))
                {
                    // Schedule_Process naming the process marks this one as dependent on it. The
                    // else below keeps a process that also names it in Start_Remote_Script from
                    // being added twice.
                    ProcessDefs.add(ProcessDef);
                }
            // Check for remote process references.
                else
                if (ProcessDef.m_Properties.getProperty("Start_Remote_Script","").equals(ProcessName))
                {
                    ProcessDefs.add(ProcessDef);
                }
                if (fAbort != null && fAbort[0]) return false;
            }
        }
        
    // Jobs
        ArrayList<RepoJob> Jobs1 = RepoJob.get(GroupId,"",TimeStamp.getNowUTC(),null,true);
        // Jobs are loaded with the current UTC time, as in the agent job scan.
        if (fAbort != null && fAbort[0]) return false;
        if (Jobs1 != null)
        {
            Iterator it = Jobs1.iterator();
            while(it.hasNext())
            {
                RepoJob Job = (RepoJob)it.next();
                // Every step of each job is checked; only steps that are RepoJob.RepoProcess
                // instances carry a process name.
                Iterator ist = Job.m_jcStepsAsClasses.iterator();
                while(ist.hasNext())
                {
                    RepoJob.RepoJobStep Step = (RepoJob.RepoJobStep)ist.next();
                    if (Step instanceof  RepoJob.RepoProcess)
                    {
                        RepoJob.RepoProcess ProcessStep = (RepoJob.RepoProcess)Step;
                        // The contains test keeps a job with several steps running the process
                        // from appearing more than once.
                        if (ProcessStep.m_szName.equals(ProcessName) && !Jobs.contains(Job)) Jobs.add(Job);
                    }
                }
                if (fAbort != null && fAbort[0]) return false;
            }
        }
    // System checks.
        if (SystemChecks != null)
        {
            ArrayList<RepoSystemCheck> systemChecksWork = RepoSystemCheck.get(GroupId,0,TimeStamp.getNowUTC());
            if (fAbort != null && fAbort[0]) return false;
            // An empty or null check list returns true at once; nothing else follows.
            if (systemChecksWork == null || systemChecksWork.size() <= 0) return true;
            Iterator it = systemChecksWork.iterator();
            while(it.hasNext())
            {
                RepoSystemCheck systemCheck = (RepoSystemCheck)it.next();
                // Only PROCESS-type checks whose PROCESSTOCHECK equals the process name are
                // collected.
                if (AgentCommunication.getValueParm(systemCheck.m_szCheckData,"TYPE",";").equals("PROCESS") &&
                    AgentCommunication.getValueParm(systemCheck.m_szCheckData,"PROCESSTOCHECK",";").equals(ProcessName))
                {
                    SystemChecks.add(systemCheck);
                }
            }
        }
        return true;
    }
    


    public static boolean getReplicationReferences(RepoOutputTarget OutputTarget, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Delegates with the environment group to the single-target form below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getReplicationReferences(GroupId,OutputTarget,OutputTables,InputTables,fAbort);
    }

// For getting all references for replication entries where the output tables in an output target with their linked input tables are affected. The linkage between the output 
// target and its output tables is only used for the valid from & until period. So delivering all output tables of the target.
    public static boolean getReplicationReferences(String GroupId, RepoOutputTarget OutputTarget, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Wraps the target in a one-element list so the list form does all the work.
        ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
        OutputTargets.add(OutputTarget);
        return RepoReferences.getReplicationReferences(GroupId,OutputTargets,OutputTables,InputTables,fAbort);
    }

    public static boolean getReplicationReferences(ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // Delegates with the environment group to the list form below.
        String GroupId = Dashboard.getEnvironment().GroupId;
        return RepoReferences.getReplicationReferences(GroupId,OutputTargets,OutputTables,InputTables,fAbort);
    }

// For getting all references for replication entries where the output tables in an output target with their linked input tables are affected. The linkage between the output 
// target and its tables is only used for the valid from & until period. So delivering all output tables.
    public static boolean getReplicationReferences(String GroupId, ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoInputTable> InputTables, boolean[] fAbort)
    {
        // OutputTargets must be non-null since size() is called on it; an empty list returns true
        // with nothing added.
        if (OutputTargets.size() <= 0) return true;
        Iterator it = OutputTargets.iterator();
        while(it.hasNext())
        {
            RepoOutputTarget OutputTarget = (RepoOutputTarget)it.next();
        // Get all output tables for the targets with the matching validity period of the output target.
            ArrayList<RepoOutputTable> OutputTables1 = RepoOutputTable.get(GroupId,OutputTarget.m_szOutputTargetName,"","","");
            // Polled after each target's table load, so an abort stops before that target's tables
            // are filtered.
            if (fAbort[0]) return false;
            if (OutputTables1 == null) continue;
            Iterator ito = OutputTables1.iterator();
            while(ito.hasNext())
            {
                RepoOutputTable OutputTable = (RepoOutputTable)ito.next();
                // Keeps only tables whose validity window lies inside the target's: a table
                // starting before the target's valid-from or ending after its valid-until is
                // skipped. Values are compared as strings, so the order is lexicographic and
                // matches time order only while every value uses one fixed-width layout.
                if (OutputTable.m_szValidFrom.compareTo(OutputTarget.m_szValidFrom) < 0) continue;
                if (OutputTable.m_szValidUntil.compareTo(OutputTarget.m_szValidUntil) > 0) continue;
                // Appended without a duplicate check, so a table reached through two equal targets
                // appears twice.
                OutputTables.add(OutputTable);
                if (fAbort[0]) return false;
            }
        }
        // With no input-table list the method ends after the output tables; callers that need only
        // tables pass null.
        if (InputTables == null) return true;
    // Get all linked input tables now, based on valid from & until of the output table, already taken from valid dates of target tables which were connected.
        Iterator ito = OutputTables.iterator();
        // This loop walks the whole OutputTables list, including entries it held before the call,
        // so linked input tables are gathered for those as well.
        while(ito.hasNext())
        {
            RepoOutputTable OutputTable = (RepoOutputTable)ito.next();
            // Only table connections are read, keyed by target name, table name and the table's
            // valid-from; each linkage names an input source type, name and validity window.
            ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.getTableConnectionsOnly(GroupId,"","",OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,"",OutputTable.m_szValidFrom);
            if (fAbort[0]) return false;
            if (ReplicationLinkages == null) continue;
            
        // Collect the input tables.
            Iterator itl = ReplicationLinkages.iterator();
            while(itl.hasNext())
            {
                RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage)itl.next();
                ArrayList<RepoInputTable> InputTables1 = RepoInputTable.get(GroupId,ReplicationLinkage.m_szInputSourceType,ReplicationLinkage.m_szInputSourceName,
                                                                            ReplicationLinkage.m_szInputValidFrom,ReplicationLinkage.m_szInputValidUntil);
                // Abort is polled after each input-table lookup, since one output table can have
                // many linkages.
                if (fAbort[0]) return false;
                if (InputTables1 == null) continue;
                // Input tables are appended without a duplicate check here, so a table linked to
                // several output tables appears several times.
                InputTables.addAll(InputTables1);
           }
        }
        return true;
    }
    
// For getting all references for replication entries using an output target where its tables are affected. This will also deliver all input tables with their properties, which
// are affected by a change of the output target structure.
    public static boolean getReplicationReferences(RepoOutputTarget OutputTarget, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoOutputField> OutputFields,
                                            ArrayList<RepoOutputFieldTable> OutputFieldTables, ArrayList<RepoOutputIDMSPath> IdmsPaths,
                                            ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                            ArrayList<RepoInputFieldTable> InputFieldTables,
                                            ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                            ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF,
                                            ArrayList<RepoInputTableDLIAKey> DliAKey,
                                            ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd,
                                            ArrayList<RepoInputTableIDMSS23> IdmsS23,
                                            ArrayList<RepoReplicationLinkage> Linkages, ArrayList<RepoReplicationRule> Rules, boolean[] fAbort)
    {
        String GroupId = Dashboard.getEnvironment().GroupId;
        // Delegates with the environment group to the full single-target form below.
        return RepoReferences.getReplicationReferences(GroupId,OutputTarget,OutputTables,OutputFields,OutputFieldTables,IdmsPaths,
                                                       InputTables,InputFields,InputFieldTables,InputTablesSqlHist,InputTablesSqlPart,
                                                       DB2MVSCompDicts,AdabasLF,DliAKey,IdmsOd,IdmsPd,IdmsS23,Linkages,Rules,fAbort);
    }

// For getting all references for replication entries using an output target where its tables are affected. This will also deliver all input tables with their properties, which
// are affected by a change of the output target structure.
    public static boolean getReplicationReferences(String GroupId, RepoOutputTarget OutputTarget, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoOutputField> OutputFields,
                                            ArrayList<RepoOutputFieldTable> OutputFieldTables, ArrayList<RepoOutputIDMSPath> IdmsPaths,
                                            ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                            ArrayList<RepoInputFieldTable> InputFieldTables,
                                            ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                            ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF,
                                            ArrayList<RepoInputTableDLIAKey> DliAKey,
                                            ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd,
                                            ArrayList<RepoInputTableIDMSS23> IdmsS23,
                                            ArrayList<RepoReplicationLinkage> Linkages, ArrayList<RepoReplicationRule> Rules, boolean[] fAbort)
    {
        ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
        // Wraps the target in a one-element list and hands everything to the full list form.
        OutputTargets.add(OutputTarget);
        return RepoReferences.getReplicationReferences(GroupId,OutputTargets,OutputTables,OutputFields,OutputFieldTables,IdmsPaths,
                                                       InputTables,InputFields,InputFieldTables,InputTablesSqlHist,InputTablesSqlPart,
                                                       DB2MVSCompDicts,AdabasLF,DliAKey,IdmsOd,IdmsPd,IdmsS23,Linkages,Rules,fAbort);
    }

// For getting all references for replication entries using an output target where its tables are affected. This will also deliver all input tables with their properties, which
// are affected by a change of the output target structure.
    public static boolean getReplicationReferences(ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoOutputField> OutputFields,
                                            ArrayList<RepoOutputFieldTable> OutputFieldTables, ArrayList<RepoOutputIDMSPath> IdmsPaths,
                                            ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                            ArrayList<RepoInputFieldTable> InputFieldTables,
                                            ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                            ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF,
                                            ArrayList<RepoInputTableDLIAKey> DliAKey,
                                            ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd,
                                            ArrayList<RepoInputTableIDMSS23> IdmsS23,
                                            ArrayList<RepoReplicationLinkage> Linkages, ArrayList<RepoReplicationRule> Rules, boolean[] fAbort)
    {
        String GroupId = Dashboard.getEnvironment().GroupId;
        // Delegates with the environment group to the full list form below.
        return RepoReferences.getReplicationReferences(GroupId,OutputTargets,OutputTables,OutputFields,OutputFieldTables,IdmsPaths,
                                                       InputTables,InputFields,InputFieldTables,InputTablesSqlHist,InputTablesSqlPart,
                                                       DB2MVSCompDicts,AdabasLF,DliAKey,IdmsOd,IdmsPd,IdmsS23,Linkages,Rules,fAbort);
    }

// For getting all references for replication entries using an output target where its tables are affected. This will also deliver all input tables with their properties, which
// are affected by a change of the output target structure.
    public static boolean getReplicationReferences(String GroupId, ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoOutputField> OutputFields,
                                            ArrayList<RepoOutputFieldTable> OutputFieldTables, ArrayList<RepoOutputIDMSPath> IdmsPaths,
                                            ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields,
                                            ArrayList<RepoInputFieldTable> InputFieldTables,
                                            ArrayList<RepoInputTableSQLHist> InputTablesSqlHist, ArrayList<RepoInputTableSQLPart> InputTablesSqlPart,
                                            ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts, ArrayList<RepoInputTableAdaLF> AdabasLF,
                                            ArrayList<RepoInputTableDLIAKey> DliAKey,
                                            ArrayList<RepoInputTableIDMSOD> IdmsOd, ArrayList<RepoInputTableIDMSPD> IdmsPd,
                                            ArrayList<RepoInputTableIDMSS23> IdmsS23,
                                            ArrayList<RepoReplicationLinkage> Linkages, ArrayList<RepoReplicationRule> Rules, boolean[] fAbort)
    {
        // OutputTargets must be non-null; an empty list returns true with every output list
        // untouched.
        if (OutputTargets.size() <= 0) return true;
        Iterator it = OutputTargets.iterator();
        while(it.hasNext())
        {
            RepoOutputTarget OutputTarget = (RepoOutputTarget)it.next();
        // Get all output tables for the targets with the matching validity period of the output target.
            ArrayList<RepoOutputTable> OutputTables1 = RepoOutputTable.get(GroupId,OutputTarget.m_szOutputTargetName,"","","");
            // Polled after each target's table load.
            if (fAbort[0]) return false;
            if (OutputTables1 == null) continue;
            Iterator ito = OutputTables1.iterator();
            while(ito.hasNext())
            {
                RepoOutputTable OutputTable = (RepoOutputTable)ito.next();
                // Same inside-the-target validity filter as the shorter list form: the table's
                // window must not start earlier or end later than the target's.
                if (OutputTable.m_szValidFrom.compareTo(OutputTarget.m_szValidFrom) < 0) continue;
                if (OutputTable.m_szValidUntil.compareTo(OutputTarget.m_szValidUntil) > 0) continue;
                OutputTables.add(OutputTable);
                // Output fields are read with empty validity arguments, while the field tables
                // below pass the table's valid-from and valid-until.
                if (OutputFields != null)
                {
                    ArrayList<RepoOutputField> OutputFields1 = RepoOutputField.get(GroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,0,"","","");
                    if (OutputFields1 != null) OutputFields.addAll(OutputFields1);
                }
                if (OutputFieldTables != null)
                {
                    ArrayList<RepoOutputFieldTable> OutputFieldTables1 = RepoOutputFieldTable.get(GroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,0,"",
                                                                                                  OutputTable.m_szValidFrom,OutputTable.m_szValidUntil);
                    if (OutputFieldTables1 != null) OutputFieldTables.addAll(OutputFieldTables1);
                }
                if (IdmsPaths != null)
                {
                    // The target type is looked up per table by the table's group, target name and
                    // valid-from; IDMS paths are collected only when that type is IDMS.
                    String szTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
                    if (szTargetType.equals("IDMS"))
                    {
                        ArrayList<RepoOutputIDMSPath> IdmsPaths1 = RepoOutputIDMSPath.get(OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,0,0,OutputTable.m_szValidFrom,OutputTable.m_szValidUntil);
                        if (IdmsPaths1 != null) IdmsPaths.addAll(IdmsPaths1);
                    }
                }
                // Polled per output table after its dependent items are loaded.
                if (fAbort[0]) return false;
            }
        }
        // Without an input-table list the method ends here, so linkages and rules are then not
        // collected either.
        if (InputTables == null) return true;
    // Get all linked input tables now, based on valid from & until of the output table, already taken from valid dates of target tables which were connected.
        Iterator ito = OutputTables.iterator();
        while(ito.hasNext())
        {
            RepoOutputTable OutputTable = (RepoOutputTable)ito.next();
            // Same table-connection lookup as in the shorter list form, keyed by the table's
            // target, name and valid-from.
            ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.getTableConnectionsOnly(GroupId,"","",OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,"",OutputTable.m_szValidFrom);
            if (fAbort[0]) return false;
            if (ReplicationLinkages != null)
            {
            // Collect the input tables.
                Iterator itl = ReplicationLinkages.iterator();
                while(itl.hasNext())
                {
                    RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage)itl.next();
                    ArrayList<RepoInputTable> InputTables1 = RepoInputTable.get(GroupId,ReplicationLinkage.m_szInputSourceType,ReplicationLinkage.m_szInputSourceName,
                                                                                ReplicationLinkage.m_szInputValidFrom,ReplicationLinkage.m_szInputValidUntil);
                    if (fAbort[0]) return false;
                    if (InputTables1 == null) continue;

                // Also collect input fields & associated tables, if needed.
                    Iterator iti = InputTables1.iterator();
                    // The flag is declared outside the loop but reset for every candidate table
                    // before the search.
                    boolean bAlreadyInList = false;
                    while(iti.hasNext())
                    {
                        RepoInputTable InputTableNew =(RepoInputTable)iti.next();
                        bAlreadyInList = false;
                    // Check the table wasn't collected already. Otherwise, it would have its properties loaded again. This also avoids loops.
                        Iterator itit = InputTables.iterator();
                        while(itit.hasNext())
                        {
                            RepoInputTable InputTableOld =(RepoInputTable)itit.next();
                            // equalsKey compares against every table collected so far, the
                            // caller's earlier entries included. An input table reached through
                            // several linkages or output tables is added and expanded only once,
                            // so its dependent items are not repeated.
                            if (InputTableNew.equalsKey(InputTableOld))
                            {
                                bAlreadyInList = true;
                                break;
                            }
                        }
                        if (bAlreadyInList) continue;
                    // Put the input table on the collection list right here.
                        InputTables.add(InputTableNew);
                    // Collect the input table fields & field tables also very quickly.
                        if (InputFields != null)
                        {
                            // Fields here use the method's GroupId, while the SQL, dictionary and
                            // legacy-format lookups below use the table's m_szGroupId.
                            ArrayList<RepoInputField> InputFields1 = RepoInputField.get(GroupId,InputTableNew.m_szSourceType,InputTableNew.m_szSourceName,0,"",InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                            if (InputFields1 != null) InputFields.addAll(InputFields1);
                        }
                        if (InputFieldTables != null)
                        {
                            ArrayList<RepoInputFieldTable> InputFieldTables1 = RepoInputFieldTable.get(GroupId,InputTableNew.m_szSourceType,InputTableNew.m_szSourceName,0,"",InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                            if (InputFieldTables1 != null) InputFieldTables.addAll(InputFieldTables1);
                        }
                        // Same relational type list and name split as in the data-source
                        // expansion.
                        if (InputTablesSqlHist != null &&
                            (InputTableNew.m_szSourceType.equals("DB2/MVS") || InputTableNew.m_szSourceType.equals("DB2/VSE") || InputTableNew.m_szSourceType.equals("DB2/UDB") || InputTableNew.m_szSourceType.equals("MSSQL") || 
                             InputTableNew.m_szSourceType.equals("POSTGRESQL") || InputTableNew.m_szSourceType.equals("DB2/LUW") || InputTableNew.m_szSourceType.equals("ORACLE")))
                        {
                            String szDatabaseName = "";
                            String szTableCreator = "";
                            String szTableName = InputTableNew.m_szSourceName;

                        //    Check, if database information is given.
                            int nPos = szTableName.lastIndexOf('.');
                            // Example: 'DB1.CR1.T1' yields database 'DB1', creator 'CR1' and table
                            // 'T1'; a name with one dot leaves the database empty.
                            if (nPos != -1)
                            {
                                szTableCreator = szTableName.substring(0,nPos);
                                szTableName = szTableName.substring(nPos+1);
                                nPos = szTableCreator.lastIndexOf('.');
                                if (nPos != -1)
                                {
                                    szDatabaseName = szTableCreator.substring(0,nPos);
                                    szTableCreator = szTableCreator.substring(nPos+1);
                                }
                                else
                                if (InputTableNew.m_szSourceType.equals("MYSQL")) szDatabaseName = "mysql";
                                else
                                if (InputTableNew.m_szSourceType.equals("MARIADB")) szDatabaseName = "mariadb";
                            }
                            ArrayList<RepoInputTableSQLHist> InputTablesSqlHist1 = RepoInputTableSQLHist.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceType,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil,szDatabaseName,szTableCreator,szTableName);
                            if (InputTablesSqlHist1 != null) InputTablesSqlHist.addAll(InputTablesSqlHist1);
                        }            
                        // Partition data only for the two DB2 source types named here.
                        if (InputTablesSqlPart != null && (InputTableNew.m_szSourceType.equals("DB2/UDB") || InputTableNew.m_szSourceType.equals("DB2/LUW")))
                        {
                            String szDatabaseName = "";
                            String szTableCreator = "";
                            String szTableName = InputTableNew.m_szSourceName;

                        //    Check, if database information is given.
                            int nPos = szTableName.lastIndexOf('.');
                            if (nPos != -1)
                            {
                                szTableCreator = szTableName.substring(0,nPos);
                                szTableName = szTableName.substring(nPos+1);
                                nPos = szTableCreator.lastIndexOf('.');
                                if (nPos != -1)
                                {
                                    szDatabaseName = szTableCreator.substring(0,nPos);
                                    szTableCreator = szTableCreator.substring(nPos+1);
                                }
                            }
                            ArrayList<RepoInputTableSQLPart> InputTablesSqlPart1 = RepoInputTableSQLPart.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceType,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil,szDatabaseName,szTableCreator,szTableName,-1);
                            if (InputTablesSqlPart1 != null) InputTablesSqlPart.addAll(InputTablesSqlPart1);
                        }            
                        // DB2/MVS tables also bring their compression dictionaries, looked up by
                        // database part and validity window only.
                        if (DB2MVSCompDicts != null && InputTableNew.m_szSourceType.equals("DB2/MVS"))
                        {
                            String szDatabaseName = "";
                            String szTableCreator = "";
                            String szTableName = InputTableNew.m_szSourceName;

                        //    Check, if database information is given.
                            int nPos = szTableName.lastIndexOf('.');
                            if (nPos != -1)
                            {
                                szTableCreator = szTableName.substring(0,nPos);
                                szTableName = szTableName.substring(nPos+1);
                                nPos = szTableCreator.lastIndexOf('.');
                                if (nPos != -1)
                                {
                                    szDatabaseName = szTableCreator.substring(0,nPos);
                                    szTableCreator = szTableCreator.substring(nPos+1);
                                }
                            }
                            ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts1 = RepoDB2MVSCompDict.get(szDatabaseName,0,0,-1,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                            if (DB2MVSCompDicts1 != null) DB2MVSCompDicts.addAll(DB2MVSCompDicts1);
                        }
                        // ADABAS, DLI and IDMS items follow the same per-type rules as in the
                        // data-source expansion.
                        if (AdabasLF != null && InputTableNew.m_szSourceType.equals("ADABAS"))
                        {
                            ArrayList<RepoInputTableAdaLF> AdabasLF1 = RepoInputTableAdaLF.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceName,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                            if (AdabasLF1 != null) AdabasLF.addAll(AdabasLF1);
                        }
                        if (DliAKey != null && InputTableNew.m_szSourceType.equals("DLI"))
                        {
                            ArrayList<RepoInputTableDLIAKey> DliAKey1 = RepoInputTableDLIAKey.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceName,"",0,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                            if (DliAKey1 != null) DliAKey.addAll(DliAKey1);
                        }
                        if (InputTableNew.m_szSourceType.equals("IDMS"))
                        {
                            if (IdmsOd != null)
                            {
                                ArrayList<RepoInputTableIDMSOD> IdmsOd1 = RepoInputTableIDMSOD.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceName,0,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                                if (IdmsOd1 != null) IdmsOd.addAll(IdmsOd1);
                            }
                            if (IdmsPd != null)
                            {
                                ArrayList<RepoInputTableIDMSPD> IdmsPd1 = RepoInputTableIDMSPD.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceName,0,0,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil);
                                if (IdmsPd1 != null) IdmsPd.addAll(IdmsPd1);
                            }
                            if (IdmsS23 != null)
                            {
                                ArrayList<RepoInputTableIDMSS23> IdmsS231 = RepoInputTableIDMSS23.get(InputTableNew.m_szGroupId,InputTableNew.m_szSourceName,InputTableNew.m_szValidFrom,InputTableNew.m_szValidUntil,"");
                                if (IdmsS231 != null) IdmsS23.addAll(IdmsS231);
                            }
                        }
                    }
                }
            }
            // Linkages and rules are read per output table whether or not any input tables were
            // found for it.
            if (Linkages != null)
            {
            // Get the replication linkages connected to the mapping of the output table.
                ReplicationLinkages = RepoReplicationLinkage.get(GroupId,"","",OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,"","","",OutputTable.m_szValidFrom);
                // An abort during the linkage lookup returns false before rules are read for this
                // table.
                if (fAbort[0]) return false;
                // All linkages of the table mapping are appended, not only the table connections
                // used above for input tables.
                if (ReplicationLinkages != null && Linkages != null) Linkages.addAll(ReplicationLinkages);
            }
            
        // Get the replication rules. This collects rules by the valid date of the table, not by other important date references.
            if (Rules != null)
            {
                // Rules are selected by target name, table name and the table's valid-from, with
                // the other filters left empty.
                ArrayList<RepoReplicationRule> ReplicationRules = RepoReplicationRule.get(GroupId,"","",OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable,"",OutputTable.m_szValidFrom);
                if (fAbort[0]) return false;
                if (ReplicationRules != null) Rules.addAll(ReplicationRules);
            }
        }
        // Reaching here means every output table was processed without an abort.
        return true;
    }

// For getting all entities of a group which are within the group validity range.
    public static boolean getGroupReferences(RepoGroup Group, ArrayList<RepoDataSource> DataSources, ArrayList<RepoOutputTarget> OutputTargets, ArrayList<RepoProcessDef> ProcessDefs, ArrayList<RepoInputTable> InputTables,
                                      ArrayList<RepoOutputTable> OutputTables, ArrayList<RepoExitCoding> ExitCodings, ArrayList<RepoJob> Jobs, ArrayList<RepoSystemCheck> SystemChecks, boolean[] fAbort)
    {
    // Get all data sources, connected to the group which are within the group validity range.
        if (DataSources != null)
        {
            // Each kind is loaded for the group id with empty filters, and the loop keeps only
            // entries whose validity window lies inside the group's.
            ArrayList<RepoDataSource> DataSources1 = RepoDataSource.get(Group.m_szGroupId,"","","","");
            if (fAbort[0]) return false;
            if (DataSources1 != null)
            {
                Iterator it = DataSources1.iterator();
                while(it.hasNext())
                {
                    RepoDataSource DataSource = (RepoDataSource)it.next();
                // Only collect data sources, welcome in this group.
                    if (DataSource.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    // Example: an entry is dropped when its valid-until sorts after the group's
                    // valid-until, even if its valid-from is inside the group's window; partial
                    // overlap is not enough.
                    if (DataSource.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    DataSources.add(DataSource);
                }
            }
        }

    // Get all output targets.
        if (OutputTargets != null)
        {
            // Output targets get the same group-window filter as data sources.
            ArrayList<RepoOutputTarget> OutputTargets1 = RepoOutputTarget.get(Group.m_szGroupId,"","","");
            if (fAbort[0]) return false;
            if (OutputTargets1 != null)
            {
                Iterator it = OutputTargets1.iterator();
                while(it.hasNext())
                {
                    RepoOutputTarget OutputTarget = (RepoOutputTarget)it.next();
                // Only collect output targets, welcome in this group.
                    if (OutputTarget.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (OutputTarget.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    OutputTargets.add(OutputTarget);
                }
            }
        }

    // Get all processes.
        if (ProcessDefs != null)
        {
            // Processes are loaded for the group and filtered by the same window.
            ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(Group.m_szGroupId,"","","","");
            if (fAbort[0]) return false;
            if (ProcessDefs1 != null)
            {
                Iterator it = ProcessDefs1.iterator();
                while(it.hasNext())
                {
                    RepoProcessDef ProcessDef = (RepoProcessDef)it.next();
                // Only collect processes, welcome in this group.
                    if (ProcessDef.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (ProcessDef.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    ProcessDefs.add(ProcessDef);
                }
            }
        }

    // Get all input tables, connected to the group which are within the group validity range.
        if (InputTables != null)
        {
            // Input tables of all source types in the group are loaded and filtered by the window.
            ArrayList<RepoInputTable> InputTables1 = RepoInputTable.get(Group.m_szGroupId,"","","","");
            if (fAbort[0]) return false;
            if (InputTables1 != null)
            {
                Iterator it = InputTables1.iterator();
                while(it.hasNext())
                {
                    RepoInputTable InputTable = (RepoInputTable)it.next();
                // Only collect input tables, welcome in this group.
                    if (InputTable.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (InputTable.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    InputTables.add(InputTable);
                }
            }
        }

    // Output tables, only if output targets were found in this group.
        if (OutputTables != null && OutputTargets != null && OutputTargets.size() > 0)
        {
            // This step depends on the output-target step above: OutputTables is filled only when
            // OutputTargets is supplied and non-empty. Since OutputTargets may hold the caller's
            // entries, a non-empty list from before the call also enables it. Tables are filtered
            // by the group window, not by each target's window.
            ArrayList<RepoOutputTable> OutputTables1 = RepoOutputTable.get(Group.m_szGroupId,"","","","");
            if (fAbort[0]) return false;
            if (OutputTables1 != null)
            {
                Iterator it = OutputTables1.iterator();
                while(it.hasNext())
                {
                    RepoOutputTable OutputTable = (RepoOutputTable)it.next();
                // Only collect output tables, welcome in this group.
                    if (OutputTable.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (OutputTable.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    OutputTables.add(OutputTable);
                }
            }
        }

    // Get all exit codings.
        if (ExitCodings != null)
        {
            // Exit codings are filtered by the group window like every other kind.
            ArrayList<RepoExitCoding> ExitCodings1 = RepoExitCoding.get(Group.m_szGroupId,"","","");
            if (fAbort[0]) return false;
            if (ExitCodings1 != null)
            {
                Iterator it = ExitCodings1.iterator();
                while(it.hasNext())
                {
                    RepoExitCoding ExitCoding = (RepoExitCoding)it.next();
                // Only collect entries, welcome in this group.
                    if (ExitCoding.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (ExitCoding.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    ExitCodings.add(ExitCoding);
                }
            }
        }

    // Get all jobs.
        if (Jobs != null)
        {
            // Jobs are loaded here with a four-argument RepoJob.get and no current timestamp,
            // unlike the job scans for agents and processes.
            ArrayList<RepoJob> Jobs1 = RepoJob.get(Group.m_szGroupId,"","","");
            if (fAbort[0]) return false;
            if (Jobs1 != null)
            {
                Iterator it = Jobs1.iterator();
                while(it.hasNext())
                {
                    RepoJob Job = (RepoJob)it.next();
                // Only collect entries, welcome in this group.
                    if (Job.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                    if (Job.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                    Jobs.add(Job);
                }
            }
        }
        
    // System checks.
        if (SystemChecks != null)
        {
            // System checks are loaded by group id only, then filtered by the group window.
            ArrayList<RepoSystemCheck> SystemChecks1 = RepoSystemCheck.get(Group.m_szGroupId,"");
            if (fAbort[0]) return false;
            // A null result returns true directly; as the last step, nothing is skipped.
            if (SystemChecks1 == null) return true;
            Iterator it = SystemChecks1.iterator();
            while(it.hasNext())
            {
                RepoSystemCheck SystemCheck = (RepoSystemCheck)it.next();
            // Only collect entries, welcome in this group.
                if (SystemCheck.m_szValidFrom.compareTo(Group.m_szValidFrom) < 0) continue;
                if (SystemCheck.m_szValidUntil.compareTo(Group.m_szValidUntil) > 0) continue;
                SystemChecks.add(SystemCheck);
            }
        }
        // True means no abort was seen after any lookup; the filtering loops themselves do not
        // poll fAbort.
        return true;
    }
}
