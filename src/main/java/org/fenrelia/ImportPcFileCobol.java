package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class ImportPcFileCobol {
  /**
   * Number of segment slots in every per-segment array; analyzeLine refuses a new segment when the
   * free slot it finds is the last index, so at most MAX_01LEVEL - 1 segments are recorded.
   */
  final static int MAX_01LEVEL        = 300;
  /**
   * Width of each segment's zero-terminated list of used levels and of its list of REDEFINES
   * levels.
   */
  final static int MAX_LEVELS_PER_SEGMENT   = 100;

  /**
   * Side output of getOccursNo: the DEPENDING ON name of the last parsed line, with '-' and quotes
   * turned into '_'. Callers clear it before each getOccursNo call and copy it into the new
   * StructureEntry.
   */
  static String g_szDependingOn = "";

  static String g_szOccursGroupName = "";
  static int    g_nOccursGroupLevel = 0;
  static int    g_nOccursGroupNo    = 0;
  static GroupOccurs[] g_GroupOccurs  = new GroupOccurs[20];
  static int    g_nGroupOccursCount = 0;
  static GroupRedef[]  g_GroupRedef   = new GroupRedef[20];
  static int    g_nGroupRedefCount  = 0;

  static int    g_nGroupRedefRecType = 1;

  static ArrayList<FieldGroup>  g_FieldGroups = new ArrayList<FieldGroup>();
  static FieldGroup[] g_FieldGroupStack =
                                      new FieldGroup[20];
  static int    g_nFieldGroupStackCount = 0;

  /**
   * Flat list of parsed entries in source order, filled by analyzeStructure. Nesting is expressed
   * only by m_nLevel, so every step that looks for a group's members scans forward until an entry
   * of equal or lower level appears.
   */
  static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>() ;

  /**
   * Level-1 record name of each segment slot, matched case-insensitively by getNoOfLevel.
   */
  static String[] g_szSegments        = new String[MAX_01LEVEL];
  /**
   * Per slot, how many analyzed lines carried a field name equal to the slot's segment name; a
   * nonzero count marks the slot as taken when analyzeLine looks for a free one.
   */
  static int[] g_nAnzStatements       = new int [MAX_01LEVEL];
  /**
   * Per segment, the level numbers seen so far, in strictly ascending order and ended by the first
   * zero; level 88 is never recorded.
   */
  static int[][] g_nUsedLevelsBySegment = new int [MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
  /**
   * Becomes true for a segment once any of its lines has a REDEFINES clause; doTest sorts only the
   * REDEFINES level lists of flagged segments.
   */
  static boolean[] g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
  /**
   * Per segment, the distinct level numbers that carry REDEFINES, zero-terminated; kept in order
   * of first appearance and sorted ascending at the end of doTest.
   */
  static int[][] g_nRedefLevelsBySegment = new int [MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
  /**
   * Statements with a usage keyword or a picture that parsePictureString accepted; doTest's
   * decision divides by this count.
   */
  static int g_nLinesWithKeyWords     = 0;
  /**
   * Statements for which analyzeLine returned 0.
   */
  static int g_nStatements            = 0;
  /**
   * Sum of the host lengths of all parsed pictures; zero makes doTest reject the text.
   */
  static int g_nFieldLengthSum        = 0;
  /**
   * Segment slot to which analyzeLine credits the current line's levels, REDEFINES and OCCURS.
   */
  static int g_nActualSegmentNr       = 0;
  
  /**
   * Set once a segment start has been seen. While it is false, analyzeLine lets the first
   * statement of any level open a segment, and GetList_TableStructure uses it to tell whether a
   * level-1 line came first.
   */
  static boolean g_bLevel1Found       = false;
  
  /**
   * Becomes true for a segment once one of its lines has an OCCURS count above 1.
   */
  static boolean[] g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];

  /**
   * Allocates new arrays and lists for all static state instead of clearing the old ones, so
   * arrays that an earlier doTest stored in the import properties are not altered by the next run.
   */
  static void init()
  {
    g_szDependingOn = "";
    
    g_szOccursGroupName = "";
    g_nOccursGroupLevel = 0;
    g_nOccursGroupNo    = 0;
    g_GroupOccurs       = new GroupOccurs[20];
    g_nGroupOccursCount = 0;
    
    g_GroupRedef        = new GroupRedef[20];
    g_nGroupRedefCount  = 0;

    g_nGroupRedefRecType = 1;
    
    g_FieldGroups       = new ArrayList<FieldGroup>();
    g_FieldGroupStack   = new FieldGroup[20];
    g_nFieldGroupStackCount = 0;
    
    g_StructureEntries   = new ArrayList<StructureEntry>() ;
    
    g_szSegments        = new String[MAX_01LEVEL];
    g_nAnzStatements    = new int [MAX_01LEVEL];
    g_nUsedLevelsBySegment = new int [MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
    g_nRedefLevelsBySegment = new int [MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
    g_nLinesWithKeyWords= 0;
    g_nStatements       = 0;
    g_nFieldLengthSum   = 0;
    g_nActualSegmentNr  = 0;
    
    g_bLevel1Found      = false;
    
    g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];
  }
  
  /**
   * Returns whether the content looks like COBOL record descriptions. On success it rewrites
   * m_szFileContent and publishes the per-segment statistics as properties; on failure it only
   * removes previously published ones.
   */
  static boolean doTest(ImportPcFile importPcFile)
  {
    boolean bIsCobol = true;
    
    importPcFile.traceLine("Testing for COBOL ...");

    // Must run before the counting loop, because analyzeLine treats only slots with a zero
    // statement count as free.
    init();
    
    // Blanks the sequence area, drops comment lines, cuts at column 72 and puts each
    // period-terminated statement on its own line.
    String szSource = prepareSourceData(importPcFile, importPcFile.m_szFileContent);

    // Counts statements that are not a level-numbered entry ending in a period, such as division
    // headers or unterminated text.
    int nLinesLost = 0;
    String szResult = "";
    g_nLinesWithKeyWords  = 0;
    g_nStatements         = 0;
    g_nFieldLengthSum     = 0;
    g_nActualSegmentNr    = 0;
    g_bLevel1Found        = false;
    
    // Replaces the null segment names left by init with empty strings and clears every counter and
    // flag, so slot search and name lookup start from an empty table.
    for (int i = 0; i < MAX_01LEVEL; i++)
    {
      g_szSegments[i] = ""; 
      g_nAnzStatements[i] = 0;                                     
      g_bRedefAvailForSegment[i] = false;
      for (int j = 0; j < MAX_LEVELS_PER_SEGMENT; j++)
      {
        g_nUsedLevelsBySegment[i][j] = 0; 
        g_nRedefLevelsBySegment[i][j] = 0; 
      }
      g_bOccursAvailForSegment[i] = false;
    }
    

    // prepareSourceData ends every line it emits with a newline, so each getActualLineUntilPoint
    // call finds one and removes at least one line, which lets the loop finish.
    while (szSource.length() > 0)
    {
      // A level-numbered line without a closing period is joined with the following lines up to
      // the one ending in a period.
      LinesStruct LS = getActualLineUntilPoint(szSource, true);

      String szActLine = LS.m_szActualLine;
      szSource         = LS.m_szRestWithoutActualLine;

      // Every statement is kept, rejected ones included, one per line; this text becomes the new
      // file content if the check succeeds.
      szResult += szActLine + "\n";

      // -1 unless the statement starts with a one- or two-digit number followed by a blank or tab.
      int nLevelNumber = getLevelNumber(szActLine);

      boolean bLineEndsWithPoint = false;
      if(nLevelNumber != -1)
        bLineEndsWithPoint = lineEndsWithPoint(szActLine);
        
      // Only complete entries reach analyzeLine. If it returns 8 because no segment slot is left,
      // the statement is counted neither as a statement nor as lost.
      if(nLevelNumber != -1 && bLineEndsWithPoint)
      {
        importPcFile.traceLine(String.format("Analyzing line: '%s'.", 
                                             szActLine));
        int nRc = analyzeLine(importPcFile, szActLine, nLevelNumber);
        if(0 == nRc)
          g_nStatements++;
      }
      else
        nLinesLost++;     // comment or invalid line
    }

    if(g_nStatements == 0)
      importPcFile.traceLine("No statements detected.");
    
    importPcFile.traceLine(String.format("Lost lines (comment or invalid): %d, lines containing keywords: %d.", nLinesLost, g_nLinesWithKeyWords));

    // too many lost lines compared to lines with keywords: probably not COBOL
    if(g_nLinesWithKeyWords == 0)
    {
      // Decided first because the ratio test below divides by the keyword count.
      importPcFile.traceLine("No valid code lines found.");
      bIsCobol = false;
    }
    else if(g_nFieldLengthSum == 0)
    {
      // Keywords were found but no picture produced a length, so the text is rejected.
      importPcFile.traceLine("No length infos so probably IDMS.");
      bIsCobol = false;
    }
    else
    {
      // Integer ratio of all examined statements to keyword statements. With 5 keyword lines and
      // 96 lost lines, 101 / 5 = 20 passes; with 100 lost lines, 105 / 5 = 21 rejects.
      if(((nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords) > 20)
      {
        importPcFile.traceLine(String.format("NoOfLines / ValidLines > 20 (%d).", (nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords));
        bIsCobol = false;
      }
    }

    // Only segments flagged with REDEFINES are sorted; each list ends at its first zero.
    for(int nIndex = 0; nIndex < g_nRedefLevelsBySegment.length ; nIndex++)
    {
      if(g_bRedefAvailForSegment[nIndex] == true)
      {
        // sort the redefine levels ascending
        boolean bChange = true;
        // Bubble sort that stops at the first zero, so the terminator stays behind the values. For
        // [10, 5, 0] one swap gives [5, 10, 0], and the next pass finds nothing to swap.
        while(bChange == true)
        {
          bChange = false;
          
          for(int i  = 0; i < g_nRedefLevelsBySegment[nIndex].length - 1; i++)
          {
            if(g_nRedefLevelsBySegment[nIndex][i + 1] == 0)
              break;
            
            if(g_nRedefLevelsBySegment[nIndex][i] > g_nRedefLevelsBySegment[nIndex][i + 1])
            {
              int nTemp = g_nRedefLevelsBySegment[nIndex][i + 1];
              g_nRedefLevelsBySegment[nIndex][i + 1] = g_nRedefLevelsBySegment[nIndex][i];
              g_nRedefLevelsBySegment[nIndex][i] = nTemp;
              bChange = true;
            }
          }
        }
        
      }
    }
      
    // Earlier results are removed whether or not this text is accepted, so a rejected file never
    // leaves another file's statistics behind.
    if(importPcFile.m_ImportProps.containsKey("Agent_File_Cobol_Segments"))
      importPcFile.m_ImportProps.remove("Agent_File_Cobol_Segments");
    
    if(importPcFile.m_ImportProps.containsKey("Agent_File_Cobol_UsedLevelsBySegment"))
      importPcFile.m_ImportProps.remove("Agent_File_Cobol_UsedLevelsBySegment");    
    
    if(importPcFile.m_ImportProps.containsKey("Agent_File_Cobol_RedefAvailForSegment"))
      importPcFile.m_ImportProps.remove("Agent_File_Cobol_RedefAvailForSegment");    
    
    if(importPcFile.m_ImportProps.containsKey("Agent_File_Cobol_RedefLevelForSegment"))
      importPcFile.m_ImportProps.remove("Agent_File_Cobol_RedefLevelForSegment");    
    
    if(importPcFile.m_ImportProps.containsKey("Agent_File_Cobol_OccursAvailForSegment"))
      importPcFile.m_ImportProps.remove("Agent_File_Cobol_OccursAvailForSegment");    
    
    
    if(bIsCobol == true)
    {
      importPcFile.traceLine("Found COBOL.");

      // Later parsing then reads one complete entry per line.
      importPcFile.m_szFileContent = szResult;
      
      // The array objects themselves are stored; because init allocates new arrays, the next run
      // does not change what is stored here.
      importPcFile.m_ImportProps.put("Agent_File_Cobol_Segments", g_szSegments);  
      importPcFile.m_ImportProps.put("Agent_File_Cobol_UsedLevelsBySegment", g_nUsedLevelsBySegment);      
      importPcFile.m_ImportProps.put("Agent_File_Cobol_RedefAvailForSegment", g_bRedefAvailForSegment);      
      importPcFile.m_ImportProps.put("Agent_File_Cobol_RedefLevelForSegment", g_nRedefLevelsBySegment);
      importPcFile.m_ImportProps.put("Agent_File_Cobol_OccursAvailForSegment", g_bOccursAvailForSegment);      
    }

    return bIsCobol;
  }

  /**
   * Fills Table for the record whose level-1 name equals Table.m_szName. It extracts that record's
   * statements and parses them into g_StructureEntries. It then applies the REDEFINES level limit
   * and the redefine resolution mode, and emits input and output fields, linkages, occurs tables,
   * subtables, key copies and key candidates. Always returns 0.
   */
  static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
  {
    int nRc = 0;
    
    importPcFile.traceLine("Evaluating COBOL ...");

    // Prepared with the same rules as in doTest, so both passes work on the same statements.
    String szSource = prepareSourceData(importPcFile, importPcFile.m_szFileContent);

    String szResult = "";
    
    // Only the level-1 flag and the entry list are reset here; the segment arrays from doTest keep
    // their values.
    g_bLevel1Found = false;
    g_StructureEntries.clear();
    
    // First search only for the corresponding segment and copy this to szResult.
    while (szSource.length() > 0)
    {
      LinesStruct LS = getActualLineUntilPoint(szSource, true);

      String szActLine = LS.m_szActualLine;
      szSource         = LS.m_szRestWithoutActualLine;

      int nLevelNumber = getLevelNumber(szActLine);

      // While searching for the record, comments and incomplete lines are skipped.
      if(nLevelNumber == -1 || lineEndsWithPoint(szActLine) == false)
        continue;
      
      // A first statement above level 1 means the text has no level-1 record, so that statement
      // and all remaining text form the structure whatever the table name is, for example a
      // copybook that starts at level 05.
      if(nLevelNumber > 1 && g_bLevel1Found == false)
      {
        szResult += szActLine + "\n";
        szResult += szSource;
        break; // first line but not lvl 1 -> directly add rest
      }
      else if(nLevelNumber == 1)
      {
        g_bLevel1Found = true;
        String szFieldName = getFieldName(szActLine);
        // Quotes in the record name become '_' and case is ignored, so record cust matches table
        // CUST.
        szFieldName = szFieldName.replace('\'', '_');

        if(szFieldName.equalsIgnoreCase(Table.m_szName))
        {
          // Collects the matched record's statements until the next level-1 line. These lines are
          // not checked for a closing period, lines without a level number are kept, and level-88
          // condition names are left out.
          while (szSource.length() > 0)
          {
            LS = getActualLineUntilPoint(szSource, true);

            szActLine = LS.m_szActualLine;
            szSource  = LS.m_szRestWithoutActualLine;
            
            nLevelNumber = getLevelNumber(szActLine);
            
            if(nLevelNumber == 1) // new level 1 segment
              break;

            // level 88 descriptions are not inserted
            if(nLevelNumber != 88)
              szResult += szActLine + "\n";
          }

          // Stops after the matched record; if no level-1 name matches, szResult stays empty and
          // no entries are built.
          break;
        }
      }
    }

    // The second pass reads only the extracted statements.
    szSource = szResult;
    
    g_bLevel1Found = false;
    
    // finally loop through the correct segment
    while (szSource.length() > 0)
    {
      LinesStruct LS = getActualLineUntilPoint(szSource, true);

      String szActLine = LS.m_szActualLine;
      szSource         = LS.m_szRestWithoutActualLine;

      // Skips empty and one-character lines; analyzeStructure itself ignores lines without a level
      // number or a closing period.
      if(szActLine.length() > 1)
        analyzeStructure(importPcFile, szActLine);
    }

    // Normalizes the list in place before it is turned into fields: REDEFINES clauses that name no
    // earlier entry are cleared, and then the three calls after it rename FILLER entries,
    // duplicate names, and FILLER groups that redefine or repeat.
    checkRedefines();
    fixDuplicateFieldNames();
    fixDuplicateRedefGroupNames();
    fixDuplicateOccursGroupNames();
    
    // Smallest level of any entry met with a REDEFINES clause in the loop below, or 9999 if there
    // is none. Later, a redefining entry sets convert conditions only when its redefine level is
    // not above this value.
    int nMinRedefineLevelUsed = 9999;
    {
      // if there are REDEFINE structures, check the actual REDEFINE LEVEL
      // and eliminate the larger (those with larger values).
      int nMaxRedefineLevel = 9999;
      // Optional highest level allowed for REDEFINES entries; a non-numeric value makes parseInt
      // throw. Without the property, 9999 lets every level pass.
      String szMaxRedefineLevel = importPcFile.m_ImportProps.getProperty("Agent_File_Cobol_RedefineLevel");
      if(szMaxRedefineLevel != null && szMaxRedefineLevel.length() != 0)
        nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel);
    
      int nIndex = 0;
      int nEntries = g_StructureEntries.size();
      for(nIndex = 0; nIndex < nEntries; nIndex++)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);
        // A redefining entry deeper than the limit is dropped, and for a group its members (the
        // following entries with a higher level) are dropped too. With limit 5, '10 B REDEFINES A'
        // followed by '15 X' and '15 Y' removes B, X and Y.
        if(entry.m_szRedefines.length() > 0 && entry.m_nLevel > nMaxRedefineLevel)
        {
          if(entry.m_nType == 2)
          {
            // nIndex steps back so the loop reaches the entry that moved into the freed position.
            g_StructureEntries.remove(entry);
            nEntries--;
            nIndex--;
          }
          else if(entry.m_nType == 1)
          {
            int nLevel = entry.m_nLevel;
            int nSubIndex = nIndex + 1;
            StructureEntry subEntry = null;
            if(nSubIndex < g_StructureEntries.size())
              subEntry = g_StructureEntries.get(nSubIndex);
              
            // nSubIndex stays fixed because each removal shifts the next member into that
            // position.
            while(subEntry != null && subEntry.m_nLevel > nLevel)
            {
              g_StructureEntries.remove(subEntry);
              nEntries--;
              if(nSubIndex < g_StructureEntries.size())
                subEntry = g_StructureEntries.get(nSubIndex);
              else
                subEntry = null;
            }
            
            g_StructureEntries.remove(entry);
            nEntries--;
            nIndex--;
          }
        }
        
        if(entry.m_szRedefines.length() > 0)
        {
          // Checked for removed entries too, since entry still refers to the object taken before
          // removal.
          nMinRedefineLevelUsed = Math.min(nMinRedefineLevelUsed, entry.m_nLevel);
        }
        
      }
    }
    
    {
      // set the level with a redefine for all levels with a redefine and all their
      // subordinated levels.
      int nIndex = 0;
      int nEntries = g_StructureEntries.size();
      for(nIndex = 0; nIndex < nEntries; nIndex++)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);
        // A field that redefines or is redefined gets its own level as redefine level, keeping the
        // smaller value if one is already set.
        if(entry.m_nType == 2)
        {
          if( (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) ||
              FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
          {
            if(entry.m_nRedefLevel == 0)
              entry.m_nRedefLevel = entry.m_nLevel;
            else if(entry.m_nLevel < entry.m_nRedefLevel)
              entry.m_nRedefLevel = entry.m_nLevel;
          }
        }
        else if(entry.m_nType == 1)
        {
          // For a group that is redefined or redefines, the first field after it receives the
          // group's level. The condition reads the group's own m_nRedefLevel while the value is
          // written into that field: '05 G REDEFINES H' followed by '10 X PIC 9' gives X a
          // redefine level of 5 when G's own value is 0.
          if( GroupIsRedefined(entry.m_szName, g_StructureEntries, null) ||
              GroupRedefines(entry.m_szName, g_StructureEntries))
          {
            int nRun = nIndex + 1;
            if(nRun < nEntries)
            {
              StructureEntry run = g_StructureEntries.get(nRun);
              // Steps over nested group entries; if the walk ends on the last entry and that entry
              // is a group, nothing is set.
              while(run.m_nType == 1 && nRun < (nEntries - 1))
              {
                nRun++;
                run = g_StructureEntries.get(nRun);
              }
              if(run.m_nType == 2)
              {
                if(entry.m_nRedefLevel == 0)
                  run.m_nRedefLevel = entry.m_nLevel;
                else if(entry.m_nLevel < entry.m_nRedefLevel)
                  run.m_nRedefLevel = entry.m_nLevel;
              }
            }
          }
        }
      }
    }
    
    // With 'F', the default, redefines are recorded on input fields only; 'E' and 'C' move
    // redefining and redefined fields into subtables with convert conditions; an empty value
    // records redefines on input fields unless host objects are created.
    String szResolveRedefType = importPcFile.m_ImportProps.getProperty("ResolveRedef_Type", "F");
    String szCreateSubtables  = importPcFile.m_ImportProps.getProperty("Agent_File_Cobol_Create_Subtables", 
                                                                       "Y");
    String szCreateIndexField  = importPcFile.m_ImportProps.getProperty("Agent_File_Cobol_Create_IndexField", 
                                                                        "N");

    // Read without a default and dereferenced below, so ObjectsToCreate must be present in the
    // properties.
    String szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
    String szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
    String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");
    
    // Both target checks are made for the current UTC time.
    boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
    boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, "",szOutputTargetName, TimeStamp.getNowUTC());
    boolean bPostgresArrayTypes = importPcFile.m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", 
                                                                         "N").equalsIgnoreCase("Y");    

    // Host output keeps input types and copies occurs and redefine names onto the output fields.
    boolean bIsHostOutput = false;
    
    if(szObjectsToCreate.equals("O") || bIsRDBSTarget == false)
      bIsHostOutput = true;

    // without subtables the occurs structures are flattened
    if(szCreateSubtables.equals("Y") == false)
    {
      // Without subtables, every entry with more than one occurrence is flattened; the bound is
      // read again because flattenOccurs can change the list.
      int nEntries = g_StructureEntries.size();
      for(int nIndex = 0; nIndex < nEntries; nIndex++)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);
        
        if(entry.m_nMaxOccurs > 1)
        {
          StructureEntry.flattenOccurs(g_StructureEntries, nIndex);
          
          nEntries = g_StructureEntries.size(); // new copied structures
        }
      }
    }
    
    // Decides whether FILLER fields also get output fields and linkages.
    boolean bOutputFillerNeeded = Import.isOutputFillerNeeded(importPcFile.m_ImportProps);
    
    // Counter for convert-condition parameters; it starts at 1 for each call and is incremented at
    // each use.
    int nGroupRedefRecType = 1; // redefine record types start with 1
    
    int nEntries = g_StructureEntries.size();
    // Maps a redefined field name to the sequence number that the next field redefining it will
    // get.
    Properties propsRedefineSequence = new Properties();
    
    String szStandardCcsidInputSbcs = importPcFile.m_ImportProps.getProperty("StandardCcsid_Input_SBCS", 
                                                                             "0");
    // Standard SBCS input CCSID; the value 1252 changes one input field type below.
    int    nStandardCcsidInputSbcs = AgentCommunication.parseInt(szStandardCcsidInputSbcs);
    
    // Single pass in source order. A group comes before its members, so the flags it sets on them
    // (REDEFINES target, subtables, linkage rules) are in place when those members are later
    // processed as fields.
    for(int nIndex = 0; nIndex < nEntries; nIndex++)
    {
      StructureEntry entry = g_StructureEntries.get(nIndex);

      // Type 2 marks a field entry built by analyzeStructure.
      if(entry.m_nType == 2 && entry.m_Field != null)
      {
          RepoInputField  InputField  = entry.m_Field;

          RepoOutputField OutputField = new RepoOutputField();
          RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

          OutputField.m_szOutputFieldName = InputField.m_szFieldName;
          OutputField.m_szDescription     = InputField.m_szDescription;
          // Type 2452, chosen for display character fields, is marked as not unsigned. Other
          // fields take the sign flag that analyzeStructure parked in m_szDefaultValue ('N'
          // signed, 'Y' unsigned), which is then cleared so it does not act as a default value.
          OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType == 2452 ? "N" : 
                                                                               InputField.m_szDefaultValue);  // defaultvalue = sign
          OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
          InputField.m_szDefaultValue     = "";
          OutputField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");

          OutputField.m_szDescription     = InputField.m_szDescription;
          OutputField.m_nFieldLen         = InputField.m_nFieldLen;
          
          // Host output and 'O' objects keep the input type; otherwise Import maps it to an output
          // type.
          if(szObjectsToCreate.equals("O") || bIsHostOutput == true)
            OutputField.m_nFieldType        = InputField.m_nFieldType;
          else
            OutputField.m_nFieldType        = Import.getOutputTypeFromInputType(InputField.m_nFieldType);
          OutputField.m_nFieldScale       = InputField.m_nFieldScale;
          
          // Runs after the output type was taken, so for CCSID 1252 only the input field's type
          // changes from 2000 to 2002.
          if(InputField.m_nFieldType == 2000 && 
             nStandardCcsidInputSbcs == 1252)
             InputField.m_nFieldType  = 2002;

          Linkage.m_szInputFieldName  = InputField.m_szFieldName;
          Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
          
          // Every field entry goes into the input structure; FILLER fields get an output field and
          // a linkage only when filler output is wanted.
          Table.m_ObjectStructure.m_InputFields.add(InputField);
          
          if(entry.m_bIsFiller == false || bOutputFillerNeeded == true)
          {
          Table.m_ObjectStructure.m_OutputFields.add(OutputField);
          Table.m_ObjectStructure.m_Linkages.add(Linkage);
          }

          // Kept on the entry so that a later field redefining this one can put a convert
          // condition on its linkage.
          entry.m_Linkage = Linkage;
          
          // A field with its own OCCURS becomes an input field table named after the field, which
          // records the DEPENDING ON counter as the actual-occurs field.
          if(entry.m_nMaxOccurs > 1)
          {
            RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
            
            InputFieldTable.m_szTableName   = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName);
            InputFieldTable.m_nMaxOccurs    = entry.m_nMaxOccurs;
            InputFieldTable.m_szActOccursField = entry.m_szDependingOn;
            
            // The index field is the corrected table name plus '_TAB_IND', e.g. AMOUNTS_TAB_IND
            // for table AMOUNTS; host output gets none.
            if(szCreateIndexField.equals("Y") && bIsHostOutput == false) // no index field for host output
            {
              InputFieldTable.m_szTabIndexField  = 
                Import.correctOutputFieldname(importPcFile.m_ImportProps, InputFieldTable.m_szTableName) + "_TAB_IND";
            }
            
            // Ties the input field to its table; the move into a subtable further down is based on
            // this name.
            InputField.m_szWithInTable      = InputFieldTable.m_szTableName;
            
            // The table list is created on first use.
            if(Table.m_InputFieldTables == null)
              Table.m_InputFieldTables = new  ArrayList<RepoInputFieldTable>(); 
              
            Table.m_InputFieldTables.add(InputFieldTable); 

            // Walks back to the nearest entry with a lower level; if that entry repeats, this
            // table is recorded as nested in it.
            int nTemp = nIndex - 1;
            while(nTemp > 0)
            {
              StructureEntry temp = g_StructureEntries.get(nTemp);
              if(temp.m_nLevel < entry.m_nLevel)
              {
                if(temp.m_nMaxOccurs > 1)
                  InputFieldTable.m_szSubTableOf = temp.m_szName;
                  
                break;
              }
              
              nTemp--;
            }
            
            // Relational targets get a separate subtable for the repeating field; JSON/Avro
            // targets and Postgres arrays leave the field in the main structure.
            if(bIsBDJSTarget == false && bPostgresArrayTypes == false)
            {
              RepoOutputTable subTable = new RepoOutputTable();
              subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szWithInTable);
              
              ImportSubTableStructure subStructure = new ImportSubTableStructure();
              subStructure.m_OutputTable = subTable;
              
              // add parent information if needed
              ImportSubTableStructure subStructureParent = null;
              // The last subtable in the entry's list is the innermost one an enclosing group
              // assigned, and it becomes the parent.
              if(entry.m_InSubTableStructures.size() > 0)
              {
                subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
                if(subStructureParent  != null)
                  subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
              }
              
              RepoReplicationLinkage linkage = new RepoReplicationLinkage();
              linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
              linkage.m_szInputFieldName = InputField.m_szFieldName;

              subStructure.m_Linkages.add(linkage);
              subStructure.m_bForOccurs = true;

              entry.m_InSubTableStructures.add(subStructure);
              
              // if index fields are wanted, try to add them to the sub table structure
              if(szCreateIndexField.equals("Y"))
              {
                 // first we have to look at all parent tables and add this index fields 
                 int nSubStructures = entry.m_InSubTableStructures.size();
                 // The index-field step runs only when index fields are wanted. Each enclosing
                 // occurs subtable gives one index field, then the table's own follows, and each
                 // is added to the unique key. The last list element is the subtable just added,
                 // so this loop stops before it. For field X OCCURS 3 inside group G OCCURS 5 the
                 // key becomes G_TAB_IND,X_TAB_IND if the corrected names stay as they are.
                 for(int i = 0; i < nSubStructures - 1; i++)
                 {
                   ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
                   if(tempSubStruct.m_bForOccurs == true)
                   {
                     RepoOutputField IndexField = new RepoOutputField();
                     IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
                     IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                     IndexField.m_nFieldType        = 500;
                     IndexField.m_nFieldLen         = 2;
                     
                     subStructure.m_OutputFields.add(IndexField);
                     
                     linkage = new RepoReplicationLinkage();
                     linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                     String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
                     // The input side is written as *TABIND=<corrected table>_TAB_IND*<table>.
                     linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                                szOutputTable, 
                                                                tempSubStruct.m_OutputTable.m_szOutputTable);

                     subStructure.m_Linkages.add(linkage);
                     
                     // also add the index fields to the PK
                     if(subTable.m_szUniqueKeyFields.length() > 0)
                       subTable.m_szUniqueKeyFields += ",";
                     subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                   } // for occurs
                 } // loop through parent tabs
                    
                 // The subtable's own index field, always last in its key.
                 RepoOutputField IndexField = new RepoOutputField();
                 IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
                 IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                 IndexField.m_nFieldType        = 500;
                 IndexField.m_nFieldLen         = 2;
                 
                 subStructure.m_OutputFields.add(IndexField);
                 
                 linkage = new RepoReplicationLinkage();
                 linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                 String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, subTable.m_szOutputTable);
                 linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                            szOutputTable, 
                                                            subTable.m_szOutputTable);
      
                 subStructure.m_Linkages.add(linkage);
                 
                 // also add the index fields to the PK
                 if(subTable.m_szUniqueKeyFields.length() > 0)
                   subTable.m_szUniqueKeyFields += ",";
                 subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
               }
      	          
              if(bIsBDJSTarget == false)
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
            }
          }

          boolean bFieldRedefines = entry.m_szRedefines != null && 
                                    entry.m_szRedefines.length() != 0;
          boolean bFieldIsRedefined = FieldIsRedefined(entry.m_szName, 
                                                       g_StructureEntries, 
                                                       null);
                                                       
          // True when 'E' or 'C' put this field into a redefine subtable; such a field is kept out
          // of the occurs-subtable move below.
          boolean bFieldInOwnRedefineSubtable = (bFieldRedefines || bFieldIsRedefined) &&
                                                ( szResolveRedefType.equals("E") ||
                                                  szResolveRedefType.equals("C"));
          
          // For Postgres arrays or JSON/Avro targets with 'E' or 'C', a field that itself
          // redefines, is not redefined and did not inherit the clause from a group gets a
          // subtable named after its output field.
          if(bFieldRedefines == true && bFieldIsRedefined == false && 
             (bPostgresArrayTypes == true || bIsBDJSTarget == true) &&
             entry.m_bRedefSetByGroup == false &&
             ( szResolveRedefType.equals("E") ||
               szResolveRedefType.equals("C")) )
          {
              RepoOutputTable subTable = new RepoOutputTable();
              subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, OutputField.m_szOutputFieldName);
              
              ImportSubTableStructure subStructure = new ImportSubTableStructure();
              subStructure.m_OutputTable = subTable;
              
              // add parent information if needed
              ImportSubTableStructure subStructureParent = null;
              if(entry.m_InSubTableStructures.size() > 0)
              {
                subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
                if(subStructureParent  != null)
                  subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
              }
              
              RepoReplicationLinkage linkage = new RepoReplicationLinkage();
              linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
              linkage.m_szInputFieldName = InputField.m_szFieldName;

              subStructure.m_Linkages.add(linkage);
              subStructure.m_bForOccurs = false;

              entry.m_InSubTableStructures.add(subStructure);
              
              Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
          }

          // Relational output moves an occurs field out of the main table into its innermost
          // subtable and sets the linkage's output table. Host and JSON/Avro output instead keep
          // the table name on the output field, and Postgres arrays encode the dimensions there.
          if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 &&
             bFieldInOwnRedefineSubtable == false && bIsHostOutput == false && bIsBDJSTarget == false && 
             bPostgresArrayTypes == false)
          {
            // the occurs field is moved from the main table to its subtable
            Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
            Table.m_ObjectStructure.m_Linkages.remove(Linkage);
          
            ImportSubTableStructure subStructure = null;
            if(entry.m_InSubTableStructures.size() > 0)
              subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);

            if(subStructure != null)
            {
            // add only if not filler or filler is wanted
            if(entry.m_bIsFiller == false || bOutputFillerNeeded == true)
            {
              // The linkage names its subtable so the field is written there.
              Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
              
              subStructure.m_OutputFields.add(OutputField);
              subStructure.m_Linkages.add(Linkage);
            }
          }
          }
          else if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 &&
                  (bIsHostOutput == true || bIsBDJSTarget == true))
          {
            // keep the occurs info for host or JSON output
            OutputField.m_szWithInTable = InputField.m_szWithInTable;
          }
          else if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 &&
                  bPostgresArrayTypes == true)
          {
            // Postgres array: store the dimensions in the output field
            OutputField.m_szWithInTable = "PG:DIMS1:" + Integer.toString(entry.m_nMaxOccurs) + 
                                          OutputField.m_szOutputFieldName;

              // The first Postgres value written above is a fallback; it is replaced once the
              // field's table is found in the table list.
              if(Table.m_InputFieldTables != null && 
                 Table.m_InputFieldTables.size() > 0)
              {
                // Starting from the field's table, each step looks only at the table directly
                // before it and follows it if it is the recorded parent; dimensions are listed
                // innermost first. Field X in table X with 4 occurrences, preceded by its parent G
                // with 3, gives PG:DIMS2:4:3:X.
                for(int nFieldTable = 0; nFieldTable < Table.m_InputFieldTables.size(); nFieldTable++)
                {
                  RepoInputFieldTable InputFieldTable = Table.m_InputFieldTables.get(nFieldTable);
                  
                  if(InputFieldTable.m_szTableName.equals(InputField.m_szWithInTable))
                  {
                    int nDims = 1;
                    int[] nMaxOccursPerDim = new int[5];
                    
                    String szSubTableOf = InputFieldTable.m_szSubTableOf; 
                    nMaxOccursPerDim[0] = InputFieldTable.m_nMaxOccurs;

                    // loop through parent tables...
                    boolean bContinue = true;
                    while(nFieldTable > 0 && bContinue == true)
                    {
                      bContinue = false;
                      
                      RepoInputFieldTable run = Table.m_InputFieldTables.get(nFieldTable - 1);
                      if(run.m_szTableName.equals(szSubTableOf))
                      {
                        bContinue = true;
                        
                        nMaxOccursPerDim[nDims] = run.m_nMaxOccurs;
                        nDims = nDims + 1;
                        nFieldTable  = nFieldTable - 1;
                        szSubTableOf = run.m_szSubTableOf; 
                      }

                      // Stops at five dimensions, the size of nMaxOccursPerDim.
                      if(nDims == 5) // at most 5 dimensions
                        break;
                    }

                    // Format: PG:DIMS<n>: then each maximum followed by ':', then the output field
                    // name.
                    String szPgWithinTable = String.format("PG:DIMS%d:", nDims);
                    for(int nDim = 0; nDim < nDims; nDim++)
                    {
                      szPgWithinTable += String.format("%d:", nMaxOccursPerDim[nDim]);
                    }
                    
                    szPgWithinTable += OutputField.m_szOutputFieldName;
                    OutputField.m_szWithInTable = szPgWithinTable;
                    break;
                  }
                }
              }          
 
          }

          // REDEFINES handling for the field; for members of a redefining group this holds the
          // target inherited from the group.
          if(entry.m_szRedefines != null && entry.m_szRedefines.length() != 0)
          {
            // If the redefined entry is a group, the input field name of the first field after it
            // is used, so the redefine refers to a field.
            int nRun = 0;
            while(nRun < nIndex)
            {
              StructureEntry runEntry = g_StructureEntries.get(nRun);
              
              if(runEntry.m_szName.equals(entry.m_szRedefines))
              {
                if(runEntry.m_nType == 1)
                {
                  while(nRun + 1 < nEntries)
                  {
                    StructureEntry nextEntry = g_StructureEntries.get(nRun + 1);
                    if(nextEntry.m_nType == 2)
                    {
                      entry.m_szRedefines = nextEntry.m_Field.m_szFieldName;
                      break;
                    }
                    nRun++;
                  }
                }
                break;
              }
            
              nRun++;
            }
            
            // Sequence numbers count the fields redefining the same name. Only fields that
            // inherited the clause from a group may go above 1, and a field flagged as last in its
            // group resets the count to 1. A group redefining field A sets A's count to 1, so its
            // three fields get 1, 2 and 3, and a second such group starts again at 1.
            String szRedefineSequence = propsRedefineSequence.getProperty(entry.m_szRedefines);

            int nRedefineSequence = 1;
            if(szRedefineSequence != null && szRedefineSequence.length() != 0)
              nRedefineSequence = Integer.parseInt(szRedefineSequence);
            
            if(nRedefineSequence > 1 && entry.m_bRedefSetByGroup == false)
              nRedefineSequence = 1; // only group redefines support multiple definitions!
              
            propsRedefineSequence.setProperty(entry.m_szRedefines, Integer.toString(nRedefineSequence + 1));
            if(entry.m_bLastFieldInGroup == true)
              propsRedefineSequence.setProperty(entry.m_szRedefines, "1");

            // 'F' keeps the redefine on the input field only; untyped fields (type 0) get no
            // sequence number.
            if(szResolveRedefType.equals("F")) 
            {
              InputField.m_szRedefineOfField = entry.m_szRedefines;

              if(InputField.m_nFieldType != 0)
                InputField.m_nRedefineSequence = nRedefineSequence;
            }
            else if(szResolveRedefType.equals("E") ||
                    szResolveRedefType.equals("C"))
            { // use separate subtables for this field
              // 'E' and 'C' record the redefine like 'F' and then place the field in a subtable of
              // its own or of its group.
              InputField.m_szRedefineOfField = entry.m_szRedefines;

              if(InputField.m_nFieldType != 0)
                InputField.m_nRedefineSequence = nRedefineSequence;

              // Both stay null when a new subtable has to be created.
              ImportSubTableStructure subStructure = null;
              RepoOutputTable subTable = null;
            
              // A non-repeating field that got REDEFINES on its own leaves the last subtable it
              // was placed in, while one that inherited it from a group stays in the group's
              // subtable.
              if(entry.m_nMaxOccurs <= 1)
              {
                if(entry.m_InSubTableStructures.size() > 0)
                {
                  subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
                  subTable = subStructure.m_OutputTable;
                  if(entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs == true
                   && entry.m_bRedefSetByGroup == false)
                  {
                    subStructure.m_OutputFields.remove(OutputField); // occurs when the field gets 'redefines in a group' and after this 'redefines'
                    subStructure.m_Linkages.remove(Linkage);
                    subStructure = null;
                    subTable = null;
                  }
                  else if(entry.m_szRedefines.isEmpty() == false && 
                          entry.m_bRedefSetByGroup == false)
                  {
                    subStructure.m_OutputFields.remove(OutputField); // occurs when the field gets 'redefines in a group' and after this 'redefines'
                    subStructure.m_Linkages.remove(Linkage);
                    subStructure = null;
                    subTable     = null;
                  }
                }
                // Without a kept subtable, a new one named after the field is created.
                if(subStructure == null && subTable == null)
                {
                  subTable = new RepoOutputTable();
                  subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName);
                  subStructure = new ImportSubTableStructure();
                  subStructure.m_OutputTable = subTable;
                  Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
                  
                  // we have to add it to the structure entry to correctly add key and relationship fields.
                  entry.m_InSubTableStructures.add(subStructure);           

                  // if index fields are wanted, try to add them to the sub table structure
                  if(szCreateIndexField.equals("Y"))
                  {
                     // first we have to look at all parent tables and add this index fields 
                     int nSubStructures = entry.m_InSubTableStructures.size();
                     // Parent occurs subtables contribute index fields here, but unlike the occurs
                     // case no own index field is added.
                     for(int i = 0; i < nSubStructures - 1; i++)
                     {
                       ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
                       if(tempSubStruct.m_bForOccurs == true)
                       {
                         RepoOutputField IndexField = new RepoOutputField();
                         IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
                         IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                         IndexField.m_nFieldType        = 500;
                         IndexField.m_nFieldLen         = 2;
               	       
                         subStructure.m_OutputFields.add(IndexField);
               	       
                         RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                         linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                         String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
                         linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                                    szOutputTable, 
                                                                    tempSubStruct.m_OutputTable.m_szOutputTable);
                         
                         subStructure.m_Linkages.add(linkage);
                         
                         // also add the index fields to the PK
                         if(subTable.m_szUniqueKeyFields.length() > 0)
                           subTable.m_szUniqueKeyFields += ",";
                         subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                       } // for occurs
                     } // loop through parent tabs
                  }
                }
              }
              else
              {
                // A repeating field stays in its innermost subtable, if any.
                if(entry.m_InSubTableStructures.size() > 0)
                {
                  subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
                  subTable = subStructure.m_OutputTable;
                }
              }
            
              // The field leaves the main table unless the output is for the host.
              if(bIsHostOutput == false)
              {
              Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
              Table.m_ObjectStructure.m_Linkages.remove(Linkage);
              }

              // Only entries flagged with m_bModifyLinkage set convert conditions, which the group
              // branches give to the first field of a group, and only when their redefine level is
              // not deeper than the smallest REDEFINES level seen.
              if(entry.m_bModifyLinkage == true && entry.m_nRedefLevel <= nMinRedefineLevelUsed)
              {
                // set the convert condition also on the redefined element
                int nRun1 = nIndex - 1;
                // Searches back for the redefined entry; if it is a group, the walk moves forward
                // to a following field whose linkage is used.
                while(nRun1 >= 0)
                {
                  StructureEntry tempEntry = g_StructureEntries.get(nRun1);
                  if(tempEntry.m_szName.equals(entry.m_szRedefines))
                  {
                    if(tempEntry.m_nType == 1)
                    {
                      while(nRun1 < nIndex - 2)
                      {
                        if(tempEntry.m_nType == 2)
                          break;
                          
                        nRun1++;
                        tempEntry = g_StructureEntries.get(nRun1);
                      }
                    }

                    RepoReplicationLinkage linkage = tempEntry.m_Linkage;
                    // 'E' marks the redefined linkage with type 99 and scope T. Its parameter is
                    // numbered only once, so when A is redefined by B and then by C, A gets 1, B
                    // gets 2 and C gets 3.
                    if(szResolveRedefType.equals("E"))
                    {
                      linkage.m_szConvertCondScope  = "T";
                      linkage.m_nConvertCondType    = 99;
                      if(linkage.m_szConvertCondParm2.length() == 0)
                        linkage.m_szConvertCondParm2  = Integer.toString(nGroupRedefRecType++);
                    }
                    else if(szResolveRedefType.equals("C"))
                    {
                      // With "C", the redefined linkage gets type 1 and the next counter value
                      // (only if it has none yet), and the redefining linkage gets type 1 and the
                      // next counter value.
                      linkage.m_szConvertCondScope  = "T";
                      linkage.m_nConvertCondType    = 1;
                      if(linkage.m_szConvertCondParm2.length() == 0)
                        linkage.m_szConvertCondParm2  = Integer.toString(nGroupRedefRecType++);
                    }
                    break;
                  }
                  nRun1--;
                }

                // even if the redefined element is in the same subtable, we must modify the linkage here
                Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;

                // The redefining field's linkage always takes the next counter value.
                if(szResolveRedefType.equals("E"))
                {
                  Linkage.m_szConvertCondScope  = "T";
                  Linkage.m_nConvertCondType    = 99;
                  Linkage.m_szConvertCondParm2  = Integer.toString(nGroupRedefRecType++);
                }
                else if(szResolveRedefType.equals("C"))
                {
                  Linkage.m_szConvertCondScope  = "T";
                  Linkage.m_nConvertCondType    = 1;
                  Linkage.m_szConvertCondParm2  = "=";
                  Linkage.m_szConvertCondParm2  = Integer.toString(nGroupRedefRecType++);
                }
              }
              
              // FILLER fields are left out here regardless of the filler option. An existing
              // linkage with the same input and output names is replaced by this one.
              if(entry.m_bIsFiller == false && bIsHostOutput == false)
              {
                if(subStructure.m_OutputFields.contains(OutputField) == false)
                  subStructure.m_OutputFields.add(OutputField);
                if(subStructure.m_Linkages.contains(Linkage) == false)
                {
                  // replace an equal linkage
                  for(RepoReplicationLinkage link: subStructure.m_Linkages)
                  {
                    // Equality here means the same input and the same output name.
                    if(link.m_szInputFieldName.equals(Linkage.m_szInputFieldName) && 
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
            else if(szResolveRedefType.length() == 0 &&
                    szObjectsToCreate.indexOf('O') == -1)
            {
              // With no resolution type and no host objects, the redefine is recorded on the input
              // field as with 'F'.
              InputField.m_szRedefineOfField = entry.m_szRedefines;

              if(InputField.m_nFieldType != 0)
                InputField.m_nRedefineSequence = nRedefineSequence;
            }

            // Host output copies the redefine name, corrected for output, and the sequence onto
            // the output field.
            if(bIsHostOutput == true)
            {
              OutputField.m_szRedefineOfField = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szRedefineOfField);
              OutputField.m_nRedefineSequence = InputField.m_nRedefineSequence;
            }
          }          
          else // no redefines
          {
            // A field that others redefine records the first redefiner's name in m_szRedefinedBy.
            // With 'E' or 'C' it gets its own subtable and both flags that group members receive,
            // so the redefined-by step below keeps it in that subtable.
            if(FieldIsRedefined(entry.m_szName, g_StructureEntries, entry))
            {
              if( szResolveRedefType.equals("E") ||
                  szResolveRedefType.equals("C"))
              {
                RepoOutputTable subTable = new RepoOutputTable();
                subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);
               
                ImportSubTableStructure subStructure = new ImportSubTableStructure();
                subStructure.m_OutputTable = subTable;
               
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
              
                // we have to add it to the structure entry to correctly add key and relationship fields.
                entry.m_InSubTableStructures.add(subStructure);           
                
                // The same flags the first field of a redefining group receives.
                entry.m_bRedefSetByGroup = true;
                entry.m_bModifyLinkage   = true;

                // if index fields are wanted, try to add them to the sub table structure
                if(szCreateIndexField.equals("Y"))
                {
                   // first we have to look at all parent tables and add this index fields 
                   int nSubStructures = entry.m_InSubTableStructures.size();
                   // Only enclosing occurs subtables contribute index fields; the new subtable is
                   // last and skipped.
                   for(int i = 0; i < nSubStructures - 1; i++)
                   {
                     ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
                     if(tempSubStruct.m_bForOccurs == true)
                     {
                       RepoOutputField IndexField = new RepoOutputField();
                       IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
                       IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                       IndexField.m_nFieldType        = 500;
                       IndexField.m_nFieldLen         = 2;
                         
                       subStructure.m_OutputFields.add(IndexField);
                         
                       RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                       linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                       String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
                       linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                                  szOutputTable,
                                                                  tempSubStruct.m_OutputTable.m_szOutputTable);
                       
                       subStructure.m_Linkages.add(linkage);
                         
                       // also add the index fields to the PK
                       if(subTable.m_szUniqueKeyFields.length() > 0)
                         subTable.m_szUniqueKeyFields += ",";
                       subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                     } // for occurs
                   } // loop through parent tabs
                }
              }
            }
          }

          // For 'E' or 'C' and non-host output, a field redefined by another moves from the main
          // table into its last subtable, or into a new one named after it. Keys still reach a new
          // one through the loop over all output subtables at the end.
          if(entry.m_szRedefinedBy != null && entry.m_szRedefinedBy.length() != 0 &&
             bIsHostOutput == false && 
             (szResolveRedefType.equals("E") ||
              szResolveRedefType.equals("C"))
            )
          {
            ImportSubTableStructure subStructure = null;
            RepoOutputTable subTable = null;
          
            if(entry.m_InSubTableStructures.size() > 0)
            {
              subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
              subTable = subStructure.m_OutputTable;
              
              // A subtable taken from an occurs group is not used by a non-repeating field that
              // did not get its redefine state from a group.
              if(entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs == true 
                 && entry.m_bRedefSetByGroup == false)
              {
                subStructure.m_OutputFields.remove(OutputField);
                subStructure.m_Linkages.remove(Linkage);
                subStructure = null;
                subTable     = null;
              }
            }
            if(subStructure == null && subTable == null)
            {
              subTable = new RepoOutputTable();
              subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName);
            
              subStructure = new ImportSubTableStructure();
              subStructure.m_OutputTable = subTable;
            
              Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
            }

            Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
            Table.m_ObjectStructure.m_Linkages.remove(Linkage);
            
            // The field and its linkage are added only once, and FILLER only when filler output is
            // wanted.
            if(entry.m_bIsFiller == false || bOutputFillerNeeded == true)
            {
              if(subStructure.m_OutputFields.contains(OutputField) == false)
                subStructure.m_OutputFields.add(OutputField);
              if(subStructure.m_Linkages.contains(Linkage) == false)
              subStructure.m_Linkages.add(Linkage);
            }
          }
            
          // Key candidates are fields outside any redefining or redefined group that neither
          // redefine nor are redefined; for '05 ID PIC 9(5).' with no REDEFINES nearby, ID is
          // appended.
          boolean bIsCandidate = true;
          // Every earlier group of lower level is checked, as listed by FieldIsWithinGroup.
          String[] szGroups = FieldIsWithinGroup(entry, g_StructureEntries);
          if(szGroups.length != 0)
          {
            // there are groups this is within
            for(int i = 0; i < szGroups.length; i++)
            {
              if( GroupIsRedefined  (szGroups[i], g_StructureEntries, null) ||
                  GroupRedefines    (szGroups[i], g_StructureEntries))
              {
                bIsCandidate = false;
                break;
              }
            }
            if(bIsCandidate)
            {
              if(entry.m_szRedefines != null && 
                 entry.m_szRedefines.length() != 0)
                 bIsCandidate = false;
              else if(FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
                bIsCandidate = false;
            }
          }
          else
          {
            if(entry.m_szRedefines != null && 
               entry.m_szRedefines.length() != 0)
              bIsCandidate = false;
            else if(FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
              bIsCandidate = false;
          }
          // The comma-separated list gets no leading comma, so ID then NR gives ID,NR.
          if(bIsCandidate)
          {
            if(Table.m_szKeyCandidates.length() > 0)
              Table.m_szKeyCandidates += ",";
            Table.m_szKeyCandidates += entry.m_Field.m_szFieldName;
          }
      }
      
      else
      {
        // A repeating group becomes an input field table named after the corrected group name; it
        // is nested in the nearest lower-level repeating entry, if there is one.
        if(entry.m_nType == 1 && entry.m_nMaxOccurs > 1)
        {
            // occurs group
            RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
            
            InputFieldTable.m_szTableName   = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);
            InputFieldTable.m_nMaxOccurs    = entry.m_nMaxOccurs;
            InputFieldTable.m_szActOccursField = entry.m_szDependingOn;
            
            // The table name already went through correctOutputFieldname, so it is used as is
            // here.
            if(szCreateIndexField.equals("Y") && bIsHostOutput == false)
              InputFieldTable.m_szTabIndexField  = InputFieldTable.m_szTableName + "_TAB_IND";
            
            // Same backward walk as for a repeating field.
            int nTemp = nIndex - 1;
            while(nTemp > 0)
            {
              StructureEntry temp = g_StructureEntries.get(nTemp);
              if(temp.m_nLevel < entry.m_nLevel)
              {
                if(temp.m_nMaxOccurs > 1)
                  InputFieldTable.m_szSubTableOf = temp.m_szName;
                  
                break;
              }
              
              nTemp--;
            }
              
            if(Table.m_InputFieldTables == null)
              Table.m_InputFieldTables = new  ArrayList<RepoInputFieldTable>(); 
              
            Table.m_InputFieldTables.add(InputFieldTable); 

            // Relational targets get a subtable for the group's members.
            if(bPostgresArrayTypes == false && bIsBDJSTarget == false)
            {
              RepoOutputTable subTable = new RepoOutputTable();
              subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputFieldTable.m_szTableName);
              
              ImportSubTableStructure subStructure = new ImportSubTableStructure();
              subStructure.m_OutputTable = subTable;

              Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

              // The index-field step runs only when index fields are wanted. All of the entry's
              // subtables are scanned, since the group's own subtable is not in its list. Its
              // occurs subtables give index fields, and the group's own index field follows.
              if(szCreateIndexField.equals("Y"))
              {
                 int nSubStructures = entry.m_InSubTableStructures.size();
                 for(int i = 0; i < nSubStructures; i++)
                 {
                   ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
                   if(tempSubStruct.m_bForOccurs == true)
                   {
                     RepoOutputField IndexField = new RepoOutputField();
                     IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
                     IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                     IndexField.m_nFieldType        = 500;
                     IndexField.m_nFieldLen         = 2;
               	       
                     subStructure.m_OutputFields.add(IndexField);
               	       
                     RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                     linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                     String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
                     linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                                szOutputTable, 
                                                                tempSubStruct.m_OutputTable.m_szOutputTable);
                     subStructure.m_Linkages.add(linkage);
                         
                     if(subTable.m_szUniqueKeyFields.length() > 0)
                       subTable.m_szUniqueKeyFields += ",";
                     subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
                   } // for occurs
                 } // loop through parent tabs
                    
                 RepoOutputField IndexField = new RepoOutputField();
                 IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
                 IndexField.m_szFieldActive     = ImportPcFile.getLanguage().GetText("Yes");
                 IndexField.m_nFieldType        = 500;
                 IndexField.m_nFieldLen         = 2;
                 
                 subStructure.m_OutputFields.add(IndexField);
                 
                 RepoReplicationLinkage linkage = new RepoReplicationLinkage();
                 linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
                 String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, subTable.m_szOutputTable);
                 linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", 
                                                            szOutputTable,
                                                            subTable.m_szOutputTable);
      
                 subStructure.m_Linkages.add(linkage);
                 
                 if(subTable.m_szUniqueKeyFields.length() > 0)
                   subTable.m_szUniqueKeyFields += ",";
                 subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
               }

              // all subordinated entries belong to the occurs subtable
              for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
              {
                // Members are all following entries with a higher level.
                StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                if(subEntry.m_nLevel <= entry.m_nLevel)
                  break;

                // Each member joins the subtable, which is marked as an occurs subtable; member
                // fields also record the table name.
                subStructure.m_bForOccurs = true;
                subEntry.m_InSubTableStructures.add(subStructure);
                
                if(subEntry.m_nType == 2 &&
                   subEntry.m_Field != null)
                   subEntry.m_Field.m_szWithInTable = InputFieldTable.m_szTableName;
              }
            }
              
            else
            {
              // Postgres array and JSON/Avro targets only tag the member fields with the table
              // name.
              for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
              {
                StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                if(subEntry.m_nLevel <= entry.m_nLevel)
                  break;

                if(subEntry.m_nType == 2 &&
                   subEntry.m_Field != null)
                   subEntry.m_Field.m_szWithInTable = InputFieldTable.m_szTableName;
              }
            }
            

            // treat redefines for subtables
            if(entry.m_nType == 1 &&
               entry.m_szRedefines != null && 
               entry.m_szRedefines.length() != 0)
            {
              // A repeating group that also redefines passes its target to its members. The
              // redefined entry is searched backwards, and a group target is replaced by the entry
              // name of the first field after it.
              String szRedefines = entry.m_szRedefines;
              int nRun = nIndex - 1;
              while(nRun >= 0)
              {
                StructureEntry runEntry = g_StructureEntries.get(nRun);
                if(runEntry.m_szName.equals(szRedefines))
                {
                  if(runEntry.m_nType == 1)
                  {
                    while(nRun + 1 < nEntries)
                    {
                      StructureEntry nextEntry = g_StructureEntries.get(nRun + 1);
                      if(nextEntry.m_nType == 2)
                      {
                        szRedefines = nextEntry.m_szName;
                        break;
                      }
                      nRun++;
                    }
                  }
                  break;
                }
                nRun--;
              }

              // Restarts the sequence so this group's fields are numbered from 1.
              propsRedefineSequence.setProperty(szRedefines, "1");
              
              if(szResolveRedefType.equals("F")) 
              {
                // 'F': every member field takes the group's target and the by-group flag, even if
                // it had a REDEFINES of its own.
                for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                {
                  StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                  if(subEntry.m_nLevel != -1 &&
                     subEntry.m_nLevel <= entry.m_nLevel)
                    break;
                              
                  if(subEntry.m_nType == 2 &&
                    subEntry.m_Field != null)
                  {
                     subEntry.m_szRedefines = szRedefines;
                     subEntry.m_bRedefSetByGroup = true; // when groups redefine in one group, there are equal redefine sequences
                  }
                } 
              }
              else if(szResolveRedefType.equals("E") ||
                      szResolveRedefType.equals("C"))
              {
                  // 'E' and 'C': members without their own REDEFINES take the group's target, and
                  // only the first member field gets m_bModifyLinkage.
                  boolean bFirstFieldInGroupFound = false;
                  for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                  {
                    StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                    if(subEntry.m_nLevel <= entry.m_nLevel)
                      break;
                              
                    if(subEntry.m_nType == 2 &&
                       subEntry.m_Field != null)
                    {
                       if(subEntry.m_szRedefines.length() == 0)
                       {
                         subEntry.m_szRedefines = szRedefines;
                         subEntry.m_bRedefSetByGroup = true;
                       }

                       if(bFirstFieldInGroupFound == true)
                         subEntry.m_bModifyLinkage = false;
                       else
                         subEntry.m_bModifyLinkage = true;
                         
                       bFirstFieldInGroupFound = true;
                    }
                  }
              }
              else if(szResolveRedefType.length() == 0)
              {
                // Empty type without host objects: members still without REDEFINES take the
                // target, and the members of nested redefining subgroups are skipped so they keep
                // that subgroup's target.
                if(szObjectsToCreate.indexOf('O') == -1)
                {
                  // redefines in group for non host output
                  for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                  {
                    StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                    if(subEntry.m_nLevel <= entry.m_nLevel)
                      break;
                    
                    if(subEntry.m_nType == 1)
                    {
                      // skip the entries of a redefining subgroup
                      if(subEntry.m_szRedefines.length() > 0 && nSubIndex + 1 < nEntries)
                      {
                        // Advances past the nested subgroup's deeper entries before the loop moves
                        // on.
                        StructureEntry subEntryRun = g_StructureEntries.get(nSubIndex + 1);
                        
                        nSubIndex++;
                        while(nSubIndex < nEntries && subEntryRun.m_nLevel > subEntry.m_nLevel)
                        {
                          subEntryRun = g_StructureEntries.get(nSubIndex + 1);
                          nSubIndex++;
                        }
                        nSubIndex--;
                      }
                    }
                  
                    if(subEntry.m_nType == 2 &&
                       subEntry.m_Field != null)
                    {
                       if(subEntry.m_szRedefines.length() == 0)
                       {
                         subEntry.m_szRedefines = szRedefines;
                         subEntry.m_bRedefSetByGroup = true;
                       }
                    }
                  }
                }
              }
            }
        }
        else
        {
            // A non-repeating group with REDEFINES passes its target to its members.
            if(entry.m_nType == 1 &&
               entry.m_szRedefines != null && 
               entry.m_szRedefines.length() != 0)
            {
              String szRedefines = entry.m_szRedefines;
              // Forward search from the start; a group target is replaced by the input field name
              // of the field that follows it.
              int nRun = 0;
              while(nRun < nIndex)
              {
                StructureEntry runEntry = g_StructureEntries.get(nRun);
                if(runEntry.m_szName.equals(szRedefines))
                {
                  if(runEntry.m_nType == 1)
                  {
                    while(nRun + 1 < nEntries)
                    {
                      StructureEntry nextEntry = g_StructureEntries.get(nRun + 1);
                      if(nextEntry.m_nType == 2)
                      {
                        szRedefines = nextEntry.m_Field.m_szFieldName;
                        break;
                      }
                      nRun++;
                    }
                  }
                  break;
                }
                nRun++;
              }

              // As above, this group's fields are numbered from 1.
              propsRedefineSequence.setProperty(szRedefines, "1");
              
              // Runs for every resolution type. Member fields without REDEFINES, or with one set
              // by a group, take this group's target, so a nested group processed later overrides
              // its outer group for its own members.
              for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
              {
                StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                if(subEntry.m_nLevel != -1 &&
                   subEntry.m_nLevel <= entry.m_nLevel)
                  break;
                              
                if(subEntry.m_nType == 2 &&
                   subEntry.m_Field != null)
                {
                   if(subEntry.m_szRedefines.length() == 0 || subEntry.m_bRedefSetByGroup == true)
                   {
                     subEntry.m_szRedefines = szRedefines;
                     subEntry.m_bRedefSetByGroup = true; // if a field is redefined by group AND redefines the 'normal' way by another group
                                                         // we must add it to the 'redefine-by-group' property
                   }
                }
              } 

              // 'E' and 'C': a subtable named after the group receives every member, and only the
              // first member field modifies linkages.
              if(szResolveRedefType.equals("E") ||
                 szResolveRedefType.equals("C"))
              {
                // groups being redefined by a group?
                RepoOutputTable subTable = new RepoOutputTable();
                subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);
              
                ImportSubTableStructure subStructure = new ImportSubTableStructure();
                subStructure.m_OutputTable = subTable;
              
                Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

                boolean bFirstFieldInGroupFound = false;

                // Every member, groups included, joins the group's subtable.
                for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                {
                  StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                  if(subEntry.m_nLevel <= entry.m_nLevel)
                    break;
                              
                  subEntry.m_InSubTableStructures.add(subStructure);
                  
                  if(subEntry.m_nType == 2 &&
                     subEntry.m_Field != null)
                  {
                     if(subEntry.m_szRedefines.length() == 0)
                     {
                       subEntry.m_szRedefines = szRedefines;
                       subEntry.m_bRedefSetByGroup = true;
                     }

                     // only the first field of the group modifies the linkage
                     if(bFirstFieldInGroupFound == true)
                       subEntry.m_bModifyLinkage = false;
                     else
                       subEntry.m_bModifyLinkage = true;
                       
                     bFirstFieldInGroupFound = true;
                  }
                }
              }
              else if(szResolveRedefType.length() == 0 &&
                      szObjectsToCreate.indexOf('O') == -1)
              {
                // redefines in group for non host output
                for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                {
                  // Members still without REDEFINES take the target; nested redefining subgroups
                  // are stepped over.
                  StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                  if(subEntry.m_nLevel <= entry.m_nLevel)
                    break;
                  
                  if(subEntry.m_nType == 1)
                  {
                    // skip the entries of a redefining subgroup
                    if(subEntry.m_szRedefines.length() > 0 && nSubIndex + 1 < nEntries)
                    {
                      // Moves past the nested subgroup's deeper entries.
                      StructureEntry subEntryRun = g_StructureEntries.get(nSubIndex + 1);
                      
                      nSubIndex++;
                      while(nSubIndex < nEntries && subEntryRun.m_nLevel > subEntry.m_nLevel)
                      {
                        nSubIndex++;
                        if(nSubIndex < nEntries)
                          subEntryRun = g_StructureEntries.get(nSubIndex);
                      }
                      nSubIndex--;
                    }
                  }
                
                  if(subEntry.m_nType == 2 &&
                     subEntry.m_Field != null)
                  {
                     if(subEntry.m_szRedefines.length() == 0)
                     {
                       subEntry.m_szRedefines = szRedefines;
                       subEntry.m_bRedefSetByGroup = true;
                     }
                  }
                }
              }
            }
            else
            {
              // A group without REDEFINES that something redefines records the first redefiner's
              // name. With 'E' or 'C', its members join a subtable named after it.
              if(GroupIsRedefined(entry.m_szName, g_StructureEntries, entry))
              {
                 if( szResolveRedefType.equals("E") ||
                     szResolveRedefType.equals("C"))
                   {
                      // groups being redefined by a group?
                      RepoOutputTable subTable = new RepoOutputTable();
                      subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);
                     
                      ImportSubTableStructure subStructure = new ImportSubTableStructure();
                      subStructure.m_OutputTable = subTable;
                     
                      Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
                        
                      boolean bFirstFieldInGroupFound = false;

                      for(int nSubIndex = nIndex + 1; nSubIndex < nEntries; nSubIndex++)
                      {
                        StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
                        if(subEntry.m_nLevel <= entry.m_nLevel)
                          break;
                                   
                        subEntry.m_InSubTableStructures.add(subStructure);
                         
                        if(subEntry.m_nType == 2 &&
                           subEntry.m_Field != null)
                        {
                          // Members inherit the name of the entry redefining the group, which
                          // sends them through the redefined-by step when they are reached as
                          // fields.
                          subEntry.m_szRedefinedBy = entry.m_szRedefinedBy;
                          subEntry.m_bRedefSetByGroup = true;
                         
                          // only the first field of the group modifies the linkage
                          if(bFirstFieldInGroupFound == true)
                            subEntry.m_bModifyLinkage = false;
                          else
                            subEntry.m_bModifyLinkage = true;
                           
                          bFirstFieldInGroupFound = true;
                        }
                      }
                   }
              }
            }
        }
      } // not a field
    } // loop through list to add/modify structures

    // copy the key fields of the main table into the subtables
    nEntries = g_StructureEntries.size();
    // The second loop sits inside the entry loop and so runs once per entry.
    // copyParentKeyFieldsToSubTable2 skips keys already in a subtable's unique key, so the
    // repeated calls add nothing new.
    for(int nIndex = 0; nIndex < nEntries; nIndex++)
    {
      StructureEntry entry = g_StructureEntries.get(nIndex);
      
      if(entry.m_InSubTableStructures != null)
      {
        for(int nIndex2 = 0; nIndex2 < entry.m_InSubTableStructures.size(); nIndex2++)
        {
          ImportSubTableStructure subStructure = entry.m_InSubTableStructures.get(nIndex2);
          
          if(subStructure != null)
          {
            RepoOutputTable subTable = subStructure.m_OutputTable;
            if(subTable != null)
            {
              // First the subtables the entry belongs to.
              copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable,
                                            subStructure);
            }
          }
        }
      }
      
      // also copy keys for all output subtables
      if(Table.m_ObjectStructure != null &&
         Table.m_ObjectStructure.m_OutputSubTables != null)
      {
        // Then every output subtable of the table, including those not registered on any entry.
        for(int nIndex3 = 0; nIndex3 < Table.m_ObjectStructure.m_OutputSubTables.size(); nIndex3++)
        {
          ImportSubTableStructure subStructure = Table.m_ObjectStructure.m_OutputSubTables.get(nIndex3);

          if(subStructure != null)
          {
            RepoOutputTable subTable = subStructure.m_OutputTable;
            if(subTable != null)
            {
              copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable,
                                             subStructure);
            }
          }
        }
      }
    }

    return nRc;
  }

  /**
   * Appends a copy of every main-table output field named in the key list to the subtable, with a
   * linkage that reads the same name and an entry at the end of the unique key. Unlike the variant
   * below, it does not skip keys already present and does not put them in front.
   */
  static void copyParentKeyFieldsToSubTable(ImportPcFile importPcFile, ImportTableStructure Table,
                                            RepoOutputTable subTable,    ImportSubTableStructure subStructure)
  {
    String szKeyForKeyless    = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
    // Wrapping in commas makes the test match whole names: ",ID,NAME," contains ",ID," but not
    // ",I,".
    String szKeyFields        = "," + Table.m_szKeyList + ",";
   
    // When the table has no key list, KeyForKeyless, checked by Import.checkKeyFields, supplies
    // the keys.
    if(Table.m_szKeyList.length() == 0 && 
       szKeyForKeyless != null && 
       szKeyForKeyless.length() > 0)
    {
      szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
      szKeyFields       = "," + szKeyForKeyless + ",";
    }

    for(RepoOutputField field: Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = "," + field.m_szOutputFieldName + ",";
      // The main table's field order decides the key order.
      if(szKeyFields.indexOf(szNeedle) != -1) // is this key/property?
      {
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;
               
        subStructure.m_OutputFields.add(KeyField);
               
        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        // The key linkage reads the input under the output field's name.
        keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
               
        subStructure.m_Linkages.add(keyLinkage);
               
        // also add the key fields to the PK
        if(subTable.m_szUniqueKeyFields.length() > 0)
          subTable.m_szUniqueKeyFields += ",";
        subTable.m_szUniqueKeyFields += KeyField.m_szOutputFieldName;
       } 
    } 
  }

  /**
   * Inserts the main table's key fields at the front of the subtable's fields, in main-table
   * order, skipping keys already in the subtable's unique key; the added names then go in front of
   * that unique key.
   */
  static void copyParentKeyFieldsToSubTable2(ImportPcFile importPcFile, ImportTableStructure Table,
                                            RepoOutputTable subTable,    ImportSubTableStructure subStructure)
  {
    String szKeyForKeyless    = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
    String szKeyFields        = "," + Table.m_szKeyList + ","; // keys of the main table
   
    if(Table.m_szKeyList.length() == 0 && 
       szKeyForKeyless != null && 
       szKeyForKeyless.length() > 0)
    {
      szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
      szKeyFields     = "," + szKeyForKeyless + ",";
    }

    int nKeyAdded = 0;
    // Wrapped in commas like the key list so membership is tested by whole names.
    String szUniqueKeyFields = "," + subTable.m_szUniqueKeyFields + ",";
    String szAddToUniqueKeyFields = "";

    for(RepoOutputField field: Table.m_ObjectStructure.m_OutputFields)
    {
      String szNeedle = "," + field.m_szOutputFieldName + ",";
      // A key already in the subtable's unique key is not copied again, which makes repeated calls
      // harmless.
      if(szKeyFields.indexOf(szNeedle) != -1 &&
         szUniqueKeyFields.indexOf(szNeedle) == -1) // key field not yet in the subtable?
      {
        RepoOutputField KeyField = field.clone();
        KeyField.m_szOutputTableName = subTable.m_szOutputTable;
               
        // nKeyAdded keeps the inserted keys in main-table order at the head of the field list.
        subStructure.m_OutputFields.add(nKeyAdded, KeyField);
        nKeyAdded++;
               
        RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
        keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
        keyLinkage.m_szInputFieldName  = KeyField.m_szOutputFieldName;
               
        subStructure.m_Linkages.add(keyLinkage);
        
        // remember additional PKs and add them later
        if(szAddToUniqueKeyFields.length() > 0)
          szAddToUniqueKeyFields += ",";
        szAddToUniqueKeyFields += KeyField.m_szOutputFieldName;
       } 
    } 

    // With unique key X_TAB_IND and new keys ID and NR, the result is ID,NR,X_TAB_IND.
    if(szAddToUniqueKeyFields.length() > 0)
    {
      // the parent keys go in front of the PK
      if(subTable.m_szUniqueKeyFields.length() > 0)
        subTable.m_szUniqueKeyFields = szAddToUniqueKeyFields + "," + subTable.m_szUniqueKeyFields;
      else
        subTable.m_szUniqueKeyFields += szAddToUniqueKeyFields;
    }
  }

  
  
  // prepare szSource by
  //  - removing comments, ; and sequence numbers
  //  - splitting lines with more than one statement
  static String prepareSourceData(ImportPcFile importPcFile, String szSource)
  {
    // Collects the cleaned lines, each ended by a newline.
    String szResult = "";
    
    while(szSource.length() > 0)
    {
      // Takes the next physical line without its newline.
      LinesStruct LS = getActualLine(szSource, true);

      szSource = LS.m_szRestWithoutActualLine;
      String szActLine = LS.m_szActualLine;
    

      // Columns 1 to 6 become blanks: '000100 01 REC.' turns into '       01 REC.'.
      if(szActLine.length() >= 6)
        szActLine = "      " + szActLine.substring(6);
        
      boolean bFoundData = false;
      boolean bNumbersOnly = true;
      boolean bInQuotes = false;
      
      String szLine = szActLine;
      
      // Looks for the first '*' or ';' outside apostrophes at index 6 or later.
      for(int nPos = 0; nPos < szActLine.length(); nPos++)
      {
        char c = szActLine.charAt(nPos);

        if(c == '\'')
          bInQuotes = !bInQuotes;
          
        if((c == '*' || c == ';') && nPos > 5) // cobol comment only
        {
          if(bInQuotes == false)
          {
            // Real text before the marker is kept up to and including the marker character. A line
            // with only blanks or digits before it is dropped entirely: '      * NOTE' becomes
            // empty, while '       05 A PIC X. * x' becomes '       05 A PIC X. *'.
            if(bFoundData == true && bNumbersOnly == false)
            {
              szLine = szActLine.substring(0, nPos + 1);
            }
            else
            {
              szLine = "";
            }
          
            break;
          }
        }
        else if(c != ' ')
        {
          bFoundData = true;
          if(c > '9' || c < '0')
            bNumbersOnly = false;
        }
      }
      
      szActLine = szLine;

      // Text beyond column 72 is cut off, with a warning in the trace.
      if(szActLine.length() > 72)
      {
        importPcFile.traceLine("WARNING!!! Line exceeds column 72\n'" + 
                               szActLine + "' is cut to\n'" + 
                               szActLine.substring(0,72) + "'");
        
        szActLine = szActLine.substring(0,72);
      }
      
      
      // Splits lines holding several statements. A split happens only while a second unquoted
      // period exists, so a line with one final period stays whole.
      boolean bMoreThanOne = true;
      int nStartPos = 0;
      while(bMoreThanOne)
      {
        bMoreThanOne = false;

        // The second search starts after the first period; if there is no first period it scans
        // from 0, and the condition below fails anyway.
        int nPosFirst  = getPosOf(szActLine, '.', nStartPos);
        
        int nPosSecond = getPosOf(szActLine, '.', nPosFirst + 1);

        if(nPosFirst != -1 && nPosSecond != -1)
        {
          bMoreThanOne = true;
          
          // Only a period followed by a blank ends a statement. A period inside a picture such as
          // 9.99 is stepped over by restarting the search after it.
          if(szActLine.charAt(nPosFirst + 1) == ' ')
          {
            String szLinks = szActLine.substring(0, nPosFirst + 1);  // including first .
            if(szLinks.length() > 0)
              szResult += szLinks + "\n";

            // now only look the rest of the actual line
            szActLine = "      " + szActLine.substring(nPosFirst + 1);
            // The remainder gets six leading blanks and is scanned from its start: '       05 A
            // PIC X. 05 B PIC 9.' yields '       05 A PIC X.' and '       05 B PIC 9.'.
            nStartPos = 0;
             
            continue;
          }
          
          // The period was not followed by a blank, so the search resumes just after it.
          nStartPos = nPosFirst + 1;
        }
      }
      
      // Empty results, such as dropped comment lines, are not emitted.
      if(szActLine.length() > 0)
        szResult += szActLine + "\n";
    }
    
    return szResult;
  }

  /**
   * Index of the first cChar at or after nStartPos outside apostrophe-quoted text, or -1; quoting
   * is tracked only from nStartPos on.
   */
  static int getPosOf(String szActLine, char cChar, int nStartPos)
  {
    int nPos = -1;
    
    int nLength = szActLine.length();
    boolean bInQuote = false;
    for (int i = nStartPos; i < nLength; i++)
    {
      char c = szActLine.charAt(i);
  
      if(c == '\'')
      {
        // Each apostrophe switches the quoted state, so a doubled apostrophe leaves it unchanged.
        bInQuote = !bInQuote;
      }
      else if(c == cChar)
      {
        if(bInQuote == false)
        {
          nPos = i;
          break;
        }
      }
    }
    
    return nPos;
  }

  /**
   * Splits off the first line when asked; if there is no newline, neither field of LS is set here.
   */
  static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
  {
    LinesStruct LS = new LinesStruct();
    
    int nIndex = szSource.indexOf("\n");
    if(nIndex != -1)
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      if(bRemoveFromSource == true)
        LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
    }
    
    return LS;
  }

  /**
   * Like getActualLine, but a level-numbered line without a closing period absorbs the following
   * lines until one ends with a period: '       05 A' followed by '           PIC X(10).' gives
   * one statement.
   */
  static LinesStruct getActualLineUntilPoint(String szSource, boolean bRemoveFromSource)
  {
    LinesStruct LS = new LinesStruct();
    
    int nIndex = szSource.indexOf("\n");
    if(nIndex != -1)
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      szSource = szSource.substring(nIndex + 1);

      boolean bLineEndsWithPoint = false;

      // Only level-numbered entries are joined; other lines are returned as they are.
      int nLevelNumber = getLevelNumber(LS.m_szActualLine);
      if(nLevelNumber != -1)
      {
        bLineEndsWithPoint = lineEndsWithPoint(LS.m_szActualLine);

        if(bLineEndsWithPoint == false)
        {
          // join the following lines up to the closing period
          nIndex = szSource.indexOf("\n");
          if(nIndex != -1)
          {
            String szTemp = szSource.substring(0, nIndex);
            szSource = szSource.substring(nIndex + 1);
            
            bLineEndsWithPoint = lineEndsWithPoint(szTemp);

            while(bLineEndsWithPoint == false)
            {
              // Pieces are joined without a separator; prepared lines of six or more characters
              // start with blanks, which keep the words apart.
              LS.m_szActualLine = LS.m_szActualLine + szTemp;

              nIndex = szSource.indexOf("\n");
              // If the text ends before a period appears, everything read so far stays joined.
              if(nIndex == -1)
                break;

              szTemp = szSource.substring(0, nIndex);
              szSource = szSource.substring(nIndex + 1);
              bLineEndsWithPoint = lineEndsWithPoint(szTemp);
            }
            
            // The line that ends with a period is appended as well.
            if(bLineEndsWithPoint == true)
              LS.m_szActualLine = LS.m_szActualLine + szTemp;
          }
        }
      }
      
      if(bRemoveFromSource == true)
        LS.m_szRestWithoutActualLine = szSource;
    }
    
    return LS;
  }

  /**
   * Parses one complete statement into a StructureEntry appended to g_StructureEntries. It becomes
   * a field (type 2) when a usage keyword or an accepted picture is present, and a group (type 1)
   * otherwise. Incomplete lines add nothing; the method always returns 0.
   */
  static int analyzeStructure(ImportPcFile importPcFile, String szActLine)
  {
    boolean bKeyWordFound = false;

    // Found only in this exact upper-case spelling.
    boolean bSignIsTrailingSeparateCharacter = 
      szActLine.indexOf("SIGN IS TRAILING SEPARATE CHARACTER") != -1;

    int nLevelNumber = getLevelNumber(szActLine);

    boolean bLineEndsWithPoint = false;
    if(nLevelNumber != -1)
      bLineEndsWithPoint = lineEndsWithPoint(szActLine);
      
    if(nLevelNumber != -1 && bLineEndsWithPoint)
    {
    
      // 48 is what getUsage returns when the line has no usage keyword.
      int nHostType = getUsage(szActLine);
      if(nHostType != 48)
        bKeyWordFound = true;

      // Cleared first because getOccursNo sets it only when DEPENDING ON is present.
      g_szDependingOn = "";
      int nOccurs = getOccursNo(szActLine);

      String szRedefines = getRedefinesName(szActLine);
    
      boolean bEmptyFieldName = false;

      String szFieldName = getFieldName(szActLine);
      String szOrigFieldName = szFieldName;
 
      // Hyphens and quotes become '_' in the stored name; the original spelling is still needed to
      // find the picture in the line.
      szFieldName = szFieldName.replace('-', '_');
      szFieldName = szFieldName.replace('\'','_');

      // A line such as '05 PIC X(3).' has no name, so its first word is PIC; it becomes FILLER and
      // the picture is searched from the start of the line.
      if (szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
      {
        szFieldName = "FILLER";
        bEmptyFieldName = true;
      }

      String szPictureString = getPictureString(szActLine, 
                                                szOrigFieldName, 
                                                bEmptyFieldName);

      PictureStringStruct PSS = null;
      
      // An accepted picture decides the type: 48 becomes 67, and a signed 67 becomes 90.
      // parsePictureString has already turned pictures without letter symbols into 90, so 'PIC
      // X(5)' gives 67, 'PIC S9(3)' gives 90, and 'PIC S9(3) COMP-3' keeps 80.
      if(szPictureString.length() > 0)
      {
        PSS = parsePictureString(importPcFile, szPictureString, nHostType);

        if(PSS.m_nRc == 0)
        {
          bKeyWordFound = true;
          
          nHostType = PSS.m_nUsage;
          if(nHostType == 48)
            nHostType = 67;

          if(PSS.m_bSigned == true && nHostType == 67)
             nHostType = 90;
        }
      }
      else if(nHostType != 48)
      {
        // A usage keyword without a picture, as in '05 F COMP-1.', still gets lengths from
        // parsePictureString, which returns fixed sizes for 70 and 78.
        PSS = parsePictureString(importPcFile, szPictureString, nHostType);
      }

      // A field needs a keyword or an accepted picture and, if its usage is still 48, a picture;
      // everything else becomes a group.
      if(bKeyWordFound && (nHostType != 48 || szPictureString.length() > 0))
      {      
        StructureEntry newEntry = new StructureEntry(szFieldName, 2,
                                                     nLevelNumber, szRedefines, nOccurs);
        
        RepoInputField InputField = new RepoInputField();
        newEntry.m_Field = InputField;
        
        // Only the input field receives FILLER for an empty name; the entry was created with the
        // name as it was before this step.
        if(szFieldName.length() == 0)
          szFieldName = "FILLER";

        // if no type is found, try to look at a preceding group-entry
        if(g_StructureEntries.size() > 0)
        {
          // Keeps the last earlier entry with a lower level anywhere in the list, normally the
          // enclosing group.
          StructureEntry PrecedingGroupEntry = null;
          
          for(StructureEntry entryRun: g_StructureEntries)
          {
            if(entryRun.m_nLevel < nLevelNumber)
              PrecedingGroupEntry = entryRun;
          }
         
          // A group that declared a usage but no picture passes that usage to the field, replacing
          // the type derived from the picture: '05 G COMP-3.' followed by '10 A PIC S9(5).' gives
          // A type 80.
          if(PrecedingGroupEntry != null && 
             PrecedingGroupEntry.m_nType == 1 &&
             PrecedingGroupEntry.m_nHostType != 48 &&
             PrecedingGroupEntry.m_szPictureString.length() == 0)
          {
            nHostType = PrecedingGroupEntry.m_nHostType;
          }
         
        }
        
        // Checked after inheritance, so only fields that are still type 90 get the extra sign
        // byte.
        if(bSignIsTrailingSeparateCharacter && 
           nHostType == 90 && 
           PSS != null)
        {
          // the trailing separate sign needs one more byte
          PSS.m_nHostLength++;
          PSS.m_nPcLength++;
          PSS.m_nUsage     = 90;
          PSS.m_nPrecision = 0;
          PSS.m_nScale     = 0;
          PSS.m_bSigned    = true;
        }
        
        // plain fields without redefines and DISPLAY-1 fields are handled as character fields
        if( (48 == nHostType &&
             szRedefines.length() == 0)
            ||
            83 == nHostType
          )
          nHostType = 67;
        
        // Maps the host type to the input field type; 48 and 67 share one type, and a type not
        // listed gets 0.
        switch (nHostType) {
        case 48:
        case 67:
          InputField.m_nFieldType = 2452;
          break;
        // The binary length follows the digit count. Up to 4 digits take 2 bytes, up to 9 take 4,
        // and up to 20 take 8, so 'PIC S9(4) COMP' gives length 2 and type 2500. Longer pictures
        // keep their digit count as length, with type 2468.
        case 66:
          // binary: the length depends on the number of digits
          if(PSS.m_nHostLength <= 4)
          {
            PSS.m_nHostLength = 2;
            InputField.m_nFieldType = 2500;
          }
          else if(PSS.m_nHostLength <= 9)
          {
            PSS.m_nHostLength = 4;
            InputField.m_nFieldType = 2496;
          }
          else if(PSS.m_nHostLength < 21)
          {
            PSS.m_nHostLength = 8;
            InputField.m_nFieldType = 2492;
          }
          else
            InputField.m_nFieldType = 2468;
          break;
        case 70:
          InputField.m_nFieldType = 2496;
          break;
        case 78:
          InputField.m_nFieldType = 2480;
          break;
        case 80:
          InputField.m_nFieldType = 2484;
          break;
        case 90:
          InputField.m_nFieldType = 2000;
          break;
        default:
          InputField.m_nFieldType = 0;
          break;
        }
        
        // The host length, counted or adjusted above, becomes the field length.
        InputField.m_nFieldLen = PSS.m_nHostLength;
        InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
        
        // Precision is set only for types 80 and 90, from the PC length; other types get 0.
        if(nHostType == 80 || nHostType == 90)
        {
          InputField.m_nFieldPrecision = PSS.m_nPcLength;
        }
        else
          InputField.m_nFieldPrecision = 0;
          
        InputField.m_nFieldScale = PSS.m_nScale;
        // The sign flag travels in m_szDefaultValue ('N' signed, 'Y' unsigned) until
        // GetList_TableStructure moves it to the output field and clears it.
        InputField.m_szDefaultValue = (PSS.m_bSigned ? "N" : "Y");
        InputField.m_szFieldName = szFieldName;
        
        // DEPENDING ON name captured by getOccursNo for this line.
        newEntry.m_szDependingOn = g_szDependingOn;
        
        g_StructureEntries.add(newEntry);
      }
      else // group
      {
        // A group keeps its usage and picture so that following fields can inherit the usage.
        StructureEntry newEntry = new StructureEntry(szFieldName, 1,
                                                     nLevelNumber, szRedefines, nOccurs);
        newEntry.m_nHostType = nHostType;
        newEntry.m_szPictureString = szPictureString;
        newEntry.m_szDependingOn = g_szDependingOn;
            
        g_StructureEntries.add(newEntry);
      }
       
    } // if line completely read
      
    return 0;
  }
  
  /**
   * Clears each REDEFINES clause whose target is not among the entries before it, so later lookups
   * follow backward references only; 'B REDEFINES ZZ' with no earlier ZZ loses its clause.
   */
  static void checkRedefines()
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return;

    for(StructureEntry entry: g_StructureEntries)
    {
      if(entry.m_szRedefines != null && entry.m_szRedefines.length() > 0)
      {
        boolean bFound = false;
      
        for(StructureEntry run: g_StructureEntries)
        {
          if(run == entry) // only preceding entries can be redefined
            break;

          if(entry.m_szRedefines.equals(run.m_szName))
          {
            bFound = true;
            break;
          }
        }
      
        // Targets are compared exactly, after '-' and quotes were turned into '_'.
        if(bFound == false)
          entry.m_szRedefines = "";
      }
    }
  }
  
  /**
   * Marks FILLER entries and gives each a letter suffix, then renames any entry whose name an
   * earlier entry already has. The first FILLER becomes FILLERA, the next FILLERB, and a second
   * AMT becomes AMTA; the input field name follows the new name.
   */
  static void fixDuplicateFieldNames()
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return;

    for(StructureEntry entry: g_StructureEntries)
    {
      if(entry.m_szName.equals("FILLER"))
      {
        entry.m_bIsFiller = true;
        
        makeUniqueName(entry);

        String szChangedName = entry.m_szName;
        if(entry.m_Field != null)
          entry.m_Field.m_szFieldName = szChangedName;
      }
      
      // Only earlier entries count, so the first holder of a name keeps it.
      if(nameAlreadyExists(entry) == true)
      {
        makeUniqueName(entry);

        String szChangedName = entry.m_szName;
        if(entry.m_Field != null)
          entry.m_Field.m_szFieldName = szChangedName;
      }
    }
  }

  /**
   * A group named FILLER that redefines and is followed by a deeper entry gets '_' and that
   * entry's name appended, so FILLER before CUST becomes FILLER_CUST.
   */
  static void fixDuplicateRedefGroupNames()
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return;

    for(int nEntry = 0; nEntry < g_StructureEntries.size(); nEntry++) 
    {
      StructureEntry entry = g_StructureEntries.get(nEntry);

      if(entry.m_szName.equals("FILLER") &&
         entry.m_szPictureString.length() == 0  &&
         entry.m_szRedefines.length() > 0 &&
         nEntry + 1 < g_StructureEntries.size())
      {
        StructureEntry nextEntry = g_StructureEntries.get(nEntry + 1);
        if(nextEntry.m_nLevel > entry.m_nLevel)
        {
          entry.m_szName += "_";
          entry.m_szName += nextEntry.m_szName;
        }
      }
    }
  }
  
  /**
   * Same renaming for FILLER groups whose occurs count is above 0.
   */
  static void fixDuplicateOccursGroupNames()
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return;

    for(int nEntry = 0; nEntry < g_StructureEntries.size(); nEntry++) 
    {
      StructureEntry entry = g_StructureEntries.get(nEntry);

      if(entry.m_szName.equals("FILLER") &&
         entry.m_szPictureString.length() == 0  &&
         entry.m_nMaxOccurs > 0 &&
         nEntry + 1 < g_StructureEntries.size())
      {
        StructureEntry nextEntry = g_StructureEntries.get(nEntry + 1);
        if(nextEntry.m_nLevel > entry.m_nLevel)
        {
          entry.m_szName += "_";
          entry.m_szName += nextEntry.m_szName;
        }
      }
    }
  }
  
  /**
   * From entry onward, entry included, every entry of the given level whose REDEFINES equals
   * szOriginalName switches to szChangedName, on the entry and on its input field.
   */
  static void fixRedefineName(StructureEntry entry, String szOriginalName, String szChangedName, int nLevel)
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return;

    boolean bEntryAlreadyReached = false;
    for(StructureEntry run: g_StructureEntries)
    {
      if(run == entry)
        bEntryAlreadyReached = true;

      if(bEntryAlreadyReached == false)
        continue;
      
      if(run.m_szRedefines == null || run.m_szRedefines.length() == 0)
        continue;
      
      if(run.m_nLevel != nLevel)
        continue;

      if(run.m_szRedefines.equals(szOriginalName) == true)
      {
        run.m_szRedefines = szChangedName;
        if(run.m_Field != null)
          run.m_Field.m_szRedefineOfField = szChangedName;
      }
    }
  }
  
  /**
   * True if entry or a later entry of the same level redefines entry's name.
   */
  static boolean isRedefined(StructureEntry entry)
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return false;

    boolean bEntryAlreadyReached = false;
    for(StructureEntry run: g_StructureEntries)
    {
      if(run == entry)
        bEntryAlreadyReached = true;

      if(bEntryAlreadyReached == false)
        continue;
      
      if(run.m_nLevel != entry.m_nLevel)
        continue;
        
      if(run.m_szRedefines.equals(entry.m_szName) == true)
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * True only if an entry before existingEntry has the same name; reaching existingEntry ends the
   * search, and the name FILLER is never reported.
   */
  static boolean nameAlreadyExists(StructureEntry existingEntry)
  {
    if(g_StructureEntries == null || 
       g_StructureEntries.size() <= 0)
      return false;

    for(StructureEntry entry: g_StructureEntries)
    {
      if(entry == existingEntry)
        return false;
        
      if(existingEntry.m_szName.equals("FILLER"))
        continue; // don't check FILLER
        
      if(entry.m_szName.equals(existingEntry.m_szName) == false)
        continue;
        
      return true;
    }
    
    return false;
  }
  
  /**
   * Tries suffixes A to Z until no earlier entry has the name. If all 26 are taken, it recurses
   * with the name plus 'A', giving AA, AB and so on.
   */
  static void makeUniqueName(StructureEntry entry)
  {
    String szOriginalName = entry.m_szName;
    
    int nLetter = 0;
    for(nLetter = 0; nLetter < 26; nLetter++)
    {
      entry.m_szName = szOriginalName + (char)('A' + nLetter);

      if(nameAlreadyExists(entry) == false)
        break;
    }
    
    if(nLetter == 26)
    {
      entry.m_szName = szOriginalName + 'A';
      makeUniqueName(entry);
    }
  }
  
  /**
   * Counting counterpart of analyzeStructure used by doTest. It counts keyword lines, registers
   * segment names, and records levels, REDEFINES levels, OCCURS and picture lengths for the
   * current segment. Returns 8 when no segment slot is left, otherwise 0.
   */
  static int analyzeLine(ImportPcFile importPcFile, String szActLine, int nLevelNumber)
  {
    int nRc = 0;
    
    boolean bSignIsTrailingSeparateCharacter = 
      szActLine.indexOf("SIGN IS TRAILING SEPARATE CHARACTER") != -1;
      
    boolean bKeyWordFound = false;
    PictureStringStruct PSS = null;
    
    // check for keywords etc.    
    int nHostType = getUsage(szActLine);
    if(nHostType != 48)
    {
      bKeyWordFound = true;
    }
    
    g_szDependingOn = "";
    int nOccurs = getOccursNo(szActLine);

    String szRedefines = getRedefinesName(szActLine);
    
    boolean bEmptyFieldName = false;

    String szFieldName = getFieldName(szActLine);
    String szOrigFieldName = szFieldName;
 
    szFieldName = szFieldName.replace('\'','_');
    szFieldName = szFieldName.replace('\'','_');

    // A nameless entry is stored as FILLER and its picture is searched from the start of the line.
    if (szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
    {
      szFieldName = "FILLER";
      bEmptyFieldName = true;
    }

    String szPictureString = getPictureString(szActLine, 
                                              szOrigFieldName, 
                                              bEmptyFieldName);

    if(szPictureString.length() > 0)
    {
      PSS = parsePictureString(importPcFile, szPictureString, nHostType);

      if(PSS.m_nRc == 0)
      {
        bKeyWordFound = true;
      }
    }

    // A usage keyword or an accepted picture makes the line count toward the COBOL decision.
    if(bKeyWordFound)
      g_nLinesWithKeyWords++;
    
    // A level-1 line, or the first line of any level while no segment is open, starts a segment; a
    // name already registered leaves the current segment number unchanged.
    if(nLevelNumber == 1 ||
       (nLevelNumber > 1 && g_bLevel1Found == false) )
    {
      g_bLevel1Found = true;
      // set index number and remember it
      if(getNoOfLevel(szFieldName) == -1)
      {
        int nIndex = 0;
        // Finds the first slot with a zero statement count.
        for(nIndex = 0; g_nAnzStatements[nIndex] != 0 && nIndex < (MAX_01LEVEL - 1); nIndex++) {}

        // The last slot is never used; reaching it ends the line with 8.
        if(nIndex == (MAX_01LEVEL - 1))
        {
          importPcFile.traceLine("Segment number exceeded.");
          return 8;
        }
        
        g_szSegments[nIndex] = szFieldName;
        g_nActualSegmentNr = nIndex;
        
        importPcFile.traceLine(String.format("Set segment number %d to '%s'.'", nIndex, szFieldName));
      }
    }

    if(nOccurs > 1)
      g_bOccursAvailForSegment[g_nActualSegmentNr] = true;
      

    // The line that opened a segment matches its own name here, which sets that slot's count to 1
    // and marks it as taken for the next search.
    int nIndex = getNoOfLevel(szFieldName);
    if(nIndex != -1)
      g_nAnzStatements[nIndex]++;

    int nPos = 0;
    int nMax = 0;
    // remember the levels per segment
    if(nLevelNumber != 88)
    {
      // A level is appended only when it exceeds the last one stored, so levels 01, 05, 10, 05, 15
      // give [1, 5, 10, 15].
      for(nPos = 0; nPos < MAX_LEVELS_PER_SEGMENT && g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] > 0; nPos++)
        nMax = g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos];
      if(nLevelNumber > nMax)
      {
        g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] = nLevelNumber;
      }
    }

    if(szRedefines.length() > 0)
    {
      boolean bFound = false;

      // Each REDEFINES level is recorded once, in order of first appearance.
      for(nPos = 0; nPos < MAX_LEVELS_PER_SEGMENT && g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] > 0; nPos++)
      {
        if(g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] == nLevelNumber)
        {
          bFound = true;
        }
      }
      if(bFound == false)
        g_nRedefLevelsBySegment[g_nActualSegmentNr][nPos] = nLevelNumber;
        
      g_bRedefAvailForSegment[g_nActualSegmentNr] = true;
    }

    if(szFieldName.length() == 0)
      szFieldName = "FILLER";

    // Same sign adjustment as in analyzeStructure, so the length sum includes the sign byte.
    if(bSignIsTrailingSeparateCharacter && 
       nHostType == 90 && 
       PSS != null)
    {
      // the trailing separate sign needs one more byte
      PSS.m_nHostLength++;
      PSS.m_nPcLength++;
      PSS.m_nUsage     = 90;
      PSS.m_nPrecision = 0;
      PSS.m_nScale     = 0;
      PSS.m_bSigned    = true;
    }
    
    // Lines without a picture add nothing to the length sum.
    if(PSS != null)
      g_nFieldLengthSum += PSS.m_nHostLength;
    
    return nRc;
  }
  
  /**
   * Case-insensitive search over slots 0 to MAX_01LEVEL - 2; returns -1 if no slot holds szName.
   */
  static int getNoOfLevel(String szName)
  {
    int nIndex = 0;
    
    for (nIndex = 0; nIndex < (MAX_01LEVEL - 1); nIndex++)
    {
      if(szName.equalsIgnoreCase(g_szSegments[nIndex]))
        return nIndex;
    }
    
    return -1;
  }
  
  /**
   * Returns 48 when no usage keyword is found, otherwise the code for the first keyword matched.
   */
  static int getUsage(String szActLine)
  {
    // search for keywords
    int nType = 48;
    
    // Periods, line breaks and tabs become blanks and a trailing blank is added, so a keyword at
    // the end of a statement, as in 'COMP-3.', is still enclosed in blanks.
    szActLine = szActLine.replace('.', ' ');        // finishing point
    szActLine = szActLine.replace('\n', ' ');       // new line
    szActLine = szActLine.replace('\r', ' ');       // new line
    szActLine = szActLine.replace('\t', ' ');       // tab
    
    // final blank
    szActLine = szActLine + " ";
    
    szActLine = szActLine.toUpperCase();
    
    // The first match in this order wins, and the blanks on both sides keep COMP from matching
    // inside COMP-3. POINTER, PROCEDURE-POINTER and COMP-1 give 70; PACKED-DECIMAL and COMP-3 give
    // 80; DISPLAY-1 gives 83; DISPLAY gives 67; COMP-2 gives 78. The other COMP forms, their
    // COMPUTATIONAL spellings and BINARY give 66, and OBJECT REFERENCE keeps 48.
    if(szActLine.indexOf(" PROCEDURE-POINTER ") != -1)
      nType = 70;
    else if(szActLine.indexOf(" POINTER ") != -1)
      nType = 70;
    else if(szActLine.indexOf(" PACKED-DECIMAL ") != -1)
      nType = 80;
    else if(szActLine.indexOf(" OBJECT REFERENCE ") != -1)
      nType = 48;
    else if(szActLine.indexOf(" DISPLAY-1 ") != -1)
      nType = 83;
    else if(szActLine.indexOf(" DISPLAY ") != -1)
      nType = 67;
    else if(szActLine.indexOf(" COMPUTATIONAL-5 ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" COMPUTATIONAL-4 ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" COMPUTATIONAL-3 ") != -1)
      nType = 80;
    else if(szActLine.indexOf(" COMPUTATIONAL-2 ") != -1)
      nType = 78;
    else if(szActLine.indexOf(" COMPUTATIONAL-1 ") != -1)
      nType = 70;
    else if(szActLine.indexOf(" COMPUTATIONAL ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" COMP-5 ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" COMP-4 ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" COMP-3 ") != -1)
      nType = 80;
    else if(szActLine.indexOf(" COMP-2 ") != -1)
      nType = 78;
    else if(szActLine.indexOf(" COMP-1 ") != -1)
      nType = 70;
    else if(szActLine.indexOf(" COMP ") != -1)
      nType = 66;
    else if(szActLine.indexOf(" BINARY ") != -1)
      nType = 66;

    return nType;
  }
  
  /**
   * Returns the maximum occurrence count, or 1 without OCCURS, and stores any DEPENDING ON name in
   * g_szDependingOn: 'OCCURS 1 TO 50 DEPENDING ON CNT' gives 50 and CNT.
   */
  static int getOccursNo(String szActLine)
  {
    int nOccurs = 1;
    int nPos = 0;
    
    // An empty line counts as one occurrence.
    if(szActLine.length() == 0)
      return nOccurs;
    
    szActLine = szActLine.replace('.', ' ');        // finishing point
    szActLine = szActLine.replace('\n', ' ');       // new line
    szActLine = szActLine.replace('\r', ' ');       // new line
    szActLine = szActLine.replace('\t', ' ');       // tab
    
    // final blank
    szActLine = szActLine + " ";

    String szActLineInUpper = szActLine.toUpperCase();
    
    nPos = szActLineInUpper.indexOf(" OCCURS ");
    if(nPos == -1)
      return nOccurs;
    
    // Moves to the blank after OCCURS; if ' TO ' appears anywhere later, the count after it is
    // read instead.
    nPos += 7;

    // with OCCURS x TO y the max occurs is used
    int nTemp = szActLineInUpper.indexOf(" TO ", nPos);
    if(nTemp != -1)
    {
      nPos = nTemp + 3;
    }

    boolean bNumberStarted = false;
    String szNumber = "";
    // Leading blanks are skipped and the digits are read up to the next blank or non-digit.
    while(nPos < szActLine.length())
    {
      char c = szActLine.charAt(nPos);
      if(c == 0)
        break;

      if(c == ' ')
      {
        if(bNumberStarted == false)
        {
          nPos++;
          continue; // leading spaces
        }
        break;
      }
      else if(c >= '0' && c <= '9')
      {
        szNumber += c;
        bNumberStarted = true;
      }
      else
        break;
      
      nPos++;
    }
    
    // Without digits the result stays 1.
    if(szNumber.length() > 0)
      nOccurs = Integer.parseInt(szNumber);

    // try to get the depending on value
    nPos = szActLineInUpper.indexOf(" DEPENDING ");
    if(nPos == -1)
      return nOccurs;

    // Lands on the blank after DEPENDING; ON is optional, so 'DEPENDING CNT' and 'DEPENDING ON
    // CNT' both give CNT.
    nPos += 10;
    
    nTemp = szActLineInUpper.indexOf(" ON ", nPos);
    if(nTemp != -1)
    {
      nPos = nTemp + 4;
    }

    while(nPos < szActLine.length())
    {
      char c = szActLine.charAt(nPos);
      if(c != ' ')
        break;

      nPos++;
    }
    
    // The name runs to the next blank or control character; periods were already turned into
    // blanks.
    int nEnd = nPos;
      
    while(nPos < szActLine.length())
    {
      char c = szActLine.charAt(nEnd);
      if(c <= ' ')
        break;

      if(c == '.') // period
        break;

      nEnd++;
    }

    // Hyphens and quotes in the name become '_', matching how field names are stored.
    if(nEnd > nPos)
    {
      g_szDependingOn = szActLine.substring(nPos, nEnd);
      // some corrections
      g_szDependingOn = g_szDependingOn.replace('-','_');
      g_szDependingOn = g_szDependingOn.replace('\'','_');
    }
    
    return nOccurs;
  }
  
  /**
   * Returns the name after REDEFINES with quotes and hyphens turned into '_', or an empty string:
   * '05 B REDEFINES A-FLD.' gives A_FLD.
   */
  static String getRedefinesName(String szActLine)
  {
    int nPos = 0;

    String szRedefines = "";
    
    if(szActLine.length() == 0)
      return szRedefines;
    
    // replace all periods outside of quotes
    {
      // Periods outside apostrophes become blanks so the statement's closing period does not stick
      // to the name.
      StringBuilder sb = new StringBuilder(szActLine);
      
      boolean bInQuotes = false;
      
      for(int p = 0; p < sb.length(); p++)
      {
        char c = sb.charAt(p);
        
        if(c == '\'')
          bInQuotes = !bInQuotes;
        else if(c == '.')
        {
          if(bInQuotes == false)
            sb.setCharAt(p, ' ');
        }
      }
      
      szActLine = sb.toString();
    }
    
    
    szActLine = szActLine.replace('\n', ' ');       // new line
    szActLine = szActLine.replace('\r', ' ');       // new line
    szActLine = szActLine.replace('\t', ' ');       // tab
    
    // final blank
    szActLine = szActLine + " ";

    String szActLineInUpper = szActLine.toUpperCase();
    
    nPos = szActLineInUpper.indexOf(" REDEFINES ");
    if(nPos == -1)
      return szRedefines;
    
    // Lands on the blank after REDEFINES; leading blanks are skipped next.
    nPos += 10;

    // remove blanks
    while(nPos < szActLine.length())
    {
      char c = szActLine.charAt(nPos);
      if(c != ' ')
        break;
      
      nPos++;
    }
    
    // The name ends at the next blank; the appended trailing blank guarantees one.
    int nEnd = nPos;
      
    while(nEnd < szActLine.length())
    {
      char c = szActLine.charAt(nEnd);
      if(c == 0)
        break;

      if(c == ' ')
        break;
        
      nEnd++;
    }
    
    if(nEnd > nPos)
      szRedefines = szActLine.substring(nPos, nEnd);
    
    szRedefines = szRedefines.replace('\'', '_');
    
    // correct the names
    szRedefines = szRedefines.replace('-','_');

    return szRedefines;
  }
  
  /**
   * Returns the word after the level number, or an empty string: '       05 CUST-NAME PIC X(30).'
   * gives CUST-NAME. The line must not be empty because its first character is read unchecked.
   */
  static String getFieldName(String szActLine)
  {
    int nPos = 0;

    // If the line starts with a non-digit, its first word is skipped up to the first blank.
    String szFieldName = "";
    
    // check first character
    if (!((szActLine.charAt(nPos) >= '0') && (szActLine.charAt(nPos) <= '9')))
    {
      // search for blank
      while (nPos < szActLine.length())
      {
        if (szActLine.charAt(nPos) == ' ')
          break;
        nPos++;
      }
    }
    
    // search for first number
    while(nPos < szActLine.length())
    {
      // Finds the first digit, skips the level number and then every character up to and including
      // blanks and control characters.
      char c = szActLine.charAt(nPos);
      if(c >= '0' && c <= '9')
        break;

      nPos++;
    }
    
    // skip the level number
    while (nPos < szActLine.length())
    { 
      char c = szActLine.charAt(nPos);
      if(c < '0' || c > '9')
        break;
      nPos++;
    }
    
    // remove blanks
    while(nPos < szActLine.length())
    {
      char c = szActLine.charAt(nPos);
      if(c > ' ')
        break;
      
      nPos++;
    }
    
    int nEnd = nPos;
      
    while(nEnd < szActLine.length())
    {
      // Apostrophe-quoted text is taken whole, blanks included, so a quoted name keeps its quotes
      // and inner blanks.
      if(szActLine.charAt(nEnd) == '\'')
      {
        nEnd++;
        while(nEnd < szActLine.length())
        {
          if(szActLine.charAt(nEnd) == '\'')
            break;

          nEnd++;
        }
      }
      
      // An unclosed quote runs to the end of the line.
      if(nEnd >= szActLine.length())
        break;
      if(szActLine.charAt(nEnd) == ' ')
        break;
      if(szActLine.charAt(nEnd) == '.')
        break;
      if(szActLine.charAt(nEnd) == '\r')
        break;
      if(szActLine.charAt(nEnd) == '\n')
        break;
      if(szActLine.charAt(nEnd) == '\t')
        break;

      nEnd++;
    }
    
    if(nEnd > nPos)
      szFieldName = szActLine.substring(nPos, nEnd);

    return szFieldName;
  }
  
  /**
   * Returns the picture string of a statement, or an empty string: '05 A PIC X(10).' gives X(10)
   * and '05 A PICTURE IS S9(5)V99.' gives S9(5)V99.
   */
  static String getPictureString(String szActLine,
                                 String szFieldNameInLine,
                                 boolean bEmptyFieldName)
  {
    String szPictureString = "";
    
    szActLine = szActLine.trim();
    
    // Case-sensitive search for the name as written; its first occurrence is used.
    int nIndex = szActLine.indexOf(szFieldNameInLine);
    
    if(nIndex == -1)
      return szPictureString;
      
    // Searching after the name keeps a name such as PICK from being taken for the keyword; for a
    // nameless line the search starts at 0.
    nIndex += szFieldNameInLine.length();

    if (bEmptyFieldName == true)
      nIndex = 0;

    // Upper-cased only after the name was located, so PIC, pic and Pic are all found.
    szActLine = szActLine.toUpperCase();
    
    nIndex = szActLine.indexOf(" PIC", nIndex);
    if(nIndex == -1)
      return szPictureString;
    
    nIndex += 4;
    
    // 'PIC.' with nothing after it yields X(1).
    if(szActLine.charAt(nIndex) == '.')
    {
      szPictureString = "X(1)";
      
      return szPictureString;
    }
    
    // Skips TURE IS, TURE-IS, IS, -IS or TURE so that nIndex rests on or before the blank ahead of
    // the picture.
    if(szActLine.indexOf("TURE IS ", nIndex) == nIndex)
    {
      nIndex += 7;
    }
    else if(szActLine.indexOf("TURE-IS ", nIndex) == nIndex)
    {
      nIndex += 7;
    }
    else if(szActLine.indexOf(" IS ", nIndex) == nIndex)
    {
      nIndex += 3;
    }
    else if(szActLine.indexOf("-IS ", nIndex) == nIndex)
    {
      nIndex += 3;
    }
    else if(szActLine.indexOf("TURE ", nIndex) == nIndex)
    {
      nIndex += 4;
    }
    
    
    // search for blank
    while (nIndex < szActLine.length())
    {
      // Moves past any rest of the keyword to the blank before the picture.
      if (szActLine.charAt(nIndex) == ' ')
        break;

      nIndex++;
    }

    // remove blanks
    int nStart = -1;
    int nEnd = nIndex;
    // Takes the first blank-delimited word after the keyword.
    while(nEnd < szActLine.length())
    {
      char c = szActLine.charAt(nEnd);
      if(c != ' ')
      {
        // A period counts as part of the picture unless it is the line's last character, so 'PIC
        // 9.99.' gives 9.99.
        if(c == '.' && nEnd == szActLine.length() - 1)
        {
          if(nStart != -1)
            break;
          nEnd++;
          continue;
        }
          
        if(nStart == -1)
          nStart = nEnd;
            
        nEnd++;
      }
      else
      {
        if(nStart != -1)
          break;
          
        nEnd++;
      }
      
    }
    
    if(nStart != -1 && nEnd >= nStart)
      szPictureString = szActLine.substring(nStart, nEnd);

    return szPictureString;
  }
  
  /**
   * Counts lengths, digits and sign of a picture string for the given usage and returns them with
   * a possibly changed usage.
   */
  static PictureStringStruct parsePictureString(ImportPcFile importPcFile, 
                                                String szPictureString, 
                                                int nUsage)
  {
    PictureStringStruct PSS = new PictureStringStruct();
    
    PSS.m_nUsage     = nUsage;
      
    // COMP-2 (78) ignores the picture and returns fixed lengths of 8 with rc 4.
    if(nUsage == 78)
    {
      PSS.m_nHostLength = 8;
      PSS.m_nPcLength   = 8;
      PSS.m_nPrecision  = 8;
      PSS.m_nScale      = 8;
      PSS.m_bSigned = false;

      PSS.m_nRc = 4;
      return PSS;
    }

    // COMP-1 and pointer (70) likewise return fixed lengths of 4 with rc 4.
    if(nUsage == 70)
    {
      PSS.m_nHostLength = 4;
      PSS.m_nPcLength   = 4;
      PSS.m_nPrecision  = 4;
      PSS.m_nScale      = 4;
      PSS.m_bSigned = false;

      PSS.m_nRc = 4;
      return PSS;
    }
    
    PSS.m_nHostLength = 0;
    PSS.m_nPcLength   = 0;
    PSS.m_nPrecision  = 0;
    PSS.m_nScale      = 0;
    PSS.m_bSigned = false;

    importPcFile.traceLine(String.format("COBOL: Parsing PICTURE String '%s'", szPictureString));

    // Symbols are matched in upper case.
    szPictureString = szPictureString.toUpperCase();
    
    char c = 0;
    char cLast = 0;

    boolean bLetterOccured = false;
    boolean bEOccured      = false; // e-format
    
    boolean bDecPointOccured = false;
    
    // Each length symbol adds one to host and PC length. The digits 9 and 0 count toward precision
    // before V and toward scale after it, while P and Z count digits without adding length.
    for(int nPos = 0; nPos < szPictureString.length(); nPos++)
    {
      c = szPictureString.charAt(nPos);
      if(c == 0)
        break;
      
      switch(c)
      {
      case '$':
      case '*':
      case '+':
      case '-':
      case '/':
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        break;
        
      // Punctuation and A count as letters, which later keeps the field alphanumeric.
      case ',':
      case '.':
      case 'A':
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        bLetterOccured = true;
        break;
        
      // Insertion zeros count as digits as well.
      case '0':
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        
        if(bDecPointOccured == true)
          PSS.m_nScale++;
        else
          PSS.m_nPrecision++;
        break;
        
      case '9':
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        // digits of the exponent do not count
        if(bEOccured == false)
        {
          if(bDecPointOccured == true)
            PSS.m_nScale++;
          else
            PSS.m_nPrecision++;
        }
        break;
        
      case 'B':
        bLetterOccured = true;
        if(nUsage == 83)
        {
          PSS.m_nHostLength += 2;
          PSS.m_nPcLength   += 2;
          break;
        }
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        break;
        
      // E adds one byte, or two after a V, and stops later 9s from counting as digits.
      case 'E':
        bEOccured = true;
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        if(bDecPointOccured == true)
        {
          PSS.m_nHostLength++;
          PSS.m_nPcLength++;
        }
        break;
        
      // G switches the usage to 83 and takes two bytes.
      case 'G':
        bLetterOccured = true;
        PSS.m_nUsage = 83;
        PSS.m_nHostLength += 2;
        PSS.m_nPcLength += 2;
        break;
        
      // N takes two bytes without changing the usage.
      case 'N':
        PSS.m_nHostLength += 2;
        PSS.m_nPcLength += 2;
        break;
        
      case 'P':
      case 'Z':
        if(bDecPointOccured == true)
          PSS.m_nScale++;
        else
          PSS.m_nPrecision++;
        break;
        
      // S only sets the sign and adds no length.
      case 'S':
        PSS.m_bSigned = true;
        break; 
        
      case 'V':
        bDecPointOccured = true;
        break;
        
      case 'X':
        bLetterOccured = true;
        PSS.m_nHostLength++;
        PSS.m_nPcLength++;
        break;
        
      // A repeat count n applies the previous symbol n - 1 more times, since the symbol itself was
      // already counted, so X(10) gives 10 bytes.
      case '(':
        {
          // number follows, get that
          nPos++;
          String szZahl = "";
          int nZahlIndex = 0;
          int nEnd = nPos;
          
          while(nEnd < szPictureString.length() &&
                szPictureString.charAt(nEnd) != ')')
          {
            nEnd++;
          }

          if(nEnd > nPos)
            szZahl = szPictureString.substring(nPos, nEnd);

          
          // An empty or non-numeric count makes parseInt throw.
          nZahlIndex = Integer.parseInt(szZahl);
          
          nPos = nEnd;

          if(nZahlIndex > 0)
          {
            for(int nZahl = 0; nZahl < nZahlIndex - 1; nZahl++)
            {
            // simulate last letter inserted x-times
            switch(cLast)
            {
            case '$':
            case '*':
            case '+':
            case '-':
            case '/':
              PSS.m_nHostLength++;
              PSS.m_nPcLength++;
              break;
              
            case '0':
            case '9':
              PSS.m_nHostLength++;
              PSS.m_nPcLength++;
              
              if(bDecPointOccured == true)
                PSS.m_nScale++;
              else
                PSS.m_nPrecision++;
              break;
              
            case 'A':
              PSS.m_nHostLength++;
              PSS.m_nPcLength++;
              bLetterOccured = true;
              break;
              
            case 'B':
              bLetterOccured = true;
              if(PSS.m_nUsage == 83)
              {
                PSS.m_nHostLength += 2;
                PSS.m_nPcLength   += 2;
                break;
              }
              PSS.m_nHostLength++;
              PSS.m_nPcLength++;
              break;
              
            case 'G':
            case 'N':
              PSS.m_nHostLength += 2;
              PSS.m_nPcLength += 2;
              break;
              
            case 'P':
            case 'Z':
              if(bDecPointOccured == true)
                PSS.m_nScale++;
              else
                PSS.m_nPrecision++;
              break;
              
            case 'V':
              bDecPointOccured = true;
              break;
              
            case 'X':
              bLetterOccured = true;
              PSS.m_nHostLength++;
              PSS.m_nPcLength++;
              break;
              
            default:
              break;
            }
            }
          }
        }
        break;
        
      default:
        break;
      }
       
      // cLast follows nPos, which after a repeat count rests on ')', so the symbol counted by a
      // repeat is always the one before '('.
      if (nPos < szPictureString.length())
        cLast = szPictureString.charAt(nPos);
    }

    // No letter symbols and a display usage make the field numeric display (90). S9(5)V99 gives
    // host length 7, precision 5, scale 2, signed, usage 90.
    if(PSS.m_nHostLength != 0 && bLetterOccured == false &&
       (PSS.m_nUsage == 67 || PSS.m_nUsage == 48))
      PSS.m_nUsage = 90;

    // With letters the scale is reset, so the edited picture 9.99 stays display with host length 4
    // and scale 0.
    if(PSS.m_nHostLength != 0 && bLetterOccured == true && 
       (PSS.m_nUsage == 67 || PSS.m_nUsage == 48))
      PSS.m_nScale = 0;  // alphanumeric display fields have no scale
    
    // Trace only.
    importPcFile.traceLine(String.format("getting values (HostLen: %d, PcLen: %d, Prec: %d, Scale: %d, Signed: %c, Usage: %c).", 
                                         PSS.m_nHostLength,
                                         PSS.m_nPcLength,
                                         PSS.m_nPrecision,
                                         PSS.m_nScale,
                                         (PSS.m_bSigned ? 'S' : 'U'),
                                         PSS.m_nUsage));
    
    return PSS;
  }
  
  /**
   * Returns a level number of one or two digits followed by a blank or tab, or -1 if there is
   * none: '       05 A.' gives 5, while '       PROCEDURE DIVISION.' gives -1 because other text
   * comes first. The line must not be empty.
   */
  static int getLevelNumber(String szActLine)
  {
    int nLevelNumber = -1;
    
    int nPos = 0;
    
    // go to next blank?
    char c = szActLine.charAt(nPos);
    // A leading non-digit word is skipped up to the first blank; for a line starting with a blank
    // nothing is skipped.
    if(c < '0' || c > '9')
    {
      while(nPos < szActLine.length())
      {
        if(szActLine.charAt(nPos) == ' ')
          break;
          
        nPos++;
      }
    }
    
    // remove blanks
    while(nPos < szActLine.length() - 2)
    {
      // Blanks and tabs are passed over; any other non-digit ends the search with -1. The loop
      // stops two characters before the end, which keeps the lookahead inside the line.
      char c0 = szActLine.charAt(nPos);
      
      if(c0 < '0' || c0 > '9')
      {
        if(c0 != ' ' && c0 != '\t')
          break;
      }
      else
      {
        char c1 = szActLine.charAt(nPos + 1);
        
        // One digit followed by a blank or tab gives its value; two digits followed by one give
        // the two-digit value, so '05 ' gives 5 and '88 ' gives 88.
        if(c1 == ' ' || c1 == '\t')
        {
          nLevelNumber = c0 - '0';
          break;
        }
        else if(c1 >= '0' && c1 <= '9')
        {
          char c2 = szActLine.charAt(nPos + 2);
          if(c2 == ' ' || c2 == '\t')
          {
            nLevelNumber = (c0 - '0') * 10 + (c1 - '0');
            break;
          }
          
        }
      }
      
      nPos++;
    }
    
    return nLevelNumber;
  }
  
  /**
   * True when the last period is the final character or is followed by a blank or control
   * character: 'PIC X.' and 'PIC X. *' qualify, 'PIC 9.99' does not.
   */
  static boolean lineEndsWithPoint(String szActLine)
  {
    boolean bLineEndsWithPoint = false;
    
    int nPos = szActLine.lastIndexOf('.');
    if(nPos != -1)
    {
      if(nPos == szActLine.length() - 1)
        bLineEndsWithPoint = true;
      else if(nPos < szActLine.length() - 1 &&
              szActLine.charAt(nPos + 1) <= ' ')
        bLineEndsWithPoint = true;
    }
    
    return bLineEndsWithPoint;
  }
  
  /**
   * Returns the names of all earlier group entries with a lower level than entry, nearest first.
   * This includes groups of earlier branches, so for '05 G1', '10 X', '05 G2', '10 Y' the result
   * for Y is G2 and G1. Empty if entry is not in the list.
   */
  static String[] FieldIsWithinGroup(StructureEntry entry, ArrayList<StructureEntry> StructureEntries)
  {
    ArrayList<String> szGroupList = new ArrayList<String>();
    
    int nEntry = StructureEntries.indexOf(entry);
  
    if(nEntry != -1)
    {
      // The search starts with the entry just before and walks back to the first.
      nEntry--;
      for(int nRun = nEntry; nRun >= 0; nRun--)
      {
        StructureEntry run = StructureEntries.get(nRun);
        if(run.m_nType == 1 &&
           run.m_nLevel < entry.m_nLevel &&
           run.m_szName.length() > 0)
        {
          szGroupList.add(run.m_szName);
        }
      }
    }
    
    String[] szGroups = szGroupList.toArray(new String[szGroupList.size()]);
    return szGroups;
  }
  
  /**
   * True if any entry, before or after, names szField in its REDEFINES; if entry is given, the
   * first such entry's name is stored in its m_szRedefinedBy.
   */
  static boolean FieldIsRedefined(String szField, ArrayList<StructureEntry> StructureEntries, StructureEntry entry)
  {
    boolean bFieldIsRedefined = false;
    
    for(StructureEntry run: StructureEntries)
    {
      // Exact, case-sensitive comparison.
      if(run.m_szRedefines.equals(szField))
      {
        bFieldIsRedefined = true;
        if(entry != null)
          entry.m_szRedefinedBy = run.m_szName;
          
        break;
      }
    }
    
    return bFieldIsRedefined;
  }

  /**
   * Same test as FieldIsRedefined, limited to group and field entries; both types give the same
   * result.
   */
  static boolean GroupIsRedefined(String szGroup, ArrayList<StructureEntry> StructureEntries, StructureEntry entry)
  {
    boolean bGroupIsRedefined = false;
    
    for(StructureEntry run: StructureEntries)
    {
      if(run.m_nType == 1 &&
         run.m_szRedefines.equals(szGroup))
      {
        bGroupIsRedefined = true;
        if(entry != null)
          entry.m_szRedefinedBy = run.m_szName;
        
        break;
      }
      else if(run.m_nType == 2 &&
              run.m_szRedefines.equals(szGroup))
      {
        bGroupIsRedefined = true;
        if(entry != null)
          entry.m_szRedefinedBy = run.m_szName;
        
        break;
      }
    }
    
    return bGroupIsRedefined;
  }

  /**
   * True if a group entry named szGroup itself carries a REDEFINES clause.
   */
  static boolean GroupRedefines(String szGroup, ArrayList<StructureEntry> StructureEntries)
  {
    boolean bGroupRedefines = false;
    
    for(StructureEntry run: StructureEntries)
    {
      if(run.m_nType == 1 &&
         run.m_szName.equals(szGroup) &&
         run.m_szRedefines != null && run.m_szRedefines.length() != 0)
      {
        bGroupRedefines = true;
        break;
      }
    }
    
    return bGroupRedefines;
  }
}
