/*
 * Recognises assembler data definitions (DS, DC, EQU *, ORG) in imported text and turns them into
 * the input fields, output fields and linkages of an ImportTableStructure. doTest walks the
 * content line by line, joins lines continued in column 72, and classifies each statement with
 * analyzeLine. It accepts the file when valid statements are frequent enough and then stores the
 * joined text back as the content. GetList_TableStructure reads the content again and lets
 * analyzeStructure compute each statement's byte length into g_AssemblerEntries.
 * convertStructureEntries then assigns offsets and builds g_StructureEntries, duplicate names are
 * made unique, and output fields and linkages are derived last. The static lists carry results
 * from one step to the next and are reset by init and at the start of GetList_TableStructure.
 */
package org.fenrelia;

import java.util.ArrayList;

public class ImportPcFileAssembler
{
	/**
	 * Because a continued line is cut to this length before the next line is appended, the
	 * continuation character and anything from column 73 onward are dropped.
	 */
	static final int POS_CONT_CHAR		= 71;	// index of the continue character (column 72)
	/**
	 * Upper bound on the characters collected for the command token and for the operand token in
	 * analyzeLine and analyzeStructure; longer operands are cut here, so nominal values beyond 30
	 * characters are never seen when lengths are counted.
	 */
	static final int MAX_COM_LEN		= 30;

	/**
	 * Field list built by convertStructureEntries from g_AssemblerEntries; each element it adds
	 * has type 2 and a RepoInputField, which GetList_TableStructure turns into output fields and
	 * linkages.
	 */
	static ArrayList<StructureEntry> g_StructureEntries = new ArrayList<StructureEntry>();
	/**
	 * Parsed statements in source order, appended by analyzeStructure; convertStructureEntries
	 * writes offsets into them and may insert FILLER entries for alignment gaps, and
	 * getEntryByName resolves ORG labels against this list.
	 */
	static ArrayList<AssemblerEntry> g_AssemblerEntries = new ArrayList<AssemblerEntry>();
	/**
	 * Number of statements analyzeLine accepted (return code 0) in the latest doTest run.
	 */
	static int g_nLinesWithKeyWords = 0;

	/**
	 * Resets the shared state before a detection run; GetList_TableStructure does not call this
	 * but clears the two lists itself.
	 */
	static void init()
	{
		g_StructureEntries = new ArrayList<StructureEntry>();
		g_AssemblerEntries = new ArrayList<AssemblerEntry>();
		g_nLinesWithKeyWords	= 0;
	}

	/**
	 * Returns true when the content holds at least one accepted statement and the integer ratio of
	 * counted lines to accepted lines is at most 20; lines answered with code 4 (blank, comment,
	 * CSECT, DSECT, other EQU) count on neither side. It also removes five property keys and, on
	 * success, replaces the file content with the joined text.
	 */
	static boolean doTest(ImportPcFile importPcFile)
	{
		boolean bIsAssembler = true;

		importPcFile.traceLine("Testing for Assembler ...");

		init();

		String szSource = importPcFile.m_szFileContent;

		int nLinesLost = 0;
		String szResult = "";

		g_nLinesWithKeyWords = 0;
		// Each pass consumes one physical line plus any continuation lines; getActualLine always
		// removes at least the returned line and the control characters after it, so szSource
		// shrinks until it is empty.
		while (szSource.length() > 0)
		{
			// get the line and cut it out
			LinesStruct LS = ImportPcFileAssembler.getActualLine(szSource, true);
			String szActLine = LS.m_szActualLine;
			szSource = LS.m_szRestWithoutActualLine;
			// The raw first physical line goes into szResult before any joining takes place.
			szResult += szActLine + "\n";

			if (szActLine.length() > 0)
			{
				// A non-blank character in column 72 marks a continuation; the statement is cut to
				// columns 1 to 71 so the marker is not part of the joined text.
				boolean bFortsetzungszeichen = ImportPcFileAssembler.hasContinueChar(szActLine);
				if (bFortsetzungszeichen)
				{
					szActLine = szActLine.substring(0, ImportPcFileAssembler.POS_CONT_CHAR);
				}
				// Each following line is appended whole, leading blanks included, and cut to 71
				// characters only if it continues again; szResult receives the joined text so far
				// for every line read here.
				while (bFortsetzungszeichen)
				{
					LS = ImportPcFileAssembler.getActualLine(szSource, true);
					bFortsetzungszeichen = ImportPcFileAssembler.hasContinueChar(LS.m_szActualLine);
					if (bFortsetzungszeichen)
					{
						LS.m_szActualLine = LS.m_szActualLine.substring(0, ImportPcFileAssembler.POS_CONT_CHAR);
					}
					szActLine = szActLine + LS.m_szActualLine;
					szSource = LS.m_szRestWithoutActualLine;
					szResult += szActLine + "\n";
				}

				importPcFile.traceLine(String.format("Analyzing line: '%s'.", szActLine));
				// analyzeLine answers 0 for DS, DC, ORG and EQU * statements, 4 for blank,
				// comment, CSECT, DSECT and other EQU lines, and 8 when no recognised command is
				// found; only 0 and 8 are counted.
				int nRc = analyzeLine(importPcFile, szActLine);

				if (nRc == 0)
				{
					g_nLinesWithKeyWords++;
				}
				else if (nRc == 8)
				{
					nLinesLost++;
				}
			}
		}
		if (g_nLinesWithKeyWords == 0)
		{
			importPcFile.traceLine("No statements detected.");
		}
        importPcFile.traceLine(String.format("Lost lines (comment or invalid): %d, lines containing keywords: %d.", nLinesLost, g_nLinesWithKeyWords));

		// no statements at all or too many invalid lines: not assembler
		if (g_nLinesWithKeyWords == 0)
		{
			importPcFile.traceLine("No valid code lines found.");
			bIsAssembler = false;
		}
		else if ( (nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords > 20)
		{
			importPcFile.traceLine(String.format("NoOfLines / ValidLines > 20 (%d).", (nLinesLost + g_nLinesWithKeyWords) / g_nLinesWithKeyWords));
			bIsAssembler = false;
		}

		// These keys are removed on both outcomes, before bIsAssembler is examined.
		if (importPcFile.m_ImportProps.containsKey("Agent_File_Pli_Segments")) {
			importPcFile.m_ImportProps.remove("Agent_File_Pli_Segments");
		}
		if (importPcFile.m_ImportProps.containsKey("Agent_File_Pli_UsedLevelsBySegment")) {
			importPcFile.m_ImportProps.remove("Agent_File_Pli_UsedLevelsBySegment");
		}
		if (importPcFile.m_ImportProps.containsKey("Agent_File_Pli_RedefAvailForSegment")) {
			importPcFile.m_ImportProps.remove("Agent_File_Pli_RedefAvailForSegment");
		}
		if (importPcFile.m_ImportProps.containsKey("Agent_File_Pli_RedefLevelForSegment")) {
			importPcFile.m_ImportProps.remove("Agent_File_Pli_RedefLevelForSegment");
		}
		if (importPcFile.m_ImportProps.containsKey("Agent_File_Pli_OccursAvailForSegment")) {
			importPcFile.m_ImportProps.remove("Agent_File_Pli_OccursAvailForSegment");
		}

		if (bIsAssembler)
		{
			importPcFile.traceLine("Found Assembler.");
			// Only a positive result rewrites the content; the stored text uses \n line ends only,
			// since getActualLine drops \r and other control characters between lines.
			importPcFile.m_szFileContent = szResult;
		}
		return bIsAssembler;
	}

	/**
	 * Builds the table structure in a fixed order: parse statements into g_AssemblerEntries,
	 * convert them into offset-bearing StructureEntries, flag fillers and make names unique, then
	 * create output fields and linkages. Each step relies on the lists left by the one before, and
	 * the method always returns 0.
	 */
	static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
	{
		int nRc = 0;

		importPcFile.traceLine("Evaluating Assembler ...");

		// setup list
		String szSource = importPcFile.m_szFileContent;

		// Cleared here so entries from an earlier file or an earlier call do not mix into this
		// structure.
		g_StructureEntries.clear();
		g_AssemblerEntries.clear();
		while (szSource.length() > 0)
		{
			// get the line and cut it out
			LinesStruct LS = getActualLine(szSource, true);
			String szActLine = LS.m_szActualLine;
			szSource = LS.m_szRestWithoutActualLine;

			if (szActLine.length() > 0)
			{
				boolean bFortsetzungszeichen = hasContinueChar(szActLine);
				if (bFortsetzungszeichen)
				{
					szActLine = szActLine.substring(0, POS_CONT_CHAR);
				}
				while (bFortsetzungszeichen)
				{
					LS = getActualLine(szSource, true);
					bFortsetzungszeichen = hasContinueChar(LS.m_szActualLine);
					if (bFortsetzungszeichen)
					{
						LS.m_szActualLine = LS.m_szActualLine.substring(0, POS_CONT_CHAR);
					}
					szActLine = szActLine + LS.m_szActualLine;
					szSource = LS.m_szRestWithoutActualLine;
				}

				// Return codes of analyzeStructure are ignored; only the entries it appends to
				// g_AssemblerEntries matter for what follows.
				analyzeStructure(importPcFile, szActLine);

			}
		}
		convertStructureEntries(importPcFile, Table);

		// Must follow convertStructureEntries, which creates the entries, and precede the loop
		// below, which reads m_bIsFiller and the possibly renamed m_szFieldName.
		fixDuplicateFieldNames();

		// create output fields and linkages from the structure
		int nIndex	 	= 0;
		int nEntries 	= g_StructureEntries.size();

		// Decides below whether FILLER input fields also receive an output field and a linkage.
		boolean bOutputFillerNeeded = Import.isOutputFillerNeeded(importPcFile.m_ImportProps);

		// get object to create and output target name
		String	szObjectsToCreate = importPcFile.m_ImportProps.getProperty("ObjectsToCreate");
		String 	szOutputTargetName = importPcFile.m_ImportProps.getProperty("OutputTarget");
		String szGroupId = importPcFile.m_ImportProps.getProperty("GroupId");

		// get rdbs output mode
 		boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, "", szOutputTargetName, TimeStamp.getNowUTC());

		// which of the structure fields will be used for outputfield creation
		boolean bIsHostOutput = false;
		// With host output the loop below copies input field types unchanged; otherwise each type
		// goes through Import.getOutputTypeFromInputType.
		if (szObjectsToCreate.equals("O") || !bIsRDBSTarget)
		{
			bIsHostOutput = true;
		}

		nEntries = g_StructureEntries.size();
		for (nIndex = 0; nIndex < nEntries; nIndex++)
		{
			StructureEntry entry = g_StructureEntries.get(nIndex);
			// Entries created by convertStructureEntries all carry type 2 and a field, so each of
			// them passes this check.
			if (entry.m_nType == 2 && entry.m_Field != null)
			{
				RepoInputField InputField = entry.m_Field;
				RepoOutputField OutputField = new RepoOutputField();
				RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
				OutputField.m_szOutputFieldName = InputField.m_szFieldName;
				OutputField.m_szDescription = InputField.m_szDescription;
				// Type code 2452 yields "N"; other types take the input default value, which
				// convertStructureEntries sets to "N". The default is emptied right after, so it
				// serves only as this carrier.
				OutputField.m_szUnsignedNumeric = (InputField.m_nFieldType == 2452 ? "N" : InputField.m_szDefaultValue);
				OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
				InputField.m_szDefaultValue	= "";
				OutputField.m_szFieldActive		= ImportPcFile.getLanguage().GetText("Yes");
				OutputField.m_nFieldLen			= InputField.m_nFieldLen;
				// output type for host is equal to input type
				if (szObjectsToCreate.equals("O") || bIsHostOutput)
				{
					OutputField.m_nFieldType	= InputField.m_nFieldType;
				}
				else
				{
					OutputField.m_nFieldType = Import.getOutputTypeFromInputType(InputField.m_nFieldType);
				}
				OutputField.m_nFieldScale		= InputField.m_nFieldScale;
				Linkage.m_szInputFieldName		= InputField.m_szFieldName;
				Linkage.m_szOutputFieldName		= OutputField.m_szOutputFieldName;

				// The input field is added for every entry, fillers included; only the output
				// field and linkage depend on bOutputFillerNeeded.
				Table.m_ObjectStructure.m_InputFields.add(InputField);
				// filler only if selected in import profile
				if (!entry.m_bIsFiller || bOutputFillerNeeded)
				{
					Table.m_ObjectStructure.m_OutputFields.add(OutputField);
					Table.m_ObjectStructure.m_Linkages.add(Linkage);
				}

				// remember the linkage of the entry
				entry.m_Linkage = Linkage;
			}
		}
		return nRc;
	}

	/**
	 * Splits off the text before the first \n or \r, whichever comes first, and then skips every
	 * following character below 32, so \r\n pairs, blank lines and leading tabs of the next line
	 * all vanish. Example: "A\r\n\r\n\tB" gives line "A" and rest "B". Without a line end the
	 * whole source is the line and the rest is empty; with bRemoveFromSource false the rest field
	 * is left unset.
	 */
	static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
	{
		LinesStruct LS = new LinesStruct();

		// the line ends at the first \n or \r
		int nIndex1 = szSource.indexOf("\n");
		int nIndex2 = szSource.indexOf("\r");
		int nIndex = -1;
		if (nIndex1 != -1 && nIndex2 != -1)
		{
			nIndex = Math.min(nIndex1, nIndex2);
		}
		else if (nIndex1 != -1)
		{
			nIndex = nIndex1;
		}
		else if (nIndex2 != -1)
		{
			nIndex = nIndex2;
		}

		if (nIndex != -1)
		{
			String szActualLine = szSource.substring(0, nIndex);
			for ( ; nIndex < szSource.length() ; nIndex++)
			{
				if (szSource.charAt(nIndex) >= 32)
					break;
			}
			if (bRemoveFromSource)
			{
				LS.m_szRestWithoutActualLine = szSource.substring(nIndex);
			}
			LS.m_szActualLine = szActualLine;
		}
		else
		{
			LS.m_szActualLine = szSource;
			if (bRemoveFromSource)
			{
				LS.m_szRestWithoutActualLine = "";
			}
		}
		return LS;
	}

	/**
	 * Returns false for null and for lines of 71 characters or fewer; any character above blank at
	 * index 71 counts, while a tab or other control character there does not.
	 */
	static boolean hasContinueChar(String szActLine)
	{
		boolean bHasContinueChar = false;			// result of this test
		if (szActLine != null)
		{
			// line must be longer than POS_CONT_CHAR and the character at POS_CONT_CHAR must not be blank
			if (szActLine.length() > POS_CONT_CHAR)
			{
				bHasContinueChar = szActLine.charAt(POS_CONT_CHAR) > ' ';
			}
		}
		return bHasContinueChar;
	}

	/**
	 * Returns the first character above blank, or the char 0 when the line holds only blanks and
	 * control characters; callers treat 0 as an empty line.
	 */
	static char getFirstCharInLine(String szActLine)
	{
		for (int nPos = 0; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ')
			{
				return szActLine.charAt(nPos);
			}
		}
		return 0;
	}

	/**
	 * Parses one joined statement into label, command, operand and comment, and for DS, DC, EQU *
	 * and ORG appends an AssemblerEntry whose length is computed in bits and stored in bytes.
	 * Returns 0 when an entry was stored, 4 for blank, comment, CSECT, DSECT and other EQU lines,
	 * and 8 when no recognised command is present. Its tokenising matches analyzeLine, so both
	 * agree on which lines count.
	 */
	static int analyzeStructure(ImportPcFile importPcFile, String szActLine)
	{
		int nRc = 0;

		// add as needed a space to terminate all fields
		szActLine += " ";

		char cFirstChar = getFirstCharInLine(szActLine);
		if (cFirstChar == 0 || cFirstChar == '*')
		{
			return 4;
		}
		// Quick filter on the whole line: the keyword must have a space on each side, so a line
		// whose command starts in column 1, or whose tokens are separated by tabs, is rejected
		// here.
		if (szActLine.indexOf(" CSECT ") == -1 &&
				szActLine.indexOf(" DSECT ") == -1 &&
				szActLine.indexOf(" ORG ") == -1 &&
				szActLine.indexOf(" DS ") == -1 &&
				szActLine.indexOf(" DC ") == -1 &&
				szActLine.indexOf(" EQU ") == -1)
		{
			return 8;
		}
		String szFieldName = "";
		String szCommand = "";
		String szOperand = "";
		String szComment = "";

		// get field name
		int nPos = 0;
		// A label exists only when column 1 is non-blank, and it runs up to the first blank.
		if (szActLine.charAt(nPos) > ' ') // could also be a token starting blank
		{
			for ( ; nPos < szActLine.length() ; nPos++)
			{
				if (szActLine.charAt(nPos) <= ' ' )
					break;
			}
		}
		if (nPos > 0)
		{
			szFieldName = szActLine.substring(0, nPos);
		}

		// skip blanks
		for ( ; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ' )
	        {
				break;
	        }
		}

		String szTemp = "";
		// Quotes toggle a quoted state and are dropped from the command; inside quotes blanks do
		// not end the token, and the token stops at MAX_COM_LEN characters.
		if (nPos < szActLine.length() && szActLine.charAt(nPos) > ' ')
		{
			szTemp = szActLine.substring(nPos);
			boolean bInHochkommata = false;
			nPos = 0;
			while (nPos < szTemp.length() && ((szTemp.charAt(nPos) > ' ' && !bInHochkommata) || bInHochkommata))
			{
				if (szTemp.charAt(nPos) == '\'')
				{
					bInHochkommata = !bInHochkommata;
					nPos++;
					continue;
				}
				szCommand += szTemp.charAt(nPos++);
				// to avoid programming errors
				if (szCommand.length() == MAX_COM_LEN)
					break;

			}
			szActLine = szTemp.substring(nPos);
		}

		// get remaining part
		for (nPos = 0 ; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ')
				break;
		}

		// Unlike in the command, quotes are kept in the operand, so C'A B' stays one token
		// including the blank; the token stops at MAX_COM_LEN characters.
		if (nPos < szActLine.length() && szActLine.charAt(nPos) > ' ')
		{
			szTemp = szActLine.substring(nPos);
			boolean bInHochkommata = false;
			nPos = 0;
			while (nPos < szTemp.length() && ((szTemp.charAt(nPos) > ' ' && !bInHochkommata) || bInHochkommata))
			{
				if (szTemp.charAt(nPos) == '\'')
				{
					bInHochkommata = !bInHochkommata;
				}
				szOperand += szTemp.charAt(nPos++);
				// to avoid programming errors
				if (szOperand.length() == MAX_COM_LEN)
					break;
			}
			szActLine = szTemp.substring(nPos);
		}

		// get remaining part
		for (nPos = 0 ; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ')
				break;
		}
		// Everything after the operand, starting at its first non-blank, becomes the comment,
		// including the blank appended at the top; it later becomes the field description.
		if (nPos < szActLine.length())
		{
			szComment = szActLine.substring(nPos);
		}

		// now all parts have been separated

		String szDuplFaktor = "";
		int nDuplFaktor = 0;
		// Lengths stay in bits until the entry is stored; host type '0' marks an invalid type,
		// which convertStructureEntries maps to character.
		int	nHostType = '0';
		int nBaseLen = 0;
		int nRealLen = 0;
		String szNomValue = "";
		int nSourceScale = 0;

		char cType = '?';				// type of the field

		// evaluate field
		if (szCommand.equals("DS") || szCommand.equals("DC"))
		{
			char c = szOperand.charAt(0);

			nPos = 0;
			// Leading digits are parsed as the duplication factor, e.g. 3F gives 3; a
			// parenthesised factor is only collected as text up to ')' and leaves nDuplFaktor at
			// 0; without a factor it is 1.
			if ( (c <= '9' && c >= '0') || c == '(')
			{
				// get duplication factor
				for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) <= '9' && szOperand.charAt(nPos) >= '0'; nPos++)
				{
					szDuplFaktor += szOperand.charAt(nPos);
				}
				if (nPos == 0)
				{
					for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != ')' ; nPos++)
					{
						szDuplFaktor += szOperand.charAt(nPos);
					}
				}
				else
				{
					try
					{
						nDuplFaktor = Integer.parseInt(szDuplFaktor);
					}
					catch (NumberFormatException e)
					{
						int nError = 1;
						importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Setting duplication factor for field %s to 1.\n", nError, szFieldName));
						nDuplFaktor = 1;
					}
				}
			}
			else
			{
				nDuplFaktor = 1;
			}

			// The type letter follows the factor; the switch sets its base length in bits per
			// value and the host type letter used for alignment and field type mapping, e.g. F
			// gives 32 bits and host type F, P gives 4 bits.
			cType = szOperand.charAt(nPos++);

			// check the type and get the basic length and type
			switch (cType)
			{
				case 'A':
					nBaseLen = 32;
					nHostType = 'C';
					break;
				case 'B':
					nBaseLen = 1;
					nHostType = 'B';
					break;
				case 'C':
					nBaseLen = 8;
					nHostType = 'C';
					break;
				case 'D':
					nBaseLen = 64;
					nHostType = 'N';
					break;
				case 'E':
					nBaseLen = 32;
					nHostType = 'N';
					break;
				case 'F':
					nBaseLen = 32;
					nHostType = 'F';
					break;
				case 'G':
					nBaseLen = 16;
					nHostType = 'S';
					break;
				case 'H':
					nBaseLen = 16;
					nHostType = 'H';
					break;
				case 'L':
					nBaseLen = 128;
					nHostType = 'N';
					break;
				case 'P':
					nBaseLen = 4;
					nHostType = 'P';
					break;
				case 'Q':
					nBaseLen = 32;
					nHostType = 'F';
					break;
				case 'S':
					nBaseLen = 16;
					nHostType = 'H';
					break;
				case 'V':
					nBaseLen = 32;
					nHostType = 'F';
					break;
				case 'X':
					nBaseLen = 4;
					nHostType = 'X';
					break;
				case 'Y':
					nBaseLen = 16;
					nHostType = 'C';
					break;
				case 'Z':
					nBaseLen = 8;
					nHostType = 'Z';
					break;
				// An unknown type letter keeps nBaseLen at 0 and host type '0'.
				default:
					{
						int nError = 2;
						importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Invalid field type \'%c\' found for field %s.\n", nError, cType, szFieldName));
						nHostType = '0';
					}
			}

			// check next chars for modifier (len)
			char	cModifier = 0;
			char[]	cModifierType 		= { '-', '-', '-' };
			String[]	szModifierValue 	= { ""	,  ""	,  ""	};
			int[]	nModifierValue 		= { 0	,  0	,  0	};

			// Consumes any run of L, S and E modifiers, each followed by digits or a parenthesised
			// expression. Only the L value, counted in bytes, feeds the length below; S and E
			// values appear only in the trace. An expression or a value of 0 leaves nModifierValue
			// at 0, so the length falls back to the nominal value or base length.
			while (		nPos < szOperand.length()
					&& (		szOperand.charAt(nPos) == 'L'
							||	szOperand.charAt(nPos) == 'S'
							||	szOperand.charAt(nPos) == 'E'
						)
				  )
			{
				cModifier = szOperand.charAt(nPos);
				// get the modifier type
				switch (szOperand.charAt(nPos))
				{
					case 'L':		// length
						{
							cModifierType[0] = 'L';
							nPos++;
							char cTemp = szOperand.charAt(nPos);
							if ( (cTemp <= '9' && cTemp >= '0') || cTemp == '(')
							{
								// get length
								for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) <= '9' && szOperand.charAt(nPos) >= '0'; nPos++)
								{
									szModifierValue[0] += szOperand.charAt(nPos);
								}
								if (szModifierValue[0].length() == 0)
								{
									for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != ')' ; nPos++)
									{
										szModifierValue[0] += szOperand.charAt(nPos);
									}
								}
								else
								{
									nModifierValue[0] = Integer.parseInt(szModifierValue[0]);
									if (nModifierValue[0] == 0)
									{
										int nError = 5;
										importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but the value was 0.\n", nError, cModifierType[0], szFieldName));
									}
								}
							}
							else
							{
								int nError = 4;
								importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but no nominal value. The modifier will be ignored.\n", nError, cModifierType[0], szFieldName));
							}
						}
						break;
					case 'S':		// scale
						{
							cModifierType[1] = 'S';
							nPos++;
							char cTemp = szOperand.charAt(nPos);
							if ( (cTemp <= '9' && cTemp >= '0') || cTemp == '(')
							{
								for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) <= '9' && szOperand.charAt(nPos) >= '0'; nPos++)
								{
									szModifierValue[1] += szOperand.charAt(nPos);
								}
								if (szModifierValue[1].length() == 0)
								{
									for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != ')' ; nPos++)
									{
										szModifierValue[1] += szOperand.charAt(nPos);
									}
								}
								else
								{
									nModifierValue[1] = Integer.parseInt(szModifierValue[1]);
									if (nModifierValue[1] == 0)
									{
										int nError = 5;
										importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but the value was 0.\n", nError, cModifierType[1], szFieldName));
									}
								}
							}
							else
							{
								int nError = 4;
								importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but no nominal value. The modifier will be ignored.\n", nError, cModifierType[1], szFieldName));
							}
						}
						break;
					case 'E':		// exponent
						{
							cModifierType[2] = 'E';
							nPos++;
							char cTemp = szOperand.charAt(nPos);
							if ( (cTemp <= '9' && cTemp >= '0') || cTemp == '(')
							{
								for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) <= '9' && szOperand.charAt(nPos) >= '0'; nPos++)
								{
									szModifierValue[2] += szOperand.charAt(nPos);
								}
								if (szModifierValue[2].length() == 0)
								{
									for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != ')' ; nPos++)
									{
										szModifierValue[2] += szOperand.charAt(nPos);
									}
								}
								else
								{
									nModifierValue[2] = Integer.parseInt(szModifierValue[2]);
									if (nModifierValue[2] == 0)
									{
										int nError = 5;
										importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but the value was 0.\n", nError, cModifierType[2], szFieldName));
									}
								}
							}
							else
							{
								int nError = 4;
								importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Modifier \'%c\' found for field %s, but no nominal value. The modifier will be ignored.\n", nError, cModifierType[2], szFieldName));
							}
						}
						break;
					default:
					{
						int nError = 3;
						importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Invalid modifier \'%c\' found for field %s.\n", nError, cModifier, szFieldName));
						nHostType = '0';
					}
				}
			}

			// Reached only when text remains after type and modifiers: a quoted nominal value or a
			// parenthesised address expression.
			if (nPos < szOperand.length())
			{
				// get the nominal value
				switch (cType)
				{
					// Binary: commas are dropped and the digit count is rounded up to whole bytes,
					// e.g. B'101' gives 3 bits, padded to 8; an L modifier sets L bytes instead,
					// and a parenthesised operand uses the base length.
					case 'B':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' ; nPos++)
							{
								if (szOperand.charAt(nPos) != ',')
								{
									szNomValue += szOperand.charAt(nPos);
								}
							}
							if (nModifierValue[0] == 0)
							{
								if ( (szNomValue.length() % 8) == 0)
								{
									nRealLen = szNomValue.length();
								}
								else
								{
									nRealLen = szNomValue.length() + (8 - (szNomValue.length() % 8));
								}
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0] == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// Characters: the value stops at the closing quote or the first comma and
					// counts one byte per character, e.g. C'ABC' gives 24 bits; an L modifier
					// overrides the count.
					case 'C':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\''	&& szOperand.charAt(nPos) != ',' ; nPos++)
							{
								szNomValue += szOperand.charAt(nPos);
							}
							if (nModifierValue[0] == 0)
							{
								nRealLen = szNomValue.length() * 8;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0]  == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// Hex: commas are dropped and two digits make a byte, with odd counts rounded
					// up, e.g. X'123' gives 12 bits, padded to 16.
					case 'X':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' ; nPos++)
							{
								if (szOperand.charAt(nPos) != ',')
								{
									szNomValue += szOperand.charAt(nPos);
								}
							}
							if (nModifierValue[0] == 0)
							{
								nRealLen = (szNomValue.length() * 4);
								if ( (nRealLen % 8) != 0)
								{
									nRealLen += 8 - (nRealLen % 8);
								}
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0]  == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// For these types the length is the number of comma-separated constants times
					// the base length, not the number of digits: F'1,2,3' gives 3 x 32 = 96 bits,
					// Z'123' gives one 8-bit value, and with L4 two constants give 2 x 4 x 8 = 64
					// bits.
					case 'A':
					case 'Q':
					case 'Y':
					case 'F':
					case 'E':
					case 'L':
					case 'H':
					case 'Z':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							  ;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							int nNomValIndex = 1;
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' ; nPos++)
							{
								if (szOperand.charAt(nPos) == ',')
								{
									nNomValIndex++;
								}
							}
							if (nModifierValue[0] == 0)
							{
								nRealLen = nNomValIndex * nBaseLen;
								if ( (nRealLen % 8) != 0)
                                {
									nRealLen += 8 - (nRealLen % 8);
                                }
							}
							else
							{
								nRealLen = nNomValIndex * nModifierValue[0] * 8;
 								if ( (nRealLen % 8) != 0)
 								{
 									nRealLen += 8 - (nRealLen % 8);
 								}
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0]  == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// Same count-times-base rule but with no rounding here, since 32 and 64 are
					// whole bytes already; D'1,2' gives 128 bits.
					case 'V':
					case 'D':
						// string length can be modified by the number of constants
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							  ;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							int nNomValIndex = 1;
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' ; nPos++)
							{
								if (szOperand.charAt(nPos) == ',')
								{
									nNomValIndex++;
								}
							}
							if (nModifierValue[0] == 0)
							{
								nRealLen = nNomValIndex * nBaseLen;
							}
							else
							{
								nRealLen = nNomValIndex * nModifierValue[0] * 8;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0] == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// Graphic: angle brackets are dropped, the value stops at a quote or comma,
					// and each remaining character counts 16 bits, as does each L unit in the
					// quoted form, e.g. G'<AB>' gives 32 bits.
					case 'G':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							  ;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' && szOperand.charAt(nPos) != ',' ; nPos++)
							{
								if (szOperand.charAt(nPos) != '>' && szOperand.charAt(nPos) != '<')
								{
									szNomValue += szOperand.charAt(nPos);
								}
							}
							if (nModifierValue[0] == 0)
							{
								nRealLen = szNomValue.length() * 16;
							}
							else
							{
								nRealLen = nModifierValue[0] * 16;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0] == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					// Packed: signs are dropped, digits after '.' are counted into nSourceScale,
					// and one blank is appended for the sign position before counting 4 bits each.
					// Example: P'12.34' gives "1234 ", 5 x 4 = 20 bits, rounded below to 24 bits
					// (3 bytes), with scale 2.
					case 'P':
						for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '(' && szOperand.charAt(nPos) != '\''; nPos++)
						{
							  ;
						}
						if (szOperand.charAt(nPos) == '\'')
						{
							boolean bKomma = false;
							nPos++;
							for ( ; nPos < szOperand.length() && szOperand.charAt(nPos) != '\'' ; nPos++)
							{
								if (szOperand.charAt(nPos) != '+' && szOperand.charAt(nPos) != '-')
								{
									if (szOperand.charAt(nPos) != '.')
									{
										szNomValue += szOperand.charAt(nPos);
										if (bKomma)
                                        {
											nSourceScale++;
                                        }
									}
									else
                                    {
										bKomma = true;
                                    }
								}
							}
							szNomValue += " ";
							if (nModifierValue[0] == 0)
							{
								nRealLen = szNomValue.length() * nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else if (szOperand.charAt(nPos) == '(')
						{
							if (nModifierValue[0] == 0)
							{
								nRealLen = nBaseLen;
							}
							else
							{
								nRealLen = nModifierValue[0] * 8;
							}
						}
						else
						{
							int nError = 6;
							importPcFile.traceLine(String.format("ImportAssembler: Warning (%d)! Nominal value not starting with ' found for field %s.\n", nError, szFieldName));
						}
						break;
					default:
				}
			}
			// Without a usable nominal value the length is the base length rounded up to whole
			// bytes (P alone: 4 bits become 8), or L bytes when an L modifier was given.
			if (nRealLen == 0)
			{
				if (nModifierValue[0] == 0)
				{
					nRealLen = nBaseLen;
					if ( (nRealLen % 8) != 0)
					{
						nRealLen += 8 - (nRealLen % 8);
					}
				}
				else
				{
					nRealLen = nModifierValue[0] * 8;
				}
			}
			// Every length ends on a byte boundary, so the division by 8 when the entry is stored
			// is exact.
			if ( (nRealLen % 8) != 0)
	        {
				nRealLen += 8 - (nRealLen % 8);
            }

			// The label is cut at its first '&', e.g. FLD&SUF becomes FLD; a label that starts
			// with '&' becomes empty and is named FILLER below.
			nPos = szFieldName.indexOf('&');
			if (nPos != -1)
			{
				szFieldName = szFieldName.substring(0, nPos);
			}

			importPcFile.traceLine(String.format("Entry: %s, Com.: %s, Ope.: %s, Dupl.Fak.: %d, Type: %c,\n   Mod.(Val.): %c(%d)%c(%d)%c(%d), NomVal.: %s\n   -> Type: %c, Len.: %d --> Len (over all): %d bytes.\n",
					szFieldName, szCommand, szOperand, nDuplFaktor, cType,
					cModifierType[0], nModifierValue[0], cModifierType[1], nModifierValue[1], cModifierType[2], nModifierValue[2],
					szNomValue, nHostType, nRealLen, (nRealLen * nDuplFaktor / 8)
			));
		}
		else if (szCommand.equals("EQU"))
		{
			// Only EQU * is kept, as a zero-length marker at the current offset equal to DS 0C;
			// any other EQU returns 4 and stores no entry.
			if (!szOperand.equals("*"))
			{
				return 4;
			}
			// same as DS 0C
			szCommand = "DS";
			szOperand = "0C";
			nDuplFaktor = 0;
			cType = 'C';
			nHostType = 'C';
			nRealLen = 0;
		}
		else if (szCommand.equals("ORG"))
		{
		}
		else if (szCommand.equals("CSECT"))
		{
			return 4;
		}
		else if (szCommand.equals("DSECT"))
		{
			return 4;
		}
		else
		{
			// no assembler command
			return 8;
		}

		// Unnamed statements become FILLER, which fixDuplicateFieldNames flags and never renames.
		if (szFieldName.length() == 0)
		{
			// unnamed fields are treated as FILLER
			szFieldName = "FILLER";
		}

		// ORG statements also reach this point with length 0, factor 0 and host type '0'; their
		// operand is what convertStructureEntries reads to reposition the offset.
		AssemblerEntry newEntry = new AssemblerEntry();
		if (newEntry != null)
		{
			newEntry.m_szName		= szFieldName;
			newEntry.m_szCommand	= szCommand;
			newEntry.m_szOperand	= szOperand;
			newEntry.m_szComment	= szComment;
			newEntry.m_nHostType	= nHostType;
			newEntry.m_nOffset		= 0;
			newEntry.m_nSourceScale	= nSourceScale;
			// A factor of 0 stores the length of one value but sets m_bNullValue, so the entry
			// takes no space: REC DS 0CL80 gets length 80 and the next field starts at the same
			// offset. Otherwise the byte length is bits times factor over 8, e.g. 2CL8 gives 64 x
			// 2 / 8 = 16.
			if (nDuplFaktor == 0)
			{
				newEntry.m_nHostFieldLength	= nRealLen / 8;
				newEntry.m_bNullValue		= true;
			}
			else
			{
				newEntry.m_nHostFieldLength	= nRealLen * nDuplFaktor / 8;
				newEntry.m_bNullValue		= false;
			}

			g_AssemblerEntries.add(newEntry);
		}
		return nRc;
	}

	/**
	 * Flags entries named FILLER and renames each later repeat of a non-FILLER name, keeping the
	 * RepoInputField name in step. Entries are checked in order against already renamed
	 * predecessors, so three entries named A become A, AA and AB.
	 */
	static void fixDuplicateFieldNames()
	{
		// a duplicate field name is changed by adding a letter beginning with 'A'

		if (g_StructureEntries != null && g_StructureEntries.size() > 0)
		{
			for(StructureEntry entry : g_StructureEntries)
			{
				if (entry.m_szName.equals("FILLER"))
				{
					entry.m_bIsFiller = true;
				}
				if (nameAlreadyExists(entry))
				{
					makeUniqueName(entry);
					String szChangedName = entry.m_szName;

					if (entry.m_Field != null)
					{
						entry.m_Field.m_szFieldName = szChangedName;
					}
				}
			}
		}
		return;
	}

	/**
	 * FILLER never counts as a duplicate; only entries before existingEntry, found by reference
	 * identity, are compared, and an entry not in the list is compared with all of them.
	 */
	static boolean nameAlreadyExists(StructureEntry existingEntry)
	{
		boolean bExists = false;

		if (!existingEntry.m_szName.equals("FILLER"))
		{
			if (g_StructureEntries != null && g_StructureEntries.size() > 0)
			{
				// only entries before the given one are checked
				for(StructureEntry entry : g_StructureEntries)
				{
					if (entry == existingEntry)
						break;

					if (entry.m_szName.equals(existingEntry.m_szName))
					{
						// duplicate name
						bExists = true;
						break;
					}
				}
			}
		}
		return bExists;
	}

	/**
	 * Tries the original name with one letter A to Z appended; when all 26 are taken before this
	 * entry, it appends "A" and repeats with that as the base, so the next candidates are nameAA
	 * to nameAZ.
	 */
	static void makeUniqueName(StructureEntry entry)
	{
		String szOriginalName = entry.m_szName;

		// first add a char
		int nLetter = 0;
		for ( ; nLetter < 26 ; nLetter++)
		{
			entry.m_szName = szOriginalName + (char)('A' + nLetter);
			if (!nameAlreadyExists(entry))
			{
				// name was changed to an unique name
				break;
			}
		}
		if (nLetter == 26)
		{
			// start again recursively
			entry.m_szName = szOriginalName + "A";
			makeUniqueName(entry);
		}
	}

	/**
	 * Same tokenising and keyword filter as analyzeStructure but without computing lengths or
	 * storing anything; doTest uses it to classify a line as a statement (0), ignorable (4) or
	 * foreign (8).
	 */
	static int analyzeLine(ImportPcFile importPcFile, String szActLine)
	{
		int nRc = 0;

		// add as needed a space to terminate all fields
		szActLine += " ";

		char cFirstChar = getFirstCharInLine(szActLine);
		if (cFirstChar == 0 || cFirstChar == '*')
		{
			return 4;
		}
		if (szActLine.indexOf(" CSECT ") == -1 &&
				szActLine.indexOf(" DSECT ") == -1 &&
				szActLine.indexOf(" ORG ") == -1 &&
				szActLine.indexOf(" DS ") == -1 &&
				szActLine.indexOf(" DC ") == -1 &&
				szActLine.indexOf(" EQU ") == -1)
		{
			return 8;
		}
		String szFieldName = "";
		String szCommand = "";
		String szOperand = "";

		// get field name
		int nPos = 0;
		if (szActLine.charAt(nPos) > ' ') // could also be a token starting blank
		{
			for ( ; nPos < szActLine.length() ; nPos++)
			{
				if (szActLine.charAt(nPos) <= ' ' )
					break;
			}
		}
		if (nPos > 0)
		{
			szFieldName = szActLine.substring(0, nPos);
		}

		// skip blanks
		for ( ; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ' )
	        {
				break;
	        }
		}

		String szTemp = "";
		if (nPos < szActLine.length() && szActLine.charAt(nPos) > ' ')
		{
			szTemp = szActLine.substring(nPos);
			boolean bInHochkommata = false;
			nPos = 0;
			while (nPos < szTemp.length() && ((szTemp.charAt(nPos) > ' ' && !bInHochkommata) || bInHochkommata))
			{
				if (szTemp.charAt(nPos) == '\'')
				{
					bInHochkommata = !bInHochkommata;
					nPos++;
					continue;
				}
				szCommand += szTemp.charAt(nPos++);
				// to avoid programming errors
				if (szCommand.length() == MAX_COM_LEN)
					break;

			}
			szActLine = szTemp.substring(nPos);
		}

		// get remaining part
		for (nPos = 0 ; nPos < szActLine.length() ; nPos++)
		{
			if (szActLine.charAt(nPos) > ' ')
				break;
		}
		if (nPos < szActLine.length() && szActLine.charAt(nPos) > ' ')
		{
			szTemp = szActLine.substring(nPos);
			boolean bInHochkommata = false;
			nPos = 0;
			while (nPos < szTemp.length() && ((szTemp.charAt(nPos) > ' ' && !bInHochkommata) || bInHochkommata))
			{
				if (szTemp.charAt(nPos) == '\'')
				{
					bInHochkommata = !bInHochkommata;
				}
				szOperand += szTemp.charAt(nPos++);
				// to avoid programming errors
				if (szOperand.length() == MAX_COM_LEN)
					break;
			}
			szActLine = szTemp.substring(nPos);
		}

		// check what kind of statement
		if (szCommand.equals("DS") || szCommand.equals("DC"))
		{
			// data definitions are valid statements
		}
		else if (szCommand.equals("EQU"))
		{
			if (!szOperand.equals("*"))
			{
				return 4;
			}
		}
		else if (szCommand.equals("ORG"))
		{
		}
		else if (szCommand.equals("CSECT"))
		{
			return 4;
		}
		else if (szCommand.equals("DSECT"))
		{
			return 4;
		}
		else
		{
			// no assembler command
			return 8;
		}

		if (szFieldName.length() == 0)
		{
			// unnamed fields are treated as FILLER
			szFieldName = "FILLER";
		}
		return nRc;
	}

	static String getComment(String szActLine)
	{
		String szComment = "";

		if (szActLine.length() == 0)
		{
			return szComment;
		}

		// text between /* and */
		int nStart = szActLine.indexOf("/*");
		int nEnd = nStart;
		if (nStart != -1)
		{
			nEnd = szActLine.indexOf("*/", nStart + 2);
		}
		if (nEnd != -1)
		{
			szComment = szActLine.substring(nStart + 2, nEnd);
			szComment = szComment.trim();
		}
		return szComment;
	}

	/**
	 * Assigns byte offsets to g_AssemblerEntries, following ORG repositioning, then creates one
	 * StructureEntry with a RepoInputField for each non-ORG entry. With alignment on, aligned
	 * fields are padded and the gaps filled with inserted FILLER entries; otherwise fields are
	 * packed back to back. Always returns 0.
	 */
	static int convertStructureEntries(ImportPcFile importPcFile, ImportTableStructure Table)
	{
		int nRc = 0;

		// get OFFSET information and setup AssemblerEntries in array g_AssemblerEntries

		String szUseAlign = importPcFile.m_ImportProps.getProperty("Agent_File_Assembler_Use_Alignment");
		// Alignment is on only for the exact value "Y"; a missing property means off.
		boolean bUseAlign = (szUseAlign != null && szUseAlign.equals("Y"));

		// Count of FILLER entries inserted so far; it shifts the insertion index of later fillers.
		int nGapFiller = 0;

		if (bUseAlign)
		{
			importPcFile.traceLine("ImportAssembler: Alignment is set to on.");
			int nCurrentOffset = 0;
			int nMaxOffset = 0;
			AssemblerEntry prevEntry = null;

			// A copy is iterated because FILLER entries are inserted into g_AssemblerEntries
			// during the loop; the insertion index is the entry's position in the copy plus the
			// fillers already inserted, which places each filler directly before its entry.
			ArrayList<AssemblerEntry> WorkList = new ArrayList<AssemblerEntry>(g_AssemblerEntries);

			for(AssemblerEntry entry : WorkList)
			{
				if (entry.m_szCommand.equals("ORG"))
				{
					if (entry.m_szOperand.length() == 0)
					{
						nCurrentOffset = nMaxOffset;
					}
					else
					{
						// recall last offset from the named label
						String szLabelName = "";
						// The operand is split at the first '+' or, if there is none, the first
						// '-': LABEL+4 gives label LABEL and displacement "+4", which
						// Integer.parseInt accepts with its sign.
						int nOrgEnde = entry.m_szOperand.indexOf('+');
						if (nOrgEnde == -1)
						{
							nOrgEnde = entry.m_szOperand.indexOf('-');
						}
						if (nOrgEnde != -1)
						{
							szLabelName = entry.m_szOperand.substring(0, nOrgEnde);
						}
						else
						{
							szLabelName = entry.m_szOperand;
						}

						// ORG *+n moves relative to the current offset and never below 0; an
						// unknown label leaves the offset unchanged.
						if (szLabelName.equals("*"))
						{
							if (nOrgEnde != -1)
							{
								nCurrentOffset = nCurrentOffset + Integer.parseInt(entry.m_szOperand.substring(nOrgEnde));
							}
							if (nCurrentOffset < 0)
							{
								nCurrentOffset = 0;
							}
						}
						else
						{
							AssemblerEntry entryByName = getEntryByName(szLabelName);
							if (entryByName != null)
							{
								if (nOrgEnde != -1)
								{
									nCurrentOffset = entryByName.m_nOffset + Integer.parseInt(entry.m_szOperand.substring(nOrgEnde));
								}
								else
								{
									nCurrentOffset = entryByName.m_nOffset;
								}
							}
						}
					}
				}
				else
				{
					// align the field on its natural boundary
					switch (entry.m_nHostType)
					{
						// F needs a multiple of 4, H and S a multiple of 2, N a multiple of its
						// own length: offset 5 becomes 8 for an F field, 6 for H, and 8 for an
						// 8-byte D field.
						case 'F':
							if ( (nCurrentOffset % 4) != 0)
							{
								nCurrentOffset += 4 - (nCurrentOffset % 4);
							}
							break;
						case 'H':
						case 'S':
							if ( (nCurrentOffset % 2) != 0) 
							{
								nCurrentOffset += 1;
							}
							break;
						case 'N':
							if ( (nCurrentOffset % entry.m_nHostFieldLength) != 0)
							{
								nCurrentOffset += entry.m_nHostFieldLength - (nCurrentOffset % entry.m_nHostFieldLength);
							}
							break;
					}

					// a gap between the previous and the current entry is filled by a FILLER entry
					if (prevEntry != null && prevEntry.m_bNullValue == false)
					{
						// A filler follows only a previous entry that takes space; it starts at
						// that entry's end and covers up to the aligned offset, e.g. a 1-byte C at
						// 0 followed by an F gives a FILLER at 1 with length 3.
						if (prevEntry.m_nOffset + prevEntry.m_nHostFieldLength != nCurrentOffset)
						{
							AssemblerEntry newEntry = new AssemblerEntry();
							newEntry.m_szName = "FILLER";
							newEntry.m_nHostType = 'C'; // character
							newEntry.m_nHostFieldLength = (nCurrentOffset - (prevEntry.m_nOffset + prevEntry.m_nHostFieldLength));
							newEntry.m_nOffset = prevEntry.m_nOffset + prevEntry.m_nHostFieldLength;
							g_AssemblerEntries.add(WorkList.indexOf(entry) + nGapFiller, newEntry);
							nGapFiller++;
						}
					}

					entry.m_nOffset = nCurrentOffset;

					// entries with duplication factor 0 take no space
					if (entry.m_bNullValue == false)
					{
						nCurrentOffset += entry.m_nHostFieldLength;
					}
					if (nCurrentOffset > nMaxOffset)
					{
						nMaxOffset = nCurrentOffset;
					}
					// ORG entries never become prevEntry; a zero-length entry does, and that
					// suppresses the filler check for the field after it.
					prevEntry = entry;
				}
			}
		}
		else
		{
			importPcFile.traceLine("ImportAssembler: Alignment is set to off.");
			// no alignment
			int nCurrentOffset = 0;
			int nMaxOffset = 0;
			// Without alignment offsets accumulate lengths with no padding and no fillers; an ORG
			// operand is resolved through getEntryByName only.
			for(AssemblerEntry entry : g_AssemblerEntries)
			{
				if (entry.m_szCommand.equals("ORG"))
				{
					if (entry.m_szOperand.length() == 0)
					{
						nCurrentOffset = nMaxOffset;
					}
					else
					{
						// recall last offset from the named label
						String szLabelName = "";
						int nOrgEnde = entry.m_szOperand.indexOf('+');
						if (nOrgEnde == -1)
						{
							nOrgEnde = entry.m_szOperand.indexOf('-');
						}
						if (nOrgEnde != -1)
						{
							szLabelName = entry.m_szOperand.substring(0, nOrgEnde);
						}
						else
						{
							szLabelName = entry.m_szOperand;
						}
						AssemblerEntry entryByName = getEntryByName(szLabelName);
						if (entryByName != null)
						{
							if (nOrgEnde != -1)
							{
								nCurrentOffset = entryByName.m_nOffset + Integer.parseInt(entry.m_szOperand.substring(nOrgEnde));
							}
							else
							{
								nCurrentOffset = entryByName.m_nOffset;
							}
						}
					}
				}
				else
				{
					entry.m_nOffset = nCurrentOffset;

					// entries with duplication factor 0 take no space
					if (entry.m_bNullValue == false)
					{
						nCurrentOffset += entry.m_nHostFieldLength;
					}
				}

				if (nCurrentOffset > nMaxOffset)
				{
					nMaxOffset = nCurrentOffset;
				}
			}
		}

		importPcFile.traceLine("Getting entries:\n");
		for(AssemblerEntry entry : g_AssemblerEntries)
		{
			importPcFile.traceLine(String.format("Name: %20s, Com.: %20s, Ope.: %20s, Type: %c, HC: %3d, Off.: %3d\n",
					entry.m_szName,
					entry.m_szCommand,
					entry.m_szOperand,
					entry.m_nHostType,
					entry.m_nHostFieldLength,
					entry.m_nOffset
			));
		}

		// Every non-ORG entry, inserted fillers included, becomes a type-2 StructureEntry in list
		// order.
		for(AssemblerEntry entry : g_AssemblerEntries)
		{
			if (!entry.m_szCommand.equals("ORG"))
			{
				StructureEntry structEntry = new StructureEntry();
				RepoInputField InputField = new RepoInputField();

				structEntry.m_nType = 2;
				structEntry.m_szName = entry.m_szName;
				structEntry.m_Field = InputField;

				// invalid and G types are treated as character
				int nHostType = entry.m_nHostType;
				if ('0' == nHostType || 'S' == nHostType)
				{
					nHostType = 'C';
				}
				switch (nHostType)
				{
				case 'B': //bit string
					// B fields are mapped by byte length: under 5 bytes get code 2500 and length
					// 2, under 10 get 2496 and length 4, longer ones keep their length with 2468;
					// m_nFieldLen below takes the changed length, so B'101' (1 byte) becomes
					// length 2.
					if (entry.m_nHostFieldLength < 5)
					{
						InputField.m_nFieldType = 2500;
						entry.m_nHostFieldLength = 2;
					}
					else if (entry.m_nHostFieldLength < 10)
					{
						InputField.m_nFieldType = 2496;
						entry.m_nHostFieldLength = 4;
					}
					else
					{
						InputField.m_nFieldType = 2468;
					}
					break;
				case 'C':
				case '0':
					InputField.m_nFieldType = 2452;
					if (entry.m_nHostFieldLength > 255)
					{
						InputField.m_nFieldType = 2010;
					}
					break;
				case 'F':
					InputField.m_nFieldType = 2496;
					break;
				case 'H':
					InputField.m_nFieldType = 2500;
					break;
				case 'N':
					InputField.m_nFieldType = 2480;
					break;
				case 'P':
					InputField.m_nFieldType = 2484;
					break;
				case 'X':
					InputField.m_nFieldType = 2468;
					break;
				case 'Z':
					InputField.m_nFieldType = 2000;
					break;
				default:
					InputField.m_nFieldType = 0;
					break;
				}

				InputField.m_szFieldName 		= entry.m_szName;
				InputField.m_nFieldLen 			= entry.m_nHostFieldLength;
				// Only packed constants with a decimal point give a non-zero scale, e.g. P'12.34'
				// gives 2.
				InputField.m_nFieldScale 		= entry.m_nSourceScale;
				InputField.m_szFieldActive 		= ImportPcFile.getLanguage().GetText("Yes");
				// GetList_TableStructure reads this "N" back for the output field and then empties
				// it.
				InputField.m_szDefaultValue		= "N";
				InputField.m_szDescription		= entry.m_szComment;
				if (nHostType == 'P' || nHostType == 'Z') // packed or zoned
				{
					// Precision equals the byte length, e.g. 3 for P'12.34'.
					InputField.m_nFieldPrecision = entry.m_nHostFieldLength;
				}
				else
				{
					InputField.m_nFieldPrecision = 0;
				}
				g_StructureEntries.add(structEntry);
			}
		}
		return nRc;
	}

	/**
	 * Returns the first entry whose name matches exactly, or null for a null or empty name or no
	 * match; duplicates are renamed only later in g_StructureEntries, so an ORG to a repeated
	 * label resolves to its first occurrence.
	 */
	static AssemblerEntry getEntryByName(String szName)
	{
		if (szName != null && szName.length() != 0)
		{
			for(AssemblerEntry entry : g_AssemblerEntries)
			{
				if (szName.equals(entry.m_szName))
				{
					return entry;
				}
			}
		}
		return null;
	}
}
