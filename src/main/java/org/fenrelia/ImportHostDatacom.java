/*
 * Builds the table description for a Datacom source from field metadata supplied by an agent,
 * through a fixed sequence of steps. getFields reads the raw fields, orders them by offset and
 * level, marks members of redefining groups, and derives the compound list. getDatacomElementList
 * and getDatacomStartKeys then append element and key lines to the collected data's raw text, in
 * that order. convertToStructureEntries turns the fields into group and field entries, and
 * GetList_TableStructure turns those entries into input fields, output fields, linkages and
 * sub-tables for occurs and redefines. Every step reads from and writes to the
 * DatacomCollectedData object stored in the import properties under "HostDatacom_CollectedData".
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

/**
 * Each instance serves one import; it keeps the structure entries built by
 * convertToStructureEntries so that GetList_TableStructure can walk them afterwards.
 */
public class ImportHostDatacom {
	
	/**
	 * Holds the import options and the shared DatacomCollectedData object. Every instance method
	 * looks the collected data up here, so that key must be filled before any of them runs.
	 */
	Properties m_ImportProps;
	ImportTrace m_ImportTrace;
	/**
	 * One entry per field, in field-list order; each run of convertToStructureEntries clears and
	 * rebuilds it.
	 */
	ArrayList <StructureEntry> m_StructureEntries = new ArrayList <StructureEntry> ();
	
	public ImportHostDatacom(Properties importProps) {
		m_ImportProps = importProps;
		// Receives the field table written by TraceFields and the progress line from
		// GetList_TableStructure.
		m_ImportTrace = new ImportTrace(true);
		m_StructureEntries = new ArrayList<StructureEntry>();
	}
	
	/**
	 * Asks the agent for the fields of the table named in colData.m_propTable and copies each
	 * property set into a DatacomField. The list is then sorted, redefine flags are spread to
	 * group members, the list is stored on colData, and the compound list is derived from it.
	 * Returns the result of getCompounds, which is always 0.
	 */
	int getFields () {
		int nRc = 0;
		DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		// The agent lookup is keyed by table name, status and version, all read from the collected
		// table properties, plus the agent from DataSource_Agent.
		Properties [] propFields = ImportPcFile.getAgent().getAgentDatacomFields (colData.m_propTable.getProperty("TableName"), colData.m_propTable.getProperty("TableStatus"), colData.m_propTable.getProperty("TableVersion"), szAgent);
		DatacomField field;
		ArrayList<DatacomField> listFields = new ArrayList<DatacomField> ();
		for (int i = 0; i < propFields.length; i++) {
			Properties propField = propFields[i];
			field = new DatacomField ();
			listFields.add(field);
			field.m_nLevel = AgentCommunication.parseInt(propField.getProperty("Level"));
			field.m_szEntryType = propField.getProperty("EntryType");
			field.m_szName = propField.getProperty("FieldName");
			field.m_szSQLName = propField.getProperty("SQLName");
			field.m_szAfterName = propField.getProperty("AfterName");
			field.m_szDescription = propField.getProperty("Description");
			field.m_nRepeat = AgentCommunication.parseInt(propField.getProperty("Repeat"));
			// The Redefines property must hold at least one character, because only its first
			// character is kept as the flag.
			field.m_cRedefines = propField.getProperty("Redefines").charAt(0);
			field.m_szType = propField.getProperty("FieldType");
			field.m_nDispinTable = AgentCommunication.parseInt(propField.getProperty("DispInTable"));
			field.m_nLength = AgentCommunication.parseInt(propField.getProperty("Length"));
			field.m_nPrecision = AgentCommunication.parseInt(propField.getProperty("Precision"));
			field.m_nScale = AgentCommunication.parseInt(propField.getProperty("Decimals"));
			field.m_bUnsigned = propField.getProperty("unsigned").equals("Y") || propField.getProperty("unsigned").equals("y");
			field.m_bNullable = propField.getProperty("nullable").equals("Y") || propField.getProperty("nullable").equals("y");
			field.m_szSemanticType = propField.getProperty("semantictype");
			// For type "V" the stored length is reduced by two. For example, an agent length of 12
			// becomes 10, and convertToStructureEntries copies that reduced value into the input
			// field.
			if (field.m_szType.equals("V"))
				field.m_nLength-=2;
		}
		// Sorting has to come first, because correctRedefines finds each field's parent by
		// scanning the list in its current order.
		sortFields (listFields);
		correctRedefines (listFields);
		// The list must be on colData before getCompounds runs, because getCompounds reads the
		// fields only from there.
		colData.m_DatacomFields = listFields;
		nRc = getCompounds (colData);
		return nRc;
	}
	
	/**
	 * Orders the fields in place by table offset, then by level, with groups ahead of elementary
	 * and filler fields at the same offset and level. Collections.sort is stable, so fields that
	 * compare equal keep the order the agent gave them. The field placed after "START" is put back
	 * at position 0 after sorting, whatever its offset.
	 */
	static void sortFields (ArrayList<DatacomField> listFields) {
		DatacomField startField = null;
		for (DatacomField field : listFields) {
			// Remembers the first field whose after-name is "START" so it can be moved to the
			// front once sorting is done.
			if (field.m_szAfterName.equals("START")) {
				startField = field;
				break;
			}
		}
		
		DatacomField fieldToRemove = null;
		for (DatacomField field : listFields) {
			// A field named START whose after-name is "*" is taken out of the list completely;
			// only the first such field is removed.
			if (field.m_szAfterName.equals("*")) {
				if (field.m_szName.equals("START")) {
					fieldToRemove = field;
					break;
				}
			}
		}
		
		if (fieldToRemove != null) {
			listFields.remove(fieldToRemove);
		}
		
		// Example: at offset 0, a level 1 compound "C" and a level 1 field "S" sort as C then S,
		// and any level 2 field at offset 0 comes after both. A field at offset 4 comes after all
		// of them, whatever its level.
		Collections.sort (listFields,  new Comparator<DatacomField>() {
			@Override
			public int compare(DatacomField a, DatacomField b) {
				
				if (a.m_nDispinTable != b.m_nDispinTable)
					return Integer.compare(a.m_nDispinTable, b.m_nDispinTable);
				
				if (a.m_nLevel != b.m_nLevel)
					return Integer.compare (a.m_nLevel, b.m_nLevel);
				
				// Filler entries ("F") are ranked with elementary fields ("S"); every other entry
				// type, such as a compound, sorts ahead of them.
				boolean aIsS = "S".equals(a.m_szEntryType) | "F".equals(a.m_szEntryType);
				boolean bIsS = "S".equals(b.m_szEntryType) | "F".equals(b.m_szEntryType);
				
				if (aIsS && !bIsS)
					return 1;
				if (!aIsS && bIsS)
					return -1;
				
				return 0;
			}});
		
		// contains() guards against a START field that was the same object as the removed
		// placeholder.
		if (startField != null && listFields.contains(startField)) {
			listFields.remove(startField);
			listFields.add(0, startField);
		}
	}
	
	/**
	 * Gives flag 'C' to every non-top-level field that has flag 'N' when its nearest enclosing
	 * field has a flag other than 'N'. Because the list is walked in order, a parent changed to
	 * 'C' passes the flag on to its own children. Example: a level 1 group with flag 'Y' above a
	 * level 2 'N' field above a level 3 'N' field leaves both lower fields with 'C'.
	 */
	static void correctRedefines (ArrayList <DatacomField> listFields) {
		DatacomField parentField;
		// The smallest level in the list counts as top level, so fields at that level are never
		// changed.
		int nMinLevel = 999999;
		for (DatacomField field : listFields) {
			nMinLevel = Math.min(field.m_nLevel, nMinLevel);
		}
		
		for (DatacomField field : listFields) {
			if (field.m_nLevel > nMinLevel) {
				if (field.m_cRedefines == 'N') {
					parentField = getParentField(listFields, field);
					if (parentField != null && parentField.m_cRedefines != 'N')
						field.m_cRedefines = 'C';
				}
			}
		}
	}
	
	/**
	 * Returns the last field before childField, in list order, whose level is lower than the
	 * child's level, which makes it the nearest enclosing field. Returns null when the list has
	 * fewer than two entries, when no lower-level field comes before the child, or when the child
	 * is not in the list.
	 */
	static DatacomField getParentField (ArrayList<DatacomField> listFields, DatacomField childField) {
		DatacomField parentField = null;
		if (listFields != null && listFields.size() > 1) {
			for (DatacomField field : listFields) {
				if (field == childField)
					return parentField;
				if (field.m_nLevel < childField.m_nLevel) {
					parentField = field;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * Rebuilds colData.m_DatacomCompounds from every field of entry type "C", copying name,
	 * after-name, level, repeat, redefine flag, offset and length, in field order. Always returns
	 * 0.
	 */
	static int getCompounds (DatacomCollectedData colData) {
		int nRc = 0;
		ArrayList<DatacomField> listFields = colData.m_DatacomFields;
		ArrayList<DatacomCompound> listCompounds = colData.m_DatacomCompounds;
		DatacomCompound compound;
		// Cleared before the empty check, so an empty field list also leaves an empty compound
		// list.
		listCompounds.clear();
		if (listFields.size() <= 0) {
			return nRc;
		}
		
		for (DatacomField actField : listFields) {
			if (actField.m_szEntryType.equals("C")) {
				compound = new DatacomCompound();
				compound.m_szName = actField.m_szName;
				compound.m_szAfterName = actField.m_szAfterName;
				compound.m_nLevel = actField.m_nLevel;
				compound.m_nRepeat = actField.m_nRepeat;
				compound.m_cRedefines = actField.m_cRedefines;
				compound.m_nDispinTable = actField.m_nDispinTable;
				compound.m_nLength = actField.m_nLength;
				listCompounds.add(compound);
			}
		}
		return nRc;
	}
	
	/**
	 * Asks the agent for the Datacom element list and writes two texts into colData. m_szRawData
	 * gets a DBID header and an ELEMENTLIST line; m_szElementList gets a comma-separated
	 * name(offset,length) list. It must run before getDatacomStartKeys, which appends key lines to
	 * m_szRawData.
	 */
	int getDatacomElementList () {
		int nRc = 0;
		DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		// The file name is reset so that, after the agent call, an empty name means nothing was
		// returned; in that case both texts keep their previous values.
		colData.m_szFileName = "";
		ImportAgentAccess.Datacom_GetList_Elements (szAgent, colData);
		if (colData.m_szFileName.length() == 0) {
			return nRc;
		}
		
		String szRawData = "";
		szRawData += String.format("*\r\n* DBID=%d\r\n", colData.m_nDbId);
		szRawData += "*\r\n* ELEMENTLIST=(";
		int nWantedOffset = 0;
		int nElements = 0;
		for (DatacomElement element : colData.m_DatacomElements) {
			// Only elements that continue the run from offset 0 are printed, in list order, each
			// padded to 5 characters. Example: A(0,4), B(4,6), C(2,2) prints A and B, because C's
			// offset 2 is not the expected offset 10.
			if (element.m_nDispinTable == nWantedOffset) {
				nWantedOffset += element.m_nLength;
				szRawData += String.format("%-5s ", element.m_szName);
			}
		}
		szRawData += "     )\r\n";
		String szElementList = "";
		for (DatacomElement element : colData.m_DatacomElements) {
			nElements++;
			if (szElementList.length() > 0)
				szElementList += ",";
			szElementList += String.format("%s(%d,%d)", element.m_szName, element.m_nDispinTable, element.m_nLength);
		}
		
		// The warning lines are appended to the element list text itself, starting at 100
		// elements.
		if (nElements >= 100) {
			szElementList += "\r\n*";
			szElementList += "\r\n* !!! WARNING !!!   More than 100 elements found!";
			szElementList += "\r\n* !!! WARNING !!!   This file might cause problems when executing!";
			szElementList += "\r\n*";
		}
		
		colData.m_szRawData = szRawData;
		colData.m_szElementList = szElementList;
		return nRc;
	}
	
	/**
	 * For each key returned by the agent, appends a "* KEY=name,TYPE=n,FIELDS(...)" line to
	 * colData.m_szRawData, then a closing "*" line. Fields are named by SQL name if present,
	 * otherwise by field name, with '-' replaced by '_'. It needs the field and compound lists
	 * from getFields and the raw text from getDatacomElementList.
	 */
	int getDatacomStartKeys () {
		int nRc = 0;
		DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		ImportAgentAccess.Datacom_GetList_Keys (szAgent, colData);
		// With no keys, m_szRawData is left exactly as getDatacomElementList left it.
		if (colData.m_DatacomKeys != null && colData.m_DatacomKeys.size() > 0) {
			String szRawData = colData.m_szRawData;
			String szFieldInsertedByCompound = "";
			int nKeyField;
			int nType;
			String szName;
			String szKeyField;
			boolean bFirst = false;
			for (DatacomKey key : colData.m_DatacomKeys) {
				if (key.m_szKey!= null && key.m_szKey.length() > 0) {
					szFieldInsertedByCompound = "";
					nType = 0;
					// TYPE adds 1 for a unique key and 2 for a master key, so a key that is both
					// gets TYPE=3 and a plain key gets TYPE=0.
					if (key.m_bUniqueKey)
						nType+=1;
					if (key.m_bMasterKey)
						nType+=2;
					szRawData += String.format("* KEY=%s,TYPE=%d,FIELDS(", key.m_szKey, nType);
					
					for (nKeyField = 0; nKeyField < key.m_szKeyFields.size(); nKeyField++) {
						szKeyField = key.m_szKeyFields.get(nKeyField);
						
						DatacomField keyField = null;
						for (DatacomField field : colData.m_DatacomFields) {
							if (field.m_szName.equals(szKeyField)) {
								keyField = field;
								break;
							}
						}
						
						// An elementary key field is written directly. It is skipped if an earlier
						// compound of the same key already wrote that name, which is checked
						// against the "#name#" markers.
						if (keyField != null && keyField.m_szEntryType.equals("S")) {
							szName = keyField.m_szName;
							if (keyField.m_szSQLName != null && keyField.m_szSQLName.length() > 0)
								szName = keyField.m_szSQLName;
							szName = szName.replace('-', '_');
							String szTest = String.format ("#%s#", szName);
							// The '#' delimiters make the marker match whole names only, so
							// writing AMT_X does not hide a later AMT.
							if (szFieldInsertedByCompound.indexOf(szTest) == -1) {
								if (nKeyField >= 1)
									szRawData+=",";
								szRawData += szName;
							}
							continue;
						}
						
						int nCompound;
						// A key part that names a compound is expanded into the compound's
						// elementary, non-redefining fields that lie inside its byte range.
						for (nCompound = 0; nCompound < colData.m_DatacomCompounds.size(); nCompound++) {
							DatacomCompound compound = colData.m_DatacomCompounds.get(nCompound);
							if (compound.m_szName.equals (szKeyField)) {
								bFirst = true;
								int nIndex = 0;
								for (DatacomField field : colData.m_DatacomFields) {
									if (compound.m_szName.equals(field.m_szName)) {
										// The scan starts at the field just after the compound's
										// own entry in the sorted list; if the compound has no
										// matching field the scan starts at index 0.
										nIndex = colData.m_DatacomFields.indexOf(field) + 1;
										break;
									}
								}
								
								// Fields before the compound's offset are skipped, and the first
								// field at offset plus length or beyond ends the scan. Example: a
								// compound at offset 10 with length 8 takes fields at offsets 10
								// and 14 and stops at a field at offset 18.
								while (nIndex < colData.m_DatacomFields.size()) {
									DatacomField field = colData.m_DatacomFields.get(nIndex);
									if (field.m_nDispinTable < compound.m_nDispinTable)
										;
									else if (field.m_nDispinTable >= (compound.m_nDispinTable+compound.m_nLength))
										break;
									else if (field.m_cRedefines == 'N' && field.m_szEntryType.equals("S")) {
										// A comma goes before every expanded field except the
										// first field of a compound that is itself the first key
										// part.
										if (nKeyField >= 1 || !bFirst)
											szRawData+=",";
										szName = field.m_szName;
										if (field.m_szSQLName != null && field.m_szSQLName.length() > 0)
											szName = field.m_szSQLName;
										szName = szName.replace('-', '_');
										
										szFieldInsertedByCompound += String.format ("#%s#", szName);
										szRawData += szName;
										bFirst = false;
									}
									nIndex++;
								}
								
								break;
							}
						}

						// When the loop runs past the last compound, the key part matched neither
						// a known elementary field nor a compound, and "?????" is written in its
						// place.
						if (nCompound == colData.m_DatacomCompounds.size()) {
							if (nKeyField >= 1)
								szRawData+=",";
							szRawData += "?????";
						}
					}
				}
				szRawData+=")\r\n";
			}
			// The closing "*" line is written once, after all keys.
			szRawData+="*\r\n";
			colData.m_szRawData = szRawData;
		}
		return nRc;
	}
	
	/**
	 * Expands every repeated field in colData.m_DatacomFields, in place, into separate single
	 * fields with numbered names, so that later steps see no repeats. After-names are chained so
	 * that each copy follows the one before it. Always returns 0.
	 */
	static int flattenFields (DatacomCollectedData colData) {
		int nRc = 0;
		
		ArrayList<DatacomField> Fields = colData.m_DatacomFields;
		int nFields = Fields.size();
		for (int nField = 0; nField<nFields; nField++) {
			DatacomField Field = Fields.get(nField);
			// Fields with repeat 0 or 1 only have their repeat set to 1 at the end of the loop.
			if (Field.m_nRepeat > 1) {
				if (!Field.m_szEntryType.equals("C")) {
					// Example: AMT with repeat 3 becomes AMT_000, AMT_001 after AMT_000, and
					// AMT_002 after AMT_001. The copies are inserted right after the original, and
					// nField moves onto each copy so the outer loop does not expand them again.
					for (int i = 1; i<Field.m_nRepeat; i++) {
						DatacomField newField = Field.clone();
						newField.m_nRepeat = 1;
						newField.m_bFlattenedField = true;
						newField.m_cRedefines = 'N';
						String szAppend = String.format ("_%03d", i);
						newField.m_szName += szAppend;
						newField.m_szSQLName += szAppend;
						// Field.m_szName has no suffix yet at this point, so i-1 gives the name of
						// the copy before this one, with AMT_000 being the original.
						newField.m_szAfterName = String.format("%s_%03d", Field.m_szName, i-1);	
						nField++;
						Fields.add(nField, newField);
						nFields++;
					}
					// The field after the last copy is re-pointed to follow that copy; in the AMT
					// example it now follows AMT_002.
					if (nField+1 < nFields) {
						DatacomField prevField = Fields.get(nField);
						DatacomField nextField = Fields.get(nField+1);
						nextField.m_szAfterName = prevField.m_szName;
					}
					// The original becomes the _000 instance only after the copies were named from
					// its plain name.
					Field.m_szName += "_000";
					Field.m_szSQLName += "_000";
				} else {				
					// A repeated compound is copied together with its members, meaning every
					// following field of a higher level up to the next field at the same or a
					// lower level.
					ArrayList<DatacomField> OriginalFields = new ArrayList <DatacomField> ();
					OriginalFields.add(Field);		
					DatacomField NextField = null;
					int nLevel = Field.m_nLevel;
					int nIndex = nField+1;
					while (nIndex < nFields) {
						DatacomField FieldTemp = Fields.get(nIndex);
						if (FieldTemp.m_nLevel <= nLevel) {
							NextField = FieldTemp;
							break;
						}
						OriginalFields.add(FieldTemp);
						nIndex++;
					}
					
					// Example: GRP repeat 2 with member A gives GRP_000, A_000, GRP_001, A_001,
					// each following the one before it. The first copy follows whatever the
					// original GRP followed.
					String szLastAfterName = Field.m_szAfterName;
					for (int i = 0; i<Field.m_nRepeat; i++) {
						for (DatacomField OrigField : OriginalFields) {
							DatacomField newField = OrigField.clone();
							newField.m_nRepeat = 1;
							newField.m_bFlattenedField = true;
							newField.m_cRedefines = 'N';
							String szAppend = String.format ("_%03d", i);
							newField.m_szName += szAppend;
							newField.m_szSQLName += szAppend;
							newField.m_szAfterName = szLastAfterName;
							szLastAfterName = newField.m_szName;
							Fields.add(nIndex++, newField);
							nFields++;
						}
					}
					if (NextField != null) {
						NextField.m_szAfterName = szLastAfterName;
						// nField is placed just before the next sibling. The removals below move
						// it back by the number of originals, so the loop's increment lands on
						// that sibling and skips all inserted copies.
						nField = Fields.indexOf(NextField)-1;
					} else {
						nField = nIndex-1;
					}
					// The original compound and its members are removed; only the numbered copies
					// stay.
					for (DatacomField OrigField : OriginalFields) {
						Fields.remove(OrigField);
						nFields--;
						nField--;
					}
				}
			}
			// This also runs for a compound that was just removed, which has no effect on the
			// list.
			Field.m_nRepeat = 1;
		}
		
		return nRc;
	}
	
	/**
	 * Turns the fields into structure entries in list order: compounds become groups (type 1) and
	 * all other fields become fields (type 2). Field entries also get a RepoInputField with a
	 * field type code chosen from the Datacom type letter. SQL names on the fields themselves are
	 * rewritten first, which changes colData. Always returns 0.
	 */
	int convertToStructureEntries (DatacomCollectedData colData) {
		int nRc = 0;
		m_StructureEntries.clear();
		
		ArrayList<DatacomField> listFields = colData.m_DatacomFields;
		// An empty SQL name is replaced by the field name, and '-' becomes '_'. For example,
		// "CUST-NO" with no SQL name becomes "CUST_NO".
		for (DatacomField field : listFields) {
			String szSQLName = field.m_szSQLName;
			if (szSQLName.length() == 0)
				szSQLName = field.m_szName;
			szSQLName = szSQLName.replace('-', '_');
			field.m_szSQLName = szSQLName;
		}
		TraceFields(listFields);
		StructureEntry newEntry;
		// structure entry type 1: group, 2: field
		for (DatacomField field : listFields) {
			if (field.m_szEntryType.equals("C")) {
				// Group entries carry the repeat count, which GetList_TableStructure reads as the
				// entry's maximum occurs.
				newEntry = new StructureEntry(field.m_szSQLName, 1, field.m_nLevel, "", field.m_nRepeat);
				m_StructureEntries.add(newEntry);
				// Flags 'N' and 'C' mean no redefine of the entry's own; any other flag makes the
				// after-name the redefined target.
				if (field.m_cRedefines == 'N' || field.m_cRedefines == 'C')
					;
				else {
					newEntry.m_szRedefines = field.m_szAfterName;
					// When the redefined target is a compound, the first non-compound field after
					// it is named instead, because later steps link redefines to field entries
					// only.
					for (DatacomField temp : listFields) {
						if (temp.m_szName.equals(field.m_szAfterName)) {
							if (temp.m_szEntryType.equals("C")) {
								DatacomField temp2;
								int nIndex = listFields.indexOf(temp);
								nIndex++;
								while (nIndex < listFields.size()) {
									temp2 = listFields.get(nIndex++);
									if (temp2.m_szEntryType.equals("C"))
										continue;
									newEntry.m_szRedefines = temp2.m_szName;
									break;
								}
							}
						}
					}
					newEntry.m_szRedefines = newEntry.m_szRedefines.replace('-', '_');
				}
			} else {
				newEntry = new StructureEntry (field.m_szSQLName, 2, field.m_nLevel, "", field.m_nRepeat);
				m_StructureEntries.add(newEntry);
				// Filler fields still get an entry, so GetList_TableStructure can skip them and
				// entry positions keep matching the field order.
				newEntry.m_bIsFiller = field.m_szEntryType.equals("F");
				if (field.m_cRedefines == 'N' || field.m_cRedefines == 'C')
					;
				else {
					newEntry.m_szRedefines = field.m_szAfterName;
					for (DatacomField temp : listFields) {
						if (temp.m_szName.equals(field.m_szAfterName)) {
							if (temp.m_szEntryType.equals("C")) {
								DatacomField temp2;
								int nIndex = listFields.indexOf(temp);
								nIndex++;
								while (nIndex < listFields.size()) {
									temp2 = listFields.get(nIndex++);
									if (temp2.m_szEntryType.equals("C"))
										continue;
									newEntry.m_szRedefines = temp2.m_szName;
									break;
								}
							}
						}
					}
					
					newEntry.m_szRedefines = newEntry.m_szRedefines.replace('-', '_');
				}
				
				newEntry.m_szDatacomSemanticType = field.m_szSemanticType;
				RepoInputField InputField = new RepoInputField ();
				newEntry.m_Field = InputField;
				InputField.m_szFieldName = field.m_szSQLName;
				InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				InputField.m_szDescription = field.m_szDescription;
				InputField.m_nFieldLen = field.m_nLength;
				InputField.m_nFieldScale = field.m_nScale;
				// The default value temporarily carries the unsigned flag as "Y" or "N".
				// GetList_TableStructure moves it to the output field's unsigned setting and then
				// clears it.
				InputField.m_szDefaultValue = field.m_bUnsigned ? "Y" : "N";
				
				if (field.m_szType.equals("C")) {
					InputField.m_nFieldType = 2452;
				} else if (field.m_szType.equals("V")) {
					InputField.m_nFieldType = 2456;
				} else if (field.m_szType.equals("D")) {
					InputField.m_nFieldType = 2484;
					// For type "D" the length becomes twice the stored length minus one, so a
					// length of 5 becomes 9.
					InputField.m_nFieldLen = InputField.m_nFieldLen*2-1;
				} else if (field.m_szType.equals("N")) {
					InputField.m_nFieldType = 2000;
				} else if (field.m_szType.equals("2")) {
					InputField.m_nFieldType = 2500;
				} else if (field.m_szType.equals("4")) {
					InputField.m_nFieldType = 2496;
				} else if (field.m_szType.equals("8")) {
					InputField.m_nFieldType = 2492;
				} else if (field.m_szType.equals("B")) {
					// Type "B" with length 2 or 4 gets the same codes as types "2" and "4"; any
					// other length gets the same code as "G".
					if (field.m_nLength == 2)
						InputField.m_nFieldType = 2500;
					else if (field.m_nLength == 4)
						InputField.m_nFieldType = 2496;
					else
						InputField.m_nFieldType = 2912;
				} else if (field.m_szType.equals("H")) {
					InputField.m_nFieldType = 2912;
					InputField.m_nFieldCCSID = -2;
				} else if (field.m_szType.equals("Y") || field.m_szType.equals("K")) {
					InputField.m_nFieldType = 2468;
				} else if (field.m_szType.equals("Z")) {
					InputField.m_nFieldType = 2912;
					InputField.m_nFieldCCSID = -2;
				} else if (field.m_szType.equals("G")) {
					InputField.m_nFieldType = 2912;
				} else if (field.m_szType.equals("W")) {
					InputField.m_nFieldType = 2472;
				} else if (field.m_szType.equals("S") || field.m_szType.equals("L") || field.m_szType.equals("E")) {
					InputField.m_nFieldType = 2480;
				} else {
					InputField.m_nFieldType = 0;
				}
				
				// A nullable field gets the next code up; unknown types stay at 0.
				if (field.m_bNullable) {
					if (InputField.m_nFieldType != 0)
						InputField.m_nFieldType++;
				}
			}
		}
		
		return nRc;
	}
	
	/**
	 * Writes one header line and then one row per field to the import trace. Each row shows the
	 * SQL name indented by level, then the after-name, redefine flag, repeat, offset, type,
	 * length, precision, scale, nullability and semantic type.
	 */
	void TraceFields (ArrayList <DatacomField> listFields) {
		String szMsg;
		String szName;
		int nMinLevel = 999999;
		int nMaxLevel = 0;
		m_ImportTrace.traceLine("\n\n\nFields from Agent:\n\n");
		for (DatacomField field : listFields) {
			nMaxLevel = field.m_nLevel > nMaxLevel ? field.m_nLevel : nMaxLevel;
			nMinLevel = field.m_nLevel < nMinLevel ? field.m_nLevel : nMinLevel;
		}
		
		szMsg = String.format("| CLASS | LEVEL | %-64s | AFTER                            | REDEF | REPEAT | OFFSET | TYPE | LENGTH |  PREC | SCALE | NULLABLE | SEMTYPE |",
				"NAME");
		
		m_ImportTrace.traceLine(szMsg);
		
		for (DatacomField field : listFields) {
			szName = field.m_szSQLName;
			// Two spaces are added for each level above 1, so a level 3 name is indented by four
			// spaces.
			for (int i = 1; i < field.m_nLevel; i++) {
				szName = "  " + szName;
			}
			szMsg = String.format ("|   %s   | %5d | %-64s | %32s |   %c   |  %5d |  %5d |  %s   |  %5d | %5d | %5d |    %c     |    %s    |",
					field.m_szEntryType,
					field.m_nLevel,
					szName,
					field.m_szAfterName,
					field.m_cRedefines,
					field.m_nRepeat,
					field.m_nDispinTable,
					field.m_szType,
					field.m_nLength,
					field.m_nPrecision,
					field.m_nScale,
					field.m_bNullable ? 'Y' : 'N',
					field.m_szSemanticType.length() > 0 ? field.m_szSemanticType : " ");
			m_ImportTrace.traceLine(szMsg);
		}
	}

	/**
	 * Builds the target table from the structure entries: input fields, output fields and linkages
	 * on Table.m_ObjectStructure. It adds sub-tables for occurs (entries with maximum occurs above
	 * 1), and for redefines when ResolveRedef_Type is "E" or "C". Entries are handled in order, so
	 * a group must come before its members: the group adds its sub-table structures to the
	 * members' lists, and the members' branch reads them. Always returns 0.
	 */
	int GetList_TableStructure (DatacomCollectedData colData, ImportTableStructure Table) {
		int nRc = 0;
		m_ImportTrace.traceLine ("Evaluating Datacom ...");
		m_StructureEntries.clear();
		convertToStructureEntries (colData);
		
		// A key list from the collected data replaces the table's key list only when it is
		// non-empty.
		if (colData.m_szKeyFields != null && colData.m_szKeyFields.length() > 0)
			Table.m_szKeyList = colData.m_szKeyFields;
		
		int nEntries = m_StructureEntries.size();
		
		boolean bOutputFillerNeeded = Import.isOutputFillerNeeded(m_ImportProps);

		String szNeedle;
		// The key list is wrapped in commas so a lookup of ",NAME," matches whole names only.
		// Example: keys "A,AB" give ",A,AB,", which does not contain ",B,".
		String szKeys = "," + Table.m_szKeyList + ",";
		Properties propsRedefineSequence = new Properties();
		int nRedefineSequence;
		String szRedefineSequence;
		int nRun;
		int nTemp;
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		String szResolveRedefType = m_ImportProps.getProperty("ResolveRedef_Type", "F");
		String szOutputTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		String szCreateIndexField = "Y";
		int nGroupRedefRecType = 1;
		RepoReplicationLinkage Linkage;
		StructureEntry entry;
		boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(m_ImportProps.getProperty("GroupId"), szOutputTargetType, m_ImportProps.getProperty("OutputTarget"), null);
		boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(m_ImportProps.getProperty("GroupId"), "", m_ImportProps.getProperty("OutputTarget"), TimeStamp.getNowUTC());
		boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");

		boolean bOutputOnly = szObjectsToCreate.equals("O");
		boolean bIsHostOutput = false;
		// Host output means output-only creation or a target that is not a relational one; this
		// decides below whether occurs stay as arrays or become sub-tables.
		if (bOutputOnly || !bIsRDBSTarget)
			bIsHostOutput = true;
		for (int nIndex = 0; nIndex < nEntries; nIndex++) {
			entry = m_StructureEntries.get(nIndex);
			// Filler entries are skipped entirely, so they get no input field, output field or
			// linkage.
			if (entry.m_bIsFiller)
				;
			else {
				if (entry.m_nType == 2 && entry.m_Field != null) {
					RepoInputField InputField = entry.m_Field;
					RepoOutputField OutputField = new RepoOutputField();
					Linkage = new RepoReplicationLinkage();
					OutputField.m_szOutputFieldName = InputField.m_szFieldName;
					OutputField.m_szAdabasName = InputField.m_szAdabasName;
					// The unsigned flag stored by convertToStructureEntries in the default value
					// is forced to "N" for input type 2452, and the default value is then cleared.
					OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType == 2452) ? "N" : InputField.m_szDefaultValue;
					OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString (OutputField.m_szUnsignedNumeric);
					InputField.m_szDefaultValue = ""; 
					OutputField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
					OutputField.m_szDescription = InputField.m_szDescription;
				
					OutputField.m_nFieldLen = InputField.m_nFieldLen;
					if (!bOutputOnly && bIsRDBSTarget) {		//nur fuer Ausgabe generell nur Hosttypen verwenden
						OutputField.m_nFieldType = Import.getOutputTypeFromInputType (InputField.m_nFieldType);
					} else {
						OutputField.m_nFieldType = InputField.m_nFieldType;
					}
					
					OutputField.m_nFieldScale = InputField.m_nFieldScale;
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
					Table.m_ObjectStructure.m_InputFields.add (InputField);
					
					if (!szObjectsToCreate.equals("O")) {
						if (InputField.m_nFieldType == 2468 && InputField.m_nFieldCCSID == -1) {		//UCS2 - will be converted to UTF as there will be no CCSID
							InputField.m_nFieldCCSID = 0;
							OutputField.m_nFieldCCSID = 0;
							OutputField.m_nFieldType = 912;
						} else if (InputField.m_nFieldType == 2912 && InputField.m_nFieldCCSID == -2) {		//ASCII - will be converted to UTF as there will be no CCSID
							InputField.m_nFieldCCSID = 0;
							OutputField.m_nFieldCCSID = 0;
							OutputField.m_nFieldType = 468;
						} 		
					}
					
					// Semantic types "D", "T" and "S" override the output type and length, unless
					// only output objects are created.
					if (!bOutputOnly && entry.m_szDatacomSemanticType != null && entry.m_szDatacomSemanticType.length() > 0) {
						if (entry.m_szDatacomSemanticType.equals("D")) {
							OutputField.m_nFieldType = 384;
							OutputField.m_nFieldLen = 10;
						} else if (entry.m_szDatacomSemanticType.equals("T")) {
							OutputField.m_nFieldType = 388;
							OutputField.m_nFieldLen = 8;
						} else if (entry.m_szDatacomSemanticType.equals("S")) {
							OutputField.m_nFieldType = 392;
							OutputField.m_nFieldLen = 26;
						}
					}
					
					if (!bOutputOnly) {
						// Outside output-only mode, an even output type is raised to the next code
						// when the field is not in the key list, the same step
						// convertToStructureEntries uses for nullable fields.
						if (OutputField.m_nFieldType%2 == 0) {
							szNeedle = "," + InputField.m_szFieldName + ",";
							if (szKeys.indexOf(szNeedle) == -1)
								OutputField.m_nFieldType++;
						}
					}
					// Fields named FILLER reach the main output only when the import asks for
					// filler output.
					if (!OutputField.m_szOutputFieldName.equals("FILLER") || bOutputFillerNeeded) { 
						Table.m_ObjectStructure.m_OutputFields.add (OutputField);
						Table.m_ObjectStructure.m_Linkages.add (Linkage);
					}
					
					entry.m_Linkage = Linkage;
					// An occurs field gets its own input field table named after the corrected
					// field name, with an index field named "<table>_TAB_IND".
					if (entry.m_nMaxOccurs > 1) {
						RepoInputFieldTable InputFieldTable = new RepoInputFieldTable ();
						InputFieldTable.m_szTableName = Import.correctOutputFieldname (m_ImportProps, InputField.m_szFieldName)  + "";
						InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
						if (szCreateIndexField.equals("Y")) {
							InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName + "_TAB_IND";
						}
						InputField.m_szWithInTable = InputFieldTable.m_szTableName;
						if (Table.m_InputFieldTables == null)
							Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable> ();
						Table.m_InputFieldTables.add (InputFieldTable);
						
						// Walks back to the nearest entry of a lower level; if that enclosing
						// entry also repeats, this table is recorded as its sub-table.
						nTemp = nIndex - 1;
						while (nTemp > 0) {
							StructureEntry temp = m_StructureEntries.get(nTemp);
							if (temp.m_nLevel < entry.m_nLevel) {
								if (temp.m_nMaxOccurs > 1) {
									InputFieldTable.m_szSubTableOf = temp.m_szName + "";
								}
								break;
							}
							nTemp--;
						}
					
						RepoOutputTable subTable = new RepoOutputTable();
						subTable.m_szOutputTable = InputField.m_szWithInTable;
						ImportSubTableStructure subStructure = new ImportSubTableStructure();
						subStructure.m_OutputTable = subTable;
						ImportSubTableStructure subStructureParent = null;
						// The parent output table is the sub-table structure most recently added
						// to this entry's list, normally by an enclosing occurs group.
						if (entry.m_InSubTableStructures.size() > 0) {
							subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);
							if (subStructureParent != null) {
								subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
							}
						}
						RepoReplicationLinkage linkage = new RepoReplicationLinkage();
						linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
						linkage.m_szInputFieldName = InputField.m_szFieldName;
						subStructure.m_Linkages.add(linkage);
						subStructure.m_bForOccurs = true;
						entry.m_InSubTableStructures.add(subStructure);
						// Adds one index field for every earlier occurs sub-structure in this
						// entry's list and one for the new table. Each name is appended to the
						// unique key list, so a table T2 inside occurs table T1 gets the unique
						// key "T1_TAB_IND,T2_TAB_IND".
						if (szCreateIndexField.equals("Y")) {
							int nSubStructures = entry.m_InSubTableStructures.size();
							for (int i = 0; i < nSubStructures-1; i++) {
								ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
								if (tempSubStruct.m_bForOccurs) {
									RepoOutputField IndexField = new RepoOutputField ();
									IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
									IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
									IndexField.m_nFieldType = 500;
									IndexField.m_nFieldLen = 2;
									subStructure.m_OutputFields.add(IndexField);
									linkage = new RepoReplicationLinkage();
									linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
									linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, subTable.m_szOutputTable);
									subStructure.m_Linkages.add(linkage);
									if (subTable.m_szUniqueKeyFields.length() > 0)
										subTable.m_szUniqueKeyFields+=",";
									subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
								}
							}
							
							RepoOutputField IndexField = new RepoOutputField ();
							IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
							IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
							IndexField.m_nFieldType = 500;
							IndexField.m_nFieldLen = 2;
							subStructure.m_OutputFields.add(IndexField);
							linkage = new RepoReplicationLinkage();
							linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
							linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", subTable.m_szOutputTable, subTable.m_szOutputTable);
							subStructure.m_Linkages.add(linkage);
							if (subTable.m_szUniqueKeyFields.length() > 0)
								subTable.m_szUniqueKeyFields+=",";
							subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
						}	
						Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
					}
						
					// A field that redefines or is redefined stays out of the plain occurs
					// sub-table when redefines are resolved into their own tables ("E" or "C").
					boolean bFieldRedefines = entry.m_szRedefines != null && entry.m_szRedefines.length() != 0;
					boolean bFieldIsRedefined = ImportPcFileCobol.FieldIsRedefined (entry.m_szName, m_StructureEntries, null);
					boolean bFieldInOwnRedefineSubtable = (bFieldRedefines || bFieldIsRedefined) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"));

					// For relational, non-JSON/Avro, non-Postgres-array targets, the occurs field
					// is moved from the main output into its most recent sub-table structure.
					if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0
							&& !bFieldInOwnRedefineSubtable
							&& !bIsHostOutput && !bIsBDJSTarget && !bPostgresArrayTypes) { // only host based output can handle real arrays
						Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
						Table.m_ObjectStructure.m_Linkages.remove(Linkage);
						ImportSubTableStructure subStructure = null;
						if (entry.m_InSubTableStructures.size() > 0) {
							subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);	
						}
						if (subStructure != null) {
							if (!entry.m_bIsFiller || bOutputFillerNeeded) {
								Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
								subStructure.m_OutputFields.add(OutputField);
								subStructure.m_Linkages.add(Linkage);
							}
						}
					} else if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0
							&& (bIsHostOutput || bIsBDJSTarget)) {
						// Host and JSON/Avro targets keep the field in the main output and only
						// record the enclosing table name.
						OutputField.m_szWithInTable = InputField.m_szWithInTable;
					} else if (InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0
							&& bPostgresArrayTypes) {
						// For Postgres arrays the name is encoded as "PG:DIMSn:" followed by each
						// dimension's occurs count, innermost first, then the field name. Example:
						// a field in a 3-times table inside a 5-times table gives
						// "PG:DIMS2:3:5:NAME".
						OutputField.m_szWithInTable = "PG:DIMS1:" + Integer.toString(entry.m_nMaxOccurs) + OutputField.m_szOutputFieldName;
						if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() > 0) {
							for (int nFieldTable = 0; nFieldTable < Table.m_InputFieldTables.size(); nFieldTable++) {
								RepoInputFieldTable InputFieldTable = Table.m_InputFieldTables.get(nFieldTable);
								if (InputFieldTable.m_szTableName.equals(InputField.m_szWithInTable)) {
									int nDims = 1;
									int nMaxOccursPerDim[] = new int[5];
									String szSubTableOf = InputFieldTable.m_szSubTableOf;
									boolean bContinue = true;
									nMaxOccursPerDim[0] = InputFieldTable.m_nMaxOccurs;
									// Outer dimensions are collected by stepping back one input
									// field table at a time while that table is the recorded
									// parent; the walk stops at 5 dimensions, the size of the
									// array.
									while(nFieldTable > 0 && bContinue) {
										bContinue = false;
										RepoInputFieldTable run = Table.m_InputFieldTables.get(nFieldTable-1);
										if (run.m_szTableName.equals(szSubTableOf)) {
											bContinue = true;
											nMaxOccursPerDim[nDims] = run.m_nMaxOccurs;
											nDims++;
											nFieldTable--;
											szSubTableOf = run.m_szSubTableOf;
										}
										if (nDims == 5)
											break;	
									}
									String szPgWithinTable = String.format("PG:DIMS%d:",nDims);
									for (int nDim = 0; nDim < nDims; nDim++) {
										szPgWithinTable += String.format("%d:", nMaxOccursPerDim[nDim]);
									}
									szPgWithinTable += OutputField.m_szOutputFieldName;
									OutputField.m_szWithInTable = szPgWithinTable;
									break;
								}
							}
						}
					}
					
					// A redefine that targets a group is resolved to the group's first field
					// entry. The redefined name then keys a running counter, so successive
					// redefines of one field get sequence 1, 2, 3 and so on.
					if (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) {
						nRun = nIndex-1;
						while (nRun > 0) {
							StructureEntry runEntry = m_StructureEntries.get(nRun);
							if (runEntry.m_szName.equals(entry.m_szRedefines)) {
								if (runEntry.m_nType == 1) {
									while (nRun+1 < nEntries) {
										StructureEntry nextEntry = m_StructureEntries.get(nRun+1);
										if (nextEntry.m_nType == 2) {
											entry.m_szRedefines = nextEntry.m_szName;
											break;
										}
										nRun++;
									}
								}
								break;
							}
							nRun--;
						}
						
						// A group redefine stores "1" under its target, so the first member field
						// to read the counter gets sequence 1.
						szRedefineSequence = propsRedefineSequence.getProperty(entry.m_szRedefines);
						if (szRedefineSequence == null || szRedefineSequence.length() == 0)
							nRedefineSequence = 1;
						else
							nRedefineSequence = Integer.parseInt(szRedefineSequence);
						propsRedefineSequence.setProperty(entry.m_szRedefines, Integer.toString(nRedefineSequence+1));
						
						// Mode "F" only records the redefine target and sequence on the input
						// field; mode "E" or "C" also moves the field into a redefine sub-table.
						if (szResolveRedefType.equals("F")) {
							InputField.m_szRedefineOfField = entry.m_szRedefines;
							if (InputField.m_nFieldType != 0)
								InputField.m_nRedefineSequence = nRedefineSequence;
						} else if (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) {
							InputField.m_szRedefineOfField = entry.m_szRedefines;
							if (InputField.m_nFieldType != 0)
								InputField.m_nRedefineSequence = nRedefineSequence;
							if (!bOutputOnly) {
								ImportSubTableStructure subStructure = null;
								RepoOutputTable subTable = null;
								if (entry.m_InSubTableStructures.size() > 0) {
									subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);
									subTable = subStructure.m_OutputTable;
									// An existing sub-structure is dropped for this field when it
									// exists only for occurs and the field does not repeat, or
									// when it serves a different redefine target; a new one is
									// then created below.
									if (entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs) {		//Strukturtabelle loeschen
										subStructure.m_OutputFields.remove(OutputField);
										subStructure.m_Linkages.remove(Linkage);
										subStructure = null;
										subTable = null;
									} else if (subStructure.m_szRedefines.length() > 0 && !subStructure.m_szRedefines.equals(entry.m_szRedefines)) {
										subStructure.m_OutputFields.remove(OutputField);
										subStructure.m_Linkages.remove(Linkage);
										subStructure = null;
										subTable = null;
									}
								}
								// A new redefine sub-table is named after the field and gets index
								// fields for any occurs sub-structures the entry is already in.
								if (subStructure == null && subTable == null) {
									subTable = new RepoOutputTable();
									subTable.m_szOutputTable = InputField.m_szFieldName;
									subStructure = new ImportSubTableStructure();
									subStructure.m_OutputTable = subTable;
									subStructure.m_szRedefines = entry.m_szRedefines;
									Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
									entry.m_InSubTableStructures.add(subStructure);
									if (szCreateIndexField.equals("Y")) {
										int nSubStructures = entry.m_InSubTableStructures.size();
										for (int i = 0; i < nSubStructures-1; i++) {
											ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
											if (tempSubStruct.m_bForOccurs) {
												RepoOutputField IndexField = new RepoOutputField ();
												IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
												IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
												IndexField.m_nFieldType = 500;
												IndexField.m_nFieldLen = 2;
												subStructure.m_OutputFields.add(IndexField);
												RepoReplicationLinkage linkage = new RepoReplicationLinkage();
												linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
												String szOutputTable = tempSubStruct.m_OutputTable.m_szOutputTable;
												linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
												subStructure.m_Linkages.add(linkage);
												if (subTable.m_szUniqueKeyFields.length() > 0)
													subTable.m_szUniqueKeyFields+=",";
												subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
												
											}
										}
									}
								}
								// In this mode the field leaves the main output and stays only in
								// its redefine sub-table.
								Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
								Table.m_ObjectStructure.m_Linkages.remove(Linkage);
								// Only the first member of a redefining group has this flag set.
								// It tags the redefined field's linkage, and then its own, with a
								// conversion condition and a running record type number taken from
								// nGroupRedefRecType.
								if (entry.m_bModifyLinkage) {
									nRun = nIndex-1;
									while (nRun > 0) {
										StructureEntry tempEntry = m_StructureEntries.get(nRun);
										if (tempEntry.m_szName.equals(entry.m_szRedefines)) {
											if (tempEntry.m_nType == 1) {
												while (nRun < nIndex-2) {
													if (tempEntry.m_nType == 2)
														break;
													nRun++;
													tempEntry = m_StructureEntries.get(nRun);
													
												}
											}
											// The redefined field's linkage is numbered only if it
											// has no number yet, so a field redefined several
											// times keeps its first number.
											RepoReplicationLinkage linkage = tempEntry.m_Linkage;
											if (szResolveRedefType.equals("E")) {
												linkage.m_szConvertCondScope = "T";
												linkage.m_nConvertCondType = 99;  												//info, kein Vergleichstest
												if (linkage.m_szConvertCondParm2.length() == 0)
													linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
											} else if (szResolveRedefType.equals("C")) {
												linkage.m_szConvertCondScope = "T";
												linkage.m_nConvertCondType = 1;  												//=
												if (linkage.m_szConvertCondParm2.length() == 0) {
													linkage.m_szConvertCondParm2 = "=";
													linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
												}
											}
											break;
										}
										nRun--;
									}	
									Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
									if (szResolveRedefType.equals("E")) {
										Linkage.m_szConvertCondScope = "T";
										Linkage.m_nConvertCondType = 99;  										//info, kein Vergleichstest
										Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
									} else if (szResolveRedefType.equals("C")) {
										Linkage.m_szConvertCondScope = "T";
										Linkage.m_nConvertCondType = 1;  										//=
										Linkage.m_szConvertCondParm2 = "=";
										Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
									}
								}
								if (!subStructure.m_OutputFields.contains(OutputField))
									subStructure.m_OutputFields.add(OutputField);
								if (!subStructure.m_Linkages.contains(Linkage))
									subStructure.m_Linkages.add(Linkage);
							}
								
						}
					} else if (ImportPcFileCobol.FieldIsRedefined (entry.m_szName, m_StructureEntries, entry)) {
						// A field that another entry redefines gets its own sub-table in "E" or
						// "C" mode. m_bRedefSetByGroup keeps that table from being dropped later
						// as an occurs-only table.
						if (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) {
							RepoOutputTable subTable = new RepoOutputTable();
							subTable.m_szOutputTable = entry.m_szName;
							ImportSubTableStructure subStructure = new ImportSubTableStructure();
							subStructure.m_OutputTable = subTable;
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
							entry.m_InSubTableStructures.add(subStructure);
							entry.m_bRedefSetByGroup = true;
							entry.m_bModifyLinkage = true;
							if (szCreateIndexField.equals("Y")) {
								int nSubStructures = entry.m_InSubTableStructures.size();
								for (int i = 0; i < nSubStructures-1; i++) {
									ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
									if (tempSubStruct.m_bForOccurs) {
										RepoOutputField IndexField = new RepoOutputField ();
										IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
										IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
										IndexField.m_nFieldType = 500;
										IndexField.m_nFieldLen = 2;
										subStructure.m_OutputFields.add(IndexField);
										RepoReplicationLinkage linkage = new RepoReplicationLinkage();
										linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
										String szOutputTable = tempSubStruct.m_OutputTable.m_szOutputTable;
										linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
										subStructure.m_Linkages.add(linkage);
										if (subTable.m_szUniqueKeyFields.length() > 0)
											subTable.m_szUniqueKeyFields+=",";
										subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
										
									}
								}
							}	
							
						}
					}
					
					// For relational targets in "E" or "C" mode, a field that is redefined by
					// another is moved from the main output into a sub-table.
					if (entry.m_szRedefinedBy != null && entry.m_szRedefinedBy.length() != 0) {
						if (!bIsHostOutput && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"))) {
							ImportSubTableStructure subStructure = null;
							RepoOutputTable subTable = null;
							if (entry.m_InSubTableStructures.size() > 0) {
								subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);
								subTable = subStructure.m_OutputTable;
								// This check also needs m_bRedefSetByGroup to be unset, so a
								// sub-table made for a redefined field survives.
								if (entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs && !entry.m_bRedefSetByGroup) {		//Strukturtabelle loeschen
									subStructure.m_OutputFields.remove(OutputField);
									subStructure.m_Linkages.remove(Linkage);
									subStructure = null;
									subTable = null;
								}
							}
							if (subStructure == null && subTable == null) {
								subTable = new RepoOutputTable();
								subTable.m_szOutputTable = InputField.m_szFieldName;
								subStructure = new ImportSubTableStructure();
								subStructure.m_OutputTable = subTable;
								Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
							}
							Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
							Table.m_ObjectStructure.m_Linkages.remove(Linkage);
							if (!entry.m_bIsFiller || bOutputFillerNeeded) {
								if (!subStructure.m_OutputFields.contains(OutputField))
									subStructure.m_OutputFields.add(OutputField);
								if (!subStructure.m_Linkages.contains(Linkage))
									subStructure.m_Linkages.add(Linkage);
							}
						}
					}
					
					// With output-only creation, the redefine target and sequence are copied to
					// the output field, since no sub-tables were built.
					if (bOutputOnly) {
						OutputField.m_szRedefineOfField = InputField.m_szRedefineOfField;
						OutputField.m_nRedefineSequence = InputField.m_nRedefineSequence;
					}
					
				} else {
					if (entry.m_nType != 1);
					else {
						// A repeating group gets an input field table and a sub-table structure
						// that holds only index fields. Its parent is the last sub-structure the
						// group is already in, and it gets index fields for every enclosing occurs
						// table plus its own.
						if (entry.m_nMaxOccurs > 1) {
							RepoInputFieldTable InputFieldTable = new RepoInputFieldTable ();
							InputFieldTable.m_szTableName = Import.correctOutputFieldname (m_ImportProps, entry.m_szName)  + "";
							InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
							if (szCreateIndexField.equals("Y")) {
								InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName + "_TAB_IND";
							}
							if (entry.m_InSubTableStructures.size() > 0) {
								ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size()-1);
								InputFieldTable.m_szSubTableOf = tempSubStruct.m_OutputTable.m_szOutputTable;						
							}
							if (Table.m_InputFieldTables == null)
								Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable> ();
							Table.m_InputFieldTables.add (InputFieldTable);
							RepoOutputTable subTable = new RepoOutputTable();
							subTable.m_szOutputTable = InputFieldTable.m_szTableName;
							ImportSubTableStructure subStructure = new ImportSubTableStructure();
							subStructure.m_OutputTable = subTable;
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
							if (szCreateIndexField.equals("Y")) {
								int nSubStructures = entry.m_InSubTableStructures.size();
								// This loop runs over all of the group's existing sub-structures,
								// because the new one is added only to the members' lists, not to
								// the group's own.
								for (int i = 0; i < nSubStructures; i++) {
									ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
									if (tempSubStruct.m_bForOccurs) {
										RepoOutputField IndexField = new RepoOutputField ();
										IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
										IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
										IndexField.m_nFieldType = 500;
										IndexField.m_nFieldLen = 2;
										subStructure.m_OutputFields.add(IndexField);
										RepoReplicationLinkage linkage = new RepoReplicationLinkage();
										linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
										linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", tempSubStruct.m_OutputTable.m_szOutputTable, subTable.m_szOutputTable);
										subStructure.m_Linkages.add(linkage);
										if (subTable.m_szUniqueKeyFields.length() > 0)
											subTable.m_szUniqueKeyFields+=",";
										subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
									}
								}
								
								RepoOutputField IndexField = new RepoOutputField ();
								IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
								IndexField.m_szFieldActive = 	ImportPcFile.getLanguage().GetText("Yes");
								IndexField.m_nFieldType = 500;
								IndexField.m_nFieldLen = 2;
								subStructure.m_OutputFields.add(IndexField);
								RepoReplicationLinkage linkage = new RepoReplicationLinkage();
								linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
								linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", subTable.m_szOutputTable, subTable.m_szOutputTable);
								subStructure.m_Linkages.add(linkage);
								if (subTable.m_szUniqueKeyFields.length() > 0)
									subTable.m_szUniqueKeyFields+=",";
								subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
							}		
							// Every following entry of a higher level is a member; each receives
							// the new sub-structure, and field members also get the table name.
							// The field branch above relies on both when it reaches them.
							nRun = nIndex+1;
							while (nRun < nEntries) {
								StructureEntry subEntry = m_StructureEntries.get(nRun);
								if (subEntry.m_nLevel <= entry.m_nLevel)
									break;
								subStructure.m_bForOccurs = true;
								subEntry.m_InSubTableStructures.add (subStructure);
								if (subEntry.m_nType == 2) {
									if (subEntry.m_Field != null) {
										subEntry.m_Field.m_szWithInTable = InputFieldTable.m_szTableName;
									}
								}
								nRun++;
							}
						} else if (entry.m_nType == 1 && 
								entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) {
							// The group's redefine target is resolved to the first field entry
							// when the target is itself a group, the same way as for fields.
							String szRedefines = entry.m_szRedefines;
							nRun = nIndex-1;
							while (nRun > 0) {
								StructureEntry runEntry = m_StructureEntries.get(nRun);
								if (runEntry.m_szName.equals(szRedefines)) {
									if (runEntry.m_nType == 1) {
										while (nRun+1 < nEntries) {
											StructureEntry nextEntry = m_StructureEntries.get(nRun+1);
											if (nextEntry.m_nType == 2) {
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
							// The counter for the target is reset to 1 so the group's members
							// number their redefines from 1.
							propsRedefineSequence.setProperty(szRedefines, "1");
							
							// In mode "F" each member field without its own redefine takes the
							// group's target.
							if (szResolveRedefType.equals("F")) {
								int nSubIndex = nIndex+1;
								while (nSubIndex < nEntries) {
									StructureEntry subEntry = m_StructureEntries.get(nSubIndex);
									if (subEntry.m_nLevel <= entry.m_nLevel)
										break;
									if (subEntry.m_nType == 2 && subEntry.m_Field != null) {
										if (subEntry.m_szRedefines.length() == 0)
											subEntry.m_szRedefines = szRedefines;
									}
									nSubIndex++;
								}
							} else if (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) {
								// In mode "E" or "C" the group gets one redefine sub-table, named
								// after the group, that all its members join.
								RepoOutputTable subTable = new RepoOutputTable();
								subTable.m_szOutputTable = entry.m_szName;
								ImportSubTableStructure subStructure = new ImportSubTableStructure();
								subStructure.m_OutputTable = subTable;
								subStructure.m_szRedefines = entry.m_szRedefines;
								Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
								int nSubIndex = nIndex+1;
								while (nSubIndex < nEntries) {
									StructureEntry subEntry = m_StructureEntries.get(nSubIndex);
									if (subEntry.m_nLevel <= entry.m_nLevel)
										break;
									subEntry.m_InSubTableStructures.add(subStructure);
									if (subEntry.m_nType == 2 && subEntry.m_Field != null) {
										if (subEntry.m_szRedefines.length() == 0) {
											subEntry.m_szRedefines = szRedefines;
											// Only the first member (at nIndex + 1) gets
											// m_bModifyLinkage set to true, so the linkage tagging
											// in the field branch runs once per redefining group.
											if (nSubIndex > nIndex+1)
												subEntry.m_bModifyLinkage = false;
											else
												subEntry.m_bModifyLinkage = true;
										}		
									}
									nSubIndex++;
								}
							} 
						}
					}
				}					
			}
		}
		return nRc;
	}
}
