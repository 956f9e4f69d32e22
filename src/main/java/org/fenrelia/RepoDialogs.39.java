package org.fenrelia;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog helpers for repository objects: type combo boxes for input, output and default
 * fields, clipboard ownership handling and the change wrappers that notify the UI after
 * a repository change.
 */
public class RepoDialogs
implements ClipboardOwner
{
	private Environment currEnv = Dashboard.getEnvironment();

	Properties Props = new Properties();

	/**
	 * Every caller must pass non-null strings, because startsWith and isEmpty are called on them
	 * directly. A source type whose text begins with "DB2" is collapsed to plain "DB2", so
	 * variants share one list.
	 */
	private static void fillInputTypes(RightSide rightSide,
								Table table, 
								TableItem item, 
								int nColumn, 
								String szSourceType, 
								int nFieldType,
								String szRedefineOfField)
	{
		if (szSourceType.startsWith("DB2"))
			szSourceType = "DB2";

		// A non-empty redefine target overrides the source type. Such a field always gets the
		// default list, even for DB2 or MONGODB sources.
		if (szRedefineOfField.isEmpty() == false)
			szSourceType = "";							// Redefined fields get the generic type list
		
		String[] szInputTypes = null;
		// An empty source type and any unlisted source type both fall to the default list. That
		// list is never left null, so the search below always has an array to scan.
		switch (szSourceType)
		{
			case "":
			default:
				String szInputTypesFromMF[] = {"2000 EBCDIC ZONED", 
											   "2002 ASCII ZONED",
											   "2010 VARCHAR FIXED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2456 LONG VAR CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2908 VAR BINARY",
											   "2912 BINARY",
											   "2960 BLOB LOCATOR",
											   "2964 CLOB LOCATOR",
											   "2968 CLOB DBCS LOCATOR"};
				szInputTypes = szInputTypesFromMF;
				break;
			case "BIGDATA_AVRO":
				String szInputTypesFromBigData[] = {"7448 VARIABLE CHARACTER",
													"7908 VARIABLE BINARY",
													"8002 NULL",
													"8010 RECORD",
													"8020 ARRAY",
													"8050 MAP",
													"8090 BOOLEAN",
													"8448 STRING",
													"8480 FLOAT",
													"8482 DOUBLE",
													"8492 LONG",
													"8496 INT",
													"8508 ENUM",
													"8908 BINARY",
													"8912 FIXED"};
				szInputTypes = szInputTypesFromBigData;
				break;
			case "BIGDATA_JSON":
				// This reuses the variable declared in the BIGDATA_AVRO case, which Java allows
				// because a switch body is one scope. If that case gets its own block or is
				// removed, this line stops compiling.
				szInputTypesFromBigData = new String[]{"7448 VARIABLE CHARACTER",
													   "7908 VARIABLE BINARY",
													   "9010 OBJECT",
													   "9020 ARRAY",
													   "9050 PRIMITIVE",
													   "9090 BOOLEAN",
													   "9448 STRING",
													   "9490 NUMBER",
													   "9496 INTEGER"};
				szInputTypes = szInputTypesFromBigData;
				break;
			case "MONGODB":
				String szInputTypesFromMongoDB[] = {"10002 NULL",
													"10010 DOCUMENT",
													"10020 ARRAY",
													"10050 PRIMITIVE",
													"10090 BOOLEAN",
													"10100 OID",
													"10392 DATETIME",
													"10394 TIMESTAMP",
													"10448 STRING",
													"10482 DOUBLE",
													"10484 DECIMAL",
													"10492 LONG",
													"10496 INTEGER",
													"10908 VARIABLE BINARY",
													"10914 REGEXP",
													"10916 JAVASCRIPT"};
				szInputTypes = szInputTypesFromMongoDB;
				break;

			case "POSTGRESQL":
				String szInputTypesPostgresQL[] = {"384 DATE",
												   "388 TIME",
												   "392 TIMESTAMP",
												   "448 VARCHAR",
												   "452 CHAR",
												   "456 LVARCHAR",
												   "480 FLOAT",
												   "484 DECIMAL",
												   "492 BIGINT",
												   "496 INTEGER",
												   "500 SMALLINT",
												   "908 BYTEA",
												   "996 NUMERIC"};
				szInputTypes = szInputTypesPostgresQL;
				break;
			case "ODBC":
			// EXASOL shares the ODBC list. POSTGRESQL has its own list, which adds BYTEA and
			// NUMERIC.
			case "EXASOL":
				String szInputTypesODBC[] = {"384 DATE",
											 "388 TIME",
											 "392 TIMESTAMP",
											 "448 VARCHAR",
											 "452 CHAR",
											 "456 LVARCHAR",
											 "480 FLOAT",
											 "484 DECIMAL",
											 "492 BIGINT",
											 "496 INTEGER",
											 "500 SMALLINT"};
				szInputTypes = szInputTypesODBC;
				break;
			case "DB2":
				String szInputTypesDB2[] = {"1384 DATE",
											"1388 TIME",
											"1392 TIMESTAMP",
											"1394 TIMESTAMP WITH TIMEZONE",
											"1396 SBCS DATALINK",
											"1404 LARGE OBJECT BYTES",
											"1408 LARGE OBJECT CHAR SBCS",
											"1412 LARGE OBJECT CHAR DBCS",
											"1448 VARIABLE CHARACTER SBCS",
											"1452 FIXED CHARACTER SBCS",
											"1456 LONG VAR CHARACTER SBCS",
										"1460 NULL-TERMINATED SBCS",
											"1464 VARIABLE CHARACTER DBCS",
											"1468 FIXED CHARACTER DBCS",
											"1472 LONG VAR CHARACTER DBCS",
										"1476 PASCAL L STRING SBCS",
											"1480 FLOAT",
											"1484 FIXED DECIMAL",
											"1488 ZONED DECIMAL",
											"1492 EIGHT-BYTE INTEGER",
											"1496 INTEGER ",
											"1500 SMALL INTEGER",
											"1504 NUMERIC CHARACTER",
											"1904 ROW IDENTIFIER",
											"1908 VARIABLE BINARY",
											"1912 BINARY",
											"1960 LARGE OBJECT BYTES LOCATOR",
											"1964 LARGE OBJ. CHAR. SBCS LOCATOR",
											"1968 LARGE OBJ. CHAR. DBCS LOCATOR",
											"1972 RESULT SET LOCATOR",
											"1988 XML",
											"1996 DECFLOAT"};
				szInputTypes = szInputTypesDB2;
				break;
				
			case "IDMSSQL":
				String szInputTypesIDMSSQL[] = {"2000 ZONED DECIMAL",
												   "2384 DATE",
												   "2388 TIME",
												   "2392 TIMESTAMP",
												   "2448 VARIABLE CHARACTER SBCS",
												   "2452 FIXED CHARACTER SBCS",
												   "2464 VARIABLE CHARACTER DBCS",
												   "2468 FIXED CHARACTER DBCS",
												   "2480 FLOAT",
												   "2484 FIXED DECIMAL",
												   "2492 EIGHT-BYTE INTEGER",
												   "2496 INTEGER ",
													"2500 SMALL INTEGER",
												   "2912 BINARY"};
				szInputTypes = szInputTypesIDMSSQL;
				break;
				
			case "INFORMIX":
				String szInputTypesINFORMIX[] = {"5000 CHAR",
												 "5002 SMALLINT",
												 "5004 INTEGER",
												 "5006 FLOAT",
												 "5008 SMALLFLOAT",
												 "5010 DECIMAL",
												 "5012 SERIAL",
												 "5014 DATE",
												 "5016 MONEY",
												 "5018 NULL",
												 "5020 DATETIME",
												 "5022 BYTE",
												 "5024 TEXT",
												 "5026 VARCHAR",
												 "5028 INTERVAL",
												 "5030 NCHAR",
												 "5032 NVARCHAR",
												 "5034 INT8",
												 "5036 SERIAL8",
												 "5038 SET",
												 "5040 MULTISET",
												 "5042 LIST",
												 "5044 Unnamed ROW",
												 "5046 COLLECTION",
												 "5080 VLOT",
												 "5082 FLOT",
												 "5086 LVARCHARCS",
												 "5090 BOOLEAN",
												 "5104 BIGINT",
												 "5106 BIGSERIAL1",
												 "5900 IDSSECURITYLABEL",
												 "5902 ROWN",
												 "5904 BOOLEAN FOT"};
				szInputTypes = szInputTypesINFORMIX;
				break;
				
			case "MYSQL":
			case "MARIADB":
				String szInputTypesMYSQL[] = {"6384 DATE",
						   					  "6388 TIME",
						   					  "6392 TIMESTAMP",
						   					  "6396 DATETIME",
						   					  "6400 YEAR",
						   					  "6404 BLOB",
						   					  "6408 CLOB",
						   					  "6448 VARIABLE CHARACTER",
						   					  "6452 FIXED CHARACTER",
						   					  "6480 FLOAT",
						   					  "6484 FIXED DECIMAL",
						   					  "6492 BIG INTEGER",
						   					  "6496 INTEGER",
						   					  "6498 MEDIUM INTEGER",
						   					  "6500 SMALL INTEGER",
						   					  "6502 TINY INTEGER",
						   					  "6508 ENUM",
						   					  "6510 SET",
						   					  "6908 VARIABLE BINARY",
						   					  "6912 BINARY",
						   					  "6960 BLOB LOCATOR",
						   					  "6964 CLOB LOCATOR"};
				szInputTypes = szInputTypesMYSQL;
				break;
			case "TERADATA":
				String szInputTypesTERADATA[] = {"400 BLOB",
						   					  "404 BLOB DEFERRED",
						   					  "408 BLOB LOCATOR",
						   					  "416 CLOB",
						   					  "420 CLOB DEFERRED",
						   					  "424 CLOB LOCATOR",
						   					  "432 UDT",
						   					  "436 UDT DISTINCT",
						   					  "440 UDT STRUCTURE",
						   					  "448 VARIABLE CHARACTER SBCS",
						   					  "452 FIXED CHARACTER SBCS",
						   					  "456 LONG VAR CHARACTER SBCS",
						   					  "464 VARIABLE CHARACTER DBCS",
						   					  "468 FIXED CHARACTER DBCS",
						   					  "472 LONG VAR CHARACTER DBCS",
						   					  "480 FLOAT",
						   					  "484 FIXED DECIMAL",
						   					  "496 INTEGER",
						   					  "500 SMALL INTEGER",
						   					  "600 BIG INTEGER",
						   					  "604 NUMBER",
						   					  "6688 VARIABLE BYTE",
						   					  "692 BYTE",
						   					  "696 LONG VARIABLE BYTE",
						   					  "748 DATE",
						   					  "756 BYTE INTEGER",
						   					  "760 TIME",
						   					  "764 TIMESTAMP",
						   					  "768 TIME WITH TIMEZONE",
						   					  "772 TIMESTAMP WITH TIMEZONE",
						   					  "776 INTERVAL YEAR",
						   					  "780 INTERVAL YEAR TO MONTH",
						   					  "784 INTERVAL MONTH",
						   					  "788 INTERVAL DAY",
						   					  "792 INTERVAL DAY TO HOUR",
						   					  "796 INTERVAL DAY TO MINUTE",
						   					  "800 INTERVAL DAY TO SECOND",
						   					  "804 INTERVAL HOUR",
						   					  "808 INTERVAL HOUR TO MINUTE",
						   					  "812 INTERVAL HOUR TO SECOND",
						   					  "816 INTERVAL MINUTE",
						   					  "820 INTERVAL MINUTE TO SECOND",
						   					  "824 INTERVAL SECOND",
						   					  "832 PERIOD (DATE)",
						   					  "836 PERIOD (TIME)",
						   					  "840 PERIOD (TIME WITH TIMEZONE)",
						   					  "844 PERIOD (TIMESTAMP)",
						   					  "848 PERIOD (TIMESTAMP WITH TIMEZONE)"};
				szInputTypes = szInputTypesTERADATA;
				break;

			case "ORACLE":
				String szInputTypesORACLE[] = {"3002 VARCHAR2",
						   					   "3004 NUMBER",
						   					   "3016 LONG",
						   					   "3024 DATE",
						   					   "3042 FLOAT",
						   					   "3044 DOUBLE",
						   					   "3046 RAW",
						   					   "3048 LONG RAW",
						   					   "3116 ANYDATA",
						   					   "3138 ROWID",
						   					   "3192 CHAR",
						   					   "3200 BINARY FLOAT",
						   					   "3202 BINARY DOUBLE",
						   					   "3224 CLOB",
						   					   "3226 BLOB",
						   					   "3228 BFILE",
						   					   "3360 TIMESTAMP",
						   					   "3362 TIMESTAMP with TIME ZONE",
						   					   "3416 UROWID",
						   					   "3462 TIMESTAMP with LOCAL TIME ZONE",
						   					   "3364 INTERVAL YEAR",
						   					   "3366 INTERVAL DAY",
						   					   "3602 XMLTYPE"};
				szInputTypes = szInputTypesORACLE;
				break;
			case "MSSQL":
				String szInputTypesMSSQL[] = {"4068 IMAGE",
														   "4070 TEXT",
														   "4072 UNIQUEIDENTIFIER",
														   "4080 DATE",
														   "4082 TIME",
														   "4084 DATETIME2",
														   "4086 DATETIMEOFFSET",
														   "4096 TINYINT",
														   "4104 SMALLINT",
														   "4112 INT",
														   "4116 SMALLDATETIME",
														   "4118 REAL",
														   "4120 MONEY",
														   "4122 DATETIME",
														   "4124 FLOAT",
														   "4196 SQL_VARIANT",
														   "4198 NTEXT",
														   "4208 BIT",
														   "4212 DECIMAL",
														   "4216 NUMERIC",
														   "4244 SMALLMONEY",
														   "4254 BIGINT",
														   "4330 VARBINARY",
														   "4334 VARCHAR",
														   "4346 BINARY",
														   "4350 CHAR",
														   "4378 TIMESTAMP",
														   "4462 NVARCHAR",
														   "4463 NVARCHAR (nullable)",
														   "4478 NCHAR",
														   "4482 XML"};
				szInputTypes = szInputTypesMSSQL;
				break;
		}

				// Odd codes are the nullable variants; look up the even base code
		if (nFieldType != 4463)		// 4463 is declared to nullable, everything else does not need to be nullable 
			nFieldType = nFieldType - nFieldType % 2;

			// Search the one
		String szSearch = Integer.toString(nFieldType);
		// Stays -1 when no entry matches, and is passed on to the combo unchanged in that case.
		int nIndex = -1;
		for (int i = 0; i < szInputTypes.length; i++)
		{
			// The first entry whose text begins with the code's digits wins, and nothing checks
			// for the space after the code. So a short code can also match a longer code with the
			// same leading digits.
			if (szInputTypes[i].startsWith(szSearch))
			{
				nIndex = (i);
				break;
			}
		}

			// Add combo
		rightSide.addTableCombo(table, item, nColumn, 8, szInputTypes, nIndex);	
	}

	private void fillOutputTypes(Table table, TableItem item, int nColumn, String szOutputTargetName, int nFieldType)
	{
		// The target type comes from the dialog properties first. The repository is asked only
		// when that property is missing or empty.
		String szOutputTargetType = Props.getProperty("OutputTargetType");
		if (szOutputTargetType == null || szOutputTargetType.length() == 0)
		{
			ArrayList <RepoOutputTarget> Targets = RepoOutputTarget.get(currEnv.GroupId, szOutputTargetName, "");
			if (Targets != null)
			{
				// A type is taken only when exactly one target of that name exists in the
				// environment's group. Zero or several matches leave szOutputTargetType as it was.
				if (Targets.size() == 1)
				{
					RepoOutputTarget Target = Targets.get(0);
					szOutputTargetType = Target.m_szTargetType;
				}
				// The lookup result is only needed for this one read, so it is emptied right away.
				Targets.clear();
			}
		}

		String szOutputTypes[];
		// DLI, IMS, ADABAS, VSAM, IDMS and DATACOM currently get identical lists. Any other type,
		// including an empty string, gets the default list.
		switch (szOutputTargetType)
		{
			case "DLI":
			case "IMS":
			case "ADABAS":
			case "VSAM":
				String szInputTypesVSAM[] = {"2000 ZONED",
											 "2384 DATE",
											 "2388 TIME",
											 "2392 TIMESTAMP",
											 "2448 VARIABLE CHARACTER SBCS",
											 "2452 FIXED CHARACTER SBCS",
											 "2468 GRAPHIC",
											 "2480 FLOAT",
											 "2484 FIXED DECIMAL",
											 "2492 EIGHT-BYTE INTEGER",
											 "2496 INTEGER",
											 "2500 SMALL INTEGER",
											 "2912 BINARY"
				};
				szOutputTypes = szInputTypesVSAM;
				break;
			case "IDMS":
				String szDefaultTypesIDMS[] = {"2000 ZONED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2912 BINARY"
				};
				szOutputTypes = szDefaultTypesIDMS;
				break;
			case "DATACOM":
				String szDefaultTypesDATACOM[] = {"2000 ZONED",
											   "2384 DATE",
											   "2388 TIME",
											   "2392 TIMESTAMP",
											   "2448 VARIABLE CHARACTER SBCS",
											   "2452 FIXED CHARACTER SBCS",
											   "2468 GRAPHIC",
											   "2480 FLOAT",
											   "2484 FIXED DECIMAL",
											   "2492 EIGHT-BYTE INTEGER",
											   "2496 INTEGER",
											   "2500 SMALL INTEGER",
											   "2912 BINARY"
				};
				szOutputTypes = szDefaultTypesDATACOM;
				break;
			default:
				String szDefaultTypes[] = {"384 DATE",
						   				   "388 TIME",
						   				   "392 TIMESTAMP",
						   				   "394 TIMESTAMP WITH TIMEZONE",
						   				   "396 SBCS DATALINK",
						   				   "404 LARGE OBJECT BYTES",
						   				   "408 LARGE OBJECT CHAR SBCS",
						   				   "412 LARGE OBJECT CHAR DBCS",
						   				   "448 VARIABLE CHARACTER SBCS",
						   				   "452 FIXED CHARACTER SBCS",
						   				   "456 LONG VAR CHARACTER SBCS",
						   				   "460 NULL-TERMINATED SBCS",
						   				   "464 VARIABLE CHARACTER DBCS",
						   				   "468 FIXED CHARACTER DBCS",
						   				   "472 LONG VAR CHARACTER DBCS",
						   				   "476 PASCAL L STRING SBCS",
						   				   "480 FLOAT",
						   				   "484 FIXED DECIMAL",
						   				   "492 EIGHT-BYTE INTEGER",
						   				   "496 INTEGER",
						   				   "500 SMALL INTEGER",
						   				   "504 NUMERIC CHARACTER",
						   				   "908 VARIABLE BINARY",
						   				   "912 BINARY",
						   				   "960 LARGE OBJECT BYTES LOCATOR",
						   				   "964 LARGE OBJ. CHAR. SBCS LOCATOR",
						   				   "968 LARGE OBJ. CHAR. DBCS LOCATOR",
						   				   "996 DECFLOAT"};
				szOutputTypes = szDefaultTypes;
				break;
		}

		// Search the one
		String szSearch = Integer.toString(nFieldType);
		// Unlike the input lookup, the field type is searched as given, with no even-code
		// rounding. An odd code only matches if the list holds it, or if another code starts with
		// the same digits.
		int nIndex = -1;
		for (int i = 0; i < szOutputTypes.length; i++)
		{
			if (szOutputTypes[i].startsWith(szSearch))
			{
				nIndex = (i);
				break;
			}
		}

			// Add combo
		currEnv.mainRightSide.addTableCombo(table, item, nColumn, 8, szOutputTypes, nIndex);	
	}

	/**
	 * Selects szDefaultType in the combo. A value that is not in the fixed list is still shown, by
	 * appending it as an extra entry.
	 */
	private static void fillDefaultTypes(Table table, TableItem item, int nColumn, String szDefaultType)
	{
		Environment currEnv = Dashboard.getEnvironment();

		String szDefaultTypes[] = {"",
								   "N - no default value",
								   "X - depending on datatype",
								   "Y - depending on datatype",
								   "A - ROWID (GENERATED ALWAYS)",
								   "B - built-in data type",
								   "D - ROWID (GENERATED BY DEFAULT)",
								   "1 - string constant",
								   "2 - floating point",
								   "3 - decimal",
								   "4 - integer",
								   "5 - hex character",
								   "6 - UX string",
								   "7 - graphic"};

			// Search the one
		int nIndex = -1;
		// Every string starts with "", so without this guard an empty type would always match
		// index 0. Instead an empty type falls through to the append step below.
		if (szDefaultType.length() > 0)
		{
			for (int i = 0; i < szDefaultTypes.length; i++)
			{
				// Matching is by prefix, so a bare code selects its labelled entry. For example
				// "4" selects "4 - integer" at index 11, and "X" selects index 3.
				if (szDefaultTypes[i].startsWith(szDefaultType))
				{
					nIndex = (i);
					break;
				}
			}
		}

		// For example, an unknown "Q" produces a 15-entry array with "Q" at index 14, and that
		// entry is selected. An empty type likewise gets a second "" entry at the end.
		if (nIndex == -1)
		{
				// List does not contain the item -> expand temporarily
			String[] szDefaultTypesTemp = new String[szDefaultTypes.length + 1];
			int i = 0;
			for (i = 0; i < szDefaultTypes.length; i++)
				szDefaultTypesTemp[i] = szDefaultTypes[i];
			// After the copy loop, i equals the old length, which is the first free slot.
			szDefaultTypesTemp[i] = szDefaultType; 

			szDefaultTypes = szDefaultTypesTemp;
			nIndex = i;
		}

			// Add combo
		currEnv.mainRightSide.addTableCombo(table, item, nColumn, 8, szDefaultTypes, nIndex);	

	}

	/**
	 * AWT calls this when another owner replaces the clipboard contents. Both paste buttons are
	 * then disabled, because the content they would paste is gone.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		Dashboard.WriteTrace("RepoDialogs: Lost ownership");
		if (Display.getDefault() != null)
		{
			// The widgets belong to the SWT UI thread, which may not be the thread that delivers
			// this callback. syncExec runs the update on the UI thread and waits for it to finish.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// The property must hold a CLabel or nothing at all; any other object makes
					// this cast throw. Disposed buttons are skipped, since touching them would
					// fail.
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					if (buttonPaste != null && !buttonPaste.isDisposed())
					{
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
					
					buttonPaste = (CLabel) Props.get("PasteButtonProc");
					if (buttonPaste != null && !buttonPaste.isDisposed())
					{
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				}
			});
		}
	}
	
	/**
	 * The match is exact and case-sensitive, and only these four source types return true. A null
	 * argument throws.
	 */
	static boolean InputFieldNamesAreEditable(String szSourceType)
	{
		if (szSourceType.equals("ADABAS") ||
			szSourceType.equals("VSAM") || 
			szSourceType.equals("DLI") || 
			szSourceType.equals("FILE"))
			return true;
		else
			return false;
	}

	/**
	 * Each change wrapper returns the repository result unchanged. A UI event is fired only when
	 * the change succeeded (return code 0) and a listener is registered. The event name tells
	 * listeners which object kind changed.
	 */
	public static RepoChangeReturnStruct changeRepoInputTable(RepoInputTable before, RepoInputTable after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoInputTable.change(before, after, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "INPUTTABLE");

		return RCRS;
	}
	/**
	 * bAdjustFollowingSequenceNumbers is handed through to RepoInputField.change. The notification
	 * itself does not depend on it.
	 */
	public static RepoChangeReturnStruct changeRepoInputField(RepoInputField before, RepoInputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoInputField.change(before, after, bAdjustFollowingSequenceNumbers, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "INPUTFIELD");

		return RCRS;
	}
	public static RepoChangeReturnStruct changeRepoReplicationRule(RepoReplicationRule before, RepoReplicationRule after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = RepoReplicationRule.change(before, after, bCreateUndo, bTransactionHandling);
		Environment currEnv = Dashboard.getEnvironment();

		if (RCRS.m_nRc == 0 && currEnv.ActionListener != null)
			SWTHelper.fireDataEdgeUINotificationEvent(currEnv, "REPLICATION");

		return RCRS;
	}
}
