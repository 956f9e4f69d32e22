/*
 * Detects whether imported file content is PL/I declaration source and turns one level-1 structure
 * of it into table, field, linkage and subtable definitions. doTest has to run first: it cleans
 * every line through getActualLine and clearAllInFrontOfLevel, classifies each line with
 * analyzeLine, and stores the cleaned text and the per-segment level, redefine and occurs arrays
 * in the importer's properties. GetList_TableStructure then reads that cleaned text again and
 * extracts the lines of the segment named like the table. It builds a flat StructureEntry list
 * with analyzeStructure, renames duplicate names, and walks the list to emit input fields, output
 * fields, linkages, key candidates and subtables for arrays and redefinitions. All intermediate
 * state lives in static fields shared by these methods and reset by init().
 */
package org.fenrelia;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * <code>ImportPcFilePli</code> class implements the methods
 * necessary for importing PCFILE of type PLI.
 */
public class ImportPcFilePli {

	/**
	 * Number of level-1 segment slots; every per-segment array is sized by it. getNoOfLevel and
	 * the slot search in analyzeLine only reach index MAX_01LEVEL - 2, so at most 299 segments are
	 * recorded.
	 */
	final static int MAX_01LEVEL = 300;
	/**
	 * Capacity of each per-segment level list. The lists in g_nUsedLevelsBySegment and
	 * g_nRedefLevelsBySegment end at their first 0 entry, so a level is only stored as a positive
	 * value.
	 */
	final static int MAX_LEVELS_PER_SEGMENT = 100;
	/**
	 * Cleared by analyzeStructure before each line and copied into every field entry it creates.
	 */
	static String g_szDependingOn = "";
	
	/**
	 * Occurs-group bookkeeping with room for 20 groups; init() reallocates the array and zeroes
	 * the counters together with the rest of the static state.
	 */
	static String g_szOccursGroupName = "";
	static int g_nOccursGroupLevel = 0;
	static int g_nOccursGroupNo = 0;
	static GroupOccurs[] g_GroupOccurs = new GroupOccurs[20];
	static int g_nGroupOccursCount = 0;

	/**
	 * Group redefine bookkeeping with room for 20 entries; init() sets the record type counter
	 * back to 1.
	 */
	static GroupRedef [] g_GroupRedef = new GroupRedef[20];
	static int g_nGroupRedefCount = 0;
	static int g_nGroupRedefRecType = 1;
	
	/**
	 * Field group list, plus a fixed stack of 20 slots with its fill count, reset together by
	 * init().
	 */
	static ArrayList<FieldGroup> g_FieldGroups = new ArrayList<FieldGroup>();
	static FieldGroup g_FieldGroupStack[] = new FieldGroup[20];
	static int g_nFieldGroupStackCount = 0;
	
	/**
	 * Flat list of declarations in source order, filled by analyzeStructure for one segment.
	 * GetList_TableStructure treats the entries that directly follow an entry and have a higher
	 * level number as its children, so this order carries the nesting.
	 */
	static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();
	
	/**
	 * Segment names from level-1 declarations, indexed by slot; getNoOfLevel looks names up here,
	 * ignoring case.
	 */
	static String[] g_szSegments = new String[MAX_01LEVEL];
	/**
	 * Level-1 statements counted per slot. A slot with count 0 is free, and analyzeLine finds the
	 * slot for a new segment name this way.
	 */
	static int[] g_nAnzStatements = new int[MAX_01LEVEL];
	/**
	 * For each segment, the distinct level numbers seen, in ascending order and ended by the first
	 * 0. A level is appended only when it exceeds the last stored one, so levels 1, 3, 5, 3 give
	 * {1, 3, 5}.
	 */
	static int[][] g_nUsedLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
	/**
	 * Set for a segment when any of its lines carries DEFINED, DEF or BASED(ADDR(...)).
	 */
	static boolean[] g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
	/**
	 * For each segment, the distinct level numbers that carry a redefine, in first-seen order and
	 * ended by the first 0.
	 */
	static int[][] g_nRedefLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
	/**
	 * Incremented by clearAllInFrontOfLevel for each line it empties; doTest resets it, but
	 * reports its own local count.
	 */
	static int g_nLostLines = 0;
	/**
	 * Lines in which analyzeLine found a type keyword; doTest's plausibility test divides by this
	 * count.
	 */
	static int g_nLinesWithKeyWords = 0;
	static int g_nStatements = 0;
	/**
	 * Sum of the host lengths of the PIC clauses found during detection.
	 */
	static int g_nFieldLengthSum = 0;
	/**
	 * Slot of the segment the current line belongs to. analyzeLine sets it, and both analyzers
	 * read it when flagging dimensions.
	 */
	static int g_nActualSegmentNr = 0;
	/**
	 * True once a level-1 line, or a deeper first line, has been seen; each pass resets it before
	 * scanning.
	 */
	static boolean g_bLevel1Found = false;
	/**
	 * Set for a segment when a dimension with more than one element is declared in it.
	 */
	static boolean[] g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];
	/**
	 * Running bit total across directly consecutive BIT declarations; a line without " BIT" resets
	 * it and g_szBitRedef.
	 */
	static int g_nBitCount = 0;
	/**
	 * Name of the BIT field that starts a new byte, taken whenever g_nBitCount is a multiple of 8.
	 */
	static String g_szBitRedef = "";

	/**
	 * Reallocates every array and resets the counters instead of clearing in place. As a result,
	 * arrays that an earlier doTest stored in the import properties are no longer the ones the
	 * next run writes to. g_nLostLines is left to doTest.
	 */
	static void init()
	{
		g_szDependingOn = "";
		
		g_szOccursGroupName = "";
		g_nOccursGroupLevel = 0;
		g_nOccursGroupNo = 0;
		g_GroupOccurs = new GroupOccurs[20];
		g_nGroupOccursCount = 0;

		g_GroupRedef = new GroupRedef[20];
		g_nGroupRedefCount = 0;
		g_nGroupRedefRecType = 1;
		
		g_FieldGroups = new ArrayList<FieldGroup>();
		g_FieldGroupStack = new FieldGroup[20];
		g_nFieldGroupStackCount = 0;
		
		g_StructureEntries = new ArrayList<StructureEntry>();	
		
		g_szSegments = new String[MAX_01LEVEL];
		g_nAnzStatements = new int[MAX_01LEVEL];
		g_nUsedLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
		g_bRedefAvailForSegment = new boolean[MAX_01LEVEL];
		g_nRedefLevelsBySegment = new int[MAX_01LEVEL][MAX_LEVELS_PER_SEGMENT];
		g_nLinesWithKeyWords = 0;
		g_nStatements = 0;
		g_nFieldLengthSum = 0;
		g_nActualSegmentNr = 0;
		g_bLevel1Found = false;
		g_bOccursAvailForSegment = new boolean[MAX_01LEVEL];
		g_nBitCount = 0;
		g_szBitRedef = "";	
	}
	
	/**
	 * Method <code>doTest</code> tests whether the given file data is PL/I source.
	 *
	 * @param importPcFile the importer holding the file content
	 * @return true if the content has been detected as PL/I
	 */
	static boolean doTest(ImportPcFile importPcFile)
	{
		// Works in one pass: every line is cleaned, echoed into szResult and classified, and then
		// the share of keyword lines decides the result. On success, the cleaned text replaces the
		// file content and the per-segment arrays are published as import properties.
		String szResult;

		importPcFile.traceLine("Testing for PL/I ...");

		init();
		
		String szSource = importPcFile.m_szFileContent;

		int nLinesLost = 0;
		String szActLine;
		szResult = "";
		g_nLostLines = 0;
		g_nLinesWithKeyWords = 0;
		g_nStatements = 0;
		g_nFieldLengthSum = 0;
		g_nActualSegmentNr = 0;
		g_bLevel1Found = false;

		// init() has already allocated fresh arrays; this loop also gives each segment slot an
		// empty name instead of null and zeroes the per-segment lists.
		for(int i = 0; i < MAX_01LEVEL; i++)
		{
			g_szSegments[i] = "";
			g_nAnzStatements[i] = 0;
			g_bRedefAvailForSegment[i] = false;
			for(int j = 0; j < MAX_LEVELS_PER_SEGMENT; j++)
			{
				g_nUsedLevelsBySegment[i][j] = 0;
				g_nRedefLevelsBySegment[i][j] = 0;
			}
			g_bOccursAvailForSegment[i] = false;
		}

		// getActualLine splits at the first newline. The line it returns has already been cut to
		// start at its level number, or emptied, by clearAllInFrontOfLevel.
		while(szSource.length() > 0)
		{
			LinesStruct LS = getActualLine(szSource, true);
			szActLine = LS.m_szActualLine;
			szSource = LS.m_szRestWithoutActualLine;

			// Every line, including an emptied one, is echoed with its newline, so the cleaned
			// text keeps the original line count.
			szResult += szActLine + "\n";

			if(szActLine.length() > 0)
			{
				importPcFile.traceLine(String.format("Analyzing line: '%s'.", szActLine));
				// analyzeLine returns 0 for any line with a level number and 8 otherwise, or when
				// segment slots run out; only the 0 case counts as a statement.
				int nRc = analyzeLine(importPcFile, szActLine);
				if(nRc == 0)
				{
					g_nStatements += 1;
				}
				else
				{
					nLinesLost += 1;
				}
			}
			else
			{
				nLinesLost += 1;
			}

		}

		if(g_nStatements == 0)
		{
			importPcFile.traceLine("No statements detected.");
		}

		importPcFile.traceLine(String.format("Lost lines (comment or invalid): %d, lines containing keywords: %d.", nLinesLost, g_nLinesWithKeyWords));

		boolean bIsPli = true;
		// Integer ratio of all counted lines to keyword lines. For example, 57 lost and 3 keyword
		// lines give 60 / 3 = 20 and pass, while 60 lost lines give 63 / 3 = 21 and fail. With no
		// keyword line, the division is never reached.
		if(g_nLinesWithKeyWords == 0)
		{
			importPcFile.traceLine("No valid code lines found.");
			bIsPli = false;
		}
		else if((nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords > 20)
		{
			importPcFile.traceLine(String.format("NoOfLines / ValidLines > 20 (%d).", (nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords));
			bIsPli = false;
		}

		// get rid of PLI related import properties
		if(importPcFile.m_ImportProps.containsKey("Agent_File_Pli_Segments"))
			importPcFile.m_ImportProps.remove("Agent_File_Pli_Segments");
		if(importPcFile.m_ImportProps.containsKey("Agent_File_Pli_UsedLevelsBySegment"))
			importPcFile.m_ImportProps.remove("Agent_File_Pli_UsedLevelsBySegment");
		if(importPcFile.m_ImportProps.containsKey("Agent_File_Pli_RedefAvailForSegment"))
			importPcFile.m_ImportProps.remove("Agent_File_Pli_RedefAvailForSegment");
		if(importPcFile.m_ImportProps.containsKey("Agent_File_Pli_RedefLevelForSegment"))
			importPcFile.m_ImportProps.remove("Agent_File_Pli_RedefLevelForSegment");
		if(importPcFile.m_ImportProps.containsKey("Agent_File_Pli_OccursAvailForSegment"))
			importPcFile.m_ImportProps.remove("Agent_File_Pli_OccursAvailForSegment");

		// The five properties were removed before the outcome is known, so a negative test leaves
		// none of them behind from an earlier file.
		if(bIsPli)
		{
			importPcFile.traceLine("Found PL/I.");
			// GetList_TableStructure reads m_szFileContent again, so it sees the cleaned lines
			// instead of the raw file.
			importPcFile.m_szFileContent = szResult;
			// The static arrays themselves are stored, as references. init() replaces the static
			// references on the next run, so these stored arrays keep this run's values.
			importPcFile.m_ImportProps.put("Agent_File_Pli_Segments", g_szSegments);
			importPcFile.m_ImportProps.put("Agent_File_Pli_UsedLevelsBySegment", g_nUsedLevelsBySegment);
			importPcFile.m_ImportProps.put("Agent_File_Pli_RedefAvailForSegment", g_bRedefAvailForSegment);
			importPcFile.m_ImportProps.put("Agent_File_Pli_RedefLevelForSegment", g_nRedefLevelsBySegment);
			importPcFile.m_ImportProps.put("Agent_File_Pli_OccursAvailForSegment", g_bOccursAvailForSegment);
		}

		return bIsPli;
	}

	/**
	 * Evaluates the input file and fills the table structure with the fields of the requested segment.
	 * 
	 * @param importPcFile the importer holding the file content
	 * @param Table the table structure to fill
	 * @return 0
	 */
	static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
	{
		// Runs in phases over the shared entry list. It extracts the segment's lines, parses them
		// into entries, renames duplicates, drops deep redefines, assigns redefine levels and
		// optionally flattens arrays. It then emits fields and subtables, and finally copies
		// parent keys into every subtable. Always returns 0; the results are written into Table.
		int nRc = 0;
		String szActLine;
		String szSource;
		String szResult;
		int nIndex;
		int nEntries;

		importPcFile.traceLine("Evaluating PL/I ...");

		// Expects the cleaned text that doTest stored in the importer.
		szSource = importPcFile.m_szFileContent;

		/* get requested segment */
		szResult = "";
		// The level-1 flag and the entry list are shared static state, so they are reset before
		// this structure is parsed.
		g_bLevel1Found = false;
		g_StructureEntries.clear();
		while(szSource.length() > 0)
		{
			LinesStruct LS = getActualLine(szSource, true);
			szActLine = LS.m_szActualLine;
			szSource = LS.m_szRestWithoutActualLine;

			int nLevelNumber = getLevelNumber(szActLine);
			if(nLevelNumber == -1)
				continue; // invalid level number

			// During the search only lines ending with a comma are considered, so the level-1
			// header has to end with a comma to be found.
			if(!lineEndsWithComma(szActLine))
				continue;

			// A deeper level before any level-1 line means the source holds one structure without
			// a header. That line and all the rest become the segment, whatever the table name is.
			if(nLevelNumber > 1 && g_bLevel1Found == false)
			{
				szResult = szActLine + "\n";
				szResult += szSource;
				break;
			}

			if(nLevelNumber == 1)
			{
				g_bLevel1Found = true;
				String szFieldName = getFieldName(szActLine);
				// Exact, case-sensitive match against the table name. If no header matches,
				// szResult stays empty and no entries are produced.
				if(szFieldName.equals(Table.m_szName)) // check using table name
				{
					/* found start of requested segment, now get all related lines */
					while(szSource.length() > 0)
					{
						LS = getActualLine(szSource, true);
						szActLine = LS.m_szActualLine;
						szSource = LS.m_szRestWithoutActualLine;
						nLevelNumber = getLevelNumber(szActLine);
						if(nLevelNumber == 1)
							break;
						szResult += szActLine + "\n";
					}
					
					/* end of segment detected */
					break;
				} //if name O.K.
			} //if level no. == 1
		}//while are still lines 

		// Second pass: every extracted line becomes a group or field entry. Lines without a level
		// number are skipped inside analyzeStructure.
		szSource = szResult;
		g_bLevel1Found = false;
		while(szSource.length() > 0)
		{
			LinesStruct LS = getActualLine(szSource, true);
			szActLine = LS.m_szActualLine;
			szSource = LS.m_szRestWithoutActualLine;

			analyzeStructure(importPcFile, szActLine);
		}

		/* check for duplicated field names */
		fixDuplicateFieldNames();

		// Duplicate names have already been renamed, so every name used in the redefine lookups
		// below is unique. Without the property, the limit stays at 9999 and nothing is removed.
		int nMinRedefineLevelUsed = 9999;
		int nMaxRedefineLevel = 9999;
		String szMaxRedefineLevel = importPcFile.m_ImportProps.getProperty("Agent_File_Pli_RedefineLevel");
		if(szMaxRedefineLevel != null && szMaxRedefineLevel.length() != 0)
			nMaxRedefineLevel = Integer.parseInt(szMaxRedefineLevel);

		/* remove entries of REDEFINES above the maximum redefine level */
		/* For this the original definition should be used */
		nIndex = 0;
		// Entries that redefine something at a level deeper than the configured maximum are
		// dropped, so only the original definition is kept. A removal shifts later entries down,
		// so nIndex steps back to look at the same position again. With a maximum of 3, a level-5
		// field with a redefine is removed while a level-3 one stays.
		nEntries = g_StructureEntries.size();
		while (nIndex < nEntries)
		{
			StructureEntry entry = g_StructureEntries.get(nIndex);
			if(entry.m_szRedefines.length() > 0 && entry.m_nLevel > nMaxRedefineLevel)
			{
				if(entry.m_nType == 2) // field
				{
					g_StructureEntries.remove(entry);
					nEntries -= 1;
					nIndex -= 1;
				}
				else if(entry.m_nType == 1) // group
				{
					// A removed group takes its children with it. Following entries with a higher
					// level are removed one by one at the same position until a level that is the
					// same or lower, or the end of the list, is reached.
					int nLevel = entry.m_nLevel;
					int nSubIndex = nIndex + 1;
					StructureEntry subEntry = null;
					if(nSubIndex < g_StructureEntries.size())
						subEntry = g_StructureEntries.get(nSubIndex);
					while(subEntry != null && subEntry.m_nLevel > nLevel)
					{
						g_StructureEntries.remove(subEntry);
						nEntries -= 1;
						if(nSubIndex < g_StructureEntries.size())
							subEntry = g_StructureEntries.get(nSubIndex);
						else
							subEntry = null;
					}
					g_StructureEntries.remove(entry);
					nEntries -= 1;
					nIndex -= 1;
				}
			}

			// Lowest level of any redefining entry. Later, record type conditions are set only for
			// entries whose redefine level is at most this value.
			if(entry.m_szRedefines.length() > 0)
			{
				nMinRedefineLevelUsed = Math.min(nMinRedefineLevelUsed, entry.m_nLevel);
			}

			nIndex += 1;
		}

		/* determine the redefine levels */
		nIndex = 0;
		// Fields that redefine or are redefined get their own level as redefine level, unless a
		// smaller one is already set. For a redefined or redefining group, the first field after
		// it (passing over nested groups) receives the group's level. For example, a level-3
		// redefining group followed by a level-5 group and a level-7 field gives that field
		// redefine level 3.
		nEntries = g_StructureEntries.size();
		while (nIndex < nEntries)
		{
			StructureEntry entry = g_StructureEntries.get(nIndex);
			if(entry.m_nType == 2)
			{
				if(entry.m_szRedefines != null && entry.m_szRedefines.length() != 0 || ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
				{
					if(entry.m_nRedefLevel == 0 || entry.m_nLevel < entry.m_nRedefLevel)
						entry.m_nRedefLevel = entry.m_nLevel;
				}
			}
			else if(entry.m_nType == 1)
			{
				if(ImportPcFileCobol.GroupIsRedefined(entry.m_szName, g_StructureEntries, null) || ImportPcFileCobol.GroupRedefines(entry.m_szName, g_StructureEntries))
				{					
					int nRun = nIndex + 1;
					if(nRun < nEntries)
					{
						StructureEntry run = g_StructureEntries.get(nRun);
						// Stops at the first field or at the last entry; if the last entry is
						// still a group, nothing is assigned.
						while(run.m_nType == 1 && nRun < nEntries - 1)
							run = g_StructureEntries.get(++nRun);
						if(run.m_nType == 2)
						{
							if(entry.m_nRedefLevel == 0 || entry.m_nLevel < entry.m_nRedefLevel)
								run.m_nRedefLevel = entry.m_nLevel;
						}
					}
				}
			}

			nIndex += 1;
		}

		// These options are read once here; every branch below compares against these strings.
		String szResolveRedefType = importPcFile.m_ImportProps.getProperty("ResolveRedef_Type", "F"); // F: flat, E: exclusive, C: condition
		
		String szCreateSubtables = importPcFile.m_ImportProps.getProperty("Agent_File_Pli_Create_Subtables", "N");

		String szCreateIndexField = importPcFile.m_ImportProps.getProperty("Agent_File_Pli_Create_IndexField", "N");

		String szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");

		String szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
		String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");
		// bIsHostOutput is true when ObjectsToCreate is exactly O or the target is not relational.
		// It decides whether type codes are mapped and whether fields are moved into subtables.
		boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId,"",szOutputTargetName,TimeStamp.getNowUTC());
		boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId,"",szOutputTargetName,TimeStamp.getNowUTC());
		boolean bPostgresArrayTypes = importPcFile.m_ImportProps.getProperty("OutputObject_PostgresArrayTypes","N").equalsIgnoreCase("Y") ? true : false;
		boolean bIsHostOutput = false;
		if(szObjectsToCreate.equals("O") || !bIsRDBSTarget)
			bIsHostOutput = true;

		// Without subtables, every entry with more than one element is expanded by
		// StructureEntry.flattenOccurs. The list can grow, so its size is read again after each
		// expansion.
		if(!szCreateSubtables.equals("Y"))
		{
			/* correct all fields with OCCURS and no subtables */
			nIndex = 0;
			nEntries = g_StructureEntries.size();
			while(nIndex < nEntries)
			{
				StructureEntry entry = g_StructureEntries.get(nIndex);
				
				if(entry.m_nMaxOccurs > 1)
				{
					StructureEntry.flattenOccurs(g_StructureEntries, nIndex);
					nEntries = g_StructureEntries.size();
				}

				nIndex += 1;
			}
		}
			
			
		/* Copy definitions in to output table structure */
		boolean bOutputFillerNeeded = Import.isOutputFillerNeeded(importPcFile.m_ImportProps);

		// Local record type counter, handed out as the second condition parameter on redefine
		// linkages in E and C mode; it restarts at 1 on each call. propsRedefineSequence maps a
		// redefined field name to the next sequence number for its redefinitions.
		int nGroupRedefRecType = 1;
		nIndex = 0;
		nEntries = g_StructureEntries.size();
		Properties propsRedefineSequence = new Properties();
		while(nIndex < nEntries)
		{
			StructureEntry entry = g_StructureEntries.get(nIndex);

			// Fields are emitted here. Groups go to the else branch, which passes arrays and
			// redefines down to their members; those members are processed later because they
			// follow in the list.
			if(entry.m_nType == 2 && entry.m_Field != null)
			{
				RepoInputField InputField = entry. m_Field;
				RepoOutputField OutputField = new RepoOutputField();
				RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

				OutputField.m_szOutputFieldName = InputField.m_szFieldName;
				OutputField.m_szDescription = InputField.m_szDescription;
				// analyzeStructure stored the sign in the default value ('Y' unsigned, 'N'
				// signed). It is moved to the output field and then cleared on the input side,
				// except that input type 2452 always gets 'N'.
				OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType == 2452) ? "N" : InputField.m_szDefaultValue;
				OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
				InputField.m_szDefaultValue = "";
				OutputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				OutputField.m_nFieldLen  = InputField.m_nFieldLen;
				// Host output keeps the input type code unchanged; otherwise Import maps it to an
				// output type.
				if(szObjectsToCreate.equals("O") || bIsHostOutput)
					OutputField.m_nFieldType = InputField.m_nFieldType;
				else
					OutputField.m_nFieldType = Import.getOutputTypeFromInputType(InputField.m_nFieldType);
				OutputField.m_nFieldScale = InputField.m_nFieldScale;

				Linkage.m_szInputFieldName = InputField.m_szFieldName;
				Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

				Table.m_ObjectStructure.m_InputFields.add(InputField);
				// The input field is always added; filler output fields and their linkages are
				// added only when the import properties ask for them.
				if(!entry.m_bIsFiller || bOutputFillerNeeded)
				{
					Table.m_ObjectStructure.m_OutputFields.add(OutputField);
					Table.m_ObjectStructure.m_Linkages.add(Linkage);
				}

				// Kept on the entry so that redefine handling can later set conversion conditions
				// on this linkage when another field redefines this one.
				entry.m_Linkage = Linkage;
				
				if(entry.m_nMaxOccurs > 1)
				{
					// A field with a dimension becomes an input field table named after the
					// corrected field name, and the field is marked as lying within that table.
					RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
					InputFieldTable.m_szTableName = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName) + "";
					InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;

					if(szCreateIndexField.equals("Y") && !bIsHostOutput)
						InputFieldTable.m_szTabIndexField = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputFieldTable.m_szTableName) + "_TAB_IND";

					InputField.m_szWithInTable = InputFieldTable.m_szTableName;

					if(Table.m_InputFieldTables == null)
						Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
					
					Table.m_InputFieldTables.add(InputFieldTable);
					
					// Walks back to the nearest earlier entry with a lower level. If that
					// enclosing entry has a dimension, this table is recorded as its subtable.
					int nTemp = nIndex - 1;
					while(nTemp > 0)
					{
						StructureEntry temp = g_StructureEntries.get(nTemp);
						if(temp.m_nLevel < entry.m_nLevel)
						{
							if(temp.m_nMaxOccurs > 1)
							{
								InputFieldTable.m_szSubTableOf = temp.m_szName + "";
							}

							break;
						}
						nTemp -= 1;
					}
					
					// An output subtable is created only when arrays are written neither as JSON
					// or Avro nor as Postgres array types. Its parent is the last subtable in the
					// entry's list, for example one created for an enclosing group with a
					// dimension.
					if(!bIsBDJSTarget && !bPostgresArrayTypes)
					{
						/* create sub table for output */
						RepoOutputTable subTable = new RepoOutputTable();
						subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szWithInTable);
						
						ImportSubTableStructure subStructure = new ImportSubTableStructure();
						subStructure.m_OutputTable = subTable;
						
						ImportSubTableStructure subStructureParent = null; 
						if(entry.m_InSubTableStructures.size() > 0)
						{
							subStructureParent = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
							if(subStructureParent != null)
								subStructure.m_ParentOutputTable = subStructureParent.m_OutputTable;
						}

						RepoReplicationLinkage linkage = new RepoReplicationLinkage();
						linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
						linkage.m_szInputFieldName = InputField.m_szFieldName;
						subStructure.m_Linkages.add(linkage);
						subStructure.m_bForOccurs = true;
						entry.m_InSubTableStructures.add(subStructure);

						// Index fields: one for each enclosing array subtable, then one for this
						// table. Each is 2 bytes with type code 500, fed by a *TABIND linkage and
						// appended to the unique key, so table ITEMS inside ORDERS gets the key
						// ORDERS_TAB_IND,ITEMS_TAB_IND. The loop stops one short because the last
						// list element is the subtable just added.
						if(szCreateIndexField.equals("Y"))
						{
							int nSubStructures = entry.m_InSubTableStructures.size();
							for(int i = 0; i < nSubStructures -1; i++)
							{
								ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
								if(tempSubStruct.m_bForOccurs)
								{
									RepoOutputField IndexField = new RepoOutputField();
									IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
									IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
									IndexField.m_nFieldType = 500;
									IndexField.m_nFieldLen = 2;
									subStructure.m_OutputFields.add(IndexField);

									// create linkage
									linkage = new RepoReplicationLinkage();
									linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
									String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
									linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
									subStructure.m_Linkages.add(linkage);

									// modify unique key
									if(subTable.m_szUniqueKeyFields.length() > 0)
										subTable.m_szUniqueKeyFields += ",";
									subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
								}
							}
							
							RepoOutputField IndexField = new RepoOutputField();
							IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
							IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
							IndexField.m_nFieldType = 500;
							IndexField.m_nFieldLen = 2;
							subStructure.m_OutputFields.add(IndexField);

							// create linkage
							linkage = new RepoReplicationLinkage();
							linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
							String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, subTable.m_szOutputTable);
							linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, subTable.m_szOutputTable);
							subStructure.m_Linkages.add(linkage);

							// modify unique key
							if(subTable.m_szUniqueKeyFields.length() > 0)
								subTable.m_szUniqueKeyFields += ",";
							subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;

						}

						if(!bIsBDJSTarget)
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
					}

				} /* if it is a field with occurs */
				
				/* check, whether the field has to be moved to a subtable */
				boolean bFieldRedefines = (entry.m_szRedefines != null && entry.m_szRedefines.length() != 0) ? true : false;
				// In E or C mode, a field that redefines or is redefined goes to a redefine
				// subtable further below, so it is not moved into its array subtable here.
				boolean bFieldIsRedefined = ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null);
				boolean bFieldInOwnRedefineSubtable =  (bFieldRedefines || bFieldIsRedefined) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C"));

				// Relational targets move an array field from the main output into the last
				// subtable of its list and address its linkage to that table. Filler fields are
				// moved only when filler output is needed; otherwise they are just removed.
				if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && !bFieldInOwnRedefineSubtable && !bIsHostOutput && !bIsBDJSTarget && !bPostgresArrayTypes)
				{
					Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
					Table.m_ObjectStructure.m_Linkages.remove(Linkage);

					ImportSubTableStructure subStructure = null;
					if(entry.m_InSubTableStructures.size() > 0)
						subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);

					if(subStructure != null && (!entry.m_bIsFiller || bOutputFillerNeeded))
					{
						Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable;
						subStructure.m_OutputFields.add(OutputField);
						subStructure.m_Linkages.add(Linkage);
					}
				}
				else if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && (bIsHostOutput || bIsBDJSTarget))
				{
					// Host and JSON or Avro targets keep the field in the main output and carry
					// the table name on the output field instead.
					OutputField.m_szWithInTable = InputField.m_szWithInTable;
				}
				else if(InputField.m_szWithInTable != null && InputField.m_szWithInTable.length() != 0 && bPostgresArrayTypes)
				{
					// search for the table info and calculate dimensions
					OutputField.m_szWithInTable = "PG:DIMS1:"+Integer.toString(entry.m_nMaxOccurs)+OutputField.m_szOutputFieldName; 

					// For Postgres arrays, the dimensions are collected along the table chain.
					// Starting at the field's table, each step accepts the directly preceding
					// table in the list only if it is the recorded parent, for up to five levels.
					// For example, QTY in ITEMS (10) directly after ORDERS (5), with ITEMS a
					// subtable of ORDERS, gives PG:DIMS2:10:5:QTY. The one-dimension value set
					// first stays when no table name matches.
					if(Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() > 0)
					{
						for(int nFieldTable = 0; nFieldTable < Table.m_InputFieldTables.size(); nFieldTable++)
						{
							RepoInputFieldTable InputFieldTable = Table.m_InputFieldTables.get(nFieldTable);
							
							if(InputFieldTable.m_szTableName.equals(InputField.m_szWithInTable))
							{
								int nDims = 1;
								int [] nMaxOccursPerDim = new int[5];
								String szSubTableOf = InputFieldTable.m_szSubTableOf;
								boolean bContinue = true;
								nMaxOccursPerDim[0] = InputFieldTable.m_nMaxOccurs;

								while(nFieldTable > 0 && bContinue)
								{
									bContinue = false;
									InputFieldTable = Table.m_InputFieldTables.get(nFieldTable - 1);
									
									if(InputFieldTable.m_szTableName.equals(szSubTableOf))
									{
										bContinue = true;
										nMaxOccursPerDim[nDims] = InputFieldTable.m_nMaxOccurs;
										nDims++;
										nFieldTable--;
										szSubTableOf = InputFieldTable.m_szSubTableOf;
									}
									if(nDims == 5)
										break;
								}
								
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
				
				if(entry.m_szRedefines !=null && entry.m_szRedefines.length() != 0)
				{
					/* check, whether the parent of this redefine is Field or Group */
					int nRun = 0;
					// A redefine that names a group is redirected to the group's first field,
					// searching only entries before this one, so linkages and sequence counters
					// refer to a field.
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
										entry.m_szRedefines = nextEntry.m_Field.m_szFieldName + "";
										break;
									}
									nRun += 1;
								}
							}
							break;
						}
						else
							nRun += 1;
					}

					/* set the number of redefines and of this regarding sequence number */
					String szRedefineSequence = propsRedefineSequence.getProperty(entry.m_szRedefines);
					// Sequence numbers count redefinitions per target. A direct field redefine
					// gets 1. A higher number is kept only for fields whose redefine came from an
					// enclosing group, and a redefining group resets its target's counter to 1, so
					// the fields of one redefining group get 1, 2, 3 in order.
					int nRedefineSequence = (szRedefineSequence != null && szRedefineSequence.length() != 0) ? Integer.parseInt(szRedefineSequence) : 1;
					if(nRedefineSequence > 1)
					{
						if(!entry.m_bRedefSetByGroup)
							nRedefineSequence = 1;
					}
					propsRedefineSequence.setProperty(entry.m_szRedefines, Integer.toString(nRedefineSequence + 1));

					if(szResolveRedefType.equals("F"))
					{
						// In flat mode the redefine is only recorded on the input field; fields
						// whose type code fell to the switch default (0) get no sequence.
						InputField.m_szRedefineOfField = entry.m_szRedefines + "";
						if(InputField.m_nFieldType != '\0')
							InputField.m_nRedefineSequence = nRedefineSequence;
					}
					else if(szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) // handle exclusive multiple
					{
						// In exclusive and condition modes, the field goes into a subtable. The
						// last subtable in its list is reused unless it was made for an array the
						// field itself does not have and the redefine was not set by a group. In
						// that case the field is taken out of it, and a new subtable named after
						// the field is created, with index fields for enclosing arrays.
						InputField.m_szRedefineOfField = entry.m_szRedefines + "";
						if(InputField.m_nFieldType != '\0') 
							InputField.m_nRedefineSequence = nRedefineSequence;

						ImportSubTableStructure subStructure = null;
						RepoOutputTable subTable = null;
						if(entry.m_InSubTableStructures.size() > 0)
						{
							subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
							subTable = subStructure.m_OutputTable;
							
							if(entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs && !entry.m_bRedefSetByGroup)
							{
								subStructure.m_OutputFields.remove(OutputField);
								subStructure.m_Linkages.remove(Linkage);
								subStructure = null;
								subTable = null;
							}
						}
						if(subStructure == null && subTable == null) // create table with name of redefining field
						{
							subTable = new RepoOutputTable();
							subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName);
							
							subStructure = new ImportSubTableStructure();
							subStructure.m_OutputTable = subTable;
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
							entry.m_InSubTableStructures.add(subStructure);

							if(szCreateIndexField.equals("Y"))
							{
								int nSubStructures = entry.m_InSubTableStructures.size();
								for(int i = 0; i < nSubStructures -1; i++)
								{
									ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
									if(tempSubStruct.m_bForOccurs)
									{
										RepoOutputField IndexField = new RepoOutputField();
										IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
										IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
										IndexField.m_nFieldType = 500;
										IndexField.m_nFieldLen = 2;
										subStructure.m_OutputFields.add(IndexField);

										// create linkage
										RepoReplicationLinkage linkage = new RepoReplicationLinkage();
										linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
										String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
										linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
										subStructure.m_Linkages.add(linkage);

										// modify unique key
										if(subTable.m_szUniqueKeyFields.length() > 0)
											subTable.m_szUniqueKeyFields += ",";
										subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
									}
								}
							}
						}
						
						// Relational targets drop the field from the main output, since it now
						// belongs to the subtable.
						if(!bIsHostOutput)
						{
							Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
							Table.m_ObjectStructure.m_Linkages.remove(Linkage);
						}
						
						// Entries flagged with m_bModifyLinkage, at or above the lowest redefine
						// level in use, set record type conditions. The redefined field's linkage
						// gets one first if it has none yet, then this field's linkage always gets
						// the next value. For A redefined by B in E mode: A gets scope T, type 99
						// and parameter 1, and B gets 2; a later C redefining A gets 3.
						if(entry.m_bModifyLinkage && entry.m_nRedefLevel <= nMinRedefineLevelUsed)
						{
							/* apply modified linkage of parent content */
							int nRun1 = nIndex - 1;
							// Searches backward for the redefined entry by name. For a group it
							// moves forward to the group's first field, but no further than two
							// entries before this one.
							while(nRun1 > 0)
							{
								StructureEntry tempEntry = g_StructureEntries.get(nRun1);
								if(!tempEntry.m_szName.equals(entry.m_szRedefines))
								{
									nRun1 -= 1;
									continue;
								}
								else if(tempEntry.m_nType == 1)
								{
									while(nRun1 < nIndex - 2)
									{
										if(tempEntry.m_nType == 2)
											break;
										tempEntry = g_StructureEntries.get(++nRun1);
									}
								}
								
								RepoReplicationLinkage linkage = tempEntry.m_Linkage;
								
								if(szResolveRedefType.equals("E"))
								{
									linkage.m_szConvertCondScope = "T";
									linkage.m_nConvertCondType = 99;
									if(linkage.m_szConvertCondParm2.length() == 0)
										linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
								}
								else if(szResolveRedefType.equals("C"))
								{
									linkage.m_szConvertCondScope = "T";
									linkage.m_nConvertCondType = 1;
									if(linkage.m_szConvertCondParm2.length() == 0)
									{
										linkage.m_szConvertCondParm2 = "=";
										linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
									}
								}
								
								break;
							}
							
							// This field's linkage is addressed to its subtable and always
							// receives a new record type value.
							Linkage.m_szOutputTableName = subStructure.m_OutputTable.m_szOutputTable +"";
							if(szResolveRedefType.equals("E"))
							{
								Linkage.m_szConvertCondScope = "T";
								Linkage.m_nConvertCondType = 99;
								Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
							}
							else if(szResolveRedefType.equals("C"))
							{
								Linkage.m_szConvertCondScope = "T";
								Linkage.m_nConvertCondType = 1;
								Linkage.m_szConvertCondParm2 = "=";
								Linkage.m_szConvertCondParm2 = Integer.toString(nGroupRedefRecType++);
							}
						}
						
						/* Move fields in SubTable if parent is not filler */
						if(!entry.m_bIsFiller && !bIsHostOutput)
						{
							// Non-filler fields on relational targets are put into the subtable
							// once. A linkage with the same input and output names is replaced, so
							// the subtable holds one linkage per field.
							if(!subStructure.m_OutputFields.contains(OutputField))
								subStructure.m_OutputFields.add(OutputField);
							if(!subStructure.m_Linkages.contains(Linkage))
							{
								for(RepoReplicationLinkage link : subStructure.m_Linkages)
								{
									if(link.m_szInputFieldName.equals(Linkage.m_szInputFieldName) && link.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName))
									{
										subStructure.m_Linkages.remove(link);
										break;
									}
								}
								subStructure.m_Linkages.add(Linkage);
							}
						}
					}
					else if(szResolveRedefType.length() == 0 && szObjectsToCreate.indexOf('O') == -1)
					{
						// With no resolve type and no O among the objects to create, the redefine
						// is recorded as in flat mode.
						InputField.m_szRedefineOfField = entry.m_szRedefines + "";
						if(InputField.m_nFieldType != '\0')
							InputField.m_nRedefineSequence = nRedefineSequence;
					}
					
					if(bIsHostOutput)
					{
						// Host output carries the redefine onto the output field, with the target
						// name corrected the same way as output names.
						OutputField.m_szRedefineOfField = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szRedefineOfField);
						OutputField.m_nRedefineSequence = InputField.m_nRedefineSequence;
					}
				}
				else if(ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, entry) && (szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
				{
					/* Move fields in own SubTable, if not flat only */
					// create table with name of redefined field
					RepoOutputTable subTable = new RepoOutputTable();
					// In E and C mode, a field redefined by another entry gets a subtable named
					// after itself. It is flagged so that its sequence and linkage handling behave
					// as if set by a group.
					subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);
					
					ImportSubTableStructure subStructure = new ImportSubTableStructure();
					subStructure.m_OutputTable = subTable;
					Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
					entry.m_InSubTableStructures.add(subStructure);
					entry.m_bRedefSetByGroup = true;
					entry.m_bModifyLinkage= true;
					
					if(szCreateIndexField.equals("Y"))
					{
						int nSubStructures = entry.m_InSubTableStructures.size();
						for(int i = 0; i < nSubStructures -1; i++)
						{
							ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
							if(tempSubStruct.m_bForOccurs)
							{
								RepoOutputField IndexField = new RepoOutputField();
								IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
								IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
								IndexField.m_nFieldType = 500;
								IndexField.m_nFieldLen = 2;
								subStructure.m_OutputFields.add(IndexField);

								// create linkage
								RepoReplicationLinkage linkage = new RepoReplicationLinkage();
								linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
								String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
								linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
								subStructure.m_Linkages.add(linkage);

								// modify unique key
								if(subTable.m_szUniqueKeyFields.length() > 0)
									subTable.m_szUniqueKeyFields += ",";
								subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
							}
						}
					}
				}
				
				if(entry.m_szRedefinedBy !=null && entry.m_szRedefinedBy.length() != 0)
				{
					// Entries with m_szRedefinedBy set (which the redefined-group branch below
					// assigns to member fields) are handled here for relational targets in E and C
					// mode. They move from the main output into the last subtable of their list,
					// or into a new one named after the field, using the same reuse rule as the
					// redefining case above.
					if(!bIsHostOutput)
					{
						if((szResolveRedefType.equals("E") || szResolveRedefType.equals("C")))
						{
							/* Move fields in SubTable if parent is not filler */
							ImportSubTableStructure subStructure = null;
							RepoOutputTable subTable = null;
							if(entry.m_InSubTableStructures.size() > 0)
							{
								subStructure = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
								subTable = subStructure.m_OutputTable; 

								if(entry.m_nMaxOccurs <= 1 && subStructure.m_bForOccurs && !entry.m_bRedefSetByGroup)
								{
									subStructure.m_OutputFields.remove(OutputField);
									subStructure.m_Linkages.remove(Linkage);
									subStructure = null;
									subTable = null;										
								}
							}
							if(subStructure == null && subTable == null) // create table with name of redefined field
							{
								subTable = new RepoOutputTable();
								subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputField.m_szFieldName);

								subStructure = new ImportSubTableStructure();
								subStructure.m_OutputTable = subTable;
								Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
							}

							Table.m_ObjectStructure.m_OutputFields.remove(OutputField);
							Table.m_ObjectStructure.m_Linkages.remove(Linkage);

							if(!entry.m_bIsFiller || bOutputFillerNeeded)
							{
								if(!subStructure.m_OutputFields.contains(OutputField))
									subStructure.m_OutputFields.add(OutputField);
								if(!subStructure.m_Linkages.contains(Linkage))
									subStructure.m_Linkages.add(Linkage);
							}							
						}
					}
				}
				
				/* set key candidate */
				boolean bIsCandidate = true;
				// A field is a key candidate only when it neither redefines nor is redefined and
				// no enclosing group redefines or is redefined. Candidates are appended,
				// comma-separated, to the table's key candidates.
				String []szGroups = ImportPcFileCobol.FieldIsWithinGroup(entry, g_StructureEntries);
				if(szGroups.length != 0)
				{
					for(int i = 0; i < szGroups.length; i++)
					{
						if(ImportPcFileCobol.GroupIsRedefined(szGroups[i], g_StructureEntries, null) || ImportPcFileCobol.GroupRedefines(szGroups[i], g_StructureEntries))
						{
							bIsCandidate = false;
							break;
						}
					}
					if(bIsCandidate)
					{
						if(entry.m_szRedefines !=null && entry.m_szRedefines.length() != 0)
						{
							bIsCandidate = false;
						}
						else if(ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
						{
							bIsCandidate = false;
						}
					}
				}
				else
				{
					if(entry.m_szRedefines !=null && entry.m_szRedefines.length() != 0)
					{
						bIsCandidate = false;
					}
					else if(ImportPcFileCobol.FieldIsRedefined(entry.m_szName, g_StructureEntries, null))
					{
						bIsCandidate = false;
					}
				}

				if(bIsCandidate)
				{
					if(Table.m_szKeyCandidates.length() > 0)
						Table.m_szKeyCandidates += ",";
					Table.m_szKeyCandidates += entry.m_Field.m_szFieldName;
				}
			}
			else
			{
				if(entry.m_nType == 1 && entry.m_nMaxOccurs > 1)
				{
					// A group with a dimension gets an input field table and an output subtable
					// named after it, recorded as a subtable of the last subtable the group
					// already belongs to.
					RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
					InputFieldTable.m_szTableName = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName) + "";
					InputFieldTable.m_nMaxOccurs = entry.m_nMaxOccurs;
					
					if(szCreateIndexField.equals("Y") && !bIsHostOutput)
						InputFieldTable.m_szTabIndexField = InputFieldTable.m_szTableName + "_TAB_IND";
					
					if(entry.m_InSubTableStructures.size() > 0)
					{
						ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(entry.m_InSubTableStructures.size() - 1);
						InputFieldTable.m_szSubTableOf = tempSubStruct.m_OutputTable.m_szOutputTable;
					}
					
					if(Table.m_InputFieldTables == null)
						Table.m_InputFieldTables = new ArrayList<RepoInputFieldTable>();
					
					Table.m_InputFieldTables.add(InputFieldTable);
					
					/* create sub table for output */
					RepoOutputTable subTable = new RepoOutputTable();
					subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, InputFieldTable.m_szTableName);
					
					ImportSubTableStructure subStructure = new ImportSubTableStructure();
					subStructure.m_OutputTable = subTable;
					Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
					
					if(szCreateIndexField.equals("Y"))
					{
						// Unlike the field case, every subtable in the group's own list gets an
						// index field, because the new subtable was never added to that list.
						int nSubStructures = entry.m_InSubTableStructures.size();
						for(int i = 0; i < nSubStructures; i++)
						{
							ImportSubTableStructure tempSubStruct = entry.m_InSubTableStructures.get(i);
							if(tempSubStruct.m_bForOccurs)
							{
								RepoOutputField IndexField = new RepoOutputField();
								IndexField.m_szOutputFieldName = tempSubStruct.m_OutputTable.m_szOutputTable + "_TAB_IND";
								IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
								IndexField.m_nFieldType = 500;
								IndexField.m_nFieldLen = 2;
								subStructure.m_OutputFields.add(IndexField);

								// create linkage
								RepoReplicationLinkage linkage = new RepoReplicationLinkage();
								linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
								String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, tempSubStruct.m_OutputTable.m_szOutputTable);
								linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, tempSubStruct.m_OutputTable.m_szOutputTable);
								subStructure.m_Linkages.add(linkage);

								// modify unique key
								if(subTable.m_szUniqueKeyFields.length() > 0)
									subTable.m_szUniqueKeyFields += ",";
								subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;
							}
						}
						
						RepoOutputField IndexField = new RepoOutputField();
						IndexField.m_szOutputFieldName = subTable.m_szOutputTable + "_TAB_IND";
						IndexField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
						IndexField.m_nFieldType = 500;
						IndexField.m_nFieldLen = 2;
						subStructure.m_OutputFields.add(IndexField);

						// create linkage
						RepoReplicationLinkage linkage = new RepoReplicationLinkage();
						linkage.m_szOutputFieldName = IndexField.m_szOutputFieldName;
						String szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, subTable.m_szOutputTable);
						linkage.m_szInputFieldName = String.format("*TABIND=%s_TAB_IND*%s", szOutputTable, subTable.m_szOutputTable);
						subStructure.m_Linkages.add(linkage);

						// modify unique key
						if(subTable.m_szUniqueKeyFields.length() > 0)
							subTable.m_szUniqueKeyFields += ",";
						subTable.m_szUniqueKeyFields += IndexField.m_szOutputFieldName;

					}

					// All following deeper entries are attached to this subtable, and their fields
					// are marked as lying within the table. Since those entries come later in the
					// list, the field branch finds this subtable as the last one in their list,
					// unless a deeper group adds another one.
					int nSubIndex = nIndex + 1;
					while(nSubIndex < nEntries)
					{
						StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
						
						if(subEntry.m_nLevel > entry.m_nLevel)
						{
							subStructure.m_bForOccurs = true;
							subEntry.m_InSubTableStructures.add(subStructure);

							if(subEntry.m_nType == 2 && subEntry.m_Field != null)
								subEntry.m_Field.m_szWithInTable = InputFieldTable.m_szTableName;
						}
						else
							break;					
					
						nSubIndex += 1;
					}

				}
				else if(entry.m_nType == 1 && entry.m_szRedefines != null && entry.m_szRedefines.length() != 0)
				{
					/* check, whether the parent of this redefine is Field or Group */
					String szRedefines = entry.m_szRedefines;
					// Resolves the target as in the field case. The target's counter then restarts
					// at 1, so the group's fields are numbered from 1.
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
										szRedefines = nextEntry.m_Field.m_szFieldName + "";
										break;
									}
									nRun += 1;
								}
							}
							break;
						}
						else
							nRun += 1;
					}

					propsRedefineSequence.setProperty(szRedefines, "1");

					// Member fields without their own redefine, or whose redefine was set by a
					// group, take the group's target. Entries with level -1 are treated as members
					// too.
					int nSubIndex = nIndex + 1;
					while(nSubIndex < nEntries)
					{
						StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
						
						if(subEntry.m_nLevel == -1 || subEntry.m_nLevel > entry.m_nLevel)
						{
							if(subEntry.m_nType == 2 && subEntry.m_Field != null)
							{
								if(subEntry.m_szRedefines.length() == 0 || subEntry.m_bRedefSetByGroup)
								{
									subEntry.m_szRedefines = szRedefines;
									subEntry.m_bRedefSetByGroup = true;
								}
							}
						}
						else
							break;					
					
						nSubIndex += 1;
					}

					/* now create a subtable also for this redefine field */
					if(szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) // handle exclusive multiple
					{
						/* create sub table for output */
						RepoOutputTable subTable = new RepoOutputTable();
						// In E and C mode, a subtable named after the group is added, and only the
						// first member field is flagged to set record type conditions.
						subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);

						ImportSubTableStructure subStructure = new ImportSubTableStructure();
						subStructure.m_OutputTable = subTable;
						Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
						
						boolean bFirstFieldInGroupFound = false;
						nSubIndex = nIndex + 1;
						while(nSubIndex < nEntries)
						{
							StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
							
							if(subEntry.m_nLevel > entry.m_nLevel)
							{
								if(subEntry.m_nType == 2 && subEntry.m_Field != null)
								{
									if(subEntry.m_szRedefines.length() == 0)
									{
										subEntry.m_szRedefines = szRedefines;
										subEntry.m_bRedefSetByGroup = true;
									}

									if(bFirstFieldInGroupFound) 
										subEntry.m_bModifyLinkage = false;
									else
										subEntry.m_bModifyLinkage = true;
									bFirstFieldInGroupFound = true;
								}
							}
							else
								break;					
						
							nSubIndex += 1;
						}
					}
					else if(szResolveRedefType.length() == 0 && szObjectsToCreate.indexOf('O') == -1)
					{
						// With no resolve type and no O, every member field takes the group's
						// target, overwriting any own redefine. Members of a nested redefining
						// group are skipped, so that group's own processing sets theirs.
						nSubIndex = nIndex + 1;
						while(nSubIndex < nEntries)
						{
							StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
							if(subEntry.m_nLevel <= entry.m_nLevel)
								break;

							/* skip the members of a nested redefining group */
							if(subEntry.m_nType == 1 && subEntry.m_szRedefines.length() > 0 && nSubIndex + 1 < nEntries)
							{
								// Moves past the nested group's deeper members, then steps back
								// one so that the increment below lands on the first entry after
								// them.
								nSubIndex += 1;
								while(nSubIndex < nEntries && g_StructureEntries.get(nSubIndex).m_nLevel > subEntry.m_nLevel)
									nSubIndex += 1;
								nSubIndex -= 1;
							}

							if(subEntry.m_nType == 2 && subEntry.m_Field != null)
							{
								subEntry.m_szRedefines = szRedefines;
								subEntry.m_bRedefSetByGroup = true;
							}

							nSubIndex += 1;
						}
					}
				}
				else if(ImportPcFileCobol.GroupIsRedefined(entry.m_szName, g_StructureEntries, entry))
				{
					
					/* now create a subtable also for this redefined group */
					if(szResolveRedefType.equals("E") || szResolveRedefType.equals("C")) // handle exclusive multiple
					{
						/* create sub table for output */
						RepoOutputTable subTable = new RepoOutputTable();
						// In E and C mode, a group redefined by another entry gets its own
						// subtable. Every descendant joins it, and member fields take the group's
						// m_szRedefinedBy, which routes them through the m_szRedefinedBy handling
						// above.
						subTable.m_szOutputTable = Import.correctOutputFieldname(importPcFile.m_ImportProps, entry.m_szName);

						ImportSubTableStructure subStructure = new ImportSubTableStructure();
						subStructure.m_OutputTable = subTable;
						Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);
						
						boolean bFirstFieldInGroupFound = false;
						int nSubIndex = nIndex + 1;
						while(nSubIndex < nEntries)
						{
							StructureEntry subEntry = g_StructureEntries.get(nSubIndex);
							
							if(subEntry.m_nLevel > entry.m_nLevel)
							{
								subEntry.m_InSubTableStructures.add(subStructure);

								if(subEntry.m_nType == 2 && subEntry.m_Field != null)
								{
									subEntry.m_szRedefinedBy= entry.m_szRedefinedBy;
									subEntry.m_bRedefSetByGroup = true;

									if(bFirstFieldInGroupFound) 
										subEntry.m_bModifyLinkage = false;
									else
										subEntry.m_bModifyLinkage = true;
									bFirstFieldInGroupFound = true;
								}
							}
							else
								break;					
						
							nSubIndex += 1;
						}
					}
				}
			}

			nIndex += 1;			
		} /* while are there recursive group fields */

		/* copy parent key fields into subtables */
		nIndex = 0;
		// Copies parent key fields into each subtable reached through an entry and into each
		// subtable of the table. The same subtable is visited many times, but
		// copyParentKeyFieldsToSubTable2 skips keys already in its unique key, so repeated visits
		// add nothing.
		nEntries = g_StructureEntries.size();
		while(nIndex < nEntries)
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
							copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable, subStructure);
					}
				}
			}
			
			if(Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null)
			{
				for(int nIndex3 = 0; nIndex3 < Table.m_ObjectStructure.m_OutputSubTables.size(); nIndex3++)
				{
					ImportSubTableStructure subStructure = Table.m_ObjectStructure.m_OutputSubTables.get(nIndex3);
					if(subStructure != null)
					{
						RepoOutputTable subTable = subStructure.m_OutputTable;
						if(subTable != null)
							copyParentKeyFieldsToSubTable2(importPcFile, Table, subTable, subStructure);
					}
				}
			}
			
			nIndex += 1;
		}
			
		return nRc;
	}

	/**
	 * Removes unneccessary parts of the pli source lines and brings them to a 
	 * format, which could be analyzed easier.
	 * 
	 * @param szSource Original input lines of segment structure.
	 * @return Prepared lines of the segment structure, only with a column width of 72 characters.
	 */
	static String prepareSourceData(String szSource)
	{
		// Processes the source line by line. Columns 1 to 6 are blanked, or cleared of control
		// characters, and the text around a '*' or ';' is handled. The line is then cut to 72
		// columns, and each period outside quotes ends a line of its own.
		String szActLine;
		String szResult;
		
		szResult = "";
		while(szSource.length() > 0)
		{
			LinesStruct LS = getActualLine(szSource, true);
			szSource = LS.m_szRestWithoutActualLine;
			szActLine = LS.m_szActualLine;

			/* check for numbering */
			if(szActLine.length() >= 6)
			{
				// Check of the first six columns: '001200' or '  12  ' become six spaces.
				// Otherwise the columns are kept, with tabs and other control characters turned
				// into spaces.
				boolean bNumbersOnly = true;
				for(int nPos = 0; nPos < 6; nPos++)
				{
					char c = szActLine.charAt(nPos);
					if(c < '0' || c > '9')
					{
						if(c != ' ')
						{
							bNumbersOnly = false;
							break;
						}
					}
				}

				String szLine = "";
				if(!bNumbersOnly)
				{
					for(int nPos = 0; nPos < 6; nPos++)
					{
						if(szActLine.charAt(nPos) < ' ')
							szLine += " ";
						else
							szLine += szActLine.substring(nPos, nPos + 1);
					}
					
					szLine += szActLine.substring(6);
				}
				else
				{
					szLine = "      " + szActLine.substring(6);
				}

				szActLine = szLine;
			}
			
			/* check if comment is a prefix */
			boolean bFoundData = false;
			// At the first '*' or ';', the line keeps only the text after it when something other
			// than digits and spaces came before; otherwise the whole line is dropped. A line with
			// neither character is unchanged.
			boolean bNumbersOnly = true;
			String szLine = szActLine;
			for(int nPos = 0; nPos < szActLine.length(); nPos++)
			{
				char c = szActLine.charAt(nPos);

				if(c == '*' || c == ';')
				{
					if(bFoundData && !bNumbersOnly)
						szLine = szActLine.substring(nPos + 1);
					else
						szLine = "";
					break;
				}

				if(c != ' ')
				{
					bFoundData = true;
					if(c > '9' || c < '0')
					{
						bNumbersOnly = false;
					}
				}
			}
			szActLine = szLine;

			if(szActLine.length() > 72)
				szActLine = szActLine.substring(0, 72);

			/* split lines containing more than one period */
			boolean bMoreThanOne;
			// Periods inside single quotes are ignored by getPosOf. '05 A PIC X. 05 B PIC 9.'
			// yields '05 A PIC X.' and then six spaces followed by ' 05 B PIC 9.'.
			do
			{
				bMoreThanOne = false;
				int nPosFirst = getPosOf(szActLine, '.', 0);
				int nPosSecond = getPosOf(szActLine, '.', nPosFirst + 1);
				if(nPosFirst != -1 && nPosSecond != -1)
				{
					bMoreThanOne = true;
					String szLinks = szActLine.substring(0, nPosFirst + 1);
					if(szLinks.length() > 0)
						szResult += szLinks + "\n";
					szActLine = String.format("      %s", szActLine.substring(nPosFirst + 1));
				}
			} while(bMoreThanOne);
			
			if(szActLine.length() > 0)
				szResult += szActLine + "\n";
		}

		return szResult;
	}

	/**
	 * Returns the first index at or after nStartPos where cChar occurs outside single quotes, or
	 * -1. Each quote toggles the quoted state, so in X 'A.B'. a search for a period skips the one
	 * inside quotes and returns the last one.
	 */
	static int getPosOf(String szActLine, char cChar, int nStartPos)
	{
		int nPos = -1;
		boolean bInQuote = false;
		int nLength = szActLine.length();
		for(int i = nStartPos; i < nLength; i++)
		{
			char c = szActLine.charAt(i);
			if(c == '\'')
			{
				bInQuote = !bInQuote;
				continue;
			}
			if(c != cChar || bInQuote)
				continue;

			nPos = i;
			break;
		}

		return nPos;
	}

	/**
	 * Splits off the text before the first newline and passes it through clearAllInFrontOfLevel.
	 * The remainder after the newline is set only when bRemoveFromSource is true; without a
	 * newline, neither field is assigned.
	 */
	static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
	{
		LinesStruct LS = new LinesStruct();

		int nIndex = szSource.indexOf("\n");

		if(nIndex != -1)
		{
			String szActualLine = szSource.substring(0, nIndex);
			if(bRemoveFromSource)
				LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
			szActualLine = clearAllInFrontOfLevel(szActualLine);
			LS.m_szActualLine = szActualLine;
		}
		
		return LS;
	}

	/**
	 * Cuts a line so that it starts at its level number, passing over leading spaces, tabs, block
	 * comments and the words DCL or DECLARE. Any other character before the number empties the
	 * line and counts it in g_nLostLines, so '  DCL 1 REC,' becomes '1 REC,'. Lines shorter than
	 * three characters are returned unchanged.
	 */
	static String clearAllInFrontOfLevel(String szActualLine)
	{
		boolean bInComment = false;
		int nLength = szActualLine.length();
		for(int nPos = 0; nPos < nLength - 1; nPos++)
		{
			char c1 = szActualLine.charAt(nPos);
			char c2 = szActualLine.charAt(nPos + 1);

			if(c1 == '/' && c2 == '*')
				bInComment = true;

			while(bInComment && nPos < nLength - 1)
			{
				c1 = szActualLine.charAt(nPos);
				c2 = szActualLine.charAt(nPos + 1);

				if(c1 == '*' && c2 == '/')
				{
					bInComment = false;
					nPos += 2;
					break;
				}
				nPos += 1;
			}
			// The checks below look three characters ahead, so the scan stops before the last two
			// characters and leaves the line as it is.
			if(nPos >= nLength -2)
				break;

			c1 = szActualLine.charAt(nPos);
			c2 = szActualLine.charAt(nPos + 1);
			char c3 = szActualLine.charAt(nPos + 2);

			/* 1 or 2 digits followed by space/tab/return mean the level number */
			if(c1 >= '0' && c1 <= '9')
			{
				// A level number is one or two digits followed by a space, tab or line break.
				// Three digits match nothing below and empty the line.
				if(c2 == ' ' || c2 == '\t')
				{
					szActualLine = szActualLine.substring(nPos);
					break;
				}
				else if(c2 == '\r' || c2 == '\n')
				{
					szActualLine = szActualLine.substring(nPos);
					break;
				}
				else if(c2 >= '0' && c2 <= '9')
				{
					if(c3 == ' ' || c3 == '\t')
					{
						szActualLine = szActualLine.substring(nPos);
						break;
					} 
					else if(c3 == '\r' || c3 == '\n')
					{
						szActualLine = szActualLine.substring(nPos);
						break;
					}
				}
			}
			/* skip 'DCL' or 'DECLARE' */
			if(nPos < nLength - 3 && szActualLine.substring(nPos, nPos + 3).equals("DCL"))
			{
				// After the keyword, the loop increment also passes over the next character,
				// normally the separating space.
				nPos += 3;
			}
			else if(nPos < nLength - 7 && szActualLine.substring(nPos, nPos + 7).equals("DECLARE"))
			{
				nPos += 7;
			}
			/* space or tab: continue searching */
			else if(c1 == ' ' || c1 == '\t')
			{
			}
			/* anything else means invalid line */
			else
			{
				szActualLine = "";
				g_nLostLines += 1;
				break;
			}
		}
		
		return szActualLine;
	}
	
	/**
	 * Method analyzes the line to be a field definition of a structure entry with sub fields.
	 * 
	 * @return int 0 if the line has been analyzed, 8 if no level number was found.
	 */
	static int analyzeStructure(ImportPcFile importPcFile, String szActLine)
	{
		// Builds one StructureEntry per line: type 2 (field) when a type keyword was found,
		// otherwise type 1 (group). Level, name, dimension, type, length, scale, sign, redefine
		// target and comment are taken from the text. Type keywords are checked in the same order
		// as in analyzeLine, so both passes classify a line alike. Returns 8 without a level
		// number, else 0.
		boolean bKeyWordFound = false;
		PictureStringStruct PSS = new PictureStringStruct();
		
		int nLevelNumber = getLevelNumber(szActLine);
		if(nLevelNumber == -1)
			return 8;

		int nHostType = 48; // no type detected yet
		String szFieldName = getFieldName(szActLine);
		String szOrigFieldName = szFieldName;
		// The original spelling is kept to locate the name in the line, while the stored name uses
		// underscores, so A-B becomes A_B.
		szFieldName = szFieldName.replace('-', '_');

		g_szDependingOn = "";

		int nOccurs = 1;
		// If the name is followed, after spaces, by '(', the bracket content is the dimension, and
		// everything up to the ')' is cut off so keywords are searched only in the rest. For
		// example, 'ITEM(3,4) CHAR(2)' gives 12 elements and leaves ' CHAR(2)'.
		int nStart = szActLine.indexOf(szOrigFieldName);
		int nPosOfFirstNonAlNumChar = getPosOfFirstNonAlNumChar(szActLine, nStart);		
		if(nPosOfFirstNonAlNumChar != -1)
		{
			int nPosOfNextChar = getPosOfNextCharacter(szActLine, nPosOfFirstNonAlNumChar);
			if(nPosOfNextChar != -1 && szActLine.charAt(nPosOfNextChar) == '(') // get no of occurs and remove whole part in brackets to look for more
			{
				nOccurs = getOccursNo(szActLine, nPosOfNextChar + 1);
				if(nOccurs > 1)
					g_bOccursAvailForSegment[g_nActualSegmentNr] = true;

				int nPos = szActLine.indexOf(")", nPosOfNextChar);
				if(nPos != -1)
					szActLine = szActLine.substring(nPos + 1);
				else
					szActLine = "";
			}
		}

		/* handle PICTURE "fields" */
		if(szFieldName.equalsIgnoreCase("PIC") || szFieldName.equalsIgnoreCase("PICTURE"))
			szFieldName = "FILLER";
		
		/* get rest of line */
		if(szActLine.length() > 0)
		{
			importPcFile.traceLine(String.format("Analysing rest of line: %s.\n", szActLine));

			// BIT state carries over only across directly consecutive BIT lines.
			if(szActLine.indexOf(" BIT") == -1)
			{
				g_nBitCount = 0;
				g_szBitRedef = "";
			}

			// BIN with FIXED is checked before plain FIXED, so FIXED BIN(31) is binary. Without a
			// precision 15 is used, and values above 31 are capped. A precision up to 15 gives 2
			// bytes and type 72; above 15 gives 4 bytes and type 70.
			if((szActLine.indexOf(" BINARY") != -1 || szActLine.indexOf(" BIN") != -1) && szActLine.indexOf(" FIXED") != -1)
			{
				importPcFile.traceLine("ImportPli: found fixed bin value.\n");
				bKeyWordFound = true;

				// getValuePair reads '(p,q)' after FIXED into precision and scale. It returns null
				// when a scan reaches the end of the text, which leaves both at 0.
				String szValuePair = szActLine.substring(szActLine.indexOf(" FIXED") + 6);
				Point pt = getValuePair(szValuePair);
				if(pt != null)
				{
					PSS.m_nPcLength = pt.x;
					PSS.m_nScale = pt.y;
				}
				if(PSS.m_nPcLength == 0 && PSS.m_nScale == 0)
					PSS.m_nPcLength = 15;

				if(31 < PSS.m_nPcLength)
				{
					importPcFile.traceLine("ImportPli: Warning: BIN FIXED value with precision greater than 31!.\n");
					PSS.m_nPcLength = 31;
				}

				PSS.m_nHostLength = PSS.m_nPcLength > 15 ? 4 : 2;
				
				nHostType = PSS.m_nPcLength > 15 ? 70 : 72;
			}
			else if((szActLine.indexOf(" BINARY") != -1 || szActLine.indexOf(" BIN") != -1) && szActLine.indexOf(" FLOAT") != -1)
			{
				importPcFile.traceLine("ImportPli: found float bin value.\n");
				bKeyWordFound = true;

				// Binary float uses a default precision of 21. Below 21 gives 4 bytes, below 53
				// gives 8 and otherwise 16, so the default gives 8.
				String szValue = szActLine.substring(szActLine.indexOf(" FLOAT") + 6);
				PSS.m_nPcLength = getValue(szValue, 0);
				if(PSS.m_nPcLength == 0)
					PSS.m_nPcLength = 21;
				
				PSS.m_nHostLength = PSS.m_nPcLength < 21 ? 4 : PSS.m_nPcLength < 53 ? 8 : 16; 
				nHostType = 78;
			}
			else if(szActLine.indexOf(" BIT") != -1)
			{
				importPcFile.traceLine("ImportPli: found bit value.\n");
				bKeyWordFound = true;

				// Bits are summed into g_nBitCount, and the length is rounded up to whole bytes;
				// without a number, 8 bits are assumed. For example, BIT(3), BIT(5) and BIT(4)
				// give 1 byte each, with the total running 3, 8, 12. g_szBitRedef is taken from
				// the first and third fields, because the total is a multiple of 8 just before
				// them.
				String szValue = szActLine.substring(szActLine.indexOf(" BIT") + 4);
				PSS.m_nPcLength = getValue(szValue, 0); // get the bits
				if(PSS.m_nPcLength == 0)
					PSS.m_nPcLength = 8;
				
				if(g_nBitCount % 8 == 0)
					g_szBitRedef = szOrigFieldName; 
				
				g_nBitCount += PSS.m_nPcLength;
				if(PSS.m_nPcLength % 8 != 0)
					PSS.m_nPcLength += 8 - PSS.m_nPcLength % 8;
				PSS.m_nHostLength = PSS.m_nPcLength / 8;
				nHostType = 67;
			}
			else if(szActLine.indexOf(" FIXED") != -1)
			{
				importPcFile.traceLine("ImportPli: found fixed dec value.\n");
				bKeyWordFound = true;

				// Decimal FIXED uses a default precision of 5, capped at 15, and the length equals
				// the precision. So FIXED DEC(7,2) gives length 7, precision 7 and scale 2.
				String szValuePair = szActLine.substring(szActLine.indexOf(" FIXED") + 6);
				Point pt = getValuePair(szValuePair);
				if(pt != null)
				{
					PSS.m_nPcLength = pt.x;
					PSS.m_nScale = pt.y;
				}
				if(PSS.m_nPcLength == 0 && PSS.m_nScale == 0)
					PSS.m_nPcLength = 5;

				if(15 < PSS.m_nPcLength)
				{
					importPcFile.traceLine("ImportPli: Warning: DEC FIXED value with precision greater than 15!.\n");
					PSS.m_nPcLength = 15;
				}

				PSS.m_nHostLength = PSS.m_nPcLength;
				nHostType = 80;
			}
			else if(szActLine.indexOf(" FLOAT") != -1)
			{
				importPcFile.traceLine("ImportPli: found float dec value.\n");
				bKeyWordFound = true;

				// Decimal float uses a default of 6 digits. Below 6 gives 4 bytes, below 16 gives
				// 8 and otherwise 16.
				String szValue = szActLine.substring(szActLine.indexOf(" FLOAT") + 6);
				PSS.m_nPcLength = getValue(szValue, 0);
				if(PSS.m_nPcLength == 0)
					PSS.m_nPcLength = 6;
				
				PSS.m_nHostLength = PSS.m_nPcLength < 6 ? 4 : PSS.m_nPcLength < 16 ? 8 : 16; 
				nHostType = 78;
			}
			else if(szActLine.indexOf(" POINTER") != -1)
			{
				importPcFile.traceLine("ImportPli: found pointer value.\n");
				bKeyWordFound = true;

				PSS.m_nHostLength = 4;
				nHostType = 70;
			}
			else
			{
				// Without a numeric keyword, the text may hold CHARACTER(n), CHAR(n) or a PIC
				// clause. The CHAR check also matches CHARACTER and reads the same number. A PIC
				// clause found afterwards replaces the values with the parser's result and takes
				// its usage as the type code.
				if(szActLine.indexOf(" CHARACTER") != -1)
				{
					PSS.m_nHostLength = getValue(szActLine, szActLine.indexOf(" CHARACTER") + 10);
					bKeyWordFound = (PSS.m_nHostLength > 0);
					nHostType = 67;
				}
				if(szActLine.indexOf(" CHAR") != -1)
				{
					PSS.m_nHostLength = getValue(szActLine, szActLine.indexOf(" CHAR") + 5);
					bKeyWordFound = (PSS.m_nHostLength > 0);
					nHostType = 67;
				}
				if(szActLine.indexOf(" PIC") != -1)
				{
					PSS = parsePictureString(importPcFile, szActLine.substring(szActLine.indexOf(" PIC") + 4), nHostType);
					nHostType = PSS.m_nUsage;
					bKeyWordFound |= (PSS.m_nRc == 0);
				}
			}
		}
		
		// Both values are read from the remainder of the line after any dimension has been cut
		// off.
		String szRedefines = getRedefinesName(szActLine);
		String szComment = getComment(szActLine);
		
		// When no type code is set, 67 with length 1 is assumed; whether the entry becomes a field
		// still depends on bKeyWordFound.
		if(nHostType == 48)
		{
			nHostType = 67;
			PSS.m_nHostLength = 1;
			PSS.m_nPcLength = 1;
		}
		
		if(bKeyWordFound && nHostType != 48) // it is a field
		{
			StructureEntry newEntry = new StructureEntry(szFieldName, 2, nLevelNumber, szRedefines, nOccurs);
			
			RepoInputField InputField = new RepoInputField();
			newEntry.m_Field = InputField;
			
			if(szFieldName.length() == 0)
				szFieldName = "FILLER";

			// searching target host type by PC type
			if((48 == nHostType && szRedefines.length() == 0) || 83 == nHostType)
				nHostType = 67;
			
			// Host type codes map to input field type codes. Code 66 also picks its length: a host
			// length below 5 becomes 2 bytes, below 10 becomes 4, and a larger one keeps its
			// length with type 2468. Any other code leaves type 0, which later prevents the
			// redefine sequence from being set.
			switch(nHostType)
			{
				case 48:
				case 67:
					InputField.m_nFieldType = 2452;
					break;
				case 66:
					if(PSS.m_nHostLength < 5)
					{
						PSS.m_nHostLength = 2;
						InputField.m_nFieldType = 2500;
					}
					else if(PSS.m_nHostLength < 10)
					{
						PSS.m_nHostLength = 4;
						InputField.m_nFieldType = 2496;
					}
					else
						InputField.m_nFieldType = 2468;
					break;
				case 70:
					InputField.m_nFieldType = 2496;
					break;
				case 72:
					InputField.m_nFieldType = 2500;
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
					InputField.m_nFieldType = '\0';
					break;
			}
			
			InputField.m_nFieldLen = PSS.m_nHostLength;
			InputField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
			// Precision is stored only for codes 80 and 90.
			if(nHostType == 80 || nHostType == 90)
				InputField.m_nFieldPrecision = PSS.m_nPcLength;
			else
				InputField.m_nFieldPrecision = 0;
			InputField.m_nFieldScale = PSS.m_nScale;
			// The sign travels in the default value ('N' signed, 'Y' unsigned) until
			// GetList_TableStructure moves it to the output field.
			InputField.m_szDefaultValue = PSS.m_bSigned ? "N" : "Y";
			InputField.m_szFieldName = szFieldName;
			InputField.m_szDescription = szComment;
			newEntry.m_szDependingOn = g_szDependingOn;
			
			g_StructureEntries.add(newEntry);
		}
		else
		{
			// Groups carry name, level, redefine target and dimension, but no input field.
			StructureEntry newEntry= new StructureEntry(szFieldName, 1, nLevelNumber, szRedefines, nOccurs);
			g_StructureEntries.add(newEntry);
		}

		return 0;
	}

	/**
	 * Gives every entry a unique name by comparing it only with earlier entries. FILLER entries
	 * are flagged and become FILLERA, FILLERB and so on. Any later repeat of a name gets the first
	 * free letter suffix, so three AMOUNT entries become AMOUNT, AMOUNTA and AMOUNTB. Input field
	 * names follow the entry name.
	 */
	static void fixDuplicateFieldNames()
	{
		if(g_StructureEntries == null || g_StructureEntries.size() <= 0)
			return;
		
		for (StructureEntry entry : g_StructureEntries)
		{
			if(entry.m_szName.equals("FILLER"))
			{
				entry.m_bIsFiller = true;

				makeUniqueName(entry);

				String szChangedName = entry.m_szName;

				if(entry.m_Field != null)
					entry.m_Field.m_szFieldName = szChangedName;
			}
			if(nameAlreadyExists(entry))
			{
				makeUniqueName(entry);

				String szChangedName = entry.m_szName;

				if(entry.m_Field != null)
					entry.m_Field.m_szFieldName = szChangedName;
			}
		}
	}

	/**
	 * From entry onward, including entry itself, replaces szOriginalName with szChangedName as
	 * redefine target on entries at level nLevel, and on their input fields too.
	 */
	static void fixRedefineName(StructureEntry entry, String szOriginalName, String szChangedName, int nLevel)
	{
		if(g_StructureEntries == null || g_StructureEntries.size() <= 0)
			return;
		
		boolean bEntryAlreadyReached = false;

		Iterator<StructureEntry> iterator = g_StructureEntries.iterator();
		while(iterator.hasNext())
		{
			StructureEntry run = iterator.next();
			if(run == entry)
			{
				bEntryAlreadyReached = true;
			}
			
			if(bEntryAlreadyReached)
			{
				if(run.m_szRedefines != null && run.m_szRedefines.length() != 0 && run.m_nLevel == nLevel)
				{
					if(run.m_szRedefines.equals(szOriginalName))
					{
						run.m_szRedefines = szChangedName;
						if(run.m_Field != null)
						{
							run.m_Field.m_szRedefineOfField = szChangedName;
						}
					}
				}
			}
		}
	}

	/**
	 * True when entry itself, or any later entry at the same level, names entry as its redefine
	 * target; entries before it are not considered.
	 */
	static boolean isRedefined(StructureEntry entry)
	{
		if(g_StructureEntries == null || g_StructureEntries.size() <= 0)
			return false;
		
		boolean bEntryAlreadyReached = false;

		Iterator<StructureEntry> iterator = g_StructureEntries.iterator();
		while(iterator.hasNext())
		{
			StructureEntry run = iterator.next();
			if(run == entry)
			{
				bEntryAlreadyReached = true;
			}
			
			if(bEntryAlreadyReached)
			{
				if(run.m_nLevel == entry.m_nLevel)
				{
					if(run.m_szRedefines.equals(entry.m_szName))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Compares names only against entries before existingEntry, so the first holder of a name is
	 * never reported. If existingEntry is not in the list, all entries are compared.
	 */
	static boolean nameAlreadyExists(StructureEntry existingEntry)
	{
		if(g_StructureEntries == null || g_StructureEntries.size() <= 0)
			return false;
		
		Iterator<StructureEntry> iterator = g_StructureEntries.iterator();
		while(iterator.hasNext())
		{
			StructureEntry entry = iterator.next();
			if(entry == existingEntry)
				break;
			
			if(entry.m_szName.equals(existingEntry.m_szName))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Tries the suffixes A to Z on the original name and keeps the first one not used by an
	 * earlier entry. When all 26 are taken, it appends A and repeats on that longer name, trying
	 * XAA, XAB and so on.
	 */
	static void makeUniqueName(StructureEntry entry)
	{
		String szOriginalName = entry.m_szName;
		int nLetter = 0;

		for(nLetter = 0; nLetter < 26; nLetter++)
		{
			entry.m_szName = szOriginalName + "" + ((char)('A' + nLetter));
			if(!nameAlreadyExists(entry))
				break;
		}
		
		if(nLetter == 26)
		{
			entry.m_szName = szOriginalName + "A";
			makeUniqueName(entry);
		}
	}

	/**
	 * Detection counterpart of analyzeStructure. It records the segment a line belongs to, whether
	 * the line carries a type keyword, which levels and redefines occur per segment and whether
	 * dimensions occur, without building entries. Returns 8 without a level number or when the
	 * segment slots are exhausted, else 0.
	 */
	static int analyzeLine(ImportPcFile importPcFile, String szActLine)
	{
		int nRc = 0;
		boolean bKeyWordFound = false;
		PictureStringStruct PSS = null;
		
		int nLevelNr = getLevelNumber(szActLine);
		if(nLevelNr == -1)
		{
			importPcFile.traceLine("No level number found.");
			return 8;
		}
		
		importPcFile.traceLine(String.format("Level number: %d", nLevelNr));

		String szFieldName = getFieldName(szActLine);

		// A level-1 line, or a deeper first line of a structure without a header, opens a segment
		// if its name is new. The slot used is the first one with no counted statements, so three
		// differently named headers get slots 0, 1 and 2.
		if(nLevelNr == 1 || (nLevelNr > 1 && g_bLevel1Found == false))
		{
			g_bLevel1Found = true;
			if(getNoOfLevel(szFieldName) == -1)
			{
				int nIndex = 0;
				while(g_nAnzStatements[nIndex] != 0 && nIndex < MAX_01LEVEL - 1)
				{
					nIndex += 1;
				}
				// The last slot is never used, so reaching it means all other slots are taken.
				if(nIndex == MAX_01LEVEL - 1)
				{
					importPcFile.traceLine("Segment number exceeded.");
					nRc = 8;
					return nRc;
				}
				
				g_szSegments[nIndex] = szFieldName;
				g_nActualSegmentNr = nIndex;
				importPcFile.traceLine(String.format("Set segment number %d to '%s'.", nIndex, szFieldName));
			}
		}

		// Counting must follow allocation: the slot search treats a count of 0 as free, so the new
		// segment's count has to be positive before the next header is read. Only lines whose name
		// is a segment name are counted.
		int nIndex = getNoOfLevel(szFieldName);
		if(nIndex != -1)
		{
			g_nAnzStatements[nIndex] += 1;
		}

		// Same dimension handling as in analyzeStructure, used here only to flag the segment and
		// to cut off the bracket text before the keyword search.
		int nStart = szActLine.indexOf(szFieldName);
		int nPosOfFirstNonAlNumChar = getPosOfFirstNonAlNumChar(szActLine, nStart);		
		if(nPosOfFirstNonAlNumChar != -1)
		{
			int nPosOfNextChar = getPosOfNextCharacter(szActLine, nPosOfFirstNonAlNumChar);
			if(nPosOfNextChar != -1 && szActLine.charAt(nPosOfNextChar) == '(') // get no of occurs and remove whole part in brackets to look for more
			{
				int nOccurs = getOccursNo(szActLine, nPosOfNextChar + 1);
				if(nOccurs > 1)
					g_bOccursAvailForSegment[g_nActualSegmentNr] = true;

				int nPos = szActLine.indexOf(")", nPosOfNextChar);
				if(nPos != -1)
					szActLine = szActLine.substring(nPos + 1);
				else
					szActLine = "";
			}
		}
		
		/* get rest of line */
		if(szActLine.length() > 0)
		{
			importPcFile.traceLine(String.format("Analysing rest of line: %s.\n", szActLine));

			if(szActLine.indexOf(" BIT") == -1)
			{
				g_nBitCount = 0;
				g_szBitRedef = "";
			}

			if((szActLine.indexOf(" BINARY") != -1 || szActLine.indexOf(" BIN") != -1) && szActLine.indexOf(" FIXED") != -1)
			{
				importPcFile.traceLine("ImportPli: found fixed bin value.\n");
				bKeyWordFound = true;
			}
			else if((szActLine.indexOf(" BINARY") != -1 || szActLine.indexOf(" BIN") != -1) && szActLine.indexOf(" FLOAT") != -1)
			{
				importPcFile.traceLine("ImportPli: found float bin value.\n");
				bKeyWordFound = true;  
			}
			else if(szActLine.indexOf(" BIT") != -1)
			{
				importPcFile.traceLine("ImportPli: found bit value.\n");
				bKeyWordFound = true;
			}
			else if(szActLine.indexOf(" FIXED") != -1)
			{
				importPcFile.traceLine("ImportPli: found fixed dec value.\n");
				bKeyWordFound = true;  
			}
			else if(szActLine.indexOf(" FLOAT") != -1)
			{
				importPcFile.traceLine("ImportPli: found float dec value.\n");
				bKeyWordFound = true;  
			}
			else if(szActLine.indexOf(" POINTER") != -1)
			{
				importPcFile.traceLine("ImportPli: found pointer value.\n");
				bKeyWordFound = true;  
			}
			else
			{
				// Same keyword order as in analyzeStructure. Only whether a keyword was found
				// matters here, and only a PIC clause leaves a PSS for the length sum.
				int nHostType = 48;

				if(szActLine.indexOf(" CHARACTER") != -1)
				{
					int nHostFieldLength = getValue(szActLine, szActLine.indexOf(" CHARACTER") + 10);
					bKeyWordFound = (nHostFieldLength > 0);
				}
				if(szActLine.indexOf(" CHAR") != -1)
				{
					int nHostFieldLength = getValue(szActLine, szActLine.indexOf(" CHAR") + 5);
					bKeyWordFound = (nHostFieldLength > 0);
				}
				if(szActLine.indexOf(" PIC") != -1)
				{
					PSS = parsePictureString(importPcFile, szActLine.substring(szActLine.indexOf(" PIC") + 4), nHostType);
					bKeyWordFound |= (PSS.m_nRc == 0);
				}
			}

		}
		
		String szRedefines = getRedefinesName(szActLine);

		if(bKeyWordFound)
			g_nLinesWithKeyWords += 1;

		/* count used levels per segment */
		nIndex = 0;
		// Appends the level to the segment's ascending list only when it exceeds the last stored
		// level.
		int nMax = 0;
		while(nIndex < MAX_LEVELS_PER_SEGMENT && g_nUsedLevelsBySegment[g_nActualSegmentNr][nIndex] > 0)
		{
			nMax = g_nUsedLevelsBySegment[g_nActualSegmentNr][nIndex];
			nIndex += 1;
		}
		if(nLevelNr > nMax)
			g_nUsedLevelsBySegment[g_nActualSegmentNr][nIndex] = nLevelNr;
		
		/* get info, if redefines are in the segment */
		if(szRedefines.length() > 0)
		{
			// Each level with a redefine is stored once per segment, and the segment is flagged.
			nIndex = 0;
			boolean bFound = false;
			while(nIndex < MAX_LEVELS_PER_SEGMENT && g_nRedefLevelsBySegment[g_nActualSegmentNr][nIndex] > 0)
			{
				if(g_nRedefLevelsBySegment[g_nActualSegmentNr][nIndex] == nLevelNr)
					bFound = true;
				nIndex += 1;
			}
			if(!bFound)
				g_nRedefLevelsBySegment[g_nActualSegmentNr][nIndex] = nLevelNr;
			
			g_bRedefAvailForSegment[g_nActualSegmentNr] = true;
		}

		if(szFieldName.length() == 0)
			szFieldName = "FILLER";

		// add field length sum
		if(PSS != null)
		{
			g_nFieldLengthSum += PSS.m_nHostLength;
		}
		
		return nRc;
	}

	/**
	 * Parses the first run of digits at or after nStartPos, and returns 0 when no digit follows.
	 * For example, 'CHAR(12)' read from the '(' gives 12. nStartPos must be a valid index.
	 */
	static int getValue(String szActLine, int nStartPos)
	{
		int nValue = 0;
		int nStart = nStartPos;

		char c = szActLine.charAt(nStart);
		while(c > '9' || c < '0')
		{
			nStart += 1;
			if(nStart >= szActLine.length())
				return nValue;
	
			c = szActLine.charAt(nStart);
		}
		
		int nEnd = nStart;
		c = szActLine.charAt(nEnd);
		while(c <= '9' && c >= '0')
		{
			nEnd += 1;
			if(nEnd >= szActLine.length())
				break;
	
			c = szActLine.charAt(nEnd);
		}
		
		if(nEnd >= nStart)
			nValue = Integer.parseInt(szActLine.substring(nStart, nEnd));
		
		return nValue;
	}

	/**
	 * Reads 'p' or 'p,q' from text such as '(7,2) BIN', skipping non-digits before each number and
	 * spaces before the comma. It returns null whenever a scan reaches the end of the text.
	 * '(7,2)' yields (7,2) because ')' follows, and '(5)' yields (5,0).
	 */
	static Point getValuePair(String szActLine)
	{
		Point ptValuePair = new Point(0, 0);

		int nPos = 0;
		char c = szActLine.charAt(nPos);
		while(c > '9' || c < '0')
		{
			nPos += 1;
			if(nPos >= szActLine.length())
				return null;
	
			c = szActLine.charAt(nPos);
		}
		
		int nStart = nPos;
		int nEnd = nStart;
		c = szActLine.charAt(nEnd);
		while(c <= '9' && c >= '0')
		{
			nEnd += 1;
			if(nEnd >= szActLine.length())
				return null;
	
			c = szActLine.charAt(nEnd);
		}
		
		if(nEnd > nStart)
		{
			String szValue = szActLine.substring(nStart, nEnd);
			ptValuePair.x = Integer.parseInt(szValue);
		}

		c = szActLine.charAt(nEnd);
		while(c == ' ')
		{
			nEnd += 1;
			if(nEnd >= szActLine.length())
				return null;
	
			c = szActLine.charAt(nEnd);
		}
		
		if(c == ',')
		{
			nPos = nEnd;
			c = szActLine.charAt(nPos);
			while(c > '9' || c < '0')
			{
				nPos += 1;
				if(nPos >= szActLine.length())
					return null;
		
				c = szActLine.charAt(nPos);
			}
			
			nStart = nPos;
			nEnd = nStart;
			c = szActLine.charAt(nEnd);
			while(c <= '9' && c >= '0')
			{
				nEnd += 1;
				if(nEnd >= szActLine.length())
					return null;
		
				c = szActLine.charAt(nEnd);
			}
			
			if(nEnd > nStart)
			{
				String szValue = szActLine.substring(nStart, nEnd);
				ptValuePair.y = Integer.parseInt(szValue);
			}
		}
		
		return ptValuePair;
	}
	
	/**
	 * Returns the index of the first space, '(', ')', ',' or ';' at or after nStartIndex, or -1
	 * when the last character is reached first. nStartIndex must lie inside the string.
	 */
	static int getPosOfFirstNonAlNumChar(String szActLine, int nStartIndex)
	{
		if(szActLine==null || szActLine.length()<nStartIndex)	
			return -1;
		
		int i;
		char c;

		for(i = nStartIndex, c = szActLine.charAt(i); c != ' ' && c != '(' && c != ')' && c != ',' && c != ';'; i++, c = szActLine.charAt(i))
		{
			if(i == szActLine.length() - 1)
			{
				i = -1;
				break;
			}
		}
		
		return i;
	}
	
	/**
	 * Returns the index of the first non-space character at or after nStartIndex, or -1 when only
	 * spaces remain up to the last character.
	 */
	static int getPosOfNextCharacter(String szActLine, int nStartIndex)
	{
		if(szActLine==null || szActLine.length()<nStartIndex)	
			return -1;
		
		int i;
		char c;

		for(i = nStartIndex, c = szActLine.charAt(i); c == ' '; i++, c = szActLine.charAt(i))
		{
			if(i == szActLine.length() - 1)
			{
				i = -1;
				break;
			}
		}
		
		return i;
	}
	
	/**
	 * Returns the slot whose segment name equals szName (ignoring case), searching slots 0 to
	 * MAX_01LEVEL - 2, or -1 if none matches.
	 */
	static int getNoOfLevel(String szName)
	{
		int nIndex = 0;
		for(nIndex = 0; nIndex < MAX_01LEVEL - 1; nIndex++)
		{
			if(szName.equalsIgnoreCase(g_szSegments[nIndex]))
				return nIndex;
		}
		
		return -1;
	}

	/**
	 * Maps a usage clause to a host type code, and returns 48 when nothing matches. Periods, tabs
	 * and line breaks become spaces and a space is appended, so a last word such as 'COMP-3.'
	 * still matches the needles framed by spaces. The first matching needle in the listed order
	 * wins.
	 */
	static int getUsage(String szActLine)
	{
		int nType = 48;
		
		szActLine = szActLine.replace('.', ' ');
		szActLine = szActLine.replace('\n', ' ');
		szActLine = szActLine.replace('\r', ' ');
		szActLine = szActLine.replace('\t', ' ');
		szActLine += " ";
		

		if(szActLine.indexOf(" PROCEDURE-POINTER ") != -1)
		{
			nType = 70;
		}
		else if(szActLine.indexOf(" POINTER ") != -1)
		{
			nType = 70;
		}
		else if(szActLine.indexOf(" PACKED-DECIMAL ") != -1)
		{
			nType = 80;
		}
		else if(szActLine.indexOf(" OBJECT REFERENCE ") != -1)
		{
			nType = 48;
		}
		else if(szActLine.indexOf(" DISPLAY-1 ") != -1)
		{
			nType = 83;
		}
		else if(szActLine.indexOf(" DISPLAY ") != -1)
		{
			nType = 67;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL-5 ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL-4 ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL-3 ") != -1)
		{
			nType = 80;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL-2 ") != -1)
		{
			nType = 78;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL-1 ") != -1)
		{
			nType = 70;
		}
		else if(szActLine.indexOf(" COMPUTATIONAL ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" COMP-5 ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" COMP-4 ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" COMP-3 ") != -1)
		{
			nType = 80;
		}
		else if(szActLine.indexOf(" COMP-2 ") != -1)
		{
			nType = 78;
		}
		else if(szActLine.indexOf(" COMP-1 ") != -1)
		{
			nType = 70;
		}
		else if(szActLine.indexOf(" COMP ") != -1)
		{
			nType = 66;
		}
		else if(szActLine.indexOf(" BINARY ") != -1)
		{
			nType = 66;
		}
		
		return nType;
	}
	
	/**
	 * Multiplies the element counts of the comma-separated bounds up to the next ')'. A plain
	 * bound n counts |n|. A bound 'a:b' counts b - a + 1 when both are positive, |a| - |b| + 1
	 * when both are negative, and |a| + |b| + 1 otherwise. For example, '(3,4)' gives 12, '(2:5)'
	 * gives 4, '(-2:3)' gives 6 and '(0:9)' gives 10. Parts without a digit or minus sign are
	 * ignored.
	 */
	static int getOccursNo(String szActLine, int nStartIndex)
	{
		int nOccurs = 1;

		szActLine += " ";
		
		if(szActLine.length() <= nStartIndex)
			return nOccurs;
		
		int nKlammerZu = szActLine.indexOf(")", nStartIndex);
		if(nKlammerZu > -1)
		{
			szActLine = szActLine.substring(nStartIndex, nKlammerZu);
			String szTeil;
			int nDimension = 0;
			while(szActLine.length() > 0)
			{
				int nKomma = szActLine.indexOf(",");
				if(nKomma != -1)
				{
					szTeil = szActLine.substring(0, nKomma);
					szActLine = szActLine.substring(nKomma + 1);
				}
				else
				{
					szTeil = szActLine;
					szActLine = "";
				}
				
				if(szTeil.length() > 0)
				{
					nDimension = 0;
					int nPos = 0;
					char c = szTeil.charAt(nPos);
					while((c > '9' || c < '0') && c != '-')
					{
						nPos += 1;
						if(nPos >= szTeil.length())
						{
							nDimension = -1;
							break;
						}
						c = szTeil.charAt(nPos);
					}
					
					if(nDimension != -1)
					{
						szTeil = szTeil.substring(nPos);
						int nDelim = szTeil.indexOf((int)':');
						if(nDelim != -1)
						{
							int n1 = Integer.parseInt(szTeil.substring(0, nDelim));
							int n2 = Integer.parseInt(szTeil.substring(nDelim + 1));
							
							nDimension = Math.abs(n1) + Math.abs(n2) + 1;
							
							if(n1 < 0 && n2 < 0) // both negative
								nDimension = Math.abs(n1) - Math.abs(n2) + 1;

							if(n1 > 0 && n2 > 0) // both positive
								nDimension = Math.abs(n2) - Math.abs(n1) + 1;
						}
						else
						{
							nDimension = Integer.parseInt(szTeil);
							nDimension = Math.abs(nDimension);
						}
						
						nOccurs *= nDimension;
					}
				}
			}
		}
		
		return nOccurs;
	}

	/**
	 * Returns the target of DEFINED or DEF, or of BASED(ADDR(...)) when present, which takes
	 * precedence, with hyphens turned into underscores. Returns '' when neither appears. Both 'X
	 * CHAR(4) DEF Y' and 'X CHAR(4) BASED(ADDR(Y))' give Y.
	 */
	static String getRedefinesName(String szActLine)
	{
		String szRedefines = "";

		if(szActLine.length() == 0)
			return szRedefines;
		
		szActLine += " ";

		int nPos = szActLine.indexOf(" DEFINED");
		if(nPos == -1)
			nPos = szActLine.indexOf(" DEF");
		
		if(nPos != -1)
		{
			// The start position lands inside the keyword; getNextWord skips the rest of that
			// word, then the delimiters, and reads the next word.
			szRedefines = getNextWord(szActLine, nPos + 4);
			if(szRedefines.length() > 0)
			{
				int nPosition = 0;
				if(szActLine.indexOf(" POSITION") == -1 && szActLine.indexOf(" POS") == -1)
					nPosition = 0;
				else
				{
					nPos = szActLine.indexOf(" POS");
					nPosition = getValue(szActLine, nPos + 4);
					if(nPosition > 0)
						nPosition -= 1;
				}
			}
		}
		
		nPos = szActLine.indexOf(" BASED(ADDR(");
		if(nPos != -1)
			szRedefines = getNextWord(szActLine, nPos + 11);
		
		return szRedefines.replace('-', '_');
	}
	
	static String getComment(String szActLine)
	{
		String szComment = "";

		if(szActLine.length() == 0)
			return szComment;
		
		int nStart = szActLine.indexOf("/*");
		int nEnd = nStart;
		
		if(nStart != -1)
			nEnd = szActLine.indexOf("*/", nStart + 2);
		
		if(nEnd != -1)
		{
			szComment = szActLine.substring(nStart + 2, nEnd);
			szComment = szComment.trim();
		}
		
		return szComment;
	}
	
	/**
	 * Skips the letters and digits of the word at nStartIndex, then everything that is not a
	 * letter or digit. Returns the following run of letters, digits and underscores, or '' at the
	 * end of the text.
	 */
	static String getNextWord(String szActLine, int nStartIndex)
	{
		String szNextWord = "";
		int nPos = 0;
		int nStart = 0;
		int nEnd = 0;
		char c;

		/* skip the rest of the current word */
		for(nPos = nStartIndex; nPos < szActLine.length(); nPos++)
		{
			c = szActLine.charAt(nPos);
			if(!Character.isLetter(c) && !Character.isDigit(c))
				break;
		}

		/* skip the delimiters up to the next word */
		for(; nPos < szActLine.length(); nPos++)
		{
			c = szActLine.charAt(nPos);
			if(Character.isLetter(c) || Character.isDigit(c))
			{
				break;
			}
		}
		
		nStart = nPos;
		nEnd = nStart;
		for(nEnd = nStart; nEnd < szActLine.length(); nEnd++)
		{
			c = szActLine.charAt(nEnd);
			if(!Character.isLetter(c) && !Character.isDigit(c) && c != '_')
			{
				break;
			}
		}
		if(nEnd > nStart)
			szNextWord = szActLine.substring(nStart, nEnd);
		
		return szNextWord;
	}
	
	/**
	 * Finds the declared name. When the line does not begin with a digit, its first word is
	 * skipped; then the first number (the level) and the blanks after it are passed. The name runs
	 * up to a space, comma, semicolon or bracket, so '1 REC,' gives REC and '  2 A CHAR(5),' gives
	 * A. The line must not be empty.
	 */
	static String getFieldName(String szActLine)
	{
		String szFieldName = "";
		int nPos = 0;
		int nEnd = nPos;
		char c;

		if(szActLine.charAt(nPos) < '0' || szActLine.charAt(nPos) > '9')
		{
			while(nPos < szActLine.length())
			{
				if(szActLine.charAt(nPos) == ' ')
					break;
				nPos += 1;
			}
		}
		
		while(nPos < szActLine.length())
		{
			c = szActLine.charAt(nPos);
			if(c >= '0' && c <= '9')
				break;
			nPos += 1;
		}

		while(nPos < szActLine.length())
		{
			c = szActLine.charAt(nPos);
			if(c < '0' || c > '9')
				break;
			nPos += 1;
		}
		
		while(nPos < szActLine.length())
		{
			if(szActLine.charAt(nPos) > ' ')
				break;
			nPos += 1;
		}
		
		nEnd = nPos;
		while(nEnd < szActLine.length())
		{
			c = szActLine.charAt(nEnd);
			if(c == ' ' || c == ',' || c == ';' || c == '(' || c == ')')
				break;
			nEnd += 1;
		}
		
		if(nEnd > nPos)
			szFieldName = szActLine.substring(nPos, nEnd);
		
		return szFieldName;
	}
	
	/**
	 * Returns the token after ' PIC' that follows the field name, passing over the rest of PICTURE
	 * and an IS; a period straight after PIC gives X(1). For example, '05 A PIC X(5).' gives X(5)
	 * and 'B PICTURE IS 9(3)V99.' gives 9(3)V99; the token ends at a space or a period.
	 */
	static String getPictureString(String szActLine, String szFieldNameInLine)
	{
		String szPictureString = "";
		int nIndex = szActLine.indexOf(szFieldNameInLine);
		if(nIndex != -1)
		{
			nIndex += szFieldNameInLine.length();
			nIndex = szActLine.indexOf(" PIC", nIndex);
			if(nIndex != -1)
			{
				nIndex += 4;
				if(szActLine.charAt(nIndex) == '.')
				{
					szPictureString = "X(1)";
					return szPictureString;
				}
				
				if(szActLine.indexOf("TURE IS ", nIndex) == nIndex)
					nIndex += 7;
				else if(szActLine.indexOf("TURE-IS ", nIndex) == nIndex)
					nIndex += 7;
				else if(szActLine.indexOf(" IS ", nIndex) == nIndex)
					nIndex += 3;
				else if(szActLine.indexOf("-IS ", nIndex) == nIndex)
					nIndex += 3;
				else if(szActLine.indexOf("TURE ", nIndex) == nIndex)
					nIndex += 4;
				
				while(nIndex < szActLine.length())
				{
					if(szActLine.charAt(nIndex) == ' ')
						break;
					nIndex += 1;
				}
				
				int nStart = -1;
				int nEnd = nIndex;
				while(nEnd < szActLine.length())
				{
					if(szActLine.charAt(nEnd) != ' ' && szActLine.charAt(nEnd) != '.')
					{
						if(nStart == -1)
							nStart = nEnd;
						nEnd += 1;
					}
					else
					{
						if(nStart != -1)
							break;
						nEnd += 1;
					}
				}
				
				if(nStart != -1 && nEnd >= nStart)
					szPictureString = szActLine.substring(nStart, nEnd);
			}
		}
		
		return szPictureString;
	}

	/**
	 * This method analyses the picture string and provides the necessary information
	 * field type, field length and decimal places, if available.
	 *
	 * @param szPictureString the picture string without PICTURE and IS statement
	 * @return PictureString structure with identified values.
	 */
	static PictureStringStruct parsePictureString(ImportPcFile importPcFile, String szPictureString, int nUsage)
	{
		// Usage codes 70 and 78 return at once with fixed sizes and return code 4. Otherwise the
		// picture is scanned once, adding host and PC length per symbol and splitting digit
		// positions into precision before V or a period and scale after it. A repetition factor
		// precedes its symbol, so '(5)9V99' gives length 7, precision 5 and scale 2. A string
		// opened by a quote stops at its closing quote, and doubled quotes are skipped.
		int nPos;
		int nZahlIndex;
		char c;
		PictureStringStruct PSS = new PictureStringStruct();
		
		if(nUsage == 70)
		{
			PSS.m_nHostLength = 8;
			PSS.m_nPcLength = 8;
			PSS.m_nPrecision = 8;
			PSS.m_nScale = 8;
			PSS.m_bSigned = false;
			PSS.m_nRc = 4;
			return PSS;
		}
		else if(nUsage == 78)
		{
			PSS.m_nHostLength = 4;
			PSS.m_nPcLength = 4;
			PSS.m_nPrecision = 4;
			PSS.m_nScale = 4;
			PSS.m_bSigned = false;
			PSS.m_nRc = 4;
			return PSS;
		}
			
		PSS.m_nHostLength = 0;
		PSS.m_nPcLength = 0;
		PSS.m_nPrecision = 0;
		PSS.m_nScale = 0;
		PSS.m_bSigned = false;

		importPcFile.traceLine(String.format("PLI: Parsing PICTURE String '%s'", szPictureString));
		szPictureString = szPictureString.trim();
		szPictureString = szPictureString.toUpperCase();
	
		nPos = 0;
		nZahlIndex = 0;
		c = '\0';

		boolean bLetterOccured = false;
		boolean bEOccured = false;
		boolean bDecPointOccured = false;
		while(nPos < szPictureString.length())
		{
			c = szPictureString.charAt(nPos);
			if(c == '\0')
				break;
			
			switch(c)
			{
				case 'A':
					if(nZahlIndex > 0)
					{
						PSS.m_nHostLength += nZahlIndex;
						PSS.m_nPcLength += nZahlIndex;
					}
					else
					{
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
					}
					nZahlIndex = 0;
					break;
				case 'B':
					bLetterOccured = true;
					if(nUsage == 83)
					{
						PSS.m_nHostLength += 2;
						PSS.m_nPcLength += 2;
					}
					else
					{
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
					}
					nZahlIndex = 0;
					break;
				case 'E':
					bEOccured = true;
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					if(bDecPointOccured)
					{
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
					}
					nZahlIndex = 0;
					break;
				case 'G':
					bLetterOccured = true;
					PSS.m_nUsage = 83;
					PSS.m_nHostLength += 2;
					PSS.m_nPcLength += 2;
					nZahlIndex = 0;
					break;
				case 'N':
					PSS.m_nHostLength += 2;
					PSS.m_nPcLength += 2;
					nZahlIndex = 0;
					break;
					
				case 'X':
					if(nZahlIndex > 0)
					{
						bLetterOccured = true;
						PSS.m_nHostLength += nZahlIndex;
						PSS.m_nPcLength += nZahlIndex;
						PSS.m_nUsage = 67;
					}
					else
					{
						bLetterOccured = true;
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
					}
					nZahlIndex = 0;
					break;
				case 'Z':
					if(nZahlIndex > 0)
					{
						PSS.m_nHostLength += nZahlIndex;
						PSS.m_nPcLength += nZahlIndex;
						if(bDecPointOccured)
							PSS.m_nScale += nZahlIndex;
						else
							PSS.m_nPrecision += nZahlIndex;
					}
					else
					{
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
						if(bDecPointOccured)
							PSS.m_nScale += 1;
						else
							PSS.m_nPrecision += 1;
					}
					nZahlIndex = 0;
					break;
				case '9':
					if(nZahlIndex > 0)
					{
						PSS.m_nHostLength += nZahlIndex;
						PSS.m_nPcLength += nZahlIndex;
						if(bDecPointOccured)
							PSS.m_nScale += nZahlIndex;
						else
							PSS.m_nPrecision += nZahlIndex;
					}
					else
					{
						PSS.m_nHostLength += 1;
						PSS.m_nPcLength += 1;
						if(!bEOccured) // to prevent, that nScale and Precision get higher value then PCLength
						{
							if(bDecPointOccured)
								PSS.m_nScale += 1;
							else
								PSS.m_nPrecision += 1;
						}
					}
					nZahlIndex = 0;
					break;
				case '0':
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					if(bDecPointOccured)
						PSS.m_nScale += 1;
					else
						PSS.m_nPrecision += 1;
					nZahlIndex = 0;
					break;
					
				case ('+'):
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					nZahlIndex = 0;
					break;
				case ('-'):
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					nZahlIndex = 0;
					break;
				case ('*'):
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					nZahlIndex = 0;
					break;
				case ('/'):
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					nZahlIndex = 0;
					break;
					
				// S, V, the period and P add no length. S marks the value as signed, V and the
				// period start the scale part, and P only counts digit positions.
				case ('S'):
					PSS.m_bSigned = true;
					nZahlIndex = 0;
					break;
					
				case ('V'):
					bDecPointOccured = true;
					nZahlIndex = 0;
					break;
				case ('P'):
					if(nZahlIndex > 0)
					{
						if(bDecPointOccured)
							PSS.m_nScale += nZahlIndex;
						else
							PSS.m_nPrecision += nZahlIndex;
					}
					else
					{
						if(bDecPointOccured)
							PSS.m_nScale += 1;
						else
							PSS.m_nPrecision += 1;
					}
					nZahlIndex = 0;
					break;
					
				case ('$'):
					PSS.m_nHostLength += 1;
					PSS.m_nPcLength += 1;
					nZahlIndex = 0;
					break;
				case ('.'):
					bDecPointOccured = true;
					nZahlIndex = 0;
					break;
					
				// '(n)' stores n for the next symbol and leaves nPos on the ')'. The factor is
				// used by A, X, Z, 9 and P and cleared by every other symbol.
				case ('('):
					{
						nPos += 1;
						int nStart = nPos;
						int nEnd = nStart;
						while(szPictureString.charAt(nEnd) != ')')
							nEnd += 1;
						
						String szZahl = "";
						if(nEnd > nStart)
							szZahl = szPictureString.substring(nStart, nEnd);
						nZahlIndex = Integer.parseInt(szZahl);
						nPos = nEnd;
					}
					break;

				default:
					break;
			}			
			nPos += 1;

			// The quote checks need two characters, so at the last character the loop just
			// continues.
			if(nPos + 1 >= szPictureString.length())
				continue;
			
			if(szPictureString.charAt(0) == '"')
			{
				if(szPictureString.charAt(nPos) == '"' && szPictureString.charAt(nPos + 1) != '"')
					break;
				if(szPictureString.charAt(nPos) == '"' && szPictureString.charAt(nPos + 1) == '"')
				{
					nPos += 1;
					nPos += 1;
				}
			}

			if(szPictureString.charAt(0) == '\'')
			{
				if(szPictureString.charAt(nPos) == '\'' && szPictureString.charAt(nPos + 1) != '\'')
					break;
				if(szPictureString.charAt(nPos) == '\'' && szPictureString.charAt(nPos + 1) == '\'')
				{
					nPos += 1;
					nPos += 1;
				}
			}
		} //While
		
		// A picture with a length but no B, G or X, whose usage is still 67 or 48, becomes usage
		// 90.
		if(PSS.m_nHostLength != 0 && !bLetterOccured && (PSS.m_nUsage == 67 || PSS.m_nUsage == 48))
			PSS.m_nUsage = 90;

		importPcFile.traceLine(String.format("getting values (HostLen: %d, PcLen: %d, Prec: %d, Scale: %d, Signed: %c, Usage: %c).", 
				PSS.m_nHostLength, 
				PSS.m_nPcLength, 
				PSS.m_nPrecision,
				PSS.m_nScale,
				PSS.m_bSigned ? 'S' : 'U',
				PSS.m_nUsage));
		
		return PSS;
	}
	
	/**
	 * Returns the first one- or two-digit number followed by a space or tab, with only blanks
	 * allowed before it, or -1. '  05 NAME' gives 5, while 'X 1 Y' gives -1 because X comes first.
	 * The last two characters are never tested as a start, so a line needs at least three
	 * characters.
	 */
	static int getLevelNumber(String szActLine)
	{
		int nLevelNumber = -1;

		int nPos = 0;
		char c0;
		char c1;
		char c2;

		while(nPos < szActLine.length() - 2)
		{
			c0 = szActLine.charAt(nPos);
			if(c0 >= '0' && c0 <= '9')
			{
				c1 = szActLine.charAt(nPos + 1);
				if(c1 == ' ' || c1 == '\t')
				{
					nLevelNumber = c0 - '0';
					break;
				}
				else if(c1 >= '0' && c1 <= '9')
				{
					c2 = szActLine.charAt(nPos + 2);
					if(c2 == ' ' || c2 == '\t')
					{
						nLevelNumber = (c0 - '0') * 10 + (c1 - '0');
						break;
					}
				}

			}
			else if(c0 != ' ' && c0 != '\t') 
				break;

			nPos += 1;
		}

		return nLevelNumber;
	}
	
	static boolean lineEndsWithComma(String szActLine)
	{
		boolean bLineEndsWithComma = false;
		int nPos;
		
		nPos = szActLine.length() - 1;
		while(nPos > 0)
		{
			char c = szActLine.charAt(nPos);
			if((c < '0') || (c > '9'))
			{
				if(c == '\n' || c == '\r' || c == '\t' || c == ' ')
					nPos -= 1;
				else
					break;
			}
			else
				nPos -= 1;
		}
		
		if(nPos >= 1 && szActLine.charAt(nPos) == '/' && szActLine.charAt(nPos - 1) == '*')
		{
			while(nPos >= 1)
			{
				if(szActLine.charAt(nPos) == '*' && szActLine.charAt(nPos - 1) == '/')
				{
					nPos -= 2;
					break;
				}

				nPos -= 1;
			}
		}

		while(nPos > 0)
		{
			char c = szActLine.charAt(nPos);
			if(c != '\t' && c != ' ')
				break;
			nPos -= 1;
		}
		
		bLineEndsWithComma = (nPos >= 0 && szActLine.charAt(nPos) == ',');
		return bLineEndsWithComma;
	}

	/**
	 * Appends a clone of every main output field named in the key list to the subtable, or in the
	 * checked KeyForKeyless list when the table has no keys. Each clone gets a linkage reading the
	 * same name, and its name is appended to the unique key; what the subtable already holds is
	 * not checked.
	 */
	static void copyParentKeyFieldsToSubTable(ImportPcFile importPcFile, ImportTableStructure Table, RepoOutputTable subTable, ImportSubTableStructure subStructure)
	{
		// copy key infos from parent table
		String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
		String szKeyFields = "," + Table.m_szKeyList + ",";
		if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
		{
			szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
			szKeyFields = "," + szKeyForKeyless + ",";
		}
		Iterator<RepoOutputField> it = Table.m_ObjectStructure.m_OutputFields.iterator();
		while(it.hasNext())
		{
			RepoOutputField field = it.next();
			String szNeedle = "," + field.m_szOutputFieldName + ",";
			if(szKeyFields.indexOf(szNeedle) != -1)
			{
				RepoOutputField KeyField = field.clone();
				KeyField.m_szOutputTableName = subTable.m_szOutputTable;
				subStructure.m_OutputFields.add(KeyField);

				// create linkage
				RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
				keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
				keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
				subStructure.m_Linkages.add(keyLinkage);

				// modify unique key
				if(subTable.m_szUniqueKeyFields.length() > 0)
					subTable.m_szUniqueKeyFields += ",";
				subTable.m_szUniqueKeyFields += KeyField.m_szOutputFieldName;
			}
		}
	}

	/**
	 * Works like copyParentKeyFieldsToSubTable, but keys already named in the subtable's unique
	 * key are skipped, so repeated calls for one subtable add them only once. New keys go in main
	 * output order before the existing unique key: key list ID,DT and unique key ITEMS_TAB_IND
	 * give ID,DT,ITEMS_TAB_IND.
	 */
	static void copyParentKeyFieldsToSubTable2(ImportPcFile importPcFile, ImportTableStructure Table, RepoOutputTable subTable, ImportSubTableStructure subStructure)
	{
		// copy key infos from parent table
		String szKeyForKeyless = importPcFile.m_ImportProps.getProperty("KeyForKeyless");
		// Framing both lists with commas makes the search match whole names only, so ID does not
		// match inside ORDER_ID.
		String szKeyFields = "," + Table.m_szKeyList + ",";
		if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
		{
			szKeyForKeyless = Import.checkKeyFields(szKeyForKeyless, Table);
			szKeyFields = "," + szKeyForKeyless + ",";
		}
		int nKeyAdded = 0;
		String szUniqueKeyFields = "," + subTable.m_szUniqueKeyFields + ",";
		String szAddToUniqueKeyFields = "";
		Iterator<RepoOutputField> it = Table.m_ObjectStructure.m_OutputFields.iterator();
		while(it.hasNext())
		{
			RepoOutputField field = it.next();
			String szNeedle = "," + field.m_szOutputFieldName + ",";
			if(szKeyFields.indexOf(szNeedle) != -1 && szUniqueKeyFields.indexOf(szNeedle) == -1)
			{
				RepoOutputField KeyField = field.clone();
				KeyField.m_szOutputTableName = subTable.m_szOutputTable;
				/* add the keys at the beginning */
				subStructure.m_OutputFields.add(nKeyAdded, KeyField);
				nKeyAdded += 1;

				// create linkage
				RepoReplicationLinkage keyLinkage = new RepoReplicationLinkage();
				keyLinkage.m_szOutputFieldName = KeyField.m_szOutputFieldName;
				keyLinkage.m_szInputFieldName = KeyField.m_szOutputFieldName;
				subStructure.m_Linkages.add(keyLinkage);

				// collect the keys for the unique key
				if(szAddToUniqueKeyFields.length() > 0)
					szAddToUniqueKeyFields += ",";
				szAddToUniqueKeyFields += KeyField.m_szOutputFieldName;
			}
		}
		// Collected keys are prefixed to an existing unique key, or become the whole key when the
		// subtable had none.
		if(szAddToUniqueKeyFields.length() > 0)
		{
			if(subTable.m_szUniqueKeyFields.length() > 0)
			{
				subTable.m_szUniqueKeyFields = szAddToUniqueKeyFields + "," + subTable.m_szUniqueKeyFields; 
			}
			else
				subTable.m_szUniqueKeyFields += szAddToUniqueKeyFields;
		}
	}

}
