package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs
{
	/**
	 * One flag per wizard page, indexed 0 to 70. The save methods below set entries 60 and 64 to
	 * decide which pages follow.
	 */
	boolean [] m_bNeedPage = new boolean [71];

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;

	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Three quarters of the window height, multiplied before dividing so less is lost to integer
	 * division. For example, 801 gives 600, not 597.
	 */
	private int m_nContentHeight = ((currEnv.WindowHeight) * 3) / 4;

	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList <BOSExpandItem> m_ExpItemList = new ArrayList <BOSExpandItem> ();

	final Listener stepBackListener;
	
	//==========================================================================
	// AVRO
	//==========================================================================
	
	/**
	 * Shows the "AVRO" definition dialog.
	 */
	private void showPage_Agent_File_Bigdata_Avro()
	{
		Composite compItemBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite compDescription = rightSide.MakeGroup(compItemBar, 0, new GridLayout(1, true), 4);
		rightSide.MakeLabel(compDescription, currEnv.Lang.GetText("Please select the properties of the AVRO import."), SWT.LEFT, 0);

		GridData gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compDescription.setLayoutData(gdDesc);

		Composite compParams = rightSide.MakeGroup(compItemBar, 0, new GridLayout(2, false), 4);

		gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compParams.setLayoutData(gdDesc);

		// This initial text is overwritten by getValues, which reads the same key again.
		String szTitle = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_Tablename");
		if(szTitle == null)
			szTitle = "";
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("Table name:"), SWT.LEFT, 0);
		rightSide.MakeEdit(compParams, szTitle, "EDIT_BIGDATA_AVRO_TITLE", 200);
		
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("Maximum array occurences:"), SWT.LEFT, 0);		
		// The "5" here and the "100" below are placeholders. getValues replaces them with the
		// stored or default values.
		Text textOccurrenceArray = rightSide.MakeEdit(compParams, "5", "EDIT_BIGDATA_AVRO_OCCURRENCE_ARRAY", 50);
		rightSide.addNumericVerifyListener(textOccurrenceArray);
		
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("Maximum map occurences:"), SWT.LEFT, 0);
		Text textOccurrenceMap = rightSide.MakeEdit(compParams, "5", "EDIT_BIGDATA_AVRO_OCCURRENCE_MAP", 50);
		rightSide.addNumericVerifyListener(textOccurrenceMap);
		
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("String default length:"), SWT.LEFT, 0);
		Text textDefaultLength = rightSide.MakeEdit(compParams, "100", "EDIT_BIGDATA_AVRO_STRING_DEFAULT_LENGTH", 50);
		rightSide.addNumericVerifyListener(textDefaultLength);
		
		rightSide.MakeCheck(compParams, currEnv.Lang.GetText("Create output field 'MsgKey'"), "CHECK_BIGDATA_AVRO_CREATE_OUTPUT_MSGFLD");	
		rightSide.MakeFiller(compParams);

		BOSExpandItem bosexpItem = rightSide.setExpandItem(compItemBar, -1, currEnv.Lang.GetText("AVRO properties"), null, "EXPANDITEM_AGENT_FILE_BIGDATA_AVRO", true);
		m_ExpItemList.add(bosexpItem);
		
		// All pages share stepBackListener. The control name passed last identifies which step's
		// button was pressed.
		currEnv.mainRightSide.addExpandItemButton(bosexpItem, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_AGENT_FILE_BIGDATA_AVRO");

		Listener changeListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				// Modify covers typing in the edits and Selection covers toggling the check box.
				// Any other event type is ignored.
				if((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{
					checkObjects_Agent_File_Bigdata_Avro();
				}
			}
		};

		// The listener is attached before getValues runs, so the setText calls there can already
		// trigger the Next-button check.
		rightSide.addModifyListeners(compParams, changeListener);

		getValues_Agent_File_Bigdata_Avro();
		// Re-evaluates the Next button 50 ms later on the UI thread, after this method has
		// returned with the page built and its values loaded.
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_Agent_File_Bigdata_Avro();
			}
		});
	}
	
	/**
	 * Check if the user input for the AVRO import is valid.
	 */
	private void checkObjects_Agent_File_Bigdata_Avro()
	{
		// The Next button is a CLabel looked up by name. When the button bar has no such control,
		// the check does nothing.
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");

		if(button != null)
		{	
			Text textTitle = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_TITLE");
			// Assumes the title edit exists whenever the Next button does. No null check is made
			// here.
			String szTitle = textTitle.getText();
			
			// Only the table name gates Next. The numeric fields may be left empty.
			rightSide.enableControl(button, (szTitle != null && szTitle.length() != 0));
		}
	}

	/**
	 * Loads the saved AVRO properties.
	 */
	private void getValues_Agent_File_Bigdata_Avro()
	{
		Text textTitle = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_TITLE");
		if(textTitle != null)
		{
			String szTitle = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_Tablename");
			if(szTitle == null)
			{
				szTitle = "";
			}
			textTitle.setText(szTitle);
		}
				
		Text textOccurrencesArray = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_OCCURRENCE_ARRAY");
		if(textOccurrencesArray != null)
		{
			// Lookup order is the current import setting, then the saved dialog property, then the
			// built-in default. An empty stored string is kept as is and does not fall back.
			String szOccurrencesArray = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_Array_Occurrence");
			if(szOccurrencesArray == null)
			{
				szOccurrencesArray = getPropertyValue("Import_Agent_File_Bigdata_Avro_Array_Occurrence");
			}
			if(szOccurrencesArray == null)
			{
				szOccurrencesArray = "5";
			}
			textOccurrencesArray.setText(szOccurrencesArray);
		}
			
		Text textOccurrencesMap = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_OCCURRENCE_MAP");
		if(textOccurrencesMap != null)
		{
			String szOccurrencesMap = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_Map_Occurrence");
			if(szOccurrencesMap == null)
			{
				szOccurrencesMap = getPropertyValue("Import_Agent_File_Bigdata_Avro_Map_Occurrence");
			}
			if(szOccurrencesMap == null)
			{
				szOccurrencesMap = "5";
			}
			textOccurrencesMap.setText(szOccurrencesMap);
		}
			
		Text textDefaultLength = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_STRING_DEFAULT_LENGTH");
		if(textDefaultLength != null)
		{
			String szDefaultLength = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_String_Defaultlength");
			if(szDefaultLength == null)
			{
				szDefaultLength = getPropertyValue("Import_Agent_File_Bigdata_Avro_String_Defaultlength");
			}
			if(szDefaultLength == null)
			{
				szDefaultLength = "100";
			}
			textDefaultLength.setText(szDefaultLength);
		}
			
		Button buttonCreateOutputMsgFld = (Button)rightSide.getControl(m_compItemBar, "CHECK_BIGDATA_AVRO_CREATE_OUTPUT_MSGFLD");
		if(buttonCreateOutputMsgFld != null)
		{
			String szCreateOutputMsgFld = (String)m_ImportProps.get("Agent_File_Bigdata_Avro_Create_Output_Msgfld");
			if(szCreateOutputMsgFld == null)
			{
				szCreateOutputMsgFld = getPropertyValue("Import_Agent_File_Bigdata_Avro_Create_Output_Msgfld");
			}
			if(szCreateOutputMsgFld == null)
			{
				szCreateOutputMsgFld = "N";
			}
			// Only the exact value "Y" checks the box. Any other stored value leaves it unchecked.
			buttonCreateOutputMsgFld.setSelection(szCreateOutputMsgFld.equals("Y"));
		}
	}

	/**
	 * Saves the AVRO properties.
	 */
	private void saveValues_Agent_File_Bigdata_Avro()
	{
		// Each call names the persisted key (prefixed "Import_"), the control, and the import key
		// that getValues reads back first.
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Avro_Tablename", "EDIT_BIGDATA_AVRO_TITLE", "Agent_File_Bigdata_Avro_Tablename");
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Avro_Array_Occurrence", "EDIT_BIGDATA_AVRO_OCCURRENCE_ARRAY", "Agent_File_Bigdata_Avro_Array_Occurrence");
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Avro_Map_Occurrence", "EDIT_BIGDATA_AVRO_OCCURRENCE_MAP", "Agent_File_Bigdata_Avro_Map_Occurrence");
		savePropertyValue_TextEdit("Import_Agent_File_Bigdata_Avro_String_Defaultlength", "EDIT_BIGDATA_AVRO_STRING_DEFAULT_LENGTH", "Agent_File_Bigdata_Avro_String_Defaultlength");
		savePropertyValue_CheckButton("Import_Agent_File_Bigdata_Avro_Create_Output_Msgfld", "CHECK_BIGDATA_AVRO_CREATE_OUTPUT_MSGFLD", "Agent_File_Bigdata_Avro_Create_Output_Msgfld");
		// "ObjectsToCreate" must already be set. A null value throws NullPointerException here.
		// Page 60 is needed only when the value contains "O".
		m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O");
		// Page 64 is always required after this page.
		m_bNeedPage[64] = true;
	}

	/**
	 * Enables or disables the AVRO controls.
	 * 
	 * @param bEnabled if <code>true</code> enables the controls, otherwise disables them.
	 */
	private void setEnabled_Agent_File_Bigdata_Avro(boolean bEnabled)
	{
		// Each control is skipped when the page has not created it, so this can run before or
		// without showPage.
		Text textTitle = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_TITLE");
		if(textTitle != null)
			rightSide.enableControl(textTitle, bEnabled);		
		
		Text textOccurrenceArray = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_OCCURRENCE_ARRAY");
		if(textOccurrenceArray != null)
			rightSide.enableControl(textOccurrenceArray, bEnabled);
			
		Text textOccurrenceMap = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_OCCURRENCE_MAP");
		if(textOccurrenceMap != null)
			rightSide.enableControl(textOccurrenceMap, bEnabled);	
			
		Text textDefaultLength = (Text)rightSide.getControl(m_compItemBar, "EDIT_BIGDATA_AVRO_STRING_DEFAULT_LENGTH");
		if(textDefaultLength != null)
			rightSide.enableControl(textDefaultLength, bEnabled);
			
		Button checkCreateMsgFld = (Button)rightSide.getControl(m_compItemBar, "CHECK_BIGDATA_AVRO_CREATE_OUTPUT_MSGFLD");
		if(checkCreateMsgFld != null)
			rightSide.enableControl(checkCreateMsgFld, bEnabled);		
	}
	
	//==========================================================================
	// MongoDB
	//==========================================================================
	
	/**
	 * Shows the "MongoDB" definition dialog.
	 */
	private void showPage_Agent_File_MongoDb()
	{
		Composite compItemBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite compDescription = rightSide.MakeGroup(compItemBar, 0, new GridLayout(1, true), 4);
		rightSide.MakeLabel(compDescription, currEnv.Lang.GetText("Please select the properties of the MongoDB import."), SWT.LEFT, 0);
		// Told to the user only. The check below accepts any non-empty name and does not verify
		// the 'Databasename.Collectionname' form.
		rightSide.MakeLabel(compDescription, currEnv.Lang.GetText("The name of the table has to be specified in the form 'Databasename.Collectionname' and is case-sensitive."), SWT.LEFT, 0);

		GridData gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compDescription.setLayoutData(gdDesc);

		Composite compParams = rightSide.MakeGroup(compItemBar, 0, new GridLayout(2, false), 4);

		gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compParams.setLayoutData(gdDesc);

		String szTableName = (String)m_ImportProps.get("Agent_File_MongoDb_TableName");
		if(szTableName == null)
			szTableName = "";
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("Table name:"), SWT.LEFT, 0);
		rightSide.MakeEdit(compParams, szTableName, "EDIT_MONGODB_TABLENAME", 200);
		
		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("Maximum array occurences:"), SWT.LEFT, 0);		
		Text textOccurrence = rightSide.MakeEdit(compParams, "5", "EDIT_MONGODB_OCCURRENCE", 50);
		rightSide.addNumericVerifyListener(textOccurrence);

		rightSide.MakeLabel(compParams, currEnv.Lang.GetText("String default length:"), SWT.LEFT, 0);
		Text textDefaultLength = rightSide.MakeEdit(compParams, "100", "EDIT_MONGODB_STRING_DEFAULT_LENGTH", 50);
		rightSide.addNumericVerifyListener(textDefaultLength);
		
		BOSExpandItem bosexpItem = rightSide.setExpandItem(compItemBar, -1, currEnv.Lang.GetText("MongoDB properties"), null, "EXPANDITEM_AGENT_FILE_MONGODB", true);
		m_ExpItemList.add(bosexpItem);
		
		currEnv.mainRightSide.addExpandItemButton(bosexpItem, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_AGENT_FILE_MONGODB");

		Listener changeListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				if((event.type == SWT.Modify) || (event.type == SWT.Selection))
				{
					checkObjects_Agent_File_MongoDb();
				}
			}
		};

		rightSide.addModifyListeners(compParams, changeListener);

		getValues_Agent_File_MongoDb();
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_Agent_File_MongoDb();
			}
		});
	}
	
	/**
	 * Checks if the user entered the table name for the MongoDB import.
	 */
	private void checkObjects_Agent_File_MongoDb()
	{
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");

		if(button != null)
		{
			Text textTableName = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_TABLENAME");
			// Assumes the table-name edit exists whenever the Next button does.
			String szTableName = textTableName.getText();

			// Only the table name gates Next.
			rightSide.enableControl(button, (szTableName != null && szTableName.length() != 0));
		}
	}

	/**
	 * Loads the saved MongoDB properties.
	 */
	private void getValues_Agent_File_MongoDb()
	{
		Text textTableName = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_TABLENAME");
		if(textTableName != null)
		{
			String szTableName = (String)m_ImportProps.get("Agent_File_MongoDb_TableName");
			if(szTableName == null)
			{
				szTableName = "";
			}
			textTableName.setText(szTableName);
		}
		
		Text textOccurrences = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_OCCURRENCE");
		if(textOccurrences != null)
		{
			String szOccurrences = (String)m_ImportProps.get("Agent_File_MongoDb_Array_Occurrence");
			if(szOccurrences == null)
			{
				szOccurrences = getPropertyValue("Import_Agent_File_MongoDb_Array_Occurrence");
			}
			// Unlike the AVRO page, an empty stored value also falls back to the default here. For
			// example, "" becomes "5".
			if((szOccurrences == null) || (szOccurrences.length() == 0))
			{
				szOccurrences = "5";
			}
			textOccurrences.setText(szOccurrences);
		}
			
		Text textDefaultLength = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_STRING_DEFAULT_LENGTH");
		if(textDefaultLength != null)
		{
			String szDefaultLength = (String)m_ImportProps.get("Agent_File_MongoDb_String_Defaultlength");
			if(szDefaultLength == null)
			{
				szDefaultLength = getPropertyValue("Import_Agent_File_MongoDb_String_Defaultlength");
			}
			// Empty or missing falls back to "100".
			if((szDefaultLength == null) || (szDefaultLength.length() == 0))
			{
				szDefaultLength = "100";
			}
			textDefaultLength.setText(szDefaultLength);
		}
	}

	/**
	 * Saves the MongoDB properties.
	 */
	private void saveValues_Agent_File_MongoDb()
	{
		savePropertyValue_TextEdit("Import_Agent_File_MongoDb_TableName", "EDIT_MONGODB_TABLENAME", "Agent_File_MongoDb_TableName");
		savePropertyValue_TextEdit("Import_Agent_File_MongoDb_Array_Occurrence", "EDIT_MONGODB_OCCURRENCE", "Agent_File_MongoDb_Array_Occurrence");
		savePropertyValue_TextEdit("Import_Agent_File_MongoDb_String_Defaultlength", "EDIT_MONGODB_STRING_DEFAULT_LENGTH", "Agent_File_MongoDb_String_Defaultlength");
		// As on the AVRO page, "ObjectsToCreate" must be non-null. Page 60 depends on it
		// containing "O" and page 64 is always needed.
		m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O");
		m_bNeedPage[64] = true;
	}

	/**
	 * Enables or disables the MongoDB controls.
	 * 
	 * @param bEnabled if <code>true</code> enables the controls, otherwise disables them.
	 */
	private void setEnabled_Agent_File_MongoDb(boolean bEnabled)
	{
		Text textTableName = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_TABLENAME");
		if(textTableName != null)
			rightSide.enableControl(textTableName, bEnabled);
		
		Text textOccurrence = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_OCCURRENCE");
		if(textOccurrence != null)
			rightSide.enableControl(textOccurrence, bEnabled);	
			
		Text textDefaultLength = (Text)rightSide.getControl(m_compItemBar, "EDIT_MONGODB_STRING_DEFAULT_LENGTH");
		if(textDefaultLength != null)
			rightSide.enableControl(textDefaultLength, bEnabled);	
	}
	
	//==========================================================================
	// Host - Adabas - Subsystem
	//==========================================================================
	
	/**
	 * Shows the "Host - Adabas - Subsystem" definition dialog.
	 */
	private void showPage_Host_Adabas_Subsystem()
	{
		Composite compItemBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

		Composite compDescription = rightSide.MakeGroup(compItemBar, 0, new GridLayout(1, true), 4);
		rightSide.MakeLabel(compDescription, currEnv.Lang.GetText("Please select the Adabas Subsystem for the import."), SWT.LEFT, 0);

		GridData gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compDescription.setLayoutData(gdDesc);

		Composite compSubsystem = rightSide.MakeGroup(compItemBar, 0, new GridLayout(1, false), 4);

		gdDesc = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gdDesc.horizontalSpan = 3;
		compSubsystem.setLayoutData(gdDesc);

		rightSide.MakeLabel(compSubsystem, currEnv.Lang.GetText("Adabas Subsystem"), SWT.LEFT, 0);
		// Without collected Adabas data, the combo is created with a null item list.
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		rightSide.MakeCombo(compSubsystem, colData != null ? colData.m_szSvcList : null, SWT.READ_ONLY, 0, "COMBO_HOST_ADABAS_SUBSYSTEMS", 250);

		BOSExpandItem bosexpItem = rightSide.setExpandItem(compItemBar, -1, currEnv.Lang.GetText("Host Adabas Subsystem"), null, "EXPANDITEM_HOST_ADABAS_SUBSYSTEM", true);
		m_ExpItemList.add(bosexpItem);
		
		currEnv.mainRightSide.addExpandItemButton(bosexpItem, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_HOST_ADABAS_SUBSYSTEM");
		
		// This page registers no change listener, because its check has nothing to validate. Next
		// is left as it was.
		getValues_Host_Adabas_Subsystem();
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_Host_Adabas_Subsystem();
			}
		});
	}
	
	/**
	 * Nothing to check on this page.
	 */
	private void checkObjects_Host_Adabas_Subsystem()
	{
	}

	/**
	 * Loads the saved "Adabas Subsystem" definition for the dialog controls. 
	 */
	private void getValues_Host_Adabas_Subsystem()
	{
		// Restores the subsystem last saved under "Import_HostAdabas_Svc" into the combo.
		getPropertyValue_ComboBox("Import_HostAdabas_Svc", "COMBO_HOST_ADABAS_SUBSYSTEMS");
	}

	/**
	 * Saves the "Adabas Subsystem" definition. 
	 */
	private void saveValues_Host_Adabas_Subsystem()
	{
		// The subsystem is stored both in the collected data and in the dialog properties. If
		// either the data or the combo is missing, nothing is saved.
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		CCombo comboSubsystems = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_HOST_ADABAS_SUBSYSTEMS");
		if(colData != null && comboSubsystems != null)
		{
			// The read-only combo's text is the selected entry, or empty when nothing is selected.
			colData.m_szSvc = comboSubsystems.getText();
			m_DialogProps.setProperty("Import_HostAdabas_Svc", colData.m_szSvc);
		}
	}

	/**
	 * Enables or disables the "Adabas Subsystem" controls.
	 * 
	 * @param bEnabled if <code>true</code> enables the controls, otherwise disables them.
	 */
	private void setEnabled_Host_Adabas_Subsystem(boolean bEnabled)
	{
		// The combo is skipped when the page has not created it.
		CCombo comboSubsystems = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_HOST_ADABAS_SUBSYSTEMS");
		if(comboSubsystems != null)
			rightSide.enableControl(comboSubsystems, bEnabled);
	}
}
