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

/*
 * Dialog that edits a replication processing parameter: the processing type and subtype
 * selectors, the bottom buttons and the additional-data section.
 */
public class RepoProcParmDialog
{
	// -- Local Values --------------------------------------------------

	static final int EDITINGTYPE_CONDITION = 0;
	static final int EDITINGTYPE_PROCESSING = 1;
	
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialogSave = currEnv.ActiveDialog;
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter",3,true,false);
	final String szMainFontName = currEnv.fontName;

	final Object ThisRepoObject;
	final int nEditingType;
	final int nSetting;

	final int nDialogHeight = 400;
	
	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };
	final double[] dbColumnSizes3Cols = { 0.25, 0.75, 16.0 };
	final double[] dbColumnSizes4Cols = { 0.25, 0.75, 16.0, 16.0 };

	final Image editImage = RightSide.getImage("edit_16x16.png", 16);

	static boolean bIgnoreModifiy = false;

	Properties Props = new Properties();
	int[] nSettingType = new int[4];
	String[] szSettingParm = new String[4];

	String szActualType = "";
	String szActualSubType = "";

	// Constructor

	public RepoProcParmDialog(Object RepoObject, int nEditingType, int nSetting)
	{
		this.ThisRepoObject = RepoObject;
		this.nEditingType = nEditingType;
		this.nSetting = nSetting;
		// Runs before the two properties below read nSettingType and szSettingParm.
		splitSettings();
		// nSetting is 1-based and indexes four-slot arrays, so only 1 to 4 work. Properties
		// rejects null values, so a null entry in szSettingParm makes setProperty throw here.
		Props.setProperty("SettingType", Integer.toString(nSettingType[nSetting - 1]));
		Props.setProperty("SettingParm", szSettingParm[nSetting - 1]);
	}

	// -- Private functions ---------------------------------------------

	// Private function to get a field list for the source.
	//
	private String[] getFieldList()
	{
		// The cache holds String arrays stored with put, so it must be read with get. getProperty
		// would return null for a non-String value.
		String[] szFieldList = (String[]) Props.get("InputFieldList");

		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szInputSourceType,
				 ThisLinkage.m_szInputSourceName, 0,"",ThisLinkage.m_szInputValidFrom,ThisLinkage.m_szInputValidUntil);

			// A null repository result is not cached, so the next call queries again, and null
			// reaches the caller.
			if (Fields != null)
			{
					szFieldList = new String[Fields.size()];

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
		String[] szFieldList = (String[]) Props.get("OutputFieldList");

		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szOutputTargetName,
				 ThisLinkage.m_szOutputTableName, 0,"",ThisLinkage.m_szOutputValidFrom,ThisLinkage.m_szOutputValidUntil);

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
		String[] szFieldList = (String[]) Props.get("OutputFieldListWithRealInputConnection");

		if (szFieldList == null)
		{
			// Get the field list from the repository
			//
			RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;

			ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly
				(ThisLinkage.m_szGroupId, ThisLinkage.m_szOutputTargetName,
				 ThisLinkage.m_szOutputTableName, 0,"",ThisLinkage.m_szOutputValidFrom,ThisLinkage.m_szOutputValidUntil);
			
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.getKfOnly
					(ThisLinkage.m_szGroupId, "", "", ThisLinkage.m_szOutputTargetName, ThisLinkage.m_szOutputTableName,
					  "", "", "", ThisLinkage.m_szOutputValidFrom);

			ArrayList<String> listFields = new ArrayList<String>();

			if ((Fields != null) && (Linkages != null))
			{
				for (int nField = 0; nField < Fields.size(); nField++)
				{
					RepoOutputField Field = Fields.get(nField);

					for (RepoReplicationLinkage Linkage : Linkages)
					{
						// Only the first linkage naming this output field decides. The loop breaks
						// even when that linkage is excluded, and output fields with no linkage
						// never appear.
						if (Linkage.m_szOutputFieldName.equals(Field.m_szOutputFieldName))
						{
						   if (!Linkage.m_szInputFieldName.startsWith("*TABIND=") &&
							   !Linkage.m_szInputFieldName.startsWith("*NOSOURCE*"))
							   listFields.add(Field.m_szOutputFieldName);
						   break;
					    }
				    }
				}

				// An empty result is cached as an empty array, not null, so the repository is not
				// queried again. If either lookup returns null, nothing is cached and null is
				// returned.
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
		return new RepoProcParmDialog(RepoObject,nEditingType,nSetting);
		
	}
	
	// -- Show the dialog. Out: [bDataChanged] ---------------------
	
	public boolean showDialog()
	{
		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
		// The copy taken on entry is the baseline for the return value and for restoring the
		// linkage when the user discards changes.
		RepoReplicationLinkage OriginalLinkage = ThisLinkage.clone();
	
		// Let's build the dialog ...
		//
		rightSide.MakeHeader(dialog,
				Dashboard.getEnvironment().Lang.GetText("Editing the processing parameter for a replication"),
				SWT.CENTER,3);

		rightSide.MakeLine(dialog,3);

		createSectionProcessingType(dialog,ThisLinkage,OriginalLinkage);				
		createDialogBottom(dialog,ThisLinkage,OriginalLinkage);
				
		rightSide.showDialog(dialog, true, 0, 600);

		// True when the linkage differs from the copy taken on entry.
		return !ThisLinkage.equals(OriginalLinkage);
	}
	
	// -- Create Section Processing Type -----------------------------------
	
	private void createSectionProcessingType(Composite dialog, RepoReplicationLinkage ThisLinkage, RepoReplicationLinkage OriginalLinkage)
	{
		Composite compositeProcessingType = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, nDialogHeight);

		Table tableType = rightSide.MakeTable(compositeProcessingType,67600, new String[] { "", "" }, 3, "TABLE_TYPE");
		tableType.setLinesVisible(true);
		tableType.setHeaderVisible(false);
		rightSide.sizeTable(tableType, dbColumnSizes2Cols);

		TableItem itemType = rightSide.MakeTableItem(tableType, SWT.NONE, new String[]
		{ Dashboard.getEnvironment().Lang.GetText("Type"), "", "" });
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		Table tableSubType = rightSide.MakeTable(compositeProcessingType,67600, new String[] { "", "" }, 3, "TABLE_SUBTYPE");
		tableSubType.setLinesVisible(true);
		tableSubType.setHeaderVisible(false);
		rightSide.sizeTable(tableSubType, dbColumnSizes2Cols);

		TableItem itemSubType = rightSide.MakeTableItem(tableSubType, SWT.NONE, new String[]
		{ Dashboard.getEnvironment().Lang.GetText("Subtype"), "", "" });
		itemSubType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	  
		rightSide.setExpandItem(compositeProcessingType, -1, Dashboard.getEnvironment().Lang.GetText("Processing Type"), null,
				"EXPANDITEM_TYPE", true);
		
		// The subtype combo is created first because fillProcessingTypes receives it.
		final CCombo comboSubTypes = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableSubType, itemSubType, 1, SWT.READ_ONLY, null, 0);
		final CCombo comboTypes = fillProcessingTypes(tableType, itemType, 1, ThisLinkage, comboSubTypes);
		
		int nIndexType = getProcessingTypeComboIndexFromLinkage(ThisLinkage);
		int nIndexSubType = getProcessingSubTypeComboIndexFromLinkage(ThisLinkage);
		
		// The subtype name is resolved before the combo is filled, because the deferred select
		// below sets the combo text from szActualSubType.
		if (nIndexSubType != -1)
			szActualSubType = getProcessingSubTypeNameFromComboIndex(nIndexType, nIndexSubType);
		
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
		
		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{		
				if (event.type == SWT.Modify)
				{
					String szType = comboTypes.getText();
					String szSubType = "";

					// A hidden subtype combo counts as an empty subtype.
					if (comboSubTypes.isVisible())
						szSubType = comboSubTypes.getText();

					
					// Props is updated before getSaveNeeded runs, so the Save button follows the
					// current selection.
					int nActSettingType = getRepositorySettingTypeFromTypes(szType, szSubType);
					Props.setProperty("SettingType", Integer.toString(nActSettingType));

					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}
			}
		};

		rightSide.addModifyListeners(tableType,saveTestListener);
		rightSide.addModifyListeners(tableSubType,saveTestListener);
	}
	
	// -- Create Dialog Buttons ----------------------
	
	private void createDialogBottom(Composite dialog, RepoReplicationLinkage ThisLinkage, RepoReplicationLinkage OriginalLinkage)
	{
		// -- Bottom-Button Line
		
		rightSide.MakeLine(dialog,3);
	
		Listener exitListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					
					String szActSettingType = Props.getProperty("SettingType");
					String szActSettingParm = Props.getProperty("SettingParm");
					
					// SettingType is only ever written with Integer.toString, so this parse does
					// not fail on values set by this class.
					int nActSettingType = Integer.parseInt(szActSettingType);
					
					if ((nActSettingType == 2) && (szActSettingParm.isEmpty()))
						szActSettingParm = "\"\"";
					
					boolean bSave = false;
					boolean bChanged = (nActSettingType != nSettingType[nSetting - 1]) ||
									   (!szActSettingParm.equals(szSettingParm[nSetting - 1]));
					
					bChanged = getSaveNeeded();

					// When nothing changed, either button only closes the dialog without merging.
					if (bChanged)
					{
						// The two buttons share this listener and are told apart by the key given
						// to MakePush.
						if (event.widget.getData().equals("CANCELBUTTON"))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.CANCEL
									| SWT.ICON_QUESTION);

							String szMsg = Dashboard.getEnvironment().Lang.GetText("The processing parameter was changed. Do you want to save it before exiting?");

							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();

							// Cancel in the message box returns before removeDialog, so the dialog
							// stays open.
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

					if (bSave)
					{
						// The merge runs even when a problem is found. Only its second argument
						// records the result.
						boolean bProblemFound = checkForOutOfBlueProblems();
						mergeSettings(true,!bProblemFound);
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;

				default:
					break;
				}
			}
		};
		
		// The dialog has three columns. Without expose, a hidden text fills the middle column
		// between Cancel and Save. With expose, both buttons sit in a right-aligned two-column
		// group.
		if (!currEnv.fInExpose)
			{
			rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Cancel"),exitListener,"CANCELBUTTON");
			
			Text dummyText = rightSide.MakeEdit(dialog,"","DUMMY_TEXT",10);
			dummyText.setVisible(false);
			
			rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Save"),exitListener,"SAVEBUTTON");			
		}
		else
			{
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
		
		// Save starts disabled until a modify event finds a save is needed. It is found by key in
		// either layout.
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"),false);
	}
	
	// --- Handle Expand Item with further Processing Data --------------------------

	void addExpandItemData()
	{
		fillExpandItemData();
	}
	
	void removeExpandItemData()
	{
		BOSExpandItem expItem = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");

		// Disposes only an item that is present and not yet disposed, so repeated calls do nothing
		// more.
		if ((expItem != null) && (!expItem.isDisposed()))
			expItem.dispose();
	}
	
	void fillExpandItemData()
	{
		Table tableType = (Table) rightSide.getControl(dialog, "TABLE_TYPE");
		Table tableSubType = (Table) rightSide.getControl(dialog, "TABLE_SUBTYPE");

		// Returns without building anything if the type tables do not exist yet.
		if ((tableType == null) || (tableSubType == null))
			return;	

		// Uses the stored type and subtype, not the current combo text.
		String szProcessingType = szActualType;
		String szProcessingSubType = szActualSubType;

		int nAdditionalDataDialogIndex = getAdditionalDataIndex(szProcessingType,szProcessingSubType);	

		// This section is 100 high, compared with nDialogHeight for the type section.
		Composite compositeAdditionalData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100);

		Table tableData;
		
		// Some data dialogs need a third column
		switch (nAdditionalDataDialogIndex)
		{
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

			tableData = rightSide.MakeTable(compositeAdditionalData,67600, new String[] { "", "", "" }, 3, "TABLE_DATA");
			rightSide.sizeTable(tableData, dbColumnSizes3Cols);
			break;

		default:
			
			tableData = rightSide.MakeTable(compositeAdditionalData,67600, new String[] { "", "" }, 3, "TABLE_DATA");
			rightSide.sizeTable(tableData, dbColumnSizes2Cols);
			break;
		}
		
		tableData.setLinesVisible(true);
		tableData.setHeaderVisible(false);

		rightSide.setExpandItem(compositeAdditionalData, -1, Dashboard.getEnvironment().Lang.GetText("Additional information"),
								null, "EXPANDITEM_DATA", true);
		
	   // Fill the additional data fields
		
		switch (nAdditionalDataDialogIndex)
		{
		case 1:
		case 12:
			// Indices 1 and 12 share the same layout.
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
			fillDataTable_KeyIdManagement(nAdditionalDataDialogIndex);
			break;
			
		case 33:
			fillDataTable_ComparativeFunctions();
			break;
			
		case 34:
			fillDataTable_SetValueSimple();
			break;
			
		case 35:
			fillDataTable_NumericFunctions(nAdditionalDataDialogIndex);
			break;

		case 36:
			fillDataTable_CharacterStrings_Split();
			break;
			
		case 37:
			fillDataTable_DetermineHashValue();
			break;

		// An unknown index leaves the additional data table empty.
		default:
			break;
		}
	}	
}
