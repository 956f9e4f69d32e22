package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.graphics.Rectangle;
import java.util.Iterator;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import java.util.regex.Pattern;

public class RepoNavigator
{
	/**
	 * Fields initialize in textual order, so currEnv must stay above every field that reads it:
	 * rightSide, mediumHeaderSize and all the localized text arrays.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Control queryButton = null;
	/**
	 * Integer mean of the two font sizes, truncated; for example a header of 15 and regular text
	 * of 10 give 12.
	 */
	private int mediumHeaderSize = (currEnv.headerFontSize + currEnv.regularFontSize) / 2;
	private ArrayList<RepoInputTable> queriedInputTables = null;
	private String usedInputTableSourceType;
	private String usedInputTableName;
	private int usedInputTableValidity;
	private ArrayList<RepoOutputTable> queriedOutputTables = null;
	private String usedOutputTableTarget;
	private String usedOutputTableName;
	private int usedOutputTableValidity;
	private ArrayList<RepoInputField> queriedInputFields = null;
	private String usedInputFieldSourceType;
	private String usedInputFieldTableName;
	private String usedInputFieldName;
	private int usedInputFieldValidity;
	private ArrayList<RepoOutputField> queriedOutputFields = null;
	private String usedOutputFieldTarget;
	private String usedOutputFieldTableName;
	private String usedOutputFieldName;
	private int usedOutputFieldValidity;
	private ArrayList<RepoProcessDef> queriedProcessDefs = null;
	private String usedProcessName;
	private int usedProcessValidity;
	private ArrayList<RepoAgent> Agents = null;
	private ArrayList<RepoOutputTarget> OutputTargets = null;
	private Properties FilterContents = new Properties();

	/**
	 * Holds one input table together with its replication rule and output table.
	 */
	private class ConnectedTablesClass
	{
		RepoInputTable m_InputTable = null;
		RepoReplicationRule m_ReplicationRule = null;
		RepoOutputTable m_OutputTable = null;

		private ConnectedTablesClass(RepoInputTable InputTable, RepoReplicationRule ReplicationRule,
				RepoOutputTable OutputTable)
		{
			m_InputTable = InputTable;
			m_ReplicationRule = ReplicationRule;
			m_OutputTable = OutputTable;
		}
	}

	/**
	 * Holds one input field together with its replication linkage and output field.
	 */
	private class ConnectedFieldsClass
	{
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;

		private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage,
				RepoOutputField OutputField)
		{
			m_InputField = InputField;
			m_ReplicationLinkage = ReplicationLinkage;
			m_OutputField = OutputField;
		}
	}

	/**
	 * The localized option lists are built once per navigator instance, in the language active at
	 * construction.
	 */
	private String[] szMoreLess = {	currEnv.Lang.GetText("more..."),
									currEnv.Lang.GetText("less...")};
	private String[] szAllEmpty = {	currEnv.Lang.GetText("all"),
									currEnv.Lang.GetText("empty")};
	private String[] szAllOther = {	currEnv.Lang.GetText("all"),
									currEnv.Lang.GetText("other")};
	private String[] szNoneAll = {	currEnv.Lang.GetText("none"),
									currEnv.Lang.GetText("all")};
	private String[] szAllYesNo = {	currEnv.Lang.GetText("all"),
									currEnv.Lang.GetText("Yes"),
									currEnv.Lang.GetText("No")};
	private String[] szAllActiveNotActive = {	currEnv.Lang.GetText("all"),
												currEnv.Lang.GetText("Active"),
												currEnv.Lang.GetText("Not active")};
	private String[] szNoneAllReplicationTypes = {	currEnv.Lang.GetText("none"),
													currEnv.Lang.GetText("all"),
													currEnv.Lang.GetText("Normal Replication"),
													currEnv.Lang.GetText("Adjunction Replication"),
													currEnv.Lang.GetText("BackUpdateCheck"),
													currEnv.Lang.GetText("BackUpdateCheck for Inserts"),
													currEnv.Lang.GetText("Combination Replication"),
													currEnv.Lang.GetText("Replication Control Exit"),
													currEnv.Lang.GetText("Journal Replication"),
													currEnv.Lang.GetText("Datawarehouse Replication")};
	private String[] szNoneAllNotDefined = {	currEnv.Lang.GetText("none"),
												currEnv.Lang.GetText("all"),
												currEnv.Lang.GetText("not defined")};
	private String[] szAllDefinedNotDefined = {	currEnv.Lang.GetText("all"),
												currEnv.Lang.GetText("defined"),
												currEnv.Lang.GetText("not defined")};
	private String[] szScopeList = {	currEnv.Lang.GetText("all"),
										currEnv.Lang.GetText("Control field"),
										currEnv.Lang.GetText("field related"),
										currEnv.Lang.GetText("record related"),
										currEnv.Lang.GetText("record related (sequence)"),
										currEnv.Lang.GetText("type of record related")};
	// Ideographic space (U+3000), used to indent the sub entries of the process types
	private String szIdeographicBlank = new String(Character.toChars(12288));
	private String[] szProcessTypes = {	currEnv.Lang.GetText("Data processing"),
										szIdeographicBlank + currEnv.Lang.GetText("Bulk Transfer and Batch Compare"),
										szIdeographicBlank + currEnv.Lang.GetText("Archived Logs"),
										szIdeographicBlank + currEnv.Lang.GetText("Active Logs/Realtime CDC"),
										szIdeographicBlank + currEnv.Lang.GetText("Others"),
										currEnv.Lang.GetText("Control processes")};
	private String[] szAllYesvalueYescounterNo = {	currEnv.Lang.GetText("all"),
													currEnv.Lang.GetText("Yes, based on values"),
													currEnv.Lang.GetText("Yes, based on counter"),
													currEnv.Lang.GetText("No")};

	public void showRepositoryNavigator()
	{
		// Don't open two dialogs simultaneously
		if (currEnv.fInNavigator) return;
		// The flag is cleared only when showDialog returns at the end of this method, so anything
		// that leaves the method earlier keeps further calls blocked.
		currEnv.fInNavigator = true;
		
		// Captured before prepareSubDialog so the close button can hand control back to the
		// previously active dialog.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Repository Navigator", 3);
		dialog.setData("InitialWidth", "1000");

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Search and maintain objects in the repository"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		final ScrolledComposite conditionScroll = new ScrolledComposite(dialog, SWT.V_SCROLL);
		conditionScroll.setExpandVertical(true);
		conditionScroll.setExpandHorizontal(true);
		conditionScroll.setLayout(new FillLayout());
		conditionScroll.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		
		final Composite conditions = rightSide.MakeGroup(conditionScroll, 0, "", new GridLayout(2, false));
		conditionScroll.setContent(conditions);
		
		// Keeps the scroll's minimum height at the preferred height of the conditions, so a
		// vertical scrollbar appears once the condition fields outgrow the visible area.
		conditions.addListener(SWT.Resize, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Adjust the minimum height of the conditionScroll with relation to the size of conditions
				conditionScroll.setMinHeight(conditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
			}
		});
		
		rightSide.MakeLabel(conditions, currEnv.Lang.GetText("Search for:"));

		// The order of these titles fixes the selection indexes 0, 1 and 2 that the query switch
		// and the TYPE handler map to tables, fields and process definitions.
		String[] titles = new String[] {	currEnv.Lang.GetText("Tables"), 
											currEnv.Lang.GetText("Fields1"), 
											currEnv.Lang.GetText("Process definitions")};
		final CCombo comboType = rightSide.MakeCombo(conditions, titles, SWT.READ_ONLY, SWT.NONE, "TYPE", 180);

		GridLayout gl = new GridLayout(3, false);
		gl.verticalSpacing = 0;
		final Composite tableConditions = rightSide.MakeGroup(conditions, 0, "TABLECOND", gl, 300, 2);
		
		tableConditions.addListener(SWT.Resize, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// The scroll area is only ever widened here, never narrowed, so it keeps the width
				// of the widest condition group shown so far.
				Point oldSize = conditionScroll.getSize();
				Point newSize = tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
				if (oldSize.x < newSize.x)
				{
					conditionScroll.setSize(newSize);
					dialog.layout();
				}
			}
		});

		final Composite fieldConditions = rightSide.MakeGroup(conditions, 0, "FIELDCOND", gl, 300, 2);
		
		fieldConditions.addListener(SWT.Resize, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				Point oldSize = conditionScroll.getSize();
				Point newSize = fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
				if (oldSize.x < newSize.x)
				{
					conditionScroll.setSize(newSize);
					dialog.layout();
				}
			}
		});

		final Composite ProcessConditions = rightSide.MakeGroup(conditions, 0, "PROCCOND", new GridLayout(2, false), 300, 2);
		
		ProcessConditions.addListener(SWT.Resize, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				Point oldSize = conditionScroll.getSize();
				Point newSize = ProcessConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
				if (oldSize.x < newSize.x)
				{
					conditionScroll.setSize(newSize);
					dialog.layout();
				}
			}
		});

		rightSide.MakeVerticalLine(dialog, 2);
		
		final Composite resultView = rightSide.MakeGroup(dialog, 0, "RESULTVIEW", new GridLayout(1, false), 700);
		resultView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true ,true, 1, 2));
		rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);

		final Composite container = rightSide.MakeGroup(dialog, 0, "", new GridLayout(3, false));
		GridData data = new GridData(SWT.LEFT, SWT.NONE, false, false);
		container.setLayoutData(data);

		Listener resetListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Firing Selection on the type combo replays a type change, so the condition
				// fields and the result view are rebuilt without duplicating that code.
				Event e = new Event();
				e.widget = comboType;
				comboType.notifyListeners(SWT.Selection, e);
					
				// Discards the results of the previous query so nothing stale is reused after the
				// reset.
				queriedInputTables = null;
				queriedOutputTables = null;
				queriedInputFields = null;
				queriedOutputFields = null;
				queriedProcessDefs = null;
				
				// Each group is set to its preferred size and then a Resize is sent to the
				// conditions composite, so the minimum height listener above recomputes the scroll
				// height.
				fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
				fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
				tableConditions.setSize(tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
				tableConditions.getParent().notifyListeners(SWT.Resize, new Event());
				ProcessConditions.setSize(ProcessConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
				ProcessConditions.getParent().notifyListeners(SWT.Resize, new Event());
			}
		};
		
		rightSide.MakePush(container, currEnv.Lang.GetText("Reset filter"), resetListener, "RESET");
		
		rightSide.MakeFiller(container);
		
		Listener queryListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{				
				// The apply button stays disabled while the query runs, so a second click cannot
				// start an overlapping query.
				rightSide.enableControl(queryButton, false);

				collectFilterValues(dialog);
				
				// The index follows the order of titles; with no selection (-1) no query runs and
				// the button is simply re-enabled.
				switch (comboType.getSelectionIndex())
				{
				case 0:
					doTableQueries(dialog);
					break;
				case 1:
					doFieldQueries(dialog);
					break;
				case 2:
					doProcesDefsQueries(dialog);
					break;
				}
				
				rightSide.enableControl(queryButton, true);
			}
		};
		
		queryButton = rightSide.MakePush(container, currEnv.Lang.GetText("Apply filter"), queryListener, "QUERY");
		rightSide.enableControl(queryButton, false);
			
		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		Control closeButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");
		// Reuses the layout data created by MakePush and widens it to all three dialog columns so
		// the button can be centered under the whole dialog.
		data = (GridData) closeButton.getLayoutData();
		data.horizontalSpan = 3;
		data.horizontalAlignment = SWT.CENTER;
		closeButton.setLayoutData(data);
		
		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Widgets without a String id are ignored; only the type combo, id "TYPE", is
				// handled here.
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				switch (Id)
				{
					case	"TYPE":
					{
						int selectionIndex = comboType.getSelectionIndex();
						
						switch (selectionIndex)
						{
						case 0:
							showTableConditionFields(tableConditions);
							break;
						case 1:
							showFieldConditionFields(fieldConditions);
							break;
						case 2:
							showProcesseDefsConditionFields(ProcessConditions);
							break;
						}
						
						// Exactly one condition group is visible at a time, the one matching the
						// selected type.
						rightSide.showControl(tableConditions, selectionIndex == 0);
						rightSide.showControl(fieldConditions, selectionIndex == 1);
						rightSide.showControl(ProcessConditions, selectionIndex == 2);

						// Any earlier result is dropped and replaced by the placeholder header
						// whenever the search type changes.
						for (Control control : resultView.getChildren()) control.dispose();
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
						resultView.layout();

						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						tableConditions.setSize(tableConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						tableConditions.getParent().notifyListeners(SWT.Resize, new Event());
						ProcessConditions.setSize(ProcessConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						ProcessConditions.getParent().notifyListeners(SWT.Resize, new Event());

						break;
					}
				}
			}
		});


		// Sends one Selection before the dialog is shown, so the condition fields for the initial
		// type are built and the other groups are hidden at first display.
		Event event = new Event();
		event.widget = comboType;
		comboType.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog, true);

		currEnv.fInNavigator = false;
	}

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

		int number = 0;
		if (SourceTypes != null) {
			for (String SourceType : SourceTypes) {
				int pos = SourceType.indexOf(" [");
				if ( pos > -1 ) {
					// The text after " [" still ends in "]". For "A [3]" the string passed is
					// "3]". Entries without " [" are listed but add nothing to the total.
					number += AgentCommunication.parseInt( SourceType.substring(pos+2) );
				}
				combo.add( SourceType );
			}
		}
		// Inserting at 0 twice leaves "none" at index 0 and the "all" total at index 1, also in a
		// group without input tables. Every check against 0 or select(1) in the listener relies on
		// this order. With "A [3]" and "B [5]" the list reads: none, all [8], A [3], B [5].
		combo.add( currEnv.Lang.GetText( "all" ) + " [" + Integer.toString( number ) + "]", 0 );
		combo.add( currEnv.Lang.GetText( "none" ), 0 );
		combo.select( index );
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

		int number = 0;
		if (Targets != null) {
			for (String Target : Targets) {
				int pos = Target.indexOf(" [");
				if ( pos > -1 ) {
					number += AgentCommunication.parseInt( Target.substring(pos+2) );
				}
				combo.add( Target );
			}
		}
		// Same layout as the input combo, also in a group without output tables: "none" at 0, then
		// "all [sum]" at 1, then the targets with their counters.
		combo.add( currEnv.Lang.GetText( "all" ) + " [" + Integer.toString( number ) + "]", 0 );
		combo.add( currEnv.Lang.GetText( "none" ), 0 );
		combo.select( index );
	}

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

																			private ArrayList<RepoInputTable> queryInputTables(Composite showView, boolean bAbort[])
																			{
																				 // Check if we must query or filter again...

																				 String TableSourceType = FilterContents.getProperty("TABLESOURCETYPE");
																				 // The localized "all" (index 1) turns into an empty
																				 // string, meaning no source type restriction. Any
																				 // other text is used as given.
																				 TableSourceType = ((getSelectionFrom(szNoneAll,TableSourceType) == 1) ? "" : TableSourceType);
																				 String TableName = FilterContents.getProperty("TABLEINPUTNAME");
																				 int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MORETABLEINPUT_VALID"));
																				 // Only the localized "Active" text yields a bound
																				 // here. Every other choice gives an empty string.
																				 // The property must not be null.
																				 String ValidFrom = getValidFrom(FilterContents.getProperty("MORETABLEINPUT_VALID"));
																				 String ValidUntil = getValidUntil(FilterContents.getProperty("MORETABLEINPUT_VALID"));

																				 boolean bCheckKeys = false;
																				 // A cached result is reused only when the earlier
																				 // query was at least as broad as the current filter.
																				 // An empty or zero earlier key means that key was
																				 // not restricted, so the cached superset can be
																				 // narrowed in memory. For example, a previous name
																				 // "" with a current name "ORD" keeps the cache,
																				 // while a previous "ORD" with a current "" queries
																				 // again. An empty cached list always causes a new
																				 // query.
																				 if ( queriedInputTables != null && queriedInputTables.size() > 0 )
																				 {
																					 if ( !usedInputTableSourceType.isEmpty() && !usedInputTableSourceType.equals(TableSourceType) )
																						 queriedInputTables = null;
																					 else
																					 if ( !usedInputTableName.isEmpty() && !usedInputTableName.equals(TableName) )
																						 queriedInputTables = null;
																					 else
																					 if ( usedInputTableValidity != 0 && usedInputTableValidity != Validity )
																						 queriedInputTables = null;
																					 // This is set even when the cache was just
																					 // discarded. Rechecking the keys on a fresh result
																					 // only repeats the database restriction, so it is
																					 // harmless.
																					 bCheckKeys = true;
																				 }

																				 if ( queriedInputTables==null || queriedInputTables.size() == 0 )
																				 {
																					 if (TableName.isEmpty())
																						 queriedInputTables = RepoInputTable.get(currEnv.GroupId,TableSourceType,"",ValidFrom,ValidUntil);
																					 else
																						 queriedInputTables = RepoInputTable.get(currEnv.GroupId,TableSourceType,"%" + TableName + "%", ValidFrom,ValidUntil);
																					 // These record the keys behind the cached list, so
																					 // the next call can decide whether that list still
																					 // covers the filter.
																					 usedInputTableSourceType  = TableSourceType;
																					 usedInputTableName = TableName;
																					 usedInputTableValidity = Validity;
																				 }
																				 // The CCSID, keys, alias and agent filters exist
																				 // only in memory, so even a fresh query result
																				 // passes through here.
																				 return filterInputTableArray(showView, queriedInputTables, bCheckKeys, TableSourceType, TableName, Validity, bAbort);
																			}

																			/**
																			 * This narrows connectedTables in place to the
																			 * entries whose input table passes the in-memory
																			 * filters. Key and validity checks are off here. An
																			 * abort before filtering leaves the list untouched.
																			 */
																			private void filterInputTableArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean bAbort[])
																			{
																				 ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
																				 for ( ConnectedTablesClass connectedTable : connectedTables )
																				 {
																					 if ( bAbort[0] )
																						 break;
																					 InputTables.add(connectedTable.m_InputTable);
																				 }
																				 if ( bAbort[0] )
																					 return;
																				 InputTables = filterInputTableArray(showView, InputTables, false, "", "", 0, bAbort);
																				 if ( InputTables.size() == 0 )
																				 {
																					 connectedTables.clear();
																					 return;
																				 }
																				 // The loop runs over a copy because removing from
																				 // the list being iterated would throw
																				 // ConcurrentModificationException. Membership is
																				 // decided by equals on the table objects.
																				 ArrayList<ConnectedTablesClass> workArray = new ArrayList<ConnectedTablesClass>(connectedTables);
																				 for ( ConnectedTablesClass connectedTable : workArray )
																				 {
																					 if ( bAbort[0] )
																						break;
																					 if ( ! InputTables.contains(connectedTable.m_InputTable) )
																						 connectedTables.remove(connectedTable);
																				 }
																			}

																			private ArrayList<RepoInputTable> filterInputTableArray(Composite showView, ArrayList<RepoInputTable> InputTables, boolean bCheckKeys, String TableSourceType, String TableName, int Validity, boolean bAbort[])
																			{
																				 // Both null and an abort during filtering return
																				 // null. An empty input returns a new empty list.
																				 if ( bAbort[0] || InputTables == null )
																					 return null;
																				 if ( InputTables.size() == 0 )
																					 return new ArrayList<RepoInputTable>();

																				 // Take over current filter values...
																				 int comboInputTableCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MORETABLEINPUT_CCSID"));
																				 int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MORETABLEINPUT_CCSID"));
																				 int comboInputTableKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEINPUT_KEYS"));
																				 int comboInputTableAliasSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEINPUT_ALIAS"));
																				 int comboInputTableAgentSelection = getSelectionFrom(szAllEmpty,FilterContents.getProperty("MORETABLEINPUT_AGENT"));
																				 String InputTableAgent = FilterContents.getProperty("MORETABLEINPUT_AGENT");

																				 // Filter the result...
																				 ArrayList<RepoInputTable> resultArray = new ArrayList<RepoInputTable>();
																				 for ( RepoInputTable InputTable : InputTables )
																				 {
																					 if ( bAbort[0] )
																						 return null;

																					 // This check is needed only when a cached superset
																					 // is being narrowed, since the database query
																					 // already applied these keys.
																					 if ( bCheckKeys )
																					 {
																						 if ( (!TableSourceType.isEmpty() && !InputTable.m_szSourceType.equals(TableSourceType)) ||
																							  (!TableName.isEmpty() && !InputTable.m_szSourceName.contains(TableName)) )
																							 continue;
																					 }

																					 // Check if we must ignore invalid entries...
																					 if ( Validity > 0 )
																					 {
																						 // Timestamps are compared as strings, so
																						 // TimeStamp.getNowUTC() and the stored values must
																						 // share a format that sorts lexically. A table
																						 // counts as active when validFrom <= now <
																						 // validUntil.
																						 boolean bIsActive = InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
																						 bIsActive &= InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
																						 // Validity 1 keeps only active entries and 2 keeps
																						 // only inactive ones. Validity 0, or a text not
																						 // found in the list, keeps all entries.
																						 if ( (Validity == 1 && !bIsActive) || (Validity == 2 && bIsActive) )
																							 continue;
																					 }
																					 // Any CCSID choice other than "all" keeps only
																					 // tables whose default CCSID equals the number
																					 // parsed from the same property. For the agent,
																					 // index 1 ("empty") keeps tables with no agent, and
																					 // any unlisted text gives index 2 or more and
																					 // requires an exact agent name match.
																					 if ( (comboInputTableCCSIDSelection > 0 && checkCCSID != InputTable.m_nDefaultCCSID)
																						 ||
																						  (comboInputTableAgentSelection == 1 && !InputTable.m_szAgentName.isEmpty()) ||
																						  (comboInputTableAgentSelection > 1 && !InputTable.m_szAgentName.equals(InputTableAgent))
																						 ||
																						  (comboInputTableKeysSelection == 1 && InputTable.m_szUniqueKeyFields.isEmpty()) ||
																						  (comboInputTableKeysSelection == 2 && !InputTable.m_szUniqueKeyFields.isEmpty())
																						 ||
																						  (comboInputTableAliasSelection == 1 && !InputTable.m_szAliasSourceType.isEmpty()) ||
																						  (comboInputTableAliasSelection == 2 && InputTable.m_szAliasSourceType.isEmpty())
																						)
																							 continue;

																					 // Add the record to the result...
					         	                         								 resultArray.add(InputTable);
																				 }
																				 return resultArray;
																			}

																			/**
																			 * This returns the index of the first text equal to
																			 * selectText, with leading spaces ignored on both
																			 * sides. A text with no match returns
																			 * allTexts.length, never -1. For example, " Yes" in
																			 * szAllYesNo gives 1, and "X" gives 3. selectText
																			 * must not be null.
																			 */
																			private int getSelectionFrom(String[] allTexts, String selectText)
																			{
																				// Remove leading spaces...
																				while ( selectText.startsWith(" ") )
																					selectText = selectText.substring(1);

																				// Find the index of the text to select...
																				int i = 0;
																				int n = allTexts.length;
																				while( i < n )
																				{
																					 String text = allTexts[i];
																					 while ( text.startsWith(" ") )
																						text = text.substring(1);
																					 if ( text.equals(selectText) )
																						break;
																					 ++i;
																				}
																				return i;
																			}

																			private String getValidFrom(String Validity)
																			{
																				if ( Validity.equals(currEnv.Lang.GetText("Active")) )
																					return TimeStamp.getNowUTC();
																				return "";
																			}

																			private String getValidUntil(String Validity)
																			{
																				if ( Validity.equals(currEnv.Lang.GetText("Active")) )
																					return null;
																				return "";
																			}

																			private ArrayList<RepoOutputTable> queryOutputTables(Composite showView, boolean[] bAbort)
																			{
																				 // Check if we must query or filter again...
																				 String TableOutputTarget = ((getSelectionFrom(szNoneAll,FilterContents.getProperty("TABLEOUTPUTTARGET")) == 1) ? "" : FilterContents.getProperty("TABLEOUTPUTTARGET"));
																				 // The output name is trimmed before it is used as a
																				 // cache key and as a LIKE pattern.
																				 String TableName = FilterContents.getProperty("TABLEOUTPUTNAME").trim();
																				 int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MORETABLEOUTPUT_VALID"));
																				 String ValidFrom = getValidFrom(FilterContents.getProperty("MORETABLEOUTPUT_VALID"));
																				 String ValidUntil = getValidUntil(FilterContents.getProperty("MORETABLEOUTPUT_VALID"));

																				 boolean bCheckKeys = false;
																				 // This uses the same cache rule as the input query.
																				 // Previously unrestricted keys keep the cached list,
																				 // and previously restricted keys that differ force a
																				 // new query.
																				 if ( queriedOutputTables != null && queriedOutputTables.size() > 0 )
																				 {
																					 if ( !usedOutputTableTarget.isEmpty() && !usedOutputTableTarget.equals(TableOutputTarget) )
																						 queriedOutputTables = null;
																					 else
																					 if ( !usedOutputTableName.isEmpty() && !usedOutputTableName.equals(TableName) )
																						 queriedOutputTables = null;
																					 else
																					 if ( usedOutputTableValidity != 0 && usedOutputTableValidity != Validity )
																						 queriedOutputTables = null;
																					 bCheckKeys = true;
																				 }

																				 // The query uses "%name%" to match anywhere in the
																				 // name, just as the in-memory contains() check does.
																				 if ( queriedOutputTables==null || queriedOutputTables.size() == 0 )
																				 {
																					 if (TableName.isEmpty())
																						 queriedOutputTables = RepoOutputTable.get(currEnv.GroupId,TableOutputTarget,"",ValidFrom,ValidUntil);
																					 else
																						 queriedOutputTables = RepoOutputTable.get(currEnv.GroupId,TableOutputTarget,"%" + TableName + "%", ValidFrom,ValidUntil);
																					 usedOutputTableTarget  = TableOutputTarget;
																					 usedOutputTableName = TableName;
																					 usedOutputTableValidity = Validity;
																				 }

																				 return filterOutputTableArray(showView, queriedOutputTables, bCheckKeys, TableOutputTarget, TableName, Validity, bAbort);
																			}

																			/**
																			 * This narrows connectedTables in place by output
																			 * table, following the same rules as the input
																			 * variant.
																			 */
																			private void filterOutputTableArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean bAbort[])
																			{
																				ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
																				for ( ConnectedTablesClass connectedTable : connectedTables )
																				{
																					if ( bAbort[0] )
																						break;
																					OutputTables.add(connectedTable.m_OutputTable);
																				}
																				if ( bAbort[0] )
																					return;
																				OutputTables = filterOutputTableArray(showView, OutputTables, false, "", "", 0, bAbort);
																				if ( OutputTables.size() == 0 )
																				{
																					connectedTables.clear();
																					return;
																				}
																				// The loop runs over a copy so that entries can be
																				// removed from connectedTables while iterating.
																				ArrayList<ConnectedTablesClass> workArray = new ArrayList<ConnectedTablesClass>(connectedTables);
																				for ( ConnectedTablesClass connectedTable : workArray )
																				{
																					if ( bAbort[0] )
																						break;
																					if ( ! OutputTables.contains(connectedTable.m_OutputTable) )
																						connectedTables.remove(connectedTable);
																				}
																			}

																			private ArrayList<RepoOutputTable> filterOutputTableArray(Composite showView, ArrayList<RepoOutputTable> OutputTables, boolean bCheckKeys, String TableOutputTarget, String TableName, int Validity, boolean[] bAbort)
																			{
																				 if ( bAbort[0] || OutputTables == null )
																					 return null;
																				 if ( OutputTables.size() == 0 )
																					 return new ArrayList<RepoOutputTable>();

																				 // Take over current filter values...
																				 int comboCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MORETABLEOUTPUT_CCSID"));
																				 int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MORETABLEOUTPUT_CCSID"));
																				 int comboKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_KEYS"));
																				 int comboSuppressSelection = getSelectionFrom(szAllYesvalueYescounterNo,FilterContents.getProperty("MORETABLEOUTPUT_SUPPRESS"));
																				 int comboCascDeleteSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_CASCDEL"));
																				 int comboBulkClearSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLEOUTPUT_BULKCLEAR"));

																				 // Filter the result...
																				 ArrayList<RepoOutputTable> resultArray = new ArrayList<RepoOutputTable>();
																				 for ( RepoOutputTable OutputTable : OutputTables )
																				 {
																					 if ( bAbort[0] )
																						 return null;

																					 if ( bCheckKeys )
																					 {
																						 if ( (!TableOutputTarget.isEmpty() && !OutputTable.m_szOutputTargetName.equals(TableOutputTarget)) ||
																							  (!TableName.isEmpty() && !OutputTable.m_szOutputTable.contains(TableName)) )
																							 continue;
																					 }

																					 // Check if we must ignore invalid entries...
																					 if ( Validity > 0 )
																					 {
																						 boolean bIsActive = OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
																						 bIsActive &= OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
																						 if ( (Validity == 1 && !bIsActive) || (Validity == 2 && bIsActive) )
																							 continue;
																					 }
																					 // Each flag is read with charAt(0), so these flag
																					 // strings must not be empty. For cascade delete and
																					 // bulk clear, "Yes" keeps values other than 'N' and
																					 // "No" keeps only 'N'. For suppression, "based on
																					 // values" drops 'N' and 'C', "based on counter"
																					 // drops 'N', 'V' and 'Y', and "No" keeps only 'N'.
																					 if ( (comboCCSIDSelection > 0 && checkCCSID != OutputTable.m_nDefaultCCSID)
																					      ||
																					      (comboKeysSelection == 1 && OutputTable.m_szUniqueKeyFields.isEmpty()) ||
																					      (comboKeysSelection == 2 && !OutputTable.m_szUniqueKeyFields.isEmpty())
																					      ||
																					      (comboSuppressSelection == 1 && (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'N' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'C')) ||
																					      (comboSuppressSelection == 2 && (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'N' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'V' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'Y')) ||
																					      (comboSuppressSelection == 3 && (OutputTable.m_szSupEmptyRowIns.charAt(0) != 'N'))
																					      ||
																					      (comboCascDeleteSelection == 1 && OutputTable.m_szDeleteCascadeInDB.charAt(0) == 'N') ||
																					      (comboCascDeleteSelection == 2 && OutputTable.m_szDeleteCascadeInDB.charAt(0) != 'N')
																					      ||
																					      (comboBulkClearSelection == 1 && OutputTable.m_szClearDataPreBulk.charAt(0) == 'N') ||
																					      (comboBulkClearSelection == 2 && OutputTable.m_szClearDataPreBulk.charAt(0) != 'N')
																					      )
																							 continue;

																					 // Add the record to the result...
					         	                         								 resultArray.add(OutputTable);
																				 }
																				 return resultArray;
																			}

																			private void filterReplicationRulesArray(Composite showView, ArrayList<ConnectedTablesClass> connectedTables, boolean[] bAbort)
																			{
																				 if ( bAbort[0] || connectedTables==null || connectedTables.size() == 0 )
																					 return;

																				 // Take over current filter values...
																				 int comboReplicationTypeSelection = getSelectionFrom(szNoneAllReplicationTypes,FilterContents.getProperty("TABLEREPLICATIONTYPE"));
																				 if ( comboReplicationTypeSelection == -1 )
																					 comboReplicationTypeSelection = 0;
																				 // The selection index picks one character from this
																				 // string. An index past the end of the string throws
																				 // StringIndexOutOfBoundsException.
																				 char checkReplicationType = "   ABICEJW".charAt(comboReplicationTypeSelection);
																				 int comboAllUpdateSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MORETABLERULES_ALLUPDATE"));
																				 int comboConflictSelection = getSelectionFrom(szAllDefinedNotDefined,FilterContents.getProperty("MORETABLERULES_CONFLICT"));

																				 // Filter the result...
																				 ArrayList<ConnectedTablesClass> workTables = new ArrayList<ConnectedTablesClass>();
																				 for ( ConnectedTablesClass connectedTable : connectedTables )
																				 {
																					 if ( bAbort[0] )
																						 break;

																					 // Elements without a rule only pass when no specific type or full update is requested...
																					 RepoReplicationRule ReplicationRule = connectedTable.m_ReplicationRule;
																					 // Entries without a rule are kept only when the type
																					 // character is blank or 'N' and the full update
																					 // choice is not "Yes".
																					 if ( ReplicationRule == null )
																					 {
																						 if ( (checkReplicationType != ' ') && (checkReplicationType != 'N') )
																							 continue;
																						 if ( comboAllUpdateSelection == 1 )
																							 continue;
																					 } else
																					 {
																						 // A blank or empty replication type is compared as '
																						 // '.
																						 char ReplicationType = (ReplicationRule.m_szReplicationType.trim().isEmpty() ? ' ' : ReplicationRule.m_szReplicationType.charAt(0));
																						 // The type is compared only for selections above 1.
																						 // The conflict choice "defined" drops rules whose
																						 // three conflict flags are all blank, and "not
																						 // defined" drops rules that have any flag set.
																						 if ( comboReplicationTypeSelection > 1 && checkReplicationType != ReplicationType ||
																							  comboAllUpdateSelection == 1 && ReplicationRule.m_szFullUpdate.charAt(0) == 'N' ||
																							  comboAllUpdateSelection == 2 && ReplicationRule.m_szFullUpdate.charAt(0) != 'N' ||
																							  (comboConflictSelection == 1 ?
																								(ReplicationRule.m_szInsertConfDtctFlag.trim().isEmpty() && ReplicationRule.m_szUpdateConfDtctFlag.trim().isEmpty() && ReplicationRule.m_szDeleteConfDtctFlag.trim().isEmpty()) :
																								(comboConflictSelection == 2) ? (!ReplicationRule.m_szInsertConfDtctFlag.trim().isEmpty() || !ReplicationRule.m_szUpdateConfDtctFlag.trim().isEmpty() || !ReplicationRule.m_szDeleteConfDtctFlag.trim().isEmpty()) : false)
																							)
																								 continue;
																					 }

																					 // Keep the element...
																					 workTables.add(connectedTable);
																				 }

																				 // Replace the old list of references...
																				 connectedTables.clear();
																				 // The list is rebuilt in place so that the caller's
																				 // reference sees the result. After an abort, only
																				 // the entries checked before the abort remain.
																				 connectedTables.addAll(workTables);
																			}

																			private void showResultInputTables(Composite showView, ArrayList<RepoInputTable> InputTables)
																			{
																				 Composite resultView = (Composite) rightSide.getControl(showView,"RESULTVIEW");
																				 Table table = rightSide.MakeTable(resultView,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Input table")},1,"RESULT");
																				 for ( RepoInputTable InputTable : InputTables )
																				 {
																					 // Set the existing key values into the table...
																					 TableItem item = rightSide.MakeTableItem(table,0, new String[] {InputTable.m_szSourceType,InputTable.m_szSourceName});
																					 // The item keeps the repository object so that later
																					 // actions on the row can reach it.
																					 item.setData(InputTable);

																					 // Check if this input table has an alias...
																					 if ( !InputTable.m_szAliasSourceName.isEmpty() )
																						 item.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
																					 else
																					 // Check if this input table is invalid...
																					 if ( InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 ||
					 		                                                                  InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0 )
	                                         	                         							 item.setForeground(currEnv.colorDisabledText);
																				 }
																				 // The table is sized after all rows exist so that
																				 // the columns fit the content and the view width.
																				 rightSide.sizeTable(table, resultView.getSize().x);
																				 // Matches are highlighted with the text currently in
																				 // the name control, not with the stored filter
																				 // property.
																				 addTableTextHilight(table,null,1,rightSide.getContentOfControl(showView,"TABLEINPUTNAME"));
																				 addInputTableMenu(table,null);
																				 setComboCountersInputTables(showView,InputTables);
																			}

																			private void showResultOutputTables(Composite showView, ArrayList<RepoOutputTable> OutputTables)
																			{
																				 Composite resultView = (Composite) rightSide.getControl(showView,"RESULTVIEW");
																				 Table table = rightSide.MakeTable(resultView,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Output target name"),currEnv.Lang.GetText("Output table")},1,"RESULT");
																				 for ( RepoOutputTable OutputTable : OutputTables )
																				 {
																					 // Set the existing key values into the table...
																					 TableItem item = rightSide.MakeTableItem(table,0, new String[] {OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable});
																					 item.setData(OutputTable);

																					 // Check if this output setting is invalid...
																					 if ( OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 ||
					 		                                                              OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0 )
	                                         	                         						 item.setForeground(currEnv.colorDisabledText);
																				 }
																				 rightSide.sizeTable(table, resultView.getSize().x);
																				 addTableTextHilight(table,null,1,rightSide.getContentOfControl(showView,"TABLEOUTPUTNAME"));
																				 addOutputTableMenu(table,null);
																				 setComboCountersOutputTables(showView,OutputTables);
	 	 																	}

	/**
	 * Adds one row per connection to each of three side-by-side tables, so row i in every column
	 * describes the same connection. Repeated tables get repeated rows but are counted only once.
	 */
	private void showResultConnectedTables(Composite showView, final ArrayList<ConnectedTablesClass> connectedTables) {
		Composite resultView = (Composite)rightSide.getControl(showView, "RESULTVIEW");
		
		final ScrolledComposite scrolledContainer = new ScrolledComposite(resultView, SWT.V_SCROLL);
		scrolledContainer.setExpandVertical(true);
		scrolledContainer.setExpandHorizontal(true);
		scrolledContainer.setLayout(new FillLayout());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		scrolledContainer.setLayoutData(gd);
		
		GridLayout gl = new GridLayout(3, true);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		final Composite container = rightSide.MakeGroup(scrolledContainer, SWT.BORDER, "", gl);
		scrolledContainer.setContent(container);
		// The content only gets a minimum height, so the vertical scrollbar appears once the rows
		// are taller than the visible area.
		container.addListener(SWT.Resize, new Listener () {
			public void handleEvent (Event e) {
				scrolledContainer.setMinHeight(container.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		     }
		});
		
		final Table tableInputTable = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Input table") }, 1);
		final Table tableReplication = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Replication rule") }, 1);
		final Table tableOutputTable = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Output table") }, 1);
		
		ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		
		//View 'Connected tables': add connected tables
		for (ConnectedTablesClass connectedTable : connectedTables) {
			String InputObjectName = connectedTable.m_InputTable.m_szSourceType + "." + connectedTable.m_InputTable.m_szSourceName;
			TableItem item = rightSide.MakeTableItem(tableInputTable, SWT.NONE, new String[]{ InputObjectName });
			item.setData(connectedTable.m_InputTable);
			
			// Alias colouring takes precedence, so an alias table is never greyed out for its
			// validity range.
			if (!connectedTable.m_InputTable.m_szAliasSourceName.isEmpty()) {
				item.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
			}
			else if (connectedTable.m_InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 || connectedTable.m_InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0)
				item.setForeground(currEnv.colorDisabledText);
			
			// Distinct tables are collected here for the header counters, compared with equals.
			boolean bHaveIt = false;
			for (RepoInputTable InputTable : InputTables) {
				if (InputTable.equals(connectedTable.m_InputTable)) {
					bHaveIt = true;
					break;
				}
			}
			if (!bHaveIt)
				InputTables.add(connectedTable.m_InputTable);
			
			// A null rule, or a type code not listed below, is shown as normal replication. A null
			// type string would throw from the switch.
			String ReplicationRule = currEnv.Lang.GetText("Normal Replication");
			if (connectedTable.m_ReplicationRule != null) {
                switch (connectedTable.m_ReplicationRule.m_szReplicationType) {
                case "A":
                    ReplicationRule = currEnv.Lang.GetText("Adjunction Replication");
                    break;
                case "B":
                    ReplicationRule = currEnv.Lang.GetText("BackUpdateCheck");
                    break;
                case "C":
                    ReplicationRule = currEnv.Lang.GetText("Combination Replication");
                    break;
                case "E":
                    ReplicationRule = currEnv.Lang.GetText("Replication Control Exit");
                    break;
                case "I":
                    ReplicationRule = currEnv.Lang.GetText("BackUpdateCheck for Inserts");
                    break;
                case "J":
                    ReplicationRule = currEnv.Lang.GetText("Journal Replication");
                    break;
                case "W":
                    ReplicationRule = currEnv.Lang.GetText("Datawarehouse Replication");
                    break;
			    }
			}
			
			//Frame rule name with arrow symbols
			ReplicationRule = new String(Character.toChars(0x1F880)) + " " + ReplicationRule + " " + new String(Character.toChars(0x1F882));
		
			
			item = rightSide.MakeTableItem(tableReplication, SWT.NONE, new String[]{ ReplicationRule });
			// The data is null for normal replication, so handlers reading it must allow for null.
			item.setData(connectedTable.m_ReplicationRule);
			
			
			String OutputObjectName = connectedTable.m_OutputTable.m_szOutputTargetName + "." + connectedTable.m_OutputTable.m_szOutputTable;
			item = rightSide.MakeTableItem(tableOutputTable, SWT.NONE, new String[]{ OutputObjectName });
			item.setData(connectedTable.m_OutputTable);
			if (connectedTable.m_OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 || connectedTable.m_OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0)
				item.setForeground(currEnv.colorDisabledText);
			
			bHaveIt = false;
			for (RepoOutputTable OutputTable : OutputTables) {
				if (OutputTable.equals(connectedTable.m_OutputTable)) {
					bHaveIt = true;
					break;
				}
			}
			if (!bHaveIt)
				OutputTables.add(connectedTable.m_OutputTable);
		}
		
		//Size each table to a third of the result view width
		rightSide.sizeTable(tableInputTable, resultView.getSize().x / 3);
		// Uses the result view's current width; before layout this is 0, giving zero-width
		// columns.
		rightSide.sizeTable(tableReplication, resultView.getSize().x / 3);
		rightSide.sizeTable(tableOutputTable, resultView.getSize().x / 3);
		
		//Highlight input and output name
		addTableTextHilight(tableInputTable, null, 0, "", rightSide.getContentOfControl(showView, "TABLEINPUTNAME"), rightSide.getContentOfControl(showView, "TABLEINPUTNAME"));
		addTableTextHilight(tableOutputTable, null, 0, "", rightSide.getContentOfControl(showView, "TABLEOUTPUTNAME"), rightSide.getContentOfControl(showView, "TABLEOUTPUTNAME"));
		
		// Fires the resize handler once so the minimum height matches the rows just added.
		container.notifyListeners(SWT.Resize, new Event());
		
		// Keeps a selection in only one column at a time, so each context menu acts on a single
		// kind of object.
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget.equals(tableInputTable)) {
					tableReplication.setSelection(-1);
					tableOutputTable.setSelection(-1);
				}
				else if (event.widget.equals(tableReplication)) {
					tableInputTable.setSelection(-1);
					tableOutputTable.setSelection(-1);
				}
				else if (event.widget.equals(tableOutputTable)) {
					tableInputTable.setSelection(-1);
					tableReplication.setSelection(-1);
				}
			}
		};
		
		tableInputTable.addListener(SWT.Selection, selectionListener);
		tableReplication.addListener(SWT.Selection, selectionListener);
		tableOutputTable.addListener(SWT.Selection, selectionListener);
		
		addInputTableMenu(tableInputTable, connectedTables);
		addReplicationRuleMenu(tableReplication, connectedTables);
		addOutputTableMenu(tableOutputTable, connectedTables);
		
		//Set header counters
		setComboCountersInputTables(showView, InputTables);
		// The rule counter gets every connection, not a distinct list.
		setComboCountersReplicationRules(showView, connectedTables);
		setComboCountersOutputTables(showView, OutputTables);
	}

	private void addInputTableMenu(final Table tableInputTable, ArrayList<ConnectedTablesClass> connectedTables) {
		addInputTableMenu(tableInputTable, -1, connectedTables);
	}

	/**
	 * colNo is -1 when the name is the only column; otherwise it is the column that holds the
	 * source name.
	 */
	private void addInputTableMenu(final Table tableInputTable, final int colNo, final ArrayList<ConnectedTablesClass> connectedTables) {
		addTableMenu(tableInputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				// The menu handlers act on this snapshot of the selection, taken when the menu is
				// requested.
				final TableItem[] selection = tableInputTable.getSelection();
				if ((selection == null) || (selection.length == 0))
                    return;
				
				// A new menu is built for each request and detached again when hidden. With
				// nothing selected, no menu is shown.
				Menu contextMenu = new Menu(tableInputTable);
				tableInputTable.setMenu(contextMenu);
				
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {
						tableInputTable.setMenu(null);
					}
					
					public void menuShown(MenuEvent e) {
						
					}
				});
				
				SelectionAdapter menuHandler = new SelectionAdapter () {
					public void widgetSelected (SelectionEvent e) {
						final MenuItem menuItem = (MenuItem) e.widget;
					    final String action = (String)menuItem.getData();
					    if (action == null)
					    	return;
					    
						switch(action) {
					    case "VALIDFROM":
					    case "VALIDUNTIL":
							String newValue = menuItem.getText();
							
							// This choice opens a timestamp picker seeded with the current UTC
							// time. The temporary Text widget carries the value in and out.
							if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
								final Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								workTST.setText(TimeStamp.getNowUTC());
								currEnv.mainRightSide.chooseTst(workTST, true);
								newValue = workTST.getText();
								workTST.dispose();
							}
							
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		// The copy gives change() both the old and new state and lets the
					    		// item be restored if the change fails.
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		
					    		switch(action) {
					    		case "VALIDFROM":
					    			InputTable.m_szValidFrom = newValue;
					    			break;
					    		case "VALIDUNTIL":
					    			InputTable.m_szValidUntil = newValue;
					    			break;
					    		}
					    		
								// A failure restores this item's data and stops the loop. Items
								// already changed keep their new values.
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
								
								//Update input validity in connected replication rules
								if (connectedTables != null)
									for (ConnectedTablesClass connectedTable : connectedTables)
										if (connectedTable.m_ReplicationRule != null)
											if (connectedTable.m_InputTable.equalsKey(OriginalInputTable)) {
												// Rules keep their own copy of the input validity,
												// matched by the input's original key.
												connectedTable.m_ReplicationRule.m_szInputValidFrom = InputTable.m_szValidFrom;
												connectedTable.m_ReplicationRule.m_szInputValidUntil = InputTable.m_szValidUntil;
											}
					   		}
							break;
					    case "CCSID":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		// Alias tables are skipped silently. The menu is disabled only for
					    		// a single alias selection, so a mixed selection still reaches
					    		// this check.
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		// The menu item's label is itself the CCSID value.
					    		InputTable.m_nDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "DBLCCSID":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		InputTable.m_nDblDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "AGENTNAME":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		InputTable.m_szAgentName = menuItem.getText();
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "AGENTNAME_NEW":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		
					    		//Ask for the new agent name for each table
								final Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								(new AgentItems()).newAgentDialog(currEnv.mainRightSide, newAgent, true);
								String newAgentName = newAgent.getText();
								newAgent.dispose();
								// Cancelling stops the whole loop, including tables not yet asked.
								// Earlier tables keep the new agent.
								if (newAgentName.equals("cancel"))
									return;
								
					    		InputTable.m_szAgentName = newAgentName;
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
							break;
					    case "DIALOG":
				    		// Fakes a double-click at the item's cell so editing goes through the
				    		// double-click handler.
				    		Event event = new Event();
				    		event.item = selection[0];
				    		event.x = selection[0].getBounds((colNo == -1) ? 0 : colNo).x;
				    		event.y = selection[0].getBounds((colNo == -1) ? 0 : colNo).y;
				    		tableInputTable.notifyListeners(SWT.MouseDoubleClick, event);
					    	break;
					    }
				   }
				};
				
				if (selection.length == 1) {
					MenuItem item = new MenuItem(contextMenu, SWT.NONE);
					item.setText(currEnv.Lang.GetText("Edit properties of table"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}
				
				// Only a single selection is checked. For multiple selections the checks inside
				// the handlers apply.
				boolean bIsAliasTable = ((selection.length == 1) && ((!getInputTableFrom(selection[0].getData()).m_szAliasSourceName.isEmpty())));
				
				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid From")));
				addMultiStringItems(item, "VALIDFROM", menuHandler, new String[]{
						Dashboard.ValidFrom,
						currEnv.Lang.GetText("Define timestamp") + "..."
				});
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid Until")));
				addMultiStringItems(item, "VALIDUNTIL", menuHandler, new String[]{
						Dashboard.ValidUntil, 
						currEnv.Lang.GetText("Define timestamp") + "..."
				});
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Input agent name")));
				addAgentNameMenuItems(item, "AGENTNAME", menuHandler);
				item.setEnabled(!bIsAliasTable);
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("CCSID")));
				addCCSIDMenuItems(item, "CCSID", menuHandler);
				item.setEnabled(!bIsAliasTable);
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Doublebyte CCSID")));
				addCCSIDMenuItems(item, "DBLCCSID", menuHandler);
				item.setEnabled(!bIsAliasTable);
			}
		});
		
		rightSide.addTableDblClickEvent(tableInputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem tableItem = ((TableItem)event.item);
				RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
				RepoInputTable OriginalInputTable = InputTable.clone();
				if (InputTable.showDialogEdit()) {
					// The edit can change the key, so connections are matched on the original key
					// and given the edited object. The rule's copies of the input fields are
					// refreshed.
					if (connectedTables != null)
						for (ConnectedTablesClass connectedTable : connectedTables)
							if (connectedTable.m_InputTable.equalsKey(OriginalInputTable)) {
								connectedTable.m_InputTable = InputTable;
								if (connectedTable.m_ReplicationRule != null) {
									connectedTable.m_ReplicationRule.m_szGroupId = InputTable.m_szGroupId;
									connectedTable.m_ReplicationRule.m_szInputSourceType = InputTable.m_szSourceType;
									connectedTable.m_ReplicationRule.m_szInputSourceName = InputTable.m_szSourceName;
									connectedTable.m_ReplicationRule.m_szInputValidFrom = InputTable.m_szValidFrom;
									connectedTable.m_ReplicationRule.m_szInputValidUntil = InputTable.m_szValidUntil;
								 }
						}
						
					// In single-column mode the text is replaced only if it still shows the
					// original "type.name". With a name column, only that column changes.
					// Otherwise type and name go into columns 0 and 1.
					if ((colNo == -1) && (tableItem.getText().equals(OriginalInputTable.m_szSourceType + "." + OriginalInputTable.m_szSourceName)))
						tableItem.setText(0, InputTable.m_szSourceType + "." + InputTable.m_szSourceName);
					else if (colNo != -1)
						tableItem.setText(colNo, InputTable.m_szSourceName);
					else {
						tableItem.setText(0, InputTable.m_szSourceType);
						tableItem.setText(1, InputTable.m_szSourceName);
					}
				}
			}
		});
	}

	/**
	 * This attaches the right-click menu and the double-click editor to the replication table.
	 * Both look up a row's data through connectedTables by row index.
	 */
	private void addReplicationRuleMenu(final Table tableReplication,
                                     final ArrayList<ConnectedTablesClass> connectedTables)
	{
        Listener listenerMenu = new Listener()
        {
            public void handleEvent(Event event) 
            {
                // Without a selected row no menu is offered.
                TableItem[] selection = tableReplication.getSelection();
                if (selection == null  ||  selection.length == 0)
                    return;

                // A fresh menu is built on every request so that its entries fit the current
                // selection. It is detached again when hidden, so the next request rebuilds it.
                Menu menu = new Menu(tableReplication);
                tableReplication.setMenu(menu);
                menu.addMenuListener(new MenuListener()
                    {
                        @Override
                        @SuppressWarnings("synthetic-access")
                        public void menuHidden(MenuEvent arg0)
                        {
                            tableReplication.setMenu(null);
                        }

                        @Override
                        public void menuShown(MenuEvent arg0){}
                    });

                SelectionAdapter menuHandler = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        MenuItem menuItem = (MenuItem)e.widget;
                        String action = (String)menuItem.getData();
                        if (action == null)
                            return;
                        // "Edit properties" opens the same dialog as a double click
                        if (action.equals("DIALOG"))
                        {
                            Event event1 = new Event();
                            // The first selected row is replayed as a double click at its first
                            // cell, so "Edit properties" reaches the same listener and dialog as a
                            // real double click.
                            event1.item = selection[0];
                            event1.x = selection[0].getBounds(0).x;
                            event1.y = selection[0].getBounds(0).y;
                            tableReplication.notifyListeners(SWT.MouseDoubleClick, event1);
                            return;
                        }
                        // Any other action tag is ignored.
                        if (!action.equals("REPLTYPE")
                        &&  !action.equals("ALLUPDATE")
                        &&  !action.equals("INSERT_CONFLICT")
                        &&  !action.equals("UPDATE_CONFLICT")
                        &&  !action.equals("DELETE_CONFLICT"))
                        {
                            return;
                        }
                        
                        // These criteria are shared by all selected rows in this one menu action
                        // and keyed by input source type, so the dialog is asked at most once per
                        // source type. For example, "ORACLE_PROP" and "ORACLE_VALUE" are reused
                        // for every other ORACLE row.
                        Properties propBackupdateCheck = new Properties();
                        for(TableItem tableItem : selection)
                        {
                        	// The connected tables list must run parallel to the table rows,
                        	// because the row index is used directly as the list index.
                        	ConnectedTablesClass connectedTable
                        	= connectedTables.get(tableReplication.indexOf(tableItem));
                        	
                            RepoReplicationRule ReplicationRule;
                        	RepoReplicationRule OriginalReplicationRule = null;
                        	// A row without data has no rule yet. One is built from the row's
                        	// input and output tables and attached to both the item and the
                        	// connected table before any change.
                        	if (null == tableItem.getData())
                        	{
                        		ReplicationRule
                        		= new RepoReplicationRule(currEnv.GroupId,
                        				connectedTable.m_InputTable.m_szSourceType,
                        				connectedTable.m_InputTable.m_szSourceName,
                                        connectedTable.m_OutputTable.m_szOutputTargetName, 
                                        connectedTable.m_OutputTable.m_szOutputTable,
                                        connectedTable.m_InputTable.m_szValidFrom,
                                        connectedTable.m_InputTable.m_szValidUntil,
                                        connectedTable.m_OutputTable.m_szValidFrom,
                                        connectedTable.m_OutputTable.m_szValidUntil);
                        		connectedTable.m_ReplicationRule = ReplicationRule;
                                tableItem.setData(ReplicationRule);
                        	}
                        	else
                        	{
                                ReplicationRule = (RepoReplicationRule)tableItem.getData();
                        		// The rule is cloned before it is changed so that a rejected
                        		// change can be undone. For a new rule the original stays null,
                        		// and that null is what change() receives.
                        		OriginalReplicationRule = ReplicationRule.clone();
                        	}
                            
                            // The attribute value is taken from the menu text: the translated
                            // "none" becomes an empty string, and otherwise only the first word is
                            // kept. For example, "RT - Write entry to info file and turn update
                            // into insert (row level)" gives "RT", and "Yes" gives "Yes". The
                            // translated texts must therefore keep the code as their first word.
                            String szType = menuItem.getText();
                            if (szType.equals(currEnv.Lang.GetText("none")))
                            {
                                szType = "";
                            }
                            if (szType.contains(" "))
                            {
                                szType = szType.substring(0, szType.indexOf(" "));
                            }
                            switch(action)
                            {
                                case "REPLTYPE":
                                {
                                    // The replication type is chosen by comparing the full
                                    // translated menu text. "Normal Replication" matches none of
                                    // the branches and falls through to the blank type.
                                    if (menuItem.getText()
                                        .equals(currEnv.Lang.GetText("Adjunction Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "A";
                                    }
                                    else if (menuItem.getText()
                                           .equals(currEnv.Lang.GetText("BackUpdateCheck")))
                                    {
                                        ReplicationRule.m_szReplicationType = "B";
                                        // The criteria dialog opens only when no criteria were
                                        // entered yet for this source type during this menu
                                        // action.
                                        if (propBackupdateCheck
                                            .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "")
       	                                    .isEmpty())
                                        {
                                        	Composite dialogSave = currEnv.ActiveDialog;
                                            Composite dialog = rightSide.prepareSubDialog(2);
                                            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Criteria for BackUpdateCheck"), 2);
                                            rightSide.MakeLine(dialog, 2);
                	                        // Source types not listed here get a single empty
                	                        // choice. DB2 and IMS are matched by prefix, and IMS
                	                        // uses the DLI field names.
                	                        String[] szBackupdateTestFields = {""};
                	                        if (ReplicationRule.m_szInputSourceType.equals("ADABAS"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"ADABAS_Dbnr", "ADABAS_Fnr", "ADABAS_Jobname", "ADABAS_Userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("VSAM"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"CICS_id", "CICS_transaction", "CICS_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("DATACOM"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DATACOM_Job_Name", "DATACOM_User_Id"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.startsWith("DB2"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DB2_AuthorizationId", "DB2_ConnectionType", "DB2_ResourceName"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("DLI"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DLI_db", "DLI_psb", "DLI_system", "DLI_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.startsWith("IMS"))
                	                        {
                	                            szBackupdateTestFields 
                	                                = new String[] {"DLI_db", "DLI_psb", "DLI_system", "DLI_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("IDMS"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"IDMS_Area", "IDMS_Cvno", "IDMS_Id", "IDMS_Program"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("POSTGRESQL"))
                	                        {
                	                            szBackupdateTestFields 
                	                                = new String[] {"POSTGRE_Replay"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("ORACLE"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"ORA_AuthorizationId", "ORA_UserId", "ORA_Username"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("MSSQL"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"MSSQL_UId", "MSSQL_Server_UId"};
                	                        }
                	                        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Property"));
                	                        final CCombo comboProperty
                                               = rightSide.MakeCombo(dialog, szBackupdateTestFields, SWT.READ_ONLY, 0, "PROP");
                	        		        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Value"));
                            		        final Text editValues = rightSide.MakeEdit(dialog, "", "VALUE");
                            		        rightSide.MakeLine(dialog, 2);
                            		        Listener cancelListener = new Listener()
                            		        {

												@Override
												public void handleEvent(Event event) 
												{
													rightSide.removeDialog(dialog, dialogSave);
												}
                            		        };
                            		        rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
                            		        Listener returnListener = new Listener()
                            		        {

												@Override
												public void handleEvent(Event event) 
												{
													// The criteria are stored under the source type so
													// that later rows of the same type in this action
													// skip the dialog.
													propBackupdateCheck.setProperty(ReplicationRule.m_szInputSourceType+"_PROP", comboProperty.getText());
													propBackupdateCheck.setProperty(ReplicationRule.m_szInputSourceType+"_VALUE", editValues.getText());
													rightSide.removeDialog(dialog, dialogSave);
												}
                            		        };
                            		        CLabel pushSave = rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), returnListener, "SAVE");
            		                		// OK stays disabled until a value is typed in, so
            		                		// saved criteria always have a nonempty value.
            		                		rightSide.enableControl(pushSave, false);
            		                		rightSide.addModifyListeners(dialog, new Listener()
            		                		             {
            																@Override
            																public void handleEvent(Event e)
            																{
            																	rightSide.enableControl(pushSave, !editValues.getText().isEmpty());
            																}
            		                		             });
                							rightSide.showDialog(dialog, true);
                                            // If the criteria are still unset after the dialog,
                                            // for example after Cancel, the handler leaves and
                                            // processes none of the remaining selected rows.
                                            if (propBackupdateCheck
                                                .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "")
           	                                    .isEmpty())
           	                                {
                                                return;
           	                                }
                                        }    
                                        // Both values default to an empty string when they are
                                        // missing.
                                        ReplicationRule.m_szBackUpdTestField = propBackupdateCheck
                                            .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "");
                                        ReplicationRule.m_szBackUpdTestValue = propBackupdateCheck
                                                .getProperty(ReplicationRule.m_szInputSourceType+"_VALUE", "");
                                    }
                                    else if (menuItem.getText()
                                              .equals(currEnv.Lang.GetText("BackUpdateCheck for Inserts")))
                                    {
                                        ReplicationRule.m_szReplicationType = "I";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Combination Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "C";
                                    }
                                    else if (menuItem.getText()
                                           .equals(currEnv.Lang.GetText("Replication Control Exit")))
                                    {
                                        ReplicationRule.m_szReplicationType = "E";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Journal Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "J";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Datawarehouse Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "W";
                                    }
                                    else 
                                    {
                                        ReplicationRule.m_szReplicationType = " ";
                                    }
                                	break;
                                }
                                case "ALLUPDATE":
                                {
                                    ReplicationRule.m_szFullUpdate = szType;
                                	break;
                                }
                                case "DELETE_CONFLICT":
                                {
                                    ReplicationRule.m_szDeleteConfDtctFlag = szType;
                                	break;
                                }
                                case "INSERT_CONFLICT":
                                {
                                    ReplicationRule.m_szInsertConfDtctFlag = szType;
                                	break;
                                }
                                case "UPDATE_CONFLICT":
                                {
                                    ReplicationRule.m_szUpdateConfDtctFlag = szType;
                                	break;
                                }
                            }
	                        // A nonzero return code rolls back this row only: the item and the
	                        // connected table get the clone back, or null for a rule that did not
	                        // exist before. The return then skips every later selected row, while
	                        // earlier rows keep the changes that change() already accepted.
	                        int nRc
		                        = RepoReplicationRule.change
                                    (OriginalReplicationRule, ReplicationRule, false, true).m_nRc;
	                        if (nRc != 0)
	                        {
	                            connectedTable.m_ReplicationRule = OriginalReplicationRule;
                                tableItem.setData(OriginalReplicationRule);
                                return;
	                        }
	                        
	                        // Only a type change alters the row text, and the label is wrapped in
	                        // the same two characters as in the double-click path so both paths
	                        // show it alike. The other attributes leave the text unchanged.
	                        if (action.equals("REPLTYPE"))
	                        {
		                        String ReplicationType
		                            = new String(Character.toChars(129152))
		                                + " " 
		                                + menuItem.getText() 
		                                + " "
		                                + new String(Character.toChars(129154));
	                            tableItem.setText(ReplicationType);
	                        }
                        }
                    }
                };

                // "Edit properties" is offered only for a single selected row, since the dialog
                // edits one rule at a time.
                if (selection.length == 1)
                {
	                MenuItem item = new MenuItem(menu, SWT.NONE);
	                item.setText(currEnv.Lang.GetText("Edit properties"));
	                item.setData("DIALOG");
	                item.addSelectionListener(menuHandler);
	                new MenuItem(menu, SWT.SEPARATOR);
                }

                MenuItem item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Change attribute '%s' to",
                		currEnv.Lang.GetText("Replication rule")));
                // Each entry's text also serves as its value, and the handler tells the entries
                // apart by the action tag passed here.
                addMultiStringItems
                    (item, 
                     "REPLTYPE",
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("Normal Replication"),
                            currEnv.Lang.GetText("Adjunction Replication"),
                            currEnv.Lang.GetText("BackUpdateCheck"),
                            currEnv.Lang.GetText("BackUpdateCheck for Inserts"),
                            currEnv.Lang.GetText("Combination Replication"),
                            currEnv.Lang.GetText("Replication Control Exit"),
                            currEnv.Lang.GetText("Journal Replication"),
                            currEnv.Lang.GetText("Datawarehouse Replication")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Change attribute '%s' to",
                		currEnv.Lang.GetText("All-Field Update")));
                addMultiStringItems
                    (item, 
                     "ALLUPDATE",  
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("Yes"),
                            currEnv.Lang.GetText("No")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Insert")));
                // Each conflict option begins with its code followed by a space, and only that
                // code is stored.
                addMultiStringItems
                    (item,
                     "INSERT_CONFLICT",  
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("I - Write entry to info file and discard insert"),
                            currEnv.Lang.GetText("E - Write entry to info file and terminate with error"),
                            currEnv.Lang.GetText("T - Write entry to info file and turn insert into update")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Update")));
                addMultiStringItems
                    (item, 
                     "UPDATE_CONFLICT", 
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("RI - Write entry to info file and discard update (row level)"),
                            currEnv.Lang.GetText("RE - Write entry to info file and terminate with error (row level)"),
                            currEnv.Lang.GetText("RT - Write entry to info file and turn update into insert (row level)"),
                            currEnv.Lang.GetText("CI - Test field by field, write entry to info file and discard update"),
                            currEnv.Lang.GetText("CE - Test field by field, write entry to info file and terminate with error"),
                            currEnv.Lang.GetText("CT - Test field by field, write entry to info file and regenerate update"),
                            currEnv.Lang.GetText("CD - Test field by field, write entry to info file and discard field update")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Delete")));
                addMultiStringItems
                    (item, 
                     "DELETE_CONFLICT", 
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("I - Write entry to info file and discard delete"),
                            currEnv.Lang.GetText("E - Write entry to info file and terminate with error")
                         });
            }
        };
        addTableMenu(tableReplication, listenerMenu);
        
        rightSide.addTableDblClickEvent(tableReplication, -1,
            new Listener()
            {
				@Override
				public void handleEvent(Event event) 
				{
					TableItem tableItem = (TableItem) event.item;
                	ConnectedTablesClass connectedTable
                	= connectedTables.get(tableReplication.indexOf(tableItem));
					// The edit dialog is told whether the rule is new, that is, whether the row
					// had no rule attached.
					boolean bCreateNew = false;
					RepoReplicationRule ReplicationRule
						= (RepoReplicationRule) tableItem.getData();
                    if (null == ReplicationRule)
                    {
                        ReplicationRule
                            = new RepoReplicationRule(currEnv.GroupId,
                            		connectedTable.m_InputTable.m_szSourceType, 
                            		connectedTable.m_InputTable.m_szSourceName,
                                    connectedTable.m_OutputTable.m_szOutputTargetName, 
                                    connectedTable.m_OutputTable.m_szOutputTable,
                                    connectedTable.m_InputTable.m_szValidFrom,
                                    connectedTable.m_InputTable.m_szValidUntil,
                                    connectedTable.m_OutputTable.m_szValidFrom,
                                    connectedTable.m_OutputTable.m_szValidUntil);
                        bCreateNew = true;
                    }
                    // The rule is attached to the row only when the dialog reports success. A new
                    // rule whose dialog was left unconfirmed is dropped, and the row stays without
                    // data.
                    if (ReplicationRule.showDialogEdit(bCreateNew))
                    {
						connectedTable.m_ReplicationRule = ReplicationRule;
                        tableItem.setData(ReplicationRule);

                        // A blank or unknown type code is displayed as "Normal Replication".
                        String ReplicationType = currEnv.Lang.GetText("Normal Replication");
                        switch(connectedTable.m_ReplicationRule.m_szReplicationType)
                        {
                            case "A":
                            {
                                ReplicationType = currEnv.Lang.GetText("Adjunction Replication");
                                break;
                            }
                            case "B":
                            {
                                ReplicationType = currEnv.Lang.GetText("BackUpdateCheck");
                                break;
                            }
                            case "I":
                            {
                                ReplicationType = currEnv.Lang.GetText("BackUpdateCheck for Inserts");
                                break;
                            }
                            case "C":
                            {
                                ReplicationType = currEnv.Lang.GetText("Combination Replication");
                                break;
                            }
                            case "E":
                            {
                                ReplicationType = currEnv.Lang.GetText("Replication Control Exit");
                                break;
                            }
                            case "J":
                            {
                                ReplicationType = currEnv.Lang.GetText("Journal Replication");
                                break;
                            }
                            case "W":
                            {
                                ReplicationType = currEnv.Lang.GetText("Datawarehouse Replication");
                                break;
                            }
                        }
                        ReplicationType
                            = new String(Character.toChars(129152))
                                + " " 
                                + ReplicationType 
                                + " "
                                + new String(Character.toChars(129154));
                        tableItem.setText(ReplicationType);
                    }
				}
            });
	}

	/**
	 * Column -1 means right clicks anywhere on a selected row open the menu.
	 */
	private void addOutputTableMenu(Table tableOutputTable, ArrayList<ConnectedTablesClass> connectedTables) {
		addOutputTableMenu(tableOutputTable, -1, connectedTables);
	}

	/**
	 * Builds the right-click menu and the double-click editor for output table rows. A non-null
	 * connectedTables means each row shows "target.table" in one cell. Null means the target is in
	 * column 0.
	 */
	private void addOutputTableMenu(Table tableOutputTable, int colNo, ArrayList<ConnectedTablesClass> connectedTables) {
		addTableMenu(tableOutputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem[] selection = tableOutputTable.getSelection();
				if ((selection != null) && (selection.length != 0)) {
					Menu contextMenu = new Menu(tableOutputTable);
					// The menu is attached only while it is open and is detached again when
					// hidden. Each right click therefore builds a new menu from the selection
					// current at that moment.
					tableOutputTable.setMenu(contextMenu);

					contextMenu.addMenuListener(new MenuListener() {
						public void menuHidden(MenuEvent e) {
							tableOutputTable.setMenu(null);
						}

						public void menuShown(MenuEvent e) {
						}
					});

					// This handler acts on the selection captured when the menu was built, not on
					// the selection at the time an item is picked.
					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem menuItem = (MenuItem) e.widget;
							String action = (String) menuItem.getData();

							if (action == null) {
								return;
							}

							switch (action) {
								case "DIALOG": {
									Event event = new Event();
									event.item = selection[0];
									// With no column restriction, column 0 supplies the position
									// for the synthetic event.
									int colNumber = (colNo == -1) ? 0 : colNo;
									event.x = selection[0].getBounds(colNumber).x;
									event.y = selection[0].getBounds(colNumber).y;

									// Replays the row as a double click so the edit dialog runs
									// through the double-click listener below.
									tableOutputTable.notifyListeners(SWT.MouseDoubleClick, event);
								}
								break;

								case "CCSID":
								case "DBLCCSID":
								case "TABLESPACE":
								case "SUPPRESS":
								case "CASCDEL":
								case "BULKCLEAR": {

									// Rows are changed one by one. The first failure stops the
									// loop, so earlier rows keep their new values and later rows
									// are left untouched.
									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										// The clone keeps the old values, because the fields of
										// the object held by the row are changed in place.
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										switch (action) {
											case "CCSID":
												// The item text for these actions is the value
												// itself, so the CCSID is parsed from the menu
												// label.
												OutputTable.m_nDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
											break;

											case "DBLCCSID":
												OutputTable.m_nDblDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
											break;

											case "SUPPRESS":
												OutputTable.m_szSupEmptyRowIns = menuItem.getText();
											break;

											case "CASCDEL":
												OutputTable.m_szDeleteCascadeInDB = menuItem.getText();
											break;

											case "BULKCLEAR":
												OutputTable.m_szClearDataPreBulk = menuItem.getText();
											break;

											case "TABLESPACE":
												String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name of the tablespace"),
														"", currEnv.Lang.GetText("New tablespace:"), null, false, false);
												// The tablespace prompt is shown again for every
												// selected row. An empty answer or a cancel ends the
												// loop at that row.
												if ((newName == null) || (newName.isEmpty())) {
													return;
												}
												OutputTable.m_szInTableSpace = newName;
											break;

										}

										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										// A nonzero m_nRc means the change was refused. The row
										// gets the saved clone back in place of the edited object.
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);									
											return;
										}
									}
								}
								break;

								case "TARGET_NEW": { // new output target
									// The dialog returns its result through this temporary,
									// unshown Text widget. The text "cancel" means the dialog was
									// cancelled.
									Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									new OutputTargetItems().newOutputTargetDialog(newTarget, true);
									String newTargetName = newTarget.getText();
									newTarget.dispose();
									if (newTargetName.equals("cancel")) {
										return;
									}

									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szOutputTargetName = newTargetName;
										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);
											return;
										}
										
										if (connectedTables != null) {
											tableItem.setText(OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);	
										} else {
											tableItem.setText(0, OutputTable.m_szOutputTargetName);	
										}
										
										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													// Rules are matched on the old key, because the key
													// includes the target name that was just replaced.
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
													}
												}
											}
										}
									}
								}
								break;

								case "TARGET": // existing output target
									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szOutputTargetName = menuItem.getText();
										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);	
											return;
										}

										if (connectedTables != null) {
											tableItem.setText(OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);	
										} else {
											tableItem.setText(0, OutputTable.m_szOutputTargetName);	
										}

										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
													}
												}
											}
										}
									}
								break;

								case "VALIDFROM":
								case "VALIDUNTIL": {
									String newValue = menuItem.getText();
									// The item labelled "Define timestamp..." opens a picker
									// seeded with the current UTC time. Any other item's label is
									// used as the value directly.
									if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
										Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
										workTST.setText(TimeStamp.getNowUTC());
										currEnv.mainRightSide.chooseTst(workTST, true);
										newValue = workTST.getText();
										workTST.dispose();
									}

									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										switch (action) {
											case "VALIDFROM":
												OutputTable.m_szValidFrom = newValue;
											break;

											case "VALIDUNTIL":
												OutputTable.m_szValidUntil = newValue;
											break;
										}

										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);
											return;
										}

										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
														connectedTable.m_ReplicationRule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
													}
												}
											}
										}
									}
								}
								break;
							}
						}
					};

					MenuItem item;
					
					// Editing properties opens one row only, so it is offered only for a single
					// selection.
					if (selection.length == 1) {
						item = new MenuItem(contextMenu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Edit properties of table"));
						item.setData("DIALOG");
						item.addSelectionListener(menuHandler);
						new MenuItem(contextMenu, SWT.SEPARATOR);
					}

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Output target") }));
					addOutputTargetMenuItems(item, "TARGET", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Valid From") }));
					addMultiStringItems(item, "VALIDFROM", menuHandler, new String[] { Dashboard.ValidFrom, currEnv.Lang.GetText("Define timestamp") + "..."});

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Valid Until") }));
					addMultiStringItems(item, "VALIDUNTIL", menuHandler, new String[] { Dashboard.ValidUntil, currEnv.Lang.GetText("Define timestamp") + "..." });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Tablespace") }) + "...");
					item.setData("TABLESPACE");
					item.addSelectionListener(menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("CCSID") }));
					addCCSIDMenuItems(item, "CCSID", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Doublebyte CCSID") }));
					addCCSIDMenuItems(item, "DBLCCSID", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Suppress empty rows") }));
					addMultiStringItems(item, "SUPPRESS", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Use cascading delete") }));
					addMultiStringItems(item, "CASCDEL", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Clear on Bulk") }));
					addMultiStringItems(item, "BULKCLEAR", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });
				}
			}
		});

		rightSide.addTableDblClickEvent(tableOutputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem tableItem = (TableItem) event.item;

				RepoOutputTable OutputTable = getOutputTableFrom(tableItem.getData());
				RepoOutputTable OriginalOutputTable = OutputTable.clone();
				boolean isChg = OutputTable.showDialogEdit();

				// Rules and cell text are updated only when the dialog reports a change and the
				// key differs from the original.
				if (isChg && !OutputTable.equalsKey(OriginalOutputTable)) {
					if (connectedTables != null) {
						for (ConnectedTablesClass connectedTable : connectedTables) {
							if (connectedTable.m_ReplicationRule != null) {
								if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
									connectedTable.m_ReplicationRule.m_szGroupId = OutputTable.m_szGroupId;
									connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
									connectedTable.m_ReplicationRule.m_szOutputTableName = OutputTable.m_szOutputTable;
									connectedTable.m_ReplicationRule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
									connectedTable.m_ReplicationRule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
								}
							}
						}
					}

					// Without a column restriction, the target and the table name sit in columns 0
					// and 1.
					if (colNo != -1) {
						tableItem.setText(colNo, OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);
					} else {
						tableItem.setText(0, OutputTable.m_szOutputTargetName);
						tableItem.setText(1, OutputTable.m_szOutputTable);
					}
				}			
			}
		});
	}

	private void addTableMenu(Table table, Listener listener) {
		addTableMenu(table, -1, listener);
	}

	// Passes right clicks on a selected table to the listener; with colNo set, only clicks inside that column.
	private void addTableMenu(Table table, int colNo, Listener listener) {
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				TableItem[] selection = table.getSelection();
				// Button 3 is the right mouse button. Clicks made without a selection are ignored.
				if ((selection != null) && (selection.length != 0) && (event.button == 3)) {
					if (colNo > -1) {
						Point pt = new Point(event.x, event.y);
						TableItem item = table.getItem(pt);
						if (item == null) {
							return;
						}

						// Only clicks inside the bounds of the given column's cell reach the
						// listener.
						Rectangle rect = item.getBounds(colNo);
						if (!rect.contains(pt)) {
							return;
						}
						listener.handleEvent(event);
					} else {
						listener.handleEvent(event);
					}
				}
			}
		});
	}

	private void addAgentNameMenuItems(MenuItem item, String action, SelectionAdapter menuHandler) {

		// The submenu is filled on its first showing and reused after that.
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {
			}

			public void menuShown(MenuEvent e) {
				// An empty submenu means the agents have not been listed yet, or none were found.
				// In either case the fill is attempted again on the next showing.
				if (subMenu.getItemCount() > 0) {
					return;
				}

				if (Agents == null) {
					// Agents are looked up once for the current group and time. A non-null empty
					// result is kept, so the list is not fetched again.
					Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
				}

				if ((Agents == null) || (Agents.size() == 0)) {
					return;
				}

				MenuItem item;
				for (RepoAgent Agent : Agents) {
					item = new MenuItem(subMenu, SWT.NONE);
					item.setText(Agent.m_szAgentName);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}

				item = new MenuItem(subMenu, SWT.NONE);
				item.setText(currEnv.Lang.GetText("New agent..."));
				// The "_NEW" suffix marks the entry that creates a new agent, as "TARGET_NEW" does
				// for output targets.
				item.setData(action + "_NEW");
				item.addSelectionListener(menuHandler);
			}
		});

	}

	private void addOutputTargetMenuItems(final MenuItem item, final String action, final SelectionAdapter menuHandler) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				// The submenu is filled only on its first showing. Later showings keep the
				// existing items, so this check stops them being added twice.
				if (subMenu.getItemCount() > 0) return;

				// The target list is fetched once and shared by every output-target submenu. A
				// null result is fetched again on the next showing, but an empty list is kept.
				if (OutputTargets == null) OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
				// With no targets the submenu stays empty, so the "New output target..." entry
				// does not appear either.
				if (OutputTargets == null || OutputTargets.size() == 0) return;

				for (RepoOutputTarget OutputTarget : OutputTargets) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(OutputTarget.m_szOutputTargetName);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
				final MenuItem item = new MenuItem(subMenu, SWT.NONE);
				item.setText(currEnv.Lang.GetText("New output target...", new Object [] {}));
				// The "_NEW" suffix lets the shared handler tell this entry apart from a real
				// target.
				item.setData(action + "_NEW");
				item.addSelectionListener(menuHandler);
            }
		});
	}

	private void addCCSIDMenuItems(final MenuItem item, final String action, final SelectionAdapter menuHandler) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				if (subMenu.getItemCount() > 0) return;

				for (String CCSID : Ccsid.m_szCommonCcsIds) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(CCSID);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
				MenuItem allCcsidsItem = new MenuItem(subMenu, SWT.PUSH);
				allCcsidsItem.setText(currEnv.Lang.GetText("Select the CCSID...", new Object [] {}));
				allCcsidsItem.setData(action);
				allCcsidsItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						String selectedCcsid = showCcsidComboDialog();
						if (selectedCcsid != null) {
							// The shared handler reads the chosen value from the clicked item's
							// text. The text is swapped to the picked CCSID for the call and then
							// restored, so the label stays "Select the CCSID...".
							MenuItem item = (MenuItem) e.widget;
							String oldText = item.getText();
							item.setText(selectedCcsid);
							menuHandler.widgetSelected(e);
							item.setText(oldText);
						}
					} });
            }
		});
	}

	public String showCcsidComboDialog() {
		// The previous active dialog is kept so that removing this dialog can restore it.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Select the CCSID", false, 1);
		dialog.setData("InitialWidth", "300");

		// The code tables are built on first use and reused afterwards.
		if (Dashboard.CodeTables.isEmpty()) RepositoryListItems.buildCodeTables();
		String[] szCcsIds = new String[Dashboard.CodeTables.size()];
		for (int nIndex = 0; nIndex < Dashboard.CodeTables.size(); nIndex++) {
			CodeTableStruct run = Dashboard.CodeTables.get(nIndex);
			szCcsIds[nIndex] = CodeTableStruct.getDisplayText(run);
		}
		final CCombo comboType = rightSide.MakeCombo(dialog, szCcsIds, SWT.READ_ONLY, 0, "CCSIDS_COMBOBOX", 150);

		rightSide.MakeLine(dialog);
		Composite container = rightSide.MakeGroup(dialog, 0, "", new GridLayout(3, false));
        GridData data = new GridData(SWT.CENTER, SWT.NONE, false, false);
        container.setLayoutData(data);
        
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only a mouse press closes the dialog; other event types are ignored.
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(container, currEnv.Lang.GetText("Close", new Object [] {}), cancelListener, "CANCEL");
		rightSide.MakeFiller(container);
		// A one-element array lets the listener set a value that this method can return. It stays
		// null unless Save set it, for example after Close.
		final String[] result = new String[1];
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					result[0] = comboType.getText();
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(container, currEnv.Lang.GetText("Save", new Object [] {}), saveListener, "SAVE");

		rightSide.showDialog(dialog, true);

		return result[0];
	}

	private void addMultiStringItems(final MenuItem item, final String action, final SelectionAdapter menuHandler, final String[] strings) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				if (subMenu.getItemCount() > 0) return;
				
				for (String string : strings) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(string);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
            }
		});
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Getting input tables
	// ---------------------------------------------------------------------------------------------------------------
	
	ArrayList<RepoInputTable> InputTablesCache = null;

	/**
	 * getInputTableFrom
	 * Returns the input table data for the given object. Can handle instances of
	 * RepoInputTable, in which case the whole object is returned, or of instances of
	 * RepoInputField, in which case the corresponding table is returned, if found.
	 * @param what An instance of either the RepoInputTable or the RepoInputField class.
	 * @return The data for the input table of which an input field has been passed,
	 *         or the input table itself, if it was passed.
	 */
	private RepoInputTable getInputTableFrom(Object what) {
		RepoInputTable InputTable;

		if (what instanceof RepoInputTable) {
			// A table passed in directly is returned as is and is not added to the cache.
			return (RepoInputTable) what;
		} else if (what instanceof RepoInputField) {
			RepoInputField InputField = (RepoInputField) what; 
			if (InputTablesCache == null) this.InputTablesCache = new ArrayList<RepoInputTable>();
			// Try reading the record from the cache
			for (RepoInputTable ElementElement : InputTablesCache) { 
				// Cache entries match on group, source type, source name and validity range.
				if (ElementElement.equalsKey(currEnv.GroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil)) {
					return ElementElement;
				}
			}

			// Record for this input field hasn't been read in yet, lets try and fetch it now
			ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil);
			// Only found tables are cached. A field with no table is queried again on every call.
			if (InputTables != null && InputTables.size() != 0) {
				// When several tables match, only the first is used.
				InputTable = InputTables.get(0);
				InputTablesCache.add(InputTable);
				return InputTable;
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

	// procedure to show the content fields of the field conditions search composite
	private void showFieldConditionFields(Composite fieldConditions) {

		// Every existing child is disposed first, so this method can be called again to rebuild
		// the panel from scratch without doubling the controls.
		Control[] children = fieldConditions.getChildren();

		for (Control control : children)
			control.dispose();

		// After the header, each row adds three controls in order: filler, label and input. A new
		// row must add all three, or every following row shifts.
		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Input fields", new Object[0]),
							 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Source type:", new Object[0]));

		// Read-only combo whose index 0 means that no input source type is chosen. The listener
		// below relies on that meaning of index 0.
		CCombo comboTableSourceType = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDSOURCETYPE", 120);

		// The combo is filled before the listener is attached at the end, so this initial fill
		// runs the rules below.
		fillInputTableTypeCombo(comboTableSourceType, 0);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Table name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDTABLEINPUTNAME", 100);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDINPUTNAME", 100);

		Composite container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDINPUTMORE", 20);

		// this is where all the stuff will be that is only visible when "more..." is selected
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Validity:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MOREFIELDINPUT_VALID", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("CCSID:", new Object[0]), "MOREFIELDINPUT");
		CCombo comboCCSID = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDINPUT_CCSID", 100);
		// The CCSID choices are filled from the source type combo, so that combo must be created
		// and filled first.
		fillCCSIDCombo(comboCCSID, comboTableSourceType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of key:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_ISKEY", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Active:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_ACTIVE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Nullable:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_NULLABLE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field type category:", new Object[0]), "MOREFIELDINPUT");
		CCombo comboFieldType = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDINPUT_TYPE", 130);
		fillFieldTypeCombo(comboFieldType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Redefines another field:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_REDEF", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDINPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of a field table:", new Object[0]), "MOREFIELDINPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDINPUT_OCCURS", 100);

		// The "more..." rows start hidden. They must be hidden after they are created so that the
		// tag reaches all of them.
		rightSide.hideControls(fieldConditions, "MOREFIELDINPUT");

		// An empty header used only as vertical space between sections.
		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Replication condition:", new Object[0]),
				 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Condition:", new Object[0]));

		CCombo comboFieldReplicationCond = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDREPLICATIONCOND", 120);

		fillReplicationCondCombo(comboFieldReplicationCond, 0);

		container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDLINKAGEMORE", 20);

		rightSide.MakeFiller(fieldConditions, "MOREFIELDREPLCOND");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Scope:", new Object[0]), "MOREFIELDREPLCOND");
		rightSide.MakeCombo(fieldConditions, szScopeList, SWT.READ_ONLY, 0, "MOREFIELDREPLCOND_SCOPE", 100);

		rightSide.hideControls(fieldConditions, "MOREFIELDREPLCOND");

		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Replication processing:", new Object[0]),
				 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Processing type:", new Object[0]));

		CCombo comboFieldReplicationProc = rightSide.MakeCombo(fieldConditions, null,
															SWT.READ_ONLY, 0, "FIELDREPLICATIONPROC", 120);

		fillReplicationProcCombo(comboFieldReplicationProc, 0);

		rightSide.MakeHeader(fieldConditions, "", SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeHeader(fieldConditions, currEnv.Lang.GetText("Output fields", new Object[0]),
				 			 SWT.LEFT, mediumHeaderSize, 3);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Output target:", new Object[0]));

		CCombo comboTableOutputTarget = rightSide.MakeCombo(fieldConditions, null,
																SWT.READ_ONLY, 0, "FIELDOUTPUTTARGET", 120);

		fillOutputTargetCombo(comboTableOutputTarget, 0);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Table name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDTABLEOUTPUTNAME", 100);

		rightSide.MakeFiller(fieldConditions);

		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field name contains:", new Object[0]));

		rightSide.MakeEdit(fieldConditions, "", 0, "FIELDOUTPUTNAME", 100);

		container = rightSide.MakeGroup(fieldConditions, 0, "", new GridLayout(1, true), 0, 3);

		rightSide.MakeSensitive(container, szMoreLess, "FIELDOUTPUTMORE", 20);

		// this is where all the stuff will be that is only visible when "more..." is selected
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Validity:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_VALID", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("CCSID:", new Object[0]), "MOREFIELDOUTPUT");
		comboCCSID = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_CCSID", 100);
		fillCCSIDCombo(comboCCSID, comboTableOutputTarget);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of key:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_ISKEY", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Active:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_ACTIVE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Nullable:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_NULLABLE", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Field type category:", new Object[0]), "MOREFIELDOUTPUT");
		comboFieldType = rightSide.MakeCombo(fieldConditions, null, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_TYPE", 130);
		fillFieldTypeCombo(comboFieldType);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Redefines another field:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_REDEF", 100);
		rightSide.MakeFiller(fieldConditions, "MOREFIELDOUTPUT");
		rightSide.MakeLabel(fieldConditions, currEnv.Lang.GetText("Part of a field table:", new Object[0]), "MOREFIELDOUTPUT");
		rightSide.MakeCombo(fieldConditions, szAllYesNo, SWT.READ_ONLY, 0, "MOREFIELDOUTPUT_OCCURS", 100);

		rightSide.hideControls(fieldConditions, "MOREFIELDOUTPUT");

		// One listener serves every tagged control and dispatches on its data id. The id strings
		// here must match the ids given at creation.
		Listener modifyListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Events can still arrive while the children are being disposed on a rebuild.
				if (e.widget.isDisposed()) return;
				String Id = (String) e.widget.getData();
				// Controls created without an id are ignored.
				if (Id == null) return;
				boolean bMore;
				switch (Id) {
					case "FIELDSOURCETYPE" :
						rightSide.setContentForControl(fieldConditions, "FIELDTABLEINPUTNAME", "");
						rightSide.setContentForControl(fieldConditions, "FIELDINPUTNAME", "");
						// A new source type makes the old name filters and "more" choices
						// meaningless, so they are cleared and reset.
						initComboItems(fieldConditions, "MOREFIELDINPUT");
						break;
					case "FIELDINPUTMORE" :
						// The toggle content is "0" while collapsed and "1" while expanded.
						// Reading "0" means expand, and the stored value is flipped to match.
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDINPUTMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDINPUT", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDINPUTMORE", bMore ? "1" : "0");
						// The composite must be resized to its new preferred size before the
						// parent recomputes its scroll area.
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "FIELDTABLEINPUTNAME" :
					case "FIELDINPUTNAME" :
					case "MOREFIELDINPUT_VALID" :
					case "MOREFIELDINPUT_CCSID" :
					case "MOREFIELDINPUT_ISKEY" :
					case "MOREFIELDINPUT_ACTIVE" :
					case "MOREFIELDINPUT_NULLABLE" :
					case "MOREFIELDINPUT_TYPE" :
					case "MOREFIELDINPUT_REDEF" :
					case "MOREFIELDINPUT_OCCURS" :
						// an input criterion needs an input source type other than the first entry
						if (comboTableSourceType.getSelectionIndex() == 0)
							comboTableSourceType.select(1);
						break;
					case "FIELDTABLEOUTPUTNAME" :
					case "FIELDOUTPUTNAME" :
						// Only a non-empty name forces an output target, so clearing the text does
						// not pick one.
						if (comboTableOutputTarget.getSelectionIndex() == 0 && !rightSide.getContentOfControl(fieldConditions, Id).isEmpty())
							comboTableOutputTarget.select(1);
						break;
					case "MOREFIELDOUTPUT_VALID" :
					case "MOREFIELDOUTPUT_CCSID" :
					case "MOREFIELDOUTPUT_NULLABLE" :
					case "MOREFIELDOUTPUT_TYPE" :
					case "MOREFIELDOUTPUT_REDEF" :
					case "MOREFIELDOUTPUT_ISKEY" :
					case "MOREFIELDOUTPUT_ACTIVE" :
					case "MOREFIELDOUTPUT_OCCURS" :
						// Index 0 of these combos is "all", so only a real restriction forces an
						// output target.
						if (comboTableOutputTarget.getSelectionIndex() == 0) {
							CCombo combo = (CCombo) rightSide.getControl(fieldConditions, Id);
							int selection = combo.getSelectionIndex();
							if (selection > 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDOUTPUTMORE" :
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDOUTPUTMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDOUTPUT", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDOUTPUTMORE", bMore ? "1" : "0");
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "FIELDOUTPUTTARGET" :
						rightSide.setContentForControl(fieldConditions, "FIELDTABLEOUTPUTNAME", "");
						rightSide.setContentForControl(fieldConditions, "FIELDOUTPUTNAME", "");
						initComboItems(fieldConditions, "MOREFIELDOUTPUT");
						break;
					case "FIELDREPLICATIONCOND" :
						// Index 0 turns replication off: the output target and processing are
						// reset with it, but the source type is kept.
						if (comboFieldReplicationCond.getSelectionIndex() == 0) {
							comboTableOutputTarget.select(0);
							comboFieldReplicationProc.select(0);
						}
						else {
							initComboItems(fieldConditions, "MOREFIELDREPLCOND");
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDREPLICATIONPROC" :
						if (comboFieldReplicationProc.getSelectionIndex() == 0) {
							comboTableOutputTarget.select(0);
							comboFieldReplicationCond.select(0);
						}
						else {
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
					case "FIELDLINKAGEMORE" :
						bMore = rightSide.getContentOfControl(fieldConditions, "FIELDLINKAGEMORE").equals("0");
						// show either the "more" or the "less" controls
						rightSide.showControls(fieldConditions, "MOREFIELDREPLCOND", bMore);
						rightSide.setContentForControl(fieldConditions, "FIELDLINKAGEMORE", bMore ? "1" : "0");
						fieldConditions.setSize(fieldConditions.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
						// just needed to recompute the scrolled composite
						fieldConditions.getParent().notifyListeners(SWT.Resize, new Event());
						break;
					case "MOREFIELDREPLCOND_SCOPE" :
						// A scope only makes sense with replication, so choosing one switches both
						// replication combos on, along with a source and a target.
						if (comboFieldReplicationCond.getSelectionIndex() == 0 &&
							comboFieldReplicationProc.getSelectionIndex() == 0) {
							comboFieldReplicationCond.select(1);
							comboFieldReplicationProc.select(1);
							if (comboTableSourceType.getSelectionIndex() == 0)
								comboTableSourceType.select(1);
							if (comboTableOutputTarget.getSelectionIndex() == 0)
								comboTableOutputTarget.select(1);
						}
						break;
				}
				// enable the query button only when an input source type or an output target is chosen
				if (queryButton != null)
					rightSide.enableControl(queryButton, comboTableSourceType.getSelectionIndex() != 0 ||
														 comboTableOutputTarget.getSelectionIndex() != 0);
				// This runs after every case and overrides the switch. The replication condition
				// and processing stay at index 0 unless both a source and a target are chosen, and
				// then neither may be 0. Example: resetting the target to 0 in the
				// "FIELDREPLICATIONCOND" case also forces both replication combos back to 0.
				if (comboTableSourceType.getSelectionIndex() == 0 ||
					comboTableOutputTarget.getSelectionIndex() == 0) {
					comboFieldReplicationCond.select(0);
					comboFieldReplicationProc.select(0);
				}
				if (comboTableSourceType.getSelectionIndex() != 0 &&
					comboTableOutputTarget.getSelectionIndex() != 0) {
					if (comboFieldReplicationCond.getSelectionIndex() == 0)
						comboFieldReplicationCond.select(1);
					if (comboFieldReplicationProc.getSelectionIndex() == 0)
						comboFieldReplicationProc.select(1);
				}
			}
		};
		// The listener is attached only after all controls are built and filled, so the setup
		// above never runs the rules.
		rightSide.addModifyListeners(fieldConditions, modifyListener);
		
		// The panel starts with no source type and no target, so the button starts disabled to
		// match the rule in the listener.
		if (queryButton != null)
			rightSide.enableControl(queryButton, false);
	}

		private class fieldCategrory{
			int		displayLevel;
			int		basicType;
			String	typeName;
			private fieldCategrory(int diplayLevel, int basicType, String type){
				// Stored zero-based, so level 1 gets no indentation and level 3 gets a
				// displayLevel of 2.
				this.displayLevel = diplayLevel-1;
				this.basicType = basicType;
				this.typeName = type;
			}
		}

		/**
		 * Array order is the order the combo shows, and each level only reads as nesting under the
		 * nearest shallower entry above it.
		 */
		private fieldCategrory[] fieldCategrorys = 
		{
			new fieldCategrory(1,0,"all"),
			new fieldCategrory(1,0,"Numerical"),
			new fieldCategrory(2,0,"Fixed point numerical"),
			new fieldCategrory(3,492,"Big integer"),
			new fieldCategrory(3,496,"Integer"),
			new fieldCategrory(3,500,"Small integer"),
			new fieldCategrory(3,484,"Decimal (packed)"),
			new fieldCategrory(3,0,"Decimal (zoned)"),
			new fieldCategrory(2,480,"Floating point numerical"),
			new fieldCategrory(1,0,"Character"),
			new fieldCategrory(2,452,"Fixed character"),
			new fieldCategrory(2,448,"Variable character"),
			new fieldCategrory(1,0,"Binary"),
			new fieldCategrory(2,912,"Fixed binary"),
			new fieldCategrory(2,908,"Variable binary"),
			new fieldCategrory(1,0,"DateTime"),
			new fieldCategrory(2,384,"Date"),
			new fieldCategrory(2,388,"Time"),
			new fieldCategrory(2,392,"Timestamp"),
			new fieldCategrory(2,394,"TimestampTZ"),
			new fieldCategrory(1,0,"Others"),
		};

	private void fillFieldTypeCombo(CCombo combo){
		for(fieldCategrory fc: fieldCategrorys)
			combo.add("          ".substring(0,2*fc.displayLevel)+currEnv.Lang.GetText(fc.typeName));
		combo.select(0);
		// strip the indentation from the selected entry
		combo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String value = combo.getText();
				// Only the displayed text loses its spaces; the item list keeps its indentation.
				while(value.startsWith(" "))
					value = value.substring(1);
				combo.setText(value);
			}
		});

	}

	private class replicationConditionString{
		int value;
		String condition;
		private replicationConditionString(int value, String condition){
			this.value=value;
			this.condition=condition;
		}
	}

	private replicationConditionString[] replicationConditionStrings = 
		{
			new replicationConditionString(0,"No Checking"),
			new replicationConditionString(1,"Parm1 = Parm2"),
			new replicationConditionString(2,"Parm1 <> Parm2"),
			new replicationConditionString(3,"Parm1 > Parm2"),
			new replicationConditionString(4,"Parm1 < Parm2"),
			new replicationConditionString(5,"Parm1 >= Parm2"),
			new replicationConditionString(6,"Parm1 <= Parm2"),
			new replicationConditionString(7,"Regular expression fits..."),
			new replicationConditionString(8,"Regular expression does not fit..."),
			new replicationConditionString(9,"Field content of Parm1 is available"),
			new replicationConditionString(10,"Field content of Parm1 is unavailable"),
			new replicationConditionString(11,"Parm1 is field of current index"),
			new replicationConditionString(99,"Parm2 = Record type"),
		};

	private void fillReplicationCondCombo(CCombo combo, int selected){
		// The three none/all/not-defined items come first, so `selected` is a combo index, not a
		// condition value. For example, condition 0 is index 3, and condition 99 is index 15.
		combo.setItems (szNoneAllNotDefined);
		for(replicationConditionString rcs: replicationConditionStrings )
			combo.add(currEnv.Lang.GetText(rcs.condition));
		combo.select(selected);
	}	

	private void fillReplicationProcCombo(CCombo combo, int selected){
		combo.setItems (szNoneAllNotDefined);
		for(int n=0; n<RepoProcParmDialog.szProcessingTypeArray.length; n++) {
			// Rows whose second column is -1, 1 or 2 stay flush left; all others are indented
			// three spaces.
			if (RepoProcParmDialog.szProcessingTypeArray[n][1].equals("-1") || RepoProcParmDialog.szProcessingTypeArray[n][1].equals("1") || RepoProcParmDialog.szProcessingTypeArray[n][1].equals("2")) {
				combo.add(RepoProcParmDialog.szProcessingTypeArray[n][0]);
			}
			else combo.add("   "+RepoProcParmDialog.szProcessingTypeArray[n][0]);
		}
		combo.select(selected);
		// strip the indentation from the selected entry
		combo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String value = combo.getText();
				while(value.startsWith(" "))
					value = value.substring(1);
				combo.setText(value);
			}
		});
	}

	ArrayList<RepoOutputTable> OutputTablesCache = null;

	  /**
	   * Runs the field queries for showView, replacing any former content of RESULTVIEW. A modal
	   * waiting dialog with a Cancel button stays up until every step has finished or been
	   * cancelled, and then dialogSave becomes active again.
	   */
	  private void doFieldQueries(Composite showView) {

		  // Clear former results
		  Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");
		  // Former results are disposed first so that every exit path leaves exactly one header or
		  // result view.
		  for (Control Child : resultView.getChildren()) {
			  Child.dispose();
		  }

		  // Remember active dialog
		  Composite dialogSave = currEnv.ActiveDialog;
		  // Create a temporary waiting dialog which allows canceling of running queries:
		  Composite dialog = rightSide.prepareSubDialog(1);
		  final int labelWidth = 500;
		  CLabel labelState = rightSide.MakeLabel(dialog, "", SWT.CENTER, SWT.BOLD, labelWidth);
		  ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, labelWidth);
		  // Single-element array so the Cancel listener and the background runnables can all set
		  // the same flag. It becomes true on a Cancel click or when any background query returns
		  // null, and every later step checks it.
		  final boolean[] bAbort = new boolean[1];
		  Listener cancelListener = new Listener() {
			  
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The cancel click may arrive after the button is gone, so disposed widgets
					// are ignored.
					if (!event.widget.isDisposed()) {
						labelState.setText(currEnv.Lang.GetText("Query is being canceled..."));
						progressBar.setState(SWT.PAUSED);
						// The Cancel button is disabled after the first click, so the abort is
						// only signalled once.
						rightSide.enableControl((Control) event.widget, false);
						bAbort[0] = true;
						dialog.layout();
					}
					break;
				default:
					break;
			}
		}};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		rightSide.showDialog(dialog, false);

		// The queries run in background threads; queryInputFields and queryOutputFields return their results.

		// prepare singular filters of the InputFields and OutputFields:
		  int comboFieldSourceTypeIndex;
		  int comboFieldOutputTargetIndex;
		  CCombo comboFieldSourceType = (CCombo) rightSide.getControl(showView, "FIELDSOURCETYPE");
		  comboFieldSourceTypeIndex = comboFieldSourceType.getSelectionIndex();
		  // getSelectionIndex() is -1 when the text does not match an item directly. The text is
		  // then matched against szNoneAll after its counter is trimmed off.
		  if (comboFieldSourceTypeIndex == -1) {
			  comboFieldSourceTypeIndex = getSelectionFrom(szNoneAll, trimCounter(comboFieldSourceType.getText()));
		  }
		  CCombo comboFieldOutputTarget = (CCombo) rightSide.getControl(showView, "FIELDOUTPUTTARGET");
		  comboFieldOutputTargetIndex = comboFieldOutputTarget.getSelectionIndex();
		  if (comboFieldOutputTargetIndex == -1) {
			  comboFieldOutputTargetIndex = getSelectionFrom(szNoneAll, trimCounter(comboFieldOutputTarget.getText()));
		  }
		  Thread thread;

		  // Index 0 means "none" and index 1 means "all". A chosen source type with output target
		  // "none" queries input fields only. The reverse case queries output fields only. Every
		  // other combination falls through to the replication linkage path.
		  if ((comboFieldSourceTypeIndex > 0) && (comboFieldOutputTargetIndex == 0)) {
			// Select input fields only
			labelState.setText(currEnv.Lang.GetText("Query of input fields"));
			ArrayList<RepoInputField> showInputFields = new ArrayList<RepoInputField>();
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoInputField> result = queryInputFields(showView, bAbort);
					// A null result is treated the same as a cancel, so the view shows "No filter
					// applied, yet...".
					if (!bAbort[0] && (result != null)) {
						showInputFields.addAll(result);
					}
					else {
						bAbort[0] = true;
					}
				}
			});
			// Pumps SWT events while the query thread runs so the Cancel button stays responsive.
			// The loop stops waiting as soon as bAbort is set and does not join the thread.
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (!bAbort[0] && (showInputFields != null)) {
				if (showInputFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					labelState.setText(currEnv.Lang.GetText("Query of input tables"));
					// Criteria for the input tables
					// InputTableSourceType trimmed from counter
					final String InputTableSourceType = (comboFieldSourceTypeIndex == 1) ? "" : trimCounter(comboFieldSourceType.getText());
					String name = rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME").trim();
					// A non-empty name becomes a substring pattern, e.g. "cust" becomes "%cust%".
					// An empty name stays empty.
					final String InputTableName = name.isEmpty() ? "" : "%" + name + "%";
					String validity = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDINPUT_VALID"));
					final String ValidFrom = getValidFrom(validity);
					final String ValidUntil = getValidUntil(validity);

					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							InputTablesCache = RepoInputTable.get(currEnv.GroupId, InputTableSourceType, InputTableName, ValidFrom, ValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					if ((InputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Building result view"));
						// One dispatch lets the "Building result view" label paint before the
						// result view is built on the UI thread.
						dialog.getDisplay().readAndDispatch();
						showResultInputFields(showView, showInputFields);
					}
				}
			}
			else {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			// Every exit must lay out the results and remove the waiting dialog, which restores
			// dialogSave as the active dialog.
			resultView.layout();
			rightSide.removeDialog(dialog, dialogSave);
			return;
		}
		else if ((comboFieldSourceTypeIndex == 0) && (comboFieldOutputTargetIndex > 0)) {
			// Select output fields only
			labelState.setText(currEnv.Lang.GetText("Query of output fields"));
			ArrayList<RepoOutputField> showOutputFields = new ArrayList<RepoOutputField>();
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoOutputField> result = queryOutputFields(showView, bAbort);
					if (!bAbort[0] && (result != null)) {
						showOutputFields.addAll(result);
					}
					else {
						bAbort[0] = true;
					}
				}
			});
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (!bAbort[0] && (showOutputFields != null)) {
				if (showOutputFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					labelState.setText(currEnv.Lang.GetText("Query of output tables"));
					// Criteria for the output tables
					// OutputTableOutputTarget trimmed from counter
					final String OutputTableOutputTarget = (comboFieldOutputTargetIndex == 1) ? "" : trimCounter(comboFieldOutputTarget.getText());
					String name = rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME").trim();
					final String OutputTableName = name.isEmpty() ? "" : "%" + name + "%";
					String validity = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDOUTPUT_VALID"));
					final String ValidFrom = getValidFrom(validity);
					final String ValidUntil = getValidUntil(validity);
					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							OutputTablesCache = RepoOutputTable.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, ValidFrom, ValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					if ((OutputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Building result view"));
						dialog.getDisplay().readAndDispatch();
						showResultOutputFields(showView, showOutputFields);
					}
				}
			}
			else {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			resultView.layout();
			rightSide.removeDialog(dialog, dialogSave);
			return;
		}

		// Select REPLICATION LINKAGES
		labelState.setText(currEnv.Lang.GetText("Query of replication linkages"));
		// Build parameters for Query of RepoReplicationLinkage
		String name;
		// The linkage path gets here with both combos on "none", or both on a value above "none".
		// Index 1 again means no restriction.
		final String InputTableSourceType = (comboFieldSourceTypeIndex == 1) ? "" : trimCounter(comboFieldSourceType.getText());
		name = rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME").trim();
		final String InputTableName = name.isEmpty() ? "" : "%" + name + "%";
		name = rightSide.getContentOfControl(showView, "FIELDINPUTNAME").trim();
		final String InputFieldName = name.isEmpty() ? "" : "%" + name + "%";
		String validityString = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDINPUT_VALID"));
		// Index into szAllActiveNotActive: 0 keeps every linkage, 1 keeps only active ones and 2
		// keeps only inactive ones. The filtering happens in the loop below.
		final int InputFieldValidity = getSelectionFrom(szAllActiveNotActive, validityString); // used to filter the linkages by activity below
		final String InputFieldValidFrom = getValidFrom(validityString);
		final String InputFieldValidUntil = getValidUntil(validityString);
		// trimmedComboBoxText from counter:
		final String OutputTableOutputTarget = (comboFieldOutputTargetIndex == 1) ? "" : trimCounter(comboFieldOutputTarget.getText());
		name = rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME").trim();
		final String OutputTableName = name.isEmpty() ? "" : "%" + name + "%";
		name = rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME").trim();
		final String OutputFieldName = name.isEmpty() ? "" : "%" + name + "%";
		validityString = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDOUTPUT_VALID"));
		final int OutputFieldValidity = getSelectionFrom(szAllActiveNotActive, validityString); // used to filter the linkages by activity below
		final String OutputFieldValidFrom = getValidFrom(validityString);
		final String OutputFieldValidUntil = getValidUntil(validityString);

		final ArrayList<ConnectedFieldsClass> connectedFields  = new ArrayList<ConnectedFieldsClass>(); // used for intermediate results starting with ReplicationLinkages, crossing Input- and OutputField queries and finally reduced to connected IF and OF found in any of these queries.

		thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
			@Override
			public void run() {
				ArrayList<RepoReplicationLinkage> ReplicationLinkages = 
						RepoReplicationLinkage.get(currEnv.GroupId, InputTableSourceType, InputTableName, OutputTableOutputTarget, OutputTableName, InputFieldName, OutputFieldName, "", "");
				if (ReplicationLinkages == null) {
					bAbort[0] = true;
					return;
				}
				for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
					if (InputFieldValidity > 0) {
						// A linkage side counts as active when validFrom <= now < validUntil. The
						// test compares timestamp strings, so they must sort in the same order as
						// TimeStamp.getNowUTC().
						boolean bIsActive = ReplicationLinkage.m_szInputValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive &= ReplicationLinkage.m_szInputValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
						if ((InputFieldValidity == 1) && !bIsActive) {
							continue;  // reject not active ifs
						}
						if ((InputFieldValidity == 2) && bIsActive) {
							continue;  // reject active ifs
						}
					}
					if (OutputFieldValidity > 0) {
						boolean bIsActive = ReplicationLinkage.m_szOutputValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive &= ReplicationLinkage.m_szOutputValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
						if ((OutputFieldValidity == 1) && !bIsActive) {
							continue;  // reject not active ofs
						}
						if ((OutputFieldValidity == 2) && bIsActive) {
							continue;  // reject active ofs
						}
					}
					// Only the linkage is known at this point. Fields are attached in the next two
					// steps.
					connectedFields.add(new ConnectedFieldsClass(null, ReplicationLinkage, null));
				}
				// Apply the replication linkage filter
				filterReplicationLinkagesArray(showView, connectedFields, bAbort);
			}
		});
		while (thread.isAlive() && !bAbort[0]) {
			if (!dialog.getDisplay().readAndDispatch()) {
				dialog.getDisplay().sleep();
			}
		}
		if (bAbort[0]) {
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
		}
		else if (connectedFields.size() == 0) {
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
		}
		else {
			// Fetch the input field details of the connected fields

			labelState.setText(currEnv.Lang.GetText("Query of connected input fields"));
			
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
					// Without an input table filter, fields are loaded table by table. A load is
					// skipped only when the previous linkage had the same type.name.validFrom key,
					// so the saving depends on linkages of one table being adjacent.
					if (InputTableSourceType.isEmpty() && InputTableName.isEmpty()) {
						// if no input table is selected, load the input fields of each connected table once
						String lastInputTable = "";
						for (ConnectedFieldsClass connectedField : connectedFields) {
							if (bAbort[0]) {
								break;
							}
							// Linkages whose input field name starts with "*" are never matched to
							// an input field, so their m_InputField stays null.
							if (connectedField.m_ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
								continue;
							}
							// The key identifies one input table version by type, name and
							// validFrom.
							String thisInputTable = connectedField.m_ReplicationLinkage.m_szInputSourceType + "." + connectedField.m_ReplicationLinkage.m_szInputSourceName + "." + connectedField.m_ReplicationLinkage.m_szInputValidFrom;
							if (!thisInputTable.equals(lastInputTable)) {
								// load all InputFields of this table
								ArrayList<RepoInputField> result =
										RepoInputField.get(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szInputSourceType, connectedField.m_ReplicationLinkage.m_szInputSourceName, 0, "", connectedField.m_ReplicationLinkage.m_szInputValidFrom, connectedField.m_ReplicationLinkage.m_szInputValidUntil);
								if (result == null) {
									bAbort[0] = true;
									return;
								}
								InputFields.addAll(result);
								lastInputTable = thisInputTable;
							}
						}
					}
					else {
						// Otherwise load all InputFields of the selected InputTables at once
						InputFields = RepoInputField.get(currEnv.GroupId, InputTableSourceType, InputTableName, 0, "", "", "");
						if (InputFields == null) {
							bAbort[0] = true;
							return;
						}
					}
					
					// Referencing the loaded field description to the filtered fields (if possible)
					
					for (ConnectedFieldsClass connectedField : connectedFields) {
						if (bAbort[0]) {
							break;
						}
						// find matching input field of the replication linkage
						if (connectedField.m_ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
							continue;
						}
						// The first equal field wins. If none is found, m_InputField stays null
						// for filterInputFieldArray to handle.
						for (RepoInputField InputField : InputFields) {
							if (InputField.equals(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szInputSourceType, connectedField.m_ReplicationLinkage.m_szInputSourceName, connectedField.m_ReplicationLinkage.m_szInputFieldName, connectedField.m_ReplicationLinkage.m_szInputValidFrom, connectedField.m_ReplicationLinkage.m_szInputValidUntil)) {
								connectedField.m_InputField = InputField;
								break;
							}
						}
						
					}
					
					// sort out InputFields which do not match the filter
					filterInputFieldArray(showView, connectedFields, bAbort);
				}
			});
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (bAbort[0]) {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			else if (connectedFields.size() == 0) {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
			}
			else {
				// Fetch the output field details of the connected fields

				labelState.setText(currEnv.Lang.GetText("Query of connected output fields"));
				
				
				thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
					@Override
					public void run() {
						ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
						if (OutputTableOutputTarget.isEmpty() && OutputTableName.isEmpty()) {
							// if no output table is selected, load the output fields of each connected table once
							String lastOutputTable = "";
							for (ConnectedFieldsClass connectedField : connectedFields) {
								if (bAbort[0]) {
									break;
								}
								// Same per-table loading as on the input side, keyed by target,
								// table and validFrom. No names are skipped here.
								String thisOutputTable = connectedField.m_ReplicationLinkage.m_szOutputTargetName + "." + connectedField.m_ReplicationLinkage.m_szOutputTableName + "." + connectedField.m_ReplicationLinkage.m_szOutputValidFrom;
								if (!thisOutputTable.equals(lastOutputTable)) {
									// load all OutputFields of this table
									ArrayList<RepoOutputField> result =
											RepoOutputField.get(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szOutputTargetName, connectedField.m_ReplicationLinkage.m_szOutputTableName, 0, "", connectedField.m_ReplicationLinkage.m_szOutputValidFrom, connectedField.m_ReplicationLinkage.m_szOutputValidUntil);
									if (result == null) {
										bAbort[0] = true;
										return;
									}
									OutputFields.addAll(result);
									lastOutputTable = thisOutputTable;
								}
							}
						}
						else {
							// Otherwise load the OutputFields of the selected OutputTables at once
							OutputFields = RepoOutputField.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, 0, OutputFieldName, "", "");
							if (OutputFields == null) {
								bAbort[0] = true;
								return;
							}
						}
						
						// Referencing the loaded field description to the filtered fields (if possible)
						
						for (ConnectedFieldsClass connectedField : connectedFields) {
							if (bAbort[0]) {
								break;
							}
							// find matching output field of the replication linkage
							for (RepoOutputField OutputField : OutputFields) {
								if (OutputField.equals(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szOutputTargetName, connectedField.m_ReplicationLinkage.m_szOutputTableName, connectedField.m_ReplicationLinkage.m_szOutputFieldName, connectedField.m_ReplicationLinkage.m_szOutputValidFrom, connectedField.m_ReplicationLinkage.m_szOutputValidUntil)) {
									connectedField.m_OutputField = OutputField;
									break;
								}
							}
							
						}

						// sort out OutputFields which do not match the filter
						filterOutputFieldArray(showView, connectedFields, bAbort);
					}
				});
				while (thread.isAlive() && !bAbort[0]) {
					if (!dialog.getDisplay().readAndDispatch()) {
						dialog.getDisplay().sleep();
					}
				}
				if (bAbort[0]) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else if (connectedFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					// Fetch the input tables of the selection

					labelState.setText(currEnv.Lang.GetText("Query of input tables"));
					
					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							// The table caches are queried only after both field filters have left
							// something to show. The table validity comes from the field validity
							// selection.
							InputTablesCache = RepoInputTable.get(currEnv.GroupId, InputTableSourceType, InputTableName, InputFieldValidFrom, InputFieldValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					// A null cache shows the same message as a cancel.
					if ((InputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Query of output tables"));
						
						thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
							@Override
							public void run() {
								OutputTablesCache = RepoOutputTable.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, OutputFieldValidFrom, OutputFieldValidUntil);
							}
						});
						while (thread.isAlive() && !bAbort[0]) {
							if (!dialog.getDisplay().readAndDispatch()) {
								dialog.getDisplay().sleep();
							}
						}
						if ((OutputTablesCache == null) || bAbort[0]) {
							rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
						}
						else {
							labelState.setText(currEnv.Lang.GetText("Building result view"));
							dialog.getDisplay().readAndDispatch();
							showResultConnectedFields(showView, connectedFields);
						}
					}
				}
			}
		}
		// Common exit of the linkage path, in the same order as the early returns.
		resultView.layout();
		rightSide.removeDialog(dialog, dialogSave);
		return;
	}

	/**
	 * Reuses the previous result when the new keys fit inside it; otherwise it queries again and
	 * memorizes the keys.
	 */
	private ArrayList<RepoInputField> queryInputFields(Composite showView, boolean[] bAbort)
	{
		// "all" selected: no source type restriction
		String TableSourceType = getSelectionFrom(szNoneAll, FilterContents.getProperty("FIELDSOURCETYPE")) == 1 ? "" : FilterContents.getProperty("FIELDSOURCETYPE");
		// FilterContents must hold every key read here. getProperty returns null for a missing
		// key, and the calls on that null would throw.
		String TableName = FilterContents.getProperty("FIELDTABLEINPUTNAME").trim();
		String FieldName = FilterContents.getProperty("FIELDINPUTNAME");
		int Validity = getSelectionFrom(szAllActiveNotActive, FilterContents.getProperty("MOREFIELDINPUT_VALID")); // 0=All; 1=Active; 2=Not active
		String ValidFrom = getValidFrom(FilterContents.getProperty("MOREFIELDINPUT_VALID"));
		String ValidUntil = getValidUntil(FilterContents.getProperty("MOREFIELDINPUT_VALID"));
		boolean bCheckKeys = false;
		if(queriedInputFields != null && queriedInputFields.size() > 0) // last query is available
		{
			// A stored key that was empty, or a stored validity of 0, means the cached result was
			// not narrowed by it, so it still covers any new value; the keys are then re-applied
			// in memory through bCheckKeys.
			if(!usedInputFieldSourceType.isEmpty() && !usedInputFieldSourceType.equals(TableSourceType))
				queriedInputFields = null; // search keys not in used result
			else
			if(!usedInputFieldTableName.isEmpty() && !usedInputFieldTableName.equals(TableName))
				queriedInputFields = null; // search keys not in used result
			else
			if(!usedInputFieldName.isEmpty() && !usedInputFieldName.equals(FieldName))
				queriedInputFields = null; // search keys not in used result
			else
			if(usedInputFieldValidity != 0 && usedInputFieldValidity != Validity)
				queriedInputFields = null; // search keys not in used result
			bCheckKeys = true;
		}
		// query a new array
		if(queriedInputFields == null || queriedInputFields.size() == 0)
		{
			// Non-empty names are wrapped in % on both sides, matching the substring test
			// contains() applies when a cached result is reused.
			if(TableName.isEmpty() && FieldName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"", 0,
						"", ValidFrom, ValidUntil);
			else
			if(FieldName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"%" + TableName + "%", 0,
						"", ValidFrom, ValidUntil);
			else
			if(TableName.isEmpty())
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"", 0,
						"%" + FieldName + "%", ValidFrom, ValidUntil);
			else
				queriedInputFields = RepoInputField.get(currEnv.GroupId, TableSourceType,
						"%" + TableName + "%", 0,
						"%" + FieldName + "%", ValidFrom, ValidUntil);

			// memorize key parameters
			usedInputFieldSourceType = TableSourceType;
			usedInputFieldTableName = TableName;
			usedInputFieldName = FieldName;
			usedInputFieldValidity = Validity;
		}
		// modify queried array to observe the filters
		return filterInputFieldArray(showView, queriedInputFields, bCheckKeys, TableSourceType, TableName, FieldName, Validity, bAbort);
	}

	/**
	 * Removes connected entries whose input field fails the field filters. Entries without an
	 * input field stay only if every MOREFIELDINPUT_* property is non-empty.
	 */
	private void filterInputFieldArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort)
	{
		ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();

		for(ConnectedFieldsClass connectedField : connectedFields)
		{
			if(bAbort[0])
				break;
			if(connectedField.m_InputField != null)
				InputFields.add(connectedField.m_InputField); 
		}
		if(bAbort[0])
			return;
		
		// Empty keys with bCheckKeys false, so only the MOREFIELDINPUT_* filters apply here.
		InputFields = filterInputFieldArray(showView, InputFields, false, "", "", "", 0, bAbort);
		// Null can only mean an abort, since the list passed in is never null.
		if(InputFields == null)  // aborted while filtering
			return;
		// No field passed, so every entry goes, including those without an input field.
		if(InputFields.size() == 0)
		{
			connectedFields.clear();
			return;
		}
			
		// True only when every listed property is non-empty.
		boolean bTakeEmtpyFields = true;
		if(FilterContents.getProperty("MOREFIELDINPUT_CCSID").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_ISKEY").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_ACTIVE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_NULLABLE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_TYPE").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_REDEF").isEmpty())
			bTakeEmtpyFields = false;
		else if(FilterContents.getProperty("MOREFIELDINPUT_OCCURS").isEmpty())
			bTakeEmtpyFields = false;
			
		// Iterate over a copy, because removing from connectedFields while iterating it directly
		// would throw ConcurrentModificationException.
		ArrayList<ConnectedFieldsClass> workArray = new ArrayList<ConnectedFieldsClass>(connectedFields);
		for(ConnectedFieldsClass connectedField : workArray)
		{
			if(bAbort[0])
				break;
			// contains() compares with equals(), so the filtered list must hold the same field
			// objects or equal ones.
			if(connectedField.m_InputField != null && !InputFields.contains(connectedField.m_InputField))
			{
				{
					connectedFields.remove(connectedField);
				}
			}
			if(connectedField.m_InputField == null && !bTakeEmtpyFields)
			{
				connectedFields.remove(connectedField);
			}
		}
	}

	/**
	 * Returns null on abort or null input, an empty list for empty input, and otherwise the
	 * accepted fields in their original order. When bCheckKeys is true, the query keys are checked
	 * again as substring tests.
	 */
	private ArrayList<RepoInputField> filterInputFieldArray(Composite showView, ArrayList<RepoInputField> Inputfields, boolean bCheckKeys, String TableSourceType, String TableName, String FieldName, int Validity, boolean[] bAbort)
	{
		if(bAbort[0] || Inputfields == null)
			return null;
		
		if(Inputfields.size() == 0)
			return new ArrayList<RepoInputField>();
		
		int comboFieldCCSIDSelection = getSelectionFrom(szAllOther, FilterContents.getProperty("MOREFIELDINPUT_CCSID"));    // 0=All; 1=Other
		// Only used with selection 1, when the property holds the CCSID number itself.
		int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MOREFIELDINPUT_CCSID"));
		int comboFieldKeysSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_ISKEY"));    // 0=All; 1=Is key; 2=Not key
		int comboFieldActiveSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_ACTIVE"));    // 0=All; 1=Is active; 2=Not active
		int comboFieldNullableSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_NULLABLE"));    // 0=All; 1=Nullable; 2=Not nullable
		int comboFieldRedefSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_REDEF"));    // 0=All; 1=Redefining; 2=Not redefining
		int comboFieldOccursSelection = getSelectionFrom(szAllYesNo, FilterContents.getProperty("MOREFIELDINPUT_OCCURS"));    // 0=All; 1=In a table; 2=Elementary
		String comboFieldTypeSelectionType = FilterContents.getProperty("MOREFIELDINPUT_TYPE");
		int comboFieldTypeSelection;
		// Finds the category whose translated name equals the property. Index 0 and "no match"
		// both mean no type filter.
		for(comboFieldTypeSelection = 0 ;
				comboFieldTypeSelection < fieldCategrorys.length &&
				!comboFieldTypeSelectionType.equals(currEnv.Lang.GetText(fieldCategrorys[comboFieldTypeSelection].typeName)) ;
				comboFieldTypeSelection ++);
		if(comboFieldTypeSelection >= fieldCategrorys.length)
			comboFieldTypeSelection = 0;
		ArrayList<RepoInputField> resultArray = new ArrayList<RepoInputField>();
		for(RepoInputField InputField : Inputfields)
		{
			if(bAbort[0])
				return null;

			if(InputField != null)
			{
				if(!bCheckKeys ||
						( (TableSourceType.isEmpty() ||
								InputField.m_szSourceType.equals(TableSourceType)
								)
								&& (TableName.isEmpty() ||
										InputField.m_szSourceName.contains(TableName)
										)
										&& (FieldName.isEmpty() ||
												InputField.m_szFieldName.contains(FieldName)
												)
												))
				{
					if(Validity > 0)
					{
						// Active means validFrom <= now < validUntil. This is a string comparison,
						// so the stored values must use the same format as TimeStamp.getNowUTC()
						// for the order to hold.
						boolean bIsActive = InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive = bIsActive & (InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0);
						if(Validity == 1 && !bIsActive || Validity == 2 && bIsActive)
							continue;
					}
					if(comboFieldCCSIDSelection > 0 && checkCCSID != InputField.m_nFieldCCSID)
						continue;
					if(comboFieldKeysSelection > 0)
					{
						RepoInputTable InputTable = getInputTableFrom(InputField);
						// Appending "," to both sides makes "ID" fail to match a key list that
						// holds only "IDX"; for example "ORDER_ID,LINE" + "," contains "LINE,".
						// When no input table is found, the field is kept.
						if(InputTable != null &&
								(comboFieldKeysSelection == 1 && !(InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",") ||
										comboFieldKeysSelection == 2 && (InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",")
										))
							continue;
					}
					// m_szFieldActive must be non-empty; 'N' marks a field that is not active.
					if(comboFieldActiveSelection == 1 && InputField.m_szFieldActive.charAt(0) == 'N' || 
							comboFieldActiveSelection == 2 && InputField.m_szFieldActive.charAt(0) != 'N')
						continue;
					String check;
					if(comboFieldTypeSelection > 0)
					{
						// Matched by the untranslated category name, as returned by
						// describeFieldType.
						ArrayList<String> typeDesc = describeFieldType(InputField.m_nFieldType);
						check = fieldCategrorys[comboFieldTypeSelection].typeName;
						if(!typeDesc.contains(check))
							continue;
					}
					// get effective flags
					boolean bfIsNullable = InputField.m_nFieldType % 2 == 1;
					if(comboFieldNullableSelection == 1 && !bfIsNullable ||
							comboFieldNullableSelection == 2 && bfIsNullable)
						continue;
					if(comboFieldRedefSelection == 1 && InputField.m_szRedefineOfField.isEmpty() ||
							comboFieldRedefSelection == 2 && !InputField.m_szRedefineOfField.isEmpty())
						continue;
					if(comboFieldOccursSelection == 1 && InputField.m_szWithInTable.isEmpty() ||
							comboFieldOccursSelection == 2 && !InputField.m_szWithInTable.isEmpty())
						continue;
					resultArray.add(InputField);
				}
			}
		}
		return resultArray;
	}

	/**
	 * Returns the category names for a field type, broadest first. An unknown type yields an empty
	 * list, so such a field fails any type filter.
	 */
	private ArrayList<String> describeFieldType(int nFieldType)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Clears the nullable bit so both variants share one case; for example 453 becomes 452.
		nFieldType = nFieldType - nFieldType % 2;  // get rid of the nullable flag
		switch(nFieldType)
        {
		    case 17:
		    case 908:
		    case 2908:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 18:
		    case 452:
		    case 1452:
		    case 2452:
		    case 4350:
		    case 4478:
		    case 5000:
		    case 6452:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 20:
		    case 492:
		    case 1492:
		    case 2492:
		    case 4254:
		    case 5034:
		    case 5104:
		    case 6492:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Big integer");
		    	break;
		    case 21:
		    case 500:
		    case 1500:
		    case 2500:
		    case 4104:
		    case 5002:
		    case 6500:
		    case 6502:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Small integer");
		    	break;
		    case 23:
		    case 496:
		    case 1496:
		    case 2496:
		    case 4112:
		    case 5004:
		    case 6496:
		    case 6498:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Integer");
		    	break;
		    case 25:
		    case 456:
		    case 1043:
		    case 1456:
		    case 2010:
		    case 2456:
		    case 4070:
		    case 4198:
		    case 4334:
		    case 4462:
		    case 4482:
		    case 5024:
		    case 5026:
		    case 5032:
		    case 5086:
		    case 6408:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 142:
		    case 988:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 384:
		    case 1082:
		    case 1384:
		    case 2384:
		    case 3024:
		    case 4080:
		    case 5014:
		    case 6384:
		    	result.add("DateTime");
		    	result.add("Date");
		    	break;
		    case 388:
		    case 1083:
		    case 1266:
		    case 1388:
		    case 2388:
		    case 4082:
		    case 6388:
		    	result.add("DateTime");
		    	result.add("Time");
		    	break;
		    case 392:
		    case 1114:
		    case 1184:
		    case 1296:
		    case 1392:
		    case 2392:
		    case 3360:
		    case 3362:
		    case 3462:
		    case 4084:
		    case 4116:
		    case 4122:
		    case 4378:
		    case 5020:
		    case 6392:
		    case 6396:
		    	result.add("DateTime");
		    	result.add("Timestamp");
		    	break;
		    case 394:
		    case 1394:
		    case 2394:
		    	result.add("DateTime");
		    	result.add("TimestampTZ");
		    	break;
		    case 404:
		    case 3226:
		    case 4346:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 408:
		    case 3224:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 448:
		    case 1448:
		    case 2448:
		    case 3002:
		    case 3016:
		    case 3192:
		    case 6448:
		    	result.add("Character");
		    	result.add("Variable character");
		    	break;
		    case 460:
		    case 1460:
		    case 5030:
		    	result.add("Character");
		    	result.add("Fixed character");
		    	break;
		    case 464:
		    case 1464:
		    case 4068:
		    case 4330:
		    case 5022:
		    case 6908:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 468:
		    case 1468:
		    case 2468:
		    case 6912:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 472:
		    case 1472:
		    case 2472:
		    case 3046:
		    case 3048:
		    case 3228:
		    case 6404:
		    	result.add("Binary");
		    	result.add("Variable binary");
		    	break;
		    case 480:
		    case 700:
		    case 701:
		    case 1480:
		    case 2480:
		    case 3042:
		    case 3044:
		    case 3200:
		    case 3202:
		    case 4118:
		    case 4124:
		    case 5006:
		    case 5008:
		    case 6480:
		    	result.add("Numerical");
		    	result.add("Floating point numerical");
		    	break;
		    case 484:
		    case 1484:
		    case 2484:
		    case 6484:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Decimal (packed)");
		    	break;
		    case 790:
		    case 1700:
		    case 4096:
		    case 4120:
		    case 4212:
		    case 4216:
		    case 4244:
		    case 5010:
		    case 5016:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	break;
		    case 912:
		    case 2912:
		    	result.add("Binary");
		    	result.add("Fixed binary");
		    	break;
		    case 996:
		    	result.add("Numerical");
		    	result.add("Floating point numerical");
		    	break;
		    case 1186:
		    case 3364:
		    case 3366:
		    	result.add("DateTime");
		    	break;
		    case 2000:
		    case 2002:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	result.add("Decimal (packed)");
		    	break;
		    case 3004:
		    	result.add("Numerical");
		    	result.add("Fixed point numerical");
		    	break;
		    default:
		    	break;
        }
		return result;
	}

	/**
	 * Keeps only linkages that match the condition, scope and processing filters. An abort still
	 * replaces the list with the entries accepted so far.
	 */
	private void filterReplicationLinkagesArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort)
	{
		if(bAbort[0] || connectedFields == null || connectedFields.size() == 0)
			return;
		
		int comboLinkageConditionSelection = getSelectionFrom(szNoneAllNotDefined, FilterContents.getProperty("FIELDREPLICATIONCOND"));    // 0=None; 1=All; 2=Not defined; 3...=ReplicationCondition
		int linkageConditionSelection = 0;
		// A selection above 2 is a specific condition; its translated text is mapped back to its
		// numeric value, and an unmatched text leaves 0.
		if(comboLinkageConditionSelection > 2)
		{
			for(replicationConditionString condition : replicationConditionStrings)
			{
				if (FilterContents.getProperty("FIELDREPLICATIONCOND").equals(currEnv.Lang.GetText(condition.condition)))
				{
					linkageConditionSelection = condition.value;
					break;
				}
			}
		}
		
		int comboConditionScopeSelection = getSelectionFrom(szScopeList, FilterContents.getProperty("MOREFIELDREPLCOND_SCOPE"));    		// 0=All; 1..5=scope C, F, R, S, T
		
		int comboLinkageProcesingSelection = getSelectionFrom(szNoneAllNotDefined, FilterContents.getProperty("FIELDREPLICATIONPROC"));    		// 0=None; 1=All; 2=Not defined; 3...=ProcessingType
		int linkageProcesingSelection = 0;
		ArrayList<Integer> listLinkageProcesingSelection = new ArrayList<Integer>();
		if(comboLinkageProcesingSelection > 2)
		{
			String szProcessingType = FilterContents.getProperty("FIELDREPLICATIONPROC").trim();
			for(int n = 0; n < RepoProcParmDialog.szProcessingTypeArray.length; n++)
				if(RepoProcParmDialog.szProcessingTypeArray[n][0].equals(szProcessingType))
				{
					linkageProcesingSelection = AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1]);
					// A value of -1 marks a group row, and the rows after it up to the next -1 are
					// its member types.
					if(linkageProcesingSelection == -1)  // map of processing types
					{
						// get the list of processing types
						for(n++;n < RepoProcParmDialog.szProcessingTypeArray.length && 
								!RepoProcParmDialog.szProcessingTypeArray[n][1].equals("-1");n++)
							listLinkageProcesingSelection.add(AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1]));
					}
					break;
				}
		}
		// walk the array
		ArrayList<ConnectedFieldsClass> workTables = new ArrayList<ConnectedFieldsClass>();
		for(ConnectedFieldsClass connectedField : connectedFields)
		{
			if(bAbort[0])
				break;

			RepoReplicationLinkage ReplicationLinkage = connectedField.m_ReplicationLinkage;
			
			// Every entry must carry a non-null replication linkage.
			if(comboLinkageConditionSelection > 2 && linkageConditionSelection != ReplicationLinkage.m_nConvertCondType)
				continue;

			// Any scope filter drops linkages without a condition, which have type 0.
			if(comboConditionScopeSelection > 0 && ReplicationLinkage.m_nConvertCondType == 0)
				continue;
			if(comboConditionScopeSelection == 1 && !ReplicationLinkage.m_szConvertCondScope.equals("C"))
				continue;
			if(comboConditionScopeSelection == 2 && !ReplicationLinkage.m_szConvertCondScope.equals("F"))
				continue;
			if(comboConditionScopeSelection == 3 && !ReplicationLinkage.m_szConvertCondScope.equals("R"))
				continue;
			if(comboConditionScopeSelection == 4 && !ReplicationLinkage.m_szConvertCondScope.equals("S"))
				continue;
			if(comboConditionScopeSelection == 5 && !ReplicationLinkage.m_szConvertCondScope.equals("T"))
				continue;

			// "Not defined" keeps processing types 0 and 1 only.
			if(comboLinkageProcesingSelection == 2 && ReplicationLinkage.m_nConvertProcType > 1)
				continue;
			
			if(comboLinkageProcesingSelection > 2 && linkageProcesingSelection != ReplicationLinkage.m_nConvertProcType)
			{
				// may be a type from an array
				boolean bFound = false;
				for(int nProcesingSelection : listLinkageProcesingSelection)
				{
					if(nProcesingSelection == ReplicationLinkage.m_nConvertProcType)
					{
						bFound = true;
						break;
					}
					else for(int nConvertProcType = ReplicationLinkage.m_nConvertProcType; nConvertProcType > 0; nConvertProcType /= 256)
						if(nProcesingSelection == nConvertProcType % 256)
						{
							bFound = true;
							break;
						}
				}
				if(!bFound)
					continue;
			}
			workTables.add(connectedField);
		}
		// The list is replaced in place so the caller's reference sees the result.
		connectedFields.clear();
		connectedFields.addAll(workTables);
	}

	/**
	 * Query RepoOutputFields from filter
	 * 
	 * @param showView
	 * @param bAbort Abort -> true
	 * @return Filtered RepoOutputFields
	 */
	private ArrayList<RepoOutputField> queryOutputFields(Composite showView, boolean[] bAbort) {
		
		/* Get filter data */
		String TableOutputTarget = (getSelectionFrom(szNoneAll,FilterContents.getProperty("FIELDOUTPUTTARGET")) == 1) ? "" : FilterContents.getProperty("FIELDOUTPUTTARGET");
		// The property must be present, or trim fails. Only the table name is trimmed, not the
		// field name.
		String TableName = FilterContents.getProperty("FIELDTABLEOUTPUTNAME").trim();
		String FieldName = FilterContents.getProperty("FIELDOUTPUTNAME");
		int Validity = getSelectionFrom(szAllActiveNotActive,FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		String ValidFrom = getValidFrom(FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		String ValidUntil = getValidUntil(FilterContents.getProperty("MOREFIELDOUTPUT_VALID"));
		
		/* If query parameters have not changed, RepoOutputFields are kept */
		boolean bCheckKeys = false;
		// Only a non-empty earlier result is reused. An empty result is always queried again.
		if (queriedOutputFields != null && queriedOutputFields.size() > 0) {
			// A stored parameter that is empty does not force a new query. The earlier query was
			// then the broader one, and the in-memory filter narrows it using bCheckKeys.
			if (!usedOutputFieldTarget.isEmpty() && !usedOutputFieldTarget.equals(TableOutputTarget)) queriedOutputFields = null;
			else if (!usedOutputFieldTableName.isEmpty() && !usedOutputFieldTableName.equals(TableName)) queriedOutputFields = null;
			else if (!usedOutputFieldName.isEmpty() && !usedOutputFieldName.equals(FieldName)) queriedOutputFields = null;
			else if (usedOutputFieldValidity != 0 && usedOutputFieldValidity != Validity) queriedOutputFields = null;
			// This stays true even after a reset and requery. The key checks then only repeat the
			// criteria the query already applied.
			bCheckKeys = true;
		}

		/* Query appropriate RepoOutputFields */		
		if (queriedOutputFields == null || queriedOutputFields.size() == 0) {
			
			// Empty names are passed as empty strings. Otherwise they are wrapped as substring
			// patterns, e.g. CUST becomes %CUST%.
			if (TableName.isEmpty() && FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "", 0, "", ValidFrom, ValidUntil);
			else if (!TableName.isEmpty() && FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "%" + TableName + "%", 0, "", ValidFrom, ValidUntil);
			else if (TableName.isEmpty() && !FieldName.isEmpty()) queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "", 0, "%" + FieldName + "%", ValidFrom, ValidUntil);
			else queriedOutputFields = RepoOutputField.get(currEnv.GroupId, TableOutputTarget, "%" + TableName + "%", 0, "%" + FieldName + "%", ValidFrom, ValidUntil);
			
			// These record the parameters the cached list was queried with, so the next call can
			// compare against them.
			usedOutputFieldTarget = TableOutputTarget;
			usedOutputFieldTableName = TableName;
			usedOutputFieldName = FieldName;
			usedOutputFieldValidity = Validity;
			
		}

		/* Filter data */
		return filterOutputFieldArray(showView, queriedOutputFields, bCheckKeys, TableOutputTarget, TableName, FieldName, Validity, bAbort);
	}

	/**
	 * Filter a given OutputFields set with more parameters in "more" field selection and set result to ConnectedFieldsClass {@link ConnectedFieldsClass} array
	 * 
	 * @param showView
	 * @param connectedFields ConnectedFieldsClass array to filter
	 * @param bAbort Abort -> true
	 */
	private void filterOutputFieldArray(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields, boolean[] bAbort) {
		
		/* Convert ConnectedFieldsClass array to a normal RepoOutputFields array */
		ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
		for (ConnectedFieldsClass connectedField : connectedFields) {
			if (bAbort[0]) break;
			OutputFields.add(connectedField.m_OutputField);
		}
		// On abort, connectedFields is left unchanged.
		if (bAbort[0]) return;
		
		/* Filter the field array */
		OutputFields = filterOutputFieldArray(showView, OutputFields, false, "", "", "", 0, bAbort);
		if (OutputFields.size() == 0) {
			connectedFields.clear();
			return;
		}
		
		/* Filter the connected fields array depending on the previously filtered field array */
		ArrayList<ConnectedFieldsClass> workArray = new ArrayList<ConnectedFieldsClass>(connectedFields);
		// This iterates over a copy so that removing from connectedFields does not disturb the
		// loop.
		for (ConnectedFieldsClass connectedField : workArray) {
			if (bAbort[0]) break;
			// A match depends on RepoOutputField equality. A pair is removed when its output field
			// did not survive the filter.
			if (!OutputFields.contains(connectedField.m_OutputField)) connectedFields.remove(connectedField);
		}
		
	}

	/**
	 * Filter a given OutputFields set with more parameters in "more" field selection.
	 * 
	 * @param showView
	 * @param OutputFields Array of RepoOutputFields to filter
	 * @param bCheckKeys Whether TableOutputTarget, TableName and FieldName are checked as well
	 * @param TableOutputTarget
	 * @param TableName
	 * @param FieldName
	 * @param Validity
	 * @param bAbort Abort -> true
	 * @return Filtered array of RepoOutputField
	 */
	private ArrayList<RepoOutputField> filterOutputFieldArray(Composite showView, ArrayList<RepoOutputField> OutputFields, boolean bCheckKeys, String TableOutputTarget, String TableName, String FieldName, int Validity, boolean[] bAbort) {
		
		// A null result means aborted or no input. Empty input gives an empty list.
		if (bAbort[0]) return null;
		
		if (OutputFields == null) return null;
		if (OutputFields.size() == 0) return new ArrayList<RepoOutputField>();
		
		/* Get filtering parameters from filter contents */
		int comboCCSIDSelection = getSelectionFrom(szAllOther,FilterContents.getProperty("MOREFIELDOUTPUT_CCSID"));
		int checkCCSID = AgentCommunication.parseInt(FilterContents.getProperty("MOREFIELDOUTPUT_CCSID"));
		int comboIsKeysSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_ISKEY"));
		int comboFieldActiveSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_ACTIVE"));
		int comboFieldNullableSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_NULLABLE"));
		int comboFieldRedefSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_REDEF"));
		int comboFieldOccursSelection = getSelectionFrom(szAllYesNo,FilterContents.getProperty("MOREFIELDOUTPUT_OCCURS"));
		String comboFieldTypeSelectionType= FilterContents.getProperty("MOREFIELDOUTPUT_TYPE");
		int comboFieldTypeSelection = 0;
		// This finds the category whose translated name equals the selection. If none matches, it
		// falls back to index 0 below.
		for (int szlen = fieldCategrorys.length; (comboFieldTypeSelection < szlen) && (!comboFieldTypeSelectionType.equals(currEnv.Lang.GetText(fieldCategrorys[comboFieldTypeSelection].typeName))); comboFieldTypeSelection++);
		if (comboFieldTypeSelection >= fieldCategrorys.length) comboFieldTypeSelection = 0;
		ArrayList<String> typeDesc;
		String check;
		boolean bfIsNullable;
		
		/* Filter OutputFields array depending in user parameters */
		ArrayList<RepoOutputField> resultArray = new ArrayList<RepoOutputField>();
		for (RepoOutputField OutputField : OutputFields) {
			if (bAbort[0]) return null;
			if (OutputField == null) continue;
			if (bCheckKeys && !TableOutputTarget.isEmpty() && !OutputField.m_szOutputTargetName.equals(TableOutputTarget)) continue;
			if (bCheckKeys && !TableName.isEmpty() && !OutputField.m_szOutputTableName.contains(TableName)) continue;
			if (bCheckKeys && !FieldName.isEmpty() && !OutputField.m_szOutputFieldName.contains(FieldName)) continue;
			if (Validity > 0) {
				// Timestamps are compared as strings, so they must share one sortable format. A
				// field is active when validFrom <= now < validUntil.
				boolean bIsActive = OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
				bIsActive &= OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
				// Validity 1 keeps only active fields and 2 keeps only inactive ones, following
				// szAllActiveNotActive.
				if (Validity == 1 && !bIsActive) continue;
				if (Validity == 2 && bIsActive) continue;
			}
			// Any CCSID selection other than the first compares the parsed property value with the
			// field CCSID.
			if (comboCCSIDSelection > 0 && checkCCSID != OutputField.m_nFieldCCSID) continue;
			if (comboIsKeysSelection > 0) {
				RepoOutputTable OutputTable = getOutputTableFrom(OutputField);
				// If no table is found, the key filter is skipped and the field is kept.
				if (OutputTable != null) {
					// A trailing comma is appended to both the list and the name. For example,
					// "ID,NAME," contains "NAME," but not "NA,".
					if ((comboIsKeysSelection == 1) && !(OutputTable.m_szUniqueKeyFields + ",").contains(OutputField.m_szOutputFieldName + ",")) continue;
					if ((comboIsKeysSelection == 2) && (OutputTable.m_szUniqueKeyFields + ",").contains(OutputField.m_szOutputFieldName + ",")) continue;
				}
			}
			// m_szFieldActive must not be empty. Any first character other than 'N' counts as
			// active.
			if ((comboFieldActiveSelection == 1) && OutputField.m_szFieldActive.charAt(0) == 'N') continue;
			if ((comboFieldActiveSelection == 2) && OutputField.m_szFieldActive.charAt(0) != 'N') continue;
			if (comboFieldTypeSelection > 0) {
				typeDesc = describeFieldType(OutputField.m_nFieldType);
				check = fieldCategrorys[comboFieldTypeSelection].typeName;
				if (typeDesc.contains(check) == false) continue;
			}
			// An odd field type counts as nullable, e.g. 5 is nullable and 4 is not.
			bfIsNullable = (OutputField.m_nFieldType % 2) == 1;
			if ((comboFieldNullableSelection == 1) && !bfIsNullable) continue;
			if ((comboFieldNullableSelection == 2) && bfIsNullable) continue;
			// A non-empty redefine name marks a redefinition, and a non-empty m_szWithInTable
			// marks an occurs field.
			if ((comboFieldRedefSelection == 1) && OutputField.m_szRedefineOfField.isEmpty()) continue;
			if ((comboFieldRedefSelection == 2) && !OutputField.m_szRedefineOfField.isEmpty()) continue;
			if ((comboFieldOccursSelection == 1) && OutputField.m_szWithInTable.isEmpty()) continue;
			if ((comboFieldOccursSelection == 2) && !OutputField.m_szWithInTable.isEmpty()) continue;
			
			/* Fine -> add to results */
			resultArray.add(OutputField);
		}	
		return resultArray;
	}

	/**
	 * Get respective OutputTable from OutputField (use vars for query) or simply put a RepoOutputField in it
	 * 
	 * @param what RepoOutputTable or RepoOutputField to work with
	 * @return RepoOutputTable as requested (result -or- put in)
	 */
	private RepoOutputTable getOutputTableFrom(Object what) {
		
		/* Is already a RepoOutputTable -> good ;-) */
		if (what instanceof RepoOutputTable) return (RepoOutputTable)what;
		// Any type other than a table or output field yields null.
		if (!(what instanceof RepoOutputField)) return null;
		RepoOutputField OutputField = (RepoOutputField)what;
		
		/* Set up cache for the RepoOutputTables to query, if not done before */
		if (OutputTablesCache == null) { 
			OutputTablesCache = new ArrayList<RepoOutputTable>();
		}
		else {
			/* Test the cache if the requested RepoOutputTable may be already cached */
			for (RepoOutputTable OutputTable : OutputTablesCache) {
				// This is a linear scan keyed by group, target, table and validity range.
				if (OutputTable.equalsKey(currEnv.GroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, OutputField.m_szValidFrom, OutputField.m_szValidUntil))
						return OutputTable;
			}
		}
		
		/* Query table */
		ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(currEnv.GroupId, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
		// A table that is not found is not cached, so it is queried again on each request.
		if (OutputTables == null || OutputTables.size() == 0 ) return null;
		
		/* Store in cache */
		OutputTablesCache.add(OutputTables.get(0));
		
		/* Return result ;-) */
		return OutputTables.get(0);
	}

	/**
	 * Show result of queryInputFields in HMI
	 * 
	 * @param showView
	 * @param InputFields
	 */
	private void showResultInputFields(Composite showView, ArrayList<RepoInputField> InputFields) {
		/* Screen design related */
		final Composite resultView = (Composite)rightSide.getControl(showView,"RESULTVIEW");
		// Columns 1 and 2 here are the indices that the highlights and menus below rely on.
		final Table table = rightSide.MakeTable(resultView, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Source type"), currEnv.Lang.GetText("Input table"), currEnv.Lang.GetText("Input field") },1, "RESULT");
		/* Fill table */
		for (RepoInputField InputField : InputFields) {
			TableItem item = rightSide.MakeTableItem(table, SWT.NULL, new String[] {InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName});
			// The row keeps its field so the context menus can reach it.
			item.setData(InputField);
			// Here validUntil itself still counts as valid, unlike the output-field filter.
			// Out-of-range fields are only greyed out, not removed.
			if (!(InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 &&
				InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0)) item.setForeground(currEnv.colorDisabledText);
		}
		// Sizing happens after filling so the columns fit the content.
		rightSide.sizeTable(table, resultView.getSize().x);
		/* Set used parameters into screen hilight */
		addTableTextHilight(table, null, 1, rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME"));
		addTableTextHilight(table, null, 2, rightSide.getContentOfControl(showView, "FIELDINPUTNAME"));
		/* Add context menus for table and field columns */
		addInputTableMenu(table, 1, null);
		addInputFieldMenu(table, 2, null);
		/* Set used number of occurrences in combo selection */
		setComboCountersInputFields(showView,InputFields);
	}

  // Kontextmenü für die Tabelle der Quellfelder; ein Doppelklick öffnet den Feld-Eigenschaften-Dialog
  private void addInputFieldMenu(Table tableInputFields, int colNo, ArrayList<ConnectedFieldsClass> connectedFields)
  {
    addTableMenu(tableInputFields, colNo, new Listener()
    {
      public void handleEvent(final Event event)
      {
        // The handler works on this selection snapshot, taken when the menu was requested, not on
        // the selection at click time.
        final TableItem[] selection = tableInputFields.getSelection();
        if (selection == null || selection.length == 0)
          return;                                                    // Ohne Auswahl kein Menü

        // A new menu is built on every request. It is detached when hidden, so the table shows no
        // menu without a selection.
        Menu contextMenu = new Menu(tableInputFields);
        tableInputFields.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuListener()
        {
          public void menuShown(MenuEvent e) {}

          public void menuHidden(MenuEvent e)
            { tableInputFields.setMenu(null); }
        });

        SelectionAdapter menuHandler = new SelectionAdapter()
        {
          public void widgetSelected(SelectionEvent e)
          {
            MenuItem menuItem = (MenuItem)e.widget;
            String action     = (String)menuItem.getData();            // A handler for multiple items
            if (action == null) return;

            // Doppelklick auf die erste gewählte Zeile simulieren
            if (action.equals("DIALOG"))
            {
              // A column number of -1 falls back to column 0 for the cell bounds.
              int CC = (colNo == -1? 0: colNo);

              // The synthetic event carries the first selected row and its cell position, so the
              // double-click handling runs as it would for a real double-click.
              Event nChangeEvent = new Event();
              nChangeEvent.item  = selection[0];
              nChangeEvent.x     = selection[0].getBounds(CC).x;
              nChangeEvent.y     = selection[0].getBounds(CC).y;

              tableInputFields.notifyListeners(SWT.MouseDoubleClick, nChangeEvent);

              return;
            }

            if (action.equals("CCSID"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  // The clone is taken before the edit so a rejected change can put the old field
                  // back into the row.
                  RepoInputField OriginalInputField = InputField.clone();

                  // The new CCSID is read from the text of the chosen submenu item.
                  InputField.m_nFieldCCSID = AgentCommunication.parseInt(menuItem.getText());

                  // The first failed change restores that row and stops the loop. Rows earlier in
                  // the selection keep their new values.
                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }

            // Feld in die Liste der Schlüsselfelder der Tabelle aufnehmen oder daraus entfernen
            if (action.equals("ISKEY"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputTable InputTable        = getInputTableFrom(tableItem.getData());
                  String         UniqueKeyFields    =  InputTable.m_szUniqueKeyFields;
                  // The key list is wrapped in commas so that contains() only matches whole names.
                  // For example "A,B" becomes ",A,B," and a field "AB" does not match it.
                  String         UppercaseKeyFields = (UniqueKeyFields.isEmpty()) ? "," : ","+UniqueKeyFields+",";

                  // This relies on the translated "No" text starting with 'N'. Any other first
                  // letter counts as "Yes".
                  if (menuItem.getText().charAt(0) == 'N')                // 'Nein' gewählt?
                       UppercaseKeyFields =  UppercaseKeyFields.replace(","+InputField.m_szFieldName+",", ",");
                  else if (!UppercaseKeyFields.contains(","+InputField.m_szFieldName+","))
                       UppercaseKeyFields += InputField.m_szFieldName;

                  while (UppercaseKeyFields.startsWith(","))
                    UppercaseKeyFields = UppercaseKeyFields.substring(1);
                  while (UppercaseKeyFields.endsWith(","))
                    UppercaseKeyFields = UppercaseKeyFields.substring(0, UppercaseKeyFields.length()-1);
                  // An unchanged list skips the change call, so choosing "Yes" for an existing key
                  // writes nothing.
                  if (InputTable.m_szUniqueKeyFields.equals(UppercaseKeyFields))
                    continue;

                  RepoInputTable OriginalInputTable = InputTable.clone();
                  InputTable.m_szUniqueKeyFields    = UppercaseKeyFields;

                  // The loop stops at the first failed table change. The table object is not
                  // swapped back here.
                  if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0)
                    break;
                }
              }
            }

            else if (   action.equals("NULLABLE")
                     || action.equals("ACTIVE"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputField OriginalInputField = InputField.clone();

                  switch(action)
                  {
                    case "NULLABLE":
                      // This clears the nullable bit and sets it again unless "No" was chosen. For
                      // example 453 becomes 452, and then 453 only for "Yes".
                      InputField.m_nFieldType -= (InputField.m_nFieldType % 2);       // Nullable-Bit löschen
                      if (menuItem.getText().charAt(0) != 'N')
                        InputField.m_nFieldType++;
                      break;

                    case "ACTIVE":
                      InputField.m_szFieldActive = menuItem.getText();
                      break;
                  }

                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }

            else if (action.equals("FIELDTYPE"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputField   OriginalInputField = InputField.clone();
                  RepoInputTable   InputTable  = getInputTableFrom(tableItem.getData());
                  fieldCategrory targetType = (fieldCategrory)menuItem.getData("Category");

                  setEquivalentFieldType(InputField, InputTable.m_szSourceType, targetType);

                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }
          }
        };

        // With several rows selected, only the bulk attribute items are offered.
        if (selection.length == 1)          // Der Dialog ist nur für ein einzelnes Feld verfügbar
        {
          // A single row without field data gets no menu items at all.
          if (selection[0].getData() == null)
            return;

          MenuItem item = new MenuItem(contextMenu, SWT.NONE);
          item.setText(currEnv.Lang.GetText("Edit properties of field"));
          item.setData("DIALOG");
          item.addSelectionListener(menuHandler);
          new MenuItem(contextMenu, SWT.SEPARATOR);
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("CCSID")}));
          addCCSIDMenuItems(item, "CCSID", menuHandler);
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Part of key")}));
          addMultiStringItems(item, "ISKEY", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Active")}));
          addMultiStringItems(item, "ACTIVE", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Nullable")}));
          addMultiStringItems(item, "NULLABLE", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Field type")}));
          addFieldTypeMenuItems(item, "FIELDTYPE", menuHandler);
        }
      }
    });

    rightSide.addTableDblClickEvent(tableInputFields, colNo, new Listener()
    {
      public void handleEvent(final Event event)
      {
        TableItem tableItem = (TableItem)event.item;

        RepoInputField InputField = (RepoInputField)tableItem.getData();
        if (InputField != null && InputField.showDialogEdit())                       // Name kann sich im Dialog geändert haben
        {
          // Verknüpfungen auf den neuen Feldnamen umstellen
          if (connectedFields != null)
          {
            // After the dialog, every linkage of this field points to the field's current name. A null
            // list is allowed.
            for (ConnectedFieldsClass connectedField: connectedFields)
              if (connectedField.m_InputField == InputField)
                connectedField.m_ReplicationLinkage.m_szInputFieldName = InputField.m_szFieldName;
          }

          // In Spalte #
          if (colNo == 0)
            tableItem.setText(colNo, InputField.m_szSourceType + '.' + InputField.m_szSourceName + '.' + InputField.m_szFieldName);
          // In Spalte Name
          else
            tableItem.setText(colNo, InputField.m_szFieldName);
        }
      }
    });
  }

  // Menüpunkt Änderung Feldtyp mit allen Kategorien
  private void addFieldTypeMenuItems(MenuItem item, final String action, final SelectionAdapter menuHandler)
  {
    Menu subMenu = new Menu(item);
    item.setMenu(subMenu);
    subMenu.addMenuListener(new MenuListener()
    {
      public void menuHidden(MenuEvent e) {}

      public void menuShown(MenuEvent e)
      {
        // The submenu is filled on first display only, and later displays reuse the items.
        if (subMenu.getItemCount() > 0)
          return;                                              // Untermenü wurde bereits gefüllt

        for (fieldCategrory category: fieldCategrorys)
          if (category.basicType != 0)                         // Einträge ohne Basistyp überspringen
          {
            MenuItem item = new MenuItem(subMenu, SWT.NONE);
            item.setText(currEnv.Lang.GetText(category.typeName));
            item.setData(action);
            // The category travels with the item under the key "Category", next to the action
            // string in the item's default data.
            item.setData("Category", category);
            item.addSelectionListener(menuHandler);
          }
      }
    });
  }

  // Setzt Typ, Länge, Genauigkeit und Nachkommastellen des Feldes passend zum Zieltyp und zur Quellart
  private void setEquivalentFieldType(RepoInputField InputField, String SourceType, fieldCategrory targetType)
  {
    // The lowest bit of m_nFieldType is the nullable flag, so an odd type is nullable. For example
    // 453 gives nullable 1 and base 452. Every return path below adds the bit back.
    int nullable = InputField.m_nFieldType % 2;
    InputField.m_nFieldType -= nullable;        // Nullable-Bit wird am Ende wieder addiert

    // Redefinitions skip the length and scale rules below and get the plain basic type with no
    // source-type offset.
    if (InputField.m_szRedefineOfField.isEmpty())
    {
      switch (targetType.basicType)
      {
        case 384:                InputField.m_nFieldLen = 10; break;
        case 388:                InputField.m_nFieldLen = 8;  break;
        case 392:                InputField.m_nFieldLen = 26; break;
        // Variable types only cap the current length. For example a length of 40000 becomes 32768
        // for 448, and 100 stays 100. Types not listed keep their length.
        case 448:                InputField.m_nFieldLen = Math.min(32768, InputField.m_nFieldLen); break;
        case 452:                InputField.m_nFieldLen = Math.min(256, InputField.m_nFieldLen);   break;
        case 480:                InputField.m_nFieldLen = 8;  break;
        case 484:                InputField.m_nFieldLen = Math.min(27, InputField.m_nFieldLen);    break;
        case 492:                InputField.m_nFieldLen = 8;  break;
        case 496:                InputField.m_nFieldLen = 4;  break;
        case 500:                InputField.m_nFieldLen = 2;  break;
        case 908:
        case 912:                InputField.m_nFieldLen = Math.min(256, InputField.m_nFieldLen);   break;
      }

      // Precision always equals the length set just above.
      InputField.m_nFieldPrecision = InputField.m_nFieldLen;

      // Every listed type gets scale 0. Type 484 is the only one here that keeps its scale.
      switch (targetType.basicType)
      {
        case 384:
        case 388:
        case 392:
        case 448:
        case 452:
        case 480:
        case 492:
        case 496:
        case 500:
        case 908:
        case 912:                InputField.m_nFieldScale = 0;
      }
    }
    else
    {
      // Redefinitionen behalten Länge und Nachkommastellen
      InputField.m_nFieldType = targetType.basicType + nullable;
      return;
    }

    switch (SourceType)
    {
      case "DB2/LUW":
      case "DB2/MVS":
      case "DB2/VSE":
      case "DB2/iSeries":
                        // DB2 sources use 1000 plus the basic type. For example 452 becomes 1452,
                        // or 1453 when nullable.
                        InputField.m_nFieldType = 1000 + targetType.basicType;
                        InputField.m_nFieldType += nullable;
                        return;

      case "DATACOM":
      case "DLI":
      case "FILE":
      case "IDMS":
      case "VSAM":
      case "ADABAS":
                        InputField.m_nFieldType = 2000 + targetType.basicType;
                        // For 484 on these sources the length becomes half plus one. For example 9
                        // becomes 5, and 10 becomes 6.
                        if (InputField.m_nFieldType == 2484)
                          InputField.m_nFieldLen = InputField.m_nFieldLen / 2 + 1;
                        InputField.m_nFieldType += nullable;
                        return;

      // A basic type missing from a table leaves the previous type unchanged, because only the
      // nullable bit is added back to the cleared value.
      case "ORACLE":    switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 3024; break;
                          case 388:  InputField.m_nFieldType = 3360; break;
                          case 392:  InputField.m_nFieldType = 3362; break;
                          case 448:  InputField.m_nFieldType = 3002; break;
                          case 452:  InputField.m_nFieldType = 3192; break;
                          case 480:  InputField.m_nFieldType = 3042; break;
                          case 484:
                          case 492:
                          case 496:
                          case 500:  InputField.m_nFieldType = 3004; break;
                          case 908:  InputField.m_nFieldType = 3048; break;
                          case 912:  InputField.m_nFieldType = 3046; break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      case "MSSQL":     switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 4080; break;
                          case 388:  InputField.m_nFieldType = 4082; break;
                          case 392:  InputField.m_nFieldType = 4122; break;
                          case 448:  InputField.m_nFieldType = 4334; break;
                          case 452:  InputField.m_nFieldType = 4350; break;
                          case 480:  InputField.m_nFieldType = 4124; break;
                          case 484:  InputField.m_nFieldType = 4212; break;
                          case 492:  InputField.m_nFieldType = 4254; break;
                          case 496:  InputField.m_nFieldType = 4112; break;
                          case 500:  InputField.m_nFieldType = 4104; break;
                          case 908:  InputField.m_nFieldType = 4330; break;
                          case 912:  InputField.m_nFieldType = 4346; break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      case "INFORMIX":  switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 5014; break;
                          case 388:  InputField.m_nFieldType = 5020; break;
                          case 392:  InputField.m_nFieldType = 5020; break;
                          case 448:  InputField.m_nFieldType = 5026; break;
                          case 452:  InputField.m_nFieldType = 5000; break;
                          case 480:  InputField.m_nFieldType = 5006; break;
                          case 484:  InputField.m_nFieldType = 5010; break;
                          case 492:  InputField.m_nFieldType = 5104; break;
                          case 496:  InputField.m_nFieldType = 5004; break;
                          case 500:  InputField.m_nFieldType = 5002; break;
                          // For Informix, 908 and 912 also reset the CCSID to -1.
                          case 908:  InputField.m_nFieldType = 5026;
                                     InputField.m_nFieldCCSID = -1;
                                     break;
                          case 912:  InputField.m_nFieldType = 5000;
                                     InputField.m_nFieldCCSID = -1;
                                     break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      default:          break;
    }

    // Any other source type stores the plain basic type, for example 452, or 453 when nullable.
    InputField.m_nFieldType = targetType.basicType;
    InputField.m_nFieldType += nullable;
  }

	/**
	 * Rewrites the output field's type, length and scale to match targetType. Nothing changes when
	 * no output target matches the field's target name and validity range.
	 */
	private void setEquivalentFieldType(RepoOutputField OutputField, fieldCategrory targetType) {
		RepoOutputTarget Target = getOutputTargetFrom(OutputField);
		if (Target==null) {
			return;
		}
		
		// the lowest bit of the field type marks a nullable field
		int nullable = OutputField.m_nFieldType % 2;
		// The nullable bit is taken off here and added back at the end, so the new type code never
		// carries it in between.
		OutputField.m_nFieldType -= nullable;
		// Some types get a fixed length, others keep the current length up to a cap. With a cap of
		// 256, a length of 300 becomes 256 and a length of 100 stays 100. Types not listed keep
		// their length.
		switch (targetType.basicType) {
		case 384:
			OutputField.m_nFieldLen = 10;
			break;
		case 388:
			OutputField.m_nFieldLen = 8;
			break;
		case 392:
			OutputField.m_nFieldLen = 26;
			break;
		case 448:
			OutputField.m_nFieldLen = Math.min(32768, OutputField.m_nFieldLen);
			break;
		case 452:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		case 480:
			OutputField.m_nFieldLen = 8;
			break;
		case 484:
			OutputField.m_nFieldLen = Math.min(27, OutputField.m_nFieldLen);
			break;
		case 492:
			OutputField.m_nFieldLen = 8;
			break;
		case 496:
			OutputField.m_nFieldLen = 4;
			break;
		case 500:
			OutputField.m_nFieldLen = 2;
			break;
		case 908:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		case 912:
			OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
			break;
		default:
			break;				
		}		
		// Scale is cleared for the listed types. 484 and unlisted types keep their current scale.
		switch (targetType.basicType) {
		case 384:
		case 388:
		case 392:
		case 448:
		case 452:
		case 480:
		case 492:
		case 496:
		case 500:
		case 908:
		case 912:
			OutputField.m_nFieldScale = 0;			
			break;
		}
		// For these target types the stored code is offset by 2000, so basicType 484 is stored as
		// 2484. Other target types store basicType unchanged.
		switch (Target.m_szTargetType) {
		case "VSAM":
		case "IDMS":
		case "DLI":
		case "DATACOM":
		case "ADABAS":
			OutputField.m_nFieldType = 2000 + targetType.basicType;
			
			if (OutputField.m_nFieldType==2484) {	
				// Integer arithmetic: a length of 27 (the cap for 484) becomes 27/2+1 = 14.
				OutputField.m_nFieldLen = ((OutputField.m_nFieldLen / 2) + 1);			
			}
			break;
		default:
			OutputField.m_nFieldType = targetType.basicType;
			break;
		}
		
	    // Puts back the nullable bit taken off above, so a nullable field stays nullable after the
	    // type change.
	    OutputField.m_nFieldType += nullable;
	}

	private ArrayList<RepoOutputTarget> OutputTargetCache = null;

	/**
	 * The target list is loaded for the group on the first call and reused afterwards. The first
	 * target that matches wins.
	 */
	private RepoOutputTarget getOutputTargetFrom(RepoOutputField OutputField) {
		if (OutputTargetCache==null) {
			OutputTargetCache = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
		}
		
		for (RepoOutputTarget OutputTarget : OutputTargetCache) {			
			 
			 if (OutputTarget.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName)) {
				// The target must cover the field's whole validity range. Validity stamps are
				// compared as strings, so they must sort in time order.
				if (OutputTarget.m_szValidFrom.compareTo(OutputField.m_szValidFrom)<=0 && 
				    OutputTarget.m_szValidUntil.compareTo(OutputField.m_szValidUntil)>=0) {
					return OutputTarget;
				}
			 }
		}
		return null;
	}

	// OUTPUT FIELDS as list of OUTPUT TARGETS, TABLES and FIELDS
	private void showResultOutputFields(Composite showView,	ArrayList<RepoOutputField> OutputFields) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");
		final Table table = rightSide.MakeTable(resultView, 
				SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
				new String[] { currEnv.Lang.GetText("Output target name"),
							   currEnv.Lang.GetText("Output table"),
							   currEnv.Lang.GetText("Output field") },
				1,
				"RESULT");		

		for (RepoOutputField OutputField : OutputFields) {
		
			TableItem item = rightSide.MakeTableItem(table, 0, new String[] {
					OutputField.m_szOutputTargetName,
					OutputField.m_szOutputTableName,
					OutputField.m_szOutputFieldName});
			
			// The field is kept as item data so the table and field menus can act on it.
			item.setData(OutputField);
		
			// Fields not yet valid or already expired are shown greyed but still listed.
			if (OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
				OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
				item.setForeground(currEnv.colorDisabledText);
			}
		}						 
		rightSide.sizeTable(table, resultView.getSize().x);		

		// colorize result if search string is given
		this.addTableTextHilight(table, null, 1, rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME"));
		this.addTableTextHilight(table, null, 2, rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME"));

		this.addOutputTableMenu(table, 1, null);
		this.addOutputFieldMenu(table, 2, null);	
		
		this.setComboCountersOutputFields(showView, OutputFields);		
	}	

	private Image imageBlue  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_bluecloud.png");

	private Image imageGreen =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_greencloud.png");

	private Image imageCond  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_condition.png");

	private Image imageProc  =  SWTResourceManager.getImage(Dashboard.class, "img/repl_link_processing.png");

	/**
	 * Builds three side-by-side tables with one row per connected entry in each. Row i of every
	 * table belongs to the same entry, which the painter, menus and selection rely on.
	 */
	private void showResultConnectedFields(Composite showView,	ArrayList<ConnectedFieldsClass> connectedFields) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");

		final ScrolledComposite scrolledContainer = new ScrolledComposite(resultView, 
				SWT.V_SCROLL);
		scrolledContainer.setExpandVertical(true);
		scrolledContainer.setExpandHorizontal(true);
		scrolledContainer.setLayout(new FillLayout());
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		scrolledContainer.setLayoutData(gd);

		GridLayout gl = new GridLayout(3, true);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		
		final Composite container = rightSide.MakeGroup(scrolledContainer, SWT.BORDER,
				"",	gl);
		scrolledContainer.setContent(container);
		container.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				// The minimum height follows the container's preferred height, so the view scrolls
				// once the rows no longer fit.
				scrolledContainer.setMinHeight(container.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
			}
		});
		
		final Table tableInputField = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Input field") 
							   },
				1);		
		final Table tableReplication = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Replication linkage") },
				1);
		final Table tableOutputField = rightSide.MakeTable(container, 
				SWT.MULTI,
				new String[] { currEnv.Lang.GetText("Output field") },
				1);
		
		// count unique values for comboboxes/counters when done
		ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
		ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();

		for (ConnectedFieldsClass connectedField : connectedFields) {
		
			if (connectedField.m_InputField!=null) {

				String InputObjectName = connectedField.m_InputField.m_szSourceType + 
						   "." + connectedField.m_InputField.m_szSourceName +
						   "." + connectedField.m_InputField.m_szFieldName;

				TableItem item = rightSide.MakeTableItem(tableInputField, 0, new String[] { 
						InputObjectName });
				item.setData(connectedField.m_InputField);
				
				if (connectedField.m_InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
					connectedField.m_InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
					item.setForeground(currEnv.colorDisabledText);
				}

				// Each distinct input field, as decided by equals, is counted once for the combo
				// counters.
				boolean bHaveIt = false;
				for (RepoInputField InputField : InputFields) {
					if (InputField.equals(connectedField.m_InputField)) {
						bHaveIt = true;
						break;
					}
				}
				if (!bHaveIt) {
					InputFields.add(connectedField.m_InputField);
				}
			}
			else {
				// An empty row keeps the three tables aligned when the entry has no input field.
				rightSide.MakeTableItem(tableInputField, 0, null /* no display */);
			}

			{
				// This row has no text. The PaintItem listener below draws it from the linkage
				// kept as data.
				TableItem item = rightSide.MakeTableItem(tableReplication, 0, null /* no display */);
				item.setData(connectedField.m_ReplicationLinkage);
			}

			if (connectedField.m_OutputField!=null) {

				String OutputObjectName = connectedField.m_OutputField.m_szOutputTargetName + 
						   "." + connectedField.m_OutputField.m_szOutputTableName +
						   "." + connectedField.m_OutputField.m_szOutputFieldName;

				TableItem item = rightSide.MakeTableItem(tableOutputField, 0, new String[] { 
						OutputObjectName });
				item.setData(connectedField.m_OutputField);
				
				if (connectedField.m_OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC())>0 ||
					connectedField.m_OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC())<0) {
					item.setForeground(currEnv.colorDisabledText);
				}

				boolean bHaveIt = false;
				for (RepoOutputField OutputField : OutputFields) {
					if (OutputField.equals(connectedField.m_OutputField)) {
						bHaveIt = true;
						break;
					}
				}
				if (!bHaveIt) {
					OutputFields.add(connectedField.m_OutputField);
				}				
			}
			else {
				// An empty row keeps alignment when the entry has no output field.
				rightSide.MakeTableItem(tableOutputField, 0, null /* no display */);
			}			
		}		
		
		// Each table gets a third of the result view width.
		rightSide.sizeTable(tableInputField, resultView.getSize().x / 3);	
		rightSide.sizeTable(tableReplication, resultView.getSize().x / 3);
		rightSide.sizeTable(tableOutputField, resultView.getSize().x / 3);

		// colorize result if search string is given
		this.addTableTextHilight(tableInputField, null, 0, "", 
				rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME"), 
				rightSide.getContentOfControl(showView, "FIELDINPUTNAME")
				);
		this.addTableTextHilight(tableOutputField, null, 0, "", 
				rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME"), 
				rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME")
				);
		
		// Fired once after filling, so the scroll minimum height reflects all rows.
		container.notifyListeners(SWT.Resize, new Event());
		
		// only one of the three tables keeps a selection
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event)
			{
				if (event.widget.equals(tableInputField)) {
					tableReplication.setSelection(-1);
					tableOutputField.setSelection(-1);
				}
				else if (event.widget.equals(tableReplication)) {
					tableInputField.setSelection(-1);
					tableOutputField.setSelection(-1);
				}
				else if (event.widget.equals(tableOutputField)) {
					tableInputField.setSelection(-1);
					tableReplication.setSelection(-1);
				}
			}			
		};

		tableInputField.addListener(SWT.Selection, selectionListener);
		tableReplication.addListener(SWT.Selection, selectionListener);
		tableOutputField.addListener(SWT.Selection, selectionListener);
		
		tableReplication.addListener(SWTHelper.SWTMeasureItem, new Listener() {
			public void handleEvent(Event event) {
				// The row is measured as wide as the client area so the drawn line spans the whole
				// table.
				event.width = tableReplication.getClientArea().width;
			}
		});
		
		tableReplication.addListener(SWTHelper.SWTPaintItem, new Listener() {
			public void handleEvent(Event event) {
				GC gc = event.gc;
				Point tableSize = tableReplication.getSize();
				TableItem item = (TableItem) event.item;

				RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) item.getData();
				int offsetx = 0;
				// Linkages whose input name starts with "*" draw their line from the middle of the
				// column. The width used is the smaller of column and client width.
				if (ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
					offsetx = Math.min(item.getBounds(0).width, tableReplication.getClientArea().width)/2;
				}
				
				// linkage line
				gc.setForeground(currEnv.colorLines);
				Rectangle itemBounds = item.getBounds();
				gc.drawLine(offsetx, itemBounds.y + itemBounds.height / 2, tableSize.x, itemBounds.y + itemBounds.height / 2);
				
				// icons for special input, condition and processing
				if (ReplicationLinkage.m_szInputFieldName.startsWith("*TABIND")) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageGreen.getBounds().height) / 2);
					event.gc.drawImage(imageGreen, offsetx, event.y + offsety);
					offsetx += imageGreen.getBounds().width;
				}
				else if (ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageBlue.getBounds().height) / 2);
					event.gc.drawImage(imageBlue, offsetx, event.y + offsety);
					offsetx += imageBlue.getBounds().width;
				}

				if (ReplicationLinkage.m_nConvertCondType > 0) {
					itemBounds = imageCond.getBounds();			
					int offsety = Math.max(0, (event.height - imageProc.getBounds().height) / 2);
					// The condition icon sits 10 px right of the current offset. Its vertical
					// centring uses the processing image height.
					event.gc.drawImage(imageCond, offsetx + 10, event.y + offsety);
				}
				if (ReplicationLinkage.m_nConvertProcType > 1) {
					itemBounds = imageProc.getBounds();			
					// The processing icon is placed 20 px in from the right edge of the column,
					// independent of the left icons.
					offsetx = Math.min(item.getBounds(0).width, tableReplication.getClientArea().width) - 20;
					int offsety = Math.max(0, (event.height - imageProc.getBounds().height) / 2);
					event.gc.drawImage(imageProc, offsetx, event.y + offsety);
				}
			}
		});
		this.addInputFieldMenu(tableInputField, 0, connectedFields);
		this.addReplicationLinkageMenu(tableReplication, connectedFields);
		this.addOutputFieldMenu(tableOutputField, 0, connectedFields);	
		
		this.setComboCountersInputFields(showView, InputFields);
		this.setComboCountersReplicationLinkages(showView, connectedFields);
		this.setComboCountersOutputFields(showView, OutputFields);		
	}	

	private void addReplicationLinkageMenu(final Table tableReplication, ArrayList<ConnectedFieldsClass> connectedFields) {
		
		this.addTableMenu(tableReplication, 
			new Listener() {
				public void handleEvent(Event event) {

					// The selection is taken when the menu opens. Menu actions work on this array,
					// not on the selection at click time.
					final TableItem[] selection = tableReplication.getSelection();
					if (selection == null || selection.length==0) {
						return;
					}
					final Menu contextMenu = new Menu(tableReplication);
					// The menu is attached only while it is shown. Detaching it on hide makes
					// every menu request build a fresh menu for the current selection.
					tableReplication.setMenu(contextMenu);
					
					contextMenu.addMenuListener(new MenuListener() {
						public void menuHidden(MenuEvent e) {
							tableReplication.setMenu(null);
						}
						public void menuShown(MenuEvent e) { }});

					final SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem menuItem = (MenuItem)e.widget;
							String action = (String)menuItem.getData();
							if (action==null) {
								return;
							}
							
							// The first switch only filters actions. "DIALOG" reuses the
							// double-click handler for the first selected item, and unknown
							// actions are ignored.
							switch (action) {
								case "REMOVE_COND" :
								case "REMOVE_PROC" :
									break;
								case "DIALOG" : {
									Event event = new Event();
									event.item = selection[0];
									event.x = selection[0].getBounds(0).x;
									event.y = selection[0].getBounds(0).y;
									tableReplication.notifyListeners(SWT.MouseDoubleClick, event);									
									return;
								}
								default :
									return;
							}
							
							for (TableItem tableItem : selection) {
								RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) tableItem.getData();
								// The copy lets change compare old and new values and lets the
								// item be restored on failure.
								RepoReplicationLinkage OriginalReplicationLinkage = ReplicationLinkage.clone();
								
								switch (action) {
									case "REMOVE_COND" :								
										if (ReplicationLinkage.m_nConvertCondType==0) {
											// Items without a condition are skipped and not sent
											// to change.
											continue;
										}
										ReplicationLinkage.m_nConvertCondType = 0;
										ReplicationLinkage.m_szConvertCondParm1 = "";
										ReplicationLinkage.m_szConvertCondParm2 = "";
										ReplicationLinkage.m_szConvertCondParm3 = "";
										break;
									case "REMOVE_PROC" :
										if (ReplicationLinkage.m_nConvertProcType ==0) {
											continue;
										}
										// Processing type 1 counts as no processing here: both the
										// icon and the menu test require a type above 1.
										ReplicationLinkage.m_nConvertProcType = 1;
										ReplicationLinkage.m_szConvertProcParms = "";
										break;
								}
								
								// On failure the item gets its original linkage back and the loop
								// stops. Items already changed stay changed, and no redraw
								// happens.
								if (RepoReplicationLinkage.change(OriginalReplicationLinkage, ReplicationLinkage, false, true).m_nRc != 0 ) {
									// change failed -> restore previous linkage
									tableItem.setData(OriginalReplicationLinkage);
									return;
								}
							}
							
							// Repaints so the removed icons disappear.
							tableReplication.redraw();							
						}
					};

					// Editing properties is offered only for a single selected row.
					if (selection.length==1) {
						MenuItem item = new MenuItem(contextMenu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Edit properties"));
						item.setData("DIALOG");
						item.addSelectionListener(menuHandler);
						new MenuItem(contextMenu, SWT.SEPARATOR);
					}
					
					boolean bHasConditions = false;
					boolean fHasProcessing = false;					
					for (TableItem tableItem : selection) {
						RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage)tableItem.getData();
						if (ReplicationLinkage.m_nConvertCondType != 0) {
							bHasConditions = true;
						}
						if (ReplicationLinkage.m_nConvertProcType > 1) {
							fHasProcessing = true;
						}
						// Both flags are set, so the rest of the selection cannot change the menu.
						if (bHasConditions && fHasProcessing) {
							break;
						}
					}

					MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Remove '%s'", currEnv.Lang.GetText("Replication condition")));
					item.setData("REMOVE_COND");
					item.addSelectionListener(menuHandler);
					item.setEnabled(bHasConditions);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Remove '%s'", currEnv.Lang.GetText("Replication processing")));
					item.setData("REMOVE_PROC");
					item.addSelectionListener(menuHandler);
					item.setEnabled(fHasProcessing);					
				}
		});
		
		rightSide.addTableDblClickEvent(tableReplication, 
				-1, 
				new Listener() {
					public void handleEvent(Event event) {
						TableItem tableItem = (TableItem) event.item;
						
						RepoReplicationLinkage ReplicationLinkage = (RepoReplicationLinkage) tableItem.getData();
						// The table is laid out again only when the dialog reports a change.
						if (ReplicationLinkage.showDialogEdit()) {
							tableReplication.layout();
						}
					}
				}
			);
		
	}

	/**
	 * Attaches a selection-dependent context menu and a double-click edit handler to the output
	 * field table. Every row's data must be a RepoOutputField.
	 */
	private void addOutputFieldMenu(Table tableOutputFields, int colNo, ArrayList<ConnectedFieldsClass> connectedFields) {

		addTableMenu(tableOutputFields,  colNo, new org.eclipse.swt.widgets.Listener() {			
			public void handleEvent(Event event) {

				// Create a context menu for the selected rows

				final TableItem[] selection = tableOutputFields.getSelection();
				// Without a selected row no menu is shown.
				if ((selection == null) || (selection.length == 0))
					return;

				Menu contextMenu = new Menu(tableOutputFields);
				// A fresh menu is built for every request, so its entries always match the current
				// selection.
				tableOutputFields.setMenu(contextMenu);
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {

						// Menu was hidden delete it now:
						tableOutputFields.setMenu(null);
						
					}
					
					public void menuShown(MenuEvent e) {
					}
                });

				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						final MenuItem menuItem = (MenuItem)e.widget;

						String action = (String) menuItem.getData();
						// Menu items without a string action, such as separators, are ignored.
						if (action == null)
							return;

						switch (action) {
							case "DIALOG" : {
								// Open the edit dialog for the first selected field

								Event event = new Event();
				    		    event.item = selection[0];
				    		    // A column number of -1 falls back to column 0 for the position of
				    		    // the synthetic event.
				    		    event.x = selection[0].getBounds(colNo == -1 ? 0 : colNo).x;
				    		    event.y = selection[0].getBounds(colNo == -1 ? 0 : colNo).y;

				    		    // Firing a double-click reuses the edit handler registered below,
				    		    // so the menu and double-click open the same dialog.
				    		    tableOutputFields.notifyListeners(SWT.MouseDoubleClick, event);

								break;
							}
							case "ACTIVE" : {
								
								// User wants to change one ore more 'Active-Indicators':
								
								for (TableItem item : selection) {
									
									RepoOutputField OutputField = (RepoOutputField)item.getData();
									
									// Save the initial definition (which will be changed):
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Change...
									OutputField.m_szFieldActive = menuItem.getText();
									
									// ...then save!
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									// On a failed save, the item gets the unchanged clone back and
									// the loop stops. Earlier items stay saved, and later ones are
									// not touched.
									if (nRc != 0) {

										// Error occurred on update - revoke change!
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "CCSID" : {

								// User wants to change one ore more 'CCSID's:
								
								for (TableItem item : selection) {
									
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Save the initial definition (which will be changed):
									RepoOutputField OriginaloutputField = OutputField.clone();
									
									// Change...
									OutputField.m_nFieldCCSID = AgentCommunication.parseInt(menuItem.getText());
									
									// ...and then save!
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {

										// Error occurred on update - revoke change!
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "ISKEY" : {

								// User wants to add or delete one or more 
								// fields of the unique key:

								for (TableItem item : selection) {
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Get the 'Unique-Keyfield' definition of 
									// the relevant Output Table:
									RepoOutputTable OutputTable = getOutputTableFrom(item.getData());
									String UniqueKeyFields = OutputTable.m_szUniqueKeyFields;

									// Surround the list with commas, so every name is delimited on both sides:
									if (!UniqueKeyFields.isEmpty())
										UniqueKeyFields = new StringBuilder(",").append(UniqueKeyFields).append(",").toString();

									// Removal is chosen only when the localized answer text starts
									// with 'N'. Every other text adds the field to the key.
									if (menuItem.getText().charAt(0) == 'N') {

										// User whiches to remove field from the 'UniqueKey'!

										UniqueKeyFields = UniqueKeyFields.replace(new StringBuilder(",").append(OutputField.m_szOutputFieldName).append(",").toString(), ",");
									} else {

										// User whiches to add field to the 'UniqueKey'!

										if (!UniqueKeyFields.contains(new StringBuilder(",").append(OutputField.m_szOutputFieldName).append(",").toString()))
											UniqueKeyFields += OutputField.m_szOutputFieldName;
									}
									while (UniqueKeyFields.startsWith(",")) UniqueKeyFields = UniqueKeyFields.substring(1);
									while (UniqueKeyFields.endsWith(",")) UniqueKeyFields = UniqueKeyFields.substring(0, UniqueKeyFields.length()-1);


									// Only if the value is changed we will update it:

									if (OutputTable.m_szUniqueKeyFields.equals(UniqueKeyFields) == false) {

										// The table is cloned and saved only when the key list
										// actually differs.
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szUniqueKeyFields = UniqueKeyFields;

										// A failed save stops the loop. Tables already saved for
										// earlier items keep their new key list.
										int nRc = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (nRc != 0) {
											return;
										}
									}
								}
								break;
							}
							case "UNSIGNED" : {

								// Users wants to change modify the 'UnSIGNED' property of one or more fields:

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									OutputField.m_szUnsignedNumeric = menuItem.getText();
									
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {										
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "NULLABLE" : {

								// Users wants to change modify the 'NULLABLE' property of one or more fields:
								
								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									// The lowest bit of the field type is the nullable flag. It is
									// cleared first, then set again for any answer not starting
									// with 'N'. For example, 453 becomes 452 for "No" and stays
									// 453 for "Yes".
									OutputField.m_nFieldType -= OutputField.m_nFieldType % 2;
									if (menuItem.getText().charAt(0) != 'N') {
										OutputField.m_nFieldType++;
									}
									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDTYPE" : {

								// Users wants to change modify the 'FIELDTYPE' property of one or more fields:

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Get field category out of MenuItem, that was clicked:
									fieldCategrory targetType = (fieldCategrory)menuItem.getData("Category");

									// Set an equivalent (with respect to the given category) replication type:
									setEquivalentFieldType(OutputField, targetType);

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc != 0) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDLENGTH" : {
								// Enlarge character fields!
								
								for (TableItem item : selection) {
							
									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a character field?! -> If not, skip !
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									// Non-character fields in a mixed selection are skipped rather
									// than rejected.
									if (!typeDesc.contains("Character"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 1.3"))) {

										// The cast truncates. For example, a length of 15 becomes
										// 19, because 19.5 is cut down.
										OutputField.m_nFieldLen = (int) (1.3 * OutputField.m_nFieldLen);

									} else if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 1.5"))) {

										OutputField.m_nFieldLen = (int) (1.5 * OutputField.m_nFieldLen);

									} else if (menuItem.getText().equals(currEnv.Lang.GetText("Enlarge with factor 2.0"))) {

										OutputField.m_nFieldLen *= 2;
									}

									// In any case limit it to the target-lengths:
									if (typeDesc.contains("Fixed character")) {

										// The cap applies after enlarging, so a fixed character
										// field of 200 doubled is stored as 256.
										OutputField.m_nFieldLen = Math.min(256, OutputField.m_nFieldLen);
									} else {

										OutputField.m_nFieldLen = Math.min(32768, OutputField.m_nFieldLen);
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}						
								}
								break;
							}
							case "FIELDLENGTHTS" : {

								String szLength = menuItem.getText();
								// An empty menu text carries no length, so nothing is saved.
								if ((szLength == null) || szLength.isEmpty())
									break;

								int nLength = AgentCommunication.parseInt(szLength);

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a 'Timestamp'-field?
									// If not, then skip!
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									if (!typeDesc.contains("Timestamp"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Length 19 means no fractional seconds. Lengths 21 to 32 give
									// a scale of length minus 20, so 26 gives scale 6. Any other
									// value leaves length and scale unchanged, but the save still
									// runs.
									if (nLength == 19) {

										OutputField.m_nFieldLen = 19;
										OutputField.m_nFieldScale = 0;
									} else if ((nLength >= 21) && (nLength <= 32)) {

										OutputField.m_nFieldLen = nLength;
										OutputField.m_nFieldScale = nLength-20;
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
							case "FIELDLENGTHTSTZ" : {

								String szLength = menuItem.getText();
								if ((szLength == null) || szLength.isEmpty())
									break;

								int nLength = AgentCommunication.parseInt(szLength);

								for (TableItem item : selection) {

									RepoOutputField OutputField = (RepoOutputField)item.getData();

									// Is it a 'Timestamp TZ'-field?
									// If not, then skip!
									ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
									if (!typeDesc.contains("TimestampTZ"))
										continue;

									// Save original definition:
									RepoOutputField OriginaloutputField = OutputField.clone();

									// Length 25 means scale 0. Lengths 27 to 38 give a scale of
									// length minus 26, so 32 gives scale 6. Other values leave the
									// field unchanged.
									if (nLength == 25) {

										OutputField.m_nFieldLen = 25;
										OutputField.m_nFieldScale = 0;
									} else if ((nLength >= 27) && (nLength <= 38)) {

										OutputField.m_nFieldLen = nLength;
										OutputField.m_nFieldScale = nLength-26;
									}

									int nRc = RepoOutputField.change(OriginaloutputField, OutputField, false, false, true).m_nRc;
									if (nRc !=0 ) {
										item.setData(OriginaloutputField);
										return;
									}
								}
								break;
							}
						}
					}
				};

				// Build the context menu, based on the selected 
				// item(s) inside the 'Table'
				
				if (selection.length == 1) {

					// Options that are available only for a single
					// selected field:

					MenuItem item = new MenuItem(contextMenu, SWT.NONE);
					item.setText(currEnv.Lang.GetText("Edit properties of field"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}

				// Change attribute for one or more selected fields:
				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("CCSID")}));
				addCCSIDMenuItems(item, "CCSID", menuHandler);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Part of key")}));
				addMultiStringItems(item, "ISKEY", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Active")}));
				addMultiStringItems(item, "ACTIVE", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Nullable")}));
				addMultiStringItems(item, "NULLABLE", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Unsigned")}));
				addMultiStringItems(item, "UNSIGNED", menuHandler, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Type")}));
				addFieldTypeMenuItems(item, "FIELDTYPE", menuHandler);
				
				// The length cascade is enabled as soon as at least one selected field is a
				// character type.
				boolean bHasCharFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("Character"))
						continue;

					bHasCharFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of charachter types")}));
				addMultiStringItems(item, "FIELDLENGTH", menuHandler, new String [] {
						currEnv.Lang.GetText("Enlarge with factor 1.3"),
						currEnv.Lang.GetText("Enlarge with factor 1.5"),
						currEnv.Lang.GetText("Enlarge with factor 2.0")});
				// The item is only disabled, not removed, so the menu layout stays the same for
				// every selection.
				item.setEnabled(bHasCharFields);

				boolean bHasTSFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("Timestamp"))
						continue;

					bHasTSFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of timestamp types")}));
				addMultiStringItems(item, "FIELDLENGTHTS", menuHandler, new String [] {
						"19", "21", "22", "23", "24", "25",
						"26", "27", "28", "29", "30", "31", "32"});
				item.setEnabled(bHasTSFields);

				boolean bHasTSTZFields = false;
				for (TableItem ti : selection) {

					RepoOutputField OutputField = (RepoOutputField)ti.getData();
					ArrayList<String>typeDesc = describeFieldType(OutputField.m_nFieldType);
					if (!typeDesc.contains("TimestampTZ"))
						continue;

					bHasTSTZFields = true;
					break;
				}
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Length of timestamp TZ types")}));
				addMultiStringItems(item, "FIELDLENGTHTSTZ", menuHandler, new String [] {
						"25", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38"});
				item.setEnabled(bHasTSTZFields);
			}
		});
		rightSide.addTableDblClickEvent(tableOutputFields, colNo, new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(Event event) {

				final TableItem tableItem = (TableItem)event.item;
				RepoOutputField OutputField = (RepoOutputField)tableItem.getData();
				String OutputFieldNameOld = OutputField.m_szOutputFieldName;
				if (OutputField.showDialogEdit()) {

					// Did the output field name change? Then update the connected linkages:
					if (!OutputFieldNameOld.equals(OutputField.m_szOutputFieldName)) {

						if (connectedFields != null) {

							for (ConnectedFieldsClass connectedField : connectedFields) {
								// Only the linkages of this field get the new name. A null list
								// is allowed.
								if (connectedField.m_OutputField == OutputField)
									connectedField.m_ReplicationLinkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
							}
						}		

						// String.valueOf writes a missing target name as "null". The text has the
						// form target.table.field.
						String OutputObjectName = new StringBuilder(String.valueOf(OutputField.m_szOutputTargetName)).append(".").append(OutputField.m_szOutputTableName).append(".").append(OutputField.m_szOutputFieldName).toString();
						tableItem.setText(colNo, OutputObjectName);
					}
				}
			}
		});
	}

	private class ComboCounterClass
	{
		String 		Id = "";
		CCombo 		combo = null;
		int			selected = 0;
		String[]	itemInitials = null;
		int[]		counters = null;
	}	

	///////////////////////////////////////////////////////////////////////////////
	//
	// task specific methods
	//

	private void showProcesseDefsConditionFields(Composite processConditions)
	{
		// removes all children
		for(Control child: processConditions.getChildren() )
		{
			child.dispose();
		}
		
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Processing type:", new Object[0]));
		final CCombo comboProcessType = rightSide.MakeCombo(processConditions, szProcessTypes, SWT.READ_ONLY, 0, "PROCESS_TYPE", 150);
		countProcessTypes(processConditions, comboProcessType);

		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Name contains:", new Object[0]));
		rightSide.MakeEdit(processConditions, "", SWT.NONE, "PROCESS_NAME", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Validity:", new Object[0]));
		rightSide.MakeCombo(processConditions, szAllActiveNotActive, SWT.READ_ONLY, 0, "PROCESS_VALID", 100);

		rightSide.MakeHeader(processConditions, "", SWT.LEFT, 1, 2);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Source agent:", new Object[0])       , "DATA_LABEL");
		CCombo combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_SOURCEAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Processing agent:", new Object[0])   , "DATA_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_STAGINGAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Apply agent:", new Object[0])        , "DATA_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "DATA_APPLYAGENT", 100);
		fillProcessAgentCombo(combo);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Start agent:", new Object[0])        , "CONTROL_LABEL");
		combo = rightSide.MakeCombo(processConditions, null, SWT.READ_ONLY, 0, "CONTROL_STARTAGENT", 100);
		fillProcessAgentCombo(combo);
		// The type combo starts at index 0 (non-control), so the control-only fields start hidden.
		rightSide.hideControls(processConditions, "CONTROL_");

		rightSide.MakeHeader(processConditions, "", SWT.LEFT, 1, 2);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Calling exits:", new Object[0])      , "DATA_LABEL");
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "DATA_EXITS", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("State saving:", new Object[0])       , "DATA_LABEL");
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "DATA_SAVEFILE", 100);
		rightSide.MakeLabel(processConditions, currEnv.Lang.GetText("Tracing activated:", new Object[0]));
		rightSide.MakeCombo(processConditions, szAllYesNo, SWT.READ_ONLY, 0, "PROCESS_TRACING", 100);

		rightSide.addModifyListeners(processConditions, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if(Id == null) return;

				switch (Id)
				{
				case "PROCESS_TYPE":
					String		text = comboProcessType.getText();
					while(text.startsWith(" ")) text = text.substring(1);
					boolean	bForControlProcess = text.startsWith(currEnv.Lang.GetText("Control processes", new Object[0]));

					// DATA_ fields apply to non-control types and CONTROL_ fields only to control
					// processes, so exactly one group is visible.
					rightSide.showControls(processConditions, "DATA_"   ,  !bForControlProcess);
					rightSide.showControls(processConditions, "CONTROL_",   bForControlProcess);
					comboProcessType.setText(text);
				}
			}
		});
		
		// Queries are possible only once the condition fields exist.
		if(queryButton != null) rightSide.enableControl(queryButton, true);

		processConditions.layout();
	}

	private void countProcessTypes(Composite processConditions, CCombo comboProcessType)
	{
		// Counting must use the same index mapping as queryProcesseDefs. Index 0 counts every type
		// except CONTROL.
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(processConditions, "PROCESS_TYPE");
		
		// count process defs per process type 
		ArrayList<RepoProcessDef> ProcessDefs= RepoProcessDef.get(currEnv.GroupId, "", "Input_Type", "", "");
		if(ProcessDefs != null)
		{
			for(RepoProcessDef ProcessDef: ProcessDefs)
			{
				// count process type 
				String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
				switch(InputType)
				{
				case "CONTROL":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 5);
					break;
				case "CDC_LOG":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 2);
					break;
				case "CDC_NRT":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 3);
					break;
				case "BULK_TRANSFER":
				case "BATCH_COMPARE":
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 1);
					break;
				default:
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
					increaseComboCounter(ComboCounters, "PROCESS_TYPE", 4);
				}
			}
		}
		setComboCounters(ComboCounters, 0);
		// Selects the first entry again after the counters are applied to the items.
		if(comboProcessType.getItemCount() > 0) comboProcessType.setText(comboProcessType.getItem(0));
	}

	private void doProcesDefsQueries(final Composite showView)
	{	
		final Composite resultView = (Composite)rightSide.getControl(showView, "RESULTVIEW");
		
		// removes all children
		for(Control child: resultView.getChildren() )
		{
			child.dispose();
		}

		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, "", SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.INDETERMINATE | SWT.HORIZONTAL, 0, "PROGRESS", true, 500);
		// A one-element array lets the cancel listener, the background thread and the wait loop
		// share one abort flag from inner classes.
		final boolean[] bAbort = new boolean[1];
		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type) 
				{
					case SWT.MouseDown:
						if(!event.widget.isDisposed())
						{
							labelState.setText(currEnv.Lang.GetText("Query is being canceled...", new Object[0]));
							progressBar.setState(SWT.PAUSED);
							rightSide.enableControl((Control)event.widget, false);
							bAbort[0] = true;
							dialog.layout();
						}
						break;
				}
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		rightSide.showDialog(dialog, false);
		labelState.setText(currEnv.Lang.GetText("Query of processes", new Object[0]));

		final ArrayList<RepoProcessDef> showProcessDefs = new ArrayList<RepoProcessDef>();
		Thread  thread = SWTHelper.runBackgroundTask(dialog.getDisplay(),
	      new Runnable()
	    	{
	        @Override
	        public void run()
	        {
				// This runs off the UI thread, so the query reads only FilterContents, never
				// widgets.
				ArrayList<RepoProcessDef> result = queryProcesseDefs(showView, bAbort );
				if(!bAbort[0] && result != null)
				{
					showProcessDefs.addAll(result);
				}
				else
				{
					// A null result is handled like a cancel, so the view shows "No filter
					// applied, yet...".
					bAbort[0] = true;
				}
			}
	    	});
		while(thread.isAlive() && !bAbort[0])
		{
			if(!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep();
		}
		if(!bAbort[0] && showProcessDefs != null )
		{
			if(showProcessDefs.size() == 0)
			{
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria.", new Object[0]), SWT.CENTER, mediumHeaderSize, 1);
			}
			else
			{
				labelState.setText(currEnv.Lang.GetText("Building result view", new Object[0]));
				// One dispatch lets the label repaint before the result view is built on the UI
				// thread.
				dialog.getDisplay().readAndDispatch();
				showResultProcesseDefs(showView, showProcessDefs);
			}
		}
		else
		{
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet...", new Object[0]), SWT.CENTER, mediumHeaderSize, 1);
		}
		resultView.layout();
		// Restores the dialog that was active before this query.
		rightSide.removeDialog(dialog, dialogSave);
	}

	private ArrayList<RepoProcessDef> queryProcesseDefs(Composite showView , final boolean[] bAbort)
	{
		// FilterContents must already hold every filter key; a missing key makes getProperty
		// return null here and below.
		String ProcessName = FilterContents.getProperty("PROCESS_NAME").trim();
		int Validity = getSelectionFrom(szAllActiveNotActive, FilterContents.getProperty("PROCESS_VALID"));
		String ValidFrom= getValidFrom(FilterContents.getProperty("PROCESS_VALID"));
		String ValidUntil= getValidUntil(FilterContents.getProperty("PROCESS_VALID"));
		boolean bCheckKeys = false;

		// drop the cached base query if its criteria no longer cover the filter
		if(queriedProcessDefs != null && queriedProcessDefs.size() > 0)
		{
			// A cached base query is reused only when it was made without a name (so it covers
			// every name) or with the same name. Otherwise it is dropped and the repository is
			// queried again.
			if(!usedProcessName.isEmpty() && !usedProcessName.equals(ProcessName))
			{
				queriedProcessDefs = null;
			}
			else
			{
				// The same rule applies to validity: a cached query made with "all" (0) covers any
				// validity, but one made with active or not active serves only that same choice.
				if(usedProcessValidity != 0 && usedProcessValidity != Validity)
				{
					queriedProcessDefs = null;
				}
			}
			bCheckKeys = true;
		}

		// base query
		if(queriedProcessDefs == null || queriedProcessDefs.size() == 0)
		{
			if(ProcessName.isEmpty())
		    {
				queriedProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", ValidFrom, ValidUntil);
		    }
		    else
		    {
		    	queriedProcessDefs = RepoProcessDef.get(currEnv.GroupId, "%"+ProcessName+"%", "", ValidFrom, ValidUntil);
		    }
			usedProcessName = ProcessName;
			usedProcessValidity = Validity;
		}
		// Cancel is checked after the base query, which can be the longest step.
		if(bAbort[0])
		{
			return null;
		}

		// filtering within base query
		if(queriedProcessDefs == null || queriedProcessDefs.size() == 0)
		{
			return queriedProcessDefs;
		}
		
		int ProcessTypeComboIndex = getSelectionFrom(szProcessTypes, FilterContents.getProperty("PROCESS_TYPE"));
		// The translated "all" entry becomes an empty string, which means "no agent filter" below.
		String ProcessSourceAgent = FilterContents.getProperty("DATA_SOURCEAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("DATA_SOURCEAGENT");
		String ProcessStagingAgent= FilterContents.getProperty("DATA_STAGINGAGENT").equals(currEnv.Lang.GetText("all", new Object[0]))? "" : FilterContents.getProperty("DATA_STAGINGAGENT");
		String ProcessApplyAgent  = FilterContents.getProperty("DATA_APPLYAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("DATA_APPLYAGENT");
		String ProcessStartAgent = FilterContents.getProperty("CONTROL_STARTAGENT").equals(currEnv.Lang.GetText("all", new Object[0])) ? "" : FilterContents.getProperty("CONTROL_STARTAGENT");
		
		int ProcessTracingComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("PROCESS_TRACING"));
		int ProcessExitsComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("DATA_EXITS"));
		int ProcessSaveFileComboIndex = getSelectionFrom(szAllYesNo, FilterContents.getProperty("DATA_SAVEFILE"));

		//check process defs
		ArrayList<RepoProcessDef> resultArray= new ArrayList<RepoProcessDef>();
		for(RepoProcessDef ProcessDef: queriedProcessDefs)
		{
			if(bAbort[0])
			{
				return null;
			}
			if(bCheckKeys)
			{
				// A name-free cached query returns every process, so the name filter must be
				// applied here as a substring match.
				if(!ProcessName.isEmpty() && !ProcessDef.m_szProcessName.contains(ProcessName)) continue;
			}
			if(Validity > 0)
			{
				// Active means ValidFrom <= now < ValidUntil. This is compared as strings, so the
				// stored timestamps must sort the same way as TimeStamp.getNowUTC() output.
				boolean		bIsActive =  ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
				bIsActive &=  ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
				// Validity index follows szAllActiveNotActive: 1 keeps only active processes, 2
				// keeps only inactive ones.
				if(Validity == 1 && !bIsActive ) continue;
				if(Validity == 2 &&  bIsActive ) continue;
			}
			String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
			switch(InputType)
			{
			// Combo index mapping, which must match countProcessTypes: 0 = all non-control, 1 =
			// bulk/compare, 2 = CDC_LOG, 3 = CDC_NRT, 4 = any other type, 5 = control. CONTROL is
			// never shown under index 0.
			case "CONTROL":
				if(ProcessTypeComboIndex != 5) continue;
				break;
			case "CDC_LOG":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 2) continue;
				break;
			case "CDC_NRT":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 3) continue;
				break;
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 1) continue;
				break;
			default:
				if(ProcessTypeComboIndex != 0 && ProcessTypeComboIndex != 4) continue;
			}
			switch(InputType)
			{
			case "CONTROL":
				if(!ProcessStartAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(ProcessStartAgent)) continue;
				break;
			default:
				if(!ProcessSourceAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(ProcessSourceAgent)) continue;
				if(!ProcessStagingAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(ProcessStagingAgent)) continue;
				if(!ProcessApplyAgent.isEmpty() && !ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(ProcessApplyAgent)) continue;
			
				if(ProcessExitsComboIndex == 1 && !checkProcessExits(ProcessDef)) continue;
				if(ProcessExitsComboIndex == 2 &&  checkProcessExits(ProcessDef)) continue;
				if(ProcessSaveFileComboIndex == 1 && !checkProcessStateFile(ProcessDef)) continue;
				if(ProcessSaveFileComboIndex == 2 &&  checkProcessStateFile(ProcessDef)) continue;
			}

			if(ProcessTracingComboIndex == 1 && !checkProcessTracing(ProcessDef)) continue;
			if(ProcessTracingComboIndex == 2 &&  checkProcessTracing(ProcessDef)) continue;
			
			resultArray.add(ProcessDef);
		}

		return resultArray;
	}

	private boolean checkProcessContainsKey(RepoProcessDef ProcessDef, String Key)
	{
		// The key counts as present with any of the suffixes. For example, "Trace" also matches
		// "TraceInput", "TraceProcessing" or "TraceOutput".
		boolean	bIsThere = ProcessDef.m_Properties.containsKey(Key);
		if(!bIsThere)
		{
			bIsThere = ProcessDef.m_Properties.containsKey(Key+"Input");
			if(!bIsThere)
			{
				bIsThere = ProcessDef.m_Properties.containsKey(Key+"Processing");
				if(!bIsThere)
				{
					bIsThere = ProcessDef.m_Properties.containsKey(Key+"Output");
				}
			}
		}
		
		return bIsThere;
	}

	private boolean checkProcessTracing(RepoProcessDef ProcessDef)
	{
		boolean	bTracingActive = false;

		bTracingActive |= checkProcessContainsKey(ProcessDef, "Trace");
		bTracingActive |= checkProcessContainsKey(ProcessDef, "Log_Print_File");
		bTracingActive |= checkProcessContainsKey(ProcessDef, "S0Save_FileName");
		
		return bTracingActive;
	}

	private boolean checkProcessStateFile(RepoProcessDef ProcessDef)
	{
		boolean	bExitsActive = false;
		
		bExitsActive |= checkProcessContainsKey(ProcessDef,  "State_Save_File_In");
		bExitsActive |= checkProcessContainsKey(ProcessDef,  "State_Save_File_Out");
		
		return bExitsActive;
	}

	private boolean checkProcessExits(RepoProcessDef ProcessDef)
	{
		boolean	bHasStateFile = false;
		
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitProlog");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitPostInitialization");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitPreTermination");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitEpilog");
		// Early return only skips further lookups; the result is the same as checking every key.
		if(bHasStateFile)
		{
			return true;
		}
		
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "HP_Exit_Name");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitDBControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitProcessControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS0LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS1LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS2LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitS3LogRecordRead");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitLoaderControl");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitSQLError");
		bHasStateFile |= checkProcessContainsKey(ProcessDef,  "CDC_ExitOutputTargetConnectError");
		
		return bHasStateFile;
	}

/**
 * Show selected repository content
 * @param showView
 * @param ProcessDefs
 */
	private void showResultProcesseDefs(final Composite showView, ArrayList<RepoProcessDef> ProcessDefs) {
		
		Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");

		String szShowProcessType = null;
		Table tableProcessDefs = rightSide.MakeTable(resultView,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL,
				new String[] { currEnv.Lang.GetText("Process"), currEnv.Lang.GetText("Processing type") }, 1, "RESULT");
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "PROCESS");
		ComboCounters.addAll(initComboCounters(showView, "DATA_"));
		ComboCounters.addAll(initComboCounters(showView, "CONTROL_"));

		for (RepoProcessDef ProcessDef : ProcessDefs) {
			// The "" default keeps the string switch from receiving null. A missing or unknown
			// Input_Type falls into "Others".
			switch(ProcessDef.m_Properties.getProperty("Input_Type", "")) {
				case "CDC_LOG":
					szShowProcessType = currEnv.Lang.GetText("Archived Logs");
					break;
				case "CDC_NRT":
					szShowProcessType = currEnv.Lang.GetText("Active Logs/Realtime CDC");
					break;
				case "BULK_TRANSFER":
				case "BATCH_COMPARE":
					szShowProcessType = currEnv.Lang.GetText("Bulk Transfer and Batch Compare");
					break;
				case "CONTROL":
					szShowProcessType = currEnv.Lang.GetText("Control processes");
					break;
				default:
					szShowProcessType = currEnv.Lang.GetText("Others");
					break;
			}
			String szFullProcess[] = new String[] { ProcessDef.m_szProcessName, szShowProcessType };
			TableItem item = rightSide.MakeTableItem(tableProcessDefs, 0, szFullProcess);
			// The context menu and the double-click handler read the process definition back from
			// the item data.
			item.setData(ProcessDef);

			// Validity is checked by plain string comparison, so the timestamp strings must sort
			// in time order. An entry is dimmed when Valid From is after now or Valid Until is
			// before now.
			if (ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0
					|| ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0) {
				item.setForeground(currEnv.colorDisabledText); // Future and
																// expired
																// entries are
																// shown in the
																// disabled color
			}
			increaseComboCountersProcessDef(ComboCounters, ProcessDef);
		}
		int w = resultView.getSize().x;
		rightSide.sizeTable(tableProcessDefs, w); // Make table fit to views
													// size

		setComboCounters(ComboCounters);

		// Add selection entry for pre-selected values
		if (getSelectionFrom(szProcessTypes, trimCounter(rightSide.getContentOfControl(showView, "PROCESS_TYPE"))) != 5) {
			((CCombo) rightSide.getControl(showView, "PROCESS_TYPE")).add(currEnv.Lang.GetText("Control processes"));
		}
		
		// Use highlighted name
		addTableTextHilight(tableProcessDefs, null, 0, rightSide.getContentOfControl(showView, "PROCESS_NAME"));

		addProcessDefMenu(tableProcessDefs);
	}

/**
 * Increase all combo box selections with given process properties
 * @param ComboCounters
 * @param ProcessDef
 */
	private void increaseComboCountersProcessDef(ArrayList<ComboCounterClass> ComboCounters, RepoProcessDef ProcessDef) {
		// PROCESS_TYPE index 0 is counted for every process except CONTROL. The indexes are: 1
		// bulk/batch, 2 CDC_LOG, 3 CDC_NRT, 4 others, 5 control.
		String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
		switch (InputType) {
		case "CDC_LOG":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 2);
			break;
		case "CDC_NRT":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 3);
			break;

		case "BULK_TRANSFER":
		case "BATCH_COMPARE":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 1);
			break;

		case "CONTROL":
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 5);
			break;

		default:
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 0);
			increaseComboCounter(ComboCounters, "PROCESS_TYPE", 4);
			break;
		}

		// Control processes count only their start agent. All other types count source, staging
		// and apply agents, and exits and state file as 1 for yes and 2 for no.
		switch (InputType) {
		case "CONTROL":
			increaseComboCounter(ComboCounters, "CONTROL_STARTAGENT",
					ProcessDef.m_Properties.getProperty("Start_Process_On", ""));
			break;

		default:
			increaseComboCounter(ComboCounters, "DATA_SOURCEAGENT",
					ProcessDef.m_Properties.getProperty("Process_Input_On", ""));
			increaseComboCounter(ComboCounters, "DATA_STAGINGAGENT",
					ProcessDef.m_Properties.getProperty("Process_Staging_On", ""));
			increaseComboCounter(ComboCounters, "DATA_APPLYAGENT",
					ProcessDef.m_Properties.getProperty("Process_Apply_On", ""));
			increaseComboCounter(ComboCounters, "DATA_EXITS", (checkProcessExits(ProcessDef) ? 1 : 2));
			increaseComboCounter(ComboCounters, "DATA_SAVEFILE", (checkProcessStateFile(ProcessDef) ? 1 : 2));
			break;
		}

		// This is the exact complement of the dimming test in the table: 1 means valid now, 2
		// means future or expired.
		if (ProcessDef.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0
				&& ProcessDef.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0) {
			increaseComboCounter(ComboCounters, "PROCESS_VALID", 1);
		} else {
			increaseComboCounter(ComboCounters, "PROCESS_VALID", 2);
		}

		increaseComboCounter(ComboCounters, "PROCESS_TRACING", (checkProcessTracing(ProcessDef) ? 1 : 2));
	}

/**
 * Show context menu for table entries
 */
	private void addProcessDefMenu(final Table tableProcessDefs) {
		// The menu is rebuilt on each request. It is dropped again when hidden, so an empty
		// selection shows no menu at all.
		addTableMenu(tableProcessDefs, -1, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem[] selection = tableProcessDefs.getSelection();
				if (selection == null || selection.length == 0) {
					return;
				}
				Menu contextMenu = new Menu(tableProcessDefs);
				tableProcessDefs.setMenu(contextMenu);
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {
						tableProcessDefs.setMenu(null);
					}

					public void menuShown(MenuEvent event) {
					}
				});

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						MenuItem menuItem = (MenuItem) event.widget;
						String action = (String) menuItem.getData();
						if (action == null) {
							return;
						}
						String newValue = menuItem.getText();
						switch (action) {
						case "VALIDFROM":
						case "VALIDUNTIL":
							// The "Define timestamp..." entry opens a chooser on a temporary Text
							// prefilled with now. The chosen text becomes the new value. Other
							// entries use their own label as the value.
							if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
								Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								workTST.setText(TimeStamp.getNowUTC());
								currEnv.mainRightSide.chooseTst(workTST, true);
								newValue = workTST.getText();
								workTST.dispose();
							}
							break;
						// Editing reuses the double-click handler by sending a synthetic
						// double-click on the first selected row at its column 0 position.
						case "DIALOG":
							Event editEvent = new Event();
							editEvent.item = selection[0];
							editEvent.x = selection[0].getBounds(0).x;
							editEvent.y = selection[0].getBounds(0).y;
							tableProcessDefs.notifyListeners(SWT.MouseDoubleClick, editEvent);
							return;
						case "CONTROL_STARTAGENT":
						case "DATA_SOURCEAGENT":
						case "DATA_STAGINGAGENT":
						case "DATA_APPLYAGENT":
							break;
						default:
							return;
						}
						for (TableItem tableItem : selection) {
							RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
							// The clone keeps the old state for change(). A nonzero return code
							// puts the clone back as item data and stops the loop. Rows already
							// changed before it keep their new values.
							RepoProcessDef OriginalProcessDef = ProcessDef.clone();
							switch (action) {
							case "VALIDFROM":
								ProcessDef.m_szValidFrom = newValue;
								break;
							case "VALIDUNTIL":
								ProcessDef.m_szValidUntil = newValue;
								break;
							case "CONTROL_STARTAGENT":
								ProcessDef.m_Properties.setProperty("Start_Process_On", menuItem.getText());
								break;
							case "DATA_SOURCEAGENT":
								// Choosing a source agent also sets Start_Process_On to the same
								// agent.
								ProcessDef.m_Properties.setProperty("Start_Process_On", menuItem.getText());
								ProcessDef.m_Properties.setProperty("Process_Input_On", menuItem.getText());
								break;
							case "DATA_STAGINGAGENT":
								ProcessDef.m_Properties.setProperty("Process_Staging_On", menuItem.getText());
								break;
							case "DATA_APPLYAGENT":
								ProcessDef.m_Properties.setProperty("Process_Apply_On", menuItem.getText());
								break;
							}
							if (RepoProcessDef.change(OriginalProcessDef, ProcessDef, false, true).m_nRc != 0) {
								tableItem.setData(OriginalProcessDef);
								break;
							}
						}
						return;
					}
				};

				// The dialog entry is offered only for a single selected row.
				if (selection.length == 1) {
					MenuItem item = new MenuItem(contextMenu, SWT.PUSH);
					item.setText(currEnv.Lang.GetText("Edit properties of process"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}

				// Any CONTROL row disables the three data-agent menus. Any other type, unknown
				// ones included, disables the start-agent menu. A mixed selection therefore
				// disables all four, while the validity menus stay enabled.
				boolean bAllDataProcesses = true;
				boolean bAllControlProcesses = true;
				for (TableItem tableItem : selection) {
					RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
					switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {
					case "CONTROL":
						bAllDataProcesses = false;
						break;
					case "CDC_LOG":
					case "CDC_NRT":
					case "BULK_TRANSFER":
					case "BATCH_COMPARE":
						bAllControlProcesses = false;
						break;
					default:
						bAllControlProcesses = false;
						break;
					}
				}

				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid From")));
				addMultiStringItems(item, "VALIDFROM", menuHandler, new String[] {
						Dashboard.ValidFrom, currEnv.Lang.GetText("Define timestamp") + "..." });

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid Until")));
				addMultiStringItems(item, "VALIDUNTIL", menuHandler,
						new String[] { Dashboard.ValidUntil, currEnv.Lang.GetText("Define timestamp") + "..." });

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Source agent")));
				addAgentNameMenuItems(item, "DATA_SOURCEAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to",
						currEnv.Lang.GetText("Processing agent")));
				addAgentNameMenuItems(item, "DATA_STAGINGAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Apply agent")));
				addAgentNameMenuItems(item, "DATA_APPLYAGENT", menuHandler);
				item.setEnabled(bAllDataProcesses);

				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(
						currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Start agent")));
				addAgentNameMenuItems(item, "CONTROL_STARTAGENT", menuHandler);
				item.setEnabled(bAllControlProcesses);
			}
		});
		
		// A double-click opens the definition dialog for the row's stored process definition.
		rightSide.addTableDblClickEvent(tableProcessDefs, -1 , new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem tableItem = (TableItem) event.item;
				RepoProcessDef ProcessDef = (RepoProcessDef) tableItem.getData();
				new ProcessDefItems().showProcessDefinitionDialog(ProcessDef);
			}
		});
	}

/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param text - String containing text
 */
	private void addTableTextHilight(Table table,TableItem item, int colNo, String text) {
		// Without dot splitting, the whole cell text is the center part, and left and right stay
		// empty.
		addTableTextHilight(table, item, colNo, false, "", text, "");
	}

/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param leftText - String containing text for outside dot-parts left
 * @param centerText - String containing text inside (hilited)
 * @param rightText - String containing text for outside dot-parts right
 */
	private void addTableTextHilight(Table table,TableItem item, int colNo, String leftText, String centerText, String rightText) {
		addTableTextHilight(table, item, colNo, true, leftText, centerText, rightText);
	}

/**
 * Highlight special content in table
 * @param table - table to be changed
 * @param item - item to be changed, null for whole table
 * @param colNo - number of table column
 * @param bUseParts - split the cell text at the first and last dot
 * @param leftText - String containing text for outside dot-parts left
 * @param centerText - String containing text inside (hilited)
 * @param rightText - String containing text outside dot-parts right
 */
	private void addTableTextHilight(Table table, TableItem item, int colNo, boolean bUseParts, String leftText, String centerText, String rightText) {
		// If all three texts are blank after trimming, no paint listeners are added.
		final String hilightTextLeft = leftText.trim();
		final String hilightTextCenter = centerText.trim();
		final String hilightTextRight = rightText.trim();
		if (hilightTextLeft.isEmpty() && hilightTextCenter.isEmpty() && hilightTextRight.isEmpty()) {
			return;
		}
		table.addListener(SWTHelper.SWTPaintItem, new Listener() {
			GC gc;
			Font origFont;
			Font boldFont;
			int currentX;
			int currentY;

			@Override
			public void handleEvent(Event event) {
				// Paint only the requested column, and only the given item when one is passed.
				if ((item != null && item != (TableItem) event.item) || event.index != colNo) {
					return;
				}
				TableItem item = (TableItem) event.item;
				if (item == null) {
					return;
				}
				String itemText = item.getText(colNo);
				// contains("") is true, so an empty search text makes this true for every cell.
				// With the single-text overload every cell in the column is therefore drawn here.
				if (itemText.contains(hilightTextLeft) || itemText.contains(hilightTextCenter) || itemText.contains(hilightTextRight)) {
					gc = event.gc;
					origFont = gc.getFont();
					FontData[] fontDatas = origFont.getFontData();
					for (FontData fd : fontDatas) {
						fd.setStyle(SWT.BOLD);
					}
					// A bold font is created on each paint and disposed at the end of the same
					// paint.
					boldFont = new Font(event.display, fontDatas);
					currentX = event.x;
					currentY = event.y;

					String leftPart = "";
					String centerPart = "";
					String rightPart = "";

					// For "a.b.c": left "a", right ".c", center ".b". For "a.b": left "a", right
					// ".b", center "". Without a dot, all text is center.
					if (bUseParts) {
						if (itemText.indexOf('.') > -1) {
							leftPart = itemText.substring(0, itemText.indexOf('.'));
							itemText = itemText.substring(itemText.indexOf('.'));
						}
						if (itemText.lastIndexOf('.') > -1) {
							rightPart = itemText.substring(itemText.lastIndexOf('.'));
							itemText = itemText.substring(0, itemText.lastIndexOf('.'));
						}
					}
					centerPart = itemText;

					if (leftPart.isEmpty() || hilightTextLeft.isEmpty() || !leftPart.contains(hilightTextLeft)) {
						drawText(leftPart, origFont);
					} else {
						highlightText(leftPart, hilightTextLeft);
					}
					if (centerPart.isEmpty() || hilightTextCenter.isEmpty() || !centerPart.contains(hilightTextCenter)) {
						drawText(centerPart, origFont);
					} else {
						highlightText(centerPart, hilightTextCenter);
					}
					if (rightPart.isEmpty() || hilightTextRight.isEmpty() || !rightPart.contains(hilightTextRight)) {
						drawText(rightPart, origFont);
					} else {
						highlightText(rightPart, hilightTextRight);
					}
					boldFont.dispose();
				}
			}

			// The hilight text must be non-empty, otherwise indexOf returns 0 forever. The callers
			// check for that before calling.
			private void highlightText(String text, String hilight) {
				int partStart = text.indexOf(hilight);
				while (partStart > -1) {
					String thisPart = text.substring(0, partStart);
					drawText(thisPart, origFont);
					drawText(hilight, boldFont);
					text = text.substring(partStart + hilight.length());
					partStart = text.indexOf(hilight);
				}
				drawText(text, origFont);
			}

			private void drawText(String text, Font font) {
				if (!text.isEmpty()) {
					gc.setFont(font);
					gc.drawText(text, currentX, currentY);
					// currentX advances by the width in the font just set, so the parts are drawn
					// side by side.
					currentX += gc.stringExtent(text).x;
				}
			}
		});

		// Clearing FOREGROUND stops the native text from being drawn under the custom text. This
		// happens only when the cell contains the left text, which is every cell when the left
		// text is empty.
		table.addListener(SWTHelper.SWTEraseItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ((item != null && item != (TableItem) event.item) || event.index != colNo) {
					return;
				}
				TableItem item = (TableItem) event.item;
				String itemText = item.getText(colNo);
				if (itemText.contains(hilightTextLeft)) {
					event.detail &= ~SWT.FOREGROUND;
					return;
				}
			}
		});
	}

	/***********************************************************************************/
	private void initComboItems(Composite showView, String comboPrefix)
	{
	    for(Control kid : showView.getChildren()) 
	    {
	        // Exact class comparison, so subclasses of Composite or ScrolledComposite are not
	        // searched.
	        if(kid.getClass().equals(Composite.class) || kid.getClass().equals(ScrolledComposite.class)) 
	        	initComboItems((Composite)kid, comboPrefix);	        
	        else if (kid.getClass().equals(CCombo.class)) 
	        {
	        	Object data = kid.getData();
	        	
	        	if (data != null && data instanceof String && ((String)data).startsWith(comboPrefix))
	        	{
		    		CCombo combo = (CCombo)kid;
		    		
		    		// The first call stores the original items under "Initial". Later calls
		    		// restore them, which drops any text changed since.
		    		if (combo.getData("Initial") != null)     // GetInitial
		    		{
		    			combo.setItems((String[])combo.getData("Initial")); 
		    		}
		    		else
		    			combo.setData("Initial", combo.getItems());
		    		
		    		combo.select(0);
	        	}
			}
	    }
	}

	/***********************************************************************************/
	private ArrayList<ComboCounterClass> initComboCounters(Composite showView, String comboPrefix)
	{	
		ArrayList<ComboCounterClass> ComboCounters = new ArrayList<>();
		
	    for(Control kid : showView.getChildren()) 
	    {
	        if (kid.getClass().equals(Composite.class) || kid.getClass().equals(ScrolledComposite.class)) 
	        	ComboCounters.addAll(initComboCounters((Composite)kid, comboPrefix));
	        	        
	        else if(kid.getClass().equals(CCombo.class)) 
	        {
	        	Object data = kid.getData();
	        	
	        	if (data != null && data instanceof String && ((String)data).startsWith(comboPrefix))
	        	{
		    		ComboCounterClass ComboCounter = new ComboCounterClass();
		    		
		    		ComboCounter.Id = (String)data;
		    		ComboCounter.combo = (CCombo)kid;
		    		// No selection (-1) is treated as the first item.
		    		ComboCounter.selected = ComboCounter.combo.getSelectionIndex();
		    		
		    		if (ComboCounter.selected == -1)
		    			ComboCounter.selected = 0;
		    					    		
		    		if (ComboCounter.combo.getData("Initial") != null)     // GetInitial
		    		{
		    			// Read before setItems replaces the list, so the current choice can be
		    			// found again among the restored texts.
		    			String oldText = trimCounter(ComboCounter.combo.getItem(ComboCounter.selected));
		    			
		    			String newTexts[] = (String []) ComboCounter.combo.getData("Initial");
		    			
		    			ComboCounter.combo.setItems(newTexts); 
		    			
		    			int textCount = newTexts.length;
		    			
		    			// If no restored text matches, selected keeps its earlier index and the
		    			// combo selection is not set.
		    			for(int j = 0; j < textCount; j++)
		    				if (newTexts[j].equals(oldText))
		    				{
		    					ComboCounter.selected = j;
        			    		ComboCounter.combo.select(ComboCounter.selected);  
        			    		break;
		    				}
		    		}
		    		else
		    			ComboCounter.combo.setData("Initial", ComboCounter.combo.getItems());
		    		
		    		// Taken after the restore, so there is one zeroed counter per original item.
		    		ComboCounter.itemInitials = ComboCounter.combo.getItems();   // = the initial texts
		    		ComboCounter.counters = new int[ComboCounter.itemInitials.length];
		    		
		    		ComboCounters.add(ComboCounter);
	        	}
			}
	    }

	    return ComboCounters;
	}

	/***********************************************************************************/
	private void setComboCountersInputTables(Composite showView, ArrayList<RepoInputTable> InputTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MORETABLEINPUT");
 		String tables = "";
 		
 		for (RepoInputTable InputTable : InputTables)
 		{
 			increaseComboCountersInputTable(ComboCounters, InputTable);
			// Each distinct source type and name pair is collected once into the comma list used
			// for the count.
			String testTable = InputTable.m_szSourceType + "." + InputTable.m_szSourceName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
 		
		CCombo comboTableSourceType = (CCombo) rightSide.getControl(showView, "TABLESOURCETYPE");
		
		// The count suffix is only shown when an item other than the first is selected.
		if (comboTableSourceType.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableSourceType.getText());
			// Trailing empty strings are dropped by split, so "A.X,B.Y," gives 2.
			String[] parts = tables.split(Pattern.quote(","));
			comboTableSourceType.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	

	/***********************************************************************************/
	private void increaseComboCountersInputTable(ArrayList<ComboCounterClass> ComboCounters, RepoInputTable InputTable)
	{
		// Timestamps are compared as strings and both ends are inclusive, so they must share the
		// format of getNowUTC. Item 1 is valid, item 2 is not.
		if (InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_VALID", 2);
		
		// A blank agent goes to item 1. Otherwise the agent name itself selects the item.
		if (InputTable.m_szAgentName.isEmpty())
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_AGENT", 1);
		else 
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_AGENT", InputTable.m_szAgentName);
		
		increaseComboCounter(ComboCounters, "MORETABLEINPUT_ALIAS", InputTable.m_szAliasSourceName.isEmpty() ? 1 : 2);
		
		// CCSID 0 goes to item 2. Any other value is matched by its decimal text.
		if (InputTable.m_nDefaultCCSID == 0)
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MORETABLEINPUT_CCSID", Integer.toString(InputTable.m_nDefaultCCSID));
		
		// Here an empty value counts as item 2, the reverse of the alias rule above.
		increaseComboCounter(ComboCounters, "MORETABLEINPUT_KEYS", InputTable.m_szUniqueKeyFields.isEmpty() ? 2 : 1);
	}

	/***********************************************************************************/
	private void setComboCountersReplicationRules(Composite showView, ArrayList<ConnectedTablesClass> connectedTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "TABLEREPLICATIONTYPE");
		ComboCounters.addAll(initComboCounters(showView, "MORETABLERULES"));
		
		// Tables without a rule are counted as a default rule, so every connected table adds to
		// each counter.
		RepoReplicationRule emptyReplicationRule = new RepoReplicationRule();
		
 		for (ConnectedTablesClass connectedTable : connectedTables)
 		{
 			if (connectedTable.m_ReplicationRule != null)
 				increaseComboCountersReplicationRule(ComboCounters, connectedTable.m_ReplicationRule);
 			else
 	 			increaseComboCountersReplicationRule(ComboCounters, emptyReplicationRule);
 		}
		
 		setComboCounters(ComboCounters);
 		
 		CCombo comboTableReplicationTypes = (CCombo) rightSide.getControl(showView, "TABLEREPLICATIONTYPE");
 		
 		// "all" is inserted at index 1 only after the counters are written, so the counted indices
 		// refer to the list without it. If the first item is selected, the selection moves to
 		// "all".
 		comboTableReplicationTypes.add(currEnv.Lang.GetText("all"), 1);
 		
 		if (comboTableReplicationTypes.getSelectionIndex() == 0)
	 		comboTableReplicationTypes.select(1);
	}	

	/***********************************************************************************/
	private void increaseComboCountersReplicationRule(ArrayList<ComboCounterClass> ComboCounters, RepoReplicationRule ReplicationRule)
	{
		// A blank or whitespace-only type becomes ' ', which maps to index 2. A letter not in the
		// list gives -1 and is not counted.
		char ReplicationType = ReplicationRule.m_szReplicationType.trim().isEmpty() ? ' ' : ReplicationRule.m_szReplicationType.charAt(0);
		
		// the position of the type letter is the index of its combo item
		int index = "## ABICEJW".indexOf(ReplicationType);
		
		if (index > -1)
			increaseComboCounter(ComboCounters, "TABLEREPLICATIONTYPE", index);	
		
		// charAt(0) requires a non-empty flag. Anything but 'N' counts as item 1.
		increaseComboCounter(ComboCounters, "MORETABLERULES_ALLUPDATE", ReplicationRule.m_szFullUpdate.charAt(0) == 'N' ? 2 : 1);
				
		// Conflict detection counts as present if any of the three flags is set.
		boolean bHasConflictDetection = !ReplicationRule.m_szInsertConfDtctFlag.isEmpty();
		bHasConflictDetection |= !ReplicationRule.m_szUpdateConfDtctFlag.isEmpty();
		bHasConflictDetection |= !ReplicationRule.m_szDeleteConfDtctFlag.isEmpty();
		
		increaseComboCounter(ComboCounters, "MORETABLERULES_CONFLICT", bHasConflictDetection ? 1 : 2);	
	}

	/***********************************************************************************/
	private void setComboCountersOutputTables(Composite showView, ArrayList<RepoOutputTable> OutputTables)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MORETABLEOUTPUT");
 		String tables = "";
 		
 		for (RepoOutputTable OutputTable : OutputTables)
 		{
 			increaseComboCountersOutputTable(ComboCounters, OutputTable);
			String testTable = OutputTable.m_szOutputTable + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
 		
		CCombo comboTableOutputTarget = (CCombo) rightSide.getControl(showView, "TABLEOUTPUTTARGET");
		
		if (comboTableOutputTarget.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableOutputTarget.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableOutputTarget.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	

	/***********************************************************************************/
	private void increaseComboCountersOutputTable(ArrayList<ComboCounterClass> ComboCounters, RepoOutputTable OutputTable)
	{
		if (OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_VALID", 2);
		
		if (OutputTable.m_nDefaultCCSID == 0)
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CCSID", Integer.toString(OutputTable.m_nDefaultCCSID));
		
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_KEYS", OutputTable.m_szUniqueKeyFields.isEmpty() ? 2 : 1);

		// 'V' or 'Y' gives item 1, 'C' item 2, and anything else item 3.
		int nSelect = 3;
		if (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'V' || OutputTable.m_szSupEmptyRowIns.charAt(0) == 'Y')
			nSelect = 1;
		else if (OutputTable.m_szSupEmptyRowIns.charAt(0) == 'C')
			nSelect = 2;
			
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_SUPPRESS", nSelect);	
		
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_CASCDEL", OutputTable.m_szDeleteCascadeInDB.charAt(0) == 'N' ? 2 : 1);	
		increaseComboCounter(ComboCounters, "MORETABLEOUTPUT_BULKCLEAR", OutputTable.m_szClearDataPreBulk.charAt(0) == 'N' ? 2 : 1);	
	}

	/***********************************************************************************/
	private void setComboCountersInputFields(Composite showView, ArrayList<RepoInputField> InputFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MOREFIELDINPUT");
 		String tables = "";
 		
 		for (RepoInputField InputField : InputFields)
 		{
 			increaseComboCountersInputField(ComboCounters, InputField);
			String testTable = InputField.m_szSourceName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
		
		CCombo comboTableSourceType = (CCombo) rightSide.getControl(showView, "FIELDSOURCETYPE");
		
		if (comboTableSourceType.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableSourceType.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableSourceType.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	

	/***********************************************************************************/
	private void increaseComboCountersInputField(ArrayList<ComboCounterClass> ComboCounters, RepoInputField InputField)
	{
		if (InputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && InputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0 )
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_VALID", 1);
		else
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_VALID", 2);
		
		if (InputField.m_nFieldCCSID == 0)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_CCSID", 2);
		else
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_CCSID", Integer.toString(InputField.m_nFieldCCSID));
		
		RepoInputTable InputTable = getInputTableFrom(InputField);
		
		if (InputTable != null)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_ISKEY", (InputTable.m_szUniqueKeyFields + ",").contains(InputField.m_szFieldName + ",") ? 1 : 2);
		
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_ACTIVE", InputField.m_szFieldActive.charAt(0) == 'N' ? 2 : 1);
		// An odd field type counts as nullable (item 1), an even one as not.
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_NULLABLE", InputField.m_nFieldType % 2 == 0 ? 2 : 1);
		
		// One field may add to several type items.
		ArrayList<String> typeDesc = describeFieldType(InputField.m_nFieldType);		
		
		for (String type : typeDesc)
			increaseComboCounter(ComboCounters, "MOREFIELDINPUT_TYPE", currEnv.Lang.GetText(type));
		
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_REDEF", InputField.m_szRedefineOfField.isEmpty() ? 2 : 1);
		increaseComboCounter(ComboCounters, "MOREFIELDINPUT_OCCURS", InputField.m_szWithInTable.isEmpty() ? 2 : 1);
	}

	/***********************************************************************************/
	private void setComboCountersReplicationLinkages(Composite showView, ArrayList<ConnectedFieldsClass> connectedFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "FIELDREPLICATIONCOND");
		ComboCounters.addAll(initComboCounters(showView, "MOREFIELDREPLCOND"));
		ComboCounters.addAll(initComboCounters(showView, "FIELDREPLICATIONPROC"));
		
 		for (ConnectedFieldsClass connectedField : connectedFields)
 		{
 			RepoReplicationLinkage ReplicationLinkage = connectedField.m_ReplicationLinkage;
 		
 			increaseComboCountersReplicationLinkage(ComboCounters, ReplicationLinkage);
 		}
		
 		setComboCounters(ComboCounters);
 		
 		CCombo comboFieldReplicationCond = (CCombo) rightSide.getControl(showView, "FIELDREPLICATIONCOND");
 		
 		// Same ordering as for the rule types: counts first, then "all" goes in at index 1.
 		comboFieldReplicationCond.add(currEnv.Lang.GetText("all"), 1);
 		
 		if (comboFieldReplicationCond.getSelectionIndex() == 0)
	 		comboFieldReplicationCond.select(1);

 		CCombo comboFieldReplicationProc = (CCombo) rightSide.getControl(showView, "FIELDREPLICATIONPROC");
 		
 		comboFieldReplicationProc.add(currEnv.Lang.GetText("all"), 1);
	 		
 		if (comboFieldReplicationProc.getSelectionIndex() == 0)
 			comboFieldReplicationProc.select(1);
	}	

	/***********************************************************************************/
	private void increaseComboCountersReplicationLinkage(ArrayList<ComboCounterClass> ComboCounters, RepoReplicationLinkage ReplicationLinkage)
	{
		// Only the first entry whose value equals the condition type is counted. A type with no
		// entry adds nothing.
		for (replicationConditionString condition : replicationConditionStrings)
		{
			if (condition.value == ReplicationLinkage.m_nConvertCondType)
			{
				increaseComboCounter(ComboCounters, "FIELDREPLICATIONCOND", currEnv.Lang.GetText(condition.condition));	
				break;
			}
		}
		
		// The scope is only counted for linkages whose condition type is positive.
		if (ReplicationLinkage.m_nConvertCondType > 0)
		{
			char ConvertCondScope = ReplicationLinkage.m_szConvertCondScope.isEmpty() ? ' ' : ReplicationLinkage.m_szConvertCondScope.charAt(0);
			
			// Index 0 is the '#' placeholder. Blank or unknown scopes give 0 or -1 and are skipped
			// by the check below.
			int scope = "#CFRT".indexOf(ConvertCondScope);
			
			if (scope > 0)
				increaseComboCounter(ComboCounters, "MOREFIELDREPLCOND_SCOPE", scope);
		}
		
		// each byte of the processing type holds one conversion
		int nConvertProcType = ReplicationLinkage.m_nConvertProcType;
		
		while (nConvertProcType > 0)
		{
			// Each byte of the processing type is one conversion code, taken from the low byte
			// upward. For example, 0x0203 first counts code 3 and then code 2.
			int nthisConvertProcType = nConvertProcType % 0x100;
			
			for (int n = 0; n < RepoProcParmDialog.szProcessingTypeArray.length; n++) 
			{
				if (nthisConvertProcType == AgentCommunication.parseInt(RepoProcParmDialog.szProcessingTypeArray[n][1])) 
				{
					String conversion = RepoProcParmDialog.szProcessingTypeArray[n][0];
					
					increaseComboCounter(ComboCounters, "FIELDREPLICATIONPROC", conversion);
					
					// Walks back from the matched row to the nearest row coded "-1" and counts
					// that row's text too. The walk stops at row 2, so rows 0 and 1 are never
					// counted this way.
					for (int k = n; k >= 2; k--) 
					{
						if (RepoProcParmDialog.szProcessingTypeArray[k][1].equals("-1")) 
						{
							conversion = RepoProcParmDialog.szProcessingTypeArray[k][0];
							
							increaseComboCounter(ComboCounters, "FIELDREPLICATIONPROC", conversion);
							break;
						}
					}
					break;
				}
			}
			
			nConvertProcType /= 0x100;
			
			// A remaining low byte of 1 ends the scan without being looked up. For example, 0x0105
			// counts only code 5.
			if (nConvertProcType % 0x100 == 1)
				break;
		}
	}

	/***********************************************************************************/
	private void setComboCountersOutputFields(Composite showView, ArrayList<RepoOutputField> OutputFields)
	{
		ArrayList<ComboCounterClass> ComboCounters = initComboCounters(showView, "MOREFIELDOUTPUT");
 		String tables = "";
 		
 		for (RepoOutputField OutputField : OutputFields)
 		{
 			increaseComboCountersOutputField(ComboCounters, OutputField);
			String testTable = OutputField.m_szOutputTableName + ",";
			
			if (!tables.contains(testTable))
				tables += testTable;
 		}
		
 		setComboCounters(ComboCounters);
		
		CCombo comboTableOutputTarget = (CCombo) rightSide.getControl(showView, "FIELDOUTPUTTARGET");
		
		if (comboTableOutputTarget.getSelectionIndex() != 0)
		{
			String text = trimCounter(comboTableOutputTarget.getText());
			String[] parts = tables.split(Pattern.quote(","));
			comboTableOutputTarget.setText(text + " [" + Integer.toString(parts.length) + "]");
		}
	}	

	private void increaseComboCountersOutputField(ArrayList<ComboCounterClass> ComboCounters, RepoOutputField OutputField)
	{
		// Validity is inclusive at both ends. Index 1 counts as valid, 2 otherwise.
		if ( OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0  )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_VALID" ,1);
		}
		else
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_VALID" ,2);
		}
	
		if ( OutputField.m_nFieldCCSID == 0 )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_CCSID" ,2);
		}
		else
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_CCSID" ,Integer.toString(OutputField.m_nFieldCCSID));
		}

		RepoOutputTable OutputTable = getOutputTableFrom(OutputField);
		if ( OutputTable != null )
		{
			// The trailing commas keep a name from matching the start of a longer key field, e.g.
			// "ID," is not found in "IDX,".
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_ISKEY" ,(OutputTable.m_szUniqueKeyFields+",").contains(OutputField.m_szOutputFieldName+",") ? 1:2);			
		}

		// The active flag must not be empty; "N" counts as item 2.
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_ACTIVE" ,(OutputField.m_szFieldActive.charAt(0)=='N') ?2:1);
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_NULLABLE" ,(OutputField.m_nFieldType % 2 == 0)?2:1);
		ArrayList<String> typeDesc = describeFieldType(OutputField.m_nFieldType);
		for ( String type: typeDesc )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_TYPE" ,currEnv.Lang.GetText(type));
		}
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_REDEF" ,OutputField.m_szRedefineOfField.isEmpty() ?2:1);
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_OCCURS" ,OutputField.m_szWithInTable.isEmpty() ?2:1);
	}

	private void setComboCounters(ArrayList<ComboCounterClass> ComboCounters)
	{
		// Item 0 keeps its text and is never removed.
		setComboCounters (ComboCounters, 1);
	}

	private void setComboCounters(ArrayList<ComboCounterClass> ComboCounters, int startItem)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			int count = ComboCounter.counters.length;
			for (int i=startItem; i < count; i++ )
			{
				ComboCounter.combo.setItem(i, ComboCounter.itemInitials[i] + " [" + Integer.toString(ComboCounter.counters[i]) + "]");
		
			}

			// The selection is made by index before the unmatched entries are removed.
			if ( ComboCounter.selected > 0 )
			{
				ComboCounter.combo.select(ComboCounter.selected);
				ComboCounter.combo.setText(ComboCounter.combo.getItem(ComboCounter.selected));
			}

			// drop entries that no element matched
			for (int i=startItem; i < ComboCounter.combo.getItemCount();  )
			{
				if ( getCounter(ComboCounter.combo.getItem(i)) <= 0 )
				{
					// i is not increased after a removal, because the next item moves into this
					// index.
					ComboCounter.combo.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
	}

	private void increaseComboCounter(ArrayList<ComboCounterClass> ComboCounters, String Id, String itemText)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			if ( Id.equals(ComboCounter.Id) )
			{
				int count = ComboCounter.itemInitials.length;
				for (int i=0; i < count; i++ )
				{
					String text = ComboCounter.itemInitials[i];
					while  (text.startsWith (" "))
					{
						text = text.substring(1);
					}

					// Leading spaces are stripped first, then an item matches on its whole text or
					// on the text followed by a space, so "12" matches "12 abc" but not "123".
					// Only the first matching item is counted.
					if ( text.equals(itemText) || text.startsWith(itemText + " ") )
					{
						ComboCounter.counters[i] += 1;
						return;
					}
				}
			}
		}
	}

	private void increaseComboCounter(ArrayList<ComboCounterClass> ComboCounters, String Id, int item)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			if ( Id.equals(ComboCounter.Id) )
			{
				// item must lie within counters. Only the first combo with this Id is counted.
				ComboCounter.counters[item] += 1;
				break;
			}
		}
	}

	private String trimCounter(String text)
	{
		int pos = text.indexOf(" [");
		if ( pos > -1 )
		{
			text = text.substring(0,pos);
		}

		return text;
	}

	// reads the count written as " [n]" behind an item text, -1 if there is none
	private int getCounter(String text)
	{
		int pos = text.indexOf(" [");
		if ( pos > -1 )
		{
			return AgentCommunication.parseInt(text.substring(pos+2));
		}

		return -1;
	}	
}
