package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides the central display and a place to put some of the support dialogs
 * inside the content.
 * 
 */

public class RightSide 
{
  /** remember the current environment */
  private Environment currEnv = Dashboard.getEnvironment()  ;

  /*+*****************************************************************************/
  /**
   * Show a progress bar with some explanation during long running actions.
   * The action to be performed is located in a runnable class, which is 
   * derived from RunnableArg and gets two Objects:
   * 1. the boolean array for canceling
   * 2. the Label object for communicating the current state
   * The dialog will stay until the action is completed. 
   *
   * pushing the cancel button simply sets the boolean value.
   * 
   * @return
   *    true: action completed
   *    false: action aborted
   * 
   *******************************************************************************/
  public boolean showProgressDialog(String titel, final RunnableArg WhatToDo, boolean bShowCancelButton, int nLabelStyle)
  {
    // The caller's RightSide and active dialog are read from the environment captured when this
    // object was built; dialogSave is restored by removeDialog once the task ends.
    final RightSide    rightSide = currEnv.mainRightSide ;
    final Composite dialogSave = currEnv.ActiveDialog ;

    Composite dialog ;
    
    dialog = rightSide.prepareSubDialog( 1 ) ;
    if( nLabelStyle == 0 )
      nLabelStyle = SWT.CENTER ;
    final CLabel labelState = rightSide.MakeLabel( dialog, titel, nLabelStyle, 1, 700 ) ;
    final ProgressBar progressBar = rightSide.MakeProgressBar( dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 700 ) ;

    // One-element array so the cancel listener can set the flag from inside an anonymous class.
    // The same array is handed to the runnable, which has to poll it itself, because cancelling
    // never stops the thread.
    final boolean[] fAbort = new boolean[1]
    ;
    
    // make a "cancel" button if requested.
    if( bShowCancelButton )
    {
      Listener cancelListener = new Listener() 
      {
        public void handleEvent(Event event) 
        {
          switch (event.type) 
          {
            // Only a mouse press cancels; every other event type is ignored.
            case SWT.MouseDown:
              // if dialog is already disposed we might still receive a signal.
              if (event.widget.isDisposed())
                break ;
              // set the boolean value to true
              fAbort[0] = true ;
              labelState.setText( currEnv.Lang.GetText( "Analyze is being canceled...") ) ;
              progressBar.setState( SWT.PAUSED ) ;
              // Disabling the button keeps a second press from restarting the relayout timer.
              rightSide.enableControl( (Control) event.widget, false ) ;
              
              // Starte einen Timer, damit die Animation weiterlaeuft, bis der
              // Thread die Arbeit beendet hat. 
              dialog.getDisplay().timerExec(100, new Runnable() 
              {
                // Reschedules itself every 100 ms to relayout the dialog, and stops only once the
                // dialog is disposed.
                public void run ()
                {
                  if (dialog.isDisposed ())
                    return;
                  dialog.layout( true ) ;
                  dialog.getDisplay().timerExec (100, this);
                }
              });            
              break;

            default:
              break;
          }
        }
      }  ;
      rightSide.MakePush( dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL" ) ;
    }

    // activate interval timer for layout to work with RAP
    SWTHelper.javaScriptExecute( "myInterval = window.setInterval( function() { rwt.remote.Connection.getInstance().send(); }, 500 );" ) ;

    rightSide.showDialog( dialog, false ) ;

    // pass the two "variables" to the runnable
    WhatToDo.setArgs( fAbort, labelState ) ;

    // starte die Background-Aktion ...
    Thread thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), WhatToDo ) ;

    // Keeps dispatching UI events while the worker runs. readAndDispatch returns true while work
    // is queued, and the display sleeps otherwise. The loop ends only when the thread has
    // finished, even after a cancel.
    while (thread.isAlive())
    {
      if (dialog.getDisplay ().readAndDispatch ())
        continue;
      dialog.getDisplay().sleep();
    }

    // deactivate interval timer for layout to work with RAP
    SWTHelper.javaScriptExecute( "clearInterval(myInterval);" ) ;

    // Runs only after the thread is dead, so the runnable never writes to a disposed label.
    rightSide.removeDialog( dialog, dialogSave ) ;

    // now we can return the value.
    if( fAbort[0] )
      return false ;
    else
      return true ;
  }

	/***********************************************************************************/
	/** Create a context menu for the passed control and save the name of a file to use
	 ** for saving the data of this control.
	 *****/
  public Menu setContextMenu ( Control control, String filename ) { return setContextMenu( null, control, filename, false ) ; }
  //
  public Menu setContextMenu ( RightSide rightSide, final Control control, final String filename, boolean fAddExplainMenu )
  {
    Menu contextMenu ;

    // One menu per call. Every call installs a new menu on the control and its direct children.
    contextMenu = new Menu(control);

    MenuItem menuitem = new MenuItem(contextMenu, SWT.NONE);
    // set the correct text depending on the environment.
    if( currEnv.fRAP )
      menuitem.setText(currEnv.Lang.GetText("Download data"));
    else
      menuitem.setText(currEnv.Lang.GetText("Save data to a file..."));
    menuitem.addSelectionListener(new SelectionAdapter()
    {
      /*+****************************************************************************/
      /**
       * User requested that we should save the content of the passed control 
       * in the selected file.
       *******************************************************************************/
      public void widgetSelected(SelectionEvent e) 
      {
        String fullFileName = SWTHelper.getFileName(SWT.SAVE, 
                                                    currEnv.Lang.GetText("Select file"), 
                                                    filename, 
                                                    new String[] { "*.txt", "*.*" }, 
                                                    null,
                                                    true ) ;
        // Null or empty means the user dismissed the file dialog, so nothing is written.
        if( fullFileName == null || fullFileName.isEmpty() )
          return ;
        
        String data = "" ;
        // The control type is read from the toString prefix. Table must be tested before the
        // Composite branch, because a Table is also a Composite. A List gives one item per line,
        // each ending in "\r".
        if( control.toString().startsWith( "List {"))
        {
          for( String line: ((org.eclipse.swt.widgets.List) control).getItems() )
            data = data + line + "\r" ;
        }
        else if( control.toString().startsWith( "Table {"))
        {
          for( TableItem item: ((Table) control).getItems() )
          {
            // Every cell is followed by a tab, including the last one, and each row ends in "\r".
            // For example, two columns "a","b" give "a\tb\t\r".
            for( int col = 0, count = ((Table) control).getColumnCount() ; col < count; col++ )
              data = data + item.getText( col ) + "\t" ;
            data = data + "\r" ;
          }
        }
        else if( control instanceof Composite )
        {
          // A plain Composite gives one line per direct child; grandchildren are not read.
          for( Control kid: ((Composite) control).getChildren() )
            data = data + getContentOfControl( kid ) + "\r" ;
        }
        else
          data = getContentOfControl( control ) ;
        
        SWTHelper.saveDataToFile( fullFileName, data ) ;
      }
    });
    
   
    // The explain entry needs both the flag and a RightSide. The two-argument overload passes null
    // and false, so it never gets one.
    if( fAddExplainMenu && rightSide != null )
    {
      MenuItem explainItem = new MenuItem(contextMenu, SWT.NONE);
      explainItem.setText( currEnv.Lang.GetText( "Explain selected return code or message...") ) ;
      explainItem.addSelectionListener(new SelectionAdapter()
      {
        /*+**************************************************************************/
        /**
         * User requested that we should try to explain the content maybe selected in
         * the given control 
         * 
         *****************************************************************************/
        public void widgetSelected(SelectionEvent e) 
        {
          String selection = "" ;
          
          // An exact class match, so subclasses of Text fall through to the StyledText check. Any
          // other control leaves the selection empty.
          if( control.getClass().equals( Text.class ))
            selection = ((Text) control).getSelectionText() ;
          else
          if( control.toString().startsWith( "StyledText {"))
          {
            selection = SWTHelper.getStyleTextSelectionText( control ) ;
          }
          
          // Nothing selected means nothing to explain.
          if( selection.isEmpty() )
            return ;
          
          rightSide.showExplain(selection);
        }
      });
    }
    
    control.setMenu(contextMenu);
    // Only direct children share the menu; deeper descendants keep their own.
    if( control instanceof Composite )
    {
      // we need to make all children known for the context menu.
      for( Control kid: ((Composite) control).getChildren() )
        kid.setMenu( contextMenu ) ;
    }
    return contextMenu ;
  }

  /*+*****************************************************************************/
  /** Display a dialog to send an e-mail using the passed agent. Please note that 
   ** the agent might not be the agent were we are currently connected.
   *******************************************************************************/
  public void checkSendMailWithAgent ( final Properties AgentInfo )
  {
    final Composite dialogSave = currEnv.ActiveDialog ;
    final Composite dialog = prepareSubDialog( 2 ) ;

    // Falls back to "n/a" when the agent has no SYSTEM_ID.
    final String AgentName = AgentInfo.getProperty( "SYSTEM_ID", "n/a" ) ;

    MakeHeader( dialog, currEnv.Lang.GetText( "Send an e-mail using agent %s", AgentName), SWT.CENTER, 2 );
    MakeLine( dialog, 2 ) ;

    MakeLabel( dialog, currEnv.Lang.GetText( "From:"), 0, 3, null ) ;
    MakeEdit( dialog, currEnv.lastMailSendFrom, 0, "FROM", 500, 80 ) ;
    MakeLabel( dialog, currEnv.Lang.GetText( "To:"), 0, 3, null ) ;
    MakeEdit( dialog, currEnv.lastMailSendTo, 0, "TO", 500, 80 ) ;
    MakeLabel( dialog, currEnv.Lang.GetText( "Subject:"), 0, 3, null ) ;
    MakeEdit( dialog, currEnv.lastMailSendSubject, 0, "SUBJECT", 500, 80 ) ;
    MakeLabel( dialog, currEnv.Lang.GetText( "Text:"), 0, 3, null ) ;
    MakeLargeEdit( dialog, currEnv.lastMailSendText, "TEXT" ) ;
    MakeLine( dialog, 2 ) ;
    
    Listener cancelListener ;

    cancelListener = new Listener() 
    {
      public void handleEvent(Event event) 
      {
        // saves the current edit contents for next invocation
        if( isControlEnabled( dialog, "SEND" ))
        {
          currEnv.lastMailSendFrom    = getContentOfControl( dialog, "FROM" ) ;
          currEnv.lastMailSendTo      = getContentOfControl( dialog, "TO" ) ;
          currEnv.lastMailSendSubject = getContentOfControl( dialog, "SUBJECT" ) ;
          currEnv.lastMailSendText    = getContentOfControl( dialog, "TEXT" ) ;
        }
        removeDialog( dialog, dialogSave ) ;
      }
    } ;
    MakePush( dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL" ) ;

    Listener okListener ;
    
    okListener = new Listener() 
    {
      public void handleEvent(Event event) 
      {
        String From    = getContentOfControl( dialog, "FROM" ) ;
        String To      = getContentOfControl( dialog, "TO" ) ;
        String Subject = getContentOfControl( dialog, "SUBJECT" ) ;
        String Text    = getContentOfControl( dialog, "TEXT" ) ;

        // Success shows a message and leaves the dialog open for more mails. Failure shows nothing
        // here.
        if( currEnv.Agent.sendMailWithAgent( AgentName, To, From, Subject, Text ))
        {
          MessageBox messageBox = new MessageBox( Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
          String text = currEnv.Lang.GetText( "Send of e-mail was successful.") ;
          messageBox.setMessage( text );
          messageBox.setText( Dashboard.ProductName );
          messageBox.open();
        }
      }
    } ;

    Control okButton = MakePush( dialog, currEnv.Lang.GetText("Send mail"), okListener, "SEND" ) ;

    addModifyListeners( dialog, new Listener () 
    {
      public void handleEvent(Event e) 
      {
        // Controls without a string id are not validated.
        String Id = (String) e.widget.getData() ;
        if( Id == null )
          return ;

        setControlProblem( dialog, "FROM", getContentOfControl( dialog, "FROM" ).isEmpty(),
                           currEnv.Lang.GetText( "Please enter the sender of the mail." ) ) ;

        setControlProblem( dialog, "TO", getContentOfControl( dialog, "TO" ).isEmpty(),
                           currEnv.Lang.GetText( "Please enter the recipient of the mail." ) ) ;

        setControlProblem( dialog, "SUBJECT", getContentOfControl( dialog, "SUBJECT" ).isEmpty(),
                           currEnv.Lang.GetText( "Please enter the subject of the mail." ) ) ;
        setControlProblem( dialog, "TEXT", getContentOfControl( dialog, "TEXT" ).isEmpty(),
                           currEnv.Lang.GetText( "Please enter the text of the mail." ) ) ;

        // Send is enabled only when none of From, To, Subject or Text is empty.
        enableControl( okButton, !dialogHasProblems( dialog ) ) ;
      }
    } ) ;
    // Sends a Modify event to the Send button so the check runs before the first edit and covers
    // prefilled values.
    okButton.notifyListeners( SWT.Modify, new Event());

    showDialog( dialog ) ;
  }
  
	/*+********************************************************************************/
	/** Display a dialog to give the user a list of connected agents to select.
   *
	 ** @param control the control for which we prepare the selection dialog.
	 **********************************************************************************/
	public void chooseAgent ( Control control )                  { chooseAgent( control, null, false) ; }
	public void chooseAgent ( Control control, String forThisOne ) { chooseAgent( control, forThisOne, false) ; }
  public void chooseAgent ( Control control, boolean bWait )             { chooseAgent( control, null, bWait) ; }

  //
	public void chooseAgent ( final Control control, String forThisOne, final boolean bWait )
	{
	  final String oldValue = getContentOfControl( control ) ;
	  final String      oldValue2 = oldValue  ;
		// The control holds the agent name before the first ';', followed by parameters. For
		// example, "SYS1;UID=u1;..." gives "SYS1".
		String AgentName = oldValue2 ;
		if( AgentName.contains( ";") )
		  AgentName = AgentName.substring( 0, AgentName.indexOf( ";") ) ;
		String Uid       = AgentCommunication.getValueParm( oldValue, "UID", ";" ) ;
		// Both are arrays so the listeners can reach them. The old encrypted password is passed to
		// encPwd when a new one is stored.
		final String [] OldEncPwd = new String[]{ AgentCommunication.getValueParm( oldValue, "PWD", ";" ) } ;
		final String [] Pwd =new String[] { AgentCommunication.decPwd( OldEncPwd[0]) } ;
		
    final Composite dialogSave = currEnv.ActiveDialog ;
    final Composite dialog = prepareSubDialog( 3 ) ;

    MakeHeader( dialog, currEnv.Lang.GetText( "Select Agent Connection"), SWT.CENTER, 3);
    MakeLine( dialog, 3 ) ;

    MakeLabel( dialog, currEnv.Lang.GetText( "Known Agents:" ), 0, 3, null ) ;
    final CCombo comboAgent = MakeCombo( dialog, null, SWT.READ_ONLY, 0, "AGENTS" ) ;
    comboAgent.setLayoutData( new GridData( 300, SWT.DEFAULT )) ;
    MakeInfo( dialog, currEnv.Lang.GetText( "List of known agents for currently connected agent %s", currEnv.Agent.AgentName )) ;

    final Properties[] Agents = currEnv.Agent.getConnectedAgents( forThisOne ) ;
    for( Properties Agent: Agents )
    {
      // SYS-ID is preferred, with NAME as the fallback.
      String thisName = Agent.getProperty( "SYS-ID", Agent.getProperty( "NAME" )) ;
      comboAgent.add( thisName ) ;
      // A suffix match, and every match reselects, so the last matching entry in the list wins.
      if( AgentName.endsWith( thisName ))
        comboAgent.select( comboAgent.getItemCount()-1 ) ;
    }

    MakeLabel( dialog, currEnv.Lang.GetText( "User name:" ), 0, 3, null ) ;
    MakeEdit( dialog, Uid, 0, "UID", 100 ) ;

    MakeFiller( dialog ) ;
    MakeLabel( dialog, currEnv.Lang.GetText( "Password:" ), 0, 3, null ) ;
    MakeEdit( dialog, Pwd[0], SWT.PASSWORD, "PWD", 100 ) ;

    MakeFiller( dialog ) ;
    MakeLine( dialog, 3 ) ;

    Listener cancelListener ;

    cancelListener = new Listener() 
    {
      public void handleEvent(Event event) 
      {
        switch (event.type) 
        {
          case SWT.MouseDown:
            removeDialog( dialog, dialogSave ) ;
            // just in case someone else assigned it in the mean time
            setContentForControl( control, oldValue ) ;
            break;

          default:
            break;
        }
      }
    } ;
    MakePush( dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL" ) ;

    Listener okListener ;
    
    okListener = new Listener() 
    {
      public void handleEvent(Event event) 
      {
        switch (event.type) 
        {
          case SWT.MouseDown:
            String newValue = comboAgent.getText() ;
            int index = comboAgent.getSelectionIndex() ;
            // The combo is read-only and Apply is enabled only when AGENTS is non-empty, so the
            // index points into Agents.
            String IPadr = Agents[index].getProperty( "IP_ADR_PORT" ) ;
            // IP is set only for agents that report IP_ADR_PORT.
            if( IPadr != null )
              newValue = AgentCommunication.setValueParm( newValue, "IP",  IPadr, ";" ) ;
            newValue = AgentCommunication.setValueParm( newValue, "UID", getContentOfControl( dialog, "UID" ), ";" ) ;
            // The result starts from the bare combo text. With an empty password field it has no
            // PWD part at all.
            if( !getContentOfControl( dialog, "PWD" ).isEmpty() )
              newValue = AgentCommunication.setValueParm( newValue, "PWD", AgentCommunication.encPwd( getContentOfControl( dialog, "PWD" ), OldEncPwd[ 0 ], comboAgent.getText() ), ";" ) ;

            // The dialog is removed before the control is updated, the same order as Cancel.
            removeDialog( dialog, dialogSave ) ;
            setContentForControl( control, newValue ) ;
            break;

          default:
            break;
        }
      }
    } ;

    final Control okButton = MakePush( dialog, currEnv.Lang.GetText("Apply"), okListener, "OK" ) ;
      
    addModifyListeners( dialog, new Listener () 
    {
      public void handleEvent(Event e) 
      {
        String Id = (String) e.widget.getData() ;
        if( Id == null )
          return ;

        setControlProblem( dialog, "AGENTS", getContentOfControl( dialog, "AGENTS" ).isEmpty(),
                           currEnv.Lang.GetText( "Please choose an agent." ) ) ;

        enableControl( okButton, !dialogHasProblems( dialog ) ) ;
      }
    } ) ;
    
    Event event = new Event() ;
    // The widget must be set so the listener's getData call has a widget. The event runs the
    // AGENTS check once and fixes Apply's initial state.
    event.widget = comboAgent ;
    comboAgent.notifyListeners( SWT.Selection, event ) ;
    // bWait is passed straight to showDialog.
    showDialog( dialog, bWait ) ;
	}


  /*+********************************************************************************/
  /**
   * Display a dialog to give the user a list of local directories to select.
   * 
   * @param control the parameter for which we prepare the selection dialog.
   **********************************************************************************/
  public void chooseLocalDir ( Control control )
  {
    Composite dialogSave = currEnv.ActiveDialog ;
    Composite dialog = prepareSubDialog( 1 ) ;

    String oldValue = getContentOfControl( control ) ;
    String Id = (String) control.getData() ;

    // replace the tag of workdir with the REAL work directory in effect.
    if( oldValue.contains( "<workdir>" ) && currEnv.Agent != null )
    {
      String szWorkDir = currEnv.Agent.getAgentWorkDir( currEnv.Agent.AgentName, true ) ;
      if( szWorkDir.equals( "n/a" ))
        szWorkDir = "" ;
      oldValue = oldValue.replace( "<workdir>", szWorkDir ) ;
    }
    
    String newDir = SWTHelper.getDirectory( 8, 
                                            currEnv.Lang.GetText( "Select directory"),
                                            oldValue) ;
    // Case-insensitive comparison: a value that differs only in case is not written back. The new
    // value goes to the sibling with the same id in the parent.
    if( newDir != null && !newDir.equalsIgnoreCase( oldValue ))
      setContentForControl( control.getParent(), Id, newDir ) ;

    removeDialog( dialog, dialogSave ) ;
  }

  /*+********************************************************************************/
  /**
   * If any user has selected a button for local file selection, show a local
   * file selection dialog to get a new name for the control stored in the
   * button's data.
   * 
   * @return a listener that always uses the same assignment.  
   **********************************************************************************/
  public Listener getLocalFileListener()
  {
    return new Listener() 
    {
      public void handleEvent(Event event) 
      {
        switch (event.type) 
        {
          case SWT.MouseDown:
            // The button's data must be the target Control; the cast fails on any other non-null
            // data.
            Control control = (Control) event.widget ;
            if( control != null && (Control) control.getData() != null )
              chooseLocalFile( (Control) control.getData() ) ;
            break;
            
          default:
            break;
        }
      }
    } ;
  }
  
  /*+********************************************************************************/
  /**
   * Display a dialog to give the user a list of local files to select.
   * 
   * @param forWhat the parameter for which we prepare the selection dialog.
   **********************************************************************************/
  public void chooseLocalFile ( Control forWhat )
  {
    Composite dialogSave = currEnv.ActiveDialog ;
    Composite dialog = prepareSubDialog( 1 ) ;

    String Id = (String) forWhat.getData() ;
    String oldValue = getContentOfControl( forWhat ) ;

    // in case we have a separate path specified, add it to the front of the name
    String path = getContentOfControl( forWhat.getParent(), "PATH" ) ;
    // Only a FILE control is prefixed with the PATH sibling's value.
    if( Id.equals( "FILE" ) && path != null )
    {
      // Backslash if the path holds '\' or ':', else '/'. For example, "C:" gives "C:\x" and
      // "/tmp" gives "/tmp/x".
      String separator = ( path.indexOf( '\\' ) >= 0 || path.indexOf( ':' ) >= 0 ) ?  "\\" : "/" ;
      oldValue = path + separator + oldValue ;
    }
    
    String newFile = SWTHelper.getFileName( 0, 
                                            currEnv.Lang.GetText( "Select file"),
                                            oldValue,
                                            null,
                                            path,
                                            false) ;
    // Case-insensitive, the same as in chooseLocalDir.
    if( newFile != null && !newFile.equalsIgnoreCase( oldValue ))

    {
      if( Id.equals( "FILE" ))
      {
        // in this case we also change the path itself.
        int sepPos = Math.max( newFile.lastIndexOf( '/' ), newFile.lastIndexOf( '\\' )) ;
        if( sepPos >= 0 ) 
        {
          String newPath = newFile.substring( 0, sepPos ) ;
          setContentForControl( forWhat.getParent(), "PATH", newPath ) ;
          newFile = newFile.substring( sepPos + 1 ) ;
          setContentForControl( forWhat.getParent(), Id, newFile ) ;
        }
      }
      else
      if( Id.equals( "PATH" ))
      {
        // in this case we also change the file name.
        int sepPos = Math.max( newFile.lastIndexOf( '/' ), newFile.lastIndexOf( '\\' )) ;
        // Same split as for FILE. A result without a separator leaves both fields unchanged.
        if( sepPos >= 0 ) 
        {
          String newPath = newFile.substring( 0, sepPos ) ;
          setContentForControl( forWhat.getParent(), Id, newPath ) ;
          newFile = newFile.substring( sepPos + 1 ) ;
          setContentForControl( forWhat.getParent(), "FILE", newFile ) ;
        }
      }
      else
        setContentForControl( forWhat, newFile ) ;
    }
      
    removeDialog( dialog, dialogSave ) ;
  }
  
  
  /*+********************************************************************************/
  /**
   * If any user has selected a button for agent file selection, show a agent based
   * file selection dialog to get a new name for the control stored in the
   * button's data.
   *  
   * @return a listener that always uses the same type and assignment.  
   **********************************************************************************/
  public Listener getAgentFileListener()
  {
    return new Listener() 
    {
      public void handleEvent(Event event) 
      {
        switch (event.type) 
        {
        case SWT.MouseDown:
          Control control = (Control) event.widget ;
          if( control != null && control.getData() != null )
            chooseAgentFile( (Control) control.getData(), "F" ) ;
          break;
          
          default:
            break;
        }
      }
    } ;
  }
  
  /**
   * If any user has selected a button for agent directory selection, 
   * show a agent based file selection dialog to get a new name for the selected field.
   * 
   */
  public Listener getAgentDirListener()
  {
    return new Listener() 
    {
      public void handleEvent(Event event) 
      {
        switch (event.type) 
        {
          case SWT.MouseDown:
            Control control = (Control) event.widget ;
            if( control != null && control.getData() != null )
              chooseAgentFile( (Control) control.getData(), "D" ) ;
            break;
            
          default:
            break;
        }
      }
    } ;
  }
  
  
  /*+**********************************************************************************/
  /** Obviously we must assume the agent of the CURRENT environment is the correct one.
	 ** 
   * @param forWhat      the parameter for which we prepare the selection dialog.
	 ***********************************************************************************/
	public void chooseAgentFile ( Control forWhat )
	{
	  // Uses the agent of the environment captured by this object, with type "F".
	  chooseAgentFile( currEnv.Agent.AgentName, forWhat, "F" ) ;
	}
	
	/*+*********************************************************************************/
	/** 
   * @param forWhat the parameter for which we prepare the selection dialog.
	 ***********************************************************************************/
	public void chooseAgentFile ( Control forWhat, String inType )
	{
    chooseAgentFile( currEnv.Agent.AgentName, forWhat, inType ) ;
  }

}
