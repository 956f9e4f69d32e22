package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Builds the process definition's section views and the dialog for adding optional sections that
 * are not yet shown.
 */
public class ProcessDefItems 
{
	// ------------------------------------------------------------------
	// Define references
	// ------------------------------------------------------------------
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	/**
	 * A section is offered only when its key is not yet present as an expand item in this view.
	 */
	private Composite showView;
	private AgentItems agentItem = new AgentItems();

	/**
	 * The environment is captured once, when the object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	// ------------------------------------------------------------------
	// Show a dialog to present all not available sections of a settings type
	// ------------------------------------------------------------------
	private void showNewSectionSelection(boolean fSpecial)
	{
		// The previous active dialog is kept so that closing this one, on every path, restores it.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2);

		// Add header elements
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Add some more settings to the process" , new Object[0] ), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 2);
		
		String szTmp;
		
		// Add a listbox to select new additional sections
		final org.eclipse.swt.widgets.List listBox = rightSide.MakeListBox(dialog, null, 0, "LIST");

		// Get all required startup parameters
		int iLUWManager;
		// A missing Output_Stage counts as 0. Stage 0 hides most processing sections; stage 2 or
		// more adds repository selection and decoupling.
		int iOutputStage            = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage"       , "0"));
		String szInputType          = getAndMarkParameterAsUsed("Input_Type"         , "");
		String szInputSourceType    = getAndMarkParameterAsUsed("Input_Source_Type"  , "");
		// Output_File_Type is read as a bit set and tested with masks further down.
		int    OutputFileType       = getAndMarkParameterFlagsAsUsed("Output_File_Type");
		String szOutputType         = getAndMarkParameterAsUsed("Output_Type"        , "");
		String szConnString         = "";
		
		// Every input type except CONTROL counts as a CDC process here, including the bulk and
		// compare types.
		boolean fIsCDCProcess = !szInputType.equals("CONTROL");
		
		// Check if the 'Disposition' section is available
		switch( szInputType  )	
		{
		case "CDC_LOG":
		case "BATCH_COMPARE":
		case "BULK_TRANSFER":
		case "FILE":
			if( rightSide.getExpandItem(showView, "DISPOSITIONSECTION"    ) == null)
			{
				String szAgentName = getAndMarkParameterAsUsed("Process_Input_On"     , "");
				String szPlatform = agentItem.getPlatformOfAgent(szAgentName);
				// Input file disposition is not offered when the input agent's platform name
				// starts with "z". The same platform check guards record length and parallel bulk
				// below.
				if( !szPlatform.startsWith("z") )
				{
					listBox.add( currEnv.Lang.GetText("Disposition of input files" , new Object[0] ));
				}
			}
		}
		if( rightSide.getExpandItem(showView, "DATADISPOSITIONSECTION") == null )
		{
			if( szInputType.equals("CDC_NRT") )
			{
				switch( szInputSourceType )
				{
				case "CICS_LOGSTREAM":
				case "POSTGRESQL":
				case "DATACOM":
				case "CDC_LOGSTREAM":
				case "VSAM_LOGSTREAM":
				case "VSAM":
					listBox.add( currEnv.Lang.GetText("Disposition of input data" , new Object[0] ));
					break;
				}
			}
		}
		if( rightSide.getExpandItem(showView, "BULKKEYSECTION"        ) == null )
		{
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				switch( szInputSourceType )
				{
				case "IDMS":
					szConnString = getAndMarkParameterAsUsed("Input_Source_Name.1"   , "");
					if( szConnString.isEmpty())
					{
						listBox.add( currEnv.Lang.GetText("Start and end key based limitation of input data access" , new Object[0] ));						
					}
					break;
					
				case "DATACOM":
				case "VSAM":
				case "DLI_BATCH":
					szConnString = getAndMarkParameterAsUsed("Input_Source_Name.1"   , "");
					if( szConnString.isEmpty())
					{
						listBox.add( currEnv.Lang.GetText("Start and end key based limitation of input data access" , new Object[0] ));						
					}
					break;
				
				case "ADABAS":
					szConnString = getAndMarkParameterAsUsed("ADABAS_Descriptor"   , "");
					// Unlike the other key-based sources, ADABAS offers the key limitation only
					// when a descriptor is already set. IDMS, DATACOM, VSAM and DLI_BATCH offer it
					// only while Input_Source_Name.1 is empty.
					if( !szConnString.isEmpty())
					{
						listBox.add( currEnv.Lang.GetText("Start and end key based limitation of input data access" , new Object[0] ));						
					}
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "ADABULKSECTION"       ) == null )
		{	
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				switch( szInputSourceType )
				{
				case "ADABAS":
					listBox.add( currEnv.Lang.GetText("Additional parameters for Adabas read access" , new Object[0] ));
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "DB2ICBULKSECTION"     ) == null )
		{	
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				switch( szInputSourceType )
				{
				case "DB2_ICOPY":
					listBox.add( currEnv.Lang.GetText("Additional parameters for DB2 Imagecopy processing" , new Object[0] ));
					break;
				}
			}
		}

		if( szInputSourceType.equals("DLI_BATCH") )
		{	
			if( rightSide.getExpandItem(showView, "DLIBATCHSECTION"   ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Segment access selection based upon DLI PSB" , new Object[0] ));
			}
		}

		if( rightSide.getExpandItem(showView, "BULKTABLEWHERESECTION") == null )
		{
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				switch( szInputSourceType )
				{
				case "DB2":
				case "MYSQL":
				case "MARIADB":
				case "DRDA":
				case "ODBC":
				case "ORACLE":
				case "MSSQL":
				case "POSTGRESQL":
				case "INFORMIX":
				case "TERADATA":
				case "EXASOL":
					// szConnString is reused here to hold the translated label, not a connection
					// string.
					szConnString = currEnv.Lang.GetText("WHERE clause based limitation of input data access" , new Object[0] );
					listBox.add( szConnString);
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "BUBCRECLENGTHSECTION" ) == null )
		{
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				switch( szInputSourceType )
				{
				case "FILE":
					szConnString = getAndMarkParameterAsUsed("Process_Input_On"     , "");
					szTmp = agentItem.getPlatformOfAgent(szConnString);
					if( !szTmp.startsWith("z") )
					{
						listBox.add( currEnv.Lang.GetText("Record length for sequential files" , new Object[0] ));
					}
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "PARALLELBULKSECTION") == null )
		{
			switch( szInputType  )	
			{
			case "BULK_TRANSFER":
				switch( szInputSourceType )
				{
				case "FILE":
				case "IDMS_BACKUP":
				case "IMS_UNLOAD":
				case "ADABAS_UNLOAD":
				case "DCD_UNLOAD":
				case "DCD_EXTRACT":
				case "DB2_ICOPY":
					szConnString = getAndMarkParameterAsUsed("Process_Input_On"     , "");
					szTmp = agentItem.getPlatformOfAgent(szConnString);
					if( !szTmp.startsWith("z") )
					{
						listBox.add( currEnv.Lang.GetText("Parallel bulk transfer processing" , new Object[0] ));
					}
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "PARALLELCDCSECTION") == null )
		{	
			// Parallel CDC preparation needs PIPE output, an output stage of at least 1, and bit 1
			// set in LUW_Manager. For example, LUW_Manager 3 qualifies and 2 does not.
			if( szOutputType.equals("PIPE") && (iOutputStage >= 1) )
			{	
				switch( szInputType  )	
				{
				case "CDC_LOG":
				case "CDC_NRT":
					szConnString = getAndMarkParameterAsUsed("LUW_Manager"   , "0");
					iLUWManager = AgentCommunication.parseInt(szConnString);
					if( (iLUWManager & 1) != 0 )
					{
						listBox.add( currEnv.Lang.GetText("Parallel data apply processing preparations" , new Object[0] ));
					}
					break;
				}
			}
		}

		if( rightSide.getExpandItem(showView, "PARALLELAPPLYSECTION") == null )
		{
			switch( szInputType  )	
			{
			case "PIPE":
				listBox.add( currEnv.Lang.GetText("Parallel processing and apply of data" , new Object[0] ));
				break;
			}
		}

		if( rightSide.getExpandItem(showView, "INPUTTIMESTAMPSECTION") == null )
		{
			switch( szInputType  )	
			{
			case "PIPE":
				listBox.add( currEnv.Lang.GetText("Data selection with timestamp range" , new Object[0] ));
				break;

			case "CDC_NRT":	
				switch( szInputSourceType )
				{
				case "BIGDATA":
				case "DLI":
					listBox.add( currEnv.Lang.GetText("Data selection with timestamp range" , new Object[0] ));
					break;

				default:
					// Other CDC_NRT sources get the timestamp range only in special mode.
					if( fSpecial )
					{
						listBox.add( currEnv.Lang.GetText("Data selection with timestamp range" , new Object[0] ));
					}
					break;
				}
				break;
			}
		}
			
		if( rightSide.getExpandItem(showView, "PROTOCOLSETTNGSSECTION") == null )
		{
			// Protocol settings are offered if any info flags are set or if either the log or the
			// bad file name is YES, in any letter case.
			boolean fNeedSettings = !getAndMarkParameterAsUsed("Output_Info_Flags"    , "").isEmpty();
			fNeedSettings |= getAndMarkParameterAsUsed("Output_Log_Name"        , "NO").equalsIgnoreCase("YES");
			fNeedSettings |= getAndMarkParameterAsUsed("Output_Bad_Name"        , "NO").equalsIgnoreCase("YES");
			
			if( fNeedSettings )
			{
				listBox.add( currEnv.Lang.GetText("Protocol settings" , new Object[0] ));
			}
		}

		if( rightSide.getExpandItem(showView, "NRTPARMSECTION" ) == null )
		{	
			switch( szInputType  )	
			{
			case "CDC_NRT":
				switch( szInputSourceType )
				{
				case "ADABAS":
				case "IDMS":
				case "IDMS_SQL":
				case "DB2":
				case "CICS_LOGSTREAM":
				case "CDC_LOGSTREAM":
				case "VSAM_LOGSTREAM":
				case "VSAM":
				case "DLI":
				case "DATACOM":
				case "ORACLE":
				case "MSSQL":
				case "MYSQL":
				case "MARIADB":
				case "INFORMIX":
				case "POSTGRESQL":

					listBox.add( currEnv.Lang.GetText("Realtime specific settings" , new Object[0] ));
					break;
				}
				break;
			}
		}

		if( rightSide.getExpandItem(showView, "RESTARTFILESECTION" ) == null )
		{	
			switch( szInputType  )	
			{
			case "FILE":
			case "CDC_NRT":
			case "CDC_LOG":
			case "PIPE":
			case "REMOTE":
				listBox.add( currEnv.Lang.GetText("State save settings" , new Object[0] ));
				break;
			}
		}

		if( rightSide.getExpandItem(showView, "DDLMANAGERSECTION"     ) == null )
		{
			switch( szInputType  )	
			{
			case "PIPE":
			case "REMOTE":
			case "FILE":
				listBox.add( currEnv.Lang.GetText("DDL replication" , new Object[0] ));
				break;
			case "CDC_LOG":
			case "CDC_NRT":
				switch( szInputSourceType )
				{
				case "DB2":
				case "ORACLE":
				case "MSSQL":
				case "ADABAS":
					listBox.add( currEnv.Lang.GetText("DDL replication" , new Object[0] ));
					break;
				}
				break;
			}
		}

		if( fSpecial )
		{
			if( rightSide.getExpandItem(showView, "DECOUPLINGSECTION"   ) == null )
			{
				// Decoupling needs special mode, an output stage above 1 and a non-PIPE output.
				if( iOutputStage > 1 && !szOutputType.equals("PIPE") )
				{
					switch( szInputType  )	
					{
					case "CDC_LOG":
					case "CDC_NRT":
						listBox.add( currEnv.Lang.GetText("Decoupling mechanisms" , new Object[0] ));
						break;
					}
				}
			}
		}
		if( rightSide.getExpandItem(showView, "IDMSRESOLVESECTION"  ) == null )
		{		
			if( iOutputStage > 0 )
			{
				boolean fNeedIDMSResolving = false;
				switch( szInputType  )	
				{
				case "REMOTE":
				case "PIPE":
				case "FILE":
					fNeedIDMSResolving = true;
					break;
				case "CDC_LOG":
				case "CDC_NRT":
					if( szInputSourceType.equals("IDMS") )
					{
						fNeedIDMSResolving = true;
					}
					break;
				}
				if( fNeedIDMSResolving )
				{
					listBox.add( currEnv.Lang.GetText("IDMS specific processing" , new Object[0] ));
				}
			}
		}
		if( iOutputStage > 1 )
		{
			if( rightSide.getExpandItem(showView, "OUTTARGETSELSECTION"   ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Repository replication based processing selection" , new Object[0] ));
			}
		}
		if( iOutputStage > 0 )
		{
			if( rightSide.getExpandItem(showView, "EXTPROCPARMSECTION"  ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Extended processing settings" , new Object[0] ));
			}
		}
		if( iOutputStage > 0 )
		{
			if( rightSide.getExpandItem(showView, "LUWMANAGERSECTION"   ) == null )
			{
				switch( szInputType  )	
				{
				case "BULK_TRANSFER":
				case "BATCH_COMPARE":
					listBox.add( currEnv.Lang.GetText("Transaction Management" , new Object[0] ));
					break;
				case "CDC_LOG":
				case "CDC_NRT":
				case "PIPE":
					if( iOutputStage > 0 )
					{
						// VSAM, VSAM_LOGSTREAM and BIGDATA sources never get transaction
						// management on the CDC and PIPE paths.
						if( !szInputSourceType.equals("VSAM") && !szInputSourceType.equals("VSAM_LOGSTREAM") && !szInputSourceType.equals("BIGDATA") )
						{
							listBox.add( currEnv.Lang.GetText("Transaction Management" , new Object[0] ));
						}
					}
					break;
				}
			}
		}
		if( iOutputStage > 0 )
		{
			if( rightSide.getExpandItem(showView, "TABLESELECTIONSECTION") == null )
			{
				switch( szInputType  )	
				{
				case "CDC_LOG":
				case "CDC_NRT":
				case "PIPE":
				case "FILE":
					if( !szInputSourceType.equals("BIGDATA" ))
					{
						listBox.add( currEnv.Lang.GetText("Select or exclude tables to capture" , new Object[0] ));
					}
					break;
				case "BULK_TRANSFER":
					switch( szInputSourceType )
					{
					case "IDMS_BACKUP":
					case "IDMS_SQL_BACKUP":
					case "IMS_UNLOAD":
						listBox.add( currEnv.Lang.GetText("Select or exclude tables to capture" , new Object[0] ));
						break;
					}
					break;
				}
			}
		}

		if( fIsCDCProcess )
		{
			if( rightSide.getExpandItem(showView, "INFOFILESECTION"     ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Information protocol writing" , new Object[0] ));
			}
		}
		if( rightSide.getExpandItem(showView, "LOADERPARMSECTION"  ) == null )
		{
			// Bit 0x10 of Output_File_Type turns on loader data generation.
			if( (OutputFileType & 0x10) != 0 )
			{
				listBox.add( currEnv.Lang.GetText("Loader data generation settings" , new Object[0] ));
			}
		}
		if( rightSide.getExpandItem(showView, "SEGMENTATIONSECTION"  ) == null )
		{
			boolean fNeedSection = false;
			if( szOutputType.equals("FILE") )
			{
				// A FILE output needs segmentation if bit 0x10 or bit 8 of Output_File_Type is
				// set; with neither bit, it needs it only at output stage 0.
				if( (OutputFileType & 0x10) != 0 )
				{
					fNeedSection = true;
				}
				else if( (OutputFileType & 8) != 0 )
				{
					fNeedSection = true;
				}
				else
				{	
					if( iOutputStage == 0 )
					{
						fNeedSection = true;
					}
				}
			}
			if( fNeedSection )
			{
				listBox.add( currEnv.Lang.GetText("Build output file segments" , new Object[0] ));
			}
		}
		if( rightSide.getExpandItem(showView, "POSTPROCESSINGSECTION") == null )
		{
			if( szOutputType.equals("FILE") )
			{
				listBox.add( currEnv.Lang.GetText("Output file post-processing" , new Object[0] ));
			}
		}
		// Exit references are offered when at least one of the three per-stage exit sections is
		// absent, the process is not CONTROL, and the combined EXITSECTION is absent.
		boolean fNeedExits = rightSide.getExpandItem(showView, "EXITSECTION_INPUT"  ) == null;
		fNeedExits        |= rightSide.getExpandItem(showView, "EXITSECTION_PROCESSING"  ) == null;
		fNeedExits        |= rightSide.getExpandItem(showView, "EXITSECTION_APPLYING"  ) == null;
		fNeedExits        &= fIsCDCProcess;
		if( fNeedExits && rightSide.getExpandItem(showView, "EXITSECTION"  ) == null )
		{
			listBox.add( currEnv.Lang.GetText("Exit references" , new Object[0] ));
		}
		if( rightSide.getExpandItem(showView, "SNIPPETSECTION") == null )
		{
			// Only current groupwide codings are checked. The entry is added once if at least one
			// coding is described as "CodeSnippet"; a null or empty result adds nothing.
			ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "" , TimeStamp.getNowUTC());
			if( ExitCodings != null )
			{
				if( ExitCodings.size() > 0 )
				{
					for( RepoExitCoding ExitCoding : ExitCodings)
					{
						if( !ExitCoding.m_szDescription.equals("CodeSnippet") )
						{
							continue;
						}
						listBox.add( currEnv.Lang.GetText("Code snippets" , new Object[0] ));
						break;
					}	
				}
			}
		}
		// Same rule as for exits, but without the CONTROL restriction.
		boolean fNeedDiag = rightSide.getExpandItem(showView, "DIAGNOSISSECTION_INPUT"  ) == null;
		fNeedDiag        |= rightSide.getExpandItem(showView, "DIAGNOSISSECTION_PROCESSING"  ) == null;
		fNeedDiag        |= rightSide.getExpandItem(showView, "DIAGNOSISSECTION_APPLYING"  ) == null;
		if( fNeedDiag && rightSide.getExpandItem(showView, "DIAGNOSISSECTION"  ) == null )
		{
			listBox.add( currEnv.Lang.GetText("Diagnosis settings" , new Object[0] ));
		}
		if( szInputType.equals("CDC_NRT") && szInputSourceType.equals("DB2") )
		{
			if( rightSide.getExpandItem(showView, "DB2UDTDIAGNOSISSECTION"  ) == null )
			{
				String szInputSourceName   = getAndMarkParameterAsUsed("Input_Source_Name"  , "");

				DataSourceItems dataSources = new DataSourceItems();
				String szAgentName = dataSources.getAgentOf     ("DB2" , szInputSourceName );
				String szConn      = dataSources.getConnectionStringOf("DB2" , szInputSourceName );
				szTmp = agentItem.getPlatformOfAgent(szAgentName);
				// This is offered only when the DB2 source's agent platform does not start with
				// "z" and its connection string contains SERVERCLASS=M.
				boolean fIsDB2UDT = !szTmp.startsWith("z");
				fIsDB2UDT         = fIsDB2UDT && szConn.contains("SERVERCLASS=M");
				if( fIsDB2UDT )
				{
					listBox.add( currEnv.Lang.GetText("Diagnosis settings for z/OS DB2 agentless realtime capturing" , new Object[0] ));
				}
			}
		}
		if( rightSide.getExpandItem(showView, "GENERALSETTINGSSECTION") == null )
		{
			listBox.add( currEnv.Lang.GetText("General settings" , new Object[0] ));
		}
		if( fIsCDCProcess )
		{
			if( rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION") == null )
			{
				boolean fNeedTCPIPSettings = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_INPUT"  ) == null;
				fNeedTCPIPSettings |= rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_PROCESSING"  ) == null;
				fNeedTCPIPSettings |= rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_APPLYING"  ) == null;
				if( fNeedTCPIPSettings )
				{
					String szInputOn   = getAndMarkParameterAsUsed("Process_Input_On"  , "");
					String szProcessOn = getAndMarkParameterAsUsed("Process_Staging_On" , "");
					String szOutputOn  = getAndMarkParameterAsUsed("Process_Apply_On" , "");

					// TCP/IP settings are dropped when input, staging and apply run on the same
					// agent, but REMOTE input or output always brings them back.
					if( szInputOn.equals(szProcessOn) )
					{
						if( szProcessOn.equals(szOutputOn) )
						{
							fNeedTCPIPSettings = false;
						}
					}
					if( szInputType.equals("REMOTE") )
					{
						fNeedTCPIPSettings = true;
					}
					if( szOutputType.equals("REMOTE") )
					{
						fNeedTCPIPSettings = true;
					}
					if( fNeedTCPIPSettings )
					{
						listBox.add( currEnv.Lang.GetText("TCP/IP settings" , new Object[0] ));
					}
				}
			}
		}

		if( fIsCDCProcess )
		{
			if( rightSide.getExpandItem(showView, "MONITORINGSECTION") == null )
			{
				listBox.add( currEnv.Lang.GetText("Statistics and monitoring" , new Object[0] ));
			}
		}

		if( fIsCDCProcess )
		{
			if( rightSide.getExpandItem(showView, "SIZESSECTION"              ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Storage allocations" , new Object[0] ));
			}
		}

		// LUW_Manager is read again here because iLUWManager is assigned above only on the
		// parallel CDC path. This section wants the exact value 3, not a single bit.
		szConnString = getAndMarkParameterAsUsed("LUW_Manager"   , "0");
		iLUWManager = AgentCommunication.parseInt(szConnString);
		if( rightSide.getExpandItem(showView, "ADDITIONALOUTPUTFILESSECTION"      ) == null )
		{
			if( szOutputType.equals("FILE") )
			{
				if( iOutputStage == 1 )
				{
					if( iLUWManager == 3 )
					{
						listBox.add( currEnv.Lang.GetText("Additional output files" , new Object[0] ));
					}
				}
			}
		}
		if( fSpecial )
		{
			if( rightSide.getExpandItem(showView, "SPECIALSECTION"        ) == null )
			{
				listBox.add( currEnv.Lang.GetText("Options for the expert" , new Object[0] ));
			}
		}
		if( rightSide.getExpandItem(showView, "LEFTOVERSSECTION"      ) == null )
		{
			listBox.add( currEnv.Lang.GetText("Manual settings" , new Object[0] ));
		}
		
		// Now prepare the dialog for customer view
		if( listBox.getItemCount() == 0 )
		{
			// With nothing left to add, the user is told so and the half-built dialog is removed
			// before any buttons are created.
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
			messageBox.setText    ( Dashboard.ProductName );
			messageBox.setMessage ( currEnv.Lang.GetText("There are no more additional settings available." , new Object[0] ));
			messageBox.open();
			rightSide.removeDialog(dialog, dialogSave);
			return;
		}
		// The list is sorted alphabetically by translated text. This does not affect dispatch,
		// because the select handler matches by text rather than by index.
		String[] newSections = listBox.getItems();
		Arrays.sort(newSections);	
		listBox.setItems(newSections);
		
		// The first row is preselected, so OK starts with a valid choice.
		listBox.select(0);

		rightSide.MakeLine(dialog, 2);

		// Add confirmation fields at bottom
		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");
		
		// Define listener for new selection
		Listener selectListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				// Check if the input was correct
				switch (event.type)
				{
					// A MouseDown, from the OK push, always proceeds. A double-click counts only
					// on the list and only with a selected row; every other event is ignored.
					case SWT.MouseDown:
						break;
						
					case SWT.MouseDoubleClick:
						if( event.widget.equals(listBox) && listBox.getSelectionIndex() != -1 )
						{
							break;
						}
						return;
						
					default:
						return;
				}
				
				// Show details of selected input
				int newSectionBelongsTo = -1;
				// The index comes from the preselection or from the user's choice, so it is not
				// expected to be -1 here.
				String section = listBox.getItem(listBox.getSelectionIndex());

				// Each branch matches the selected text against the same translated label that was
				// added to the list above. Changing a label in only one of the two places makes
				// that section unreachable from this dialog.
				if( section.equals( currEnv.Lang.GetText("Disposition of input files" , new Object[0] )) )
				{	
					showFileDispositionSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Disposition of input data" , new Object[0] )) && !getAndMarkParameterAsUsed("Input_Source_Type" , "").equals("DATACOM") )
				{	
					showDataDispositionCDCSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Disposition of input data" , new Object[0] )) && getAndMarkParameterAsUsed("Input_Source_Type" , "").equals("DATACOM") )
				{	
					showDataDispositionDatacomCDCSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Additional parameters for Adabas read access" , new Object[0] )) )
				{	
					showADABulkSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Additional parameters for DB2 Imagecopy processing" , new Object[0] )) )
				{	
					showDB2ICBulkSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Start and end key based limitation of input data access" , new Object[0] )) )
				{	
					showBulkKeySection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Segment access selection based upon DLI PSB" , new Object[0] )) )
				{	
					showDLIBatchSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("WHERE clause based limitation of input data access" , new Object[0] )) )
				{	
					showBulkTableWhereSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Record length for sequential files" , new Object[0] )) )
				{	
					showBUBCRecLengthSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Parallel bulk transfer processing" , new Object[0] )) )
				{	
					showParallelBulkSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Parallel data apply processing preparations" , new Object[0] )) )
				{	
					showParallelCDCSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Parallel processing and apply of data" , new Object[0] )) )
				{	
					showParallelApplySection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Data selection with timestamp range" , new Object[0] )) )
				{	
					showInputTimestampSelectionSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("State save settings" , new Object[0] )) )
				{	
					showRestartFilesSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("DDL replication" , new Object[0] )) )
				{	
					showDDLReplicationSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Decoupling mechanisms" , new Object[0] )) )
				{	
					newSectionBelongsTo = showDecouplingSection( true );
				}
				else if( section.equals( currEnv.Lang.GetText("Realtime specific settings" , new Object[0] )) )
				{	
					showNRTParmsSection( true );
					newSectionBelongsTo = 0;
				}
				else if( section.equals( currEnv.Lang.GetText("Transaction Management" , new Object[0] )) )
				{	
					showLUWManagerSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Select or exclude tables to capture" , new Object[0] )) )
				{	
					showTablesSelection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Information protocol writing" , new Object[0] )) )
				{	
					showInfoFileSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Loader data generation settings" , new Object[0] )) )
				{	
					showLoaderParmSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Extended processing settings" , new Object[0] )) )
				{	
					showExtendedProccessingParmSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Repository replication based processing selection" , new Object[0] )) )
				{	
					showOutputTargetSelectionSection( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Build output file segments" , new Object[0] )) )
				{	
					showSegmentationSection( true );
					newSectionBelongsTo = 2;
				}
				else if( section.equals( currEnv.Lang.GetText("Output file post-processing" , new Object[0] )) )
				{	
					showFilePostProcessingSection( true );
					newSectionBelongsTo = 2;
				}
				else if( section.equals( currEnv.Lang.GetText("Exit references" , new Object[0] )) )
				{	
					showExitsSection( true, "" );
				}
				else if( section.equals( currEnv.Lang.GetText("Code snippets" , new Object[0] )) )
				{	
					showSnippetsSection( true );
				}
				else if( section.equals( currEnv.Lang.GetText("Diagnosis settings" , new Object[0] )) )
				{	
					showDiagnosisSection( true, "" );
				}
				else if( section.equals( currEnv.Lang.GetText("Diagnosis settings for z/OS DB2 agentless realtime capturing" , new Object[0] )) )
				{	
					showDB2UDTDiagnosisSection( true );	
				}
				else if( section.equals( currEnv.Lang.GetText("General settings" , new Object[0] )) )
				{	
					showGeneralSettingsSection( true );
				}
					else if( section.equals( currEnv.Lang.GetText("TCP/IP settings" , new Object[0] )) )
				{	
					showTCPIPSettingsSection( true, "" );
				}
					else if( section.equals( currEnv.Lang.GetText("Protocol settings" , new Object[0] )) )
				{	
					showProtocolSettingsSection( true );
					newSectionBelongsTo = 2;
				}
				else if( section.equals( currEnv.Lang.GetText("Statistics and monitoring" , new Object[0] )) )
				{	
					showMonitoringSection( true );
				}
				else if( section.equals( currEnv.Lang.GetText("Storage allocations" , new Object[0] )) )
				{	
					showStorageSizesSection( true );
				}
				else if( section.equals( currEnv.Lang.GetText("Additional output files" , new Object[0] )) )
				{	
					showAdditionalOutputfilesSection(true);
				}
				else if( section.equals( currEnv.Lang.GetText("Options for the expert" , new Object[0] )) )
				{	
					showExpertOptionsSection( true );
				}
				else if( section.equals( currEnv.Lang.GetText("IDMS specific processing" , new Object[0] )) )
				{	
					showIDMSSpecifics( true );
					newSectionBelongsTo = 1;
				}
				else if( section.equals( currEnv.Lang.GetText("Manual settings" , new Object[0] )) )
				{	
					showManualSettingsSection( true );
				}
										
				// Close the dialog
				if( newSectionBelongsTo != 99 )
				{
					BOSExpandBar bar = (BOSExpandBar) rightSide.getControl("MAIN");
					if( bar != null )
					{
						// The last bar item is never touched. Items whose detail still has
						// problems keep their current state, and every other item is expanded only
						// if it matches newSectionBelongsTo, so -1 collapses them all.
						for( int i = 0; i < bar.getItemCount() - 1; i++ )
						{
							if( !rightSide.dialogHasProblems(bar.getItem(i).thisDetail) )
							{
								bar.getItem(i).setExpanded(i == newSectionBelongsTo);
							}
						}
					}
				}
					
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		final CLabel push = rightSide.MakePush(dialog, currEnv.Lang.GetText("OK" , new Object[0] ), selectListener, "SAVE");
		listBox.addListener(SWT.MouseDoubleClick, selectListener);
		
		// Check fields
		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID( e );
				// Events that carry no control ID are ignored.
				if( Id == null )
					return;

				// OK stays disabled while no row is selected.
				rightSide.setControlProblem( dialog, listBox, listBox.getSelectionIndex() == -1,
						currEnv.Lang.GetText("Please choose a setting.", new Object[0] ));
				
				rightSide.enableControl( push, !rightSide.dialogHasProblems( dialog ));
			}
		});
		// One Modify event is sent before the dialog is shown, so the check can run before any
		// user input.
		push.notifyListeners(SWT.Modify, new Event());
		
		// Activate the dialog
		rightSide.showDialog(dialog );
	}
}
