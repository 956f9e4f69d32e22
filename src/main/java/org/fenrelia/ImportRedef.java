/*
 * Replaces one existing repository input field with a redefinition built from a parsed source
 * description. The constructor records the field to redefine and puts a repository-type flag into
 * a shared Properties object. start() shows the import dialog, which fills those properties, and
 * then calls doImport(). doImport() picks a per-format routine from the input source and file
 * type. Each routine reads a table structure, rewrites the parsed fields with fillFieldValues() so
 * they sit under the redefined field, and saves them through writeRepositoryObjects(), which opens
 * the repository, wraps the writes in one transaction and closes it again; results and error codes
 * come back in an ImportResultStruct and end in a message box.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Description: Provides import redefinition routines used by redefinition.
 *
 */

public class ImportRedef
{
	/**
	 * Settings shared by the dialog and every import step. Keys such as InputSourceType,
	 * Agent_File_Filetype, ObjectsToCreate and the collected-data objects are read from here after
	 * the dialog has filled it.
	 */
	Properties    m_ImportProps                = new Properties();
	ImportTrace   m_ImportTrace                = new ImportTrace( true );
	/**
	 * The existing field being redefined. Its group, source, validity dates, name and field
	 * sequence are copied onto every imported field and table, so it must be set before doImport()
	 * runs.
	 */
	RepoInputField m_InputFieldToRedefine      = null;

	/**
	 * ImportRedef: Constructor.
	 *
	 */
	public ImportRedef( RepoInputField inputField )
	{
		this.m_InputFieldToRedefine = inputField;

		m_ImportProps.clear();
		// The flag is "Y" only when the repository type begins with EXASOL, so "EXASOLX" gives "Y"
		// and "XEXASOL" gives "N".
		String szRepositoryType = Dashboard.getEnvironment().Agent.getStructRepositoryType();
		/*
		* for the repository types too, we just have to check the right start of
		* repository type
		*/
		m_ImportProps.setProperty("IsExasolRepository", szRepositoryType.indexOf("EXASOL") == 0 ? "Y" : "N");
	}

	/**
	 * start: Start the (re)definition import.
	 * 
	 * @return
	 */
	public ImportResultStruct start()
	{
		// The dialog writes its outcome into this IRS. A nonzero code, such as a cancel, skips the
		// import and returns the dialog's result; otherwise the fresh result from doImport()
		// replaces it.
		ImportResultStruct IRS = new ImportResultStruct();

		ImportDialogs dlgImport = ImportDialogs.prepareDialog( IRS, m_ImportProps, true );
		dlgImport.showDialog();

		if( IRS.m_nRc == 0 )
			IRS = doImport();

		return IRS;
	}

	/**
	 * doImport: Start the (re)definition import.
	 * 
	 * @return
	 */
	public ImportResultStruct doImport()
	{
		// A new result object is used here, so any code the dialog left in start() does not carry
		// over into the import.
		ImportResultStruct IRS = new ImportResultStruct();
		traceLine( String.format( "Starting import (%s) ...", TimeStamp.getNowUTC() ) );

		// Only the "FILE" source is handled; any other value ends with rc 1000 and still reaches
		// the message box below.
		String szInputSourceType = m_ImportProps.getProperty( "InputSourceType" );
		if( szInputSourceType.equals( "FILE" ) )
		{
			// The file type selects exactly one format routine by exact, case-sensitive name. A
			// type that matches none of the names leaves rc at 0, which is then reported as
			// success.
			String szFileType = m_ImportProps.getProperty( "Agent_File_Filetype" );
			if( szFileType == null || szFileType.length() == 0 )
			{
				// Rc 1001 is set when the file type is missing or empty, and no routine runs.
				IRS.m_nRc = 1001;
				IRS.m_szErrMsg = "Unknown input file type.";
			}

			else if( szFileType.equals( "Cobol" ) )
				doImportCobol( IRS );

			else if( szFileType.equals( "Pli" ) )
				doImportPli( IRS );

			else if( szFileType.equals( "Assembler" ) )
				doImportAssembler( IRS );

			else if( szFileType.equals( "Rpg" ) )
				doImportRpg( IRS );

			else if( szFileType.equals( "Idms" ) )
				doImportIdms( IRS );

			else if( szFileType.equals( "Smf" ) )
				doImportSmf( IRS );

			else if( szFileType.equals( "Db2Unload" ) )
				doImportDb2Unload( IRS );

			else if( szFileType.equals( "AdabasReport" ) )
				doImportAdabasReport( IRS );

			else if( szFileType.equals( "DatacomReport" ) )
				doImportDatacomReport( IRS );

			else if( szFileType.equals( "Db2Report" ) )
				doImportDb2Report( IRS );
		}
		else
		{
			IRS.m_nRc = 1000;
			IRS.m_szErrMsg = String.format( "Unknown input source type '%s'.", szInputSourceType );
		}

		/*
		* -> Display import results
		*/
		MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), ( ( IRS.m_nRc <= 10 ) ? SWT.ICON_INFORMATION : SWT.ICON_WARNING ) | SWT.OK );
		// Codes up to 10 get the information icon, so success (0) and cancel (10) look
		// informational and every other code shows a warning.
		messageBox.setText( Dashboard.ProductName );
		if( IRS.m_nRc == 0 )
		{
			traceLine( "Redefinition Import finished successfully." );
			messageBox.setMessage( Dashboard.getEnvironment().Lang.GetText( "Import finished successfully.", new Object[] { /* DO NOT REMOVE!!! */} ) );
		}
		else
		{
			// Rc 10 is treated as a user cancel rather than as an error.
			if( IRS.m_nRc == 10 )
			{
				traceLine( "Redefinition Import was canceled by user." );
				messageBox.setMessage( Dashboard.getEnvironment().Lang.GetText( "Import was canceled by user.", new Object[] { /* DO NOT REMOVE!!! */} ) );
			}
			else
				if( IRS.m_nRc == 400 )
				{
					// Rc 400 comes from the volume-license check in writeRepositoryInputObjects.
					// Its message already holds line breaks, so it is placed on its own line
					// without quotes, while other errors are quoted inline.
					traceLine( "Import failed!" );
					traceLine( String.format( "RC: %d", IRS.m_nRc ) );
					traceLine( String.format( "Message: %s", IRS.m_szErrMsg ) );

					String szMsg = Dashboard.getEnvironment().Lang.GetText( "Import failed!", new Object[] { /* DO NOT REMOVE!!! */} );
					szMsg = szMsg + "\r\n" + String.format( "RC: %d", IRS.m_nRc );
					szMsg = szMsg + "\r\n" + String.format( "Message:\n%s", IRS.m_szErrMsg );
					messageBox.setMessage( szMsg );
				}
				else
				{
					traceLine( "Import failed!" );
					traceLine( String.format( "RC: %d", IRS.m_nRc ) );
					traceLine( String.format( "Message: '%s'", IRS.m_szErrMsg ) );

					String szMsg = Dashboard.getEnvironment().Lang.GetText( "Import failed!", new Object[] { /* DO NOT REMOVE!!! */} );
					szMsg = szMsg + "\r\n" + String.format( "RC: %d", IRS.m_nRc );
					szMsg = szMsg + "\r\n" + String.format( "Message: '%s'", IRS.m_szErrMsg );
					messageBox.setMessage( szMsg );
				}
		}
		// The SWT message box is modal, so the import result is returned only after the user
		// closes it.
		messageBox.open();

		return IRS;
	}

	/**
	 * doImportCobol: Pc-file import for Cobol files.
	 *
	 * @param IRS
	 */
	private void doImportCobol( ImportResultStruct IRS )
	{
		traceLine( "Handling Cobol import." );

		// The segment name is used both to build the table structure and, after underscores
		// replace hyphens, as the table name.
		String szSegment = m_ImportProps.getProperty( "Agent_File_Cobol_Segment" );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", szSegment, false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		// The parser is told that this is a redefinition import before it reads the structure.
		IPCF.m_bIsRedefineImport = true;

		// A return of 0 means the structure was read; any other value stops the routine before
		// anything is written.
		int nRc = IPCF.GetList_TableStructure( "Cobol", Table );

		// Hyphens become underscores, so "CUST-REC" turns into "CUST_REC". This happens even when
		// parsing failed.
		szSegment = szSegment.replace( '-', '_' );
		Table.m_szName = szSegment;

		if( nRc != 0 )
		{
			// Each format routine uses its own code (250 to 261), so the RC shown to the user
			// tells which routine failed.
			IRS.m_nRc = 250;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			// This is the table's own list, so fillFieldValues edits these objects in place and
			// the same objects are written.
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				// writeRepositoryInputObjects adds each field to the result as soon as it is
				// saved. Clearing the list here means a failed write reports no fields.
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportPli: Pc-file import for PL/I files.
	 * 
	 * @param IRS
	 */
	private void doImportPli( ImportResultStruct IRS )
	{
		traceLine( "Handling PL/I import." );

		// The PL/I segment name is handled the same way as the Cobol one: it builds the structure
		// and, after underscores replace hyphens, names the table.
		String szSegment = m_ImportProps.getProperty( "Agent_File_Pli_Segment" );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", szSegment, false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Pli", Table );

		// Example: "ORDER-LINE" becomes "ORDER_LINE" as the table name.
		szSegment = szSegment.replace( '-', '_' );
		Table.m_szName = szSegment;

		if( nRc != 0 )
		{
			// Rc 251 marks a PL/I structure failure.
			IRS.m_nRc = 251;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportAssembler: Pc-file import for Assembler files.
	 * 
	 * @param IRS
	 */
	private void doImportAssembler( ImportResultStruct IRS )
	{
		traceLine( "Handling Assembler import." );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		// Assembler takes no segment name, so the table is built with an empty one and keeps it.
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Assembler", Table );

		if( nRc != 0 )
		{
			// Rc 252 marks an Assembler structure failure.
			IRS.m_nRc = 252;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportRpg: Pc-file import for RPG files.
	 * 
	 * @param IRS
	 */
	private void doImportRpg( ImportResultStruct IRS )
	{
		traceLine( "Handling RPG import." );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		// RPG follows the same read, fill and write path as Assembler, with an empty segment name.
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Rpg", Table );

		if( nRc != 0 )
		{
			// Rc 253 marks an RPG structure failure.
			IRS.m_nRc = 253;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportIdms: Pc-file import for IDMS files.
	 * 
	 * @param IRS
	 */
	private void doImportIdms( ImportResultStruct IRS )
	{
		traceLine( "Handling IDMS import." );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Idms", Table );

		if( nRc != 0 )
		{
			// Rc 254 marks an IDMS structure failure.
			IRS.m_nRc = 254;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportSmf: Pc-file import for SMF files.
	 * 
	 * @param IRS
	 */
	private void doImportSmf( ImportResultStruct IRS )
	{
		traceLine( "Handling SMF import." );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Smf", Table );

		if( nRc != 0 )
		{
			// Rc 255 marks an SMF structure failure.
			IRS.m_nRc = 255;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportDb2Unload: Pc-file import for DB2 UNLOAD files.
	 * 
	 * @param IRS
	 */
	private void doImportDb2Unload( ImportResultStruct IRS )
	{
		traceLine( "Handling DB2 Unload import." );

		/*-
		 * Get input fields.
		 */
		traceLine( "Evaluating table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		IPCF.m_bIsRedefineImport = true;

		int nRc = IPCF.GetList_TableStructure( "Db2Unload", Table );

		if( nRc != 0 )
		{
			// Rc 256 marks a DB2 unload structure failure.
			IRS.m_nRc = 256;
			IRS.m_szErrMsg = String.format( "Error evaluating table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportAdabasReport: Pc-file import for Adabas Report files.
	 * 
	 * @param IRS
	 */
	private void doImportAdabasReport( ImportResultStruct IRS )
	{
		traceLine( "Handling Adabas Report import." );

		// Both file names are used here only for tracing; the structure itself comes from the
		// collected-data object.
		String szAdabasReport = m_ImportProps.getProperty( "Agent_File_Filename" );
		String szPredictReport = m_ImportProps.getProperty( "PC_File_AdaRep_Predict" );

		traceLine( String.format( "Importing Adabas Report file '%s'", szAdabasReport ) );
		// The PREDICT report is optional, and only a non-empty name is traced.
		if( szPredictReport != null && szPredictReport.length() > 0 )
			traceLine( String.format( "Using PREDICT Report file '%s'", szPredictReport ) );

		/*-
		 * Get input fields.
		 */
		traceLine( "Reading table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		// The object stored under this key is cast to AdabasCollectedData, so any other type
		// stored there throws a ClassCastException.
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get( "HostAdabas_CollectedData" );

		/*
		 * -> Read table structure
		 */
		ImportHostAdabas IHA = new ImportHostAdabas( m_ImportProps );
		// ImportHostAdabas reads the fields from the collected data rather than from a file
		// parser.
		int nRc = IHA.GetList_TableStructure( colData, Table );

		if( nRc != 0 )
		{
			// Rc 258 marks an Adabas structure failure.
			IRS.m_nRc = 258;
			IRS.m_szErrMsg = String.format( "Error reading table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportDatacomReport: Pc-file import for Datacom Report files.
	 * 
	 * @param IRS
	 */
	private void doImportDatacomReport( ImportResultStruct IRS )
	{
		traceLine( "Handling Datacom Report import." );

		// The object stored under this key is cast to DatacomCollectedData and then handed to
		// ImportHostDatacom.
		DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get( "HostDatacom_CollectedData" );

		String szDatacomReport = m_ImportProps.getProperty( "Agent_File_Filename" );

		traceLine( String.format( "Importing Datacom Report file '%s'", szDatacomReport ) );

		/*-
		 * Get input fields.
		 */
		traceLine( "Reading table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		/*
		 * -> Read table structure
		 */
		ImportHostDatacom IHD = new ImportHostDatacom( m_ImportProps );
		int nRc = IHD.GetList_TableStructure( colData, Table );

		if( nRc != 0 )
		{
			// Rc 259 marks a Datacom structure failure.
			IRS.m_nRc = 259;
			IRS.m_szErrMsg = String.format( "Error reading table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * doImportDb2Report: Pc-file import for DB2 Report files.
	 * 
	 * @param IRS
	 */
	private void doImportDb2Report( ImportResultStruct IRS )
	{
		traceLine( "Handling Db2 Report import." );

		String szDb2Report = m_ImportProps.getProperty( "Agent_File_Filename" );

		traceLine( String.format( "Importing Db2 Report file '%s'", szDb2Report ) );

		/*-
		 * Get input fields.
		 */
		traceLine( "Reading table structure ..." );
		ImportTableStructure Table = new ImportTableStructure( "", "", false, 'T', 0, 0 );

		/*
		 * -> Read table structure
		 */
		ImportPcFile IPCF = new ImportPcFile( m_ImportProps );
		// The DB2 report structure is read by the pc-file parser under the type name "Db2Report".
		int nRc = IPCF.GetList_TableStructure( "Db2Report", Table );

		if( nRc != 0 )
		{
			// Rc 261 marks a DB2 report structure failure.
			IRS.m_nRc = 261;
			IRS.m_szErrMsg = String.format( "Error reading table structure: %d (0x%08X)", nRc, nRc );
			traceLine( IRS.m_szErrMsg );
		}

		/*-
		 * Write repository objects ...
		 */
		if( nRc == 0 )
		{
			ArrayList< RepoInputField > InputFields = Table.m_ObjectStructure.m_InputFields;

			traceLine( String.format( "Handling %d fields...", InputFields.size() ) );

			fillFieldValues( Table, m_InputFieldToRedefine, InputFields );

			traceLine( "Writing repository object(s)." );
			nRc = writeRepositoryObjects( IRS, InputFields, Table );
			if( nRc != 0 )
			{
				traceLine( String.format( "Error writing repository object(s): %d (0x%08X) ", nRc, nRc ) );
				IRS.m_InputFields.clear();
			}
		}
	}

	/**
	 * writeRepositoryObjects: Write repository objects like input fields and input tables.
	 * 
	 * @param IRS
	 * @param InputFields
	 * @param Table
	 * @return
	 */
	private int writeRepositoryObjects( ImportResultStruct IRS, ArrayList< RepoInputField > InputFields, ImportTableStructure Table )
	{
		int nRc = 0;
		// Input fields are written only when this setting contains "I"; for example, "IT" writes
		// them and "T" does not.
		String szObjectsToCreate = m_ImportProps.getProperty( "ObjectsToCreate" );

		// Both flags start true and drop to false only on failure, so the cleanup below ends or
		// closes only what was actually started or opened.
		boolean bRepositoryOpened = true;
		boolean bTransactionStarted = true;

		ReturnStruct RS = RepoAccess.repositoryOpen();
		nRc = (int) RS.lErrCode;
		if( nRc != 0 )
		{
			// Rc 50 means the repository could not be opened. No transaction is started and
			// nothing is closed.
			IRS.m_nRc = 50;
			IRS.m_szErrMsg = String.format( "Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
			traceLine( IRS.m_szErrMsg );
			bRepositoryOpened = false;
		}

		if( nRc == 0 )
		{
			RS = RepoAccess.transactionStart();
			nRc = (int) RS.lErrCode;

			if( nRc != 0 )
			{
				// Rc 100 means no transaction was started. The repository is still closed below.
				IRS.m_nRc = 100;
				IRS.m_szErrMsg = String.format( "Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
				traceLine( IRS.m_szErrMsg );
				bTransactionStarted = false;
			}
		}

		if( nRc == 0 && szObjectsToCreate.indexOf( "I" ) != -1 )
		{
			// Write InputField objects:
			nRc = writeRepositoryInputObjects( IRS, InputFields, Table );
		}

		// nWriteRc keeps the result of the steps up to the write, because the cleanup steps reuse
		// nRc.
		int nWriteRc = nRc;
		if( bTransactionStarted )
		{
			// The commit flag is true only when every earlier step returned 0. From here nRc is
			// overwritten by each cleanup step; an earlier error is kept in nWriteRc and returned
			// when ending and closing succeed, and it also stays in IRS.m_nRc.
			RS = RepoAccess.transactionEnd( ( nRc == 0 ) );
			nRc = (int) RS.lErrCode;

			if( nRc != 0 )
			{
				IRS.m_nRc = 101;
				IRS.m_szErrMsg = String.format( "Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
				traceLine( IRS.m_szErrMsg );
			}
		}

		if( bRepositoryOpened )
		{
			RS = RepoAccess.repositoryClose();
			nRc = (int) RS.lErrCode;
			if( nRc != 0 )
			{
				IRS.m_nRc = 51;
				IRS.m_szErrMsg = String.format( "Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg );
				traceLine( IRS.m_szErrMsg );
			}
		}

		// A cleanup error takes precedence over the write result. If the write returned -1 and
		// ending and closing both returned 0, -1 is returned; if closing then fails with 5, 5 is
		// returned.
		return ( nRc != 0 ) ? nRc : nWriteRc;
	}

	/**
	 * writeRepositoryInputObjects: Input fields and input field tables are written here.
	 * 
	 * @param IRS
	 * @param InputFields
	 * @param Table
	 * @return
	 */
	private int writeRepositoryInputObjects( ImportResultStruct IRS, ArrayList< RepoInputField > InputFields, ImportTableStructure Table )
	{
		int nRc = 0;
		// This is the starting sequence for new input field tables. It is raised below when the
		// redefined field already has tables.
		int nTableSequence = 1;

		/*-
		 * If an input field (or table) is to be replaced - skip this volume check for now:
		 */
		if( m_ImportProps.containsKey( "ReImport_InputTableToTerminate" ) || m_ImportProps.containsKey( "ReImport_InputTableToReplace" ) )
		{
		}
		else
		{
			/*-
			 * The volume counters MUST be refreshed at this point:
			 */
			int[] nVolumeCountersOld = new int[ Dashboard.getEnvironment().Agent.VolumeInfos.length ];
			// Calculate used volume:
			String szNow = TimeStamp.getNowUTC();
			// Index 1 of VolumeInfos holds the input-field limit; a value of zero or less skips
			// the check.
			if( Dashboard.getEnvironment().Agent.VolumeInfos[ 1 ] > 0 )
			{
				// The query counts input fields valid at this moment. The <SCHEMA><CREATOR> text
				// is passed unchanged to repositorySql.
				String szSQL = String.format( "SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow );
				ReturnStruct RS = RepoAccess.repositorySql( szSQL, true, true );
				// If the query fails or returns no result, the old count stays 0, so the check
				// then compares only the new fields against the limit.
				if( RS != null && RS.bResult && RS.lErrCode == 0 )
				{
					RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
					if( ResultStruct != null )
						nVolumeCountersOld[ 1 ] = ResultStruct.getInt( 0, 0 );
				}

				// Example: with a limit of 1000, 990 current fields and 15 new ones, 1005 > 1000,
				// so the import is refused.
				if( ( nVolumeCountersOld[ 1 ] + InputFields.size() ) > Dashboard.getEnvironment().Agent.VolumeInfos[ 1 ] )
				{
					String message = Dashboard.getEnvironment().Lang.GetText( "The result of this import would violate the current volume license:", new Object[] { /* DO NOT REMOVE!!! */} ) + "\n\n";
					message = message + Dashboard.getEnvironment().Lang.GetText( "Maximum number of input fields:", new Object[] { /* DO NOT REMOVE!!! */} ) + "\n   ";
					message = message + Dashboard.getEnvironment().Lang.GetText( "Allowed number %d, possible result %d", new Object[] { Dashboard.getEnvironment().Agent.VolumeInfos[ 1 ], nVolumeCountersOld[ 1 ] + InputFields.size() } )
							+ "\n";

					IRS.m_nRc = 400;
					IRS.m_szErrMsg = message;
					// Returning -1 before any field is written makes the caller end the
					// transaction with a false commit flag and clear the result list.
					return -1;
				}
			}
		}

		/*-
		 * InputField records:
		 */
		traceLine( "Writing repository input fields ..." );

		String szInputFieldsNullable = m_ImportProps.getProperty( "InputObject_FieldNullable" );
		// Only the first character matters: "Y" or "Yes" switches nullable on, and null keeps it
		// off.
		boolean bInputFieldsNullable = szInputFieldsNullable != null && szInputFieldsNullable.charAt( 0 ) == 'Y';

		for( int nField = 0; nField < InputFields.size(); nField++ )
		{
			RepoInputField Field = InputFields.get( nField );

			// The validity dates are copied again from the redefined field, the same values
			// fillFieldValues already set.
			Field.m_szValidFrom = m_InputFieldToRedefine.m_szValidFrom;
			Field.m_szValidUntil = m_InputFieldToRedefine.m_szValidUntil;

			if( bInputFieldsNullable )
			{
				// Even field types are raised to the next odd value, so 452 becomes 453. Types
				// that are already odd stay as they are.
				if( Field.m_nFieldType % 2 == 0 )
					Field.m_nFieldType++;
			}

			// Fields named FILLER get the localized "Yes" as their active text.
			if( Field.m_szFieldName.equals( "FILLER" ) )
				Field.m_szFieldActive = Dashboard.getEnvironment().Lang.GetText( "Yes", new Object[] { /* DO NOT REMOVE!!! */} );

			RepoChangeReturnStruct RCRS = RepoInputField.change( null, Field, true, false, false );
			if( RCRS.m_nRc != 0 )
			{
				nRc = RCRS.m_nRc;

				IRS.m_nRc = 120;
				IRS.m_szErrMsg = String.format( "Error writing repository input field: %d (0x%08X).", nRc, nRc );
				if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
				traceLine( IRS.m_szErrMsg );
				// The loop stops at the first failed write. Fields saved before it stay in
				// IRS.m_InputFields until the caller clears the list.
				break;
			}

			// The result list grows only with fields that were written successfully.
			if( nRc == 0 )
				IRS.m_InputFields.add( Field );
			else
				break;
		}

		// InputFieldTables:
		if( nRc == 0 && Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0 )
		{
			// The tables already stored under the redefined field's source and validity are
			// counted, so new tables are numbered after them.
			ArrayList< RepoInputFieldTable > inputFieldTables = RepoInputFieldTable.get( m_InputFieldToRedefine.m_szGroupId, m_InputFieldToRedefine.m_szSourceType, m_InputFieldToRedefine.m_szSourceName, 0, "",
					m_InputFieldToRedefine.m_szValidFrom, m_InputFieldToRedefine.m_szValidUntil );
			if( inputFieldTables != null && inputFieldTables.size() > 0 )
			{
				// Example: two existing tables make the new ones start at sequence 3.
				nTableSequence = inputFieldTables.size() + 1;
				// Only this local list is cleared; the stored tables are not touched.
				inputFieldTables.clear();
			}

			traceLine( "Writing repository input field tables ..." );

			for( RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables )
			{
				InputFieldTable.m_szGroupId = m_InputFieldToRedefine.m_szGroupId;
				InputFieldTable.m_szSourceType = m_InputFieldToRedefine.m_szSourceType;
				InputFieldTable.m_szSourceName = m_InputFieldToRedefine.m_szSourceName;
				InputFieldTable.m_nTableSequence = nTableSequence++;
				InputFieldTable.m_szValidFrom = m_InputFieldToRedefine.m_szValidFrom;
				InputFieldTable.m_szValidUntil = m_InputFieldToRedefine.m_szValidUntil;

				// A table with no parent is attached to the redefined field's source name.
				if( InputFieldTable.m_szSubTableOf.length() == 0 )
					InputFieldTable.m_szSubTableOf = m_InputFieldToRedefine.m_szSourceName;

				// The first table that fails to write stops the loop with rc 122; tables written
				// before it are not rolled back here.
				RepoChangeReturnStruct RCRS = RepoInputFieldTable.change( null, InputFieldTable, false, false );
				if( RCRS.m_nRc != 0 )
				{
					nRc = RCRS.m_nRc;

					IRS.m_nRc = 122;
					IRS.m_szErrMsg = String.format( "Error writing repository input field table: %d (0x%08X).", nRc, nRc );
					if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
					traceLine( IRS.m_szErrMsg );
					break;
				}
			}
		}

		return nRc;
	}

	/**
	 * fillFieldValues: Since redefinitions have specific attributes, we need to assign them here.
	 * 
	 * @param Table
	 * @param InputFieldToRedefine
	 * @param InputFields
	 */
	private void fillFieldValues( ImportTableStructure Table, RepoInputField InputFieldToRedefine, ArrayList< RepoInputField > InputFields )
	{
		int nRedefineSequence = 1;

		for( int nField = 0; nField < InputFields.size(); nField++ )
		{
			RepoInputField InputField = InputFields.get( nField );

			InputField.m_szGroupId = InputFieldToRedefine.m_szGroupId;
			InputField.m_szSourceType = InputFieldToRedefine.m_szSourceType;
			InputField.m_szSourceName = InputFieldToRedefine.m_szSourceName;
			InputField.m_szValidFrom = InputFieldToRedefine.m_szValidFrom;
			InputField.m_szValidUntil = InputFieldToRedefine.m_szValidUntil;
			// Fields are numbered right after the redefined field: if it has sequence 7, three
			// fields get 8, 9 and 10.
			InputField.m_nFieldSequence = InputFieldToRedefine.m_nFieldSequence + nField + 1;

			/*-
			 * Make sure that the fields we are importing do not have the same names
			 * as the one's we already have:
			 */

			// get KeyFields only for checking if field name already exists
			ArrayList< RepoInputField > existingFields = RepoInputField.getKfOnly( InputFieldToRedefine.m_szGroupId, InputFieldToRedefine.m_szSourceType, InputFieldToRedefine.m_szSourceName, 0, "", InputFieldToRedefine.m_szValidFrom,
					InputFieldToRedefine.m_szValidUntil );
			// The existing key fields are fetched again on each pass. Renaming a field also
			// updates references to it in the whole imported list.
			fixDuplicateFieldNames( existingFields, InputField, InputFields );
		}

		/*-
		 * Redefinition indicators are set for fields that do not redefine another imported field:
		 */
		for( int nField = 0; nField < InputFields.size(); nField++ )
		{
			RepoInputField InputField = InputFields.get( nField );

			// Only fields that redefine no other imported field are top-level. They point at the
			// redefined field and are numbered 1, 2, 3 in list order.
			if( InputField.m_szRedefineOfField.length() == 0 )
			{
				InputField.m_szRedefineOfField = InputFieldToRedefine.m_szFieldName;
				InputField.m_nRedefineSequence = nRedefineSequence++;
			}
		}
	}

	/**
	 * fixDuplicateFieldNames: check, if the name of one our new fields are already used
	 * 
	 * @param existingFields
	 * @param newField
	 * @param RedefiningInputFields
	 */
	static void fixDuplicateFieldNames( ArrayList< RepoInputField > existingFields, RepoInputField newField, ArrayList< RepoInputField > RedefiningInputFields )
	{
		// Renaming happens only when stored fields exist and one of them has the same name.
		if( existingFields != null && existingFields.size() > 0 && nameAlreadyExists( existingFields, newField ) )
			makeUniqueName( existingFields, newField, RedefiningInputFields );
	}

	/**
	 * nameAlreadyExists
	 * 
	 * @param existingFields
	 * @param newField
	 */
	static boolean nameAlreadyExists( ArrayList< RepoInputField > existingFields, RepoInputField newField )
	{
		// The match is exact and case-sensitive. A field named FILLER never counts as a duplicate,
		// however many FILLER fields exist.
		if( existingFields != null && existingFields.size() > 0 )
		{
			for( RepoInputField field : existingFields )
				if( newField.m_szFieldName.equals( "FILLER" ) || !field.m_szFieldName.equals( newField.m_szFieldName ) )
					continue;
				else
					return true;
		}

		return false;
	}

	/**
	 * name is part of saved data structure, unfortunaly for redefinition also the reference 
	 * to it has to be changed in list of RepoInputField(s).	
	 * @param existingFields
	 * @param newField
	 * @param RedefiningInputFields
	 */
	static void makeUniqueName( ArrayList< RepoInputField > existingFields, RepoInputField newField, ArrayList< RepoInputField > RedefiningInputFields )
	{
		String szOriginalName = newField.m_szFieldName;
		int nLetter = 0;
		// Letters A to Z are tried in turn: if "AMT" and "AMTA" are taken but "AMTB" is free, the
		// field becomes "AMTB".
		while( nLetter < 26 )
		{
			newField.m_szFieldName = szOriginalName + (char) ( 'A' + nLetter );
			if( nameAlreadyExists( existingFields, newField ) )
				nLetter++;
			else
				break;
		}

		// check all records to update newField.m_szRedefineOfField
		if( nLetter < 26 )
		{
			// Imported fields that redefined the old name are pointed at the new name, so
			// redefinition links inside the import still hold.
			for( RepoInputField inputField : RedefiningInputFields )
				if( inputField.m_szRedefineOfField.length() > 0 && inputField.m_szRedefineOfField.equals( szOriginalName ) )
					inputField.m_szRedefineOfField = newField.m_szFieldName;
		}
		else
		{
			// When all 26 letters are taken, "A" is added to the name and the search starts again,
			// giving names such as "AMTAA".
			newField.m_szFieldName = szOriginalName + "A";
			makeUniqueName( existingFields, newField, RedefiningInputFields );
		}
	}

	/**
	 * isSQLType: Is the input value a relational database?
	 * 
	 * @param szOutputTargetType
	 * @return
	 */
	static boolean isSQLType( String szOutputTargetType )
	{
		// Null or empty input is not an SQL type.
		if( szOutputTargetType == null || szOutputTargetType.length() == 0 )
			return false;

		// The match is exact and case-sensitive, so "db2" returns false while "DB2" returns true.
		if( szOutputTargetType.equals( "DB2" ) || szOutputTargetType.equals( "DRDA" ) || szOutputTargetType.equals( "MSSQL" ) || szOutputTargetType.equals( "ODBC" ) || szOutputTargetType.equals( "ORACLE" )
				|| szOutputTargetType.equals( "INFORMIX" ) || szOutputTargetType.equals( "MONGODB" ) ||
				szOutputTargetType.equals( "POSTGRESQL" ) ||
				szOutputTargetType.equals( "MYSQL" ) ||
				szOutputTargetType.equals( "MARIADB" ) || szOutputTargetType.equals( "TERADATA" ) || szOutputTargetType.equals( "BIGDATA" ) || szOutputTargetType.equals( "EXASOL" ) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Is character field type?
	 * 
	 * @param nType
	 * @return
	 */
	boolean IsCharacterField( int nType )
	{
		boolean bReturn = false;

		// The lowest bit is cleared so each odd type matches its even partner; for example, 449
		// becomes 448 and returns true.
		nType -= nType % 2;
		if( nType == 448 || nType == 452 || nType == 456 || nType == 460 || nType == 464 || nType == 468 || nType == 472 )
			bReturn = true;

		return bReturn;
	}

	/**
	 * traceLine: Import message trace logging.
	 * 
	 * @param szTrace
	 */
	void traceLine( String szTrace )
	{
		// Messages are dropped without error when no trace object exists.
		if( m_ImportTrace != null )
			m_ImportTrace.traceLine( szTrace );
	}
}
