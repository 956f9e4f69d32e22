/*
 * Edits one of up to four processing settings of a replication linkage in a right-side sub dialog.
 * The constructor unpacks the linkage's packed type code and bracketed parameter text into four
 * slots via splitSettings, then copies the edited slot into Props as SettingType and SettingParm.
 * showDialog builds a type/subtype section; the chosen row of szProcessingTypeArray selects,
 * through its column 4, a fillDataTable_* method that parses the slot's stored parameter into
 * table rows. Each of those methods installs a Modify listener that rebuilds SettingParm and
 * enables Save through getSaveNeeded. On Save, mergeSettings packs the slots back into the
 * linkage, and static helpers open nested editors that each return an edited string.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import java.util.regex.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.List;
import java.util.Arrays;
import org.eclipse.swt.widgets.Button;

/*
 * Dialog that edits a replication processing parameter: the processing type and subtype
 * selectors, the bottom buttons and the additional-data section.
 */
public class RepoProcParmDialog
{
	// -- Local Values --------------------------------------------------

	static final int EDITINGTYPE_CONDITION = 0;
	/**
	 * Editing types. splitSettings and mergeSettings only test nEditingType against 0: 0 means the
	 * condition text m_szConvertCondParm3, kept as "type -> parm"; any other value, such as this
	 * 1, means the pair m_nConvertProcType / m_szConvertProcParms.
	 */
	static final int EDITINGTYPE_PROCESSING = 1;
	
	/**
	 * These initializers run on every construction, before the constructor body. That includes the
	 * temporary instances made by getContentTexts and checkProcessingType, so each instance reads
	 * the environment and prepares a sub dialog.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	/**
	 * The dialog that was active before this one; the exit listener hands it to removeDialog so
	 * the previous dialog comes back when this one closes.
	 */
	final Composite dialogSave = currEnv.ActiveDialog;
	/**
	 * The 3 given here matches the span used by every header, line and expand bar that this class
	 * adds to the dialog.
	 */
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter",3,true,false);
	final String szMainFontName = currEnv.fontName;

	/**
	 * The edited object. Every method casts it to RepoReplicationLinkage; the no-source checks
	 * also test it with instanceof first.
	 */
	final Object ThisRepoObject;
	/**
	 * The editing type, 0 or 1 as described at EDITINGTYPE_PROCESSING; it decides which linkage
	 * fields splitSettings reads and mergeSettings writes.
	 */
	final int nEditingType;
	/**
	 * The 1-based slot being edited, normally 1 to 4. The slot arrays are indexed with nSetting -
	 * 1, so slot 1 uses nSettingType[0] and szSettingParm[0].
	 */
	final int nSetting;

	/**
	 * Fixed height of the expand bar holding the type and subtype rows. The additional-data bar
	 * starts at 100 and each filler later resizes it to its content.
	 */
	final int nDialogHeight = 400;
	
	/**
	 * Column size specs passed to rightSide.sizeTable. The two-value form is used for label/value
	 * tables, the three-value form for data tables that also have an icon or click column 2.
	 */
	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };
	final double[] dbColumnSizes3Cols = { 0.25, 0.75, 16.0 };
	final double[] dbColumnSizes4Cols = { 0.25, 0.75, 16.0, 16.0 };

	/**
	 * Edit icon shown in column 2 of rows whose column-2 click opens an editor.
	 */
	final Image editImage = RightSide.getImage("edit_16x16.png", 16);

	/**
	 * Static flag raised by the code combo's focus listener in fillDataTable_CallREXX while it
	 * empties and refills the combo. The table's modify handler returns early while it is set, so
	 * the refill does not count as a user choice.
	 */
	static boolean bIgnoreModifiy = false;

	/**
	 * Working state of the edited slot. SettingType holds a decimal type code and SettingParm the
	 * parameter text; the same object also caches field lists and, for the code filler, REXXCode.
	 * Listeners write here, getSaveNeeded compares it with the slot arrays, and mergeSettings
	 * reads it on Save.
	 */
	Properties Props = new Properties();
	/**
	 * The four slots unpacked by splitSettings. nSettingType holds one byte of the linkage's type
	 * code each, with 0 turned into 1 (plain conversion); szSettingParm holds the matching
	 * bracketed parameter with its brackets removed.
	 */
	int[] nSettingType = new int[4];
	String[] szSettingParm = new String[4];

	/**
	 * Labels currently chosen in the type and subtype combos. fillExpandItemData and
	 * getAdditionalDataIndex read these fields rather than the combos; szActualSubType is empty
	 * when the type has no subtypes.
	 */
	String szActualType = "";
	String szActualSubType = "";

	// Constructor

	public RepoProcParmDialog(Object RepoObject, int nEditingType, int nSetting)
	{
		this.ThisRepoObject = RepoObject;
		this.nEditingType = nEditingType;
		this.nSetting = nSetting;
		// splitSettings must run first because it fills the slot arrays read on the next two
		// lines. Props therefore starts equal to the stored slot, so getSaveNeeded reports no
		// change until the user edits something.
		splitSettings();
		Props.setProperty("SettingType", Integer.toString(nSettingType[nSetting - 1]));
		Props.setProperty("SettingParm", szSettingParm[nSetting - 1]);
	}

	// -- Private functions ---------------------------------------------

	// Private function to get a field list for the source.
	//
	private String[] getFieldList()
	{
		// Returns the input field names of the linkage's input source. After the first repository
		// read the array is cached in Props under InputFieldList; Properties is a Hashtable, so
		// put accepts a non-string value.
		String[] szFieldList = (String[]) Props.get("InputFieldList");

		// Only a missing cache entry triggers the repository read.
		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			// The query is keyed by the linkage's group, input source type and name, and by the
			// input validity range.
			ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szInputSourceType,
				 ThisLinkage.m_szInputSourceName, 0,"",ThisLinkage.m_szInputValidFrom,ThisLinkage.m_szInputValidUntil);

			// A null repository result caches nothing and returns null, so the next call queries
			// again.
			if (Fields != null)
			{
					szFieldList = new String[Fields.size()];

					// Keeps the repository order; the same order appears in the combos and trees
					// fed from this list.
					for (int nField = 0; nField < Fields.size(); nField++)
					{
						RepoInputField Field = Fields.get(nField);
						szFieldList[nField] = Field.m_szFieldName;
				   }
					Fields.clear();
					Props.put("InputFieldList", szFieldList);
					return szFieldList;
			}
		}

		return szFieldList;
	}

	// Private function to get the output field list for the target
	//
	private String[] getOutputFieldList()
	{
		// Output-side counterpart of getFieldList. It lists the fields of the output target table
		// in the output validity range and caches them under OutputFieldList.
		String[] szFieldList = (String[]) Props.get("OutputFieldList");

		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szOutputTargetName,
				 ThisLinkage.m_szOutputTableName, 0,"",ThisLinkage.m_szOutputValidFrom,ThisLinkage.m_szOutputValidUntil);

			// As on the input side, a null result is not cached.
			if (Fields != null)
			{
					szFieldList = new String[Fields.size()];

					for (int nField = 0; nField < Fields.size(); nField++)
					{
						RepoOutputField Field = Fields.get(nField);
						szFieldList[nField] = Field.m_szOutputFieldName;
				   }
					Fields.clear();
					Props.put("OutputFieldList", szFieldList);
					return szFieldList;
			}
		}

		return szFieldList;
	}
	
	// Private function to get the output field list for the target, only fields whose linkage
	// has a real input field (no *TABIND= or *NOSOURCE* source)
	//
	private String[] getOutputFieldListWithRealInputConnection()
	{
		// Builds the output field names whose linkage reads from a real input field; the result is
		// cached under its own Props key, separately from the plain output list.
		String[] szFieldList = (String[]) Props.get("OutputFieldListWithRealInputConnection");

		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			// All fields of the output table, in repository order.
			ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szOutputTargetName,
				 ThisLinkage.m_szOutputTableName, 0,"",ThisLinkage.m_szOutputValidFrom,ThisLinkage.m_szOutputValidUntil);
			
			// All linkages into the same target table that share this linkage's output validity
			// start. They are used to find the input that feeds each output field.
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.getKfOnly
					(ThisLinkage.m_szGroupId, "", "", ThisLinkage.m_szOutputTargetName, ThisLinkage.m_szOutputTableName,
					  "", "", "", ThisLinkage.m_szOutputValidFrom);

			ArrayList<String> listFields = new ArrayList<String>();

			// If either repository list is null, nothing is cached and szFieldList stays null.
			if ((Fields != null) && (Linkages != null))
			{
				for (int nField = 0; nField < Fields.size(); nField++)
				{
					RepoOutputField Field = Fields.get(nField);

					// Only the first linkage that names the output field decides. The field is
					// listed when that linkage's input does not start with *TABIND= or *NOSOURCE*,
					// and output fields with no linkage are left out. Example: fields A (input
					// CUSTNO) and B (input *NOSOURCE*) yield just A.
					for (RepoReplicationLinkage Linkage : Linkages)
					{
						if (Linkage.m_szOutputFieldName.equals(Field.m_szOutputFieldName))
						{
						   if (!Linkage.m_szInputFieldName.startsWith("*TABIND=") &&
							   !Linkage.m_szInputFieldName.startsWith("*NOSOURCE*"))
							   listFields.add(Field.m_szOutputFieldName);
						   break;
					    }
				    }
				}

				// The list keeps the order of the output fields, not the order of the linkages.
				szFieldList = listFields.toArray(new String[listFields.size()]);

				Fields.clear();
				Linkages.clear();
				Props.put("OutputFieldListWithRealInputConnection", szFieldList);
				
				return szFieldList;
			}
		}

		return szFieldList;
	}
	
	// -- Creator --------------------------------------------------------------------
	
	static RepoProcParmDialog prepareDialog(Object RepoObject, int nEditingType, int nSetting)
	{
		// Factory used by callers; it does the same as the constructor.
		return new RepoProcParmDialog(RepoObject,nEditingType,nSetting);
		
	}
	
	// -- Show the dialog. Out: [bDataChanged] ---------------------
	
	public boolean showDialog()
	{
		// The clone is the baseline for two things: the rollback when the user answers No on
		// Cancel, and the changed test returned below.
		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
		RepoReplicationLinkage OriginalLinkage = ThisLinkage.clone();
	
		// Let's build the dialog ...
		//
		rightSide.MakeHeader(dialog,
				Dashboard.getEnvironment().Lang.GetText("Editing the processing parameter for a replication"),
				SWT.CENTER,3);

		// Lines and headers span 3, matching the width passed to prepareSubDialog.
		rightSide.MakeLine(dialog,3);

		// The type section must be built first. It creates TABLE_TYPE, TABLE_SUBTYPE and possibly
		// the additional-data section, and its listeners look up SAVEBUTTON by name, which
		// createDialogBottom adds afterwards.
		createSectionProcessingType(dialog,ThisLinkage,OriginalLinkage);				
		createDialogBottom(dialog,ThisLinkage,OriginalLinkage);
				
		// The shown dialog is given the height 600.
		rightSide.showDialog(dialog, true, 0, 600);

		// Compares the linkage with the clone taken on entry. Answering No on Cancel restores the
		// clone's values, and an unchanged Save writes the same values back, so both yield false.
		return !ThisLinkage.equals(OriginalLinkage);
	}
	
	// -- Create Section Processing Type -----------------------------------
	
	private void createSectionProcessingType(Composite dialog, RepoReplicationLinkage ThisLinkage, RepoReplicationLinkage OriginalLinkage)
	{
		// Expand bar composite of fixed height nDialogHeight that holds the type and subtype
		// tables.
		Composite compositeProcessingType = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, nDialogHeight);

		// One-row table. Column 0 shows the label and column 1 later receives the type combo.
		Table tableType = rightSide.MakeTable(compositeProcessingType,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_TYPE");
		tableType.setLinesVisible(true);
		tableType.setHeaderVisible(false);
		rightSide.sizeTable(tableType, dbColumnSizes2Cols);

		TableItem itemType = rightSide.MakeTableItem(tableType, SWT.NONE, new String[]
		{ Dashboard.getEnvironment().Lang.GetText("Type"), "", "" });
		// Column 1 of each data row uses the bold main font, the convention shared by all data
		// tables in this class.
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// The subtype table is hidden by fillProcessingSubTypes whenever the chosen type has no
		// subtype rows.
		Table tableSubType = rightSide.MakeTable(compositeProcessingType,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_SUBTYPE");
		tableSubType.setLinesVisible(true);
		tableSubType.setHeaderVisible(false);
		rightSide.sizeTable(tableSubType, dbColumnSizes2Cols);

		TableItem itemSubType = rightSide.MakeTableItem(tableSubType, SWT.NONE, new String[]
		{ Dashboard.getEnvironment().Lang.GetText("Subtype"), "", "" });
		itemSubType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	  
		// EXPANDITEM_TYPE is the name fillProcessingSubTypes uses to find this item and resize it
		// when the subtype table is shown or hidden.
		rightSide.setExpandItem(compositeProcessingType, -1, Dashboard.getEnvironment().Lang.GetText("Processing Type"), null,
				"EXPANDITEM_TYPE", true);
		
		// The subtype combo is created empty before the type combo, because fillProcessingTypes
		// wires its selection listener to refill this combo.
		final CCombo comboSubTypes = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableSubType, itemSubType, 1, SWT.READ_ONLY, null, 0);
		// fillProcessingTypes also sets szActualType, which must be known before the subtype rows
		// and the data section are built below.
		final CCombo comboTypes = fillProcessingTypes(tableType, itemType, 1, ThisLinkage, comboSubTypes);
		
		// Both indexes come from the stored slot type via szProcessingTypeArray: column 2 gives
		// the group (the type combo position) and column 3 the position inside the group, -1 when
		// the type is a group of its own. Example: type 20 (Addition) gives 4 and 1.
		int nIndexType = getProcessingTypeComboIndexFromLinkage(ThisLinkage);
		int nIndexSubType = getProcessingSubTypeComboIndexFromLinkage(ThisLinkage);
		
		// szActualSubType must be set before fillProcessingSubTypes. That call passes
		// bResetSubType false and uses the current labels to choose the data filler, so an empty
		// label here would pick the group's own filler.
		if (nIndexSubType != -1)
			szActualSubType = getProcessingSubTypeNameFromComboIndex(nIndexType, nIndexSubType);
		
		// Fills the subtype combo, shows or hides the subtype table and builds the matching data
		// section for the stored slot.
		fillProcessingSubTypes(comboSubTypes,nIndexType,false);
		
		if (nIndexSubType != -1)
		{
			// Select the subtype once the combo has been filled
			comboSubTypes.getDisplay().timerExec(50,new Runnable()
			{
				public void run() 
				{
					comboSubTypes.select(nIndexSubType);
					comboSubTypes.setText(szActualSubType);
				}
			});
		}
		
		// Whenever a cell in either table changes, this recomputes the numeric setting type from
		// the visible combo texts and stores it in Props. Save is then enabled only if
		// getSaveNeeded sees a difference from the stored slot.
		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{		
				if (event.type == SWT.Modify)
				{
					String szType = comboTypes.getText();
					String szSubType = "";

					// A hidden subtype table means the chosen type has no subtypes, so the subtype
					// combo's leftover text is ignored.
					if (comboSubTypes.isVisible())
						szSubType = comboSubTypes.getText();

					
					// Examples: Numeric functions with Addition gives 20; Set a value with no
					// subtype gives 2.
					int nActSettingType = getRepositorySettingTypeFromTypes(szType, szSubType);
					Props.setProperty("SettingType", Integer.toString(nActSettingType));

					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}
			}
		};

		// Both tables report to the same listener, so a change in either one refreshes
		// SettingType.
		rightSide.addModifyListeners(tableType,saveTestListener);
		rightSide.addModifyListeners(tableSubType,saveTestListener);
	}
	
	// -- Create Dialog Buttons ----------------------
	
	private void createDialogBottom(Composite dialog, RepoReplicationLinkage ThisLinkage, RepoReplicationLinkage OriginalLinkage)
	{
		// -- Bottom-Button Line
		
		rightSide.MakeLine(dialog,3);
	
		// Shared by Cancel and Save; the data string set on each button ("CANCELBUTTON" or
		// "SAVEBUTTON") tells them apart.
		Listener exitListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					
					String szActSettingType = Props.getProperty("SettingType");
					String szActSettingParm = Props.getProperty("SettingParm");
					
					// SettingType is always written as a decimal string, first by the constructor
					// and then by the type listener.
					int nActSettingType = Integer.parseInt(szActSettingType);
					
					// An empty parameter for type 2 (Set a value) is turned into an empty quoted
					// string, the same conversion mergeSettings applies when it stores the slot.
					if ((nActSettingType == 2) && (szActSettingParm.isEmpty()))
						szActSettingParm = "\"\"";
					
					boolean bSave = false;
					boolean bChanged = (nActSettingType != nSettingType[nSetting - 1]) ||
									   (!szActSettingParm.equals(szSettingParm[nSetting - 1]));
					
					// The decision rests on getSaveNeeded, which compares Props with the stored
					// slot.
					bChanged = getSaveNeeded();

					if (bChanged)
					{
						// Cancel with changes asks the user. Cancel keeps the dialog open; Yes
						// saves as if Save had been pressed; No copies the clone's values back
						// into the linkage.
						if (event.widget.getData().equals("CANCELBUTTON"))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.CANCEL
									| SWT.ICON_QUESTION);

							String szMsg = Dashboard.getEnvironment().Lang.GetText("The processing parameter was changed. Do you want to save it before exiting?");

							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();

							if (rc == SWT.CANCEL)
							{
								dialog.getShell().setFocus();
								return;
							}
							if (rc == SWT.YES)
								bSave = true;
							else if (rc == SWT.NO)
								ThisLinkage.copyValuesFrom(OriginalLinkage);

						}
						else
							bSave = true;
					}

					// Before merging, checkForOutOfBlueProblems checks a no-source linkage whose
					// first slot becomes plain conversion. If slot 2 would then reference an input
					// field, mergeSettings is told not to close the gap into slot 1.
					if (bSave)
					{
						boolean bProblemFound = checkForOutOfBlueProblems();
						mergeSettings(true,!bProblemFound);
					}
					// Reached for Save, Yes, No and an unchanged Cancel; only the Cancel answer in
					// the message box returns before this line.
					rightSide.removeDialog(dialog, dialogSave);
					break;

				default:
					break;
				}
			}
		};
		
		// Normal layout: Cancel, an invisible text and Save fill the dialog's three columns. The
		// DUMMY_TEXT control is also used by fillDataTable_SqlLookup as a scratch field for the
		// connection-string choosers.
		if (!currEnv.fInExpose)
			{
			rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Cancel"),exitListener,"CANCELBUTTON");
			
			Text dummyText = rightSide.MakeEdit(dialog,"","DUMMY_TEXT",10);
			dummyText.setVisible(false);
			
			rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Save"),exitListener,"SAVEBUTTON");			
		}
		else
			{
			// Compact layout. The hidden text is still created so that fillDataTable_SqlLookup can
			// find DUMMY_TEXT, and both buttons sit in a right-aligned two-column group.
			Text dummyText = rightSide.MakeEdit(dialog,"","DUMMY_TEXT",10);
			dummyText.setVisible(false);
			dummyText.setLayoutData(new GridData(SWT.LEFT,SWT.TOP, false, false));
			
			Composite buttonSpace = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), SWT.NONE, 2);
			GridData data = new GridData(SWT.RIGHT, SWT.TOP, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.RIGHT;
			buttonSpace.setLayoutData(data);
			
			rightSide.MakePush(buttonSpace,Dashboard.getEnvironment().Lang.GetText("Cancel"),exitListener,"CANCELBUTTON");			
			
			rightSide.MakePush(buttonSpace,Dashboard.getEnvironment().Lang.GetText("Save"),exitListener,"SAVEBUTTON");
		}
		
		// Save starts disabled; only the Modify listeners enable it, after a real change.
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"),false);
	}
	
	// --- Handle Expand Item with further Processing Data --------------------------

	void addExpandItemData()
	{
		// Rebuilds the additional-data section for the current labels; callers remove any old
		// section first.
		fillExpandItemData();
	}
	
	void removeExpandItemData()
	{
		// Disposes the additional-data expand item, found by its name EXPANDITEM_DATA, if it
		// exists and is not already disposed.
		BOSExpandItem expItem = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");

		if ((expItem != null) && (!expItem.isDisposed()))
			expItem.dispose();
	}
	
	void fillExpandItemData()
	{
		// Does nothing until both type tables exist.
		Table tableType = (Table) rightSide.getControl(dialog, "TABLE_TYPE");
		Table tableSubType = (Table) rightSide.getControl(dialog, "TABLE_SUBTYPE");

		if ((tableType == null) || (tableSubType == null))
			return;	

		// Uses the remembered labels, not the combos, so it works right after a selection listener
		// has updated them.
		String szProcessingType = szActualType;
		String szProcessingSubType = szActualSubType;

		// Column 4 of the matching szProcessingTypeArray row; 0 when no row matches.
		int nAdditionalDataDialogIndex = getAdditionalDataIndex(szProcessingType,szProcessingSubType);	

		// A new expand bar composite is created on every call; the callers dispose the previous
		// EXPANDITEM_DATA first via removeExpandItemData.
		Composite compositeAdditionalData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100);

		Table tableData;
		
		// Some data dialogs need a third column
		switch (nAdditionalDataDialogIndex)
		{
		// The listed filler indexes use column 2 of the data table for an icon or a click action,
		// so their table gets a third column.
		case 2:
		case 4:
		case 5:
		case 24:
		case 25:
		case 26:
		case 27:
		case 30:
		case 31:
		case 32:

			tableData = rightSide.MakeTable(compositeAdditionalData,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "", "" }, 3, "TABLE_DATA");
			rightSide.sizeTable(tableData, dbColumnSizes3Cols);
			break;

		default:
			
			tableData = rightSide.MakeTable(compositeAdditionalData,SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] { "", "" }, 3, "TABLE_DATA");
			rightSide.sizeTable(tableData, dbColumnSizes2Cols);
			break;
		}
		
		tableData.setLinesVisible(true);
		tableData.setHeaderVisible(false);

		// The item is named EXPANDITEM_DATA; every filler looks it up by that name to resize it
		// after building its rows.
		rightSide.setExpandItem(compositeAdditionalData, -1, Dashboard.getEnvironment().Lang.GetText("Additional information"),
								null, "EXPANDITEM_DATA", true);
		
	   // Fill the additional data fields
		
		switch (nAdditionalDataDialogIndex)
		{
		// Dispatch on column 4 of szProcessingTypeArray. Several types share a filler: 19 serves
		// Substr and the bit/hex string types, 28 both UTC conversions, 33 every comparison. Index
		// 0 and unknown indexes leave the section empty. Here 1 is Set a value and 12 is HEX; both
		// use the full expression-type table.
		case 1:
		case 12:
			fillDataTable_SetValue();
			break;

		case 2:
			fillDataTable_CallREXX();
			break;

		case 3:
			fillDataTable_FieldsFromREXX();
			break;

		case 4:
			fillDataTable_ExitLibrary();
			break;
			
		case 5:
			fillDataTable_SqlLookup();
			break;
			
		case 6:
			fillDataTable_FieldsFromSqlLookup();
			break;
			
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// The index is passed on so the filler can choose its row labels; 11 shows the
			// parameter as one complex-calculation row.
			fillDataTable_NumericFunctions(nAdditionalDataDialogIndex);
			break;
			
		case 13:
			fillDataTable_LogicFunctions_IsBitSet();
			break;
			
		case 14:
			fillDataTable_LogicFunctions_UseOverlay();
			break;
			
		case 15:
			fillDataTable_LogicFunctions_IsInList();
			break;

		case 16:
			fillDataTable_LogicFunctions_BitByBitAnd();
			break;
			
		case 17:
		case 18:
			fillDataTable_CharacterStrings_LeftRight();
			break;
			
		case 19:
			fillDataTable_CharacterStrings_SubStr();
			break;
			
		case 20:
			fillDataTable_CharacterStrings_Concat();
			break;
			
		case 21:
			fillDataTable_CharacterStrings_RemoveBlanks();
			break;
			
		case 22:
		case 23:
			// 22 adds a standard-value row and reads a trailing default; 23 does not.
			fillDataTable_CharacterStrings_DecodeReplace(nAdditionalDataDialogIndex);
			break;

		case 24:
			fillDataTable_CharacterStrings_ReplaceRegularExp();
			break;

		case 25:
			fillDataTable_CharacterStrings_RegularExpInSqlComments();
			break;
			
		case 26:
		case 27:
			// 27 adds an offset row and an offset part to the parameter; 26 does not.
			fillDataTable_DateTime_CreateDateTime(nAdditionalDataDialogIndex);
			break;
			
		case 28:
			fillDataTable_DateTime_LocalToUtc();
			break;
			
		case 29:
			fillDataTable_StorageFunctions_VariableName();
			break;
			
		case 30:
		case 31:
		case 32:
			// The index decides which field list the field-selection dialog offers: input fields
			// (with or without =INPUTKEYS=) or output fields.
			fillDataTable_KeyIdManagement(nAdditionalDataDialogIndex);
			break;
			
		case 33:
			fillDataTable_ComparativeFunctions();
			break;
			
		case 34:
			// 34 is the upper/lower case types, which only offer the current field or a field
			// reference.
			fillDataTable_SetValueSimple();
			break;
			
		case 35:
			// 35 (Translate) reuses the two-operand layout with its own labels.
			fillDataTable_NumericFunctions(nAdditionalDataDialogIndex);
			break;

		case 36:
			fillDataTable_CharacterStrings_Split();
			break;
			
		case 37:
			fillDataTable_DetermineHashValue();
			break;

		default:
			break;
		}
	}	

	// expression type settings, for combo
	// one row per expression type
	// col 0 expression label for table cell
	// col 1 handled with TableEditor? ("1"=YES, else no)
	// col 2 Editor type   ("" or "0" = text, "1" = Number and Integers, "2" = hexadecimal numbers, "3" = combo)
	// col 3 return value if no parameter needed
	// col 4 before parameter
	// col 5 after parameter
	final String[][] szSetValueTypesSimple = {
			{
					Dashboard.getEnvironment().Lang.GetText(
							"Content of current input field",
							new Object[0]),
					"0", "0", "=", "", "" },
			{ Dashboard.getEnvironment().Lang.GetText(
					"Reference to input field",
					new Object[0]), "1", "3", "", "", "" } };

	// fill EXPANDITEM_DATA with type/value table to parameter for 
	// SetValue method
	void fillDataTable_SetValue() {
		// Shows an expression-type row and, for types that need input, a value row. The stored
		// slot parameter is split into a type and a display value using
		// GuessIndexDataTable_SetValue and the prefix/suffix columns of szSetValueTypes.
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String[][] szTypes = szSetValueTypes;
		// A no-source linkage is slot 1 of a linkage whose input field is *NOSOURCE*. Such a slot
		// has no current field, so table rows 2 and 3 (current field content and field reference)
		// are hidden from the combo.
		boolean bOutOfTheBlueLinkage = nSetting == 1
				&& ThisRepoObject instanceof RepoReplicationLinkage
				&& ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName
						.equals("*NOSOURCE*");
		// Examples of the guess: "abc" in quotes → 0, =NULL= → 8, =X0A → 10, 12.5 → 1, FIELDA → 3.
		int nGuessIndex = GuessIndexDataTable_SetValue(szTypes);
		String szData = szSettingParm[nSetting - 1];
		// Column 1 equal to "1" means the user edits a value. The type's prefix and suffix are
		// stripped for display, so =X0A shows as 0A and REXX(V) as V.
		if (szTypes[nGuessIndex][1].equals("1")) {
			// "1" - display value must be modified:
			// cut prefix and suffix
			if (szData.startsWith(szTypes[nGuessIndex][4]))
				szData = szData.substring(szTypes[nGuessIndex][4].length());
			if (szData.endsWith(szTypes[nGuessIndex][5]))
				szData = szData.substring(0, szData.length()
						- szTypes[nGuessIndex][5].length());
		}
		// Removes any rows left over from a previous filler before the two rows are added.
		tableData.removeAll();
		TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression type", new Object[0]), "", "" });
		TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression value", new Object[0]), "", "" });
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		// The editor kind comes from column 2: 3 a field combo preselected with the value, 2
		// hexadecimal, 1 integer, 4 extended numeric, anything else free text.
		if (szTypes[nGuessIndex][1].equals("1")) {
			// "1" - display value must be modified
			// integrate display value editor 
			if (szSetValueTypes[nGuessIndex][2].equals("3")) {
				String[] szFieldList = getFieldList();
				Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1,
						SWT.READ_ONLY, szFieldList, 0,
						szData);
			} else if (szTypes[nGuessIndex][2].equals("2")) {
				rightSide.addHexaNumericTableEditor(tableData, 1, 1);
			} else if (szTypes[nGuessIndex][2].equals("1")) {
				rightSide.addNumericTableEditor(tableData, 1, 1);
			} else if (szTypes[nGuessIndex][2].equals("4")) {
				rightSide.addExtNumericTableEditor(tableData, 1, 1);
			} else {
				rightSide.addTableEditor(tableData, 1, 1);
			}
			itemValue.setText(1, szData);
		} else {
			// no display value needed; throw away row
			tableData.remove(1);
		}
		// Packing and laying out after the row count is final lets the type combo be placed on the
		// right cell.
		tableData.pack(true);
		tableData.layout(true);
		// Combo for type selection
		final CCombo comboType = rightSide.addTableCombo(tableData, itemType,
				1, SWT.READ_ONLY, null, 0, null);
		// Fill CCombo selection
		for (int i = 0; i < szTypes.length; i++) {
			// For a no-source linkage, rows 2 and 3 are skipped, so combo positions above 1 equal
			// the table index minus 2; the selection below and the listener convert between the
			// two.
			if (bOutOfTheBlueLinkage && (i == 2 || i == 3)) continue;
			comboType.add(szTypes[i][0]);
		}
		int nSelect = nGuessIndex;
		// Example: guess 8 (NULL) is combo position 6 when rows 2 and 3 are hidden.
		if (bOutOfTheBlueLinkage && nSelect > 3) nSelect -=2;
		comboType.select(nSelect);
		final int nTypeSelect = nSelect;
		// Selects the same entry again 50 ms later on the UI thread, after the rest of this method
		// and its caller have run.
		comboType.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				comboType.select(nTypeSelect);
			}
		});
		// Listener for type changes
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					// Converts the combo position back to a table index: for a no-source linkage,
					// positions 2 and up map to index + 2, so position 2 → 4.
					int nIndex = comboType.getSelectionIndex();
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					if (bOutOfTheBlueLinkage && nIndex > 1) {
						nIndex += 2;
					}
					// Row 1, if present, is the old value row; it is removed and disposed so the
					// new type can add its own.
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					// Only types that take input get a new value row, built with the same editor
					// choice as at the start.
					if (szTypes[nIndex][1].equals("1")) {
						// "1" - editor must be integrated
						itemValue = rightSide
								.MakeTableItem(
										tableData,
										SWT.NONE,
										new String[] {
												Dashboard.getEnvironment().Lang
														.GetText(
																"Expression value",
																new Object[0]),
												"", "" });
						if (szSetValueTypes[nIndex][2].equals("3")) {
							String[] szFieldList = getFieldList();
							Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData,
									itemValue, 1, SWT.READ_ONLY, szFieldList, 0);
						} else if (szTypes[nIndex][2].equals("2")) {
							rightSide.addHexaNumericTableEditor(tableData, 1,
									1);
						} else if (szTypes[nIndex][2].equals("1")) {
							rightSide.addNumericTableEditor(tableData, 1, 1);
						} else if (szTypes[nIndex][2].equals("4")) {
							rightSide.addExtNumericTableEditor(tableData, 1, 1);
						} else {
							rightSide.addTableEditor(tableData, 1, 1);
						}
						// A type switch always starts with an empty value.
						itemValue.setText(1, "");
					}
					tableData.pack(true);
					tableData.layout(true);
					// resize EXPANDITEM_DATA
					BOSExpandItem expItemData = rightSide
							.getExpandItem(dialog, "EXPANDITEM_DATA");
					// The expand item is sized to its content. If the rows alone are taller than
					// that, one more row height plus 5 pixels is added: for example 2 rows of 20
					// pixels against a computed 35 gives 60.
					if (expItemData != null) {
						expItemData.setHeight(expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						int nItemCount = tableData.getItemCount();
						int nItemHeight = tableData.getItemHeight();
						if (nItemCount * nItemHeight > expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y) {
							expItemData.setHeight(expItemData.getControl()
									.computeSize(SWT.DEFAULT, SWT.DEFAULT).y
									+ nItemHeight + 5);
						}
					}
				}
			}
		};
		comboType.addListener(SWT.Selection, selectListener);
		// Listener for save test
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SetValue: saveTestListener (Mofify)");
					String szType = itemType.getText(1);
					int nType = -1;
					// The type is found by its label in the full table, so hidden rows do not
					// shift the index here.
					for (int i = 0; i < szSetValueTypes.length; i++) {
						if (szSetValueTypes[i][0].equals(szType)) {
							nType = i;
							break;
						}
					}
					if (nType != -1) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						// For a type without a value row, the fixed value from column 3 is used
						// instead.
						if (itemValue != null && !itemValue.isDisposed()) {
							szParm = itemValue.getText(1);
						}
						if (szSetValueTypes[nType][3].length() > 0) {
							szParm = szSetValueTypes[nType][3];
						} else {
							if (szSetValueTypes[nType][4].length() > 0) {
								szParm = szSetValueTypes[nType][4] + szParm;
							}
							if (szSetValueTypes[nType][5].length() > 0) {
								szParm = szParm + szSetValueTypes[nType][5];
							}
						}
						Props.setProperty("SettingParm", szParm); 
						Dashboard.WriteTrace(" ->" + szParm + "<-");
						// enable Save button
						boolean bSaveNeeded = getSaveNeeded();
						rightSide.enableControl(rightSide.getControl(dialog,
								"SAVEBUTTON"), bSaveNeeded);
					}
				}
			}
		};
		// Listens to every cell of the data table, so both a combo change and a value edit rebuild
		// the parameter.
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		// final resize EXPANDITEM_DATA
		BOSExpandItem expItemData = rightSide.getExpandItem(
				dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			// Final resize after all rows and editors exist.
			expItemData.setHeight(expItemData.getControl().computeSize(
					SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	// fill EXPANDITEM_DATA with type/value table to parameter for 
	// simple case
	void fillDataTable_SetValueSimple() {
		// Offers only the current field (=) or a field name. Any text after the first ';' is
		// dropped and the trimmed value is written straight back to SettingParm, so FIELDA;X
		// becomes FIELDA.
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String[][] szTypes = szSetValueTypesSimple;
		String szData = Props.getProperty("SettingParm");
		// An empty parameter means the current field.
		if (szData.length() == 0) {
			szData = "=";
		} else {
			if (szData.indexOf(";") != -1) {
				szData = szData.substring(0, szData.indexOf(";"));
			}
		}
		Props.setProperty("SettingParm", szData);
		// Anything other than = is treated as a field reference (combo row 1).
		int nGuessIndex = szData.equals("=") ? 0 : 1;
		tableData.removeAll();
		TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression type", new Object[0]), "", "" });
		TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression value", new Object[0]), "", "" });
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		// The field combo is preselected with the stored name.
		if (nGuessIndex == 1) {
			// set nGuessIndex selected in combo
			// integrate display value editor 
			String[] szFieldList = getFieldList();
			Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1,
					SWT.READ_ONLY, szFieldList, 0, szData);
			itemValue.setText(1, szData);
		} else {
			// no display value needed; throw away row
			tableData.remove(1);
		}
		tableData.pack(true);
		tableData.layout(true);
		// Combo for type selection
		final CCombo comboType = rightSide.addTableCombo(tableData, itemType,
				1, SWT.READ_ONLY, null, 0, null);
		// Fill CCombo selection
		for (int i = 0; i < szTypes.length; i++) {
			comboType.add(szTypes[i][0]);
		}
		// Selected now and again 50 ms later on the UI thread, as in the full variant.
		comboType.select(nGuessIndex);
		final int nTypeSelect = nGuessIndex;
		comboType.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				comboType.select(nTypeSelect);
			}
		});
		// Listener for type changes
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					int nIndex = comboType.getSelectionIndex();
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					// Only the field-reference row takes input, and for it only a field combo is
					// created.
					if (szTypes[nIndex][1].equals("1")) {
						// "1" - editor must be integrated
						itemValue = rightSide
								.MakeTableItem(
										tableData,
										SWT.NONE,
										new String[] {
												Dashboard.getEnvironment().Lang
														.GetText(
																"Expression value",
																new Object[0]),
												"", "" });
						if (szTypes[nIndex][2].equals("3")) {
							String[] szFieldList = getFieldList();
							Dashboard.getEnvironment().mainRightSide
									.addTableCombo(tableData, itemValue, 1,
											SWT.READ_ONLY,
											szFieldList, 0);
						}
						itemValue.setText(1, "");
					}
					tableData.pack(true);
					tableData.layout(true);
					// resize EXPANDITEM_DATA
					BOSExpandItem expItemData = rightSide
							.getExpandItem(dialog, "EXPANDITEM_DATA");
					if (expItemData != null) {
						expItemData.setHeight(expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					}
				}
			}
		};
		comboType.addListener(SWT.Selection, selectListener);
		// Listener for save test
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SetValueSimple: saveTestListener (Mofify)");
					String szType = itemType.getText(1);
					int nType = -1;
					for (int i = 0; i < szTypes.length; i++) {
						if (szTypes[i][0].equals(szType)) {
							nType = i;
							break;
						}
					}
					if (nType != -1) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						if (itemValue != null && !itemValue.isDisposed()) {
							szParm = itemValue.getText(1);
						}
						// Row 0's fixed = wins; row 1 stores the chosen field name unchanged.
						if (szTypes[nType][3].length() > 0) {
							szParm = szTypes[nType][3];
						}
						Props.setProperty("SettingParm", szParm); 
						Dashboard.WriteTrace(" ->" + szParm + "<-");
						// enable Save button
						boolean bSaveNeeded = getSaveNeeded();
						rightSide.enableControl(rightSide.getControl(dialog,
								"SAVEBUTTON"), bSaveNeeded);
					}
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		// final resize EXPANDITEM_DATA
		BOSExpandItem expItemData = rightSide.getExpandItem(
				dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(
					SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	/**
	 * Guesses the type of the stored slot parameter.
	 */
	int GuessIndexDataTable_SetValue(String[][] szTypes) {
		return GuessIndexDataTable_SetValue(szTypes, "");
	}

	/**
	 * Maps a parameter to a row of szTypes. It takes the first row, in table order, whose fixed
	 * value (column 3) equals the parameter or whose non-empty prefix/suffix (columns 4 and 5)
	 * frame it. An empty parameter equals row 0's empty column 3 and so counts as a character
	 * string.
	 */
	int GuessIndexDataTable_SetValue(String[][] szTypes, String szParm) {
		int nGuess = -1;
		int nLength = szTypes.length;
		String szData = szSettingParm[nSetting - 1];
		int i;
		// A non-empty argument replaces the stored slot parameter; showParameterDialog uses this
		// to guess the type of the text it edits.
		if (szParm.length() > 0)
			szData = szParm;
		for (i = 0; i < nLength; i++) {
			if (szData.equals(szTypes[i][3])) {
				nGuess = i;
				break;
			}
			if (szTypes[i][4].length() > 0 || szTypes[i][5].length() > 0) {
				if (szData.startsWith(szTypes[i][4])) {
					if (szData.endsWith(szTypes[i][5])) {
						nGuess = i;
						// A *TABINDREL value first matches the *TABIND row 13 by prefix and is
						// moved on to the next row, 14: *TABINDREL2 → 14, *TABIND2 → 13.
						if (szData.startsWith("*TABIND")
								&& szData.startsWith("*TABINDREL"))
							nGuess++;
						break;
					}
				} 
			} 
		} 
		// No row matched. A number with an optional leading minus and at most one dot is a
		// numerical value (row 1), such as -12.5; a second dot or a letter fails, as in 1.2.3.
		if (nGuess == -1) {
			// no type matched: numeric values or plain reference
			boolean bNumeric = true;
			i = 0;
			int nDots = 0;
			if (szData.charAt(i) == '-')
				i++;
			for (; i < szData.length(); i++) {
				char c = szData.charAt(i);
				if (c != '.') {
					if (c < '0' || c > '9') {
						bNumeric = false;
						break;
					}
				} else {
					if (nDots != 0) {
						bNumeric = false;
						break;
					}
					nDots++;
				}
			}
			if (bNumeric) {
				nGuess = 1;
				return nGuess;
			}
			boolean bOutOfTheBlueLinkage = nSetting == 1
					&& ThisRepoObject instanceof RepoReplicationLinkage
					&& ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName
							.equals("*NOSOURCE*");
			// Anything else is a field reference (row 3), except on a no-source linkage, where
			// that row is hidden and the result falls back to a character string (row 0).
			nGuess = bOutOfTheBlueLinkage ? 0 : 3;
		}
		return nGuess;
	}

	// definition of the table "Data" for the processing exit "Call REXX program"
	void fillDataTable_CallREXX() {

		// The stored parameter is either ->NAME, naming a stored exit code, or inline code text.
		// The raw parameter is kept in Props as REXXCode so the inline editor can work on it.
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		String szREXXCode = szSettingParm[nSetting - 1];
		Props.setProperty("REXXCode", szREXXCode);

		tableData.removeAll();
		final TableItem itemCode = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Code", new Object[] {}), "", "" });

		itemCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCode.setImage(2, editImage);

		// A column-2 click opens the inline editor on REXXCode when the combo shows
		// Inline-Code...; otherwise it opens the named code. An empty combo does nothing.
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				String szCodeName = item.getText(1);
				if (!szCodeName.isEmpty()) {
					if (szCodeName.equals("Inline-Code...")) {
						Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null));
					} else {
						REXXEditor.editExit(szCodeName);
					}
				}
			}
		});

		// Combo text is the name after -> or the marker Inline-Code..., and the edit icon is shown
		// only when some code is set. Example: ->MYCODE shows MYCODE.
		String szCodeName = "";
		if (szREXXCode.length() > 0) {
			if (szREXXCode.startsWith("->")) {
				szCodeName = szREXXCode.substring(2);
			} else {
				szCodeName = "Inline-Code...";
			}
			itemCode.setImage(2, editImage);
		} else {
			itemCode.setImage(2, null);
		}

		final CCombo comboCode = rightSide.addTableCombo(tableData, itemCode, 1, SWT.READ_ONLY, null, 0, szCodeName);
		// fills the combo with the available codes when it gets the focus
		final Listener comboCodeListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				comboCode.removeListener(SWT.FocusIn, this);

				String szStore = comboCode.getText();
				bIgnoreModifiy = true;
				comboCode.removeAll();
				ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(Dashboard.getEnvironment().GroupId, "", "");
				if (ExitCodings != null && ExitCodings.size() != 0) {
					for (RepoExitCoding ExitCoding : ExitCodings) {
						comboCode.add(ExitCoding.m_szCodeName);
					}
				}
				comboCode.add(Dashboard.getEnvironment().Lang.GetText("New Code...", new Object[] {}));
				comboCode.add("Inline-Code...");
				comboCode.add("", 0);
				comboCode.setText(szStore);
				bIgnoreModifiy = false;
			}
		};
		comboCode.addListener(SWT.FocusIn, comboCodeListener);

		// Acts only on events from the table that concern the code row, and not at all while the
		// combo is being refilled.
		rightSide.addModifyListeners(tableData, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.widget.equals(tableData)) {
					if (bIgnoreModifiy) {
						return;
					}
					TableItem item = (TableItem) e.item;
					if (item == itemCode) {
						String szSelected = itemCode.getText(1);
						if (szSelected.equals(Dashboard.getEnvironment().Lang.GetText("New Code...", new Object[] {}))) {
							// Asks for a name. The validation listener flags a name that is
							// already in the combo and clears the flag otherwise.
							String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(
									Dashboard.getEnvironment().Lang.GetText("Please enter the name for the new code", new Object[] {}),
									new Listener() {
										@Override
										public void handleEvent(Event event) {
											String newName = ((Text) event.widget).getText();
											for (String texts : comboCode.getItems()) {
												if (texts.equals(newName)) {
													rightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard
															.getEnvironment().Lang.GetText("This name already exists.", new Object[] {}));
													return;
												}
											}
											rightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
										}
									});
							// Dialog cancelled or name empty: the previous selection is restored
							// from REXXCode and the icon is set to match.
							if (newName == null || newName.isEmpty()) {
								String szREXXCode = Props.getProperty("REXXCode");
								if (szREXXCode.length() > 0) {
									String szCodeName = "";
									if (szREXXCode.startsWith("->")) {
										szCodeName = szREXXCode.substring(2);
									} else {
										szCodeName = "Inline-Code...";
									}
									comboCode.setText(szCodeName);
									comboCode.select(comboCode.indexOf(szCodeName));
									itemCode.setImage(2, editImage);
								} else {
									itemCode.setImage(2, null);
								}
								return;
							}

							// The new name goes after the blank entry, at position 1, and the
							// editor opens for it. The focus listener is armed again so the list
							// is reloaded from the repository on the next focus.
							comboCode.add(newName, 1);
							comboCode.setText(newName);
							REXXEditor.editExit(newName);
							itemCode.setImage(2, editImage);
							comboCode.addListener(SWT.FocusIn, comboCodeListener);
						} else if (szSelected.equals("Inline-Code...")) {
							Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null));
							itemCode.setImage(2, editImage);
						} else if (szSelected.length() > 0) {
							itemCode.setImage(2, editImage);
						} else if (szSelected.length() == 0) {
							itemCode.setImage(2, null);
						}
					}
				}
			}
		});

		// Inline-Code... stores the code text itself; any other selection is stored as -> plus the
		// name.
		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_CallREXX: saveTestListener (Mofify)");
					String szParm = "";
					szParm = comboCode.getText();
					if (szParm.equals("Inline-Code...")) {
						szParm = Props.getProperty("REXXCode");
					} else {
						szParm = "->" + szParm;
					}
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}
			}
		};

		// This listener is added after the code-row handler, alongside it on the same table.
		rightSide.addModifyListeners(tableData, saveTestListener);

		tableData.pack(true);
		tableData.layout(true);

		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	// definition of the table "Data" for the processing exits that fill an additional field
	void fillDataTable_FieldsFromSqlLookup() {
		// Uses the same layout and parameter format as the code-generated variant.
		fillDataTable_FieldsFromREXX();
	}

	/**
	 * Parameter format is the quoted definition field name, ';', and the number of the additional
	 * field: "F1";3 gives F1 and 3. The value comes from Props, which a subtype change resets to
	 * empty, so switching to this type starts with empty rows.
	 */
	void fillDataTable_FieldsFromREXX() {
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		String szData = Props.getProperty("SettingParm");
		String szFieldname = "", szNumber = "";
		// findPosInString ignores semicolons inside quotes, so a quoted name may itself contain
		// ';'.
		int nPos = findPosInString(szData, ';');
		if (nPos != -1) {
			szFieldname = szData.substring(0, nPos);
			// trimLeft and trimRight drop every leading and trailing quote, not just one.
			szFieldname = trimLeft(szFieldname, "\"");
			szFieldname = trimRight(szFieldname, "\"");
			szNumber = szData.substring(nPos + 1);
		}

		tableData.removeAll();
		final TableItem itemName = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {
				Dashboard.getEnvironment().Lang.GetText("Field name of definition", new Object[] {}), szFieldname, "" });
		final TableItem itemNumber = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {
				Dashboard.getEnvironment().Lang.GetText("Number of the additional field", new Object[] {}), szNumber, "" });

		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// Row 0 (name) gets a text editor and row 1 (number) a numeric editor.
		rightSide.addTableEditor(tableData, 0, 1);
		rightSide.addNumericTableEditor(tableData, 1, 1);

		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_FieldsFromREXX: saveTestListener (Mofify)");
					String szParm = "";
					// The name is always written in quotes: F1 and 3 give "F1";3.
					szParm = "\"" + itemName.getText(1) + "\";";
					szParm += itemNumber.getText(1);
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					// Save stays off while either cell is empty.
					if (itemName.getText(1).length() == 0 || itemNumber.getText(1).length() == 0) {
						bSaveNeeded = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}

			}
		};

		rightSide.addModifyListeners(tableData, saveTestListener);

		tableData.pack(true);
		tableData.layout(true);

		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}

		// Fires the listener once so Props and the Save button reflect the prefilled values at
		// once.
		if (!tableData.isDisposed()) {
			tableData.notifyListeners(SWT.Modify, null);
		}
	}

	// definition of the table "Data" for the processing exit "Exit Library"
	void fillDataTable_ExitLibrary() {

		// Parameter format is the quoted library, ';', then the function, for example "mylib";run;
		// quotes around either part are removed for display.
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		String szData = szSettingParm[nSetting - 1];
		String szLib = "";
		String szFunc = "";
		int nPos = findPosInString(szData, ';');
		if (nPos != -1) {
			szLib = szData.substring(0, nPos);
			szLib = trimLeft(szLib, "\"");
			szLib = trimRight(szLib, "\"");
			szFunc = szData.substring(nPos + 1);
			szFunc = trimLeft(szFunc, "\"");
			szFunc = trimRight(szFunc, "\"");
		}

		tableData.removeAll();
		final TableItem itemLib = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Library", new Object[] {}), szLib, "" });
		final TableItem itemFunc = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Function", new Object[] {}), szFunc, "" });

		itemLib.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFunc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// The icon in column 2 of the function row is the trigger that fetches the library's
		// function list.
		itemFunc.setImage(2, RightSide.getImage("eye_20x20.png", 16));

		rightSide.addTableEditor(tableData, new int[] { 0, 1 }, 1);
		// The function cell gets a read-only combo that is empty until the list is fetched; the
		// stored function is shown as its text.
		final CCombo comboFunc = rightSide.addTableCombo(tableData, itemFunc, 1, SWT.READ_ONLY, null, 0, null);
		comboFunc.setText(szFunc);

		rightSide.addTableItemToolTip(dialog, tableData, itemFunc, 2,
				Dashboard.getEnvironment().Lang.GetText("Obtain the functions of the library", new Object[] {}));

		// The click asks the agent for the library's functions. The reply is split on unquoted ';'
		// into combo items of the form "name = description", and the entry starting with the
		// current name plus " = " replaces the cell text. Example: reply "init = setup;run = main"
		// with run shown gives "run = main".
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				String szLibrary = itemLib.getText(1);
				if (!szLibrary.isEmpty()) {
					ReturnStruct RS = describeProcessingExit(szLibrary);
					// On failure the error text from the reply is shown and focus returns to the
					// table.
					if (RS.bResult == true) {
						String szFunc = itemFunc.getText(1);
						comboFunc.removeAll();

						String szResult = RS.szResult;
						for (int nPos = findPosInString(szResult, ';'); nPos != -1; nPos = findPosInString(szResult, ';')) {
							String szFunction = szResult.substring(0, nPos);
							szResult = szResult.substring(nPos + 1);
							comboFunc.add(szFunction);
							if (szFunction.startsWith(szFunc + " = ")) {
								szFunc = szFunction;
							}
						}
						// it's possible that ">szResult<" contains one function without
						// trailing ";".
						if (szResult.length() > 0) {
							comboFunc.add(szResult);
							if (szResult.startsWith(szFunc + " = ")) {
								szFunc = szResult;
							}
						}

						itemFunc.setText(1, szFunc);
						comboFunc.setText(szFunc);

					} else {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = RS.szErrMsg;
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						tableData.setFocus();
					}
				}
			}
		});

		// Rebuilds the quoted library, ';', and the function cut at " = ". "run = main" therefore
		// stores run, giving "mylib";run.
		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_ExitLibrary: saveTestListener (Mofify)");
					String szParm = "";
					String szLib = "\"" + itemLib.getText(1) + "\"";
					String szFunc = itemFunc.getText(1);
					int nPos = szFunc.indexOf(" = ");
					if (nPos != -1) {
						szFunc = szFunc.substring(0, nPos);
					}
					szParm = szLib + ";" + szFunc;
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}

			}
		};

		rightSide.addModifyListeners(tableData, saveTestListener);

		tableData.pack(true);
		tableData.layout(true);

		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}

		// Fires once so the prefilled values reach Props and the Save state at once.
		if (!tableData.isDisposed()) {
			tableData.notifyListeners(SWT.Modify, null);
		}
	}

	void fillDataTable_SqlLookup() {
		// Parameter format: TYPE;connection string[;REQUERY=1][;EMBEDSQL=1];SQL=statement[;p1 ...
		// ;p6]. Trace: OUTPUTTARGET;conn;REQUERY=1;SQL=SELECT A FROM T WHERE B=<PMARKER>;= gives
		// type OUTPUTTARGET, string conn, run anyway Yes, one marker and parameter 1 equal to =.
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szConType = "";
		String szConStr = "";
		String szSql = "";
		// Up to six stored parameter values; their count also caps the number of markers accepted
		// later.
		String[] szParm = {"", "", "", "", "", ""};
		// The two flags are set when their marker appears anywhere in the parameter.
		boolean bRunAnyway = szData.indexOf(";REQUERY=1") != -1;
		boolean bEmbedSQL = szData.indexOf(";EMBEDSQL=1") != -1;
		int nParameter = 0;

		// The connection type ends at the first unquoted ';'.
		int nPos = findPosInString(szData, ';');
		if(nPos != -1) {
			szConType = szData.substring(0, nPos);
			szData = szData.substring(nPos + 1);
		}

		// 10 is the length of ";REQUERY=1". The text before it is the connection string, and the
		// rest continues at the following ';'.
		nPos = szData.indexOf(";REQUERY=1");
		if(nPos != -1) {
			szConStr = szData.substring(0, nPos);
			szData = szData.substring(nPos + 10);
		}

		// 11 is the length of ";EMBEDSQL=1", handled the same way.
		nPos = szData.indexOf(";EMBEDSQL=1");
		if(nPos != -1) {
			szConStr = szData.substring(0, nPos);
			szData = szData.substring(nPos + 11);
		}

		// 5 is the length of ";SQL=". Without either flag, the connection string is the text
		// before this marker.
		nPos = szData.indexOf(";SQL=");
		if(nPos != -1) {
			// The REQUERY=1 and EMBEDSQL=1 options are optional. If neither was found,
			// we have no connection string yet and need to take it from before the SQL= option
			if(szConStr.length() == 0)
				szConStr = szData.substring(0, nPos);
			szSql = szData.substring(nPos + 5);
		}

		// The statement ends at the first ';' outside double quotes; the parameters follow it.
		if(szSql.length() > 0) {
			// SQL is present. We can have multiple parameters
			// separated by semicolon and enclosed in double quotes, if
			// necessary
			boolean bQuote = false;
			int nMax = szSql.length();
			int i;
			for(i = 0; i < nMax; i++) {
				if(szSql.charAt(i) == '"')
					bQuote = !bQuote;
				if(bQuote == false && szSql.charAt(i) == ';')
					break;
			}
			if(i < nMax) {
				// We found something. Now let's parse and split
				String szParameter = szSql.substring(i + 1);
				szSql = szSql.substring(0, i);
				i = 0;
				if(szParameter.length() > 0)
					while(true) {
						// Parameters can be quoted
						String Delimiter = ";";
						// A quoted parameter ends at a closing quote followed by ';' and keeps
						// that quote: "a;b";x in quotes gives the quoted "a;b" and x.
						if(szParameter.startsWith("\""))
							Delimiter = "\";";
						nPos = szParameter.indexOf(Delimiter);
						if(nPos != -1) {
							szParm[i++] = szParameter.substring(0, nPos + (Delimiter.length() - 1));
							szParameter = szParameter.substring(nPos + Delimiter.length());
						} else {
							// We have to finalize
							szParm[i++] = szParameter;
							szParameter = "";
						}

						// At most six parameters are kept; any further text is not read.
						if(i == 6)
							break;
					}
			}

			// Count the parameter markers
			nPos = szSql.indexOf("<PMARKER>", 0);
			// Each <PMARKER> in the statement adds a parameter row, so the row count follows the
			// markers rather than the stored values.
			while(nPos != -1) {
				nParameter++;
				nPos = szSql.indexOf("<PMARKER>", nPos + 1);
			}
		}

		tableData.removeAll();

		// Rows 0 to 4 are connection type, connection string, run anyway, embed and query;
		// parameter rows start at index 5, which the code below relies on.
		TableItem itemConType = rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Connection type"), "", ""});
		TableItem itemConStr = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Connection string"), szConStr, ""});
		TableItem itemAnyway = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Run query anyway"), "", ""});
		TableItem itemEmbedSQL = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Embed lookup into SQL"), "", ""});

		TableItem itemQuery = rightSide.MakeTableItem(tableData,  0, new String[]{Dashboard.getEnvironment().Lang.GetText("Query"), szSql, ""});
		if(nParameter >= 1)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 1"), szParm[0], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 2)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 2"), szParm[1], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 3)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 3"), szParm[2], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 4)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 4"), szParm[3], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 5)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 5"), szParm[4], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		if(nParameter >= 6)
			rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText("Parameter 6"), szParm[5], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		itemConType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemConStr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAnyway.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemEmbedSQL.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// Column 2 icons: the folder on the connection string opens a type-specific chooser, and
		// the edit icon on the query opens the SQL editor.
		itemConStr.setImage(2, RightSide.getImage("folder_16x16.png", 16));
		itemQuery.setImage(2, editImage);

		rightSide.addTableEditor(tableData, new int[]{1}, 1);
		// Pairs of display text and stored code. The last row is the output-target entry, which
		// the code below identifies by its position.
		String[][] szConnectionTypes = {
			{Dashboard.getEnvironment().Lang.GetText("Connection to Adabas for LUW"), "ADALUW"},
			{Dashboard.getEnvironment().Lang.GetText("Connection for DB2 z/OS direct update"), "DB2"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to DB2 z/OS, iSeries or LUW"), "DRDA"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Exasol"), "EXASOL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Informix"), "INFORMIX"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MongoDB"), "MONGODB"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MSSQL"), "MSSQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to ODBC"), "ODBC"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to Oracle"), "OCI"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to PostgreSQL"), "POSTGRESQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MySQL"), "MYSQL"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to MariaDB"), "MARIADB"},
			{Dashboard.getEnvironment().Lang.GetText("Connection to output target"), "OUTPUTTARGET"},
		};

		// Maps the stored code to its display text; an unknown code leaves the combo text empty.
		String szSelect = "";
		for(int i = 0; i < szConnectionTypes.length; i++)
			if(szConnectionTypes[i][1].equals(szConType)) {
				szSelect = szConnectionTypes[i][0];
				break;
			}

		String[] szConnectionTypesList = new String[szConnectionTypes.length];
		for(int i = 0;; i++) {
			if(i == szConnectionTypes.length)
				break;
			szConnectionTypesList[i] = szConnectionTypes[i][0];
		}

		final CCombo comboTypes = rightSide.addTableCombo(tableData, itemConType, 1, SWT.READ_ONLY, szConnectionTypesList, 0, szSelect);
		// Yes is item 0 and No item 1 in both flag combos.
		rightSide.addTableCombo(tableData, itemAnyway, 1, SWT.READ_ONLY, new String[]{Dashboard.getEnvironment().Lang.GetText("Yes"), Dashboard.getEnvironment().Lang.GetText("No")}, bRunAnyway ? 0 : 1);
		final CCombo comboEmbedSQL = rightSide.addTableCombo(tableData, itemEmbedSQL, 1, SWT.READ_ONLY, new String[]{Dashboard.getEnvironment().Lang.GetText("Yes"), Dashboard.getEnvironment().Lang.GetText("No")}, bEmbedSQL ? 0 : 1);

		// Embedding is only allowed for the output-target type, identified as the last row of the
		// table.
		if(!szConnectionTypes[szConnectionTypes.length -1][1].equals(szConType)) {
			comboEmbedSQL.setEnabled(false);
		}

		// A column-1 click on a parameter row opens the expression dialog. Parameter rows are
		// recognized by a label beginning with the translated word Parameter.
		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item.getText(0).startsWith(Dashboard.getEnvironment().Lang.GetText("Parameter"))) {
					// It's one of the parameters
					Dashboard.WriteTrace(item.getText(0) + " pressed");
					String szParm = showParameterDialog(item.getText(1));
					item.setText(1, szParm);
					if (!tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		// A column-2 click edits either the query or the connection string.
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item.equals(itemQuery)) {
					String szQuery = item.getText(1);
					String[] szFieldList = getFieldList();
					// The SQL editor lists the input fields for insertion.
					szQuery = showCreateQueryDialog(szFieldList, szQuery);
					item.setText(1, szQuery);

					// Adjust the parameter table
					int nParameter = 0;
					// The current number of parameter rows is the row count beyond the five fixed
					// rows.
					int nParameterItems = tableData.getItemCount() - 5;

					// Get the Number of parameters of the new query
					int nPos;
					nPos = szQuery.indexOf("<PMARKER>", 0);
					while(nPos != -1) {
						nParameter++;
						nPos = szQuery.indexOf("<PMARKER>", nPos + 1);
					}
					// More markers than the six slots: the count is capped and the user is told.
					if(nParameter > szParm.length) {
						nParameter = szParm.length;
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The SQL statement exceeds the maximum number (%d) of allowed parameters. Please correct the SQL statement.",  new Object[] {szParm.length});
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
					}
					// Rows are removed from the end down to index 5 + nParameter, or added holding
					// the previously parsed values. Example: 3 rows and 1 marker removes rows 7
					// and 6.
					if(nParameterItems != nParameter) {
						// Add or remove some parameters
						if(nParameterItems > nParameter) {
							// Remove some parameters from the table
							for(int i = nParameterItems + 5 - 1;; i--) {
								if(i <= 4 + nParameter)
									break;
								TableItem itemParm = tableData.getItem(i);
								tableData.remove(i);
								itemParm.dispose();
							}
						} else if(nParameterItems < nParameter) {
							// Add some parameters to the list
							for(int i = nParameterItems; i < nParameter; i++) {
								// Add the parameter to the list of parameters
								String szParmName = String.format("Parameter %d", i+1);
								rightSide.MakeTableItem(tableData, 0, new String[]{Dashboard.getEnvironment().Lang.GetText(szParmName), szParm[i], ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
							}
						}
						// Adjust the size of the Data section
						tableData.pack(true);
						tableData.layout(true);
						final BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
						if(expItemData != null)
							expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					}
				} else if(item.equals(itemConStr)) {
					Dashboard.WriteTrace("Connection String pressed");
					// Show the provider specific options dialog (if possible)
					String szConType = comboTypes.getText();
					if(szConType.length() > 0) {
						Text dummyText = (Text)rightSide.getControl(dialog, "DUMMY_TEXT");
						dummyText.setText(itemConStr.getText(1));
						if(szConType.equals(szConnectionTypes[0][0]))
							rightSide.chooseAdabasLUW(dummyText, true);
						else if(szConType.equals(szConnectionTypes[1][0]))
							rightSide.chooseDB2(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[2][0]))
							rightSide.chooseDRDA(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[3][0]))
							rightSide.chooseExasol(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[4][0]))
							rightSide.chooseInformix(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[5][0]))
							rightSide.chooseMongoDB(Dashboard.getEnvironment().Agent.AgentName, dummyText, true, true);
						else if(szConType.equals(szConnectionTypes[6][0]))
							rightSide.chooseMSSQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[7][0]))
							rightSide.chooseODBC(dummyText, true);
						else if(szConType.equals(szConnectionTypes[8][0]))
							rightSide.chooseOracle(Dashboard.getEnvironment().Agent.AgentName, dummyText, true, true);
						else if(szConType.equals(szConnectionTypes[9][0]))
							rightSide.choosePostgreSQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[10][0]))
							rightSide.chooseMySQL(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[11][0]))
							rightSide.chooseMariaDB(Dashboard.getEnvironment().Agent.AgentName, dummyText, true);
						else if(szConType.equals(szConnectionTypes[12][0]))
							dummyText.setText("");
						itemConStr.setText(1, dummyText.getText());
					}
				}
				// Fires Modify after every column-2 click so the parameter and the Save state
				// follow.
				if (!tableData.isDisposed())
					tableData.notifyListeners(SWT.Modify, null);
			}
		});
		// When the connection-type row changes, embedding is enabled only for the output target;
		// for any other type it is forced to No (item 1) and disabled.
		Listener parmListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					if(event.item != null) {
						if(((TableItem)event.item).getText() != null)
							if(((TableItem)event.item).getText().equals(Dashboard.getEnvironment().Lang.GetText("Connection type"))) {
								String szConType = comboTypes.getText();
								if(szConnectionTypes[szConnectionTypes.length -1][0].equals(szConType)) {
									comboEmbedSQL.setEnabled(true);
								} else {
									comboEmbedSQL.select(1);
									comboEmbedSQL.setEnabled(false);
								}
							}
					}

					// The SQL might contain a ? parameter marker. Replace each
					// unquoted question mark with <PMARKER>
					String szSql = itemQuery.getText(1);
					// Only double quotes toggle quoting: A=? AND B="?" becomes A=<PMARKER> AND
					// B="?". nMax is refreshed because each replacement makes the text eight
					// characters longer.
					boolean bQuote = false;
					int nMax = szSql.length();
					for(int i = 0; i < nMax; i++) {
						if(szSql.charAt(i) == '"')
							bQuote = !bQuote;
						if(bQuote == false && szSql.charAt(i) == '?') {
							szSql = szSql.substring(0, i) + "<PMARKER>" + szSql.substring(i + 1);
							nMax = szSql.length();
						}
					}
					itemQuery.setText(1, szSql);
				}
			}
		};
		rightSide.addModifyListeners(tableData, parmListener);

		// Rebuilds TYPE;string;[REQUERY=1;][EMBEDSQL=1;]SQL=statement followed by ;value for each
		// parameter row, in row order.
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SqlLookup: saveTestListener (Mofify)");
					// Check if we can enable the save button
					String szSettingParm = "";
					String szConType = comboTypes.getText();
					// The stored code is found by the display text shown in the combo.
					for(int i = 0; i < szConnectionTypes.length; i++)
						if(szConnectionTypes[i][0].equals(szConType)) {
							szSettingParm = szConnectionTypes[i][1] + ";";
							break;
						}
					if(szSettingParm != "OUTPUTTARGET")
						szSettingParm += itemConStr.getText(1) + ";";

					// A flag cell whose text starts with N is read as No; any other text adds the
					// flag.
					if(!itemAnyway.getText(1).startsWith("N"))
						szSettingParm += "REQUERY=1;";
					if(!itemEmbedSQL.getText(1).startsWith("N"))
						szSettingParm += "EMBEDSQL=1;";
					szSettingParm += "SQL=" + itemQuery.getText(1);

					boolean bAllParameterSpecified = true;
					// Parameter rows start at index 5; an empty one blocks Save but is still
					// appended.
					int nParameterItems = tableData.getItemCount() - 5;
					for(int i = 0; i < nParameterItems; i++) {
						TableItem itemParm = tableData.getItem(5 + i);
						String szText = itemParm.getText(1);
						if(szText == null || szText.isEmpty())
							bAllParameterSpecified = false;
						szSettingParm += ";" + szText;
					}
					Props.setProperty("SettingParm", szSettingParm);
					Dashboard.WriteTrace(" ->"+szSettingParm +"<-");

					// Save needs a type, a connection string and a statement, except that the
					// output-target type may have an empty string. All parameter rows must be
					// filled, and the markers must not exceed six.
					boolean bSaveNeeded = getSaveNeeded();
					// If any of the 3 strings are empty, saving is not allowed.
					if(szConType.length() == 0 || itemConStr.getText(1).length() == 0 || itemQuery.getText(1).length() == 0)
						bSaveNeeded = false;

					// A connection to the output target does not require a
					// connection string.
					if(itemConStr.getText(1).length() == 0 && itemQuery.getText(1).length() != 0 && szConType.length() != 0)
						if(szConType.equals(currEnv.Lang.GetText("Connection to output target")))
							bSaveNeeded = true;

					if(bAllParameterSpecified == false)
						bSaveNeeded = false;

					String szQuery = itemQuery.getText(1);
					int nPos;
					int nParameter = 0;
					nPos = szQuery.indexOf("<PMARKER>", 0);
					while(nPos != -1) {
						nParameter++;
						nPos = szQuery.indexOf("<PMARKER>", nPos + 1);
					}
					if(nParameter > szParm.length) {
						bSaveNeeded = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		// Adjust the size of the Data section
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if(expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// Fires once so the parsed values reach Props and the Save state.
		if (!tableData.isDisposed())
			tableData.notifyListeners(SWT.Modify, null);
	}

  /**
   * Two-operand layout for addition (7), subtraction (8), multiplication (9), division (10) and
   * translation (35), stored as op1;op2. Index 11 instead shows the whole parameter as one
   * complex-calculation row.
   */
  void fillDataTable_NumericFunctions(int nFunction) {

    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szData1 = "";
    String szData2 = "";
    // Splits at the first unquoted ';'. A second part that still contains ';' is discarded: =;5
    // gives = and 5, while a;b;c gives a and an empty part.
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szData1 = szData.substring(0, nIndex);
      szData2 = szData.substring(nIndex+1);
      if (szData2.contains(";")) szData2 = "";
    } else {
      szData1 = szData;
    }
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // Empty operands default to = (the current field), or to the literals 1 and 2 on a no-source
    // linkage, which has no current field.
    if (szData1.length() == 0) szData1 = bOutOfTheBlueLinkage ? "1" : "=";
    if (szData2.length() == 0) szData2 = bOutOfTheBlueLinkage ? "2" : "=";
    
    // Build and initialize the data table
    tableData.removeAll();
    TableItem itemCalc = null;
    TableItem itemPart1;
    TableItem itemPart2;
    String szPart1 = "";
    String szPart2 = "";
    // Row labels by filler index; 11 needs none because it has a single row.
    switch (nFunction) {
    case 7 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Augend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Addend", new Object[0]);
      break;
    case 8 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Minuend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Subtrahend", new Object[0]);
      break;
    case 9 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Factor", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Factor", new Object[0]);
      break;
    case 10 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Dividend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Divisor", new Object[0]);
      break;
    case 35 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Expression for translation", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Expression of codetable", new Object[0]);
      break;
    }
    // The complex-calculation row opens its own editor, which offers the input fields.
    if (nFunction == 11) {
      itemCalc = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Complex calculation", new Object[0]),
                                                                            szData,
                                                                            ""});
      itemCalc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
        public void handleEvent(Event event) {
          TableItem item = (TableItem)event.item;
          Dashboard.WriteTrace(item.getText(0) + " pressed");
          String[] szFieldList = getFieldList();
          item.setText(1, showComplexCalculationDialog(szFieldList, item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      });
    } else {
      itemPart1 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart1,
                                                                             szData1,
                                                                             ""});
      itemPart2 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart2,
                                                                             szData2,
                                                                             ""});
      itemPart1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPart2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      // Operand rows open the expression dialog on their current text.
      rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
        public void handleEvent(Event event) {
          TableItem item = (TableItem)event.item;
          Dashboard.WriteTrace(item.getText(0) + " pressed");
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      });
    }

    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_NumericFunctions: saveTestListener (Mofify)");
          String szParm = "";
          // A single row (complex calculation) stores its text as it is; two rows are joined with
          // ';'.
          int nItems = tableData.getItemCount();
          TableItem itemValue = null;
          if (nItems == 1) {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) {
              szParm = itemValue.getText(1);
            }
          } else {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = itemValue.getText(1); }
            itemValue = tableData.getItem(1);
            if (itemValue != null && !itemValue.isDisposed()) { szParm= szParm + ";" + itemValue.getText(1); }
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      // Fires once so the defaults just filled in reach Props.
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  /**
   * Parameter format is expression;delimiter;position: in quotes "a,b", then in quotes ",", then 2
   * gives those three rows.
   */
  void fillDataTable_CharacterStrings_Split() {

    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szData1 = "";
    String szData2 = "";
    String szData3 = "";
    // Both splits skip quoted semicolons, so a quoted ";" delimiter survives.
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szData1 = szData.substring(0, nIndex);
      szData = szData.substring(nIndex+1);
      nIndex = findPosInString(szData, ';');
      if (nIndex != -1) {
        szData2 = szData.substring(0, nIndex);
        szData3 = szData.substring(nIndex+1);
      } else {
        szData2 = szData;
      }
    } else {
      szData1 = szData;
    }
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // On a no-source linkage the defaults are the literal strings "a" and ";", since there is no
    // current field; the position defaults to 1.
    if (szData1.length() == 0) szData1 = bOutOfTheBlueLinkage ? '"'+"a"+'"' : "=";
    if (szData2.length() == 0) szData2 = bOutOfTheBlueLinkage ? '"'+";"+'"' : "=";
    if (szData3.length() == 0) szData3 = "1";
    
    // Build and initialize the data table
    tableData.removeAll();
    TableItem itemPart1;
    TableItem itemPart2;
    TableItem itemPart3;
    String szPart1 = "";
    String szPart2 = "";
    String szPart3 = "";
    szPart1 = Dashboard.getEnvironment().Lang.GetText("Expression to split", new Object[0]);
    szPart2 = Dashboard.getEnvironment().Lang.GetText("Delimiter", new Object[0]);
    szPart3 = Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]);
    itemPart1 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart1,
                                                                           szData1,
                                                                           ""});
    itemPart2 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart2,
                                                                           szData2,
                                                                           ""});
    itemPart3 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart3,
                                                                           szData3,
                                                                           ""});
    itemPart1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPart2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPart3.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        if (item == itemPart1 || item == itemPart2) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    // Row 2 (position) gets a numeric editor; rows 0 and 1 open the expression dialog on click.
    rightSide.addNumericTableEditor(tableData, 2, 1);

    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_Split: saveTestListener (Mofify)");
          String szParm = "";
          int nItems = tableData.getItemCount();
          TableItem itemValue = null;
          // The parameter is only built while all three rows exist; otherwise an empty parameter
          // is stored.
          if (nItems == 3) {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = itemValue.getText(1); }
            itemValue = tableData.getItem(1);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = szParm + ";" + itemValue.getText(1); }
            itemValue = tableData.getItem(2);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = szParm + ";" + itemValue.getText(1); }
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  /**
   * Parameter format is string;position, where the position selects one of 64 bits.
   */
  void fillDataTable_LogicFunctions_IsBitSet() {
    
    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
    
    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szString = "";
    String szPosition = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szString = szData.substring(0, nIndex);
      szPosition = szData.substring(nIndex+1);
    } else {
      szString = szData;
    }

    // Build and initialize the data table
    tableData.removeAll();
    final TableItem itemString = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Character string", new Object[0]),
                                                                                            szString,
                                                                                            ""});
    final TableItem itemPosition = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]),
                                                                                              szPosition,
                                                                                              ""});
    itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPosition.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");
        // Only the string row opens the expression dialog; the position row uses the numeric
        // editor added below.
        if (item == itemString) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    rightSide.addNumericTableEditor(tableData, 1, 1);
    
    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_LogicFunctions_IsBitSet: saveTestListener (Mofify)");
          String szParm = itemString.getText(1);
          String szPosition = itemPosition.getText(1);
          szParm = szParm + ";" + szPosition;
          boolean bValidPosition = true;
          // The position must parse and lie in 1 to 64. An empty cell leaves 0 and counts as
          // invalid: 65 or x are rejected, 1 and 64 accepted.
          long lPosition = 0;
          try {
            if (szPosition.length() > 0) {
              lPosition = Long.parseLong(szPosition);
            }
          } catch (Exception ex) { bValidPosition = false; }
          if (lPosition < 1 || lPosition > 64) { bValidPosition = false; }
          // The problem marker is set or cleared on the table, and Save stays off while the
          // position is invalid.
          if (!bValidPosition) {
            rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("Invalid position (valid values are 1 - 64)", new Object[0]));
          } else {
            rightSide.resetControlProblem(dialog, tableData);
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded() && bValidPosition;
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  /**
   * Parameter format is source;position;overlay[;length].
   */
  void fillDataTable_LogicFunctions_UseOverlay() {
    
    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
    
    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szSource = "";
    String szPosition = "";
    String szOverlay = "";
    String szLength = "";
    // Each split skips quoted semicolons; parts that are missing stay empty and receive the
    // defaults below.
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }
    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szPosition = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }
    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szOverlay = szData.substring(0, nIndex);
      szLength = szData.substring(nIndex + 1);
    } else {
      szOverlay = szData;
    }
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // A no-source linkage uses the literals "a" and "b" instead of the current field.
    if (szSource.length() == 0) szSource = bOutOfTheBlueLinkage ? '"'+"a"+'"' : "=";
    if (szPosition.length() == 0) szPosition = "1";
    if (szOverlay.length() == 0) szOverlay = bOutOfTheBlueLinkage ? '"'+"b"+'"' : "=";
    // A missing, zero or unparsable length is shown as a translated placeholder.
    try {
      if (szLength.length() == 0 || Integer.parseInt(szLength) == 0) {
        szLength = Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]);
      }
    } catch (NumberFormatException ex) {
      szLength = Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]);
    }
    
    // Build and initialize the data table
    tableData.removeAll();
    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Source", new Object[0]),
                                                                                            szSource,
                                                                                            ""});
    final TableItem itemPosition = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]),
                                                                                              szPosition,
                                                                                              ""});
    final TableItem itemOverlay = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Overlay", new Object[0]),
                                                                                              szOverlay,
                                                                                              ""});
    final TableItem itemLength = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Length", new Object[0]),
                                                                                            szLength,
                                                                                            ""});
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPosition.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemOverlay.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");
        if (item == itemSource || item == itemOverlay) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    // The position row gets a numeric editor and the length row a plain text editor.
    rightSide.addNumericTableEditor(tableData, 1, 1);
    rightSide.addTableEditor(tableData, 3, 1);
    
    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_LogicFunctions_UseOverlay: saveTestListener (Mofify)");
          String szParm = itemSource.getText(1);
          szParm = szParm + ";" + itemPosition.getText(1);
          szParm = szParm + ";" + itemOverlay.getText(1);
          String szLength = itemLength.getText(1);
          // The length is omitted while the placeholder or an empty text is shown, so =;1;"b"
          // keeps three parts.
          if (szLength.length() != 0 &&
              !szLength.equals(Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]))) {
            szParm = szParm + ";" + szLength;
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

    /**
     * Parameter format is needle;haystack[;separator]; a missing separator means a blank.
     */
    void fillDataTable_LogicFunctions_IsInList() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szNeedle = "";
        String szHaystack = "";
        String szSeparator = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szNeedle = szData.substring(0,nIndex);
            szData = szData.substring(nIndex+1);
        }
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szHaystack = szData.substring(0,nIndex);
            szSeparator = szData.substring(nIndex+1);
        }
        else {
            szHaystack = szData;
            szSeparator = " ";
        }
        // A no-source linkage uses the literals "a" and "b" instead of the current field.
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szNeedle.length() == 0) {
            szNeedle = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        if(szHaystack.length() == 0) {
            szHaystack = bOutOfTheBlueLinkage ? "\"b\"" :"=";
        }
        if(szSeparator.length() == 0) {
            szSeparator = " ";
        }
        tableData.removeAll();
        // Fill Parameter Table with Needle, Haystack, Separator
        final TableItem itemNeedle = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Needle",new Object [] {}),  szNeedle, "" } );
        final TableItem itemHaystack = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Haystack",new Object [] {}),  szHaystack, "" } );
        final TableItem itemSeparator = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Separator",new Object [] {}),  "", "" } );
        itemNeedle.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemHaystack.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemSeparator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemNeedle || item == itemHaystack )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        
        // Each option's first character is the separator itself; the blank option starts with a
        // space.
        String[] szList = new String[] { Dashboard.getEnvironment().Lang.GetText("  - Blank",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("# - Hash",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("& - Ampersand",new Object [] {}), Dashboard.getEnvironment().Lang.GetText(", - Comma",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("/ - Slash",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("; - Semicola",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("? - Question mark",new Object [] {}) };
        int nSelection = 0;
        for(nSelection=0;nSelection<szList.length;nSelection++) {
            // Matched by first character; an unknown separator falls back to the blank entry.
            if(szList[nSelection].substring(0,1).equals(szSeparator)) break;
        }
        if(nSelection >= szList.length) 
            nSelection = 0;
        final CCombo comboSeparator = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemSeparator, 1, SWT.READ_ONLY, szList, nSelection);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_LogicFunctions_IsInList: saveTestListener (Mofify)" );
                    String szParm = itemNeedle.getText(1);
                    szParm += ";" + itemHaystack.getText(1);
                    // A blank separator is not written: =;= is stored for a blank, =;=;, for a
                    // comma.
                    if(comboSeparator.getText().length() > 0) {
                        String szSeparator = comboSeparator.getText().substring(0,1);
                        if(!szSeparator.equals(" ")) {
                            szParm += ";" + szSeparator;
                        }
                    }
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }

    /**
     * Parameter format is source;operator, where the operator is a decimal number whose bits are
     * shown in binary.
     */
    void fillDataTable_LogicFunctions_BitByBitAnd() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szSource = "";
        String szOperator = "";
        String szBinary = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szSource = szData.substring(0,nIndex);
            szOperator = szData.substring(nIndex+1);
        }
        else {
            szSource = szData;
            szOperator = "";
        }
        // A no-source linkage uses the literal "a" as its default source.
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szSource.length() == 0) {
            szSource = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        int nLength = 0;
        // find the leading sequence of digits
        for(nLength=0;nLength < szOperator.length();nLength++) {
            // Check for Numeric
            if(szOperator.charAt(nLength) >= '0' && szOperator.charAt(nLength) <= '9') {
            }
            else break;  // everything behind this position is no valid number, so we cut it off here
        }
        // Only the leading digits are kept: 12ab becomes 12.
        szOperator = szOperator.substring(0, nLength);
        
        long lBinary = 0;
        // A number too large for a long resets the shown text to 0, and the value stays 0.
        try {
            if(szOperator.length() > 0) {
                lBinary = Long.parseLong(szOperator);
            }
        }
        catch(Exception e) {
            // number too large for a long
            szOperator = "0";
        }
        // Binary display in groups of four after padding with leading zeros. 300 is 100101100 (9
        // digits); 7 zeros are added for 16 digits, shown as 0000 0001 0010 1100.
        szBinary = Long.toBinaryString(lBinary);
        if((szBinary.length() % 4) != 0)
            szBinary = "00000000".substring(0,8-(szBinary.length() % 8)) + szBinary;
        String szTemp = szBinary;
        szBinary = "";
        while(szTemp.length() > 0){
            szBinary += szTemp.substring(0,4) + " ";
            szTemp = szTemp.substring(4);
        }
        tableData.removeAll();
        // Fill Parameter Table with Source, Operator, Operator as Binary
        final TableItem itemSource = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Source",new Object [] {}),  szSource, "" } );
        final TableItem itemOperator = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Operator",new Object [] {}),  szOperator, "" } );
        // The binary row is display only; the save listener rewrites it on every change.
        final TableItem itemBinary = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Operator as binary",new Object [] {}),  szBinary, "" } );
        itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemOperator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemSource )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        // Only the operator row (1) is editable as a number; the source row opens the expression
        // dialog.
        rightSide.addNumericTableEditor(tableData, 1, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_LogicFunctions_BitByBitAnd: saveTestListener (Mofify)" );
                    String szParm = itemSource.getText(1);
                    String szOperator = itemOperator.getText(1);
                    szParm += ";" + szOperator;
                    // An operator that does not fit a long marks a problem on the operator row and
                    // blocks Save.
                    boolean bValidOperator = true;
                    long lBinary = 0;
                    try {
                        if(szOperator.length() > 0) {
                            lBinary = Long.parseLong(szOperator);
                        }
                    }
                    catch(Exception e) {
                        bValidOperator = false;
                    }
                    if(!bValidOperator) {
                        rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("Invalid operator (exceeds 8 Bytes)",new Object [] {}), itemOperator);
                    }
                    else {
                        rightSide.resetControlProblem(dialog, tableData);
                    }
                    // The operator is padded to a multiple of 8 digits: 12 is 1100 and is shown as
                    // 0000 1100.
                    String szBinary = Long.toBinaryString(lBinary);
                    if((szBinary.length() % 8) != 0)
                        szBinary = "00000000".substring(0,8-(szBinary.length() % 8)) + szBinary;
                    String szTemp = szBinary;
                    szBinary = "";
                    while(szTemp.length() > 0){
                        szBinary += szTemp.substring(0,4) + " ";
                        szTemp = szTemp.substring(4);
                    }
                    itemBinary.setText(1, szBinary);
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded() && bValidOperator;
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }

    /**
     * Parameter format is string;length; a parameter without ';' gets length 1.
     */
    void fillDataTable_CharacterStrings_LeftRight() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szString = "";
        String szLength = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szString = szData.substring(0,nIndex);
            szLength = szData.substring(nIndex+1);
        }
        else {
            szString = szData;
            szLength = "1";
        }
        // A no-source linkage uses the literal "a" as its default string.
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szString.length() == 0) {
            szString = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        tableData.removeAll();
        // Fill Parameter Table with the word "Character string", "Length"
        final TableItem itemString = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Character string",new Object [] {}),  szString, "" } );
        final TableItem itemLength = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Length",new Object [] {}),  szLength, "" } );
        itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemString )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        // Row 1 (length) gets a numeric editor.
        rightSide.addNumericTableEditor(tableData, 1, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    String szParm = itemString.getText(1);
                    String szLength = itemLength.getText(1);
                    szParm += ";" + szLength;
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }

    /**
     * Parameter format is string;position[;length].
     */
    void fillDataTable_CharacterStrings_SubStr() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szString = "";
        String szPos = "";
        String szLength = "";
        String szData = szSettingParm[nSetting-1];
        // Extract Index position
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        int nIndex = 0;
        nIndex = findPosInString(szData, ';');
        // Without any ';' all three parts take defaults: the current field (or "a" on a no-source
        // linkage), position 1 and length 1.
        if(nIndex == -1) {
            szString = bOutOfTheBlueLinkage ? "\"a\"" :"=";
            szPos = "1";
            szLength = "1";
        }
        else {
            szString = szData.substring(0,nIndex);
            szData = szData.substring(nIndex+1);
            nIndex = findPosInString(szData, ';');
            if(nIndex != -1) { 
                szPos = szData.substring(0,nIndex);
                szLength = szData.substring(nIndex+1);
            }
            else { 
                szPos = szData;
                // A missing length is shown as a placeholder meaning "all from the position".
                szLength = Dashboard.getEnvironment().Lang.GetText("<all from pos.>",new Object [] {});
            }
        }
        tableData.removeAll();
        // Fill Parameter Table with the word "Character string", "Position", "Length"
        final TableItem itemString = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Character string",new Object [] {}),  szString, "" } );
        final TableItem itemPos = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Position",new Object [] {}),  szPos, "" } );
        final TableItem itemLength = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Length",new Object [] {}),  szLength, "" } );
        itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemString )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        // Position and length rows both get numeric editors.
        rightSide.addNumericTableEditor(tableData, new int[] {1,2}, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_CharacterStrings_SubStr: saveTestListener (Mofify)" );
                    String szParm = itemString.getText(1);
                    String szPos = itemPos.getText(1);
                    // An empty position becomes 1, and the length placeholder is omitted: position
                    // 3 with the placeholder stores =;3.
                    if(szPos.length()==0) szPos="1";
                    szParm += ";" + szPos;
                    String szLength = itemLength.getText(1);
                    if(szLength.equals(Dashboard.getEnvironment().Lang.GetText("<all from pos.>",new Object [] {}))) szLength="";
                    if(szLength.length()!=0) szParm += ";" + szLength;
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }

  // "CharacterStrings - Concat"
  void fillDataTable_CharacterStrings_Concat() {
    // The whole parameter sits in one row, edited by the string concatenation dialog.
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szResult = szData;
    tableData.removeAll();

    final TableItem itemResult = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Result"), szResult, "" });
    itemResult.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemResult) {
             item.setText(1, showStringConcatenationDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_Concat: saveTestListener (Mofify)");

          String szParm = itemResult.getText(1);
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();

          // An empty result blocks Save.
          if (itemResult.getText(1).length() == 0)
            bSaveNeeded = false;

          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - RemoveBlanks"
  void fillDataTable_CharacterStrings_RemoveBlanks() {
    // Parameter format is expression;side, where the side is "L", "R" or "B" in quotes; without
    // ';' the side defaults to "L".
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szString = "";
    String szPos = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szString = szData.substring(0, nIndex);
      szPos = szData.substring(nIndex + 1);
    } else {
      szString = szData;
      szPos = "\"L\"";
    }

    // A no-source linkage uses the literal "a" as its default expression.
    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szString.length() == 0)
      szString = bOutOfTheBlueLinkage ? "\"a\"" : "=";

    tableData.removeAll();

    final TableItem itemString = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Expression"), szString, "" });
    final TableItem itemPos    = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Blanks to remove"), "", "" });
    itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemString) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    String[] szPosList = new String[3];
    szPosList[0] = Dashboard.getEnvironment().Lang.GetText("Leading");
    szPosList[1] = Dashboard.getEnvironment().Lang.GetText("Trailing");
    szPosList[2] = Dashboard.getEnvironment().Lang.GetText("Both");

    int nSelect = 0;
    // R selects Trailing, B selects Both, anything else Leading; the raw text, quotes included, is
    // searched.
    if (szPos.indexOf("R") != -1) nSelect = 1;
    else if (szPos.indexOf("B") != -1) nSelect = 2;

    final CCombo comboPos = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemPos, 1, SWT.READ_ONLY, szPosList, nSelect);

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_RemoveBlanks: saveTestListener (Mofify)");

          String szParm = itemString.getText(1);
          String szPos = comboPos.getText();
          // The translated choice maps back to its quoted letter, for example Both → "B".
          if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Leading"))) szPos = "\"L\"";
          else if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Trailing"))) szPos = "\"R\"";
          else if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Both"))) szPos = "\"B\"";
          szParm += ";" + szPos;

          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - DecodeReplace / CharacterStrings - Replace"
  void fillDataTable_CharacterStrings_DecodeReplace(final int nAdditionalDataDialogIndex) {
    // Parameter format is source;from1;to1;from2;to2..., with a trailing default for index 22
    // (decode).
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szSource = "";
    String szDefault = "";
    String szList = "";
    String szListDesc = Dashboard.getEnvironment().Lang.GetText("List of replacements");

    // The source ends at the first unquoted ';'; the rest is the list (plus the default for 22).
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }

    // index 22: list of decodes with a standard value at the end
    if (nAdditionalDataDialogIndex == 22) {
      // For 22 the default is the text after the last unquoted ';'; an empty default becomes =.
      nIndex = findLastPosInString(szData, ';');
      if (nIndex != -1) {
        szDefault = szData.substring(nIndex + 1);
        szData = szData.substring(0, nIndex);
        if (szDefault.length() == 0)
          szDefault = "=";
      }

      szListDesc = Dashboard.getEnvironment().Lang.GetText("List of decodes");
    }

    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // A no-source linkage uses the literals "a" and "b" as its defaults.
    if (szSource.length() == 0)
      szSource = bOutOfTheBlueLinkage ? "\"a\"" : "=";
    if (szDefault.length() == 0)
      szDefault = bOutOfTheBlueLinkage ? "\"b\"" : "=";

    // create a "descriptive" list of all entries
    // szList = original list, szTemp = traveler string, szListDisp = result string for display
    szList = szData;
    String szListDisp = "";
    String szTemp = szList;
    // Walks the list in pairs: from runs to the next unquoted ';' and to runs to the one after. A
    // trailing from without ';' ends the walk. "A";"1";"B";"2" displays as "A" -> "1" | "B" ->
    // "2".
    while(szTemp.length() > 0) {
      String szFrom, szTo;
      nIndex = findPosInString(szTemp, ';');
      if (nIndex == -1)
        break;
      szFrom = szTemp.substring(0, nIndex);
      szTo = szTemp.substring(nIndex + 1);

      nIndex = findPosInString(szTo, ';');
      if (nIndex != -1) {
        szTemp = szTo.substring(nIndex + 1);
        szTo = szTo.substring(0, nIndex);
      } else
        szTemp = "";

      if (szListDisp.length() > 0)
        szListDisp += " | ";
      szListDisp += szFrom + " -> " + szTo;
    }

    tableData.removeAll();

    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Source"), szSource, "" });
    final TableItem itemList   = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { szListDesc, szListDisp, "" });
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemList.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    TableItem itemTemp = null;
    if (nAdditionalDataDialogIndex == 22) {
      // Only decode (22) has the standard-value row; for 23 itemDefault stays null.
      itemTemp = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Standard value"), szDefault, "" });
      itemTemp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    }
    final TableItem itemDefault = itemTemp;

    // The raw list is kept as item data; the display text is never parsed back.
    itemList.setData(szList);

    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemSource) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           } else if (item == itemList) {
             // The list editor returns the raw list, from which the display text is rebuilt the
             // same way as above.
             String szNewList = showListOfDecodesReplacementsDialog((String)item.getData(), nAdditionalDataDialogIndex);
             String szListDisp = "";
             String szTemp = szNewList;
             while(szTemp.length() > 0) {
               String szFrom, szTo;
               int nIndex = findPosInString(szTemp, ';');
               if (nIndex == -1)
                 break;
               szFrom = szTemp.substring(0, nIndex);
               szTo = szTemp.substring(nIndex + 1);

               nIndex = findPosInString(szTo, ';');
               if (nIndex != -1) {
                 szTemp = szTo.substring(nIndex + 1);
                 szTo = szTo.substring(0, nIndex);
               } else
                 szTemp = "";

               if (szListDisp.length() > 0)
                 szListDisp += " | ";
               szListDisp += szFrom + " -> " + szTo;
             }

             item.setText(1, szListDisp);
             item.setData(szNewList);
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           } else if ((itemDefault != null) && (item == itemDefault)) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_DecodeReplace: saveTestListener (Mofify)");

          // Stored as source;raw list, plus ;default for decode.
          String szParm = itemSource.getText(1);
          szParm += ";" + (String)itemList.getData();
          if (itemDefault != null)
            szParm += ";" + itemDefault.getText(1);
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - ReplaceRegularExp"
  void fillDataTable_CharacterStrings_ReplaceRegularExp() {
    // Parameter format is source;pattern;target, with pattern and target in quotes; the quotes are
    // removed for display.
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szSource = "";
    String szPattern = "";
    String szTarget = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }

    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szPattern = szData.substring(0, nIndex);
      szTarget = szData.substring(nIndex + 1);
    } else {
      szPattern = szData;
      szTarget = "";
    }

    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szSource.length() == 0)
      szSource = bOutOfTheBlueLinkage ? "\"a\"" : "=";
    // Only one quote is removed at each end, unlike trimLeft and trimRight.
    if (szPattern.indexOf("\"") == 0)
      szPattern = szPattern.substring(1);
    if ((szPattern.length() > 0) && (szPattern.lastIndexOf("\"") == (szPattern.length() - 1)))
      szPattern = szPattern.substring(0, szPattern.length() - 1);
    if (szTarget.indexOf("\"") == 0)
      szTarget = szTarget.substring(1);
    if ((szTarget.length() > 0) && (szTarget.lastIndexOf("\"") == (szTarget.length() - 1)))
      szTarget = szTarget.substring(0, szTarget.length() - 1);

    tableData.removeAll();

    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Source"), szSource, "" });
    final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Replacement pattern"), szPattern, "" });
    final TableItem itemTarget = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Replacement target"), szTarget, "" });
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemTarget.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    // add image and tooltip
    itemPattern.setImage(2, editImage);
    // The idea icon on the target row carries a tooltip explaining $n references to groups in the
    // pattern.
    itemTarget.setImage(2, RightSide.getImage("idea_20x20.png",  16));
    rightSide.addTableItemToolTip(dialog, tableData, itemTarget, 2, Dashboard.getEnvironment().Lang.GetText("The pattern specified with parenthesis are indicated at the target by $n. n represents the position of the expression."));

    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemSource) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    // A column-2 click on the pattern opens the regular-expression dialog and stores its result.
    rightSide.addTableClickEvent(tableData, 2, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");

         if (item == itemPattern) {
           String szPattern = itemPattern.getText(1);
           CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
           szPattern = dlg.showDialog();
           itemPattern.setText(1, szPattern);
           if (! tableData.isDisposed()) {
             tableData.notifyListeners(SWT.Modify, null);
           }
         }
      }
    });

    // Pattern and target rows (1 and 2) get text editors.
    rightSide.addTableEditor(tableData, new int[] { 1, 2 }, 1);

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_ReplaceRegularExp: saveTestListener (Mofify)");

          String szParm = itemSource.getText(1);
          // The quotes around pattern and target are added again when the parameter is stored.
          szParm += ";\"" + itemPattern.getText(1) + "\"";
          szParm += ";\"" + itemTarget.getText(1) + "\"";
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    // fire modify event to update the parameter and the save button
    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

	/**
	 * The parameter is a single quoted pattern; the outer quotes are hidden while editing.
	 */
	void fillDataTable_CharacterStrings_RegularExpInSqlComments() {
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		
		String szPattern = szData;
		if (szPattern.indexOf("\"") == 0) szPattern = szPattern.substring(1);
		if (szPattern.length() > 0 && szPattern.lastIndexOf("\"") == szPattern.length() - 1) szPattern = szPattern.substring(0, szPattern.length() - 1);

		tableData.removeAll();
		final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Pattern"), szPattern, ""});
		itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPattern.setImage(2, editImage);

		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemPattern) {
					String szPattern = itemPattern.getText(1);
					CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
					szPattern = dlg.showDialog();
					itemPattern.setText(1, szPattern);
					if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});

		// new int[1] holds the single row index 0.
		rightSide.addTableEditor(tableData, new int[1], 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_CharacterStrings_ReplaceRegularExp: saveTestListener (Mofify)");
					// The pattern is always stored in quotes.
					String szParm = "\"" + itemPattern.getText(1) + "\"";
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);						
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// now that the table is displayed, tell the listener to call enableControl with the right value
		if (!tableData.isDisposed())tableData.notifyListeners(SWT.Modify, null);
	}

	/**
	 * Parameter format is source[;offset];pattern[;switch year], with the pattern in quotes and
	 * the offset only for index 27. Example: =;"YYYY-MM-DD" gives the current field, pattern
	 * YYYY-MM-DD and switch year 70.
	 */
	void fillDataTable_DateTime_CreateDateTime(final int nAdditionalDataDialogIndex) {
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		
		String szSource = ""; String szOffset = ""; String szPattern = ""; String szSwitch = "";
		int nIndex = findPosInString(szData, ';');
		if (nIndex != -1) { 
			szSource = szData.substring(0, nIndex);
			szData = szData.substring(nIndex + 1);
			}
	
		if (nAdditionalDataDialogIndex == 27) {
			nIndex = findPosInString(szData, ';');
			if (nIndex != -1) { 
				szOffset = szData.substring(0, nIndex);
				szData = szData.substring(nIndex + 1);
			}
		}
	
		nIndex = findPosInString(szData, ';');
		if (nIndex != -1) { 
			szPattern = szData.substring(0, nIndex);
			szSwitch = szData.substring(nIndex + 1);
		}
		else { 
			szPattern = szData;
			szSwitch = "";
		}
	
		if (szSource.length() == 0) szSource = "=";
		// The switch year defaults to 70.
		if (szSwitch.length() == 0) szSwitch = "70";

		// = is shown with the translated label of the current-field entry, the first combo item
		// below.
		if (szSource.equals("=")) szSource = Dashboard.getEnvironment().Lang.GetText("= - current inputfield");

		// One quote is removed from each end of the pattern.
		if (szPattern.indexOf("\"") == 0) szPattern = szPattern.substring(1);
		if (szPattern.length() > 0 && szPattern.lastIndexOf("\"") == szPattern.length() - 1) szPattern = szPattern.substring(0, szPattern.length() - 1);
		
		tableData.removeAll();
		TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Source field"), "", ""});
		itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Presentation pattern"), szPattern, ""});
		itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPattern.setImage(2, editImage);
		rightSide.addTableItemToolTip(dialog, tableData, itemPattern, 2, Dashboard.getEnvironment().Lang.GetText("Right click here for predefined format strings"));
		final TableItem itemSwitch = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("'Switch over year' for 2 digit year"), szSwitch, ""});
		itemSwitch.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemOffset;
		if (nAdditionalDataDialogIndex == 27) {
			itemOffset = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Offset"), szOffset, ""});
			itemOffset.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		}
		else itemOffset = null;
	
		// Label/code pairs for the pattern menu; "-" rows become separators.
		final String [][] szDateList = new String [][] {
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY - Year (4 digits)"), "YYYY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("8YY - Year (relative to 1800)"), "8YY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YY - Year (2 digits)"), "YY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("CC - Century"), "CC"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("MM - Month"), "MM"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("DD - Day of month"), "DD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("DDD - Day of year (julian day)"), "DDD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("HH - Hour"), "HH"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("NN - Minute"), "NN"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("SS - Second"), "SS"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("FFF - Milliseconds (3 digits)"), "FFF"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("FFFFFF - Microseconds (6 digits)"), "FFFFFF"},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY-MM-DD - ISO date"), "YYYY-MM-DD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("HH:NN:SS - ISO time"), "HH:NN:SS"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY-MM-DD-HH:NN:SS.FFFFFF - ISO timestamp"), "YYYY-MM-DD-HH:NN:SS.FFFFFF"},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Time of day clock"), "=TODCLOCK="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Local time of day clock"), "=TOD2LOCAL="},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural date"), "=NATDATE="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural time"), "=NATTIME="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural time stamp"), "=NATTST="},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom date"), "=DCDDATE="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom time"), "=DCDTIME="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom time stamp"), "=DCDTST="},
		};
	
		// A chosen menu entry appends its code to the end of the pattern, not at a cursor
		// position.
		Listener contextMenuListener = new Listener() {
			public void handleEvent(Event e) {
				MenuItem item = (MenuItem)e.widget;
				if (item != null) {
					String szPattern = itemPattern.getText(1);
					szPattern += (String)item.getData();
					itemPattern.setText(1, szPattern);
				}
				if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
			}
		};
	
		// Each column-2 click on the pattern builds a new popup menu and shows it.
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemPattern) {
					Menu menuTable = new Menu(tableData);
					tableData.setMenu(menuTable);
	
					for ( int i = 0 ; i < szDateList.length ; i++) {
						if (szDateList[i][0].equals("-")) new MenuItem(menuTable, SWT.SEPARATOR);
						else {
							MenuItem miTest = new MenuItem(menuTable, SWT.NONE);
							miTest.setText(szDateList[i][0]);
							miTest.setData(szDateList[i][1]);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}
					menuTable.setVisible(true);
				}
			}
		});
	
		rightSide.addTableEditor(tableData, 1, 1);
		if (nAdditionalDataDialogIndex == 27) {
			// Verify listener for the offset: digits only, plus a sign when inserted at position
			// 0, so -5 is accepted and 5- rejected.
			Listener numericVerifyListenerThatAllowsSignsOnPos1 = new Listener() {
				public void handleEvent(Event e) {
					String string = e.text;
					char[] chars = new char[string.length()];
					string.getChars(0, chars.length, chars, 0);
					for (int i = 0; i < chars.length; i++) { 
						if (e.start + i == 0 && (chars[i] == '+' || chars[i] == '-')) continue;
						if ('0' <= chars[i] && chars[i] <= '9') continue;
						e.doit = false;
						return;
					}
				}
			};
			// Rows 2 (switch year) and 3 (offset) get numeric editors.
			rightSide.addNumericTableEditor(tableData, new int[] {2, 3}, 1, numericVerifyListenerThatAllowsSignsOnPos1);
		}
		else rightSide.addNumericTableEditor(tableData, 2, 1);

		// The field list gets the current-field entry in front, so combo item 0 means =.
		String [] szFields = getFieldList();
		String [] szFieldList = new String [szFields.length + 1];
		szFieldList[0] = Dashboard.getEnvironment().Lang.GetText("= - current inputfield");
		for (int i = 0; i < szFields.length; i++) {
			szFieldList[i+1] = szFields[i];
		}
	
		final CCombo comboSource = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemSource, 1, SWT.READ_ONLY, szFieldList, 0, szSource);
	
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_DateTime_CreateDateTime: saveTestListener (Mofify)");
					String szSource = comboSource.getText();
					// The current-field label is written back as =.
					if (szSource.equals(Dashboard.getEnvironment().Lang.GetText("= - current inputfield"))) szSource = "=";
	
					boolean bProblemFound = false;
	
					String szPattern = itemPattern.getText(1);
					if (szPattern.length() == 0) {
						rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("The date format must not be empty. Please specify a valid format string."), itemPattern);
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
						bProblemFound = true;
					}
					else rightSide.setControlProblem(dialog, tableData, false, "", itemPattern);					
	
					String szSwitch = itemSwitch.getText(1);
					if (!bProblemFound) {
						// Only the length is tested: anything longer than two characters, such as
						// 100, is rejected.
						if (szSwitch.length() > "70".length()) {
							rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("The year when to switch from 20th to 21st century must be a number between 1 and 99. Please correct the entry."), itemSwitch);
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
							bProblemFound = true;
						}
						else rightSide.setControlProblem(dialog, tableData, false, "", itemSwitch);
					}
	
					String szParm = szSource;
					if (nAdditionalDataDialogIndex == 27) {
						szParm += ";" + itemOffset.getText(1);
					}
					szParm += ";\"" + szPattern + "\""; 
					// A switch year of 70 is omitted: =;"YYYY" versus =;"YY";50.
					if (!szSwitch.equals("70")) szParm += ";" + szSwitch;
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					if (bProblemFound) bSaveNeeded = false;
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);						
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// now that the table is sized, tell the listener (after a short delay) to call enableControl with the right value
		comboSource.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
			}
		});
	}

	/**
	 * Parameter format is source;origin, where the origin is "S" (source location) or "T"
	 * (processing location) in quotes; a parameter without ';' gets "S".
	 */
	void fillDataTable_DateTime_LocalToUtc() {
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szSource = "";
		String szOrigin = "";
		String szSelect = "";
		int nIndex = findPosInString(szData, ';');
		if (nIndex != -1) {
			szSource = szData.substring(0, nIndex);
			szOrigin = szData.substring(nIndex + 1);
		}
		else {
			szSource = szData;
			szOrigin = "\"S\"";
		}
		if (szOrigin.indexOf("\"") == 0)
			szOrigin = szOrigin.substring(1);
		if (szOrigin.length() > 0 && szOrigin.lastIndexOf("\"") == szOrigin.length()-1)
			szOrigin = szOrigin.substring(0, szOrigin.length()-1);
		// Any other letter leaves the selection text empty.
		if (szOrigin.equals("S"))
			szSelect = Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0]);
		else if (szOrigin.equals("T"))
			szSelect = Dashboard.getEnvironment().Lang.GetText("Difference at processing location", new Object[0]);
		final boolean bOutOfTheBlueLinkage =
			(nSetting == 1 && ThisRepoObject instanceof RepoReplicationLinkage &&
			((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
		if (szSource.length() == 0)
			szSource = (bOutOfTheBlueLinkage ? "\"a\"" : "=");
		tableData.removeAll();
		final TableItem itemSource = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Source", new Object[0]), szSource, "" });
		itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemOrigin = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Origin", new Object[0]), "", "" });
		itemOrigin.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemSource) {
					item.setText(1, showParameterDialog(item.getText(1)));
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		String[] szOrigins = {
			Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0]),
			Dashboard.getEnvironment().Lang.GetText("Difference at processing location", new Object[0])
		};
		final CCombo combo = Dashboard.getEnvironment().mainRightSide.
			addTableCombo(tableData, itemOrigin, 1, SWT.READ_ONLY, szOrigins, 0, szSelect);
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_DateTime_LocalToUtc: saveTestListener (Mofify)");
					String szSource = itemSource.getText(1);
					String szOrigin = combo.getText();
					// Any text other than the source-location label is stored as T.
					if (szOrigin.equals(Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0])))
						szOrigin = "S";
					else
						szOrigin = "T";
					String szParm = szSource;
					szParm += ";\"" + szOrigin + "\"";
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
				    boolean bSaveNeeded = getSaveNeeded();
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		combo.getDisplay().timerExec(50, new Runnable() {
		 	public void run() {
		 		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
		 	}
		});
	}

	/**
	 * Parameter is a single quoted symbolic name; the quotes are removed for editing and added
	 * again when stored.
	 */
	void fillDataTable_StorageFunctions_VariableName() {
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szName = szData;
		if (szName.indexOf("\"") == 0)
			szName = szName.substring(1);
		if (szName.length() > 0 && szName.lastIndexOf("\"") == szName.length()-1)
			szName = szName.substring(0, szName.length()-1);
		tableData.removeAll();
		final TableItem itemName = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Symbolic variable name", new Object[0]), szName, "" });
		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.addTableEditor(tableData, 0, 1);
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_StorageFunctions_VariableName: saveTestListener (Mofify)");
					String szParm = "\"" + itemName.getText(1) + "\"";
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
	}

	/**
	 * Parameter format is the quoted ID-management name, optionally followed by ;field list.
	 */
	void fillDataTable_KeyIdManagement(int nAdditionalDataDialogIndex) {
		final int nAdditionalDataDialogIndexFinal = nAdditionalDataDialogIndex;
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szKeyId = "";
		String szFields = "";
		int nIndex = findPosInString(szData, ';');
		if (nIndex != -1) {
			szKeyId = szData.substring(0, nIndex);
			szFields = szData.substring(nIndex + 1);
		}
		else {
			szKeyId = szData;
			szFields = "";
		}
		if (szKeyId.indexOf("\"") == 0)
			szKeyId = szKeyId.substring(1);
		if (szKeyId.length() > 0 && szKeyId.lastIndexOf("\"") == szKeyId.length()-1)
			szKeyId = szKeyId.substring(0, szKeyId.length()-1);
		tableData.removeAll();
		final TableItem itemKeyId = rightSide.MakeTableItem(tableData, 0,
				new String[]{ Dashboard.getEnvironment().Lang.GetText("ID-Management name", new Object[0]), szKeyId, "" });
		final TableItem itemFields = rightSide.MakeTableItem(tableData, 0,
				new String[]{ Dashboard.getEnvironment().Lang.GetText("Field list", new Object[0]), szFields, "" });
		itemKeyId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeyId.setImage(2, editImage);
		rightSide.addTableItemToolTip(dialog, tableData, itemKeyId, 2, Dashboard.getEnvironment().Lang.GetText("Edit ID-Management entry", new Object[0]));
		// Two passes: the first counts distinct cache names using a ;name; search string, the
		// second fills an array with one extra slot for New entry.... Names A, B, A give [A, B,
		// New entry...].
		String szHayStack = "";
		String[] szKeyIdManagementList = null;
		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
		ArrayList<RepoKeyIDManagement> KeyIdManagements = RepoKeyIDManagement.get(ThisLinkage.m_szGroupId, "", "", "");
		if (KeyIdManagements != null) {
			int nCount = 0;
			for (int i = 0; i < KeyIdManagements.size(); i ++) {
				RepoKeyIDManagement KeyIdManagement = KeyIdManagements.get(i);
				String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
				if (szHayStack.indexOf(szNeedle) == -1) {
					nCount ++;
					szHayStack += szNeedle;
				}
			}
			szKeyIdManagementList = new String[nCount + 1];
			szHayStack = "";
			nCount = 0;
			for (int i = 0; i < KeyIdManagements.size(); i ++) {
				RepoKeyIDManagement KeyIdManagement = KeyIdManagements.get(i);
				String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
				if (szHayStack.indexOf(szNeedle) == -1) {
					szKeyIdManagementList[nCount++] = KeyIdManagement.m_szIDCacheName;
					szHayStack += szNeedle;
				}
			}
		}
		else {
			// With no repository list the combo offers a blank entry and New entry....
			szKeyIdManagementList = new String[2];
			szKeyIdManagementList[0] = "";
		}
		szKeyIdManagementList[szKeyIdManagementList.length - 1] = 
			Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]);
		final CCombo comboKeyIdManagement = rightSide.addTableCombo(tableData, itemKeyId,
			1, SWT.READ_ONLY, szKeyIdManagementList, 0, szKeyId);
		// The repository list is stored as combo data for the edit click.
		comboKeyIdManagement.setData(KeyIdManagements);
		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemFields) {
					String[] szFieldList = null;
					// 30 and 31 choose from input fields, 30 with =INPUTKEYS= in front; 32 chooses
					// from output fields.
					if (nAdditionalDataDialogIndexFinal == 30 || nAdditionalDataDialogIndexFinal == 31) {
						szFieldList = getFieldList();
						if (nAdditionalDataDialogIndexFinal == 30) {
							String[] szTemp = new String[szFieldList.length + 1];
							szTemp[0] = "=INPUTKEYS=";
							int i;
							for (i = 0; i < szFieldList.length; i ++) {
								szTemp[i + 1] = szFieldList[i];
							}
							szFieldList = szTemp;
						}
					}
					else if (nAdditionalDataDialogIndexFinal == 32) {
						szFieldList = getOutputFieldList();
					}
					// The field-selection dialog joins checked fields with ';'.
					item.setText(1, showFieldSelectionDialog(szFieldList, item.getText(1)));
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemKeyId) {
					String szKeyId = comboKeyIdManagement.getText();
					// New entry... creates an entry for the environment's group with the widest
					// validity range and opens its editor. It then reloads and deduplicates the
					// list the same way, selecting the new name (item 0 if the name is not found).
					if (szKeyId.equals(Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]))) {
						RepoKeyIDManagement KeyIdManagement = new RepoKeyIDManagement();
						KeyIdManagement.m_szGroupId = Dashboard.getEnvironment().GroupId;
						KeyIdManagement.m_szValidFrom = "0000-00-00-00.00.00.000000";
						KeyIdManagement.m_szValidUntil = "9999-99-99-99.99.99.999999";
						KeyIdManagement.showDialogEdit(true);
						String szNewCacheName = KeyIdManagement.m_szIDCacheName;
						String szHayStack = "";
						String[] szKeyIdManagementList = null;
						RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
						ArrayList<RepoKeyIDManagement> KeyIdManagements = RepoKeyIDManagement.get(ThisLinkage.m_szGroupId, "", "", "");
						if (KeyIdManagements != null) {
							int nCount = 0;
							for (int i = 0; i < KeyIdManagements.size(); i ++) {
								KeyIdManagement = KeyIdManagements.get(i);
								String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
								if (szHayStack.indexOf(szNeedle) == -1) {
									nCount ++;
									szHayStack += szNeedle;
								}
							}
							szKeyIdManagementList = new String[nCount + 1];
							szHayStack = "";
							nCount = 0;
							for (int i = 0; i < KeyIdManagements.size(); i ++) {
								KeyIdManagement = KeyIdManagements.get(i);
								String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
								if (szHayStack.indexOf(szNeedle) == -1) {
									szKeyIdManagementList[nCount++] = KeyIdManagement.m_szIDCacheName;
									szHayStack += szNeedle;
								}
							}
						}
						else {
							szKeyIdManagementList = new String[2];
							szKeyIdManagementList[0] = "";
						}
						szKeyIdManagementList[szKeyIdManagementList.length - 1] = 
							Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]);
						int nSelect = 0;
						comboKeyIdManagement.removeAll();
						for (int i = 0; i < szKeyIdManagementList.length; i ++) {
							comboKeyIdManagement.add(szKeyIdManagementList[i]);
							if (szKeyIdManagementList[i].equals(szNewCacheName))
								nSelect = i;
						}
						comboKeyIdManagement.select(nSelect);
						comboKeyIdManagement.setData(KeyIdManagements);
					}
					else {
						// Otherwise the combo data is searched by name, and the matching entry's
						// editor opens.
						ArrayList<?> KeyIdManagements = (ArrayList<?>) comboKeyIdManagement.getData(); 
						for (int i = 0; KeyIdManagements != null && i < KeyIdManagements.size(); i ++) {
							RepoKeyIDManagement KeyIdManagement = (RepoKeyIDManagement) KeyIdManagements.get(i);
							String szKeyIdManagement = KeyIdManagement.m_szIDCacheName;
							if (szKeyIdManagement.equals(szKeyId)) {
								KeyIdManagement.showDialogEdit();
								break;
							}
						}
					}
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_KeyIdManagement: saveTestListener (Mofify)");
					String szKeyId = itemKeyId.getText(1);
					// Any text from " (" on is cut off before the name is quoted.
					int nIndex = szKeyId.indexOf(" (");
					if (nIndex != -1)
						szKeyId = szKeyId.substring(0, nIndex);
					String szParm = "\"" + szKeyId + "\"";
					if (itemFields.getText(1).length() > 0)
						szParm += ";" + itemFields.getText(1);
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					// An empty name or New entry... blocks Save.
					if (szKeyId.length() == 0 ||
						szKeyId.equals(Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]))) {
						// This is a RepoKeyIDManagement entity that hasn't been entered yet
						bSaveNeeded = false;
					}
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// The first listener run is delayed by 50 ms so it comes after the combo setup.
		comboKeyIdManagement.getDisplay().timerExec(50, new Runnable() {
		 	public void run() {
		 		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
		 	}
		});
	}

    void fillDataTable_ComparativeFunctions() {
        Table  tableData= (Table)rightSide.getControl(dialog, "TABLE_DATA");

        // Parameter format is left;right.
        String		szData = szSettingParm[nSetting-1];

        final TableItem	itemLeft, itemRight;
        String		szLeft  = "";
        String		szRight = "";

        boolean		bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));

        // preset values
        int nIndex = findPosInString(szData, ';');
        // A parameter without ';' keeps the whole text as left and defaults right; empty parts
        // become = (or "a"/"b" on a no-source linkage).
        if (nIndex != -1) {
            szLeft  = szData.substring(0,nIndex);
            szRight = szData.substring(nIndex+1);
        } else {
            szLeft  = szData;
            szRight = bOutOfTheBlueLinkage ? "\"b\"" : "=";
        }

        if (szLeft.length() == 0)  szLeft = bOutOfTheBlueLinkage ? "\"a\""  : "=";
        if (szRight.length() == 0) szRight = bOutOfTheBlueLinkage ? "\"b\"" : "=";

        tableData.removeAll();
        itemLeft  = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Left-Value"), szLeft, "" } );
        itemRight = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Right-Value"), szRight, "" } );
        itemLeft.setFont(1,  SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemRight.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableItem item = (TableItem) e.item;
                Dashboard.WriteTrace(item.getText(0)+" pressed");
                if ((item == itemLeft) || (item == itemRight)) {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);	// enable Save Button
                }
            }});

        Listener saveTestListener = new Listener() {
            public void handleEvent(Event e) 
            {
                if (e.type == SWT.Modify) {
                    Dashboard.WriteTrace(  "fillDataTable_ComparativeFunctions: saveTestListener (Mofify)");
                    String szParm = itemLeft.getText(1);	// = 1.Spalte
                    szParm += ";" + itemRight.getText(1);
                    Props.setProperty("SettingParm", szParm);
                    Dashboard.WriteTrace(" ->"+Props.getProperty("SettingParm")+"<-"); 
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);		// enable Save Button
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);


        tableData.pack(true);
        tableData.layout(true);
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if (expItemData != null) {
            expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // enable Save Button in case that the user did not had the chance to modify this value
        if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);		// enable Save Button
    }

    /**
     * Parameter is <ALL>, <KEYS>, <DATA> or a quoted comma-separated field list, edited in the
     * hash-value dialog.
     */
    void fillDataTable_DetermineHashValue() {
        Table  tableData= (Table)rightSide.getControl(dialog, "TABLE_DATA");

        String		szData = szSettingParm[nSetting-1];

        final TableItem	itemDetermineFrom;
        String		szDetermineFrom  = szData;

        tableData.removeAll();
        itemDetermineFrom  = rightSide.MakeTableItem(tableData, 0, new String[] { currEnv.Lang.GetText("Determine from"), szDetermineFrom, "" } );
        itemDetermineFrom.setFont(1,  SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableItem item = (TableItem) e.item;
                Dashboard.WriteTrace(item.getText(0)+" pressed");
                if (item == itemDetermineFrom) {
                    // Only output fields fed by a real input field are offered.
                    String[] szFieldList = getOutputFieldListWithRealInputConnection();
                    item.setText(1, showCreateHashvalueSelectionDialog( szFieldList, item.getText(1), ","));
                    if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);	// enable Save Button
                }
            }});

        Listener saveTestListener = new Listener() {
            public void handleEvent(Event e) 
            {
                if (e.type == SWT.Modify) {
                    Dashboard.WriteTrace(  "fillDataTable_DetermineHashValue: saveTestListener (Mofify)");
                    String szParm = itemDetermineFrom.getText(1);	// = 1.Spalte
                    Props.setProperty("SettingParm", szParm);
                    Dashboard.WriteTrace(" ->"+Props.getProperty("SettingParm")+"<-"); 
                    boolean bSaveNeeded = getSaveNeeded();
                    // An empty selection blocks Save.
                    if (itemDetermineFrom.getText(1).length() == 0) bSaveNeeded = false;
                    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);		// enable Save Button
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);


        tableData.pack(true);
        tableData.layout(true);
        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if (expItemData != null) {
            expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // enable Save Button in case that the user did not had the chance to modify this value
        if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);		// enable Save Button
    }

    /**
     * Builds the type combo from the group rows. A selection updates szActualType, refills the
     * subtypes with the reset flag set, and selects the first subtype.
     */
    CCombo fillProcessingTypes(Table table, TableItem item, int nModifyIndex, RepoReplicationLinkage ThisLinkage, 
            final CCombo comboSubTypes) {

        String[]  szTypes = getProcessingTypes();

        int nIndex = getProcessingTypeComboIndexFromLinkage(ThisLinkage);
        // The combo position equals column 2 of the slot's type row; the label is then set as the
        // text.
        szActualType = getProcessingTypeNameFromComboIndex(nIndex);
        final CCombo combo;

        if (nIndex!=-1) combo = Dashboard.getEnvironment().mainRightSide.addTableCombo(table, item, nModifyIndex, SWT.READ_ONLY,
                szTypes, nIndex);
        else            combo = Dashboard.getEnvironment().mainRightSide.addTableCombo(table, item, nModifyIndex, SWT.READ_ONLY,
                szTypes, 0);

        combo.setText(szActualType);

        Listener selectListener = new Listener() {
            public void handleEvent(Event e) {
                if (e.type == SWT.Selection) {
                    int nIndex = combo.getSelectionIndex();
                    szActualType = combo.getText();
                    // With bResetSubType true, szActualSubType becomes the first subtype or empty,
                    // so the data section is rebuilt for that choice.
                    fillProcessingSubTypes( comboSubTypes, nIndex, true);
                    comboSubTypes.select(0);
                }
            }};
        combo.addListener(SWT.Selection, selectListener);
        return combo;
    }

    /**
     * Fills the subtype combo for the combo position nProcessingType, shows or hides the subtype
     * table, resizes the type item and rebuilds or removes the data section.
     */
    void fillProcessingSubTypes( final CCombo comboSubTypes,
            final int nProcessingType, boolean bResetSubType) {


        Table  tableSubType = (Table)rightSide.getControl(dialog, "TABLE_SUBTYPE");
        String[]  szSubTypes;

        // Get sub types
        int nAdditionalDataDialogIndex;

        // getProcessingSubTypes maps the position to its group, adjusting for a hidden group on
        // no-source linkages.
        szSubTypes = getProcessingSubTypes( nProcessingType);
        if ((szSubTypes == null) || (szSubTypes.length==0)) {
            rightSide.showControl(tableSubType, false);
            // The reset flag is false on the first build, so the subtype chosen from the stored
            // slot survives.
            if (bResetSubType) szActualSubType = "";
        } else {
            comboSubTypes.removeAll();
            for ( int i=0; i<szSubTypes.length; i++ ) {
                comboSubTypes.add(szSubTypes[i]);
            }
            rightSide.showControl(tableSubType, true);
            if (bResetSubType) szActualSubType = szSubTypes[0];
        }

        BOSExpandItem expItemType = rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
        if (expItemType != null) {
            expItemType.setHeight(expItemType.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // Prepare Additional settings
        nAdditionalDataDialogIndex = getAdditionalDataIndex(szActualType, szActualSubType);
        // Position 0 (normal conversion) never gets a data section, and neither does a row whose
        // column 4 is -1 (Insert automatic value).
        if ((nProcessingType > 0) && (nAdditionalDataDialogIndex != -1)) {	// Table NEEDED
            BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
            // An existing section is rebuilt so the new filler starts with a fresh table.
            if (expItemData == null) addExpandItemData();
            else {
                removeExpandItemData();
                addExpandItemData();
            }
        } else { 
            // NOT NEED
            removeExpandItemData();
        }

        // Subtype selection clears SettingParm so no parameter of the previous subtype is kept.
        // Most fillers then prefill from the stored slot and fire Modify, which writes their own
        // value.
        Listener selectListener = new Listener() {
            public void handleEvent(Event e) {
                if (e.type == SWT.Selection) {
                    szActualSubType = comboSubTypes.getText();
                    int nAdditionalDataDialogIndex = getAdditionalDataIndex( szActualType, szActualSubType);
                    // Reset parameter
                    Props.setProperty("SettingParm", "");

                    if ((nProcessingType > 0) && (nAdditionalDataDialogIndex!=-1)) {	// Table NEEDED
                        BOSExpandItem expItemData = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
                        if (expItemData == null) addExpandItemData();
                        else {
                            removeExpandItemData();
                            addExpandItemData();
                        }
                    } else { 
                        // NOT NEEDED
                        removeExpandItemData();
                    }
                }
            }};
            comboSubTypes.addListener(SWT.Selection, selectListener);

    }

    /**
     * Returns column 2 of the row whose type code (column 1) equals the slot type, or -1 for an
     * unknown type or a slot outside 1 to 4.
     */
    int getProcessingTypeComboIndexFromLinkage(
            RepoReplicationLinkage ThisLinkage) {
        int nComboIndex = -1;
        if ((nSetting < 1) || (nSetting > 4)) return nComboIndex;
        int nType = nSettingType[nSetting-1];

        String szType = Integer.toString(nType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][1].equals(szType)) { 
                try {
                    nComboIndex = Integer.parseInt(szProcessingTypeArray[i][2]);
                } catch (NumberFormatException e) {}
                break;
            }
        }

        return nComboIndex;
    }

    /**
     * Same lookup, returning column 3, the position inside the group, or -1.
     */
    int getProcessingSubTypeComboIndexFromLinkage(
            RepoReplicationLinkage ThisLinkage) {
        int nComboIndex = -1;
        if ((nSetting < 1) || (nSetting > 4)) return nComboIndex;
        int nType = nSettingType[nSetting-1];

        String szType = Integer.toString(nType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][1].equals(szType)) { 
                try  {
                    nComboIndex = Integer.parseInt(szProcessingTypeArray[i][3]);
                } catch (NumberFormatException e) {}
                break;
            }
        }

        return nComboIndex;
    }

    /**
     * Label of the group row: column 2 equals the index and column 3 is -1. Example: 4 gives
     * Numeric functions.
     */
    String getProcessingTypeNameFromComboIndex(int nIndex) {
        String szProcessingTypeName = "";
        String szIndex = Integer.toString(nIndex);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if ((szProcessingTypeArray[i][2].equals(szIndex)) && 
                    (szProcessingTypeArray[i][3].equals("-1"))) {
                szProcessingTypeName = szProcessingTypeArray[i][0];
                break;
            }
        }
        return szProcessingTypeName;
    }

    /**
     * Label of the row with both indexes. Example: 4 and 1 give Addition.
     */
    String getProcessingSubTypeNameFromComboIndex(int nTypeIndex, int nSubTypeIndex) {
        String szProcessingSubTypeName = "";
        String szTypeIndex = Integer.toString(nTypeIndex);
        String szSubTypeIndex = Integer.toString(nSubTypeIndex);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if ((szProcessingTypeArray[i][2].equals(szTypeIndex)) && 
                    (szProcessingTypeArray[i][3].equals(szSubTypeIndex))) {
                szProcessingSubTypeName = szProcessingTypeArray[i][0];
                break;
            }
        }
        return szProcessingSubTypeName;
    }

    /**
     * Group labels in table order. A no-source linkage hides group 9 (Key-ID management).
     */
    String[] getProcessingTypes() {
        // get types
        int nLength = szProcessingTypeArray.length;
        boolean bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
        int nProcessingTypes = 0;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][3].equals("-1")) {
                if (!bOutOfTheBlueLinkage || 
                        (!szProcessingTypeArray[i][2].equals("9")))
                nProcessingTypes++;
            }
        }

        String[]  szTypes = new String[nProcessingTypes];

        nProcessingTypes = 0;

        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][3].equals("-1")) {
                if (!bOutOfTheBlueLinkage ||
                        (!szProcessingTypeArray[i][2].equals("9"))) {
                szTypes[nProcessingTypes] = szProcessingTypeArray[i][0];
                nProcessingTypes++;
                }
            }
        }
        return szTypes;
    }

    String[] getProcessingSubTypes(int nProcessingType)
    {  
        String[]  szSubTypes = null;
        boolean bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                 (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
        // With group 9 hidden, combo position 9 shows group 10, so the position is moved up to
        // reach the right rows.
        if (bOutOfTheBlueLinkage && (nProcessingType == 9)) nProcessingType = 10;
        int nLength = szProcessingTypeArray.length;
        String szProcessingType = Integer.toString(nProcessingType);
        int nProcessingSubTypes = 0;
        for (int i=0; i<nLength; i++) {
            if ((szProcessingTypeArray[i][2].equals(szProcessingType)) &&
                    !szProcessingTypeArray[i][3].equals("-1")) {
                // A no-source linkage also hides types 17, 18, 36, 37, 39 and 52, the two
                // date/time formats, upper/lower case, Translate and Split.
                if (!bOutOfTheBlueLinkage ||
                        (!(szProcessingTypeArray[i][1].equals("17") ||
                                szProcessingTypeArray[i][1].equals("18") ||
                                szProcessingTypeArray[i][1].equals("36") ||
                                szProcessingTypeArray[i][1].equals("37") ||
                                szProcessingTypeArray[i][1].equals("39") ||
                                szProcessingTypeArray[i][1].equals("52")))
                    ) {
                    nProcessingSubTypes++;
                }
            }
        }
        
        // The counting pass above sizes the array exactly for this second pass.
        szSubTypes = new String[nProcessingSubTypes];

        nProcessingSubTypes = 0;

        for (int i=0; i<nLength; i++) {
            if ((szProcessingTypeArray[i][2].equals(szProcessingType)) &&
                    !szProcessingTypeArray[i][3].equals("-1")) {
                if (!bOutOfTheBlueLinkage ||
                        (!(szProcessingTypeArray[i][1].equals("17") ||
                                szProcessingTypeArray[i][1].equals("18") ||
                                szProcessingTypeArray[i][1].equals("36") ||
                                szProcessingTypeArray[i][1].equals("37") ||
                                szProcessingTypeArray[i][1].equals("39") ||
                                szProcessingTypeArray[i][1].equals("52")))
                    ) {
                    szSubTypes[nProcessingSubTypes] = szProcessingTypeArray[i][0];
                    nProcessingSubTypes++;
                }
            }
        }

        return szSubTypes;
    }

    int getAdditionalDataIndex( int nProcessingType, int nProcessingSubType) {
        int nAdditionalDataIndex = 0;

        String szProcessingType = Integer.toString(nProcessingType);
        String szProcessingSubType = Integer.toString(nProcessingSubType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if (szProcessingTypeArray[i][2].equals(szProcessingType)) {
                if (!szProcessingTypeArray[i][3].equals(szProcessingSubType)) {
                    try {
                        nAdditionalDataIndex = Integer.parseInt(szProcessingTypeArray[i][4]);
                    } catch (NumberFormatException e) {	nAdditionalDataIndex = 0;	}
                    break;
                }
            }
        }
        return nAdditionalDataIndex;
    }

    /**
     * Looks up the subtype label if one is given, else the type label, and returns column 4; 0
     * when no row matches or the value does not parse. Examples: Set a value with no subtype → 1;
     * Addition → 7.
     */
    int getAdditionalDataIndex( String szProcessingType, String szProcessingSubType) {
        int nAdditionalDataIndex = 0;

        int nLength = szProcessingTypeArray.length;
        String szSearchFor = szProcessingType;
        if (szProcessingSubType.length() > 0) szSearchFor = szProcessingSubType;
        for (int i=0; i<nLength; i++)
        {
            if (szProcessingTypeArray[i][0].equals(szSearchFor)) {
                try {
                    nAdditionalDataIndex = Integer.parseInt(szProcessingTypeArray[i][4]);
                } catch (NumberFormatException e) {	nAdditionalDataIndex = 0;	}
                break;
            }
        }
        return nAdditionalDataIndex;
    }

    void splitSettings()
    {
        // Unpacks either the condition text or the processing fields into the four slots.
        RepoReplicationLinkage	ThisLinkage = (RepoReplicationLinkage)ThisRepoObject;

        int nType = 1;
        String szParm = "";
        int nPos;
        int i;

        // The condition text has the form "type -> parm", for example "20 -> =;1"; without " -> "
        // the type stays 1 and the parameter empty.
        if (nEditingType == 0) {
            String szParm3 = ThisLinkage.m_szConvertCondParm3;
            if (szParm3.length() > 0) {
                nPos = szParm3.indexOf(" -> ");
                if (nPos != -1) {
                    String szType = szParm3.substring(0,nPos);
                    szParm = szParm3.substring(nPos+4);

                    try {
                        nType = Integer.parseInt(szType);
                    } catch (NumberFormatException e) {	nType = 0;	}
                }
            }
        } else {		
            // Linkage data
            nType = ThisLinkage.m_nConvertProcType;
            szParm = ThisLinkage.m_szConvertProcParms;
        }

        // One byte per slot, lowest first: 0x1403 (5123) gives slot 0 = 3 and slot 1 = 20, while
        // slots 2 and 3 are 0 and become 1.
        nSettingType[0] = (nType      ) & 0xff;
        nSettingType[1] = (nType >> 8 ) & 0xff;
        nSettingType[2] = (nType >> 16) & 0xff;
        nSettingType[3] = (nType & ~0xffffff) >> 24;

        for (i=0; i<4; i++) {
            // 0 is read as 1, plain conversion.
            if (nSettingType[i] == 0) nSettingType[i]=1;
        }

        szSettingParm[0]="";
        szSettingParm[1]="";
        szSettingParm[2]="";
        szSettingParm[3]="";

        // A bracketed text is cut after each ")(" that lies outside quotes, keeping ')' on the
        // left: (a)(b) gives (a) and (b). The local counter here shadows the field nSetting.
        if (szParm.startsWith("(")) {
            nPos = findWithQuotes(szParm, ")(");
            if (nPos != -1) {
                int nSetting = 0;

                while (nPos != -1) {
                    szSettingParm[nSetting] = szParm.substring(0,nPos+1);
                    szParm = szParm.substring(nPos+1);
                    nPos = findWithQuotes(szParm, ")(");
                    nSetting++;
                }

                // The text left after the last cut becomes the next slot.
                if ((nPos==-1) && (szParm.length()>0)) szSettingParm[nSetting]=szParm;
            }
            else szSettingParm[0] = szParm;

            // Cutting ( and )
            for (i=0; i<4; i++) {
                // All leading '(' and trailing ')' are trimmed, so (REXX(V)) becomes REXX(V. One
                // ')' is appended when opening brackets outnumber closing ones, which gives back
                // REXX(V).
                if (szSettingParm[i].length()>0) {
                    szSettingParm[i] = trimLeft(szSettingParm[i], "(");
                    szSettingParm[i] = trimRight(szSettingParm[i], ")");

                    if (szSettingParm[i].startsWith("REXX(")) 
                    {
                        int	nOpen = 0;
                        int	nClose = 0;

                        for (int nChar=0; nChar<szSettingParm[i].length(); nChar++) {
                            char c = szSettingParm[i].charAt(nChar);
                            if (c=='('			   ) nOpen++;
                            else if (c==')') nClose++;
                        }

                        if (nOpen > nClose) szSettingParm[i] += ")";
                    }
                }
            }

        } else 
            szSettingParm[0] = szParm;
    }

	/**
	 * Packs the four slots into the linkage: the type code byte by byte and the parameter
	 * bracketed per slot, writing the condition text or the processing fields.
	 */
	void mergeSettings(boolean bRespectActualSetting, boolean bCloseGaps) {

		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage)ThisRepoObject;

		String szParm;
		int nType = 0;

		szParm = ""; // Initialize the string with the new parameters

		// On Save, the edited slot takes the values from Props; switchContent passes false to keep
		// the slots as they are.
		if (bRespectActualSetting) {
			String szActSettingType = Props.getProperty("SettingType");
			String szActSettingParm = Props.getProperty("SettingParm");
			int nActSettingType = Integer.parseInt(szActSettingType);
			if (nActSettingType == 2 && szActSettingParm.isEmpty()) {
				szActSettingParm = "\"\"";
			}
			nSettingType[nSetting - 1] = nActSettingType;
			szSettingParm[nSetting - 1] = szActSettingParm;
		}
		// Moves typed slots down into plain slots until nothing moves. Without bCloseGaps the loop
		// stops above index 1, so slot 0 is never filled from slot 1.
		int nCheckUntil = 0;
		if (!bCloseGaps) {
			nCheckUntil = 1;
		}
		boolean bSomethingMoved = false;
		// Example: types [3,1,5,1] become [3,5,1,1]; with bCloseGaps false, [1,5,1,1] stays
		// unchanged.
		do {
			bSomethingMoved = false;
			for (int i = 3; i > nCheckUntil; i -= 1) {
				if (nSettingType[i] > 1 && nSettingType[i - 1] == 1) {
					nSettingType[i - 1] = nSettingType[i];
					szSettingParm[i - 1] = szSettingParm[i];
					nSettingType[i] = 1;
					szSettingParm[i] = "";
					bSomethingMoved = true;
				}
			}
		} while (bSomethingMoved);

		// Bytes of type 1 in slots 1 to 3 are left at 0; slot 0 is always added.
		nType = 0;
		if (nSettingType[3] > 1) {
			nType += nSettingType[3] << 24;
		}
		if (nSettingType[2] > 1) {
			nType += nSettingType[2] << 16;
		}
		if (nSettingType[1] > 1) {
			nType += nSettingType[1] << 8;
		}
		nType += nSettingType[0];
		// All four slots plain (0x01010101) collapses to 1.
		if (nType == 0 || nType == 0x01010101) {
			nType = 1;
		}

		// A code below 256 has only slot 0, so its parameter is stored without brackets.
		if (nType > 1) {
			if (nType < 256) {
				szParm = szSettingParm[0];
			}
			else {
				// Otherwise each slot up to the last typed one is bracketed, with () for plain
				// slots in between so positions stay. [3,5,1,1] with a and b gives 1283 and
				// (a)(b); [1,5,1,1] gives 1281 and ()(b).
				if (nSettingType[0] > 1) {
					szParm += "(" + szSettingParm[0] + ")";
				} else if (nSettingType[1] > 1 || nSettingType[2] > 1 || nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[1] > 1) {
					szParm += "(" + szSettingParm[1] + ")";
				}
				else if (nSettingType[2] > 1 || nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[2] > 1) {
					szParm += "(" + szSettingParm[2] + ")";
				}
				else if (nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[3] > 1) {
					szParm += "(" + szSettingParm[3] + ")";
				}
			}
		}

		// The condition form is written as "type -> parm"; any other editing type writes the two
		// processing fields.
		if (nEditingType == 0) {
			ThisLinkage.m_szConvertCondParm3 = String.format("%d -> %s", nType, szParm);
		}
		else {
			ThisLinkage.m_nConvertProcType = nType;
			ThisLinkage.m_szConvertProcParms = szParm;
		}

		return;
	}

	/**
	 * True only for slot 1 of a no-source linkage whose new type is plain conversion while the
	 * stored slot 2 would reference an input field.
	 */
	boolean checkForOutOfBlueProblems() {
		boolean bOutOfBlueProblem = false;

		boolean bOutOfTheBlueLinkage = (nSetting == 1)
				&& (ThisRepoObject instanceof RepoReplicationLinkage)
				&& ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");

		if (bOutOfTheBlueLinkage) {
			String szActSettingType = Props.getProperty("SettingType");
			int nActSettingType = Integer.parseInt(szActSettingType);
			if (nActSettingType == 1) {
				bOutOfBlueProblem = parameterReferencesInputField(nSettingType[1], szSettingParm[1]);
			}
		}

		return bOutOfBlueProblem;
	}

	/**
	 * Decides whether a parameter reads the current or another input field. = and anything
	 * starting with =; do, and an empty or null parameter does not.
	 */
	boolean parameterReferencesInputField(int nSettingType, String szParameterToCheck) {
		boolean bParameterReferencesInputField = false;

		if (szParameterToCheck == null || szParameterToCheck.isEmpty()) {
			return bParameterReferencesInputField;
		}

		if (szParameterToCheck.equals("=")) {
			bParameterReferencesInputField = true;
		}
		else {
			if (szParameterToCheck.startsWith("=;")) {
				bParameterReferencesInputField = true;
			}
			else {
				String szParameter = szParameterToCheck;
				// Cut at the first ';' unless the whole text is quoted.
				if ((!szParameter.startsWith("\"") || !szParameter.endsWith("\""))
					&& szParameter.indexOf(";") != -1) {
					szParameter = szParameter.substring(0, szParameter.indexOf(";"));
				}
				String szParameterUpper = szParameterToCheck.toUpperCase();
				// For the multi-operand types the uppercased text is split at ';' and each part is
				// checked as type 0: type 20 with 5;FIELDA gives true.
				if (
					( nSettingType>=15 && nSettingType<=16 )
					||
					( nSettingType>=20 && nSettingType<=24 )
					||
					( nSettingType==27 )
					||
					( nSettingType>=38 && nSettingType<=48 )
					||
					( nSettingType>=52 && nSettingType<=53 )
					) {
					String[] szParts = szParameterUpper.split(Pattern.quote(";"));
					for (int i = 0; i < szParts.length; i += 1) {
						String szPart = szParts[i];
						if (parameterReferencesInputField(0, szPart)) {
							bParameterReferencesInputField = true;
							break;
						}
					}
				}
				else {
					// Special values are excluded: =...= forms, =X hex, REXX(, *TABIND, %...%,
					// quoted text, types 5 and 7, and text containing connection keywords.
					if (
						(!szParameter.startsWith("=")
							||
							!szParameter.endsWith("="))
							&& !szParameter.startsWith("=X")
							&& !szParameter.startsWith("REXX(")
							&& !szParameter.startsWith("*TABIND")
							&& (!szParameter.startsWith("%")
								||
								!szParameter.endsWith("%"))
							&& (!szParameter.startsWith("\"")
								||
								!szParameter.endsWith("\""))
							&& nSettingType != 5
							&& nSettingType != 7
							&& !szParameterUpper.contains("HOST=")
							&& !szParameterUpper.contains("PORT=")
							&& !szParameterUpper.contains("USER=")
							&& !szParameterUpper.contains("PASSWORD=")
							&& !szParameterUpper.contains("SQL=")
						) {
						// What remains counts as a field name unless it parses as an integer: 42
						// gives false, FIELDA true.
						try {
							Integer.parseInt(szParameter);
						}
						catch (Exception e) {
							bParameterReferencesInputField = true;
						}
					}
				}
			}
		}

		return bParameterReferencesInputField;
	}

	/**
	 * Swaps two 1-based slots, then repacks without reading Props.
	 */
	void switchContent(int nSetting1, int nSetting2) {
		int nSettingTypeTemp = nSettingType[nSetting1-1];
		nSettingType[nSetting1-1] = nSettingType[nSetting2-1];
		nSettingType[nSetting2-1] = nSettingTypeTemp;
		String szSettingParmTemp = szSettingParm[nSetting1-1];
		szSettingParm[nSetting1-1] = szSettingParm[nSetting2-1];
		szSettingParm[nSetting2-1] = szSettingParmTemp;

		// Without a source field, a field reference must not be moved into the first slot
		boolean bOutOfBlueProblem = false;

		// Unlike the other checks, this one does not limit itself to nSetting 1.
		boolean bOutOfTheBlueLinkage = (ThisRepoObject instanceof RepoReplicationLinkage)
				&& ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");

		if (bOutOfTheBlueLinkage
			&& nSettingType[0] == 1
			&& parameterReferencesInputField(nSettingType[1], szSettingParm[1])) {
			bOutOfBlueProblem = true;
		}

		// Gaps are closed unless slot 2 would then move a field reference into slot 1.
		mergeSettings(false,!bOutOfBlueProblem);
	}

	/**
	 * Returns the first position where the needle starts outside double quotes, or -1. For
	 * ("x)(")(y) and ")(", the quoted )( is skipped and 6 is returned.
	 */
	int findWithQuotes(final String haystack, final String needle) {
		int i = 0;
		boolean bInDoubleQuotes = false;
		do {
			// anyway, this doesn't care for escaped " yet
			if (haystack.charAt(i) == '"')
				bInDoubleQuotes = !bInDoubleQuotes;
			// check case only outside "
			if (bInDoubleQuotes == false
					&&
					haystack.indexOf(needle, i) == i)
				return i;
			i++;
		} while (i < haystack.length());
		return -1;
	}

	/**
	 * Removes the prefix as often as it repeats: trimLeft of ((a with ( gives a.
	 */
	static String trimLeft(String szString, String szTrim) {
		String szReturn = szString;

		while (szReturn.startsWith(szTrim)) {
			szReturn = szReturn.substring(szTrim.length());
		}

		return szReturn;
	}

	/**
	 * Suffix counterpart: trimRight of a)) with ) gives a.
	 */
	static String trimRight(String szString, String szTrim) {
		String szReturn = szString;

		while (szReturn.endsWith(szTrim)) {
			szReturn = szReturn.substring(0,szReturn.length() - szTrim.length());
		}

		return szReturn;
	}

	/**
	 * Columns: 0 translated label; 1 stored type code, -1 on group rows that have subtypes; 2
	 * group, equal to the type combo position; 3 position in the subtype combo, -1 on the group
	 * row; 4 filler index, where 0 fills nothing and -1 means no data section. Groups 0 and 1 have
	 * no subtype rows and carry their code on the group row.
	 */
	static final String[][] szProcessingTypeArray = {

		{ Dashboard.getEnvironment().Lang.GetText("Normal Conversion", new Object[0]), "1",  "0", "-1", "0" },

		{ Dashboard.getEnvironment().Lang.GetText("Set a value", new Object[0]), "2",  "1", "-1", "1" },

		{ Dashboard.getEnvironment().Lang.GetText("Program code", new Object[0]), "-1",  "2", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Call REXX-Code", new Object[0]), "3",  "2", "0", "2" },
		{ Dashboard.getEnvironment().Lang.GetText("Use subsequent fields from REXX code generated result set", new Object[0]), "4",  "2", "1", "3" },
		{ Dashboard.getEnvironment().Lang.GetText("Exit Library", new Object[0]), "28",  "2", "2", "4" },

		{ Dashboard.getEnvironment().Lang.GetText("Databases", new Object[0]), "-1",  "3", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Run Lookup-SQL", new Object[0]), "5",  "3", "0", "5" },
		{ Dashboard.getEnvironment().Lang.GetText("Use subsequent fields from Lookup-SQL", new Object[0]), "6",  "3", "1", "6" },

		{ Dashboard.getEnvironment().Lang.GetText("Numeric functions", new Object[0]), "-1",  "4", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Insert automatic value", new Object[0]), "7",  "4", "0", "-1" },
		{ Dashboard.getEnvironment().Lang.GetText("Addition", new Object[0]), "20",  "4", "1", "7" },
		{ Dashboard.getEnvironment().Lang.GetText("Subtraction", new Object[0]), "21",  "4", "2", "8" },
		{ Dashboard.getEnvironment().Lang.GetText("Multiplication", new Object[0]), "22",  "4", "3", "9" },
		{ Dashboard.getEnvironment().Lang.GetText("Division", new Object[0]), "23",  "4", "4", "10" },
		{ Dashboard.getEnvironment().Lang.GetText("Complex calculation", new Object[0]), "24",  "4", "5", "11" },

		{ Dashboard.getEnvironment().Lang.GetText("Logic functions", new Object[0]), "-1",  "5", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("HEX", new Object[0]), "8",  "5", "0", "12" },
		{ Dashboard.getEnvironment().Lang.GetText("IsBitSet", new Object[0]), "9",  "5", "1", "13" },
		{ Dashboard.getEnvironment().Lang.GetText("Use OVERLAY function", new Object[0]), "19",  "5", "2", "14" },
		{ Dashboard.getEnvironment().Lang.GetText("Is In List", new Object[0]), "27",  "5", "3", "15" },
		{ Dashboard.getEnvironment().Lang.GetText("bit by bit AND", new Object[0]), "30",  "5", "4", "16" },
		{ Dashboard.getEnvironment().Lang.GetText("Coalesce", new Object[0]), "38",  "5", "5", "20" },

		{ Dashboard.getEnvironment().Lang.GetText("Character strings", new Object[0]), "-1",  "6", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Left part of string", new Object[0]), "10",  "6", "0", "17" },
		{ Dashboard.getEnvironment().Lang.GetText("Right part of string", new Object[0]), "11",  "6", "1", "18" },
		{ Dashboard.getEnvironment().Lang.GetText("Substr", new Object[0]), "12",  "6", "2", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("Concatenation of strings", new Object[0]), "13",  "6", "3", "20" },
		{ Dashboard.getEnvironment().Lang.GetText("Remove blanks", new Object[0]), "14",  "6", "4", "21" },
		{ Dashboard.getEnvironment().Lang.GetText("Use DECODE function", new Object[0]), "15",  "6", "5", "22" },
		{ Dashboard.getEnvironment().Lang.GetText("Use REPLACE function", new Object[0]), "16",  "6", "6", "23" },
		{ Dashboard.getEnvironment().Lang.GetText("Replacement using regular expressions", new Object[0]), "29",  "6", "7", "24" },
		{ Dashboard.getEnvironment().Lang.GetText("bit string", new Object[0]), "31",  "6", "8", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("hex string", new Object[0]), "32",  "6", "9", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("Regular Expressions in SQL Comments", new Object[0]), "33",  "6", "10", "25" },
		{ Dashboard.getEnvironment().Lang.GetText("reverse bit string", new Object[0]), "34",  "6", "11", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("reverse hex string", new Object[0]), "35",  "6", "12", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("to upper case", new Object[0]), "36",  "6", "13", "34" },
		{ Dashboard.getEnvironment().Lang.GetText("to lower case", new Object[0]), "37",  "6", "14", "34" },
		{ Dashboard.getEnvironment().Lang.GetText("Translate", new Object[0]), "39",  "6", "15", "35" },
		{ Dashboard.getEnvironment().Lang.GetText("Split", new Object[0]), "52",  "6", "16", "36" },

		{ Dashboard.getEnvironment().Lang.GetText("Date/Time", new Object[0]), "-1",  "7", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("UTC to local time", new Object[0]), "50",  "7", "0", "28" },
		{ Dashboard.getEnvironment().Lang.GetText("Local time to UTC", new Object[0]), "51",  "7", "1", "28" },
		{ Dashboard.getEnvironment().Lang.GetText("Create date/time format", new Object[0]), "17",  "7", "2", "26" },
		{ Dashboard.getEnvironment().Lang.GetText("Create date/time format with offset", new Object[0]), "18",  "7", "3", "27" },

		{ Dashboard.getEnvironment().Lang.GetText("Storage functions", new Object[0]), "-1",  "8", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Save Named Value", new Object[0]), "25",  "8", "0", "29" },
		{ Dashboard.getEnvironment().Lang.GetText("Retrieve Named Value", new Object[0]), "26",  "8", "1", "29" },

		{ Dashboard.getEnvironment().Lang.GetText("Key-ID management", new Object[0]), "-1",  "9", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Create an ID (facts)", new Object[0]), "40",  "9", "0", "30" },
		{ Dashboard.getEnvironment().Lang.GetText("Use of an ID (dimensions)", new Object[0]), "41",  "9", "1", "31" },
		{ Dashboard.getEnvironment().Lang.GetText("Query functional key", new Object[0]), "42",  "9", "2", "32" },
		{ Dashboard.getEnvironment().Lang.GetText("Determine hash value", new Object[0]), "53",  "9", "3", "37" },

		{ Dashboard.getEnvironment().Lang.GetText("Comparative functions", new Object[0]), "-1",  "10", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Equal", new Object[0]), "43",  "10", "0", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Not equal", new Object[0]), "44",  "10", "1", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Greater than", new Object[0]), "45",  "10", "2", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Less or equal", new Object[0]), "46",  "10", "3", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Less than", new Object[0]), "47",  "10", "4", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Greater or equal", new Object[0]), "48",  "10", "5", "33" }

	};

	/**
	 * Expression types, with the column meanings given above szSetValueTypesSimple. Positions
	 * matter: rows 2 and 3 are hidden on no-source linkages, and rows 13 and 14 must stay adjacent
	 * for the *TABINDREL step in GuessIndexDataTable_SetValue.
	 */
	final String[][] szSetValueTypes = {
		{ Dashboard.getEnvironment().Lang.GetText("Character string", new Object[0]),                "1",  "0",  "",                                    "\"", "\"" },
		{ Dashboard.getEnvironment().Lang.GetText("Numerical value", new Object[0]),                 "1",  "4",  "",                                    "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Content of current input field", new Object[0]),  "0",  "0",  "=",                                    "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Reference to input field", new Object[0]),        "1",  "3",  "",                                    "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of processing (Local Time)", new Object[0]),           "0",  "0",  "=PROCESS_TST_LOCAL=",                "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of processing (UTC)", new Object[0]),         "0",  "0",  "=PROCESS_TST_UTC=",                "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of source-change (Local Time)", new Object[0]), "0",  "0",  "=SOURCE_TST_LOCAL=",  "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of source-change (UTC)", new Object[0]), "0",  "0",  "=SOURCE_TST_UTC=",  "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Value of NULL", new Object[0]),                   "0",  "0",  "=NULL=",                              "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Type of operation", new Object[0]),               "0",  "0",  "=OPERATION=",                         "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Hexadecimal value", new Object[0]),               "1",  "2",  "",                                    "=X", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Concatenation of source type and -name", new Object[0]), "0",  "0",  "=ORIGIN=",  "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Content of REXX variable", new Object[0]),       "1",  "0",  "",                                    "REXX(", ")" },
		{ Dashboard.getEnvironment().Lang.GetText("Tables index", new Object[0]),                    "1",  "1",  "",                                    "*TABIND", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Tables index (starting at 0)", new Object[0]),    "1",  "1",  "",                                    "*TABINDREL", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Environment variable", new Object[0]),            "1",  "0",  "",                                    "%", "%" },
		{ Dashboard.getEnvironment().Lang.GetText("Adabas Communication Token", new Object[0]),      "0",  "0",  "=ADABAS_CID=",                         "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of transaction-COMMIT (UTC)", new Object[0]),      "0",  "0",  "=LUWTIME_UTC=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of transaction-COMMIT (Local Time)", new Object[0]),      "0",  "0",  "=LUWTIME_LOCAL=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("DB2 LRSN Logrecord", new Object[0]),              "0",  "0",  "=RBA_LRSN_LR=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("DB2 LRSN Unit of Recovery", new Object[0]),       "0",  "0",  "=RBA_LRSN_UOR=",                       "", "" }

	};

	/**
	 * Builds the display texts of all four slots through a temporary instance for slot 1; nType
	 * becomes the editing type, so 0 reads the condition text.
	 */
	static String[] getContentTexts(RepoReplicationLinkage Link, int nType) {
		String[] szContentTexts = new String[4];

		// Constructing the instance runs its field initializers, which prepare a sub dialog, so
		// ActiveDialog is saved before and restored after.
		Composite ActiveDialogSave = Dashboard.getEnvironment().ActiveDialog;

		RepoProcParmDialog dlgTemp = new RepoProcParmDialog(Link, nType, 1);
		if (dlgTemp!=null) {
			szContentTexts[0] = getContentText(dlgTemp,0);
			szContentTexts[1] = getContentText(dlgTemp,1);
			szContentTexts[2] = getContentText(dlgTemp,2);
			szContentTexts[3] = getContentText(dlgTemp,3);
		}

		Dashboard.getEnvironment().ActiveDialog = ActiveDialogSave;

		return szContentTexts;
	}

	//-------------------------------------------------------------------------------------------------------------------------
	// Class Methods
	//-------------------------------------------------------------------------------------------------------------------------

	/*********************************************************************************
	* static query the contenttext
	**********************************************************************************/

	static String getContentText(RepoProcParmDialog dlgTemp, int nSetting)
	{
		// Variables
		String   szContentText = "";
	    // Builds the display text for a 0-based slot: the label of the row whose code matches the
	    // slot type, followed by an arrow and the parameter for types other than 1 and 7. A
	    // parameter starting with -> is shown without it. Example: type 20 with =;1 gives
	    // Addition, an arrow, then =;1.
	    int      nSettingType;
	    String   szSettingType;

	    // Get setting
	    nSettingType = dlgTemp.nSettingType[nSetting];
	    if (nSettingType == 0)
	    	nSettingType = 1;
	   	szSettingType = Integer.toString(nSettingType);

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][1].equals(szSettingType))
			{
				szContentText = szProcessingTypeArray[i][0];
				break;
			}

		// Last addition
	    if (nSettingType > 1 && nSettingType != 7)
		{
	    	// Append the arrow
	    	szContentText += " \u2794 ";

	    	// Check if it's an direction entry
	    	if (dlgTemp.szSettingParm[nSetting].startsWith("->"))
	    		szContentText += dlgTemp.szSettingParm[nSetting].substring(2).trim();
	    	else
		    	szContentText += dlgTemp.szSettingParm[nSetting];
		}

	    // Return
		return(szContentText);
	}

	/*********************************************************************************
	* static check the processing types of the settings
	**********************************************************************************/

	static boolean checkProcessingType(RepoReplicationLinkage Link, int nType)
	{
		// Variables
	    String[]            szContentTexts = new String[4];

	    // Prepare
	    RepoProcParmDialog dlgTemp = new RepoProcParmDialog(Link, nType, 1);
		if (dlgTemp != null)
		{
			// True when any slot's type is 40, 41, 42 or 53, the four Key-ID management rows.
			szContentTexts[0] = RepoProcParmDialog.getContentValue(dlgTemp,0);
			szContentTexts[1] = RepoProcParmDialog.getContentValue(dlgTemp,1);
			szContentTexts[2] = RepoProcParmDialog.getContentValue(dlgTemp,2);
			szContentTexts[3] = RepoProcParmDialog.getContentValue(dlgTemp,3);
		}

		// Parse the String
		for (int i=0;i<szContentTexts.length;i++)
			if (szContentTexts[i].equals("40") || szContentTexts[i].equals("41") || szContentTexts[i].equals("42") || szContentTexts[i].equals("53"))
				return(true);

		// Not present
		return(false);
	}

	/*********************************************************************************
	* static query the content value
	**********************************************************************************/

	static String getContentValue(RepoProcParmDialog dlgTemp, int nSetting)
	{
		// Variables
		String   szContentValue = "";
	    // Returns the slot's type code as text when the table has a row for it, else an empty
	    // string; 0 is read as 1.
	    int      nSettingType;
	    String   szSettingType;

	    // Get setting
	    nSettingType = dlgTemp.nSettingType[nSetting];
	    if (nSettingType == 0)
	    	nSettingType = 1;
	   	szSettingType = Integer.toString(nSettingType);

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][1].equals(szSettingType))
			{
				szContentValue = szProcessingTypeArray[i][1];
				break;
			}

		// Return
		return(szContentValue);
	}

	/*********************************************************************************
	* Get the setting type from the type and subtype names
	**********************************************************************************/

	int getRepositorySettingTypeFromTypes(String szType, String szSubType)
	{
		// Variables
	    int nSettingType = 0;

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][0].equals(szType))
			{
				// Convert from String to int
				try
				{
					// Type label lookup. Group rows with subtypes carry -1, so the second loop
					// then looks up the subtype label; an unknown label returns 0. Example:
					// Numeric functions with Addition gives 20.
					nSettingType = Integer.parseInt(szProcessingTypeArray[i][1]);
				}
				catch (NumberFormatException e)
				{
					nSettingType = 0;
				}
				break;
			}

		// Check if there is an subtype
		if (nSettingType != -1 || szSubType.length() == 0)
			return(nSettingType);

		// Look for subtype
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][0].equals(szSubType))
			{
				// Convert from String to int
				try
				{
					nSettingType = Integer.parseInt(szProcessingTypeArray[i][1]);
				}
				catch (NumberFormatException e)
				{
					nSettingType = 0;
				}
				break;
			}

		// Return
		return(nSettingType);
	}

	/*********************************************************************************
	* static Retrieve the Description of a user exit
	**********************************************************************************/

	static ReturnStruct describeProcessingExit(final String szLibrary)
	{
		// Variables
		final ReturnStruct RS = new ReturnStruct();
        // Sends the library name, ended by a NUL character, to the agent inside doSynchronized.
        // After an all-zero acknowledgement it reads the reply, whose first eight characters are a
        // hexadecimal return code and whose rest is either the function list or an error text.
        // With no agent or an empty name, the returned structure stays as newly constructed.
        final AgentCommunication Agent = Dashboard.getEnvironment().Agent;

        // Check if this is a real agent
        if (Agent != null && szLibrary.length() > 0)
        	Agent.doSynchronized(new Runnable()
        		{
        			public void run()
        			{
        				String szSend = szLibrary;

        				// Inform the agent
    					szSend += "\0";
    					String szResult = Agent.sendCodePoint(20560, szSend);
    					if ("00000000".equals(szResult))
    					{
        					szResult = Agent.receiveResult(20561);
    						String szRc = szResult.substring(0, 8);
            				if (szRc.equals("00000000"))
            				{
            					RS.szResult = szResult.substring(8);
            					RS.bResult = true;
            					RS.szErrMsg = "";
            					RS.lErrCode = 0;
            				}
            				else
            				{
            					RS.szResult = "";
                				RS.bResult = false;
            					RS.szErrMsg = szResult.substring(8);
            					// The code is parsed in base 16: 00000010 gives 16.
            					RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
            				}
    					}
    					else
    					{
        					RS.szResult = "";
        					RS.bResult = false;
							RS.szErrMsg = szResult.substring(8);
							RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
							// An unexpected acknowledgement is parsed the same way and also shown
							// through showAgentError.
							Agent.showAgentError(szResult.substring(0, 8), szResult);
    					}
        			}
        		});

        // Return
        return(RS);
	}

	/*********************************************************************************
	* static Retrieve the Description of a user exit
	**********************************************************************************/

	static ReturnStruct describeIdManagementExit(final String szLibrary)
	{
		// Variables
		final ReturnStruct RS = new ReturnStruct();
        // Same exchange with another code point pair; an unexpected acknowledgement is neither
        // parsed nor shown here.
        final AgentCommunication Agent = Dashboard.getEnvironment().Agent;

        // Check if this is a real agent
        if (Agent != null && szLibrary.length() > 0)
        	Agent.doSynchronized(new Runnable()
    		{
    			public void run()
    			{
    				String szSend = szLibrary;

    				// Inform the agent
					szSend += "\0";
					String szResult = Agent.sendCodePoint(20706, szSend);
					if ("00000000".equals(szResult))
					{
						szResult = Agent.receiveResult(20707);
						String szRc = szResult.substring(0, 8);
						if (szRc.equals("00000000"))
						{
							RS.szResult = szResult.substring(8);
							RS.bResult = true;
							RS.szErrMsg = "";
							RS.lErrCode = 0;
						}
						else
						{
							RS.szResult = "";
	    					RS.bResult = false;
							RS.szErrMsg = szResult.substring(8);
							RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
						}
					}
    			}
    		});

        // Return
        return(RS);
	}

	//-------------------------------------------------------------------------------------------------------------------------
	// Event Methods
	//-------------------------------------------------------------------------------------------------------------------------

	/*********************************************************************************
	* Get Save Needed
	**********************************************************************************/

	boolean getSaveNeeded()
	{
		// Variables
	    String szParm = Props.getProperty("SettingParm");
	    // Save is needed when Props differs from the stored slot in type or parameter. An empty
	    // parameter is refused for the types listed just below, 13 among them. Example: stored 20
	    // with =;1 against Props 20 with =;2 gives true.
	    String szType = Props.getProperty("SettingType");
	    int nType = Integer.parseInt(szType);

	    // Abort if the SettingParm is empty
	    if (szParm == null || szParm.length() == 0)
	    {
	    	// Accepts this an empty SettingParm?
	    	int[] nTypesThatDontAcceptEmptyParm = { 13, 4711 };
	    	for (int i=0;i<nTypesThatDontAcceptEmptyParm.length;i++)
	    		if (nType == nTypesThatDontAcceptEmptyParm[i])
	    			return(false);
	    }

	    // Same parm? Then abort
	    if (nType == nSettingType[nSetting-1] && szParm.equals(szSettingParm[nSetting-1]))
	    	return(false);

	    // Make sure this rule was changed
	    return(true);
	}

	/*********************************************************************************
	* Show the SQL query editor dialog
	**********************************************************************************/

	private static String showCreateQueryDialog(final String[] szFieldList, String szQuery)
	{
		// Variables
		Environment currEnv = Dashboard.getEnvironment();
		// SQL editor: a field tree on the left and a text editor on the right. It returns the
		// query kept in props, which is the original text after Cancel and No.
		final RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		// Props
		Properties props = new Properties();
		props.setProperty("Query", szQuery);

		// Variables
		final Tree tree;

		// Title
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("SQL Editor", new Object[0]), 2);

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Explanation
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1,true), 4);
		rightSide.MakeLabel(desc,
				currEnv.Lang.GetText("Using this dialog a SQL statement can be edited or created.", new Object[0]),
				            SWT.LEFT, 0);
		rightSide.MakeLabel(desc,
				currEnv.Lang.GetText("Performing a double-click on the field list will add the name to the statement.", new Object[0]),
	    	                SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Left-Right Arrangement
		Composite left = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 1;
		left.setLayoutData(data);
		Composite right = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 300);
		data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, true);
		right.setLayoutData(data);

		// Query Editor
		final Text editor = rightSide.MakeLargeEdit(right, SWT.WRAP|SWT.V_SCROLL|SWT.BORDER, "", "SQL", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 317;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szQuery);

		// FieldList
		tree = new Tree(left, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 300;
		tree.setLayoutData(data);

		// Install Listener for the Tree
		Listener FieldListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDoubleClick:
					{
						// Where in the tree was the double click done?
						TreeItem itemHit = tree.getItem (new Point(event.x, event.y));
						if (itemHit == null)
							return;

						// Get the current position of the cursor within the Query editor
						Point ptSelection = editor.getSelection();
						if (ptSelection.x == ptSelection.y)
						{
							// Get the current position of the cursor within the Query editor
							int nCaretPos = editor.getCaretPosition();

							// Get the text of the selected item and copy it to the query editor at the current position
							String szField = itemHit.getText();

							// Add the text onto the cursors position
							String szText = editor.getText();
							String szNewText = szText.substring(0, nCaretPos);
							szNewText += szField;
							szNewText += szText.substring(nCaretPos);
							editor.setText(szNewText);

							// Readjust the position of the cursor
							editor.setSelection(nCaretPos+szField.length(), nCaretPos+szField.length());

							// The editor should get the focus
							editor.setFocus();
						}
						else
						{
							// Get the text of the selected item and copy it to the query editor at the current position
							String szField = itemHit.getText();

							// Replace the selection by the text
							String szText = editor.getText();
							String szNewText = szText.substring(0, ptSelection.x);
							szNewText += szField;
							szNewText += szText.substring(ptSelection.y);
							editor.setText(szNewText);

							// Readjust the position of the cursor
							editor.setSelection(ptSelection.y,ptSelection.y);

							// The editor should get the focus
							editor.setFocus();
						}

						// Done
						break;
					}
				}
			}
		};

		// Link the Listener
		tree.addListener(SWT.MouseDoubleClick, FieldListener);

		// Prefill the tree
		for (int i=0;i<szFieldList.length;i++)
		{
			// Field
			TreeItem tItem = new TreeItem(tree, SWT.NONE);
			tItem.setText(szFieldList[i]);
		}

		// Give focus to the editor
		editor.setFocus();

		// Install Listener for the Query Dialog
		Listener queryListener = new Listener()
		{
			public void handleEvent (Event event)
			{
				switch (event.type)
				{
				  // Cancel with changes asks the user: Cancel keeps editing, No restores the
				  // original query.
				  case SWT.MouseDown:
				  {
					// Check where we are
					if (event.widget.getData().equals("CANCELBUTTON"))
					{
						// Check the query for changes
						String szNewQuery = props.getProperty("Query");
						if (!szQuery.equals(szNewQuery))
						{
							// Ask for save
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_QUESTION|SWT.NO|SWT.YES|SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The SQL statement was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();

							// Cancel?
							if (rc == SWT.CANCEL)
							{
								editor.setFocus();
								return;
							}
							// Now check what the user wants to do with it
							if (rc == SWT.NO)
								props.setProperty("Query", szQuery);
						}
					}

					// Remove dialog
					rightSide.removeDialog(dialog, dialogSave);
					break;
				  }
				}
			}
		};

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Normal Dialog, many Buttons
		if (currEnv.fInExpose == false)
		{
			// Buttons
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
			data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
			data.horizontalSpan = 2;
			end.setLayoutData(data);
		}

		// Small Dialog, just "Cancel" and "Save"
		else
		{
			// Place Buttons next to each other
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2,false), 0, 2);
			data = new GridData(SWT.END, SWT.TOP, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.END;
			end.setLayoutData(data);

			// Fill the buttons
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
		}

		// Listener to test the entry
		Listener saveTestListener = new Listener()
		{
			public void handleEvent (Event event)
			{
				switch (event.type)
				{
				  case SWT.Modify:
				  {
					// Substitute any "?" by "<PMARKER>"
					editor.getSelection();
					String szQueryResult = editor.getText();

					boolean bQuote = false;
					for (int i=0,nMax=szQueryResult.length();i<nMax;i++)
					{
						// Check if we enter or leave a quoted area
						if (szQueryResult.charAt(i) == '"')
							bQuote = !bQuote;

						// If this is not in a quoted area and a "?" then replace it
						if (bQuote == false && szQueryResult.charAt(i) == '?')
						{
							szQueryResult = szQueryResult.substring(0, i) + "<PMARKER>" + szQueryResult.substring(i+1);
							nMax = szQueryResult.length();
							editor.setText(szQueryResult);
							editor.setFocus();
						}
					}

					// Remember
					props.setProperty("Query", szQueryResult);

					// Check
					if (szQuery.equals(szQueryResult))
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					else
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					break;
				  }
				}
			}
		};

		// Listen for changes in the data
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		// Now return the value
		return(props.getProperty("Query"));
	}

	/*********************************************************************************
	* Show the parameter dialog without an empty entry
	**********************************************************************************/

	public String showParameterDialog(String szParm)
	{
		// Expression dialog without a blank first entry.
		return(showParameterDialog(szParm, false));
	}

	/*----------------------------------------------------------------------------------------*/
	/* showParameterDialog method								 								  */
	/*----------------------------------------------------------------------------------------*/

	/**
	 * Expression dialog
	 * @param szParm expression to edit
	 * @param bInsertEmptyEntry offer an empty type entry first
	 * @return the resulting expression
	 */
	public String showParameterDialog(String szParm, boolean bInsertEmptyEntry) {
		// Uses a local Props that shadows the field: Parameter holds the working value and
		// Original the input text.
		final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Expression definition", 3, true, false);

		final Properties Props = new Properties();
		Props.setProperty("Parameter", szParm);
		Props.setProperty("Original", szParm);

		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Use this dialog to specify processing expressions.", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		final Composite compositeData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100);
		final Table tableData = rightSide.MakeTable(compositeData, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER, new String[] {"", ""}, 3, "TABLE_DATA");
		rightSide.sizeTable(tableData, dbColumnSizes2Cols);

		final TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Type", new Object[0]), "", ""});
		final TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Value", new Object[0]), "", ""});

		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		tableData.setLinesVisible(true);
		tableData.setHeaderVisible(false);

		final BOSExpandItem expItemData = rightSide.setExpandItem(compositeData, -1, Dashboard.getEnvironment().Lang.GetText("Expression", new Object[0]), null, "EXPANDITEM_DATA", true);

		rightSide.MakeLine(dialog, 3);

		Listener exitListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String szParm = Props.getProperty("Parameter");
					String szOrig = Props.getProperty("Original");
					boolean bChanged = ! szParm.equals(szOrig);
					if (bChanged && event.widget.getData().equals("CANCELBUTTON")) {
						// something was changed and we are about to exit with cancelation
						// make sure this is the expectable behaviour
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
						String szMsg = Dashboard.getEnvironment().Lang.GetText("The expression was changed. Do you want to save it before exiting?", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						int rc = messageBox.open();
						if (rc == SWT.CANCEL) {
							dialog.getShell().setFocus();
							return;
						}
						if (rc == SWT.NO) {
							Props.setProperty("Parameter", szOrig);	// go back to original
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(dialog);
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save", new Object[0]), exitListener, "SAVEBUTTON");
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);

		boolean bOutOfTheBlueLinkage = nSetting == 1 && (ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));

		// The type is guessed from the text being edited, not from the stored slot.
		int nGuessIndex = GuessIndexDataTable_SetValue(szSetValueTypes, szParm);

		if (! bInsertEmptyEntry) {
			// Without the blank entry, the prefix and suffix are stripped and the editor chosen by
			// column 2, as in fillDataTable_SetValue.
			if (szSetValueTypes[nGuessIndex][1].equals("1")) {
				if (szParm.startsWith(szSetValueTypes[nGuessIndex][4])) {
					szParm = szParm.substring(szSetValueTypes[nGuessIndex][4].length());
				}
				if (szParm.endsWith(szSetValueTypes[nGuessIndex][5])) {
					szParm = szParm.substring(0, szParm.length() - szSetValueTypes[nGuessIndex][5].length());
				}
			}
			if (szSetValueTypes[nGuessIndex][1].equals("1")) {				/* user input */
				if (szSetValueTypes[nGuessIndex][2].equals("3")) {
					// field list
					String[] szFieldList = getFieldList();
					int nSelect = 0;
					// The field combo preselects the matching name, or item 0 when none matches.
					for (int i = 0; i < szFieldList.length; i++) {
						if (szParm.equals(szFieldList[i])) {
							nSelect = i;
							break;
						}
					}
					Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1, SWT.READ_ONLY, szFieldList, nSelect);
				} /* end combo box */
				else {
					if (szSetValueTypes[nGuessIndex][2].equals("2")) {
						rightSide.addHexaNumericTableEditor(tableData, 1, 1);
					} else if (szSetValueTypes[nGuessIndex][2].equals("1")) {
						rightSide.addNumericTableEditor(tableData, 1, 1);
					} else if (szSetValueTypes[nGuessIndex][2].equals("4")) {
						rightSide.addExtNumericTableEditor(tableData, 1, 1);
					} else {
						rightSide.addTableEditor(tableData, 1, 1);
					}
					itemValue.setText(1, szParm);
				}
				// end text field
			}
			else {
				tableData.remove(1);
			}
		} else {
			// do not show the Value cell when next field should be empty
			tableData.remove(1);
		}

		tableData.pack(true);
		tableData.layout(true);

		final CCombo comboType = rightSide.addTableCombo(tableData, itemType, 1, SWT.READ_ONLY, null, 0, null);

		// The blank entry goes first when requested, shifting every other position by one.
		if (bInsertEmptyEntry) comboType.add("");

		for (int i=0; i < szSetValueTypes.length; i++) {
			// entries 2 and 3 are hidden for linkages without source
			if ((! bOutOfTheBlueLinkage) ||
					(! (((i == 2) || (i == 3))))) comboType.add(szSetValueTypes[i][0]);
		}

		int nFinalSelect;
		if (bInsertEmptyEntry) {
			comboType.select(0);
			nFinalSelect = 0;
		} else {
			int nSelect = nGuessIndex;
			if (bOutOfTheBlueLinkage &&
					(nSelect > 3)
				)	{
				nSelect -= 2;
			}
			comboType.select(nSelect);
			nFinalSelect = nSelect;
		}

		comboType.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				if (comboType != null && ! comboType.isDisposed()) comboType.select(nFinalSelect);
			}
		});

		Listener selectListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					// Converts the combo position to a table index: minus 1 for the blank entry,
					// then plus 2 above 1 on a no-source linkage. Blank entry, no-source and
					// position 3 gives 2, then 4.
					int nIndex = comboType.getSelectionIndex();
					if (bInsertEmptyEntry) nIndex--;
					if (bOutOfTheBlueLinkage)
						if (nIndex > 1)
							nIndex += 2;
					String szParm = "";
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					// The old value text is carried over as the preselection of a new field combo.
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							szParm = itemValue.getText(1);
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					// The blank entry (index -1) gets no value row.
					if (! ((nIndex == -1) && bInsertEmptyEntry))
						if (szSetValueTypes[nIndex][1].equals("1")) {				/* user input */
							itemValue = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Value", new Object[0]), "", ""});
							if (szSetValueTypes[nIndex][2].equals("3")) {
								// field list
								String[] szFieldList = getFieldList();
								Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1, SWT.READ_ONLY, szFieldList, 0, szParm);
							} /* end combo box */
							else {
								if (szSetValueTypes[nIndex][2].equals("2")) {
									rightSide.addHexaNumericTableEditor(tableData, 1, 1);
								} else if (szSetValueTypes[nIndex][2].equals("1")) {
									rightSide.addNumericTableEditor(tableData, 1, 1);
								} else if (szSetValueTypes[nIndex][2].equals("4")) {
									rightSide.addExtNumericTableEditor(tableData, 1, 1);
								} else {
									rightSide.addTableEditor(tableData, 1, 1);
								}
								itemValue.setText(1, "");
							}
							// end text field
						}
						// else skip empty field
					tableData.pack(true);
					tableData.layout(true);
					expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					BOSExpandItem expItemData1 = rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
					if (expItemData1 != null) {
						expItemData1.setHeight(expItemData1.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						int nItemCount = tableData.getItemCount();
						int nItemHeight = tableData.getItemHeight();
						if ((nItemCount * nItemHeight) > expItemData1.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y) {
							expItemData1.setHeight(expItemData1.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y + nItemHeight + 5);
						}
					}
					if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
				}
			}
		};

		comboType.addListener(SWT.Selection, selectListener);

		tableData.pack(true);
		tableData.layout(true);

		expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Modify:
					// Same conversion; the blank entry gives -1 and nothing is stored.
					int nType = comboType.getSelectionIndex();
					if (bInsertEmptyEntry) nType--;
					if (bOutOfTheBlueLinkage && (nType > 1))
								nType = nType + 2;
					if (nType >= 0) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						if (itemValue != null && ! itemValue.isDisposed()) szParm = itemValue.getText(1);
						if (szSetValueTypes[nType][3].length() > 0) {
							szParm = szSetValueTypes[nType][3];
						} else {
							if (szSetValueTypes[nType][4].length() > 0) {
								szParm = szSetValueTypes[nType][4] + szParm;
							}
							if (szSetValueTypes[nType][5].length() > 0) {
								szParm = szParm + szSetValueTypes[nType][5];
							}
						}
						// Save is enabled only while the built expression differs from the
						// original.
						String szOrig = Props.getProperty("Original");
						if (szOrig.equals(szParm)) {
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
						} else {
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
						}
						Props.setProperty("Parameter", szParm);
					}
				}
			}
		};

		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		// Returns the working value after the dialog is shown: the edited expression, or the
		// original after Cancel and No.
		return Props.getProperty("Parameter");
	}

	/*----------------------------------------------------------------------------------------*/
	/* showComplexCalculationDialog method								 								  */
	/*----------------------------------------------------------------------------------------*/
	private String showComplexCalculationDialog(final String[] szFieldList, String szCompCalc) {
		// Complex calculation editor. A / in the stored text is shown as : and converted back on
		// every modify.
		final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		final Properties props = new Properties();
		props.setProperty("CompCalc", szCompCalc);

		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Editor for complex calculations", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText(
				"Use this dialog to specify expression", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("combinations for complex calculations.", new Object[0]), SWT.LEFT,
				SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);

		rightSide.MakeLine(dialog, 2);
		Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
		top.setLayoutData(data);
		Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(7, false), 300);
		data = new GridData(SWT.CENTER, 132, true, false);
		data.horizontalSpan = 2;
		mid.setLayoutData(data);
		final Text editor = rightSide.MakeLargeEdit(top, SWT.V_SCROLL | SWT.WRAP | SWT.BORDER, "", "COMPCALC", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 317;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szCompCalc.replace('/', ':'));

		// Insert content
		Listener doPressed = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					Widget wid = event.widget;
					String szTextToAdd = (String) wid.getData();
					// Button data longer than 2 characters (only Expression) opens the expression
					// dialog and adds a ';'; operator data such as +; is inserted directly.
					if (szTextToAdd.length() > 2) {
						// expression needs a parameter, call parameter dialog
						szTextToAdd = showParameterDialog("");
						if (szTextToAdd.length() > 0) szTextToAdd = szTextToAdd + ";";
					}

					// The text is inserted at the caret, or replaces the selection when one
					// exists.
					Point ptSelection = editor.getSelection();
					if ((ptSelection.x >= 0) && (ptSelection.y >= 0)) {
						String szText = editor.getText();
						String szNewText = szText.substring(0, ptSelection.x) + szTextToAdd;
						szNewText = szNewText + szText.substring(ptSelection.y);
						editor.setText(szNewText);
						editor.setFocus();
					}
				}
			}
		}
		};
		rightSide.MakeLabel(mid, Dashboard.getEnvironment().Lang.GetText("Insert at cursor position:", new Object[0]), SWT.LEFT, 0);
		final CLabel buttonExpression = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Expression...", new Object[0]), doPressed, null);
		final CLabel buttonAdd = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Addition", new Object[0]), "add_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonSub = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Subtraction", new Object[0]), "sub_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonMult = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Multiplication", new Object[0]), "mult_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonDiv = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Division", new Object[0]), "div_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonMod = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Remainder", new Object[0]), "remainder_16x16.png", 16, 0, doPressed, null);
		// set the data to content for most buttons
		buttonExpression.setData("Expression");
		buttonAdd.setData("+;");
		buttonSub.setData("-;");
		buttonMult.setData("*;");
		// The division button inserts :; which the modify listener stores as /;.
		buttonDiv.setData(":;");		// ':' is stored as '/' when the text is saved
		buttonMod.setData("%;");

		editor.setFocus();

		Listener queryListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("CANCELBUTTON")) {
						String szNewCompCalc = props.getProperty("CompCalc");
						if (! szCompCalc.equals(szNewCompCalc)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The complex calculation was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							if (rc == SWT.NO) {
								props.setProperty("CompCalc", szCompCalc);	// go back to original
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
		end.setLayoutData(data);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Modify:
					String szResult = editor.getText();
					// The stored result converts every : back to /.
					szResult = szResult.replace(':', '/');
					props.setProperty("CompCalc", szResult);
					if (szCompCalc.equals(szResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};

		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		return props.getProperty("CompCalc");

	}

	//  -------------------------------------------------------------------------
	//  Method to show the dialog to edit a string concatenation
	//  -------------------------------------------------------------------------
	private String showStringConcatenationDialog(String szStringConcat)
	{
		// String concatenation editor; the parts of the result are separated by ';'.
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		Properties props = new Properties();
		props.setProperty("StringConcat", szStringConcat);

        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for string concatenation"), 2);
        rightSide.MakeLine(dialog, 2);
        Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to concatenate a string"), SWT.LEFT, SWT.NONE);
    	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
    	desc.setLayoutData(data);
        rightSide.MakeLine(dialog, 2);

        Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	top.setLayoutData(data);
        Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(7, false), 300);
    	data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, false);
		data.horizontalSpan = 2;
    	mid.setLayoutData(data);

    	final Text editor = rightSide.MakeLargeEdit(top, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP, "", "STRINGCONCAT", 1);
    	data = new GridData(SWT.FILL, SWT.TOP, true, true);
    	data.heightHint = 317;
    	data.widthHint = 400;
    	editor.setLayoutData(data);
    	editor.setText(szStringConcat);
    	
		Listener doPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					// The expression dialog opens with a blank first entry; an empty result
					// inserts nothing.
					String szTextToAdd = showParameterDialog("", true);
					Point ptSelection = editor.getSelection();
					if ( szTextToAdd.length() > 0 )
					{
						if ( ptSelection.x == ptSelection.y )
						{
							int nCaretPos = editor.getCaretPosition();
							String szText = editor.getText();
							// At the start, ';' is added after the new part when text follows:
							// text A;B with X gives X;A;B.
							if ( nCaretPos == 0 )
							{
								String szNewTextToAdd = szTextToAdd;
								if ( szText.length() > 0 )
								{
									szNewTextToAdd = szNewTextToAdd + ";";
								}
								editor.setText(szNewTextToAdd + szText);
								editor.setSelection(szNewTextToAdd.length(), szNewTextToAdd.length());
							}
							else if ( nCaretPos < szText.length() )
							{
								String szLeftPart = szText.substring(0, nCaretPos);
								String szRightPart = szText.substring(nCaretPos);
								String szNewTextToAdd = szTextToAdd; 
								if ( !szLeftPart.endsWith(";") )
								{
									szNewTextToAdd = ";" + szNewTextToAdd;
								}
								if ( !szRightPart.startsWith(";") )
								{
									szNewTextToAdd = szNewTextToAdd + ";";
								}
								editor.setText(szLeftPart + szNewTextToAdd + szRightPart);
								editor.setSelection(nCaretPos + szNewTextToAdd.length(), nCaretPos + szNewTextToAdd.length());
							}
							else
							{
								// At the end, ';' is added before the new part when the text is
								// not empty: A;B gives A;B;X.
								String szNewText = szText + (szText.length() > 0 ? ";" : "") + szTextToAdd;
								editor.setText(szNewText);
								editor.setSelection(szNewText.length(), szNewText.length());
							}
							editor.setFocus();
						}
						else
						{
							// A selection is replaced without adding separators.
							String szText = editor.getText();
							String szNewText = szText.substring(0, ptSelection.x) + szTextToAdd;
							szNewText = szNewText + szText.substring(ptSelection.y);
							editor.setText(szNewText);
							editor.setSelection(ptSelection.y, ptSelection.y);
							editor.setFocus();
						}
					}
					break;
				}
			}
		};
        rightSide.MakeLabel(mid, Dashboard.getEnvironment().Lang.GetText("Insert at cursor position:"), SWT.LEFT, SWT.NONE);
		rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Add..."), doPressed, null);

		editor.setFocus();

		final Listener queryListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					if ( event.widget.getData().equals("CANCELBUTTON") )
					{
						String szNewStringConcat = props.getProperty("StringConcat");
						if ( !szStringConcat.equals(szNewStringConcat) )
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.CANCEL | SWT.NO | SWT.YES | SWT.ICON_QUESTION );
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The string concatenation was changed. Do you want to save it before exiting?");
						    messageBox.setText(Dashboard.ProductName);
						    messageBox.setMessage(szMsg);
						    int rc = messageBox.open();
						    if ( rc == SWT.CANCEL )
						    {
						    	// Set the focus back on the editor
						    	editor.setFocus();
						    	// The user didn't want the dialog to close, so don't do anything
								return;
						    }
						    else if ( rc == SWT.NO )
						    {
						    	props.setProperty("StringConcat", szStringConcat);
						    }
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;

				default:
					break;
				}
			}
		};

		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), queryListener, "SAVEBUTTON");
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	end.setLayoutData(data);

		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Modify:
					String szResult = editor.getText();
					props.setProperty("StringConcat", szResult);
					if ( szStringConcat.equals(szResult) )
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					}
					else
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		rightSide.showDialog(dialog, true);

		return props.getProperty("StringConcat");
	}

	//  -------------------------------------------------------------------------
	//  Method to show the dialog to edit a list of decodes or replacements
	//  -------------------------------------------------------------------------
	private String showListOfDecodesReplacementsDialog(String szList, int nDialogType)
	{
		// List editor for decodes (type 22) or replacements. Each entry is shown as from -> to,
		// with a closing New entry... row, and the list is returned as from;to pairs.
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		final Properties props = new Properties();
		props.setProperty("DecodeList", szList);

		// Dialog type 22 edits decodes, any other type edits replacements
		if ( nDialogType == 22 )
		{
	        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for decodes"), 2);
		}
		else
		{
	        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for replacements"), 2);
		}
        rightSide.MakeLine(dialog, 2);
        Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		if ( nDialogType == 22 )
		{
	        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to create a list of decodes"), SWT.LEFT, SWT.NONE);
		}
		else
		{
	        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to create a list of replacements"), SWT.LEFT, SWT.NONE);
		}
    	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
    	desc.setLayoutData(data);
        rightSide.MakeLine(dialog, 2);

        Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	top.setLayoutData(data);

        Composite left = rightSide.MakeGroup(top, SWT.NONE, new GridLayout(1, true), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data.horizontalSpan = 1;
    	left.setLayoutData(data);

        Composite buttons = rightSide.MakeGroup(top, SWT.NONE, new GridLayout(1, true), 20);
    	data = new GridData(SWT.CENTER, SWT.TOP, false, true);
		data.horizontalSpan = 1;
    	buttons.setLayoutData(data);

        Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, false), 300);
    	data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, false);
		data.horizontalSpan = 2;
    	mid.setLayoutData(data);

    	// Two passes: the first counts the pairs, the second fills an array with one extra slot
    	// for the New entry... row.
    	int nListEntries = 0;
    	String szTemp = szList;
    	while ( szTemp.length() > 0 )
    	{
	    	int nIndex = findPosInString(szTemp, ';');
    		if ( nIndex == -1 )
    		{
    			break;
    		}
    		nListEntries++;
	    	String szTo = szTemp.substring(nIndex+1);
	    	nIndex = findPosInString(szTo, ';');
    		if ( nIndex != -1 )
    		{
    			szTemp = szTo.substring(nIndex+1);
    			szTo = szTo.substring(0, nIndex);
    		}
    		else
    		{
    			szTemp = "";
    		}
    	}
    	
		String[] szListEntries = new String [nListEntries + 1];
    	nListEntries = 0;
    	szTemp = szList;
    	while ( szTemp.length() > 0 )
    	{
	    	int nIndex = findPosInString(szTemp, ';');
    		if ( nIndex == -1 )
    		{
    			break;
    		}
	    	String szFrom = szTemp.substring(0, nIndex);
	    	String szTo = szTemp.substring(nIndex+1);
	    	nIndex = findPosInString(szTo, ';');
    		if ( nIndex != -1 )
    		{
    			szTemp = szTo.substring(nIndex+1);
    			szTo = szTo.substring(0, nIndex);
    		}
    		else
    		{
    			szTemp = "";
    		}
    		szListEntries[nListEntries] = szFrom + " -> " + szTo;
    		nListEntries++;
    	}
    	szListEntries[nListEntries] = Dashboard.getEnvironment().Lang.GetText("New entry...");

    	final List list = rightSide.MakeListBox(left, szListEntries, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP, "LIST");
    	data = new GridData(SWT.FILL, SWT.TOP, true, true);
    	data.heightHint = 200;
    	data.widthHint = 300;
    	list.setLayoutData(data);
    	
		Listener doPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					Widget wid = event.widget;
					// The button data, Value or Result, chooses which side of the selected entry
					// is edited.
					String szWidget = (String) wid.getData();
					int nSelected = list.getSelectionIndex();
					if ( nSelected == -1 )
					{
						break;
					}
					String szItem = list.getItem(nSelected);
					int nIndex = szItem.indexOf(" -> ");
					String szFrom = "";
					String szTo = "";
					// Editing the New entry... row turns it into a real entry.
					boolean bWasEmptyRow = szItem.equals(Dashboard.getEnvironment().Lang.GetText("New entry..."));
					if ( nIndex != -1 )
					{
						szFrom = szItem.substring(0, nIndex);
						szTo = szItem.substring(nIndex+4);
					}
					String szParm = szFrom;
					if ( szWidget.equals("Value") )
					{
						szParm = szFrom;
					}
					else if ( szWidget.equals("Result") )
					{
						szParm = szTo;
					}
					// An empty side opens the expression dialog with a blank entry first; an
					// unchanged result does nothing.
					String szNewParm = showParameterDialog(szParm, (szParm.length() == 0) );
					if ( szNewParm.equals(szParm) )
					{
						break;
					}
					String szNewEntry = "";
					if ( szWidget.equals("Value") )
					{
						szFrom = szNewParm;
					}
					else if ( szWidget.equals("Result") )
					{
						szTo = szNewParm;
					}
					szNewEntry = szFrom + " -> " + szTo;
					list.setItem(nSelected, szNewEntry);
					// After the placeholder row has been filled, a new placeholder is appended.
					if ( bWasEmptyRow )
					{
						list.add(Dashboard.getEnvironment().Lang.GetText("New entry..."));
					}
					list.notifyListeners(SWT.Selection, null);
                	int nEntries = list.getItemCount();
                	String szNewList = "";
                	// Rebuilds the raw list from the rows. Rows without " -> ", such as the
                	// placeholder, are skipped and the leading ';' is removed: A -> 1 and B -> 2
                	// give A;1;B;2.
                	for ( int nEntry = 0 ; nEntry < nEntries ; nEntry++ )
                	{
                		String szEntry = list.getItem(nEntry);
                		if ( szEntry.length() > 1 )
                		{
                			szFrom = "";
                			szTo = "";
                			nIndex = szEntry.indexOf(" -> ");
                			if ( nIndex != -1 )
                			{
                				szFrom = szEntry.substring(0, nIndex);
                				szTo = szEntry.substring(nIndex+4);
    							szNewList = szNewList + ";" + szFrom + ";" + szTo;
                			}
                		}
                	}
                	szNewList = szNewList.substring(1);
					props.setProperty("DecodeList", szNewList);
		        	dialog.notifyListeners(SWT.Modify, null);
					break;
				}
			}
		};
		
		// Button to edit value
		CLabel buttonValue = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Search value..."), doPressed, null);
        rightSide.MakeLabel(mid, " -> ", SWT.CENTER, SWT.NONE);
		// Button to edit result
		CLabel buttonResult = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Result..."), doPressed, null);

		buttonValue.setData("Value");
		buttonResult.setData("Result");

		Listener doPictureButtonPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					// A button has been pressed
					Widget wid = event.widget;
					String szWidget = (String) wid.getData();
					int nEntries = list.getItemCount();
					int nSelected = list.getSelectionIndex();
					// Nothing selected, or the placeholder row selected: no move or delete.
					if ( nSelected == -1 || nSelected == (nEntries - 1) )
					{
						// Nothing or last line is selected - can't up- or down-move that
						return;
					}
					// Process the action
					if ( szWidget.equals("UP") )
					{
						if ( nSelected > 0 )
						{
							String szUpper = list.getItem(nSelected-1);
							String szLower = list.getItem(nSelected);
							list.setItem(nSelected, szUpper);
							list.setItem(nSelected-1, szLower);
							list.setSelection(nSelected-1);
						}
					}
					else if ( szWidget.equals("DOWN") )
					{
						// Down is only allowed while the entry would not pass the placeholder row.
						if ( nSelected < (nEntries-2) )
						{
							String szUpper = list.getItem(nSelected);
							String szLower = list.getItem(nSelected+1);
							list.setItem(nSelected, szLower);
							list.setItem(nSelected+1, szUpper);
							list.setSelection(nSelected+1);
						}
					}
					else if ( szWidget.equals("DELETE") )
					{
						// After a delete the row count is reduced before the list is rebuilt.
						list.remove(nSelected);
						nEntries--;
						list.setSelection(-1);
					}
					list.notifyListeners(SWT.Selection, null);

					String szNewList = "";
					for ( int nEntry = 0 ; nEntry < nEntries ; nEntry++ )
					{
						String szEntry = list.getItem(nEntry);
						if ( szEntry.length() > 1 )
						{
							String szFrom = "";
							String szTo = "";
							int nIndex = szEntry.indexOf(" -> ");
							if ( nIndex != -1 )
							{
								szFrom = szEntry.substring(0, nIndex);
								szTo = szEntry.substring(nIndex+4);
    							szNewList = szNewList + ";" + szFrom + ";" + szTo;
							}
						}
					}
					// Unlike the edit path, an empty result is guarded before the leading ';' is
					// removed.
					if ( szNewList.length() > 0 )
					{
						szNewList = szNewList.substring(1);
					}
					props.setProperty("DecodeList", szNewList);
			        dialog.notifyListeners(SWT.Modify, null);
					break;
				}
			}
		};
		// Move selected entry up push button
		CLabel buttonUp = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPictureButtonPressed, null);
		// Delete selected entry push button
		CLabel buttonDelete = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Delete"), "delete_20x20.png", 16, SWT.NONE, doPictureButtonPressed, null);
		// Move selected entry down push button
		CLabel buttonDown = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPictureButtonPressed, null);
		
		buttonUp.setData("UP");
		buttonDown.setData("DOWN");
		buttonDelete.setData("DELETE");

		// Shows only the buttons that make sense for the selected row: no Up on the first row, no
		// Down on the last real row, none at all on the placeholder.
		SelectionAdapter listHandler = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Dashboard.WriteTrace(e.widget.toString());
                int nSelected = list.getSelectionIndex();
                int nEntries = list.getItemCount();
				if ( nSelected == -1 || nSelected == (nEntries - 1) )
				{
					// Nothing or last line is selected - can't up- or down-move that
					buttonUp.setVisible(false);
					buttonDelete.setVisible(false);
					buttonDown.setVisible(false);
				}
				else
				{
					if ( nSelected == 0)
					{
						buttonUp.setVisible(false);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(true);
					}
					else if ( nSelected == (nEntries - 2) )
					{
						buttonUp.setVisible(true);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(false);
					}
					else
					{
						buttonUp.setVisible(true);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(true);
					}
				}
			}
		};
		list.addSelectionListener(listHandler);

		final Listener queryListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					if ( event.widget.getData().equals("CANCELBUTTON") )
					{
						String szNewDecodeList = props.getProperty("DecodeList");
						if ( !szList.equals(szNewDecodeList) )
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.CANCEL | SWT.NO | SWT.YES | SWT.ICON_QUESTION );
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The list was changed. Do you want to save it before exiting?");
						    messageBox.setText(Dashboard.ProductName);
						    messageBox.setMessage(szMsg);
						    int rc = messageBox.open();
						    if ( rc == SWT.CANCEL )
						    {
						    	// The user didn't want the dialog to close, so don't do anything
								return;
						    }
						    else if ( rc == SWT.NO )
						    {
						    	props.setProperty("DecodeList", szList);
						    }
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;

				default:
					break;
				}
			}
		};

		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), queryListener, "SAVEBUTTON");
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	end.setLayoutData(data);

		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Modify:
					String szNewDecodeList = props.getProperty("DecodeList");
					if ( szNewDecodeList.equals(szList) )
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					}
					else
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Selecting the first row and firing Selection sets the initial button visibility.
		list.select(0);
		list.notifyListeners(SWT.Selection, null);
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
		
		rightSide.showDialog(dialog, true);

		return props.getProperty("DecodeList");
	}

	/**
	 * Field selection that joins checked fields with ';'.
	 */
	static String showFieldSelectionDialog(String[] szFieldList, String szFields) {
		return showFieldSelectionDialog(szFieldList, szFields, ";");
	}

	/**
	 * A tree of checkable fields, prechecked from the current text split at the separator; the
	 * result lists checked fields in tree order.
	 */
	static String showFieldSelectionDialog(String[] szFieldList, String szFields, String szSeparator) {
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2, true, false);
		
		Properties props = new Properties();
		props.setProperty("Fields", szFields);
		
		rightSide.MakeHeader(dialog,Dashboard.getEnvironment().Lang.GetText("Field selection"),2);
		rightSide.MakeLine(dialog, 2);
		Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		data.heightHint = 300;
		tree.setLayoutData(data);

		// Pattern.quote makes a separator such as | split literally.
		java.util.List<String> selectedFieldList = Arrays.asList(szFields.split(Pattern.quote(szSeparator)));
		for(int i = 0; i < szFieldList.length; i++) {
			final TreeItem tItem = new TreeItem(tree, SWT.NONE);
			tItem.setText(szFieldList[i]);
			if(selectedFieldList.contains(szFieldList[i])) {
				tItem.setChecked(true);
			}
		}
		tree.setFocus();

		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				MessageBox messageBox;
				int rc;
				String szNewFields, szMsg;
				
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("CANCELBUTTON")) {
						// Cancel button
						// check whether the selected fields have been saved
						szNewFields = props.getProperty("Fields");
						if(!szFields.equals(szNewFields)) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | 
								 SWT.YES | SWT.NO | SWT.CANCEL);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The field selection was changed. Do you want to save it before exiting?");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							rc = messageBox.open(); // get answer
							if(rc == SWT.CANCEL) { // cancel button pressed.
								dialog.getShell().setFocus();
								return;
							}
							else if(rc == SWT.NO) {
								// discard the changes
								props.setProperty("Fields", szFields);
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), exitListener, "SAVEBUTTON");
		
		// Handle the layout
		end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Determine which item was hit...
				String szFieldResult = "";
				
				switch (event.type) {
				case SWT.Selection:
				case SWT.Modify:
					// Events that carry no tree item are ignored.
					TreeItem itemHit = (TreeItem) event.item;
					if (itemHit == null)
						return;

					// The result is rebuilt from every item each time, not only the one hit.
					for(int i = 0; i < tree.getItemCount(); i++) {
						TreeItem item = tree.getItem(i);
						if(item.getChecked()) {
							if(szFieldResult.length() > 0) {
								szFieldResult += szSeparator;
							}
							szFieldResult += item.getText();
						}
					}
					
					props.setProperty("Fields",szFieldResult);
					
					if(szFields.equals(szFieldResult)) {
						// no changes, disable the save button
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), false);
					}
					else {
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Show the dialog
		rightSide.showDialog(dialog, true);
		return props.getProperty("Fields");
	}	

	static String showCreateHashvalueSelectionDialog(String[] szFieldList, String szFields) {
		return showCreateHashvalueSelectionDialog(szFieldList, szFields, ";");
	}

	/**
	 * Hash-value source dialog: three radios give <ALL>, <KEYS> and <DATA>, and the fourth enables
	 * the field tree, whose checked fields are stored quoted and joined by the separator.
	 */
	static String showCreateHashvalueSelectionDialog(String[] szFieldList, String szFields, String szSeparator) {
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1, true, false);
		
		Properties props = new Properties();
		props.setProperty("Fields", szFields);
		
		rightSide.MakeHeader(dialog,Dashboard.getEnvironment().Lang.GetText("Determine hash value"),1);
		rightSide.MakeLine(dialog, 1);
		// Each radio starts selected when the current text equals its marker; any text not
		// starting with < selects the field radio.
		Button buttonHashFromAll = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of all fields"), 0, 0, szFields.equals("<ALL>"), "RADIO_HASH_FROM_ALL");
		Button buttonHashFromKeys = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the key fields"), 0, 0, szFields.equals("<KEYS>"), "RADIO_HASH_FROM_KEYS");
		Button buttonHashFromData = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the non key fields"), 0, 0, szFields.equals("<DATA>"), "RADIO_HASH_FROM_DATA");
		Button buttonHashFromFields = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the selected fields"), 0, 0, !szFields.startsWith("<"), "RADIO_HASH_FROM_FIELDS");

		Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		data.heightHint = 300;
		tree.setLayoutData(data);

		// strip the surrounding quotes of a field list
		String szTemp = szFields;
		if(szTemp.startsWith("\"")) {
			szTemp = szTemp.substring(1);
		}
		if(szTemp.endsWith("\"")) {
			szTemp = szTemp.substring(0, szTemp.length() - 1);
		}
		
		java.util.List<String> selectedFieldList = Arrays.asList(szTemp.split(Pattern.quote(szSeparator)));
		if(szFieldList != null) {
			for(int i = 0; i < szFieldList.length; i++) {
				final TreeItem tItem = new TreeItem(tree, SWT.NONE);
				tItem.setText(szFieldList[i]);
				if(selectedFieldList.contains(szFieldList[i])) {
					tItem.setChecked(true);
				}
			}
		}
		// The tree is usable only in field-list mode.
		if(szFields.startsWith("<")) {
			tree.setEnabled(false);
		}
		else {
			tree.setEnabled(true);
		}
		buttonHashFromAll.setFocus();

		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				MessageBox messageBox;
				int rc;
				String szNewFields, szMsg;
				
				switch (event.type) {
				case SWT.MouseDown:
					// Cancel with changes asks the user: No restores the input, and Yes with an
					// empty field list shows a notice and keeps the dialog open.
					if (event.widget.getData().equals("CANCELBUTTON")) {
						// Cancel button
						// check whether the selected fields have been saved
						szNewFields = props.getProperty("Fields");
						if(!szFields.equals(szNewFields)) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | 
								 SWT.YES | SWT.NO | SWT.CANCEL);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value determination was changed. Do you want to save it before exiting?");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							rc = messageBox.open(); // get answer
							if(rc == SWT.CANCEL) { // cancel button pressed.
								dialog.getShell().setFocus();
								return;
							}
							else if(rc == SWT.NO) {
								// discard the changes
								props.setProperty("Fields", szFields);
							}
							else if(rc == SWT.YES && szNewFields.isEmpty()) {
								messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | 
									 SWT.OK);				
								szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value is to be determined from selected fields, but no fields have been selected.");
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(szMsg);
								messageBox.open();
								dialog.getShell().setFocus();
								return;
							}
						}
					}
					else if (event.widget.getData().equals("SAVEBUTTON")) {
						szNewFields = props.getProperty("Fields");
						if(szNewFields.isEmpty()) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | 
									 SWT.OK);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value is to be determined from selected fields, but no fields have been selected.");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							dialog.getShell().setFocus();
							return;
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), exitListener, "SAVEBUTTON");
		
		// Handle the layout
		end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Determine which widget was hit...
				String szFieldResult = "";
				
				switch (event.type) {
				case SWT.Selection:
				case SWT.Modify:
					Widget widgetHit = event.widget;
					Widget itemHit = event.item;
					if (widgetHit == null)
						return;
					
					// Tree events without an item are ignored.
					if(widgetHit == (Widget) tree && itemHit == null)
						return;
					
					// A marker radio disables the tree; the field radio or a tree check rebuilds
					// the list.
					if(widgetHit == (Widget) buttonHashFromAll) {
						szFieldResult = "<ALL>";
						tree.setEnabled(false);
					}
					else if(widgetHit == (Widget) buttonHashFromKeys) {
						szFieldResult = "<KEYS>";
						tree.setEnabled(false);
					}
					else if(widgetHit == (Widget) buttonHashFromData) {
						szFieldResult = "<DATA>";
						tree.setEnabled(false);
					}
					else {
						if(widgetHit == (Widget) buttonHashFromFields) {
							tree.setEnabled(true);
						}
						for(int i = 0; i < tree.getItemCount(); i++) {
							TreeItem item = tree.getItem(i);
							if(item.getChecked()) {
								if(szFieldResult.length() > 0) {
									szFieldResult += szSeparator;
								}
								szFieldResult += item.getText();
							}
						}
						if(!szFieldResult.isEmpty()) {
							// A non-empty field list is wrapped in quotes: A and B with a comma
							// give "A,B".
							szFieldResult = String.format("\"%s\"", szFieldResult);
						}
					}
					
					props.setProperty("Fields",szFieldResult);
					
					if(szFields.equals(szFieldResult)) {
						// no changes, disable the save button
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), false);
					}
					else {
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Show the dialog
		rightSide.showDialog(dialog, true);
		return props.getProperty("Fields");
	}	

	/**
	 * Find a character in a string, skipping quoted sub strings
	 * 
	 * @param szText      Text to search
	 * @param cSeparator  Character to find
	 * @return First position, -1 if not found
	 */
	int findPosInString(String szText, char cSeparator) {
		// Returns the first separator outside double quotes, or -1. For "a;b";c the quoted ';' is
		// skipped and 5 is returned.
		int nPos = -1;

		boolean bInQuote = false;
		for (int i = 0; i < szText.length(); i++) {
			if (szText.charAt(i) == '"') {
				bInQuote = !bInQuote;
			}
			if (!bInQuote) {
				// Field separator outside the quoted section?
				if (szText.charAt(i) == cSeparator) {
					nPos = i;
					break;
				}
			}
		}

		return nPos;
	}

	/**
	 * Find last position of a character in a string, skipping quoted sub strings
	 * 
	 * @param szText      Text to search
	 * @param cSeparator  Character to find
	 * @return Last position, -1 if not found
	 * 
	 * The search begins at the back of the string
	 */
	int findLastPosInString(String szText, char cSeparator) {
		// Scans backwards with the same quote toggling and returns the last separator outside
		// quotes. For "x";"y;z" it returns 3.
		int nPos = -1;

		boolean bInQuote = false;
		for (int i = szText.length()-1; i >= 0 ; i--) {
			if (szText.charAt(i) == '"') {
				bInQuote = !bInQuote;
			}
			if (!bInQuote) {
				// Field separator outside the quoted section?
				if (szText.charAt(i) == cSeparator) {
					nPos = i;
					break;
				}
			}
		}

		return nPos;
	}
}
