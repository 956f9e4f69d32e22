/*
 * Builds the SWT screen for handling replication requests held in the repository through
 * RepoRequestManagement: a tree sorts them into Open, In Progress and Closed, and selecting an
 * entry rebuilds a detail pane beside it. Request and response data are JSON strings that
 * createRequestProperties and createResponseProperties flatten into Properties, which the panes
 * display and the button listeners read and extend. The Start import, Create process and Close
 * request actions can write a new JSON response, save it with RepoRequestManagement.change and
 * move the tree item to another branch through moveRequestInTree. The widget fields always point
 * at the most recently built tree branches and buttons, and propsErrors keeps error texts per
 * request id while panes are rebuilt.
 */
package org.fenrelia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * One instance holds the widgets of one Request Management screen; building another tree or pane
 * through the same instance replaces the references kept in the fields below, so the listeners
 * always act on the latest widgets.
 */
public class RequestManagement {

    /**
     * Field initialisers run in declaration order, so currEnv is already set when rightSide reads
     * mainRightSide from it; both are fixed when the instance is created and are not re-read
     * later.
     */
    private Environment     currEnv   = Dashboard.getEnvironment();
    private RightSide       rightSide = currEnv.mainRightSide;

    /**
     * The three action buttons are assigned by showOpenRequestContent and stay null until an open
     * or in-progress request has been shown; enableButtons passes them to rightSide.enableControl.
     */
    private Control         buttonImport      = null;
    private Control         buttonProcess     = null;
    private Control         buttonClose       = null;
    /**
     * The three branch items are recreated by every fillRequestTree call; moveRequestInTree maps
     * the names Open, In Progress and Closed onto them, so a refresh must finish before a move can
     * find its items.
     */
    private TreeItem        itemOpenRequests  = null;
    private TreeItem        itemInProgressRequests  = null;
    private TreeItem        itemClosedRequests = null;
    /**
     * Label of the schema location in the most recently built detail pane, set by both the open
     * and the closed pane; enableButtons reads its text to decide whether Start import may be
     * enabled.
     */
    private CLabel          labelSchemaLocation = null;
    /**
     * Keys are the request id followed by _Import_Error or _Export_Error. The import listener
     * stores errors here, and createRequestProperties copies them back into each newly built
     * property set, so the texts survive the pane being disposed and rebuilt.
     */
    private Properties      propsErrors = new Properties();

    /**
     * Opens the management screen as a sub-dialog of the right side, with the tree and detail pane
     * from the overload below and a Close button that restores the dialog that was active before.
     */
    public void showRequestManagement() {
        // The flag blocks a second screen from being opened while this method is still running; it
        // is cleared again after showDialog has returned.
        if (currEnv.fInRequestManagement) return;
        currEnv.fInRequestManagement = true;
        // Captured before prepareSubDialog so the Close listener can hand it to removeDialog and
        // return to the previous dialog.
        Composite dialogSave = currEnv.ActiveDialog;
        Composite dialog = rightSide.prepareSubDialog("Request Management 2",2);
        showRequestManagement(dialog);
        rightSide.MakeLine(dialog, 3);

        // CANCEL button
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Removes this sub-dialog and makes the dialog saved above active again.
                rightSide.removeDialog(dialog,dialogSave);
            }
        };
        Control closeButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Close",new Object[]{}),
                cancelListener, "CLOSE");
        // The GridData that MakePush attached is reused and only its column span changed, so the
        // button keeps the rest of its layout settings.
        GridData data = (GridData) closeButton.getLayoutData();
        data.horizontalSpan = 3;
        closeButton.setLayoutData(data);
        rightSide.showDialog(dialog, true);
        currEnv.fInRequestManagement = false;
    }	// public void showRequestManagement()

    /**
     * Fills the given composite with the request tree, the detail group and their listeners, then
     * loads the tree; it does not open or show the dialog itself, which the caller does.
     */
    public void showRequestManagement(Composite dialog) {

        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("View and handle requests",new Object[]{}),
                SWT.CENTER, 2);
        rightSide.MakeLine(dialog, 2);

        // create the tree
        final Tree requestTree = rightSide.MakeTree(dialog, 0,"REQUEST_TREE",
                SWT.NONE, 450, 675);
        requestTree.setLayout(new FillLayout());
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint	= 450;
        data.heightHint = 675;
        requestTree.setLayoutData(data);

        // Runs on every key release, not only F5: it remembers the text of the selected item,
        // reloads the tree on F5, then selects the item with the same text again and sends a
        // Selection event so the detail pane is rebuilt for it.
        requestTree.addListener(SWT.KeyUp, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TreeItem[] selection = requestTree.getSelection();
                // Items are matched by their display text because a reload disposes the old
                // TreeItem objects; with two items of equal text the first one found wins.
                String szItemText = "";
                if (selection != null && selection.length > 0) {
                    TreeItem selectedItem = selection[0];
                    szItemText = selectedItem.getText();
                } // if
                if( e.keyCode == SWT.F5) {
                    fillRequestTree(requestTree);
                } // if
                // When nothing was selected the text stays empty and no item is reselected.
                if (!szItemText.isEmpty()) {
                    TreeItem[] items      = requestTree.getItems();
                    int        nItems     = requestTree.getItemCount();
                    // Only the branch items and their direct children are searched; closed
                    // requests lie below date group items and are deeper than this search reaches.
                    for (int nItem = 0; nItem < nItems; ++nItem) {
                        TreeItem item = items[nItem];
                        if (item.getText().equals(szItemText)) {
                            // Tree.select changes the selection without notifying listeners, so a
                            // Selection event carrying the item is sent by hand to drive the
                            // selection listener below.
                            requestTree.select(item);
                            Event ev = new Event();
                            ev.item = item;
                            requestTree.notifyListeners(SWT.Selection,ev);
                            // A match at branch level ends the handler; a match among children
                            // only leaves the inner loop, and the outer loop goes on with the next
                            // branch.
                            return;
                        }
                        if (item.getItemCount() > 0) {
                            TreeItem[] subItems = item.getItems();
                            int        nSubItems = item.getItemCount();
                            for (int nSubItem = 0; nSubItem < nSubItems; ++nSubItem) {
                                TreeItem subItem = subItems[nSubItem];
                                if (subItem.getText().equals(szItemText)) {
                                    requestTree.select(subItem);
                                    Event ev = new Event();
                                    ev.item = subItem;
                                    requestTree.notifyListeners(SWT.Selection,ev);
                                    break;
                                }
                            } // for subItems
                        }
                    } // for items
                } // if
            }
        });

        // The detail group on the right; every selection disposes its children and fills it again
        // for the chosen request.
        final Composite requestView = rightSide.MakeGroup(dialog,0,"RESULTVIEW",
                new GridLayout(1, false), 800);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint  = 800;
        requestView.setLayoutData(data);
        requestTree.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // The listener works on e.item, which both real clicks and the synthetic events
                // from the key handler and moveRequestInTree carry.
                if (requestTree.getSelection() == null)
                    return;

                Widget   widget  = e.item;
                if( widget != null) {
                    TreeItem item = (TreeItem) widget;
                    // Only request items carry a RepoRequestManagement as their plain data; branch
                    // items, date groups (which use keyed data only) and the No requests available
                    // placeholders give null and show the header below.
                    final RepoRequestManagement Request = (RepoRequestManagement) item.getData();
                    // The status decides the pane: an empty or Requested status shows the open
                    // pane, In Progress the same pane with its extra status and actions rows, and
                    // any other status the closed pane.
                    if (Request==null) {
                        for (Control control : requestView.getChildren()) control.dispose();
                        rightSide.MakeHeader(requestView, "No request selected",
                                SWT.CENTER, 9, 1);
                    } else if (isOpenRequest(Request))
                        showOpenRequestContent(requestView,dialog,Request,false);
                    else if (isInProgressRequest(Request))
                        showOpenRequestContent(requestView,dialog,Request,true);
                    else
                        showClosedRequestContent(requestView,dialog,Request);

                    // The pane's children were replaced, so the group is laid out again to size
                    // and place the new widgets.
                    requestView.layout();
                }

            }
        });

        rightSide.showControl(requestView, true);

        // The tree is filled only after both listeners are attached, so later refreshes and moves
        // work on a fully wired tree.
        fillRequestTree(requestTree);

        // The menu items are disposed and rebuilt each time the menu opens, so handleContextMenu
        // always adds a fresh set and never duplicates entries.
        Menu contextMenu = new Menu(requestTree);
        requestTree.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e)  {
                MenuItem[] items = contextMenu.getItems();
                for( int i = 0; i < items.length; ++i) items[i].dispose();
                // fill the context menu with appropriate items
                handleContextMenu(requestTree, contextMenu);

            } // menuShown()
        });

    }	// public void showRequestManagement(Composite dialog)


    /**
     * Adds Refresh and Backup Request Management entries to the given menu; each item stores its
     * action name as data and a single handler dispatches on that name.
     */
    public void handleContextMenu(final Tree requestTree, Menu menu) {

        // create menu item listener
        SelectionAdapter menuHandler = new SelectionAdapter( ) {
            @Override
            public void widgetSelected(SelectionEvent e) {
                MenuItem item = (MenuItem) e.widget;
                String action = (String)item.getData();

                if( action.equals("REFRESH")) {
                    fillRequestTree(requestTree);
                } else if( action.equals("BACKUP_ALL")) {
                    // The third argument filters the stored requests to the action Replicate, so
                    // the backup holds only replication requests; the statements are built by
                    // RepoRequestManagement and written by RepoBackup.
                    ArrayList<RepoRequestManagement> AllRequests = RepoRequestManagement.get("","","Replicate");
                    String backupStatements = RepoRequestManagement.getBackupStatements(AllRequests);
                    RepoBackup.saveBackupStatementsToFile(backupStatements,
                            "Backup of Request Management entries", false);
                }
            }
        };

        // add the general menu items
        MenuItem newItem;

        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Refresh",new Object[] {}));
        newItem.setData("REFRESH");
        newItem.addSelectionListener(menuHandler);

        newItem = new MenuItem(menu, SWT.SEPARATOR);

        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Backup Request Management entries",new Object[] {}));
        newItem.setData("BACKUP_ALL");
        newItem.addSelectionListener(menuHandler);

    }	// public void handleContextMenu(final Tree requestTree, Menu menu)


    /**
     * Asks the user once whether to open the management screen when at least one open replication
     * request exists; with no stored requests it returns without any message.
     */
    public void checkOpenRequests() {
        ArrayList<RepoRequestManagement> Requests = RepoRequestManagement.get("","");
        if( Requests == null || Requests.size() == 0)
            return;

        for (RepoRequestManagement Request : Requests) {
            // Does it represent a replication request?
            if( isOpenRequest(Request) && isReplicationRequest(Request)) {

                MessageBox messageBox = new MessageBox(
                        Dashboard.getActiveShell(),
                        SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                String szMsg = currEnv.Lang.GetText(
                        "There is at least one request for replication not yet processed.",
                        new Object[] {});
                szMsg += "\n\n";
                szMsg += currEnv.Lang.GetText(
                        "Would you like to see the Request Management now?",
                        new Object[] {});
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(szMsg);
                int nRc = messageBox.open();
                if( nRc == SWT.YES) {
                    showRequestManagement();
                } // if
                // The loop stops at the first match whatever the answer, so at most one message
                // box appears however many requests are open.
                break;
            }
        } // for Requests
    }	// public void checkOpenRequests()

    /**
     * Turns stored response JSON into the text of the Actions box: up to three sections, imported
     * objects, created objects and the added description, separated by blank lines. As a side
     * effect it copies importProps.specifiedLogtream into propRequest under
     * import.settings.logstream, which fillProcessCombo later reads.
     */
    private String getActionsFromResponseData(String szResponseData,
            Properties propRequest,
            boolean bIsInProgressRequest ) {
        String szActions = "";

        JSONObject jin;
        String     szParseError = "";
        jin = null;
		try {
			// The parsed map is copied into a json-simple JSONObject, a HashMap, so the keys below
			// come in hash order; the sections are collected in separate buffers, which keeps the
			// output order fixed regardless.
			jin = new JSONObject((JSONObject) JSONValue.parseWithException(szResponseData));
		} catch (ParseException pe) {
            szParseError = "Response data not JSON compliant: \n"+pe.toString();
        }
        // A parse failure is returned as the text itself so it appears in the Actions box instead
        // of the list.
        if( !szParseError.isEmpty() ) {
            szActions += "Error evaluating response data!\n"+szParseError;
            return szActions;
        }

        if( jin != null) {
            Iterator<String> keys = jin.keySet().iterator();
            // Each buffer starts with its translated heading; comparing the final length with the
            // heading length later tells whether any line was added.
            String szObjectsImported = currEnv.Lang.GetText("Objects imported:",new Object[] {})+"\n";
            String szObjectsCreated = currEnv.Lang.GetText("Objects created:",new Object[] {})+"\n";
            String szDescriptionAdded = currEnv.Lang.GetText("Description added:",new Object[] {})+"\n";
            StringBuffer bufferObjectsImported = new StringBuffer(szObjectsImported);
            StringBuffer bufferObjectsCreated = new StringBuffer(szObjectsCreated);
            StringBuffer bufferDescriptionAdded = new StringBuffer(szDescriptionAdded);

            while (keys.hasNext()) {
                String szKey = keys.next();
                Object oValue = jin.get(szKey);
                // Impact entries are sorted by containsValue, which looks at every value of the
                // entry, so the type word counts wherever it occurs in the object.
                if( szKey.equalsIgnoreCase("impacts") ) {
                    JSONArray jaImpacts = (JSONArray) oValue;
                    for( int nContent = 0; nContent < jaImpacts.size(); ++nContent) {
                        JSONObject jObject = (JSONObject) jaImpacts.get(nContent);
                        if( jObject.containsValue("InputTable") ) {
                            bufferObjectsImported.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString()+"\n");
                        } else if( jObject.containsValue("OutputTable") ) {
                            // Output tables are listed in the imported section with an exported
                            // flag, for example OutputTable: G1.TARGET.TABLE (exported: yes);
                            // equals(true) compares with Boolean.TRUE, so only a JSON true counts,
                            // not the string true.
                            bufferObjectsImported.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString());
                            boolean bExported = jObject.containsKey("exported") && jObject.get("exported").equals(true);
                            String szExported = currEnv.Lang.GetText("exported",new Object[] {});
                            String szIsExported =
                                    bExported ? currEnv.Lang.GetText("Yes",new Object[] {})
                                              : currEnv.Lang.GetText("No",new Object[] {});
                            bufferObjectsImported.append(
                                    String.format(" (%s: %s)\n",szExported,szIsExported.toLowerCase()));
                        } else if( jObject.containsValue("OutputTarget")
                                || jObject.containsValue("ProcessDef")
                                || jObject.containsValue("Agent")) {
                            bufferObjectsCreated.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString()+"\n");
                        }
                    }
                } else if( szKey.equalsIgnoreCase("description") ) {
                    // The description is appended without a trailing newline, so it is the only
                    // section that may end without one.
                    bufferDescriptionAdded.append((String)oValue);
                } else if( szKey.equalsIgnoreCase("importProps") ) {
                    JSONObject joImportProperties = (JSONObject) oValue;
                    Iterator<String> keys2 = joImportProperties.keySet().iterator();

                    while (keys2.hasNext()) {
                        String szKey2 = keys2.next();
                        Object oValue2 = joImportProperties.get(szKey2);
                        // The key spelling specifiedLogtream matches what
                        // createJSONResultForImport writes into importProps, so the value written
                        // there is read back here.
                        if( szKey2.equalsIgnoreCase("specifiedLogtream")) {
                            propRequest.setProperty("import.settings.logstream", (String)oValue2);
                        }
                    } // while (keys2.hasNext())
                } // if

            }	// while (keys.hasNext())

            // A section is emitted only when a line was appended after its heading; a newline is
            // added before a later section because the earlier one already ends in a newline,
            // which yields one blank line between them.
            if( bufferObjectsImported.length() > szObjectsImported.length() ) {
                szActions += bufferObjectsImported.toString();
            }	// if
            if( bufferObjectsCreated.length() > szObjectsCreated.length() ) {
                if( szActions.length() > 0) szActions += "\n";
                szActions += bufferObjectsCreated.toString();
            }	// if
            // For in-progress requests the description section is left out;
            // createJSONResultForImport and createJSONResultForProcess write the status text into
            // description when they create a response.
            if( !bIsInProgressRequest &&
                    bufferDescriptionAdded.length() > szDescriptionAdded.length() ) {
                if( szActions.length() > 0) szActions += "\n";
                szActions += bufferDescriptionAdded.toString();
            }	// if

        } // if( jin != null)

        return szActions;
    }	// private String getActionsFromResponseData(String szResponseData,Properties propRequest)

    /**
     * Rebuilds the detail pane for an open or, with bIsInProgressRequest, an in-progress request:
     * rows of labels, a schema view button and the three action buttons. The propRequest built
     * here is captured by all listeners of the pane, which add keys such as ShowPages,
     * Import_Error, Created_Agents and Created_OutputTargets to it while the pane lives.
     */
    private void showOpenRequestContent(final Composite requestView,
            final Composite dialog,
            final RepoRequestManagement Request,
            final boolean bIsInProgressRequest) {
        // The import listener writes many Import_ keys into this Settings object, which is the
        // environment's shared settings rather than a copy for the pane.
        final Properties DashboardSettings = currEnv.Settings;
        // All previous children of the detail group are disposed before the new pane is built, so
        // no widget of the last selection stays behind.
        for (Control control : requestView.getChildren()) control.dispose();
        String szDisplayName = createDisplayNameForRequest(Request);
        if( bIsInProgressRequest)
            rightSide.MakeHeader(requestView, String.format("%s '%s'",
                    currEnv.Lang.GetText("Request in progress",new Object[] {}),
                    szDisplayName),
                    SWT.CENTER, 12, 1);
        else
            rightSide.MakeHeader(requestView, String.format("%s '%s'",
                    currEnv.Lang.GetText("Open request",new Object[] {}),
                    szDisplayName),
                    SWT.CENTER, 12, 1);
        rightSide.MakeLine(requestView, 1);
        final Composite content = rightSide.MakeGroup(requestView,0,"", new GridLayout(2,false));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        content.setLayoutData(data);

        // The content grid has two columns, so each label is followed by its value; MakeFiller
        // fills the second cell of heading-only rows and keeps later pairs aligned.
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Unique Id:",new Object[] {}));
        rightSide.MakeLabel(content,Request.m_szUniqueId);
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Received at:",new Object[] {}));
        rightSide.MakeLabel(content,Request.m_szEntryTimestamp);

        final Properties propRequest = createRequestProperties(Request);
        // Unparsable request data shows the parse error and the raw text, then returns before any
        // button is created, so such a request offers no actions in this pane.
        if( propRequest.containsKey("ParseError")) {
            String szParseError = propRequest.getProperty("ParseError");
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Invalid request data:",new Object[] {}));
            rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                    szParseError + "\n\n" + Request.m_szRequestData, "EDIT_PARSE_ERROR", 1, 500, 200);
            return;
        }
        if( propRequest.containsKey("action")) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Action:",new Object[] {}));
            rightSide.MakeLabel(content,propRequest.getProperty("action"));
        }
        if( propRequest.containsKey("description")) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Description:",new Object[] {}));
            Text editDescription = rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                    propRequest.getProperty("description"), "EDIT_DESCRIPTION", 1, 500, 40);
            data = new GridData(SWT.FILL, SWT.FILL, true, false);
            data.widthHint	= 500;
            data.heightHint = 40;
            editDescription.setLayoutData(data);
        }
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Source",new Object[] {}));
        rightSide.MakeFiller(content);
        // For VSAM the type line gains file type and record format, plus key position and length
        // for KSDS; with KSDS, record format F, position 0 and length 8 it reads VSAM (File type:
        // KSDS, Record format: F, Key (0, 8) ), without a key the bracket closes straight after
        // the record format.
        String szSourceType = propRequest.getProperty("source.metadata.type","n/a");
        if( szSourceType.equalsIgnoreCase("VSAM")) {
        	String szKey = "";
        	if( propRequest.getProperty("source.metadata.filetype","n/a").equalsIgnoreCase("KSDS")) {
        		szKey = String.format(", %s (%s, %s)",
        				currEnv.Lang.GetText("Key",new Object[] {}),
        				propRequest.getProperty("source.metadata.keyposition","n/a"),
        				propRequest.getProperty("source.metadata.keylength","n/a"));
        	}
        	String szAdd;
            szAdd = String.format(" (%s: %s, %s: %s%s%s",
                    currEnv.Lang.GetText("File type",new Object[] {}),
            		propRequest.getProperty("source.metadata.filetype","n/a"),
                    currEnv.Lang.GetText("Record format",new Object[] {}),
            		propRequest.getProperty("source.metadata.recordformat","n/a"),
            		szKey,
            		szKey.isEmpty() ? ")" : " )");
            szSourceType += szAdd;
        } else if( szSourceType.equalsIgnoreCase("more to come... ")) {
            szSourceType += " (more to come...)";
        } else {
            szSourceType += " "+currEnv.Lang.GetText("(type is not yet supported)",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szSourceType);
        // n/a is the default used to detect a missing property and is replaced by the translated
        // Not available only for display.
        String szSourceLocation = propRequest.getProperty("source.location","n/a");
        if( szSourceLocation.equals("n/a")) {
            szSourceLocation = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("FileLocation:",new Object[] {}));
        rightSide.MakeLabel(content,szSourceLocation);

        rightSide.MakeLabel(content,currEnv.Lang.GetText("Schema",new Object[] {}));
        rightSide.MakeFiller(content);
        String szSchemaType = propRequest.getProperty("source.schema.type","n/a");
        if( szSchemaType.equals("n/a")) {
        	szSchemaType = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szSchemaType);

        // A schema given inline through source.schema.body but without a location is shown as In
        // memory; with neither the label reads Not available.
        String szSchemaLocation = propRequest.getProperty("source.schema.location","n/a");
        if ( szSchemaLocation.equals("n/a") && propRequest.containsKey("source.schema.body")) {
        	szSchemaLocation = currEnv.Lang.GetText("In memory",new Object[] {});
        }
        if ( szSchemaLocation.equals("n/a")) {
        	szSchemaLocation = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("FileLocation:",new Object[] {}));
        // A three-column group holds the location label, a filler and the view button so they
        // share one cell of the content grid.
        Composite schemaLocation = rightSide.MakeGroup(content,4,"", new GridLayout(3,false));
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        schemaLocation.setLayoutData(data);
        // Stored in the field so enableButtons can later test whether the schema location reads
        // Not available.
        labelSchemaLocation = rightSide.MakeLabel(schemaLocation,szSchemaLocation,"LABEL_SCHEMA_LOCATION");
        rightSide.MakeFiller(schemaLocation);

        // The result is agent name, agent address, platform and file name; for a null or empty
        // location all four entries are the translated In memory text, which the view listener and
        // the enable check test for.
        final String[] szResult = getInfoFromLocation(propRequest.getProperty("source.schema.location"));

        Listener buttonViewListener = new Listener() {
                @Override
                public void handleEvent(Event event) {
                    // The view button acts only on MouseDown; other event types that reach the
                    // listener do nothing.
                    switch (event.type) {
                        case SWT.MouseDown:
                        	String szFileContent = "";
                            // An inline schema is shown from source.schema.body without a file
                            // name.
                            if( szResult[0].equalsIgnoreCase(currEnv.Lang.GetText("In memory",new Object[] {}))) {
                            	szFileContent = propRequest.getProperty("source.schema.body","");
                            	SimpleEditor.showData(null,szFileContent);
                            } else if( !szResult[0].isEmpty() && !szResult[1].isEmpty() && !szResult[2].isEmpty() ) {
                            	String szAgent = szResult[0];
                            	String szAgentPlatform = szResult[2];
                            	String szfileName = szResult[3];
                            	// The Local PC entry stands for the dashboard's own agent, so its
                            	// real name from currEnv.Agent is used for the fetch.
                            	if( szAgent.equals(currEnv.Lang.GetText("Local PC",new Object[] {}))) {
                            		szAgent = currEnv.Agent.AgentName;
                            	}
                            	szFileContent = currEnv.Agent.getFileFromAgent(szfileName, szAgent, szAgentPlatform);
                            	// A null result from getFileFromAgent opens no editor.
                            	if( szFileContent != null) {
                            		SimpleEditor.showData(szfileName,szFileContent);
                            	}
                            }
                            break;
                    } // switch (event.type)
                }	// public void handleEvent(Event event)
            };
        CLabel buttonView = rightSide.MakePush(schemaLocation, "", "view_16x16.png",
                buttonViewListener, "BUTTON_LOCATION_VIEW");

        // The enable condition is the inverse of what the click listener can act on: disabled when
        // the label reads Not available, or when the location is not in memory and agent name,
        // address or platform is empty.
        boolean bEnabled = true;
        if( labelSchemaLocation.getText().equalsIgnoreCase(currEnv.Lang.GetText("Not available",new Object[] {}))
            || (!szResult[0].equalsIgnoreCase(currEnv.Lang.GetText("In memory",new Object[] {}))
                && (szResult[0].isEmpty() || szResult[1].isEmpty() || szResult[2].isEmpty()))) {
            bEnabled = false;
        }
        // Both calls are made: setEnabled on the CLabel and enableControl, which also receives the
        // icon file name for the button.
        buttonView.setEnabled(bEnabled);
        rightSide.enableControl(schemaLocation, "BUTTON_LOCATION_VIEW", bEnabled, "view_16x16.png");

    	// The segment row is shown only for Cobol schemas that name a record; other schema types
    	// never show it.
    	if( szSchemaType.equalsIgnoreCase("Cobol") && propRequest.containsKey("source.metadata.recordname")) {
            String szSegment = propRequest.getProperty("source.metadata.recordname","n/a");
            rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Segment:",new Object[] {}));
            rightSide.MakeLabel(content,szSegment);
    	}

        rightSide.MakeLabel(content,currEnv.Lang.GetText("Target",new Object[] {}));
        rightSide.MakeFiller(content);
        // Target type and location fall back to the translated Not available text in the same way
        // as the schema fields above.
        String szTargetType = propRequest.getProperty("target.metadata.type","n/a");
        if( szTargetType.equalsIgnoreCase("n/a")) {
        	szTargetType = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szTargetType);
        String szTargetLocation = propRequest.getProperty("target.location","n/a");
        if( szTargetLocation.equalsIgnoreCase("n/a")) {
        	szTargetLocation = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Access:",new Object[] {}));
        rightSide.MakeLabel(content,szTargetLocation);

        // Two fillers make an empty row between the target block and the status block below.
        rightSide.MakeFiller(content);
        rightSide.MakeFiller(content);

        // Only in-progress requests show their status and the actions already performed; the
        // status is passed through Lang.GetText as a translation key.
        if( bIsInProgressRequest) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Status",new Object[] {}));
            rightSide.MakeLabel(content,currEnv.Lang.GetText(Request.m_szStatus,new Object[] {}));
            // Besides building the text, this call copies the stored log stream into propRequest,
            // so the CDC process dialog opened later from this pane can use it.
            String szActions = getActionsFromResponseData(Request.m_szResponseData,propRequest,bIsInProgressRequest);
            rightSide.MakeLabel(content, currEnv.Lang.GetText("Actions performed:",new Object[] {}));
            Text editActions = rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                    szActions, "EDIT_ACTIONS", 1, 500, 100);
            data = new GridData(SWT.FILL, SWT.FILL, true, false);
            data.widthHint	= 500;
            data.heightHint = 100;
            editActions.setLayoutData(data);
        }
        rightSide.MakeFiller(content);
        rightSide.MakeFiller(content);
        // CTRL click to show pages on import

        Listener importListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                enableButtons(false);
                // Holding Ctrl while clicking sets ShowPages to Y in the request properties handed
                // to Import.
                propRequest.setProperty("ShowPages",
                		((event.stateMask & SWT.CTRL) != 0) ? "Y" : "N");
                Import classImport = new Import();
                // ExportNow stays N during all the checks below, including the ImportPcFile step
                // that receives these properties, and is switched to Y only just before
                // classImport.start.
                classImport.m_ImportProps.setProperty("ExportNow", "N");
                classImport.m_ImportProps.setProperty("GroupId", currEnv.GroupId);

                // put is used instead of setProperty because the value is the Properties object
                // itself, not a string.
                classImport.m_ImportProps.put("RequestManagement_Properties",propRequest);

                if( DashboardSettings != null) {
                        DashboardSettings.setProperty("Import_ObjectsToCreate", "IOR");
                        // Only Cobol schemas are imported; createRequestProperties always sets
                        // source.schema.type, so the n/a value marks a missing type and gets its
                        // own message.
                        if( !propRequest.getProperty("source.schema.type").equalsIgnoreCase("Cobol")) {
                            String szMsg = currEnv.Lang.GetText(
                                		"The type of the schema to import is not yet supported.",
                            			new Object[] {});
                            if( propRequest.getProperty("source.schema.type").equalsIgnoreCase("n/a")) {
                            	szMsg = currEnv.Lang.GetText(
                                			"The type of the schema to import has not been specified.",
                                			new Object[] {});
                            }
                            MessageBox messageBox = new MessageBox(
                                    Dashboard.getActiveShell(),
                                    SWT.ICON_ERROR | SWT.OK);
                            // Import_Error is stored before the Import will not be performed line
                            // is appended, so the close dialog can insert just the reason.
                            propRequest.setProperty("Import_Error", szMsg);
                            szMsg += "\n\n";
                            szMsg += currEnv.Lang.GetText(
                        			"Import will not be performed.",
                        			new Object[] {});
                            messageBox.setText(Dashboard.ProductName);
                            messageBox.setMessage(szMsg);
                            messageBox.open();
                            enableButtons(true);
                            return;
                        } // if
                        DashboardSettings.setProperty("Import_ImportSource_LastSelection", "FILE");
                        classImport.m_ImportProps.setProperty("InputSourceType", "FILE");

                        // The placeholder survives only if recordname is present and holds it; a
                        // request without recordname is refused in the else branch below.
                        String szOutputObjectName = "<SEGMENT>";
                        if( propRequest.containsKey("source.metadata.recordname")) {
                            szOutputObjectName = propRequest.getProperty("source.metadata.recordname");
                        	DashboardSettings.setProperty("Import_Agent_File_Cobol_Segment", szOutputObjectName);
                            classImport.m_ImportProps.setProperty("Agent_File_Cobol_Segment", szOutputObjectName);
                            // The output object name gets a schema prefix, taken first from
                            // target.metadata.schema and else from target.schema.location; schema
                            // SALES and record CUSTREC give SALES.CUSTREC, and without either key
                            // the bare record name is used.
                            if( propRequest.containsKey("target.metadata.schema")) {
                            	szOutputObjectName = propRequest.getProperty("target.metadata.schema","schema")
                            	                   + "." + szOutputObjectName;
                            } else if( propRequest.containsKey("target.schema.location")) {
                            	szOutputObjectName = propRequest.getProperty("target.schema.location","schema")
                                    + "." + szOutputObjectName;
                            }
                        } else {
                            MessageBox messageBox = new MessageBox(
                                    Dashboard.getActiveShell(),
                                    SWT.ICON_ERROR | SWT.OK);
                            String szMsg = currEnv.Lang.GetText(
                        			"The segment to import has not been specified.",
                        			new Object[] {});
                            propRequest.setProperty("Import_Error", szMsg);
                            szMsg += "\n\n";
                            szMsg += currEnv.Lang.GetText(
                        			"Import will not be performed.",
                        			new Object[] {});
                            messageBox.setText(Dashboard.ProductName);
                            messageBox.setMessage(szMsg);
                            messageBox.open();
                            enableButtons(true);
                            return;
                        }
                        classImport.m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);

                        String szFileName = "";
                        String szAgentAddress = "";
                        String szAgentName = "";
                        String szPlatform = "";
                        String[] szResult = null;
                        // Repeats until an agent for the schema location exists: each pass reads
                        // the agents again, OK opens the new-agent dialog preset with the address
                        // and loops, Cancel ends the import. A null or empty location yields In
                        // memory as agent name, so the loop then ends at once.
                        while( szAgentName.isEmpty()) {
                        	szResult = getInfoFromLocation(propRequest.getProperty("source.schema.location"));
                        	szAgentName = szResult[0];
                        	szAgentAddress = szResult[1];
                        	szPlatform = szResult[2];
                        	szFileName = szResult[3];
                        	if( szAgentName.isEmpty() ) {
                                MessageBox messageBox = new MessageBox(
                                        Dashboard.getActiveShell(),
                                        SWT.ICON_INFORMATION
                                      | SWT.OK | SWT.CANCEL);
                                String szMsg = currEnv.Lang.GetText(
                            		"There is no agent in the repository using the address$NL$$NL$%s$NL$$NL$specified via the '%s' property of the request.",
                            		new Object[] { szAgentAddress, "schema.location" } );
                    			szMsg += "\n\n";
                    			szMsg += currEnv.Lang.GetText(
                            		"Please press 'OK' to define a new agent using the specified address or press 'Cancel' to stop the import process.",
                            		new Object[] {});
                    			// The translated text still carries $NL$ markers, which become
                    			// line breaks only after translation.
                    			szMsg = szMsg.replace("$NL$", "\n");

                    			messageBox.setText(Dashboard.ProductName);
                                messageBox.setMessage(szMsg);
                                int nRc = messageBox.open();
                                if( nRc == SWT.OK) {
                                	// The hidden Text widget carries the dialog's result back:
                                	// cancel means the dialog was cancelled, any other text is
                                	// taken as the name of the new agent.
                                	Text newAgent = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
                                	AgentItems AS = new AgentItems();
                                	AS.newAgentDialog(currEnv.mainRightSide,newAgent,true,szAgentAddress);
                                	newAgent.setVisible(false);
                                	if( newAgent.getText().equals("cancel")) {
                                		newAgent.dispose();
                                		enableButtons(true);
                                		return;
                                	}
                                	// Created agents are collected as a comma-separated list,
                                	// which createJSONResultForImport turns into Agent impacts of
                                	// the response.
                                	String szAgents = propRequest.getProperty("Created_Agents","");
                                	String szNewAgent = String.format("%s",newAgent.getText());
                                	if( szAgents.length() > 0) szAgents += ",";
                                	szAgents += szNewAgent;
                                	propRequest.setProperty("Created_Agents",szAgents);
                                    continue;
                                	// start again
                                } else if( nRc == SWT.CANCEL) {
                                    enableButtons(true);
                                    return;
                                } // if
                        	} // if
                        } // while
                        // The schema agent and file are kept in the settings and copied into the
                        // import properties further down, before the variables are reused for the
                        // source location.
                        DashboardSettings.setProperty("Import_Agent_File_Agent", szAgentName);
                        DashboardSettings.setProperty("Import_Agent_File_Filename", szFileName);

                        // The second loop resolves source.location the same way; afterwards
                        // szAgentName, szPlatform and szFileName describe the source data file,
                        // which the binding and CCSID steps below use.
                        szFileName = "";
                        szAgentAddress = "";
                        szAgentName = "";
                        while( szAgentName.isEmpty()) {
                        	szResult = getInfoFromLocation(propRequest.getProperty("source.location"));
                        	szAgentName = szResult[0];
                        	szAgentAddress = szResult[1];
                        	szPlatform = szResult[2];
                        	szFileName = szResult[3];
                        	if( szAgentName.isEmpty() ) {
                                MessageBox messageBox = new MessageBox(
                                        Dashboard.getActiveShell(),
                                        SWT.ICON_INFORMATION
                                      | SWT.OK | SWT.CANCEL);
                                String szMsg = currEnv.Lang.GetText(
                            		"There is no agent in the repository using the address$NL$$NL$%s$NL$$NL$specified via the '%s' property of the request.",
                            		new Object[] { szAgentAddress, "source.location" } );
                    			szMsg += "\n\n";
                    			szMsg += currEnv.Lang.GetText(
                            		"Please press 'OK' to define a new agent using the specified address or press 'Cancel' to stop the import process.",
                            		new Object[] {});
                    			szMsg = szMsg.replace("$NL$", "\n");

                    			messageBox.setText(Dashboard.ProductName);
                                messageBox.setMessage(szMsg);
                                int nRc = messageBox.open();
                                if( nRc == SWT.OK) {
                                	Text newAgent = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
                                	AgentItems AS = new AgentItems();
                                	AS.newAgentDialog(currEnv.mainRightSide,newAgent,true,szAgentAddress);
                                	newAgent.setVisible(false);
                                	if( newAgent.getText().equals("cancel")) {
                                		newAgent.dispose();
                                		enableButtons(true);
                                		return;
                                	}
                                	String szAgents = propRequest.getProperty("Created_Agents","");
                                	String szNewAgent = String.format("%s",newAgent.getText());
                                	if( szAgents.length() > 0) szAgents += ",";
                                	szAgents += szNewAgent;
                                	propRequest.setProperty("Created_Agents",szAgents);
                                    continue;
                                	// (re)start
                                } else if( nRc == SWT.CANCEL) {
                                    enableButtons(true);
                                    return;
                                } // if
                        	} // if
                        } // while
                        // The output target setting is cleared first, so a request without a
                        // target does not inherit the target chosen by an earlier import.
                        DashboardSettings.setProperty("Import_OutputObject_OutputTarget", "");
                        String szTargetType = propRequest.getProperty("target.metadata.type","");
                        String szTargetLocation = propRequest.getProperty("target.location","");
                        String szTargetAddress = "";
                        String szTargetIpAddress = "";
                        String szTargetPort = "";
                        String szTargetDatabase = "";
                        String szTargetName = "";
                        // Target matching runs only when both type and location are given;
                        // otherwise the import proceeds without an output target.
                        if( !szTargetType.isEmpty() && !szTargetLocation.isEmpty()) {
                            DashboardSettings.setProperty("Import_StandardCcsid_Output_SBCS", "1252");
                            classImport.m_ImportProps.setProperty("StandardCcsid_Output_SBCS", "1252");

                            int nPos;
                            nPos = szTargetLocation.lastIndexOf("/");
                            if( nPos != -1 && szTargetLocation.startsWith("jdbc")) {
                                szTargetDatabase = szTargetLocation.substring(nPos+1);
                                szTargetLocation = szTargetLocation.substring(0,nPos);
                            }
                            nPos = szTargetLocation.lastIndexOf(":");
                            if( nPos != -1) {
                                szTargetPort = szTargetLocation.substring(nPos+1);
                                szTargetLocation = szTargetLocation.substring(0,nPos);
							}
                            nPos = szTargetLocation.lastIndexOf("/");
                            if( nPos != -1) {
                                szTargetAddress = szTargetLocation.substring(nPos+1);
                            	// A resolved address of n/a is turned into an empty string before
                            	// being compared with each target's resolved host.
                            	szTargetIpAddress = AgentCommunication.getHostAddress(szTargetAddress);
                            	if( szTargetIpAddress.equals("n/a")) szTargetIpAddress = "";
							}
                        	// Reads the group's output targets on each pass and takes the first
                        	// whose host, by name or resolved address, port and database match; OK
                        	// in the prompt below defines a new target and the loop looks again.
                        	while( szTargetName.isEmpty() ) {
                                ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.get(currEnv.GroupId,"","");
                                if( Targets != null && Targets.size() > 0) {
                                    for( RepoOutputTarget target : Targets) {
                                        // The request type is mapped to the stored target type:
                                        // postgresql to POSTGRESQL, sql server to MSSQL, oracle to
                                        // ORACLE and kafka to BIGDATA; all comparisons ignore
                                        // case.
                                        if( szTargetType.equalsIgnoreCase("postgresql")
                                                && target.m_szTargetType.equalsIgnoreCase("POSTGRESQL")) {
                                            String szConnectionString = target.m_szConnectionString;
                                            // PostgreSQL targets store host, port and dbname as
                                            // name=value pairs separated by semicolons, read with
                                            // getValueParm.
                                            String szHost = AgentCommunication.getValueParm(szConnectionString, "host", ";");
                                            String szPort = AgentCommunication.getValueParm(szConnectionString, "port", ";");
                                            String szDbName = AgentCommunication.getValueParm(szConnectionString, "dbname", ";");
                                            String szHostAddress = AgentCommunication.getHostAddress(szHost);
                                            if( (szHost.equalsIgnoreCase(szTargetAddress) || szHostAddress.equalsIgnoreCase(szTargetIpAddress))
                                                    && szPort.equalsIgnoreCase(szTargetPort)
                                                    && szDbName.equalsIgnoreCase(szTargetDatabase)) {
                                                szTargetName = target.m_szOutputTargetName;
                                                break;
                                            }
                                        } else if( (szTargetType.equalsIgnoreCase("sql server")
                                                && target.m_szTargetType.equalsIgnoreCase("MSSQL"))) {
                                            String szConnectionString = target.m_szConnectionString;
                                            // SQL Server keeps the port after a comma in SERVER,
                                            // so dbhost,1444 gives server dbhost and port 1444;
                                            // without a comma the port is taken as 1433.
                                            String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
                                            String szPort = "1433";
                                            nPos = szServer.lastIndexOf(",");
                                            if( nPos != -1) {
                                                szPort = szServer.substring(nPos+1).trim();
                                                szServer = szServer.substring(0,nPos).trim();
                                            }
                                            String szDbName = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
                                            String szServerAddress = AgentCommunication.getHostAddress(szServer);
                                            if( (szServer.equalsIgnoreCase(szTargetAddress) || szServerAddress.equalsIgnoreCase(szTargetIpAddress))
                                                    && szPort.equalsIgnoreCase(szTargetPort)
                                                    && szDbName.equalsIgnoreCase(szTargetDatabase)) {
                                                szTargetName = target.m_szOutputTargetName;
                                                break;
                                            }
                                        } else if( (szTargetType.equalsIgnoreCase("oracle")
                                                && target.m_szTargetType.equalsIgnoreCase("ORACLE"))) {
                                            String szConnectionString = target.m_szConnectionString;
                                            // An Oracle DSN such as //dbhost:1522/ORCL is cut into
                                            // database ORCL, port 1522 and server dbhost; without
                                            // a port 1521 is used, without a slash the database
                                            // stays n/a.
                                            String szServer = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
                                            String szDbName = "n/a";
                                            nPos = szServer.lastIndexOf("/");
                                            if( nPos != -1) {
                                            	szDbName = szServer.substring(nPos+1);
                                                szServer = szServer.substring(0,nPos).trim();
                                            }
                                            String szPort = "1521";
                                            nPos = szServer.lastIndexOf(":");
                                            if( nPos != -1) {
                                                szPort = szServer.substring(nPos+1).trim();
                                                szServer = szServer.substring(0,nPos).trim();
                                            }
                                            if( szServer.startsWith("//")) {
                                                szServer = szServer.substring(2).trim();
                                            }
                                            String szServerAddress = AgentCommunication.getHostAddress(szServer);
                                            if( (szServer.equalsIgnoreCase(szTargetAddress) || szServerAddress.equalsIgnoreCase(szTargetIpAddress))
                                                    && szPort.equalsIgnoreCase(szTargetPort)
                                                    && szDbName.equalsIgnoreCase(szTargetDatabase)) {
                                                szTargetName = target.m_szOutputTargetName;
                                                break;
                                            }
                                        } else if( (szTargetType.equalsIgnoreCase("kafka")
                                                && target.m_szTargetType.equalsIgnoreCase("BIGDATA"))) {
                                            String szConnectionString = target.m_szConnectionString;
                                            // Kafka targets match on broker host and port plus
                                            // LAYER KAFKA and PROTOCOL JSON; no database is
                                            // compared, and a broker without a port uses the
                                            // request's port, so only host, layer and protocol
                                            // decide then.
                                            String szBroker = AgentCommunication.getValueParm(szConnectionString, "BROKERS", ";");
                                            String szPort = szTargetPort;
                                            nPos = szBroker.lastIndexOf(":");
                                            if( nPos != -1) {
                                            	szPort = szBroker.substring(nPos+1).trim();
                                            	szBroker = szBroker.substring(0,nPos).trim();
                                            }
                                            String szLayer = AgentCommunication.getValueParm(szConnectionString, "LAYER", ";");
                                            String szProtocol = AgentCommunication.getValueParm(szConnectionString, "PROTOCOL", ";");
                                            String szServerAddress = AgentCommunication.getHostAddress(szBroker);
                                            if( (szBroker.equalsIgnoreCase(szTargetAddress) || szServerAddress.equalsIgnoreCase(szTargetIpAddress))
                                                    && szPort.equalsIgnoreCase(szTargetPort)
                                                    && szLayer.equalsIgnoreCase("KAFKA")
                                                    && szProtocol.equalsIgnoreCase("JSON")) {
                                                szTargetName = target.m_szOutputTargetName;
                                                break;
                                            }
                                        }
                                    } // for target
                                } // if
                            	// The prompt offers to define a target with a preset connection
                            	// string written in the same syntax the matching above reads, for
                            	// example host=dbhost;port=5432;dbname=sales, so the next pass can
                            	// find it.
                            	if( szTargetName.isEmpty()) {
                                    MessageBox messageBox = new MessageBox(
                                            Dashboard.getActiveShell(),
                                            SWT.ICON_INFORMATION
                                          | SWT.OK | SWT.CANCEL);
                                    String szMsg = currEnv.Lang.GetText(
                                		"There is no output target in the repository using the location$NL$$NL$%s:%s/%s$NL$$NL$specified via the 'target.location' property of the request.",
                                		new Object[] { szTargetAddress, szTargetPort, szTargetDatabase } );
                        			szMsg += "\n\n";
                        			szMsg += currEnv.Lang.GetText(
                                		"Please press 'OK' to define a new output target using the specified target location or press 'Cancel' to stop the import process.",
                                		new Object[] {});
                        			szMsg = szMsg.replace("$NL$", "\n");

                        			messageBox.setText(Dashboard.ProductName);
                                    messageBox.setMessage(szMsg);
                                    int nRc = messageBox.open();
                                    if( nRc == SWT.OK) {
                                    	Text newTarget = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
                                    	// Only the four known target types open a creation dialog,
                                    	// each with its own preset string and type letter.
                                    	if( szTargetType.equalsIgnoreCase("postgresql")) {
                                    	    String szPreferredConnectionString =
                                    	    		String.format("host=%s;port=%s;dbname=%s",
                                    	    					szTargetAddress,szTargetPort,szTargetDatabase);
                                    	    new OutputTargetItems().newOutputTargetDialog(newTarget, true, "", szPreferredConnectionString, "P");
                                    	} else if( szTargetType.equalsIgnoreCase("sql server")) {
                                    	    String szPreferredConnectionString =
                                    	    		String.format("SERVER=%s%s;DATABASE=%s",
                                    	    					szTargetAddress,(!szTargetPort.isEmpty())?","+szTargetPort:"",szTargetDatabase);
                                    	    new OutputTargetItems().newOutputTargetDialog(newTarget, true, "", szPreferredConnectionString, "M");
                                    	} else if( szTargetType.equalsIgnoreCase("oracle")) {
                                    	    String szPreferredConnectionString =
                                    	    		String.format("DSN=//%s%s/%s",
                                    	    					szTargetAddress,(!szTargetPort.isEmpty())?":"+szTargetPort:"",szTargetDatabase);
                                    	    new OutputTargetItems().newOutputTargetDialog(newTarget, true, "", szPreferredConnectionString, "O");
                                    	} else if( szTargetType.equalsIgnoreCase("kafka")) {
                                    	    String szPreferredConnectionString =
                                    	    		String.format("Layer=Kafka;Protocol=JSON;Brokers=%s%s;Topic=<table>",
                                    	    					szTargetAddress,(!szTargetPort.isEmpty())?":"+szTargetPort:"");
                                    	    new OutputTargetItems().newOutputTargetDialog(newTarget, true, "", szPreferredConnectionString, "J");
                                    	}
                                    	if( newTarget.getText().equals("cancel")) {
                                    		newTarget.dispose();
                                    		enableButtons(true);
                                    		return;
                                    	}
                                    	String szOutputTargets = propRequest.getProperty("Created_OutputTargets","");
                                    	// Entries have the form group.name ("type"), for example
                                    	// G1.PGTARGET ("postgresql"); closeRequest later cuts ids
                                    	// at the first space and bracket, leaving G1.PGTARGET in
                                    	// the final response.
                                    	String szNewOutputTarget = String.format("%s.%s (%s)",
                                    			currEnv.GroupId,
                                    			newTarget.getText(),
                                    			"\""+szTargetType+"\"");
                                    	if( szOutputTargets.length() > 0) szOutputTargets += ",";
                                    	szOutputTargets += szNewOutputTarget;
                                    	propRequest.setProperty("Created_OutputTargets",szOutputTargets);
                                        continue;
                                    	// start again
                                    } else if( nRc == SWT.CANCEL) {
                                        enableButtons(true);
                                        return;
                                    } // if
                            	} // if( szTargetName.isEmpty()) {
                        	} // while( szTargetName.isEmpty() ) {
                            DashboardSettings.setProperty("Import_OutputObject_OutputTarget", szTargetName);
                        } // if( !szTargetType.isEmpty() && !szTargetLocation.isEmpty()) {

                        // These are the schema agent and file saved after the first location loop,
                        // not the source values now held in the local variables.
                        classImport.m_ImportProps.setProperty("Agent_File_Agent",
                                    DashboardSettings.getProperty("Import_Agent_File_Agent",""));
                        classImport.m_ImportProps.setProperty("Agent_File_Filename",
                                    DashboardSettings.getProperty("Import_Agent_File_Filename",""));

                        // ImportPcFile inspects the schema file; -2 means it could not be read and
                        // 1 means a Cobol copybook, and any value other than 1 stops the import.
                        ImportPcFile IPCF = new ImportPcFile(classImport.m_ImportProps);
                        int nPcFileType = IPCF.getTypeOfPcFile();
                        // -2: file could not be read, 1: Cobol copybook
                        if( nPcFileType == -2
                        || (nPcFileType != 1) ) {
                            MessageBox messageBox = new MessageBox(
                                    Dashboard.getActiveShell(),
                                    SWT.ICON_ERROR | SWT.OK);
                            String szMsg = currEnv.Lang.GetText(
                                		"The schema file$NL$$NL$'%s'$NL$$NL$can not be read.",
                                		new Object[] { DashboardSettings.getProperty("Import_Agent_File_Filename",""), });
                            if( nPcFileType != -2) {
                                szMsg = currEnv.Lang.GetText(
                                "The schema file$NL$$NL$'%s'$NL$$NL$is not a Cobol copybook.",
                                new Object[] { DashboardSettings.getProperty("Import_Agent_File_Filename",""), });
                            }
                            // The stored error replaces each double $NL$ by a blank so it reads as
                            // one line, while the message box gets real line breaks.
                            propRequest.setProperty("Import_Error", szMsg.replace("$NL$$NL$", " "));
                            szMsg += "\n\n";
                            szMsg += currEnv.Lang.GetText(
                        			"Import will not be performed.",
                        			new Object[] {});
                            szMsg = szMsg.replace("$NL$", "\n");
                            messageBox.setText(Dashboard.ProductName);
                            messageBox.setMessage(szMsg);
                            messageBox.open();
                            enableButtons(true);
                            return;
                        }
                        classImport.m_ImportProps.setProperty("Agent_File_Filetype", "Cobol");

                        // A named segment must appear in the Agent_File_Cobol_Segments array of
                        // the import properties, compared ignoring case; the <SEGMENT> placeholder
                        // and an empty name skip this check.
                        String szSegment = classImport.m_ImportProps.getProperty("Agent_File_Cobol_Segment", "");
                        // the placeholder '<SEGMENT>' is not checked against the schema
                        if( !szSegment.isEmpty()
                        && !(szSegment.equalsIgnoreCase("<SEGMENT>"))) {
		                	String[] szSegments = (String[]) classImport.m_ImportProps.get("Agent_File_Cobol_Segments");
		                	boolean bSegmentFound = false;
		                	for( int i=0; i < szSegments.length; ++i) {
		                		if( szSegments[i].equalsIgnoreCase(szSegment)) {
		                			bSegmentFound = true;
		                			break;
		                		} // if
		                	} // for i
		                	// the segment is not contained within the (Cobol) schema
		                	if( !bSegmentFound) {
	                            MessageBox messageBox = new MessageBox(
	                                    Dashboard.getActiveShell(),
	                                    SWT.ICON_ERROR | SWT.OK);
	                            String szMsg = currEnv.Lang.GetText(
                                		"The segment$NL$$NL$'%s'$NL$$NL$can not be found in the schema file$NL$$NL$'%s'.",
                                		new Object[] { szSegment, DashboardSettings.getProperty("Import_Agent_File_Filename") });
	                            propRequest.setProperty("Import_Error", szMsg.replace("$NL$$NL$", " "));
	                            szMsg += "\n\n";
	                            szMsg += currEnv.Lang.GetText(
	                        			"Import will not be performed.",
	                        			new Object[] {});
		                		szMsg = szMsg.replace("$NL$", "\n");
		                		messageBox.setText(Dashboard.ProductName);
	                            messageBox.setMessage(szMsg);
	                            messageBox.open();
		                		enableButtons(true);
		                		return;
		                	}
		                }

                        // The import is bound to the agent of the source data file resolved by the
                        // second location loop.
                        DashboardSettings.setProperty("Import_Bindto_Agent",szAgentName);
                        classImport.m_ImportProps.setProperty("Bindto_Agent", szAgentName);
                        String szType = propRequest.getProperty("source.metadata.type");
                        // On z/OS the source type is bound, and VSAM sources are checked on the
                        // agent first: an info string starting with a blank means the file was not
                        // found, N means it is not VSAM, and an empty string skips the check.
                        if( szPlatform.equalsIgnoreCase("z/OS") ) {
                    		DashboardSettings.setProperty("Import_Bindto_Zos",
                    				propRequest.getProperty("source.metadata.type"));

	                        // the import agent and property fields for source file etc. have been set
	                        // so it can now be checked, whether it is a VSAM-File or not!
	                        if( szType.equalsIgnoreCase("VSAM")) {
	                            String    szFileInfo = currEnv.Agent.getVSAMClusterFileInfoFromAgent(szAgentName,szFileName);
                                // check existence or VSAM validity of file
                                if( szFileInfo.length() > 0) {
	                                String szMsg = "";
	                                if( szFileInfo.charAt(0) == ' ') {
	                                    szMsg =
	                                    	currEnv.Lang.GetText("The specified file '%s' can not be found.",
	                                    			new Object[] { szFileName });
	                                    propRequest.setProperty("Import_Error",szMsg);
	                                } else if( szFileInfo.charAt(0) == 'N') {
	                                    szMsg =
	                                    	currEnv.Lang.GetText("The specified file '%s' is not a VSAM file.",
	                                    			new Object[] { szFileName });
	                                    propRequest.setProperty("Import_Error",szMsg);
	                                }
	                                if( !szMsg.isEmpty()) {
	                                	szMsg += "\n\n"+currEnv.Lang.GetText("Import will not be performed.",new Object[] {});
	                                	MessageBox messageBox = new MessageBox(
	                                            Dashboard.getActiveShell(),
	                                            SWT.ICON_ERROR | SWT.OK);
	                                    messageBox.setMessage(szMsg);
	                                	messageBox.setText(Dashboard.ProductName);
	                                	messageBox.open();
	                                	enableButtons(true);
	                                	return;
	                                }
	                            }	// if( szFileInfo.length() > 0)

	                    		// Catalog access is bypassed by default; it is not when the file
	                    		// type is missing or not KSDS, ESDS or RRDS, or when a KSDS lacks
	                    		// key position or length.
	                    		String szBypassCatalogAccess = "Y";		// normal case
	                    		String szFileType = propRequest.getProperty("source.metadata.filetype","");
	                    		String szKeyPosition = propRequest.getProperty("source.metadata.keyposition","");
	                    		String szKeyLength = propRequest.getProperty("source.metadata.keylength","");
	                    		String szBCAInfo = "";

	                    		if( szFileType.length() == 0
	                    		    || !(szFileType.equalsIgnoreCase("KSDS")
	                    		       || szFileType.equalsIgnoreCase("ESDS")
	                    		       || szFileType.equalsIgnoreCase("RRDS"))) {
	                    			szBypassCatalogAccess = "N";
	                    		} else {
	                                if( szFileType.equalsIgnoreCase("KSDS")
	                                && (szKeyPosition.length() == 0
	                                  ||szKeyLength.length() == 0)) {
	                                	szBypassCatalogAccess = "N";
	                                }
		                    		// BCAInfo lists file type, key position and key length: KSDS
		                    		// with position 4 and length 8 gives KSDS,4,8, a length
		                    		// without position gives KSDS,0,8, ESDS alone gives ESDS, and
		                    		// an unknown type leaves it empty.
		                    		szBCAInfo = szFileType;
	                                if( !szKeyPosition.isEmpty()) {
	                                	szBCAInfo += ","+szKeyPosition;
	                                }
	                                if( !szKeyLength.isEmpty()) {
	                                	if( szKeyPosition.isEmpty()) szBCAInfo += ",0";
	                                	szBCAInfo += ","+szKeyLength;
	                                }
	                    		}	// if()

	                    		DashboardSettings.setProperty("Import_Bindto_Zos_Vsam_CompleteName", "N");
	                    		DashboardSettings.setProperty("Import_Bindto_Zos_Vsam_BypassCatalogAccess", szBypassCatalogAccess);
	                    		DashboardSettings.setProperty("Import_Bindto_Zos_Vsam_Flq", szFileName);
	                    		DashboardSettings.setProperty("Import_Bindto_Zos_Vsam_BCAInfo", szBCAInfo);
	                            classImport.m_ImportProps.setProperty("Bindto_Zos_Vsam_Filename", szFileName);
	                            classImport.m_ImportProps.setProperty("Bindto_Zos_Vsam_BCAInfo", szBCAInfo);
	                        }	// if( szType.equalsIgnoreCase("VSAM"))
                        }	// if( szPlatform.equalsIgnoreCase("z/OS"))
                        else
                        if( szPlatform.equalsIgnoreCase("z/VSE") ) {
                    		DashboardSettings.setProperty("Import_Bindto_Vse",
                    				propRequest.getProperty("source.metadata.type"));
                        }	// if( szPlatform.equalsIgnoreCase("z/VSE"))
                        else
	                    {
                    		DashboardSettings.setProperty("Import_Bindto_PCFile",szFileName);
	                    }
                        // now set the standard CCSID be used for import/export operations
                        // when not set within a file imported, set it from the agent installation
                        String szCcsid = propRequest.getProperty("source.metadata.ccsid","0");
                        if( szCcsid.equals("0") && szAgentName != null && !szAgentName.isEmpty()) {
                        	if( szAgentName.equals(currEnv.Lang.GetText("Local PC",new Object[] {}))) {
                        		szCcsid = "1252";
                        	} else {
	                            Properties AgentInfo = currEnv.Agent.getAgentInfo(szAgentName);
	                            szCcsid = (AgentInfo != null) ? AgentInfo.getProperty("CCSID","0") : "0";
                        	}
                            // Leading zeros are stripped but one digit is kept, so 00500 becomes
                            // 500 and 000 becomes 0; this only applies to values taken from the
                            // agent.
                            while( (szCcsid.length() > 1)
                            && (szCcsid.startsWith("0"))) {
                                szCcsid = szCcsid.substring(1);
                            } // while
                        } // if
                        classImport.m_ImportProps.setProperty("StandardCcsid_Input_SBCS", szCcsid);
                } // if( DashboardSettings != null)

                classImport.m_ImportProps.setProperty("ExportNow", "Y");
                // Errors from an earlier attempt are removed so only this run's results are
                // recorded below; refusals above return before this point and keep their
                // Import_Error only in propRequest.
                propRequest.remove("Import_Error");
                propRequest.remove("Export_Error");
                ImportResultStruct IRS = classImport.start();
                // A null result or a non-zero return code changes neither status nor response; on
                // success the request is saved as In Progress with the merged JSON response.
                if( IRS != null) {
                    if( IRS.m_nRc == 0) {
                        Request.m_szStatus = "In Progress";
                        String szResult = createJSONResultForImport(IRS,Request,propRequest);
                        Request.m_szResponseData = szResult;
                        // The in-memory Request already carries the new status and response when
                        // change is called and keeps them even when change reports a non-zero
                        // code.
                        RepoChangeReturnStruct RCRS = RepoRequestManagement.change(Request,Request,false,false);
                        if( RCRS.m_nRc == 0) {
                            // An in-progress pane only refreshes its Actions box; an open request
                            // is moved to the In Progress branch, which rebuilds the pane through
                            // the delayed selection event.
                            if( bIsInProgressRequest) {
                            	String szActions = getActionsFromResponseData(Request.m_szResponseData,propRequest,bIsInProgressRequest);
                            	Text editActions =
                            			(Text)rightSide.getControl(content, "EDIT_ACTIONS");
                                if( editActions != null && !editActions.isDisposed()) {
                                	editActions.setText(szActions);
                                }
                            } else
                                moveRequestInTree(Request,dialog,"Open","In Progress");
                        }
                    }	// if( IRS.m_nRc == 0)
                }	// if( IRS != null)

                // Errors are kept per request id in propsErrors so createRequestProperties can
                // bring them back when the pane is rebuilt.
                if( propRequest.containsKey("Import_Error")) {
                    propsErrors.put(propRequest.getProperty("id")+"_Import_Error",
                                    propRequest.getProperty("Import_Error"));
                }
                if( propRequest.containsKey("Export_Error")) {
	                propsErrors.put(propRequest.getProperty("id")+"_Export_Error",
	                                propRequest.getProperty("Export_Error"));
	            }

                enableButtons(true);
            }	// public void handleEvent(Event event)
        };	// Listener importListener

        Listener closeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // The buttons are disabled while the close dialog is being built and re-enabled
                // after showCloseDialog returns.
                enableButtons(false);
                showCloseDialog(Request,dialog,propRequest);
                enableButtons(true);
            }
        };
        // On MouseDown a popup menu with Create bulk process and Create CDC process is built on
        // the button and shown; a new Menu replaces the previous one on each click.
        Listener createProcessListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                enableButtons(false);
                switch( event.type) {
                case SWT.MouseDown: {
                    // ensure a menu is created for opening it below the button...
                    CLabel label = (CLabel) event.widget;
                    Menu menuLabel = new Menu(label);
                    label.setMenu(menuLabel);

                    Listener contextBulkCdcListener = new Listener( ) {
                    	@Override
                    	public void handleEvent(org.eclipse.swt.widgets.Event e) {
            				MenuItem mItem = (MenuItem) e.widget;
                    		if( mItem != null) {
                                String szData = (String) mItem.getData();
                                RepoProcessDef NewProcessDef = null;
                                if( szData.equals("BULK_PROCESS")) {
                                    String SourceType = propRequest.getProperty("source.metadata.type","");
                                    String SourceName = propRequest.getProperty("source.location","");
                                    if( SourceName.toLowerCase().startsWith("file://") ) {
                                    	SourceName = SourceName.substring(7);
                                    }
								    int nPos = SourceName.lastIndexOf("/");
								    if( nPos != -1) {
								    	SourceName = SourceName.substring(nPos+1);
								    }
                                    String suggestedName = "Bulk "+SourceType;
                                    // The switch compares the source type case-sensitively; any
                                    // other type, including an empty one, is called a table.
                                    switch (SourceType) {
                                        case "FILE": suggestedName += " file "; break;
                                        case "VSAM": suggestedName += " file "; break;
                                        case "DLI": suggestedName += " segment "; break;
                                        case "ADABAS": suggestedName += " file "; break;
                                        case "IDMS": suggestedName += " record "; break;
                                        default: suggestedName += " table "; break;
                                    }
                                    suggestedName += SourceName.replace(".", " ");
                                    String AgentName = null;
                                    // The agent comes from the first input table with this group,
                                    // type and name valid now; without such a table null is passed
                                    // to the process dialog.
                                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(
                                            currEnv.GroupId, SourceType, SourceName,
                                            TimeStamp.getNowUTC(),"");
                                    if( InputTables != null && InputTables.size() > 0) {
                                        AgentName = InputTables.get(0).m_szAgentName;
                                    }
                                    ProcessDefItems PDI = new ProcessDefItems();
                                    NewProcessDef = PDI.addNewProcessDefinition(suggestedName,
                                            AgentName, "BULK_TRANSFER", SourceType, SourceName);
                                } else if( szData.equals("CDC_PROCESS")) {
                                    // The empty definition is filled by the OK listener of the CDC
                                    // dialog, which copies the chosen process into it.
                                    NewProcessDef = new RepoProcessDef();
                                    showCreateCdcProcessDialog(Request,propRequest,NewProcessDef);
                                }
                                // An empty process name is taken as a cancelled dialog, and then
                                // nothing is saved.
                                if( NewProcessDef != null
                                    && NewProcessDef.m_szProcessName.length() > 0) { // only if not cancelled
                                    Request.m_szStatus = "In Progress";
                                    // The response is built and saved the same way as after an
                                    // import, adding a ProcessDef impact.
                                    String szResult = createJSONResultForProcess(Request,propRequest,NewProcessDef);
                                    Request.m_szResponseData = szResult;
                                    RepoChangeReturnStruct RCRS = RepoRequestManagement.change(Request,Request,false,false);
                                    if( RCRS.m_nRc == 0) {
                                        if( bIsInProgressRequest) {
                                        	String szActions = getActionsFromResponseData(Request.m_szResponseData,propRequest,bIsInProgressRequest);
                                        	Text editActions =
                                        			(Text)rightSide.getControl(content, "EDIT_ACTIONS");
                                            if( editActions != null && !editActions.isDisposed()) {
                                            	editActions.setText(szActions);
                                            }
                                        } else
                                            moveRequestInTree(Request,dialog,"Open","In Progress");
                                    }	// if( RCRS.m_nRc == 0)
                                }
                            } // if( mItem != null)

                    	}	// public void handleEvent(Event e)
                    };	// contextBulkCdcListener

                    MenuItem miBulkProcess = new MenuItem(menuLabel, SWT.NONE);
                    miBulkProcess.setText(currEnv.Lang.GetText("Create bulk process...",
                        new Object[] {}));
                    miBulkProcess.setData("BULK_PROCESS");
                    miBulkProcess.addListener(SWT.Selection, contextBulkCdcListener);

                    MenuItem miCdcProcess = new MenuItem(menuLabel, SWT.NONE);
                    miCdcProcess.setText(currEnv.Lang.GetText("Create CDC process...",
                        new Object[] {}));
                    miCdcProcess.setData("CDC_PROCESS");
                    miCdcProcess.addListener(SWT.Selection, contextBulkCdcListener);

                    menuLabel.setVisible(true);

                    } break;
                } // switch( event.type)
                // The buttons are enabled again right after the menu is shown, before the user
                // picks an entry.
                enableButtons(true);
            }	// public void handleEvent(Event event)
        };	// Listener createProcessListener

        // The nine-column row places two fillers before each of the three buttons and one between
        // the last two pairs to space them out.
        Composite buttons = rightSide.MakeGroup(requestView,4,"", new GridLayout(9,false));
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        buttons.setLayoutData(data);
        rightSide.MakeFiller(buttons);
        rightSide.MakeFiller(buttons);
        buttonImport = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Start import",new Object[] {}), importListener, "IMPORT");
        rightSide.MakeFiller(buttons);
        rightSide.MakeFiller(buttons);
        buttonProcess = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Create process",new Object[] {}), createProcessListener, "PROCESS");
        rightSide.MakeFiller(buttons);
        rightSide.MakeFiller(buttons);
        buttonClose = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Close request",new Object[] {}), closeListener, "CLOSEREQUEST");

        // Applies the enable rule once the pane is built, which keeps Start import disabled when
        // no schema location is known.
        enableButtons(true);
    }	// private showOpenRequestContent(Composite requestView,Composite dialog,RepoRequestManagement Request)

    /**
     * Enables or disables the three action buttons together, keeping Start import off while the
     * schema label reads Not available; it does nothing before any pane has set
     * labelSchemaLocation or after that label is disposed.
     */
    private void enableButtons(boolean bEnable) {
    	if( labelSchemaLocation != null && !labelSchemaLocation.isDisposed()) {
            boolean bEnableImport = bEnable;
            if( labelSchemaLocation.getText().equals(currEnv.Lang.GetText("Not available",new Object[] {}))) {
            	bEnableImport = false;
            }
            rightSide.enableControl(buttonImport,bEnableImport);
            rightSide.enableControl(buttonProcess,bEnable);
            rightSide.enableControl(buttonClose, bEnable);
    	}
    }	// private void enableButtons(boolean bEnable)

    private String[] getInfoFromLocation(String szLocation) {
    	String[] szResult = new String[4];
    	String szAgentName = "";
    	String szFileName = "";
    	String szAgentAddress = "";
    	String szAgentIpAddress = "";
    	String szPlatform = "";

        // A null or empty location fills all four entries with the translated In memory text;
        // callers compare the first entry with that text to detect it.
        if( szLocation==null || szLocation.isEmpty()) {
        	szResult[0] = currEnv.Lang.GetText("In memory",new Object[] {});
        	szResult[1] = currEnv.Lang.GetText("In memory",new Object[] {});
        	szResult[2] = currEnv.Lang.GetText("In memory",new Object[] {});
        	szResult[3] = currEnv.Lang.GetText("In memory",new Object[] {});
        	return szResult;
        }

        int nPos;
        if( szLocation.toLowerCase().startsWith("file://") ) {
        	szLocation = szLocation.substring(7);
        }
        nPos = szLocation.lastIndexOf("/");
        if( nPos != -1) {
        	szAgentAddress = szLocation.substring(0, nPos);
        	szFileName = szLocation.substring(nPos+1);
        	// The location's address is resolved once; every agent then needs its own lookup
        	// below, so the cost grows with the number of agents in the group.
        	szAgentIpAddress = AgentCommunication.getHostAddress(szAgentAddress);
        }
        ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId,"","");
        if( Agents != null && Agents.size() > 0) {
            for( RepoAgent Agent : Agents) {
                String szIPAddress = Agent.m_szIPAddress;
				// The agent's stored address may carry a port after the last colon, which is cut
				// off first, so agenthost:2222 compares as agenthost.
				nPos = szIPAddress.lastIndexOf(":");
				if( nPos != -1) {
					szIPAddress = szIPAddress.substring(0,nPos);
				}
				// A textual match wins at once; otherwise resolved addresses are compared, unless
				// the location's address resolved to n/a.
				if( szIPAddress.equalsIgnoreCase(szAgentAddress)) {
					szAgentName = Agent.m_szAgentName;
					szPlatform = Agent.m_szPlatform;
					break;
				}
				if( !szAgentIpAddress.equals("n/a") ) {
                    String szRealIpAddress = AgentCommunication.getHostAddress(szIPAddress);
                    if(szRealIpAddress.equalsIgnoreCase(szAgentIpAddress)) {
                    	szAgentName = Agent.m_szAgentName;
                    	szPlatform = Agent.m_szPlatform;
                    	break;
                    }
				}
            } // for Agents
        } // if( Agents != null

    	// Without a matching agent, name and platform stay empty while address and file name are
    	// still returned, which the import prompts use for their message and the new-agent dialog.
    	szResult[0] = szAgentName;
    	szResult[1] = szAgentAddress;
    	szResult[2] = szPlatform;
    	szResult[3] = szFileName;
        return szResult;
    }	// private String[] getInfoFromLocation(String szLocation)

    /**
     * Rebuilds the detail pane for a closed request as a read-only view without action buttons; it
     * adds the response time, the status from the response JSON and the actions performed,
     * including the closing description.
     */
    private void showClosedRequestContent(final Composite requestView,final Composite dialog,final RepoRequestManagement Request) {
        for (Control control : requestView.getChildren()) control.dispose();
        String szDisplayName = createDisplayNameForRequest(Request);
        rightSide.MakeHeader(requestView, String.format("%s '%s'",
                currEnv.Lang.GetText("Closed request",new Object[] {}),
                szDisplayName),
                SWT.CENTER, 12, 1);
        rightSide.MakeLine(requestView, 1);
        Composite content = rightSide.MakeGroup(requestView,0,"", new GridLayout(2,false));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        content.setLayoutData(data);
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Unique Id:",new Object[] {}));
        rightSide.MakeLabel(content,Request.m_szUniqueId);
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Received at:",new Object[] {}));
        rightSide.MakeLabel(content,Request.m_szEntryTimestamp);
        // The Responded at label is built from the value held in memory; the repository is re-read
        // only afterwards.
        String szResponded = Request.m_szResponseTimestamp;
        if( szResponded.isEmpty()) {
        	szResponded = currEnv.Lang.GetText("Not yet",new Object[] {});
        }
        if( szResponded.length() > 0) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Responded at:",new Object[] {}));
            rightSide.MakeLabel(content,szResponded);
        }
        // The stored copy refreshes m_szResponseTimestamp of the shown request after its label was
        // already created, so the new value only shows in later uses such as the tree text.
        ArrayList<RepoRequestManagement> RequestManagements = RepoRequestManagement.get(Request.m_szUniqueId);
        if( RequestManagements != null && RequestManagements.size() > 0) {
            RepoRequestManagement RequestManagement1 = RequestManagements.get(0);
            Request.m_szResponseTimestamp = RequestManagement1.m_szResponseTimestamp;
            RequestManagements.clear();
        }
        final Properties propRequest = createRequestProperties(Request);
        // As in the open pane, unparsable request data ends the pane after showing the error and
        // the raw text.
        if( propRequest.containsKey("ParseError")) {
            String szParseError = propRequest.getProperty("ParseError");
            rightSide.MakeLabel(content, "Invalid request data:");
            rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                    szParseError + "\n\n" + Request.m_szRequestData, "EDIT_PARSE_ERROR", 1, 500, 200);
            return;
        }
        if( propRequest.containsKey("action")) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Action:",new Object[] {}));
            rightSide.MakeLabel(content,propRequest.getProperty("action","n/a"));
        }
        if( propRequest.containsKey("description")) {
            rightSide.MakeLabel(content,currEnv.Lang.GetText("Description:",new Object[] {}));
            Text editDescription = rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                    propRequest.getProperty("description"), "EDIT_DESCRIPTION", 1,500, 40);
            data = new GridData(SWT.FILL, SWT.FILL, true, false);
            data.widthHint	= 500;
            data.heightHint = 40;
            editDescription.setLayoutData(data);
        }
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Source",new Object[] {}));
        rightSide.MakeFiller(content);
        String szSourceType = propRequest.getProperty("source.metadata.type","n/a");
        if( szSourceType.equalsIgnoreCase("VSAM")) {
        	String szKey = "";
        	if( propRequest.getProperty("source.metadata.filetype","n/a").equalsIgnoreCase("KSDS")) {
        		szKey = String.format(", %s (%s, %s)",
        				currEnv.Lang.GetText("Key",new Object[] {}),
        				propRequest.getProperty("source.metadata.keyposition","n/a"),
        				propRequest.getProperty("source.metadata.keylength","n/a"));
        	}
        	String szAdd;
            szAdd = String.format(" (%s: %s, %s: %s%s%s",
                    currEnv.Lang.GetText("File type",new Object[] {}),
            		propRequest.getProperty("source.metadata.filetype","n/a"),
                    currEnv.Lang.GetText("Record format",new Object[] {}),
            		propRequest.getProperty("source.metadata.recordformat","n/a"),
            		szKey,
            		szKey.isEmpty() ? ")" : " )");
            szSourceType += szAdd;
        } else if( szSourceType.equalsIgnoreCase("more to come... ")) {
            szSourceType += " (more to come...)";
        } else {
            szSourceType += " "+currEnv.Lang.GetText("(type is not yet supported)",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szSourceType);
        // Unlike the open pane, source location and schema type are shown as stored, so a missing
        // value appears as n/a.
        String szSourceLocation = propRequest.getProperty("source.location","n/a");
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("FileLocation:",new Object[] {}));
        rightSide.MakeLabel(content,szSourceLocation);
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Schema",new Object[] {}));
        rightSide.MakeFiller(content);
        String szSchemaType = propRequest.getProperty("source.schema.type","n/a");
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szSchemaType);

        String szSchemaLocation = propRequest.getProperty("source.schema.location","n/a");
        if ( szSchemaLocation.equals("n/a") && propRequest.containsKey("source.schema.body")) {
        	szSchemaLocation = currEnv.Lang.GetText("In memory",new Object[] {});
        }
        if ( szSchemaLocation.equals("n/a")) {
        	szSchemaLocation = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("FileLocation:",new Object[] {}));
        Composite schemaLocation = rightSide.MakeGroup(content,4,"", new GridLayout(3,false));
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        schemaLocation.setLayoutData(data);
        labelSchemaLocation = rightSide.MakeLabel(schemaLocation,szSchemaLocation,"LABEL_SCHEMA_LOCATION");
        rightSide.MakeFiller(schemaLocation);

        // The view button of the closed pane follows the same rules as in the open pane, so a
        // closed request's schema can still be viewed.
        final String[] szResult = getInfoFromLocation(propRequest.getProperty("source.schema.location"));

        Listener buttonViewListener = new Listener() {
                @Override
                public void handleEvent(Event event) {
                    switch (event.type) {
                        case SWT.MouseDown:
                        	String szFileContent = "";
                            if( szResult[0].equalsIgnoreCase(currEnv.Lang.GetText("In memory",new Object[] {}))) {
                            	szFileContent = propRequest.getProperty("source.schema.body","");
                            	SimpleEditor.showData(null,szFileContent);
                            } else if( !szResult[0].isEmpty() && !szResult[1].isEmpty() && !szResult[2].isEmpty() ) {
                            	String szAgent = szResult[0];
                                String szAgentPlatform = szResult[2];
                            	String szfileName = szResult[3];
                            	if( szAgent.equals(currEnv.Lang.GetText("Local PC",new Object[] {}))) {
                            		szAgent = currEnv.Agent.AgentName;
                            	}
                            	szFileContent = currEnv.Agent.getFileFromAgent(szfileName, szAgent, szAgentPlatform);
                            	if( szFileContent != null) {
                            		SimpleEditor.showData(szfileName,szFileContent);
                            	}
                            }
                            break;
                    } // switch (event.type)
                }	// public void handleEvent(Event event)
            };
        CLabel buttonView = rightSide.MakePush(schemaLocation, "", "view_16x16.png",
                buttonViewListener, "BUTTON_LOCATION_VIEW");

        boolean bEnabled = true;
        if( labelSchemaLocation.getText().equalsIgnoreCase(currEnv.Lang.GetText("Not available",new Object[] {}))
            || (!szResult[0].equalsIgnoreCase(currEnv.Lang.GetText("In memory",new Object[] {}))
                && (szResult[0].isEmpty() || szResult[1].isEmpty() || szResult[2].isEmpty()))) {
            bEnabled = false;
        }
        buttonView.setEnabled(bEnabled);
        rightSide.enableControl(schemaLocation, "BUTTON_LOCATION_VIEW", bEnabled, "view_16x16.png");

        if( szSchemaType.equalsIgnoreCase("Cobol") && propRequest.containsKey("source.metadata.recordname")) {
            String szSegment = propRequest.getProperty("source.metadata.recordname","n/a");
            rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Segment:",new Object[] {}));
            rightSide.MakeLabel(content,szSegment);
    	}

        rightSide.MakeLabel(content,currEnv.Lang.GetText("Target",new Object[] {}));
        rightSide.MakeFiller(content);
        String szTargetType = propRequest.getProperty("target.metadata.type","n/a");
        if( szTargetType.equalsIgnoreCase("n/a")) {
        	szTargetType = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Type:",new Object[] {}));
        rightSide.MakeLabel(content,szTargetType);
        String szTargetLocation = propRequest.getProperty("target.location","n/a");
        if( szTargetLocation.equalsIgnoreCase("n/a")) {
        	szTargetLocation = currEnv.Lang.GetText("Not available",new Object[] {});
        }
        rightSide.MakeLabel(content,"   "+currEnv.Lang.GetText("Access:",new Object[] {}));
        rightSide.MakeLabel(content,szTargetLocation);

        rightSide.MakeFiller(content);
        rightSide.MakeFiller(content);

        // The status shown comes from the response JSON written by closeRequest, not from
        // m_szStatus.
        Properties props = createResponseProperties(Request);
        String szStatus = "";
        if( props.containsKey("status")) {
            szStatus = props.getProperty("status","");
        }
        rightSide.MakeLabel(content,currEnv.Lang.GetText("Status:",new Object[] {}));
        rightSide.MakeLabel(content,currEnv.Lang.GetText(szStatus,new Object[] {}));
        // false keeps the description section, which for closed requests holds the closing
        // comments.
        String szActions = getActionsFromResponseData(Request.m_szResponseData,propRequest,false);
        rightSide.MakeLabel(content, currEnv.Lang.GetText("Actions performed:",new Object[] {}));
        Text editActions = rightSide.MakeLargeEdit(content, SWT.V_SCROLL | SWT.READ_ONLY,
                szActions, "EDIT_ACTIONS", 1, 500, 100);
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.widthHint	= 500;
        data.heightHint = 100;
        editActions.setLayoutData(data);
    }	// private showClosedRequestContent(Composite requestView,Composite dialog,RepoRequestManagement Request)

    /**
     * Adds the import's results to the request's response JSON: an existing parsable response gets
     * new impacts and a replaced importProps object, otherwise a new response is built. Each
     * import appends its entries again, as nothing removes earlier ones.
     */
    private String createJSONResultForImport(ImportResultStruct IRS,RepoRequestManagement Request,Properties propRequest) {
        String szResult = "";
        JSONObject jin = null;
        // A response that fails to parse is ignored and replaced by a new one in the else branch.
        if( Request.m_szResponseData.length() > 0) {
            try {
                jin = new JSONObject((JSONObject) JSONValue.parseWithException(Request.m_szResponseData));
            } catch(ParseException e) {
            }
        }
        JSONObject jout = jin;
        if( jout != null) {
            Iterator<String> keys = jout.keySet().iterator();
            while( keys.hasNext()) {
                String szKey = keys.next();
                Object oValue = jout.get(szKey);

                // Input tables are listed as group.sourcetype.sourcename and output tables as
                // group.target.table; all output tables share the exported flag of the single
                // export result.
                if( szKey.equalsIgnoreCase("impacts") ) {
                    JSONArray jaImpacts = (JSONArray) oValue;
                    ArrayList<RepoInputTable> InputTables = IRS.m_InputTables;
                    if (InputTables != null && InputTables.size() > 0) {
                        for (RepoInputTable Table : InputTables) {
                            JSONObject joInputTable = new JSONObject();
                            jaImpacts.add(joInputTable);
                            joInputTable.put("type", "InputTable");
                            joInputTable.put("id", Table.m_szGroupId + "." + Table.m_szSourceType + "." + Table.m_szSourceName);
                        } // for InputTables
                    } // if InputTables
                    ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
                    if( OutputTables != null && OutputTables.size() > 0) {
                        for( RepoOutputTable Table : OutputTables) {
                            JSONObject joOutputTable = new JSONObject();
                            jaImpacts.add(joOutputTable);
                            joOutputTable.put("type", "OutputTable");
                            joOutputTable.put("id", Table.m_szGroupId + "." +Table.m_szOutputTargetName+"."+Table.m_szOutputTable);
                            if( IRS.m_ERS != null && IRS.m_ERS.m_nRc == 0) {
                            	joOutputTable.put("exported", true);
                            } else {
                            	joOutputTable.put("exported", false);
                            }
                        } // for OutputTables
                    } // if OutputTables
                    // adding also details for Agents to JSON structure within Response
                    if( propRequest != null && propRequest.containsKey("Created_Agents")) {
                    	String szAgents = propRequest.getProperty("Created_Agents", "");
                    	if( szAgents.length() > 0) {
                    		String[] listAgents = szAgents.split(",");
                    		for( int i= 0; i<listAgents.length; ++i) {
                    			String szAgent = listAgents[i];
	                            JSONObject joAgent = new JSONObject();
	                            jaImpacts.add(joAgent);
	                            joAgent.put("type", "Agent");
	                            joAgent.put("id", szAgent);
	                        } // for Agents
                    	}
                    }
                    // adding also details for Output Targets to JSON structure within Response
                    if( propRequest != null && propRequest.containsKey("Created_OutputTargets")) {
                    	String szOutputTargets = propRequest.getProperty("Created_OutputTargets", "");
                    	if( szOutputTargets.length() > 0) {
                    		String[] listOutputTargets = szOutputTargets.split(",");
                    		for( int i= 0; i<listOutputTargets.length; ++i) {
                    			String szOutputTarget = listOutputTargets[i];
	                            JSONObject joOutputTarget = new JSONObject();
	                            jaImpacts.add(joOutputTarget);
	                            joOutputTarget.put("type", "OutputTarget");
	                            joOutputTarget.put("id", szOutputTarget);
	                        } // for OutputTargets
                    	}
                    }
                    // adding also details of IMPORT properties for log stream information to Response
                    	String szSpecifiedLogStream = propRequest.getProperty("import.settings.logstream", "");
                        JSONObject joImportProperties = new JSONObject();
                        jout.put("importProps",     joImportProperties);
                        joImportProperties.put("specifiedLogtream",   szSpecifiedLogStream);
                    // The loop stops here because importProps was just put into the map being
                    // iterated; continuing the keySet iterator after that change could throw a
                    // ConcurrentModificationException.
                    break;
                } // if impacts!
            }	// while( keys.hasNext())

            szResult = jout.toString();

        } else {
            // A new response gets a random id, the request id, finished false, and the current
            // status as both status and description.
            jout = new JSONObject();
            UUID uuid = UUID.randomUUID();
            jout.put("id", uuid.toString());
            String szTimestamp = TimeStamp.getNowUTC();
            // The UTC timestamp, read in the form YYYY-MM-DD-hh.mm.ss, is rewritten by position as
            // YYYY-MM-DDThh:mm:ss+00:00.
            String szTimestampSpecialFormat = szTimestamp.substring(0,10) + "T" + szTimestamp.substring(11,13)
                                       + ":" + szTimestamp.substring(14,16) + ":" + szTimestamp.substring(17,19)
                                       + "+00:00";
            jout.put("timestamp", szTimestampSpecialFormat);
            jout.put("requestID", Request.m_szUniqueId);
            jout.put("status", Request.m_szStatus);
            jout.put("finished", false);
            jout.put("description", Request.m_szStatus);
            JSONArray jaImpacts = new JSONArray();
            jout.put("impacts", jaImpacts);
            ArrayList<RepoInputTable> InputTables = IRS.m_InputTables;
            if( InputTables != null) {
                for( RepoInputTable Table : InputTables) {
                    JSONObject joInputTable = new JSONObject();
                    jaImpacts.add(joInputTable);
                    joInputTable.put("type", "InputTable");
                    joInputTable.put("id", Table.m_szGroupId + "." +Table.m_szSourceType+"."+Table.m_szSourceName);
                } // for InputTables
            } // if InputTables
            ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
            if( OutputTables != null) {
                for( RepoOutputTable Table : OutputTables) {
                    JSONObject joOutputTable = new JSONObject();
                    jaImpacts.add(joOutputTable);
                    joOutputTable.put("type", "OutputTable");
                    joOutputTable.put("id", Table.m_szGroupId+"."+Table.m_szOutputTargetName+"."+Table.m_szOutputTable);
                    if( IRS.m_ERS != null && IRS.m_ERS.m_nRc == 0) {
                    	joOutputTable.put("exported", true);
                    } else {
                    	joOutputTable.put("exported", false);
                    }
                } // for OutputTables
            } // if OutputTables
            // adding also details for Agents to JSON structure within Response
            if( propRequest != null && propRequest.containsKey("Created_Agents")) {
            	String szAgents = propRequest.getProperty("Created_Agents", "");
            	if( szAgents.length() > 0) {
            		String[] listAgents = szAgents.split(",");
            		for( int i= 0; i<listAgents.length; ++i) {
            			String szAgent = listAgents[i];
                        JSONObject joAgent = new JSONObject();
                        jaImpacts.add(joAgent);
                        joAgent.put("type", "Agent");
                        joAgent.put("id", szAgent);
                    } // for Agents
            	}
            }
            // adding also details for Output Targets to JSON structure within Response
            if( propRequest != null && propRequest.containsKey("Created_OutputTargets")) {
            	String szOutputTargets = propRequest.getProperty("Created_OutputTargets", "");
            	if( szOutputTargets.length() > 0) {
            		String[] listOutputTargets = szOutputTargets.split(",");
            		for( int i= 0; i<listOutputTargets.length; ++i) {
            			String szOutputTarget = listOutputTargets[i];
                        JSONObject joOutputTarget = new JSONObject();
                        jaImpacts.add(joOutputTarget);
                        joOutputTarget.put("type", "OutputTarget");
                        joOutputTarget.put("id", szOutputTarget);
                    } // for OutputTargets
            	}
            }
            // adding also details of IMPORT properties for log stream information to Response
            String szSpecifiedLogStream = propRequest.getProperty("import.settings.logstream", "");
            JSONObject joImportProperties = new JSONObject();
            jout.put("importProps",     joImportProperties);
            joImportProperties.put("specifiedLogtream",   szSpecifiedLogStream);
        }

        szResult = jout.toString();

        return szResult;
    }	// private String createJSONResultForImport(ImportResultStruct IRS,RepoRequestManagement Request)

    // process definition via context menu

    private String createJSONResultForProcess(RepoRequestManagement Request, Properties propRequest, RepoProcessDef processDef) {
        // Adds a ProcessDef impact named group.processname to the response JSON, or builds a new
        // response with it when none can be parsed; unlike the import variant it never writes
        // importProps.
        String szResult = "";
        JSONObject jin = null;
        if( Request.m_szResponseData.length() > 0) {
            try {
                jin = new JSONObject((JSONObject) JSONValue.parseWithException(Request.m_szResponseData));
            } catch(ParseException e) {
            }
        }
        JSONObject jout = jin;
        if( jout != null) {
            Iterator<String> keys = jout.keySet().iterator();
            while( keys.hasNext()) {
                String szKey = keys.next();
                Object oValue = jout.get(szKey);

                // Only the first impacts key is handled; adding to the array does not change the
                // map, and the break ends the loop.
                if( szKey.equalsIgnoreCase("impacts") ) {
                    JSONArray jaImpacts = (JSONArray) oValue;
                    JSONObject joProcessDef = new JSONObject();
                    jaImpacts.add(joProcessDef);
                    joProcessDef.put("type", "ProcessDef");
                    joProcessDef.put("id", processDef.m_szGroupId+"."+processDef.m_szProcessName);
                    break;
                } // if impacts!
            }	// while( keys.hasNext())

            szResult = jout.toString();

        } else {
            // The new response has the same skeleton as the one built for imports, with the
            // process definition as its only impact.
            jout = new JSONObject();
            UUID uuid = UUID.randomUUID();
            jout.put("id", uuid.toString());
            String szTimestamp = TimeStamp.getNowUTC();
            String szTimestampSpecialFormat = szTimestamp.substring(0,10) + "T" + szTimestamp.substring(11,13)
                                       + ":" + szTimestamp.substring(14,16) + ":" + szTimestamp.substring(17,19)
                                       + "+00:00";
            jout.put("timestamp", szTimestampSpecialFormat);
            jout.put("requestID", Request.m_szUniqueId);
            jout.put("status", Request.m_szStatus);
            jout.put("finished", false);
            jout.put("description", Request.m_szStatus);
            JSONArray jaImpacts = new JSONArray();
            jout.put("impacts", jaImpacts);

            JSONObject joProcessDef = new JSONObject();
            jaImpacts.add(joProcessDef);
            joProcessDef.put("type", "ProcessDef");
            joProcessDef.put("id", processDef.m_szGroupId+"."+processDef.m_szProcessName);
        }

        szResult = jout.toString();

        return szResult;

    }	// private String createJSONResultForProcess(RepoRequestManagement Request, RepoProcessDef processDef)

    /**
     * Returns the empty string for null and otherwise the value's toString; json-simple objects
     * and arrays thereby become their JSON text.
     */
    private String getValueAsString(Object oValue) {
        String szReturn = "";
        if( oValue == null) return szReturn;
        if( oValue instanceof String) szReturn = (String)oValue;
        else if( oValue instanceof Long) szReturn = ((Long)oValue).toString();
        else if( oValue instanceof Integer) szReturn = ((Integer)oValue).toString();
        else if( oValue instanceof Short) szReturn = ((Short)oValue).toString();
        else if( oValue instanceof Boolean) szReturn = ((Boolean)oValue).toString();
        else szReturn = oValue.toString();
        return szReturn;
    }	// private String getValueAsString(Object oValue)

    /**
     * Clears the tree and rebuilds its three branches from all stored requests that are
     * replication requests; open and in-progress requests go directly under their branch, closed
     * ones are grouped by date, and a request whose status matches none of the three is not shown
     * at all.
     */
    private void fillRequestTree(Tree tree) {
        if (tree == null) return;
        tree.removeAll();

        // create tree top items
        itemOpenRequests = new TreeItem(tree,64);
        itemInProgressRequests = new TreeItem(tree,64);
        itemClosedRequests = new TreeItem(tree,64);
        itemOpenRequests.setText(currEnv.Lang.GetText("Open",new Object[]{}));
        itemInProgressRequests.setText(currEnv.Lang.GetText("In Progress",new Object[]{}));
        itemClosedRequests.setText(currEnv.Lang.GetText("Closed",new Object[]{}));
        // Branch icons come from image files through the right side, scaled to the configured tree
        // icon size.
        currEnv.mainRightSide.setImageToTreeItem(itemOpenRequests, "download_16x16.png", currEnv.treeIconSize);
        currEnv.mainRightSide.setImageToTreeItem(itemInProgressRequests, "process_16x16.png", currEnv.treeIconSize);
        currEnv.mainRightSide.setImageToTreeItem(itemClosedRequests, "upload_16x16.png", currEnv.treeIconSize);

        ArrayList<RepoRequestManagement> Requests = RepoRequestManagement.get("","");
        ArrayList<RepoRequestManagement> ClosedRequests = new ArrayList<RepoRequestManagement>();
        if( Requests != null && Requests.size() > 0) {
            for (RepoRequestManagement Request : Requests) {
                // Does it represent a replication request?
                if( isReplicationRequest(Request)) {
                	TreeItem item = null;

                	if( isOpenRequest(Request)) {
                		item = new TreeItem(itemOpenRequests,SWT.NONE);
                	} else if( isInProgressRequest(Request)) {
                		item = new TreeItem(itemInProgressRequests,SWT.NONE);
                	} else if( isClosedRequest(Request)) {
                    		// group Requests by time in Tree sub-structure
                    		ClosedRequests.add(Request);
                	}
			        if( item != null) {
                		String szDisplayName = createDisplayNameForRequest(Request);
				        item.setText(szDisplayName);
				        item.setData(Request);
			        }
                } // if( isReplicationRequest(Request))
            } // for Requests
        } // if( Requests != null

        if( !ClosedRequests.isEmpty()) {
    		groupClosedRequestsInTree(ClosedRequests,tree,itemClosedRequests);
        } // if( !ClosedRequests.isEmpty())

	    // Any branch left empty gets a No requests available placeholder, which moveRequestInTree
	    // removes again when an item arrives.
	    if( itemOpenRequests.getItemCount() == 0) {
	        TreeItem item = new TreeItem(itemOpenRequests, SWT.NONE);
	        item.setText(currEnv.Lang.GetText("No requests available",new Object[]{}));
	    }
	    if( itemInProgressRequests.getItemCount() == 0) {
	        TreeItem item = new TreeItem(itemInProgressRequests, SWT.NONE);
	        item.setText(currEnv.Lang.GetText("No requests available",new Object[]{}));
	    }
	    if( itemClosedRequests.getItemCount() == 0) {
	        TreeItem item = new TreeItem(itemClosedRequests, SWT.NONE);
	        item.setText(currEnv.Lang.GetText("No requests available",new Object[]{}));
	    }

	    // Open and In Progress start expanded; Closed stays collapsed.
	    itemOpenRequests.setExpanded(true);
        itemInProgressRequests.setExpanded(true);

    }	// private void fillRequestTree(Tree tree)

    /**
     * The short form names items by their entry time; moveRequestInTree uses it to find the item
     * it moves.
     */
    private String createDisplayNameForRequest(RepoRequestManagement Request) {
    	return createDisplayNameForRequest(Request,false);
    }
    /**
     * Builds the item text as time: source type - record name - target type, with angle-bracket
     * placeholders for missing parts; the KeyUp reselect and moveRequestInTree find items by this
     * text, so a change of format also changes their matching.
     */
    private String createDisplayNameForRequest(RepoRequestManagement Request,boolean bUseResponseTimestamp) {
        String szDisplayName = "";
        Properties props = createRequestProperties(Request);
        // createRequestProperties never returns null; for unparsable data only ParseError is set,
        // so all three placeholders appear.
        if( props != null) {
            String szTimestamp = TimeStamp.getFormattedTimestamp(
                    bUseResponseTimestamp ? Request.m_szResponseTimestamp : Request.m_szEntryTimestamp);
            String szSourceType = props.getProperty("source.metadata.type","<source type>");
            String szRecordname = props.getProperty("source.metadata.recordname","<record name>");
            String szTargetType = props.getProperty("target.metadata.type","<target type>");
            szDisplayName = String.format("%s: %s - %s - %s",szTimestamp,szSourceType,szRecordname,szTargetType);
		}
        return szDisplayName;
    } // private String createDisplayNameForRequest(RepoRequestManagement Request)

    /**
     * Hangs closed requests under year, month, week and day items, each new group and each request
     * inserted at index 0 so the newest appear first. Each group's icon shows its worst status:
     * ok, warning for Rejected or error for Error; keyed data FROMDATE and TODATE hold its time
     * range.
     */
    private void groupClosedRequestsInTree(ArrayList<RepoRequestManagement> ClosedRequests,final Tree tree,
            final TreeItem itemClosedRequests) {

        int nHistoryItemsStartIndex = 0;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int    nFirstDayOfWeek     = c.getFirstDayOfWeek();
        // The last day of the week is the day before the first, wrapping Sunday to Saturday: a
        // week starting on Monday ends on Sunday.
        int    nLastDayOfWeek      = (nFirstDayOfWeek == java.util.Calendar.SUNDAY ? java.util.Calendar.SATURDAY : nFirstDayOfWeek - 1);
        // The markers start at the current week, month and year, so a group at a level is only
        // created once a request falls outside the current one; when the oldest closed request is
        // already this year no year item is made and month items hang directly under the Closed
        // branch.
        c.set(java.util.Calendar.DAY_OF_WEEK, nFirstDayOfWeek);
        String startOfWeek = dateFormat.format(c.getTime());
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        String startOfMonth = dateFormat.format(c.getTime());
        c.set(java.util.Calendar.DAY_OF_YEAR, 1);
        String startOfYear = dateFormat.format(c.getTime());
        String lastDay = "";
        // Each group reference starts at the branch item itself, which the code below treats as no
        // group at that level yet.
        TreeItem treeItemGroupYear = itemClosedRequests;
        int maxRCYear = 0;
        TreeItem treeItemGroupMonth = itemClosedRequests;
        int maxRCMonth = 0;
        TreeItem treeItemGroupWeek = itemClosedRequests;
        int maxRCWeek = 0;
        TreeItem treeItemLastDay = itemClosedRequests;
        int maxRCDay = 0;
        TreeItem treeItemActualGroup = itemClosedRequests;

        // sort the Requests by response time (then entry time)
        Collections.sort(ClosedRequests, new SortByResponseTime());

        for (RepoRequestManagement Request : ClosedRequests) {
            // Does it represent a closed request?
            String szTimestamp = Request.m_szResponseTimestamp;
            // Without a response time the entry time decides the group.
            if( szTimestamp == null || szTimestamp.isEmpty()) szTimestamp = Request.m_szEntryTimestamp;
            // check for change of the current group by comparing Timestamps!
            Properties props = createResponseProperties(Request);
            String szStatus = "";
            if( props.containsKey("status")) {
                szStatus = props.getProperty("status","");
            }
            try {
                // The stored UTC time is converted to local time and only its date part is parsed;
                // if parsing fails, no group changes and the status is not counted, and the
                // request goes into whichever group was made last.
                Date endDate = dateFormat.parse(TimeStamp.getLocalFromUTC(szTimestamp).substring(0,10));
                c.setTime(endDate);
                c.set(java.util.Calendar.DAY_OF_YEAR, 1);
                // A new year first gives the previous year item its final icon from the worst
                // status seen, then starts a new year item and clears the month marker so a month
                // item follows.
                if( !startOfYear.equals(dateFormat.format(c.getTime()))) {
                    if( treeItemGroupYear != itemClosedRequests) {
                    	switch( maxRCYear) {
                    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_ok_16x16.png",
                                    currEnv.treeIconSize); break;
                    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_warning_16x16.png",
                                    currEnv.treeIconSize); break;
                    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_error_16x16.png",
                                    currEnv.treeIconSize); break;
                    	}
                    } // if( treeItemGroup != null)
                    maxRCYear = 0;
                    treeItemGroupYear = treeItemActualGroup = new TreeItem(itemClosedRequests,SWT.NONE,0);	// to 'top' of Tree
                    startOfYear = dateFormat.format(c.getTime());
                    treeItemActualGroup.setText(startOfYear.substring(0,4));
                    startOfMonth = "";
                    treeItemActualGroup.setData("TODATE", startOfYear.substring(0,4)+"-12-31-23.59.59.999999");
                } // if( !startOfYear.equals(...))
                treeItemGroupYear.setData("FROMDATE", startOfYear+"-00.00.00.000000");

                c.setTime(endDate);
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                if( !startOfMonth.equals(dateFormat.format(c.getTime()))) {
                    if( treeItemGroupMonth != itemClosedRequests) {
                    	switch( maxRCMonth) {
                    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_ok_16x16.png",
                                    currEnv.treeIconSize); break;
                    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_warning_16x16.png",
                                    currEnv.treeIconSize); break;
                    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_error_16x16.png",
                                    currEnv.treeIconSize); break;
                    	}
                    } // if( treeItemGroup != null)
                    maxRCMonth = 0;
                    // Month items hang under the current year item, or under the branch when no
                    // year item exists.
                    if( treeItemGroupYear == itemClosedRequests)
                        treeItemGroupMonth = treeItemActualGroup = new TreeItem(itemClosedRequests,SWT.NONE,0);
                    else
                        treeItemGroupMonth = treeItemActualGroup = new TreeItem(treeItemGroupYear,SWT.NONE,0);	// to 'top' of Tree
                    startOfMonth = dateFormat.format(c.getTime());
                    // The month text is the year and the translated month name, GetMonth receiving
                    // the zero-based Calendar month.
                    treeItemActualGroup.setText(startOfMonth.substring(0,4) + " - " + currEnv.Lang.GetMonth(c.get(Calendar.MONTH)));
                    startOfWeek = "";
                    // c does not contain necessary day of month, so set to the end of the month
                    int[] nDaysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
                    int nMonth = c.get(Calendar.MONTH);
                    int nLastDayOfMonth = nDaysInMonth[nMonth];
                    if( nMonth == 1) {
                        // in february now
                        int nYear = c.get(Calendar.YEAR);
                        if( nYear % 4 == 0 && (nYear % 100 != 0)) ++nLastDayOfMonth;
                    } // if( nMonth == 1)
                    c.set(java.util.Calendar.DAY_OF_MONTH, nLastDayOfMonth);
                    String endOfMonth = dateFormat.format(c.getTime());
                    treeItemActualGroup.setData("TODATE", endOfMonth+"-23.59.59.999999");
                } // if( !startOfMonth.equals(...))
                treeItemGroupMonth.setData("FROMDATE", startOfMonth+"-00.00.00.000000");

                c.setTime(endDate);
                c.set(java.util.Calendar.DAY_OF_WEEK, nFirstDayOfWeek);
                if( !startOfWeek.equals(dateFormat.format(c.getTime()))) {
                    if( treeItemGroupWeek != itemClosedRequests) {
                    	switch( maxRCWeek) {
                    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_ok_16x16.png",
                                    currEnv.treeIconSize); break;
                    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_warning_16x16.png",
                                    currEnv.treeIconSize); break;
                    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_error_16x16.png",
                                    currEnv.treeIconSize); break;
                    	}
                    } // if( treeItemGroup != null)
                    maxRCWeek = 0;
                    if( treeItemGroupMonth == itemClosedRequests)
                        treeItemGroupWeek = treeItemActualGroup = new TreeItem(itemClosedRequests,SWT.NONE,0);
                    else
                        treeItemGroupWeek = treeItemActualGroup = new TreeItem(treeItemGroupMonth,SWT.NONE,0);	// to 'top' of Tree
                    // The week label shows its first and last day, each formatted through
                    // TimeStamp and cut to the date.
                    startOfWeek = dateFormat.format(c.getTime());
                    String szStartDate = TimeStamp.getFormattedTimestamp(startOfWeek+"-00.00.00.000000");
                    szStartDate = szStartDate.substring(0,10);
                    c.set(java.util.Calendar.DAY_OF_WEEK, nLastDayOfWeek);
                    String endOfWeek = dateFormat.format(c.getTime());
                    String szEndDate = TimeStamp.getFormattedTimestamp(endOfWeek+"-00.00.00.000000");
                    szEndDate = szEndDate.substring(0,10);
                    treeItemActualGroup.setText(szStartDate + " - " + szEndDate);
                    lastDay = "";
                    treeItemActualGroup.setData("TODATE", endOfWeek+"-23.59.59.999999");
                } // if( !startOfWeek.equals(...))
                treeItemGroupWeek.setData("FROMDATE", startOfWeek+"-00.00.00.000000");

                c.setTime(endDate);
                // A new day item is started whenever the date changes, so every request date gets
                // its own day item.
                if( !lastDay.equals(dateFormat.format(c.getTime()))) {
                    if( treeItemLastDay != itemClosedRequests) {
                    	switch( maxRCDay) {
                    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_ok_16x16.png",
                                    currEnv.treeIconSize); break;
                    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_warning_16x16.png",
                                    currEnv.treeIconSize); break;
                    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_error_16x16.png",
                                    currEnv.treeIconSize); break;
                    	}
                    } // if( treeItemGroup != null)
                    maxRCDay = 0;
                    if( treeItemGroupWeek == itemClosedRequests)
                    	treeItemLastDay = treeItemActualGroup = new TreeItem(itemClosedRequests,SWT.NONE,0);
                    else
                    	treeItemLastDay = treeItemActualGroup = new TreeItem(treeItemGroupWeek,SWT.NONE,0);	// to 'top' of Tree
                    lastDay = dateFormat.format(c.getTime());
                    String szDate = TimeStamp.getFormattedTimestamp(lastDay+"-00.00.00.000000");
                    szDate = szDate.substring(0,10);
                    treeItemActualGroup.setText(szDate);
                    treeItemActualGroup.setData("TODATE", lastDay+"-23.59.59.999999");
                } // if( !lastDay.equals(...))
                treeItemLastDay.setData("FROMDATE", lastDay+"-00.00.00.000000");
                // Error counts 12 and Rejected 4 toward the group maxima; Done and any other
                // status leave them unchanged.
                switch( szStatus) {
                	case "Error": { maxRCYear = Math.max(maxRCYear, 12);
                 	                maxRCMonth = Math.max(maxRCMonth, 12);
                 	                maxRCWeek = Math.max(maxRCWeek, 12);
                 	                maxRCDay = Math.max(maxRCDay, 12);
                } break;
                	case "Rejected": { maxRCYear = Math.max(maxRCYear, 4);
                 	                maxRCMonth = Math.max(maxRCMonth, 4);
                 	                maxRCWeek = Math.max(maxRCWeek, 4);
                 	               maxRCDay = Math.max(maxRCDay, 4);
                	} break;
                }

            }	// try
            catch( java.text.ParseException e) {
            	;
            }
            // Each request is inserted at the top of the group made last, with an icon for its own
            // status.
            TreeItem treeItem1 = new TreeItem(treeItemActualGroup, SWT.NONE,0);
            switch( szStatus) {
	    	case "Error": currEnv.mainRightSide.setImageToTreeItem(treeItem1, "error_16x16.png",
	                currEnv.treeIconSize); break;
	    	case "Rejected": currEnv.mainRightSide.setImageToTreeItem(treeItem1, "warning_16x16.png",
	                currEnv.treeIconSize); break;
	    	default: currEnv.mainRightSide.setImageToTreeItem(treeItem1, "successfull_16x16.png",
	                currEnv.treeIconSize); break;
			} // switch
			// The icons of all four current groups are refreshed after every request, so the last
			// groups, which no later change closes, still end with the right icon.
			if( treeItemGroupYear!= itemClosedRequests) {
            switch( maxRCYear) {
	    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_ok_16x16.png",
	                    currEnv.treeIconSize); break;
	    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_warning_16x16.png",
	                    currEnv.treeIconSize); break;
	    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupYear, "process_error_16x16.png",
	                    currEnv.treeIconSize); break;
            }
			}
			if( treeItemGroupMonth!= itemClosedRequests) {
            switch( maxRCMonth) {
	    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_ok_16x16.png",
	                    currEnv.treeIconSize); break;
	    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_warning_16x16.png",
	                    currEnv.treeIconSize); break;
	    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupMonth, "process_error_16x16.png",
	                    currEnv.treeIconSize); break;
            }
			}
			if( treeItemGroupWeek!= itemClosedRequests) {
            switch( maxRCWeek) {
	    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_ok_16x16.png",
	                    currEnv.treeIconSize); break;
	    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_warning_16x16.png",
	                    currEnv.treeIconSize); break;
	    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemGroupWeek, "process_error_16x16.png",
	                    currEnv.treeIconSize); break;
            }
			}
			if( treeItemLastDay!= itemClosedRequests) {
            switch( maxRCDay) {
	    		case 0: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_ok_16x16.png",
	                    currEnv.treeIconSize); break;
	    		case 4: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_warning_16x16.png",
	                    currEnv.treeIconSize); break;
	    		default: currEnv.mainRightSide.setImageToTreeItem(treeItemLastDay, "process_error_16x16.png",
	                    currEnv.treeIconSize); break;
            }
			}
            treeItem1.setData(Request);
            // Closed items show their response time when one exists and the entry time otherwise.
            treeItem1.setText(createDisplayNameForRequest(Request,(!Request.m_szResponseTimestamp.isEmpty()?true:false)));

        }   // for ClosedRequests
    }	// private void groupClosedRequestsInTree(ArrayList<RepoRequestManagement> Requests,final Tree tree)

    /**
     * A request with an empty status counts as open just like one marked Requested.
     */
    private boolean isOpenRequest(RepoRequestManagement request) {
        if (request.m_szStatus.length() == 0
            || request.m_szStatus.equalsIgnoreCase("Requested")) {
            return true;
        }
        return false;
    } // private boolean isOpenRequest(RepoRequestManagement request)

    private boolean isInProgressRequest(RepoRequestManagement request) {
        if (request.m_szStatus.equalsIgnoreCase("In Progress")) {
        	return true;
        }
        return false;
    } // private boolean isInProgressRequest(RepoRequestManagement request)

    /**
     * Only Done, Rejected and Error, compared ignoring case, count as closed.
     */
    private boolean isClosedRequest(RepoRequestManagement request) {
        if ( request.m_szStatus.equalsIgnoreCase("Done")
        ||   request.m_szStatus.equalsIgnoreCase("Rejected")
        ||   request.m_szStatus.equalsIgnoreCase("Error")) {
            return true;
        }
        return false;
    } // private boolean isClosedRequest(RepoRequestManagement request)

    /**
     * An action already set in the request decides at once; otherwise the request JSON is parsed
     * and a Replicate action is stored in m_szAction so later calls need no parsing.
     */
    private boolean isReplicationRequest(RepoRequestManagement request) {
        if( request.m_szAction != null && !request.m_szAction.isEmpty()) {
            return request.m_szAction.equalsIgnoreCase("Replicate");
        }
        Properties props = createRequestProperties(request);
        if( props != null && props.containsKey("action")) {
        	if( props.getProperty("action","").equalsIgnoreCase("Replicate")) {
            	request.m_szAction = "Replicate";
                return true;
        	}
        }
        return false;
    } // private boolean isReplicationRequest(RepoRequestManagement request)

    /**
     * Shows the dialog for closing a request: a status chosen by radio buttons and an editable
     * comment, which closeRequest writes into the response. On success the item is moved to Closed
     * from Open or from In Progress; only the branch that holds it succeeds, the other attempt
     * finds nothing.
     */
    public void showCloseDialog(RepoRequestManagement request, Composite dialogParent, Properties propRequest) {
        Composite dialogSave = currEnv.ActiveDialog;
        Composite dialog = rightSide.prepareSubDialog("Request Management 3",1);
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Closing a request",new Object[]{}),
                SWT.CENTER, 1);
        rightSide.MakeLine(dialog, 1);
        Composite statusoptions = rightSide.MakeGroup(dialog, SWT.NONE, "STATUS_OPTIONS", new GridLayout(5,true), 550);
        GridData data= new GridData(SWT.FILL, SWT.FILL, true, false);
        data.widthHint = 550;
        statusoptions.setLayoutData(data);
        rightSide.MakeLabel(statusoptions, currEnv.Lang.GetText("Select status:",new Object[]{}));
        rightSide.MakeFiller(statusoptions);
        // Done is preselected, matching the objects-created text placed in the edit field below.
        final Button radioDone = rightSide.MakeRadio(statusoptions, currEnv.Lang.GetText("Done",new Object[]{}), true, "STATUS_DONE");
        final Button radioError = rightSide.MakeRadio(statusoptions, currEnv.Lang.GetText("Error",new Object[]{}), false, "STATUS_ERROR");
        final Button radioRejected = rightSide.MakeRadio(statusoptions, currEnv.Lang.GetText("Rejected",new Object[]{}), false, "STATUS_REJECTED");
        Composite description = rightSide.MakeGroup(dialog, SWT.NONE,"DESCRIPTION", new GridLayout(1,false), 550);
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        CLabel labelDescription = rightSide.MakeLabel(description,
                currEnv.Lang.GetText("Comments for done request",new Object[]{}),
                SWT.LEFT, 0,"LABEL_DESCRIPTION", 500);
        final Text textDescription = rightSide.MakeLargeEdit(description, SWT.V_SCROLL,
                "...", "EDIT_DESCRIPTION", 1, 550,250);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint	= 550;
        data.heightHint	= 250;
        textDescription.setLayoutData(data);
        // make changes to editDescription reflect in size of the multi-line edit
        description.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                description.layout();
            }
        });
        // The menu is rebuilt on every opening and offers to insert the stored import or export
        // error only while Error is selected and the text is non-empty.
        Menu contextMenu = new Menu(textDescription);
        textDescription.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e)  {
                MenuItem[] items = contextMenu.getItems();
                for( int i = 0; i < items.length; ++i) items[i].dispose();
                SelectionAdapter menuHandler = new SelectionAdapter( ) {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        MenuItem item = (MenuItem) e.widget;
                        String szAction = (String)item.getData();
                        if( szAction!=null && szAction.equals("IMPORT_ERROR")) {
                            String szImportError = propRequest.getProperty("Import_Error","");
                            String szText = textDescription.getText();
                            // replace the current selection by the error text
                            Point ptSelection = textDescription.getSelection();
                            // The selection is replaced by the error text and the caret set after
                            // it: text abc with characters 1 to 2 selected and error E gives aEc
                            // with the caret at 2.
                            szText = szText.substring(0,ptSelection.x) + szImportError + szText.substring(ptSelection.y);
                            textDescription.setText(szText);
                            textDescription.setSelection(ptSelection.x+szImportError.length());
                        } else if( szAction!=null && szAction.equals("EXPORT_ERROR")) {
                            String szExportError = propRequest.getProperty("Export_Error","");
                            String szText = textDescription.getText();
                            // replace the current selection by the error text
                            Point ptSelection = textDescription.getSelection();
                            szText = szText.substring(0,ptSelection.x) + szExportError + szText.substring(ptSelection.y);
                            textDescription.setText(szText);
                            textDescription.setSelection(ptSelection.x+szExportError.length());
                        }
                    }
                };
                if(     radioError.getSelection()
                     && propRequest.containsKey("Import_Error")
                     && !propRequest.getProperty("Import_Error","").isEmpty()) {
                    MenuItem newItem = null;
                    newItem = new MenuItem(contextMenu, SWT.NONE);
                    newItem.setText(currEnv.Lang.GetText("Insert import error",new Object[] {}));
                    newItem.setData("IMPORT_ERROR");
                    newItem.addSelectionListener(menuHandler);
                } // if
                if(     radioError.getSelection()
                     && propRequest.containsKey("Export_Error")
                     && !propRequest.getProperty("Export_Error","").isEmpty()) {
                    MenuItem newItem = null;
                    newItem = new MenuItem(contextMenu, SWT.NONE);
                    newItem.setText(currEnv.Lang.GetText("Insert export error",new Object[] {}));
                    newItem.setData("EXPORT_ERROR");
                    newItem.addSelectionListener(menuHandler);
                } // if
            }
        });
        rightSide.MakeLine(dialog, 1);
        // CANCEL button
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                rightSide.removeDialog(dialog,dialogSave);
            }
        };
        // CLOSE button
        Listener closeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                String szStatus = "Done";
                if( radioError.getSelection()) {
                    szStatus = "Error";
                } else if( radioRejected.getSelection()) {
                    szStatus = "Rejected";
                }
                if( closeRequest(request, szStatus, textDescription.getText()) ) {
                    moveRequestInTree(request,dialogParent,"Open","Closed");
                    moveRequestInTree(request,dialogParent,"In Progress","Closed");
                } // if( closeRequest(request, szStatus, textDescription.getText()) )
                rightSide.removeDialog(dialog,dialogSave);
            }
        };

        Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE,"BUTTONS", new GridLayout(3,true), 500);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        Control closeButton = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Close request",new Object[]{}),
                closeListener, "CLOSEREQUEST");
        data = (GridData) closeButton.getLayoutData();
        data.horizontalAlignment = SWT.BEGINNING;
        closeButton.setLayoutData(data);
        rightSide.MakeFiller(buttons);
        Control cancelButton = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Cancel",new Object[]{}),
                cancelListener, "CANCEL");
        data = (GridData) cancelButton.getLayoutData();
        data.horizontalAlignment = SWT.END;
        cancelButton.setLayoutData(data);
        // The default Done text lists each impact of the stored response on its own line, input
        // and output tables included, under one Objects created heading, followed by a More
        // comments line.
        final StringBuffer szObjectsCreated = new StringBuffer(
        		currEnv.Lang.GetText("Objects created:",new Object[]{})+"\n");
        JSONObject jin = null;
        if( request.m_szResponseData.length() > 0) {
            try {
                jin = new JSONObject((JSONObject) JSONValue.parseWithException(request.m_szResponseData));
            } catch(ParseException e) {
            }
        }
        JSONObject jout = jin;
        if( jout != null) {
            Iterator<String> keys = jout.keySet().iterator();
            while( keys.hasNext()) {
                String szKey = keys.next();
                Object oValue = jout.get(szKey);
                if( szKey.equalsIgnoreCase("impacts") ) {
                    JSONArray jaImpacts = (JSONArray) oValue;
                    for( int nContent = 0; nContent < jaImpacts.size(); ++nContent) {
                        JSONObject jObject = (JSONObject) jaImpacts.get(nContent);
                        if( jObject.containsValue("InputTable") ) {
                            szObjectsCreated.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString()+"\n");
                        } else if( jObject.containsValue("OutputTable") ) {
                            szObjectsCreated.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString());
                            boolean bExported = jObject.containsKey("exported") && jObject.get("exported").equals(true);
                            String szExported = currEnv.Lang.GetText("exported",new Object[] {});
                            String szIsExported =
                                    bExported ? currEnv.Lang.GetText("Yes",new Object[] {})
                                              : currEnv.Lang.GetText("No",new Object[] {});
                            szObjectsCreated.append(
                                    String.format(" (%s: %s)\n",szExported,szIsExported.toLowerCase()));
                        } else if( jObject.containsValue("OutputTarget")
                          || jObject.containsValue("ProcessDef")
                          || jObject.containsValue("Agent")) {
                            szObjectsCreated.append(
                                    jObject.get("type").toString() + ": "+jObject.get("id").toString()+"\n");
                        }
                    }
                    // Only the first impacts key is read; the map itself is not changed here.
                    break;
                }
            }	// while( keys.hasNext())
        }
        szObjectsCreated.append(
        		currEnv.Lang.GetText("More comments:",new Object[]{})+"\n");
        // Switching the status replaces the comment text with a preset for that status, so text
        // typed before the switch is lost.
        Listener changeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                if( event.type == SWT.Modify || event.type == SWT.Selection) {
                    if( radioDone.getSelection()) {
                        labelDescription.setText(
                        		currEnv.Lang.GetText("Comments for done request",new Object[]{}));
                        textDescription.setText(szObjectsCreated.toString());
                    } else if( radioError.getSelection()) {
                        labelDescription.setText(
                        		currEnv.Lang.GetText("Comments for erroneous request",new Object[]{}));
                        textDescription.setText(
                        		currEnv.Lang.GetText("Error received while processing the request:",
                        				new Object[]{})+"\n");
                    } else if( radioRejected.getSelection()) {
                        labelDescription.setText(
                        		currEnv.Lang.GetText("Reasons for rejection of request",new Object[]{}));
                        textDescription.setText(
                        		currEnv.Lang.GetText("Reason for rejection:",new Object[]{})+"\n");
                    }
                    textDescription.setSelection(textDescription.getText().length());
                    textDescription.setFocus();
                } } };
        rightSide.addModifyListeners(statusoptions,changeListener);
        dialog.layout();
        // The text is set directly once; the deferred runnable then puts the caret at its end and
        // focuses the field, skipping this when the field was already disposed.
        textDescription.setText(szObjectsCreated.toString());
        currEnv.mainDisplay.asyncExec(new Runnable() {
            @Override
            public void run() {
                if ( !textDescription.isDisposed ()) {
                    textDescription.setSelection(textDescription.getText().length());
                    textDescription.setFocus();
                }
            }
        });
        rightSide.showDialog(dialog, true);
    }	// public void showCloseDialog(RepoRequestManagement request, Composite dialogParent, Properties propRequest)

    /**
     * Shows a dialog to pick or define a CDC process; OK copies group, name, validity and the
     * properties reference of the first stored process with the chosen name into
     * SelectedProcessDef, which the caller created and checks afterwards.
     */
    public void showCreateCdcProcessDialog(RepoRequestManagement request, Properties propRequest, RepoProcessDef SelectedProcessDef) {
        Composite dialogSave = currEnv.ActiveDialog;
        Composite dialog = rightSide.prepareSubDialog("Request Management 1",1);
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Selecting/defining a CDC process",new Object[] {}),
                SWT.CENTER, 1);

        rightSide.MakeLine(dialog, 1);

        Composite processes = rightSide.MakeGroup(dialog,0,"PROCESSES", new GridLayout(2,false),400);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.widthHint	= 500;
        processes.setLayoutData(data);
        rightSide.MakeLabel(processes,currEnv.Lang.GetText("Select/define process:",new Object[] {}));
        final CCombo comboProcess = rightSide.MakeCombo(processes,null, SWT.READ_ONLY,0,"PROCESS",250);

        // The combo is filled with the request's properties, which decide which CDC processes
        // match the source.
        fillProcessCombo(comboProcess,"",propRequest);

        data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.widthHint = 300;
        comboProcess.setLayoutData(data);

        comboProcess.setFocus();

        rightSide.MakeLine(dialog, 1);

        // OK button
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
	            ArrayList<RepoProcessDef> ProcessDefs= RepoProcessDef.get(currEnv.GroupId,comboProcess.getText(),"",TimeStamp.getNowUTC());
	            if( ProcessDefs.size() > 0) {
	                RepoProcessDef ProcessDef = ProcessDefs.get(0);
	                SelectedProcessDef.m_szGroupId = ProcessDef.m_szGroupId;
	                SelectedProcessDef.m_szProcessName = ProcessDef.m_szProcessName;
	                SelectedProcessDef.m_szValidFrom = ProcessDef.m_szValidFrom;
	                SelectedProcessDef.m_szValidUntil = ProcessDef.m_szValidUntil;
	                SelectedProcessDef.m_Properties = ProcessDef.m_Properties;
	                ProcessDefs.clear();
	            }
                rightSide.removeDialog(dialog,dialogSave);
            }
        };

        // CANCEL button
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                rightSide.removeDialog(dialog,dialogSave);
            }
        };
        Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE,"BUTTONS", new GridLayout(4,true), 400);
        buttons.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));

        Control okButton = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("OK",new Object[]{}),
                okListener, "OK");
        data = (GridData) okButton.getLayoutData();
        data.horizontalAlignment = SWT.BEGINNING;
        okButton.setLayoutData(data);
        rightSide.MakeFiller(buttons);
        rightSide.MakeFiller(buttons);
        Control cancelButton = rightSide.MakePush(buttons,
        		currEnv.Lang.GetText("Cancel",new Object[]{}),
                cancelListener, "CANCEL");
        data = (GridData) cancelButton.getLayoutData();
        data.horizontalAlignment = SWT.END;
        cancelButton.setLayoutData(data);

        dialog.layout();
        rightSide.showDialog(dialog, true);
    }	// public void showCreateCdcProcessDialog(RepoRequestManagement request, Properties propRequest, RepoProcessDef SelectedProcessDef)

    /**
     * Lists the group's CDC_NRT processes in the combo and selects ProcessName when present; VSAM
     * sources see only processes whose Input_Source_Type is CICS_LOGSTREAM, CDC_LOGSTREAM or, with
     * a known log stream, VSAM_LOGSTREAM, other sources see all of them.
     */
    private int fillProcessCombo(CCombo comboProcess,String ProcessName,Properties propRequest) {
        ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId,"","",TimeStamp.getNowUTC());

        ArrayList<String> listWantedInputSourceTypes = new ArrayList<String>();

        if( ProcessDefs != null) {
            String szWantedInputSourceType	= propRequest.getProperty("source.metadata.type","");
            // In this class the log stream key is only filled by getActionsFromResponseData, so it
            // is empty for requests that were never shown with their response.
            String szSpecifiedLogStream		= propRequest.getProperty("import.settings.logstream","");

            if( szWantedInputSourceType.equalsIgnoreCase("VSAM")) {
                if( szSpecifiedLogStream.length() > 0) {
                    listWantedInputSourceTypes.add("VSAM_LOGSTREAM");
                }
                listWantedInputSourceTypes.add("CICS_LOGSTREAM");
                listWantedInputSourceTypes.add("CDC_LOGSTREAM");
            }

            for (RepoProcessDef ProcessDef : ProcessDefs) {
                if( ProcessDef.m_Properties != null) {
                    Properties propProcess = ProcessDef.m_Properties;
                    String szInputType = propProcess.getProperty("Input_Type","");
                    String szInputSourceType;

                    if( szInputType.equalsIgnoreCase("CDC_NRT") ) {
                        szInputSourceType = propProcess.getProperty("Input_Source_Type","");
                        if( listWantedInputSourceTypes.size() == 0) {
                    		comboProcess.add(ProcessDef.m_szProcessName);
                        } else if( listWantedInputSourceTypes.contains(szInputSourceType)) {
                    		comboProcess.add(ProcessDef.m_szProcessName);
                        }
                        if( ProcessDef.m_szProcessName.equals(ProcessName)) {
                        	comboProcess.select(comboProcess.getItemCount()-1);
                        }
                    }
                }
            }
		}

        // selection event for adding new CDC process definitions
        Listener newProcessListener = new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                String comboText = comboProcess.getText();
                RepoProcessDef newProcessDef = null;
                if( comboText.equals(currEnv.Lang.GetText("Define a new active log/Realtime CDC process",new Object[] {}))) {
                	String szPreferredSourceType = "";
                    String	szSourceType = propRequest.getProperty("source.metadata.type","");
                    if( szSourceType.equalsIgnoreCase("VSAM")) {
                        for( String szWantedInputSourceType : listWantedInputSourceTypes) {
                        	if( szPreferredSourceType.length() > 0) szPreferredSourceType += ",";
                        	szPreferredSourceType += szWantedInputSourceType;
                        } // for listWantedInputSourceTypes
                    }
                    ProcessDefItems PDI = new ProcessDefItems();
                    newProcessDef = PDI.addNewNRTProcessDefinitionDialog(szPreferredSourceType);
                    if( newProcessDef == null) {
                        comboProcess.select(-1);
                    } // if
                } // if
                if( newProcessDef != null) {
                    // When the Define entry is the only item the new process goes to the top;
                    // otherwise it is inserted before the first entry that sorts after it ignoring
                    // case, or at index j-1 when none does.
                    if( comboProcess.getItemCount()-1 == 0) {
                        comboProcess.add(newProcessDef.m_szProcessName,0);
                        comboProcess.setText(newProcessDef.m_szProcessName);
                        ProcessDefs.add(newProcessDef);
                    } else {
                        int j = comboProcess.getItemCount()-1;
                        for (int i=0; i < j; i++) {
                            String thisText = comboProcess.getItem(i);
                            if( thisText.compareToIgnoreCase(newProcessDef.m_szProcessName) > 0
                              || i == j-1) {
                                // add at (i.e. before) the specified (current) position
                                comboProcess.add(newProcessDef.m_szProcessName,i);
                                comboProcess.setText(newProcessDef.m_szProcessName);
                                ProcessDefs.add(newProcessDef);
                                return;
                            }
                        } // for combo entries
                    }
                } // if( newProcessDef != null)
            }   // public void handleEvent(org.eclipse.swt.widgets.Event e)
        };  // selection Listener for new process dialogue
        comboProcess.addListener(SWT.Selection, newProcessListener);

      	// offer the possibility to define a new process if the features are available
        if( AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_NRT)
        || AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POOL_DBMS)) {
            comboProcess.add(currEnv.Lang.GetText("Define a new active log/Realtime CDC process",new Object[] {}));
        } // if

        return 4;
    }	// private int fillProcessCombo(CCombo comboProcess,String ProcessName,Properties propRequest)

    /**
     * Writes the closing result into the response JSON: the given status and description and
     * finished true, in the stored response or in a new one when none can be parsed. It saves the
     * request and returns true only when change reports code 0.
     */
    private boolean closeRequest(RepoRequestManagement request, String szStatus, String szDescription) {
        boolean bClosed = false;
        JSONObject jin = null;
        if( request.m_szResponseData.length() > 0) {
            try {
                jin = new JSONObject((JSONObject) JSONValue.parseWithException(request.m_szResponseData));
            } catch(ParseException e) {
            }
        }
        JSONObject jout = jin;
        if( jout != null) {
            // These keys are written before iteration starts, so the loop below runs over a map
            // that is no longer changed structurally.
            jout.put("description",szDescription);
            jout.put("status",szStatus);
            jout.put("finished", true);
            Iterator<String> keys = jout.keySet().iterator();
            while( keys.hasNext()) {
                String szKey = keys.next();
                Object oValue = jout.get(szKey);
                if( szKey.equalsIgnoreCase("impacts") ) {
                    JSONArray jaImpacts = (JSONArray) oValue;
                    for( int nContent = 0; nContent < jaImpacts.size(); ++nContent) {
                        JSONObject jObject = (JSONObject)jaImpacts.get(nContent);
                        if( jObject.containsValue("OutputTarget")) {
                            Iterator<String> keys2 = jObject.keySet().iterator();
                            while( keys2.hasNext()) {
                                String szKey2 = keys2.next();
                                Object oValue2 = jObject.get(szKey2);
                                // Output target ids lose the bracketed type added by the import
                                // listener: G1.PGTARGET ("postgresql") becomes G1.PGTARGET;
                                // putting a new value under an existing key does not disturb the
                                // running iteration.
                                if( szKey2.equalsIgnoreCase("id")) {
                                    String szOutputTarget = (String)oValue2;
                                    int nPos = szOutputTarget.indexOf(" (");
                                    if( nPos != -1 ) {
                                        szOutputTarget = szOutputTarget.substring(0,nPos);
                                        jObject.put(szKey2, szOutputTarget);
                                    }
                                }
                            } // while (keys2.hasNext())
                        } // if( jObject.containsValue("OutputTarget"))
                    } // for impacts
                } // if( szKey.equalsIgnoreCase("impacts") )
            }	// while( keys.hasNext())
        }	// if( jout != null)
        else {
            jout = new JSONObject();
            UUID uuid = UUID.randomUUID();
            jout.put("id", uuid.toString());
            String szTimestamp = TimeStamp.getNowUTC();
            String szTimestampSpecialFormat = szTimestamp.substring(0,10) + "T" + szTimestamp.substring(11,13)
                       + ":" + szTimestamp.substring(14,16) + ":" + szTimestamp.substring(17,19)
                       + "+00:00";
            jout.put("timestamp", szTimestampSpecialFormat);
            jout.put("requestID", request.m_szUniqueId);
            jout.put("status",szStatus);
            jout.put("finished", true);
            jout.put("description",szDescription);
        }	// else( jout != null)
        // importProps is removed from closed responses, so getActionsFromResponseData finds no log
        // stream in them.
        jout.remove("importProps");
        request.m_szResponseData = jout.toString();
        request.m_szStatus = szStatus;
        RepoChangeReturnStruct RCRS = RepoRequestManagement.change(request,request,false,false);
        if( RCRS.m_nRc == 0) {
            bClosed = true;
        }
        return bClosed;
    }	// private boolean closeRequest(RepoRequestManagement request, String szStatus, String szDescription)


    /**
     * Moves a request's tree item from one branch to another by copying text and data into a new
     * item and disposing the old one; it returns false when the dialog or tree is gone, a branch
     * name is unknown or the item is not a direct child of the source branch.
     */
    private boolean moveRequestInTree(RepoRequestManagement request, Composite dialog, String szFrom, String szTo) {
      boolean bMoved = false;
        if( dialog.isDisposed()) return bMoved;
        final Tree requestTree = (Tree)rightSide.getControl(dialog, "REQUEST_TREE");
        if( requestTree==null || requestTree.isDisposed()) return bMoved;
        TreeItem itemToMove = null;
        TreeItem itemMoveFrom = null;
        TreeItem itemMoveTo = null;
        if( szFrom.equalsIgnoreCase("Open") ) {
            itemMoveFrom = itemOpenRequests;
        } else if( szFrom.equalsIgnoreCase("In Progress") ) {
        	itemMoveFrom = itemInProgressRequests;
        } else if( szFrom.equalsIgnoreCase("Closed") ) {
        	itemMoveFrom = itemClosedRequests;
        }
        if( szTo.equalsIgnoreCase("Open") ) {
            itemMoveTo = itemOpenRequests;
        } else if( szTo.equalsIgnoreCase("In Progress") ) {
        	itemMoveTo = itemInProgressRequests;
        } else if( szTo.equalsIgnoreCase("Closed") ) {
        	itemMoveTo = itemClosedRequests;
        }
        if( itemMoveFrom==null || itemMoveFrom.isDisposed() || itemMoveTo==null || itemMoveTo.isDisposed()) return bMoved;
        // Both counts are read before anything changes: a target count of 1 may be the
        // placeholder, a source count of 1 means the moved item was the only child.
        int nCountItemsMoveFrom = itemMoveFrom.getItemCount();
        int nCountItemsMoveTo = itemMoveTo.getItemCount();
        // The item is found by its entry-time text, so only items named by
        // createDisplayNameForRequest with the entry time can be moved.
        String szDisplayName = createDisplayNameForRequest(request);
        TreeItem[] items = itemMoveFrom.getItems();
        for( int i=0; i < items.length; ++i) {
            if( items[i].getText().equals(szDisplayName)) {
                itemToMove = items[i];
                break;
            }
        }
        if( itemToMove==null || itemToMove.isDisposed()) {
            return bMoved;
        }
        if( nCountItemsMoveTo == 1 ) {
            TreeItem itemToRemove = itemMoveTo.getItem(0);
            String szItemText = itemToRemove.getText();
            if( szItemText.equalsIgnoreCase(currEnv.Lang.GetText("No requests available",new Object[]{}))) {
                itemToRemove.dispose();
            }
        } // if
        // add (copy) the tree item at the first position
        final TreeItem itemNew;
        // A request moved into Closed goes directly under the branch with its status icon, not
        // into a date group; the next refresh regroups it.
        if( itemMoveTo == itemClosedRequests) {
            itemNew = new TreeItem(itemMoveTo,SWT.NONE,0);
       		Properties props = createResponseProperties(request);
       		String szStatus = "";
       		if( props.containsKey("status")) {
       			szStatus = props.getProperty("status","");
       		}
	        switch( szStatus) {
	    	case "Error": currEnv.mainRightSide.setImageToTreeItem(itemNew, "error_16x16.png",
	                currEnv.treeIconSize); break;
	    	case "Rejected": currEnv.mainRightSide.setImageToTreeItem(itemNew, "warning_16x16.png",
	                currEnv.treeIconSize); break;
	    	default: currEnv.mainRightSide.setImageToTreeItem(itemNew, "successfull_16x16.png",
	                currEnv.treeIconSize); break;
	        } // switch
        } else {
        	itemNew = new TreeItem(itemMoveTo,SWT.NONE);
        }
        itemNew.setText(itemToMove.getText());
        itemNew.setData(itemToMove.getData());
        itemMoveTo.setExpanded(true);
        itemToMove.dispose(); // remove from original tree
        // setSelection and select send no Selection event, so the pane is rebuilt by the delayed
        // notification below.
        requestTree.setSelection(itemNew);
        requestTree.select(itemNew);
        // The source branch gets its placeholder back when the moved item was its only child.
        if( nCountItemsMoveFrom == 1) {
            TreeItem itemAdd = new TreeItem(itemMoveFrom, SWT.NONE);
            itemAdd.setText(currEnv.Lang.GetText("No requests available",new Object[]{}));
        }
        bMoved = true;
        // defer the selection notification for the new item by 100 ms
        dialog.getDisplay().timerExec(100,new Runnable() {
                @Override
                public void run() {
                    Event e = new Event();
                    e.item = itemNew;
                    requestTree.notifyListeners(SWT.Selection,e);
                }
        });
        return bMoved;
    }	// private boolean moveRequestInTree(RepoRequestManagement request, Composite dialog, String szFrom, String szTo)

    /**
     * Flattens the request JSON into dotted keys such as source.location, source.metadata.type,
     * source.schema.body, target.location and target.metadata.schema, matching JSON keys ignoring
     * case; {"source":{"metadata":{"type":"VSAM"}}} yields source.metadata.type=VSAM and
     * source.schema.type=n/a.
     */
    private Properties createRequestProperties(RepoRequestManagement request) {
        Properties propRequest = new Properties();
        JSONObject jin = null;
        String     szParseError = "";
        try {
            jin = new JSONObject((JSONObject) JSONValue.parseWithException(request.m_szRequestData));
        } catch(ParseException pe) {
            szParseError = "Request data not JSON compliant: \n"+pe.toString();
        }

        // Unparsable data yields only ParseError, without the n/a default and the remembered
        // errors added below.
        if( szParseError.length() > 0 ) {
            propRequest.setProperty("ParseError",szParseError);
            return propRequest;
        }

        if( jin != null) {
        Iterator<String> keys = jin.keySet().iterator();
        while( keys.hasNext()) {
            String szKey = keys.next();
            Object oValue = jin.get(szKey);
            if( szKey.equalsIgnoreCase("id")) {
                propRequest.setProperty("id",getValueAsString(oValue));
            } else if( szKey.equalsIgnoreCase("timestamp")) {
                propRequest.setProperty("timestamp",getValueAsString(oValue));
            } else if( szKey.equalsIgnoreCase("action")) {
                propRequest.setProperty("action",getValueAsString(oValue));
            } else if( szKey.equalsIgnoreCase("description")) {
                propRequest.setProperty("description",getValueAsString(oValue));
            } else if( szKey.equalsIgnoreCase("source")) {
                if( oValue instanceof JSONObject) {
					JSONObject joSource = (JSONObject) oValue;
					Iterator<String> keys2 = joSource.keySet().iterator();
					while (keys2.hasNext()) {
						String szKey2 = keys2.next();
						Object oValue2 = joSource.get(szKey2);
						if (szKey2.equalsIgnoreCase("location")) {
							propRequest.setProperty("source.location", getValueAsString(oValue2));
						} else if (szKey2.equalsIgnoreCase("metadata")) {
							if (oValue instanceof JSONObject) {
								JSONObject joMetadata = (JSONObject) oValue2;
								Iterator<String> keys3 = joMetadata.keySet().iterator();
								while (keys3.hasNext()) {
									String szKey3 = keys3.next();
									Object oValue3 = joMetadata.get(szKey3);
									if (szKey3.equalsIgnoreCase("type")) {
										propRequest.setProperty("source.metadata.type",
												getValueAsString(oValue3));
									} else if( szKey3.equalsIgnoreCase("ccsid")) {
	                                    propRequest.setProperty("source.metadata.ccsid",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("filetype")) {
	                                    propRequest.setProperty("source.metadata.filetype",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("recordformat")) {
	                                    propRequest.setProperty("source.metadata.recordformat",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("recordname")) {
	                                    propRequest.setProperty("source.metadata.recordname",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("keylength")) {
	                                    propRequest.setProperty("source.metadata.keylength",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("keyposition")) {
	                                    propRequest.setProperty("source.metadata.keyposition",
	                                            getValueAsString(oValue3));
	                                }  // if
								} // while (keys3.hasNext())
							} // if
						} else if (szKey2.equalsIgnoreCase("schema")) {
							if (oValue instanceof JSONObject) {
								JSONObject joSchema = (JSONObject) oValue2;
								Iterator<String> keys3 = joSchema.keySet().iterator();
								while (keys3.hasNext()) {
									String szKey3 = keys3.next();
									Object oValue3 = joSchema.get(szKey3);
									if (szKey3.equalsIgnoreCase("type")) {
										propRequest.setProperty("source.schema.type",
												getValueAsString(oValue3));
									} else if( szKey3.equalsIgnoreCase("location")) {
	                                    propRequest.setProperty("source.schema.location",
	                                            getValueAsString(oValue3));
	                                } else if( szKey3.equalsIgnoreCase("body")) {
	                                    propRequest.setProperty("source.schema.body",
	                                            getValueAsString(oValue3));
	                                } // if
								} // while (keys3.hasNext())
							} // if
						} // if
					} // while (keys2.hasNext())
                } // if( oValue instanceof JSONObject)
            } else if( szKey.equalsIgnoreCase("target")) {
                	if (oValue instanceof JSONObject) {
    					JSONObject joSource = (JSONObject) oValue;
    					Iterator<String> keys2 = joSource.keySet().iterator();
    					while (keys2.hasNext()) {
    						String szKey2 = keys2.next();
    						Object oValue2 = joSource.get(szKey2);
    						if (szKey2.equalsIgnoreCase("location")) {
    							propRequest.setProperty("target.location", getValueAsString(oValue2));
    						} else if (szKey2.equalsIgnoreCase("metadata")) {
    							if (oValue instanceof JSONObject) {
    								JSONObject joMetadata = (JSONObject) oValue2;
    								Iterator<String> keys3 = joMetadata.keySet().iterator();
    								while (keys3.hasNext()) {
    									String szKey3 = keys3.next();
    									Object oValue3 = joMetadata.get(szKey3);
    									if (szKey3.equalsIgnoreCase("type")) {
    										propRequest.setProperty("target.metadata.type",
    												getValueAsString(oValue3));
    									}
                                        if( szKey3.equalsIgnoreCase("schema")) {
                                            propRequest.setProperty("target.metadata.schema",
                                                    getValueAsString(oValue3));
                                        } // if
    								} // while (keys3.hasNext())
    							} // if
    						} else if (szKey2.equalsIgnoreCase("schema")) {
    							if (oValue instanceof JSONObject) {
                                    JSONObject joSchema = (JSONObject) oValue2;
                                    Iterator<String> keys3 = joSchema.keySet().iterator();
                                    while (keys3.hasNext()) {
    									String szKey3 = keys3.next();
    									Object oValue3 = joSchema.get(szKey3);
    									if (szKey3.equalsIgnoreCase("type")) {
                                            propRequest.setProperty("target.schema.type",
                                                    getValueAsString(oValue3));
    									} else if( szKey3.equalsIgnoreCase("location")) {
                                            propRequest.setProperty("target.schema.location",
                                                    getValueAsString(oValue3));
                                        } // if
    								} // while (keys3.hasNext())
    							} // if
    						} // if
    					} // while (keys2.hasNext())
                } // if( oValue instanceof JSONObject)
            } // if
        } // while( keys.hasNext())
        } // if( jin != null)

        // A missing schema type becomes n/a, so later code can call getProperty on it without a
        // null check.
        if( propRequest.getProperty("source.schema.type","").isEmpty()) {
        	propRequest.setProperty("source.schema.type", "n/a");
        }
        // Remembered errors are looked up by id; a request without id uses the key
        // null_Import_Error, as string concatenation turns the missing id into null.
        if( propsErrors.containsKey(propRequest.getProperty("id")+"_Import_Error")) {
        	propRequest.setProperty("Import_Error",
        			propsErrors.getProperty(propRequest.getProperty("id")+"_Import_Error"));
        }
        if( propsErrors.containsKey(propRequest.getProperty("id")+"_Export_Error")) {
        	propRequest.setProperty("Export_Error",
        			propsErrors.getProperty(propRequest.getProperty("id")+"_Export_Error"));
        }

        return propRequest;
    }	// private Properties createRequestProperties(RepoRequestManagement request)

    /**
     * Reads only the top-level response fields; impacts is stored as its JSON text and requestID
     * under the lower-case key requestid.
     */
    private Properties createResponseProperties(RepoRequestManagement request) {
        Properties propRequest = new Properties();
        JSONObject jin = null;
        String     szParseError = "";
        try {
            jin = new JSONObject((JSONObject) JSONValue.parseWithException(request.m_szResponseData));
        } catch(ParseException pe) {
            szParseError = "Response data not JSON compliant: \n"+pe.toString();
        }

        if( szParseError.length() > 0 ) {
            propRequest.setProperty("ParseError",szParseError);
            return propRequest;
        }

        if( jin != null) {
	        Iterator<String> keys = jin.keySet().iterator();
	        while( keys.hasNext()) {
	            String szKey = keys.next();
	            Object oValue = jin.get(szKey);
	            if( szKey.equalsIgnoreCase("id")) {
	                propRequest.setProperty("id",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("timestamp")) {
	                propRequest.setProperty("timestamp",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("requestID")) {
	                propRequest.setProperty("requestid",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("status")) {
	                propRequest.setProperty("status",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("finished")) {
	                propRequest.setProperty("finished",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("description")) {
	                propRequest.setProperty("description",getValueAsString(oValue));
	            } else if( szKey.equalsIgnoreCase("impacts")) {
	                propRequest.setProperty("impacts",getValueAsString(oValue));
	            } // if
	        } // while( keys.hasNext())
        } // if
        return propRequest;
    }	// private Properties createResponseProperties(RepoRequestManagement request)

    /**
     * Orders closed requests by response time, then entry time, comparing the timestamp strings;
     * an empty response time sorts before any other, and the order is chronological only for
     * fixed-width stamps.
     */
    private static class SortByResponseTime implements Comparator<RepoRequestManagement>
    {
        @Override
        public int compare(RepoRequestManagement a, RepoRequestManagement b)
        {
	      if ( !a.m_szResponseTimestamp.equals(b.m_szResponseTimestamp)) {
	          return a.m_szResponseTimestamp.compareTo(b.m_szResponseTimestamp);
	      }
          return a.m_szEntryTimestamp.compareTo(b.m_szEntryTimestamp);
        }
    }

}	// public class RequestManagement
