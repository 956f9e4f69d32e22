package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the table filter panel (input tables, replication rules, output tables) and keeps the
 * three sections consistent with each other while the user edits.
 */
public class RepoNavigator  
{
	private Environment		currEnv = Dashboard.getEnvironment();
	private RightSide		rightSide = currEnv.mainRightSide;
	private Control			queryButton = null;
	/**
	 * Integer average of the two font sizes. Header 15 and regular 10 give 12, because integer
	 * division drops the fraction.
	 */
	private int				mediumHeaderSize = (currEnv.headerFontSize + currEnv.regularFontSize) / 2;
	
	private	ArrayList<RepoAgent>		Agents = null;
	
	private String[]		szMoreLess = { currEnv.Lang.GetText( "more..." ), currEnv.Lang.GetText( "less..." ) };
	private String[]		szAllEmpty = { currEnv.Lang.GetText( "all" ), currEnv.Lang.GetText( "empty" ) };
	private String[]		szAllYesNo = { currEnv.Lang.GetText( "all" ), currEnv.Lang.GetText( "Yes" ),
												currEnv.Lang.GetText( "No" ) };
	private	String[]		szAllActiveNotActive = { currEnv.Lang.GetText( "all" ), currEnv.Lang.GetText( "Active" ),
												currEnv.Lang.GetText( "Not active" ) };
	private	String[]		szAllDefinedNotDefined = { currEnv.Lang.GetText( "all" ), currEnv.Lang.GetText( "defined" ),
												currEnv.Lang.GetText( "not defined" ) };
	private	String[]		szAllYesvalueYescounterNo = { currEnv.Lang.GetText( "all" ),
												currEnv.Lang.GetText( "Yes, based on values" ),
												currEnv.Lang.GetText( "Yes, based on counter" ),
												currEnv.Lang.GetText( "No" ) };
	
	private void showTableConditionFields( Composite tableConditions )
	{
		Composite			Container;
		CCombo				comboTableSourceType;
		CCombo				comboTableOutputTarget;
		CCombo				comboTableReplicationTypes;
		CCombo				comboExtra;
		
		// Disposing old children first lets this method rebuild the panel without stacking
		// duplicate controls.
		for (Control child : tableConditions.getChildren()) {
			child.dispose();
		}
		
		// Def. Input Tables
		rightSide.MakeHeader( tableConditions, currEnv.Lang.GetText( "Input tables" ), SWT.LEFT, mediumHeaderSize, 3 );
		rightSide.MakeFiller( tableConditions );
		
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Source type:" ) );
		comboTableSourceType = rightSide.MakeCombo( tableConditions, null, SWT.READ_ONLY, 0, "TABLESOURCETYPE", 120 );
		fillInputTableTypeCombo( comboTableSourceType, 0 );
		
		rightSide.MakeFiller( tableConditions );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Name contains:" ) );
		rightSide.MakeEdit( tableConditions, "", 0, "TABLEINPUTNAME", 100 );
		
		Container = rightSide.MakeGroup( tableConditions, 0, "", new GridLayout(1, true), 0, 3 );
		rightSide.MakeSensitive( Container, szMoreLess, "TABLEINPUTMORE", 20 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEINPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Validity:" ), "MORETABLEINPUT" );
		rightSide.MakeCombo( tableConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MORETABLEINPUT_VALID", 100 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEINPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Input agent name:" ), "MORETABLEINPUT" );
		comboExtra = rightSide.MakeCombo( tableConditions, null, SWT.READ_ONLY, 0, "MORETABLEINPUT_AGENT", 100 );
		fillInputTableAgentCombo( comboExtra );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEINPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Alias entries:" ), "MORETABLEINPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLEINPUT_ALIAS", 100 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEINPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "CCSID:" ), "MORETABLEINPUT" );
		comboExtra = rightSide.MakeCombo( tableConditions, null, SWT.READ_ONLY, 0, "MORETABLEINPUT_CCSID", 100 );
		fillCCSIDCombo( comboExtra, comboTableSourceType );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEINPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Keys defined:" ), "MORETABLEINPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLEINPUT_KEYS", 100 );
	
		// Extra rows start hidden; their "more..." toggle shows them on demand.
		rightSide.hideControls( tableConditions, "MORETABLEINPUT" );

		// Def. Replication
		rightSide.MakeHeader( tableConditions, "", SWT.LEFT, mediumHeaderSize, 3 );

		rightSide.MakeHeader( tableConditions, currEnv.Lang.GetText( "Replication rules" ), SWT.LEFT, mediumHeaderSize, 3 );
		rightSide.MakeFiller( tableConditions );

		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Type:" ) );
		comboTableReplicationTypes = rightSide.MakeCombo( tableConditions, szNoneAllReplicationTypes, SWT.READ_ONLY, 0, "TABLEREPLICATIONTYPE", 120 );
		
		Container = rightSide.MakeGroup( tableConditions, 0, "", new GridLayout(1, true), 0, 3 );
		rightSide.MakeSensitive( Container, szMoreLess, "TABLERULESMORE", 20 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLERULES" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "All-Field Update:" ), "MORETABLERULES" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLERULES_ALLUPDATE", 100 );

		rightSide.MakeFiller( tableConditions, "MORETABLERULES" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Conflict Detection:" ), "MORETABLERULES" );
		rightSide.MakeCombo( tableConditions, szAllDefinedNotDefined, SWT.READ_ONLY, 0, "MORETABLERULES_CONFLICT", 100 );
		
		rightSide.hideControls( tableConditions, "MORETABLERULES" );

		// Def. Outputs
		rightSide.MakeHeader( tableConditions, "", SWT.LEFT, mediumHeaderSize, 3 );

		rightSide.MakeHeader( tableConditions, currEnv.Lang.GetText( "Output tables" ), SWT.LEFT, mediumHeaderSize, 3 );
		rightSide.MakeFiller( tableConditions );

		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Output target:" ) );
		comboTableOutputTarget = rightSide.MakeCombo( tableConditions, null, SWT.READ_ONLY, 0, "TABLEOUTPUTTARGET", 120 );
		fillOutputTargetCombo( comboTableOutputTarget, 0 );
		
		rightSide.MakeFiller( tableConditions );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Name contains:" ) );
		rightSide.MakeEdit( tableConditions, "", 0, "TABLEOUTPUTNAME", 100 );

		Container = rightSide.MakeGroup( tableConditions, 0, "", new GridLayout(1, true), 0, 3 );
		rightSide.MakeSensitive( Container, szMoreLess, "TABLEOUTPUTMORE", 20 );

		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Validity:" ), "MORETABLEOUTPUT" );
		rightSide.MakeCombo( tableConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_VALID", 140 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "CCSID:" ), "MORETABLEOUTPUT" );
		comboExtra = rightSide.MakeCombo( tableConditions, null, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_CCSID", 140 );
		fillCCSIDCombo( comboExtra, comboTableOutputTarget );

		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Keys defined:" ), "MORETABLEOUTPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_KEYS", 140 );

		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Suppress empty rows" ), "MORETABLEOUTPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesvalueYescounterNo, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_SUPPRESS", 140 );

		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Use cascading delete" ), "MORETABLEOUTPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_CASCDEL", 140 );
		
		rightSide.MakeFiller( tableConditions, "MORETABLEOUTPUT" );
		rightSide.MakeLabel( tableConditions, currEnv.Lang.GetText( "Clear on Bulk" ), "MORETABLEOUTPUT" );
		rightSide.MakeCombo( tableConditions, szAllYesNo, SWT.READ_ONLY, 0, "MORETABLEOUTPUT_BULKCLEAR", 140 );
		
		rightSide.hideControls( tableConditions, "MORETABLEOUTPUT" );
		
		rightSide.addModifyListeners( tableConditions, new Listener() {
			public void handleEvent(Event e) {
				// Controls can be disposed by a rebuild while events are still pending for them.
				if (e.widget.isDisposed())
					return;
				String	Id = (String) e.widget.getData();
				
				if (Id == null)
					return;
				
				switch( Id ) {
				case "TABLESOURCETYPE":
					// Changing the source type drops the typed name and resets the extra input
					// combos, since they belong to the previous type.
					rightSide.setContentForControl( tableConditions, "TABLEINPUTNAME", "" );			// drop table name entry
					initComboItems( tableConditions , "MORETABLEINPUT" );
					break;
				case "TABLEINPUTNAME":
					// Typing a name while the source is "none" moves it to index 1, the "all"
					// entry, so the name filter takes effect.
					if ( comboTableSourceType.getSelectionIndex() == 0 ) {
						comboTableSourceType.select(1);												// unlock table type
					}
					break;
				case "TABLEINPUTMORE": {
					// Content "0" means the extra rows are hidden. The toggle shows them and
					// stores "1", and the next click reverses this.
					boolean bMore = rightSide.getContentOfControl( tableConditions,  "TABLEINPUTMORE" ).equals("0");
					rightSide.showControls( tableConditions, "MORETABLEINPUT", bMore );
					rightSide.setContentForControl( tableConditions, "TABLEINPUTMORE", bMore ? "1" : "0" );
					// Toggling "more..." changes the panel height, so the panel is resized first
					// and the parent is then told to resize, so the scroll area follows.
					tableConditions.setSize(tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));// recompute group size
					tableConditions.getParent().notifyListeners(SWT.Resize, new Event());				// update the scrolled-composite from group 
					break;
				}
				case "MORETABLEINPUT_AGENT":
				case "MORETABLEINPUT_VALID":
				case "MORETABLEINPUT_CCSID":
				case "MORETABLEINPUT_ALIAS":
				case "MORETABLEINPUT_KEYS":
					if ( comboTableSourceType.getSelectionIndex() == 0 ) {
						comboTableSourceType.select(1);											// unlock table type
					}
					break;

				case "TABLEREPLICATIONTYPE":
					// A real replication type (index above 0) forces both sides off "none". Index
					// 0 sets the target back to "none" and leaves the source alone.
					if ( comboTableReplicationTypes.getSelectionIndex() > 0 ) {
						initComboItems( tableConditions , "MORETABLERULES" );
						if ( comboTableSourceType.getSelectionIndex() == 0 ) {
							comboTableSourceType.select(1);	
						}		
						if ( comboTableOutputTarget.getSelectionIndex() == 0 ) {
							comboTableOutputTarget.select(1);	
						}		
					}
					else {
						comboTableOutputTarget.select(0);
					}
					// Indexes 0 and 1 both reinitialise the replication combo's own dependent
					// items, so this check is separate from the one above.
					if ( comboTableReplicationTypes.getSelectionIndex() < 2 ) {
						initComboItems( tableConditions, "TABLEREPLICATIONTYPE" );
					}
					break;
				case "MORETABLERULES_ALLUPDATE":
				case "MORETABLERULES_CONFLICT":
					if ( comboTableReplicationTypes.getSelectionIndex() == 0 ) {
						comboTableReplicationTypes.select(1);
						if ( comboTableSourceType.getSelectionIndex() == 0 ) {
							comboTableSourceType.select(1);
						}
						if ( comboTableOutputTarget.getSelectionIndex() == 0 ) {
							comboTableOutputTarget.select(1);
						}
					}
					break;
				case "TABLERULESMORE": {
					boolean bMore = rightSide.getContentOfControl( tableConditions,  "TABLERULESMORE" ).equals("0");
					rightSide.showControls( tableConditions, "MORETABLERULES", bMore );
					rightSide.setContentForControl( tableConditions, "TABLERULESMORE", bMore ? "1" : "0" );
					tableConditions.setSize(tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));// recompute group size
					tableConditions.getParent().notifyListeners(SWT.Resize, new Event());				// update the scrolled-composite from group 
					break;
				}
				case "TABLEOUTPUTTARGET":
					rightSide.setContentForControl( tableConditions, "TABLEOUTPUTNAME", "" );			// drop table name entry
					initComboItems( tableConditions , "MORETABLEOUTPUT" );
					break;
				case "TABLEOUTPUTNAME":
					if ( comboTableOutputTarget.getSelectionIndex() == 0 ) {
						// Only a non-empty output name switches the target on. The input name, by
						// contrast, switches the source on with any change, even clearing it.
						if ( ! rightSide.getContentOfControl( tableConditions, Id ).isEmpty() ) {
							comboTableOutputTarget.select(1);											// activate target
						}
					}
					break;
				case "TABLEOUTPUTMORE": {
					boolean bMore = rightSide.getContentOfControl( tableConditions,  "TABLEOUTPUTMORE" ).equals("0");
					rightSide.showControls( tableConditions, "MORETABLEOUTPUT", bMore );
					rightSide.setContentForControl( tableConditions, "TABLEOUTPUTMORE", bMore ? "1" : "0" );
					tableConditions.setSize(tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));// recompute group size
					tableConditions.getParent().notifyListeners(SWT.Resize, new Event());				// then update scrolled-composite from group 
					break;
				}
				case "MORETABLEOUTPUT_CCSID":
				case "MORETABLEOUTPUT_VALID":
				case "MORETABLEOUTPUT_KEYS":
				case "MORETABLEOUTPUT_SUPPRESS":
				case "MORETABLEOUTPUT_CASCDEL":
				case "MORETABLEOUTPUT_BULKCLEAR":
					if ( comboTableOutputTarget.getSelectionIndex() == 0 ) {
						CCombo cb = (CCombo)rightSide.getControl( tableConditions, Id );
						// Only a non-first choice in an extra output combo switches the target on.
						// Picking the first entry again leaves the target on "none".
						if ( cb.getSelectionIndex() > 0 ) {
							comboTableOutputTarget.select(1);
						}
					}
					break;
				}
				// Query stays disabled while both source and target are "none" (index 0), or while
				// the active dialog reports problems.
				if ( queryButton != null ) {
					rightSide.enableControl( queryButton, 
							!( comboTableSourceType.getSelectionIndex() == 0
							&& comboTableOutputTarget.getSelectionIndex() == 0
							) && !rightSide.dialogHasProblems( currEnv.ActiveDialog ));
				}
				// Replication needs both an input and an output side. If either combo is on
				// "none", the replication type falls back to index 0.
				if ( comboTableSourceType.getSelectionIndex() == 0 ||
					comboTableOutputTarget.getSelectionIndex() == 0 
			    ) {
					comboTableReplicationTypes.select(0);										// drop the replication type
				}
				
				// The reverse rule also holds: once both sides are set, replication cannot stay at
				// 0. After every event, replication is 0 exactly when source or target is "none".
				if ( comboTableSourceType.getSelectionIndex() != 0 &&
					 comboTableOutputTarget.getSelectionIndex() != 0 &&
					 comboTableReplicationTypes.getSelectionIndex() == 0
					) {
					comboTableReplicationTypes.select(1);
				}
			}
		});

		// Both source and target start on index 0 ("none"), so the query starts disabled.
		if ( queryButton != null ) {
			rightSide.enableControl( queryButton, false );
		}
	}
	
	private void fillInputTableTypeCombo( CCombo combo, int index )
	{
		ArrayList<String> SourceTypes = RepoInputTable.getUsedSourceTypesAndCounters( currEnv.GroupId );

		// With a null or empty list the combo gets no items and no selection, so
		// getSelectionIndex() returns -1. Checks for "== 0" then treat the side as set, not as
		// "none".
		if (SourceTypes != null && SourceTypes.size() != 0) {
			int number = 0;
			for (String SourceType : SourceTypes) {
				int pos = SourceType.indexOf(" [");
				if ( pos > -1 ) {
					// The text after " [" still ends in "]". For "A [3]" the string passed is
					// "3]". Entries without " [" are listed but add nothing to the total.
					number += AgentCommunication.parseInt( SourceType.substring(pos+2) );
				}
				combo.add( SourceType );
			}
			// Inserting at 0 twice leaves "none" at index 0 and the "all" total at index 1. Every
			// check against 0 or select(1) in the listener relies on this order. With "A [3]" and
			// "B [5]" the list reads: none, all [8], A [3], B [5].
			combo.add( currEnv.Lang.GetText( "all" ) + " [" + Integer.toString( number ) + "]", 0 );
			combo.add( currEnv.Lang.GetText( "none" ), 0 );
			combo.select( index );
		}
	}

	private void fillInputTableAgentCombo( CCombo combo )
	{
		// "all" and "empty" come first here, so agent names start at index 2. The process agent
		// combo has only "all", so its names start at index 1.
		combo.setItems( szAllEmpty );
		
		// Agents are loaded once and shared with fillProcessAgentCombo. A null result is fetched
		// again on the next call.
		if ( Agents == null ) {
			Agents = RepoAgent.get( currEnv.GroupId, "", TimeStamp.getNowUTC() );
		}

		if ( Agents != null && Agents.size() > 0 ) {
			for( RepoAgent Agent : Agents ) {
				combo.add( Agent.m_szAgentName );
			}
		}
		combo.select(0);
	}
	
	private void fillProcessAgentCombo( CCombo combo )
	{
		combo.removeAll();
		combo.add( currEnv.Lang.GetText( "all" ) );
		
		if ( Agents == null ) {
			Agents = RepoAgent.get( currEnv.GroupId, "", TimeStamp.getNowUTC() );
		}

		if ( Agents != null && Agents.size() > 0 ) {
			for( RepoAgent Agent : Agents ) {
				combo.add( Agent.m_szAgentName );
			}
		}
		combo.select(0);
	}

	private void fillOutputTargetCombo( CCombo combo, int index )
	{
		ArrayList<String> Targets = RepoOutputTable.getUsedTargetsAndCounters( currEnv.GroupId );

		if (Targets != null && Targets.size() != 0) {
			int number = 0;
			for (String Target : Targets) {
				int pos = Target.indexOf(" [");
				if ( pos > -1 ) {
					number += AgentCommunication.parseInt( Target.substring(pos+2) );
				}
				combo.add( Target );
			}
			// Same layout as the input combo: "none" at 0, then "all [sum]" at 1, then the targets
			// with their counters.
			combo.add( currEnv.Lang.GetText( "all" ) + " [" + Integer.toString( number ) + "]", 0 );
			combo.add( currEnv.Lang.GetText( "none" ), 0 );
			combo.select( index );
		}
	}

}
