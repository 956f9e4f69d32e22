package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the dialogs shown on the right side of the dashboard and the code around them.
 */
public class RightSide {
	/*
	 * this class is responsible to give the dialogs on the right side
	 *  and the code around
	 */

	public int gridCols;		

	/**
	 * The environment is fetched once, when the object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Opens the BigData connection dialog for the given control. The control's current text is
	 * read as ';'-separated settings to fill the fields. Apply writes a newly built setting back
	 * into the control, and Cancel writes back the old text. isSource chooses the source-side
	 * options over the target-side ones.
	 */
	public void chooseBigData( final String AgentName, final Control control, final boolean isSource ) {
		// set the startup 
		final String oldValue = getContentOfControl( control );
		// the old encrypted passwords, handed to encPwd when the settings are applied
		final String OldEncSaslPwd  = AgentCommunication.getValueParm( oldValue, "SASLpwd", ";" );
		final String OldEncSslKeyPwd= AgentCommunication.getValueParm( oldValue, "SSLKEYPWD", ";" );
		// long format flags of the current setting
		final int oldLF = AgentCommunication.parseInt( AgentCommunication.getValueParm( oldValue, "LF", ";" ) );
		// in this case we cannot change MMS, zero is default, so we have to save the old value and set back
		final int oldMMS = AgentCommunication.parseInt( AgentCommunication.getValueParm( oldValue, "MMS", ";" ) );
		// Reused as scratch for several stored values below.
		String temp = "";
		
		
		// The active dialog is saved here and handed back to removeDialog on Cancel and Apply.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog( 1 );
		// The initial width is stored as text data on the dialog.
		dialog.setData( "InitialWidth", "700" );
		
		// Header
		MakeHeader( dialog, currEnv.Lang.GetText( "Define BigData Connection" ), SWT.CENTER, 1 );
		MakeLine( dialog, 1 );

		//----------------
		// Init
		//----------------
		Composite BigDataInit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( BigDataInit, currEnv.Lang.GetText( "Protocol:" ), SWT.NULL, 3, null );
		CCombo CProtocol = MakeCombo(BigDataInit, null, SWT.READ_ONLY, SWT.DEFAULT, "PROTOCOL", 300 );
		// The source offers JSON only when the feature is present, but the text is set to JSON in
		// either case.
		if (isSource) {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_DBMS)) {
				CProtocol.add("JSON");
			}
			CProtocol.setText("JSON");
		} else {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)) {
				CProtocol.add("AVRO");
			}
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) {
				CProtocol.add("CSV");
			}
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
				CProtocol.add("JSON");
			}

			// A stored protocol wins. Otherwise JSON is preferred when its update feature is
			// present, and the first entry is used if not.
			if ( AgentCommunication.getValueParm( oldValue, "PROTOCOL", ";" ).equals( "JSON" ) ) {
				CProtocol.setText("JSON");
			} else if ( AgentCommunication.getValueParm( oldValue, "PROTOCOL", ";" ).equals( "AVRO" ) ) {
				CProtocol.setText("AVRO");
			} else if ( AgentCommunication.getValueParm( oldValue, "PROTOCOL", ";" ).equals( "CSV" ) ) {
				CProtocol.setText("CSV");
			} else {
				if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE)) {
					CProtocol.setText("JSON");
				} else {
					// select(0) picks the first protocol added above.
					CProtocol.select(0);
				}
			}
		}

		MakeLabel( BigDataInit, currEnv.Lang.GetText( "Layer:" ), SWT.NULL, 3, null );
		CCombo CLayer = MakeCombo(BigDataInit, null, SWT.READ_ONLY, SWT.DEFAULT, "LAYER", 300 );
		if (isSource) {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_DBMS)) {
				CLayer.add("Kafka");
			}
			// The source only ever lists Kafka, so index 0 is Kafka when the feature is present.
			CLayer.select(0);
		} else {
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE)) {
				CLayer.add("File");
			}
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE)) {
				CLayer.add("HDFS");
			}
			if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE)) {
				CLayer.add("Kafka");
			}
			// A stored layer wins. Otherwise Kafka is preferred when its update feature is
			// present, and the first entry is used if not.
			if ( AgentCommunication.getValueParm( oldValue, "LAYER", ";" ).equals( "File" ) ) {
				CLayer.setText("File");
			} else if ( AgentCommunication.getValueParm( oldValue, "LAYER", ";" ).equals( "Kafka" ) ) {
				CLayer.setText("Kafka");
			} else if ( AgentCommunication.getValueParm( oldValue, "LAYER", ";" ).equals( "HDFS" ) ) {
				CLayer.setText("HDFS");
			} else {
				if (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE)) {
					CLayer.setText("Kafka");
				} else {
					CLayer.select(0);
				}
			}
		}

		setExpandItem( BigDataInit, currEnv.Lang.GetText( "Protocol and Layer" ), "BDINIT", true );
		
		
		
		//----------------
		// JSON
		//----------------
		Composite BigDataJSON = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		// JSON for DBMS
		if (isSource) {
			// get the values for init
			int TNS = AgentCommunication.parseInt( AgentCommunication.getValueParm( oldValue, "TNS", ";" ) );
			// selection form
			Button radioTopic =  MakeRadio(BigDataJSON, currEnv.Lang.GetText( "Use topic name as table name" ), !temp.isEmpty(), "TABLEFROMTOPIC" );
			MakeFiller( BigDataJSON );
			final Button radioTable = MakeRadio(BigDataJSON, currEnv.Lang.GetText( "Read table name from field:" ), !temp.isEmpty(), "TABLEFROMFIELD" );
			final Text textTable = MakeEdit( BigDataJSON, AgentCommunication.getValueParm( oldValue, "TNF", ";" ), SWT.NULL, "TABLEFIELD", 300 );
			// Only the table-field radio makes the field name editable.
			Listener RadioListener = new Listener() {
				@Override public void handleEvent( Event e ) {
					switch( e.type ) {
					case SWT.Selection:
						Button button = (Button)e.widget;
						// Guards the cast result before comparing it with the radios.
						if (button != null) {
							if (button == radioTable) {
								textTable.setEditable(true);
								textTable.setEnabled(true);
							} else if (button == radioTopic) {
								textTable.setEditable(false);
								textTable.setEnabled(false);
							}
						}
						break;
					}
				}
			};
			radioTopic.addListener(SWT.Selection, RadioListener);
			radioTable.addListener(SWT.Selection, RadioListener);

			// TNS 0 means the table name is taken from the topic. Any other value selects the
			// field, matching the 0 and 1 written on Apply.
			if (TNS == 0) {
				radioTopic.setSelection( true );
				textTable.setEditable(false);
				textTable.setEnabled(false);
			} else {
				radioTable.setSelection( true );
				textTable.setEditable(true);
				textTable.setEnabled(true);
			}
		} else {
			MakeLabel( BigDataJSON, currEnv.Lang.GetText( "Additional information per field" ), SWT.NULL, 3, null );
			MakeFiller( BigDataJSON );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "List the Primarykey position:" ), SWT.NULL, 3, null );
			// LF holds one bit per JSON option: 1 field type, 2 primary key position, 4 maximum
			// display length, 8 data source type, 16 commit time stamp, 32 processing time stamp,
			// 64 recovery id and 128 SQL comment. These are the same values Apply sums.
			MakeCheck( BigDataJSON, "", (oldLF&2) == 2, "PKPOS" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "List the Field type:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&1) == 1, "SQLTYPE" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Maximum field display length:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&4) ==4 , "MAXFLDDISPLEN" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Display null values:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", AgentCommunication.getValueParm( oldValue, "PNV", ";" ).equals("1"), "PNV" );
			MakeLabel( BigDataJSON, currEnv.Lang.GetText( "Additional options per record" ), SWT.NULL, 3, null );
			MakeFiller( BigDataJSON );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Data source type:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&8) == 8, "DATASRCTYPE" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Time stamp of change and commit (UTC):" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&16) == 16, "TSCOMMIT" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Time stamp of processing (UTC):" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&32) ==32, "TSPROCESS" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "Unique Recovery ID:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&64) ==64, "URID" );
			MakeLabel( BigDataJSON, "    " + currEnv.Lang.GetText( "SQL comment:" ), SWT.NULL, 3, null );
			MakeCheck( BigDataJSON, "", (oldLF&128) ==128, "SQLCOMMENT" );
		}
		BOSExpandItem BDJSON = setExpandItem( BigDataJSON, currEnv.Lang.GetText( "Settings for JSON" ), "JSON", true );


		//----------------
		// AVRO 
		//----------------
		Composite BigDataAVRO = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		// The AVRO section reads the same oldLF but gives its own meaning to bits 1, 2, 4 and 256.
		// A value saved as JSON therefore preselects AVRO boxes by those bits.
		MakeLabel( BigDataAVRO, currEnv.Lang.GetText( "Additional schema information" ), SWT.NULL, 3, null );
		MakeFiller( BigDataAVRO );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Key position:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&2) == 2, "KEYPOS" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("SQL field type:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&256) == 256, "SQLFIELDTYPE" );
		MakeLabel( BigDataAVRO, currEnv.Lang.GetText( "Additional options per record" ), SWT.NULL, 3, null );
		MakeFiller( BigDataAVRO );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Display table name:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&1) == 1, "DISPTABLENAME" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Data source type:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&8) == 8, "DATASRCTYPE" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Time stamp of change and commit (UTC):"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&16) == 16, "TSCOMMIT" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Time stamp of processing (UTC):"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&32) ==32, "TSPROCESS" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("Unique Recovery ID:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&64) ==64, "URID" );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("SQL comment:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&128) ==128, "SQLCOMMENT" );
		MakeLabel( BigDataAVRO, currEnv.Lang.GetText( "Additional settings:" ), SWT.NULL, 3, null );
		MakeFiller( BigDataAVRO );
		MakeLabel( BigDataAVRO, "    " + currEnv.Lang.GetText("All fields as string:"), SWT.NULL, 3, null );
		MakeCheck( BigDataAVRO, "", (oldLF&4) == 4, "ALLFLDASSTRING" );
		BOSExpandItem BDAVRO = setExpandItem( BigDataAVRO, currEnv.Lang.GetText( "Settings for AVRO" ), "AVRO", true );

		
		//----------------
		// CSV
		//----------------
		Composite BigDataCSV = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( BigDataCSV, currEnv.Lang.GetText( "Column names in first row:" ), SWT.NULL, 3, null );
		MakeCheck( BigDataCSV, "", AgentCommunication.getValueParm( oldValue, "HL", ";" ).equals( "1" ), "COLUMNNAMES" );
		temp	= AgentCommunication.getValueParm( oldValue, "DECIMALPOINT", ";" );
		MakeLabel( BigDataCSV, currEnv.Lang.GetText( "Decimal point:" ), SWT.NULL, 3, null );
		// An empty decimal point defaults to "."; the quotation mark and delimiter below default
		// to '"' and ','.
		MakeEdit( BigDataCSV, temp.isEmpty() ? "." : temp, SWT.NULL, "DECIMALPOINT", 100 );
		// The four-argument call passes "" as the fallback value.
		temp	= AgentCommunication.getValueParm( oldValue, "QUOTES", ";", "" );
		MakeLabel( BigDataCSV, currEnv.Lang.GetText( "Quotation mark:" ), SWT.NULL, 3, null );
		MakeEdit( BigDataCSV, temp.isEmpty() ? "\"" : temp, SWT.NULL, "QUOTATIONMARK", 100 );
		temp = AgentCommunication.getValueParm( oldValue, "DELIMITER", ";" );
		MakeLabel( BigDataCSV, currEnv.Lang.GetText( "Delimiter:" ), SWT.NULL, 3, null );
		MakeEdit( BigDataCSV, temp.isEmpty() ? "," : temp, SWT.NULL, "SEPERATOR", 100 );
		BOSExpandItem BDCSV = setExpandItem( BigDataCSV, currEnv.Lang.GetText( "Settings for CSV" ), "CSV", true );
		
		
		//----------------
		// Kafka
		//----------------
		Composite BigDataKafka = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( BigDataKafka, currEnv.Lang.GetText( "Broker:" ), SWT.NULL, 3, null );
		MakeEdit( BigDataKafka, AgentCommunication.getValueParm( oldValue, "BROKERS", ";" ), SWT.NULL, "BROKER", 300 );
		MakeLabel( BigDataKafka, currEnv.Lang.GetText( "Topic:" ), SWT.NULL, 3, null );
		// A source reads TOPICS and a target reads TOPIC. Apply writes Topics and Topic in the
		// same way.
		final Text textTopic = MakeEdit( BigDataKafka, isSource ? AgentCommunication.getValueParm( oldValue, "TOPICS", ";" ) : 
															AgentCommunication.getValueParm( oldValue, "TOPIC", ";" ), SWT.NULL, "TOPIC", 300 );
		Menu contextMenu = new Menu (textTopic);
		textTopic.setMenu (contextMenu);
		// The menu is emptied and rebuilt each time it is shown, so items do not pile up over
		// repeated opens.
		contextMenu.addMenuListener (new MenuAdapter () {
			public void menuShown (MenuEvent e) {
				MenuItem [] items = contextMenu.getItems ();
				for (int i=0; i < items.length; i++) {
					items [i].dispose ();
				}
				
				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// The token is inserted at the caret, and the caret moves behind it. For
						// example, with "abc" and the caret at 1, choosing "<table>" gives
						// "a<table>bc" with the caret at 8.
						int nPos = textTopic.getCaretPosition();
						String szOrigin = textTopic.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						// At caret 0 nothing is copied before the token. At the end of the text
						// nothing is copied after it.
						if (nPos > 0) {
							szText = szOrigin.substring( 0, nPos );
						}
						szText += szCommand;
						if (nPos < szOrigin.length())
							szText += szOrigin.substring( nPos );
						textTopic.setText( szText );
						textTopic.setSelection( nPos + szCommand.length() );						
					}
				};
				
				MenuItem newItem = null;
				newItem = new MenuItem (contextMenu, 0);
				newItem.setText ( currEnv.Lang.GetText( "Table name" ) );
				newItem.setData ( "<table>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenu, 0);
				newItem.setText ( currEnv.Lang.GetText( "Target name" ) );
				newItem.setData ( "<target>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenu, 0);
				newItem.setText ( currEnv.Lang.GetText( "Transaction name" ) );
				newItem.setData ( "<luwname>" );
				newItem.addSelectionListener( menuHandler );
			}
		});		
				
		// SM not zero starts from the topic start. Zero starts from the newest message, matching
		// the 1 and 0 written on Apply.
		if (isSource) {
			// get the values for init
			int SM 				= AgentCommunication.parseInt( AgentCommunication.getValueParm( oldValue, "SM", ";" ) );
			 
			MakeRadio(BigDataKafka, currEnv.Lang.GetText( "Start replication from topic start" ), SM != 0, "TOPICFROMBEGINNING" );
			MakeRadio(BigDataKafka, currEnv.Lang.GetText( "Start replication from the most recent message" ), SM == 0, "TOPICFROMEND" );
		} else {
			int SL = AgentCommunication.parseInt( AgentCommunication.getValueParm( oldValue, "SYNCLVL", ";" ) );
			MakeLabel( BigDataKafka, currEnv.Lang.GetText( "Synchronize after each message:" ), SWT.NULL, 3, null );
			MakeCheck(BigDataKafka, "", SL == 1, "SYNCLVL" );
		}
		MakeLabel( BigDataKafka, currEnv.Lang.GetText( "Authentication:" ), SWT.NULL, 3, null );
		final CCombo CSASL = MakeCombo( BigDataKafka, null, SWT.READ_ONLY, SWT.DEFAULT, "Authentication", 300 );
		CSASL.add( currEnv.Lang.GetText( "NoAuth" ) );
		CSASL.add( "Kerberos" );
		CSASL.add( "SCRAM-SHA-256" );
		CSASL.add( "SCRAM-SHA-512" );
		temp = AgentCommunication.getValueParm( oldValue, "SASL", ";" );
		// A stored keytab selects Kerberos whatever SASL holds, so Kerberos takes priority over a
		// SCRAM setting.
		if (!AgentCommunication.getValueParm( oldValue, "KEYTAB", ";" ).isEmpty()) {
			CSASL.setText( "Kerberos" );
		} else if ( temp.equals( "Plain" ) ) {
			CSASL.setText( "Plain" );
		} else if ( temp.equals( "SCRAM-SHA-256" ) ) {
			CSASL.setText( "SCRAM-SHA-256" );
		} else if ( temp.equals( "SCRAM-SHA-512" ) ) {
			CSASL.setText( "SCRAM-SHA-512" );
		} else {
			// NoAuth is a translated text. Every comparison against it goes through the same
			// GetText call, so they must stay in step.
			CSASL.setText( currEnv.Lang.GetText( "NoAuth" ) );
		}
		BOSExpandItem BDKafka = setExpandItem( BigDataKafka, currEnv.Lang.GetText( "Settings for Kafka" ), "KAFKA", true );
		
		
		//----------------
		// File
		//----------------
		Composite BigDataFile = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( BigDataFile, currEnv.Lang.GetText("File name:"), SWT.NULL, 3, null );
		final Text textFile = MakeEdit( BigDataFile, AgentCommunication.getValueParm( oldValue, "FILE", ";" ), SWT.NULL, "FILENAME", 300);
		Menu contextMenuTF = new Menu (textFile);
		textFile.setMenu (contextMenuTF);
		contextMenuTF.addMenuListener (new MenuAdapter () {
			public void menuShown (MenuEvent e) {
				MenuItem [] items = contextMenuTF.getItems ();
				for (int i=0; i < items.length; i++) {
					items [i].dispose ();
				}
				
				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						int nPos = textFile.getCaretPosition();
						String szOrigin = textFile.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0) {
							szText = szOrigin.substring( 0, nPos );
						}
						szText += szCommand;
						if (nPos < szOrigin.length())
							szText += szOrigin.substring( nPos );
						textFile.setText( szText );
						textFile.setSelection( nPos + szCommand.length() );						
					}
				};
				
				MenuItem newItem = null;
				newItem = new MenuItem (contextMenuTF, 0);
				newItem.setText ( currEnv.Lang.GetText( "Table name" ) );
				newItem.setData ( "<table>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTF, 0);
				newItem.setText ( currEnv.Lang.GetText( "Target name" ) );
				newItem.setData ( "<target>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTF, 0);
				newItem.setText ( currEnv.Lang.GetText( "Transaction name" ) );
				newItem.setData ( "<luwname>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTF, 0);
				newItem.setText ( currEnv.Lang.GetText( "Current time stamp (UTC)" ) );
				newItem.setData ( "<timestamp_utc>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTF, 0);
				newItem.setText ( currEnv.Lang.GetText( "Current time stamp" ) );
				newItem.setData ( "<timestamp>" );
				newItem.addSelectionListener( menuHandler );
			}
		});		
		BOSExpandItem BDFile = setExpandItem( BigDataFile, currEnv.Lang.GetText( "File Settings" ), "FILE", true );
		
		
		//----------------
		// HDFS
		//----------------
		Composite BigDataHDFS = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		// PATH is stored as "server:port/path". For example, "host:8020/data/t" splits into
		// "host", "8020" and "/data/t". An empty PATH gives three empty fields, because max(0, -1)
		// turns each start or end into 0.
		String path = AgentCommunication.getValueParm( oldValue, "PATH", ";" );
		MakeLabel( BigDataHDFS, "Server:", SWT.NULL, 3, null );
		MakeEdit( BigDataHDFS, path.substring( 0, Math.max(0,path.indexOf(':')) ), SWT.NULL, "SERVER", 300 );
		MakeLabel( BigDataHDFS, "Port:", SWT.NULL, 3, null );
		Text textPort = MakeEdit( BigDataHDFS, path.substring( Math.max(0,path.indexOf(':')+1), Math.max(0,path.indexOf('/')) ), SWT.NULL, "PORT", 300 );
		// The port field gets a numeric verify listener.
		addNumericVerifyListener( BigDataHDFS, textPort );
		MakeLabel( BigDataHDFS, "Path:", SWT.NULL, 3, null );
		// The path keeps its leading '/', because Apply joins SERVER + ":" + PORT + PATH with no
		// separator before the path.
		final Text textHDFSFile = MakeEdit( BigDataHDFS, path.substring( Math.max(0,path.indexOf('/'))), SWT.NULL, "PATH", 300 );
		Menu contextMenuTH = new Menu (textHDFSFile);
		textHDFSFile.setMenu (contextMenuTH);
		contextMenuTH.addMenuListener (new MenuAdapter () {
			public void menuShown (MenuEvent e) {
				MenuItem [] items = contextMenuTH.getItems ();
				for (int i=0; i < items.length; i++) {
					items [i].dispose ();
				}
				
				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						int nPos = textHDFSFile.getCaretPosition();
						String szOrigin = textHDFSFile.getText();
						String szText = "";
						String szCommand = (String)e.widget.getData();
						if (nPos > 0) {
							szText = szOrigin.substring( 0, nPos );
						}
						szText += szCommand;
						if (nPos < szOrigin.length())
							szText += szOrigin.substring( nPos );
						textHDFSFile.setText( szText );
						textHDFSFile.setSelection( nPos + szCommand.length() );						
					}
				};
				
				MenuItem newItem = null;
				newItem = new MenuItem (contextMenuTH, 0);
				newItem.setText ( currEnv.Lang.GetText( "Table name" ) );
				newItem.setData ( "<table>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTH, 0);
				newItem.setText ( currEnv.Lang.GetText( "Target name" ) );
				newItem.setData ( "<target>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTH, 0);
				newItem.setText ( currEnv.Lang.GetText( "Transaction name" ) );
				newItem.setData ( "<luwname>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTH, 0);
				newItem.setText ( currEnv.Lang.GetText( "Current time stamp (UTC)" ) );
				newItem.setData ( "<timestamp_utc>" );
				newItem.addSelectionListener( menuHandler );

				newItem = new MenuItem (contextMenuTH, 0);
				newItem.setText ( currEnv.Lang.GetText( "Current time stamp" ) );
				newItem.setData ( "<timestamp>" );
				newItem.addSelectionListener( menuHandler );
			}
		});		
		BOSExpandItem BDHDFS = setExpandItem( BigDataHDFS, currEnv.Lang.GetText( "HDFS Settings" ), "HDFS", true );
		
		
		//----------------
		// AVRO files
		//----------------
		Composite AvroFiles = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( AvroFiles, currEnv.Lang.GetText( "Target size for an AVRO block:" ), SWT.NULL, 3, null );
		temp	= AgentCommunication.getValueParm( oldValue, "AVROBLOCKTARGETSIZE", ";" );
		// An empty block size defaults to "5M".
		if (temp.isEmpty()) temp = "5M";
		MakeEdit( AvroFiles, temp, SWT.NULL, "AVROBLOCKTARGETSIZE", 300 );
		MakeLabel( AvroFiles, currEnv.Lang.GetText( "Compression:" ), SWT.NULL, 3, null );
		CCombo CCompression = MakeCombo( AvroFiles, null, SWT.READ_ONLY, SWT.DEFAULT, "COMPRESSION", 300 );
		CCompression.add( "none" );
		CCompression.add( "Snappy" );
		temp = AgentCommunication.getValueParm( oldValue, "COMPRESSION", ";" );
		// Anything other than "Snappy" shows as "none".
		if (temp.equals( "Snappy" )) {
			CCompression.setText( "Snappy" );
		} else {
			CCompression.setText( "none" );
		}
		BOSExpandItem BDAF = setExpandItem( AvroFiles, currEnv.Lang.GetText( "AVRO file Settings" ), "AVFILE", true );
		
		//----------------
		// Kerberos
		//----------------
		Composite Kerberos = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( Kerberos, currEnv.Lang.GetText( "Keytab:" ), SWT.NULL, 3, null );
		MakeEdit( Kerberos, AgentCommunication.getValueParm( oldValue, "KEYTAB", ";" ), SWT.NULL, "KEYTAB", 300);
		MakeLabel( Kerberos, currEnv.Lang.GetText( "Principal:" ), SWT.NULL, 3, null );
		MakeEdit( Kerberos, AgentCommunication.getValueParm( oldValue, "PRINCIPAL", ";" ), SWT.NULL, "PRINCIPAL", 300);
		BOSExpandItem BDKerberos = setExpandItem( Kerberos, currEnv.Lang.GetText( "Kerberos Settings" ), "KERBEROS", true );

		
		//----------------
		// SASL
		//----------------
		Composite SASL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel(SASL, currEnv.Lang.GetText( "Username:" ), SWT.NULL, 3, null );
		MakeEdit( SASL, AgentCommunication.getValueParm( oldValue, "SASLuname", ";" ), SWT.NULL, "SASLUNAME", 300);
		MakeLabel(SASL, currEnv.Lang.GetText( "Password:" ), SWT.NULL, 3, null );
		// The stored password is shown decrypted. Apply encrypts it again, passing the old
		// encrypted value and AgentName.
		MakeEdit( SASL, AgentCommunication.decPwd(AgentCommunication.getValueParm( oldValue, "SASLpwd", ";" )), SWT.PASSWORD, "SASLPWD", 300);
		BOSExpandItem BDSASL = setExpandItem( SASL, currEnv.Lang.GetText( "Authentication Settings" ), "SASL", true );


		//----------------
		// SSL
		//----------------
		Composite SSL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		MakeLabel( SSL, currEnv.Lang.GetText( "Use SSL:" ), SWT.NULL, 3, null );
		// SSL starts checked only if a client certificate was stored.
		final Button bSSL = MakeCheck( SSL, "", !AgentCommunication.getValueParm( oldValue, "SSLCLIENTCERT", ";" ).isEmpty(), "USESSL" );
		MakeLabel( SSL, currEnv.Lang.GetText( "Client certificate:" ), SWT.NULL, 3, null );
		final Text SSLClientCert = MakeEdit( SSL, AgentCommunication.getValueParm( oldValue, "SSLCLIENTCERT", ";" ), SWT.NULL, "SSLCLIENTCERT", 300);
		MakeLabel( SSL, currEnv.Lang.GetText( "CA certificate:" ), SWT.NULL, 3, null );
		final Text SSLCert = MakeEdit( SSL, AgentCommunication.getValueParm( oldValue, "SSLCERT", ";" ), SWT.NULL, "SSLCERT", 300);
		MakeLabel( SSL, currEnv.Lang.GetText( "SSL key:" ), SWT.NULL, 3, null );
		final Text SSLKey = MakeEdit( SSL, AgentCommunication.getValueParm( oldValue, "SSLKEY", ";" ), SWT.NULL, "SSLKEY", 300);
		MakeLabel( SSL, currEnv.Lang.GetText( "SSL key password:" ), SWT.NULL, 3, null );
		final Text SSLKeyPwd = MakeEdit( SSL, AgentCommunication.decPwd(AgentCommunication.getValueParm( oldValue, "SSLKEYPWD", ";" )), SWT.PASSWORD, "SSLKEYPWD", 300);
		// The SSL check enables or disables all four SSL fields together. The timer at the end
		// fires it once so the start state follows the check.
		Listener SSLListener = new Listener(){
			@Override public void handleEvent( Event e ) {
				switch (e.type) {					
					case SWT.Selection:
						if (bSSL.getSelection()) {
							SSLCert.setEnabled( true);
							SSLClientCert.setEnabled( true);
							SSLKey.setEnabled( true);
							SSLKeyPwd.setEnabled( true);
						} else {
							SSLCert.setEnabled( false );
							SSLClientCert.setEnabled( false );
							SSLKey.setEnabled( false );
							SSLKeyPwd.setEnabled( false );
						}
						break;
				}
			}
		};
		bSSL.addListener( SWT.Selection, SSLListener );
		BOSExpandItem BDSSL = setExpandItem( SSL, currEnv.Lang.GetText( "SSL Settings" ), "SSL", true );

		
		//--------------------
		// Avro Schema Registry
		//--------------------
		Composite SchemaRegistry = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2 );
		// get the values
		temp = AgentCommunication.getValueParm( oldValue, "SchemaRegistry", ";" );
		// Each registry radio starts selected if its stored value is non-empty. Its text field is
		// editable only then.
		final Button radioCSR = MakeRadio( SchemaRegistry, currEnv.Lang.GetText( "Confluent Schema Registry:" ), !temp.isEmpty(), "RadioSRConfluent" );
		final Text textCSR = MakeEdit( SchemaRegistry, temp, SWT.NULL, "SCHEMAREGISTRY", 300 );
		if (temp.isEmpty()) {
			textCSR.setEditable(false);
			textCSR.setEnabled(false);
		} else {
			textCSR.setEditable(true);
			textCSR.setEnabled(true);
		}
		temp = AgentCommunication.getValueParm( oldValue, "HDFRegistry", ";" );
		final Button radioHSR = MakeRadio( SchemaRegistry, currEnv.Lang.GetText( "HDF Schema Registry:" ), !temp.isEmpty(), "RadioSRHDF" );
		final Text textHSR =  MakeEdit( SchemaRegistry, temp, SWT.NULL, "HDFREGISTRY", 300 );
		if (temp.isEmpty()) {
			textHSR.setEditable(false);
			textHSR.setEnabled(false);
		} else {
			textHSR.setEditable(true);
			textHSR.setEnabled(true);
		}
		temp = AgentCommunication.getValueParm( oldValue, "SchemaTopic", ";" );
		final Button radioST = MakeRadio( SchemaRegistry, currEnv.Lang.GetText( "Schema Topic:" ), !temp.isEmpty(), "RadioSRST" );
		final Text textST = MakeEdit( SchemaRegistry, temp, SWT.NULL, "SCHEMATOPIC", 300 );
		if (temp.isEmpty()) {
			textST.setEditable(false);
			textST.setEnabled(false);
		} else {
			textST.setEditable(true);
			textST.setEnabled(true);
		}
		// Selecting one registry radio enables its field and disables the other two, so only one
		// source is edited at a time.
		Listener RadioListener = new Listener() {
			@Override public void handleEvent( Event e ) {
				switch( e.type ) {
				case SWT.Selection:
					Button button = (Button)e.widget;
					if (button != null) {
						if (button == radioCSR) {
							textCSR.setEditable(true);
							textCSR.setEnabled(true);
							textHSR.setEditable(false);
							textHSR.setEnabled(false);
							textST.setEditable(false);
							textST.setEnabled(false);
						} else if (button == radioHSR) {
							textCSR.setEditable(false);
							textCSR.setEnabled(false);
							textHSR.setEditable(true);
							textHSR.setEnabled(true);
							textST.setEditable(false);
							textST.setEnabled(false);
						} else if (button == radioST) {
							textCSR.setEditable(false);
							textCSR.setEnabled(false);
							textHSR.setEditable(false);
							textHSR.setEnabled(false);
							textST.setEditable(true);
							textST.setEnabled(true);
						}
					}
					break;
				}
			}
		};
		radioCSR.addListener(SWT.Selection, RadioListener);
		radioHSR.addListener(SWT.Selection, RadioListener);		
		radioST.addListener(SWT.Selection, RadioListener);		
		BOSExpandItem BDSchemaRegistry = setExpandItem( SchemaRegistry, currEnv.Lang.GetText( "AVRO Schema Settings" ), "AVROSSSCHEMAREGISTRY", true );

		//
		//	Listener for dialogs
		//
		Listener cancelListener = new Listener() {
			@Override public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.MouseDown :	
						removeDialog( dialog, dialogSave );
						setContentForControl( control, oldValue );
						break;
				}
			}
		};
		Listener ProtocolListener = new Listener(){
			@Override public void handleEvent( Event e ) {
				switch (e.type) {
					case SWT.Selection:
						if (CProtocol.getText().equals("JSON")) {
							BDJSON.setVisible( true );
							BDCSV.setVisible( false );
							BDAVRO.setVisible( false );
							BDSchemaRegistry.setVisible( false );
							BDJSON.setExpanded( true );
							BDAF.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else if (CProtocol.getText().equals("AVRO")) {
							BDJSON.setVisible( false );
							BDCSV.setVisible( false );
							BDAVRO.setVisible( true );												
							BDAVRO.setExpanded( true );
							// The schema registry is shown only for AVRO over Kafka. The AVRO file
							// section is shown only for AVRO over File.
							if (CLayer.getText().equals("Kafka")) {
								BDSchemaRegistry.setVisible( true );
								BDSchemaRegistry.setExpanded( true );
							} else if (CLayer.getText().equals("File")) {
								BDAF.setVisible( true );
								BDAF.setExpanded( true );
							}
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else if (CProtocol.getText().equals("CSV")) {
							BDJSON.setVisible( false );
							BDCSV.setVisible( true);
							BDAVRO.setVisible( false );
							BDSchemaRegistry.setVisible( false );
							BDCSV.setExpanded( true );
							BDAF.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else {
							BDJSON.setVisible( false );
							BDCSV.setVisible( false );
							BDAVRO.setVisible( false );
							BDAF.setVisible( false );
							BDSchemaRegistry.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						}
						break;
				}
			}
		};
		CProtocol.addListener( SWT.Selection, ProtocolListener );
		
		
		Listener LayerListener = new Listener(){
			@Override public void handleEvent( Event e ) {
				switch (e.type) {
					case SWT.Selection:
						if (CLayer.getText().equals("Kafka")) {
							BDKafka.setVisible( true );
							BDKafka.setExpanded( true );
							BDFile.setVisible( false );
							BDHDFS.setVisible( false );
							BDKerberos.setVisible( true );					
							BDKerberos.setExpanded( true );
							BDSSL.setVisible( true );
							BDSSL.setExpanded( true );
							BDAF.setVisible( false );
							// Re-fires the authentication combo so the Kerberos and authentication
							// sections follow its current choice. This can hide the Kerberos
							// section that was just made visible.
							CSASL.notifyListeners(SWT.Selection, new Event());
							if (CProtocol.getText().equals("AVRO")) {
								BDSchemaRegistry.setVisible( true );
								BDSchemaRegistry.setExpanded( true );
							} else if (CProtocol.getText().equals("JSON")) {
								BDJSON.setVisible( true );
								BDJSON.setExpanded( true );
							}
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else if (CLayer.getText().equals("HDFS")) {
							BDHDFS.setVisible( true );
							BDHDFS.setExpanded( true );
							BDFile.setVisible( false );
							BDKafka.setVisible( false );
							BDKerberos.setVisible(true);
							BDSSL.setVisible( false );
							BDSASL.setVisible( false );
							BDKerberos.setExpanded( true );
							BDSchemaRegistry.setVisible( false );
							BDAF.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else if (CLayer.getText().equals("File")) {
							BDKafka.setVisible( false );
							BDHDFS.setVisible( false );
							BDFile.setVisible( true );
							BDFile.setExpanded( true );
							BDKerberos.setVisible(false);
							BDSASL.setVisible( false );
							// The AVRO file section belongs to the File layer only when the
							// protocol is AVRO.
							if (CProtocol.getText().equals("AVRO")) {
								BDAF.setVisible( true );
								BDAF.setExpanded( true );
							} else {
								BDAF.setVisible( false );
							}
							BDSchemaRegistry.setVisible( false );
							BDSSL.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						} else {
							BDKafka.setVisible( false );
							BDHDFS.setVisible( false );
							BDFile.setVisible( false );
							BDKerberos.setVisible(false );
							BDSSL.setVisible( false );
							BDAF.setVisible( false );
							BDSchemaRegistry.setVisible( false );
							sizeDialog( dialog );
							dialog.getShell().layout();
						}
						break;
				}
			}
		};
		CLayer.addListener( SWT.Selection, LayerListener );
		// Only the protocol listener is fired here. The layer listener is fired in the timer at
		// the end, because the authentication listener it relies on is attached later.
		CProtocol.notifyListeners(SWT.Selection, new Event());
		
		
		Listener SASLListener = new Listener(){
			@Override public void handleEvent( Event e ) {
				switch (e.type) {
					case SWT.Selection:
						if (CSASL.getText().equals( currEnv.Lang.GetText( "NoAuth" ) )) {
							BDKerberos.setVisible( false );
							BDKerberos.setExpanded( false );
							BDSASL.setVisible( false );
							BDSASL.setExpanded( false );
						} else if (CSASL.getText().equals( "Kerberos" )) {
							BDKerberos.setVisible( true );
							BDKerberos.setExpanded( true );
							BDSASL.setVisible( false );
							BDSASL.setExpanded( false );
						} else {
							BDKerberos.setVisible( false );
							BDKerberos.setExpanded( false );
							BDSASL.setVisible( true );
							BDSASL.setExpanded( true );
						}
						break;
				}
			}
		};
		CSASL.addListener( SWT.Selection, SASLListener );
		
		
		
		//
		//	Buttons & Listeners
		//

		// Buttons
		Composite compButtons = MakeGroup( dialog, SWT.NULL, new GridLayout( 3, true ), 0 );
		compButtons.setLayoutData( new GridData( SWT.FILL, SWT.BOTTOM, true, false, 3, 1 ) );
		GridData data = new GridData( SWT.CENTER, SWT.BOTTOM, true, false );
		data.horizontalSpan = 3;
		compButtons.setLayoutData( data );
		MakePush( compButtons, currEnv.Lang.GetText( "Cancel" ), cancelListener, "CANCEL" );

		// Listeners
		Listener testListener = new Listener() {
			@Override public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.MouseDown :
						// Without a connected agent the test does nothing.
						if (currEnv.Agent == null) break;
						String testConn = AgentCommunication.setValueParm( "", "BROKERS", getContentOfControl( dialog, "BROKER" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "VARIATION", "0", ";" );
						testConn = AgentCommunication.setValueParm( testConn, "KERBEROS", CSASL.getText().equals("Kerberos") ? "1" : "0", ";" );
						testConn = AgentCommunication.setValueParm( testConn, "SSL", bSSL.getSelection() ? "1" : "0", ";" );
						testConn = AgentCommunication.setValueParm( testConn, "PRINCIPAL", getContentOfControl( dialog, "PRINCIPAL" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "KEYTAB", getContentOfControl( dialog, "KEYTAB" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "SERVICENAME", getContentOfControl( dialog, "SERVICENAME" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "SSLCERT", getContentOfControl( dialog, "SSLCERT" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "SSLCLIENTCERT", getContentOfControl( dialog, "SSLCLIENTCERT" ), ";" );
						testConn = AgentCommunication.setValueParm( testConn, "SSLKEY", getContentOfControl( dialog, "SSLKEY" ), ";" );
						// For the test, passwords are encrypted without an old value or agent
						// name, unlike on Apply.
						testConn = AgentCommunication.setValueParm( testConn, "SSLKEYPWD", AgentCommunication.encPwd( getContentOfControl( dialog, "SSLKEYPWD" ), null, null ), ";" );
						// SASL user and password are sent only for the SCRAM choices, that is,
						// neither NoAuth nor Kerberos.
						if ( !CSASL.getText().equals(  currEnv.Lang.GetText( "NoAuth" ) ) 
								&& !CSASL.getText().equals(  "Kerberos" ) ) {
							testConn = AgentCommunication.setValueParm( testConn, "SASL", CSASL.getText(), ";" );
							testConn = AgentCommunication.setValueParm( testConn, "SASLuname", getContentOfControl( dialog, "SASLUNAME" ), ";" );
							testConn = AgentCommunication.setValueParm( testConn, "SASLpwd", AgentCommunication.encPwd( getContentOfControl( dialog, "SASLPWD" ), null, null ), ";" );
						}
						String CPReturn = currEnv.Agent.testKafkaConnection( testConn );
						// A reply that starts with eight '0' characters counts as success. Any
						// text after them is appended to the message. For example, "00000000broker
						// ok" shows the success text plus "broker ok".
						if ( CPReturn != null && ( CPReturn.length() >= 8 )  && CPReturn.substring( 0, 8 ).equals( "00000000" ) ) {
							MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION );
							String text = currEnv.Lang.GetText( "Connection test was successfully." );
							if ( CPReturn.length() > 8 ) {
								text += "\n\n" + CPReturn.substring( 8 );
							}
							messageBox.setMessage( text );
							messageBox.setText( Dashboard.ProductName );
							messageBox.open();
						}

						break;
					}
			}
		};
		final Control testButton = MakePush( compButtons, currEnv.Lang.GetText( "Connection test" ), testListener, "TEST" );
		// The connection test applies to Kafka only, so the button follows the layer combo.
		testButton.setVisible(CLayer.getText().equals("Kafka"));
		CLayer.addListener( SWT.Selection, new Listener() {
			@Override public void handleEvent ( Event e ) {
				testButton.setVisible(CLayer.getText().equals("Kafka"));
			}
		});
		
		Listener okListener = new Listener() {
			@Override public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.MouseDown :
						// The new value is built from scratch. Every key not written for the
						// chosen layer and protocol is dropped from the setting, except MMS, which
						// is copied back below.
						String newValue = AgentCommunication.setValueParm( "", "Layer", CLayer.getText(), ";" );
						newValue = AgentCommunication.setValueParm( newValue, "Protocol", CProtocol.getText(), ";" );
						if (CLayer.getText().equals("Kafka")) {
							newValue = AgentCommunication.setValueParm( newValue, "Brokers", getContentOfControl( dialog, "BROKER" ), ";" );
							if (isSource) {
								newValue = AgentCommunication.setValueParm( newValue, "Topics", getContentOfControl( dialog, "TOPIC" ), ";" );
								if (isControlChecked( dialog, "TOPICFROMBEGINNING" )) {
									newValue = AgentCommunication.setValueParm( newValue, "SM", "1", ";" );
								} else if (isControlChecked( dialog, "TOPICFROMEND" )) {
									newValue = AgentCommunication.setValueParm( newValue, "SM", "0", ";" );
								}
							} else {
								newValue = AgentCommunication.setValueParm( newValue, "Topic", getContentOfControl( dialog, "TOPIC" ), ";" );
								// Check boxes report their state as the text "true".
								newValue = AgentCommunication.setValueParm( newValue, "SyncLVL", getContentOfControl( dialog, "SYNCLVL" ).equals("true") ? 1 : 0, ";");
							}
							// Kerberos and SASL credentials are exclusive: only the block for the
							// chosen authentication is written.
							if (CSASL.getText().equals("Kerberos")) {
								newValue = AgentCommunication.setValueParm( newValue, "Keytab", getContentOfControl( dialog, "KEYTAB" ), ";" );
								newValue = AgentCommunication.setValueParm( newValue, "Principal", getContentOfControl( dialog, "PRINCIPAL" ), ";" );
							} else if (!CSASL.getText().equals(currEnv.Lang.GetText( "NoAuth" ))) {
								newValue = AgentCommunication.setValueParm( newValue, "SASL", CSASL.getText(), ";");
								newValue = AgentCommunication.setValueParm( newValue, "SASLuname", getContentOfControl( dialog, "SASLUNAME" ), ";");
								// The old encrypted SASL password and the agent name go to encPwd
								// along with the edited text.
								newValue = AgentCommunication.setValueParm( newValue, "SASLpwd", AgentCommunication.encPwd( getContentOfControl( dialog, "SASLPWD" ), OldEncSaslPwd, AgentName ), ";" );
							}
							if (bSSL.getSelection()) {
								newValue = AgentCommunication.setValueParm( newValue, "SSLCLIENTCERT", getContentOfControl( dialog, "SSLCLIENTCERT" ), ";");
								newValue = AgentCommunication.setValueParm( newValue, "SSLCERT", getContentOfControl( dialog, "SSLCERT" ), ";" );
								newValue = AgentCommunication.setValueParm( newValue, "SSLKEY", getContentOfControl( dialog, "SSLKEY" ), ";" );
								newValue = AgentCommunication.setValueParm( newValue, "SSLKEYPWD", AgentCommunication.encPwd( getContentOfControl( dialog, "SSLKEYPWD" ), OldEncSslKeyPwd, AgentName ), ";" );
							}							
							// A stored MMS of zero or less is not written, so zero stays the
							// default.
							if (oldMMS > 0) {
								newValue = AgentCommunication.setValueParm( newValue, "MMS", ""+oldMMS, ";" );
							}
						} else if (CLayer.getText().equals("File")) {
							newValue = AgentCommunication.setValueParm( newValue, "File", getContentOfControl( dialog, "FILENAME" ), ";" );
						} else if (CLayer.getText().equals("HDFS")) {
							// The parts are joined back into one value. For example, "host",
							// "8020" and "/data" give "host:8020/data".
							newValue = AgentCommunication.setValueParm( newValue, "Path", getContentOfControl( dialog, "SERVER" ) + ":" + getContentOfControl( dialog, "PORT" ) + getContentOfControl( dialog, "PATH" ), ";" );
							// For HDFS, Kerberos values are written only when a keytab was
							// entered; an empty principal alone is not saved.
							if (!getContentOfControl( dialog, "KEYTAB" ).isEmpty()) {
								newValue = AgentCommunication.setValueParm( newValue, "Keytab", getContentOfControl( dialog, "KEYTAB" ), ";" );
								newValue = AgentCommunication.setValueParm( newValue, "Principal", getContentOfControl( dialog, "PRINCIPAL" ), ";" );
							}
						}
						if (CProtocol.getText().equals("JSON")) {
							if (isSource) {
								if (isControlChecked( dialog, "TABLEFROMTOPIC" )) {
									newValue = AgentCommunication.setValueParm( newValue, "TNS", "0", ";" );
								} else if (isControlChecked( dialog, "TABLEFROMFIELD" )) {
									newValue = AgentCommunication.setValueParm( newValue, "TNS", "1", ";" );
									newValue = AgentCommunication.setValueParm( newValue, "TNF", getContentOfControl( dialog, "TABLEFIELD" ), ";" );
								}
							} else {
								// Flags are summed as bits. For example, field type, primary key
								// position and commit time stamp give 1 + 2 + 16 = 19.
								int Longformat = 0;
								// Shared keys such as DATASRCTYPE exist in both the JSON and AVRO
								// sections, so they are looked up inside this section and not in
								// the whole dialog.
								Longformat += getContentOfControl( BigDataJSON, "SQLTYPE" ).equals("true") ? 1 : 0;
								Longformat += getContentOfControl( BigDataJSON, "PKPOS" ).equals("true") ? 2 : 0;
								Longformat += getContentOfControl( BigDataJSON, "MAXFLDDISPLEN" ).equals("true") ? 4 : 0;
								Longformat += getContentOfControl( BigDataJSON, "DATASRCTYPE" ).equals("true") ? 8 : 0;
								Longformat += getContentOfControl( BigDataJSON, "TSCOMMIT" ).equals("true") ? 16 : 0;
								Longformat += getContentOfControl( BigDataJSON, "TSPROCESS" ).equals("true") ? 32 : 0;							
								Longformat += getContentOfControl( BigDataJSON, "URID" ).equals("true") ? 64 : 0;							
								Longformat += getContentOfControl( BigDataJSON, "SQLCOMMENT" ).equals("true") ? 128 : 0;
								// end of shared with avro
								newValue = AgentCommunication.setValueParm( newValue, "LF", Longformat + "", ";" );							
								newValue = AgentCommunication.setValueParm( newValue, "PNV", getContentOfControl( dialog, "PNV" ).equals("true") ? 1 : 0, ";" );
							}
						} else if (CProtocol.getText().equals("CSV")) {
							newValue = AgentCommunication.setValueParm( newValue, "DELIMITER", getContentOfControl( dialog, "SEPERATOR" ), ";" );
							newValue = AgentCommunication.setValueParm( newValue, "DECIMALPOINT", getContentOfControl( dialog, "DECIMALPOINT" ), ";" );
							newValue = AgentCommunication.setValueParm( newValue, "QUOTES", getContentOfControl( dialog, "QUOTATIONMARK" ), ";" );
							newValue = AgentCommunication.setValueParm( newValue, "HL", getContentOfControl( dialog, "COLUMNNAMES" ).equals("true") ? 1 : 0, ";" );							
						} else if (CProtocol.getText().equals("AVRO")) {
							// AVRO gives bits 1, 2 and 4 other meanings than JSON and adds bit
							// 256. Key position and SQL comment give 2 + 128 = 130.
							int Longformat = 0;
							Longformat += getContentOfControl( BigDataAVRO, "DISPTABLENAME" ).equals("true") ? 1 : 0;							
							Longformat += getContentOfControl( BigDataAVRO, "KEYPOS" ).equals("true") ? 2 : 0;
							Longformat += getContentOfControl( BigDataAVRO, "ALLFLDASSTRING" ).equals("true") ? 4 : 0;
							Longformat += getContentOfControl( BigDataAVRO, "DATASRCTYPE" ).equals("true") ? 8 : 0;
							Longformat += getContentOfControl( BigDataAVRO, "TSCOMMIT" ).equals("true") ? 16 : 0;
							Longformat += getContentOfControl( BigDataAVRO, "TSPROCESS" ).equals("true") ? 32 : 0;							
							Longformat += getContentOfControl( BigDataAVRO, "URID" ).equals("true") ? 64 : 0;							
							Longformat += getContentOfControl( BigDataAVRO, "SQLCOMMENT" ).equals("true") ? 128 : 0;
							Longformat += getContentOfControl( BigDataAVRO, "SQLFIELDTYPE" ).equals("true") ? 256 : 0;							
							newValue = AgentCommunication.setValueParm( newValue, "LF", Longformat + "", ";" );
							if (CLayer.getText().equals("Kafka")) {
								// Only the registry whose radio is selected is written. The others
								// are dropped even if their fields still hold text.
								if (radioCSR.getSelection()) {
									newValue = AgentCommunication.setValueParm( newValue, "SchemaRegistry", getContentOfControl( dialog, "SCHEMAREGISTRY" ), ";" );
								} 
								if (radioHSR.getSelection()) {
									newValue = AgentCommunication.setValueParm( newValue, "HDFRegistry", getContentOfControl( dialog, "HDFREGISTRY" ), ";" );
								}
								if (radioST.getSelection()) {
									newValue = AgentCommunication.setValueParm( newValue, "SchemaTopic", getContentOfControl( dialog, "SCHEMATOPIC" ), ";" );
								}
							} else if (CLayer.getText().equals("File")) {
								newValue = AgentCommunication.setValueParm( newValue, "COMPRESSION", CCompression.getText(), ";" );
								newValue = AgentCommunication.setValueParm( newValue, "AVROBLOCKTARGETSIZE", getContentOfControl( dialog, "AVROBLOCKTARGETSIZE" ), ";" );
							}
						}
						removeDialog( dialog, dialogSave );
						setContentForControl( control, newValue );
						break;
					}
			}
		};
		final Control okButton = MakePush( compButtons, currEnv.Lang.GetText( "Apply" ), SWT.FLAT, "SAVE", okListener, true );
		
		// name validation
		Listener ckeckNames = new Listener() {
			@Override public void handleEvent( Event e ) {
				String Id = (String)e.widget.getData();
				// Widgets without data are ignored.
				if (Id==null) return;
				
				// CSV decimal point, quote and delimiter must each be exactly one character.
				setControlProblem( dialog, "DECIMALPOINT", CProtocol.getText().equals("CSV") && getContentOfControl( dialog, "DECIMALPOINT" ).length() !=1, currEnv.Lang.GetText( "Please set a decimal point." ) );
				setControlProblem( dialog, "QUOTATIONMARK", CProtocol.getText().equals("CSV") && getContentOfControl( dialog, "QUOTATIONMARK" ).length() !=1, currEnv.Lang.GetText( "Please select a quote symbol." ) );
				setControlProblem( dialog, "SEPERATOR", CProtocol.getText().equals("CSV") && getContentOfControl( dialog, "SEPERATOR" ).length() !=1, currEnv.Lang.GetText( "Please set a delimiter." ) );
				setControlProblem( dialog, "BROKER", CLayer.getText().equals("Kafka") && getContentOfControl( dialog, "BROKER" ).isEmpty(), currEnv.Lang.GetText( "Please enter the ip:port of the broker." ) );
				setControlProblem( dialog, "TOPIC", CLayer.getText().equals("Kafka") && getContentOfControl( dialog, "TOPIC" ).isEmpty(), currEnv.Lang.GetText( "Please set a topic." ) );
				setControlProblem( dialog, "FILENAME", CLayer.getText().equals("File") && getContentOfControl( dialog, "FILENAME" ).isEmpty(), currEnv.Lang.GetText( "Please enter the filename." ) );
				// An AVRO file name must contain the <table> token.
				setControlProblem( dialog, "FILENAME", CLayer.getText().equals("File") && CProtocol.getText().equals("AVRO") && !getContentOfControl( dialog, "FILENAME" ).contains("<table>"), currEnv.Lang.GetText( "The name for an avro file must contain the token <table>." ) );
				setControlProblem( dialog, "SERVER", CLayer.getText().equals("HDFS") && getContentOfControl( dialog, "SERVER" ).isEmpty(), currEnv.Lang.GetText( "Please enter the ip of the hdfs server." ) );
				setControlProblem( dialog, "PORT", CLayer.getText().equals("HDFS") && getContentOfControl( dialog, "PORT" ).isEmpty(), currEnv.Lang.GetText( "Please enter the port for hdfs. It's configured in the core-site.xml as fs.defaultFS." ) );
				setControlProblem( dialog, "PATH", CLayer.getText().equals("HDFS") && getContentOfControl( dialog, "PATH" ).isEmpty(), currEnv.Lang.GetText( "Please enter the path for the document in the hdfs. You can use <table> as a token for the table name." ) );
				setControlProblem( dialog, "KEYTAB", CLayer.getText().equals("Kafka") && CSASL.getText().equals("Kerberos") && 
						 											getContentOfControl( dialog, "KEYTAB" ).isEmpty(), currEnv.Lang.GetText( "Please enter the path for the keytab." ) );
				setControlProblem( dialog, "PRINCIPAL", CLayer.getText().equals("Kafka") && CSASL.getText().equals("Kerberos") && 
						 											getContentOfControl( dialog, "PRINCIPAL" ).isEmpty(), currEnv.Lang.GetText( "Please enter the name of the principal." ) );
				setControlProblem( dialog, "SSLCLIENTCERT", CLayer.getText().equals("Kafka") && bSSL.getSelection() && 
						 											getContentOfControl( dialog, "SSLCLIENTCERT" ).isEmpty(), currEnv.Lang.GetText( "Please enter the path for the client certificate." ) );
				setControlProblem( dialog, "SSLKEY", CLayer.getText().equals("Kafka") && bSSL.getSelection() && 
						 											getContentOfControl( dialog, "SSLKEY" ).isEmpty(), currEnv.Lang.GetText( "Please enter the path for the SSL Key." ) );

				enableControl( okButton, !dialogHasProblems( dialog ) );
				enableControl( testButton, !dialogHasProblems( dialog ) );
			}		
		};
		addModifyListeners( dialog, ckeckNames );
		// Runs once 50 ms after scheduling, after every listener below has been registered. It
		// sends a Modify event to the Apply button. It then fires the layer combo, which in turn
		// fires the authentication combo, so the Kafka, File, HDFS, Kerberos, authentication and
		// SSL sections match the loaded values. It also fires the SSL check so the certificate
		// fields follow it. Firing these earlier would miss listeners that are not yet attached.
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override public void run() {
				okButton.notifyListeners(SWT.Modify, new Event());
				CLayer.notifyListeners(SWT.Selection, new Event());
				bSSL.notifyListeners(SWT.Selection, new Event());
			}
		});
				
		// show the dialog		
		showDialog( dialog, true );
	}
	

}
