package org.fenrelia;
import java.util.ArrayList;

import org.fenrelia.AgentCommunication.VSE_Extent;
import org.fenrelia.AgentCommunication.VSE_Volume;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds sub-dialogs for picking VSE volume extents, VSAM clusters and HDFS connections. Each
 * dialog writes its result back into the control that opened it.
 */
public class RightSide  {
	
	//----------------------------------------------------------------------
	// Environment
	//----------------------------------------------------------------------
	
	private Environment currEnv			= Dashboard.getEnvironment();

	//----------------------------------------------------------------------
	// Dialogs for z/..
	//----------------------------------------------------------------------
	
	private void addVSEVolumeExtent(ArrayList<VSE_Volume> AgentVolumes, Text fileEdit, String AgentName) {
		
		String FileName = fileEdit.getText();
		String extents = AgentCommunication.getValueParm(FileName, "EXTENTS", ";");
		// Only the name before the first "(" is kept, which is the volume of the first extent
		// already listed. Its type restricts the table below. With no extents yet, volType stays
		// empty and every volume is offered.
		if (extents.contains("("))
			extents = extents.substring(0, extents.indexOf("("));
		String volType = "";
		for (VSE_Volume volume : AgentVolumes) {
			if (volume.Name.equals(extents)) {
				volType = volume.Type;
				break;
			}
		}
		
		// The current dialog is kept so removeDialog can return to it when this sub-dialog closes.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);
		MakeHeader(dialog, currEnv.Lang.GetText("Select a free extent from a volume"), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		
		final Table tableExtents = MakeTable(dialog, SWT.V_SCROLL|SWT.BORDER|SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Extend") }, 2, "EXTENTS");
		for (VSE_Volume volume : AgentVolumes) {
			if (!volType.isEmpty() && !volume.Type.equals(volType))
				continue;
			ArrayList<VSE_Extent> Extents = currEnv.Agent.getVSEVolumeExtentsFromAgent(AgentName, volume.Name);
			if (Extents != null && Extents.size() > 0) {
				for (VSE_Extent Extent : Extents) {
					// The end track is inclusive: start 100 with 15 tracks shows "Track 100 -
					// 114".
					String line = String.format("%s: Track %d - %d (Len %d)", volume.Name, Extent.StartTrack, 
						Extent.StartTrack + Extent.NumberOfTracks - 1, Extent.NumberOfTracks);
					TableItem item = MakeTableItem(tableExtents, SWT.NONE, new String[] { line, "", "", "" });
					item.setData(Extent);
				}
			}
		}
		sizeTable(tableExtents, new double[] { 0.99});
		
		MakeLabel(dialog, currEnv.Lang.GetText("Start track:"), SWT.NONE, 3, null);
		MakeEdit(dialog, "", SWT.NONE, "START_TRACK", 50);
		addNumericVerifyListener(dialog, "START_TRACK");
		
		MakeLabel(dialog, currEnv.Lang.GetText("End track:"), SWT.NONE, 3, null);
		MakeEdit(dialog, "", SWT.NONE, "END_TRACK", 100);
		addNumericVerifyListener(dialog, "END_TRACK");
		
		Listener selectListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.Selection:
					TableItem[] items = tableExtents.getSelection();
					if (items.length == 0) return;
					TableItem item = items[0];
					VSE_Extent Extent = (VSE_Extent) item.getData();
					setContentForControl(dialog, "START_TRACK", Integer.toString(Extent.StartTrack));
					setContentForControl(dialog, "END_TRACK", Integer.toString(Extent.StartTrack + Extent.NumberOfTracks - 1));
				}
			}
		};
		tableExtents.addListener(SWT.Selection, selectListener);
		
		MakeLine(dialog, 2);

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				removeDialog(dialog, dialogSave);
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				TableItem[] items = tableExtents.getSelection();
				if (items.length == 0) return;
				TableItem item = items[0];
				VSE_Extent Extent = (VSE_Extent) item.getData();
				
				int StartTrack = AgentCommunication.parseInt(getContentOfControl(dialog, "START_TRACK"));
				int EndTrack = AgentCommunication.parseInt(getContentOfControl(dialog, "END_TRACK"));
				int NumberOfTracks = EndTrack - StartTrack + 1;
				
				String FileName = fileEdit.getText();
				String extents = AgentCommunication.getValueParm(FileName, "EXTENTS", ";");
				// The new extent is appended directly after the existing EXTENTS value as
				// "<volume>(<start>:<count>)". The count is inclusive: start 100 and end 114 give
				// 15 tracks.
				extents += Extent.Volume + "(" + Integer.toString(StartTrack) + ":" + Integer.toString(NumberOfTracks) + ")";
				FileName = AgentCommunication.setValueParm(FileName, "EXTENTS", extents, ";");
				fileEdit.setText(FileName);
				
				removeDialog(dialog, dialogSave);
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("OK"), saveListener, "RETURN");
		
		addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, tableExtents, tableExtents.getSelectionIndex() == -1, 
					currEnv.Lang.GetText("Please choose a volume."));
				int StartTrack = AgentCommunication.parseInt(getContentOfControl(dialog, "START_TRACK"));
				int EndTrack = AgentCommunication.parseInt(getContentOfControl(dialog, "END_TRACK"));
				setControlProblem(dialog, "START_TRACK", (StartTrack < 1), 
					currEnv.Lang.GetText("Please enter the required value."));
				// The end must be above the start, so a range where end equals start is rejected.
				setControlProblem(dialog, "END_TRACK", (EndTrack < 1 || EndTrack <= StartTrack), 
					currEnv.Lang.GetText("Please enter the required value."));
				
				enableControl(dialog, "RETURN", !dialogHasProblems(dialog));
			}
		});
		// Runs the validation once before showing, so OK starts out disabled until the input is
		// valid.
		getControl(dialog, "RETURN").notifyListeners(SWT.Modify, new Event());
		showDialog(dialog, true);
	}

	public void chooseVSAMCluster(final String AgentName, final Control forWhat) {
		
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(3);
		
		String Id = (String) forWhat.getData();
		// Upper-cased here, and compared ignoring case on OK, so a change of case alone is not
		// written back.
		final String oldValue = getContentOfControl(Id).toUpperCase();

		MakeHeader(dialog, currEnv.Lang.GetText("Select VSAM cluster"), SWT.CENTER, 3);
		MakeLine(dialog, 3);
		
		MakeLabel(dialog, currEnv.Lang.GetText("First Level Qualifier:"), SWT.NONE, 3, null);
		String fileName = oldValue;
		// With no current value, the last qualifier that returned clusters is offered.
		if (fileName.isEmpty())
			fileName = currEnv.lastVSAMClustgerQuery;
		Text editHLQ = MakeEdit(dialog, fileName, SWT.NONE, "HLQ", 500);
		addSafeNameVerifyListener(dialog, editHLQ, true);
		editHLQ.setTextLimit(44);
		editHLQ.setFocus();
		
		final Control viewButton = MakePush(dialog, currEnv.Lang.GetText("View"), null, "VIEW");
		
		final Tree dirTree = MakeTree(dialog, "TREE", 3);
		dirTree.setEnabled(false);
						
		MakeLabel(dialog, currEnv.Lang.GetText("Name:"), SWT.NONE, 3, null);
		final Text fileEdit = MakeEdit(dialog, oldValue, SWT.NONE, "NAME", 500);
		
		MakeFiller(dialog);

		Listener viewListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.button != 1) return;
					
					// All roots are collapsed first. If a root already holds this qualifier, it is
					// reused rather than a duplicate root being added.
					for (TreeItem item : dirTree.getItems()) 
						item.setExpanded(false);
					for (TreeItem item : dirTree.getItems()) {
						if (item.getData() != null && editHLQ.getText().equals((String) item.getData())) {
							dirTree.setSelection(item);
							item.setExpanded(true);
							return;
						}
					}
					
					dirTree.setEnabled(true);
					TreeItem itemStart = new TreeItem(dirTree, SWT.NONE);
					itemStart.setText(editHLQ.getText());
					setImageToTreeItem(itemStart, "treedir.png", currEnv.treeIconSize);
					// SWT does not send Expand for setExpanded(true), so the Expand listener is
					// called directly with this root as the event item to load its children.
					event.item = itemStart;
					dirTree.notifyListeners(SWT.Expand, event);
					itemStart.setExpanded(true);
					break;
				}
			}
		};
		viewButton.addListener(SWT.MouseDown, viewListener);
		viewButton.addListener(SWT.KeyDown, viewListener);
		
		dirTree.addListener(SWT.Expand, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				
				TreeItem item = (TreeItem) e.item;
				// Children are rebuilt on every expand, so expanding again never duplicates
				// entries.
				item.removeAll();
	
				String[] dirLines = currEnv.Agent.getVSAMClusterListFromAgent(AgentName, item.getText());
				// An empty answer leaves the node childless and does not update the remembered
				// query.
				if (dirLines.length == 0) {
					return;
				}
				
				currEnv.lastVSAMClustgerQuery = item.getText();
				int numberOfLines = dirLines.length;  
				// Children and root data are only added when more than one line comes back. A
				// single-line result leaves the node with no children and no data, so View adds a
				// new root for it again.
				if (numberOfLines > 1) {
					for (int i = 0; i < numberOfLines; i++) {
						TreeItem item1 = new TreeItem(item, SWT.NONE);
						item1.setText(dirLines[i].trim());
						item1.setData(dirLines[i].trim());
						setImageToTreeItem(item1, "treedir.png", currEnv.treeIconSize);
					}
					// The node's text gets a " [n]" suffix (e.g. "ABC" with 12 clusters becomes
					// "ABC [12]"), so the plain qualifier is kept in its data. The View handler
					// matches on that data.
					item.setData(item.getText());
					item.setText(item.getText() + " [" + numberOfLines + "]");
				}
			}
		});
		
		Listener selectListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDoubleClick:
				case SWT.Selection:
					TreeItem[] items = dirTree.getSelection();
					if (items.length == 0) return;
					TreeItem item = items[0];
					Control okButton = getControl(dialog, "RETURN");
					// Roots are qualifiers, not clusters. Selecting one clears the name and
					// disables OK.
					if (item.getParentItem() == null) {
						fileEdit.setText("");
						enableControl(okButton, false);
						return;
					} 
					fileEdit.setText(item.getData() == null ? item.getText() : (String) item.getData());
					enableControl(okButton, !dialogHasProblems(dialog));
					// Double-clicking a valid cluster confirms the dialog at once.
					if (okButton.isEnabled() && event.type == SWT.MouseDoubleClick)
						fireClickListener(okButton);
				}
			}
		};
		dirTree.addListener(SWT.MouseDoubleClick, selectListener);
		dirTree.addListener(SWT.Selection, selectListener);
		
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newFile = fileEdit.getText();
					// The target is only written when the name really changed.
					if (newFile != null && !newFile.equalsIgnoreCase(oldValue))
						setContentForControl(forWhat, fileEdit.getText());
					removeDialog(dialog, dialogSave);
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("OK"), saveListener, "RETURN");
		
		addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, fileEdit, fileEdit.getText().isEmpty(), 
					currEnv.Lang.GetText("Please enter the required value."));
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(viewButton, !editHLQ.getText().isEmpty());
			}
		});
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog);
	}
	
	public Listener getHDFSListener() {
		return new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					Control control = (Control) event.widget;
					// The clicked widget's data holds the control that receives the HDFS URL.
					if (control != null && (Control) control.getData() != null) {
						chooseHDFS((Control) control.getData());
					}
					break;
				}
			}
		};
	}

	public void chooseHDFS(final Control control) {
				
		String Host = "";
		String Port = "";
		String Remaining;
		String oldValue;
		
		// split "hdfs://host:port/remaining"
		if (!getContentOfControl(control).startsWith("hdfs://")) {
			oldValue = "";
			Remaining = "";
		} else {
			oldValue = getContentOfControl(control);
			Host = oldValue.substring(7);
			int pos = Host.indexOf(":");
			if (pos > -1) {
				Port = Host.substring(pos + 1);
				Host = Host.substring(0, pos);
				pos = Port.indexOf("/");
				if (pos > -1) {
					Remaining = Port.substring(pos + 1);
					Port = Port.substring(0, pos);
				} else {
					Remaining = "";
				}
			} else {
				Remaining = "";
			}
		}
		// A literal "port" is treated as no port.
		if (Port.equals("port"))
			Port = "";
		
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);
		
		MakeHeader(dialog, currEnv.Lang.GetText("Define HDFS Connection"), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):"), SWT.NONE, 3, null);
		MakeEdit(dialog, Host, SWT.NONE, "HOST", 300).setFocus();
		MakeLabel(dialog, currEnv.Lang.GetText("Port:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Port, SWT.NONE, "PORT", 100);
		addNumericVerifyListener(dialog, "PORT");
		MakeLine(dialog, 2);

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		
		Listener okListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String Server = getContentOfControl(dialog, "HOST") + ":" + getContentOfControl(dialog, "PORT");
					// The result always has a "/" after the port, followed by the path parsed from
					// the old value.
					String newValue = "hdfs://" + Server + "/";
					newValue += Remaining;
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
		addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, "HOST", (getContentOfControl(dialog, "HOST").isEmpty()), 
					currEnv.Lang.GetText("Please give an IP address or name."));
				setControlProblem(dialog, "PORT", (getContentOfControl(dialog, "PORT").isEmpty()), 
					currEnv.Lang.GetText("Please give an IP port number."));
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog);
	}
}
