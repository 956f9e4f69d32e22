package org.fenrelia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * Builds the table structure for one IDMS record: name and alias, input and output fields,
 * linkages, sub tables, the unique key list and the key candidates. It works on the static
 * g_StructureEntries, so two imports running at the same time would overwrite each other's
 * entries.
 */
public class ImportPcFileIdms
{
  /**
   * Shared across calls. It is cleared at the start of each call and replaced by a new list object
   * once control fields are added, so a reference taken before that point goes stale.
   */
  static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();

  static boolean g_bLevel1Found = false;

  /**
   * Returns 0 on success and -1 when the record named in the collected data is not among its
   * records. On success it also writes owner, bulk and key info back into that data and stores the
   * control length in the record.
   */
  static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
  {
    int nRc = 0; //preset: function successful

    importPcFile.traceLine("Evaluating IDMS ...");

    g_bLevel1Found = false;

    g_StructureEntries.clear();

    // The collected data must be in the properties under this key. If it is missing, the next line
    // throws a NullPointerException.
    IdmsCollectedData data = (IdmsCollectedData) importPcFile.m_ImportProps.get("Agent_File_Idms_CollectedData");
    String szRecord = data.m_szRecord;
    ArrayList<IdmsRecord> records = data.m_Records;
    ArrayList<IdmsKeyEntry> keys = data.m_Keys;
    ArrayList<IdmsAddedKeyStruct> addedKeys = data.m_AddedKeys;

    // search for corresponding record
    IdmsRecord record = null;
    // A null or empty record name never matches, so it ends in the -1 return below.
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

    if (record == null) // Record not found. End
    {
      Environment env = ImportPcFile.getEnvironment();

      if (env != null)
      {
        // The message shows "null" when no record name was given.
        env.szLastMessage = String.format("IDMS record '%s' not found.", szRecord);
      }

      return -1;
    }

    // Example: area "EMP-AREA", name "EMPLOYEE", id "0415" give name "EMP-AREA.EMPLOYEE" and alias
    // "EMP-AREA.0415".
    Table.m_szName = String.format("%s.%s", record.m_szArea, record.m_szName); // AreaName.RecordName
    Table.m_szAlias = String.format("%s.%s", record.m_szArea, record.m_szId); // AreaName.RecordId

    if (data.m_szSegment != null && data.m_szSegment.length() > 0)
    {
      String szIdmsSegment = data.m_szSegment;
      String szSegmentName;
      String szPageGroup;

      // The segment has the form "NAME (GROUP)" or "NAME(GROUP)". The last character is always
      // dropped as the closing parenthesis.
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
        // Example: "SEG1 (PG5)" gives index 4 and skip 2, so the name is "SEG1" and the page group
        // is substring(6, 9) = "PG5".
        szPageGroup = szIdmsSegment.substring(nIndex + nSkip, szIdmsSegment.length() - 1);

        // If either part comes out empty, name and alias stay as area-based values.
        if (szSegmentName.length() > 0 && szPageGroup.length() > 0)
        {
          Table.m_szName = new StringBuilder(szSegmentName).append(".").append(Table.m_szName).toString(); // SegmentName.Area.RecordName
          Table.m_szAlias = new StringBuilder(szPageGroup).append(".").append(Table.m_szAlias).toString(); // PageGroup.AreaName.RecordId
        }
      }
    }

    // get fields from record
    ImportPcFile IPCF = new ImportPcFile(importPcFile.m_ImportProps);

    String szBinaryPayload = (String) importPcFile.m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");
    // Only an exact "Y" turns binary payload mode on.
    boolean bBinaryPayload = (szBinaryPayload != null && szBinaryPayload.equals("Y")) ? true : false;
    ArrayList<StructureEntry> ControlLenEntries = null;

    getFieldsFromRecord(record, IPCF);

    StructureEntry newEntry = null;

    // For a redefine import no DBKEY or PAYLOAD entry is created.
    if (!importPcFile.m_bIsRedefineImport)
    {
      if (bBinaryPayload)
      {
        // The payload must reach the end of the farthest entry. The field length is used when set,
        // otherwise the raw IDMS length. Example: entries at offset 0 length 8 and offset 8 length
        // 20 give 28.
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
          // With no usable entry, fall back to the minimum root length, and to 32000 only when
          // that is not positive either.
          nPayloadLen = (record.m_nMinRootLen > 0) ? record.m_nMinRootLen : 32000;
        }

        // In binary mode the record's own entries are kept here and g_StructureEntries keeps only
        // DBKEY and PAYLOAD. The control-length loops further down read this list so they still
        // find the key offsets.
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
        // This default ends up as the output field's unsigned flag and is then cleared.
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

        // DBKEY goes to index 0, ahead of the record fields, which the insert cursor starting at 1
        // depends on.
        g_StructureEntries.add(0, newEntry); // add field to list of input fields
      }
    }

    // get owner db keys
    boolean bKeyOwner = false;
    // Fixed capacity of 20 owners. A 21st owner key throws ArrayIndexOutOfBoundsException in the
    // loop below. The arrays are handed to the collected data with unused slots left at 0 or null.
    int[] nOwnerDbKey = new int[20];
    int[] nNextDbKey = new int[20];
    int[] nPriorDbKey = new int[20];
    int[] nOwnerType = new int[20];
    String[] szOwnerSetName = new String[20];

    int nOwnerDbKeys = 0;
    int nOwnerTypes = 0;

    ArrayList<IdmsOwnerDbKey> OwnerDbKeys = new ArrayList<IdmsOwnerDbKey>();
    String szIdmsOwnerKey = "";

    // -1 means no key field was found in the entries. The value is stored as the record's control
    // length at the end.
    int nIdmsControlLen = -1;

    // All owner, bulk and suffix work happens only when added keys exist.
    if (addedKeys != null)
    {
      IdmsHelper.IdmsCreateOwnerDbKeys(addedKeys, record, OwnerDbKeys);

      // Fallback when the helper found no owner keys but navigation pointers were requested: each
      // member set of the record is matched against the owner sets of all records.
      if ((data.m_bNavPointers || data.m_bNavPointersOnly) && OwnerDbKeys.isEmpty())
      {
        // Member and owner set arrays end at their first null or empty slot.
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

            // Positions are read by member-set index, so the record's pointer arrays must stay
            // parallel to m_szMemberSet.
            OwnerDbKey.m_nDbKeyPosition = record.m_nOwnerDbKey[nMember];
            OwnerDbKey.m_nNextKeyPosition = record.m_nNextDbKey[nMember];
            OwnerDbKey.m_nPriorKeyPosition = record.m_nPriorDbKey[nMember];
            OwnerDbKey.m_szRecordName = ownerRecord.m_szName;
            OwnerDbKey.m_szOwnerSetName = record.m_szMemberSet[nMember];
            OwnerDbKey.m_Record = ownerRecord;

            // records with location mode CALC USING shift the pointer position by 2
            if (record.m_bLocationModeIsCalcUsing && OwnerDbKey.m_nDbKeyPosition != -1)
            {
              // CALC USING shifts the owner pointer by 2, or the next pointer when there is no
              // owner pointer (-1). Example: position 8 becomes 10.
              OwnerDbKey.m_nDbKeyPosition += 2;
            }
            else
            if (record.m_bLocationModeIsCalcUsing && OwnerDbKey.m_nDbKeyPosition == -1)
            {
              OwnerDbKey.m_nNextKeyPosition += 2;
            }

            // Owners that are the same record object are numbered. The first one is raised from 0
            // to 1 and later ones get 2, 3, and so on. Example: three member sets owned by DEPT
            // become DEPT_1, DEPT_2 and DEPT_3 in the DBKEY names.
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

      // Flattens the owner keys into the parallel arrays that the collected data exposes.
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
            // Set membership is bit-coded: mandatory 1, optional 2, automatic 4, manual 8.
            // Example: mandatory and automatic give 5.
            if (actKey.m_bMandatory) nOwnerType[nOwnerTypes] += 1;
            if (actKey.m_bOptional) nOwnerType[nOwnerTypes] += 2;
            if (actKey.m_bAutomatic) nOwnerType[nOwnerTypes] += 4;
            if (actKey.m_bManual) nOwnerType[nOwnerTypes] += 8;

            // This counter advances only when a key entry with the owner's set name exists, so it
            // can stay behind nOwnerDbKeys.
            ++nOwnerTypes;
            break;
          }
        }
      }

      data.m_nOwnerDbKeys = nOwnerDbKey;
      data.m_nNextDbKeys = nNextDbKey;
      data.m_nPriorDbKeys = nPriorDbKey;
      data.m_nOwnerTypes = nOwnerType;
      data.m_szOwnerSetNames = szOwnerSetName;
      data.m_bCalcUsing = record.m_bLocationModeIsCalcUsing;

      if (addedKeys != null)   /* sort keys by branch and assign name suffixes to duplicate names */
      {
        ArrayList<IdmsAddedKeyStruct> suffixKeys = new ArrayList<IdmsAddedKeyStruct>();

        // A stable insertion sort by branch. Equal branches keep their input order because the
        // scan stops at an equal value. Example: branches 2, 1, 2 become 1, 2, 2 with both 2s in
        // their original order.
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

        // Each key gives the suffixes "_2", "_3", … to later keys of the same name that have none
        // yet, then takes "_1" itself. Keys that already carry a suffix are skipped, so reaching
        // them later does not renumber. Here the suffix is only recorded; it is appended to the
        // name further down.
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

                  // Example: three added keys named DEPT_ID end up as DEPT_ID_1, DEPT_ID_2 and
                  // DEPT_ID_3.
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

      if (addedKeys != null)
      {
        for (int nRun = 0; nRun < addedKeys.size(); nRun++)
        {
          IdmsAddedKeyStruct temp = addedKeys.get(nRun);

          if (temp.m_ImportStructureEntry != null)
          {
            for (StructureEntry entry : g_StructureEntries)
            {
              // The scan goes on after a rename, so later entries are compared with the prefixed
              // name.
              if (entry.m_szName.equals(temp.m_ImportStructureEntry.m_szName)) /* if inserted field is already part of the main record we add the name with record prefix */
              {
                // Example: record "EMP-REC" and field "DEPT_ID" give "EMP_REC_DEPT_ID" with prefix
                // "EMP_REC_".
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
        // Slots the helper fills: bulk info, owner info and record id info.
        String[] szInfos = {"", "", ""};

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
        // Built only when the helper returned no bulk info. The owner info keeps its earlier value
        // here.
        StringBuilder sbBulkInfo = new StringBuilder();
        StringBuilder sbRecordIdInfo = new StringBuilder();

        int nSeq = 0;

        for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys)
        {
          ++nSeq;

          // create bulk info
          String szSetName = ownerDbKey.m_szOwnerSetName;             // SET_NAME
          // Without an owner record object, the record name comes from the key, the area is empty
          // and the id is "0".
          String szRecordName = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szName : ownerDbKey.m_szRecordName;   // RECORD_NAME
          String szAreaName = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szArea : "";   // AREA_NAME
          String szSetArea = record.m_szArea;                         // SET_AREA
          String szRecordId = (ownerDbKey.m_Record != null) ? ownerDbKey.m_Record.m_szId : "0";  // if not set, set record id to '0'

          // Example: set "DEPT-EMP", owner "DEPT" in "ORG-AREA", record area "EMP-AREA" give
          // "IDMS_BULK_INFO_1=SET_1=DEPT-EMP;RECORD_1=DEPT;FIELDS_1=;AREA_1=ORG-AREA;SET_AREA_1=EMP-AREA"
          // plus a newline.
          sbBulkInfo.append(String.format("IDMS_BULK_INFO_%d=SET_1=%s;RECORD_1=%s;FIELDS_1=;AREA_1=%s;SET_AREA_1=%s\n", nSeq, szSetName, szRecordName, szAreaName, szSetArea));

          // create owner record id info
          if (nSeq > 1)
          {
            sbRecordIdInfo.append(";");
          }

          // Example: two owners give "DEPT=0410;JOB=0440".
          sbRecordIdInfo.append(String.format("%s=%s", szRecordName, szRecordId));
        }

        data.m_szBulkInfo = sbBulkInfo.toString();
        data.m_szRecordIdInfo = sbRecordIdInfo.toString();
      }

      // get owner key infos
      data.m_szOwnerKeyInfo = "";

      if (OwnerDbKeys.size() > 0)
      {
        szIdmsOwnerKey = IdmsHelper.IdmsGetOwnerKeyInfo(importPcFile.m_ImportProps, addedKeys, OwnerDbKeys, szRecord);
        data.m_szOwnerKeyInfo = szIdmsOwnerKey;
      }
    }

    String szIdmsMainKey = data.m_szMainKey;

    // The main key is "CALC", a set name compared without case, or empty.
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

    // Finds the set key used for the unique key and widens the control length to cover every key
    // field of the record's sets.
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
          // Fixed by the first member set that either is the named main key or has a key field.
          // Later sets do not replace it.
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

          // The control length becomes the largest end offset of any CALC or set key field.
          // Example: a key at offset 4 with length 6 gives 10.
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

                // Key names are turned into field names the same way in every loop: "-" becomes
                // "_" and a leading digit gets an "A" in front. Example: "01-KEY" becomes
                // "A01_KEY". A change here must be made in every copy, or the names stop matching.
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

          // A SYSTEM-owned key without a key field, or one that allows duplicates anywhere, is
          // dropped from actKey. firstKey is not touched here.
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

    // From here on actKey is the chosen key, and null when no set gave one.
    actKey = firstKey;

    // Every insert below moves this cursor on, so the order is: owner DBKEYs, then NEXT and PREV
    // per owner, then added key fields, then path control fields. Position 1 relies on DBKEY
    // sitting at index 0.
    int nPosOfFieldToAdd = 1; // insert after DBKEY
    String szUniqueKeys = "";

    if (bKeyOwner) // create db keys for owners
    {
      for (IdmsOwnerDbKey OwnerDbKey : OwnerDbKeys)
      {
        String szDbKeyOwner = "";

        szDbKeyOwner = OwnerDbKey.m_szRecordName;
        szDbKeyOwner = szDbKeyOwner.replace('-', '_');

        // Example: owner record "DEPT-REC" with sequence 2 gives "DBKEY_DEPT_REC_2".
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

          // Only a position of 0 means the pointer is absent. For each owner, NEXT is inserted
          // before PREV.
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
        if (addedKey.m_ImportStructureEntry != null && addedKey.m_ImportStructureEntry.m_szFieldNameSuffix.length() > 0)
        {
          String szOldName = addedKey.m_ImportStructureEntry.m_szName;
          // The suffix is appended only when the name does not already end with it, so a repeated
          // call on the same data does not append it twice. Example: "DEPT_ID" with "_2" becomes
          // "DEPT_ID_2".
          int nIndex = szOldName.indexOf(addedKey.m_ImportStructureEntry.m_szFieldNameSuffix);

          if (nIndex != szOldName.length() - addedKey.m_ImportStructureEntry.m_szFieldNameSuffix.length())
          {
            String szNewName = String.format("%s%s", addedKey.m_ImportStructureEntry.m_szName, addedKey.m_ImportStructureEntry.m_szFieldNameSuffix);

            addedKey.m_ImportStructureEntry.m_szName = szNewName;
            addedKey.m_ImportStructureEntry.m_Field.m_szFieldName = szNewName;
          }
        }
      }

      ArrayList<IdmsAddedKeyStruct> sortedKeys = new ArrayList<IdmsAddedKeyStruct>();

      // The distinct branch numbers in ascending order. Example: branches 3, 1, 3, 2 give 1, 2, 3.
      ArrayList<Integer> branchOrder = new ArrayList<Integer>();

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

        // For each level, deepest first, a chain starts at every key not yet sorted and is
        // followed down to level 0 through keys of the same local record or of its owner. The
        // contains checks rely on idmsAddKeyGroup recording what it added in usedInSort.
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

      for (IdmsAddedKeyStruct addedKey : sortedKeys)
      {
        // Keys of the main record are already among its fields. In nav-pointers-only mode no key
        // fields are added at all.
        if (addedKey.m_ImportStructureEntry != null && !addedKey.m_Record.m_szName.equals(szRecord) && !data.m_bNavPointersOnly)
        {
          newEntry = addedKey.m_ImportStructureEntry;
          newEntry.m_bIdmsIsControlField = true;

          // Optional set keys are still inserted as fields; they are only left out of the unique
          // key list.
          if (!addedKey.m_LocalSet.m_bOptional) // don't add optional keys
          {
            if (szUniqueKeys.length() > 0) szUniqueKeys += ",";

            szUniqueKeys += addedKey.m_ImportStructureEntry.m_Field.m_szFieldName;
          }

          g_StructureEntries.add(nPosOfFieldToAdd++, newEntry); // add field of keys to list of input fields
        }
      }
    }

    boolean bRecordKeysAdded = false;

    // Adds the record's own key fields to the unique key list: the CALC key fields, or else the
    // chosen set key's fields if that key allows no duplicates or keeps them last.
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

      if (addedKeys != null && addedKeys.size() > 0)
      {
        if (entry.m_Field != null)
        {
          // Commas around both list and name prevent partial matches. Example:
          // ",DBKEY_DEPT,EMP_ID," contains ",EMP_ID," but not ",EMP,".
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

    // Without a record key field, the row is identified by its DBKEY. Example: "" becomes "DBKEY"
    // and "DEPT_ID_1" becomes "DBKEY,DEPT_ID_1".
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
    if (szTargetType != null && szTargetType.equals("IDMS")) // add control fields needed for the IDMS paths
    {
      String szIdmsPathInfo = "";

      szIdmsPathInfo = IdmsHelper.IdmsBuildPathInfo(importPcFile.m_ImportProps, szRecord);

      if (szIdmsPathInfo.length() > 0)
      {
        String szControlFields = "";

        // Path info is a series of paths, each starting with a "NEW_PATH" line. Each member line
        // is made of ';'-terminated values and the data ends with "END_OF_INFO".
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
            // Every member line must hold at least six ';'-terminated values. A missing ';' makes
            // the substring calls throw.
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

            // The sixth value of a line is emitted together with the record name of the following
            // line. The value on a path's last line is not emitted.
            if (szFieldsToNextMember.length() > 0)
            {
              szFieldsToNextMember = szFieldsToNextMember.replace("-", "_");
              szControlFields += "RECORD=" + szPathRecordName;
              szControlFields += ";FIELDS=" + szFieldsToNextMember;
              szControlFields += ";\n";
            }

            // Example: lines "x;DEPT;y;DEPT-ID;z;DEPT-NO;" and "x;EMP;y;EMP-ID;z;;" yield
            // "RECORD=DEPT;FIELDS=DEPT_ID;" then "RECORD=EMP;FIELDS=DEPT_NO;".
            szFieldsToNextMember = szLine.substring(0, nSeperator);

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

            // With no newline left, the rest of the text is the last line.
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
              // A following "NEW_PATH" line is not consumed, so the outer search still finds it.
              szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
            }
          }

          nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");
        }

        int nNewFields = 0;
        // Names already collected, kept as ",A,B," for comma-bounded searches.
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
              // 8 is the length of ";FIELDS=". The record part keeps its "RECORD=" prefix, which
              // the new list writes out again.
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

                // A field that already exists as a structure field is not added again.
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

              // Lines left with no new field are dropped. nNewFields counts the fields kept across
              // all lines.
              if (szNeededFields.length() > 0) // create new list from needed fields
              {
                szNewList += szRekord;
                szNewList += ";FIELDS=" + szNeededFields;
                szNewList += ";\n";
              }
            }
          }
        }

        szControlFields = szNewList; // previous list is restricted to the needed fields

        if (szControlFields.length() > 0 && nNewFields > 0)
        {
          int nNewField = 0;

          // Work on a copy. Each getFieldsFromRecord call below refills g_StructureEntries with
          // the entries of a path record, which would otherwise wipe out the main record's list.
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

              // 7 is the length of "RECORD=".
              szRekord = szZeile.substring(7, nRecordEnde); // Extract the record name from "RECORD=" up to the record end
              // The trailing comma lets the last name match the "name," search below.
              szFields = szZeile.substring(nRecordEnde + 8) + ",";

              IdmsRecord rekord = IdmsRecord.getRecordFromName(szRekord, records); // get corresponding record

              if (rekord != null)
              {
                getFieldsFromRecord(rekord, IPCF); // build structure entries for the record, temporarily store them in the global entry field

                if (g_StructureEntries != null && g_StructureEntries.size() > 0)
                {
                  String szFieldName = "";

                  for (StructureEntry entry : g_StructureEntries)
                  {
                    // Type 2 entries carry input fields; type 1 entries are groups.
                    if (entry.m_nType == 2)
                    {
                      if (entry.m_Field != null)
                      {
                        szFieldName = String.format("%s,", entry.m_Field.m_szFieldName);

                        // Example: "DEPT_NO," is found in "DEPT_NO,DEPT_ID,".
                        if (szFields.indexOf(szFieldName) != -1)
                        {
                          // Control fields go right after the added key fields, in path order.
                          CopyOfStructureEntries.add(nPosOfFieldToAdd++, entry);
                          entry.m_bIdmsIsControlField = true;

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

          // From here on the static points to the copy. The list that held the last path record's
          // entries is dropped.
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

    // Redefining entries deeper than the configured level are removed, and a group is removed
    // together with its children. Example: with a maximum level of 5, a level 10 entry that
    // redefines another is removed.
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
          // Children are the entries that directly follow the group and have a higher level.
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
    boolean bCreateSubTables = data.m_bCreateSubTables;
    boolean bCreateIndexField = data.m_bCreateIndexField;

    // without sub tables the occurs are resolved into single fields
    if (!bCreateSubTables)
    {
      nIndex = 0;
      // Flattening changes the list, so its size is read again after each call.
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
      boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
      boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());
      boolean bIsHostOutput = false;

      // Host output means objects "O" or a target that is not an RDBS target.
      if (szObjectsToCreate.equals("O") || !bIsRDBSTarget)
      {
        bIsHostOutput = true;
      }

      nEntries = g_StructureEntries.size();

      Properties propsRedefineSequence = new Properties();

      // The list is not resized in this loop. A group is processed before its children, so the sub
      // tables it pushes onto them are in place when the children are reached.
      for (nIndex = 0; nIndex < nEntries; nIndex++)
      {
        StructureEntry entry = g_StructureEntries.get(nIndex);

        if (entry.m_nType == 2 && entry.m_Field != null)
        {
          // Entry of new field
          RepoInputField InputField = entry.m_Field;

          RepoOutputField OutputField = new RepoOutputField();
          RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

          OutputField.m_szOutputFieldName = InputField.m_szFieldName;
          // Type 2452 always gets "N". Other types carry the input default (N, U or S), which must
          // be read here before it is cleared below.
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
          OutputField.m_szIDMSControlField = entry.m_bIdmsIsControlField & bTargetIsIdms ? ImportPcFile.getLanguage().GetText("Yes") : ImportPcFile.getLanguage().GetText("No");
          OutputField.m_nIDMSOffsetInOwner = entry.m_nIdmsOffset;
          // Once the default has served as the unsigned flag, it is cleared on the input field.
          InputField.m_szDefaultValue = "";

          Linkage.m_szInputFieldName = InputField.m_szFieldName;
          Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

          // Every field becomes an input field. Fillers get an output field and a linkage only
          // when output fillers are needed.
          Table.m_ObjectStructure.m_InputFields.add(InputField);

          if (!entry.m_bIsFiller || bOutputFillerNeeded)
          {
            Table.m_ObjectStructure.m_OutputFields.add(OutputField);
            Table.m_ObjectStructure.m_Linkages.add(Linkage);
          }

          // Kept on the entry so that a later redefining entry can mark this linkage.
          entry.m_Linkage = Linkage;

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

            // The parent is the nearest earlier entry with a lower level. If that entry has
            // occurs, this table is its sub table.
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

                // The index fields of all enclosing occurs tables, leaving out the table just
                // added, come first. Example: ITEM inside ORDERS gives the unique key
                // "ORDERS_TAB_IND,ITEM_TAB_IND".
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

                // Own index field, whose linkage input reads "*TABIND=ITEM_TAB_IND*ITEM" for table
                // ITEM.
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
          // Only types "E" and "C" give redefining or redefined fields their own sub table.
          boolean bFieldInOwnRedefineSubtable = ((bFieldRedefines || bFieldIsRedefined) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"))) ? true : false;

          // fields of arrays are moved into their sub table (not for host output or big data targets)
          if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && !bFieldInOwnRedefineSubtable && !bIsHostOutput && !bIsBDJSTarget)
          {
            // Remove output field
            Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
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
                // The field moves out of the main output into its innermost sub table. Host and
                // big data output keep it in the main output and only mark the table name.
                Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;

                subStructure.m_OutputFields.add(OutputField);
                subStructure.m_Linkages.add(Linkage);
              }
            }
          }
          else
          if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && (bIsHostOutput || bIsBDJSTarget))
          {
            OutputField.m_szWithInTable = InputField.m_szWithInTable;
          }

          // field redefines another entry
          if (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0)
          {
            // A redefined group is replaced by the field name of its first elementary entry, and
            // the entry keeps that name from here on.
            int nRun = 0;
            StructureEntry runEntry;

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

            // Redefinitions of the same target are numbered from 1. Example: B and C both
            // redefining A get 1 and 2. A group that redefines resets its target to 1 so its
            // elements start again at 1.
            int nRedefineSequence = ((szRedefineSequence != null) && (szRedefineSequence.length() != 0)) ? AgentCommunication.parseInt(szRedefineSequence) : 1;

            // Remember current sequence for follow-up field
            propsRedefineSequence.setProperty(entry.m_szRedefines, Integer.toString(nRedefineSequence + 1));

            if (szResolveRedefType.equals("F"))  // if redefines within record
            {
              InputField.m_szRedefineOfField = entry.m_szRedefines;
              // Fields of type 0 get no redefine sequence.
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
                // The new table is named after the input field.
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

              // Outside host output, the field is held only by its sub table.
              if (!bIsHostOutput)
              {
                Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
                Table.m_ObjectStructure.m_Linkages.remove(Linkage);
              }

              // add linkage for redefine record type
              if (entry.m_bModifyLinkage) // simulated redefine type
              {
                // Set only for the first element of a redefining or redefined group. It tags the
                // redefined field's linkage and this one with record-type numbers that rise across
                // the whole call. Example with "E": the redefined linkage gets "1" and this one
                // "2".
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
                      // For a redefined group, step forward to its first elementary entry, but not
                      // up to the current entry.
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
                      linkage.m_szConvertCondParm2 = "=";

                      if (linkage.m_szConvertCondParm2.length() == 0)
                      {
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
                      // Keep the break right after remove: going on iterating would throw
                      // ConcurrentModificationException.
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
              // Applies only when no redefine type is set and ObjectsToCreate contains no 'O'.
              InputField.m_szRedefineOfField = entry.m_szRedefines;
              if (InputField.m_nFieldType != 0)
              {
                InputField.m_nRedefineSequence = nRedefineSequence;
              }
            }

            if (bIsHostOutput) // Set redefine attributes also for the output field
            {
              // Host output mirrors the redefine on the output field, using the corrected name.
              OutputField.m_szRedefineOfField = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szRedefineOfField);
              OutputField.m_nRedefineSequence = InputField.m_nRedefineSequence;
            }
          }
          else
          if (ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, entry) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
          {
            // Identify table for group
            RepoOutputTable subTable = new RepoOutputTable();

            subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);

            ImportSubTableStructure subStructure = new ImportSubTableStructure();

            subStructure.m_OutputTable = subTable;
            Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

            entry.m_InSubTableStructures.add(subStructure);
            // These flags are set after the redefines handling above has run for this entry.
            // m_bRedefSetByGroup keeps the block below from discarding the table just created.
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

          if (entry.m_szRedefinedBy != null && entry.m_szRedefinedBy.length() != 0 && !bIsHostOutput &&
              (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
          {
            // A field that is redefined moves from the main output into its innermost sub table,
            // or into a new one named after it.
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

          // Only fields that take part in no redefinition, either themselves or through any
          // enclosing group, become key candidates.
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
            // Candidates form a comma list in structure order.
            if (Table.m_szKeyCandidates.length() > 0)
            {
              Table.m_szKeyCandidates += ",";
            }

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

            // A group with occurs gets an input field table and a sub table named after the
            // corrected group name.
            InputFieldTable.m_szTableName = new StringBuilder(String.valueOf(Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName))).toString();
            InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
            InputFieldTable.m_szActOccursField = entry.m_szDependingOn;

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

              // Unlike the field case, the group's own table is not in its list yet, so every
              // enclosing occurs table gets an index field, followed by the group's own.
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
              // Descendants are the following entries until the first one at the group's level or
              // above.
              StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

              if (subEntry.m_nLevel <= entry.m_nLevel)
              {
                break;
              }

              // Set only when the group has at least one child.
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
            // A redefined group is again replaced by the field name of its first elementary entry.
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

            // Restarts the redefine numbering for this target, so the group's elements are counted
            // from 1.
            propsRedefineSequence.setProperty(szRedefines, "1");

            if (szResolveRedefType.equals("F"))
            {
              for (int nSubIndex = nIndex + 1; nSubIndex < nEntries; ++nSubIndex)
              {
                StructureEntry subEntry = g_StructureEntries.get(nSubIndex);

                // An entry with level -1 does not end the group.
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
                // The table is named after the group. Only its first elementary child gets
                // m_bModifyLinkage.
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
            // A group that is redefined gets its own table. Its elements inherit m_szRedefinedBy
            // so the redefined-field handling places them there.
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
      // Stays -1 when no key field was found in the entries.
      record.m_nControlLen = nIdmsControlLen;
    }

    return nRc;
  } // ImportPcFileIdms.GetList_TableStructure

} // class org.fenrelia.ImportPcFileIdms
