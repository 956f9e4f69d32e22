package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

// This class implements all the Dialog definitions concerning
// tasks working with General/Repository objects
public class RepoDialogs implements ClipboardOwner
{
    /**
     * Saves the expanded or collapsed state of each section shown for this object type. Types with
     * an empty case, and types not listed, save nothing. A null szType throws NullPointerException
     * because it is a switch on a String.
     */
    private void SaveExpandItemStatus(String szType)
    {
        switch(szType)
        {
            case "INPUTFIELD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_REDEFINES");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                SaveExpandItemStatus(szType, "EXPANDITEM_FIELDEXIT");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_ORACLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_MSSQL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2");
                SaveExpandItemStatus(szType, "EXPANDITEM_SUBTABLE");
                break;

            case "IMSPD":
                break;

            case "IDMSPD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PATH_PROPERTIES");
                break;

            case "IDMSPDOUTPUT":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PATH_PROPERTIES");
                break;

            case "IDMSOD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_RELATIONSHIP");
                break;

            case "ASMLF":
                break;

            case "DLILF":
                break;

            case "ADABASLF":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                break;

            case "BINARYFILE":
                break;

            case "INPUTTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_ALIAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_DLI");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                SaveExpandItemStatus(szType, "EXPANDITEM_VSAM");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATACOM");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2");
                SaveExpandItemStatus(szType, "EXPANDITEM_RECORDEXIT");
                SaveExpandItemStatus(szType, "EXPANDITEM_STATISTIC");
                break;

            case "INPUTFIELDTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                break;

            case "OUTPUTFIELD":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_REDEFINES");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                SaveExpandItemStatus(szType, "EXPANDITEM_DEFAULTS");
                SaveExpandItemStatus(szType, "EXPANDITEM_SUBTABLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                break;

            case "OUTPUTFIELDTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROPERTIES");
                break;

            case "SQLHISTORY":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATABASE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2VSE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2MVS");
                break;

            case "OUTPUTTABLE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_KEYBEHAVIOR");
                SaveExpandItemStatus(szType, "EXPANDITEM_BULKBEHAVIOR");
                SaveExpandItemStatus(szType, "EXPANDITEM_ORACLE");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADABAS");
                SaveExpandItemStatus(szType, "EXPANDITEM_DLI");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATACOM");
                SaveExpandItemStatus(szType, "EXPANDITEM_VSAM");
                SaveExpandItemStatus(szType, "EXPANDITEM_IDMS");
                SaveExpandItemStatus(szType, "EXPANDITEM_MONGODB");
                SaveExpandItemStatus(szType, "EXPANDITEM_MESSAGING");
                SaveExpandItemStatus(szType, "EXPANDITEM_ADDITIONALKEYS");
                break;

            case "SAVEKEY":
                break;

            case "DLIAKEY":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_AKEY_PROPERTIES");
                break;

            case "DEFAULTVSAM":
                break;

            case "GLOBALCOBOLFIELD":
                break;

            case "GLOBALCOBOLGROUP":
                break;

            case "GLOBALCOBOLRECORD":
                break;

            case "REPLICATIONLINKAGE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_CONDITION");
                SaveExpandItemStatus(szType, "EXPANDITEM_PROCESSING");
                break;

            case "COMPLEXCALCULATION":
                break;

            case "REPLICATIONRULE":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_TYPE");
                SaveExpandItemStatus(szType, "EXPANDITEM_CONFDECT");
                SaveExpandItemStatus(szType, "EXPANDITEM_BIGDATA");
                break;

            case "KEYIDMANAGEMENT":
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_MANAGEMENT");
                // also saves the items of the SQL history dialog
                SaveExpandItemStatus(szType, "EXPANDITEM_IDENTIFY");
                SaveExpandItemStatus(szType, "EXPANDITEM_GENERAL");
                SaveExpandItemStatus(szType, "EXPANDITEM_DATABASE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2VSE");
                SaveExpandItemStatus(szType, "EXPANDITEM_DB2MVS");
                break;

        }
    }

    /**
     * Writes one section's state to the environment settings. Nothing is written when there are no
     * settings or when the dialog has no item with this id.
     */
    private void SaveExpandItemStatus(String szType, String szItemId)
    {
        if( currEnv.Settings != null)
        {
            // Returns null for an id that the current dialog does not contain, so one list of ids
            // can serve dialogs with differing sections.
            BOSExpandItem expItem = (BOSExpandItem)rightSide.getExpandItem(dialog, szItemId);

            if( expItem != null)
            {
                // The key holds the type and the item id, with the value "YES" or "NO". Example:
                // ISEXPANDED_OUTPUTTABLE_EXPANDITEM_ORACLE=YES.
                currEnv.Settings.setProperty("ISEXPANDED_" + szType + "_"+ szItemId, expItem.getExpanded() ? "YES" : "NO");
            }
        }
    }

    /**
     * Copies the values of OriginalTable back into ThisTable through the type's copyValuesFrom. If
     * either object is null, or the type has no copy here, ThisTable stays unchanged. Both objects
     * must be of the class cast for that type, or a ClassCastException is thrown.
     */
    private void RestoreTableValues(Object ThisTable, Object OriginalTable, String szType)
    {
        if( (ThisTable != null) && (OriginalTable != null) )
        {
            switch(szType)
            {
                case "INPUTFIELD":
                    ((RepoInputField)ThisTable).copyValuesFrom((RepoInputField)OriginalTable);
                    break;

                case "IMSPD":
                    break;

                case "IDMSPD":
                    ((RepoInputTableIDMSPD)ThisTable).copyValuesFrom((RepoInputTableIDMSPD)OriginalTable);
                    break;

                case "IDMSPDOUTPUT":
                    break;
                case "IDMSOD":
                    ((RepoInputTableIDMSOD)ThisTable).copyValuesFrom((RepoInputTableIDMSOD)OriginalTable);
                    break;


                case "ASMLF":
                    break;

                case "DLILF":
                    break;

                case "ADABASLF":
                    ((RepoInputTableAdaLF)ThisTable).copyValuesFrom((RepoInputTableAdaLF)OriginalTable);
                    break;

                case "BINARYFILE":
                    break;

                case "INPUTTABLE":
                    ((RepoInputTable)ThisTable).copyValuesFrom((RepoInputTable)OriginalTable);
                    break;

                case "INPUTFIELDTABLE":
                    ((RepoInputFieldTable)ThisTable).copyValuesFrom((RepoInputFieldTable)OriginalTable);
                    break;

                case "OUTPUTFIELDTABLE":
                    ((RepoOutputFieldTable)ThisTable).copyValuesFrom((RepoOutputFieldTable)OriginalTable);
                    break;

                case "OUTPUTFIELD":
                    ((RepoOutputField)ThisTable).copyValuesFrom((RepoOutputField)OriginalTable);
                    break;

                case "SQLHISTORY":
                    ((RepoInputTableSQLHist)ThisTable).copyValuesFrom((RepoInputTableSQLHist)OriginalTable);
                    break;

                case "OUTPUTTABLE":
                    ((RepoOutputTable)ThisTable).copyValuesFrom((RepoOutputTable)OriginalTable);
                    break;

                case "SAVEKEY":
                    break;

                case "DLIAKEY":
                    ((RepoInputTableDLIAKey)ThisTable).copyValuesFrom((RepoInputTableDLIAKey)OriginalTable);
                    break;

                case "DEFAULTVSAM":
                    break;

                case "GLOBALCOBOLFIELD":
                    break;

                case "GLOBALCOBOLGROUP":
                    break;

                case "GLOBALCOBOLRECORD":
                    break;

                case "REPLICATIONLINKAGE":
                    ((RepoReplicationLinkage)ThisTable).copyValuesFrom((RepoReplicationLinkage)OriginalTable);
                    break;

                case "COMPLEXCALCULATION":
                    ((RepoReplicationLinkage)ThisTable).copyValuesFrom((RepoReplicationLinkage)OriginalTable);
                    break;

                case "REPLICATIONRULE":
                    ((RepoReplicationRule)ThisTable).copyValuesFrom((RepoReplicationRule)OriginalTable);
                    break;

                case "KEYIDMANAGEMENT":
                    ((RepoKeyIDManagement)ThisTable).copyValuesFrom((RepoKeyIDManagement)OriginalTable);
                    break;
            }
        }
    }

    /**
     * Reads a cell as an int and uses nDefaultValue whenever the text is not a plain integer. For
     * example, "42" gives 42, "-5" gives -5, while "", " 7" and "12a" all give the default,
     * because parseInt does not trim spaces.
     */
    private int getIntFromTableItem(TableItem item, int nColumn, int nDefaultValue)
    {
        int nReturn;

        try
        {
            nReturn = Integer.parseInt(item.getText(nColumn));
        }
        catch (final NumberFormatException e)
        {
            nReturn = nDefaultValue;
        }

        return nReturn;
    }

    /**
     * Passes the field list and keys unchanged to the four-argument overload, with false and an
     * empty string for the remaining parameters.
     */
    private static String showKeySelectionDialog(String[] szFieldList, String szKeys)
    {
        return showKeySelectionDialog(szFieldList, szKeys, false, "");
    }

    /**
     * These initializers run in declaration order when the object is built. rightSide reads
     * currEnv and dialog reads rightSide, so moving a line above the one it depends on would read
     * null and throw NullPointerException. Building a RepoDialogs also prepares the sub-dialog
     * right away.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    final RightSide rightSide = currEnv.mainRightSide;
    final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
}
