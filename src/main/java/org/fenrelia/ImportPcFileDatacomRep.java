/*
 * Recognises a fixed-column Datacom data dictionary report held in ImportPcFile.m_szFileContent
 * and turns it into a DatacomCollectedData object. doTest checks the report header and the TABLE
 * entity, then stores a fresh DatacomCollectedData under the "HostDatacom_CollectedData" key of
 * m_ImportProps. getFields, getDatacomElementList and getDatacomStartKeys each fetch that object
 * back from the same key and fill in fields, elements and keys, so doTest must have succeeded
 * before any of them runs. getDatacomStartKeys resolves key field names against the fields and
 * compounds stored by getFields, so getFields must run before it. getActualLine splits text one
 * line at a time for the column parsers.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Every member is static and there are no fields, so the methods share data only through
 * importPcFile.m_ImportProps and the DatacomCollectedData stored there.
 */
public class ImportPcFileDatacomRep
{

	// *******************************************************
	// *** static init
	// *******************************************************

	static void init()
	{
	}

	// *******************************************************
	// *** static doTest
	// *******************************************************

	static boolean doTest(ImportPcFile importPcFile)
	{
		// Stays false on every early return and is set to true only once the table name, version
		// and status have all been read.
		boolean bIsDatacomReport = false;
		importPcFile.traceLine("Testing for Datacom Report ...");

		// set actual defaults
		init();
		// get entire source
		String szSource = importPcFile.m_szFileContent;
		// look for the Datacom dictionary header text near the start
		if (szSource.length() > 200)
		{
			int nIndex = szSource.indexOf(" CA Datacom Datadictionary ");
			// The first header spelling must start before offset 200 of the whole text; otherwise
			// the second spelling is tried, and it may start anywhere before offset 400.
			if (nIndex == -1 || nIndex >= 200)
			{
				nIndex = szSource
						.indexOf(" CA-Datacom Database Datadictionary ");
				if (nIndex == -1 || nIndex >= 400)
				{
					importPcFile.traceLine("No valid Datacom Report file.");
					return bIsDatacomReport;
				}
			}

			// All three must end up non-empty, or the check further down rejects the file.
			String szTableName = "";
			String szVersionNr = "";
			String szTableStatus = "";
			// get table data
			int nStartEntity = szSource.indexOf("ENTITY-TYPE: TABLE ");
			if (nStartEntity != -1)
			{
				int nStartName = szSource.indexOf("NAME: ", nStartEntity);
				// NAME must start within 160 characters of the TABLE header; the 64 characters
				// after the label are then taken and trimmed.
				if (nStartName != -1
						&& nStartName < nStartEntity + 160)
				{
					nStartName += "NAME: ".length();
					szTableName = szSource.substring(nStartName,
							nStartName + 64).trim();
				}
				// The version sits between " (" and ")", and " (" must start within 70 characters
				// of the name.
				int nVersionNr = szSource.indexOf(" (", nStartName);
				if (nVersionNr != -1
						&& nVersionNr < nStartName + 70)
				{
					nVersionNr += " (".length();
					int nEnd = szSource.indexOf(")", nVersionNr);
					szVersionNr = szSource.substring(nVersionNr, nEnd).trim();
					// Left-pads the version with zeros to five characters, for example "3" becomes
					// "00003"; longer values are kept as they are.
					while (szVersionNr.length() < 5)
						szVersionNr = "0" + szVersionNr;
					// The status is the single character right after ")"; a space trims to empty,
					// and the check below then rejects the file.
					szTableStatus = szSource.substring(nEnd + 1, nEnd + 1 + 1)
							.trim();
				}
			}
			// The file is rejected without a trace line when any of the three values is missing.
			if (szTableName.length() <= 0 || szVersionNr.length() <= 0
					|| szTableStatus.length() <= 0)
			{
				return bIsDatacomReport;
			}

			// this is a datacom rep
			bIsDatacomReport = true;
			importPcFile.traceLine("Found Datacom Report.");

			// new import result structure
			DatacomCollectedData colData = new DatacomCollectedData();

			// mark as datacom report
			colData.m_bIsDatacomReport = bIsDatacomReport;

			// replace previously collected data
			if (importPcFile.m_ImportProps
					.containsKey("HostDatacom_CollectedData"))
			{
				importPcFile.m_ImportProps
						.remove("HostDatacom_CollectedData");
			}

			// Any earlier collected data under this key is dropped first, so the later steps see
			// only the data of this report.
			importPcFile.m_ImportProps.put("HostDatacom_CollectedData",
					colData);

			// table data
			colData.m_propTable = new Properties();
			// TableName is read back by getFields to build the "NAME: <table>." marker of the
			// FIELD entities.
			colData.m_propTable.setProperty("TableName",
					szTableName);
			colData.m_propTable.setProperty("TableVersion",
					szVersionNr);
			colData.m_propTable.setProperty("TableStatus",
					szTableStatus);
			return bIsDatacomReport;
		}
		// Reached only when the whole text is 200 characters or shorter.
		importPcFile.traceLine("No valid Datacom Report file.");
		return bIsDatacomReport;
	}

	// *******************************************************
	// *** getFields
	// *******************************************************

	static int getFields(ImportPcFile importPcFile)
	{
		// Stays 0 unless getCompounds returns something else at the end.
		int nRc = 0;

		// Requires doTest to have stored the collected data under this key first.
		DatacomCollectedData colData = (DatacomCollectedData) importPcFile.m_ImportProps
				.get("HostDatacom_CollectedData");

		// log
		importPcFile.traceLine("Evaluating Datacom Report ...");

		importPcFile.traceLine("Starting field retrieval ...");

		String szSource = importPcFile.m_szFileContent;
		ArrayList<DatacomField> listFields = new ArrayList<DatacomField>();

		// ------------------------------------
		// ENTITY-TYPE: TABLE
		// ------------------------------------

		// start ==> "LV C FIELD-NAME..."
		int nStartEntityTable = szSource.indexOf("ENTITY-TYPE: TABLE ");
		if (nStartEntityTable != -1)
		{
			// end ==> start of "ENTITY-TYPE: KEY "
			int nStartEntityKey = szSource.indexOf("ENTITY-TYPE: KEY ");
			// start
			int nFieldStart = szSource
					.indexOf("LV C FIELD-NAME...", nStartEntityTable);
			// The table's field list runs from its "LV C FIELD-NAME..." heading up to the first
			// KEY entity; if either marker is missing, or the heading comes after the KEY entity,
			// no fields are collected.
			if (nFieldStart != -1 && nStartEntityKey != -1
					&& nFieldStart < nStartEntityKey)
			{
				String szFieldSource = szSource.substring(nFieldStart,
						nStartEntityKey);
				// The first line is the heading itself; it fails the digit test below and is
				// skipped.
				LinesStruct LS = getActualLine(szFieldSource);
				String szActLine = LS.m_szActualLine;
				szFieldSource = LS.m_szRestWithoutActualLine;
				while (szActLine.length() > 0)
				{
					// Only lines that start with a three-digit level are primary field lines.
					// Because of short-circuiting, a blank line (a single space from
					// getActualLine) is rejected on its first character.
					if (szActLine.charAt(0) < '0' || szActLine.charAt(0) > '9'
							|| szActLine.charAt(1) < '0'
							|| szActLine.charAt(1) > '9'
							|| szActLine.charAt(2) < '0'
							|| szActLine.charAt(2) > '9')
					{
						LS = getActualLine(szFieldSource);
						szActLine = LS.m_szActualLine;
						szFieldSource = LS.m_szRestWithoutActualLine;
						continue;
					}
					DatacomField field = new DatacomField();
					listFields.add(field);

					int nPos = 0;
					// Fixed columns of a primary line: level 0-2, entry type 4, name 6-37, a
					// 32-character column at 39-70 that is skipped, disp 72-76, length 78-82, type
					// 84, occurs 86 (skipped), nullable 88, unsigned 90, scale 92-94 and repeat
					// 96-100.
					String szLevel = szActLine.substring(nPos, nPos + 3);
					field.m_nLevel = AgentCommunication.parseInt(szLevel);
					nPos += 3 + 1;
					field.m_szEntryType = szActLine.substring(nPos, nPos + 1);
					nPos += 1 + 1;
					String szName = szActLine.substring(nPos, nPos + 32)
							.trim();
					field.m_szName = szName;
					nPos += 32 + 1;
					// AfterName
					nPos += 32 + 1;
					String szDispInTable = szActLine.substring(nPos,
							nPos + 5).trim();
					// Strips leading zeros but keeps at least one digit, so "00012" becomes "12"
					// and "00000" becomes "0".
					while (szDispInTable.length() > 1
							&& szDispInTable.charAt(0) == '0')
						szDispInTable = szDispInTable.substring(1);
					field.m_nDispinTable = AgentCommunication
							.parseInt(szDispInTable);
					nPos += 5 + 1;
					String szLength = szActLine.substring(nPos, nPos + 5)
							.trim();
					while (szLength.length() > 1 && szLength.charAt(0) == '0')
						szLength = szLength.substring(1);
					field.m_nLength = AgentCommunication.parseInt(szLength);
					nPos += 5 + 1;
					field.m_szType = szActLine.substring(nPos, nPos + 1);
					nPos += 1 + 1;
					// Occurs
					nPos += 1 + 1;
					String szNullable = szActLine.substring(nPos, nPos + 1);
					field.m_bNullable = szNullable.equals("Y")
							|| szNullable.equals("y");
					nPos += 1 + 1;
					String szUnsigned = szActLine.substring(nPos, nPos + 1);
					// The flag is set when this column holds 'N' or 'n'; any other character
					// leaves it false.
					field.m_bUnsigned = szUnsigned.equals("N")
							|| szUnsigned.equals("n");
					nPos += 1 + 1;
					String szScale = szActLine.substring(nPos, nPos + 3)
							.trim();
					while (szScale.length() > 1 && szScale.charAt(0) == '0')
						szScale = szScale.substring(1);
					field.m_nScale = AgentCommunication.parseInt(szScale);
					nPos += 3 + 1;
					String szRepeat = szActLine.substring(nPos, nPos + 5)
							.trim();
					while (szRepeat.length() > 1 && szRepeat.charAt(0) == '0')
						szRepeat = szRepeat.substring(1);
					field.m_nRepeat = AgentCommunication.parseInt(szRepeat);
					nPos += 5 + 1;
					// secondary line
					LS = getActualLine(szFieldSource);
					szActLine = LS.m_szActualLine;
					szFieldSource = LS.m_szRestWithoutActualLine;
					if (szActLine.length() == 0)
						break;
					// The SQL name starts at column 9 and is cut to at most 32 characters, or
					// fewer if the line is shorter.
					nPos = 9;
					int nEnd = nPos + 32;
					if (nEnd > szActLine.length())
						nEnd = szActLine.length();
					String szSqlName = szActLine.substring(nPos, nEnd).trim();
					field.m_szSQLName = szSqlName;
					nPos += 32 + 1;
					// The description (up to 36 characters from column 42) is read only when the
					// line reaches that far.
					if (nPos < szActLine.length())
					{
						nEnd = nPos + 36;
						if (nEnd > szActLine.length())
							nEnd = szActLine.length();
						String szDescription = szActLine.substring(nPos, nEnd)
								.trim();
						field.m_szDescription = szDescription;
						nPos += 36 + 1;
					}
					// With a description present the offset goes 9 + 33 = 42, then + 37 = 79, then
					// + 37 = 116, so precision is read from column 116; without one it reaches
					// only 79, which is past the end of such a short line.
					nPos += 36 + 1;
					if (nPos < szActLine.length())
					{
						nEnd = nPos + 5;
						if (nEnd > szActLine.length())
							nEnd = szActLine.length();
						String szPrecision = szActLine.substring(nPos, nEnd)
								.trim();
						while (szPrecision.length() > 1
								&& szPrecision.charAt(0) == '0')
							szPrecision = szPrecision.substring(1);
						field.m_nPrecision = AgentCommunication
								.parseInt(szPrecision);
						nPos += 5 + 1;
					}
					// next primary line
					LS = getActualLine(szFieldSource);
					szActLine = LS.m_szActualLine;
					szFieldSource = LS.m_szRestWithoutActualLine;

				}

				// go through all FIELD entities
				String szLastFieldName = "";
				// Second pass: the FIELD entities add AFTER and REDEFINES data to the fields
				// already parsed from the table's field list.
				String szTableName = colData.m_propTable
						.getProperty("TableName");
				// For table "CUSTOMER" the marker is "NAME: CUSTOMER.", and the field name is the
				// 32 characters right after the dot, trimmed.
				String szEyeCatcher = String.format("NAME: %s.", szTableName);
				int nStartEntityFields = szSource
						.indexOf("ENTITY-TYPE: FIELD ");
				while (nStartEntityFields != -1)
				{
					nStartEntityFields += "ENTITY-TYPE: FIELD ".length();
					int nFieldNamePos = szSource.indexOf(szEyeCatcher,
							nStartEntityFields);
					if (nFieldNamePos != -1)
					{
						nFieldNamePos += szEyeCatcher.length();
						String szFieldName = szSource.substring(nFieldNamePos,
								nFieldNamePos + 32).trim();
						// same name as before => skip
						if (szLastFieldName.equals(szFieldName))
						{
							// Consecutive FIELD entities that carry the same field name are
							// handled only once.
							nStartEntityFields = szSource.indexOf(
									"ENTITY-TYPE: FIELD ", nStartEntityFields);
							continue;
						}
						szLastFieldName = szFieldName;
						// parse for REDEFINES FIELD, AFTER FIELD
						DatacomField field = null;
						// Takes the first field in the list with this name; FIELD entities with no
						// match are ignored.
						for (DatacomField temp : listFields)
						{
							if (szFieldName.equals(temp.m_szName))
							{
								field = temp;
								break;
							}
						}
						if (field != null)
						{
							// determine AFTER
							int nFieldAfterPos = szSource.indexOf(
									"AFTER                             ",
									nStartEntityFields);
							// The label is searched from this entity's header onward without an
							// upper bound, so it is the first AFTER label anywhere after this
							// header.
							if (nFieldAfterPos != -1)
							{
								nFieldAfterPos += "AFTER                             "
										.length();
								int nEnd = nFieldAfterPos;
								// Reads up to the line end, or at most 32 characters.
								while (szSource.charAt(nEnd) != '\n'
										&& szSource.charAt(nEnd) != '\r')
								{
									nEnd += 1;
									if (nEnd == nFieldAfterPos + 32)
										break;
								}
								field.m_szAfterName = szSource.substring(
										nFieldAfterPos, nEnd).trim();
							}
							// determine REDEFINES
							int nRedefinesPos = szSource.indexOf(
									"REDEFINES                         ",
									nStartEntityFields);
							if (nRedefinesPos != -1)
							{
								nRedefinesPos += "REDEFINES                         "
										.length();
								// Only one character is kept; getDatacomStartKeys includes a field
								// in a compound expansion only when this value is 'N'.
								field.m_cRedefines = szSource
										.charAt(nRedefinesPos);
							}
						}
					}
					// search for next
					nStartEntityFields = szSource.indexOf(
							"ENTITY-TYPE: FIELD ", nStartEntityFields);
				}
			}
		}

		// sort fields
		ImportHostDatacom.sortFields(listFields);

		// store list
		colData.m_DatacomFields = listFields;

		// compounds
		nRc = ImportHostDatacom.getCompounds(colData);

		// system protocol
		importPcFile.traceLine("Ending field retrieval.");

		// Returns what getCompounds returned. The field list was sorted before it was stored, and
		// getDatacomStartKeys later walks it in that stored order.
		return (nRc);
	}

	/**
	 * Reads the table's Datacom name, database id and length, then every ELEMENT entity, and
	 * builds m_szElementList as comma-separated "NAME(disp,length)" entries.
	 */
	static int getDatacomElementList(ImportPcFile importPcFile)
	{
		// This method never changes its return code.
		int nRc = 0;

		DatacomCollectedData colData = (DatacomCollectedData) importPcFile.m_ImportProps
				.get("HostDatacom_CollectedData");

		// system protocol
		importPcFile.traceLine("Starting element retrieval ...");

		String szSource = importPcFile.m_szFileContent;
		ArrayList<DatacomElement> listElements = new ArrayList<DatacomElement>();

		// ------------------------------------
		// ENTITY-TYPE: TABLE
		// ------------------------------------

		String szElementList = "";

		// table
		int nStartEntityTable = szSource.indexOf("ENTITY-TYPE: TABLE ");
		if (nStartEntityTable != -1)
		{
			// datacom name
			int nFileName = szSource.indexOf(
					"DATACOM-NAME                      ", nStartEntityTable);
			if (nFileName != -1)
			{
				nFileName += "DATACOM-NAME                      ".length();
				// The Datacom name of the table takes exactly three characters after its label.
				colData.m_szFileName = szSource.substring(nFileName,
						nFileName + 3).trim();
			}
			// database-id
			int nDbId = szSource.indexOf(
					"DATABASE-ID                       ", nStartEntityTable);
			if (nDbId != -1)
			{
				nDbId += "DATABASE-ID                       ".length();
				String szDbId = szSource.substring(nDbId, nDbId + 5).trim();
				// Leading zeros are stripped, keeping at least one digit, before the value is
				// parsed; the same is done for every numeric column below.
				while (szDbId.length() > 1 && szDbId.charAt(0) == '0')
					szDbId = szDbId.substring(1);
				colData.m_nDbId = AgentCommunication.parseInt(szDbId);
			}
			// length of the table
			int nTableLength = 0;
			int nTableLengthPos = szSource.indexOf(
					"LENGTH                            ", nStartEntityTable);
			if (nTableLengthPos != -1)
			{
				nTableLengthPos += "LENGTH                            "
						.length();
				String szTableLength = szSource.substring(nTableLengthPos,
						nTableLengthPos + 5).trim();
				while (szTableLength.length() > 1
						&& szTableLength.charAt(0) == '0')
					szTableLength = szTableLength.substring(1);
				nTableLength = AgentCommunication.parseInt(szTableLength);
			}
			// The table entry comes first with offset 0, for example "-#ABC(0,120)" for name ABC
			// and length 120.
			szElementList += String.format("-#%s(%d,%d)", colData.m_szFileName,
					0, nTableLength);
		}

		// ------------------------------------
		// ENTITY-TYPE: ELEMENT
		// ------------------------------------

		int nStartEntityElement = szSource.indexOf("ENTITY-TYPE: ELEMENT");
		// Each label is searched from the current ELEMENT header onward; the loop ends when no
		// further header exists.
		while (nStartEntityElement != -1)
		{
			nStartEntityElement += "ENTITY-TYPE: ELEMENT".length();
			DatacomElement element = new DatacomElement();
			listElements.add(element);
			// name
			int nElementName = szSource.indexOf(
					"DATACOM-NAME                      ",
					nStartEntityElement);
			if (nElementName != -1)
			{
				nElementName += "DATACOM-NAME                      ".length();
				// Element names take five characters after the label.
				element.m_szName = szSource.substring(nElementName,
						nElementName + 5).trim();
			}
			// length
			int nElementLength = szSource.indexOf(
					"LENGTH                            ",
					nStartEntityElement);
			if (nElementLength != -1)
			{
				nElementLength += "LENGTH                            "
						.length();
				String szElementLength = szSource.substring(nElementLength,
						nElementLength + 5).trim();
				while (szElementLength.length() > 1
						&& szElementLength.charAt(0) == '0')
					szElementLength = szElementLength.substring(1);
				element.m_nLength = AgentCommunication.parseInt(szElementLength);
			}
			// disp-in-table
			int nElementDispInTable = szSource.indexOf(
					"DISP-IN-TABLE                     ",
					nStartEntityElement);
			if (nElementDispInTable != -1)
			{
				nElementDispInTable += "DISP-IN-TABLE                     "
						.length();
				String szElementDispInTable = szSource.substring(
						nElementDispInTable, nElementDispInTable + 5).trim();
				while (szElementDispInTable.length() > 1
						&& szElementDispInTable.charAt(0) == '0')
					szElementDispInTable = szElementDispInTable.substring(1);
				element.m_nDispinTable = AgentCommunication
						.parseInt(szElementDispInTable);
			}
			// next element
			nStartEntityElement = szSource.indexOf("ENTITY-TYPE: ELEMENT",
					nStartEntityElement);
		}

		for (DatacomElement element : listElements)
		{
			// When no TABLE entity was found the list starts empty, so the first element gets no
			// leading comma; a result could be "-#ABC(0,120),EL001(0,20)".
			if (szElementList.length() > 0)
				szElementList += ",";
			szElementList += String
					.format("%s(%d,%d)", element.m_szName,
							element.m_nDispinTable, element.m_nLength);

		}

		// store list
		colData.m_szElementList = szElementList;

		// store list
		colData.m_DatacomElements = listElements;

		// system protocol
		importPcFile.traceLine("Ending element retrieval.");

		return (nRc);
	}

	/**
	 * Builds one DatacomKey per KEY entity with its flags and key field names, then writes
	 * m_szRawData with one "* KEY=...,TYPE=...,FIELDS(...)" line per key, where the field names
	 * are resolved against the collected fields and compounds.
	 */
	static int getDatacomStartKeys(ImportPcFile importPcFile)
	{
		int nRc = 0;

		DatacomCollectedData colData = (DatacomCollectedData) importPcFile.m_ImportProps
				.get("HostDatacom_CollectedData");

		// system protocol
		importPcFile.traceLine("Starting key retrieval ...");

		String szSource = importPcFile.m_szFileContent;
		ArrayList<DatacomKey> listKeys = new ArrayList<DatacomKey>();
		// Reset first, so the raw data never carries content from an earlier run.
		colData.m_szRawData = "";

		// ------------------------------------
		// ENTITY-TYPE: KEY
		// ------------------------------------
		String szObjectName = "";
		int nStartEntityKey = szSource.indexOf("ENTITY-TYPE: KEY ");
		while (nStartEntityKey != -1)
		{
			nStartEntityKey += "ENTITY-TYPE: KEY ".length();
			DatacomKey key = new DatacomKey();
			listKeys.add(key);
			// name
			int nObjectName = szSource.indexOf("NAME: ", nStartEntityKey);
			// szObjectName is declared outside the loop and is only overwritten when a name is
			// found, so it may still hold the previous key's name.
			if (nObjectName != -1)
			{
				nObjectName += "NAME: ".length();
				int nObjectNameEnd = szSource.indexOf(" (", nObjectName);
				if (nObjectNameEnd != -1)
					szObjectName = szSource.substring(nObjectName,
							nObjectNameEnd).trim();
			}
			// datacom name
			int nKeyName = szSource.indexOf(
					"DATACOM-NAME                      ", nStartEntityKey);
			if (nKeyName != -1)
			{
				nKeyName += "DATACOM-NAME                      ".length();
				// The key's Datacom name takes five characters after the label.
				key.m_szKey = szSource.substring(nKeyName, nKeyName + 5).trim();
			}
			// master key
			int nMasterKey = szSource.indexOf(
					"MASTER-KEY                        ", nStartEntityKey);
			if (nMasterKey != -1)
			{
				nMasterKey += "MASTER-KEY                        ".length();
				// Y or y means true; any other character, or a missing label, leaves the default.
				key.m_bMasterKey = szSource.charAt(nMasterKey) == 'Y'
						|| szSource.charAt(nMasterKey) == 'y';
			}
			// unique
			int nUniqueKey = szSource.indexOf(
					"UNIQUE                            ", nStartEntityKey);
			if (nUniqueKey != -1)
			{
				nUniqueKey += "UNIQUE                            ".length();
				key.m_bUniqueKey = szSource.charAt(nUniqueKey) == 'Y'
						|| szSource.charAt(nUniqueKey) == 'y';
			}
			// next ENTITY-TYPE: KEY with the same object name => skip to it
			int nStartEntityNextKey = szSource.indexOf("ENTITY-TYPE: KEY ",
					nStartEntityKey);
			// When the next KEY entity has the same object name, the position jumps past it. The
			// field list is then taken from that later entity and the outer search continues after
			// it, so the two entities make one DatacomKey whose flags come from the first.
			if (nStartEntityNextKey != -1)
			{
				nStartEntityNextKey += "ENTITY-TYPE: KEY ".length();
				nObjectName = szSource
						.indexOf("NAME: ", nStartEntityNextKey);
				if (nObjectName != -1)
				{
					nObjectName += "NAME: ".length();
					int nObjectNameEnd = szSource
							.indexOf(" (", nObjectName);
					if (nObjectNameEnd != -1)
					{
						String szObjectNameNextKey = szSource.substring(
								nObjectName, nObjectNameEnd).trim();
						if (szObjectNameNextKey.equals(szObjectName))
						{
							nStartEntityKey = nStartEntityNextKey;
						}
					}
				}
			}
			// start of next ELEMENT entity
			int nStartEntityNext1 = szSource.indexOf(
					"ENTITY-TYPE: ELEMENT ", nStartEntityKey);
			// start of next KEY entity
			int nStartEntityNext2 = szSource.indexOf("ENTITY-TYPE: KEY ",
					nStartEntityKey);
			// start of key field list
			int nFieldStart = szSource
					.indexOf("LV C FIELD-NAME...", nStartEntityKey);

			// end of key field list
			int nFieldEnd = nFieldStart;
			// The field list ends at whichever comes first, the next ELEMENT or the next KEY
			// entity. If neither follows, nFieldEnd stays equal to nFieldStart and no fields are
			// read.
			if (nStartEntityNext1 != -1 && nStartEntityNext2 != -1)
			{
				nFieldEnd = nStartEntityNext1 < nStartEntityNext2 ? nStartEntityNext1
						: nStartEntityNext2;
			}
			else if (nStartEntityNext1 != -1 && nStartEntityNext2 == -1)
			{
				nFieldEnd = nStartEntityNext1;
			}
			else if (nStartEntityNext1 == -1 && nStartEntityNext2 != -1)
			{
				nFieldEnd = nStartEntityNext2;
			}
			if (nFieldStart != -1 && nFieldStart != -1 && nFieldEnd != -1
					&& nFieldStart < nFieldEnd)
			{
				int nKeyFields = 0;
				String szKeySource = szSource.substring(nFieldStart, nFieldEnd);
				// At most 40 key fields are collected per key.
				while (szKeySource.length() > 0
						&& nKeyFields < 40)
				{
					LinesStruct LS = getActualLine(szKeySource);
					String szActLine = LS.m_szActualLine;
					szKeySource = LS.m_szRestWithoutActualLine;
					// Blank lines, heading lines and any line not starting with three digits are
					// skipped.
					if (szActLine.length() <= 0 || szActLine.charAt(0) < '0'
							|| szActLine.charAt(0) > '9'
							|| szActLine.charAt(1) < '0'
							|| szActLine.charAt(1) > '9'
							|| szActLine.charAt(2) < '0'
							|| szActLine.charAt(2) > '9')
					{
						continue;
					}
					// The field name takes the same columns, 6-37, as the name in the table's
					// field list.
					key.m_szKeyFields
							.add(szActLine.substring(6, 38).trim());
					nKeyFields += 1;
				}
				key.m_nKeyFields = nKeyFields;
			}
			// next ENTITY-TYPE: KEY
			nStartEntityKey = szSource.indexOf("ENTITY-TYPE: KEY ",
					nStartEntityKey);
		}

		// store list
		colData.m_DatacomKeys = listKeys;

		// fill raw data
		if (colData.m_DatacomKeys != null && colData.m_DatacomKeys.size() > 0)
		{
			String szRawData = colData.m_szRawData;
			// Holds #NAME# markers of fields written by compound expansion for the current key.
			// A real key field already written that way is left out of that key.
			String szFieldInsertedByCompound = "";
			boolean bFirst = false;
			for (DatacomKey key : colData.m_DatacomKeys)
			{
				szFieldInsertedByCompound = "";
				// Unique adds 1 and master adds 2, so a unique master key gives TYPE=3 and a plain
				// key gives TYPE=0.
				int nType = 0;
				if (key.m_bUniqueKey)
					nType += 1;
				if (key.m_bMasterKey)
					nType += 2;
				// A finished line looks like "* KEY=K0001,TYPE=3,FIELDS(A_B,C_D)" followed by
				// CRLF.
				szRawData += String.format("* KEY=%s,TYPE=%d,FIELDS(",
						key.m_szKey, nType);
				int nKeyField = 0;
				for (nKeyField = 0; nKeyField < key.m_szKeyFields.size(); nKeyField++)
				{
					String szKeyField = key.m_szKeyFields.get(nKeyField);
					// search for keyfield in (real) fields
					DatacomField keyField = null;
					for (DatacomField field : colData.m_DatacomFields)
					{
						if (field.m_szName.equals(szKeyField))
						{
							keyField = field;
							break;
						}
					}
					// Only a matching field with entry type "S" is written directly; a missing
					// name or any other entry type is looked up among the compounds instead.
					if (keyField == null || !keyField.m_szEntryType.equals("S"))
					{
						// search for keyfield in (virtual) compounds
						int nCompound = 0;
						for (nCompound = 0; nCompound < colData.m_DatacomCompounds
								.size(); nCompound++)
						{
							DatacomCompound compound = colData.m_DatacomCompounds
									.get(nCompound);
							if (compound.m_szName.equals(szKeyField))
							{
								// Marks that the next part written is the compound's first, so it
								// gets no comma when the compound is the key's first field.
								bFirst = true;
								// found => get parts and output them
								int nIndex = 0;
								// Scanning starts just after the compound's own entry in the field
								// list; if there is no such entry, it starts at index 0.
								for (DatacomField field : colData.m_DatacomFields)
								{
									if (compound.m_szName.equals(field.m_szName))
									{
										nIndex = colData.m_DatacomFields
												.indexOf(field) + 1;
										break;
									}
								}
								for (; nIndex < colData.m_DatacomFields.size(); nIndex++)
								{
									DatacomField field = colData.m_DatacomFields
											.get(nIndex);
									if (field.m_nDispinTable >= compound.m_nDispinTable)
									{
										// Fields before the compound's offset are passed over, and
										// the first field at or past its end stops the scan; with
										// disp 10 and length 8, fields at 10 to 17 are taken and
										// one at 18 ends it.
										if (field.m_nDispinTable >= compound.m_nDispinTable
												+ compound.m_nLength)
										{
											break;
										}
										// Only fields with REDEFINES 'N' and entry type "S" are
										// written as parts.
										if (field.m_cRedefines == 'N'
												&& field.m_szEntryType
														.equals("S"))
										{
											if (nKeyField >= 1 || !bFirst)
												szRawData += ",";
											String szName = field.m_szName;
											if (field.m_szSQLName != null
													&& field.m_szSQLName
															.length() > 0)
												szName = field.m_szSQLName;
											// The SQL name is preferred when present, and hyphens
											// become underscores, so "CUST-NO" is written as
											// "CUST_NO".
											szName = szName.replace('-', '_');
											szFieldInsertedByCompound += String
													.format("#%s#", szName);
											szRawData += szName;
											bFirst = false;
										}
									}
								}
								break;
							}
						}
						// The loop ran through every compound without a match, so the placeholder
						// "?????" stands in for this key field.
						if (nCompound == colData.m_DatacomCompounds.size())
						{
							// not found => just use "?????"
							if (nKeyField >= 1)
								szRawData += ",";
							szRawData += "?????";
						}
					}
					else
					{
						// real field
						String szName = keyField.m_szName;
						if (keyField.m_szSQLName != null
								&& keyField.m_szSQLName.length() > 0)
							szName = keyField.m_szSQLName;
						szName = szName.replace('-', '_');
						// detect if keyfield already inserted by compound
						String szTest = String.format("#%s#", szName);
						// A real field already written as part of a compound expansion for this
						// key is not written a second time.
						if (szFieldInsertedByCompound.indexOf(szTest) == -1)
						{
							if (nKeyField >= 1)
								szRawData += ",";
							szRawData += szName;
						}
					}
				}
				// Closes the key's field list; after the last key a lone "*" line ends the raw
				// data.
				szRawData += ")\r\n";
			}
			szRawData += "*\r\n";
			colData.m_szRawData = szRawData;
		}

		// system protocol
		importPcFile.traceLine("Ending key retrieval.");

		return (nRc);
	}

	/**
	 * Splits off the text up to the first LF. When no LF remains, the returned struct is left as
	 * it was constructed.
	 */
	static LinesStruct getActualLine(String szSource)
	{
		// init memory
		LinesStruct LS = new LinesStruct();

		// get line
		int nIndex = szSource.indexOf("\n");
		if (nIndex != -1)
		{
			// A space is added so that a blank line still gives a one-character line rather than
			// the empty line that ends the callers' loops; with CRLF text the line keeps its CR
			// before that space.
			LS.m_szActualLine = szSource.substring(0, nIndex) + " ";
			LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
		}

		return (LS);
	}
}
