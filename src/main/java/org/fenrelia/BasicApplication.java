/*
 * Configures the RAP web application and builds the per-session state it runs on. configure runs
 * once at startup: it reads the debug and ini environment variables and the revision info, loads
 * global settings into Dashboard.mainEnv, then registers the favicon, theme, eight entry points
 * and one shared download handler. prepareNewEnvironment, called with a parent composite inside a
 * UI session, builds an Environment from mainEnv defaults, values restored from the session's
 * SettingStore and startup parameters. It binds that Environment to the UI session and to
 * Dashboard, and arranges for settings to be saved and resources released when the session is
 * destroyed. The background rescaling, parameter lookup and JavaScript action helpers all depend
 * on that RWT session context being current.
 */
package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.Application;
import org.eclipse.rap.rwt.application.ApplicationConfiguration;
import org.eclipse.rap.rwt.client.WebClient;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;
import org.eclipse.rap.rwt.client.service.StartupParameters;
import org.eclipse.rap.rwt.service.ResourceLoader;
import org.eclipse.rap.rwt.service.SettingStore;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class BasicApplication implements ApplicationConfiguration 
{
    @Override
    public void configure( final Application application ) 
    {
    	// The instance itself is discarded; only the side effect of constructing it matters, and
    	// it must come before any Dashboard static field is assigned below.
    	new Dashboard(); // initialize the "static" code first
    	
        String ev = System.getenv("_DEBUG");
    	// Debug mode is on only when _DEBUG equals "Yes" ignoring case, so "yes" or "YES" enable
    	// it and "1" or "true" do not.
    	Dashboard.fDebug = (ev != null && ev.equalsIgnoreCase("Yes"));
    	System.out.println( "Debug mode: " + Dashboard.fDebug );
    	System.out.println( "Working Directory = " + System.getProperty("user.dir"));   
    	
        ev = System.getenv("_DASHBOARD_INI");
    	// The override is applied before LoadSettings runs further down, so it can only take
    	// effect if it is set at this point.
    	if( ev != null ) Dashboard.IniGivenFile = ev;
        
    	// read file with revision information
    	try
    	{
    		// If the resource is missing, is becomes null and load throws; the empty catch then
    		// leaves SubVersionId and SubVersionRev at whatever they held before, rather than at
    		// "n/f".
    		InputStream is = Dashboard.class.getResourceAsStream( "RevisionInfo.txt" );
    		Properties RevInfo = new Properties();
	        RevInfo.load( is );
	        // "n/f" is used only when the file loads but lacks the key.
	        Dashboard.SubVersionId = RevInfo.getProperty( "RevInfo", "n/f" );
	        Dashboard.SubVersionRev = RevInfo.getProperty( "SubVersionRev", "n/f" );
	        is.close();
    	} catch( Exception e ) {};

    	Dashboard.LoadSettings();
    	
        // The literal "<agent server>" value left in the settings is replaced by the loopback
        // address, so an unconfigured install connects to an agent on the same host.
        if( Dashboard.mainEnv.szAgentIP.equals("<agent server>"))
        	Dashboard.mainEnv.szAgentIP = "127.0.0.1";
        
        // language specific resources/strings/texts
        Dashboard.mainEnv.Lang = new Globalization(Dashboard.mainEnv.szLanguage);          	
        
        Dashboard.BrandingSettings = SWTHelper.getBrandingSettings("/theme.ini");

        application.addResource( "favicon.png", new ResourceLoader() 
        {
          public InputStream getResourceAsStream( String resourceName ) throws IOException
          {
            // The requested resourceName is ignored; every favicon request resolves the "icon"
            // branding entry at request time, so the path read from theme.ini must be a classpath
            // resource relative to this loader class.
            return getClass().getResourceAsStream(SWTHelper.getBrandingSetting(Dashboard.BrandingSettings, "icon"));
          }
        });

        // The theme CSS comes from the "CSSTheme" branding entry and is registered under the same
        // theme id that the entry point properties below refer to.
        application.addStyleSheet( "application.theme", SWTHelper.getBrandingSetting(Dashboard.BrandingSettings, "CSSTheme"));
                
        // One map is shared by all entry points, so every path gets the same page title, favicon
        // and theme.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put( WebClient.PAGE_TITLE, "Example Dashboard" );
        properties.put( WebClient.FAVICON, "favicon.png" );
        properties.put( WebClient.THEME_ID, "application.theme" );
        
        // Each URL path starts its own entry point class. All of them share the configuration
        // above and the single download handler registered next.
        application.addEntryPoint( "/RDRS"			, EntryPointDashboard	.class, properties );
        application.addEntryPoint( "/DataSource"	, EntryPointDataSource	.class, properties );
        application.addEntryPoint( "/OutputTarget"	, EntryPointOutputTarget.class, properties );
        application.addEntryPoint( "/MetaData"	 	, EntryPointMetaData	.class, properties );
        application.addEntryPoint( "/Import"	 	, EntryPointImport		.class, properties );
        application.addEntryPoint( "/ProcessDef"	, EntryPointProcessDef	.class, properties );
        application.addEntryPoint( "/ProcessList"	, EntryPointProcessList	.class, properties );
        application.addEntryPoint( "/Explain"		, EntryPointExplain	 	.class, properties );
        
        // one download service handler for all sessions
        application.addServiceHandler( "downloadServiceHandler", new DownloadServiceHandler() );
        
    	application.setOperationMode(Application.OperationMode.SWT_COMPATIBILITY); // enable the RAP layer compatible with SWT
    }

    
    /**
     * Uses a three-column grid for the main composite.
     */
    public static Environment prepareNewEnvironment( Composite parent ) 
    {
    	return prepareNewEnvironment( parent, 3 );
    }
    
    public static Environment prepareNewEnvironment( Composite parent, int numColumns ) 
    {
    	// Each call creates a fresh Environment, so every RAP UI session gets its own state, while
    	// Dashboard.mainEnv holds the global defaults copied from below.
    	Environment currEnv = new Environment();

    	// Remember preferences in SettingStore (server-side session store) - for separation per rap session
        SettingStore st = RWT.getSettingStore();
    	
    	// Storing the Environment as a session attribute and passing it to
    	// Dashboard.setEnvironment lets checkBackgroundImageSize and other code find it later
    	// through Dashboard.getEnvironment.
    	UISession session = RWT.getUISession();
    	session.setAttribute( "currEnv", currEnv );
    	Dashboard.setEnvironment( currEnv );
    	
    	// The listener captures currEnv and the SettingStore st from this call, so on session end
    	// it saves the values of this session's Environment and not those of any other session.
    	session.addUISessionListener( new UISessionListener()
    	{
			@Override
			public void beforeDestroy(UISessionEvent event) 
			{
		    	Dashboard.WriteTrace( "In UISessionListener beforeDestroy" );
				// Settings are saved first, while Lang and Agent still exist; everything after
				// this releases resources.
				SaveUserSettings( currEnv, st );

		    	if( currEnv.Agent != null )
		    	{
		    		currEnv.Agent.disconnectAgent( true );
		    		currEnv.Agent = null;
		    	}
		    	if( currEnv.Lang != null )
		    	{
		    		currEnv.Lang.dispose();
		    		currEnv.Lang = null;
		    	}
		    	// Files recorded in RAPSessionFiles are deleted one by one; a failure on one file
		    	// is ignored and the loop goes on with the next.
		    	for( String filename: currEnv.RAPSessionFiles )
		    	{
		    		try {
			    		(new File( filename )).delete();
		    		}
		    		catch( Exception e )
		    		{
		    			
		    		}
		    	}
		    	
		    	SWTResourceManager.dispose();  
			}
    		
    	});
		
		// initialize new dashboard for this environment
        new Dashboard( currEnv );
        
        // Agent connection, SSL keystore and protocol range settings are copied from mainEnv
        // unchanged; RestoreUserSettings below does not touch any of them.
        currEnv.szAgentIP 				= Dashboard.mainEnv.szAgentIP;
        currEnv.iAgentPort 				= Dashboard.mainEnv.iAgentPort;
        currEnv.fAgentSSLConnect 		= Dashboard.mainEnv.fAgentSSLConnect; 
        currEnv.szConnectKeyStore 		= Dashboard.mainEnv.szConnectKeyStore; 
        currEnv.szConnectKeyStorePwd	= Dashboard.mainEnv.szConnectKeyStorePwd; 
        currEnv.szConnectProvider 		= Dashboard.mainEnv.szConnectProvider; 
        
        currEnv.nMinProtoVer			= Dashboard.mainEnv.nMinProtoVer;
        currEnv.nMaxProtoVer			= Dashboard.mainEnv.nMaxProtoVer;

        currEnv.GroupId					= Dashboard.mainEnv.GroupId;
        currEnv.iHeartbeatInterval		= 0; // no watchdog
        currEnv.fRAP					= true;
        currEnv.fConnectToAgent			= true;
        
        currEnv.fShowLogon				= Dashboard.mainEnv.fShowLogon;
        // Stored credentials are copied only when no logon dialog is shown; otherwise the user
        // supplies them, or they come from restored settings or startup parameters.
        if( ! currEnv.fShowLogon )
        {
        	currEnv.szUsername	  	= Dashboard.mainEnv.szUsername;
        	currEnv.szPwd			= Dashboard.mainEnv.szPwd;
        }
        
        // RESTORE PREVIOUS USER SETTINGS/VALUES
        RestoreUserSettings( currEnv, st );
        
        // RestoreUserSettings may have changed szLanguage. When it still matches the global
        // language, the already loaded mainEnv.Lang is cloned instead of loading the language
        // resources again.
        if( currEnv.szLanguage.equals( Dashboard.mainEnv.szLanguage ))
			currEnv.Lang = Dashboard.mainEnv.Lang.clone();			
		else {
	        // language specific resources/strings/texts
	        currEnv.Lang = new Globalization( currEnv.szLanguage );
		}
        
        // get server path+port from request
        HttpServletRequest request = RWT.getRequest();
        String protocol = request.getScheme();
        String serverAddress = request.getServerName();
        int port = request.getServerPort();
        // The URL is built from the request as scheme, "://", server name, ":", port and "/", and
        // the port is always written, even the default one.
        currEnv.szServerPort = protocol + "://" + serverAddress + ":" + port + "/";   
        
        currEnv.fIsHttpsSession = protocol.equalsIgnoreCase("https");
        
        try 
        {
            // If the remote address cannot be resolved, the catch leaves fIsLocalhostSession at
            // its Environment default.
            InetAddress addr = InetAddress.getByName(request.getRemoteAddr());
            currEnv.fIsLocalhostSession = addr.isLoopbackAddress();
        } catch (UnknownHostException e) {};
        
        // The clipboard is allowed for a loopback client or an https session; a remote plain http
        // session gets false.
        currEnv.fRAPCanClipboard =  currEnv.fIsLocalhostSession || currEnv.fIsHttpsSession;
        Dashboard.WriteTrace( "RAP session can use clipboard: " + currEnv.fRAPCanClipboard + " (local: " + currEnv.fIsLocalhostSession + ", https: " + currEnv.fIsHttpsSession + ")");

        
    	// take values from the startup parameters, if given
    	StartupParameters parms = RWT.getClient().getService( StartupParameters.class );
    	// Startup parameters are applied after RestoreUserSettings, so a non-empty URL parameter
    	// overrides both the mainEnv defaults and the values stored for the session.
    	currEnv.GroupId		= getParameterValue( parms, "GroupId"	, currEnv.GroupId );
    	currEnv.szUsername	= getParameterValue( parms, "Username"	, currEnv.szUsername );
    	currEnv.szPwd		= getParameterValue( parms, "Pwd"		, currEnv.szPwd );

    	
    	// pass parent and display to other components
    	currEnv.mainDisplay = parent.getShell().getDisplay();
    	currEnv.mainShell = parent.getShell();

        // MAIN COMPOSITE (PROGRAM AREA)
    	currEnv.mainComposite = parent;

        // The grid has no outer margins and 10 pixels of spacing between cells; numColumns sets
        // the number of columns.
        GridLayout data = new GridLayout( numColumns, false );
        data.marginWidth  = 0;
        data.marginHeight = 0;
        data.horizontalSpacing = 10;
        data.verticalSpacing   = 10;
    	currEnv.mainComposite.setLayout( data );

    	// The Window fields record the whole shell size, not the composite client area, and the
    	// Resize listener keeps them current.
    	Point point = currEnv.mainShell.getSize();
		currEnv.WindowLeft = 0;
		currEnv.WindowTop = 0;
		currEnv.WindowWidth = point.x;
		currEnv.WindowHeight = point.y;
		
    	SWTHelper.setBranding();
        // INHERIT_FORCE makes children draw the composite's background image behind them.
        currEnv.mainComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        currEnv.mainComposite.setBackgroundImage( currEnv.backgroundImage );
        
    	// On every resize the window fields are refreshed, and the background is rescaled unless
    	// the composite has already been disposed.
    	currEnv.mainComposite.addListener(SWT.Resize, new Listener() {
    			@Override
    			public void handleEvent(Event e) {
    				Point point = currEnv.mainShell.getSize();
    				currEnv.WindowLeft = 0;
    				currEnv.WindowTop = 0;
    				currEnv.WindowWidth = point.x;
    				currEnv.WindowHeight = point.y;
    				if( currEnv.mainComposite.isDisposed() ) return;
    				checkBackgroundImageSize();
    			}
    		});

    	return currEnv;
    }
    
    
	/**
	 * The original image is scaled to cover the client area while keeping its aspect ratio.
	 * Example: an image of 1600x900 (ratio about 1.78) on a 1000x800 area becomes 1422x800; on a
	 * 1600x600 area, 600 times 1.78 gives 1066, which is narrower than 1600, so the width becomes
	 * 1600 and the height 1600 / 1.78 = 900.
	 */
	public static void checkBackgroundImageSize()
	{
		// The Environment comes from Dashboard and not from a parameter, so this only works after
		// prepareNewEnvironment has registered it for the current session.
		Environment currEnv = Dashboard.getEnvironment();

		if( currEnv.backgroundImage == null ) return;
		
		Rectangle ClientRect = currEnv.mainComposite.getClientArea();
		// A zero-sized client area, as before the first layout, is skipped to avoid scaling to
		// zero width or height.
		if( ClientRect.width == 0 || ClientRect.height == 0 ) return;
		
		// Scaling always starts from currEnv.backgroundImage and never from the current scaled
		// image, so repeated resizes do not add up quality loss.
		ImageData imgData = currEnv.backgroundImage.getImageData();

		Rectangle ImageRect = currEnv.backgroundImage.getBounds();
		double ImageRatio = (double)ImageRect.width / (double)ImageRect.height;

		ClientRect.width	= (int)((double)ClientRect.height * ImageRatio);
		
		// getClientArea is read again here because ClientRect.width was just overwritten with the
		// ratio-based width.
		if( ClientRect.width < currEnv.mainComposite.getClientArea().width )
		{
			ClientRect.width	= currEnv.mainComposite.getClientArea().width;
			ClientRect.height	= (int)((double)ClientRect.width / ImageRatio);
		}
		
		imgData = imgData.scaledTo( ClientRect.width, ClientRect.height );
		// Each call creates a new Image on mainDisplay, which then belongs to the composite until
		// it is replaced or the composite is disposed.
		Image scaledImage = new Image( currEnv.mainDisplay, imgData );
		
    	// backgroundImage nur disposen, wenn es nicht das Original ist !!!
		Image oldImage = currEnv.mainComposite.getBackgroundImage();
		if( oldImage != null && ! oldImage.isDisposed() && ! oldImage.equals( currEnv.backgroundImage ))
			oldImage.dispose();
		
		currEnv.mainComposite.setBackgroundImage( scaledImage );
		
		// The Dispose handler frees the scaled image still set on the composite when it goes away,
		// using the same test so the original image is kept.
		currEnv.mainComposite.addListener( SWT.Dispose, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				Image oldImage = currEnv.mainComposite.getBackgroundImage();
				if( oldImage != null && ! oldImage.isDisposed() && ! oldImage.equals( currEnv.backgroundImage ))
					oldImage.dispose();
			}
		});
	}
    
	/**
	 * Values go to the session's SettingStore, the same store that RestoreUserSettings reads from.
	 * Keys must match the cases and prefixes there. An IOException from any setAttribute ends the
	 * save and leaves the remaining keys unwritten.
	 */
	private static void SaveUserSettings( Environment currEnv, SettingStore st )
	{
    	try 
    	{
    		st.setAttribute( "GroupId", 	currEnv.GroupId );
    		st.setAttribute( "Username", 	currEnv.szUsername );
    		st.setAttribute( "Pwd", 		currEnv.szPwd );
    		st.setAttribute( "Language", 	currEnv.szLanguage );
    		
    		// Numbers and booleans are stored as strings, which RestoreUserSettings turns back
    		// with Integer.parseInt and equals("true").
    		st.setAttribute( "MaxPreviewRecords", Integer.toString( currEnv.MaxPreviewRecords ));

    		st.setAttribute( "lastRepoDbSpc", 			 	currEnv.lastRepoDbSpc		);
    		st.setAttribute( "lastRepoBackupFile", 		 	currEnv.lastRepoBackupFile	);
    		st.setAttribute( "lastRepoTransactionUse", 		currEnv.lastRepoTransactionUse ? "true" : "false" );
    		st.setAttribute( "SkipStopMessageQuestion", 	currEnv.fSkipStopMessageQuestion ? "true" : "false"  );
    		
    		st.setAttribute( "lastExportDir",        		currEnv.lastExportDir 			);
    		st.setAttribute( "lastImportPCFile", 			currEnv.lastImportPCFile  		);
    		st.setAttribute( "lastImportPredictFile",		currEnv.lastImportPredictFile 	);
    		st.setAttribute( "lastImportDLIFile", 			currEnv.lastImportDLIFile 		);
    		st.setAttribute( "lastImportPSBLib", 			currEnv.lastImportPSBLib 		);
    		st.setAttribute( "lastImportSeqFile", 			currEnv.lastImportSeqFile 		);
    		st.setAttribute( "lastImportOutDataSource", 	currEnv.lastImportOutDataSource == null ? "" : currEnv.lastImportOutDataSource );
    		st.setAttribute( "lastImportMultiFieldCtr", 	currEnv.lastImportMultiFieldCtr );
    		st.setAttribute( "lastImportPeriodicCtr", 		currEnv.lastImportPeriodicCtr 	);
    		st.setAttribute( "lastImportCOBOLSegment", 		currEnv.lastImportCOBOLSegment 	);
    		st.setAttribute( "lastImportDLISegment", 		currEnv.lastImportDLISegment 	);
    		st.setAttribute( "lastImportAgent", 			currEnv.lastImportAgent			);
    		st.setAttribute( "lastImportScript", 			currEnv.lastImportScript		);
    		st.setAttribute( "lastImportJob", 				currEnv.lastImportJob			);
    		st.setAttribute( "lastImportCreateSubTables", 	currEnv.lastImportCreateSubTables 	);
    		st.setAttribute( "lastImportCreateIndexFields", currEnv.lastImportCreateIndexFields );
    		st.setAttribute( "lastImportIgnoreNonPredict", 	currEnv.lastImportIgnoreNonPredict 	);
    		
    		st.setAttribute( "lastZOSDatasetQuery", 		currEnv.lastZOSDatasetQuery 		);
    		st.setAttribute( "lastVSAMClustgerQuery", 		currEnv.lastVSAMClustgerQuery 		);
    		
    		st.setAttribute( "lastMailSendTo", 				currEnv.lastMailSendTo 				);
    		st.setAttribute( "lastMailSendFrom", 			currEnv.lastMailSendFrom   			);
    		st.setAttribute( "lastMailSendSubject", 		currEnv.lastMailSendSubject 		);
    		st.setAttribute( "lastMailSendText", 			currEnv.lastMailSendText 			);

    		st.setAttribute( "postgresNodesEnabled", 		currEnv.postgresNodesEnabled ? "true" : "false" );
	
    		// An empty filter removes the key instead of storing an empty string, so a later
    		// restore leaves the filter list as it is.
    		if( currEnv.processListAgentFilter.isEmpty() )
    			st.removeAttribute( "ProcessListAgentFilter" );
    		else
    			st.setAttribute( "ProcessListAgentFilter", String.join( ",", currEnv.processListAgentFilter ));
    		
    		int numElements = currEnv.ConnectorDefHistory.size();
    		// History entries get 1-based, zero-padded keys: index 0 is stored as
    		// "ConnectorDefHistory_01"; SQL history uses three digits, so index 0 becomes
    		// "SQLHistory_001".
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("ConnectorDefHistory_%02d", i+1), currEnv.ConnectorDefHistory.get(i));

    		numElements = currEnv.ProcessDefHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("ProcessDefHistory_%02d", i+1), currEnv.ProcessDefHistory.get(i));

    		numElements = currEnv.JobDefHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("JobHistory_%02d", i+1), currEnv.JobDefHistory.get(i));
    		
    		numElements = currEnv.ConnectionHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("ConnectionHistory_%02d", i+1), currEnv.ConnectionHistory.get(i));
  			
    		numElements = currEnv.SQLHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("SQLHistory_%03d", i+1), currEnv.SQLHistory.get(i));
    			
    		numElements = currEnv.SSLCertDefHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("SSLCertDef_%02d", i+1), currEnv.SSLCertDefHistory.get(i));

    		numElements = currEnv.SSLCertHistory.size();
    		for( int i = 0; i < numElements; i++ )
    			st.setAttribute( String.format("CertDef_%02d", i+1), currEnv.SSLCertHistory.get(i));
    		

    		// Free-form Settings properties are written under their own names into the same store,
    		// so a property named like one of the fixed keys above would overwrite it.
    		for (String key : currEnv.Settings.stringPropertyNames()) 
    		{
    			String value = currEnv.Settings.getProperty( key, "" );
    			st.setAttribute( key, value );
    		}
    	}
    	catch (IOException e) {}
	}
	
	/**
	 * Every attribute in the store is processed once. Keys handled by the switch end with
	 * continue, which moves to the next element of the while loop. All other keys go through the
	 * history prefix checks, and whatever matches none of them ends up in currEnv.Settings.
	 */
	private static void RestoreUserSettings( Environment currEnv, SettingStore st )
	{
    	Enumeration<String> e = st.getAttributeNames();
        while(e.hasMoreElements()) 
        {  
        	String key = e.nextElement();
        	String value = st.getAttribute( key );
        	switch( key )
        	{
        	case "GroupId"	 : currEnv.GroupId = value; continue;
        	case "Username"	 : currEnv.szUsername = value; continue;
        	case "Pwd"	 	 : currEnv.szPwd = value; continue;

        	case "Language"	 : currEnv.szLanguage = value; continue;

        	// A non-numeric stored value makes parseInt throw, and nothing here catches it.
        	case "MaxPreviewRecords"		: currEnv.MaxPreviewRecords = Integer.parseInt( value ); continue;
        	case "lastRepoDbSpc"			: currEnv.lastRepoDbSpc		   	= value; continue;
        	case "lastRepoBackupFile"		: currEnv.lastRepoBackupFile	= value; continue;
        	case "lastRepoTransactionUse"	: currEnv.lastRepoTransactionUse = value.equals("true"); continue;
        		
        	case "SkipStopMessageQuestion"	: currEnv.fSkipStopMessageQuestion = value.equals("true"); continue;
        		
        	case "lastExportDir"	  		: currEnv.lastExportDir				= value; continue;
        	case "lastImportPCFile"	  		: currEnv.lastImportPCFile			= value; continue;
        	case "lastImportPredictFile"	: currEnv.lastImportPredictFile		= value; continue;
        	case "lastImportDLIFile"	  	: currEnv.lastImportDLIFile			= value; continue;
        	case "lastImportPSBLib"	  		: currEnv.lastImportPSBLib			= value; continue;
        	case "lastImportSeqFile"	  	: currEnv.lastImportSeqFile			= value; continue;
        	case "lastImportOutDataSource"	: currEnv.lastImportOutDataSource	= value; continue;
        	case "lastImportMultiFieldCtr"	: currEnv.lastImportMultiFieldCtr	= value; continue;
        	case "lastImportPeriodicCtr"	: currEnv.lastImportPeriodicCtr		= value; continue;
        	case "lastImportCOBOLSegment"	: currEnv.lastImportCOBOLSegment	= value; continue;
        	case "lastImportDLISegment"	  	: currEnv.lastImportDLISegment		= value; continue;   
        	case "lastImportAgent"	  		: currEnv.lastImportAgent			= value; continue;  
        	case "lastImportCreateSubTables": currEnv.lastImportCreateSubTables	= value; continue;  
        	case "lastImportCreateIndexFields": currEnv.lastImportCreateIndexFields = value; continue;  
        	case "lastImportIgnoreNonPredict": currEnv.lastImportIgnoreNonPredict = value; continue;  

        	case "postgresNodesEnabled"		: currEnv.postgresNodesEnabled		= value.equals("true"); continue;
        		
        	// The list is cleared first, then filled from the comma-separated value with blanks
        	// trimmed and empty parts skipped; for example "a, ,b" yields the entries a and b.
        	case "ProcessListAgentFilter" 	: 
				currEnv.processListAgentFilter.clear();
				if( ! value.isEmpty() )
				{
					for( String agent: value.split( "," ))
					{
	        			if( !agent.trim().isEmpty() )
	        				currEnv.processListAgentFilter.add( agent.trim() );
					}
					
				}
				continue; 
        	}
        	
        	// A history entry is appended only when its value is not already in the list, so
        	// repeated values end up in it just once.
        	if(      key.startsWith( "ConnectorDefHistory_" ) 	
			  && ! currEnv.ConnectorDefHistory.contains( value  ))
        		currEnv.ConnectorDefHistory.add( value );
        	else
        	if(      key.startsWith( "ProcessDefHistory_" ) 	
  			  && ! currEnv.ProcessDefHistory.contains( value ))
        		currEnv.ProcessDefHistory.add( value );
        	else
        	if(      key.startsWith( "JobHistory_" ) 	
  			  && ! currEnv.JobDefHistory.contains( value ))
        		currEnv.JobDefHistory.add( value );
        	else
        	if(      key.startsWith( "ConnectionHistory_" ) 	
  			  && ! currEnv.ConnectionHistory.contains( value ))
        		currEnv.ConnectionHistory.add( value );
        	else
        	if(      key.startsWith( "SQLHistory_" ) 	
  			  && ! currEnv.SQLHistory.contains( value ))
        		currEnv.SQLHistory.add( value );
        	else
        	if(      key.startsWith( "SSLCertDef_" ) 	
  			  && ! currEnv.SSLCertDefHistory.contains( value ))
        		currEnv.SSLCertDefHistory.add( value );
        	else
        	if(      key.startsWith( "CertDef_" ) 	
  			  && ! currEnv.SSLCertHistory.contains( value ))
        		currEnv.SSLCertHistory.add( value );
        	else
        		currEnv.Settings.setProperty( key, value );
        }
	}
	
    
    /**
     * Looks up the current client's StartupParameters, so it must run inside a RWT UI session;
     * missing or empty values yield "".
     */
    public static String getParameterValue( String key )
    {
    	StartupParameters parms = RWT.getClient().getService( StartupParameters.class );
    	return getParameterValue( parms, key, "" );
    }
    
    public static String getParameterValue( String key, String defaultValue )
    {
    	StartupParameters parms = RWT.getClient().getService( StartupParameters.class );
    	return getParameterValue( parms, key, defaultValue );
    }
    
    public static String getParameterValue( StartupParameters parms, String key )
    {
    	return getParameterValue( parms, key, "" );
    }
    
    /**
     * The default is returned when there are no startup parameters, when the key is absent, or
     * when its value is empty; for example GroupId given as an empty value keeps the default.
     */
    public static String getParameterValue( StartupParameters parms, String key, String defaultValue )
    {
    	if( parms != null && parms.getParameterNames().contains( key ))
    	{
    		String value = parms.getParameter( key );
    		if( value.isEmpty() )
    			return defaultValue;
    		else
    			return parms.getParameter( key );
    	}
    	else
    		return defaultValue;
    }

    public static void setupActionListener( final Environment currEnv )
    {
    	setupActionListener( currEnv, "" );
    }
    
    /**
     * The default payload is stored on the Environment, and the listener reads it each time it
     * fires, so changing currEnv.dataToSend later changes what is sent.
     */
    public static void setupActionListener( final Environment currEnv, String dataToSend )
    {
		currEnv.dataToSend = dataToSend;    	
    	currEnv.ActionListener = new Listener()
    	{
			@Override
			public void handleEvent( Event event ) 
			{
				// Text carried by the event takes priority; the stored default is used only when
				// event.text is null or empty.
				String dataToSend = ( event.text != null && ! event.text.isEmpty() )
									? event.text
									: currEnv.dataToSend;
				
		    	// The executor is looked up each time an event arrives. When no executor is
		    	// available or the payload is empty, nothing runs.
		    	JavaScriptExecutor executor = RWT.getClient().getService( JavaScriptExecutor.class );
		    	if( executor != null && ! dataToSend.isEmpty() ) 
		    	{
		    		// the origin comes from the client, so escape it before it becomes part of the script
		    		String origin = getParameterValue( "Origin", "*" )
		    				.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\"", "\\\"" )
		    				.replace( "\r", "\\r" ).replace( "\n", "\\n" ).replace( "<", "\\x3C" );
					// Every "=origin=" in the payload is replaced, and then the whole string runs
					// as JavaScript in the client.
					dataToSend = dataToSend.replace( "=origin=", origin );
		    		System.out.println( "ActionListener executes: " + dataToSend );
		    		executor.execute( dataToSend );
		    	}
			}
    		
    	};
    }
}
