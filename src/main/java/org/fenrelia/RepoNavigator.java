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
}
