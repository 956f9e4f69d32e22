/*
 * Lets the user browse, create, edit, start, copy, rename, delete and back up connector
 * definitions held in the repository, using the left tree and a rebuilt right-side panel. A tree
 * selection enters connectorItemSelected, which moves the connector to the front of the
 * environment's shared history list and picks a type-specific editor from its FTYPE call
 * parameter. Each editor stacks buildInputPart, buildOutputPart and buildCommonPart, then adds its
 * own controls and listener. Listeners edit a hidden CALLPARMS label as the working copy and fire
 * Modify on it, so buildCommonPart's save check can enable saving and mark the dirty tree item.
 */
package org.fenrelia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Keeps almost no editor state of its own: every editor builds a fresh RightSide, and its
 * listeners capture their controls as final locals, so building one connector's panel never
 * touches another's controls.
 */
public class ConnectorItems {
	/**
	 * Environment captured once at construction; it supplies fonts, colors, the tree icon size and
	 * the ConnectorDefHistory list shared with the rest of the dashboard.
	 */
	private Environment		currEnv;
	/**
	 * Reply text of the last successful connector service start, with the 8-character return code
	 * removed; query, stop and add-data calls pass it back to the agent, and it stays empty until
	 * a start succeeds.
	 */
	private String			ConnectorServiceHandle;
	
	/**
	 * Starts with an empty service handle, so query and stop only become usable through the
	 * buttons that a successful start enables.
	 */
	public ConnectorItems()
	{
		ConnectorServiceHandle = "";
		currEnv = Dashboard.getEnvironment();
	}
	
	/**
	 * Rebuilds the children of the given tree item: one item per connector of the current group
	 * valid at the current UTC time, each carrying its RepoConnector as data, followed by a "New
	 * connector..." item with no data. That missing data is how connectorItemSelected and
	 * handleContextMenu recognise the creation entry.
	 */
	public void buildConnectorItems(TreeItem connectorTree)
	{
		// Clearing first lets save, rename and save-as call this again without leaving duplicate
		// entries in the branch.
		connectorTree.removeAll();
		TreeItem			treeItem;
		
		// Items appear in the order the repository returns them; callers that rebuild the branch
		// later find a connector again by comparing item text, not by position.
		ArrayList<RepoConnector> Connectors = RepoConnector.get(Dashboard.getEnvironment().GroupId,"", TimeStamp.getNowUTC());
		if(Connectors != null && Connectors.size() > 0) {
			for (RepoConnector Connector : Connectors) {
				treeItem = new TreeItem(connectorTree,SWT.NONE);
				Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem,"link_16x16.png",currEnv.treeIconSize);
				treeItem.setText(Connector.m_szConnectorName);
				// The data object is the only link from a tree item back to its definition;
				// selection, the history boxes and the context menu all read it from here.
				treeItem.setData(Connector);
			}
		}
		// Added after the loop, so the creation entry is always the last child, even when the
		// group has no connectors or the lookup returns null.
		treeItem = new TreeItem(connectorTree,SWT.NONE);
		Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem,"add_link_16x16.png",currEnv.treeIconSize);
		treeItem.setText(Dashboard.getEnvironment().Lang.GetText("New connector..."));
	}

	/**
	 * Shows the recently used connectors as clickable boxes on the right side. When the tree's
	 * context menu is open (a right click) or several items are selected, it only resets the right
	 * side and returns.
	 */
	public void connectorItemTreeSelected()
	{
		// right mouse button
		if (Dashboard.getEnvironment().mainLeftSide.tree.getMenu().isVisible()) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		if (Dashboard.getEnvironment().mainLeftSide.tree.getSelectionCount() > 1) {
			Dashboard.getEnvironment().mainRightSide.InitRightSide();
			return;
		}

		// A single-column, vertically scrolling panel, so each history box takes a full row.
		RightSide		rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.V_SCROLL, 1);
		GridLayout		gl = (GridLayout) rightSide.rightView.getLayout();
		// The layout object is fetched, changed and set again so that the new column setting takes
		// effect.
		gl.makeColumnsEqualWidth = true;
		rightSide.rightView.setLayout(gl);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Last used connector definitions"),"HEADER");

		Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
		Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		Image icon = RightSide.getImage("link_16x16.png");

		// Current connectors are loaded once here and used both to prune the history and to
		// resolve each history entry to its definition.
		ArrayList<RepoConnector> Connectors = RepoConnector.get(Dashboard.getEnvironment().GroupId,"", TimeStamp.getNowUTC());
		// With no connectors left in the group, nothing in the history can match, so the list is
		// simply emptied.
		if(Connectors == null || Connectors.size() == 0)
			currEnv.ConnectorDefHistory.clear();
		else
		{
			// Rebuilds the history keeping, in order, only the entries that still match a
			// connector by both name and valid-from. Entries have the form "name;validFrom", the
			// same key connectorItemSelected writes. An entry without exactly one ';' keeps its
			// whole text as the name and a default valid-from string, so it survives only if a
			// connector carries exactly those values.
			List<String> tempHistory = new ArrayList<String>();
			for(String connectorName : currEnv.ConnectorDefHistory)
			{
				// Pattern.quote makes the separator a literal character for String.split, which
				// otherwise reads its argument as a regular expression.
				String[] parts = connectorName.split(Pattern.quote(";"));
				String ConnValidFrom = "0000-00-00-00.00.00.000000";
				if (parts.length == 2) {
					connectorName = parts[0];
					ConnValidFrom = parts[1];
				}

				// The normalised key is appended once for every connector that matches, so a
				// surviving entry is always written back as "name;validFrom".
				for (RepoConnector Connector : Connectors) {
					if (Connector.m_szConnectorName.equals(connectorName) && Connector.m_szValidFrom.equals(ConnValidFrom))
					{
						tempHistory.add(connectorName + ";" + ConnValidFrom);
					}
				}
			}
			
			// The list is cleared and refilled in place instead of replaced, so the object held by
			// the environment stays the same.
			currEnv.ConnectorDefHistory.clear();
			currEnv.ConnectorDefHistory.addAll( tempHistory );
		}
		// An empty history shows a filler and a centred "No entries available" header instead of
		// boxes.
		if(currEnv.ConnectorDefHistory.size() == 0) {
			rightSide.MakeFiller(rightSide.rightView, "EMPTY");
			rightSide.MakeHeader(rightSide.rightView, Dashboard.getEnvironment().Lang.GetText("No entries available"), SWT.CENTER, 9, 1,"EMPTY");
		}
		else {
			// Boxes follow the history order; connectorItemSelected inserts at index 0, so the
			// most recently opened connector comes first.
			for(String connectorName : currEnv.ConnectorDefHistory) {
				final Image fIcon = icon;
				String parts[];
				String connValidFrom = "0000-00-00-00.00.00.000000";
				parts = connectorName.split(Pattern.quote(";"));
				if(parts.length == 2) {
					connectorName = parts[0];
					connValidFrom = parts[1];
				}

				// Linear search for the definition behind the entry. Because the history was just
				// pruned to entries with a match, the loop always stops on the matching connector
				// before reaching the end.
				RepoConnector ConnDef = null;
				for(int i = 0; i < Connectors.size(); i++) {
					ConnDef = Connectors.get(i);
					if(ConnDef.m_szConnectorName.equals(connectorName) && ConnDef.m_szValidFrom.equals(connValidFrom))
						break;
				}

				// Each box gets its own layout with a 9-pixel top and left margin and no spacing
				// between cells.
				gl = new GridLayout();
				gl.marginTop = 9;
				gl.marginLeft = 9;
				gl.verticalSpacing = 0;
				gl.horizontalSpacing = 0;

				final Canvas connectorBox = rightSide.MakeCanvas(SWT.NONE,"CONNDEFBOX",gl);
				GridData data = (GridData)connectorBox.getLayoutData();
				// The box starts 60 pixels high; the paint listener replaces this with the height
				// its text actually needs.
				data.heightHint = 60; // initial height, corrected in the paint listener
				data.minimumWidth = 55;
				data.horizontalAlignment = SWT.FILL;
				connectorBox.setLayoutData(data);
				// INHERIT_FORCE makes children draw over the painted gradient instead of their own
				// background.
				connectorBox.setBackgroundMode(SWT.INHERIT_FORCE);
				// The definition is stored on the canvas, and the mouse-up handler reads it back
				// from there rather than from the loop variable.
				connectorBox.setData("ConnDef", ConnDef);
				connectorBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

				// Name and description are copied into final locals so the paint listener can use
				// them after this method returns.
				final String		line1 = ConnDef.m_szConnectorName;
				final String		line2 = ConnDef.m_szDescription;

				// Paints the box on every paint event: horizontal gradient, one-pixel border,
				// icon, bold name and normal description. On the first paint it also works out and
				// sets the final height.
				connectorBox.addListener(SWT.Paint, new Listener() {
					public void handleEvent(Event e) {
						if(connectorBox.isDisposed())
							return;

						Point		size = connectorBox.getSize();
						// The foreground is saved because the gradient and border change it; it is
						// restored before the text is drawn so the text keeps the default color.
						Color		colorSave = e.gc.getForeground();

						e.gc.setForeground(currEnv.colorGradientLeft);
						e.gc.setBackground(currEnv.colorGradientRight);
						// With vertical set to false, SWT fills from the foreground color on the
						// left to the background color on the right.
						e.gc.fillGradientRectangle(0, 0, size.x, size.y, false);
						e.gc.setForeground(currEnv.colorBorder);
						// Width and height are reduced by one so the right and bottom border lines
						// fall inside the canvas.
						e.gc.drawRectangle(0, 0, size.x-1, size.y-1);
						e.gc.setForeground(colorSave);

						// The icon sits at 10,10 and the text starts at x=30, leaving room for the
						// 16-pixel icon.
						e.gc.drawImage(fIcon,10,10);
						e.gc.setFont(fontBold);e.gc.drawText(line1,30,10,true);

						e.gc.setFont(fontNormal);
						// The height of "M" in the normal font serves as the line height for the
						// vertical positions below.
						Point		point = e.gc.textExtent("M"); // average height
						int yPos;

						// Position of the second line. With a line height of 16: yPos = 8 + 24 =
						// 32; the description is drawn at 32 and yPos becomes 56; without a
						// description yPos becomes 32 + 8 = 40.
						yPos = 8 + (int)(1.5 * point.y);

						if(!line2.isEmpty()) {
							e.gc.drawText(line2,30,yPos,true);
							yPos += (int)(1.5*point.y);
						}
						else
							yPos += (int)(0.5*point.y);

						// The "SizeSet" marker makes the height change run only on the first
						// paint. Without it, every re-layout would repaint, set the height again
						// and lay out again in a loop.
						if(connectorBox.getData("SizeSet") == null) {
							connectorBox.setData("SizeSet","Yes");
							GridData data = (GridData) connectorBox.getLayoutData();
							data.heightHint = yPos;
							connectorBox.setLayoutData(data);
							// The box is laid out first and then the whole view, so the rows below
							// move to fit the new height.
							connectorBox.layout(true);	// set box span correct
							rightSide.rightView.layout(true); // re-layout all boxes
						}
					}
				});

				// A click on a box finds the matching item in the left tree, selects it and opens
				// its editor, which replaces this history panel.
				connectorBox.addListener(SWT.MouseUp, new Listener() {
					public void handleEvent(Event event) {
						if(connectorBox.isDisposed())
							return;

						RepoConnector ConnDef = (RepoConnector)connectorBox.getData("ConnDef");
						// build the connector items first when the connector tree is not expanded
						if (!Dashboard.getEnvironment().mainLeftSide.itemConnectors.getExpanded()) {
							buildConnectorItems(Dashboard.getEnvironment().mainLeftSide.itemConnectors);
							Dashboard.getEnvironment().mainLeftSide.itemConnectors.setExpanded(true);
						}
						for (TreeItem connItem : Dashboard.getEnvironment().mainLeftSide.itemConnectors.getItems()) {
							RepoConnector checkConnector = (RepoConnector) connItem.getData();
							// The creation entry carries no data and is skipped by the null check;
							// connectors are compared with RepoConnector.equals.
							if(checkConnector != null && checkConnector.equals(ConnDef)) {
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(connItem);
								// Opening the editor also moves this connector to the front of the
								// history.
								connectorItemSelected(connItem);
								break;
							}
						}
					}
				});
			}
		}
		// Registers the history panel as the environment's current right side with no tree item
		// attached, then gives it the connector-history help key.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,null);
		Dashboard.getEnvironment().mainRightSide.setHelpKey("CONNECTORHISTORY");		
	}

	/**
	 * Opens the editor for a tree item. An item without data is the creation entry and gets the
	 * new-connector form. Otherwise the history key "name;validFrom" is moved to the front and the
	 * FTYPE call parameter picks the editor. Both DCD_EXTRACT and DCD_UNLOAD open the Datacom
	 * unload editor. An FTYPE not listed builds nothing and leaves the right side as it was.
	 */
	public void connectorItemSelected(TreeItem itemConnector)
	{
		RepoConnector Connector = (RepoConnector) itemConnector.getData();
		if (Connector == null) {
			newConnectorItem(itemConnector);
			return;			
		}

		// Removing before inserting at index 0 keeps the key unique in the list; the first call
		// finds nothing to remove.
		currEnv.ConnectorDefHistory.remove( Connector.m_szConnectorName + ";" + Connector.m_szValidFrom);
		currEnv.ConnectorDefHistory.add(0, Connector.m_szConnectorName + ";" + Connector.m_szValidFrom);
		
		// These FTYPE values are the ones the new-connector save writes, with one exception: the
		// Datacom editor may switch a connector to DCD_EXTRACT.
		switch(AgentCommunication.getValueParm(Connector.m_szCallParms,"FTYPE"))
		{
			case "DB2_ICOPY":
				connectorItemDB2Imagecopy( itemConnector, Connector );
				break;
			case "DB2M_UNLOAD":
				connectorItemDB2Unload( itemConnector, Connector );
				break;
			case "DB2M_FILE":
				connectorItemDB2Archive( itemConnector, Connector );
				break;
			case "DCD_EXTRACT":
			case "DCD_UNLOAD":
				connectorItemDatacomUnload( itemConnector, Connector );
				break;
			case "READRXX":
				connectorItemDatacomSpill( itemConnector, Connector );
				break;
			case "ADABAS":
				connectorItemADABASUnload( itemConnector, Connector );
				break;
			case "ADAPLOG":
				connectorItemADABASPlog( itemConnector, Connector );
				break;
			case "IMS_UNLOAD":
				connectorItemIMSUnload( itemConnector, Connector );
				break;
			case "IMS_LOG":
				connectorItemIMSLog( itemConnector, Connector );
				break;
			case "IDMS_BACKUP":
				connectorItemIDMSBackup( itemConnector, Connector );
				break;
			case "IDMS_LOG":
				connectorItemIDMSJournal( itemConnector, Connector );
				break;
			case "FILE":
				connectorItemFILE( itemConnector, Connector );
				break;
		}
	}

	/**
	 * Builds the form for a new connector: name, input file type and file name, plus an "Add
	 * connector" button. Its listener checks the fields, enables the button and sets the dirty
	 * item. The save listener inserts the connector, rebuilds the branch and opens the new entry.
	 */
	private void newConnectorItem(final TreeItem itemConnector)
	{
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Define a new connector"));
		rightSide.MakeLine();

		// Connector name
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Name:"));
		// Focus goes to the name so the user can type at once.
		rightSide.MakeEdit("","NAME").setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener("NAME", false, true);
		rightSide.MakeFiller(100);

		// Connector input file type
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input file type:"));
		
		// The combo and listFtype are filled in step, so combo index i maps to listFtype entry i,
		// written as "CATEGORY:FTYPE". A type is offered only when its collector feature is
		// enabled, so indices differ between installations. Example: with only the DB2 log and
		// Adabas bulk features on, index 0 is "LOG:DB2M_FILE" and index 1 is "BULK:ADABAS". Saving
		// reads the list, never the localized combo text.
		final CCombo comboFtype = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"FTYPE");
		final List<String> listFtype = new ArrayList<String>();
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DB2_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Imagecopy file")); listFtype.add("BULK:DB2_ICOPY");
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Unload file")); listFtype.add("BULK:DB2M_UNLOAD");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DB2_LOG)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Archivelog file")); listFtype.add("LOG:DB2M_FILE");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DATACOM_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a CA-Datacom Extract/Unload file")); listFtype.add("BULK:DCD_UNLOAD");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DATACOM_LOG)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a CA-Datacom Spill file")); listFtype.add("LOG:READRXX");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_ADABAS_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an Adabas Unload/ADASAV file")); listFtype.add("BULK:ADABAS");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_ADABAS_LOG)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an Adabas PLOG file")); listFtype.add("LOG:ADAPLOG");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_IDMS_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an IDMS Backup file")); listFtype.add("BULK:IDMS_BACKUP");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_IDMS_LOG)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an IDMS Journal file")); listFtype.add("LOG:IDMS_JOURNAL");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DLI_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an IMS Unload file")); listFtype.add("BULK:IMS_UNLOAD");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_DLI_LOG)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing an IMS Log file")); listFtype.add("LOG:IMS_LOG");
		}
		if(AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_PDSPS_BULK)) {
			comboFtype.add(Dashboard.getEnvironment().Lang.GetText("Processing a sequential file")); listFtype.add("BULK:FILE");
		}
		// Starting with no selection makes the listener flag the file type as missing, which keeps
		// the save button disabled until a type is chosen.
		comboFtype.select(-1);
		rightSide.MakeFiller();

		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("File name:"));
		// The file edit stays disabled until a file type is selected; the listener enables it.
		final Text editFile = rightSide.MakeEdit("" , "NEWFILE");
		editFile.setEnabled(false);
		// The "GETFILE" filler is a placeholder that the listener turns into the file-chooser push
		// on the first type selection.
		rightSide.MakeFiller("GETFILE");
		rightSide.MakeLine();

		// Fills NEWFILE through the agent file chooser of the current main right side.
		final Listener listenerGetFileClick = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					Dashboard.getEnvironment().mainRightSide.chooseAgentFile(rightSide.getControl("NEWFILE"));
					break;
				}
			}
		};

		// Creates the repository record from the form. The selected list entry is split into
		// INPUT_TYPE and FTYPE; for example "LOG:IDMS_JOURNAL" gives INPUT_TYPE=IDMS_JOURNALREC
		// and FTYPE=IDMS_LOG, and every "BULK:" entry gives INPUT_TYPE=BULK_TRANSFER. Call
		// parameters start empty, so the new connector holds only these two keys and
		// INPUT_SOURCE_NAME.
		final Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					RepoConnector Connector = new RepoConnector();

					Connector.m_szGroupId = Dashboard.getEnvironment().GroupId;
					// The name is trimmed before saving, so text with surrounding blanks is stored
					// and later searched for without them.
					Connector.m_szConnectorName = rightSide.getContentOfControl("NAME").trim();
					// Validity bounds come from the dashboard's global ValidFrom and ValidUntil
					// values, not from the form.
					Connector.m_szValidFrom = Dashboard.ValidFrom;
					Connector.m_szValidUntil = Dashboard.ValidUntil;

					String iType = "n/a";
					// Runs only while the save button is enabled, which the listener allows only
					// once a type is selected; an index of -1 would make list.get throw.
					String fType = listFtype.get(((CCombo) rightSide.getControl("FTYPE")).getSelectionIndex());
					
					switch(fType) {
						case "BULK:DB2_ICOPY"		: iType = "BULK_TRANSFER";fType = "DB2_ICOPY";		break;
						case "BULK:DB2M_UNLOAD"		: iType = "BULK_TRANSFER";fType = "DB2M_UNLOAD";	break;
						case "LOG:DB2M_FILE"		: iType = "DB2_LOGREC";fType = "DB2M_FILE";			break;
						case "BULK:DCD_UNLOAD"		: iType = "BULK_TRANSFER";fType = "DCD_UNLOAD";		break;
						case "LOG:READRXX"			: iType = "DATACOM_LOGREC";fType = "READRXX";		break;
						case "BULK:ADABAS"			: iType = "BULK_TRANSFER";fType = "ADABAS";			break;
						case "LOG:ADAPLOG"			: iType = "ADA_LOGREC";fType = "ADAPLOG";			break;
						case "BULK:IMS_UNLOAD"		: iType = "BULK_TRANSFER";fType = "IMS_UNLOAD";		break;
						case "LOG:IMS_LOG"			: iType = "IMS_LOGREC";fType = "IMS_LOG";			break;
						case "BULK:IDMS_BACKUP"		: iType = "BULK_TRANSFER";fType = "IDMS_BACKUP";	break;					
						case "LOG:IDMS_JOURNAL"		: iType = "IDMS_JOURNALREC";fType = "IDMS_LOG";		break;
						case "BULK:FILE"			: iType = "BULK_TRANSFER";fType = "FILE";			break;
					}
					Connector.m_szCallParms = AgentCommunication.setValueParm("","INPUT_TYPE",iType);
					Connector.m_szCallParms = AgentCommunication.setValueParm(Connector.m_szCallParms,"FTYPE",fType);
					Connector.m_szCallParms = AgentCommunication.setValueParm(Connector.m_szCallParms,"INPUT_SOURCE_NAME",rightSide.getContentOfControl("NEWFILE"));

					// A null old record makes change insert the connector. Only on return code 0
					// does the dirty item get cleared and the new entry open.
					if (RepoConnector.change(null, Connector, false, true).m_nRc == 0) {
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;

						// the tree is sorted, so get the new, right position and open this connector
						buildConnectorItems(Dashboard.getEnvironment().mainLeftSide.itemConnectors);
						// The branch is rebuilt first so the new item exists; it is found by its
						// text, opened, and selected.
						for (TreeItem itemDataSource : Dashboard.getEnvironment().mainLeftSide.itemConnectors.getItems()) {
							if (itemDataSource.getText().equals(Connector.m_szConnectorName)) {
								connectorItemSelected(itemDataSource);
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemDataSource);
								break;
							}
						}
					}
					break;
				}
			}
		};

		// The returned push is kept so the initial Modify event below can be sent to it.
		final CLabel saveButton = rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Add connector"),SWT.FLAT,"SAVEBUTTON",saveListener, false);

		// react on any change in the right side controls detected
		// by Listener installed in RightSide class
		// and react with display of controls that under problem detection
		// and enable/disable of save button and set dirty item in left side
		rightSide.addModifyListeners(new Listener() {
			// Re-checks the whole form on any change. A file type selection turns GETFILE into the
			// chooser push and enables NEWFILE. The name must be non-empty and not "<NEW>". The
			// file is required only while its edit is enabled. With no problems the save button is
			// enabled and this tree item becomes the dirty item.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				// Controls without a string id are not part of the form and are ignored.
				if (Id == null)
					return;
				// when file type new selected automatically show file
				// selection control
				if (Id.equals("FTYPE")) {
					CLabel getFile = (CLabel) rightSide.getControl("GETFILE");
					rightSide.changeControlToPush(getFile,Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),"file_20x20.png",listenerGetFileClick);
					rightSide.getControl("NEWFILE").setEnabled(true);
				}
				// Any name other than empty or the literal "<NEW>" clears the problem marker.
				if(!rightSide.getContentOfControl("NAME").isEmpty() && !rightSide.getContentOfControl("NAME").equals("<NEW>"))
					rightSide.resetControlProblem("NAME");
				else
					rightSide.setControlProblem("NAME",Dashboard.getEnvironment().Lang.GetText("Please give a name."));
				if(comboFtype.getText().isEmpty())
					rightSide.setControlProblem(comboFtype,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
				else
					rightSide.resetControlProblem(comboFtype);
				// Checking getEnabled keeps an empty file name from counting as a problem before a
				// file type is chosen.
				if(rightSide.getContentOfControl("NEWFILE").isEmpty() && rightSide.getControl("NEWFILE").getEnabled()) {
					CLabel getFile = (CLabel) rightSide.getControl("GETFILE");
					rightSide.setControlProblem("NEWFILE",Dashboard.getEnvironment().Lang.GetText("Please choose a valid file."),getFile);
				}
				else
					rightSide.resetControlProblem("NEWFILE");

				// The dirty item is set only when the form is valid, so an incomplete form is
				// never marked as pending changes.
				if (rightSide.dialogHasProblems())
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),false);
				else {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),true);
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = itemConnector;
				}
			}
		});

		// Fires Modify on the save button so the check above runs once before any input and the
		// button starts in the right state; SWT fills the event's widget with the button.
		saveButton.notifyListeners(SWT.Modify, new Event());

		// The form is registered as the main right side together with its tree item, which other
		// code uses for the dirty item and the help key.
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/**
	 * Splits INPUT_SOURCE_NAME into a directory edit (PATH) and a file edit (FILE), adds a
	 * scan-mode combo (SCAN), and installs a listener that joins them again. Example:
	 * "/data/in/UNL*.dat;WAITFORFILES=YES" gives PATH "/data/in", FILE "UNL*.dat" and "Multiple
	 * scan". Controls are looked up by these ids, so callers must not reuse them.
	 */
	private void buildInputPart(final TreeItem itemConnector,final RightSide rightSide, final String CallParms)
	{
        // Index of the last path separator in the stored name, or -1 when it has none.
        int				sepPos;
		
		/*
		 * INPUT
		 */
		String FileName = AgentCommunication.getValueParm(CallParms,"INPUT_SOURCE_NAME");
		
		// The label comes first so that label, edit and push fill one row of the three-column
		// grid.
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input directory:"));
		// Taking the larger index handles both '/' and '\' names; "C:\in\a.dat" gives 5 and
		// "/in/a.dat" gives 3.
		sepPos = Math.max(FileName.lastIndexOf('/'),FileName.lastIndexOf('\\'));		
        final Text editPath;
        if(sepPos >= 0) {
        	// The directory excludes the separator, and the file part starts just after it;
        	// without a separator the whole name goes to FILE and PATH stays empty.
        	editPath = rightSide.MakeEdit(FileName.substring(0,sepPos),"PATH");
        	FileName = FileName.substring(sepPos + 1);
        }
        else
        	editPath = rightSide.MakeEdit("","PATH");
		final Control choosePathPush = rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),"file_20x20.png",SWT.FLAT,rightSide.getAgentFileListener(),editPath);
		// The empty-path problem is set at build time so that a connector without a directory
		// cannot be started until one is given.
		if(editPath.getText().isEmpty())
			rightSide.setControlProblem(editPath,Dashboard.getEnvironment().Lang.GetText("Please choose a valid path."),choosePathPush);

		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input file name:"));
		final Text editFile;
		// Only the text before the first ';' goes into the file edit; options such as WAITFORFILES
		// stay in the stored name.
		if(FileName.indexOf(';') < 0)
			editFile = rightSide.MakeEdit(FileName,"FILE");
		else
			editFile = rightSide.MakeEdit(FileName.substring(0,FileName.indexOf(';')),"FILE");
		final Control chooseFilePush = rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),"file_20x20.png",SWT.FLAT,rightSide.getAgentFileListener(),editFile);
		if(editFile.getText().isEmpty())
			rightSide.setControlProblem(editFile,Dashboard.getEnvironment().Lang.GetText("Please choose a valid file."),chooseFilePush);

		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Scan settings:"));
		String scanList[] = { Dashboard.getEnvironment().Lang.GetText("Single scan") ,
				              Dashboard.getEnvironment().Lang.GetText("Multiple scan")};
		final CCombo comboScan = rightSide.MakeCombo(scanList,SWT.READ_ONLY,0,"SCAN");
		// Generic when the name contains '*' or '?': the larger of the two indexOf results is at
		// least 0 when either character is present.
		Boolean fIsGeneric = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0;
		if(fIsGeneric) {
			// FileName here still includes the ';' options, so the WAITFORFILES=YES marker chooses
			// between single (0) and multiple (1) scan.
			if(FileName.indexOf("WAITFORFILES=YES") < 0)
				comboScan.select(0);
			else
				comboScan.select(1);
			rightSide.MakeFiller("SCANINFO");
		}
		else {
			// A non-generic name gets an extra "n/a" item at index 0 and a disabled combo. The
			// listener removes this item again when the name becomes generic, so indices 0 and 1
			// keep their meaning whenever the combo is enabled.
			comboScan.add("n/a",0);
			comboScan.select(0);
			comboScan.setEnabled(false);
			rightSide.MakeInfo(Dashboard.getEnvironment().Lang.GetText("ScanInfo"),"SCANINFO");
		}

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Keeps the input part and INPUT_SOURCE_NAME in step. A FILE change may switch the
			// scan combo and the output name between generic and single mode and re-checks FILE. A
			// PATH change re-checks the path. A change to FILE, PATH or SCAN rebuilds
			// INPUT_SOURCE_NAME. The result is written back only when it differs.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				// CALLPARMS is skipped because this listener itself fires Modify on it; reacting
				// would recurse.
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("FILE")) {
					String FileName = rightSide.getContentOfControl((Control)e.widget);
					CCombo comboScan = (CCombo)rightSide.getControl("SCAN");
					Boolean fIsGeneric = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0;
					CLabel infoScan = (CLabel) rightSide.getControl("SCANINFO");
					// Entering generic mode: the "n/a" item is removed, single scan selected and
					// the info label turned back into a filler.
					if(fIsGeneric && !comboScan.isEnabled()) {
						comboScan.setEnabled(true);
						comboScan.remove(0);
						comboScan.select(0);
						rightSide.changeControlToFiller(infoScan);

						// avoid overwriting of output file
						String outputFileName = AgentCommunication.getValueParm(newParms,"OUTPUT_TARGET_NAME" );
						// Unless the output name already contains "<input-file>", that token plus
						// '-' is placed in front of its file part, so each matched input writes
						// its own output. Example: "/out/result.csv" becomes
						// "/out/<input-file>-result.csv". A name without the chosen separator is
						// left as it is but still written back.
						if(!outputFileName.contains("<input-file>")){
							// A name containing '\' or ':' is treated as Windows-style and uses
							// '\'; any other name uses '/'.
							String separator = (outputFileName.indexOf('\\') < 0 && outputFileName.indexOf(':') < 0) ? "/" : "\\";
							int pos = outputFileName.lastIndexOf(separator);
							if(pos > -1)  {
								outputFileName = outputFileName.substring(0,pos+1) + "<input-file>-" + outputFileName.substring(pos+1);
							}
							rightSide.setContentForControl("OTARGET",outputFileName);
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",outputFileName);
						}
					}
					else
						if(!fIsGeneric && comboScan.isEnabled()) {
							comboScan.setEnabled(false);
							comboScan.add("n/a",0);
							comboScan.select(0);
							rightSide.changeControlToInfo(infoScan,Dashboard.getEnvironment().Lang.GetText("ScanInfo"));
						}
					if(FileName.isEmpty())
						rightSide.setControlProblem("FILE",Dashboard.getEnvironment().Lang.GetText("Please choose a valid file."),chooseFilePush);
					else
						rightSide.resetControlProblem("FILE");					
					// A KeyDown on the start button makes its listener enable it only when the
					// dialog has no problems. The button is created later by buildCommonPart, but
					// it exists before any user event reaches this code.
					rightSide.getControl("STARTBUTTON").notifyListeners(SWT.KeyDown, new Event());
				}
				else
					if(Id.equals("PATH")) {
						if(rightSide.getContentOfControl("PATH").isEmpty())
							rightSide.setControlProblem("PATH",Dashboard.getEnvironment().Lang.GetText("Please choose a valid path."),choosePathPush);
						else
							rightSide.resetControlProblem("PATH");						
						rightSide.getControl("STARTBUTTON").notifyListeners(SWT.KeyDown, new Event());
					}
				// Rebuilds the source name as PATH + separator + FILE, adding ";WAITFORFILES=YES"
				// only for a generic name with multiple scan selected. Example: PATH "C:\in", FILE
				// "A?.txt" and index 1 give "C:\in\A?.txt;WAITFORFILES=YES".
				if(Id.equals("FILE") || Id.equals("PATH") || Id.equals("SCAN")) {
					String PathName = rightSide.getContentOfControl("PATH");				
					// The separator is chosen from the directory text with the same '\' or ':'
					// rule used for output names.
					String separator = (PathName.indexOf('\\') < 0 && PathName.indexOf(':') < 0) ? "/" : "\\";
					String FileName = rightSide.getContentOfControl("FILE");
					Boolean fIsGeneric = Math.max(FileName.indexOf('*'), FileName.indexOf('?')) >= 0;
	
					// Input for connector is PathName + FileName
					String newFile = PathName + separator + FileName;
					CCombo combo = (CCombo)rightSide.getControl("SCAN");
					if(fIsGeneric && combo.getSelectionIndex() == 1)
						newFile += ";WAITFORFILES=YES";
					newParms = AgentCommunication.setValueParm(newParms,"INPUT_SOURCE_NAME", newFile);
				}
				// Writing and firing only on a real change keeps the save check from running for
				// edits that leave the parameters as they were; the Modify is fired with a null
				// event.
				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}				
		});
	}

	/**
	 * Builds the output section. OTYPE maps 0 to CSV, 1 to SQL (DML), 2 to loader data (DATA) and
	 * 3 to repository output; items 2 and 3 exist only with the output-apply feature. FSTYPE 0 is
	 * the agent's file system (FILE) and 1 is HDFS. OTARGET holds the target name pattern, and two
	 * checkboxes control the apply logging. Its listener keeps OUTPUT_TYPE, OUTPUT_FILE_TYPE,
	 * OUTPUT_TARGET_NAME and the log keys in step with these controls.
	 */
	private void buildOutputPart(final TreeItem itemConnector,final RightSide rightSide, final String CallParms)
	{
		// Not final; the listeners below can still use it because it is assigned exactly once.
		CCombo	comboFSTYPE;
		
		/*
		 * OUTPUT TYPE
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Processing type:"),SWT.NONE);
		String processingTypes[] = { Dashboard.getEnvironment().Lang.GetText("CSV output") ,
				                     Dashboard.getEnvironment().Lang.GetText("SQL output")};
		final CCombo comboOTYPE = rightSide.MakeCombo(processingTypes,SWT.READ_ONLY,0,"OTYPE");
		if(AgentCommunication.checkAnyCollFeature(AgentCommunication.FEATURE_OUTPUT_APPLY)) {
			comboOTYPE.add(Dashboard.getEnvironment().Lang.GetText("Target loader data"));
			comboOTYPE.add(Dashboard.getEnvironment().Lang.GetText("Target output"));
		}

		// Chooses the initial OTYPE index. An empty or "FILE" type means file output: CSV or empty
		// file type gives 0, DATA gives 2 and any other file type gives 1. "REPOSITORY" gives 3.
		// Any other type, such as HDFS, makes no selection here, so the combo keeps what MakeCombo
		// set.
		String OutputType	  = AgentCommunication.getValueParm(CallParms,"OUTPUT_TYPE");
		// Normalising to "FILE" lets the file-system and logging checks below compare against one
		// value.
		if(OutputType == null || OutputType.equals("") ||  OutputType.equals("FILE")) {
			OutputType = "FILE";
			String OutputFileType = AgentCommunication.getValueParm(CallParms,"OUTPUT_FILE_TYPE");
			if(OutputFileType == null || OutputFileType.equals("") || OutputFileType.equals("CSV"))
				comboOTYPE.select(0);
			else
				if(OutputFileType.equals("DATA"))
	 				comboOTYPE.select(2);
				else
					comboOTYPE.select(1);
		}
		else
			if(OutputType.equals("REPOSITORY"))
				comboOTYPE.select(3);
		rightSide.MakeFiller();

		/*
		 * Optional file system target definition
		 */	
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Output file system:"),SWT.NONE);
		comboFSTYPE = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"FSTYPE");
		// Repository output has no file system: FSTYPE shows a disabled "n/a" and an info text
		// takes the push's place.
		if(OutputType.equals("REPOSITORY")) {
			comboFSTYPE.add("n/a");comboFSTYPE.select(0);comboFSTYPE.setEnabled(false);
			rightSide.MakeInfo(Dashboard.getEnvironment().Lang.GetText("Only for file writing"),"FS_BUTTON");				
		}
		else {
			comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Agents file system"));
			comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Output to HDFS"));
			// "FILE" selects the agent file system and any other non-repository type selects HDFS.
			if(OutputType.equals("FILE"))
				comboFSTYPE.select(0);
			else
				comboFSTYPE.select(1);
			rightSide.MakeFiller("FS_BUTTON");
		}

		/* Target file pattern
		 * - when comes from repository then fixed value: n/a
		 * - else pattern for file name with special, built-in variables
		 */	
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Output file name(s):"),SWT.NONE);
		// The stored target name is shown as it is; the listener turns "n/a" into an empty
		// parameter.
		String OutputName = AgentCommunication.getValueParm(CallParms,"OUTPUT_TARGET_NAME");
		final Text textOTARGET = rightSide.MakeEdit(OutputName,"OTARGET");
		// Created without a click handler; the handler is attached below only for non-repository
		// output, and the OTYPE cases attach or remove it later.
		rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Define specific pattern"),"edit_20x20.png",SWT.FLAT,"OTARGET_BUTTON");
		
		/*
		 * Local use, define Listeners
		 */
		final Listener listenerOTARGETClick = new Listener() {
			public void handleEvent(Event event) {
				
				if(comboOTYPE.getSelectionIndex() == 3)
					return;
				
				String PathName = rightSide.getContentOfControl("PATH");
				char separator = (PathName.indexOf('\\') < 0 && PathName.indexOf(':') < 0) ? '/' : '\\';
				
				if(comboFSTYPE.getSelectionIndex() == 1) { // Check need for conversion
					separator = '/';
					if(!textOTARGET.getText().startsWith("hdfs:"))
						textOTARGET.setText("hdfs://server:port");
				}
				
				rightSide.chooseOutputFileName(rightSide,textOTARGET,separator);
			}
		};

		// For repository output the button has no click handler; the listener's file-output cases
		// install it again through changeControlToPush.
		if(comboOTYPE.getSelectionIndex() != 3) { // activate button 
			CLabel buttonOTarget = (CLabel)rightSide.getControl("OTARGET_BUTTON");
			buttonOTarget.addListener(SWT.MouseDown, listenerOTARGETClick);
			buttonOTarget.addListener(SWT.MouseEnter, rightSide.MouseListener());
		}

		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Apply logging:"));
		// Two checkboxes for OUTPUT_LOG_NAME and OUTPUT_BAD_NAME, each stored as "YES" or empty;
		// they can be changed only for repository output.
		final Composite container = rightSide.MakeGroup(SWT.NONE,"GROUP",new GridLayout(2, false),0,1);
		final Button buttonOKLog = rightSide.MakeCheck(container,Dashboard.getEnvironment().Lang.GetText("Successful"),false,"OKLOG");
		// A case-insensitive "YES" checks the box; any other value, including empty, leaves it
		// unchecked.
		buttonOKLog.setSelection(AgentCommunication.getValueParm(CallParms,"OUTPUT_LOG_NAME").equalsIgnoreCase("YES"));
		buttonOKLog.setEnabled(OutputType.equals("REPOSITORY"));
		final Button buttonKOLog = rightSide.MakeCheck(container,Dashboard.getEnvironment().Lang.GetText("Erroneous"),false,"KOLOG");
		buttonKOLog.setSelection(AgentCommunication.getValueParm(CallParms,"OUTPUT_BAD_NAME").equalsIgnoreCase("YES"));
		buttonKOLog.setEnabled(OutputType.equals("REPOSITORY"));
		if(OutputType.equals("REPOSITORY"))
			rightSide.MakeFiller("AP_BUTTON");
		else
			rightSide.MakeInfo(Dashboard.getEnvironment().Lang.GetText("Only for direct apply of data"),"AP_BUTTON");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Syncs the output parameters with the controls. OTYPE changes type, target name, file
			// system and logging together. FSTYPE changes the output type and converts the target
			// between local and HDFS forms. OTARGET, OKLOG and KOLOG write their own key.
			// Afterwards the target name is checked again.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("OTYPE")) {
					// Input and output names are read from the working parameters, so they reflect
					// earlier edits of this panel.
					String inputFileName = AgentCommunication.getValueParm(newParms,"INPUT_SOURCE_NAME");
					boolean fIsGenericInput = Math.max(inputFileName.indexOf('*'), inputFileName.indexOf('?')) >= 0;
					char separator = (inputFileName.indexOf('\\') < 0 && inputFileName.indexOf(':') < 0) ? '/' : '\\';
					String outputFileName = AgentCommunication.getValueParm(newParms,"OUTPUT_TARGET_NAME");
					// The FILE or HDFS output type is taken from FSTYPE as it stands now. When
					// coming back from repository output, FSTYPE holds only "n/a" at index 0, so
					// this yields "FILE".
					String outputType = comboFSTYPE.getSelectionIndex() == 1 ? "HDFS" : "FILE";
					final CLabel buttonFSYSTEM = (CLabel)rightSide.getControl("FS_BUTTON");
					final CLabel buttonApply = (CLabel)rightSide.getControl("AP_BUTTON");
					final CLabel buttonOTarget = (CLabel)rightSide.getControl("OTARGET_BUTTON");
					switch(((CCombo)e.widget).getSelectionIndex())
					{
						// File output resets the log keys to empty because logging applies only to
						// repository output.
						case 0: // CSV output
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE",outputType);
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_FILE_TYPE","CSV");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_LOG_NAME","");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_BAD_NAME","");
							// An empty target gets the localized CSV pattern, the generic variant
							// when the input name contains wildcards, with '/' replaced by the
							// input's separator.
							if(outputFileName.isEmpty()) {
								if(!fIsGenericInput)
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Single CSV pattern").replace('/', separator));
								else
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Multiple CSV pattern").replace('/', separator));
							}
							else {
								// Switch extension when coming from SQL output
								if(outputFileName.endsWith(".dml.txt")) {
									// Swaps the SQL extension for ".csv"; "/out/x.dml.txt" becomes
									// "/out/x.csv". Names with other extensions keep them.
									int pos = outputFileName.lastIndexOf(".dml.txt");
									outputFileName = outputFileName.substring(0,pos) + ".csv";
									rightSide.setContentForControl(textOTARGET,outputFileName);									
								}
								else
								// Switch extension when coming from DATA output
								if(outputFileName.endsWith(".data")) {
									int pos = outputFileName.lastIndexOf(".data");
									outputFileName =  outputFileName.substring(0,pos)  + ".csv";
									rightSide.setContentForControl(textOTARGET,outputFileName);
								}
							}
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",rightSide.getContentOfControl(textOTARGET));
							textOTARGET.setEnabled(true);
							rightSide.changeControlToPush(buttonOTarget,Dashboard.getEnvironment().Lang.GetText("Define specific pattern"),"edit_20x20.png",listenerOTARGETClick);
							// A disabled FSTYPE means the panel comes from repository output, so
							// the file-system choices, the filler and the disabled logging
							// controls are restored.
							if(!comboFSTYPE.getEnabled()) {
								comboFSTYPE.removeAll();comboFSTYPE.setEnabled(true);
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Agents file system"));
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Output to HDFS"));								
								comboFSTYPE.select(0);
								rightSide.changeControlToFiller(buttonFSYSTEM);
								buttonOKLog.setEnabled(false);
								buttonKOLog.setEnabled(false);
								rightSide.changeControlToInfo(buttonApply,Dashboard.getEnvironment().Lang.GetText("Only for direct apply of data"));							
							}
							break;
						case 1: // DML
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE",outputType);
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_FILE_TYPE","DML");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_LOG_NAME","");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_BAD_NAME","");
							// Same pattern rule as for CSV, using the SQL pattern texts.
							if(outputFileName.isEmpty()) {
								if(!fIsGenericInput)
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Single SQL pattern").replace('/', separator));
								else
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Multiple SQL pattern").replace('/', separator));
							}
							else {
								// Fix when coming from DATA or CSV target
								if(outputFileName.endsWith(".csv")) {
									// The last '.' ends the name stem, so "/out/x.csv" becomes
									// "/out/x.dml.txt" and "/out/x.data" likewise.
									int pos = outputFileName.lastIndexOf('.');
									outputFileName = outputFileName.substring(0,pos) + ".dml.txt";
									rightSide.setContentForControl(textOTARGET,outputFileName);									
								}
								else
								if(outputFileName.endsWith(".data")) {
									int pos = outputFileName.lastIndexOf('.');
									outputFileName =  outputFileName.substring(0,pos)  + ".dml.txt";
									rightSide.setContentForControl(textOTARGET,outputFileName);
								}
							}
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",rightSide.getContentOfControl(textOTARGET));
							textOTARGET.setEnabled(true);
							rightSide.changeControlToPush(buttonOTarget,Dashboard.getEnvironment().Lang.GetText("Define specific pattern"),"edit_20x20.png",listenerOTARGETClick);
							if(!comboFSTYPE.getEnabled()) {
								comboFSTYPE.removeAll();comboFSTYPE.setEnabled(true);
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Agents file system"));
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Output to HDFS"));								
								comboFSTYPE.select(0);
								rightSide.changeControlToFiller(buttonFSYSTEM);
								buttonOKLog.setEnabled(false);
								buttonKOLog.setEnabled(false);
								rightSide.changeControlToInfo(buttonApply,Dashboard.getEnvironment().Lang.GetText("Only for direct apply of data"));							
							}
							break;
						// Loader data follows the same steps as CSV and SQL but uses the DATA
						// pattern texts and the ".data" extension.
						case 2: // DATA
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE",outputType);
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_FILE_TYPE","DATA");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_LOG_NAME","");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_BAD_NAME","");
							if(outputFileName.isEmpty()) {
								if(!fIsGenericInput)
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Single DATA pattern").replace('/', separator));
								else
									rightSide.setContentForControl(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Multiple DATA pattern").replace('/', separator));
							}
							else {
								// Fix when coming from DML target
								if(outputFileName.endsWith(".dml.txt")) {
									// "/out/x.dml.txt" becomes "/out/x.data" and "/out/x.csv"
									// becomes "/out/x.data".
									int pos = outputFileName.lastIndexOf(".dml.txt");
									outputFileName =  outputFileName.substring(0,pos)  + ".data";
									rightSide.setContentForControl(textOTARGET,outputFileName);
								}
								else
									// Fix when coming from CSV target
									if(outputFileName.endsWith(".csv")) {
										int pos = outputFileName.lastIndexOf(".csv");
										outputFileName =  outputFileName.substring(0,pos)  + ".data";
										rightSide.setContentForControl(textOTARGET,outputFileName);
									}
							}
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",rightSide.getContentOfControl(textOTARGET));
							textOTARGET.setEnabled(true);
							rightSide.changeControlToPush(buttonOTarget,Dashboard.getEnvironment().Lang.GetText("Define specific pattern"),"edit_20x20.png",listenerOTARGETClick);
							if(!comboFSTYPE.getEnabled()) {
								comboFSTYPE.removeAll();comboFSTYPE.setEnabled(true);
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Agents file system"));
								comboFSTYPE.add(Dashboard.getEnvironment().Lang.GetText("Output to HDFS"));								
								comboFSTYPE.select(0);
								rightSide.changeControlToFiller(buttonFSYSTEM);
								buttonOKLog.setEnabled(false);
								buttonKOLog.setEnabled(false);
								rightSide.changeControlToInfo(buttonApply,Dashboard.getEnvironment().Lang.GetText("Only for direct apply of data"));							
							}
							break;
						// Repository output clears the file type and target name and shows "n/a"
						// in the disabled target edit. It empties FSTYPE to a single disabled
						// "n/a", enables the logging checkboxes, and turns the file-system and
						// pattern pushes into info texts.
						case 3: // Target Loader
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE","REPOSITORY");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_FILE_TYPE","");
							newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME","");
							rightSide.setContentForControl(textOTARGET,"n/a");
							textOTARGET.setEnabled(false);
							comboFSTYPE.removeAll();comboFSTYPE.add("n/a");comboFSTYPE.select(0);comboFSTYPE.setEnabled(false);
							buttonOKLog.setEnabled(true);
							buttonKOLog.setEnabled(true);
							rightSide.changeControlToFiller(buttonApply);
							rightSide.changeControlToInfo(buttonFSYSTEM,Dashboard.getEnvironment().Lang.GetText("Only for file writing"));
							rightSide.changeControlToInfo(buttonOTarget,Dashboard.getEnvironment().Lang.GetText("Only for file writing"));							
							break;
					}
				}
				else
					if(Id.equalsIgnoreCase("FSTYPE")) {
						// Set FS type depending on file name
						String outputFileName = AgentCommunication.getValueParm(newParms,"OUTPUT_TARGET_NAME");
						// Switching the file system also rewrites the target name so that it fits
						// the new system; the result is always written to both OTARGET and the
						// parameter.
						switch(((CCombo)e.widget).getSelectionIndex())
						{
							case 0: // agents file system
								newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE","FILE");
								// convert hdfs path to a path below the input directory when possible
								if(outputFileName.startsWith("hdfs://")) {
									outputFileName = outputFileName.substring(7);
									int pos = outputFileName.indexOf('/');
									if(pos > -1)  {
										String inputFileName = AgentCommunication.getValueParm(newParms,"INPUT_SOURCE_NAME");
										char separator = (inputFileName.indexOf('\\') < 0 && inputFileName.indexOf(':') < 0 ) ? '/' : '\\';
										outputFileName = "<input-dir>" + outputFileName.substring(pos);
										outputFileName = outputFileName.replace('/', separator);
									}
								}
								break;
							case 1: // HDFS filesystem
								newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TYPE","HDFS");
								// correct hdfs definition
								if(!outputFileName.startsWith("hdfs://")) {
									char separator = (outputFileName.indexOf('\\') < 0 && outputFileName.indexOf(':') < 0 ) ? '/' : '\\';
									int pos = outputFileName.indexOf(separator);
									if(pos > -1)  {
										outputFileName = "hdfs://server:port" + outputFileName.substring(pos);
										outputFileName = outputFileName.replace('\\', '/');
									}
								}
								break;
						}
						rightSide.setContentForControl(textOTARGET,outputFileName);
						newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",outputFileName);
					}				
					else
					 	if(Id.equals("OTARGET")) {
					 		// The "n/a" shown for repository output is stored as an empty target
					 		// name.
					 		if(rightSide.getContentOfControl(textOTARGET).equals("n/a")) 
								newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME","");
							else
								newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_TARGET_NAME",rightSide.getContentOfControl(textOTARGET));
					 	}
                		else
                			if(Id.equals("OKLOG")) {
            					if(rightSide.isControlChecked("OKLOG"))
            						newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_LOG_NAME","YES");
            					else
            						newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_LOG_NAME","");                			
                			}
                			else
                				if(Id.equals("KOLOG")) {
                					if(rightSide.isControlChecked("KOLOG"))
                						newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_BAD_NAME","YES");
                					else
                						newParms = AgentCommunication.setValueParm(newParms,"OUTPUT_BAD_NAME","");                			
                				}
				// Visualize error when name in edit is not set 
				String outputFileName = AgentCommunication.getValueParm(newParms,"OUTPUT_TARGET_NAME" );
				if(!textOTARGET.getEnabled())
					rightSide.resetControlProblem(textOTARGET);
				else {
					if(outputFileName.isEmpty())
						rightSide.setControlProblem(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Please choose a valid file."),"OTARGET_BUTTON");
					else {
						if(outputFileName.startsWith("hdfs://server:port"))
							rightSide.setControlProblem(textOTARGET,Dashboard.getEnvironment().Lang.GetText("Please complete the hdfs definitions."),"OTARGET_BUTTON");
						else
							rightSide.resetControlProblem(textOTARGET);
					}
				}
				// Write back and notify only when the parameters really changed.
				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});
	}

	/**
	 * Adds the parts every editor shares: extended parameters, the hidden CALLPARMS label holding
	 * the working copy, the save check, and the Delete, Save and Start buttons, plus debug-only
	 * service buttons. It then runs the OTYPE initialisation and, if that left unsaved valid
	 * changes, saves at once. Callers must create DESC first, and buildInputPart when FILE input
	 * is used, because this method looks those controls up.
	 */
	private void buildCommonPart(final TreeItem itemConnector,final RightSide rightSide, final RepoConnector Connector,final String RepositorySourceType)
	{
		// EXTENDED_PARMS is read from the stored definition, not the working copy, as no edits
		// exist yet at build time.
		String extendedParms = AgentCommunication.getValueParm(Connector.m_szCallParms,"EXTENDED_PARMS");

		/*
		 * Extended parameter
		 */
		
		rightSide.MakeLine();
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Extended parameter:"));
		// A multi-line edit whose text is copied into EXTENDED_PARMS as it is.
		rightSide.MakeLargeEdit(extendedParms,"EXTPARMS");
		rightSide.MakeFiller();
		
		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Copies the extended parameters into the working copy on every EXTPARMS change and
			// fires Modify, even when the text did not change.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				if(Id.equals("EXTPARMS")) {
					String callParms = rightSide.getContentOfControl("CALLPARMS");
					String newExtendedParms = rightSide.getContentOfControl(Id);
					callParms = AgentCommunication.setValueParm(callParms,"EXTENDED_PARMS", newExtendedParms);
					rightSide.setContentForControl("CALLPARMS", callParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + callParms);
				}
			}				
		});
		
		/*
		 * Encapsulated call parms
		 */
		final String compareTexts[] = new String[2];

		// The container is excluded from the grid layout, so the hidden CALLPARMS label takes no
		// space in the panel.
		final Composite workSpace = new Composite(rightSide.rightView,SWT.FLAT);
		GridData data = new GridData();
		data.exclude = true;
		workSpace.setLayoutData(data);

		// The label text is the working copy of the call parameters; every editor's listener reads
		// from it and writes back to it.
		CLabel cplabel = rightSide.MakeLabel(workSpace,Connector.m_szCallParms,SWT.NONE,0,"CALLPARMS");
		// Baseline for the save check: index 0 holds the last saved call parameters and index 1
		// the description. A final array is used so the listeners can replace both after a save.
		compareTexts[0] = Connector.m_szCallParms;
		compareTexts[1] = Connector.m_szDescription;

		// The save button is disabled and the dirty item cleared when parameters and description
		// match the baseline or the dialog has problems; otherwise the button is enabled and this
		// tree item becomes the dirty item.
		final Listener SaveCheckListener = new Listener() {
			public void handleEvent(Event e) {
				Control saveButton = rightSide.getControl("SAVEBUTTON");
				if(saveButton != null) {
					String CallParms = compareTexts[0];
					String Description = compareTexts[1];

					String newCallParms = rightSide.getContentOfControl("CALLPARMS");
					// The description is trimmed before comparing, so added blanks alone do not
					// count as a change.
					String newDescription = rightSide.getContentOfControl("DESC").trim();
					if((CallParms.equals(newCallParms) && newDescription.equals(Description)) || rightSide.dialogHasProblems()) {
						rightSide.enableControl(saveButton,false);
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
					}
					else {
						rightSide.enableControl(saveButton,true);
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = itemConnector;
					}
				}
			}
		};
		// Both the parameter label and the description edit trigger the check, because either can
		// hold unsaved changes.
		cplabel.addListener(SWT.Modify,SaveCheckListener);
		rightSide.getControl("DESC").addListener(SWT.Modify,SaveCheckListener);

		rightSide.MakeLine();

		
		/*
		 * Delete connector
		 */
		final Listener deleteListener = new Listener() {
			// Asks for confirmation. Passing the connector as the old record and null as the new
			// one removes it; on return code 0 the tree item is disposed and the right side reset.
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					MessageBox	messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete connector %s?",Connector.m_szConnectorName));
					int rc = messageBox.open();if (rc == SWT.NO)return;

					if (RepoConnector.change(Connector, null, false, true).m_nRc == 0) {
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
						itemConnector.dispose();
						rightSide.InitRightSide();
					}
					break;
				}
			}
		};
		rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Delete connector"),SWT.FLAT,"DELBUTTON",deleteListener,true);

		/*
		 * Save connector
		 */
		final Listener saveListener = new Listener() {
			// Saves the current description and working parameters. A clone taken before the copy
			// is passed as the old record, so change can match the stored row. On return code 0
			// the save button is disabled and the baseline moves to the saved values, which keeps
			// the save check reporting "no changes".
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					RepoConnector oldConnector = Connector.clone();

					Connector.m_szDescription = rightSide.getContentOfControl("DESC").trim();
					Connector.m_szCallParms = rightSide.getContentOfControl("CALLPARMS");

					if (RepoConnector.change(oldConnector, Connector, false, true).m_nRc == 0) {
						// Once the environment's fGoingOutOfBusiness flag is set, the remaining UI
						// updates are skipped.
						if(Dashboard.getEnvironment() != null && Dashboard.getEnvironment().fGoingOutOfBusiness)
							return;
						Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
						// The push may already be disposed by this point, so it is disabled only
						// when it still exists.
						if (!((Control)event.widget).isDisposed())
							rightSide.enableControl((Control)event.widget,false);
						compareTexts[0] = rightSide.getContentOfControl("CALLPARMS");
						compareTexts[1] = rightSide.getContentOfControl("DESC").trim();
					}
					break;
				}
			}
		};
		final CLabel saveButton = rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Save changes"),SWT.FLAT,"SAVEBUTTON",saveListener,false);
		
		/*
		 * Start
		 */
		final Listener startConnectorListener = new Listener() {
			// KeyDown is used as a recheck signal by other listeners: the button is enabled only
			// while the dialog has no problems. A click first offers to save unsaved changes,
			// where Cancel aborts and a failed save stops the start. It then needs repository
			// input tables for the source type; with none it offers an import and returns without
			// starting. Otherwise it runs the agent's "$CONN" script and refreshes the process
			// list or script history.
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.KeyDown:
					rightSide.enableControl((Control)event.widget,!rightSide.dialogHasProblems());
					break;
				case SWT.MouseDown:
					Control saveButton = rightSide.getControl("SAVEBUTTON");
					// An enabled save button is the sign of unsaved changes, as set by the save
					// check.
					if(saveButton != null && saveButton.getEnabled()) {
						// Ask whether to save the changes before starting
						MessageBox	messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Unsaved changes in connector definition.") + "\n\n" + Dashboard.getEnvironment().Lang.GetText("Save changes?."));
						int id = messageBox.open();
						if(id == SWT.CANCEL)
							return;
						else { // Save and start
							RepoConnector oldConnector = Connector.clone();
							Connector.m_szDescription = rightSide.getContentOfControl("DESC").trim();
							Connector.m_szCallParms = rightSide.getContentOfControl("CALLPARMS");
							if (RepoConnector.change(oldConnector, Connector, false, true).m_nRc != 0)
								return; // save errors
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
							rightSide.enableControl(saveButton,false);
							compareTexts[0] = rightSide.getContentOfControl("CALLPARMS");
							compareTexts[1] = rightSide.getContentOfControl("DESC").trim();
						}
					}
					// Check use of connector parms with repository definitions
					String neededTable = null;
					// Decides what the repository must hold. ADABAS needs a table named from the
					// DB and file numbers; ADABAS_PLOG is checked as ADABAS with no table; DLI
					// needs tables under the database name ("DBNAME.%"); DLILOG is checked as DLI;
					// FILE needs the last part of the input name. Other types are checked by
					// source type alone with a null table.
					String sourceTypeToCheck = RepositorySourceType;
					if( RepositorySourceType.equals("ADABAS") ) {
						String CallParms = rightSide.getContentOfControl("CALLPARMS");
						int DBNR = AgentCommunication.parseInt(AgentCommunication.getValueParm(CallParms,"ADABAS_DBNR"));
						int FINR = AgentCommunication.parseInt(AgentCommunication.getValueParm(CallParms,"ADABAS_FINR"));
						// Both numbers are zero-padded to five digits: DBNR 12 and FINR 7 give
						// "00012.00007".
						neededTable = String.format("%05d.%05d",DBNR,FINR);
					}
					else
						if( RepositorySourceType.equals("ADABAS_PLOG") )
							sourceTypeToCheck = "ADABAS";
						else
							if( RepositorySourceType.equals("DLI") ) {
								String CallParms = rightSide.getContentOfControl("CALLPARMS");
								neededTable = AgentCommunication.getValueParm(CallParms,"INPUT_DATABASENAME") + ".%";
							}
							else
								if( RepositorySourceType.equals("DLILOG") )
									sourceTypeToCheck = "DLI";
								else
									if( RepositorySourceType.equals("FILE") ) {
										String CallParms = rightSide.getContentOfControl("CALLPARMS");
										neededTable = AgentCommunication.getValueParm(CallParms,"INPUT_SOURCE_NAME");
										// Get filename (only last part) as as table name
										String separator = (neededTable.indexOf('\\') < 0 && neededTable.indexOf(':') < 0) ? "/" : "\\";
										int pos = neededTable.lastIndexOf(separator);
										if(pos > -1)
										 neededTable = neededTable.substring(pos+1);
									}

					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId,sourceTypeToCheck, neededTable, TimeStamp.getNowUTC());
					// No matching definitions, or a failed lookup, leads to the import offer;
					// answering No ends the handler without starting.
					if(InputTables == null || InputTables.size() == 0) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						if(neededTable != null && !neededTable.isEmpty())
							messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("There are no repository definitions for %s, table %s yet", new Object[]{sourceTypeToCheck, neededTable}) + "\n\n" 
								                  + Dashboard.getEnvironment().Lang.GetText("Import some now?"));
						else
							messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("There are no repository definitions for %s yet", new Object[]{sourceTypeToCheck}) + "\n\n" 
									              + Dashboard.getEnvironment().Lang.GetText("Import some now?"));
						int id = messageBox.open();if (id == SWT.NO)return;
						// The import is started with ExportNow set to "N", and the connector is
						// not started in this click even when the import succeeds.
						Import classImport = new Import(null);
						classImport.m_ImportProps.setProperty("ExportNow", "N");
						classImport.start();
						return;
					}

					// Name and group are passed in double quotes so values containing blanks reach
					// the script as single arguments.
					String CPReturn = Dashboard.getEnvironment().Agent.startScript("$CONN",
					              "CONNECTOR=\"" + Connector.m_szConnectorName + "\" GROUP=\"" + Dashboard.getEnvironment().GroupId + "\" ");
					// The agent reply begins with an 8-character return code; anything other than
					// "00000000" is shown through showAgentError together with the whole reply.
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
						return;
					}
					else {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The connector %s has been successfully started.", new Object[] { Connector.m_szConnectorName }));
						messageBox.open();
						// Check if process list is expanded, then update list
						if(Dashboard.getEnvironment().mainLeftSide.itemProcessList != null) {
							if(Dashboard.getEnvironment().mainLeftSide.itemProcessList.getExpanded())
								new ProcessListItems().buildProcessListItems(Dashboard.getEnvironment().mainLeftSide.itemProcessList);
							else {
								Event event1 = new Event();
								event1.item = Dashboard.getEnvironment().mainLeftSide.itemProcessList;
								Dashboard.getEnvironment().mainLeftSide.tree.notifyListeners(SWT.Expand, event1);
								if(Dashboard.getEnvironment().mainLeftSide.itemProcessList != null && !Dashboard.getEnvironment().mainLeftSide.itemProcessList.isDisposed())
									Dashboard.getEnvironment().mainLeftSide.itemProcessList.setExpanded(true);
							}
						}
						else
							if(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList != null) {
								// Or we are in script history list, then update command history list
								if(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList.getExpanded())
									new AgentScriptHistoryItems().buildScriptHistoryItems(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList,Dashboard.getEnvironment().Agent.AgentName);
								else {
									Event event1 = new Event();
									event1.item = Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList;
									Dashboard.getEnvironment().mainLeftSide.tree.notifyListeners(SWT.Expand, event1);
									if(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList != null && !Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList.isDisposed())
										Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList.setExpanded(true);
								}								
							}
					}
					break;
				}
			}
		};
		rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Start connector"),SWT.FLAT,"STARTBUTTON",startConnectorListener,true);

		// These service test buttons exist only with the debug flag on an internal computer; they
		// sit in a four-column group so the four pushes share one row.
		if(Dashboard.fDebug && Dashboard.IsInternalBOSComputer()) {
			/*
			 * Start test for connector service call
			 */
			rightSide.MakeFiller();
			Composite container = rightSide.MakeGroup(rightSide.rightView,SWT.NONE,new GridLayout(4, true),0,1);

			final Listener startConnectorServiveListenerAsync = new Listener() {
				// Starts the connector service without waiting for its result. The call parameters
				// get GROUP added, while the input names and CONNECTOR are blanked. A bulk input
				// type is replaced by FTYPE, and a FILE input gets OBJECT_NAME from the last part
				// of its name before FTYPE is blanked. The input file is read from the local file
				// system and sent in 1024-byte parts: the first with the start, the rest through
				// AddDataToConnectorService using the returned handle.
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						String CallParms = rightSide.getContentOfControl("CALLPARMS");
						CallParms = AgentCommunication.setValueParm(CallParms,"GROUP", Dashboard.getEnvironment().GroupId);
						String FileName = AgentCommunication.getValueParm(CallParms,"INPUT_SOURCE_NAME");
						CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_SOURCE_NAME","");
						String LOBFileName = AgentCommunication.getValueParm(CallParms,"INPUT_SOURCE_NAME.1");
						CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_SOURCE_NAME.1","");
						CallParms = AgentCommunication.setValueParm(CallParms,"CONNECTOR","");
						String InputType = AgentCommunication.getValueParm(CallParms, "INPUT_TYPE");
						if(InputType.equals("BULK_TRANSFER")) {
							// For bulk transfers the service receives the file type itself as
							// INPUT_TYPE; InputType is read again so the later DB2_ICOPY check
							// sees this replacement.
							CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_TYPE",AgentCommunication.getValueParm(CallParms,"FTYPE"));
						}
						InputType = AgentCommunication.getValueParm(CallParms, "INPUT_TYPE");
						// Call agent to prepare async call processing over connector service, call connector service
						CallParms = AgentCommunication.setValueParm(CallParms,"WAIT_FOR_RESULT","NO");
						if(AgentCommunication.getValueParm(CallParms,"FTYPE").equals("FILE")) {
							// Same separator rule as buildInputPart: "C:\in\a.dat" gives
							// OBJECT_NAME "a.dat".
							int sepPos = Math.max(FileName.lastIndexOf('/'),FileName.lastIndexOf('\\'));		
					        if(sepPos >= 0)
					        	CallParms = AgentCommunication.setValueParm(CallParms,"OBJECT_NAME",FileName.substring(sepPos + 1));
					        else
					        	CallParms = AgentCommunication.setValueParm(CallParms,"OBJECT_NAME",FileName);
					    }
						CallParms = AgentCommunication.setValueParm(CallParms,"FTYPE","");
						
						byte[] FileData = null;
			            // Load input file into memory before start of transfer
			            try {
			                // The file is opened by java.io on the machine running this dashboard,
			                // with the array sized from File.length.
			                InputStream inputStream = new FileInputStream(FileName);
			                long fileSize = new File(FileName).length();
			                FileData = new byte[(int) fileSize];
			                inputStream.read(FileData);
			                inputStream.close();
			            } catch (IOException ex) {
			                ex.printStackTrace();
			                FileData = null;
			            }
			            
			            if(FileData == null)
			            	return;
						// DATALEN carries the full byte count so the service knows how much data
						// follows the first part.
						CallParms = AgentCommunication.setValueParm(CallParms,"DATALEN", Integer.toString(FileData.length));

			            // Start connector service in parts, e.g. 1K
						Dashboard.WriteTrace("Connector Service start with: "+CallParms);
						// Part size for the start call and for every later add call.
						int splitSize = 1024;
						String CPReturn = Dashboard.getEnvironment().Agent.startConnectorService(CallParms,Arrays.copyOfRange(FileData, 0, splitSize));
						String rc = CPReturn.substring(0, 8);
						if (!rc.equals("00000000")) {
							Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
							return;
						}
						
						// What follows the 8-character return code is kept as the service handle
						// for add, query and stop calls.
						CPReturn = CPReturn.substring(8);
						if(CPReturn.isEmpty())
							CPReturn = "No specific message";

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage("The connector service start returned with:\n\n" + CPReturn);
						ConnectorServiceHandle = CPReturn;
													
		            	// Send LOB file to connector		            	
						if(!LOBFileName.isEmpty()) {
							byte[] FileData1 = Dashboard.getEnvironment().Agent.getAgentFile(LOBFileName, 0, null, true);
							if(FileData1 != null)
								CPReturn = Dashboard.getEnvironment().Agent.AddDataToConnectorService(ConnectorServiceHandle + " DATASLOT=1", FileData1);		            
						}
						else {
							// For DB2 image copies without a LOB file, the agent lists the PATH
							// directory. Each entry after the first whose first character is 'F'
							// becomes a path built from entry 0 without its first character, that
							// first character, and entry i without its first character. Every such
							// path other than the main input is sent to its own data slot,
							// counting up from 1.
							if(InputType.equals("DB2_ICOPY")) {
							 // Get list of DB2 imagecopy files
					            String Entries[] = Dashboard.getEnvironment().Agent.getDirectoryListFromAgent(rightSide.getContentOfControl("PATH"));
					            int slot = 1;
					            for(int i = 1;i < Entries.length;i++) {
					            	if(Entries[i].substring(0, 1).equals("F")) {
					            		String File1 = Entries[0].substring(1) + Entries[0].substring(0, 1) + Entries[i].substring(1);
					            		if(!FileName.equals(File1)) {
					            			// The agent is checked before and after each fetch,
					            			// and the loop stops as soon as it is gone.
					            			if(Dashboard.getEnvironment().Agent == null)
					            				break;
											byte[] FileData1 = Dashboard.getEnvironment().Agent.getAgentFile(File1, 0, null, true);
											if(Dashboard.getEnvironment().Agent == null)
			            				        break;
			            			        if(FileData1 != null)
			            					    CPReturn = Dashboard.getEnvironment().Agent.AddDataToConnectorService(ConnectorServiceHandle + " DATASLOT="+(slot++), FileData1);
					            		}
					            	}
					            }
							}
						}
							
			            // Process everything but the first part
						int remain = FileData.length - splitSize;
						// Sends the rest after the first part. A reply containing "exceeded" waits
						// one second and sends the same part again, because chunksize is set to 0
						// and pos does not move; other replies wait 50 ms. A null reply ends the
						// loop. Example with 2500 bytes: the start carries 0-1023, then 1024 bytes
						// at 1024 and 452 at 2048, and remain reaches 0.
						int pos = splitSize;
						while(remain > 0) {
							int chunksize = Math.min(splitSize, remain);
							byte[] copiedArray = Arrays.copyOfRange(FileData,pos,pos+chunksize);
							if(Dashboard.getEnvironment().Agent != null) {
								CPReturn = Dashboard.getEnvironment().Agent.AddDataToConnectorService(ConnectorServiceHandle, copiedArray);
								if(CPReturn == null)
									break;
								if(CPReturn.contains("exceeded")) { // Wait when queue is full and send the part again
									try { Thread.sleep(1000); } catch (InterruptedException e1) {}
									chunksize = 0;
								}
								else {
									try { Thread.sleep(50);	} catch (InterruptedException e1) {}
								}
							}
							pos += chunksize;
							remain -= chunksize;
						}
						// Query and stop become usable only after the asynchronous start reached
						// this point.
						rightSide.enableControl("QUERYSERVICE",true);
						rightSide.enableControl("STOPSERVICE",true);
						break;
					}
				}
			};
			rightSide.MakePush(container,"Start connector service\nWait=NO",SWT.FLAT,"STARTSERVICE",
					startConnectorServiveListenerAsync,true);

			final Listener startConnectorServiveListenerSync = new Listener() {
				// Same parameter preparation as the asynchronous start, but with
				// WAIT_FOR_RESULT=YES. The whole input file is fetched through the agent and sent
				// in one start call, and the reply is shown. Only query is enabled afterwards;
				// stop stays disabled.
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						String CallParms = rightSide.getContentOfControl("CALLPARMS");
						CallParms = AgentCommunication.setValueParm(CallParms,"GROUP", Dashboard.getEnvironment().GroupId);
						String FileName = AgentCommunication.getValueParm(CallParms,"INPUT_SOURCE_NAME");
						CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_SOURCE_NAME","");
						CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_SOURCE_NAME.1","");
						CallParms = AgentCommunication.setValueParm(CallParms,"CONNECTOR","");
						String InputType = AgentCommunication.getValueParm(CallParms, "INPUT_TYPE");
						if(InputType.equals("BULK_TRANSFER")) {
							CallParms = AgentCommunication.setValueParm(CallParms,"INPUT_TYPE",AgentCommunication.getValueParm(CallParms,"FTYPE"));
						}
						InputType = AgentCommunication.getValueParm(CallParms, "INPUT_TYPE");
						// Call agent to prepare sync call processing over connector service, call connector service
						CallParms = AgentCommunication.setValueParm(CallParms,"WAIT_FOR_RESULT","YES");
						if(AgentCommunication.getValueParm(CallParms,"FTYPE").equals("FILE")) {
							int sepPos = Math.max(FileName.lastIndexOf('/'),FileName.lastIndexOf('\\'));		
					        if(sepPos >= 0)
					        	CallParms = AgentCommunication.setValueParm(CallParms,"OBJECT_NAME",FileName.substring(sepPos + 1));
					        else
					        	CallParms = AgentCommunication.setValueParm(CallParms,"OBJECT_NAME",FileName);
					    }
						CallParms = AgentCommunication.setValueParm(CallParms,"FTYPE","");
	
						// Unlike the asynchronous variant, the file is read through the agent; a
						// null result ends the handler without a start.
						byte[] FileData = Dashboard.getEnvironment().Agent.getAgentFile(FileName, 0, null, true);
			            if(FileData == null)
			            	return;
	
			            // Start connector service in one step
						Dashboard.WriteTrace("Connector Service start with: "+CallParms);
						String CPReturn = Dashboard.getEnvironment().Agent.startConnectorService(CallParms,FileData);
						String rc = CPReturn.substring(0, 8);
						if (!rc.equals("00000000")) {
							Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
							return;
						}
						
						CPReturn = CPReturn.substring(8);
						if(CPReturn.isEmpty())
							CPReturn = "No specific message";
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage("The connector service start returned with:\n\n" + CPReturn);
						messageBox.open();
						ConnectorServiceHandle = CPReturn;
						rightSide.enableControl("QUERYSERVICE",true);
						rightSide.enableControl("STOPSERVICE",false);
						break;
					}
				}
			};
			rightSide.MakePush(container,"Start connector service\nWait=YES",SWT.FLAT,"STARTSERVICE",
					startConnectorServiveListenerSync,true);
			
			final Listener queryConnectorServiceListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						// Queries the service named by the stored handle and shows the reply
						// without its return code, or "No specific message" when nothing follows
						// it.
						String CPReturn = Dashboard.getEnvironment().Agent.queryConnectorService(ConnectorServiceHandle);
						String rc = CPReturn.substring(0, 8);
						if (!rc.equals("00000000")) {
							Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
							return;
						}
						
						CPReturn = CPReturn.substring(8);
						if(CPReturn.isEmpty())
							CPReturn = "No specific message";
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage("The connector service query returned with:\n\n" + CPReturn);
						messageBox.open();
						break;
					}
				}
			};
			rightSide.MakePush(container,"Query connector service",SWT.FLAT,"QUERYSERVICE",queryConnectorServiceListener,true);
			// Disabled until a start succeeds and stores a handle.
			rightSide.enableControl(container, "QUERYSERVICE",false);
			
			final Listener stopConnectorServiceListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						// Stops the service named by the stored handle; the reply is shown with
						// the same message layout as the query.
						String CPReturn = Dashboard.getEnvironment().Agent.stopConnectorService(ConnectorServiceHandle);
						String rc = CPReturn.substring(0, 8);
						if (!rc.equals("00000000")) {
							Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
							return;
						}
						
						CPReturn = CPReturn.substring(8);
						if(CPReturn.isEmpty())
							CPReturn = "No specific message";
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage("The connector service query returned with:\n\n" + CPReturn);
						messageBox.open();
						break;
					}
				}
			};
			rightSide.MakePush(container,"Stop connector service",SWT.FLAT,"STOPSERVICE",stopConnectorServiceListener,true);
			rightSide.enableControl(container, "STOPSERVICE",false);		
		}
		// Only editors built with buildOutputPart have an OTYPE combo; others skip this step.
		Control control = rightSide.getControl("OTYPE");
		if(control != null) {
			Event e = new Event();
			// The widget is set explicitly because the listeners read the control id from
			// e.widget.
			e.widget = control;
			control.notifyListeners(SWT.Selection, e); // initialize the dependent output controls
		}
		// If the initialisation above already changed the working parameters, so the save check
		// enabled the button, and nothing is flagged, the definition is saved at once through the
		// save push's MouseDown listener.
		if(saveButton.getEnabled() && !rightSide.dialogHasProblems())
			saveButton.notifyListeners(SWT.MouseDown, new Event());
	}

	/*
	 * Connector DB2_ICOPY selected
	 */	
	private void connectorItemDB2Imagecopy(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// DB2 image copy editor: description, shared input and output parts, then a timestamp
		// source (ITST), the image copy subsystem (DBNAME), and a flag for saving compression
		// dictionary data (SAVEIC), followed by the common part. Its own listener is added last,
		// after those of the shared parts. The timestamp chooser writes its result into a hidden
		// edit (workITST), whose Modify event feeds INPUT_FROM_TIMESTAMP.
		CCombo			combo;
		
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Imagecopy file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Timestamp for repository object access
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Timestamp for repository object access:"),SWT.MULTI | SWT.WRAP);
		String ImageITST[] = {Dashboard.getEnvironment().Lang.GetText("Using the timestamp of process run"),
				              Dashboard.getEnvironment().Lang.GetText("Using the timestamp of input file creation"),
				              Dashboard.getEnvironment().Lang.GetText("Specific value")};
		// Index 0 stores an empty INPUT_FROM_TIMESTAMP (process run time), index 1 stores
		// "FILECREATED", and index 2 stores a specific value, which may also start with "LOOKUP=".
		final CCombo comboITST = rightSide.MakeCombo(ImageITST,SWT.READ_ONLY,0,"ITST");
		String InputFromTimestamp = AgentCommunication.getValueParm(Connector.m_szCallParms, "INPUT_FROM_TIMESTAMP");
		if(InputFromTimestamp == null || InputFromTimestamp.equals("")) {
			comboITST.select(0);
			rightSide.MakeFiller("ITST_BUTTON");
		}
		else {
			if(InputFromTimestamp.equals("FILECREATED")) {
				comboITST.select(1);
				rightSide.MakeFiller("ITST_BUTTON");
			}
			else {
				comboITST.select(2);
				rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",SWT.FLAT,"ITST_BUTTON");
			}
		}

		// Container excluded from the layout, holding the hidden chooser result edit.
		final Composite workSpace = new Composite(rightSide.rightView,SWT.FLAT);
		GridData data = new GridData();
		data.exclude = true;
		workSpace.setLayoutData(data);

		// The hidden edit receives the result of the timestamp chooser, and its Modify
		// event drives the ITST branch of the listener. The value "cancel" means the chooser was
		// left without a choice.
		final Text workITST = rightSide.MakeEdit(workSpace,"",SWT.NONE,"workITST",0);
		workITST.setVisible(false);
		
		// Opens the timestamp chooser, which returns its result through workITST.
		final Listener listenerITSTClick = new Listener() {
            public void handleEvent(Event event) {
            	Dashboard.getEnvironment().mainRightSide.chooseTst(workITST);                		
            }
	    };
		// The chooser handler is attached only when a specific value is selected at build time;
		// later switches go through changeControlToPush.
		if(comboITST.getSelectionIndex() >= 2) {
			CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
			buttonITST.addListener(SWT.MouseDown, listenerITSTClick);
			buttonITST.addListener(SWT.MouseEnter, rightSide.MouseListener());
		}
		
		/* 2. Input subsystem name */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input subsystem name:"));
		combo = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"DBNAME",100);
		// Fills the combo with DB2/MVS subsystems and preselects IMAGECOPYSUBSYSTEM; the listener
		// ignores a choice of the combo's last item.
		new ProcessDefItems().fillDBNameCombo(combo,"DB2/MVS",	"",
				                              AgentCommunication.getValueParm(Connector.m_szCallParms,"IMAGECOPYSUBSYSTEM"),
				                              true,true);
		rightSide.MakeFiller();

		/* 3. Image copy compression dictionary data */
		int InputFlags = AgentCommunication.getNumber(Connector.m_szCallParms,"INPUT_FLAGS");
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Save compression dictionary data to repository:"),SWT.MULTI | SWT.WRAP);
		// Bit 0x00800000 of INPUT_FLAGS sets the checkbox; other bits are not shown here.
		Button checkCOMPDICT = rightSide.MakeCheck("",(InputFlags & 0x00800000) > 0,"SAVEIC");

		buildCommonPart(itemConnector,rightSide,Connector, "DB2/MVS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Writes the type-specific keys. ITST sets or clears INPUT_FROM_TIMESTAMP, or for a
			// specific value opens the chooser with the combo disabled. SAVEIC sets or clears the
			// flag bit. DBNAME stores the subsystem or flags a missing choice. workITST takes the
			// chooser result and enables the combo again.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("ITST")) {
					// The selection is read from the control looked up by id, the same combo the
					// event came from.
					switch(((CCombo)rightSide.getControl(Id)).getSelectionIndex())
					{
						case 0: // no timestamp defined
							newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP","");
							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
							break;
						case 1: // file creation timestamp
							newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP","FILECREATED");
							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
							break;
						case 2: // specific value
						{
	               			CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
	               			rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",listenerITSTClick);
	               			String InputFromTimestamp = AgentCommunication.getValueParm(newParms, "INPUT_FROM_TIMESTAMP");
	               			// Only a plain timestamp is loaded into the chooser; empty, "LOOKUP="
	               			// and "FILECREATED" values are not passed on as a start value.
	               			if(InputFromTimestamp.length() != 0 && !InputFromTimestamp.startsWith("LOOKUP=")  && !InputFromTimestamp.equals("FILECREATED"))
	               				workITST.setText(InputFromTimestamp);
	               			// The combo stays disabled until the chooser reports back through
	               			// workITST, so the selection cannot change while the chooser is open.
	               			comboITST.setEnabled(false);
	               			Dashboard.getEnvironment().mainRightSide.chooseTst(workITST);
	               			break;
						}
					}
				}
				else
					if(Id.equals("SAVEIC")) {
						// Sets or clears only bit 0x00800000; 0xFF7FFFFF is its complement.
						// Example: 8388609 (0x00800001) with the box unchecked becomes 1, and 1
						// with the box checked becomes 8388609.
						int InputFlags = AgentCommunication.getNumber(newParms,"INPUT_FLAGS");
						if(checkCOMPDICT.getSelection())
							InputFlags |=  0x00800000;
						else
							InputFlags &=  0xFF7FFFFF;
						newParms = AgentCommunication.setValueParm(newParms,"INPUT_FLAGS",Integer.toString(InputFlags));
					}
					else
						if(Id.equals("DBNAME")) {
							CCombo combo = (CCombo)rightSide.getControl(Id);
							// A choice of the last item changes nothing, and a missing selection
							// is flagged instead of being stored.
							if (combo.getSelectionIndex() == combo.getItemCount() - 1)
								return;
							if(combo.getSelectionIndex() == -1)
								rightSide.setControlProblem(combo,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
							else {
								newParms = AgentCommunication.setValueParm(newParms,"IMAGECOPYSUBSYSTEM",rightSide.getContentOfControl(Id));
								rightSide.resetControlProblem(combo);								
							}
						}
						else
							if(Id.equals("workITST")) {
								// An empty result is ignored. Any other result re-enables the
								// combo; "cancel" restores the combo and button from the stored
								// value, and any other text becomes the new INPUT_FROM_TIMESTAMP.
								String newValue = rightSide.getContentOfControl(Id);
								if(newValue.isEmpty())
									return;
								final CCombo comboITST = (CCombo)rightSide.getControl("ITST");
								comboITST.setEnabled(true);

		                		if (newValue.equals("cancel")) { // we come from an editing action 
		                			final String InputFromTimestamp = AgentCommunication.getValueParm(newParms, "INPUT_FROM_TIMESTAMP");
		    						if(InputFromTimestamp == null || InputFromTimestamp.equals("")) {
		    							comboITST.select(0);
		    							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
		    						}
		    						else {
		    							if(InputFromTimestamp.equals("FILECREATED")) {
		    								comboITST.select(1);
		    								rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
		    							}
		    							else {
		    								// A stored "LOOKUP=" value keeps index 2, but the push
		    								// is labelled for choosing a lookup data source
		    								// instead of a timestamp.
		    								if(InputFromTimestamp.startsWith("LOOKUP=")) {
		    									comboITST.select(2);
		    									CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
		    									rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Select data source name for lookup"),"data_configuration_20x20.png",listenerITSTClick);
		    								}
		    								else {
		    									comboITST.select(2);
		    									CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
		    									rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",listenerITSTClick);
		    								}
		    							}
		    						}		                			
		                		}
		                		else {
		                			newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP",newValue);
		                		}
							}
			
				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}
	
	/*
	 * Connector DB2M_UNLOAD selected
	 */	
	private void connectorItemDB2Unload(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// DB2 unload editor: like the image copy editor, but the subsystem and flag are replaced
		// by an object name combo. Item 0 uses the unload file name (stored as empty), the middle
		// items are the group's DB2/MVS input tables, and the last item starts a metadata import.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Unload file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Name for object access
		 */
		String ObjectName = AgentCommunication.getValueParm(Connector.m_szCallParms, "Object_Name");

		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Name for repository object access:"),SWT.MULTI | SWT.WRAP);
		// The object name is preselected when it matches a table name; a stored name that matches
		// nothing leaves the combo without a selection.
		final CCombo comboObject = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"OBJECT_NAME");
		comboObject.add(Dashboard.getEnvironment().Lang.GetText("Using the name of the unload file"));
		if (ObjectName.isEmpty())
			comboObject.select(0);
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId,"DB2/MVS", "", TimeStamp.getNowUTC());
		if (InputTables != null && InputTables.size() > 0)
			for (RepoInputTable InputTable : InputTables) {
				comboObject.add(InputTable.m_szSourceName);
				if (ObjectName.equals(InputTable.m_szSourceName))
					comboObject.select(comboObject.getItemCount() - 1);
			}
		// Added after the table names, so "Import of meta data" is always the last item, which the
		// listener tests for.
		comboObject.add(Dashboard.getEnvironment().Lang.GetText("Import of meta data"));
		
		rightSide.MakeFiller();

		/* 2. Timestamp for repository object access */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Timestamp for repository object access:"),SWT.MULTI | SWT.WRAP);
		String ImageITST[] = {Dashboard.getEnvironment().Lang.GetText("Using the timestamp of process run"),
				              Dashboard.getEnvironment().Lang.GetText("Using the timestamp of input file creation"),
				              Dashboard.getEnvironment().Lang.GetText("Specific value")};
		final CCombo comboITST = rightSide.MakeCombo(ImageITST,SWT.READ_ONLY,0,"ITST");
		String InputFromTimestamp = AgentCommunication.getValueParm(Connector.m_szCallParms, "INPUT_FROM_TIMESTAMP");
		if(InputFromTimestamp == null || InputFromTimestamp.equals("")) {
			comboITST.select(0);
			rightSide.MakeFiller("ITST_BUTTON");
		}
		else {
			if(InputFromTimestamp.equals("FILECREATED")) {
				comboITST.select(1);
				rightSide.MakeFiller("ITST_BUTTON");
			}
			else {
				comboITST.select(2);
				rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",SWT.FLAT,"ITST_BUTTON");
			}
		}	

		final Composite workSpace = new Composite(rightSide.rightView,SWT.FLAT);
		GridData data = new GridData();
		data.exclude = true;
		workSpace.setLayoutData(data);

		final Text workITST = rightSide.MakeEdit(workSpace,"",SWT.NONE,"workITST",0);
		workITST.setVisible(false);

		final Listener listenerITSTClick = new Listener() {
			public void handleEvent(Event event) {
				Dashboard.getEnvironment().mainRightSide.chooseTst(workITST);
			}
		};
		if (comboITST.getSelectionIndex() >= 2) {
			CLabel buttonITST = (CLabel) rightSide.getControl("ITST_BUTTON");
			buttonITST.addListener(SWT.MouseDown, listenerITSTClick);
			buttonITST.addListener(SWT.MouseEnter, rightSide.MouseListener());
		}
		
		buildCommonPart(itemConnector,rightSide,Connector, "DB2/MVS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Same timestamp handling as the image copy editor, plus the object name: index 0
			// clears OBJECT_NAME, a table item stores its text, and the last item runs an import.
			// After a successful import the first imported DB2/MVS table is inserted at index 1,
			// selected and stored.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("ITST")) {
					switch(((CCombo)rightSide.getControl(Id)).getSelectionIndex())
					{
						case 0: // no timestamp defined
							newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP","");
							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
							break;
						case 1: // file creation timestamp
							newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP","FILECREATED");
							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
							break;
						case 2: // specific value
						{
	               			CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
	               			rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",listenerITSTClick);
	               			String InputFromTimestamp = AgentCommunication.getValueParm(newParms, "INPUT_FROM_TIMESTAMP");
	               			if(InputFromTimestamp.length() != 0 && !InputFromTimestamp.startsWith("LOOKUP=")  && !InputFromTimestamp.equals("FILECREATED"))
	               				workITST.setText(InputFromTimestamp);
	               			comboITST.setEnabled(false);
	               			Dashboard.getEnvironment().mainRightSide.chooseTst(workITST);
	               			break;
						}
					}
				}
				else
					if(Id.equals("OBJECT_NAME")) {
						if (comboObject.getSelectionIndex() == 0)
							newParms = AgentCommunication.setValueParm(newParms, "OBJECT_NAME", "");
						else
							if (comboObject.getSelectionIndex() != comboObject.getItemCount() - 1)
								newParms = AgentCommunication.setValueParm(newParms, "OBJECT_NAME", comboObject.getText());
							else {
								Import classImport = new Import(null);
								classImport.m_ImportProps.setProperty("ExportNow", "N");
								// check if we have exactly one DB2 catalog definition, then without selection
								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(Dashboard.getEnvironment().GroupId,"DB2", "", TimeStamp.getNowUTC());
								// With exactly one DB2 data source in the group, the import is
								// driven by that source and needs no selection.
								if(DataSources != null && DataSources.size() == 1) {
									classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
									classImport.m_ImportProps.put("DataSource", DataSources.get(0));								
								}

								ImportResultStruct IRS = classImport.start();
								// On an import error the combo returns to item 0 and the handler
								// returns before the write-back.
								if(IRS.m_nRc != 0) {
									// Error on import, correct combo data
									comboObject.select (0);
									newParms = AgentCommunication.setValueParm(newParms,"OBJECT_NAME","");
									return;
								}
								if (IRS.m_nRc == 0)
									RepositoryListItems.updateRepositoryTree(IRS);

								// now check for imported table name
								if (IRS.m_InputTables != null && IRS.m_InputTables.size() > 0) {
									RepoInputTable InputTable = IRS.m_InputTables.get(0);							
									// Only a table of source type DB2/MVS is added; other types
									// leave the combo on the import item.
									if(InputTable.m_szSourceType.equals("DB2/MVS")) {
										comboObject.add(InputTable.m_szSourceName,1);
										comboObject.select(1);
										newParms = AgentCommunication.setValueParm(newParms,"OBJECT_NAME",InputTable.m_szSourceName);
									}
								}
							}
					}
					else
						if(Id.equals("workITST")) {
							String newValue = rightSide.getContentOfControl(Id);
							if(newValue.isEmpty())
								return;
							final CCombo comboITST = (CCombo)rightSide.getControl("ITST");
							comboITST.setEnabled(true);

	                		if (newValue.equals("cancel")) { // we come from an editing action 
	                			final String InputFromTimestamp = AgentCommunication.getValueParm(newParms, "INPUT_FROM_TIMESTAMP");
	    						if(InputFromTimestamp == null || InputFromTimestamp.equals("")) {
	    							comboITST.select(0);
	    							rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
	    						}
	    						else {
	    							if(InputFromTimestamp.equals("FILECREATED")) {
	    								comboITST.select(1);
	    								rightSide.changeControlToFiller((CLabel)rightSide.getControl("ITST_BUTTON"));
	    							}
	    							else {
	    								if(InputFromTimestamp.startsWith("LOOKUP=")) {
	    									comboITST.select(2);
	    									CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
	    									rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Select data source name for lookup"),"data_configuration_20x20.png",listenerITSTClick);
	    								}
	    								else {
	    									comboITST.select(2);
	    									CLabel buttonITST = (CLabel)rightSide.getControl("ITST_BUTTON");
	    									rightSide.changeControlToPush(buttonITST,Dashboard.getEnvironment().Lang.GetText("Define timestamp"),"calendar_20x20.png",listenerITSTClick);
	    								}
	    							}
	    						}		                			
	                		}
	                		else {
	                			newParms = AgentCommunication.setValueParm(newParms,"INPUT_FROM_TIMESTAMP",newValue);
	                		}
						}
	
				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector DB2M_FILE selected
	 */	
	private void connectorItemDB2Archive(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// DB2 archive log editor: besides the shared parts it only picks the subsystem stored in
		// INPUT_DATABASENAME. After its listener is added, a synthetic Selection event checks the
		// stored choice at once.
		CCombo			combo;
		
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a DB2 z/OS Archivelog file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Input subsystem name
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input subsystem name:"));
		combo = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"DBNAME",100);
		// Preselects the stored INPUT_DATABASENAME among the DB2/MVS subsystems.
		new ProcessDefItems().fillDBNameCombo(combo,"DB2/MVS",AgentCommunication.getValueParm(Connector.m_szCallParms,"INPUT_DATABASENAME"),true);

		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "DB2/MVS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// A choice of the last item is ignored and no choice is flagged. Any other choice is
			// stored as INPUT_DATABASENAME, and then the start button is told to recheck its
			// state.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("DBNAME")) {
					CCombo combo = (CCombo)rightSide.getControl(Id);
					if (combo.getSelectionIndex() == combo.getItemCount() - 1)
						return;
					if(combo.getSelectionIndex() == -1)
						rightSide.setControlProblem(combo,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
					else {
						newParms = AgentCommunication.setValueParm(newParms,"INPUT_DATABASENAME",rightSide.getContentOfControl(Id));
						rightSide.resetControlProblem(combo);
					}
					rightSide.getControl("STARTBUTTON").notifyListeners(SWT.KeyDown, new Event());
				}
			
				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		// validate the subsystem selection once the listener is set
		Event event = new Event();
		event.widget = combo;
		// The event carries the combo as widget so the listener finds the DBNAME id; a missing
		// subsystem is flagged before the user changes anything.
		combo.notifyListeners(SWT.Selection, event);
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector DCD_UNLOAD and DCD_EXTRACT selected
	 */	
	private void connectorItemDatacomUnload(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// Datacom extract/unload editor: the format combo switches FTYPE between DCD_UNLOAD and
		// DCD_EXTRACT, and only extracts show and need a record name. The record name is stored in
		// DATACOM_SELECTION with ",+" where the combo shows '.'.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Name
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a CA-Datacom Extract/Unload file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);
		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);
		rightSide.MakeLine();

		/*
		 * SPECIAL LOGIC
		 * 1. Input format: Unload or Extract
		 */	
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Input file format:"));
		String TypeUnload[] = { "Unload" ,
				                "Extract" };
		final CCombo comboFTYPE = rightSide.MakeCombo(TypeUnload,SWT.READ_ONLY,0,"FTYPE");
		rightSide.MakeFiller();

		/* 2. table name */			
		String FileType = AgentCommunication.getValueParm(Connector.m_szCallParms,"FTYPE");
		// Unload is the default index; only a stored DCD_EXTRACT selects Extract.
		if(FileType.equals("DCD_EXTRACT"))
			comboFTYPE.select(1);
		final CLabel comboRecNameLabel = rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Record name:","RECNAMELABEL"));
		final CCombo comboRecName = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"RECNAME");
		if(FileType.equals("DCD_EXTRACT")) {
			String selection = AgentCommunication.getValueParm(Connector.m_szCallParms,"DATACOM_SELECTION");
			// The stored form uses ",+" as separator, so "A,+B" is shown and preselected as "A.B".
			selection = selection.replace(",+",".");
			new ProcessDefItems().fillDATACOMTableCombo(comboRecName,selection, true);
		}
		else {
			// Unloads hide both the record name combo and its label.
			comboRecName.setVisible(false);
			comboRecNameLabel.setVisible(false);				
		}			
		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "DATACOM");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Format changes switch FTYPE. Unload clears and hides the record name and its
			// problem. Extract shows the combo, refills it from the selection stored in the loaded
			// connector (not the working copy), and flags a missing choice. For extracts the
			// record combo stores the choice, or after a last-item import refills the list.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("FTYPE")) {
					switch(((CCombo)rightSide.getControl(Id)).getSelectionIndex())
					{
					case 0: // Unload
						newParms = AgentCommunication.setValueParm(newParms,"FTYPE","DCD_UNLOAD");
						comboRecNameLabel.setVisible(false);
						comboRecName.setVisible(false);comboRecName.select(-1);
						newParms = AgentCommunication.setValueParm(newParms,"DATACOM_SELECTION","");
						rightSide.resetControlProblem(comboRecName);
						break;
					case 1: // Extract
					 	newParms = AgentCommunication.setValueParm(newParms,"FTYPE","DCD_EXTRACT");
						comboRecNameLabel.setVisible(true);
						comboRecName.setVisible(true);
						String selection = AgentCommunication.getValueParm(Connector.m_szCallParms,"DATACOM_SELECTION");
						selection = selection.replace(",+",".");
						new ProcessDefItems().fillDATACOMTableCombo(comboRecName,selection, true);
						if(comboRecName.getSelectionIndex() == -1)
							rightSide.setControlProblem(comboRecName,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
						break;
					}
				}
				else
					if(Id.equals("RECNAME")) {
						if(AgentCommunication.getValueParm(newParms,"FTYPE").equals("DCD_EXTRACT")) {
							// The last item starts an import; on failure the choice is cleared,
							// flagged and the handler returns without writing back.
							if (comboRecName.getSelectionIndex() == comboRecName.getItemCount() - 1) {
								Import classImport = new Import(null);
								classImport.m_ImportProps.setProperty("ExportNow", "N");
								ImportResultStruct IRS = classImport.start();
								if(IRS.m_nRc != 0) {
									// Error on import, correct combo data
									comboRecName.select (-1);
									rightSide.setControlProblem(comboRecName,Dashboard.getEnvironment().Lang.GetText("Please choose a table name."));
									return;
								}
								if (IRS.m_nRc == 0)
									RepositoryListItems.updateRepositoryTree(IRS);

								String newTable = "";
								if (IRS.m_InputTables != null && IRS.m_InputTables.size() > 0) {
									RepoInputTable InputTable = IRS.m_InputTables.get(0);
									// The combo is refilled with the imported table preselected,
									// using the first imported source name minus its first six
									// characters.
									newTable = InputTable.m_szSourceName.substring(6);
								}				
								new ProcessDefItems().fillDATACOMTableCombo(comboRecName,newTable, true);
							}
							if(comboRecName.getSelectionIndex() == -1)
								rightSide.setControlProblem(comboRecName,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
							else {
								String RecName = rightSide.getContentOfControl(Id);
								// "A.B" is stored as "A,+B", the reverse of the conversion done at
								// build time.
								RecName = RecName.replace(".",",+");
								newParms = AgentCommunication.setValueParm(newParms,"DATACOM_SELECTION",RecName);
								rightSide.resetControlProblem(comboRecName);								
							}
							rightSide.getControl("STARTBUTTON").notifyListeners(SWT.KeyDown, new Event());
						}
					}

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		// For an existing extract the record name is checked at once, so a missing choice is
		// flagged when the editor opens.
		if(FileType.equals("DCD_EXTRACT")) { // validate the record name selection
			Event event = new Event();
			event.widget = comboRecName;
			comboRecName.notifyListeners(SWT.Selection, event);
		}
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector READRXX selected
	 */	
	private void connectorItemDatacomSpill(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// Datacom spill editor: only the description and the shared input, output and common
		// parts, checked against DATACOM definitions at start.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Name
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a CA-Datacom Spill file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);
		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		buildCommonPart(itemConnector,rightSide,Connector,"DATACOM");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector ADABAS selected
	 */	
	private void connectorItemADABASUnload(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// Adabas unload editor. It adds an optional LOB file (INPUT_SOURCE_NAME.1), which is
		// disabled while the input name is generic, and the numeric database and file numbers
		// (ADABAS_DBNR, ADABAS_FINR). The start check combines these two numbers into the table
		// name it needs.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
		
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an Adabas Unload/ADASAV file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. LOB file
		 */
		String LobFileName = AgentCommunication.getValueParm(Connector.m_szCallParms,"INPUT_SOURCE_NAME.1");
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("LOB unload file name (optional):"));
		final Text editLOBFileName = rightSide.MakeEdit(LobFileName,"LOBFILENAME");
		final Control chooseLOBFilePush = rightSide.MakePush(Dashboard.getEnvironment().Lang.GetText("Select a file from file system"),"file_20x20.png",SWT.FLAT,rightSide.getAgentFileListener(),editLOBFileName);		
		// Disable LOB file control when generic file name is used
		String FileName = AgentCommunication.getValueParm(Connector.m_szCallParms,"INPUT_SOURCE_NAME");
		// A generic input name disables the LOB file edit and its push.
		if(FileName.contains("*") || FileName.contains("?")) {
			rightSide.enableControl(editLOBFileName, false);
			rightSide.enableControl(chooseLOBFilePush, false);			
		}

		/* 2. DBNR */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Adabas DB number:"));
		String DBNR = AgentCommunication.getValueParm(Connector.m_szCallParms,"ADABAS_DBNR");
		rightSide.MakeEdit(DBNR,"DBNR",100);
		// DBNR and FINR accept digits only, so the start check can format them as numbers.
		rightSide.addNumericVerifyListener("DBNR");
		rightSide.MakeFiller();

		/* 3. FINR */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Adabas file number:"));
		String FINR = AgentCommunication.getValueParm(Connector.m_szCallParms,"ADABAS_FINR");
		rightSide.MakeEdit(FINR,"FINR",100);
		rightSide.addNumericVerifyListener("FINR");
		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "ADABAS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// A FILE change reads the working INPUT_SOURCE_NAME, which the input part's listener,
			// registered earlier, has already updated for this event. A generic name clears the
			// LOB file and its parameter and disables both controls; a single name enables them
			// again. LOB file, DB number and file number are copied into their keys as typed.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String callParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("FILE")) { // un/set control when in/out of generic mode
					String FileName = AgentCommunication.getValueParm(callParms,"INPUT_SOURCE_NAME");
					boolean fIsGeneric = FileName.contains("*") || FileName.contains("?");
					
					if(fIsGeneric) {
						editLOBFileName.setText(""); // clear values
						callParms = AgentCommunication.setValueParm(callParms,"INPUT_SOURCE_NAME.1", "");
					}
					
					rightSide.enableControl(editLOBFileName, !fIsGeneric);
					rightSide.enableControl(chooseLOBFilePush, !fIsGeneric);					
				}
				else
					if(Id.equals("LOBFILENAME"))
						callParms = AgentCommunication.setValueParm(callParms,"INPUT_SOURCE_NAME.1",rightSide.getContentOfControl(Id));
					else
						if(Id.equals("DBNR"))
							callParms = AgentCommunication.setValueParm(callParms,"ADABAS_DBNR",rightSide.getContentOfControl(Id));
						else
					if(Id.equals("FINR"))
						callParms = AgentCommunication.setValueParm(callParms,"ADABAS_FINR",rightSide.getContentOfControl(Id));

				if (!callParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", callParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + callParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector ADAPLOG selected
	 */	
	private void connectorItemADABASPlog(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// Adabas PLOG editor: log type SINGLE or DUAL (ADABAS_PLOG_TYPE) and a numeric record
		// length (ADABAS_PLOG_RECLEN). The start check treats it as ADABAS with no table name.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an Adabas PLOG file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Log type selection
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Log type:"));
		String PlogType[] = { "SINGLE" , "DUAL"};
		final CCombo comboLTYPE = rightSide.MakeCombo(PlogType,SWT.READ_ONLY, 0,"LTYPE");
		String LogType = AgentCommunication.getValueParm(Connector.m_szCallParms,"ADABAS_PLOG_TYPE");
		// Only a stored "DUAL" selects index 1; any other value, including empty, shows SINGLE.
		if(LogType.equals("DUAL"))
			comboLTYPE.select(1);
		else
			comboLTYPE.select(0);
		rightSide.MakeFiller();

		/* 2. Record length */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Log record length:"));
		rightSide.MakeEdit(AgentCommunication.getValueParm(Connector.m_szCallParms,"ADABAS_PLOG_RECLEN"),"RECLEN",100);
		rightSide.addNumericVerifyListener("RECLEN");			
		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "ADABAS_PLOG");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// The log type index is stored as its text, and the record length is stored as typed.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("LTYPE")) {
					switch(((CCombo)rightSide.getControl(Id)).getSelectionIndex())
					{
						case 0: // SINGLE
							newParms = AgentCommunication.setValueParm(newParms,"ADABAS_PLOG_TYPE","SINGLE");
							break;
						case 1: // DUAL
							newParms = AgentCommunication.setValueParm(newParms,"ADABAS_PLOG_TYPE","DUAL");
							break;
					}
				}
				else
					if(Id.equals("RECLEN"))
						newParms = AgentCommunication.setValueParm(newParms,"ADABAS_PLOG_RECLEN",rightSide.getContentOfControl(Id));

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector IMS_UNLOAD selected
	 */	
	private void connectorItemIMSUnload(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// IMS unload editor: the database name is stored as INPUT_DATABASENAME. The start check
		// needs at least one DLI table below this database, so the name matters before starting.
		CCombo			combo;
		
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
				
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an IMS Unload file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Database
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Database name:"));
	    combo = rightSide.MakeCombo(null,SWT.READ_ONLY,0,"DBNAME");
	    // Preselects the stored database among the DLI databases.
	    new ProcessDefItems().fillDBNameCombo(combo,"DLI",AgentCommunication.getValueParm(Connector.m_szCallParms,"INPUT_DATABASENAME"),true);
		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "DLI");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			// Same rules as the DB2 archive subsystem: a choice of the last item is ignored, no
			// choice is flagged, and the start button is told to recheck afterwards.
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if(Id.equals("DBNAME")) {
					CCombo combo = (CCombo)rightSide.getControl(Id);
					if (combo.getSelectionIndex() == combo.getItemCount() - 1)
						return;
					if(combo.getSelectionIndex() == -1)
						rightSide.setControlProblem(combo,Dashboard.getEnvironment().Lang.GetText("Please select an option."));
					else {
						newParms = AgentCommunication.setValueParm(newParms,"INPUT_DATABASENAME",rightSide.getContentOfControl(Id));
						rightSide.resetControlProblem(combo);
					}
					rightSide.getControl("STARTBUTTON").notifyListeners(SWT.KeyDown, new Event());
				}			

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		// validate the database selection
		Event event = new Event();
		event.widget = combo;
		// The stored database choice is checked once as soon as the editor is built.
		combo.notifyListeners(SWT.Selection, event);
		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector IMS_LOG selected
	 */	
	private void connectorItemIMSLog(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// IMS log editor: only the shared parts; the start check looks for any DLI definitions.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
		
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an IMS Log file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		buildCommonPart(itemConnector,rightSide,Connector, "DLILOG");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector IDMS_BACKUP selected
	 */	
	private void connectorItemIDMSBackup(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// IDMS backup editor: only the shared parts, checked against IDMS definitions at start.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
		
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an IDMS Backup file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		buildCommonPart(itemConnector,rightSide,Connector, "IDMS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector IDMS_LOG selected
	 */	
	private void connectorItemIDMSJournal(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// IDMS journal editor: same layout as the backup editor without the separator line before
		// the common part, also checked against IDMS definitions.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
		
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing an IDMS Journal file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		buildCommonPart(itemConnector,rightSide,Connector, "IDMS");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String newParms = rightSide.getContentOfControl("CALLPARMS");

				if (!newParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", newParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + newParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/*
	 * Connector FILE selected
	 */	
	private void connectorItemFILE(final TreeItem itemConnector,final RepoConnector Connector)
	{
		// Sequential file editor: adds a record length setting stored in INPUT_RECLEN. At start
		// the last part of the input file name must exist as a FILE input table.
		Dashboard.WriteTrace("Initial: CP="+Connector.m_szCallParms);
	
		final RightSide rightSide = new RightSide(Dashboard.getEnvironment().mainComposite,SWT.NONE,3);
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Properties of connector %s",Connector.m_szConnectorName));
		rightSide.MakeLine();

		/*
		 * Processing type and description
		 */
		rightSide.MakeHeader(Dashboard.getEnvironment().Lang.GetText("Processing a sequential file"),SWT.LEFT,12);
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("General description:"));
		rightSide.MakeEdit(Connector.m_szDescription,"DESC").setFocus();
		rightSide.MakeFiller();

		buildInputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();

		buildOutputPart(itemConnector,rightSide,Connector.m_szCallParms);

		rightSide.MakeLine();
		
		/*
		 * SPECIAL LOGIC
		 * 1. Select record length computation
		 */
		rightSide.MakeLabel(Dashboard.getEnvironment().Lang.GetText("Record length:"));
		String RecordLen[] = {Dashboard.getEnvironment().Lang.GetText("Determine from repository"),
				              Dashboard.getEnvironment().Lang.GetText("CR/LF combination"),
				              Dashboard.getEnvironment().Lang.GetText("CR or LF"),
				              Dashboard.getEnvironment().Lang.GetText("File was transferred with FTP binary and QUOTE SITE RDW")
			};
		// SWT.NONE leaves the combo editable, so a value other than the four choices, such as a
		// fixed length, can be typed in. The stored value maps as: "DEFINITION" or empty to 0,
		// "CR+LF" to 1, "CR-LF" to 2, "RDW" to 3; anything else is shown as text.
		CCombo combo = rightSide.MakeCombo(RecordLen,SWT.NONE,0,"RECLEN");
		String RecordLength = AgentCommunication.getValueParm(Connector.m_szCallParms,"INPUT_RECLEN");
		if(RecordLength.equals("DEFINITION") || RecordLength.isEmpty())
			combo.select(0);
		else
			if(RecordLength.equals("CR+LF"))
				combo.select(1);
			else
				if(RecordLength.equals("CR-LF"))
					combo.select(2);
				else
					if(RecordLength.equals("RDW"))
						combo.select(3);
					else
						combo.setText(RecordLength);
		rightSide.MakeFiller();

		buildCommonPart(itemConnector,rightSide,Connector, "FILE");

		/*
		 * React on Control change
		 */
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if(Id == null || Id.equals("CALLPARMS"))
					return;

				String callParms = rightSide.getContentOfControl("CALLPARMS");

				// Turns the displayed text back into the stored code by comparing with the same
				// localized texts. "Determine from repository" is stored as empty, not
				// "DEFINITION"; typed text such as "80" is stored as it is.
				if(Id.equals("RECLEN")) {
					CCombo combo = (CCombo)rightSide.getControl(Id);
					String RecordLength = combo.getText();
					if(RecordLength.equals(Dashboard.getEnvironment().Lang.GetText("Determine from repository")))
						RecordLength = "";
					else
						if(RecordLength.equals(Dashboard.getEnvironment().Lang.GetText("CR/LF combination")))
							RecordLength = "CR+LF";
						else
							if(RecordLength.equals(Dashboard.getEnvironment().Lang.GetText("CR or LF")))
								RecordLength = "CR-LF";
							else
								if(RecordLength.equals(Dashboard.getEnvironment().Lang.GetText("File was transferred with FTP binary and QUOTE SITE RDW")))
									RecordLength = "RDW";
					callParms = AgentCommunication.setValueParm(callParms,"INPUT_RECLEN",RecordLength);
				}				

				if (!callParms.equals(rightSide.getContentOfControl("CALLPARMS"))) {
					rightSide.setContentForControl("CALLPARMS", callParms);
					rightSide.getControl("CALLPARMS").notifyListeners(SWT.Modify, null);
					Dashboard.WriteTrace(Id + " change: CP=" + callParms);
				}
			}
		});

		Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide,itemConnector);
		Dashboard.getEnvironment().mainRightSide.setHelpKey();
	}

	/**
	 * Builds the context menu for a connector item. The creation entry opens the new-connector
	 * form instead and adds no menu items. The branch root gets only "backup all". Connectors get
	 * start, save as, rename, delete and backup. All actions share one handler that branches on
	 * the item's data string.
	 */
	public void handleContextMenu(final TreeItem itemConnector,final Menu menu)
	{
		final RepoConnector Connector = (RepoConnector) itemConnector.getData();
		// The branch root has no data either, so it is told apart from the creation entry by
		// identity with itemConnectors.
		if (Connector == null && itemConnector != Dashboard.getEnvironment().mainLeftSide.itemConnectors) {
			// Item "New connector..."
			newConnectorItem(itemConnector);
			return;
		}

		SelectionAdapter menuHandler = new SelectionAdapter() {
			// The action string comes from the menu item's data; items without data do nothing.
			public void widgetSelected(SelectionEvent e) {
				String action = (String) ((MenuItem) e.widget).getData();
				if (action == null)
					return;

				if (action.equals("START")) {
					// Start from the menu never saves: an enabled save button on the current right
					// side stops it with a request to save first. Unlike the Start push, it does
					// not check repository definitions.
					Control saveButton = Dashboard.getEnvironment().mainRightSide.getControl("SAVEBUTTON");
					if(saveButton != null && saveButton.getEnabled()) {
						// Unsaved changes, the connector has to be saved first
						MessageBox	messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Please save connector"));
						messageBox.open();
						return;
					}
					
					String CPReturn = Dashboard.getEnvironment().Agent.startScript("$CONN",
					              "CONNECTOR=\"" + Connector.m_szConnectorName + "\" GROUP=\"" + Dashboard.getEnvironment().GroupId + "\" ");
					// Same 8-character return code handling as the Start push.
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						Dashboard.getEnvironment().Agent.showAgentError(rc, CPReturn);
						return;
					}
					else {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The connector %s has been successfully started.", new Object[] { Connector.m_szConnectorName }));
						messageBox.open();
						// Check if process list is expanded, then update list
						if(Dashboard.getEnvironment().mainLeftSide.itemProcessList != null) {
							if(Dashboard.getEnvironment().mainLeftSide.itemProcessList.getExpanded())
								new ProcessListItems().buildProcessListItems(Dashboard.getEnvironment().mainLeftSide.itemProcessList);
							else {
								Event event = new Event();
								event.item = Dashboard.getEnvironment().mainLeftSide.itemProcessList;
								Dashboard.getEnvironment().mainLeftSide.tree.notifyListeners(SWT.Expand, event);
								Dashboard.getEnvironment().mainLeftSide.itemProcessList.setExpanded(true);
							}
						}
						else
							if(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList != null) {
								// Or we are in script history list, then update command history list
								if(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList.getExpanded())
									new AgentScriptHistoryItems().buildScriptHistoryItems(Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList,Dashboard.getEnvironment().Agent.AgentName);
								else {
									Event event = new Event();
									event.item = Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList;
									Dashboard.getEnvironment().mainLeftSide.tree.notifyListeners(SWT.Expand, event);
									Dashboard.getEnvironment().mainLeftSide.itemScriptHistoryList.setExpanded(true);
								}								
							}
			    	}
				} else
					if (action.equals("DELETE")) {
						MessageBox	messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete connector %s?",Connector.m_szConnectorName));
						int id = messageBox.open();
						if (id == SWT.NO)return;

						// Passing the connector as old record and null as new deletes it; on
						// success the item is disposed and the right side reset.
						if (RepoConnector.change(Connector, null, false, true).m_nRc == 0) {
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
							itemConnector.dispose();
							Dashboard.getEnvironment().mainRightSide.InitRightSide();
						}
					} else
						if (action.equals("SAVEAS")) {
							// Let choose a new name
							String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the name of the new connector"),Connector.m_szConnectorName,true,false);
							// A null or empty name from the dialog cancels the action.
							if(newName == null || newName.isEmpty())
								return;
							// Save as inserts a copy of the loaded object under the new name as a
							// new connector; the original stays stored under its old name.
							RepoConnector newConnector = Connector.clone();
							newConnector.m_szConnectorName = newName;
							// A null old record makes change insert the copy. On success the
							// branch is rebuilt and the copy selected by its text, without opening
							// it.
							if(RepoConnector.change(null,newConnector,false,true).m_nRc == 0) {
								// the tree is sorted, so get the new, right position and mark this source
								buildConnectorItems(Dashboard.getEnvironment().mainLeftSide.itemConnectors);
								for(TreeItem itemConnector1 : Dashboard.getEnvironment().mainLeftSide.itemConnectors.getItems()) {
									if(itemConnector1.getText().equals(newName)) {
										  Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemConnector1);
										break;
									}
								}
							}
						} else
							if (action.equals("RENAME")) {
								// Let choose a new name
								String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the new name for the connector"),Connector.m_szConnectorName);
								if(newName == null || newName.isEmpty())
									return;
								// The clone keeps the old name so change can find the stored row,
								// while the loaded object takes the new name.
								RepoConnector	oldConnector = Connector.clone();
								Connector.m_szConnectorName = newName;
								// On success the branch is rebuilt and the item with the new name
								// selected, and the method returns.
								if(RepoConnector.change(oldConnector,Connector,false,true).m_nRc == 0) {
									// the tree is sorted, so get the new, right position and mark this source
									buildConnectorItems(Dashboard.getEnvironment().mainLeftSide.itemConnectors);
									for(TreeItem itemConnector1 : Dashboard.getEnvironment().mainLeftSide.itemConnectors.getItems()) {
										if(itemConnector1.getText().equals(newName)) {
											  Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemConnector1);
											return;
										}
									}
								}
								// rebuild the tree and search the entry again
								buildConnectorItems(Dashboard.getEnvironment().mainLeftSide.itemConnectors);
								// Reached when the change failed or the new name was not found;
								// the branch is rebuilt again and the item with the new name
								// selected if it exists.
								for(TreeItem itemConnector1 : Dashboard.getEnvironment().mainLeftSide.itemConnectors.getItems()) {
									if(itemConnector1.getText().equals(newName)) {
										  Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemConnector1);
										return;
									}
								}
							} else
								if (action.equals("BACKUP")) {
									// Backs up only the clicked connector by putting it in a
									// one-element list.
									ArrayList<RepoConnector> Connectors = new ArrayList<RepoConnector>();
									Connectors.add(Connector);
									String backupStatements = RepoConnector.getBackupStatements(Connectors);
									RepoBackup.saveBackupStatementsToFile(backupStatements,"Backup of Connector Definition \"" + Connector.m_szConnectorName + "\"", false);
								} else
									if (action.equals("BACKUP_ALL")) {
										// "Backup all" reads every connector of the group valid
										// now, independent of what the tree shows.
										ArrayList<RepoConnector> Connectors = RepoConnector.get(Dashboard.getEnvironment().GroupId, "",TimeStamp.getNowUTC());
										String backupStatements = RepoConnector.getBackupStatements(Connectors);
										RepoBackup.saveBackupStatementsToFile(backupStatements,"Backup of Connector Definition entries",false);
									}
			}
		};

		MenuItem newItem;
		// The root item offers only the backup of all entries, and the method returns before
		// adding the per-connector actions.
		if(itemConnector == Dashboard.getEnvironment().mainLeftSide.itemConnectors) {
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(Dashboard.getEnvironment().Lang.GetText("Backup connector definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
			return;
		}

		// Each menu item carries its action string as data; the handler relies on these exact
		// strings.
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(Dashboard.getEnvironment().Lang.GetText("Start connector"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("START");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(Dashboard.getEnvironment().Lang.GetText("Save as..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("SAVEAS");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(Dashboard.getEnvironment().Lang.GetText("Rename..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("RENAME");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("DELETE");
			
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(Dashboard.getEnvironment().Lang.GetText("Backup connector definition entry"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP");
	}	
}
