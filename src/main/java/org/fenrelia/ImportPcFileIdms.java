/*
 * Parses IDMS schema text held in an ImportPcFile into record and set definitions, and then into
 * the field and table structure of one chosen record. doTest resets the static state and runs
 * getRecords over the period-terminated statements that getCompleteStatementUntilPoint produces;
 * for batch imports it also runs getKeys. It then stores the resulting lists as IdmsCollectedData
 * in the import properties. GetList_TableStructure reads that object back and parses the chosen
 * record's text through getFieldsFromRecord and analyzeStructure into the shared
 * g_StructureEntries list. It adds DBKEY, owner and path control fields, then turns the entries
 * into input fields, output fields, linkages and sub tables of the given table. All working data
 * sits in static fields that each step clears and refills, so doTest has to run before
 * GetList_TableStructure and calls must not overlap.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/*
 * Detects IDMS schema text and collects its record definitions.
 */
public class ImportPcFileIdms {

    /**
     * Capacity of the per-segment tables below. analyzeLine and getNoOfLevel use only the first
     * 299 slots; analyzeLine reports 'Segment number exceeded.' with return code 8 when all of
     * those are taken.
     */
    static final int MAX_01LEVEL = 300;
	/**
	 * Number of level slots per segment in g_nUsedLevelsBySegment and g_nRedefLevelsBySegment;
	 * analyzeLine scans at most 100 of them per segment.
	 */
	static final int MAX_LEVELS_PER_SEGMENT = 100;
    /**
     * Number of level slots per record in the per-record tables, which doTest clears slot by slot.
     */
    static final int MAX_LEVELS_PER_RECORD = 100;

	/**
	 * Bit values for set membership options. GetList_TableStructure adds the same numbers as
	 * literals into nOwnerType, so a MANDATORY AUTOMATIC set gives 1 + 4 = 5 and an OPTIONAL
	 * MANUAL set gives 2 + 8 = 10.
	 */
	static final int IDMS_OWNERTYPE_MANDATORY = 1;
	static final int IDMS_OWNERTYPE_OPTIONAL = 2;
	static final int IDMS_OWNERTYPE_AUTOMATIC = 4;
	static final int IDMS_OWNERTYPE_MANUAL = 8;



    static int g_nOccursGroupNo = 0;

    static GroupOccurs g_GroupOccurs[] = new GroupOccurs[20];
    static int g_nGroupOccursCount = 0;

    static GroupRedef g_GroupRedef[] = new GroupRedef[20];
    static int g_nGroupRedefCount = 0;
    static int g_nGroupRedefRecType = 1;

    static ArrayList<FieldGroup> g_FieldGroups = new ArrayList<FieldGroup>();

    static FieldGroup g_FieldGroupStack[] = new FieldGroup[20];
    static int g_nFieldGroupStackCount = 0;

    /**
     * Shared working list of parsed groups (type 1) and fields (type 2) in source order.
     * getFieldsFromRecord clears and refills it for one record at a time, so a caller that still
     * needs an earlier record's entries must copy them first, as GetList_TableStructure does with
     * its clone and with ControlLenEntries.
     */
    static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();

    /**
     * Segment names by segment number, filled by analyzeLine when a level-1 line (or the very
     * first line) names a new segment. doTest sets every slot to an empty string before the first
     * use.
     */
    static String g_szSegments[] = new String[MAX_01LEVEL];
    /**
     * Statement count per segment. A nonzero count marks the slot as taken, which is how
     * analyzeLine finds the first free slot for a new segment.
     */
    static int g_nAnzStatements[] = new int[MAX_01LEVEL];
    /**
     * Rising sequence of level numbers seen per segment. analyzeLine appends a level only when it
     * is higher than the last one stored, so levels 01, 05, 05, 10, 05 leave 1, 5, 10.
     */
    static int g_nUsedLevelsBySegment[][] = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    static boolean g_bRedefAvailForSegment[] = new boolean[MAX_01LEVEL];
    /**
     * Distinct level numbers of lines that carry REDEFINES, per segment and in first-seen order;
     * g_bRedefAvailForSegment flags that at least one exists.
     */
    static int g_nRedefLevelsBySegment[][] = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    /**
     * Count of lines where analyzeLine found a usage clause or a PICTURE string that parsed with
     * return code 0.
     */
    static int g_nLinesWithKeyWords = 0;
    static int g_nStatements = 0;
    /**
     * Sum of the host lengths of all PICTURE strings that analyzeLine parsed.
     */
    static int g_nFieldLengthSum = 0;
    /**
     * Segment that analyzeLine currently attributes lines to; it changes only when a new segment
     * name is registered.
     */
    static int g_nActualSegmentNr = 0;
    /**
     * Set by analyzeLine on the first line it sees; after that, only level-1 lines can register a
     * new segment.
     */
    static boolean g_bLevel1Found = false;
    /**
     * Set for a segment as soon as any of its lines has an OCCURS count above 1.
     */
    static boolean g_bOccursAvailForSegment[] = new boolean[MAX_01LEVEL];
    /**
     * Side output of getOccursNo: the DEPENDING ON field name, with '-' turned into '_'. Callers
     * clear it right before each getOccursNo call and copy it straight after, because the next
     * call overwrites it.
     */
    static String g_szDependingOn = "";
    static String g_szOccursGroupName = "";
    static int g_nOccursGroupLevel = 0;


    /**
     * Slot count of the per-record tables; doTest clears exactly this many slots.
     */
    static final int MAX_RECORDS = 500;

    /**
     * Records found by getRecords, in file order. doTest clears this same list object instead of
     * replacing it, and IdmsCollectedData receives the list itself. A later doTest therefore also
     * empties the list held by earlier collected data.
     */
    static ArrayList<IdmsRecord> g_Records = new ArrayList<IdmsRecord>();
    /**
     * Set definitions found by getKeys; they are shared with IdmsCollectedData in the same way as
     * g_Records.
     */
    static ArrayList<IdmsKeyEntry> g_Keys = new ArrayList<IdmsKeyEntry>();
	static String g_szRecords[] = new String[MAX_RECORDS];
    static int g_nUsedLevelsByRecord[][] = new int[MAX_RECORDS][MAX_LEVELS_PER_RECORD];
    static boolean g_bRedefAvailForRecord[] = new boolean[MAX_RECORDS];
    static int g_nRedefLevelsByRecord[][] = new int[MAX_RECORDS][MAX_LEVELS_PER_RECORD];
    static boolean g_bOccursAvailForRecord[] = new boolean[MAX_RECORDS];

    /**
     * Resets the segment, structure and occurs state to fresh arrays and zero counters. The
     * per-record tables and the g_Records and g_Keys lists are left alone; doTest clears those
     * itself right after calling this.
     */
    static void init() {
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
        g_szSegments = new String[MAX_01LEVEL];
        g_nAnzStatements = new int[MAX_01LEVEL];
        g_nUsedLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
        g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
        g_nRedefLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
        g_nLinesWithKeyWords = 0;
        g_nStatements = 0;
        g_nFieldLengthSum = 0;
        g_nActualSegmentNr = 0;
        g_bLevel1Found = false;
        g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];
    }

    /**
     * test importfile if it is idms
     */
    static boolean doTest(ImportPcFile importPcFile) {
		// Result flag. It stays true only if getRecords found at least one RECORD NAME IS
		// statement; set definitions alone do not count.
		boolean bIsIdms = true;
		importPcFile.traceLine("Testing for IDMS ...")		;

        init();

		g_nLinesWithKeyWords = 0;
		g_nStatements = 0;
		g_nFieldLengthSum = 0;
		g_nActualSegmentNr = 0;
		g_bLevel1Found = false;

		// Every segment slot gets an empty name and zero counters, so analyzeLine starts
		// allocating at slot 0.
		for (int i = 0; i < MAX_01LEVEL; i++) {
			g_szSegments[i] = "";
			g_nAnzStatements[i] = 0;

			g_bRedefAvailForSegment[i] = false;

			for (int j = 0; j < MAX_LEVELS_PER_SEGMENT; j++) {
				g_nUsedLevelsBySegment[i][j] = 0;
				g_nRedefLevelsBySegment[i][j] = 0;
			}

			g_bOccursAvailForSegment[i] = false;
		}

		// init does not cover the per-record tables, so all MAX_RECORDS slots and every level slot
		// of each are cleared here.
		for (int i = 0; i < MAX_RECORDS; i++) {
			g_szRecords[i] = "";

			g_bRedefAvailForRecord[i] = false;

			for (int j = 0; j < MAX_LEVELS_PER_RECORD; j++) {
				g_nUsedLevelsByRecord[i][j] = 0;
				g_nRedefLevelsByRecord[i][j] = 0;
			}

			g_bOccursAvailForRecord[i] = false;
		}

        // Cleared in place rather than replaced; see the note on g_Records about shared list
        // objects.
        g_Records.clear();
        g_Keys.clear();

        // Records are read first because their list alone decides the result; getKeys fills a
        // separate list that only GetList_TableStructure consults later.
        getRecords(importPcFile);

        // Set definitions are parsed only for batch imports; a missing BatchImport property counts
        // as 'N'.
        String szIsBatchImport = importPcFile.m_ImportProps.getProperty("BatchImport", "N");
        if (szIsBatchImport.equals("Y")) {
            getKeys(importPcFile);
        }


        if (g_Records.size() == 0)
            bIsIdms = false;

        // The old collected data is removed before the new result is stored, so a file without
        // records leaves no data from an earlier test behind.
        if (importPcFile.m_ImportProps.containsKey("Agent_File_Idms_CollectedData"))
            importPcFile.m_ImportProps.remove("Agent_File_Idms_CollectedData");

		if (bIsIdms) {
			importPcFile.traceLine("Found IDMS.")		;
            // GetList_TableStructure fetches this object back from the same properties under the
            // same key, so the key string has to match in both places.
            IdmsCollectedData data = new IdmsCollectedData();
            data.m_Records = g_Records;
            data.m_Keys = g_Keys;
            data.m_ImportPcFile = importPcFile;
            importPcFile.m_ImportProps.put("Agent_File_Idms_CollectedData", data);
		}

		return bIsIdms;
    }

    /**
     * search for idms records in file
     */
    static void getRecords(ImportPcFile importPcFile) {

		// Statements are taken one at a time with getCompleteStatementUntilPoint. Each statement
		// that contains RECORD NAME IS becomes one IdmsRecord, and every other clause of that same
		// statement fills one of its attributes; statements without the marker are skipped.
		importPcFile.traceLine("Searching for records.\n")		;

        // Markers are matched verbatim in the normalized statement. There, line breaks and tabs
        // have become blanks but runs of blanks are kept, so a marker whose words are separated by
        // more than one blank does not match.
        String RECORD_NAME_IS = "RECORD NAME IS";
        String LOCATION_MODE_IS_CALC = "LOCATION MODE IS CALC USING";
        String DUPLICATES_ARE_NOT_ALLOWED1 = "DUPLICATES ARE NOT ALLOWED";
        // This prefix matches any DUPLICATES ARE clause, so key names are read whenever such a
        // clause follows CALC USING. The not-allowed flag, by contrast, is set only by the longer
        // marker above.
        String DUPLICATES_ARE_NOT_ALLOWED = "DUPLICATES ARE ";
        String RECORD_ID_IS = "RECORD ID IS";
        String MINIMUM_ROOT_LENGTH_IS = "MINIMUM ROOT LENGTH IS";
        String WITHIN_AREA = "WITHIN AREA";
        String OWNER_OF_SET = "OWNER OF SET";
        String MEMBER_OF_SET = "MEMBER OF SET";

        String OWNER_DBKEY_POSITION = "OWNER DBKEY POSITION IS ";
        String NEXT_DBKEY_POSITION = "NEXT DBKEY POSITION IS ";
        String PRIOR_DBKEY_POSITION = "PRIOR DBKEY POSITION IS ";
        String INDEX_DBKEY_POSITION = "INDEX DBKEY POSITION IS ";
        
        // szSource shrinks by one statement per pass, while m_szFileContent stays whole because
        // record positions are looked up in it.
        String szSource = importPcFile.m_szFileContent;
		while (szSource.length() > 0) {
            LinesStruct LS = getCompleteStatementUntilPoint(szSource, true);
            String szActLine = LS.m_szActualLine;
            szSource = LS.m_szRestWithoutActualLine;
            int nRecordPos = szActLine.indexOf(RECORD_NAME_IS);
            int nIndex = nRecordPos;
            if (nIndex != -1) {
                nIndex = nIndex + RECORD_NAME_IS.length();
                // The record name is the word after the marker: leading blanks are skipped, then
                // the name runs to the next blank.
                while (nIndex < szActLine.length()
                && szActLine.charAt(nIndex) == ' ')
                    nIndex++;
                int nStart = nIndex;
                int nEnd = nIndex;
                while (nEnd < szActLine.length()
                && szActLine.charAt(nEnd) != ' ')
                    nEnd++;
                // A record is created only when a blank follows its name inside the statement.
                // 'RECORD NAME IS EMP .' qualifies; a statement that ends on the name does not.
                if (nEnd < szActLine.length()) {
                IdmsRecord record = new IdmsRecord();
                g_Records.add(record);
                record.m_szName = szActLine.substring(nStart, nEnd);
                // The search text runs from the marker through the name, spaced exactly as in the
                // normalized statement. It is looked up in the raw file text to find where the
                // record's text begins.
                String szSearchFor = szActLine.substring(nRecordPos, nEnd);
                record.m_lStartPosInFile = importPcFile.m_szFileContent.indexOf(szSearchFor);
                // skip matches where the record name is only a prefix of a longer name
                char c = importPcFile.m_szFileContent.charAt((int) record.m_lStartPosInFile + szSearchFor.length());
                // Example: when looking for 'RECORD NAME IS EMP', a hit on 'RECORD NAME IS
                // EMPLOYEE' is followed by 'L'. The search then resumes one character after that
                // hit, until a match is followed by a blank, CR, LF or tab.
                while (record.m_lStartPosInFile != -1
                && c != ' '
                && c != '\n'
                && c != '\r'
                && c != '\t') {
                    record.m_lStartPosInFile = importPcFile.m_szFileContent.indexOf(szSearchFor, (int) record.m_lStartPosInFile + 1);
                    c = importPcFile.m_szFileContent.charAt((int) record.m_lStartPosInFile + szSearchFor.length());
                }
                // CALC USING marks a calculated location mode. The key field names after it are
                // read only when some DUPLICATES ARE clause follows.
                int nKeyPos = szActLine.indexOf(LOCATION_MODE_IS_CALC);
                if (nKeyPos != -1) {
                    record.m_bLocationModeIsCalcUsing = true;
                    nKeyPos = nKeyPos + LOCATION_MODE_IS_CALC.length();
                    int nDup = szActLine.indexOf(DUPLICATES_ARE_NOT_ALLOWED1, nKeyPos);
                    int nElse = szActLine.indexOf(DUPLICATES_ARE_NOT_ALLOWED, nKeyPos);
                    boolean bKeyDuplicatesAreNotAllowed = nDup != -1;
                    if (nDup != -1	|| nElse != -1) {
                        // Skips the blanks, opening brackets and '*+' pairs in front of the first
                        // key name; each '*+' pair is stepped over as two characters.
                        while (nKeyPos < szActLine.length()
                        && (szActLine.charAt(nKeyPos) == ' '
                        || szActLine.charAt(nKeyPos) == '('
                        || szActLine.charAt(nKeyPos) == '*'
                        && nKeyPos + 1 < szActLine.length()
                        && szActLine.charAt(nKeyPos + 1) == '+')) {
                            if (szActLine.charAt(nKeyPos) == '*'
                            && nKeyPos + 1 < szActLine.length()
                            && szActLine.charAt(nKeyPos + 1) == '+')
                                nKeyPos++;
                            nKeyPos++;
                        }
                        int nKeyEndPos = nKeyPos;
                        int nKey = 0;
                        // Reads key names into m_szKeyName, each ending at a blank or ')'. After
                        // each name the blanks are skipped, and reading stops at ')' or at the
                        // statement end. 'CALC USING ( DEPT-ID EMP-ID ) DUPLICATES ARE NOT
                        // ALLOWED' yields DEPT-ID and EMP-ID, both flagged as not allowing
                        // duplicates.
                        while (nKeyEndPos < szActLine.length()) {
                            while (nKeyEndPos < szActLine.length()
                          && szActLine.charAt(nKeyEndPos) != ' '
                          && szActLine.charAt(nKeyEndPos) != ')')
                                nKeyEndPos++;
                            if (nKeyEndPos < szActLine.length()) {
                                record.m_szKeyName[nKey] = szActLine.substring(nKeyPos, nKeyEndPos);
                                // A name starting with a digit gets an 'A' in front, the same rule
                                // getFieldName applies to field names. '1ST-KEY' becomes
                                // 'A1ST-KEY' and can later match the field.
                                if ("0123456789".contains(record.m_szKeyName[nKey].substring(0, 1)))
                                    record.m_szKeyName[nKey] = "A" + record.m_szKeyName[nKey];
                                record.m_bKeyDuplicatesAreNotAllowed[nKey] = bKeyDuplicatesAreNotAllowed;
                                nKey++;
                                nKeyPos = nKeyEndPos;
                                while (nKeyPos < szActLine.length()
                                && szActLine.charAt(nKeyPos) == ' ')
                                    nKeyPos++;
                                if (nKeyPos < szActLine.length()
                                && szActLine.charAt(nKeyPos) != ')')
                                    nKeyEndPos = nKeyPos;
                                else
                                    break;
                            } else
                                break;
                        }
                    }
                }
                // The set name after LOCATION MODE IS VIA, or an empty string when the clause is
                // absent or its value ends the statement.
                record.m_szKeySet = getValueForTag(szActLine, "LOCATION MODE IS VIA");
                nKeyPos = szActLine.indexOf("LOCATION MODE IS DIRECT");
                // Direct location mode is a plain presence test.
                record.m_bLocationModeIsDirect = nKeyPos != -1;
                // The call name is the word just before ' AFTER GET'. The scan steps back over
                // blanks to the word's last character, then back to the blank in front of it.
                // 'CALL IDMSDCOM AFTER GET' gives IDMSDCOM, the only name this clause keeps.
                nKeyPos = szActLine.indexOf(" AFTER GET");
                if (nKeyPos != -1) {
                    while (nKeyPos > 0
                && szActLine.charAt(nKeyPos) == ' ')
                        nKeyPos--;
                    int nKeyEndPos = nKeyPos;
                    while (nKeyPos > 0
                && szActLine.charAt(nKeyPos) != ' ')
                        nKeyPos--;
                    if (nKeyPos > 0) {
                        String szCallName = szActLine.substring(nKeyPos + 1, nKeyEndPos + 1);
                        if (szCallName.equals("IDMSDCOM"))
                    	    record.m_szCallName = szCallName;
                    }
                }
                // A DCTABLE name becomes the call name only if ' IS USED FOR BOTH' or ' IS USED
                // FOR DECOM' begins before the fifth character after the name's end. In 'DCTABLE
                // NAME TAB1 IS USED FOR BOTH' the clause starts right at that end.
                nKeyPos = szActLine.indexOf("DCTABLE NAME ");
                if (nKeyPos != -1) {
                    nKeyPos = nKeyPos + "DCTABLE NAME ".length();
                    while (nKeyPos < szActLine.length()
                    && szActLine.charAt(nKeyPos) == ' ')
                        nKeyPos++;
                    int nKeyStartPos = nKeyPos;
                    int nKeyEndPos = nKeyPos;
                    while (nKeyEndPos < szActLine.length()
                    && szActLine.charAt(nKeyEndPos) != ' ')
                        nKeyEndPos++;
                    if (nKeyEndPos < szActLine.length()) {
                        int nIsUsed1 = szActLine.indexOf(" IS USED FOR BOTH");
                        int nIsUsed2 = szActLine.indexOf(" IS USED FOR DECOM");
                        if (nIsUsed1 != -1
                        && nIsUsed1 < nKeyEndPos + 5
                        || nIsUsed2 != -1
                        && nIsUsed2 < nKeyEndPos + 5)
                            record.m_szCallName = szActLine.substring(nKeyStartPos, nKeyEndPos);
                    }
                }
                // When neither clause gave a call name, any MINIMUM FRAGMENT LENGTH IS clause sets
                // it to VARIABLE, the same value getOccursNo sets for DEPENDING ON.
                if (record.m_szCallName.length() == 0) {
                    nKeyPos = szActLine.indexOf(" MINIMUM FRAGMENT LENGTH IS");
                    if (nKeyPos != -1) {
                        nKeyPos = nKeyPos + " MINIMUM FRAGMENT LENGTH IS".length();
                        while (nKeyPos < szActLine.length()
                        && szActLine.charAt(nKeyPos) == ' ')
                            nKeyPos++;
                        if (szActLine.charAt(nKeyPos) >= '0'
                        && szActLine.charAt(nKeyPos) <= '9')
                            ;
                        record.m_szCallName = "VARIABLE";
                    }
                }
                // Area and record id are single words after their markers.
                record.m_szArea = getValueForTag(szActLine, WITHIN_AREA);
                record.m_szId = getValueForTag(szActLine, RECORD_ID_IS);
                // Ids shorter than five characters are padded on the left with zeros: '42' becomes
                // '00042' and a missing id becomes '00000'. Longer ids stay as they are.
                if (record.m_szId.length() < 5) {
                    record.m_szId = "00000".substring(0, 5 - record.m_szId.length()) + record.m_szId;
                }
                // The minimum root length is set only when the clause has a value; otherwise the
                // record keeps its default. GetList_TableStructure checks it with '> 0' before
                // using it as a payload length.
                String szMinRoot = getValueForTag(szActLine, MINIMUM_ROOT_LENGTH_IS);
                if (szMinRoot.length() > 0)
                    record.m_nMinRootLen = AgentCommunication.parseInt(szMinRoot);
                
                // Each OWNER OF SET occurrence fills the next owner slot, and at most 20 are read.
                // The slot counter advances even when the name runs to the statement end and
                // nothing is stored.
                int nOwnerSetPos = szActLine.indexOf(OWNER_OF_SET);
                int nOwnerSet = 0;
                while (nOwnerSetPos != -1) {
                    nOwnerSetPos = nOwnerSetPos + OWNER_OF_SET.length();
                    while (nOwnerSetPos < szActLine.length()
                && szActLine.charAt(nOwnerSetPos) == ' ')
                        nOwnerSetPos++;
                    int nOwnerSetEndPos = nOwnerSetPos;
                    while (nOwnerSetEndPos < szActLine.length()
                && szActLine.charAt(nOwnerSetEndPos) != ' ')
                        nOwnerSetEndPos++;
                    if (nOwnerSetEndPos < szActLine.length())
                        record.m_szOwnerSet[nOwnerSet] = szActLine.substring(nOwnerSetPos, nOwnerSetEndPos);
                    nOwnerSetPos = szActLine.indexOf(OWNER_OF_SET, nOwnerSetPos);
                    nOwnerSet++;
                    if (nOwnerSet >= 20)
                        break;
                }

                // Member sets use one slot index for the name and for the four dbkey position
                // arrays, so m_szMemberSet[i] and m_nOwnerDbKey[i] describe the same set.
                int nMemberSetPos = szActLine.indexOf(MEMBER_OF_SET);
                int nMemberSet = 0;
                while (nMemberSetPos != -1) {
                    nMemberSetPos = nMemberSetPos + MEMBER_OF_SET.length();
                    while (nMemberSetPos < szActLine.length()
                        && szActLine.charAt(nMemberSetPos) == ' ')
                        nMemberSetPos++;
                    int nMemberSetEndPos = nMemberSetPos;
                    while (nMemberSetEndPos < szActLine.length()
                        && szActLine.charAt(nMemberSetEndPos) != ' ')
                        nMemberSetEndPos++;
                    if (nMemberSetEndPos < szActLine.length())
                        record.m_szMemberSet[nMemberSet] = szActLine.substring(nMemberSetPos, nMemberSetEndPos);
                    
                    // This set's dbkey clauses are searched from its name up to the next MEMBER OF
                    // SET, whose position nMemberSetPos now holds, or to the statement end when
                    // that is -1.
                    int nMemberSetPosStart = nMemberSetPos;
                    nMemberSetPos = szActLine.indexOf(MEMBER_OF_SET, nMemberSetPos);

                    // dbkey positions belong to this set only if they come before the next set
                    int nOwnerDbKeyPos = szActLine.indexOf(OWNER_DBKEY_POSITION, nMemberSetPosStart);
                    // Example: in 'MEMBER OF SET S1 NEXT DBKEY POSITION IS 1 MEMBER OF SET S2
                    // OWNER DBKEY POSITION IS 3 ...', the owner clause found from S1 lies after
                    // the S2 marker. It is ignored for S1 and counted for S2 on the next pass.
                    if (nOwnerDbKeyPos != -1) {
                        if (nOwnerDbKeyPos < nMemberSetPos || nMemberSetPos == -1) {
                            // A position value is parsed only when a blank follows it inside the
                            // statement; the next, prior and index positions below follow the same
                            // rule.
                            nOwnerDbKeyPos = nOwnerDbKeyPos + OWNER_DBKEY_POSITION.length();
                            while (nOwnerDbKeyPos < szActLine.length()
                                && szActLine.charAt(nOwnerDbKeyPos) == ' ')
                                nOwnerDbKeyPos++;
                            int nOwnerDbKeyEndPos = nOwnerDbKeyPos;
                            while (nOwnerDbKeyEndPos < szActLine.length()
                                && szActLine.charAt(nOwnerDbKeyEndPos) != ' ')
                                nOwnerDbKeyEndPos++;
                            if (nOwnerDbKeyEndPos < szActLine.length()) {
                                String szOwnerDbKey = szActLine.substring(nOwnerDbKeyPos, nOwnerDbKeyEndPos);
                                if (szOwnerDbKey.length() > 0)
                                    record.m_nOwnerDbKey[nMemberSet] = AgentCommunication.parseInt(szOwnerDbKey);
                            }
                        }
                    }
                    // NEXT, PRIOR and INDEX DBKEY POSITION are read with the same window rule into
                    // the matching arrays at slot nMemberSet.
                    int nNextDbKeyPos = szActLine.indexOf(NEXT_DBKEY_POSITION, nMemberSetPosStart);
                    if (nNextDbKeyPos != -1) {
                        if (nNextDbKeyPos < nMemberSetPos || nMemberSetPos == -1) {
                            nNextDbKeyPos = nNextDbKeyPos + NEXT_DBKEY_POSITION.length();
                            while (nNextDbKeyPos < szActLine.length()
                                && szActLine.charAt(nNextDbKeyPos) == ' ')
                                nNextDbKeyPos++;
                            int nNextDbKeyEndPos = nNextDbKeyPos;
                            while (nNextDbKeyEndPos < szActLine.length()
                                && szActLine.charAt(nNextDbKeyEndPos) != ' ')
                                nNextDbKeyEndPos++;
                            if (nNextDbKeyEndPos < szActLine.length()) {
                                String szNextDbKey = szActLine.substring(nNextDbKeyPos, nNextDbKeyEndPos);
                                if (szNextDbKey.length() > 0)
                                    record.m_nNextDbKey[nMemberSet] = AgentCommunication.parseInt(szNextDbKey);
                            }
                        }
                    }
                    int nPriorDbKeyPos = szActLine.indexOf(PRIOR_DBKEY_POSITION, nMemberSetPosStart);
                    if (nPriorDbKeyPos != -1) {
                        if (nPriorDbKeyPos < nMemberSetPos || nMemberSetPos == -1) {
                            nPriorDbKeyPos = nPriorDbKeyPos + PRIOR_DBKEY_POSITION.length();
                            while (nPriorDbKeyPos < szActLine.length()
                                && szActLine.charAt(nPriorDbKeyPos) == ' ')
                                nPriorDbKeyPos++;
                            int nPriorDbKeyEndPos = nPriorDbKeyPos;
                            while (nPriorDbKeyEndPos < szActLine.length()
                                && szActLine.charAt(nPriorDbKeyEndPos) != ' ')
                                nPriorDbKeyEndPos++;
                            if (nPriorDbKeyEndPos < szActLine.length()) {
                                String szPriorDbKey = szActLine.substring(nPriorDbKeyPos, nPriorDbKeyEndPos);
                                if (szPriorDbKey.length() > 0)
                                    record.m_nPriorDbKey[nMemberSet] = AgentCommunication.parseInt(szPriorDbKey);
                            }
                        }
                    }
                    int nIndexDbKeyPos = szActLine.indexOf(INDEX_DBKEY_POSITION, nMemberSetPosStart);
                    if (nIndexDbKeyPos != -1) {
                        if (nIndexDbKeyPos < nMemberSetPos || nMemberSetPos == -1) {
                            nIndexDbKeyPos = nIndexDbKeyPos + INDEX_DBKEY_POSITION.length();
                            while (nIndexDbKeyPos < szActLine.length()
                                && szActLine.charAt(nIndexDbKeyPos) == ' ')
                                nIndexDbKeyPos++;
                            int nIndexDbKeyEndPos = nIndexDbKeyPos;
                            while (nIndexDbKeyEndPos < szActLine.length()
                                && szActLine.charAt(nIndexDbKeyEndPos) != ' ')
                                nIndexDbKeyEndPos++;
                            if (nIndexDbKeyEndPos < szActLine.length()) {
                                String szIndexDbKey = szActLine.substring(nIndexDbKeyPos, nIndexDbKeyEndPos);
                                if (szIndexDbKey.length() > 0)
                                    record.m_nIndexDbKey[nMemberSet] = AgentCommunication.parseInt(szIndexDbKey);
                            }
                        }
                    }
                    nMemberSet++;
                }
                // The record's text ends at the next RECORD NAME IS after its start, else at the
                // next SET NAME IS, else at the end of the file. All of these positions refer to
                // the raw file content.
                int nNext = importPcFile.m_szFileContent.indexOf(RECORD_NAME_IS, (int) record.m_lStartPosInFile + RECORD_NAME_IS.length());
                if (nNext != -1) {
                    record.m_lEndPosInFile = nNext;
                } else {
                    nNext = importPcFile.m_szFileContent.indexOf("SET NAME IS", (int) record.m_lStartPosInFile + RECORD_NAME_IS.length());
                    if (nNext != -1) {
                        record.m_lEndPosInFile = nNext;
                    } else {
                        record.m_lEndPosInFile = importPcFile.m_szFileContent.length();
                    }
                }
				// Text is captured only for a start position above 0 with an end after it. A
				// record found at offset 0, or not found at all (-1), keeps whatever
				// m_szRecordAsText already held.
				if (   record.m_lStartPosInFile > 0
					&& record.m_lEndPosInFile > 0
					&& record.m_lEndPosInFile > record.m_lStartPosInFile) {
						record.m_szRecordAsText = importPcFile.m_szFileContent.substring((int) record.m_lStartPosInFile, (int) record.m_lEndPosInFile);
				}
                // A REDEFINES anywhere in the record text, in any clause, marks the record.
                int nRedefines = record.m_szRecordAsText.indexOf("REDEFINES ");
                if (nRedefines != -1) {
                    record.m_bUsesRedefines = true;
                }
			}
		}
		}
    }

   /**
    * Parses every statement with a SET NAME IS value into an IdmsKeyEntry appended to g_Keys. Each
    * entry gets the owner and member record names, their areas, dbkey positions, membership
    * options and the sorted key fields with their directions. Owner-side values count only between
    * OWNER IS and MEMBER IS; member-side values are searched from MEMBER IS onward.
    */
   static void getKeys(ImportPcFile importPcFile) {
      importPcFile.traceLine("Searching for keys.\n");

      String szSource = importPcFile.m_szFileContent;

      while (szSource.length() > 0) {
         LinesStruct LS = getCompleteStatementUntilPoint(szSource, true);
         String szActLine = LS.m_szActualLine;
         szSource = LS.m_szRestWithoutActualLine;
         // Only statements whose SET NAME IS value is followed by a blank inside the statement
         // become entries.
         String szSetName = getValueForTag(szActLine, "SET NAME IS");

         if (szSetName.length() > 0) {
            IdmsKeyEntry entry = new IdmsKeyEntry();
            g_Keys.add(entry);
            entry.m_szSetName = szSetName;

            // These positions bound where owner-side values are searched. A missing OWNER IS gives
            // -1, and the tag helpers return -1 or an empty string for a negative start, so no
            // owner-side value is read.
            int nOwnerNamePos = getOffsetOfTag(szActLine, "OWNER IS");
            int nMemberNamePos = getOffsetOfTag(szActLine, "MEMBER IS");

            int nOwnerAreaPos = getOffsetOfTag(szActLine, "WITHIN AREA", nOwnerNamePos);
            int nMemberAreaPos = getOffsetOfTag(szActLine, "WITHIN AREA", nMemberNamePos);

            entry.m_szOwnerName = getValueForTag(szActLine, "OWNER IS");
            entry.m_szMemberName = getValueForTag(szActLine, "MEMBER IS");

            // The owner's area is accepted only if the first WITHIN AREA after OWNER IS lies
            // before MEMBER IS. 'OWNER IS DEPT WITHIN AREA A1 MEMBER IS EMP WITHIN AREA A2' gives
            // owner area A1 and member area A2.
            if (nOwnerNamePos != -1 && nOwnerAreaPos != -1 && (nOwnerAreaPos < nMemberNamePos || nMemberNamePos == -1)) {
               entry.m_szOwnerArea = getValueForTag(szActLine, "WITHIN AREA", nOwnerNamePos);
            }

            if (nMemberAreaPos != -1) {
               entry.m_szMemberArea = getValueForTag(szActLine, "WITHIN AREA", nMemberNamePos);
            }

            // The owner dbkey position is taken from the first OWNER DBKEY POSITION IS in the
            // statement, with no owner/member window.
            String szOwnerDbKey = getValueForTag(szActLine, "OWNER DBKEY POSITION IS ");
            if (szOwnerDbKey.length() > 0) {
               entry.m_nOwnerDbKey = AgentCommunication.parseInt(szOwnerDbKey);
            }

            // Next and prior positions follow the area rule: the owner's value counts only between
            // OWNER IS and MEMBER IS, and the member's value is the first one after MEMBER IS.
            int nOwnerNextDbKeyPos = getOffsetOfTag(szActLine, "NEXT DBKEY POSITION IS ", nOwnerNamePos);
            int nMemberNextDbKeyPos = getOffsetOfTag(szActLine, "NEXT DBKEY POSITION IS ", nMemberNamePos);

            if (nOwnerNamePos != -1 && nOwnerNextDbKeyPos != -1 && (nOwnerNextDbKeyPos < nMemberNamePos || nMemberNamePos == -1)) {
               String szOwnerNextDbKey = getValueForTag(szActLine, "NEXT DBKEY POSITION IS ", nOwnerNamePos);
               if (szOwnerNextDbKey.length() > 0) {
                  entry.m_nOwnerNextDbKey = AgentCommunication.parseInt(szOwnerNextDbKey);
               }
            }

            if (nMemberNextDbKeyPos != -1) {
               String szMemberNextDbKey = getValueForTag(szActLine, "NEXT DBKEY POSITION IS ", nMemberNamePos);
               if (szMemberNextDbKey.length() > 0) {
                  entry.m_nMemberNextDbKey = AgentCommunication.parseInt(szMemberNextDbKey);
               }
            }

            int nOwnerPriorDbKeyPos = getOffsetOfTag(szActLine, "PRIOR DBKEY POSITION IS ", nOwnerNamePos);
            int nMemberPriorDbKeyPos = getOffsetOfTag(szActLine, "PRIOR DBKEY POSITION IS ", nMemberNamePos);

            if (nOwnerNamePos != -1 && nOwnerPriorDbKeyPos != -1 && (nOwnerPriorDbKeyPos < nMemberNamePos || nMemberNamePos == -1)) {
               String szOwnerPriorDbKey = getValueForTag(szActLine, "PRIOR DBKEY POSITION IS ", nOwnerNamePos);
               if (szOwnerPriorDbKey.length() > 0) {
                  entry.m_nOwnerPriorDbKey = AgentCommunication.parseInt(szOwnerPriorDbKey);
               }
            }

            if (nMemberPriorDbKeyPos != -1) {
               String szMemberPriorDbKey = getValueForTag(szActLine, "PRIOR DBKEY POSITION IS ", nMemberNamePos);
               if (szMemberPriorDbKey.length() > 0) {
                  entry.m_nMemberPriorDbKey = AgentCommunication.parseInt(szMemberPriorDbKey);
               }
            }

            // Membership options are plain substring tests over the whole statement. Each flag is
            // set whenever its word appears anywhere, so OPTIONAL and MANDATORY, or AUTOMATIC and
            // MANUAL, can both be true.
            entry.m_bOptional = szActLine.indexOf("OPTIONAL") != -1;
            entry.m_bManual = szActLine.indexOf("MANUAL") != -1;

            entry.m_bMandatory = szActLine.indexOf("MANDATORY") != -1;
            entry.m_bAutomatic = szActLine.indexOf("AUTOMATIC") != -1;

            // Sorted-set keys: the range runs from KEY IS to the first ')' after it, else to
            // DUPLICATES, else it is empty and no key is read. The duplicate flags are looked for
            // anywhere after KEY IS.
            int nKeyIsPos = szActLine.indexOf("KEY IS");

            if (nKeyIsPos != -1) {
               entry.m_bDuplicatesAreNotAllowed = getOffsetOfTag(szActLine, "DUPLICATES ARE NOT ALLOWED", nKeyIsPos) != -1;
               entry.m_bDuplicatesAreLast = getOffsetOfTag(szActLine, "DUPLICATES ARE LAST", nKeyIsPos) != -1;

               int nKeyIsEndPos = szActLine.indexOf(")", nKeyIsPos);

               if (nKeyIsEndPos == -1) {
                  nKeyIsEndPos = szActLine.indexOf("DUPLICATES", nKeyIsPos);
               }

               if (nKeyIsEndPos == -1) {
                  nKeyIsEndPos = nKeyIsPos;
               }

               nKeyIsPos += "KEY IS".length();

               int nKey = 0;

               // Each pass reads one key name and its direction. In 'KEY IS (EMP-NAME ASCENDING
               // DEPT DESCENDING) DUPLICATES ARE LAST', the first pass skips ' (' and reads
               // EMP-NAME, whose nearest direction word is ASCENDING, giving 'A'. The second pass
               // reads DEPT with 'D' and ends at ')'.
               while (nKeyIsPos < nKeyIsEndPos) {
                  boolean bLoop = true;

                  // Skip blanks, opening brackets and "*+" markers before the key name.
                  while (bLoop) {
                     switch (szActLine.charAt(nKeyIsPos)) {
                       case ' ':
                       case '(':
                         nKeyIsPos++;
                         break;
                       case '*':
                         if (szActLine.charAt(nKeyIsPos + 1) == '+') {
                            nKeyIsPos += 2;
                         } else {
                            bLoop = false;
                         }
                         break;
                       default:
                         bLoop = false;
                     }
                  }

                  int nKeyEnd = nKeyIsPos;
                  while (nKeyEnd < nKeyIsEndPos && szActLine.charAt(nKeyEnd) != ' ') {
                     nKeyEnd++;
                  }

                  // A key name is stored only when a blank follows it inside the range.
                  if (nKeyEnd < nKeyIsEndPos) {
                     entry.m_szKeyName[nKey] = szActLine.substring(nKeyIsPos, nKeyEnd);
                  }

                  // Whichever of DESCENDING and ASCENDING comes first after the name sets the
                  // direction, and reading continues after that word.
                  int nDescending = getOffsetOfTag(szActLine, "DESCENDING", nKeyEnd);
                  int nAscending = getOffsetOfTag(szActLine, "ASCENDING", nKeyEnd);

                  if (nDescending != -1 && (nAscending == -1 || nDescending < nAscending)) {
                     nKeyIsPos = nDescending + "DESCENDING".length();
                     entry.m_szKeyDir[nKey] = "D";
                  } else if (nAscending != -1) {
                     nKeyIsPos = nAscending + "ASCENDING".length();
                     entry.m_szKeyDir[nKey] = "A";
                  }

                  // The slot index advances on every pass, so m_szKeyName and m_szKeyDir stay
                  // aligned even when a name was not stored.
                  nKey++;

                  while (nKeyIsPos < nKeyIsEndPos && szActLine.charAt(nKeyIsPos) == ' ') {
                     nKeyIsPos++;
                  }
               }
            }
            importPcFile.traceLine(String.format("Found set '%s'.\n", entry.m_szSetName));
         }
      }
   }

   /**
    * Rebuilds g_StructureEntries from one record's text: each statement with a level number
    * becomes a group or field entry, and key names are then expanded into fields. Returns 8 for a
    * null record or file and 0 otherwise. Callers must read the shared list before the next call,
    * which clears it.
    */
   static int getFieldsFromRecord(IdmsRecord record, ImportPcFile importPcFile) {
      if (record == null || importPcFile == null) {
         return 8;
      }

      importPcFile.traceLine("Evaluating fields.\n");

      String szSource = record.m_szRecordAsText;
      LinesStruct LS;
      String szActLine;

      // Load all fields and structures into a list.
      g_StructureEntries.clear();
      // Each statement of the record text goes to analyzeStructure, which drops statements without
      // a level number, such as the RECORD NAME IS statement that opens the text.
      while (szSource.length() > 0) {
         LS = getCompleteStatementUntilPoint(szSource, true);
         szActLine = LS.m_szActualLine;
         szSource = LS.m_szRestWithoutActualLine;

         analyzeStructure(importPcFile, szActLine, record);
      }

      // Key expansion needs the complete entry list, so it runs only after all statements are in.
      if (g_StructureEntries.size() > 0) {
         evaluateStructureEntries(record);
      }

      return 0;
   }

   /**
    * Replaces group names in key lists by the elementary fields under them: first the record's
    * CALC keys, then the keys of every set the record is a member of, looked up in g_Keys. Returns
    * 0 in every case.
    */
   static int evaluateStructureEntries(IdmsRecord record) {
      if (g_StructureEntries == null || g_StructureEntries.size() == 0) {
         return 0;
      }

      int nKeyNr = 0;

      // Walks the CALC key names until the first empty or null slot. Names are compared with '-'
      // replaced by '_' because field names are stored that way.
      while ((record.m_szKeyName[nKeyNr] != null) && (record.m_szKeyName[nKeyNr].length() > 0)) {
         String szMainKey = record.m_szKeyName[nKeyNr].replace('-', '_');
         int nStructIndex = 0;
         StructureEntry struct = null;

         // Finds the first group entry (type 1) with the key's name. When none matches,
         // nStructIndex ends at the list size and the key is left as it is.
         while (nStructIndex < g_StructureEntries.size()) {
            struct = g_StructureEntries.get(nStructIndex);

            if (struct.m_nType == 1 && szMainKey.equals(struct.m_szName)) {
               break;
            }

            nStructIndex++;
         }

         // A group that is the last entry has no children to expand into.
         if (struct != null && nStructIndex < g_StructureEntries.size() - 1) {

            int nLevelNr = struct.m_nLevel;
            // Is the first found field in the structure must not be inserted but
            // only to be replaced the old name.
            boolean bFirstField = true;

            do {
               if (struct == null || nStructIndex >= g_StructureEntries.size() - 1) {
                  break;
               }

               struct = g_StructureEntries.get(++nStructIndex);

               // Every elementary entry deeper than the group, at any depth, replaces or follows
               // the key name. Keys [G, K2], where group G holds fields F1 and F2, end as [F1, F2,
               // K2]: F1 overwrites G, then K2 shifts one slot right and F2 takes slot 1.
               while (struct != null && struct.m_nLevel > nLevelNr) {
                  if (struct.m_nType == 2) {
                     if (!bFirstField) {
                        // Moves slots nKeyNr+1 through 62 one place right; whatever slot 63 held
                        // is overwritten.
                        for (int i = 63; i > nKeyNr + 1; i--) {
                           record.m_szKeyName[i] = record.m_szKeyName[i - 1];
                        }
                        nKeyNr++;
                     }
                     record.m_szKeyName[nKeyNr] = struct.m_szName;
                     bFirstField = false;
                  }

                  if (nStructIndex >= g_StructureEntries.size() - 1) {
                     break;
                  }

                  struct = g_StructureEntries.get(++nStructIndex);
               }

            } while (struct.m_nLevel > nLevelNr);
         }

         // The index moves past the last inserted field, so inserted names are not looked up again
         // as groups.
         nKeyNr++;
      }

      // Next, the keys of each member set are expanded, using the first g_Keys entry with that
      // set's name; the walk stops at the first empty member slot.
      int nMember = 0;

      while (record.m_szMemberSet[nMember] != null && record.m_szMemberSet[nMember].length() > 0) {
         IdmsKeyEntry key = null;

         for (IdmsKeyEntry run : g_Keys) {
            if (run.m_szSetName != null && run.m_szSetName.length() > 0 && run.m_szSetName.equals(record.m_szMemberSet[nMember])) {
               key = run;
               break;
            }
         }

         if (key != null) {
            nKeyNr = 0;

            while ((nKeyNr < 64) && (key.m_szKeyName[nKeyNr] != null) && (key.m_szKeyName[nKeyNr].length() > 0)) {
               String szMainKey = key.m_szKeyName[nKeyNr].replace('-', '_');
               int nStructIndex = 0;
               StructureEntry struct = null;
               while (nStructIndex < g_StructureEntries.size()) {
                  struct = g_StructureEntries.get(nStructIndex);

                  if (struct.m_nType == 1 && szMainKey.equals(struct.m_szName)) {
                     break;
                  }

                  nStructIndex++;
               }

               // Set keys expand differently. The level of the entry right after the group becomes
               // the target; only entries at exactly that level are used, deeper ones are skipped,
               // and the walk stops at the first shallower entry. Key directions shift along with
               // the names.
               if (struct != null && nStructIndex < g_StructureEntries.size() - 1) {
                  struct = g_StructureEntries.get(++nStructIndex);

                  int nLevelNr = struct.m_nLevel;
                  // Is the first found field in the structure must not be inserted but
                  // only to be replaced the old name.
                  boolean bFirstField = true;

                  while (struct != null && struct.m_nLevel >= nLevelNr) {
                     if (struct.m_nLevel == nLevelNr) {
                        if (!bFirstField) {
                           for (int i = 63; i > nKeyNr + 1; i--) {
                              key.m_szKeyName[i] = key.m_szKeyName[i - 1];
                              key.m_szKeyDir[i] = key.m_szKeyDir[i - 1];
                           }
                           nKeyNr++;
                        }
                        key.m_szKeyName[nKeyNr] = struct.m_szName;
                        bFirstField = false;
                     }

                     nStructIndex++;

                     if (nStructIndex < g_StructureEntries.size()) {
                        struct = g_StructureEntries.get(nStructIndex);
                     } else {
                        struct = null;
                     }
                  }
               }

               nKeyNr++;
            }
         }
         nMember++;
      }

      return 0;
   }

   /**
    * Searches from the start of the line; the bounds are described on the overload below.
    */
   static int getOffsetOfTag(String szLine, String szTag) {
      return getOffsetOfTag(szLine, szTag, 0);
   }

   /**
    * Returns -1 for a null or empty line or tag, for a negative start, or when the line is not
    * longer than start plus tag length. Otherwise it returns String.indexOf from the start. A
    * 10-character line with a 6-character tag and start 4 gives -1 without searching.
    */
   static int getOffsetOfTag(String szLine, String szTag, int nStartOffsetInLine) {
      if ((szLine == null) || (szLine.length() == 0) || (szTag == null) || (szTag.length() == 0) || (nStartOffsetInLine < 0) || (szLine.length() <= nStartOffsetInLine + szTag.length())) {
         return -1;
      }

      return szLine.indexOf(szTag, nStartOffsetInLine);
   }

   static String getValueForTag(String szLine, String szTag) {
      return getValueForTag(szLine, szTag, 0);
   }

   /**
    * Finds the tag at or after the start, skips blanks and returns the next word up to a blank.
    * The result is empty when the tag is missing, the bounds check fails, or the word runs to the
    * line end. 'WITHIN AREA A1 OFFSET 0' gives 'A1'; a line ending on 'WITHIN AREA A1' gives ''.
    */
   static String getValueForTag(String szLine, String szTag, int nStartOffsetInLine) {
      if ((szLine == null) || (szLine.length() == 0) || (szTag == null) || (szTag.length() == 0) || (nStartOffsetInLine < 0) || (szLine.length() <= nStartOffsetInLine + szTag.length())) {
         return "";
      }

      int nPosStart = szLine.indexOf(szTag, nStartOffsetInLine);
      int nPosEnd;

      if (nPosStart != -1) {
         nPosStart += szTag.length();
         while ((nPosStart < szLine.length()) && (szLine.charAt(nPosStart) == ' ')) {
            nPosStart++;
         }

         nPosEnd = nPosStart;

         while ((nPosEnd < szLine.length()) && (szLine.charAt(nPosEnd) != ' ')) {
            nPosEnd++;
         }

         if (nPosEnd < szLine.length()) {
            return szLine.substring(nPosStart, nPosEnd);
         }
      }

      return "";
   }

  /**
   * Builds the table definition for the record named in the collected data. It names the table,
   * parses the record's fields and adds control fields: DBKEY, owner dbkeys, navigation pointers,
   * fields of added keys and IDMS path fields. It then fills the key lists, drops deep REDEFINES
   * parts, optionally flattens OCCURS, and creates input fields, output fields, linkages and sub
   * tables. Returns 0, or -1 when the record is not found.
   */
  static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
  {
    int nRc = 0; //preset: function successful

    importPcFile.traceLine("Evaluating IDMS ...");

    g_bLevel1Found = false;

    // Cleared up front; getFieldsFromRecord clears it again before filling it for this record.
    g_StructureEntries.clear();

    // Reads back the object doTest stored. The record name, segment, main key, added keys and
    // option flags are read from it here; doTest itself sets only the records, keys and file.
    IdmsCollectedData data = (IdmsCollectedData) importPcFile.m_ImportProps.get("Agent_File_Idms_CollectedData");
    String szRecord = data.m_szRecord;
    ArrayList<IdmsRecord> records = data.m_Records;
    ArrayList<IdmsKeyEntry> keys = data.m_Keys;
    ArrayList<IdmsAddedKeyStruct> addedKeys = data.m_AddedKeys;

    // search for corresponding record
    IdmsRecord record = null;
    // Exact, case-sensitive match on the record name; the first record with that name wins.
    if (records != null && szRecord != null && szRecord.length() > 0)
    {
      Iterator<IdmsRecord> recordIterator = records.iterator();

      while (recordIterator.hasNext())
      {
        IdmsRecord run = recordIterator.next();

        if (szRecord.equals(run.m_szName))
        {
          record = run;
          break;
        }
      }
    }

    // Without a matching record nothing is built. The message goes to the environment when one
    // exists, and the method returns -1.
    if (record == null) // Record not found. End
    {
      Environment env = ImportPcFile.getEnvironment();

      if (env != null)
      {
        env.szLastMessage = String.format("IDMS record '%s' not found.", szRecord);
      }

      return -1;
    }

    // Example: area EMP-AREA, record EMPLOYEE and id 00100 give the name 'EMP-AREA.EMPLOYEE' and
    // the alias 'EMP-AREA.00100'.
    Table.m_szName = String.format("%s.%s", record.m_szArea, record.m_szName); // AreaName.RecordName
    Table.m_szAlias = String.format("%s.%s", record.m_szArea, record.m_szId); // AreaName.RecordId

    // A segment value has the form 'name (page group)'. It is split at ' (' or, failing that, at
    // '(', and its last character is dropped as the closing bracket. 'SEG1 (PG1)' turns the
    // example above into 'SEG1.EMP-AREA.EMPLOYEE' and 'PG1.EMP-AREA.00100'; both parts must be
    // non-empty.
    if (data.m_szSegment != null && data.m_szSegment.length() > 0)
    {
      String szIdmsSegment = data.m_szSegment;
      String szSegmentName;
      String szPageGroup;

      int nSkip = 2; // length of the separator in front of the page group
      int nIndex = szIdmsSegment.indexOf(" (");
      if (nIndex == -1)
      {
        nIndex = szIdmsSegment.indexOf("(");
        nSkip = 1;
      }

      if (nIndex != -1)
      {
        szSegmentName = szIdmsSegment.substring(0, nIndex);
        szPageGroup = szIdmsSegment.substring(nIndex + nSkip, szIdmsSegment.length() - 1);

        if (szSegmentName.length() > 0 && szPageGroup.length() > 0)
        {
          Table.m_szName = new StringBuilder(szSegmentName).append(".").append(Table.m_szName).toString(); // SegmentName.Area.RecordName
          Table.m_szAlias = new StringBuilder(szPageGroup).append(".").append(Table.m_szAlias).toString(); // PageGroup.AreaName.RecordId
        }
      }
    }

    // get fields from record
    ImportPcFile IPCF = new ImportPcFile(importPcFile.m_ImportProps);

    // In binary payload mode the parsed fields are replaced by DBKEY plus one PAYLOAD field
    // covering the record bytes. The parsed entries survive in ControlLenEntries only for the
    // control-length search.
    String szBinaryPayload = importPcFile.m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");
    boolean bBinaryPayload = (szBinaryPayload != null && szBinaryPayload.equals("Y")) ? true : false;
    ArrayList<StructureEntry> ControlLenEntries = null;

    // Fields are parsed into g_StructureEntries through a second ImportPcFile built from the same
    // properties.
    getFieldsFromRecord(record, IPCF);

    StructureEntry newEntry = null;

    // A redefine import gets no DBKEY or PAYLOAD entry.
    if (!importPcFile.m_bIsRedefineImport)
    {
      if (bBinaryPayload)
      {
        // The payload length is the largest field end: offset plus field length, or offset plus
        // IDMS element length when the field length is 0. Entries at offset 0 with length 4 and at
        // offset 10 with length 20 give 30. With no lengths at all it falls back to the minimum
        // root length, then to 32000.
        int nPayloadLen = 0;

        for (StructureEntry entry : g_StructureEntries)
        {
          if (entry.m_Field != null && entry.m_Field.m_nFieldLen > 0)
          {
            nPayloadLen = Math.max(nPayloadLen, entry.m_nIdmsOffset + entry.m_Field.m_nFieldLen);
          }
          else
          {
            if (entry.m_nIdmsLength > 0)
            {
              nPayloadLen = Math.max(nPayloadLen, entry.m_nIdmsOffset + entry.m_nIdmsLength);
            }
          }
        }

        if (nPayloadLen <= 0)
        {
          nPayloadLen = (record.m_nMinRootLen > 0) ? record.m_nMinRootLen : 32000;
        }

        // The parsed entries are copied before the shared list is cleared and reused for the two
        // payload-mode entries.
        ControlLenEntries = new ArrayList<StructureEntry>(g_StructureEntries);
        g_StructureEntries.clear();

        newEntry = new StructureEntry("DBKEY", 2, 1, "", 1);

        // Entry of new field
        RepoInputField DbKeyField = new RepoInputField();
        newEntry.m_Field = DbKeyField;
        newEntry.m_bIdmsIsControlField = true;

        DbKeyField.m_szFieldName = "DBKEY";
        DbKeyField.m_nFieldType = 2496;
        DbKeyField.m_nFieldLen = 4;
        DbKeyField.m_nFieldScale = 0;
        DbKeyField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        DbKeyField.m_szDefaultValue = "N";

        g_StructureEntries.add(newEntry); // add field to list of input fields

        // Add payload
        // Generate an array for a payload of bytes

        newEntry = new StructureEntry("PAYLOAD", 2, 1, "", 1);

        RepoInputField payloadField = new RepoInputField();
        newEntry.m_Field = payloadField;
        newEntry.m_bIdmsIsControlField = false;

        payloadField.m_szFieldName = "PAYLOAD";
        payloadField.m_nFieldType = 2912;
        payloadField.m_nFieldLen = nPayloadLen;
        payloadField.m_nFieldScale = 0;
        payloadField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        payloadField.m_szDefaultValue = "";

        g_StructureEntries.add(newEntry); // add field to list of input fields
      }
      else
      {
        newEntry = new StructureEntry("DBKEY", 2, 1, "", 1);

        // Entry of new field
        RepoInputField DbKeyField = new RepoInputField();
        newEntry.m_Field = DbKeyField;
        newEntry.m_bIdmsIsControlField = true;

        DbKeyField.m_szFieldName = "DBKEY";
        DbKeyField.m_nFieldType = 2496;
        DbKeyField.m_nFieldLen = 4;
        DbKeyField.m_nFieldScale = 0;
        DbKeyField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        DbKeyField.m_szDefaultValue = "N";

        // DBKEY goes to the front, so control fields inserted later at position 1 follow it
        // directly.
        g_StructureEntries.add(0, newEntry); // add field to list of input fields
      }
    }

    // get owner db keys
    boolean bKeyOwner = false;
    // One slot per owner dbkey for the positions, owner type bits and set names, indexed in
    // OwnerDbKeys order and handed to the collected data; there are 20 slots.
    int[] nOwnerDbKey = new int[20];
    int[] nNextDbKey = new int[20];
    int[] nPriorDbKey = new int[20];
    int[] nOwnerType = new int[20];
    String[] szOwnerSetName = new String[20];

    int nOwnerDbKeys = 0;
    int nOwnerTypes = 0;

    ArrayList<IdmsOwnerDbKey> OwnerDbKeys = new ArrayList<IdmsOwnerDbKey>();
    String szIdmsOwnerKey = "";

    // Largest end offset of a key field in the record layout, or -1 if no key field is found; at
    // the end it is stored on the record as m_nControlLen.
    int nIdmsControlLen = -1;

    // Owner dbkeys, bulk info and owner key info are worked out only when the collected data
    // carries added keys. Without them, no owner dbkey or added-key fields are created.
    if (addedKeys != null)
    {
      IdmsHelper.IdmsCreateOwnerDbKeys(addedKeys, record, OwnerDbKeys);

      // When navigation pointers are requested but the helper produced no owner dbkeys, they are
      // derived here from the record's member sets.
      if ((data.m_bNavPointers || data.m_bNavPointersOnly) && OwnerDbKeys.isEmpty())
      {
        // For each member set in order, the owner is the first record whose owner-set list names
        // that set; sets without such a record are skipped.
        for (int nMember = 0; nMember < record.m_szMemberSet.length; nMember++)
        {
          if (record.m_szMemberSet[nMember] == null || record.m_szMemberSet[nMember].length() <= 0)
          {
            break;
          }

          IdmsRecord ownerRecord = null;

          if (records != null)
          {
            for (IdmsRecord candidate : records)
            {
              for (int nOwner = 0; nOwner < candidate.m_szOwnerSet.length; nOwner++)
              {
                if (candidate.m_szOwnerSet[nOwner] == null || candidate.m_szOwnerSet[nOwner].length() <= 0)
                {
                  break;
                }

                if (record.m_szMemberSet[nMember].equals(candidate.m_szOwnerSet[nOwner]))
                {
                  ownerRecord = candidate;
                  break;
                }
              }

              if (ownerRecord != null)
              {
                break;
              }
            }
          }

          if (ownerRecord != null)
          {
            IdmsOwnerDbKey OwnerDbKey = new IdmsOwnerDbKey();

            // Positions are copied from the member-set slot that getRecords filled for this same
            // set index.
            OwnerDbKey.m_nDbKeyPosition = record.m_nOwnerDbKey[nMember];
            OwnerDbKey.m_nNextKeyPosition = record.m_nNextDbKey[nMember];
            OwnerDbKey.m_nPriorKeyPosition = record.m_nPriorDbKey[nMember];
            OwnerDbKey.m_szRecordName = ownerRecord.m_szName;
            OwnerDbKey.m_szOwnerSetName = record.m_szMemberSet[nMember];
            OwnerDbKey.m_Record = ownerRecord;

            // records with location mode CALC USING shift the pointer position by 2
            if (record.m_bLocationModeIsCalcUsing && OwnerDbKey.m_nDbKeyPosition != -1)
            {
              // Example: owner dbkey position 3 becomes 5. When the owner position is -1, the
              // next-pointer position is shifted instead.
              OwnerDbKey.m_nDbKeyPosition += 2;
            }
            else
            if (record.m_bLocationModeIsCalcUsing && OwnerDbKey.m_nDbKeyPosition == -1)
            {
              OwnerDbKey.m_nNextKeyPosition += 2;
            }

            // Repeated owners are numbered. When the owner record is already in the list, earlier
            // entries without a number get 1 and the new entry gets the count plus one. Owner DEPT
            // reached through three sets yields 1, 2 and 3; an owner seen once keeps 0.
            if (OwnerDbKeys.size() > 0) /* add duplicate sequence if needed */
            {
              int nSequence = 0;

              for (IdmsOwnerDbKey temp : OwnerDbKeys)
              {
                if (temp.m_Record == ownerRecord)
                {
                  if (temp.m_nDuplicateSequence == 0)
                  {
                    temp.m_nDuplicateSequence = 1; /* first sequence in list is normally not set */
                  }

                  ++nSequence;
                }
              }

              if (nSequence > 0)
              {
                OwnerDbKey.m_nDuplicateSequence = nSequence + 1;
              }
            }

            OwnerDbKeys.add(OwnerDbKey);
          }
        }

      }

      // Each owner dbkey fills the next array slot. Its owner type bits come from the first set in
      // keys with the same name, and nOwnerTypes advances only when such a set exists.
      for (IdmsOwnerDbKey OwnerDbKey : OwnerDbKeys)
      {
        bKeyOwner = true;
        nOwnerDbKey[nOwnerDbKeys] = OwnerDbKey.m_nDbKeyPosition;
        nNextDbKey[nOwnerDbKeys] = OwnerDbKey.m_nNextKeyPosition;
        nPriorDbKey[nOwnerDbKeys] = OwnerDbKey.m_nPriorKeyPosition;
        szOwnerSetName[nOwnerDbKeys] = OwnerDbKey.m_szOwnerSetName;

        ++nOwnerDbKeys;

        for (IdmsKeyEntry actKey : keys)
        {
          if (actKey.m_szSetName.equals(OwnerDbKey.m_szOwnerSetName))
          {
            if (actKey.m_bMandatory) nOwnerType[nOwnerTypes] += 1;
            if (actKey.m_bOptional) nOwnerType[nOwnerTypes] += 2;
            if (actKey.m_bAutomatic) nOwnerType[nOwnerTypes] += 4;
            if (actKey.m_bManual) nOwnerType[nOwnerTypes] += 8;

            ++nOwnerTypes;
            break;
          }
        }
      }

      // The arrays are handed over by reference; unused slots stay 0 or null.
      data.m_nOwnerDbKeys = nOwnerDbKey;
      data.m_nNextDbKeys = nNextDbKey;
      data.m_nPriorDbKeys = nPriorDbKey;
      data.m_nOwnerTypes = nOwnerType;
      data.m_szOwnerSetNames = szOwnerSetName;
      data.m_bCalcUsing = record.m_bLocationModeIsCalcUsing;

      // Added keys are sorted by branch with a stable insertion sort, so keys of equal branch keep
      // their order. For each key, later keys with the same entry name and no suffix yet get '_2',
      // '_3' and so on, and the first gets '_1'. Three keys named EMP_ID get _1, _2 and _3; the
      // suffixes are applied further down.
      if (addedKeys != null)   /* sort keys by branch and assign name suffixes to duplicate names */
      {
        ArrayList<IdmsAddedKeyStruct> suffixKeys = new ArrayList<IdmsAddedKeyStruct>();

        for (IdmsAddedKeyStruct keyToSort : addedKeys)
        {
          int nInsertPos = suffixKeys.size();

          while (nInsertPos > 0 && suffixKeys.get(nInsertPos - 1).m_nBranch > keyToSort.m_nBranch)
          {
            nInsertPos--;
          }

          suffixKeys.add(nInsertPos, keyToSort);
        }

        int nSequence = 0;

        for (int nRun = 0; nRun < suffixKeys.size() - 1; nRun++)
        {
          IdmsAddedKeyStruct temp = suffixKeys.get(nRun);

          nSequence = 0;

          if (temp.m_ImportStructureEntry != null)
          {
            for (int nRun2 = nRun + 1; nRun2 < suffixKeys.size(); nRun2++)
            {
              IdmsAddedKeyStruct temp2 = suffixKeys.get(nRun2);

              if (temp2.m_ImportStructureEntry != null)
              {
                if (temp.m_ImportStructureEntry.m_szName.equals(temp2.m_ImportStructureEntry.m_szName) &&
                    temp2.m_ImportStructureEntry.m_szFieldNameSuffix.length() == 0)
                {
                  nSequence++;

                  String szSuffix = String.format("_%d", nSequence + 1); // start with "_2", because "_1" will be added if fields are found
                  temp2.m_ImportStructureEntry.m_szFieldNameSuffix = szSuffix;
                }
              }
            }

            if (nSequence > 0)
            {
              temp.m_ImportStructureEntry.m_szFieldNameSuffix = "_1";
            }
          }
        }
      }

      // An added field whose name already exists among the record's entries is renamed with the
      // owning record's name as a prefix. Record DEPT-REC and field DEPT_ID give DEPT_REC_DEPT_ID,
      // and the prefix is stored as well.
      if (addedKeys != null)
      {
        for (int nRun = 0; nRun < addedKeys.size(); nRun++)
        {
          IdmsAddedKeyStruct temp = addedKeys.get(nRun);

          if (temp.m_ImportStructureEntry != null)
          {
            for (StructureEntry entry : g_StructureEntries)
            {
              if (entry.m_szName.equals(temp.m_ImportStructureEntry.m_szName)) /* if inserted field is already part of the main record we add the name with record prefix */
              {
                String szRecordName = temp.m_Record.m_szName.replace("-", "_");

                temp.m_ImportStructureEntry.m_szName = String.format("%s_%s", szRecordName, temp.m_ImportStructureEntry.m_szName);
                temp.m_ImportStructureEntry.m_Field.m_szFieldName = temp.m_ImportStructureEntry.m_szName;
                temp.m_ImportStructureEntry.m_szFieldNamePrefix = String.format("%s_", szRecordName);
              }
            }
          }
        }
      }

      // create bulk infos
      data.m_szBulkInfo = "";

      if (OwnerDbKeys.size() > 0)
      {
        String[] szInfos = {"", "", ""};

        // The helper returns bulk, owner and record-id info in that array order.
        IdmsHelper.IdmsGetBulkInfo(importPcFile.m_ImportProps, addedKeys, record, OwnerDbKeys, szInfos);

        if (szInfos != null)
        {
          data.m_szBulkInfo = szInfos[0];
          data.m_szOwnerInfo = szInfos[1];
          data.m_szRecordIdInfo = szInfos[2];
        }
      }

      // if no bulk info was delivered, build it from the owner db keys
      if (data.m_szBulkInfo.isEmpty() && !OwnerDbKeys.isEmpty())
      {
        // Example for one owner DEPT through set DEPT-EMP, with owner area A1, this record's area
        // A2 and owner id 00200. It gives
        // 'IDMS_BULK_INFO_1=SET_1=DEPT-EMP;RECORD_1=DEPT;FIELDS_1=;AREA_1=A1;SET_AREA_1=A2' and
        // record-id info 'DEPT=00200'. Further owners add numbered lines and ';'-separated id
        // pairs.
        StringBuilder sbBulkInfo = new StringBuilder();
        StringBuilder sbRecordIdInfo = new StringBuilder();

        int nSeq = 0;

        for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys)
        {
          ++nSeq;

          // create bulk info
          String szSetName = ownerDbKey.m_szOwnerSetName;             // SET_NAME
          String szRecordName = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szName : ownerDbKey.m_szRecordName;   // RECORD_NAME
          String szAreaName = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szArea : "";   // AREA_NAME
          String szSetArea = record.m_szArea;                         // SET_AREA
          String szRecordId = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szId : "0";  // if not set, set record id to '0'

          sbBulkInfo.append(String.format("IDMS_BULK_INFO_%d=SET_1=%s;RECORD_1=%s;FIELDS_1=;AREA_1=%s;SET_AREA_1=%s\n", nSeq, szSetName, szRecordName, szAreaName, szSetArea));

          // create owner record id info
          if (nSeq > 1)
          {
            sbRecordIdInfo.append(";");
          }

          sbRecordIdInfo.append(String.format("%s=%s", szRecordName, szRecordId));
        }

        data.m_szBulkInfo = sbBulkInfo.toString();
        data.m_szRecordIdInfo = sbRecordIdInfo.toString();
      }

      // get owner key infos
      data.m_szOwnerKeyInfo = "";

      if (OwnerDbKeys.size() > 0)
      {
        // Owner key info comes from the helper, keyed by the record name taken from the collected
        // data.
        szIdmsOwnerKey = IdmsHelper.IdmsGetOwnerKeyInfo(importPcFile.m_ImportProps, addedKeys, OwnerDbKeys, szRecord);
        data.m_szOwnerKeyInfo = szIdmsOwnerKey;
      }
    }

    // A main key of exactly 'CALC' selects the record's CALC USING fields as the key; any other
    // non-empty value names the set whose key should lead.
    String szIdmsMainKey = data.m_szMainKey;

    if (szIdmsMainKey == null) szIdmsMainKey = "";

    boolean bUseCalcKey = false;
    if (szIdmsMainKey.length() > 0) // if main key is specified
    {
      if (szIdmsMainKey.equals("CALC"))
      {
        bUseCalcKey = true;
      }
    }

    IdmsKeyEntry actKey = null;
    IdmsKeyEntry firstKey = null;

    int nMemberSet = 0;

    // The control length is the largest end offset among key fields. These are the key fields of
    // each member set and, with a CALC main key, also the CALC fields. A record in no set uses
    // only the CALC fields, in the branch below.
    if (record.m_szMemberSet.length > 0 &&
        record.m_szMemberSet[0] != null &&
        record.m_szMemberSet[0].length() != 0)
    {
      while (nMemberSet < record.m_szMemberSet.length)
      {
        if (record.m_szMemberSet[nMemberSet] == null || record.m_szMemberSet[nMemberSet].length() == 0)
        {
          break;
        }

        String szMemberOfSet = record.m_szMemberSet[nMemberSet];    // set to check, if it is the main key
        String szSet = "";

        // actKey becomes the first set definition whose name equals the member set.
        for (IdmsKeyEntry key : keys)
        {
          szSet = key.m_szSetName;

          if (szSet.equals(szMemberOfSet))
          {
            actKey = key; // if found, get key
            break;
          }
        }

        if (actKey != null)
        {
          // firstKey is fixed by the first member set that either equals the configured main key
          // (ignoring case, when it is not CALC) or has at least one key field; later sets do not
          // replace it.
          if (firstKey == null) // no first key yet
          {
            if (!bUseCalcKey && szIdmsMainKey.length() > 0 && szIdmsMainKey.equalsIgnoreCase(szMemberOfSet)) // if main key and set is main key
            {
              firstKey = actKey;
            }
            else
            if (actKey.m_szKeyName[0] != null && actKey.m_szKeyName[0].length() > 0) // if key has a field name
            {
              firstKey = actKey;
            }
          }

          // Uses the entries saved before payload mode cleared the list, so key fields still have
          // their real offsets.
          for (StructureEntry entry : ControlLenEntries != null ? ControlLenEntries : g_StructureEntries) // check if key is represented by a field
          {
            int nKeyNr = 0;

            if (bUseCalcKey)  // if main is calc key
            {
              while (nKeyNr < record.m_szKeyName.length)
              {
                if (record.m_szKeyName[nKeyNr] == null || record.m_szKeyName[nKeyNr].length() <= 0)
                {
                  break;
                }

                String szMainKey = record.m_szKeyName[nKeyNr];

                szMainKey = szMainKey.replace("-", "_"); // field names use '_' instead of '-'
                // Key names are brought into field-name form: '-' becomes '_' and a leading digit
                // gets an 'A', so '1-KEY' becomes 'A1_KEY'.
                char cFirstChar = szMainKey.charAt(0); // field names must not begin with a digit
                if (cFirstChar >= '0' && cFirstChar <= '9')
                {
                  szMainKey = new StringBuilder("A").append(szMainKey).toString();
                }

                if (szMainKey.equals(entry.m_szName)) // name in repo
                {
                  // The end offset is offset plus field length, or offset plus IDMS element length
                  // when the field length is 0. Offset 8 with length 6 gives 14, and the largest
                  // end wins.
                  if (entry.m_Field != null && entry.m_Field.m_nFieldLen != 0)
                  {
                    nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_Field.m_nFieldLen);
                  }
                  else
                  {
                    nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_nIdmsLength);
                  }

                  break;
                }

                nKeyNr++;
              }
            }

            nKeyNr = 0;

            while (nKeyNr < actKey.m_szKeyName.length)
            {
              if (actKey.m_szKeyName[nKeyNr] == null || actKey.m_szKeyName[nKeyNr].length() <= 0)
              {
                break;
              }

              String szKey = actKey.m_szKeyName[nKeyNr];

              szKey = szKey.replace("-", "_"); // field names use '_' instead of '-'
              char cFirstChar = szKey.charAt(0); // field names must not begin with a digit

              if (cFirstChar >= '0' && cFirstChar <= '9')
              {
                szKey = new StringBuilder("A").append(szKey).toString();
              }

              if (szKey.equals(entry.m_szName)) // is key a field in repo
              {
                if (entry.m_Field != null && entry.m_Field.m_nFieldLen != 0)
                {
                  nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_Field.m_nFieldLen);
                }
                else
                {
                  nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_nIdmsLength);
                }

                break;
              }

              nKeyNr++;
            }
          }

          // A SYSTEM-owned set is dropped as the current key when it has no key field, or when its
          // duplicates are neither NOT ALLOWED nor LAST. firstKey may already refer to it.
          if (actKey.m_szOwnerName.equals("SYSTEM")) // special handling if key is system
          {
            if (actKey.m_szKeyName[0] == null ||
                actKey.m_szKeyName[0].length() == 0 ||
                (!actKey.m_bDuplicatesAreNotAllowed && !actKey.m_bDuplicatesAreLast)) // system key candidate found, reset
            {
              actKey = null;
            }
          }
        }

        nMemberSet++;
      }
    }
    else // record is member of no set: only the calc key determines the control length
    {
      for (StructureEntry entry : ControlLenEntries != null ? ControlLenEntries : g_StructureEntries)
      {
        if (bUseCalcKey)  // if main is calc key
        {
          for (int nKeyNr = 0; nKeyNr < record.m_szKeyName.length; nKeyNr++)
          {
            if (record.m_szKeyName[nKeyNr] == null || record.m_szKeyName[nKeyNr].length() <= 0)
            {
              break;
            }

            String szMainKey = record.m_szKeyName[nKeyNr];

            szMainKey = szMainKey.replace("-", "_"); // field names use '_' instead of '-'
            char cFirstChar = szMainKey.charAt(0); // field names must not begin with a digit
            if (cFirstChar >= '0' && cFirstChar <= '9')
            {
              szMainKey = new StringBuilder("A").append(szMainKey).toString();
            }

            if (szMainKey.equals(entry.m_szName)) // name in repo
            {
              if (entry.m_Field != null && entry.m_Field.m_nFieldLen != 0)
              {
                nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_Field.m_nFieldLen);
              }
              else
              {
                nIdmsControlLen = Math.max(nIdmsControlLen, entry.m_nIdmsOffset + entry.m_nIdmsLength);
              }

              break;
            }
          }
        }
      }
    }

    // From here on actKey means the chosen main set key, not the last set checked.
    actKey = firstKey;

    int nPosOfFieldToAdd = 1; // insert after DBKEY
    String szUniqueKeys = "";

    // One DBKEY_<owner> field per owner, with '-' turned into '_' and the duplicate number
    // appended: owner DEPT-REC with number 2 gives DBKEY_DEPT_REC_2. The fields are inserted one
    // after another at position 1 and onward.
    if (bKeyOwner) // create db keys for owners
    {
      for (IdmsOwnerDbKey OwnerDbKey : OwnerDbKeys)
      {
        String szDbKeyOwner = "";

        szDbKeyOwner = OwnerDbKey.m_szRecordName;
        szDbKeyOwner = szDbKeyOwner.replace('-', '_');

        if (OwnerDbKey.m_nDuplicateSequence != 0)
        {
          szDbKeyOwner = new StringBuilder(szDbKeyOwner).append(String.format("_%d", OwnerDbKey.m_nDuplicateSequence)).toString();
        }

        newEntry = new StructureEntry(new StringBuilder("DBKEY_").append(szDbKeyOwner).toString(), 2, 1, "", 1);
        RepoInputField KeyField = new RepoInputField();
        newEntry.m_Field = KeyField;
        newEntry.m_bIdmsIsControlField = true;

        KeyField.m_szFieldName = new StringBuilder("DBKEY_").append(szDbKeyOwner).toString();
        KeyField.m_nFieldType = 2496;
        KeyField.m_nFieldLen = 4;
        KeyField.m_nFieldScale = 0;
        KeyField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        KeyField.m_szDefaultValue = "N";

        g_StructureEntries.add(nPosOfFieldToAdd++, newEntry); // add field to list of input fields
      }

      // Navigation pointers follow all owner dbkeys: DBKEY_NEXT_<owner> when the next position is
      // nonzero, and DBKEY_PREV_<owner> when the prior position is nonzero.
      if (data.m_bNavPointers) // create nav pointer
      {
        for (IdmsOwnerDbKey OwnerDbKey : OwnerDbKeys)
        {
          String szFieldName;
          String szDbKeyOwner = OwnerDbKey.m_szRecordName;

          szDbKeyOwner = szDbKeyOwner.replace('-', '_');

          if (OwnerDbKey.m_nDuplicateSequence != 0)
          {
            szDbKeyOwner = new StringBuilder(szDbKeyOwner).append(String.format("_%d", OwnerDbKey.m_nDuplicateSequence)).toString();
          }

          if (OwnerDbKey.m_nNextKeyPosition != 0)
          {
            szFieldName = new StringBuilder("DBKEY_NEXT_").append(szDbKeyOwner).toString();
            newEntry = new StructureEntry(szFieldName, 2, 1, "", 1);
            RepoInputField NavField = new RepoInputField();
            newEntry.m_Field = NavField;
            newEntry.m_bIdmsIsControlField = true;

            NavField.m_szFieldName = szFieldName;
            NavField.m_nFieldType = 2496;
            NavField.m_nFieldLen = 4;
            NavField.m_nFieldScale = 0;
            NavField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
            NavField.m_szDefaultValue = "N";

            g_StructureEntries.add(nPosOfFieldToAdd++, newEntry); // add field to list of input fields
          }

          if (OwnerDbKey.m_nPriorKeyPosition != 0)
          {
            szFieldName = new StringBuilder("DBKEY_PREV_").append(szDbKeyOwner).toString();
            newEntry = new StructureEntry(szFieldName, 2, 1, "", 1);
            RepoInputField NavField = new RepoInputField();
            newEntry.m_Field = NavField;
            newEntry.m_bIdmsIsControlField = true;

            NavField.m_szFieldName = szFieldName;
            NavField.m_nFieldType = 2496;
            NavField.m_nFieldLen = 4;
            NavField.m_nFieldScale = 0;
            NavField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
            NavField.m_szDefaultValue = "N";

            g_StructureEntries.add(nPosOfFieldToAdd++, newEntry); // add field to list of input fields
          }
        }
      }
    }

    if (addedKeys != null && addedKeys.size() > 0)
    {
      for (IdmsAddedKeyStruct addedKey : addedKeys)
      {
        // The suffix chosen above is appended unless the name already ends with it: 'EMP_ID' with
        // '_2' becomes 'EMP_ID_2', while 'EMP_ID_2' stays as it is.
        if (addedKey.m_ImportStructureEntry != null && addedKey.m_ImportStructureEntry.m_szFieldNameSuffix.length() > 0)
        {
          String szOldName = addedKey.m_ImportStructureEntry.m_szName;
          int nIndex = szOldName.indexOf(addedKey.m_ImportStructureEntry.m_szFieldNameSuffix);

          if (nIndex != szOldName.length() - addedKey.m_ImportStructureEntry.m_szFieldNameSuffix.length())
          {
            String szNewName = String.format("%s%s", addedKey.m_ImportStructureEntry.m_szName, addedKey.m_ImportStructureEntry.m_szFieldNameSuffix);

            addedKey.m_ImportStructureEntry.m_szName = szNewName;
            addedKey.m_ImportStructureEntry.m_Field.m_szFieldName = szNewName;
          }
        }
      }

      // Added keys are reordered: by branch number ascending and, within a branch, in chains from
      // the deepest level up toward level 0.
      ArrayList<IdmsAddedKeyStruct> sortedKeys = new ArrayList<IdmsAddedKeyStruct>();

      ArrayList<Integer> branchOrder = new ArrayList<Integer>();

      // Collects the distinct branch numbers in ascending order.
      for (IdmsAddedKeyStruct branchEntry : addedKeys)
      {
        Integer nBranchNo = Integer.valueOf(branchEntry.m_nBranch);

        if (branchOrder.contains(nBranchNo))
        {
          continue;
        }

        int nInsertAt = branchOrder.size();
        while (nInsertAt > 0 && branchOrder.get(nInsertAt - 1).intValue() > branchEntry.m_nBranch)
        {
          nInsertAt--;
        }

        branchOrder.add(nInsertAt, nBranchNo);
      }

      for (int nBranch : branchOrder)
      {
        ArrayList<IdmsAddedKeyStruct> branchKeys = new ArrayList<IdmsAddedKeyStruct>();
        for (int k = 0; k < addedKeys.size(); k++)
        {
          if (addedKeys.get(k).m_nBranch == nBranch)
          {
            branchKeys.add(addedKeys.get(k));
          }
        }

        int nMaxLevel = 0;
        for (IdmsAddedKeyStruct bk : branchKeys)
        {
          nMaxLevel = Math.max(nMaxLevel, bk.m_nLevel);
        }

        HashSet<IdmsAddedKeyStruct> usedInSort = new HashSet<IdmsAddedKeyStruct>();

        // Each unused key at the current level starts a chain and is added with its group. For
        // each lower level, the first key of the same local record, or one owning the current key,
        // is added and becomes the new chain position. A level without such a key is passed over.
        for (int lvl = nMaxLevel; lvl >= 0; lvl--)
        {
          for (IdmsAddedKeyStruct chainStart : branchKeys)
          {
            if (chainStart.m_nLevel == lvl && !usedInSort.contains(chainStart))
            {
              IdmsAddedKeyStruct chainPos = chainStart;

              IdmsHelper.idmsAddKeyGroup(sortedKeys, usedInSort, branchKeys, chainStart);

              for (int walkLvl = lvl - 1; walkLvl >= 0; walkLvl--)
              {
                for (IdmsAddedKeyStruct candidate : branchKeys)
                {
                  if (candidate.m_nLevel != walkLvl)
                  {
                    continue;
                  }

                  if (chainPos.m_LocalRecord.m_szName.equals(candidate.m_LocalRecord.m_szName) ||
                      IdmsAddedKeyStruct.isOwnerOfRecord(candidate, chainPos))
                  {
                    if (!usedInSort.contains(candidate))
                    {
                      IdmsHelper.idmsAddKeyGroup(sortedKeys, usedInSort, branchKeys, candidate);
                    }
                    chainPos = candidate;
                    break;
                  }
                }
              }
            }
          }
        }
      }

      // Fields of keys from other records are inserted after the control fields, and their names
      // join the unique key list unless the key's set is optional. Nothing is inserted when only
      // navigation pointers are wanted.
      for (IdmsAddedKeyStruct addedKey : sortedKeys)
      {
        if (addedKey.m_ImportStructureEntry != null && !addedKey.m_Record.m_szName.equals(szRecord) && !data.m_bNavPointersOnly)
        {
          newEntry = addedKey.m_ImportStructureEntry;
          newEntry.m_bIdmsIsControlField = true;

          if (!addedKey.m_LocalSet.m_bOptional) // don't add optional keys
          {
            if (szUniqueKeys.length() > 0) szUniqueKeys += ",";

            szUniqueKeys += addedKey.m_ImportStructureEntry.m_Field.m_szFieldName;
          }

          g_StructureEntries.add(nPosOfFieldToAdd++, newEntry); // add field of keys to list of input fields
        }
      }
    }

    // Completes the unique key list by walking every entry. With a CALC main key, each field named
    // like a CALC key is added; otherwise the main set's key fields are added when that set
    // disallows duplicates or keeps them last.
    boolean bRecordKeysAdded = false;

    for (StructureEntry entry : g_StructureEntries)
    {
      if (record != null && bUseCalcKey) // if main is calc key
      {
        for (int nKeyNr = 0; nKeyNr < record.m_szKeyName.length; nKeyNr++)
        {
          if (record.m_szKeyName[nKeyNr] == null || record.m_szKeyName[nKeyNr].length() <= 0)
          {
            break;
          }

          String szMainKey = record.m_szKeyName[nKeyNr];

          szMainKey = szMainKey.replace("-", "_"); // field names use '_' instead of '-'
          char cFirstChar = szMainKey.charAt(0); // field names must not begin with a digit

          if (cFirstChar >= '0' && cFirstChar <= '9')
          {
            szMainKey = new StringBuilder("A").append(szMainKey).toString();
          }

          if (entry.m_Field != null && szMainKey.equals(entry.m_Field.m_szFieldName)) // name in repo
          {
            bRecordKeysAdded = true;

            if (szUniqueKeys.length() > 0) szUniqueKeys += ",";
            szUniqueKeys += entry.m_Field.m_szFieldName;

            break;
          }
        }
      }
      else
      if (actKey != null)
      {
        for (int nKeyNr = 0; nKeyNr < actKey.m_szKeyName.length; nKeyNr++)
        {
          if (actKey.m_szKeyName[nKeyNr] == null) break;

          if (actKey.m_szKeyName[nKeyNr].length() <= 0) break;

          // A set that allows duplicates, and does not keep them last, supplies no unique key
          // fields.
          if (!actKey.m_bDuplicatesAreNotAllowed && !actKey.m_bDuplicatesAreLast) break;

          String szKey = actKey.m_szKeyName[nKeyNr];

          szKey = szKey.replace("-", "_"); // field names use '_' instead of '-'
          char cFirstChar = szKey.charAt(0); // field names must not begin with a digit

          if (cFirstChar >= '0' && cFirstChar <= '9')
          {
            szKey = new StringBuilder("A").append(szKey).toString();
          }

          if (entry.m_Field != null && szKey.equals(entry.m_Field.m_szFieldName)) // name in repo
          {
            bRecordKeysAdded = true;

            if (szUniqueKeys.length() > 0) szUniqueKeys += ",";
            szUniqueKeys += entry.m_Field.m_szFieldName;

            break;
          }
        }
      }

      // Fields of this record named by its own added keys are appended too, unless already listed.
      // Wrapping both sides in commas keeps ',A_ID,' from matching ',A_ID2,'.
      if (addedKeys != null && addedKeys.size() > 0)
      {
        if (entry.m_Field != null)
        {
          String szHeyStack = String.format(",%s,", szUniqueKeys);
          String szNeedle = String.format(",%s,", entry.m_Field.m_szFieldName);

          if (szHeyStack.indexOf(szNeedle) == -1)
          {
            for (IdmsAddedKeyStruct addedKey : addedKeys)
            {
              if (addedKey.m_ImportStructureEntry != null && addedKey.m_Record.m_szName.equals(szRecord) &&
                  entry.m_Field.m_szFieldName.equals(addedKey.m_ImportStructureEntry.m_Field.m_szFieldName))
              {
                if (szUniqueKeys.length() > 0)
                {
                  szUniqueKeys += ",";
                }

                szUniqueKeys += entry.m_Field.m_szFieldName;

                break;
              }
            }
          }
        }
      }
    }

    // If none of the record's own key fields was found, DBKEY leads the list: an empty list
    // becomes 'DBKEY' and 'X' becomes 'DBKEY,X'.
    if (!bRecordKeysAdded)
    {
      if (szUniqueKeys.length() > 0)
      {
        szUniqueKeys = "DBKEY," + szUniqueKeys;
      }
      else
      {
        szUniqueKeys = "DBKEY";
      }
    }

    String szTargetType = importPcFile.m_ImportProps.getProperty("OutputTargetType");
    // For IDMS targets, the helper's path info names fields needed to navigate between path
    // members. Those not yet present are fetched from their records and inserted as control
    // fields.
    if (szTargetType != null && szTargetType.equals("IDMS")) // add control fields needed for the IDMS paths
    {
      String szIdmsPathInfo = "";

      szIdmsPathInfo = IdmsHelper.IdmsBuildPathInfo(importPcFile.m_ImportProps, szRecord);

      if (szIdmsPathInfo.length() > 0)
      {
        String szControlFields = "";

        // Path info is read as blocks starting with a 'NEW_PATH' line. Each following line holds
        // semicolon-separated values: the 2nd is the record name, the 4th the index fields and the
        // 6th the fields leading to the next member. A block ends at a NEW_PATH or END_OF_INFO
        // line.
        int nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");

        while (nIndex != -1)
        {
          nIndex += "NEW_PATH\n".length();

          szIdmsPathInfo = szIdmsPathInfo.substring(nIndex);

          String szLine;
          int nEnde = szIdmsPathInfo.indexOf("\n");

          if (nEnde != -1)
          {
            szLine = szIdmsPathInfo.substring(0, nEnde);
            szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
          }
          else
          {
            szLine = szIdmsPathInfo;
            szIdmsPathInfo = "";
          }

          int nPathSequence = 0;
          int nSeperator;

          String szPathRecordName = "";
          String szPathIndexFields = "";
          String szFieldsToNextMember = "";

          while (szLine.indexOf("END_OF_INFO") != 0 && szLine.indexOf("NEW_PATH") != 0)
          {
            ++nPathSequence;

            // skip 1st value
            nSeperator = szLine.indexOf(";");
            szLine = szLine.substring(nSeperator + 1);

            // record name
            nSeperator = szLine.indexOf(";");
            szPathRecordName = szLine.substring(0, nSeperator);
            szLine = szLine.substring(nSeperator + 1);

            // skip 3rd value
            nSeperator = szLine.indexOf(";");
            szLine = szLine.substring(nSeperator + 1);

            // index fields
            nSeperator = szLine.indexOf(";");
            szPathIndexFields = szLine.substring(0, nSeperator);
            szLine = szLine.substring(nSeperator + 1);

            // skip 5th value
            nSeperator = szLine.indexOf(";");
            szLine = szLine.substring(nSeperator + 1);

            // fields to next member
            nSeperator = szLine.indexOf(";");

            if (szFieldsToNextMember.length() > 0)
            {
              szFieldsToNextMember = szFieldsToNextMember.replace("-", "_");
              szControlFields += "RECORD=" + szPathRecordName;
              szControlFields += ";FIELDS=" + szFieldsToNextMember;
              szControlFields += ";\n";
            }

            szFieldsToNextMember = szLine.substring(0, nSeperator);

            // Index fields count only for the first member of each path.
            if (nPathSequence != 1) // index fields are only relevant for the first member
            {
              szPathIndexFields = "";
            }

            if (szPathIndexFields.length() > 0)
            {
              szPathIndexFields = szPathIndexFields.replace("-", "_");
              szControlFields += "RECORD=" + szPathRecordName;
              szControlFields += ";FIELDS=" + szPathIndexFields;
              szControlFields += ";\n";
            }

            // Peeks at the next line. It is consumed unless it is a NEW_PATH line, which stays in
            // the text for the outer search, or END_OF_INFO, which ends the block.
            nEnde = szIdmsPathInfo.indexOf("\n");

            if (nEnde == -1)
            {
              nEnde = szIdmsPathInfo.length();
            }

            if (nEnde == -1)
            {
              continue;
            }

            szLine = szIdmsPathInfo.substring(0, nEnde);

            if (szLine.indexOf("END_OF_INFO") == 0)
            {
              break;
            }

            // set line to next line, if previous line was not "NEW_PATH"
            if (szLine.indexOf("NEW_PATH") != 0)
            {
              szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
            }
          }

          nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");
        }

        // Filters the control field lines. A field is kept only if no entry already has that name
        // and it was not kept before; szAlreadyInList is a comma-wrapped list such as ',F1,F2,'.
        // Records whose fields were all dropped leave no line.
        int nNewFields = 0;
        String szAlreadyInList = ",";
        String szNewList = "";

        if (szControlFields.length() > 0)
        {
          String szZeile;
          String szRekord;
          String szFields;
          String szNeededFields;
          String szField;
          String szRecordEnde = ";FIELDS=";
          int nRecordEnde;
          int nZeilenEnde;
          int nKomma;

          while (szControlFields.length() > 0)
          {
            szZeile = "";
            szNeededFields = "";

            nZeilenEnde = szControlFields.indexOf(";\n");
            if (nZeilenEnde != -1)
            {
              szZeile = szControlFields.substring(0, nZeilenEnde);
              szControlFields = szControlFields.substring(nZeilenEnde + 2);

              nRecordEnde = szZeile.indexOf(szRecordEnde);
              szRekord = szZeile.substring(0, nRecordEnde);
              // The offset 8 skips ';FIELDS='.
              szFields = szZeile.substring(nRecordEnde + 8);

              while (szFields.length() > 0)
              {
                szField = "";
                nKomma = szFields.indexOf(",");
                if (nKomma != -1) // check for next separator
                {
                  szField = szFields.substring(0, nKomma);
                  szFields = szFields.substring(nKomma + 1);
                }
                else
                {
                  szField = szFields;
                  szFields = "";
                }

                boolean bFieldFound = false;

                for (StructureEntry entry : g_StructureEntries)
                {
                  if (entry.m_Field != null)
                  {
                    if (szField.equals(entry.m_Field.m_szFieldName)) // field from previous list?
                    {
                      bFieldFound = true;
                      break;
                    }
                  }
                }

                if (!bFieldFound) // checked if this field is already in list
                {
                  String szSearch = new StringBuilder(",").append(szField).append(",").toString();

                  if (szAlreadyInList.indexOf(szSearch) != -1) // field already in list?
                  {
                    bFieldFound = true;
                  }
                }

                if (!bFieldFound) // new field?
                {
                  ++nNewFields;

                  if (szNeededFields.length() > 0) // fields per record
                  {
                    szNeededFields += ",";
                  }

                  szNeededFields += szField;

                  szAlreadyInList += szField + ",";
                }
              }

              if (szNeededFields.length() > 0) // create new list from needed fields
              {
                szNewList += szRekord;
                szNewList += ";FIELDS=" + szNeededFields;
                szNewList += ";\n";
              }
            }
          }
        }

        // nNewFields counts the kept fields across all records and bounds the insertion loop
        // below.
        szControlFields = szNewList; // previous list is restricted to the needed fields

        if (szControlFields.length() > 0 && nNewFields > 0)
        {
          int nNewField = 0;

          // The clone holds the main entries while getFieldsFromRecord refills the shared list for
          // each path record. ArrayList.clone is shallow, so the entries themselves are shared.
          ArrayList<StructureEntry> CopyOfStructureEntries = (ArrayList<StructureEntry>) g_StructureEntries.clone();

          while (szControlFields.length() > 0)
          {
            String szFields;
            String szZeile = "";
            int nZeilenEnde = szControlFields.indexOf(";\n");

            if (nZeilenEnde != -1)
            {
              szZeile = szControlFields.substring(0, nZeilenEnde);
              szControlFields = szControlFields.substring(nZeilenEnde + 2);

              String szRecordEnde = ";FIELDS=";
              int nRecordEnde = szZeile.indexOf(szRecordEnde); // Find record end ";FIELDS=" and check the line for all fields
              String szRekord;

              // The offset 7 skips 'RECORD='. A comma is appended to the field list so each name
              // can be found together with the comma that follows it.
              szRekord = szZeile.substring(7, nRecordEnde); // Extract the record name from "RECORD=" up to the record end
              szFields = szZeile.substring(nRecordEnde + 8) + ",";

              IdmsRecord rekord = IdmsRecord.getRecordFromName(szRekord, records); // get corresponding record

              if (rekord != null)
              {
                // This replaces the main record's entries in g_StructureEntries, which is why
                // insertion goes into the clone.
                getFieldsFromRecord(rekord, IPCF); // build structure entries for the record, temporarily store them in the global entry field

                if (g_StructureEntries != null && g_StructureEntries.size() > 0)
                {
                  String szFieldName = "";

                  for (StructureEntry entry : g_StructureEntries)
                  {
                    if (entry.m_nType == 2)
                    {
                      if (entry.m_Field != null)
                      {
                        szFieldName = String.format("%s,", entry.m_Field.m_szFieldName);

                        if (szFields.indexOf(szFieldName) != -1)
                        {
                          CopyOfStructureEntries.add(nPosOfFieldToAdd++, entry);
                          entry.m_bIdmsIsControlField = true;

                          // Stops once the number of fields inserted, counted over all records,
                          // reaches the number kept.
                          if (++nNewField == nNewFields) // all needed fields are added
                          {
                            break;
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }

          // The clone, now holding the main entries plus the path control fields, becomes the
          // shared list.
          g_StructureEntries = CopyOfStructureEntries; // continue with the entries extended by the control fields
        }
      }
    }

    // add unique key off all keys
    if (szUniqueKeys.length() > 0)
    {
      Table.m_szKeyList = szUniqueKeys;
    }

    // fix duplicate names
    fixDuplicateFieldNames();

    // clean up data, which is assigned to a REDEFINES and higher than maximum REDEFINES level
    int nMaxRedefineLevel = data.m_nMaxRedefineLevel;

    // Removes entries with a REDEFINES target whose level is above data.m_nMaxRedefineLevel; a
    // removed group takes all following deeper entries with it. With a maximum of 5, '10 B
    // REDEFINES A' is removed and '05 C REDEFINES A' is kept.
    int nIndex = 0;
    int nEntries = g_StructureEntries.size();

    for (nIndex = 0; nIndex < nEntries; nIndex++)
    {
      StructureEntry entry = g_StructureEntries.get(nIndex);

      if (entry.m_szRedefines.length() > 0 && entry.m_nLevel > nMaxRedefineLevel)
      {
        if (entry.m_nType == 2)
        {
          g_StructureEntries.remove(entry);
          --nEntries;
          --nIndex; // continue with the entry that follows the removed one
        }
        else
        if (entry.m_nType == 1)
        {
          // delete all children of the current group
          int nLevel = entry.m_nLevel;
          // The children are the entries right after the group with a higher level. After each
          // removal, nSubIndex points at the next candidate.
          int nSubIndex = nIndex + 1;
          StructureEntry subEntry = null;

          if (nSubIndex < g_StructureEntries.size())
          {
            subEntry = g_StructureEntries.get(nSubIndex);
          }

          while (subEntry != null && subEntry.m_nLevel > nLevel)
          {
            g_StructureEntries.remove(subEntry);
            --nEntries;

            if (nSubIndex < g_StructureEntries.size())
            {
              subEntry = g_StructureEntries.get(nSubIndex);
            }
            else
            {
              subEntry = null;
            }
          }

          g_StructureEntries.remove(entry);
          --nEntries;
          --nIndex; // continue with the entry that follows the removed ones
        }
      }
    }

    // get definition type of redefines
    String szResolveRedefType = importPcFile.m_ImportProps.getProperty("ResolveRedef_Type", "F"); // default is 'F'
    // Redefine handling: 'F', the default, keeps redefines as field attributes, while 'E' and 'C'
    // model them as sub tables whose linkages carry a condition.
    boolean bCreateSubTables = data.m_bCreateSubTables;
    boolean bCreateIndexField = data.m_bCreateIndexField;

    // without sub tables the occurs are resolved into single fields
    if (!bCreateSubTables)
    {
      // The size is read again after each flattening because the list can change; the index then
      // moves on past the flattened entry.
      nIndex = 0;
      nEntries = g_StructureEntries.size();

      while (nIndex < nEntries)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);

        if (entry.m_nMaxOccurs > 1)
        {
          // resolve occurs
          StructureEntry.flattenOccurs(g_StructureEntries, nIndex);

          nEntries = g_StructureEntries.size();
        }

        ++nIndex;
      }
    }

    // create output fields, linkages and sub tables
    boolean bOutputFillerNeeded = Import.isOutputFillerNeeded(importPcFile.m_ImportProps);
    {
      nIndex = 0;

      int nGroupRedefRecType = 1; // index for the simulated record group type
      String szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
      String szOutputTargetType = importPcFile.m_ImportProps.getProperty("OutputTargetType");
      boolean bTargetIsIdms = (szOutputTargetType != null && szOutputTargetType.equals("IDMS")) ? true : false;
      String szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
      String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");
      // The target kind is looked up by group id and target name at the current time.
      boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
      boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
      boolean bIsHostOutput = false;

      // Host output means ObjectsToCreate 'O' or a target that is not relational. It keeps the
      // input column types and puts redefine attributes on the output fields.
      if (szObjectsToCreate.equals("O") || !bIsRDBSTarget)
      {
        bIsHostOutput = true;
      }

      nEntries = g_StructureEntries.size();

      // Maps each redefined field name to the sequence number its next redefinition will get.
      Properties propsRedefineSequence = new Properties();

      // Single pass in list order. Groups come before their children, so the sub tables a group
      // attaches to its children are in place when each child is handled. nEntries is fixed here
      // because this loop neither adds nor removes entries.
      for (nIndex = 0; nIndex < nEntries; nIndex++)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);

        // Each elementary field first gets an output field and a linkage on the main table; later
        // steps may move them into a sub table.
        if (entry.m_nType == 2 && entry.m_Field != null)
        {
          // Entry of new field
          RepoInputField InputField = entry.m_Field;

          RepoOutputField OutputField = new RepoOutputField();
          RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

          OutputField.m_szOutputFieldName = InputField.m_szFieldName;
          OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType == 2452) ? "N" : InputField.m_szDefaultValue; // N, U, S
          OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
          OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
          OutputField.m_nFieldLen = InputField.m_nFieldLen;

          if (szObjectsToCreate.equals("O") || bIsHostOutput) // for host output we use the same column type as for the entry
          {
            OutputField.m_nFieldType = InputField.m_nFieldType;
          }
          else // otherwise the input type is mapped to an output type
          {
            OutputField.m_nFieldType = Import.getOutputTypeFromInputType(InputField.m_nFieldType);
          }

          OutputField.m_nFieldScale = InputField.m_nFieldScale;
          // Control fields are flagged as such only for IDMS targets.
          OutputField.m_szIDMSControlField = entry.m_bIdmsIsControlField & bTargetIsIdms ? ImportPcFile.getLanguage().GetText("Yes") : ImportPcFile.getLanguage().GetText("No");
          OutputField.m_nIDMSOffsetInOwner = entry.m_nIdmsOffset;
          // The sign marker kept in the default value was copied above and is now cleared on the
          // input field.
          InputField.m_szDefaultValue = "";

          Linkage.m_szInputFieldName = InputField.m_szFieldName;
          Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

          Table.m_ObjectStructure.m_InputFields.add(InputField);

          // Fillers keep their input field but get an output field and linkage only when the
          // output needs fillers.
          if (!entry.m_bIsFiller || bOutputFillerNeeded)
          {
            Table.m_ObjectStructure.m_OutputFields.add(OutputField);
            Table.m_ObjectStructure.m_Linkages.add(Linkage);
          }

          entry.m_Linkage = Linkage;

          // An array field gets its own input table named after the corrected field name, with the
          // DEPENDING ON field as its actual-occurs field.
          if (entry.m_nMaxOccurs > 1) // array?
          {
            RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();

            InputFieldTable.m_szTableName = new StringBuilder(String.valueOf(Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName))).toString();
            InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
            InputFieldTable.m_szActOccursField = entry.m_szDependingOn;

            if (bCreateIndexField)
            {
              InputFieldTable.m_szTabIndexField = new StringBuilder(InputFieldTable.m_szTableName).append("_TAB_IND").toString();
            }

            InputField.m_szWithInTable = InputFieldTable.m_szTableName;

            if (Table.m_InputFieldTables == null)
            {
              Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
            }

            Table.m_InputFieldTables.add(InputFieldTable);

            // Walks back toward the list start to the nearest shallower entry; if that entry is
            // itself an array, the new table becomes its sub table.
            int nTemp = nIndex - 1;

            while (nTemp > 0)
            {
              StructureEntry temp = g_StructureEntries.get(nTemp);

              if (temp.m_nLevel < entry.m_nLevel)
              {
                if (temp.m_nMaxOccurs > 1)
                {
                  InputFieldTable.m_szSubTableOf = new StringBuilder(String.valueOf(temp.m_szName)).toString();
                }

                break;
              }

              --nTemp;
            }

            // No sub table is created for big-data JSON or Avro targets. Otherwise the new one
            // hangs under the innermost sub table the field already belongs to.
            if (!bIsBDJSTarget)
            {
              RepoOutputTable subTable = new RepoOutputTable();

              subTable.m_szOutputTable = InputField.m_szWithInTable;

              ImportSubTableStructure subStructure = new ImportSubTableStructure();

              subStructure.m_OutputTable = subTable;

              ImportSubTableStructure subStructureParent = null;

              if (entry.m_InSubTableStructures.size() > 0)
              {
                subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);

                if (subStructureParent != null)
                {
                  subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
                }
              }

              subStructure.m_bForOccurs = true;
              entry.m_InSubTableStructures.add(subStructure);

              // create index field for current table
              if (bCreateIndexField)
              {
                ImportSubTableStructure tempSubStruct;

                int nSubStructures = entry.m_InSubTableStructures.size();

                // Index fields: one '<table>_TAB_IND' for each enclosing occurs table, then one
                // for this table, and each also becomes a unique key of the sub table. Field AMT
                // with OCCURS inside occurs group GRP gets GRP_TAB_IND and AMT_TAB_IND, with the
                // unique key 'GRP_TAB_IND,AMT_TAB_IND'.
                for (int i = 0; i < nSubStructures - 1; i++)
                {
                  tempSubStruct = entry.m_InSubTableStructures.get(i);

                  if (tempSubStruct.m_bForOccurs)
                  {
                    RepoOutputField IndexField = new RepoOutputField();

                    IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(tempSubStruct.m_OutputTable.m_szOutputTable)).append("_TAB_IND").toString();
                    IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                    IndexField.m_nFieldType = 500;
                    IndexField.m_nFieldLen = 2;

                    subStructure.m_OutputFields.add(IndexField);

                    RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                    linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                    // The input side of an index linkage is the marker
                    // '*TABIND=<table>_TAB_IND*<table>' rather than a real input field.
                    linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
                    subStructure.m_Linkages.add(linkage);

                    if (subTable.m_szUniqueKeyFields.length() > 0)
                    {
                      subTable.m_szUniqueKeyFields += ",";
                    }

                    subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                  }
                }

                RepoOutputField IndexField = new RepoOutputField();

                IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(subTable.m_szOutputTable)).append("_TAB_IND").toString();
                IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                IndexField.m_nFieldType = 500;
                IndexField.m_nFieldLen = 2;

                subStructure.m_OutputFields.add(IndexField);

                RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", subTable.m_szOutputTable, subTable.m_szOutputTable);
                subStructure.m_Linkages.add(linkage);

                if (subTable.m_szUniqueKeyFields.length() > 0)
                {
                  subTable.m_szUniqueKeyFields += ",";
                }

                subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
              }

              if (!bIsBDJSTarget)
              {
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
              }
            }
          }

          // determine if field or an associated table is or belongs to a redefines
          boolean bFieldRedefines = (entry.m_szRedefines == null || entry.m_szRedefines.length() == 0) ? false : true;
          boolean bFieldIsRedefined = ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null);
          // A field gets its own redefine sub table when it redefines or is redefined and the
          // redefine type is E or C.
          boolean bFieldInOwnRedefineSubtable = ((bFieldRedefines || bFieldIsRedefined) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"))) ? true : false;

          // fields of arrays are moved into their sub table (not for host output or big data targets)
          if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && !bFieldInOwnRedefineSubtable && !bIsHostOutput && !bIsBDJSTarget)
          {
            // Remove output field
            Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
            // For relational, non-big-data outputs, the field leaves the main table and moves into
            // its innermost sub table.
            Table.m_ObjectStructure.m_Linkages.remove(Linkage);

            // use the innermost sub table of the entry
            ImportSubTableStructure subStructure = null;

            if (entry.m_InSubTableStructures.size() > 0)
            {
              subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
            }

            if (subStructure != null)
            {
              if (!entry.m_bIsFiller || bOutputFillerNeeded)
              {
                Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;

                subStructure.m_OutputFields.add(OutputField);
                subStructure.m_Linkages.add(Linkage);
              }
            }
          }
          else
          if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && (bIsHostOutput || bIsBDJSTarget))
          {
            // Host and big-data outputs keep the field in the main table and only record the table
            // name on the output field.
            OutputField.m_szWithInTable = InputField.m_szWithInTable;
          }

          // field redefines another entry
          if (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0)
          {
            int nRun = 0;
            StructureEntry runEntry;

            // A REDEFINES that names a group is rewritten to that group's first elementary field:
            // '05 B REDEFINES A', where group A's first field is A1, then redefines A1.
            while (nRun < nIndex)
            {
              runEntry = g_StructureEntries.get(nRun);

              if (runEntry.m_szName.equals(entry.m_szRedefines))
              {
                if (runEntry.m_nType == 1)
                {
                  // a redefined group is referenced by its first element
                  while (nRun + 1 < nEntries)
                  {
                    runEntry = g_StructureEntries.get(nRun + 1);

                    if (runEntry.m_nType == 2)
                    {
                      entry.m_szRedefines = runEntry.m_Field.m_szFieldName;
                      break;
                    }

                    ++nRun;
                  }
                }

                break;
              }

              ++nRun;
            }

            // count the redefinitions of each field, starting with 1
            String szRedefineSequence = propsRedefineSequence.getProperty(entry.m_szRedefines);

            // The first redefinition of a name gets 1 and the next gets 2: if B and C both
            // redefine A, B gets 1 and C gets 2.
            int nRedefineSequence = ((szRedefineSequence != null) && (szRedefineSequence.length() != 0)) ? AgentCommunication.parseInt(szRedefineSequence) : 1;

            // Remember current sequence for follow-up field
            propsRedefineSequence.setProperty(entry.m_szRedefines, Integer.toString(nRedefineSequence + 1));

            if (szResolveRedefType.equals("F"))  // if redefines within record
            {
              InputField.m_szRedefineOfField = entry.m_szRedefines;
              if (InputField.m_nFieldType != 0)
              {
                InputField.m_nRedefineSequence = nRedefineSequence;
              }
            }
            else
            if (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"))  // if redefines modeled as table
            {
              InputField.m_szRedefineOfField = entry.m_szRedefines;
              if (InputField.m_nFieldType != 0)
              {
                InputField.m_nRedefineSequence = nRedefineSequence;
              }

              // use the innermost sub table of the entry
              ImportSubTableStructure subStructure = null;
              RepoOutputTable subTable = null;

              // The field's innermost sub table serves as the redefine table, unless the field is
              // not an array itself and no group set its redefine. In that case the field is
              // pulled out of that table and a new table is made.
              if (entry.m_InSubTableStructures.size() > 0)
              {
                subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
                subTable = subStructure.m_OutputTable;

                if (entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs && !entry.m_bRedefSetByGroup) // if table was created for array and no group entry created the redefines
                {
                  subStructure.m_OutputFields.remove(OutputField);
                  subStructure.m_Linkages.remove(Linkage);

                  subStructure = null;
                  subTable = null;
                }
              }

              // Do we have a table for the current redefinition?
              // If no, create table
              if (subStructure == null && subTable == null)
              {
                // The new redefine table is named after the field.
                subTable = new RepoOutputTable();

                subTable.m_szOutputTable = InputField.m_szFieldName;

                subStructure = new ImportSubTableStructure();

                subStructure.m_OutputTable = subTable;
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

                ImportSubTableStructure tempSubStruct;

                if (bCreateIndexField)
                {
                  int nSubStructures = entry.m_InSubTableStructures.size();

                  for (int i = 0; i < nSubStructures - 1; i++)
                  {
                    tempSubStruct = entry.m_InSubTableStructures.get(i);

                    if (tempSubStruct.m_bForOccurs)
                    {
                      RepoOutputField IndexField = new RepoOutputField();

                      IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(tempSubStruct.m_OutputTable.m_szOutputTable)).append("_TAB_IND").toString();
                      IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                      IndexField.m_nFieldType = 500;
                      IndexField.m_nFieldLen = 2;

                      subStructure.m_OutputFields.add(IndexField);

                      RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                      linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                      linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
                      subStructure.m_Linkages.add(linkage);

                      if (subTable.m_szUniqueKeyFields.length() > 0)
                      {
                        subTable.m_szUniqueKeyFields += ",";
                      }

                      subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                    }
                  }
                }
              }

              // Relational outputs move the field out of the main table.
              if (!bIsHostOutput)
              {
                Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
                Table.m_ObjectStructure.m_Linkages.remove(Linkage);
              }

              // add linkage for redefine record type
              if (entry.m_bModifyLinkage) // simulated redefine type
              {
                // Walks back toward the list start to the redefined entry and, for a group, moves
                // on to its first elementary field. That entry's linkage gets scope 'T'; E uses
                // condition type 99, C uses type 1, and an empty parameter 2 gets the next record
                // type number. The redefining linkage takes the next number, so A redefined by B
                // gives A '1' and B '2'.
                int nRun1 = nIndex - 1;
                StructureEntry tempEntry;

                while (nRun1 > 0)
                {
                  tempEntry = g_StructureEntries.get(nRun1);

                  if (!tempEntry.m_szName.equals(entry.m_szRedefines))
                  {
                    nRun1--;
                    continue;
                  }

                  if (tempEntry.m_nType == 1) // group: use its first element
                  {
                    while (true)
                    {
                      if (nRun1 < nIndex - 2 && tempEntry.m_nType != 2)
                      {
                        nRun1++;
                        tempEntry = g_StructureEntries.get(nRun1);
                      }
                      else break;
                    }
                  }

                  RepoReplicationLinkage linkage = tempEntry.m_Linkage;

                  // mark the linkage of the redefined entry
                  if (szResolveRedefType.equals("E"))
                  {
                    linkage.m_szConvertCondScope = "T";
                    linkage.m_nConvertCondType = 99;

                    if (linkage.m_szConvertCondParm2.length() == 0)
                    {
                      linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
                    }
                  }
                  else
                    if (szResolveRedefType.equals("C"))
                    {
                      linkage.m_szConvertCondScope = "T";
                      linkage.m_nConvertCondType = 1;

                      if (linkage.m_szConvertCondParm2.length() == 0)
                      {
                        linkage.m_szConvertCondParm2 = "=";
                        linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
                      }
                    }

                  break;
                }

                Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;

                // mark the linkage of the redefining element
                if (szResolveRedefType.equals("E"))
                {
                  Linkage.m_szConvertCondScope = "T";
                  Linkage.m_nConvertCondType = 99;
                  Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
                }
                else
                  if (szResolveRedefType.equals("C"))
                  {
                    Linkage.m_szConvertCondScope = "T";
                    Linkage.m_nConvertCondType = 1;
                    Linkage.m_szConvertCondParm2 = "=";
                    Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
                  }
              }

              // Fillers are not added to redefine sub tables here, and an existing linkage with
              // the same input and output names is replaced.
              if (!entry.m_bIsFiller && !bIsHostOutput)
              {
                // we do not add fillers, but add other child elements of the current sub table
                if (!subStructure.m_OutputFields.contains(OutputField))
                {
                  subStructure.m_OutputFields.add(OutputField);
                }

                if (!subStructure.m_Linkages.contains(Linkage))
                {
                  for (RepoReplicationLinkage link : subStructure.m_Linkages)  /* replace a linkage for the same fields */
                  {
                    if (link.m_szInputFieldName.equals(Linkage.m_szInputFieldName) &&
                        link.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName))
                    {
                      subStructure.m_Linkages.remove(link);
                      break;
                    }
                  }

                  subStructure.m_Linkages.add(Linkage);
                }
              }
            }
            else
            if (szResolveRedefType.length() == 0 && szObjectsToCreate.indexOf('O') == -1) // no redefine type given
            {
              // Without a redefine type, and without 'O' in ObjectsToCreate, the field only
              // carries the redefine attributes.
              InputField.m_szRedefineOfField = entry.m_szRedefines;
              if (InputField.m_nFieldType != 0)
              {
                InputField.m_nRedefineSequence = nRedefineSequence;
              }
            }

            if (bIsHostOutput) // Set redefine attributes also for the output field
            {
              // Host output mirrors the redefine attributes on the output field, using the
              // corrected output name.
              OutputField.m_szRedefineOfField = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szRedefineOfField);
              OutputField.m_nRedefineSequence = InputField.m_nRedefineSequence;
            }
          }
          else
          if (ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, entry) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
          {
            // Identify table for group
            RepoOutputTable subTable = new RepoOutputTable();

            // A field redefined by a later entry gets its own sub table, named after the corrected
            // field name. m_bRedefSetByGroup keeps the redefined-by step below from discarding it.
            subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);

            ImportSubTableStructure subStructure = new ImportSubTableStructure();

            subStructure.m_OutputTable = subTable;
            Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

            entry.m_InSubTableStructures.add(subStructure);
            entry.m_bRedefSetByGroup = true;
            entry.m_bModifyLinkage = true;

            // create index field for current table
            ImportSubTableStructure tempSubStruct;

            if (bCreateIndexField)
            {
              int nSubStructures = entry.m_InSubTableStructures.size();

              for (int i = 0; i < nSubStructures - 1; i++)
              {
                tempSubStruct = entry.m_InSubTableStructures.get(i);

                if (tempSubStruct.m_bForOccurs)
                {
                  RepoOutputField IndexField = new RepoOutputField();

                  IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(tempSubStruct.m_OutputTable.m_szOutputTable)).append("_TAB_IND").toString();
                  IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                  IndexField.m_nFieldType = 500;
                  IndexField.m_nFieldLen = 2;

                  subStructure.m_OutputFields.add(IndexField);

                  RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                  linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                  linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
                  subStructure.m_Linkages.add(linkage);

                  if (subTable.m_szUniqueKeyFields.length() > 0)
                  {
                    subTable.m_szUniqueKeyFields += ",";
                  }

                  subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                }
              }
            }
          }

          // For relational outputs with type E or C, a field that others redefine moves from the
          // main table into its innermost sub table, or into a new one named after it.
          if (entry.m_szRedefinedBy != null && entry.m_szRedefinedBy.length() != 0 && !bIsHostOutput &&
              (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
          {
            ImportSubTableStructure subStructure = null;
            RepoOutputTable subTable = null;

            if (entry.m_InSubTableStructures.size() > 0)
            {
              subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
              subTable = subStructure.m_OutputTable;

              if (entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs && !entry.m_bRedefSetByGroup) // if table was created for array and no group entry created the redefines
              {
                subStructure.m_OutputFields.remove(OutputField);
                subStructure.m_Linkages.remove(Linkage);

                subStructure = null;
                subTable = null;
              }
            }

            if (subStructure == null && subTable == null)
            {
              subTable = new RepoOutputTable();

              subTable.m_szOutputTable = InputField.m_szFieldName;

              subStructure = new ImportSubTableStructure();

              subStructure.m_OutputTable = subTable;
              Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
            }

            Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
            Table.m_ObjectStructure.m_Linkages.remove(Linkage);

            if (!entry.m_bIsFiller || bOutputFillerNeeded)
            {
              // we do not add fillers, but add other child elements of the current sub table
              if (!subStructure.m_OutputFields.contains(OutputField))
              {
                subStructure.m_OutputFields.add(OutputField);
              }

              if (!subStructure.m_Linkages.contains(Linkage))
              {
                subStructure.m_Linkages.add(Linkage);
              }
            }
          }

          // Check if field may be used as key field
          boolean bCandidate = true;

          // First, we check, if the field is within any group
          String[] szGroups = ImportPcFileCobol.FieldIsWithinGroup(entry, g_StructureEntries);

          // Key candidates are fields with no REDEFINES link: neither the field nor any enclosing
          // group redefines or is redefined.
          if (szGroups.length == 0) // Field is not within any other entities
          {
            // Field isn't redefined or redefining, we omit this field
            if (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) // Field redefines any other entry on element level
            {
              bCandidate = false;
            }
            else
            if (ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null)) // is field redefined by other entry on element level
            {
              bCandidate = false;
            }
          }
          else // Field is within any group structure, check, if any of this groups is redefining or being redefined
          {
            for (int i = 0; i < szGroups.length; i++)
            {
              // if group is redefined
              if (ImportPcFileCobol.GroupIsRedefined(szGroups[i], g_StructureEntries, null))
              {
                bCandidate = false; // omit this field
                break;
              }
              else
                // if group redefines
                if (ImportPcFileCobol.GroupRedefines(szGroups[i], g_StructureEntries))
                {
                  bCandidate = false; // omit this field
                  break;
                }
            }

            if (bCandidate) // Field is not within any redefines or redefined group. Check, if this field is redefining or redefined itself
            {
              if (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) // Field redefines any other entry on element level
              {
                bCandidate = false;
              }
              else
                if (ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null)) // is field redefined by any other entry on element level
                {
                  bCandidate = false;
                }
            }
          }

          if (bCandidate) // if the field is candidate, add it to the key field list
          {
            if (Table.m_szKeyCandidates.length() > 0)
            {
              Table.m_szKeyCandidates += ",";
            }

            // Candidates are collected as a comma-separated list on the table.
            Table.m_szKeyCandidates += entry.m_Field.m_szFieldName;
          }
        }
        else
        {
          // A group with occurs creates a sub table for its elements
          if (entry.m_nType == 1 && entry.m_nMaxOccurs > 1)
          {
            // Identify table for Occurs
            RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();

            // A group with OCCURS gets an input table named after the corrected group name, nested
            // under the innermost sub table it already belongs to.
            InputFieldTable.m_szTableName = new StringBuilder(String.valueOf(Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName))).toString();
            InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
            InputFieldTable.m_szActOccursField = entry.m_szDependingOn;

            // Host output gets no tab index field on the input table.
            if (bCreateIndexField && !bIsHostOutput)
            {
              InputFieldTable.m_szTabIndexField = new StringBuilder(InputFieldTable.m_szTableName).append("_TAB_IND").toString();
            }

            if (entry.m_InSubTableStructures.size() > 0)
            {
              ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);

              InputFieldTable.m_szSubTableOf = tempSubStruct.m_OutputTable.m_szOutputTable;
            }

            if (Table.m_InputFieldTables == null)
            {
              Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
            }

            Table.m_InputFieldTables.add(InputFieldTable);

            RepoOutputTable subTable = new RepoOutputTable();

            subTable.m_szOutputTable = InputFieldTable.m_szTableName;

            ImportSubTableStructure subStructure = new ImportSubTableStructure();

            subStructure.m_OutputTable = subTable;
            Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

            ImportSubTableStructure tempSubStruct;

            if (bCreateIndexField)
            {
              int nSubStructures = entry.m_InSubTableStructures.size();

              // This loop covers every sub table the group already belongs to, since the group's
              // own table is not yet among them.
              for (int i = 0; i < nSubStructures; i++)
              {
                tempSubStruct = entry.m_InSubTableStructures.get(i);

                if (tempSubStruct.m_bForOccurs)
                {
                  RepoOutputField IndexField = new RepoOutputField();

                  IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(tempSubStruct.m_OutputTable.m_szOutputTable)).append("_TAB_IND").toString();
                  IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

                  IndexField.m_nFieldType = 500;
                  IndexField.m_nFieldLen = 2;

                  subStructure.m_OutputFields.add(IndexField);

                  RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                  linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                  linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
                  subStructure.m_Linkages.add(linkage);

                  if (subTable.m_szUniqueKeyFields.length() > 0)
                  {
                    subTable.m_szUniqueKeyFields += ",";
                  }

                  subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                }
              }

              RepoOutputField IndexField = new RepoOutputField();

              IndexField.m_szOutputFieldName = new StringBuilder(String.valueOf(subTable.m_szOutputTable)).append("_TAB_IND").toString();
              IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");

              IndexField.m_nFieldType = 500;
              IndexField.m_nFieldLen = 2;

              subStructure.m_OutputFields.add(IndexField);

              RepoReplicationLinkage linkage = new RepoReplicationLinkage();
              linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
              linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", subTable.m_szOutputTable, subTable.m_szOutputTable);
              subStructure.m_Linkages.add(linkage);

              if (subTable.m_szUniqueKeyFields.length() > 0)
              {
                subTable.m_szUniqueKeyFields += ",";
              }

              subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
            }

            // assign newly created table to all elements of our occurs
            for (int nSubIndex = nIndex + 1; nSubIndex < nEntries; ++nSubIndex)
            {
              // Every entry deeper than the group, up to the first entry at the same or a higher
              // level, joins the new sub table, and its fields record the table name. These
              // entries are handled later in this loop with that table already in place.
              StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

              if (subEntry.m_nLevel <= entry.m_nLevel)
              {
                break;
              }

              subStructure.m_bForOccurs = true;
              subEntry.m_InSubTableStructures.add(subStructure);

              if (subEntry.m_nType == 2 && subEntry.m_Field != null)
              {
                subEntry.m_Field.m_szWithInTable = InputFieldTable.m_szTableName;
              }
            }
          }
          else // group redefines another entry
          if (entry.m_nType == 1 && entry.m_szRedefines != null && entry.m_szRedefines.length() != 0)
          {
            // A group that redefines another entry: the target is rewritten to the target group's
            // first field, as for fields above, and its sequence restarts at 1.
            String szRedefines = entry.m_szRedefines;
            int nRun = 0;
            StructureEntry runEntry = null;

            // a redefined group is referenced by its first element
            while (nRun < nIndex)
            {
              runEntry = g_StructureEntries.get(nRun);

              if (runEntry.m_szName.equals(szRedefines))
              {
                if (runEntry.m_nType == 1)
                {
                  while (nRun + 1 < nEntries)
                  {
                    runEntry = g_StructureEntries.get(nRun + 1);

                    if (runEntry.m_nType == 2)
                    {
                      szRedefines = runEntry.m_Field.m_szFieldName;
                      break;
                    }

                    ++nRun;
                  }
                }

                break;
              }

              ++nRun;
            }

            propsRedefineSequence.setProperty(szRedefines, "1");

            // Type F: every elementary field of the group inherits the redefine target and is
            // marked as set by the group.
            if (szResolveRedefType.equals("F"))
            {
              for (int nSubIndex = nIndex + 1; nSubIndex < nEntries; ++nSubIndex)
              {
                StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

                // Level -1 does not end the group.
                if (subEntry.m_nLevel != -1 && subEntry.m_nLevel <= entry.m_nLevel)
                {
                  break;
                }

                if (subEntry.m_nType == 2 && subEntry.m_Field != null)
                {
                  subEntry.m_szRedefines = szRedefines; // assign redefine to all elements in group
                  subEntry.m_bRedefSetByGroup = true;
                }
              }
            }
            else
              if (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"))  // if redefines modeled as table
              {
                // Types E and C: the group gets a sub table named after it. All its entries join
                // that table and its fields inherit the target, with only the entry right after
                // the group modifying the linkage.
                RepoOutputTable subTable = new RepoOutputTable();

                subTable.m_szOutputTable = entry.m_szName;

                ImportSubTableStructure subStructure = new ImportSubTableStructure();

                subStructure.m_OutputTable = subTable;
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

                // assign newly created table to all elements of our redefines
                for (int nSubIndex = nIndex + 1; nSubIndex < nEntries; ++nSubIndex)
                {
                  StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

                  if (subEntry.m_nLevel <= entry.m_nLevel)
                  {
                    break;
                  }

                  subEntry.m_InSubTableStructures.add(subStructure);

                  if (subEntry.m_nType == 2 && subEntry.m_Field != null)
                  {
                    subEntry.m_szRedefines = szRedefines; // assign redefine to all elements in group
                    subEntry.m_bRedefSetByGroup = true;

                    if (nSubIndex > nIndex + 1) // only the first element modifies the linkage
                    {
                      subEntry.m_bModifyLinkage = false;
                    }
                    else
                    {
                      subEntry.m_bModifyLinkage = true;
                    }
                  }
                }
              }
          }
          else // a redefined group needs its own table
          if (ImportPcFileCobol.GroupIsRedefined(entry.m_szName, g_StructureEntries, entry) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
          {
            // A group redefined by a later entry gets its own sub table. Its entries join it and
            // its fields take over the group's redefined-by name, with only the first one
            // modifying the linkage.
            RepoOutputTable subTable = new RepoOutputTable();

            subTable.m_szOutputTable = entry.m_szName;

            ImportSubTableStructure subStructure = new ImportSubTableStructure();

            subStructure.m_OutputTable = subTable;
            Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

            // assign newly created table to all elements of our redefines
            for (int nSubIndex = nIndex + 1; nSubIndex < nEntries; ++nSubIndex)
            {
              StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

              if (subEntry.m_nLevel <= entry.m_nLevel)
              {
                break;
              }

              subEntry.m_InSubTableStructures.add(subStructure);

              if (subEntry.m_nType == 2 && subEntry.m_Field != null)
              {
                subEntry.m_szRedefinedBy = entry.m_szRedefinedBy; // assign redefine to all elements in group
                subEntry.m_bRedefSetByGroup = true;

                if (nSubIndex > nIndex + 1) // only the first element modifies the linkage
                {
                  subEntry.m_bModifyLinkage = false;
                }
                else
                {
                  subEntry.m_bModifyLinkage = true;
                }
              }
            }
          }
        }
      }
    }

    if (record != null)
    {
      // Stays -1 if no key field was found in the layout.
      record.m_nControlLen = nIdmsControlLen;
    }

    return nRc;
  } // ImportPcFileIdms.GetList_TableStructure

  // ========================================================================
  static int getPosOf (String szActLine, char cChar, int nStartPos) {
    // Returns the index of the first cChar at or after nStartPos that lies outside single quotes,
    // or -1. Each quote toggles the state, so searching '.' in "A 'X.Y'." skips the quoted period
    // and returns 7.
    int nPos = -1;
    int nLength = szActLine.length();
    boolean bInQuote = false;
    
    for (int i = nStartPos; i < nLength; ++i) {
      char c = szActLine.charAt(i);
      if (c == '\'')
        bInQuote = !bInQuote;
      else {
        if (c == cChar && !bInQuote) {
          nPos = i;
          break;
        }
      }
    }
    
    return nPos;
  }

  // ========================================================================
  static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
  {
    // Splits off the text up to the first line feed. Without a line feed the struct keeps its
    // defaults; the rest is set only when removal is requested.
    LinesStruct LS = new LinesStruct();
    int nIndex = szSource.indexOf ("\n");
    if (nIndex != -1) {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      if (bRemoveFromSource)
        LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
    }
    
    return LS;
  }

  // ========================================================================
  static LinesStruct getCompleteStatementUntilPoint(String szSource, boolean bRemoveFromSource)
  {
    // A statement ends at the first period that is preceded by a blank and followed by a blank or
    // control character, or at a period that is the last character; the period is kept. In 'ADD
    // RECORD NAME IS EMP-1.5 X .' followed by a line feed, the first period is skipped because '1'
    // precedes it. Line breaks and tabs then become blanks and the ends are trimmed.
    LinesStruct LS = new LinesStruct();
    int nIndex = szSource.indexOf(".");
    while (nIndex != -1) {
      if (nIndex + 1 >= szSource.length()) {
        LS.m_szActualLine = szSource.substring(0, nIndex + 1);
        if (bRemoveFromSource)
          LS.m_szRestWithoutActualLine = "";
        nIndex = -1;
        continue;
      }

      if (szSource.charAt(nIndex + 1) <= ' ' && szSource.charAt(nIndex - 1) == ' ') {
        LS.m_szActualLine = szSource.substring(0, nIndex + 1);
        if (bRemoveFromSource)
          LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
        break;
      }
      nIndex = szSource.indexOf (".", nIndex + 1);
    }

    LS.m_szActualLine = LS.m_szActualLine.replace('\r', ' ');
    LS.m_szActualLine = LS.m_szActualLine.replace('\n', ' ');
    LS.m_szActualLine = LS.m_szActualLine.replace('\t', ' ');
    LS.m_szActualLine = LS.m_szActualLine.trim();
    return LS;
  }

  // ========================================================================
  static LinesStruct getActualLineUntilPoint(String szSource, boolean bRemoveFromSource)
  {
    // Returns one source line. When the line starts with a level number and does not end with a
    // period, following lines without a level number are appended until one ends with a period,
    // and that line is appended too. Lines are joined without any separator.
    LinesStruct LS = new LinesStruct();
    int nIndex = szSource.indexOf("\n");
    int nLevelNumber;

    if (nIndex != -1) {
      LS.m_szActualLine = szSource.substring(0, nIndex); // letzten Zeilentrenner entfernen
      szSource = szSource.substring(nIndex + 1); // Anfang der naechsten Zeile
      nLevelNumber = getLevelNumber(LS.m_szActualLine);

      boolean bLineEndsWithPoint = false;
      
      if (nLevelNumber != -1) { // Statement beginnt in der ersten Zeile
        bLineEndsWithPoint = lineEndsWithPoint(LS.m_szActualLine);
        
        if (!bLineEndsWithPoint) { // Statement geht ueber mehrere Zeilen
          nIndex = szSource.indexOf("\n");
          
          if (nIndex != -1) {
            String szTemp = szSource.substring(0, nIndex);
            szSource = szSource.substring(nIndex + 1);
            nLevelNumber = getLevelNumber(szTemp);
            bLineEndsWithPoint = lineEndsWithPoint(szTemp);

            while (nLevelNumber == -1 && !bLineEndsWithPoint) {
              LS.m_szActualLine += szTemp;
              nIndex = szSource.indexOf("\n");
              if (nIndex == -1)
                break; // End of source
              szTemp = szSource.substring(0, nIndex);
              szSource = szSource.substring(nIndex + 1);
              nLevelNumber = getLevelNumber(szTemp);
              bLineEndsWithPoint = lineEndsWithPoint(szTemp);
            }
            
            if (nLevelNumber == -1 && bLineEndsWithPoint) {
              LS.m_szActualLine += szTemp; // Dies ist dann noch die letzte Zeile
            }
          }
        }
      }
      
      if (bRemoveFromSource)
        LS.m_szRestWithoutActualLine = szSource;
    }
    
    return LS;
  }

  // ========================================================================
  static int analyzeStructure(ImportPcFile importPcFile, String szActLine, IdmsRecord record)
  {
    // Turns one statement into a StructureEntry and returns 0. A statement with a PICTURE string
    // becomes a field (type 2), and one without becomes a group (type 1); statements without a
    // level number, or empty ones, return 4.
    int  nLevelNumber = getLevelNumber(szActLine);
    if (nLevelNumber == -1)
      return 4;
    
    int  nHostType = getUsage(szActLine);
    if (nHostType == -1)
      return 4;

    String szPictureString = getPictureString(szActLine);
    PictureStringStruct PSS = null;
    
    // A parsed picture sets the host type: '0' becomes 'C', and a signed 'C' becomes 'Z'. Without
    // a PICTURE the type is '0' even when a usage was given, and the line becomes a group.
    if (szPictureString.length() > 0) {
      PSS = parsePictureString (importPcFile, szPictureString, nHostType);
      if (PSS.m_nRc == 0) {
        nHostType = PSS.m_nUsage;

        if (nHostType == '0')
          nHostType = 'C';
        if (PSS.m_bSigned && nHostType == 'C')
          nHostType = 'Z';
      }
    }
    else
      nHostType = '0';

    String szFieldName = getFieldName(szActLine);
    szFieldName = szFieldName.replace('-', '_');
    
    g_szDependingOn = "";
    int nOccurs = getOccursNo(szActLine, record);
    String szRedefines = getRedefinesName(szActLine);
    
    int nElementLength = getElementLength (szActLine);
    // POSITION IS counts from 1 and offsets from 0: 'POSITION IS 5' gives offset 4, and a missing
    // clause gives -1.
    int nPosition = getPosition(szActLine) - 1;

    // When the word after the level number is PIC or PICTURE, the item has no name and is treated
    // as FILLER.
    if (szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
      szFieldName = "FILLER";
    
    if (nHostType != '0') {
      StructureEntry newEntry = new StructureEntry(szFieldName, 2, nLevelNumber, szRedefines, nOccurs);
      newEntry.m_szDependingOn = g_szDependingOn;

      RepoInputField InputField = new RepoInputField();

      newEntry.m_Field = InputField;
      if (szFieldName.length() == 0)
        szFieldName = "FILLER";
      
      // Type 'S', from DISPLAY-1 or a G picture symbol, is stored like 'C'.
      if (('0' == nHostType && szRedefines.length() == 0) || 'S' == nHostType)
        nHostType = 'C';

      switch (nHostType) {
      case 'C':
      case '0':
        InputField.m_nFieldType = 2452;
        break;
      case 'B':
        // Binary lengths follow the digit count: fewer than 5 digits give 2 bytes and fewer than
        // 10 give 4, while larger pictures keep their length with a third type. PIC S9(7) COMP has
        // 7 digits and becomes 4 bytes.
        if (PSS.m_nHostLength < 5) {
          PSS.m_nHostLength = 2;
          InputField.m_nFieldType = 2500;
        }
        else if (PSS.m_nHostLength < 10) {
          PSS.m_nHostLength = 4;
          InputField.m_nFieldType = 2496;
        }
        else
          InputField.m_nFieldType = 2468;
        break;
      case 'F':
        InputField.m_nFieldType = 2496;
        break;
      case 'Z':
        InputField.m_nFieldType = 2000;
        break;
      case 'P':
        InputField.m_nFieldType = 2484;
        break;
      case 'N':
        InputField.m_nFieldType = 2480;
        break;
      default:
        InputField.m_nFieldType = 0;
        break;
      }
    
      // PSS is set here, because only a line with a PICTURE string reaches this branch.
      InputField.m_nFieldLen = PSS.m_nHostLength;
      InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
      // Precision is the picture length for packed and zoned types only.
      if ('P' == nHostType || 'Z' == nHostType)
        InputField.m_nFieldPrecision = PSS.m_nPcLength;
      else
        InputField.m_nFieldPrecision = 0;
      InputField.m_nFieldScale = PSS.m_nScale;
      
      // The default value records the sign for every type, 'N' when signed and 'Y' when unsigned.
      // GetList_TableStructure copies it into the output field's unsigned flag for types other
      // than 2452.
      switch (nHostType) {
      case 'P':
      case 'Z':
        if (PSS.m_bSigned)
          InputField.m_szDefaultValue = "N";
        else
          InputField.m_szDefaultValue = "Y";
        break;
      case 'B':
      case 'C':
      case 'F':
      default:
        if (PSS.m_bSigned)
          InputField.m_szDefaultValue = "N";
        else
          InputField.m_szDefaultValue = "Y";
        break;
      }
      InputField.m_szFieldName = szFieldName;
    
      // The IDMS element length and offset are kept next to the picture length; the payload size
      // and the control length are computed from them.
      newEntry.m_nIdmsLength = nElementLength;
      newEntry.m_nIdmsOffset = nPosition;
      newEntry.m_nIdmsUncomressedILength = nElementLength;
      
      g_StructureEntries.add(newEntry);
    }
    else {
      // Groups carry no input field, only their level, REDEFINES target and OCCURS count.
      StructureEntry newEntry = new StructureEntry(szFieldName, 1, nLevelNumber, szRedefines, nOccurs);
      newEntry.m_szDependingOn = g_szDependingOn;
      g_StructureEntries.add(newEntry);
    }
    
    return 0;
  }

  // ========================================================================
  static void fixDuplicateFieldNames()
  {
    // Marks FILLER entries and renames every other entry whose name already appeared earlier in
    // the list, copying the new name to its input field. Fields named FILLER are skipped, so
    // repeated filler fields keep their name.
    if (g_StructureEntries != null && g_StructureEntries.size() > 0) {
      for (StructureEntry entry : g_StructureEntries) {
        if (entry.m_szName.equals("FILLER"))
          entry.m_bIsFiller = true;

        if (entry.m_Field != null && entry.m_Field.m_szFieldName.equals("FILLER"))
          continue;

        if (nameAlreadyExists (entry)) {
          makeUniqueName (entry);
          String szChangedName = entry.m_szName;

          if (entry.m_Field != null)
            entry.m_Field.m_szFieldName = szChangedName;
        }
      }
    }
  }

  // ========================================================================
  static void fixRedefineName(StructureEntry entry, String szOriginalName, String szChangedName, int nLevel)
  {
    // From the given entry onward, entries at the given level whose REDEFINES target equals the
    // old name are pointed at the new name, both on the entry and on its input field.
    if (g_StructureEntries != null && g_StructureEntries.size() > 0) {
      boolean bEntryAlreadyReached = false;
      
      for (StructureEntry run : g_StructureEntries) {
        if (run == entry)
          bEntryAlreadyReached = true;
        
        if (bEntryAlreadyReached && run.m_szRedefines != null &&
            run.m_szRedefines.length() != 0 && run.m_nLevel == nLevel) {
          if (run.m_szRedefines.equals(szOriginalName)) {
            run.m_szRedefines = szChangedName;
            if (run.m_Field != null)
              run.m_Field.m_szRedefineOfField = szChangedName;
          }
        }
      }
    }
  }

  // ========================================================================
  static boolean isRedefined(StructureEntry entry)
  {
    // True when the entry itself, or a later entry at the same level, redefines the entry's name.
    if (g_StructureEntries != null && g_StructureEntries.size() > 0) {
      boolean bEntryAlreadyReached = false;
      
      for (StructureEntry run : g_StructureEntries) {
        if (run == entry)
          bEntryAlreadyReached = true;
        
        if (bEntryAlreadyReached && run.m_nLevel == entry.m_nLevel &&
            run.m_szRedefines.equals(entry.m_szName))
          return (true);
      }
    }
    
    return (false);
  }

  // ========================================================================
  static boolean nameAlreadyExists(StructureEntry existingEntry)
  {
    // Looks only at entries before the given one and stops when it reaches that entry by identity.
    // The first of several equal names therefore counts as original, and only the later ones are
    // renamed.
    if (g_StructureEntries != null && g_StructureEntries.size() > 0) {
      for (StructureEntry entry : g_StructureEntries) {
        if (entry == existingEntry)
          return false;
        if (entry.m_szName.equals(existingEntry.m_szName))
          return true;
      }
    }
    
    return false;
  }

  // ========================================================================
  static void makeUniqueName(StructureEntry entry)
  {
    // Tries the suffixes 'A' to 'Z' until the name is new among earlier entries: a second AMT
    // becomes AMTA and a third becomes AMTB. If all 26 are taken, it appends 'A' and retries from
    // AMTAA.
    String szOriginalName = entry.m_szName;
    int nLetter = 0;
    
    for (nLetter = 0; nLetter < 26; ++nLetter) {
      entry.m_szName = szOriginalName + ((char) (65 + nLetter));
      if (!nameAlreadyExists (entry))
        break;
    }
    
    if (nLetter == 26) {
      entry.m_szName = szOriginalName + "A";
      makeUniqueName (entry);
    }
  }

  // ========================================================================
  static int analyzeLine(ImportPcFile importPcFile, String szActLine, int nLevelNumber)
  {
    // Gathers statistics for one declaration line. It counts lines with a usage or a valid
    // picture, registers a new segment when a level-1 line (or the first line) names one, and
    // records levels, REDEFINES levels, OCCURS and host length. Returns 8 when no segment slot is
    // free, else 0.
    int nRc = 0;
    
    boolean bSignIsTrailingSeparateCharacter =
      szActLine.indexOf("SIGN IS TRAILING SEPARATE CHARACTER") != -1;
    boolean bKeyWordFound = false;
    PictureStringStruct PSS = null;

    int  nHostType = getUsage(szActLine);
    if (nHostType != '0')
      bKeyWordFound = true;

    g_szDependingOn = "";
    int nOccurs = getOccursNo(szActLine, null);
    String szRedefines = getRedefinesName(szActLine);
    String szFieldName = getFieldName(szActLine);
    
    if (szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
      szFieldName = "FILLER";

    String szPictureString = getPictureString(szActLine);
    
    if (szPictureString.length() > 0) {
      PSS = parsePictureString (importPcFile, szPictureString, nHostType);
      if (PSS.m_nRc == 0)
        bKeyWordFound = true;
    }
    
    if (bKeyWordFound)
      ++g_nLinesWithKeyWords;

    // A segment is registered only if its name is not a segment yet; it takes the first slot with
    // no statements, searching up to 299.
    if (nLevelNumber == 1 || (nLevelNumber > 1 && !g_bLevel1Found)) {
      g_bLevel1Found = true;
      
      if (getNoOfLevel (szFieldName) == -1) {
        int nIndex;

        for (nIndex = 0; g_nAnzStatements[nIndex] != 0 && nIndex < 299; ++nIndex)
          ;
        if (nIndex == 299) {
          importPcFile.traceLine("Segment number exceeded.");
          return 8;
        }
        g_szSegments[nIndex] = szFieldName;
        g_nActualSegmentNr = nIndex;
        importPcFile.traceLine(String.format("Set segment number %d to '%s'.'", nIndex, szFieldName));
      }
    }

    if (nOccurs > 1)
      g_bOccursAvailForSegment[g_nActualSegmentNr] = true;

    // Only a line whose name equals a segment name adds to that segment's statement count.
    int nIndex = getNoOfLevel(szFieldName);
    if (nIndex != -1)
      ++g_nAnzStatements[nIndex];
    
    // ----------------------------------------------------------------------
    int nPos = 0;
    // nMax ends as the last stored level and nPos as the first free slot; the new level is stored
    // only if it is higher.
    int nMax = 0;
    for ( ; nPos < 100 && g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] > 0; ++nPos)
      nMax = g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos];
    
    if (nLevelNumber > nMax)
      g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] = nLevelNumber;
    
    // ----------------------------------------------------------------------
    if (szRedefines.length() > 0) {
      boolean bFound = false;
      
      // Stores each REDEFINES level once per segment; a level already present is found and not
      // stored again.
      for (nPos = 0; nPos < 100 && g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] > 0; ++nPos) {
        if (g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] == nLevelNumber)
          bFound = true;
      }
      
      if (!bFound)
        g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] = nLevelNumber;
      g_bRedefAvailForSegment[g_nActualSegmentNr] = true;
    }
    
    if (szFieldName.length() == 0)
      szFieldName = "FILLER";

    if (bSignIsTrailingSeparateCharacter && 'Z' == nHostType && PSS != null) {
      ++PSS.m_nHostLength;
      ++ PSS.m_nPcLength;
      PSS.m_nUsage = 'Z';
      PSS.m_nPrecision = 0;
      PSS.m_nScale = 0;
      PSS.m_bSigned = true;
    }

    // Host lengths are summed whenever a picture was parsed, even when parsing returned a nonzero
    // code.
    if (PSS != null)
      g_nFieldLengthSum += PSS.m_nHostLength;

    return nRc;
  }

  // ========================================================================
  static int getNoOfLevel(String szName)
  {
    // Index of the segment with this name, ignoring case, among the first 299 slots, or -1.
    int nIndex = 0;
    
    for (nIndex = 0; nIndex < 299; ++nIndex) {
      if (szName.equalsIgnoreCase(g_szSegments[nIndex]))
        return nIndex;
    }

    return -1;
  }

  // ========================================================================
  static int getUsage(String szActLine)
  {
    // Maps the USAGE keyword of a line to a one-letter type. It returns '0' when no keyword is
    // present and -1 for a null or empty line.
    if (szActLine == null || szActLine.length() == 0)
      return -1;
    
    int nType = '0';

    // Periods, line breaks and tabs become blanks and a blank is appended, so 'COMP-3.' at the end
    // of the line still matches ' COMP-3 '.
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    // The keywords are tested in this order and the first match wins, so a line naming both
    // DISPLAY and COMP counts as display.
    if ( szActLine.indexOf(" PROCEDURE-POINTER ") != -1)
      nType = 'F';
    else if (szActLine.indexOf(" POINTER ") != -1)
      nType = 'F';
    else if ( szActLine.indexOf(" PACKED-DECIMAL ") != -1)
      nType = 'P';
    else if ( szActLine.indexOf(" OBJECT REFERENCE ") != -1)
      nType = '0';
    else if ( szActLine.indexOf(" DISPLAY-1 ") != -1)
      nType = 'S'; // Sonderfall
    else if ( szActLine.indexOf(" DISPLAY ") != -1)
      nType = 'C';
    else if ( szActLine.indexOf(" COMPUTATIONAL-5 ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" COMPUTATIONAL-4 ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" COMPUTATIONAL-3 ") != -1)
      nType = 'P';
    else if ( szActLine.indexOf(" COMPUTATIONAL-2 ") != -1)
      nType = 'N';
    else if ( szActLine.indexOf(" COMPUTATIONAL-1 ") != -1)
      nType = 'F';
    else if ( szActLine.indexOf(" COMPUTATIONAL ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" COMP-5 ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" COMP-4 ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" COMP-3 ") != -1)
      nType = 'P';
    else if ( szActLine.indexOf(" COMP-2 ") != -1)
      nType = 'N';
    else if ( szActLine.indexOf(" COMP-1 ") != -1)
      nType = 'F';
    else if ( szActLine.indexOf(" COMP ") != -1)
      nType = 'B';
    else if ( szActLine.indexOf(" BINARY ") != -1)
      nType = 'B';
    
    return nType;
  }

  // ========================================================================
  static int getOccursNo(String szActLine, IdmsRecord record)
  {
    // Returns the OCCURS count, the upper bound for 'OCCURS n TO m', or 1 without OCCURS. 'OCCURS
    // 1 TO 50 DEPENDING ON ITEM-CNT' gives 50 and leaves ITEM_CNT in g_szDependingOn. A DEPENDING
    // ON clause also marks a record without a call name as VARIABLE.
    int nOccurs = 1;

    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    if (szActLine.length() == 0)
      return nOccurs;

    int nPos = szActLine.indexOf(" OCCURS ");
    if (nPos == -1)
      return nOccurs;
    
    // Points at the blank after OCCURS; a following ' TO ' moves the number scan past it.
    nPos += 7;
    int nTemp = szActLine.indexOf (" TO ", nPos);
    if (nTemp != -1)
      nPos = nTemp + 3;
    
    char c;
    boolean bNumberStarted = false;
    String szNumber = "";
    while (nPos < szActLine.length()) {
      c = szActLine.charAt (nPos);
      if (c == 0)
        break;
      if (c == ' ') {
        if (bNumberStarted)
          break;
        ++nPos;
        continue;
      }
      if (c >= '0' && c <= '9') {
        szNumber += c;
        bNumberStarted = true;
        ++nPos;
        continue;
      }
    }
    
    if (szNumber.length() > 0)
      nOccurs = AgentCommunication.parseInt(szNumber);
    
    // The DEPENDING ON name runs from after ' ON ' to the next blank or control character.
    nPos = szActLine.indexOf(" DEPENDING ");
    if (nPos != -1) {
      nPos += 10;
      nTemp = szActLine.indexOf (" ON ", nPos);
      if (nTemp != -1)
        nPos = nTemp + 4;
      while (nPos < szActLine.length() && szActLine.charAt(nPos) == ' ')
        ++nPos;
      int nEnd = nPos;
      while (nPos < szActLine.length()) {
        c = szActLine.charAt(nEnd);
        if (c <= ' ' || c == '.')
          break;
        ++nEnd;
      }
      if (nEnd > nPos) {
        g_szDependingOn = szActLine.substring(nPos, nEnd);
        g_szDependingOn = g_szDependingOn.replace('-', '_');
        if (record != null && record.m_szCallName.length() == 0)
          record.m_szCallName = "VARIABLE";
      }
    }

    return nOccurs;
  }

  //---------------------------------------------------------- getRedefinesName
  static String getRedefinesName(String szActLine)
  {
    // Returns the word after REDEFINES with '-' turned into '_', or an empty string. Periods
    // become blanks first, so 'REDEFINES OLD-DATE.' gives OLD_DATE.
    String szRedefines = "";
    if (szActLine.length() == 0)
      return szRedefines;
    
    int nPos, nEnd;
    char cChar;
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    nPos = szActLine.indexOf(" REDEFINES ");
    if (nPos == -1)
      return szRedefines;
    
    nPos += 10;
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
      szRedefines = szActLine.substring(nPos, nEnd);
    szRedefines = szRedefines.replace('-', '_');
    return szRedefines;
  }

//---------------------------------------------------------- getElementLength
  static int getElementLength(String szActLine)
  {
    // Returns the number after ELEMENT LENGTH IS, or 0 when the clause is missing. Periods are
    // blanked first, so a value right before the closing period still parses.
    int nElementLength = 0;
    if (szActLine.length() == 0)
      return nElementLength;
    
    int nPos, nEnd;
    char cChar;
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    nPos = szActLine.indexOf(" ELEMENT LENGTH IS ");
    if (nPos == -1)
      return nElementLength;
    
    nPos += " ELEMENT LENGTH IS ".length();
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
    {
      String szElementLength = szActLine.substring(nPos, nEnd);
      nElementLength = AgentCommunication.parseInt(szElementLength);
    }
    return nElementLength;
  }

  //--------------------------------------------------------------- getPosition
  static int getPosition(String szActLine)
  {
    // Returns the number after POSITION IS, or 0 without the clause; analyzeStructure turns it
    // into a 0-based offset.
    int nPosition = 0;
    if (szActLine.length() == 0)
      return nPosition;
    
    int nPos, nEnd;
    char cChar;
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    nPos = szActLine.indexOf(" POSITION IS ");
    if (nPos == -1)
      return nPosition;
    
    nPos += " POSITION IS ".length();
    while (nPos < szActLine.length())
    {
      cChar = szActLine.charAt(nPos);
      if (cChar != ' ')
        break;
      nPos++;
    }
    nEnd = nPos;
    while (nEnd < szActLine.length())
    {
      cChar = szActLine.charAt(nEnd);
      if (cChar == 0 || cChar == ' ')
      {
        break;
      }
      nEnd++;
    }
    if (nEnd > nPos)
    {
      String szPosition = szActLine.substring(nPos, nEnd);
      nPosition = AgentCommunication.parseInt(szPosition);
    }
    return nPosition;
  }

  //-------------------------------------------------------------- getFieldName
  static String getFieldName(String szActLine)
  {
    // Extracts the data name. A first word is skipped when the line does not start with a digit,
    // then the level digits and blanks are skipped, and the name runs to a blank or period. '05
    // EMP-ID PIC X(5).' gives EMP-ID and '05 2ND-ADDR .' gives A2ND-ADDR.
    String szFieldName = "";
    int nPos = 0;
    if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
    {
      while (nPos < szActLine.length() && szActLine.charAt(nPos) != ' ')
        nPos++;
    }
    // Suche die erste Ziffer (Stufennummer)
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) >= '0' && szActLine.charAt(nPos) <= '9')
        break;
      nPos++;
    }
    // Stufennummer ueberspringen
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
        break;
      nPos++;
    }
    // Leerraum vor dem Feldnamen ueberspringen
    while (nPos < szActLine.length())
    {
      if (szActLine.charAt(nPos) > ' ')
        break;
      nPos++;
    }

    int nEnd = nPos;
    String szDelimiter = " .";
    while (nEnd < szActLine.length())
    {
      if (szDelimiter.indexOf(szActLine.charAt(nEnd)) != -1)
      {
        break;
      }
      else
      {
        nEnd++;
      }
    }
    if (nEnd > nPos)
    {
      szFieldName = szActLine.substring(nPos, nEnd);
    }
    
    // No fieldname should start with a digit; prepend an 'A'
    if ("0123456789".contains(szFieldName.substring(0, 1)))
      szFieldName = "A" + szFieldName;
      
    return szFieldName;
  }

  //---------------------------------------------------------- getPictureString
  static String getPictureString(String szActLine)
  {
    // Returns the word after ' PICTURE IS'. A blank is appended so that a picture ending the line
    // is still found.
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    String szPictureString = getValueForTag(szActLine, " PICTURE IS");
    
    return szPictureString;
  } 

  //-------------------------------------------------------- parsePictureString
  static PictureStringStruct parsePictureString(ImportPcFile importPcFile,
                                                String szPictureString,
                                                int nUsage)
  {
    // Counts a picture string into lengths. Most symbols add one byte to the host and PC length,
    // '9' and '0' also add to precision before the decimal point ('V' or '.') and to scale after
    // it, and 'S' marks the sign. 'S9(5)V99' gives length 7, precision 5, scale 2, signed.
    char cChar = 0, cLast = 0;
    String szZahl;
    int nZahlIndex, nPos;
    boolean bLetterOccured = false;
    boolean bEOccured = false;
    boolean bDecPointOccured = false;
   
    PictureStringStruct PSS = new PictureStringStruct();
    PSS.m_nUsage = nUsage;

    // Usages 'F' and 'N' get fixed sizes of 8 and 4 with return code 4. analyzeStructure then
    // keeps the usage type but still takes these sizes.
    if (nUsage == 'F')
    {
      PSS.m_nHostLength = 8;
      PSS.m_nPcLength   = 8;
      PSS.m_nPrecision  = 8;
      PSS.m_nScale      = 8;
      PSS.m_bSigned     = false;
      PSS.m_nRc         = 4;
      return PSS;
    }
    if (nUsage == 'N')
    {
      PSS.m_nHostLength = 4;
      PSS.m_nPcLength   = 4;
      PSS.m_nPrecision  = 4;
      PSS.m_nScale      = 4;
      PSS.m_bSigned     = false;
      PSS.m_nRc         = 4;
      return PSS;
    }
    PSS.m_nHostLength = 0;
    PSS.m_nPcLength = 0;
    PSS.m_nPrecision = 0;
    PSS.m_nScale = 0;
    PSS.m_bSigned = false;
    
    importPcFile.traceLine(String.format("IDMS: Parsing PICTURE String '%s'", szPictureString));
    
    szPictureString = szPictureString.toUpperCase();
    
    for (nPos = 0; nPos < szPictureString.length(); nPos++)
    {
      cChar = szPictureString.charAt(nPos);
      if (cChar == 0)
        break;
      
      switch (cChar)
      {
        case '$': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '*': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        // The decimal point marks where precision ends and scale begins; it adds no length.
        case '.': bDecPointOccured = true;
          break;
        case '+':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '-': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '/': 
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        case '0':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        // Digits after an 'E' add to the length only, not to precision or scale.
        case '9':
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          if (bEOccured)
            break;
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        // 'B' adds 2 bytes when the usage is 'S', else 1.
        case 'B':
          bLetterOccured = true;
          if (nUsage == 'S')
          {
            PSS.m_nHostLength += 2;
            PSS.m_nPcLength += 2;
          }
          else
          {
            PSS.m_nHostLength += 1;
            PSS.m_nPcLength += 1;
          }
          break;
        // 'G' switches the usage to 'S' and adds 2 bytes.
        case 'G':
          bLetterOccured = true;
          PSS.m_nUsage = 'S';
          PSS.m_nHostLength += 2;
          PSS.m_nPcLength += 2;
          break;
        case 'N':
          PSS.m_nHostLength += 2;
          PSS.m_nPcLength += 2;
          break;
        case 'A':
        case 'X':
          bLetterOccured = true;
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          break;
        // 'E' adds one byte, or two when a decimal point came before it.
        case 'E':
          bEOccured = true;
          PSS.m_nHostLength++; 
          PSS.m_nPcLength++;
          if (bDecPointOccured)
          {
            PSS.m_nHostLength++; 
            PSS.m_nPcLength++;
          }
          break;
        // 'P' and 'Z' add precision or scale but no bytes.
        case 'P':
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
        case 'S': PSS.m_bSigned = true;
          break;
        case 'V': bDecPointOccured = true;
          break;
        case 'Z':
          if (bDecPointOccured)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
          break;
      }
      // Repeat count "(n)": the previous character is counted n-1 more times
      if (cChar == '(')
      {
        // Reads the count between '(' and ')', and leaves nPos on ')'; the previous symbol is
        // applied count minus one more times.
        szZahl = "";
        nZahlIndex = 0;
        int nEnd = ++nPos;
        while (szPictureString.charAt(nEnd) != ')')
        {
          nEnd++;
        }
        if (nEnd > nPos)
          szZahl = szPictureString.substring(nPos, nEnd);
        nZahlIndex = AgentCommunication.parseInt(szZahl);
        nPos = nEnd;
        if ( nZahlIndex > 0 )
        {
          nZahlIndex--;
          for (int i = 0; i < nZahlIndex; i++)
          {
            // Repeats apply the single-symbol rules to the previous symbol; 'E' and 'S' have no
            // case here.
            switch (cLast)
            {
              case '$':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '*':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '+':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '-':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '/':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case '0':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case '9':
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case 'B':
                bLetterOccured = true;
                if (PSS.m_nUsage == 'S')
                {
                  PSS.m_nHostLength += 2;
                  PSS.m_nPcLength += 2;
                }
                else
                {
                  PSS.m_nHostLength += 1;
                  PSS.m_nPcLength += 1;
                }
                break;
              case 'G':
                PSS.m_nHostLength += 2;
                PSS.m_nPcLength += 2;
                break;
              case 'N':
                PSS.m_nHostLength += 2;
                PSS.m_nPcLength += 2;
                break;
              case 'A':
              case 'X':
                bLetterOccured = true;
                PSS.m_nHostLength++;
                PSS.m_nPcLength++;
                break;
              case 'P':
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
              case 'V': 
                bDecPointOccured = true;
                break;
              case 'Z':
                if (bDecPointOccured)
                  PSS.m_nScale++;
                else
                  PSS.m_nPrecision++;
                break;
            }
          }
        }
      }
      // The character at nPos is remembered as the symbol that a following '(n)' repeats.
      cLast = szPictureString.charAt(nPos);
    }
    // A picture with length but no letter symbols is numeric, so display and unspecified usage
    // become zoned 'Z'; with 'S9(5)V99' a usage 'C' ends as 'Z'.
    if (PSS.m_nHostLength != 0 && !bLetterOccured)
    {
      if (PSS.m_nUsage == 'C' || PSS.m_nUsage == '0')
        PSS.m_nUsage = 'Z';
    }
    importPcFile.traceLine(String.format("getting values (HostLen: %d, PcLen: %d, Prec: %d, Scale: %d, Signed: %c, Usage: %c).", 
        PSS.m_nHostLength, PSS.m_nPcLength, PSS.m_nPrecision, PSS.m_nScale, PSS.m_bSigned ? 'S' : 'U', PSS.m_nUsage));

    return PSS;
  }

  //------------------------------------------------------------ getLevelNumber
  static int getLevelNumber(String szActLine)
  {
    // Returns the one- or two-digit level number followed by a blank or tab, after skipping a
    // leading non-digit word, or -1. '05 EMP' gives 5 and 'RECORD NAME IS X' gives -1. A bare '05'
    // also gives -1, because two characters must follow the position where the digits start.
    int nLevelNumber = -1;
    if (szActLine == null || szActLine.length() == 0)
      return nLevelNumber;
    
    int nPos;
    nPos = 0;
    if (szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
    {
      while (nPos < szActLine.length() && szActLine.charAt(nPos) != ' ')
        nPos++;
    }
    char cChar0 = 0;
    char cChar1 = 0;
    char cChar2 = 0;
    for (; nPos < szActLine.length()-2; nPos++)
    {
      cChar0 = szActLine.charAt(nPos);
      if (cChar0 < '0' || cChar0 > '9')
      {
        if (cChar0 == ' ' || cChar0 == '\t')
          continue;
        break;
      }
      cChar1 = szActLine.charAt(nPos+1);
      if (cChar1 == ' ' || cChar1 == '\t')
      {
        nLevelNumber = cChar0 - '0';
        break;
      }
      if (cChar1 >= '0' && cChar1 <= '9')
      {
        cChar2 = szActLine.charAt(nPos+2);
        if (cChar2 == ' ' || cChar2 == '\t')
        {
          nLevelNumber = (cChar0 - '0') * 10 + (cChar1 - '0');
          break;
        }
      }
    }
    return nLevelNumber;
  }

  //--------------------------------------------------------- lineEndsWithPoint
  static boolean lineEndsWithPoint(String szActLine)
  {
    // True when the last period is the final character or is followed by a blank or control
    // character: '05 A PIC X. ' gives true and 'A.B' gives false.
    boolean bLineEndsWithPoint = false;
    
    int nPos = szActLine.lastIndexOf('.');
    if (nPos != -1)
    {
      if (nPos == (szActLine.length() -1))
      {
        bLineEndsWithPoint = true;
      }
      else if (nPos < (szActLine.length() -1))
      {
        char cChar = szActLine.charAt(nPos + 1);
        if (cChar <= ' ')
          bLineEndsWithPoint = true;
      }
    }
    return bLineEndsWithPoint;
  }
}
