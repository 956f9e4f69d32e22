/*
 * Recognizes a DB2 LOAD control text and turns its field list into input fields, output fields and
 * linkages on a table structure. doTest checks the first line for a LOAD DATA signature, then
 * scans lines only until a table name is found. GetList_TableStructure rescans the whole text and
 * hands each line to analyzeStructure, which dispatches to the table or field parsers. Those
 * parsers share g_szSource as the unconsumed remainder and pull follow-up lines from it
 * themselves. g_LastInputField and g_nLastOffset let a field whose length is unknown be sized once
 * the next field's offset is seen.
 */
package org.fenrelia;

import java.util.ArrayList;

public class ImportPcFileDb2Unload
{
	static ArrayList<ImportSubTableStructure> g_SubTableStack = new ArrayList<ImportSubTableStructure>();
	static ArrayList<RepoInputFieldTable> g_InputFieldTableStack = new ArrayList<RepoInputFieldTable>();
	/**
	 * Unconsumed remainder of the control text. The main loops and every analyze method advance
	 * it, so a line taken inside a parser is never seen again by the main loop.
	 */
	static String g_szSource;
	/**
	 * Zero-based start offset of the most recently added field. It is used to derive that field's
	 * length from the next field's start.
	 */
	static int g_nLastOffset;
	/**
	 * Most recently added input field. If its length is still -1, the next field's offset sets it.
	 */
	static RepoInputField g_LastInputField;
	/**
	 * Most recently added output field that is not FILLER. It takes its length from
	 * g_LastInputField when its own length is -1.
	 */
	static RepoOutputField g_LastOutputField;

	/**
	 * Clears all shared parser state. doTest calls it, but GetList_TableStructure does not, so a
	 * fresh parse depends on this having run first.
	 */
	static void init()
	{
		g_SubTableStack = new ArrayList<ImportSubTableStructure>();
		g_InputFieldTableStack = new ArrayList<RepoInputFieldTable>();
		g_szSource = "";
		g_nLastOffset = 0;
		g_LastInputField = null;
		g_LastOutputField = null;
	}

	static boolean doTest(ImportPcFile importPcFile)
	{
		boolean bIsDb2Unload = false;
		final int DB2U_POS_0 = 0;

		importPcFile.traceLine("Testing for DB2 Unload ...");
		// Reset first so that no last-field state from an earlier file leaks into this test.
		init();

		g_szSource = importPcFile.m_szFileContent;

		// Munge source
		g_szSource = g_szSource.replace("\r", "\n");
		// Replacing "\r" turns each CRLF into "\n\n", and this collapses the pair again. The
		// replace is one non-overlapping pass, so "\n\n\n\n" becomes "\n\n", and the empty lines
		// that remain are skipped by analyzeStructure.
		g_szSource = g_szSource.replace("\n\n", "\n");

		if (g_szSource.length() > 15)
		{
			// Peeks at the first line only. Nothing is consumed here.
			LinesStruct LS = getActualLine(g_szSource, false);
			String szActLine = LS.m_szActualLine;

			int nIndex = szActLine.indexOf("LOAD DATA LOG ");
			if (nIndex == -1)  
				nIndex = szActLine.indexOf("LOAD DATA INDDN ");
			// The signature must start within the first six columns. For example, "  LOAD DATA LOG
			// YES" has index 2 and passes, while index 6 fails.
			if ((nIndex != -1) && (nIndex <= DB2U_POS_0 + 5))
			{
				importPcFile.traceLine("Found DB2 Unload.");
				bIsDb2Unload = true;

				// look for the table name
				ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
				// Consumes lines until the first one that yields a table name. The rest of
				// g_szSource is left unread.
				while (g_szSource.length() > 0)
				{
					LS = getActualLine(g_szSource, true);
					szActLine = LS.m_szActualLine;
					g_szSource = LS.m_szRestWithoutActualLine;

					analyzeStructure(importPcFile, szActLine, Table);
					if (Table.m_szName.length() > 0)
					{
						importPcFile.m_ImportProps.setProperty("OutputObject_Name", Table.m_szName);
						break;
					}
				}
			}  // found start signature
		}  // long enough
		else
			importPcFile.traceLine("File too short.");

		return (bIsDb2Unload);
		// doTest()
	}

	static int GetList_TableStructure(ImportPcFile importPcFile, ImportTableStructure Table)
	{
		int nRc = 0;

		importPcFile.traceLine("Evaluating DB2 Unload ...");

		// doTest has already consumed g_szSource, so the whole content is loaded and normalized
		// again here.
		g_szSource = importPcFile.m_szFileContent;
		g_szSource = g_szSource.replace("\r", "\n");
		g_szSource = g_szSource.replace("\n\n", "\n");
		while (g_szSource.length() > 0)
		{
			LinesStruct LS = getActualLine(g_szSource, true);
			String szActLine = LS.m_szActualLine;
			g_szSource = LS.m_szRestWithoutActualLine;

			analyzeStructure(importPcFile, szActLine, Table);
		}

		// fix the last field if it was to be variable
		if ((g_LastInputField != null) && (g_LastInputField.m_nFieldLen == -1))
		{
			if (g_LastInputField.m_nFieldType == 1456)
				g_LastInputField.m_nFieldLen = 100;
			else if (g_LastInputField.m_nFieldType == 1500)
				g_LastInputField.m_nFieldLen = 2;
			else if (g_LastInputField.m_nFieldType == 1496)
				g_LastInputField.m_nFieldLen = 4;
			else if (g_LastInputField.m_nFieldType == 1480)
				g_LastInputField.m_nFieldLen = 8;
		}
		// The output field follows whatever length the input field ended with, including a
		// remaining -1.
		if (g_LastOutputField != null)
			if (g_LastOutputField.m_nFieldLen == -1)
				g_LastOutputField.m_nFieldLen = g_LastInputField.m_nFieldLen;

		return (nRc);
	} // GetList_TableStructure()

	/**
	 * Splits off the text before the first "\n". For example, "A\nB" gives line "A" and, when
	 * removal is requested, rest "B". If the text has no newline, this method sets neither field,
	 * so text after the final newline is never returned as a line.
	 */
	static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource)
	{
		LinesStruct LS = new LinesStruct();

		// find the line feed that marks end of line
		int nIndex = szSource.indexOf("\n");
		if (nIndex != -1)
		{
			LS.m_szActualLine = szSource.substring(0, nIndex);
			if (bRemoveFromSource)
				LS.m_szRestWithoutActualLine = szSource.substring(nIndex + 1);
		}

		return (LS);
	} // getActualLine()

	/**
	 * Matching uses exact, case-sensitive substrings, and the order decides the parser. " INTO
	 * TABLE" wins first, then a " POSITION(" on the field-name line, then a quoted name introduced
	 * by "( \"" or ", \"".
	 */
	static int analyzeStructure(ImportPcFile importPcFile, String szActLine, ImportTableStructure Table)
	{
		if ((szActLine == null) || (szActLine.length() == 0))
			return (0);

		if (szActLine.indexOf(" INTO TABLE") != -1)
			analyzeInputTable(importPcFile, szActLine, Table);
		else if (szActLine.indexOf(" POSITION(") != -1)
			analyzeInputField(importPcFile, szActLine, Table);
		else if ((szActLine.indexOf("( \"") != -1) || (szActLine.indexOf(", \"") != -1))
			analyzeInputField2(importPcFile, szActLine, Table);

		return(0);
	} // analyzeStructure()

	/**
	 * Besides the INTO TABLE line itself, consumes one line for the table name and, when that name
	 * ends with ".", one more line for the table part.
	 */
	static int analyzeInputTable(ImportPcFile importPcFile, String szActLine, ImportTableStructure Table)
	{
		if (szActLine.indexOf(" INTO TABLE") != -1)
		{
			// possible previous line
			if (szActLine.indexOf("LOAD DATA LOG") != -1)
				Table.m_szComment = szActLine.substring(szActLine.indexOf("LOAD DATA LOG"));

			// read the next line for the table name
			LinesStruct LS = getActualLine(g_szSource, true);
			szActLine = LS.m_szActualLine;
			g_szSource = LS.m_szRestWithoutActualLine;

			// remove leading spaces
			while (szActLine.charAt(0) == ' ')
				szActLine = szActLine.substring(1);
			szActLine = szActLine.trim();

			// could be schema and table;
			if (szActLine.endsWith(".") == true)
			{
				String szSchema = szActLine.substring(0, szActLine.length() - 1);

				LS = getActualLine(g_szSource, true);
				szActLine = LS.m_szActualLine;
				g_szSource = LS.m_szRestWithoutActualLine;

				String szTable = szActLine.trim();
				if (szSchema.startsWith("\""))
					szSchema = szSchema.substring(1, szSchema.length() - 1);
				if (szTable.startsWith("\""))
					szTable = szTable.substring(1, szTable.length() - 1);

				Table.m_szName = szSchema + "." + szTable;
			}
			else
			{
				Table.m_szName = szActLine.trim();
			}
		}

		return(0);
	} // analyzeInputTable()

	/**
	 * Handles a line holding the field name followed by " POSITION(from:until)". The next line
	 * supplies the type, and, if that line has no comma, one more line is read for a NULLIF.
	 */
	static int analyzeInputField(ImportPcFile importPcFile, String szActLine, ImportTableStructure Table)
	{
		String szFieldName = "";
		String szPosition = "";
		String szFrom = "";
		String szUntil = "";
		int nFrom = -1;
		int nUntil = -1;

		// typical with an added FILLER enclosed like (15) or as a separate NULLIF.
		//	        COPY_TOT POSITION ( 1 )       SMALLINT EXTERNAL CONSTANT '2',
		//	        COPY_COL POSITION ( 3 )       CHAR ( 1 ),
		//	            ASN NULLIF ( 4 )          CHAR ( 15 ),
		//	 FILLER1        POSITION            CHAR ( 4 ),
		//	 FILLER2        POSITION            CHAR ( 4 ),

		// first part is the position
		int nIndex = szActLine.indexOf(" POSITION(");
		if (nIndex != -1)
		{
			szFieldName = szActLine.substring(0, nIndex).trim();
			// For "NAME POSITION(5:12)", the name is NAME and the position text "5:12)" splits
			// into 5 and 12. Without a colon, the until part stays empty, fails to parse and
			// becomes -1.
			szPosition = szActLine.substring(nIndex + " POSITION(".length()).trim();
			nIndex = szPosition.indexOf(":");
			if (nIndex != -1)
			{
				szFrom = szPosition.substring(0, nIndex);
				szUntil = szPosition.substring(nIndex + 1);
			}
			else
				szFrom = szPosition;
			szFrom = szFrom.replace(')', ' ').trim();
			szUntil = szUntil.replace(')', ' ').trim();
			try
			{
				nFrom = Integer.parseInt(szFrom);
			} 
			catch (Exception e) 
			{
				nFrom = -1;
				nUntil = -1;
			}
			try
			{
				nUntil = Integer.parseInt(szUntil);
			}
			catch (Exception e) 
			{
				nUntil = -1;
			}
		} // found position 

		// we start with zero-based char access
		int nOffset = nFrom - 1;
		// From 5 until 12 gives offset 4 and length 8. A missing until leaves length -1, to be
		// filled in later from the next field's offset or by the defaults in
		// GetList_TableStructure.
		int nLength = (nUntil != -1) ? ((nUntil - nFrom) + 1) : -1;

		// line might have ended with an engligma --- get next
		LinesStruct LS = getActualLine(g_szSource, true);
		szActLine = LS.m_szActualLine;
		g_szSource = LS.m_szRestWithoutActualLine;

		// DAMN --- now we have the mad datatype
		int nType = -1;
		// The first matching keyword wins. " TIMESTAMP" must be tested before " TIME" inside the
		// last branch, because " TIME" is also a substring of " TIMESTAMP".
		if (szActLine.indexOf(" DECIMAL") != -1)
		{
			// DECIMAL _EXTERNAL
			nType = 2484;
		}
		else if (szActLine.indexOf(" SMALLINT") != -1)
		{
			// yes SMALLINT_EXTERNAL
			nType = 2500;
		}
		else if (szActLine.indexOf(" INTEGER") != -1)
		{
			// 4 byte integer
			nType = 2496;
		}
		else if (szActLine.indexOf(" FLOAT") != -1)
		{
			// Double value
			nType = 2480;
		}
		else if (szActLine.indexOf(" VARCHAR") != -1)
		{
			// variable char
			nType = 2456;
		}
		else if (szActLine.indexOf(" CLOB") != -1)
		{
			// char large object
			nType = 2408;
		}
		else if (szActLine.indexOf(" BLOB") != -1)
		{
			// binary large object
			nType = 2404;
		}
		else if ((szActLine.indexOf(" CHAR(") != -1)
			|| (szActLine.indexOf(" DATE") != -1)
			|| (szActLine.indexOf(" TIME") != -1))
		{
			// Date or Char field; get the length, then the type
			nIndex = szActLine.indexOf("(");
			if (nIndex != -1)
			{
				// The number inside the first parentheses replaces the position-derived length.
				// For example, " CHAR(15)" gives 15. If it is not numeric, the earlier length is
				// kept.
				String szLength = szActLine.substring(nIndex + 1);
				nIndex = szLength.indexOf(")");
				if (nIndex != -1)
				{
					szLength = szLength.substring(0, nIndex).trim();
					try
					{
						nLength = Integer.parseInt(szLength);
					}
					catch (Exception e)
					{
					}
				}
			}

			// CHAR
			if (szActLine.indexOf(" CHAR(") != -1)
				nType = 2452;

			// DATE
			else if (szActLine.indexOf(" DATE") != -1)
				nType = 2384;

			// TIMESTAMP
			else if (szActLine.indexOf(" TIMESTAMP") != -1)
				nType = 2392;

			// TIME
			else if (szActLine.indexOf(" TIME") != -1)
				nType = 2388;
		}
		else
		{
			// An unknown type leaves nType at -1, so the fields below get types -2001 (output) and
			// -1001 (input).
			importPcFile.traceLine(String.format("ImportDB2Unload: Unknown field type found while analyzing line: '%s'.\n", szActLine));
		}

		// create entries
		RepoInputField inField = new RepoInputField();
		inField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		inField.m_szFieldName = szFieldName;
		inField.m_nFieldType = nType;
		inField.m_nFieldLen = nLength;

		RepoOutputField outField = new RepoOutputField();
		outField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		outField.m_szOutputFieldName = inField.m_szFieldName;
		outField.m_szDescription = inField.m_szDescription;
		// Output and input types come from nType by fixed subtractions. For example, CHAR 2452
		// gives output 452 and input 1452.
		outField.m_nFieldType = nType - 2000;
		outField.m_nFieldLen = nLength;

		// charify input field
		inField.m_nFieldType -= 1000;

		RepoReplicationLinkage linkage = new RepoReplicationLinkage();
		linkage.m_szInputFieldName = inField.m_szFieldName;
		linkage.m_szOutputFieldName = outField.m_szOutputFieldName;

		// possible NULLIF (filler field)
		RepoInputField fillerField = null;
		int nFillerOffset = 0;
		// If the type line has no comma, the next line is consumed and checked for NULLIF. That
		// line is dropped from the main loop even when it holds no NULLIF.
		if (szActLine.indexOf(",") == -1)
		{
			//            ASN NULLIF ( 4 )          CHAR ( 15 ),
			//	 FILLER        POSITION            CHAR ( 4 ),
			// line might have ended with an engligma --- get next
			LS = getActualLine(g_szSource, true);
			szActLine = LS.m_szActualLine;
			g_szSource = LS.m_szRestWithoutActualLine;
			if (szActLine.indexOf(" NULLIF(") != -1)
			{
				fillerField = new RepoInputField();
				fillerField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
				fillerField.m_szFieldName = "FILLER";
				fillerField.m_nFieldType = 2452;
				fillerField.m_nFieldLen = 1;
				fillerField.m_nFieldType -= 1000;

				String szOffset = szActLine.substring(szActLine.indexOf(" NULLIF(") + " NULLIF(".length());
				nIndex = szOffset.indexOf(")");
				if (nIndex != -1)
					szOffset = szOffset.substring(0, nIndex).trim();
				try
				{
					// NULLIF(n) is turned into the zero-based offset n-1. If it is not numeric,
					// the offset stays 0.
					nFillerOffset = Integer.parseInt(szOffset) - 1;
				}
				catch (Exception e)
				{
				}
				// filler lies before the field start
				if (nFillerOffset < nFrom)
				{
					// just add as separate field; length probably '1'
					Table.m_ObjectStructure.m_InputFields.add(fillerField);
					fillerField = null;
					nOffset = nFillerOffset;
				}
				else
				{
					// some busted intermediate field
					if (inField.m_nFieldLen == -1)
					{
						// A filler at or after the field start bounds a field of unknown length.
						// With offset 4 and filler offset 10, the length is 6, or 4 for VARCHAR
						// (input type 1456).
						inField.m_nFieldLen = (nFillerOffset - nOffset);
						if (inField.m_nFieldType == 1456)
							inField.m_nFieldLen -= 2;
					}
				}
			}
		}

		// fixup last field in IPR; we should be sorted now!
		if (g_LastInputField != null)
		{
			// Sizes the previous field from the gap to this field's start. With previous offset 4
			// and current offset 12, the length is 8, or 6 for VARCHAR.
			if (g_LastInputField.m_nFieldLen == -1)
			{
				g_LastInputField.m_nFieldLen = (nOffset - g_nLastOffset);
				if (g_LastInputField.m_nFieldType == 1456)
					g_LastInputField.m_nFieldLen -= 2;
			}
		}
		if (g_LastOutputField != null)
			if (g_LastOutputField.m_nFieldLen == -1)
				g_LastOutputField.m_nFieldLen = g_LastInputField.m_nFieldLen;

		// add new fields
		g_nLastOffset = nOffset;
		Table.m_ObjectStructure.m_InputFields.add(inField);
		g_LastInputField = inField;

		// A field named FILLER becomes an input field only. It gets no output field or linkage and
		// never becomes g_LastOutputField.
		if (!outField.m_szOutputFieldName.equals("FILLER"))
		{
			Table.m_ObjectStructure.m_OutputFields.add(outField);
			Table.m_ObjectStructure.m_Linkages.add(linkage);
			g_LastOutputField = outField;
		}

		if (fillerField != null)
			Table.m_ObjectStructure.m_InputFields.add(fillerField);

		return(0);
	} // analyzeInputField()

	/**
	 * Handles a quoted field name alone on its line, with POSITION and the datatype together on
	 * the next line. Unlike analyzeInputField, it peeks at the following line and consumes it only
	 * when it contains NULLIF.
	 */
	static int analyzeInputField2(ImportPcFile importPcFile, String szActLine, ImportTableStructure Table)
	{
		String szFieldName = "";
		String szPosition = "";
		String szFrom = "";
		String szUntil = "";
		int nFrom = -1;
		int nUntil = -1;
		int nIndex;

		// Another flavour: 
		//	 "LNAME       position ( 4 : 12 ) CHAR ( 9 ));

		// first get field name
		nIndex = szActLine.indexOf(" \"");
		if (nIndex != -1)
		{
			// For `( "LNAME"`, the text after ` "` is `LNAME"`, and dropping the closing quote
			// leaves LNAME.
			szFieldName = szActLine.substring(nIndex + 2).trim();
			if (szFieldName.endsWith("\""))
				szFieldName = szFieldName.substring(0, szFieldName.length() - 1);

			LinesStruct LS = getActualLine(g_szSource, true);
			szActLine = LS.m_szActualLine;
			g_szSource = LS.m_szRestWithoutActualLine;

			nIndex = szActLine.indexOf(" POSITION(");
			// The position is read from the line after the name, which is consumed. The type
			// detection below also runs on that same line.
			szPosition = szActLine.substring(nIndex + " POSITION(".length()).trim();
			nIndex = szPosition.indexOf(":");
			if (nIndex != -1)
			{
				szFrom = szPosition.substring(0, nIndex);

				szUntil = szPosition.substring(nIndex + 1);
				// The until part is cut at the first ")" so that trailing type text is dropped.
				// For example, "4 : 12 ) CHAR ( 9 ))" gives "12", so offset 3 and length 9.
				nIndex = szUntil.indexOf(")");
				if (nIndex != -1)
					szUntil = szUntil.substring(0, nIndex);
			}
			else
			{
				szFrom = szPosition;
				nIndex = szFrom.indexOf(")");
				if (nIndex != -1)
					szFrom = szFrom.substring(0, nIndex);
			}
			szFrom = szFrom.replace(')', ' ').trim();
			szUntil = szUntil.replace(')', ' ').trim();
			try
			{
				nFrom = Integer.parseInt(szFrom);
			}
			catch (Exception e)
			{
				nFrom = -1;
				nUntil = -1;
			}
			try
			{
				nUntil = Integer.parseInt(szUntil);
			}
			catch (Exception e)
			{
				nUntil = -1;
			}
		} // found position 

		// we start with zero-based char access
		int nOffset = nFrom - 1;
		int nLength = (nUntil != -1) ? ((nUntil - nFrom) + 1) : -1;

		// DAMN --- now we have the mad datatype
		int nType = -1;
		if (szActLine.indexOf(" DECIMAL") != -1)
		{
			// DECIMAL _EXTERNAL
			nType = 2484;
		}
		else if (szActLine.indexOf(" SMALLINT") != -1)
		{
			// yes SMALLINT_EXTERNAL
			nType = 2500;
		}
		else if (szActLine.indexOf(" INTEGER") != -1)
		{
			// 4 byte integer
			nType = 2496;
		}
		else if (szActLine.indexOf(" FLOAT") != -1)
		{
			// Double value
			nType = 2480;
		}
		else if (szActLine.indexOf(" VARCHAR") != -1)
		{
			// variable char
			nType = 2456;
		}
		else if (szActLine.indexOf(" CLOB") != -1)
		{
			// char large object
			nType = 2408;
		}
		else if (szActLine.indexOf(" BLOB") != -1)
		{
			// binary large object
			nType = 2404;
		}
		else if ((szActLine.indexOf(" CHAR(") != -1)
			|| (szActLine.indexOf(" DATE") != -1)
			|| (szActLine.indexOf(" TIME") != -1))
		{
			// Date or Char field; get the length, then the type
			nIndex = szActLine.indexOf("(");
			if (nIndex != -1)
			{
				String szLength = szActLine.substring(nIndex + 1);
				nIndex = szLength.indexOf(")");
				if (nIndex != -1)
				{
					szLength = szLength.substring(0, nIndex).trim();
					try
					{
						nLength = Integer.parseInt(szLength);
					}
					catch (Exception e)
					{
					}
				}
			}

			// CHAR
			if (szActLine.indexOf(" CHAR(") != -1)
				nType = 2452;

			// DATE
			else if (szActLine.indexOf(" DATE") != -1)
				nType = 2384;

			// TIMESTAMP
			else if (szActLine.indexOf(" TIMESTAMP") != -1)
				nType = 2392;

			// TIME
			else if (szActLine.indexOf(" TIME") != -1)
				nType = 2388;
		}
		else
		{
			importPcFile.traceLine(String.format("ImportDB2Unload: Unknown field type found while analyzing line: '%s'.\n", szActLine));
		}

		// create entries
		RepoInputField inField = new RepoInputField();
		inField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		inField.m_szFieldName = szFieldName;
		inField.m_nFieldType = nType;
		inField.m_nFieldLen = nLength;

		RepoOutputField outField = new RepoOutputField();
		outField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
		outField.m_szOutputFieldName = inField.m_szFieldName;
		outField.m_szDescription = inField.m_szDescription;
		outField.m_nFieldType = nType - 2000;
		outField.m_nFieldLen = nLength;

		// charify input field
		inField.m_nFieldType -= 1000;

		RepoReplicationLinkage linkage = new RepoReplicationLinkage();
		linkage.m_szInputFieldName = inField.m_szFieldName;
		linkage.m_szOutputFieldName = outField.m_szOutputFieldName;

		// check for filler field
		RepoInputField fillerField = null;
		// Peek only. g_szSource moves past this line just when it holds a NULLIF, so an ordinary
		// next field line stays for the main loop.
		LinesStruct LS = getActualLine(g_szSource, true);
		szActLine = LS.m_szActualLine;
		if (szActLine.indexOf(" NULLIF(") != -1)
		{
			g_szSource = LS.m_szRestWithoutActualLine;

			fillerField = new RepoInputField();
			fillerField.m_szFieldActive = ImportPcFile.getLanguage().GetText("Yes");
			fillerField.m_szFieldName = "FILLER";
			fillerField.m_nFieldType = 2452;
			fillerField.m_nFieldLen = 1;
			fillerField.m_nFieldType -= 1000;

			String szOffset = szActLine.substring(szActLine.indexOf(" NULLIF(") + " NULLIF(".length());
			nIndex = szOffset.indexOf(")");
			if (nIndex != -1)
				szOffset = szOffset.substring(0, nIndex).trim();
			int nFillerOffset = 0;
			try
			{
				nFillerOffset = Integer.parseInt(szOffset) - 1;
			}
			catch (Exception e)
			{
			}
			// filler lies before the field start
			if (nFillerOffset < nFrom)
			{
				// just add as separate field; length probably '1'
				Table.m_ObjectStructure.m_InputFields.add(fillerField);
				fillerField = null;
				nOffset = nFillerOffset;
			}
		}

		// fixup last field in IPR; we should be sorted now!
		if (g_LastInputField != null)
		{
			if (g_LastInputField.m_nFieldLen == -1)
			{
				g_LastInputField.m_nFieldLen = (nOffset - g_nLastOffset);
				if (g_LastInputField.m_nFieldType == 1456)
					g_LastInputField.m_nFieldLen -= 2;
			}
		}
		if (g_LastOutputField != null)
			if (g_LastOutputField.m_nFieldLen == -1)
				g_LastOutputField.m_nFieldLen = g_LastInputField.m_nFieldLen;

		// add new fields
		g_nLastOffset = nOffset;
		Table.m_ObjectStructure.m_InputFields.add(inField);
		g_LastInputField = inField;

		if (!outField.m_szOutputFieldName.equals("FILLER"))
		{
			Table.m_ObjectStructure.m_OutputFields.add(outField);
			Table.m_ObjectStructure.m_Linkages.add(linkage);
			g_LastOutputField = outField;
		}

		if (fillerField != null)
			Table.m_ObjectStructure.m_InputFields.add(fillerField);

		return(0);
	} // analyzeInputField2()

} // end of class ImportPcFileDb2Unload{}
