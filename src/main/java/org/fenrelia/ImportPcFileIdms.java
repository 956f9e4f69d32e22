package org.fenrelia;

import java.util.ArrayList;

/*
 * Detects IDMS schema text and collects its record definitions.
 */
public class ImportPcFileIdms {

    static final int MAX_01LEVEL = 300;
	static final int MAX_LEVELS_PER_SEGMENT = 100;
    static final int MAX_LEVELS_PER_RECORD = 100;

	/**
	 * These are distinct bit values, so several owner types can be combined in one int.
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

    static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();

    static String g_szSegments[] = new String[MAX_01LEVEL];
    static int g_nAnzStatements[] = new int[MAX_01LEVEL];
    static int g_nUsedLevelsBySegment[][] = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    static boolean g_bRedefAvailForSegment[] = new boolean[MAX_01LEVEL];
    static int g_nRedefLevelsBySegment[][] = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    static int g_nLinesWithKeyWords = 0;
    static int g_nStatements = 0;
    static int g_nFieldLengthSum = 0;
    static int g_nActualSegmentNr = 0;
    static boolean g_bLevel1Found = false;
    static boolean g_bOccursAvailForSegment[] = new boolean[MAX_01LEVEL];
    static String g_szDependingOn = "";
    static String g_szOccursGroupName = "";
    static int g_nOccursGroupLevel = 0;


    /**
     * This sizes the per-record arrays only; g_Records itself has no such limit.
     */
    static final int MAX_RECORDS = 500;

    static ArrayList<IdmsRecord> g_Records = new ArrayList<IdmsRecord>();
    static ArrayList<IdmsKeyEntry> g_Keys = new ArrayList<IdmsKeyEntry>();
	static String g_szRecords[] = new String[MAX_RECORDS];
    static int g_nUsedLevelsByRecord[][] = new int[MAX_RECORDS][MAX_LEVELS_PER_RECORD];
    static boolean g_bRedefAvailForRecord[] = new boolean[MAX_RECORDS];
    static int g_nRedefLevelsByRecord[][] = new int[MAX_RECORDS][MAX_LEVELS_PER_RECORD];
    static boolean g_bOccursAvailForRecord[] = new boolean[MAX_RECORDS];

    /**
     * Resets the segment, group and occurs state. The per-record arrays and the record and key
     * lists are reset by doTest itself.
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
		boolean bIsIdms = true;
		importPcFile.traceLine("Testing for IDMS ...")		;

        init();

		g_nLinesWithKeyWords = 0;
		g_nStatements = 0;
		g_nFieldLengthSum = 0;
		g_nActualSegmentNr = 0;
		g_bLevel1Found = false;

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

		// init does not touch the per-record arrays, so they are reset here. The segment loop
		// above also turns the freshly allocated, null-filled name array into empty strings.
		for (int i = 0; i < MAX_RECORDS; i++) {
			g_szRecords[i] = "";

			g_bRedefAvailForRecord[i] = false;

			for (int j = 0; j < MAX_LEVELS_PER_RECORD; j++) {
				g_nUsedLevelsByRecord[i][j] = 0;
				g_nRedefLevelsByRecord[i][j] = 0;
			}

			g_bOccursAvailForRecord[i] = false;
		}

        // The collected data stored below holds these same list objects. A later doTest therefore
        // empties the lists of any earlier result that is still in use.
        g_Records.clear();
        g_Keys.clear();

        getRecords(importPcFile);

        // Keys are collected only when BatchImport is exactly "Y". A missing property counts as
        // "N".
        String szIsBatchImport = importPcFile.m_ImportProps.getProperty("BatchImport", "N");
        if (szIsBatchImport.equals("Y")) {
            getKeys(importPcFile);
        }


        // IDMS is recognised only when at least one record was found; keys alone do not count.
        if (g_Records.size() == 0)
            bIsIdms = false;

        // The old entry is removed first, so a negative result never leaves collected data from an
        // earlier test.
        if (importPcFile.m_ImportProps.containsKey("Agent_File_Idms_CollectedData"))
            importPcFile.m_ImportProps.remove("Agent_File_Idms_CollectedData");

		if (bIsIdms) {
			importPcFile.traceLine("Found IDMS.")		;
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

		importPcFile.traceLine("Searching for records.\n")		;

        String RECORD_NAME_IS = "RECORD NAME IS";
        String LOCATION_MODE_IS_CALC = "LOCATION MODE IS CALC USING";
        String DUPLICATES_ARE_NOT_ALLOWED1 = "DUPLICATES ARE NOT ALLOWED";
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
        
        String szSource = importPcFile.m_szFileContent;
		// Each pass replaces szSource with the rest after one statement. The loop ends only when
		// that rest is empty.
		while (szSource.length() > 0) {
            LinesStruct LS = getCompleteStatementUntilPoint(szSource, true);
            String szActLine = LS.m_szActualLine;
            szSource = LS.m_szRestWithoutActualLine;
            int nRecordPos = szActLine.indexOf(RECORD_NAME_IS);
            int nIndex = nRecordPos;
            if (nIndex != -1) {
                nIndex = nIndex + RECORD_NAME_IS.length();
                while (nIndex < szActLine.length()
                && szActLine.charAt(nIndex) == ' ')
                    nIndex++;
                int nStart = nIndex;
                int nEnd = nIndex;
                while (nEnd < szActLine.length()
                && szActLine.charAt(nEnd) != ' ')
                    nEnd++;
                // A name that runs to the end of the statement, with no space after it, yields no
                // record at all.
                if (nEnd < szActLine.length()) {
                IdmsRecord record = new IdmsRecord();
                g_Records.add(record);
                record.m_szName = szActLine.substring(nStart, nEnd);
                // The search text keeps the statement's own spacing. It is found in the file only
                // if the file has the same spacing between the words.
                String szSearchFor = szActLine.substring(nRecordPos, nEnd);
                record.m_lStartPosInFile = importPcFile.m_szFileContent.indexOf(szSearchFor);
                // skip matches where the record name is only a prefix of a longer name
                char c = importPcFile.m_szFileContent.charAt((int) record.m_lStartPosInFile + szSearchFor.length());
                // For example, searching "RECORD NAME IS EMP" first hits "RECORD NAME IS
                // EMPLOYEE". The next character there is 'L', so the search resumes one offset
                // further on.
                while (c != ' '
                && c != '\n'
                && c != '\r'
                && c != '\t') {
                    record.m_lStartPosInFile = importPcFile.m_szFileContent.indexOf(szSearchFor, (int) record.m_lStartPosInFile + 1);
                    c = importPcFile.m_szFileContent.charAt((int) record.m_lStartPosInFile + szSearchFor.length());
                }
                int nKeyPos = szActLine.indexOf(LOCATION_MODE_IS_CALC);
                if (nKeyPos != -1) {
                    record.m_bLocationModeIsCalcUsing = true;
                    nKeyPos = nKeyPos + LOCATION_MODE_IS_CALC.length();
                    int nDup = szActLine.indexOf(DUPLICATES_ARE_NOT_ALLOWED1, nKeyPos);
                    // This shorter phrase also matches the NOT ALLOWED wording. So the key list is
                    // read after any DUPLICATES ARE clause, while the flag is set only for NOT
                    // ALLOWED.
                    int nElse = szActLine.indexOf(DUPLICATES_ARE_NOT_ALLOWED, nKeyPos);
                    boolean bKeyDuplicatesAreNotAllowed = nDup != -1;
                    if (nDup != -1	|| nElse != -1) {
                        // Leading spaces, '(' characters and "*+" pairs are skipped before the
                        // first key name.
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
                        // Key names are split at spaces, and a ')' ends the list. A name not
                        // followed by a space or ')' before the end of the statement is dropped.
                        while (nKeyEndPos < szActLine.length()) {
                            while (nKeyEndPos < szActLine.length()
                          && szActLine.charAt(nKeyEndPos) != ' '
                          && szActLine.charAt(nKeyEndPos) != ')')
                                nKeyEndPos++;
                            if (nKeyEndPos < szActLine.length()) {
                                record.m_szKeyName[nKey] = szActLine.substring(nKeyPos, nKeyEndPos);
                                // A name beginning with a digit gets an 'A' prefix, e.g. "1KEY"
                                // becomes "A1KEY".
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
                record.m_szKeySet = getValueForTag(szActLine, "LOCATION MODE IS VIA");
                nKeyPos = szActLine.indexOf("LOCATION MODE IS DIRECT");
                record.m_bLocationModeIsDirect = nKeyPos != -1;
                // indexOf points at the space before AFTER. The code walks back over spaces to the
                // end of the preceding word, then back to the space before that word. For "CALL
                // IDMSDCOM AFTER GET" this yields "IDMSDCOM". A word at the very start of the
                // statement is not taken.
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
                // This runs after the AFTER GET check, so a matching table name replaces IDMSDCOM.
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
                        // The phrase must begin less than five characters past the end of the
                        // table name. Both phrases are searched from the start of the statement,
                        // so only their first occurrence counts.
                        if (nIsUsed1 != -1
                        && nIsUsed1 < nKeyEndPos + 5
                        || nIsUsed2 != -1
                        && nIsUsed2 < nKeyEndPos + 5)
                            record.m_szCallName = szActLine.substring(nKeyStartPos, nKeyEndPos);
                    }
                }
                // This applies only when neither clause above gave a call name. In that case any
                // MINIMUM FRAGMENT LENGTH IS clause marks the record as VARIABLE.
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
                record.m_szArea = getValueForTag(szActLine, WITHIN_AREA);
                record.m_szId = getValueForTag(szActLine, RECORD_ID_IS);
                // The ID is left-padded with zeros to five characters, e.g. "12" becomes "00012".
                // IDs of five or more characters are kept unchanged.
                if (record.m_szId.length() < 5) {
                    record.m_szId = "00000".substring(0, 5 - record.m_szId.length()) + record.m_szId;
                }
                String szMinRoot = getValueForTag(szActLine, MINIMUM_ROOT_LENGTH_IS);
                if (szMinRoot.length() > 0)
                    record.m_nMinRootLen = AgentCommunication.parseInt(szMinRoot);
                
                int nOwnerSetPos = szActLine.indexOf(OWNER_OF_SET);
                int nOwnerSet = 0;
                // At most 20 owner sets are read. The slot index advances even when a name at the
                // very end of the statement is not stored, so that slot stays unset.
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
                    
                    // The dbkey searches start at this set's name. Each value goes to the same
                    // index as the set name, which keeps the arrays aligned.
                    int nMemberSetPosStart = nMemberSetPos;
                    nMemberSetPos = szActLine.indexOf(MEMBER_OF_SET, nMemberSetPos);

                    // dbkey positions belong to this set only if they come before the next set
                    int nOwnerDbKeyPos = szActLine.indexOf(OWNER_DBKEY_POSITION, nMemberSetPosStart);
                    if (nOwnerDbKeyPos != -1) {
                        if (nOwnerDbKeyPos < nMemberSetPos || nMemberSetPos == -1) {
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
                // A record's text runs up to the next RECORD NAME IS in the file. The last record
                // stops at the first SET NAME IS after it, or at the end of the file.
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
				// Text is cut only when the match lies past offset 0 and before the end. A record
				// whose statement starts at the very beginning of the file keeps its default text.
				if (   record.m_lStartPosInFile > 0
					&& record.m_lEndPosInFile > 0
					&& record.m_lEndPosInFile > record.m_lStartPosInFile) {
						record.m_szRecordAsText = importPcFile.m_szFileContent.substring((int) record.m_lStartPosInFile, (int) record.m_lEndPosInFile);
				}
                // This searches the whole record text cut above, not only the current statement.
                int nRedefines = record.m_szRecordAsText.indexOf("REDEFINES ");
                if (nRedefines != -1) {
                    record.m_bUsesRedefines = true;
                }
			}
		}
		}
    }
}
