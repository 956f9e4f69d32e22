/*
 * Static helpers turn the parsed IDMS schema data, kept in an IdmsCollectedData stored in the
 * import properties under "Agent_File_Idms_CollectedData", into the text lines and SQL strings the
 * import agent consumes. IdmsIsIndexPageNeeded drives the recursive
 * IdmsGetEntryPointsAndDepthForRecord, which writes RECORD= and STEP_UP_MA/OM/OA= lines into
 * m_szPathData. IdmsBuildPathInfo, IdmsSplitPathData and the parent, info and set-to-member
 * parsers later read that text back by searching for the same markers, so writer and readers must
 * agree on the format. IdmsCreateOwnerDbKeys fills the owner db-key list that the bulk-info and
 * owner-key builders index into. Those builders walk each branch of added keys level by level and
 * share the m_bUsedForBulkInfo and m_bAlreadyUsed flags, so the order of the passes decides what
 * each pass still sees.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.swt.graphics.Point;

/**
 * Holds no state of its own; every result goes into caller-supplied buffers, lists, arrays or the
 * collected-data object, so call order matters only where one method reads what another wrote.
 */
class IdmsHelper {
	// ##########################################################
	// Helper routines for the IDMS import agent
	// ##########################################################
	static final String IDMS_QUOTE_TOKEN_OPEN = "[";
	static final String IDMS_QUOTE_TOKEN_CLOSE = "]";

	/**
	 * Writes one line describing how the record can be entered, e.g.
	 * "RECORD=EMP;ENTRIES=2;AREA=A1;CALC(EMP-ID);INDEX(EMP-NDX(NAME));" plus a newline, and
	 * returns the entry count. CALC location mode and each indexed member set whose key entry is
	 * owned by "SYSTEM" count one each; DIRECT is listed but adds nothing. A null record returns 0
	 * and leaves the buffer empty. The count is substituted and the newline added only when the
	 * collected data holds a record list; otherwise the $#$ENTRIES$#$ placeholder stays in the
	 * text.
	 */
	static int IdmsGetEntryPointsForRecord(Properties ImportProps, IdmsRecord Record, StringBuffer sbKeyData) {
		String szKeys;
		int nKey = 0;
		int nMember;
		int nEntryPoints = 0;
		ArrayList<IdmsRecord> Records;
		ArrayList<IdmsKeyEntry> Keys;
		IdmsKeyEntry Key;
		IdmsCollectedData ColData;

		// Cleared first so a buffer reused across records holds only this record's line.
		sbKeyData.setLength(0);

		// The entry count is unknown until CALC and INDEX have been scanned, so the line is
		// started with the $#$ENTRIES$#$ placeholder and patched at the end.
		if (Record != null) {
			// calc usage
			sbKeyData.append(String.format("RECORD=%s;ENTRIES=$#$ENTRIES$#$;AREA=%s;", Record.m_szName, Record.m_szArea));
			if (Record.m_bLocationModeIsCalcUsing) {
				nEntryPoints++;
				szKeys = "";
				nKey = 0;
				// Key-name arrays are padded: the scan stops at the first null or empty slot, so
				// {"A","B",null,"C"} yields "A,B" and never reaches "C".
				while (nKey < Record.m_szKeyName.length) {
					if (Record.m_szKeyName[nKey] == null || Record.m_szKeyName[nKey].length() <= 0) {
						break;
					}
					if (szKeys.length() > 0) {
						szKeys += ",";
					}
					szKeys += Record.m_szKeyName[nKey];
					nKey++;
				}
				sbKeyData.append(String.format("CALC(%s);", szKeys));
			}
			// direkt usage
			if (Record.m_bLocationModeIsDirect) {
				// DIRECT records are listed with their own area but not counted as an entry point.
				sbKeyData.append(String.format("DIRECT(%s);", Record.m_szArea));
			}
			// index usage
			ColData = (IdmsCollectedData) ImportProps.get("Agent_File_Idms_CollectedData");
			// The cast expects the collected data to be stored in the properties; a null record
			// list skips both the INDEX scan and the placeholder substitution.
			Records = ColData.m_Records;
			if (Records != null) {
				String szIndex = "";
				Keys = ColData.m_Keys;
				nMember = 0;
				// The per-member arrays are all read at position nMember, each position describing
				// one member set; the scan ends at the first null or empty set name.
				while (nMember < Record.m_szMemberSet.length) {
					if (Record.m_szMemberSet[nMember] == null || Record.m_szMemberSet[nMember].length() <= 0) {
						break;
					}
					// Only member sets with a nonzero index db-key slot are looked up as indexes.
					if (Record.m_nIndexDbKey[nMember] != 0) {
						Key = IdmsKeyEntry.getSetFromRecordMember(Record.m_szMemberSet[nMember], Keys);
						if (Key != null) {
							// Only index sets whose key entry names "SYSTEM" as owner are counted
							// and listed; other owners and sets with no key entry are skipped
							// here, unlike in IdmsGetEntryPointsAndDepthForRecord.
							if (Key.m_szOwnerName.equals("SYSTEM")) {
								nEntryPoints++;
								if (szIndex.length() > 0) {
									szIndex += ",";
								}
								szIndex += Record.m_szMemberSet[nMember];
								String szIndexFields = "";
								for (int nIndexFields = 0; nIndexFields < Key.m_szKeyName.length; nIndexFields++) {
									if (Key.m_szKeyName[nIndexFields] == null || Key.m_szKeyName[nIndexFields].length() <= 0) {
										break;
									}
									if (szIndexFields.length() > 0) {
										szIndexFields += ",";
									}
									szIndexFields += Key.m_szKeyName[nIndexFields];
								}
								// Each index set is followed by its key fields, so set EMP-NDX
								// with fields NAME and FIRST gives "EMP-NDX(NAME,FIRST)", and two
								// sets give "A(X),B(Y)" inside INDEX(...).
								szIndex += String.format("(%s)", szIndexFields);
							}
						}
					}
					nMember++;
				}
				if (szIndex.length() > 0) {
					sbKeyData.append(String.format("INDEX(%s);", szIndex));
				}
				// Substitutes the final count, e.g. CALC plus one SYSTEM index turns $#$ENTRIES$#$
				// into 2.
				String szReplace = String.format("%d", nEntryPoints);
				int nIndexPos = sbKeyData.indexOf("$#$ENTRIES$#$");
				// StringBuffer.replace edits the buffer in place and returns it, so the caller's
				// buffer carries the change; the assignment only rebinds the local parameter to
				// the same object.
				sbKeyData = sbKeyData.replace(nIndexPos, nIndexPos + "$#$ENTRIES$#$".length(), szReplace);
				sbKeyData.append("\n");
			}
		}
		// Returns the count from CALC and SYSTEM indexes, or 0 for a null record.
		return nEntryPoints;
	}

	/**
	 * Writes this record's entry line like IdmsGetEntryPointsForRecord, then a STEP_UP line for
	 * each qualifying owner set, each followed by the lines of that owner record built
	 * recursively, so sbPathData ends up holding the owner tree as text. IntValues carries two
	 * in/out counters: x seeds this record's entry count and receives the largest count seen, y is
	 * raised by one for each mandatory-automatic owner that leads to a known record.
	 * Optional-automatic owners are written and followed but never change IntValues. Each call
	 * clears sbPathData, so recursive calls use their own buffer and the caller appends it.
	 */
	static void IdmsGetEntryPointsAndDepthForRecord(Properties ImportProps, IdmsRecord Record, StringBuffer sbPathData, Point IntValues) {
		String szKeys;
		String szIndex;
		String szReplace;
		String szIndexFields;
		IdmsRecord ParentRecord;
		IdmsKeyEntry Key;
		ImportPcFile IPCF;
		ArrayList<IdmsRecord> Records;
		ArrayList<IdmsKeyEntry> Keys;
		IdmsCollectedData ColData;
		int nKey = 0;
		int nMember = 0;
		int nParentEntryPoints = 0;
		int nIndex = 0;
		// Seeding from IntValues.x means the ENTRIES written for this record include the caller's
		// starting value; IdmsIsIndexPageNeeded and the recursive calls both pass 0.
		int nEntryPoints = IntValues.x;

		sbPathData.setLength(0);

		if (Record != null) {
			// calc usage
			sbPathData.append(String.format("RECORD=%s;ENTRIES=$#$ENTRIES$#$;AREA=%s;", Record.m_szName, Record.m_szArea));
			if (Record.m_bLocationModeIsCalcUsing) {
				nEntryPoints++;
				szKeys = "";
				nKey = 0;
				while (nKey < Record.m_szKeyName.length) {
					if (Record.m_szKeyName[nKey] == null || Record.m_szKeyName[nKey].length() <= 0) {
						break;
					}
					if (szKeys.length() > 0) {
						szKeys += ",";
					}
					szKeys += Record.m_szKeyName[nKey];
					nKey++;
				}
				sbPathData.append(String.format("CALC(%s);", szKeys));
			}
			// direct usage
			if (Record.m_bLocationModeIsDirect) {
				sbPathData.append(String.format("DIRECT(%s);", Record.m_szArea));
			}
			// index usage
			ColData = (IdmsCollectedData) ImportProps.get("Agent_File_Idms_CollectedData");
			Records = ColData.m_Records;
			// The INDEX scan, the ENTRIES substitution and the whole STEP_UP walk run only when
			// the collected data has a record list; owner records are looked up in that list.
			if (Records != null) {
				nMember = 0;
				szIndex = "";
				Keys = ColData.m_Keys;
				while (nMember < Record.m_szMemberSet.length) {
					if (Record.m_szMemberSet[nMember] == null || Record.m_szMemberSet[nMember].length() <= 0) {
						break;
					}
					// Here every member set with a nonzero index db-key slot counts as an entry
					// point, whatever its owner, and its name is listed even when no key entry is
					// found for it.
					if (Record.m_nIndexDbKey[nMember] != 0) {
						nEntryPoints++;
						if (szIndex.length() > 0) {
							szIndex += ",";
						}
						szIndex += Record.m_szMemberSet[nMember];
						// Set suchen
						Key = IdmsKeyEntry.getSetFromRecordMember(Record.m_szMemberSet[nMember], Keys);
						// Without a key entry the set name is written with no parenthesised field
						// list, e.g. "INDEX(EMP-NDX);".
						if (Key != null) {
							szIndexFields = "";
							for (int nIndexFields = 0; nIndexFields < Key.m_szKeyName.length; nIndexFields++) {
								if (Key.m_szKeyName[nIndexFields] == null || Key.m_szKeyName[nIndexFields].length() <= 0) {
									break;
								}
								if (szIndexFields.length() > 0) {
									szIndexFields += ",";
								}
								szIndexFields += Key.m_szKeyName[nIndexFields];
							}
							szIndex += String.format("(%s)", szIndexFields);
						}
					}
					nMember++;
				}
				if (szIndex.length() > 0) {
					sbPathData.append(String.format("INDEX(%s);", szIndex));
				}
				// The count is fixed before the STEP_UP lines are written, so owner records found
				// later do not change this record's ENTRIES value.
				szReplace = String.format("%d", nEntryPoints);
				nIndex = sbPathData.indexOf("$#$ENTRIES$#$");
				sbPathData = sbPathData.replace(nIndex, nIndex + "$#$ENTRIES$#$".length(), szReplace);
				sbPathData.append("\n");
				// Pfad-Info
				nMember = 0;
				// Second pass over the same member sets, now for owner links: each set with a
				// nonzero owner db-key slot and a key entry of a handled kind produces one STEP_UP
				// line.
				while (nMember < Record.m_szMemberSet.length) {
					if (Record.m_szMemberSet[nMember] == null || Record.m_szMemberSet[nMember].length() <= 0) {
						break;
					}
					if (Record.m_nOwnerDbKey[nMember] != 0) {
						Key = IdmsKeyEntry.getSetFromRecordMember(Record.m_szMemberSet[nMember], Keys);
						if (Key != null) {
							// && binds tighter than ||, so this reads (mandatory and automatic) or
							// (optional and manual); optional-automatic goes to the branch below
							// and other combinations are skipped.
							if (Key.m_bMandatory && Key.m_bAutomatic || Key.m_bOptional && Key.m_bManual) {
								szKeys = "";
								nKey = 0;
								// This loop has no length bound and stops only at a null or empty
								// key name, so it relies on m_szKeyName holding such a slot after
								// the last key.
								while (true) {
									if (Key.m_szKeyName[nKey] == null || Key.m_szKeyName[nKey].length() == 0) {
										break;
									}
									if (szKeys.length() > 0) {
										szKeys += ",";
									}
									szKeys += Key.m_szKeyName[nKey];
									nKey++;
								}
								// The line looks like
								// "STEP_UP_MA=EMP,DEPT-EMP,DEPT,KEYS(DEPT-ID)\n": member record,
								// set, owner record, owner keys. The parent and set-to-member
								// parsers split it on these commas and on ",KEYS(", so they need
								// names without commas.
								if (Key.m_bMandatory && Key.m_bAutomatic) {
									sbPathData.append("STEP_UP_MA=");
								} else if (Key.m_bOptional && Key.m_bManual) {
									sbPathData.append("STEP_UP_OM=");
								}
								sbPathData.append(Record.m_szName);
								sbPathData.append(",");
								sbPathData.append(Key.m_szSetName);
								sbPathData.append(",");
								sbPathData.append(Key.m_szOwnerName);
								sbPathData.append(",");
								sbPathData.append("KEYS(");
								sbPathData.append(szKeys);
								sbPathData.append(")\n");
								// parent record durchsuchen
								ParentRecord = IdmsRecord.getRecordFromSetOwner(Key.m_szOwnerName, Records);
								// Owner records with no matching entry in the collected record
								// list get only their STEP_UP line and are not followed.
								if (ParentRecord != null) {
									IPCF = new ImportPcFile(ImportProps);
									ImportPcFileIdms.getFieldsFromRecord(ParentRecord, IPCF);
									nParentEntryPoints = 0;
									StringBuffer szAddToPathData = new StringBuffer();
									// The owner starts from entry count 0 and the current y; its
									// text is appended after this record's own lines, so a chain
									// EMP to DEPT to DIV appears in that order.
									Point returnValues = new Point(nParentEntryPoints, IntValues.y);
									IdmsGetEntryPointsAndDepthForRecord(ImportProps, ParentRecord, szAddToPathData, returnValues);
									// What comes back in x is the owner's largest count only if
									// the owner itself reached a mandatory-automatic owner;
									// otherwise the recursive call leaves x at 0.
									nParentEntryPoints = returnValues.x;
									sbPathData.append(szAddToPathData.toString());
									// The larger of this record's count and the owner's is kept,
									// e.g. 1 here and 3 from the owner gives 3.
									if (nParentEntryPoints > nEntryPoints) {
										nEntryPoints = nParentEntryPoints;
									}
									// Only mandatory-automatic owners publish the count to the
									// caller and raise y, e.g. a record with two such owners, both
									// found, raises y by 2; the y of the owner's own call is not
									// read back.
									if (Key.m_bMandatory && Key.m_bAutomatic) {
										if (nEntryPoints > IntValues.x) {
											IntValues.x = nEntryPoints;
										}
										IntValues.y = IntValues.y + 1;
									}
								}
							} else if (Key != null && Key.m_bOptional && Key.m_bAutomatic) {
								szKeys = "";
								nKey = 0;
								while (true) {
									if (Key.m_szKeyName[nKey] == null || Key.m_szKeyName[nKey].length() == 0) {
										break;
									}
									if (szKeys.length() > 0) {
										szKeys += ",";
									}
									szKeys += Key.m_szKeyName[nKey];
									nKey++;
								}
								sbPathData.append("STEP_UP_OA=");
								sbPathData.append(Record.m_szName);
								sbPathData.append(",");
								sbPathData.append(Key.m_szSetName);
								sbPathData.append(",");
								sbPathData.append(Key.m_szOwnerName);
								sbPathData.append(",");
								sbPathData.append("KEYS(");
								sbPathData.append(szKeys);
								sbPathData.append(")\n");
								// parent record durchsuchen
								ParentRecord = IdmsRecord.getRecordFromSetOwner(Key.m_szOwnerName, Records);
								if (ParentRecord != null) {
									IPCF = new ImportPcFile(ImportProps);
									ImportPcFileIdms.getFieldsFromRecord(ParentRecord, IPCF);
									nParentEntryPoints = 0;
									StringBuffer szAddToPathData = new StringBuffer();
									Point returnValues = new Point(nParentEntryPoints, IntValues.y);
									IdmsGetEntryPointsAndDepthForRecord(ImportProps, ParentRecord, szAddToPathData, returnValues);
									// The owner's text is appended while its returned counters are
									// dropped.
									sbPathData.append(szAddToPathData.toString());
								}
							}
						}
					}
					nMember++;
				}
			}
		}
	}

	/**
	 * Decides whether an index page is needed for the record named in the collected data, and as a
	 * side effect stores the path text built for it in m_szPathData. It returns true only when the
	 * recursive walk reports more than one entry point and at least one mandatory-automatic step,
	 * e.g. x=2, y=1 gives true while x=3, y=0 or x=1, y=2 give false.
	 */
	static boolean IdmsIsIndexPageNeeded(Properties ImportProps) {
		boolean bIndexPage = false;
		int nEntryPoints = 0;
		int nPathDepth = 0;
		String szRecord;
		StringBuffer szPathData;
		ArrayList<IdmsRecord> Records;
		IdmsCollectedData ColData;
		IdmsRecord Record = null;
		ImportPcFile IPCF;
		Point IntValues;

		// The properties must hold the collected data object, since its record list and record
		// name are read without a check.
		ColData = (IdmsCollectedData) ImportProps.get("Agent_File_Idms_CollectedData");
		Records = ColData.m_Records;
		szRecord = ColData.m_szRecord;

		// Cleared before anything else so a missing record list, name or record leaves no stale
		// path text from an earlier call for IdmsBuildPathInfo and IdmsSplitPathData to read.
		ColData.m_szPathData = "";

		if (Records != null && szRecord != null && szRecord.length() > 0) {

			Record = null;

			// The first record whose name equals m_szRecord exactly is used; later records with
			// the same name are ignored.
			for (IdmsRecord run : Records) {
				if (szRecord.equals(run.m_szName)) {
					Record = run;
					break;
				}
			}

			if (Record != null) {

				IPCF = new ImportPcFile(ImportProps);
				ImportPcFileIdms.getFieldsFromRecord(Record, IPCF);
				nEntryPoints = 0;
				nPathDepth = 0;
				szPathData = new StringBuffer();
				IntValues = new Point(nEntryPoints, nPathDepth);

				// Both counters start at 0, so IntValues.x only becomes nonzero if the record
				// reaches a mandatory-automatic owner.
				IdmsGetEntryPointsAndDepthForRecord(ImportProps, Record, szPathData, IntValues);
				ColData.m_szPathData = szPathData.toString();

				nEntryPoints = IntValues.x;
				nPathDepth = IntValues.y;

				if (nEntryPoints > 1 && nPathDepth > 0) {
					bIndexPage = true;
				}
			}
		}

		return bIndexPage;
	}

	/**
	 * For each member set of Record, finds the added keys whose local set is that set and whose
	 * local record lists it among its owner sets, and adds one owner db-key entry per local record
	 * and owner set, copying the member's owner, next and prior db-key positions. CALC records
	 * shift the positions by 2, and repeated local records get duplicate sequence numbers that
	 * later become "_n" suffixes on DBKEY column names. Nothing is done if any argument is null.
	 */
	static void IdmsCreateOwnerDbKeys(ArrayList<IdmsAddedKeyStruct> AddedKeys, // IN
			IdmsRecord Record, // IN
			ArrayList<IdmsOwnerDbKey> OwnerDbKeys) // OUT
	{
		int nMember;
		int nOwner;
		IdmsOwnerDbKey OwnerDbKey;
		boolean bAlreadyInList;
		int nSequence;

		// nur machen wenn Parameter vorhanden
		if (AddedKeys == null || Record == null || OwnerDbKeys == null) {
			return;
		}

		// alle Member im Record durchlaufen
		nMember = 0;
		// Member sets are scanned up to the first null or empty name; the same position indexes
		// the owner, next and prior db-key arrays read below.
		while (nMember < Record.m_szMemberSet.length) {
			if (Record.m_szMemberSet[nMember] == null || Record.m_szMemberSet[nMember].length() <= 0) {
				break;
			}

			// alle AddedKeys durchlaufen
			for (IdmsAddedKeyStruct actKey : AddedKeys) {

				// alle Owner durchlaufen bis gueltiger am Master gefunden
				for (nOwner = 0; nOwner < actKey.m_LocalRecord.m_szOwnerSet.length; nOwner++) {
					// Owner sets of the local record are scanned up to the first null or empty
					// name; the break below ends this scan at the first owner set that matches.
					if (actKey.m_LocalRecord.m_szOwnerSet[nOwner] == null || actKey.m_LocalRecord.m_szOwnerSet[nOwner].length() <= 0) {
						break;
					}

					// wenn Eintrag aktuell
					if (actKey.m_LocalSet != null && Record.m_szMemberSet[nMember].equals(actKey.m_LocalSet.m_szSetName) && Record.m_szMemberSet[nMember]
							.equals(actKey.m_LocalRecord.m_szOwnerSet[nOwner])) {

						// wenn Eintrag nicht schon vorhanden
						bAlreadyInList = false;
						for (IdmsOwnerDbKey temp : OwnerDbKeys) {
							// Duplicates are judged by object identity of the local record plus
							// the owner set name, so two distinct record objects with the same
							// name each get an entry.
							if (temp.m_Record == actKey.m_LocalRecord && temp.m_szOwnerSetName.equals(actKey.m_LocalRecord.m_szOwnerSet[nOwner])) {
								bAlreadyInList = true;
								break;
							}
						}

						// dann Eintrag mit Sollposition am Member erzeugen
						if (bAlreadyInList == false) {
							OwnerDbKey = new IdmsOwnerDbKey();
							// Positions come from the member side (Record), while names and the
							// record reference come from the added key's local record.
							OwnerDbKey.m_nDbKeyPosition = Record.m_nOwnerDbKey[nMember];
							OwnerDbKey.m_nNextKeyPosition = Record.m_nNextDbKey[nMember];
							OwnerDbKey.m_nPriorKeyPosition = Record.m_nPriorDbKey[nMember];
							OwnerDbKey.m_szRecordName = actKey.m_LocalRecord.m_szName;
							OwnerDbKey.m_szOwnerSetName = actKey.m_LocalRecord.m_szOwnerSet[nOwner];
							OwnerDbKey.m_Record = actKey.m_LocalRecord;
							// When the owner position is -1 the CALC shift goes to the next-key
							// position instead, e.g. owner 3 becomes 5, or owner -1 with next 4
							// keeps -1 and next becomes 6. A -1 owner position is what later
							// switches IdmsGetOwnerKeyChain to UP_SQL.
							if (Record.m_bLocationModeIsCalcUsing == true && OwnerDbKey.m_nDbKeyPosition != -1) {
								// 1. Position wird von nMember nicht belegt, wenn geCalct ist und DbKeyPos nicht -1
								OwnerDbKey.m_nDbKeyPosition = OwnerDbKey.m_nDbKeyPosition + 2;
							} else if (Record.m_bLocationModeIsCalcUsing == true && OwnerDbKey.m_nDbKeyPosition == -1) {
								// 1. Position wird von nMember nicht belegt, wenn geCalct ist und DbKeyPos -1
								OwnerDbKey.m_nNextKeyPosition = OwnerDbKey.m_nNextKeyPosition + 2;
							}

							// Doppelte Records durchnummerieren
							if (OwnerDbKeys.size() > 0) {
								// Counts the entries already present for the same record object;
								// the first of them is renumbered from 0 to 1 and the new entry
								// gets count+1, so a second entry yields 1 and 2 and a third gets
								// 3.
								nSequence = 0;
								for (IdmsOwnerDbKey temp : OwnerDbKeys) {
									if (temp.m_Record == actKey.m_LocalRecord) {
										if (temp.m_nDuplicateSequence == 0) {
											temp.m_nDuplicateSequence = 1;
										}
										nSequence++;
									}
								}
								if (nSequence > 0) {
									OwnerDbKey.m_nDuplicateSequence = nSequence + 1;
									// The sequence is copied to the added key because the
									// owner-info and owner-key chains read
									// m_nLocalRecordDuplicateSequence to append "_2" and so on to
									// DBKEY column names.
									actKey.m_nLocalRecordDuplicateSequence = OwnerDbKey.m_nDuplicateSequence;
								}
							}

							// add to list
							OwnerDbKeys.add(OwnerDbKey);
						}
						// innere for loop verlassen
						break;
					}
				}
			}
			nMember++;
		}
	}

	/**
	 * Fills szBulkInfo[0] with IDMS_BULK_INFO_n entries, szBulkInfo[1] with owner-info lines and
	 * szBulkInfo[2] with "record=id;" pairs; the array needs three elements, which are appended to
	 * rather than replaced. Added keys are grouped by m_nBranch, and each branch is processed in
	 * two passes from its highest level down: IdmsGetBulkInfoChain first, then
	 * IdmsGetOwnerInfoChain. Both chains mark keys and owner db keys as consumed, and the entry
	 * counters run on across branches.
	 */
	static void IdmsGetBulkInfo(Properties ImportProps, ArrayList<IdmsAddedKeyStruct> AddedKeys, IdmsRecord Record, ArrayList<IdmsOwnerDbKey> OwnerDbKeys, String[] szBulkInfo) {

		int nMaxLevel = 0;
		int nOwnerEntries = 0;
		int nBulkEntries = 0;
		int nLevel = 0;
		int nBranch = -1;
		int nActMainLoop = 0;
		IdmsAddedKeyStruct actMainLoop;
		ArrayList<IdmsAddedKeyStruct> keysOfSameBranch = new ArrayList<>();
		HashSet<Integer> processedBranches = new HashSet<>();

		// An empty AddedKeys list produces no output; the list itself is dereferenced, so it must
		// not be null.
		while (nActMainLoop < AddedKeys.size()) {
			actMainLoop = AddedKeys.get(nActMainLoop);
			nBranch = actMainLoop.m_nBranch;
			
			// A branch is handled once, at its first key; the group built below also collects
			// later keys of that branch even when other branches lie between them, so those later
			// keys are skipped here.
			if (processedBranches.contains(nBranch)) {
				nActMainLoop++;
				continue;
			}
			processedBranches.add(nBranch);

			keysOfSameBranch.clear();
			// Collecting from the current position on is enough, since an earlier key of this
			// branch would already have put it in processedBranches.
			for (int k = nActMainLoop; k < AddedKeys.size(); k++) {
				IdmsAddedKeyStruct Run = AddedKeys.get(k);
				if (Run.m_nBranch == nBranch) {
					keysOfSameBranch.add(Run);
				}
			}

			// Skips the adjacent run of keys from this branch; the outer increment then moves past
			// its last one.
			while (nActMainLoop < AddedKeys.size() - 1) {
				IdmsAddedKeyStruct Run = AddedKeys.get(nActMainLoop + 1);
				if (Run.m_nBranch != nBranch) {
					break;
				}
				// otherwise, structures are added already
				nActMainLoop++;
			}

			// nMaxLevel becomes the highest level among the branch's keys that carry a structure
			// entry, so a key above that level never starts a chain.
			nMaxLevel = 0;

			// Owner db keys not yet written before this branch; the owner-info pass gets them again.
			ArrayList<IdmsOwnerDbKey> unusedOwnerDbKeys = new ArrayList<>();
			for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys) {
				if (ownerDbKey.m_bAlreadyUsed == false) {
					unusedOwnerDbKeys.add(ownerDbKey);
				}
			}

			// Clearing the consumed flag starts each branch's bulk pass fresh.
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {
				act.m_bUsedForBulkInfo = false;
				StructureEntry struct = act.m_ImportStructureEntry;
				if (struct != null) {
					nMaxLevel = Math.max(nMaxLevel, act.m_nLevel);
				}
			}

			// Highest level
			for (nLevel = nMaxLevel; nLevel >= 0; nLevel--) {
				
				// go through all levels to check if owner entry can be added
				for (IdmsAddedKeyStruct act : keysOfSameBranch) {
					// Going from the highest level down, a key already consumed by a chain started
					// higher up is skipped, so each chain starts at the highest-level unconsumed
					// used key and walks toward level 0. Keys with m_bUsed false never start a
					// chain.
					if (act.m_nLevel == nLevel && !act.m_bUsedForBulkInfo) {
						if (act.m_bUsed == true) {
							// Entry numbers are 1-based and keep counting across branches, e.g.
							// two chains in the first branch and one in the second give
							// IDMS_BULK_INFO_1, _2 and _3.
							IdmsGetBulkInfoChain(act, keysOfSameBranch, Record, nOwnerEntries + 1, OwnerDbKeys, szBulkInfo);
							nOwnerEntries++;
						}
					}
				}
			}

			// This reset is needed because the bulk pass marked keys and owner db keys as
			// consumed, and the owner-info pass must see them again.
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {
				act.m_bUsedForBulkInfo = false;
			}
			for (IdmsOwnerDbKey ownerDbKey : unusedOwnerDbKeys) {
				ownerDbKey.m_bAlreadyUsed = false;
			}

			// Highest level
			for (nLevel = nMaxLevel; nLevel >= 0; nLevel--) {

				// go through all levels to check if owner info can be added
				for (IdmsAddedKeyStruct act : keysOfSameBranch) {
					if (act.m_nLevel == nLevel && !act.m_bUsedForBulkInfo) {
						if (act.m_bUsed == true) {
							// The owner-info pass uses its own counter, raised at the same points
							// as the bulk counter.
							IdmsGetOwnerInfoChain(ImportProps, act, keysOfSameBranch, Record, nBulkEntries + 1, OwnerDbKeys, szBulkInfo);
							nBulkEntries++;
						}
					}
				}
			}

			nActMainLoop++;
		}
	}

	/**
	 * Appends to sortedKeys the pivot key plus every not-yet-used key of the branch at the same
	 * level with the same local record name and the same set name, in branchKeys order, and
	 * records each in used so no key is added twice. The pivot is added only if it is in
	 * branchKeys and not yet used.
	 */
	static void idmsAddKeyGroup(ArrayList<IdmsAddedKeyStruct> sortedKeys, // IN/OUT: List to which the new keys get added
			HashSet<IdmsAddedKeyStruct> used, // IN/OUT: Keys of the current branch that has been used already
			ArrayList<IdmsAddedKeyStruct> branchKeys, // IN: List of all keys remaining in the current branch
			IdmsAddedKeyStruct key) { // IN: The pivot key

	    for (IdmsAddedKeyStruct bk : branchKeys) {
			// Only use keys that have not been added to the sorted list previously
			if (!used.contains(bk)) {
				// The pivot matches by identity; the others need local records on both sides,
				// while a missing local set counts as set name null, e.g. keys for EMP/DEPT-EMP at
				// level 1 group together but EMP/EMP-JOB does not join them.
				if (bk == key
						|| (bk.m_nLevel == key.m_nLevel
							&& bk.m_LocalRecord != null
							&& key.m_LocalRecord != null
							&& bk.m_LocalRecord.m_szName.equals(key.m_LocalRecord.m_szName)
							&& Objects.equals(bk.m_LocalSet != null ? bk.m_LocalSet.m_szSetName : null,
								key.m_LocalSet != null ? key.m_LocalSet.m_szSetName : null))) {
					sortedKeys.add(bk);
					used.add(bk);
				}
			}
		}
	}

	/**
	 * Builds one IDMS_BULK_INFO_n entry for the chain that starts at start and follows its owners
	 * level by level down to 0. At each level it collects "(offset,length)" for the unconsumed
	 * keys of the current record or its owner, then writes SET_k, RECORD_k, AREA_k, SET_AREA_k and
	 * FIELDS_k with k = level+1, prepending each level so the entry reads from the top owner down.
	 * It also appends "name=id;" pairs to szBulkInfo[2] and, if the top key's owner db key is
	 * still unused, an OWNER_DBKEY_POSITION prefix.
	 */
	static void IdmsGetBulkInfoChain(IdmsAddedKeyStruct start, ArrayList<IdmsAddedKeyStruct> keysOfSameBranch, IdmsRecord Record, int nEntry, ArrayList<IdmsOwnerDbKey> OwnerDbKeys, String[] szBulkInfo) {
		IdmsAddedKeyStruct nextStart;
		String szFields = "";
		String szOwnerDbKeyPos = "";
		String szAddToBulkInfo = "";
		String szField;
		String szSet;
		String szArea;
		// The import record's area is the reference: owner areas equal to it are written empty
		// rather than repeated.
		String szImportArea = Record.m_szArea;

		String szLocalBulkInfo = "";
		// Walks from the start level down; the do-while condition --nActualLevel >= 0 ends after
		// level 0.
		int nActualLevel = start.m_nLevel;
		
		nextStart = null;
		do {
			nextStart = null;
            szFields = "";

			// A key belongs to this level's step if it is at the level and either has the current
			// record's name or is an owner of the current record; once an owner is picked, further
			// owners must share its record name. nextStart ends as the last matching key, which is
			// followed at the next level.
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {

				// gehoert act zu start
				if (act.m_nLevel == nActualLevel // Stufe muss uebereinstimmen
				&& (start.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName) 
				|| ((IdmsAddedKeyStruct.isOwnerOfRecord(act, start)) && ((nextStart == null || nextStart.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName)))))) {
					
					if (act.m_ImportStructureEntry != null) {
						// feldinformation speichern
						if (act.m_bUsedForBulkInfo == false) {
							// The field location is written with the length as stored, e.g. offset
							// 12, length 8 gives "(12,8)".
							szField = String.format("(%d,%d)", act.m_ImportStructureEntry.m_nIdmsOffset, act.m_ImportStructureEntry.m_nIdmsLength);
							szFields += szField;
							act.m_bUsedForBulkInfo = true;
							// After the field is written its length is overwritten with the
							// uncompressed length, so any later formatting of this entry, such as
							// the owner-info pass, sees the expanded size.
							if (act.m_ImportStructureEntry.m_nIdmsUncomressedILength > 0) {
								// Expandierte Groesse des Feldes verwenden
								act.m_ImportStructureEntry.m_nIdmsLength = act.m_ImportStructureEntry.m_nIdmsUncomressedILength;
							}
						}						
					}
					// Set even for keys already consumed, so a level whose fields were written
					// earlier still contributes its SET and RECORD text and moves the walk on.
					nextStart = act;
				}
			}

			// set information speichern
			szAddToBulkInfo = "";
			// nextStart is null only when no key matched this level; then nothing is added and the
			// walk stops below, leaving start at the last matched key.
			if (nextStart != null) {
				if ((nextStart.m_LocalSet.m_szSetName) != null && (nextStart.m_LocalSet.m_szSetName.length() > 0)) {
					// Level numbers in the text are 1-based: a level-0 key writes SET_1 and
					// RECORD_1. A null or empty set name drops the SET part.
					szSet = String.format("SET_%d=%s;RECORD_%d=%s", nextStart.m_nLevel + 1, nextStart.m_LocalSet.m_szSetName, nextStart.m_nLevel + 1, nextStart.m_LocalRecord.m_szName);
				} else {
					szSet = String.format("RECORD_%d=%s", nextStart.m_nLevel + 1, nextStart.m_LocalRecord.m_szName);
				}
				szAddToBulkInfo = szSet;

				// Recordtyp und Id merken
				String szAdd = String.format("%s=%s;",nextStart.m_LocalRecord.m_szName, nextStart.m_LocalRecord.m_szId);
				// szBulkInfo[2] receives "name=id;" for every level step, including repeats across
				// chains.
				szBulkInfo[2] += szAdd;
				
				// area information speichern
				if ((nextStart.m_LocalRecord.m_szArea) != null && (nextStart.m_LocalRecord.m_szArea.length() > 0)) {
					szArea = String.format("%s", nextStart.m_LocalRecord.m_szArea);

					// Wenn der Area gleich dem Importarea ist, dann soll der Area nicht angezeigt werden
					if (szImportArea.equals(szArea)) {
						szArea = "";
					}
					szArea = String.format(";AREA_%d=%s", nextStart.m_nLevel + 1, szArea);
					szAddToBulkInfo += szArea;
				}
				
				// Unlike the record area above, the set owner area is compared with the import
				// area ignoring case.
				if ((nextStart.m_LocalSet.m_szOwnerArea) != null && (nextStart.m_LocalSet.m_szOwnerArea.length() > 0)) {
					szArea = String.format("%s", nextStart.m_LocalSet.m_szOwnerArea);
					
					// Wenn der Area gleich dem Importarea ist, dann soll der Area nicht angezeigt werden
					if (szImportArea.equalsIgnoreCase(szArea)) {
						szArea = "";
					}
					szArea = String.format(";SET_AREA_%d=%s", nextStart.m_nLevel + 1, szArea);
					szAddToBulkInfo += szArea;
				}
					
				if (szFields.length() != 0) {
					String szFieldNr = String.format(";FIELDS_%d=%s", nextStart.m_nLevel + 1, szFields);
					szAddToBulkInfo += szFieldNr;
				}
			}

			// Bestehenden BulkInfo-String vorne mit Separator vorstellen
			if (szLocalBulkInfo.length() == 0) {
				szLocalBulkInfo = szAddToBulkInfo;
			} else {
				// Each lower level is prepended, so a chain from level 1 to 0 reads
				// "SET_1=...;RECORD_1=...;...;SET_2=...;RECORD_2=...;FIELDS_2=(8,4)".
				szLocalBulkInfo = szAddToBulkInfo + ";" + szLocalBulkInfo;
			}

			// On the first pass start always matches itself, so the first step is never empty; a
			// gap at a lower level ends the chain early.
			if (nextStart == null)
				break;

			start = nextStart;
		} while (--nActualLevel >= 0);

		int nDbPos = 0;
		// OWNER_DBKEY_POSITION is the 1-based index of the first owner db key with the top key's
		// set name. It is written only the first time that entry is used. m_bAlreadyUsed is shared
		// with IdmsGetOwnerInfoChain; IdmsGetBulkInfo clears it between its two passes.
		for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys) {
			if (start.m_LocalSet.m_szSetName.equals(ownerDbKey.m_szOwnerSetName)) {
				// OwnerDbKey gefunden
				if (ownerDbKey.m_bAlreadyUsed == false) {
					szOwnerDbKeyPos = String.format("OWNER_DBKEY_POSITION=%d;", nDbPos + 1);
					ownerDbKey.m_bAlreadyUsed = true;
				}
				break;
			}
			nDbPos++;
		}

		// The entry begins with a newline, so szBulkInfo[0] holds one entry per line, e.g.
		// "\nIDMS_BULK_INFO_1=OWNER_DBKEY_POSITION=2;SET_1=DEPT-EMP;RECORD_1=DEPT;...".
		String szCount = String.format("\nIDMS_BULK_INFO_%d=", nEntry);
		if (szOwnerDbKeyPos.length() != 0) {
			szLocalBulkInfo = szOwnerDbKeyPos + szLocalBulkInfo;
		}
		szLocalBulkInfo = szCount + szLocalBulkInfo;

		szBulkInfo[0] += szLocalBulkInfo;
	}

	/**
	 * Builds one owner-info line for the chain from start down to level 0 and appends it to
	 * szBulkInfo[1] unless an identical line is already there. The line carries OWNER= with the
	 * 5-digit id of the start record and the fields at the start level, MEMBER= with the 5-digit
	 * id of the import record, OWNER_POSITION the first time the top key's owner db key is used,
	 * LEVEL= start level+1 and, for starts above level 0, an SQL SELECT of the level-0 record's
	 * DBKEY joined through DBKEY_ columns to the import record. It ends with "\r\n" and keeps %d
	 * placeholders for the caller.
	 */
	static void IdmsGetOwnerInfoChain(Properties ImportProps, IdmsAddedKeyStruct start, ArrayList<IdmsAddedKeyStruct> keysOfSameBranch, IdmsRecord Record, int nEntry, ArrayList<IdmsOwnerDbKey> OwnerDbKeys, String[] szBulkInfo) {
		String szSelect = "";
		String szFrom = "";
		String szWhere = "";
		String szTemp;
		String szAddToOwnerInfo = "";
		String szHistory = "";
		String szOwnerPosition = "";
		String szOwner = "";
		String szRecordId = "";
		String szField;
		int nDbPos = 0;

		int nStartLevel = start.m_nLevel;
		int nActualLevel = start.m_nLevel;
		IdmsAddedKeyStruct nextStart = null;
		
		String szCreator = "";
		boolean bCreator = false;
		String szDBKEY = "DBKEY";
		boolean bLowerCase = false;
		boolean bUpperCase = false;
		// The letter-case option matches either the localised "in lower case" or "in upper case"
		// text or the codes "L" or "U"; anything else keeps names as they are.
		String szLetterCase = ImportProps.getProperty ("OutputObject_LetterCase", "");
		if (szLetterCase.equals(Dashboard.getEnvironment().Lang.GetText("in lower case", new Object[0])) || szLetterCase.equals("L")) {
			bLowerCase = true;
		} else if (szLetterCase.equals(Dashboard.getEnvironment().Lang.GetText("in upper case", new Object[0])) || szLetterCase.equals("U")) {
			bUpperCase = true;
		}

		// get owner info
		String szTableName = ImportProps.getProperty("OutputObject_Name");
		// The creator is the part of OutputObject_Name before the first dot, e.g. "SCH.TABLE"
		// gives "SCH"; with no dot no creator prefix is written. The property must be set, as its
		// value is dereferenced.
		if (szTableName.indexOf (".") != -1) {
			szCreator = szTableName.substring(0, szTableName.indexOf (".")); // nur den Teil vor dem Punkt
		}
		if (szCreator.length() > 0)
			bCreator = true;
		// Only lower case changes the DBKEY literal; in upper case it is already "DBKEY".
		if (bUpperCase) {
			szCreator = szCreator.toUpperCase();
		} else if (bLowerCase) {
			szCreator = szCreator.toLowerCase();
			szDBKEY = szDBKEY.toLowerCase();
		}

		// Record und den Rest fuer Owner suchen
		do {
			nextStart = null;
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {

				// Same level-by-level matching as IdmsGetBulkInfoChain, so both chains visit the
				// same keys for the same start.
				if (act.m_nLevel == nActualLevel // Stufe muss uebereinstimmen
				&& (start.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName) 
				|| (IdmsAddedKeyStruct.isOwnerOfRecord(act, start)) && (nextStart == null 
				|| nextStart.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName)))) {

					if (act.m_ImportStructureEntry != null) {
						// feldinformation speichern
						if (act.m_bUsedForBulkInfo == false) {
							szField = String.format("(%d,%d)", act.m_ImportStructureEntry.m_nIdmsOffset, act.m_ImportStructureEntry.m_nIdmsLength);		
					
							// Only fields at the start level go into OWNER, and the record id is
							// taken from the last such key; if none is unconsumed the id stays
							// empty and pads to "00000".
							if (nActualLevel == nStartLevel) {
								// current record --> create new owner,member string
								szOwner += szField;
								szRecordId = act.m_LocalRecord.m_szId;
							}
							act.m_bUsedForBulkInfo = true;
						}
					}
					// select information speichern
					szTemp = String.format("+#+%s,%s+#+", act.m_LocalRecord.m_szName, act.m_LocalSet.m_szSetName);
					// The "+#+record,set+#+" history skips a record and set pair already handled
					// in this chain, so it adds no second SELECT column, FROM table or join
					// condition.
					if (szHistory.indexOf(szTemp) != -1) {
						// record und set schon benutzt --> naechsten holen
					} else {
						String szActRecordName = act.m_LocalRecord.m_szName;
						if (bUpperCase) {
							szActRecordName = szActRecordName.toUpperCase();
						} else if (bLowerCase) {
							szActRecordName = szActRecordName.toLowerCase();
						}

						// current record --> create new select string
						if (nActualLevel == 0) {
							// Only the level-0 record contributes a SELECT column, its DBKEY, e.g.
							// "[SCH].[DEPT].[DBKEY]".
							if (bCreator) {
								szSelect += String.format("%s%s%s.%s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
							} else {						
								szSelect += String.format("%s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
							}
						}
						// nur einmal ins From statement aufnehmen
						if (nStartLevel > nActualLevel) {
							// Every record below the start level is listed in FROM once; the
							// start-level record is not, and the import record is added after the
							// loop.
							if (szFrom.length() > 0) {
								szFrom += ", ";
							}
							if (bCreator) {
								szFrom += IDMS_QUOTE_TOKEN_OPEN + szCreator + IDMS_QUOTE_TOKEN_CLOSE;
								szFrom += ".";
							}
							szFrom += IDMS_QUOTE_TOKEN_OPEN + szActRecordName + IDMS_QUOTE_TOKEN_CLOSE;
						}
						// where/join-clause
						if (nStartLevel == nActualLevel) {
							// %%d leaves a literal %d in the text, so the start record's DBKEY
							// value is filled in by a later format call.
							szTemp = String.format(".%s%s_%s%s = %%d", IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE);
							szWhere = szTemp;
						} else {
							// Duplicate sequence numbers from IdmsCreateOwnerDbKeys make the
							// column name unique, e.g. DBKEY_DEPT_2.
							String szSuffix = "";
							if (act.m_nLocalRecordDuplicateSequence != 0) {
								szSuffix = String.format("_%d", act.m_nLocalRecordDuplicateSequence);
							}
							if (bCreator) {
								szTemp = String.format(".%s%s_%s%s%s = %s%s%s.%s%s%s.%s%s%s AND %s%s%s.%s%s%s", 
										IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szActRecordName, szSuffix, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE,							
										IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE);
							} else {
								szTemp = String.format(".%s%s_%s%s%s = %s%s%s.%s%s%s AND %s%s%s", 
										IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szActRecordName, szSuffix, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE);
							}
							// Each owner's condition is prepended and ends with its own table
							// name, so the next condition's column attaches to it. Without a
							// creator, start EMP at level 1 under DEPT with import record JOB
							// gives "[JOB].[DBKEY_DEPT] = [DEPT].[DBKEY] AND [DEPT].[DBKEY_EMP] =
							// %d" once the import record is prepended.
							szWhere = szTemp + szWhere;
						}
						String szAddToHistory = String.format("+#+%s,%s+#+", act.m_LocalRecord.m_szName, act.m_LocalSet.m_szSetName);
						szHistory += szAddToHistory;
					}

					nextStart = act;
				}
			}

			if (nextStart == null) {
				break;
			}

			start = nextStart;
		} while (--nActualLevel >= 0);

		// Record-Ids auf 5 Stellen auffuellen
		if (szRecordId.length() < 5) {
			// Ids are left-padded with zeros to five characters, e.g. "42" becomes "00042"; longer
			// ids are kept whole.
			szRecordId = "00000".substring(0, 5 - szRecordId.length()) + szRecordId;
		} 		
		szTemp = String.format("OWNER=%s%s", szRecordId, szOwner);
		szAddToOwnerInfo += szTemp;

		// The MEMBER id is the import record's, padded the same way.
		szRecordId = Record.m_szId;
		if (szRecordId.length() < 5) {
			szRecordId = "00000".substring(0, 5 - szRecordId.length()) + szRecordId;
		} 		
		szTemp = String.format(";MEMBER=%s;", szRecordId);
		szAddToOwnerInfo += szTemp;

		// draw owner db-key info
		nDbPos = 0;
		// The owner position is the 1-based index of the first owner db key whose owner set is the
		// top key's set, written only if that entry is still unused and then marked used.
		for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys) {
			if (start.m_LocalSet.m_szSetName.equals(ownerDbKey.m_szOwnerSetName)) {
				// OwnerDbKey gefunden
				if (ownerDbKey.m_bAlreadyUsed == false) {
					szOwnerPosition = String.format("OWNER_POSITION=%d;", nDbPos + 1);
					ownerDbKey.m_bAlreadyUsed = true;

					szAddToOwnerInfo += szOwnerPosition;
				}
				break;
			}
			nDbPos++;
		}

		// LEVEL is 1-based like the bulk entries: a start at level 2 writes LEVEL=3.
		szTemp = String.format("LEVEL=%d;", nStartLevel + 1);
		szAddToOwnerInfo += szTemp;
		
		String szRecordName = Record.m_szName;
		if (bUpperCase) {
			szRecordName = szRecordName.toUpperCase();
		} else if (bLowerCase) {
			szRecordName = szRecordName.toLowerCase();
		}

		// The import record is always the last FROM table, e.g. "[DEPT], [JOB]".
		if (szFrom.length() > 0) {
			szFrom += ", ";
		}
		if (bCreator) {
			szFrom += IDMS_QUOTE_TOKEN_OPEN + szCreator + IDMS_QUOTE_TOKEN_CLOSE;
			szFrom += ".";
		}	
		szFrom += IDMS_QUOTE_TOKEN_OPEN + szRecordName + IDMS_QUOTE_TOKEN_CLOSE;

		if (bCreator) {
			szTemp = String.format("%s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecordName, IDMS_QUOTE_TOKEN_CLOSE);
		} else {
			szTemp = String.format("%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szRecordName, IDMS_QUOTE_TOKEN_CLOSE);
		}
		szWhere = szTemp + szWhere;

		// Chains starting at level 0 carry no SQL; otherwise SQL= is followed by SELECT DISTINCT,
		// and hyphens in the whole SQL part become underscores, e.g. DEPT-EMP turns into DEPT_EMP.
		if (nStartLevel > 0) {
			szSelect = "SQL=SELECT DISTINCT " + szSelect + " FROM " + szFrom + " WHERE " + szWhere;
			szSelect = szSelect.replace("-", "_");
			szAddToOwnerInfo += szSelect;
		}
		szAddToOwnerInfo += "\r\n";	
		// Identical lines from different chains are written once; the check is a plain substring
		// search in what was written so far.
		if (szBulkInfo[1].indexOf(szAddToOwnerInfo) == -1) {
			szBulkInfo[1] += szAddToOwnerInfo;
		}
	}

	/**
	 * Returns the IDMS_OWNER_KEY_n entries for all branches, grouped by m_nBranch as in
	 * IdmsGetBulkInfo but in a single pass from each branch's highest level down. Entry numbers
	 * run on across branches, and an empty key list returns "".
	 */
	static String IdmsGetOwnerKeyInfo(Properties ImportProps, ArrayList<IdmsAddedKeyStruct> AddedKeys,
	    ArrayList<IdmsOwnerDbKey> OwnerDbKeys, String szRecord) {

		String szOwnerKeyInfo = "";
		int nMaxLevel = 0;
		int nEntries = 0;
		int nLevel = 0;
		int nBranch = -1;

		int nActMainLoop = 0;
		IdmsAddedKeyStruct actMainLoop;
		ArrayList<IdmsAddedKeyStruct> keysOfSameBranch = new ArrayList<>();
		HashSet<Integer> processedBranches = new HashSet<>();

		while (nActMainLoop < AddedKeys.size()) {
			actMainLoop = AddedKeys.get(nActMainLoop);
			nBranch = actMainLoop.m_nBranch;

			if (processedBranches.contains(nBranch)) {
				nActMainLoop++;
				continue;
			}
			processedBranches.add(nBranch);

			keysOfSameBranch.clear();
			for (int k = nActMainLoop; k < AddedKeys.size(); k++) {
				IdmsAddedKeyStruct Run = AddedKeys.get(k);
				if (Run.m_nBranch == nBranch) {
					keysOfSameBranch.add(Run);
				}
			}

			while (nActMainLoop < AddedKeys.size() - 1) {
				IdmsAddedKeyStruct Run = AddedKeys.get(nActMainLoop + 1);
				if (Run.m_nBranch != nBranch) {
					break;
				}
				// otherwise, structures are added already
				nActMainLoop++;
			}

			nMaxLevel = 0;

			// Only the consumed flag is reset here; m_bAlreadyUsed on owner db keys is neither
			// read nor set by the owner-key chain.
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {

				act.m_bUsedForBulkInfo = false;

				StructureEntry struct = act.m_ImportStructureEntry;
				if (struct != null) {
					nMaxLevel = Math.max(nMaxLevel, act.m_nLevel);
				}
			}

			// Highest level
			for (nLevel = nMaxLevel; nLevel >= 0; nLevel--) {

				// go through all levels to check if owner key info can be added
				for (IdmsAddedKeyStruct act : keysOfSameBranch) {
					if (act.m_nLevel == nLevel && !act.m_bUsedForBulkInfo) {
						if (act.m_bUsed == true) {
							// Each chain returns its own newline-prefixed entry, so concatenation
							// keeps one entry per line.
							szOwnerKeyInfo += IdmsGetOwnerKeyChain(ImportProps, act, keysOfSameBranch, nEntries + 1, OwnerDbKeys, szRecord);
							nEntries++;
						}
					}
				}
			}

			nActMainLoop++;
		}

		return szOwnerKeyInfo;
	}


	/**
	 * Builds one IDMS_OWNER_KEY_n entry for the chain from start: a SELECT of the chain's field
	 * columns FROM the start record RIGHT JOINed to its owners down to level 0, filtered by the
	 * top owner's DBKEY. When the top owner's db key has position -1 it writes UP_SQL instead and
	 * adds a SIDE_SQL that reads the same fields from the szRecord table. The result starts with a
	 * newline, ends with "\r\n", has every hyphen turned into an underscore and keeps %d
	 * placeholders; a null or empty OwnerDbKeys returns "".
	 */
	static String IdmsGetOwnerKeyChain(Properties ImportProps, IdmsAddedKeyStruct start, ArrayList<IdmsAddedKeyStruct> keysOfSameBranch, int nEntry, ArrayList<IdmsOwnerDbKey> OwnerDbKeys, String szRecord) {
		String szOwnerKey = "";
		String szTemp;
		String szSelectPrefix = "SQL=SELECT ";
		String szSelect = "";
		String szSidePrefix = ";SIDE_SQL=SELECT ";
		String szSideSelect = "";
		String szFrom = "";
		String szWhere = "";
		String szOn = ""; // join
		String szOwnerDbKeyPos = "";
		String szSuffix;
		String szCreator = "";
		boolean bCreator = false;
		String szStartRecordName = start.m_LocalRecord.m_szName;
		String szActRecordName = "";
		String szDBKEY = "DBKEY";
		boolean bLowerCase = false;
		boolean bUpperCase = false;
		String szFieldName;
		String szFieldNameSuffix;

		int nDbPos;
		int nStartLevel = start.m_nLevel;
		int nActualLevel = start.m_nLevel;

		IdmsAddedKeyStruct nextStart = null;
		IdmsAddedKeyStruct storeStart = start;

		IdmsOwnerDbKey OwnerDbKey = null;

		String szLetterCase = ImportProps.getProperty ("OutputObject_LetterCase", "");
		if (szLetterCase.equals(Dashboard.getEnvironment().Lang.GetText("in lower case", new Object[0])) || szLetterCase.equals("L")) {
			bLowerCase = true;
		} else if (szLetterCase.equals(Dashboard.getEnvironment().Lang.GetText("in upper case", new Object[0])) || szLetterCase.equals("U")) {
			bUpperCase = true;
		}

		// With no owner db keys there is nothing to position against, so no entry is built.
		if (OwnerDbKeys == null || OwnerDbKeys.size() == 0) {
			return szOwnerKey;
		}
		
		String szTableName = ImportProps.getProperty("OutputObject_Name");
		
		if (szTableName.indexOf (".") != -1) {
			szCreator = szTableName.substring(0, szTableName.indexOf (".")); // nur den Teil vor dem Punkt
		}

		if (szCreator.length() > 0) {
			bCreator = true;
		}
		// szRecord names the table the side select reads; it and the start record name are
		// case-adjusted here, while record names in the loops below are adjusted again from the
		// original names.
		if (bUpperCase) {
			szCreator = szCreator.toUpperCase();
			szRecord  = szRecord .toUpperCase();
			szStartRecordName  = szStartRecordName .toUpperCase();
		} else if (bLowerCase) {
			szCreator = szCreator.toLowerCase();
			szRecord  = szRecord .toLowerCase();
			szStartRecordName  = szStartRecordName .toLowerCase();
			szDBKEY = szDBKEY.toLowerCase();
		}

		// erzeuge side select fuer den Start-Record
		if (bCreator) {
			// The side select starts with the start record's DBKEY_ column in szRecord, e.g.
			// "[JOB].[DBKEY_EMP]", and is switched to the top owner's column if an owner chain is
			// found.
			szSideSelect = String.format("%s%s%s.%s%s%s.%s%s_%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szStartRecordName);
		} else {
			szSideSelect = String.format("%s%s%s.%s%s_%s", IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szStartRecordName);
		}
		// A duplicate sequence gives e.g. "[JOB].[DBKEY_EMP_2]"; the closing token is appended
		// last so the suffix lands inside the brackets.
		if (start.m_nLocalRecordDuplicateSequence != 0) {
			szSuffix = String.format("_%d", start.m_nLocalRecordDuplicateSequence); 
			szSideSelect += szSuffix;
		}
		szSideSelect += IDMS_QUOTE_TOKEN_CLOSE;

		// erzeuge from fuer den Start-Record
		if (bCreator) {
			szTemp = String.format(" FROM %s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE);
		} else {
			szTemp = String.format(" FROM %s%s%s", IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE);
		}
		szFrom = szTemp;

		// Owner-Kette per RIGHT JOIN anhaengen
		if (nStartLevel > 0) {
			// Each level below the start is searched once for an owner of the current record; if a
			// level has none, start stays and the next level down is tried.
			nActualLevel = nStartLevel;

			while (--nActualLevel >= 0) {
				for (IdmsAddedKeyStruct act : keysOfSameBranch) {
					if (act.m_nLevel == nActualLevel // Stufe muss uebereinstimmen
					&& (IdmsAddedKeyStruct.isOwnerOfRecord(act, start))) {

						szActRecordName = act.m_LocalRecord.m_szName;
						szStartRecordName = start.m_LocalRecord.m_szName;
						if (bUpperCase) {
							szActRecordName = szActRecordName.toUpperCase();
							szStartRecordName = szStartRecordName.toUpperCase();
						} else if  (bLowerCase) {
							szActRecordName = szActRecordName.toLowerCase();
							szStartRecordName = szStartRecordName.toLowerCase();
						}

						// Joins below level 0 open a parenthesis that the matching ON clause
						// closes, and because each ON clause is prepended to szOn the innermost
						// one comes first. Start EMP at level 1 under DEPT gives " FROM [EMP]
						// RIGHT JOIN [DEPT] ON [EMP].[DBKEY] = [DEPT].[DBKEY_EMP]"; one more level
						// nests as "([DEPT] RIGHT JOIN [DIV] ON ...) ON ...".
						szFrom += " RIGHT JOIN ";
						if (nActualLevel > 0) {
							szFrom += "(";
						}
						if (bCreator) {
							szFrom += IDMS_QUOTE_TOKEN_OPEN + szCreator + IDMS_QUOTE_TOKEN_CLOSE;
							szFrom += ".";
						}
						szFrom += IDMS_QUOTE_TOKEN_OPEN + szActRecordName + IDMS_QUOTE_TOKEN_CLOSE;
						
						// ON-Bedingung vom Record zum Owner
						String szPrefixForOn = "";
						if (bCreator) {
							szPrefixForOn = String.format(" ON %s%s%s.%s%s%s.%s%s%s = %s%s%s.%s%s%s.%s%s_%s%s", 
									IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE,
									IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE,
									IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE, 
									IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE,							
									IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE,
									IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE);
						} else {
							szPrefixForOn = String.format(" ON %s%s%s.%s%s%s = %s%s%s.%s%s_%s%s", 
									IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE,
									IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE, 
									IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE,
									IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE);
						}
						if (nActualLevel > 0) {
							szPrefixForOn = ")" + szPrefixForOn;
						}
						szOn = szPrefixForOn + szOn;  
					
						// hoechster Owner: side select auf diesen Record umstellen
						if (nActualLevel == 0) {
							if (bCreator) {
								szSideSelect = String.format("%s%s%s.%s%s%s.%s%s_%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szActRecordName);
							} else {
								szSideSelect = String.format("%s%s%s.%s%s_%s", IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, szActRecordName);
							}
							if (act.m_nLocalRecordDuplicateSequence != 0) {
								szSuffix = String.format("_%d", act.m_nLocalRecordDuplicateSequence); 
								szSideSelect += szSuffix;
							}
							szSideSelect += IDMS_QUOTE_TOKEN_CLOSE;
						}

						// The owner becomes the record whose owner is looked for at the next
						// level.
						start = act;
						// nur den ersten passenden Owner je Stufe verwenden
						break;
					}
				}
			} 
		}

		// erzeuge where fuer den obersten Record
		szStartRecordName = start.m_LocalRecord.m_szName;
		if (bUpperCase) {
			szStartRecordName = szStartRecordName.toUpperCase();
		} else if (bLowerCase) {
			szStartRecordName = szStartRecordName.toLowerCase();
		}
		// The WHERE filters on the last record reached, which is the top owner, or the start
		// record when no owner was found.
		if (bCreator) {
			szWhere = String.format(" WHERE %s%s%s.%s%s%s.%s%s%s = %%d", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, 
				IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
		} else {
			szWhere = String.format(" WHERE %s%s%s.%s%s%s = %%d", IDMS_QUOTE_TOKEN_OPEN, szStartRecordName, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
		}

		nDbPos = 0;
		// Takes the 1-based position of the first owner db key for the top record's set whether or
		// not another pass marked it used, and keeps the entry to test its db-key position below.
		for (IdmsOwnerDbKey ownerDbKey : OwnerDbKeys) {
			if (start.m_LocalSet.m_szSetName.equals(ownerDbKey.m_szOwnerSetName)) {
				// OwnerDbKey gefunden
				szOwnerDbKeyPos = String.format("OWNER_DBKEY_POSITION=%d;", nDbPos + 1);
				OwnerDbKey = ownerDbKey;
				break;
			}
			nDbPos++;
		}

		// Felder der Kette ab dem Start-Record sammeln
		start = storeStart;
		// Second walk, from the original start again, using the same level matching as the other
		// chains to collect field columns; unlike them it has no level bound and ends at the first
		// level where no key matches.
		nActualLevel = nStartLevel;
		while (true) {
			nextStart = null;
			for (IdmsAddedKeyStruct act : keysOfSameBranch) {
				if (act.m_nLevel == nActualLevel // Stufe muss uebereinstimmen
				&& (start.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName)
				|| (IdmsAddedKeyStruct.isOwnerOfRecord(act, start)) && (nextStart == null
				|| nextStart.m_LocalRecord.m_szName.equals(act.m_LocalRecord.m_szName)))) {

					// Only unconsumed keys with a structure entry give a column, and each is
					// marked consumed, so a key reached by two chains of the branch is selected in
					// the first one only.
					if (act.m_ImportStructureEntry != null && act.m_bUsedForBulkInfo == false) {
						szFieldName = act.m_ImportStructureEntry.m_szName;
						szFieldNameSuffix = act.m_ImportStructureEntry.m_szFieldNameSuffix;
						if (act.m_ImportStructureEntry.m_szFieldNameSuffix.length() > 0) {
							// Suffix verwendet
							int nIndex = szFieldName.indexOf(act.m_ImportStructureEntry.m_szFieldNameSuffix);
							// indexOf finds the first occurrence, so the suffix is stripped only
							// when that first occurrence is at the end: "CUST-NO-X" with suffix
							// "-X" becomes "CUST-NO", but "A-X-X" keeps its name.
							if (nIndex == szFieldName.length() - act.m_ImportStructureEntry.m_szFieldNameSuffix.length()) {
								// Suffix loeschen
								szFieldName = szFieldName.substring(0, szFieldName.length() - act.m_ImportStructureEntry.m_szFieldNameSuffix.length());
							}
						}
						// The prefix is removed only when the name starts with it.
						if (act.m_ImportStructureEntry.m_szFieldNamePrefix.length() > 0) {
							// Prefix muss passen um geloescht werden zu koennen
							if (szFieldName.indexOf(act.m_ImportStructureEntry.m_szFieldNamePrefix) == 0) {
								// Prefix loeschen
								szFieldName = szFieldName.substring(act.m_ImportStructureEntry.m_szFieldNamePrefix.length());
							}
						}
						szActRecordName = act.m_LocalRecord.m_szName;
						if (bUpperCase) {
							szActRecordName = szActRecordName.toUpperCase();
							szFieldName = szFieldName.toUpperCase();
							szFieldNameSuffix = szFieldNameSuffix.toUpperCase();
						} else if (bLowerCase) {
							szActRecordName = szActRecordName.toLowerCase();
							szFieldName = szFieldName.toLowerCase();
							szFieldNameSuffix = szFieldNameSuffix.toLowerCase();
						}
						String szAddToSelect = "";
						if (bCreator) {
							szAddToSelect = String.format("%s%s%s.%s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, 
										IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szFieldName, IDMS_QUOTE_TOKEN_CLOSE);							
						} else {
							szAddToSelect = String.format("%s%s%s.%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szActRecordName, IDMS_QUOTE_TOKEN_CLOSE, 
									IDMS_QUOTE_TOKEN_OPEN, szFieldName, IDMS_QUOTE_TOKEN_CLOSE);							
						}
						// A non-empty suffix adds the stripped name plus suffix as alias, e.g.
						// "[EMP].[CUST-NO] AS [CUST-NO-X]", which the hyphen replacement later
						// turns into underscores.
						if (act.m_ImportStructureEntry.m_szFieldNameSuffix.length() > 0) {
							String szAddAs = String.format(" AS %s%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szFieldName,  szFieldNameSuffix, IDMS_QUOTE_TOKEN_CLOSE);							
							szAddToSelect += szAddAs;
						}
						if (szSelect.length() > 0) {
							szSelect += ", ";
						}
						szSelect += szAddToSelect;

						act.m_bUsedForBulkInfo = true;

						// Owner ohne DbKey-Position: Werte ueber das side select holen
						if (OwnerDbKey != null && OwnerDbKey.m_nDbKeyPosition == -1) {
							// With the owner db key at position -1, the value
							// IdmsCreateOwnerDbKeys keeps while shifting the next position
							// instead, the prefix becomes UP_SQL and each field is also read from
							// the szRecord table under its name plus suffix.
							szSelectPrefix = "UP_SQL=SELECT ";
							String szAddToSideSelect = "";
							if (bCreator) {
								szAddToSideSelect = String.format("%s%s%s.%s%s%s.%s%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szFieldName, szFieldNameSuffix, IDMS_QUOTE_TOKEN_CLOSE);
							} else {
								szAddToSideSelect = String.format("%s%s%s.%s%s%s%s", IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE,
										IDMS_QUOTE_TOKEN_OPEN, szFieldName, szFieldNameSuffix, IDMS_QUOTE_TOKEN_CLOSE);
							}
							if (szSideSelect.length() > 0) {
								szSideSelect += ", ";
							}
							szSideSelect += szAddToSideSelect;
						}
					}
					nextStart = act;
				}
			}
			// The level drops even when a match was found, so each round looks one level lower.
			nActualLevel--;
			if (nextStart == null) {
				break;
			}
			start = nextStart;
		}
		
		// draw...
		String szCount = String.format("\nIDMS_OWNER_KEY_%d=", nEntry);
		String szSide = "";
		// SIDE_SQL is only written for UP_SQL entries; it selects the DBKEY_ column and the fields
		// from szRecord, filtered by that table's own DBKEY, again leaving %d for the caller.
		if (szSelectPrefix.indexOf("UP_SQL=SELECT ") == 0) {
			String szSideFromWhere = "";
			if (bCreator) {
				szSideFromWhere = String.format(" FROM %s%s%s.%s%s%s WHERE %s%s%s.%s%s%s.%s%s%s = %%d", IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szCreator, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
			} else {
				szSideFromWhere = String.format(" FROM %s%s%s WHERE %s%s%s.%s%s%s = %%d", IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szRecord, IDMS_QUOTE_TOKEN_CLOSE, IDMS_QUOTE_TOKEN_OPEN, szDBKEY, IDMS_QUOTE_TOKEN_CLOSE);
			}
			szSide = szSidePrefix + szSideSelect + szSideFromWhere;
		}

		// Assembled as position, prefix and columns, FROM with joins, ON clauses, WHERE and
		// optional SIDE_SQL; the ON text follows all joins, which the parenthesised joins above
		// rely on.
		szOwnerKey = szOwnerKey + szCount + szOwnerDbKeyPos +
		szSelectPrefix + szSelect + szFrom  + szOn + szWhere + szSide +  
		"\r\n";
		// Hyphens are replaced in the whole entry, not only in the SQL, e.g. DEPT-EMP becomes
		// DEPT_EMP.
		szOwnerKey = szOwnerKey.replace("-", "_");
		
		return szOwnerKey;
	}
	
	/**
	 * Builds the path text for szRecord from m_szPathData, which IdmsIsIndexPageNeeded fills: all
	 * MA paths, then OM paths, then OA paths, each path marked by NEW_PATH, and always a final
	 * END_OF_INFO line. The result is also stored in m_szPathInfo.
	 */
	static String IdmsBuildPathInfo(Properties ImportProps, String szRecord) {
		// Liefert die Pfad-Information (MA, OM und OA) fuer den Record, abgeschlossen mit END_OF_INFO
		
		String szIdmsPathInfo = "";

		String szIdmsPathData;
		String szIdmsPathInfoMa = "";
		String szIdmsPathInfoOm = "";
		String szParentRecords;
		String szParentRecord;
		String szParentInfo;
		
		int nIndex;
		IdmsCollectedData idmsCollectedData;

		idmsCollectedData = (IdmsCollectedData) ImportProps.get("Agent_File_Idms_CollectedData");
		szIdmsPathData = idmsCollectedData.m_szPathData;
		// Path data is read, not rebuilt, so the result reflects the last IdmsIsIndexPageNeeded
		// call.
		if (szIdmsPathData != null && szIdmsPathData.length() > 0) {
			szParentRecords = IdmsGetMaParentForRecord(szIdmsPathData, szRecord);

			// The parent list holds one ";"-terminated name per STEP_UP line, as
			// IdmsGetMaParentForRecord writes it, and each round removes one name.
			while (szParentRecords.length() > 0) {
				nIndex = szParentRecords.indexOf(";");
				if (nIndex != -1) {
					szParentRecord = szParentRecords.substring(0, nIndex);
					szParentRecords = szParentRecords.substring(nIndex + 1);
					szParentInfo = IdmsGetInfoForMaParentRecord(szIdmsPathData, szRecord, szParentRecord);
					szParentInfo = "NEW_PATH\n" + szParentInfo;
					// Each new path is prepended, so paths come out in the reverse of the order
					// their STEP_UP lines appear in the path data.
					szIdmsPathInfoMa = szParentInfo + szIdmsPathInfoMa;
				}
			}

			szParentRecords = IdmsGetOmParentForRecord(szIdmsPathData, szRecord);

			while (szParentRecords.length() > 0) {
				nIndex = szParentRecords.indexOf(";");
				if (nIndex != -1) {
					szParentRecord = szParentRecords.substring(0, nIndex);
					szParentRecords = szParentRecords.substring(nIndex + 1);
					szParentInfo = IdmsGetInfoForOmParentRecord(szIdmsPathData, szRecord, szParentRecord);
					szParentInfo = "NEW_PATH\n" + szParentInfo;
					szIdmsPathInfoOm = szParentInfo + szIdmsPathInfoOm;
				}
			}
			
			String szIdmsPathInfoOa = "";
			szParentRecords = IdmsGetOaParentForRecord(szIdmsPathData, szRecord);

			while (szParentRecords.length() > 0) {
				nIndex = szParentRecords.indexOf(";");
				if (nIndex != -1) {
					szParentRecord = szParentRecords.substring(0, nIndex);
					szParentRecords = szParentRecords.substring(nIndex + 1);
					szParentInfo = IdmsGetInfoForOaParentRecord(szIdmsPathData, szRecord, szParentRecord);
					
					// handelt es sich um einen Set, der auch in den AddedKeys enthalten ist?
					ArrayList<IdmsAddedKeyStruct> addedKeys = idmsCollectedData.m_AddedKeys;
					
					// OA paths are kept only if their info contains ";SET;" for the local set of
					// some added key; with no added keys every OA path is kept, but without the
					// NEW_PATH marker.
					if (addedKeys != null && addedKeys.size() > 0) { 
						boolean bFound = false;
						for (IdmsAddedKeyStruct actKey : addedKeys) {
							// ist der aktuelle Set vorhanden?
							String szSearchFor = String.format(";%s;", actKey.m_LocalSet.m_szSetName);
							if (szParentInfo.indexOf(szSearchFor) != -1) {
								szParentInfo = "NEW_PATH\n" + szParentInfo;
								bFound = true;
								break;
							}
						}
						
						if (bFound == false)
							szParentInfo = "";
					}
					
					szIdmsPathInfoOa = szParentInfo + szIdmsPathInfoOa;
				}
			}
			// Path blocks are joined in the fixed order MA, OM, OA.
			szIdmsPathInfo = szIdmsPathInfoMa + szIdmsPathInfoOm + szIdmsPathInfoOa;
		}
		// END_OF_INFO is appended even when there is no path data, so the result is
		// "END_OF_INFO\n" at least.
		szIdmsPathInfo += "END_OF_INFO\n";

		idmsCollectedData.m_szPathInfo = szIdmsPathInfo;

		return szIdmsPathInfo;
	}

	/**
	 * Reads the ENTRIES value from the first "RECORD=<name>;" line of the path data, e.g.
	 * "RECORD=EMP;ENTRIES=2;AREA=A1;" gives 2; returns 0 when either string is empty or the record
	 * or value is not found.
	 */
	static int IdmsGetEntriesForRecord(String szIdmsPathData, String szRecord) {
		int nEntries = 0;
		int nIndex;
		String szSearch;
		String szEntries;

		if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
			szSearch = String.format("RECORD=%s;", szRecord);
			nIndex = szIdmsPathData.indexOf(szSearch);
			if (nIndex != -1) {
				// Steps back one so the search starts on the ';' that ends the record name,
				// letting ";ENTRIES=" match right there.
				nIndex += szSearch.length() - 1;
				int nEntriesStart = szIdmsPathData.indexOf(";ENTRIES=", nIndex);
				if (nEntriesStart != -1) {
					// 9 is the length of ";ENTRIES=", so nEntriesStart now points at the first
					// digit.
					nEntriesStart += 9;
					int nEntriesEnde = szIdmsPathData.indexOf(";", nEntriesStart);
					if (nEntriesEnde != -1) {
						szEntries = szIdmsPathData.substring(nEntriesStart, nEntriesEnde);
						nEntries = AgentCommunication.parseInt(szEntries);
					}
				}
			}
		}
		
		return nEntries;
	}

	/**
	 * Lists the owner records of all STEP_UP_MA lines for szRecord as "OWNER;" names in order of
	 * appearance, e.g. "STEP_UP_MA=EMP,DEPT-EMP,DEPT,KEYS(DEPT-ID)\n" gives "DEPT;". Repeated
	 * lines give repeated names, and an empty path or record name returns "".
	 */
	static String IdmsGetMaParentForRecord(String szIdmsPathData, String szRecord) {
		String szParent = "";
		String szSearch;
		int nKomma;
		int nParentEnde;
		int nIndex;
		
		if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
			szSearch = String.format("STEP_UP_MA=%s,", szRecord);
			nIndex = szIdmsPathData.indexOf(szSearch);

			while (nIndex != -1) {
				nIndex = nIndex + szSearch.length();
				// The first comma after the search string ends the set name, and the owner name
				// runs from there to ",KEYS(".
				nKomma = szIdmsPathData.indexOf(",", nIndex);

				if (nKomma != -1) {
					nKomma += 1;
					nParentEnde = szIdmsPathData.indexOf(",KEYS(", nKomma);

					if (nParentEnde != -1) {
						szParent += szIdmsPathData.substring(nKomma, nParentEnde) + ";";
					}
				}
				// The search resumes after the current match, so every occurrence is visited once.
				nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
			}
		}
		return szParent;
	}

	/**
	 * Builds the MA info for one step from szRecord up to szParentRecord as
	 * "MA;PARENT;<access>;SET;KEYS;\n", where access describes how the parent is entered. If the
	 * parent has no entry points, the info of its first MA owner is prepended recursively, so the
	 * result lists lines from the highest reached owner down to this step. With
	 * "RECORD=DEPT;ENTRIES=1;AREA=A1;CALC(DEPT-ID);" and
	 * "STEP_UP_MA=EMP,DEPT-EMP,DEPT,KEYS(DEPT-ID)" the result is
	 * "MA;DEPT;<CALC>;DEPT-ID;DEPT-EMP;DEPT-ID;\n".
	 */
	static String IdmsGetInfoForMaParentRecord(String szIdmsPathData, String szRecord, String szParentRecord) {
		String szInfo = "";
		String szSearch;
		String szSetToNextMember;
		String szIndex;
		String szTempIndex;
		String szParentRecords;
		String szGrandParentRecord;
		String szParentInfo;
		String szZeile;
		int nIndex = 0;
		int nIndexStart;
		int nIndexEnde;
		int nKeysStart;
		int nKeysEnde;
		int nEnde;

		szInfo += "MA;";
		szInfo += szParentRecord + ";";

		int nEntries = IdmsGetEntriesForRecord(szIdmsPathData, szParentRecord);

		// The access part depends on the parent's ENTRIES: one entry point is described from the
		// parent's own line, two or more from an ENTRYPOINT marker naming the chosen index, and
		// zero means DIRECT or VIA.
		if (nEntries != 0) {
			if (nEntries == 1) {
				// parent searching with szSearch
				szSearch = String.format("RECORD=%s;", szParentRecord);
				nIndex = szIdmsPathData.indexOf(szSearch);

				if (nIndex != -1) {
					nIndex += szSearch.length();
					nEnde = szIdmsPathData.indexOf("\n", nIndex);

					if (nEnde != -1) {
						szZeile = szIdmsPathData.substring(nIndex, nEnde);

						// With a single entry point CALC is tested first, then DIRECT, then INDEX,
						// so a CALC record that also has an index is described by its CALC keys.
						if ((nIndex = szZeile.indexOf(";CALC(")) != -1) {
							nIndex += 6;
							szInfo += "<CALC>;";
							nEnde = szZeile.indexOf(");", nIndex);

							if (nEnde != -1) {
								szInfo += szZeile.substring(nIndex, nEnde) + ";";
							}
						} else if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
							nIndex += 8;
							// DIRECT writes "<DIRECT=area;;", leaving the key field empty so the
							// line keeps the same two access fields as the CALC, INDEX and VIA
							// forms.
							szInfo += "<DIRECT=";
							nEnde = szZeile.indexOf(");", nIndex);

							if (nEnde != -1) {
								szInfo += szZeile.substring(nIndex, nEnde) + ";;";
							}
						} else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
							nIndex += 7;
							nIndexStart = nIndex;
							nIndexEnde = szZeile.indexOf("(", nIndex);

							if (nIndexEnde != -1) {
								// For INDEX the first set in the group is taken:
								// "INDEX(EMP-NDX(NAME),X(Y))" gives "EMP-NDX;NAME;".
								szInfo += szZeile.substring(nIndexStart, nIndexEnde) + ";";
								nKeysStart = nIndexEnde + 1;
								nKeysEnde = szZeile.indexOf(")", nKeysStart);

								if (nKeysEnde != -1) {
									szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
								}
							}
						}
					}
				}
			}
			// 2 oder mehr entries
			else {
				szIndex = "";
				// The chosen entry point is read from an "ENTRYPOINT=RECORD(parent),INDEX(name),"
				// marker; without it szIndex stays empty.
				szSearch = String.format("ENTRYPOINT=RECORD(%s),INDEX(", szParentRecord);
				nIndex = szIdmsPathData.indexOf(szSearch);

				if (nIndex != -1) {
					nIndexStart = nIndex + szSearch.length();
					nIndexEnde = szIdmsPathData.indexOf("),", nIndexStart);

					if (nIndexEnde != -1) {
						szIndex = szIdmsPathData.substring(nIndexStart, nIndexEnde);
					}
				}

				szSearch = String.format("RECORD=%s;", szParentRecord);
				nIndex = szIdmsPathData.indexOf(szSearch);

				if (nIndex != -1) {
					nIndex += szSearch.length();
					nEnde = szIdmsPathData.indexOf("\n", nIndex);

					if (nEnde != -1) {
						szZeile = szIdmsPathData.substring(nIndex, nEnde);

						// A chosen "CALC" entry point uses the CALC keys; otherwise the named set
						// and its key fields are looked up inside the INDEX group.
						if (szIndex.equals("CALC") && (nIndex = szZeile.indexOf(";CALC(")) != -1) {
							nIndex += 6;
							szInfo += "<CALC>;";
							nEnde = szZeile.indexOf(");", nIndex);

							if (nEnde != -1) {
							    szInfo += szZeile.substring(nIndex, nEnde) + ";";
							}
						} else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
							nIndex += 7;
							szSearch = String.format("%s(", szIndex);
							nIndexStart = szZeile.indexOf(szSearch, nIndex);

							if (nIndexStart != -1) {
								nIndexEnde = szZeile.indexOf("(", nIndexStart);

								if (nIndexEnde != -1) {
									szTempIndex = szZeile.substring(nIndexStart, nIndexEnde);

									if (szTempIndex.equals(szIndex)) {
										szInfo += szIndex + ";";
										nKeysStart = nIndexEnde + 1;
										nKeysEnde = szZeile.indexOf(")", nKeysStart);

										if (nKeysEnde != -1) {
											szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
								        }
									}
								}
							}
						}
					}
				}
			}
		} else {
			// Entries == 0: DIRECT oder VIA
			szSearch = String.format("RECORD=%s;", szParentRecord);
			nIndex = szIdmsPathData.indexOf(szSearch);

			if (nIndex != -1) {
				nIndex += szSearch.length();
				nEnde = szIdmsPathData.indexOf("\n", nIndex);

				if (nEnde != -1) {
					szZeile = szIdmsPathData.substring(nIndex, nEnde);

					if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
						nIndex += 8;
						szInfo += "<DIRECT=";
						nEnde = szZeile.indexOf(");", nIndex);

						if (nEnde != -1) {
							szInfo += szZeile.substring(nIndex, nEnde) + ";;";
						}
					} else {
						// Zero entry points without DIRECT mode give "<VIA>;;".
						szInfo += "<VIA>;;";
					}
				}
			}
		}

		StringBuffer szKeys = new StringBuffer();
		// The set name and keys come from the STEP_UP_MA line leading from szRecord to this
		// parent.
		szSetToNextMember = IdmsGetSetToNextMemberMa(szIdmsPathData, szRecord, szParentRecord, szKeys);

		szInfo += szSetToNextMember + ";";
		szInfo += szKeys.toString() + ";\n";

		// Hat dieser Record einen Vater?
		if (nEntries == 0) {
			// Only a parent with no entry points is climbed further, and only through the first
			// name in its MA owner list.
			szParentRecords = IdmsGetMaParentForRecord(szIdmsPathData, szParentRecord);

			if (szParentRecords.length() > 0) {
				nIndex = szParentRecords.indexOf(";");

				if (nIndex != -1) {
					szGrandParentRecord = szParentRecords.substring(0, nIndex);
					szParentRecords = szParentRecords.substring(nIndex + 1);
					szParentInfo = IdmsGetInfoForMaParentRecord(szIdmsPathData, szParentRecord, szGrandParentRecord);
					// Prepending keeps the highest owner's line first.
					szInfo = szParentInfo + szInfo;
				}
			}
		}
		return szInfo;
	}

	/**
	 * Finds the STEP_UP_MA lines for szRecord whose owner is szParentRecord and returns the set
	 * name, appending the text inside KEYS( ) to szKeys when it is not null. If several lines
	 * match, the last set name wins and every line's keys are appended without a separator; with
	 * no match it returns "".
	 */
	static String IdmsGetSetToNextMemberMa(String szIdmsPathData, String szRecord, String szParentRecord, StringBuffer szKeys) {
		String szSet = "";
	    String szSearch;
	    String szParent;
	    int nIndex;
	    int nSetStart;
	    int nSetEnde;
	    int nParentStart;
	    int nParentEnde;
	    int nKeysStart;
	    int nKeysEnde;

	    if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
	        szSearch = String.format("STEP_UP_MA=%s,", szRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);

	        while (nIndex != -1) {
	            nIndex += szSearch.length();
	            nSetStart = nIndex;
	            nSetEnde = szIdmsPathData.indexOf(",", nSetStart);

	            if (nSetEnde != -1) {
	                nParentStart = nSetEnde + 1;
	                nParentEnde = szIdmsPathData.indexOf(",KEYS(", nParentStart);

	                if (nParentEnde != -1) {
	                    szParent = szIdmsPathData.substring(nParentStart, nParentEnde);
	                    if (szParent.equals(szParentRecord)) {
	                        szSet = szIdmsPathData.substring(nSetStart, nSetEnde);
	                        // 6 is the length of ",KEYS(", so the keys start right after the
	                        // parenthesis.
	                        nKeysStart = nParentEnde + 6;
	                        // The keys end at ")\n", which closes the STEP_UP line.
	                        nKeysEnde = szIdmsPathData.indexOf(")\n", nParentEnde);
	                        if (nKeysEnde != -1) {
	                            if (szKeys != null) {
	                                szKeys.append(szIdmsPathData.substring(nKeysStart, nKeysEnde));
	                            }
	                        }
	                    }
	                }
	            }
	            nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
	        }
	    }
		return szSet;
	}

	/**
	 * Same as IdmsGetMaParentForRecord for STEP_UP_OM lines: returns each owner name followed by
	 * ";".
	 */
	static String IdmsGetOmParentForRecord(String szIdmsPathData, String szRecord) {
		String szParent = "";
		String szSearch;
	    int nIndex;
	    int nKomma;
	    int nParentEnde;

	    if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
	        szSearch = String.format("STEP_UP_OM=%s,", szRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);

	        while (nIndex != -1) {
	            nIndex += szSearch.length();
	            nKomma = szIdmsPathData.indexOf(",", nIndex);

	            if (nKomma != -1) {
	                nKomma += 1;
	                nParentEnde = szIdmsPathData.indexOf(",KEYS(", nKomma);

	                if (nParentEnde != -1) {
	                    szParent += szIdmsPathData.substring(nKomma, nParentEnde) + ";";
	                }
	            }
	            nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
	        }
	    }
		return szParent;
	}

	/**
	 * OM counterpart of IdmsGetInfoForMaParentRecord with the same access rules and line layout,
	 * starting with "OM;" and using STEP_UP_OM lines for the set, the keys and the climb past
	 * parents without entry points; the MA, OM and OA variants differ only in the tag and the
	 * STEP_UP kind they read.
	 */
	static String IdmsGetInfoForOmParentRecord(String szIdmsPathData, String szRecord, String szParentRecord) {
		String szInfo = "";
	    String szSearch;
	    String szSetToNextMember;
	    String szIndex;
	    String szTempIndex;
	    int nEntries;
	    String szParentRecords;
	    String szGrandParentRecord;
	    String szParentInfo;
	    String szZeile;
	    int nIndex = 0;
	    int nIndexStart;
	    int nIndexEnde;
	    int nKeysStart;
	    int nKeysEnde;
	    int nEnde;

	    szInfo += "OM;";
	    szInfo += szParentRecord + ";";
	    nEntries = IdmsGetEntriesForRecord(szIdmsPathData, szParentRecord);
	    
	    if (nEntries != 0) {
	    	// 1 entry only
	        if (nEntries == 1) {
	            szSearch = String.format("RECORD=%s;", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndex += szSearch.length();
	                nEnde = szIdmsPathData.indexOf("\n", nIndex);
	                if (nEnde != -1) {
	                    szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                    if ((nIndex = szZeile.indexOf(";CALC(")) != -1) {
	                        nIndex += 6;
	                        szInfo += "<CALC>;";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
	                        nIndex += 8;
	                        szInfo += "<DIRECT=";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";;";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
	                        nIndex += 7;
	                        nIndexStart = nIndex;
	                        nIndexEnde = szZeile.indexOf("(", nIndex);
	                        if (nIndexEnde != -1) {
	                            szInfo += szZeile.substring(nIndexStart, nIndexEnde) + ";";
	                            nKeysStart = nIndexEnde + 1;
	                            nKeysEnde = szZeile.indexOf(")", nKeysStart);
	                            if (nKeysEnde != -1) {
	                                szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
	                            }
	                        }
	                    }
	                }
	            }
	        } else { // 2 oder mehr entries
	            szIndex = "";
	            szSearch = String.format("ENTRYPOINT=RECORD(%s),INDEX(", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndexStart = nIndex + szSearch.length();
	                nIndexEnde = szIdmsPathData.indexOf("),", nIndexStart);
	                if (nIndexEnde != -1) {
	                    szIndex = szIdmsPathData.substring(nIndexStart, nIndexEnde);
	                }
	            }
	            szSearch = String.format("RECORD=%s;", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndex += szSearch.length();
	                nEnde = szIdmsPathData.indexOf("\n", nIndex);
	                if (nEnde != -1) {
	                    szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                    if (szIndex.equals("CALC") && (nIndex = szZeile.indexOf(";CALC(")) != -1) {
	                        nIndex += 6;
	                        szInfo += "<CALC>;";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
	                        nIndex += 7;
	                        szSearch = String.format("%s(", szIndex);
	                        nIndexStart = szZeile.indexOf(szSearch, nIndex);
	                        if (nIndexStart != -1) {
	                            nIndexEnde = szZeile.indexOf("(", nIndexStart);
	                            if (nIndexEnde != -1) {
	                                szTempIndex = szZeile.substring(nIndexStart, nIndexEnde);
	                                if (szTempIndex.equals(szIndex)) {
	                                    szInfo += szIndex + ";";
	                                    nKeysStart = nIndexEnde + 1;
	                                    nKeysEnde = szZeile.indexOf(")", nKeysStart);
	                                    if (nKeysEnde != -1) {
	                                        szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    } else {
	        // Entries == 0: DIRECT oder VIA
	        szSearch = String.format("RECORD=%s;", szParentRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);
	        if (nIndex != -1) {
	            nIndex += szSearch.length();
	            nEnde = szIdmsPathData.indexOf("\n", nIndex);
	            if (nEnde != -1) {
	                szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
	                    nIndex += 8;
	                    szInfo += "<DIRECT=";
	                    nEnde = szZeile.indexOf(");", nIndex);
	                    if (nEnde != -1) {
	                        szInfo += szZeile.substring(nIndex, nEnde) + ";;";
	                    }
	                } else {
	                    szInfo += "<VIA>;;";
	                }
	            }
	        }
	    }
	    
	    StringBuffer szKeys = new StringBuffer();
	    szSetToNextMember = IdmsGetSetToNextMemberOm(szIdmsPathData, szRecord, szParentRecord, szKeys);
	    szInfo += szSetToNextMember + ";";
	    szInfo += szKeys.toString() + ";\n";
	    
	    // Hat dieser Record einen Vater?
	    if (nEntries == 0) {
	        // As in the MA variant, only the first OM owner of a parent without entry points is
	        // followed.
	        szParentRecords = IdmsGetOmParentForRecord(szIdmsPathData, szParentRecord);
	        if (szParentRecords.length() > 0) {
	            nIndex = szParentRecords.indexOf(";");
	            if (nIndex != -1) {
	                szGrandParentRecord = szParentRecords.substring(0, nIndex);
	                szParentRecords = szParentRecords.substring(nIndex + 1);
	                szParentInfo = IdmsGetInfoForOmParentRecord(szIdmsPathData, szParentRecord, szGrandParentRecord);
	                szInfo = szParentInfo + szInfo;
	            }
	        }
	    }
		return szInfo;
	}

	/**
	 * STEP_UP_OM counterpart of IdmsGetSetToNextMemberMa: the last matching set wins and all
	 * matching keys are appended.
	 */
	static String IdmsGetSetToNextMemberOm(String szIdmsPathData, String szRecord, String szParentRecord, StringBuffer szKeys) {
		String szSet = "";
	    String szSearch;
	    String szParent;
	    int nIndex;
	    int nSetStart;
	    int nSetEnde;
	    int nParentStart;
	    int nParentEnde;
	    int nKeysStart;
	    int nKeysEnde;

	    if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
	        szSearch = String.format("STEP_UP_OM=%s,", szRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);

	        while (nIndex != -1) {
	            nIndex += szSearch.length();
	            nSetStart = nIndex;
	            nSetEnde = szIdmsPathData.indexOf(",", nSetStart);

	            if (nSetEnde != -1) {
	                nParentStart = nSetEnde + 1;
	                nParentEnde = szIdmsPathData.indexOf(",KEYS(", nParentStart);

	                if (nParentEnde != -1) {
	                    szParent = szIdmsPathData.substring(nParentStart, nParentEnde);
	                    if (szParent.equals(szParentRecord)) {
	                        szSet = szIdmsPathData.substring(nSetStart, nSetEnde);
	                        nKeysStart = nParentEnde + 6;
	                        nKeysEnde = szIdmsPathData.indexOf(")\n", nParentEnde);
	                        if (nKeysEnde != -1) {
	                            if (szKeys != null) {
	                                szKeys.append(szIdmsPathData.substring(nKeysStart, nKeysEnde));
	                            }
	                        }
	                    }
	                }
	            }
	            nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
	        }
	    }
	    return szSet;
	}	

	/**
	 * Same as IdmsGetMaParentForRecord for STEP_UP_OA lines.
	 */
	static String IdmsGetOaParentForRecord(String szIdmsPathData, String szRecord) {
		String szParent = "";
	    String szSearch;
	    int nIndex;
	    int nKomma;
	    int nParentEnde;

	    if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
	        szSearch = String.format("STEP_UP_OA=%s,", szRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);
	        while (nIndex != -1) {
	            nIndex += szSearch.length();
	            nKomma = szIdmsPathData.indexOf(",", nIndex);
	            if (nKomma != -1) {
	                nKomma += 1;
	                nParentEnde = szIdmsPathData.indexOf(",KEYS(", nKomma);
	                if (nParentEnde != -1) {
	                    szParent += szIdmsPathData.substring(nKomma, nParentEnde) + ";";
	                }
	            }
	            nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
	        }
	    }
		return szParent;
	}

	/**
	 * OA counterpart of IdmsGetInfoForMaParentRecord, starting with "OA;"; IdmsBuildPathInfo keeps
	 * the result only if it contains ";SET;" for an added key's set.
	 */
	static String IdmsGetInfoForOaParentRecord(String szIdmsPathData, String szRecord, String szParentRecord) {
		String szInfo = "";
	    String szSearch;
	    String szSetToNextMember;
	    String szIndex;
	    String szTempIndex;
	    int nEntries;
	    String szParentRecords;
	    String szGrandParentRecord;
	    String szParentInfo;
	    String szZeile;
	    int nIndex = 0;
	    int nIndexStart;
	    int nIndexEnde;
	    int nKeysStart;
	    int nKeysEnde;
	    int nEnde;

	    szInfo += "OA;";
	    szInfo += szParentRecord + ";";
	    nEntries = IdmsGetEntriesForRecord(szIdmsPathData, szParentRecord);
	    if (nEntries != 0) {
	        if (nEntries == 1) {
	            szSearch = String.format("RECORD=%s;", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndex += szSearch.length();
	                nEnde = szIdmsPathData.indexOf("\n", nIndex);
	                if (nEnde != -1) {
	                    szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                    if ((nIndex = szZeile.indexOf(";CALC(")) != -1) {
	                        nIndex += 6;
	                        szInfo += "<CALC>;";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
	                        nIndex += 8;
	                        szInfo += "<DIRECT=";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";;";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
	                        nIndex += 7;
	                        nIndexStart = nIndex;
	                        nIndexEnde = szZeile.indexOf("(", nIndex);
	                        if (nIndexEnde != -1) {
	                            szInfo += szZeile.substring(nIndexStart, nIndexEnde) + ";";
	                            nKeysStart = nIndexEnde + 1;
	                            nKeysEnde = szZeile.indexOf(")", nKeysStart);
	                            if (nKeysEnde != -1) {
	                                szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
	                            }
	                        }
	                    }
	                }
	            }
	        } else { // 2 oder mehr entries
	            szIndex = "";
	            szSearch = String.format("ENTRYPOINT=RECORD(%s),INDEX(", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndexStart = nIndex + szSearch.length();
	                nIndexEnde = szIdmsPathData.indexOf("),", nIndexStart);
	                if (nIndexEnde != -1) {
	                    szIndex = szIdmsPathData.substring(nIndexStart, nIndexEnde);
	                }
	            }
	            szSearch = String.format("RECORD=%s;", szParentRecord);
	            nIndex = szIdmsPathData.indexOf(szSearch);
	            if (nIndex != -1) {
	                nIndex += szSearch.length();
	                nEnde = szIdmsPathData.indexOf("\n", nIndex);
	                if (nEnde != -1) {
	                    szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                    if (szIndex.equals("CALC") && (nIndex = szZeile.indexOf(";CALC(")) != -1) {
	                        nIndex += 6;
	                        szInfo += "<CALC>;";
	                        nEnde = szZeile.indexOf(");", nIndex);
	                        if (nEnde != -1) {
	                            szInfo += szZeile.substring(nIndex, nEnde) + ";";
	                        }
	                    } else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
	                        nIndex += 7;
	                        szSearch = String.format("%s(", szIndex);
	                        nIndexStart = szZeile.indexOf(szSearch, nIndex);
	                        if (nIndexStart != -1) {
	                            nIndexEnde = szZeile.indexOf("(", nIndexStart);
	                            if (nIndexEnde != -1) {
	                                szTempIndex = szZeile.substring(nIndexStart, nIndexEnde);
	                                if (szTempIndex.equals(szIndex)) {
	                                    szInfo += szIndex + ";";
	                                    nKeysStart = nIndexEnde + 1;
	                                    nKeysEnde = szZeile.indexOf(")", nKeysStart);
	                                    if (nKeysEnde != -1) {
	                                        szInfo += szZeile.substring(nKeysStart, nKeysEnde) + ";";
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    } else {
	        // Entries == 0: DIRECT oder VIA
	        szSearch = String.format("RECORD=%s;", szParentRecord);
	        nIndex = szIdmsPathData.indexOf(szSearch);
	        if (nIndex != -1) {
	            nIndex += szSearch.length();
	            nEnde = szIdmsPathData.indexOf("\n", nIndex);
	            if (nEnde != -1) {
	                szZeile = szIdmsPathData.substring(nIndex, nEnde);
	                if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
	                    nIndex += 8;
	                    szInfo += "<DIRECT=";
	                    nEnde = szZeile.indexOf(");", nIndex);
	                    if (nEnde != -1) {
	                        szInfo += szZeile.substring(nIndex, nEnde) + ";;";
	                    }
	                } else {
	                    szInfo += "<VIA>;;";
	                }
	            }
	        }
	    }
	    
	    StringBuffer szKeys = new StringBuffer();
	    szSetToNextMember = IdmsGetSetToNextMemberOa(szIdmsPathData, szRecord, szParentRecord, szKeys);
	    szInfo += szSetToNextMember + ";";
	    szInfo += szKeys.toString() + ";\n";
	    
	    // Hat dieser Record einen Vater?
	    if (nEntries == 0) {
	        // Climbs through the first OA owner only, as the MA and OM variants do.
	        szParentRecords = IdmsGetOaParentForRecord(szIdmsPathData, szParentRecord);
	        if (szParentRecords.length() > 0) {
	            nIndex = szParentRecords.indexOf(";");
	            if (nIndex != -1) {
	                szGrandParentRecord = szParentRecords.substring(0, nIndex);
	                szParentRecords = szParentRecords.substring(nIndex + 1);
	                szParentInfo = IdmsGetInfoForOaParentRecord(szIdmsPathData, szParentRecord, szGrandParentRecord);
	                szInfo = szParentInfo + szInfo;
	            }
	        }
	    }
		return szInfo;
	}

	/**
	 * STEP_UP_OA counterpart of IdmsGetSetToNextMemberMa.
	 */
	static String IdmsGetSetToNextMemberOa(String szIdmsPathData, String szRecord, String szParentRecord, StringBuffer szKeys) {
		String szSet = "";
		String szSearch;
		String szParent;
		int nIndex;
		int nSetStart;
		int nSetEnde;
		int nParentStart;
		int nParentEnde;
		int nKeysStart;
		int nKeysEnde;
		
		if (szIdmsPathData.length() > 0 && szRecord.length() > 0) {
			szSearch = String.format("STEP_UP_OA=%s,", szRecord);
			nIndex = szIdmsPathData.indexOf(szSearch);
			while (nIndex != -1) {
				nIndex += szSearch.length();
				nSetStart = nIndex;
				nSetEnde = szIdmsPathData.indexOf(",", nSetStart);
				if (nSetEnde != -1) {
					nParentStart = nSetEnde + 1;
					nParentEnde = szIdmsPathData.indexOf(",KEYS(", nParentStart);
					if (nParentEnde != -1) {
					    szParent = szIdmsPathData.substring(nParentStart, nParentEnde);
					    if (szParent.equals(szParentRecord)) {
					        szSet = szIdmsPathData.substring(nSetStart, nSetEnde);
					        nKeysStart = nParentEnde + 6;
					        nKeysEnde = szIdmsPathData.indexOf(")\n", nParentEnde);
					        if (nKeysEnde != -1) {
					        	if (szKeys != null) {
					        		szKeys.append(szIdmsPathData.substring(nKeysStart, nKeysEnde));
					        	}
					        }
					    }
					}
				}
				nIndex = szIdmsPathData.indexOf(szSearch, nIndex);
			}
		}
		return szSet;
	}	

    /**
     * Returns {index, areas} for the record named in colData, read from its m_szPathData: the
     * index is a set name, "<CALC>", "<DIRECT=area" or "<VIA>", and areas is a comma-separated
     * list such as "A1,A2". Both elements stay null when colData is null or the path data or
     * record name is empty, and an element can be "" when nothing is found.
     */
    static String[] IdmsSplitPathData(IdmsCollectedData colData) {
    	String[] szSplitPathData = new String[2];
    	
	    // Teilt die Pfad-Daten des Records in 2 Splits auf
	    //
	    // split[0] : Index/Main Key
	    // split[1] : Index/Main Areas comma separated
	
    	if (colData != null) {
    	    // Eingangsparameter merken
    	    String szPathData = colData.m_szPathData;
    	    String szRecordName = colData.m_szRecord; 
    
    	    // Path data and record name are dereferenced, so both must be non-null; empty values
    	    // leave both result elements null.
    	    if (szPathData.length() > 0 && szRecordName.length() > 0) {
    
    	        // ENTRYPOINT fuer Record vorhanden?
    	        String szSearch = String.format("ENTRYPOINT=RECORD(%s),", szRecordName);
    	        int nIndex = szPathData.indexOf(szSearch);
    	
    	        String szIdmsIndex = "";
    	        String szIdmsAreas = "";
    	
    	        // When an ENTRYPOINT marker exists for the record, its INDEX( and INDEXAREA( parts
    	        // give the index and areas directly.
    	        if (nIndex != -1) {
    	            int nIndexStart = szPathData.indexOf(",INDEX(", nIndex);
    	            if (nIndexStart != -1) {
    	                nIndexStart += 7;
    	                int nIndexEnde = szPathData.indexOf("),", nIndexStart);
    	                szIdmsIndex = szPathData.substring(nIndexStart, nIndexEnde);
    	                // A CALC entry point is returned as "<CALC>", the same form the other
    	                // branch produces.
    	                if (szIdmsIndex.equals("CALC")) {
    	                    szIdmsIndex = "<CALC>";
    	                }
    	            }
    
    	            // INDEXAREA runs to ")\n", so the areas are the rest of the ENTRYPOINT line,
    	            // e.g. "A2,A3".
    	            int nAreaStart = szPathData.indexOf(",INDEXAREA(", nIndex);
    	            if (nAreaStart != -1) {
    	                nAreaStart += 11;
    	                int nAreaEnde = szPathData.indexOf(")\n", nAreaStart);
    	                szIdmsAreas = szPathData.substring(nAreaStart, nAreaEnde);
    	            }
    
    	            // mein record
    	            szSearch = String.format("RECORD=%s;", szRecordName);
    	            nIndex = szPathData.indexOf(szSearch);
    	
    	            if (nIndex != -1) {
    	                // This AREA is the first ";AREA=" in the whole path data, which in text
    	                // written by IdmsIsIndexPageNeeded is on the line for m_szRecord; it is
    	                // put in front, e.g. "A1,A2,A3".
    	                nAreaStart = szPathData.indexOf(";AREA=");
    	                if (nAreaStart != -1) {
    	                    nAreaStart += 6;
    	                    int nAreaEnde = szPathData.indexOf(";", nAreaStart);
    	                    if (nAreaEnde != -1) {
    	                        // Record-Area vorne anhaengen
    	                        if (szIdmsAreas.length() > 0) {
    	                            szIdmsAreas = "," + szIdmsAreas;
    	                        }
    	                        szIdmsAreas = szPathData.substring(nAreaStart, nAreaEnde) + szIdmsAreas;
    	                    }
    	                }
    	            }
    	        }
    	        else {
    	            // mein record ohne ENTRYPOINT
    	            szSearch = String.format("RECORD=%s;", szRecordName);
    	            nIndex = szPathData.indexOf(szSearch);
    
    	            // Without an ENTRYPOINT the record's own line gives its area, and m_szMainKey,
    	            // when not empty, sets the index instead of the line.
    	            if (nIndex != -1) {
    	                // record Zeile holen
    	                String szZeile = szPathData.substring(nIndex, szPathData.indexOf("\n", nIndex));
    
    	                int nArea = szZeile.indexOf(";AREA=");
    	                if (nArea != -1) {
    	                    nArea += 6;
    	                    int nAreaEnde = szZeile.indexOf(";", nArea);
    	                    if (nAreaEnde != -1) {
    	                        // Area des Records
    	                        szIdmsAreas = szZeile.substring(nArea, nAreaEnde);
    	                    }
    	                }
    
    	                // A main key "CALC" is normalised to "<CALC>"; any other value is used as
    	                // the index name unchanged.
    	                String szIdmsMainKey = colData.m_szMainKey;
    	                
    	                if (szIdmsMainKey.length() != 0) {
    	                    // Mainkey gefunden
    	                    if (szIdmsMainKey.equals("CALC")) {
    	                        szIdmsIndex = "<CALC>";
    	                    }
    	                    else {
    	                        szIdmsIndex = szIdmsMainKey;
    	                    }
    	                }
    	                else {
    	                    // Kein Mainkey vorhanden
    	                    if (szZeile.indexOf(";CALC(") != -1) {
    	                        // Calc Index gefunden
    	                        szIdmsIndex = "<CALC>";
    	                    }
    	                    else if ((nIndex = szZeile.indexOf(";DIRECT(")) != -1) {
    	                        // Direct Index gefunden
    	                        nIndex += 8;
    	                        // For DIRECT the DIRECT area replaces the record area, e.g.
    	                        // "DIRECT(A1)" gives index "<DIRECT=A1" and areas "A1".
    	                        int nAreaEnde = szZeile.indexOf(");", nIndex);
    	                        if (nAreaEnde != -1)
    	                        {
    	                            szIdmsAreas = szZeile.substring(nIndex, nAreaEnde);
    	                        }
    	                        szIdmsIndex = String.format("<DIRECT=%s", szIdmsAreas);
    	                    }
    	                    else if ((nIndex = szZeile.indexOf(";INDEX(")) != -1) {
    	                        // unser Index
    	                        nIndex += 7;
    	                        
    	                        boolean bIndexAreaNeeded = false;
    	                        // The ENTRIES value chooses the index: 0 gives <VIA>, 1 the first
    	                        // set in the INDEX group, more a name from the ENTRYPOINT marker.
    	                        int nEntries = IdmsGetEntriesForRecord(szPathData, szRecordName);
    	                        
    	                        if (nEntries == 0) {
    	                            // Entries==0 -->VIA
    	                            szIdmsIndex = "<VIA>";
    	                        } else if (nEntries == 1) {
    	                            // Name im record gefunden
    	                            // suche Indexset
    	
    	                            int nIndexNameStart = nIndex;
    	                            int nIndexNameEnde = szZeile.indexOf("(", nIndexNameStart);
    	                            if (nIndexNameEnde != -1) {
    	                                // Set gefunden
    	
    	                                szIdmsIndex = szZeile.substring(nIndexNameStart, nIndexNameEnde);
    	                                bIndexAreaNeeded = true;
    	                            }
    	                        } else {
    	                            // Entries >= 2 --> Name in ENTRYPOINT suchen
    	                            szSearch = String.format("ENTRYPOINT=RECORD(%s),INDEX(", szRecordName);
    	                            nIndex = szPathData.indexOf(szSearch);
    
    	                            if (nIndex != -1) {
    	                                int nIndexStart = nIndex + szSearch.length();
    	                                int nIndexEnde = szPathData.indexOf("),", nIndexStart);
    	                                if (nIndexEnde != -1) {
    	                                    // Namen gefunden
    
    	                                    szIdmsIndex = szPathData.substring(nIndexStart, nIndexEnde);
    	                                    bIndexAreaNeeded = true;
    	                                }
    	                            }
    	                        }
    	
    	                        // Area des Indexsets anhaengen
    	                        if (bIndexAreaNeeded) {
    	                            ArrayList<IdmsKeyEntry> Keys = colData.m_Keys;
    	                            IdmsKeyEntry Key = null;
    	
    	                            // zuerst den Key bestimmen
    	                            if (Keys != null && Keys.size() > 0) {
    	                                // The last key entry whose set name equals the index wins,
    	                                // as the loop does not stop at the first match; its owner
    	                                // area is appended, e.g. "A1" becomes "A1,A2".
    	                                for (IdmsKeyEntry Act : Keys) {
    	                                    if (Act.m_szSetName.equals(szIdmsIndex)) {
    	                                        Key = Act;
    	                                    }
    	                                }
    	                            }
    	
    	                            if (Key != null) {
    	                                if (szIdmsAreas.length() > 0) {
    	                                    szIdmsAreas += ",";
    	                                }
    	                                szIdmsAreas += Key.m_szOwnerArea;
    	                            }
    	                        }
    	                    }
    	                    else {
    	                        // Kein Index gefunden
    	                        szIdmsIndex = "<VIA>";
    	                    }
    	                }
    	            }
    	        }
    	        // Both slots are written together, so a returned non-null index always comes with
    	        // the areas found for the same record.
    	        szSplitPathData[0] = szIdmsIndex;
    	        szSplitPathData[1] = szIdmsAreas;
    	    }
    	}
	    return szSplitPathData;
    }	
}
