package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {

	private Properties workProcessDef;
																						
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

	private Composite showView;
	
	private AgentItems agentItem = new AgentItems();

	private Environment currEnv = Dashboard.getEnvironment();


	
	/**
	 * show the inputs section for the ADABAS Unload
	 */
	private void showADABASUnloadInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
		
		showInputfileFields(dialog);
		
		String LobFileName = getAndMarkParameterAsUsed("Input_Source_Name.1","");
		String AgentName = getAndMarkParameterAsUsed("Process_Input_On","");
		String Platform = agentItem.getPlatformOfAgent(AgentName);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("LOB unload file name (optional):"));
		final Text editLOBFileName = rightSide.MakeEdit(dialog,LobFileName,"LOBFILENAME");

		// Outside z platforms, the edit shows only the text before the first ';'. The stored
		// parameter is kept until the edit is changed.
		if (   !(Platform.startsWith("z"))
			&& LobFileName.indexOf(';') >= 0)  {
			editLOBFileName.setText(LobFileName.substring(0,LobFileName.indexOf(';')));
		}
		Composite container = rightSide.MakeGroup (dialog, 0, new GridLayout(2,false), 0);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Listener getFile = new Listener() {
			public void handleEvent(Event event) 
			{
				Control control = (Control)event.widget;
				String AgentName = getAndMarkParameterAsUsed("Process_Input_On","");
				// No file chooser opens while no agent is set. A z platform that is neither z/OS
				// nor z/VSE opens nothing either.
				if (   !control.isDisposed()
					&& !AgentName.isEmpty()
					) {
					String Platform = agentItem.getPlatformOfAgent(AgentName);
					if (!Platform.startsWith("z")) {
						rightSide.chooseAgentFile(AgentName, (Control) control.getData(), "F");
					}
					else if (Platform.startsWith("z/OS")) {
						rightSide.chooseZOSDataset(AgentName, (Control)control.getData(),false);
					}
					else if (Platform.startsWith("z/VSE")) {
						rightSide.chooseVSEFile(AgentName, (Control)control.getData(),false);
					}
				}
			}
		};
		rightSide.MakePush(container,currEnv.Lang.GetText("Select a file from file system")
				,"file_20x20.png",SWT.FLAT,getFile,editLOBFileName);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DB number:"));
		final CCombo comboDBNR = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0,"DBNR", 100);
		fillDBNameCombo(comboDBNR,"ADABAS",getAndMarkParameterAsUsed("ADABAS_DBNR", ""));

		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("File number(s):"));
		GridLayout gl = new GridLayout(2, false);
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		container = rightSide.MakeGroup (dialog, 0, gl, 0);

		final Tree treeFINRs = rightSide.MakeTree(container, SWT.CHECK, "FINR", 0, 300, currEnv.WindowHeight/10);
		
		Listener doImport = new Listener() {
			public void handleEvent(Event event) {
				Import classImport = new Import(null);
				ImportResultStruct 	IRS = classImport.start();		// ImportResultStructure
				// Only a successful import refreshes the tree. A synthetic Selection on the combo
				// runs the modify listener, which refills the emptied tree.
				if (IRS.m_nRc == 0) {
					treeFINRs.removeAll();			// refresh the tree of Adabas files
					Event e = new Event();
					e.widget = comboDBNR;
					e.widget.notifyListeners(SWT.Selection,e);
				}
			}
		};
		rightSide.MakePush(container,currEnv.Lang.GetText("Import of meta data")
				,"property_16x16.png",16,SWT.FLAT, doImport, null)
				.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		rightSide.MakeInfo(dialog,currEnv.Lang.GetText("Without selection, all files in the file are processed."
					));

		rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "
				+ currEnv.Lang.GetText("Processing an Adabas Unload/ADASAV/ADABCK file"),"INPUTSECTIONADABASUNLOAD",true);

		rightSide.addModifyListeners(dialog,new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				if (Id.equals("LOBFILENAME")) {
					changeWorkingProcessDef("Input_Source_Name.1",rightSide.getContentOfControl(((Control)e.widget)));
				}
				else if (Id.equals("DBNR")) {
					// When the combo holds more than one entry, its last entry is never stored as
					// DB number. The handler also stops there, before the tree refresh and the
					// Modify notification.
					if (comboDBNR.getItemCount() > 1) {
						if (comboDBNR.getSelectionIndex() == comboDBNR.getItemCount()-1) {
							return;
						}
					}
					if (changeWorkingProcessDef("ADABAS_DBNR", comboDBNR.getText())) {
						// Clearing the tree on a changed DB number makes the block below refill it
						// for the new database in the same event.
						treeFINRs.removeAll();
					}
				}
				else if (   e.type == SWT.Selection
						 && e.detail == SWT.CHECK
						 && Id.equals("FINR")
						) {
					String selection = "";
					String FINR;
					for (TreeItem item : treeFINRs.getItems()) {
						if (item.getChecked()) {
							// Pad to five digits and add a separator, then keep the last six
							// characters; "12" becomes "0000012," and then "00012,".
							FINR = ("00000" + item.getText()) +",";
							selection = selection + FINR.substring(FINR.length() - 6);
						}			
					}
					if (!selection.isEmpty()) {
						// Drop the trailing comma, so two checked files give "00012,00034". With
						// nothing checked, ADABAS_FINR is stored as an empty string.
						selection = selection.substring(0, selection.length()-1);
					}
					changeWorkingProcessDef("ADABAS_FINR",selection);
				}
				// The tree is filled only while it is empty, so it is never rebuilt twice for the
				// same DB number.
				if (treeFINRs.getItemCount() == 0) {			// fill the tree with the file numbers from the repository
					
					String selection = getAndMarkParameterAsUsed("ADABAS_FINR", "");
					List<String> testList = Arrays.asList(selection.split(Pattern.quote(",")));
					// The DB number is zero-padded to five digits and turned into a LIKE pattern;
					// "7" becomes "00007.%".
					String DBNRlike = "00000"+comboDBNR.getText();
					DBNRlike = DBNRlike.substring(DBNRlike.length() - 5) + ".%"; 
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(
							currEnv.GroupId, "ADABAS", DBNRlike, TimeStamp.getNowUTC());
					if (   InputTables == null 
						|| InputTables.size() == 0) {
						// do nothing
					}
					else {
						String lastSsourceName = "";
						for (RepoInputTable InputTable: InputTables) {
							if (!InputTable.m_szAliasSourceName.isEmpty()) {			// skip alias entries
								continue;
							}
							String SourceName = InputTable.m_szSourceName;
							if (SourceName.equals(lastSsourceName)) {
								return;
							}
							// Keep only the part after the first dot, so "00007.12" shows as "12".
							// That text is compared as-is with the entries stored in ADABAS_FINR.
							int k = SourceName.indexOf('.');
							if (k > -1) {
								SourceName = SourceName.substring(k+1);
							}
							TreeItem treeItem = new TreeItem(treeFINRs, SWT.NONE);
							treeItem.setText(SourceName);
							if (testList.contains(SourceName)) {
								treeItem.setChecked(true);
							}
						}
					}
				}

				// Without a DB number the file tree stays disabled and the combo is flagged.
				if (comboDBNR.getText().isEmpty()) {
					rightSide.setControlProblem(dialog,comboDBNR
							,currEnv.Lang.GetText("Please choose a database number."));
					rightSide.enableControl(treeFINRs, false);
				}
				else {
					rightSide.resetControlProblem(dialog,comboDBNR);
					rightSide.enableControl(treeFINRs, true);
				}
				// Every handled change is passed on to showView, with the working definition as
				// event data.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		}
		);
		
		// Fire one Selection on the combo so the tree, the problem marker and the view are set up
		// before the first user action.
		Event event = new Event();
		event.widget = comboDBNR;						// first initialisation
		event.widget.notifyListeners(SWT.Selection,event);
	}

	/**
	 * Helper function to show the Fields for Inputfilename with an Direct Agent File choosing Option.<br>
	 * Uses the default label for the source agent and no multi selection.
	 * @param dialog
	 */
	private void showInputfileFields(Composite dialog)
	{
		String FileName = getAndMarkParameterAsUsed("Input_Source_Name","");
		// Takes the file name from Input_Source_Name and marks that parameter as used.
		showInputfileFields(dialog, FileName, currEnv.Lang.GetText("Source agent:"), false);
	}
	
	/**
	 * Helper function to show the Fields for Inputfilename with an Direct Agent File choosing Option.<br>
	 * No multi selection is allowed.
	 * @param dialog
	 * @param agentLabelText text for the label before the agent's name
	 */
	private void showInputfileFields(Composite dialog, String agentLabelText)
	{
		String FileName = getAndMarkParameterAsUsed("Input_Source_Name","");
		showInputfileFields(dialog, FileName, agentLabelText, false);
	}
	
	/**
	 * Helper function to show the Fields for Inputfilename with an Direct Agent File choosing Option.<br>
	 * @param dialog
	 * @param agentLabelText text for the label before the agent's name
	 * @param fAllowMultiSelection allow multi selections
	 */
	private void showInputfileFields(Composite dialog, String agentLabelText, boolean fAllowMultiSelection)
	{
		String FileName = getAndMarkParameterAsUsed("Input_Source_Name","");
		showInputfileFields(dialog, FileName, agentLabelText, fAllowMultiSelection);
	}
	
	
	
	/**
	 * Helper function to show the Fields for Inputfilename with an Direct Agent File choosing Option.<br>
	 * No multi selection is allowed.
	 * @param dialog
	 * @param FileName filename to use in the visualisation
	 * @param agentLabelText text for the label before the agent's name
	 */
	private void showInputfileFields(Composite dialog, String FileName, String agentLabelText)
	{
		showInputfileFields(dialog, FileName, agentLabelText, false);
	}
}
