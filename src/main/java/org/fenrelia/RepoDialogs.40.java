package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;

public class RepoDialogs implements
        ClipboardOwner

{

    /**
     * Applies a replication-linkage change and, on success, keeps the pending added/deleted name
     * sets in step before notifying the UI. A null before means a creation and a null after means
     * a deletion.
     */
    public static RepoChangeReturnStruct changeRepoReplicationLinkage(
            final RepoReplicationLinkage clientRepoReplicationLinkageBefore, final RepoReplicationLinkage clientRepoReplicationLinkageAfter,
            final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct rcrs = RepoReplicationLinkage.change(clientRepoReplicationLinkageBefore,
                clientRepoReplicationLinkageAfter, bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        // Counters are only tracked when the change returned 0 and a listener is present.
        // Otherwise only a plain REPLICATION refresh is fired.
        if (rcrs.m_nRc == 0 && env.ActionListener != null) {
            // If either set is null, no counters are kept and no event is fired from this branch.
            if (env.ReplicationsAdded != null && env.ReplicationsDeleted != null) {
                if (clientRepoReplicationLinkageBefore == null && clientRepoReplicationLinkageAfter != null) {
                    // Key example: input field A linked to target T, table X, field F gives
                    // "A-->T.X.F".
                    String entryName = clientRepoReplicationLinkageAfter.m_szInputFieldName + "-->"
                            + clientRepoReplicationLinkageAfter.m_szOutputTargetName + "." +
                            clientRepoReplicationLinkageAfter.m_szOutputTableName + "." + clientRepoReplicationLinkageAfter.m_szOutputFieldName;
                    // Re-adding a name that is pending deletion cancels the deletion, so a name
                    // sits in at most one of the two sets.
                    if (env.ReplicationsDeleted.contains(entryName)) {
                        env.ReplicationsDeleted.remove(entryName);
                    } else if (!env.ReplicationsAdded.contains(entryName)) {
                        env.ReplicationsAdded.add(entryName);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION_COUNTERS");
                } else if (clientRepoReplicationLinkageBefore != null && clientRepoReplicationLinkageAfter == null) {
                    String entryName = clientRepoReplicationLinkageBefore.m_szInputFieldName + "-->" +
                            clientRepoReplicationLinkageBefore.m_szOutputTargetName + "." +
                            clientRepoReplicationLinkageBefore.m_szOutputTableName + "." + clientRepoReplicationLinkageBefore.m_szOutputFieldName;
                    // Deleting a name that is pending addition cancels the addition instead of
                    // recording a deletion.
                    if (env.ReplicationsAdded.contains(entryName)) {
                        env.ReplicationsAdded.remove(entryName);
                    } else if (!env.ReplicationsDeleted.contains(entryName)) {
                        env.ReplicationsDeleted.add(entryName);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION_COUNTERS");
                }
                else {
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION");
                }
            }
        }
        else {
            SWTHelper.fireDataEdgeUINotificationEvent(env, "REPLICATION");
        }

        return rcrs;
    }

    /**
     * Same bookkeeping as linkages, keyed by "target.table.field". Here a failed change fires
     * nothing at all.
     */
    public static RepoChangeReturnStruct changeRepoOutputField(final RepoOutputField clientRepoOutputFieldBefore, final RepoOutputField clientRepoOutputFieldAfter,
            final boolean bAdjustFollowingSequenceNumbers, final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct RCRS = RepoOutputField.change(clientRepoOutputFieldBefore, clientRepoOutputFieldAfter,
                bAdjustFollowingSequenceNumbers, bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        if (RCRS.m_nRc == 0 && env.ActionListener != null) {
            if (env.OutputFieldsAdded != null && env.OutputFieldsDeleted != null) {
                if (clientRepoOutputFieldBefore == null && clientRepoOutputFieldAfter != null) {
                    final String FQNAME = clientRepoOutputFieldAfter.m_szOutputTargetName + "." +
                            clientRepoOutputFieldAfter.m_szOutputTableName + "." + clientRepoOutputFieldAfter.m_szOutputFieldName;
                    if (env.OutputFieldsDeleted.contains(FQNAME)) {
                        env.OutputFieldsDeleted.remove(FQNAME);
                    }
                    else if (!env.OutputFieldsAdded.contains(FQNAME)) {
                        env.OutputFieldsAdded.add(FQNAME);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                }
                else if (clientRepoOutputFieldBefore != null && clientRepoOutputFieldAfter == null) {
                    final String FQNAME = clientRepoOutputFieldBefore.m_szOutputTargetName + "." +
                            clientRepoOutputFieldBefore.m_szOutputTableName + "." + clientRepoOutputFieldBefore.m_szOutputFieldName;
                    if (env.OutputFieldsAdded.contains(FQNAME)) {
                        env.OutputFieldsAdded.remove(FQNAME);
                    }
                    else if (!env.OutputFieldsDeleted.contains(FQNAME)) {
                        env.OutputFieldsDeleted.add(FQNAME);
                    }
                    SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                }
                else {
                    String FQNAMEBefore = clientRepoOutputFieldBefore == null ? "" : clientRepoOutputFieldBefore.m_szOutputTargetName + "." +
                            clientRepoOutputFieldBefore.m_szOutputTableName + "." + clientRepoOutputFieldBefore.m_szOutputFieldName;
                    String FQNAMEAfter = clientRepoOutputFieldAfter == null ? "" : clientRepoOutputFieldAfter.m_szOutputTargetName + "." +
                            clientRepoOutputFieldAfter.m_szOutputTableName + "." + clientRepoOutputFieldAfter.m_szOutputFieldName;
                    // An unchanged qualified name is an in-place edit, so the counters stay as
                    // they are.
                    if (FQNAMEBefore.equals(FQNAMEAfter)) {
                        SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD");
                    }
                    else {
                        // A name change counts as deleting the old name and adding the new one.
                        if (!FQNAMEBefore.isEmpty()) {
                            if (env.OutputFieldsAdded.contains(FQNAMEBefore)) {
                                env.OutputFieldsAdded.remove(FQNAMEBefore);
                            }
                            else if (!env.OutputFieldsDeleted.contains(FQNAMEBefore)) {
                                env.OutputFieldsDeleted.add(FQNAMEBefore);
                            }
                            if (!env.OutputFieldsAdded.contains(FQNAMEAfter)) {
                                env.OutputFieldsAdded.add(FQNAMEAfter);
                            }
                        }
                        else {
                            if (!env.OutputFieldsAdded.contains(FQNAMEAfter)) {
                                env.OutputFieldsAdded.add(FQNAMEAfter);
                            }
                            else if (env.OutputFieldsDeleted.contains(FQNAMEAfter)) {
                                env.OutputFieldsDeleted.remove(FQNAMEAfter);
                            }
                        }
                        SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
                    }
                }
            }
            else {
                // Without the tracking sets, only a plain refresh is sent.
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD");
            }
        }

        return RCRS;
    }

    /**
     * Changing the unique key fields counts as a key change. Any other table edit only refreshes
     * the table view.
     */
    public static RepoChangeReturnStruct changeRepoOutputTable(final RepoOutputTable clientRepoOutputTableBefore, final RepoOutputTable clientRepoOutputTableAfter,
            final boolean bCreateUndo, final boolean bTransactionHandling) {
        final RepoChangeReturnStruct RCRS = RepoOutputTable.change(clientRepoOutputTableBefore, clientRepoOutputTableAfter,
                bCreateUndo, bTransactionHandling);

        Environment env = Dashboard.getEnvironment();
        if (RCRS.m_nRc == 0 && env.ActionListener != null) {
            // The key fields are compared as strings, so any textual difference counts as a
            // change.
            if (!clientRepoOutputTableBefore.m_szUniqueKeyFields.equals(clientRepoOutputTableAfter.m_szUniqueKeyFields)) {
                // This counts every key change, including one that restores an earlier value.
                env.OutputFieldsKeyChangedCount++;
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTFIELD_COUNTERS");
            }
            else {
                SWTHelper.fireDataEdgeUINotificationEvent(env, "OUTPUTTABLE");
            }
        }

        return RCRS;
    }

}
