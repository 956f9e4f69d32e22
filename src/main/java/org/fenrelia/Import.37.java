package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

// Import: reports the outcome of an import and offers to export its output tables,
// and takes and releases the repository lock.
public class Import
{
 private Environment currEnv = Dashboard.getEnvironment();
 ImportTrace m_ImportTrace = new ImportTrace(true);       // For tracing the import process.

 void traceLine(String szTrace)
 {
  if (m_ImportTrace != null)
   m_ImportTrace.traceLine(szTrace);
 }


 // ////////////////////////////////////////////////////////////////////////
 /**
  * Use export to write the import result table into the target database.
  * @param IRS result of the import
  */
 public void doExport (ImportResultStruct IRS)
 {
  // With no output tables, nothing is asked or exported.
  if (IRS.m_OutputTables != null && IRS.m_OutputTables.size() > 0)
  {
   MessageBox messageBox = new MessageBox(Dashboard.getActiveShell() ,SWT.YES | SWT.NO | SWT.ICON_QUESTION); 
   
   String szMsg =  new StringBuilder(String.valueOf(currEnv.Lang.GetText("Import finished successfully.", new Object[0]))).append("\n").toString();
   // The singular or plural question depends on the table count.
   if (IRS.m_OutputTables.size() == 1)
    szMsg =  new StringBuilder(String.valueOf(szMsg)).append(currEnv.Lang.GetText("Should the output table created during the import be created in the target database?", new Object[0])).toString();
   if (IRS.m_OutputTables.size() > 1)
    szMsg =  new StringBuilder(String.valueOf(szMsg)).append(currEnv.Lang.GetText("Should the output tables created during the import be created in the target database?", new Object[0])).toString();
   
   messageBox.setText( Dashboard.ProductName ); 
   messageBox.setMessage( szMsg ); 
   if (messageBox.open() == SWT.YES)
   {
    Properties ExportProps = new Properties();
    Export export = new Export(ExportProps, false, null);
    ExportProps.setProperty("GroupId", currEnv.GroupId);
    // put rather than setProperty, because the value is the table collection and setProperty only
    // takes a String.
    ExportProps.put("OutputTables", IRS.m_OutputTables);
    // Get values for export to be able to decide what to do or how to do it.
    ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
    ExportProps.setProperty("ColumnStoreIndex", "NO");
    // Do export to target database.
    ExportResultStruct ERS = export.doExport();
    // The export result is kept in IRS, whether the export succeeded or failed.
    IRS.m_ERS = ERS;
    if (ERS.m_nRc == 0)
    {
     ExportDialog dlgExport = ExportDialog.prepareDialog(ERS);
     dlgExport.showDialog();
    }
    else
    {  // A failed export.
     messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
     szMsg = String.format("%s:\n%s", currEnv.Lang.GetText("Export error", new Object[0]), ERS.m_szErrMsg);
     messageBox.setText( Dashboard.ProductName);
     messageBox.setMessage(szMsg);
     messageBox.open();
    }
   } // (messageBox.open() == SWT.YES)
  } // IRS.m_OutputTables != null && ..
 }


 // ////////////////////////////////////////////////////////////////////////
 int LockRepository(ImportResultStruct IRS)
 {
     //
     //  Lock the repository for the import. If it is not available,
     //  try again once a second, at most nMaxTries times.
     //

     //  here we want to make sure that nobody is making any changes to the 
     //  repository structure or data while we are on duty.
     String   szReturnCode =  "";
     int    nPityCounter =  0;
     int    nMaxTries = 60;                     


     while (true)
     {
         // The assignment inside the condition keeps the last return code, which the security
         // message after the loop reports.
         if ((szReturnCode = RepoAccess.repositoryLock("Import")).equals("00000000"))
             // RC is OK
             return   0;
         
         // Codes starting with 08 or 09 end the retries at once and give 52 with the security
         // message below.
         if (szReturnCode.startsWith("08") || szReturnCode.startsWith("09"))
             // Security problem, reported below
             break;

         // No agent is answering, so waiting would not help; return 52 at once.
         if (szReturnCode.equals("FFFFFFFF"))
         {
            IRS.m_nRc =  52;
            IRS.m_szErrMsg =
                 String.format("Error locking repository: 0x%s, 'No Agent to ask'.", 
                        szReturnCode);
             traceLine(IRS.m_szErrMsg);
            return   IRS.m_nRc;
         }

         // wait a second and try again

         // waiting with sleep i.e. without keyboard and window handling
         try
         {
             // This blocks the calling thread for the whole wait, up to about a minute, with no
             // keyboard or window handling meanwhile.
             Thread.sleep(1000);
         }
         catch (InterruptedException e)
         {
         }

         nPityCounter++;                       //  if it doesn't happen within
         // The counter is raised after each wait, so the 60th failed attempt is followed by one
         // more wait and then 53, with no 61st attempt.
         if (nPityCounter == nMaxTries)        //  a minute, it won't happen.
         {
            IRS.m_nRc =  53;
            IRS.m_szErrMsg =
               String.format("Error locking repository: 'Giving up after %d tries, please unlock the repository and import again'.", 
                  nMaxTries);
             traceLine(IRS.m_szErrMsg);
            return   IRS.m_nRc;
         }

     } // while

    String   szMsg =
         currEnv.Lang.GetText("Security problem while accessing the repository (RC=%s)", new Object[]{szReturnCode});
     // Message text for the return code.
     String szMessage =   
         Globalization.GetMessage(szReturnCode);
    
     IRS.m_nRc =  52;
     IRS.m_szErrMsg =
         String.format("%s, '%s'.", szMsg, szMessage);
     traceLine(IRS.m_szErrMsg);
    return   IRS.m_nRc;
 }


 // ////////////////////////////////////////////////////////////////////////
 int UnlockRepository(ImportResultStruct IRS)
 {
     //  when done with changing repository structure or data
     //  (create, drop, insert, update, delete)
     //  we release the repository lock again.
     
     RepoAccess.repositoryUnLock();

    // This always reports success.
    return   0;
 }
}
