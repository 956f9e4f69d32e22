/*
 * Turns the collected description of one Adabas file into a relational-style table structure.
 * GetList_TableStructure takes the field list in AdabasCollectedData and applies settings saved
 * with an earlier import. It marks and prunes groups, normalizes and numbers Predict names, and
 * builds an ordered list of StructureEntry records with typed RepoInputField objects. It then
 * resolves periodic groups and multiple-value fields by flattening or by subtables, and fills the
 * ImportTableStructure with input and output fields, linkages, key list and subtable definitions.
 * The static helpers read a DDM text fetched through the agent for Predict names, types and
 * lengths, parse a semicolon-separated field list, and walk group boundaries, whose start and end
 * markers must be set before the removal helpers run.
 */
package org.fenrelia;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Instances hold the import properties and the entry list between the steps of one
 * GetList_TableStructure call; the list is cleared at the start of each call.
 */
public class ImportHostAdabas {

	/**
	 * Shared with the caller, not copied: settings read back from a reimport description are
	 * written into it, stay visible after the call, and are read again in the output phase.
	 */
	Properties m_ImportProps;
	ImportTrace m_ImportTrace;
	/**
	 * Working list of StructureEntry records built by GetList_TableStructure; index 0 holds the
	 * ISN entry, and the loops that walk it re-read its size after each flattening call.
	 */
	ArrayList<StructureEntry> m_StructureEntries = new ArrayList<StructureEntry>();
	static final String g_szAdabasFieldListInput = "";
	
	/**
	 * The entry list is recreated here, so a new instance starts with no entries.
	 */
	public ImportHostAdabas(Properties ImportProps) {
		m_ImportProps = ImportProps;
		m_ImportTrace = new ImportTrace(true);
		m_StructureEntries = new ArrayList<StructureEntry>();
	}
	
	/**
	 * Results come through side effects rather than the return value. Table gets its fields,
	 * linkages, key list and subtables, colData gets its secondary-info text and has its field
	 * list renamed and pruned, and m_StructureEntries holds the intermediate entries. The returned
	 * nRc is never changed from 0. The steps run in a fixed order because each relies on the
	 * previous one; for example, names are made unique before keys are looked up by Predict name.
	 */
	int GetList_TableStructure(AdabasCollectedData colData, ImportTableStructure Table)
	{
		int nRc = 0;
		
		m_ImportTrace.traceLine("Evaluating Adabas ...");

		m_StructureEntries.clear();

		// This is the caller's own list, so the renaming, added suffixes and removals below change
		// colData.m_AdabasFields itself.
		ArrayList<AdabasField> listFields = colData.m_AdabasFields;
		// The settings are copied into locals so that a reimport description can override them for
		// this run without altering colData.
		boolean bIgnoreFieldsWithoutPredict = colData.m_bIgnoreFieldsWithoutPredict;
		String szOutputTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		// True only for the exact value "O"; later the flag is widened to also cover any target
		// that is not relational.
		boolean bOutputOnly = szObjectsToCreate.equals("O");
		int nPeriodicGroupCounter = colData.m_nPeriodicGroupCounter;
		int nMultipleFieldCounter = colData.m_nMultipleFieldCounter;
		boolean bGeneratePgcIndexField = colData.m_bGeneratePgcIndexField;
		boolean bGenerateMvcIndexField = colData.m_bGenerateMvcIndexField;
		boolean bCreatePgcSubtables = colData.m_bCreatePgcSubtables;
		boolean bCreateMvcSubtables = colData.m_bCreateMvcSubtables;
	
		// On a reimport, the original table's description carries earlier settings as
		// comma-separated KEY:value tokens, which override the defaults copied above. Example:
		// "PGC: 5, MMF:10, GenIdx:YN" sets nPeriodicGroupCounter to 5 and nMultipleFieldCounter to
		// 10. It also turns the periodic-group index field on and the multiple-field index field
		// off. Unknown keys are skipped.
		if (colData.m_bAdabasReimportRenew) {
			RepoInputTable AdabasOriginal = colData.m_AdabasReimportOriginal;
			String szDescription = AdabasOriginal.m_szDescription;
			// An empty description leaves every setting as taken from colData.
			if (szDescription.length() > 0) {
				String[] szReimportInfo = szDescription.split(",");
				if (szReimportInfo != null && szReimportInfo.length > 0) {
					for (int nInfo = 0; nInfo < szReimportInfo.length; nInfo++) {
						String szInfo = szReimportInfo[nInfo].trim();
						if (szInfo.startsWith("PGC:")) {
							// substring(4) drops the four-character "PGC:" prefix, and the rest is
							// trimmed before parsing, so "PGC: 5" yields 5.
							nPeriodicGroupCounter = AgentCommunication.parseInt(szInfo.substring(4).trim());
						} else if (szInfo.startsWith("MMF:")) {
							nMultipleFieldCounter = AgentCommunication.parseInt(szInfo.substring(4).trim());
						} else if (szInfo.startsWith("IgnAda:")) {
							// Any Y after the prefix counts, so both "IgnAda:Y" and "IgnAda:NY"
							// switch ignoring on.
							bIgnoreFieldsWithoutPredict = szInfo.substring(7).trim().contains("Y");
						} else if (szInfo.startsWith("GenIdx:")) {
							// The value has one letter per kind: the first for periodic groups,
							// the second for multiple fields. A shorter value leaves the missing
							// one unchanged, so "GenIdx:N" turns off only the periodic-group flag.
							String szTemp = szInfo.substring(7).trim();
							if (szTemp.length() > 0) {
								bGeneratePgcIndexField = szTemp.charAt(0) == 'Y'; // Y=Yes
							}
							if (szTemp.length() > 1) {
								bGenerateMvcIndexField = szTemp.charAt(1) == 'Y'; // Y=Yes
							}
						} else if (szInfo.startsWith("GenSub:")) {
							// Same two-letter layout as GenIdx, here choosing subtables rather
							// than flattening; e.g. "GenSub:NY" gives periodic-group flattening
							// and multiple-field subtables.
							String szTemp = szInfo.substring(7).trim();
							if (szTemp.length() > 0) {
								bCreatePgcSubtables = szTemp.charAt(0) == 'Y'; // Y=Yes
							}
							if (szTemp.length() > 1) {
								bCreateMvcSubtables = szTemp.charAt(1) == 'Y'; // Y=Yes
							}
						} else if (szInfo.startsWith("RP:")) {
							// The remaining keys are written straight into the shared import
							// properties, so they take effect wherever those properties are read
							// later, including the Postgres array switch in the output phase.
							m_ImportProps.setProperty("FieldnameCorrection_Remove", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("AP:")) {
							m_ImportProps.setProperty("FieldnameCorrection_Prefix", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("SF:")) {
							m_ImportProps.setProperty("OutputObject_Increasefactor", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("VP:")) {
							m_ImportProps.setProperty("OutputObject_SubtablePrefix", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("OC:")) {
							m_ImportProps.setProperty("OutputObject_LetterCase", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("ON:")) {
							//  OracleNestedTables
							m_ImportProps.setProperty("OutputObject_OraNestedTables", szInfo.substring(3).trim());
						} else if (szInfo.startsWith("PA:")) {
							// PostgresArrayTypes
							m_ImportProps.setProperty("OutputObject_PostgresArrayTypes", szInfo.substring(3).trim());
						}
					}
				}
			}
		} 

		// einen Eintrag vorne einfügen für ISN
		
		StructureEntry newEntry = new StructureEntry("ISN",2,1,"",1);
		// The ISN entry is built first and inserted at index 0 of the freshly cleared list, so it
		// precedes every Adabas field; it is a type 2 entry at level 1 with a count of 1.
		RepoInputField IsnField = new RepoInputField();
		newEntry.m_Field = IsnField; 
		IsnField.m_szFieldName = "ISN";
		IsnField.m_szAdabasName = "ISN";
		// Same type code and length that a four-byte F field gets below.
		IsnField.m_nFieldType = 2496;
		IsnField.m_nFieldLen = 4;
		IsnField.m_nFieldScale = 0;
		IsnField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		// Here the default value acts as a one-letter flag: the output phase copies it into the
		// output field's unsigned-numeric setting and then clears it. Counter fields set it to N.
		IsnField.m_szDefaultValue = "Y"; // für ISN
		m_StructureEntries.add(0, newEntry);

		// Group starts and ends are marked only when fields without Predict names are to be
		// ignored, because only the removal step and its helpers read these markers.
		if (bIgnoreFieldsWithoutPredict) {
			int nStackCounter = 0;
			// A fixed stack of 20 slots tracks open groups, so at most 20 can be open at once. A
			// slot reset by init() has level 0, which the check below treats as empty.
			AdabasGroup[] GroupStack = new AdabasGroup[20];
			for (int nGroup = 0; nGroup < GroupStack.length; nGroup++) {
				GroupStack[nGroup] = new AdabasGroup();
			}
			int nField = 0;
			for (nField = 0; nField < listFields.size(); nField++) {
				AdabasField field = listFields.get(nField);
				// Recorded before synthetic ADABAS_ names are filled in, so the later removal
				// checks can tell whether a Predict name really came with the field.
				field.m_bHasPredictInfo = field.m_szPredictName.length() > 0;
				// Only rows of type FIELD take part in group tracking; other rows pass through
				// untouched.
				if (field.m_szType.equalsIgnoreCase("FIELD")) {
					if (nStackCounter > 0) { // vorher noch eine Gruppe offen ?
						if (GroupStack[nStackCounter - 1].m_nLevel != 0) {
							// A field at the same or a shallower level than the innermost open
							// group closes that group, and the preceding list entry is marked as
							// its last member. Example: group AB at level 1, then AC and AD at
							// level 2, then AE at level 1. At AE, AD gets end marker AB and the
							// stack shrinks by one. At most one group is closed per field.
							if (field.m_nLevel <= GroupStack[nStackCounter - 1].m_nLevel) {
								// das vorige Feld muss das Ende der letzten Gruppe sein
								if (!field.m_szAdabasName.equals(GroupStack[nStackCounter - 1].m_szAdabasName))
								{
									// The stack is non-empty only after an earlier field was
									// pushed, so nField - 1 is at least 0 here.
									AdabasField fieldPrev = listFields.get(nField - 1); 
									fieldPrev.m_EndOfGroupStartedByAdaname = GroupStack[nStackCounter - 1].m_szAdabasName;
									fieldPrev.m_bIsGroupEnd = true;
									
									GroupStack[nStackCounter - 1].init();
									nStackCounter--;
								}
							}
						}
					}
					// A blank or NUL first format character marks a group header. It is pushed
					// after the close check, so a new group at the same level first closes the
					// previous one.
					if (field.m_szAdabasFormat.charAt(0) == 0 || field.m_szAdabasFormat.charAt(0) == ' ') {
						// Group begin
						field.m_bIsGroupStart = true;
						GroupStack[nStackCounter].set(field);
						nStackCounter += 1;
					}
				}
			}
		}

		// Hyphens become underscores in Adabas names before names are generated or compared below.
		for (AdabasField field : listFields) {
			field.m_szAdabasName = field.m_szAdabasName.replace('-', '_');
			// A field without a Predict name gets "ADABAS_" plus its Adabas name, e.g. AA becomes
			// ADABAS_AA. When fields without Predict names are ignored, only two kinds get such a
			// name: fields with PE bit 8, and flagless, zero-length groups with a blank format.
			// The rest keep an empty name and get no structure entry later.
			if (field.m_szPredictName.length() == 0) {
				if (!bIgnoreFieldsWithoutPredict) {
					field.m_szPredictName = "ADABAS_" + field.m_szAdabasName;
				} else {
					// bIgnoreFieldsWithoutPredict == true und Predict fehlt
					boolean bPE = (field.m_nFlags & 8) != 0;
					if (bPE) {
						// P-Elemente immer importieren
						field.m_szPredictName = "ADABAS_" + field.m_szAdabasName;
					} else if (field.m_nFlags == 0 && field.m_nAdabasLength == 0
							&& field.m_szAdabasFormat.charAt(0) == ' ') {
						// Gruppen ohne Flags und Länge ebenfalls übernehmen
						field.m_szPredictName = "ADABAS_" + field.m_szAdabasName;
					}
				}
			}
			// Hyphens are replaced here too, covering names that came from Predict as well as the
			// synthetic ones.
			field.m_szPredictName = field.m_szPredictName.replace('-', '_');
		}

		// Sonderzeichen 'normalisieren'

		int nField = 0;
		// Every character outside 0-9, a-z, A-Z, _, $ and # becomes an underscore, e.g.
		// "CUST.NAME/2" becomes "CUST_NAME_2". replace changes all copies of that character at
		// once and keeps the length, so indexing by nPos stays valid.
		for (nField = 0; nField < listFields.size(); nField++) {
			AdabasField field = listFields.get(nField);
			String szPredictName = field.m_szPredictName;
			if (szPredictName.length() > 0) {
				for (int nPos = 0; nPos < szPredictName.length(); nPos++) {
					char c = szPredictName.charAt(nPos);
					boolean bIsNumber = (c >= '0' && c <= '9');
					boolean bIsLower = (c >= 'a' && c <= 'z');
					boolean bIsUpper = (c >= 'A' && c <= 'Z');
					if (!(bIsNumber || bIsLower || bIsUpper || c == '_' || c == '$' || c == '#')) {
						szPredictName = szPredictName.replace(c, '_');
					}
				}
				field.m_szPredictName = szPredictName;
			}
		}

		// doppelte Namen durchnummerieren

		nField = 0;
		// Duplicate names are numbered in list order: later copies get _002, _003 and so on during
		// the forward scan, and the first copy gets _001 once any copy was found. Example: three
		// fields named NAME become NAME_001, NAME_002 and NAME_003. Renamed copies no longer
		// match, so later outer passes do not number them again.
		for (nField = 0; nField < listFields.size(); nField++)
		{
			AdabasField field = listFields.get(nField);
			String szPredictName = field.m_szPredictName;
			if (szPredictName.length() > 0) {
				// Counting starts at 2 because _001 is kept for the first copy.
				int nNameCounter = 2;
				boolean bDuplicateFound = false;
				for (int nRun = nField + 1; nRun < listFields.size(); nRun++) {
					AdabasField run = listFields.get(nRun);
					if (run.m_szPredictName.equals(szPredictName)) {
						bDuplicateFound = true;
						run.m_szPredictName = run.m_szPredictName + String.format("_%03d", nNameCounter++);
					}
				}
				if (bDuplicateFound) {
					field.m_szPredictName = field.m_szPredictName + "_001"; // nachdem die anderen einen nachgestellten
																			// Suffix bekommen
					
				}
			}
		}

		// Feldbeschreibungen in die Sekundär-Info übernehmen
		for (AdabasField field : listFields) {
			// One record per field is appended to the secondary info. It holds D for deleted or F
			// otherwise, the level, the Adabas name, the length padded to two columns, the format,
			// and both flag values padded to three digits. Example: a live level-1 field AA of
			// length 8, format A and flags 0 gives "F,1,AA, 8,A,000,000" plus a newline. The
			// records are written before PE fields are removed, so removed fields are still
			// listed.
			if (field.isField()) {
				String szLine = String.format("%c,%d,%s,%2d,%s,%03d,%03d\n",
						field.m_bDeleted ? 'D' : 'F', field.m_nLevel,
						field.m_szAdabasName, field.m_nAdabasLength, field.m_szAdabasFormat,
						field.m_nFlags, field.m_nFlags2);
				colData.m_szSecondaryInfo = colData.m_szSecondaryInfo + szLine;
			}
		}

		// PE-Felder ohne Predict-Namen entfernen
		if (bIgnoreFieldsWithoutPredict) {
			// Fields to drop are collected first and removed in one step after the loop, so the
			// list is not changed while it is being iterated.
			ArrayList<AdabasField> listToRemove = new ArrayList<AdabasField>();
			for (AdabasField field : listFields) {
				boolean bStartOfGroup = false;
				// Only fields with PE bit 8 are considered. The bit is still set on every level at
				// this point, because it is cleared only later, while entries are built.
				if ((field.m_nFlags & 8) == 8) {
					// A PE group header without its own Predict name is dropped together with all
					// its members, unless some member has a Predict name, in which case the whole
					// group stays.
					bStartOfGroup = field.m_bIsGroupStart;
					if (bStartOfGroup) {
						boolean bRemoveGroup = false;
						if (!field.m_bHasPredictInfo) {
							bRemoveGroup = true;
							// hat irgendein Feld der Gruppe ein Predict-Feld ?
							boolean bAnyFieldInGroupHasPredictName = anyFieldInGroupHasPredictName(
									field.m_szAdabasName, listFields);
							if (bAnyFieldInGroupHasPredictName) {
								// komplette Gruppe erhalten
								bRemoveGroup = false;

							}
							if (bRemoveGroup) {
								addGroupToRemoveList(field, listToRemove, listFields);
							}
						}
					} else {
						// A PE member without a Predict name is dropped alone when some member of
						// its group has one; otherwise the whole group is dropped from its start.
						// When no group start precedes it, nothing is dropped.
						boolean bRemoveField = false;
						boolean bRemoveGroup = false;
						if (!field.m_bHasPredictInfo) {
							AdabasField StartOfGroup = getStartOfGroup(field.m_szAdabasName, listFields);
							boolean bAnyFieldInGroupHasPredictName = false;
							if (StartOfGroup != null) {
								bAnyFieldInGroupHasPredictName = anyFieldInGroupHasPredictName(
										StartOfGroup.m_szAdabasName, listFields);
								if (bAnyFieldInGroupHasPredictName) {
									// nur dieses Feld verwerfen, der Rest der Gruppe bleibt
									bRemoveField = true;
								} else {
									bRemoveGroup = true;
								}
							}
							if (bRemoveField) {
								listToRemove.add(field);
							} else if (bRemoveGroup) {
								addGroupToRemoveList(StartOfGroup, listToRemove, listFields);
							}
						}
					}
				}
			}
			// removeAll takes the collected fields out of the caller's list in one pass.
			listFields.removeAll(listToRemove);
		}

		// Builds the structure entries in field order: type 1 entries stand for groups and carry
		// no input field, while type 2 entries carry a RepoInputField.
		for (AdabasField field : listFields) {
			// With ignoring on, a field left without a Predict name yields no entry at all.
			if (field.m_szPredictName.length() == 0 && bIgnoreFieldsWithoutPredict)
			{
				// keine StructureEntry zu erzeugen
			} else {
				// A plain group header (blank format, no flags, not a continuation) becomes a type
				// 1 entry only.
				if (field.m_szAdabasFormat.equals(" ") && field.m_nFlags == 0 && !field.isCont()) {
					newEntry = new StructureEntry(field.m_szPredictName, 1, field.m_nLevel, "", field.m_nOccurs);
					m_StructureEntries.add(newEntry);
				} else if (field.m_szAdabasFormat.equals(" ") && field.m_nFlags == 8 && field.m_nLevel > 1) {
					// A PE group header below level 1 is treated like a plain group: it gets a
					// type 1 entry but no counter field.
					newEntry = new StructureEntry(field.m_szPredictName, 1, field.m_nLevel, "", field.m_nOccurs);
					m_StructureEntries.add(newEntry);

				} else if (field.isField()) {

					// Other entries accepted by isField() get a type 2 entry. Length starts from
					// the Adabas length and scale from Predict. A deleted field is marked
					// inactive, so it is later kept as input but left out of the output.
					newEntry = new StructureEntry(field.m_szPredictName, 2, field.m_nLevel, "", field.m_nOccurs);
					m_StructureEntries.add(newEntry);
					RepoInputField InputField = new RepoInputField();
					newEntry.m_Field = InputField;
					InputField.m_szFieldName = field.m_szPredictName;
					InputField.m_szAdabasName = field.m_szAdabasName;
					InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
					InputField.m_nFieldLen = field.m_nAdabasLength;
					InputField.m_nFieldScale = field.m_nPredictScale;
					if (field.m_bDeleted) {
						InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("No");
					}

					// For A fields, Predict length plus scale replaces the length when both are
					// nonzero. A nonzero length then picks the code by size: up to 255 gives 2452,
					// 256 to 16381 gives 2448, and above that 2456. A zero length takes the
					// Predict length without this size check, e.g. Adabas length 0 with Predict
					// length 300 and scale 0 keeps 2452 with length 300. If the length is still 0,
					// the field becomes 2456 with length 256.
					if (field.m_szAdabasFormat.equals("A")) {

						InputField.m_nFieldType = 2452;
						if (field.m_nPredictLength != 0 && field.m_nPredictScale != 0) {
							InputField.m_nFieldLen = field.m_nPredictLength + field.m_nPredictScale;
						}
						if (InputField.m_nFieldLen == 0) {
							if (field.m_nPredictLength != 0) {
								InputField.m_nFieldLen = field.m_nPredictLength;
							}
						} else if (InputField.m_nFieldLen > 0) {
							if (InputField.m_nFieldLen > 255 && InputField.m_nFieldLen <= 16381) {
								InputField.m_nFieldType = 2448;
							} else if (InputField.m_nFieldLen > 16381) {
								InputField.m_nFieldType = 2456;
							}
						}
						// Jetzt gibt es noch Felder ohne Predict-Info
						// in dem Fall das Feld als LongVarchar generieren
						if (InputField.m_nFieldLen == 0) {
							InputField.m_nFieldType = 2456;
							InputField.m_nFieldLen = 256;
						} 
					} else if (field.m_szAdabasFormat.equals("B")) {
						// B fields get -1 as CCSID. The output phase looks for code 2912 with -1,
						// sets both CCSIDs to 0 and the output code to 912.
						InputField.m_nFieldType = 2912;
						InputField.m_nFieldCCSID = -1;
					} else if (field.m_szAdabasFormat.equals("F")) {
						// F fields pick their code by byte length: 2 gives 2500, 8 gives 2492, and
						// any other length keeps 2496.
						InputField.m_nFieldType = 2496;
						if (InputField.m_nFieldLen == 2) {
							InputField.m_nFieldType = 2500;
						} else if (InputField.m_nFieldLen == 8) {
							InputField.m_nFieldType = 2492;
						}
					} else if (field.m_szAdabasFormat.equals("U")) {
						// U fields take Predict length plus scale when both are nonzero, otherwise
						// the Adabas length.
						InputField.m_nFieldType = 2000;
						if (field.m_nPredictLength != 0 && field.m_nPredictScale != 0) {
							InputField.m_nFieldLen = field.m_nPredictLength + field.m_nPredictScale;
						}
					} else if (field.m_szAdabasFormat.equals("P")) {
						InputField.m_nFieldType = 2484;
						// P fields hold two digits per byte with a sign half-byte, so the byte
						// length becomes a digit count of length*2-1; e.g. 4 bytes give 7.
						InputField.m_nFieldLen = InputField.m_nFieldLen * 2 - 1;
					} else if (field.m_szAdabasFormat.equals("G")) {
						// G fields reset the length to the Adabas length, which is the value
						// already set above.
						InputField.m_nFieldType = 2480;
						InputField.m_nFieldLen = field.m_nAdabasLength;
					} else if (field.m_szAdabasFormat.equals("W")) {
						// W fields get CCSID 1201 for a host import and 1208 otherwise, and a
						// nonzero StandardCcsid_Input_DBCS property replaces either. Length and
						// size classes work as for A fields, with 2464 for 256 to 16381 and 2472
						// above. A zero length again takes the Predict length without that check.
						InputField.m_nFieldType = 2468;
						if (colData.m_bHostAdabasImport) {
							InputField.m_nFieldCCSID = 1201;
						} else {
							InputField.m_nFieldCCSID = 1208; // UTF8
						}
						String szDblCcsid = m_ImportProps.getProperty("StandardCcsid_Input_DBCS","0");
						int nDblCcsid = AgentCommunication.parseInt(szDblCcsid);
						if (nDblCcsid != 0) {
							InputField.m_nFieldCCSID = nDblCcsid;
						}
						if (field.m_nPredictLength != 0 && field.m_nPredictScale != 0) {
							InputField.m_nFieldLen = field.m_nPredictLength + field.m_nPredictScale;
						}
						if (InputField.m_nFieldLen == 0) {
							if (field.m_nPredictLength != 0) {
								InputField.m_nFieldLen = field.m_nPredictLength;
							}
						} else if (InputField.m_nFieldLen > 0) {
							if (InputField.m_nFieldLen > 255 && InputField.m_nFieldLen <= 16381) {
								InputField.m_nFieldType = 2464;
							} else if (InputField.m_nFieldLen > 16381) {
								InputField.m_nFieldType = 2472;
							}
						}
					}

					// Sonder-Flags aus m_nFlags2 auswerten

					if ((field.m_nFlags2 & 0x08) == 0x08) {
						InputField.m_nFieldType = 2964;
						if (field.m_szAdabasFormat.equals("W")) {
							InputField.m_nFieldType = 2968;
						}
						if (InputField.m_nFieldLen == 0) {
							InputField.m_nFieldLen = 16381;
						}
					} else if ((field.m_nFlags2 & 0x04) == 0x04) {
						InputField.m_nFieldType = 2964;
						if ((field.m_nFlags2 & 0x80) == 0x80 && (field.m_nFlags2 & 0x40) == 0x40) {
							InputField.m_nFieldType = 2960;
						}
						if (InputField.m_nFieldLen == 0) {
							InputField.m_nFieldLen = 2147483647;
						}
					}

					//
					// hier wird der Attribute Date/Time/Interval behandelt

					if (field.m_szPredictType.length() > 0) {
						if (field.m_szPredictType.charAt(0) == 'D') {
							InputField.m_nFieldType = 2384;
							InputField.m_nFieldLen = 10;
						} else if (field.m_szPredictType.charAt(0) == 'T') {
							InputField.m_nFieldType = 2392;
							InputField.m_nFieldLen = 26;
						} else if (field.m_szPredictType.charAt(0) == 'I' && !bOutputOnly) {
							InputField.m_nFieldType = 2496;
							InputField.m_nFieldCCSID = 0;
							InputField.m_nFieldLen = 4;
						}
					}
					// The flags are saved before the PE bit is cleared below, so the original
					// value stays available.
					field.m_nFlagsOrig = field.m_nFlags;
				

					// PE-Bit bei untergeordneten Feldern entfernen

					if ((field.m_nFlags & 8) != 0 && field.m_nLevel > 1) {
						// The mask also drops any bits above the low eight; e.g. flags 0x28 on a
						// level-2 field become 0x20, which keeps the multiple-field bit checked
						// below.
						field.m_nFlags &= 0xF7;
					}					
					
					// Since the bit was just cleared above level 1, only a header on level 1 or
					// lower can still have bit 8 here. Such a header adds a type 1 group entry
					// after its own field entry, and its field becomes the occurrence counter.
					// Example: Predict name ORDERS with Adabas name AO gives group ORDERS and
					// counter ORDERS_C with Adabas name AOC, code 2500 and length 2. A zero
					// occurrence count becomes -1 when each field is to be asked, otherwise the
					// configured periodic-group count.
					if ((field.m_nFlags & 8) != 0 && field.m_szAdabasFormat.equals(" ") && !field.isSuper() && !field.isHyper()
						 ||	(field.m_nFlags & 8) != 0 && field.m_szAdabasFormat.equals("") && !field.isSuper() && !field.isHyper()	 ) {// Periodic group start
						// Gruppe anlegen, das Feld selbst wird zum Zählerfeld

						StructureEntry newGroup = new StructureEntry(field.m_szPredictName, 1, field.m_nLevel, "", 0);
						m_StructureEntries.add(newGroup);
						newGroup.m_nAdabasPeriodicGroups = field.m_nOccurs;
						// für jede PG Gruppe muss die Anzahl ermittelt werden
						if (newGroup.m_nAdabasPeriodicGroups == 0) {
							if (colData.m_bAskForEachField) {
								newGroup.m_nAdabasPeriodicGroups = -1; // Default wird "on the fly" in der nächsten Schleife ermittelt
							} else {
								newGroup.m_nAdabasPeriodicGroups = nPeriodicGroupCounter;
							}
						}
						// The Predict name gets the suffix too, so a key lookup by Predict name
						// finds the counter name.
						field.m_szPredictName = field.m_szPredictName + "_C";

						InputField.m_szFieldName = InputField.m_szFieldName + "_C";
						InputField.m_szAdabasName = InputField.m_szAdabasName + "C";
						InputField.m_nFieldType = 2500;
						InputField.m_nFieldLen = 2;
						InputField.m_nFieldScale = 0;
						InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
						InputField.m_szDefaultValue = "N"; // Eigenschaft der Hilfsfelder
						if (field.m_bDeleted) {
							InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("No");
						}

					}
					// MULTI FIELD
					//
					if (!field.isHyper() && (field.m_nFlags & 0x20) != 0)
					{
						// A multiple-value field with a blank format is handled like a periodic
						// group: a type 1 entry holds the occurrence count, and the field itself
						// becomes the _C counter.
						if (field.m_szAdabasFormat.equals(" ")) {
							StructureEntry newGroup = new StructureEntry(field.m_szPredictName, 1, field.m_nLevel, "",
									0);
							m_StructureEntries.add(newGroup);

							newGroup.m_nAdabasMultipleFields = field.m_nOccurs;
							// für jede MF Gruppe muss die Anzahl ermittelt werden
							if (newGroup.m_nAdabasMultipleFields == 0) {
								if (colData.m_bAskForEachField) {
									newGroup.m_nAdabasMultipleFields = -1; // Default wird "on the fly" in der
																			// nächsten Schleife ermittelt
								} else {
									newGroup.m_nAdabasMultipleFields = nMultipleFieldCounter;
								}
							}
							field.m_szPredictName = field.m_szPredictName + "_C";
							InputField.m_szFieldName = InputField.m_szFieldName + "_C";
							InputField.m_szAdabasName = InputField.m_szAdabasName + "C";

							InputField.m_nFieldType = 2500;
							InputField.m_nFieldLen = 2;
							InputField.m_nFieldScale = 0;
							InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
							InputField.m_szDefaultValue = "N"; // Eigenschaft der Hilfsfelder
							if (field.m_bDeleted) {
								InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("No");
							}

						} else {
							// Zählerfeld neben dem eigentlichen Feld anlegen

							RepoInputField countField = InputField.clone();
							// Otherwise the clone becomes the counter and replaces the input field
							// of the entry made above. A second type 2 entry with the same Predict
							// name carries the real value field and its occurrence count. Example:
							// PHONE with Adabas name AP, no count, asking off and a counter
							// setting of 10 gives a first entry holding PHONE_C/APC with code 2500
							// and a next entry holding PHONE with 10 occurrences. The clone is
							// taken after all type decisions, so it keeps the field's active flag.
							countField.m_szFieldName = countField.m_szFieldName + "_C";
							countField.m_szAdabasName = countField.m_szAdabasName + "C";
							countField.m_nFieldType = 2500;
							countField.m_nFieldLen = 2;
							countField.m_nFieldScale = 0;
							countField.m_szDefaultValue = "N"; // Eigenschaft der Hilfsfelder
							
							newEntry.m_Field = countField;

							StructureEntry newField = new StructureEntry(field.m_szPredictName, 2, field.m_nLevel, "",
									0);
							m_StructureEntries.add(newField);
							newField.m_Field = InputField;
							newField.m_nAdabasMultipleFields = field.m_nOccurs;
							if (newField.m_nAdabasMultipleFields == 0) {
								if (colData.m_bAskForEachField) {
									newField.m_nAdabasMultipleFields = -1; // Default wird "on the fly" in der nächsten
																			// Schleife ermittelt
								} else {
									newField.m_nAdabasMultipleFields = nMultipleFieldCounter;
								}
							}
						}
					}

				}
			}
		}

		
		// Key fields ermitteln aus Adabas Descriptor
		
		if( colData.m_szAdabasDescriptor != null && colData.m_szAdabasDescriptor.length() > 0 )
		{
			// Key names come from the descriptor text. Unless it is just ISN, the part between "
			// (" and the next ")" is read as a comma-separated list of Adabas names. Without " ("
			// the whole text is read, and without ")" everything after " (". Each name contributes
			// its field's current Predict name, e.g. "UQ (AA, AB)" with Predict names CUST_ID and
			// CUST_NO yields "CUST_ID,CUST_NO". Unmatched names are skipped, and the key list is
			// set only when a descriptor is present.
			String szUniqueKeyFields = "";
			if( !colData.m_szAdabasDescriptor.equals( "ISN" ))
			{
				String szWork = colData.m_szAdabasDescriptor;
				int nIndex = szWork.indexOf( " (" );
				if( nIndex != -1 )
				{
					szWork = szWork.substring( nIndex+2 );
					nIndex = szWork.indexOf( ")" );
					if( nIndex != -1 )
					{
						szWork = szWork.substring( 0, nIndex );
					}
				}
				while( szWork.length() > 0 )
				{
					String szKey = "";
					nIndex = szWork.indexOf( "," );
					if( nIndex != -1 )
					{
						szKey = szWork.substring( 0, nIndex ).trim();
						szWork = szWork.substring( nIndex+1 ).trim();
					}
					else
					{
						szKey = szWork.trim();
						szWork = "";
					}
					for( AdabasField field : listFields )
					{
						// The first field with that Adabas name wins, and the search moves on to
						// the next key.
						if( szKey.equals( field.m_szAdabasName ))
						{
							if( szUniqueKeyFields.length() > 0 )
							{
								szUniqueKeyFields = szUniqueKeyFields+",";
							}
							szUniqueKeyFields = szUniqueKeyFields+field.m_szPredictName;
							break;
						}
					}	
				}	
			}
			else
			{
				szUniqueKeyFields = "ISN";
			}
			Table.m_szKeyList = szUniqueKeyFields;
		}

		
		// Multiple Fields / Periodic Groups resolving
		
		if( colData.m_bAskForEachField )
		{
			// Asking mode walks the entries and lets RightSide choose, for each multiple-value
			// field or periodic group, the occurrence count and whether it becomes a subtable or
			// is flattened. Once USESTANDARD is answered Y, asking stops for both kinds, and each
			// later entry reuses the last answer of its own kind. A -1 count takes the last chosen
			// count, or the configured default if none was chosen, and the entry is flattened when
			// the last action was F.
			boolean bUseStandardFromNow = false;
			int nLastAdabasMultipleFields = 0;
			int nLastAdabasPeriodicGroups = 0;
			// Before any answer, the last action of each kind is S when subtables are configured
			// for it and F otherwise; this is what a standard applies to a kind that was never
			// asked.
			String szLastMultipleFieldsAction = bCreateMvcSubtables?"S":"F";
			String szLastPeriodicGroupsAction = bCreatePgcSubtables?"S":"F";
			int nEntries = m_StructureEntries.size();
			for( int nIndex=0; nIndex<nEntries; nIndex++ )
			{
				StructureEntry entry = m_StructureEntries.get( nIndex );
				
				// Entries whose periodic-group count is at most 1 and not -1 are not treated as
				// periodic groups; for them, only a multiple-value count above 1 or the ask marker
				// -1 triggers resolving.
				if( entry.m_nAdabasPeriodicGroups <= 1 && entry.m_nAdabasPeriodicGroups !=-1 )
				{
					if( entry.m_nAdabasMultipleFields > 1 || entry.m_nAdabasMultipleFields == -1 )
					{
						if( !bUseStandardFromNow )
						{
							if( entry.m_nAdabasMultipleFields == -1 )
							{
								entry.m_nAdabasMultipleFields = nMultipleFieldCounter;
							}
							// chooseMultipleFieldResolving updates the entry's count from the
							// answer before it is remembered as the last count.
							Properties props = chooseMultipleFieldResolving( entry );
							nLastAdabasMultipleFields = entry.m_nAdabasMultipleFields;
							// Flattening happens right away so the list reflects it before later
							// entries, which a standard answer may tie to this action. nEntries is
							// re-read because flattening can change the list size.
							if(props.getProperty("SUBTABLES","Y").equalsIgnoreCase("N") )
							{
								// Resolving hier direkt flachziehen, wg. möglicher Standard-Einstellung in folgender Schleife
								szLastMultipleFieldsAction = "F";
								StructureEntry.flattenAdabasMultipleFields( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
								nEntries = m_StructureEntries.size();
							}
							else
							{
								szLastMultipleFieldsAction = "S";
								// Choosing subtables while multiple-value subtables are off in the
								// settings turns index-field generation on, so these subtables get
								// their _TAB_IND keys in the output phase.
								if( !bCreateMvcSubtables )
								{
									// falls nötig, TabIndexField mittels Subtable realisieren
									bGenerateMvcIndexField = true;
								}
							}
							if(props.getProperty("USESTANDARD","N").equalsIgnoreCase("Y") )
							{
								bUseStandardFromNow = true;
							}
						}
						else
						{
							if( entry.m_nAdabasMultipleFields == -1 )
							{
								if( nLastAdabasMultipleFields != 0 )
								{
									entry.m_nAdabasMultipleFields = nLastAdabasMultipleFields;
								}
								else
								{
									entry.m_nAdabasMultipleFields = nMultipleFieldCounter;
								}
							}
							if( szLastMultipleFieldsAction.equals("F") )
							{
								// Resolving hier direkt flachziehen, wg. möglicher Standard-Einstellung in vorheriger Schleife
								StructureEntry.flattenAdabasMultipleFields( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
								nEntries = m_StructureEntries.size();
							}
						}
					}
				}
				else
				{
					if( !bUseStandardFromNow )
					{
						if( entry.m_nAdabasPeriodicGroups == -1 )
						{
							// The -1 marker is replaced by the configured count before asking, so
							// the dialog starts from a number; choosePeriodicGroupResolving may
							// then replace it with the answer.
							entry.m_nAdabasPeriodicGroups = nPeriodicGroupCounter;
						}
						Properties props = choosePeriodicGroupResolving( entry );
						nLastAdabasPeriodicGroups = entry.m_nAdabasPeriodicGroups;
						if(props.getProperty("SUBTABLES","Y").equalsIgnoreCase("N") )
						{
							// Resolving hier direkt flachziehen, wg. möglicher Standard-Einstellung in folgender Schleife
							szLastPeriodicGroupsAction = "F";
							StructureEntry.flattenAdabasPeriodicGroups( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
							nEntries = m_StructureEntries.size();
						}
						else
						{
							szLastPeriodicGroupsAction = "S";
							if( !bCreatePgcSubtables )
							{
								// falls nötig, TabIndexField mittels Subtable realisieren
								bGeneratePgcIndexField = true;
							}
						}
						if(props.getProperty("USESTANDARD","N").equalsIgnoreCase("Y") )
						{
							bUseStandardFromNow = true;
						}
					}
					else
					{
						if( entry.m_nAdabasPeriodicGroups == -1 )
						{
							if( nLastAdabasPeriodicGroups != 0 )
							{
								entry.m_nAdabasPeriodicGroups = nLastAdabasPeriodicGroups;
							}
							else
							{
								entry.m_nAdabasPeriodicGroups = nPeriodicGroupCounter;
							}
						}
						if( szLastPeriodicGroupsAction.equals("F") )
						{
							// Resolving hier direkt flachziehen, wg. möglicher Standard-Einstellung in vorheriger Schleife
							StructureEntry.flattenAdabasPeriodicGroups( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
							nEntries = m_StructureEntries.size();
						}
					}
				}
			}
		}
		else
		{
			// Without asking, every periodic group with more than one occurrence is flattened when
			// periodic-group subtables are off. Likewise, every multiple-value field is flattened
			// when multiple-value subtables are off. Counts of exactly 1 are left as they are, and
			// the size is re-read after each flattening.
			if( !bCreatePgcSubtables )
			{
				int nEntries = m_StructureEntries.size();
				for( int nIndex=0; nIndex<nEntries; nIndex++ )
				{
					StructureEntry entry = m_StructureEntries.get( nIndex );
					if( entry.m_nAdabasPeriodicGroups > 1 )
					{
						StructureEntry.flattenAdabasPeriodicGroups( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
						nEntries = m_StructureEntries.size();
					}
				}
			}
			if( !bCreateMvcSubtables )
			{
				int nEntries = m_StructureEntries.size();
				for( int nIndex=0; nIndex<nEntries; nIndex++ )
				{
					StructureEntry entry = m_StructureEntries.get( nIndex );
					if( entry.m_nAdabasMultipleFields > 1 )
					{
						StructureEntry.flattenAdabasMultipleFields( m_StructureEntries, nIndex, colData.m_nMinimumCounterLength );
						nEntries = m_StructureEntries.size();
					}
				}
			}
		}

		// Generate Output structure for Sub tables creation
		
		int nEntries = m_StructureEntries.size();
		// From here the entries become output: field entries go into the main table or a subtable,
		// and periodic-group entries open a subtable and take over the entries nested under them.
		boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget( m_ImportProps.getProperty("GroupId"), szOutputTargetType, m_ImportProps.getProperty("OutputTarget"), null );
		boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget( m_ImportProps.getProperty("GroupId"), "", m_ImportProps.getProperty("OutputTarget"), TimeStamp.getNowUTC() );
		boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes","N").equalsIgnoreCase("Y");
		boolean bOutputFillerNeeded = Import.isOutputFillerNeeded( m_ImportProps );
		// Keys are wrapped in commas so a needle such as ",A," matches whole names only: with keys
		// "A,AB" the text is ",A,AB,", which contains ",A," and ",AB," but not ",B,".
		String szKeys = ","+ Table.m_szKeyList + ",";
		// A target that is not relational is handled like output-only: output codes are copied
		// from the input, and fields are not moved into subtable structures.
		bOutputOnly = bOutputOnly || !bIsRDBSTarget;
		for( int nIndex=0; nIndex<nEntries; nIndex++ )
		{
			StructureEntry entry = m_StructureEntries.get( nIndex );
			// Handles field entries outside any periodic group, since those inside one are
			// consumed by the group branch; an entry whose input field is null gets no output.
			if( entry.m_nType == 2 && entry.m_Field != null )
			{
				RepoInputField InputField = entry.m_Field;

				RepoOutputField OutputField = new RepoOutputField();
				RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
									
				OutputField.m_szOutputFieldName = InputField.m_szFieldName;
				OutputField.m_szAdabasName = InputField.m_szAdabasName;
				// Code 2452 always maps to N. Other fields pass on the one-letter flag held in
				// their default value (Y for ISN, N for counters), which is then cleared so it
				// does not remain as a real default.
				OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType==2452)? "N" : InputField.m_szDefaultValue;
				OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString( OutputField.m_szUnsignedNumeric );
				InputField.m_szDefaultValue = ""; // dieses Flag ist abgearbeitet
				OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				OutputField.m_nFieldLen = InputField.m_nFieldLen;
				if( !bOutputOnly && bIsRDBSTarget )
				{
					// Input codes are converted to output codes only for relational targets that
					// create more than output objects.
					OutputField.m_nFieldType = Import.getOutputTypeFromInputType( InputField.m_nFieldType );
				}
				else
				{
					OutputField.m_nFieldType = InputField.m_nFieldType;
				}
				OutputField.m_nFieldScale = InputField.m_nFieldScale;
							
				Linkage.m_szInputFieldName = InputField.m_szFieldName;
				Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

				// Every field is registered as input, active or not; output fields and linkages
				// below depend on the active flag and the filler setting.
				Table.m_ObjectStructure.m_InputFields.add( InputField );
							
				// Binärfeld ohne CCSID
				if( InputField.m_nFieldType == 2912 && InputField.m_nFieldCCSID == -1 )
				{
					// B fields still carrying the -1 marker get CCSID 0 on both sides and output
					// code 912.
					InputField.m_nFieldCCSID = 0;
					OutputField.m_nFieldCCSID = 0;
					OutputField.m_nFieldType = 912;
				}

				// Nicht-Key-Felder im Output als nullable kennzeichnen
				if( OutputField.m_nFieldType % 2 == 0 )	{
							String szNeedle = ","+InputField.m_szFieldName+",";
							if( !OutputField.m_szOutputFieldName.equals( "ISN" ) && szKeys.indexOf(szNeedle) == -1 )	{
								if( szOutputTargetType.equals( "ADABAS" ))
								{
									// im Falle von Adabas nur bei gesetztem Nullable-Flag
									if( nullableFlagSet( InputField, listFields )	)
									{
										OutputField.m_nFieldType += 1;	            
									}
								}
								else
								{
									OutputField.m_nFieldType += 1;	            
								}
							}
				}
							
				// FILLER fields get output only when the properties call for filler, and inactive
				// fields get none.
				if( !OutputField.m_szOutputFieldName.equals( "FILLER" ) || bOutputFillerNeeded ) 
				{
					if (InputField.m_szFieldActive.equals(ImportPcFile.getLanguage().GetText("Yes")))
					{
						Table.m_ObjectStructure.m_OutputFields.add(OutputField);
						Table.m_ObjectStructure.m_Linkages.add(Linkage);
					}
				}	

				// The linkage is kept on the entry even when it was not added to the table.
				entry.m_Linkage = Linkage;
							
				// A value field of a multiple-value set becomes its own input table. It is named
				// after the corrected field name and counted by the field name plus _C, which is
				// the name its counter entry got.
				if( entry.m_nAdabasMultipleFields >= 1 )
				{
					RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
					InputFieldTable.m_szTableName = Import.correctOutputFieldname( m_ImportProps, InputField.m_szFieldName )+"";
					InputFieldTable.m_szActOccursField = InputField.m_szFieldName + "_C";
								
					InputFieldTable.m_nMaxOccurs = entry.m_nAdabasMultipleFields;
					if( bGenerateMvcIndexField ) {
						InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName+"_TAB_IND";
					}
					InputField.m_szWithInTable = InputFieldTable.m_szTableName;
					if( !bOutputOnly && !bIsBDJSTarget)
					{
						if( bPostgresArrayTypes )   
						{
                                // With Postgres arrays the field stays in the main table, tagged
                                // with one array dimension, e.g. "PG:DIMS1:10:PHONE" for 10
                                // occurrences.
                                OutputField.m_szWithInTable = "PG:DIMS1:"
                                                              + Integer.toString(InputFieldTable.m_nMaxOccurs) 
                                                              + ":" + OutputField.m_szOutputFieldName;
						}
					}
					else
					{
						// For output-only or big-data targets, the output field is tagged with the
						// input table name instead.
						OutputField.m_szWithInTable = InputFieldTable.m_szTableName;
					}
					
					if( Table.m_InputFieldTables == null ) {
						Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
					}
					Table.m_InputFieldTables.add( InputFieldTable );

					RepoOutputTable subTable = new RepoOutputTable();
					subTable.m_szOutputTable = InputField.m_szWithInTable;
					ImportSubTableStructure subStructure = new ImportSubTableStructure();
					subStructure.m_OutputTable = subTable;
								
					// ParentOutputTable aus der zuletzt angelegten Substruktur
					ImportSubTableStructure subStructureParent = null;
					// The parent is the last substructure already recorded on this entry, if there
					// is one.
					if( entry.m_InSubTableStructures.size() > 0 ) {
						subStructureParent  = entry.m_InSubTableStructures.get( entry.m_InSubTableStructures.size() - 1 );
						if( subStructureParent != null ) {
							subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
						}
					}
					RepoReplicationLinkage linkage = new RepoReplicationLinkage();
					linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
					linkage.m_szInputFieldName = InputField.m_szFieldName;
					subStructure.m_Linkages.add(linkage);
												
					subStructure.m_bForOccurs = true;
					subStructure.m_nLevel = entry.m_nLevel;
					entry.m_InSubTableStructures.add(subStructure);
								
					// With index fields on, each earlier occurs substructure of this entry
					// contributes a "<table>_TAB_IND" column of code 500 and length 2, and then
					// this subtable adds its own; all join the subtable's unique key. Example: an
					// earlier ORDERS substructure and this PHONE subtable give keys
					// "ORDERS_TAB_IND,PHONE_TAB_IND" and linkage inputs
					// "*TABIND=ORDERS_TAB_IND*PHONE" and "*TABIND=PHONE_TAB_IND*PHONE". The loop
					// stops one short so the just-added substructure is handled afterwards.
					if( bGenerateMvcIndexField ) {
						int nSubStructures = entry.m_InSubTableStructures.size();
						for( int i=0; i<(nSubStructures-1); i++ ){
							ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get( i );
							if( tempSubStruct.m_bForOccurs ){				
								RepoOutputField IndexField = new RepoOutputField();
								IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable+"_TAB_IND";
                                               
								IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
								IndexField.m_nFieldType = 500;
								IndexField.m_nFieldLen = 2;
									
								subStructure.m_OutputFields.add(IndexField);
											
								linkage = new RepoReplicationLinkage();
								linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
								linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
								tempSubStruct.m_OutputTable.m_szOutputTable, subTable.m_szOutputTable);
                                     
								subStructure.m_Linkages.add( linkage );
								
								if( subTable.m_szUniqueKeyFields.length() > 0 ) {
									subTable.m_szUniqueKeyFields += ",";
								}
								subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
							}
						}
						// und natürlich noch einen Eintrag für diese Reihe SUBTAB_NAM_TAB_IND hinzufügen
						RepoOutputField IndexField = new RepoOutputField();
						IndexField.m_szOutputFieldName = subTable.m_szOutputTable+"_TAB_IND";                                            
						IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
						IndexField.m_nFieldType = 500;
						IndexField.m_nFieldLen = 2;							
						subStructure.m_OutputFields.add(IndexField);
										
						linkage = new RepoReplicationLinkage();
						linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
						linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
						subTable.m_szOutputTable, subTable.m_szOutputTable);
	                                     
						subStructure.m_Linkages.add(linkage);

						if( subTable.m_szUniqueKeyFields.length() > 0 ) {
							subTable.m_szUniqueKeyFields += ",";
						}
						subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
					}
					Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
				}
							
				// Felder innerhalb einer Subtabelle dorthin verschieben

				if( InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0
												&& !bOutputOnly && !bIsBDJSTarget && !bPostgresArrayTypes )
				{
					// For relational targets without Postgres arrays, the field moves from the
					// main table to the newest substructure of this entry. Fillers and inactive
					// fields are removed from the main table without being added there.
					Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
					Table.m_ObjectStructure.m_Linkages.remove(Linkage);
									
					ImportSubTableStructure subStructure = null;
					if( entry.m_InSubTableStructures.size() > 0 ) { 
						subStructure  = entry.m_InSubTableStructures.get( entry.m_InSubTableStructures.size() - 1 );
					}
								
					if( subStructure != null )
					{
						if( !entry.m_bIsFiller || bOutputFillerNeeded )
						{
							if (InputField.m_szFieldActive.equals(ImportPcFile.getLanguage().GetText("Yes")))
							{
								Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
								subStructure.m_OutputFields.add(OutputField);
								subStructure.m_Linkages.add(Linkage);
							}
						}
					}
				}
			}
			else if( entry.m_nType == 1 && entry.m_nAdabasPeriodicGroups >= 1 )
			{
				// A periodic group with at least one occurrence becomes an input table named after
				// the corrected entry name and counted by the entry name plus _C. For example,
				// ORDERS is counted by ORDERS_C, the counter field built from the group header.
				RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
				
				InputFieldTable.m_szTableName = Import.correctOutputFieldname( m_ImportProps, entry.m_szName )+"";
				InputFieldTable.m_szActOccursField = entry.m_szName + "_C";
							
				InputFieldTable.m_nMaxOccurs = entry.m_nAdabasPeriodicGroups;
				if( bGeneratePgcIndexField ) {
					InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName+"_TAB_IND";
				}
				
				if( Table.m_InputFieldTables == null ) {
					Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>(); 
				}
				Table.m_InputFieldTables.add( InputFieldTable );
				
				RepoOutputTable subTable = new RepoOutputTable();
				subTable.m_szOutputTable = InputFieldTable.m_szTableName;
				ImportSubTableStructure subStructure = new ImportSubTableStructure();
				subStructure.m_OutputTable = subTable;
								
				subStructure.m_bForOccurs = true;
				subStructure.m_nLevel = entry.m_nLevel;
				entry.m_InSubTableStructures.add(subStructure);
				Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

				// Index columns work as for multiple-value subtables: one per earlier occurs
				// substructure of this entry plus one for this subtable, all added to its unique
				// key.
				if( bGeneratePgcIndexField )
				{
					int nSubStructures = entry.m_InSubTableStructures.size();
					for( int i=0; i<(nSubStructures-1); i++ )
					{	
						ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get( i );
						if( tempSubStruct.m_bForOccurs )
						{
							RepoOutputField IndexField = new RepoOutputField();
							IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable+"_TAB_IND";   
									
							IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
							IndexField.m_nFieldType = 500;
							IndexField.m_nFieldLen = 2;
										
							subStructure.m_OutputFields.add(IndexField);
										
							RepoReplicationLinkage linkage = new RepoReplicationLinkage();
							linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
							linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
							tempSubStruct.m_OutputTable.m_szOutputTable, subTable.m_szOutputTable);
									
							subStructure.m_Linkages.add(linkage);
									
							if( subTable.m_szUniqueKeyFields.length() > 0 ) {
								subTable.m_szUniqueKeyFields += ",";
							}
							subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
						}
					}
					// und natürlich noch einen Eintrag für diese Reihe SUBTAB_NAM_TAB_IND hinzufügen
					RepoOutputField IndexField = new RepoOutputField();
					IndexField.m_szOutputFieldName = subTable.m_szOutputTable+"_TAB_IND";
					IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
					IndexField.m_nFieldType = 500;
					IndexField.m_nFieldLen = 2;							
					subStructure.m_OutputFields.add(IndexField);
									
					RepoReplicationLinkage linkage = new RepoReplicationLinkage();
					linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
					linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
					subTable.m_szOutputTable, subTable.m_szOutputTable);
												
					subStructure.m_Linkages.add(linkage);

					if( subTable.m_szUniqueKeyFields.length() > 0 ) 
					{
						subTable.m_szUniqueKeyFields += ",";
					}
					subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
				}
				// Following entries at a deeper level belong to the group; the first entry at the
				// same or a shallower level ends the scan, and nIndex is set so the outer loop
				// continues there. Example: group at index 5 on level 1, entries 6 to 8 on level 2
				// and entry 9 on level 1. The scan breaks at 9, nIndex becomes 8, and the loop's
				// increment resumes at 9.
				int nRun=nIndex+1;
				for( nRun=nIndex+1; nRun<nEntries; nRun++ )
				{
					StructureEntry run = m_StructureEntries.get( nRun );
										
					if( run.m_nLevel <= entry.m_nLevel )
					{
						nIndex = nRun-1;
						break;
					}
					else
					{
						// Nested group entries produce no output of their own.
						if( run.m_nType == 2 )
						{
							// A multiple-value field inside a periodic group becomes a subtable of
							// the group's table, tied to it by key constraint. Its input table
							// records the group table as its parent.
							if( run.m_nAdabasMultipleFields >= 1 )
							{
								RepoInputField InputFieldMf = run.m_Field;
								RepoOutputField OutputFieldMf = new RepoOutputField();
								RepoReplicationLinkage LinkageMf = new RepoReplicationLinkage();
									
								OutputFieldMf.m_szOutputFieldName = InputFieldMf.m_szFieldName;
								OutputFieldMf.m_szAdabasName = InputFieldMf.m_szAdabasName;
								OutputFieldMf.m_szUnsignedNumeric = (InputFieldMf.m_nFieldType==2452)? "N" : InputFieldMf.m_szDefaultValue;
								OutputFieldMf.m_szUnsignedNumeric = RepoAccess.char1ToString( OutputFieldMf.m_szUnsignedNumeric );
								InputFieldMf.m_szDefaultValue = ""; // dieses Flag ist abgearbeitet
								OutputFieldMf.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
								OutputFieldMf.m_nFieldLen = InputFieldMf.m_nFieldLen;
								if( !bOutputOnly && bIsRDBSTarget )
								{
									OutputFieldMf.m_nFieldType = Import.getOutputTypeFromInputType( InputFieldMf.m_nFieldType );
								}
								else
								{
									OutputFieldMf.m_nFieldType = InputFieldMf.m_nFieldType;
								}
								OutputFieldMf.m_nFieldScale = InputFieldMf.m_nFieldScale;
							
								LinkageMf.m_szInputFieldName = InputFieldMf.m_szFieldName;
								LinkageMf.m_szOutputFieldName = OutputFieldMf.m_szOutputFieldName;

								Table.m_ObjectStructure.m_InputFields.add(InputFieldMf);

								RepoInputFieldTable InputFieldTableMf = new RepoInputFieldTable();
								InputFieldTableMf.m_szTableName = Import.correctOutputFieldname( m_ImportProps, InputFieldMf.m_szFieldName )+"";
								InputFieldTableMf.m_szActOccursField = InputFieldMf.m_szFieldName + "_C";
								
								InputFieldTableMf.m_nMaxOccurs = run.m_nAdabasMultipleFields;
								InputFieldTableMf.m_szSubTableOf = Import.correctOutputFieldname( m_ImportProps, entry.m_szName )+"";
								
								if( bGenerateMvcIndexField ) {
									InputFieldTableMf.m_szTabIndexField = InputFieldTableMf.m_szTableName+"_TAB_IND";
								}
								InputFieldMf.m_szWithInTable = InputFieldTableMf.m_szTableName;
								if( !bOutputOnly && !bIsBDJSTarget)
								{
									if( bPostgresArrayTypes )   
									{
                                        // With Postgres arrays the field is tagged with two
                                        // dimensions, its own count first and the group's second,
                                        // e.g. "PG:DIMS2:5:10:PHONE" for 5 values in each of 10
                                        // groups.
                                        OutputFieldMf.m_szWithInTable = "PG:DIMS2:"
                                                                      + Integer.toString(InputFieldTableMf.m_nMaxOccurs) + ":" 
                                                                      + Integer.toString(InputFieldTable.m_nMaxOccurs) + ":" 
                                                                      + OutputFieldMf.m_szOutputFieldName;
									}
								}
								else
								{
									OutputFieldMf.m_szWithInTable = InputFieldTableMf.m_szTableName;
								}
								
								if( Table.m_InputFieldTables == null ) {
									Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
								}
								Table.m_InputFieldTables.add( InputFieldTableMf );

								RepoOutputTable subTableMf = new RepoOutputTable();
								subTableMf.m_szOutputTable = InputFieldMf.m_szWithInTable;
								subTableMf.m_szKeyConstraintTo = subTable.m_szOutputTable;
								subTableMf.m_szSupEmptyRowIns = "V";
								ImportSubTableStructure subStructureMf = new ImportSubTableStructure();
								subStructureMf.m_OutputTable = subTableMf;
	
								RepoReplicationLinkage linkageMf = new RepoReplicationLinkage();
								linkageMf.m_szOutputFieldName = OutputFieldMf.m_szOutputFieldName;
								linkageMf.m_szInputFieldName = InputFieldMf.m_szFieldName;
								subStructureMf.m_Linkages.add(linkageMf);
	
								ImportSubTableStructure    subStructureParent = null;
								if( entry.m_InSubTableStructures.size() > 0 ) {
									subStructureParent  = entry.m_InSubTableStructures.get( entry.m_InSubTableStructures.size() - 1 );
									if( subStructureParent != null ) {
										subStructureMf.m_ParentOutputTable = subStructureParent.m_OutputTable;
									}
								}
								subStructureMf.m_bForOccurs = true;
								subStructureMf.m_nLevel = entry.m_nLevel;
								entry.m_InSubTableStructures.add(subStructureMf);
 
								if( bGenerateMvcIndexField )
								{
									int nSubStructures = entry.m_InSubTableStructures.size();
									// nLastLevel makes only the first of a run of substructures on
									// the same level add an index column. With earlier
									// substructures on levels 1, 1 and 2 and a field on level 3,
									// the first level-1 one and the level-2 one add columns, but
									// the second level-1 one does not. A substructure is also
									// skipped when the previous one sat on the field's own level.
									int nLastLevel = 0;
									for( int i=0; i<(nSubStructures-1); i++ )
									{	
										ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get( i );
										if( tempSubStruct.m_bForOccurs && tempSubStruct.m_nLevel > nLastLevel && nLastLevel != run.m_nLevel)
										{	
											RepoOutputField IndexField = new RepoOutputField();
											IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable+"_TAB_IND";
												
											IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
											IndexField.m_nFieldType = 500;
											IndexField.m_nFieldLen = 2;
											subStructureMf.m_OutputFields.add(IndexField);
	
											linkageMf = new RepoReplicationLinkage();
											linkageMf.m_szOutputFieldName = IndexField.m_szOutputFieldName;
											linkageMf.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
                                                tempSubStruct.m_OutputTable.m_szOutputTable, subTableMf.m_szOutputTable);
 
											subStructureMf.m_Linkages.add(linkageMf);
                              
											if( subTableMf.m_szUniqueKeyFields.length() > 0 ) {
												subTableMf.m_szUniqueKeyFields += ",";
											}
											subTableMf.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
										}
										nLastLevel = tempSubStruct.m_nLevel;
									} 
									// und natürlich noch einen Eintrag für diese Reihe SUBTAB_NAM_TAB_IND hinzufügen
									RepoOutputField IndexField = new RepoOutputField();
									IndexField.m_szOutputFieldName = subTableMf.m_szOutputTable+"_TAB_IND";
									IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
									IndexField.m_nFieldType = 500;
									IndexField.m_nFieldLen = 2;
									subStructureMf.m_OutputFields.add(IndexField);
                                     
									linkageMf = new RepoReplicationLinkage();
									linkageMf.m_szOutputFieldName = IndexField.m_szOutputFieldName;
									linkageMf.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s",
                                        subTableMf.m_szOutputTable, subTableMf.m_szOutputTable);
 
									subStructureMf.m_Linkages.add(linkageMf);
 
									if( subTableMf.m_szUniqueKeyFields.length() > 0 ) {
										subTableMf.m_szUniqueKeyFields += ",";
									}
									subTableMf.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
								}
								
								Table.m_ObjectStructure.m_OutputSubTables.add(subStructureMf);

								// Felder innerhalb einer Subtabelle dorthin verschieben
								if( InputFieldMf.m_szWithInTable != null && InputFieldMf.m_szWithInTable.length() != 0
												&& !bOutputOnly && !bIsBDJSTarget && !bPostgresArrayTypes )
								{
									// As for fields outside groups, relational targets without
									// Postgres arrays move the field into the newest substructure,
									// which is the one just created for it.
									Table.m_ObjectStructure.m_OutputFields.remove(OutputFieldMf);
									Table.m_ObjectStructure.m_Linkages.remove(LinkageMf);
									
									subStructureMf = null;
									if( entry.m_InSubTableStructures.size() > 0 ) { 
										subStructureMf  = entry.m_InSubTableStructures.get( entry.m_InSubTableStructures.size() - 1 );
									}
								
									if( subStructureMf != null )
									{
										LinkageMf.m_szOutputTableName = subStructureMf.m_OutputTable.m_szOutputTable;
										subStructureMf.m_OutputFields.add(OutputFieldMf);
										subStructureMf.m_Linkages.add(LinkageMf);
									}
								}
								else if( !bOutputOnly && !bIsBDJSTarget )
								{
									// With Postgres arrays the field stays in the main table with
									// the same two-dimension tag.
									if( bPostgresArrayTypes )   
									{
                                        OutputFieldMf.m_szWithInTable = "PG:DIMS2:"
                                                                      + Integer.toString(InputFieldTableMf.m_nMaxOccurs) + ":" 
                                                                      + Integer.toString(InputFieldTable.m_nMaxOccurs) + ":" 
                                                                      + OutputFieldMf.m_szOutputFieldName;
											Table.m_ObjectStructure.m_OutputFields.add(OutputFieldMf);
											Table.m_ObjectStructure.m_Linkages.add(LinkageMf);
									}
								}
								else
								{
									// For output-only or big-data targets, the field stays in the
									// main table, tagged with its input table name.
									OutputFieldMf.m_szWithInTable = InputFieldMf.m_szWithInTable;
									Table.m_ObjectStructure.m_OutputFields.add(OutputFieldMf);
									Table.m_ObjectStructure.m_Linkages.add(LinkageMf);
								}
							}
							else
							{
								// A plain field nested in a periodic group goes into the group's
								// subtable and is bound to the group's input table.
								RepoInputField InputField = run.m_Field;

								RepoOutputField OutputField = new RepoOutputField();
								RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
									
								OutputField.m_szOutputFieldName = InputField.m_szFieldName;
								OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType==2452)? "N" : InputField.m_szDefaultValue;
								OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString( OutputField.m_szUnsignedNumeric );
								InputField.m_szDefaultValue = ""; // dieses Flag ist abgearbeitet
								OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
								OutputField.m_nFieldLen = InputField.m_nFieldLen;
								if( !bOutputOnly && bIsRDBSTarget )
								{
									OutputField.m_nFieldType = Import.getOutputTypeFromInputType( InputField.m_nFieldType );
								}
								else
								{
									OutputField.m_nFieldType = InputField.m_nFieldType;
								}
								OutputField.m_nFieldScale = InputField.m_nFieldScale;
								
								OutputField.m_szAdabasName = InputField.m_szAdabasName;
								
								InputField.m_szWithInTable = InputFieldTable.m_szTableName;
							
								Linkage.m_szInputFieldName = InputField.m_szFieldName;
								Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;  

								// Nicht-Key-Felder im Output als nullable kennzeichnen
								if( OutputField.m_nFieldType % 2 == 0 )
								{
									String szNeedle = ","+InputField.m_szFieldName+",";
									if( !OutputField.m_szOutputFieldName.equals( "ISN" ) && szKeys.indexOf(szNeedle) == -1 )
									{
										if( szOutputTargetType.equals( "ADABAS" ))
										{
											// im Falle von Adabas nur bei gesetztem Nullable-Flag
											if( nullableFlagSet( InputField, listFields )	)
											{
												OutputField.m_nFieldType += 1;	            
											}
										}
										else
										{
											OutputField.m_nFieldType += 1;	            
										}
									}
								}
								
								Table.m_ObjectStructure.m_InputFields.add(InputField);
								// FILLER is left out unless filler is needed. Postgres arrays and
								// output-only targets also list the field in the main table,
								// tagged either with one dimension such as "PG:DIMS1:10:QTY" or
								// with the table name.
								if( !OutputField.m_szOutputFieldName.equals( "FILLER" ) || bOutputFillerNeeded ) {
									Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
									subStructure.m_OutputFields.add(OutputField);
									subStructure.m_Linkages.add(Linkage);
		
									if( !bOutputOnly && !bIsBDJSTarget)
									{
										if( bPostgresArrayTypes )   
										{
                                            OutputField.m_szWithInTable = "PG:DIMS1:"
                                                                          + Integer.toString(InputFieldTable.m_nMaxOccurs) + ":" 
                                                                          + OutputField.m_szOutputFieldName;
												Table.m_ObjectStructure.m_OutputFields.add(OutputField);
												Table.m_ObjectStructure.m_Linkages.add(Linkage);
										}
									}
									else
									{
										OutputField.m_szWithInTable = InputFieldTable.m_szTableName;
										Table.m_ObjectStructure.m_OutputFields.add(OutputField);
										Table.m_ObjectStructure.m_Linkages.add(Linkage);
									}
								}	
							}
						}
					}
				}
				// If no shallower entry ended the scan, the group ran to the end of the list, and
				// nIndex is set so the outer loop ends.
				if( nRun == nEntries )
				{
					nIndex = nRun-1;
				}
			}
		}
		
		return( nRc );
	}

	/**
	 * RightSide fills props with the answer for a periodic group, including COUNT, SUBTABLES and
	 * USESTANDARD. A COUNT above 0 replaces the entry's count, e.g. "12" turns 10 into 12, while a
	 * missing or non-positive one keeps 10. The props are returned so the caller can read the
	 * other answers.
	 */
	Properties choosePeriodicGroupResolving( StructureEntry entry )
	{
		Properties props = new Properties();
		RightSide RS = new RightSide();
		RS.chooseResolvingMUPG( "PG", entry.m_szName, entry.m_nAdabasPeriodicGroups, props );
		String szCount = props.getProperty("COUNT","0");
		int nCount = AgentCommunication.parseInt( szCount );
		if( nCount <= 0 ) {
			nCount = entry.m_nAdabasPeriodicGroups;
		}
		entry.m_nAdabasPeriodicGroups = nCount;
		return( props );
	}
	
	/**
	 * Same as for periodic groups, but asks with kind MF and updates the multiple-value count.
	 */
	Properties chooseMultipleFieldResolving( StructureEntry entry )
	{
		Properties props = new Properties();
		RightSide RS = new RightSide();
		RS.chooseResolvingMUPG( "MF", entry.m_szName, entry.m_nAdabasMultipleFields, props );
		String szCount = props.getProperty("COUNT","0");
		int nCount = AgentCommunication.parseInt( szCount );
		if( nCount <= 0 ) {
			nCount = entry.m_nAdabasMultipleFields;
		}
		entry.m_nAdabasMultipleFields = nCount;
		return( props );
	}

	/**
	 * Finds the first Adabas field whose name equals the input field's Adabas name and reports bit
	 * 0x01 of its second flags. With no field of that name the result is false; counter names with
	 * their added C are matched the same way.
	 */
	static boolean nullableFlagSet(RepoInputField InputField, ArrayList<AdabasField> listFields)
	{
		boolean bNullableFlagSet = false;
		for( int nField=0; nField<listFields.size(); nField++ )
		{
			AdabasField field = listFields.get( nField );
			if( field.m_szAdabasName.equals(InputField.m_szAdabasName) )
			{
				bNullableFlagSet = (field.m_nFlags2 & 0x01) == 0x01;
				break;
			}
		}
		return( bNullableFlagSet );
	}

	
	/**
	 * Reads the DDM through the agent and scans for the first line containing "DB:". From it, the
	 * file number comes from the digits after "FILE:", and the object name from the first run of
	 * non-blank text after the first hyphen. Example: "DB: 12 FILE: 345 - CUSTOMERS" gives file
	 * number 345 and object name CUSTOMERS. Returns false only when the agent returns no data;
	 * without a matching line it returns true and leaves colData unchanged.
	 */
	static boolean getInfoFromDdmFile(AdabasCollectedData colData, String szAgent )
	{
		
		String szDdmFile = colData.m_szDdmFile;
		byte[] bData = ImportPcFile.getAgent().getAgentFile( szDdmFile, szAgent );
         
		if( bData == null) {
			return( false );
		}
		// The bytes are decoded with the platform default charset.
		String szDdmData = new String(bData);

		if( szDdmData != null && szDdmData.length() > 0 )
		{
			LinesStruct LS = getNextLine( szDdmData );
			String szActLine = LS.m_szActualLine;
			szDdmData = LS.m_szRestWithoutActualLine;
			
			// bis zur Zeile mit "DB:" vorlesen
			while( szActLine.length() > 0 && szActLine.indexOf("DB:") == -1 )
			{
				// A blank line also ends this search, because getNextLine trims and the loop stops
				// on an empty line.
				LS = getNextLine( szDdmData );
				szActLine = LS.m_szActualLine;
				szDdmData = LS.m_szRestWithoutActualLine;
			}
			if( szActLine.length() > 0 )
			{
				int nLength = szActLine.length();
				
            int nStart;            
            int nEnd;            
            int nIndex = szActLine.indexOf("DB:");
				if( nIndex != -1 )
				{
					nIndex += 3;
					while( nIndex < nLength && szActLine.charAt( nIndex ) == ' ' ) 
					{
						nIndex++;
					}
					nStart = nIndex;
					nEnd = nStart;				   
					while( nEnd < nLength && szActLine.charAt( nEnd ) >= '0' && szActLine.charAt( nEnd ) <= '9' )
					{							   				   
						nEnd++;
					}
				}
			
				// DdmObjectFileNr
				
				nIndex = szActLine.indexOf("FILE:");
				if( nIndex != -1 )
				{
					nIndex += 5;
					while( nIndex < nLength && szActLine.charAt( nIndex ) == ' ' ) 
					{
						nIndex++;
					}
					nStart = nIndex;
					nEnd = nStart;				   
					while( nEnd < nLength && szActLine.charAt( nEnd ) >= '0' && szActLine.charAt( nEnd ) <= '9' )
					{							   				   
						nEnd++;
					}
					colData.m_szAdabasObjectFileNr = szActLine.substring( nStart, nEnd );
				}

				// Objektname hinter dem "-"
				
				nIndex = szActLine.indexOf("-");
				// The first hyphen in the line is used, and the name runs up to the next blank or
				// the end of the line.
				if( nIndex != -1 )
				{
					nIndex += 1;
					while( nIndex < nLength && szActLine.charAt( nIndex ) == ' ' ) 
					{
						nIndex++;
					}
					nStart = nIndex;
					nEnd = nStart;				   
					while( nEnd < nLength && szActLine.charAt( nEnd ) != ' ' )
					{							   				   
						nEnd++;
					}
					colData.m_szAdabasObjectName = szActLine.substring( nStart, nEnd );				
				}
			}
		}		
		return( true );
	}
	
	/**
	 * For each collected field, finds its DDM line and reads its blank-separated tokens: the type
	 * first, then tokens 3 to 5 as Predict name, Predict type and length. Example: "F 1 AA
	 * CUST-NAME A 20.2" gives Predict name CUST_NAME, type A, length 20 and scale 2. A length
	 * without a point sets neither value, a G line sets only the name, and a four-token line sets
	 * the name only for type P. Parse errors leave the previous values.
	 */
	static void EvaluateDdmFile(AdabasCollectedData colData, String szAgent)
	{
		String szDdmFile = colData.m_szDdmFile;
		String szDdmData = new String( ImportPcFile.getAgent().getAgentFile(szDdmFile, szAgent));
		for (AdabasField field : colData.m_AdabasFields) {
			// The whole DDM text is scanned again from the start for every field.
			String szDdmLine = getDDMLineForAdabasName(szDdmData, field.m_szAdabasName);
			if (szDdmLine.length() > 0) {
				String[] szToken = szDdmLine.split("[ ]+");
				if (szToken.length >= 5) {
					String szType = szToken[0];
					field.m_szPredictName = szToken[3].replace('-', '_');
					if (!szType.equals("G")) {
						field.m_szPredictType = szToken[4];
						String szLength = szToken.length > 5 ? szToken[5] : "";
						int nDecimalPoint = szLength.indexOf(".");
						if (nDecimalPoint != -1) {
							String szPrecision = szLength.substring(0, nDecimalPoint);
							String szScale = szLength.substring(nDecimalPoint + 1);
							try {
								field.m_nPredictLength = Integer.parseInt(szPrecision);
							} catch (Exception e) {
							}
							try {
								field.m_nPredictScale = Integer.parseInt(szScale);
							} catch (Exception e) {
							}
						}
					}
				} 
				else if (szToken.length >= 4) {
					String szType = szToken[0];
					if (szType.equalsIgnoreCase("P")) {
						field.m_szPredictName = szToken[3].replace('-', '_');
					}
				}
			}
		}
	}
	

	/**
	 * Returns the first usable line whose third token equals the Adabas name, normalized so its
	 * first token is the line type, or an empty string. Lines of five characters or fewer and
	 * lines with * or T at position 4 are skipped, and a blank line ends the scan.
	 */
	static String getDDMLineForAdabasName( String szDdmData, String szAdabasName )
	{
		String szDdmLine = "";
		if( szDdmData != null && szDdmData.length() > 0 &&
		    szAdabasName != null && szAdabasName.length() > 0 )
		{
			LinesStruct LS = getNextLine( szDdmData );
			String szActLine = LS.m_szActualLine;
			szDdmData = LS.m_szRestWithoutActualLine;
			while( szActLine.length() > 0 )
			{
				if( szActLine.length() > 5 )
				{
					char c = szActLine.charAt( 4 );	
				  
					// Zeilen mit '*' oder 'T' an Position 4 überspringen
					if( c != '*' && c != 'T' )
					{						
						// A blank at position 4 becomes type F; otherwise the letter there is
						// kept. The first four characters are dropped either way, so "xxxx  1 AA
						// CUST-NAME A 20.2" becomes "F 1 AA CUST-NAME A 20.2" and "xxxxP 1 AB X"
						// becomes "P 1 AB X".
						if( c == ' ' )
						{
							szActLine = "F"+szActLine.substring( 5 );
						}
						else
						{
							szActLine = szActLine.substring( 4 );
						}
						String[] szToken = szActLine.split( "[ ]+" );
						if( szToken.length >= 3 && szToken[2].equals( szAdabasName ) )
						{
							szDdmLine = szActLine;
						}
					}
				}
				if( szDdmLine.length() > 0 )
				{
					break;
				}
				LS = getNextLine( szDdmData );
				szActLine = LS.m_szActualLine;
				szDdmData = LS.m_szRestWithoutActualLine;
			}
		}
		return( szDdmLine );
	}
	
	/**
	 * Splits off the text up to the first newline and trims it, which also drops a carriage
	 * return. Without a newline, the whole rest is the line and the remainder is empty; callers
	 * stop on an empty line, so an empty remainder ends their loops.
	 */
	static LinesStruct getNextLine( String szDdmData )
	{
		LinesStruct LS= new LinesStruct();
		int nIndex = szDdmData.indexOf( "\n" );
		if( nIndex != -1 )
		{
			LS.m_szActualLine = szDdmData.substring( 0, nIndex ).trim();
			LS.m_szRestWithoutActualLine = szDdmData.substring( nIndex+1 );
		}
		else
		{
			LS.m_szActualLine = szDdmData.trim();	
			LS.m_szRestWithoutActualLine = "";
		}
		return( LS );
	}
	
	/**
	 * Parses one field per line from semicolon-separated values. Only lines with exactly 12 values
	 * are used, in this order: type, level, Adabas name, length, start offset, format, flags,
	 * parents, Predict name, Predict type, "length,scale" and occurrences. Any exception ends
	 * reading and returns the fields parsed so far.
	 */
	static ArrayList<AdabasField> ReadFieldListFromString( String szAdabasFieldListInput )
	{
		ArrayList<AdabasField> listAdabasFields = new ArrayList<AdabasField>();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader( new StringReader( szAdabasFieldListInput ));
			if( reader != null )
			{
				String szLine = reader.readLine();
				while( szLine != null )
				{
					// String.split drops trailing empty strings, so a line whose last values are
					// empty yields fewer than 12 values and is skipped.
					String[] szValues = szLine.split( ";" );
					if( szValues != null && szValues.length == 12 )	
					{
						AdabasField field = new AdabasField();
						field.m_szType = szValues[0];
						field.m_nLevel = AgentCommunication.parseInt( szValues[1] );
						field.m_szAdabasName = szValues[2];
						field.m_nAdabasLength = AgentCommunication.parseInt( szValues[3] );
						field.m_nStartOffset = AgentCommunication.parseInt( szValues[4] );
						field.m_szAdabasFormat = szValues[5];
						field.m_szFlags = szValues[6];
						// The flags text holds two four-character numbers, the first for m_nFlags
						// and the next for m_nFlags2; a shorter text throws and ends reading.
						field.m_nFlags = AgentCommunication.parseInt( field.m_szFlags.substring(0,4));
						field.m_nFlags2 = AgentCommunication.parseInt( field.m_szFlags.substring(4,8));
						
						field.m_szParents = szValues[7];
						field.m_szPredictName = szValues[8];
						field.m_szPredictType = szValues[9];
						// A Predict size without exactly one comma leaves length and scale unset.
						String[] szPredictInfo = szValues[10].split( "," );
						if( szPredictInfo != null && szPredictInfo.length == 2 )
						{
							field.m_nPredictLength = AgentCommunication.parseInt( szPredictInfo[0] );
							field.m_nPredictScale = AgentCommunication.parseInt( szPredictInfo[1] );
						}
						field.m_nOccurs = AgentCommunication.parseInt( szValues[11] );
						
						listAdabasFields.add( field );
					}
					szLine = reader.readLine();
				}
				reader.close();	
			}
		}
		catch( Exception e )
		{
			
		}
		return( listAdabasFields );	
	}
	
	/**
	 * Finds the field by Adabas name and walks backward from the field before it to the nearest
	 * group start. Returns null when the name is not found, when it is the first field, or when no
	 * group start precedes it.
	 */
	static AdabasField getStartOfGroup( String szAdabasName, ArrayList<AdabasField> listFields )
	{
		AdabasField StartOfGroup = null;
		
		int nField = 0;
		for( nField=0; nField<listFields.size(); nField++ ) {
		   	AdabasField field = listFields.get( nField );
		   	if( field.m_szAdabasName.equals( szAdabasName ) )  	{
		   		break;
		   	}
		}
		if( nField != 0 && nField < listFields.size() ) {
			int nStart = nField - 1;
			for( nField=nStart; nField>=0; nField-- )  	{
			   	AdabasField field = listFields.get( nField );
			   	if( field.m_bIsGroupStart ) {
			   		StartOfGroup = field;
				   	break;
			   	}
			}
		}
		return( StartOfGroup );
	}

	/**
	 * Finds the group start by Adabas name and scans the following fields until one has Predict
	 * information or the field marked as this group's end is reached; the flag of the field where
	 * the scan stops is the result. Example: start AB followed by AC without and AD with Predict
	 * information gives true. Without an end marker, the scan runs to the end of the list.
	 */
	static boolean anyFieldInGroupHasPredictName( String szAdabasName, ArrayList<AdabasField> listFields )
	{
		boolean bAnyFieldInGroupHasPredictName = false;
		
		int nField = 0;
		for( nField=0; nField<listFields.size(); nField++ )  {
		   	AdabasField field = listFields.get( nField );
		   	if( field.m_szAdabasName.equals( szAdabasName ) ) {
				int nStart = nField + 1;
				for( nField=nStart; nField<listFields.size(); nField++ )  {
					field = listFields.get( nField ); 
					bAnyFieldInGroupHasPredictName = field.m_bHasPredictInfo;
	            if( bAnyFieldInGroupHasPredictName || szAdabasName.equals( field.m_EndOfGroupStartedByAdaname )) {
	            	break;
	            }
				}
		   	}
		}
		return( bAnyFieldInGroupHasPredictName );
	}
	
	/**
	 * Adds the group start and every following field up to and including the one whose end marker
	 * names this group; without such a marker, the rest of the list is added. contains keeps a
	 * field from being listed twice when the removal pass reaches overlapping groups.
	 */
	static void addGroupToRemoveList( AdabasField  StartOfGroup, ArrayList<AdabasField> listToRemove, ArrayList<AdabasField> listFields ) {
		
		int nField = 0;
		for( nField=0; nField<listFields.size(); nField++ ) {
		   	AdabasField field = listFields.get( nField );
		   	if( field.equals( StartOfGroup ) ) {
		   		if( !listToRemove.contains( field )){
		   			listToRemove.add( field );
		   		}
		   		int nStart = nField + 1;
		   	   for( nField=nStart; nField<listFields.size(); nField++ ) 
		   	   {
		   		   	field = listFields.get( nField );
		   	   	
		   		   if( !listToRemove.contains( field ))
		   		   {
		   		   	listToRemove.add( field );
		   		   }
		   		   if( StartOfGroup.m_szAdabasName.equals( field.m_EndOfGroupStartedByAdaname ))
		   		   {
		   			return;
		   		   }
		   	   }
		   	   return;
		   	}
		}
	}
	
}
