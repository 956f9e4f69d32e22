package org.fenrelia;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the input sections of a process definition on the right side panel. The fields are read
 * from the shared Dashboard environment when the object is created, so that environment must
 * already exist.
 */
public class ProcessDefItems {
	
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;
    private Environment currEnv = Dashboard.getEnvironment();
    /**
     * Shows the input pane for DB2 tables from a z/OS image copy file. The timestamp can come from
     * the process run, from the file creation, from a lookup into a DB2 data source, or from a
     * specific value.
     */
    private void showDB2ImageCopyInputSection() {
        /***********************
         * Create dialog
         ***********************/
        final Composite  dialog = rightSide.prepareExpandBarDialog(showView, 3);
        /** Input file **/
        showInputfileFields(dialog);
        /** ITST **/
        Listener listenerITSTClick = new Listener()   {
            public void	handleEvent ( Event event ) { 
                event.item = (CCombo) rightSide.getControl(dialog, "ITST");
                // Retargets the event at the ITST combo before re-firing it, so a click on the
                // push button runs the same handler as a change of the combo.
                event.item.notifyListeners(13, event);
            }
        };
        rightSide.MakeLabel(dialog,
                currEnv.Lang.GetText("Timestamp for repository object access:"));
        String[] texts3 = {
                currEnv.Lang.GetText("Using the timestamp of process run"),
                currEnv.Lang.GetText("Using the timestamp of input file creation"),
                currEnv.Lang.GetText("Lookup into the source DB2 with input file name"),
                currEnv.Lang.GetText("Specific value")
        };
        CCombo comboITST = rightSide.MakeCombo(dialog, texts3, SWT.READ_ONLY, SWT.NONE, "ITST");
        String InputFromTimestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
        // The parameter defaults to "", so an unset value means the timestamp of the process run.
        if (InputFromTimestamp == null || InputFromTimestamp.equals("")) {
            comboITST.select(0);
            rightSide.MakeFiller(dialog, "ITST_BUTTON");
        } else if (InputFromTimestamp.equals("FILECREATED") ) {
            comboITST.select(1);
            rightSide.MakeFiller(dialog, "ITST_BUTTON");
        } else if (InputFromTimestamp.startsWith("LOOKUP=")) {
            comboITST.select(2);
            rightSide.MakePush(dialog,
                    currEnv.Lang.GetText("Select data source name for lookup"),
                    "database_20x20.png",
                    SWT.FLAT,
                    "ITST_BUTTON",
                    listenerITSTClick
            );
        } else {
            // Any stored value that is neither empty, "FILECREATED" nor a lookup is taken as a
            // specific timestamp.
            comboITST.select(3);
            rightSide.MakePush(dialog,
                    currEnv.Lang.GetText("Define timestamp"),
                    "calendar_20x20.png",
                    SWT.FLAT,
                    "ITST_BUTTON",
                    listenerITSTClick
            );
        }

        /***********************
         * Set expandable dialog item in expand bar
         ***********************/
        rightSide.setExpandItem(
                dialog,
                currEnv.Lang.GetText("Input")
                    + " - "
                    + currEnv.Lang.GetText("DB2 tables from z/OS DB2 Imagecopy file"),
                "INPUTSECTIONDB2IMAGECOPY",
                true);
        /***********************
         * Listener for change actions
         ***********************/
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                // Events from controls without an ID are ignored.
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                } else if (Id.equals("ITST")) {
                    CLabel buttonITST = (CLabel) rightSide.getControl(dialog, "ITST_BUTTON");
                    /** ITST **/
                    String InputFromTimestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
                    // These indices follow the order of texts3 above: 0 is the process run, 1 is
                    // file creation, 2 is the lookup and 3 is a specific value.
                    switch (comboITST.getSelectionIndex()) {
                    case 0:
                        changeWorkingProcessDef("Input_From_Timestamp", null);
                        rightSide.changeControlToFiller(dialog, buttonITST);
                        break;
                    case 1:
                        changeWorkingProcessDef("Input_From_Timestamp", "FILECREATED");
                        rightSide.changeControlToFiller(dialog, buttonITST);
                        break;
                    case 2:
                        rightSide.changeControlToPush(dialog, buttonITST,
                                currEnv.Lang.GetText("Select data source name for lookup"),
                                "data_configuration_20x20.png",
                                listenerITSTClick);
                        /** Lookup into the source DB2 with input file name **/
                        Text workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
                        // The stored form is the "LOOKUP=" prefix plus the data source name, so
                        // "LOOKUP=SRC1" preloads "SRC1".
                        if (InputFromTimestamp.startsWith("LOOKUP=")) {
                            workITST.setText(InputFromTimestamp.substring(7));
                        }
                        new DataSourceItems().selectLookupDataSource(rightSide, workITST, true);
                        // An empty result means the chooser produced no value. The combo then
                        // falls back to the first entry.
                        if (!workITST.getText().isEmpty()) {
                            changeWorkingProcessDef("Input_From_Timestamp", "LOOKUP=" + workITST.getText());
                        } else {
                            // nothing defined yet
                            comboITST.select(0);
                        }
                        workITST.dispose();
                        break;
                    case 3:
                        rightSide.changeControlToPush(dialog, buttonITST,
                                currEnv.Lang.GetText("Define timestamp"),
                                "calendar_20x20.png",
                                listenerITSTClick);
                        /** Use specific value **/
                        workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
                        // Only a stored specific value is preloaded. An empty value, a lookup
                        // value and the file-creation marker leave the field empty.
                        if (    InputFromTimestamp.length() == 0 ||
                                InputFromTimestamp.startsWith("LOOKUP=") ||
                                InputFromTimestamp.equals("FILECREATED"))  {
                            ;
                        } else {
                            workITST.setText(InputFromTimestamp);
                        }
                        currEnv.mainRightSide.chooseTst(workITST, true);
                        if (!workITST.getText().isEmpty()) {
                            changeWorkingProcessDef("Input_From_Timestamp", workITST.getText());
                        } else {
                            // nothing defined yet
                            comboITST.select(0);
                        }
                        workITST.dispose();  
                        break;
                    }
                }
            }            
        });
    }
    /**
     * Shows the input pane for DB2 tables from a z/OS unload file. The pane holds the repository
     * object name and the timestamp, and the timestamp choice has no lookup option.
     */
    private void showDB2UnloadFileInputSection() {
        /***********************
         * Create dialog
         ***********************/
        final Composite  dialog = rightSide.prepareExpandBarDialog(showView, 3);
        /** Input file **/
        showInputfileFields(dialog);
        /**
         * Create repository object name 
         */
        /** ITST **/
        Listener listenerITSTClick = new Listener()   {
            public void	handleEvent ( Event event ) { 
                event.item = (CCombo) rightSide.getControl(dialog, "ITST");
                event.item.notifyListeners(13, event);
            }
        };
        String ObjectName = getAndMarkParameterAsUsed("Object_Name", "");
        /*
         * Object name
         */
        rightSide.MakeLabel(dialog,
                currEnv.Lang.GetText("Name for repository object access:")
        );
        // The item order is a rule the change handler relies on: index 0 uses the unload file
        // name, the middle items are repository table names, and the last item starts a metadata
        // import.
        CCombo comboObject = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.NONE, "OBJECT_NAME");
        comboObject.add(currEnv.Lang.GetText("Using the name of the unload file"));
        if (ObjectName.isEmpty()) {
            comboObject.select(0);
        }
        ArrayList<RepoInputTable> InputTables =
                RepoInputTable.get(
                        currEnv.GroupId,
                        "DB2/MVS",
                        "",
                        TimeStamp.getNowUTC());
        if (InputTables != null && InputTables.size() >  0) {
            for (RepoInputTable InputTable: InputTables) {
                comboObject.add(InputTable.m_szSourceName);
                // The stored name is selected only if it matches a listed table. A non-empty name
                // with no match leaves the combo with no selection.
                if (ObjectName.equals(InputTable.m_szSourceName)) {
                    comboObject.select(comboObject.getItemCount() -1);
                }
            }
        }
        // This item must stay last, because the handler treats the last index as the import
        // request.
        comboObject.add(currEnv.Lang.GetText("Import of meta data"));
        rightSide.MakeFiller(dialog);
        /** ITST **/
        rightSide.MakeLabel(dialog,
                currEnv.Lang.GetText("Timestamp for repository object access:"));
        String[] texts3 = {
                currEnv.Lang.GetText("Using the timestamp of process run"),
                currEnv.Lang.GetText("Using the timestamp of input file creation"),
                currEnv.Lang.GetText("Specific value")
        };
        CCombo comboITST = rightSide.MakeCombo(dialog, texts3, SWT.READ_ONLY, SWT.NONE, "ITST");
        String InputFromTimestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
        if (InputFromTimestamp == null || InputFromTimestamp.equals("")) {
            comboITST.select(0);
            rightSide.MakeFiller(dialog, "ITST_BUTTON");
        } else if (InputFromTimestamp.equals("FILECREATED") ) {
            comboITST.select(1);
            rightSide.MakeFiller(dialog, "ITST_BUTTON");
        } else {
            comboITST.select(2);
            rightSide.MakePush(dialog,
                    currEnv.Lang.GetText("Define timestamp"),
                    "calendar_20x20.png",
                    SWT.FLAT,
                    "ITST_BUTTON",
                    listenerITSTClick
            );
        }      
        /***********************
         * Set expandable dialog item in expand bar
         ***********************/
        rightSide.setExpandItem(
                dialog,
                currEnv.Lang.GetText("Input")
                    + " - "
                    + currEnv.Lang.GetText("DB2 tables from z/OS DB2 Unload file"),
                "INPUTSECTIONDB2UNLOAD",
                true);
        /***********************
         * Listener for change actions
         ***********************/
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                } else if (Id.equals("ITST")) {
                    CLabel buttonITST = (CLabel) rightSide.getControl(dialog, "ITST_BUTTON");
                    /** ITST **/
                    String InputFromTimestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
                    // This pane has no lookup entry, so index 2 is the specific value here, unlike
                    // the image copy pane.
                    switch (comboITST.getSelectionIndex()) {
                    case 0:
                        changeWorkingProcessDef("Input_From_Timestamp", null);
                        rightSide.changeControlToFiller(dialog, buttonITST);
                        break;
                    case 1:
                        changeWorkingProcessDef("Input_From_Timestamp", "FILECREATED");
                        rightSide.changeControlToFiller(dialog, buttonITST);
                        break;
                    case 2:
                        rightSide.changeControlToPush(dialog, buttonITST,
                                currEnv.Lang.GetText("Define timestamp"),
                                "calendar_20x20.png",
                                listenerITSTClick);
                        /** Use specific value **/
                        Text workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
                        if (    InputFromTimestamp.length() == 0 ||
                                InputFromTimestamp.equals("FILECREATED"))  {
                            ;
                        } else {
                            workITST.setText(InputFromTimestamp);
                        }
                        currEnv.mainRightSide.chooseTst(workITST, true);
                        if (!workITST.getText().isEmpty()) {
                            changeWorkingProcessDef("Input_From_Timestamp", workITST.getText());
                        } else {
                            // nothing defined yet
                            comboITST.select(0);
                        }
                        workITST.dispose();  
                    }
                } else if (Id.equals("OBJECT_NAME")) {
                    if (comboObject.getSelectionIndex() == 0 ) {
                        changeWorkingProcessDef("Object_Name", null);
                    } else if (comboObject.getSelectionIndex() != comboObject.getItemCount() - 1) {
                        changeWorkingProcessDef("Object_Name", comboObject.getText());
                    } else {
                        // call import
                        Import classImport = new Import(null);
                        classImport.m_ImportProps.setProperty("ExportNow", "Y");
                        ArrayList<RepoDataSource> DataSources =
                                RepoDataSource.get(
                                        currEnv.GroupId,
                                        "DB2",
                                        "", 
                                        TimeStamp.getNowUTC());
                        // The import is switched to data source mode only when exactly one DB2
                        // data source exists. With none, or with several, it runs without that
                        // setting.
                        if (DataSources == null || DataSources.size() != 1) {
                        } else {
                                classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
                                classImport.m_ImportProps.put("DataSource", DataSources.get(0));
                        }
                        ImportResultStruct IRS = classImport.start();
                        // A failed import resets the choice to the unload file name and clears
                        // Object_Name.
                        if (IRS.m_nRc != 0) {
                            comboObject.select(0);
                            changeWorkingProcessDef("Object_Name", null);
                            return;
                        }
                        // Update Tree
                        if (IRS.m_nRc == 0)
                            RepositoryListItems.updateRepositoryTree(IRS);        
                        if (IRS.m_InputTables != null && IRS.m_InputTables.size() >  0) {
                            RepoInputTable InputTable = IRS.m_InputTables.get(0);
                            if (InputTable.m_szSourceType.equals("DB2/MVS")) {
                                // Only the first imported table is used, and only if its source
                                // type is DB2/MVS. It is inserted at index 1 so that the import
                                // entry stays last.
                                comboObject.add(InputTable.m_szSourceName, 1);
                                comboObject.select(1);
                                changeWorkingProcessDef("Object_Name", InputTable.m_szSourceName);
                            }
                        }                    
                    }
                }
            }            
        });
    }
}
