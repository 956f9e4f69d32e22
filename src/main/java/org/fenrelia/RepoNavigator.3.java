package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

/**
 * Builds repository filter results for the current environment. The fields read
 * Dashboard.getEnvironment() once, when the navigator is created.
 */
public class RepoNavigator {
	
	/**
	 * Must stay the first field. The initializers below read currEnv, and Java runs field
	 * initializers in textual order, so moving it down would leave them reading null.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	private RightSide rightSide = currEnv.mainRightSide;
	
	private Control queryButton = null;
	
	/**
	 * Integer mean of the two font sizes, rounded down; for example, header 21 and regular 12 give
	 * 16.
	 */
	private int mediumHeaderSize = ( currEnv.headerFontSize + currEnv.regularFontSize ) / 2;
	
	/**
	 * Filled by collectFilterValues, with the counter suffix stripped from every value.
	 */
	private Properties FilterContents = new Properties();

	/**
	 * One row of a connected result: an input table, the rule linking it, and an output table. Any
	 * slot may stay null, depending on which query path filled it and whether a lookup found a
	 * match.
	 */
	private class ConnectedTablesClass {
		RepoInputTable m_InputTable = null;
		RepoReplicationRule m_ReplicationRule = null;
		RepoOutputTable m_OutputTable = null;
		
		private ConnectedTablesClass(
			RepoInputTable InputTable,
			RepoReplicationRule ReplicationRule,
			RepoOutputTable OutputTable
			) {
			m_InputTable = InputTable;
			m_ReplicationRule = ReplicationRule;
			m_OutputTable = OutputTable;
		}
	}
	
	/**
	 * doTableQueries relies on these positions: 0 is "none" and 1 is "all".
	 */
	private String[] szNoneAll = { currEnv.Lang.GetText("none"), currEnv.Lang.GetText("all") };
	
	private String[] szAllYesNo = { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") };
	
	/**
	 * getSelectionFrom on this list gives the validity filter: 0 means no check, 1 keeps only
	 * active tables, 2 keeps only inactive ones.
	 */
	private String[] szAllActiveNotActive = { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Active"), currEnv.Lang.GetText("Not active") };
	
	private String[] szAllDefinedNotDefined = { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("defined"), currEnv.Lang.GetText("not defined") };

	/**
	 * Both inserts go to position 0, so the items end up as "all", "other", then the common
	 * CCSIDs, with "all" preselected. comboControl may be null.
	 */
	private void fillCCSIDCombo( final CCombo comboCCSID, final CCombo comboControl ) {
		comboCCSID.setItems( Ccsid.m_szCommonCcsIds );
		comboCCSID.add( currEnv.Lang.GetText("other"), 0 );
		comboCCSID.add( currEnv.Lang.GetText("all"), 0 );
		comboCCSID.select(0);
		comboCCSID.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event e ) {
				if( comboCCSID.getText().equals( currEnv.Lang.GetText("other") ) ) {
					// Removed first so that choosing "other" is handled only once; after that,
					// input comes through the edit field returned below.
					comboCCSID.removeListener( SWT.Selection, this );
					final Text edit = rightSide.changeControlToEdit(comboCCSID);
					rightSide.addNumericVerifyListener(edit);
					edit.addListener( SWT.Modify, new Listener() {
						public void handleEvent( Event event ) {
							// Typing a CCSID moves comboControl off index 0 to index 1.
							if( comboControl != null ) {
								if( comboControl.getSelectionIndex() == 0 ) comboControl.select(1);
							}
							// An empty CCSID is flagged as a problem on the dialog, and the query
							// button stays disabled while any problem remains.
							rightSide.setControlProblem(
								currEnv.ActiveDialog,
								edit,
								edit.getText().isEmpty(),
								currEnv.Lang.GetText("Please enter the CCSID.") );
							if( queryButton != null )
								rightSide.enableControl(
									queryButton,
									!rightSide.dialogHasProblems(currEnv.ActiveDialog) );
						}
					});
					edit.notifyListeners( SWT.Modify, new Event() ); // run the initial validation
				}
			}
		});
	}
	
	/**
	 * Every value written into FilterContents has its counter trimmed, so later lookups compare
	 * bare names.
	 */
	private void collectFilterValues( Composite showView ) {
		rightSide.getAllControlContents( showView, FilterContents );
		for( String key : FilterContents.stringPropertyNames() ) {
			FilterContents.setProperty( key, trimCounter(FilterContents.getProperty( key )) );
		}
	}
	
	/**
	 * Clears the result view, shows a cancellable progress dialog and picks a query path from the
	 * filter controls. Each query runs on a background thread while this UI thread pumps events.
	 * Every path ends by laying out resultView and removing the dialog.
	 */
	private void doTableQueries( final Composite showView ) {
		Composite resultView = (Composite)rightSide.getControl( showView, "RESULTVIEW" );

		// Clear results from previous query, if any...
		for( Control control : resultView.getChildren() )
			control.dispose();
		
		// Prepare the progress dialog
		Composite dialogSave = currEnv.ActiveDialog;
		// dialogSave is passed to removeDialog on every exit so the previously active dialog comes
		// back.
		final Composite dialog = rightSide.prepareSubDialog( 1 );
		final CLabel labelState = rightSide.MakeLabel(dialog, "", SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);
		// A one-element array, so the anonymous listeners and worker runnables can set the flag
		// while the local itself stays final.
		final boolean bAbort[] = new boolean[]{
				false
		};
		Listener cancelListener = new Listener() {
			public void handleEvent( Event event ) {
				// Skipped once the widget is disposed. Otherwise the button is disabled, so cancel
				// is requested only once.
				if( !event.widget.isDisposed() ) {
					labelState.setText( currEnv.Lang.GetText("Query is being canceled...") );
					progressBar.setState( SWT.PAUSED );
					rightSide.enableControl( (Control) event.widget, false );
					bAbort[0] = true;
					dialog.layout();
				}
			}
		};
		rightSide.MakePush( dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL" );
		// Let the client send a request to the server every 500 ms
		SWTHelper.javaScriptExecute("window.setInterval( function() { rwt.remote.Connection.getInstance().send(); }, 500 );");
		rightSide.showDialog( dialog, false );
		
    	CCombo comboTableSourceType = (CCombo)rightSide.getControl( showView, "TABLESOURCETYPE" );
    	// getSelectionIndex returns -1 when the text was typed rather than picked, so the index is
    	// recovered from the trimmed text.
    	int comboTableSourceTypeIndex = comboTableSourceType.getSelectionIndex();
		if( comboTableSourceTypeIndex == -1 )
            comboTableSourceTypeIndex = getSelectionFrom( this.szNoneAll, trimCounter(comboTableSourceType.getText()) ); 
		CCombo comboTableOutputTarget = (CCombo)rightSide.getControl( showView, "TABLEOUTPUTTARGET" );
		int comboTableOutputTargetIndex = comboTableOutputTarget.getSelectionIndex();
		if( comboTableOutputTargetIndex == -1 )
            comboTableOutputTargetIndex = getSelectionFrom( this.szNoneAll, trimCounter(comboTableOutputTarget.getText()) ); 

		// A specific source type with the target set to "none" queries only input tables; the next
		// block is the mirror case.
		if( comboTableSourceTypeIndex > 0 && comboTableOutputTargetIndex == 0 ) {
	        labelState.setText( currEnv.Lang.GetText("Query of input tables") );
	        final ArrayList<RepoInputTable> showInputTables = new ArrayList<RepoInputTable>();
	        Thread thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    		public void run() {
	    	        ArrayList<RepoInputTable> InputTables = queryInputTables( showView, bAbort );
	    	        if( !bAbort[0] && InputTables != null )
	    	        	showInputTables.addAll(InputTables);
	    	        else
	    	        	bAbort[0] = true; // finish processing loop
	    		}
	    	});
	        // Pumps UI events so the dialog and Cancel stay responsive. The loop leaves as soon as
	        // cancel is requested and does not join the worker, which may still be running; its
	        // results are then never read.
	        while( thread.isAlive() && !bAbort[0] ) {
	            if( !dialog.getDisplay().readAndDispatch() )
	            	dialog.getDisplay().sleep();
	        }
	        // The list is read only after isAlive() returned false, which makes the worker's
	        // writes visible to this thread.
	        if( !bAbort[0] && showInputTables != null ) {
            	if( showInputTables.size() == 0 )
                	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	else {
	    			labelState.setText( currEnv.Lang.GetText("Building result view") );
	    			// One dispatch lets the new label text reach the screen before building the
	    			// view blocks this thread.
	    			dialog.getDisplay().readAndDispatch();
	    			showResultInputTables( showView, showInputTables );
	        	}
	        } else
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        resultView.layout();
	        rightSide.removeDialog( dialog, dialogSave );
			return;
		}
		if( comboTableSourceTypeIndex == 0 && comboTableOutputTargetIndex > 0 ) {
	        labelState.setText( currEnv.Lang.GetText("Query of output tables") );
	        final ArrayList<RepoOutputTable> showOutputTables = new ArrayList<RepoOutputTable>();
	        Thread thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    		public void run() {
	    			ArrayList<RepoOutputTable> OutputTables = queryOutputTables( showView, bAbort );
	    	        if( !bAbort[0] && OutputTables != null )
	    	        	showOutputTables.addAll(OutputTables);
	    	        else
	    	        	bAbort[0] = true; // finish processing loop
	    		}
	    	});
	        while( thread.isAlive() && !bAbort[0] ) {
	            if( !dialog.getDisplay().readAndDispatch() )
	            	dialog.getDisplay().sleep();
	        }
	        if( !bAbort[0] && showOutputTables != null ) {
            	if( showOutputTables.size() == 0 )
                	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	else {
	    			labelState.setText( currEnv.Lang.GetText("Building result view") );
	    			dialog.getDisplay().readAndDispatch();
	    			showResultOutputTables( showView, showOutputTables );
	        	}
	        } else
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        resultView.layout();
	        rightSide.removeDialog( dialog, dialogSave );
			return;
		}
		
		// Rules are queried first when a filter is set on the replication rule itself: a specific
		// type, ALLUPDATE set to "Yes", or CONFLICT set to "defined".
		boolean bGoReplicationPath = false;
		// Check if replication rule table's search criteria is active:
		int comboReplicationTypeSelection = getSelectionFrom( szNoneAllReplicationTypes,
				trimCounter(rightSide.getContentOfControl( showView, "TABLEREPLICATIONTYPE" )) );
		if( comboReplicationTypeSelection > 2 )
			bGoReplicationPath = true; // there is a specific replication rule type
		else {
			// check if one of these 'X_more' filters are active:
			int comboAllUpdateSelection = getSelectionFrom( szAllYesNo,
					trimCounter(rightSide.getContentOfControl( showView, "MORETABLERULES_ALLUPDATE" )) );
			if( comboAllUpdateSelection == 1 )
				bGoReplicationPath = true; // "ALLUPDATE" is set to "Yes"
			else {
				int comboConflictSelection = getSelectionFrom( szAllDefinedNotDefined,
						trimCounter(rightSide.getContentOfControl( showView, "MORETABLERULES_CONFLICT" )) );
				if( comboConflictSelection == 1 )
					bGoReplicationPath = true; // "CONFLICT" is set to "defined"
			}
		}
		
		if( bGoReplicationPath ) {
			labelState.setText( currEnv.Lang.GetText("Query of replication rules") );
			// Index 1 ("all") becomes an empty filter; otherwise the counter is removed from the
			// combo text.
			final String InputTableSourceType = comboTableSourceTypeIndex == 1 ? "" : trimCounter(comboTableSourceType.getText());
			String name = rightSide.getContentOfControl( showView, "TABLEINPUTNAME" ).trim();
			// A non-empty name is wrapped in "%" on both sides, so "ORD" becomes "%ORD%"; an empty
			// name stays "".
			final String InputTableName = name.isEmpty() ? "" : "%" + name + "%";
			final int InputTableValidity = getSelectionFrom( szAllActiveNotActive,
					trimCounter(rightSide.getContentOfControl( showView, "MORETABLEINPUT_VALID" )) );
			final String OutputTableOutputTarget = comboTableOutputTargetIndex == 1 ? "" : trimCounter(comboTableOutputTarget.getText());
			name = rightSide.getContentOfControl( showView, "TABLEOUTPUTNAME" ).trim();
			final String OutputTableName = name.isEmpty() ? "" : "%" + name + "%";
			final int OutputTableValidity = getSelectionFrom( szAllActiveNotActive,
					trimCounter(rightSide.getContentOfControl( showView, "MORETABLEOUTPUT_VALID" )) );
			final ArrayList<ConnectedTablesClass> connectedTables = new ArrayList<ConnectedTablesClass>();
			Thread thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
				public void run() {
					ArrayList<RepoReplicationRule> ReplicationRules =
							RepoReplicationRule.get( currEnv.GroupId,
									InputTableSourceType, InputTableName,
									OutputTableOutputTarget, OutputTableName,
									"", "" );
					// A null result counts as a failure and ends the query the same way a cancel
					// does.
					if( ReplicationRules == null ) {
						bAbort[0] = true;
						return;
					}
					for( RepoReplicationRule ReplicationRule : ReplicationRules ) {
						// conform to the table active/not active filter, if set
						if( InputTableValidity > 0 ) {
							// Active means validFrom <= now < validUntil. The timestamps are
							// compared as strings, which relies on them sharing TimeStamp's format
							// so that text order equals time order.
							boolean bIsActive = ReplicationRule.m_szInputValidFrom.compareTo( TimeStamp.getNowUTC() ) <= 0;
							bIsActive &= ReplicationRule.m_szInputValidUntil.compareTo( TimeStamp.getNowUTC() ) > 0;
							if( (InputTableValidity == 1 && !bIsActive) || (InputTableValidity == 2 && bIsActive) )
								continue;
						}
						if( OutputTableValidity > 0 ) {
							boolean bIsActive = ReplicationRule.m_szOutputValidFrom.compareTo( TimeStamp.getNowUTC() ) <= 0;
							bIsActive &= ReplicationRule.m_szOutputValidUntil.compareTo( TimeStamp.getNowUTC() ) > 0;
							if( (OutputTableValidity == 1 && !bIsActive) || (OutputTableValidity == 2 && bIsActive) )
								continue;
						}
						connectedTables.add( new ConnectedTablesClass(null,ReplicationRule,null) );
					}
					filterReplicationRulesArray( showView, connectedTables, bAbort );
				}
			});
			while( thread.isAlive() && !bAbort[0] ) {
				if( !dialog.getDisplay().readAndDispatch() )
					dialog.getDisplay().sleep();
			}
			// An abort, whether from cancel or a failed lookup, shows "No filter applied, yet...";
			// an empty list shows "No tables meet the criteria." The same pattern follows each
			// later stage.
			if( bAbort[0] ) {
				rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
			}
	        if( connectedTables.size() == 0 ) {
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
	        }
			labelState.setText( currEnv.Lang.GetText("Query of connected input tables") );
			thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
				public void run() {
					for( ConnectedTablesClass connectedTable : connectedTables ) {
						if( bAbort[0] )
							break;
						ArrayList<RepoInputTable> InputTables =
								RepoInputTable.get( currEnv.GroupId,
									connectedTable.m_ReplicationRule.m_szInputSourceType,
									connectedTable.m_ReplicationRule.m_szInputSourceName,
									connectedTable.m_ReplicationRule.m_szInputValidFrom,
									connectedTable.m_ReplicationRule.m_szInputValidUntil );
						if( InputTables == null ) {
							bAbort[0] = true;
							return;
						}
						// Only the first match is kept. With none, m_InputTable stays null and the
						// entry goes to filterInputTableArray as it is.
						if( InputTables.size() > 0 )
							connectedTable.m_InputTable = InputTables.get(0);
					}
					filterInputTableArray( showView, connectedTables, bAbort );
				}
			});
			while( thread.isAlive() && !bAbort[0] ) {
				if( !dialog.getDisplay().readAndDispatch() )
					dialog.getDisplay().sleep();
			}
			if( bAbort[0] ) {
				rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
			}
	        if( connectedTables.size() == 0 ) {
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
	        }
			labelState.setText( currEnv.Lang.GetText("Query of connected output tables") );
			thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
				public void run() {
					for( ConnectedTablesClass connectedTable : connectedTables ) {
						if( bAbort[0] )
							break;
						ArrayList<RepoOutputTable> OutputTables =
								RepoOutputTable.get( currEnv.GroupId,
									connectedTable.m_ReplicationRule.m_szOutputTargetName,
									connectedTable.m_ReplicationRule.m_szOutputTableName,
									connectedTable.m_ReplicationRule.m_szOutputValidFrom,
									connectedTable.m_ReplicationRule.m_szOutputValidUntil );
						if( OutputTables == null ) {
							bAbort[0] = true;
							return;
						}
						if( OutputTables.size() > 0 )
							connectedTable.m_OutputTable = OutputTables.get(0);
					}
					filterOutputTableArray( showView, connectedTables, bAbort );
				}
			});
			while( thread.isAlive() && !bAbort[0] ) {
				if( !dialog.getDisplay().readAndDispatch() )
					dialog.getDisplay().sleep();
			}
			if( bAbort[0] ) {
				rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
			}
	        if( connectedTables.size() == 0 ) {
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	resultView.layout();
				rightSide.removeDialog( dialog, dialogSave );
				return;
	        }
			labelState.setText( currEnv.Lang.GetText("Building result view") );
			dialog.getDisplay().readAndDispatch();
			showResultConnectedTables( showView, connectedTables );
        	resultView.layout();
			rightSide.removeDialog( dialog, dialogSave );
			return;
		}
		
		boolean bGoOutputTablesPath = false;

		// Chooses which side to query first. Output tables come first when the source is "all" and
		// a target is chosen, when only an output name is given, or when both sides are specific
		// and the target holds no more tables than the source.
		if( comboTableSourceTypeIndex == 1 && comboTableOutputTargetIndex > 1 ) {
			bGoOutputTablesPath = true;
		} else if( rightSide.getContentOfControl( showView, "TABLEINPUTNAME" ).trim().isEmpty() &&
			!rightSide.getContentOfControl( showView, "TABLEOUTPUTNAME" ).trim().isEmpty() ) {
			bGoOutputTablesPath = true;
		} else if( comboTableSourceTypeIndex > 1 && comboTableOutputTargetIndex > 1 ) {
			// The counters come from the combo text. For typed text the repository is asked, and
			// its counter is used only when exactly one entry matches. For example, source 120 and
			// target 40 take the output path, and so does a tie.
			int numberInputTables = getCounter(comboTableSourceType.getText());
			if( comboTableSourceType.getSelectionIndex() == -1 ) {
				ArrayList<String> SourceTypes = RepoInputTable.getUsedSourceTypesAndCounters(
						currEnv.GroupId, trimCounter(comboTableSourceType.getText()) );
				if( SourceTypes != null && SourceTypes.size() == 1 ) {
					numberInputTables = getCounter(SourceTypes.get(0));
				}
			}
			int numberOutputTables = getCounter(comboTableOutputTarget.getText());
			if( comboTableOutputTarget.getSelectionIndex() == -1 ) {
				ArrayList<String> Targets = RepoOutputTable.getUsedTargetsAndCounters(
						currEnv.GroupId, trimCounter(comboTableOutputTarget.getText()) );
				if( Targets != null && Targets.size() == 1 ) {
					numberOutputTables = getCounter(Targets.get(0));
				}
			}
			if( numberOutputTables <= numberInputTables )
				bGoOutputTablesPath = true;
		}
		
		if( bGoOutputTablesPath ) {
	        labelState.setText( currEnv.Lang.GetText("Query of output tables") );
	        final ArrayList<RepoOutputTable> showOutputTables = new ArrayList<RepoOutputTable>();
	        Thread thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    		public void run() {
	    			ArrayList<RepoOutputTable> OutputTables = queryOutputTables( showView, bAbort );
	    	        if( !bAbort[0] && OutputTables != null )
	    	        	showOutputTables.addAll(OutputTables);
	    	        else
	    	        	bAbort[0] = true; // finish processing loop
	    		}
	    	});
	        while( thread.isAlive() && !bAbort[0] ) {
	            if( !dialog.getDisplay().readAndDispatch() )
	            	dialog.getDisplay().sleep();
	        }
	        if( !bAbort[0] && showOutputTables != null ) {
            	if( showOutputTables.size() == 0 )
                	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	else {
	    			labelState.setText( currEnv.Lang.GetText("Query of connected input tables") );

	    			final String InputTableSourceType = comboTableSourceTypeIndex == 1 ? "" : trimCounter(comboTableSourceType.getText());
	    			String name = rightSide.getContentOfControl( showView, "TABLEINPUTNAME" ).trim();
	    			// Unlike the rule path, the name is passed on without "%"; it goes to
	    			// filterInputTableArray, not to a repository query.
	    			final String InputTableName = name.isEmpty() ? "" : name;
	    			final int InputTableValidity = getSelectionFrom( szAllActiveNotActive,
	    					trimCounter(rightSide.getContentOfControl( showView, "MORETABLEINPUT_VALID" )) );
	    	        
	    			final ArrayList<ConnectedTablesClass> connectedTables = new ArrayList<ConnectedTablesClass>();
	    			thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    				public void run() {
	    					for( RepoOutputTable OutputTable : showOutputTables ) {
	    						if( bAbort[0] )
	    							break;
	    						// Each output table yields one pair per linked input table that
	    						// passes the input filters, so one output table can produce
	    						// several rows.
	    						ArrayList<RepoInputTable> InputTables = RepoInputTable.getLinked( OutputTable );
	    						if( bAbort[0] )
	    							break;
	    						InputTables = filterInputTableArray
	    							(showView, InputTables, true,
	    									InputTableSourceType, InputTableName,
	    									InputTableValidity, bAbort);
	    						if( bAbort[0] )
	    							break;
	    						for( RepoInputTable InputTable : InputTables ) {
	    							if( bAbort[0] )
	    								break;
	    							connectedTables.add( new ConnectedTablesClass(InputTable,null,OutputTable) );
	    						}
	    					}
	    				}
	    			});
	    			while( thread.isAlive() && !bAbort[0] ) {
	    				if( !dialog.getDisplay().readAndDispatch() )
	    					dialog.getDisplay().sleep();
	    			}
	    			if( bAbort[0] ) {
	    				rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	    	        	resultView.layout();
	    				rightSide.removeDialog( dialog, dialogSave );
	    				return;
	    			}
	    	        if( connectedTables.size() == 0 ) {
	    	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	    	        	resultView.layout();
	    				rightSide.removeDialog( dialog, dialogSave );
	    				return;
	    	        }

					labelState.setText( currEnv.Lang.GetText("Query of replication rules") );
					thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
						public void run() {
							for( ConnectedTablesClass connectedTable : connectedTables ) {
								if( bAbort[0] )
									break;
								// Looks up the rule from both tables' identities and their
								// validFrom values. Only the first match is kept, and the rule
								// stays null when none is found.
								ArrayList<RepoReplicationRule> ReplicationRules =
									RepoReplicationRule.get( currEnv.GroupId,
										connectedTable.m_InputTable.m_szSourceType,
										connectedTable.m_InputTable.m_szSourceName,
										connectedTable.m_OutputTable.m_szOutputTargetName,
										connectedTable.m_OutputTable.m_szOutputTable,
										connectedTable.m_InputTable.m_szValidFrom,
										connectedTable.m_OutputTable.m_szValidFrom );
								if( ReplicationRules == null ) {
									bAbort[0] = true;
									break;
								}
								if( ReplicationRules.size() > 0 )
									connectedTable.m_ReplicationRule = ReplicationRules.get(0);
							}
							filterReplicationRulesArray( showView, connectedTables, bAbort );
						}
					});
					while( thread.isAlive() && !bAbort[0] ) {
						if( !dialog.getDisplay().readAndDispatch() )
							dialog.getDisplay().sleep();
					}
					if( bAbort[0] ) {
						rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
			        	resultView.layout();
						rightSide.removeDialog( dialog, dialogSave );
						return;
					}
			        if( connectedTables.size() == 0 ) {
			        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
			        	resultView.layout();
						rightSide.removeDialog( dialog, dialogSave );
						return;
			        }

			        labelState.setText( currEnv.Lang.GetText("Building result view") );
			        dialog.getDisplay().readAndDispatch();
			        showResultConnectedTables( showView, connectedTables );
	        	}
	        } else
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        resultView.layout();
	        rightSide.removeDialog( dialog, dialogSave );
		} else {
	        labelState.setText( currEnv.Lang.GetText("Query of input tables") );
	        final ArrayList<RepoInputTable> showInputTables = new ArrayList<RepoInputTable>();
	        Thread thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    		public void run() {
	    			ArrayList<RepoInputTable> InputTables = queryInputTables( showView, bAbort );
	    			if( !bAbort[0] && InputTables != null )
	    				showInputTables.addAll(InputTables);
	    			else
	    				bAbort[0] = true; // finish processing loop
	    		}
	    	});
	        while( thread.isAlive() && !bAbort[0] ) {
	            if( !dialog.getDisplay().readAndDispatch() )
	            	dialog.getDisplay().sleep();
	        }
	        if( !bAbort[0] && showInputTables != null ) {
            	if( showInputTables.size() == 0 )
                	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	        	else {
	    			// Index 1 ("all") becomes an empty filter. The output name is passed to
	    			// filterOutputTableArray without "%".
	    			final String TableOutputTarget = comboTableOutputTargetIndex == 1 ? "" : trimCounter(comboTableOutputTarget.getText());
	    			final String OutputTableName = rightSide.getContentOfControl( showView, "TABLEOUTPUTNAME" ).trim();
	    			final int OutputTableValidity = getSelectionFrom( szAllActiveNotActive,
	    					trimCounter(rightSide.getContentOfControl( showView, "MORETABLEOUTPUT_VALID" )) );
	    	        
	    			labelState.setText( currEnv.Lang.GetText("Query of connected output tables") );
	    	        
	    			final ArrayList<ConnectedTablesClass> connectedTables = new ArrayList<ConnectedTablesClass>();
	    			thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
	    				public void run() {
	    					for( RepoInputTable InputTable : showInputTables ) {
	    						if( bAbort[0] )
	    							break;
	    						ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.getLinked( InputTable );
	    						// A null link list counts as a failure and aborts the whole query.
	    						if( OutputTables == null ) {
	    							bAbort[0] = true;
	    							return;
	    						}
	    						OutputTables = filterOutputTableArray( showView, OutputTables, true,
	    								TableOutputTarget, OutputTableName, OutputTableValidity, bAbort );
	    						if( bAbort[0] )
	    							break;
	    						for( RepoOutputTable OutputTable : OutputTables ) {
	    							if( bAbort[0] )
	    								break;
	    							connectedTables.add( new ConnectedTablesClass(InputTable,null,OutputTable) );
	    						}
	    					}
	    				}
	    			});
	    			while( thread.isAlive() && !bAbort[0] ) {
	    				if( !dialog.getDisplay().readAndDispatch() )
	    					dialog.getDisplay().sleep();
	    			}
	    			if( bAbort[0] ) {
	    				rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	    	        	resultView.layout();
	    				rightSide.removeDialog( dialog, dialogSave );
	    				return;
	    			}
	    	        if( connectedTables.size() == 0 ) {
	    	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
	    	        	resultView.layout();
	    				rightSide.removeDialog( dialog, dialogSave );
	    				return;
	    	        }

					labelState.setText( currEnv.Lang.GetText("Query of replication rules") );
					thread = SWTHelper.runBackgroundTask( dialog.getDisplay(), new Runnable() {
						public void run() {
							for( ConnectedTablesClass connectedTable : connectedTables ) {
								if( bAbort[0] )
									break;
								ArrayList<RepoReplicationRule> ReplicationRules =
									RepoReplicationRule.get( currEnv.GroupId,
										connectedTable.m_InputTable.m_szSourceType,
										connectedTable.m_InputTable.m_szSourceName,
										connectedTable.m_OutputTable.m_szOutputTargetName,
										connectedTable.m_OutputTable.m_szOutputTable,
										connectedTable.m_InputTable.m_szValidFrom,
										connectedTable.m_OutputTable.m_szValidFrom );
								if( ReplicationRules == null ) {
									bAbort[0] = true;
									break;
								}
								if( ReplicationRules.size() > 0 )
									connectedTable.m_ReplicationRule = ReplicationRules.get(0);
							}
							filterReplicationRulesArray( showView, connectedTables, bAbort );
						}
					});
					while( thread.isAlive() && !bAbort[0] ) {
						if( !dialog.getDisplay().readAndDispatch() )
							dialog.getDisplay().sleep();
					}
					if( bAbort[0] ) {
						rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
			        	resultView.layout();
						rightSide.removeDialog( dialog, dialogSave );
						return;
					}
			        if( connectedTables.size() == 0 ) {
			        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No tables meet the criteria."), SWT.CENTER, mediumHeaderSize, 1 );
			        	resultView.layout();
						rightSide.removeDialog( dialog, dialogSave );
						return;
			        }
			        
			        labelState.setText( currEnv.Lang.GetText("Building result view") );
			        dialog.getDisplay().readAndDispatch();
			        showResultConnectedTables( showView, connectedTables );
	        	}
	        } else
	        	rightSide.MakeHeader( resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1 );
	        resultView.layout();
	        rightSide.removeDialog( dialog, dialogSave );
		}
        return;
	}
	
}
