/*
 * Shows a sub-dialog that copies one stored structure definition, an input table or an output
 * table, to a new name under a chosen data source or output target, and writes that copy to the
 * repository. The constructor builds the work area and the button bar. The Copy button's listener
 * gathers the choices into a Properties map, saves them as settings and calls doCopy. doCopy opens
 * the repository and a transaction, picks one of four copy methods by the kind of origin and the
 * chosen destination, then ends the transaction and closes the repository. Each copy method writes
 * the table, then its fields, then any sub-table definitions reached from those fields, stops at
 * the first failed write and reports its code and message through the shared ImportResultStruct.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the widgets and the two possible origins for one copy. At least one origin is expected,
 * since prepareDialog refuses when both are null; when both are given, doCopy copies the input
 * table.
 */
public class CopyStructureDialog
{
    /**
     * Environment captured once at construction; its settings, language texts and group id feed
     * the widgets, the saved choices and the repository queries below.
     */
    private Environment currEnv  = Dashboard.getEnvironment();
    final RightSide     rightSide   = currEnv.mainRightSide;
    /**
     * Read before the dialog field below calls prepareSubDialog, because field initializers run in
     * declaration order; it is passed back to removeDialog when this dialog is closed by either
     * button.
     */
    final Composite     dialogSave  = currEnv.ActiveDialog;
    /**
     * Sub-dialog with a three-column layout; the work area, the separator line and the button bar
     * below are all placed in it spanning those three columns.
     */
    final Composite     dialog      = rightSide.prepareSubDialog( "Copy of structure definition", 3, true, false );
    final Composite     m_compWork;
    final Composite     m_compButtons;

    /**
     * Origin structures; either may be null. The Copy listener puts both into the copy properties
     * when present, and doCopy tests the input table first.
     */
    final RepoInputTable    m_OriginInputTable;
    final RepoOutputTable   m_OriginOutputTable;
    /**
     * Result shared by doCopy and the four copy methods. They record each table they write in its
     * input or output list, and set its code and message only when a step fails, so the code keeps
     * its starting value unless something fails. Close sets it to 10.
     */
    final ImportResultStruct   m_IRS         = new ImportResultStruct();

    /**
     * Lays out the work area above a separator line and the four-column button bar below it, then
     * fills both. createWorkArea must run first, because the Copy listener later reads its
     * controls back through getControl by key.
     */
    public CopyStructureDialog( RepoInputTable  OriginInputTable
                              , RepoOutputTable OriginOutputTable
                              )
    {
        m_OriginInputTable  = OriginInputTable;
        m_OriginOutputTable = OriginOutputTable;
        
        m_compWork    = rightSide.MakeGroup( dialog, SWT.NONE, new GridLayout( 1, true ), 4 );
        rightSide.MakeLine( dialog, 3 );
        m_compButtons = rightSide.MakeGroup( dialog, SWT.NONE, new GridLayout( 4, true ), 4 );
        m_compWork.setLayoutData   ( new GridData( SWT.FILL,   SWT.UP,     true, true,  3, 1 ) );
        m_compButtons.setLayoutData( new GridData( SWT.FILL,   SWT.BOTTOM, true, false, 3, 1 ) );

        // These GridData objects replace the layout data set just above: the work area now fills
        // in both directions and the button bar is centred at the bottom, each spanning the three
        // columns of the dialog.
        GridData    data;
        data = new GridData( SWT.FILL, SWT.FILL, true, true );
        data.horizontalSpan = 3;
        m_compWork.setLayoutData( data );
        
        data = new GridData( SWT.CENTER, SWT.BOTTOM, true, false );
        data.horizontalSpan = 3;
        m_compButtons.setLayoutData( data );
        
        createWorkArea();
        createButtonBar();
    }

    /**
     * Returns null when there is nothing to copy, so callers must check the result before calling
     * showDialog; otherwise the whole dialog, widgets and listeners included, is built at once by
     * the constructor.
     */
    static CopyStructureDialog prepareDialog( RepoInputTable  OriginInputTable
                                            , RepoOutputTable OriginOutputTable
                                            )
    {
        if ( OriginInputTable == null && OriginOutputTable == null )
        {
            return null;
        }
        
        return new CopyStructureDialog( OriginInputTable, OriginOutputTable );
    }

    /**
     * Only shows the already built dialog; the copy itself happens later, inside the Copy button's
     * listener.
     */
    void showDialog()
    {
        rightSide.showDialog( dialog, true );
        return;
    }

    /**
     * Runs one copy from the properties gathered by the Copy listener; a null or empty map does
     * nothing. The repository is opened and a transaction started, and only if both succeed is a
     * copy method picked. The transaction is ended with the copy's success flag and the repository
     * closed, each only if its start succeeded. A later failure overwrites an earlier code and
     * message in IRS, so for example a close error replaces the message of a failed copy.
     */
    private void doCopy( ImportResultStruct IRS, Properties copyProps )
    {
        boolean                 bTransactionStarted;
        boolean                 bRepositoryOpened;
        ReturnStruct            RS;
        int                     nRc;

        if ( copyProps == null || copyProps.isEmpty() )
        {
            return;
        }
        
        // Keys match those the Copy listener puts into the map; an absent origin, source or target
        // object comes back as null, which the dispatch below treats as nothing to copy for that
        // branch.
        RepoInputTable  OriginInputTable   = (RepoInputTable)copyProps.get ( "OriginInputTable" );
        RepoOutputTable OriginOutputTable  = (RepoOutputTable)copyProps.get( "OriginOutputTable" );
        RepoDataSource  DestinationInputSource  = (RepoDataSource)copyProps.get( "InputSourceForDestination" );
        RepoOutputTarget DestinationOutputTarget= (RepoOutputTarget)copyProps.get( "OutputTargetForDestination" );
        String          szDestination           = copyProps.getProperty( "Destination" );
        String          szDestinationNewName    = copyProps.getProperty( "NewNameForDestination" );
        // A missing or unparsable factor falls back to 1.0, which IncreaseCharField treats as no
        // change: the text "abc" gives 1.0, while "1.5" gives 1.5.
        String          szOutputIncrease        = copyProps.getProperty( "OutputIncrease", "1.0" );
        double          dbOutputIncrease        = 1.0;
        try
        {
            dbOutputIncrease = Double.parseDouble( szOutputIncrease );
        }
        catch ( NumberFormatException e )
        {
            dbOutputIncrease = 1.0;
        }

        // Both flags start true and are cleared on the failure paths below, so the clean-up steps
        // further down run only for what was actually opened or started.
        bTransactionStarted = true;
        bRepositoryOpened   = true;
        RS = RepoAccess.repositoryOpen();
        nRc = (int)RS.lErrCode;
        // Open failure sets code 50 and clears both flags, so neither the transaction end nor the
        // close runs. nRc stays non-zero, which also skips the transaction start and every copy
        // branch.
        if ( nRc != 0 )
        {
            IRS.m_nRc = 50;
            // The format shows the same code in decimal and as eight hexadecimal digits, followed
            // by the repository's own message.
            IRS.m_szErrMsg = String.format( "Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
            bRepositoryOpened = false;
            bTransactionStarted = false;
        }
        
        // Only reached with an open repository. A failed start sets code 100 and skips the copy,
        // but the repository is still closed below because bRepositoryOpened stays true.
        if ( nRc == 0 )
        {
            RS = RepoAccess.transactionStart( );
            nRc = (int)RS.lErrCode;
            if ( nRc != 0 )
            {
                IRS.m_nRc = 100;
                IRS.m_szErrMsg = String.format( "Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
                bTransactionStarted = false;
            }
        }

        // An input origin wins when both origins are present. If Destination is neither Input nor
        // Output, or the matching source or target object is missing, no copy method runs and this
        // step leaves IRS untouched.
        if ( nRc == 0 && OriginInputTable != null )
        {
            if ( szDestination.equals( "Input" ) && DestinationInputSource != null )
            {
                copyInputToInput( IRS, OriginInputTable, DestinationInputSource, szDestinationNewName );
            }
            else
            if ( szDestination.equals( "Output" ) && DestinationOutputTarget != null )
            {
                // Copies into an output target also receive the size factor; copies into an input
                // source never change field lengths.
                copyInputToOutput( IRS, OriginInputTable, DestinationOutputTarget, szDestinationNewName, dbOutputIncrease );
            }
        }
        else
        if ( nRc == 0 && OriginOutputTable != null )
        {
            if ( szDestination.equals( "Input" ) && DestinationInputSource != null )
            {
                copyOutputToInput( IRS, OriginOutputTable, DestinationInputSource, szDestinationNewName );
            }
            else
            if ( szDestination.equals( "Output" ) && DestinationOutputTarget != null )
            {
                copyOutputToOutput( IRS, OriginOutputTable, DestinationOutputTarget, szDestinationNewName, dbOutputIncrease );
            }
        }

        // nRc is refreshed from IRS so the transaction is ended with true only when the copy and
        // every step before it left the code at zero; a failure to end it sets code 101.
        if ( bTransactionStarted )
        {
            nRc = IRS.m_nRc;
            RS = RepoAccess.transactionEnd( nRc == 0 );
            nRc = (int)RS.lErrCode;
            if ( nRc != 0 )
            {
                IRS.m_nRc = 101;
                IRS.m_szErrMsg = String.format( "Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
            }
        }

        // Closing runs even after a failed transaction start or a failed copy; a close failure
        // sets code 51 and replaces any earlier message.
        if ( bRepositoryOpened )
        {
            RS = RepoAccess.repositoryClose();
            nRc = (int)RS.lErrCode;
            if ( nRc != 0 )
            {
                IRS.m_nRc = 51;
                IRS.m_szErrMsg = String.format( "Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
            }
        }
        return;
    }

    /**
     * Copies an input table to a new source name and type under the chosen data source. The steps
     * run in order and each starts only if the previous write returned zero: the cloned table,
     * every field with its type re-mapped when the source type changes, the extra definitions of
     * some non-relational types, then the sub-table definitions reached from the fields. The first
     * failing write stops the work, and its code and SQL message go to IRS.
     */
    private void copyInputToInput( ImportResultStruct IRS, RepoInputTable OriginInputTable, RepoDataSource DestinationInputSource, String szDestinationNewName )
    {
        // The clone keeps every origin attribute, including group id, validity range and alias
        // names; only the source type and source name are replaced before the write.
        RepoInputTable          DestinationInputTable           = OriginInputTable.clone();
        RepoInputField          OriginInputField;
        RepoInputField          DestinationInputField;
        RepoInputTableDLIAKey   AlternateKey;
        RepoInputTableDLIAKey   NewAlternateKey;
        RepoInputTableIDMSOD    OwnerData;
        RepoInputTableIDMSOD    NewOwnerData;
        RepoInputTableIDMSPD    PathData;
        RepoInputTableIDMSPD    NewPathData;
        RepoInputTableAdaLF     AdabasLF;
        RepoInputTableAdaLF     NewAdabasLF;
        RepoOutputField         TempOut;
        RepoChangeReturnStruct  RCRS;
        boolean                 bSubTableFound;

        DestinationInputTable.m_szSourceType = DestinationInputSource.m_szSourceType;
        DestinationInputTable.m_szSourceName = szDestinationNewName;
        // The new table is recorded in m_IRS before its write result is checked, so it is listed
        // even when that write fails.
        RCRS = RepoInputTable.change( null, DestinationInputTable, false, false );
        m_IRS.m_InputTables.add( DestinationInputTable );

        bSubTableFound = false;
        if ( RCRS.m_nRc == 0 )
        {
            // Fields are read under the alias type and alias name when the origin has them,
            // otherwise under its own type and name, within the origin's validity range.
            ArrayList<RepoInputField> OriginInputFields = RepoInputField.get( OriginInputTable.m_szGroupId
                                                                            , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                                            , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                                            , 0
                                                                            , ""
                                                                            , OriginInputTable.m_szValidFrom
                                                                            , OriginInputTable.m_szValidUntil
                                                                            );
            if ( OriginInputFields != null
              && OriginInputFields.size() > 0 )
            {
                for ( Iterator iterator = OriginInputFields.iterator(); iterator.hasNext(); )
                {
                    OriginInputField = (RepoInputField)iterator.next();
                    DestinationInputField = OriginInputField.clone();
                    // Each field clone keeps its sequence, validity and remaining attributes but
                    // is moved to the new source type and source name.
                    DestinationInputField.m_szSourceType      = DestinationInputSource.m_szSourceType;
                    DestinationInputField.m_szSourceName      = szDestinationNewName;

                    // Noted so that the sub-table pass at the end runs only when at least one
                    // field sits inside a sub-table.
                    if ( OriginInputField.m_szWithInTable.length() != 0 )
                    {
                        bSubTableFound = true;
                    }
                    
                    // Types are left alone when the source type does not change. Otherwise each
                    // field type goes through two steps: first towards the relational form held in
                    // TempOut, or reduced by range, then back into the field for the destination
                    // source type.
                    if ( !DestinationInputSource.m_szSourceType.equals( OriginInputTable.m_szSourceType ) )
                    {
                        // TempOut starts as a copy of the field's type, length and scale, taken
                        // before any range reduction, and carries the relational form between the
                        // two mapping steps.
                        TempOut = new RepoOutputField();
                        TempOut.m_nFieldType  = DestinationInputField.m_nFieldType;
                        TempOut.m_nFieldLen   = DestinationInputField.m_nFieldLen;
                        TempOut.m_nFieldScale = DestinationInputField.m_nFieldScale;

                        // Ranges are tested from the top so each code meets exactly one branch:
                        // 6000 and up, 5000 to 5999, 4000 to 4999 and 3000 to 3999 go through
                        // their mappers with TempOut; 2000 to 2999 lose 2000, so 2452 becomes 452;
                        // 1001 to 1999 lose 1000; 1000 and below stay.
                        if ( DestinationInputField.m_nFieldType >= 6000 )
                        {
                            RepoConvert.MapMySqlType( DestinationInputField, TempOut );
                        }
                        else
                        if ( DestinationInputField.m_nFieldType >= 5000 )
                        {
                            RepoConvert.MapInformixType( DestinationInputField, TempOut );
                        }
                        else
                        if ( DestinationInputField.m_nFieldType >= 4000 )
                        {
                            RepoConvert.MapMsSqlServerIn2Out( DestinationInputField, TempOut );
                        }
                        else
                        if ( DestinationInputField.m_nFieldType >= 3000 )
                        {
                            RepoConvert.MapOracleIn2Out( DestinationInputField, TempOut );
                        }
                        else
                        if ( DestinationInputField.m_nFieldType < 3000 && DestinationInputField.m_nFieldType >= 2000 )
                        {
                            DestinationInputField.m_nFieldType -= 2000;
                        }
                        else
                        if ( DestinationInputField.m_nFieldType < 2000 && DestinationInputField.m_nFieldType > 1000 )
                        {
                            DestinationInputField.m_nFieldType -= 1000;
                        }
        
                        // Relational destination types map TempOut back into the field. TempOut
                        // still holds the type, length and scale copied before the range reduction
                        // above.
                        if ( DestinationInputSource.m_szSourceType.equals( "ORACLE" ) )
                        {
                            RepoConvert.MapOracleOut2In( TempOut, DestinationInputField );
                        }
                        else
                        if ( DestinationInputSource.m_szSourceType.equals( "MSSQL" ) )
                        {
                            RepoConvert.MapMsSqlServerOut2In( TempOut, DestinationInputField );
                        }
                        else
                        if ( DestinationInputSource.m_szSourceType.equals( "MYSQL" ) )
                        {
                            RepoConvert.MapMySqlServerOut2In( TempOut, DestinationInputField );
                        }
                        else
                        if ( DestinationInputSource.m_szSourceType.equals( "MARIADB" ) )
                        {
                            RepoConvert.MapMariaDBServerOut2In( TempOut, DestinationInputField );
                        }
                        else
                        if ( DestinationInputSource.m_szSourceType.equals( "INFORMIX" ) )
                        {
                            RepoConvert.MapInformixOut2In( TempOut, DestinationInputField );
                        }
                        else
                        {
                            // Any other destination type: a field still at 3000 or above takes
                            // TempOut's type, length and scale, and every field then gains 2000.
                            // For example 2452 reduced to 452 ends at 2452 again, and 1452 reduced
                            // to 452 also ends at 2452.
                            if ( DestinationInputField.m_nFieldType >= 3000 )
                            {
                                DestinationInputField.m_nFieldType  = TempOut.m_nFieldType;
                                DestinationInputField.m_nFieldLen   = TempOut.m_nFieldLen;
                                DestinationInputField.m_nFieldScale = TempOut.m_nFieldScale;
                            }
                            DestinationInputField.m_nFieldType += 2000;
                        }

                        // FILE destinations: once the shift above has run, a field of type 2384
                        // gets length 10.
                        if ( DestinationInputSource.m_szSourceType.equals( "FILE" ) && DestinationInputField.m_nFieldType == 2384 )
                        {
                            DestinationInputField.m_nFieldLen = 10;
                        }
                    }

                    // Each field is written as a new row; the first failure ends the loop and
                    // leaves the failing code in RCRS, which blocks the extra definitions and the
                    // sub-table pass below.
                    RCRS = RepoInputField.change( null, DestinationInputField, false, false, false );
                    
                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }

        /* Copy the extra definitions of non-relational sources */
        if (   RCRS.m_nRc == 0 
            && OriginInputTable.m_szSourceType.indexOf( "DB2" ) != 0 
            && OriginInputTable.m_szSourceType.indexOf( "ORACLE" ) != 0 
            && OriginInputTable.m_szSourceType.indexOf( "MSSQL" ) != 0 
            && OriginInputTable.m_szSourceType.indexOf( "INFORMIX" ) != 0
            && OriginInputTable.m_szSourceType.indexOf( "POSTGRESQL" ) != 0
            )
        {
            // indexOf(...) == 0 means the type starts with that prefix. The test above skips these
            // extras for types starting with DB2, ORACLE, MSSQL, INFORMIX or POSTGRESQL. Each kind
            // of extra is copied only when origin and destination types share its prefix, so
            // copying ADABAS into DLI copies none of them.
            if ( OriginInputTable.m_szSourceType.indexOf( "ADABAS" ) == 0 
              && DestinationInputSource.m_szSourceType.indexOf( "ADABAS" ) == 0
               )
            {
                // Adabas LF rows are read by group, source name and valid-from; each clone gets
                // only the new source name and keeps the origin's source type and validity.
                ArrayList<RepoInputTableAdaLF> AdabasLFs = RepoInputTableAdaLF.get( OriginInputTable.m_szGroupId
                                                                                  , OriginInputTable.m_szSourceName
                                                                                  , OriginInputTable.m_szValidFrom
                                                                                  );
                if ( AdabasLFs != null && AdabasLFs.size() != 0 )
                {
                    for ( Iterator iterator = AdabasLFs.iterator(); iterator.hasNext(); )
                    {
                        AdabasLF = (RepoInputTableAdaLF)iterator.next();

                        NewAdabasLF = AdabasLF.clone();
                        NewAdabasLF.m_szSourceName = szDestinationNewName;
                        RCRS = RepoInputTableAdaLF.change( null, NewAdabasLF, false, false );
                        
                        if ( RCRS.m_nRc != 0 )
                        {
                            break;
                        }
                    }
                }
            }
            else
            if ( OriginInputTable.m_szSourceType.indexOf( "DLI" ) == 0 
              && DestinationInputSource.m_szSourceType.indexOf( "DLI" ) == 0
               )
            {
                // DLI alternate keys are read across the whole validity range and cloned with only
                // the source name changed; the first failed write ends the loop.
                ArrayList<RepoInputTableDLIAKey> AlternateKeys = RepoInputTableDLIAKey.get( OriginInputTable.m_szGroupId
                                                                                          , OriginInputTable.m_szSourceName
                                                                                          , ""
                                                                                          , 0
                                                                                          , OriginInputTable.m_szValidFrom
                                                                                          , OriginInputTable.m_szValidUntil
                                                                                          ); 
                if ( AlternateKeys != null && AlternateKeys.size() != 0 )
                {
                    for ( Iterator iterator = AlternateKeys.iterator(); iterator.hasNext(); )
                    {
                        AlternateKey = (RepoInputTableDLIAKey)iterator.next();
                        NewAlternateKey = AlternateKey.clone();
                        NewAlternateKey.m_szSourceName = szDestinationNewName;
                        RCRS = RepoInputTableDLIAKey.change( null, NewAlternateKey, false, false );
                        
                        if ( RCRS.m_nRc != 0 )
                        {
                            break;
                        }
                    }
                }
            }
            else
            if ( OriginInputTable.m_szSourceType.indexOf( "IDMS" ) == 0 
              && DestinationInputSource.m_szSourceType.indexOf( "IDMS" ) == 0
               )
            {
                // IDMS owner data and path data are copied in two separate loops; each clone takes
                // only the new source name.
                ArrayList<RepoInputTableIDMSOD> OwnerDatas = RepoInputTableIDMSOD.get( OriginInputTable.m_szGroupId
                                                                                    , OriginInputTable.m_szSourceName
                                                                                    , 0
                                                                                    , OriginInputTable.m_szValidFrom
                                                                                    , OriginInputTable.m_szValidUntil
                                                                                    ); 
                if ( OwnerDatas != null && OwnerDatas.size() != 0 )
                {
                    for ( Iterator iterator = OwnerDatas.iterator(); iterator.hasNext(); )
                    {
                        OwnerData = (RepoInputTableIDMSOD)iterator.next();
                        NewOwnerData = OwnerData.clone();
                        NewOwnerData.m_szSourceName = szDestinationNewName;
                        RCRS = RepoInputTableIDMSOD.change( null, NewOwnerData, false, false );
                        
                        if ( RCRS.m_nRc != 0 )
                        {
                            break;
                        }
                    }
                }

                // Path data is read and written after the owner loop, so RCRS at the end holds the
                // result of whichever write ran last.
                ArrayList<RepoInputTableIDMSPD> PathDatas = RepoInputTableIDMSPD.get( OriginInputTable.m_szGroupId
                                                                                   , OriginInputTable.m_szSourceName
                                                                                   , 0
                                                                                   , 0
                                                                                   , OriginInputTable.m_szValidFrom
                                                                                   , OriginInputTable.m_szValidUntil
                                                                                   ); 
                if ( PathDatas != null && PathDatas.size() != 0 )
                {
                    for ( Iterator iterator = PathDatas.iterator(); iterator.hasNext(); )
                    {
                        PathData = (RepoInputTableIDMSPD)iterator.next();
                        NewPathData = PathData.clone();
                        NewPathData.m_szSourceName = szDestinationNewName;
                        RCRS = RepoInputTableIDMSPD.change( null, NewPathData, false, false );
                        
                        if ( RCRS.m_nRc != 0 )
                        {
                            break;
                        }
                    }
                }
            }
        }

        // Sub-table pass: re-reads the fields and, for each field inside a sub-table, walks up the
        // chain of parent sub-tables, writing each sub-table definition under the new source name.
        // The walk stops at a name already written, at the origin table itself, or at a lookup
        // that finds nothing.
        if ( RCRS.m_nRc == 0 && bSubTableFound )
        {
            ArrayList<RepoInputField> OriginInputFields = RepoInputField.get( OriginInputTable.m_szGroupId
                                                                            , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                                            , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                                            , 0
                                                                            , ""
                                                                            , OriginInputTable.m_szValidFrom
                                                                            , OriginInputTable.m_szValidUntil
                                                                            );
            if ( OriginInputFields != null
              && OriginInputFields.size() > 0 )
            {
                // Names of sub-tables already written, which keeps a sub-table shared by many
                // fields or reached by several chains from being written twice.
                ArrayList<String> szAlreadyHandled = new ArrayList<String>();
                RepoInputFieldTable OriginInputFieldTable, NewInputFieldTable;

                scanFields:
                for ( Iterator iterator = OriginInputFields.iterator(); iterator.hasNext(); )
                {
                    OriginInputField = (RepoInputField)iterator.next();

                    String szSubTableName = OriginInputField.m_szWithInTable;
                    // Example: a field within C, where C's parent is B and B's parent is the
                    // origin table T, writes C, then B, then stops at T; a later field within B
                    // finds B handled and writes nothing.
                    while ( szSubTableName.length() != 0 && !szAlreadyHandled.contains( szSubTableName ) )
                    {
                        ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get( OriginInputTable.m_szGroupId
                                                                                                 , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                                                                 , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                                                                 , 0
                                                                                                 , szSubTableName
                                                                                                 , OriginInputTable.m_szValidFrom
                                                                                                 , OriginInputTable.m_szValidUntil
                                                                                                 );
                        if ( InputFieldTables != null
                          && InputFieldTables.size() > 0 )
                        {
                            // Only the first row is used when the lookup returns several.
                            OriginInputFieldTable = InputFieldTables.get( 0 );

                            NewInputFieldTable = OriginInputFieldTable.clone();

                            NewInputFieldTable.m_szSourceType = DestinationInputSource.m_szSourceType;
                            NewInputFieldTable.m_szSourceName = szDestinationNewName;
                            // A sub-table whose parent is the origin table is re-parented to the
                            // new name; a parent that is another sub-table keeps its name, and
                            // that sub-table is itself written under the same name on the next
                            // step up.
                            if ( NewInputFieldTable.m_szSubTableOf.equals( OriginInputTable.m_szSourceName ) )
                            {
                                NewInputFieldTable.m_szSubTableOf = szDestinationNewName;
                            }
                            
                            RCRS = RepoInputFieldTable.change( null, NewInputFieldTable, false, false );
                            if ( RCRS.m_nRc != 0 )
                            {
                                // The labelled break leaves both the walk and the field loop at
                                // once, keeping the failing RCRS for the report below.
                                break scanFields;
                            }

                            szAlreadyHandled.add( szSubTableName );
                            
                            // Moves one level up the chain; reaching the origin table's name ends
                            // the walk, because the top level is the table already written.
                            szSubTableName = OriginInputFieldTable.m_szSubTableOf;
                            if ( szSubTableName.equals( OriginInputTable.m_szSourceName ) )
                            {
                                szSubTableName = "";
                            }
                        }
                        else
                        {
                            szSubTableName = "";
                        }
                    }

                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }
        
        // Only a failure is reported; on success IRS keeps whatever it held.
        if ( RCRS.m_nRc != 0 )
        {
            IRS.m_nRc = RCRS.m_nRc;
            IRS.m_szErrMsg = RCRS.m_szSqlMsg;
        }
        
        return;
    }

    /**
     * Builds a new output table under the chosen target from an input table, then one output field
     * per copied input field, then the sub-table definitions. Unlike the input copy, table, fields
     * and sub-tables get a fresh validity, and types are converted to output codes unless both
     * sides are non-relational. dbOutputCharIncrease scales the lengths of character fields.
     */
    private void copyInputToOutput( ImportResultStruct IRS, RepoInputTable OriginInputTable, RepoOutputTarget DestinationOutputTarget, String szDestinationNewName, double dbOutputCharIncrease )
    {
        // Current UTC time as the valid-from of everything written here, so the new validity does
        // not follow the origin's range.
        String                 szValidFrom                = TimeStamp.getNowUTC();
        // Fixed valid-until value shared by the table, the fields and the sub-tables written by
        // this method.
        String                 szValidUntil               = "9999-99-99-99.99.99.999999";
        RepoOutputTable        DestinationOutputTable     = new RepoOutputTable();
        ArrayList<RepoInputField>  OriginInputFields      = null;
        RepoInputField         OriginInputField           = null;
        RepoOutputField        DestinationOutputField     = null;
        RepoOutputFieldTable   NewOutputFieldTable        = null;
        
        // The table is built attribute by attribute rather than cloned; the bulk and DDL options
        // below are fixed values, and only the group id, description, key fields and the two
        // CCSIDs come from the origin.
        DestinationOutputTable.m_szGroupId                = OriginInputTable.m_szGroupId;
        DestinationOutputTable.m_szOutputTargetName       = DestinationOutputTarget.m_szOutputTargetName;
        DestinationOutputTable.m_szOutputTable            = szDestinationNewName;
        DestinationOutputTable.m_szValidFrom              = szValidFrom;
        DestinationOutputTable.m_szValidUntil             = szValidUntil;
        DestinationOutputTable.m_szDescription            = OriginInputTable.m_szDescription;
        DestinationOutputTable.m_szUniqueKeyFields        = OriginInputTable.m_szUniqueKeyFields;
        DestinationOutputTable.m_szSupEmptyRowIns         = "N";
        DestinationOutputTable.m_szDeleteCascadeInDB      = "N";
        DestinationOutputTable.m_szClearDataPreBulk       = "Y";
        DestinationOutputTable.m_szIndexDrpPreBulk        = "N";
        DestinationOutputTable.m_szCommitAfterDropDDL     = "N";
        DestinationOutputTable.m_szIndexCrtAfterBulk      = "N";
        DestinationOutputTable.m_szCommitPreCrtDDL        = "N";
        DestinationOutputTable.m_szUserKeyFields01        = "";
        DestinationOutputTable.m_szUserKeyFields02        = "";
        DestinationOutputTable.m_szUserKeyFields03        = "";
        DestinationOutputTable.m_szUserKeyFields04        = "";
        DestinationOutputTable.m_szUserKeyFields05        = "";
        DestinationOutputTable.m_szIndexDrpDDLPreBulk     = "";
        DestinationOutputTable.m_szIndexCrtDDLAftBulk     = "";
        DestinationOutputTable.m_nDefaultCCSID            = OriginInputTable.m_nDefaultCCSID;
        DestinationOutputTable.m_nDblDefaultCCSID         = OriginInputTable.m_nDblDefaultCCSID;

        // For targets that isBigDataType accepts, data is not cleared before bulk loading.
        if ( Import.isBigDataType( DestinationOutputTarget.m_szTargetType, DestinationOutputTarget.m_szConnectionString ) )
        {
            DestinationOutputTable.m_szClearDataPreBulk        = "N";
        }

        // Type-specific attributes carry over only when origin and target are the same type. For
        // DLI the new name is split at the first period, so "DBX.SEG1" gives database "DBX" and
        // segment "SEG1"; a name without a period leaves both unset.
        if ( OriginInputTable.m_szSourceType.equals( "DLI" ) && DestinationOutputTarget.m_szTargetType.equals( "DLI" ) )
        {
            DestinationOutputTable.m_nDLIConcatKeyLen          = OriginInputTable.m_nDLIConcatKeyLen;
            DestinationOutputTable.m_nDLISegmentKeyLen         = OriginInputTable.m_nDLISegmentKeyLen;
            DestinationOutputTable.m_szDLISSA                  = OriginInputTable.m_szDLISSA;
            DestinationOutputTable.m_szDLISegmentVariable      = OriginInputTable.m_szDLISegmentVariable;
            
            int nIndex = szDestinationNewName.indexOf( "." );
            if ( nIndex != -1 )
            {
                DestinationOutputTable.m_szDLIDatabaseName     = szDestinationNewName.substring( 0, nIndex );
                DestinationOutputTable.m_szDLISegmentName      = szDestinationNewName.substring( nIndex + 1 );
            }
        }
        else
        if ( OriginInputTable.m_szSourceType.equals( "ADABAS" ) && DestinationOutputTarget.m_szTargetType.equals( "ADABAS" ) )
        {
            // The Adabas file number is parsed from the origin source name after its first period,
            // so "12.34" passes "34" to AgentCommunication.parseInt; without a period it is left
            // unset.
            DestinationOutputTable.m_szAdabasCiphercode        = OriginInputTable.m_szAdabasCiphercode;
            DestinationOutputTable.m_szAdabasPassword          = OriginInputTable.m_szAdabasPassword;
            String szSourceName = OriginInputTable.m_szSourceName;
            int nIndex = szSourceName.indexOf( "." );
            if ( nIndex != -1  )
            {
                String szFileNumber = szSourceName.substring( nIndex + 1 );
                DestinationOutputTable.m_nAdabasFileNumber = AgentCommunication.parseInt( szFileNumber );
            }
        }
        else
        if ( OriginInputTable.m_szSourceType.equals( "DATACOM" ) && DestinationOutputTarget.m_szTargetType.equals( "DATACOM" ) )
        {
            DestinationOutputTable.m_szDATACOMElements         = OriginInputTable.m_szDATACOMElements;
        }
        else
        if ( OriginInputTable.m_szSourceType.equals( "VSAM" ) && DestinationOutputTarget.m_szTargetType.equals( "VSAM" ) )
        {
            DestinationOutputTable.m_szVSAMRecordFormat        = OriginInputTable.m_szVSAMRecordFormat;
            // VSAM keeps the origin source name as the file name, not the new name given in the
            // dialog.
            DestinationOutputTable.m_szVSAMFileName            = OriginInputTable.m_szSourceName;
        }

        RepoChangeReturnStruct RCRS;
        // Recorded in m_IRS before the write result is checked, so the table is listed even when
        // the write fails.
        RCRS = RepoOutputTable.change( null, DestinationOutputTable, false, false );
        m_IRS.m_OutputTables.add( DestinationOutputTable );

        boolean  bSubTableFound = false;
        if ( RCRS.m_nRc == 0 )
        {
            boolean     bFillerNeeded;
            String      szTargetType;
            String      szTargetCS;
            int         nOutputFieldSequence;
            int         nNullableFlag;

            // FILLER fields are kept only for these non-relational targets and for BIGDATA targets
            // whose connection string contains Protocol=JSON; any other target drops them.
            bFillerNeeded = false;
            szTargetType = DestinationOutputTarget.m_szTargetType;
            szTargetCS = DestinationOutputTarget.m_szConnectionString;
            if (   szTargetType.equals( "ADABAS" ) 
                || szTargetType.equals( "DATACOM" ) 
                || szTargetType.equals( "DLI" )
                || szTargetType.equals( "IDMS" )
                || szTargetType.equals( "VSAM" ) 
                || ( szTargetType.equals( "BIGDATA" ) && szTargetCS.contains( "Protocol=JSON" ) )
               )
            {
                bFillerNeeded = true;
            }
      
            OriginInputFields = RepoInputField.get( OriginInputTable.m_szGroupId
                                                  , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                  , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                  , 0
                                                  , ""
                                                  , OriginInputTable.m_szValidFrom
                                                  , OriginInputTable.m_szValidUntil
                                                  );
            if ( OriginInputFields != null
              && OriginInputFields.size() > 0 )
            {
                
                // Sequence numbers count only copied fields: A, FILLER, B copied to a relational
                // target give A number 1 and B number 2. The counter is raised before the Adabas
                // name check below, so a field skipped there still uses a number.
                nOutputFieldSequence = 0;
                for ( Iterator iterator = OriginInputFields.iterator(); iterator.hasNext(); )
                {
                    OriginInputField = (RepoInputField)iterator.next();
                    
                    if (   bFillerNeeded 
                        || !OriginInputField.m_szFieldName.equals( "FILLER" )
                       )
                    {
                        if ( OriginInputField.m_szWithInTable.length() != 0 )
                        {
                            bSubTableFound = true;
                        }

                        nOutputFieldSequence++;
                        DestinationOutputField = new RepoOutputField();
                        DestinationOutputField.m_szGroupId           = OriginInputTable.m_szGroupId;
                        DestinationOutputField.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
                        DestinationOutputField.m_szOutputTableName   = szDestinationNewName;
                        DestinationOutputField.m_szValidFrom         = szValidFrom;
                        DestinationOutputField.m_szValidUntil        = szValidUntil;
                        DestinationOutputField.m_nOutputFieldSeq     = nOutputFieldSequence;
                        DestinationOutputField.m_szOutputFieldName   = OriginInputField.m_szFieldName;
                        DestinationOutputField.m_szDescription       = OriginInputField.m_szDescription;
                        DestinationOutputField.m_nFieldType          = OriginInputField.m_nFieldType;
                        DestinationOutputField.m_nFieldLen           = OriginInputField.m_nFieldLen;
                        DestinationOutputField.m_nFieldScale         = OriginInputField.m_nFieldScale;
                        DestinationOutputField.m_nExitFlag           = 0;
                        DestinationOutputField.m_nUserFieldExitNo    = 0;
                        DestinationOutputField.m_szFieldActive       = OriginInputField.m_szFieldActive;
                        // An empty active flag is replaced by the translated text for Yes, so the
                        // stored value depends on the language in use.
                        if ( DestinationOutputField.m_szFieldActive.length() == 0 )
                        {
                            DestinationOutputField.m_szFieldActive = currEnv.Lang.GetText( "Yes" );
                        }

                        // Redefine information is copied only to targets that isRDBSTarget
                        // rejects; for relational targets it is not set.
                        if ( !RepoOutputTarget.isRDBSTarget( "", szTargetType, "", "" ) )
                        {
                            DestinationOutputField.m_szRedefineOfField = OriginInputField.m_szRedefineOfField;
                            DestinationOutputField.m_nRedefineSequence = OriginInputField.m_nRedefineSequence;
                        }
                        
                        // When both sides are non-relational types, field types stay as they are
                        // and the sub-table name is copied. A non-relational origin going to any
                        // other target clears bSubTableFound on each field, so the sub-table pass
                        // below does not run; a relational origin never enters this block.
                        boolean bConvertDataType = true;
                        if (   OriginInputTable.m_szSourceType.equals( "ADABAS" )
                            || OriginInputTable.m_szSourceType.equals( "DATACOM" ) 
                            || OriginInputTable.m_szSourceType.equals( "DLI" )
                            || OriginInputTable.m_szSourceType.equals( "IDMS" )
                            || OriginInputTable.m_szSourceType.equals( "VSAM" )
                           )
                        {
                            if (   szTargetType.equals( "ADABAS" ) 
                                || szTargetType.equals( "DATACOM" ) 
                                || szTargetType.equals( "DLI" )
                                || szTargetType.equals( "IDMS" ) 
                                || szTargetType.equals( "VSAM" ) 
                                || ( szTargetType.equals( "BIGDATA" ) && szTargetCS.contains( "Protocol=JSON" ) )
                               )
                            {
                                bConvertDataType = false;
                                DestinationOutputField.m_szWithInTable = OriginInputField.m_szWithInTable;
                            }
                            else
                            {
                                bSubTableFound = false;
                            }

                            if (   OriginInputTable.m_szSourceType.equals( "ADABAS" )
                                && szTargetType.equals( "ADABAS" )
                                )
                            {
                                // Between two Adabas types, names of up to two characters are
                                // copied and a three-character name ending in C drops the whole
                                // field; names of other lengths are not copied.
                                if ( OriginInputField.m_szAdabasName.length() <= 2 )
                                {                            
                                    DestinationOutputField.m_szAdabasName = OriginInputField.m_szAdabasName;
                                }
                                else
                                if (   OriginInputField.m_szAdabasName.length() == 3
                                    && OriginInputField.m_szAdabasName.charAt( 2 ) == 'C'
                                    )
                                {                            
                                    continue; /* skip three-character Adabas names ending in 'C' */
                                }
                            }
                        }
                        
                        // Type conversion, tried from the top so only one branch runs. With
                        // conversion on, 2000 and 2002 become 484 and other codes from 2001 to
                        // 2999 lose 2000, so 2452 becomes 452; with it off those codes stay. Codes
                        // of 3000 and up go through the mappers and 1001 to 1999 lose 1000 either
                        // way.
                        if ( bConvertDataType
                          && ( DestinationOutputField.m_nFieldType == 2000 
                            || DestinationOutputField.m_nFieldType == 2002 
                             )
                           )
                        {
                            DestinationOutputField.m_nFieldType  = 484;
                        }
                        else
                        if ( DestinationOutputField.m_nFieldType >= 6000 )
                        {
                            RepoConvert.MapMySqlType( OriginInputField, DestinationOutputField );
                        }
                        else
                        if ( DestinationOutputField.m_nFieldType >= 5000 )
                        {
                            RepoConvert.MapInformixType( OriginInputField, DestinationOutputField );
                        }
                        else
                        if ( DestinationOutputField.m_nFieldType >= 4000 )
                        {
                            RepoConvert.MapMsSqlServerIn2Out( OriginInputField, DestinationOutputField );
                        }
                        else
                        if ( DestinationOutputField.m_nFieldType >= 3000 )
                        {
                            RepoConvert.MapOracleIn2Out( OriginInputField, DestinationOutputField );
                        }
                        else
                        if (   bConvertDataType
                            && (    DestinationOutputField.m_nFieldType <  3000
                                 && DestinationOutputField.m_nFieldType >  2000
                               )
                           )
                        {
                            DestinationOutputField.m_nFieldType -= 2000;
                        }
                        else
                        if (    DestinationOutputField.m_nFieldType <  2000
                             && DestinationOutputField.m_nFieldType >  1000
                           )
                        {
                            DestinationOutputField.m_nFieldType -= 1000;
                        }

                        // Oracle targets: the low bit is kept as nNullableFlag while the rest is
                        // compared. 384/385 and 388/389 become 392/393 with length 19, so 385
                        // gives flag 1 and becomes 393; 392/393 keep their type but get length 26.
                        if ( szTargetType.equals( "ORACLE" ) )
                        {
                            nNullableFlag = DestinationOutputField.m_nFieldType % 2;

                            if (   DestinationOutputField.m_nFieldType == 384 + nNullableFlag
                                || DestinationOutputField.m_nFieldType == 388 + nNullableFlag
                                )
                            {
                                DestinationOutputField.m_nFieldType  = 392 + nNullableFlag;
                                DestinationOutputField.m_nFieldLen   = 19;
                            }
                            else
                            if (   DestinationOutputField.m_nFieldType == 392 + nNullableFlag
                                )
                            {
                                DestinationOutputField.m_nFieldLen   = 26;
                            }
                        }

                        // DB2 origins whose field CCSID is -1: the origin field's type, not the
                        // converted one, decides. 1448/1449 become 908/909 and 1452/1453 become
                        // 912/913, keeping the low bit; other types keep their converted code, and
                        // the CCSID of -1 is carried over.
                        if (   OriginInputTable.m_szSourceType.startsWith( "DB2" )
                            && OriginInputField.m_nFieldCCSID == -1
                           )
                        {
                            nNullableFlag = OriginInputField.m_nFieldType % 2;

                            if ( OriginInputField.m_nFieldType == 1448 + nNullableFlag )
                            {
                                DestinationOutputField.m_nFieldType  = 908 + nNullableFlag;
                            }
                            else
                            if ( OriginInputField.m_nFieldType == 1452 + nNullableFlag )
                            {
                                DestinationOutputField.m_nFieldType  = 912 + nNullableFlag;
                            }
                            
                            DestinationOutputField.m_nFieldCCSID = -1;
                        }

                        // Length scaling runs after every type change above so IsCharacterField
                        // sees the final type; ChangeTypeBecauseOfScale then runs on the scaled
                        // field.
                        IncreaseCharField( DestinationOutputField, dbOutputCharIncrease );

                        Import.ChangeTypeBecauseOfScale( DestinationOutputField );
                        
                        // Fields within a sub-table are forced to an odd type, so 452 becomes 453
                        // while 453 stays.
                        if ( DestinationOutputField.m_szWithInTable.length() > 0 )
                        {
                            if ((DestinationOutputField.m_nFieldType % 2) == 0)
                            {
                                DestinationOutputField.m_nFieldType += 1; /* fields within sub-tables get the nullable flag */
                            }
                        }

                        // The first failing write ends the field loop; its RCRS then blocks the
                        // sub-table pass.
                        RCRS = RepoOutputField.change( null, DestinationOutputField, false, false, false );
                        if ( RCRS.m_nRc != 0 )
                        {
                            break;
                        }
                    }
                }
            }
        }

        // Same parent-chain walk as in the input copy, but each sub-table becomes a new output
        // definition: group id from the target, the new table name and the fresh validity, with
        // sequence, name, occurrence limits and parent taken from the input sub-table.
        if ( RCRS.m_nRc == 0 && bSubTableFound )
        {
            OriginInputFields = RepoInputField.get( OriginInputTable.m_szGroupId
                                                  , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                  , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                  , 0
                                                  , ""
                                                  , OriginInputTable.m_szValidFrom
                                                  , OriginInputTable.m_szValidUntil
                                                  );
            if ( OriginInputFields != null
              && OriginInputFields.size() > 0 )
            {
                ArrayList<String> szAlreadyHandled = new ArrayList<String>();
                RepoInputFieldTable OriginInputFieldTable;

                scanFields:
                for ( Iterator iterator = OriginInputFields.iterator(); iterator.hasNext(); )
                {
                    OriginInputField = (RepoInputField)iterator.next();

                    String szSubTableName = OriginInputField.m_szWithInTable;
                    while ( szSubTableName.length() != 0 && !szAlreadyHandled.contains( szSubTableName ) )
                    {
                        ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get( OriginInputTable.m_szGroupId
                                                                                                 , OriginInputTable.m_szAliasSourceType.length() != 0 ? OriginInputTable.m_szAliasSourceType :  OriginInputTable.m_szSourceType
                                                                                                 , OriginInputTable.m_szAliasSourceName.length() != 0 ? OriginInputTable.m_szAliasSourceName : OriginInputTable.m_szSourceName
                                                                                                 , 0
                                                                                                 , szSubTableName
                                                                                                 , OriginInputTable.m_szValidFrom
                                                                                                 , OriginInputTable.m_szValidUntil
                                                                                                 );
                        if ( InputFieldTables != null
                          && InputFieldTables.size() > 0 )
                        {
                            OriginInputFieldTable = InputFieldTables.get( 0 );

                            NewOutputFieldTable = new RepoOutputFieldTable();

                            NewOutputFieldTable.m_szGroupId         = DestinationOutputTarget.m_szGroupId;
                            NewOutputFieldTable.m_szOutputTargetName= DestinationOutputTarget.m_szOutputTargetName;
                            NewOutputFieldTable.m_szOutputTableName = szDestinationNewName;
                            NewOutputFieldTable.m_szValidFrom       = szValidFrom;
                            NewOutputFieldTable.m_szValidUntil      = szValidUntil;
                            NewOutputFieldTable.m_nTableSequence    = OriginInputFieldTable.m_nTableSequence;
                            NewOutputFieldTable.m_szTableName       = OriginInputFieldTable.m_szTableName;
                            NewOutputFieldTable.m_nMaxOccurs        = OriginInputFieldTable.m_nMaxOccurs;
                            NewOutputFieldTable.m_szActOccursField  = OriginInputFieldTable.m_szActOccursField;
                            NewOutputFieldTable.m_szSubTableOf      = OriginInputFieldTable.m_szSubTableOf;
                            // A parent equal to the origin source name becomes the new table name;
                            // other parents keep their names.
                            if ( NewOutputFieldTable.m_szSubTableOf.equals( OriginInputTable.m_szSourceName ) )
                            {
                                NewOutputFieldTable.m_szSubTableOf = szDestinationNewName;
                            }
                            
                            RCRS = RepoOutputFieldTable.change( null, NewOutputFieldTable, false, false );
                            if ( RCRS.m_nRc != 0 )
                            {
                                break scanFields;
                            }

                            szAlreadyHandled.add( szSubTableName );
                            
                            szSubTableName = OriginInputFieldTable.m_szSubTableOf;
                            if ( szSubTableName.equals( OriginInputTable.m_szSourceName ) )
                            {
                                szSubTableName = "";
                            }
                        }
                        else
                        {
                            szSubTableName = "";
                        }
                    }

                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }
        
        // Only failures are written to IRS.
        if ( RCRS.m_nRc != 0 )
        {
            IRS.m_nRc = RCRS.m_nRc;
            IRS.m_szErrMsg = RCRS.m_szSqlMsg;
        }
        
        return;
    }

    /**
     * Builds a new input table and its fields from an output table. Validity comes from the origin
     * table and fields, not from the current time. The origin target's type and connection string
     * decide which type-specific attributes carry over, whether field types are converted and
     * whether sub-tables are copied. Output sequence numbers become input sequence numbers.
     */
    private void copyOutputToInput( ImportResultStruct IRS, RepoOutputTable OriginOutputTable, RepoDataSource DestinationInputSource, String szDestinationNewName )
    {
        RepoInputTable         DestinationInputTable = new RepoInputTable();
        ArrayList<RepoOutputField> OriginOutputFields  =  null;
        RepoOutputField        OriginOutputField      =  null;
        RepoInputField         DestinationInputField  =  null;
        RepoInputFieldTable    NewInputFieldTable     =  null;

        DestinationInputTable.m_szGroupId                  = OriginOutputTable.m_szGroupId;
        DestinationInputTable.m_szSourceType               = DestinationInputSource.m_szSourceType;
        DestinationInputTable.m_szSourceName               = szDestinationNewName;
        DestinationInputTable.m_szValidFrom                = OriginOutputTable.m_szValidFrom;
        DestinationInputTable.m_szValidUntil               = OriginOutputTable.m_szValidUntil;
        DestinationInputTable.m_szDescription              = OriginOutputTable.m_szDescription;
        DestinationInputTable.m_szUniqueKeyFields          = OriginOutputTable.m_szUniqueKeyFields;
        // Fixed values for every table built this way, set before the type-specific branch below,
        // which overwrites only the values it copies.
        DestinationInputTable.m_szImporterVersion          = "0101002";
        DestinationInputTable.m_nDefaultCCSID              = 1200;
        DestinationInputTable.m_nDLIConcatKeyLen           = 0;
        DestinationInputTable.m_nDLISegmentKeyLen          = 0;
        DestinationInputTable.m_nDLISegmentSeq             = 0;
        DestinationInputTable.m_nDLISegmentLen             = 0;
        DestinationInputTable.m_nIDMSControlLen            = -1;
        DestinationInputTable.m_nVSAMKeyLen                = 0;
        DestinationInputTable.m_nVSAMKeyPos                = 0;
        DestinationInputTable.m_szDB2TableName             = szDestinationNewName;
        
        // The origin target's type and connection string are looked up from its group, name and
        // the origin table's valid-from.
        String szOriginOutputTargetType = RepoOutputTarget.getTypeFromName( OriginOutputTable.m_szGroupId
                                                                          , OriginOutputTable.m_szOutputTargetName
                                                                          , OriginOutputTable.m_szValidFrom
                                                                          );
        String szOriginOutputCS = RepoOutputTarget.getCSFromName( OriginOutputTable.m_szGroupId
                                                                , OriginOutputTable.m_szOutputTargetName
                                                                , OriginOutputTable.m_szValidFrom
                                                                );
        // Attributes carry over only when the origin target type and the destination source type
        // match.
        if ( szOriginOutputTargetType.equals( "DLI" ) && DestinationInputSource.m_szSourceType.equals( "DLI" ) )
        {
            DestinationInputTable.m_nDLIConcatKeyLen       = OriginOutputTable.m_nDLIConcatKeyLen;
            DestinationInputTable.m_nDLISegmentKeyLen      = OriginOutputTable.m_nDLISegmentKeyLen;
            DestinationInputTable.m_szDLISSA               = OriginOutputTable.m_szDLISSA;
            DestinationInputTable.m_szDLISegmentVariable   = OriginOutputTable.m_szDLISegmentVariable;
        }
        else
        if ( szOriginOutputTargetType.equals( "ADABAS" ) && DestinationInputSource.m_szSourceType.equals( "ADABAS" ) )
        {
            DestinationInputTable.m_szAdabasCiphercode     = OriginOutputTable.m_szAdabasCiphercode;
            DestinationInputTable.m_szAdabasPassword       = OriginOutputTable.m_szAdabasPassword;
        }
        else
        if ( szOriginOutputTargetType.equals( "DATACOM" ) && DestinationInputSource.m_szSourceType.equals( "DATACOM" ) )
        {
            DestinationInputTable.m_szDATACOMElements      = OriginOutputTable.m_szDATACOMElements;
        }
        else
        if ( szOriginOutputTargetType.equals( "VSAM" ) && DestinationInputSource.m_szSourceType.equals( "VSAM" ) )
        {
            DestinationInputTable.m_szVSAMRecordFormat     = OriginOutputTable.m_szVSAMRecordFormat;
            // The VSAM type comes from the key list: exactly RRN gives R, exactly XRBA gives E,
            // and anything else gives K, with key position and length computed from the fields; an
            // empty key list sets no type.
            if ( DestinationInputTable.m_szUniqueKeyFields.length() > 0 )
            {
                if ( DestinationInputTable.m_szUniqueKeyFields.equals( "RRN" ) )
                {
                    DestinationInputTable.m_szVSAMType = "R";
                }
                else
                if ( DestinationInputTable.m_szUniqueKeyFields.equals( "XRBA" ) )
                {
                    DestinationInputTable.m_szVSAMType = "E";
                }
                else
                {
                    DestinationInputTable.m_szVSAMType = "K";
                
                    OriginOutputFields = RepoOutputField.get( OriginOutputTable.m_szGroupId
                                                            , OriginOutputTable.m_szOutputTargetName
                                                            , OriginOutputTable.m_szOutputTable
                                                            , 0
                                                            , ""
                                                            , OriginOutputTable.m_szValidFrom
                                                            , OriginOutputTable.m_szValidUntil
                                                            );
                    if ( OriginOutputFields != null
                            && OriginOutputFields.size() > 0 )
                    {
                        int nKeyPos = 0;
                        int nKeyLength = 0;
                        String szUniqueKeyFields;
                        String szFieldName;
                        boolean bKeyPosFound = false;
                        
                        // Both the key list and each field name are wrapped in commas so only
                        // whole names match: with keys "AB,C", field B gives ",B,", which is not
                        // found, while C gives ",C,", which is.
                        szUniqueKeyFields = ",";
                        szUniqueKeyFields += DestinationInputTable.m_szUniqueKeyFields;
                        szUniqueKeyFields += ",";
                        
                        // Key position is the summed length of the fields before the first key
                        // field, key length the sum of all key fields. Fields A(4), B(6), C(10)
                        // with key B give position 4 and length 6; after the first key field,
                        // non-key fields add nothing.
                        for ( RepoOutputField OutputField : OriginOutputFields )
                        {
                            szFieldName = ",";
                            szFieldName += OutputField.m_szOutputFieldName;
                            szFieldName += ",";
                            
                            if ( szUniqueKeyFields.indexOf( szFieldName ) != -1 )
                            {
                                nKeyLength += OutputField.m_nFieldLen;
                                bKeyPosFound = true;
                            }
                            
                            if ( bKeyPosFound == false )
                            {
                                nKeyPos += OutputField.m_nFieldLen;
                            }
                        }
                        
                        DestinationInputTable.m_nVSAMKeyPos  = nKeyPos;
                        DestinationInputTable.m_nVSAMKeyLen  = nKeyLength;
                        
                        // Emptied here because the field list is fetched again below for the field
                        // copy.
                        OriginOutputFields.clear();
                    }
                }    
            }
        }

        RepoChangeReturnStruct RCRS;
        // Recorded in m_IRS before its write result is checked.
        RCRS = RepoInputTable.change( null, DestinationInputTable, false, false );
        m_IRS.m_InputTables.add( DestinationInputTable );

        boolean  bSubTableFound = false;
        if ( RCRS.m_nRc == 0 )
        {
            // Fields are read under the origin target and table name across the origin table's
            // validity range.
            OriginOutputFields = RepoOutputField.get( OriginOutputTable.m_szGroupId
                                                    , OriginOutputTable.m_szOutputTargetName
                                                    , OriginOutputTable.m_szOutputTable
                                                    , 0
                                                    , ""
                                                    , OriginOutputTable.m_szValidFrom
                                                    , OriginOutputTable.m_szValidUntil
                                                    );
            if ( OriginOutputFields != null
              && OriginOutputFields.size() > 0 )
            {
                for ( Iterator iterator = OriginOutputFields.iterator(); iterator.hasNext(); )
                {
                    OriginOutputField = (RepoOutputField)iterator.next();

                    if ( OriginOutputField.m_szWithInTable.length() != 0 )
                    {
                        bSubTableFound = true;
                    }

                    DestinationInputField = new RepoInputField();
                    // Each field is built fresh: CCSID, exit flag and user exit number start at
                    // zero, and an empty active flag becomes the translated Yes.
                    DestinationInputField.m_szGroupId      = OriginOutputTable.m_szGroupId;
                    DestinationInputField.m_szSourceType   = DestinationInputSource.m_szSourceType;
                    DestinationInputField.m_szSourceName   = szDestinationNewName;
                    DestinationInputField.m_szValidFrom    = OriginOutputField.m_szValidFrom;
                    DestinationInputField.m_szValidUntil   = OriginOutputField.m_szValidUntil;
                    DestinationInputField.m_nFieldSequence = OriginOutputField.m_nOutputFieldSeq;
                    DestinationInputField.m_szFieldName    = OriginOutputField.m_szOutputFieldName;
                    DestinationInputField.m_szDescription  = OriginOutputField.m_szDescription;
                    DestinationInputField.m_szFieldActive  = OriginOutputField.m_szFieldActive;
                    if ( DestinationInputField.m_szFieldActive.length() == 0 )
                    {
                        DestinationInputField.m_szFieldActive = currEnv.Lang.GetText( "Yes" );
                    }
                    DestinationInputField.m_nFieldType     = OriginOutputField.m_nFieldType;
                    DestinationInputField.m_nFieldLen      = OriginOutputField.m_nFieldLen;
                    DestinationInputField.m_nFieldScale    = OriginOutputField.m_nFieldScale;
                    DestinationInputField.m_szRedefineOfField = OriginOutputField.m_szRedefineOfField;
                    DestinationInputField.m_nRedefineSequence = OriginOutputField.m_nRedefineSequence;
                    DestinationInputField.m_nFieldCCSID    = 0;
                    DestinationInputField.m_nExitFlag      = 0;
                    DestinationInputField.m_nUserFieldExitNo = 0;
                    
                    // Only when both the destination source type and the origin target type are
                    // non-relational, counting BIGDATA with Protocol=JSON on the target side, are
                    // types kept and sub-table names copied; a non-relational destination with any
                    // other origin clears bSubTableFound on each field.
                    Boolean bConvertDataType = true;
                    if (   DestinationInputSource.m_szSourceType.equals( "ADABAS" )
                        || DestinationInputSource.m_szSourceType.equals( "DATACOM" ) 
                        || DestinationInputSource.m_szSourceType.equals( "DLI" )
                        || DestinationInputSource.m_szSourceType.equals( "IDMS" ) 
                        || DestinationInputSource.m_szSourceType.equals( "VSAM" ) 
                       )
                    {
                        if (   szOriginOutputTargetType.equals( "ADABAS" ) 
                            || szOriginOutputTargetType.equals( "DATACOM" ) 
                            || szOriginOutputTargetType.equals( "DLI" )
                            || szOriginOutputTargetType.equals( "IDMS" )
                            || szOriginOutputTargetType.equals( "VSAM" ) 
                            || ( szOriginOutputTargetType.equals( "BIGDATA" ) && szOriginOutputCS.contains( "Protocol=JSON" ) )
                           )
                        {
                            bConvertDataType = false;
                            DestinationInputField.m_szWithInTable = OriginOutputField.m_szWithInTable;
                        }
                        else
                        {
                            bSubTableFound = false;
                        }
                    }
                    
                    // ORACLE and MSSQL destinations map every field whatever bConvertDataType
                    // says; other destinations add 2000 when converting, so 452 becomes 2452, and
                    // keep the code otherwise.
                    if ( DestinationInputSource.m_szSourceType.equals( "ORACLE" ) )
                    {
                        RepoConvert.MapOracleOut2In( OriginOutputField, DestinationInputField );
                    }
                    else
                    if ( DestinationInputSource.m_szSourceType.equals( "MSSQL" ) )
                    {
                        RepoConvert.MapMsSqlServerOut2In( OriginOutputField, DestinationInputField );
                    }
                    else
                    if ( bConvertDataType )
                    {
                        DestinationInputField.m_nFieldType += 2000;
                    }
                    
                    // The first failing write ends the loop and blocks the sub-table pass.
                    RCRS = RepoInputField.change( null, DestinationInputField, false, false, false );
                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }

        // Parent-chain walk as in the other copies, turning each output sub-table into an input
        // sub-table under the destination's group id, with validity copied from the origin
        // sub-table.
        if ( RCRS.m_nRc == 0 && bSubTableFound )
        {
            OriginOutputFields = RepoOutputField.get( OriginOutputTable.m_szGroupId
                                                    , OriginOutputTable.m_szOutputTargetName
                                                    , OriginOutputTable.m_szOutputTable
                                                    , 0
                                                    , ""
                                                    , OriginOutputTable.m_szValidFrom
                                                    , OriginOutputTable.m_szValidUntil
                                                    );
            if ( OriginOutputFields != null
              && OriginOutputFields.size() > 0 )
            {
                ArrayList<String> szAlreadyHandled = new ArrayList<String>();
                RepoOutputFieldTable OriginOutputFieldTable;

                scanFields:
                for ( Iterator iterator = OriginOutputFields.iterator(); iterator.hasNext(); )
                {
                    OriginOutputField = (RepoOutputField)iterator.next();

                    String szSubTableName = OriginOutputField.m_szWithInTable;
                    while ( szSubTableName.length() != 0 && !szAlreadyHandled.contains( szSubTableName ) )
                    {
                        ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get( OriginOutputTable.m_szGroupId
                                                                                                   , OriginOutputTable.m_szOutputTargetName
                                                                                                   , OriginOutputTable.m_szOutputTable
                                                                                                   , 0
                                                                                                   , szSubTableName
                                                                                                   , OriginOutputTable.m_szValidFrom
                                                                                                   , OriginOutputTable.m_szValidUntil
                                                                                                   );
                        if ( OutputFieldTables != null
                          && OutputFieldTables.size() > 0 )
                        {
                            OriginOutputFieldTable = OutputFieldTables.get( 0 );

                            NewInputFieldTable = new RepoInputFieldTable();
                            
                            NewInputFieldTable.m_szGroupId       = DestinationInputSource.m_szGroupId;
                            NewInputFieldTable.m_szSourceType    = DestinationInputSource.m_szSourceType;
                            NewInputFieldTable.m_szSourceName    = szDestinationNewName;
                            NewInputFieldTable.m_szValidFrom     = OriginOutputFieldTable.m_szValidFrom;
                            NewInputFieldTable.m_szValidUntil    = OriginOutputFieldTable.m_szValidUntil;
                            NewInputFieldTable.m_nTableSequence  = OriginOutputFieldTable.m_nTableSequence;
                            NewInputFieldTable.m_szTableName     = OriginOutputFieldTable.m_szTableName;
                            NewInputFieldTable.m_nMaxOccurs      = OriginOutputFieldTable.m_nMaxOccurs;
                            NewInputFieldTable.m_szActOccursField= OriginOutputFieldTable.m_szActOccursField;
                            NewInputFieldTable.m_szSubTableOf    = OriginOutputFieldTable.m_szSubTableOf;
                            // A parent equal to the origin table name becomes the new source name.
                            if ( NewInputFieldTable.m_szSubTableOf.equals( OriginOutputTable.m_szOutputTable ) )
                            {
                                NewInputFieldTable.m_szSubTableOf = szDestinationNewName;
                            }
                            
                            RCRS = RepoInputFieldTable.change( null, NewInputFieldTable, false, false );
                            if ( RCRS.m_nRc != 0 )
                            {
                                break scanFields;
                            }

                            szAlreadyHandled.add( szSubTableName );
                            
                            szSubTableName = OriginOutputFieldTable.m_szSubTableOf;
                            if ( szSubTableName.equals( OriginOutputTable.m_szOutputTable ) )
                            {
                                szSubTableName = "";
                            }
                        }
                        else
                        {
                            szSubTableName = "";
                        }
                    }

                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }
        
        if ( RCRS.m_nRc != 0 )
        {
            IRS.m_nRc = RCRS.m_nRc;
            IRS.m_szErrMsg = RCRS.m_szSqlMsg;
        }
        
        return;
    }

    /**
     * Copies an output table to a new name under the chosen target by cloning the table, each
     * field and each sub-table, replacing target name, table name and validity, which starts at
     * the current UTC time. Types change only for Oracle targets fed from a non-Oracle origin,
     * redefines are cleared for relational targets, and character lengths are scaled by
     * dbOutputCharIncrease.
     */
    private void copyOutputToOutput( ImportResultStruct IRS, RepoOutputTable OriginOutputTable, RepoOutputTarget DestinationOutputTarget, String szDestinationNewName, double dbOutputCharIncrease )
    {
        String                 szValidFrom              = TimeStamp.getNowUTC();
        String                 szValidUntil             = "9999-99-99-99.99.99.999999";
        // The clone keeps the group id, description, keys and all type-specific attributes of the
        // origin table.
        RepoOutputTable        DestinationOutputTable   = OriginOutputTable.clone();
        
        DestinationOutputTable.m_szOutputTargetName     = DestinationOutputTarget.m_szOutputTargetName;
        DestinationOutputTable.m_szOutputTable          = szDestinationNewName;
        DestinationOutputTable.m_szValidFrom            = szValidFrom;
        DestinationOutputTable.m_szValidUntil           = szValidUntil;

        RepoChangeReturnStruct RCRS;
        RCRS = RepoOutputTable.change( null, DestinationOutputTable, false, false );
        m_IRS.m_OutputTables.add( DestinationOutputTable );

        ArrayList<RepoOutputField> OriginOutputFields =  null;
        RepoOutputField            OriginOutputField  =  null;
        RepoOutputField            DestinationOutputField =  null;
        boolean                    bSubTableFound = false;
        if ( RCRS.m_nRc == 0 )
        {
            OriginOutputFields = RepoOutputField.get( OriginOutputTable.m_szGroupId
                                                    , OriginOutputTable.m_szOutputTargetName
                                                    , OriginOutputTable.m_szOutputTable
                                                    , 0
                                                    , ""
                                                    , OriginOutputTable.m_szValidFrom
                                                    , OriginOutputTable.m_szValidUntil
                                                    );
            if ( OriginOutputFields != null
              && OriginOutputFields.size() > 0 )
            {
                // Both target types are looked up once, before the loop; the destination lookup
                // uses the clone's group id, which is the origin's.
                String szTargetTypeOrigin = RepoOutputTarget.getTypeFromName( OriginOutputTable.m_szGroupId
                                                                            , OriginOutputTable.m_szOutputTargetName
                                                                            , OriginOutputTable.m_szValidFrom
                                                                            );
                String szTargetTypeDestination = RepoOutputTarget.getTypeFromName( DestinationOutputTable.m_szGroupId
                                                                                 , DestinationOutputTable.m_szOutputTargetName
                                                                                 , DestinationOutputTable.m_szValidFrom
                                                                                 );
                int nNullableFlag;
                for ( Iterator iterator = OriginOutputFields.iterator(); iterator.hasNext(); )
                {
                    OriginOutputField = (RepoOutputField)iterator.next();

                    if ( OriginOutputField.m_szWithInTable.length() != 0 )
                    {
                        bSubTableFound = true;
                    }

                    // The field clone keeps sequence, type, sub-table name and the rest; only
                    // target, table name and validity are replaced.
                    DestinationOutputField = OriginOutputField.clone();
                    DestinationOutputField.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
                    DestinationOutputField.m_szOutputTableName   = szDestinationNewName;
                    DestinationOutputField.m_szValidFrom         = szValidFrom;
                    DestinationOutputField.m_szValidUntil        = szValidUntil;

                    // Relational destinations lose redefine information; other targets keep the
                    // cloned values.
                    if ( RepoOutputTarget.isRDBSTarget( "", szTargetTypeDestination, "", "" ) )
                    {
                        DestinationOutputField.m_szRedefineOfField = "";
                        DestinationOutputField.m_nRedefineSequence = 0;
                    }

                    // Same Oracle rule as in the input copy, but only when the origin target is
                    // not itself Oracle, so Oracle-to-Oracle copies keep types and lengths.
                    // Example: 388 has flag 0 and becomes 392 with length 19.
                    if (   !szTargetTypeOrigin.equals( "ORACLE" )
                        &&  szTargetTypeDestination.equals( "ORACLE" ) 
                        )
                    {
                        nNullableFlag = DestinationOutputField.m_nFieldType % 2;

                        if (   DestinationOutputField.m_nFieldType == 384 + nNullableFlag
                            || DestinationOutputField.m_nFieldType == 388 + nNullableFlag
                            )
                        {
                            DestinationOutputField.m_nFieldType  = 392 + nNullableFlag;
                            DestinationOutputField.m_nFieldLen   = 19;
                        }
                        else
                        if (   DestinationOutputField.m_nFieldType == 392 + nNullableFlag
                            )
                        {
                            DestinationOutputField.m_nFieldLen   = 26;
                        }
                    }

                    // Applies the factor to each character field; with the default 1.0 nothing
                    // changes.
                    IncreaseCharField( DestinationOutputField, dbOutputCharIncrease );

                    RCRS = RepoOutputField.change( null, DestinationOutputField, false, false, false );
                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }

        // Parent-chain walk cloning each output sub-table with the new target, table name and
        // validity.
        if ( RCRS.m_nRc == 0 && bSubTableFound )
        {
            OriginOutputFields = RepoOutputField.get( OriginOutputTable.m_szGroupId
                                                    , OriginOutputTable.m_szOutputTargetName
                                                    , OriginOutputTable.m_szOutputTable
                                                    , 0
                                                    , ""
                                                    , OriginOutputTable.m_szValidFrom
                                                    , OriginOutputTable.m_szValidUntil
                                                    );
            if ( OriginOutputFields != null
              && OriginOutputFields.size() > 0 )
            {
                ArrayList<String> szAlreadyHandled = new ArrayList<String>();
                RepoOutputFieldTable OriginOutputFieldTable;
                RepoOutputFieldTable NewOutputFieldTable;

                scanFields:
                for ( Iterator iterator = OriginOutputFields.iterator(); iterator.hasNext(); )
                {
                    OriginOutputField = (RepoOutputField)iterator.next();

                    String szSubTableName = OriginOutputField.m_szWithInTable;
                    while ( szSubTableName.length() != 0 && !szAlreadyHandled.contains( szSubTableName ) )
                    {
                        ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get( OriginOutputTable.m_szGroupId
                                                                                                    , OriginOutputTable.m_szOutputTargetName
                                                                                                    , OriginOutputTable.m_szOutputTable
                                                                                                    , 0
                                                                                                    , szSubTableName
                                                                                                    , OriginOutputTable.m_szValidFrom
                                                                                                    , OriginOutputTable.m_szValidUntil
                                                                                                    );
                        if ( OutputFieldTables != null
                          && OutputFieldTables.size() > 0 )
                        {
                            OriginOutputFieldTable = OutputFieldTables.get( 0 );

                            NewOutputFieldTable = OriginOutputFieldTable.clone();
                            
                            NewOutputFieldTable.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
                            NewOutputFieldTable.m_szOutputTableName   = szDestinationNewName;
                            NewOutputFieldTable.m_szValidFrom         = szValidFrom;
                            NewOutputFieldTable.m_szValidUntil        = szValidUntil;

                            // Only a parent equal to the origin table name is renamed; other
                            // parents keep their names.
                            if ( NewOutputFieldTable.m_szSubTableOf.equals( OriginOutputTable.m_szOutputTable ) )
                            {
                                NewOutputFieldTable.m_szSubTableOf = szDestinationNewName;
                            }

                            RCRS = RepoOutputFieldTable.change( null, NewOutputFieldTable, false, false );
                            if ( RCRS.m_nRc != 0 )
                            {
                                break scanFields;
                            }

                            szAlreadyHandled.add( szSubTableName );
                            
                            szSubTableName = OriginOutputFieldTable.m_szSubTableOf;
                            if ( szSubTableName.equals( OriginOutputTable.m_szOutputTable ) )
                            {
                                szSubTableName = "";
                            }
                        }
                        else
                        {
                            szSubTableName = "";
                        }
                    }

                    if ( RCRS.m_nRc != 0 )
                    {
                        break;
                    }
                }
            }
        }
        
        if ( RCRS.m_nRc != 0 )
        {
            IRS.m_nRc = RCRS.m_nRc;
            IRS.m_szErrMsg = RCRS.m_szSqlMsg;
        }
        
        return;
    }

    /**
     * Scales the length of a character field by the factor, rounding up: 10 by 1.5 gives 15, and 7
     * by 1.5 gives 10.5, rounded to 11. A factor below 1 shrinks the field, so 7 by 0.5 gives 4. A
     * factor of exactly 1.0, or a type that IsCharacterField rejects, leaves the field untouched.
     */
    void IncreaseCharField( RepoOutputField field, double dbOutputCharIncrease )
    {
        if (    Import.IsCharacterField( field.m_nFieldType )
             && dbOutputCharIncrease != 1.0
           )
        {
            double dbOutputFieldLen;
            dbOutputFieldLen = Math.ceil( (double)field.m_nFieldLen * dbOutputCharIncrease );
            field.m_nFieldLen = (int)dbOutputFieldLen;
        }       
    }

    /**
     * Builds the choice between a data source and an output target, the new name and the size
     * factor. Each control is made with a key the Copy listener later passes to getControl:
     * RADIO_INPUT, COMBO_INPUT, RADIO_OUTPUT, COMBO_OUTPUT, EDIT_NEWNAME and EDIT_INCREASE.
     * Earlier choices are restored from the settings.
     */
    public void createWorkArea()
    {
        GridData data;
        
        Composite desc = rightSide.MakeLabel( m_compWork, currEnv.Lang.GetText( "Using this dialog existing structure definitions can be copied." ), SWT.LEFT, 0 );
        data = new GridData( SWT.LEFT, SWT.UP, true, false );
        desc.setLayoutData( data );
        
        rightSide.MakeLine( m_compWork, 3 );
        rightSide.MakeLabel( m_compWork, currEnv.Lang.GetText( "New structure for" ), SWT.LEFT, 0 );
        
        Composite compType = rightSide.MakeGroup( m_compWork, SWT.NONE, new GridLayout( 4, false ), 4 );
        compType.setLayoutData( new GridData( SWT.FILL, SWT.UP, true, true, 3, 1 ) );

        String[]                szDataSourceList = new String[] {};
        ArrayList<RepoDataSource>  DataSources = null;
        int                     nDataSource = 0;
        int                     nSelectSource = 0;
        // The last chosen source name preselects its entry; with no match the first entry stays
        // selected.
        String                  szSelectedSource = currEnv.Settings.getProperty( "CopyStructure_SourceName", "" );
        
        DataSources = RepoDataSource.get( currEnv.GroupId, "", "", "" );
        if ( DataSources != null && DataSources.size() > 0 )
        {
            ArrayList<String>  szDataSourceArrayList = new ArrayList<String>();
            
            for ( RepoDataSource DataSource : DataSources )
            {
                // Relational sources are left out of the list, so only other source types can
                // receive an input copy from this dialog.
                if (   DataSource.m_szSourceType.startsWith( "DB2" )
                    || DataSource.m_szSourceType.equals( "ORACLE" )
                    || DataSource.m_szSourceType.equals( "MSSQL" )
                    || DataSource.m_szSourceType.equals( "INFORMIX" )
                    || DataSource.m_szSourceType.equals( "MYSQL" )
                    || DataSource.m_szSourceType.equals( "MARIADB" )
                    || DataSource.m_szSourceType.equals( "POSTGRESQL" )
                   )
                {
                    /* No definition of copy structure for RDBS Input-Tables */
                }
                else
                {
                    szDataSourceArrayList.add( DataSource.m_szSourceName );
                }
            }

            // The pseudo entries <FILE> and <VSAM> are offered when the origin is of that type;
            // the Copy listener turns them into a bare data source of that type. They are added
            // only when some data source exists, since this code sits inside that check.
            if ( m_OriginInputTable != null )
            {
                if ( m_OriginInputTable.m_szSourceType.equals( "FILE" ) )
                {
                    szDataSourceArrayList.add( "<FILE>" );
                }
                else
                if ( m_OriginInputTable.m_szSourceType.equals( "VSAM" ) )
                {
                    szDataSourceArrayList.add( "<VSAM>" );
                }
            }
            
            if ( m_OriginOutputTable != null )
            {
                // For an output origin, its target's type is looked up by name to decide whether
                // to offer a pseudo entry.
                String szTargetType = RepoOutputTarget.getTypeFromName( m_OriginOutputTable.m_szGroupId
                                                                      , m_OriginOutputTable.m_szOutputTargetName
                                                                      , m_OriginOutputTable.m_szValidFrom
                                                                      );
                if ( szTargetType.equals( "FILE" ) )
                {
                    szDataSourceArrayList.add( "<FILE>" );
                }
                else
                if ( szTargetType.equals( "VSAM" ) )
                {
                    szDataSourceArrayList.add( "<VSAM>" );
                }
            }

            // If the saved name appears more than once, the last match is selected.
            szDataSourceList = new String[ szDataSourceArrayList.size() ];
            for ( String szDataSource : szDataSourceArrayList )
            {
                if ( szSelectedSource.equals( szDataSource ) )
                {
                    nSelectSource = nDataSource;
                }
                szDataSourceList[ nDataSource++ ] = szDataSource;
            }

        }

        Button          radioSource     = rightSide.MakeRadio( compType, currEnv.Lang.GetText( "Input" ), SWT.NONE, true, "RADIO_INPUT" );
        rightSide.MakeFiller( compType );
        CLabel          labelSource     = rightSide.MakeLabel( compType, currEnv.Lang.GetText( "Datasource:" ), SWT.LEFT, 0 );
        CCombo          comboSource     = rightSide.MakeCombo( compType, szDataSourceList, SWT.READ_ONLY, nSelectSource, "COMBO_INPUT", 250 );
        // The full source list is attached to the combo so the Copy listener can find the object
        // behind the shown name.
        comboSource.setData( "DataSources", DataSources );
        
        String[]            szOutputTargetList = new String[] {};
        int                 nSelectTarget = 0;
        String              szSelectedTarget = currEnv.Settings.getProperty( "CopyStructure_TargetName", "" );
        ArrayList<RepoOutputTarget> OutputTargets = null;
        int                 nOutputTarget = 0;

        // Every output target of the group is listed, with the saved target name preselected the
        // same way as for sources.
        OutputTargets = RepoOutputTarget.get( currEnv.GroupId, "", "" );
        if ( OutputTargets != null && OutputTargets.size() > 0 )
        {
            szOutputTargetList = new String[ OutputTargets.size() ];
            for ( RepoOutputTarget    OutputTarget : OutputTargets )
            {
                if ( szSelectedTarget.equals( OutputTarget.m_szOutputTargetName ) )
                {
                    nSelectTarget = nOutputTarget;
                }
                szOutputTargetList[ nOutputTarget++ ] = OutputTarget.m_szOutputTargetName;
            }
        }

        Button              radioTarget     = rightSide.MakeRadio( compType, currEnv.Lang.GetText( "Output" ), SWT.NONE, false, "RADIO_OUTPUT" );
        rightSide.MakeFiller( compType );
        CLabel              labelTarget     = rightSide.MakeLabel( compType, currEnv.Lang.GetText( "Target:" ), SWT.LEFT, 0 );
        CCombo              comboTarget     = rightSide.MakeCombo( compType, szOutputTargetList, SWT.READ_ONLY, nSelectTarget, "COMBO_OUTPUT", 250 );
        // Attached for the same lookup by name in the Copy listener.
        comboTarget.setData( "OutputTargets", OutputTargets );
        
        Composite compName = rightSide.MakeGroup( m_compWork, SWT.NONE, new GridLayout( 2, false ), 4 );
        compName.setLayoutData( new GridData( SWT.FILL, SWT.UP, true, true, 3, 1 ) );
        
        // Default new name: the origin name trimmed, plus an underscore and the translated New in
        // upper case, so "CUSTOMER " gives "CUSTOMER_NEW" when GetText returns New. One origin
        // must be non-null, which prepareDialog ensures.
        String szNewName = m_OriginInputTable != null ? m_OriginInputTable.m_szSourceName : m_OriginOutputTable.m_szOutputTable;
        szNewName = szNewName.trim();
        szNewName += "_" + currEnv.Lang.GetText( "New" ).toUpperCase();
        rightSide.MakeLabel( compName, currEnv.Lang.GetText( "New name:" ), SWT.LEFT, 0 );
        rightSide.MakeEdit( compName, szNewName, "EDIT_NEWNAME", 300 );
        
        Composite compIncrease = rightSide.MakeGroup ( m_compWork, SWT.NONE, new GridLayout( 2, false ), 4 );
        compIncrease.setLayoutData( new GridData( SWT.FILL, SWT.UP, true, true, 3, 1 ) );
        
        // A missing or empty saved factor defaults to 1.0.
        String szIncreaseValue = currEnv.Settings.getProperty( "CopyStructure_OutputIncrease" );
        if ( szIncreaseValue == null || szIncreaseValue.length() == 0 )
        {
            szIncreaseValue = "1.0";
        }
        
        CLabel labelIncrease = rightSide.MakeLabel( compIncrease, currEnv.Lang.GetText( "Increase size of character fields by factor:" ), SWT.LEFT, 0 );
        Text textIncrease = rightSide.MakeEdit( compIncrease, szIncreaseValue, "EDIT_INCREASE", 40 );
        
        // The saved destination, Input by default, sets the radios and shows only the matching
        // label and combo; the factor is shown only for Output, the one case where it changes
        // field lengths.
        String szDestination = currEnv.Settings.getProperty("CopyStructure_Destination", "Input");
        if ( szDestination.equals("Input") )
        {
            radioSource.setSelection( true ); 
            radioTarget.setSelection( false );        

            labelTarget.setVisible( false );
            comboTarget.setVisible( false );
            labelIncrease.setVisible( false );
            textIncrease.setVisible(  false );
        }
        else
        {
            radioSource.setSelection( false );
            radioTarget.setSelection( true );

            labelSource.setVisible( false );
            comboSource.setVisible( false );
            labelIncrease.setVisible( true );
            textIncrease.setVisible(  true );
        }

        // Recomputes every visibility from the radio state on each Modify or Selection event, so
        // the result does not depend on which control fired.
        Listener changeListener = new Listener() {      
            @Override
            public void handleEvent( Event event )
            {
                if ( event.type == SWT.Modify || event.type == SWT.Selection )
                {
                    labelSource.setVisible( radioSource.getSelection() );
                    comboSource.setVisible( radioSource.getSelection() );
                    labelTarget.setVisible( radioTarget.getSelection() );
                    comboTarget.setVisible( radioTarget.getSelection() );
                    labelIncrease.setVisible( radioTarget.getSelection() );
                    textIncrease.setVisible(  radioTarget.getSelection() );
                }
            }
        };
        
        // Registered on compType, the group holding both radios and both combos.
        rightSide.addModifyListeners( compType, changeListener );

        return;
    }
    
    /**
     * Adds Copy and Close buttons sharing one listener that tells them apart by the key stored as
     * widget data. Copy gathers the choices into a Properties map, saves them as settings, runs
     * doCopy, shows the outcome and removes the dialog; Close marks m_IRS with code 10 and removes
     * it.
     */
    public void createButtonBar()
    {
        Listener    buttonListener = new Listener() {
        
            @Override
            public void handleEvent( Event event )
            {
                // Only MouseDown events act; every other event type falls to the default branch.
                switch ( event.type ) {
                case SWT.MouseDown: {
                    if ( event.widget.getData().equals( "COPYBUTTON" ) )
                    {
                        CLabel              button;
                        Properties          copyProps = new Properties();
                        Button              radioSource;
                        CCombo              comboSource;
                        CCombo              comboTarget;
                        Text                textNewName;
                        Text                textIncrease;
                        RepoDataSource      usedDataSource = null;
                        String              szSelectedDataSource;
                        String              szSelectedOutputTarget;
                        ArrayList<RepoDataSource>   DataSources;
                        ArrayList<RepoOutputTarget> OutputTargets;
              
                        // The Copy button is disabled while the choices are checked and the copy
                        // runs; the factor error path below enables it again before returning.
                        button = (CLabel)rightSide.getControl( m_compButtons, "COPYBUTTON" );
                        rightSide.enableControl( button, false );
                        
                        radioSource = (Button)rightSide.getControl( m_compWork, "RADIO_INPUT" );
                        if ( radioSource != null )
                        {
                            // Input destination: the combo text names a data source, and the
                            // choice is stored both in the copy properties and in the settings.
                            if ( radioSource.getSelection() )
                            {
                                copyProps.setProperty( "Destination", "Input" );
                                currEnv.Settings.setProperty("CopyStructure_Destination", "Input");
                                comboSource = (CCombo)rightSide.getControl( m_compWork, "COMBO_INPUT" );
                                if ( comboSource != null )
                                {
                                    szSelectedDataSource = comboSource.getText();
                                    if ( szSelectedDataSource.equals( "<FILE>" ) || szSelectedDataSource.equals( "<VSAM>" ) )
                                    {
                                        RepoDataSource DataSource = new RepoDataSource();
                                        // Characters 1 to 4 of "<FILE>" or "<VSAM>" give FILE or
                                        // VSAM; no other attribute of this data source is set.
                                        DataSource.m_szSourceType = szSelectedDataSource.substring( 1, 5 );
                                        copyProps.put( "InputSourceForDestination", DataSource );
                                        usedDataSource = DataSource;
                                    }
                                    else
                                    {
                                        // Other names are looked up in the list attached to the
                                        // combo; the first match wins.
                                        DataSources = (ArrayList<RepoDataSource>)comboSource.getData( "DataSources" );
                                        for ( RepoDataSource DataSource : DataSources )
                                        {
                                            if ( szSelectedDataSource.equals( DataSource.m_szSourceName ) )
                                            {
                                                copyProps.put( "InputSourceForDestination", DataSource );
                                                usedDataSource = DataSource;
                                                break;
                                            }
                                        }
                                    }
                                    // The chosen name is saved even when no matching data source
                                    // was found.
                                    currEnv.Settings.setProperty("CopyStructure_SourceName", szSelectedDataSource);
                                }
                            }
                            else
                            {
                                // Output destination: the target is looked up by name in the list
                                // attached to the combo; if none matches,
                                // OutputTargetForDestination stays unset and doCopy copies
                                // nothing.
                                copyProps.setProperty( "Destination", "Output" );
                                currEnv.Settings.setProperty("CopyStructure_Destination", "Output");
                                comboTarget = (CCombo)rightSide.getControl( m_compWork, "COMBO_OUTPUT" );
                                if ( comboTarget != null )
                                {
                                    OutputTargets = (ArrayList<RepoOutputTarget>)comboTarget.getData( "OutputTargets" );
                                    szSelectedOutputTarget = comboTarget.getText();
                                    for ( RepoOutputTarget OutputTarget : OutputTargets )
                                    {
                                        if ( szSelectedOutputTarget.equals( OutputTarget.m_szOutputTargetName ) )
                                        {
                                            copyProps.put( "OutputTargetForDestination", OutputTarget );
                                            break;
                                        }
                                    }
                                    currEnv.Settings.setProperty("CopyStructure_TargetName", szSelectedOutputTarget);
                                }
                            }
                        }
                        
                        textNewName = (Text)rightSide.getControl( m_compWork, "EDIT_NEWNAME" );
                        if ( textNewName != null )
                        {
                            copyProps.setProperty( "NewNameForDestination", textNewName.getText() );
                        }
                        
                        // Adabas destinations need a period in the new name; otherwise a notice is
                        // shown and the listener returns before SaveSettings and before any copy.
                        if ( usedDataSource != null )
                        {
                            if ( usedDataSource.m_szSourceType.equalsIgnoreCase( "ADABAS" ) )
                            {
                                String szNewName = textNewName.getText();
                                int nPos = szNewName.indexOf(".");
                                if (nPos == -1)
                                {
                                    MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
                                    messageBox.setText( Dashboard.ProductName );
                                    messageBox.setMessage( currEnv.Lang.GetText( "An Adabas table name must consist of a database number and a file number separated by a period. Please correct the table name." ) );
                                    messageBox.open();
                                    return;
                                }
                            }
                        }

                        // The factor text is stored and saved whatever the destination, but
                        // validated only for Output; doCopy still falls back to 1.0 for text that
                        // does not parse.
                        textIncrease = (Text)rightSide.getControl( m_compWork, "EDIT_INCREASE" );
                        if ( textIncrease != null )
                        {
                            copyProps.setProperty( "OutputIncrease", textIncrease.getText() );
                            currEnv.Settings.setProperty("CopyStructure_OutputIncrease", textIncrease.getText());
                            if ( radioSource != null && !radioSource.getSelection() )
                            {
                                try
                                {
                                    Double.parseDouble( textIncrease.getText() );
                                }
                                catch ( NumberFormatException e )
                                {
                                    MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
                                    messageBox.setText( Dashboard.ProductName );
                                    messageBox.setMessage( currEnv.Lang.GetText( "The increase factor must be a number. Please correct the factor." ) );
                                    messageBox.open();
                                    rightSide.enableControl( button, true );
                                    return;
                                }
                            }
                        }
        
                        // Settings are written before the copy, so the choices persist whatever
                        // its outcome.
                        Dashboard.SaveSettings();

                        // Both origins go into the map when present; doCopy uses the input table
                        // first.
                        if ( m_OriginInputTable != null )
                        {
                            copyProps.put( "OriginInputTable", m_OriginInputTable );
                        }
                        
                        if ( m_OriginOutputTable != null )
                        {
                            copyProps.put( "OriginOutputTable", m_OriginOutputTable );
                        }

                        // Runs synchronously; on failure the message box shows the code and
                        // message from m_IRS.
                        doCopy( m_IRS, copyProps );
                        if ( m_IRS.m_nRc == 0 )
                        {
                            MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
                            messageBox.setText( Dashboard.ProductName );
                            messageBox.setMessage( currEnv.Lang.GetText( "Copying finished successfully." ) );
                            messageBox.open();
                        }
                        else
                        {
                            MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK );
                            messageBox.setText( Dashboard.ProductName );
                            String szMsg = currEnv.Lang.GetText( "Copying failed!" );
                            szMsg += "\r\n";
                            szMsg += String.format( "RC: %d", m_IRS.m_nRc );
                            szMsg += "\r\n";
                            szMsg += String.format( "Message:\n%s", m_IRS.m_szErrMsg );
                            messageBox.setMessage( szMsg );
                            messageBox.open();
                        }                        
                        // Removed after either message box is closed.
                        rightSide.removeDialog( dialog, dialogSave );
                    }
                    else
                    if ( event.widget.getData().equals( "CLOSEBUTTON" ) )
                    {
                        // Marks the dialog as closed without copying.
                        m_IRS.m_nRc = 10;
                        rightSide.removeDialog( dialog, dialogSave );
                    }
                    break;
                }
                default: {
                    break;
                } }
            }
         };

        // The keys COPYBUTTON and CLOSEBUTTON are what the listener compares with the widget data.
        rightSide.MakePush( m_compButtons, currEnv.Lang.GetText( "Copy" ), buttonListener, "COPYBUTTON" );
        rightSide.MakePush( m_compButtons, currEnv.Lang.GetText( "Close" ), buttonListener, "CLOSEBUTTON" );
    }
}
