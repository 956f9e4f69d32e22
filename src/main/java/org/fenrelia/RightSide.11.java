package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class RightSide {
	private Environment currEnv = Dashboard.getEnvironment();

	// type = "F" => choose a file, type = "D" => choose a directory
	public void chooseAgentFile(String AgentName, Control forWhat, String type) {
		if (!forWhat.getEnabled()) return;
		 
		int sepPos;
		
		// Select the location of the destination file
		if (AgentName == null || (AgentName.equals(currEnv.Agent.AgentName) && currEnv.Agent.fIsLocalHost)) {
			// Call a local file chooser
			if (type.equals("F")) {
				this.chooseLocalFile(forWhat);
				return;
			} else if (type.equals("D")) {
				this.chooseLocalDir(forWhat);
				return;
			}
		}
		String Id = ((String)forWhat.getData());
		String fileName = getContentOfControl(forWhat);
		String separator = (fileName.contains("/") ? "/" : "\\");

		String path = getContentOfControl("PATH");
		if (Id.equals("FILE") && (path != null && !path.isEmpty())) {
			separator = (path.contains("/") ? "/" : "\\");
			fileName = path + separator + fileName;
		} else if (Id.equals("FILE")) {
			sepPos = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
			if (sepPos > -1) path = fileName.substring(sepPos);
		} else if (Id.equals("PATH")){
			path = fileName;
			fileName = "";
		}
		
		if (path == null) path = "";
		if (path.contains("<workdir>") && currEnv.Agent != null) {
			String szWorkDir = currEnv.Agent.getAgentWorkDir(AgentName, true); 
			// An agent answer of "n/a" is treated as no work directory, which leaves an empty
			// prefix.
			if (szWorkDir.equals("n/a")) szWorkDir = "";
			path = path.replace("<workdir>", szWorkDir);
		}
		
		final String startPath = path;
		String oldValue;
		if (!getContentOfControl(forWhat).endsWith(separator) && !type.equals("F")) {
			oldValue = getContentOfControl(forWhat) + separator;
		} else {
			oldValue = getContentOfControl(forWhat);
		}
		
		// Create Pop-up for user to choose a remote file from the Agent file system
		final Control ffileName = forWhat;
		
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);
		if (type.equals("F")) MakeHeader(dialog, currEnv.Lang.GetText("Select file on Agent file system", new Object[0]), SWT.CENTER, 2);
		else MakeHeader(dialog, currEnv.Lang.GetText("Select directory on Agent file system", new Object[0]), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		final Tree dirTree = MakeTree(dialog, "TREE", 2);			
		final Properties initTest = new Properties();
		dirTree.addListener(SWT.Expand, new Listener() {
		    public void handleEvent(final Event e) {
		        TreeItem item = (TreeItem) e.item;
		     	if (initTest.getProperty(item.getText(), "No").equals("Yes")) return;

		        item.removeAll();
		        
		        String[] dirLines = currEnv.Agent.getDirectoryListFromAgent((String)item.getData(), AgentName);

		        if (dirLines.length == 0) {
		        	// An empty listing with this result code disables the dialog. The caller
		        	// checks getEnabled after the initial expand and closes the dialog instead of
		        	// showing it.
		        	if (currEnv.Agent.lastResult.startsWith("0A00002A")) dialog.setEnabled(false); // the disabled dialog is closed by the caller
		        	return;
		        }

		        // The first line of an agent listing is special: its first character is the
		        // agent's path separator and the rest is the full path of the listed directory.
		        // Every later line is a type character ('D' for directory) followed by a name.
		        item.setData(dirLines[0].substring(1));
		        
		        int numberOfLines = dirLines.length;
		        if (item.getText() == null || item.getText().isEmpty()) item.setText(dirLines[0].substring(1));
	        	int numberOfItems = 0;
		        TreeItem dirToSelect = null;
		        // Sort Directories
		        for (int i = 1; i < numberOfLines; i++) { // omit first dummy line
		        	if (dirLines[i].substring(0, 1).equals("D")) {
		        		String dir = dirLines[i].substring(1);
		        		// Find the appropriate place to insert the directory
		        		int n;
		        		// This is an insertion sort among the directories already added, ignoring
		        		// case. An equal name goes after the existing one, so files (inserted from
		        		// numberOfDirs on) always stay below all directories.
		        		for (n = 0; n<numberOfItems && dir.compareToIgnoreCase(item.getItem(n).getText()) >= 0; n++);
			        	TreeItem item1 = new TreeItem(item, SWT.NONE, n);
			        	item1.setText(dir); 
			        	setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
			        	
			        	// Set the full directory path
			        	String separator = dirLines[0].substring(0, 1);
			        	if (((String)item.getData()).endsWith(separator)) item1.setData((String)item.getData() + item1.getText());
			        	else item1.setData((String)item.getData() + dirLines[0].substring(0, 1) + item1.getText());
			        	
			        	// The path is part of the preselected directory
			        	if (oldValue != null && oldValue.startsWith((String)item1.getData())) {
			        		dirToSelect = item1;
			        	}
			        	
			        	// Simulate subdirectory to get a plus sign in the tree (to expand it)
			        	item1 = new TreeItem(item1, SWT.NONE);
			        	item1.setText("Scanning...");
			        	++numberOfItems;
		        		
		        	}
		        }

		        int numberOfDirs = numberOfItems;
		        TreeItem fileToSelect = null;

		        // If we choose a file: Sort Files
		        if (type.equals("F")) {
			        for (int i = 1; i < numberOfLines; i++) { // omit first dummy line
			        	if (!dirLines[i].substring(0, 1).equals("D")) {
			        		String file = dirLines[i].substring(1);
			        		// Find the appropriate place to insert the file
			        		int n;
			        		for (n = numberOfDirs; n<numberOfItems && file.compareToIgnoreCase(item.getItem(n).getText()) >= 0; n++);
				        	TreeItem item1 = new TreeItem(item, SWT.NONE, n);
				        	item1.setText(file);
			        		setImageToTreeItem(item1, "treefile.png", currEnv.treeIconSize);

			        		// Remember the file that corresponds exactly with the input
				        	String thisfile = (String)item.getData() + dirLines[0].substring(0, 1) + item1.getText();
				        	if (oldValue.equals(thisfile)) fileToSelect = item1;
				        		
				        	++numberOfItems;
				        }
			        }
		        }
		        item.setText(item.getText() + " [" + numberOfItems + "]");
		        
		        initTest.setProperty(item.getText(), "Yes");
		        if (initTest.getProperty("FirstTime", "No").equals("Yes")) {
		        	if (dirToSelect != null) {
			        	// While FirstTime is "Yes", the same event is re-sent for the matching
			        	// subdirectory. This recurses down the preselected path until no
			        	// subdirectory matches.
			        	e.item = dirToSelect;
		        		dirTree.notifyListeners(SWT.Expand, e);
		        		dirToSelect.setExpanded(true); // expand the path down to the preselected entry
		        	} else if (fileToSelect != null) { // select the preselected file
		        		dirTree.setSelection(fileToSelect);
		        		
		        		// scroll up to show three lines before the selected file
		        		int goback = 3;
		        		// Worked example: the file is at index 1, so pos = -2. The code steps up
		        		// to the parent, where this directory is at index 4 and goback becomes 2,
		        		// so pos = 2 and that row becomes the top item. At the root, pos is
		        		// clamped to 0.
		        		int pos = item.indexOf(fileToSelect) - goback;
		        		while (pos < 0) {
		        			if (item.getParentItem() == null) {
		        				pos = 0;
		        				break;
		        			}
		        			// search in the parent to step upwards
		        			fileToSelect = item;
		        			item = item.getParentItem();
		        			pos = item.indexOf(fileToSelect) - (--goback);
		        		}
		        		fileToSelect = item.getItem(pos);
		        		dirTree.setTopItem(fileToSelect);
		        		return;
		        	}
		        }
		    }
		});
		
		// Initialize action
		final TreeItem itemStart = new TreeItem(dirTree, SWT.NONE);
		itemStart.setText(startPath);
		itemStart.setData(startPath);
		setImageToTreeItem(itemStart, "treedir.png", currEnv.treeIconSize);
		MakeLabel(dialog, currEnv.Lang.GetText("Name:", new Object[0]), SWT.NORMAL, 3, null);
		final Text fileEdit = MakeEdit(dialog, oldValue, SWT.NORMAL, "NAME", 500);
		fileEdit.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR) {
					// changed PATH by manual editing => reinitialize
					itemStart.removeAll();

					String newDir = fileEdit.getText();
					String separator = (newDir.contains("/") ? "/" : "\\");
					if (newDir.endsWith(separator)) newDir = newDir.substring(0, newDir.length() - 1);
					itemStart.setText(newDir);
					itemStart.setData(newDir);
					
					// Clearing the scanned marks forces every directory under the new root to be
					// listed again. FirstTime is already "No" here, so nothing is expanded
					// automatically.
					initTest.clear();
					Event event = new Event();
					event.item = itemStart;
					dirTree.notifyListeners(SWT.Expand, event);
					itemStart.setExpanded(true);
				}
			}
		});
		Control okButton;
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDoubleClick:
				case SWT.Selection:
					TreeItem[] items = dirTree.getSelection();
					if(items.length == 0) return;
					TreeItem item = items[0];
					String newDir;
					// The start item carries its own path. Any other item is resolved against its
					// parent's path. Directories yield their path with a trailing separator; files
					// yield the parent path plus the file name.
					if (item == itemStart) newDir = (String)item.getData();
					else newDir = (String)item.getParentItem().getData();
					
					String separator = (newDir.contains("/") ? "/" : "\\");
					if (item.getData() == null && !newDir.endsWith(separator)) fileEdit.setText(newDir + separator + item.getText());
					else if (item.getData() == null) fileEdit.setText(newDir + item.getText());
					else if (!((String)item.getData()).endsWith(separator)) fileEdit.setText((String)item.getData() + separator);
					else fileEdit.setText((String)item.getData());

					final Control okButton = getControl(dialog, "RETURN");
					// A trailing separator marks a directory. OK stays disabled until that matches
					// the requested type. A double click on an acceptable entry confirms at once.
					if (type.equals("F") && fileEdit.getText().endsWith(separator)) enableControl(okButton, false);
					else if (type.equals("D") && !fileEdit.getText().endsWith(separator)) enableControl(okButton, false);
					else enableControl(okButton, true);
					
					if (okButton.isEnabled() && event.type == SWT.MouseDoubleClick) {
						fireClickListener(okButton);
					}
					break;
				}
			}
		};
		dirTree.addListener(SWT.MouseDoubleClick, selectListener);
		dirTree.addListener(SWT.Selection, selectListener);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newFile = fileEdit.getText();
					String separator = (newFile.contains("/") ? "/" : "\\");
					String newDir = "";
					if (newFile.lastIndexOf(separator) > -1) {
						newDir = newFile.substring(0, newFile.lastIndexOf(separator));
						newFile = newFile.substring(newFile.lastIndexOf(separator) + 1);
					}
					// take over the result
					if (newFile != null && newFile.equalsIgnoreCase(oldValue)) {
						removeDialog(dialog, dialogSave); // nothing changed
						return;
					}
					// For file choices, the directory and the name go into the sibling "PATH" and
					// "FILE" controls of the same parent. Otherwise the full text goes into the
					// calling control.
					if (type.equals("F") && Id.equals("FILE")) {
						setContentForControl(ffileName.getParent(), "PATH", newDir);
						setContentForControl(ffileName.getParent(), Id, newFile);
					} else if (type.equals("F") && Id.equals("PATH")) {
						setContentForControl(ffileName.getParent(), Id, newDir);
						setContentForControl(ffileName.getParent(), "FILE", newFile);
					} else {
						setContentForControl(ffileName, fileEdit.getText());
					}
					removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		okButton = MakePush(dialog, currEnv.Lang.GetText("OK", new Object[0]), saveListener, "RETURN");
		Listener modifyListener = new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if (Id == null) return; 

				String fileName = fileEdit.getText();
				String separator = (fileName.contains("/") ? "/" : "\\");
				final Control okButton = getControl(dialog, "RETURN");
				if (type.equals("F") && fileName.endsWith(separator)) {
					setControlProblem(dialog, fileEdit, currEnv.Lang.GetText("Please choose a file.", new Object[0]));
				} else if (type.equals("D") && !fileName.endsWith(separator)) {
					setControlProblem(dialog, fileEdit, currEnv.Lang.GetText("Please choose a directory.", new Object[0]));
				} else {
					resetControlProblem(dialog, fileEdit);
				}
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		};
		addModifyListeners(dialog, modifyListener);

		// Initialize by opening the whole path structure to the end of the desired file 
		initTest.setProperty("FirstTime", "Yes");
		Event event = new Event();
		event.item = itemStart;
		dirTree.notifyListeners(SWT.Expand, event);

		// Dialog was disabled while reading the start directory => close it
		if (!dialog.getEnabled()) {
			removeDialog(dialog, dialogSave);
			return;
		}

		itemStart.setExpanded(true);
		initTest.setProperty("FirstTime", "No");
		// Runs the modify check once, with the OK button as the sender, so the button state
		// matches the preset text before the dialog appears.
		okButton.notifyListeners(SWT.Modify, new Event());
		
		showDialog(dialog, true);
	}
	public void chooseOutputFileName(final RightSide rightSide, final Control forWhat, final char separator) {
		// Defaults to the current agent.
		chooseOutputFileName(currEnv.Agent.AgentName, rightSide, forWhat, separator);
	}
	public void chooseOutputFileName(final String AgentName, final RightSide rightSide, final Control forWhat, final char separator) {
		String[] ValidTokens = new String[]{
				currEnv.Lang.GetText("Output target name from repository output object", new Object[0]),
				currEnv.Lang.GetText("Table name from repository output object", new Object[0]),
				currEnv.Lang.GetText("Name of the current input file", new Object[0]),
				currEnv.Lang.GetText("Local timestamp of processing", new Object[0]),
				currEnv.Lang.GetText("UTC timestamp of processing", new Object[0]),
				currEnv.Lang.GetText("Continuous counter", new Object[0])
		};
		// Uses the default set of name tokens.
		chooseOutputFileName(AgentName, rightSide, forWhat, separator, ValidTokens);
	}
	public void chooseOutputFileName(final String AgentName, final RightSide rightSide, final Control forWhat, final char separator, String[] ValidTokens) {
		Composite dialogSave = currEnv.ActiveDialog;

		// Create Pop-up for user to get Output file name
		Composite dialog = prepareSubDialog(3);
		String outputTargetName = getContentOfControl(forWhat);
		final String oldValue = outputTargetName;
		// "<some dir>" is 10 characters long, so this strips exactly that prefix.
		if (outputTargetName.startsWith("<some dir>")) outputTargetName = outputTargetName.substring(10);
		
		MakeHeader(dialog, currEnv.Lang.GetText("Define the output file name", new Object[0]), SWT.CENTER, 3);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("Directory:", new Object[0]), SWT.NORMAL, 3, null);
		Text edit = MakeEdit(dialog, "", SWT.NORMAL, "PATH", 500);
		Control choosePathPush;
		if (outputTargetName.startsWith("hdfs:")) {
			choosePathPush = MakePush(dialog, currEnv.Lang.GetText("Define HDFS access", new Object[0]), "folder_20x20.png", SWT.FLAT, getHDFSListener(), edit);

	    	int sepPos = outputTargetName.indexOf("://");
	    	if (sepPos >= 0) {
	    		sepPos = outputTargetName.indexOf('/', sepPos + 3);
	    		if (sepPos >= 0) {
	    			edit.setText(outputTargetName.substring(0, sepPos));
	    			outputTargetName = outputTargetName.substring(sepPos);
	    			sepPos = outputTargetName.indexOf('/', 1);
	    			if (sepPos == -1) outputTargetName = outputTargetName.substring(1);
	    		} else {
	    			edit.setText(outputTargetName);
	    			outputTargetName = "";
	    		}
	    	}
		} else {
			Listener getDirListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						// The "<input-dir>" placeholder is cleared so the chooser does not start
						// from it.
						if (getContentOfControl(dialog, "PATH").equals("<input-dir>")) setContentForControl(dialog, "PATH", "");
						Control control = ((Control)event.widget);
						chooseAgentFile(AgentName, (Control)control.getData(), "D");
						break;
					}
				}
			};
			choosePathPush = MakePush(dialog, currEnv.Lang.GetText("Select a directory from file system", new Object[0]), "folder_20x20.png", SWT.FLAT, getDirListener, edit);

			int sepPos = Math.max(outputTargetName.lastIndexOf('/'), outputTargetName.lastIndexOf('\\'));
			if (sepPos >= 0) {
				edit.setText(outputTargetName.substring(0, sepPos));
				outputTargetName = outputTargetName.substring(sepPos + 1);
			}
		}
		MakeLabel(dialog, currEnv.Lang.GetText("File name:", new Object[0]), SWT.NORMAL, 3, null);
		final Text editfile = MakeEdit(dialog, outputTargetName, SWT.NORMAL, "FILE", 500);
		final Control chooseFilePush = addTokenPushButton(dialog, editfile, ValidTokens);

		MakeLine(dialog, 3);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// Cancel writes back the value read when the dialog opened.
					setContentForControl(forWhat, oldValue);
					removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newValue = "";
					if (getContentOfControl(dialog, "PATH").length() > 0) {
						newValue = getContentOfControl(dialog, "PATH");
						if (newValue.startsWith("hdfs:")) {
							if (newValue.lastIndexOf('/') != newValue.length() - 1) newValue = newValue + '/';
						} else {
							if (!newValue.endsWith(separator + "")) newValue = newValue + separator;
						}
					}
					if (getContentOfControl(dialog, "FILE").startsWith("/")) newValue = newValue + getContentOfControl(dialog, "FILE").substring(1);
					else newValue = newValue + getContentOfControl(dialog, "FILE");
					setContentForControl(forWhat, newValue);
					removeDialog(dialog, dialogSave);
					break;
				case SWT.KeyDown:
					enableControl((Control)event.widget, !dialogHasProblems(dialog));
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("OK", new Object[0]), okListener, "OK");

		Listener modifyListener = new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if (Id == null) return; 
				// Both the directory and the file name must be non-empty before OK is enabled.
				setControlProblem(dialog, "PATH", getContentOfControl(dialog, "PATH").isEmpty(), 
					currEnv.Lang.GetText("Please choose a valid path.", new Object[0]),
					choosePathPush);
				setControlProblem(dialog, "FILE", getContentOfControl(dialog, "FILE").isEmpty(), 
					currEnv.Lang.GetText("Please choose a valid file.", new Object[0]),
					chooseFilePush);
				getControl(dialog, "OK").notifyListeners(SWT.KeyDown, new Event());
			}
		};
		addModifyListeners(dialog, modifyListener);

		// Initialize
		getControl(dialog, "OK").notifyListeners(SWT.Modify, new Event());
		
		// Run dialog
		showDialog(dialog, true);
	}

}
