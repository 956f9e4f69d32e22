/*
 * Recognises plain-text Adabas report listings in two layouts, one headed "A D A R E P" and an LUW
 * one starting with "%ADAREP-I-STARTED,", and turns them into a list of Adabas field entries.
 * doTest must run first: it decides the layout, extracts database number, file number and file
 * name, and stores them in an AdabasCollectedData object kept in the import properties under
 * "HostAdabas_CollectedData". GetList_TableStructure then reads that shared object, chooses the
 * layout-specific path and fills its field list from the field table and the descriptor table,
 * enriching entries from an optional Predict listing built by CreatePredictInfo. All parsing
 * searches the whole file text for fixed eyecatcher strings and then walks newline-separated lines
 * with getActualLine.
 */
package org.fenrelia;

/////////////////////////////////////////////////////////////////////////////
//class ImportPcFileAdaRep
//
//  Methods for import AdaRep Files
//
/////////////////////////////////////////////////////////////////////////////
public class ImportPcFileAdaRep
{
  //*********************************************************************
  static void init()
  {
  }

  //*********************************************************************
  static boolean doTest(ImportPcFile importPcFile)
  {
    // Decides the layout and extracts the identifying values, returning true only when database
    // number, file number and file name are all non-empty afterwards. The LUW flag ends up true
    // only when the LUW start message, not the mainframe eyecatcher, is what matched.
    boolean bIsAdabasReport = true;
    boolean bIsAdabasLUWReport = false;

    importPcFile.traceLine("Testing for Adabas Report ...");

    init();

    String szSource = importPcFile.m_szFileContent;

    // eyecatcher
    if (szSource.length() > 11)
    {
      // The eyecatcher counts only when it starts at index 0 to 10; a later occurrence in the
      // body, for example at index 40, is treated as absent.
      int nIndex = szSource.indexOf("A D A R E P");
      if (nIndex == -1 || nIndex >= 11)
      {
        importPcFile.traceLine("No valid Adabas Report file.");
        bIsAdabasReport = false;
      }
      if (bIsAdabasReport == false)
      {
        // Second chance: both flags are set here and reset below unless the LUW start message also
        // begins within the first 11 characters.
        bIsAdabasReport = true;
        bIsAdabasLUWReport = true;
        nIndex = szSource.indexOf("%ADAREP-I-STARTED,");
        if (nIndex == -1 || nIndex >= 11)
        {
          importPcFile.traceLine("No valid ADAREP LUW file.");
          bIsAdabasReport = false;
          bIsAdabasLUWReport = false;
        }
      }
    }
    else
    {
      // Content of 11 characters or fewer cannot hold either eyecatcher at a valid position, so it
      // is rejected without searching.
      importPcFile.traceLine("No valid Adabas Report file.");
      bIsAdabasReport = false;
    }

    if (bIsAdabasReport == false)
    {
      return bIsAdabasReport;
    }

    // The collected data object is shared with the later parsing calls through the import
    // properties; an object already stored there is reused, and its fields change only where this
    // method finds new values.
    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");
    if (colData == null)
    {
      colData = new AdabasCollectedData();
      importPcFile.m_ImportProps.put("HostAdabas_CollectedData", colData);
    }

    if (bIsAdabasLUWReport == false)
    {
      // The label must start within the first 40 characters; the number is the next five
      // characters with leading zeros and blanks stripped, so "DBID = 00012" yields "12".
      int nIndex = szSource.indexOf("DBID = ");
      if (nIndex != -1 && nIndex < 40)
      {
        nIndex = nIndex + "DBID = ".length();

        colData.m_szAdabasObjectDbNr = szSource.substring(nIndex, nIndex + 5);

        while (colData.m_szAdabasObjectDbNr.charAt(0) == '0' || colData.m_szAdabasObjectDbNr.charAt(0) == ' ')
        {
          colData.m_szAdabasObjectDbNr = colData.m_szAdabasObjectDbNr.substring(1);
        }
      }

      // The upper-case heading is searched only when the mixed-case one is absent from the search
      // position on. Both labels have the same length, so the offset added below fits either
      // spelling.
      nIndex = szSource.indexOf("* File ", 0);
      if(nIndex == -1)
      {
        nIndex = szSource.indexOf("* FILE ", 0);
      }
      while (nIndex != -1)
      {
        nIndex = nIndex + "* File ".length();
        // An occurrence counts as a file heading only if the five characters after the label are
        // digits or blanks; otherwise the search moves on to the next occurrence.
        boolean bNumbersOnly = true;
        for (int i = 0; i < 5; i++)
        {
          char c = szSource.charAt(nIndex + i);
          if ((c > '9' || c < '0') && c != ' ')
          {
            bNumbersOnly = false;
            break;
          }
        }
        if (bNumbersOnly)
        {
          // Worked example: "* File    45 (CUSTOMERS)" gives the column "   45", stripped to "45",
          // and the " (" right after it leads to the name "CUSTOMERS".
          colData.m_szAdabasObjectFileNr = szSource.substring(nIndex, nIndex + 5);

          while (colData.m_szAdabasObjectFileNr.charAt(0) == '0' || colData.m_szAdabasObjectFileNr.charAt(0) == ' ')
          {
            colData.m_szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr.substring(1);
          }

          nIndex = nIndex + 5;
          int nIndex2 = szSource.indexOf(" (", nIndex);
          // The name is read only when " (" starts exactly at the end of the five-character number
          // column; it runs to the next ")" or, when no ")" follows, is the next 16 characters
          // trimmed.
          if (nIndex2 != -1 && nIndex2 == nIndex)
          {
            nIndex2 = nIndex2 + 2;

            int nEnd = szSource.indexOf(")", nIndex2);
            if(nEnd != -1)
            {
            	colData.m_szAdabasObjectName = szSource.substring(nIndex2, nEnd).trim();
            }
            else
            {
            	colData.m_szAdabasObjectName = szSource.substring(nIndex2, nIndex2 + 16).trim();
            }
          }
          // The first heading with a numeric file number ends the search, whether or not a name
          // was found after it.
          break;
        }
        // The search restarts just after the rejected label, so the same occurrence cannot be
        // found again and the loop always advances.
        int nIndexStart = nIndex;
        nIndex = szSource.indexOf("* File ", nIndexStart);
        if(nIndex == -1)
        {
          nIndex = szSource.indexOf("* FILE ", nIndexStart);
        }
      }
    }
    else
    {
      // The LUW label must start within the first 140 characters, and the ", " ending the number
      // must lie less than ten characters after the label, so "Database 00012, File ..." yields
      // "12".
      int nIndex = szSource.indexOf("Database ");
      if (nIndex != -1 && nIndex < 140)
      {
        nIndex = nIndex + "Database ".length();

        int nEnd = szSource.indexOf(", ", nIndex);
        if(nEnd != -1 && nEnd < nIndex + 10)
        {
        	colData.m_szAdabasObjectDbNr = szSource.substring(nIndex, nEnd);

        	while (colData.m_szAdabasObjectDbNr.charAt(0) == '0' || colData.m_szAdabasObjectDbNr.charAt(0) == ' ')
        	{
        		colData.m_szAdabasObjectDbNr = colData.m_szAdabasObjectDbNr.substring(1);
        	}
        }
      }

      nIndex = szSource.indexOf(", File ", 0);
      if(nIndex == -1)
      {
        nIndex = szSource.indexOf(", FILE ", 0);
      }
      // Same file-heading scan as the mainframe branch, keyed on ", File " and its upper-case
      // form.
      while (nIndex != -1)
      {
        nIndex = nIndex + ", File ".length();
        boolean bNumbersOnly = true;
        for (int i = 0; i < 5; i++)
        {
          char c = szSource.charAt(nIndex + i);
          if ((c > '9' || c < '0') && c != ' ')
          {
            bNumbersOnly = false;
            break;
          }
        }
        if (bNumbersOnly)
        {
          // Worked example: ", File 00045" gives the column "00045", stripped to "45".
          colData.m_szAdabasObjectFileNr = szSource.substring(nIndex, nIndex + 5);

          while (colData.m_szAdabasObjectFileNr.charAt(0) == '0' || colData.m_szAdabasObjectFileNr.charAt(0) == ' ')
          {
            colData.m_szAdabasObjectFileNr = colData.m_szAdabasObjectFileNr.substring(1);
          }

          nIndex = nIndex + 5;
          int nIndex2 = szSource.indexOf(" (", nIndex);
          // Unlike the mainframe branch, " (" may start one to four characters after the end of
          // the number column, not exactly at it.
          if (nIndex2 != -1 && nIndex2 > nIndex && nIndex2 < nIndex + 5)
          {
            nIndex2 = nIndex2 + 2;

            int nEnd = szSource.indexOf(")", nIndex2);
            if(nEnd != -1)
            {
            	colData.m_szAdabasObjectName = szSource.substring(nIndex2, nEnd).trim();
            }
            else
            {
            	colData.m_szAdabasObjectName = szSource.substring(nIndex2, nIndex2 + 16).trim();
            }
          }
          break;
        }
        int nIndexStart = nIndex;
        nIndex = szSource.indexOf(", File ", nIndexStart);
        if(nIndex == -1)
        {
          nIndex = szSource.indexOf(", FILE ", nIndexStart);
        }
      }
    }

    // The result is recomputed from the collected values, so a matched eyecatcher alone does not
    // make the file a report.
    bIsAdabasReport = false;

    if (colData.m_szAdabasObjectDbNr.length() > 0 && colData.m_szAdabasObjectFileNr.length() > 0 && colData.m_szAdabasObjectName.length() > 0)
    {
      bIsAdabasReport = true;
      importPcFile.traceLine("Found Adabas Report.");
      // GetList_TableStructure chooses its parsing path from this flag.
      colData.m_bIsAdabasLUWReport = bIsAdabasLUWReport;
    }

    return bIsAdabasReport;
  }

  //*********************************************************************
  static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
  {
    // Builds the field list once doTest has stored the collected data. It clears any earlier list,
    // then either hands over to the LUW path or parses, in order, the optional LOB table, the
    // Field Description Table and the Special Descriptor Table. Returns 8 when the field table
    // heading, its rule line or its blank column row is missing; otherwise the code of the last
    // sub-parser that ran.
    int nRc = 0;

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");
    if (colData != null && colData.m_AdabasFields != null)
    {
      // Clearing first makes repeated calls on the same import rebuild the list instead of
      // appending a second copy of every entry.
      colData.m_AdabasFields.clear();
    }

    // The LUW path has its own eyecatchers and sub-parsers, so it returns here before any
    // mainframe-layout search.
    if (colData.m_bIsAdabasLUWReport == true)
    {
      return GetList_TableStructureLUW(importPcFile, Table);
    }

    importPcFile.traceLine("Evaluating Adabas Report ...");

    String szSource = importPcFile.m_szFileContent;

    // Built once and passed to every sub-parser; an empty string means no Predict enrichment, and
    // the sub-parsers then reset the Predict fields of each entry.
    String szPredictData = CreatePredictInfo(importPcFile);

    // The LOB table is optional; when neither spelling is present the LOB file number is simply
    // not set.
    int nIndex = szSource.indexOf(" LOB fields I LOB file   I");
    if(nIndex == -1)
    {
    	nIndex = szSource.indexOf(" LOB FIELDS I LOB FILE   I");
    }
    if(nIndex != -1)
    {
      nIndex = nIndex + " LOB fields I LOB file   I".length();

      // After the header the dashed rule line is skipped, then every character below a blank such
      // as CR or LF, so GetLobFileNr starts on the first data row.
      nIndex = szSource.indexOf(" -------------------------", nIndex);
      nIndex = nIndex + " -------------------------".length();

      while (szSource.charAt(nIndex) < ' ') nIndex++;

      // Only sets the LOB file number on the shared object; its return value is replaced by
      // GetFieldData's below.
      nRc = GetLobFileNr(importPcFile, nIndex);
    }

    nIndex = szSource.indexOf("Field Description Table");
    if(nIndex == -1)
    {
    	nIndex = szSource.indexOf("FIELD DESCRIPTION TABLE");
    }
    if(nIndex == -1)
    {
      importPcFile.traceLine("Eyecatcher 'Field Description Table' not found.");
      return 8;
    }
    // The extra 10 skips beyond the heading text before the rule line is searched; both heading
    // spellings have equal length, so the offset is valid for either.
    nIndex = nIndex + "Field Description Table".length()+10;

    nIndex = szSource.indexOf("------I------I--------I--------I--", nIndex);
    if (nIndex == -1)
    {
      importPcFile.traceLine("Eyecatcher '------I------I--------I--------I--' not found.");
      return 8;
    }
    nIndex = nIndex + "------I------I--------I--------I--".length();

    // The blank column row after the header rule marks where field rows begin; field parsing
    // starts right after it.
    nIndex = szSource.indexOf("      I      I        I        I  ", nIndex);
    if (nIndex == -1)
    {
      importPcFile.traceLine("Eyecatcher '      I      I        I        I  ' not found.");
      return 8;
    }
    nIndex = nIndex + "      I      I        I        I  ".length();

    // Adds one FIELD entry per valid row until an empty line or a long dashed line.
    nRc = GetFieldData(importPcFile, nIndex, szPredictData);

    nIndex = szSource.indexOf("Special Descriptor Table");
    if(nIndex == -1)
    {
    	nIndex = szSource.indexOf("SPECIAL DESCRIPTOR TABLE");
    }
    if(nIndex != -1)
    {
      // The table counts as empty only when the "is empty" message starts at the same position as
      // the heading, that is, when the heading found is the beginning of that message.
      int nIndexEmpty = szSource.indexOf("Special Descriptor Table is empty");
      if(nIndexEmpty == -1)
      {
    	  nIndexEmpty = szSource.indexOf("SPECIAL DESCRIPTOR TABLE IS EMPTY");
      }
      if(nIndexEmpty != nIndex)
      {
        nIndex = nIndex + "Special Descriptor Table".length()+10;
        nIndex = szSource.indexOf("------I------I--------I--------I--", nIndex);
        if (nIndex != -1)
        {
          nIndex = nIndex + "------I------I--------I--------I--".length();

          nIndex = szSource.indexOf("      I      I        I        I  ", nIndex);
          if (nIndex != -1)
          {
            nIndex = nIndex + "      I      I        I        I  ".length();
          }
        }

        // Descriptor entries are appended after all FIELD entries, so the list holds fields first,
        // then descriptors with their CONT. parts.
        nRc = GetDescriptorData(importPcFile, nIndex, szPredictData);
      }
    }
    else
    {
      // A missing descriptor table is not an error; the code from the field parse is returned.
      importPcFile.traceLine("Eyecatcher 'Special Descriptor Table' not found.");
    }

    return nRc;
  }

  //*********************************************************************
  static int GetList_TableStructureLUW(ImportPcFile importPcFile, ImportTableStructure Table)
  {
    // LUW counterpart: reads the Field Definition Table after its long rule line, then the
    // descriptor table located by its column heading line. Returns 8 when the field table heading
    // or its rule line is missing; a missing descriptor table is only traced.
    int nRc = 0;

    importPcFile.traceLine("Evaluating Adabas LUW Report ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");
    // Clears the list again, which makes a difference only when this method is entered without
    // going through GetList_TableStructure.
    if (colData != null && colData.m_AdabasFields != null)
    {
      colData.m_AdabasFields.clear();
    }

    String szSource = importPcFile.m_szFileContent;

    String szPredictData = CreatePredictInfo(importPcFile);

    int nIndex = szSource.indexOf("Field Definition Table");
    if(nIndex == -1)
    {
      nIndex = szSource.indexOf("FIELD DEFINITION TABLE");
    }
    if(nIndex == -1)
    {
      importPcFile.traceLine("Eyecatcher 'Field Definition Table' not found.");
      return 8;
    }
    // Same extra skip of 10 characters past the heading as in the mainframe path; both spellings
    // have equal length.
    nIndex = nIndex + "Field Definition Table".length()+10;

    nIndex = szSource.indexOf("--------------------------------------------------------------", nIndex);
    if(nIndex == -1)
    {
      importPcFile.traceLine("Eyecatcher '--------------------------------------------------------------' not found.");
      return 8;
    }
    nIndex = nIndex + "--------------------------------------------------------------".length();

    // Rows after the rule line are parsed with the same column rules as the mainframe field table.
    nRc = GetFieldDataLUW(importPcFile, nIndex, szPredictData);

    // This descriptor table is found by its column heading line rather than by a title.
    nIndex = szSource.indexOf("Type   I Name I Length I Format I   Options         I Parent field(s)");
    if(nIndex == -1)
    {
      nIndex = szSource.indexOf("TYPE   I NAME I LENGTH I FORMAT I   OPTIONS         I PARENT FIELD(S)");
    }
    if(nIndex != -1)
    {
      nIndex = nIndex + "Type   I Name I Length I Format I   Options         I Parent field(s)".length();

      nIndex = szSource.indexOf("-------------------------------------------------------------------", nIndex);
      if(nIndex != -1)
      {
        nIndex = nIndex + "-------------------------------------------------------------------".length();
      }

      // Descriptor rows are read until a line containing "Referential Integrity" or an empty line.
      nRc = GetDescriptorDataLUW(importPcFile, nIndex, szPredictData);
    }
    else
    {
      importPcFile.traceLine("Eyecatcher 'Type   I Name I Length I Format I   Options         I Parent field(s)' not found.");
    }

    return nRc;
  }

  //*********************************************************************
  static int GetLobFileNr(ImportPcFile importPcFile, int nStartIndex)
  {
    // Scans the LOB table rows for the one whose first column equals the base file number found by
    // doTest and stores its second column as the LOB file number. Stops at the first match or at
    // the first line that starts neither with two blanks nor with " -". Returns 0 in every case.
    int nRc = 0;

    importPcFile.traceLine("Evaluating LOB File information ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");

    String szSource = importPcFile.m_szFileContent;
    // Working on a substring lets getActualLine consume the text row by row from the table's first
    // data row.
    szSource = szSource.substring(nStartIndex);

    LinesStruct LS = getActualLine(szSource);
    String szActLine = LS.m_szActualLine;
    szSource = LS.m_szRestWithoutActualLine;
    while (szActLine.length() > 0 && (szActLine.startsWith("  ") || szActLine.startsWith(" -")))
    {
      // ignore separator line
      if (szActLine.indexOf(" -----------I------------I") == -1)
      {
        // Trimming and then appending one blank turns a trailing column separator into " I ", e.g.
        // " 12 I 13 I" becomes "12 I 13 I " and splits into "12" and "13"; String.split drops the
        // trailing empty token.
        szActLine = szActLine.trim();

        szActLine = szActLine + " ";
        String[] szToken = szActLine.split(" I ");
        // Rows with any other number of columns are skipped.
        if (szToken.length == 2)
        {
          String szFileNr = szToken[0].trim();
          String szLobFileNr = szToken[1].trim();

          // The base file number has its leading zeros stripped, so a table value such as "045"
          // does not match "45".
          if (colData.m_szAdabasObjectFileNr.equals(szFileNr))
          {
            importPcFile.traceLine("Found LOB File Nr " + szLobFileNr);
            colData.m_szAdabasObjectLobFileNr = szLobFileNr;
            return nRc;
          }
        }
      }

      LS = getActualLine(szSource);
      szActLine = LS.m_szActualLine;
      szSource = LS.m_szRestWithoutActualLine;
    }

    return nRc;
  }

  //*********************************************************************
  static int GetFieldData(ImportPcFile importPcFile, int nStartIndex, String szPredictData)
  {
    // Parses the field table into one FIELD entry per row whose level and name columns are
    // non-empty. Options wrapped onto continuation rows are merged, a PE option is inherited from
    // an enclosing level, and the options are encoded into two bit masks, also written as a
    // decimal string. Rows are consumed with getActualLine until an empty line or one containing a
    // long dashed rule.
    int nRc = 0;

    importPcFile.traceLine("Evaluating Field Data ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");

    String szSource = importPcFile.m_szFileContent;
    szSource = szSource.substring(nStartIndex);

    // Holds the sixth column of the current row; PHON and SUP found in it set flag bits below.
    String szParents = "";
    LinesStruct LS = getActualLine(szSource);
    String szActLine = LS.m_szActualLine;
    szSource = LS.m_szRestWithoutActualLine;
    // Indexed by level number; each slot holds ",options," of the latest row at that level, so
    // levels must stay below 20. The value is stored from the row's first line, before
    // continuation rows are merged.
    String[] szParentOptions = new String[20];
    while (szActLine.length() > 0 && szActLine.indexOf("---------------------------------------------") == -1)
    {
      // The appended blank lets a trailing "I" separator split like the inner " I " separators.
      szActLine = szActLine + " ";
      String[] szToken = szActLine.split(" I ");
      // At least six columns are needed; rows with fewer, such as headings or blank rows, are
      // skipped without effect.
      if (szToken.length >= 6)
      {
        String szLevel = szToken[0].trim();
        String szAdabasName = szToken[1].trim();
        String szLength = szToken[2].trim();
        String szFormat = szToken[3].trim();
        String szOptions = szToken[4].trim();
        szParents = szToken[5].trim();
        int nOptions = 0;
        int nOptions2 = 0;
        boolean bDeleted = false;
        int nLevel = 0;

        if (szLevel.length() > 0 && szAdabasName.length() > 0)
        {
          // A missing length reads as "0" and a missing format as one blank, so the charAt(0)
          // tests further down always have a character to read.
          if (szLength.length() == 0)
          {
            szLength = "0";
          }

          if (szFormat.length() == 0)
          {
            szFormat = " ";
          }

          nLevel = AgentCommunication.parseInt(szLevel);
          szParentOptions[nLevel] = "," + szOptions + ",";

          if (szOptions.length() > 0)
          {
            // Look for next lines with option text
            boolean bContinue = true;
            // Looks ahead: a following row continues this field's options when its first two
            // columns are blank and its fifth is not. Only such rows are consumed from szSource;
            // the first other row stays there and the outer loop reads it as the next field.
            while (bContinue)
            {
              LS = getActualLine(szSource);
              szActLine = LS.m_szActualLine;

              // Final line fond ?
              if (szActLine.indexOf("---------------------------------------------") != -1)
              {
                break;
              }

              // Is there an option text
              szToken = szActLine.split(" I");
              // The row is split on " I" here, without the appended blank; trimming each token
              // removes the extra leading blanks this leaves.
              if (szToken[0].trim().length() == 0 && szToken[1].trim().length() == 0 && szToken[4].trim().length() != 0)
              {
                // Add it to options
                szOptions = szOptions + ",";
                szOptions = szOptions + szToken[4].trim();
                szSource = LS.m_szRestWithoutActualLine;
              }
              else
              {
                bContinue = false;
              }
            }

            // A field at level 2 or deeper with a non-zero length and a format gets ",PE" when any
            // enclosing level down to level 1 carried PE. The scan runs from the nearest parent
            // outward, so a level-3 field checks level 2, then level 1, and stops at the first
            // hit.
            if (nLevel > 1 && szLength.charAt(0) != '0' && szFormat.charAt(0) != ' ')
            {
              for (int i = nLevel-1; i >= 1; i--)
              {
                if (szParentOptions[i].indexOf(",PE,") != -1)
                {
                  szOptions = szOptions + ",PE";
                  break;
                }
              }
            }

            // Wrapping in commas makes each test a whole-token match: "DE,UQ" becomes ",DE,UQ,",
            // which contains ",DE," and ",UQ," but would not match a token such as "DEX".
            String szCompare = String.format(",%s,", szOptions);

            if (szCompare.indexOf(",DE,") != -1)
            {
              // Bit values in m_nFlags: DE 0x80, FI 0x40, MU 0x20, NU 0x10, PE 0x08, PHON 0x04,
              // SUP 0x02, UQ 0x01; NC goes into the second mask as 0x01.
              nOptions = nOptions | 0x80;
            }

            if (szCompare.indexOf(",FI,") != -1)
            {
              nOptions = nOptions | 0x40;
            }

            if (szCompare.indexOf(",MU,") != -1)
            {
              nOptions = nOptions | 0x20;
            }

            if (szCompare.indexOf(",NU,") != -1)
            {
              nOptions = nOptions | 0x10;
            }

            if (szCompare.indexOf(",PE,") != -1)
            {
              nOptions = nOptions | 0x08;
            }

            if (szCompare.indexOf(",UQ,") != -1)
            {
              nOptions = nOptions | 0x01;
            }

            // "DELETED FIELD" among the options marks the entry deleted without adding a flag bit.
            if (szCompare.indexOf(",DELETED FIELD,") != -1)
            {
            	bDeleted = true;
            }

            // look if field is not counted (NC) in CRD
            if (szCompare.indexOf(",NC,") != -1)
            {
						  nOptions2 = nOptions2 | 0x01;
            }

            // PHON and SUP are substring tests on the parent column, not whole-token tests.
            szCompare = szParents;

            if (szCompare.indexOf("PHON") != -1)
            {
              nOptions = nOptions | 0x04;
            }

            if (szCompare.indexOf("SUP") != -1)
            {
              nOptions = nOptions | 0x02;
            }

            // Both masks are written as four decimal digits: DE and UQ give 0x81 = 129, so the
            // string is "01290000", or "01290001" when NC is also present.
            szOptions = String.format("%04d%04d", nOptions, nOptions2);
          }
          else
          {
            // A row with no options gets all-zero flags and skips the PE inheritance above.
            szOptions = "00000000";
          }

          // No looking for next 'Superdescriptor' or 'Subdescriptor' or 'Phonetic'

          // Adabas field found
          AdabasField newField = new AdabasField();
          newField.m_szType = "FIELD";

          // A level or length that does not parse as an integer leaves the AdabasField default in
          // place; the exception is ignored.
          try
          {
            newField.m_nLevel = Integer.parseInt(szLevel);
          }
          catch (Exception e)
          {
          }

          try
          {
            newField.m_nAdabasLength = Integer.parseInt(szLength);
          }
          catch (Exception e)
          {
          }

          newField.m_szAdabasName = szAdabasName;
          newField.m_szAdabasFormat = szFormat;
          newField.m_szFlags = szOptions;
          newField.m_nFlags = nOptions;
          newField.m_nFlags2 = nOptions2;
          newField.m_szParents = szParents;
          newField.m_bDeleted = bDeleted;

          // The entry is added before Predict enrichment; the list holds this same object, so
          // values set by GetPredictData afterwards show in the list.
          colData.m_AdabasFields.add(newField);

          if (szPredictData.length() > 0)
          {
            GetPredictData(importPcFile, szPredictData, newField);
          }
          else
          {
            // Without Predict data, the Predict fields are reset explicitly to zero and empty
            // strings.
            newField.m_nPredictLength = 0;
            newField.m_nPredictScale = 0;
            newField.m_szPredictName = "";
            newField.m_szPredictType = "";
            newField.m_nOccurs = 0;
          }
        }
      }

      LS = getActualLine(szSource);
      szActLine = LS.m_szActualLine;
      szSource = LS.m_szRestWithoutActualLine;
    }

    return nRc;
  }

  //*********************************************************************
  static int GetFieldDataLUW(ImportPcFile importPcFile, int nStartIndex, String szPredictData)
  {
    // Applies the same row, continuation, PE-inheritance and flag rules as GetFieldData, starting
    // after the rule line of the LUW Field Definition Table.
    int nRc = 0;

    importPcFile.traceLine("Evaluating Field Data ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");

    String szSource = importPcFile.m_szFileContent;
    szSource = szSource.substring(nStartIndex);

    String szParents = "";
    LinesStruct LS = getActualLine(szSource);
    String szActLine = LS.m_szActualLine;
    szSource = LS.m_szRestWithoutActualLine;
    // Level-indexed as in GetFieldData, so levels must stay below 20.
    String[] szParentOptions = new String[20];
    while (szActLine.length() > 0 && szActLine.indexOf("---------------------------------------------") == -1)
    {
      szActLine = szActLine + " ";
      String[] szToken = szActLine.split(" I ");
      if (szToken.length >= 6)
      {
        String szLevel = szToken[0].trim();
        String szAdabasName = szToken[1].trim();
        String szLength = szToken[2].trim();
        String szFormat = szToken[3].trim();
        String szOptions = szToken[4].trim();
        szParents = szToken[5].trim();
        int nOptions = 0;
        int nOptions2 = 0;
        boolean bDeleted = false;
        int nLevel = 0;

        if (szLevel.length() > 0 && szAdabasName.length() > 0)
        {
          if (szLength.length() == 0)
          {
            szLength = "0";
          }

          if (szFormat.length() == 0)
          {
            szFormat = " ";
          }

          nLevel = AgentCommunication.parseInt(szLevel);
          // Stored before continuation rows are merged, so an inherited PE is seen only when it
          // appears on the parent's first row.
          szParentOptions[nLevel] = "," + szOptions + ",";

          if (szOptions.length() > 0)
          {
            // Look for next lines with option text
            boolean bContinue = true;
            while (bContinue)
            {
              LS = getActualLine(szSource);
              szActLine = LS.m_szActualLine;

              // Final line fond ?
              if (szActLine.indexOf("---------------------------------------------") != -1)
              {
                break;
              }

              // Is there an option text
              szToken = szActLine.split(" I");
              if (szToken[0].trim().length() == 0 && szToken[1].trim().length() == 0 && szToken[4].trim().length() != 0)
              {
                // Add it to options
                szOptions = szOptions + ",";
                szOptions = szOptions + szToken[4].trim();
                szSource = LS.m_szRestWithoutActualLine;
              }
              else
              {
                bContinue = false;
              }
            }

            // For example a level-2 field with length 8 and format A under a level-1 group whose
            // options are "PE" gets ",PE" appended and therefore bit 0x08.
            if (nLevel > 1 && szLength.charAt(0) != '0' && szFormat.charAt(0) != ' ')
            {
              for (int i = nLevel - 1; i >= 1; i--)
              {
                if (szParentOptions[i].indexOf(",PE,") != -1)
                {
                  szOptions = szOptions + ",PE";
                  break;
                }
              }
            }

            // Worked example: options "DE,FI,NU" give 0x80 + 0x40 + 0x10 = 208, written as
            // "02080000".
            String szCompare = String.format(",%s,", szOptions);

            if (szCompare.indexOf(",DE,") != -1)
            {
              nOptions = nOptions | 0x80;
            }

            if (szCompare.indexOf(",FI,") != -1)
            {
              nOptions = nOptions | 0x40;
            }

            if (szCompare.indexOf(",MU,") != -1)
            {
              nOptions = nOptions | 0x20;
            }

            if (szCompare.indexOf(",NU,") != -1)
            {
              nOptions = nOptions | 0x10;
            }

            if (szCompare.indexOf(",PE,") != -1)
            {
              nOptions = nOptions | 0x08;
            }

            if (szCompare.indexOf(",UQ,") != -1)
            {
              nOptions = nOptions | 0x01;
            }

            if (szCompare.indexOf(",DELETED FIELD,") != -1)
            {
            	bDeleted = true;
            }

            // look if field is not counted (NC) in CRD
            if (szCompare.indexOf(",NC,") != -1)
            {
						  nOptions2 = nOptions2 | 0x01;
            }

            szCompare = szParents;

            if (szCompare.indexOf("PHON") != -1)
            {
              nOptions = nOptions | 0x04;
            }

            if (szCompare.indexOf("SUP") != -1)
            {
              nOptions = nOptions | 0x02;
            }

            szOptions = String.format("%04d%04d", nOptions, nOptions2);
          }
          else
          {
            szOptions = "00000000";
          }

          // No looking for next 'Superdescriptor' or 'Subdescriptor' or 'Phonetic'

          // Adabas field found
          AdabasField newField = new AdabasField();
          newField.m_szType = "FIELD";

          try
          {
            newField.m_nLevel = Integer.parseInt(szLevel);
          }
          catch (Exception e)
          {
          }

          try
          {
            newField.m_nAdabasLength = Integer.parseInt(szLength);
          }
          catch (Exception e)
          {
          }

          newField.m_szAdabasName = szAdabasName;
          newField.m_szAdabasFormat = szFormat;
          newField.m_szFlags = szOptions;
          newField.m_nFlags = nOptions;
          newField.m_nFlags2 = nOptions2;
          newField.m_szParents = szParents;
          newField.m_bDeleted = bDeleted;

          colData.m_AdabasFields.add(newField);

          if (szPredictData.length() > 0)
          {
            GetPredictData(importPcFile, szPredictData, newField);
          }
          else
          {
            newField.m_nPredictLength = 0;
            newField.m_nPredictScale = 0;
            newField.m_szPredictName = "";
            newField.m_szPredictType = "";
            newField.m_nOccurs = 0;
          }
        }
      }
      LS = getActualLine(szSource);
      szActLine = LS.m_szActualLine;
      szSource = LS.m_szRestWithoutActualLine;
    }

    return nRc;
  }

  //*********************************************************************
  static int GetDescriptorData(ImportPcFile importPcFile, int nStartIndex, String szPredictData)
  {
    // Parses the Special Descriptor Table. Each row gives type, name, length, format, options and
    // a structure column listing parent fields with byte ranges such as "AA(1-4)". For a SUPER or
    // SUB type the first range yields one entry of that type, and every later range yields a
    // nameless CONT. entry. Rows are read until an empty line or a long dashed rule.
    int nRc = 0;

    importPcFile.traceLine("Evaluating Descriptor Data ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");

    String szSource = importPcFile.m_szFileContent;
    szSource = szSource.substring(nStartIndex);
    // These hold the current row's values; they are declared outside the loop but reassigned for
    // every row with six or more columns.
    String szType = "";
    String szAdabasName = "";
    String szLength = "";
    String szFormat = "";
    String szOptions = "";
    String szStructure = "";

    LinesStruct LS = getActualLine(szSource);
    String szActLine = LS.m_szActualLine;
    szSource = LS.m_szRestWithoutActualLine;
    while (szActLine.length() > 0 && szActLine.indexOf("---------------------------------------------") == -1)
    {
      // Columns are split on the single character "I" here, not on " I ".
      String[] szToken = szActLine.split("I");
      if (szToken.length >= 6)
      {
        szType = szToken[0].trim();
        szAdabasName = szToken[1].trim();
        szLength = szToken[2].trim();
        szFormat = szToken[3].trim();
        szOptions = szToken[4].trim();
        szStructure = szToken[5].trim();
        int nOptions = 0;

        if (szType.length() > 0 && szAdabasName.length() > 0)
        {
          if (szLength.length() == 0)
          {
            szLength = "0";
          }

          if (szFormat.length() == 0)
          {
            szFormat = " ";
          }

          // Continuation rows are looked for when either options or structure is present; a
          // continuation row's structure text is appended without a separator, so a range list
          // wrapped over two rows is read as one string.
          if (szOptions.length() > 0 || szStructure.length() > 0)
          {
            // Look for next lines with option text
            boolean bContinue = true;
            while (bContinue)
            {
              LS = getActualLine(szSource);
              szActLine = LS.m_szActualLine;

              // Final line fond ?
              if (szActLine.indexOf("---------------------------------------------") != -1)
              {
                break;
              }

              // Is there an option text
              szToken = szActLine.split("I");
              // A row continues this descriptor when its first two columns are blank and its
              // options or structure column is not.
              if (szToken[0].trim().length() == 0 && szToken[1].trim().length() == 0 && (szToken[4].trim().length() != 0 || szToken[5].trim().length() != 0))
              {
                // Add it to options
                szOptions = szOptions + ",";
                szOptions = szOptions + szToken[4].trim();
                szStructure = szStructure + szToken[5].trim();
                szSource = LS.m_szRestWithoutActualLine;
              }
              else
              {
                bContinue = false;
              }
            }

            String szCompare = String.format(",%s,", szOptions);

            if (szCompare.indexOf(",DE,") != -1)
            {
              nOptions = nOptions | 0x80;
            }

            if (szCompare.indexOf(",FI,") != -1)
            {
              nOptions = nOptions | 0x40;
            }

            if (szCompare.indexOf(",MU,") != -1)
            {
              nOptions = nOptions | 0x20;
            }

            if (szCompare.indexOf(",NU,") != -1)
            {
              nOptions = nOptions | 0x10;
            }

            if (szCompare.indexOf(",PE,") != -1)
            {
              nOptions = nOptions | 0x08;
            }

            if (szCompare.indexOf(",UQ,") != -1)
            {
              nOptions = nOptions | 0x01;
            }

            // Only the first mask is built here, so the last four digits are always "0000"; PHON,
            // SUP, NC and DELETED FIELD are not tested for descriptors.
            szOptions = String.format("%04d0000", nOptions);
          }
          else
          {
            szOptions = "00000000";
          }

          // Start and end persist across ranges, so a number that fails to parse keeps the value
          // from the previous range.
          int nFieldStart = 0;
          int nFieldEnd = 0;

          boolean bFirst = true;
          int nStart = 0;
          // Walks "name(start-end)" groups: the name is the text before "(", the start runs to
          // "-", the end runs to ")", and the next "(" opens the next group. Once "(", "-" or ")"
          // is missing, the current group is still handled but no further one is read.
          int nEnd = szStructure.indexOf("(");
          while (nEnd != -1)
          {
            String szField = szStructure.substring(nStart, nEnd).trim();
            nStart = nEnd + 1;
            nEnd = szStructure.indexOf("-", nStart);
            if (nEnd != -1)
            {
              String szFieldStart = szStructure.substring(nStart, nEnd).trim();
              try
              {
                nFieldStart = Integer.parseInt(szFieldStart);
              }
              catch (Exception e)
              {
              }
              nStart = nEnd + 1;
              nEnd = szStructure.indexOf(")", nStart);
              if (nEnd != -1)
              {
                String szFieldEnd = szStructure.substring(nStart, nEnd).trim();
                try
                {
                  nFieldEnd = Integer.parseInt(szFieldEnd);
                }
                catch (Exception e)
                {
                }
                nStart = nEnd + 1;
                nEnd = szStructure.indexOf("(", nStart);
              }
            }

            // Adabas field found
            if (bFirst)
            {
              // Only SUPER and SUB types produce an entry for the first range; for other types the
              // first range adds nothing, while later ranges still add CONT. entries.
              if (szType.contains("SUPER") || szType.contains("SUB"))
              {
                AdabasField newField = new AdabasField();
                newField.m_szType = szType;
                newField.m_nLevel = 0;
                newField.m_szAdabasName = szAdabasName;
                // Length is inclusive: "AA(1-4)" gives 4 - 1 + 1 = 4, and the parent name "AA"
                // goes into m_szParents.
                newField.m_nAdabasLength = nFieldEnd - nFieldStart + 1;
                newField.m_szAdabasFormat = " ";
                newField.m_szFlags = szOptions;
                newField.m_nFlags = nOptions;
                newField.m_nFlags2 = 0;
                newField.m_szParents = szField;

                if (szType.contains("SUPER"))
                {
                  // Offsets differ by type: for "AA(1-4)" a SUPER stores 1 and a SUB stores 0.
                  newField.m_nStartOffset = nFieldStart;
                }
                else if (szType.contains("SUB"))
                {
                  newField.m_nStartOffset = nFieldStart - 1;  // sub has different semantic than super !!
                }

                colData.m_AdabasFields.add(newField);

                if (szPredictData.length() > 0)
                {
                  // Only this first entry, which carries the descriptor name, is looked up in the
                  // Predict data.
                  GetPredictData(importPcFile, szPredictData, newField);
                }
                else
                {
                  newField.m_nPredictLength = 0;
                  newField.m_nPredictScale = 0;
                  newField.m_szPredictName = "";
                  newField.m_szPredictType = "";
                  newField.m_nOccurs = 0;
                }
              }
            }
            else
            {
              AdabasField newField = new AdabasField();
              // A CONT. entry describes a further parent range of the preceding descriptor: no
              // name, zero flags, and the start stored unchanged for any type, so a later group
              // "BB(3-5)" gives length 3 and offset 3.
              newField.m_szType = "CONT.";
              newField.m_nLevel = 0;
              newField.m_szAdabasName = "";
              newField.m_nAdabasLength = nFieldEnd - nFieldStart + 1;
              newField.m_nStartOffset = nFieldStart;
              newField.m_szAdabasFormat = " ";
              newField.m_szFlags = "00000000";
              newField.m_nFlags = 0;
              newField.m_nFlags2 = 0;
              newField.m_szParents = szField;

              colData.m_AdabasFields.add(newField);

              newField.m_nPredictLength = 0;
              newField.m_nPredictScale = 0;
              newField.m_szPredictName = "";
              newField.m_szPredictType = "";
              newField.m_nOccurs = 0;
            }

            bFirst = false;
          }
        }
      }

      LS = getActualLine(szSource);
      szActLine = LS.m_szActualLine;
      szSource = LS.m_szRestWithoutActualLine;
    }

    return nRc;
  }

  //*********************************************************************
  static int GetDescriptorDataLUW(ImportPcFile importPcFile, int nStartIndex, String szPredictData)
  {
    // LUW variant of GetDescriptorData with three differences: rows are read until a line
    // containing "Referential Integrity" instead of a dashed rule, a continuation row must also be
    // non-empty, and every descriptor with options or structure gets the DE bit.
    int nRc = 0;

    importPcFile.traceLine("Evaluating Descriptor Data ...");

    AdabasCollectedData colData = (AdabasCollectedData) importPcFile.m_ImportProps.get("HostAdabas_CollectedData");

    String szSource = importPcFile.m_szFileContent;
    szSource = szSource.substring(nStartIndex);
    String szType = "";
    String szAdabasName = "";
    String szLength = "";
    String szFormat = "";
    String szOptions = "";
    String szStructure = "";

    LinesStruct LS = getActualLine(szSource);
    String szActLine = LS.m_szActualLine;
    szSource = LS.m_szRestWithoutActualLine;
    // A dashed rule line contains no "I", so it splits into one token and is skipped instead of
    // ending the loop.
    while (szActLine.length() > 0 && szActLine.indexOf("Referential Integrity") == -1)
    {
      String[] szToken = szActLine.split("I");
      if (szToken.length >= 6)
      {
        szType = szToken[0].trim();
        szAdabasName = szToken[1].trim();
        szLength = szToken[2].trim();
        szFormat = szToken[3].trim();
        szOptions = szToken[4].trim();
        szStructure = szToken[5].trim();
        int nOptions = 0;

        if (szType.length() > 0 && szAdabasName.length() > 0)
        {
          if (szLength.length() == 0)
          {
            szLength = "0";
          }

          if (szFormat.length() == 0)
          {
            szFormat = " ";
          }

          if (szOptions.length() > 0 || szStructure.length() > 0)
          {
            // Look for next lines with option text
            boolean bContinue = true;
            while (bContinue)
            {
              LS = getActualLine(szSource);
              szActLine = LS.m_szActualLine;

              // Final line fond ?
              if (szActLine.indexOf("---------------------------------------------") != -1)
              {
                break;
              }

              // Is there an option text
              szToken = szActLine.split("I");
              // An empty line splits into a single empty token, so the non-empty test, evaluated
              // first, keeps the later token indexes from being reached on such a line.
              if (szActLine.length() > 0 && szToken[0].trim().length() == 0 && szToken[1].trim().length() == 0 && (szToken[4].trim().length() != 0 || szToken[5].trim().length() != 0))
              {
                // Add it to options
                szOptions = szOptions + ",";
                szOptions = szOptions + szToken[4].trim();
                szStructure = szStructure + szToken[5].trim();
                szSource = LS.m_szRestWithoutActualLine;
              }
              else
              {
                bContinue = false;
              }
            }

            String szCompare = String.format(",%s,", szOptions);

            if (szCompare.indexOf(",DE,") != -1)
            {
              nOptions = nOptions | 0x80;
            }

            if (szCompare.indexOf(",FI,") != -1)
            {
              nOptions = nOptions | 0x40;
            }

            if (szCompare.indexOf(",MU,") != -1)
            {
              nOptions = nOptions | 0x20;
            }

            if (szCompare.indexOf(",NU,") != -1)
            {
              nOptions = nOptions | 0x10;
            }

            if (szCompare.indexOf(",PE,") != -1)
            {
              nOptions = nOptions | 0x08;
            }

            if (szCompare.indexOf(",UQ,") != -1)
            {
              nOptions = nOptions | 0x01;
            }

            // mark every descriptor as DE
            nOptions = nOptions | 0x80;

            // For example a row with a structure but no options still gets 0x80 = 128, written as
            // "01280000".
            szOptions = String.format("%04d0000", nOptions);
          }
          else
          {
            szOptions = "00000000";
          }

          int nFieldStart = 0;
          int nFieldEnd = 0;

          boolean bFirst = true;
          int nStart = 0;
          // Same "name(start-end)" walk as in GetDescriptorData, with the same carry-over of start
          // and end when a number does not parse.
          int nEnd = szStructure.indexOf("(");
          while (nEnd != -1)
          {
            String szField = szStructure.substring(nStart, nEnd).trim();
            nStart = nEnd + 1;
            nEnd = szStructure.indexOf("-", nStart);
            if (nEnd != -1)
            {
              String szFieldStart = szStructure.substring(nStart, nEnd).trim();
              try
              {
                nFieldStart = Integer.parseInt(szFieldStart);
              }
              catch (Exception e)
              {
              }
              nStart = nEnd + 1;
              nEnd = szStructure.indexOf(")", nStart);
              if (nEnd != -1)
              {
                String szFieldEnd = szStructure.substring(nStart, nEnd).trim();
                try
                {
                  nFieldEnd = Integer.parseInt(szFieldEnd);
                }
                catch (Exception e)
                {
                }
                nStart = nEnd + 1;
                nEnd = szStructure.indexOf("(", nStart);
              }
            }
            // Adabas field found
            if (bFirst)
            {
              if (szType.contains("SUPER") == true || szType.contains("SUB") == true)
              {
                AdabasField newField = new AdabasField();
                newField.m_szType = szType;
                newField.m_nLevel = 0;
                newField.m_szAdabasName = szAdabasName;
                newField.m_nAdabasLength = nFieldEnd - nFieldStart + 1;
                newField.m_szAdabasFormat = " ";
                newField.m_szFlags = szOptions;
                newField.m_nFlags = nOptions;
                newField.m_nFlags2 = 0;
                newField.m_szParents = szField;

                if (szType.contains("SUPER"))
                {
                  newField.m_nStartOffset = nFieldStart;
                }
                else if (szType.contains("SUB"))
                {
                  // For "AA(2-5)" a SUB stores offset 1 and length 4, a SUPER stores offset 2 and
                  // the same length.
                  newField.m_nStartOffset = nFieldStart - 1;  // sub has different semantic than super !!
                }

                colData.m_AdabasFields.add(newField);

                if (szPredictData.length() > 0)
                {
                  GetPredictData(importPcFile, szPredictData, newField);
                }
                else
                {
                  newField.m_nPredictLength = 0;
                  newField.m_nPredictScale = 0;
                  newField.m_szPredictName = "";
                  newField.m_szPredictType = "";
                  newField.m_nOccurs = 0;
                }
              }
            }
            else
            {
              // Later ranges become CONT. entries without Predict lookup, as in GetDescriptorData.
              AdabasField newField = new AdabasField();
              newField.m_szType = "CONT.";
              newField.m_nLevel = 0;
              newField.m_szAdabasName = "";
              newField.m_nAdabasLength = nFieldEnd - nFieldStart + 1;
              newField.m_nStartOffset = nFieldStart;
              newField.m_szAdabasFormat = " ";
              newField.m_szFlags = "00000000";
              newField.m_nFlags = 0;
              newField.m_nFlags2 = 0;
              newField.m_szParents = szField;

              colData.m_AdabasFields.add(newField);

              newField.m_nPredictLength = 0;
              newField.m_nPredictScale = 0;
              newField.m_szPredictName = "";
              newField.m_szPredictType = "";
              newField.m_nOccurs = 0;
            }

            bFirst = false;
          }
        }
      }

      LS = getActualLine(szSource);
      szActLine = LS.m_szActualLine;
      szSource = LS.m_szRestWithoutActualLine;
    }

    return nRc;
  }

  //*********************************************************************
  static int GetPredictData(ImportPcFile importPcFile, String szPredictData, AdabasField field)
  {
    // Fills Predict name, type, length, scale and occurrence count of one field by reading fixed
    // columns of a collected Predict line. The line is the one holding the first occurrence of the
    // Adabas name padded with one blank on each side, anywhere in the data. Returns 0 in every
    // case; for an empty name or no match the field is left as it is.
    int nRc = 0;

    if (field == null || field.m_szAdabasName == null || field.m_szAdabasName.length() == 0)
    {
      return 0;
    }

    // The padding keeps a short name from matching inside a longer one, so " AA " does not match
    // "AAB".
    String szSearchFor = String.format(" %s ", field.m_szAdabasName);

    int nIndex = szPredictData.indexOf(szSearchFor);
    if (nIndex == -1)
    {
      return nRc;
    }

    // go to begin of this line
    while(nIndex > 0 && szPredictData.charAt(nIndex) != '\n')
    {
      nIndex--;
    }
    // For example a match at index 57 in a line starting at 40 walks back to the '\n' at 39 and
    // moves on to 40; a match in the first line stops at 0, which is kept.
    if (szPredictData.charAt(nIndex) == '\n')
    {
      nIndex++;
    }

    String szType = "";
    String szLevel = "";
    String szFieldId = "";
    String szFormat = "";
    String szVorkomma = "";
    String szNachkomma = "";
    String szLength = "";
    String szOccurence = "";
    String szDescriptor = "";
    String szAdaName = "";
    String szOptions = "";

    // page
    while (szPredictData.charAt(nIndex) == ' ')
    {
      nIndex++;
    }

    // count
    while (szPredictData.charAt(nIndex) >= '0' && szPredictData.charAt(nIndex) <= '9')
    {
      nIndex++;
    }

    // The sequence number written by CreatePredictInfo has just been skipped; exactly one blank
    // follows it, and the type is the next blank-delimited token.
    nIndex++;   // ' '

    // Type
    int nStart = nIndex;
    while (szPredictData.charAt(nIndex) != ' ')
    {
      nIndex++;
    }
    if (nStart != nIndex)
    {
      szType = szPredictData.substring(nStart, nIndex);
    }

    // Runs of blanks between type and level are skipped, so the level column may be padded to any
    // width.
    while (szPredictData.charAt(nIndex) == ' ')
    {
      nIndex++;
    }

    // Level
    nStart = nIndex;
    while (szPredictData.charAt(nIndex) != ' ')
    {
      nIndex++;
    }
    if (nStart != nIndex)
    {
      szLevel = szPredictData.substring(nStart, nIndex);
    }

    nIndex++;   // ' '

    // Field ID
    szFieldId = szPredictData.substring(nIndex, nIndex + 32).trim();
    // The field ID is a fixed 32-character column right after the level token and one blank,
    // trimmed before use.
    nIndex = nIndex + 32;

    // '-' in Name durch '_' ersetzen
    field.m_szPredictName = szFieldId.replace('-', '_');

    nIndex++;   // ' '

    // format
    if (szPredictData.charAt(nIndex) != ' ')
    {
      // The format is one character; a blank leaves m_szPredictType empty.
      szFormat = szPredictData.substring(nIndex, nIndex + 1);
    }

    // The position advances past the format column whether or not it is blank.
    nIndex++;   // format

    field.m_szPredictType = szFormat;

    nIndex++;   // ' '

    // length
    int nReadPos = 0;
    // The length is a 12-character column; it is parsed only when it holds a non-blank character,
    // otherwise length and scale keep their earlier values.
    for (nReadPos = 0; nReadPos < 12; nReadPos++)
    {
      if (szPredictData.charAt(nIndex + nReadPos) != ' ')
      {
        break;
      }
    }
    if (nReadPos < 12)
    {
      // Editing Region not empty

      // skip blanks in length
      nReadPos = 0;
      while (szPredictData.charAt(nIndex + nReadPos) == ' ')
      {
        nReadPos++;
      }

      // before comma
      while (szPredictData.charAt(nIndex + nReadPos) != ' ' && szPredictData.charAt(nIndex + nReadPos) != '.' && szPredictData.charAt(nIndex + nReadPos) != ',')
      {
        szVorkomma = szVorkomma + szPredictData.substring(nIndex + nReadPos, nIndex + nReadPos + 1);
        nReadPos++;
      }
      // Worked example: a column "     7,2    " gives integer part "7" and fraction "2", so length
      // 7, scale 2 and szLength "7,02"; "    10      " gives length 10, and the blank after it
      // also stops the fraction scan, so scale is 0.
      nReadPos++;   // , or .

      // after comma
      while (szPredictData.charAt(nIndex + nReadPos) != ' ')
      {
        szNachkomma = szNachkomma + szPredictData.substring(nIndex + nReadPos, nIndex + nReadPos + 1);
        nReadPos++;
      }

      int nVorkomma = 0;
      int nNachkomma = 0;

      if (szVorkomma.length() != 0)
      {
        try
        {
          nVorkomma = Integer.parseInt(szVorkomma);
        }
        catch (Exception e)
        {
        }
      }

      if (szNachkomma.length() != 0)
      {
        try
        {
          nNachkomma = Integer.parseInt(szNachkomma);
        }
        catch (Exception e)
        {
        }
      }

      // Zero length and scale leave szLength empty, and it becomes "0,00" below.
      if (nVorkomma != 0 || nNachkomma != 0)
      {
        szLength = String.format("%d,%02d", nVorkomma, nNachkomma);
      }

      field.m_nPredictLength = nVorkomma;
      field.m_nPredictScale = nNachkomma;
    }

    if (szLength.length() == 0)
    {
      szLength = "0,00";
    }

    // The next column starts 12 characters after the start of the length column, however many
    // characters the scan above read.
    nIndex = nIndex + 12;

    // Occurences
    for (nReadPos = 0; nReadPos < 3; nReadPos++)
    {
      if (szPredictData.charAt(nIndex + nReadPos) != ' ')
      {
        szOccurence = szOccurence + szPredictData.substring(nIndex + nReadPos, nIndex + nReadPos + 1);
      }
    }
    // Non-blank characters of the three-character column are joined, so " 10" gives "10"; an
    // all-blank column gives "0".
    if (szOccurence.length() == 0)
    {
      szOccurence = "0";
    }

    try
    {
      // A value that does not parse keeps the previous m_nOccurs.
      field.m_nOccurs = Integer.parseInt(szOccurence);
    }
    catch (Exception e)
    {
    }

    // Skips the three occurrence characters and one blank to reach the descriptor column.
    nIndex = nIndex + 4;

    if (szPredictData.charAt(nIndex) != ' ')
    {
      szDescriptor = szPredictData.substring(nIndex, nIndex + 1);
    }

    nIndex++; // descriptor
    nIndex++; // ' '

    szAdaName = szPredictData.substring(nIndex, nIndex + 2);

    nIndex = nIndex + 2;
    nIndex++; // ' '

    if (szPredictData.charAt(nIndex) != ' ')
    {
      szOptions = szPredictData.substring(nIndex, nIndex + 1);
    }

    return nRc;
  }

  //*********************************************************************
  static String CreatePredictInfo(ImportPcFile importPcFile)
  {
    // open temp predict file
    String szCollectData = "";
    // Collects the numbered rows of an optional Predict field listing into one string, one row per
    // line, each padded with three blanks. Returns an empty string when no listing path is set
    // under "PC_File_AdaRep_Predict" or the column heading line is absent, and callers take that
    // as no Predict data.
    String szPredictData = "";

    String szPredictReport = importPcFile.m_ImportProps.getProperty("PC_File_AdaRep_Predict");
    if (szPredictReport != null && szPredictReport.length() > 0)
    {
      // A separate ImportPcFile with the same properties reads the listing, so m_szFileContent of
      // the report being imported is left as it is.
      ImportPcFile tempPcFile = new ImportPcFile(importPcFile.m_ImportProps);
      tempPcFile.openFile(szPredictReport);
      szPredictData = tempPcFile.m_szFileContent;
    }

    // Skip page header
    int nIndex = szPredictData.indexOf("Cnt  Ty L Field ID                         F    Length   Occ D DB S");
    // Without the heading line nothing is collected; this also covers the case of no configured
    // listing, since the search then runs on an empty string.
    if(nIndex == -1)
    {
      return "";
    }
    nIndex = nIndex + "Cnt  Ty L Field ID                         F    Length   Occ D DB S".length();

    szPredictData = szPredictData.substring(nIndex);
    // Strips newlines directly after the heading so that the first line read is the first data
    // row.
    while(szPredictData.length() > 0 && szPredictData.charAt(0) == '\n')
    {
      szPredictData = szPredictData.substring(1);
    }

    // Read lines until first line is not starting with a sequential number
    LinesStruct LS = getActualLine(szPredictData);
    String szActLine = LS.m_szActualLine;
    szPredictData = LS.m_szRestWithoutActualLine;
    // Sequence numbers must run 1, 2, 3 without gaps: a row is kept only when it carries the next
    // expected number, so page headers and wrapped text are dropped, and after a gap no later row
    // matches until the missing number appears.
    int nSequenceNr = 1;
    while (szActLine.length() > 0)
    {
      // First character must be ' '
      if (szActLine.charAt(0) != ' ')
      {
        // The first column, whatever it holds, becomes a blank; this also keeps the
        // trailing-character strip below from emptying the line.
        szActLine = " " + szActLine.substring(1);
      }

      // eliminate line end
      while(szActLine.charAt(szActLine.length()-1) == '\n' || szActLine.charAt(szActLine.length()-1) == '\r')
      {
        // getActualLine has already removed the '\n'; this strips a trailing '\r' left by CRLF
        // line ends.
        szActLine = szActLine.substring(0, szActLine.length()-1);
      }

      // To be sure, that there is something to detect the end of a line
      szActLine = szActLine + "   ";

      // Check if line is starting with current sequence number
      int nCurrentSequenceNr = GetCurrentSequenceNr(szActLine, nSequenceNr);
      if (nCurrentSequenceNr == nSequenceNr)
      {
        // Kept rows are joined with '\n' so GetPredictData can find a line start by walking back
        // to the previous newline.
        szCollectData = szCollectData + szActLine + "\n";
        nSequenceNr++;
      }

      LS = getActualLine(szPredictData);
      szActLine = LS.m_szActualLine;
      szPredictData = LS.m_szRestWithoutActualLine;
    }

    return szCollectData;
  }

  //*********************************************************************
  static int GetCurrentSequenceNr(String szZeile, int nExpectedSequenceNr)
  {
    // Returns the number in the first five characters when they hold only digits and blanks and
    // the number equals the expected one, otherwise -1. For example "   12 ..." gives 12 when 12
    // is expected and -1 when 13 is; five blanks do not parse and give -1. Since CreatePredictInfo
    // blanks the first column, at most four digits remain there.
    int nCurrentSequenceNr = -1;
    boolean bOK = true;

    // at least 5 characters
    if (szZeile.length() >= 5)
    {
      // first 5 characters must be '0' to '9' or ' '
      for (int i = 0; i < 5; i++)
      {
        char c = szZeile.charAt(i);
        if (c != ' ' && (c < '0' || c > '9'))
        {
          bOK = false;
          break;
        }
      }
    }
    else
    {
      bOK = false;
    }

    if (bOK)
    {
      // Trimming lets a right-aligned number with leading blanks parse.
      String szSequence = szZeile.substring(0, 5);
      szSequence = szSequence.trim();
      try
      {
        nCurrentSequenceNr = Integer.parseInt(szSequence);
      }
      catch (Exception e)
      {
      }
      if (nCurrentSequenceNr != nExpectedSequenceNr)
      {
        nCurrentSequenceNr = -1;
      }
    }

    return nCurrentSequenceNr;
  }

  //*********************************************************************
  static LinesStruct getActualLine(String szSource)
  {
    // Splits off the text before the first '\n' as the current line and the text after it as the
    // rest. Only the '\n' is removed, so a CRLF line keeps its '\r'. When the text holds no '\n',
    // neither field is set here and the LinesStruct defaults are returned, so a final line without
    // a newline is not returned as a line.
    LinesStruct LS = new LinesStruct();

    int nIndex = szSource.indexOf("\n");
    if (nIndex != -1)
    {
      LS.m_szActualLine = szSource.substring(0, nIndex);
      LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
    }

    return LS;
  }
}
