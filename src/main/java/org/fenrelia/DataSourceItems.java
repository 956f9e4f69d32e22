/*
 * Builds the data source branch of the dashboard tree and the right-hand panels that belong to it:
 * a list of definitions, the form to show and edit one, the form to create one, validity-range
 * changes and the context menu actions. A tree item carries either a RepoDataSource as its data
 * or, for a group parent that holds several validity ranges of one name, that name under the
 * "SPLIT" key, and several methods branch on which of the two is set. Changes go through
 * RepoDataSource.change with an old and a new object. Afterwards the tree is usually rebuilt with
 * buildDataSourceItems and the matching item is selected again through dataSourceItemSelected.
 * Dialogs remember currEnv.ActiveDialog before prepareSubDialog and hand it back to removeDialog,
 * so the previous dialog becomes active again.
 */
package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import java.util.Iterator;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import java.util.Properties;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DataSourceItems {
	/**
	 * Helper for the agent combos: fillAgentList fills a combo with a filter string ("ALL", "Z" or
	 * "LUW"), and getPlatformOfAgent returns a platform text whose prefix ("z", "z/OS", "z/VSE")
	 * picks the platform-specific branches throughout this class.
	 */
	private AgentItems			AgentItem = new AgentItems();
	/**
	 * Read once when the instance is created, so every method works on the environment object that
	 * was current at construction; tree, right side, language texts, colours and agent access are
	 * all reached through it.
	 */
	private Environment			currEnv = Dashboard.getEnvironment();
	/**
	 * Cached list of definitions for the lookup helpers. It stays null until getDataSourceList or
	 * one of the get...Of methods loads it, fillDataSourceCombo reloads it on every call, and the
	 * save handler in the edit form reloads it only when it is already non-null.
	 */
	private ArrayList<RepoDataSource>	listDataSources;
	
	/**
	 * Rebuilds the children of the data source tree node. Definitions that share a name are
	 * grouped by comparing each row only with the previous one, so grouping relies on the list
	 * from RepoDataSource.get keeping equal names next to each other. Example: rows A, A, B give a
	 * parent "A" with two children and a plain item "B"; a third A row would be added as a third
	 * child of that parent.
	 */
	public void buildDataSourceItems(final TreeItem dataSourceTree) {
		// Clearing first keeps repeated calls from adding duplicate items.
		dataSourceTree.removeAll();
		// Reads the definitions of the current group with empty strings for the type, name and
		// validity arguments.
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), new String(""), new String(""));
		if (DataSources != null) {
			// Starts empty, so the first row is added as a plain item unless its own name is
			// empty.
			String lastDataSourceName = new String("");
			TreeItem lastItem = null;
			for (RepoDataSource DataSource : DataSources) {
				// Same name as the previous row: this definition joins the item that was created
				// for that name.
				if (DataSource.m_szSourceName.equals(lastDataSourceName)) {
					// The child is created before the count test, so a count of 1 means this is
					// the second definition of the name and the existing item still holds the
					// first one.
					TreeItem newItem = new TreeItem(lastItem, SWT.NONE);  // Add as child to an outdated main item
					if (lastItem.getItemCount() == 1) {
						// Moves the first definition down into the new child (text, data and icon)
						// so that the old item can become the group parent.
						DataSourceSetItemText(newItem, (RepoDataSource) lastItem.getData());
						newItem.setText(lastItem.getText());
						newItem.setData(lastItem.getData());
						currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
						// The parent drops its RepoDataSource, so code that casts getData() to
						// RepoDataSource sees null and falls through to the "SPLIT" branch
						// instead.
						lastItem.setData(null);
						// The group name is kept under "SPLIT"; dataSourceItemSelected, the
						// context menu and the duplicate-name checks look for this key.
						lastItem.setData("SPLIT", DataSource.m_szSourceName);
						lastItem.setText(DataSource.m_szSourceName);
						lastItem.setForeground(currEnv.colorEnabledText);
						// Second child, for the definition of the current row; later rows with the
						// same name skip the block above because the count is then already 2 or
						// more.
						newItem = new TreeItem(lastItem, SWT.NONE);  // Add as 2nd child after copying first child to main item to show that there are versions
					}
					DataSourceSetItemText(newItem, DataSource);
					newItem.setData(DataSource);
					currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
					// Leaves lastItem and lastDataSourceName unchanged, so further rows of the
					// same name keep attaching to this group parent.
					continue;
				}
				TreeItem newItem = new TreeItem(dataSourceTree, SWT.NONE);
				currEnv.mainRightSide.setImageToTreeItem(newItem, "upload_16x16.png", currEnv.treeIconSize);
				DataSourceSetItemText(newItem, DataSource);
				newItem.setData(DataSource);
				lastItem = newItem;
				lastDataSourceName = DataSource.m_szSourceName;
			}
		}
		// Checked only after the loop: if the node was disposed, the right side is reset and no
		// trailing entry is added.
		if (dataSourceTree.isDisposed()) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		// The trailing entry has neither a RepoDataSource nor a "SPLIT" value, which is how
		// dataSourceItemSelected recognises it and opens the form for a new data source.
		TreeItem treeItem1 = new TreeItem(dataSourceTree, SWT.NONE);
		currEnv.mainRightSide.setImageToTreeItem(treeItem1, "add_upload_16x16.png", currEnv.treeIconSize);
		treeItem1.setText(currEnv.Lang.GetText("New data source..."));
	}
	
	/**
	 * An empty name lists every definition of the group.
	 */
	public void dataSourceTreeSelected() {
		dataSourceTreeSelected("");
	}
		
	/**
	 * Fills the right side with one clickable box per definition, optionally restricted to one
	 * name (used for a split group parent). It does nothing but reset the right side while the
	 * tree's context menu is open or more than one item is selected.
	 */
	public void dataSourceTreeSelected(String DataSourceName) {
		if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		if (currEnv.mainLeftSide.tree.getSelectionCount() > 1) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		// A fresh right-side panel with vertical scrolling; it is installed as
		// currEnv.mainRightSide at the end of this method.
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 1);
		// Fonts and icon are looked up once here and captured by every box's paint listener,
		// rather than being fetched on each repaint.
		final Font fontBold    = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
		final Font fontNormal  = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		final Image icon = RightSide.getImage("upload_16x16.png");
		String header = currEnv.Lang.GetText("List of data sources");
		// For a split group the name is appended, giving "List of data sources - NAME".
		if (!DataSourceName.isEmpty()) {
			header = header + " - " + DataSourceName;
		}
		// The layout of the view is fetched, changed and set again so all columns get the same
		// width.
		GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
		gl.makeColumnsEqualWidth = true;
		rightSide.rightView.setLayout(gl);
		rightSide.MakeHeader(header, "HEADER");
		// The name is passed as the third filter argument; an empty name returns all definitions,
		// as in buildDataSourceItems.
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, new String(""));
		if (DataSources == null || DataSources.size() == 0) {
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
			rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY");
		} else {
			// Shared with the listeners, hence an array: slot 0 counts the boxes, slot 1 holds the
			// tallest measured box height plus its top margin and stays -1 until a box has been
			// painted.
			final int[] SizeCalculation = new int[] {0, -1};
			for (RepoDataSource DataSource : DataSources) {
				SizeCalculation[0]++;
				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;
				// Each box is a canvas with a 9 pixel top and left margin and no spacing; the text
				// is drawn in the paint listener, not placed as child widgets.
				final Canvas dataSourceBox = rightSide.MakeCanvas(SWT.NONE, "DATASOURCEBOX", gl);
				GridData data = (GridData) dataSourceBox.getLayoutData();
				// Starting height only; the first paint replaces it with the measured height of
				// the text.
				data.heightHint = 60;
				data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				dataSourceBox.setLayoutData(data);
				dataSourceBox.setBackgroundMode(SWT.INHERIT_FORCE);
				// The definition is stored on the box so the mouse listener can find it again
				// without capturing the loop variable.
				dataSourceBox.setData("DataSourceDef", DataSource);
				dataSourceBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
				// First line: name followed by the formatted validity range, drawn in bold.
				String text = getDataSourceText(DataSource);
				final String line1 = text;
				// Second line begins with a readable type label. A type not listed here, such as
				// "IDMSSQL", leaves the label empty, so the line starts with ", Agent: ...".
				if (DataSource.m_szSourceType.equals("DB2")) {
					text = currEnv.Lang.GetText("Connection to DB2");
				} else if (DataSource.m_szSourceType.equals("ORACLE")) {
					text = currEnv.Lang.GetText("Connection to Oracle");
				} else if (DataSource.m_szSourceType.equals("EXASOL")) {
					text = currEnv.Lang.GetText("Connection to Exasol");
				} else if (DataSource.m_szSourceType.equals("INFORMIX")) {
					text = currEnv.Lang.GetText("Connection to Informix");
				} else if (DataSource.m_szSourceType.equals("MSSQL")) {
					text = currEnv.Lang.GetText("Connection to MSSQL");
				} else if (DataSource.m_szSourceType.equals("ODBC")) {
					text = currEnv.Lang.GetText("Connection to ODBC");
				} else if (DataSource.m_szSourceType.equals("TERADATA")) {
					text = currEnv.Lang.GetText("Connection to Teradata");
				} else if (DataSource.m_szSourceType.equals("POSTGRESQL")) {
					text = currEnv.Lang.GetText("Connection to PostgreSQL");
				} else if (DataSource.m_szSourceType.equals("ADABAS")) {
					text = currEnv.Lang.GetText("Connection to Adabas");
				} else if (DataSource.m_szSourceType.equals("IDMS")) {
					text = currEnv.Lang.GetText("Connection to IDMS");
				} else if (DataSource.m_szSourceType.equals("DLI")) {
					text = currEnv.Lang.GetText("Connection to IMS/DB or DLI");
				} else if (DataSource.m_szSourceType.equals("DATACOM")) {
					text = currEnv.Lang.GetText("Connection to CA-Datacom");
				} else if (DataSource.m_szSourceType.equals("MYSQL")) {
					text = currEnv.Lang.GetText("Connection to MySQL");
				} else if (DataSource.m_szSourceType.equals("MARIADB")) {
					text = currEnv.Lang.GetText("Connection to MariaDB");
				} else if (DataSource.m_szSourceType.equals("BIGDATA")) {
					text = currEnv.Lang.GetText("Connection to BigData");
				} else {
					text = "";
				}
				// The agent is always added; the description follows only when it is not empty.
				text = text + ", " + currEnv.Lang.GetText("Agent") + ": " + DataSource.m_szAgentName;
				if (!DataSource.m_szDescription.isEmpty()) {
					text = text + ", " + currEnv.Lang.GetText("Description") + ": " + DataSource.m_szDescription;
				}
				final String line2 = text;
				
				dataSourceBox.addListener(SWT.Paint, new Listener() {
					
					@Override
					public void handleEvent(Event e) {
						// Guards against paint events that arrive while the canvas is being torn
						// down.
						if (dataSourceBox.isDisposed()) {return;}
						  Point size = dataSourceBox.getSize();
						  Color colorSave = e.gc.getForeground();
						  e.gc.setForeground(currEnv.colorGradientLeft);
						  e.gc.setBackground(currEnv.colorGradientRight);
						  // Background is a horizontal gradient between the two environment
						  // colours, followed by a border drawn one pixel inside the canvas so it
						  // is not clipped.
						  e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
						  e.gc.setForeground(currEnv.colorBorder);
						  e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
						  // Restores the foreground colour saved before the gradient so the text
						  // is drawn in the default colour.
						  e.gc.setForeground(colorSave);
						  e.gc.drawImage(icon, 10, 10);
						  e.gc.setFont(fontBold);
						  e.gc.drawText(line1, 30, 10, true);
						  e.gc.setFont(fontNormal);
						  // The height of "M" in the normal font serves as the line height.
						  // Example: with a height of 14, the second line is drawn at 8 + 21 = 29,
						  // and yPos ends at 50 with a second line or at 36 without one.
						  Point point = e.gc.textExtent("M");
						  int yPos = (int) (8 + point.y * 1.5);
						  if (!line2.isEmpty()) {
							  e.gc.drawText(line2, 30, yPos, true);
							  yPos += (int) (point.y * 1.5);
						  } else {
							  yPos += (int) (point.y * 0.5);
						  }
						  // The "SizeSet" flag makes only the first paint resize the box. Setting
						  // the layout data and relaying out causes further paints, which would
						  // otherwise resize and relayout again each time.
						  if (dataSourceBox.getData("SizeSet") == null) {
						  	  dataSourceBox.setData("SizeSet", "Yes");
							  GridData data = (GridData) dataSourceBox.getLayoutData();
							  data.heightHint = yPos;
							  dataSourceBox.setLayoutData(data);
							  dataSourceBox.layout(true);
							  rightSide.rightView.layout(true);
							  // Example: boxes measuring 47 and 50 pixels leave slot 1 at 59.
							  SizeCalculation[1] = Math.max(9+ yPos, SizeCalculation[1]);  // Height of the tallest box including its top margin
						  }
					}
				});
				
				// A click opens the definition in the tree: the data source node is rebuilt and
				// expanded if it is collapsed, then its direct children are searched for an item
				// whose definition matches in its keys, and that item is selected and shown.
				dataSourceBox.addListener(SWT.MouseUp, new Listener() {
					public void handleEvent(Event event) {
						if (dataSourceBox.isDisposed()) {return;}
						if (currEnv.mainLeftSide.itemDataSources == null || currEnv.mainLeftSide.itemDataSources.isDisposed()) {return;}
						RepoDataSource DataSource = (RepoDataSource) dataSourceBox.getData("DataSourceDef");
						if (!currEnv.mainLeftSide.itemDataSources.getExpanded()) {
							// Building the items first is needed because a collapsed node may not
							// hold current items to match against.
							buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							currEnv.mainLeftSide.itemDataSources.setExpanded(true);
						}
						for (TreeItem dataSourceItem : currEnv.mainLeftSide.itemDataSources.getItems()) {
							RepoDataSource checkDataSource = (RepoDataSource) dataSourceItem.getData();
							if (checkDataSource != null && checkDataSource.equalsInKeys(DataSource)) {
								currEnv.mainLeftSide.tree.setSelection(dataSourceItem);
								dataSourceItemSelected(dataSourceItem);
								return;
							}
						}
					}
				});
				
			}
			// Runs 10 ms later so the boxes have had a chance to paint and measure themselves. If
			// none has painted yet, slot 1 is still -1 and the height is left alone. Example: 4
			// boxes with a tallest height of 59 give a minimum scroll height of 236.
			currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
				public void run() {
					if (currEnv.mainRightSide.scrollView.isDisposed()) {return;}
					if (SizeCalculation[1] == -1) {return;}
					currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0] * SizeCalculation[1]);
				}});
		}
		// The new panel becomes the environment's right side, which later handlers use through
		// currEnv.mainRightSide.
		currEnv.mainRightSide = new RightSide(rightSide, null);
		currEnv.mainRightSide.setHelpKey("DATASOURCELIST");
	}

	/**
	 * Handles a click on an item under the data source node. An item holding a definition shows
	 * its edit form, a group parent shows the list of its definitions, and the trailing entry
	 * opens the form for a new data source.
	 */
	public void dataSourceItemSelected(final TreeItem itemDataSource) {
		RepoDataSource DataSourceTemp = (RepoDataSource) itemDataSource.getData();
		if (DataSourceTemp != null) {
			// The definition is read again by group, type, name and both validity bounds so the
			// form shows the stored state. If it no longer exists, the stale tree item is removed
			// and nothing is shown.
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(DataSourceTemp.m_szGroupId, DataSourceTemp.m_szSourceType, DataSourceTemp.m_szSourceName, DataSourceTemp.m_szValidFrom, DataSourceTemp.m_szValidUntil);
			if (DataSources == null || DataSources.size() <= 0) {
				itemDataSource.dispose();
				return;
			}
			DataSourceTemp = DataSources.get(0);
			itemDataSource.setData(DataSourceTemp);  // Use the freshly read data source for all further operations
			final RepoDataSource DataSource = (RepoDataSource) itemDataSource.getData();
			// Three-column panel, matching the column span of 3 used by the headers and lines in
			// showDataSourceItem.
			RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
			rightSide.MakeHeader(rightSide.rightView, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
			rightSide.MakeLine(rightSide.rightView);
			showDataSourceItem(rightSide, rightSide.rightView, DataSource, itemDataSource, true);
			
			// Deletes on mouse down. When the deleted item sits in a split group, the parent is
			// fixed up first: with one child the whole group goes; with two, the parent becomes a
			// plain item that holds the other child's definition; with more, only this child goes.
			// Example: children v1 and v2, deleting v1 (index 0) leaves the parent holding v2.
			Listener deleteListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown :
						if (deleteDataSource(DataSource)) {
							if (itemDataSource != null && !itemDataSource.isDisposed()) {
								TreeItem Parent = itemDataSource.getParentItem();
								// getParentItem of a top-level item is the data source node
								// itself, which carries no "SPLIT" value, so that case simply
								// disposes the item.
								if (Parent.getData("SPLIT") != null) {
									if (Parent.getItemCount() == 1) {
										Parent.dispose();
									} else if (Parent.getItemCount() == 2) {
										Parent.setData("SPLIT", null);
										if (Parent.indexOf(itemDataSource) == 0) {
											Parent.setData(Parent.getItem(1).getData());
										} else {
											Parent.setData(Parent.getItem(0).getData());
										}
										DataSourceSetItemText(Parent, (RepoDataSource) Parent.getData());
										Parent.removeAll();
									} else {
										itemDataSource.dispose();
									}
								} else {
									itemDataSource.dispose();
								}
							}
							currEnv.mainLeftSide.dirtyItem = null;
							currEnv.mainRightSide.InitRightSide();
							// The tree is rebuilt afterwards in any case, so the item changes
							// above only matter until the rebuild.
							buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							// The name of the deleted definition is cleared on this shared object,
							// so anyone still holding it can tell that it is gone.
							DataSource.m_szSourceName = null;
						}
						break;
					}
				}
			};
			
			// The delete button is moved in front of the save button that showDataSourceItem
			// already created.
			CLabel delButton = rightSide.MakePush(rightSide.rightView, currEnv.Lang.GetText("Delete data source"), SWT.FLAT, "DELBUTTON", deleteListener, true);
			CLabel saveButton = (CLabel) rightSide.getControl(rightSide.rightView, "SAVEBUTTON");
			if (saveButton != null) {
				delButton.moveAbove(saveButton);
			}
			// Passing the tree item makes the new right side belong to that item.
			currEnv.mainRightSide = new RightSide(rightSide, itemDataSource);
			currEnv.mainRightSide.setHelpKey("DATASOURCE");
		} else if (itemDataSource.getData("SPLIT") != null) {
			// A group parent has no definition of its own, so the list view filtered by its name
			// is shown instead.
			dataSourceTreeSelected((String) itemDataSource.getData("SPLIT"));
		} else {
			newDataSourceItem(itemDataSource);
		}
	}
	
	/**
	 * Opens the definition of this name that is valid at the current UTC time; nothing happens if
	 * none is valid now.
	 */
	public void showDataSourceDialog(String DataSourceName, boolean fShowImport) {
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, TimeStamp.getNowUTC());
		if (DataSources == null || DataSources.size() == 0) {
			return;
		}
		showDataSourceDialog(DataSources.get(0));
	}

	/**
	 * Shows a definition as a sub-dialog over the current right side. Cancel closes it, and so
	 * does disposal of the save button, because the save handler in showDataSourceItem disposes
	 * its own button after a successful save while the dialog is the active one.
	 */
	public void showDataSourceDialog(final RepoDataSource DataSource) {
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = currEnv.mainRightSide.prepareSubDialog(3);
		currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
		currEnv.mainRightSide.MakeLine(dialog);
		showDataSourceItem(currEnv.mainRightSide, dialog, DataSource, null, true);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				currEnv.mainRightSide.removeDialog(dialog, dialogSave);
			}
		};
		currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		CLabel saveButton = (CLabel) currEnv.mainRightSide.getControl(dialog, "SAVEBUTTON");
		if (saveButton != null) {
			// Renamed because saving in this mode also closes the dialog.
			saveButton.setText(currEnv.Lang.GetText("Save and close"));
			saveButton.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					currEnv.mainRightSide.removeDialog(dialog, dialogSave);
				}
			});
		}
		currEnv.mainRightSide.showDialog(dialog, true);
	}

	/**
	 * Embeds the definition valid now into a given composite, without the import button; returns
	 * false when no definition of that name is valid now.
	 */
	public boolean showDataSource(Composite composite, String DataSourceName) {
		ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, new String(""), DataSourceName, TimeStamp.getNowUTC());
		if (DataSources == null || DataSources.size() == 0) {
			return false;
		}
		final RepoDataSource DataSource = DataSources.get(0);
		currEnv.mainRightSide.MakeHeader(composite, currEnv.Lang.GetText("Properties of data source %s", DataSource.m_szSourceName), 3);
		currEnv.mainRightSide.MakeLine(composite, 3);
		showDataSourceItem(currEnv.mainRightSide, composite, DataSource, null, false);
		return true;
	}

	/**
	 * Builds the shared show/edit form in showView and wires its behaviour: a define-connection
	 * button that opens the type-specific connection chooser, a save handler and a modify listener
	 * that validates input and enables saving only when something has changed. The controls are
	 * found again by their ids (DESC, AGENT, DIRECTDB2, DLIBATCH, DSN, DEF_CONECTION, SAVEBUTTON,
	 * IMPORTBUTTON), so the ids must stay in step with the listeners below.
	 */
	private void showDataSourceItem(RightSide rightSide, Composite showView, RepoDataSource DataSource, TreeItem itemDataSource,
			boolean fShowImport) {

		// The validity fields are only shown when the range differs from the Dashboard's default
		// bounds. The warning appears when the current UTC time lies outside the range; this is a
		// string comparison, which relies on all timestamps sharing one fixed-width format.
		if ((!DataSource.m_szValidFrom.equals(Dashboard.ValidFrom)) || (!DataSource.m_szValidUntil.equals(Dashboard.ValidUntil))) {
			String now = TimeStamp.getNowUTC();
			if ((now.compareTo(DataSource.m_szValidFrom) < 0) || (now.compareTo(DataSource.m_szValidUntil) > 0)) {
				rightSide.MakeHeader(showView, currEnv.Lang.GetText("Data source definition is not active!"), SWT.CENTER, 10, 3);
			}
			// Four-column group spanning the three form columns, holding read-only "from" and
			// "until" fields.
			Composite let = rightSide.MakeGroup(showView, SWT.NONE, new GridLayout(4, false), SWT.NONE, 3);
			let.setLayoutData(new GridData((SWT.CENTER), (SWT.TOP), true, false, 3, 1));
			rightSide.MakeLabel(let, currEnv.Lang.GetText("Valid From"), SWT.NONE, 3);
			rightSide.MakeEdit(let, DataSource.m_szValidFrom, SWT.NONE, "FROM", 300).setEditable(false);

			rightSide.MakeLabel(let, currEnv.Lang.GetText("Valid Until"), SWT.NONE, 3);
			rightSide.MakeEdit(let, DataSource.m_szValidUntil, SWT.NONE, "UNTIL", 300).setEditable(false);
		}

		// Type header; a type without a branch here, such as "MONGODB", gets no header.
		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ORACLE"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Oracle"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("EXASOL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Exasol"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("INFORMIX"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Informix"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MSSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MSSQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ODBC"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to ODBC"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("TERADATA"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Teradata"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("POSTGRESQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to PostgreSQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ADABAS"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Adabas"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("IDMS"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IDMS"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("IDMSSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IDMS SQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("DLI"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IMS/DB or DLI"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("DATACOM"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to CA-Datacom"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MYSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MySQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MARIADB"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MariaDB"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("BIGDATA"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to BigData"), SWT.LEFT, 12, 3);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("General description:"));
		// Focus starts in the description, which is the first editable field.
		rightSide.MakeEdit(showView, DataSource.m_szDescription, "DESC").setFocus();

		rightSide.MakeFiller(showView);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datasource agent:"), "AGENT_LABEL");
		// An empty agent name becomes null before the combo is filled. The save handler later
		// skips its agent-change step when the stored agent name is null.
		if (DataSource.m_szAgentName.isEmpty())
			DataSource.m_szAgentName = null;
		CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, 
				SWT.DEFAULT, "AGENT", 300);
		// The filter passed to fillAgentList depends on the type: "Z" for IDMS, IDMSSQL, DATACOM
		// and DLI, "ALL" for DB2 and ADABAS, "LUW" for everything else.
		switch (DataSource.m_szSourceType) {
		case "DB2":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "ALL");
			break;
		case "IDMS":
		case "IDMSSQL":
		case "DATACOM":
		case "DLI":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "Z");
			break;
		case "ADABAS":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "ALL");
			break;
		default:
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "LUW");
			break;
		}
		
		// The platform of the agent preselected in the combo decides whether the DB2 and DLI check
		// boxes are shown below.
		String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());

		// The third grid cell of the agent row holds a type-specific check box or a filler, which
		// keeps the three-column grid aligned.
		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.MakeCheck(showView, currEnv.Lang.GetText("Direct DB2 access"), false, "DIRECTDB2");
		else if (DataSource.m_szSourceType.equals("DLI"))
			rightSide.MakeCheck(showView, currEnv.Lang.GetText("Used in batch jobs"), false, "DLIBATCH");
		else
			rightSide.MakeFiller(showView, "AGENT_FILLER");

		// Without the full licence feature, the agent combo and both check boxes are hidden.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			rightSide.hideControls(showView, "AGENT");
			rightSide.hideControls(showView, "DIRECTDB2");
			rightSide.hideControls(showView, "DLIBATCH");
		}
		else {	
			Control ctrl = rightSide.getControl(showView, "DIRECTDB2");
			if (ctrl != null && !ctrl.isDisposed())
				ctrl.setVisible(Platform.startsWith("z"));
			ctrl = rightSide.getControl(showView, "DLIBATCH");
			if (ctrl != null && !ctrl.isDisposed())
				ctrl.setVisible(Platform.startsWith("z"));
		}

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"));
		Text editDSN = rightSide.MakeEdit(showView, DataSource.m_szConnectionString, "DSN");
		Control defConnection = rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"),
				"data_configuration_20x20.png", SWT.FLAT, "DEF_CONECTION");
		// Initial check box state comes from the stored string. DB2 counts as direct access when
		// the connection string has no "HOST". DLI counts as batch use when the connection string
		// is empty, which also disables the connection field and the define button.
		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.setControlChecked(showView, "DIRECTDB2", !DataSource.m_szConnectionString.contains("HOST"));
		else if (DataSource.m_szSourceType.equals("DLI")) {
			rightSide.setControlChecked(showView, "DLIBATCH", DataSource.m_szConnectionString.isEmpty());
			rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, "DLIBATCH"));
			if (DataSource.m_szConnectionString.isEmpty())
				rightSide.enableControl(showView, "DEF_CONECTION", false, "data_configuration_20x20.png");
		}

		// Opens the chooser that matches the stored type and writes the result into the DSN
		// control. For DB2 the check box selects direct access or DRDA. DLI only opens the IMS
		// chooser for a z/OS agent that is not in batch mode, and ADABAS picks the z or LUW
		// chooser by platform. Types without a branch do nothing.
		Listener listenerDefConClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String AgentName = rightSide.getContentOfControl(showView, "AGENT");
				String Platform = AgentItem.getPlatformOfAgent(AgentName);
				Control controlDSN = rightSide.getControl(showView, "DSN");
				if (DataSource.m_szSourceType.equals("DB2")) {
					if (rightSide.isControlChecked(showView, "DIRECTDB2"))
						rightSide.chooseDB2(AgentName, controlDSN);
					else
						rightSide.chooseDRDA(AgentName, controlDSN);
				}
				else if (DataSource.m_szSourceType.equals("ORACLE"))
					rightSide.chooseOracle(AgentName, controlDSN, false, true);
				else if (DataSource.m_szSourceType.equals("EXASOL"))
					rightSide.chooseExasol(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("INFORMIX"))
					rightSide.chooseInformix(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("MSSQL"))
					rightSide.chooseMSSQL(AgentName, true, controlDSN);
				else if (DataSource.m_szSourceType.equals("MYSQL"))
					rightSide.chooseMySQL(AgentName, controlDSN, false);
				else if (DataSource.m_szSourceType.equals("MARIADB"))
					rightSide.chooseMariaDB(AgentName, controlDSN, false);
				else if (DataSource.m_szSourceType.equals("ODBC"))
					rightSide.chooseODBC(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("TERADATA"))
					rightSide.chooseTeradata(controlDSN, true, false);
				else if (DataSource.m_szSourceType.equals("POSTGRESQL"))
					rightSide.choosePostgreSQL(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("IDMS"))
					rightSide.chooseIDMS(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("IDMSSQL"))
					rightSide.chooseIDMSSQL(AgentName, controlDSN);
				else if ((DataSource.m_szSourceType.equals("DLI")) && Platform.startsWith("z/OS") 
						&& !rightSide.isControlChecked(showView, "DLIBATCH"))
					rightSide.chooseIMS(controlDSN);
				else if ((DataSource.m_szSourceType.equals("ADABAS")) && !Platform.startsWith("z"))
					rightSide.chooseAdabasLUW(controlDSN);
				else if ((DataSource.m_szSourceType.equals("ADABAS")) && Platform.startsWith("z"))
					rightSide.chooseAdabasZ(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("DATACOM"))
					rightSide.chooseDATACOM(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("BIGDATA"))
					rightSide.chooseBigData(AgentName, controlDSN, true);
				else if (DataSource.m_szSourceType.equals("MONGODB"))
					rightSide.chooseMongoDB(AgentName, controlDSN, false, true);
			}
		};
		defConnection.addListener((SWT.MouseDown), listenerDefConClick);
		// The extra MouseEnter listener comes from RightSide.MouseListener and is attached
		// alongside the click handler.
		defConnection.addListener((SWT.MouseEnter), rightSide.MouseListener());
		rightSide.MakeLine(showView, 3);
		// Two extra fillers are added when fInExpose is set.
		if (currEnv.fInExpose) {
			rightSide.MakeFiller(showView);
			rightSide.MakeFiller(showView);
		}

		// Saves the edited definition. It works on a clone, adds DB2 server details to the
		// connection string, and moves input tables and process definitions along when the
		// database or the agent changes. Only then is the data source itself written. Holding Ctrl
		// skips both the DB2 subsystem lookup and the database-change handling.
		Listener saveListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				RepoDataSource oldDataSource = DataSource;
				RepoDataSource newDataSource = DataSource.clone();
				// The agent is read twice, once for the platform lookups and once into the clone.
				String AgentName = rightSide.getContentOfControl(showView, "AGENT");
				newDataSource.m_szDescription = rightSide.getContentOfControl(showView, "DESC").trim();
				newDataSource.m_szAgentName = rightSide.getContentOfControl(showView, "AGENT");
				newDataSource.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN");
				switch (newDataSource.m_szSourceType) {
				case "DB2":
					String Platform = AgentItem.getPlatformOfAgent(AgentName);
					// For DB2 nothing is saved without an agent connection in the environment,
					// because the non-z branch queries it.
					if (currEnv.Agent == null)
						return;
					// z/OS agents get SERVERCLASS=M and z/VSE agents SERVERCLASS=S. Other agents
					// are asked for subsystem and platform, and an "ERROR" answer leaves that
					// parameter as it was.
					if (Platform.startsWith("z/OS"))
						newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
								newDataSource.m_szConnectionString, "SERVERCLASS", "M", ";");
					else if (Platform.startsWith("z/VSE"))
						newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
								newDataSource.m_szConnectionString, "SERVERCLASS", "S", ";");
					else {
						// Holding Ctrl while saving skips the subsystem lookup
						if ((event.stateMask & SWT.CTRL) == 0) {
							String subSystem = currEnv.Agent.getDB2SubSystem(newDataSource.m_szConnectionString, AgentName);
							if (!subSystem.equals("ERROR"))
								newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
										newDataSource.m_szConnectionString, "SUBSYS", subSystem, ";");
						}
						String serverType = currEnv.Agent.getDB2Platform(newDataSource.m_szConnectionString, AgentName);
						if (!serverType.equals("ERROR"))
							newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
									newDataSource.m_szConnectionString, "SERVERCLASS", serverType, ";");
					}
					// The updated string is written back to the field so the form shows what was
					// saved.
					rightSide.setContentForControl(showView, "DSN", newDataSource.m_szConnectionString);
					break;
				default:
					break;
				}
				if ((event.stateMask & SWT.CTRL) == 0) {
					// getDatabaseNameOf returns an empty string for types it does not handle, so
					// for those types no input tables are adjusted.
					String newDatabase = getDatabaseNameOf(newDataSource);
					if (!newDatabase.isEmpty()) {
						String newType = getInputTablesSourceTypeOf(newDataSource);
						String oldDatabase = getDatabaseNameOf(oldDataSource);
						// Input tables are only adjusted when the input-table source type or the
						// database name differs between old and new. Each table name keeps
						// everything after the old database prefix. Example: old database "DBA",
						// new "DBB", table "DBA.T1" becomes "DBB.T1".
						if ((!getInputTablesSourceTypeOf(oldDataSource).equals(newType)) 
								|| (!oldDatabase.equals(newDatabase))) {
							ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
							RepoReferences.getDataSourceInputTableReferences(oldDataSource, InputTables, null);
							if (InputTables.size() > 0) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang
										.GetText("The database name of this data source will change. Input table definitions will be adjusted accordingly"));
								// Cancel in the question abandons the whole save, and the data
								// source is not written.
								if (messageBox.open() == SWT.CANCEL)
									return;
								Iterator<RepoInputTable> iterator = InputTables.iterator();
								while (iterator.hasNext()) {
									RepoInputTable InputTable = iterator.next();
									RepoInputTable NewInputTable = InputTable.clone();
									NewInputTable.m_szSourceType = newType;
									NewInputTable.m_szSourceName = new StringBuilder(newDatabase)
											.append(NewInputTable.m_szSourceName.substring(oldDatabase.length())).toString();
									// The first failing change stops the save; tables changed
									// before it keep their new values and the data source is not
									// written.
									if (RepoInputTable.change(InputTable, NewInputTable, false, true).m_nRc != 0) 
										return;
								}
							}
						}
					}
				}
				// When the agent changed, each process definition that references this source gets
				// the new agent for input and start. Staging and apply are only moved when they
				// pointed at the old agent.
				if (oldDataSource.m_szAgentName != null) {
					if (!oldDataSource.m_szAgentName.equals(newDataSource.m_szAgentName)) {
						ArrayList<RepoProcessDef> listProcessDef = new ArrayList<RepoProcessDef>();
						RepoReferences.getDataSourceProcessDefReferences(oldDataSource, listProcessDef, null);
						for (RepoProcessDef ProcessDef:listProcessDef) {
							RepoProcessDef oldProcessDef = ProcessDef.clone();
							ProcessDef.m_Properties.setProperty("Process_Input_On", newDataSource.m_szAgentName);
							ProcessDef.m_Properties.setProperty("Start_Process_On", newDataSource.m_szAgentName);
							if (ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(oldDataSource.m_szAgentName))
								ProcessDef.m_Properties.setProperty("Process_Staging_On", newDataSource.m_szAgentName);
							if (ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(oldDataSource.m_szAgentName))
								ProcessDef.m_Properties.setProperty("Process_Apply_On", newDataSource.m_szAgentName);
							// As with the input tables, the first failing process definition stops
							// the save before the data source is written.
							if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) 
								return;
						}
					}
				}
				// The old object is passed as the first argument of change, so the stored row for
				// the old definition is replaced by the new values.
				if (RepoDataSource.change(oldDataSource, newDataSource, false, true).m_nRc == 0) {
					// In dialog mode, disposing the pressed save button triggers the dispose
					// listener set up by showDataSourceDialog, which closes the dialog.
					if (showView == currEnv.ActiveDialog)
						event.widget.dispose();
					else {
						if (itemDataSource != null)
							if (rightSide.rightView == showView)
								currEnv.mainLeftSide.dirtyItem = null;
						rightSide.enableControl((Control) event.widget, false);
						// The cache is only reloaded if it was loaded before, so an unused cache
						// stays null.
						if (listDataSources != null)
							listDataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
						if (currEnv.ActionListener != null)
							currEnv.ActionListener.handleEvent(new Event());
						// The shown object takes the saved values, so the modify listener's
						// comparison against DataSource treats the form as unchanged and keeps
						// save disabled.
						DataSource.init(newDataSource);
					}
				}
			}
		};
		rightSide.MakePush(showView, currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
		// Import is only offered where requested, and it is only enabled while the definition is
		// valid at the current time.
		if (fShowImport) {
			Listener importListener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					Import classImport = new Import(null);
					classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
					classImport.m_ImportProps.setProperty("ExportNow", "Y");
					classImport.m_ImportProps.put("DataSource", DataSource);
					ImportResultStruct IRS = classImport.start();
					if (IRS.m_nRc == 0)
						RepositoryListItems.updateRepositoryTree(IRS);
				}
			};
			rightSide.MakePush(showView, currEnv.Lang.GetText("Import of meta data"), SWT.FLAT, "IMPORTBUTTON",
					importListener, true);
			rightSide.enableControl(showView, "IMPORTBUTTON", isDataSourceActive(DataSource));
		}

		// Runs on every change in the form: it adjusts controls to the chosen agent or check box,
		// records problems for agent and connection string, and then enables save only when there
		// are no problems and at least one of description, connection string or agent differs from
		// the stored definition.
		rightSide.addModifyListeners(showView, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Controls are told apart by the id stored as their data; controls without an id
				// are ignored.
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				else if (Id.equals("AGENT")) {
					// A new agent first re-enables the connection field and the define button; the
					// DLI branch below may disable them again.
					Control dsn = rightSide.getControl(showView, "DSN");
					if (dsn != null && !dsn.isDisposed())
						dsn.setEnabled(true);
					rightSide.showControl(showView, "DEF_CONECTION");
					String Platform = AgentItem.getPlatformOfAgent(rightSide.getContentOfControl(showView, "AGENT"));
					if (DataSource.m_szSourceType.equals("DB2")) {
						Control directDb2 = rightSide.getControl(showView, "DIRECTDB2");
						if (directDb2 != null && !directDb2.isDisposed()) {
							directDb2.setVisible(Platform.startsWith("z"));
							// A DB2 agent whose platform is not "z" cannot use direct access, so
							// the box is also unchecked.
							if (!Platform.startsWith("z") && rightSide.isControlChecked(directDb2))
								rightSide.setControlChecked(directDb2, false);
						}
					}
					else if (DataSource.m_szSourceType.equals("DLI")) {
						Control dlibatch = rightSide.getControl(showView, "DLIBATCH");
						if (dlibatch != null && !dlibatch.isDisposed()) {
							dlibatch.setVisible(Platform.startsWith("z/OS"));
							// DLI with a z/VSE agent or with batch use checked needs no connection
							// string: the field is cleared and disabled and the define button is
							// hidden.
							if (Platform.startsWith("z/VSE") || rightSide.isControlChecked(dlibatch)) {
								if (dsn != null && !dsn.isDisposed()) {
									dsn.setEnabled(false);
									rightSide.setContentForControl(dsn, "");
								}
								rightSide.hideControl(showView, "DEF_CONECTION");
							}
						}
					}
				}
				else if (Id.equals("DIRECTDB2"))
					rightSide.setContentForControl(showView, "DSN", "");
				else if (Id.equals("DLIBATCH")) {
					rightSide.setContentForControl(showView, "DSN", "");
					// Batch use disables the connection field and the define button; unchecking
					// enables both again.
					rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, "DLIBATCH"));
					if (rightSide.isControlChecked(showView, "DLIBATCH"))
						rightSide.enableControl(showView, "DEF_CONECTION", false, "data_configuration_20x20.png");
					else
						rightSide.enableControl(showView, "DEF_CONECTION", true, "data_configuration_20x20.png");
				}
				CCombo comboAgent = (CCombo) rightSide.getControl(showView, "AGENT");
				if (comboAgent != null && !comboAgent.isDisposed()) {
					// Two distinct problems: no agent text at all, or a text that matches no entry
					// in the combo, shown by a selection index of -1.
					if (comboAgent.getText().isEmpty())
						rightSide.setControlProblem(showView, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
					else if (comboAgent.getSelectionIndex() == -1)
						rightSide.setControlProblem(showView, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
					else
						rightSide.resetControlProblem(showView, comboAgent);
				}
				Control dsn = rightSide.getControl(showView, "DSN");
				// A missing connection string only counts as a problem while the field is enabled;
				// the define button is named as the place to fix it.
				if (dsn != null && !dsn.isDisposed())
					rightSide.setControlProblem(showView, "DSN", (dsn.getEnabled() && rightSide.getContentOfControl(dsn).isEmpty()),
							currEnv.Lang.GetText("Please define a connection string."), "DEF_CONECTION");
				Control saveButton = rightSide.getControl(showView, "SAVEBUTTON");
				if (saveButton != null && !saveButton.isDisposed()) {
					// Description is trimmed here as in the save handler, so trailing blanks alone
					// do not count as a change.
					String newDescription = rightSide.getContentOfControl(showView, "DESC").trim();
					String newConnectionString = rightSide.getContentOfControl(showView, "DSN");
					String newAgentName = rightSide.getContentOfControl(showView, "AGENT");
					// Problems win over changes: save stays disabled and the tree item is not
					// marked as having unsaved edits.
					if (rightSide.dialogHasProblems(showView)) {
						rightSide.enableControl(saveButton, false);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = null;
					}
					else if (newDescription.equals(DataSource.m_szDescription) && newConnectionString.equals(DataSource.m_szConnectionString)
							&& newAgentName.equals(DataSource.m_szAgentName)) {
						rightSide.enableControl(saveButton, false);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = null;
					}
					else {
						rightSide.enableControl(saveButton, true);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = itemDataSource;
					}
				}
			}
		});
		// One synthetic Modify event runs the listener above, so problems and the save button
		// state are set for the initial values.
		editDSN.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Shows the form for a new data source in the main view and marks the clicked entry as having
	 * unsaved edits.
	 */
	private void newDataSourceItem(TreeItem itemDataSource) {
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		newDataSourceView(rightSide, rightSide.rightView, null, "", "", "", "");
		currEnv.mainLeftSide.dirtyItem = itemDataSource;
		currEnv.mainRightSide = new RightSide(rightSide, itemDataSource);
		currEnv.mainRightSide.setHelpKey("NEWDATASOURCE");
	}

	/**
	 * Convenience overloads fill the missing preferences with empty strings, meaning no
	 * preference.
	 */
	public void newDataSourceDialog(RightSide aRightSide, Control widget) {
		newDataSourceDialog(aRightSide, widget, "", "", "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType) {
		newDataSourceDialog(aRightSide, widget, preferredType, "", "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent) {
		newDataSourceDialog(aRightSide, widget, preferredType, preferredAgent, "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent,
			String preferredConnectionString) {
		newDataSourceDialog(aRightSide, widget, preferredType, preferredAgent, preferredConnectionString, "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent,
			String preferredConnectionString, String szUnwantedTypes) {
		// The data source items of the tree, where there is one, are rebuilt before the dialog opens.
		if (currEnv.mainLeftSide != null)
			buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
		// Remembered so the previously active dialog can be restored after this one.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = aRightSide.prepareSubDialog(3);
		newDataSourceView(aRightSide, dialog, widget, preferredType, preferredAgent, preferredConnectionString,
				szUnwantedTypes);
		aRightSide.showDialog(dialog, true);
		// Callers such as fillDataSourceCombo and deleteDataSource read the result from the passed
		// widget right after this call, so by then the dialog has been shown and closed.
		aRightSide.removeDialog(null, dialogSave);
	}

	/**
	 * Overload without a preferred name.
	 */
	public void newDataSourceView(RightSide aRightSide, Composite showView, Control widget, String preferredType,
			String preferredAgent, String preferredConnectionString, String szUnwantedTypes) {
		newDataSourceView(aRightSide, showView, widget, "", preferredType, preferredAgent, preferredConnectionString,
				szUnwantedTypes);
	}

	/**
	 * Builds the form for a new data source. With a preferred type, the type combo holds just that
	 * one entry. Without one, the type list is built by the agent listener from what the chosen
	 * agent supports. The save handler creates the definition with the Dashboard's default
	 * validity and reports the name back through widget when it runs as a dialog.
	 */
	public void newDataSourceView(final RightSide rightSide, final Composite showView, final Control widget, final String preferredName, final String preferredType, final String preferredAgent, final String preferredConnectionString, final String szUnwantedTypes)
		{
		// creates the form for definition of a new data source

		rightSide.MakeHeader(showView, currEnv.Lang.GetText("Define a new data source"), SWT.CENTER, 3);
		rightSide.MakeLine(showView, 3);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Name:") , SWT.NULL, 3, null);
		Text editName =	rightSide.MakeEdit(showView, "", SWT.NULL, "NAME", 500);
		editName.setFocus();
		// 128 characters matches the truncation of a prefilled name further down.
		editName.setTextLimit(128);
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true);
		rightSide.MakeFiller(showView, 100);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datasource agent:"), "AGENT_LABEL");
		CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, -1, "AGENT", 300);
		rightSide.MakeFiller(showView, "AGENT_FILLER");

		String Platform;
		// Agent filter: "Z" for DLI, IDMS, IDMSSQL and DATACOM, "ALL" for DB2, ADABAS or no type,
		// "LUW" for any other preferred type.
		switch (preferredType)
			{
			default:
				AgentItem.fillAgentList(comboAgent, preferredAgent, "LUW");
				break;
			case "DLI":
			case "IDMS":
			case "IDMSSQL":
			case "DATACOM":
				AgentItem.fillAgentList(comboAgent, preferredAgent, "Z");
				break;
			case "DB2":
			case "ADABAS":
			case "":
				AgentItem.fillAgentList(comboAgent, preferredAgent, "ALL");
				break;
			}
		// Without the full licence the first agent is chosen and the combo is hidden, so the user
		// does not pick an agent.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
			{
			comboAgent.select(0);
			rightSide.hideControls(showView, "AGENT");
			}
		// A preferred agent that was found in the list is locked in place.
		if (!preferredAgent.isEmpty()  &&  comboAgent.getSelectionIndex() != -1)
			{
			rightSide.enableControl(comboAgent, false);
			}
		Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Type of data source:"), SWT.NULL, 3, null);
		CCombo comboType = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, SWT.NULL, "TYPE", 300);
		// Starts disabled. A preferred type fills one entry and selects it; otherwise the entry
		// stays empty until the agent listener fills the list.
		comboType.setEnabled(false);
		
		if (preferredType.equals("DB2"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to DB2"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ORACLE"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("EXASOL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("INFORMIX"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Informix"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MSSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MYSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MARIADB"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ODBC"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("POSTGRESQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("TERADATA"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to TeraData"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ADABAS"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("IDMS"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IDMS"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("IDMSSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IDMS SQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("DLI"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IMS/DB or DLI"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("DATACOM"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to CA-Datacom"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MONGODB"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MongoDB"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("BIGDATA"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to BigData"));
			comboType.select(0);				
			}
		else
			comboType.select(-1);

		String Name;
		// A calling control's text serves as the proposed name; otherwise preferredName is used.
		if (widget != null)
			Name = rightSide.getContentOfControl(widget);
		else
			Name = preferredName;
		if (Name.length() > 128)
			Name = Name.substring(0, 128);
		editName.setText(Name);

		// One check box serves two purposes: "Direct DB2 access", checked at start for DB2 on
		// z/OS, and "Used in batch jobs" for DLI on z/OS; for everything else it is hidden.
		Button SpecialCheck = rightSide.MakeCheck(showView, "", false, "SPECIALCHECK");
		if ((comboType.getText().contains("DB2")  ||  comboType.getText().contains("Db2"))  && Platform.startsWith("z/OS"))
			{
			SpecialCheck.setSelection(true);
			SpecialCheck.setText(currEnv.Lang.GetText("Direct DB2 access"));	
			}		
		else
		if (comboType.getText().contains("DLI")  && Platform.startsWith("z/OS"))
			{
			SpecialCheck.setText(currEnv.Lang.GetText("Used in batch jobs"));								
			}
		else
			SpecialCheck.setVisible(false);
			
		//--- Connection string --------------------------------------------------

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"),  SWT.NULL, 3, null);
		final Control dsn = rightSide.MakeEdit(showView, preferredConnectionString, SWT.NULL, "DSN", 500);
		// A selected type exists only when a preferred type was given. Without one, the connection
		// field starts disabled and a filler with the button's id holds its place; the TYPE branch
		// of the listener later turns it into a push button.
		if (comboType.getSelectionIndex() == 0)
			{
			rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", SWT.FLAT, "DEF_CONECTION");
			}
		else
			{
			dsn.setEnabled(false);
			rightSide.MakeFiller(showView, "DEF_CONECTION");
			}

		rightSide.MakeLine(showView, 3);
		
		// Chooses the connection dialog from the displayed type text by substring, so order
		// matters: "IDMS SQL" is tested before "IDMS", and "IDMS" before "IMS". Example:
		// "Connection to IDMS" matches the IDMS branch before the IMS test, which is only reached
		// by "IMS/DB" labels, and only when batch use is not checked.
		final Listener listenerDefConClick = new Listener()
			{
			@Override
			public void handleEvent(Event event)
				{
				String AgentName = comboAgent.getText();
				String Platform = AgentItem.getPlatformOfAgent(AgentName);
				Control controlDSN = rightSide.getControl(showView, "DSN");
				String typeString = rightSide.getContentOfControl(showView, "TYPE");
				if (typeString.contains("DB2")  ||  typeString.contains("Db2"))
					{
					if (rightSide.isControlChecked(showView, "SPECIALCHECK"))
						rightSide.chooseDB2(AgentName, controlDSN);
					else
						rightSide.chooseDRDA(AgentName, controlDSN);
					}
				else
				if (typeString.contains("Oracle"))
					{
					rightSide.chooseOracle(AgentName, controlDSN, false, true);
					}
				else
				if (typeString.contains("AWS"))
					{
					rightSide.chooseAWS(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("AZURE"))
					{
					rightSide.chooseAZURE(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("Exasol"))
					{
					rightSide.chooseExasol(AgentName, controlDSN);
					}
				else
				if (typeString.contains("Google Cloud"))
					{
					rightSide.chooseGCP(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("BigData"))
					{
					rightSide.chooseBigData(AgentName, controlDSN, true);
					}
				else
				if (typeString.contains("Informix"))
					{
					rightSide.chooseInformix(AgentName, controlDSN);
					}
				else
				if (typeString.contains("MySQL"))
					{
					rightSide.chooseMySQL(AgentName, controlDSN, false);
					}
				else
				if (typeString.contains("MariaDB"))
					{
					rightSide.chooseMariaDB(AgentName, controlDSN, false);
					}
				else
				if (typeString.toUpperCase().contains("IDMS SQL"))
					{
					rightSide.chooseIDMSSQL(AgentName, controlDSN);
					}
				else
				if (typeString.contains("MSSQL") ||  typeString.contains("SQL-Server") ||  typeString.contains("SQL Server"))
					{
					rightSide.chooseMSSQL(AgentName, true, controlDSN);
					}
				else
				if (typeString.contains("ODBC"))
					{
					rightSide.chooseODBC(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("POSTGRESQL"))
					{
					rightSide.choosePostgreSQL(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("TERADATA"))
					{
					rightSide.chooseTeradata(controlDSN, true, false);
					}
				else
				if (typeString.toUpperCase().contains("IDMS"))
					{
					rightSide.chooseIDMS(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("IMS") &&  !rightSide.isControlChecked(showView, "SPECIALCHECK"))
					{
					rightSide.chooseIMS(controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("ADABAS")  &&  !Platform.startsWith("z"))
					{
					rightSide.chooseAdabasLUW(controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("ADABAS")  &&  Platform.startsWith("z"))
					{
					rightSide.chooseAdabasZ(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("DATACOM"))
					{
					rightSide.chooseDATACOM(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("MONGODB"))
					{
					rightSide.chooseMongoDB(AgentName, controlDSN, false, true);
					}
				}
			};
			
		// The listener is attached here only when the button exists at build time; later
		// changeControlToPush calls receive the same listener.
		if (comboType.getSelectionIndex() == 0)
			{
			rightSide.getControl(showView, "DEF_CONECTION").addListener(SWT.MouseDown, listenerDefConClick);
			rightSide.getControl(showView, "DEF_CONECTION").addListener(SWT.MouseEnter, rightSide.MouseListener());		
			}

		// Two extra fillers are added when fInExpose is set.
		if (currEnv.fInExpose)
			{
			rightSide.MakeFiller(showView);
			rightSide.MakeFiller(showView);
			}
		//--- Buttons ----------------------------------------------------------

		if (!showView.equals(rightSide.rightView))
			{
			//---- Buttons: Cancel ----
			Listener cancelListener = new Listener()
				{
				@Override
				public void handleEvent(Event event)
					{
					switch (event.type)
						{
						case SWT.MouseDown:
							// Cancel closes the dialog and writes "cancel" into the calling
							// control; the callers compare against exactly this text.
							rightSide.removeDialog(showView);
							if (widget != null)
								rightSide.setContentForControl(widget, "cancel");
							break;
						}
					}
				};
			rightSide.MakePush(showView, currEnv.Lang.GetText("Cancel"),  cancelListener,  "CANCEL");
			}

		//---- Button: Create ----
		Listener saveListener = new Listener()
			{
			@Override
			public void handleEvent(Event event)
				{
				// Builds the new definition from the form. Validity comes from the Dashboard
				// defaults and the type is read back from the displayed label by substring.
				RepoDataSource newDataSource = new RepoDataSource();
				newDataSource.m_szGroupId =       currEnv.GroupId;
				newDataSource.m_szValidFrom =     Dashboard.ValidFrom;
				newDataSource.m_szValidUntil =    Dashboard.ValidUntil;
				newDataSource.m_szSourceName =    rightSide.getContentOfControl(showView, "NAME").trim();
				newDataSource.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN");

				String typeString = rightSide.getContentOfControl(showView, "TYPE");
				// The upper-case test also catches "Db2". As in the edit form, z/OS and z/VSE
				// agents get SERVERCLASS M or S, other agents are asked for subsystem and
				// platform, and an "ERROR" answer leaves the string unchanged.
				if (typeString.toUpperCase().contains("DB2"))
					{
					newDataSource.m_szSourceType = "DB2";
					String AgentName = comboAgent.getText();
					String Platform = AgentItem.getPlatformOfAgent(AgentName);
					if (Platform.startsWith("z/OS"))
						{
						newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", "M", ";");
						}
					else
					if (Platform.startsWith("z/VSE"))
						{
						newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", "S", ";");
						}
					else
						{
						String Value = currEnv.Agent.getDB2SubSystem(newDataSource.m_szConnectionString, AgentName);
						if (!Value.equals("ERROR") ) 
							newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SUBSYS", Value, ";");
						Value = currEnv.Agent.getDB2Platform(newDataSource.m_szConnectionString, AgentName);
						if (!Value.equals("ERROR")) 
							newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", Value, ";");
						}
					}
				else
				if (typeString.contains("Oracle"))
					{
					newDataSource.m_szSourceType = "ORACLE";					
					}
				else
				if (typeString.contains("Exasol"))
					{
					newDataSource.m_szSourceType = "EXASOL";					
					}
				else
				if (typeString.contains("AWS"))
					{
					newDataSource.m_szSourceType = "AWS";					
					}
				else
				if (typeString.contains("AZURE"))
					{
					newDataSource.m_szSourceType = "AZURE";					
					}
				else
				if (typeString.contains("GCP"))
					{
					newDataSource.m_szSourceType = "GCP";					
					}
				else
				if (typeString.contains("Informix"))
					{
					newDataSource.m_szSourceType = "INFORMIX";					
					}
				else
				if (typeString.contains("MySQL"))
					{
					newDataSource.m_szSourceType = "MYSQL";					
					}
				else
				if (typeString.contains("MariaDB"))
					{
					newDataSource.m_szSourceType = "MARIADB";					
					}
				else
				if (typeString.toUpperCase().contains("IDMS SQL"))
					{
					newDataSource.m_szSourceType = "IDMSSQL";					
					}
				else
				if (typeString.contains("MSSQL") ||  typeString.contains("SQL-Server") ||  typeString.contains("SQL Server"))
					{
					newDataSource.m_szSourceType = "MSSQL";					
					}
				else
				if (typeString.contains("ODBC"))
					{
					newDataSource.m_szSourceType = "ODBC";					
					}
				else
				if (typeString.toUpperCase().contains("POSTGRESQL"))
					{
					newDataSource.m_szSourceType = "POSTGRESQL";					
					}
				else
				if (typeString.toUpperCase().contains("TERADATA"))
					{
					newDataSource.m_szSourceType = "TERADATA";					
					}
				else
				if (typeString.toUpperCase().contains("IDMS"))
					{
					newDataSource.m_szSourceType = "IDMS";					
					}
				else
				if (typeString.toUpperCase().contains("DLI"))
					{
					newDataSource.m_szSourceType = "DLI";					
					}
				else
				if (typeString.toUpperCase().contains("IMS"))
					{
					newDataSource.m_szSourceType = "DLI";					
					}
				else
				if (typeString.toUpperCase().contains("ADABAS"))
					{
					newDataSource.m_szSourceType = "ADABAS";					
					}
				else
				if (typeString.toUpperCase().contains("DATACOM"))
					{
					newDataSource.m_szSourceType = "DATACOM";					
					}
				else
				if (typeString.toUpperCase().contains("BIGDATA"))
					{
					newDataSource.m_szSourceType = "BIGDATA";					
					}
				else
				if (typeString.toUpperCase().contains("MONGODB"))
					{
					newDataSource.m_szSourceType = "MONGODB";					
					}

				newDataSource.m_szAgentName = comboAgent.getText();

				// A null first argument makes change add a new definition instead of replacing
				// one.
				if (RepoDataSource.change(null, newDataSource, false, false).m_nRc == 0)
					{
					// The tree is only rebuilt while the data source node is expanded.
					if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null  &&  currEnv.mainLeftSide.itemDataSources.getExpanded())
						{
						buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
						}
					if (currEnv.ActionListener != null)
						{
						currEnv.ActionListener.handleEvent(new Event());
						}

					// outside the main view: close the dialog and pass the new name back to the calling control
					if (!showView.equals(rightSide.rightView))
						{
						rightSide.removeDialog(showView);
						if (widget != null)
							rightSide.setContentForControl(widget, newDataSource.m_szSourceName);
						}
					else
					if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null)
						{
						// Select node for new data source
						for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems())
							{
							// In the main view the new item is looked up by its visible text and
							// then shown through a new DataSourceItems instance.
							if (itemDataSource.getText().equals(newDataSource.m_szSourceName))
								{
								currEnv.mainLeftSide.tree.setSelection(itemDataSource);
								new DataSourceItems().dataSourceItemSelected(itemDataSource);
								currEnv.mainLeftSide.lastSelectedItems = null;
								break;
								}
							}
						}
					}
				}
			};

		// Create data source button
		final Control saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Add data source"),  saveListener, "SAVEBUTTON");

		// Keeps the new-data-source form consistent. An agent change checks that the agent answers
		// and, without a preferred type, rebuilds the type list from what the agent reports. A
		// type change swaps the connection controls, and the check box toggles IMS batch use.
		// After the branch, name, agent, type and connection string are validated, and save is
		// enabled only without problems.
		rightSide.addModifyListeners(showView, new Listener()
			{
			@Override
			public void handleEvent(Event e)
				{
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				if (Id.equals("AGENT")  &&  !comboAgent.getText().isEmpty())
					{
					// The first open of the combo on desktop Linux is skipped, so no agent query runs
					// for it.
					if (comboAgent.isVisible()  &&  rightSide.isComboBoxFirstOpenInLinux(comboAgent))
						{
						return;
						}
					String AgentName = comboAgent.getText();
					// An empty answer is treated as an offline agent: a warning box appears, the
					// combo is marked, and type and save stay disabled.
					String dbs = currEnv.Agent.getAgentDatabases(AgentName, true);
					if (dbs.equals(""))
						{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
						messageBox.open();
						rightSide.setControlProblem(showView, comboAgent, true, currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
						comboType.setEnabled(false);
						rightSide.enableControl(saveButton, false);
						return;
						}
					else
					if (preferredType.isEmpty())
						{
						if (comboType.isDisposed())
							return;
						
						// The previous type text is kept so it can be selected again in the
						// rebuilt list.
						String oldSelection = comboType.getText(); 
						comboType.removeAll();
						Properties props = currEnv.Agent.getAgentInfo(AgentName);
						if (props == null)
							return;
						// The operating system reported by the agent decides between the z and
						// non-z offers; "n/a" is used when it is missing.
						String Platform = props.getProperty("HOST_OPSYS", "n/a");
						// Surrounding commas make the tests match whole entries only. Example:
						// "IDMS,DLI" becomes ",IDMS,DLI,", which contains ",IDMS," but not
						// ",IDMSSQL,".
						String szUnwanted = ","+szUnwantedTypes+",";

						// Adabas 
						if (!szUnwanted.contains(",ADABAS,"))
							{
							// Each type is offered when the database string contains that type's
							// letter and the licence feature check passes; for several types the
							// platform prefix must match as well.
							if (!Platform.startsWith("z") && dbs.contains("A")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADALUW_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
							if (Platform.startsWith("z") && dbs.contains("A")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADABAS_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
							}
								
						// BIGDATA					
						if (!szUnwanted.contains(",BIGDATA,"))
							{
							if (!Platform.startsWith("z") &&
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_DBMS) &&
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_DBMS))
								comboType.add(currEnv.Lang.GetText("Connection to BigData"));
							}

						// DATACOM					
						if (!szUnwanted.contains(",DATACOM,"))
							{
							if (Platform.startsWith("z") && dbs.contains("T")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DATACOM_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to CA-Datacom"));
							}

						//DB2					
						if (!szUnwanted.contains(",DB2,"))
							{
							// DB2 is offered for any of four letters. The feature checks are tried
							// in order and at most one entry is added.
							boolean bCanDB2  = dbs.contains("D") || dbs.contains("R");
							bCanDB2 |= dbs.contains("F") || dbs.contains("I");
							if (bCanDB2  &&  Platform.startsWith("z")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2LUW_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ISERIES_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							}
							
						// DLI (z/VSE)					
						if (!szUnwanted.contains(",DLI,"))
							{
							// The DLI label is offered on z/VSE agents and the "IMS/DB" label on
							// z/OS agents, both from the same letter and feature. Excluding "DLI"
							// suppresses both.
							if (Platform.startsWith("z/VSE") && dbs.contains("L")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to DLI"));
							}

													
						// Exasol	
						if (!szUnwanted.contains(",EXASOL,"))
							{
							if (dbs.contains("E")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_EXASOL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
							}
	
						// MongoDB					
						if (!szUnwanted.contains(",MONGODB,"))
							{
							if (dbs.contains("N")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MONGODB_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MongoDB"));
							}
	
						//IDMS					
						if (!szUnwanted.contains(",IDMS,"))
							{
							if (Platform.startsWith("z") && dbs.contains("S")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to IDMS"));
							}

						//IDMS SQL					
						if (!szUnwanted.contains(",IDMSSQL,"))
							{
							if (Platform.startsWith("z") && dbs.contains("U")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_SQL))
								comboType.add(currEnv.Lang.GetText("Connection to IDMS SQL"));
							}

						//IMS					
						if (!szUnwanted.contains(",DLI,"))
							{
							if (Platform.startsWith("z/OS") && dbs.contains("L")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to IMS/DB"));
							}
	
						//Informix				
						if (!szUnwanted.contains(",INFORMIX,"))
							{
							if (dbs.contains("X") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_INFORMIX_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Informix"));
							}

						//MariaDB				
						if (!szUnwanted.contains(",MARIADB,"))
							{
							if (dbs.contains("K") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
							}
	
						// MSSQL					
						if (!szUnwanted.contains(",MSSQL,"))
							{
							if (dbs.contains("M")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
							}

						// MySQL					
						if (!szUnwanted.contains(",MYSQL,"))
							{
							if (dbs.contains("Y")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
							}

						//ODBC					
						if (!szUnwanted.contains(",ODBC,"))
							{
							if (dbs.contains("B")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ODBC_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
							}
	
						//Oracle				
						if (!szUnwanted.contains(",ORACLE,"))
							{
							if (dbs.contains("O") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ORACLE_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
							}

						//PostgreSQL			
						if (!szUnwanted.contains(",POSTGRESQL,"))
							{
							if (dbs.contains("P") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
							}

						//Teradata
						if (!szUnwanted.contains(",TERADATA,"))
							{
							if (dbs.contains("Z") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_TERADATA_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Teradata"));
							}
							
						// The rebuilt list starts with nothing selected; the loop then restores
						// the previous choice when it is still offered.
						rightSide.enableControl(comboType, true);
						comboType.select(-1);
						for (String text: comboType.getItems())
							{
							if (preferredType.equals("DLI") &&  (text.contains("IMS/DB") || text.contains("DLI")))
								{
								comboType.select(comboType.indexOf(text));
								break;
								}
							else
							if (text.equals(oldSelection))
								{
								comboType.setText(oldSelection);
								break;
								}
							}

						// With a single offered type and no full licence, that type is selected
						// automatically.
						if (comboType.getItemCount() == 1  &&  !AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
							{
							comboType.select(0);							
							}
						
						if (comboType.getSelectionIndex() != -1)
							{
							// A Selection event on the type combo runs the TYPE branch of this
							// listener, so the connection controls match the selection.
							Event event = new Event();
							event.widget = comboType;
							event.widget.notifyListeners(SWT.Selection, event);
							}
						
						if (comboType.getText().contains("DB2"))
							{
							if (Platform.startsWith("z"))
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
							else
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
							// Switching the agent for a DB2 type leaves direct access unchecked.
							rightSide.setContentForControl("SPECIALCHECK", false);
							}
						}
					}											

				else
				if (Id.equals("TYPE"))
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					CLabel defConnection = (CLabel) rightSide.getControl(showView, "DEF_CONECTION");
					String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());
					// The z/VSE "Connection to DLI" label needs no connection string: the field is
					// cleared and disabled and the button becomes a filler. "Connection to IMS/DB
					// or DLI" also contains "DLI" and is handled here.
					if (typeString.contains("DLI"))
						{
						rightSide.setContentForControl(showView, "DSN", "");
						rightSide.getControl(showView, "DSN").setEnabled(false);
						rightSide.changeControlToFiller(showView, defConnection);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
						}
					else
					if (typeString.contains("IMS/DB"))
						{
						rightSide.setContentForControl(showView, "DSN", "");
						rightSide.getControl(showView, "DSN").setEnabled(true);
						rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
						((Button)rightSide.getControl(showView, "SPECIALCHECK")).setText(currEnv.Lang.GetText("Used in batch jobs"));
						}
					else
						{
						//Modify DSN field for access methods
						rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick);
						rightSide.getControl(showView, "DSN").setEnabled(true);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
						// Only DB2 on z/OS shows the direct access box, and it starts unchecked.
						if (typeString.contains("DB2")  ||  typeString.contains("Db2"))
							{
							if (Platform.startsWith("z/OS"))
								{
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
								((Button)rightSide.getControl(showView, "SPECIALCHECK")).setText(currEnv.Lang.GetText("Direct DB2 access"));
								}
							rightSide.setContentForControl("SPECIALCHECK", false);
							}
						}
					}
				else
				if (Id.equals("SPECIALCHECK"))
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					// For IMS/DB, batch use clears and disables the connection field and removes
					// its problem; unchecking enables it again but leaves it empty.
					if (typeString.contains("IMS/DB"))
						{
						rightSide.setContentForControl(showView, "DSN", "");			
						rightSide.getControl(showView, "DSN").setEnabled( ! rightSide.isControlChecked(showView, Id));
						if (rightSide.isControlChecked(showView, Id))
							rightSide.resetControlProblem(showView, "DSN");
						}
					}
				
				String name = editName.getText();
				name = name.trim();
				if (!name.isEmpty())
					{
					// Names starting with a digit are rejected.
					if (name.charAt(0) >= '0' &&  name.charAt(0) <= '9')
						{
						rightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("The name cannot start with a number."));
						}
					else
						{
						rightSide.resetControlProblem(showView, editName);
						// Duplicates are checked case-insensitively against the tree items, both
						// their definition names and group names; without a tree the repository is
						// asked for a definition of that name valid now. Example: "Sales" is
						// rejected when "SALES" exists.
						if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null)
							{
							for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems())
								{
								RepoDataSource tDataSource = (RepoDataSource) titem.getData();
								if (tDataSource != null  &&  tDataSource.m_szSourceName.equalsIgnoreCase(name))
									{
									currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
									break;
									}
								else
									{
									String szDataSourceName = (String) titem.getData("SPLIT");
									
									if (szDataSourceName != null  &&  szDataSourceName.equalsIgnoreCase(name))
										{
										currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
										break;
										}
									}
								}
							}
						else
							{
							ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", name, TimeStamp.getNowUTC());
							if (DataSources != null && DataSources.size() > 0)
								{
								currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
								}
							}
						}
					}
				else
					rightSide.setControlProblem(showView, editName, name.isEmpty(), currEnv.Lang.GetText("Please give a name."));				
				
				rightSide.setControlProblem(showView, comboAgent, comboAgent.getText().isEmpty(), currEnv.Lang.GetText("Please choose an agent for the datasource."));
				// A type problem only counts while the type combo is enabled, so a disabled combo
				// with no selection does not block saving.
				rightSide.setControlProblem(showView, comboType, (comboType.isEnabled() && (comboType.getSelectionIndex() == -1)), currEnv.Lang.GetText("Please select an option."));

				if (rightSide.getControl(showView, "DSN").getEnabled())
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					if (rightSide.getContentOfControl(showView, "DSN").isEmpty())
						rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a connection string."), "DEF_CONECTION");
					else
						{
						if (typeString.contains("DB2"))
							{
							// A DB2 string is checked through the agent unless direct access is
							// chosen.
							if (!rightSide.isControlChecked(showView, "SPECIALCHECK")  &&  !currEnv.Agent.checkDB2ConnectionString(comboAgent.getText(), rightSide.getContentOfControl(showView, "DSN")))
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a valid connection string."), "DEF_CONECTION");
							else
								rightSide.resetControlProblem(showView, "DSN");
							}
						else	
							rightSide.resetControlProblem(showView, "DSN");
						}
					}
				
				// Save is enabled exactly when the form has no recorded problem.
				rightSide.enableControl(saveButton, !rightSide.dialogHasProblems(showView));
				}
			});
		
		// Initial run: without a preferred type the agent listener builds the type list, with a
		// preferred name the name is validated, and otherwise an event on the save button runs the
		// general checks.
		if (preferredType.isEmpty())
			{
			Event event = new Event();
			event.widget = comboAgent;
			event.widget.notifyListeners(SWT.Selection, event);
			}			
		else
		if (!preferredName.isEmpty() )
			{
			Event event = new Event();
			event.widget = editName;
			event.widget.notifyListeners(SWT.Modify, event);
			}	
		else
			{
			saveButton.notifyListeners(SWT.Modify, new Event());
			}
		}		

	/**
	 * Dialog for selecting another data source for the look-up query which is currently opened at right side
	 * @param rightSide			right side of work level 1
	 * @param forWhat			control for which a look-up data source is defined, receives the selected data source name
	 */
	public void selectLookupDataSource (RightSide rightSide, Control forWhat) {
		 selectLookupDataSource (rightSide, forWhat, false);
	}

	/**
	 * Dialog for selecting another data source for the look-up query which is currently opened at right side
	 * @param rightSide			right side of work level 1
	 * @param forWhat			control for which a look-up data source is defined, receives the selected data source name
	 * @param wait				passed on to showing the dialog
	 */
	public void selectLookupDataSource (RightSide rightSide, Control forWhat, boolean wait) {
		
		// The control's current value is restored when the dialog is cancelled.
		String oldValue = rightSide.getContentOfControl(forWhat);
		 
		Composite dialogSave = currEnv.ActiveDialog;
		
		// dialog composite		
		Composite dialog = rightSide.prepareSubDialog(3);
		
		// header line
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Select data source name for lookup"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
						
		// data source
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Data source:"), SWT.NONE, 3, null);
			
		// The initial entry is discarded by fillDataSourceCombo, which empties the combo and
		// always ends the list with "New data source...".
		String texts[] = {currEnv.Lang.GetText("New data source...")};
		CCombo combo = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "DATASOURCE");
		// Only DB2 definitions are offered for lookups.
		fillDataSourceCombo(combo, "DB2", oldValue);

		// filler line
		rightSide.MakeFiller(dialog);
		
		// connect string editier Feld
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);	
		rightSide.MakeEdit(dialog, "", SWT.READ_ONLY, "DSN", 500);

		// Filler zwischen Edit-Feldern und Button-Leiste
		rightSide.MakeFiller(dialog);
			
		// trennende Linie zwischen Edit-Feldern und Button-Zeile
		rightSide.MakeLine(dialog, 3);
		
		// CANCEL button
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					
					// close sub dialog
					rightSide.removeDialog(dialog, dialogSave);
					
					// restore old value
					rightSide.setContentForControl(forWhat, oldValue);			
					
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
		// OK button
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					
					// get the selected data source name
					String newValue = rightSide.getContentOfControl(dialog, "DATASOURCE");				
					
					// close sub dialog
					rightSide.removeDialog(dialog, dialogSave);	
					
					// store new value in target control
					rightSide.setContentForControl(forWhat, newValue);							
										
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
		
		// data source change listeners
		rightSide.addModifyListeners(dialog, new Listener () {
			public void handleEvent(Event e) {
				
				// get item id from widget not from text for language and test cases independence!
				String Id = (String)e.widget.getData();				
				if (Id == null) {
					return;	// ignore elements without id
				}
			
				if (Id.equals("DATASOURCE")) {
					CCombo combo = (CCombo)e.widget;
					// The last entry is "New data source...": this dialog closes and the
					// new-data-source dialog, preset to DB2, reports its result to the same target
					// control.
					if (combo.getSelectionIndex() == combo.getItemCount()-1) {
						rightSide.removeDialog(dialog, dialogSave);
						newDataSourceDialog(rightSide, forWhat, "DB2");
					}
					else {
						String datasource = combo.getText();
						// The connection string comes from the cached list; "n/a" is shown when no
						// DB2 definition of that name is found.
						String connectionString = getConnectionStringOf("DB2", datasource);
						rightSide.setContentForControl(dialog, "DSN", connectionString);
					}
				}
			}
		});
		
		// Trigger first initialization of fields
		Event event = new Event();
	    event.widget = combo;
		event.widget.notifyListeners(SWT.Selection, event);
				
	    // Dialog anzeigen
	    rightSide.showDialog(dialog, wait);
	}

	/**
	 * Returns the cached list, loading it once with the given type and the current time. Once
	 * loaded, later calls return the same list whatever type they pass.
	 */
	public ArrayList<RepoDataSource> getDataSourceList(String requestedSourceType) {
		
		// read data source list if necessary
		if (listDataSources == null) {
			listDataSources = RepoDataSource.get(currEnv.GroupId, requestedSourceType, "", TimeStamp.getNowUTC());			
		}

		return listDataSources;
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedSourceType, String oldDataSource) {
		fillDataSourceCombo(comboDataSources, "", requestedSourceType, oldDataSource, null);
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedSourceType, String oldDataSource, Listener verifyListener) {
		fillDataSourceCombo(comboDataSources, "", requestedSourceType, oldDataSource, verifyListener);
	}

	public void fillDataSourceCombo (CCombo comboDataSources, String requestedAgent, String requestedSourceType, String oldDataSource) {
		fillDataSourceCombo(comboDataSources, requestedAgent, requestedSourceType, oldDataSource, null);
	}

	/**
	 * Refills the combo with the definitions valid now that match the type and, if given, the
	 * agent. An optional verify listener can reject names by clearing doit. The previous value is
	 * selected again; an empty previous value selects the last match. "New data source..." always
	 * ends the list, and choosing it opens the creation dialog and refills the combo with the new
	 * name.
	 */
	public void fillDataSourceCombo (CCombo comboDataSources, String requestedAgent, String requestedSourceType, String oldDataSource, Listener verifyListener) {
		
		comboDataSources.removeAll();
		listDataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (listDataSources != null && listDataSources.size() > 0) {
			for (RepoDataSource DataSource:listDataSources) {
				// A null or empty agent means no agent filter.
				if (requestedSourceType.equals(DataSource.m_szSourceType) && (requestedAgent == null || requestedAgent.isEmpty() || requestedAgent.equals(DataSource.m_szAgentName))) {					
					
					if (verifyListener != null) {
						Event event = new Event();
						event.data = DataSource.m_szSourceName;
						event.doit = true;
						event.type = SWT.Verify;
						verifyListener.handleEvent(event);
						if (event.doit == false) {
							continue;		// data source rejected by the verify listener
						}					
					}

					comboDataSources.add(DataSource.m_szSourceName);
					if (oldDataSource != null && oldDataSource.equals(DataSource.m_szSourceName)) {
						// Selects the entry that was just added, since it is the last one so far.
						comboDataSources.select(comboDataSources.getItemCount()-1);
					} 
				}
			}
			
			// A previous value that is not in the list is still shown as text.
			if (oldDataSource != null && comboDataSources.getSelectionIndex() == -1) {
				comboDataSources.setText(oldDataSource);
			}
			
			// Example: three matches and an empty previous value select the third match.
			if (oldDataSource != null && oldDataSource.isEmpty() && comboDataSources.getItemCount()>0) {
				int index = comboDataSources.getItemCount()-1;
				comboDataSources.select(index);
			}
		}

		comboDataSources.add(currEnv.Lang.GetText("New data source..."));
		
		// SHOW button
		Control showDataSourceButton = currEnv.mainRightSide.getControl(comboDataSources.getParent(), "VIEWDATASOURCE");
		if (showDataSourceButton != null) {
			Listener showDataSourceListener = new Listener () {
				public void handleEvent(Event event) {
					if (!comboDataSources.isDisposed() && comboDataSources.getEnabled() == true && comboDataSources.getText().isEmpty() == false) {
						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, requestedSourceType, comboDataSources.getText(), TimeStamp.getNowUTC());
						if (DataSources == null || DataSources.size() == 0) {
							return;			// viewing impossible
						}
						showDataSourceDialog(DataSources.get(0));

						// anschließend ist das Repository-Dataset leer (Objekt existiert nicht mehr) -> aus Auswahlcombo entfernen
						if (DataSources.get(0).m_szSourceName == null) {
							comboDataSources.remove(comboDataSources.getSelectionIndex());
							comboDataSources.select(-1);
							Event ev = new Event();
							ev.widget = comboDataSources;
						    ev.widget.notifyListeners(SWT.Selection, ev);
						}
					}
				}
			};
			showDataSourceButton.addListener(SWT.MouseDown, showDataSourceListener);
		
		}
		
		// react if "New data source..." is selected
		Listener newDataSourceListener = new Listener() {
			public void handleEvent(Event e) {			
				// Reacts only when the last entry, "New data source...", is picked.
				if (comboDataSources.getSelectionIndex() == comboDataSources.getItemCount()-1) {
					// A temporary Text receives the dialog's result: "cancel" or the new name.
					Text newDataSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newDataSourceDialog(currEnv.mainRightSide, newDataSource, requestedSourceType, requestedAgent);
					if (newDataSource.getText().equals("cancel")) {
						newDataSource.dispose();
						comboDataSources.select(-1);
						return;
					}
					String newDataSourceName = newDataSource.getText();
					newDataSource.dispose();
					
					// recursive call while removing old listeners
					comboDataSources.removeListener(SWT.Selection, this);
					fillDataSourceCombo(comboDataSources, requestedAgent, requestedSourceType, newDataSourceName);
				}
			}
		};
		comboDataSources.addListener(SWT.Selection, newDataSourceListener);
	}

	/**
	 * Looks up the agent of a definition by type and exact name in the cached list, loading it on
	 * first use; "n/a" when none matches.
	 */
	public String getAgentOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSource.m_szAgentName;
				}
			}			
		}
		return "n/a";
	}

	/**
	 * Same lookup as getAgentOf, returning the connection string.
	 */
	public String getConnectionStringOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSource.m_szConnectionString;
				}
			}			
		}
		return "n/a";
	}

	/**
	 * Same lookup, returning the database name derived by the static overload.
	 */
	public String getDatabaseNameOf(String sourceType, String sourceName) {
		
		if(listDataSources == null) {
			listDataSources = RepoDataSource.get(this.currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		}
		
		if (listDataSources != null) {
			for (RepoDataSource DataSource:listDataSources) {
				if (sourceType.equals(DataSource.m_szSourceType) && sourceName.equals(DataSource.m_szSourceName)) {
					return DataSourceItems.getDatabaseNameOf(DataSource);
				}
			}			
		}
		return "n/a";
	}

	/**
	 * Derives the database name from the connection string: SUBSYS or else DATABASE for DB2,
	 * DATABASE for MSSQL and Informix, dbname for PostgreSQL. Oracle and Exasol ask the agent.
	 * Other types return an empty string, which callers take as "no database to compare".
	 */
	public static String getDatabaseNameOf(RepoDataSource DataSource) {
		
		String DatabaseName = "";
		switch (DataSource.m_szSourceType) {
		case "DB2":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "SUBSYS", ";");
			if (DatabaseName.isEmpty()) {
				DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			}
			break;
		case "MSSQL":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			break;
		case "INFORMIX":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DATABASE", ";");
			break;
		case "ORACLE":
			// Without an agent connection Oracle and Exasol give "n/a".
			if (Dashboard.getEnvironment().Agent == null) {
				return "n/a";
			}
			// for oracle the database name must be retrieved from data base
			BOSTableData TableData = Dashboard.getEnvironment().Agent.sendOracleSQL(DataSource.m_szConnectionString, "select upper(sys_context('USERENV', 'DB_NAME')) db_name from v$database", 0, DataSource.m_szAgentName, true);
			// The first column of the second row is taken, so at least two rows are required;
			// otherwise "n/a".
			if (TableData != null && TableData.Cells.length > 1) {
				DatabaseName = TableData.Cells[1][0];
			}
			else {
				DatabaseName = "n/a";
			}
			break;
		case "POSTGRESQL":
			DatabaseName = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "dbname", ";");
			break;
		case "EXASOL":
			if (Dashboard.getEnvironment().Agent == null) {
				return "n/a";
			}
			if ((DatabaseName = Dashboard.getEnvironment().Agent.getExasolDatabase(DataSource.m_szConnectionString, DataSource.m_szAgentName)) == null) {
				DatabaseName = "n/a";
			}
			break;
		}
		
		return DatabaseName;
	}

	/**
	 * Source type as required for input tables, for DB2 refined by the server class of the connection string
	 * @param DataSource
	 * @return source type of the data source
	 */
	public static String getInputTablesSourceTypeOf(RepoDataSource DataSource) {
		
		String SourceType = DataSource.m_szSourceType;
		switch (DataSource.m_szSourceType) {
		case "DB2":
			String ServerClass = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "SERVERCLASS", ";");
			if (ServerClass.equals("M")) {
				SourceType = "DB2/MVS";
			}
			else if (ServerClass.equals("V")) {
				SourceType = "DB2/VSE";
			}
			else if (ServerClass.equals("I")) {
				SourceType = "DB2/iSeries";
			}
			else {
				SourceType = "DB2/LUW";		// default
			}
			break;
		}
		
		return SourceType;
	}

	/**
	 * Delete a data source, not warning about multiple definitions
	 * @param DataSource
	 * @return result of the deletion
	 */
	private boolean deleteDataSource(RepoDataSource DataSource) {
		return deleteDataSource(DataSource, false);
	}

	/**
	 * Deletes a definition, or with fMultipleDefinitions every definition of its name. For an
	 * active definition or a multiple delete, references are collected in the background first.
	 * When some exist, deletion is refused while a referencing process is running; otherwise the
	 * user chooses to delete the references too or move them to another source of the same type.
	 * Without references a yes/no question is asked. Returns true only when the deletion went
	 * through.
	 */
	private boolean deleteDataSource(RepoDataSource DataSource, boolean fMultipleDefinitions) {
		final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<>();
		final ArrayList<RepoInputTable> InputTables = new ArrayList<>();
		Environment env = Dashboard.getEnvironment();
		// An inactive single definition skips the scan, leaving both lists empty and going
		// straight to the question.
		if (isDataSourceActive(DataSource) || fMultipleDefinitions) {
			RunnableArg WhatToDo=new RunnableArg() {
				@Override
				public void run() {
					boolean fAbort[]=(boolean[])m_args[0];
					// The worker thread gets the captured environment for the reference scan and
					// resets it to null afterwards.
					Dashboard.setEnvironment(env);
					RepoReferences.getDataSourceReferences(DataSource, ProcessDefs, InputTables, fAbort);
					Dashboard.setEnvironment(null);
				}
			};
			String titel=currEnv.Lang.GetText("Analyzing references to data source %s", new Object[]{DataSource.m_szSourceName});
			// A false result from the progress dialog ends the deletion with false.
			if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
				return false;
			}
		}
		if (ProcessDefs.size() > 0 || InputTables.size() > 0) {
			if (ProcessDefs.size()>0) {
				boolean bFoundRunningProcess=false;
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					// A process counts as running when a process list exists under its exact name
					// or under its name followed by ":" and more.
					ArrayList<RepoProcessList> exactNameLists=RepoProcessList.get("", currEnv.GroupId, ProcessDef.m_szProcessName,  "", Dashboard.ValidUntil);
					ArrayList<RepoProcessList> prefixedNameLists=RepoProcessList.get("", currEnv.GroupId, ProcessDef.m_szProcessName+":%",  "", Dashboard.ValidUntil);
					exactNameLists.addAll(prefixedNameLists);
					if (exactNameLists != null && exactNameLists.size()>0) {
						bFoundRunningProcess=true;
						break;
					}
				}
				if (bFoundRunningProcess) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					String szMsg=currEnv.Lang.GetText("At least one process using this data source is still running.$NL$Deleting the data source cannot proceed.", new Object[0]);
					// "$NL$" in the translated text becomes a line break.
					szMsg=szMsg.replace("$NL$", "\n");
					messageBox.setMessage(szMsg);
					messageBox.open();
					return false;
				}
			}
			final RightSide	rightSide = currEnv.mainRightSide;
			final Composite dialogSave = currEnv.ActiveDialog;
			final Composite dialog	= rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The data source %s is still referenced in the following resources", new Object[]{DataSource.m_szSourceName}), SWT.CENTER, 2);
			String[] texts = { currEnv.Lang.GetText("Type of reference", new Object[0]), currEnv.Lang.GetText("Name", new Object[0]) };
			final Table	tableReferences = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, texts, 2);
			GridData data = (GridData)tableReferences.getLayoutData();
			// The table is half as high as the main shell.
			data.heightHint=currEnv.mainShell.getBounds().height/2;
			tableReferences.setLayoutData(data);

			Iterator<RepoProcessDef>	processDefIterator = ProcessDefs.iterator();
			while (processDefIterator.hasNext()) {
				RepoProcessDef ProcessDef = processDefIterator.next();
				rightSide.MakeTableItem(tableReferences, SWT.NONE, new String[] { currEnv.Lang.GetText("Process Definition", new Object[0]) + " - " + currEnv.Lang.GetText("Input data source", new Object[0]), ProcessDef.m_szProcessName });
			}

			Iterator<RepoInputTable>	tableIterator = InputTables.iterator();
			while (tableIterator.hasNext()) {
				RepoInputTable InputTable = tableIterator.next();
				rightSide.MakeTableItem(tableReferences, SWT.NONE, new String[] { currEnv.Lang.GetText("Input object", new Object[0]), InputTable.m_szSourceType + "." + InputTable.m_szSourceName });
			}
			rightSide.sizeTable(tableReferences, 700);

			rightSide.setContextMenu(tableReferences, "References for data source-"+DataSource.m_szSourceName+".txt");
			
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:", new Object[0]), 0, 3, null);
			// The combo entries line up with DataSources: entry 0 deletes everything, entry i > 0
			// uses DataSources.get(i - 1). Example: entries [delete all, move to X, move to Y,
			// move to new] pair with [X, Y, placeholder].
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the data source %s", new Object[]{DataSource.m_szSourceName}));
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
			if (DataSources != null) {
				ArrayList<RepoDataSource> matchingDataSources=new ArrayList<>();
				for (RepoDataSource otherDataSource:DataSources) {
					// The definition being deleted is not offered as a target.
					if (otherDataSource.equals(DataSource))
						continue;
					if (DataSource.m_szSourceType.equals(otherDataSource.m_szSourceType)) {
						comboAction.add(currEnv.Lang.GetText("Move the definitions to data source %s and perform delete of data source %s", new Object[]{otherDataSource.m_szSourceName, DataSource.m_szSourceName}));
						matchingDataSources.add(otherDataSource);
					}
				}
				DataSources=matchingDataSources;
			} else {
				DataSources=new ArrayList<>();
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new data source and perform delete of data source %s", new Object[]{DataSource.m_szSourceName}));
			// An empty definition stands for the last entry, "move to a new data source".
			DataSources.add(new RepoDataSource());
			comboAction.select(0);
			rightSide.MakeLine(dialog, 2);

			final int[]	actionToPerform = new int[1];
			// Stays -1 unless OK is pressed, so closing the dialog counts as cancel.
			actionToPerform[0] = -1;
			Listener cancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
			Listener okListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					actionToPerform[0] = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK", new Object[0]), okListener, "OK");
			// The choice is read right after this call, so the dialog has closed by then.
			rightSide.showDialog(dialog, true);
			if (actionToPerform[0] == -1)
				return false;
			if (actionToPerform[0] > 0) {
				RepoDataSource otherDataSource=DataSources.get(actionToPerform[0]-1);
				// A target with an empty name means a new data source of the same type is created
				// first; cancelling that, or not finding it afterwards, aborts the deletion.
				if (otherDataSource.m_szSourceName.isEmpty()) {
					Text newDataSource=new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newDataSource.setVisible(false);
					newDataSourceDialog(currEnv.mainRightSide, newDataSource, DataSource.m_szSourceType);
					String newDataSourceName = newDataSource.getText();
					newDataSource.dispose();
					if (newDataSourceName.equals("cancel"))
						return false;
					ArrayList<RepoDataSource> nDataSources=RepoDataSource.get(currEnv.GroupId, DataSource.m_szSourceType, newDataSourceName, TimeStamp.getNowUTC());
					if (nDataSources == null || nDataSources.size()==0)
						return false;
					otherDataSource=nDataSources.get(0);
				}
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					String	Input_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
					RepoProcessDef	oldProcessDef = ProcessDef.clone();
					// Process definitions whose input source name equals the old name, or starts
					// with it followed by ";", are pointed at the target; the first failing change
					// aborts the deletion.
					if (Input_Source_Name.equals(DataSource.m_szSourceName)) {
						ProcessDef.m_Properties.setProperty("Input_Source_Name", otherDataSource.m_szSourceName);
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return false;
					} else if (Input_Source_Name.startsWith(DataSource.m_szSourceName+";")) {
						ProcessDef.m_Properties.setProperty("Input_Source_Name", AgentCommunication.setValueParm(Input_Source_Name, "", otherDataSource.m_szSourceName, ";"));
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return false;
					}
				}
				
				//relink the input tables to the new data source
				String newDatabase=getDatabaseNameOf(otherDataSource);
				// Input tables are relinked the same way as in the edit form's save: only when
				// type or database differs, keeping the part of each name after the old database
				// prefix.
				if (!newDatabase.isEmpty()) {
					String newType=getInputTablesSourceTypeOf(otherDataSource);
					String oldDatabase=getDatabaseNameOf(DataSource);
					if (!getInputTablesSourceTypeOf(DataSource).equals(newType) || !oldDatabase.equals(newDatabase)) {
						for (RepoInputTable InputTable:InputTables) {
							RepoInputTable	NewInputTable = InputTable.clone();
							NewInputTable.m_szSourceType=newType;
							NewInputTable.m_szSourceName=newDatabase+NewInputTable.m_szSourceName.substring(oldDatabase.length());
							if (RepoInputTable.change(InputTable, NewInputTable, false, true).m_nRc != 0)
								return false;
						}
					}
				}
			} else {
				// Entry 0 deletes all referencing process definitions and input tables, then
				// collapses the process definition and repository nodes in the tree.
				for (RepoProcessDef ProcessDef:ProcessDefs) {
					if (RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0)
						return false;
				}
				for (RepoInputTable InputTable:InputTables) {
					if (RepoInputTable.change(InputTable, null, false, true).m_nRc != 0)
						return false;
				}
				if (currEnv.mainLeftSide.itemProcessDefs != null)
					currEnv.mainLeftSide.itemProcessDefs.setExpanded(false);
				currEnv.mainLeftSide.itemRepository.setExpanded(false);
			}
			// A multiple delete removes every definition with the name, over all validity ranges.
			if (fMultipleDefinitions) {
		        DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");
		        if (DataSources == null || DataSources.size()==0)
		        	return false;
		        for (RepoDataSource DataSourceToDelete:DataSources){
					if (RepoDataSource.change(DataSourceToDelete, null, false, true).m_nRc != 0)
						return false;
				}
				return true;
			}
			if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0)
				return false;

			return true;
		}
		// Reached when there were no references, including the skipped scan for inactive
		// definitions.
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setText(Dashboard.ProductName);
		messageBox.setMessage(currEnv.Lang.GetText("Delete data source %s?", new Object[]{DataSource.m_szSourceName}));
		int rc = messageBox.open();
		if (rc == SWT.NO)
			return false;
		if (fMultipleDefinitions) {
	        ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");
	        if (DataSources == null || DataSources.size()==0)
	        	return false;
	        for (RepoDataSource DataSourceToDelete:DataSources){
				if (RepoDataSource.change(DataSourceToDelete, null, false, true).m_nRc != 0)
					return false;
			}
			return true;
		}
		if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0)
			return false;
		return true;		
	}

	// Change data source item with dialog
	private TreeItem chooseNewDataSourceRange(TreeItem dataSourceItem, RepoDataSource DataSource)
	{
		// Get right side and remember active dialog
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		
		// Build dialog for validity range input
		Composite dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Please enter the validity range for the data source", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		// The header label doubles as the end flag: both Cancel and Save dispose it, which ends
		// the event loop below.
		Control control = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid From:", new Object[0]), SWT.NONE, 3, "LABEL");
		final Text validFrom = rightSide.MakeEdit(dialog, DataSource.m_szValidFrom, SWT.NONE, "FROM", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validFrom);
		validFrom.setEditable(false);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid Until:", new Object[0]), SWT.NONE, 3);
		final Text validUntil = rightSide.MakeEdit(dialog, DataSource.m_szValidUntil, SWT.NONE, "UNTIL", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validUntil);
		validUntil.setEditable(false);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Split data source definition on timeline:", new Object[0]), SWT.NONE, 3);
		final Button checkSplit = rightSide.MakeCheck(dialog, null, false, "SPLIT");
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Cancel clears both fields; an empty "from" after the loop is read as cancelled.
				validFrom.setText("");
				validUntil.setText("");
				control.dispose();
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				control.dispose();
			}
		};
		final Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), okListener, "OK");
		
		// Fetch data sources with same name
		final ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");

		// Build verification listener
		final Listener verifyListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Clear problems
				currEnv.mainRightSide.resetControlProblem(dialog, (Control)event.widget);
				
				// Short data source list?
				if ( (DataSources == null) || (DataSources.size() < 2) )
				{
					// With fewer than two definitions of the name there is no other range to
					// overlap.
					return; // must be unique then!
				}
				
				// Get values
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();

				// Check for timestamp overlaps of same data source name
				for (RepoDataSource tDataSource : DataSources)
				{
					// Skip data source
					if (!tDataSource.m_szSourceName.equals(DataSource.m_szSourceName)) continue;
					// The definition being edited is recognised by its stored range and skipped.
					if ( (tDataSource.m_szValidFrom.equals(DataSource.m_szValidFrom))
						&& (tDataSource.m_szValidUntil.equals(DataSource.m_szValidUntil)) ) continue;
					
					// Check for overlaps
					if ( (tDataSource.m_szValidFrom.compareTo(szValidFrom) <= 0)
						&& (szValidFrom.compareTo(tDataSource.m_szValidUntil) <= 0) )
					{
						currEnv.mainRightSide.setControlProblem(dialog, validFrom, currEnv.Lang.GetText("Range overlaps another data source definition %s - %s.", new Object[] { tDataSource.m_szValidFrom, tDataSource.m_szValidUntil }));
						break;
						}
					else if ( (tDataSource.m_szValidFrom.compareTo(szValidUntil) <= 0)
						&& (szValidUntil.compareTo(tDataSource.m_szValidUntil) <= 0) )
					{
						currEnv.mainRightSide.setControlProblem(dialog, validUntil, currEnv.Lang.GetText("Range overlaps another data source definition %s - %s.", new Object[] { tDataSource.m_szValidFrom, tDataSource.m_szValidUntil }));
						break;
					}
					else if ( (szValidFrom.compareTo(tDataSource.m_szValidFrom) <= 0)
						&& (tDataSource.m_szValidUntil.compareTo(szValidUntil) <= 0) )
					{
						currEnv.mainRightSide.setControlProblem(dialog, validFrom, currEnv.Lang.GetText("Range overlaps another data source definition %s - %s.", new Object[] { tDataSource.m_szValidFrom, tDataSource.m_szValidUntil }));
						break;
					}
				}
			}
		};
		
		// Start all modify listener for checking the entered ranges
		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Ignore controls without id
				String Id = (String)e.widget.getData();
				if (Id == null) return;
				
				// Check dates
				if ( Id.equals("FROM")
					&& !validFrom.getText().isEmpty() )
				{
					// The start must come strictly before the end; equal timestamps are rejected
					// too.
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0)
					{
						rightSide.setControlProblem(dialog, validFrom, currEnv.Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else
					{
						rightSide.resetControlProblem(dialog, validFrom); // clear
						rightSide.resetControlProblem(dialog, validUntil); // clear
						// Run verification listener
						if (verifyListener != null)
						{
							e.widget = validFrom;
							verifyListener.handleEvent(e);
						}
					}
				}
				else if ( Id.equals("UNTIL")
					&& !validUntil.getText().isEmpty() )
				{
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0)
					{
						rightSide.setControlProblem(dialog, validUntil, currEnv.Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else
					{
						rightSide.resetControlProblem(dialog, validFrom); // clear
						rightSide.resetControlProblem(dialog, validUntil); // clear
						// Run verification listener
						if (verifyListener != null)
						{
							e.widget = validUntil;
							verifyListener.handleEvent(e);
						}
					}
				}
				else
				{
					rightSide.resetControlProblem(dialog, validFrom); // clear
					rightSide.resetControlProblem(dialog, validUntil); // clear
				}
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				
				// Check for splitting possibility
				checkSplit.setEnabled(!rightSide.dialogHasProblems(dialog));
				if (rightSide.dialogHasProblems(dialog))
					checkSplit.setSelection(false);
				else
				{
					// Check for something to split
					String szValidFrom = validFrom.getText();
					String szValidUntil = validUntil.getText();
					if ( (szValidFrom.compareTo(DataSource.m_szValidFrom) <= 0)
						&& (szValidUntil.compareTo(DataSource.m_szValidUntil) >= 0) )
					{
						checkSplit.setSelection(false);
						checkSplit.setEnabled(false);
					}
				}
			}
		});

		// Force initial verification of ranges
		if (verifyListener != null)
		{
			// Runs the overlap check once for the initial values before the dialog appears.
			Event e = new Event();
			e.data = dialog;
			e.text = validFrom.getText() + ":" + validUntil.getText();
			verifyListener.handleEvent(e);
		}
		
		// Notify modification listeners of actual values
		validFrom.notifyListeners(SWT.Modify, new Event());
		
		// Start checking for problems
		rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
		rightSide.showDialog(dialog);
		
		// Wait for data entry and save it
		while (!control.isDisposed())
		{
			if (!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		rightSide.removeDialog(dialog, dialogSave);
		
		// Check if saving canceled
		if (szValidFrom.isEmpty())
		{
			// saving canceled
			return null;
		}
		
		// Save changed data source to database
		RepoDataSource saveDataSource = DataSource.clone();
		DataSource.m_szValidFrom = szValidFrom;
		DataSource.m_szValidUntil = szValidUntil;
		if (RepoDataSource.change(saveDataSource, DataSource, false, true).m_nRc != 0)
		{
			// Error during saving
			return null;
		}
		
		// Check where the changed data source belongs in the tree
		if ( (saveDataSource.m_szValidFrom.equals(Dashboard.ValidFrom))
			&& (saveDataSource.m_szValidUntil.equals(Dashboard.ValidUntil)) )
		{
			// Overwrite existing data source item with new one
			dataSourceItem.setData(DataSource);
		}
		else if ( (DataSource.m_szValidFrom.equals(Dashboard.ValidFrom))
			&& (DataSource.m_szValidUntil.equals(Dashboard.ValidUntil)) )
		{
			// Check for group item to hold data sources
			TreeItem parentItem = dataSourceItem.getParentItem();
			String groupItemText = (String)parentItem.getData("SPLIT");
			if ( (groupItemText == null) || groupItemText.isEmpty() )
			{
				// Overwrite existing data source item with new one
				dataSourceItem.setData(DataSource);
				DataSourceSetItemText(dataSourceItem, DataSource);
				return dataSourceItem;
			}
			else
			{
				// Remove parent item with stored original item
				parentItem.removeAll();
				
				// Overwrite original item with new one
				dataSourceItem = parentItem;
				dataSourceItem.setData("SPLIT", null);
				dataSourceItem.setData(DataSource);
			}
		}
		
		// Correct original item text
		DataSourceSetItemText(dataSourceItem, DataSource);
		
		// Check for split condition
		if (!fSplit)
			return dataSourceItem;
		
		// Check if group item has to be created
		TreeItem parentItem = dataSourceItem.getParentItem();
		String groupItemText = (String)parentItem.getData("SPLIT");
		// An item that is not yet in a group becomes the group parent, and the changed definition
		// moves to a new child, which is selected.
		if ( (groupItemText == null) || groupItemText.isEmpty() )
		{
			// Save existing data source item in new group
			parentItem = dataSourceItem;
			parentItem.setData(null);
			parentItem.setData("SPLIT", DataSource.m_szSourceName);
			parentItem.setText(DataSource.m_szSourceName);
			parentItem.setForeground(currEnv.colorEnabledText);
	
			// Add new item for the changed data source
			dataSourceItem = new TreeItem(parentItem, SWT.NONE);
			dataSourceItem.setData(DataSource);
			DataSourceSetItemText(dataSourceItem, DataSource);
			currEnv.mainRightSide.setImageToTreeItem(dataSourceItem, "upload_16x16.png", currEnv.treeIconSize);
			
			// Make group visible
			parentItem.setExpanded(true);
			currEnv.mainLeftSide.tree.setSelection(dataSourceItem);
		}
		
		// Split an original item
		if (!saveDataSource.m_szValidFrom.equals(szValidFrom))
		{
			RepoDataSource newDataSource = saveDataSource.clone();
			newDataSource.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom, -1);
			if (RepoDataSource.change(null, newDataSource, false, true).m_nRc == 0)
			{
				TreeItem item = new TreeItem(parentItem, SWT.NONE, dataSourceItem.getParentItem().indexOf(dataSourceItem)); // insert before changed item
				DataSourceSetItemText(item, newDataSource);
				item.setData(newDataSource);
				currEnv.mainRightSide.setImageToTreeItem(item, "upload_16x16.png", currEnv.treeIconSize);
			}
		}
		
		// Check if we need a second entry
		if (!saveDataSource.m_szValidUntil.equals(szValidUntil))
		{
			RepoDataSource newDataSource = saveDataSource.clone();
			newDataSource.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil, 1);
			if (RepoDataSource.change(null, newDataSource, false, true).m_nRc == 0)
			{
				TreeItem item = new TreeItem(parentItem, SWT.NONE, dataSourceItem.getParentItem().indexOf(dataSourceItem) + 1);
				DataSourceSetItemText(item, newDataSource);
				item.setData(newDataSource);
				currEnv.mainRightSide.setImageToTreeItem(item, "upload_16x16.png", currEnv.treeIconSize);
			}
		}	
		
		// Return tree item
		return dataSourceItem;
	}

	// Update data source text in tree including color
	private void DataSourceSetItemText(TreeItem item, RepoDataSource DataSource)
	{
		String name = getDataSourceText(DataSource);
		item.setText(name);
		if (isDataSourceActive(DataSource))
			item.setForeground(currEnv.colorEnabledText);
		else
			item.setForeground(currEnv.colorDisabledText);
	}

	// Calculate data source text to show in tree
	private String getDataSourceText(RepoDataSource DataSource)
	{
		String name = DataSource.m_szSourceName;
		name += TimeStamp.getFormattedValidity(DataSource.m_szValidFrom, DataSource.m_szValidUntil);
		return name;
	}

	// Check if data source is active
	private boolean isDataSourceActive(RepoDataSource DataSource)
	{
		// Check valid region
		String now = TimeStamp.getNowUTC();
		if ( (now.compareTo(DataSource.m_szValidFrom) >= 0)
			&& (now.compareTo(DataSource.m_szValidUntil) <= 0) )
			return true;
		
		return false;
	}

	/**
	 * Fills the context menu for a tree item and handles the chosen action, which each menu item
	 * stores as its data. The data source node itself only offers a backup of everything. A group
	 * parent offers rename, delete and backup for all its definitions. A single definition offers
	 * save as, rename, delete, validity, import, backups and copy to another group.
	 */
	public void handleContextMenu(final TreeItem itemDataSource, final Menu menu) {
		final SelectionAdapter menuHandler = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MenuItem item = (MenuItem)e.widget;
                final String action = (String)item.getData();
                
                if (action == null) return;
                
                if (action.equals("DELETE")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// After a successful delete the tree is fixed up the same way as in the delete
                	// button of the edit form, then rebuilt.
                	if (deleteDataSource(DataSource)) {
                    	// remove only this definition's tree item; a split parent left with one entry is collapsed
                		if (!itemDataSource.isDisposed()) {
                    		TreeItem Parent = itemDataSource.getParentItem();
                    		if (Parent.getData("SPLIT") != null) {
                        		if (Parent.getItemCount() == 1) Parent.dispose();
                        		else if (Parent.getItemCount() == 2) {
                        			Parent.setData("SPLIT", null);
                        			if (Parent.indexOf(itemDataSource) == 0)
                        				Parent.setData(Parent.getItem(1).getData());
                        			else
                        				Parent.setData(Parent.getItem(0).getData());
                        			DataSourceSetItemText(Parent, (RepoDataSource)Parent.getData());
                        			Parent.removeAll();
                        		}
                        		else {
                        			itemDataSource.dispose();
                        		}
                    		}
                    		else {
                    			itemDataSource.dispose();
                    		}
                		}
                    	
                		currEnv.mainLeftSide.dirtyItem = null;
                		currEnv.mainRightSide.InitRightSide();
                		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
                	}
                } else if (action.equals("DELETE_MULTIPLE")) {
                    String DataSourceName = (String)itemDataSource.getData("SPLIT");
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSourceName, "");
                    if ((DataSources == null) || (DataSources.size() == 0)) return;
                    // delete via the first active definition, otherwise via the last one
                	for (RepoDataSource DataSource : DataSources) {
                		// Each active definition is tried in turn until one deletion succeeds;
                		// deleteDataSource with true removes every definition of the name. Each
                		// attempt can show its own dialogs.
                		if (isDataSourceActive(DataSource) && deleteDataSource(DataSource, true)) {
        					itemDataSource.dispose();
                    		currEnv.mainLeftSide.dirtyItem = null;
                    		currEnv.mainRightSide.InitRightSide();
                    		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
                    		return;
                		}
                	}
                	RepoDataSource DataSource = DataSources.get(DataSources.size() - 1);
        			if (deleteDataSource(DataSource, true)) {
    					itemDataSource.dispose();
                		currEnv.mainLeftSide.dirtyItem = null;
                		currEnv.mainRightSide.InitRightSide();
                		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
        			}
                } else if (action.equals("SAVEAS")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// The validation listener marks the entry as blank, as a duplicate of a tree
                	// item's name or group name (case-insensitive), or as starting with a digit.
                	final String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name of the new data source"), DataSource.m_szSourceName, true, new Listener() {
                			public void handleEvent(Event event) {
                				String currentInput = ((Text)event.widget).getText();
								if (currentInput.trim().isEmpty()) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("New data source name cannot be blank."));
			                        return;
								}
			                    for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems()) {
			                    	RepoDataSource tDataSource = (RepoDataSource)titem.getData();
			                    	if ((tDataSource != null) && tDataSource.m_szSourceName.equalsIgnoreCase(((Text)event.widget).getText())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    	String szDataSourceName = (String)titem.getData("SPLIT");
			                    	if ((szDataSourceName != null) && szDataSourceName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    }
			            		if ((((Text)event.widget).getText().charAt(0) >= '0')
			            		 && (((Text)event.widget).getText().charAt(0) <= '9')) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
			                        return;
			                    }
			                    currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
                			}
                	});
                	if ((newName == null) || newName.isEmpty()) return;
                	// The name is set on the object held by the tree item, and change with null as
                	// first argument stores it as a new definition.
                	DataSource.m_szSourceName = newName;
            		if (RepoDataSource.change(null, DataSource, false, true).m_nRc == 0) {
            			buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
            			for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems()) {
							if (itemDataSource.getText().equals(DataSource.m_szSourceName)) {
								currEnv.mainLeftSide.tree.setSelection(itemDataSource);
								dataSourceItemSelected(itemDataSource);
								break;
			            	}
            			}
            		}
                } else if (action.equals("RENAME") || action.equals("RENAME_MULTIPLE")) {
                	RepoDataSource DataSource;
                	if (action.equals("RENAME")) DataSource = (RepoDataSource)itemDataSource.getData();
                	else DataSource = (RepoDataSource)itemDataSource.getItems()[0].getData();
                	final String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the data source"), DataSource.m_szSourceName, new Listener() {
                			public void handleEvent(Event event) {
                				String currentInput = ((Text)event.widget).getText();
								if (currentInput.trim().isEmpty()) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("New data source name cannot be blank."));
			                        return;
								}
			                    for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems()) {
			                    	RepoDataSource tDataSource = (RepoDataSource)titem.getData();
			                    	if ((tDataSource != null) && tDataSource.m_szSourceName.equalsIgnoreCase(((Text)event.widget).getText())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    	String szDataSourceName = (String)titem.getData("SPLIT");
			                    	if ((szDataSourceName != null) && szDataSourceName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    }
			            		if ((((Text)event.widget).getText().charAt(0) >= '0')
			            		 && (((Text)event.widget).getText().charAt(0) <= '9')) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
			                        return;
			                    }
			                    currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
                			}
                	});
                	if ((newName == null) || newName.isEmpty()) return;
                	
                	// find the process definitions that reference this data source in a background thread
                    String titel = currEnv.Lang.GetText("Analyzing references to data source %s", DataSource.m_szSourceName);
                    final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
		        	final Environment env = Dashboard.getEnvironment();
                    final RunnableArg WhatToDo = new RunnableArg() {
                        public void run() {
                        	boolean[] fAbort = (boolean[])m_args[0];
                        	Dashboard.setEnvironment(env);
                        	RepoReferences.getDataSourceProcessDefReferences(DataSource, ProcessDefs, fAbort);
                        	Dashboard.setEnvironment(null);
                        }
                    };
                    // As in deleteDataSource, the references are collected on a worker thread with
                    // the captured environment; a false result ends the rename.
                    if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
                    	return;
                    }
                    // Process definitions are moved to the new name before any definition is
                    // renamed; the first failing change stops the rename with the remaining steps
                    // undone.
                    for (RepoProcessDef ProcessDef : ProcessDefs) {
                    	String Input_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
                    	RepoProcessDef oldProcessDef = ProcessDef.clone();
                    	if (Input_Source_Name.equals(DataSource.m_szSourceName)) {
                    		ProcessDef.m_Properties.setProperty("Input_Source_Name", newName);
                        	if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
                        		return;
                    	}
                    	else if (Input_Source_Name.startsWith(DataSource.m_szSourceName + ";")) {
                    		ProcessDef.m_Properties.setProperty("Input_Source_Name", AgentCommunication.setValueParm(Input_Source_Name, "", newName, ";"));
                        	if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
                        		return;
                    	}
                    }
                    
                    if (action.equals("RENAME_MULTIPLE")) {
                    	// change name of all multiple data source definitions with the same name as this one
                        for (TreeItem item1 : itemDataSource.getItems()) {
                        	RepoDataSource DataSource1 = (RepoDataSource)item1.getData();
                        	RepoDataSource oldDataSource = DataSource1.clone();
                            DataSource1.m_szSourceName = newName;
                        	if (RepoDataSource.change(oldDataSource, DataSource1, false, true).m_nRc != 0)
                        		return;
                        }
                    }
                    else {
                    	RepoDataSource oldDataSource = DataSource.clone();
                        DataSource.m_szSourceName = newName;
                        if (RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0)
                        	return;
                    }
                    
                    buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
            		for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems()) {
            			if (itemDataSource.getText().equals(newName)) {
            				currEnv.mainLeftSide.tree.setSelection(itemDataSource);
            				dataSourceItemSelected(itemDataSource);
            				break;
            			}
            		}
                } else if (action.equals("VALIDITY")) {
                	TreeItem treeItem;
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// chooseNewDataSourceRange returns null when cancelled or when saving fails;
                	// otherwise the returned item is selected and shown.
                	treeItem = chooseNewDataSourceRange(itemDataSource, DataSource);
                	if (treeItem != null) {
                		currEnv.mainLeftSide.tree.select(treeItem);
                		dataSourceItemSelected(treeItem);
                	}
                } else if (action.equals("IMPORT")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	Import classImport = new Import(null);
                	// The import runs for this definition, with "DataSource_Driven" and
                	// "ExportNow" set to "Y"; the repository tree is only updated on return code
                	// 0.
                	classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
                	classImport.m_ImportProps.setProperty("ExportNow", "Y");
                	classImport.m_ImportProps.put("DataSource", DataSource);
                	ImportResultStruct IRS = classImport.start();
                	if (IRS.m_nRc == 0)
                		RepositoryListItems.updateRepositoryTree(IRS);
                } else if (action.equals("BACKUP")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
                	DataSources.add(DataSource);
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	// The proposed file name combines the product short name, the data source name
                	// and today's date as yyyy-MM-dd; a null name from getBackupFileName ends the
                	// action.
                	String backupFile = Dashboard.ProductShort + "-Repository-Backup-SourceDef-" + DataSource.m_szSourceName + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF"; 
	                backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
	                if (backupFile == null) return;
	                RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Data Source Definition \"" + DataSource.m_szSourceName + "\"", false);
                } else if (action.equals("BACKUP-REF")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// start background thread that finds out all references
                    String titel = currEnv.Lang.GetText("Analyzing references to data source %s", DataSource.m_szSourceName);
                    final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
                    final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
                    final ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
                    final ArrayList<RepoInputFieldTable> InputFieldTables = new ArrayList<RepoInputFieldTable>();
                    final ArrayList<RepoInputTableSQLHist> Histories = new ArrayList<RepoInputTableSQLHist>();
                    final ArrayList<RepoInputTableSQLPart> Partitions = new ArrayList<RepoInputTableSQLPart>();
                    final ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
                    final ArrayList<RepoInputTableAdaLF> AdabasLFs = new ArrayList<RepoInputTableAdaLF>();
                    final ArrayList<RepoInputTableDLIAKey> DliAKeys  = new ArrayList<RepoInputTableDLIAKey>();
                    final ArrayList<RepoInputTableIDMSOD> IdmsOd = new ArrayList<RepoInputTableIDMSOD>();
                    final ArrayList<RepoInputTableIDMSPD> IdmsPd = new ArrayList<RepoInputTableIDMSPD>();
                    final ArrayList<RepoInputTableIDMSS23> IdmsS23 = new ArrayList<RepoInputTableIDMSS23>();
		        	final Environment env = Dashboard.getEnvironment();
                    final RunnableArg WhatToDo = new RunnableArg() {
                        public void run() {
                        	boolean[] fAbort = (boolean[])m_args[0];
                        	Dashboard.setEnvironment(env);
                        	// Collects every kind of reference on a worker thread; the statements
                        	// are then concatenated with the data source first and its dependent
                        	// objects after it.
                        	RepoReferences.getDataSourceReferences(DataSource, ProcessDefs, InputTables, InputFields, InputFieldTables,
                        		Histories, Partitions, DB2MVSCompDicts, AdabasLFs, DliAKeys, IdmsOd, IdmsPd, IdmsS23, fAbort);
                        	Dashboard.setEnvironment(null);
                        }
                    };
                    if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
                    	return;
                    }
                	ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
                	DataSources.add(DataSource);
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	backupStatements += RepoProcessDef.getBackupStatements(ProcessDefs);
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
                	String backupFile = Dashboard.ProductShort + "-Repository-Backup-SourceDef-" + DataSource.m_szSourceName + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF"; 
	                backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
	                if (backupFile == null) return;
	                RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Data Source Definition \"" + DataSource.m_szSourceName + "\"", false);
                } else if (action.equals("BACKUP_ALL")) {
                	// Empty arguments select every definition of the group over all validity
                	// ranges.
                	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", "", "");
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of all Data Source Definition entries", false);
                } else if (action.equals("BACKUP_MULTIPLE")) {
                    String DataSourceName = (String)itemDataSource.getData("SPLIT");
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSourceName, "");
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Data Source Definition entries (" + DataSourceName + ")", false);
                } else if (action.equals("COPYTOGROUP")) {
                	// The target group id is stored on the menu item under "GROUPID".
                	String szNewGroupId = (String)item.getData("GROUPID");
                	if (szNewGroupId == null) return;
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                    RepoDataSource newDataSource = DataSource.clone();
                    newDataSource.m_szGroupId = szNewGroupId;
                	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szNewGroupId,
                		DataSource.m_szSourceType, DataSource.m_szSourceName, DataSource.m_szValidFrom);
                	if (DataSources == null) return;
                	RepoDataSource oldDataSource = null;
                	// An existing definition with the same type, name and start in the target
                	// group needs a decision. An empty answer cancels. One entry means replace, so
                	// the existing definition becomes the old side of change. Two entries mean the
                	// existing definition is rewritten with its shortened end and the new one is
                	// then added.
                	if (DataSources.size() > 0) {
                    	// ask user to terminate the existing source definitions in the new group or to replace its content
                    	ArrayList<RepoDataSource> DataSources2 = askForDataSourceReplacementTermination(newDataSource, DataSources.get(0));
                    	if (DataSources2.size() == 0) return;
                    	newDataSource = DataSources2.get(0);
                    	if (DataSources2.size() > 1) {
                    		RepoDataSource.change(DataSources.get(0), DataSources2.get(1), false, true);
                    	} else {
                    		oldDataSource = DataSources.get(0);
                    	}
                	}
        			if (RepoDataSource.change(oldDataSource, newDataSource, false, true).m_nRc == 0) {
        				MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
        				messagebox.setText(Dashboard.ProductName);
        				messagebox.setMessage(currEnv.Lang.GetText("Data source definition was successfully copied to group %s.", szNewGroupId));
        				messagebox.open();
        			}
                }
            }
        };
		
		// build menu
		if (itemDataSource == currEnv.mainLeftSide.itemDataSources) {
			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup data source entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
			return;
		}
		String DataSourceName = (String)itemDataSource.getData("SPLIT");
		// A group parent gets rename, delete and backup for all definitions of its name.
		if (DataSourceName != null) {
			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Rename..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("RENAME_MULTIPLE");

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Delete"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("DELETE_MULTIPLE");

			newItem = new MenuItem(menu, SWT.SEPARATOR);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup data source entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_MULTIPLE");
			return;
		}
		RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
		// Items without a definition, such as the "New data source..." entry, get no menu entries.
		if (DataSource == null) return;
		MenuItem newItem = new MenuItem(menu, SWT.NONE);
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

		// Import is only offered while the definition is valid now.
		if (isDataSourceActive(DataSource)) {
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Import of meta data"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("IMPORT");
		}

		newItem = new MenuItem(menu, SWT.SEPARATOR);

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup data source entry"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup data source entry and all references"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP-REF");
			
		ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
		// Copying needs at least one other group; the current group is skipped, and groups whose
		// id starts with "$" are only listed while Ctrl is pressed.
		if ((Groups != null) && (Groups.size() > 1)) {
			MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
			itemCopyToGroup.setText(currEnv.Lang.GetText("Copy to group"));
			final Menu groupMenu = new Menu(itemCopyToGroup);
			itemCopyToGroup.setMenu(groupMenu);
			for (RepoGroup Group : Groups) {
				if (currEnv.GroupId.equals(Group.m_szGroupId)) continue;
				if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$")) continue;
				MenuItem group = new MenuItem(groupMenu, SWT.NONE);
				group.setText(Group.m_szGroupId);
				group.addSelectionListener(menuHandler);
    			group.setData("COPYTOGROUP");
    			group.setData("GROUPID", Group.m_szGroupId);
			}
		}
	}

    // Asks the user how an overlapping data source definition should be handled: replace it,
    // or end it at a chosen time stamp and add a new one.
    public ArrayList<RepoDataSource> askForDataSourceReplacementTermination(final RepoDataSource newDataSource, final RepoDataSource oldDataSource) {
        // Result list: empty when the dialog is closed, one entry (the new definition) for
        // replace, two entries for terminate: the new definition starting at the chosen timestamp
        // and a copy of the old one ending one microsecond earlier.
        final ArrayList<RepoDataSource> returnList = new ArrayList<RepoDataSource>();
        final RightSide rightSide = this.currEnv.mainRightSide;
        final Composite dialogSave = this.currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(2);
        Composite desc = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("Note", new Object[0]), SWT.LEFT, 1);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("The data source", new Object[0]), SWT.LEFT, 0);
        rightSide.MakeLabel(desc, oldDataSource.m_szSourceName, SWT.LEFT, 0);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("has already been defined with validity period:", new Object[0]), SWT.LEFT, 0);
        rightSide.MakeLabel(desc, String.format("%s - %s", oldDataSource.m_szValidFrom, oldDataSource.m_szValidUntil), SWT.LEFT, 0);
        rightSide.MakeLine(dialog);
        final Composite ctrl = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        rightSide.MakeLabel(ctrl, this.currEnv.Lang.GetText("Existing data source definition will", new Object[0]), SWT.LEFT, 1);
        rightSide.MakeRadio(ctrl, this.currEnv.Lang.GetText("be replaced", new Object[0]), 0, true, "RADIO_REPLACE");
        final Button radioTerminate = rightSide.MakeRadio(ctrl, this.currEnv.Lang.GetText("get a new end for validity period", new Object[0]), 0, false, "RADIO_TERMINATE");
        final Composite compTerminate = rightSide.MakeGroup(ctrl, 0, new GridLayout(2, false), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 1;
        compTerminate.setLayoutData(data);
        rightSide.MakeLabel(compTerminate, this.currEnv.Lang.GetText("New definition valid from", new Object[0]), SWT.LEFT, 0);
        rightSide.MakeFiller(compTerminate);
        // The new start defaults to the current UTC time and can only be changed through the
        // timestamp chooser.
        final Text textValidFrom = rightSide.MakeEdit(compTerminate, TimeStamp.getNowUTC(), "EDIT_NEW_VALIDFROM");
        final CLabel buttonSelection = rightSide.MakePush(compTerminate, this.currEnv.Lang.GetText("Selection", new Object[0]), null, "BUTTON_SELECTION");
        textValidFrom.setEditable(false);
        buttonSelection.addListener(SWT.MouseDown, new Listener() {
            @Override
            public void handleEvent(final Event e) {
                DataSourceItems.this.currEnv.mainRightSide.chooseTst(textValidFrom, true);
            }
        });
        final Composite expl = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        expl.setLayoutData(data);
        rightSide.MakeLabel(expl, this.currEnv.Lang.GetText("Explanation", new Object[0]), SWT.LEFT, 1);
        final CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
        final CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
        final CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
        final CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
        final CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);
        final Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");
        final Listener selectListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                if (radioTerminate.getSelection()) {
                    final RepoDataSource newDataSource2 = newDataSource.clone();
                    newDataSource2.m_szValidFrom = textValidFrom.getText();
                    returnList.add(newDataSource2);
                    final RepoDataSource oldDataSource2 = oldDataSource.clone();
                    // Example: a chosen start T gives the old definition the end T - 1 µs, so the
                    // two ranges do not overlap.
                    oldDataSource2.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
                    returnList.add(oldDataSource2);
                }
                else {
                    returnList.add(newDataSource);
                }
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("OK", new Object[0]), selectListener, "OK");
        // Updates the explanation texts. A change of the start field re-sends a Modify event
        // carrying the selected radio's id, so the terminate texts are recomputed with the new
        // timestamp.
        rightSide.addModifyListeners(ctrl, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    // Synthetic events carry the id in their data field instead of a widget id.
                    Id = (String)e.data;
                }
                if (Id != null && Id.equals("EDIT_NEW_VALIDFROM")) {
                    Event ev = new Event();
                    ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE";
                    ctrl.notifyListeners(SWT.Modify, ev);
                }
                else if (Id != null && Id.startsWith("RADIO_")) {
                    final String radioId = Id;
                    // The switch is on the id's hash code, and each case compares the exact id
                    // with equals before acting, so only the two radio ids change the texts.
                    switch (Id.hashCode()) {
                        case 1232729648: {
                            if (!radioId.equals("RADIO_REPLACE")) {
                                return;
                            }
                            // Replace keeps the existing validity period, so the timestamp field
                            // and its button are disabled.
                            textValidFrom.setEnabled(false);
                            buttonSelection.setEnabled(false);
                            label1.setText(DataSourceItems.this.currEnv.Lang.GetText("The existing definition will be replaced.", new Object[0]));
                            label2.setText(DataSourceItems.this.currEnv.Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy.", new Object[0]));
                            label3.setText(DataSourceItems.this.currEnv.Lang.GetText("Old definition: deleted", new Object[0]));
                            label4.setText(DataSourceItems.this.currEnv.Lang.GetText("New definition: %s - %s", new Object[] { oldDataSource.m_szValidFrom, oldDataSource.m_szValidUntil }));
                            label5.setText("");
                            break;
                        }
                        case 1733627613: {
                            if (!radioId.equals("RADIO_TERMINATE")) {
                                return;
                            }
                            textValidFrom.setEnabled(true);
                            buttonSelection.setEnabled(true);
                            label1.setText(DataSourceItems.this.currEnv.Lang.GetText("The new definition will be created in addition to the existing definition.", new Object[0]));
                            label2.setText(DataSourceItems.this.currEnv.Lang.GetText("The validity period for the existing definition ends with the specified time stamp,", new Object[0]));
                            label3.setText(DataSourceItems.this.currEnv.Lang.GetText("The validity period for the new definition begins with the specified time stamp.", new Object[0]));
                            label4.setText(DataSourceItems.this.currEnv.Lang.GetText("Old definition: %s - %s", new Object[] { oldDataSource.m_szValidFrom, TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1) }));
                            label5.setText(DataSourceItems.this.currEnv.Lang.GetText("New definition: %s - %s", new Object[] { textValidFrom.getText(), newDataSource.m_szValidUntil }));
                            break;
                        }
                    }
                }
            }
        });
        // Starts with the replace texts, matching the radio that is selected at first.
        Event e = new Event();
        e.data = "RADIO_REPLACE";
        ctrl.notifyListeners(SWT.Modify, e);
        // The list is read after this call returns, filled by the OK handler or left empty when
        // the dialog is closed.
        rightSide.showDialog(dialog, true);
        return returnList;
    }
}
