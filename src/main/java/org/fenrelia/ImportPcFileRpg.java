package org.fenrelia;

import java.util.ArrayList;

public class ImportPcFileRpg
{
    /**
     * Number of segment slots; it sizes the first dimension of each per-segment array below.
     */
    static final int         MAX_01LEVEL                   = 300;
    /**
     * Second dimension of the per-segment level tables, one slot per level.
     */
    static final int         MAX_LEVELS_PER_SEGMENT        = 100;

    // Table structure
    static String            g_szDependingOn               = "";
    static String            g_szOccursGroupName           = "";
    static int               g_nOccursGroupLevel           = 0;
    static int               g_nOccursGroupNo              = 0;
    static GroupOccurs[]     g_GroupOccurs                 = new GroupOccurs[20];
    static int               g_nGroupOccursCount           = 0;
    static GroupRedef[]      g_GroupRedef                  = new GroupRedef[20];
    static int               g_nGroupRedefCount            = 0;
    static int               g_nGroupRedefRecType          = 1;
    static ArrayList<FieldGroup> g_FieldGroups              = new ArrayList<FieldGroup>();
    static FieldGroup[]      g_FieldGroupStack             = new FieldGroup[20];
    static int               g_nFieldGroupStackCount       = 0;
    /**
     * Filled by analyzeStructure in line order; the name checks depend on this order because a
     * name is compared only with entries before it.
     */
    static ArrayList<StructureEntry> g_StructureEntries    = new ArrayList<StructureEntry>();

    // 01-Steps
    static String[]          g_szSegments                  = new String[MAX_01LEVEL];
    static int[]             g_nAnzStatements              = new int[MAX_01LEVEL];
    static int[][]           g_nUsedLevelsBySegment        = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    static boolean[]         g_bRedefAvailForSegment       = new boolean[MAX_01LEVEL];
    static int[][]           g_nRedefLevelsBySegment       = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];

    // General use:
    static int               g_nLinesWithKeyWords          = 0;
    static int               g_nStatements                 = 0;
    static int               g_nFieldLengthSum             = 0;
    static int               g_nActualSegmentNr            = 0;
    static boolean           g_bLevel1Found                = false;
    static boolean[]         g_bOccursAvailForSegment      = new boolean[MAX_01LEVEL];
    /**
     * Set to true when a comment input line has text in columns 10 to 17; init leaves this flag
     * unchanged.
     */
    static boolean           g_bFolgeSegment               = false;

    /**
     * Gives each table a new, empty array or list and zeroes the counters, so doTest starts from
     * fresh state for each file.
     */
    static void init()
    {
        // Table structure
        g_szDependingOn = "";
        g_szOccursGroupName = "";
        g_nOccursGroupLevel = 0;
        g_nOccursGroupNo = 0;
        g_GroupOccurs = new GroupOccurs[20];
        g_nGroupOccursCount = 0;
        g_GroupRedef = new GroupRedef[20];
        g_nGroupRedefCount = 0;
        g_nGroupRedefRecType = 1;
        g_FieldGroups = new ArrayList<FieldGroup>();
        g_FieldGroupStack = new FieldGroup[20];
        g_nFieldGroupStackCount = 0;
        g_StructureEntries = new ArrayList<StructureEntry>();

        // 01-Steps
        g_szSegments = new String[MAX_01LEVEL];
        g_nAnzStatements = new int[MAX_01LEVEL];
        g_nUsedLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
        g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
        g_nRedefLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];

        // General use:
        g_nLinesWithKeyWords = 0;
        g_nStatements = 0;
        g_nFieldLengthSum = 0;
        g_nActualSegmentNr = 0;
        g_bLevel1Found = false;
        g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];
    }

    static boolean doTest(ImportPcFile importPcFile)
    {
        boolean     bIsRpg                = true;
        LinesStruct LS;
        String      szActLine             = "";
        String      szNewContent          = "";
        String      szSource              = "";

        // Counts non-empty lines that analyzeLine rejects with code 4 or higher.
        int         nLinesLost            = 0;

        importPcFile.traceLine("Testing for Assembler ...");
        init();

        // szSource shrinks by one line on each pass until it is empty.
        szSource = importPcFile.m_szFileContent;

        szNewContent = "";
        g_nLinesWithKeyWords = 0;
        while (szSource.length() > 0)
        {
            LS = getActualLine(szSource, true);
            szActLine = LS.m_szActualLine;
            szSource = LS.m_szRestWithoutActualLine;

            // Each line is rebuilt with a single \n; because getActualLine swallows runs of
            // control characters, "A\r\n\r\nB" becomes "A\nB\n".
            szNewContent += szActLine + "\n";
            if (szActLine.length() > 0)                                // Empty lines are OK
            {
                importPcFile.traceLine(String.format("Analyzing line: '%s'.", szActLine));
                // analyzeLine returns 0 for an input specification line and 4 for anything else;
                // any other code would be counted in neither total.
                int nRc = analyzeLine(importPcFile, szActLine);
                if (0 == nRc)
                {
                    g_nLinesWithKeyWords++;
                }
                else if (nRc >= 4)                                      // Lines to not consider
                {
                    nLinesLost++;
                }
            }
        }

        if (g_nLinesWithKeyWords == 0)
        {
            // File does not contain any valid code statements
            importPcFile.traceLine("No statements detected.");
        }

        importPcFile.traceLine(String.format("Lost lines (comment or invalid): %d, lines containing keywords: %d.", nLinesLost, g_nLinesWithKeyWords));
        // The zero test comes first so the ratio never divides by zero; the ratio uses integer
        // division, so 5 input lines and 99 lost give 104/5 = 20 and pass, while 100 lost give 21
        // and fail.
        if (0 == g_nLinesWithKeyWords)
        {
            // File contains no valid code lines
            importPcFile.traceLine("No valid code lines found.");
            bIsRpg = false;
        }
        else if (((nLinesLost + g_nLinesWithKeyWords)/g_nLinesWithKeyWords) > 20)
        {
            // File seems to contain too many invalid code lines
            importPcFile.traceLine(String.format("NoOfLines / ValidLines > 20 (%d).", ((nLinesLost + g_nLinesWithKeyWords)/g_nLinesWithKeyWords)));
            bIsRpg = false;
        }

        if (bIsRpg)
        {
            importPcFile.traceLine("Found RPG.");
            // Content is rewritten only on acceptance, so GetList_TableStructure later sees one \n
            // per line.
            importPcFile.m_szFileContent = szNewContent;
        }

        return bIsRpg;
    }

    /**
     * Builds the table structure from m_szFileContent; the return value is always 0.
     */
    static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
    {
        int      nRc                = 0;
        String   szActLine          = "";
        String   szSource          = "";
        LinesStruct LS;

        importPcFile.traceLine("Evaluating RPG ...");

        szSource = importPcFile.m_szFileContent;

        // Only the entry list and the level flag are reset here; the other static state stays as
        // doTest left it.
        g_StructureEntries.clear();
        g_bLevel1Found = false;
        while (szSource.length() > 0)
        {
            LS = getActualLine(szSource, true);
            szActLine = LS.m_szActualLine;
            szSource = LS.m_szRestWithoutActualLine;

            // The return code is ignored; lines that are not input specifications add no entry.
            analyzeStructure(importPcFile, szActLine);
        }

        // Must run before the loop below, since it sets m_bIsFiller and the final names that are
        // copied into output fields and linkages.
        fixDuplicateFieldNames();

        int nIndex = 0;

        int nEntries = g_StructureEntries.size();

        // Field attributes
        boolean bOutputFillerNeeded =     Import.isOutputFillerNeeded(importPcFile.m_ImportProps);
        String  szObjectsToCreate   =     importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
        String  szOutputTargetName  =     importPcFile.m_ImportProps.getProperty("OutputTarget");
        String  szGroupId           =     importPcFile.m_ImportProps.getProperty("GroupId");
        // The target check is given the group id, an empty string, the target name and the current
        // UTC time.
        boolean bIsRDBSTarget       = RepoOutputTarget.isRDBSTarget(
                                          szGroupId,
                                          "",
                                          szOutputTargetName,
                                          TimeStamp.getNowUTC());
        boolean bIsHostOutput       = false;

        // Host output keeps the input field type unchanged on the output field; otherwise the type
        // is mapped by Import.getOutputTypeFromInputType.
        if (    (szObjectsToCreate.equals("O"))
            ||  (!bIsRDBSTarget) )
        {
            bIsHostOutput = true;
        }


        for (nIndex = 0; nIndex < nEntries; nIndex++)
        {
            StructureEntry entry = g_StructureEntries.get(nIndex);
            // Only field entries (type 2 with a RepoInputField) produce fields, and
            // analyzeStructure creates only such entries.
            if (    (entry.m_nType == 2)
                 && (entry.m_Field != null) )
            {
                RepoInputField InputField = entry.m_Field;
                RepoOutputField OutputField = new RepoOutputField();
                RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

                OutputField.m_szOutputFieldName =   InputField.m_szFieldName;
                OutputField.m_szDescription =       InputField.m_szDescription;
                // The flag is "N" for input type 2452 and otherwise the input default value, which
                // analyzeStructure also sets to "N"; the input default is then emptied, so the
                // flag lives only on the output field.
                OutputField.m_szUnsignedNumeric =   (InputField.m_nFieldType ==  2452) ? "N" : InputField.m_szDefaultValue;
                OutputField.m_szUnsignedNumeric =   RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
                InputField.m_szDefaultValue =       "";
                OutputField.m_szFieldActive =       ImportPcFile.getLanguage().GetText("Yes");
                OutputField.m_nFieldLen =           InputField.m_nFieldLen;
                if (    (szObjectsToCreate.equals("O"))
                     || (bIsHostOutput) )
                {
                    OutputField.m_nFieldType = InputField.m_nFieldType;
                }
                else
                {
                    OutputField.m_nFieldType = Import.getOutputTypeFromInputType(InputField.m_nFieldType);
                }
                OutputField.m_nFieldScale =         InputField.m_nFieldScale;

                Linkage.m_szInputFieldName =        InputField.m_szFieldName;
                Linkage.m_szOutputFieldName =       OutputField.m_szOutputFieldName;

                // Every field goes into the input fields, but its output field and linkage are
                // added only when it is not filler or when filler output is requested;
                // entry.m_Linkage is set in both cases.
                Table.m_ObjectStructure.m_InputFields.add(InputField);

                if (    (!entry.m_bIsFiller)
                     ||  bOutputFillerNeeded)
                {
                    Table.m_ObjectStructure.m_OutputFields.add(OutputField);
                    Table.m_ObjectStructure.m_Linkages.add(Linkage);
                }

                entry.m_Linkage = Linkage;
            }
        }


        return nRc;
    }

    /**
     * Cuts off the text up to the first \n or \r and returns it without the break; empty input
     * gives an empty line and an empty rest. When bRemoveFromSource is false,
     * m_szRestWithoutActualLine keeps whatever value LinesStruct starts with.
     */
    static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
    {
        LinesStruct LS = new LinesStruct();

        int   nIndex1       =       szSource.indexOf("\n");
        int   nIndex2       =       szSource.indexOf("\r");
        int   nIndex        =       -1;

        // Taking the earlier of the two breaks handles LF, CR and CRLF endings alike.
        if ( (nIndex1 != -1) && (nIndex2 != -1) )
        {
            nIndex = Math.min(nIndex1, nIndex2);
        }
        else if (nIndex1 != -1)
        {
            nIndex = nIndex1;
        }
        else if (nIndex2 != -1)
        {
            nIndex = nIndex2;
        }


        if (nIndex != -1)
        {
            // After the line is cut, the loop skips every following char below 32, so blank lines
            // vanish and a leading tab on the next line is dropped too.
            String  szActualLine = szSource.substring(0, nIndex);
            // Skip line breaks and other control characters
            while (    (nIndex < szSource.length())
                    && (szSource.charAt(nIndex) < 32) )
            {
                nIndex++;
            }
            if (bRemoveFromSource)
            {
                LS.m_szRestWithoutActualLine = szSource.substring(nIndex);
            }
            LS.m_szActualLine = szActualLine;
        }
        else
        {
            // With no break left, the whole remainder is the last line.
            LS.m_szActualLine = szSource;
            if (bRemoveFromSource)
            {
                LS.m_szRestWithoutActualLine = "";
            }
        }

        return LS;
    }


    /**
     * Parses one input specification line by its 1-based columns and appends a field entry; it
     * returns 4 for lines it skips and 0 otherwise.
     */
    static int analyzeStructure(ImportPcFile importPcFile, String szActLine)
    {
        int nRc = 0;

        // With the added space, the length test accepts lines of 58 characters or more, which
        // keeps substring(52, 58) in range.
        szActLine = szActLine + " ";          // Just to simplify algorithm

        char    cHostFieldType    = 'X';
        String  szStartSource     = "";
        String  szEndSource       = "";
        String  szDezStellen      = "";
        String  szFieldName       = "";
        String  szDescription     = "";
        int     nStartPos         = 1;
        int     nEndPos           = 1;
        int     nDezStellen       = 0;
        int     nHostFieldLength  = 0;
        int     nHostType         = '0';

        if (szActLine.length() > 58)
        {
            nRc = 0;

            if (    (szActLine.charAt(5) == 'i')
                    || (szActLine.charAt(5) == 'I') )
            {
                // A comment line has '*' in column 7; any text in columns 10 to 17 sets
                // g_bFolgeSegment before the line is skipped.
                if (szActLine.charAt( 6) == '*')
                {
                    // Check if RECORD EXIT-SEGMENT
                    String szFolgeSegmentName = szActLine.substring(9, 17);
                    if (!szFolgeSegmentName.equals("        "))
                    {
                        g_bFolgeSegment = true;
                    }
                    return 4;                        // Just ignore comment lines
                }
                if (szActLine.charAt( 6) != ' ')
                {
                    return 4;                        // Only lines with a blank in column 7 are fields
                }

                // Column 43 holds the data type: B and P are kept, and anything else counts as
                // character, which becomes Z when column 52 has decimals.
                cHostFieldType = szActLine.charAt(42);
                switch (cHostFieldType)
                {
                    case 'B':
                        nHostType = 'B';
                        break;
                    case 'P':
                        nHostType = 'P';
                        break;
                    default:
                        nHostType = 'C';
                        break;
                }

                if (nHostType == 'C')
                {
                    if (szActLine.charAt(51) != ' ')
                    {
                        nHostType = 'Z';
                    }
                }


                // Columns 44 to 47 hold the start and columns 48 to 51 the end position;
                // Integer.parseInt throws NumberFormatException on blank or non-numeric text, and
                // nothing here catches it.
                szStartSource = szActLine.substring(43, 47).trim();
                nStartPos = Integer.parseInt(szStartSource);

                szEndSource = szActLine.substring(47, 51).trim();
                nEndPos = Integer.parseInt(szEndSource);

                // Column 52 holds the decimal positions; a blank means 0.
                szDezStellen = szActLine.substring(51, 52).trim();
                if (szDezStellen.length() > 0)
                {
                    nDezStellen = Integer.parseInt(szDezStellen);
                }
                else
                {
                    nDezStellen = 0;
                }

                // Columns 53 to 58 hold the name; a blank name becomes FILLER, which
                // fixDuplicateFieldNames later flags and makes unique.
                szFieldName = szActLine.substring(52, 58).trim();
                if (szFieldName.length() == 0)
                {
                    szFieldName = "FILLER";
                }

                // The description is columns 43 to 58 as written, trimmed: type, positions,
                // decimals and name.
                szDescription = szActLine.substring(42, 58).trim();

                // Positions are inclusive, so a field from 11 to 14 is 4 bytes long.
                nHostFieldLength = nEndPos - nStartPos + 1;

                // Binary fields of 2 bytes become H and those of 4 bytes become F; other lengths
                // stay B.
                if (    (nHostType == 'B')
                     && (nHostFieldLength == 2) )
                {
                    nHostType = 'H';
                }

                if (    (nHostType == 'B')
                     && (nHostFieldLength == 4) )
                {
                    nHostType = 'F';
                }


                StructureEntry newEntry = new StructureEntry(szFieldName, 2, 0, "", 0);        // Create field

                RepoInputField InputField = new RepoInputField();
                newEntry.m_Field = InputField;

                if ( ('0' == nHostType) || ('S' == nHostType) )
                {
                    nHostType = 'C';
                }

                // Each host type letter maps to a numeric type code in m_nFieldType, and a letter
                // with no case gets 0.
                switch (nHostType)
                {
                    case 'B':
                        InputField.m_nFieldType  = 2468;
                        break;
                    case 'C':
                    case '0':
                        InputField.m_nFieldType  = 2452;
                        break;
                    case 'F':
                        InputField.m_nFieldType  = 2496;
                        break;
                    case 'H':
                        InputField.m_nFieldType  = 2500;
                        break;
                    case 'N':
                        InputField.m_nFieldType  = 2480;
                        break;
                    case 'P':
                        InputField.m_nFieldType  = 2484;
                        break;
                    case 'Z':
                        InputField.m_nFieldType  = 2000;
                        break;
                    default:
                        InputField.m_nFieldType  = 0;
                        break;
                }
                // The length in bytes comes from the positions; only packed fields are converted
                // below.
                InputField.m_nFieldLen = nHostFieldLength;
                InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                if (nHostType == 'P')
                {
                    // Packed lengths are turned from bytes into digits, e.g. 4 bytes become
                    // 4 * 2 - 1 = 7. Zoned has one digit a byte and keeps its length.
                    InputField.m_nFieldLen = nHostFieldLength * 2 - 1;
                }

                InputField.m_nFieldScale = nDezStellen;
                InputField.m_szDefaultValue = "N";   // Unsigned numeric
                InputField.m_szFieldName = szFieldName;
                InputField.m_szDescription = szDescription;

                // Entries are appended in source line order, which the name checks below rely on.
                g_StructureEntries.add(newEntry);

            }
            else
            {
                // Just ignore lines from other segments!
                nRc = 4;
            }
        }
        else
        {
            nRc = 4;
        }

        return nRc;
    }

    // Fix equal names
    static void fixDuplicateFieldNames()
    {
        if (    (g_StructureEntries == null)
             || (g_StructureEntries.size() <= 0) )
        {
            return;
        }

        // A FILLER name marks its entry as filler before any renaming, so renamed fillers keep the
        // flag. An entry whose name matches an earlier one gets a letter suffix, copied into its
        // field: three FILLER entries end as FILLER, FILLERA and FILLERB.
        for (StructureEntry entry : g_StructureEntries)
        {
            if (entry.m_szName.equals("FILLER"))
            {
                entry.m_bIsFiller = true;
            }

            if (nameAlreadyExists(entry))
            {
                makeUniqueName(entry);
                String szChangedName = entry.m_szName;

                if (entry.m_Field != null)
                {
                    entry.m_Field.m_szFieldName = szChangedName;
                }
            }
        }

        return;
    }

    /**
     * Starting at the given entry, itself included, each entry at nLevel whose non-empty redefines
     * name equals szOriginalName gets szChangedName in the entry and in its field; entries before
     * it are left unchanged.
     */
    static void fixRedefineName(StructureEntry entry, String szOriginalName, String szChangedName, int nLevel)
    {
        if (    (g_StructureEntries == null)
             || (g_StructureEntries.size() <= 0) )
        {
            return;
        }

        boolean bEntryAlreadyReached = false;

        for (StructureEntry run : g_StructureEntries)
        {
            if (run == entry)
            {
                bEntryAlreadyReached = true;
            }
            if (bEntryAlreadyReached)
            {
                if (    (run.m_szRedefines != null)
                     && (run.m_szRedefines.length() != 0) )
                {
                    if (    (run.m_nLevel == nLevel)
                         && (run.m_szRedefines.equals(szOriginalName)) )
                    {
                        run.m_szRedefines = szChangedName;
                        if (run.m_Field != null)
                        {
                            run.m_Field.m_szRedefineOfField = szChangedName;
                        }
                    }
                }
            }
        }

        return;
    }

    /**
     * True when the entry itself or any later entry at the same level redefines its name; equals
     * is called on m_szRedefines, so those entries need a non-null value.
     */
    static boolean isRedefined(StructureEntry entry)
    {
        if (    (g_StructureEntries == null)
             || (g_StructureEntries.size() <= 0) )
        {
            return false;
        }

        boolean bEntryAlreadyReached = false;

        for (StructureEntry run : g_StructureEntries)
        {
            if (run == entry)
            {
                bEntryAlreadyReached = true;
            }
            if (bEntryAlreadyReached)
            {
                if (    (run.m_nLevel == entry.m_nLevel)
                     && (run.m_szRedefines.equals(entry.m_szName)) )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses a case-sensitive comparison and stops at the entry by identity; an entry that is not in
     * the list is compared with all entries.
     */
    static boolean nameAlreadyExists(StructureEntry existingEntry)
    {
        if (    (g_StructureEntries == null)
             || (g_StructureEntries.size() <= 0) )
        {
            return false;
        }

        // Only entries before the given one are compared
        for (StructureEntry entry : g_StructureEntries)
        {
            if (entry == existingEntry)
            {
                return false;
            }
            if (entry.m_szName.equals(existingEntry.m_szName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the suffixes A to Z in turn. If all 26 are taken by earlier entries, the name plus A
     * becomes the new base and the recursion tries AA to AZ, then AAA and so on; for example, NAME
     * with NAMEA to NAMEZ already used becomes NAMEAA.
     */
    static void makeUniqueName(StructureEntry entry)
    {
        String szOriginalName = entry.m_szName;
        int  nLetter = 0;

        // Make name unique
        for (nLetter = 0; nLetter < 26; nLetter++)
        {
            entry.m_szName = szOriginalName + (char)('A' + nLetter);

            if (!nameAlreadyExists(entry))
            {
                break;
            }
        }

        if (nLetter == 26)
        {
            entry.m_szName = szOriginalName + 'A';
            makeUniqueName(entry);
        }

        return;
    }

    static int analyzeLine(ImportPcFile importPcFile, String szActLine)
    {
        int nRc = 0;

        szActLine = szActLine + " ";          // Just to simplify algorithm

        // Uses the same length and column 6 and 7 tests as analyzeStructure but parses nothing, so
        // a line with non-numeric positions still counts here.
        if (szActLine.length() > 58)
        {
            nRc = 0;

            if (    (szActLine.charAt(5) == 'i')
                    || (szActLine.charAt(5) == 'I') )
            {
                if (szActLine.charAt( 6) != ' ')
                {
                    return 4;                        // Only lines with a blank in column 7 count
                }
                if (szActLine.charAt( 6) == '*')
                {
                    // Check if RECORD EXIT-SEGMENT
                    String szFolgeSegmentName = szActLine.substring(9, 17);
                    if (!szFolgeSegmentName.equals("        "))
                    {
                        g_bFolgeSegment = true;
                    }
                    return 4;                        // Just ignore comment lines
                }
                else
                {
                    nRc = 0;
                }
            }
            else
            {
                // Just ignore lines from other segments!
                nRc = 4;
            }
        }
        else
        {
            nRc = 4;
        }

        return nRc;
    }
}
