package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

// This file is an excerpt of the RepoDialogs class. It covers the dispatch of repository
// change handling by item type, with validation of new entries and sequence and name checks.
// Members used here but declared in other parts of the class:
//   public static RepoChangeReturnStruct changeRepoInputTable(RepoInputTable before, RepoInputTable after, boolean bCreateUndo, boolean bTransactionHandling)
//   public static RepoChangeReturnStruct changeRepoInputField(RepoInputField before, RepoInputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling)
//   public static RepoChangeReturnStruct changeRepoReplicationRule(RepoReplicationRule before, RepoReplicationRule after, boolean bCreateUndo, boolean bTransactionHandling)
//   public static RepoChangeReturnStruct changeRepoReplicationLinkage(RepoReplicationLinkage before, RepoReplicationLinkage after, boolean bCreateUndo, boolean bTransactionHandling)
//   public static RepoChangeReturnStruct changeRepoOutputField(RepoOutputField before, RepoOutputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling)
//   public static RepoChangeReturnStruct changeRepoOutputTable(RepoOutputTable before, RepoOutputTable after, boolean bCreateUndo, boolean bTransactionHandling)
public class RepoDialogs 
                 implements ClipboardOwner 
{
  private Environment         currEnv = Dashboard.getEnvironment();
  
  boolean                     bCreateNew = false;
  
  /**
   * Writes the edited item through the change routine for szType, with undo creation off and
   * transaction handling on. It returns false only when a check failed and a message was shown. A
   * null table, an unknown type or a non-zero return code from a change routine still gives true.
   */
  private boolean ChangeTable(Object ThisTable, Object OriginalTable, String szType) {
    if ((ThisTable != null) && (OriginalTable != null)) {
      // In create mode the original is dropped, so every change routine below gets null as its
      // before state, and the later null checks on OriginalTable skip the rename and Mongo
      // follow-ups for new items.
      if (bCreateNew)
        OriginalTable = null;
      int nOver;
      switch (szType) {
        case "IDMSPD":
          RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)ThisTable;
          // A positive result is the number of characters the owner fields must lose to fit the
          // 250 characters the repository stores; nothing is written in that case.
          nOver=RepoInputTableIDMSPD.fieldsOverflow(IdmsPd.m_szFields);
          if (nOver > 0) {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
            String szMsg = currEnv.Lang.GetText("The owner fields of IDMS record '%s' (owner path %d, level %d) are %d characters long, but the repository can store a maximum of %d characters. Please remove at least %d characters.",
                                                new Object[] { IdmsPd.m_szRecordName==null?"":IdmsPd.m_szRecordName.trim(),Integer.valueOf(IdmsPd.m_nOwnerPathSeq), Integer.valueOf(IdmsPd.m_nLevelSequence), Integer.valueOf(IdmsPd.m_szFields.length()), Integer.valueOf(250), Integer.valueOf(nOver)});
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(szMsg);
            messageBox.open();
            return (false);            
          }
          RepoInputTableIDMSPD.change((RepoInputTableIDMSPD)OriginalTable, IdmsPd, false, true);
          break;
        case "IDMSOD": RepoInputTableIDMSOD.change((RepoInputTableIDMSOD)OriginalTable, (RepoInputTableIDMSOD)ThisTable, false, true); break;
        case "ADABASLF"         : RepoInputTableAdaLF.change           ((RepoInputTableAdaLF           )OriginalTable, (RepoInputTableAdaLF           )ThisTable, false,true);break;
        case "SQLHISTORY"       : RepoInputTableSQLHist.change         ((RepoInputTableSQLHist         )OriginalTable, (RepoInputTableSQLHist         )ThisTable, false,true);break;
        case "DLIAKEY"          : RepoInputTableDLIAKey.change         ((RepoInputTableDLIAKey         )OriginalTable, (RepoInputTableDLIAKey         )ThisTable, false,true);break;
        case "KEYIDMANAGEMENT"  : RepoKeyIDManagement.change           ((RepoKeyIDManagement           )OriginalTable, (RepoKeyIDManagement           )ThisTable, false,true);break;
        case "INPUTFIELDTABLE"  : RepoInputFieldTable.change           ((RepoInputFieldTable           )OriginalTable, (RepoInputFieldTable           )ThisTable, false,true);break;
        case "OUTPUTFIELDTABLE" : RepoOutputFieldTable.change          ((RepoOutputFieldTable          )OriginalTable, (RepoOutputFieldTable          )ThisTable, false,true);break;
        case "REPLICATIONRULE"  : changeRepoReplicationRule            ((RepoReplicationRule           )OriginalTable, (RepoReplicationRule           )ThisTable, false,true);break;
        case "REPLICATIONLINKAGE": changeRepoReplicationLinkage        ((RepoReplicationLinkage        )OriginalTable, (RepoReplicationLinkage        )ThisTable, false,true);break;
        case "IDMSPDOUTPUT"     : RepoOutputIDMSPath.change            ((RepoOutputIDMSPath            )OriginalTable, (RepoOutputIDMSPath            )ThisTable, false,true);break;
        case "INPUTTABLE": changeRepoInputTable((RepoInputTable)OriginalTable, (RepoInputTable)ThisTable, false, true); break;
        case "INPUTFIELD":{
            if (bCreateNew) {
              RepoInputField InputField = (RepoInputField)ThisTable;
              // A new field needs a name and a field type other than 0 before anything is written.
              if ((InputField.m_szFieldName.length() == 0) || (InputField.m_nFieldType == 0)) {
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                String szMsg = currEnv.Lang.GetText("At least one mandatory information is missing. Please specify all required informations for the field.",
                                                     new Object[0]);
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(szMsg);
                messageBox.open();
                return (false);            
              }
              // A non-empty list always ends with ";", so "A;B" is stored as "A;B;" and an empty
              // value stays empty.
              if (InputField.m_szDB2LobPsIdA.length() > 0) {
                if (!InputField.m_szDB2LobPsIdA.endsWith(";")) {
                  InputField.m_szDB2LobPsIdA += ";";
                }
              }
              // FILLER may occur any number of times, so it is exempt from the duplicate name
              // check.
              if (!InputField.m_szFieldName.equals("FILLER")) {
                boolean bNameAlreadyExists = false;
                // Names must be unique among fields with the same group, source type, source name
                // and validity range; the match is exact and case sensitive.
                ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, 0, "", InputField.m_szValidFrom, InputField.m_szValidUntil);
                if (Fields != null) {
                  for (int nField = 0; nField < Fields.size(); nField++) {
                    RepoInputField Field = Fields.get(nField);
                    if (Field.m_szFieldName.equals(InputField.m_szFieldName)) {
                      bNameAlreadyExists = true;
                      break;
                    }
                  }
                  Fields.clear();
                }
                if (bNameAlreadyExists) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("A field with the name '%s' is already existing. Please change the name of the field.",
                                                       new Object[] { InputField.m_szFieldName } );
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
              }
            }
            // A new field always shifts the sequence numbers of the following fields; an edited
            // field does so only when its own sequence number changed.
            boolean bAdjustFollowingSequenceNumbers = false;
            if (bCreateNew)
              bAdjustFollowingSequenceNumbers = true;
            else {
              if (((RepoInputField)OriginalTable).m_nFieldSequence != ((RepoInputField)ThisTable).m_nFieldSequence)
                bAdjustFollowingSequenceNumbers = true;
            }
            changeRepoInputField((RepoInputField)OriginalTable, (RepoInputField)ThisTable, bAdjustFollowingSequenceNumbers, false, true); 
            break;
          }
        case "OUTPUTFIELD": {
            if (bCreateNew) {
              RepoOutputField OutputField = (RepoOutputField)ThisTable;
              // A new field needs a name and a field type other than 0 before anything is written.
              if ((OutputField.m_szOutputFieldName.length() == 0) || (OutputField.m_nFieldType == 0)) {
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                String szMsg = currEnv.Lang.GetText("At least one mandatory information is missing. Please specify all required informations for the field.",
                                                     new Object[0]);
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(szMsg);
                messageBox.open();
                return (false);            
              }
              // FILLER may occur any number of times; other names must be unique within the same
              // group, target, table and validity range.
              if (!OutputField.m_szOutputFieldName.equals("FILLER")) {
                boolean bNameAlreadyExists = false;
                ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(OutputField.m_szGroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, 0, "", OutputField.m_szValidFrom, OutputField.m_szValidUntil);
                if (Fields != null) {
                  for (int nField = 0; nField < Fields.size(); nField++) {
                    RepoOutputField Field = Fields.get(nField);
                    if (Field.m_szOutputFieldName.equals(OutputField.m_szOutputFieldName)) {
                      bNameAlreadyExists = true;
                      break;
                    }
                  }
                  Fields.clear();
                }
                if (bNameAlreadyExists) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("A field with the name '%s' is already existing. Please change the name of the field.",
                                                       new Object[] { OutputField.m_szOutputFieldName } );
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
              }
            }
            // A new field always shifts the sequence numbers of the following fields; an edited
            // field does so only when its own sequence number changed.
            boolean bAdjustFollowingSequenceNumbers = false;
            if (bCreateNew)
              bAdjustFollowingSequenceNumbers = true;
            else {
              if (((RepoOutputField)OriginalTable).m_nOutputFieldSeq != ((RepoOutputField)ThisTable).m_nOutputFieldSeq)
                bAdjustFollowingSequenceNumbers = true;
            }
            RepoChangeReturnStruct RCRS = changeRepoOutputField((RepoOutputField)OriginalTable, (RepoOutputField)ThisTable, bAdjustFollowingSequenceNumbers, false, true); 
            // The rename follow-up runs only if the field change returned 0.
            if (RCRS.m_nRc == 0) {
              if ((OriginalTable != null) && (ThisTable != null)) {
                // A renamed output field must be renamed in the owner key SQL lookups of a linked
                // IDMS input table too. The original field's keys are used to find its output
                // table, and only the first table found is used.
                if (!((RepoOutputField)OriginalTable).m_szOutputFieldName.equals(((RepoOutputField)ThisTable).m_szOutputFieldName)) {
                  RepoOutputField field = (RepoOutputField)OriginalTable;
                  ArrayList<RepoOutputTable>OutputTables = RepoOutputTable.get(field.m_szGroupId,field.m_szOutputTargetName,field.m_szOutputTableName,field.m_szValidFrom);
                  if (OutputTables != null) {
                    if (!OutputTables.isEmpty()) {
                      RepoOutputTable OutputTable = OutputTables.get(0);
                      ArrayList<RepoInputTable>linkedInputTables = RepoInputTable.getLinked(OutputTable);
                      if (linkedInputTables != null) {
                        if (!linkedInputTables.isEmpty()) {
                          // Only the first linked IDMS input table is corrected.
                          for (RepoInputTable InputTable : linkedInputTables) {
                            if (InputTable.m_szSourceType.equals("IDMS")) {
                              RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, OutputTable.m_szOutputTable, ((RepoOutputField)OriginalTable).m_szOutputFieldName, ((RepoOutputField)ThisTable).m_szOutputFieldName);
                              break;
                            }                            
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            break; 
          }
        case "OUTPUTTABLE": {
            RepoChangeReturnStruct RCRS = changeRepoOutputTable((RepoOutputTable)OriginalTable, (RepoOutputTable)ThisTable, false, true); 
            if (RCRS.m_nRc == 0) {
              // Only a change of the Mongo parent on an existing table needs the hierarchy levels
              // recomputed.
              if ((OriginalTable != null) && !((RepoOutputTable)OriginalTable).m_szMongoDBParentTable.equals(((RepoOutputTable)ThisTable).m_szMongoDBParentTable)) {
                ArrayList<RepoOutputTable>TablesBefore = new ArrayList<RepoOutputTable>();
                ArrayList<RepoOutputTable>TablesAfter  = new ArrayList<RepoOutputTable>();
                int nReturn=0;
                // Clearing the parent makes this a top-level table with depth 0, and its
                // dependants are adjusted only if it had a parent before.
                if (((RepoOutputTable)ThisTable).m_szMongoDBParentTable.length() == 0) {
                  ((RepoOutputTable)ThisTable).m_nMongoDBDepth = 0;
                  if (((RepoOutputTable)OriginalTable).m_szMongoDBParentTable.length() > 0) {
                    nReturn = RepoOutputTable.AdjustMongoLevel((RepoOutputTable)ThisTable,false, TablesBefore, TablesAfter);
                  }
                } else if (((RepoOutputTable)ThisTable).m_szMongoDBParentTable.length() > 0) {
                  nReturn = RepoOutputTable.AdjustMongoLevel((RepoOutputTable)ThisTable,true, TablesBefore, TablesAfter);
                }
                // A result of 1 from AdjustMongoLevel means the hierarchy would exceed the depth
                // limit of 4 shown in the message; the table change written above has already been
                // made when false is returned here.
                if (nReturn == 1) {
                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                  String szMsg = currEnv.Lang.GetText("The maximum depth (%s) of the Mongo DB document hierarchy would be exceeded.",
                                                      new Object[] { Integer.valueOf(4) });
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.setMessage(szMsg);
                  messageBox.open();
                  return (false);            
                }
                // AdjustMongoLevel may have changed the depth on ThisTable, so the table is
                // written a second time only when its depth now differs from the original.
                if (((RepoOutputTable)OriginalTable).m_nMongoDBDepth != ((RepoOutputTable)ThisTable).m_nMongoDBDepth)
                  RCRS = changeRepoOutputTable((RepoOutputTable)OriginalTable, (RepoOutputTable)ThisTable, false, true); 
                // TablesBefore and TablesAfter are paired by index, so the dependent tables are
                // written only when both lists are filled and the same length.
                if ((RCRS.m_nRc == 0) && (TablesBefore.size() > 0) && (TablesAfter.size() > 0) && (TablesBefore.size() == TablesAfter.size())) {
                  for (int i = 0; i < TablesBefore.size(); i++) {
                    changeRepoOutputTable(TablesBefore.get(i), TablesAfter.get(i), false, true); 
                  }
                  TablesBefore.clear();
                  TablesAfter.clear();
                }
              }
              if ((OriginalTable != null) && (ThisTable != null)) {
                // The linked input tables are looked up through the new table, and the lookups are
                // rewritten from the old output table name to the new one.
                if (!((RepoOutputTable)OriginalTable).m_szOutputTable.equals(((RepoOutputTable)ThisTable).m_szOutputTable)) {
                  ArrayList<RepoInputTable>linkedInputTables = RepoInputTable.getLinked((RepoOutputTable)ThisTable);
                  if (linkedInputTables != null) {
                    if (!linkedInputTables.isEmpty()) {
                      // Only the first linked IDMS input table is corrected.
                      for (RepoInputTable InputTable : linkedInputTables) {
                        if (InputTable.m_szSourceType.equals("IDMS")) {
                          RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, ((RepoOutputTable)OriginalTable).m_szOutputTable, ((RepoOutputTable)ThisTable).m_szOutputTable);
                          break;
                        }                        
                      }
                    }
                  }
                }
              }
            }
          }
          break;
        }
    }
    return (true);
  }
  
  /**
   * Reads the stored expand state under the key "ISEXPANDED_<type>_<item>". Only the value "YES"
   * counts as expanded, and without settings every item is collapsed.
   */
  private boolean GetExpandItemStatus(String szType, String szItemId) {
    if (currEnv.Settings != null) {
      if ((szItemId.equals("EXPANDITEM_IDENTIFY")) || (szItemId.equals("EXPANDITEM_PROPERTIES"))) {
        if (!currEnv.Settings.containsKey("ISEXPANDED_" + szType + "_" + szItemId)) {
          return (true); // Without a stored state these items start expanded.
        }
      }
      String szExpanded = currEnv.Settings.getProperty("ISEXPANDED_" + szType + "_" + szItemId);
      if ((szExpanded != null) && (szExpanded.equals("YES")))
        return (true);
      else
        return (false);
    } else
      return (false);
  }
  
}
