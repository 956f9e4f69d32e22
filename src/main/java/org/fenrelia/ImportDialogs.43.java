package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ImportDialogs 
	{

	/**
	 * Selects the page in both saveValuesOfActualPage and setEnabled_ActualPage, so the two
	 * switches must keep the same number for each page. A value with no case, such as 55 or
	 * anything above 67, makes both methods do nothing.
	 */
	int m_nActualPage = 0;
	
	/**
	 * Field initializers run in declaration order, so currEnv must stay above rightSide and
	 * m_nContentHeight, which both read it during construction.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Multiplying before dividing keeps the fraction under integer arithmetic: a WindowHeight of
	 * 800 gives 2400 / 4 = 600, whereas 3 / 4 alone would be 0.
	 */
	private int m_nContentHeight = (currEnv.WindowHeight * 3) / 4;
	/**
	 * Expand items from every page built so far; each page appends its own item.
	 */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	/**
	 * Builds the confirmation page: an expand bar holding two translated labels and one expand
	 * item, then queues the button update.
	 */
	private void showPage_Finish()
		{
		Composite compItem, comp ;
		
		// presets and create the expand bar
		compItem = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3,
				m_nContentHeight);
		
		comp = rightSide.MakeGroup( compItem, SWT.NONE, new GridLayout(1,true), 4 );

		rightSide.MakeLabel(comp, currEnv.Lang.GetText("All information relevant to the import have been determined.", new Object[0]), SWT.LEFT, 0);
		rightSide.MakeLabel(comp, currEnv.Lang.GetText("'Finish' completes the import.", new Object[0]), SWT.LEFT, 0);
		
		// Left and top aligned, taking spare width but not spare height.
		GridData gridData = new GridData( SWT.LEFT, SWT.TOP, true, false );
		// Lets the group span three columns of its parent's grid.
		gridData.horizontalSpan = 3;
		comp.setLayoutData( gridData );

		BOSExpandItem containerItem = rightSide.setExpandItem(compItem, -1,
				currEnv.Lang.GetText("Confirmation", new Object[0]), null, "EXPANDITEM_FINISH", true);

		// Keeps the item so it can be reached later through the shared list.
		m_ExpItemList.add(containerItem);		
		// timerExec runs the update on the display thread after at least 50 ms. The button change
		// therefore happens only after this method and the page construction around it have
		// returned.
		dialog.getDisplay().timerExec(50, new Runnable() { public void run() { checkObjects_Finish(); } });

		}

	/**
	 * On the final page the wizard cannot go forward, so Next is disabled and only Finish is
	 * enabled.
	 */
	private void checkObjects_Finish()
		{
		rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), false);
		rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), true);

		}

/**
 * Stores the inputs of the page given by m_nActualPage. Call it before m_nActualPage moves to
 * another page, or the wrong page's values are saved.
 */
public void saveValuesOfActualPage()
	{

	switch( m_nActualPage )
		{
		case 0: saveValues_ObjectsToCreate();
				break;
		case 1: saveValues_InputSource();
			break;
		case 2: saveValues_OutputTarget();
			break;
		case 3: saveValues_DB2_Options();
			break;
		case 4: saveValues_DB2_Tables();
			break;
		case 5: saveValues_DB2_CompDict();
			break;
		case 6: saveValues_DB2_Indexes();
			break;
		case 7: saveValues_Oracle_Tables();
			break;
		case 8: saveValues_Mssql_Tables();
			break;
		case 9: saveValues_Informix_Tables();
			break;
		case 10: saveValues_Exasol_Tables();
			break;
		case 11: saveValues_Teradata_Tables();
			break;
		case 12: saveValues_MySql_Tables();
			break;
		case 13: saveValues_MariaDB_Tables();
			break;
		case 14: saveValues_Odbc_Tables();
			break;
		case 15: saveValues_IdmsSql_Tables();
			break;
		case 16: saveValues_IdmsSql_Indexes();
			break;
		case 17: saveValues_PostgreSql_Tables();
			break;
		case 18: saveValues_PostgreSql_Indexes();
			break;
		case 19: saveValues_PostgreSql_DimOcc();
			break;

		case 20: saveValues_Agent_File();
			break;
		case 21: saveValues_Agent_File_Cobol();
			break;
		case 22: saveValues_Agent_File_Pli();
			break;
		case 23: saveValues_Agent_File_Assembler();
			break;
		case 24: saveValues_Agent_File_IdmsRecordSelect();
			break;
		case 25: saveValues_Agent_File_IdmsOwnerResolve();
			break;
		case 26: saveValues_Agent_File_IdmsMainKey();
			break;
		case 27: saveValues_Agent_File_IdmsSegmentSelect();
			break;
		case 28: saveValues_Agent_File_AdaRep_Predict();
			break;
		case 29: saveValues_Agent_File_Bigdata();
			break;
		case 30: saveValues_Agent_File_Bigdata_Json();
			break;
		case 31: saveValues_Agent_File_Bigdata_Avro();
			break;
		case 32: saveValues_Agent_File_MongoDb();
			break;
		
		case 33: saveValues_Host_Adabas_Subsystem();
			break;
		case 34: saveValues_Host_Adabas_Predict();
			break;
		case 35: saveValues_Luw_Adabas_Predict();
			break;
		case 36: saveValues_Host_Adabas_Object();
			break;
		case 37: saveValues_Host_Adabas_Reimport();
			break;
		case 38: saveValues_Host_Adabas_Descriptor();
			break;
		case 39: saveValues_Host_Adabas_Options();
			break;
		case 40: saveValues_Host_Datacom_Table();
			break;
		case 41: saveValues_Host_Datacom_Key();
			break;
					
		case 42: saveValues_Bindto_Agent();
			break;
		case 43: saveValues_Bindto_PCFile();
			break;
		case 44: saveValues_Bindto_Zos();
			break;
		case 45: saveValues_Bindto_Zos_Dli_Libs();
			break;
		case 46: saveValues_Bindto_Zos_Dli_Segment();
			break;
		case 47: saveValues_Bindto_Zos_Vsam_Flq();
			break;
		case 48: saveValues_Bindto_Zos_Vsam_Cluster();
			break;
		case 49: saveValues_Bindto_Zos_Pdsps_Flq();
			break;
		case 50: saveValues_Bindto_Zos_Pdsps_File();
			break;
		// Pages 51 and 53 share one handler, so both store their values the same way.
		case 51: case 53:	saveValues_Bindto_Zos_CicsFct_File(); 
					break;

		case 52: saveValues_Bindto_Vse();
			break;
		case 54: saveValues_Bindto_Vse_SequentialFile();
			break;
		case 56: saveValues_Bindto_Vse_Vsam_Cluster();
			break;
		case 57: saveValues_Bindto_Vse_Dli_Segment();
			break;
		case 58: saveValues_Bindto_File_Dli_Segment();
			break;
		case 59: saveValues_Key_For_Keyless();
			break;
		case 60: saveValues_FieldnameCorrection();
			break;
		case 61: saveValues_InputObjectSetting();
			break;
		case 62: saveValues_OutputObjectSetting();
			break;
		case 63: saveValues_JournalRecommendation();
			break;
		case 64: saveValues_StandardCcsid();
			break;
		case 65: saveValues_Agent_File_IdmsIndex();
			break;
		case 66: saveValues_Agent_File_IdmsOccursResolve();
			break;
		case 67: saveValues_ResolveRedef();
			break;

		}

	}


	/**
	 * Enables or disables the controls of the current page, chosen by the same page numbers as
	 * saveValuesOfActualPage.
	 */
	private void setEnabled_ActualPage(boolean bEnabled)
		{
	
		switch( m_nActualPage )
			{
			case 0: setEnabled_ObjectsToCreate(bEnabled);
					break;
			case 1: setEnabled_InputSource(bEnabled);
				break;
			case 2: setEnabled_OutputTarget(bEnabled);
				break;
			case 3: setEnabled_DB2_Options(bEnabled);
				break;
			case 4: setEnabled_DB2_Tables(bEnabled);
				break;
			case 5: setEnabled_DB2_CompDict(bEnabled);
				break;
			case 6: setEnabled_DB2_Indexes(bEnabled);
				break;
			case 7: setEnabled_Oracle_Tables(bEnabled);
				break;
			case 8: setEnabled_Mssql_Tables(bEnabled);
				break;
			case 9: setEnabled_Informix_Tables(bEnabled);
				break;
			case 10: setEnabled_Exasol_Tables(bEnabled);
				break;
			case 11: setEnabled_Teradata_Tables(bEnabled);
				break;
			case 12: setEnabled_MySql_Tables(bEnabled);
				break;
			case 13: setEnabled_MariaDB_Tables(bEnabled);
				break;
			case 14: setEnabled_Odbc_Tables(bEnabled);
				break;
			case 15: setEnabled_IdmsSql_Tables(bEnabled);
				break;
			case 16: setEnabled_IdmsSql_Indexes(bEnabled);
				break;
			case 17: setEnabled_PostgreSql_Tables(bEnabled);
				break;
			case 18: setEnabled_PostgreSql_Indexes(bEnabled);
				break;
			case 19: setEnabled_PostgreSql_DimOcc(bEnabled);
				break;

			case 20: setEnabled_Agent_File(bEnabled);
				break;
			case 21: setEnabled_Agent_File_Cobol(bEnabled);
				break;
			case 22: setEnabled_Agent_File_Pli(bEnabled);
				break;
			case 23: setEnabled_Agent_File_Assembler(bEnabled);
				break;
			case 24: setEnabled_Agent_File_IdmsRecordSelect(bEnabled);
				break;
			case 25: setEnabled_Agent_File_IdmsOwnerResolve(bEnabled);
				break;
			case 26: setEnabled_Agent_File_IdmsMainKey(bEnabled);
				break;
			case 27: setEnabled_Agent_File_IdmsSegmentSelect(bEnabled);
				break;
			case 28: setEnabled_Agent_File_AdaRep_Predict(bEnabled);
				break;
			case 29: setEnabled_Agent_File_Bigdata(bEnabled);
				break;
			case 30: setEnabled_Agent_File_Bigdata_Json(bEnabled);
				break;
			case 31: setEnabled_Agent_File_Bigdata_Avro(bEnabled);
				break;
			case 32: setEnabled_Agent_File_MongoDb(bEnabled);
				break;
			
			case 33: setEnabled_Host_Adabas_Subsystem(bEnabled);
				break;
			case 34: setEnabled_Host_Adabas_Predict(bEnabled);
				break;
			case 35: setEnabled_Luw_Adabas_Predict(bEnabled);
				break;
			case 36: setEnabled_Host_Adabas_Object(bEnabled);
				break;
			case 37: setEnabled_Host_Adabas_Reimport(bEnabled);
				break;
			case 38: setEnabled_Host_Adabas_Descriptor(bEnabled);
				break;
			case 39: setEnabled_Host_Adabas_Options(bEnabled);
				break;
			case 40: setEnabled_Host_Datacom_Table(bEnabled);
				break;
			case 41: setEnabled_Host_Datacom_Key(bEnabled);
				break;

			case 42: setEnabled_Bindto_Agent(bEnabled);
				break;
			case 43: setEnabled_Bindto_PCFile(bEnabled);
				break;
			case 44: setEnabled_Bindto_Zos(bEnabled);
				break;
			case 45: setEnabled_Bindto_Zos_Dli_Libs(bEnabled);
				break;
			case 46: setEnabled_Bindto_Zos_Dli_Segment(bEnabled);
				break;
			case 47: setEnabled_Bindto_Zos_Vsam_Flq(bEnabled);
				break;
			case 48: setEnabled_Bindto_Zos_Vsam_Cluster(bEnabled);
				break;
			case 49: setEnabled_Bindto_Zos_Pdsps_Flq(bEnabled);
				break;
			case 50: setEnabled_Bindto_Zos_Pdsps_File(bEnabled);
				break;
			

			// As in saveValuesOfActualPage, pages 51 and 53 share one handler.
			case 51: case 53:	setEnabled_Bindto_Zos_CicsFct_File(bEnabled);
						break;

	
			case 52: setEnabled_Bindto_Vse(bEnabled);
				break;
			case 54: setEnabled_Bindto_Vse_SequentialFile(bEnabled);
				break;
			case 56: setEnabled_Bindto_Vse_Vsam_Cluster(bEnabled);
				break;
			case 57: setEnabled_Bindto_Vse_Dli_Segment(bEnabled);
				break;
			case 58: setEnabled_Bindto_File_Dli_Segment(bEnabled);
				break;
			case 59: setEnabled_Key_For_Keyless(bEnabled);
				break;
			case 60: setEnabled_FieldnameCorrection(bEnabled);
				break;
			case 61: setEnabled_InputObjectSetting(bEnabled);
				break;
			case 62: setEnabled_OutputObjectSetting(bEnabled);
				break;
			case 63: setEnabled_JournalRecommendation(bEnabled);
				break;
			case 64: setEnabled_StandardCcsid(bEnabled);
				break;
			case 65: setEnabled_Agent_File_IdmsIndex(bEnabled);
				break;
			case 66: setEnabled_Agent_File_IdmsOccursResolve(bEnabled);
				break;
		
			case 67: setEnabled_ResolveRedef(bEnabled);
				break;
		
			}

		}

	
	}
