package org.fenrelia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the import wizard pages as expand items inside m_compItemBar. Each control is found again
 * later by its string id.
 */
public class ImportDialogs
{
	private Environment		currEnv						= Dashboard.getEnvironment();
	private RightSide		rightSide					= currEnv.mainRightSide;
	private Composite		dialog;
	Properties				m_ImportProps;
	private Composite		m_compItemBar;

	/**
	 * Integer arithmetic, for example a window height of 850 gives 637.
	 */
	private int				m_nContentHeight			= currEnv.WindowHeight * 3 / 4;

	ArrayList<BOSExpandItem>	m_ExpItemList					= new ArrayList<BOSExpandItem>();

	
	/**
	 * The alignment check may not exist on the current page. When it is absent, nothing is
	 * changed.
	 */
	private void setEnabled_Agent_File_Assembler( boolean bEnabled )
	{
		Button checkUseAlignment = (Button) rightSide.getControl( m_compItemBar, "CHECK_ASSEMBLER_USE_ALIGNMNET" );
		if( checkUseAlignment != null )
		{
			rightSide.enableControl( checkUseAlignment, bEnabled );
		}
	}
	
	boolean		m_bIsRedefineImport			= false;

	final Listener	stepBackListener;

	/**
	 * Builds the IDMS properties page. It shows the record, redefine and owner controls only when
	 * the collected data has something for them to act on.
	 */
	private void showPage_Agent_File_IdmsRecordSelect()
	{
		Composite	composite = rightSide.prepareExpandBarDialog( m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3,
			m_nContentHeight );

		Composite	desc = rightSide.MakeGroup( composite, SWT.NONE, new GridLayout( 1, true ),
			GridData.HORIZONTAL_ALIGN_CENTER );

		rightSide.MakeLabel( desc, currEnv.Lang.GetText( "Please select the properties of the IDMS import.",
			new Object[] {}), SWT.LEFT, 0 );

		GridData	data = new GridData( SWT.LEFT, SWT.TOP, true, false );
		data.horizontalSpan = 3;
		desc.setLayoutData( data );
		
		Composite	ctrl = rightSide
				.MakeGroup( composite, SWT.NONE, new GridLayout( 2, false ), GridData.HORIZONTAL_ALIGN_CENTER );
		data = new GridData( SWT.LEFT, SWT.TOP, true, false );
		data.horizontalSpan = 3;
		ctrl.setLayoutData( data );

		IdmsCollectedData	colData = (IdmsCollectedData) m_ImportProps.get( "Agent_File_Idms_CollectedData" );

		ArrayList<IdmsRecord>	records = colData.m_Records;

		if( records.size() > 1 )	// Record Select
		{
			ArrayList<String>	szList = new ArrayList<String>();
	
			for( IdmsRecord record : records )
			{
				szList.add( record.m_szName );
			}

			Collections.sort( szList );

			String[]			szRecords = szList.toArray( new String[szList.size()] );

			rightSide.MakeLabel( ctrl, currEnv.Lang.GetText( "Record selection", new Object[] {}), SWT.LEFT, 0 );
			rightSide.MakeFiller( ctrl );
	
			rightSide.MakeCombo( ctrl, szRecords, SWT.READ_ONLY, 0, "COMBO_IDMS_RECORDSELECT_RECORDS", 450 );
			rightSide.MakeFiller( ctrl );
		}

		// Determine if Redefine or Owner options are needed
		boolean		bRedefOptionsNeeded = false;
		// The redefine group is created if any record uses redefines. Whether it is shown is
		// decided for the selected record in checkObjects.
		for( IdmsRecord record : records )
		{
			if( record.m_bUsesRedefines )
			{
				bRedefOptionsNeeded = true;
				break;
			}
		}
		
		boolean		bOwnerResolveNeeded = false;

		// Owner options are never offered on a redefine import.
		if( m_bIsRedefineImport == false )
		{
			String	szObjectsToCreate = m_ImportProps.getProperty( "ObjectsToCreate" );
			// Owner resolution is considered only when ObjectsToCreate contains 'I' or 'O'. The
			// property must be present here.
			if( szObjectsToCreate.indexOf( 'I' ) != -1 || szObjectsToCreate.indexOf( 'O' ) != -1 )
			{
				for( IdmsRecord record : records )
				{
					// The member-set array ends at the first null or empty name, and m_nOwnerDbKey
					// and m_nNextDbKey are read at the same index, so all three arrays must stay
					// parallel. The break leaves only this record's loop; the flag stays true.
					for( int nMember = 0; record.m_szMemberSet[nMember] != null
							&& record.m_szMemberSet[nMember].length() > 0; nMember ++ )
					{
						if( record.m_nOwnerDbKey[nMember] != 0 )
						{
							bOwnerResolveNeeded = true;
							break;
						}
					}
				}

				if( bOwnerResolveNeeded == false )
				{
					for( IdmsRecord record : records )
					{
						for( int nMember = 0; record.m_szMemberSet[nMember] != null
								&& record.m_szMemberSet[nMember].length() > 0; nMember ++ )
						{
							if( record.m_nNextDbKey[nMember] != 0 )
							{
								bOwnerResolveNeeded = true;
								break;
							}
						}
					}
				}
			}
		}
		
		Composite optionsGroup = rightSide.MakeGroup( ctrl, SWT.NONE, new GridLayout( 2, false ),
			GridData.HORIZONTAL_ALIGN_CENTER, "GROUP_IDMS_RECORDSELECT_OPTIONS" );
		data = new GridData( SWT.LEFT, SWT.TOP, true, false );
		data.horizontalSpan = 2;
		optionsGroup.setLayoutData( data );

		rightSide.MakeLabel( optionsGroup, currEnv.Lang.GetText( "Options", new Object[] {}), SWT.LEFT, 0 );

		String[]	szControlLength = new String[]
										{
											currEnv.Lang.GetText( "Calculate Control Length from fields", new Object[] {}),
											currEnv.Lang.GetText( "Use MINIMUM ROOT LENGTH (%d) as Control Length", new Object[] {-1})
										};
		rightSide.MakeCombo( ctrl, szControlLength, SWT.READ_ONLY, 0, "COMBO_IDMS_CONTROLLENGTH", 450 );
		rightSide.MakeFiller( ctrl );
		
		if( bRedefOptionsNeeded )
		{
			Composite redefineGroup = rightSide.MakeGroup( ctrl, SWT.NONE, new GridLayout( 2, false ),
				GridData.HORIZONTAL_ALIGN_CENTER, "GROUP_IDMS_RECORDSELECT_REDEF" );
			data = new GridData( SWT.LEFT, SWT.TOP, true, false );
			data.horizontalSpan = 2;
			redefineGroup.setLayoutData( data );
	
			rightSide.MakeLabel(
				redefineGroup,	currEnv.Lang.GetText( "Use redefine up to level:", new Object[] {}) + "   ",
				SWT.LEFT, 0 );
	
			rightSide.MakeEdit( redefineGroup, "", "TEXT_IDMS_RECORDSELECT_REDEFINELEVEL", 50, 2 );
		}
		if( bOwnerResolveNeeded )
		{	
			Composite ownerResolveGroup = rightSide.MakeGroup( ctrl, SWT.NONE, new GridLayout( 1, false ),
				GridData.HORIZONTAL_ALIGN_CENTER, "GROUP_IDMS_RECORDSELECT_OWNER" );
			data = new GridData( SWT.LEFT, SWT.TOP, true, false );
			data.horizontalSpan = 2;
			ownerResolveGroup.setLayoutData( data );

			rightSide.MakeCheck( ownerResolveGroup, currEnv.Lang.GetText( "Resolve OWNER Relationships", new Object[] {}),
				"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE" );
			String[]	szNavOptions =
			{
				currEnv.Lang.GetText( "Disabled", new Object[] {}),
				currEnv.Lang.GetText( "Navigation pointers + data", new Object[] {}),
				currEnv.Lang.GetText( "Navigation pointers only", new Object[] {})
			};
	
			rightSide.MakeLabel(
				ownerResolveGroup, currEnv.Lang.GetText( "DBKEY navigation pointers:", new Object[] {}),
				SWT.LEFT, 0 );
			rightSide.MakeCombo( ownerResolveGroup, szNavOptions, SWT.READ_ONLY, 0,
				"COMBO_IDMS_RECORDSELECT_NAVPOINTERS", 200 );
		}

		Composite binaryGroup = rightSide.MakeGroup( ctrl, SWT.NONE, new GridLayout( 1, false ),
			GridData.HORIZONTAL_ALIGN_CENTER, "GROUP_IDMS_RECORDSELECT_BINARY" );
		data = new GridData( SWT.LEFT, SWT.TOP, true, false );
		data.horizontalSpan = 2;
		binaryGroup.setLayoutData( data );

		rightSide.MakeCheck( binaryGroup, currEnv.Lang.GetText( "RECORD data as binary", new Object[] {}),
				"CHECK_IDMS_RECORDSELECT_BINARYPAYLOAD" );

		BOSExpandItem	item = rightSide.setExpandItem( composite, -1, currEnv.Lang.GetText( "IDMS properties",
			new Object[] {}), null, "EXPANDITEM_AGENT_FILE_IDMS_RECORDSELECT", true );
		m_ExpItemList.add( item );

		currEnv.mainRightSide.addExpandItemButton( item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText(
			"Back to this step", new Object[] {}), "BACK_EXPANDITEM_AGENT_FILE_IDMS_RECORDSELECT" );

		Listener changeListener = new Listener()
		{
			@Override
			public void handleEvent( Event event )
			{
				// Only Modify and Selection events trigger a new check.
				if( event.type == SWT.Modify || event.type == SWT.Selection )
					checkObjects_Agent_File_IdmsRecordSelect();
			}
		};

		rightSide.addModifyListeners( ctrl, changeListener );
		// Stored values are loaded before the first check, so visibility and heights reflect the
		// restored settings.
		getValues_Agent_File_IdmsRecordSelect();
		// Runs the check a second time from the display timer, 50 ms after this page has been
		// built and the current event has returned, so the heights are computed again on the
		// finished page.
		dialog.getDisplay().timerExec( 50, new Runnable()
		{
			public void run()
			{
				checkObjects_Agent_File_IdmsRecordSelect();
			}
		} );
	}

	/**
	 * Shows or hides the option groups for the selected record and resizes the expand item to fit
	 * them.
	 */
	private void checkObjects_Agent_File_IdmsRecordSelect()
	{
		IdmsCollectedData	data = (IdmsCollectedData) m_ImportProps.get( "Agent_File_Idms_CollectedData" );
		ArrayList<IdmsRecord>	records = data.m_Records;
		
		// The expand item height is built up from fixed parts: 75 base, plus 70 with the record
		// combo or 20 without it, 40 for redefine, 90 for owner, 30 for binary and 31 for options.
		// For example, combo, redefine and binary give 75+70+40+30+31 = 246.
		int nHeight = 75;
		
		Display display = Display.getCurrent();
		org.eclipse.swt.graphics.Point p = display.getDPI();
		int	x = p.x;

		IdmsRecord				selectedRecord = null;
		// =======================================================================
		CCombo comboRecords = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_RECORDSELECT_RECORDS" );
		// The record combo exists only when there is more than one record.
		if( comboRecords != null )								// Record Select
		{
			String			szRecord = comboRecords.getText();

			for( IdmsRecord record : records )
			{
				if( record.m_szName.equals( szRecord ) )
				{
					selectedRecord = record;
					break;
				}
			}
			nHeight += 70;
		}
		else
		{
			// Without the record combo there is exactly one record to use. The page expects at
			// least one record.
			selectedRecord = records.get( 0 );
			nHeight += 20;
		}

		// Determine if Redefine or Owner options are needed
		boolean		bOptionsNeeded = false;

		if( selectedRecord != null )
		{
			// -------------------------------------------------------------------
			// COMBO_IDMS_CONTROLLENGTH
			// -------------------------------------------------------------------
			CCombo comboControlLength = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_CONTROLLENGTH" );
			if( comboControlLength != null )
			{
				String			szText = currEnv.Lang.GetText( "Use MINIMUM ROOT LENGTH (%d) as Control Length",
					new Object[] {selectedRecord.m_nMinRootLen} );
	
				// When item 1 is the current choice, the visible text is set as well, so it shows
				// the new length.
				comboControlLength.setItem( 1, szText );
				if( comboControlLength.getSelectionIndex() == 1 )
					comboControlLength.setText( szText );
			}
			
			Composite optionsGroup = (Composite) rightSide.getControl( m_compItemBar, "GROUP_IDMS_RECORDSELECT_OPTIONS" );

			// -------------------------------------------------------------------
			// GROUP_IDMS_RECORDSELECT_REDEF
			// -------------------------------------------------------------------
			Composite redefineGroup = (Composite) rightSide.getControl( m_compItemBar, "GROUP_IDMS_RECORDSELECT_REDEF" );
			if( redefineGroup != null )
			{
				if( selectedRecord.m_bUsesRedefines )
				{
					bOptionsNeeded = true;
					rightSide.showControl( redefineGroup );
					nHeight += 40;
				}
				else
				{
					rightSide.hideControl( redefineGroup );
				}
			}

			// -------------------------------------------------------------------
			// GROUP_IDMS_RECORDSELECT_OWNER
			// -------------------------------------------------------------------
			Composite ownerResolveGroup = (Composite) rightSide.getControl( m_compItemBar, "GROUP_IDMS_RECORDSELECT_OWNER" );
			if( ownerResolveGroup != null )
			{
				int			nMember;
				boolean		bOwnerResolveNeeded = false;

				for( nMember = 0; selectedRecord.m_szMemberSet[nMember] != null
						&& selectedRecord.m_szMemberSet[nMember].length() > 0; nMember ++ )
				{
					if( selectedRecord.m_nOwnerDbKey[nMember] != 0 )
					{
						bOwnerResolveNeeded = true;
						break;
					}
				}

				if( bOwnerResolveNeeded == false )
				{
					for( nMember = 0; selectedRecord.m_szMemberSet[nMember] != null
							&& selectedRecord.m_szMemberSet[nMember].length() > 0; nMember ++ )
					{
						if( selectedRecord.m_nNextDbKey[nMember] != 0 )
						{
							bOwnerResolveNeeded = true;
							break;
						}
					}
				}
		
				if( bOwnerResolveNeeded )
				{
					bOptionsNeeded = true;
					rightSide.showControl( ownerResolveGroup );
					nHeight += 90;
					Button checkOwnerResolve = (Button) rightSide.getControl( m_compItemBar, "CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE" );
					CCombo comboNavPointers = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS" );
					if( checkOwnerResolve != null && comboNavPointers != null )
					{
						// The navigation combo is usable only while owner resolution is checked.
						rightSide.enableControl( comboNavPointers, checkOwnerResolve.getSelection() );
					}
				}
				else
				{
					rightSide.hideControl( ownerResolveGroup );
					// When owner resolution does not apply, the check is cleared and the
					// navigation combo is reset to "Disabled", so no setting from an earlier
					// record carries over.
					Button checkOwnerResolve = (Button) rightSide.getControl( m_compItemBar, "CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE" );
					if( checkOwnerResolve != null )
						checkOwnerResolve.setSelection( false );
					CCombo comboNavPointers = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS" );
					if( comboNavPointers != null )
					{
						comboNavPointers.select( 0 );					// Off
						rightSide.enableControl( comboNavPointers, false );
					}
				}
			}

			// -------------------------------------------------------------------
			// GROUP_IDMS_RECORDSELECT_BINARY
			// -------------------------------------------------------------------
			Composite binaryGroup = (Composite) rightSide.getControl( m_compItemBar, "GROUP_IDMS_RECORDSELECT_BINARY" );
			if( binaryGroup != null )
			{
				nHeight += 30;
			}


			// -------------------------------------------------------------------
			// GROUP_IDMS_RECORDSELECT_OPTIONS
			// -------------------------------------------------------------------
			if( bOptionsNeeded )
			{
				rightSide.showControl( optionsGroup );
				nHeight += 31;
			}
			else
			{
				if( optionsGroup != null )
					rightSide.hideControl( optionsGroup );
			}
		}

		BOSExpandItem	item = rightSide.getExpandItem( m_compItemBar, "EXPANDITEM_AGENT_FILE_IDMS_RECORDSELECT" );

		if( item != null )
		{
			// Scale the height for higher screen resolutions
			if( x > 96 && x <= 120 )
			{
				// The compound assignment truncates back to int. For example, 246 * 1.2 = 295.2
				// becomes 295.
				nHeight *= 1.2;
			}
			else if( x > 120 && x <= 144 )
			{
				nHeight *= 1.4;
			}
			if( currEnv.fRAP )
			{
				nHeight *= 1.3;
			}

			item.setHeight( nHeight );

			// Collapsing and then expanding the item again makes it show at the height just set.
			item.setExpanded( false );
			item.setExpanded( true );
		}
	}

	/**
	 * Loads the stored import properties into this page's controls. Controls that were not created
	 * are skipped.
	 */
	private void getValues_Agent_File_IdmsRecordSelect()
	{
		CCombo combo = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_RECORDSELECT_RECORDS" );
		if( combo != null )
		{
			// ----------------------------------------------------------------------
			// Record selection
			// ----------------------------------------------------------------------
			String		szRecord = getPropertyValue( "Import_Agent_File_Idms_RecordSelect_Record" );

			// A stored record name that is no longer listed falls back to the first entry.
			int nSelect = combo.indexOf( szRecord );
			if( nSelect == -1 )
			{
				nSelect = 0;
				szRecord = combo.getItem( 0 );
			}
			combo.select( nSelect );
			combo.setText( szRecord );
		}

		// ----------------------------------------------------------------------
		// Control length
		// ----------------------------------------------------------------------
		CCombo comboControlLength = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_CONTROLLENGTH" );
		if( comboControlLength != null )
		{
			String		szControlLength = getPropertyValue( "Import_Agent_File_Idms_ControlLength_Type" );

			int nSelect = 0;	// Calculate control length
			if( szControlLength != null && szControlLength.length() > 0 )
			{
				// The stored value is the combo index itself, so 0 calculates the length from
				// fields and 1 uses the minimum root length.
				nSelect = Integer.parseInt( szControlLength );
			}
			comboControlLength.select( nSelect );
		}

		getPropertyValue_TextEdit( "Import_Agent_File_Idms_RecordSelect_RedefineLevel",
				"TEXT_IDMS_RECORDSELECT_REDEFINELEVEL" );
		getPropertyValue_CheckButton( "Import_Agent_File_Idms_RecordSelect_OwnerResolve",
				"CHECK_IDMS_RECORDSELECT_OWNER_RESOLVE" );
		getPropertyValue_CheckButton( "Import_Agent_File_Idms_RecordSelect_BinaryPayload",
				"CHECK_IDMS_RECORDSELECT_BINARYPAYLOAD" );

		CCombo	comboNav = (CCombo) rightSide.getControl( m_compItemBar, "COMBO_IDMS_RECORDSELECT_NAVPOINTERS" );
		if( comboNav != null )
		{
			String		szNavVal = getPropertyValue( "Import_Agent_File_Idms_RecordSelect_NavPointers" );

			// "Y" maps to "Navigation pointers + data" and "P" to "Navigation pointers only".
			// Anything else, including null, maps to "Disabled".
			int nIdx = 0; 
			if( "Y".equals( szNavVal ) )
				nIdx = 1;
			else if( "P".equals( szNavVal ) )
				nIdx = 2;
			comboNav.select( nIdx );
		}
	}

}
