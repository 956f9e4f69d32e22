/*
 * Drives the output-target part of an SWT interface. It lists stored RepoOutputTarget definitions
 * in a tree and as clickable boxes, builds edit and creation forms, and runs context-menu actions
 * such as delete, rename, copy, validity change and backup. Definitions are read with
 * RepoOutputTarget.get and written with RepoOutputTarget.change, where an m_nRc of 0 means
 * success. Tree items hold their definition as data, while group items for several validity ranges
 * of one name hold a "SPLIT" name instead. Edit forms change the live definition, compare it with
 * a clone to enable Save, and keep options as m_nOutputFlags bits.
 */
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
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.custom.CLabel;
import java.util.Iterator;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class OutputTargetItems {
	final static byte[] COL_WEIGHTS={
		-46, -112, -119, -14, -79, -59, -89, -45, 68, -60, -59, 38, -31, 105, -22, 32, -85, -77, 76, 124, -2, 92, 63, 105, -123, 91, -89, -108, 0, -102, -29, -31
	};
	/**
	 * Type keys of the entries in the new-target form's type combo, in the same order as the combo
	 * items, so a combo selection index is also an index into this list. Keys may carry a platform
	 * suffix such as "FILE;ZOS" or "ADABAS;Z". The agent case of that form's modify listener
	 * clears and refills the list on every agent change, and saveNewOutputTarget relies on it
	 * having been filled.
	 */
	private List<String> listOtype=new ArrayList<String>();
	/**
	 * Maps each type combo caption to its key from listOtype. saveNewOutputTarget looks up the
	 * combo text here and stores "?" as target type when the text is not a known caption, for
	 * example when the combo shows an offline message instead of a type.
	 */
	private Properties listOtypeNames=new Properties();
	/**
	 * Agent helper used for platform lookups, agent addresses and filling agent combos.
	 * buildNewOutputTargetView replaces it with a fresh instance every time it builds a form.
	 */
	private AgentItems AgentItem=new AgentItems();
	/**
	 * Environment captured once when the instance is created. Every method works on this
	 * reference, so an instance keeps serving the environment that was current at construction.
	 */
	private Environment currEnv=Dashboard.getEnvironment();
	
	/**
	 * Generates the items for all output targets in the tree
	 * @param OutputTargetTree The OutputTarget item in the tree
	 */
	public void buildOutputTargetItems(TreeItem OutputTargetTree) {
		// Children are removed first so each call rebuilds the list from the repository instead of
		// adding to items left from an earlier call.
		OutputTargetTree.removeAll();

		// An empty name and an empty timestamp fetch every definition of the current group. The
		// grouping below only merges definitions that arrive one after another with the same name,
		// because only the previous name and item are remembered.
		ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,"","");
		// On null the node stays empty, without even the trailing add item.
		if (OutputTargets==null) return;

		String lastOutputTargetName="";
		TreeItem lastItem=null;
		for(RepoOutputTarget OutputTarget:OutputTargets) {

			// The internal $TARGET entry is not shown
			if (OutputTarget.m_szOutputTargetName.equals("$TARGET")) continue;
			
			// Same name as the previous top-level item: the definition goes below that item
			// instead of getting its own top-level entry.
			if (OutputTarget.m_szOutputTargetName.equals(lastOutputTargetName)) {
				// The child is created before the count check, so the count is 1 exactly on the
				// second definition of a name. For names A, A, A the second gets count 1 and turns
				// the top item into a group; the third sees count 2 and is only filled in.
				TreeItem newItem=new TreeItem(lastItem,SWT.NONE);
				if (lastItem.getItemCount()==1) { // Second entry with this name: move the first entry into a child item
					// The first new child takes over the text, data and icon that the top-level
					// item had, so the earlier definition keeps its place as first child.
					OutputTargetSetItemText(newItem, (RepoOutputTarget)lastItem.getData());
					newItem.setText(lastItem.getText());
					newItem.setData(lastItem.getData());
					currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);
					
					// The top element now only groups the entries with this name
					lastItem.setData(null);
					// From here on the top item has no definition data but a "SPLIT" value holding
					// the name. outputTargetItemSelected, both delete paths and handleContextMenu
					// test this key to recognise a group node.
					lastItem.setData("SPLIT",OutputTarget.m_szOutputTargetName);
					lastItem.setText(OutputTarget.m_szOutputTargetName);
					lastItem.setForeground(currEnv.colorEnabledText);
					
					// A second child is created for the current definition, since the first one
					// now holds the earlier definition.
					newItem=new TreeItem(lastItem,SWT.NONE);
				}

				// Reached both for the second child of a new group and for every later definition
				// of the same name.
				OutputTargetSetItemText(newItem, OutputTarget);
				newItem.setData(OutputTarget);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);

			} else {
				// A new name starts a top-level item and becomes the remembered name and item, so
				// the next definition can be compared with it and possibly grouped under it.
				TreeItem newItem=new TreeItem(OutputTargetTree,SWT.NONE);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "download_16x16.png", currEnv.treeIconSize);
				OutputTargetSetItemText(newItem, OutputTarget);
				newItem.setData(OutputTarget);
				lastItem=newItem;
				lastOutputTargetName=OutputTarget.m_szOutputTargetName;
			}
		}
		
		// Trailing item with neither definition data nor a "SPLIT" value; outputTargetItemSelected
		// treats exactly that combination as a request to open the new-target form.
		TreeItem treeItem=new TreeItem(OutputTargetTree,SWT.NONE);
		currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_download_16x16.png", currEnv.treeIconSize);
		treeItem.setText(currEnv.Lang.GetText("New output target...")); //$NON-NLS-1$
	}
	
	/**
	 * Shows the boxes for all definitions of the group; the empty name means no name filter.
	 */
	public void outputTargetTreeSelected() {
		outputTargetTreeSelected("");
	}
	
	/**
	 * Builds a fresh right-side view listing one painted box per definition, or only the
	 * definitions of one name when called for a group node.
	 */
	public void outputTargetTreeSelected(String OutputTargetName) {
		// While the tree's context menu is open, or with more than one tree item selected, only
		// the right side is reset and no list is built.
		if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
			currEnv.mainRightSide.InitRightSide();
		} else if (currEnv.mainLeftSide.tree.getSelectionCount()>1) {
			currEnv.mainRightSide.InitRightSide();
		} else {
			// Layout stays deferred while the boxes are added, and columns get equal width; the
			// GridLayout is fetched, changed and set again on the same view.
			RightSide rightSide=new RightSide(currEnv.mainComposite,SWT.VERTICAL,1);
			rightSide.rightView.setLayoutDeferred(true);
			GridLayout gl=(GridLayout) rightSide.rightView.getLayout();
			gl.makeColumnsEqualWidth=true;
			rightSide.rightView.setLayout(gl);
			
			String header=currEnv.Lang.GetText("List of output targets");  //$NON-NLS-1$
			// With a name the header reads, for example, "List of output targets - SALES" instead
			// of the plain list header.
			if (!OutputTargetName.isEmpty()) header+=" - "+OutputTargetName; //$NON-NLS-1$
			rightSide.MakeHeader(header, "HEADER"); //$NON-NLS-1$
			final Font fontBold=SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize, SWT.BOLD);
			final Font fontNormal=SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize, SWT.NORMAL);
			
			final Image icon=RightSide.getImage("download_16x16.png"); //$NON-NLS-1$
			// The name narrows the query to one output target; the empty timestamp is the same one
			// buildOutputTargetItems uses to get definitions of every validity range.
			ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,OutputTargetName,"");  //$NON-NLS-1$
			if (OutputTargets==null || OutputTargets.size()==0) {
				rightSide.MakeFiller(rightSide.rightView, "EMPTY"); //$NON-NLS-1$
				rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY"); //$NON-NLS-1$
			} else {
				// Shared with the paint listeners and the timer: index 0 counts the boxes, index 1
				// holds the tallest measured box height and stays -1 until some box has been
				// painted. An array is used because the anonymous classes can only capture
				// effectively final locals.
				final int[] SizeCalculation={0,-1};
				for(RepoOutputTarget OutputTarget:OutputTargets) {
					SizeCalculation[0]++;

					gl=new GridLayout();
					gl.marginTop=9;
					gl.marginLeft=9;
					gl.verticalSpacing=0;
					gl.horizontalSpacing=0;

					// Each definition gets a canvas. Storing the definition under
					// "OutputTargetDef" lets the mouse handler read it back from the widget
					// instead of capturing the loop variable.
					final Canvas outputTargetBox=rightSide.MakeCanvas(SWT.NONE, "DEFBOX", gl); //$NON-NLS-1$
					GridData data=(GridData) outputTargetBox.getLayoutData();
					// Starting height of 60 pixels; the first paint replaces it with the measured
					// text height.
					data.heightHint=60;
					data.minimumWidth=55;
					data.horizontalAlignment=SWT.FILL;
					outputTargetBox.setLayoutData(data);
					outputTargetBox.setBackgroundMode(SWT.INHERIT_FORCE);
					outputTargetBox.setData("OutputTargetDef", OutputTarget); //$NON-NLS-1$
					outputTargetBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					
					// First line: name plus validity text, the same text the tree shows.
					String text=getOutputTargetText(OutputTarget);
					final String line1=text;
					
					// The agent's platform name decides the wording for DB2, ADABAS and DLI: a
					// platform starting with "z" gets the host wording.
					String Platform=AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName); 
					// Each known type key maps to a translated caption; keys without a case are
					// shown as they are.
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
							// VSAM definitions whose connection string contains "CICS=" are
							// labelled as the server variant and all others as direct update;
							// buildOutputTargetView makes the same split.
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
							text=OutputTarget.m_szTargetType;
							break;
					}

					// The second line always carries the agent and adds the description only when
					// it is not empty, e.g. "Connection to JDBC, Agent: A1, Description: nightly".
					text+=", "+currEnv.Lang.GetText("Agent")+": "+ OutputTarget.m_szAgentName; //$NON-NLS-1$ //$NON-NLS-2$
					if (!OutputTarget.m_szDescription.isEmpty()) {
						text+=", "+currEnv.Lang.GetText("Description")+": "+OutputTarget.m_szDescription; //$NON-NLS-1$ //$NON-NLS-2$
					}
					final String line2=text;
					
					// Draws the box itself (gradient background, border, icon, bold first line,
					// normal second line) and sizes the box on its first paint.
					outputTargetBox.addListener(SWT.Paint, new Listener() {
						public void handleEvent(Event e) {
							// If the widget has been disposed then we don't want to do anything
							if (outputTargetBox.isDisposed()) return;
							Point size=outputTargetBox.getSize();
							// The foreground is saved and restored after the border, so the text
							// drawn later uses the GC's original colour rather than the border
							// colour.
							Color colorSave=e.gc.getForeground();
							e.gc.setForeground(currEnv.colorGradientLeft);
							e.gc.setBackground(currEnv.colorGradientRight);
							e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
							e.gc.setForeground(currEnv.colorBorder);
							e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
							e.gc.setForeground(colorSave);
							
							// The icon sits at 10,10 and the text starts at x 30, to the right of
							// the icon.
							e.gc.drawImage(icon,10,10);
							e.gc.setFont(fontBold);
							e.gc.drawText(line1,30,10,true);

							e.gc.setFont(fontNormal);
							// The height of "M" in the normal font serves as the line height. With
							// a height of 16 the second line starts at 8+24=32, and the finished
							// yPos is 32+24=56, which becomes the box's height hint.
							Point point=e.gc.textExtent("M"); //$NON-NLS-1$
							int yPos= (int) (8.0+point.y*1.5);
							if (!line2.isEmpty()) {
								e.gc.drawText(line2,30,yPos,true);
								yPos+=(int)(point.y*1.5);
							} else yPos+=(int)(point.y*0.5);
							
							// The "SizeSet" flag limits the resize to the first paint. The layout
							// calls that follow the resize cause further paints, which without the
							// flag would resize and lay out again each time.
							Object sizeSet=outputTargetBox.getData("SizeSet"); //$NON-NLS-1$
							if ((sizeSet==null)) {
								outputTargetBox.setData("SizeSet","Yes"); //$NON-NLS-1$ //$NON-NLS-2$
								
								GridData data=(GridData) outputTargetBox.getLayoutData();
								data.heightHint=yPos;
								outputTargetBox.setLayoutData(data);
								outputTargetBox.layout(true);
								rightSide.rightView.layout(true);

								// The box height plus 9, the layout's top margin, feeds the
								// maximum that the timer uses for the scroll height.
								SizeCalculation[1]=Math.max(9+yPos,SizeCalculation[1]);
							}
						} 
					});	
					
					// Clicking a box selects the matching definition in the tree and opens its
					// property view.
					outputTargetBox.addListener(SWT.MouseUp,new Listener() {
						public void handleEvent(Event event) {
							if (outputTargetBox.isDisposed()) return;
							
							// The tree node may be gone when the click arrives; the click is then
							// ignored.
							if ((currEnv.mainLeftSide.itemOutputTargets==null) || currEnv.mainLeftSide.itemOutputTargets.isDisposed()) return;
							RepoOutputTarget OutputTarget=(RepoOutputTarget) outputTargetBox.getData("OutputTargetDef"); //$NON-NLS-1$
							
							// Items exist only after buildOutputTargetItems, so a collapsed node
							// is filled and expanded before it is searched.
							if (!currEnv.mainLeftSide.itemOutputTargets.getExpanded()) {
								buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
								currEnv.mainLeftSide.itemOutputTargets.setExpanded(true);
							}
							
							// Only direct children of the node are compared. Group nodes have no
							// definition data and are passed over by the null check, so
							// definitions inside a group are not reached by this loop.
							for(TreeItem outputTargetItem:currEnv.mainLeftSide.itemOutputTargets.getItems()) {
								RepoOutputTarget checkOutputTarget=(RepoOutputTarget) outputTargetItem.getData();
								// A match is decided by RepoOutputTarget.equalsInKeys against the
								// clicked definition; the first match is selected and shown, then
								// the handler returns.
								if ((checkOutputTarget!=null) && (checkOutputTarget.equalsInKeys(OutputTarget))) {
									currEnv.mainLeftSide.tree.setSelection(outputTargetItem);
									outputTargetItemSelected(outputTargetItem);
									return;
								}
							}
						}
					});
				}

				// Runs 10 ms later, after the boxes have had a chance to paint and measure
				// themselves. It sets the scroll area's minimum height to box count times tallest
				// box, so 4 boxes of 65 pixels give 260.
				currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
					public void run() {
						// Nothing is set when the scroll view is gone or no paint has stored a
						// height yet.
						if (currEnv.mainRightSide.scrollView.isDisposed() || (SizeCalculation[1]==-1)) return;
						currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
					}
				});
			}
			
			// The new view becomes the environment's main right side, without a tree item and with
			// help key "OUTPUTTARGETLIST".
			currEnv.mainRightSide=new RightSide(rightSide,null);
			currEnv.mainRightSide.setHelpKey("OUTPUTTARGETLIST"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Dispatches on the item's data. A definition opens its property view, a group node opens the
	 * box list for its name, and an item with neither opens the new-target form.
	 */
	public void outputTargetItemSelected(TreeItem itemOutputTarget) {
		RepoOutputTarget OutputTarget=(RepoOutputTarget) itemOutputTarget.getData();
		
		if (OutputTarget!=null) {
			// The definition is read again by group, name and exact validity range, so the view
			// shows the stored state rather than what the item held.
			ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(OutputTarget.m_szGroupId,OutputTarget.m_szOutputTargetName,OutputTarget.m_szValidFrom,OutputTarget.m_szValidUntil);
			if ((OutputTargets==null) || (OutputTargets.size()<=0)) { // OutputTarget no longer found, so remove its item
				// A definition that no longer exists in the repository loses its tree item, and
				// nothing is shown.
				itemOutputTarget.dispose();
				
			} else {
				// The first match replaces the item's data, so later handlers on this item see the
				// fresh object.
				OutputTarget=OutputTargets.get(0);
				itemOutputTarget.setData(OutputTarget);
				
				RightSide rightSide=new RightSide(currEnv.mainComposite,SWT.NONE,3);
				
				rightSide.MakeHeader(rightSide.rightView,currEnv.Lang.GetText("Properties of output target %s",OutputTarget.m_szOutputTargetName),3); //$NON-NLS-1$
				
				rightSide.MakeLine(rightSide.rightView,3);
				// Tree-item mode: no Cancel button, but Delete and Import buttons. The item is
				// passed so that delete and dirty tracking can update it.
				buildOutputTargetView(rightSide, rightSide.rightView, OutputTarget, itemOutputTarget, false, true, true);
	
				// Registering the view with the item lets the left side track unsaved changes for
				// it through dirtyItem.
				currEnv.mainRightSide=new RightSide(rightSide,itemOutputTarget);
				currEnv.mainRightSide.setHelpKey("OUTPUTTARGET"); //$NON-NLS-1$
			}
			
		} else if (itemOutputTarget.getData("SPLIT")!=null) { // We have to show multiple otherwise hidden OutputTargets //$NON-NLS-1$
			// A group node hands its name to the list view, so only that name's definitions are
			// shown.
			outputTargetTreeSelected((String) itemOutputTarget.getData("SPLIT")); //$NON-NLS-1$

		} else { // This is a new element
			newOutputTargetItem(itemOutputTarget);
		}
	}
	
	/**
	 * Opens the property dialog for the definition of this name that is valid now; returns without
	 * a dialog when none is found.
	 */
	public void showOutputTargetDialog(String OutputTargetName,boolean fOnlyUpdate) {
		// A current UTC timestamp as third argument limits the result to definitions whose range
		// contains now, unlike the empty string used for the tree.
		ArrayList<RepoOutputTarget> OutputTargets=RepoOutputTarget.get(currEnv.GroupId,OutputTargetName,TimeStamp.getNowUTC());
		if ((OutputTargets==null) || (OutputTargets.size()==0)) return;

		RepoOutputTarget OutputTarget=OutputTargets.get(0);

		showOutputTargetDialog(OutputTarget,fOnlyUpdate);
	}
	
	public void showOutputTargetDialog(RepoOutputTarget OutputTarget) {
		showOutputTargetDialog(OutputTarget,false);
	}
	
	/**
	 * Shows the property view in a sub-dialog of the current right side. With fOnlyUpdate the
	 * dialog gets a Cancel button and no Delete or Import; without it, the reverse.
	 */
	public void showOutputTargetDialog(RepoOutputTarget OutputTarget,boolean fOnlyUpdate) {
		RightSide rightSide=currEnv.mainRightSide;
		// The active dialog is remembered before prepareSubDialog and handed back to removeDialog
		// after showDialog returns, so a dialog opened from another dialog returns to it.
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(3);
		
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Properties of output target %s",OutputTarget.m_szOutputTargetName),3); //$NON-NLS-1$

		rightSide.MakeLine(dialog,3);
		// No tree item is passed, so the delete button's handler returns at once in this dialog.
		buildOutputTargetView(rightSide, dialog, OutputTarget,null,fOnlyUpdate,!fOnlyUpdate,!fOnlyUpdate);
		
		rightSide.showDialog(dialog, true);
		
		rightSide.removeDialog(null,dialogSave);
	}
	
	/**
	 * Places the property view of the definition valid now into a given composite, with only the
	 * Save button; returns false when no definition of that name is valid now.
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

    /**
    This method builds the right side of a specific Output Target
     * 
     * @see RepoOutputTarget 
     * @param rightSide 
     *            The rightside of the mainwindow
     * @param showView
     *            The parent view in which to display
     * @param OutputTarget
     *            The Output Target for which to display
     * @param itemDataTarget
     *            The tree item of the Output Target, may be null
     * @param fshowClose
     *            A boolean indicating whether a cancel button should be added or not.
     * @param fshowDelete
     *            A boolean indicating whether a delete button should be added or not.
     * @param fshowImport
     *            A boolean indicating whether an import button should be added or not.
     */
    public void buildOutputTargetView(RightSide rightSide, final Composite showView, RepoOutputTarget OutputTarget, final TreeItem itemDataTarget, boolean fshowClose, boolean fshowDelete, boolean fshowImport)
    {
        // Snapshot taken before any control touches the definition. The modify listener compares
        // against it to enable Save, and the save listener passes it as the old record to
        // RepoOutputTarget.change and then copies the saved state into it.
        final RepoOutputTarget OutputTargetSave = OutputTarget.clone();

        // The validity box appears only when the range differs from the default range in
        // Dashboard.ValidFrom and Dashboard.ValidUntil, that is, for definitions split on the
        // timeline.
        if (!OutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) || !OutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil))
        {
            {
                String szNow = TimeStamp.getNowUTC();
                // Timestamps are compared as strings, which follows time order only because
                // TimeStamp values share one fixed layout. The warning appears when now lies
                // before the start or after the end.
                if (szNow.compareTo(OutputTarget.m_szValidFrom) < 0 || szNow.compareTo(OutputTarget.m_szValidUntil) > 0)
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output target definition is not active!"), SWT.CENTER, 10, 3);
                }
            }
            Composite cmpValidDate = rightSide.MakeGroup(showView, SWT.NONE, new GridLayout(4, false), 0, 3);
            rightSide.MakeLabel(cmpValidDate, currEnv.Lang.GetText("Valid From"), SWT.NONE, 3);
            GridData gridData = new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 1);
            cmpValidDate.setLayoutData(gridData);
            // Validity is shown read-only here; it is changed through the "Control validity..."
            // menu action.
            rightSide.MakeEdit(cmpValidDate, OutputTarget.m_szValidFrom, SWT.NONE, "FROM", 300).setEditable(false);
            rightSide.MakeLabel(cmpValidDate, currEnv.Lang.GetText("Valid Until"), SWT.NONE, 3);
            rightSide.MakeEdit(cmpValidDate, OutputTarget.m_szValidUntil, SWT.NONE, "UNTIL", 300).setEditable(false);
        }
        // Platform of the stored agent. It selects the header wording, the DB2 agent limit, and
        // whether the DLI batch checkbox and the DSN field appear.
        String Platform = AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
        // Filter for fillAgentList: "LUW" and "Z" limit the agent choice to matching platforms,
        // and "ALL" keeps every agent. Types without an assignment below keep "ALL".
        String limitPlatform = "ALL";
        //Output type
        switch(OutputTarget.m_szTargetType)
        {
            case "GCP":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Google Cloud Platform"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "DATACOM":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for CA-Datacom direct update"), SWT.LEFT, 12, 3);
                    limitPlatform = "Z";
                    break;
                }
            case "SNOWFLAKE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Snowflake"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "DRDA":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"), SWT.LEFT, 12, 3);
                    break;
                }
            case "FILE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output into local file system"), SWT.LEFT, 12, 3);
                    break;
                }
            case "INFORMIX":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Informix"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ORACLE":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Oracle"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "JDBC":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to JDBC"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ODBC":
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to ODBC"), SWT.LEFT, 12, 3);
                    limitPlatform = "LUW";
                    break;
                }
            case "ADABAS":
                // An empty platform, for instance when the agent is unknown, is treated like a
                // host platform for the heading.
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for Adabas on z/Systems direct update"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for Adabas/LUW direct update"), SWT.LEFT, 12, 3);
                }
                break;

            case "DB2":
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for DB2 z/OS direct update"), SWT.LEFT, 12, 3);
                    // Only DB2 on a host platform limits agents to "Z"; DB2 through DRDA keeps
                    // every agent.
                    limitPlatform = "Z";
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"), SWT.LEFT, 12, 3);
                }
                break;

            case "DLI":
                Platform = AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                if (Platform.isEmpty() || Platform.startsWith("z"))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for IMS direct update"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for DLI direct update"), SWT.LEFT, 12, 3);
                }
                // DLI limits agents to "Z" on every platform, after the heading has been chosen.
                limitPlatform = "Z";
                break;

            case "IDMS":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for IDMS direct update"), SWT.LEFT, 12, 3);
                limitPlatform = "Z";
                break;             
            case "HDFS":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Output into HDFS"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;                
            case "TERADATA":
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Teradata"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;              
            case "VSAM":
                // The VSAM server variant, recognised by "CICS=" in the connection string, keeps
                // all agents; only direct update limits them to "Z".
                if (OutputTarget.m_szConnectionString.contains("CICS="))
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to a VSAM update server"), SWT.LEFT, 12, 3);
                }
                else
                {
                    rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection for VSAM direct update"), SWT.LEFT, 12, 3);
                    limitPlatform = "Z";
                }
                break;
                
            case "MYSQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MySQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MARIADB" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MariaDB"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MSSQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MSSQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "BIGDATA" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to BIGDATA"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
            
            case "POSTGRESQL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to PostgreSQL"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "EXASOL" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Exasol"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                             
            case "ELASTICSEARCH" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Elastic Search"), SWT.LEFT, 12, 3);
                break;
                
            case "CONFLUENT_CLOUD" :
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Confluent Cloud"), SWT.LEFT, 12, 3);
                limitPlatform = "LUW";
                break;
                
            case "MONGODB" :
                 rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MongoDB"), SWT.LEFT, 12, 3);
                 limitPlatform = "LUW";
            break;
            
            // Type keys without a case, such as "AWS" or "AZURE", get a generic heading that
            // includes the key, and limitPlatform stays "ALL".
            default:
                rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to %s", OutputTarget.m_szTargetType), SWT.LEFT, 12, 3);
        }

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("General description:"));

        // The description edit has id "DESC" and takes focus, so typing starts there.
        Control edit = rightSide.MakeEdit(showView, OutputTarget.m_szDescription, SWT.NONE, "DESC", 500);
        edit.setFocus();

        rightSide.MakeFiller(showView);

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Agent of output target:"), "AGENT_LABEL");

        final CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, -1, "AGENT", 300);
        // An empty stored agent is passed to fillAgentList as null rather than "".
        if (OutputTarget.m_szAgentName.isEmpty())
        {
            OutputTarget.m_szAgentName = null;
        }
        AgentItem.fillAgentList(comboAgent, OutputTarget.m_szAgentName, limitPlatform);
        // The object takes over whatever the combo now shows. This happens after the clone at the
        // top was taken, so if the combo shows an agent other than the stored one, the definition
        // already counts as changed when the Save button is first evaluated.
        OutputTarget.m_szAgentName = comboAgent.getText();

        // Only DLI with an agent on exactly "z/OS" gets the batch checkbox. It starts checked when
        // the connection string is empty, and its modify case clears and locks the DSN field.
        if (OutputTarget.m_szTargetType.equals("DLI") && Platform.equals("z/OS"))
        {
            Button btnBatch = rightSide.MakeCheck(showView, currEnv.Lang.GetText("Used in batch jobs"), false, "DLIBATCH");
            btnBatch.setSelection(OutputTarget.m_szConnectionString.isEmpty());
        }
        else
        {
            rightSide.MakeFiller(showView, "AGENT_FILLER");
        }

        // Without FEATURE_BASE_FULL_LIC the agent controls are hidden, leaving the stored agent
        // unchanged.
        if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
        {
            rightSide.hideControls(showView, "AGENT");
        }

        // Recomputes which option controls are visible for the current type and connection string.
        // It runs once near the end of this method and again after the connection dialogs of types
        // whose options depend on the connection string.
        Listener showSettingsListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                if (showView != null && !showView.isDisposed())
                {
                    // Layout is deferred while many controls change visibility and resumed once at
                    // the end, so the view is laid out once.
                    showView.setLayoutDeferred(true);

                    // Everything type-dependent is hidden first and then selectively shown, so a
                    // connection string change that alters the effective type leaves no controls
                    // of the previous type visible.
                    rightSide.hideControls(showView, "OPT");
                    rightSide.showControls(showView, "OPT_GROUP");

                    rightSide.hideControls(showView, "FILE");
                    rightSide.hideControls(showView, "IDLE");
                    rightSide.hideControls(showView, "CACHERECORDS");
                    rightSide.hideControls(showView, "MSSQL");
                    rightSide.hideControls(showView, "MYSQL");
                    rightSide.hideControls(showView, "MARIADB");

                    rightSide.hideControls(showView, "DATACOM");

                    // Local copies: for "AWS", "AZURE" and "GCP" the effective type is derived
                    // from the connection string below, without changing the stored type.
                    String szTargetType = OutputTarget.m_szTargetType;
                    String szDSN = OutputTarget.m_szConnectionString;

                    /* AWS, GCP and AZURE: the subtype in the connection string decides which options are shown */
                    if (szTargetType.equals("AWS"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            // Upper-casing lets the subtype markers match however they were typed:
                            // "aws=auroram;..." becomes "AWS=AURORAM;..." and the MYSQL option set
                            // is shown. A connection string without a known marker keeps the cloud
                            // key, which falls to the default case and hides all options.
                            szDSN = szDSN.toUpperCase();
                            if (szDSN.indexOf("AWS=AURORAP") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("AWS=AURORAM") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("AWS=AURORAN") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("AWS=REDSHIFT") != -1)
                            {
                                szTargetType = "ODBC";
                            }
                        }
                    }
                    else if (szTargetType.equals("AZURE"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            szDSN = szDSN.toUpperCase();
                            if (szDSN.indexOf("MSA=AZUREP") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("MSA=AZUREM") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("MSA=AZUREN") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("MSA=AZURES") != -1)
                            {
                                szTargetType = "MSSQL";
                            }
                        }
                    }
                    else if (szTargetType.equals("GCP"))
                    {
                        if (szDSN != null && szDSN.length() > 0)
                        {
                            szDSN = szDSN.toUpperCase();
                            if (szDSN.indexOf("GCP=P") != -1)
                            {
                                szTargetType = "POSTGRESQL";
                            }
                            else if (szDSN.indexOf("GCP=M") != -1)
                            {
                                szTargetType = "MYSQL";
                            }
                            else if (szDSN.indexOf("GCP=N") != -1)
                            {
                                szTargetType = "MARIADB";
                            }
                            else if (szDSN.indexOf("GCP=S") != -1)
                            {
                                szTargetType = "MSSQL";
                            }
                        }
                    }

                    switch (szTargetType)
                    {
                        case "DB2":

                        rightSide.showControls(showView, "OPT_USEPARM");
                        // The parameter array option is offered for DB2 only when the agent is not
                        // on a host platform.
                        if (!OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName).startsWith("z"))
                        {
                            rightSide.showControls(showView, "OPT_PARMARRAY");
                        }
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        
                        // The DB2 connection string is not upper-cased, so only the exact text
                        // "SERVERCLASS=I" shows the multi-row option.
                        if(szDSN.contains("SERVERCLASS=I"))
                        {
                            rightSide.showControls(showView, "OPT_MULTIROW");
                        }

                        // The DDL options depend on the full licence feature; this holds for DB2,
                        // MYSQL, MARIADB, MSSQL, DRDA, ORACLE and POSTGRESQL alike.
                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "MYSQL":
                        rightSide.showControls(showView, "OPT_USEPARM");                        
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MERGEINSERTS");

                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            // The "MYSQL" control group (loopback schema edit and create button)
                            // appears only with the full licence; MARIADB and MSSQL follow the
                            // same pattern below.
                            rightSide.showControls(showView, "MYSQL");
                        }
                        break;

                        case "MARIADB":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MERGEINSERTS");

                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            rightSide.showControls(showView, "MARIADB");
                        }
                        break;

                        case "MSSQL":

                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "OPT_MULTIROW");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");

                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                            rightSide.showControls(showView, "MSSQL");
                        }
                        break;

                        case "DATACOM":

                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");

                        rightSide.showControls(showView, "DATACOM");

                        break;

                        case "VSAM":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IGNERROR");

                        // VSAM direct update, without "CICS=" in the connection string, gets the
                        // record cache field; the server variant does not.
                        if (!OutputTarget.m_szConnectionString.contains("CICS="))
                        {
                            rightSide.showControls(showView, "CACHERECORDS");
                        }
                        break;

                        case "IDMS":
                        case "DLI":
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        break;

                        case "ADABAS":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        break;

                        case "FILE":
                        case "HDFS":
                        
                        rightSide.showControls(showView, "OPT_LISTPARM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "OPT_ADDCRLF");
                        rightSide.showControls(showView, "OPT_GENCOMM");

                        rightSide.showControls(showView, "FILE");
                        break;

                        case "JDBC":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                            
                        // For JDBC the multi-row option depends on the subtype in the raw
                        // connection string, here "SUBTYPE=DB2I" or "SUBTYPE=DATABRICKS".
                        if(szDSN.contains("SUBTYPE=DB2I") || szDSN.contains("SUBTYPE=DATABRICKS"))
                        {
                            rightSide.showControls(showView, "OPT_MULTIROW");
                        }
                                        
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "DRDA":
                        case "ORACLE":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "ODBC":
                        case "INFORMIX":
                        case "EXASOL": 
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_PARMARRAY");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_IDQUOTES");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "TERADATA":
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "IDLE");
                        break;

                        case "SNOWFLAKE":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        break;

                        case "POSTGRESQL":
                        rightSide.showControls(showView, "OPT_GENCOMM");
                        if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
                        {
                            rightSide.showControls(showView, "OPT_DDLCHANGEOUTPUT");
                            rightSide.showControls(showView, "OPT_FORWARDDDLS");
                        }
                        rightSide.showControls(showView, "OPT_USEPARM");
                        rightSide.showControls(showView, "OPT_BLOCKSQL");
                        rightSide.showControls(showView, "IDLE");

                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_IGNINSERTERROR");
                        // For POSTGRESQL the two error options exclude each other. "Ignore DML
                        // errors" is disabled while bit 0x01000000 is set, and the insert-error
                        // clause option while bit 0x200 is set, matching the modify cases that
                        // toggle them.
                        rightSide.enableControl(showView, "OPT_IGNERROR", (OutputTarget.m_nOutputFlags & 0x01000000) == 0);
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", (OutputTarget.m_nOutputFlags & 0x00000200) == 0);

                        break;
                 
                        case "MONGODB":
                        rightSide.showControls(showView, "OPT_IGNERROR");
                        rightSide.showControls(showView, "OPT_GENCOMM");
                                
                        break;
                        
                        // Types without a case, including a cloud key with no recognised subtype,
                        // get no option group.
                        default:
                        rightSide.hideControls(showView, "OPT_GROUP");
                    }
                    //Bound parameters and arrays are not available while DML is sent as block
                    rightSide.enableControl(showView, "OPT_USEPARM", ((OutputTarget.m_nOutputFlags & 0x100000)== 0));
                    rightSide.enableControl(showView, "OPT_PARMARRAY", ((OutputTarget.m_nOutputFlags & 0x100000)== 0));
                    //Multi-row-inserts are only available while DML is sent as block
                    rightSide.enableControl(showView, "OPT_MERGEINSERTS", ((OutputTarget.m_nOutputFlags & 0x100000)!= 0));
                    //If Merge insert is selected then disable send DML as block 
                    rightSide.enableControl(showView, "OPT_BLOCKSQL", ((OutputTarget.m_nOutputFlags & 0x2000000)== 0));
                                    
                    // Layout resumes after all visibility changes.
                    showView.setLayoutDeferred(false);

                    // When the view lives in a separate dialog rather than the main right view,
                    // the shell is resized to its new preferred size, since showing or hiding
                    // controls changes that size.
                    if ((rightSide.rightView != null) && (showView != rightSide.rightView))
                    {
                        Shell shell = showView.getShell();

                        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
                        shell.setSize(size);
                    }
                }
            }
        };

        // Opens the connection helper for the stored target type. Each helper receives the "DSN"
        // control and writes its result there, and the "DSN" case of the modify listener copies
        // that text into the definition.
        Listener listenerDefConClick = new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                Control controlDSN = rightSide.getControl(showView, "DSN");

                switch (OutputTarget.m_szTargetType)
                {
                    case "ADABAS":
                    // The platform is looked up at click time, so an agent changed in the combo
                    // and already copied into the definition is taken into account.
                    String Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    if (Platform.startsWith("z"))
                    {
                        rightSide.chooseAdabasZ(OutputTarget.m_szAgentName, controlDSN, true);
                    }
                    else
                    {
                        rightSide.chooseAdabasLUW(controlDSN, false, true);
                    }
                    break;

                    case "DATACOM":
                    rightSide.chooseDATACOM(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "DB2":
                    Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    if (Platform.startsWith("z"))
                    {
                        // For DB2 on a host, the chosen connection string gets its SERVERCLASS
                        // parameter set, with ";" as separator: "M" when the platform is exactly
                        // "z/OS", otherwise "V".
                        rightSide.chooseDB2(OutputTarget.m_szAgentName, controlDSN, true, true);
                        String szDSN = rightSide.getContentOfControl(showView, "DSN");
                        szDSN = AgentCommunication.setValueParm(szDSN, "SERVERCLASS", Platform.equalsIgnoreCase("z/OS") ? "M" : "V", ";");
                        rightSide.setContentForControl(showView, "DSN", szDSN);
                    }
                    else
                    {
                        rightSide.chooseDRDA(OutputTarget.m_szAgentName, controlDSN, false, true);
                    }
                    // Options are recomputed because the multi-row option depends on SERVERCLASS
                    // in the connection string; AWS, AZURE, GCP and JDBC do the same below.
                    showSettingsListener.handleEvent(new Event());
                    break;

                    case "DLI":
                    rightSide.chooseIMS(controlDSN);
                    break;

                    case "DRDA":
                    rightSide.chooseDRDA(OutputTarget.m_szAgentName, controlDSN, false, true);
                    break;

                    case "FILE":
                    
                    Platform = OutputTargetItems.this.AgentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);
                    // Host agents get a dataset or file picker matching "z/OS" or "z/VSE"; other
                    // platforms starting with "z" open nothing.
                    if (Platform.startsWith("z"))
                    {
                        if (Platform.equalsIgnoreCase("z/OS"))
                        {
                            rightSide.chooseZOSDataset(OutputTarget.m_szAgentName, controlDSN, true);
                        }
                        else if (Platform.equalsIgnoreCase("z/VSE"))
                        {
                            rightSide.chooseVSEFile(OutputTarget.m_szAgentName, controlDSN, true);
                        }
                    }
                    else
                    {
                        // Separator for the file chooser. An existing name containing a backslash
                        // or a colon gives a backslash, and any other existing name a slash. With
                        // no name yet, an agent host OS of "MSWIN" gives a backslash.
                        char chSep = '/';
                        String szDSN = rightSide.getContentOfControl(controlDSN);
                        if (!szDSN.isEmpty())
                        {
                            chSep = (szDSN.indexOf('\\') >= 0 || szDSN.indexOf(':') >= 0 ? '\\' : '/');
                        }
                        else if (OutputTargetItems.this.currEnv.agentInfoProp.getProperty("HOST_OPSYS").equals("MSWIN"))
                        {
                            chSep = '\\';
                        }
                        rightSide.chooseOutputFileName(comboAgent.getText(), rightSide, controlDSN, chSep);
                    }
                    break;

                    case "ODBC":
                    rightSide.chooseODBC(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "VSAM":
                    // Before the VSAM server dialog opens, a connection string without a CICS
                    // value is prefilled with "CICS=" and the agent address up to its first colon,
                    // so an address of the form NAME:REST gives "CICS=NAME". An address of "n/a"
                    // leaves the field untouched.
                    String szCICSName = AgentCommunication.getValueParm(rightSide.getContentOfControl(showView, "DSN"), "CICS", ";");
                    if (szCICSName.isEmpty())
                    {
                        String szAgent = comboAgent.getText();
                        String szAddress = OutputTargetItems.this.AgentItem.getAddressOfAgent(szAgent);
                        if (!szAddress.equals("n/a"))
                        {
                            if (szAddress.contains(":"))
                            {
                                szAddress = szAddress.substring(0, szAddress.indexOf(":"));
                            }
                            rightSide.setContentForControl(showView, "DSN", "CICS=" + szAddress);
                        }
                    }

                    rightSide.chooseVSAMServer(OutputTarget.m_szAgentName, controlDSN);
                    break;

                    case "POSTGRESQL":
                    rightSide.choosePostgreSQL(OutputTarget.m_szAgentName, controlDSN, false, null, false);
                    break;
                    
                    case "MYSQL" :
                    rightSide.chooseMySQL(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "MARIADB" :
                    rightSide.chooseMariaDB(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "MSSQL" :
                    rightSide.chooseMSSQL(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "TERADATA":
                    rightSide.chooseTeradata(controlDSN);
                    break;
                    
                    case "SNOWFLAKE":
                    rightSide.chooseSnowflake(OutputTarget.m_szAgentName, controlDSN);
                    break;    
                    
                    case "INFORMIX":
                    rightSide.chooseInformix(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "ORACLE" :
                    rightSide.chooseOracle(OutputTarget.m_szAgentName, controlDSN);
                    break;
                                    
                    case "IDMS":
                    rightSide.chooseIDMS(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "BIGDATA":
                    rightSide.chooseBigData(OutputTarget.m_szAgentName, controlDSN, false);
                    break;
                    
                    case "EXASOL":
                    rightSide.chooseExasol(OutputTarget.m_szAgentName, controlDSN);
                    break;  
                                      
                    case "HDFS":
                    rightSide.chooseHDFS(controlDSN);
                    break;
                    
                    case "MONGODB":
                    rightSide.chooseMongoDB(OutputTarget.m_szAgentName, controlDSN, false, false);
                    break;
                    
                    case "ELASTICSEARCH": 
                    rightSide.chooseElasticSearch(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    case "SPARKICEBERG": 
                    rightSide.chooseSparkIceberg(controlDSN);
                    break;
                    
                    case "CONFLUENT_CLOUD":
                    rightSide.chooseConfluentCloud(OutputTarget.m_szAgentName, controlDSN);
                    break;
                    
                    /* AWS, GCP and AZURE have subtypes depending on the selected cloud service */
                    case "AWS":
                    rightSide.chooseAWS(controlDSN, OutputTarget.m_szAgentName, false);
                    // AWS, AZURE and GCP pick their subtype in the dialog, which changes the
                    // options shown.
                    showSettingsListener.handleEvent(new Event());
                    break;
                    case "AZURE" :
                    rightSide.chooseAZURE(controlDSN, OutputTarget.m_szAgentName, false);
                    showSettingsListener.handleEvent(new Event());
                    break;    
                    case "GCP" :
                    rightSide.chooseGCP(controlDSN, OutputTarget.m_szAgentName, false);
                    showSettingsListener.handleEvent(new Event());
                    break;
                    
                    case "JDBC":
                    rightSide.chooseJDBC( OutputTarget.m_szAgentName, controlDSN);
                    showSettingsListener.handleEvent(new Event());
                    break;
                    
                }
            }
        };

        // FILE and HDFS get a file name label and a file picker; all others get a connection
        // string label and the connection dialog. Both use the ids "DSN" and "DSN_DEFCON", so the
        // listeners above work the same for every type.
        switch (OutputTarget.m_szTargetType)
        {
            case "FILE":
            case "HDFS":
            
            rightSide.MakeLabel(showView, currEnv.Lang.GetText("File name:"));
            rightSide.MakeEdit(showView, OutputTarget.m_szConnectionString, SWT.NONE, "DSN", 500);

            rightSide.MakePush(showView, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", listenerDefConClick, "DSN_DEFCON");

            break;

            default:

            rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"), "DSN_LABEL");
            rightSide.MakeEdit(showView, OutputTarget.m_szConnectionString, SWT.NONE, "DSN", 500);

            rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick, "DSN_DEFCON");
        }
        // VSAM direct update has no connection string and neither has DLI off "z/OS", so the field
        // is hidden. DLI on "z/OS" used in batch jobs, marked by an empty connection string, keeps
        // the field visible but disabled.
        if (OutputTarget.m_szTargetType.equals("VSAM") && !OutputTarget.m_szConnectionString.contains("CICS="))
        {
            rightSide.hideControls(showView, "DSN");
        }
        else if (OutputTarget.m_szTargetType.equals("DLI") && !Platform.equals("z/OS"))
        {
            rightSide.hideControls(showView, "DSN");
        }
        else if (OutputTarget.m_szTargetType.equals("DLI") && Platform.equals("z/OS") && OutputTarget.m_szConnectionString.isEmpty())
        {
            rightSide.enableControls(showView, "DSN", false);
            rightSide.enableControl(showView, "DSN_DEFCON", false, "data_configuration_20x20.png");
        }

        Composite cmpGroup;

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Options:"), "OPT_GROUP").setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, 650, "OPT_GROUP");

        // Checkbox bits in m_nOutputFlags: 1 bound parameters (also used by "List SQL parameter
        // separately"), 0x2000 parameter arrays, 0x100000 DML as block, 0x2000000 merged multi-row
        // inserts, 0x800000 bulk multi-row inserts, 0x8000 quoted identifiers, 4 CR/LF, 8
        // suppresses comments, 0x200 ignore DML errors, 0x1000000 ignore-insert-error clause,
        // 0x400000 DDL change output, 0x200000 forwarded DDLs.
        Button cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Use bound SQL-Parameter"), "OPT_USEPARM");
        cb.setSelection((OutputTarget.m_nOutputFlags & 1) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("List SQL parameter separately"), "OPT_LISTPARM");
        cb.setSelection((OutputTarget.m_nOutputFlags & 1) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Bind parameters as array"), "OPT_PARMARRAY");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x2000) != 0);

        cb= rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Send DML as block"), "OPT_BLOCKSQL");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x100000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Send DML as block with multi-row-inserts"), "OPT_MERGEINSERTS");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x2000000) != 0);
        
        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate multi-row-inserts in bulk processing"), "OPT_MULTIROW");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x800000) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Use quote identifiers"), "OPT_IDQUOTES");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x8000) != 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Add CR/LF"), "OPT_ADDCRLF");
        cb.setSelection((OutputTarget.m_nOutputFlags & 4) != 0);

        // Inverted: the box is checked while bit 8 is clear, so a set bit means no comments.
        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate comments"), "OPT_GENCOMM");
        cb.setSelection((OutputTarget.m_nOutputFlags & 8) == 0);

        cb = rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Ignore DML errors"), "OPT_IGNERROR");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x200) != 0);    
                
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Generate ignore insert error clause"), "OPT_IGNINSERTERROR");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x1000000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("DDL changes: update output objects in repository"), "OPT_DDLCHANGEOUTPUT");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x400000) != 0);
        
        cb =rightSide.MakeCheck(cmpGroup, currEnv.Lang.GetText("Forward DDLs for captured input structure changes"), "OPT_FORWARDDDLS");
        cb.setSelection((OutputTarget.m_nOutputFlags & 0x200000) != 0);                 

        rightSide.MakeFiller(showView, "OPT_GROUP");

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Idle timeout:"), "IDLE_LABEL");

        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, "IDLE_GROUP", new GridLayout(2, false));

        // Idle timeout in seconds, restricted to digits by the numeric verify listener.
        rightSide.MakeEdit(cmpGroup, Integer.toString(OutputTarget.m_nIdleTimeout), SWT.NONE, "IDLE_TIMEOUT", 50);
        rightSide.addNumericVerifyListener(cmpGroup, "IDLE_TIMEOUT");

        rightSide.MakeLabel(cmpGroup, currEnv.Lang.GetText("seconds"), SWT.NONE, 0, "IDLE__LABEL");

        rightSide.MakeFiller(showView, "IDLE_FILLER");

        // The record cache size is kept in the connection string as "CACHERECORDS=n":
        // "CACHERECORDS=500" shows 500, and any other string shows 0. The "CACHERECORDS" modify
        // case writes the whole connection string back in this form.
        String SizeCache = OutputTarget.m_szConnectionString;
        if (SizeCache.startsWith("CACHERECORDS="))
        {
            // 13 is the length of "CACHERECORDS=".
            SizeCache = SizeCache.substring(13);
        }
        else
        {
            SizeCache = "0";
        }

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Record cache capacity:"), "CACHERECORDS_LABEL");

        cmpGroup = rightSide.MakeGroup(showView, SWT.NONE, "CACHERECORDS_GROUP", new GridLayout(2, false));

        rightSide.MakeEdit(cmpGroup, SizeCache, SWT.NONE, "CACHERECORDS", 100, 8);
        rightSide.addNumericVerifyListener(cmpGroup, "CACHERECORDS");

        rightSide.MakeLabel(cmpGroup, currEnv.Lang.GetText("records"), SWT.NONE, 0, "CACHERECORDS_LABEL");

        rightSide.MakeFiller(showView, "CACHERECORDS_FILLER");

        // Creates the loopback prevention table for the current connection. The database kind is
        // picked from the stored type and, for cloud types, from the subtype marker in the stored
        // connection string, while agent and connection string come from the controls.
        Listener createLBPListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                String szDSN = rightSide.getContentOfControl(showView, "DSN");
                String szAgent = comboAgent.getText();

                String szText;

                if (OutputTarget.m_szTargetType.equals("MSSQL") 
                || (OutputTarget.m_szTargetType.equals("AZURE") && OutputTarget.m_szConnectionString.toUpperCase().contains("MSA=AZURES"))
                || (OutputTarget.m_szTargetType.equals("GCP") && OutputTarget.m_szConnectionString.toUpperCase().contains("GCP=S"))
                )
                {
                    String szSchema = rightSide.getContentOfControl(showView, "MSSQL_SCHEMA");

                    // An empty schema skips creation silently; the create buttons are also
                    // disabled while their schema field is empty.
                    if (!szSchema.isEmpty())
                    {
                        if (CreateMSSQLLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%sLBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
                else if ( OutputTarget.m_szTargetType.equals("MARIADB") 
                || (OutputTarget.m_szTargetType.equals("AZURE") && OutputTarget.m_szConnectionString.toUpperCase().contains("MSA=AZUREN"))
                || (OutputTarget.m_szTargetType.equals("AWS")   && OutputTarget.m_szConnectionString.toUpperCase().contains("AWS=AURORAN"))
                || (OutputTarget.m_szTargetType.equals("GCP")   && OutputTarget.m_szConnectionString.toUpperCase().contains("GCP=N"))
                )
                {
                    String szSchema = rightSide.getContentOfControl(showView, "MARIADB_SCHEMA");

                    if (!szSchema.isEmpty())
                    {
                        if (CreateMariaDBLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%s.LBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
                else
                {
                    // Every other case, including MYSQL and the MySQL subtypes of the cloud types,
                    // uses the MySQL schema field and statements.
                    String szSchema = rightSide.getContentOfControl(showView, "MYSQL_SCHEMA");

                    if (!szSchema.isEmpty())
                    {
                        if (CreateMySQLLBPTable(szAgent, szDSN, szSchema))
                        {
                            MessageBox info = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);

                            info.setText(Dashboard.ProductName);
                            szText = OutputTargetItems.this.currEnv.Lang.GetText("The table was created successfully using the name %s.%sLBPSysTable.", szSchema, Dashboard.ProductShort);
                            info.setMessage(szText);
                            info.open();
                        }
                    }
                }
            }
        };

        // Three label, edit and button triples are built for MSSQL, MYSQL and MARIADB, all
        // prefilled from m_szLBPSchema. Only the group matching the effective type is made visible
        // by the settings listener, and each edit writes back to the same field.
        String szLabel = currEnv.Lang.GetText("SQL-Server Loopback prevention schema:");
        String szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table");

        rightSide.MakeLabel(showView, szLabel, "MSSQL_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MSSQL_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MSSQL_CREATELBP");

        szLabel = currEnv.Lang.GetText("MySQL Loopback prevention database name:");
        szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table").replace("SQL Server", "MySQL");

        rightSide.MakeLabel(showView, szLabel, "MYSQL_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MYSQL_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MYSQL_CREATELBP");

        szLabel = currEnv.Lang.GetText("MariaDB Loopback prevention database name:");
        szText = currEnv.Lang.GetText("Create SQL-Server Loopback prevention table").replace("SQL Server", "MariaDB");

        rightSide.MakeLabel(showView, szLabel, "MARIADB_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "MARIADB_SCHEMA", 300);
        rightSide.MakePush(showView, szText, "table_16x16.png", createLBPListener, "MARIADB_CREATELBP");

        // The Datacom loopback ID uses the same m_szLBPSchema field and accepts only names passing
        // the safe-name check.
        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datacom Loopback prevention ID:"), "DATACOM_LABEL");
        rightSide.MakeEdit(showView, OutputTarget.m_szLBPSchema, SWT.NONE, "DATACOM_LBPID", 100);
        rightSide.addSafeNameVerifyListener(showView, "DATACOM_LBPID", true);

        Listener showBTGListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                // The current ID is used as the table name in the BTG text.
                showDATACOMBTG(rightSide, rightSide.getContentOfControl(showView, "DATACOM_LBPID"));
            }
        };

        rightSide.MakePush(showView, currEnv.Lang.GetText("Show Datacom BTG statements for LBP table"), "idea_20x20.png", showBTGListener, "DATACOM_BTG");

        rightSide.MakeLabel(showView, currEnv.Lang.GetText("Decimal point:"), "FILE_DECIMAL_LABEL");
        // At most one character; the save listener stores "." when the field is empty.
        rightSide.MakeEdit(showView, OutputTarget.m_szLoaderDecimalChar, SWT.NONE, "FILE_DECIMAL_POINT", 50).setTextLimit(1);

        rightSide.MakeFiller(showView, "FILE_FILLER");
        
        rightSide.MakeLabel(showView, currEnv.Lang.GetText("File mode:"), "FILE_MODE_LABEL");
        String[] szItems = { currEnv.Lang.GetText("Write"), currEnv.Lang.GetText("Append"), currEnv.Lang.GetText("No overwrite check")};
        CCombo comboFile = rightSide.MakeCombo(showView, szItems, SWT.READ_ONLY, SWT.DEFAULT, "FILE_MODE");
        
        // Maps the stored file mode onto the combo; any other value leaves the combo without a
        // selection.
        switch(OutputTarget.m_szOutputFileMode)
        {
        case "WRITE" :
            comboFile.select(0);
            break;
        case "APPEND" : 
            comboFile.select(1); 
            break;
        case "NO_OVERWRITE" :
            comboFile.select(2);
            break;
        }
            
        rightSide.MakeFiller(showView, "FILE_FILLER");

        // First visibility pass, now that all controls with their ids exist.
        showSettingsListener.handleEvent(new Event());

        // A separator line is drawn only when some button other than Save follows or the view is
        // in expose mode.
        if (fshowClose || fshowDelete || fshowImport || currEnv.fInExpose)
        {
            rightSide.MakeLine(showView, 3);
        }

        if (fshowClose)
        {
            Listener closeListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    rightSide.removeDialog(showView);
                }
            };

            rightSide.MakePush(showView, currEnv.Lang.GetText("Cancel"), SWT.FLAT, "CLOSE", closeListener, true);
        }

        if (fshowDelete)
        {
            Listener deleteListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    // Needs a live tree item; the dialog variants pass null, and the handler then
                    // returns.
                    if (itemDataTarget == null || itemDataTarget.isDisposed())
                    {
                        return;
                    }

                    // deleteOutputTarget may show reference and confirmation dialogs; false means
                    // cancelled or failed, and nothing else happens here.
                    if (deleteOutputTarget(OutputTarget))
                    {
                        if (itemDataTarget != null && !itemDataTarget.isDisposed())
                        {
                            if (rightSide.rightView == showView)
                            {
                                OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
                            }
                            rightSide.InitRightSide();
                        
                            TreeItem Parent = itemDataTarget.getParentItem();
                            // Group maintenance, using the child count before disposal. With one
                            // child the whole group goes. With two, the group node takes over the
                            // remaining child's definition and text and drops its children, so
                            // deleting A from [A, B] leaves a plain item for B. With more, only
                            // this child is removed.
                            if (Parent.getData("SPLIT") != null)
                            {
                                if (Parent.getItemCount() == 1)
                                {
                                    Parent.dispose();
                                }
                                else if (Parent.getItemCount() == 2)
                                {
                                    Parent.setData("SPLIT", null);
                                    if (Parent.indexOf(itemDataTarget) == 0)
                                    {
                                        Parent.setData(Parent.getItem(1).getData());
                                    }
                                    else
                                    {
                                        Parent.setData(Parent.getItem(0).getData());
                                    }
                                    OutputTargetSetItemText(Parent, (RepoOutputTarget) Parent.getData());
                                    Parent.removeAll();
                                }
                                else
                                {
                                    itemDataTarget.dispose();
                                }
                            }
                            else
                            {
                                itemDataTarget.dispose();
                            }
                        }

                        // In dialog mode the dialog is closed after the delete.
                        if (showView == OutputTargetItems.this.currEnv.ActiveDialog)
                        {
                            rightSide.removeDialog(showView);
                        }

                        OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;

                        // The list is rebuilt from the repository afterwards in every case, so the
                        // item changes above are only an interim state.
                        OutputTargetItems.this.buildOutputTargetItems(OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets);
                    
                        OutputTargetItems.this.currEnv.mainLeftSide.itemRepository.setExpanded(false);
                    }
                }
            };

            rightSide.MakePush(showView, currEnv.Lang.GetText("Delete output target"), SWT.FLAT, "DELBUTTON", deleteListener, true);
        }
            
        if (currEnv.fInExpose)
        {
            rightSide.MakeFiller(showView);
            rightSide.MakeFiller(showView);
        }

        Listener saveListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                // POSTGRESQL is always stored with the quoted identifier bit 0x8000 set, whatever
                // the flags held before.
                if (OutputTarget.m_szTargetType.equals("POSTGRESQL"))
                {
                    OutputTarget.m_nOutputFlags |= 0x8000;
                }

                if (OutputTarget.m_szLoaderDecimalChar.isEmpty()) OutputTarget.m_szLoaderDecimalChar = ".";
                // On success the listeners are informed and the snapshot follows. On a non-zero
                // return code nothing changes, and the Save button stays enabled for another try.
                if (RepoOutputTarget.change(OutputTargetSave, OutputTarget, false, true, false).m_nRc == 0)
                {
                    if (OutputTargetItems.this.currEnv.ActionListener != null)
                    {
                        // ActionListener lets whatever embedded the view react to a stored change.
                        OutputTargetItems.this.currEnv.ActionListener.handleEvent(new Event());
                    }

                    if (!((Control) e.widget).isDisposed())
                    {
                        // The save control is the event's widget; disabling it shows there is
                        // nothing left to save.
                        rightSide.enableControl((Control) e.widget, false);
                    }
                            
                    // The snapshot takes the saved values, so further edits are compared with what
                    // is stored.
                    OutputTargetSave.copy(OutputTarget);

                    if (itemDataTarget != null)
                    {
                        if (rightSide.rightView == showView)
                        {
                            OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
                        }
                    }

                    if (showView == OutputTargetItems.this.currEnv.ActiveDialog)
                    {
                        rightSide.removeDialog(showView);
                    }
                }

            }
        };

        final Control saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
        GridData gridData2 = null;

        // When Save is the only button, it is centered with a 20-pixel top indent.
        if (!fshowClose && !fshowDelete && !fshowImport && !currEnv.fInExpose)
        {
            gridData2 = new GridData(SWT.CENTER, SWT.TOP, true, false, 3, 3);
            gridData2.verticalIndent = 20;
            saveButton.setLayoutData(gridData2);
        }

        if (fshowImport)
        {
            Listener importListener = new Listener()
            {
                public void handleEvent(Event event)
                {
                    Import classImport = new Import(null);
                    // The import is driven by this definition through the "OutputTarget_Driven"
                    // flag and the object stored under "OutputTarget".
                    classImport.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
                    classImport.m_ImportProps.put("OutputTarget", OutputTarget);
                    ImportResultStruct IRS = classImport.start();
                    if (IRS.m_nRc == 0)
                    {
                        RepositoryListItems.updateRepositoryTree(IRS);
                    }                        
                }
            };
            Control importbutton = rightSide.MakePush(showView, currEnv.Lang.GetText("Import of meta data"), SWT.FLAT, "IMPORTBUTTON", importListener, true);
            // Import is enabled only for definitions that are active now and that ImportDialogs
            // accepts as import candidates.
            rightSide.enableControl(importbutton, isOutputTargetActive(OutputTarget) && ImportDialogs.bIsTargetAnImportCandidate(OutputTarget));
        }

        // One listener serves every control of the view. It copies the changed control into the
        // definition or its flags and keeps mutually exclusive options consistent. It then
        // validates agent and connection string and sets the Save button and the dirty marker.
        rightSide.addModifyListeners(showView, new Listener()
        {
            public void handleEvent(Event e)
            {
                // Controls carry their id string as widget data; those without one are ignored.
                String Id = (String) e.widget.getData();
                if (Id == null)
                {
                    return;
                }

                // The flags are remembered so that a change can be traced below.
                int nOutputFlagSave = OutputTarget.m_nOutputFlags;
                
                switch (Id)
                {
                    case "DESC":
                    OutputTarget.m_szDescription = (rightSide.getContentOfControl(showView, Id).trim());
                    break;

                    case "DSN":
                    OutputTarget.m_szConnectionString = rightSide.getContentOfControl(showView, Id);
                    break;

                    case "AGENT":
                    OutputTarget.m_szAgentName = comboAgent.getText();
                    break;

                    case "DLIBATCH":
                    // Unchecked means the definition uses a connection string again, so the field
                    // and its button become usable. Checked clears and locks them and empties the
                    // stored connection string.
                    if (!rightSide.isControlChecked(showView, Id))
                    {
                        rightSide.enableControls(showView, "DSN", true);
                        rightSide.enableControl(showView, "DSN_DEFCON", true, "data_configuration_20x20.png");
                    }
                    else
                    {
                        rightSide.enableControls(showView, "DSN", false);
                        rightSide.enableControl(showView, "DSN_DEFCON", false, "data_configuration_20x20.png");
                        rightSide.setContentForControl(showView, "DSN", "");
                        OutputTarget.m_szConnectionString = "";
                    }
                    break;

                    // Bound parameters exclude DML as block, bulk multi-row inserts and merged
                    // inserts; checking the box also clears bit 0x2000000 and the merge checkbox.
                    case "OPT_USEPARM":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 1;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                        rightSide.enableControl(showView, "OPT_MULTIROW", false);
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~1;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                        rightSide.enableControl(showView, "OPT_MULTIROW", true);
                    }
                    //no break: the array flag follows the bound parameter option

                    case "OPT_PARMARRAY":
                    // When falling through from "OPT_USEPARM" the id is still "OPT_USEPARM", so
                    // bit 0x2000 follows the bound parameter box: checking it sets both 1 and
                    // 0x2000, and unchecking clears both.
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x2000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x2000;
                    }
                    break;

                    // Bulk multi-row inserts exclude bound parameters, arrays, DML as block and
                    // merged inserts.
                    case "OPT_MULTIROW":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x800000;
                        rightSide.enableControl(showView, "OPT_USEPARM", false);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", false);
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x800000;
                        rightSide.enableControl(showView, "OPT_USEPARM", true);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", true);
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                    }
                    break;
                    
                    case "OPT_BLOCKSQL":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x100000;
                        rightSide.enableControl(showView, "OPT_USEPARM", false);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", false);
                        rightSide.enableControl(showView, "OPT_MULTIROW", false);
                        // DML as block is the precondition for merged inserts, so checking it
                        // enables that option.
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", true);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x100000;
                        rightSide.enableControl(showView, "OPT_USEPARM", true);
                        rightSide.enableControl(showView, "OPT_PARMARRAY", true);
                        rightSide.enableControl(showView, "OPT_MULTIROW", true);
                        
                        // Unchecking DML as block also clears and disables merged inserts.
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.setControlChecked(showView, "OPT_MERGEINSERTS", false);
                        rightSide.enableControl(showView, "OPT_MERGEINSERTS", false);
                    }
                    break;
                    
                    // Merged inserts lock the DML-as-block box so it cannot be cleared underneath
                    // them.
                    case "OPT_MERGEINSERTS":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x2000000;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x2000000;
                        rightSide.enableControl(showView, "OPT_BLOCKSQL", true);
                    }    
                    break;
                                    
                    // Shares bit 1 with "OPT_USEPARM"; FILE and HDFS show this box instead of the
                    // bound parameter box.
                    case "OPT_LISTPARM":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 1;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~1;
                    }
                    break;
                    
                    case "OPT_IDQUOTES":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x8000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x8000;
                    }
                    break;
                    
                    case "OPT_ADDCRLF":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 4;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~4;
                    }
                    break;
                    
                    case "OPT_GENCOMM":
                    // Inverted like its initial state: unchecking sets bit 8.
                    if (!rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 8;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~8;
                    }
                    break;
                    
                    
                    case "IDLE_TIMEOUT":
                    // The text is parsed by AgentCommunication.parseInt; the field only accepts
                    // digits.
                    OutputTarget.m_nIdleTimeout = AgentCommunication.parseInt(rightSide.getContentOfControl(showView, Id));
                    break;
                    
                    // "Ignore DML errors" and the insert-error clause exclude each other; each
                    // disables the other while set.
                    case "OPT_IGNERROR":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x200;
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x200;
                        rightSide.enableControl(showView, "OPT_IGNINSERTERROR", true);
                    }    
                    break;
                    
                    case "OPT_IGNINSERTERROR":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x1000000;
                        rightSide.enableControl(showView, "OPT_IGNERROR", false);
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x1000000;
                        rightSide.enableControl(showView, "OPT_IGNERROR", true);
                    }
                    break;
                    
                    case "OPT_DDLCHANGEOUTPUT":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x400000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x400000;
                    }                                           
                    break;
                    
                    case "OPT_FORWARDDDLS":
                    if (rightSide.isControlChecked(showView, Id))
                    {
                        OutputTarget.m_nOutputFlags |= 0x200000;
                    }
                    else
                    {
                        OutputTarget.m_nOutputFlags &= ~0x200000;
                    }   
                    break;
                    
                    case "CACHERECORDS":
                    // Replaces the whole connection string: typing 1000 stores
                    // "CACHERECORDS=1000".
                    OutputTarget.m_szConnectionString = "CACHERECORDS=" + rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    // All four loopback fields write m_szLBPSchema; only the visible one is edited
                    // in practice.
                    case "MSSQL_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "MYSQL_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "MARIADB_SCHEMA":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "DATACOM_LBPID":
                    OutputTarget.m_szLBPSchema = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "FILE_DECIMAL_POINT":
                        OutputTarget.m_szLoaderDecimalChar = rightSide.getContentOfControl(showView, Id);
                    break;
                    
                    case "FILE_MODE":
                        // Combo index to mode: 0 gives WRITE, 1 APPEND, 2 NO_OVERWRITE; no
                        // selection leaves the stored mode.
                        switch(((CCombo) rightSide.getControl(showView, Id)).getSelectionIndex()){
                            case 0: OutputTarget.m_szOutputFileMode="WRITE";
                            break;
                            case 1: OutputTarget.m_szOutputFileMode="APPEND";
                            break;
                            case 2: OutputTarget.m_szOutputFileMode="NO_OVERWRITE";
                            break;        
                        }
                    break;
                };
                
                if(nOutputFlagSave != OutputTarget.m_nOutputFlags)
                {
                    // Written as eight hex digits; for example, bits 1, 8 and 0x200 give
                    // "0x00000209".
                    Dashboard.WriteTrace(String.format(" OutputFlags now 0x%08X)", OutputTarget.m_nOutputFlags));
                }
                String szText;

                // An empty agent asks for a choice. A text that is not among the combo items, such
                // as a stored agent that no longer exists, is reported as not found.
                if (comboAgent.getText().isEmpty())
                {
                    szText = OutputTargetItems.this.currEnv.Lang.GetText("Please choose an agent.");
                    rightSide.setControlProblem(showView, comboAgent, szText);
                }
                else if (comboAgent.getSelectionIndex() == -1)
                {
                    szText = OutputTargetItems.this.currEnv.Lang.GetText("Unable to find the agent.");
                    rightSide.setControlProblem(showView, comboAgent, szText);
                }
                else
                {
                    rightSide.resetControlProblem(showView, comboAgent);
                }

                // The connection string is only checked while its field is visible and enabled, so
                // hidden or locked fields (VSAM direct, DLI batch) never block saving.
                if (rightSide.getControl(showView, "DSN").isVisible() && rightSide.getControl(showView, "DSN").isEnabled())
                {
                    // A VSAM definition saved as the server variant must keep "CICS=" in its
                    // connection string; other types only need a non-empty one.
                    if (OutputTarget.m_szTargetType.equals("VSAM") && (OutputTargetSave.m_szConnectionString.contains("CICS=")))
                    {
                        szText = OutputTargetItems.this.currEnv.Lang.GetText("Please define a connection string.");
                        rightSide.setControlProblem(showView, "DSN", !rightSide.getContentOfControl(showView, "DSN").contains("CICS="), szText, "DSN_DEFCON");
                    }
                    else
                    {
                        szText = OutputTargetItems.this.currEnv.Lang.GetText("Please define a connection string.");
                        rightSide.setControlProblem(showView, "DSN", rightSide.getContentOfControl(showView, "DSN").isEmpty(), szText, "DSN_DEFCON");
                    }
                }

                // Each create button is enabled only while its schema or ID field has content.
                rightSide.enableControl(showView, "MSSQL_CREATELBP", !rightSide.getContentOfControl(showView, "MSSQL_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "MYSQL_CREATELBP", !rightSide.getContentOfControl(showView, "MYSQL_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "MARIADB_CREATELBP", !rightSide.getContentOfControl(showView, "MARIADB_SCHEMA").isEmpty(), "table_16x16.png");
                rightSide.enableControl(showView, "DATACOM_BTG", !rightSide.getContentOfControl(showView, "DATACOM_LBPID").isEmpty(), "idea_20x20.png");

                // Save is enabled only when the definition differs from the snapshot and no
                // control reports a problem.
                rightSide.enableControl(saveButton, !OutputTargetSave.equals(OutputTarget) && !rightSide.dialogHasProblems(showView));
                if (itemDataTarget != null )
                {
                    if (rightSide.rightView == showView)
                    {
                        // dirtyItem points at the tree item while there are unsaved changes and is
                        // cleared when the definition equals the snapshot again.
                        OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = OutputTargetSave.equals(OutputTarget) ? null : itemDataTarget;
                    }
                }
            }
        });

        // One synthetic Modify event through the save button runs the validation part once, so
        // problems and the button state are correct before the first user edit.
        saveButton.notifyListeners(SWT.Modify, new Event());
    }

	/**
	 * Opens the new-target form in the main right view for the tree's add item. On a successful
	 * save the tree is rebuilt and the new definition is selected and shown.
	 */
	private void newOutputTargetItem(final TreeItem itemDataTarget) {
		final RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		this.buildNewOutputTargetView(rightSide, rightSide.rightView, itemDataTarget);
		rightSide.SetClickListener("SAVEBUTTON", new Listener() {

			@Override
			public void handleEvent(Event event) {
				// saveNewOutputTarget reads the type through listOtypeNames, which this form's
				// agent handling filled.
				if (OutputTargetItems.this.saveNewOutputTarget(rightSide, rightSide.rightView)) {
					
					OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
					
					// baue die Liste neu auf und selektiere das neue Element,
					// --> klicke das Element, damit die rechte Seite neu aufgebaut wird
					
					OutputTargetItems.this.buildOutputTargetItems(OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets);
					
					// The new item is found by comparing each top-level item's text with the
					// entered name.
					String OutputTargetName = rightSide.getContentOfControl("NAME").trim();
					
					for (TreeItem itemOutputTarget : OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets.getItems()) {
						if (itemOutputTarget.getText().equals(OutputTargetName)) {
							// die TreeSelection wird gesetzt
							OutputTargetItems.this.currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
							// der Klick wird ausgeführt:
							OutputTargetItems.this.outputTargetItemSelected(itemOutputTarget);
							// ... und wird als ausgeführt markiert
							OutputTargetItems.this.currEnv.mainLeftSide.lastSelectedItems = null;
							break;
						}
					}
				}
			}
		});
		// jetzt gibt es noch nicht wirklich ein neues Ausgabeziel, aber wann immer etwas verändert wird in diesem Dialog, wird beim Verlassen nachgefragt
		currEnv.mainLeftSide.dirtyItem = itemDataTarget;
		
		// The add item is the view's tree item, so the dirtyItem set above makes the left side ask
		// before leaving.
		currEnv.mainRightSide = new RightSide(rightSide, itemDataTarget);

		currEnv.mainRightSide.setHelpKey("NEWOUTPUTTARGET");
	}

	/**
	 * Convenience overloads: no name receiver, the current group, no preferred agent or connection
	 * string, and optionally a restriction of the offered types.
	 */
	public void newOutputTargetDialog(boolean wait) {
		newOutputTargetDialog(null, wait, currEnv.GroupId, "", "", "");
	}

	public void newOutputTargetDialog(Control forWhat, boolean wait) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, "", "", "");
	}

	public void newOutputTargetDialog(Control forWhat, boolean wait, String restrictDbs) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, "", "", restrictDbs);
	}

	public void newOutputTargetDialog(Control forWhat, boolean wait, String preferredAgent, String preferredConnectionString) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, preferredAgent, preferredConnectionString, "");
	}

	public void newOutputTargetDialog(Control forWhat, boolean wait, String preferredAgent, String preferredConnectionString, String restrictDbs) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, preferredAgent, preferredConnectionString, restrictDbs);
	}

	/**
	 * Shows the new-target form as a sub-dialog. forWhat, when given, supplies the preferred name
	 * and receives the result: the new name after a save, or "cancel" after Cancel, which
	 * deleteOutputTarget reads through a hidden Text.
	 */
	public void newOutputTargetDialog(final Control forWhat, boolean wait, final String GroupId, 
			                          String preferredAgent, String preferredConnectionString, String restrictDbs) {

		final RightSide rightSide = this.currEnv.mainRightSide;
		final Composite dialogSave = this.currEnv.ActiveDialog;
		// The active dialog is saved so removeDialog can restore it when this one closes.
		final Composite dialog = rightSide.prepareSubDialog(3);

		String preferredName = (forWhat == null ? "" : rightSide.getContentOfControl(forWhat));
		
		buildNewOutputTargetView(rightSide, dialog, null, GroupId, preferredName, "", preferredAgent, preferredConnectionString, restrictDbs);

		// The "CANCEL" filler of the form becomes a Cancel push here; the tree variant has no
		// Cancel.
		rightSide.changeControlToPush(dialog, "CANCEL", this.currEnv.Lang.GetText("Cancel"), null, new Listener() {

			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
				if (forWhat != null) rightSide.setContentForControl(forWhat, "cancel");
			}
		});
		
		rightSide.SetClickListener(dialog, "SAVEBUTTON", new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (saveNewOutputTarget(rightSide, dialog, GroupId)) {

					// mainLeftSide can be null when the dialog is used outside the main window.
					if (currEnv.mainLeftSide != null) currEnv.mainLeftSide.dirtyItem = null;
					
					// The name is read before the dialog is removed.
					String OutputTargetName = rightSide.getContentOfControl(dialog, "NAME").trim();
					
					// The list of the tree, where there is one, is only rebuilt when the node is expanded.
					if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemOutputTargets.getExpanded())
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
					
					if (forWhat != null) rightSide.setContentForControl(forWhat, OutputTargetName);
					rightSide.removeDialog(dialog, dialogSave);

				}
			}
		});

		// With wait true this call returns only after the dialog closes, which deleteOutputTarget
		// needs in order to read the result.
		rightSide.showDialog(dialog, wait);
	}

	/**
	 * Embeds the new-target form in a given view with preset values. preferredOptions seeds the
	 * flags of the saved definition; after a save the button is disabled and ActionListener is
	 * informed.
	 */
	public void newOutputTargetView(final RightSide rightSide,
	                                final Composite showView,
			                        String preferredName, String preferredType,
			                        String preferredAgent, String preferredConnectionString, 
			                        final int preferredOptions) {

		buildNewOutputTargetView(rightSide, showView, null, this.currEnv.GroupId, preferredName, preferredType, preferredAgent, preferredConnectionString, "");

		rightSide.SetClickListener(showView, "SAVEBUTTON", new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (saveNewOutputTarget(rightSide, showView, currEnv.GroupId, preferredOptions)) {
					if (currEnv.ActionListener != null) currEnv.ActionListener.handleEvent(new Event());
					rightSide.enableControl(showView, "SAVEBUTTON", false);
				}
			}
		});
		
		// Save is enabled here, after the form's own validation pass, so that pass's result is
		// only applied again on the next modify event.
		rightSide.enableControl(showView, "SAVEBUTTON", true);

	}

	private void buildNewOutputTargetView(RightSide rightSide, Composite showView, TreeItem itemDataTarget) {
		buildNewOutputTargetView(rightSide, showView, itemDataTarget, this.currEnv.GroupId, "", "", "", "", "");
	}

	private void buildNewOutputTargetView (final RightSide rightSide, final Composite showView, final TreeItem itemDataTarget,
			final String GroupId, String preferredName, final String preferredType, final String preferredAgent, String preferredConnectionString, String restrictDbs)
	{
		// Builds the new-target form: name, agent, type, connection string and a hidden generic
		// checkbox. One modify listener refills the type list per agent, configures the connection
		// field per type and validates everything.
		rightSide.MakeHeader(showView,currEnv.Lang.GetText("Define a new output target"),3);
		rightSide.MakeLine(showView);
		
		// A preferred name is cleaned to a safe name without special characters before it is
		// shown.
		if (preferredName!=null && preferredName.length()>0) preferredName=rightSide.ensureSafeNameWithoutSpecialChars(preferredName, false, true, false);
		
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Name:"));
		rightSide.MakeEdit(showView,preferredName,"NAME").setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true);

		rightSide.MakeFiller(showView, 100);		
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Agent of output target:"),"AGENT_LABEL");
		final CCombo comboAgent = rightSide.MakeCombo(showView,null,SWT.READ_ONLY,-1,"AGENT",300);
		// A fresh helper is created for each form build, replacing the one in the field.
		AgentItem = new AgentItems();
		// The group decides which agents are offered, preferredAgent which one is preselected, and
		// "ALL" allows every platform.
		AgentItem.fillAgentList(comboAgent, GroupId, preferredAgent, "ALL");
		comboAgent.setEnabled(preferredAgent.isEmpty());		
		rightSide.MakeFiller(showView, "AGENT_FILLER");

		// Without the full licence feature the first agent is selected automatically and the agent
		// controls are hidden.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
		{	
			comboAgent.select(0);
			rightSide.hideControls(showView, "AGENT");
		}				
		

		if (!preferredAgent.isEmpty())
		{
			// A preferred agent locks the combo only when fillAgentList could select it; otherwise
			// the user may still choose.
			if (comboAgent.getSelectionIndex()!=-1) comboAgent.setEnabled(false);
		}
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Type of output target:"));		
		// The type list depends on the agent, so the combo stays disabled until the agent handler
		// fills it.
		final CCombo comboType = rightSide.MakeCombo(showView,null,SWT.READ_ONLY,-1,"TYPE",400);		
		comboType.setEnabled(false);

		// Generic checkbox, hidden until a type needs it; for "DLI;ZOS" it becomes "Used in batch
		// jobs".
		final Button SpecialCheck = rightSide.MakeCheck(showView, "", false, "SPECIALCHECK");
		SpecialCheck.setVisible(false);
		
		rightSide.MakeLabel(showView,currEnv.Lang.GetText("Connection string:"),"DSN_LABEL");
		// Disabled until a type is chosen.
		rightSide.MakeEdit(showView,preferredConnectionString, 0, "DSN",500).setEnabled(false);
		
		// Placeholder under id "DSN_DEFCON"; the type handling turns it into a push with the
		// matching helper through changeControlToPush.
		rightSide.MakeFiller(showView, "DSN_DEFCON");
		// Dispatches on the type key at the combo's selection index, including platform-suffixed
		// keys such as "FILE;ZOS" and "VSAM;SERVER"; each helper writes into the "DSN" control.
		final Listener listenerDefConClick = new Listener() 	
		{
		   public void handleEvent(Event e)
		   {
			   int index = comboType.getSelectionIndex();
			   if(index==-1)
				   return;
			   Control controlDSN = rightSide.getControl(showView, "DSN");
			   
			   switch(listOtype.get(index))
			   {	                   
	                case "FILE": 
		            	char separator = '/';
		               	String dsn = rightSide.getContentOfControl(controlDSN);
		               	if (!dsn.isEmpty())
		               	{
		               		// A backslash or colon in an existing name selects a backslash
		               		// separator, and any other name keeps '/'. An empty name uses the
		               		// agent host OS, where "MSWIN" selects a backslash.
		               		if (dsn.indexOf('\\')>=0 || dsn.indexOf(':')>=0) separator='\\';
		               	}
		               	else
		               	{
		               		if (currEnv.agentInfoProp.getProperty("HOST_OPSYS").equals("MSWIN")) separator='\\';
		               	}
		               	rightSide.chooseOutputFileName(rightSide, controlDSN, separator);		               	
		               	break;
	                case "HDFS": 
	                	rightSide.chooseHDFS(controlDSN);
		               	break;
	                case "DATACOM": 
	                	rightSide.chooseDATACOM(comboAgent.getText(), controlDSN);
	                	break;
	                case "ADABAS;LUW": 
	                	rightSide.chooseAdabasLUW(controlDSN);
	                	break;
	                case "ADABAS;Z":
	                	rightSide.chooseAdabasZ(comboAgent.getText(), controlDSN,true);
	                	break;	  
		            case "FILE;ZOS": 
		            	rightSide.chooseZOSDataset(comboAgent.getText(), controlDSN,true);
		               	break;
	                case "DLI;ZOS": 
	                	rightSide.chooseIMS(controlDSN);
		               	break;	
	                case "FILE;VSE": 
	                	rightSide.chooseVSEFile(comboAgent.getText(), controlDSN, true);
		               	break;
	                case "DB2": 
		               	rightSide.chooseDB2(comboAgent.getText(), controlDSN,false,true);
		               	break;
	                case "DRDA": 
		               	rightSide.chooseDRDA(comboAgent.getText(), controlDSN,false,true);
		               	break;		               	
	                case "IDMS": 
	                	rightSide.chooseIDMS(comboAgent.getText(), controlDSN);
	                	break;	                	
	                case "INFORMIX": 
	                	rightSide.chooseInformix(comboAgent.getText(), controlDSN);
	                	break;
	                case "ORACLE": 
	                	rightSide.chooseOracle(comboAgent.getText(), controlDSN);
	                	break;
	                case "EXASOL": 
	                	rightSide.chooseExasol(comboAgent.getText(), controlDSN);
	                	break;
	                case "MSSQL": 
	                	rightSide.chooseMSSQL(comboAgent.getText(), controlDSN);
	                	break;
	                case "MYSQL": 
	                	rightSide.chooseMySQL(comboAgent.getText(), controlDSN);
	                	break;
	                case "MARIADB": 
	                	rightSide.chooseMariaDB(comboAgent.getText(), controlDSN);
	                	break;
	                case "TERADATA": 
	                	rightSide.chooseTeradata(controlDSN);
	                	break;
	                case "POSTGRESQL": 
	                	rightSide.choosePostgreSQL(comboAgent.getText(), controlDSN,false,null,false);
	                	break;	                                                	                	
	                case "JDBC": 
	                	rightSide.chooseJDBC(comboAgent.getText(), controlDSN);
	                	break;
	                case "ODBC": 
	                	rightSide.chooseODBC(comboAgent.getText(), controlDSN);
	                	break;	 
	                case "MONGODB": 
	                	rightSide.chooseMongoDB(comboAgent.getText(), controlDSN);
	                	break;	 	                	
	                case "ELASTICSEARCH": 
	                	rightSide.chooseElasticSearch(comboAgent.getText(), controlDSN);
	                	break;	                	
                    case "BIGDATA":
                        rightSide.chooseBigData(comboAgent.getText(), controlDSN, false);
                        break;
                    case "CONFLUENT_CLOUD":
                        rightSide.chooseConfluentCloud(comboAgent.getText(), controlDSN);
                        break;								                     	
                    case "SNOWFLAKE":
                    	rightSide.chooseSnowflake(comboAgent.getText(), controlDSN);
                    	break;
                    case "SPARKICEBERG":
                    	rightSide.chooseSparkIceberg(controlDSN);
                    	break;
                    case "AWS":
                    	rightSide.chooseAWS(controlDSN,comboAgent.getText(),false);
                    	break;	
                    case "AZURE":
                    	rightSide.chooseAZURE(controlDSN,comboAgent.getText(),false);
                    	break;
                    case "GCP":
                    	rightSide.chooseGCP(controlDSN,comboAgent.getText(),false);
                    	break;
                    // The server variant is prefilled with "CICS=", the agent address up to its
                    // first colon, and ":4080", so NAME:REST gives "CICS=NAME:4080", before the
                    // server dialog opens.
                    case "VSAM;SERVER":
                    		String dsnstr = AgentItem.getAddressOfAgent(comboAgent.getText());
							int pos = dsnstr.indexOf(":");
							if (pos>-1) dsnstr=dsnstr.substring(0,pos);
							dsnstr="CICS="+dsnstr+":4080";
							rightSide.setContentForControl(showView, "DSN", dsnstr);
                    		rightSide.chooseVSAMServer(comboAgent.getText(), controlDSN);
                    		break;
			   }
		   }
		};		
		
		rightSide.MakeLine(showView);
		// Placeholder id "CANCEL"; newOutputTargetDialog turns it into a Cancel push.
		rightSide.MakeFiller(showView, "CANCEL");
		
		if (currEnv.fInExpose) rightSide.MakeFiller(showView);

		// The add button; callers attach the actual save through SetClickListener with id
		// "SAVEBUTTON".
		final CLabel saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Add output target"), null, "SAVEBUTTON");								
				
		// Agent changes refill the type list, type changes set up the connection field, and the
		// special checkbox handles DLI batch use. After the switch, name, agent, type and
		// connection string are validated and the add button is enabled or disabled.
		rightSide.addModifyListeners(showView, new Listener() 
		{
            @Override
            public void handleEvent(Event e) 
            {        
            	String Id = (String)e.widget.getData();
            	if (Id==null) return;
            	switch (Id)
            	{
					case "AGENT":
						
						// An empty agent text leaves everything as it is, validation included.
						if (comboAgent.getText().isEmpty()) return;
						
						String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());
						// The agent's database codes come as a string of letters, and an empty
						// string is taken as the agent being offline. Each type below is offered
						// only when its letter is in this string and in checkDBs, and its feature
						// check passes.
						String dbs = currEnv.Agent.getAgentDatabases(comboAgent.getText());
						comboType.setEnabled(true);
						comboType.removeAll();
						// Combo items and listOtype are cleared together and always appended
						// together, so index i of the combo is key i of the list.
						listOtype.clear();
						listOtypeNames = new Properties();
												
						if (dbs.isEmpty())
						{
							// Offline: the message goes into the combo text and the agent gets a
							// problem marker. The break leaves the switch, so only the validation
							// after it runs.
							comboType.setText(currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
							rightSide.setControlProblem("AGENT", true, currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
							comboType.setEnabled(false);
							break;
						}
						
						// only a forced type selection continues with the type handling below
						boolean bDoBreak = true;
						// Without a restriction every letter in this set is allowed. A restriction
						// string replaces the set, so "RFD" allows only types whose letters are R,
						// F or D.
						String checkDBs = restrictDbs.isEmpty()?"ATRFDLEQGSXBOPNMYKZVCWI":restrictDbs;
						
						if (!Platform.startsWith("z") && dbs.contains("A") && checkDBs.contains("A") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADALUW_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for Adabas/LUW direct update");
							String key="ADABAS;LUW";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z") && dbs.contains("A") && checkDBs.contains("A") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADABAS_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for Adabas on z/Systems direct update");
							String key="ADABAS;Z";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						// A restriction without "H" skips the cloud entries: only BIGDATA can be
						// offered, and only when the restriction is exactly "J". No restriction,
						// or one containing "H", offers the cloud and streaming entries in the
						// else branch.
						if (!restrictDbs.isEmpty() && !checkDBs.contains("H"))
						{
							if (!Platform.startsWith("z") && restrictDbs.equals("J") &&
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) &&  
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE)))
							{												
								String text=currEnv.Lang.GetText("Connection to BIGDATA");
								String key="BIGDATA";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
						}		
						else
						{					
							if (!Platform.startsWith("z") && 
							    (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KINESIS_UPDATE) ||
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_FILE_UPDATE) && 
								  (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								   AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) || 
								   AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)))))
							{												
								String text=currEnv.Lang.GetText("Connection to AWS");
								String key="AWS";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								 (AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
								  AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE) || 
								 (AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) && 
									(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
									 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)))))
							{												
								String text=currEnv.Lang.GetText("Connection to AZURE");
								String key="AZURE";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE) ||
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE)) &&  
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE) ||  
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE))) 
									
							{												
								String text=currEnv.Lang.GetText("Connection to BIGDATA");
								String key="BIGDATA";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
							    AgentCommunication.checkFeature(AgentCommunication.FEATURE_ELASTICSEARCH_UPDATE))
							{												
								String text=currEnv.Lang.GetText("Connection to Elastic Search");
								String key="ELASTICSEARCH";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}
							
							if (!Platform.startsWith("z") && 
								(AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE) || 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE)) && 
								 AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE)) 
									
							{												
								String text=currEnv.Lang.GetText("Connection to Confluent Cloud");
								String key="CONFLUENT_CLOUD";
								comboType.add(text);
								listOtype.add(key);
								listOtypeNames.setProperty(text, key);
							}							

						}
						
						if (Platform.startsWith("z") && dbs.contains("T") && checkDBs.contains("T") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DATACOM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for CA-Datacom direct update");
							String key="DATACOM";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F")) && (checkDBs.contains("R") || checkDBs.contains("F")) && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_HOST_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for DB2 z/OS direct update");
							String key="DB2";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						
						if (!Platform.startsWith("z") && checkDBs.contains("D") && 
							(AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_LUW_UPDATE)|| 
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_DB2_HOST_UPDATE) || 
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_ISERIES_UPDATE)))
						{												
							String text=currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA");
							String key="DRDA";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}							
						
						
						if (Platform.startsWith("z/VSE") && dbs.contains("L") && checkDBs.contains("L") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for DLI direct update");
							String key="DLI;VSE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (Platform.startsWith("z/OS") && dbs.contains("L") && checkDBs.contains("L") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for IMS direct update");
							String key="DLI;ZOS";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
											
						if (!Platform.startsWith("z") && dbs.contains("E") && checkDBs.contains("E") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_EXASOL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Exasol");
							String key="EXASOL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						
						if (checkDBs.contains("Q") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_FILE_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Output into local file system");
							String key="FILE";
							// File output gets a platform suffix on "z/OS" and "z/VSE" agents, so
							// the file picker and the save mapping can tell the variants apart.
							if (Platform.startsWith("z/OS")) key="FILE;ZOS";
							else										
							if (Platform.startsWith("z/VSE")) key="FILE;VSE";							
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						// GCP is offered under the same restriction rule as the cloud entries
						// above, but it is placed at this position in the list.
						if ((restrictDbs.isEmpty() || checkDBs.contains("H")) && !Platform.startsWith("z") && 
							(AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE) || 
							AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE)))
						{												
							String text=currEnv.Lang.GetText("Connection to Google Cloud Platform");
							String key="GCP";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (Platform.startsWith("z") && dbs.contains("S") && checkDBs.contains("S") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for IDMS direct update");
							String key="IDMS";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("X") && checkDBs.contains("X") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_INFORMIX_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Informix");
							String key="INFORMIX";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}	

						if (!Platform.startsWith("z") && dbs.contains("B") && checkDBs.contains("B") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_JDBC_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to JDBC");
							String key="JDBC";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}	
											
						if (!Platform.startsWith("z") && checkDBs.contains("N") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MONGODB_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MongoDB");
							String key="MONGODB";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("B") && checkDBs.contains("B") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ODBC_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to ODBC");
							String key="ODBC";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("O") && checkDBs.contains("O") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ORACLE_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Oracle");
							String key="ORACLE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (!Platform.startsWith("z") && dbs.contains("P") && checkDBs.contains("P") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_POSTGRESQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to PostgreSQL");
							String key="POSTGRESQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("K") && checkDBs.contains("K") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MARIADB_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MariaDB");
							String key="MARIADB";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("M") && checkDBs.contains("M") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MSSQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MSSQL");
							String key="MSSQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("Y") && checkDBs.contains("Y") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_MYSQL_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to MySQL");
							String key="MYSQL";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						// SNOWFLAKE and SPARKICEBERG need "Q" in the agent's codes, but "W" or "I"
						// respectively in checkDBs.
						if (!Platform.startsWith("z") && dbs.contains("Q") && checkDBs.contains("W") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_SNOWFLAKE_UPDATE))
						{
							String text=currEnv.Lang.GetText("Connection to Snowflake");
							String key="SNOWFLAKE";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
						
						if (!Platform.startsWith("z") && dbs.contains("Q") && checkDBs.contains("I") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_ICEBERG_UPDATE))
						{
							String text=currEnv.Lang.GetText("Connection to Spark-Iceberg");
							String key="SPARKICEBERG";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
														
						if (!Platform.startsWith("z") && dbs.contains("Z") && checkDBs.contains("Z") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_TERADATA_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to Teradata");
							String key="TERADATA";
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
																		
						// The direct VSAM entry is for host agents only; the server entry below is
						// offered on any platform.
						if (Platform.startsWith("z") && checkDBs.contains("V") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_VSAM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection for VSAM direct update");
							String key="VSAM;DIRECT";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}

						if (checkDBs.contains("C") && AgentCommunication.checkFeature(AgentCommunication.FEATURE_VSAM_UPDATE))
						{												
							String text=currEnv.Lang.GetText("Connection to a VSAM update server");
							String key="VSAM;SERVER";									
							comboType.add(text);
							listOtype.add(key);
							listOtypeNames.setProperty(text, key);
						}
																		
						// No matching type: the combo shows the reason and is locked, and the
						// listener returns before name validation.
						if (comboType.getItemCount()==0)
						{
							comboType.setText(currEnv.Lang.GetText("The chosen agent does not support the required database type."));
							comboType.setEnabled(false);
							rightSide.setControlProblem(showView, comboType, currEnv.Lang.GetText("The chosen agent does not support the required database type."));
							return;
						}
						
						// A single type is selected automatically. With a restriction it is also
						// locked, and the code falls through to configure the connection field
						// right away.
						if (comboType.getItemCount()==1)
						{
							comboType.select(0);
							if (!restrictDbs.isEmpty()) 
							{
								comboType.setEnabled(false);
								bDoBreak=false;
							}
						}
						else
						{
							// With a preferred type, the first key starting with it is selected
							// and locked, so "FILE" matches "FILE;ZOS" on a z/OS agent. No match
							// leaves the combo unselected.
							if (!preferredType.isEmpty())
							{
								for (String key: listOtype)
								{
									if (key.startsWith(preferredType))
									{
										comboType.select(listOtype.indexOf(key));
										comboType.setEnabled(false);
										bDoBreak=false;
										break;
									}
								}
							}
							else comboType.select(-1);
						}
						// Unless a type was forced above, the agent case ends here; otherwise it
						// falls through into the type case.
						if (bDoBreak) break;
						
					// Configures the label, helper push and field state of the connection string
					// for the selected key.
					case "TYPE":
						int index = comboType.getSelectionIndex();
						if(index==-1)
							break;  

						CLabel defConnection = (CLabel) rightSide.getControl(showView, "DSN_DEFCON");
						rightSide.resetControlProblem(showView, "DSN");
						
						// The special checkbox is cleared on every type change, so a batch choice
						// does not carry over.
						rightSide.setContentForControl("SPECIALCHECK", false);
							
						
						switch(listOtype.get(index))
						{
							case "FILE": 
							case "HDFS":
								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("File name:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png",listenerDefConClick);
								// File types start with an empty field; the default branch fills
								// in preferredConnectionString instead.
								rightSide.setContentForControl(showView, "DSN", "");
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;						
							case "DLI;VSE":
							case "VSAM;DIRECT":								
								// These variants need no connection string. The field is hidden
								// and disabled, which also exempts it from the emptiness check
								// below.
								rightSide.hideControls(showView, "DSN", true);
								rightSide.getControl(showView, "DSN").setEnabled(false);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;
							case "DLI;ZOS":
								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("Connection string:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png",listenerDefConClick);
								rightSide.setContentForControl(showView, "DSN", "");
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);								
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(true);
								((Button)rightSide.getControl(showView,"SPECIALCHECK")).setText(currEnv.Lang.GetText("Used in batch jobs"));								
								break;
								
							default: 

								((CLabel)rightSide.getControl(showView, "DSN_LABEL")).setText(currEnv.Lang.GetText("Connection string:"));
								rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png",listenerDefConClick);
								rightSide.setContentForControl(showView, "DSN", preferredConnectionString);
								rightSide.hideControls(showView, "DSN", false);
								rightSide.getControl(showView, "DSN").setEnabled(true);
								rightSide.getControl(showView,"SPECIALCHECK").setVisible(false);
								break;	
						}							
						break;

					case "SPECIALCHECK":
						// Only "DLI;ZOS" reacts. Checking means batch use, so the field is cleared
						// and disabled and its problem marker removed.
						String oType = comboType.getSelectionIndex()>-1?listOtype.get(comboType.getSelectionIndex()):"";								
						if (oType.equals("DLI;ZOS"))
						{
							rightSide.setContentForControl(showView, "DSN", "");
							rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, Id));
							if (rightSide.isControlChecked(showView, Id)) rightSide.resetControlProblem(showView, "DSN");							
						}
						
						break;
				}

				String newName = rightSide.getContentOfControl(showView, "NAME");
				// Name rules: not blank, not starting with a digit, and not used by another
				// definition of the group that is valid now.
				if (newName.trim().isEmpty()) rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Please give a name."));
				else
				{	
					if (newName.charAt(0)>='0' && newName.charAt(0)<='9') rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("The name cannot start with a number."));
					else
					{
						String szGroupId = GroupId;
						// An empty group falls back to the environment's current group.
						if (szGroupId==null || szGroupId.length()==0) szGroupId = currEnv.GroupId;
						
						ArrayList<RepoOutputTarget> list = RepoOutputTarget.get(szGroupId, newName, TimeStamp.getNowUTC());
						if (list!=null && list.size()>0)						
						    currEnv.mainRightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Name duplicates another output target."));	
						else currEnv.mainRightSide.resetControlProblem(showView, "NAME");
					}
				}
				
				// Agent and type must both have a selection; these markers are set or cleared on
				// every event.
				rightSide.setControlProblem(showView, comboAgent, comboAgent.getSelectionIndex()==-1, currEnv.Lang.GetText("Please select an agent."));
				rightSide.setControlProblem(showView, comboType, comboType.getSelectionIndex()==-1, currEnv.Lang.GetText("Please select the type."));
				
				// An empty but enabled connection field is a problem. "FILE" asks for a file, and
				// every other key asks for a connection string.
				if (rightSide.getContentOfControl(showView, "DSN").isEmpty() && rightSide.getControl(showView, "DSN").getEnabled())
				{
					int index = comboType.getSelectionIndex();
					if (index>-1)
					{
						switch(listOtype.get(index))
						{
							case "FILE": 
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Select a file from file system"),"DSN_DEFCON");							            		
								break;
							default:
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a connection string."),"DSN_DEFCON");
								break;
						}
					}					
				}
				else rightSide.resetControlProblem(showView, "DSN");
									
				// The add button reflects the problem state after every event.
				if (rightSide.dialogHasProblems(showView)) rightSide.enableControl(saveButton, false);								
				else 
				{
					rightSide.enableControl(saveButton, true);

					// For the tree variant, dirtyItem is only re-pointed when it is already set,
					// so a form without problems does not newly mark the item as changed.
					if (itemDataTarget!=null && currEnv.mainLeftSide!=null && currEnv.mainLeftSide.dirtyItem!=null) currEnv.mainLeftSide.dirtyItem = itemDataTarget;
				}
            }
        });
			
		// With a preselected agent, Selection is sent to the agent combo and then to the type
		// combo. The listener then fills the type list and, if a type got selected, sets up the
		// connection field as a user pick would.
		if (comboAgent.getSelectionIndex()!=-1)
		{
			Event event = new Event();
            event.widget = comboAgent;
            event.widget.notifyListeners(SWT.Selection, event);
            
            // The agent handler does not touch this lock, so it is reapplied from preferredAgent.
            comboAgent.setEnabled(preferredAgent.isEmpty());
            		
            event.widget = comboType;
            event.widget.notifyListeners(SWT.Selection, event);
            
            if (comboType.getItemCount()==0) comboType.setEnabled(false);
		}
		else comboAgent.setEnabled(true);
		
		// A modify on the name runs the full validation; without a name, the save button serves as
		// the event source instead.
		if (!preferredName.isEmpty())
		{
			Event event = new Event();
            event.widget = rightSide.getControl(showView, "NAME");
            event.widget.notifyListeners(SWT.Modify, event);
		}
		else saveButton.notifyListeners(SWT.Modify, new Event());	
	} 	  	

	/**
	 * Save overloads default to the current group and no preset options.
	 */
	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView) {
		return saveNewOutputTarget(rightSide, showView, currEnv.GroupId, 0);
	}

	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView, String GroupId) {
		return saveNewOutputTarget(rightSide, showView, GroupId, 0);
	}

	/**
	 * Builds a definition from the new-target form and inserts it; returns true when
	 * RepoOutputTarget.change reports 0.
	 */
	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView, String GroupId, int preferredOptions) {
		RepoOutputTarget OutputTarget = new RepoOutputTarget();
		OutputTarget.m_szGroupId = GroupId;		
		// New definitions always get the default validity range.
		OutputTarget.m_szValidFrom = Dashboard.ValidFrom;
		OutputTarget.m_szValidUntil = Dashboard.ValidUntil;
		OutputTarget.m_szOutputTargetName = rightSide.getContentOfControl(showView, "NAME").trim();
		OutputTarget.m_szAgentName = rightSide.getContentOfControl(showView, "AGENT");
		String s = rightSide.getContentOfControl(showView, "TYPE");
		// The type key is looked up from the combo caption through listOtypeNames; an unknown
		// caption yields "?".
		OutputTarget.m_szTargetType = listOtypeNames.getProperty(s, "?");
		OutputTarget.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN").trim();
		// Preset options come first, then bit 1 (bound parameters) is always added.
		OutputTarget.m_nOutputFlags = preferredOptions;
		OutputTarget.m_nOutputFlags |= 1;
		// platform variants are mapped to their base target type
		switch (OutputTarget.m_szTargetType) {
		// Platform-suffixed keys are stored under their base type, and each of them clears the
		// quoted identifier bit 0x8000 that preferredOptions may carry.
		case "DLI;VSE":
		case "DLI;ZOS": // uniform
			OutputTarget.m_szTargetType = "DLI";
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "VSAM;DIRECT": // uniform
		case "VSAM;SERVER": // uniform
			OutputTarget.m_szTargetType = "VSAM";
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "FILE;VSE": // uniform
		case "FILE;ZOS": // uniform
			OutputTarget.m_szTargetType = "FILE";
			// File targets start with "." as decimal point, mode "WRITE" and the CR/LF bit 4.
			OutputTarget.m_szLoaderDecimalChar = ".";
			OutputTarget.m_szOutputFileMode = "WRITE";
			OutputTarget.m_nOutputFlags |= 4;
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "ADABAS;LUW": 
		case "ADABAS;Z": // uniform
			OutputTarget.m_szTargetType = "ADABAS";
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "HDFS":
		case "FILE":
			OutputTarget.m_szLoaderDecimalChar = ".";
			OutputTarget.m_szOutputFileMode = "WRITE";
			OutputTarget.m_nOutputFlags |= 4;
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "IDMS":
		case "VSAM":
		case "DATACOM":
		case "SNOWFLAKE":
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		// A DRDA connection string without a PACKAGE parameter is stored as type "DB2".
		case "DRDA":
			String szPackageName = AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "PACKAGE", ";");
			if (szPackageName.isEmpty() == true)
				OutputTarget.m_szTargetType = "DB2";
			break;
		case "POSTGRESQL":
			// 0xa001 adds bits 0x8000, 0x2000 and 1: quoted identifiers, parameter arrays and
			// bound parameters.
			OutputTarget.m_nOutputFlags |= 0xa001;
			break;
		default:
			OutputTarget.m_nOutputFlags |= 1;
			break;
	    }
		// A null old record makes change insert the definition.
		if(RepoOutputTarget.change(null, OutputTarget, false, false, false).m_nRc == 0)
			return true;
		return false;
	}

	/**
	 * Makes sure an internal "$TARGET" definition valid now exists in the current group. When the
	 * lookup returns null or nothing, one is created with only group, default range, name and
	 * description set.
	 */
	public void CheckDummyOutputTarget() {
		String timeStamp = TimeStamp.getNowUTC();
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "$TARGET", timeStamp);
		if(OutputTargets != null) {
			if(OutputTargets.size() > 0)
				return;
		}
		RepoOutputTarget OutputTarget = new RepoOutputTarget();
		OutputTarget.m_szGroupId = currEnv.GroupId;		
		OutputTarget.m_szValidFrom = Dashboard.ValidFrom;
		OutputTarget.m_szValidUntil = Dashboard.ValidUntil;
		OutputTarget.m_szOutputTargetName = "$TARGET";
		OutputTarget.m_szDescription = "Dummy entry for Dashboard imports in non-direct-output-target mode";
		RepoOutputTarget.change(null, OutputTarget, false, true, false);
	}

	/**
	 * Deletes a single definition without the multiple flag.
	 */
	private boolean deleteOutputTarget(RepoOutputTarget OutputTarget) {
		return deleteOutputTarget(OutputTarget, false);
	}

	/**
	 * Deletes a definition, or with fMultipleDefinitions every definition of its name. References
	 * in output tables, process definitions and system checks are either deleted or moved to
	 * another target, as the user picks. Returns true only when everything was written.
	 */
	private boolean deleteOutputTarget(RepoOutputTarget OutputTarget, boolean fMultipleDefinitions)
	{
		ArrayList<RepoOutputTable> OutputTables    = new ArrayList<RepoOutputTable>();
		ArrayList<RepoProcessDef> ProcessDefs      = new ArrayList<RepoProcessDef>();
		ArrayList<RepoSystemCheck> SystemChecks    = new ArrayList<RepoSystemCheck>();
		Environment env                            = Dashboard.getEnvironment();

		// References are searched only for a definition that is active now or when all definitions
		// are deleted; otherwise the lists stay empty and the method goes straight to the yes/no
		// question.
		if (isOutputTargetActive(OutputTarget) || fMultipleDefinitions)
		{
			RunnableArg WhatToDo = new RunnableArg()
			{
				@Override
				public void run()
				{
					// The progress dialog hands its abort flag in m_args[0]; the reference search
					// checks it.
					boolean[] fAbort	= ((boolean[])m_args[0]);

					// The environment is set for the worker thread of the progress dialog and
					// cleared afterwards.
					Dashboard.setEnvironment(env);
					RepoReferences.getOutputTargetReferences(OutputTargetItems.this.currEnv.GroupId, OutputTarget, OutputTables, ProcessDefs, SystemChecks, fAbort);
					Dashboard.setEnvironment(null);
				}

			};
			String titel = currEnv.Lang.GetText("Analyzing references to output target %s"
											   ,new Object[] {OutputTarget.m_szOutputTargetName});
			// A false result, meaning the search was aborted or failed, cancels the delete.
			if(!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
			{
				return false;
			}
		}

		boolean isReferenced  = OutputTables.size() > 0;
		isReferenced         |= ProcessDefs.size() > 0;
		isReferenced         |= SystemChecks.size() > 0;
		// When referenced, a dialog lists every reference and offers to delete them all or move
		// them to another target.
		if (isReferenced)
		{
			final RightSide rightSide    = currEnv.mainRightSide;
			final Composite dialogSave   = currEnv.ActiveDialog;
			final Composite dialog       = rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The output target %s is still referenced in the following resources"
								 				        	 ,new Object[] {OutputTarget.m_szOutputTargetName})
					                   , SWT.CENTER, 2);

			String[] texts          = {currEnv.Lang.GetText("Type of reference", new Object[] {})
									  ,currEnv.Lang.GetText("Name",              new Object[] {})
									  };
			Table tableReferences   = rightSide.MakeTable(dialog, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, texts, 2);
			GridData gd             = (GridData) tableReferences.getLayoutData();
			// The table gets half the main shell's height.
			gd.heightHint           = currEnv.mainShell.getBounds().height/2;
			tableReferences.setLayoutData(gd);

			for (RepoOutputTable OutputTable : OutputTables)
			{
				rightSide.MakeTableItem(tableReferences, 0
			                          , new String[]{currEnv.Lang.GetText("Output object"                          ,new Object[] {}), OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable}
	 			        	  	      );
			}

			for (RepoProcessDef ProcessDef : ProcessDefs)
			{
				// A process definition named by Output_Target_Name is labelled by its Output_Type,
				// "DIRECTLOAD" or "TARGET"; any other reference comes from a selection list.
				if (   ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName)
					&& ProcessDef.m_Properties.getProperty("Output_Type","").equals("DIRECTLOAD"))
				{
					rightSide.MakeTableItem(tableReferences, 0
	                                       , new String[]{currEnv.Lang.GetText("Send loader data directly to loader utility"  ,new Object[] {}) + currEnv.Lang.GetText(" for this output target", new Object[] {}), ProcessDef.m_szProcessName }
					                       );
				}
				else if (   ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName)
 						 && ProcessDef.m_Properties.getProperty("Output_Type","").equals("TARGET"))
				{
					rightSide.MakeTableItem(tableReferences, 0
											, new String[]{currEnv.Lang.GetText("Apply to target database"  ,new Object[] {}) + currEnv.Lang.GetText(" for this output target", new Object[] {}), ProcessDef.m_szProcessName }
						                    );
				}
				else
				{
					rightSide.MakeTableItem(tableReferences, 0
	                                       , new String[]{currEnv.Lang.GetText("Repository replication based processing selection"  ,new Object[] {}), ProcessDef.m_szProcessName }
					                       );
				}
			}

			for (RepoSystemCheck SystemCheck : SystemChecks)
			{
				rightSide.MakeTableItem(tableReferences, 0
                                       , new String[]{currEnv.Lang.GetText("System monitoring check"     ,new Object[] {})
						                             ,currEnv.Lang.GetText("Internal check id:"          ,new Object[] {}) + " " + SystemCheck.m_nCheckId }
				                       );
			}

			rightSide.sizeTable(tableReferences, 700);
			rightSide.setContextMenu(tableReferences, "References for output target-"+OutputTarget.m_szOutputTargetName+".txt");

			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:",new Object[] {}), 0, 3, null);
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
			// Combo entries: index 0 deletes everything, 1..n move the references to the
			// compatible targets, and the last entry moves them to a new target.
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the output target %s", new Object[] {OutputTarget.m_szOutputTargetName}));
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.getCompatibleTargets(currEnv.GroupId, OutputTarget.m_szOutputTargetName, TimeStamp.getNowUTC());
			for (RepoOutputTarget otherOutputTarget : OutputTargets)
			{
				comboAction.add(currEnv.Lang.GetText("Move the definitions to output target %s and perform delete of output target %s", new Object[] {otherOutputTarget.m_szOutputTargetName,OutputTarget.m_szOutputTargetName}));
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new output target and perform delete of output target %s", new Object[] {OutputTarget.m_szOutputTargetName}));
			// empty entry stands for the "new output target" choice
			OutputTargets.add(new RepoOutputTarget());
			// The list has been given an empty entry for the new-target choice, so combo index i
			// maps to list entry i-1: with two compatible targets, index 3 picks the empty entry.
			comboAction.select(0);

			rightSide.MakeLine(dialog, 2);

			// Stays -1 unless OK is pressed, so closing or Cancel aborts.
			final int[] actionToPerform  = new int[1];
			actionToPerform[0]           = -1;
			Listener cancelListener      = new Listener()
			{
				public void handleEvent(Event event)
				{
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel",new Object[] {}), cancelListener, "CANCEL");

			Listener okListener          = new Listener()
			{
				public void handleEvent(Event event)
				{
					actionToPerform[0]  = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK",new Object[] {}), okListener     , "OK");

			// Blocks until OK or Cancel removes the dialog.
			rightSide.showDialog(dialog, true);

			if (actionToPerform[0] == -1)
			{
				return false;
			}

			if (actionToPerform[0] > 0)
			{
				RepoOutputTarget otherOutputTarget = OutputTargets.get(actionToPerform[0] - 1);
				// An empty name marks the new-target choice.
				if (otherOutputTarget.m_szOutputTargetName.isEmpty())
				{
					String restrictDbs  	   = "";
					restrictDbs = "RFDEXGBOPKMNYZH";
					// A hidden Text receives the result of the new-target dialog: the name after a
					// save, "cancel" otherwise.
					final Text newOutputTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newOutputTarget.setVisible(false);
					// The restriction limits the offered types to the letters in restrictDbs, and
					// the call waits until the dialog closes.
					newOutputTargetDialog(newOutputTarget, true, restrictDbs);
					String newOutputTargetName = newOutputTarget.getText();
					newOutputTarget.dispose();
					if (newOutputTargetName.equals("cancel"))
					{
						return false;
					}
					// The new target is read back as valid now; if it cannot be found, the delete
					// stops.
					ArrayList<RepoOutputTarget> nOutputTargets = RepoOutputTarget.get(currEnv.GroupId, newOutputTargetName, TimeStamp.getNowUTC());
					if (   nOutputTargets == null
	 			    	|| nOutputTargets.size() == 0)
					{
						return false;
					}
					otherOutputTarget = nOutputTargets.get(0);
				}

				// Each change is written at once; the first failure returns false and leaves the
				// remaining references as they are.
				for (RepoOutputTable OutputTable : OutputTables)
				{
					RepoOutputTable oldOutputTable = OutputTable.clone();
					OutputTable.m_szOutputTargetName = otherOutputTarget.m_szOutputTargetName;
					if(RepoOutputTable.change(oldOutputTable, OutputTable, false, true).m_nRc != 0)
					{
						return false;
					}
				}
				currEnv.mainLeftSide.itemRepository.setExpanded(false);

				for (RepoProcessDef ProcessDef : ProcessDefs)
				{
					RepoProcessDef oldProcessDef = ProcessDef.clone();
					// Owned processes are re-pointed through Output_Target_Name; the others get
					// the name replaced in their selection lists.
					if (ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName))
					{
						ProcessDef.m_Properties.setProperty("Output_Target_Name"     , otherOutputTarget.m_szOutputTargetName);
					}
					else
					{
						// The list is wrapped in commas so only whole names match: "X,OLD" becomes
						// ",X,OLD,", then ",X,NEW,", and after trimming one comma on each side
						// "X,NEW". An absent list gives ",," and ends as "".
						String selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", "," + otherOutputTarget.m_szOutputTargetName + ",");
						selection = selection.substring(1);
						selection = selection.substring(0, selection.length() - 1);
						ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);

						selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", "," + otherOutputTarget.m_szOutputTargetName + ",");
						selection = selection.substring(1);
						selection = selection.substring(0, selection.length() - 1);
						ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
					}
					if(RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
					{
						return false;
					}
				}

				for (RepoSystemCheck SystemCheck : SystemChecks)
				{
					RepoSystemCheck oldSystemCheck = SystemCheck.clone();
					// The system check's target is replaced in its check data, and the checking
					// agent receives the new data.
					SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "TARGETTOCHECK", otherOutputTarget.m_szOutputTargetName, ";");
					if(RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0)
					{
						return false;
					}
					String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
					currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
				}
			}
			else
			{
				// Delete path: output tables are removed, owned processes deleted, selecting
				// processes lose the name from their lists, and system checks are removed together
				// with their logs.
				for (RepoOutputTable OutputTable : OutputTables)
				{
					if(RepoOutputTable.change(OutputTable, null, false, true).m_nRc != 0)
					{
						return false;
					}
				}
				currEnv.mainLeftSide.itemRepository.setExpanded(false);

				for (RepoProcessDef ProcessDef : ProcessDefs)
				{
					if (ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName))
					{
						if(RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0)
						{
							return false;
						}
					}
					else
					{
						RepoProcessDef oldProcessDef = ProcessDef.clone();

						String selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection","") + ",";
						// Removing ",OLD," leaves one comma, so "A,OLD,B" gives ",A,B," and then
						// "A,B". A list of just "OLD" gives ",", which trims to "", and the
						// property is removed.
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", ",");
						if (selection.startsWith(","))
						{
							selection = selection.substring(1);
						}
						if (selection.endsWith(","))
						{
							selection = selection.substring(0, selection.length() - 1);
						}
						if (selection.isEmpty())
						{
							ProcessDef.m_Properties.remove("Output_Target_Selection");
						}
						else
						{
							ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);
						}

						selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", ",");
						if (selection.startsWith(","))
						{
							selection = selection.substring(1);
						}
						if (selection.endsWith(","))
						{
							selection = selection.substring(0, selection.length() - 1);
						}
						if (selection.isEmpty())
						{
							ProcessDef.m_Properties.remove("Output_Target_Deselection");
						}
						else
						{
							ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
						}

						if(RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
						{
							return false;
						}
					}
				}

				for (RepoSystemCheck SystemCheck : SystemChecks)
				{
					if(RepoSystemCheck.change(SystemCheck, null, false, true).m_nRc != 0)
					{
						return false;
					}
					// Log entries of the check up to the default end are deleted, and the checking
					// agent drops the check.
					RepoSystemCheckLog.deleteAllUntil(SystemCheck.m_nCheckId, Dashboard.ValidUntil);
					String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
					currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
				}

				if (currEnv.mainLeftSide.itemProcessDefs != null)
				{
					currEnv.mainLeftSide.itemProcessDefs.setExpanded(false);
				}
			}

			// All definitions of the name are read with an empty timestamp and deleted one by one.
			if (fMultipleDefinitions)
			{
				OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTarget.m_szOutputTargetName, "");
				if (   OutputTargets              == null
	                || OutputTargets.size()       == 0)
				{
					return false;
				}

				for (RepoOutputTarget OutputTargetToDelete : OutputTargets)
				{
					if(RepoOutputTarget.change(OutputTargetToDelete, null, false, true, false).m_nRc != 0)
					{
						return false;
					}
				}
			}
			else
			{
				if(RepoOutputTarget.change(OutputTarget, null, false, true, false).m_nRc != 0)
				{
					return false;
				}
			}
            return true;
		}

		// Without references a yes/no question decides; only NO cancels.
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	    messageBox.setText(Dashboard.ProductName);
	    messageBox.setMessage(currEnv.Lang.GetText("Delete Output target %s?",new Object[] {OutputTarget.m_szOutputTargetName}));

	    int rc = messageBox.open();
		if (rc==SWT.NO)
		{
		   return false;
		}

		if (fMultipleDefinitions)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTarget.m_szOutputTargetName, "");
			if (   OutputTargets              == null
                || OutputTargets.size()       == 0)
			{
				return false;
			}

			for (RepoOutputTarget OutputTargetToDelete : OutputTargets)
			{
				if(RepoOutputTarget.change(OutputTargetToDelete, null, false, true, false).m_nRc != 0)
				{
					return false;
				}
			}
		}
		else
		{
			if(RepoOutputTarget.change(OutputTarget, null, false, true, false).m_nRc != 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates the loopback prevention table on an MSSQL connection through the agent and runs
	 * sp_cdc_enable_table on it. Returns false after showing the failing statement and its error.
	 */
	boolean CreateMSSQLLBPTable(String szAgent, String szConnectionString, String szSchema)
	{
		// Connection parameters are read from the ";"-separated connection string, and the stored
		// password is decoded before use.
		String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER"	        , ";");
		String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE"	 	    , ";");
		String szDriver = AgentCommunication.getValueParm(szConnectionString, "DRIVER"		    , ";");
		String szUser = AgentCommunication.getValueParm(szConnectionString, "UID"				, ";");
		String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD"				, ";");
		String szTC = AgentCommunication.getValueParm(szConnectionString, "Trusted_Connection" , ";");

		szPwd = AgentCommunication.decPwd(szPwd);

		// With schema "dbo" and ProductShort "XY" the table is dbo.XYLBPSysTable, holding one row
		// with key 1 and an id from NEWID(); the statements run in array order.
		String[] szCommands = {String.format("DROP TABLE %s.%sLBPSysTable"    , szSchema,  Dashboard.ProductShort),
                               String.format("CREATE TABLE %s.%sLBPSysTable ( tcvLBPKey integer NOT NULL, tcvLBPValue char (36))"     , szSchema, Dashboard.ProductShort),
			                   String.format("CREATE UNIQUE INDEX %s_%sLBPSysTableX ON %s.%sLBPSysTable ( tcvLBPKey )"     , szSchema, Dashboard.ProductShort,szSchema, Dashboard.ProductShort),
                               String.format("ALTER TABLE %s.%sLBPSysTable ADD CONSTRAINT %s_%sLBPSysTable_PK  PRIMARY KEY ( tcvLBPKey )", szSchema, Dashboard.ProductShort,szSchema, Dashboard.ProductShort),
                               String.format("INSERT INTO %s.%sLBPSysTable VALUES ( 1, NEWID())",szSchema,Dashboard.ProductShort),
                               String.format("EXEC sys.sp_cdc_enable_table @source_schema=N'%s', @source_name=N'%sLBPSysTable', @role_name=NULL, @capture_instance=N'%s_%sLBPSysTable'   ",szSchema,Dashboard.ProductShort, szSchema, Dashboard.ProductShort)
                               };
		for (String szCommand : szCommands)
		{
			// Only a return code of 8 counts as a failure, and a failing DROP is tolerated; the
			// first other failure stops the sequence.
			RunSqlCommandReturn result = ImportAgentAccess.runMsSqlCommand(szServer
					,szDatabase
					,szCommand
					,0
					,szAgent
					,szUser
					,szPwd
					,szDriver
					,szTC
					,true);
			// a failing DROP is expected when the table does not exist yet
			if (result.nRc == 8 && !szCommand.startsWith("DROP"))
			{
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);

				String szMessage = currEnv.Lang.GetText("The statement '%s' has been executed and failed.",new Object[] { szCommand });
				szMessage += "\n\n" + result.szErrorMsg;

				messageBox.setMessage(szMessage);
				messageBox.open();

				return false;
			}
		}
		return true;
	}

	/**
	 * Same sequence for a MYSQL connection, without the unique index and the capture step. Region
	 * and certificate location are passed to the agent, and UUID() fills the value.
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
		szCommands[0]  = String.format("DROP TABLE %s.%sLBPSysTable",szSchema,Dashboard.ProductShort);
		szCommands[1]  = String.format("CREATE TABLE %s.%sLBPSysTable ( tcvLBPKey integer NOT NULL, tcvLBPValue char (36))",szSchema,Dashboard.ProductShort);
		szCommands[2]  = String.format("ALTER TABLE %s.%sLBPSysTable ADD PRIMARY KEY ( tcvLBPKey )",szSchema,Dashboard.ProductShort);	
		szCommands[3]  = String.format("INSERT INTO %s.%sLBPSysTable VALUES ( 1, UUID())",szSchema,Dashboard.ProductShort);	

		for(String szCommand : szCommands)  {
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
	 * Same as the MYSQL variant but executed through runMariaDBCommand; the certificate location
	 * is read under the key "SSLCertLoc".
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
		showDATACOMBTG(rightSide,"TABLE");
	}

	/**
	 * Shows a read-only text with BTG statements for a loopback table. TableName is inserted for
	 * every "<TableName>", and the upper-cased ProductName goes into the quoted lines.
	 */
	void showDATACOMBTG (final RightSide rightSide, String TableName) {
		Composite	dialogSave;
		final Composite	dialog;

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

		// All placeholders are replaced, so "LBP1" yields "-BTG TABLE,LBP1(T001)" in the first
		// line.
		BTGText = BTGText.replace("<TableName>", TableName);
			
	    final Text BTG = rightSide.MakeLargeEdit(dialog,SWT.BORDER | SWT.V_SCROLL,BTGText,"BTG");
		GridData gd1 = new GridData(SWT.FILL,SWT.FILL, true, true);
		gd1.heightHint = 500;
		gd1.widthHint = 500;
		gd1.horizontalSpan = 1;
		BTG.setLayoutData(gd1);
		BTG.setEditable(false);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog (dialog,dialogSave);
			} 
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Close"),cancelListener,"CLOSE");
		// Blocks until Close removes the dialog.
		rightSide.showDialog(dialog, true);
	}

	/**
	 * Sets the text to name plus validity and colours the item as enabled or disabled, depending
	 * on whether the definition is valid now.
	 */
	private void OutputTargetSetItemText (TreeItem item, RepoOutputTarget OutputTarget) {
		String name = getOutputTargetText(OutputTarget);
		item.setText(name);
		if (isOutputTargetActive(OutputTarget)) {
			item.setForeground(currEnv.colorEnabledText);
		} else {
			item.setForeground(currEnv.colorDisabledText);
		}
	}

	private String getOutputTargetText (RepoOutputTarget OutputTarget) {
		String name = OutputTarget.m_szOutputTargetName;
		// The suffix comes from TimeStamp.getFormattedValidity for the definition's range.
		name += TimeStamp.getFormattedValidity(OutputTarget.m_szValidFrom,OutputTarget.m_szValidUntil);
		return name;
	}

	/**
	 * Active means now lies within the range, both ends included, compared as timestamp strings.
	 */
	private boolean isOutputTargetActive (RepoOutputTarget OutputTarget) {
		String now = TimeStamp.getNowUTC();
		if (now.compareTo(OutputTarget.m_szValidFrom)>=0 && now.compareTo(OutputTarget.m_szValidUntil)<=0)
			return true;
		return false;
	}

	/**
	 * Lets the user set a new validity range for a definition, optionally splitting it so the
	 * parts outside the new range remain as separate definitions. Returns the tree item now
	 * holding the definition, or null when cancelled or not saved.
	 */
	private TreeItem chooseNewOutputTargetRange (TreeItem OutputTargetItem, RepoOutputTarget OutputTarget) {
		final RightSide rightSide = currEnv.mainRightSide;
		Composite	dialogSave;
		
		dialogSave = currEnv.ActiveDialog;
		final Composite	dialog;
		dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Please enter the validity range for the output target"),SWT.CENTER,3);
		rightSide.MakeLine(dialog,3);
		// This label doubles as a close signal: both buttons dispose it, which ends the event loop
		// below.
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
					// Cancel empties both fields; the empty start is what makes the method return
					// null.
					validFrom.setText("");
					validUntil.setText("");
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
		// All definitions of the name, in every range, for the overlap check.
		final ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId,OutputTarget.m_szOutputTargetName,"");
		// Marks a problem when the entered range overlaps any other definition of the same name;
		// the definition being edited is skipped by its unchanged range.
		final Listener verifyListener = new Listener() {
			public void handleEvent(Event event) {
				currEnv.mainRightSide.resetControlProblem(dialog,(Control)event.widget);
				if (OutputTargets==null || OutputTargets.size()<2)
					return;
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();
				for(RepoOutputTarget tOutputTarget : OutputTargets) {
					if (!tOutputTarget.m_szOutputTargetName.equals(OutputTarget.m_szOutputTargetName))
						continue;
					if (tOutputTarget.m_szValidFrom.equals(OutputTarget.m_szValidFrom) && tOutputTarget.m_szValidUntil.equals(OutputTarget.m_szValidUntil))
						continue;
					// Three overlap tests against each other definition: the new start inside it,
					// the new end inside it, or the new range enclosing it. With another
					// definition from T1 to T2 and a new start between them, the first test
					// reports it.
					if (tOutputTarget.m_szValidFrom.compareTo(szValidFrom)<=0 && szValidFrom.compareTo(tOutputTarget.m_szValidUntil)<=0) {
						currEnv.mainRightSide.setControlProblem(dialog,validFrom,currEnv.Lang.GetText("Range overlaps another output target definition %s - %s.",new Object[] {tOutputTarget.m_szValidFrom,tOutputTarget.m_szValidUntil}));
						break;
					}
					if (tOutputTarget.m_szValidFrom.compareTo(szValidUntil)<=0 && szValidUntil.compareTo(tOutputTarget.m_szValidUntil)<=0) {
						currEnv.mainRightSide.setControlProblem(dialog,validUntil,currEnv.Lang.GetText("Range overlaps another output target definition %s - %s.",new Object[] {tOutputTarget.m_szValidFrom,tOutputTarget.m_szValidUntil}));
						break;
					}
					if (szValidFrom.compareTo(tOutputTarget.m_szValidFrom)<=0 && tOutputTarget.m_szValidUntil.compareTo(szValidUntil)<=0) {
						currEnv.mainRightSide.setControlProblem(dialog,validFrom,currEnv.Lang.GetText("Range overlaps another output target definition %s - %s.",new Object[] {tOutputTarget.m_szValidFrom,tOutputTarget.m_szValidUntil}));
						break;
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id==null)
					return;
				// Start and end must be in order; when they are, the overlap check runs with the
				// changed field as widget.
				if (Id.equals("FROM") && !validFrom.getText().isEmpty()) {
					if (validFrom.getText().compareTo(validUntil.getText())>=0) {
						rightSide.setControlProblem(dialog,validFrom,currEnv.Lang.GetText("Validity range overlaps."));
					} else {
						rightSide.resetControlProblem(dialog,validFrom);
						rightSide.resetControlProblem(dialog,validUntil);
						if (verifyListener!=null) {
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
				// The OK button and the split box follow the problem state after every change.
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
		// The overlap check runs once before the dialog opens.
		if (verifyListener!=null) {
			Event e = new Event();
			e.data = dialog;
			e.text = validFrom.getText()+":"+validUntil.getText();
			verifyListener.handleEvent(e);
		}
		Event mEvent = new Event();
		// A Modify on the start field computes the button and split states for the initial values.
		validFrom.notifyListeners(SWT.Modify, mEvent);
		rightSide.enableControl(okButton,!rightSide.dialogHasProblems(dialog));
		rightSide.showDialog(dialog);
		// Nested event loop: the method waits here until a button disposes the label.
		while (!control.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch ())
				 currEnv.mainDisplay.sleep ();
		}
		// The values are read before the dialog is removed.
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		rightSide.removeDialog (dialog,dialogSave);
		if (szValidFrom.isEmpty()) {
			return null;
		}
		// The definition keeps its data but gets the new range; the clone serves as the old record
		// for change.
		RepoOutputTarget saveOutputTarget = OutputTarget.clone();
		OutputTarget.m_szValidFrom = szValidFrom;
		OutputTarget.m_szValidUntil = szValidUntil;
		if (RepoOutputTarget.change(saveOutputTarget,OutputTarget,false,true,false).m_nRc!=0) {
			return null;
		}
		// Follow the changes in the database
		if (saveOutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) && saveOutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil)) {
			// A definition that had the default range stays where it is and only gets the new
			// object.
			OutputTargetItem.setData(OutputTarget);
		} else if (OutputTarget.m_szValidFrom.equals(Dashboard.ValidFrom) && OutputTarget.m_szValidUntil.equals(Dashboard.ValidUntil)) {
			// A definition that now gets the default range: inside a group, the group node takes
			// it over and its children are removed; a plain item is just updated.
			TreeItem parentItem = OutputTargetItem.getParentItem();
			String groupItemText = (String) parentItem.getData("SPLIT");
			if (groupItemText==null || groupItemText.isEmpty()) {
				OutputTargetItem.setData(OutputTarget);
				OutputTargetSetItemText(OutputTargetItem,OutputTarget);
				return OutputTargetItem;
			}
			parentItem.removeAll();
			OutputTargetItem = parentItem;
			OutputTargetItem.setData("SPLIT", null);
			OutputTargetItem.setData(OutputTarget);
		}
		OutputTargetSetItemText(OutputTargetItem,OutputTarget);
		// Without a split, the remainder of the old range is simply dropped.
		if (!fSplit)
			return OutputTargetItem;
		TreeItem parentItem = OutputTargetItem.getParentItem();
		String groupItemText = (String) parentItem.getData("SPLIT");							
		// A plain item is turned into a group node carrying the name, and a new child takes the
		// resized definition.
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
		// A later start leaves the old part before it: a clone of the old definition ending one
		// microsecond before the new start is inserted in front of the item.
		if (!saveOutputTarget.m_szValidFrom.equals(szValidFrom)) {
			RepoOutputTarget newOutputTarget = saveOutputTarget.clone();
			newOutputTarget.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom,-1);
			if (RepoOutputTarget.change(null,newOutputTarget,false,true,false).m_nRc==0) {
				// Inserted at the item's own index, which pushes the item one place down.
				TreeItem item = new TreeItem(parentItem,SWT.NONE,OutputTargetItem.getParentItem().indexOf(OutputTargetItem));
	            OutputTargetSetItemText(item,newOutputTarget);
	            item.setData(newOutputTarget);
	            currEnv.mainRightSide.setImageToTreeItem(item,"download_16x16.png",currEnv.treeIconSize);
			}
		}
		// An earlier end leaves the old part after it: a clone starting one microsecond after the
		// new end is inserted right after the item.
		if (!saveOutputTarget.m_szValidUntil.equals(szValidUntil)) {
			RepoOutputTarget newOutputTarget = saveOutputTarget.clone();
			newOutputTarget.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil,1);
			if (RepoOutputTarget.change(null,newOutputTarget,false,true,false).m_nRc==0) {
				// If the part before was inserted at index 0, the item now sits at 1 and this part
				// goes to 2, directly below it.
				TreeItem item = new TreeItem(parentItem,SWT.NONE,OutputTargetItem.getParentItem().indexOf(OutputTargetItem)+1);
	            OutputTargetSetItemText(item,newOutputTarget);
	            item.setData(newOutputTarget);
	            currEnv.mainRightSide.setImageToTreeItem(item,"download_16x16.png",currEnv.treeIconSize);
			}
		}
		return OutputTargetItem;
	}

	/**
	 * Build the context menu for the selected item
	 * @param itemOutputTarget The selected tree item for which to display the context menu
	 * @param menu The context menu
	 */
	public void handleContextMenu(final TreeItem itemOutputTarget, Menu menu) 
	{
		// Common menu selection handler for the context menu
		SelectionAdapter menuHandler = new SelectionAdapter() {
			// One handler serves all menu entries; the action is the menu item's data string set
			// when the menu was built.
			public void widgetSelected(SelectionEvent e)
			{
				MenuItem item = (MenuItem) e.widget;
				String action = (String)item.getData();
				
				if (action == null)
					return;
				
				if (action.equals("DELETE"))
				{
					// Same tree clean-up as the delete button in buildOutputTargetView, followed
					// by a rebuild of the list.
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					if (deleteOutputTarget(OutputTarget))
					{
						if (!itemOutputTarget.isDisposed())
						{
							TreeItem Parent = itemOutputTarget.getParentItem();
							// Uses the group's child count before disposal: one child removes the
							// group, two turn the group node into a plain item for the remaining
							// definition, and more only remove this child.
							if (Parent.getData("SPLIT") != null)
							{
								if (Parent.getItemCount() == 1)
									Parent.dispose();
								else
								{
									if (Parent.getItemCount() == 2)
									{
										Parent.setData("SPLIT", null);
										if (Parent.indexOf(itemOutputTarget) == 0)
											Parent.setData(Parent.getItem(1).getData());
										else
											Parent.setData(Parent.getItem(0).getData());
										OutputTargetSetItemText(Parent, (RepoOutputTarget) Parent.getData());
										Parent.removeAll();
									}
									else
										itemOutputTarget.dispose();
								}
							}
							else
								itemOutputTarget.dispose();
						}
						currEnv.mainLeftSide.dirtyItem = null;
						currEnv.mainRightSide.InitRightSide();
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
						currEnv.mainLeftSide.itemRepository.setExpanded(false);
					}
					return;
				}
				if (action.equals("DELETE_MULTIPLE"))
				{
					// For a group node the name comes from the "SPLIT" value.
					String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTargetName, "");
					if (OutputTargets == null || OutputTargets.size() == 0)
						return;
					
					// Loop through all output target definitions for the specified name
					for (RepoOutputTarget OutputTarget : OutputTargets)
					{
						// The active output target must be deleted first
						if (isOutputTargetActive(OutputTarget) && deleteOutputTarget(OutputTarget, true))
						{
							// Deleting with the multiple flag removes every definition of the name
							// at once, so the first success ends the action.
							itemOutputTarget.dispose();
							currEnv.mainLeftSide.dirtyItem = null;
							currEnv.mainRightSide.InitRightSide();
							return;
						}
					}
					
					// No active one was deleted - delete the last one
					RepoOutputTarget OutputTarget = OutputTargets.get(OutputTargets.size() - 1);
					// The last definition in the list is used when no active definition was
					// deleted.
					if (deleteOutputTarget(OutputTarget, true))
					{
						itemOutputTarget.dispose();
						currEnv.mainLeftSide.dirtyItem = null;
						currEnv.mainRightSide.InitRightSide();
					}
					return;
				}
				if (action.equals("SAVEAS")) 
				{
					// Saves a copy under a new name: the chosen name is put into this definition,
					// which is then inserted as a new record with its validity range kept.
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					
					// Let the user choose the new name
					String newName = currEnv.mainRightSide.chooseNewName
						(
							currEnv.Lang.GetText("Please enter the name of the new output target"), 
							OutputTarget.m_szOutputTargetName, 
							true, 
							new Listener() 
							{
								public void handleEvent(Event event)
								{
									// Make sure another output target definition with the same name does not exist
									String currentInput = ((Text)event.widget).getText();
									// The validation listener receives the dialog composite as
									// event data and the name field as widget.
									if (currentInput.trim().isEmpty())
									{
										currEnv.mainRightSide.setControlProblem
											(
												(Composite)event.data, 
												(Control)event.widget, 
												currEnv.Lang.GetText("New output target name cannot be blank.")
											);
										return;
									}
									// Duplicates are checked, ignoring case, against both plain
									// items and group node names in the tree.
									for (TreeItem titem : currEnv.mainLeftSide.itemOutputTargets.getItems())
									{
										RepoOutputTarget tOutputTarget = (RepoOutputTarget) titem.getData();
										if (tOutputTarget != null)
										{
											// See if there is a name duplicate
											if (tOutputTarget.m_szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
											{
												currEnv.mainRightSide.setControlProblem
													(
														(Composite)event.data, 
														(Control)event.widget, 
														currEnv.Lang.GetText("Name duplicates another output target.")
													);
												return;
											}
										}
										// Try the split nodes
										String szOutputTargetName = (String)titem.getData("SPLIT");
										if (szOutputTargetName != null)
										{
											// See if there is a name duplicate
											if (szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
											{
												currEnv.mainRightSide.setControlProblem
													(
														(Composite)event.data, 
														(Control)event.widget, 
														currEnv.Lang.GetText("Name duplicates another output target.")
													);
												return;
											}
										}
									}
									// Only the first character is checked for a digit.
									if (((Text)event.widget).getText().charAt(0) >= '0' && ((Text)event.widget).getText().charAt(0) <= '9')
									{
										currEnv.mainRightSide.setControlProblem
											(
												(Composite)event.data, 
												(Control)event.widget, 
												currEnv.Lang.GetText("The name cannot start with a number.")
											);
										return;
									}
						
									currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
								}
							}
						);
					
					if (newName == null || newName.isEmpty())
						return;
				
					// Store the output target under the new name
					OutputTarget.m_szOutputTargetName = newName;
					// A null old record makes change insert a new definition; the original stays
					// stored under the old name.
					if (RepoOutputTarget.change(null, OutputTarget, false, true, false).m_nRc == 0)
					{
						// The rebuilt tree is searched for the new name, and that item is selected
						// and shown.
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
						for (TreeItem itemOutputTarget : currEnv.mainLeftSide.itemOutputTargets.getItems())
						{
							// Find the item for the new name
							if (itemOutputTarget.getText().equals(newName))
							{
								currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
								outputTargetItemSelected(itemOutputTarget);
								break;
							}
						}
					}
					return;
				}
				if (action.equals("RENAME") || action.equals("RENAME_MULTIPLE"))
				{
					RepoOutputTarget OutputTarget;
					// A group rename takes the first child's definition, since all children share
					// the name.
					if (action.equals("RENAME"))
						OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					else
						// Read any list element: it's the same output target name
						OutputTarget = (RepoOutputTarget) itemOutputTarget.getItems()[0].getData();
					
					// Let the user choose the new name using a modeless dialog
					final RepoOutputTarget oIgnore = OutputTarget;
					// Validation matches Save as: no duplicate of a plain or group name ignoring
					// case, not blank, and no leading digit.
					String newName = currEnv.mainRightSide.chooseNewName
					(
						currEnv.Lang.GetText("Please enter the new name for the output target"),
						OutputTarget.m_szOutputTargetName,
						new Listener()
						{
							public void handleEvent(Event event)
							{
								// Make sure another output target with the same name does not exist
								for (TreeItem titem : currEnv.mainLeftSide.itemOutputTargets.getItems())
								{
									RepoOutputTarget tOutputTarget = (RepoOutputTarget) titem.getData();
									if (tOutputTarget != null)
									{
										// See if there is a name duplicate
										if (tOutputTarget.m_szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem
												(
													(Composite)event.data, 
													(Control)event.widget, 
													currEnv.Lang.GetText("Name duplicates another output target.")
												);
											return;
										}
									}
									// Try the split nodes
									String szOutputTargetName = (String)titem.getData("SPLIT");
									if (szOutputTargetName != null)
									{
										// See if there is a name duplicate
										if (szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem
												(
													(Composite)event.data, 
													(Control)event.widget, 
													currEnv.Lang.GetText("Name duplicates another output target.")
												);
											return;
										}
									}
								}
								String input = ((Text)event.widget).getText().trim();
								if (input.isEmpty()) 
								{
									currEnv.mainRightSide.setControlProblem
										(
											(Composite)event.data, 
											(Control)event.widget, 
											currEnv.Lang.GetText("New output target name cannot be blank.")
										);
									return;
								}
								if (((Text)event.widget).getText().charAt(0) >= '0' && ((Text)event.widget).getText().charAt(0) <= '9')
								{
									currEnv.mainRightSide.setControlProblem
										(
											(Composite)event.data, 
											(Control)event.widget, 
											currEnv.Lang.GetText("The name cannot start with a number.")
										);
									return;
								}
								
								currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
							}
						}
					);
						
					// A cancelled or empty choice leaves everything unchanged.
					if (newName == null || newName.isEmpty())
						return;
					
					// Update all processes, tables and system checks that refer to the old name
					
					// Get all database references for this output target
					String titel = currEnv.Lang.GetText("Analyzing references to output target %s", OutputTarget.m_szOutputTargetName);
					// Filled by the reference search on the progress thread.
					final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>(); 
					final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>(); 
					final ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>(); 
					// Copy of the name for the anonymous classes.
					final String szNewName = newName;
					final Environment env = Dashboard.getEnvironment();
					RunnableArg WhatToDo = new RunnableArg()
					{
						public void run()
						{
							boolean[] fAbort = (boolean[]) m_args[0];
							Dashboard.setEnvironment(env); 	// transfer environment to new thread
							RepoReferences.getOutputTargetReferences(currEnv.GroupId, oIgnore, OutputTables, ProcessDefs, SystemChecks, fAbort);
							Dashboard.setEnvironment(null);
						}
					};
					// An aborted or failed search stops before anything is renamed.
					if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
					{
						// Extract failed
						return;
					}
					
					// Change all processes to the new name
					for (RepoProcessDef ProcessDef : ProcessDefs)
					{
						RepoProcessDef oldProcessDef = ProcessDef.clone();
						
						// Processes owned by the target get the new name directly; the others have
						// it replaced in their selection and deselection lists.
						if (ProcessDef.m_Properties.getProperty("Output_Target_Name", "").equals(oIgnore.m_szOutputTargetName))
							// Process is owned by this output target
							ProcessDef.m_Properties.setProperty("Output_Target_Name", szNewName);
						else
						{
							// Process is selected by this output target
							String selection;
							selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection", "") + ",";
							// Same comma wrapping as in deleteOutputTarget: "A,OLD" becomes
							// "A,NEW", and an absent list is written back as "".
							selection = selection.replace("," + oIgnore.m_szOutputTargetName + ",", "," + szNewName + ",");
							selection = selection.substring(1);
							selection = selection.substring(0, selection.length() - 1);
							ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);
							selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection", "") + ",";
							selection = selection.replace("," + oIgnore.m_szOutputTargetName + ",", "," + szNewName + ",");
							selection = selection.substring(1);
							selection = selection.substring(0, selection.length() - 1);
							ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
						}
						
						// Update process to the new output target name
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return;
					}
					
					// Change all tables to refer to the new name
					for (RepoOutputTable OutputTable : OutputTables)
					{
						RepoOutputTable oldOutputTable = OutputTable.clone();
						
						// Tables are re-pointed after all processes are written; any failure stops
						// the rename, and the changes made before it are kept.
						OutputTable.m_szOutputTargetName = szNewName;
						if (RepoOutputTable.change(oldOutputTable, OutputTable, false, true).m_nRc != 0)
							return;
					}
					
					// Change all system checks to refer to the new name
					for (RepoSystemCheck SystemCheck : SystemChecks)
					{
						RepoSystemCheck oldSystemCheck = SystemCheck.clone();
						
						// The TARGETTOCHECK value in the check data gets the new name, and the
						// running check on its agent is updated.
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "TARGETTOCHECK", szNewName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0)
							return;
						
						// Update running system check with the new one
						String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
					}
					
					// Use the rename capability of the output target database handler
					if (action.equals("RENAME_MULTIPLE"))
					{
						// Must change all parts of the list and leave their validity ranges intact
						for (TreeItem item1 : itemOutputTarget.getItems())
						{
							// Every child's definition is renamed with its own range unchanged.
							// The definitions are renamed last, after all references.
							RepoOutputTarget OutputTarget1 = (RepoOutputTarget) item1.getData();
							RepoOutputTarget oldOutputTarget = OutputTarget1.clone();
							OutputTarget1.m_szOutputTargetName = szNewName;
							if (RepoOutputTarget.change(oldOutputTarget, OutputTarget1, false, true, false).m_nRc != 0)
								return;
						}
					}
					else
					{
						RepoOutputTarget oldOutputTarget = OutputTarget.clone();
						OutputTarget.m_szOutputTargetName = szNewName;
						if (RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0)
							return;
					}
					// The tree is rebuilt, and the item whose text equals the new name is selected
					// and shown.
					buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
					for (TreeItem itemOutputTarget : currEnv.mainLeftSide.itemOutputTargets.getItems())
					{
						// Find the item for the new name
						if (itemOutputTarget.getText().equals(newName))
						{
							currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
							outputTargetItemSelected(itemOutputTarget);
							break;
						}
					}
					currEnv.mainLeftSide.itemRepository.setExpanded(false); 
					return;
				}
				if (action.equals("VALIDITY"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					// The returned item holds the resized definition and is selected and shown;
					// null means cancelled or not saved.
					TreeItem treeItem = chooseNewOutputTargetRange(itemOutputTarget, OutputTarget);
					if (treeItem != null)
					{
						// Parameters have been changed: select the returned tree item
						currEnv.mainLeftSide.tree.select(treeItem);
						outputTargetItemSelected(treeItem);
					}
					return;
				}
				if (action.equals("IMPORT"))
				{
					// Get the meta data for the selected target
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();

					// Starts an import driven by this definition; a return code of 0 updates the
					// repository tree with the result.
					Import ImportClass = new Import(null);
					ImportResultStruct IRS = null;
					ImportClass.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
					ImportClass.m_ImportProps.put("OutputTarget", OutputTarget);
					IRS = ImportClass.start();
					if (IRS.m_nRc == 0)
						// Update the repository tree
						RepositoryListItems.updateRepositoryTree(IRS);
					return;
				}

				if (action.equals("BACKUP"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();

					ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
					OutputTargets.add(OutputTarget);
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					
					// File name: ProductShort, "-Repository-Backup-TargetDef-", the target name
					// and today's date as yyyy-MM-dd, ending in ".tcVRCF".
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-TargetDef-" + OutputTarget.m_szOutputTargetName + "-" + 
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					// The proposed name is offered for confirmation; null means the user
					// cancelled.
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null)
						return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Output Target Definition \"" + OutputTarget.m_szOutputTargetName + "\"", false);
					return;
				}

				if (action.equals("BACKUP-REF"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					
					// Collect all references to this output target
					String titel = currEnv.Lang.GetText("Analyzing references to output target %s", OutputTarget.m_szOutputTargetName);
					// Filled by getReplicationReferences on the progress thread.
					final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>(); 
					final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>(); 
					final ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
					final ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>(); 
					final ArrayList<RepoInputFieldTable> InputFieldTables = new ArrayList<RepoInputFieldTable>(); 
					final ArrayList<RepoOutputFieldTable> OutputFieldTables = new ArrayList<RepoOutputFieldTable>(); 
					final ArrayList<RepoOutputIDMSPath> IdmsPaths = new ArrayList<RepoOutputIDMSPath>(); 
					final ArrayList<RepoInputTableSQLHist> Histories = new ArrayList<RepoInputTableSQLHist>();
					final ArrayList<RepoInputTableSQLPart> Partitions = new ArrayList<RepoInputTableSQLPart>();
					final ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
					final ArrayList<RepoInputTableAdaLF> AdabasLFs = new ArrayList<RepoInputTableAdaLF>();
					final ArrayList<RepoInputTableDLIAKey> DliAKeys = new ArrayList<RepoInputTableDLIAKey>();
					final ArrayList<RepoInputTableIDMSOD> IdmsOd = new ArrayList<RepoInputTableIDMSOD>();
					final ArrayList<RepoInputTableIDMSPD> IdmsPd = new ArrayList<RepoInputTableIDMSPD>();
					final ArrayList<RepoInputTableIDMSS23> IdmsS23 = new ArrayList<RepoInputTableIDMSS23>();
					final ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>(); 
					final ArrayList<RepoReplicationRule> Rules = new ArrayList<RepoReplicationRule>(); 
					final Environment env = Dashboard.getEnvironment();
					RunnableArg WhatToDo = new RunnableArg()
					{
						public void run()
						{
							boolean[] fAbort = (boolean[]) m_args[0];
							Dashboard.setEnvironment(env); 	// transfer environment to new thread
							RepoReferences.getReplicationReferences(OutputTarget, 
								OutputTables, OutputFields, OutputFieldTables, IdmsPaths, InputTables, InputFields, InputFieldTables, Histories, Partitions, DB2MVSCompDicts, AdabasLFs, DliAKeys, IdmsOd, IdmsPd, IdmsS23, 
								Linkages, Rules, fAbort);
							Dashboard.setEnvironment(null);
						}
					};
					if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
						// Extract failed
						return;
					
					ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
					OutputTargets.add(OutputTarget);
					// Statements are concatenated target first, then input objects, output
					// objects, linkages and rules, which is the order they have in the file.
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					
					backupStatements += RepoInputTable.getBackupStatements(InputTables);
					backupStatements += RepoInputField.getBackupStatements(InputFields);
					backupStatements += RepoInputFieldTable.getBackupStatements(InputFieldTables);
					backupStatements += RepoInputTableSQLHist.getBackupStatements(Histories);
					backupStatements += RepoInputTableSQLPart.getBackupStatements(Partitions);
					backupStatements += RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
					backupStatements += RepoInputTableAdaLF.getBackupStatements(AdabasLFs);
					backupStatements += RepoInputTableDLIAKey.getBackupStatements(DliAKeys);
					backupStatements += RepoInputTableIDMSOD.getBackupStatements(IdmsOd);
					backupStatements += RepoInputTableIDMSPD.getBackupStatements(IdmsPd);
					backupStatements += RepoInputTableIDMSS23.getBackupStatements(IdmsS23);
					backupStatements += RepoOutputTable.getBackupStatements(OutputTables);
					backupStatements += RepoOutputField.getBackupStatements(OutputFields);
					backupStatements += RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
					backupStatements += RepoOutputIDMSPath.getBackupStatements(IdmsPaths);
					backupStatements += RepoReplicationLinkage.getBackupStatements(Linkages);
					backupStatements += RepoReplicationRule.getBackupStatements(Rules);
					
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-TargetDef-" + OutputTarget.m_szOutputTargetName + "-" + 
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null)
						return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Output Target Definition \"" + OutputTarget.m_szOutputTargetName + "\"", false);
					return;
				}
				
				if (action.equals("BACKUP_ALL"))
				{
					// Every definition of the group, in all ranges, is saved to a file chosen by
					// saveBackupStatementsToFile.
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", "");
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Output Target Definition entries", false);
					return;
				}
				
				if (action.equals("COPYTOGROUP"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					// The target group comes from the "GROUPID" data of the clicked submenu item.
					String szNewGroupId = (String)item.getData("GROUPID");
					if (szNewGroupId == null)
						return;
						
					// See if there is an output target with the same name and the same validity dates in the
					// destination group
					RepoOutputTarget newOutputTarget = OutputTarget.clone();
					newOutputTarget.m_szGroupId = szNewGroupId;
					// A definition with the same name and the same range in the target group is a
					// conflict; a null result ends the action.
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szNewGroupId, OutputTarget.m_szOutputTargetName, OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);	
					if (OutputTargets == null)
						return;
					RepoOutputTarget oldOutputTarget = null;
					if (OutputTargets.size() > 0)
					{
						// Ask user for new validity dates of the new version of the existing one, or
						// tell him to cancel
						ArrayList<RepoOutputTarget> NewOutputTargets = askForOutputTargetReplacementTermination(newOutputTarget, OutputTargets.get(0));
						// The dialog returns [new] to replace, [new, shortened old] to end the old
						// range, or nothing when closed.
						if (NewOutputTargets.size() == 0)
							// Canceled dialog
							return;
						// With two entries the existing record is updated to its shortened range
						// and the new one is inserted. With one entry the existing record is
						// passed as the old record, so change replaces it.
						newOutputTarget = NewOutputTargets.get(0);
						
						// Either update the existing one, or let the new one replace it
						if (NewOutputTargets.size() > 1)
							RepoOutputTarget.change(OutputTargets.get(0), NewOutputTargets.get(1), false, true, false);
						else
							oldOutputTarget = OutputTargets.get(0);
					}
					
					// Write out the new output target
					if (RepoOutputTarget.change(oldOutputTarget, newOutputTarget, false, true, false).m_nRc == 0)
					{
						// Tell user about successful copy
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						messagebox.setMessage(currEnv.Lang.GetText("Output target definition was successfully copied to group %s.", szNewGroupId));
						messagebox.open();
					}
					
					return;
				}
				
				if (action.equals("BACKUP_MULTIPLE"))
				{
					// All definitions of the group node's name are backed up.
					String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTargetName, "");
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Output Target Definition entries (" + OutputTargetName + ")", false);
					return;
				}
				
			}
		};	
		
		// Now build the menu
		if (itemOutputTarget == currEnv.mainLeftSide.itemOutputTargets)
		{
			// Menu for the output targets root node
			MenuItem newItem;

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup output target definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
			
			return;
		}

		// Split node
		String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
		// Group nodes get group-wide rename, delete and backup entries.
		if (OutputTargetName != null)
		{
			// List node holding several definitions of one output target
			MenuItem newItem;
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Rename..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("RENAME_MULTIPLE");
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Delete"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("DELETE_MULTIPLE");
			
			newItem = new MenuItem(menu, SWT.SEPARATOR);
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup output target definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_MULTIPLE");
			
			return;
		}
		
		// Standard tree node for one output target
		RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
		// No output target attached to this item
		if (OutputTarget == null)
			return;
		// Plain definition items get the full menu; the add item has no definition and gets no
		// entries.
		MenuItem newItem;

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Save as..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("SAVEAS");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Rename..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("RENAME");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Delete"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("DELETE");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Control validity..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("VALIDITY");
		
 		// Import is offered only for definitions active now that ImportDialogs accepts as
 		// candidates.
 		if (isOutputTargetActive(OutputTarget))
		{
			// Let user import information for output target again
 			if (ImportDialogs.bIsTargetAnImportCandidate(OutputTarget))
 			{
 				newItem = new MenuItem(menu, SWT.NONE);
 				newItem.setText(currEnv.Lang.GetText("Import of meta data"));
 				newItem.addSelectionListener(menuHandler);
 				newItem.setData("IMPORT");
 			}
		}
		
		newItem = new MenuItem(menu, SWT.SEPARATOR);

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup output target definition entry"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup data output target entry and all references"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP-REF");

		// Offer copying the output target to the other groups
		ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
		// The copy submenu appears only when there is more than one group. The current group is
		// left out, and groups starting with "$" are listed only while Dashboard.fCTRLKeyPressed
		// is set.
		if (Groups != null && Groups.size() > 1)
		{
			MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
			itemCopyToGroup.setText(currEnv.Lang.GetText("Copy to group"));
			Menu menu_3gr = new Menu(itemCopyToGroup); 
			itemCopyToGroup.setMenu(menu_3gr); 
	        for (RepoGroup Group : Groups)
	        {
	        	if (currEnv.GroupId.equals(Group.m_szGroupId))
	        		continue;
	        	if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$"))
	        		continue;
	        	MenuItem group = new MenuItem(menu_3gr, SWT.NONE);
	        	group.setText(Group.m_szGroupId);
	        	group.addSelectionListener(menuHandler);
	        	group.setData("COPYTOGROUP");
	        	// Each group entry carries both the action and, under "GROUPID", the group it
	        	// copies to.
	        	group.setData("GROUPID", Group.m_szGroupId);
	        }
		}
		
	}

	// Frage, ob Ausgabeziel ersetzt (löscht) werden soll oder ob Gültigkeit beendet werden soll und neue
	// Definition angelegt wird
	public ArrayList<RepoOutputTarget> askForOutputTargetReplacementTermination(RepoOutputTarget newOutputTarget, RepoOutputTarget oldOutputTarget) {
		// Asks whether an existing definition in the target group is replaced or gets its range
		// ended. Returns [new] for replace, [new starting at the chosen time, old ending one
		// microsecond before it] for terminate, and an empty list when the dialog is closed.
		ArrayList<RepoOutputTarget> returnList = new ArrayList<RepoOutputTarget>();
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Note"), SWT.LEFT, 1);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("The output target"), SWT.LEFT, 0);
		rightSide.MakeLabel(desc, oldOutputTarget.m_szOutputTargetName, SWT.LEFT, 0);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("has already been defined with validity period:"), SWT.LEFT, 0);
		rightSide.MakeLabel(desc, String.format("%s - %s", oldOutputTarget.m_szValidFrom, oldOutputTarget.m_szValidUntil), SWT.LEFT, 0);

		rightSide.MakeLine(dialog);

		Composite ctrl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Existing output target definition will"), SWT.LEFT, 1);
		rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("be replaced"), SWT.NONE, true, "RADIO_REPLACE");

		Button radioTerminate = rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("get a new end for validity period"), SWT.NONE, false, "RADIO_TERMINATE");
		Composite compTerminate = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		compTerminate.setLayoutData(data);
		rightSide.MakeLabel(compTerminate, currEnv.Lang.GetText("New definition valid from"), SWT.LEFT, 0);

		rightSide.MakeFiller(compTerminate);
		// The new start defaults to now and can only be changed through the timestamp chooser.
		final Text textValidFrom = rightSide.MakeEdit(compTerminate, TimeStamp.getNowUTC(), "EDIT_NEW_VALIDFROM");
		final CLabel buttonSelection = rightSide.MakePush(compTerminate, currEnv.Lang.GetText("Selection"), null, "BUTTON_SELECTION");
		textValidFrom.setEditable(false);

		// Zeitstempel-Auswahl aufrufen
		buttonSelection.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				currEnv.mainRightSide.chooseTst(textValidFrom, true);
			}
		});

		Composite expl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		expl.setLayoutData(data);
		rightSide.MakeLabel(expl, currEnv.Lang.GetText("Explanation"), SWT.LEFT, 1);

		// 5 Zeilen für die Erklärung bereithalten
		CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
		CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
		CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
		CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
		CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);

		// Push-Button Abbrechen/Close
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL");

		// Push-Button OK
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				// With terminate chosen, the copy starts at the chosen time and a copy of the old
				// definition ends one microsecond earlier, so the two ranges meet without overlap.
				if( radioTerminate.getSelection() ) {
					RepoOutputTarget newOutputTarget1 = newOutputTarget.clone();
					newOutputTarget1.m_szValidFrom = textValidFrom.getText();
					returnList.add( newOutputTarget1 );
					RepoOutputTarget oldOutputTarget1 = oldOutputTarget.clone();
					oldOutputTarget1.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
					returnList.add( oldOutputTarget1 );
				} else {
					// Replace returns the new definition unchanged; the caller gives it the old
					// record as predecessor.
					returnList.add( newOutputTarget );
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), selectListener, "OK");

		// ModifyListeners für dieses Composite aktivieren, um auf Änderungen der Auswahl zu reagieren
		rightSide.addModifyListeners(ctrl, new Listener() {
			public void handleEvent(Event e) {
				String Id="";
				// Synthetic events carry their id in e.data when getEventID finds none.
				Id = rightSide.getEventID(e);
				if( Id == null)
					Id = (String) e.data;

				if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM") ) {
					Event ev;
					ev = new Event();
					ev.data = (radioTerminate.getSelection() ? "RADIO_TERMINATE": "RADIO_REPLACE");
					// A changed start time is re-dispatched as a radio event, so the explanation
					// lines show the new dates.
					ctrl.notifyListeners(SWT.Modify, ev);
					return;
				}
				
				if( Id!=null && Id.startsWith("RADIO_") ){
					switch(Id) {
					case "RADIO_REPLACE":
						textValidFrom.setEnabled(false);
						buttonSelection.setEnabled(false);
						label1.setText(currEnv.Lang.GetText("The existing definition will be replaced."));
						label2.setText(currEnv.Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy."));
						label3.setText(currEnv.Lang.GetText("Old definition: deleted"));
						label4.setText(currEnv.Lang.GetText("New definition: %s - %s", oldOutputTarget.m_szValidFrom, oldOutputTarget.m_szValidUntil));
						label5.setText("");
						break;
					case "RADIO_TERMINATE":
						textValidFrom.setEnabled(true);
						buttonSelection.setEnabled(true);
						label1.setText(currEnv.Lang.GetText("The new definition will be created in addition to the existing definition."));
						label2.setText(currEnv.Lang.GetText("The validity period for the existing definition ends with the specified time stamp,"));
						label3.setText(currEnv.Lang.GetText("The validity period for the new definition begins with the specified time stamp."));
						// The terminate text shows the old range ending one microsecond before the
						// chosen start and the new range running from that start to the new
						// definition's end.
						label4.setText(currEnv.Lang.GetText("Old definition: %s - %s", oldOutputTarget.m_szValidFrom, TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1)));
						label5.setText(currEnv.Lang.GetText("New definition: %s - %s", textValidFrom.getText(), newOutputTarget.m_szValidUntil));
						break;
					}
					return;
				}
			}
		});

		// RADIO_REPLACE ist Standard: Auswahl dieses Buttons simulieren
		Event e = new Event();
		// The initial replace state is set by a synthetic event before the dialog opens.
		e.data = "RADIO_REPLACE";
		ctrl.notifyListeners(SWT.Modify, e);
		// Blocks until OK or Close removes the dialog, then returns whatever the OK handler put
		// into the list.
		rightSide.showDialog(dialog, true);
		return returnList;
	}
}
