package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs   implements ClipboardOwner {
//==========================================================================
	private Environment currEnv = Dashboard.getEnvironment();
	/**
	 * Field initializers run in declaration order, so currEnv must be set before rightSide, dialog
	 * and szMainFontName read from it.
	 */
	final RightSide rightSide = currEnv.mainRightSide;
	final   Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false) ;
	final String szMainFontName = currEnv.fontName; 
	final Object ThisRepoObject;
	final double[] dbColumnSizes2Cols = {0.25, 0.75};
//==========================================================================
	// REPLICATION RULE
	public boolean showReplicationRuleDialog() {
		// The cast throws ClassCastException unless ThisRepoObject is a RepoReplicationRule.
		RepoReplicationRule ThisReplicationRule = (RepoReplicationRule)ThisRepoObject; 
		// The untouched clone is the baseline that the Save-button check and the return value
		// compare against, so it must be taken before any section can edit the rule.
		RepoReplicationRule OriginalReplicationRule = ThisReplicationRule.clone();
		// Output Fields
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ThisReplicationRule.m_szGroupId,ThisReplicationRule.m_szOutputTargetName,ThisReplicationRule.m_szOutputTableName,0,"",ThisReplicationRule.m_szOutputValidFrom,ThisReplicationRule.m_szOutputValidUntil);
		String szOutputFieldList[] = new String[0];
		if (OutputFields.size() > 0)	{
			szOutputFieldList = new String[OutputFields.size()];
			for (int nField=0;nField<OutputFields.size();nField++) {
				RepoOutputField OutputField = OutputFields.get(nField);
				szOutputFieldList[nField] = OutputField.m_szOutputFieldName;
			}
			OutputFields.clear();
		}
		// Input Fields
		ArrayList<RepoInputField> InputFields = RepoInputField.get(ThisReplicationRule.m_szGroupId,ThisReplicationRule.m_szInputSourceType,ThisReplicationRule.m_szInputSourceName,0,"",ThisReplicationRule.m_szInputValidFrom,ThisReplicationRule.m_szInputValidUntil);
		// Unlike the output list, this stays null when there are no input fields; only the BigData
		// section receives it.
		String szInputFieldList[] = null;
		if (InputFields.size() > 0)	{
			szInputFieldList = new String[InputFields.size()];
			for (int nField=0;nField<InputFields.size();nField++) {
				RepoInputField InputField = InputFields.get(nField);
				szInputFieldList[nField] = InputField.m_szFieldName;
			}
			InputFields.clear();
		}
		// Output Target Table Key Fields
		ArrayList<RepoOutputTable> Tables = RepoOutputTable.get(ThisReplicationRule.m_szGroupId, ThisReplicationRule.m_szOutputTargetName, ThisReplicationRule.m_szOutputTableName, ThisReplicationRule.m_szOutputValidFrom, ThisReplicationRule.m_szOutputValidUntil);	
		String szOutputKeys = "";
		if (Tables.size() > 0)	{
			// Only the first matching table's unique key fields are used; with no match the keys
			// stay an empty string.
			RepoOutputTable Table = Tables.get(0);
			szOutputKeys = Table.m_szUniqueKeyFields;
			Tables.clear();
		}
	//================================
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the replication rule"),   SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
	//================================= 
		 // Replication Rule Identify    
		createReplicationRuleSectionIdentify(dialog, ThisReplicationRule, OriginalReplicationRule);
	    // Replication Rule General
		createReplicationRuleSectionGeneral(dialog, ThisReplicationRule, OriginalReplicationRule); 
	    // Replication Rule Type
		createReplicationRuleSectionType(dialog, ThisReplicationRule,OriginalReplicationRule, szOutputFieldList, szOutputKeys);
		// Replication Rule Conflict Detection
		createReplicationRuleSectionConflictDetection(dialog, ThisReplicationRule, OriginalReplicationRule);
		// Replication Rule BigData Options
		if (ThisReplicationRule.m_szInputSourceType.equals("BIGDATA_JSON")  || ThisReplicationRule.m_szInputSourceType.equals("BIGDATA_AVRO"))  { 
			createReplicationRuleSectionBigData(dialog, ThisReplicationRule, OriginalReplicationRule, szInputFieldList );
		}
		// Replication Rule Bottom    
		createDialogBottom(dialog,ThisReplicationRule, OriginalReplicationRule, "REPLICATIONRULE");  
		rightSide.showDialog(dialog,true,0,600); 
		// This is true only when the edited rule no longer equals the clone taken before the
		// dialog was built.
		return !ThisReplicationRule.equals(OriginalReplicationRule);
	}	
	private void createReplicationRuleSectionIdentify(final Composite dialog, final RepoReplicationRule ThisReplicationRule, RepoReplicationRule OriginalReplicationRule) {
		final Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table  tableIdentify = rightSide.MakeTable(compositeIdentify ,67600,new String[]{"",""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible (true);  tableIdentify.setHeaderVisible (false);
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Source Type"), ThisReplicationRule.m_szInputSourceType, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Source Name"), ThisReplicationRule.m_szInputSourceName, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output target"), ThisReplicationRule.m_szOutputTargetName, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output table"), ThisReplicationRule.m_szOutputTableName, ""}); 
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Input Valid From"), ThisReplicationRule.m_szInputValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Input Valid Until"), ThisReplicationRule.m_szInputValidUntil, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output Valid From"), ThisReplicationRule.m_szOutputValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify,SWT.NONE,new String[]{currEnv.Lang.GetText("Output Valid Until"), ThisReplicationRule.m_szOutputValidUntil, ""});
		// These widths are the same 25/75 split as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[]{0.25, 0.75});			
		// The expand state is looked up by dialog type and item name, so these keys must match the
		// ones used when it is stored.
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"),null,"EXPANDITEM_IDENTIFY",GetExpandItemStatus("REPLICATIONRULE","EXPANDITEM_IDENTIFY"));  
	}
	private void createReplicationRuleSectionGeneral(final Composite dialog, final RepoReplicationRule ThisReplicationRule, RepoReplicationRule OriginalReplicationRule) {
		final Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table  tableGeneral = rightSide.MakeTable(compositeGeneral ,67600,new String[]{"",""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible (true);  tableGeneral.setHeaderVisible (false);
		TableItem item1 = rightSide.MakeTableItem(tableGeneral,SWT.NONE,new String[]{currEnv.Lang.GetText("Description"), ThisReplicationRule.m_szDescription, ""}); 
		TableItem item2 = rightSide.MakeTableItem(tableGeneral,SWT.NONE,new String[]{currEnv.Lang.GetText("All-Field Update"), "", ""});
		item1.setFont(1,SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));    
		item2.setFont(1,SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));		
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);	
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"),null,"EXPANDITEM_GENERAL",GetExpandItemStatus("REPLICATIONRULE","EXPANDITEM_GENERAL"));  
		// Only the Description value (row 0, column 1) gets a free-text editor, while All-Field
		// Update gets a read-only combo.
		rightSide.addTableEditor(tableGeneral,0,1); 	
		// m_szFullUpdate must be non-empty; a leading 'N' preselects "No" (index 1), and any other
		// character preselects "Yes".
		rightSide.addTableCombo(tableGeneral,item2,1, SWT.READ_ONLY , new String[]{currEnv.Lang.GetText("Yes"),currEnv.Lang.GetText("No")},  (ThisReplicationRule.m_szFullUpdate.charAt(0)=='N' ? 1:0));	
		// Copies the edited values back and enables Save only when the rule differs from the original
		final Listener saveTestListener = new Listener() { 	public void handleEvent (Event event) { 	if (event.type == SWT.Modify) {
				// Rows are read by index, so the Description row must stay first and All-Field
				// Update second.
				ThisReplicationRule.m_szDescription = tableGeneral.getItem(0).getText(1);	 									
				ThisReplicationRule.m_szFullUpdate = tableGeneral.getItem(1).getText(1);	 		
				// The Save button is looked up when the event fires because createDialogBottom
				// creates it only after this section is built.
				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),(ThisReplicationRule.equals(OriginalReplicationRule) ? false:true));
			}
		}};
		rightSide.addModifyListeners(tableGeneral,saveTestListener);
	}

//=============================================================================================
	 
}
