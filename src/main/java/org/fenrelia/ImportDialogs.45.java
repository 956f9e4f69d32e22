package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

/**
 * <p>
 * The graphical user interface to import from different sources.
 * </p>
 */
public class ImportDialogs {

	/**
	 * <p>
	 * Shows the next needed page of the wizard.
	 * </p>
	 */
	public boolean showNextPageForRequestManagement() {
		// getNextNeededPage signals with -1 that no further page is needed; then nothing changes
		// and false is returned.
		int nNextPage = getNextNeededPage();

		if (nNextPage != -1) {

			// Disable all controls of previous page
			setEnabled_ActualPage(false);

			// Collapse the most recently created page
			if (m_ExpItemList.size() > 0) {
				// Only the newest page is collapsed, so only the page about to be shown stays
				// expanded.
				BOSExpandItem expItem = (BOSExpandItem) m_ExpItemList.get(m_ExpItemList.size() - 1);
				if (expItem != null && !expItem.isDisposed())
					expItem.setExpanded(false);
			}

			// Show the correct page
			switch (nNextPage) {
			case 1:
				showPage_InputSource();
				break;
			case 2:
				showPage_OutputTarget();
				break;
			case 3:
				showPage_DB2_Options();
				break;
			case 4:
				showPage_DB2_Tables();
				break;
			case 5:
				showPage_DB2_CompDict();
				break;
			case 6:
				showPage_DB2_Indexes();
				break;
			case 7:
				showPage_Oracle_Tables();
				break;
			case 8:
				showPage_Mssql_Tables();
				break;
			case 9:
				showPage_Informix_Tables();
				break;
			case 10:
				showPage_Exasol_Tables();
				break;
			case 11:
				showPage_Teradata_Tables();
				break;
			case 12:
				showPage_MySql_Tables();
				break;
			case 13:
				showPage_MariaDB_Tables();
				break;
			case 14:
				showPage_Odbc_Tables();
				break;
			case 15:
				showPage_IdmsSql_Tables();
				break;
			case 16:
				showPage_IdmsSql_Indexes();
				break;
			case 17:
				showPage_PostgreSql_Tables();
				break;
			case 18:
				showPage_PostgreSql_Indexes();
				break;
			case 19:
				showPage_PostgreSql_DimOcc();
				break;
			case 20:
				showPage_Agent_File();
				break;
			case 21:
				showPage_Agent_File_Cobol();
				break;
			case 22:
				showPage_Agent_File_Pli();
				break;
			case 23:
				showPage_Agent_File_Assembler();
				break;
			case 24:
				showPage_Agent_File_IdmsRecordSelect();
				break;
			case 25:
				showPage_Agent_File_IdmsOwnerResolve();
				break;
			case 26:
				showPage_Agent_File_IdmsMainKey();
				break;
			case 27:
				showPage_Agent_File_IdmsSegmentSelect();
				break;
			case 28:
				showPage_Agent_File_AdaRep_Predict();
				break;
			case 29:
				showPage_Agent_File_Bigdata();
				break;
			case 30:
				showPage_Agent_File_Bigdata_Json();
				break;
			case 31:
				showPage_Agent_File_Bigdata_Avro();
				break;
			case 32:
				showPage_Agent_File_MongoDb();
				break;
			case 33:
				showPage_Host_Adabas_Subsystem();
				break;
			case 34:
				showPage_Host_Adabas_Predict();
				break;
			case 36:
				showPage_Host_Adabas_Object();
				break;
			case 37:
				showPage_Host_Adabas_Reimport();
				break;
			case 38:
				showPage_Host_Adabas_Descriptor();
				break;
			case 39:
				showPage_Host_Adabas_Options();
				break;
			case 35:
				showPage_Luw_Adabas_Predict();
				break;
			case 40:
				showPage_Host_Datacom_Table();
				break;
			case 41:
				showPage_Host_Datacom_Key();
				break;
			case 42:
				showPage_Bindto_Agent();
				break;
			case 43:
				showPage_Bindto_PCFile();
				break;
			case 44:
				showPage_Bindto_Zos();
				break;
			case 45:
				showPage_Bindto_Zos_Dli_Libs();
				break;
			case 46:
				showPage_Bindto_Zos_Dli_Segment();
				break;
			case 58:
				showPage_Bindto_File_Dli_Segment();
				break;
			case 47:
				showPage_Bindto_Zos_Vsam_Flq();
				break;
			case 48:
				showPage_Bindto_Zos_Vsam_Cluster();
				break;
			case 49:
				showPage_Bindto_Zos_Pdsps_Flq();
				break;
			case 50:
				showPage_Bindto_Zos_Pdsps_File();
				break;
			case 52:
				showPage_Bindto_Vse();
				break;
			case 51:
			case 53:
				showPage_Bindto_Zos_CicsFct_File();
				break;
			case 56:
				showPage_Bindto_Vse_Vsam_Cluster();
				break;
			case 54:
				showPage_Bindto_Vse_SequentialFile();
				break;
			case 57:
				showPage_Bindto_Vse_Dli_Segment();
				break;
			case 59:
				showPage_Key_For_Keyless();
				break;
			case 60:
				showPage_FieldnameCorrection();
				break;
			case 61:
				showPage_InputObjectSetting();
				break;
			case 62:
				showPage_OutputObjectSetting();
				break;
			case 63:
				showPage_JournalRecommendation();
				break;
			case 64:
				showPage_StandardCcsid();
				break;
			case 65:
				showPage_Agent_File_IdmsIndex();
				break;
			case 66:
				showPage_Agent_File_IdmsOccursResolve();
				break;
			case 67:
				showPage_ResolveRedef();
				break;
			case 70:
				showPage_Finish();
				break;
			default:
				;
			}
			m_nActualPage = nNextPage;
			return true;
		} else
			return false;
	}

	/**
	 * <p>
	 * Shows the previous page - has to be called from the listener of the
	 * back button.
	 * </p>
	 */
	public boolean showPreviousPage() {

		// Special case page "idms index" where you can jump between tabs of the page
		if( m_nActualPage == 65 )
		{
			// On the idms index page (65) Back first steps through the index trees one by one, and
			// leaves the page only when the first tree is shown.
			Tree treeIndex[] = (Tree[]) m_DialogProps.get("Import_Agent_File_Idms_Index_TreeControls");
			Integer iActualTree = (Integer) m_DialogProps.get("Import_Agent_File_Idms_Index_ActualTree");
			int nActualTree = (iActualTree != null) ? iActualTree.intValue() : 0;
		
			// Special case page "Import Idms Indexes" where you can jump between tabs of the page
			if (nActualTree > 0) {
				rightSide.hideControl(treeIndex[nActualTree]);
				
				nActualTree--;
				rightSide.showControl(treeIndex[nActualTree]);
				treeIndex[nActualTree].setFocus();

				// Save actual tree 
				m_DialogProps.put( "Import_Agent_File_Idms_Index_ActualTree", nActualTree );

				// Returning false keeps m_nActualPage at 65 and keeps the Back button enabled in
				// the button listener.
				return false;					// Interception of showPreviouspage
			}
		}
		else
		{
			// Leaving the PostgreSQL tables page: the DimOcc page is no longer needed
			if( m_nActualPage == 17 )
				m_bNeedPage[19] = false;
		}


		int nPrevPage = getPreviousNeededPage();

		if (nPrevPage != -1) {

			// Expand the page before the highest one
			BOSExpandItem expItem = (BOSExpandItem) m_ExpItemList.get(m_ExpItemList.size() - 2);
			if (expItem != null && !expItem.isDisposed())
				expItem.setExpanded(true);

			// Remove highest page
			expItem = (BOSExpandItem) m_ExpItemList.get(m_ExpItemList.size() - 1);
			if (expItem != null && !expItem.isDisposed()) {
				// The item is removed from the list before it is disposed, so the list never holds
				// a disposed page.
				m_ExpItemList.remove(expItem);
				expItem.dispose();
			}

			// Enable button next
			rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"),true);

			// Disable button finish
			if (m_nActualPage == 70)
				rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);

			// set ActualPage
			m_nActualPage = nPrevPage;

			// Enable all controls of previous page
			setEnabled_ActualPage(true);

			return true;
		}
		else
			return false;
	}

	/**
	 * <p>
	 * Steps back to the page of the given item, removing all pages after it.
	 * </p>
	 */
	public boolean showStepBackPage(BOSExpandItem stepBackToItem) {

		if (stepBackToItem != null && !stepBackToItem.isDisposed()) {
			int nStepBackPage = getStepBackNeededPage(stepBackToItem);

			if (nStepBackPage != -1) {
				// Delete higher pages
				for (int i = m_ExpItemList.size() - 1; i > 0; i--) {
					BOSExpandItem expItem = (BOSExpandItem) m_ExpItemList.get(i);
					if (expItem != null && !expItem.isDisposed()) {
						if (expItem == stepBackToItem)
							break;
						m_ExpItemList.remove(expItem);
						expItem.dispose();
					}
				}
				stepBackToItem.setExpanded(true);
			}

			// Enable button next
			rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"),true);

			// Disable button finish
			if (m_nActualPage == 70)
				rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_FINISH"), false);

			// set ActualPage
			m_nActualPage = nStepBackPage;

			// Enable all controls of previous page
			setEnabled_ActualPage(true);

			return true;
		}
		else
			return false;
	}

	/**
	 * <p>
	 * Creates the push buttons at bottom of the dialog.
	 * </p>
	 */
	public void createButtonBar() {
		// Buttons are CLabels, so clicks arrive as MouseDown and the button is identified by the
		// id string stored in its data.
		Listener buttonListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						// The result code 10 marks a cancelled import; Finish sets 0.
						m_IRS.m_nRc = 10;
						if( externalView == null ) {
							rightSide.removeDialog(dialog, dialogSave);
						} else {
							dialog.dispose();
						}
						break;
					}
					if (event.widget.getData().equals("BUTTON_BACK")) {
						// Back disables itself once only the first page is left. It stays enabled
						// when showPreviousPage only switched idms index trees.
						if (showPreviousPage() && m_ExpItemList.size() == 1) {
							CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_BACK");
							rightSide.enableControl(button, false);
						}
						break;
					}
					if (event.widget.getData().equals("BUTTON_NEXT")) {
						CLabel buttonNext = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
						// A disabled Next label still gets the mouse event, so the click is
						// ignored here before any values are saved.
						if (buttonNext != null && !buttonNext.isEnabled())
							return;

						// Values of the current page are saved before showNextPage, so that call
						// works on what was just entered.
						saveValuesOfActualPage();
						if (showNextPage()) {
							CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_BACK");
							rightSide.enableControl(button, true);
						};
						break;
					}
					if (event.widget.getData().equals("BUTTON_FINISH")) {
						m_IRS.m_nRc = 0;
						// Settings are copied and saved before SetSysParm is reset below, so the
						// saved settings keep "Y" while only m_DialogProps gets "N".
						currEnv.Settings.putAll(m_DialogProps);
						Dashboard.SaveSettings();
						
						String szSetSysParm = m_DialogProps.getProperty( "Import_Agent_File_Idms_SegmentSelect_SetSysParm" );
						// A missing property counts as not "Y".
						if( szSetSysParm != null )
						if( szSetSysParm.equals("Y") )
						{
							IdmsSetUsePrefix( true );
							m_DialogProps.setProperty( "Import_Agent_File_Idms_SegmentSelect_SetSysParm", "N" );
						}
						
						if( externalView == null )
							rightSide.removeDialog(dialog, dialogSave);
						else {
							// The finish callback runs only with an external view and runs before
							// the dialog is disposed.
							if(whatToDoOnFinish != null)
								whatToDoOnFinish.run();
							dialog.dispose();
						}
					}
					break;
				}
			}
		};

		rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Cancel"), buttonListener, "BUTTON_CANCEL");
		CLabel buttonBack = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("< Back"), buttonListener, "BUTTON_BACK");
		rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Next >"), buttonListener, "BUTTON_NEXT");
		CLabel buttonFinish = rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Finish"), buttonListener, "BUTTON_FINISH");

		// Finish and Back start disabled because the wizard opens on its first page.
		rightSide.enableControl(buttonFinish, false);
		rightSide.enableControl(buttonBack, false);
	}

	/**
	 * <p>
	 * Sets whether a page is needed, optionally for all following pages too.
	 * </p>
	 */
	public void setNeededPages(int nPageToSet, boolean bValue, boolean bFollowingPagesToo) {

		m_bNeedPage[nPageToSet] = bValue;

		if (bFollowingPagesToo == true) {
			// The bound 70 excludes page 70 (Finish), so it is never changed by
			// bFollowingPagesToo. nPageToSet itself must lie in 0..70.
			for (int nPage = nPageToSet + 1; nPage < 70; nPage++)
				m_bNeedPage[nPage] = bValue;
		}
	}

	// Fields
	boolean[] m_bNeedPage = new boolean[71];		// Field for overall page selection
	int m_nActualPage = 0;
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite externalView;
	private Runnable whatToDoOnFinish;
	private Composite dialogSave;
	private Composite dialog;
	private Composite m_compButtons;
	ImportResultStruct m_IRS;
	Properties m_DialogProps;
	/**
	 * One expand item per shown page in order; the last item is the current page.
	 */
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();	// Allgemeine Wizard-Seitenstruktur
}
