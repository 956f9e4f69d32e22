package org.fenrelia;
import java.util.ArrayList;
import org.fenrelia.AgentCommunication.POWER_Entry;
import org.fenrelia.AgentCommunication.VSE_LibMember;
import org.fenrelia.AgentCommunication.VSE_Library;
import org.fenrelia.AgentCommunication.VSE_SubLibrary;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Shows a tree of z/VSE libraries, sublibraries and members from the agent. The chosen name is
	 * written into forWhat on OK, and wait is passed through to showDialog.
	 */
	public void chooseVSELibrary (String AgentName, final Control forWhat, boolean wait){
		// The dialog that was active is saved before the sub-dialog is prepared. Both OK and
		// Cancel hand it to removeDialog.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		
		//header
		MakeHeader(dialog, currEnv.Lang.GetText("Select library on z/VSE"), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		
		final String fileName = getContentOfControl(forWhat); 
		// The tree is 700 wide and a third of the window height tall. For example, a window height
		// of 900 gives 300.
		final Tree dirTree = MakeTree(dialog, SWT.V_SCROLL, "TREE", 0, 700, (currEnv.WindowHeight/3)); 
		GridData data = (GridData)dirTree.getLayoutData();
		data.horizontalSpan = 2;
		dirTree.setLayoutData(data);

		// Only the libraries are fetched when the dialog opens. Sublibraries and members are
		// fetched lazily on expand.
		ArrayList<AgentCommunication.VSE_Library> Libraries = currEnv.Agent.getVSELibraryListFromAgent(AgentName);
		if (Libraries != null && Libraries.size() > 0){
			for (AgentCommunication.VSE_Library Library : Libraries){
				TreeItem item1 = new TreeItem (dirTree, 0);
				// The label shows the count in brackets, for example "P1[3]". A count of zero gets
				// no placeholder, so that library cannot be expanded.
				item1.setText(Library.Name + "[" + Integer.toString(Library.SubLibCount) + "]");
				item1.setData(Library);
				setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
				
				if (Library.SubLibCount > 0){
					// A placeholder child is added only so the tree draws an expand arrow. It
					// carries no data and is replaced when the library is expanded.
					TreeItem item2 = new TreeItem(item1, 0);
					item2.setText("Filelist....");
				}
			}
		}
		

		MakeLabel(dialog, currEnv.Lang.GetText("Name:"), SWT.NONE, 3, null);
		final Text fileEdit = MakeEdit(dialog, fileName, SWT.NONE, "NAME", -1);
		GridData gd1 = new GridData (GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 4;
		gd1.minimumWidth = 500;
		gd1.grabExcessHorizontalSpace = false;
		fileEdit.setLayoutData(gd1);
	
		MakeLine(dialog, 2);
		
		dirTree.addListener(SWT.Expand, new Listener() {
            public void handleEvent(Event e) {
                final TreeItem item = (TreeItem)e.item;
                // Dropping every child first removes the "Filelist...." placeholder and anything
                // loaded by an earlier expand, so each expand asks the agent again and never
                // duplicates entries.
                item.removeAll();
                dialog.setCursor (SWTResourceManager.getCursor (SWT.CURSOR_WAIT));
				
				// The entry kind is told apart by whether the data object's toString contains the
				// type name. This relies on toString naming the type. "VSE_SubLibrary" does not
				// contain "VSE_Library", so the checks cannot match the wrong kind.
				String entryType = item.getData().toString();
				
				if (entryType.contains("VSE_Library")){
					VSE_Library Library = (VSE_Library) item.getData();
					
					ArrayList<VSE_SubLibrary> SubLibs = currEnv.Agent.getVSESubLibraryListFromAgent(Library.Name, AgentName);
					
					if (SubLibs != null && SubLibs.size() > 0){
						for (VSE_SubLibrary SubLib : SubLibs){
							TreeItem item1 = new TreeItem (item, 0);
							item1.setText(SubLib.Name + "[" + Integer.toString(SubLib.MemberCount) + "]");
							item1.setData(SubLib);
							setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
							
							if (SubLib.MemberCount > 0){
								TreeItem item2 = new TreeItem(item1, 0);
								item2.setText("Filelist....");
							}
						}
					}
				}else if (entryType.contains("VSE_SubLibrary")){
					VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getData();
					
					// The member list is requested by sublibrary name alone.
					ArrayList<VSE_LibMember> Members = currEnv.Agent.getVSELibraryMemberListFromAgent(SubLib.Name, AgentName);
					
					if (Members != null && Members.size() > 0){
						for (VSE_LibMember Member : Members){
							TreeItem item1 = new TreeItem (item, 0);
							item1.setText(Member.Name);
							item1.setData(Member);
							setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
						}
					}
				}
			    
				
				dialog.setCursor (null);
            }
        });
		
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					// A double-click first fills the name the same way a selection does. It then
					// also presses OK, if OK is enabled.
					case SWT.MouseDoubleClick: 					// no break
					case SWT.Selection:
								
						TreeItem[] items = dirTree.getSelection();
			            if (items.length == 0) return;
			            final TreeItem item = items[0];
			            Control okButton = getControl(dialog, "RETURN");
			            
			            String entryType = item.getData().toString();
						
						if (entryType.contains("VSE_Library")){
							VSE_Library Library = (VSE_Library) item.getData();
							
							fileEdit.setText(Library.Name);
							enableControl(okButton, true);
						}else if (entryType.contains("VSE_SubLibrary")){
							VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getData(); 
							// A sublibrary item's parent is always a library item. Worked example:
							// library P1 with sublibrary S2 gives "P1.S2".
							VSE_Library Library = (VSE_Library) item.getParentItem().getData();
							
							fileEdit.setText(Library.Name + "." + SubLib.Name);
							enableControl(okButton, true);
						}else if (entryType.contains("VSE_LibMember")){
							VSE_LibMember Member = (VSE_LibMember) item.getData();
							VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getParentItem().getData();
							
							// The member name carries only the sublibrary, not the library. Worked
							// example: sublibrary S2 with member M3 gives "S2(M3)".
							fileEdit.setText(SubLib.Name + "(" + Member.Name + ")");
							enableControl(okButton, true);
						}
						
						// OK is pressed only on a double-click, and only after the name has been
						// filled in.
						if (okButton.isEnabled() && event.type == SWT.MouseDoubleClick){
							fireClickListener(okButton);
						}
	
						break;
					default: break;
				}
			}
		};
		dirTree.addListener(SWT.MouseDoubleClick, selectListener);
		dirTree.addListener(SWT.Selection, selectListener);
		
		
		// cancel pushbutton
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
						removeDialog(dialog, dialogSave);
						break;
					default: break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
		// OK pushbutton
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown: {
						String newFile = fileEdit.getText();
						// The target is written only when the text differs, ignoring case.
						if (newFile != null && !newFile.equalsIgnoreCase(getContentOfControl(forWhat))){
							setContentForControl(forWhat, newFile);
						}
			            
						removeDialog(dialog, dialogSave);
						break; }
					default: break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("OK"), saveListener, "RETURN");
		
		// add check listener for anything which is edited
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Only widgets whose data is a String id take part in the check.
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				
				setControlProblem(dialog, fileEdit, fileEdit.getText().isEmpty(), currEnv.Lang.GetText("Please enter the required value."));
				
				// enable/disable the ok button based on probes
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		

		// this is the trigger to clean all controls and also set them enabled.
		okButton.notifyListeners(SWT.Modify, new Event());
		
		showDialog(dialog, wait);
	}
	



	/**
	 * Same as the three-argument form with wait set to false.
	 */
	public void chooseVSEImportSource (String AgentName, Control forWhat){
		chooseVSEImportSource(AgentName, forWhat, false);
	}
	/**
	 * Offers two fixed roots: POWER queues (Reader, Printer, Punch) and VSE libraries. Everything
	 * below them is loaded on expand.
	 */
	public void chooseVSEImportSource (String AgentName, Control forWhat, boolean wait){
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		
		//header
		MakeHeader(dialog, currEnv.Lang.GetText("Select import source on z/VSE"), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		
		final String fileName = getContentOfControl(forWhat); 
		final Tree dirTree = MakeTree(dialog, SWT.V_SCROLL, "TREE", 0, 700, (currEnv.WindowHeight/3)); 
		GridData data = (GridData)dirTree.getLayoutData();
		data.horizontalSpan = 2;
		dirTree.setLayoutData(data);

		TreeItem item1 = new TreeItem (dirTree, 0);
		item1.setText(currEnv.Lang.GetText("POWER Queue"));
		setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
		TreeItem item2 = new TreeItem(item1, 0);
		item2.setText("Filelist....");
		
		item1 = new TreeItem (dirTree, 0);
		item1.setText(currEnv.Lang.GetText("VSE library"));
		setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
		item2 = new TreeItem(item1, 0);
		item2.setText("Filelist....");

		MakeLabel(dialog, currEnv.Lang.GetText("Name:"), SWT.NONE, 3, null);
		final Text fileEdit = MakeEdit(dialog, fileName, SWT.NONE, "NAME", -1);
		GridData gd1 = new GridData (GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 4;
		gd1.minimumWidth = 500;
		gd1.grabExcessHorizontalSpace = false;
		fileEdit.setLayoutData(gd1);
	
		MakeLine(dialog, 2);
		
		dirTree.addListener(SWT.Expand, new Listener() {
            public void handleEvent(Event e) {
                final TreeItem item = (TreeItem)e.item;
                item.removeAll();
                dialog.setCursor (SWTResourceManager.getCursor (SWT.CURSOR_WAIT));
				
                TreeItem ParentItem = item.getParentItem();
                
                if (ParentItem == null){
                	// Root items carry no data, so they are told apart by position. Index 0 must
                	// stay the POWER queue and index 1 the VSE library, matching the order they
                	// are created in below.
                	switch(dirTree.indexOf(item)){
                		case 0:
               				TreeItem item1 = new TreeItem (item, 0);
               				item1.setText("Reader");
               				// These strings are passed as the queue argument to
               				// getPOWERListFromAgent when this item is expanded. They contain no
               				// type name, so they reach the final else branch.
               				item1.setData("RDR");
               				setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
               				TreeItem item2 = new TreeItem(item1, 0);
               				item2.setText("Filelist....");
       				
               				item1 = new TreeItem (item, 0);
               				item1.setText("Printer");
               				item1.setData("LST");
               				setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
               				item2 = new TreeItem(item1, 0);
               				item2.setText("Filelist....");
       				
               				item1 = new TreeItem (item, 0);
               				item1.setText("Punch");
               				item1.setData("PUN");
               				setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
               				item2 = new TreeItem(item1, 0);
               				item2.setText("Filelist....");
               				break;
                    		case 1: 
                    			item.removeAll();
                    			ArrayList<VSE_Library> Libraries = currEnv.Agent.getVSELibraryListFromAgent(AgentName);
                    			if (Libraries != null && Libraries.size() > 0){
                    				for (VSE_Library Library : Libraries){
                    					item1 = new TreeItem (item, 0);
                    					item1.setText(Library.Name + "[" + Integer.toString(Library.SubLibCount) + "]");
                    					item1.setData(Library);
                    					setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
                    				
                    					if (Library.SubLibCount > 0){
                    						item2 = new TreeItem(item1, 0);
                    						item2.setText("Filelist....");
                    					}
                    				}
                    			}
                    			break;
                    	}
                }
                else {
                	// Below the roots, item data is a library, a sublibrary, or a queue String
                	// taken from a POWER queue child.
                	String entryType = item.getData().toString();
					
					if (entryType.contains("VSE_Library")){
						VSE_Library Library = (VSE_Library) item.getData();
						
						ArrayList<VSE_SubLibrary> SubLibs = currEnv.Agent.getVSESubLibraryListFromAgent(Library.Name, AgentName);
						if (SubLibs != null && SubLibs.size() > 0){
							for (VSE_SubLibrary SubLib : SubLibs){
								TreeItem item1 = new TreeItem (item, 0);
								item1.setText(SubLib.Name + "[" + Integer.toString(SubLib.MemberCount) + "]");
								item1.setData(SubLib);
								setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
								
								if (SubLib.MemberCount > 0){
									TreeItem item2 = new TreeItem(item1, 0);
									item2.setText("Filelist....");
								}
							}
						}
					}else if (entryType.contains("VSE_SubLibrary")){
						VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getData();
						
						ArrayList<VSE_LibMember> Members = currEnv.Agent.getVSELibraryMemberListFromAgent(SubLib.Name, AgentName);
						
						if (Members != null && Members.size() > 0){
							for (VSE_LibMember Member : Members){
								TreeItem item1 = new TreeItem (item, 0);
								item1.setText(Member.Name);
								item1.setData(Member);
								setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
							}
						}
					}
					else {
						ArrayList<POWER_Entry> Entries = currEnv.Agent.getPOWERListFromAgent((String)item.getData(), AgentName);
						
						if (Entries != null && Entries.size() > 0){
							for (POWER_Entry entry : Entries){
								TreeItem item1 = new TreeItem (item, 0);
								item1.setText(entry.JobName);
								item1.setData(entry);
								setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);
							}
						}	
					}
                }
				    
				dialog.setCursor (null);
            }
        });
		
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDoubleClick: 					// no break
					case SWT.Selection:
								
						TreeItem[] items = dirTree.getSelection();
			            if (items.length == 0) return;
			            final TreeItem item = items[0];
			            Control okButton = getControl(dialog, "RETURN");
			            // Roots and placeholders have null data. Clearing the name fires the
			            // modify check, which then leaves OK disabled.
			            if (item.getData() == null) {
			            	fileEdit.setText("");
			            	return;
			            }
			            
			            String entryType = item.getData().toString();
						
						if (entryType.contains("VSE_Library")){
							VSE_Library Library = (VSE_Library) item.getData();
							
							fileEdit.setText(Library.Name);
						}else if (entryType.contains("VSE_SubLibrary")){
							VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getData(); 
							VSE_Library Library = (VSE_Library) item.getParentItem().getData();
							
							fileEdit.setText(Library.Name + "." + SubLib.Name);
						}else if (entryType.contains("VSE_LibMember")){
							VSE_LibMember Member = (VSE_LibMember) item.getData();
							VSE_SubLibrary SubLib = (VSE_SubLibrary) item.getParentItem().getData();
							
							fileEdit.setText(SubLib.Name + "(" + Member.Name + ")");
						}else if (entryType.contains("POWER_Entry")){
							POWER_Entry POWER_Entry1 = (POWER_Entry) item.getData();
							// Worked example: job PAYJOB, Queue L, JobNr 42, JobClass A, no node
							// or users gives "POWER(PAYJOB);;QUEUE=L;JOBNR=42;JOBCLASS=A".
							String newFile = "POWER(" + item.getText() + ");";
							
							newFile += ";QUEUE=" +  POWER_Entry1.Queue;
							newFile += ";JOBNR=" +  POWER_Entry1.JobNr;
							newFile += ";JOBCLASS=" +  POWER_Entry1.JobClass;
							// The NODE, FROMUSER and TOUSER keys are appended only when their
							// values are non-empty.
							if (!POWER_Entry1.NodeId.isEmpty()) { newFile += ";NODE=" +  POWER_Entry1.NodeId; }
							if (!POWER_Entry1.FromUser.isEmpty()) { newFile += ";FROMUSER=" +  POWER_Entry1.FromUser; }
							if (!POWER_Entry1.ToUser.isEmpty()) { newFile += ";TOUSER=" +  POWER_Entry1.ToUser; }
							
							fileEdit.setText(newFile);
						}
						
						if (okButton.isEnabled() && event.type == SWT.MouseDoubleClick){
							fireClickListener(okButton);
						}
	
						break;
					default: break;
				}
			}
		};
		dirTree.addListener(SWT.MouseDoubleClick, selectListener);
		dirTree.addListener(SWT.Selection, selectListener);
		
		
		// cancel pushbutton
		Listener cancelListener = new Listener() {
			// This listener acts on any event it receives, whereas the library dialog's listener
			// acts only on MouseDown.
			public void handleEvent(Event event) {
				removeDialog(dialog, dialogSave);
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
		// OK pushbutton
		Listener saveListener = new Listener() {
			// This listener acts on any event it receives. The text is written only when it
			// differs from forWhat, ignoring case.
			public void handleEvent(Event event) {
				String newFile = fileEdit.getText();
				if (newFile != null && !newFile.equalsIgnoreCase(getContentOfControl(forWhat))){
					setContentForControl(forWhat, newFile);
				}
		        removeDialog(dialog, dialogSave);
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("OK"), saveListener, "RETURN");
		
		// add check listener for anything which is edited
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				String FileName = fileEdit.getText();
				
				setControlProblem(dialog, fileEdit, FileName.isEmpty(), currEnv.Lang.GetText("Please enter the required value."));
				
				// enable the ok button only for names containing a member in parentheses
				enableControl(okButton, (FileName.contains("(") && FileName.contains(")")));
			}
		});
		

		// this is the trigger to clean all controls and also set them enabled.
		okButton.notifyListeners(SWT.Modify, new Event());
		
		showDialog(dialog, wait);
	}
	/**
	 * Passes false for both remaining flags.
	 */
	public void chooseVSEFile (String AgentName, Control forWhat){
		chooseVSEFile(AgentName, forWhat, false, false);
	}
	/**
	 * Passes false for the last flag.
	 */
	public void chooseVSEFile (String AgentName, Control forWhat, boolean openForOutput){
		chooseVSEFile(AgentName, forWhat, openForOutput, false);
	}
	
}
