package org.fenrelia;

import java.util.ArrayList;

/**
 * Parses set keys and record fields from IDMS schema text, plus helpers that
 * extract tag values and offsets.
 */
public class ImportPcFileIdms {
   static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();
   static ArrayList<IdmsKeyEntry> g_Keys = new ArrayList<IdmsKeyEntry>();

   /**
    * Appends one IdmsKeyEntry for each statement that contains SET NAME IS. g_Keys is not cleared
    * here, so repeated calls accumulate entries.
    */
   static void getKeys(ImportPcFile importPcFile) {
      importPcFile.traceLine("Searching for keys.\n");

      String szSource = importPcFile.m_szFileContent;

      while (szSource.length() > 0) {
         LinesStruct LS = getCompleteStatementUntilPoint(szSource, true);
         String szActLine = LS.m_szActualLine;
         szSource = LS.m_szRestWithoutActualLine;
         String szSetName = getValueForTag(szActLine, "SET NAME IS");

         if (szSetName.length() > 0) {
            IdmsKeyEntry entry = new IdmsKeyEntry();
            // evaluateStructureEntries uses the first entry in g_Keys whose set name matches.
            g_Keys.add(entry);
            entry.m_szSetName = szSetName;

            int nOwnerNamePos = getOffsetOfTag(szActLine, "OWNER IS");
            int nMemberNamePos = getOffsetOfTag(szActLine, "MEMBER IS");

            // A start position of -1 makes getOffsetOfTag return -1, so a missing OWNER IS or
            // MEMBER IS yields no area position.
            int nOwnerAreaPos = getOffsetOfTag(szActLine, "WITHIN AREA", nOwnerNamePos);
            int nMemberAreaPos = getOffsetOfTag(szActLine, "WITHIN AREA", nMemberNamePos);

            entry.m_szOwnerName = getValueForTag(szActLine, "OWNER IS");
            entry.m_szMemberName = getValueForTag(szActLine, "MEMBER IS");

            // The first WITHIN AREA after OWNER IS counts for the owner only if it lies before
            // MEMBER IS. Otherwise it belongs to the member clause.
            if (nOwnerNamePos != -1 && nOwnerAreaPos != -1 && (nOwnerAreaPos < nMemberNamePos || nMemberNamePos == -1)) {
               entry.m_szOwnerArea = getValueForTag(szActLine, "WITHIN AREA", nOwnerNamePos);
            }

            if (nMemberAreaPos != -1) {
               entry.m_szMemberArea = getValueForTag(szActLine, "WITHIN AREA", nMemberNamePos);
            }

            String szOwnerDbKey = getValueForTag(szActLine, "OWNER DBKEY POSITION IS ");
            if (szOwnerDbKey.length() > 0) {
               entry.m_nOwnerDbKey = AgentCommunication.parseInt(szOwnerDbKey);
            }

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

            // These flags match anywhere in the statement, not only within one clause.
            entry.m_bOptional = szActLine.indexOf("OPTIONAL") != -1;
            entry.m_bManual = szActLine.indexOf("MANUAL") != -1;

            entry.m_bMandatory = szActLine.indexOf("MANDATORY") != -1;
            entry.m_bAutomatic = szActLine.indexOf("AUTOMATIC") != -1;

            int nKeyIsPos = szActLine.indexOf("KEY IS");

            if (nKeyIsPos != -1) {
               entry.m_bDuplicatesAreNotAllowed = getOffsetOfTag(szActLine, "DUPLICATES ARE NOT ALLOWED", nKeyIsPos) != -1;
               entry.m_bDuplicatesAreLast = getOffsetOfTag(szActLine, "DUPLICATES ARE LAST", nKeyIsPos) != -1;

               // The key list ends at the first ")" after KEY IS, else at DUPLICATES. With
               // neither, the end equals the KEY IS position and no key name is read.
               int nKeyIsEndPos = szActLine.indexOf(")", nKeyIsPos);

               if (nKeyIsEndPos == -1) {
                  nKeyIsEndPos = szActLine.indexOf("DUPLICATES", nKeyIsPos);
               }

               if (nKeyIsEndPos == -1) {
                  nKeyIsEndPos = nKeyIsPos;
               }

               nKeyIsPos += "KEY IS".length();

               int nKey = 0;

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

                  // Only a name closed by a blank before the list end is stored. Example: "KEY IS
                  // (EMP-ID ASCENDING)" stores "EMP-ID" in slot 0 with direction "A" and leaves
                  // the position at ")".
                  if (nKeyEnd < nKeyIsEndPos) {
                     entry.m_szKeyName[nKey] = szActLine.substring(nKeyIsPos, nKeyEnd);
                  }

                  int nDescending = getOffsetOfTag(szActLine, "DESCENDING", nKeyEnd);
                  int nAscending = getOffsetOfTag(szActLine, "ASCENDING", nKeyEnd);

                  if (nDescending != -1) {
                     // Moving past the direction word puts the position in front of the next key
                     // name.
                     nKeyIsPos = nDescending + "DESCENDING".length();
                     entry.m_szKeyDir[nKey] = "D";
                  } else if (nAscending != -1) {
                     nKeyIsPos = nAscending + "ASCENDING".length();
                     entry.m_szKeyDir[nKey] = "A";
                  }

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

   static int getFieldsFromRecord(IdmsRecord record, ImportPcFile importPcFile) {
      if (record == null || importPcFile == null) {
         // Returns 8 when either argument is null, otherwise 0.
         return 8;
      }

      importPcFile.traceLine("Evaluating fields.\n");

      String szSource = record.m_szRecordAsText;
      LinesStruct LS;
      String szActLine;

      // Load all fields and structures into a list.
      g_StructureEntries.clear();
      while (szSource.length() > 0) {
         LS = getCompleteStatementUntilPoint(szSource, true);
         szActLine = LS.m_szActualLine;
         szSource = LS.m_szRestWithoutActualLine;

         analyzeStructure(importPcFile, szActLine, record);
      }

      if (g_StructureEntries.size() > 0) {
         evaluateStructureEntries(record);
      }

      return 0;
   }

   /**
    * Replaces every record key, and every key of the sets the record is a member of, that names a
    * type-1 entry with the names of the fields below that entry.
    */
   static int evaluateStructureEntries(IdmsRecord record) {
      if (g_StructureEntries == null || g_StructureEntries.size() == 0) {
         return 0;
      }

      int nKeyNr = 0;

      while ((record.m_szKeyName[nKeyNr] != null) && (record.m_szKeyName[nKeyNr].length() > 0)) {
         // Hyphens become underscores before the name is compared with structure entry names.
         String szMainKey = record.m_szKeyName[nKeyNr].replace('-', '_');
         int nStructIndex = 0;
         StructureEntry struct = null;

         while (nStructIndex < g_StructureEntries.size()) {
            struct = g_StructureEntries.get(nStructIndex);

            if (struct.m_nType == 1 && szMainKey.equals(struct.m_szName)) {
               break;
            }

            nStructIndex++;
         }

         // When no type-1 entry has the key's name, nStructIndex equals the list size and the key
         // is kept unchanged. A matching entry that is the last one in the list is kept unchanged
         // as well.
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

               while (struct != null && nStructIndex < g_StructureEntries.size() - 1 && struct.m_nLevel > nLevelNr) {
                  if (struct.m_nType == 2) {
                     if (!bFirstField) {
                        // Inserting after slot nKeyNr moves slots nKeyNr+1 to 62 up by one, and
                        // the name in slot 63 is lost. The first field overwrote the group name in
                        // place. Example: keys [A, B], where A is a group of fields X and Y,
                        // become [X, Y, B].
                        for (int i = 63; i > nKeyNr + 1; i--) {
                           record.m_szKeyName[i] = record.m_szKeyName[i - 1];
                        }
                        nKeyNr++;
                     }
                     record.m_szKeyName[nKeyNr] = struct.m_szName;
                     bFirstField = false;
                  }

                  struct = g_StructureEntries.get(++nStructIndex);
               }

            } while (struct.m_nLevel > nLevelNr);
         }

         nKeyNr++;
      }

      int nMember = 0;

      // Each set is looked up by exact name in g_Keys, and sets with no entry there are skipped.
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

               if (struct != null && nStructIndex < g_StructureEntries.size() - 1) {
                  struct = g_StructureEntries.get(++nStructIndex);

                  int nLevelNr = struct.m_nLevel;
                  // Is the first found field in the structure must not be inserted but
                  // only to be replaced the old name.
                  boolean bFirstField = true;

                  // The level of the first entry after the group sets the field level. Only
                  // entries at exactly that level become key names, and deeper ones are passed
                  // over. The walk stops at a lower level or at the end of the list.
                  while (struct != null && struct.m_nLevel >= nLevelNr) {
                     if (struct.m_nLevel == nLevelNr) {
                        if (!bFirstField) {
                           // This is the same insertion as for record keys, but the directions
                           // move with the names, so each later key keeps its own direction.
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

   static int getOffsetOfTag(String szLine, String szTag) {
      return getOffsetOfTag(szLine, szTag, 0);
   }

   static int getOffsetOfTag(String szLine, String szTag, int nStartOffsetInLine) {
      // Returns -1 for a negative start, so the result of a failed earlier search can be passed
      // straight in. Also returns -1 when the line is not longer than the start plus the tag
      // length.
      if ((szLine == null) || (szLine.length() == 0) || (szTag == null) || (szTag.length() == 0) || (nStartOffsetInLine < 0) || (szLine.length() <= nStartOffsetInLine + szTag.length())) {
         return -1;
      }

      return szLine.indexOf(szTag, nStartOffsetInLine);
   }

   static String getValueForTag(String szLine, String szTag) {
      return getValueForTag(szLine, szTag, 0);
   }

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

         // A value must be followed by a blank, and one that runs to the end of the line gives "".
         // Example: "SET NAME IS EMP-DEPT ORDER" with the tag "SET NAME IS" gives "EMP-DEPT".
         if (nPosEnd < szLine.length()) {
            return szLine.substring(nPosStart, nPosEnd);
         }
      }

      return "";
   }

}
