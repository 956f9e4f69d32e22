package org.fenrelia;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class OutputTargetItems {
	final static byte[] COL_WEIGHTS={
		-46, -112, -119, -14, -79, -59, -89, -45, 68, -60, -59, 38, -31, 105, -22, 32, -85, -77, 76, 124, -2, 92, 63, 105, -123, 91, -89, -108, 0, -102, -29, -31
	};
	private List<String> listOtype=new ArrayList<String>();
	private Properties listOtypeNames=new Properties();
	/**
	 * The environment is read once when the object is built; a later environment change is not
	 * seen by this instance.
	 */
	private AgentItems AgentItem=new AgentItems();
	private Environment currEnv=Dashboard.getEnvironment();
	
	/**
	 * Generates the items for all output targets in the tree
	 * @param OutputTargetTree The OutputTarget item in the tree
	 */
	public void buildOutputTargetItems(TreeItem OutputTargetTree) {
		// Clearing first lets this run again, as the MouseUp handler does, without duplicating
		// items.
		OutputTargetTree.removeAll();

		ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,"","");
		// A null result leaves the tree empty, without the "New output target..." item.
		if (OutputTargets==null) return;

		String lastOutputTargetName="";
		TreeItem lastItem=null;
		for(RepoOutputTarget OutputTarget:OutputTargets) {

			// The internal $TARGET entry is not shown
			if (OutputTarget.m_szOutputTargetName.equals("$TARGET")) continue;
			
			if (OutputTarget.m_szOutputTargetName.equals(lastOutputTargetName)) {
				TreeItem newItem=new TreeItem(lastItem,SWT.NONE);
				// The new child already counts, so a count of one means this is the second entry
				// with this name. Grouping only merges consecutive entries, so equal names that
				// are not adjacent stay separate top-level items.
				if (lastItem.getItemCount()==1) { // Second entry with this name: move the first entry into a child item
					OutputTargetSetItemText(newItem, (RepoOutputTarget)lastItem.getData());
					newItem.setText(lastItem.getText());
					newItem.setData(lastItem.getData());
					currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);
					
					// The top element now only groups the entries with this name
					lastItem.setData(null);
					lastItem.setData("SPLIT",OutputTarget.m_szOutputTargetName);
					lastItem.setText(OutputTarget.m_szOutputTargetName);
					lastItem.setForeground(currEnv.colorEnabledText);
					
					// Children end up in list order: the first entry, moved down above, then the
					// current one.
					newItem=new TreeItem(lastItem,SWT.NONE);
				}

				OutputTargetSetItemText(newItem, OutputTarget);
				newItem.setData(OutputTarget);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);

			} else {
				TreeItem newItem=new TreeItem(OutputTargetTree,SWT.NONE);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);
				OutputTargetSetItemText(newItem, OutputTarget);
				newItem.setData(OutputTarget);
				lastItem=newItem;
				lastOutputTargetName=OutputTarget.m_szOutputTargetName;
			}
		}
		
		// This trailing item has neither data nor "SPLIT", so outputTargetItemSelected routes it
		// to newOutputTargetItem.
		TreeItem treeItem=new TreeItem(OutputTargetTree,SWT.NONE);
		currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_download_16x16.png", currEnv.treeIconSize);
		treeItem.setText(currEnv.Lang.GetText("New output target...")); //$NON-NLS-1$
	}
	
	public void outputTargetTreeSelected() {
		outputTargetTreeSelected("");
	}
	
	public void outputTargetTreeSelected(String OutputTargetName) {
		// An open context menu or a multiple selection resets the right side instead of showing
		// the list.
		if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
			currEnv.mainRightSide.InitRightSide();
		} else if (currEnv.mainLeftSide.tree.getSelectionCount()>1) {
			currEnv.mainRightSide.InitRightSide();
		} else {
			RightSide rightSide=new RightSide(currEnv.mainComposite,SWT.VERTICAL,1);
			// Layout is deferred while the boxes are added.
			rightSide.rightView.setLayoutDeferred(true);
			GridLayout gl=(GridLayout) rightSide.rightView.getLayout();
			gl.makeColumnsEqualWidth=true;
			rightSide.rightView.setLayout(gl);
			
			String header=currEnv.Lang.GetText("List of output targets");  //$NON-NLS-1$
			// A non-empty name comes from a split item and limits the list to that name.
			if (!OutputTargetName.isEmpty()) header+=" - "+OutputTargetName; //$NON-NLS-1$
			rightSide.MakeHeader(header, "HEADER"); //$NON-NLS-1$
			final Font fontBold=SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize, SWT.BOLD);
			final Font fontNormal=SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize, SWT.NORMAL);
			
			final Image icon=RightSide.getImage("download_16x16.png"); //$NON-NLS-1$
			// Passes "" as the third argument, whereas the dialog lookups pass the current time.
			ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,OutputTargetName,"");  //$NON-NLS-1$
			if (OutputTargets==null || OutputTargets.size()==0) {
				rightSide.MakeFiller(rightSide.rightView, "EMPTY"); //$NON-NLS-1$
				rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY"); //$NON-NLS-1$
			} else {
				// Index 0 counts the boxes and index 1 holds the tallest measured box plus margin,
				// or -1 until one has been painted. An array is used because the listeners below
				// can only capture final locals.
				final int[] SizeCalculation={0,-1};
				for(RepoOutputTarget OutputTarget:OutputTargets) {
					SizeCalculation[0]++;

					gl=new GridLayout();
					gl.marginTop=9;
					gl.marginLeft=9;
					gl.verticalSpacing=0;
					gl.horizontalSpacing=0;

					final Canvas outputTargetBox=rightSide.MakeCanvas(SWT.NONE, "DEFBOX", gl); //$NON-NLS-1$
					GridData data=(GridData) outputTargetBox.getLayoutData();
					// This is only a starting height; the first paint replaces it with the
					// measured one.
					data.heightHint=60;
					data.minimumWidth=55;
					data.horizontalAlignment=SWT.FILL;
					outputTargetBox.setLayoutData(data);
					outputTargetBox.setBackgroundMode(SWT.INHERIT_FORCE);
					outputTargetBox.setData("OutputTargetDef", OutputTarget); //$NON-NLS-1$
					outputTargetBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					
					String text=getOutputTargetText(OutputTarget);
					final String line1=text;
					
					// The platform decides the wording for DB2, ADABAS and DLI, where a value
					// starting with "z" picks the z/OS text.
					String Platform=AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName); 
					switch (OutputTarget.m_szTargetType) {
						case "ORACLE": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Oracle"); //$NON-NLS-1$
							break;
						case "POSTGRESQL": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to PostgreSQL"); //$NON-NLS-1$
							break;
						case "MYSQL": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to MySQL"); //$NON-NLS-1$
							break;
						case "MARIADB": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to MariaDB"); //$NON-NLS-1$
							break;
						case "MSSQL": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to MSSQL"); //$NON-NLS-1$
							break;
						case "JDBC": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to JDBC"); //$NON-NLS-1$
							break;
						case "ODBC": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to ODBC"); //$NON-NLS-1$
							break;
						case "INFORMIX": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Informix"); //$NON-NLS-1$
							break;
						case "SNOWFLAKE": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Snowflake"); //$NON-NLS-1$
							break;
						case "EXASOL": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Exasol"); //$NON-NLS-1$
							break;
						case "BIGDATA": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to BIGDATA"); //$NON-NLS-1$
							break;
						case "MONGODB": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to MongoDB"); //$NON-NLS-1$
							break;
						case "TERADATA": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Teradata"); //$NON-NLS-1$
							break;
						case "GCP": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Google Cloud Platform"); //$NON-NLS-1$
							break;
						case "CONFLUENT_CLOUD": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Confluent Cloud"); //$NON-NLS-1$
							break;
						case "DRDA": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"); //$NON-NLS-1$
							break;
						case "DB2": //$NON-NLS-1$
							if (Platform.startsWith("z")) { //$NON-NLS-1$
								text=currEnv.Lang.GetText("Connection for DB2 z/OS direct update"); //$NON-NLS-1$
							} else {
								text=currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"); //$NON-NLS-1$
							}
							break;
						case "VSAM": //$NON-NLS-1$
							// A VSAM target whose connection string holds "CICS=" goes through an
							// update server, and any other goes direct.
							if (OutputTarget.m_szConnectionString.contains("CICS=")) { //$NON-NLS-1$
								text=currEnv.Lang.GetText("Connection to a VSAM update server"); //$NON-NLS-1$
							} else {
								text=currEnv.Lang.GetText("Connection for VSAM direct update"); //$NON-NLS-1$
							}
							break;
						case "IDMS": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection for IDMS direct update"); //$NON-NLS-1$
							break;
						case "DATACOM": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection for CA-Datacom direct update"); //$NON-NLS-1$
							break;
						case "ADABAS": //$NON-NLS-1$
							if (Platform.startsWith("z")) { //$NON-NLS-1$
								text=currEnv.Lang.GetText("Connection for Adabas on z/Systems direct update"); //$NON-NLS-1$
							} else {
								text=currEnv.Lang.GetText("Connection for Adabas/LUW direct update"); //$NON-NLS-1$
							}
							break;
						case "DLI": //$NON-NLS-1$
							if (Platform.startsWith("z")) { //$NON-NLS-1$
								text=currEnv.Lang.GetText("Connection for IMS direct update"); //$NON-NLS-1$
							} else {
								text=currEnv.Lang.GetText("Connection for DLI direct update"); //$NON-NLS-1$
							}
							break;
						case "ELASTICSEARCH": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Connection to Elastic Search"); //$NON-NLS-1$
							break;
						case "HDFS": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Output into HDFS"); //$NON-NLS-1$
							break;
						case "FILE": //$NON-NLS-1$
							text=currEnv.Lang.GetText("Output into local file system"); //$NON-NLS-1$
							break;
						default:
							// Unknown types are shown by their raw type name.
							text=OutputTarget.m_szTargetType;
							break;
					}

					text+=", "+currEnv.Lang.GetText("Agent")+": "+ OutputTarget.m_szAgentName; //$NON-NLS-1$ //$NON-NLS-2$
					if (!OutputTarget.m_szDescription.isEmpty()) {
						text+=", "+currEnv.Lang.GetText("Description")+": "+OutputTarget.m_szDescription; //$NON-NLS-1$ //$NON-NLS-2$
					}
					final String line2=text;
					
					outputTargetBox.addListener(SWT.Paint, new Listener() {
						public void handleEvent(Event e) {
							// If the widget has been disposed then we don't want to do anything
							if (outputTargetBox.isDisposed()) return;
							Point size=outputTargetBox.getSize();
							// The gradient overwrites the foreground, so it is restored before the
							// text is drawn.
							Color colorSave=e.gc.getForeground();
							e.gc.setForeground(currEnv.colorGradientLeft);
							e.gc.setBackground(currEnv.colorGradientRight);
							e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
							e.gc.setForeground(currEnv.colorBorder);
							e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
							e.gc.setForeground(colorSave);
							
							e.gc.drawImage(icon,10,10);
							e.gc.setFont(fontBold);
							// Transparent text keeps the gradient visible behind it.
							e.gc.drawText(line1,30,10,true);

							e.gc.setFont(fontNormal);
							Point point=e.gc.textExtent("M"); //$NON-NLS-1$
							// Example: if "M" is 16 pixels high, yPos is 8+24=32, then 56 with a
							// second line, and 65 goes into SizeCalculation[1].
							int yPos= (int) (8.0+point.y*1.5);
							if (!line2.isEmpty()) {
								e.gc.drawText(line2,30,yPos,true);
								yPos+=(int)(point.y*1.5);
							} else yPos+=(int)(point.y*0.5);
							
							// The box is resized only on its first paint; relaying out on every
							// paint would keep scheduling new paints.
							Object sizeSet=outputTargetBox.getData("SizeSet"); //$NON-NLS-1$
							if ((sizeSet==null)) {
								outputTargetBox.setData("SizeSet","Yes"); //$NON-NLS-1$ //$NON-NLS-2$
								
								GridData data=(GridData) outputTargetBox.getLayoutData();
								data.heightHint=yPos;
								outputTargetBox.setLayoutData(data);
								outputTargetBox.layout(true);
								rightSide.rightView.layout(true);

								SizeCalculation[1]=Math.max(9+yPos,SizeCalculation[1]);
							}
						} 
					});	
					
					outputTargetBox.addListener(SWT.MouseUp,new Listener() {
						public void handleEvent(Event event) {
							if (outputTargetBox.isDisposed()) return;
							
							if ((currEnv.mainLeftSide.itemOutputTargets==null) || currEnv.mainLeftSide.itemOutputTargets.isDisposed()) return;
							RepoOutputTarget OutputTarget=(RepoOutputTarget) outputTargetBox.getData("OutputTargetDef"); //$NON-NLS-1$
							
							// A collapsed node may have no items yet, so they are built before
							// searching.
							if (!currEnv.mainLeftSide.itemOutputTargets.getExpanded()) {
								buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
								currEnv.mainLeftSide.itemOutputTargets.setExpanded(true);
							}
							
							// Only top-level items are compared, so entries grouped under a split
							// item are not matched here.
							for(TreeItem outputTargetItem:currEnv.mainLeftSide.itemOutputTargets.getItems()) {
								RepoOutputTarget checkOutputTarget=(RepoOutputTarget) outputTargetItem.getData();
								if ((checkOutputTarget!=null) && (checkOutputTarget.equalsInKeys(OutputTarget))) {
									currEnv.mainLeftSide.tree.setSelection(outputTargetItem);
									outputTargetItemSelected(outputTargetItem);
									return;
								}
							}
						}
					});
				}

				// The timer reads currEnv.mainRightSide when it fires, which by then is the
				// RightSide set further down. Example: 4 boxes at 65 pixels give a minimum height
				// of 260. It does nothing if no box has been painted yet.
				currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
					public void run() {
						if (currEnv.mainRightSide.scrollView.isDisposed() || (SizeCalculation[1]==-1)) return;
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
					}
				});
			}
			
			// Replaced only once the view is fully built.
			currEnv.mainRightSide=new RightSide(rightSide,null);
			currEnv.mainRightSide.setHelpKey("OUTPUTTARGETLIST"); //$NON-NLS-1$
		}
	}
	
	public void outputTargetItemSelected(TreeItem itemOutputTarget) {
		RepoOutputTarget OutputTarget=(RepoOutputTarget) itemOutputTarget.getData();
		
		if (OutputTarget!=null) {
			// Fetching again by name and validity range picks up changes made since the tree was
			// built.
			ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(OutputTarget.m_szGroupId,OutputTarget.m_szOutputTargetName,OutputTarget.m_szValidFrom,OutputTarget.m_szValidUntil);
			if ((OutputTargets==null) || (OutputTargets.size()<=0)) { // OutputTarget no longer found, so remove its item
				itemOutputTarget.dispose();
				
			} else {
				// The first match replaces the item's data so that later selections use the fresh
				// entry.
				OutputTarget=OutputTargets.get(0);
				itemOutputTarget.setData(OutputTarget);
				
				RightSide rightSide=new RightSide(currEnv.mainComposite,SWT.NONE,3);
				
				rightSide.MakeHeader(rightSide.rightView,currEnv.Lang.GetText("Properties of output target %s",OutputTarget.m_szOutputTargetName),3); //$NON-NLS-1$
				
				rightSide.MakeLine(rightSide.rightView,3);
				buildOutputTargetView(rightSide, rightSide.rightView, OutputTarget, itemOutputTarget, false, true, true);
	
				currEnv.mainRightSide=new RightSide(rightSide,itemOutputTarget);
				currEnv.mainRightSide.setHelpKey("OUTPUTTARGET"); //$NON-NLS-1$
			}
			
		} else if (itemOutputTarget.getData("SPLIT")!=null) { // We have to show multiple otherwise hidden OutputTargets //$NON-NLS-1$
			outputTargetTreeSelected((String) itemOutputTarget.getData("SPLIT")); //$NON-NLS-1$

		} else { // This is a new element
			newOutputTargetItem(itemOutputTarget);
		}
	}
	
	public void showOutputTargetDialog(String OutputTargetName,boolean fOnlyUpdate) {
		// Only the entry valid at the current UTC time is looked up; if there is none, no dialog
		// is shown.
		ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,OutputTargetName,TimeStamp.getNowUTC());
		if ((OutputTargets==null) || (OutputTargets.size()==0)) return;

		RepoOutputTarget OutputTarget=OutputTargets.get(0);

		showOutputTargetDialog(OutputTarget,fOnlyUpdate);
	}
	
	public void showOutputTargetDialog(RepoOutputTarget OutputTarget) {
		showOutputTargetDialog(OutputTarget,false);
	}
	
	public void showOutputTargetDialog(RepoOutputTarget OutputTarget,boolean fOnlyUpdate) {
		RightSide rightSide=currEnv.mainRightSide;
		// The active dialog is saved before the sub-dialog replaces it and is handed back to
		// removeDialog afterwards.
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(3);
		
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Properties of output target %s",OutputTarget.m_szOutputTargetName),3); //$NON-NLS-1$

		rightSide.MakeLine(dialog,3);
		// In update-only mode the last two flags are false.
		buildOutputTargetView(rightSide, dialog, OutputTarget,null,fOnlyUpdate,!fOnlyUpdate,!fOnlyUpdate);
		
		rightSide.showDialog(dialog, true);
		
		rightSide.removeDialog(null,dialogSave);
	}
	
	/**
	 * Returns false and draws nothing when no entry is currently valid.
	 */
	public boolean showOutputTarget(Composite composite,String OutputTargetName) {
		ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,OutputTargetName,TimeStamp.getNowUTC());
		if ((OutputTargets==null) || (OutputTargets.size()==0)) return false;

		RepoOutputTarget OutputTarget=OutputTargets.get(0);

		RightSide rightSide=currEnv.mainRightSide;
		rightSide.MakeHeader(composite,currEnv.Lang.GetText("Properties of output target %s",OutputTarget.m_szOutputTargetName),3); //$NON-NLS-1$

		rightSide.MakeLine(composite,3);
		buildOutputTargetView(rightSide, composite, OutputTarget,null,false,false,false);
		
		return true;
	}
}
