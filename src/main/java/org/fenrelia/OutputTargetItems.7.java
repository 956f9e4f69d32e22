package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree and dialog helpers for output targets: creating the LBP system table, showing a BTG
 * definition, and editing or splitting an output target's validity range.
 */
public class OutputTargetItems {
	private Environment	currEnv = Dashboard.getEnvironment();
	/**
	 * Rebuilds the LBPSysTable in the given schema through the agent. Returns false at the first
	 * failing statement after the DROP; statements already run stay applied.
	 */
	boolean CreateMySQLLBPTable (String szAgent, String szConnectionString, String szSchema) {
		RunSqlCommandReturn	RSCR;

		String szServer	 = AgentCommunication.getValueParm(szConnectionString,"SERVER",";");
		String szUser	 = AgentCommunication.getValueParm(szConnectionString,"UID",";");
		String szPwd	 = AgentCommunication.getValueParm(szConnectionString,"PWD",";");
		szPwd			 = AgentCommunication.decPwd(szPwd);
		String szAWSRegion  = AgentCommunication.getValueParm(szConnectionString,"AWSREGION",";");
		String szSSLCertLoc  = AgentCommunication.getValueParm(szConnectionString,"SSLCERTLOC",";");

		String[] szCommands  = new String[4];
		// The table name is schema + Dashboard.ProductShort + "LBPSysTable". DROP runs first so a
		// rerun always starts from an empty table.
		szCommands[0]  = String.format("DROP TABLE %s.%sLBPSysTable",szSchema,Dashboard.ProductShort);
		szCommands[1]  = String.format("CREATE TABLE %s.%sLBPSysTable ( tcvLBPKey integer NOT NULL, tcvLBPValue char (36))",szSchema,Dashboard.ProductShort);
		szCommands[2]  = String.format("ALTER TABLE %s.%sLBPSysTable ADD PRIMARY KEY ( tcvLBPKey )",szSchema,Dashboard.ProductShort);	
		// One row with key 1 and a server-made UUID; char(36) holds a UUID in its usual
		// 36-character text form.
		szCommands[3]  = String.format("INSERT INTO %s.%sLBPSysTable VALUES ( 1, UUID())",szSchema,Dashboard.ProductShort);	

		for(String szCommand : szCommands)  {
			// Only nRc 8 counts as failure here; any other return code moves on to the next
			// statement.
			RSCR = ImportAgentAccess.runMySqlCommand(szServer,szCommand,0,szAgent,szUser,szPwd,szAWSRegion,szSSLCertLoc,true);
			// A failing DROP is expected when the table does not exist yet
			if (RSCR.nRc==8 && !szCommand.startsWith("DROP")) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.OK|SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);
				String text = currEnv.Lang.GetText("The statement '%s' has been executed and failed.",new Object[] {szCommand});
				text += "\n\n" + RSCR.szErrorMsg;
				messageBox.setMessage(text);
				messageBox.open();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same steps as CreateMySQLLBPTable, but sent through runMariaDBCommand.
	 */
	boolean CreateMariaDBLBPTable (String szAgent, String szConnectionString, String szSchema) {
		RunSqlCommandReturn	RSCR;

		String szServer	 = AgentCommunication.getValueParm(szConnectionString,"SERVER",";");
		String szUser	 = AgentCommunication.getValueParm(szConnectionString,"UID",";");
		String szPwd	 = AgentCommunication.getValueParm(szConnectionString,"PWD",";");
		String szAWSRegion  = AgentCommunication.getValueParm(szConnectionString,"AWSREGION",";");
		String szSSLCertLoc  = AgentCommunication.getValueParm(szConnectionString,"SSLCertLoc",";");
		szPwd			 = AgentCommunication.decPwd(szPwd);

		String[] szCommands  = new String[4];
		szCommands[0]  = String.format("DROP TABLE %s.%sLBPSysTable",szSchema,Dashboard.ProductShort);
		szCommands[1]  = String.format("CREATE TABLE %s.%sLBPSysTable ( tcvLBPKey integer NOT NULL, tcvLBPValue char (36))",szSchema,Dashboard.ProductShort);
		szCommands[2]  = String.format("ALTER TABLE %s.%sLBPSysTable ADD PRIMARY KEY ( tcvLBPKey )",szSchema,Dashboard.ProductShort);	
		szCommands[3]  = String.format("INSERT INTO %s.%sLBPSysTable VALUES ( 1, UUID())",szSchema,Dashboard.ProductShort);	

		for(String szCommand : szCommands)  {
			RSCR = ImportAgentAccess.runMariaDBCommand(szServer,szCommand,0,szAgent,szUser,szPwd,szAWSRegion,szSSLCertLoc,true);
			// A failing DROP is expected when the table does not exist yet
			if (RSCR.nRc==8 && !szCommand.startsWith("DROP")) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.OK|SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);
				String text = currEnv.Lang.GetText("The statement '%s' has been executed and failed.",new Object[] {szCommand});
				text += "\n\n" + RSCR.szErrorMsg;
				messageBox.setMessage(text);
				messageBox.open();
				return false;
			}
		}
		return true;
	}
	
	void showDATACOMBTG (final RightSide rightSide) {
		// Uses "TABLE" when no table name is given.
		showDATACOMBTG(rightSide,"TABLE");
	}
		
	void showDATACOMBTG (final RightSide rightSide, String TableName) {
		Composite	dialogSave;
		final Composite	dialog;

		// Kept so Close can restore the dialog that was active before this one.
		dialogSave = currEnv.ActiveDialog;
	    dialog = rightSide.prepareSubDialog(Dashboard.ProductName + " REXX Editor",1,true,false);
		String BTGText = 
			"-BTG TABLE,<TableName>(T001)                              \n" +
			"1000 CONNECT,<areaname>                                                \n" +
			String.format("1001 '%s                        ',                       \n",Dashboard.ProductName.toUpperCase()) +
			String.format("-    '%s                        '                        \n",Dashboard.ProductName.toUpperCase()) +
			"1002 'LOOPBACK                            '                            \n" +
			"3150 LB1 082 N N Y N Y DATACOM  Y 000 000                   N N        \n" +
			"3151 00000 N 15 003                                                    \n" +
			"3152 Y SYSUSR                           LBPV                           \n" +
			"-END                                                                   \n" +
			"-GRP START,TABLE,<TableName>(T001)                                     \n" +
			"-BTG FIELD,LBPVK                                                       \n" +
			String.format("1001 '%s                        ',                       \n",Dashboard.ProductName.toUpperCase()) +
			String.format("-    '%s                        '                        \n",Dashboard.ProductName.toUpperCase()) +
			"4010 START                            START                            \n" +
			"4012 S N R Y 00011 00 00001                      N C N N N N N N       \n" +
			"4016                                  N                                \n" +
			"4017 A N                                                               \n" +
			"4020 LB1_LBPVK                                                         \n" +
			"-END                                                                   \n" +
			"-BTG FIELD,LBPVT                                                       \n" +
			String.format("1001 '%s                        ',                       \n",Dashboard.ProductName.toUpperCase()) +
			String.format("-    '%s                        '                        \n",Dashboard.ProductName.toUpperCase()) +
			"4010 LBPVK                                                             \n" +
			"4012 S C R Y 00026 00 00001                      N C N N N N N N       \n" +
			"4016                                  N                                \n" +
			"4017 A N                                                               \n" +
			"4020 LB1_LBPVT                                                         \n" +
			"-END                                                                   \n" +
			"-GRP END                                                               \n" +
			"-ADD KEY,<TableName>.LB1-ID-KY(T001)                                   \n" +
			"5000 LB1KY     Y Y             Y                                       \n" +
			"5010 ADD LBPVK                                                         \n" +
			"5011 $FIRST                                                            \n" +
			"-END                                                                   \n" +
			"-BTG ELEMENT,<TableName>.                                              \n" +
			"- E-LBPV(T001)                                                         \n" +
			String.format("1001 '%s                        ',                       \n",Dashboard.ProductName.toUpperCase()) +
			String.format("-    '%s                        '                        \n",Dashboard.ProductName.toUpperCase()) +
			"6000 ELB1A 00 ELB1A    ELB1A                                           \n" +
			"6010 ADD LBPVK                                                         \n" +
			"6011 START                                                             \n" +
			"6010 ADD LBPVT                                                         \n" +
			"6011 LBPVK                                                             \n" +
			"-END                                                                   ";

		// replace swaps every <TableName> in the text, not just the first.
		BTGText = BTGText.replace("<TableName>", TableName);
			
	    final Text BTG = rightSide.MakeLargeEdit(dialog,SWT.BORDER | SWT.V_SCROLL,BTGText,"BTG");
		GridData gd1 = new GridData(SWT.FILL,SWT.FILL, true, true);
		gd1.heightHint = 500;
		gd1.widthHint = 500;
		gd1.horizontalSpan = 1;
		BTG.setLayoutData(gd1);
		// The text is for display only; the dialog offers no way to save edits.
		BTG.setEditable(false);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog (dialog,dialogSave);
			} 
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Close"),cancelListener,"CLOSE");
		rightSide.showDialog(dialog, true);
	}

	private void OutputTargetSetItemText (TreeItem item, RepoOutputTarget OutputTarget) {
		String name = getOutputTargetText(OutputTarget);
		item.setText(name);
		// Enabled colour only while now lies inside the validity range.
		if (isOutputTargetActive(OutputTarget)) {
			item.setForeground(currEnv.colorEnabledText);
		} else {
			item.setForeground(currEnv.colorDisabledText);
		}
	}

	private String getOutputTargetText (RepoOutputTarget OutputTarget) {
		String name = OutputTarget.m_szOutputTargetName;
		name += TimeStamp.getFormattedValidity(OutputTarget.m_szValidFrom,OutputTarget.m_szValidUntil);
		return name;
	}
	
	private boolean isOutputTargetActive (RepoOutputTarget OutputTarget) {
		String now = TimeStamp.getNowUTC();
		// Both bounds are inclusive. Plain string comparison orders the timestamps only if all of
		// them share one fixed-width format.
		if (now.compareTo(OutputTarget.m_szValidFrom)>=0 && now.compareTo(OutputTarget.m_szValidUntil)<=0)
			return true;
		return false;
	}
	
	/**
	 * Lets the user move an output target's validity range and optionally split the old definition
	 * around it. Returns the item that now shows the edited definition, or null on cancel or when
	 * storing fails.
	 */
	private TreeItem chooseNewOutputTargetRange (TreeItem OutputTargetItem, RepoOutputTarget OutputTarget) {
		final RightSide rightSide = currEnv.mainRightSide;
		Composite	dialogSave;
		
		dialogSave = currEnv.ActiveDialog;
		final Composite	dialog;
		dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Please enter the validity range for the output target"),SWT.CENTER,3);
		rightSide.MakeLine(dialog,3);
		final Control control = rightSide.MakeLabel (dialog,currEnv.Lang.GetText("Valid From:"),SWT.NONE,3,"LABEL");
		final Text validFrom = rightSide.MakeEdit(dialog,OutputTarget.m_szValidFrom,SWT.NONE,"FROM",300);
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Define timestamp"),"calendar_20x20.png",SWT.FLAT,rightSide.getTstListener(),validFrom);
		validFrom.setEditable(false);
		rightSide.MakeLabel (dialog,currEnv.Lang.GetText("Valid Until:"),SWT.NONE,3);
		final Text validUntil = rightSide.MakeEdit(dialog,OutputTarget.m_szValidUntil,SWT.NONE,"UNTIL",300);
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Define timestamp"),"calendar_20x20.png",SWT.FLAT,rightSide.getTstListener(),validUntil);
		validUntil.setEditable(false);
		rightSide.MakeLabel (dialog,currEnv.Lang.GetText("Split output target definition on timeline:"),SWT.NONE,3);
		final Button checkSplit = rightSide.MakeCheck(dialog, null, false,"SPLIT");
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog,3);
		Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					// Cancel empties both fields; the empty From after the loop is how a cancel is
					// told apart from Save.
					validFrom.setText("");
					validUntil.setText("");
					// Both buttons dispose this label, and that ends the event loop below.
					control.dispose();
				}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");
		Listener okListener = new Listener() {
				public void handleEvent(Event event) {
					control.dispose();
				}
		};
		final Control okButton = rightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");
		final ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,OutputTarget.m_szOutputTargetName,"");
		final Listener verifyListener = new Listener() {
			public void handleEvent(Event event) {
				currEnv.mainRightSide.resetControlProblem(dialog,(Control)event.widget);
				// With fewer than two definitions under this name, only the edited one exists, so
				// nothing can overlap.
				if (OutputTargets==null || OutputTargets.size()<2)
					return;
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();
				for(RepoOutputTarget tOutputTarget : OutputTargets) {
					if (!tOutputTarget.m_szOutputTargetName.equals(OutputTarget.m_szOutputTargetName))
						continue;
					// Skips the definition being edited, found by its range before the edit.
					if (tOutputTarget.m_szValidFrom.equals(OutputTarget.m_szValidFrom) && tOutputTarget.m_szValidUntil.equals(OutputTarget.m_szValidUntil))
						continue;
					// Flags the new From when it falls inside another definition's range, bounds
					// included. Stops at the first hit.
					if (tOutputTarget.m_szValidFrom.compareTo(szValidFrom)<=0 && szValidFrom.compareTo(tOutputTarget.m_szValidUntil)<=0) {
						currEnv.mainRightSide.setControlProblem(dialog,validFrom,currEnv.Lang.GetText("Range overlaps another output target definition %s - %s.",new Object[] {tOutputTarget.m_szValidFrom,tOutputTarget.m_szValidUntil}));
						break;
					}
					if (tOutputTarget.m_szValidFrom.compareTo(szValidUntil)<=0 && szValidUntil.compareTo(tOutputTarget.m_szValidUntil)<=0) {
						currEnv.mainRightSide.setControlProblem(dialog,validUntil,currEnv.Lang.GetText("Range overlaps another output target definition %s - %s.",new Object[] {tOutputTarget.m_szValidFrom,tOutputTarget.m_szValidUntil}));
						break;
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// The modify listener reaches every control in the dialog. Only the FROM and UNTIL
				// fields are checked; controls without data are ignored.
				String Id = (String) e.widget.getData();
				if (Id==null)
					return;
				if (Id.equals("FROM") && !validFrom.getText().isEmpty()) {
					// From must be strictly before Until, so equal values are flagged too.
					if (validFrom.getText().compareTo(validUntil.getText())>=0) {
						rightSide.setControlProblem(dialog,validFrom,currEnv.Lang.GetText("Validity range overlaps."));
					} else {
						rightSide.resetControlProblem(dialog,validFrom);
						rightSide.resetControlProblem(dialog,validUntil);
						if (verifyListener!=null) {
							// The widget is swapped so verifyListener clears the problem on this
							// field before it checks again.
							e.widget = validFrom;
							verifyListener.handleEvent(e);
						}
					}
				} else if (Id.equals("UNTIL") && !validUntil.getText().isEmpty()) {				
					if (validFrom.getText().compareTo(validUntil.getText())>=0) {
						rightSide.setControlProblem(dialog,validUntil,currEnv.Lang.GetText("Validity range overlaps."));
					} else {
						rightSide.resetControlProblem(dialog,validFrom);
						rightSide.resetControlProblem(dialog,validUntil);
						if (verifyListener!=null) {
							e.widget = validUntil;
							verifyListener.handleEvent(e);
						}
					}
				} else {
					rightSide.resetControlProblem(dialog,validFrom);
					rightSide.resetControlProblem(dialog,validUntil);
				}
				// Save and the split box follow the dialog's problem state after every edit.
				rightSide.enableControl(okButton,!rightSide.dialogHasProblems(dialog));
				checkSplit.setEnabled(!rightSide.dialogHasProblems(dialog));
				if (!rightSide.dialogHasProblems(dialog)) {
					String szValidFrom = validFrom.getText();
					String szValidUntil = validUntil.getText();
					// Nothing to split when the new range covers the whole old one
					if (szValidFrom.compareTo(OutputTarget.m_szValidFrom)<=0 && szValidUntil.compareTo(OutputTarget.m_szValidUntil)>=0) {					
						checkSplit.setSelection(false);
						checkSplit.setEnabled(false);
					}
				} else {
					checkSplit.setSelection(false);
				}
			}
		});
		if (verifyListener!=null) {
			Event e = new Event();
			e.data = dialog;
			e.text = validFrom.getText()+":"+validUntil.getText();
			verifyListener.handleEvent(e);
		}
		Event mEvent = new Event();
		// Fires one Modify so the range checks and the split box state apply to the starting
		// values.
		validFrom.notifyListeners(SWT.Modify, mEvent);
		rightSide.enableControl(okButton,!rightSide.dialogHasProblems(dialog));
		rightSide.showDialog(dialog);
		// Modal loop: dispatches UI events until Save or Cancel disposes the label.
		while (!control.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch ())
				 currEnv.mainDisplay.sleep ();
		}
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		rightSide.removeDialog (dialog,dialogSave);
		if (szValidFrom.isEmpty()) {
			return null;
		}
		// The copy keeps the old range, because change() is given both the old and the new
		// definition.
		RepoOutputTarget saveOutputTarget = OutputTarget.clone();
		OutputTarget.m_szValidFrom = szValidFrom;
		OutputTarget.m_szValidUntil = szValidUntil;
		if (RepoOutputTarget.change(saveOutputTarget,OutputTarget,false,true,false).m_nRc!=0) {
			return null;
		}
		// Follow the changes in the database
		if (saveOutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) && saveOutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil)) {
			// When the old range equals Dashboard.ValidFrom/ValidUntil, the item stays where it is
			// and only takes the new definition.
			OutputTargetItem.setData(OutputTarget);
		} else if (OutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) && OutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil)) {
			TreeItem parentItem = OutputTargetItem.getParentItem();
			String groupItemText = (String) parentItem.getData("SPLIT");
			// Not inside a split group: update this item in place and stop. Splitting is skipped
			// on this path.
			if (groupItemText==null || groupItemText.isEmpty()) {
				OutputTargetItem.setData(OutputTarget);
				OutputTargetSetItemText(OutputTargetItem,OutputTarget);
				return OutputTargetItem;
			}
			// removeAll also disposes OutputTargetItem, so the group node takes over as the item.
			parentItem.removeAll();
			OutputTargetItem = parentItem;
			OutputTargetItem.setData(OutputTarget);
		}
		OutputTargetSetItemText(OutputTargetItem,OutputTarget);
		if (!fSplit)
			return OutputTargetItem;
		TreeItem parentItem = OutputTargetItem.getParentItem();
		String groupItemText = (String) parentItem.getData("SPLIT");							
		// The item is not in a split group yet. It becomes a group node: no definition data, the
		// name under "SPLIT", and a new child that carries the edited definition.
		if (groupItemText==null || groupItemText.isEmpty()) {
			// Turn the item into a group node holding the split definitions
			parentItem = OutputTargetItem;
			parentItem.setData(null);
			parentItem.setData("SPLIT",OutputTarget.m_szOutputTargetName);
			parentItem.setText(OutputTarget.m_szOutputTargetName);
			parentItem.setForeground(currEnv.colorEnabledText);
            OutputTargetItem = new TreeItem(parentItem,SWT.NONE);
            OutputTargetItem.setData(OutputTarget);
            OutputTargetSetItemText(OutputTargetItem,OutputTarget);
            currEnv.mainRightSide.setImageToTreeItem(OutputTargetItem,"download_16x16.png",currEnv.treeIconSize);
			parentItem.setExpanded(true);
			currEnv.mainLeftSide.tree.setSelection(OutputTargetItem);
		}
		// The new range starts later than the old one. A copy of the old definition keeps the
		// piece before it, ending one microsecond before the new From. For example, a From of
		// 10:00:00.000000 gives an Until of 09:59:59.999999. This keeps the inclusive bounds from
		// sharing an instant.
		if (!saveOutputTarget.m_szValidFrom.equals(szValidFrom)) {
			RepoOutputTarget newOutputTarget = saveOutputTarget.clone();
			newOutputTarget.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom,-1);
			if (RepoOutputTarget.change(null,newOutputTarget,false,true,false).m_nRc==0) {
				// Inserted at the edited item's index, so it appears just before it.
				TreeItem item = new TreeItem(parentItem,SWT.NONE,OutputTargetItem.getParentItem().indexOf(OutputTargetItem));
	            OutputTargetSetItemText(item,newOutputTarget);
	            item.setData(newOutputTarget);
	            currEnv.mainRightSide.setImageToTreeItem(item,"download_16x16.png",currEnv.treeIconSize);
			}
		}
		// The new range ends earlier than the old one. The leftover piece starts one microsecond
		// after the new Until.
		if (!saveOutputTarget.m_szValidUntil.equals(szValidUntil)) {
			RepoOutputTarget newOutputTarget = saveOutputTarget.clone();
			newOutputTarget.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil,1);
			if (RepoOutputTarget.change(null,newOutputTarget,false,true,false).m_nRc==0) {
				// Index + 1 places this piece just after the edited item.
				TreeItem item = new TreeItem(parentItem,SWT.NONE,OutputTargetItem.getParentItem().indexOf(OutputTargetItem)+1);
	            OutputTargetSetItemText(item,newOutputTarget);
	            item.setData(newOutputTarget);
	            currEnv.mainRightSide.setImageToTreeItem(item,"download_16x16.png",currEnv.treeIconSize);
			}
		}
		return OutputTargetItem;
	}
}
