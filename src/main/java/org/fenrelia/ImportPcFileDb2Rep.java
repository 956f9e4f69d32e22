/*
 * Recognises a text report describing a z/OS DB2 table and extracts from it the table header data,
 * the column list and the index list. doTest checks the report's eyecatchers, takes the column
 * separator from the first non-blank character after the OBID header, and keeps both that
 * separator and a Db2ReportCollectedData object in importPcFile.m_ImportProps.
 * GetList_TableStructure and GetList_Index later read the separator back, falling back to "!", so
 * doTest should run first on the same ImportPcFile. All parsing is a forward scan with indexOf:
 * each value ends at the next separator, and the helpers return the value together with the
 * position just past it, which becomes the start of the next read. GetList_TableStructure appends
 * one RepoInputField per column to the table and, unless an index list is already cached under
 * DB2Import_IndexInfo, has GetList_Index build and cache it.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * Has only static members and no state of its own; everything read or written goes through the
 * ImportPcFile argument's content and its property map.
 */
public class ImportPcFileDb2Rep
   {
     /**
      * Called by doTest before parsing; the body is empty, so the call has no effect on the
      * result.
      */
     static void init()
       {}

     /**
      * Returns true only when the content is longer than 40 characters, contains the header line,
      * yields a non-empty database and table name, and provides at least one of DBID, OBID or the
      * altered timestamp. Rejections before the OBID header write no property, but the separator
      * is already stored when the final check rejects.
      */
     static boolean doTest(ImportPcFile importPcFile)
       {
         boolean bIsDb2Report  = false;

         importPcFile.traceLine("Testing for DB2 Report ...");

         init();

         String szSource    = importPcFile.m_szFileContent;

         // Content of 40 characters or fewer cannot hold the 41-character header text, so it goes
         // straight to the rejecting branch.
         if (szSource.length() > 40)
           {
             int nIndex = szSource.indexOf("Table structure information for z/OS DB2 ");

             if (nIndex == -1)
               {
                 importPcFile.traceLine("No valid DB2 Report file.");
                 return (bIsDb2Report);
               }

             String szDatabase   = "";
             String szTableName  = "";
             String szAlteredTS  = "";
             int nSBCS_CCSID     = 0          ;
             int nDBCS_CCSID     = 0          ;
             int nMIXED_CCSID    = 0          ;
             int nTableVersion   = 0          ;
             int nDbId           = 0          ;
             int nObId           = 0          ;
             int nPsId           = 0          ;

             // Skipping the header text leaves nIndex at the database name, which runs to the end
             // of that line; e.g. a line ending in "MYDB" gives szDatabase "MYDB". If no line
             // break follows, the name stays empty.
             nIndex = szSource.indexOf("Table structure information for z/OS DB2 ");
             if (nIndex != -1)
               {
                 nIndex += "Table structure information for z/OS DB2 ".length();
                 int nEnd  = GetEndOfLine(szSource, nIndex);
                 if (nEnd != -1)
                     szDatabase  = szSource.substring(nIndex, nEnd);
                 // The table name comes from the first "-- " after the header line; adding 3 skips
                 // those three characters, and the name runs up to that line's end.
                 nIndex = nEnd + 1;

                 nIndex = szSource.indexOf("-- ", nIndex) ; nIndex += 3;
                 nEnd  = GetEndOfLine(szSource, nIndex);
                 if (nEnd != -1)
                     szTableName = szSource.substring(nIndex, nEnd);
               }

             // An empty name means the header or the "-- " line had no text or no line break,
             // because substring only runs when GetEndOfLine finds one.
             if ( szDatabase.length()  == 0
             ||   szTableName.length() == 0)
               {
                 importPcFile.traceLine("No valid DB2 Report file.");
                 return (bIsDb2Report);
               }

             // The " OBID " column header marks the block holding the table's header data.
             nIndex = szSource.indexOf(" OBID ");
             if (nIndex != -1)
               {
                 // the first non-blank character after the column header is the column separator
                 int nSeparatorPos = nIndex + 6;
                 // Blanks after the header are skipped; the loop assumes a non-blank character
                 // follows before the content ends.
                 while (szSource.charAt(nSeparatorPos) == ' ')
                     nSeparatorPos++;
                 String szSeparator  = "" + szSource.charAt(nSeparatorPos);

                 // Stored for GetList_TableStructure and GetList_Index, which use "!" only when no
                 // separator was stored here.
                 importPcFile.m_ImportProps.setProperty
                     ("Db2ReportSeparator", szSeparator);

                 // " 1_" marks the first data row after the header. From 3 past it, the search
                 // finds the next separator followed by a blank, and the two increments below step
                 // over both characters, so nIndex lands on the SBCS CCSID value.
                 nIndex = szSource.indexOf(" 1_", nIndex + 6);
                 if (nIndex != -1)
                   {
                     nIndex = szSource.indexOf(String.format("%s ", szSeparator), nIndex + 3);
                     if (nIndex != -1)
                       {
                         nIndex++;
                         int[] nReturnStruct;

                         nIndex++;

                         // Each getIntValue call reads up to the next separator and returns the
                         // position just past it as the start of the next value. The reads must
                         // therefore follow the report's column order: SBCS, DBCS and mixed CCSID,
                         // table version, altered timestamp, DBID, OBID.
                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nSBCS_CCSID     = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nDBCS_CCSID     = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nMIXED_CCSID    = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nTableVersion   = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];

                         // The altered timestamp is read as trimmed text; if no separator follows,
                         // it stays empty and the position returned is the one passed in.
                         Object[] objReturnStruct = getStringValue(szSource, nIndex, szSeparator,true, true);   szAlteredTS    = (String) objReturnStruct[0];
                           nIndex        = (Integer) objReturnStruct[1];

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nDbId           = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nObId           = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];
                       }
                   }

                 // PSID sits in a later block, so the search continues from the position reached
                 // above: first its header, then its first row marker, then separator and blank
                 // are stepped over the same way.
                 nIndex = szSource.indexOf(" PSID ", nIndex);
                 nIndex = szSource.indexOf(" 1_", nIndex + 6);
                 if (nIndex != -1)
                   {
                     nIndex = szSource.indexOf(String.format("%s ", szSeparator), nIndex + 3);
                     if (nIndex != -1)
                       {
                         nIndex++;
                         int[] nReturnStruct;

                         nIndex++;

                         nReturnStruct   = getIntValue(szSource, nIndex, szSeparator, true); nPsId           = nReturnStruct[0];
                           nIndex        = nReturnStruct[1];
                       }
                   }
               }

             // The report is accepted when any of DBID, OBID or the altered timestamp moved off
             // its zero or empty default; all three at their defaults are taken to mean the data
             // row could not be read.
             if (   (nDbId  == 0)
             &&     (nObId  == 0)
             &&      (szAlteredTS.length() == 0))
               {
                 importPcFile.traceLine("No valid DB2 Report file.");
                 return (bIsDb2Report);
               }

             bIsDb2Report   = true;

             // An existing Db2ReportCollectedData in the property map is reused and overwritten,
             // so a second doTest on the same ImportPcFile replaces the earlier values; a new one
             // is stored only when none exists.
             Db2ReportCollectedData colData  = (Db2ReportCollectedData)
                 importPcFile.m_ImportProps.get("Db2Report_CollectedData");

             if (colData == null)
               {
                 colData                     = new Db2ReportCollectedData();
                 importPcFile.m_ImportProps.put("Db2Report_CollectedData", colData);
               }

             colData.m_szDatabase           = szDatabase     ;
             colData.m_szTableName          = szTableName    ;
             colData.m_szAlteredTS          = szAlteredTS    ;
             colData.m_nSBCS_CCSID          = nSBCS_CCSID    ;
             colData.m_nDBCS_CCSID          = nDBCS_CCSID    ;
             colData.m_nMIXED_CCSID         = nMIXED_CCSID   ;
             colData.m_nTableVersion        = nTableVersion  ;
             colData.m_nDbId                = nDbId          ;
             colData.m_nObId                = nObId          ;
             colData.m_nPsId                = nPsId          ;
           }
         else
           {
             importPcFile.traceLine("No valid DB2 Report file.");
           }

         return (bIsDb2Report);
       }

     /**
      * Trims the text from nStart up to the next szDelimiter, hands it to
      * AgentCommunication.parseInt, and returns {value, position just past the delimiter}. If
      * bIncreasePosition is false, the position slot stays 0. If the delimiter is not found, both
      * slots stay 0. Example: "  42 !x" from 0 with "!" passes "42" and returns position 6.
      */
     static int[] getIntValue(String szSource, int nStart, String szDelimiter, boolean bIncreasePosition)
       {
         int[] nReturnStruct = new int[2];
         int nEnd            = szSource.indexOf(szDelimiter, nStart);

         String szValue      = "0";

         if (nEnd != -1)
           {
             szValue                 = szSource.substring(nStart, nEnd);
             szValue                 = szValue.trim();
             nReturnStruct[0]        = AgentCommunication.parseInt(szValue);
             if (bIncreasePosition)
                 nReturnStruct[1]   = nEnd + szDelimiter.length();
           }

         return nReturnStruct;
       }

     /**
      * Returns {text, next position}, with the position as a boxed Integer that callers cast back.
      * With bRemoveLeadingAndTrailingBlanks, leading blanks are skipped before the delimiter
      * search and the text is trimmed. With no delimiter, the text is "" and the position is the
      * original nStart, taken before any blanks were skipped. Example: " ABC !" from 0 with "!"
      * gives "ABC" and 6.
      */
     static Object[] getStringValue(String szSource, int nStart, String szDelimiter, boolean bIncreasePosition, boolean bRemoveLeadingAndTrailingBlanks)
       {
         Object[] objReturnStruct   = {"", nStart};

         if (bRemoveLeadingAndTrailingBlanks)
           {
             // Like the separator scan in doTest, this loop needs a non-blank character before the
             // content ends.
             while (szSource.charAt(nStart) == ' ')
                   nStart++;
           }

         int nEnd            = szSource.indexOf(szDelimiter, nStart);
         if (nEnd != -1)
           {
             String szValue           = szSource.substring(nStart, nEnd);
             if (bRemoveLeadingAndTrailingBlanks)
                 szValue               = szValue.trim();
             objReturnStruct[0]       = szValue;
             if (bIncreasePosition)
                 objReturnStruct[1]   = nEnd + szDelimiter.length();
           }

         return objReturnStruct;
       }

     /**
      * Returns the earliest \r or \n at or after nStartIndex, so both LF and CRLF endings work:
      * "ab\r\n" from 0 gives 2, not 3. It returns -1 only when neither character exists.
      */
     static int GetEndOfLine(String szSource, int nStartIndex)
       {
         int nEnd1 = szSource.indexOf("\r", nStartIndex);
         int nEnd2 = szSource.indexOf("\n", nStartIndex);
         if (nEnd1 == -1)
             return nEnd2;
         else if (nEnd2 == -1)
             return nEnd1;
         else
             return Math.min(nEnd1, nEnd2);
       }

     /**
      * Returns 0 after appending the columns, or 8 when the column header or the row-count line is
      * missing. With a count of 0, no fields are added, but the index list is still built.
      */
     static int GetList_TableStructure
                (
                                    ImportPcFile              importPcFile,
                                    ImportTableStructure      Table
                )
       {
         int nRc                        = 0;
         importPcFile.traceLine("Evaluating DB2 Report ...");

         int nEntries                   = 0;

         String szFieldName             = "";
         String szColType               = "";
         String szNulls                 = "";
         String szDefaultType           = "";
         String szDefaultValue          = "";
         int    nDataTypeId             = 0;
         int    nLength                 = 0;
         int    nScale                  = 0;
         int    nLength2                = 0;
         int    nColNo                  = 0;
         int    nCCSID                  = 0;
         int    nPsId                   = 0;

         String szSource                = importPcFile.m_szFileContent;

         // The padded NAME header starts the column report; each column's row searches begin here.
         int nStartOfFields             = szSource.indexOf("                      NAME                       ");
         if (nStartOfFields != -1)
           {
             int[] nReturnStruct;
             int    nStart              = szSource.indexOf("SUCCESSFUL RETRIEVAL OF ", nStartOfFields);
             if (nStart == -1)
               {
                 importPcFile.traceLine("Eyecatcher 'SUCCESSFUL RETRIEVAL OF ' not found.");
                 return 8;
               }
             nStart                    = nStart + "SUCCESSFUL RETRIEVAL OF ".length();

             // The row count is the number between the eyecatcher and "ROW(S)"; e.g. "SUCCESSFUL
             // RETRIEVAL OF 12 ROW(S)" yields 12. The position is not advanced because only the
             // count is used.
             nReturnStruct             = getIntValue(szSource, nStart, "ROW(S)", false);
             nEntries                  = nReturnStruct[0];

             if (nEntries != 0)
               {
                 int    nEntry         = 0;
                 int    nIndex         = 0;
                 String szRow           = "";
                 // This is the separator doTest detected; "!" applies only when doTest stored
                 // none.
                 String szSeparator     = importPcFile.m_ImportProps.getProperty("Db2ReportSeparator", "!");

                 for (nEntry = 0; nEntry < nEntries; nEntry++)
                   {
                     Object[] objReturnStruct;
                     int[]    nReturnStruct1;

                     szFieldName        = "";
                     szColType          = "";
                     szNulls            = "";
                     szDefaultType      = "";
                     szDefaultValue     = "";
                     nDataTypeId        = 0;
                     nLength            = 0;
                     nScale             = 0;
                     nLength2           = 0;
                     nColNo             = 0;
                     nCCSID             = 0;
                     nPsId              = 0;

                     // Each column restarts at the header, so rows are located by their marker
                     // rather than by where the previous column's scan stopped.
                     nIndex             = nStartOfFields;
                     szRow              = "";

                     // The marker is the 1-based row number, an underscore and the separator, e.g.
                     // "3_!" for the third column. A column's values sit at four successive
                     // occurrences of this marker: the name; then type id, length, scale, nulls,
                     // second length, column number, column type and default type; then the
                     // default value; then CCSID and PSID.
                     szRow              = String.format("%d_%s", nEntry + 1, szSeparator);

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szFieldName        = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nDataTypeId        = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nLength            = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nScale             = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szNulls            = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nLength2           = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nColNo             = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szColType          = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szDefaultType      = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szDefaultValue     = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nCCSID             = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nPsId              = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     // nullable columns use the next (odd) data type id
                     if (szNulls.length() > 0)
                       {
                         // Only the first character is tested, so "Y" and "YES" both count as
                         // nullable; "N" or an empty flag leaves the id unchanged.
                         if (szNulls.charAt(0) == 'Y')
                             nDataTypeId++;
                       }

                     // The trace shows the type id after the nullable adjustment.
                     String szFieldTrace = String.format
                         ("Found field '%s' (COLNO %d, TYPE %d, COLTYPE '%s', LENGTH %d, SCALE %d, NULL '%s', LENGTH2 %d, DEFAULTTYPE '%s', DEFAULTVALUE '%s', CCSID %d, PSID %d)",
                         szFieldName, nColNo,  nDataTypeId, szColType,
                         nLength, nScale, szNulls, nLength2, szDefaultType,
                         szDefaultValue, nCCSID, nPsId);
                     importPcFile.traceLine(szFieldTrace);

                     {
                       RepoInputField     inField  = new RepoInputField();

                       // The active flag is stored as the localized text for "Yes" from the
                       // current language.
                       inField.m_szFieldActive                      = ImportPcFile.getLanguage().GetText("Yes");
                       inField.m_szFieldName                        = szFieldName ;
                       inField.m_nFieldSequence                     = nColNo      ;
                       inField.m_nFieldType                         = nDataTypeId ;
                       // A positive LENGTH2 takes precedence: LENGTH 4 with LENGTH2 0 stores 4,
                       // while LENGTH2 32000 stores 32000.
                       inField.m_nFieldLen                          = nLength2 > 0 ? nLength2 : nLength;
                       inField.m_nFieldScale                        = nScale      ;
                       inField.m_szDefaultValueType                 = szDefaultType ;
                       inField.m_szDefaultValue                     = szDefaultValue;
                       inField.m_nFieldCCSID                        = nCCSID      ;
                       inField.m_nDB2LobPsId                        = nPsId       ;

                       // Fields are appended in report row order; the column number goes into
                       // m_nFieldSequence, and nothing here sorts the list by it.
                       Table.m_ObjectStructure.m_InputFields.add(inField);
                     }
                   }
               }

             // The index list is built only when no earlier call has cached it under
             // DB2Import_IndexInfo. GetList_Index caches it itself when it reads at least one row,
             // and its result does not change nRc.
             @SuppressWarnings("unchecked")
             ArrayList<ImportDb2IndexStructure> Indexes
                 = (ArrayList<ImportDb2IndexStructure>)
                 importPcFile.m_ImportProps.get("DB2Import_IndexInfo");
             if (Indexes == null)
                Indexes = GetList_Index(importPcFile);
           }
         else
           {
             importPcFile.traceLine("Eyecatcher '                      NAME                       ' not found.");
             return 8;
           }

         return nRc;
       }

     /**
      * Returns null when the index section or its row-count line is missing, and an uncached empty
      * list when the count is 0. Otherwise it returns the indexes with their fields sorted by key
      * sequence and also stores them under DB2Import_IndexInfo.
      */
     static ArrayList<ImportDb2IndexStructure> GetList_Index
                (
                                    ImportPcFile              importPcFile
                )
       {
         importPcFile.traceLine("Evaluating DB2 Report ...");

         int nIndexEntries              = 0;

         String szSource                = importPcFile.m_szFileContent;

         int nStartOfIndex              = szSource.indexOf("-- Get index information");
         if (nStartOfIndex != -1)
           {
             int[] nReturnStruct;
             int    nStart              = szSource.indexOf("SUCCESSFUL RETRIEVAL OF ", nStartOfIndex);
             if (nStart == -1)
               {
                 importPcFile.traceLine("Eyecatcher 'SUCCESSFUL RETRIEVAL OF ' not found.");
                 return null;
               }
             nStart                    = nStart + "SUCCESSFUL RETRIEVAL OF ".length();

             nReturnStruct             = getIntValue(szSource, nStart, "ROW(S)", false);
             nIndexEntries             = nReturnStruct[0];

             ArrayList<ImportDb2IndexStructure>
                 Indexes                = new ArrayList<ImportDb2IndexStructure>();

             if (nIndexEntries != 0)
               {
                 int    nEntry         = 0;
                 int    nIndex         = 0;
                 String szRow           = "";
                 String szSeparator     = importPcFile.m_ImportProps.getProperty("Db2ReportSeparator", "!");

                 Indexes                = new ArrayList<ImportDb2IndexStructure>();
                 // LastIndex is the index the previous row was added to; rows are grouped by
                 // comparing their index name with its name.
                 ImportDb2IndexStructure    LastIndex
                                        = null;

                 for (nEntry = 0; nEntry < nIndexEntries; nEntry++)
                   {
                     Object[] objReturnStruct;
                     int[]    nReturnStruct1;

                     String szIndexField= "";
                     String szIndexName = "";
                     String szOrder     = "";
                     String szUniqueRule= "";

                     int    nColSeq     = 0;
                     int    nColNo      = 0;

                     nIndex             = nStartOfIndex;

                     // Index rows use the same numbered marker as column rows, found four times
                     // from the section start: the field name; then key sequence, column number
                     // and order; then the index name; then the unique rule.
                     szRow              = String.format("%d_%s", nEntry + 1, szSeparator);

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szIndexField       = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nColSeq            = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     nReturnStruct1     = getIntValue(szSource, nIndex, szSeparator, true);
                     nColNo             = nReturnStruct1[0];
                     nIndex             = nReturnStruct1[1];

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szOrder            = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szIndexName        = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     nIndex             = szSource.indexOf(szRow, nIndex);
                     nIndex             = nIndex + szRow.length();

                     objReturnStruct    = getStringValue(szSource, nIndex, szSeparator, true, true);
                     szUniqueRule       = (String)  objReturnStruct[0];
                     nIndex             = (Integer) objReturnStruct[1];

                     // Order and column number appear in the trace, but only the field name and
                     // key sequence are kept on the index.
                     String szIndexTrace = String.format
                         ("Found field '%s' (COLSEQ %d, COLNO %d, ORDER '%s') for index '%s'",
                         szIndexField, nColSeq,  nColNo, szOrder, szIndexName);
                     importPcFile.traceLine(szIndexTrace);

                     {
                       // A new index starts whenever the name differs from the previous row's, so
                       // the rows of one index must be adjacent. For example, names A, A, B, A
                       // give three index objects, with the last A separate from the first.
                       if (   (LastIndex == null)
                       ||     (LastIndex.m_szName.equals(szIndexName) == false))
                         {
                           // The unique rule comes from the row that opens the index; later rows
                           // of the same index do not change it.
                           ImportDb2IndexStructure      Index
                                                        = new ImportDb2IndexStructure(szIndexName, szUniqueRule, null);
                           Indexes.add(Index);
                           LastIndex                    = Index;
                         }

                       // A field name already present in the current index is not added again, so
                       // the first key sequence seen for it is the one kept.
                       boolean                            bAlreadyExists
                                                        = false;
                       for (ImportDb2IndexFieldStructure Field:LastIndex.m_Fields)
                         {
                           if (szIndexField.equals(Field.m_szName))
                             {
                               bAlreadyExists           = true;
                               break;
                             }
                         }
                       if (bAlreadyExists == false)
                         {
                           ImportDb2IndexFieldStructure Field
                                                        = new ImportDb2IndexFieldStructure(szIndexField, nColSeq);

                           LastIndex.m_Fields.add(Field);
                         }
                     }
                   }

                 if (Indexes != null)
                   {
                     // sort the fields of every index by key sequence
                     for (int nIndex1 = 0; nIndex1 < Indexes.size(); nIndex1++)
                       {
                         ImportDb2IndexStructure                Index
                                                                = Indexes.get(nIndex1);
                         ArrayList<ImportDb2IndexFieldStructure>
                                                                Fields
                                                                = Index.m_Fields;

                         boolean                                bChangesMade
                                                                = false;

                         do
                           {
                             bChangesMade               = false;

                             // Bubble sort: out-of-order neighbours are swapped, and passes repeat
                             // until one makes no swap. For example, sequences 3,1,2 become 1,3,2
                             // and then 1,2,3 within the first pass, and a second pass confirms
                             // the order.
                             for (int nField = 0; nField < Fields.size() - 1; nField++)
                               {
                                 ImportDb2IndexFieldStructure   Field1
                                                                = Fields.get(nField);
                                 ImportDb2IndexFieldStructure   Field2
                                                                = Fields.get(nField + 1);

                                 if (Field1.m_nKeySequence > Field2.m_nKeySequence)
                                   {
                                     // Only name and key sequence are exchanged; the two objects
                                     // keep their places in the list.
                                     int                        nKeySequence    = Field1.m_nKeySequence;
                                     String                     szName          = Field1.m_szName;
                                     Field1.m_nKeySequence      = Field2.m_nKeySequence;
                                     Field1.m_szName            = Field2.m_szName;
                                     Field2.m_nKeySequence      = nKeySequence;
                                     Field2.m_szName            = szName;
                                     bChangesMade               = true;
                                   }
                               }
                           }
                         while (bChangesMade);
                       }

                     // Cached so that a later GetList_TableStructure on the same ImportPcFile does
                     // not rebuild the list.
                     importPcFile.m_ImportProps.put("DB2Import_IndexInfo", Indexes);
                   }

                 return Indexes;
               }

             // Reached only when the count is 0, returning the empty list without caching it.
             return Indexes;
           }
         else
           {
             importPcFile.traceLine("Eyecatcher '-- Get index information' not found.");
             return null;
           }
       }
   }
