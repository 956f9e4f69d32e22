package org.fenrelia;

import java.util.ArrayList;

/**
 * Analysis of COBOL record descriptions for the IDMS import: position and
 * line scanning, structure analysis, duplicate name handling and usage
 * detection.
 */
public class ImportPcFileIdms
{
  // ------------------------------------------------------------------------
  static String g_szDependingOn = "";
  static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();

  /**
   * 300 segment slots, of which allocation and lookup use the first 299.
   */
  static String g_szSegments[] = new String[300];
  static int    g_nAnzStatements[] = new int[300];
  /**
   * Per segment up to 100 level numbers; a zero marks the end of the list.
   */
  static int    g_nUsedLevelsBySegment[][] = new int[300][100];
  static boolean g_bRedefAvailForSegment[] = new boolean[300];
  static int    g_nRedefLevelsBySegment[][] = new int[300][100];
  static int    g_nLinesWithKeyWords = 0;
  static int    g_nFieldLengthSum = 0;
  static int    g_nActualSegmentNr = 0;
  static boolean g_bLevel1Found = false;
  static boolean g_bOccursAvailForSegment[] = new boolean[300];
  
  
  // ========================================================================
  static int getPosOf (String szActLine, char cChar, int nStartPos) {
    // Returns the first cChar at or after nStartPos outside single quotes, or -1. Each apostrophe
    // toggles the quote state, counted from nStartPos only.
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
    // Without a newline in szSource, neither field of the result is assigned here.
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
    // Collects text up to the terminating period; a period that is the last character of the
    // source always ends the statement.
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

      // A period ends the statement only when preceded by a blank and followed by whitespace or a
      // control character, so the point in "PIC 9.99" is skipped.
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
    // A line starting with a level number but not ending with a period is extended by following
    // lines until one has a level number or ends with a period.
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
            
            // The closing line with the period is appended only when it carries no level number.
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
    int  nLevelNumber = getLevelNumber(szActLine);
    if (nLevelNumber == -1)
      return 4;
    
    int  nHostType = getUsage(szActLine);
    if (nHostType == -1)
      return 4;

    String szPictureString = getPictureString(szActLine);
    PictureStringStruct PSS = null;
    
    // The picture's usage overrides the USAGE clause; display becomes character, and a signed
    // character field becomes zoned.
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
    
    // Reset before getOccursNo, which sets it only when DEPENDING ON is present, so the previous
    // line's value cannot carry over.
    g_szDependingOn = "";
    int nOccurs = getOccursNo(szActLine, record);
    String szRedefines = getRedefinesName(szActLine);
    
    int nElementLength = getElementLength (szActLine);
    // The stored offset is the position minus one, so position 1 gives offset 0.
    int nPosition = getPosition(szActLine) - 1;

    if (szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
      szFieldName = "FILLER";
    
    // Lines with a picture become type 2 entries with a RepoInputField; group items become type 1
    // entries with no field.
    if (nHostType != '0') {
      StructureEntry newEntry = new StructureEntry(szFieldName, 2, nLevelNumber, szRedefines, nOccurs);
      newEntry.m_szDependingOn = g_szDependingOn;

      RepoInputField InputField = new RepoInputField();

      newEntry.m_Field = InputField;
      if (szFieldName.length() == 0)
        szFieldName = "FILLER";
      
      // Display without REDEFINES and DISPLAY-1 are both stored as character.
      if (('0' == nHostType && szRedefines.length() == 0) || 'S' == nHostType)
        nHostType = 'C';

      switch (nHostType) {
      case 'C':
      case '0':
        InputField.m_nFieldType = 2452;
        break;
      case 'B':
        // Binary length follows the digit count: under 5 digits gives 2 bytes, 5 to 9 gives 4
        // bytes, otherwise the parsed length stays. Example: PIC S9(7) COMP gives 4.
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
    
      InputField.m_nFieldLen = PSS.m_nHostLength;
      InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
      if ('P' == nHostType || 'Z' == nHostType)
        InputField.m_nFieldPrecision = PSS.m_nPcLength;
      else
        InputField.m_nFieldPrecision = 0;
      InputField.m_nFieldScale = PSS.m_nScale;
      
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
    
      newEntry.m_nIdmsLength = nElementLength;
      newEntry.m_nIdmsOffset = nPosition;
      newEntry.m_nIdmsUncomressedILength = nElementLength;
      
      g_StructureEntries.add(newEntry);
    }
    else {
      StructureEntry newEntry = new StructureEntry(szFieldName, 1, nLevelNumber, szRedefines, nOccurs);
      newEntry.m_szDependingOn = g_szDependingOn;
      g_StructureEntries.add(newEntry);
    }
    
    return 0;
  }

  
  // ========================================================================
  static void fixDuplicateFieldNames()
  {
    // Entries are renamed in list order and the field name follows the entry name. Only fields
    // whose RepoInputField is named FILLER are skipped; a group entry named FILLER is marked but
    // can still be renamed.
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
    // Only entries from entry onward on the same level are renamed; earlier references keep the
    // original name.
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
    // The entry itself counts as reached before its own REDEFINES name is compared.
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
    // Only entries before existingEntry are compared, case-sensitively, so the first occurrence of
    // a name keeps it.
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
    // Tries suffixes A to Z. Example: NAME and NAMEA taken gives NAMEB.
    String szOriginalName = entry.m_szName;
    int nLetter = 0;
    
    for (nLetter = 0; nLetter < 26; ++nLetter) {
      entry.m_szName = szOriginalName + ((char) (65 + nLetter));
      if (!nameAlreadyExists (entry))
        break;
    }
    
    // With all 26 letters taken, the search restarts from the name plus "A", giving NAMEAA, NAMEAB
    // and so on.
    if (nLetter == 26) {
      entry.m_szName = szOriginalName + "A";
      makeUniqueName (entry);
    }
  }


  // ========================================================================
  static int analyzeLine(ImportPcFile importPcFile, String szActLine, int nLevelNumber)
  {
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

    // A segment starts at level 01, or at the first line of any higher level when no 01 has been
    // seen; a name already registered is reused.
    if (nLevelNumber == 1 || (nLevelNumber > 1 && !g_bLevel1Found)) {
      g_bLevel1Found = true;
      
      if (getNoOfLevel (szFieldName) == -1) {
        int nIndex;

        // The first slot with a zero statement count is free; reaching slot 299 means all usable
        // slots are taken and the line is rejected with 8.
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

    // Only a line whose field name matches a segment name is counted, so a newly registered
    // segment gets count 1 at once and the next segment takes a different slot.
    int nIndex = getNoOfLevel(szFieldName);
    if (nIndex != -1)
      ++g_nAnzStatements[nIndex];
    
    // ----------------------------------------------------------------------
    int nPos = 0;
    int nMax = 0;
    // The level list of a segment ends at its first zero, and nMax is the last stored level, not
    // the largest; a level is appended only when it exceeds that, so the list stays ascending.
    // Example: 01, 05, 10 stored; a later 05 adds nothing, a 15 is appended.
    for ( ; nPos < 100 && g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] > 0; ++nPos)
      nMax = g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos];
    
    if (nLevelNumber > nMax)
      g_nUsedLevelsBySegment[g_nActualSegmentNr][nPos] = nLevelNumber;
    
    // ----------------------------------------------------------------------
    if (szRedefines.length() > 0) {
      boolean bFound = false;
      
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

    // SIGN IS TRAILING SEPARATE adds one byte for the separate sign.
    if (bSignIsTrailingSeparateCharacter && 'Z' == nHostType && PSS != null) {
      ++PSS.m_nHostLength;
      ++ PSS.m_nPcLength;
      PSS.m_nUsage = 'Z';
      PSS.m_nPrecision = 0;
      PSS.m_nScale = 0;
      PSS.m_bSigned = true;
    }

    if (PSS != null)
      g_nFieldLengthSum += PSS.m_nHostLength;

    return nRc;
  }

  
  // ========================================================================
  static int getNoOfLevel(String szName)
  {
    // Case-insensitive lookup over slots 0 to 298; returns -1 when no segment matches.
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
    // Returns -1 for a null or empty line and '0' when no usage keyword is found.
    if (szActLine == null || szActLine.length() == 0)
      return -1;
    
    int nType = '0';

    // Periods and whitespace become blanks and a blank is appended, so a keyword at the end of a
    // line still matches with blanks on both sides. Example: "PIC S9(4) COMP." contains " COMP ".
    szActLine = szActLine.replace('.', ' ');
    szActLine = szActLine.replace('\n', ' ');
    szActLine = szActLine.replace('\r', ' ');
    szActLine = szActLine.replace('\t', ' ');
    szActLine += " ";
    
    // When a line holds several usage keywords, the first one in this chain wins.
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
    // Returns the upper bound of OCCURS, the number after TO when present, or 1 without OCCURS.
    // Example: "OCCURS 1 TO 50 DEPENDING ON N-CNT" gives 50 and g_szDependingOn "N_CNT".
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
        // Hyphens become underscores to match the field names built in analyzeStructure.
        g_szDependingOn = g_szDependingOn.replace('-', '_');
        // A DEPENDING ON marks the record as VARIABLE only when it has no call name yet.
        if (record != null && record.m_szCallName.length() == 0)
          record.m_szCallName = "VARIABLE";
      }
    }

    return nOccurs;
  }
}
