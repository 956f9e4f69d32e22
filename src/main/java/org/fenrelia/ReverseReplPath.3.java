package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class ReverseReplPath {
    
	
    /**
     * Add missing table to TABLE_SELECTION, DATACOM_Selection, CICS_VSAM_Selection or DLI_DBD in reversed properties list.
     *
     * @param OldProcessDef reference to reversed process definition that is modified
     * @param NewProcessDef process definition from reversed repl path
     * @return true if tables were merged, otherwise false
     *
     */
    public boolean mergeTableSelection(RepoProcessDef OldProcessDef, RepoProcessDef NewProcessDef) {
        boolean bMerged = false;
        // Only the old definition's properties are read. Every merged string is written into the
        // new definition's properties (propsNew), which replace whatever that key held there
        // before.
        Properties propsOld = OldProcessDef.m_Properties;
        Properties propsNew = NewProcessDef.m_Properties;
        
        // TABLE_SELECTION
        String szTableSelectionOld = propsOld.getProperty("TABLE_SELECTION", "");
        String szTableSelectionNew = propsNew.getProperty("TABLE_SELECTION", "");
        
        // Example: old "S1,T1;S2,T2" and new "S1,T1,T3;S3,T4" become "S1,T1,T3;S2,T2;S3,T4". Old
        // groups keep their order, new tables join their schema's group, and unknown schemas are
        // added at the end.
        if (szTableSelectionOld.length() != 0 && szTableSelectionNew.length() != 0) { // only merge if both selections are set

            // Generate Table selection lists from strings
            ArrayList<TableSelection> ListNew = new ArrayList<TableSelection>();
            // The format is schema groups split by ";", each a schema followed by its tables split
            // by ",". A group without commas gives a schema with no tables.
            String szSchemaGroups[] = szTableSelectionNew.split(";");
            for (String szGroupNew : szSchemaGroups) {
                String szSplit[] = szGroupNew.split(",");
                TableSelection sel = new TableSelection(szSplit[0]);
                ListNew.add(sel);
                // first entry is the schema, the following ones are tables
                for (int nNew = 1; nNew < szSplit.length; nNew++) {
                    sel.m_szTableList.add(szSplit[nNew]);
                }
            }

            ArrayList<TableSelection> ListOld = new ArrayList<TableSelection>();
            szSchemaGroups = szTableSelectionOld.split(";");
            for (String szGroupOld : szSchemaGroups) {
                String szSplit[] = szGroupOld.split(",");
                TableSelection sel = new TableSelection(szSplit[0]);
                ListOld.add(sel);
                // first entry is the schema, the following ones are tables
                for (int nOld = 1; nOld < szSplit.length; nOld++) {
                    sel.m_szTableList.add(szSplit[nOld]);
                }
            }

            // Check for missing tables in old replication path
            for (TableSelection selNew : ListNew) {
                String szSchemaNew = selNew.m_szSchema;
                boolean bSchemaFound = false;
                TableSelection selOldSchema = null; // NULL pointer to avoid Compiler Warning -> never NULL as bSchemaFound is only set if the pointer is not NULL
                for (TableSelection selOld : ListOld) {
                    String szSchemaOld = selOld.m_szSchema;
                    // Schema and table names are compared exactly and case-sensitively, so names
                    // differing only in case count as missing.
                    if (szSchemaOld.equals(szSchemaNew)) {
                        bSchemaFound = true;
                        selOldSchema = selOld;
                        break;
                    }
                }
                if (bSchemaFound == false) {
                    // merge complete schema
                    ListOld.add(selNew);
                    bMerged = true;
                } else {
                    // Check for tables
                    for (String szTableName : selNew.m_szTableList) {
                        boolean bTableFound = false;
                        for (String szTableList : selOldSchema.m_szTableList) {
                            if (szTableList.equals(szTableName)) {
                                bTableFound = true;
                                break;
                            }
                        }
                        if (bTableFound == false) {
                            selOldSchema.m_szTableList.add(szTableName);
                            bMerged = true;
                        }
                    }
                }
            }

            if (bMerged == true) {
                // Generate table selection string again
                String szTableSelection = "";
                for (TableSelection selOld : ListOld) {
                    if (szTableSelection.length() > 0)
                        szTableSelection += ";";
                    szTableSelection += selOld.m_szSchema;
                    for (String szTableName : selOld.m_szTableList)
                        szTableSelection += "," + szTableName;
                }
                propsNew.setProperty("TABLE_SELECTION", szTableSelection);
                // Returning here means at most one selection kind is merged per call. If
                // TABLE_SELECTION changed, the DATACOM, CICS VSAM and DLI selections are left
                // untouched even when they differ.
                return bMerged;
            }
        }
        
        // Datacom selection
        String szDatacomSelectionOld = propsOld.getProperty("DATACOM_Selection", "");
        // bMerged is always still false here, because every path that set it has already returned.
        String szDatacomSelectionNew = propsNew.getProperty("DATACOM_Selection", "");
        
        if (szDatacomSelectionOld.length() != 0 && szDatacomSelectionNew.length() != 0) { // only merge if both selections are set
        
            // The format is a flat comma-separated list. New names missing from the old list are
            // appended in their new order, e.g. old "A,B" and new "B,C" give "A,B,C".
            String szSelection[] = szDatacomSelectionNew.split(",");
            String szOldSelection[] = szDatacomSelectionOld.split(",");
            
            for (String szDatacomTableNew : szSelection) {
                boolean bTableFound = false;
                for (String szDatacomTableOld : szOldSelection) {
                    if (szDatacomTableOld.equals(szDatacomTableNew)) {
                        bTableFound = true;
                        break;
                    }
                }
                if (bTableFound == false) {
                    szDatacomSelectionOld += ("," + szDatacomTableNew);
                    bMerged = true;
                }
            }
            if (bMerged == true) {
                propsNew.setProperty("DATACOM_Selection", szDatacomSelectionOld);
                return bMerged;
            }
        }
        
        // CICS VSAM selection
        String szCicsVsamSelectionOld = propsOld.getProperty("CICS_VSAM_Selection", "");
        String szCicsVsamSelectionNew = propsNew.getProperty("CICS_VSAM_Selection", "");
        
        if (szCicsVsamSelectionOld.length() != 0 && szCicsVsamSelectionNew.length() != 0) { // only merge if both selections are set
        
            String szCicsVsamSelection[] = szCicsVsamSelectionNew.split(",");
            String szCicsVsamOldSelection[] = szCicsVsamSelectionOld.split(",");
            
            for (String szCicsVsamTableNew : szCicsVsamSelection) {
                boolean bTableFound = false;
                for (String szCicsVsamTableOld : szCicsVsamOldSelection) {
                    if (szCicsVsamTableOld.equals(szCicsVsamTableNew)) {
                        bTableFound = true;
                        break;
                    }
                }
                if (bTableFound == false) {
                    szCicsVsamSelectionOld += ("," + szCicsVsamTableNew);
                    bMerged = true;
                }
            }
            if (bMerged == true) {
                propsNew.setProperty("CICS_VSAM_Selection", szCicsVsamSelectionOld);
                return bMerged;
            }
        }
        
        // DLI DBD selection
        String szDliDbdSelectionOld = propsOld.getProperty("DLI_DBD", "");
        String szDliDbdSelectionNew = propsNew.getProperty("DLI_DBD", "");
        
        // A DLI_DBD value that is empty on either side ends the call with false.
        if (szDliDbdSelectionOld.length() == 0 || szDliDbdSelectionNew.length() == 0) // if nothing to merge return
            return false;

        // Generate Table selection lists from strings
        ArrayList<TableSelection> ListDliDbdSelectionNew = new ArrayList<TableSelection>();
        // The format is "DBD(SEG1,SEG2);DBD2(SEG3)". Groups without "(" are skipped, and they are
        // also absent from the rebuilt string.
        String szDbdGroups[] = szDliDbdSelectionNew.split(";");
        for (String szGroupNew : szDbdGroups) {
            String szDbd = "";
            int nPos = szGroupNew.indexOf("(");
            if (nPos == -1)
                continue;
            szDbd = szGroupNew.substring(0, nPos);
            // This assumes ")" is the last character of the group and drops it. Any character in
            // that place is cut off. "DBD()" yields one empty segment name.
            szGroupNew = szGroupNew.substring(nPos + 1, szGroupNew.length() - 1);
            TableSelection sel = new TableSelection(szDbd);
            ListDliDbdSelectionNew.add(sel);
            String szSegments[] = szGroupNew.split(",");
            for (String szSegmentNew : szSegments) {
                sel.m_szTableList.add(szSegmentNew);
            }
        }

        ArrayList<TableSelection> ListDliDbdSelectionOld = new ArrayList<TableSelection>();
        szDbdGroups = szDliDbdSelectionOld.split(";");
        for (String szGroupOld : szDbdGroups) {
            String szDbd = "";
            int nPos = szGroupOld.indexOf("(");
            if (nPos == -1)
                continue;
            szDbd = szGroupOld.substring(0, nPos);
            szGroupOld = szGroupOld.substring(nPos + 1, szGroupOld.length() - 1);
            TableSelection sel = new TableSelection(szDbd);
            ListDliDbdSelectionOld.add(sel);
            String szSegments[] = szGroupOld.split(",");
            for (String szSegmentOld : szSegments) {
                sel.m_szTableList.add(szSegmentOld);
            }
        }

        // Check for missing segments in old replication path
        for (TableSelection selNew : ListDliDbdSelectionNew) {
            String szDbdNew = selNew.m_szSchema;
            boolean bDbdFound = false;
            TableSelection selOldSchema = null; // NULL pointer to avoid Compiler Warning -> never NULL as bDbdFound is only set if the pointer is not NULL
            for (TableSelection selOld : ListDliDbdSelectionOld) {
                String szDbdOld = selOld.m_szSchema;
                if (szDbdOld.equals(szDbdNew)) {
                    bDbdFound = true;
                    selOldSchema = selOld;
                    break;
                }
            }
            if (bDbdFound == false) {
                // merge complete DBD
                ListDliDbdSelectionOld.add(selNew);
                bMerged = true;
            } else {
                // Check for segments
                for (String szSegmentNew : selNew.m_szTableList) {
                    boolean bSegmentFound = false;
                    for (String szSegmentOld : selOldSchema.m_szTableList) {
                        if (szSegmentOld.equals(szSegmentNew)) {
                            bSegmentFound = true;
                            break;
                        }
                    }
                    if (bSegmentFound == false) {
                        selOldSchema.m_szTableList.add(szSegmentNew);
                        bMerged = true;
                    }
                }
            }
        }

        if (bMerged == true) {
            // Generate DBD selection string again
            String szDliDbdSelection = "";
            for (TableSelection selOld : ListDliDbdSelectionOld) {
                if (szDliDbdSelection.length() > 0)
                    szDliDbdSelection += ";";
                // The loop below writes a comma after every segment, and the substring then
                // removes the last one. Example: "DBD1(" + "A," + "B," gives "DBD1(A,B", then ")"
                // is appended. Parsing always gives at least one segment, so the character removed
                // is a comma.
                szDliDbdSelection += selOld.m_szSchema + "(";
                for (String szSegmentNames : selOld.m_szTableList)
                    szDliDbdSelection += szSegmentNames + ",";
                szDliDbdSelection = szDliDbdSelection.substring(0, szDliDbdSelection.length() - 1);
                szDliDbdSelection += ")";
            }
            propsNew.setProperty("DLI_DBD", szDliDbdSelection);
            return bMerged;
        }
        return bMerged;
    }

    /**
     * Sets Input_Flags from Input_Source_Type as a decimal string. Unlisted or missing types,
     * including the "" default, leave both Input_Flags and LUW_Manager as they are.
     */
    public void setInputFlagsProperties(Properties props) {
        String szInputSourceType = props.getProperty("Input_Source_Type", "");
        switch (szInputSourceType) {
        case "DLI":
        case "ADABAS":
        case "DATACOM":
        case "CDC_LOGSTREAM":
        case "IDMS":
        case "ORACLE":
        case "INFORMIX":
        case "MYSQL":
        case "MARIADB":
        case "MSSQL":
        case "POSTGRESQL":
            // 512 is 0x200, the same bit that DB2 also sets below.
            int nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        case "CICS_LOGSTREAM":
            nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        case "VSAM_LOGSTREAM":
        case "VSAM":
        case "BIGDATA":
            nInputFlags = 512;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            // Only these source types also lose LUW_Manager.
            props.remove("LUW_Manager");
            break;
        case "DB2":
            // DB2 sources get an extended set of input flags
            nInputFlags = 256;
            nInputFlags |= 0x200;
            nInputFlags |= 0x10;
            nInputFlags |= 0x1000;
            nInputFlags |= 0x2000;
            nInputFlags |= 0x400000;
            nInputFlags |= 0x800000;
            props.setProperty("Input_Flags", Integer.toString(nInputFlags));
            break;
        default:
            break;
        }
    }
}
