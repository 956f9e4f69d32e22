package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.custom.CLabel;

public class Import
  {
  private Environment currEnv = Dashboard.getEnvironment ();
  Properties m_ImportProps = new Properties ();

  boolean m_bBatchImport = false;

  /**
   * Appends the import source and any bindings to the input table description, only for the listed
   * file types and only when a file name is set.
   */
  private void setInputDescriptionForFileImport (RepoInputTable InputTable)
    {
    String szFileType = m_ImportProps.getProperty ("Agent_File_Filetype");
    if ((szFileType != null) && (szFileType.length () > 0))
      {
      if (szFileType.equals ("Cobol") || szFileType.equals ("Pli") || szFileType.equals ("Assembler") || szFileType.equals ("Rpg") || szFileType.equals ("Smf"))
        {
        String szDescription = InputTable.m_szDescription;

        String szFileName = m_ImportProps.getProperty ("Agent_File_Filename");
        if ((szFileName != null) && (szFileName.length () > 0))
          {
          // A ", " separator is added only when the description already has text.
          if (szDescription.length () > 0)
            {
            szDescription += ", ";
            }

          // Backslashes become forward slashes, so "C:\src\a.cbl" is shown as "C:/src/a.cbl".
          szFileName = szFileName.replace ("\\", "/");

          szDescription += "Importsource: " + szFileName;

          String szBindFileName = m_ImportProps.getProperty ("Bindto_PCFile");
          if ((szBindFileName != null) && (szBindFileName.length () > 0))
            {
            szBindFileName = szBindFileName.replace ("\\", "/");

            szDescription += ", Bound to file '" + szBindFileName + "'";
            }

          String szBindToZos = m_ImportProps.getProperty ("Bindto_Zos");
          if ((szBindToZos != null) && (szBindToZos.length () > 0))
            {
            szDescription += ", Bound to zOS " + szBindToZos;

            String szBindToDli = m_ImportProps.getProperty ("Bindto_Zos_Dli_SegmentInfo");
            if ((szBindToDli != null) && (szBindToDli.length () > 0))
              szDescription += " (" + szBindToDli + ")";

            String szBindToVsam = m_ImportProps.getProperty ("Bindto_Zos_Vsam_Filename");
            if ((szBindToVsam != null) && (szBindToVsam.length () > 0))
              szDescription += " (" + szBindToVsam + ")";

            String szBindToPdsps = m_ImportProps.getProperty ("Bindto_Zos_Pdsps_Filename");
            if ((szBindToPdsps != null) && (szBindToPdsps.length () > 0))
              szDescription += " (" + szBindToPdsps + ")";

            Properties CicsFctProps = (Properties)m_ImportProps.get ("Bindto_Zos_CicsFct_FileInfo");
            if (CicsFctProps != null)
              {
              String szCicsFileName = CicsFctProps.getProperty ("FILENAME");
              String szCicsDsnName = CicsFctProps.getProperty ("DSNNAME");
              if ((szCicsFileName != null) && (szCicsFileName.length () > 0) && (szCicsDsnName != null) && (szCicsDsnName.length () > 0))
                szDescription += " (" + szCicsFileName + ", " + szCicsDsnName + ")";
              }
            }

          String szBindToVse = m_ImportProps.getProperty ("Bindto_Vse");
          if ((szBindToVse != null) && (szBindToVse.length () > 0))
            {
            szDescription += ", Bound to VSE " + szBindToVse;

            AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry)m_ImportProps.get ("Bindto_Vse_Vsam_FileInfo");
            if (BindtoVsamEntry != null)
              {
              String szVsamFileName = BindtoVsamEntry.FileName;
              szDescription += " (" + szVsamFileName + ")";
              }

            AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry)m_ImportProps.get ("Bindto_Vse_SeqFileInfo");
            if (BindtoSeqFileEntry != null)
              {
              String szSeqFileName = BindtoSeqFileEntry.Name;
              szDescription += " (" + szSeqFileName + ")";
              }

            String szBindToDli = m_ImportProps.getProperty ("Bindto_Vse_Dli_SegmentInfo");
            if ((szBindToDli != null) && (szBindToDli.length () > 0))
              szDescription += " (" + szBindToDli + ")";

            Properties CicsFctProps = (Properties)m_ImportProps.get ("Bindto_Zos_CicsFct_FileInfo");
            if (CicsFctProps != null)
              {
              String szCicsFileName = CicsFctProps.getProperty ("FILENAME");
              String szCicsDsnName = CicsFctProps.getProperty ("DSNNAME");
              if ((szCicsFileName != null) && (szCicsFileName.length () > 0) && (szCicsDsnName != null) && (szCicsDsnName.length () > 0))
                szDescription += " (" + szCicsFileName + ", " + szCicsDsnName + ")";
              }
            }
          }

        InputTable.m_szDescription = szDescription;
        }
      }
    }

  /**
   * A null label means no progress display, as in batch import.
   */
  private void setProgressBarLabelText (final CLabel labelState, final String szLabelText)
    {
    if (labelState != null)
      {
      // The text is set through asyncExec on the display thread; by the time the runnable runs the
      // label may already be disposed, hence the check.
      currEnv.mainDisplay.asyncExec (new Runnable ()
        {
        @Override
        public void run ()
          {
          if (labelState.isDisposed () == false)
            {
            labelState.setText (szLabelText);
            }
          }
        });
      }
    }

  /**
   * Variant without a progress label; label updates are skipped.
   */
  private int writeRepositoryObjects (ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages, ImportTableStructure Table)
    {
    return (writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table, null));
    }

  private int writeRepositoryObjects (ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages, ImportTableStructure Table, CLabel labelState)
    {
    int nRc = 0;

    String szReturnCode;
    ReturnStruct RS;

    // ObjectsToCreate is scanned for the letters I, O and R and must not be null.
    String szObjectsToCreate = m_ImportProps.getProperty ("ObjectsToCreate");

    boolean bExtendObjects = getImportPropertyString ("OutputObject_Extend").equals ("Y");

    boolean bRepositoryOpened = true;
    boolean bTransactionStarted = true;

    // The body runs exactly once; the closing break leaves it so that the unlock after the loop
    // runs on every path except the early returns, all of which happen before the lock is held.
    do
      {
      // Journal replication adds an operation and a timestamp field; an output table that already
      // has a field of either name is rejected with 500 or 501.
      if ((nRc == 0) && (szObjectsToCreate.indexOf ("O") != -1))
        {
        if ((OutputFields != null) && (OutputFields.size () > 0))
          {
          boolean bTurnToJournal = m_ImportProps.getProperty ("ImportTurnToJournal", "").equals ("Y");
          if (bTurnToJournal == true)
            {
            String szOperationField = m_ImportProps.getProperty ("ImportJournal_OperationField", "CDC_OPERATION");
            String szTimestampField = m_ImportProps.getProperty ("ImportJournal_TimestampField", "CDC_TIMESTAMP");

            String szObjectCase = (String)m_ImportProps.get ("OutputObject_LetterCase");
            if (szObjectCase == null)
              {
              szObjectCase = "A";
              }

            String szField_CdcOperation = szOperationField;
            String szField_CdcTimestamp = szTimestampField;

            // The journal field names must match the letter case the output fields will have. With
            // the defaults and lower case, "CDC_OPERATION" is compared as "cdc_operation"; any
            // other setting keeps the names as configured.
            if ((szObjectCase.equals (getLanguage ().GetText ("in lower case")) == true) || (szObjectCase.equals ("L") == true))
              {
              szField_CdcOperation = szField_CdcOperation.toLowerCase ();
              szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase ();
              }
            else if ((szObjectCase.equals (getLanguage ().GetText ("as is")) == true) || (szObjectCase.equals ("A") == true))
              {
              // In "as is" mode the case is taken from the existing output table, so the duplicate
              // check compares like with like.
              String szGuessCase = RepoOutputTable.guessLetterCase (OutputTable);
              if (szGuessCase.equals ("L") == true)
                {
                szField_CdcOperation = szField_CdcOperation.toLowerCase ();
                szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase ();
                }
              }

            for (RepoOutputField OutputField : OutputFields)
              {
              if (OutputField.m_szOutputFieldName.equals (szField_CdcOperation) == true)
                {
                String szMsg = currEnv.Lang.GetText ("The source operation field '%s' to add for Journal replication already exists in table '%s'.", szField_CdcOperation, OutputField.m_szOutputTableName);

                IRS.m_nRc = 500;
                IRS.m_szErrMsg = String.format ("%s", szMsg);
                traceLine (IRS.m_szErrMsg);

                // This check runs before the repository is locked, so returning here needs no
                // cleanup.
                return (nRc);
                }

              if (OutputField.m_szOutputFieldName.equals (szField_CdcTimestamp) == true)
                {
                String szMsg = currEnv.Lang.GetText ("The source timestamp field '%s' to add for Journal replication already exists in table '%s'.", szField_CdcTimestamp, OutputField.m_szOutputTableName);

                IRS.m_nRc = 501;
                IRS.m_szErrMsg = String.format ("%s", szMsg);
                traceLine (IRS.m_szErrMsg);

                return (nRc);
                }
              }
            }
          }
        }

      // Builds a prefix such as "Importing 'CREATOR.NAME' - "; a missing creator or name drops the
      // dot, and both missing give an empty prefix.
      String szObjectForLabel = "";
      if (Table.m_szCreator.length () > 0)
        {
        szObjectForLabel += Table.m_szCreator;
        }
      if (Table.m_szName.length () > 0)
        {
        if (szObjectForLabel.length () > 0)
          {
          szObjectForLabel += ".";
          }
        szObjectForLabel += Table.m_szName;
        }
      if (szObjectForLabel.length () > 0)
        {
        szObjectForLabel = getLanguage ().GetText ("Importing") + " '" + szObjectForLabel + "' - ";
        }

      setInputDescriptionForFileImport (InputTable);

      setProgressBarLabelText (labelState, getLanguage ().GetText ("Lock repository"));

      szReturnCode = "";

      int nPityCounter = 0;
      // With a one-second sleep per try, the lock is given up after about 60 seconds. An
      // interrupted sleep still counts as a try.
      int nMaxTries = 60;

      while (true)
        {
        szReturnCode = RepoAccess.repositoryLock ("Import");

        // Any code other than success, a security code (prefix 08 or 09) or FFFFFFFF means the
        // lock is held elsewhere, so the loop waits and retries.
        if (szReturnCode.equals ("00000000"))
          {
          break;
          }

        if (szReturnCode.startsWith ("08") || szReturnCode.startsWith ("09"))
          {
          String szMsg = currEnv.Lang.GetText ("Security problem while accessing the repository (RC=%s)", szReturnCode);
          String message = Globalization.GetMessage (szReturnCode);

          IRS.m_nRc = 52;
          IRS.m_szErrMsg = String.format ("%s, '%s'.", szMsg, message);
          traceLine (IRS.m_szErrMsg);

          // These returns leave nRc at 0 and report the failure only through IRS.m_nRc; no unlock
          // is needed because the lock was not obtained.
          return (nRc);
          }

        if (szReturnCode.equals ("FFFFFFFF"))
          {
          IRS.m_nRc = 52;
          IRS.m_szErrMsg = String.format ("Error locking repository: 0x%s, 'No Agent to ask'.", szReturnCode);
          traceLine (IRS.m_szErrMsg);

          return (nRc);
          }

        setProgressBarLabelText (labelState, getLanguage ().GetText ("Repository is currently locked, waiting for unlock"));

        try
          {
          Thread.sleep (1000);
          }
        catch (InterruptedException e)
          {
          // nothing to do
          }

        nPityCounter++;

        if (nPityCounter == nMaxTries)
          {
          IRS.m_nRc = 53;
          IRS.m_szErrMsg = String.format ("Error locking repository: 'Giving up after %d tries, please unlock the repository and import again'.", nMaxTries);
          traceLine (IRS.m_szErrMsg);

          return (nRc);
          }
        }

      // Open the Repository
      //
      setProgressBarLabelText (labelState, getLanguage ().GetText ("Opening repository"));

      RS = RepoAccess.repositoryOpen ();
      nRc = (int)RS.lErrCode;
      if (nRc != 0)
        {
        IRS.m_nRc = 50;
        IRS.m_szErrMsg = String.format ("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
        traceLine (IRS.m_szErrMsg);

        // Cleared so that the close below is skipped for a repository that was never opened.
        bRepositoryOpened = false;
        }

      // open a transaction
      //
      if (nRc == 0)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Starting transaction"));

        RS = RepoAccess.transactionStart ();
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 100;
          IRS.m_szErrMsg = String.format ("Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);

          // Cleared so that transactionEnd is not called for a transaction that was never started.
          bTransactionStarted = false;
          }
        }

      // Write the Input Objects
      //
      if ((nRc == 0) && (szObjectsToCreate.indexOf ("I") != -1))
        {
        setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing input objects to repository")));

        nRc = writeRepositoryInputObjects (IRS, InputTable, InputFields, Table);

        if (nRc == 0)
          {
          // Names are trimmed only after a successful write, before being recorded in the result.
          InputTable.m_szSourceName = InputTable.m_szSourceName.trim ();
          IRS.m_InputTables.add (InputTable);
          }
        }

      // Write the Output Objects
      //
      if (bExtendObjects == false)
        {
        if ((nRc == 0) && (szObjectsToCreate.indexOf ("O") != -1))
          {
          setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing output objects to repository")));

          if ((OutputFields != null) && (OutputFields.size () > 0))
            {
            nRc = writeRepositoryOutputObjects (IRS, OutputTable, OutputFields, false, Table);

            if (nRc == 0)
              {
              OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.trim ();
              IRS.m_OutputTables.add (OutputTable);
              }
            }

          // Sub-tables are written only after the main output table succeeded; the first failing
          // sub-table stops the loop with its nonzero code.
          if (nRc == 0)
            {
            for (ImportSubTableStructure subStruct : (Table.m_ObjectStructure.m_OutputSubTables))
              {
              RepoOutputTable subOutTable = subStruct.m_OutputTable;
              ArrayList<RepoOutputField> subOutFields = subStruct.m_OutputFields;

              if ((subOutFields != null) && (subOutFields.size () > 0))
                {
                nRc = writeRepositoryOutputObjects (IRS, subOutTable, subOutFields, true, Table);

                if (nRc == 0)
                  {
                  subOutTable.m_szOutputTable = subOutTable.m_szOutputTable.trim ();
                  IRS.m_OutputTables.add (subOutTable);
                  }
                else
                  {
                  break;
                  }
                }
              }
            }
          }

        // Write the Replication Objects
        //
        if (nRc == 0)
          {
          if (szObjectsToCreate.indexOf ("R") != -1)
            {
            setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing replication objects to repository")));

            nRc = writeRepositoryReplicationObjects (IRS, Linkages, InputTable, OutputTable);

            if (nRc == 0)
              {
              // A re-import requests to adopt the input table linkages;
              // this is implemented by a table clone process
              //
              if (getImportPropertyString ("ReImport_AdoptReplicationLinkages").equals ("Y") == true)
                {
                RepoInputTable InputTableTerminated = (RepoInputTable)m_ImportProps.get ("ReImport_InputTableTerminated");
                if (InputTableTerminated != null)
                  {
                  RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get ("ReImport_OutputTableToTerminate");
                  if (OutputTableToTerminate != null)
                    {
                    // Four from/until pairs: the terminated input table, the new input table, the
                    // output table to terminate, and the new output table. The terminated output's
                    // end comes from DecreaseByMicro applied to the new output's start.
                    String[] szTimeTable =
                      {
                      InputTableTerminated.m_szValidFrom,
                      InputTableTerminated.m_szValidUntil,

                      InputTable.m_szValidFrom,
                      InputTable.m_szValidUntil,

                      OutputTableToTerminate.m_szValidFrom,
                      DecreaseByMicro (OutputTable.m_szValidFrom),

                      OutputTable.m_szValidFrom,
                      OutputTable.m_szValidUntil,
                      };

                    nRc = cloneReplicationRules (IRS, InputTable, OutputTable, szTimeTable);
                    }
                  }
                }
              }
            }
          else if (szObjectsToCreate.indexOf ("I") != -1)
            {
            // A re-import requests to adopt the input table linkages
            //
            if (szObjectsToCreate.indexOf ("O") == -1)
              {
              if (getImportPropertyString ("ReImport_AdoptReplicationLinkages").equals ("Y") == true)
                {
                nRc = adoptReplicationObjects (IRS, InputTable, InputFields, Table);
                }
              }
            }

          // Sub-table linkages are written after the main table's replication objects and share
          // the same input table.
          if ((nRc == 0) && (szObjectsToCreate.indexOf ("R") != -1))
            {
            for (ImportSubTableStructure subStruct : (Table.m_ObjectStructure.m_OutputSubTables))
              {
              RepoOutputTable subOutTable = subStruct.m_OutputTable;
              ArrayList<RepoReplicationLinkage> subLinkages = subStruct.m_Linkages;

              nRc = writeRepositoryReplicationObjects (IRS, subLinkages, InputTable, subOutTable);

              if (nRc != 0)
                {
                break;
                }
              }
            }
          }
        }
      else
        {
        // Extend mode writes neither output nor replication objects; input objects are still
        // written above when requested.
        if (nRc == 0)
          {
          checkOutputValidityRange (OutputTable, OutputFields);

          nRc = writeRepositoryExtendObjects (IRS, InputTable, OutputTable, InputFields, OutputFields);
          }
        }

      if (bTransactionStarted == true)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Ending transaction"));

        // Write results 1, 20, 22 and 24 count as success, so transactionEnd gets true for them as
        // well as for 0.
        if ((nRc == 1) || (nRc == 20)|| (nRc == 22)|| (nRc == 24))
          {
          nRc = 0;
          }

        RS = RepoAccess.transactionEnd (nRc == 0);
        // nRc is overwritten here and again by the close, so the method returns the status of the
        // last repository step run; errors from earlier steps survive only in IRS.
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 101;
          IRS.m_szErrMsg = String.format ("Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);
          }
        }

      if (bRepositoryOpened == true)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Closing repository"));

        RS = RepoAccess.repositoryClose ();
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 51;
          IRS.m_szErrMsg = String.format ("Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);
          }
        }

      break;
      }
    while (false);

    setProgressBarLabelText (labelState, getLanguage ().GetText ("Unlock Repository"));

    // finally unlock the repository
    //
    RepoAccess.repositoryUnLock ();

    return (nRc);
    }

  private int writeRepositoryObjectsWithProgressBar (final ImportResultStruct IRS, final RepoInputTable InputTable, final RepoOutputTable OutputTable, final ArrayList<RepoInputField> InputFields, final ArrayList<RepoOutputField> OutputFields, final ArrayList<RepoReplicationLinkage> Linkages, final ImportTableStructure Table)
    {
    // Batch import runs directly, with no progress dialog.
    if (m_bBatchImport == true)
      {
      return (writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table));
      }

    // A one-element array carries the result out of the anonymous runnable, whose captured locals
    // must be effectively final.
    final int[] nRc = new int[1];
    nRc[0] = 0;

    final Environment env = Dashboard.getEnvironment ();

    RunnableArg WhatToDo = new RunnableArg ()
      {
      @Override
      public void run ()
        {
        // The progress label is expected in the second runnable argument.
        CLabel labelState = (CLabel)m_args[1];

        // The runnable sets the environment captured here before the import and clears it
        // afterwards.
        Dashboard.setEnvironment (env);

        nRc[0] = Import.this.writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table, labelState);

        Dashboard.setEnvironment (null);
        }
      };

    // If the dialog reports false, 0 is returned and any result in nRc[0] is ignored.
    if (currEnv.mainRightSide.showProgressDialog ("Starting import", WhatToDo, false) == false)
      {
      return (0);
      }

    return (nRc[0]);
    }
  }
