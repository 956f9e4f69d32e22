/*
 * Recognises a line-based SMF structure description and turns it into the input fields, output
 * fields, linkages and subtables of an ImportTableStructure. doTest resets the shared state and
 * checks the first line for the SMF marker. GetList_TableStructure then splits the content into
 * lines, and analyzeStructure routes each line by its marker to the table-header, field or
 * field-table handler. Two static stacks carry the currently open subtables between lines: a
 * field-table line with a name pushes onto them, one without a name pops, and each field line
 * attaches to the top entry. getValueOfKey and getIntValueOfKey read the "Key=value;" pairs that
 * every handler relies on.
 */
package org.fenrelia;

import java.util.ArrayList;

public class ImportPcFileSmf
{
    /**
     * Open subtables, innermost last. Only analyzeInputFieldTable pushes and pops it, always
     * together with g_InputFieldTableStack, so after init both stacks have the same size. Because
     * it is static, its contents carry over from one parse to the next until init runs again.
     */
    static ArrayList <ImportSubTableStructure>   g_SubTableStack         = new ArrayList <ImportSubTableStructure>();

    /**
     * Field-table descriptions that match g_SubTableStack entry for entry; analyzeInputField reads
     * the top one to get the occurs-count and index field names.
     */
    static ArrayList <RepoInputFieldTable>       g_InputFieldTableStack  = new ArrayList <RepoInputFieldTable> ();

    /**
     * The only place both stacks are reset. doTest calls it but GetList_TableStructure does not,
     * so a parse run depends on doTest (or init) having run first.
     */
    static void init()
    {
        g_SubTableStack         = new ArrayList <ImportSubTableStructure>();
        g_InputFieldTableStack  = new ArrayList <RepoInputFieldTable> ();
    }

    static boolean doTest(ImportPcFile importPcFile)
    {
        boolean bIsSmf = false;

        importPcFile.traceLine ("Testing for SMF ...");

        init();

        String szSource = importPcFile.m_szFileContent;

        // CRs become LFs and doubled LFs collapse, so "\r\n" ends up as a single "\n". The replace
        // is a single pass, so "\n\n\n" becomes "\n\n" and can leave empty lines, which
        // analyzeStructure skips.
        szSource = szSource.replace("\r",   "\n");
        szSource = szSource.replace("\n\n", "\n");

        // Content of 17 characters or fewer is rejected before the marker is searched for.
        if (szSource.length() > 17)
        {
            // Only the first line is inspected; passing false leaves the rest of the content
            // unsplit.
            LinesStruct LS = getActualLine(szSource, false);

            String szActLine = LS.m_szActualLine;

            // The marker may sit anywhere within the first line.
            if (szActLine.indexOf("SMFStructureFile;") != -1)
            {
                importPcFile.traceLine ("Found SMF.");

                bIsSmf = true;
            }
        }
        else
            importPcFile.traceLine ("File too short.");

        return bIsSmf;
    }

    /**
     * Feeds the lines to analyzeStructure in file order. Order matters because a field line
     * attaches to the subtable opened last. The content is CR-normalized as in doTest, and the
     * method always returns 0.
     */
    static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
    {
        int     nRc;

        nRc = 0;

        importPcFile.traceLine ("Evaluating SMF ...");

        String szSource = importPcFile.m_szFileContent;
        szSource = szSource.replace("\r",   "\n");
        szSource = szSource.replace("\n\n", "\n");

        // Each pass cuts one line off the front of szSource, so lines reach analyzeStructure in
        // file order.
        while (szSource.length() > 0)
        {
            LinesStruct LS = getActualLine(szSource, true);

            String szActLine = LS.m_szActualLine;
            szSource         = LS.m_szRestWithoutActualLine;

            analyzeStructure(importPcFile, szActLine, Table);
        }

        return nRc;
    }

    static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
    {
        LinesStruct LS = new LinesStruct();

        // Splits at the first LF; when bRemoveFromSource is false, only the line itself is filled
        // in.
        int nIndex = szSource.indexOf("\n");

        if (nIndex != -1)
        {
            LS.m_szActualLine = szSource.substring(0, nIndex);

            if (bRemoveFromSource == true)
                LS. m_szRestWithoutActualLine = szSource.substring(nIndex+1);
        }

        return (LS);
    }

    static int analyzeStructure(ImportPcFile importPcFile, String szActLine, ImportTableStructure Table)
    {
        // Empty lines left over from the newline collapsing end here without any effect.
        if (szActLine == null || szActLine.length() == 0)
            return 0;

        // The markers are tested in this order and only the first match is handled; a line with
        // none of them is ignored.
        if (szActLine.indexOf("InputTable;") != -1)
            analyzeInputTable(importPcFile, szActLine, Table);
        else if (szActLine.indexOf("InputFields;") != -1)
            analyzeInputField(importPcFile, szActLine, Table);
        else if (szActLine.indexOf("InputFieldTables;") != -1)
            analyzeInputFieldTable(importPcFile, szActLine, Table);

        return 0;
    }

    static int analyzeInputTable(ImportPcFile importPcFile, String szActLineImport, ImportTableStructure Table)
    {
        // A missing key yields "", so the table name is then set to an empty string.
        String szName       = getValueOfKey(szActLineImport, "SourceName=", ";");
        String szDefaultCcsId = getValueOfKey(szActLineImport, "DefaultCCSID=", ";");

        Table.m_szName = szName;
        // The raw CCSID text goes through AgentCommunication.parseInt before it is stored.
        Table.m_nDefaultCCSID = AgentCommunication.parseInt(szDefaultCcsId);

        return 0;
    }

    static int analyzeInputField(ImportPcFile importPcFile, String szActLineImport, ImportTableStructure Table)
    {
        // The top of the stack is the subtable being filled, and the entry below it is the parent
        // that receives an occurs-count field.
        ImportSubTableStructure subStructureParent = null;
        ImportSubTableStructure subStructure = null;

        if (g_SubTableStack.size() > 0)
        {
            subStructure = g_SubTableStack.get(g_SubTableStack.size()-1);

            if (g_SubTableStack.size() > 1)
                subStructureParent = g_SubTableStack.get(g_SubTableStack.size()-2);
        }

        RepoInputFieldTable inputFieldTable = null;

        // Because the stacks are pushed and popped together, this is non-null whenever
        // subStructure is.
        if (g_InputFieldTableStack.size() > 0)
            inputFieldTable = g_InputFieldTableStack.get(g_InputFieldTableStack.size()-1);

        RepoInputField      inField = new RepoInputField();

        // Both the input and output field start out active, using the localised "Yes" text.
        inField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

        inField.m_szFieldName        = getValueOfKey(szActLineImport, "FieldName=", ";");
        inField.m_szDescription      = getValueOfKey(szActLineImport, "Description=", ";");
        inField.m_nFieldType         = getIntValueOfKey(szActLineImport, "FieldType=", ";");
        inField.m_nFieldLen          = getIntValueOfKey(szActLineImport, "FieldLen=", ";");
        inField.m_nFieldPrecision    = getIntValueOfKey(szActLineImport, "FieldPrecision=", ";");
        inField.m_nFieldScale        = getIntValueOfKey(szActLineImport, "FieldScale=", ";");
        inField.m_nFieldCCSID        = getIntValueOfKey(szActLineImport, "FieldCCSID=", ";");

        // By default the field belongs to the innermost open field table; the occurs-count case
        // below overrides this.
        if (inputFieldTable != null)
            inField.m_szWithInTable  = inputFieldTable.m_szTableName;

        RepoOutputField     outField = new RepoOutputField();

        outField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

        outField.m_szOutputFieldName = inField.m_szFieldName;
        outField.m_szDescription     = inField.m_szDescription;
        // The output type is the input type reduced by 2000; for example, FieldType=2452 gives
        // 452.
        outField.m_nFieldType        = inField.m_nFieldType - 2000;
        outField.m_nFieldLen         = inField.m_nFieldLen;
        outField.m_nFieldScale       = inField.m_nFieldScale;
        outField.m_nFieldCCSID       = inField.m_nFieldCCSID;

        RepoReplicationLinkage linkage = new RepoReplicationLinkage();

        linkage. m_szInputFieldName  = inField.m_szFieldName;
        linkage.m_szOutputFieldName  = outField.m_szOutputFieldName;

        // A field named FILLER is only recorded as an input field and gets no output field or
        // linkage.
        if (outField.m_szOutputFieldName.equals("FILLER") == false)
        {
            // Outside any subtable, the field, its output and its linkage all go to the main
            // structure.
            if (subStructure == null)
            {
                Table.m_ObjectStructure.m_InputFields. add(inField);
                Table.m_ObjectStructure.m_OutputFields.add(outField);
                Table.m_ObjectStructure.m_Linkages.    add(linkage);
            }
            else
            {
                // The occurs-count field describes the enclosing table, so its output and linkage
                // move one level up and its input field is assigned to SubTableOf.
                if (outField.m_szOutputFieldName.equals(inputFieldTable.m_szActOccursField))
                {
                    Table.m_ObjectStructure.m_InputFields.add(inField);
                    inField.m_szWithInTable = inputFieldTable.m_szSubTableOf;
                    // If the enclosing table is the main table itself, the within-table name is
                    // cleared.
                    if (inField.m_szWithInTable.equals(Table.m_szName))
                        inField.m_szWithInTable = "";

                    if (subStructureParent != null)
                    {
                        subStructureParent.m_OutputFields.add(outField);
                        subStructureParent.m_Linkages.add(linkage);
                    }
                    else
                    {
                        Table.m_ObjectStructure.m_OutputFields. add(outField);
                        Table.m_ObjectStructure.m_Linkages.    add(linkage);
                    }
                }
                else
                {
                    // The subtable's index field becomes part of its unique key, and its input
                    // field is not added to any list.
                    if (outField.m_szOutputFieldName.equals(inputFieldTable.m_szTabIndexField))
                    {
                        int     i;

                        int     nSubtableDepth = g_SubTableStack.size();

                        if (nSubtableDepth > 1)
                        {
                            // Visits every ancestor subtable, outermost first, skipping only the
                            // top entry.
                            for (i=0; i<(nSubtableDepth-1); i++)
                            {
                                ImportSubTableStructure subStruct = g_SubTableStack.get(i);

                                RepoOutputTable    table = subStruct.m_OutputTable;
                                // Copies the ancestor's first output field and linkage, so each
                                // ancestor needs at least one of each by the time a nested index
                                // field arrives.
                                RepoOutputField    field = subStruct.m_OutputFields.get(0).clone();
                                RepoReplicationLinkage link  = subStruct.m_Linkages.get(0).clone();

                                field.m_szOutputTableName  = table.m_szOutputTable;
                                 link.m_szOutputTableName  = table.m_szOutputTable;
                                 // Swaps the ancestor's table name inside the input field name for
                                 // the current field table's name; for example, "*TABIND=X*A"
                                 // becomes "*TABIND=X*B" for ancestor A and field table B.
                                 link.m_szInputFieldName   = link.m_szInputFieldName.replace(table.m_szOutputTable, inputFieldTable.m_szTableName);

                                subStructure.m_OutputFields.add(subStructure.m_OutputFields.size(), field);
                                subStructure.m_Linkages.add(link);

                                // Builds a comma-separated key list; for example, ancestor key
                                // A_IX followed by own index B_IX gives "A_IX,B_IX".
                                if (subStructure.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                                    subStructure.m_OutputTable.m_szUniqueKeyFields += ",";

                                subStructure.m_OutputTable.m_szUniqueKeyFields += field.m_szOutputFieldName;
                            }
                        }

                        if (subStructure.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                            subStructure.m_OutputTable.m_szUniqueKeyFields += ",";

                        subStructure.m_OutputTable.m_szUniqueKeyFields += outField.m_szOutputFieldName;

                        subStructure.m_OutputFields.add(subStructure.m_OutputFields.size(), outField);
                        // For index field IX in table ORDERS this produces "*TABIND=IX*ORDERS".
                        linkage.m_szInputFieldName = String.format("*TABIND=%s*%s", inputFieldTable.m_szTabIndexField, inputFieldTable.m_szTableName);
                        subStructure.m_Linkages.add(linkage);

                    }
                    else
                    {
                        // An ordinary field inside a subtable keeps its input entry on the main
                        // structure while its output and linkage go to the subtable.
                        Table.m_ObjectStructure.m_InputFields.add(inField);

                        subStructure.m_OutputFields.add(outField);
                        subStructure.m_Linkages.add(linkage);
                    }
                }
            }
        }
        else
            Table.m_ObjectStructure.m_InputFields.add(inField);

        return 0;
    }

    static int analyzeInputFieldTable (ImportPcFile importPcFile, String szActLineImport, ImportTableStructure Table)
    {
        String szTableName = getValueOfKey(szActLineImport, "TableName=", ";");

        // A line without a TableName closes the innermost subtable on both stacks; extra closes on
        // empty stacks are ignored.
        if (szTableName.equals("") == true)
        {
            if (g_SubTableStack.size() > 0)
                g_SubTableStack.remove(g_SubTableStack.get(g_SubTableStack.size()-1));

            if (g_InputFieldTableStack.size() > 0)
                g_InputFieldTableStack.remove(g_InputFieldTableStack.get(g_InputFieldTableStack.size()-1));
        }
        else
        {
            RepoInputFieldTable fieldTable = new RepoInputFieldTable();

            fieldTable.m_szTableName        = getValueOfKey(szActLineImport , "TableName="      , ";");
            fieldTable.m_szTabIndexField    = getValueOfKey(szActLineImport , "TabIndexField="  , ";");
            fieldTable.m_szActOccursField   = getValueOfKey(szActLineImport , "ActOccursField=" , ";");
            fieldTable.m_szSubTableOf       = getValueOfKey(szActLineImport , "SubTableOf="     , ";");
            fieldTable.m_nMaxOccurs         = getIntValueOfKey(szActLineImport, "ActOccurs="    , ";");

            // A missing, zero or non-numeric ActOccurs all read as 0 here and are replaced by 100.
            if (fieldTable.m_nMaxOccurs     == 0)
                fieldTable.m_nMaxOccurs     = 100;

            // Created lazily, so the list stays null for content without field tables.
            if (Table.m_InputFieldTables    == null)
                Table.m_InputFieldTables    = new ArrayList <RepoInputFieldTable> ();

            Table.m_InputFieldTables.add(fieldTable);

            g_InputFieldTableStack.add (fieldTable);

            RepoOutputTable    subTable = new RepoOutputTable();

            subTable.m_szOutputTable = fieldTable.m_szTableName;

            ImportSubTableStructure subStructure = new ImportSubTableStructure();

            subStructure.m_OutputTable = subTable;

            // The subtable is registered with the main structure right away; later field lines
            // fill it through the stack top.
            Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

            g_SubTableStack.add (subStructure);
        }

        return 0;
    }

    static String getValueOfKey(String szActLineImport, String szKey, String szSeperator)
    {
        String szValue;

        szValue = "";

        // Null or empty input and a missing key all return "".
        if (szActLineImport == null || szKey == null || szActLineImport.length() == 0 || szKey.length() == 0)
            return szValue;

        if (szActLineImport.indexOf(szKey) != -1)
        {
            // The value runs from the first occurrence of the key up to the separator or to the
            // end of the line; for example, "FieldLen=10;Scale=2" with key "FieldLen=" gives "10".
            String szTemp = szActLineImport.substring(szActLineImport.indexOf(szKey) + szKey.length());

            int     nEnd = szTemp.indexOf(szSeperator);

            if (nEnd == -1)
                nEnd = szTemp.length();

            szValue = szTemp.substring(0, nEnd);
        }

        return szValue;
    }

    static int getIntValueOfKey(String szActLineImport, String szKey, String szSeperator)
    {
        int     nValue;
        String  szValue;

        nValue  = 0;

        szValue = getValueOfKey(szActLineImport, szKey, szSeperator);

        if (szValue.length() > 0)
        {
            // Non-numeric text falls back to 0, the same as a missing key.
            try {
                nValue  = Integer.parseInt(szValue);
            }
            catch (Exception e)
            {
            }
        }

        return nValue;
    }
 }
