/*
 * Builds a panel for removing expired records from the repository and then runs that removal.
 * showRepositoryClean lays out checkboxes, an expiry date picker and Start/Close pushes, each
 * tagged with a string key. Start calls startClean, which reads those controls back by key, folds
 * the choices into a bit mask and a timestamp, and hands cleanupStructRepository to the progress
 * dialog as a runnable. cleanupStructRepository runs every selected delete inside one repository
 * transaction and checks the shared abort flag between steps. It posts errors and status text to
 * the display thread and ends the transaction with the overall success flag.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class RepoClean 
{
	/**
	 * Taken from the environment that is current when the instance is created; every dialog build
	 * and every control lookup goes through this object.
	 */
	private RightSide	rightSide		= Dashboard.getEnvironment().mainRightSide;
	
	/**
	 * Selection bits. Each is a distinct power of two, so startClean can add them without carries
	 * and cleanupStructRepository can test each one with a mask.
	 */
	private int	REPOCLEAN_DATAOBJECTS	= 0x00000001;		// ReplObjects
	private int	REPOCLEAN_COMPDICTS		= 0x00000002;		// CompDicts
	private int	REPOCLEAN_LICENSES		= 0x00000004;		// Lizenzen
	private int	REPOCLEAN_IDCACHE		= 0x00000008;		// Caches
	private int	REPOCLEAN_PROTOCOL		= 0x00000010;		// Protocol
	private int	REPOCLEAN_DB2XMLSTRINGS	= 0x00000020;		// DB2XMLStrings

	/**
	 * A setting rather than a table. When set, removing an expired input or output also removes
	 * linked partners that have no still-valid link left.
	 */
	private int	REPOCLEAN_LINKEDOBJ		= 0x00008000;		// Gelinkte Objekte
	
	static final int	ERR_NOERR					= 0;
	/**
	 * Returned by checkWasCancelled once the abort flag is set; ERR_NOERR is the only other value
	 * it returns.
	 */
	static final int	ERR_REPOCLEAN_CANCELLED		= 768;		// Abgebrochen
	
	public void showRepositoryClean() 
	{
		// Kept so the Close handler can hand the previously active dialog back to removeDialog.
		Composite	dialogSave	= Dashboard.getEnvironment().ActiveDialog;
		Composite	dialog		= rightSide.prepareSubDialog("Removal of expired objects", 3);

		Globalization	Lang	= Dashboard.getEnvironment().Lang;

		rightSide.MakeHeader(dialog, Lang.GetText("Removing expired objects from the repository"), SWT.CENTER, 4);
		rightSide.MakeLine(dialog, 3);
		
		// Each row of this three-column grid is filled as filler, checkbox, then label or filler.
		// Dropping one filler shifts every later control into the wrong column.
		final Composite		compSelection	= rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, false), 4);
		compSelection.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		
		rightSide.MakeHeader(compSelection, Lang.GetText("Object selection"), SWT.LEFT, 9, 3);
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("Replication objects"), false, "SELECTION_REPLOBJECTS");
		rightSide.MakeLabel(compSelection, Lang.GetText("(input and output tables, fields, linkages)"), SWT.NONE, 0, "LABEL_REPLOBJECTS");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("Compression Dictionaries"), false, "SELECTION_COMPDICT");
		rightSide.MakeLabel(compSelection, "(DB2 z/OS)", SWT.NONE, 0, "LABEL_COMPDICT");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("Licenses"), false, "SELECTION_LICENSES");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("Protocol"), false, "SELECTION_PROTOCOL");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("ID caches"), false, "SELECTION_IDCACHES");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeFiller(compSelection);
		rightSide.MakeCheck(compSelection, Lang.GetText("DB2 XML Strings"), false, "SELECTION_DB2XMLSTRINGS");
		rightSide.MakeFiller(compSelection);
		rightSide.MakeFiller(compSelection);
		rightSide.MakeLabel(compSelection, Lang.GetText("Latest expiration date:"), SWT.NONE, 0, "LABEL_EXPDATE");
		DateTime calendar = new DateTime(compSelection, SWT.DATE | SWT.DROP_DOWN | SWT.LONG);
		// This key is the one startClean passes to getControl to find the picker again.
		calendar.setData("SELECTION_EXPDATE");

		final Composite		compSettings	= rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, false), 4);
		compSettings.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		
		rightSide.MakeHeader(compSettings, Lang.GetText("Settings"), SWT.LEFT, 9, 3);
		rightSide.MakeFiller(compSettings);
		rightSide.MakeCheck(compSettings, Lang.GetText("Create backup first"), false, "SETTINGS_BACKUP");
		rightSide.MakeFiller(compSettings);
		rightSide.MakeFiller(compSettings);
		rightSide.MakeCheck(compSettings, Lang.GetText("Deletion of valid linked objects without a reference"), false, "SETTINGS_LINKEDOBJ");
		rightSide.MakeFiller(compSettings);
		rightSide.MakeFiller(compSettings);
		rightSide.MakeCheck(compSettings, Lang.GetText("Perform consistency check after completion"), false, "SETTINGS_CONCHECK");
		rightSide.MakeFiller(compSettings);

		rightSide.MakeLine(dialog, 3);
		
		final Composite		compButtons	= rightSide.MakeGroup(dialog, 4, "BUTTONS", new GridLayout(3, true), 1200);
		compButtons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 1));

		Listener multiListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				// All three groups are passed because startClean looks up each control by its key
				// inside the group that holds it.
				startClean(compButtons, compSelection, compSettings);
			}
		};

		rightSide.MakePush(compButtons, Lang.GetText("Start"), multiListener, "START");

		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
        		rightSide.removeDialog(dialog, dialogSave);
			}
		};
		
		CLabel	closePush		= rightSide.MakePush(compButtons, Lang.GetText("Close"), cancelListener, "CLOSE");
    	GridData   closeData		= (GridData)closePush.getLayoutData();
    	// Only the Close push is moved to the right edge of its cell; Start keeps its default
    	// alignment.
    	closeData.horizontalAlignment= SWT.END;
    	closePush.setLayoutData(closeData);
	
    	rightSide.showDialog(dialog, true);
	}
	   
	/**
	 * Hides Start and disables Close while the run lasts. Returns false when the progress dialog
	 * reports a cancel and true otherwise. Both buttons are restored on either path.
	 */
	boolean startClean(final Composite compButtons, final Composite compSelection, final Composite compSettings)
	{
		Button	button;
		int		nToRemove		= 0;

		CLabel	startButton	= (CLabel)rightSide.getControl(compButtons, "START");			
		if(startButton != null)
		{
			startButton.setVisible(false);
			startButton.setEnabled(false);
		}
				
		CLabel	closeButton	= (CLabel)rightSide.getControl(compButtons, "CLOSE");
		if(closeButton != null)
			closeButton.setEnabled(false);

		// Backup durchführen?
		button	= (Button)rightSide.getControl(compSettings, "SETTINGS_BACKUP");
		// The backup runs on this thread and finishes before any delete starts.
		if((button != null) && button.getSelection())
		{
			RepoBackup.doFullBackup();
		}		

		// Operationen definieren
		nToRemove	= 0;

		// Selektierte
		button		= (Button)rightSide.getControl(compSelection, "SELECTION_REPLOBJECTS");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_DATAOBJECTS : 0;

		button		= (Button)rightSide.getControl(compSelection, "SELECTION_COMPDICT");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_COMPDICTS : 0;

		button		= (Button)rightSide.getControl(compSelection, "SELECTION_LICENSES");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_LICENSES : 0;

		button		= (Button)rightSide.getControl(compSelection, "SELECTION_PROTOCOL");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_PROTOCOL : 0;

		button		= (Button)rightSide.getControl(compSelection, "SELECTION_IDCACHES");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_IDCACHE : 0;

		button		= (Button)rightSide.getControl(compSelection, "SELECTION_DB2XMLSTRINGS");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_DB2XMLSTRINGS : 0;

		// Linked Objekte auch löschen, auch wenn nicht abgelaufen (wenn kein Verweis auf existierendes Objekt vorhanden)?
		button		= (Button)rightSide.getControl(compSettings, "SETTINGS_LINKEDOBJ");
		if(button != null)
			nToRemove += (button.getSelection()) ? REPOCLEAN_LINKEDOBJ : 0;

		// Ablaufzeitpunkt
		String	szDateString;
		DateTime	calendar = (DateTime)rightSide.getControl(compSelection, "SELECTION_EXPDATE");
		if(calendar != null)
		{
			int	nYear	= calendar.getYear();
			// DateTime.getMonth is zero-based, so index 2 becomes 3 and is printed as 03.
			int nMonth	= calendar.getMonth() + 1;
			int	nDay	= calendar.getDay();

			// The chosen day is turned into its last microsecond, 23.59.59.000000. The "<="
			// comparisons below therefore include records that expire on that day. The fixed width
			// also lets the string be compared lexicographically later.
			szDateString	= String.format("%04d-%02d-%02d-23.59.59.000000", nYear, nMonth, nDay);
		}
		else
			szDateString	= "";

		// Threadübergreifend
		final int		nToRemove_copy	= nToRemove;
		final String	szDateString_copy	= szDateString;
		
		// Captured on the calling thread. run() installs it before the cleanup and clears it
		// afterwards, because the cleanup reads Dashboard.getEnvironment() throughout.
		Environment	env		= Dashboard.getEnvironment();
		RunnableArg	WhatToDo	= new RunnableArg()
		{
			public void run() 
			{
				// The runnable expects m_args[0] to hold the abort flag array and m_args[1] the
				// status label.
				final boolean fAbort[]	= (boolean[])m_args[0];
				final CLabel  labelState	= (CLabel) m_args[1];

				Dashboard.setEnvironment(env);

				cleanupStructRepository(nToRemove_copy, szDateString_copy, fAbort, labelState);

				Dashboard.setEnvironment(null);
			}
		};

		// A false result is treated as a cancelled run. In that case the warning is shown and the
		// method returns before the consistency check.
		if(!Dashboard.getEnvironment().mainRightSide.showProgressDialog(	Dashboard.getEnvironment().Lang.GetText("Starting removing expired objects"), 
																			WhatToDo, 
																			true, 
																			SWT.LEFT)
		)
		{
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Removing expired objects cancelled."));
			messageBox.open();

			// Dialog wieder herstellen
			if(startButton != null)
			{
				startButton.setVisible(true);
				startButton.setEnabled(true);
			}
			
			if(closeButton != null)
				closeButton.setEnabled(true);

			return false;
		}
		else
		{
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Removing expired objects finished."));
			messageBox.open();
		}

		// Konsistenzprüfung?
		button	= (Button)rightSide.getControl(compSettings, "SETTINGS_CONCHECK");
		if((button != null) && button.getSelection())
		{
			RepoConsistencyCheck	RepoConCheck = new RepoConsistencyCheck();

			RepoConCheck.showRepositoryConsistencyCheck();
		}

		// Dialog wieder herstellen
		if(startButton != null)
		{
			startButton.setVisible(true);
			startButton.setEnabled(true);
		}
		
		if(closeButton != null)
			closeButton.setEnabled(true);

		return true;
	}

	/**
	 * Order of steps: protocol, compression dictionaries, ID management plus ID caches, XML
	 * strings, licenses, then replication inputs and outputs. Each step runs only while bContinue
	 * holds, so the first error or cancel skips every later step. Returns the result of the most
	 * recent cancel check.
	 */
	int		cleanupStructRepository(	int 	nWhatToRemove,			// Flags was gelöscht werden soll
										String	szTimestamp,			// Vergangener Zeitstempel
										boolean	fAbort[],
										CLabel  labelState)
	{
		String	szRepositoryType;
		
		boolean	bIsExasolRepository	= false;

		ReturnStruct	RS;
		
		boolean	bContinue		= true;
		int		nPercent		= 0;
		int		nCancelRc		= ERR_NOERR;

		// Repositorytyp bestimmen
		szRepositoryType = Dashboard.getEnvironment().Agent.getStructRepositoryType();
		// A substring match on the repository type picks the branch that inlines the timestamp as
		// a quoted literal. Every other type binds it through a parameter marker.
		if(szRepositoryType.contains("EXASOL"))
			bIsExasolRepository	= true;

		// Das Ganze transaktional
        RS					= RepoAccess.transactionStart();
        bContinue 			= checkForError(RS);
        
        // Protocol
 		if(bContinue && ((nWhatToRemove & REPOCLEAN_PROTOCOL) == REPOCLEAN_PROTOCOL))
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing protocols"));

			if(bIsExasolRepository)
			{
				// Exasol
				String	szAdd;
				String	szDelete;
				
				szAdd		= String.format(" where ChangeTime <= '%s' ", szTimestamp);
				// The schema and creator placeholders are left in the text for
				// createInternalSqlFormat to resolve; no parameter list is passed.
				szDelete	= "DELETE FROM <SCHEMA><CREATOR>Protocol " + szAdd;
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);
				
				RS = RepoAccess.repositorySql(szDelete);
			}
			else
			{
				// Alles andere
				String									szDelete;
		        ArrayList<RepoParameterStruct>	Parameter;

		        szDelete	= "DELETE FROM <SCHEMA><CREATOR>Protocol where ChangeTime <= <PMARKER> ";       
		        
				Parameter	= new ArrayList<RepoParameterStruct>();
		        // The value is attached under the column name so createInternalSqlFormat can fill
		        // the marker.
		        RepoAccess.addPara(Parameter, "ChangeTime", szTimestamp);
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);

				RS = RepoAccess.repositorySql(szDelete);
			}
		    
			bContinue 			= checkForError(RS);	            

			nPercent += 5;
		}
		
 		// Cancellation is checked between steps even when a step was not selected. It only stops
 		// later steps, not one already running.
 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
 			bContinue = false;
 		
        // Compression Dictionaries
 		if(bContinue && ((nWhatToRemove & REPOCLEAN_COMPDICTS) == REPOCLEAN_COMPDICTS))
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing compression dictionaries"));

			if(bIsExasolRepository)
			{
				// Exasol
				String	szAdd;
				String	szDelete;
				
				szAdd		= String.format(" where ValidUntil <= '%s' ", szTimestamp);				
				szDelete	= "DELETE FROM <SCHEMA><CREATOR>DB2MVSCompDict " + szAdd;
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);

				RS = RepoAccess.repositorySql(szDelete);
			}
			else
			{
				// Alles andere
				String									szDelete;
		        ArrayList<RepoParameterStruct>	Parameter;

		        szDelete	= "DELETE FROM <SCHEMA><CREATOR>DB2MVSCompDict where ValidUntil <= <PMARKER> ";
		        
				Parameter	= new ArrayList<RepoParameterStruct>();
		        RepoAccess.addPara(Parameter, "ValidUntil", szTimestamp);
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);

				RS = RepoAccess.repositorySql(szDelete);
			}

			bContinue 			= checkForError(RS);

			nPercent += 5;
		}

 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
 			bContinue = false;

		// ID Büchhaltung + Caches
 		if(bContinue && ((nWhatToRemove & REPOCLEAN_IDCACHE) == REPOCLEAN_IDCACHE))
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing ID management"));

			if(bIsExasolRepository)
			{
				// Exasol
				String	szAdd;
				String	szDelete;
				
				szAdd		= String.format(" where ValidUntil <= '%s' ", szTimestamp);
				szDelete	= "DELETE FROM <SCHEMA><CREATOR>KeyIDManagement " + szAdd;
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);

				RS = RepoAccess.repositorySql(szDelete);
			}
			else
			{
				// Alles andere
				String									szDelete;
		        ArrayList<RepoParameterStruct>	Parameter;

		        szDelete	= "DELETE FROM <SCHEMA><CREATOR>KeyIDManagement where ValidUntil <= <PMARKER> ";
		        
				Parameter	= new ArrayList<RepoParameterStruct>();
		        RepoAccess.addPara(Parameter, "ValidUntil", szTimestamp);
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);

				RS = RepoAccess.repositorySql(szDelete);
			}
			
	        bContinue 			= checkForError(RS);

	 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
	 			bContinue = false;

	 		// ID Caches
	 		if(bContinue)
	 		{
	 			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing ID caches"));
	 			
	 			if(bIsExasolRepository)
				{
					// Exasol
					String	szAdd;
					String	szDelete;
					
					szAdd		= String.format(" where ValidUntil <= '%s' ", szTimestamp);
					szDelete	= "DELETE FROM <SCHEMA><CREATOR>KeyIDCache " + szAdd;
					szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);

					RS = RepoAccess.repositorySql(szDelete);
				}
				else
				{
					// Alles andere
					String									szDelete;
			        ArrayList<RepoParameterStruct>	Parameter;

			        szDelete	= "DELETE FROM <SCHEMA><CREATOR>KeyIDCache where ValidUntil <= <PMARKER> ";
			        
					Parameter	= new ArrayList<RepoParameterStruct>();
			        RepoAccess.addPara(Parameter, "ValidUntil", szTimestamp);
					szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);

					RS = RepoAccess.repositorySql(szDelete);
				}
					
		        bContinue 			= checkForError(RS);
			}
	        
	        nPercent += 5;
		}

 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
 			bContinue = false;

        // DB2XMLStrings
 		if(bContinue && ((nWhatToRemove & REPOCLEAN_DB2XMLSTRINGS) == REPOCLEAN_DB2XMLSTRINGS))
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing DB2 XML strings"));

			// Alle möglichen Repositories
			String	szDelete;
	
	        // There is no WHERE clause, so the whole table is emptied regardless of the chosen
	        // date.
	        szDelete	= "DELETE FROM <SCHEMA><CREATOR>DB2XMLStrings ";
			szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);

			RS			= RepoAccess.repositorySql(szDelete);
			
			bContinue 	= checkForError(RS);

			nPercent += 5;
		}

        // Licenses
 		if(bContinue && ((nWhatToRemove & REPOCLEAN_LICENSES) == REPOCLEAN_LICENSES))
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing licenses"));

			if(bIsExasolRepository)
			{
				// Exasol -> EXPDATE hat nur Datum
				String	szAdd;
				String	szDelete;
				
				// Only the first ten characters, the date part, are used because EXPDATE is
				// compared as a date. For example, "2030-01-31-23.59.59.000000" becomes
				// "2030-01-31".
				szAdd		= String.format(" where EXPDATE <= '%s' ", szTimestamp.substring(0, 10));
				szDelete	= "DELETE FROM <SCHEMA><CREATOR>LICENSES " + szAdd;
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, null);

				RS = RepoAccess.repositorySql(szDelete);
			}
			else
			{
				// Alles andere
				String									szDelete;
		        ArrayList<RepoParameterStruct>	Parameter;

		        szDelete	= "DELETE FROM <SCHEMA><CREATOR>LICENSES where EXPDATE <= <PMARKER> ";
		        
				Parameter	= new ArrayList<RepoParameterStruct>();
		        RepoAccess.addPara(Parameter, "EXPDATE", szTimestamp.substring(0, 10));
				szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);

				RS = RepoAccess.repositorySql(szDelete);
			}
			
			bContinue 			= checkForError(RS);

			nPercent += 5;			
		}		

 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
 			bContinue = false;
 		
		// Die Replikationsobjekte: zuerst die Inputobjekte, dann die Outputobjekte
		double	dbPercent	= (98 - nPercent) / 2;
		int		ii;

		if(bContinue && ((nWhatToRemove & REPOCLEAN_DATAOBJECTS) == REPOCLEAN_DATAOBJECTS))
		{
			String					szTableName;
			RepoChangeReturnStruct	RCRS;

			// Inputs are removed first, then outputs are queried afresh. A null or empty list
			// simply skips to the output phase.
			ArrayList<RepoInputTable>	InputTables	= RepoInputTable.getExpiredKfOnly(szTimestamp);
			if((InputTables != null) && (InputTables.size() > 0))
			{
				for(ii = 0; ii < InputTables.size(); ii++)
				{
					RepoInputTable	InputTable = InputTables.get(ii);
					
					szTableName = String.format("%s.%s.%s", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);

					setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing input object %s",  new Object[]{szTableName}));

					if(((nWhatToRemove & REPOCLEAN_LINKEDOBJ) == REPOCLEAN_LINKEDOBJ))
					{
						// Verknüpfte Outputs mitlöschen, wenn keiner ihrer Inputs über den Zeitstempel hinaus gültig ist
						ArrayList<RepoOutputTable>	LinkedOutputTables = RepoOutputTable.getLinked(InputTable);

						for(RepoOutputTable OutputTable : LinkedOutputTables)
						{
							ArrayList<RepoInputTable>	LinkedInputTables = RepoInputTable.getLinked(OutputTable);

							boolean	bDeleteOutputTable	= true;
							for(RepoInputTable LinkedInputTable : LinkedInputTables)
							{
								// String comparison orders correctly only when both strings share
								// the timestamp's fixed-width layout.
								if(LinkedInputTable.m_szValidUntil.compareTo(szTimestamp) > 0)
								{
									bDeleteOutputTable = false;
									break;
								}
							}

							LinkedInputTables.clear();

							if(bDeleteOutputTable)
							{
								// A failure here ends the loop over linked outputs. The check
								// below then also stops the loop over inputs before the input
								// itself is removed.
								RCRS	= RepoOutputTable.change(OutputTable, null, false, false);
   						 		if(!(bContinue = checkForError(RCRS)))
   						 			break;
							}
						}

						LinkedOutputTables.clear();
					}
							
					if(!bContinue)
						break;
	
					RCRS	= RepoInputTable.change(InputTable, null, false, false);
   					bContinue 			= checkForError(RCRS);
   					if(!bContinue)
   						break;
				}

				InputTables.clear();
			}
	
			nPercent += dbPercent;

	 		if((nCancelRc = checkWasCancelled(fAbort, labelState)) == ERR_REPOCLEAN_CANCELLED)
	 			bContinue = false;

			// Die Outputobjekte (Felder, Verknüpfungen)
			if(bContinue)
			{
				// Runs only if the input phase neither failed nor was cancelled. The same
				// linked-partner rule is applied in the other direction.
				ArrayList<RepoOutputTable>	OutputTables	= RepoOutputTable.getExpiredKfOnly(szTimestamp);

				if((OutputTables != null) && (OutputTables.size() > 0))
				{
					for(ii = 0; ii < OutputTables.size(); ii++)
					{
						RepoOutputTable OutputTable = OutputTables.get(ii);
							
						szTableName = String.format("%s.%s.%s", OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);

						setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing output object %s",  new Object[]{szTableName}));

						if(((nWhatToRemove & REPOCLEAN_LINKEDOBJ) == REPOCLEAN_LINKEDOBJ))
						{
							// Verknüpfte Inputs mitlöschen, wenn keiner ihrer Outputs über den Zeitstempel hinaus gültig ist
							ArrayList<RepoInputTable>	LinkedInputTables = RepoInputTable.getLinked(OutputTable);

							for(RepoInputTable InputTable : LinkedInputTables)
							{
								ArrayList<RepoOutputTable>	LinkedOutputTables = RepoOutputTable.getLinked(InputTable);

								boolean	bDeleteInputTable	= true;
								for(RepoOutputTable LinkedOutputTable : LinkedOutputTables)
								{
									if(LinkedOutputTable.m_szValidUntil.compareTo(szTimestamp) > 0)
									{
										bDeleteInputTable = false;
										break;
									}
								}
								
								LinkedOutputTables.clear();
								
								if(bDeleteInputTable)
								{
									RCRS				= RepoInputTable.change(InputTable, null, false, false);
									bContinue 			= checkForError(RCRS);
									if(!bContinue)
										break;
								}
							}
							
							LinkedInputTables.clear();
						}

						if(!bContinue)
							break;

						// The output itself is removed only after its unblocked linked inputs, and
						// only if none of those removals failed.
						RCRS				= RepoOutputTable.change(OutputTable, null, false, false);
						bContinue 			= checkForError(RCRS);
						if(!bContinue)
							break;
					}

					OutputTables.clear();
				}

			}
		}

		// Fertig
		nPercent	= 100;

		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing expired objects finished"));

		try
		{
			// Pauses one second so the final label text, queued through asyncExec, can appear
			// before the transaction ends. An interrupt just ends the pause.
			Thread.sleep(1000);
		}
		catch (Exception e)
		{
		}

		// Passes the overall success flag, so one failed step affects the whole batch rather than
		// only that step.
		RS		= RepoAccess.transactionEnd(bContinue);
		bContinue 			= checkForError(RS);
		
		return nCancelRc;
	}

	/**
	 * A null struct counts as success. Failure requires both a false result and a nonzero code;
	 * for code 100 the message reads "100 (0x00000064)".
	 */
	boolean checkForError(ReturnStruct RS)
	{
		if((RS != null) && !RS.bResult && (RS.lErrCode != 0))
		{
			showErrorMessage(String.format("%s: %d (0x%08X), '%s'.", "Error removing expired objects", RS.lErrCode, RS.lErrCode, RS.szErrMsg));
			
			return false;
		}
		
		return true;
	}
	
	boolean checkForError(RepoChangeReturnStruct RCRS)
	{
		// Only a positive return code together with a positive SQL error counts as failure;
		// anything else lets the run continue.
		if((RCRS != null) && (RCRS.m_nRc > 0) && (RCRS.m_lSqlError > 0))
		{
			showErrorMessage(String.format("%s: %d (0x%08X), '%s'.", "Error removing expired objects", RCRS.m_lSqlError, RCRS.m_lSqlError, RCRS.m_szSqlMsg));
			
			return false;
		}
		
		return true;
	}
	
	private void showErrorMessage(final String szMessage)
	{
		// syncExec blocks the worker until the box is closed, so no further delete runs while the
		// error is on screen.
		Dashboard.getEnvironment().mainDisplay.syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_ERROR);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMessage);
				messageBox.open();
			}
		});
	}

	private void setProgressBarLabelText(final CLabel labelState, final String szLabelText)
	{
		if(labelState != null)
		{
			// asyncExec returns at once, so the label may already be disposed when the update
			// runs; that case is skipped.
			Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					if(!labelState.isDisposed())
						labelState.setText(szLabelText);
				}
			});	
		}
	}

	int	checkWasCancelled(boolean fAbort[], CLabel labelState)
	{
		// The array element is shared with the progress dialog, which the cleanup only reads.
		if(fAbort[0] == true)
		{
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Removing expired objects cancelled"));									
			return ERR_REPOCLEAN_CANCELLED;
		}
		else
			return ERR_NOERR;
	}

}
